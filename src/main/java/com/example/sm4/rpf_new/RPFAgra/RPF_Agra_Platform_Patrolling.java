/*
 * Shows the officer's patrol points (duty beats) for the current route and sends the officer to
 * the attendance screen for a chosen point, sometimes after scanning that point's QR code.
 * onCreate reads identity and route values from the "LoginData" preferences, prompts to enable GPS
 * and loads beats from the server into five parallel lists that the list click handler indexes by
 * row position. The chosen beat's values are copied into fields so that handleResult can check the
 * scanned text and pass them on. "UserData" preferences hold shared flags: "isQRCode" marks an
 * open scanner for onBackPressed, "isStart" is cleared on stop, and "SVPlatformPatrolling" records
 * that the chained tutorial was finished.
 */
package com.example.sm4.rpf_new.RPFAgra;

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
import android.view.ViewGroup;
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
import com.example.sm4.rpf_new.RPFAgra.adapter.PlatformListAdapter;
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

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the Play services connection callbacks, the platform LocationListener, the scanner
 * result handler and the showcase listener; only onConnected and handleResult do any work, and the
 * remaining location, connection and showcase callbacks have empty bodies.
 */
public class RPF_Agra_Platform_Patrolling extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, LocationListener, ZXingScannerView.ResultHandler, OnShowcaseEventListener {

