/*
 * Runs the patrolling screen for the logged-in user's route: it fetches the route's current duty
 * beats from the server, lists them, and sends a tapped beat to the attendance screen, sometimes
 * only after a distance check or a matching QR scan. Accelerometer samples pass through a
 * ShakeDetector, and each detected shake adds one step and its metres to the "UserData"
 * preferences, which the click and scan paths later read back. Finishing a route deletes temporary
 * scan records on the server, flips StartReturn between "Start" and "Return" and reloads the
 * beats. De-boarding posts a STOP status and returns to the dashboard. State is shared through the
 * "LoginData", "UserData" and "PatrollingData" preference files and through parallel lists indexed
 * by list position; on first use a chain of showcase tours walks through the screen.
 */
package com.example.sm4.rpf_new.RPFAhmedabad;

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
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFAhmedabad.adapter.SocietyListAdapter;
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
import androidx.core.content.ContextCompat;

/**
 * Several of the implemented callbacks (location provider changes, sensor accuracy, showcase
 * events, connection suspension) have empty bodies; the ones with real work are onSensorChanged,
 * onShake, onConnected and handleResult.
 */
public class RPF_Ahmedabad_Train_Patrolling extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, LocationListener, SensorEventListener, ShakeListener, ZXingScannerView.ResultHandler, OnShowcaseEventListener {
    /**
     * Kept as a field so the location-settings callback can cast it to Activity when it starts the
     * resolution dialog.
     */
    final Context context = this;
    /**
     * These eight lists run in parallel: index i in each refers to the same duty beat.
     * loadDutyBeats fills them together, one row at a time, and the list click handler reads them
     * by the tapped position, so they must keep the same length and order as the adapter's rows.
     */
    ArrayList<String> dutyBeatIds = new ArrayList<String>();
    ArrayList<String> dutyBeatNames = new ArrayList<String>();
    ArrayList<String> dutyBeatMeters = new ArrayList<String>();
    ArrayList<String> showTimings = new ArrayList<String>();
    ArrayList<String> slotDetails = new ArrayList<String>();
    ArrayList<String> dutyBeatStatuses = new ArrayList<String>();
    ArrayList<String> scanExtras = new ArrayList<String>();
    ArrayList<String> scanQrCodeStatuses = new ArrayList<String>();
    /**
     * Written only by readStepBroadcast from the extras of a received broadcast, and only logged.
     */
    String countedStep;
    String detectedStep;
    /**
     * Read from "LoginData" in onCreate and sent as the last query value of the duty-beat request.
     */
    String category = "";
    String officerNames;
    String psId;
    String superUserId;
    String routeId;
    String dutyBeatsId;
    String dutyBeatsMeters;
    String dutyBeatsName;
    Button finishRouteButton;
    Button deBoardButton;
    Button totalPatrolButton;
    Button currentPatrolButton;
    Button remainingButton;
    TextView usernameText;
    TextView categoryText;
    TextView policeStationText;
    TextView routeText;
    ListView societyList;
    Toolbar toolbar;
    Spinner routeSpinner;
    /**
     * Created with the application context so that its database exists before anything else runs;
     * an IOException from creating it is only printed.
     */
    AssetDatabaseHelper stepService;
    /**
     * Loaded from "PhaseChange", with 0 (also the default when the key is missing) treated as 1.
     * Every launch of the attendance screen passes it as the "Phase" extra and stores it as
     * "Phase2".
     */
    int phase;
    /**
     * Loaded once in onCreate from "PatrollingData" key "MeterWalk". When pedometer patrolling is
     * on, it is the distance the stored walked metres must reach before a beat can be opened.
     */
    int walkSteps = 0;
    ArrayList<String> routeIds = new ArrayList<String>();
    private ZXingScannerView qrScannerView;
    /**
     * Set together with plateNumber when a plate-type beat needs a scan; handleResult compares the
     * scanned text with plateNumber after first trying the beat name.
     */
    String qrDutyBeatsId;
    String plateNumber = "";
    /**
     * Holds the last walked-metre value seen by the click handler, "0.0" when the stored value
     * could not be parsed.
     */
    String finalMeter;
    String scanPassed;
    /**
     * Shared by all three server calls; each call creates and shows a new indeterminate,
     * non-cancellable HUD and replaces this reference, so the callbacks dismiss whichever HUD is
     * current.
     */
    KProgressHUD progressHud;
    private ShakeDetector stepDetector;
    private SensorManager sensorManager;
    private Sensor stepSensor;
    private GoogleApiClient locationClient;
    /**
     * Never assigned in this class, so it stays 0 and is passed to startCamera as the camera id.
     */
    private static int qrRequestCode;
    /**
     * Set to true just before the reload that follows a successful finish. loadDutyBeats copies
     * and clears it, and when that reload gets "Data Not Found" it does not finish the route
     * again, which stops finish and reload from calling each other endlessly.
     */
    private boolean reloadAfterFinish;
    /**
     * Mirrors the step count that onShake last wrote to "FinalStep"; static, so it holds the
     * latest value across instances.
     */
    public static int totalSteps;
    /**
     * Holds only the most recent tour step; each tour method overwrites it.
     */
    ShowcaseView showcaseView;

