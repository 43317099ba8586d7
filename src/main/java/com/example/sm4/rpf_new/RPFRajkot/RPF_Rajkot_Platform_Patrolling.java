/*
 * Runs the patrolling screen: it shows the officer's details from the "LoginData" preferences,
 * fetches the route's pending duty-beat points from the server into five parallel lists, and opens
 * the attendance screen for a tapped point, first asking for a QR scan when the login and row
 * settings require one. The "isQRCode" value in the "UserData" preferences records whether the
 * scanner is showing, and the back handler reads it to choose between reopening this screen and
 * returning to the dashboard. Two buttons, each behind a confirm dialog, either delete the
 * temporary points and reload, or post a STOP status and leave. On first use a three-step tutorial
 * runs, and its last step stores a flag so it does not run again.
 */
package com.example.sm4.rpf_new.RPFRajkot;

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
import android.hardware.Camera;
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

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.zxing.Result;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFRajkot.adapter.PlatformListAdapter;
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
 * The activity is the scanner's result handler through handleResult and the location client's
 * connection callback through onConnected. Most of the location listener and showcase listener
 * methods have empty bodies.
 */
public class RPF_Rajkot_Platform_Patrolling extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks, LocationListener, ZXingScannerView.ResultHandler, OnShowcaseEventListener {

    Toolbar toolbar;
    TextView usernameText, policeStationText, categoryText, routeText;
    Button finishRouteButton;
    ListView societyList;
    KProgressHUD progressHud;
    /**
     * Kept so the location settings callback can cast it to Activity when it starts the system
     * resolution dialog.
     */
    final Context context = this;

    /**
     * dutyBeatsId, dutyBeatsName, dutyBeatsMeters and scanExtra hold the values of the row tapped
     * last. handleResult compares the scanned text with dutyBeatsName and scanExtra. Both
     * item-click and handleResult send stepMeter and stepWalking to the attendance screen as
     * extras.
     */
    String policeStationId = "", superUserId = "", category = "", routeId = "", stepMeter = "",
            dutyBeatsId = "", dutyBeatsName = "", dutyBeatsMeters = "", scanExtra = "";
    /**
     * Parallel lists: index i of each list describes the same server row. loadDutyBeats fills them
     * together and the item-click handler reads them by list position. Only the id and name lists
     * are given to the adapter.
     */
    ArrayList<String> dutyBeatIdList = new ArrayList<>(), dutyBeatNameList = new ArrayList<>(), metersList = new ArrayList<>(), scanQrCodeStatusList = new ArrayList<>(), scanExtraList = new ArrayList<>();
    int stepWalking = 0;
    /**
     * Built once, when requestLocationSettings finds it null, and disconnected in onDestroy.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Static, so every instance starts the back camera.
     */
    private static int scannerCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Non-null only while a scan is in progress. onResume and onPause test it before restarting or
     * stopping the camera, and handleResult sets it back to null.
     */
    private ZXingScannerView scannerView;
    /**
     * Read by spinner position when a route is selected. It must have at least as many entries as
     * the spinner has items.
     */
    ArrayList<String> routeIds = new ArrayList<String>();
    Spinner routeSpinner;
    /**
     * Holds the tutorial step built last. Each show*Tutorial method overwrites it.
     */
    ShowcaseView showcaseView;

