/*
 * Runs a train patrol session: it shows the duty beats the server returns for the current route
 * and direction, counts walking steps from the accelerometer, and passes a chosen beat on to the
 * attendance screen. Tapping a beat may first require a minimum walked distance, a QR scan or
 * both, and a scan swaps the layout for a ZXing scanner whose result is checked against the beat
 * name or the expected plate. Finishing a route deletes the server's temporary scans, flips the
 * StartReturn direction and reloads the list, while de-boarding posts a STOP status and returns to
 * the dashboard. Most state is shared with other screens through the "LoginData", "UserData" and
 * "PatrollingData" preference files rather than through fields. A chain of showcase tips runs on
 * the first visit only.
 */
package com.example.sm4.rpf_new.RPFAgra;

import androidx.core.content.ContextCompat;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFAgra.adapter.SocietyListAdapter;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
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
import com.google.zxing.Result;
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
 * Besides being the screen, the activity is its own listener for the location client, the
 * accelerometer, the motion detector, the barcode scanner and the showcase tips, so every callback
 * below runs on this single instance and shares its fields.
 */
public class RPF_Agra_Train_Patrolling extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks
        ,LocationListener
        ,SensorEventListener
        ,MotionListener
        ,ZXingScannerView.ResultHandler
        ,OnShowcaseEventListener {

    /**
     * Kept so the settings-check callback in connectLocationClient can cast it back to an Activity
     * when it starts the resolution dialog.
     */
    final Context context = this;
    Toolbar toolbar;
    /**
     * The sensor manager and the accelerometer are fetched in onCreate, and the listener is
     * unregistered in onDestroy; onSensorChanged feeds raw samples to stepDetector, which calls
     * back onMotionDetected.
     */
    private SensorManager sensorManager;
    private Sensor step_Sensor;
    /**
     * Registered with this activity as its listener in onCreate, so each step it recognises ends
     * up as one call to onMotionDetected.
     */
    private MotionDetector stepDetector;
    TextView userNameView, categoryView, policeStationView, routeView;
    Button finishRouteButton, deBoardButton, totalPatrolButton, currentPatrolButton, remainingButton;
    ListView societyList;
    Spinner routeSpinner;

    ShowcaseView showcaseView;

    /**
     * Static, so the last value written by onMotionDetected is visible across instances of this
     * activity; the persisted count is still the "FinalStep" preference, which is what
     * onMotionDetected reads back.
     */
    public static int stepCount;

    KProgressHUD progressHud;

    private GoogleApiClient googleApiClient;

    /**
     * Created in onCreate, where createDatabaseIfMissing is called once; an IOException from that
     * step is only logged and the screen goes on loading.
     */
    AssetDatabaseHelper pedometer;

    private ZXingScannerView scannerView;
    /**
     * Never assigned in this class, so it keeps the int default of 0 and that value is what
     * startCamera receives whenever the scanner opens.
     */
    private static int scanRequestCode;
    /**
     * dutyBeatsId, dutyBeatsName and dutyBeatsMeters hold the beat last tapped in the list and are
     * read again in handleResult after a scan; qrDutyBeatsId and qrExpectedPlate hold the tapped
     * beat's id and its ScanExtra value for that comparison.
     */
    String superUserId, officerNames, routeId, dutyBeatsId, dutyBeatsName, meterText, dutyBeatsMeters
            , qrDutyBeatsId, qrExpectedPlate = "", policeStationId;

    /**
     * Read from "PhaseChange" in onCreate with 0 turned into 1, then forwarded to the attendance
     * screen as the "Phase" extra and saved as "Phase2" each time a beat is opened.
     */
    int phase;

    /**
     * These three lists and the five below are parallel: loadDutyBeats appends one entry to each
     * per accepted row, so position i in any of them describes the same beat, and the list click
     * handler relies on that when it indexes them with the tapped position.
     */
    ArrayList<String> dutyBeatsIds = new ArrayList<>();
    ArrayList<String> dutyBeatsNames = new ArrayList<>();
    ArrayList<String> meters = new ArrayList<>();

    /**
     * slotDetails, showTimings and patrolStatuses go to SocietyListAdapter for display; scanExtras
     * and scanQrStatuses are read only by the click handler to decide whether a QR scan is needed
     * and what text counts as the expected plate.
     */
    ArrayList<String> showTimings = new ArrayList<>();
    ArrayList<String> slotDetails = new ArrayList<>();
    ArrayList<String> patrolStatuses = new ArrayList<>();
    ArrayList<String> scanExtras = new ArrayList<>();
    ArrayList<String> scanQrStatuses = new ArrayList<>();

    /**
     * Loaded from "LoginData" in onCreate and sent unchanged to GetCurrentDutyBeats_New2 as its
     * category argument.
     */
    String category = "";
    /**
     * Filled only by onStepBroadcast from the "Counted_Step" and "Detected_Step" extras and then
     * logged.
     */
    String countedStep, detectedStep;

    /**
     * The distance that must already have been walked before a beat can be opened when pedometer
     * patrolling is on; loaded from the "MeterWalk" key of "PatrollingData" and defaulting to 0,
     * which lets any distance through.
     */
    int meterWalk = 0;

    /**
     * Guards the automatic finish in loadDutyBeats so that an empty response followed by a reload
     * that is still empty triggers deleteTempScan at most once; it is cleared again as soon as a
     * non-empty beat list arrives.
     */
    boolean isAutoFinished = false;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        //respond to menu item selection
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * "isQRCode" is "True" only while the scanner layout replaced the list, so Back in that state
     * relaunches this activity to get the list back, and otherwise goes to the dashboard;
     * CLEAR_TOP plus finish keeps only one instance on the stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent;
        if(getSharedPreferences("UserData",MODE_PRIVATE).getString("isQRCode","").toString().equals("True")){
            intent = new Intent(getApplicationContext(), RPF_Agra_Train_Patrolling.class);
        }
        else {
            intent = new Intent(getApplicationContext(), RPF_Agra_DashboardActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Releases the three resources this screen owns: the accelerometer listener, the camera when
     * the scanner is still open (handleResult nulls scannerView once a code is read), and the
     * location client when one was built.
     */
    @Override
    protected void onDestroy() {
        sensorManager.unregisterListener(this);
        if (scannerView != null) {
            scannerView.stopCamera();
        }
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_agra_train_patrolling);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.patrolling);

        // The category is read before the network call in loadDutyBeats, which sends it to the
        // server, so it must be set before loadDutyBeatsIfOnline runs further down.
        category = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "");

        // Must run before any of the views are touched, since the listeners and texts below use
        // the fields that bindViews assigns.
        bindViews();

        Intent serviceIntent = new Intent(this, RPF_Agra_StepCountingService.class);

        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("SelectedRouteID", routeIds.get(i));
                editor.commit();
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Steps come from raw accelerometer samples passed through MotionDetector rather than from
        // a step-counter sensor; SENSOR_DELAY_FASTEST asks for the highest sample rate the device
        // gives.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        step_Sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        stepDetector = new MotionDetector();
        stepDetector.setListener(this);

        // When another screen left "SensorClose" as "True", the listener is unregistered and the
        // flag reset to "False" before it is registered again just below, so the screen starts
        // with one registration.
        String isStart = getSharedPreferences("UserData", MODE_PRIVATE).getString("SensorClose", "");

        if(isStart.equals("True")){
            sensorManager.unregisterListener(this);
            SharedPreferences.Editor editor1 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
            editor1.putString("SensorClose","False");
            editor1.commit();
        }

        sensorManager.registerListener(this, step_Sensor, SensorManager.SENSOR_DELAY_FASTEST);

        // Built before enableGpsIfDisabled so the local database exists before any later use; a
        // failure to copy it is printed and otherwise ignored.
        pedometer = new AssetDatabaseHelper(getApplicationContext());
        try{
            pedometer.createDatabaseIfMissing();
        }
        catch (IOException e){
            e.printStackTrace();
        }

        // Its boolean result is not used here; the call matters only for its side effect of
        // building and connecting the location client when GPS is off.
        enableGpsIfDisabled();

        // Clears any "True" left by an earlier scanner session so that Back on a freshly opened
        // list goes to the dashboard rather than relaunching this screen.
        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
        editor.putString("isQRCode", "");
        editor.commit();

        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString();
        officerNames = getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficerNames", "").toString();
        routeId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("RouteID", "").toString();
        // 0 is the preference default, so a missing "PhaseChange" value and a stored 0 both become
        // phase 1.
        phase = getSharedPreferences("UserData", MODE_PRIVATE).getInt("PhaseChange", 0);
        if(phase == 0){
            phase = 1;
        }

        // Loaded once in onCreate; a new required distance only takes effect the next time the
        // screen is created.
        meterWalk = getSharedPreferences("PatrollingData", MODE_PRIVATE).getInt("MeterWalk", 0);


        String isStart1 = getSharedPreferences("UserData", MODE_PRIVATE).getString("isStart", "");
        policeStationId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSID", "");

        userNameView.setText(officerNames);
        categoryView.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "").toString());
        policeStationView.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSName", "").toString());
        routeView.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("Route", "").toString());

        // Finishing the route needs confirmation and a live network, and then hands off to
        // deleteTempScanIfOnline, which checks the network again before calling the server.
        finishRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(RPF_Agra_Train_Patrolling.this);
                builder.setTitle(getString(R.string.finishroutemsg));

                // The confirming action is attached to the negative button, whose label is the
                // "yes" string, while the positive button carries the "no" label and only
                // dismisses.
                builder.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo netInfo = cm.getActiveNetworkInfo();
                        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                            deleteTempScanIfOnline(true);
                        }
                        else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }

                        dialog.dismiss();
                    }
                });

                builder.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();

            }
        });

        // De-boarding follows the same confirm-then-check-network pattern as finishing the route,
        // but its confirmation ends in setPatrollingStopIfOnline, which posts STOP and leaves for
        // the dashboard on success.
        deBoardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(RPF_Agra_Train_Patrolling.this);
                builder.setTitle(getString(R.string.deboardmsg));

                builder.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo netInfo = cm.getActiveNetworkInfo();
                        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                            setPatrollingStopIfOnline(true);
                        }
                        else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }

                        dialog.dismiss();
                    }
                });

                builder.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();

            }
        });

        // The spinner is hidden; the route used for every server call is the "RouteID" from
        // "LoginData" read above.
        routeSpinner.setVisibility(View.GONE);

        // Fills the beat list for the direction stored in "StartReturn"; with no connection only a
        // toast appears and the list stays empty until the screen is created again.
        loadDutyBeatsIfOnline(true);

        // Opening a beat picks one of three outcomes: a popup showing how far is still to walk,
        // the QR scanner, or the attendance screen with the beat details and the current step
        // totals as extras.
        societyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                try {

                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = cm.getActiveNetworkInfo();
                    if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                        Intent intent;
                        int steps = 0;
                        double meter = 0.0;
                        String stepMeter = "0";
                        // Both totals are parsed from the strings onMotionDetected stores; when
                        // either key is empty or unparsable the exception leaves meter at 0.0,
                        // while steps keeps whatever it parsed, e.g. "FinalStep" "40" with an
                        // empty "FinalMeter" gives steps 40 and meter 0.0.
                        try {
                            steps = Integer.parseInt(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalStep", ""));
                            meter = Double.parseDouble(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalMeter", ""));
                            stepMeter = String.valueOf(meter);
                            meterText = String.valueOf(meter);
                        } catch (Exception ex) {
                            meter = 0.0;
                            meterText = String.valueOf(0.0);
                            ex.printStackTrace();
                        }

                        // With pedometer patrolling on, a beat opens only after enough distance,
                        // e.g. meterWalk 500 and meter 320.46 shows the popup, while meter 500.0
                        // or more goes on.
                        boolean isStart = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PedoMeterPatrolling", "").toString().equals("Yes");
                        if (isStart) {

                            if(meterWalk <= meter) {

                                dutyBeatsId = dutyBeatsIds.get(i);
                                dutyBeatsName = dutyBeatsNames.get(i);
                                dutyBeatsMeters = meters.get(i);

                                // Here a QR scan is asked for only when QR patrolling is on, the
                                // plate type is "With Plate" and the tapped beat's
                                // ScanQRCodeStatus is "Yes"; every other combination goes straight
                                // to the attendance screen.
                                boolean qrCodePatrolling = getSharedPreferences("LoginData", MODE_PRIVATE).getString("QRCodePatrolling", "").toString().equals("Yes");
                                if (qrCodePatrolling) {
                                    String s = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PlatsType", "").toString();
                                    if (!s.equals("With Plate")) {

                                        intent = new Intent(getApplicationContext(), RPF_Agra_Train_Set_Attendance.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("DutyBeatsID", dutyBeatsId);
                                        intent.putExtra("DutyBeatsName", dutyBeatsName);
                                        intent.putExtra("StepWalking", steps);
                                        intent.putExtra("StepMeter", stepMeter);
                                        intent.putExtra("Phase", phase);
                                        intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);

                                        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        editor.putInt("Phase2", phase);
                                        editor.commit();

                                        startActivity(intent);
                                    } else {


                                        // The beat's Status is copied into isValidScan as "Yes" or
                                        // "No", and its id and ScanExtra are kept for handleResult
                                        // to compare against the scanned text.
                                        if (scanQrStatuses.get(i).equals("Yes")) {

                                            if (patrolStatuses.get(i).equals("Yes")) {

                                                isValidScan = "Yes";
                                            } else {

                                                isValidScan = "No";

                                            }

                                            qrDutyBeatsId = dutyBeatsIds.get(i);
                                            qrExpectedPlate = scanExtras.get(i);

                                            // Saving "True" here is what makes onBackPressed
                                            // relaunch this screen instead of going to the
                                            // dashboard while the camera view is showing.
                                            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                            editor.putString("isQRCode", "True");
                                            editor.commit();

                                            // The scanner replaces the whole content view, so the
                                            // list and buttons bound earlier are no longer on
                                            // screen until this activity is relaunched.
                                            scannerView = new ZXingScannerView(RPF_Agra_Train_Patrolling.this);
                                            setContentView(scannerView);
                                            if (scannerView == null) {

                                                scannerView = new ZXingScannerView(RPF_Agra_Train_Patrolling.this);
                                                setContentView(scannerView);
                                            }
                                            scannerView.setResultHandler(RPF_Agra_Train_Patrolling.this);
                                            scannerView.startCamera(scanRequestCode);
                                        } else {

                                            intent = new Intent(getApplicationContext(), RPF_Agra_Train_Set_Attendance.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra("DutyBeatsID", dutyBeatsId);
                                            intent.putExtra("DutyBeatsName", dutyBeatsName);
                                            intent.putExtra("StepWalking", steps);
                                            intent.putExtra("StepMeter", stepMeter);
                                            intent.putExtra("Phase", phase);
                                            intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);

                                            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                            editor.putInt("Phase2", phase);
                                            editor.commit();

                                            startActivity(intent);

                                        }
                                    }
                                } else {

                                    intent = new Intent(getApplicationContext(), RPF_Agra_Train_Set_Attendance.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("DutyBeatsID", dutyBeatsId);
                                    intent.putExtra("DutyBeatsName", dutyBeatsName);
                                    intent.putExtra("StepWalking", steps);
                                    intent.putExtra("StepMeter", stepMeter);
                                    intent.putExtra("Phase", phase);
                                    intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);

                                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                    editor.putInt("Phase2", phase);
                                    editor.commit();

                                    startActivity(intent);
                                }
                            } else {

                                // meterWalk is passed as the required total and meter as the
                                // distance walked, matching the parameter order of
                                // showNeedMeterPopup.
                                showNeedMeterPopup(meterWalk, meter);
                            }
                        } else {

                            // Without pedometer patrolling there is no distance gate; the beat is
                            // stored straight away and the same QR decision applies, checked here
                            // in the order QR patrolling, "With Plate", then ScanQRCodeStatus.
                            dutyBeatsId = dutyBeatsIds.get(i);
                            dutyBeatsName = dutyBeatsNames.get(i);
                            dutyBeatsMeters = meters.get(i);

                            if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("QRCodePatrolling", "").toString().equals("Yes")) {
                                String s = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PlatsType", "").toString();
                                if (s.equals("With Plate")) {
                                    if (scanQrStatuses.get(i).equals("Yes")) {

                                        if (patrolStatuses.get(i).equals("Yes")) {

                                            isValidScan = "Yes";
                                        } else {

                                            isValidScan = "No";

                                        }

                                        qrDutyBeatsId = dutyBeatsIds.get(i);
                                        qrExpectedPlate = scanExtras.get(i);

                                        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        editor.putString("isQRCode", "True");
                                        editor.commit();

                                        scannerView = new ZXingScannerView(RPF_Agra_Train_Patrolling.this);
                                        setContentView(scannerView);
                                        if (scannerView == null) {

                                            scannerView = new ZXingScannerView(RPF_Agra_Train_Patrolling.this);
                                            setContentView(scannerView);
                                        }
                                        scannerView.setResultHandler(RPF_Agra_Train_Patrolling.this);
                                        scannerView.startCamera(scanRequestCode);
                                    } else {

                                        intent = new Intent(getApplicationContext(), RPF_Agra_Train_Set_Attendance.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("DutyBeatsID", dutyBeatsId);
                                        intent.putExtra("DutyBeatsName", dutyBeatsName);
                                        intent.putExtra("StepWalking", steps);
                                        intent.putExtra("StepMeter", stepMeter);
                                        intent.putExtra("Phase", phase);
                                        intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);

                                        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        editor.putInt("Phase2", phase);
                                        editor.commit();

                                        startActivity(intent);

                                    }
                                } else {

                                    intent = new Intent(getApplicationContext(), RPF_Agra_Train_Set_Attendance.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("DutyBeatsID", dutyBeatsId);
                                    intent.putExtra("DutyBeatsName", dutyBeatsName);
                                    intent.putExtra("StepWalking", steps);
                                    intent.putExtra("StepMeter", stepMeter);
                                    intent.putExtra("Phase", phase);
                                    intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);

                                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                    editor.putInt("Phase2", phase);
                                    editor.commit();

                                    startActivity(intent);
                                }
                            } else {

                                intent = new Intent(getApplicationContext(), RPF_Agra_Train_Set_Attendance.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("DutyBeatsID", dutyBeatsId);
                                intent.putExtra("DutyBeatsName", dutyBeatsName);
                                intent.putExtra("StepWalking", steps);
                                intent.putExtra("StepMeter", stepMeter);
                                intent.putExtra("Phase", phase);
                                intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);

                                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                editor.putInt("Phase2", phase);
                                editor.commit();

                                startActivity(intent);
                            }
                        }
                    } else {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    }
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });

        // The tip chain starts only until showDeBoardTip's last hide callback stores
        // "SVTrainPatrolling" as "True".
        String isSVTrainPatrolling = getSharedPreferences("UserData", MODE_PRIVATE).getString("SVTrainPatrolling", "");

        if(!isSVTrainPatrolling.equals("True")) {
            showUserDetailTip();
        }
    }

    /**
     * Asks for high-accuracy fixes every 10000 ms (10 s) and accepts them as often as every 5000
     * ms; used by onConnected once the client is up.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();

        try {
            mLocationRequest.setInterval(10000);
            mLocationRequest.setFastestInterval(5000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        return mLocationRequest;
    }

    /**
     * Builds the client only once, guarded by the null check, then checks the device's location
     * settings against a high-accuracy request every 30 s with a fastest interval of 5 s;
     * setAlwaysShow asks for the dialog to be shown whenever a resolution is possible.
     */
    private void connectLocationClient() {

        try {
            if (googleApiClient == null) {

                googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(ConnectionResult connectionResult) {

                            }
                        }).build();

                googleApiClient.connect();

                LocationRequest mLocationRequest = LocationRequest.create();

                mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                mLocationRequest.setInterval(30 * 1000);
                mLocationRequest.setFastestInterval(5 * 1000);

                LocationSettingsRequest.Builder settingsBuilder = new LocationSettingsRequest.Builder();
                settingsBuilder.addLocationRequest(mLocationRequest);
                settingsBuilder.setAlwaysShow(true);
                // The check runs on the client whose connect was just requested; the callback does
                // nothing for statuses other than RESOLUTION_REQUIRED, and request code 1
                // identifies the result if it is delivered back to the activity.
                PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, settingsBuilder.build());

                result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                        final Status status = locationSettingsResult.getStatus();

                        // Ask the user to turn location on when the settings need a resolution
                        if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                            try {
                                status.startResolutionForResult((Activity) context, 1);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Called by the location client after connect; it asks for updates only when at least one of
     * fine or coarse location permission is granted, and any exception from the request is
     * printed.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        try {
            LocationRequest mLocationRequest = createLocationRequest();
            // Returns without requesting anything when both permissions are denied; this method
            // does not ask the user for them.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            else {
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, (com.google.android.gms.location.LocationListener) this);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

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
     * Returns true only when the GPS provider was off and connectLocationClient was called; false
     * when GPS is already on or when the check throws.
     */
    public boolean enableGpsIfDisabled(){

        boolean isGpsEnable = false;

        try {
            LocationManager managerStatus = (LocationManager) getSystemService(LOCATION_SERVICE);

            boolean statusOfGPS = managerStatus.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (statusOfGPS != true) {
                connectLocationClient();

                isGpsEnable = true;
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        return isGpsEnable;
    }

    /**
     * Only accelerometer events are forwarded, as a timestamp in nanoseconds plus the x, y and z
     * readings, so the detector sees every sample at the rate asked for in onCreate.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            stepDetector.addSample(sensorEvent.timestamp, sensorEvent.values[0], sensorEvent.values[1], sensorEvent.values[2]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Each detected step adds one to the persisted count and rewrites the distance, e.g.
     * "FinalStep" "999" becomes "1000" and "FinalMeter" 1000 × 0.762 = 762.0, stored as "762".
     */
    @Override
    public void onMotionDetected(long timeNs) {

        String meter = "";

        // When "FinalStep" is empty the count is set to 0 rather than 1 and meter stays an empty
        // string, so that call stores "0" steps and the parse below falls back to a distance of
        // 0.0.
        boolean isEmpty = getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalStep","").equals("");
        if(isEmpty) {
            stepCount = 0;
        }
        else {
            int steps = Integer.parseInt(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalStep", ""));
            stepCount = steps + 1;
            // each step counts as 0.762 m
            meter = String.valueOf(stepCount * 0.762);
        }

        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
        editor.putString("FinalStep", String.valueOf(stepCount));
        // Double.parseDouble throws on the empty string left in the first-step case, and the catch
        // turns that into 0.0.
        double meters;
        try {
            meters = Double.parseDouble(meter);
        }
        catch (Exception ex){
            meters = 0.0;
            ex.printStackTrace();
        }
        // The ".##" pattern keeps at most two decimals and drops a leading zero, so 2 steps (1.524
        // m) are stored as "1.52" and 1 step (0.762 m) as ".76"; Double.parseDouble still reads
        // that back correctly in the click handler.
        DecimalFormat decim = new DecimalFormat(".##");
        editor.putString("FinalMeter", String.valueOf(decim.format(meters)));
        editor.commit();
    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    ArrayList<String> arrayList = new ArrayList<String>();
    /**
     * Hands every received intent to onStepBroadcast, which reads the two step extras.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            onStepBroadcast(intent);
        }
    };

    /**
     * Only records and logs the step values carried by the broadcast; the persisted step totals
     * used elsewhere come from onMotionDetected.
     */
    private void onStepBroadcast(Intent intent){

        countedStep = intent.getStringExtra("Counted_Step");
        detectedStep = intent.getStringExtra("Detected_Step");

        Log.d("SensorEvent", String.valueOf(countedStep));
        Log.d("SensorEvent", String.valueOf(detectedStep));
    }

    /**
     * Shows a non-cancellable spinner, empties all parallel lists and fetches the beats for the
     * super user, route, stored direction and category; the reply is a Gson map whose "Table1"
     * entry is the list of beat rows.
     */
    private void loadDutyBeats(){

        try {

            progressHud = KProgressHUD.create(RPF_Agra_Train_Patrolling.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            // All lists are cleared together and an adapter over the empty lists is set at once,
            // so the old beats disappear while the request runs and the lists stay index-aligned.
            dutyBeatsIds.clear();
            dutyBeatsNames.clear();

            slotDetails.clear();
            meters.clear();
            showTimings.clear();
            patrolStatuses.clear();
            scanExtras.clear();
            scanQrStatuses.clear();
            societyList.setAdapter(new SocietyListAdapter(RPF_Agra_Train_Patrolling.this, dutyBeatsIds, dutyBeatsNames, meters, slotDetails, showTimings, patrolStatuses));

            // "StartReturn" is the direction that deleteTempScan toggles between "Start" and
            // "Return"; an empty value is sent as is.
            String s = getSharedPreferences("UserData", MODE_PRIVATE).getString("StartReturn", "");
            RPF_Agra_RetrofitClient.createApiService().GetCurrentDutyBeats_New2(superUserId, routeId, s, category, new Callback<Object>() {

                @Override
                public void success(Object o, Response response) {

                    try {

                        // The reply is matched by its map string form, so only a map whose single
                        // entry is ResponseMessage "Data Not Found" counts as empty; it also
                        // resets "StartStopLastEntry" to "False".
                        if (o.toString().equals("{ResponseMessage=Data Not Found}")) {

                            SharedPreferences.Editor editor = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                            editor.putString("StartStopLastEntry", "False");
                            editor.commit();

                            progressHud.dismiss();
                            // With no beats left for this direction the route is finished
                            // automatically once: a successful deleteTempScan flips StartReturn and
                            // reloads, so the list comes back for the other direction.
                            if (!isAutoFinished) {
                                isAutoFinished = true;
                                deleteTempScanIfOnline(true);
                            }
                        }
                        else {

                            // Receiving beats hides the finish button and re-arms the automatic
                            // finish for the next empty reply.
                            finishRouteButton.setVisibility(View.GONE);
                            isAutoFinished = false;

                            // A reply without "Table1" leaves dutyBeats null, so size() throws and
                            // the catch below only dismisses the spinner.
                            LinkedTreeMap<String, Object> result = (LinkedTreeMap<String, Object>) o;
                            List<LinkedTreeMap<String, Object>> dutyBeats = (List<LinkedTreeMap<String, Object>>) result.get("Table1");

                            for (int i = 0; i < dutyBeats.size(); i++) {

                                LinkedTreeMap<String, Object> dutyBeatsData = (LinkedTreeMap<String, Object>) dutyBeats.get(i);

                                // Totals come only from the first row, even if that row is skipped
                                // below for an empty SlotDetails.
                                if(i == 0){

                                    String totalSlotValue = String.valueOf(dutyBeatsData.get("TotalSlot"));
                                    // Gson reads JSON numbers as doubles, so a total of 12 arrives
                                    // as "12.0" and the split keeps "12"; a value that is not
                                    // numeric makes the parseInt below throw into the catch.
                                    String totalSlotText = totalSlotValue.split("\\.")[0];
                                    totalPatrolButton.setText(totalSlotText);

                                    String remainingSlotValue = String.valueOf(dutyBeatsData.get("RemainingSlot"));
                                    String remainingSlotText = remainingSlotValue.split("\\.")[0];
                                    remainingButton.setText(remainingSlotText);

                                    int totalSlots = Integer.parseInt(totalPatrolButton.getText().toString());
                                    int remainingSlots = Integer.parseInt(remainingButton.getText().toString());

                                    // Current count is total minus remaining, e.g. 12 total and 5
                                    // remaining shows 7; when exactly one slot remains "LastEntry"
                                    // is saved as "True".
                                    int currPl = totalSlots - remainingSlots;
                                    if(remainingSlots == 1){
                                        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        editor.putString("LastEntry", "True");
                                        editor.commit();
                                    }
                                    currentPatrolButton.setText(String.valueOf(currPl));
                                }

                                // A row is kept unless SlotDetails is an empty string; a missing
                                // value becomes the text "null" through String.valueOf and is
                                // kept.
                                String slotDetail = String.valueOf(dutyBeatsData.get("SlotDetails"));
                                if(!slotDetail.equals("")) {
                                    // The id is cut at the decimal point for the same reason as
                                    // the totals, e.g. 37.0 becomes "37".
                                    dutyBeatsIds.add(String.valueOf(dutyBeatsData.get("DutyBeatsID")).split("\\.")[0]);
                                    dutyBeatsNames.add(String.valueOf(dutyBeatsData.get("DutyBeatsName")));

                                    slotDetails.add(String.valueOf(dutyBeatsData.get("SlotDetails")));
                                    showTimings.add(String.valueOf(dutyBeatsData.get("ShowTimings")));
                                    patrolStatuses.add(String.valueOf(dutyBeatsData.get("Status")));
                                    scanExtras.add(String.valueOf(dutyBeatsData.get("ScanExtra")));
                                    scanQrStatuses.add(String.valueOf(dutyBeatsData.get("ScanQRCodeStatus")));

                                    // A missing Meters value turns into "null" through
                                    // String.valueOf, so both that and an empty string are stored
                                    // as "0".
                                    if (String.valueOf(dutyBeatsData.get("Meters")).equals("null") || String.valueOf(dutyBeatsData.get("Meters")).equals("")) {
                                        meters.add("0");
                                    } else {
                                        meters.add(String.valueOf(dutyBeatsData.get("Meters")));
                                    }
                                }
                            }

                            // "StartStopLastEntry" is "True" only when exactly one beat survived
                            // the filter, and "False" for none or several.
                            if (dutyBeatsIds.size() == 1) {

                                SharedPreferences.Editor editor = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                                editor.putString("StartStopLastEntry", "True");
                                editor.commit();
                            }
                            else {

                                SharedPreferences.Editor editor = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                                editor.putString("StartStopLastEntry", "False");
                                editor.commit();
                            }

                            // The adapter is rebuilt over the same list objects now that they are
                            // filled.
                            societyList.setAdapter(new SocietyListAdapter(RPF_Agra_Train_Patrolling.this, dutyBeatsIds, dutyBeatsNames, meters, slotDetails, showTimings, patrolStatuses));
                        }
                        progressHud.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        progressHud.dismiss();

                    }

                }

                // On a network or server error the spinner is dismissed and the list stays empty.
                @Override
                public void failure(RetrofitError error) {

                    error.printStackTrace();
                    progressHud.dismiss();
                    TastyToast.makeText(RPF_Agra_Train_Patrolling.this, getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                }
            });
        }
        catch (Exception ex){

            ex.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * The isRemote argument does not affect the result; only the connectivity check decides
     * whether loadDutyBeats runs.
     */
    void loadDutyBeatsIfOnline(boolean isRemote) {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {

            loadDutyBeats();
        }
        else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    ArrayList<String> routeIds = new ArrayList<String>();

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    /**
     * First of six tips shown one after another: each tip's hide callback builds the next one, in
     * the order user details, total, current, remaining, beat list and de-board, and each build
     * replaces the showcaseView field.
     */
    void showUserDetailTip() {

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Targets the user detail layout; the content text below is a fixed string, and the
        // replaced end button is placed at the bottom right of its parent.
        ViewTarget viewTarget = new ViewTarget(R.id.rlUserDetail, this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(viewTarget);

        builder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u092a\u0915\u094b \u0906\u092a\u0915\u093e \u0928\u093e\u092e \u0926\u093f\u0916\u0947\u0917\u093e, \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0906\u092a\u0915\u094b \u0906\u091c \u0915\u0939\u093e \u0921\u094d\u092f\u0942\u091f\u0940 \u0926\u0940 \u0917\u092f\u0940 \u0939\u0948 \u0935\u094b \u0926\u093f\u0916\u0947\u0917\u093e, \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0906\u092a\u0915\u094b \u0906\u091c \u0915\u0939\u093e \u092a\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u093e \u0939\u0948 \u0935\u094b \u0926\u093f\u0916\u0947\u0917\u093e, \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0906\u092a\u0915\u094b \u0906\u091c \u0915\u094b\u0928\u0938\u0940 \u092e\u0948\u0928 \u092c\u0940\u091f \u092a\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u093e \u0939\u0948 \u0935\u094b \u0926\u093f\u0916\u0947\u0917\u093e|");

        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(layoutParams);
        // Replaces the listener set on the builder with an anonymous one whose only job is to open
        // the next tip once this one is hidden.
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView iShowcaseView) {

                showTotalPatrolTip();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView iShowcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView iShowcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    /**
     * Second tip, pointing at the total patrolling button, built the same way; hiding it opens the
     * current-patrol tip.
     */
    void showTotalPatrolTip(){

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.btnTotalPatrolling, this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(viewTarget);

        builder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u091c\u0915\u0947 \u0926\u093f\u0928 \u092e\u0947 \u0906\u092a\u0915\u0947 \u0915\u093f\u0924\u0928\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u092a\u0949\u0907\u0928\u094d\u091f \u0915\u0935\u0930 \u0915\u0930\u0928\u093e \u0939\u0947 \u0909\u0938\u0915\u093e \u0915\u0949\u0909\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0917\u093e|");

        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(layoutParams);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                showCurrentPatrolTip();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    /**
     * Third tip, pointing at the current patrolling button; hiding it opens the remaining tip.
     */
    void showCurrentPatrolTip(){

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.btnCurrentPatroll, this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(viewTarget);

        builder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u091c\u0915\u0947 \u0926\u093f\u0928 \u092e\u0947 \u0906\u092a\u0928\u0947 \u0915\u093f\u0924\u0928\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u092a\u0949\u0907\u0928\u094d\u091f \u0915\u092e\u094d\u092a\u0932\u0940\u091f \u0915\u0930\u0926\u093f\u092f\u0947 \u0909\u0938\u0915\u093e \u0915\u0949\u0909\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0917\u093e|");

        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(layoutParams);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                showRemainingTip();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    /**
     * Fourth tip, pointing at the remaining button; hiding it opens the beat list tip.
     */
    void showRemainingTip(){

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.btnRemaining, this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(viewTarget);

        builder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u091c\u0915\u0947 \u0926\u093f\u0928 \u092e\u0947 \u0914\u0930 \u0915\u093f\u0924\u0928\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u092a\u094b\u0907\u0928\u094d\u091f \u0915\u0935\u0930 \u0915\u0930\u0928\u0947 \u0939\u0947 \u0909\u0938\u0915\u093e \u0915\u0949\u0909\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0917\u093e|");

        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(layoutParams);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                showSocietyTip();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    /**
     * Fifth tip, pointing at the beat list; hiding it opens the de-board tip.
     */
    void showSocietyTip(){

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.lstSociety, this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(viewTarget);

        builder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u092a\u0915\u094b \u0915\u094b\u0928\u0938\u0947 \u092a\u0949\u0907\u0928\u094d\u091f \u092a\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u093e \u0939\u0947 \u0935\u094b \u092a\u0949\u0907\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0902\u0917\u0947 \u0906\u092a\u0915\u094b \u0909\u0938 \u092a\u0949\u0907\u0928\u094d\u091f \u092a\u0947 \u091c\u093e \u0915\u0947 \u0935\u094b \u092a\u0949\u0907\u0928\u094d\u091f \u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");

        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(layoutParams);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                showDeBoardTip();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    /**
     * Last tip, pointing at the de-board button; it does not chain further.
     */
    void showDeBoardTip(){

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.btnDeBoard, this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(viewTarget);

        builder.setContentText("\u092f\u0926\u093f \u0906\u092a\u0915\u0940 \u0906\u091c\u0915\u0940 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0959\u0924\u092e \u0939\u094b \u0917\u092f\u0940 \u0939\u094b \u0924\u094b \u0907\u0938\u094d\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e, \u0907\u0938\u094d\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u094b\u0917\u0947 \u0924\u094b \u090f\u0915 \u092a\u0949\u092a\u0905\u092a \u0906\u090f\u0917\u093e \u0909\u0938\u092e\u0947 \u0906\u092a\u0915\u094b \u092f\u0938 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");

        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(layoutParams);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                // Marks the tour as seen so onCreate skips showUserDetailTip on later visits; it
                // is written only when this final tip is hidden, so leaving earlier in the chain
                // shows the tour again next time.
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("SVTrainPatrolling", "True");
                editor.commit();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    //retrofit

    private void deleteTempScan(){

        try {

            progressHud = KProgressHUD.create(RPF_Agra_Train_Patrolling.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            // Deletes the temporary scans for the super user and route; the success branch is
            // taken only for a ResponseMessage "Successfully Deleted" reply, and any other reply
            // leaves the direction unchanged.
            RPF_Agra_RetrofitClient.createApiService().DeleteTempScanQRCodeSuper_2(superUserId, routeId, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {

                    try {
                        if (o.toString().equals("{ResponseMessage=Successfully Deleted}")) {

                            SharedPreferences.Editor editor;
                            // Switches direction: "Start" becomes "Return", and "Return", an empty
                            // value or anything else becomes "Start".
                            String s = getSharedPreferences("UserData", MODE_PRIVATE).getString("StartReturn", "");
                            if(s.toString().equals("Start")){

                                editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                editor.putString("StartReturn", "Return");
                            }
                            else {

                                editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                editor.putString("StartReturn", "Start");
                            }

                            editor.commit();

                            // Marks patrolling as started in "isStart", the value that
                            // setPatrollingStop later sets back to "False".
                            editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editor.putString("isStart", "True");
                            editor.commit();

                            TastyToast.makeText(RPF_Agra_Train_Patrolling.this, getString(R.string.deleted), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                            progressHud.dismiss();
                            // Reloads the list for the new direction; the early return skips the
                            // extra dismiss at the end of the try.
                            loadDutyBeatsIfOnline(true);
                            return;
                        }
                        else {

                            TastyToast.makeText(RPF_Agra_Train_Patrolling.this, getString(R.string.notdeleted), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                            progressHud.dismiss();
                        }

                        progressHud.dismiss();
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                    error.printStackTrace();
                    progressHud.dismiss();
                    TastyToast.makeText(RPF_Agra_Train_Patrolling.this, getString(R.string.notdeleted), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                }
            });
        }
        catch (Exception ex){

            ex.printStackTrace();

            progressHud.dismiss();
        }
    }

    /**
     * Like loadDutyBeatsIfOnline, the flag is not read; without a connection a toast replaces the
     * call.
     */
    void deleteTempScanIfOnline(boolean isRemote) {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {

            deleteTempScan();
        }
        else{
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Set to "Yes" or "No" from the tapped beat's Status each time the scanner is opened.
     */
    String isValidScan;

    /**
     * Called by the scanner with the decoded code; it stops the camera and drops the view so
     * onDestroy will not stop it again, then accepts the code when it equals the tapped beat's
     * name or, failing that, its expected plate.
     */
    @Override
    public void handleResult(Result barcodeResult) {

        String rawResult = barcodeResult.getText();
        scannerView.stopCamera();

        scannerView = null;

        int steps = 0;
        double meter = 0.0;
        String stepMeterText = "0";

        // A match on the beat name reads the step totals the same way as the click handler,
        // falling back to 0.0 metres, then opens the attendance screen for the stored beat.
        if(rawResult.toString().equals(dutyBeatsName)) {

            try {
                steps = Integer.parseInt(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalStep", ""));
                meter = Double.parseDouble(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalMeter", ""));
                stepMeterText = String.valueOf(meter);
            } catch (Exception ex) {

                meter = 0.0;
                ex.printStackTrace();
            }

            // Clearing "isQRCode" before leaving means a Back press from the attendance screen's
            // flow no longer treats this screen as showing the scanner.
            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
            editor.putString("isQRCode", "");
            editor.commit();

            Intent intent = new Intent(getApplicationContext(), RPF_Agra_Train_Set_Attendance.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtra("DutyBeatsID", dutyBeatsId);
            intent.putExtra("DutyBeatsName", dutyBeatsName);
            intent.putExtra("StepWalking", steps);
            intent.putExtra("StepMeter", stepMeterText);
            intent.putExtra("Phase", phase);
            intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);

            editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
            editor.putInt("Phase2", phase);
            editor.commit();

            startActivity(intent);

        }
        else {

            // qrExpectedPlate starts as an empty string, so a code with empty text matches it when
            // no plate was stored.
            if(rawResult.toString().equals(qrExpectedPlate)) {

                try {
                    steps = Integer.parseInt(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalStep", ""));
                    meter = Double.parseDouble(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalMeter", ""));
                    stepMeterText = String.valueOf(meter);
                } catch (Exception ex) {

                    meter = 0.0;
                    ex.printStackTrace();
                }

                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("isQRCode", "");
                editor.commit();

                Intent intent = new Intent(getApplicationContext(), RPF_Agra_Train_Set_Attendance.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.putExtra("DutyBeatsID", dutyBeatsId);
                intent.putExtra("DutyBeatsName", dutyBeatsName);
                intent.putExtra("StepWalking", steps);
                intent.putExtra("StepMeter", stepMeterText);
                intent.putExtra("Phase", phase);
                intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);

                editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putInt("Phase2", phase);
                editor.commit();

                startActivity(intent);

            } else {

                TastyToast.makeText(this, getString(R.string.wrong_plate), TastyToast.LENGTH_LONG, TastyToast.ERROR);

                // A code matching neither value shows the wrong-plate message and relaunches this
                // activity, which brings the list layout back and resets "isQRCode" in onCreate.
                Intent intent = new Intent(getApplicationContext(), RPF_Agra_Train_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;
            }
        }
    }

    /**
     * Posts a STOP status for the super user, police station and route with an empty last
     * argument; only a ResponseMessage "Successfully Inserted" reply counts as success.
     */
    private void setPatrollingStop(){

        try {

            progressHud = KProgressHUD.create(RPF_Agra_Train_Patrolling.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            RPF_Agra_RetrofitClient.createApiService().Set_Patrolling_Status(superUserId, policeStationId, "STOP", routeId, "", new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {

                    try {
                        if (o.toString().equals("{ResponseMessage=Successfully Inserted}")) {

                            // On success "isStart" becomes "False" and the screen goes to the
                            // dashboard; a different reply leaves the user here with an error
                            // toast.
                            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editor.putString("isStart", "False");
                            editor.commit();

                            Intent intent = new Intent(getApplicationContext(), RPF_Agra_DashboardActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();

                            TastyToast.makeText(getApplicationContext(), getString(R.string.strop_patrolling), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        }
                        else {

                            TastyToast.makeText(getApplicationContext(), getString(R.string.not_strop_patrolling), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        }

                        progressHud.dismiss();
                    }
                    catch (Exception ex){

                        progressHud.dismiss();
                        ex.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                    error.printStackTrace();
                    progressHud.dismiss();
                    TastyToast.makeText(getApplicationContext(), getString(R.string.not_strop_patrolling), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }
            });
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Same connectivity gate as the other helpers, but this one reports being offline with a plain
     * Toast.
     */
    void setPatrollingStopIfOnline(boolean isRemote) {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {

            setPatrollingStop();
        }
        else{
            Toast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a non-cancellable popup with the required distance, the walked distance and their
     * difference, e.g. totalMeter 500.0 and walkedMeter 320.456 show "500.0", "320.46" and
     * "179.54"; only the OK button closes it.
     */
    public void showNeedMeterPopup(double totalMeter, double walkedMeter){

        final Dialog dialog;
        dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.rpf_agra_needmeterpopup_layout);
        dialog.setCancelable(false);

        final Button btnokay = (Button) dialog.findViewById(R.id.btnOK);

        TextView totalMeterText = dialog.findViewById(R.id.txtTotalmeter);
        TextView walkmeterText = dialog.findViewById(R.id.txtwalkmeter);
        TextView neededmeterText = dialog.findViewById(R.id.txtneedmeter);


        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        btnokay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        // Zero is written as "0.0" directly; any other value uses String.valueOf, so the required
        // distance is shown without rounding.
        if(totalMeter == 0.0) {
            totalMeterText.setText(getResources().getString(R.string.txttotal) + " " + 0.0);
        } else {
            totalMeterText.setText(getResources().getString(R.string.txttotal) + " " + String.valueOf(totalMeter));
        }

        // The walked distance is rounded to two decimals with the ".##" pattern, which also drops
        // a leading zero, so 0.76 is shown as ".76".
        if(walkedMeter == 0.0){
            walkmeterText.setText(getResources().getString(R.string.txtwalkmeter) + " " + 0.0);
        } else {
            DecimalFormat df = new DecimalFormat(".##");
            String walkedMeter_ = df.format(walkedMeter);
            walkmeterText.setText(getResources().getString(R.string.txtwalkmeter) + " " + walkedMeter_);
        }

        // The difference is positive whenever the popup comes from the click handler, because that
        // path calls it only when the required distance is larger than the walked one.
        Double needMeter = Double.valueOf(totalMeter) - Double.valueOf(walkedMeter);

        DecimalFormat df = new DecimalFormat(".##");
        String needMeter_ = df.format(needMeter);

        neededmeterText.setText(getResources().getString(R.string.txtneed) + " " + needMeter_ + " " + getResources().getString(R.string.txtneedmeter));

    }

    /**
     * Looks up every view the screen uses from the layout set in onCreate; it must run after
     * setContentView, otherwise each lookup returns null.
     */
    public void bindViews() {
        userNameView = (TextView) findViewById(R.id.txtUsername);
        categoryView = (TextView) findViewById(R.id.txtCategory);
        policeStationView = (TextView) findViewById(R.id.txtPoliceStation);
        routeView = (TextView) findViewById(R.id.txtRoute);
        finishRouteButton = (Button) findViewById(R.id.btnFinishRoute);
        deBoardButton = (Button) findViewById(R.id.btnDeBoard);
        totalPatrolButton = (Button) findViewById(R.id.btnTotalPatrolling);
        currentPatrolButton = (Button) findViewById(R.id.btnCurrentPatroll);
        remainingButton = (Button) findViewById(R.id.btnRemaining);
        societyList = (ListView) findViewById(R.id.lstSociety);
        routeSpinner = (Spinner) findViewById(R.id.sprRoute);
    }
}
