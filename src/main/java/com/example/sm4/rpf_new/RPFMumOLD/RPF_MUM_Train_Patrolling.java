/*
 * Runs the train patrolling screen: it loads the officer's remaining duty beats for the stored
 * route from the server, lists them, and sends the officer on to RPF_MUM_Train_Set_Attendance for
 * a tapped beat. Accelerometer samples feed a ShakeDetector whose onShake callback keeps a step
 * count and walked distance in the UserData preferences. A tapped beat can require that distance
 * to reach the stored MeterWalk and, for plated beats, a QR scan that matches the beat name or
 * plate. Most state lives in the LoginData, UserData and PatrollingData preference files, so other
 * screens read and write the same keys. Finish-route deletes the temporary scans and reloads the
 * beats for the other direction, de-board posts a STOP status and returns to the dashboard, and a
 * chain of showcase tips runs on first use.
 */
package com.example.sm4.rpf_new.RPFMumOLD;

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

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.zxing.Result;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFMumOLD.adapter.SocietyListAdapter;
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
 * The activity is its own listener for Google API connection, location, sensor, step-detector, QR
 * result and showcase events, so every callback runs on this instance and shares the fields below.
 */
public class RPF_MUM_Train_Patrolling  extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, LocationListener,SensorEventListener, ShakeListener, ZXingScannerView.ResultHandler, OnShowcaseEventListener {

    /**
     * Kept so the location-settings callback can cast it back to an Activity when it starts the
     * resolution dialog.
     */
    final Context context = this;
    TextView usernameText, categoryText, policeStationText, routeText;
    Button finishRouteButton, deBoardButton, totalPatrollingButton, currentPatrolButton, remainingButton;
    Spinner routeSpinner;
    ListView dutyList;
    Toolbar toolbar;
    ShowcaseView showcaseView;

    /**
     * Created in onCreate, which calls createDatabase and only logs an IOException, so the screen
     * still opens if that call fails.
     */
    RpfDatabaseHelper stepCounter;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * Receives each raw accelerometer sample from onSensorChanged and calls onShake on this
     * activity, which setListener registers.
     */
    private ShakeDetector stepDetector;

    /**
     * Filled from LoginData in onCreate and sent with every server request. countedStep and
     * detectedStep are written only by handleStepBroadcast.
     */
    String officerName, routeId, psId, superUserId, countedStep, detectedStep;
    /**
     * Hold the most recently tapped beat. They stay in fields because handleResult runs after the
     * scan finishes and forwards them as extras.
     */
    String dutyBeatsId, dutyBeatsName, finalMeterText;

    /**
     * These lists run in parallel: index i in each one describes the same server row.
     * loadDutyBeats fills them together and the item click reads them at the tapped position, so
     * adding to one list without the others would shift every lookup.
     */
    ArrayList<String> dutyBeatsIds = new ArrayList<>();
    ArrayList<String> dutyBeatsNames = new ArrayList<>();
    ArrayList<String> slotDetails = new ArrayList<>();
    ArrayList<String> dutyBeatsMeters = new ArrayList<>();
    ArrayList<String> showTimings = new ArrayList<>();
    ArrayList<String> slotStatuses = new ArrayList<>();
    /**
     * ScanExtra per row, used as the plate value a scan may match. This list and scanQrStatuses
     * are not passed to the adapter, but they stay aligned with the other lists by index.
     */
    ArrayList<String> scanExtras = new ArrayList<>();
    ArrayList<String> scanQrStatuses = new ArrayList<>();
    /**
     * Replaced on every request. Each callback dismisses whichever instance the field holds at
     * that moment.
     */
    KProgressHUD progressHud;
    /**
     * Category from LoginData, sent with GetCurrentDutyBeats_New2.
     */
    String category = "";
    String dutyBeatsMeter;
    /**
     * Distance the officer must have walked before a beat opens when pedometer patrolling is on.
     * It reads 0 when unset, so any reading passes the check.
     */
    int meterWalk = 0;
    /**
     * Stays 0 and is passed to startCamera when the QR scanner opens.
     */
    private static int requestCode = 0;
    /**
     * Read from PhaseChange in UserData and forced to 1 when stored as 0 or unset. It is forwarded
     * as the Phase extra and also saved as Phase2.
     */
    int phase;
    String qrDutyBeatsId;
    String slotStatus;

    ArrayList<String> routeIds = new ArrayList<>();

    private GoogleApiClient googleApiClient;

