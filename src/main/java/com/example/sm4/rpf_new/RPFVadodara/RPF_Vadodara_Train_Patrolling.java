/*
 * Runs the train patrolling screen for a logged-in officer. It fetches the officer's remaining
 * duty beats for the current route and travel direction and shows them as a list with total, done
 * and remaining counts. Tapping a beat either opens a QR scanner or goes straight to the
 * attendance screen, carrying walked steps and metres. Accelerometer samples go to a motion
 * detector, and each detected step is added to a running step and metre total kept in the
 * "UserData" preferences. Login details, patrol flags and that total are shared with other screens
 * through the "LoginData", "UserData" and "PatrollingData" preference files. Finishing a route
 * deletes the temporary scan records, which flips the direction and reloads; deboarding sends a
 * STOP status and returns to the dashboard.
 */
package com.example.sm4.rpf_new.RPFVadodara;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import com.google.zxing.Result;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFVadodara.adapter.SocietyListAdapter;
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

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The activity itself serves as the callback for several sources: location client connection
 * events, accelerometer readings, step events from the motion detector, decoded QR results and
 * showcase overlay events. All of them update the fields below or the shared preferences.
 */
public class RPF_Vadodara_Train_Patrolling extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, LocationListener, SensorEventListener, MotionListener, ZXingScannerView.ResultHandler, OnShowcaseEventListener {

