/*
 * Shows the logged-in officer's details and the duty beats of the current route, and sends the
 * officer from a chosen beat to the attendance screen, sometimes through a QR scan first. Header
 * values and the identifiers used by the API calls are read from the "LoginData" preferences in
 * onCreate. The beat list is filled by loadDutyBeats into five parallel lists that share one
 * index. An item click stores the chosen beat in fields that handleResult reads back after a scan.
 * Finish route deletes the temporary start/end points and reloads the beats; end patrolling sends
 * a STOP status and returns to the dashboard. onCreate also checks GPS, which may connect a
 * location client, and starts a three-step showcase tour until it has been completed once.
 */
package com.example.sm4.rpf_new.RPFAhmedabad;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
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

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFAhmedabad.adapter.PlatformListAdapter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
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
import java.util.Map;

import railway.rpf.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.zxing.Result;
import androidx.core.content.ContextCompat;

public class RPF_Ahmedabad_Platform_Patrolling extends AppCompatActivity implements OnShowcaseEventListener, GoogleApiClient.ConnectionCallbacks, LocationListener, ZXingScannerView.ResultHandler {

    /**
     * Beat list; loadDutyBeats gives it a new adapter both before and after each request.
     */
    ListView societyList;
    /**
     * Set visible only when the beat request answers "Data Not Found", and hidden when beats
     * arrive, so finishing the route is offered only on an empty route.
     */
    Button finishRouteButton;
    Toolbar toolbar;
    /**
     * A selection takes the routeId at the same position in routeIds and reloads the beats for it.
     */
    Spinner routeSpinner;
    TextView userNameView, categoryView, policeStationView, routeView;
    /**
     * psId, superUserId, category and routeId are filled from LoginData in onCreate and sent with
     * the API calls; dutyBeatId, dutyBeatName, dutyBeatMeters and scanExtra hold the beat picked
     * in the list until handleResult or the attendance intent uses them.
     */
    String psId = "", superUserId = "", category = "", routeId = "", stepMeter = "", dutyBeatId = "", dutyBeatName = "", dutyBeatMeters = "",scanExtra = "";
    /**
     * The five beat lists are filled in the same loop, one entry each per server row, so index i
     * in every list describes the same beat and equals that beat's list position; the adapter
     * receives only the id and name lists.
     */
    ArrayList<String> routeIds = new ArrayList<String>(), routeNames = new ArrayList<String>(), dutyBeatIds = new ArrayList<String>(), dutyBeatNames = new ArrayList<String>(),dutyBeatMeterList = new ArrayList<String>(),scanQRCodeStatuses = new ArrayList<String>(),scanExtras = new ArrayList<String>();
    /**
     * Non-null only while the scanner view is on screen; onResume and onPause start and stop the
     * camera based on it, and handleResult sets it back to null.
     */
    private ZXingScannerView barcodeScanner;
    /**
     * Built and connected once, in requestLocationSettings; the null check there prevents a second
     * client, and onDestroy disconnects it.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Kept so the settings callback in requestLocationSettings can use this activity as an Activity.
     */
    final Context activityContext = this;
    /**
     * Passed to startCamera as its camera argument in the item click and in onResume.
     */
    private static int requestCode = 0;
    /**
     * Forwarded as the StepWalking extra; nothing in this class changes it.
     */
    int stepWalking = 0;
    /**
     * Holds the most recent tour step, since each show method overwrites it.
     */
    ShowcaseView showcaseView;
    /**
     * One shared HUD field: each network method stores a new HUD here before its request, and the
     * callbacks dismiss whatever HUD the field holds when they run.
     */
    KProgressHUD progressHud;

