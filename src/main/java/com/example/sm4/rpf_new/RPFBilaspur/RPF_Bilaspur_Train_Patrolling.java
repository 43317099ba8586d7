/*
 * Runs the train patrolling screen. It fetches the duty beats for the logged-in user, route and
 * direction, shows them in a list with total, done and remaining counts, and keeps a step count
 * from accelerometer shakes in SharedPreferences. When a beat is tapped, it checks the walked
 * meters against a required distance. It may then open a QR scanner, and it finally opens the
 * attendance screen with the beat and walking data. State moves between screens through the
 * "UserData", "LoginData" and "PatrollingData" preference files. Finishing a route deletes the
 * temporary scans, flips the stored Start/Return direction and reloads the list. A chain of
 * showcase tips runs once, as a tutorial.
 */
package com.example.sm4.rpf_new.RPFBilaspur;

import android.Manifest;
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

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.zxing.Result;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFBilaspur.adapters.SocietyListAdapter;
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

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * An activity that is also its own listener for Play services connection callbacks, location
 * updates, sensor events, ShakeDetector shakes, ZXing scan results and showcase events. Most of
 * its work happens in onCreate, in the Retrofit callbacks and in the list item click handler.
 */
public class RPF_Bilaspur_Train_Patrolling extends AppCompatActivity
        implements GoogleApiClient.ConnectionCallbacks,
        LocationListener,
        SensorEventListener,
        ShakeListener, ZXingScannerView.ResultHandler, OnShowcaseEventListener {
    final Context activityContext = this;
    /**
     * Parallel lists filled row by row in loadDutyBeats. Index i in each list describes the same
     * beat, and the item click handler reads them with the tapped position. They are cleared
     * together before each load so that they stay aligned.
     */
    ArrayList<String> DutyBeatsName = new ArrayList<String>();
    ArrayList<String> SlotDetails = new ArrayList<String>();
    ArrayList<String> SlotTimings = new ArrayList<String>();
    /**
     * Holds the meters of each beat, with "0" substituted when the server sends null or an empty
     * value.
     */
    ArrayList<String> Slot = new ArrayList<String>();
    /**
     * Holds each row's ScanExtra value. Its entry becomes switchablecyn on a tap, and handleResult
     * accepts it as a second valid QR text.
     */
    ArrayList<String> Slot1 = new ArrayList<String>();
    /**
     * Holds each row's ScanQRCodeStatus. A "Yes" entry sends a tap to the scanner instead of
     * straight to attendance.
     */
    ArrayList<String> Slot2 = new ArrayList<String>();
    ArrayList<String> slotID = new ArrayList<String>();
    /**
     * Holds each row's Status. It decides scanstatus on a tap and is also handed to the list
     * adapter.
     */
    ArrayList<String> pflag = new ArrayList<>();
    ArrayList<String> Routenew = new ArrayList<String>();
    Toolbar toolbar;
    TextView txtUsername;
    /**
     * Set by onShake to the running step total. That total is stored as the "FinalStep"
     * preference.
     */
    public static int stepCount;
    TextView txtCategory;
    TextView txtPoliceStation;
    TextView txtRoute;
    Button btnFinishRoute;
    Button btnDeBoard;
    Button btnTotalPatrolling;
    Button btnCurrentPatroll;
    Button btnRemaining;
    /**
     * Required walking distance, read from the int "MeterWalk" preference in onCreate (default 0).
     * It is compared against the walked meters before a beat may be opened when pedometer
     * patrolling is on.
     */
    int Meterwalking = 0;

    /**
     * Progress overlay shared by every request method. Each request creates and shows a new one,
     * and its callbacks dismiss whichever one the field holds at that moment.
     */
    KProgressHUD hud;
    /**
     * Set to true only by a successful delete, just before the reload it triggers. loadDutyBeats
     * reads it and resets it, so a reload that finds no beats does not call delete again and start
     * a loop.
     */
    boolean reloadAfterDelete;
    ListView lstSociety;

    /**
     * The ID, name and meters of the tapped beat. They are set on item click and read later by
     * handleResult when a scan completes.
     */
    String DutyBeatsID = "";
    String DutyBeatsNameText = "";
    String DutyBeatsMeters = "0";
    RpfSlotDatabaseHelper myDbHelper;
    String SuperUserID = "";
    String OfficerName = "";
    /**
     * Read from the "PSID" login preference and sent with the STOP status request.
     */
    String PatrollingSlotID = "";
    /**
     * Set on a tap that leads to the scanner. Of these, only switchablecyn is read again here, by
     * handleResult as an alternative QR match.
     */
    String switcheddutyname = "", scanstatus = "", switchablecyn = "";
    /**
     * Phase read from "PhaseChange", with 0 or missing turned into 1. It is passed to the
     * attendance screen and stored as "Phase2".
     */
    int Phase = 0;

    private GoogleApiClient mGoogleApiClient;
    private ShakeDetector mShakeDetector;
    private SensorManager mSensorManager;
    private Sensor mSensor;

    /**
     * Filled from the step broadcast extras by handleStepIntent. They may be null when an extra is
     * absent.
     */
    String StringCountedSteps = "", StringDetectedSteps = "";
    String meter1;

    public RPF_Bilaspur_Train_Patrolling() {

    }

    /**
     * Route ID from the login preferences, sent with the load, delete and stop requests.
     */
    String RouteID;
    Spinner sprRoute;
    /**
     * Category from the login preferences, sent with the duty beats request.
     */
    String Category_id = "";
    ArrayList<String> SlotsTimeGap = new ArrayList<String>();
    /**
     * Request code used when Play services asks the user to change the location settings.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Never assigned in this class, so it keeps the int default 0. That value is passed to
     * startCamera.
     */
    private static int cameraId;
    /**
     * Non-null only while the scanner is the content view. handleResult clears it, and the
     * lifecycle methods check it before touching the camera.
     */
    private ZXingScannerView mScannerView;
    ShowcaseView mShowcase;


    /**
     * Asks the server to delete the temporary scans for this user and route. Only the exact
     * success reply flips the stored direction and then reloads the beats. Any other reply shows
     * an error toast and keeps the current list.
     */
    private void DeleteTempScanQRCode() {
        try {
            hud = KProgressHUD.create(this);
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            hud.setLabel("Please Wait...");
            hud.setCancellable(false);
            hud.show();
            RPFBilaspurApiClient.createApi().DeleteTempScanQRCodeSuper_2(SuperUserID, RouteID,
                    new Callback<Object>() {
                        @Override
                        public void failure(RetrofitError error) {
                            error.printStackTrace();
                            hud.dismiss();
                        }

                        @Override
                        public void success(Object Data, Response arg1) {
                            try {

                                // Compares the string form of the map that Gson parsed from the
                                // reply, so the server's message text must match exactly.
                                if (Data.toString().equals("{ResponseMessage=Successfully Deleted}")) {
                                    SharedPreferences StartReturnSharePrefs = getSharedPreferences("UserData", Context.MODE_PRIVATE);
                                    String StartReturn = StartReturnSharePrefs.getString("StartReturn", "");
                                    // Toggles the direction. "Start" becomes "Return"; any other
                                    // value, including the empty default on a first run, becomes
                                    // "Start".
                                    if (StartReturn.toString().equals("Start")) {
                                        SharedPreferences.Editor StartReturnprefsEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                        StartReturnprefsEditor.putString("StartReturn", "Return");
                                        StartReturnprefsEditor.commit();
                                    } else {
                                        SharedPreferences.Editor StartReturnprefsEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                        StartReturnprefsEditor.putString("StartReturn", "Start");
                                        StartReturnprefsEditor.commit();


                                    }

                                    // Marks the patrol as started again. StopPatrolling sets the
                                    // same key to "False".
                                    SharedPreferences.Editor prefsEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                    prefsEditor.putString("isStart", "True");
                                    prefsEditor.commit();
                                    TastyToast.makeText(activityContext, getString(R.string.deleted), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                                    hud.dismiss();
                                    // After the toggle, the beats are fetched again for the new
                                    // direction. A load that follows a delete does not delete again.
                                    reloadAfterDelete = true;
                                    // Returns early, which skips the shared hud.dismiss() below
                                    // because the reload has already replaced the hud with its
                                    // own.
                                    loadDutyBeatsIfOnline(true);
                                    return;
                                } else {
                                    TastyToast.makeText(activityContext, getString(R.string.notdeleted), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                                    hud.dismiss();
                                }
                                hud.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
            hud.dismiss();
        }
    }

    /**
     * Fetches the beats for the user, route, stored direction and category, and fills the parallel
     * lists and the counter buttons. A "Data Not Found" reply marks that there is no last entry
     * and, unless this load followed a delete, deletes the temporary scans so the other direction
     * is loaded.
     */
    private void loadDutyBeats() {
        try {

            hud = KProgressHUD.create(this);
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            hud.setLabel("Please Wait...");
            hud.setCancellable(false);
            // The overlay cannot be cancelled, so the user waits for the callback. Each branch of
            // the callback dismisses it.
            hud.show();

            // All lists are cleared before the request, together with the list view, so a reload
            // never appends to the previous result and the lists stay index-aligned.
            slotID.clear();
            DutyBeatsName.clear();
            SlotDetails.clear();
            Slot.clear();
            SlotTimings.clear();
            pflag.clear();
            Slot1.clear();
            Slot2.clear();
            // Binds the emptied lists at once, so the old rows vanish while the request is in
            // flight.
            lstSociety.setAdapter(new SocietyListAdapter(RPF_Bilaspur_Train_Patrolling.this, slotID, DutyBeatsName, Slot, SlotDetails, SlotTimings, pflag));
            SharedPreferences StartReturnSharePrefs = getSharedPreferences("UserData",
                    Context.MODE_PRIVATE);
            // The stored direction, "Start" or "Return", or empty before the first delete. It
            // selects which direction the server returns beats for.
            String StartReturn = StartReturnSharePrefs.getString("StartReturn", "");
            // Takes a snapshot of the flag and resets it before the asynchronous call, so later
            // loads behave normally.
            final boolean afterDelete = reloadAfterDelete;
            reloadAfterDelete = false;
            RPFBilaspurApiClient.createApi().GetCurrentDutyBeats_New2(SuperUserID, RouteID,
                    StartReturn, Category_id, new Callback<Object>() {
                        @Override
                        public void failure(RetrofitError error) {
                            error.printStackTrace();
                            hud.dismiss();
                            // Rebinds the lists, which are still empty after the clear above, so a
                            // failed load shows no rows.
                            lstSociety.setAdapter(new SocietyListAdapter(RPF_Bilaspur_Train_Patrolling.this, slotID, DutyBeatsName, Slot, SlotDetails, SlotTimings, pflag));
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }

                        @Override
                        public void success(Object Data, Response arg1) {
                            try {

                                if (Data.toString().equals("{ResponseMessage=Data Not Found}")) {
                                    SharedPreferences.Editor ScanQrCodePrefs = getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).edit();
                                    // No beats means there is no last entry left in this
                                    // direction.
                                    ScanQrCodePrefs.putString("StartStopLastEntry", "False");
                                    ScanQrCodePrefs.commit();
                                    hud.dismiss();
                                    // No beats remain in this direction. Unless this load follows
                                    // a delete, deleting the temporary scans flips StartReturn and
                                    // reloads, so the list switches to the other direction.
                                    if (!afterDelete)
                                        deleteTempScanIfOnline(true);
                                } else {
                                    btnFinishRoute.setVisibility(View.GONE);
                                    // Gson parses the JSON into LinkedTreeMap and List objects.
                                    // "Table1" is the list of rows, and a missing key makes size()
                                    // throw, which the catch below handles.
                                    LinkedTreeMap response = (LinkedTreeMap) Data;
                                    List dailyreport = (List) response.get("Table1");
                                    for (int i = 0; i < dailyreport.size(); i++) {
                                        final LinkedTreeMap r = (LinkedTreeMap) dailyreport.get(i);
                                        // Only the first row's totals are used. Gson reads numbers
                                        // as doubles, so TotalSlot 5 arrives as "5.0", and split
                                        // on the dot gives "5". With RemainingSlot "2.0" the
                                        // buttons show 5 and 2, and Current is 5 - 2 = 3.
                                        if (i == 0) {
                                            String TotalPatrolling = String.valueOf(r.get("TotalSlot")).split("\\.")[0];
                                            btnTotalPatrolling.setText(TotalPatrolling);
                                            String Remaning = String.valueOf(r.get("RemainingSlot")).split("\\.")[0];
                                            btnRemaining.setText(Remaning);
                                            // Parses the button text back into numbers. A "null"
                                            // total makes parseInt throw, which the catch below
                                            // handles after dismissing the hud.
                                            int Step1 = Integer.parseInt(btnTotalPatrolling.getText().toString());
                                            int Step2 = Integer.parseInt(btnRemaining.getText().toString());
                                            int Current = Step1 - Step2;

                                            // Exactly one remaining slot flags the next entry as
                                            // the last one, in the "UserData" file.
                                            if (Step2 == 1) {
                                                SharedPreferences.Editor ScanQrCodePrefs = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                                ScanQrCodePrefs.putString("LastEntry", "True");
                                                ScanQrCodePrefs.commit();

                                            }
                                            btnCurrentPatroll.setText(String.valueOf(Current));
                                        }

                                        // Rows whose SlotDetails is an empty string are left out
                                        // of the list, so the list can hold fewer entries than
                                        // Table1. A missing value becomes "null", not "", and is
                                        // kept.
                                        if (!String.valueOf(r.get("SlotDetails")).equals("")) {
                                            // Drops the ".0" that Gson adds, so an ID of 12.0 is
                                            // stored as "12".
                                            slotID.add(String.valueOf(r.get("DutyBeatsID")).split("\\.")[0]);
                                            DutyBeatsName.add(String.valueOf(r.get("DutyBeatsName")));
                                            SlotDetails.add(String.valueOf(r.get("SlotDetails")));
                                            SlotTimings.add(String.valueOf(r.get("ShowTimings")));
                                            pflag.add(String.valueOf(r.get("Status")));
                                            Slot1.add(String.valueOf(r.get("ScanExtra")));
                                            Slot2.add(String.valueOf(r.get("ScanQRCodeStatus")));
                                            if (String.valueOf(r.get("Meters")).equals("null") || String.valueOf(r.get("Meters")).equals("")) {
                                                Slot.add("0");
                                            } else {
                                                Slot.add(String.valueOf(r.get("Meters")));
                                            }
                                        }
                                    }

                                    // Marks the last entry in "PatrollingData" when exactly one
                                    // beat is shown, and clears the mark for any other count, zero
                                    // included.
                                    if (slotID.size() == 1) {
                                        SharedPreferences.Editor ScanQrCodePrefs = getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).edit();
                                        ScanQrCodePrefs.putString("StartStopLastEntry", "True");
                                        ScanQrCodePrefs.commit();

                                    } else {
                                        SharedPreferences.Editor ScanQrCodePrefs = getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).edit();
                                        ScanQrCodePrefs.putString("StartStopLastEntry", "False");
                                        ScanQrCodePrefs.commit();

                                    }
                                    lstSociety.setAdapter(new SocietyListAdapter(RPF_Bilaspur_Train_Patrolling.this, slotID, DutyBeatsName, Slot, SlotDetails, SlotTimings, pflag));

                                }
                                hud.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                                hud.dismiss();
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
            hud.dismiss();
        }
    }


    /**
     * Sends a STOP status for the user's slot and route. Only the exact "Successfully Inserted"
     * reply marks the patrol as not started and returns to the dashboard, clearing the activities
     * above it, then finishes this screen.
     */
    private void StopPatrolling() {
        try {
            hud = KProgressHUD.create(this);
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            hud.setLabel("Please Wait...");
            hud.setCancellable(false);
            hud.show();
            RPFBilaspurApiClient.createApi().Set_Patrolling_Status(SuperUserID, PatrollingSlotID, "STOP", RouteID, "",
                    new Callback<Object>() {
                        @Override
                        public void failure(RetrofitError error) {
                            error.printStackTrace();
                            hud.dismiss();
                        }

                        @Override
                        public void success(Object Data, Response arg1) {
                            try {

                                if (Data.toString().equals("{ResponseMessage=Successfully Inserted}")) {
                                    SharedPreferences.Editor prefsEditor1 = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                    prefsEditor1.putString("isStart", "False");
                                    prefsEditor1.commit();
                                    Intent OpenScanQRCode = new Intent(getApplicationContext(), RPF_Bilaspur_DashboardActivity.class);
                                    OpenScanQRCode.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(OpenScanQRCode);
                                    finish();
                                    // The toast uses the application context, so it can still
                                    // appear after finish().
                                    TastyToast.makeText(getApplicationContext(), getString(R.string.strop_patrolling), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                                } else {
                                    TastyToast.makeText(getApplicationContext(), getString(R.string.not_strop_patrolling), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                                }
                                hud.dismiss();
                            } catch (Exception e) {
                                hud.dismiss();
                                e.printStackTrace();
                            }
                        }
                    }
            );
        } catch (Exception e) {
            // An exception thrown while building the request is only logged here, and the hud
            // shown above stays up.
            e.printStackTrace();
        }
    }

    /**
     * Request used by onConnected for fused location updates: high accuracy, every 10 s, but no
     * faster than every 5 s.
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
     * Builds and connects the Play services client only once. It then asks for a settings check
     * with a high-accuracy request and always shows the dialog. If the check reports
     * RESOLUTION_REQUIRED, the system dialog to turn on location is started with
     * REQUEST_CHECK_SETTINGS. Other status codes are left alone.
     */
    private void connectLocationClient() {
        try {
            if (mGoogleApiClient == null) {
                mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(ConnectionResult connectionResult) {
                            }
                        }).build();

                mGoogleApiClient.connect();
                // This 30 s / 5 s request only serves the settings check. The updates use
                // createLocationRequest.
                LocationRequest mLocationRequest = LocationRequest.create()
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                        .setInterval(30 * 1000)
                        .setFastestInterval(5 * 1000);
                LocationSettingsRequest.Builder builder =
                        new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest).setAlwaysShow(true);
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult result) {
                        final Status status = result.getStatus();
                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    // The context is this activity, so the cast holds. A failure
                                    // to send the resolution intent is only logged.
                                    status.startResolutionForResult((Activity) activityContext, REQUEST_CHECK_SETTINGS);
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
     * Hands each received broadcast to handleStepIntent.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleStepIntent(intent);
        }
    };


    /**
     * Copies the "Counted_Step" and "Detected_Step" string extras into fields and logs them. A
     * missing extra leaves the field null, which logs as "null".
     */
    private void handleStepIntent(Intent intent) {
        StringCountedSteps = intent.getStringExtra("Counted_Step");
        StringDetectedSteps = intent.getStringExtra("Detected_Step");
        Log.d("SensorEvent", String.valueOf(StringCountedSteps));
        Log.d("SensorEvent", String.valueOf(StringDetectedSteps));
    }

    /**
     * Called by ShakeDetector for each detected shake, and counts each one as a step. With no
     * stored "FinalStep" the count starts at 0 and meters stay empty, which is stored as 0.
     * Otherwise the stored count is raised by one and multiplied by 0.762 m. For example, "99"
     * becomes 100 steps, or 76.2 m.
     */
    @Override
    public void onShake(long timeNs) {
        SharedPreferences StepPrefs = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        String meters = "";
        if (StepPrefs.getString("FinalStep", "").equals("")) {
            stepCount = 0;
        } else {
            // Reads the stored count as a string. A non-numeric value would make parseInt throw
            // out of this callback.
            stepCount = Integer.parseInt(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("FinalStep", "")) + 1;
            // 0.762 meters per step
            meters = String.valueOf(Double.parseDouble(String.valueOf(stepCount)) * 0.762);
        }
        SharedPreferences.Editor prefsEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("FinalStep", String.valueOf(stepCount));
        double walkedMeters;
        // An empty meters string, as on the first shake, fails to parse and is replaced by 0.0.
        try {
            walkedMeters = Double.parseDouble(meters);
        } catch (Exception e) {
            walkedMeters = 0.0;
            e.printStackTrace();
        }
        // The ".##" pattern has no minimum integer digit and rounds to two decimals with the
        // default locale. With a dot separator, 1 step is 0.762 m, which is stored as ".76".
        // Double.parseDouble still reads that back as 0.76.
        prefsEditor.putString("FinalMeter", String.valueOf(new DecimalFormat(".##").format(walkedMeters)));
        prefsEditor.commit();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Feeds each accelerometer sample, with its nanosecond timestamp and x, y and z values, to
     * ShakeDetector. ShakeDetector decides when a shake, and so a step, has happened.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            mShakeDetector.addSample(event.timestamp, event.values[0], event.values[1], event.values[2]);
        }
    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    /**
     * Third tip of the tutorial, which points at the current-patrol counter. Like every tip
     * builder, it uses a material showcase with fixed escaped content text and places the custom
     * end button at the bottom right. Hiding this tip opens showRemainingTip.
     */
    void showCurrentPatrolTip() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Targets the view by its ID in the current layout, so the tour relies on the list layout
        // still being the content view.
        ViewTarget target = new ViewTarget(R.id.btnCurrentPatroll, this);
        ShowcaseView.Builder Showcase = new ShowcaseView.Builder(this);
        Showcase.withMaterialShowcase();
        Showcase.setTarget(target);
        Showcase.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u091c\u0915\u0947 \u0926\u093f\u0928 \u092e\u0947 \u0906\u092a\u0928\u0947 \u0915\u093f\u0924\u0928\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u092a\u0949\u0907\u0928\u094d\u091f \u0915\u092e\u094d\u092a\u0932\u0940\u091f \u0915\u0930\u0926\u093f\u092f\u0947 \u0909\u0938\u0915\u093e \u0915\u0949\u0909\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0917\u093e|");
        Showcase.setStyle(R.style.CustomShowcaseTheme2);

        Showcase.setShowcaseEventListener(this);
        Showcase.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
        // Replaces mShowcase, so the field always holds the most recently built tip.
        mShowcase = Showcase.build();
        mShowcase.setButtonPosition(lps);
        // This listener, added after build(), carries the chain. Its DidHide step opens the next
        // tip.
        mShowcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showRemainingTip();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }
        });
    }

    /**
     * Last tip of the tutorial, which points at the de-board button. Hiding it saves
     * "SVTrainPatrolling" as "True", and onCreate checks that value to skip the whole tour later.
     */
    void showDeboardTip() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.btnDeBoard, this);
        ShowcaseView.Builder Showcase = new ShowcaseView.Builder(this);
        Showcase.withMaterialShowcase();
        Showcase.setTarget(target);
        Showcase.setContentText("\u092f\u0926\u093f \u0906\u092a\u0915\u0940 \u0906\u091c\u0915\u0940 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0959\u0924\u092e \u0939\u094b \u0917\u092f\u0940 \u0939\u094b \u0924\u094b \u0907\u0938\u094d\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e, \u0907\u0938\u094d\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u094b\u0917\u0947 \u0924\u094b \u090f\u0915 \u092a\u0949\u092a\u0905\u092a \u0906\u090f\u0917\u093e \u0909\u0938\u092e\u0947 \u0906\u092a\u0915\u094b \u092f\u0938 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        Showcase.setStyle(R.style.CustomShowcaseTheme2);

        Showcase.setShowcaseEventListener(this);
        Showcase.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
        mShowcase = Showcase.build();
        mShowcase.setButtonPosition(lps);
        mShowcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                SharedPreferences.Editor prefsEditor1 = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                prefsEditor1.putString("SVTrainPatrolling", "True");
                prefsEditor1.commit();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }
        });
    }

    /**
     * Once the Play services client connects, starts fused location updates with
     * createLocationRequest. Each update is handed to this activity's onLocationChanged.
     */
    @Override
    public void onConnected(Bundle bundle) {
        try {

            LocationRequest mLocationRequest = createLocationRequest();
            // Returns silently when neither fine nor coarse location is granted. Either permission
            // alone is enough to go on.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, new com.google.android.gms.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    RPF_Bilaspur_Train_Patrolling.this.onLocationChanged(location);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i)

    {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Fourth tip, which points at the remaining counter. Hiding it opens showSocietyTip.
     */
    void showRemainingTip() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.btnRemaining, this);
        ShowcaseView.Builder Showcase = new ShowcaseView.Builder(this);
        Showcase.withMaterialShowcase();
        Showcase.setTarget(target);
        Showcase.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u091c\u0915\u0947 \u0926\u093f\u0928 \u092e\u0947 \u0914\u0930 \u0915\u093f\u0924\u0928\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u092a\u094b\u0907\u0928\u094d\u091f \u0915\u0935\u0930 \u0915\u0930\u0928\u0947 \u0939\u0947 \u0909\u0938\u0915\u093e \u0915\u0949\u0909\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0917\u093e|");
        Showcase.setStyle(R.style.CustomShowcaseTheme2);

        Showcase.setShowcaseEventListener(this);
        Showcase.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
        mShowcase = Showcase.build();
        mShowcase.setButtonPosition(lps);
        mShowcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showSocietyTip();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }
        });
    }

    /**
     * Fifth tip, which points at the beats list. Hiding it opens showDeboardTip, the last tip.
     */
    void showSocietyTip() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.lstSociety, this);
        ShowcaseView.Builder Showcase = new ShowcaseView.Builder(this);
        Showcase.withMaterialShowcase();
        Showcase.setTarget(target);
        Showcase.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u092a\u0915\u094b \u0915\u094b\u0928\u0938\u0947 \u092a\u0949\u0907\u0928\u094d\u091f \u092a\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u093e \u0939\u0947 \u0935\u094b \u092a\u0949\u0907\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0902\u0917\u0947 \u0906\u092a\u0915\u094b \u0909\u0938 \u092a\u0949\u0907\u0928\u094d\u091f \u092a\u0947 \u091c\u093e \u0915\u0947 \u0935\u094b \u092a\u0949\u0907\u0928\u094d\u091f \u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        Showcase.setStyle(R.style.CustomShowcaseTheme2);

        Showcase.setShowcaseEventListener(this);
        Showcase.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
        mShowcase = Showcase.build();
        mShowcase.setButtonPosition(lps);
        mShowcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showDeboardTip();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }
        });
    }

    /**
     * Second tip, which points at the total counter. Hiding it opens showCurrentPatrolTip.
     */
    void showTotalPatrollingTip() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.btnTotalPatrolling, this);
        ShowcaseView.Builder Showcase = new ShowcaseView.Builder(this);
        Showcase.withMaterialShowcase();
        Showcase.setTarget(target);
        Showcase.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u091c\u0915\u0947 \u0926\u093f\u0928 \u092e\u0947 \u0906\u092a\u0915\u0947 \u0915\u093f\u0924\u0928\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u092a\u0949\u0907\u0928\u094d\u091f \u0915\u0935\u0930 \u0915\u0930\u0928\u093e \u0939\u0947 \u0909\u0938\u0915\u093e \u0915\u0949\u0909\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0917\u093e|");
        Showcase.setStyle(R.style.CustomShowcaseTheme2);

        Showcase.setShowcaseEventListener(this);
        Showcase.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
        mShowcase = Showcase.build();
        mShowcase.setButtonPosition(lps);
        mShowcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showCurrentPatrolTip();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }
        });
    }

    /**
     * First tip, which onCreate starts for the user details block. Hiding it opens
     * showTotalPatrollingTip. The order is user details, total, current, remaining, beats list,
     * then de-board.
     */
    void showUserDetailTip() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.rlUserDetail, this);
        ShowcaseView.Builder Showcase = new ShowcaseView.Builder(this);
        Showcase.withMaterialShowcase();
        Showcase.setTarget(target);
        Showcase.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u092a\u0915\u094b \u0906\u092a\u0915\u093e \u0928\u093e\u092e \u0926\u093f\u0916\u0947\u0917\u093e, \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0906\u092a\u0915\u094b \u0906\u091c \u0915\u0939\u093e \u0921\u094d\u092f\u0942\u091f\u0940 \u0926\u0940 \u0917\u092f\u0940 \u0939\u0948 \u0935\u094b \u0926\u093f\u0916\u0947\u0917\u093e, \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0906\u092a\u0915\u094b \u0906\u091c \u0915\u0939\u093e \u092a\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u093e \u0939\u0948 \u0935\u094b \u0926\u093f\u0916\u0947\u0917\u093e, \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0906\u092a\u0915\u094b \u0906\u091c \u0915\u094b\u0928\u0938\u0940 \u092e\u0948\u0928 \u092c\u0940\u091f \u092a\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u093e \u0939\u0948 \u0935\u094b \u0926\u093f\u0916\u0947\u0917\u093e|");
        Showcase.setStyle(R.style.CustomShowcaseTheme2);

        Showcase.setShowcaseEventListener(this);
        Showcase.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
        mShowcase = Showcase.build();
        mShowcase.setButtonPosition(lps);
        mShowcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showTotalPatrollingTip();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }
        });
    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseEvents) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseEvents) {

    }

    /**
     * Stops the camera if the scanner is open, lets the activity finish, and then starts a new
     * screen with CLEAR_TOP. If "isQRCode" is "True", meaning the scanner was opened from a tapped
     * beat, a fresh copy of this screen is started, so Back from the scanner returns to the list.
     * Otherwise the dashboard is started.
     */
    @Override
    public void onBackPressed() {

        if (mScannerView != null) {
            mScannerView.stopCamera();
        }
        super.onBackPressed();
        Intent intent;
        // onCreate and handleResult reset this flag to "", and it becomes "True" only when a tap
        // opens the scanner.
        String QRcode = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("isQRCode", "").toString();
        if (QRcode.equals("True")) {
            intent = new Intent(getApplicationContext(), RPF_Bilaspur_Train_Patrolling.class);
        } else {
            intent = new Intent(getApplicationContext(), RPF_Bilaspur_DashboardActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Releases the camera while the activity is paused, but only when the scanner exists.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mScannerView != null) {
            mScannerView.stopCamera();
        }
    }

    /**
     * Restarts the camera after a pause, if the scanner is still shown. The result handler is
     * attached again before the preview starts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mScannerView != null) {
            mScannerView.setResultHandler(this);
            mScannerView.startCamera(cameraId);
        }
    }

    /**
     * Stops the accelerometer listener registered in onCreate. The Play services client exists
     * only when ensureGpsEnabled found GPS off, so it is disconnected only in that case.
     */
    @Override
    protected void onDestroy() {
        mSensorManager.unregisterListener(RPF_Bilaspur_Train_Patrolling.this);
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Handles one scanned code. The camera is stopped and the scanner reference is cleared, so
     * onResume and onPause leave it alone. A code equal to the tapped beat's name, or to its
     * ScanExtra value, opens the attendance screen with the step data. Any other code shows a
     * wrong-plate toast and restarts this screen, which brings back the list layout.
     */
    @Override
    public void handleResult(Result barcodeResult) {
        String scanResult = barcodeResult.getText();
        String qr = scanResult.toString();
        mScannerView.stopCamera();
        mScannerView = null;

        if (qr.toString().equals(DutyBeatsNameText)) {
            int meterwalking = 0;
            String meter = "0";
            try {
                // Reads the step count and meters as stored by onShake. If "FinalStep" is empty,
                // parseInt throws first, so both values keep their defaults of 0 and "0". A stored
                // ".76" becomes the double 0.76 and is passed as "0.76".
                meterwalking = Integer.parseInt(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("FinalStep", ""));
                double ft = Double.parseDouble(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("FinalMeter", ""));
                meter = String.valueOf(ft);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SharedPreferences.Editor prefsEditor1 = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
            // Clears the scanner flag, so a later Back press goes to the dashboard instead of
            // reopening this screen.
            prefsEditor1.putString("isQRCode", "");
            prefsEditor1.commit();
            Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_Train_Set_Attendance.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("DutyBeatsID", DutyBeatsID);
            intent.putExtra("DutyBeatsName", DutyBeatsNameText);
            intent.putExtra("StepWalking", meterwalking);
            intent.putExtra("StepMeter", meter);
            intent.putExtra("Phase", Phase);
            intent.putExtra("DutyBeatsMeters", DutyBeatsMeters);

            SharedPreferences.Editor prefsEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
            // Saves the phase under "Phase2" in "UserData" alongside the intent extra. Every path
            // into the attendance screen does the same.
            prefsEditor.putInt("Phase2", Phase);
            prefsEditor.commit();

            startActivity(intent);

        } else if (qr.toString().equals(switchablecyn)) {


            int meterwalking = 0;
            String meter = "0";
            try {
                meterwalking = Integer.parseInt(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("FinalStep", ""));
                double ft = Double.parseDouble(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("FinalMeter", ""));
                meter = String.valueOf(ft);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SharedPreferences.Editor prefsEditor1 = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
            prefsEditor1.putString("isQRCode", "");
            prefsEditor1.commit();
            Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_Train_Set_Attendance.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("DutyBeatsID", DutyBeatsID);
            intent.putExtra("DutyBeatsName", DutyBeatsNameText);
            intent.putExtra("StepWalking", meterwalking);
            intent.putExtra("StepMeter", meter);
            intent.putExtra("Phase", Phase);
            intent.putExtra("DutyBeatsMeters", DutyBeatsMeters);

            SharedPreferences.Editor prefsEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
            prefsEditor.putInt("Phase2", Phase);
            prefsEditor.commit();

            startActivity(intent);

        } else {
            // For an unmatched code, this screen is restarted and finished, because the content
            // view is still the stopped scanner.
            TastyToast.makeText(this, getString(R.string.wrong_plate), TastyToast.LENGTH_LONG, TastyToast.ERROR);
            Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_Train_Patrolling.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Sets up the screen in a fixed order. The layout and bindViews come before any view is used.
     * Then the sensors, database and GPS check are prepared, the scanner flag is reset, and user,
     * route, phase and required meters are read from preferences. The header and button handlers
     * are set up, the first beats load is started, taps on beats are handled, and the tutorial
     * runs if it has not been finished before.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bilaspur_train_patrolling);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.patrolling);
        bindViews();

        SharedPreferences SharedCategory = getSharedPreferences("LoginData", Context.MODE_PRIVATE);
        // The same "Category" value is sent to the server and shown in the header below.
        Category_id = SharedCategory.getString("Category", "");
        new Intent(this, RPF_Bilaspur_StepCountingService.class);

        sprRoute.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor prefsEditor = getSharedPreferences("UserData",
                        Context.MODE_PRIVATE).edit();
                prefsEditor.putString("SelectedRouteID", Routenew.get(position));
                prefsEditor.commit();
                prefsEditor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Accelerometer samples go to ShakeDetector through onSensorChanged. ShakeDetector reports
        // shakes back through onShake, which counts them as steps.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mShakeDetector = new ShakeDetector();
        mShakeDetector.setListener(this);
        SharedPreferences SensorClose = getSharedPreferences("UserData",
                Context.MODE_PRIVATE);
        String SensorClosestr = SensorClose.getString("SensorClose", "");
        // A stored "True" unregisters this listener and resets the flag to "False". The listener
        // is registered again just below either way.
        if (SensorClosestr.equals("True")) {
            mSensorManager.unregisterListener(RPF_Bilaspur_Train_Patrolling.this);
            SharedPreferences.Editor prefsEditor11111 = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
            prefsEditor11111.putString("SensorClose", "False");
            prefsEditor11111.commit();

        }
        // Asks for accelerometer samples as fast as the device delivers them, and each one is
        // passed to ShakeDetector.
        mSensorManager.registerListener(RPF_Bilaspur_Train_Patrolling.this, mSensor, SensorManager.SENSOR_DELAY_FASTEST);

        myDbHelper = new RpfSlotDatabaseHelper(getApplicationContext());
        try {
            // An IOException from creating the local database is only logged, and the screen
            // carries on.
            myDbHelper.createDatabaseIfAbsent();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Starts the Play services location check only when the GPS provider is off.
        ensureGpsEnabled();

        SharedPreferences.Editor ScanQrCodePrefs = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
        // Starts each visit with the scanner flag cleared, so Back from the list goes to the
        // dashboard.
        ScanQrCodePrefs.putString("isQRCode", "");
        ScanQrCodePrefs.commit();

        SharedPreferences govtLogin = getSharedPreferences("LoginData",
                Context.MODE_PRIVATE);
        SuperUserID = govtLogin.getString("SuperUserID", "").toString();
        OfficerName = govtLogin.getString("OfficerNames", "").toString();
        RouteID = govtLogin.getString("RouteID", "").toString();

        SharedPreferences PhaseChange = getSharedPreferences("UserData",
                Context.MODE_PRIVATE);
        // A stored phase of 0, or no stored phase, becomes 1. A stored 2 stays 2.
        Phase = PhaseChange.getInt("PhaseChange", 0);
        if (Phase == 0) {
            Phase = 1;
        }

        SharedPreferences MeterWalkForPetro = getSharedPreferences("PatrollingData",
                Context.MODE_PRIVATE);
        // Defaults to 0, and with 0 any walked distance passes the pedometer check in the item
        // click handler.
        Meterwalking = MeterWalkForPetro.getInt("MeterWalk", 0);

        SharedPreferences BtnPressCheck = getSharedPreferences("UserData",
                Context.MODE_PRIVATE);
        BtnPressCheck.getString("isStart", "");

        SharedPreferences PetroSetataion = getSharedPreferences("LoginData",
                Context.MODE_PRIVATE);
        PatrollingSlotID = PetroSetataion.getString("PSID", "");

        txtUsername.setText(OfficerName);
        txtCategory.setText(getSharedPreferences("LoginData",
                Context.MODE_PRIVATE).getString("Category", "").toString());
        txtPoliceStation.setText(getSharedPreferences("LoginData",
                Context.MODE_PRIVATE).getString("PSName", "").toString());

        txtRoute.setText(getSharedPreferences("LoginData",
                Context.MODE_PRIVATE).getString("Route", "").toString());


        // Asks for confirmation before finishing the route. The "yes" label sits on the dialog's
        // negative button and starts the delete and direction flip, while the "no" label on the
        // positive button only closes the dialog.
        btnFinishRoute.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(RPF_Bilaspur_Train_Patrolling.this);

                alertDialog.setTitle(getString(R.string.finishroutemsg));
                alertDialog.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo netInfo = cm.getActiveNetworkInfo();
                        // Checks for a connected network here, and deleteTempScanIfOnline checks
                        // again before sending.
                        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {// Net is CONNECTED
                            deleteTempScanIfOnline(true);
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


        // Asks for confirmation before de-boarding. Yes, again on the negative button, sends the
        // STOP status if a network is connected.
        btnDeBoard.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(RPF_Bilaspur_Train_Patrolling.this);

                // Setting Dialog Title
                alertDialog.setTitle(getString(R.string.deboardmsg));
                alertDialog.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                        NetworkInfo netInfo = cm.getActiveNetworkInfo();

                        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {// Net is CONNECTED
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
                // Showing Alert Dialog
                alertDialog.show();

            }
        });
        // The route spinner is hidden, so the route used is always the one saved at login.
        sprRoute.setVisibility(View.GONE);
        // First load of the beats. It runs only when a network is connected, and otherwise shows a
        // toast.
        loadDutyBeatsIfOnline(true);

        // Opens the tapped beat. A connected network is required. When "PedoMeterPatrolling" is
        // "Yes", the walked meters must be at least Meterwalking, otherwise the shortfall popup is
        // shown. When QR patrolling is on, plates are "With Plate" and the row's ScanQRCodeStatus
        // is "Yes", the scanner opens. Every other case goes straight to the attendance screen
        // with the beat, steps, meters and phase.
        lstSociety.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
                                    long arg3) {
                try {
                    ConnectivityManager cmCheck = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo netInfoCheck = cmCheck.getActiveNetworkInfo();
                    if (netInfoCheck != null && netInfoCheck.isAvailable()
                            && netInfoCheck.isConnected()) {

                        int meterwalking = 0;
                        String meter = "0";
                        double walkedMeter;
                        try {
                            // If "FinalStep" does not parse, "FinalMeter" is never read and
                            // walkedMeter becomes 0.0, even when a meter value is stored. The
                            // catch also sets walkedMeter, so it has a value on every path.
                            meterwalking = Integer.parseInt(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("FinalStep", ""));
                            walkedMeter = Double.parseDouble(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("FinalMeter", ""));
                            meter = String.valueOf(walkedMeter);
                            meter1 = String.valueOf(walkedMeter);
                        } catch (Exception e) {
                            walkedMeter = 0.0;
                            meter1 = String.valueOf(0.0);
                            e.printStackTrace();
                        }

                        if (getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("PedoMeterPatrolling", "").toString().equals("Yes")) {
                            // Compares required and walked meters as doubles. For example, 500
                            // required against 380.46 walked opens the popup with 119.54 m still
                            // needed, while 380 required passes.
                            if (Meterwalking <= walkedMeter) {
                                // The selection is saved in fields so that handleResult can still
                                // use it after the scan.
                                DutyBeatsID = slotID.get(position);
                                DutyBeatsNameText = DutyBeatsName.get(position);
                                DutyBeatsMeters = Slot.get(position);
                                if (getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("QRCodePatrolling", "").toString().equals("Yes")) {
                                    if (getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("PlatsType", "").toString().equals("With Plate")) {
                                        if (Slot2.get(position).equals("Yes")) {
                                            if (pflag.get(position).equals("Yes")) {
                                                scanstatus = "Yes";
                                            } else {
                                                scanstatus = "No";
                                            }
                                            switcheddutyname = slotID.get(position);
                                            // The row's ScanExtra value becomes a second QR text
                                            // that handleResult accepts for this beat.
                                            switchablecyn = Slot1.get(position);
                                            SharedPreferences.Editor prefsEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                            // Marks the scanner as open, so a Back press reopens
                                            // this screen instead of going to the dashboard.
                                            prefsEditor.putString("isQRCode", "True");
                                            prefsEditor.commit();

                                            // Replaces the whole content view with the camera
                                            // preview. The list comes back only when this activity
                                            // is started again, from handleResult or
                                            // onBackPressed.
                                            mScannerView = new ZXingScannerView(RPF_Bilaspur_Train_Patrolling.this);
                                            setContentView(mScannerView);
                                            if (mScannerView == null) {
                                                mScannerView = new ZXingScannerView(RPF_Bilaspur_Train_Patrolling.this);
                                                setContentView(mScannerView);
                                            }
                                            mScannerView.setResultHandler(RPF_Bilaspur_Train_Patrolling.this);
                                            mScannerView.startCamera(cameraId);
                                        } else {
                                            // Without plate scanning for this row, the beat opens
                                            // directly with the same extras as after a successful
                                            // scan.
                                            Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_Train_Set_Attendance.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra("DutyBeatsID", DutyBeatsID);
                                            intent.putExtra("DutyBeatsName", DutyBeatsNameText);
                                            intent.putExtra("StepWalking", meterwalking);
                                            intent.putExtra("StepMeter", meter);
                                            intent.putExtra("Phase", Phase);
                                            intent.putExtra("DutyBeatsMeters", DutyBeatsMeters);

                                            SharedPreferences.Editor prefsEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                            prefsEditor.putInt("Phase2", Phase);
                                            prefsEditor.commit();

                                            startActivity(intent);
                                        }
                                    } else {
                                        Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_Train_Set_Attendance.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("DutyBeatsID", DutyBeatsID);
                                        intent.putExtra("DutyBeatsName", DutyBeatsNameText);
                                        intent.putExtra("StepWalking", meterwalking);
                                        intent.putExtra("StepMeter", meter);
                                        intent.putExtra("Phase", Phase);
                                        intent.putExtra("DutyBeatsMeters", DutyBeatsMeters);

                                        SharedPreferences.Editor prefsEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                        prefsEditor.putInt("Phase2", Phase);
                                        prefsEditor.commit();

                                        startActivity(intent);
                                    }

                                } else {
                                    Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_Train_Set_Attendance.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("DutyBeatsID", DutyBeatsID);
                                    intent.putExtra("DutyBeatsName", DutyBeatsNameText);
                                    intent.putExtra("StepWalking", meterwalking);
                                    intent.putExtra("StepMeter", meter);
                                    intent.putExtra("Phase", Phase);
                                    intent.putExtra("DutyBeatsMeters", DutyBeatsMeters);

                                    SharedPreferences.Editor prefsEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                    prefsEditor.putInt("Phase2", Phase);
                                    prefsEditor.commit();

                                    startActivity(intent);
                                }

                            } else {
                                showNeedMeterPopup(Double.valueOf(Meterwalking), walkedMeter);
                            }
                        } else {
                            // Same selection and scan-or-open logic as above, without the
                            // walked-distance check, for users without pedometer patrolling.
                            DutyBeatsID = slotID.get(position);
                            DutyBeatsNameText = DutyBeatsName.get(position);
                            DutyBeatsMeters = Slot.get(position);
                            if (getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("QRCodePatrolling", "").toString().equals("Yes")) {
                                if (getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("PlatsType", "").toString().equals("With Plate")) {
                                    if (Slot2.get(position).equals("Yes")) {
                                        if (pflag.get(position).equals("Yes")) {
                                            scanstatus = "Yes";
                                        } else {
                                            scanstatus = "No";
                                        }
                                        switcheddutyname = slotID.get(position);
                                        switchablecyn = Slot1.get(position);
                                        SharedPreferences.Editor prefsEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                        prefsEditor.putString("isQRCode", "True");
                                        prefsEditor.commit();

                                        mScannerView = new ZXingScannerView(RPF_Bilaspur_Train_Patrolling.this);
                                        setContentView(mScannerView);
                                        if (mScannerView == null) {
                                            mScannerView = new ZXingScannerView(RPF_Bilaspur_Train_Patrolling.this);
                                            setContentView(mScannerView);
                                        }
                                        mScannerView.setResultHandler(RPF_Bilaspur_Train_Patrolling.this);
                                        mScannerView.startCamera(cameraId);
                                    } else {
                                        Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_Train_Set_Attendance.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("DutyBeatsID", DutyBeatsID);
                                        intent.putExtra("DutyBeatsName", DutyBeatsNameText);
                                        intent.putExtra("StepWalking", meterwalking);
                                        intent.putExtra("StepMeter", meter);
                                        intent.putExtra("Phase", Phase);
                                        intent.putExtra("DutyBeatsMeters", DutyBeatsMeters);

                                        SharedPreferences.Editor prefsEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                        prefsEditor.putInt("Phase2", Phase);
                                        prefsEditor.commit();

                                        startActivity(intent);
                                    }
                                } else {
                                    Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_Train_Set_Attendance.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("DutyBeatsID", DutyBeatsID);
                                    intent.putExtra("DutyBeatsName", DutyBeatsNameText);
                                    intent.putExtra("StepWalking", meterwalking);
                                    intent.putExtra("StepMeter", meter);
                                    intent.putExtra("Phase", Phase);
                                    intent.putExtra("DutyBeatsMeters", DutyBeatsMeters);

                                    SharedPreferences.Editor prefsEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                    prefsEditor.putInt("Phase2", Phase);
                                    prefsEditor.commit();

                                    startActivity(intent);
                                }

                            } else {
                                Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_Train_Set_Attendance.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("DutyBeatsID", DutyBeatsID);
                                intent.putExtra("DutyBeatsName", DutyBeatsNameText);
                                intent.putExtra("StepWalking", meterwalking);
                                intent.putExtra("StepMeter", meter);
                                intent.putExtra("Phase", Phase);
                                intent.putExtra("DutyBeatsMeters", DutyBeatsMeters);

                                SharedPreferences.Editor prefsEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                prefsEditor.putInt("Phase2", Phase);
                                prefsEditor.commit();

                                startActivity(intent);
                            }
                        }


                    } else {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Starts the tip chain unless the last tip has already saved "SVTrainPatrolling" as
        // "True".
        if (!getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("SVTrainPatrolling", "").equals("True")) {
            showUserDetailTip();
        }
    }

    /**
     * Runs loadDutyBeats only when the active network exists, is available and is connected, and
     * otherwise shows a network error toast. The flag argument plays no part in this.
     */
    void loadDutyBeatsIfOnline(boolean isStatus) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {// Net is CONNECTED
            loadDutyBeats();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Runs DeleteTempScanQRCode under the same network check, and shows the same error toast when
     * there is no connection.
     */
    void deleteTempScanIfOnline(boolean isStatus) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {// Net is CONNECTED
            DeleteTempScanQRCode();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, with the required, walked and still-needed meters.
     * Only its OK button closes it. The texts are set after show() and appear once they are set.
     */
    public void showNeedMeterPopup(double totalmeter, double walkmeter) {
        // Create custom dialog object
        final Dialog dialog = new Dialog(RPF_Bilaspur_Train_Patrolling.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rpf_bilaspur_needmeterpopup_layout);
        dialog.setCancelable(false);
        Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
        TextView txtTotalmeter = (TextView) dialog.findViewById(R.id.txtTotalmeter);
        TextView txtwalkmeter = (TextView) dialog.findViewById(R.id.txtwalkmeter);
        TextView txtNeedMeters = (TextView) dialog.findViewById(R.id.txtneedmeter);

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A zero distance is written as "0.0" instead of being passed through the ".##" format.
        if (totalmeter == 0) {
            txtTotalmeter.setText(getResources().getString(R.string.txttotal) + " " + 0.0);
        } else {
            txtTotalmeter.setText(getResources().getString(R.string.txttotal) + " " + String.valueOf(totalmeter));
        }
        if (walkmeter == 0) {
            txtwalkmeter.setText(getResources().getString(R.string.txtwalkmeter) + " " + 0.0);
        } else {
            // Walked meters are rounded to two decimals. For example, 380.456 becomes "380.46"
            // with a dot separator.
            DecimalFormat dcFormate = new DecimalFormat(".##");
            String DecimalFormateMeters = dcFormate.format(walkmeter);
            txtwalkmeter.setText(getResources().getString(R.string.txtwalkmeter) + " " + DecimalFormateMeters);
        }
        // The still-needed distance is required minus walked. From the item click this is
        // positive, because the popup opens only when the required meters exceed the walked
        // meters. For example, 500 - 380.456 = 119.544, shown as "119.54".
        double NeedMeters = (Double.valueOf(totalmeter)) - (Double.valueOf(walkmeter));
        DecimalFormat dcFormate = new DecimalFormat(".##");
        String DecimalFormateMeters = dcFormate.format(NeedMeters);
        txtNeedMeters.setText(getResources().getString(R.string.txtneed) + " " + DecimalFormateMeters + " " + getResources().getString(R.string.txtneedmeter));

    }

    /**
     * Runs StopPatrolling under the same network check. Without a connection it shows a plain
     * Android toast instead of a TastyToast.
     */
    void stopPatrollingIfOnline(boolean isStatus) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {// Net is CONNECTED
            StopPatrolling();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up every view used by this screen. It must run after setContentView, and the Finish,
     * De-board and item click handlers in onCreate depend on these fields.
     */
    public void bindViews() {
        txtUsername = (TextView) findViewById(R.id.txtUsername);
        txtCategory = (TextView) findViewById(R.id.txtCategory);
        txtPoliceStation = (TextView) findViewById(R.id.txtPoliceStation);
        txtRoute = (TextView) findViewById(R.id.txtRoute);
        btnFinishRoute = (Button) findViewById(R.id.btnFinishRoute);

        btnDeBoard = (Button) findViewById(R.id.btnDeBoard);
        btnTotalPatrolling = (Button) findViewById(R.id.btnTotalPatrolling);
        btnCurrentPatroll = (Button) findViewById(R.id.btnCurrentPatroll);
        btnRemaining = (Button) findViewById(R.id.btnRemaining);

        lstSociety = (ListView) findViewById(R.id.lstSociety);
        sprRoute = (Spinner) findViewById(R.id.sprRoute);

    }

    /**
     * Returns true only when the GPS provider is off and the Play services settings check has been
     * started. It returns false when GPS is already on or when the lookup throws.
     */
    public boolean ensureGpsEnabled() {
        try {
            LocationManager lm = (LocationManager) this
                    .getSystemService(Context.LOCATION_SERVICE);
            try {
                if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    connectLocationClient();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * The toolbar's Up arrow takes the same route as the Back button, so it also stops the scanner
     * and picks the next screen from the "isQRCode" flag.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