    /**
     * Kept so the location-settings callback can pass this activity to startResolutionForResult,
     * which needs an Activity.
     */
    final Context activityContext = this;
    TextView usernameText, categoryText;
    TextView policeStationText;
    Button totalSlotsButton;
    Button currentPatrolButton;
    TextView routeText;
    Button remainingButton;
    ListView societyList;
    Button finishRouteButton;
    Button deBoardButton;
    KProgressHUD progressHud;
    /**
     * Read from "LoginData" in onCreate. superUserId and routeId are sent with every server call
     * made here.
     */
    String officerName, routeId, superUserId;
    /**
     * Id of the row the officer last tapped. It is set in the list click handler and passed to the
     * attendance screen.
     */
    String dutyBeatsId;
    /**
     * Parallel to dutyBeatsNames, meterList, slotDetailsList, showTimingsList, statusList,
     * scanExtraList and scanQrStatusList. loadDutyBeats appends one entry to each list per kept
     * server row, so index i in every list describes list row i.
     */
    ArrayList<String> dutyBeatsIds = new ArrayList<String>();
    /**
     * Name of the tapped beat. handleResult accepts a scanned QR code whose text equals this value
     * exactly.
     */
    String dutyBeatsName;
    ArrayList<String> dutyBeatsNames = new ArrayList<String>();
    /**
     * Required metres per beat as strings. A missing or empty "Meters" value is stored as "0".
     */
    ArrayList<String> meterList = new ArrayList<>();
    ArrayList<String> showTimingsList = new ArrayList<>();
    ArrayList<String> slotDetailsList = new ArrayList<>();
    ArrayList<String> statusList = new ArrayList<>();
    /**
     * Created in onCreate and asked to check and copy its database there. Nothing else in this
     * activity reads from it.
     */
    AssetDatabaseHelper database;
    /**
     * Patrol phase from "PhaseChange" in "UserData", with 0 or a missing value mapped to 1. It is
     * forwarded as the "Phase" extra and stored as "Phase2".
     */
    int phase;
    Spinner routeSpinner;
    /**
     * User category from "LoginData". It is sent with the duty beats request.
     */
    String category = "";
    private GoogleApiClient locationClient;
    /**
     * Meters value of the tapped row, forwarded to the attendance screen as "DutyBeatsMeters".
     */
    String dutyBeatsMeters;
    /**
     * Non-null only while the scanner is on screen. onPause, onResume and onDestroy use that to
     * decide whether to touch the camera.
     */
    private ZXingScannerView qrScannerView;
    String meterValue;
    /**
     * Minimum walked metres required before a beat can be chosen while the pedometer check is on.
     * It is read from "MeterWalk" in "PatrollingData" and defaults to 0, so with no stored value
     * any walked distance passes.
     */
    int meterWalk = 0;
    /**
     * Indexed by spinner position when a route is selected. The spinner is hidden in onCreate.
     */
    ArrayList<String> routeIds = new ArrayList<>();
    /**
     * Police station id from "LoginData", sent with the STOP status.
     */
    String psId;
    Toolbar toolbar;
    ArrayList<String> scanExtraList = new ArrayList<>();
    /**
     * Second QR text that handleResult accepts for the tapped row, taken from the row's
     * "ScanExtra" field.
     */
    String scanExtra = "";
    ArrayList<String> scanQrStatusList = new ArrayList<>();
    String qrDutyBeatsId;
    String dutyStatus;
    /**
     * Holds whichever showcase overlay was built most recently. Each tour step overwrites it.
     */
    ShowcaseView showcaseView;
    //region Step Counter
    private SensorManager sensorManager;
    /**
     * Receives raw accelerometer samples from onSensorChanged and calls onMotion on this activity,
     * which was set as its listener in onCreate.
     */
    private MotionDetector stepCounter;
    private Sensor stepSensor;
    /**
     * Mirrors the step total that onMotion last wrote to "FinalStep".
     */
    public static int stepCount;
    /**
     * Any broadcast delivered to this receiver only has its step extras copied and logged by
     * readStepExtras.
     */
    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            readStepExtras(intent);
        }
    };
    /**
     * Filled only by readStepExtras and used only for logging.
     */
    String countedStep, detectedStep;

    /**
     * Never assigned in this class, so it keeps the int default of 0. That value is passed to
     * startCamera each time the scanner starts.
     */
    private static int requestCode;
    /**
     * One-shot flag set just before the reload that follows a successful delete. loadDutyBeats
     * reads it once and clears it.
     */
    private boolean reloadAfterDelete;

    /**
     * Deletes the temporary QR scan records for this user and route on the server. On a confirmed
     * delete it flips the stored direction, marks patrolling as started and reloads the beats. A
     * blocking, non-cancellable spinner stays up until the reply or failure arrives.
     */
    private void deleteTempScanQr() {
        try {
            progressHud = KProgressHUD.create(RPF_Vadodara_Train_Patrolling.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            // Both ids come from "LoginData" and may be empty strings if login never stored them;
            // they are sent as they are.
            ApiFactory.getApi().DeleteTempScanQRCodeSuper_2(superUserId, routeId, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    // Response Message
                    try {
                        // Success is detected by comparing the whole parsed map's toString with
                        // one exact text. Any other reply, including extra fields, is treated as
                        // not deleted.
                        if (o.toString().equals("{ResponseMessage=Successfully Deleted}")) {
                            // Return and Start
                            SharedPreferences sharedPreferences = getSharedPreferences("UserData", MODE_PRIVATE);
                            // The direction toggles on each successful delete. For example,
                            // "Start" becomes "Return", while "Return", an empty string or any
                            // other value becomes "Start".
                            String startReturn = sharedPreferences.getString("StartReturn", "");
                            SharedPreferences.Editor editor1;
                            if (startReturn.toString().equals("Start")) {
                                editor1 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                editor1.putString("StartReturn", "Return");
                            } else {
                                editor1 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                editor1.putString("StartReturn", "Start");
                            }
                            editor1.commit();

                            // Patrolling Start/Stop
                            editor1 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            // Marks patrolling as running in "UserData". setPatrollingStop sets it
                            // back to "False".
                            editor1.putString("isStart", "True");
                            editor1.commit();
                            TastyToast.makeText(RPF_Vadodara_Train_Patrolling.this, getString(R.string.deleted), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                            progressHud.dismiss();
                            // The reload runs after the direction flag is committed, because
                            // loadDutyBeats reads StartReturn at request time and would otherwise
                            // fetch the old leg. A load that follows a delete does not delete again.
                            reloadAfterDelete = true;
                            loadDutyBeatsIfOnline(true);
                            return;
                        } else {
                            // On an unexpected reply the direction and list are left unchanged.
                            // Only an error toast is shown.
                            TastyToast.makeText(RPF_Vadodara_Train_Patrolling.this, getString(R.string.notdeleted), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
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
     * Fetches the duty beats for the user, route, stored direction and category, and rebuilds the
     * parallel lists and the list view. When no beats come back it hands over to
     * deleteTempScanQrIfOnline, which starts the next leg. The summary buttons are filled from the
     * first row of the reply.
     */
    private void loadDutyBeats() {
        try {
            progressHud = KProgressHUD.create(RPF_Vadodara_Train_Patrolling.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            // The flag is copied and reset before the request. Only the load that directly follows
            // a delete sees true, so a later load, such as the one from onCreate, can trigger a
            // delete again when the leg is empty.
            final boolean afterDelete = reloadAfterDelete;
            reloadAfterDelete = false;
            // The lists are cleared before the request goes out so that a reload never mixes old
            // rows with new ones. Until the reply arrives they and the list view are empty.
            dutyBeatsIds.clear();
            dutyBeatsNames.clear();
            slotDetailsList.clear();
            meterList.clear();
            showTimingsList.clear();
            statusList.clear();
            scanExtraList.clear();
            scanQrStatusList.clear();
            // A fresh adapter over the now-empty lists, so the screen never shows stale rows while
            // the request is in flight.
            societyList.setAdapter(new SocietyListAdapter(RPF_Vadodara_Train_Patrolling.this, dutyBeatsIds, dutyBeatsNames, meterList, slotDetailsList, showTimingsList, statusList));
            SharedPreferences appStartReturn = getSharedPreferences("UserData", MODE_PRIVATE);
            String AppStartReturn = appStartReturn.getString("StartReturn", "");

            // The direction is read again here at request time rather than taken from the unused
            // local above. A flip committed by deleteTempScanQr just before this call is therefore
            // picked up.
            ApiFactory.getApi().GetCurrentDutyBeats_New2(superUserId, routeId, getSharedPreferences("UserData", MODE_PRIVATE).getString("StartReturn", ""), category, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // The reply is matched on the exact text of the parsed map, so any change
                        // in the server message wording or spacing sends it down the data branch
                        // instead. With no beats left, and unless this load follows a delete, the
                        // temporary scan records are deleted, which flips the travel direction and
                        // reloads, so an exhausted leg rolls over to the opposite leg.
                        if (o.toString().equals("{ResponseMessage=Data Not Found}")) {
                            // No beats left means there is no last entry, so "StartStopLastEntry"
                            // is reset before the leg rolls over.
                            SharedPreferences.Editor editor = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                            editor.putString("StartStopLastEntry", "False");
                            editor.commit();
                            progressHud.dismiss();
                            if (!afterDelete) {
                                deleteTempScanQrIfOnline(true);
                            }
                        } else {
                            // With beats present, the finish route button is hidden.
                            finishRouteButton.setVisibility(View.GONE);
                            // Gson parses the untyped JSON into LinkedTreeMap objects. "Table1" is
                            // expected to be a list of row maps. If it is absent, tables is null
                            // and the loop throws; the catch below then dismisses the spinner and
                            // the list stays empty.
                            LinkedTreeMap<Object, Object> treeMap = (LinkedTreeMap<Object, Object>) o;
                            List<Object> tables = (List<Object>) treeMap.get("Table1");
                            for (int i = 0; i < tables.size(); i++) {
                                // Parse JSON into Java Class
                                LinkedTreeMap<Object, Object> temp = (LinkedTreeMap<Object, Object>) tables.get(i);
                                // Only the first row's summary fields are read. Gson gives JSON
                                // numbers back as doubles, so the text is cut at the first dot.
                                // For example, TotalSlot 12.0 becomes "12" and RemainingSlot 5.0
                                // becomes "5", and the current count shown is 12 minus 5, which is
                                // 7.
                                if (i == 0) {
                                    totalSlotsButton.setText(String.valueOf(temp.get("TotalSlot")).split("\\.")[0]);
                                    remainingButton.setText(String.valueOf(temp.get("RemainingSlot")).split("\\.")[0]);
                                    // The counts are parsed back from the button texts. A
                                    // non-numeric value such as "null" throws here and aborts the
                                    // rest of the parsing through the catch.
                                    int TotalSlot = Integer.parseInt(totalSlotsButton.getText().toString());
                                    int RemainingSlot = Integer.parseInt(remainingButton.getText().toString());
                                    int Total = TotalSlot - RemainingSlot;
                                    // When exactly one slot remains, "LastEntry" in "UserData" is
                                    // set to "True". Nothing in this activity sets it back.
                                    if (RemainingSlot == 1) {
                                        SharedPreferences.Editor lastEntry = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        lastEntry.putString("LastEntry", "True");
                                        lastEntry.commit();
                                    }
                                    currentPatrolButton.setText(String.valueOf(Total));
                                }
                                // Rows whose SlotDetails text is empty are skipped, so list
                                // positions count only the kept rows, not the rows of Table1. A
                                // missing SlotDetails key becomes the text "null" through
                                // String.valueOf and is kept.
                                if (!String.valueOf(temp.get("SlotDetails")).equals("")) {
                                    // The id is trimmed at the dot in the same way, so 34.0 is
                                    // stored as "34".
                                    dutyBeatsIds.add(String.valueOf(temp.get("DutyBeatsID")).split("\\.")[0]);
                                    dutyBeatsNames.add(String.valueOf(temp.get("DutyBeatsName")));
                                    slotDetailsList.add(String.valueOf(temp.get("SlotDetails")));
                                    showTimingsList.add(String.valueOf(temp.get("ShowTimings")));
                                    statusList.add(String.valueOf(temp.get("Status")));
                                    scanExtraList.add(String.valueOf(temp.get("ScanExtra")));
                                    scanQrStatusList.add(String.valueOf(temp.get("ScanQRCodeStatus")));
                                    // String.valueOf turns a missing or JSON-null Meters into
                                    // "null". That case and an empty value both default to "0", so
                                    // the pedometer screen always gets a parseable figure.
                                    if (String.valueOf(temp.get("Meters")).equals("null") || String.valueOf(temp.get("Meters")).equals("")) {
                                        meterList.add("0");
                                    } else {
                                        meterList.add(String.valueOf(temp.get("Meters")));
                                    }
                                }
                            }
                            SharedPreferences.Editor editor;
                            // "StartStopLastEntry" is "True" only when exactly one row was kept.
                            // With zero or several rows it is "False".
                            if (dutyBeatsIds.size() == 1) {
                                editor = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                                editor.putString("StartStopLastEntry", "True");
                            } else {
                                editor = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                                editor.putString("StartStopLastEntry", "False");
                            }
                            editor.commit();
                            // The adapter is rebuilt over the same list objects, now filled, so
                            // list row i matches index i in every parallel list.
                            societyList.setAdapter(new SocietyListAdapter(RPF_Vadodara_Train_Patrolling.this, dutyBeatsIds, dutyBeatsNames, meterList, slotDetailsList, showTimingsList, statusList));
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
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Sends a STOP patrolling status for the user, police station and route, with an empty last
     * argument. On the exact success reply it clears "isStart" and returns to the dashboard,
     * ending this activity.
     */
    private void setPatrollingStop() {
        try {
            progressHud = KProgressHUD.create(RPF_Vadodara_Train_Patrolling.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            ApiFactory.getApi().Set_Patrolling_Status(superUserId, psId, "STOP", routeId, "", new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    // Response Message
                    try {
                        if (o.toString().equals("{ResponseMessage=Successfully Inserted}")) {
                            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editor.putString("isStart", "False");
                            editor.commit();
                            Intent mainActivity = new Intent(RPF_Vadodara_Train_Patrolling.this.getApplicationContext(), RPF_Vadodara_DashboardActivity.class);
                            // CLEAR_TOP removes any activities above an existing dashboard
                            // instance, so going back does not land on the patrol screen again.
                            mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mainActivity);
                            finish();
                            // The application context is used because this activity has already
                            // been told to finish.
                            TastyToast.makeText(RPF_Vadodara_Train_Patrolling.this.getApplicationContext(), getString(R.string.strop_patrolling), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        } else {
                            // On any other reply the officer stays on this screen with patrolling
                            // still marked as started.
                            TastyToast.makeText(RPF_Vadodara_Train_Patrolling.this.getApplicationContext(), getString(R.string.not_strop_patrolling), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        }
                        progressHud.dismiss();
                    } catch (Exception e) {
                        progressHud.dismiss();
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // On a network failure nothing changes except that the spinner is dismissed.
                    error.printStackTrace();
                    progressHud.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the high-accuracy request used by onConnected. It asks for updates every 10 seconds
     * and accepts them as often as every 5 seconds.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();
        try {
            mLocationRequest.setInterval(10000);
            mLocationRequest.setFastestInterval(5000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mLocationRequest;
    }

    /**
     * Builds and connects the Play services location client once, then asks whether the device
     * location settings meet a high-accuracy request. If the user can fix the settings, the system
     * dialog is shown.
     */
    private void connectLocationApi() {
        try {
            // Once the client exists, later calls do nothing at all, including the settings check.
            if (locationClient == null) {
                // Building the GoogleApi client
                locationClient = new GoogleApiClient.Builder(this)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

                            @Override
                            public void onConnectionFailed(ConnectionResult connectionResult) {
                            }
                        })
                        .build();
                // connect returns at once. onConnected is called later when the client is ready.
                locationClient.connect();
                // This request is used only for the settings check, at 30 and 5 seconds. The
                // updates themselves use createLocationRequest's 10 and 5 seconds.
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(30 * 1000);
                locationRequest.setFastestInterval(5 * 1000);
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                        .addLocationRequest(locationRequest);
                // Asks for the dialog to be shown even when it was dismissed before.
                builder.setAlwaysShow(true);

                PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(locationClient, builder.build());
                result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult result) {
                        final Status status = result.getStatus();
                        // Only RESOLUTION_REQUIRED is handled. SUCCESS and
                        // SETTINGS_CHANGE_UNAVAILABLE fall through silently.
                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                // Location settings are not satisfied.
                                // But could be fixed by showing the user a dialog.
                                try {
                                    // Shows the system dialog with request code 1. This activity
                                    // does not override onActivityResult, so the user's choice is
                                    // not read back here.
                                    status.startResolutionForResult((Activity) activityContext, 1);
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
     * Copies the two step strings from a broadcast intent into the fields and logs them. When an
     * extra is absent the field becomes null and the log shows "null".
     */
    private void readStepExtras(Intent intent) {
        countedStep = intent.getStringExtra("Counted_Step");
        detectedStep = intent.getStringExtra("Detected_Step");
        Log.d("SensorEvent", String.valueOf(countedStep));
        Log.d("SensorEvent", String.valueOf(detectedStep));
    }

    /**
     * Called by the motion detector for each detected step. It adds one step to the running total
     * in "UserData" and stores the matching distance at 0.762 metres per step, rounded to two
     * decimals. The very first call, when "FinalStep" is empty, only seeds the total with 0 and
     * counts nothing.
     */
    @Override
    public void onMotion(long timeOfEvent) {
        SharedPreferences sharedPreferences = getSharedPreferences("UserData", MODE_PRIVATE);
        String stepTaker = sharedPreferences.getString("FinalStep", "");
        String meterTaker = "";
        // An empty "FinalStep" means no total exists yet. The count starts at 0 and meterTaker
        // stays empty, so the parse below fails and the stored metres become the format of 0.0.
        if (stepTaker.equals("")) {
            stepCount = 0;
        } else {
            // A non-numeric "FinalStep" throws a NumberFormatException here. It is not caught in
            // this method.
            stepCount = Integer.parseInt(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalStep", ""));
            stepCount = stepCount + 1;
            Double distance = Double.parseDouble(String.valueOf(stepCount));
            // Each step counts as 0.762 metres. For example, a stored total of "9" becomes 10
            // steps and 7.62 metres.
            distance = distance * .762;
            meterTaker = String.valueOf(distance);
        }
        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
        editor.putString("FinalStep", String.valueOf(stepCount));

        double meter = 0.0;
        try {
            meter = Double.parseDouble(meterTaker);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The pattern has no minimum integer digits and at most two decimals, so 0.762 is stored
        // as ".76" and 7.62 as "7.62". Double.parseDouble reads both forms back.
        String dec2Point = new DecimalFormat(".##").format(meter);
        editor.putString("FinalMeter", String.valueOf(dec2Point));
        // Step count and metres are committed together, so readers in the list click handler and
        // handleResult see a matching pair.
        editor.commit();
    }
    //endregion

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    /**
     * Starts deleteTempScanQr only when the active network reports itself both available and
     * connected. Otherwise it shows a network error toast. The boolean argument is not read.
     */
    void deleteTempScanQrIfOnline(boolean isLogin) {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            deleteTempScanQr();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Runs loadDutyBeats only when the active network is available and connected. Otherwise the
     * list is left as it is and a network error toast is shown.
     */
    void loadDutyBeatsIfOnline(boolean isLogin) {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            loadDutyBeats();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Shows a modal popup with the required, walked and still-needed metres. The list click
     * handler shows it when the pedometer check fails. For example, with a total of 500 and
     * 320.456 walked, it shows "500.0", "320.46" and "179.54".
     */
    public void showNeedMeterDialog(double totalmeter, double walkingMeter) {
        Dialog dialog = new Dialog(RPF_Vadodara_Train_Patrolling.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.rpf_vadodara_needmeterpopup_layout);
        // The dialog cannot be cancelled by back press or by touching outside it. Only the OK
        // button closes it.
        dialog.setCancelable(false);

        Button btnok = (Button) dialog.findViewById(R.id.btnOK);
        TextView txtTotal = (TextView) dialog.findViewById(R.id.txtTotalmeter);
        TextView txtwalkmeter = (TextView) dialog.findViewById(R.id.txtwalkmeter);
        TextView txtneedmeter = (TextView) dialog.findViewById(R.id.txtneedmeter);
        // if button is clicked, close the custom dialog
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A zero total is written as a fixed " 0.0". Any other total uses Double.toString, so 500
        // appears as "500.0".
        if (totalmeter == 0) {
            txtTotal.setText(getResources().getString(R.string.txttotal) + " 0.0");
        } else {
            txtTotal.setText(getResources().getString(R.string.txttotal) + " " + String.valueOf(totalmeter));
        }
        // A zero is written out explicitly rather than through the ".##" pattern.
        if (walkingMeter == 0) {
            txtwalkmeter.setText(getResources().getString(R.string.txtwalkmeter) + " 0.0");
        } else {
            String dec2Point = new DecimalFormat(".##").format(walkingMeter);
            txtwalkmeter.setText(getResources().getString(R.string.txtwalkmeter) + " " + dec2Point);
        }
        // The difference is not clamped. It is positive in the only shown caller, because that
        // caller shows the dialog only when the requirement exceeds the walked metres.
        double neededmeter = (Double.valueOf(totalmeter) - Double.valueOf(walkingMeter));
        String dec2Point = new DecimalFormat(".##").format(neededmeter);
        txtneedmeter.setText(getResources().getString(R.string.txtneed) + " " + dec2Point + " " + getResources().getString(R.string.txtneedmeter));
    }

    /**
     * Runs setPatrollingStop only when the active network is available and connected. Otherwise it
     * shows a plain Android toast.
     */
    void setPatrollingStopIfOnline(boolean isLogin) {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            setPatrollingStop();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Third step of the first-run tour. It highlights the current patrol count button, with the OK
     * button placed bottom-right, and starts the remaining-count step once the overlay has fully
     * hidden.
     */
    void showCurrentPatrolShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.btnCurrentPatroll, RPF_Vadodara_Train_Patrolling.this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_Vadodara_Train_Patrolling.this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u091c\u0915\u0947 \u0926\u093f\u0928 \u092e\u0947 \u0906\u092a\u0928\u0947 \u0915\u093f\u0924\u0928\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u092a\u0949\u0907\u0928\u094d\u091f \u0915\u092e\u094d\u092a\u0932\u0940\u091f \u0915\u0930\u0926\u093f\u092f\u0947 \u0909\u0938\u0915\u093e \u0915\u0949\u0909\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0917\u093e|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(RPF_Vadodara_Train_Patrolling.this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent buttonPressed) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Chaining on did-hide rather than hide keeps two overlays from being on screen at
                // once.
                showRemainingShowcase();
            }
        });
    }

    /**
     * Last step of the tour. It highlights the deboard button, and once the overlay has hidden it
     * records that the tour is done.
     */
    void showDeboardShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.btnDeBoard, RPF_Vadodara_Train_Patrolling.this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_Vadodara_Train_Patrolling.this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("\u092f\u0926\u093f \u0906\u092a\u0915\u0940 \u0906\u091c\u0915\u0940 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0959\u0924\u092e \u0939\u094b \u0917\u092f\u0940 \u0939\u094b \u0924\u094b \u0907\u0938\u094d\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e, \u0907\u0938\u094d\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u094b\u0917\u0947 \u0924\u094b \u090f\u0915 \u092a\u0949\u092a\u0905\u092a \u0906\u090f\u0917\u093e \u0909\u0938\u092e\u0947 \u0906\u092a\u0915\u094b \u092f\u0938 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(RPF_Vadodara_Train_Patrolling.this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent buttonPressed) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // With "SVTrainPatrolling" set to "True", onCreate skips the tour on later visits.
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("SVTrainPatrolling", "True");
                editor.commit();
            }
        });
    }

    /**
     * Fourth step of the tour. It highlights the remaining count button and then moves on to the
     * beat list step.
     */
    void showRemainingShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.btnRemaining, RPF_Vadodara_Train_Patrolling.this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_Vadodara_Train_Patrolling.this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u091c\u0915\u0947 \u0926\u093f\u0928 \u092e\u0947 \u0914\u0930 \u0915\u093f\u0924\u0928\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u092a\u094b\u0907\u0928\u094d\u091f \u0915\u0935\u0930 \u0915\u0930\u0928\u0947 \u0939\u0947 \u0909\u0938\u0915\u093e \u0915\u0949\u0909\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0917\u093e|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(RPF_Vadodara_Train_Patrolling.this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent buttonPressed) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showSocietyListShowcase();
            }
        });
    }

    /**
     * Handles a decoded QR code. It stops and drops the scanner, then accepts the code only if its
     * text exactly equals the tapped beat's name or that row's ScanExtra value. On a match it
     * opens the attendance screen with the current step and metre totals. Any other code shows an
     * error and restarts this screen, which brings back the beat list.
     */
    @Override
    public void handleResult(Result rawResult) {
        Intent intent;
        String qrCodeResult = rawResult.getText();
        qrScannerView.stopCamera();
        // Clearing the field stops onPause, onResume and onDestroy from driving a camera that is
        // already stopped.
        qrScannerView = null;
        String finalMeters = "0";
        int FinalStep_Category_A = 0;

        if (qrCodeResult.toString().equals(dutyBeatsName)) {
            //Steps
            try {
                // If either stored value is missing or not numeric, the step count stays 0 and the
                // metres stay "0".
                FinalStep_Category_A = Integer.parseInt(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalStep", ""));
                String FinalMeter = getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalMeter", "");
                // Parsing and printing normalise the stored text. For example, ".76" is sent as
                // "0.76".
                finalMeters = String.valueOf(Double.parseDouble(FinalMeter));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
            // Resets "isQRCode", which the click handler set to "True" when it opened the scanner,
            // so a back press from later screens goes to the dashboard.
            editor.putString("isQRCode", "");
            editor.commit();
            intent = new Intent(getApplicationContext(), RPF_Vadodara_Train_Set_Attendance.class);
        } else if (qrCodeResult.toString().equals(scanExtra)) {
            // Steps
            try {
                FinalStep_Category_A = Integer.parseInt(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalStep", ""));
                String FinalMeter = getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalMeter", "");
                finalMeters = String.valueOf(Double.parseDouble(FinalMeter));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
            editor.putString("isQRCode", "");
            editor.commit();
            intent = new Intent(getApplicationContext(), RPF_Vadodara_Train_Set_Attendance.class);
        } else {
            TastyToast.makeText(this, getString(R.string.wrong_plate), TastyToast.LENGTH_LONG, TastyToast.ERROR);
            // QR Wrong Condition
            Intent i = new Intent(getApplicationContext(), RPF_Vadodara_Train_Patrolling.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The extras match those sent by the list click handler when no scan is needed, so the
        // attendance screen receives the same keys either way.
        intent.putExtra("DutyBeatsID", dutyBeatsId);
        intent.putExtra("DutyBeatsName", dutyBeatsName);
        intent.putExtra("StepWalking", FinalStep_Category_A);
        intent.putExtra("StepMeter", finalMeters);
        intent.putExtra("Phase", phase);
        intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);
        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
        // The phase is also kept in "UserData" as "Phase2" alongside the extra.
        editor.putInt("Phase2", phase);
        editor.commit();
        startActivity(intent);
    }

    /**
     * Second step of the tour. It highlights the total slots button and then moves on to the
     * current patrol step.
     */
    void showTotalShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.btnTotalPatrolling, RPF_Vadodara_Train_Patrolling.this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_Vadodara_Train_Patrolling.this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u091c\u0915\u0947 \u0926\u093f\u0928 \u092e\u0947 \u0906\u092a\u0915\u0947 \u0915\u093f\u0924\u0928\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u092a\u0949\u0907\u0928\u094d\u091f \u0915\u0935\u0930 \u0915\u0930\u0928\u093e \u0939\u0947 \u0909\u0938\u0915\u093e \u0915\u0949\u0909\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0917\u093e|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(RPF_Vadodara_Train_Patrolling.this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent buttonPressed) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showCurrentPatrolShowcase();
            }
        });
    }

    /**
     * First step of the tour, started from onCreate. It highlights the user detail block and then
     * moves on to the total slots step.
     */
    void showUserDetailShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.rlUserDetail, RPF_Vadodara_Train_Patrolling.this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_Vadodara_Train_Patrolling.this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u092a\u0915\u094b \u0906\u092a\u0915\u093e \u0928\u093e\u092e \u0926\u093f\u0916\u0947\u0917\u093e, \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0906\u092a\u0915\u094b \u0906\u091c \u0915\u0939\u093e \u0921\u094d\u092f\u0942\u091f\u0940 \u0926\u0940 \u0917\u092f\u0940 \u0939\u0948 \u0935\u094b \u0926\u093f\u0916\u0947\u0917\u093e, \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0906\u092a\u0915\u094b \u0906\u091c \u0915\u0939\u093e \u092a\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u093e \u0939\u0948 \u0935\u094b \u0926\u093f\u0916\u0947\u0917\u093e, \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0906\u092a\u0915\u094b \u0906\u091c \u0915\u094b\u0928\u0938\u0940 \u092e\u0948\u0928 \u092c\u0940\u091f \u092a\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u093e \u0939\u0948 \u0935\u094b \u0926\u093f\u0916\u0947\u0917\u093e|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(RPF_Vadodara_Train_Patrolling.this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent buttonPressed) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showTotalShowcase();
            }
        });
    }

    /**
     * Fifth step of the tour. It highlights the beat list and then moves on to the deboard step.
     */
    void showSocietyListShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.lstSociety, RPF_Vadodara_Train_Patrolling.this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_Vadodara_Train_Patrolling.this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u092a\u0915\u094b \u0915\u094b\u0928\u0938\u0947 \u092a\u0949\u0907\u0928\u094d\u091f \u092a\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u093e \u0939\u0947 \u0935\u094b \u092a\u0949\u0907\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0902\u0917\u0947 \u0906\u092a\u0915\u094b \u0909\u0938 \u092a\u0949\u0907\u0928\u094d\u091f \u092a\u0947 \u091c\u093e \u0915\u0947 \u0935\u094b \u092a\u0949\u0907\u0928\u094d\u091f \u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(RPF_Vadodara_Train_Patrolling.this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent buttonPressed) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showDeboardShowcase();
            }
        });
    }

    /**
     * Replaces normal back navigation. While the scanner is open ("isQRCode" is "True") a fresh
     * copy of this screen is started, which brings back the list; otherwise the dashboard is
     * opened. This activity then finishes in both cases.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SharedPreferences sharedPreferences = getSharedPreferences("UserData", MODE_PRIVATE);
        String appQRcode = sharedPreferences.getString("isQRCode", "");
        Intent intent;
        // Only the exact text "True" counts. The empty value that onCreate and handleResult write
        // leads to the dashboard.
        if (appQRcode.toString().equals("True")) {
            intent = new Intent(getApplicationContext(), RPF_Vadodara_Train_Patrolling.class);
        } else {
            intent = new Intent(getApplicationContext(), RPF_Vadodara_DashboardActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Sets up the screen in a fixed order. Views are bound before anything writes to them, step
     * sensing is started, the location prompt is shown if GPS is off, login details are shown,
     * listeners are attached, the first beat load is started and the first-run tour is shown when
     * due.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_vadodara_train_patrolling);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.patrolling);

        // Must run after setContentView and before any view field is used below, since the fields
        // are null until then.
        bindViews();

        SharedPreferences sharedPreferences = getSharedPreferences("LoginData", MODE_PRIVATE);
        category = sharedPreferences.getString("Category", "");
        Intent intent = new Intent(this, RPF_Vadodara_StepCountingService.class);

        // Stores the chosen route id under "SelectedRouteID". routeIds must hold at least as many
        // entries as the spinner has items, or the lookup throws.
        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("SelectedRouteID", routeIds.get(position));
                editor.commit();
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //region Sensor Data
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Raw accelerometer samples are fed to the motion detector, which decides what counts as a
        // step.
        stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        stepCounter = new MotionDetector();
        stepCounter.setListener(RPF_Vadodara_Train_Patrolling.this);
        SharedPreferences appClose = getSharedPreferences("UserData", MODE_PRIVATE);
        String AppClose = appClose.getString("SensorClose", "");
        // A stored "SensorClose" of "True" causes an unregister and a reset of the flag. The
        // listener is then registered again just below either way.
        if (AppClose.equals("True")) {
            sensorManager.unregisterListener(this);
            SharedPreferences.Editor editor1 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
            editor1.putString("SensorClose", "False");
            editor1.commit();
        }
        // The fastest delivery rate is used, so the motion detector gets as many samples as the
        // hardware provides.
        sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_FASTEST);
        //endregion

        database = new AssetDatabaseHelper(getApplicationContext());
        try {
            // Any IOException is only printed, and setup carries on.
            database.checkAndCopyDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The return value is not used here. It only matters that the settings prompt is triggered
        // when GPS is off.
        ensureGpsEnabled();

        // User Status Start/Stop
        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
        // Each new instance starts with the scanner marked as not open, so a back press goes to
        // the dashboard until a scan is started.
        editor.putString("isQRCode", "");
        editor.commit();


        // Details
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString();
        officerName = getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficerNames", "").toString();
        routeId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("RouteID", "").toString();

        //step meter
        phase = getSharedPreferences("UserData", MODE_PRIVATE).getInt("PhaseChange", 0);
        if (phase == 0) {
            phase = 1;
        }

        meterWalk = getSharedPreferences("PatrollingData", MODE_PRIVATE).getInt("MeterWalk", 0);

        SharedPreferences appPatrollingData = getSharedPreferences("UserData", MODE_PRIVATE);
        String AppPatrollingData = appPatrollingData.getString("isStart", "");

        psId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSID", "");

        usernameText.setText(officerName);
        categoryText.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "").toString());
        policeStationText.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSName", "").toString());
        routeText.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("Route", "").toString());

        // Asks for confirmation before finishing a route. The yes-labelled choice sits in the
        // dialog's negative button slot and the no-labelled choice in the positive slot.
        finishRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder adb = new AlertDialog.Builder(RPF_Vadodara_Train_Patrolling.this);
                adb.setTitle(getString(R.string.finishroutemsg));
                adb.setNegativeButton(getString(R.string.alertyes), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Delete Temp QR
                        ConnectivityManager cm =
                                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo netInfo = cm.getActiveNetworkInfo();
                        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                            // On yes, the temporary scans are deleted. After a confirmed delete
                            // the direction flips and the list reloads.
                            deleteTempScanQrIfOnline(true);
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                        dialog.dismiss();
                    }
                });
                adb.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                adb.show();

            }
        });

        deBoardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder adb = new AlertDialog.Builder(RPF_Vadodara_Train_Patrolling.this);
                adb.setTitle(getString(R.string.deboardmsg));
                adb.setNegativeButton(getString(R.string.alertyes), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Debording
                        ConnectivityManager cm =
                                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo netInfo = cm.getActiveNetworkInfo();
                        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                            // On yes, the STOP status is sent. After a confirmed reply this screen
                            // closes and the dashboard opens.
                            setPatrollingStopIfOnline(true);
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                        dialog.dismiss();
                    }
                });
                adb.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                adb.show();
            }
        });

        // The route spinner is never shown on this screen, so the route always comes from
        // "LoginData".
        routeSpinner.setVisibility(View.GONE);

        // First load of the beats. Its empty-result path may delete scans and flip the direction
        // before anything is shown.
        loadDutyBeatsIfOnline(true);

        // Decides what tapping beat row i does. With "PedoMeterPatrolling" set to "Yes", the
        // walked metres must be at least meterWalk, otherwise the need-meter dialog is shown. A
        // qualifying row then opens the scanner when QR patrolling is "Yes", the plate type is
        // "With Plate" and the row's ScanQRCodeStatus is "Yes". Every other qualifying case goes
        // straight to the attendance screen with the same extras.
        societyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ConnectivityManager cm =
                            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = cm.getActiveNetworkInfo();
                    if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {


                        // These defaults are what gets sent when no step total has been stored
                        // yet.
                        double meterWalks = 0.0;
                        String finalSteps = "0";
                        int FinalStep_Category_A = 0;

                        // Steps
                        try {
                            // The step total is parsed first. If it is missing, the metres are not
                            // read either and both stay at their defaults.
                            FinalStep_Category_A = Integer.parseInt(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalStep", ""));
                            String FinalMeter = getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalMeter", "");
                            meterWalks = Double.parseDouble(FinalMeter);
                            // The walked metres, as text, are what goes out under the "StepMeter"
                            // extra.
                            finalSteps = String.valueOf(meterWalks);
                            meterValue = String.valueOf(meterWalks);
                        } catch (Exception ex) {
                            meterValue = String.valueOf(0.0);
                            ex.printStackTrace();
                        }

                        // Check PedoMeter
                        SharedPreferences sharedPreferencesss = getSharedPreferences("LoginData", MODE_PRIVATE);
                        String pedoMeter = sharedPreferencesss.getString("PedoMeterPatrolling", "").toString();
                        Intent intent;
                        if (pedoMeter.equals("Yes")) {
                            //region Walking Meters for Selection Condition
                            if (meterWalk <= meterWalks) {
                                // The position indexes the parallel lists built by loadDutyBeats,
                                // so the selection matches the tapped row.
                                dutyBeatsId = dutyBeatsIds.get(position);
                                dutyBeatsName = dutyBeatsNames.get(position);
                                dutyBeatsMeters = meterList.get(position);

                                // Check QR Code Patrolling
                                SharedPreferences sharedPreferences = getSharedPreferences("LoginData", MODE_PRIVATE);
                                String QRCode = sharedPreferences.getString("QRCodePatrolling", "").toString();
                                if (QRCode.equals("Yes")) {
                                    // Check QR Code With Plate or Without Plate
                                    SharedPreferences platsType = getSharedPreferences("LoginData", MODE_PRIVATE);
                                    String platsTypes = platsType.getString("PlatsType", "");
                                    if (platsTypes.toString().equals("With Plate")) {

                                        // Only rows that the server marked for scanning open the
                                        // camera. Other rows go straight to attendance even in
                                        // plate mode.
                                        if (scanQrStatusList.get(position).equals("Yes")) {

                                            if (statusList.get(position).equals("Yes")) {
                                                dutyStatus = "Yes";
                                            } else {
                                                dutyStatus = "No";
                                            }

                                            qrDutyBeatsId = dutyBeatsIds.get(position);
                                            // Saved so handleResult can accept this row's
                                            // alternative QR text as well as its name.
                                            scanExtra = scanExtraList.get(position);
                                            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                            // Tells onBackPressed that the scanner is open, so
                                            // back reopens the list instead of leaving for the
                                            // dashboard.
                                            editor.putString("isQRCode", "True");
                                            editor.commit();
                                            qrScannerView = new ZXingScannerView(RPF_Vadodara_Train_Patrolling.this);
                                            // The scanner becomes the whole content view. The list
                                            // views are no longer on screen until this activity is
                                            // restarted.
                                            setContentView(qrScannerView);
                                            if (qrScannerView == null) {
                                                qrScannerView = new ZXingScannerView(RPF_Vadodara_Train_Patrolling.this);
                                                setContentView(qrScannerView);
                                            }
                                            qrScannerView.setResultHandler(RPF_Vadodara_Train_Patrolling.this);
                                            qrScannerView.startCamera(requestCode);
                                            // Returning here skips the startActivity call at the
                                            // end, because the next screen is chosen later in
                                            // handleResult.
                                            return;
                                        } else {
                                            intent = new Intent(getApplicationContext(), RPF_Vadodara_Train_Set_Attendance.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra("DutyBeatsID", dutyBeatsId);
                                            intent.putExtra("DutyBeatsName", dutyBeatsName);
                                            intent.putExtra("StepWalking", FinalStep_Category_A);
                                            intent.putExtra("StepMeter", finalSteps);
                                            intent.putExtra("Phase", phase);
                                            intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                                            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                            editor.putInt("Phase2", phase);
                                            editor.commit();

                                        }

                                        // Without Plate Condition
                                    } else {
                                        intent = new Intent(getApplicationContext(), RPF_Vadodara_Train_Set_Attendance.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("DutyBeatsID", dutyBeatsId);
                                        intent.putExtra("DutyBeatsName", dutyBeatsName);
                                        intent.putExtra("StepWalking", FinalStep_Category_A);
                                        intent.putExtra("StepMeter", finalSteps);
                                        intent.putExtra("Phase", phase);
                                        intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                                        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        editor.putInt("Phase2", phase);
                                        editor.commit();

                                    }
                                } else {
                                    intent = new Intent(getApplicationContext(), RPF_Vadodara_Train_Set_Attendance.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("DutyBeatsID", dutyBeatsId);
                                    intent.putExtra("DutyBeatsName", dutyBeatsName);
                                    intent.putExtra("StepWalking", FinalStep_Category_A);
                                    intent.putExtra("StepMeter", finalSteps);
                                    intent.putExtra("Phase", phase);
                                    intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                    editor.putInt("Phase2", phase);
                                    editor.commit();

                                }
                            } else {
                                // A failed requirement shows the dialog and returns without
                                // changing the selection fields or opening any screen.
                                showNeedMeterDialog(Double.valueOf(meterWalk), meterWalks);
                                return;
                            }
                            //endregion
                            // Without PedoMeter Condition
                        } else {
                            // Without the pedometer there is no metre check. The same QR and plate
                            // rules as above then decide the route.
                            dutyBeatsId = dutyBeatsIds.get(position);
                            dutyBeatsName = dutyBeatsNames.get(position);
                            dutyBeatsMeters = meterList.get(position);

                            // Check QR Code Patrolling
                            SharedPreferences sharedPreferences = getSharedPreferences("LoginData", MODE_PRIVATE);
                            String QRCode = sharedPreferences.getString("QRCodePatrolling", "").toString();
                            if (QRCode.equals("Yes")) {

                                // Check QR Code With Plate or Without Plate
                                SharedPreferences platsType = getSharedPreferences("LoginData", MODE_PRIVATE);
                                String platsTypes = platsType.getString("PlatsType", "");
                                if (platsTypes.toString().equals("With Plate")) {

                                    // With Plate Condition
                                    if (scanQrStatusList.get(position).equals("Yes")) {

                                        if (statusList.get(position).equals("Yes")) {
                                            dutyStatus = "Yes";
                                        } else {
                                            dutyStatus = "No";
                                        }

                                        qrDutyBeatsId = dutyBeatsIds.get(position);
                                        scanExtra = scanExtraList.get(position);
                                        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        editor.putString("isQRCode", "True");
                                        editor.commit();
                                        // The scanner takes over the content view and, once
                                        // started, delivers its decoded text to handleResult.
                                        qrScannerView = new ZXingScannerView(RPF_Vadodara_Train_Patrolling.this);
                                        setContentView(qrScannerView);
                                        if (qrScannerView == null) {
                                            qrScannerView = new ZXingScannerView(RPF_Vadodara_Train_Patrolling.this);
                                            setContentView(qrScannerView);
                                        }
                                        qrScannerView.setResultHandler(RPF_Vadodara_Train_Patrolling.this);
                                        qrScannerView.startCamera(requestCode);
                                        return;
                                    } else {
                                        intent = new Intent(getApplicationContext(), RPF_Vadodara_Train_Set_Attendance.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("DutyBeatsID", dutyBeatsId);
                                        intent.putExtra("DutyBeatsName", dutyBeatsName);
                                        intent.putExtra("StepWalking", FinalStep_Category_A);
                                        intent.putExtra("StepMeter", finalSteps);
                                        intent.putExtra("Phase", phase);
                                        intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                                        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        editor.putInt("Phase2", phase);
                                        editor.commit();

                                    }

                                    // Without Plate Condition
                                } else {
                                    intent = new Intent(getApplicationContext(), RPF_Vadodara_Train_Set_Attendance.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("DutyBeatsID", dutyBeatsId);
                                    intent.putExtra("DutyBeatsName", dutyBeatsName);
                                    intent.putExtra("StepWalking", FinalStep_Category_A);
                                    intent.putExtra("StepMeter", finalSteps);
                                    intent.putExtra("Phase", phase);
                                    intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                    editor.putInt("Phase2", phase);
                                    editor.commit();

                                }
                            } else {
                                intent = new Intent(getApplicationContext(), RPF_Vadodara_Train_Set_Attendance.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("DutyBeatsID", dutyBeatsId);
                                intent.putExtra("DutyBeatsName", dutyBeatsName);
                                intent.putExtra("StepWalking", FinalStep_Category_A);
                                intent.putExtra("StepMeter", finalSteps);
                                intent.putExtra("Phase", phase);
                                intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                editor.putInt("Phase2", phase);
                                editor.commit();

                            }
                        }
                        // This activity is not finished here, so returning from the attendance
                        // screen comes back to the list.
                        startActivity(intent);
                    } else {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The tour runs until its last step has hidden once and stored "SVTrainPatrolling" as
        // "True".
        if (!getSharedPreferences("UserData", MODE_PRIVATE).getString("SVTrainPatrolling", "").equals("True")) {
            showUserDetailShowcase();
        }
    }

    /**
     * The toolbar up arrow goes through the same custom back handling as the hardware back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The camera is released while the screen is not in front, but only if the scanner is active.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (qrScannerView != null) {
            qrScannerView.stopCamera();
        }
    }

    /**
     * Restarts the camera for an active scanner when the screen comes back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (qrScannerView != null) {
            qrScannerView.startCamera(requestCode);
        }
    }

    /**
     * Stops sensor delivery, the camera and the location client before the activity goes away.
     * Each step is guarded except the sensor unregister, which always runs.
     */
    @Override
    protected void onDestroy() {
        sensorManager.unregisterListener(this);
        if (qrScannerView != null) {
            qrScannerView.stopCamera();
        }
        if (locationClient != null) {
            locationClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    //region Sensor

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only accelerometer events are forwarded, with their nanosecond timestamp and the x, y
        // and z values in that order.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            stepCounter.addSample(event.timestamp, event.values[0], event.values[1], event.values[2]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent buttonPressed) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }
    //endregion

    public void bindViews() {
        // Every view field is looked up from the layout set in onCreate. The fields stay null if
        // this runs before setContentView.
        usernameText = (TextView) findViewById(R.id.txtUsername);
        categoryText = (TextView) findViewById(R.id.txtCategory);
        policeStationText = (TextView) findViewById(R.id.txtPoliceStation);
        routeText = (TextView) findViewById(R.id.txtRoute);
        finishRouteButton = (Button) findViewById(R.id.btnFinishRoute);
        deBoardButton = (Button) findViewById(R.id.btnDeBoard);
        totalSlotsButton = (Button) findViewById(R.id.btnTotalPatrolling);
        currentPatrolButton = (Button) findViewById(R.id.btnCurrentPatroll);
        remainingButton = (Button) findViewById(R.id.btnRemaining);
        societyList = (ListView) findViewById(R.id.lstSociety);
        routeSpinner = (Spinner) findViewById(R.id.sprRoute);
    }

    /**
     * Returns true only when the GPS provider is off, after starting the settings prompt through
     * connectLocationApi. It returns false when GPS is on or when the check throws.
     */
    public boolean ensureGpsEnabled() {
        try {
            // Show enable GPS dialog
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                connectLocationApi();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Called once the location client connects. It builds the 10 second request, stops quietly if
     * neither fine nor coarse location permission is granted, and otherwise asks the fused
     * provider for updates. Any exception is only printed.
     */
    @Override
    public void onConnected(Bundle bundle) {
        try {
            // Get called after connecting the location client
            LocationRequest mLocationRequest = createLocationRequest();
            int permissionLocation = ContextCompat.checkSelfPermission(RPF_Vadodara_Train_Patrolling.this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION);

            int permissionLocationCoarse = ContextCompat.checkSelfPermission(RPF_Vadodara_Train_Patrolling.this,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION);

            // The updates are requested if at least one of the two location permissions is
            // granted.
            if (permissionLocation != PackageManager.PERMISSION_GRANTED && permissionLocationCoarse != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, mLocationRequest, (com.google.android.gms.location.LocationListener) this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
