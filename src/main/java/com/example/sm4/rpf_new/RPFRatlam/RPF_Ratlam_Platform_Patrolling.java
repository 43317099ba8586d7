/*
 * Runs the platform patrolling screen. It reads the officer's details and route from the LoginData
 * preferences, fetches the remaining duty beats for that route from the server and lists them.
 * Tapping a beat either opens the attendance screen at once or, when QR patrolling with plates
 * applies, replaces the layout with a ZXing camera view whose decoded text must match the beat's
 * name or extra code before moving on. When the server reports no beats left, a finish button
 * appears that deletes temporary start/end points and reloads; a separate end button sends a STOP
 * status and returns to the dashboard. Alongside this it prompts for GPS through Google Play
 * services and runs a three-step first-use tour whose completion is recorded in UserData.
 */
package com.example.sm4.rpf_new.RPFRatlam;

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

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFRatlam.adapter.PlatformListAdapter;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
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
import com.google.zxing.Result;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import railway.rpf.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own Play services connection callback, platform location listener, ZXing result
 * handler and showcase listener; of these callbacks only onConnected and handleResult do work, and
 * the rest have empty bodies.
 */
public class RPF_Ratlam_Platform_Patrolling extends AppCompatActivity implements  GoogleApiClient.ConnectionCallbacks, LocationListener,ZXingScannerView.ResultHandler, OnShowcaseEventListener
{
    /**
     * Hidden while beats are listed and made visible when the server answers Data Not Found, so
     * the route can be finished once the server returns no beats.
     */
    Button finishButton;
    TextView usernameText,categoryText, policeStationText, routeText;
    ListView dutyBeatsList;
    /**
     * Police station id from LoginData, sent with the STOP status.
     */
    String psId = "";
    private GoogleApiClient googleApiClient;
    String superUserId = "";
    String category = "";
    Toolbar toolbar;

    /**
     * Starts as RouteID from LoginData and is replaced on a spinner selection; it is sent with
     * both the beat query and the STOP status.
     */
    String routeId ="";
    /**
     * stepMeter and stepWalking are forwarded to the attendance screen as extras; this class never
     * assigns them, so they go out as an empty string and 0.
     */
    String stepMeter ="";
    /**
     * The beat the user last tapped. These are kept in fields because handleResult runs later,
     * after the camera decodes a code, and needs them to check the scan and to fill the next
     * screen's extras.
     */
    String dutyBeatsId = "";
    String dutyBeatsName = "";
    String dutyBeatsMeters = "";
    String scanExtra ="";
    /**
     * Holds the most recently built tour step; each step overwrites it.
     */
    ShowcaseView showcaseView;
    /**
     * Indexed by spinner position in the route selection handler.
     */
    ArrayList<String> routeIds =new ArrayList<String>();

    /**
     * Five parallel lists filled row by row from the same server record, so index i in each
     * describes the same beat. The adapter receives the ids and names, and the click handler reads
     * all five at the tapped position.
     */
    ArrayList<String> dutyBeatsIds= new ArrayList<String>();
    ArrayList<String> dutyBeatsNames = new ArrayList<String>();
    ArrayList<String> meters = new ArrayList<String>();
    ArrayList<String> scanQrCodeStatuses =new ArrayList<String>();
    ArrayList<String> scanExtras =new ArrayList<String>();
    Spinner routeSpinner;
    /**
     * Passed to startCamera; nothing in this class assigns it, so it holds Java's default of 0.
     */
    private static int requestCode;
    private ZXingScannerView scannerView;
    /**
     * Lets anonymous callbacks reach the activity: the location settings callback casts it to
     * Activity to start the resolution dialog, where a bare this would refer to the callback
     * object.
     */
    final Context context = this;
    int  stepWalking =0;

    /**
     * Shared by all three server calls. Each call creates a fresh non-cancellable spinner in this
     * field, and its callbacks dismiss whatever HUD the field holds at the time they run.
     */
    KProgressHUD progressHud;