    /**
     * Setup order matters: the layout must be set before bindViews looks views up, the views must
     * be bound before listeners are attached, and superUserId, routeId and category must be read
     * before loadDutyBeatsIfOnline sends them to the server.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_ahmedabad_train_patrolling);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.patrolling);
        bindViews();
        // Read before the route list loads, because loadDutyBeats sends it with each request.
        category = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "");
        Intent serviceIntent = new Intent(this, RPF_Ahmedabad_StepCountingService.class);

        // Stores the route id for the chosen spinner row in "UserData"; the spinner is hidden
        // further down, so a selection happens only through the spinner's own default choice.
        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                editor.putString("SelectedRouteID", routeIds.get(position));
                editor.commit();
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The accelerometer feeds ShakeDetector through onSensorChanged, and ShakeDetector calls
        // onShake back on this activity, which is where steps are counted.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        stepDetector = new ShakeDetector();
        stepDetector.setListener(this);
        // When another screen has set "SensorClose" to "True", this activity is unregistered first
        // and the flag is reset to "False", so the registration below starts from a single
        // listener.
        if (getSharedPreferences("UserData", MODE_PRIVATE).getString("SensorClose", "").equals("True")) {
            sensorManager.unregisterListener(this);

            SharedPreferences.Editor editor1 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
            editor1.putString("SensorClose", "False");
            editor1.commit();
        }

        // The fastest rate gives the detector as many samples as the device delivers; onDestroy
        // unregisters it.
        sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_FASTEST);

        stepService = new AssetDatabaseHelper(getApplicationContext());
        try {
            stepService.createDatabaseIfMissing();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Asks the user to turn location on only when the GPS provider is off.
        checkGpsAndPrompt();

        // Cleared on every create so that a back press goes to the dashboard; the click handler
        // sets it to "True" only while the QR scanner replaces this layout.
        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
        editor.putString("isQRCode", "");
        editor.commit();

        // These login values are fixed for the life of the activity and sent with every server
        // call below.
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString();
        officerNames = getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficerNames", "").toString();
        routeId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("RouteID", "").toString();
        // Stored phase 0 and a missing key both become 1; for example, a stored 2 stays 2.
        phase = getSharedPreferences("UserData", Context.MODE_PRIVATE).getInt("PhaseChange", 0);
        if (phase == 0) {
            phase = 1;
        }

        walkSteps = getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).getInt("MeterWalk", 0);
        String startReturn = getSharedPreferences("UserData", MODE_PRIVATE).getString("isStart", "");

        psId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSID", "");
        // The header shows the officer names, category, station name and route name from the login
        // data, as stored.
        usernameText.setText(officerNames);
        categoryText.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "").toString());
        policeStationText.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSName", "").toString());
        routeText.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("Route", "").toString());

        // Asks for confirmation before finishing the route. The confirming action sits on the
        // negative button and the decline on the positive one, so the dialog lays them out in the
        // negative/positive order.
        finishRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RPF_Ahmedabad_Train_Patrolling.this);
                alertDialogBuilder.setTitle(getString(R.string.finishroutemsg));
                alertDialogBuilder.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Connectivity is checked here for the toast and again inside
                        // finishRouteIfOnline, which also runs from the load reply without a prior
                        // check.
                        ConnectivityManager conn = (ConnectivityManager)
                                getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo info = conn.getActiveNetworkInfo();
                        if (info != null && info.isAvailable() && info.isConnected()) {
                            finishRouteIfOnline(true);
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                        dialog.dismiss();
                    }
                });

                alertDialogBuilder.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.show();
            }
        });

        // Same confirmation pattern as finishing a route, but a confirmed choice leads to
        // stopPatrolling, which ends the session and leaves for the dashboard.
        deBoardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RPF_Ahmedabad_Train_Patrolling.this);
                alertDialogBuilder.setTitle(getString(R.string.deboardmsg));
                alertDialogBuilder.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConnectivityManager conn = (ConnectivityManager)
                                getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo info = conn.getActiveNetworkInfo();
                        if (info != null && info.isAvailable() && info.isConnected()) {
                            deBoardIfOnline(true);
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.show();
            }
        });

        // The route spinner is never shown on this screen; the route comes from the login data
        // instead.
        routeSpinner.setVisibility(View.GONE);

        // Runs after all views and listeners are set up, because the reply writes to the count
        // buttons and the list.
        loadDutyBeatsIfOnline(true);

        // A tap needs a connection. It reads the walked steps and metres, then decides: with
        // pedometer patrolling on, the stored distance must have been reached or a shortfall popup
        // appears instead. With QR patrolling on and a "With Plate" plate type, a beat whose
        // ScanQRCodeStatus is "Yes" opens the scanner. Every other case opens the attendance
        // screen directly with the same six extras.
        societyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                try {
                    ConnectivityManager conn = (ConnectivityManager)
                            getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = conn.getActiveNetworkInfo();
                    // These stay 0 if the stored values are missing or unparsable, so the
                    // attendance screen then gets 0 steps and "0" metres.
                    int finalStep = 0;
                    double finalMaal = 0;
                    if (info != null && info.isAvailable() && info.isConnected()) {
                        String stepMeter = "0";
                        try {
                            // An empty "FinalStep" makes parseInt throw, so both values fall back
                            // to 0. If only "FinalMeter" fails, the parsed step count is kept.
                            // Example: "100" and "76.2" give finalStep 100 and stepMeter "76.2";
                            // in the catch, stepMeter stays "0" while finalMeter becomes "0.0".
                            finalStep = Integer.parseInt(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("FinalStep", ""));
                            finalMaal = Double.parseDouble(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("FinalMeter", ""));
                            stepMeter = String.valueOf(finalMaal);
                            finalMeter = String.valueOf(finalMaal);

                        } catch (Exception ex) {
                            finalMaal = 0.0;
                            finalMeter = String.valueOf(finalMaal);
                            ex.printStackTrace();
                        }
                        Intent intent;
                        if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("PedoMeterPatrolling", "").toString().equals("Yes")) {
                            // walkSteps is the required distance and finalMaal the walked one.
                            // Example: walkSteps 50 with 76.2 walked opens the beat; walkSteps 100
                            // with 76.2 walked shows the popup with 23.8 still needed.
                            if (walkSteps <= finalMaal) {
                                // Captured into fields because handleResult, which runs after the
                                // scanner returns, reuses them for the attendance extras.
                                dutyBeatsId = dutyBeatIds.get(position);
                                dutyBeatsName = dutyBeatNames.get(position);
                                dutyBeatsMeters = dutyBeatMeters.get(position);
                                if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("QRCodePatrolling", "").toString().equals("Yes")) {
                                    // Only the exact text "With Plate" leads to the scan branch;
                                    // any other plate type, including an empty one, goes straight
                                    // to attendance.
                                    if (!getSharedPreferences("LoginData", MODE_PRIVATE).getString("PlatsType", "").toString().equals("With Plate")) {
                                        intent = new Intent(getApplicationContext(), RPF_Ahmedabad_Train_Set_Attendance.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("DutyBeatsID", dutyBeatsId);
                                        intent.putExtra("DutyBeatsName", dutyBeatsName);
                                        intent.putExtra("StepWalking", finalStep);
                                        intent.putExtra("StepMeter", stepMeter);
                                        intent.putExtra("Phase", phase);
                                        intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);

                                        // Phase2 is written just before each attendance launch, so
                                        // the next screen can read the phase from preferences as
                                        // well as from the extra.
                                        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        editor.putInt("Phase2", phase);
                                        editor.commit();

                                        startActivity(intent);
                                    } else {
                                        // Only beats the server marked with ScanQRCodeStatus "Yes"
                                        // need a scan. scanPassed records that beat's Status but
                                        // is not read again in this class.
                                        if (scanQrCodeStatuses.get(position).equals("Yes")) {
                                            if (dutyBeatStatuses.get(position).equals("Yes")) {
                                                scanPassed = "Yes";
                                            } else {
                                                scanPassed = "No";
                                            }
                                            qrDutyBeatsId = dutyBeatIds.get(position);
                                            plateNumber = scanExtras.get(position);

                                            // While this is "True", onBackPressed reopens this
                                            // activity instead of the dashboard, because the
                                            // scanner has replaced the normal layout.
                                            SharedPreferences.Editor editor1 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                            editor1.putString("isQRCode", "True");
                                            editor1.commit();


                                            // The scanner view becomes the whole content view, so
                                            // the beat list and buttons are gone until this
                                            // activity is recreated; handleResult gets the decoded
                                            // text.
                                            qrScannerView = new ZXingScannerView(RPF_Ahmedabad_Train_Patrolling.this);
                                            setContentView(qrScannerView);
                                            if (qrScannerView == null) {
                                                qrScannerView = new ZXingScannerView(RPF_Ahmedabad_Train_Patrolling.this);
                                                setContentView(qrScannerView);
                                            }
                                            qrScannerView.setResultHandler(RPF_Ahmedabad_Train_Patrolling.this);
                                            qrScannerView.startCamera(qrRequestCode);
                                        } else {
                                            intent = new Intent(getApplicationContext(), RPF_Ahmedabad_Train_Set_Attendance.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                            intent.putExtra("DutyBeatsID", dutyBeatsId);
                                            intent.putExtra("DutyBeatsName", dutyBeatsName);
                                            intent.putExtra("StepWalking", finalStep);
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
                                    intent = new Intent(getApplicationContext(), RPF_Ahmedabad_Train_Set_Attendance.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


                                    intent.putExtra("DutyBeatsID", dutyBeatsId);
                                    intent.putExtra("DutyBeatsName", dutyBeatsName);
                                    intent.putExtra("StepWalking", finalStep);
                                    intent.putExtra("StepMeter", stepMeter);
                                    intent.putExtra("Phase", phase);
                                    intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);

                                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                    editor.putInt("Phase2", phase);
                                    editor.commit();

                                    startActivity(intent);

                                }
                            } else {
                                // Reached only when the required distance is larger than the
                                // walked distance, so the "need" value in the popup is positive.
                                showNeedMeterPopup(Double.valueOf(walkSteps), finalMaal);
                            }
                        } else {
                            // Without pedometer patrolling, no distance is checked; stepMeter and
                            // finalStep still carry whatever was parsed above.
                            dutyBeatsId = dutyBeatIds.get(position);
                            dutyBeatsName = dutyBeatNames.get(position);
                            dutyBeatsMeters = dutyBeatMeters.get(position);
                            if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("QRCodePatrolling", "").toString().equals("Yes")) {
                                getSharedPreferences("LoginData", MODE_PRIVATE).getString("PlatsType", "");
                                if (!getSharedPreferences("LoginData", MODE_PRIVATE).getString("PlatsType", "").toString().equals("With Plate")) {
                                    intent = new Intent(getApplicationContext(), RPF_Ahmedabad_Train_Set_Attendance.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


                                    intent.putExtra("DutyBeatsID", dutyBeatsId);
                                    intent.putExtra("DutyBeatsName", dutyBeatsName);
                                    intent.putExtra("StepWalking", finalStep);
                                    intent.putExtra("StepMeter", stepMeter);
                                    intent.putExtra("Phase", phase);
                                    intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);

                                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                    editor.putInt("Phase2", phase);
                                    editor.commit();

                                    startActivity(intent);
                                } else {
                                    // Same scan decision as the pedometer branch: the beat's
                                    // ScanQRCodeStatus chooses between the scanner and a direct
                                    // attendance launch.
                                    if (scanQrCodeStatuses.get(position).equals("Yes")) {
                                        if (dutyBeatStatuses.get(position).equals("Yes")) {
                                            scanPassed = "Yes";
                                        } else {
                                            scanPassed = "No";
                                        }
                                        qrDutyBeatsId = dutyBeatIds.get(position);
                                        plateNumber = scanExtras.get(position);

                                        SharedPreferences.Editor editor1 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        editor1.putString("isQRCode", "True");
                                        editor1.commit();

                                        qrScannerView = new ZXingScannerView(RPF_Ahmedabad_Train_Patrolling.this);
                                        setContentView(qrScannerView);
                                        if (qrScannerView == null) {
                                            qrScannerView = new ZXingScannerView(RPF_Ahmedabad_Train_Patrolling.this);
                                            setContentView(qrScannerView);
                                        }
                                        qrScannerView.setResultHandler(RPF_Ahmedabad_Train_Patrolling.this);
                                        qrScannerView.startCamera(qrRequestCode);
                                    } else {
                                        intent = new Intent(getApplicationContext(), RPF_Ahmedabad_Train_Set_Attendance.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                        intent.putExtra("DutyBeatsID", dutyBeatsId);
                                        intent.putExtra("DutyBeatsName", dutyBeatsName);
                                        intent.putExtra("StepWalking", finalStep);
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
                                intent = new Intent(getApplicationContext(), RPF_Ahmedabad_Train_Set_Attendance.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                intent.putExtra("DutyBeatsID", dutyBeatsId);
                                intent.putExtra("DutyBeatsName", dutyBeatsName);
                                intent.putExtra("StepWalking", finalStep);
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
                        // A tap with no connection changes nothing and only shows the network
                        // error.
                        TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The tour runs until its last step stores "SVTrainPatrolling" as "True", so a tour left
        // unfinished starts again on the next create.
        if (!getSharedPreferences("UserData", MODE_PRIVATE).getString("SVTrainPatrolling", "").equals("True")) {
            showUserDetailTour();
        }
    }

    /**
     * Copies the two step strings from a broadcast into fields and logs them; nothing else in this
     * class reads them.
     */
    private void readStepBroadcast(Intent intent) {
        countedStep = intent.getStringExtra("Counted_Step");
        detectedStep = intent.getStringExtra("Detected_Step");
        Log.d("SensorEvent", String.valueOf(countedStep));
        Log.d("SensorEvent", String.valueOf(detectedStep));
    }