    /**
     * Passed to startCamera when a scan begins; nothing in this class assigns it, so it keeps the
     * int default of 0.
     */
    private static int cameraId;
    /**
     * Kept as a Context field so the location settings callback can cast it back to Activity for
     * startResolutionForResult.
     */
    final Context context = this;
    Toolbar toolbar;
    TextView usernameText, categoryText, policeStationText, routeText;
    ListView societyList;
    Button finishRouteButton;
    Spinner routeSpinner;
    KProgressHUD progressHud;
    /**
     * dutyBeatsIds, dutyBeatsNames, meters and scanQrCodeStatuses are filled in the same loop, one
     * entry per server row, so index i refers to the same beat in each list; routeIds is read by
     * position in the spinner listener.
     */
    ArrayList<String> routeIds = new ArrayList<>(), dutyBeatsIds = new ArrayList<>(), dutyBeatsNames = new ArrayList<>(), meters = new ArrayList<>(), scanQrCodeStatuses = new ArrayList<>();
    /**
     * Fifth parallel list; each entry is the second text that handleResult accepts for that beat
     * besides its name.
     */
    ArrayList<String> scanExtras = new ArrayList<>();
    /**
     * The dutyBeats fields and scanExtra hold the tapped row's values between the click and the
     * scan result; they stay empty strings until a row is tapped, and stepMeter is forwarded as
     * the empty string it starts with.
     */
    String policeStationId = "", superUserId = "", category = "", routeId = "", stepMeter = "", dutyBeatsId = "", dutyBeatsName = "", dutyBeatsMeters = "", scanExtra = "";
    /**
     * Forwarded unchanged as an int extra (0 here) to the attendance screen.
     */
    int stepWalking = 0;
    /**
     * Each tutorial method overwrites this with the overlay it just built, so it refers only to
     * the most recent step.
     */
    ShowcaseView showcaseView;
    /**
     * Built lazily in requestLocationSettings and null until then, which is why onDestroy checks
     * it before disconnecting.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Non-null only while the camera view is the content view; handleResult and onDestroy stop the
     * camera and then null the field.
     */
    private ZXingScannerView qrScanner;
    /**
     * Adapts the Play services listener type to the platform onLocationChanged, so fused and
     * platform updates both go to one method.
     */
    private final com.google.android.gms.location.LocationListener fusedLocationListener = new com.google.android.gms.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            RPF_Agra_Platform_Patrolling.this.onLocationChanged(location);
        }
    };

    /**
     * Asks the server to delete the stored temporary start and end point for superUserId behind a
     * non-cancellable progress HUD. Success is recognised only when the parsed response prints
     * exactly as the expected single-entry map, so any other wording or extra field shows the "not
     * deleted" toast. On success the beat list is reloaded.
     */
    private void deleteTempStartEndPoint() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            RPF_Agra_RetrofitClient.createApiService().DeleteTempStartEndPointPatrolling(superUserId, new Callback<Object>() {
                @Override
                public void success(final Object responses, Response response) {
                    try {

                        // Retrofit parses the body into a map, and the comparison is made against
                        // that map's toString, for example "{ResponseMessage=Successfully
                        // Deleted}".
                        if (responses.toString().equals("{ResponseMessage=Successfully Deleted}")) {

                            TastyToast.makeText(RPF_Agra_Platform_Patrolling.this, getString(R.string.deleted), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                            progressHud.dismiss();
                            // Reloads so the list and the finish button reflect the server state;
                            // this checks connectivity again and creates a fresh HUD.
                            loadDutyBeatsIfOnline(true);
                            // Returning here avoids reaching the shared dismiss below a second
                            // time.
                            return;
                        } else {
                            TastyToast.makeText(RPF_Agra_Platform_Patrolling.this, getString(R.string.notdeleted), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                            progressHud.dismiss();
                        }

                        progressHud.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progressHud.dismiss();
                    TastyToast.makeText(RPF_Agra_Platform_Patrolling.this, getString(R.string.notdeleted), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Loads the beats for routeId and category and rebuilds the list. The lists and the list view
     * are emptied before the request, so a failed call leaves both empty.
     */
    private void loadDutyBeats() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            dutyBeatsIds.clear();
            dutyBeatsNames.clear();
            meters.clear();
            scanQrCodeStatuses.clear();
            scanExtras.clear();
            // Setting an adapter over the just-cleared lists empties the visible list right away
            // while the request is in flight.
            societyList.setAdapter(new PlatformListAdapter(RPF_Agra_Platform_Patrolling.this, dutyBeatsIds, dutyBeatsNames));

            RPF_Agra_RetrofitClient.createApiService().GetCurrentDutyBeats_New(superUserId, routeId, "", category, new Callback<Object>() {
                @Override
                public void success(final Object responses, Response response) {
                    try {

                        // This exact reply means no beats are left on the route, so the
                        // finish-route button is shown; any other reply hides it and is parsed as
                        // a table.
                        if (responses.toString().equals("{ResponseMessage=Data Not Found}")) {
                            finishRouteButton.setVisibility(View.VISIBLE);
                            TastyToast.makeText(RPF_Agra_Platform_Patrolling.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        } else {
                            finishRouteButton.setVisibility(View.GONE);
                            // The reply is expected to be a map with a "Table" key holding a list
                            // of row maps; a different shape throws ClassCastException or
                            // NullPointerException, which the catch below handles by dismissing
                            // the HUD.
                            List<Object> users = (List<Object>) ((LinkedTreeMap) responses).get("Table");

                            for (int i = 0; i < users.size(); i++) {
                                LinkedTreeMap<String, Object> user = (LinkedTreeMap) users.get(i);
                                // Gson reads JSON numbers as Double, so an ID sent as 12 prints as
                                // "12.0"; splitting on the literal dot keeps "12", and a value
                                // with no dot is kept whole.
                                dutyBeatsIds.add(String.valueOf(user.get("DutyBeatsID")).split("\\.")[0].toString());
                                // String.valueOf turns a missing key into the text "null" rather
                                // than a null entry, so list lengths stay equal.
                                dutyBeatsNames.add(String.valueOf(user.get("DutyBeatsName")));
                                meters.add(String.valueOf(user.get("Meters")));
                                scanQrCodeStatuses.add(String.valueOf(user.get("ScanQRCodeStatus")));
                                scanExtras.add(String.valueOf(user.get("ScanExtra")));
                            }
                            // A new adapter is built only after every row has been added, so the
                            // list refreshes once.
                            societyList.setAdapter(new PlatformListAdapter(RPF_Agra_Platform_Patrolling.this, dutyBeatsIds, dutyBeatsNames));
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
                    TastyToast.makeText(RPF_Agra_Platform_Patrolling.this, getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Posts a STOP status for the user, police station and route. When the exact success text
     * comes back, "isStart" is set to the text "False" and the dashboard is opened; any other
     * reply or a network failure only shows an error toast and leaves the screen open.
     */
    private void stopPatrolling() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            RPF_Agra_RetrofitClient.createApiService().Set_Patrolling_Status(superUserId, policeStationId, "STOP", routeId, "", new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        if (o.toString().equals("{ResponseMessage=Successfully Inserted}")) {
                            SharedPreferences userData = getSharedPreferences("UserData", MODE_PRIVATE);
                            SharedPreferences.Editor editor = userData.edit();
                            editor.putString("isStart", "False");
                            // commit writes synchronously, so the value is saved before the
                            // dashboard starts and reads it.
                            editor.commit();

                            Intent i = new Intent(getApplicationContext(), RPF_Agra_DashboardActivity.class);
                            // With CLEAR_TOP, if the dashboard is already in the task, the
                            // activities above it, including this one, are finished.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);

                            TastyToast.makeText(getApplicationContext(), getString(R.string.strop_patrolling), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        } else {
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
                    TastyToast.makeText(getApplicationContext(), getString(R.string.not_strop_patrolling), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the request that onConnected uses for live updates; its intervals differ from the 30
     * second request that requestLocationSettings uses only for the settings check.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        try {
            // Update interval: 10 seconds
            locationRequest.setInterval(10000);

            // Fastest update interval: 5 seconds
            locationRequest.setFastestInterval(5000);

            // High accuracy priority
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return locationRequest;
    }

    /**
     * Runs only while googleApiClient is null, so after the first call later calls do nothing. It
     * builds and connects the client, whose onConnected then starts fused updates, and asks the
     * settings API whether a high-accuracy request can be met. When the user can change settings
     * to satisfy it, the system dialog opens with request code 1.
     */
    private void requestLocationSettings() {
        try {
            if (googleApiClient == null) {
                GoogleApiClient.Builder googleApiBuilder = new GoogleApiClient.Builder(this);
                googleApiBuilder.addApi(LocationServices.API);
                googleApiBuilder.addConnectionCallbacks(this);
                // Connection failures are ignored, so if the client cannot connect, onConnected
                // never runs and no updates are requested.
                googleApiBuilder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult arg0) {
                    }
                });
                googleApiClient = googleApiBuilder.build();
                // connect returns at once; the connection completes later and is reported through
                // onConnected.
                googleApiClient.connect();
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                // This request exists only to be checked against the device settings; it is never
                // used for updates.
                locationRequest.setInterval(30 * 1000);
                locationRequest.setFastestInterval(5000);

                final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
                builder.addLocationRequest(locationRequest);
                builder.setAlwaysShow(true);

                LocationServices.SettingsApi
                        .checkLocationSettings(googleApiClient,
                                builder.build())
                        .setResultCallback(new ResultCallback<LocationSettingsResult>() {

                    @Override
                    public void onResult(LocationSettingsResult locationSettingsResult) {
                        final Status status = locationSettingsResult.getStatus();

                        // Ask the user to turn on location when the settings can be resolved
                        if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                            try {

                                // The cast works because context is this activity.
                                status.startResolutionForResult((Activity) context, 1);

                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must run after setContentView; before that, findViewById returns null and later uses of
     * these fields would throw.
     */
    void bindViews()
    {
        usernameText = findViewById(R.id.txtUsername);
        categoryText = findViewById(R.id.txtCategory);
        policeStationText = findViewById(R.id.txtPoliceStation);
        routeText = findViewById(R.id.txtRoute);
        societyList = findViewById(R.id.lstSociety);
        finishRouteButton = findViewById(R.id.btnFinishRoute);
        routeSpinner = findViewById(R.id.sprRoute);
    }

    /**
     * Each IfOnline wrapper calls its network method only when an active network exists and
     * reports itself as both available and connected; otherwise it shows the network error toast
     * and sends nothing.
     */
    void deleteTempStartEndPointIfOnline(boolean isOnline){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            deleteTempStartEndPoint();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    void loadDutyBeatsIfOnline(boolean isOnline){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            loadDutyBeats();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    void stopPatrollingIfOnline(boolean isOnline){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            stopPatrolling();
        } else {
            // Uses a plain Toast, unlike the TastyToast used by the other two wrappers.
            Toast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    /**
     * Last of three chained overlays (user details, then the beat list, then this one), pointing
     * at the end-patrolling button. When this overlay has finished hiding, "SVPlatformPatrolling"
     * is saved as "True" so onCreate skips the tutorial next time.
     */
    void showEndPatrollingTutorial(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Both rules place the overlay's end button at the bottom right.
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.btnEndPatrolling, this);
        ShowcaseView.Builder showCaseBuilder = new ShowcaseView.Builder(this);
        showCaseBuilder.withMaterialShowcase();
        showCaseBuilder.setTarget(viewTarget);
        showCaseBuilder.setContentText("यदि आपकी आजकी पेट्रोलिंग \u0959तम हो गयी हो तो इस्पे क्लिक करना रहेगा, इस्पे क्लिक करोगे तो एक पॉपअप आएगा उसमे आपको यस करना रहेगा|");
        showCaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showCaseBuilder.setShowcaseEventListener(this);
        // The default end button is replaced by the app's own layout, and all three steps use the
        // same layout.
        showCaseBuilder.replaceEndButton(R.layout.rpf_agra_view_custom_button);

        showcaseView = showCaseBuilder.build();
        showcaseView.setButtonPosition(lps);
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
                // The flag is written only when this last step closes, so leaving during an
                // earlier step shows the whole tutorial again on the next visit.
                SharedPreferences userData = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = userData.edit();
                editor.putString("SVPlatformPatrolling", "True");
                editor.commit();
            }
        });
    }

    /**
     * Second tutorial step, pointing at the beat list; hiding it opens the end-patrolling step.
     */
    void showSocietyTutorial(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.lstSociety, this);
        ShowcaseView.Builder showCaseBuilder = new ShowcaseView.Builder(this);
        showCaseBuilder.withMaterialShowcase();
        showCaseBuilder.setTarget(viewTarget);
        showCaseBuilder.setContentText("यहाँ पे आपको कोनसे पॉइन्ट पे पेट्रोलिंग करना हे वो पॉइन्ट दिखेंगे आपको उस पॉइन्ट पे जा के वो पॉइन्ट पे क्लिक करना रहेगा|");
        showCaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showCaseBuilder.setShowcaseEventListener(this);
        showCaseBuilder.replaceEndButton(R.layout.rpf_agra_view_custom_button);

        showcaseView = showCaseBuilder.build();
        showcaseView.setButtonPosition(lps);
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
                showEndPatrollingTutorial();
            }
        });
    }

    /**
     * First tutorial step, started from onCreate, pointing at the user detail block; hiding it
     * opens the beat list step.
     */
    void showUserDetailTutorial(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.linUserDetail, this);
        ShowcaseView.Builder showCaseBuilder = new ShowcaseView.Builder(this);
        showCaseBuilder.withMaterialShowcase();
        showCaseBuilder.setTarget(viewTarget);
        showCaseBuilder.setContentText("यहाँ पे आपको आपका नाम दिखेगा, उसके बाद आपको आज कहा ड्यूटी दी गयी है वो दिखेगा, उसके बाद आपको आज कहा पे पेट्रोलिंग करना है वो दिखेगा, उसके बाद आपको आज कोनसी मैन बीट पे पेट्रोलिंग करना है वो दिखेगा|");
        showCaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showCaseBuilder.setShowcaseEventListener(this);
        showCaseBuilder.replaceEndButton(R.layout.rpf_agra_view_custom_button);

        showcaseView = showCaseBuilder.build();
        showcaseView.setButtonPosition(lps);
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
                showSocietyTutorial();
            }
        });
    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void handleResult(Result rawResult) {

        String barcodeQRCodeText = rawResult.getText();
        qrScanner.stopCamera();
        // Nulling the field stops onDestroy from stopping the camera a second time.
        qrScanner = null;

        Intent intent;

        if (barcodeQRCodeText.toString().equals(dutyBeatsName)) {
            SharedPreferences userData = getSharedPreferences("UserData", MODE_PRIVATE);
            SharedPreferences.Editor editor = userData.edit();
            // Clearing the flag means a later back press from here goes to the dashboard rather
            // than reopening this screen.
            editor.putString("isQRCode", "");
            editor.commit();

            intent = new Intent(getApplicationContext(), RPF_Agra_Platform_Set_Attendance.class);
        } else if (barcodeQRCodeText.toString().equals(scanExtra)) {
            SharedPreferences userData = getSharedPreferences("UserData", MODE_PRIVATE);
            SharedPreferences.Editor editor = userData.edit();
            editor.putString("isQRCode", "");
            editor.commit();

            intent = new Intent(getApplicationContext(), RPF_Agra_Platform_Set_Attendance.class);
        } else {
            TastyToast.makeText(this, getString(R.string.wrong_plate), TastyToast.LENGTH_LONG, TastyToast.ERROR);
            // The scanner replaced the layout through setContentView, so this screen is relaunched
            // to bring back the list and its buttons.
            intent = new Intent(getApplicationContext(), RPF_Agra_Platform_Patrolling.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        // Uses the same extra keys as the list click handler, so the attendance screen receives
        // the same data whether or not a scan happened.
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent;
        SharedPreferences userData = getSharedPreferences("UserData", MODE_PRIVATE);
        String data = userData.getString("isQRCode", "");
        if (data.toString().equals("True")) { intent = new Intent(this, RPF_Agra_Platform_Patrolling.class); }
        else { intent = new Intent(this, RPF_Agra_DashboardActivity.class); }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_agra_platform_patrolling);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.patrolling);

        bindViews();

        // Missing keys give empty text rather than null.
        usernameText.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficerNames", "").toString());
        categoryText.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "").toString());
        policeStationText.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSName", "").toString());
        routeText.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("Route", "").toString());

        policeStationId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSID", "");
        routeId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("RouteID", "");
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "");
        String categoryID = getSharedPreferences("LoginData", MODE_PRIVATE).getString("CategoryID", "");
        category = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "");

        SharedPreferences userData = getSharedPreferences("UserData", MODE_PRIVATE);
        SharedPreferences.Editor editor = userData.edit();
        // Resets any "True" left by an earlier scan so that onBackPressed on this fresh screen
        // goes to the dashboard.
        editor.putString("isQRCode", "");
        editor.commit();

        findViewById(R.id.btnSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), RPF_Agra_View_Skip_Point.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });

        // The boolean result is ignored; the Play services client, and with it fused updates, is
        // created only when the GPS provider is off at this point.
        ensureGpsEnabled();

        societyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes all five parallel lists, which loadDutyBeats keeps the same
                // length.
                dutyBeatsId = dutyBeatsIds.get(position);
                dutyBeatsName = dutyBeatsNames.get(position);
                scanExtra = scanExtras.get(position);
                dutyBeatsMeters = meters.get(position);

                // Checking user for QR Code Patrolling
                Intent i;
                String QRCodePatrolling = getSharedPreferences("LoginData", MODE_PRIVATE).getString("QRCodePatrolling", "").toString();
                // Scanning is required only when all three are "Yes", "With Plate" and the row's
                // ScanQRCodeStatus "Yes"; for example, a "With Plate" user tapping a row whose
                // status is "No" goes straight to attendance.
                if (QRCodePatrolling.toString().equals("Yes")) {
                    String PlateType = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PlatsType", "").toString();
                    if (PlateType.toString().equals("With Plate")) {

                        String scanQrCodeStatus = scanQrCodeStatuses.get(position);
                        if (scanQrCodeStatus.equals("Yes")) {
                            SharedPreferences userData = getSharedPreferences("UserData", MODE_PRIVATE);
                            SharedPreferences.Editor editor = userData.edit();
                            // Marks the scanner as open so that a back press during scanning
                            // relaunches this screen instead of going to the dashboard.
                            editor.putString("isQRCode", "True");
                            editor.commit();

                            qrScanner = new ZXingScannerView(RPF_Agra_Platform_Patrolling.this);
                            // Replaces the whole layout with the camera view; the list and buttons
                            // return only when this activity is started again.
                            setContentView(qrScanner);
                            if (qrScanner == null) {
                                qrScanner = new ZXingScannerView(RPF_Agra_Platform_Patrolling.this);
                                setContentView(qrScanner);
                            }
                            qrScanner.setResultHandler(RPF_Agra_Platform_Patrolling.this);
                            qrScanner.startCamera(cameraId);
                            // Returning leaves the attendance launch to handleResult once a code
                            // is read.
                            return;

                        } else {
                            dutyBeatsId = dutyBeatsIds.get(position);
                            dutyBeatsName = dutyBeatsNames.get(position);
                            scanExtra = scanExtras.get(position);
                            dutyBeatsMeters = meters.get(position);
                            i = new Intent(getApplicationContext(), RPF_Agra_Platform_Set_Attendance.class);
                        }

                    } else {
                        dutyBeatsId = dutyBeatsIds.get(position);
                        dutyBeatsName = dutyBeatsNames.get(position);
                        scanExtra = scanExtras.get(position);
                        dutyBeatsMeters = meters.get(position);
                        i = new Intent(getApplicationContext(), RPF_Agra_Platform_Set_Attendance.class);
                    }

                } else {
                    dutyBeatsId = dutyBeatsIds.get(position);
                    dutyBeatsName = dutyBeatsNames.get(position);
                    scanExtra = scanExtras.get(position);
                    dutyBeatsMeters = meters.get(position);
                    i = new Intent(getApplicationContext(), RPF_Agra_Platform_Set_Attendance.class);
                }

                // Beat values come from the row just tapped; StepMeter and StepWalking carry the
                // fields' initial values.
                i.putExtra("DutyBeatsID", dutyBeatsId);
                i.putExtra("DutyBeats", dutyBeatsName);
                i.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                i.putExtra("StepMeter", stepMeter);
                i.putExtra("StepWalking", stepWalking);
                i.putExtra("Status", "");
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });

        finishRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertadd = new AlertDialog.Builder(RPF_Agra_Platform_Patrolling.this);
                alertadd.setTitle(getString(R.string.finishroutemsg));
                // The "yes" label sits on the negative button and starts the delete; the "no"
                // label on the positive button only closes the dialog.
                alertadd.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int sumthin) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo netInfo = cm.getActiveNetworkInfo();
                        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                            // On success the delete reloads the beat list through
                            // deleteTempStartEndPoint.
                            deleteTempStartEndPointIfOnline(true);
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }

                        dlg.dismiss();
                    }
                });

                alertadd.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int sumthin) {
                        dlg.dismiss();
                    }
                });
                alertadd.show();
            }
        });

        findViewById(R.id.btnEndPatrolling).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertadd = new AlertDialog.Builder(RPF_Agra_Platform_Patrolling.this);
                alertadd.setTitle(getString(R.string.deboardmsg));
                // As with finish route, "yes" is the negative button; confirming sends the STOP
                // status, which opens the dashboard on success.
                alertadd.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int sumthin) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo netInfo = cm.getActiveNetworkInfo();
                        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                            stopPatrollingIfOnline(true);
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }

                        dlg.dismiss();
                    }
                });

                alertadd.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int sumthin) {
                        dlg.dismiss();
                    }
                });
                alertadd.show();
            }
        });

        // The first load uses routeId as read from "LoginData"; the spinner can replace it later.
        loadDutyBeatsIfOnline(true);


        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes routeIds, and the beats are then reloaded for the
                // new route.
                routeId = routeIds.get(position);
                loadDutyBeatsIfOnline(true);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // The tutorial runs only until its last step has once been dismissed and saved "True".
        String value = userData.getString("SVPlatformPatrolling", "");
        if (!value.equals("True")) {
            showUserDetailTutorial();
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    protected void onDestroy() {
        if (qrScanner != null) {
            qrScanner.stopCamera();
            qrScanner = null;
        }
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it follows the same "isQRCode"
        // redirect.
        if (item.getItemId() == android.R.id.home) {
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

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Returns true when the GPS provider is off and the settings check has been started, and false
     * when GPS is already on or the check throws. For example, with GPS disabled on first launch,
     * the system dialog is offered and true is returned.
     */
    public boolean ensureGpsEnabled() {
        try {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                requestLocationSettings();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            LocationRequest locationRequest = createLocationRequest();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, fusedLocationListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