    /**
     * Asks the server to delete the temporary start/end points for this user. Gson hands the body
     * back as a LinkedTreeMap, whose toString prints {key=value}, so a reply of
     * {"ResponseMessage":"Successfully Deleted"} matches the literal below. On that match the beat
     * list is reloaded, and the reload decides whether the finish button stays visible.
     */
    private void deleteTempStartEndPoint() {
        try {
            progressHud = KProgressHUD.create(RPF_Ratlam_Platform_Patrolling.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud
                    .show();
            ApiClient.getService().DeleteTempStartEndPointPatrolling(superUserId,new Callback<Object>() {
                @Override
                public void success(Object s, Response response) {

                    try {
                        if (s.toString().equals("{ResponseMessage=Successfully Deleted}")) {
                            TastyToast.makeText(RPF_Ratlam_Platform_Patrolling.this, getString(R.string.deleted), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                            progressHud.dismiss();
                            // The return matters: loadDutyBeats has just put a new spinner into
                            // progressHud, and falling through to the dismiss below would close it
                            // before the list arrives.
                            loadDutyBeatsWhenOnline(true);
                            return;

                        } else {
                            // Any other reply leaves the list as it is and shows an error toast.
                            TastyToast.makeText(RPF_Ratlam_Platform_Patrolling.this, getString(R.string.notdeleted), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                            progressHud.dismiss();
                        }

                        progressHud.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    // On a transport or HTTP failure the HUD is closed with no message and the
                    // list is not reloaded.
                    error.printStackTrace();
                    progressHud.dismiss();
                }

            });
        } catch (Exception ex) {
            ex.printStackTrace();
            progressHud.dismiss();
        }

    }
    /**
     * Refetches the beats for routeId and category. The five lists are cleared and an adapter over
     * the empty lists is set before the request, so old rows disappear while it runs and a tap
     * cannot pick up stale entries.
     */
    private void loadDutyBeats() {
        try {
            progressHud = KProgressHUD.create(RPF_Ratlam_Platform_Patrolling.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud
                    .show();
            dutyBeatsIds.clear();
            dutyBeatsNames.clear();
            meters.clear();
            scanQrCodeStatuses.clear();
            scanExtras.clear();
            dutyBeatsList.setAdapter(new PlatformListAdapter(RPF_Ratlam_Platform_Patrolling.this, dutyBeatsIds, dutyBeatsNames));
            ApiClient.getService().GetCurrentDutyBeats_New(superUserId,routeId,"",category,new Callback<Object>() {
                @Override
                public void success(Object s, Response response) {

                    try {
                        // This reply means the route has no beats left to show, and it is what
                        // reveals the finish button.
                        if (s.toString().equals("{ResponseMessage=Data Not Found}")) {

                            finishButton.setVisibility(View.VISIBLE);
                            TastyToast.makeText(RPF_Ratlam_Platform_Patrolling.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        } else {
                            finishButton.setVisibility(View.GONE);
                            // Any other reply is expected to be a map whose Table entry is a list
                            // of row maps. A different shape throws a ClassCastException or
                            // NullPointerException, which the catch below logs before dismissing
                            // the HUD.
                            LinkedTreeMap<String, Object> outerTable = (LinkedTreeMap<String, Object>) s;
                            List<Object> innerTable = (List<Object>) outerTable.get("Table");

                            for (int i = 0; i < innerTable.size(); i++) {
                                LinkedTreeMap<String, Object> map = (LinkedTreeMap<String, Object>) innerTable.get(i);

                                // Gson reads JSON numbers into Object values as Double, so an id
                                // of 12 arrives as 12.0; splitting on the dot and keeping the
                                // first part turns it back into 12. The other columns go through
                                // String.valueOf, so a missing key becomes the text null.
                                dutyBeatsIds.add(String.valueOf(map.get("DutyBeatsID")).split("\\.")[0].toString());
                                dutyBeatsNames.add(String.valueOf(map.get("DutyBeatsName")));
                                meters.add(String.valueOf(map.get("Meters")));
                                scanQrCodeStatuses.add(String.valueOf(map.get("ScanQRCodeStatus")));
                                scanExtras.add(String.valueOf(map.get("ScanExtra")));
                            }
                            // A new adapter is set instead of notifying the old one; it is given
                            // only the id and name lists.
                            dutyBeatsList.setAdapter(new PlatformListAdapter(RPF_Ratlam_Platform_Patrolling.this, dutyBeatsIds, dutyBeatsNames));

                        }

                        progressHud.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        progressHud.dismiss();
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progressHud.dismiss();
                    // The HUD is closed and the network toast shown. The list stays empty because
                    // it was cleared before the call.
                    TastyToast.makeText(RPF_Ratlam_Platform_Patrolling.this, getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                }

            });
        } catch (Exception ex) {
            ex.printStackTrace();
            progressHud.dismiss();
        }

    }
    /**
     * Reports STOP for this user, station and route. On the Successfully Inserted reply it stores
     * isStart as False in UserData and opens the dashboard with CLEAR_TOP, which finishes any
     * activities above the dashboard if it is already in the task.
     */
    private void setPatrollingStop() {
        try {
            // Showing progress dialog before making http request

            progressHud = KProgressHUD.create(RPF_Ratlam_Platform_Patrolling.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud
                    .show();
            ApiClient.getService().Set_Patrolling_Status(superUserId,psId, "STOP",routeId, "", new Callback<Object>() {
                @Override
                public void success(Object s, Response response) {
                    try {
                        if (s.toString().equals("{ResponseMessage=Successfully Inserted}")) {

                            SharedPreferences.Editor editor = RPF_Ratlam_Platform_Patrolling.this.getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editor.putString("isStart", "False");
                            // commit writes before returning, so the flag is saved before the
                            // dashboard is started.
                            editor.commit();
                            Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_DashboardActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            TastyToast.makeText(getApplicationContext(), getString(R.string.strop_patrolling), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);

                        } else {
                            // Any other reply keeps the user on this screen with an error toast.
                            TastyToast.makeText(getApplicationContext(), getString(R.string.not_strop_patrolling), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        }

                        progressHud.dismiss();
                    } catch (Exception ex) {
                        progressHud.dismiss();
                        ex.printStackTrace();

                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    // A failed request closes the HUD without a message, and the user stays here.
                    error.printStackTrace();
                   progressHud.dismiss();
                }

            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent event) {

    }
    /**
     * Builds the request used for fused updates once the client connects: high accuracy, an
     * interval of 10 s, and no faster than every 5 s.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();
        try {
            mLocationRequest.setInterval(10000);
            mLocationRequest.setFastestInterval(5000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }  catch (Exception ex) {
            ex.printStackTrace();
        }
        return mLocationRequest;
    }
    /**
     * Must run after setContentView, because the fields come from findViewById on the current
     * layout. The list field is the lstSociety view, which the second tour step also targets.
     */
    void bindViews() {
        usernameText = (TextView) findViewById(R.id.txtUsername);
        categoryText = (TextView) findViewById(R.id.txtCategory);
        policeStationText = (TextView) findViewById(R.id.txtPoliceStation);
        routeText = (TextView) findViewById(R.id.txtRoute);
        dutyBeatsList = (ListView) findViewById(R.id.lstSociety);
        finishButton = (Button) findViewById(R.id.btnFinishRoute);
        routeSpinner = (Spinner) findViewById(R.id.sprRoute);
    }
    /**
     * Runs the delete only when the active network is both available and connected; otherwise it
     * shows the network error toast.
     */
    void deleteTempStartEndPointWhenOnline(boolean showProgress) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            deleteTempStartEndPoint();

        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }

    }
    /**
     * Uses the same connectivity guard in front of loadDutyBeats. It is called from onCreate, from
     * the route spinner and from the delete success path.
     */
    void loadDutyBeatsWhenOnline(boolean showProgress) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            loadDutyBeats();

        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }

    }
    /**
     * Uses the same guard before setPatrollingStop; its offline message is a plain Toast rather
     * than a TastyToast.
     */
    void setPatrollingStopWhenOnline(boolean showProgress) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            setPatrollingStop();

        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns true when the GPS provider is off and the settings check has been started. It
     * returns false when GPS is already on or the lookup throws; the onCreate call ignores the
     * result.
     */
    public boolean ensureGpsEnabled() {
        try {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                connectLocationApi();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Builds and connects the Play services client once; because of the null check, a later call
     * does nothing. It then asks the settings API whether a high-accuracy request with a 30 s
     * interval and 5 s fastest rate can be met, marking the check with setAlwaysShow.
     */
    private void connectLocationApi() {
        try {
            if (googleApiClient == null) {
                googleApiClient = new GoogleApiClient.Builder(this)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(ConnectionResult connectionResult) {
                            }

                        })
                        .build();
                googleApiClient.connect();
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(30 * 1000);
                locationRequest.setFastestInterval(5 * 1000);
                LocationSettingsRequest.Builder settingsBuilder = new LocationSettingsRequest.Builder();
                settingsBuilder.addLocationRequest(locationRequest);

                settingsBuilder.setAlwaysShow(true);
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, settingsBuilder.build())
                        .setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult result) {
                        final Status status = result.getStatus();

                        // Only RESOLUTION_REQUIRED is handled; any other status code falls out of
                        // the switch with no action.
                        switch (status.getStatusCode()) {
                            // 6: the user has to be asked to change the location settings
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    // Request code 1 identifies the system settings dialog's
                                    // outcome when it is delivered to onActivityResult.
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
     * Called after googleApiClient.connect succeeds. Updates are requested only if fine or coarse
     * location is granted; with neither permission it returns quietly, and no permission prompt is
     * raised here.
     */
    @Override
    public void onConnected(Bundle bundle) {
        try {
            LocationRequest locationRequest = createLocationRequest();

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, (com.google.android.gms.location.LocationListener) this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    /**
     * The body is empty, so no fix is stored or shown by this screen.
     */
    @Override
    public void onLocationChanged(Location location) {

    }
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }
    @Override
    public void onProviderEnabled(String s) {

    }
    @Override
    public void onProviderDisabled(String s) {

    }

/**
 * Last tour step, pointing at the end patrolling button. Hiding it writes SVPlatformPatrolling as
 * True, which onCreate checks to skip the tour on later visits. Leaving the app before reaching
 * this step leaves the flag unset, so the tour starts again from the first step next time.
 */
void showEndPatrollingShowcase()
{
    RelativeLayout.LayoutParams co = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    // These params pin the tour's end button to the bottom-right corner of its parent; each of the
    // three steps uses the same placement.
    co.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    co.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

    ViewTarget target2 = new ViewTarget(R.id.btnEndPatrolling, this);

    ShowcaseView.Builder builder2 = new ShowcaseView.Builder(this);
    builder2.withMaterialShowcase();
    builder2.setTarget(target2);
    builder2.setContentText("यदि आपकी आजकी पेट्रोलिंग \u0959तम हो गयी हो तो इस्पे क्लिक करना रहेगा, इस्पे क्लिक करोगे तो एक पॉपअप आएगा उसमे आपको यस करना रहेगा|");
    builder2.setStyle(R.style.CustomShowcaseTheme2);
    builder2.setShowcaseEventListener(this);
    builder2.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
    showcaseView = builder2.build();
    showcaseView.setButtonPosition(co);
    showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
        @Override
        public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
            // Writing this flag is what stops onCreate from starting the tour again.
            SharedPreferences.Editor editor = RPF_Ratlam_Platform_Patrolling.this.getSharedPreferences("UserData", MODE_PRIVATE).edit();
            editor.putString("SVPlatformPatrolling", "True");
            editor.commit();

        }

        public void onShowcaseViewHide(ShowcaseView showcaseView) {

        }

        public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

        }

        public void onShowcaseViewShow(ShowcaseView showcaseView) {

        }
    });

}
    /**
     * Second tour step, aimed at the beat list; when it is hidden it opens the end patrolling
     * step.
     */
    void showSkipPointShowcase()
    {
        RelativeLayout.LayoutParams co = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        co.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        co.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target2 = new ViewTarget(R.id.lstSociety, this);

        ShowcaseView.Builder builder2 = new ShowcaseView.Builder(this);
          builder2.withMaterialShowcase();
        builder2.setTarget(target2);
        builder2.setContentText("यहाँ पे आपको कोनसे पॉइन्ट पे पेट्रोलिंग करना हे वो पॉइन्ट दिखेंगे आपको उस पॉइन्ट पे जा के वो पॉइन्ट पे क्लिक करना रहेगा|");
        builder2.setStyle(R.style.CustomShowcaseTheme2);
        builder2.setShowcaseEventListener(this);
        builder2.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = builder2.build();
        showcaseView.setButtonPosition(co);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                showEndPatrollingShowcase();

            }

            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }
        });
    }
    /**
     * Receives the decoded text from the camera started in the list click handler. It accepts the
     * code when the text equals the tapped beat's name or that beat's ScanExtra value. For
     * example, a beat named A with extra B accepts a scan of A or B, and any other text counts as
     * a wrong plate.
     */
    @Override
    public void handleResult(final Result barcodeResult) {

        final String scanResult = barcodeResult.getText();

        // The camera is stopped and the view dropped before leaving, so onPause and onResume,
        // which both check scannerView, no longer touch the camera.
        scannerView.stopCamera();
        scannerView = null;
        Intent intent = null;
// The scanned code has to match the selected beat's name or its extra code
if(scanResult.toString().equals(dutyBeatsName))
{
    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
    // Clearing isQRCode ends the scanning state that onBackPressed checks.
    editor.putString("isQRCode", "");
    editor.commit();
    intent = new Intent(getApplicationContext(), RPF_Ratlam_Platform_Set_Attendance.class);
}
else if(scanResult.toString().equals(scanExtra))
{
    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
    editor.putString("isQRCode", "");
    editor.commit();
    intent = new Intent(getApplicationContext(), RPF_Ratlam_Platform_Set_Attendance.class);
}
else
{
    // On a mismatch this screen is restarted rather than simply returning, because the camera view
    // replaced the list layout and only a fresh onCreate restores it; onCreate also resets
    // isQRCode.
    TastyToast.makeText(RPF_Ratlam_Platform_Patrolling.this, getString(R.string.wrong_plate), TastyToast.LENGTH_LONG, TastyToast.ERROR);
    intent = new Intent(getApplicationContext(), RPF_Ratlam_Platform_Patrolling.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
    return;
}

        // These extras use the same keys and values as the direct path in the click handler, so
        // the attendance screen receives the same data whether or not a scan happened.
        intent.putExtra("DutyBeatsID", dutyBeatsId);
        intent.putExtra("DutyBeats", dutyBeatsName);
        intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);
        intent.putExtra("StepMeter", stepMeter);
        intent.putExtra("StepWalking", stepWalking);
        intent.putExtra("Status", "");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();


    }
    /**
     * First tour step, aimed at the user detail block. Hiding it opens the list step, so the three
     * steps appear one after another rather than stacking.
     */
    void showUserDetailShowcase()
    {
        RelativeLayout.LayoutParams co = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        co.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        co.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target2 = new ViewTarget(R.id.linUserDetail, this);

        ShowcaseView.Builder builder2 = new ShowcaseView.Builder(this);
          builder2.withMaterialShowcase();
        builder2.setTarget(target2);
        builder2.setContentText(  "यहाँ पे आपको आपका नाम दिखेगा, उसके बाद आपको आज कहा ड्यूटी दी गयी है वो दिखेगा, उसके बाद आपको आज कहा पे पेट्रोलिंग करना है वो दिखेगा, उसके बाद आपको आज कोनसी मैन बीट पे पेट्रोलिंग करना है वो दिखेगा|");
        builder2.setStyle(R.style.CustomShowcaseTheme2);
        builder2.setShowcaseEventListener(this);
        builder2.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = builder2.build();
        showcaseView.setButtonPosition(co);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                showSkipPointShowcase();

            }

            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }
        });
    }
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        Intent i = null;
        // isQRCode is True only between tapping a beat that needs a scan and either a matching
        // scan or a restart, which is while the camera view is showing. Backing out in that state
        // relaunches this screen to bring the list back; otherwise the user goes to the dashboard.
        if (getSharedPreferences("UserData", MODE_PRIVATE).getString("isQRCode", "").toString().equals("True")) {

            i = new Intent(this,RPF_Ratlam_Platform_Patrolling.class);

        } else {
            i = new Intent(this,RPF_Ratlam_DashboardActivity.class);
        }

        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();

    }
    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }
    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }
    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }
    /**
     * bindViews has to follow setContentView. The click listeners are attached before the first
     * load, so rows that arrive from the server can be tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_ratlam_platform_patrolling);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
         setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
         getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         getSupportActionBar().setTitle(R.string.patrolling);
        bindViews();

        // The header texts and the ids used by the server calls all come from LoginData, with an
        // empty string when a key is missing.
        usernameText.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficerNames", "").toString());
        categoryText.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "").toString());
        policeStationText.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSName", "").toString());
        routeText.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("Route", "").toString());
        psId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSID", "");
        routeId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("RouteID", "");
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "");
        getSharedPreferences("LoginData", MODE_PRIVATE).getString("CategoryID", "");
        category=getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "");
        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();

        // Resetting isQRCode on every creation clears any scanning state left over from a relaunch
        // after a wrong scan or a back press from the camera.
        editor.putString("isQRCode", "");
        editor.commit();

        // The skip button opens the skip point screen and finishes this one.
        findViewById(R.id.btnSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_View_Skip_Point.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // Starts the GPS settings check only when GPS is off.
        ensureGpsEnabled();
        dutyBeatsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The row's values are copied into fields first, because the scan path reads them
                // later in handleResult.
                dutyBeatsId = dutyBeatsIds.get(i);
                dutyBeatsName = dutyBeatsNames.get(i);
                scanExtra = scanExtras.get(i);
                dutyBeatsMeters = meters.get(i);

                Intent intent=null;
                // A scan is demanded only when three values line up: QRCodePatrolling is Yes,
                // PlatsType is With Plate, and this row's ScanQRCodeStatus is Yes. For example,
                // With Plate with a row status of No goes straight to attendance.
                if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("QRCodePatrolling", "").toString().equals("Yes")) {

                    if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("PlatsType", "").toString().equals("With Plate")) {
                        if (scanQrCodeStatuses.get(i).equals("Yes")) {
                            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();

                            // The scanning state is marked before the layout is swapped, so a back
                            // press from the camera relaunches this screen.
                            editor.putString("isQRCode", "True");
                            editor.commit();

                            scannerView = new ZXingScannerView(RPF_Ratlam_Platform_Patrolling.this);
                            // The list layout is replaced by the camera view, and the list views
                            // stay off screen until the activity is created again.
                            setContentView(scannerView);

                            if (scannerView == null) {
                                scannerView = new ZXingScannerView(RPF_Ratlam_Platform_Patrolling.this);
                                setContentView(scannerView);
                            }

                              scannerView.setResultHandler(RPF_Ratlam_Platform_Patrolling.this);
                               scannerView.startCamera(requestCode);

                            // Returning here leaves intent unset; the attendance screen is started
                            // from handleResult once a code is decoded.
                            return;

                        } else {

                            dutyBeatsId = dutyBeatsIds.get(i);
                            dutyBeatsName = dutyBeatsNames.get(i);
                            scanExtra = scanExtras.get(i);
                            dutyBeatsMeters = meters.get(i);
                            intent = new Intent(getApplicationContext(), RPF_Ratlam_Platform_Set_Attendance.class);

                        }
                    } else {
                        dutyBeatsId = dutyBeatsIds.get(i);
                        dutyBeatsName = dutyBeatsNames.get(i);
                        scanExtra = scanExtras.get(i);
                        dutyBeatsMeters = meters.get(i);
                        intent = new Intent(getApplicationContext(), RPF_Ratlam_Platform_Set_Attendance.class);
                    }
                }
                else {

                    dutyBeatsId = dutyBeatsIds.get(i);
                    dutyBeatsName = dutyBeatsNames.get(i);
                    scanExtra = scanExtras.get(i);
                    dutyBeatsMeters = meters.get(i);
                    intent = new Intent(getApplicationContext(), RPF_Ratlam_Platform_Set_Attendance.class);
                }

                intent.putExtra("DutyBeatsID", dutyBeatsId);
                intent.putExtra("DutyBeats", dutyBeatsName);
                intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                intent.putExtra("StepMeter", stepMeter);
                intent.putExtra("StepWalking", stepWalking);
                intent.putExtra("Status", "");
                // CLEAR_TOP together with finish removes this instance, so it does not stay behind
                // the attendance screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alert = new AlertDialog.Builder(RPF_Ratlam_Platform_Patrolling.this);
                alert.setTitle(getString(R.string.finishroutemsg));

                // The negative slot carries the yes label and the positive slot the no label, so
                // the delete runs from the button showing alertyes.
                alert.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                            // After a successful delete, the callback reloads the beats, and the
                            // reload decides whether the finish button remains.
                            deleteTempStartEndPointWhenOnline(true);

                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();

                        }
                        dialog.dismiss();
                    }
                });
                alert.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();

            }
        });
        findViewById(R.id.btnEndPatrolling).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alert = new AlertDialog.Builder(RPF_Ratlam_Platform_Patrolling.this);
                 alert.setTitle(getString(R.string.deboardmsg));

                // This uses the same yes/no layout as the finish dialog. Yes sends STOP, and on
                // success the app leaves for the dashboard.
                alert.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                            setPatrollingStopWhenOnline(true);

                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();

                        }
                        dialog.dismiss();
                    }
                });
                alert.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();

            }
        });
        // This is the first load; it shows its own HUD and fills the list asynchronously.
        loadDutyBeatsWhenOnline(true);

        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Picking a route takes the entry at the same position in routeIds as the new
                // routeId and reloads the beats for it.
                routeId = routeIds.get(i);
                loadDutyBeatsWhenOnline(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The tour runs until its last step has been dismissed once, which sets
        // SVPlatformPatrolling to True.
        if(!getSharedPreferences("UserData", MODE_PRIVATE).getString("SVPlatformPatrolling", "").equals("True")) {
            showUserDetailShowcase();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the camera when the activity returns while the scanner view is live. After
        // handleResult nulls scannerView, this does nothing.
        if (scannerView != null) {
            scannerView.setResultHandler(this);
            scannerView.startCamera(requestCode);
        }
    }

    @Override
    protected void onPause() {
        // Releases the camera whenever the screen leaves the foreground during a scan; onResume
        // starts it again.
        if (scannerView != null) {
            scannerView.stopCamera();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Disconnects the Play services client only if ensureGpsEnabled built it, which happens
        // only when GPS was off.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow goes through onBackPressed, so it follows the same
            // scanning-state routing; the super result is still returned afterwards.
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
