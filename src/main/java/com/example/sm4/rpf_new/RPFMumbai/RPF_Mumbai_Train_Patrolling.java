/*
 * Runs the on-train patrol screen: it shows session details from the LoginData preferences, loads
 * the route's duty beats from the server, and lets the officer open attendance for a beat, finish
 * the route or de-board. Steps are counted on the device: accelerometer samples go to a
 * ShakeDetector, and each onShake callback updates a running step count and a metre figure in the
 * UserData preferences. The list click handler reads those figures back, both to gate pedometer
 * patrols and to pass on to RPF_Mumbai_Train_Set_Attendance. When a beat needs a QR scan, the
 * content view is swapped for a ZXing scanner, and handleResult uses the scanned text to choose
 * between attendance and a restart of this screen. Server calls go through RPFMumbaiApiFactory
 * with Retrofit callbacks, each behind a connectivity check and a blocking progress HUD, and
 * replies are judged by comparing their toString form with fixed message strings.
 */
package com.example.sm4.rpf_new.RPFMumbai;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.zxing.Result;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFMumbai.adapter.SocietyListAdapter;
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
 * The activity implements the location, sensor, shake, scan-result and showcase callbacks itself,
 * so `this` is handed to each of those APIs; several of those interface methods are left empty.
 */
public class RPF_Mumbai_Train_Patrolling extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, LocationListener, SensorEventListener, ShakeListener, ZXingScannerView.ResultHandler, com.github.amlcurran.showcaseview.OnShowcaseEventListener {
    /**
     * These buttons, together with totalPatrollingButton below, serve as counters: loadDutyBeats
     * writes slot counts into their text.
     */
    Button btnCurrentPatrol, btnRemaining;
    /**
     * Session values read in onCreate from LoginData; superUserId and routeId are sent with every
     * server call in this class, and a missing key leaves them as empty strings.
     */
    String superUserId, officerName, routeId;
    Toolbar toolbar;
    TextView usernameView, categoryView, policeStationView, routeView;
    /**
     * Local database helper; onCreate calls only createDatabase on it, and an IOException there is
     * logged while the screen carries on.
     */
    RpfDatabaseHelper stepCounter;
    Button finishRouteButton, deBoardButton, totalPatrollingButton;
    /**
     * The accelerometer is registered in onCreate and unregistered in onDestroy; each of its
     * readings is passed on to stepDetector.
     */
    private SensorManager sensorManager;
    private Sensor stepSensor;
    private ShakeDetector stepDetector;
    /**
     * Non-null only while a scan is running: the list click handler creates it and handleResult
     * sets it back to null, which is why onDestroy checks it before stopping the camera.
     */
    private ZXingScannerView qrScannerView;
    /**
     * Created lazily in requestLocationSettings, and only when GPS is off, so it can stay null for
     * the whole life of the screen.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Set just before the reload that follows a successful delete and consumed by the next reply
     * of loadDutyBeats. An empty result after a delete therefore does not start another delete.
     */
    boolean reloadAfterDelete;

    /**
     * Nothing in this class assigns it, so it still holds 0 when passed to startCamera.
     */
    private static int scanRequestCode;
    String psId;
    String detectedStep, countedStep;
    /**
     * Static, so the last computed count is visible to other classes; the copy that lasts is the
     * FinalStep preference.
     */
    public static int walkedSteps;
    /**
     * The beat picked in the list. handleResult reads these after a scan, both to compare with the
     * scanned text and to fill the attendance extras.
     */
    String dutyBeatsId, dutyBeatsName, dutyBeatsMeters;
    String category = "";
    /**
     * Set only on the QR path. qrPlate is the ScanExtra value of the chosen row, and it is the
     * second text that handleResult accepts.
     */
    String qrDutyBeatsId, statusFlag, qrPlate = "";
    /**
     * Metres that must be walked before a pedometer patrol can open a beat, read from the
     * PatrollingData preference MeterWalk.
     */
    int meterWalk = 0;
    String walkedMeter;
    /**
     * Kept as a field so the settings callback, which runs inside an anonymous class, can cast it
     * back to Activity.
     */
    final Context activityContext = this;
    ListView societyList;
    /**
     * Phase number sent to attendance; onCreate turns a stored 0 or a missing value into 1.
     */
    int phase;
    /**
     * These lists run in parallel: index i of each describes the same beat row, so they are
     * cleared and filled together, and the click handler uses the row position as the index into
     * all of them.
     */
    ArrayList<String> dutyBeatsIds = new ArrayList<>();
    ArrayList<String> dutyBeatsNames = new ArrayList<>();
    ArrayList<String> dutyBeatsMeterList = new ArrayList<>();
    ArrayList<String> showTimingsList = new ArrayList<>();
    ArrayList<String> slotDetailsList = new ArrayList<>();
    ArrayList<String> statusList = new ArrayList<>();
    ArrayList<String> scanExtraList = new ArrayList<>();
    ArrayList<String> scanQRCodeStatusList = new ArrayList<>();
    /**
     * Each server call replaces this HUD, and its callbacks dismiss whichever HUD the field holds
     * when they run.
     */
    KProgressHUD progressHud;
    /**
     * Hidden in onCreate; its selection listener still writes SelectedRouteID by indexing routeIds
     * with the chosen position.
     */
    Spinner routeSpinner;
    ArrayList<String> routeIds = new ArrayList<>();
    /**
     * Holds the tutorial step now on screen; each step replaces it.
     */
    ShowcaseView showcaseView;