    /**
     * Passes each received intent to readStepBroadcast.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            readStepBroadcast(intent);
        }
    };

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Only accelerometer events are forwarded; the timestamp (nanoseconds) and the three axis
     * values go to ShakeDetector, which decides when a step has happened.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            stepDetector.addSample(event.timestamp, event.values[0], event.values[1], event.values[2]);
    }

    /**
     * Each shake counts as one step of 0.762 m and rewrites both "FinalStep" and "FinalMeter".
     * When "FinalStep" is empty, that shake only initialises it to "0" with zero metres and is not
     * counted. Example: stored "99" gives Total 100, 100 × 0.762 = 76.2 and "FinalMeter" "76.2".
     */
    @Override
    public void onShake(long hitCount) {
        int Total = 0;
        String totalMeter1 = "";
        if (getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("FinalStep", "").equals("")) {
            totalSteps = Total;
        } else {
            // A non-numeric stored value throws NumberFormatException here and escapes the
            // callback, since this parse is not guarded.
            Total = Integer.parseInt(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("FinalStep", ""));

            Total = (Total + 1);
            totalSteps = Total;

            double StepMeters = 0.762;
            totalMeter1 = String.valueOf(Total * StepMeters);
        }
        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
        editor.putString("FinalStep", String.valueOf(Total));
        double totalMeters = 0;
        try {
            // totalMeter1 is empty in the initialising branch, so this parse throws and the metres
            // fall back to 0.0.
            totalMeters = Double.parseDouble(totalMeter1);
        } catch (Exception ex) {
            totalMeters = 0.0;
            ex.printStackTrace();
        }
        // The pattern has no required integer digit and at most two decimals, so 0.762 (the first
        // counted step) is written as ".76", and 76.2 as "76.2".
        DecimalFormat newFormat = new DecimalFormat(".##");
        editor.putString("FinalMeter", String.valueOf(newFormat.format(totalMeters)));
        editor.commit();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Must run after setContentView, because it looks each view up by id in the current layout.
     */
    public void bindViews() {
        usernameText = (TextView) findViewById(R.id.txtUsername);
        categoryText = (TextView) findViewById(R.id.txtCategory);
        policeStationText = (TextView) findViewById(R.id.txtPoliceStation);
        routeText = (TextView) findViewById(R.id.txtRoute);
        finishRouteButton = (Button) findViewById(R.id.btnFinishRoute);
        deBoardButton = (Button) findViewById(R.id.btnDeBoard);
        totalPatrolButton = (Button) findViewById(R.id.btnTotalPatrolling);
        currentPatrolButton = (Button) findViewById(R.id.btnCurrentPatroll);
        remainingButton = (Button) findViewById(R.id.btnRemaining);
        societyList = (ListView) findViewById(R.id.lstSociety);
        routeSpinner = (Spinner) findViewById(R.id.sprRoute);
    }

    /**
     * Re-checks connectivity itself, because it is also called from the load reply when no beats
     * are left.
     */
    void finishRouteIfOnline(boolean isNetworkOnline) {
        ConnectivityManager conn = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();

        if (info != null && info.isAvailable() && info.isConnected()) {
            deleteTempScanQr();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }
    /**
     * Deletes the route's temporary QR-scan records on the server for superUserId and routeId. On
     * the exact "Successfully Deleted" reply it flips the StartReturn direction, sets "isStart" to
     * "True", and reloads the beats for the new direction; any other reply or failure only
     * dismisses the HUD.
     */
    private void deleteTempScanQr(){
        try {
            progressHud = KProgressHUD.create(RPF_Ahmedabad_Train_Patrolling.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            RPF_Ahmedabad_ApiFactory.createApiService().DeleteTempScanQRCodeSuper_2(superUserId, routeId, new Callback<Object>() {
                @Override
                public void success(Object MyLoginResult, Response response) {
                    try {
                        // As in the load reply, success depends on the map's toString matching
                        // this exact text.
                        if (MyLoginResult.toString().equals("{ResponseMessage=Successfully Deleted}")) {
                            SharedPreferences.Editor editor2;
                            // Only "Start" becomes "Return"; "Return", an empty value or anything
                            // else becomes "Start". The reload below sends the new direction to
                            // the server.
                            if (getSharedPreferences("UserData", MODE_PRIVATE).getString("StartReturn", "").toString().equals("Start")) {
                                editor2 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                editor2.putString("StartReturn", "Return");
                            } else {
                                editor2 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                editor2.putString("StartReturn", "Start");
                            }
                            editor2.commit();


                            SharedPreferences.Editor editor1 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editor1.putString("isStart", "True");
                            editor1.commit();

                            TastyToast.makeText(RPF_Ahmedabad_Train_Patrolling.this, getString(R.string.deleted), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                            progressHud.dismiss();
                            // Must be set before the reload so that the reload does not finish the
                            // route again if the new direction also has no beats.
                            reloadAfterFinish = true;
                            loadDutyBeatsIfOnline(true);
                            // Returns early because the HUD is already dismissed and the reload
                            // has shown its own.
                            return;
                        } else {
                            TastyToast.makeText(RPF_Ahmedabad_Train_Patrolling.this, getString(R.string.notdeleted), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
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
                }
            });
        } catch (Exception ex){
            ex.printStackTrace();
            progressHud.dismiss();
        }

    }
    /**
     * Uses a plain Toast for the offline case, unlike the other network checks.
     */
    void deBoardIfOnline(boolean isNetworkOnline) {
        ConnectivityManager conn = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();

        if (info != null && info.isAvailable() && info.isConnected()) {
            stopPatrolling();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The offline case only shows a toast and leaves the list as it was.
     */
    void loadDutyBeatsIfOnline(boolean isNetworkOnline) {
        ConnectivityManager conn = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();

        if (info != null && info.isAvailable() && info.isConnected()) {
            loadDutyBeats();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Fetches the current beats for superUserId, routeId, the stored StartReturn direction and
     * category, then rebuilds the parallel lists from the reply's "Table1" rows and sets a new
     * adapter. The count buttons come from the first row, and "StartStopLastEntry" records whether
     * exactly one beat is left.
     */
    private void loadDutyBeats() {
        try {
            progressHud = KProgressHUD.create(RPF_Ahmedabad_Train_Patrolling.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            // The flag is copied into a final local for the callback and cleared at once, so only
            // the load right after a finish skips the automatic finish.
            final boolean afterFinish = reloadAfterFinish;
            reloadAfterFinish = false;
            // Clearing every list and setting an adapter over the empty lists keeps the rows and
            // the lists in step while the request is in flight.
            dutyBeatIds.clear();
            dutyBeatNames.clear();
            slotDetails.clear();
            dutyBeatMeters.clear();
            showTimings.clear();
            dutyBeatStatuses.clear();
            scanExtras.clear();
            scanQrCodeStatuses.clear();
            societyList.setAdapter(new SocietyListAdapter(RPF_Ahmedabad_Train_Patrolling.this, dutyBeatIds, dutyBeatNames, dutyBeatMeters, slotDetails, showTimings, dutyBeatStatuses));
            String startReturn = getSharedPreferences("UserData", MODE_PRIVATE).getString("StartReturn", "");
            RPF_Ahmedabad_ApiFactory.createApiService().GetCurrentDutyBeats_New2(superUserId, routeId, getSharedPreferences("UserData", MODE_PRIVATE).getString("StartReturn", ""), category, new Callback<Object>() {
                @Override
                public void success(Object MyLoginResult, Response response) {
                    try {

                        // The reply is matched by its toString form, as a map with a single
                        // ResponseMessage entry, so the comparison depends on exactly that text.
                        // With no beats left, StartStopLastEntry is reset and the route is
                        // finished, unless this load already follows a finish.
                        if (MyLoginResult.toString().equals("{ResponseMessage=Data Not Found}")) {
                            // The route is finished only when this load was not itself started by
                            // a finish, which gives at most one finish per empty reply chain.
                            SharedPreferences.Editor editor2 = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                            editor2.putString("StartStopLastEntry", "False");
                            editor2.commit();
                            progressHud.dismiss();

                            if (!afterFinish) {
                                finishRouteIfOnline(true);
                            }
                        }else {
                            // Any data reply hides the finish-route button; nothing in this class
                            // shows it again.
                            finishRouteButton.setVisibility(View.GONE);
                            // Gson hands the reply over as LinkedTreeMap objects, so "Table1" is a
                            // list of row maps; a missing key yields null and list.size() throws
                            // into the catch below.
                            List list = (List) ((LinkedTreeMap) MyLoginResult).get("Table1");
                            for (int i = 0; i < list.size(); i++) {
                                LinkedTreeMap map = (LinkedTreeMap) list.get(i);

                                if (i == 0) {
                                    // Gson parses JSON numbers as doubles, so the text is cut at
                                    // the dot to get an integer. Example: TotalSlot 8.0 and
                                    // RemainingSlot 3.0 show 8 and 3, and current patrolling shows
                                    // 8 − 3 = 5.
                                    totalPatrolButton.setText(String.valueOf(map.get("TotalSlot")).split("\\.")[0]);
                                    remainingButton.setText(String.valueOf(map.get("RemainingSlot")).split("\\.")[0]);

                                    int totalSlots = Integer.parseInt(totalPatrolButton.getText().toString());
                                    int remainingSlots = Integer.parseInt(remainingButton.getText().toString());
                                    int slots = totalSlots - remainingSlots;

                                    // "LastEntry" is set to "True" when one slot remains; nothing
                                    // in this class sets it back.
                                    if(remainingSlots == 1){
                                        SharedPreferences.Editor editor2 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        editor2.putString("LastEntry","True");
                                        editor2.commit();
                                    }

                                    currentPatrolButton.setText(String.valueOf(slots));
                                }

                                // Rows with empty SlotDetails are left out of the list, but the
                                // totals above still come from row 0 even if that row is left out.
                                // A missing SlotDetails prints as "null" and so is kept.
                                if (!String.valueOf(map.get("SlotDetails")).equals("")) {
                                    // The id is cut at the dot for the same Gson double reason, so
                                    // 42.0 becomes "42".
                                    dutyBeatIds.add(String.valueOf(map.get("DutyBeatsID")).split("\\.")[0]);
                                    dutyBeatNames.add(String.valueOf(map.get("DutyBeatsName")));
                                    slotDetails.add(String.valueOf(map.get("SlotDetails")));
                                    showTimings.add(String.valueOf(map.get("ShowTimings")));
                                    dutyBeatStatuses.add(String.valueOf(map.get("Status")));
                                    scanExtras.add(String.valueOf(map.get("ScanExtra")));
                                    scanQrCodeStatuses.add(String.valueOf(map.get("ScanQRCodeStatus")));
                                    // Missing or empty Meters become "0", so every kept row adds
                                    // exactly one entry to dutyBeatMeters and the lists stay the
                                    // same length.
                                    if (!String.valueOf(map.get("Meters")).equals("null") && !String.valueOf(map.get("Meters")).equals("")) {
                                        dutyBeatMeters.add(String.valueOf(map.get("Meters")));
                                    } else {
                                        dutyBeatMeters.add("0");
                                    }
                                }
                            }
                            // Counts only the rows that were kept, so exactly one listed beat
                            // marks the last entry in "PatrollingData".
                            if(dutyBeatIds.size() == 1){
                                SharedPreferences.Editor editor2 = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                                editor2.putString("StartStopLastEntry", "True");
                                editor2.commit();
                            } else {
                                SharedPreferences.Editor editor2 = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                                editor2.putString("StartStopLastEntry", "False");
                                editor2.commit();
                            }

                            // A new adapter over the filled lists replaces the empty one set
                            // before the request.
                            SocietyListAdapter adapter = new SocietyListAdapter(RPF_Ahmedabad_Train_Patrolling.this, dutyBeatIds, dutyBeatNames, dutyBeatMeters, slotDetails, showTimings, dutyBeatStatuses);
                            societyList.setAdapter(adapter);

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
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    progressHud.dismiss();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Returns true only when the GPS provider is off and the settings check was started; false
     * when GPS is on or the check threw.
     */
    public boolean checkGpsAndPrompt() {
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                connectLocationClient();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds and connects the Google API client only once, then checks the location settings
     * against a high-accuracy request. With setAlwaysShow the system dialog is offered without a
     * "never" choice, and the resolution result comes back with request code 1.
     */
    private void connectLocationClient() {
        try {
            if (locationClient == null) {
                GoogleApiClient.Builder locationBuilder = new
                        GoogleApiClient.Builder(this);
                locationBuilder.addApi(LocationServices.API);
                locationBuilder.addConnectionCallbacks(this);
                locationBuilder.
                        addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(ConnectionResult connectionResult) {

                            }

                        });
                locationClient = locationBuilder.build();
                locationClient.connect();

                // This request (30 s interval, 5 s fastest) is used only for the settings check;
                // onConnected asks for updates with the one from createLocationRequest.
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(1000 * 30);
                locationRequest.setFastestInterval(5 * 1000);

                LocationSettingsRequest.Builder builder = new
                        LocationSettingsRequest.Builder();
                builder.addLocationRequest(locationRequest);
                builder.setAlwaysShow(true);

                PendingResult<LocationSettingsResult> result = LocationServices.
                        SettingsApi.checkLocationSettings(locationClient, builder.build());

                result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult locationSettingsResult) {
                        // Status codes other than the one handled below, success included, need no
                        // action here.
                        Status status = locationSettingsResult.getStatus();
                        // 6: location settings need user resolution
                        if (status.getStatusCode() == 6) {
                            try {
                                status.startResolutionForResult(
                                        (Activity) context, 1);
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
     * Called after connect() succeeds. Updates are requested when at least one of fine or coarse
     * location is granted; with both denied, nothing is requested. Any exception is printed.
     */
    @Override
    public void onConnected(Bundle bundle) {
        try {
            LocationRequest locationRequest = createLocationRequest();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
            } else {
                LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, locationRequest, (com.google.android.gms.location.LocationListener) this);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * High accuracy, every 10 s, no more often than every 5 s.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * After the default back handling, the next screen depends on "isQRCode": "True" means the
     * scanner replaced the layout, so this activity is started again with CLEAR_TOP to rebuild the
     * list; otherwise the dashboard is opened. This instance then finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent;
        if(getSharedPreferences("UserData", MODE_PRIVATE).getString("isQRCode", "").toString().equals("True")){
            intent = new Intent(getApplicationContext(), RPF_Ahmedabad_Train_Patrolling.class);
        } else {
            intent = new Intent(getApplicationContext(), RPF_Ahmedabad_DashboardActivity.class);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Posts a STOP patrolling status for the user, station and route. On the exact "Successfully
     * Inserted" reply it sets "isStart" to "False", stops the dashboard's location updates and
     * returns to the dashboard; any other reply or failure leaves the user on this screen.
     */
    private void stopPatrolling() {
        try{
            progressHud = KProgressHUD.create(RPF_Ahmedabad_Train_Patrolling.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            RPF_Ahmedabad_ApiFactory.createApiService().Set_Patrolling_Status(superUserId, psId, "STOP", routeId, "", new Callback<Object>() {
                @Override
                public void success(Object MyLoginResult, Response response) {
                    try {
                        if (MyLoginResult.toString().equals("{ResponseMessage=Successfully Inserted}")) {
                            SharedPreferences.Editor editor1 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editor1.putString("isStart", "False");
                            editor1.commit();

                            // The location service is a static field on the dashboard and may not
                            // exist yet, hence the null check.
                            if (RPF_Ahmedabad_DashboardActivity.locationService != null) RPF_Ahmedabad_DashboardActivity.locationService.removeLocationUpdates();

                            Intent intent = new Intent(getApplicationContext(), RPF_Ahmedabad_DashboardActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();

                            TastyToast.makeText(getApplicationContext(), getString(R.string.strop_patrolling), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);

                        } else {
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
                    error.printStackTrace();
                    progressHud.dismiss();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Shows the distance shortfall: wic is the required distance (from walkSteps) and walc the
     * walked metres. The dialog cannot be cancelled by the back key or by touching outside it;
     * only OK closes it. Example: wic 100, walc 76.2 shows total "100.0", walked "76.2" and need
     * "23.8".
     */
    public void showNeedMeterPopup(double wic, double walc){
        final Dialog popUpSliderDialog = new Dialog(this);
        popUpSliderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popUpSliderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popUpSliderDialog.setContentView(R.layout.rpf_ahmedabad_needmeterpopup_layout);
        popUpSliderDialog.setCancelable(false);
        Button btnOK = (Button) popUpSliderDialog.findViewById(R.id.btnOK);

        TextView txtTotalmeter = popUpSliderDialog.findViewById(R.id.txtTotalmeter);
        TextView txtwalkmeter = popUpSliderDialog.findViewById(R.id.txtwalkmeter);
        TextView txtneedMeter = popUpSliderDialog.findViewById(R.id.txtneedmeter);
        popUpSliderDialog.setCanceledOnTouchOutside(false);

        popUpSliderDialog.show();
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popUpSliderDialog.dismiss();
            }
        });
        // Zero values are written as "0.0" directly; a non-zero wic uses String.valueOf(double),
        // so 100 appears as "100.0".
        if(wic == 0){
            txtTotalmeter.setText(getResources().getString(R.string.txttotal) + " " + "0.0");
        } else{
            txtTotalmeter.setText(getResources().getString(R.string.txttotal) + " " + String.valueOf(wic));
        }
        if(walc == 0){
            txtwalkmeter.setText(getResources().getString(R.string.txtwalkmeter) + " " + "0.0");
        } else{
            // The same no-leading-zero pattern as onShake, so a walked value of 0.5 shows as ".5".
            DecimalFormat df = new DecimalFormat(".##");
            txtwalkmeter.setText(getResources().getString(R.string.txtwalkmeter) + " " + df.format(walc));
        }
        // The popup is shown only when wic is larger than walc, so this value is positive.
        Double needMeter = (wic) - (walc);
        txtneedMeter.setText(getResources().getString(R.string.txtneed) + " "+ new DecimalFormat(".##").format(needMeter) + " " +getResources().getString(R.string.txtneedmeter));
    }

    /**
     * Runs once per decoded code. The camera is stopped and the scanner dropped first, so
     * onDestroy does not stop it again. A text equal to the beat name, or else to the stored plate
     * number, opens attendance with the same extras as the click path; any other text shows an
     * error and recreates this activity.
     */
    @Override
    public void handleResult(Result result) {
        String scanResult = result.getText();
        qrScannerView.stopCamera();
        qrScannerView = null;
        
        int finalStep = 0;
        String finalMaal = "0";
        Intent intent = null;
        if(scanResult.toString().equals(dutyBeatsName)){
            try {
                // Parse failures leave 0 steps and "0" metres; if only the metres fail, the parsed
                // step count is kept.
                finalStep = Integer.parseInt(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("FinalStep", ""));
                finalMaal = String.valueOf(Double.parseDouble((getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("FinalMeter", ""))));

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Cleared on a match so that back from the attendance screen's chain leads to the
            // dashboard again.
            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
            editor.putString("isQRCode", "");
            editor.commit();

            intent = new Intent(getApplicationContext(), RPF_Ahmedabad_Train_Set_Attendance.class);
        } else {
            if(scanResult.toString().equals(plateNumber)) {
                try {
                    finalStep = Integer.parseInt(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("FinalStep", ""));
                    finalMaal = String.valueOf(Double.parseDouble((getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("FinalMeter", ""))));

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("isQRCode", "");
                editor.commit();

                intent = new Intent(getApplicationContext(), RPF_Ahmedabad_Train_Set_Attendance.class);
            } else {
                // On a mismatch "isQRCode" stays "True", but the recreated activity clears it in
                // onCreate; CLEAR_TOP plus finish replace the scanner screen with a fresh list.
                TastyToast.makeText(this, getString(R.string.wrong_plate), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                intent = new Intent(getApplicationContext(), RPF_Ahmedabad_Train_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;
            }
        }



        // Reached only on a match; both matching branches share this tail, which adds the same six
        // extras and the Phase2 write as the click handler.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("DutyBeatsID", dutyBeatsId);
        intent.putExtra("DutyBeatsName", dutyBeatsName);
        intent.putExtra("StepWalking", finalStep);
        intent.putExtra("StepMeter", String.valueOf(finalMaal));
        intent.putExtra("Phase", phase);
        intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);

        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
        editor.putInt("Phase2", phase);
        editor.commit();

        startActivity(intent);
    }

    /**
     * Releases the accelerometer listener, the camera (only if a scanner is still open) and the
     * Google API client before the default teardown.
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
    public void onConnectionSuspended(int current) {
    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent ev) {

    }

    /**
     * First of six chained tour steps. Each step points at one view, moves its end button to the
     * bottom-right, and starts the next step from its hide callback: user details, total, current,
     * remaining, the beat list, then de-board. The listener set after build is the one that
     * advances the chain.
     */
    void showUserDetailTour() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.rlUserDetail, this);

        ShowcaseView.Builder showcase = new ShowcaseView.Builder(this);
        showcase.withMaterialShowcase();
        showcase.setTarget(target);
        showcase.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u092a\u0915\u094b \u0906\u092a\u0915\u093e \u0928\u093e\u092e \u0926\u093f\u0916\u0947\u0917\u093e, \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0906\u092a\u0915\u094b \u0906\u091c \u0915\u0939\u093e \u0921\u094d\u092f\u0942\u091f\u0940 \u0926\u0940 \u0917\u092f\u0940 \u0939\u0948 \u0935\u094b \u0926\u093f\u0916\u0947\u0917\u093e, \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0906\u092a\u0915\u094b \u0906\u091c \u0915\u0939\u093e \u092a\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u093e \u0939\u0948 \u0935\u094b \u0926\u093f\u0916\u0947\u0917\u093e, \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0906\u092a\u0915\u094b \u0906\u091c \u0915\u094b\u0928\u0938\u0940 \u092e\u0948\u0928 \u092c\u0940\u091f \u092a\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u093e \u0939\u0948 \u0935\u094b \u0926\u093f\u0916\u0947\u0917\u093e|");
        showcase.setStyle(R.style.CustomShowcaseTheme2);
        showcase.setShowcaseEventListener(this);
        showcase.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView = showcase.build();
        showcaseView.setButtonPosition(lp);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent ev) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showTotalPatrolTour();
            }
        });
    }

    /**
     * Second tour step, pointing at the total-patrolling count; hiding it opens the
     * current-patrolling step.
     */
    void showTotalPatrolTour() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.btnTotalPatrolling, this);

        ShowcaseView.Builder showcase = new ShowcaseView.Builder(this);
        showcase.withMaterialShowcase();
        showcase.setTarget(target);
        showcase.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u091c\u0915\u0947 \u0926\u093f\u0928 \u092e\u0947 \u0906\u092a\u0915\u0947 \u0915\u093f\u0924\u0928\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u092a\u0949\u0907\u0928\u094d\u091f \u0915\u0935\u0930 \u0915\u0930\u0928\u093e \u0939\u0947 \u0909\u0938\u0915\u093e \u0915\u0949\u0909\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0917\u093e|");
        showcase.setStyle(R.style.CustomShowcaseTheme2);
        showcase.setShowcaseEventListener(this);
        showcase.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView = showcase.build();
        showcaseView.setButtonPosition(lp);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent ev) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showCurrentPatrolTour();
            }
        });
    }

    /**
     * Third tour step, pointing at the current-patrolling count; hiding it opens the remaining
     * step.
     */
    void showCurrentPatrolTour() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.btnCurrentPatroll, this);

        ShowcaseView.Builder showcase = new ShowcaseView.Builder(this);
        showcase.withMaterialShowcase();
        showcase.setTarget(target);
        showcase.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u091c\u0915\u0947 \u0926\u093f\u0928 \u092e\u0947 \u0906\u092a\u0928\u0947 \u0915\u093f\u0924\u0928\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u092a\u0949\u0907\u0928\u094d\u091f \u0915\u092e\u094d\u092a\u0932\u0940\u091f \u0915\u0930\u0926\u093f\u092f\u0947 \u0909\u0938\u0915\u093e \u0915\u0949\u0909\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0917\u093e|");
        showcase.setStyle(R.style.CustomShowcaseTheme2);
        showcase.setShowcaseEventListener(this);
        showcase.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView = showcase.build();
        showcaseView.setButtonPosition(lp);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent ev) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showRemainingTour();
            }
        });
    }

    /**
     * Fourth tour step, pointing at the remaining count; hiding it opens the beat-list step.
     */
    void showRemainingTour() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.btnRemaining, this);

        ShowcaseView.Builder showcase = new ShowcaseView.Builder(this);
        showcase.withMaterialShowcase();
        showcase.setTarget(target);
        showcase.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u091c\u0915\u0947 \u0926\u093f\u0928 \u092e\u0947 \u0914\u0930 \u0915\u093f\u0924\u0928\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u092a\u094b\u0907\u0928\u094d\u091f \u0915\u0935\u0930 \u0915\u0930\u0928\u0947 \u0939\u0947 \u0909\u0938\u0915\u093e \u0915\u0949\u0909\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0917\u093e|");
        showcase.setStyle(R.style.CustomShowcaseTheme2);
        showcase.setShowcaseEventListener(this);
        showcase.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView = showcase.build();
        showcaseView.setButtonPosition(lp);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent ev) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
               showSocietyTour();
            }
        });
    }

    /**
     * Fifth tour step, pointing at the beat list; hiding it opens the final de-board step.
     */
    void showSocietyTour() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.lstSociety, this);

        ShowcaseView.Builder showcase = new ShowcaseView.Builder(this);
        showcase.withMaterialShowcase();
        showcase.setTarget(target);
        showcase.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u092a\u0915\u094b \u0915\u094b\u0928\u0938\u0947 \u092a\u0949\u0907\u0928\u094d\u091f \u092a\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u093e \u0939\u0947 \u0935\u094b \u092a\u0949\u0907\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0902\u0917\u0947 \u0906\u092a\u0915\u094b \u0909\u0938 \u092a\u0949\u0907\u0928\u094d\u091f \u092a\u0947 \u091c\u093e \u0915\u0947 \u0935\u094b \u092a\u0949\u0907\u0928\u094d\u091f \u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        showcase.setStyle(R.style.CustomShowcaseTheme2);
        showcase.setShowcaseEventListener(this);
        showcase.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView = showcase.build();
        showcaseView.setButtonPosition(lp);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent ev) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showDeBoardTour();
            }
        });
    }

    /**
     * Last tour step, pointing at the de-board button; only its hide callback marks the tour as
     * done.
     */
    void showDeBoardTour() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.btnDeBoard, this);

        ShowcaseView.Builder showcase = new ShowcaseView.Builder(this);
        showcase.withMaterialShowcase();
        showcase.setTarget(target);
        showcase.setContentText("\u092f\u0926\u093f \u0906\u092a\u0915\u0940 \u0906\u091c\u0915\u0940 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0959\u0924\u092e \u0939\u094b \u0917\u092f\u0940 \u0939\u094b \u0924\u094b \u0907\u0938\u094d\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e, \u0907\u0938\u094d\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u094b\u0917\u0947 \u0924\u094b \u090f\u0915 \u092a\u0949\u092a\u0905\u092a \u0906\u090f\u0917\u093e \u0909\u0938\u092e\u0947 \u0906\u092a\u0915\u094b \u092f\u0938 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        showcase.setStyle(R.style.CustomShowcaseTheme2);
        showcase.setShowcaseEventListener(this);
        showcase.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView = showcase.build();
        showcaseView.setButtonPosition(lp);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent ev) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Stored only once the last step is hidden, so onCreate skips the tour from then
                // on.
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("SVTrainPatrolling", "True");
                editor.commit();
            }
        });
    }


}