    // Deletes the temporary start/end points of the patrolling and reloads the duty beats
    private void deleteTempStartEndPoints() {
        try {
            // The HUD is not cancellable, so the user cannot dismiss it while the delete runs;
            // both callbacks dismiss it.
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            RPF_Ahmedabad_ApiFactory.createApiService().DeleteTempStartEndPointPatrolling(superUserId, new Callback<Object>() {
                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progressHud.dismiss();
                }

                @Override
                public void success(Object object, Response response) {
                    try {
                        // The Gson-parsed body is compared through its toString form; a map
                        // holding only ResponseMessage with this text prints exactly this string,
                        // so any extra key or other wording counts as not deleted.
                        String resultResponse = object.toString();
                        if (resultResponse.equals("{ResponseMessage=Successfully Deleted}")) {
                            TastyToast.makeText(RPF_Ahmedabad_Platform_Patrolling.this, getString(railway.rpf.R.string.deleted), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                            progressHud.dismiss();
                            // After a successful delete the beat list is loaded again through loadDutyBeatsIfOnline,
                            // which repeats the network check.
                            RPF_Ahmedabad_Platform_Patrolling.this.loadDutyBeatsIfOnline(true);
                            // The return skips the dismiss below, since the HUD was dismissed just
                            // above and loadDutyBeats creates its own.
                            return;
                        } else {
                            TastyToast.makeText(RPF_Ahmedabad_Platform_Patrolling.this, getString(railway.rpf.R.string.notdeleted), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                            progressHud.dismiss();
                        }
                        progressHud.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    // Loads the duty beats of the current route into the list
    private void loadDutyBeats() {
        try {
            progressHud = KProgressHUD.create(RPF_Ahmedabad_Platform_Patrolling.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            // All five lists are cleared together so their shared index stays valid, and the list
            // gets an adapter over the now-empty lists so old beats vanish while the request runs.
            dutyBeatIds.clear();
            dutyBeatNames.clear();
            dutyBeatMeterList.clear();
            scanQRCodeStatuses.clear();
            scanExtras.clear();
            societyList.setAdapter(new PlatformListAdapter(RPF_Ahmedabad_Platform_Patrolling.this, dutyBeatIds, dutyBeatNames));
            RPF_Ahmedabad_ApiFactory.createApiService().GetCurrentDutyBeats_New(superUserId, routeId, "", category, new Callback<Object>() {
                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    TastyToast.makeText(RPF_Ahmedabad_Platform_Patrolling.this, getString(railway.rpf.R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    progressHud.dismiss();
                }

                @Override
                public void success(Object object, Response response) {
                    try {
                        String resultResponse = object.toString();
                        // On "Data Not Found" the lists stay empty from the clear above, and only
                        // the finish-route button is changed.
                        if (resultResponse.equals("{ResponseMessage=Data Not Found}")) {
                            finishRouteButton.setVisibility(View.VISIBLE);
                            TastyToast.makeText(RPF_Ahmedabad_Platform_Patrolling.this, getString(railway.rpf.R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        } else {
                            finishRouteButton.setVisibility(View.GONE);
                            // The casts assume the body is a map whose "Table" key holds a list of
                            // maps; any other shape throws, and the catch below dismisses the HUD.
                            Map<String, Object> result = (LinkedTreeMap<String, Object>) object;
                            List<LinkedTreeMap<String, Object>> dutyBeatsResult = (List<LinkedTreeMap<String, Object>>) result.get("Table");
                            for (int i = 0; i < dutyBeatsResult.size(); i++) {
                                LinkedTreeMap<String, Object> exams = dutyBeatsResult.get(i);
                                // Gson reads JSON numbers as Double, so an id of 12 arrives as
                                // 12.0; String.valueOf gives "12.0" and splitting on the literal
                                // dot keeps "12".
                                dutyBeatIds.add(String.valueOf(exams.get("DutyBeatsID")).split("\\.")[0].toString());
                                // String.valueOf turns a missing key into the text "null", so the
                                // lists never hold null entries.
                                dutyBeatNames.add(String.valueOf(exams.get("DutyBeatsName")));
                                dutyBeatMeterList.add(String.valueOf(exams.get("Meters")));
                                // ScanQRCodeStatus is compared with "Yes" in the item click, and
                                // ScanExtra is the second QR text that handleResult accepts.
                                scanQRCodeStatuses.add(String.valueOf(exams.get("ScanQRCodeStatus")));
                                scanExtras.add(String.valueOf(exams.get("ScanExtra")));
                            }
                            // The new adapter is given the same list objects that were just
                            // filled.
                            societyList.setAdapter(new PlatformListAdapter(RPF_Ahmedabad_Platform_Patrolling.this, dutyBeatIds, dutyBeatNames));
                        }
                        progressHud.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressHud.dismiss();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Sends a STOP status for the officer, station and route; only on the exact success text does
     * it reset the stored flags, stop the dashboard's location updates and return to the
     * dashboard, otherwise it shows an error toast and stays here.
     */
    private void stopPatrolling() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            RPF_Ahmedabad_ApiFactory.createApiService().Set_Patrolling_Status(superUserId, psId, "STOP", routeId, "", new Callback<Object>() {
                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progressHud.dismiss();
                }
                @Override
                public void success(Object object, Response response) {
                    try {
                        String status = object.toString();
                        if(status.equals("{ResponseMessage=Successfully Inserted}")) {
                            // commit writes synchronously, so isStart and IsService are already
                            // "False" when the dashboard starts.
                            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editor.putString("isStart","False");
                            editor.putString("IsService","False");
                            editor.commit();
                            TastyToast.makeText(getApplicationContext(), getString(R.string.strop_patrolling), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                            // locationService is a static field of the dashboard, so it is checked
                            // for null first.
                            if (RPF_Ahmedabad_DashboardActivity.locationService != null) RPF_Ahmedabad_DashboardActivity.locationService.removeLocationUpdates();
                            Intent pushNotificationsActivity = new Intent(RPF_Ahmedabad_Platform_Patrolling.this.getApplicationContext(), RPF_Ahmedabad_DashboardActivity.class);
                            // CLEAR_TOP reuses an existing dashboard instance and removes the
                            // activities above it; finish then closes this screen.
                            pushNotificationsActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(pushNotificationsActivity);
                            finish();
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.not_strop_patrolling), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        }
                        progressHud.dismiss();
                    } catch(Exception e) {
                        progressHud.dismiss();
                        e.printStackTrace();
                    }
                }
            });
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the request that onConnected passes to requestLocationUpdates; both intervals are in
     * milliseconds, so updates aim for every 10 s and arrive no faster than every 5 s.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        try{
            locationRequest.setInterval(10 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return locationRequest;
    }

    // Connects to the location services and asks the user to turn on the location if needed
    private void requestLocationSettings() {
        try{
            // Only the first call builds, connects and checks settings; later calls do nothing,
            // even if the user turned down the earlier prompt.
            if(googleApiClient == null) {
                // The failure listener is empty, so if the connection fails, onConnected never
                // runs and no location updates are requested.
                GoogleApiClient.Builder googleApiClientBuilder = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                    }
                });

                googleApiClient = googleApiClientBuilder.build();
                // connect returns at once; onConnected is called later, once the client is
                // connected.
                googleApiClient.connect();
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                // The settings check uses 30 * 1000 = 30000 for h here. The request actually used
                // in onConnected comes from createLocationRequest, which uses 10 * 1000 = 10000. Both use 5 * 1000 =
                // 5000 for g.
                locationRequest.setInterval(30 * 1000);
                locationRequest.setFastestInterval(5 * 1000);
                LocationSettingsRequest.Builder settingsRequestBuilder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
                // setAlwaysShow(true) shows the enable-location dialog without the option to stop
                // future dialogs.
                settingsRequestBuilder.setAlwaysShow(true);

                PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, settingsRequestBuilder.build());
                result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult result) {
                        final Status status = result.getStatus();
                        // Only RESOLUTION_REQUIRED starts a dialog; every other status code passes
                        // silently. The answer comes back with request code 1, and this class does
                        // not override onActivityResult.
                        if(status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                            try {
                                // The cast holds because activityContext is this activity.
                                status.startResolutionForResult((Activity)activityContext, 1);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs the layout set first, so onCreate calls it right after setContentView; the list and
     * button found here are used by the loaders and listeners.
     */
    void bindViews() {
        userNameView = (TextView)findViewById(R.id.txtUsername);
        categoryView = (TextView)findViewById(R.id.txtCategory);
        policeStationView = (TextView)findViewById(R.id.txtPoliceStation);
        routeView = (TextView)findViewById(R.id.txtRoute);
        societyList = (ListView)findViewById(R.id.lstSociety);
        finishRouteButton = (Button)findViewById(R.id.btnFinishRoute);
        routeSpinner = (Spinner)findViewById(R.id.sprRoute);
    }

    void deleteTempStartEndPointsIfOnline(boolean showProgressDialog) {
        ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network exists, so it is checked before the
        // availability and connection tests.
        if(netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            deleteTempStartEndPoints();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Called from onCreate, from a route selection and after a successful delete; it only starts
     * loadDutyBeats when a network is connected.
     */
    void loadDutyBeatsIfOnline(boolean isshowDailog) {

        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable()
                && netInfo.isConnected()) {
            //Calling Duty Beat API
           loadDutyBeats();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }

    }

    /**
     * Same network test as the other guards, but its offline message is a plain Toast.
     */
    void stopPatrollingIfOnline(boolean showProgressDialog) {
        ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if(netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            stopPatrolling();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Last tour step, on the end-patrolling button; when it hides it stores SVPlatformPatrolling
     * as "True", which stops onCreate from starting the tour again.
     */
    void showEndPatrollingShowcase() {
        // These layout params put the tour's end button at the bottom right of the screen; the
        // same params are used in all three steps.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.btnEndPatrolling, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("यदि आपकी आजकी पेट्रोलिंग \u0959तम हो गयी हो तो इस्पे क्लिक करना रहेगा, इस्पे क्लिक करोगे तो एक पॉपअप आएगा उसमे आपको यस करना रहेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        // The tour's end button is swapped for a custom layout.
        showcaseBuilder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent e) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("SVPlatformPatrolling", "True");
                // commit saves the flag at once, so the next onCreate of this screen sees the tour
                // as done.
                editor.commit();
            }
        });
    }

    /**
     * Second tour step, on the beat list; its v callback starts showEndPatrollingShowcase.
     */
    void showSocietyShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.lstSociety, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("यहाँ पे आपको कोनसे पॉइन्ट पे पेट्रोलिंग करना हे वो पॉइन्ट दिखेंगे आपको उस पॉइन्ट पे जा के वो पॉइन्ट पे क्लिक करना रहेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        // Overwriting the field drops the reference to the previous step's view.
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent e) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Hiding this step starts the next, so the order is user details, then beat list,
                // then end button.
                showEndPatrollingShowcase();
            }
        });
    }

    /**
     * First tour step, on the user detail block; its v callback starts showSocietyShowcase.
     */
    void showUserDetailShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The first step highlights the block of user details that bindViews fills in onCreate.
        ViewTarget target = new ViewTarget(R.id.linUserDetail, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("यहाँ पे आपको आपका नाम दिखेगा, उसके बाद आपको आज कहा ड्यूटी दी गयी है वो दिखेगा, उसके बाद आपको आज कहा पे पेट्रोलिंग करना है वो दिखेगा, उसके बाद आपको आज कोनसी मैन बीट पे पेट्रोलिंग करना है वो दिखेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent e) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Moving on happens only through this hide callback, so each step opens only after
                // the one before it closes.
                showSocietyShowcase();
            }
        });
    }

    /**
     * Activity-level tour handlers, registered through each builder, are left empty.
     */
    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent e) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    // Handles the scanned QR code of the selected duty beat
    @Override
    public void handleResult(Result rawResult) {
       // Accepts the text of the scanned code only if it equals, case for case, the chosen beat's
       // name or its ScanExtra value.
       String qrText = rawResult.getText();
        // The camera stops and the field is cleared, so onResume will not restart the scanner
        // after this screen moves on.
        barcodeScanner.stopCamera();
        barcodeScanner = null;
        // The match is exact: for a beat named "PF1" only "PF1" passes, not "pf1" or "PF1 ".
        if (qrText.toString().equals(dutyBeatName)) {
            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
            // The flag set when scanning began is cleared before leaving for attendance.
            editor.putString("isQRCode", "");
            editor.commit();
            Intent intent = new Intent(getApplicationContext(), RPF_Ahmedabad_Platform_Set_Attendance.class);
            // sending data to new activity
            intent.putExtra("DutyBeatsID", dutyBeatId);
            intent.putExtra("DutyBeats", dutyBeatName);
            intent.putExtra("DutyBeatsMeters", dutyBeatMeters);
            intent.putExtra("StepMeter", stepMeter);
            intent.putExtra("StepWalking", stepWalking);
            intent.putExtra("Status", "");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
		} else if (qrText.toString().equals(scanExtra)) {
            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
            editor.putString("isQRCode", "");
            editor.commit();
            Intent intent = new Intent(getApplicationContext(), RPF_Ahmedabad_Platform_Set_Attendance.class);
            // sending data to new activity
            intent.putExtra("DutyBeatsID", dutyBeatId);
            intent.putExtra("DutyBeats", dutyBeatName);
            intent.putExtra("DutyBeatsMeters", dutyBeatMeters);
            intent.putExtra("StepMeter", stepMeter);
            intent.putExtra("StepWalking", stepWalking);
            intent.putExtra("Status", "");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            TastyToast.makeText(this, getString(R.string.wrong_plate), TastyToast.LENGTH_LONG, TastyToast.ERROR);
            Intent intent = new Intent(getApplicationContext(), RPF_Ahmedabad_Platform_Patrolling.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; the preference below then picks the screen
        // to open instead.
        super.onBackPressed();
        Intent intent;
        // isQRCode is "True" only after the scanner opened, so a back press during a scan reopens
        // this list; when it is empty or unset, back goes to the dashboard.
        String isQRCode = getSharedPreferences("UserData", MODE_PRIVATE).getString("isQRCode","").toString();
        if(isQRCode.toString().equals("True")) {
            intent = new Intent(this, RPF_Ahmedabad_Platform_Patrolling.class);
        } else {
            intent = new Intent(this, RPF_Ahmedabad_DashboardActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_ahmedabad_platform_patrolling);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(null != toolbar ? toolbar : null);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.patrolling);
        bindViews();
        // The header text views are filled from the values saved in LoginData.
        String officerNames = getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficerNames", "").toString();
        userNameView.setText(officerNames);
        category = getSharedPreferences("LoginData",MODE_PRIVATE).getString("Category","").toString();
        categoryView.setText(category);
        String psName = getSharedPreferences("LoginData",MODE_PRIVATE).getString("PSName","").toString();
        policeStationView.setText(psName);
        String route = getSharedPreferences("LoginData",MODE_PRIVATE).getString("Route","").toString();
        routeView.setText(route);
        // These identifiers must be read before loadDutyBeatsIfOnline runs further down, since the
        // request sends them.
        psId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSID","");
        routeId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("RouteID","");
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID","");
        String categoryId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("CategoryID","");
        category = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category","");

        // isQRCode is cleared on each create, so a flag left by an earlier scan does not steer
        // back presses here.
        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
        editor.putString("isQRCode","");
        editor.commit();
        // Skip opens the skip-point screen and closes this one.
        findViewById(R.id.btnSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RPF_Ahmedabad_View_Skip_Point.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // If the GPS provider is off, ensureGpsEnabled calls requestLocationSettings to ask for location to be turned on; the
        // returned flag is not used here.
        ensureGpsEnabled();

        // The clicked position indexes all five parallel lists, which holds because the adapter is
        // built from those same lists.
        societyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen beat is stored before branching, because the scan path reads it only
                // later, in handleResult.
                dutyBeatId = dutyBeatIds.get(position);
                dutyBeatName = dutyBeatNames.get(position);
                scanExtra = scanExtras.get(position);
                dutyBeatMeters = dutyBeatMeterList.get(position);
                // A scan is needed only when QRCodePatrolling is "Yes", PlatsType is "With Plate"
                // and this beat's ScanQRCodeStatus is "Yes"; any other mix, such as "Yes" with
                // another PlatsType, opens attendance directly.
                String qrcodePatrolling = getSharedPreferences("LoginData", MODE_PRIVATE).getString("QRCodePatrolling", "").toString();
                if(qrcodePatrolling.equals("Yes")) {
                    String patrollingType = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PlatsType", "").toString();
                    if(patrollingType.equals("With Plate")) {
                        String scanStatus = scanQRCodeStatuses.get(position);
                        if(scanStatus.equals("Yes")) {
                            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            // The flag is saved before the scanner opens, so a back press during
                            // the scan returns to this list and not to the dashboard.
                            editor.putString("isQRCode","True");
                            editor.commit();
                            barcodeScanner = (new ZXingScannerView(RPF_Ahmedabad_Platform_Patrolling.this));
                            // setContentView swaps the whole layout for the scanner view, so the
                            // list and buttons are gone until the activity is recreated.
                            setContentView(barcodeScanner);
                            if(barcodeScanner == null) {
                                barcodeScanner = (new ZXingScannerView(RPF_Ahmedabad_Platform_Patrolling.this));
                                setContentView(barcodeScanner);
                            }
                            barcodeScanner.setResultHandler(RPF_Ahmedabad_Platform_Patrolling.this);
                            // From here on the scanned code is delivered to handleResult, which
                            // the line above registered.
                            barcodeScanner.startCamera(requestCode);
                        } else {
                            dutyBeatId = dutyBeatIds.get(position);
                            dutyBeatName = dutyBeatNames.get(position);
                            scanExtra = scanExtras.get(position);
                            dutyBeatMeters = dutyBeatMeterList.get(position);
                            // The attendance screen gets the chosen beat under fixed extra keys;
                            // Status is sent as an empty string on this path.
                            Intent intent = new Intent(getApplicationContext(), RPF_Ahmedabad_Platform_Set_Attendance.class);
                            // sending data to new activity
                            intent.putExtra("DutyBeatsID", dutyBeatId);
                            intent.putExtra("DutyBeats", dutyBeatName);
                            intent.putExtra("DutyBeatsMeters", dutyBeatMeters);
                            intent.putExtra("StepMeter", stepMeter);
                            intent.putExtra("StepWalking", stepWalking);
                            intent.putExtra("Status", "");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        dutyBeatId = dutyBeatIds.get(position);
                        dutyBeatName = dutyBeatNames.get(position);
                        scanExtra = scanExtras.get(position);
                        dutyBeatMeters = dutyBeatMeterList.get(position);
                        // When PlatsType is not "With Plate", no scan is asked for, even if the
                        // beat's status is "Yes".
                        Intent intent = new Intent(getApplicationContext(), RPF_Ahmedabad_Platform_Set_Attendance.class);
                        // sending data to new activity
                        intent.putExtra("DutyBeatsID", dutyBeatId);
                        intent.putExtra("DutyBeats", dutyBeatName);
                        intent.putExtra("DutyBeatsMeters", dutyBeatMeters);
                        intent.putExtra("StepMeter", stepMeter);
                        intent.putExtra("StepWalking", stepWalking);
                        intent.putExtra("Status", "");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    dutyBeatId = dutyBeatIds.get(position);
                    dutyBeatName = dutyBeatNames.get(position);
                    scanExtra = scanExtras.get(position);
                    dutyBeatMeters = dutyBeatMeterList.get(position);
                    // When QRCodePatrolling is not "Yes", each beat opens attendance directly.
                    Intent intent = new Intent(getApplicationContext(), RPF_Ahmedabad_Platform_Set_Attendance.class);
                    // sending data to new activity
                    intent.putExtra("DutyBeatsID", dutyBeatId);
                    intent.putExtra("DutyBeats", dutyBeatName);
                    intent.putExtra("DutyBeatsMeters", dutyBeatMeters);
                    intent.putExtra("StepMeter", stepMeter);
                    intent.putExtra("StepWalking", stepWalking);
                    intent.putExtra("Status", "");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });

        finishRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(RPF_Ahmedabad_Platform_Patrolling.this);
                alert.setTitle(getString(R.string.finishroutemsg));
                // The yes action sits on the negative button and no on the positive, so the button
                // slots do not match their labels.
                alert.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                        if(netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                            // The network is tested here and again inside
                            // deleteTempStartEndPointsIfOnline, so offline at either point gives
                            // the network toast.
                            deleteTempStartEndPointsIfOnline(true);
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                        dialog.dismiss();
                    }
                });
                alert.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        });

        // End patrolling asks for confirmation first, with yes again on the negative button.
        findViewById(R.id.btnEndPatrolling).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(RPF_Ahmedabad_Platform_Patrolling.this);
                alert.setTitle(getString(R.string.deboardmsg));
                alert.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                        if(netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                            // Only the yes branch reaches stopPatrolling, which closes this screen
                            // on success.
                            stopPatrollingIfOnline(true);
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                        dialog.dismiss();
                    }});
                alert.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        });

        //Calling Duty Beat API
        loadDutyBeatsIfOnline(true);

        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // routeId is replaced before the reload, so the request asks for the new route's
                // beats.
                routeId = routeIds.get(position);
                loadDutyBeatsIfOnline(true);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The tour runs on each create until SVPlatformPatrolling is "True". Only the last step,
        // showEndPatrollingShowcase, writes that value, so the tour keeps returning until it has been followed to the
        // end.
        String isShowcaseView = getSharedPreferences("UserData", MODE_PRIVATE).getString("SVPlatformPatrolling", "");
        if(!isShowcaseView.equals("True")) {
            showUserDetailShowcase();
        }
    }

    /**
     * Receives the fixes forwarded from the fused listener in onConnected; the body is empty.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow takes the same preference-based path as the back button.
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * The body is empty, so no reconnect is tried here if the connection is suspended.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Returns true when the GPS provider is off, in which case requestLocationSettings has been started. It returns
     * false when the provider is on or the check itself throws.
     */
    public boolean ensureGpsEnabled() {
        boolean gpsOff = false;
        try{
            LocationManager mlocManager;
            mlocManager = (LocationManager)getSystemService(LOCATION_SERVICE);
            // Only the GPS provider is tested, so a device with network location on but GPS off
            // still triggers the settings request.
            if(!mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                requestLocationSettings();
                gpsOff = true;
            } else {
                gpsOff = false;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return gpsOff;
    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    /**
     * Runs after the client built in requestLocationSettings connects; any exception is only logged.
     */
    @Override
    public void onConnected(Bundle bundle) {
        try {
            // The request is built again on each connection, using the intervals from
            // createLocationRequest.
            LocationRequest locationRequest = createLocationRequest();
            // 0 is PackageManager.PERMISSION_GRANTED, and either fine or coarse permission is
            // enough; without both, no updates are requested and no permission is asked for here.
            if((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    0) || (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == 0)) {
                // The activity implements the android.location listener, not the Play services
                // one, so this adapter forwards each fix to the activity's onLocationChanged.
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, new com.google.android.gms.location.LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        RPF_Ahmedabad_Platform_Patrolling.this.onLocationChanged(location);
                    }
                });
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera restarts only while the scanner view is active, for example when the app
        // returns from the background mid-scan.
        if (barcodeScanner != null) {
            barcodeScanner.setResultHandler(this);
            barcodeScanner.startCamera(requestCode);
        }
    }

    @Override
    protected void onPause() {
        // The camera is released before super.onPause so another app can open it while this one is
        // in the background.
        if (barcodeScanner != null) {
            barcodeScanner.stopCamera();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The client exists only if requestLocationSettings ran, so it is null when GPS was
        // already on at creation.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

}