    @Override
    public void onBackPressed() {
        // The parent call runs first, then the target is chosen from isQRCode. A value of 'True'
        // means the content view was swapped for the scanner, so the screen restarts itself with
        // its normal layout instead of going to the dashboard.
        super.onBackPressed();
        Intent intent;
        if (getSharedPreferences("UserData", MODE_PRIVATE).getString("isQRCode", "").toString().equals("True")) {
            intent = new Intent(getApplicationContext(), RPF_Mumbai_Train_Patrolling.class);
        } else {
            intent = new Intent(getApplicationContext(), RPF_Mumbai_DashboardActivity.class);
        }
        // CLEAR_TOP removes any activities above an existing instance of the target, and finish
        // closes this instance on both paths.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mumbai_train_patrolling);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.patrolling);

        // Views must be bound before the listeners and setText calls below, which would otherwise
        // act on null fields.
        bindViews();
        // Category is sent with the beat request in loadDutyBeats.
        category = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "");
        Intent stepServiceIntent = new Intent(this, RPF_Mumbai_StepCountingService.class);

        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the route id at the chosen spinner position under SelectedRouteID;
                // routeIds must hold an entry for every position the spinner offers.
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("SelectedRouteID", routeIds.get(position));
                editor.commit();
                editor.apply();

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        try {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            stepDetector = new ShakeDetector();
            stepDetector.setListener(this);
            // A stored SensorClose of 'True' makes this step remove the listener and reset the
            // flag to 'False' before the listener is registered again.
            if (getSharedPreferences("UserData", MODE_PRIVATE).getString("SensorClose", "").equals("True")) {
                sensorManager.unregisterListener(this);
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("SensorClose", "False");
                editor.commit();
            }
            // SENSOR_DELAY_FASTEST feeds the detector as many samples as the device gives. Any
            // failure in this block is logged, and the screen then runs without step counting.
            sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_FASTEST);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // createDatabase may throw IOException, which is logged; the screen continues either way.
        stepCounter = new RpfDatabaseHelper(getApplicationContext());
        try {
            stepCounter.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Starts the location settings check only when the GPS provider is off; the returned flag
        // is ignored here.
        ensureGpsEnabled();
        // Clears any isQRCode value left by an earlier scan, so back navigation from this fresh
        // screen goes to the dashboard.
        SharedPreferences.Editor editor1 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
        editor1.putString("isQRCode", "");
        editor1.commit();
        // Each of these reads defaults to an empty string, so a missing login entry sends empty
        // ids to the server instead of failing here.
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString();
        officerName = getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficerNames", "").toString();
        routeId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("RouteID", "").toString();


        // PhaseChange 0 is read as 'not set' and mapped to 1, so the phase sent to attendance is
        // never 0.
        phase = getSharedPreferences("UserData", MODE_PRIVATE).getInt("PhaseChange", 0);
        if (phase == 0) {
            phase = 1;
        }
        // A missing MeterWalk is 0, and then the gate meterWalk <= meterValue passes for any
        // walked distance that is not negative.
        meterWalk = getSharedPreferences("PatrollingData", MODE_PRIVATE).getInt("MeterWalk", 0);
        getSharedPreferences("UserData", MODE_PRIVATE).getString("isStart", "");
        psId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSID", "");
        // Header text comes straight from LoginData; a missing key shows as empty text.
        usernameView.setText(officerName);
        categoryView.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "").toString());
        policeStationView.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSName", "").toString());
        routeView.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("Route", "").toString());


        // Finish route: after a yes answer and with a live network, the server deletes the
        // temporary scan records for this user and route. A successful delete also flips
        // StartReturn and reloads the beats.
        finishRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RPF_Mumbai_Train_Patrolling.this);
                builder.setTitle(getString(R.string.finishroutemsg));
                // The action sits on the button that shows the alertyes text, and the dialog is
                // dismissed whether or not the request was sent.
                builder.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The same connectivity test is used throughout: an active network that is
                        // both available and connected.
                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                        boolean isConnected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
                        if (isConnected) {
                            deleteTempScanQRCodeIfOnline(true);
                        } else {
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
                AlertDialog alertDialog = builder.show();

            }
        });

        // De-board: after confirmation and with a network, the server is told the patrol stops,
        // and on success the dashboard replaces this screen.
        deBoardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RPF_Mumbai_Train_Patrolling.this);
                builder.setTitle(getString(R.string.deboardmsg));
                builder.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                        boolean isConnected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
                        if (isConnected) {
                            stopPatrollingIfOnline(true);

                        } else {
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
                AlertDialog alertDialog = builder.show();
            }
        });
        // The spinner is hidden before the first load; the beats come from the route id stored in
        // LoginData.
        routeSpinner.setVisibility(View.GONE);
        // First load of the beat list; without a network a toast is shown and the list stays
        // empty.
        loadDutyBeatsIfOnline(true);

        // Opening a beat requires a network on every branch. The login flags then lead to one of
        // three outcomes: open RPF_Mumbai_Train_Set_Attendance directly, show the QR scanner, or,
        // for a pedometer patrol that has not walked far enough, show the need-metre popup.
        societyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
                    if (isConnected) {

                        // Defaults for parse failures. FinalStep is parsed first, so if that
                        // throws, the metre values keep 0 and '0'; if only FinalMeter fails, the
                        // parsed step count is kept and the metres fall back to 0.
                        int stepValue = 0;
                        double meterValue = 0;
                        String meter = "0";
                        try {
                            stepValue = Integer.parseInt(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalStep", ""));
                            meterValue = Double.parseDouble(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalMeter", ""));
                            meter = String.valueOf(meterValue);
                            walkedMeter = String.valueOf(meterValue);
                        } catch (Exception e) {
                            meterValue = 0;
                            walkedMeter = String.valueOf(meterValue);
                            e.printStackTrace();
                        }

                        // Pedometer mode adds a distance gate in front of the same
                        // QR-or-attendance choice used in the plain mode.
                        boolean pedoMeterPatrolling = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PedoMeterPatrolling", "").toString().equals("Yes");

                        Intent intent;
                        if (!pedoMeterPatrolling) {

                            // These three fields are read again in handleResult() after a scan, so they must
                            // be set before the scanner is shown.
                            dutyBeatsId = dutyBeatsIds.get(position);
                            dutyBeatsName = dutyBeatsNames.get(position);
                            dutyBeatsMeters = dutyBeatsMeterList.get(position);

                            // Without QR patrolling, any beat opens attendance directly.
                            if (!(getSharedPreferences("LoginData", MODE_PRIVATE).getString("QRCodePatrolling", "").toString().equals("Yes"))) {

                                // Extras for attendance: the beat id, name and metres, the walked
                                // steps and metres read above, and the phase. Phase2 stores the
                                // same phase in UserData.
                                intent = new Intent(getApplicationContext(), RPF_Mumbai_Train_Set_Attendance.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("DutyBeatsID", dutyBeatsId);
                                intent.putExtra("DutyBeatsName", dutyBeatsName);
                                intent.putExtra("StepWalking", stepValue);
                                intent.putExtra("StepMeter", meter);
                                intent.putExtra("Phase", phase);
                                intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                editor.putInt("Phase2", phase);
                                editor.commit();
                                startActivity(intent);
                            } else {

                                // A scan is needed only when the plate type is exactly 'With
                                // Plate' and the row's ScanQRCodeStatus is 'Yes'; other rows go
                                // straight to attendance.
                                getSharedPreferences("LoginData", MODE_PRIVATE).getString("PlatsType", "");
                                if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("PlatsType", "").toString().equals("With Plate")) {
                                    // Row flags arrive from the server as text and are compared
                                    // with 'Yes' exactly, including case.
                                    if (scanQRCodeStatusList.get(position).equals("Yes")) {
                                        // statusFlag takes 'Yes' only when the row's Status is
                                        // exactly 'Yes'; any other value, including 'null', gives
                                        // 'No'.
                                        if (statusList.get(position).equals("Yes")) {
                                            statusFlag = "Yes";
                                        } else {
                                            statusFlag = "No";
                                        }
                                        qrDutyBeatsId = dutyBeatsIds.get(position);
                                        qrPlate = scanExtraList.get(position);

                                        // Show the QR scanner; the result arrives in handleResult()
                                        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        // isQRCode is set to 'True' before the view swap, so that
                                        // back navigation restarts this screen instead of leaving
                                        // the user on the scanner.
                                        editor.putString("isQRCode", "True");
                                        editor.commit();
                                        // The scanner replaces the whole layout, so the list and
                                        // buttons are gone until the screen restarts.
                                        qrScannerView = new ZXingScannerView(RPF_Mumbai_Train_Patrolling.this);
                                        setContentView(qrScannerView);
                                        if (qrScannerView == null) {
                                            qrScannerView = new ZXingScannerView(RPF_Mumbai_Train_Patrolling.this);
                                            setContentView(qrScannerView);
                                        }
                                        // The decoded text arrives in handleResult on this
                                        // activity; the return skips the rest of the click
                                        // handler.
                                        qrScannerView.setResultHandler(RPF_Mumbai_Train_Patrolling.this);
                                        qrScannerView.startCamera(scanRequestCode);
                                        return;

                                    } else {
                                        // Rows that need no scan get the same attendance extras as
                                        // the non-QR path.
                                        intent = new Intent(getApplicationContext(), RPF_Mumbai_Train_Set_Attendance.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("DutyBeatsID", dutyBeatsId);
                                        intent.putExtra("DutyBeatsName", dutyBeatsName);
                                        intent.putExtra("StepWalking", stepValue);
                                        intent.putExtra("StepMeter", meter);
                                        intent.putExtra("Phase", phase);
                                        intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                                        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        editor.putInt("Phase2", phase);
                                        editor.commit();
                                        startActivity(intent);
                                    }

                                } else {

                                    // With any plate type other than 'With Plate', QR patrolling
                                    // still opens attendance directly.
                                    intent = new Intent(getApplicationContext(), RPF_Mumbai_Train_Set_Attendance.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("DutyBeatsID", dutyBeatsId);
                                    intent.putExtra("DutyBeatsName", dutyBeatsName);
                                    intent.putExtra("StepWalking", stepValue);
                                    intent.putExtra("StepMeter", meter);
                                    intent.putExtra("Phase", phase);
                                    intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                    editor.putInt("Phase2", phase);
                                    editor.commit();
                                    startActivity(intent);
                                }
                            }

                        } else {

                            // Distance gate. For example, meterWalk 200 with a FinalMeter of 150.5
                            // fails and shows the popup, while 200 with 210.0 passes. On this path
                            // the beat fields are set only after the gate passes.
                            if (meterWalk <= meterValue) {
                                dutyBeatsId = dutyBeatsIds.get(position);
                                dutyBeatsName = dutyBeatsNames.get(position);
                                dutyBeatsMeters = dutyBeatsMeterList.get(position);

                                // From here the branches match the plain path: direct attendance,
                                // or the scanner for 'With Plate' rows that are flagged for
                                // scanning.
                                if (!(getSharedPreferences("LoginData", MODE_PRIVATE).getString("QRCodePatrolling", "").toString().equals("Yes"))) {

                                    intent = new Intent(getApplicationContext(), RPF_Mumbai_Train_Set_Attendance.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("DutyBeatsID", dutyBeatsId);
                                    intent.putExtra("DutyBeatsName", dutyBeatsName);
                                    intent.putExtra("StepWalking", stepValue);
                                    intent.putExtra("StepMeter", meter);
                                    intent.putExtra("Phase", phase);
                                    intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                    editor.putInt("Phase2", phase);
                                    editor.commit();
                                    startActivity(intent);
                                } else {
                                    if (!(getSharedPreferences("LoginData", MODE_PRIVATE).getString("PlatsType", "").toString().equals("With Plate"))) {

                                        intent = new Intent(getApplicationContext(), RPF_Mumbai_Train_Set_Attendance.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("DutyBeatsID", dutyBeatsId);
                                        intent.putExtra("DutyBeatsName", dutyBeatsName);
                                        intent.putExtra("StepWalking", stepValue);
                                        intent.putExtra("StepMeter", meter);
                                        intent.putExtra("Phase", phase);
                                        intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                                        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        editor.putInt("Phase2", phase);
                                        editor.commit();
                                        startActivity(intent);

                                    } else {

                                        // Same scanner start as the plain path: the row flags are
                                        // copied, isQRCode is set, the layout is swapped, and then
                                        // the handler returns.
                                        if (scanQRCodeStatusList.get(position).equals("Yes")) {

                                            if (statusList.get(position).equals("Yes")) {
                                                statusFlag = "Yes";
                                            } else {
                                                statusFlag = "No";
                                            }
                                            qrDutyBeatsId = dutyBeatsIds.get(position);
                                            qrPlate = scanExtraList.get(position);

                                            // Show the QR scanner; the result arrives in handleResult()
                                            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                            editor.putString("isQRCode", "True");
                                            editor.commit();
                                            qrScannerView = new ZXingScannerView(RPF_Mumbai_Train_Patrolling.this);
                                            setContentView(qrScannerView);
                                            if (qrScannerView == null) {
                                                qrScannerView = new ZXingScannerView(RPF_Mumbai_Train_Patrolling.this);
                                                setContentView(qrScannerView);
                                            }
                                            qrScannerView.setResultHandler(RPF_Mumbai_Train_Patrolling.this);
                                            qrScannerView.startCamera(scanRequestCode);
                                            return;

                                        } else {
                                            intent = new Intent(getApplicationContext(), RPF_Mumbai_Train_Set_Attendance.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra("DutyBeatsID", dutyBeatsId);
                                            intent.putExtra("DutyBeatsName", dutyBeatsName);
                                            intent.putExtra("StepWalking", stepValue);
                                            intent.putExtra("StepMeter", meter);
                                            intent.putExtra("Phase", phase);
                                            intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                                            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                            editor.putInt("Phase2", phase);
                                            editor.commit();
                                            startActivity(intent);
                                        }

                                    }
                                }
                            } else {
                                // The arguments are the required metres and the walked metres, in
                                // that order, and match the popup's totalmeter and walkmeter.
                                showNeedMeterPopup(meterWalk, meterValue);
                                return;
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
        // The tutorial runs on every creation until its last step stores SVTrainPatrolling as
        // 'True'.
        if (!getSharedPreferences("UserData", MODE_PRIVATE).getString("SVTrainPatrolling", "").equals("True")) {
            showUserDetailTutorial();
        }
    }

    /**
     * Deletes the temporary scan records for superUserId and routeId. Success counts only when the
     * reply's toString is exactly '{ResponseMessage=Successfully Deleted}'. On success,
     * StartReturn flips ('Start' becomes 'Return', and any other value, including empty, becomes
     * 'Start'), isStart becomes 'True', and the beat list reloads with reloadAfterDelete set.
     */
    private void deleteTempScanQRCode() {
        try {
            // A non-cancellable HUD blocks the screen until a callback or the catch below
            // dismisses it.
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            RPFMumbaiApiFactory.createApiInterface().DeleteTempScanQRCodeSuper_2(superUserId, routeId, new Callback<Object>() {
                @Override
                public void success(Object deleteTemp, Response response) {
                    try {
                        String status = deleteTemp.toString();
                        // The check compares the map's toString, so the reply must hold just this
                        // one key with this exact text.
                        if (status.equals("{ResponseMessage=Successfully Deleted}")) {
                            String startreturn = getSharedPreferences("UserData", MODE_PRIVATE).getString("StartReturn", "").toString();
                            if (startreturn.equals("Start")) {
                                SharedPreferences.Editor editor2 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                editor2.putString("StartReturn", "Return");
                                editor2.commit();
                            } else {
                                SharedPreferences.Editor editor2 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                editor2.putString("StartReturn", "Start");
                                editor2.commit();
                            }
                            SharedPreferences.Editor editorV = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editorV.putString("isStart", "True");
                            editorV.commit();
                            TastyToast.makeText(RPF_Mumbai_Train_Patrolling.this, getString(R.string.deleted), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                            progressHud.dismiss();
                            // The flag must be set before the reload, so that a 'Data Not Found'
                            // reply does not call this method again.
                            reloadAfterDelete = true;
                            loadDutyBeatsIfOnline(true);
                            return;
                        } else {
                            TastyToast.makeText(RPF_Mumbai_Train_Patrolling.this, getString(R.string.notdeleted), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                            progressHud.dismiss();
                        }
                        progressHud.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Network and conversion errors are logged and the HUD is dismissed, but no
                // message is shown to the user.
                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progressHud.dismiss();
                }
            });
        } catch (Exception e) {
            // Reached when building or sending the call throws; the HUD is dismissed here because
            // no callback will run.
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Fetches the route's beats for the current StartReturn value and category, then fills the
     * parallel lists, the list view and the three counters. A 'Data Not Found' reply stores
     * StartStopLastEntry as 'False' and, unless it comes right after a delete, starts
     * deleteTempScanQRCodeIfOnline, which flips StartReturn and reloads. An empty result thus
     * leads to one delete and one reload with the other value, and the chain stops if that is
     * empty too.
     */
    private void loadDutyBeats() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            // The lists and the list view are cleared before the request and refilled only on
            // success.
            dutyBeatsIds.clear();
            dutyBeatsNames.clear();
            slotDetailsList.clear();
            dutyBeatsMeterList.clear();
            showTimingsList.clear();
            statusList.clear();
            scanExtraList.clear();
            scanQRCodeStatusList.clear();
            // Setting an adapter over the now-empty lists clears the visible list while the
            // request runs.
            societyList.setAdapter(new SocietyListAdapter(RPF_Mumbai_Train_Patrolling.this, dutyBeatsIds, dutyBeatsNames, dutyBeatsMeterList, statusList, slotDetailsList, showTimingsList));
            // StartReturn is empty until the first successful delete sets it; its current value
            // goes with the request.
            String startReturn = getSharedPreferences("UserData", MODE_PRIVATE).getString("StartReturn", "");

            RPFMumbaiApiFactory.createApiInterface().GetCurrentDutyBeats_New2(superUserId, routeId, startReturn, category, new Callback<Object>() {
                @Override
                public void success(Object dutyBeats, Response response) {
                    try {
                        String status = dutyBeats.toString();
                        // The flag is read and cleared before the reply is examined, so it affects
                        // only this one reply.
                        boolean afterDelete = reloadAfterDelete;
                        reloadAfterDelete = false;
                        // Compared with the map's toString, so an exact match of key and text is
                        // required.
                        if (status.equals("{ResponseMessage=Data Not Found}")) {
                            SharedPreferences.Editor editor = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                            editor.putString("StartStopLastEntry", "False");
                            editor.commit();
                            progressHud.dismiss();
                            if (!afterDelete)
                            deleteTempScanQRCodeIfOnline(true);
                        } else {
                            // A reply that holds data hides the finish-route button.
                            finishRouteButton.setVisibility(View.GONE);
                            // Gson turns an untyped reply into LinkedTreeMap and List objects; the
                            // rows are read from the 'Table1' entry.
                            LinkedTreeMap DataRoutes = (LinkedTreeMap) dutyBeats;
                            List Data = (List) DataRoutes.get("Table1");
                            for (int i = 0; i < Data.size(); i++) {
                                LinkedTreeMap table = (LinkedTreeMap) Data.get(i);
                                // Counts come from the first row only, while every row, the first
                                // included, is then checked for beat data.
                                if (i == 0) {
                                    // Gson reads JSON numbers as Double, so 10 arrives as '10.0'
                                    // and splitting on the dot keeps '10'. With TotalSlot 10 and
                                    // RemainingSlot 3, the current counter shows 7.
                                    totalPatrollingButton.setText(String.valueOf(table.get("TotalSlot")).split("\\.")[0]);
                                    btnRemaining.setText(String.valueOf(table.get("RemainingSlot")).split("\\.")[0]);
                                    String total = totalPatrollingButton.getText().toString();
                                    int totalINT = Integer.parseInt(total);
                                    String remaining = btnRemaining.getText().toString();
                                    int remainingINT = Integer.parseInt(remaining);
                                    int currentPatrollingValue = totalINT - remainingINT;
                                    // With exactly one slot left, LastEntry is stored as 'True';
                                    // nothing in this class writes it back.
                                    if (remainingINT == 1) {
                                        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        editor.putString("LastEntry", "True");
                                        editor.commit();
                                    }
                                    String currentPatrollingValueSTR = String.valueOf(currentPatrollingValue);
                                    btnCurrentPatrol.setText(currentPatrollingValueSTR);
                                }
                                // Rows with empty SlotDetails are skipped entirely, so list
                                // positions count only the rows that are kept.
                                if (!String.valueOf(table.get("SlotDetails")).equals("")) {
                                    dutyBeatsIds.add(String.valueOf(table.get("DutyBeatsID")).split("\\.")[0]);
                                    dutyBeatsNames.add(String.valueOf(table.get("DutyBeatsName")));
                                    slotDetailsList.add(String.valueOf(table.get("SlotDetails")));
                                    showTimingsList.add(String.valueOf(table.get("ShowTimings")));
                                    statusList.add(String.valueOf(table.get("Status")));
                                    scanExtraList.add(String.valueOf(table.get("ScanExtra")));
                                    scanQRCodeStatusList.add(String.valueOf(table.get("ScanQRCodeStatus")));
                                    // String.valueOf turns a missing value into 'null', so both
                                    // 'null' and empty meters become '0' and the meter list stays
                                    // as long as the others.
                                    if (!String.valueOf(table.get("Meters")).equals("null") && !String.valueOf(table.get("Meters")).equals("")) {
                                        dutyBeatsMeterList.add(String.valueOf(table.get("Meters")));
                                    } else {
                                        dutyBeatsMeterList.add("0");
                                    }
                                }
                            }
                            // StartStopLastEntry is 'True' only when exactly one beat row is kept.
                            if (dutyBeatsIds.size() == 1) {
                                SharedPreferences.Editor editor = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                                editor.putString("StartStopLastEntry", "True");
                                editor.commit();
                            } else {
                                SharedPreferences.Editor editor = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                                editor.putString("StartStopLastEntry", "False");
                                editor.commit();
                            }
                            // A new adapter is built over the filled lists.
                            societyList.setAdapter(new SocietyListAdapter(RPF_Mumbai_Train_Patrolling.this, dutyBeatsIds, dutyBeatsNames, dutyBeatsMeterList, statusList, slotDetailsList, showTimingsList));
                        }
                        progressHud.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressHud.dismiss();
                    }
                }

                // Unlike the other calls here, a failed load also shows the network toast.
                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progressHud.dismiss();
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Sends a STOP status for this user, police station and route, with an empty last argument.
     * Success means the reply text is exactly '{ResponseMessage=Successfully Inserted}': isStart
     * becomes 'False', the dashboard opens with CLEAR_TOP, and this screen finishes. Any other
     * reply leaves the screen open.
     */
    private void stopPatrolling() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            RPFMumbaiApiFactory.createApiInterface().Set_Patrolling_Status(superUserId, psId, "STOP", routeId, "", new Callback<Object>() {
                @Override
                public void success(Object stopPatrolling, Response response) {
                    try {
                        String status = stopPatrolling.toString();
                        if (status.equals("{ResponseMessage=Successfully Inserted}")) {
                            SharedPreferences.Editor editor2 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editor2.putString("isStart", "False");
                            editor2.commit();
                            Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_DashboardActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a high-accuracy request with a 10-second interval and a 5-second fastest interval,
     * used by onConnected once the client connects.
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
     * Builds and connects the Google API client, then asks Play services whether the device
     * settings suit a high-accuracy request with a 30-second interval and a 5-second fastest
     * interval. If the result needs resolution, the system dialog is started with request code 1.
     * Other results do nothing here, and connection failures reach an empty listener.
     */
    private void requestLocationSettings() {
        try {
            // Because of the null check, only the first call does this work; later calls return at
            // once while the client exists.
            if (googleApiClient == null) {
                googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                    }
                }).build();
                googleApiClient.connect();
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(30 * 1000);
                locationRequest.setFastestInterval(5 * 1000);
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
                builder.setAlwaysShow(true);
                // The check runs asynchronously, and its outcome arrives later in the callback
                // below.
                PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
                result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult locationSettingsResult) {
                        final Status status = locationSettingsResult.getStatus();
                        if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                            try {
                                status.startResolutionForResult((Activity) activityContext, 1);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the GPS provider is off and the settings check has been started; it
     * returns false when GPS is on or the lookup throws.
     */
    public boolean ensureGpsEnabled() {
        try {
            LocationManager manager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                requestLocationSettings();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies the Counted_Step and Detected_Step string extras into fields and logs both under the
     * SensorEvent tag; a missing extra becomes null and logs as 'null'.
     */
    private void handleStepIntent(Intent intent) {
        countedStep = intent.getStringExtra("Counted_Step");
        detectedStep = intent.getStringExtra("Detected_Step");
        Log.d("SensorEvent", String.valueOf(countedStep));
        Log.d("SensorEvent", String.valueOf(detectedStep));
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only accelerometer events are forwarded, with the event time in nanoseconds and the x, y
        // and z readings. onShake is this class's ShakeListener callback, attached to the detector
        // in onCreate.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            stepDetector.addSample(event.timestamp, event.values[0], event.values[1], event.values[2]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Each call counts one step, and FinalStep holds the running count as text. An empty FinalStep
     * is first stored as '0' without counting; after that, each call adds one. Metres are steps
     * times 0.762, kept to at most two decimals. For example, FinalStep '100' becomes 101, and 101
     * × 0.762 = 76.962 stores FinalMeter as '76.96'. A non-numeric FinalStep makes parseInt throw
     * here, and nothing catches it.
     */
    @Override
    public void onShake(long timeNanos) {
        String meter = "";
        String step = getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalStep", "");
        if (step.equals("")) {
            walkedSteps = 0;
        } else {
            walkedSteps = Integer.parseInt(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalStep", ""));
            walkedSteps++;
            String stepCount = String.valueOf(walkedSteps);
            meter = String.valueOf((Double.parseDouble(stepCount)) * .762);
        }
        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
        editor.putString("FinalStep", String.valueOf(walkedSteps));
        double meterValue;
        // On the call that seeds the count, meter is still empty, so this parse fails and 0 is
        // used.
        try {
            meterValue = Double.parseDouble(meter);
        } catch (Exception e) {
            meterValue = 0;
            e.printStackTrace();
        }
        // The metres are stored already formatted; the click handler and handleResult parse them
        // back with Double.parseDouble.
        editor.putString("FinalMeter", String.valueOf(new DecimalFormat(".##").format(meterValue)));
        editor.commit();
    }

    /**
     * A receiver that passes each broadcast it gets to handleStepIntent.
     */
    private BroadcastReceiver step_rcvr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleStepIntent(intent);
        }
    };

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    protected void onDestroy() {
        // Stops accelerometer readings along with the screen. The camera is stopped only if a scan
        // is still open, and the location client is disconnected only if it was created.
        sensorManager.unregisterListener(this);
        if (qrScannerView != null) {
            qrScannerView.stopCamera();
        }
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow uses the same routing as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the delete only with an available, connected active network; the boolean argument is
     * not read, and the live check decides.
     */
    void deleteTempScanQRCodeIfOnline(boolean isOnline) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
        if (isConnected) {
            deleteTempScanQRCode();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Runs the beat load only with a connected network, and otherwise shows the network toast; the
     * argument is not read.
     */
    void loadDutyBeatsIfOnline(boolean isOnline) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
        if (isConnected) {
            loadDutyBeats();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Shows a dialog with the required metres, the walked metres and their difference. It cannot
     * be cancelled with back or by touching outside, so only the OK button closes it. For
     * totalmeter 200 and walkmeter 150.5, it shows 200.0, 150.5 and a need of 49.5.
     */
    public void showNeedMeterPopup(double totalmeter, double walkmeter) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Color.WHITE & 0 is 0, which as a colour is fully transparent, so the window adds no
        // background of its own.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE & 0));
        dialog.setContentView(R.layout.rpf_mumbai_needmeterpopup_layout);
        dialog.setCancelable(false);
        Button button = dialog.findViewById(R.id.btnOK);
        TextView txttotalmeter = dialog.findViewById(R.id.txtTotalmeter);
        TextView txtwalkmeter = dialog.findViewById(R.id.txtwalkmeter);
        TextView txtneedmeter = dialog.findViewById(R.id.txtneedmeter);

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A zero value gets the fixed text ' 0.0'. Otherwise the total is printed with Double's
        // own toString, and the walked metres with at most two decimals.
        if (totalmeter == 0) {
            txttotalmeter.setText(getResources().getString(R.string.txttotal) + " 0.0");
        } else {
            txttotalmeter.setText(getResources().getString(R.string.txttotal) + " " + String.valueOf(totalmeter));
        }
        if (walkmeter == 0) {
            txtwalkmeter.setText(getResources().getString(R.string.txtwalkmeter) + " 0.0");
        } else {
            txtwalkmeter.setText(getResources().getString(R.string.txtwalkmeter) + " " + new DecimalFormat(".##").format(walkmeter));
        }
        // The difference uses the same two-decimal format. The click handler calls this only when
        // the walked metres are below the required metres, so the difference shown there is
        // positive.
        double needmeter = Double.valueOf(totalmeter) - Double.valueOf(walkmeter);
        txtneedmeter.setText(getResources().getString(R.string.txtneed) + " " + new DecimalFormat(".##").format(needmeter) + " " + getResources().getString(R.string.txtneedmeter));
    }

    /**
     * First of six tutorial steps, each built the same way: a material ShowcaseView over one view
     * with fixed text, a custom end button placed bottom-right, and a listener whose
     * onShowcaseViewDidHide opens the next step. The order is user details, total, current,
     * remaining, beat list, then de-board.
     */
    void showUserDetailTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // These rules place the end button in the bottom-right corner of the showcase.
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.rlUserDetail, this);
        showcaseView = new ShowcaseView.Builder(this)
                .withMaterialShowcase()
                .setTarget(target)
                .setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u092a\u0915\u094b \u0906\u092a\u0915\u093e \u0928\u093e\u092e \u0926\u093f\u0916\u0947\u0917\u093e, \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0906\u092a\u0915\u094b \u0906\u091c \u0915\u0939\u093e \u0921\u094d\u092f\u0942\u091f\u0940 \u0926\u0940 \u0917\u092f\u0940 \u0939\u0948 \u0935\u094b \u0926\u093f\u0916\u0947\u0917\u093e, \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0906\u092a\u0915\u094b \u0906\u091c \u0915\u0939\u093e \u092a\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u093e \u0939\u0948 \u0935\u094b \u0926\u093f\u0916\u0947\u0917\u093e, \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0906\u092a\u0915\u094b \u0906\u091c \u0915\u094b\u0928\u0938\u0940 \u092e\u0948\u0928 \u092c\u0940\u091f \u092a\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u093e \u0939\u0948 \u0935\u094b \u0926\u093f\u0916\u0947\u0917\u093e|")
                .setStyle(R.style.CustomShowcaseTheme2)
                .setShowcaseEventListener(this)
                .replaceEndButton(R.layout.rpf_mumbai_view_custom_button)
                .build();
        showcaseView.setButtonPosition(lps);
        // The listener set after build is the one that chains to the next step; its other
        // callbacks are empty.
        showcaseView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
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
                showTotalTutorial();
            }
        });
    }

    /**
     * Second step, over the total patrolling counter; hiding it opens the current-patrol step.
     */
    void showTotalTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.btnTotalPatrolling, this);
        showcaseView = new ShowcaseView.Builder(this)
                .withMaterialShowcase()
                .setTarget(target)
                .setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u091c\u0915\u0947 \u0926\u093f\u0928 \u092e\u0947 \u0906\u092a\u0915\u0947 \u0915\u093f\u0924\u0928\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u092a\u0949\u0907\u0928\u094d\u091f \u0915\u0935\u0930 \u0915\u0930\u0928\u093e \u0939\u0947 \u0909\u0938\u0915\u093e \u0915\u0949\u0909\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0917\u093e|")
                .setStyle(R.style.CustomShowcaseTheme2)
                .setShowcaseEventListener(this)
                .replaceEndButton(R.layout.rpf_mumbai_view_custom_button)
                .build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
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
                showCurrentPatrolTutorial();
            }
        });
    }

    /**
     * Third step, over the current patrol counter; hiding it opens the remaining-count step.
     */
    void showCurrentPatrolTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.btnCurrentPatroll, this);
        showcaseView = new ShowcaseView.Builder(this)
                .withMaterialShowcase()
                .setTarget(target)
                .setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u091c\u0915\u0947 \u0926\u093f\u0928 \u092e\u0947 \u0906\u092a\u0928\u0947 \u0915\u093f\u0924\u0928\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u092a\u0949\u0907\u0928\u094d\u091f \u0915\u092e\u094d\u092a\u0932\u0940\u091f \u0915\u0930\u0926\u093f\u092f\u0947 \u0909\u0938\u0915\u093e \u0915\u0949\u0909\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0917\u093e|")
                .setStyle(R.style.CustomShowcaseTheme2)
                .setShowcaseEventListener(this)
                .replaceEndButton(R.layout.rpf_mumbai_view_custom_button)
                .build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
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
                showRemainingTutorial();
            }
        });
    }

    /**
     * Fourth step, over the remaining counter; hiding it opens the beat-list step.
     */
    void showRemainingTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.btnRemaining, this);
        showcaseView = new ShowcaseView.Builder(this)
                .withMaterialShowcase()
                .setTarget(target)
                .setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u091c\u0915\u0947 \u0926\u093f\u0928 \u092e\u0947 \u0914\u0930 \u0915\u093f\u0924\u0928\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u092a\u094b\u0907\u0928\u094d\u091f \u0915\u0935\u0930 \u0915\u0930\u0928\u0947 \u0939\u0947 \u0909\u0938\u0915\u093e \u0915\u0949\u0909\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0917\u093e|")
                .setStyle(R.style.CustomShowcaseTheme2)
                .setShowcaseEventListener(this)
                .replaceEndButton(R.layout.rpf_mumbai_view_custom_button)
                .build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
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

    /**
     * Fifth step, over the beat list; hiding it opens the de-board step.
     */
    void showSocietyTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.lstSociety, this);
        showcaseView = new ShowcaseView.Builder(this)
                .withMaterialShowcase()
                .setTarget(target)
                .setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u092a\u0915\u094b \u0915\u094b\u0928\u0938\u0947 \u092a\u0949\u0907\u0928\u094d\u091f \u092a\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u093e \u0939\u0947 \u0935\u094b \u092a\u0949\u0907\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0902\u0917\u0947 \u0906\u092a\u0915\u094b \u0909\u0938 \u092a\u0949\u0907\u0928\u094d\u091f \u092a\u0947 \u091c\u093e \u0915\u0947 \u0935\u094b \u092a\u0949\u0907\u0928\u094d\u091f \u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|")
                .setStyle(R.style.CustomShowcaseTheme2)
                .setShowcaseEventListener(this)
                .replaceEndButton(R.layout.rpf_mumbai_view_custom_button)
                .build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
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
                showDeBoardTutorial();
            }
        });
    }

    /**
     * Last step, over the de-board button. Only its hide callback stores the completion flag, so
     * leaving the screen partway through means the tutorial starts over next time.
     */
    void showDeBoardTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.btnDeBoard, this);
        showcaseView = new ShowcaseView.Builder(this)
                .withMaterialShowcase()
                .setTarget(target)
                .setContentText("\u092f\u0926\u093f \u0906\u092a\u0915\u0940 \u0906\u091c\u0915\u0940 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0959\u0924\u092e \u0939\u094b \u0917\u092f\u0940 \u0939\u094b \u0924\u094b \u0907\u0938\u094d\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e, \u0907\u0938\u094d\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u094b\u0917\u0947 \u0924\u094b \u090f\u0915 \u092a\u0949\u092a\u0905\u092a \u0906\u090f\u0917\u093e \u0909\u0938\u092e\u0947 \u0906\u092a\u0915\u094b \u092f\u0938 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|")
                .setStyle(R.style.CustomShowcaseTheme2)
                .setShowcaseEventListener(this)
                .replaceEndButton(R.layout.rpf_mumbai_view_custom_button)
                .build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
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
                // SVTrainPatrolling 'True' stops onCreate from starting the tutorial again.
                SharedPreferences.Editor preferences = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                preferences.putString("SVTrainPatrolling", "True");
                preferences.commit();
            }
        });
    }

    /**
     * These activity-level showcase callbacks exist because this class is passed to each builder
     * as its listener; all four are empty.
     */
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

    }

    /**
     * Left empty, so a suspended client is not reconnected here.
     */
    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        // Once the client connects, updates are requested with the 10-second and 5-second request,
        // but only when fine or coarse location permission is granted; otherwise it returns
        // without a request. Exceptions from the request are logged.
        try {
            LocationRequest mLocationRequest = createLocationRequest();
            int permission1 = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
            int permission2 = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permission1 != PackageManager.PERMISSION_GRANTED && permission2 != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, (com.google.android.gms.location.LocationListener) this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same network check as the other wrappers, but its offline message is a plain
     * Android Toast instead of a TastyToast.
     */
    void stopPatrollingIfOnline(boolean isOnline) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
        if (isConnected) {
            stopPatrolling();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up every view field that onCreate and the loaders use. It must run after
     * setContentView, or each lookup returns null.
     */
    public void bindViews() {
        usernameView = findViewById(R.id.txtUsername);
        categoryView = findViewById(R.id.txtCategory);
        policeStationView = findViewById(R.id.txtPoliceStation);
        routeView = findViewById(R.id.txtRoute);
        finishRouteButton = findViewById(R.id.btnFinishRoute);
        deBoardButton = findViewById(R.id.btnDeBoard);
        totalPatrollingButton = findViewById(R.id.btnTotalPatrolling);
        btnCurrentPatrol = findViewById(R.id.btnCurrentPatroll);
        btnRemaining = findViewById(R.id.btnRemaining);
        societyList = findViewById(R.id.lstSociety);
        routeSpinner = findViewById(R.id.sprRoute);
    }

    /**
     * Receives the scanned text. The camera is stopped and the field set to null first, so
     * onDestroy does not stop it again. Text equal to the beat name or, failing that, to the row's
     * plate value opens attendance with the walked steps and metres. Anything else shows the
     * wrong-plate toast and restarts this screen with CLEAR_TOP, which brings back the normal
     * layout.
     */
    @Override
    public void handleResult(Result rawResult) {
        String scanResult = rawResult.getText();
        qrScannerView.stopCamera();
        qrScannerView = null;

        int stepValue = 0;
        double meterValue = 0;
        String meter = "0";
        Intent intent;
        // The name check comes first; text equal to both name and plate matches here, with the
        // same outcome.
        if (scanResult.toString().equals(dutyBeatsName)) {
            try {
                stepValue = Integer.parseInt(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalStep", ""));
                meterValue = Double.parseDouble(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalMeter", ""));
                meter = String.valueOf(meterValue);
            } catch (Exception e) {
                meterValue = 0;
                e.printStackTrace();
            }
            // isQRCode is cleared only on a match. On a mismatch it stays 'True', and onCreate of
            // the restarted screen clears it.
            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
            editor.putString("isQRCode", "");
            editor.commit();
            intent = new Intent(getApplicationContext(), RPF_Mumbai_Train_Set_Attendance.class);

        } else {
            if (scanResult.toString().equals(qrPlate)) {
                try {
                    stepValue = Integer.parseInt(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalStep", ""));
                    meterValue = Double.parseDouble(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalMeter", ""));
                    meter = String.valueOf(meterValue);
                } catch (Exception e) {
                    meterValue = 0;
                    e.printStackTrace();
                }
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("isQRCode", "");
                editor.commit();
                intent = new Intent(getApplicationContext(), RPF_Mumbai_Train_Set_Attendance.class);
            } else {
                TastyToast.makeText(this, getString(R.string.wrong_plate), TastyToast.LENGTH_LONG, TastyToast.ERROR);

                // Restarting brings back the list layout, since the scanner replaced the content
                // view.
                Intent intent3 = new Intent(getApplicationContext(), RPF_Mumbai_Train_Patrolling.class);
                intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent3);
                finish();
                return;
            }
        }

        // These are the same extras the list click handler sends, so attendance receives the same
        // set from either path.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("DutyBeatsID", dutyBeatsId);
        intent.putExtra("DutyBeatsName", dutyBeatsName);
        intent.putExtra("StepWalking", stepValue);
        intent.putExtra("StepMeter", meter);
        intent.putExtra("Phase", phase);
        intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);
        // Phase2 mirrors the phase extra in UserData, as on the direct attendance paths.
        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
        editor.putInt("Phase2", phase);
        editor.commit();
        startActivity(intent);
    }
}