    private ZXingScannerView qrScannerView;
    /**
     * Set by deleteTempScan right before it reloads. loadDutyBeats reads and clears it, so an
     * empty result on that reload does not trigger another delete.
     */
    private boolean reloadAfterDelete;
    /**
     * Last step count written by onShake. Because it is static, every instance of this activity in
     * the process shares the same value.
     */
    public static int stepCount;
    /**
     * ScanExtra of the tapped QR beat. It is the second scan value handleResult accepts, after the
     * beat name.
     */
    String plateNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mum_train_patrolling);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(R.string.patrolling);

        // Must run after setContentView, since findViewById searches the inflated layout. The
        // fields keep pointing at these views even after the scanner replaces the content view.
        bindViews();

        category = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("Category", "");

        Intent steps = new Intent(this, RPF_MUM_StepCountingService.class);
        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                SharedPreferences.Editor uEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                // Stores the route id at the spinner position under SelectedRouteID. The spinner
                // is hidden further down, so this only runs if it is shown again.
                uEditor.putString("SelectedRouteID", routeIds.get(i));
                uEditor.commit();
                uEditor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // The default accelerometer drives step detection. No other sensor is registered.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        stepDetector = new ShakeDetector();
        stepDetector.setListener(this);
        String SensorClose = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("SensorClose", "");
        // When another screen has set SensorClose to "True", any earlier registration of this
        // listener is removed and the flag is reset to "False". Registration follows in both
        // cases.
        if (SensorClose.equals("True")) {
            sensorManager.unregisterListener(this);
            SharedPreferences.Editor uEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
            uEditor.putString("SensorClose", "False");
            uEditor.commit();
        }
        // Registered at the fastest rate so the detector gets dense samples. It is unregistered in
        // onDestroy.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
        stepCounter = new RpfDatabaseHelper(getApplicationContext());
        try {
            stepCounter.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The return value is ignored. The call matters only when the GPS provider is off, because
        // then it starts the settings prompt.
        ensureGpsEnabled();
        SharedPreferences.Editor puEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
        // isQRCode is cleared on every creation, so onBackPressed goes to the dashboard until a
        // beat opens the scanner.
        puEditor.putString("isQRCode", "");
        puEditor.commit();

        superUserId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "").toString();
        officerName = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("OfficerNames", "").toString();
        routeId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("RouteID", "").toString();
        phase = getSharedPreferences("UserData", Context.MODE_PRIVATE).getInt("PhaseChange", 0);

        // A stored phase of 0 means none was set, and 1 is used in its place.
        if (phase == 0) {
            phase = 1;
        }

        // Required walking distance for pedometer patrolling, from PatrollingData, default 0.
        meterWalk = getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).getInt("MeterWalk", 0);

        String isStart = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("isStart", "");
        psId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("PSID", "");
        // The header texts come straight from LoginData; missing keys show as empty text.
        usernameText.setText(officerName);
        categoryText.setText(getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("Category", "").toString());
        policeStationText.setText(getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("PSName", "").toString());
        routeText.setText(getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("Route", "").toString());
        // Finish-route asks for confirmation and then deletes the temporary scans, which flips the
        // direction and reloads the beats.
        finishRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                AlertDialog.Builder builder = new AlertDialog.Builder(RPF_MUM_Train_Patrolling.this);
                builder.setTitle(getString(R.string.finishroutemsg));
                // The "yes" label sits on the negative button, so the confirmed action runs from
                // the negative slot and the positive slot only closes the dialog.
                builder.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo ni = cm.getActiveNetworkInfo();
                        // Connectivity is checked here and again inside
                        // checkNetworkAndDeleteTempScan. When offline, only the error toast
                        // appears and the dialog closes.
                        if (ni != null && ni.isAvailable() && ni.isConnected()) {

                            checkNetworkAndDeleteTempScan(true);
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }


                        dialog.dismiss();
                    }
                });

                builder.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.show();
            }
        });

        // De-board follows the same confirm pattern but posts the STOP status through
        // stopPatrolling.
        deBoardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(RPF_MUM_Train_Patrolling.this);
                builder.setTitle(getString(R.string.deboardmsg));
                // As with finish-route, "yes" is the negative button.
                builder.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo ni = cm.getActiveNetworkInfo();
                        if (ni != null && ni.isAvailable() && ni.isConnected()) {

                            checkNetworkAndStopPatrolling(true);
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }


                        dialog.dismiss();
                    }
                });

                builder.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.show();

            }
        });
        // The route selector stays hidden. Beats load for the RouteID stored in LoginData.
        routeSpinner.setVisibility(View.GONE);
        // First load of the beat list. Later reloads come from deleteTempScan and from
        // loadDutyBeats itself when it deletes.
        checkNetworkAndLoadDuties(true);

        // A tap first needs a network. With pedometer patrolling on, it also needs the walked
        // distance to reach meterWalk. With QR patrolling on, a "With Plate" route and a row whose
        // ScanQRCodeStatus is "Yes", it opens the scanner. Every other case goes straight to the
        // attendance screen with the same six extras.
        dutyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                try {
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo ni = cm.getActiveNetworkInfo();
                    if (ni != null && ni.isAvailable() && ni.isConnected()) {

                        int stepWalking = 0;
                        double firstReadingMeter = 0.0;
                        String firstReadingMeterText = "0";

                        try {
                            // FinalStep and FinalMeter are written by onShake. If either is empty
                            // or not a number, parsing throws, and stepWalking stays 0, the meter
                            // stays 0.0 and the text stays "0". Example: FinalStep "100" and
                            // FinalMeter "76.2" give 100 steps and 76.2 m.
                            stepWalking = Integer.parseInt(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("FinalStep", ""));
                            firstReadingMeter = Double.parseDouble(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("FinalMeter", ""));
                            firstReadingMeterText = String.valueOf(firstReadingMeter);
                            finalMeterText = String.valueOf(firstReadingMeter);

                        } catch (Exception ex) {
                            firstReadingMeter = 0.0;
                            finalMeterText = String.valueOf(firstReadingMeter);
                            ex.printStackTrace();
                        }


                        Intent intent;
                        if (getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("PedoMeterPatrolling", "").toString().equals("Yes")) {
                            // Example: meterWalk 100 with 76.2 m walked fails the check and opens
                            // the popup showing 23.8 m still needed. With meterWalk 0, every
                            // reading passes.
                            if (meterWalk <= firstReadingMeter) {

                                // The tapped row is copied into fields before any branch, because
                                // both the attendance extras and the later scan result read them.
                                dutyBeatsId = dutyBeatsIds.get(i);
                                dutyBeatsName = dutyBeatsNames.get(i);
                                dutyBeatsMeter = dutyBeatsMeters.get(i);


                                // All three must hold for a scan: QRCodePatrolling "Yes",
                                // PlatsType "With Plate", and this row's ScanQRCodeStatus "Yes".
                                // Failing any one of them goes straight to attendance.
                                if (getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("QRCodePatrolling", "").toString().equals("Yes")) {
                                    if (getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("PlatsType", "").toString().equals("With Plate")) {
                                        if (scanQrStatuses.get(i).equals("Yes")) {

                                            // Any Status other than "Yes" is stored as "No".
                                            if (slotStatuses.get(i).equals("Yes")) {
                                                slotStatus = "Yes";
                                            } else {
                                                slotStatus = "No";
                                            }
                                            qrDutyBeatsId = dutyBeatsIds.get(i);

                                            // The row's ScanExtra becomes a second accepted scan
                                            // value besides the beat name.
                                            plateNumber = scanExtras.get(i);
                                            SharedPreferences.Editor uEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                            // Marks that the scanner is showing, so a back press
                                            // reopens this screen instead of going to the
                                            // dashboard.
                                            uEditor.putString("isQRCode", "True");
                                            uEditor.commit();
                                            qrScannerView = new ZXingScannerView(RPF_MUM_Train_Patrolling.this);
                                            // The whole content view becomes the camera preview.
                                            // handleResult receives the decoded text and moves on
                                            // from there.
                                            setContentView(qrScannerView);

                                            if (qrScannerView == null) {
                                                qrScannerView = new ZXingScannerView(RPF_MUM_Train_Patrolling.this);
                                                setContentView(qrScannerView);
                                            }
                                            qrScannerView.setResultHandler(RPF_MUM_Train_Patrolling.this);
                                            // Starts the camera with requestCode, which is 0 here.
                                            // onDestroy and handleResult stop it again.
                                            qrScannerView.startCamera(requestCode);
                                        } else {
                                            // A row that needs no scan opens attendance directly
                                            // with the walked steps and meters read above.
                                            intent = new Intent(getApplicationContext(), RPF_MUM_Train_Set_Attendance.class);


                                            // CLEAR_TOP removes any activities above an existing
                                            // attendance instance in the back stack.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                            intent.putExtra("DutyBeatsID", dutyBeatsId);
                                            intent.putExtra("DutyBeatsName", dutyBeatsName);
                                            intent.putExtra("StepWalking", stepWalking);
                                            intent.putExtra("StepMeter", firstReadingMeterText);
                                            intent.putExtra("Phase", phase);
                                            intent.putExtra("DutyBeatsMeters", dutyBeatsMeter);

                                            SharedPreferences.Editor puEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                            // Phase is also saved as Phase2 so it can be read from
                                            // preferences as well as from the extra.
                                            puEditor.putInt("Phase2", phase);
                                            puEditor.commit();
                                            startActivity(intent);
                                        }
                                    } else {
                                        // The route is not "With Plate", so no scan is needed even
                                        // with QR patrolling on.
                                        intent = new Intent(getApplicationContext(), RPF_MUM_Train_Set_Attendance.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("DutyBeatsID", dutyBeatsId);
                                        intent.putExtra("DutyBeatsName", dutyBeatsName);
                                        intent.putExtra("StepWalking", stepWalking);
                                        intent.putExtra("StepMeter", firstReadingMeterText);
                                        intent.putExtra("Phase", phase);
                                        intent.putExtra("DutyBeatsMeters", dutyBeatsMeter);

                                        SharedPreferences.Editor puEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                        puEditor.putInt("Phase2", phase);
                                        puEditor.commit();
                                        startActivity(intent);
                                    }

                                } else {
                                    // QR patrolling is off for this login, so the tap opens
                                    // attendance directly.
                                    intent = new Intent(getApplicationContext(), RPF_MUM_Train_Set_Attendance.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    intent.putExtra("DutyBeatsID", dutyBeatsId);
                                    intent.putExtra("DutyBeatsName", dutyBeatsName);
                                    intent.putExtra("StepWalking", stepWalking);
                                    intent.putExtra("StepMeter", firstReadingMeterText);
                                    intent.putExtra("Phase", phase);
                                    intent.putExtra("DutyBeatsMeters", dutyBeatsMeter);
                                    SharedPreferences.Editor puEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                    puEditor.putInt("Phase2", phase);
                                    puEditor.commit();
                                    startActivity(intent);
                                }
                            } else {
                                // Passes the required distance first and the walked distance
                                // second, matching the popup's parameter order.
                                showNeedMeterPopup(meterWalk, firstReadingMeter);
                            }
                        } else {

                            // Pedometer patrolling is off, so there is no distance check, but the
                            // same QR rules decide between scanning and attendance.
                            dutyBeatsId = dutyBeatsIds.get(i);
                            dutyBeatsName = dutyBeatsNames.get(i);
                            dutyBeatsMeter = dutyBeatsMeters.get(i);

                            if (getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("QRCodePatrolling", "").toString().equals("Yes")) {

                                // This copy is not used; the condition below reads the preference
                                // again.
                                String PlatsType = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PlatsType", "");
                                if (getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("PlatsType", "").toString().equals("With Plate")) {
                                    if (scanQrStatuses.get(i).equals("Yes")) {
                                        if (slotStatuses.get(i).equals("Yes")) {
                                            slotStatus = "Yes";
                                        } else {
                                            slotStatus = "No";
                                        }
                                        qrDutyBeatsId = dutyBeatsIds.get(i);
                                        plateNumber = scanExtras.get(i);
                                        SharedPreferences.Editor uEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                        uEditor.putString("isQRCode", "True");
                                        uEditor.commit();
                                        qrScannerView = new ZXingScannerView(RPF_MUM_Train_Patrolling.this);
                                        setContentView(qrScannerView);

                                        if (qrScannerView == null) {
                                            qrScannerView = new ZXingScannerView(RPF_MUM_Train_Patrolling.this);
                                            setContentView(qrScannerView);
                                        }
                                        qrScannerView.setResultHandler(RPF_MUM_Train_Patrolling.this);
                                        qrScannerView.startCamera(requestCode);
                                    } else {
                                        // A row with ScanQRCodeStatus other than "Yes" skips
                                        // scanning even on a plated route.
                                        intent = new Intent(getApplicationContext(), RPF_MUM_Train_Set_Attendance.class);

                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                        intent.putExtra("DutyBeatsID", dutyBeatsId);
                                        intent.putExtra("DutyBeatsName", dutyBeatsName);
                                        intent.putExtra("StepWalking", stepWalking);
                                        intent.putExtra("StepMeter", firstReadingMeterText);
                                        intent.putExtra("Phase", phase);
                                        intent.putExtra("DutyBeatsMeters", dutyBeatsMeter);
                                        SharedPreferences.Editor puEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                        puEditor.putInt("Phase2", phase);
                                        puEditor.commit();
                                        startActivity(intent);
                                    }
                                } else {
                                    intent = new Intent(getApplicationContext(), RPF_MUM_Train_Set_Attendance.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("DutyBeatsID", dutyBeatsId);
                                    intent.putExtra("DutyBeatsName", dutyBeatsName);
                                    intent.putExtra("StepWalking", stepWalking);
                                    intent.putExtra("StepMeter", firstReadingMeterText);
                                    intent.putExtra("Phase", phase);
                                    intent.putExtra("DutyBeatsMeters", dutyBeatsMeter);
                                    SharedPreferences.Editor puEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                    puEditor.putInt("Phase2", phase);
                                    puEditor.commit();
                                    startActivity(intent);
                                }
                            } else {
                                // Neither pedometer nor QR patrolling is on, so every tap opens
                                // attendance directly.
                                intent = new Intent(getApplicationContext(), RPF_MUM_Train_Set_Attendance.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("DutyBeatsID", dutyBeatsId);
                                intent.putExtra("DutyBeatsName", dutyBeatsName);
                                intent.putExtra("StepWalking", stepWalking);
                                intent.putExtra("StepMeter", firstReadingMeterText);
                                intent.putExtra("Phase", phase);
                                intent.putExtra("DutyBeatsMeters", dutyBeatsMeter);
                                SharedPreferences.Editor puEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                puEditor.putInt("Phase2", phase);
                                puEditor.commit();
                                startActivity(intent);
                            }
                        }
                    } else {
                        // With no usable network the tap only shows the error toast; no field or
                        // preference changes.
                        TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    }
                } catch (Exception ex) {
                    // Any exception while handling the tap is only logged, and the screen stays as
                    // it was.
                    ex.printStackTrace();
                }
            }
        });

        // First-run tutorial
        if(!getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("SVTrainPatrolling", "").equals("True")) {
            // The tutorial chain starts at the user detail panel and runs until SVTrainPatrolling
            // is saved as "True".
            showUserDetailTutorial();
        }
    }

    /**
     * Deletes the server-side temporary QR scans for this officer and route. On success it flips
     * the stored direction and reloads the beats. It is reached from the finish-route dialog and
     * from an empty beat list.
     */
    private void deleteTempScan(){
        try {

        progressHud = KProgressHUD.create(this);
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressHud.setLabel("Please Wait...");
        progressHud.setCancellable(false);
        progressHud.show();

        // Sends superUserId and routeId, both read from LoginData in onCreate.
        ApiClient.createApi().DeleteTempScanQRCodeSuper_2(superUserId,routeId,new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {

                try{

                        String check = o.toString();
                        // The response object's map text must equal this exactly. Any other
                        // message counts as not deleted.
                        if (check.equals("{ResponseMessage=Successfully Deleted}")) {
                            SharedPreferences.Editor uEditor;
                            // Flips the direction: "Start" becomes "Return", and any other value,
                            // empty included, becomes "Start".
                            String startReturn = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("StartReturn", "").toString();
                            if (startReturn.equals("Start")) {
                                uEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                uEditor.putString("StartReturn", "Return");
                            } else {
                                uEditor= getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                uEditor.putString("StartReturn", "Start");
                            }
                            uEditor.commit();

                            SharedPreferences.Editor puEditor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            // isStart is set back to "True" for the new direction.
                            puEditor.putString("isStart", "True");
                            puEditor.commit();

                            TastyToast.makeText(RPF_MUM_Train_Patrolling.this,getString(R.string.deleted), TastyToast.LENGTH_SHORT,TastyToast.SUCCESS);
                        progressHud.dismiss();
                            // Set before the reload so the reload, if it finds no beats again,
                            // does not delete a second time.
                            reloadAfterDelete = true;
                            checkNetworkAndLoadDuties(true);
                            // Returning here skips the trailing dismiss, which already ran a few
                            // lines up.
                            return;
                        }else{
                            TastyToast.makeText(RPF_MUM_Train_Patrolling.this,getString(R.string.notdeleted), TastyToast.LENGTH_SHORT,TastyToast.ERROR);
                            progressHud.dismiss();
                        }

                    progressHud.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On a network or HTTP failure the spinner closes and nothing else changes.
                error.printStackTrace();
                progressHud.dismiss();
            }
        });
        }catch (Exception e){
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Fetches the current beats for the stored direction and category, rebuilds the parallel lists
     * and counters, and stores the last-entry flags. An empty result leads to deleteTempScan,
     * unless this load itself follows a deletion.
     */
    private void loadDutyBeats() {

        try {

            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            // The lists and the list view are cleared before the request so a reload never appends
            // to old rows.
            dutyBeatsIds.clear();
            dutyBeatsNames.clear();
            slotDetails.clear();
            dutyBeatsMeters.clear();
            showTimings.clear();
            slotStatuses.clear();
            scanExtras.clear();
            scanQrStatuses.clear();
            // Setting an adapter over the emptied lists clears the visible rows while the request
            // is pending.
            dutyList.setAdapter(new SocietyListAdapter(RPF_MUM_Train_Patrolling.this, dutyBeatsIds, dutyBeatsNames, dutyBeatsMeters, slotDetails, showTimings, slotStatuses));

            // Sends the stored direction, which deleteTempScan flips between "Start" and "Return".
            String startReturn = getSharedPreferences("UserData", MODE_PRIVATE).getString("StartReturn", "");
            // The flag is copied and cleared at once, so only the one load right after a deletion
            // skips the delete-on-empty step.
            final boolean afterDelete = reloadAfterDelete;
            reloadAfterDelete = false;
            ApiClient.createApi().GetCurrentDutyBeats_New2(superUserId, routeId, startReturn, category, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // The reply is matched by its map text, so the server message must be
                        // exactly this. With no beats left, the stored temp scans are deleted. On
                        // success deleteTempScan flips StartReturn and calls this method again for
                        // the other direction, which does not delete again.
                        if (o.toString().equals("{ResponseMessage=Data Not Found}")) {
                            SharedPreferences.Editor uEditor = getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).edit();
                            // With no beats left, the last-entry flag is turned off before the
                            // delete and reload.
                            uEditor.putString("StartStopLastEntry", "False");
                            uEditor.commit();
                            progressHud.dismiss();
                            if (!afterDelete) {
                                checkNetworkAndDeleteTempScan(true);
                            }
                        } else {
                            // Finish-route is hidden whenever beats are returned. Nothing in this
                            // file shows it again, so its XML default decides its state otherwise.
                            finishRouteButton.setVisibility(View.GONE);
                            // The response is expected to be a map with a Table1 list of row maps.
                            // Any other shape throws and is logged.
                            LinkedTreeMap treeMap = (LinkedTreeMap) o;
                            List list = (List) treeMap.get("Table1");
                            for (int i = 0; i < list.size(); i++) {

                                LinkedTreeMap map = (LinkedTreeMap) list.get(i);
                                if (i == 0) {
                                    // The counters come only from the first row. Gson reads JSON
                                    // numbers as doubles, so "12.0" is split at the dot and "12"
                                    // is kept.
                                    totalPatrollingButton.setText(String.valueOf(map.get("TotalSlot")).split("\\.")[0]);
                                    remainingButton.setText(String.valueOf(map.get("RemainingSlot")).split("\\.")[0]);

                                    int total = Integer.parseInt(totalPatrollingButton.getText().toString());
                                    int remain = Integer.parseInt(remainingButton.getText().toString());

                                    // Example: TotalSlot 12 and RemainingSlot 5 show current 7.
                                    int current = total - remain;
                                    // With one slot remaining, LastEntry is set to "True". This
                                    // method never sets it back.
                                    if (remain == 1) {

                                        SharedPreferences.Editor uEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                        uEditor.putString("LastEntry", "True");
                                        uEditor.commit();
                                    }

                                    currentPatrolButton.setText(String.valueOf(current));
                                }

                                // Rows whose SlotDetails is empty are skipped. A missing value
                                // becomes the text "null" through String.valueOf and is kept.
                                if (!(String.valueOf(map.get("SlotDetails")).equals(""))) {
                                    // The id also loses its ".0" suffix: 15.0 becomes "15".
                                    dutyBeatsIds.add(String.valueOf(map.get("DutyBeatsID")).split("\\.")[0]);
                                    dutyBeatsNames.add(String.valueOf(map.get("DutyBeatsName")));
                                    slotDetails.add(String.valueOf(map.get("SlotDetails")));
                                    showTimings.add(String.valueOf(map.get("ShowTimings")));
                                    slotStatuses.add(String.valueOf(map.get("Status")));
                                    scanExtras.add(String.valueOf(map.get("ScanExtra")));
                                    scanQrStatuses.add(String.valueOf(map.get("ScanQRCodeStatus")));

                                    // A missing or empty Meters value is stored as "0", so the
                                    // adapter always gets a value.
                                    if (String.valueOf(map.get("Meters")).equals("null") || String.valueOf(map.get("Meters")).equals("")) {
                                        dutyBeatsMeters.add("0");
                                    } else {
                                        dutyBeatsMeters.add(String.valueOf(map.get("Meters")));
                                    }
                                }
                            }

                            // Exactly one kept row marks the final entry. Zero or several kept
                            // rows store "False".
                            if (dutyBeatsIds.size() == 1) {
                                SharedPreferences.Editor uEditor = getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).edit();
                                uEditor.putString("StartStopLastEntry", "True");
                                uEditor.commit();
                            } else {
                                SharedPreferences.Editor uEditor = getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).edit();
                                uEditor.putString("StartStopLastEntry", "False");
                                uEditor.commit();
                            }

                            // The adapter gets six of the parallel lists. The scan lists stay here
                            // for the click handler.
                            dutyList.setAdapter(new SocietyListAdapter(RPF_MUM_Train_Patrolling.this, dutyBeatsIds, dutyBeatsNames, dutyBeatsMeters, slotDetails, showTimings, slotStatuses));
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
     * Posts a STOP patrolling status for this officer, station and route. On the exact success
     * text it marks patrolling as stopped and returns to the dashboard.
     */
    private void stopPatrolling() {
        try {

            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            // The last argument is sent as an empty string.
            ApiClient.createApi().Set_Patrolling_Status(superUserId, psId, "STOP", routeId, "", new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {

                        // Only this exact text counts as success. Any other reply shows the error
                        // toast and keeps the screen open.
                        if (o.toString().equals("{ResponseMessage=Successfully Inserted}")) {
                            SharedPreferences.Editor uEditor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            // isStart "False" records that patrolling is stopped.
                            uEditor.putString("isStart", "False");
                            uEditor.commit();


                            // CLEAR_TOP with finish closes this screen and brings the dashboard to
                            // the front.
                            Intent intent = new Intent(getApplicationContext(), RPF_MUM_DashboardActivity.class);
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
            // Errors while setting up the request are only logged.
            ex.printStackTrace();
        }
    }

    /**
     * Builds the request used for location updates: every 10 seconds, no faster than every 5
     * seconds, at high accuracy. The values are in milliseconds.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();
        try {
            mLocationRequest.setInterval(10000);
            mLocationRequest.setFastestInterval(5000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mLocationRequest;
    }

    /**
     * Builds and connects the Google API client once, then checks whether the location settings
     * meet a high-accuracy request. When the client already exists, the method does nothing.
     */
    private void enableLocationSettings() {
        try {
            if (googleApiClient == null) {
                googleApiClient = new GoogleApiClient.Builder(this)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(ConnectionResult connectionResult) {

                            }
                        }).build();
                // Connection runs asynchronously. onConnected then requests the updates.
                googleApiClient.connect();

                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                // These 30 and 5 second values serve only the settings check. The update request
                // uses createLocationRequest.
                locationRequest.setInterval(30 * 1000);
                locationRequest.setFastestInterval(5 * 1000);
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                        .addLocationRequest(locationRequest);
                // setAlwaysShow makes the settings dialog appear without a "never" choice.
                builder.setAlwaysShow(true);

                PendingResult<LocationSettingsResult> result =
                        LocationServices.SettingsApi.checkLocationSettings(googleApiClient,
                                builder.build());
                result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult result) {
                        final Status status = result.getStatus();
                        // Only RESOLUTION_REQUIRED is handled. Success and other codes do nothing.
                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {

                                    // Shows the system dialog for turning location on, with
                                    // request code 1.
                                    status.startResolutionForResult((Activity) context, 1);
                                } catch (IntentSender.SendIntentException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                });
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true when the GPS provider is off and the settings check has started. Returns false
     * when GPS is already on or the check throws.
     */
    public boolean ensureGpsEnabled() {
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnabled = locationManager.isProviderEnabled("gps");
            if (!gpsEnabled) {
                enableLocationSettings();
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Location updates are requested in onConnected, but these listener callbacks ignore every
     * update and provider change.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider,
                                int status, Bundle extras) {
    }

    /**
     * Accuracy changes are ignored. Only samples matter for step detection.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Forwards the timestamp in nanoseconds and the x, y and z values. A detected step arrives
        // back through onShake.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            stepDetector.addSample(event.timestamp, event.values[0], event.values[1], event.values[2]);
        }
    }

    // Each detected step adds one to the stored count; distance is counted as 0.762 m per step
    @Override
    public void onShake(long hangTime) {

        // The distance starts at 0.0 and the text empty, so the empty-count path below falls
        // through to 0.0.
        double finalMeter = 0.0;
        String strFinalMeter = "";

        String FinalStep = getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalStep", "");
        // With no stored count, the count is written as 0 instead of 1. The first step after a
        // reset only starts the count. Example: "" becomes "0", then the next step gives 1.
        if (FinalStep.equals("")) {
            stepCount = 0;
        } else {
            int firstReadingStep = Integer.parseInt(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalStep", ""));


            // Reads the stored count, not the static field, so the count continues across
            // instances and restarts of this screen.
            stepCount = firstReadingStep + 1;

            int FinalWalking = Integer.parseInt(String.valueOf(stepCount));
            // Example: stored "99" becomes 100 steps, and 100 × 0.762 = 76.2 m.
            finalMeter = (FinalWalking * 0.762);
            strFinalMeter = String.valueOf(finalMeter);
        }

        SharedPreferences.Editor puEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
        puEditor.putString("FinalStep", String.valueOf(stepCount));

        double finalMeterTxt = 0.0;
        try {
            // The empty text from the no-count path fails to parse, and 0.0 is stored.
            finalMeterTxt = Double.parseDouble(strFinalMeter);
        } catch (Exception ex) {
            finalMeterTxt = 0.0;
            ex.printStackTrace();
        }
        // The ".##" pattern keeps at most two decimals and drops the leading zero below one metre.
        // Example: 0.762 formats as ".76", 76.2 as "76.2". Double.parseDouble reads both back.
        String formattedvalue = new DecimalFormat(".##").format(finalMeterTxt);


        puEditor.putString("FinalMeter", String.valueOf(formattedvalue));

        // Step and metre values are committed together, so readers see a matching pair.
        puEditor.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // The toolbar's up arrow follows the same path as the back key.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Releases the camera if the scanner is still open, stops step sampling and disconnects
        // the location client.
        if (qrScannerView != null) {
            qrScannerView.stopCamera();
        }
        sensorManager.unregisterListener(this);
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes this screen. The code after it picks what opens next.
        super.onBackPressed();

        String isQRCode = getSharedPreferences("UserData", MODE_PRIVATE).getString("isQRCode", "");
        // "True" means the scanner was showing. Reopening this screen rebuilds the list, and
        // onCreate clears the flag. Otherwise the dashboard opens.
        if (isQRCode.toString().equals("True")) {
            Intent intent = new Intent(getApplicationContext(), RPF_MUM_Train_Patrolling.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(getApplicationContext(), RPF_MUM_DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Starts the delete only with a connected network. Otherwise it shows the network error toast.
     */
    void checkNetworkAndDeleteTempScan(boolean failure) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isAvailable() && ni.isConnected()) {
            deleteTempScan();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Starts loadDutyBeats only with a connected network. Otherwise it shows the same error toast.
     */
    void checkNetworkAndLoadDuties(boolean failure) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isAvailable() && ni.isConnected()) {
            loadDutyBeats();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Shows a modal popup with the required distance, the walked distance and the difference
     * between them. Only the OK button closes it.
     */
    public void showNeedMeterPopup(double totalMeter, double walkingMeter) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rpf_mum_needmeterpopup_layout);
        dialog.setCancelable(false);

        Button close = (Button) dialog.findViewById(R.id.btnOK);
        TextView tm = (TextView) dialog.findViewById(R.id.txtTotalmeter);
        TextView wm = (TextView) dialog.findViewById(R.id.txtwalkmeter);
        TextView nm = (TextView) dialog.findViewById(R.id.txtneedmeter);

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        // A zero distance is shown as "0.0". Other values print as plain doubles.
        if(totalMeter == 0.0) {
            tm.setText(getResources().getString(R.string.txttotal) + " " + 0.0);
        } else {
            tm.setText(getResources().getString(R.string.txttotal) + " " +   String.valueOf(totalMeter));
        }

        if(walkingMeter == 0.0) {
            wm.setText(getResources().getString(R.string.txtwalkmeter) + " " + 0.0);
        } else {
            // The walked distance gets the same two-decimal formatting as onShake.
            String formattedvalue = new DecimalFormat(".##").format(walkingMeter);
            wm.setText(getResources().getString(R.string.txtwalkmeter)+ " " +  String.valueOf(formattedvalue));
        }

        // The item click calls this only when the required distance exceeds the walked one, so the
        // difference is positive. Example: 100 − 76.2 shows 23.8.
        Double double_wm = Double.valueOf(totalMeter) - Double.valueOf(walkingMeter);

        String formattedvalue2 = new DecimalFormat(".##").format(double_wm);

        nm.setText(getResources().getString(R.string.txtneed)+ " " +  String.valueOf(formattedvalue2) + " " + getResources().getString(R.string.txtneedmeter));


    }

    /**
     * Runs stopPatrolling only with a connected network. This path uses a plain Toast instead of
     * TastyToast.
     */
    void checkNetworkAndStopPatrolling(boolean failure) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isAvailable() && ni.isConnected()) {
            stopPatrolling();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * First of six chained tips. Each one builds a showcase on one view, and its hide callback
     * starts the next: user detail, total, current, remaining, beat list, de-board.
     */
    void showUserDetailTutorial(){
        // Define layout params for button in the bottom right corner
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
// align bottom for rule
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
// align right for rule
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Points at the user detail panel of the patrolling layout.
        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget( R.id.rlUserDetail, RPF_MUM_Train_Patrolling.this);
// Create a showcase builder
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_MUM_Train_Patrolling.this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        // The tip text is fixed in Hindi here, not taken from string resources.
        showcaseBuilder.setContentText("यहाँ पे आपको आपका नाम दिखेगा, उसके बाद आपको आज कहा ड्यूटी दी गयी है वो दिखेगा, उसके बाद आपको आज कहा पे पेट्रोलिंग करना है वो दिखेगा, उसके बाद आपको आज कोनसी मैन बीट पे पेट्रोलिंग करना है वो दिखेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        // Uses a custom end button layout, which the layout params below place at the bottom
        // right.
        showcaseBuilder.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcaseView = showcaseBuilder.build();

// set button parameters
        showcaseView.setButtonPosition(lps);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView view) {
                // Hiding this tip starts the total-count tip.
                showTotalTutorial();
            }
        });

    }
    void showTotalTutorial(){
        // Define layout params for button in the bottom right corner
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
// align bottom for rule
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
// align right for rule
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Points at the total patrolling counter.
        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget( R.id.btnTotalPatrolling, RPF_MUM_Train_Patrolling.this);
// Create a showcase builder
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_MUM_Train_Patrolling.this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("यहाँ पे आजके दिन मे आपके कितने पेट्रोलिंग पॉइन्ट कवर करना हे उसका कॉउन्ट दिखेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcaseView = showcaseBuilder.build();

// set button parameters
        showcaseView.setButtonPosition(lps);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView view) {
                // Hiding this tip starts the current-count tip.
                showCurrentPatrolTutorial();
            }
        });

    }

    void showCurrentPatrolTutorial(){
        // Define layout params for button in the bottom right corner
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
// align bottom for rule
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
// align right for rule
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Points at the current patrol counter.
        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget( R.id.btnCurrentPatroll, RPF_MUM_Train_Patrolling.this);
// Create a showcase builder
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_MUM_Train_Patrolling.this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("यहाँ पे आजके दिन मे आपने कितने पेट्रोलिंग पॉइन्ट कम्पलीट करदिये उसका कॉउन्ट दिखेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcaseView = showcaseBuilder.build();

// set button parameters
        showcaseView.setButtonPosition(lps);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView view) {
                // Hiding this tip starts the remaining-count tip.
                showRemainingTutorial();
            }
        });

    }

    void showRemainingTutorial(){
        // Define layout params for button in the bottom right corner
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
// align bottom for rule
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
// align right for rule
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Points at the remaining counter.
        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget( R.id.btnRemaining, RPF_MUM_Train_Patrolling.this);
// Create a showcase builder
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_MUM_Train_Patrolling.this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("यहाँ पे आजके दिन मे और कितने पेट्रोलिंग पोइन्ट कवर करने हे उसका कॉउन्ट दिखेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcaseView = showcaseBuilder.build();

// set button parameters
        showcaseView.setButtonPosition(lps);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView view) {
                // Hiding this tip starts the beat list tip.
                showSocietyTutorial();
            }
        });

    }

    void showSocietyTutorial(){
        // Define layout params for button in the bottom right corner
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
// align bottom for rule
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
// align right for rule
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Points at the beat list the officer taps.
        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget( R.id.lstSociety, RPF_MUM_Train_Patrolling.this);
// Create a showcase builder
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_MUM_Train_Patrolling.this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("यहाँ पे आपको कोनसे पॉइन्ट पे पेट्रोलिंग करना हे वो पॉइन्ट दिखेंगे आपको उस पॉइन्ट पे जा के वो पॉइन्ट पे क्लिक करना रहेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcaseView = showcaseBuilder.build();

// set button parameters
        showcaseView.setButtonPosition(lps);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView view) {
                // Hiding this tip starts the last tip, on de-board.
                showDeBoardTutorial();
            }
        });

    }

    void showDeBoardTutorial(){
        // Define layout params for button in the bottom right corner
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
// align bottom for rule
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
// align right for rule
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Points at the de-board button.
        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget( R.id.btnDeBoard, RPF_MUM_Train_Patrolling.this);
// Create a showcase builder
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_MUM_Train_Patrolling.this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("यदि आपकी आजकी पेट्रोलिंग \u0959तम हो गयी हो तो इस्पे क्लिक करना रहेगा, इस्पे क्लिक करोगे तो एक पॉपअप आएगा उसमे आपको यस करना रहेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcaseView = showcaseBuilder.build();

// set button parameters
        showcaseView.setButtonPosition(lps);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView view) {
                SharedPreferences.Editor uEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                // The flag is saved only when the last tip hides. Leaving the chain earlier makes
                // it run again on the next creation.
                uEditor.putString("SVTrainPatrolling", "True");
                uEditor.commit();
            }
        });

    }

    /**
     * Suspension is ignored; the client is not reconnected here.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Accepts the scan when the text equals the tapped beat's name or its plate value, then opens
     * attendance. Any other text restarts this screen.
     */
    @Override
    public void handleResult(Result result) {
        final String value = result.getText();
        // The camera stops and the scanner reference is dropped, so onDestroy does not stop it
        // again.
        qrScannerView.stopCamera();
        qrScannerView = null;
        Intent intent;
        int stepWalking = 0;
        double firstReadingMeter = 0.0;
        String firstReadingMeterText = "0";
        // The beat name is checked first, the plate value second. Both compare case and spacing
        // exactly.
        if (value.toString().equals(dutyBeatsName)) {
            try {
                // Parsing follows the item click: if either value fails to parse, the defaults 0
                // steps and "0" meters are sent.
                stepWalking = Integer.parseInt(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("FinalStep", ""));
                firstReadingMeter = Double.parseDouble(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("FinalMeter", ""));
                firstReadingMeterText = String.valueOf(firstReadingMeter);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            SharedPreferences.Editor uEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
            // Clears the scanner flag so back from attendance does not reopen this screen as a
            // scanner.
            uEditor.putString("isQRCode", "");
            uEditor.commit();
            intent = new Intent(getApplicationContext(), RPF_MUM_Train_Set_Attendance.class);

        } else {
            if (value.toString().equals(plateNumber)) {
                try {
                    stepWalking = Integer.parseInt(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("FinalStep", ""));
                    firstReadingMeter = Double.parseDouble(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("FinalMeter", ""));
                    firstReadingMeterText = String.valueOf(firstReadingMeter);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                SharedPreferences.Editor uEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                uEditor.putString("isQRCode", "");
                uEditor.commit();
                intent = new Intent(getApplicationContext(), RPF_MUM_Train_Set_Attendance.class);
            } else {
                // A wrong code reopens this screen with its list, and the return skips the
                // attendance extras.
                TastyToast.makeText(this, getString(R.string.wrong_plate), TastyToast.LENGTH_LONG, TastyToast.ERROR);

                intent = new Intent(getApplicationContext(), RPF_MUM_Train_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;
            }
        }
        // Both accepted branches share these extras, identical to the ones sent from the item
        // click.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("DutyBeatsID", dutyBeatsId);
        intent.putExtra("DutyBeatsName", dutyBeatsName);
        intent.putExtra("StepWalking", stepWalking);
        intent.putExtra("StepMeter", firstReadingMeterText);
        intent.putExtra("Phase", phase);
        intent.putExtra("DutyBeatsMeters", dutyBeatsMeter);
        SharedPreferences.Editor puEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
        // Phase2 is saved here too, as in the direct attendance paths.
        puEditor.putInt("Phase2", phase);
        puEditor.commit();
        startActivity(intent);
    }

    /**
     * The activity-level showcase callbacks do nothing. Each tip's anonymous listener drives the
     * chain.
     */
    @Override
    public void onShowcaseViewDidHide(ShowcaseView view) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView view) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView view) {

    }

    /**
     * Looks up every view the screen uses. It must run after setContentView and before any
     * listener or text is set.
     */
    public void bindViews() {
        usernameText = (TextView) findViewById(R.id.txtUsername);
        categoryText = (TextView) findViewById(R.id.txtCategory);
        policeStationText = (TextView) findViewById(R.id.txtPoliceStation);
        routeText = (TextView) findViewById(R.id.txtRoute);
        finishRouteButton = (Button) findViewById(R.id.btnFinishRoute);
        deBoardButton = (Button) findViewById(R.id.btnDeBoard);
        totalPatrollingButton = (Button) findViewById(R.id.btnTotalPatrolling);
        currentPatrolButton = (Button) findViewById(R.id.btnCurrentPatroll);
        remainingButton = (Button) findViewById(R.id.btnRemaining);
        dutyList = (ListView) findViewById(R.id.lstSociety);
        routeSpinner = (Spinner) findViewById(R.id.sprRoute);
    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    /**
     * Once the client connects, this requests fused location updates with createLocationRequest.
     * It returns without a request when both fine and coarse permission are denied; either one is
     * enough.
     */
    @Override
    public void onConnected(Bundle bundle) {

        try {
            LocationRequest mLocationRequest = createLocationRequest();
            if ((androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED)
                    && (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED)) {
                return;
            }
            // Passes this activity as the fused-location listener. Any exception here is caught
            // and logged below.
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,
                    mLocationRequest, (com.google.android.gms.location.LocationListener) this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Forwards each received intent to handleStepBroadcast.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            handleStepBroadcast(intent);
        }
    };

    /**
     * Copies the Counted_Step and Detected_Step string extras into fields and logs both under the
     * SensorEvent tag. A missing extra logs as "null".
     */
    private void handleStepBroadcast(Intent intent) {

        countedStep = intent.getStringExtra("Counted_Step");
        detectedStep = intent.getStringExtra("Detected_Step");
        Log.d("SensorEvent", String.valueOf(countedStep));
        Log.d("SensorEvent", String.valueOf(detectedStep));
    }
}