    /**
     * Deletes the user's temporary start and end points with superUserId, then reloads the list.
     * Only a response whose text matches exactly counts as deleted. A matching response triggers a
     * fresh load, which shows an empty list or the finish-route button again.
     */
    private void deleteTempPoints() {
        try {
            // The HUD cannot be cancelled, so the screen stays blocked until a callback dismisses
            // it.
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            RPFRajkotApiClient.createApi().DeleteTempStartEndPointPatrolling(superUserId, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // The body arrives as a Gson map, and its toString has the form
                        // "{key=value}". Any extra key or different wording makes this comparison
                        // false and takes the not-deleted branch.
                        if (o.toString().equals("{ResponseMessage=Successfully Deleted}")) {
                            TastyToast.makeText(RPF_Rajkot_Platform_Patrolling.this, getString(R.string.deleted), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                            // The HUD is dismissed before the reload, because loadDutyBeats builds
                            // a new HUD and stores it in the same field. The return then skips the
                            // dismiss call that follows the if-else.
                            progressHud.dismiss();
                            checkNetworkAndLoadDutyBeats(true);
                            return;
                        } else {
                            TastyToast.makeText(RPF_Rajkot_Platform_Patrolling.this, getString(R.string.notdeleted), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                            progressHud.dismiss();
                        }
                        progressHud.dismiss();
                    } catch (Exception e) {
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
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Fetches the current duty beats for superUserId, routeId and category; the third argument is
     * an empty string. The lists are cleared and an empty adapter is attached before the request,
     * so old rows cannot be tapped while it runs.
     */
    private void loadDutyBeats() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            dutyBeatIdList.clear();
            dutyBeatNameList.clear();
            metersList.clear();
            scanQrCodeStatusList.clear();
            scanExtraList.clear();
            societyList.setAdapter(new PlatformListAdapter(RPF_Rajkot_Platform_Patrolling.this, dutyBeatIdList, dutyBeatNameList));
            RPFRajkotApiClient.createApi().GetCurrentDutyBeats_New(superUserId, routeId, "", category, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // When no points are left, the server's not-found reply makes the
                        // finish-route button appear so the route can be closed. The button is
                        // hidden again whenever rows come back.
                        if (o.toString().equals("{ResponseMessage=Data Not Found}")) {
                            finishRouteButton.setVisibility(View.VISIBLE);
                            TastyToast.makeText(RPF_Rajkot_Platform_Patrolling.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        } else {
                            finishRouteButton.setVisibility(View.GONE);
                            // A reply that is not not-found must be a map whose "Table" entry is a
                            // list of row maps. A different shape throws inside the try, and the
                            // catch only dismisses the HUD, leaving the lists holding whatever
                            // rows were added before the error.
                            List<LinkedTreeMap<String, Object>> ltmDetail = (List<LinkedTreeMap<String, Object>>) ((LinkedTreeMap) o).get("Table");
                            for (int i = 0; i < ltmDetail.size(); i++) {
                                LinkedTreeMap<String, Object> record = ltmDetail.get(i);
                                // Gson reads JSON numbers as Double, so an id of 42 turns into
                                // "42.0". Splitting on the dot and taking part 0 gives "42".
                                dutyBeatIdList.add(String.valueOf(record.get("DutyBeatsID")).split("\\.")[0].toString());
                                // String.valueOf turns a missing key into the text "null", so a
                                // row without a field still fills every list and keeps the lists
                                // the same length.
                                dutyBeatNameList.add(String.valueOf(record.get("DutyBeatsName")));
                                metersList.add(String.valueOf(record.get("Meters")));
                                scanQrCodeStatusList.add(String.valueOf(record.get("ScanQRCodeStatus")));
                                scanExtraList.add(String.valueOf(record.get("ScanExtra")));
                            }
                            // A new adapter is attached because the earlier one was created while
                            // the lists were empty.
                            societyList.setAdapter(new PlatformListAdapter(RPF_Rajkot_Platform_Patrolling.this, dutyBeatIdList, dutyBeatNameList));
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
                    // On failure the adapter is attached again over the cleared lists, so the list
                    // shows empty instead of stale rows.
                    societyList.setAdapter(new PlatformListAdapter(RPF_Rajkot_Platform_Patrolling.this, dutyBeatIdList, dutyBeatNameList));
                    TastyToast.makeText(RPF_Rajkot_Platform_Patrolling.this, getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Posts a STOP status for superUserId, policeStationId and routeId with an empty final
     * argument. On the exact inserted reply it stores isStart as "False" and opens the dashboard
     * with CLEAR_TOP. Any other reply only shows an error toast and the user stays on this screen.
     */
    private void stopPatrolling() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            RPFRajkotApiClient.createApi().Set_Patrolling_Status(superUserId, policeStationId, "STOP", routeId, "", new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        if (o.toString().equals("{ResponseMessage=Successfully Inserted}")) {
                            SharedPreferences.Editor editor1 = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                            editor1.putString("isStart", "False");
                            // commit writes the value synchronously, so the flag is saved before
                            // the dashboard starts and reads it.
                            editor1.commit();
                            Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_DashboardActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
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
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Update request used by onConnected: every 10 s, at most every 5 s, high accuracy.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest playLocationRequest = new LocationRequest();
        try {
            playLocationRequest.setInterval(10000);
            playLocationRequest.setFastestInterval(5000);
            playLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playLocationRequest;
    }

    /**
     * When the client does not exist yet, builds and connects it, then asks the settings API
     * whether high-accuracy location with a 30 s interval is available. Only RESOLUTION_REQUIRED
     * gets an action, the system dialog; every other status is ignored. Once the client exists,
     * later calls do nothing.
     */
    private void requestLocationSettings() {
        try {
            if (googleApiClient == null) {
                GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
                builder.addApi(LocationServices.API);
                builder.addConnectionCallbacks(this);
                builder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                    }
                });
                googleApiClient = builder.build();
                // Connecting is asynchronous; when it completes, onConnected runs and asks for
                // location updates.
                googleApiClient.connect();

                final LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(30000);
                locationRequest.setFastestInterval(5000);

                LocationSettingsRequest.Builder builder1 = new LocationSettingsRequest.Builder();
                builder1.addLocationRequest(locationRequest);
                // Asks for the settings dialog to be shown without the choice to never ask again.
                builder1.setAlwaysShow(true);
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder1.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult locationSettingsResult) {
                        final Status status = locationSettingsResult.getStatus();
                        switch (status.getStatusCode()) {
                            // 6: the user has to resolve the location settings
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    // Request code 1 identifies this dialog in the activity
                                    // result.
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
     * Must run after setContentView, or every lookup returns null and the later setText and
     * listener calls throw.
     */
    void bindViews() {
        this.usernameText = (TextView) findViewById(R.id.txtUsername);
        this.categoryText = (TextView) findViewById(R.id.txtCategory);
        this.policeStationText = (TextView) findViewById(R.id.txtPoliceStation);
        this.routeText = (TextView) findViewById(R.id.txtRoute);
        this.societyList = (ListView) findViewById(R.id.lstSociety);
        this.finishRouteButton = (Button) findViewById(R.id.btnFinishRoute);
        this.routeSpinner = (Spinner) findViewById(R.id.sprRoute);
    }

    /**
     * The network test used by all three checkNetwork methods: an active network must exist and be
     * both available and connected before the request is sent. Otherwise only a toast is shown.
     */
    void checkNetworkAndDeleteTempPoints(boolean isCallBack) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            deleteTempPoints();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    void checkNetworkAndLoadDutyBeats(boolean isCallBack) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            loadDutyBeats();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    void checkNetworkAndStopPatrolling(boolean isCallBack) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            stopPatrolling();
        } else {
            // Uses a plain Toast, unlike the other two checks, which use TastyToast.
            Toast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The activity's own showcase callbacks are empty. Each tutorial step registers the activity
     * first, then sets an anonymous listener after build, and that later listener takes its place.
     */
    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent e) {

    }

    /**
     * Last tutorial step, pointing at the end-patrolling button. When it is hidden, it stores
     * SVPlatformPatrolling as "True", and onCreate checks that value so the tutorial does not
     * start again.
     */
    void showEndPatrollingTutorial() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the step's closing button at the bottom right of the parent.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.btnEndPatrolling, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("यदि आपकी आजकी पेट्रोलिंग \u0959तम हो गयी हो तो इस्पे क्लिक करना रहेगा, इस्पे क्लिक करोगे तो एक पॉपअप आएगा उसमे आपको यस करना रहेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        // Uses a custom layout for the closing button in place of the library's default.
        showcaseBuilder.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(layoutParams);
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
                SharedPreferences.Editor editor2 = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                editor2.putString("SVPlatformPatrolling", "True");
                editor2.commit();
            }
        });
    }

    /**
     * Second tutorial step, pointing at the points list. Hiding it starts the end-patrolling step.
     */
    void showSocietyTutorial() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.lstSociety, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("यहाँ पे आपको कोनसे पॉइन्ट पे पेट्रोलिंग करना हे वो पॉइन्ट दिखेंगे आपको उस पॉइन्ट पे जा के वो पॉइन्ट पे क्लिक करना रहेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(layoutParams);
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
                showEndPatrollingTutorial();
            }
        });
    }

    /**
     * First tutorial step, pointing at the user-detail area. Hiding it starts the points-list
     * step, so the three steps always run in this order.
     */
    void showUserDetailTutorial() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.linUserDetail, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("यहाँ पे आपको आपका नाम दिखेगा, उसके बाद आपको आज कहा ड्यूटी दी गयी है वो दिखेगा, उसके बाद आपको आज कहा पे पेट्रोलिंग करना है वो दिखेगा, उसके बाद आपको आज कोनसी मैन बीट पे पेट्रोलिंग करना है वो दिखेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(layoutParams);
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
                showSocietyTutorial();
            }
        });
    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    /**
     * Handles a decoded QR code. The scan is accepted when the text equals the tapped row's name
     * or, failing that, its ScanExtra value. For example, with name "P1" and extra "E1", scanning
     * "E1" opens attendance and scanning "X" does not. A rejected scan shows an error and
     * relaunches this screen.
     */
    @Override
    public void handleResult(Result rawResult) {
        String text = rawResult.getText();
        scannerView.stopCamera();
        // Setting the field to null stops onResume and onPause from touching a camera that has
        // already stopped.
        scannerView = null;
        Intent intent;
        if (text.toString().equals(dutyBeatsName)) {
            SharedPreferences.Editor editor1 = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
            // Clears the scanning flag, so back navigation from a relaunched list goes to the
            // dashboard.
            editor1.putString("isQRCode", "");
            editor1.commit();
            intent = new Intent(getApplicationContext(), RPF_Rajkot_Platform_Set_Attendance.class);
        } else {
            if (text.toString().equals(scanExtra)) {
                SharedPreferences.Editor editor1 = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                editor1.putString("isQRCode", "");
                editor1.commit();
                intent = new Intent(getApplicationContext(), RPF_Rajkot_Platform_Set_Attendance.class);
            } else {
                TastyToast.makeText(this, getString(R.string.wrong_plate), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                // The scanner replaced the whole layout, so relaunching this activity with
                // CLEAR_TOP and finishing rebuilds the list view. The new onCreate also reloads
                // the points.
                intent = new Intent(getApplicationContext(), RPF_Rajkot_Platform_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;
            }
        }
        // The same extra keys as in the item-click path; the attendance screen gets identical data
        // whether or not a scan happened.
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
     * isQRCode is "True" only after a row opened the scanner, so back during a scan reopens the
     * list. In any other state back goes to the dashboard. Both paths clear the stack above the
     * target and finish this instance.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent;
        String isQRCode = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("isQRCode", "").toString();
        if (isQRCode.equals("True")) {
            intent = new Intent(this, RPF_Rajkot_Platform_Patrolling.class);
        } else {
            intent = new Intent(this, RPF_Rajkot_DashboardActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Order matters: the layout must be set before bindViews, the preference values must be read
     * before any request uses them, and the list listener must be set before loading. The tutorial
     * check comes last so it sits on top of the finished layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_rajkot_platform_patrolling);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.patrolling);

        bindViews();
        // Display text and request ids come from "LoginData"; a missing key falls back to an empty
        // string.
        this.usernameText.setText(getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("OfficerNames", "").toString());
        this.categoryText.setText(getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("Category", "").toString());
        this.policeStationText.setText(getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("PSName", "").toString());
        this.routeText.setText(getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("Route", "").toString());
        this.policeStationId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("PSID", "");
        this.routeId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("RouteID", "");
        this.superUserId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "");
        getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("CategoryID", "");
        this.category = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("Category", "");

        SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
        // A new list is showing and not the scanner, so the scanning flag is reset.
        editor.putString("isQRCode", "");
        editor.commit();

        // Opens the skip-point screen and finishes this one.
        findViewById(R.id.btnSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_View_Skip_Point.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Prompts to turn location on only when the GPS provider is off.
        requestGpsIfDisabled();

        // Copies the row's values into the selected-row fields, then opens the scanner or goes
        // straight to attendance.
        this.societyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dutyBeatsId = dutyBeatIdList.get(i);
                dutyBeatsName = dutyBeatNameList.get(i);
                scanExtra = scanExtraList.get(i);
                dutyBeatsMeters = metersList.get(i);
                Intent intent;
                // The scanner opens only when all three checks pass: QRCodePatrolling "Yes",
                // PlatsType "With Plate" and the row's ScanQRCodeStatus "Yes". If any one differs,
                // for example PlatsType is some other text, attendance opens with no scan.
                if (getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("QRCodePatrolling", "").toString().equals("Yes")) {
                    if (getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("PlatsType", "").toString().equals("With Plate")) {
                        if (scanQrCodeStatusList.get(i).equals("Yes")) {
                            SharedPreferences.Editor editor1 = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                            // Sets the flag before the content is swapped, so back during the scan
                            // returns to the list.
                            editor1.putString("isQRCode", "True");
                            editor1.commit();
                            scannerView = new ZXingScannerView(RPF_Rajkot_Platform_Patrolling.this);
                            // Replaces the whole content view with the camera view; the list and
                            // the buttons leave the screen.
                            setContentView(scannerView);
                            if (scannerView == null) {
                                scannerView = new ZXingScannerView(RPF_Rajkot_Platform_Patrolling.this);
                                setContentView(scannerView);
                            }
                            // The decoded result comes back to handleResult, which decides where
                            // to go next.
                            scannerView.setResultHandler(RPF_Rajkot_Platform_Patrolling.this);
                            scannerView.startCamera(scannerCameraId);
                            // Returns so that no intent is started; navigation waits for the scan
                            // result.
                            return;
                        } else {
                            dutyBeatsId = dutyBeatIdList.get(i);
                            dutyBeatsName = dutyBeatNameList.get(i);
                            scanExtra = scanExtraList.get(i);
                            dutyBeatsMeters = metersList.get(i);
                            intent = new Intent(getApplicationContext(), RPF_Rajkot_Platform_Set_Attendance.class);
                        }
                    } else {
                        dutyBeatsId = dutyBeatIdList.get(i);
                        dutyBeatsName = dutyBeatNameList.get(i);
                        scanExtra = scanExtraList.get(i);
                        dutyBeatsMeters = metersList.get(i);
                        intent = new Intent(getApplicationContext(), RPF_Rajkot_Platform_Set_Attendance.class);
                    }
                } else {
                    dutyBeatsId = dutyBeatIdList.get(i);
                    dutyBeatsName = dutyBeatNameList.get(i);
                    scanExtra = scanExtraList.get(i);
                    dutyBeatsMeters = metersList.get(i);
                    intent = new Intent(getApplicationContext(), RPF_Rajkot_Platform_Set_Attendance.class);
                }
                // The selected row's values are sent to the attendance screen under these keys,
                // and this screen finishes.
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
        });

        // The button is visible only after the server reports that no points remain. The "yes"
        // label is placed on the dialog's negative button, so confirming runs the negative
        // listener, which starts the delete.
        this.finishRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RPF_Rajkot_Platform_Patrolling.this);
                alertDialogBuilder.setTitle(getString(R.string.finishroutemsg));
                alertDialogBuilder.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // Network is checked here and again inside checkNetworkAndDeleteTempPoints
                        // before the request is sent.
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
                            checkNetworkAndDeleteTempPoints(true);
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                alertDialogBuilder.show();
            }
        });

        // The "yes" label is again on the negative button; confirming checks the network and posts
        // the STOP status.
        findViewById(R.id.btnEndPatrolling).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RPF_Rajkot_Platform_Patrolling.this);
                alertDialogBuilder.setTitle(getString(R.string.deboardmsg));
                alertDialogBuilder.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
                            checkNetworkAndStopPatrolling(true);
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                alertDialogBuilder.show();
            }
        });

        // First load of the points for the route id read from the preferences.
        checkNetworkAndLoadDutyBeats(true);

        // Picking a route sets routeId from routeIds at the same position, then reloads the points
        // for it.
        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                routeId = routeIds.get(i);
                checkNetworkAndLoadDutyBeats(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The tutorial runs unless the last step has already stored "True".
        String SVPatrolling = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("SVPlatformPatrolling", "");
        if (!SVPatrolling.equals("True")) {
            showUserDetailTutorial();
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Restarts the camera only when a scan was in progress before the pause, with this activity
     * again as the result handler.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (scannerView != null) {
            scannerView.setResultHandler(this);
            scannerView.startCamera(scannerCameraId);
        }
    }

    @Override
    protected void onPause() {
        // Releases the camera while the screen is not in front, so other apps can open it.
        if (scannerView != null) {
            scannerView.stopCamera();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The client exists only if requestLocationSettings built it.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow follows the same route as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProviderDisabled(String arg0) {

    }

    @Override
    public void onProviderEnabled(String arg0) {

    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Returns true when GPS was off and the settings check started, and false when GPS is on or
     * the check threw.
     */
    public boolean requestGpsIfDisabled() {
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean isGPSon = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!isGPSon) {
                requestLocationSettings();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    /**
     * Runs after the location client connects. It asks for updates with the 10 s and 5 s request,
     * but only when fine or coarse location permission is granted. Without either permission it
     * returns silently, and any exception is logged.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        try {
            LocationRequest playLocationRequest = createLocationRequest();
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, playLocationRequest, (com.google.android.gms.location.LocationListener) this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
