/*
 * Shows the duty beats (patrol points) of the officer's current route, fetched from the server,
 * and sends the officer to the attendance screen for the point they tap. onCreate reads login
 * values from the "LoginData" preferences, wires the buttons and loads the points. The load fills
 * five parallel lists from the response's "Table" rows, and the list view is bound to them. A tap
 * either opens a QR scanner in place of the layout, whose result handleResult checks against the
 * tapped point, or starts attendance directly. The finish-route and end-patrolling buttons confirm
 * with a dialog and then call server endpoints. On first use a chain of three showcase tutorials
 * runs, and the "UserData" flag isQRCode tells the back button whether a scan was in progress.
 */
package com.example.sm4.rpf_new.RPFBilaspur;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.zxing.Result;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFBilaspur.adapters.PlatformAdapter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.internal.LinkedTreeMap;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The activity is its own Google API connection callback, platform LocationListener, ZXing result
 * handler and showcase listener. The fused location listener in onConnected forwards to the
 * platform-style onLocationChanged below, so both kinds of update end in the same method.
 */
public class RPF_Bilaspur_Platform_Patrolling extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, LocationListener, ZXingScannerView.ResultHandler,
    OnShowcaseEventListener {
    /**
     * Runs after googleApiClient.connect() in requestLocationSettings succeeds. It builds the 10 s
     * / 5 s request from createLocationRequest and subscribes to it. If neither fine nor coarse
     * location permission is granted it returns without subscribing, and it does not ask for the
     * permission. Any exception, including one from the subscription call, is only printed.
     */
    @Override
    public void onConnected(Bundle bundle) {
        try {
            LocationRequest locationRequest = createLocationRequest();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Updates are requested on googleApiClient with a listener that forwards to this
            // activity, so the client must already be built by requestLocationSettings.
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, new com.google.android.gms.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Qualified with the outer class name because inside the anonymous class a
                    // bare onLocationChanged would refer to the anonymous listener's own method.
                    RPF_Bilaspur_Platform_Patrolling.this.onLocationChanged(location);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Selection state for the tapped point, copied from the parallel lists in the item click
     * handler and later sent as intent extras. psId, routeId, superUserId and category are filled
     * from "LoginData" in onCreate. stepMeter keeps its initial empty value within this class.
     */
    String psId = "",superUserId = "",routeId = "",category = "",dutyBeatsId = "",dutyBeats = "",dutyBeatsMeters = "",scanExtra = "", stepMeter = "";
    /**
     * Read by position in the route spinner listener to replace routeId before reloading the
     * points.
     */
    ArrayList<String> routeIdList = new ArrayList<String>();
    /**
     * Built once, lazily, by requestLocationSettings; the null check there makes later calls do
     * nothing. onDestroy disconnects it.
     */
    private GoogleApiClient googleApiClient;
    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
    /**
     * Returns a high-accuracy request asking for an update about every 10000 ms and accepting them
     * as often as every 5000 ms. Only onConnected uses it for the real subscription; the 30 s
     * request in requestLocationSettings serves only the settings check.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        try {
            locationRequest.setInterval(10000);

            locationRequest.setFastestInterval(5000);

            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locationRequest;
    }

    /**
     * Creates and connects the client, then asks the settings API whether high-accuracy location
     * is usable. Of all the status codes, only RESOLUTION_REQUIRED is handled: it launches the
     * system dialog with request code 1. Every other result, including success, falls through the
     * switch with no action. Connection failures reach an empty listener, so they pass silently.
     * Because everything sits inside the null check, a second call after the client exists neither
     * checks settings nor shows the dialog again.
     */
    private void requestLocationSettings() {
        try {
            if (googleApiClient == null) {
                googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                    }
                }).build();
                // connect() is asynchronous; onConnected is called later on success, and that is
                // where location updates start.
                googleApiClient.connect();
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(30 * 1000);
                locationRequest.setFastestInterval(5 * 1000);
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

                // Always show the enable-location dialog
                builder.setAlwaysShow(true);

                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult result) {
                        Status status = result.getStatus();
                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    // Ask the user to turn on location
                                    status.startResolutionForResult((Activity) context, 1);
                                } catch (IntentSender.SendIntentException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns true only when the GPS provider is off and the settings request was made. It returns
     * false when GPS is already on, or when getting the location service throws. The client is
     * only built through this path, so with GPS already on onConnected does not run and no
     * location updates are requested.
     */
    public boolean ensureGpsEnabled() {
        try {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                requestLocationSettings();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    Spinner routeSpinner;
    TextView usernameView,categoryView,policeStationView,routeView;
    ListView societyList;

    Button finishRouteButton;
    private ZXingScannerView scannerView;
    /**
     * Passed to startCamera as the camera id, so 0 selects the device's first camera.
     */
    private static int scanRequestCode=0;
    /**
     * Each server method creates a fresh HUD and stores it here. Its callbacks dismiss whatever
     * HUD the field holds when they run.
     */
    KProgressHUD progressHud;
    ShowcaseView showcaseView;
    /**
     * Parallel lists indexed by list-view position. loadDutyBeats adds exactly one entry to each
     * per response row, so index i in any list describes the same point. dutyBeatIds and
     * dutyBeatNames are the lists handed to the adapter.
     */
    ArrayList<String> dutyBeatIds = new ArrayList<String>(),dutyBeatNames = new ArrayList<String>(),meterList = new ArrayList<String>(),qrCodeStatuses = new ArrayList<String>(),scanExtras = new ArrayList<String>();
    /**
     * Used as the Activity for the location-settings resolution dialog, where this would refer to
     * the anonymous callback instead.
     */
    final Context context = this;
    /**
     * Sent unchanged as the "StepWalking" extra; nothing in this class changes it from 0.
     */
    int stepWalking = 0;
    /**
     * Calls DeleteTempStartEndPointPatrolling for superUserId behind a non-cancellable HUD. The
     * response map is judged by comparing its toString() with the exact text
     * "{ResponseMessage=Successfully Deleted}", the way a Gson LinkedTreeMap with that single key
     * prints. Any other message, or any other key order, counts as not deleted.
     */
    private void deleteTempPoints(){
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            RPFBilaspurApiClient.createApi().DeleteTempStartEndPointPatrolling(superUserId, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        if (o.toString().equals("{ResponseMessage=Successfully Deleted}")) {
                            TastyToast.makeText(RPF_Bilaspur_Platform_Patrolling.this, getString(R.string.deleted), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                            progressHud.dismiss();
                            // On success the points are reloaded. The reload makes its own HUD,
                            // and the return skips the trailing dismiss.
                            loadDutyBeatsIfOnline(true);
                            return;

                        } else {
                            TastyToast.makeText(RPF_Bilaspur_Platform_Patrolling.this, getString(R.string.notdeleted), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                            progressHud.dismiss();
                        }
                        progressHud.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                    // Network or parse failures only dismiss the HUD; no message is shown to the
                    // user here.
                    error.printStackTrace();
                    progressHud.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }
    /**
     * Requests the current points for superUserId, routeId and category, with an empty third
     * argument, behind a non-cancellable HUD. The body is either the exact "Data Not Found"
     * message map or a map whose "Table" key holds a list of row maps.
     */
    private void loadDutyBeats(){
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            // Cleared before the request, together with the list view, so a failed or "Data Not
            // Found" response leaves both empty.
            dutyBeatIds.clear();dutyBeatNames.clear();meterList.clear();qrCodeStatuses.clear();scanExtras.clear();
            societyList.setAdapter(new PlatformAdapter(RPF_Bilaspur_Platform_Patrolling.this, dutyBeatIds, dutyBeatNames));
            RPFBilaspurApiClient.createApi().GetCurrentDutyBeats_New(superUserId,routeId,"",category, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        if (o.toString().equals("{ResponseMessage=Data Not Found}")) {
                            // The finish-route button is shown only when the route has no points
                            // left, and hidden again as soon as points come back.
                            finishRouteButton.setVisibility(View.VISIBLE);
                            TastyToast.makeText(RPF_Bilaspur_Platform_Patrolling.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);

                        } else {
                            finishRouteButton.setVisibility(View.GONE);
                            // Unchecked casts: if "Table" is missing or is not a list of maps, the
                            // exception is caught below and the lists stay empty.
                            List<LinkedTreeMap<?, ?>> responseList = (List<LinkedTreeMap<?, ?>>) ((LinkedTreeMap<?, ?>) o).get("Table");
                            for (int i = 0; i < responseList.size(); i++) {
                                LinkedTreeMap<?, ?> jsonObject2 = responseList.get(i);
                                // Gson turns JSON numbers into Doubles, so an id of 12 arrives as
                                // "12.0"; splitting on the literal dot and keeping part 0 gives
                                // "12". A value with no dot, such as "A7", is kept whole. A
                                // missing key gives the string "null".
                                dutyBeatIds.add(String.valueOf(jsonObject2.get("DutyBeatsID")).split("\\.")[0].toString());
                                dutyBeatNames.add(String.valueOf(jsonObject2.get("DutyBeatsName")));
                                // Meters are not split, so 150 is stored and sent on as "150.0".
                                meterList.add(String.valueOf(jsonObject2.get("Meters")));
                                qrCodeStatuses.add(String.valueOf(jsonObject2.get("ScanQRCodeStatus")));
                                // ScanExtra is the second code, besides the point name, that
                                // handleResult accepts as a match for this point.
                                scanExtras.add(String.valueOf(jsonObject2.get("ScanExtra")));
                            }
                            // A new adapter is bound over the filled lists so the list view shows
                            // the rows that were just added.
                            societyList.setAdapter(new PlatformAdapter(RPF_Bilaspur_Platform_Patrolling.this, dutyBeatIds, dutyBeatNames));
                        }
                        progressHud.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressHud.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progressHud.dismiss();
                    // Rebinds to the lists that were cleared before the request, so after a
                    // failure the list shows no points.
                    societyList.setAdapter(new PlatformAdapter(RPF_Bilaspur_Platform_Patrolling.this, dutyBeatIds, dutyBeatNames));
                    TastyToast.makeText(RPF_Bilaspur_Platform_Patrolling.this, getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }
    /**
     * Sends a "STOP" status for superUserId, psId and routeId, with an empty last argument.
     * Success is the exact "Successfully Inserted" message map.
     */
    private void stopPatrolling(){
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            RPFBilaspurApiClient.createApi().Set_Patrolling_Status(superUserId,psId,"STOP", routeId,"", new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        if (o.toString().equals("{ResponseMessage=Successfully Inserted}")) {
                            SharedPreferences.Editor editor =  getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            // isStart is stored as the text "False", not as a boolean.
                            editor.putString("isStart","False");
                            // commit() writes synchronously, so the new isStart value is saved
                            // before the dashboard activity is started.
                            editor.commit();
                            Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_DashboardActivity.class);
                            // CLEAR_TOP removes any activities above an existing dashboard
                            // instance in the task, so the dashboard comes back to the top.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            TastyToast.makeText(getApplicationContext(), getString(R.string.strop_patrolling), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        } else {
                            // A server reply other than the exact success text keeps the user on
                            // this screen with an error toast.
                            TastyToast.makeText(getApplicationContext(), getString(R.string.not_strop_patrolling), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        }
                        progressHud.dismiss();
                    } catch (Exception e) {
                        progressHud.dismiss();
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progressHud.dismiss();
                }
            });
        } catch (Exception e) {
            // The HUD is not dismissed on this path, unlike the catch blocks in the other two
            // request methods.
            e.printStackTrace();
        }
    }
    @Override
       public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }
    /**
     * Must run after setContentView. onCreate sets text on these views, and loadDutyBeats binds
     * societyList, right after this call.
     */
    void findViews(){
        usernameView = (TextView) findViewById(R.id.txtUsername);
        categoryView = (TextView) findViewById(R.id.txtCategory);
        policeStationView = (TextView) findViewById(R.id.txtPoliceStation);
        routeView = (TextView) findViewById(R.id.txtRoute);
        societyList = (ListView) findViewById(R.id.lstSociety);
        finishRouteButton = (Button) findViewById(R.id.btnFinishRoute);
        routeSpinner = (Spinner) findViewById(R.id.sprRoute);
    }
    Toolbar  toolbar;
    /**
     * First of three tutorial steps, chained through onShowcaseViewDidHide: user details, then the
     * point list, then the end-patrolling button. Each step puts its end button in the
     * bottom-right corner with the custom button layout. The builder registers this activity as
     * listener, but the anonymous listener set after build() is the one that moves the chain to
     * the next step.
     */
    void showUserDetailTutorial()
    {
        RelativeLayout.LayoutParams layoutParamsReport = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsReport.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParamsReport.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The target view is found by id in this activity, so the layout must already be set.
        ViewTarget target = new ViewTarget(R.id.linUserDetail, this);

        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();

        showcaseBuilder.setTarget(target);
        // User-facing instruction text for this step; it is shown as written and not parsed.
        showcaseBuilder.setContentText("यहाँ पे आपको आपका नाम दिखेगा, उसके बाद आपको आज कहा ड्यूटी दी गयी है वो दिखेगा, उसके बाद आपको आज कहा पे पेट्रोलिंग करना है वो दिखेगा, उसके बाद आपको आज कोनसी मैन बीट पे पेट्रोलिंग करना है वो दिखेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(layoutParamsReport);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Opens the next step only after this one has fully hidden, so two showcases are
                // never on screen together.
                showSocietyTutorial();
            }
        });
    }
    /**
     * Second step; it highlights the point list and leads on to the end-patrolling step.
     */
    void showSocietyTutorial()
    {
        RelativeLayout.LayoutParams layoutParamsReport = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsReport.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParamsReport.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.lstSociety, this);

        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();

        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("यहाँ पे आपको कोनसे पॉइन्ट पे पेट्रोलिंग करना हे वो पॉइन्ट दिखेंगे आपको उस पॉइन्ट पे जा के वो पॉइन्ट पे क्लिक करना रहेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(layoutParamsReport);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Hands over to the final step, which highlights the end-patrolling button.
                showEndPatrollingTutorial();
            }
        });
    }

    /**
     * Last step. The done flag is written only when this step hides, so leaving the screen earlier
     * makes the whole chain start again from the first step on the next visit.
     */
    void showEndPatrollingTutorial()
    {
        RelativeLayout.LayoutParams layoutParamsReport = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsReport.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParamsReport.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.btnEndPatrolling, this);

        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();

        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("यदि आपकी आजकी पेट्रोलिंग \u0959तम हो गयी हो तो इस्पे क्लिक करना रहेगा, इस्पे क्लिक करोगे तो एक पॉपअप आएगा उसमे आपको यस करना रहेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(layoutParamsReport);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                SharedPreferences.Editor editor =getSharedPreferences("UserData", MODE_PRIVATE).edit();
                // Stored as the text "True"; onCreate compares it against exactly that string to
                // skip the tutorial.
                editor.putString("SVPlatformPatrolling","True");
                editor.commit();
            }
        });
    }
    /**
     * Calls the server only when there is an active network that reports both available and
     * connected. Otherwise it shows the network error toast. The boolean argument does not change
     * the behaviour.
     */
    void deleteTempPointsIfOnline(boolean isFreeDialog) {

        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()
            && networkInfo.isConnected()) {
            deleteTempPoints();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }
    /**
     * Same connectivity gate in front of loadDutyBeats.
     */
    void loadDutyBeatsIfOnline(boolean isFreeDialog) {

        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()
            && networkInfo.isConnected()) {
            loadDutyBeats();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }
    /**
     * Same connectivity gate in front of stopPatrolling, but the offline message uses a plain
     * Toast instead of TastyToast.
     */
    void stopPatrollingIfOnline(boolean isFreeDialog) {

        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()
            && networkInfo.isConnected()) {
            stopPatrolling();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * super runs first, so this instance finishes, and then a new screen is started. If isQRCode
     * is "True", a scan was in progress and the scanner had replaced the layout, so a fresh copy
     * of this activity is opened to bring the list back. Otherwise it goes to the dashboard.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent;
        if (getSharedPreferences("UserData", MODE_PRIVATE).getString("isQRCode","").toString().equals("True")) {
             intent = new Intent(this, RPF_Bilaspur_Platform_Patrolling.class);

        } else {
             intent = new Intent(this, RPF_Bilaspur_DashboardActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Called by ZXing once a code is decoded. The camera is stopped and the view dropped, so
     * onPause and onResume no longer touch it. The scanned text is compared first with the tapped
     * point's name and then with its ScanExtra. Example: point "PF1" with extra "PF1-B": a scan of
     * "PF1-B" opens attendance, while "PF2" shows the wrong-plate toast and restarts this screen.
     */
    @Override
    public void handleResult(Result result) {

        final String scanAttendace = result.getText();
        scannerView.stopCamera();
        scannerView = null;
        Intent intent;
        if (scanAttendace.toString().equals(dutyBeats)) {
            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
            // Clearing isQRCode before leaving means a later back press from a fresh copy of this
            // screen goes to the dashboard.
            editor.putString("isQRCode", "");
            editor.commit();
            intent = new Intent(getApplicationContext(), RPF_Bilaspur_Platform_Set_Attendance.class);
        } else if (scanAttendace.toString().equals(scanExtra)) {
            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
            editor.putString("isQRCode", "");
            editor.commit();
            intent = new Intent(getApplicationContext(), RPF_Bilaspur_Platform_Set_Attendance.class);
        }
        else
        {
            TastyToast.makeText(this, getString(R.string.wrong_plate) , TastyToast.LENGTH_LONG,TastyToast.ERROR);
            // The scanner replaced the layout, so a fresh copy of this activity is started to show
            // the list again.
            intent = new Intent(getApplicationContext(), RPF_Bilaspur_Platform_Patrolling.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        // These are the same extras, with the same keys, that the item click handler sends when no
        // scan is needed.
        intent.putExtra("DutyBeatsID", dutyBeatsId);
        intent.putExtra("DutyBeats", dutyBeats);
        intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);
        intent.putExtra("StepMeter", stepMeter);
        intent.putExtra("StepWalking", stepWalking);
        intent.putExtra("Status","");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();
    }

    /**
     * The toolbar up arrow runs the same routing as the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Releases the camera only while a scan is in progress; scannerView is null before a tap and
     * after a result.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (scannerView != null) {
            scannerView.stopCamera();
        }
    }

    /**
     * Restarts the camera and re-registers this handler when the activity returns during a scan.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (scannerView != null) {
            scannerView.setResultHandler(this);
            scannerView.startCamera(scanRequestCode);
        }
    }

    /**
     * The location client is disconnected before super.onDestroy. It exists only if
     * requestLocationSettings ran.
     */
    @Override
    protected void onDestroy() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Order matters here: the layout and toolbar come first, then findViews, then the views are
     * filled from "LoginData". Listeners are attached before the first load, and the tutorial runs
     * last.
     */
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bilaspur_platform_patrolling);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.patrolling);
        findViews();
        // Each value defaults to an empty string when the login data lacks the key.
        usernameView.setText(getSharedPreferences("LoginData", MODE_PRIVATE) .getString("OfficerNames","").toString());
        categoryView.setText(getSharedPreferences("LoginData", MODE_PRIVATE) .getString("Category","").toString());
        policeStationView.setText(getSharedPreferences("LoginData", MODE_PRIVATE) .getString("PSName","").toString());
        routeView.setText(getSharedPreferences("LoginData", MODE_PRIVATE) .getString("Route","").toString());
        psId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSID","");
        routeId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("RouteID","");
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE) .getString("SuperUserID","");
        getSharedPreferences("LoginData", MODE_PRIVATE) .getString("CategoryID","");
        category = getSharedPreferences("LoginData", MODE_PRIVATE) .getString("Category","");
        SharedPreferences.Editor editor1 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
        // Resets isQRCode on every creation, so back goes to the dashboard unless a scan is
        // started from this instance.
        editor1.putString("isQRCode", "");
        editor1.commit();
        findViewById(R.id.btnSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the skip-point screen and finishes this one, so back from there does not
                // return here.
                Intent mainIntent = new Intent(getApplicationContext(), RPF_Bilaspur_View_Skip_Point.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                finish();
            }
        });
        // May show the system prompt to turn on location, and on GPS-off devices starts the
        // location client.
        ensureGpsEnabled();
        // Copies row i into the selection fields before branching. A scanner opens only when three
        // conditions all hold: "LoginData" QRCodePatrolling is "Yes", PlatsType is "With Plate",
        // and the row's ScanQRCodeStatus is "Yes". If any of them fails, attendance opens
        // directly. Example: QRCodePatrolling "Yes" with another PlatsType skips the scan.
        societyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dutyBeatsId = dutyBeatIds.get(i);
                dutyBeats = dutyBeatNames.get(i);
                scanExtra = scanExtras.get(i);
                dutyBeatsMeters = meterList.get(i);
                Intent intent;
                if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("QRCodePatrolling", "").toString().equals("Yes")) {
                    if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("PlatsType", "").toString().equals("With Plate")) {
                        if (qrCodeStatuses.get(i).equals("Yes")) {
                            SharedPreferences.Editor editor = RPF_Bilaspur_Platform_Patrolling.this.getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            // Set before the scanner is shown, so a back press during scanning
                            // reopens the list instead of leaving for the dashboard.
                            editor.putString("isQRCode", "True");
                            editor.commit();
                            scannerView = new ZXingScannerView(RPF_Bilaspur_Platform_Patrolling.this);
                            // The scanner view replaces the whole layout, including the toolbar
                            // and list, until this activity is restarted.
                            setContentView(scannerView);
                            if (scannerView == null) {
                                scannerView = new ZXingScannerView(RPF_Bilaspur_Platform_Patrolling.this);
                                setContentView(scannerView); }
                            scannerView.setResultHandler(RPF_Bilaspur_Platform_Patrolling.this);
                            // Starts camera 0; decoded results arrive in handleResult on this
                            // activity.
                            scannerView.startCamera(scanRequestCode);
                        } else {
                            dutyBeatsId = dutyBeatIds.get(i);
                            dutyBeats = dutyBeatNames.get(i);
                            scanExtra = scanExtras.get(i);
                            dutyBeatsMeters = meterList.get(i);
                            // This row needs no scan, so attendance opens directly with the row's
                            // values.
                            intent = new Intent(getApplicationContext(), RPF_Bilaspur_Platform_Set_Attendance.class);
                            intent.putExtra("DutyBeatsID", dutyBeatsId);
                            intent.putExtra("StepMeter", stepMeter);
                            intent.putExtra("StepWalking", stepWalking);
                            intent.putExtra("DutyBeats", dutyBeats);
                            intent.putExtra("Status", "");
                            intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        dutyBeatsId = dutyBeatIds.get(i);
                        dutyBeats = dutyBeatNames.get(i);
                        scanExtra = scanExtras.get(i);
                        dutyBeatsMeters = meterList.get(i);
                        intent = new Intent(getApplicationContext(), RPF_Bilaspur_Platform_Set_Attendance.class);
                        intent.putExtra("DutyBeatsID", dutyBeatsId);
                        intent.putExtra("DutyBeats", dutyBeats);
                        intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                        intent.putExtra("StepMeter", stepMeter);
                        intent.putExtra("StepWalking", stepWalking);
                        intent.putExtra("Status","");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }else{
                    dutyBeatsId = dutyBeatIds.get(i);
                    dutyBeats = dutyBeatNames.get(i);
                    scanExtra = scanExtras.get(i);
                    dutyBeatsMeters = meterList.get(i);
                    intent = new Intent(getApplicationContext(), RPF_Bilaspur_Platform_Set_Attendance.class);
                    intent.putExtra("DutyBeatsID", dutyBeatsId);
                    intent.putExtra("DutyBeats", dutyBeats);
                    intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                    intent.putExtra("StepMeter", stepMeter);
                    intent.putExtra("StepWalking", stepWalking);
                    intent.putExtra("Status","");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // This button is visible only after a "Data Not Found" load. The labels are placed the
        // other way round from the button slots, so the "yes" action is on setNegativeButton.
        finishRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(RPF_Bilaspur_Platform_Patrolling.this);
                alertDialog.setTitle(getString(R.string.finishroutemsg));
                alertDialog.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                        if (networkInfo != null && networkInfo.isAvailable()
                            && networkInfo.isConnected()) {
                            // Connectivity is checked here and again inside
                            // deleteTempPointsIfOnline. Both checks must pass before the delete
                            // request is sent.
                            deleteTempPointsIfOnline(true);
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                        // The dialog is closed whether or not the request was sent.
                        dialog.dismiss();
                    }
                });
                alertDialog.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
        // Same confirmation pattern as the finish-route button: "yes", on the negative slot, stops
        // patrolling through the connectivity gate.
        findViewById(R.id.btnEndPatrolling).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(RPF_Bilaspur_Platform_Patrolling.this);
                alertDialog.setTitle(getString(R.string.deboardmsg));
                alertDialog.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                        if (networkInfo != null && networkInfo.isAvailable()
                            && networkInfo.isConnected()) {
                            stopPatrollingIfOnline(true);
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                        dialog.dismiss();
                    }
                });
                alertDialog.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
        // The first load uses the RouteID read from "LoginData" above.
        loadDutyBeatsIfOnline(true);
        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Switches routeId to the selected entry's id and reloads the points for that
                // route.
                routeId = routeIdList.get(position);
                loadDutyBeatsIfOnline(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The tutorial runs until its last step has saved "True" under SVPlatformPatrolling.
        if(!getSharedPreferences("UserData", MODE_PRIVATE).getString("SVPlatformPatrolling","").equals("True"))
            showUserDetailTutorial();
    }
    /**
     * These activity-level showcase callbacks are registered on each builder. The per-step
     * listeners installed after build() do the chaining.
     */
    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }
}
