/*
 * Runs the patrol checkpoint screen. It loads the officer's duty beats for the current route and
 * direction from the server into a list, and a tap on a row leads to the attendance screen.
 * Depending on login settings, a tap is first gated by the distance walked and by a QR code scan.
 * Accelerometer samples go to a ShakeDetector, and each onShake callback raises a step count and
 * distance kept in the "UserData" preferences; the row tap reads them back. State is shared
 * through the "LoginData", "UserData" and "PatrollingData" preference files. A first-visit guided
 * tour is chained through showcase hide callbacks.
 */
package com.example.sm4.rpf_new.RPFRatlam;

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
import com.example.sm4.rpf_new.RPFRatlam.adapter.SocietyListAdapter;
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
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;
import com.google.gson.internal.LinkedTreeMap;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RPF_Ratlam_Train_Patrolling extends AppCompatActivity
        implements  GoogleApiClient.ConnectionCallbacks,
        LocationListener, SensorEventListener, ShakeListener,
        ZXingScannerView.ResultHandler ,OnShowcaseEventListener {
    TextView usernameView;
    TextView categoryView;
    TextView policeStationView;
    TextView routeView;
    Button finishRouteButton;
    Button deBoardButton;
    Button totalPatrollingButton;
    Button currentPatrolButton;
    Button remainingButton;
    ListView societyList;
    Spinner routeSpinner;
    Toolbar toolbar;
    final Context context = this;
    /**
     * These lists run in parallel: index i in each list describes the same duty beat row.
     * loadDutyBeats appends to all of them together, and the list click handler reads them by the
     * tapped position.
     */
    ArrayList<String> dutyBeatsIds = new ArrayList<String>();
    ArrayList<String> dutyBeatsNames = new ArrayList<String>();
    ArrayList<String> dutyBeatsMeters = new ArrayList<String>();
    ArrayList<String> showTimings = new ArrayList<String>();
    ArrayList<String> slotDetails = new ArrayList<String>();
    ArrayList<String> dutyStatuses = new ArrayList<String>();
    /**
     * Holds the ScanExtra value of each row. It is copied into expectedPlate when that row opens
     * the scanner, and it is not passed to the list adapter.
     */
    ArrayList<String> scanExtras = new ArrayList<String>();
    /**
     * Holds the ScanQRCodeStatus of each row; "Yes" makes a tap open the QR scanner instead of
     * going straight to attendance.
     */
    ArrayList<String> scanQrStatuses = new ArrayList<String>();
    /**
     * Read by the route spinner listener by selected index; the spinner itself is hidden in
     * onCreate.
     */
    ArrayList<String> routeIds = new ArrayList<String>();
    ArrayList<String> expect = new ArrayList<String>();
    /**
     * Login values read once in onCreate and sent with every server call below.
     */
    String superUserId;
    String officerNames;
    String policeStationId;
    String routeId;
    KProgressHUD progressHud;
    /**
     * Helper whose createDatabase is called once in onCreate; an IOException there is only logged
     * and the screen carries on.
     */
    AssetDatabaseHelper pedometer;
    String dutyBeatsId;
    String dutyBeatsName;
    String category = "";
    String dutyBeatsMeter;
    String countedStep;
    String detectedStep;
    String walkedMeter;
    /**
     * Required walking distance from "PatrollingData" "MeterWalk" (0 when unset). When pedometer
     * patrolling is on, a row tap proceeds only when this is at most the walked meters.
     */
    int meterWalk = 0;
    /**
     * Read from "PhaseChange", with 0 (unset) mapped to 1. It is sent as the "Phase" extra and
     * stored as "Phase2" on every navigation to attendance.
     */
    int phase;
    ShowcaseView showcaseView;
    private GoogleApiClient apiClient;
    /**
     * Stops the empty-list auto delete from repeating. It is set just before an automatic delete
     * and cleared whenever the server returns rows.
     */
    boolean isAutoFinished = false;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private ShakeDetector stepFilter;
    /**
     * Set from the tapped row's Status ("Yes" or "No") just before the scanner opens.
     */
    String deBoardFlag;
    String qrDutyBeatsId;
    /**
     * The ScanExtra text of the row being scanned; handleResult accepts a scan equal to this as an
     * alternative to the beat name.
     */
    String expectedPlate = "";
    /**
     * Hands any received broadcast to readStepBroadcast, which only stores and logs the two step
     * extras.
     */
    BroadcastReceiver stepReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            readStepBroadcast(intent);
        }
    };
    private ZXingScannerView qrScannerView;
    /**
     * Never assigned, so it keeps Java's default 0; it is passed as the camera id to every
     * startCamera call.
     */
    private static int qrRequestCode;
    /**
     * Static, so the last count computed by onShake is visible through the class rather than one
     * instance.
     */
    public static int stepCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done before setContentView so the helper acts on the activity before its layout exists.
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_ratlam_train_patrolling);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.patrolling);
        // Must follow setContentView, because the lookups in bindViews search the layout just set,
        // and every listener below uses the bound fields.
        bindViews();
        // Category is sent as the last filter argument of the duty beats request.
        category = getSharedPreferences("LoginData",Context.MODE_PRIVATE).getString("Category","");
        Intent intent = new Intent(RPF_Ratlam_Train_Patrolling.this, RPF_Ratlam_StepCountingService.class);
        // Stores the chosen route id by index in routeIds, so routeIds must hold one entry per
        // spinner item.
        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SharedPreferences.Editor userDataEditor= getSharedPreferences("UserData",Context.MODE_PRIVATE).edit();
                userDataEditor.putString("SelectedRouteID",routeIds.get(i));
                userDataEditor.commit();
                userDataEditor.apply();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
            });
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The detector receives raw accelerometer samples from onSensorChanged and reports back to
        // this activity's onShake through the listener set here.
        stepFilter = new ShakeDetector();
        stepFilter.setListener(this);
        // A "True" SensorClose flag is consumed here. The listener is unregistered and the flag
        // reset to "False" before registering again, so the request is acted on once.
        if (getSharedPreferences("UserData",Context.MODE_PRIVATE).getString("SensorClose","").equals("True")){
            sensorManager.unregisterListener(this);
            SharedPreferences.Editor userDataEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
            userDataEditor.putString("SensorClose", "False");
            userDataEditor.commit();
        }
        // The fastest delivery rate gives the detector every sample the sensor can produce;
        // onDestroy unregisters this listener.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
        pedometer = new AssetDatabaseHelper(getApplicationContext());
        try {
            pedometer.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Prompts to turn on location when GPS is off; the returned boolean is not used here.
        handleGpsDisabled();
        SharedPreferences.Editor userDataEditor= getSharedPreferences("UserData",Context.MODE_PRIVATE).edit();
        // Clearing isQRCode makes onBackPressed go to the dashboard until a row tap opens the
        // scanner and sets it to "True".
        userDataEditor.putString("isQRCode","");
        userDataEditor.commit();
        superUserId = getSharedPreferences("LoginData",Context.MODE_PRIVATE).getString("SuperUserID", "").toString();
        officerNames = getSharedPreferences("LoginData",Context.MODE_PRIVATE).getString("OfficerNames", "").toString();
        routeId = getSharedPreferences("LoginData",Context.MODE_PRIVATE).getString("RouteID", "").toString();
        // A stored 0 means no phase was saved yet, so the phase starts at 1.
        phase = getSharedPreferences("UserData",Context.MODE_PRIVATE).getInt("PhaseChange",0);
        if (phase==0){
            phase = 1;
        }
        meterWalk = getSharedPreferences("PatrollingData",Context.MODE_PRIVATE).getInt("MeterWalk",0);
        String enabled = getSharedPreferences("UserData",Context.MODE_PRIVATE).getString("isStart","");
        policeStationId = getSharedPreferences("LoginData",Context.MODE_PRIVATE).getString("PSID","");

        usernameView.setText(officerNames);
        categoryView.setText(getSharedPreferences("LoginData",Context.MODE_PRIVATE).getString("Category","").toString());
        policeStationView.setText(getSharedPreferences("LoginData",Context.MODE_PRIVATE).getString("PSName","").toString());
        routeView.setText(getSharedPreferences("LoginData",Context.MODE_PRIVATE).getString("Route","").toString());
        // Finish Route asks for confirmation. The confirming label sits in the negative slot, so
        // the negative button does the work and the positive one only closes the dialog.
        finishRouteButton.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RPF_Ratlam_Train_Patrolling.this);
        alertDialogBuilder.setTitle(getString(R.string.finishroutemsg));
        alertDialogBuilder.setNegativeButton(getString(R.string.alertyes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo netInfo = conManager.getActiveNetworkInfo();
                // Connectivity is tested here and again inside deleteScanIfOnline, so either check
                // can show the network error toast.
                if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                        deleteScanIfOnline(true);
                        } else {
                            TastyToast.makeText(getApplicationContext(),
                                    getString(R.string.network), TastyToast.LENGTH_SHORT,
                                    TastyToast.ERROR).show();
                        }
                        dialog.dismiss();
                    }

                });
        alertDialogBuilder.setPositiveButton(getString(R.string.alertno),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.show();
    }
});

        // De-board uses the same dialog layout as Finish Route, but its confirming button ends
        // patrolling through stopPatrollingIfOnline.
        deBoardButton.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RPF_Ratlam_Train_Patrolling.this);
        alertDialogBuilder.setTitle(getString(R.string.deboardmsg));
        alertDialogBuilder.setNegativeButton(getString(R.string.alertyes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //Stop Tracking
                        ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo netInfo = conManager.getActiveNetworkInfo();
                // Offline, only a toast is shown and patrolling stays started.
                if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                        stopPatrollingIfOnline(true);
                         } else {
                            TastyToast.makeText(getApplicationContext(),
                                  getString(R.string.network), TastyToast.LENGTH_SHORT,
                                   TastyToast.ERROR).show();
                        }
                        dialog.dismiss();
                    }

                });
        alertDialogBuilder.setPositiveButton(getString(R.string.alertno),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.show();
    }
});

                    // The route comes from the login "RouteID" rather than the spinner, so the
                    // spinner is hidden.
                    routeSpinner.setVisibility(View.GONE);
                    //Fetch Duty beats
                    loadDutyBeatsIfOnline(true);
                    // Row tap routing. When online, it reads the walked steps and meters, checks
                    // the distance gate if pedometer patrolling is on, and then either opens the
                    // QR scanner or goes to attendance. The QR path needs QRCodePatrolling "Yes",
                    // PlatsType "With Plate" and the row's ScanQRCodeStatus "Yes".
                    societyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                        try {
                            ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo netInfo = conManager.getActiveNetworkInfo();
                            if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                                // Defaults used when nothing has been counted yet: text "0", 0
                                // steps and 0.0 meters.
                                String stepMeterText = "0";
                                int stepWalking=0;
                                double stepMeter=0;
                                try {
                                   // FinalStep and FinalMeter are the strings written by onShake.
                                   // An empty or unparsable value throws, and the catch falls back
                                   // to 0.0 meters. stepWalking keeps whatever was parsed before
                                   // the failure, and stepMeterText stays "0".
                                   stepWalking= Integer.parseInt(getSharedPreferences("UserData",MODE_PRIVATE).getString("FinalStep",""));
                                   stepMeter = Double.parseDouble(getSharedPreferences("UserData",MODE_PRIVATE).getString("FinalMeter", ""));
                                   stepMeterText = String.valueOf(stepMeter);
                                   walkedMeter =String.valueOf(stepMeter);
                                }catch (Exception e){
                                   stepMeter = 0.0;
                                    walkedMeter =String.valueOf(stepMeter);
                                    e.printStackTrace();
                                }
                                // The distance gate applies only when the login flag is exactly
                                // "Yes"; any other value skips it and goes to the branch without a
                                // gate.
                                boolean metertTimes = getSharedPreferences("LoginData",Context.MODE_PRIVATE).getString("PedoMeterPatrolling","").toString().equals("Yes");
                                if (metertTimes){
                                    // Example: meterWalk 500 and FinalMeter "320.5" give 500 <=
                                    // 320.5, which is false, so the popup shows the shortfall
                                    // instead of navigating.
                                    if(meterWalk<=stepMeter) {
                                        // The selected beat is stored in fields so that
                                        // handleResult can still send it after the asynchronous
                                        // scan.
                                        dutyBeatsId = dutyBeatsIds.get(position);
                                        dutyBeatsName = dutyBeatsNames.get(position);
                                        dutyBeatsMeter=dutyBeatsMeters.get(position);
                                        boolean qrTimes = getSharedPreferences("LoginData", MODE_PRIVATE).getString("QRCodePatrolling", "").toString().equals("Yes");
                                        if (qrTimes) {
                                            // Only the exact text "With Plate" enables scanning;
                                            // any other plate type goes straight to attendance.
                                            if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("PlatsType", "").toString().equals("With Plate")) {
                                                if (scanQrStatuses.get(position).equals("Yes")) {
                                                    if (dutyStatuses.get(position).equals("Yes")) {
                                                        deBoardFlag = "Yes";
                                                    } else {
                                                        deBoardFlag = "No";
                                                    }
                                                    qrDutyBeatsId=dutyBeatsIds.get(position);
                                                    expectedPlate = scanExtras.get(position);
                                                    SharedPreferences.Editor userDataEditor= getSharedPreferences("UserData",Context.MODE_PRIVATE).edit();
                                                    userDataEditor.putString("isQRCode","True");
                                                    userDataEditor.commit();
                                                    // The scanner replaces the whole layout, so the list
                                                    // and buttons leave the screen. isQRCode "True", set
                                                    // just above, makes back press recreate this
                                                    // activity to bring them back.
                                                    qrScannerView = new ZXingScannerView(RPF_Ratlam_Train_Patrolling.this);
                                                    setContentView(qrScannerView);
                                                        if (qrScannerView == null) {
                                                            qrScannerView = new ZXingScannerView(RPF_Ratlam_Train_Patrolling.this);
                                                            setContentView(qrScannerView);
                                                        }
                                                    // The result handler must be set before the camera
                                                    // starts so that the first decoded code reaches
                                                    // handleResult.
                                                    qrScannerView.setResultHandler(RPF_Ratlam_Train_Patrolling.this);
                                                    qrScannerView.startCamera(qrRequestCode);
                                                }else {
                                                    // The attendance screen gets the beat id, name,
                                                    // walked steps, walked meters as text, phase and
                                                    // required meters. Phase is also saved as "Phase2"
                                                    // before the screen starts.
                                                    Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Train_Set_Attendance.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    intent.putExtra("DutyBeatsID", dutyBeatsId);
                                                    intent.putExtra("DutyBeatsName", dutyBeatsName);
                                                    intent.putExtra("StepWalking", stepWalking);
                                                    intent.putExtra("StepMeter", stepMeterText);
                                                    intent.putExtra("Phase", phase);
                                                    intent.putExtra("DutyBeatsMeters", dutyBeatsMeter);
                                                    SharedPreferences.Editor userDataEditor= getSharedPreferences("UserData",Context.MODE_PRIVATE).edit();
                                                    userDataEditor.putInt("Phase2",phase);
                                                    userDataEditor.commit();
                                                    startActivity(intent);
                                                }
                                            } else {
                                                Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Train_Set_Attendance.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                intent.putExtra("DutyBeatsID", dutyBeatsId);
                                                intent.putExtra("DutyBeatsName", dutyBeatsName);
                                                intent.putExtra("StepWalking", stepWalking);
                                                intent.putExtra("StepMeter", stepMeterText);
                                                intent.putExtra("Phase", phase);
                                                intent.putExtra("DutyBeatsMeters", dutyBeatsMeter);
                                                SharedPreferences.Editor userDataEditor= getSharedPreferences("UserData",Context.MODE_PRIVATE).edit();
                                                userDataEditor.putInt("Phase2",phase);
                                                userDataEditor.commit();
                                                startActivity(intent);
                                            }
                                        } else {
                                            //Navigate Duty beats
                                            Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Train_Set_Attendance.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra("DutyBeatsID", dutyBeatsId);
                                            intent.putExtra("DutyBeatsName", dutyBeatsName);
                                            intent.putExtra("StepWalking", stepWalking);
                                            intent.putExtra("StepMeter", stepMeterText);
                                            intent.putExtra("Phase", phase);
                                            intent.putExtra("DutyBeatsMeters", dutyBeatsMeter);
                                            SharedPreferences.Editor userDataEditor= getSharedPreferences("UserData",Context.MODE_PRIVATE).edit();
                                            userDataEditor.putInt("Phase2",phase);
                                            userDataEditor.commit();
                                            startActivity(intent);
                                        }
                                    }else {
                                        // Required meters first, walked meters second, as
                                        // showNeedMeterPopup expects.
                                        showNeedMeterPopup(Double.valueOf(meterWalk),stepMeter);
                                    }
                                }else {
                                    //Navigate Duty beats
                                    dutyBeatsId = dutyBeatsIds.get(position);
                                    dutyBeatsName = dutyBeatsNames.get(position);
                                    dutyBeatsMeter=dutyBeatsMeters.get(position);
                                    boolean qrTimes = getSharedPreferences("LoginData", MODE_PRIVATE).getString("QRCodePatrolling", "").toString().equals("Yes");
                                    if (qrTimes) {
                                        String platsType = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PlatsType", "").toString();
                                        if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("PlatsType", "").toString().equals("With Plate")) {
                                            if (scanQrStatuses.get(position).equals("Yes")) {
                                                if (dutyStatuses.get(position).equals("Yes")) {
                                                    deBoardFlag = "Yes";
                                                } else {
                                                    deBoardFlag = "No";
                                                }
                                                qrDutyBeatsId=dutyBeatsIds.get(position);
                                                expectedPlate = scanExtras.get(position);
                                                SharedPreferences.Editor userDataEditor= getSharedPreferences("UserData",Context.MODE_PRIVATE).edit();
                                                userDataEditor.putString("isQRCode","True");
                                                userDataEditor.commit();
                                                qrScannerView = new ZXingScannerView(RPF_Ratlam_Train_Patrolling.this);
                                                setContentView(qrScannerView);
                                                if (qrScannerView == null) {
                                                    qrScannerView = new ZXingScannerView(RPF_Ratlam_Train_Patrolling.this);
                                                    setContentView(qrScannerView);
                                                }
                                                qrScannerView.setResultHandler(RPF_Ratlam_Train_Patrolling.this);
                                                qrScannerView.startCamera(qrRequestCode);
                                            }else {
                                                Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Train_Set_Attendance.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                intent.putExtra("DutyBeatsID", dutyBeatsId);
                                                intent.putExtra("DutyBeatsName", dutyBeatsName);
                                                intent.putExtra("StepWalking", stepWalking);
                                                intent.putExtra("StepMeter", stepMeterText);
                                                intent.putExtra("Phase", phase);
                                                intent.putExtra("DutyBeatsMeters", dutyBeatsMeter);
                                                SharedPreferences.Editor userDataEditor= getSharedPreferences("UserData",Context.MODE_PRIVATE).edit();
                                                userDataEditor.putInt("Phase2",phase);
                                                userDataEditor.commit();
                                                startActivity(intent);
                                            }
                                        } else {
                                            Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Train_Set_Attendance.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra("DutyBeatsID", dutyBeatsId);
                                            intent.putExtra("DutyBeatsName", dutyBeatsName);
                                            intent.putExtra("StepWalking", stepWalking);
                                            intent.putExtra("StepMeter", stepMeterText);
                                            intent.putExtra("Phase", phase);
                                            intent.putExtra("DutyBeatsMeters", dutyBeatsMeter);
                                            SharedPreferences.Editor userDataEditor= getSharedPreferences("UserData",Context.MODE_PRIVATE).edit();
                                            userDataEditor.putInt("Phase2",phase);
                                            userDataEditor.commit();
                                            startActivity(intent);
                                        }
                                    } else {
                                        //Navigate Duty beats
                                        Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Train_Set_Attendance.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("DutyBeatsID", dutyBeatsId);
                                        intent.putExtra("DutyBeatsName", dutyBeatsName);
                                        intent.putExtra("StepWalking", stepWalking);
                                        intent.putExtra("StepMeter", stepMeterText);
                                        intent.putExtra("Phase", phase);
                                        intent.putExtra("DutyBeatsMeters", dutyBeatsMeter);
                                        SharedPreferences.Editor userDataEditor= getSharedPreferences("UserData",Context.MODE_PRIVATE).edit();
                                        userDataEditor.putInt("Phase2",phase);
                                        userDataEditor.commit();
                                        startActivity(intent);
                                    }
                                }
                            } else {
                                // The offline tap does nothing but show the network toast.
                                TastyToast.makeText(getApplicationContext(),
                                        getString(R.string.network), TastyToast.LENGTH_SHORT,
                                        TastyToast.ERROR).show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
        // The tour runs until its last step writes "SVTrainPatrolling" as "True". A tour left part
        // way is therefore shown again on the next visit.
        if (!getSharedPreferences("UserData",Context.MODE_PRIVATE).getString("SVTrainPatrolling","").equals("True")) {
            showUserDetailTour();
        }
    }

    //Delete Scan Qr
    private void deleteScanEntry(){
        // The progress HUD cannot be cancelled, so each callback path must dismiss it itself.
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            // The delete is keyed by user and route only; the direction is not part of the
            // request.
            ApiClient.getService().DeleteTempScanQRCodeSuper_2(superUserId,routeId,new Callback<Object>() {
                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progressHud.dismiss();
                }
                @Override
                public void success(Object o, Response response) {
                    try {
                        // The Gson result is a map, and its toString is compared with the exact
                        // text "{ResponseMessage=Successfully Deleted}". Any other key order,
                        // extra field or wording counts as failure.
                        if (o.toString().equals("{ResponseMessage=Successfully Deleted}")) {
                            SharedPreferences.Editor userDataEditor;
                            //Phase change
                            String startReturn = getSharedPreferences("UserData",Context.MODE_PRIVATE).getString("StartReturn","");
                            // Toggles the patrol direction: "Start" becomes "Return", and any
                            // other value, including an unset "", becomes "Start". The following
                            // reload then asks the server for the beats of the new direction.
                            if (startReturn.toString().equals("Start")){
                                userDataEditor = getSharedPreferences("UserData",Context.MODE_PRIVATE).edit();
                                userDataEditor.putString("StartReturn","Return");

                            }else{
                                userDataEditor = getSharedPreferences("UserData",Context.MODE_PRIVATE).edit();
                                userDataEditor.putString("StartReturn","Start");
                            }
                            userDataEditor.commit();
                            //TrackingStart
                            userDataEditor = getSharedPreferences("UserData",Context.MODE_PRIVATE).edit();
                            // Marks patrolling as started again for the new direction.
                            userDataEditor.putString("isStart","True");
                            userDataEditor.commit();
                            TastyToast.makeText(RPF_Ratlam_Train_Patrolling.this,
                                    getString(R.string.deleted), TastyToast.LENGTH_SHORT,
                                    TastyToast.SUCCESS);
                            progressHud.dismiss();
                            // Reloads after the HUD is dismissed, because loadDutyBeats creates
                            // and shows its own HUD in the shared field. The return then skips the
                            // later dismiss.
                            loadDutyBeatsIfOnline(true);
                            return;
                        } else {
                            TastyToast.makeText(RPF_Ratlam_Train_Patrolling.this,
                                    getString(R.string.notdeleted), TastyToast.LENGTH_SHORT,
                                    TastyToast.ERROR);
                            progressHud.dismiss();
                        }
                        progressHud.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Fetches the beats for the current user, route, direction ("StartReturn") and category. It
     * rebuilds the parallel lists and the slot counters, and writes the last-entry flags used
     * elsewhere.
     */
    private void loadDutyBeats(){
        try
        {
            // progressHud is a shared field, so this new HUD replaces any earlier reference. Each
            // load dismisses only its own HUD.
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            // All parallel lists are emptied and an empty adapter is set before the request. While
            // the load runs, no stale rows are shown and no tap can index old data.
            dutyBeatsIds.clear();
            dutyBeatsNames.clear();
            slotDetails.clear();
            dutyBeatsMeters.clear();
            showTimings.clear();
            dutyStatuses.clear();
            scanExtras.clear();
            scanQrStatuses.clear();
            societyList.setAdapter(new SocietyListAdapter(RPF_Ratlam_Train_Patrolling.this, dutyBeatsIds, dutyBeatsNames, dutyBeatsMeters, slotDetails, showTimings, dutyStatuses));
            String startRetun=getSharedPreferences("UserData",MODE_PRIVATE).getString("StartReturn","");
            ApiClient.getService().GetCurrentDutyBeats_New2(superUserId,routeId,getSharedPreferences("UserData",MODE_PRIVATE).getString("StartReturn",""),category, new Callback<Object>()
            {
                @Override
                public void failure(RetrofitError error)
                {
                    error.printStackTrace();
                    progressHud.dismiss();
                    
                }
                @Override
                public void success(Object o, Response response){
                    String lastEntry="False";
                    try {
                        // An empty result means no beats remain in this direction. The first time,
                        // it triggers deleteScanIfOnline; its success flips StartReturn and calls
                        // this method again. If that reload is also empty, isAutoFinished is
                        // already true, so the chain stops instead of looping.
                        if (o.toString().equals("{ResponseMessage=Data Not Found}")) {
                            // With no rows there is no last entry, so the flag is reset to
                            // "False".
                            SharedPreferences.Editor userDataEditor = getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).edit();
                            userDataEditor.putString("StartStopLastEntry", "False");
                            userDataEditor.commit();
                            progressHud.dismiss();
                            // Done once: a load that follows the delete does not delete again.
                            if (!isAutoFinished) {
                                isAutoFinished = true;
                                deleteScanIfOnline(true);
                            }
                        } else {
                            // The Finish Route button is hidden whenever the server returns rows.
                            finishRouteButton.setVisibility(View.GONE);
                            // Rows came back, so a later empty result may again trigger one
                            // automatic delete.
                            isAutoFinished = false;
                            // Gson decodes the JSON into nested LinkedTreeMaps; "Table1" is a list
                            // with one map per beat row.
                            LinkedTreeMap map = (LinkedTreeMap) o;
                            List dutyList = (List) map.get("Table1");
                            for (int index = 0; index < dutyList.size(); index++) {
                                LinkedTreeMap dataList = (LinkedTreeMap) dutyList.get(index);
                                // Only the first row's TotalSlot and RemainingSlot drive the
                                // counters. Gson returns numbers as doubles, so "5.0" is split at
                                // the dot to give "5". Example: total 5.0 and remaining 2.0 show 5
                                // total, 2 remaining and 3 current.
                                if (index == 0) {
                                    totalPatrollingButton.setText(String.valueOf(dataList.get("TotalSlot")).split("\\.")[0]);
                                    remainingButton.setText(String.valueOf(dataList.get("RemainingSlot")).split("\\.")[0]);
                                    int totalSlots = Integer.parseInt(totalPatrollingButton.getText().toString());
                                    int remainingSlots = Integer.parseInt(remainingButton.getText().toString());
                                    int currentSlot = totalSlots - remainingSlots;
                                    // Exactly one remaining slot stores "LastEntry" as "True" in
                                    // "UserData". Nothing here writes "False" back.
                                    if (remainingSlots == 1) {
                                        lastEntry = "True";
                                        SharedPreferences.Editor userDataEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                        userDataEditor.putString("LastEntry", lastEntry);
                                        userDataEditor.commit();
                                    }
                                    currentPatrolButton.setText(String.valueOf(currentSlot));
                                }
                                // A row whose SlotDetails is the empty string is skipped entirely.
                                // A missing value becomes the text "null" through String.valueOf
                                // and is kept.
                                String slots = String.valueOf(dataList.get("SlotDetails"));
                                if (!slots.equals("")) {
                                    // Ids get the same split at the dot as the counters, so 12.0
                                    // becomes "12" before it is sent to the attendance screen.
                                    dutyBeatsIds.add(String.valueOf(dataList.get("DutyBeatsID")).split("\\.")[0]);
                                    dutyBeatsNames.add(String.valueOf(dataList.get("DutyBeatsName")));
                                    slotDetails.add(String.valueOf(dataList.get("SlotDetails")));
                                    showTimings.add(String.valueOf(dataList.get("ShowTimings")));
                                    dutyStatuses.add(String.valueOf(dataList.get("Status")));
                                    scanExtras.add(String.valueOf(dataList.get("ScanExtra")));
                                    scanQrStatuses.add(String.valueOf(dataList.get("ScanQRCodeStatus")));
                                    // A missing or empty Meters value is stored as "0", so every
                                    // row has a meters string to pass on.
                                    if (String.valueOf(dataList.get("Meters")).equals("null") || String.valueOf(dataList.get("Meters")).equals("")) {
                                        dutyBeatsMeters.add("0");
                                    }else {
                                        dutyBeatsMeters.add(String.valueOf(dataList.get("Meters")));
                                    }
                                }
                            }
                            SharedPreferences.Editor userDataEditor;
                            // "StartStopLastEntry" is "True" only when exactly one beat row was
                            // kept after filtering. Zero or several rows give "False".
                            if (dutyBeatsIds.size() == 1) {
                                lastEntry = "True";
                                userDataEditor = getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).edit();
                                userDataEditor.putString("StartStopLastEntry", lastEntry);
                            } else {
                                lastEntry = "False";
                                userDataEditor = getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).edit();
                                userDataEditor.putString("StartStopLastEntry", lastEntry);
                            }
                            userDataEditor.commit();
                            // The adapter receives only six of the lists; the ScanExtra and QR
                            // status lists stay in this activity for tap handling.
                            societyList.setAdapter(new SocietyListAdapter(RPF_Ratlam_Train_Patrolling.this, dutyBeatsIds, dutyBeatsNames, dutyBeatsMeters, slotDetails, showTimings, dutyStatuses));
                        }
                        progressHud.dismiss();
                    }catch (Exception e) {
                        e.printStackTrace();
                        progressHud.dismiss();
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

            /**
             * Tells the server this user's patrolling on the route has stopped. On a confirmed
             * insert, it clears "isStart" and returns to the dashboard.
             */
            private void stopPatrolling()
    {
        try
            {
                progressHud = KProgressHUD.create(this);
                progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                progressHud.setLabel("Please Wait...");
                progressHud.setCancellable(false);
                progressHud.show();
                // Sends "STOP" as the status with an empty final argument, together with the
                // station and route.
                ApiClient.getService().Set_Patrolling_Status(superUserId,policeStationId,"STOP",routeId,"",new Callback<Object>()
                {
                    @Override
                    public void failure(RetrofitError error)
                    {
                        error.printStackTrace();
                        progressHud.dismiss();
                    }
                    @Override
                    public void success(Object o, Response response)
                    {
                        try
                            {
                                // Success is recognised only by this exact map text; anything else
                                // counts as not stopped, and the activity stays open.
                                if (o.toString().equals("{ResponseMessage=Successfully Inserted}"))
                                {

                                    SharedPreferences.Editor userDataEditor = getSharedPreferences("UserData",Context.MODE_PRIVATE).edit();
                                    userDataEditor.putString("isStart","False");
                                    userDataEditor.commit();
                                    Intent stop = new Intent(getApplicationContext(), RPF_Ratlam_DashboardActivity.class);
                                    // Starting the dashboard with CLEAR_TOP and then calling
                                    // finish leaves the dashboard on top without this screen
                                    // behind it.
                                    stop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(stop);
                                    finish();
                                    TastyToast.makeText(getApplicationContext(),
                                            getString(R.string.strop_patrolling), TastyToast.LENGTH_LONG,
                                            TastyToast.SUCCESS);
                                }
                                else
                                {
                                    TastyToast.makeText(getApplicationContext(),
                                            getString(R.string.not_strop_patrolling), TastyToast.LENGTH_LONG,
                                            TastyToast.ERROR);
                                }
                                progressHud.dismiss();
                            }catch (Exception e){
                            progressHud.dismiss();
                            e.printStackTrace();
                        }
                    }
                });
            }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the update request used by onConnected: every 10 seconds, at most every 5 seconds, at
     * high accuracy. Any setter failure is logged and the partly set request is still returned.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        try {
            locationRequest.setInterval(10000);
            locationRequest.setFastestInterval(5000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }catch (Exception e){
            e.printStackTrace();
        }
        return locationRequest;
    }

            /**
             * Creates and connects the Play Services client only once, because a non-null client
             * skips the whole block. It then asks the settings API whether high accuracy location
             * can be met.
             */
            private void requestLocationSettings() {
                try {
                    if (apiClient == null) {
                        apiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(ConnectionResult connectionResult) {
                            }
                        }).build();
                        // connect is asynchronous. onConnected runs later and starts the location
                        // updates, while the settings check below is queued right away.
                        apiClient.connect();
                        LocationRequest locationRequest = LocationRequest.create();
                        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                        locationRequest.setInterval(30000);
                        locationRequest.setFastestInterval(5000);
                        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
                        builder.addLocationRequest(locationRequest);
                        // setAlwaysShow(true) asks the settings dialog to show even when the user
                        // had declined it before.
                        builder.setAlwaysShow(true);
                        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(apiClient,builder.build());
                        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                            @Override
                            public void onResult(LocationSettingsResult locationSettingsResult) {
                                final Status status = locationSettingsResult.getStatus();

                                // Only RESOLUTION_REQUIRED is handled, by showing the system
                                // dialog with request code 1. A satisfied status or a status that
                                // cannot be changed gets no response here.
                                if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                                    // Location settings are not satisfied, but can be fixed by showing the user a dialog.
                                    try {
                                        // The context field is this activity, so the cast to
                                        // Activity holds.
                                        status.startResolutionForResult((Activity) context, 1);
                                    } catch (IntentSender.SendIntentException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            /**
             * Returns true when GPS is off and the settings prompt was requested. It returns false
             * when GPS is on or the check throws.
             */
            public boolean handleGpsDisabled() {
                try {
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (!isGpsEnabled) {
                        requestLocationSettings();
                        return true;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                return false;
            }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The toolbar up arrow goes through the same routing as the back button.
        switch (item.getItemId()) {
    case android.R.id.home:
        onBackPressed();
        break;
}
        return super.onOptionsItemSelected(item);
    }

            @Override
    public void onBackPressed() {
         // super.onBackPressed finishes this activity first. The code below then decides what
         // replaces it.
         super.onBackPressed();
         Intent intent;
         // While the scanner has replaced the layout, back starts a fresh copy of this screen,
         // which restores the list. Otherwise it goes to the dashboard.
         if (getSharedPreferences("UserData",Context.MODE_PRIVATE).getString("isQRCode","").toString().equals("True")){
         intent = new Intent(getApplicationContext(),RPF_Ratlam_Train_Patrolling.class);
         }else {
             intent = new Intent(getApplicationContext(),RPF_Ratlam_DashboardActivity.class);
         }
         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         startActivity(intent);
         finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera runs only while a scanner exists. handleResult sets the field to null, so a
        // finished scan is not restarted on resume.
        if (qrScannerView != null) {
            qrScannerView.startCamera(qrRequestCode);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released whenever the activity leaves the foreground and is reopened in
        // onResume.
        if (qrScannerView != null) {
            qrScannerView.stopCamera();
        }
    }

    /**
     * Looks up every view used by the listeners and loaders; the ids must exist in the layout set
     * by onCreate.
     */
    public void bindViews(){
        usernameView = (TextView) findViewById(R.id.txtUsername);
        categoryView= (TextView) findViewById(R.id.txtCategory);
        policeStationView = (TextView) findViewById(R.id.txtPoliceStation);
        routeView=(TextView) findViewById(R.id.txtRoute);
        finishRouteButton = (Button) findViewById(R.id.btnFinishRoute);
        deBoardButton = (Button) findViewById(R.id.btnDeBoard);
        totalPatrollingButton = (Button) findViewById(R.id.btnTotalPatrolling);
        currentPatrolButton = (Button) findViewById(R.id.btnCurrentPatroll);
        remainingButton = (Button) findViewById(R.id.btnRemaining);
        societyList = (ListView) findViewById(R.id.lstSociety);
        routeSpinner=(Spinner) findViewById(R.id.sprRoute);
    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            LocationRequest locationRequest = createLocationRequest();
            // The method returns without requesting updates if neither fine nor coarse location
            // permission is granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
    return;
}
            // Uses the request from createLocationRequest; the client must already be connected,
            // which is why this runs from onConnected.
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, (com.google.android.gms.location.LocationListener) this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

            @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void onDestroy() {
        // The sensor listener registered in onCreate is removed before the activity goes, so the
        // detector stops receiving samples.
        sensorManager.unregisterListener(this);
        if (qrScannerView != null) {
            qrScannerView.stopCamera();
        }
        // The client exists only if requestLocationSettings ran, which happens when GPS was off at
        // creation.
        if (apiClient != null) {
            apiClient.disconnect();
        }
        super.onDestroy();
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
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Passes the event time in nanoseconds and the x, y and z values to the detector,
            // which is expected to call onShake when it detects a step.
            stepFilter.addSample(event.timestamp, event.values[0], event.values[1], event.values[2]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Called by the step detector. It raises the stored step count by one and stores the matching
     * distance at 0.762 meters per step, formatted with at most two decimals.
     */
    @Override
    public void onShake(long elapsedTime) {
        String distance = "";
        // With no stored count, the count is set to 0 and the distance stays "", so parsing it
        // fails and 0 is used. The first detected step after a reset only sets up the count.
        if (getSharedPreferences("UserData",MODE_PRIVATE).getString("FinalStep","").equals("")) {
            stepCount=0;
        }else {
            // Example: stored "100" becomes 101 steps and 101 × 0.762 = 76.962 m, saved as
            // "76.96". Values below 1 keep no leading zero, so one step saves ".76", which
            // Double.parseDouble still reads.
            stepCount = Integer.parseInt(getSharedPreferences("UserData",MODE_PRIVATE).getString("FinalStep", ""));
            stepCount=stepCount+1;
            // One step counts as 0.762 meters
            distance = String.valueOf(Double.parseDouble(String.valueOf(stepCount)) * 0.762);
        }
        SharedPreferences.Editor userDataEditor = getSharedPreferences("UserData",MODE_PRIVATE).edit();
        userDataEditor.putString("FinalStep",String.valueOf(stepCount));
        double min = 0;

        try {
            min = Double.parseDouble(distance);
        } catch(Exception e) {
            e.printStackTrace();
        }
        // The ".##" pattern allows at most two fraction digits. Both the row tap and handleResult
        // parse this string back into a double.
        userDataEditor.putString("FinalMeter",String.valueOf(new DecimalFormat(".##").format(min)));
        userDataEditor.commit();
    }

    @Override
    public void handleResult(Result result) {
        String scannedText = result.getText();
        qrScannerView.stopCamera();
        qrScannerView=null;
        int qrStepCount=0;
        double qStepMeter = 0.0;
        String stepMeter = "0";
        // A code equal to the tapped beat's name is accepted first. A code equal to that row's
        // ScanExtra is the second accepted value.
        if (scannedText.toString().equals(dutyBeatsName)){
            try {
                // Same parsing as the row tap. If it fails, 0 steps and "0" meters are sent,
                // unless the step count had already parsed.
                qrStepCount= Integer.parseInt(getSharedPreferences("UserData",MODE_PRIVATE).getString("FinalStep",""));
                qStepMeter = Double.parseDouble(getSharedPreferences("UserData",MODE_PRIVATE).getString("FinalMeter", ""));
                stepMeter=String.valueOf(qStepMeter);
            }catch (Exception e){
                e.printStackTrace();
            }
            SharedPreferences.Editor userDataEditor= getSharedPreferences("UserData",Context.MODE_PRIVATE).edit();
            // Clearing isQRCode sends back navigation to the dashboard again after a successful
            // scan.
            userDataEditor.putString("isQRCode","");
            userDataEditor.commit();
            Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Train_Set_Attendance.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("DutyBeatsID", dutyBeatsId);
            intent.putExtra("DutyBeatsName", dutyBeatsName);
            intent.putExtra("StepWalking",qrStepCount);
            intent.putExtra("StepMeter",stepMeter);
            intent.putExtra("Phase", phase);
            intent.putExtra("DutyBeatsMeters", dutyBeatsMeter);
            userDataEditor = getSharedPreferences("UserData",Context.MODE_PRIVATE).edit();
            userDataEditor.putInt("Phase2",phase);
            userDataEditor.commit();
            startActivity(intent);
        } else if (scannedText.toString().equals(expectedPlate)){
            try {
                qrStepCount= Integer.parseInt(getSharedPreferences("UserData",MODE_PRIVATE).getString("FinalStep",""));
                qStepMeter = Double.parseDouble(getSharedPreferences("UserData",MODE_PRIVATE).getString("FinalMeter", ""));
                stepMeter=String.valueOf(qStepMeter);
            }catch (Exception e){
                e.printStackTrace();
            }
            SharedPreferences.Editor userDataEditor= getSharedPreferences("UserData",Context.MODE_PRIVATE).edit();
            userDataEditor.putString("isQRCode","");
            userDataEditor.commit();
            Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Train_Set_Attendance.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("DutyBeatsID", dutyBeatsId);
            intent.putExtra("DutyBeatsName", dutyBeatsName);
            intent.putExtra("StepWalking",qrStepCount);
            intent.putExtra("StepMeter",stepMeter);
            intent.putExtra("Phase", phase);
            intent.putExtra("DutyBeatsMeters",dutyBeatsMeter);
            userDataEditor = getSharedPreferences("UserData",Context.MODE_PRIVATE).edit();
            userDataEditor.putInt("Phase2",phase);
            userDataEditor.commit();
            startActivity(intent);
        }else {
            TastyToast.makeText(RPF_Ratlam_Train_Patrolling.this,
                    getString(R.string.wrong_plate), TastyToast.LENGTH_LONG,
                    TastyToast.ERROR);
            Intent intent = new Intent(getApplicationContext(),RPF_Ratlam_Train_Patrolling.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }
    @Override
    public void onShowcaseViewShow(ShowcaseView showcase) {
    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcase) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcase) {

    }

    /**
     * First step of the guided tour: it highlights the user detail area and puts the tour's end
     * button at the bottom right.
     */
    void showUserDetailTour() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.rlUserDetail, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_Ratlam_Train_Patrolling.this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u092a\u0915\u094b \u0906\u092a\u0915\u093e \u0928\u093e\u092e \u0926\u093f\u0916\u0947\u0917\u093e, \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0906\u092a\u0915\u094b \u0906\u091c \u0915\u0939\u093e \u0921\u094d\u092f\u0942\u091f\u0940 \u0926\u0940 \u0917\u092f\u0940 \u0939\u0948 \u0935\u094b \u0926\u093f\u0916\u0947\u0917\u093e, \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0906\u092a\u0915\u094b \u0906\u091c \u0915\u0939\u093e \u092a\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u093e \u0939\u0948 \u0935\u094b \u0926\u093f\u0916\u0947\u0917\u093e, \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0906\u092a\u0915\u094b \u0906\u091c \u0915\u094b\u0928\u0938\u0940 \u092e\u0948\u0928 \u092c\u0940\u091f \u092a\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u093e \u0939\u0948 \u0935\u094b \u0926\u093f\u0916\u0947\u0917\u093e|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        // The activity is passed to the builder as a listener, but the listener set after build
        // below is the one that chains the next tour step.
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);

        // Hiding this step starts the total patrolling step, so the steps always appear in
        // sequence.
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcase) {
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcase) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcase) {
                showTotalPatrollingTour();
            }
        });
    }

    /**
     * Second tour step, pointing at the total slots button filled by loadDutyBeats.
     */
    void showTotalPatrollingTour() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.btnTotalPatrolling, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_Ratlam_Train_Patrolling.this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u091c\u0915\u0947 \u0926\u093f\u0928 \u092e\u0947 \u0906\u092a\u0915\u0947 \u0915\u093f\u0924\u0928\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u092a\u0949\u0907\u0928\u094d\u091f \u0915\u0935\u0930 \u0915\u0930\u0928\u093e \u0939\u0947 \u0909\u0938\u0915\u093e \u0915\u0949\u0909\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0917\u093e|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcase) {
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcase) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcase) {
                // Hiding this step moves the tour to the current slot counter.
                showCurrentPatrolTour();
            }
        });
    }

    /**
     * Third tour step, pointing at the button that shows total minus remaining slots.
     */
    void showCurrentPatrolTour() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.btnCurrentPatroll, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_Ratlam_Train_Patrolling.this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u091c\u0915\u0947 \u0926\u093f\u0928 \u092e\u0947 \u0906\u092a\u0928\u0947 \u0915\u093f\u0924\u0928\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u092a\u0949\u0907\u0928\u094d\u091f \u0915\u092e\u094d\u092a\u0932\u0940\u091f \u0915\u0930\u0926\u093f\u092f\u0947 \u0909\u0938\u0915\u093e \u0915\u0949\u0909\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0917\u093e|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcase) {
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcase) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcase) {
                // Hiding this step moves the tour to the remaining slots counter.
                showRemainingTour();
            }
        });
    }

    /**
     * Fourth tour step, pointing at the remaining slots button.
     */
    void showRemainingTour() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.btnRemaining, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_Ratlam_Train_Patrolling.this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u091c\u0915\u0947 \u0926\u093f\u0928 \u092e\u0947 \u0914\u0930 \u0915\u093f\u0924\u0928\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u092a\u094b\u0907\u0928\u094d\u091f \u0915\u0935\u0930 \u0915\u0930\u0928\u0947 \u0939\u0947 \u0909\u0938\u0915\u093e \u0915\u0949\u0909\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0917\u093e|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcase) {
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcase) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcase) {
                // Hiding this step moves the tour to the duty beats list.
                showSocietyTour();
            }
        });
    }

    /**
     * Fifth tour step, pointing at the list whose rows lead to attendance or scanning.
     */
    void showSocietyTour() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.lstSociety, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_Ratlam_Train_Patrolling.this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u092a\u0915\u094b \u0915\u094b\u0928\u0938\u0947 \u092a\u0949\u0907\u0928\u094d\u091f \u092a\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u093e \u0939\u0947 \u0935\u094b \u092a\u0949\u0907\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0902\u0917\u0947 \u0906\u092a\u0915\u094b \u0909\u0938 \u092a\u0949\u0907\u0928\u094d\u091f \u092a\u0947 \u091c\u093e \u0915\u0947 \u0935\u094b \u092a\u0949\u0907\u0928\u094d\u091f \u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcase) {
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcase) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcase) {
                // Hiding this step moves the tour to the de-board button, its last step.
                showDeBoardTour();
            }
        });
    }

    /**
     * Last tour step, pointing at the de-board button. Its hide callback marks the tour as seen.
     */
    void showDeBoardTour() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.btnDeBoard, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_Ratlam_Train_Patrolling.this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("\u092f\u0926\u093f \u0906\u092a\u0915\u0940 \u0906\u091c\u0915\u0940 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0959\u0924\u092e \u0939\u094b \u0917\u092f\u0940 \u0939\u094b \u0924\u094b \u0907\u0938\u094d\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e, \u0907\u0938\u094d\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u094b\u0917\u0947 \u0924\u094b \u090f\u0915 \u092a\u0949\u092a\u0905\u092a \u0906\u090f\u0917\u093e \u0909\u0938\u092e\u0947 \u0906\u092a\u0915\u094b \u092f\u0938 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcase) {
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcase) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcase) {
                // Storing "SVTrainPatrolling" as "True" stops onCreate from starting the tour
                // again.
                SharedPreferences.Editor userDataEditor= getSharedPreferences("UserData",Context.MODE_PRIVATE).edit();
                userDataEditor.putString("SVTrainPatrolling","True");
                userDataEditor.commit();
            }
        });
    }

    /**
     * Shows the distance shortfall: miters is the required distance and msteps the walked meters.
     * The dialog can only be closed with its OK button.
     */
    public void showNeedMeterPopup(double miters,double msteps){
        final Dialog dialog;
        dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rpf_ratlam_needmeterpopup_layout);
        dialog.setCancelable(false);

        Button dialogButton = (Button) dialog.findViewById(R.id.btnOK);
        TextView txtTotalmeter = (TextView) dialog.findViewById(R.id.txtTotalmeter);
        TextView txtwalkmeter = (TextView) dialog.findViewById(R.id.txtwalkmeter);
        TextView txtneed = (TextView) dialog.findViewById(R.id.txtneedmeter);

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        txtTotalmeter.setText(miters==0.0?getResources().getString(R.string.txttotal)+" "+String.valueOf(0.0):getResources().getString(R.string.txttotal)+" "+String.valueOf(miters));
        // Walked meters are shown with at most two decimals; the required value is shown as a
        // plain double.
        txtwalkmeter.setText(msteps==0.0?getResources().getString(R.string.txtwalkmeter)+" "+String.valueOf(0.0):getResources().getString(R.string.txtwalkmeter)+" "+new DecimalFormat(".##").format(msteps));
        // Example: 500.0 required and 320.5 walked give a need of 179.5, displayed as "179.5"
        // followed by the unit text.
        double need = Double.valueOf(miters) - Double.valueOf(msteps);
        txtneed.setText(getResources().getString(R.string.txtneed) +" "+new DecimalFormat(".##").format(need)+" "+getResources().getString(R.string.txtneedmeter));
    }

    /**
     * Keeps the counted and detected step strings from the broadcast and logs them; nothing else
     * here reads these fields.
     */
    private void readStepBroadcast(Intent intent) {
        countedStep = intent.getStringExtra("Counted_Step");
        detectedStep = intent.getStringExtra("Detected_Step");
        Log.d("SensorEvent", String.valueOf(countedStep));
        Log.d("SensorEvent", String.valueOf(detectedStep));
    }

    /**
     * Runs deleteScanEntry only when there is an active network that is available and connected;
     * otherwise it shows the network error toast.
     */
    void deleteScanIfOnline(boolean isManual){
        ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            deleteScanEntry();
        }else {
            TastyToast.makeText(getApplicationContext(),
                    getString(R.string.network),TastyToast.LENGTH_SHORT,
                    TastyToast.ERROR).show();
        }
    }

    /**
     * Same connectivity gate in front of loadDutyBeats. This is used by onCreate and after a
     * successful delete.
     */
    void loadDutyBeatsIfOnline(boolean isManual){
        ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            loadDutyBeats();
        }else {
            TastyToast.makeText(getApplicationContext(),
                    getString(R.string.network),TastyToast.LENGTH_SHORT,
                    TastyToast.ERROR).show();
        }
    }

    /**
     * Same connectivity gate in front of stopPatrolling, but the offline message uses a plain
     * Toast instead of TastyToast.
     */
    void stopPatrollingIfOnline(boolean isManual){
        ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            stopPatrolling();
        }else {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.network),Toast.LENGTH_SHORT).show();
        }
    }

}
