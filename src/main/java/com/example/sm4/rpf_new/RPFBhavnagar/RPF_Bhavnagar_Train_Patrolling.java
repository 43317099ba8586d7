/*
 * Runs the train patrolling screen. It fetches the current duty beats for the logged-in officer,
 * route and direction through Retrofit, lists them with total, done and remaining counts, and
 * sends a tapped beat on to the attendance screen. A tap can be held back until enough pedometer
 * metres are walked, or sent through a QR scan that must match the beat. Accelerometer samples
 * feed a ShakeDetector whose onShake callback keeps running step and metre totals in UserData,
 * which the tap and scan handlers read back. Finishing a route deletes the temporary scans, flips
 * the StartReturn direction and reloads; de-boarding posts STOP and returns to the dashboard.
 */
package com.example.sm4.rpf_new.RPFBhavnagar;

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

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.zxing.Result;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFBhavnagar.adapter.SocietyListAdapter;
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
 * Acts as its own listener for Play services connection, location, sensor, shake, QR result and
 * tutorial events. State between screens goes through three SharedPreferences files: LoginData,
 * which this class only reads (user, route, category and feature switches); UserData, which holds
 * the direction, step totals, scanner and tutorial flags; and PatrollingData, which holds the walk
 * target and the last-entry flag.
 */
public class RPF_Bhavnagar_Train_Patrolling extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, LocationListener, SensorEventListener , ShakeListener, ZXingScannerView.ResultHandler, com.github.amlcurran.showcaseview.OnShowcaseEventListener{
    Toolbar toolbar;
    Button currentPatrolButton;
    /**
     * Each request method creates a new HUD here before its call, and its callbacks dismiss
     * whichever HUD this field holds at the moment they run.
     */
    KProgressHUD progressHud;
    /**
     * Set by deleteTempScan just before it reloads, then read and reset at the top of the next
     * loadDutyBeats success, so only the first load after a delete sees it as true.
     */
    boolean reloadAfterDelete;
    final Context context = this;
    ListView societyList;
    TextView usernameText,categoryText,policeStationText,routeText;
    Button finishRouteButton,deBoardButton,totalPatrollingButton,remainingButton;
    /**
     * Parallel row lists: each kept server row appends one value to every one of these eight lists
     * in the same loop pass, so one list position indexes the same beat in all of them. The
     * adapter is given six of them; scanExtras and scanQrCodeStatuses are read only by the tap
     * handler.
     */
    ArrayList<String> dutyBeatsIds=new ArrayList<String>();
    ArrayList<String> dutyBeatsNames=new ArrayList<String>();
    ArrayList<String> dutyBeatsMeterList=new ArrayList<String>();
    ArrayList<String> showTimings=new ArrayList<String>();
    ArrayList<String> slotDetails=new ArrayList<String>();
    ArrayList<String> dutyBeatStatuses=new ArrayList<String>();
    ArrayList<String> scanExtras=new ArrayList<String>();
    ArrayList<String> scanQrCodeStatuses=new ArrayList<String>();
    /**
     * Copied from the tapped row. dutyBeatsMeters is forwarded to the attendance screen, meterText
     * holds the walked metres as text, and qrDutyBeatsId and plateStatus are set when the scanner
     * opens.
     */
    String dutyBeatsMeters,meterText,qrDutyBeatsId,plateStatus;
    /**
     * Passed to ZXingScannerView.startCamera as the camera id.
     */
    private static int qrRequestCode=0;
    private ZXingScannerView qrView;
    String category = "";
    /**
     * Metres the officer must have walked before a beat can be opened while the pedometer switch
     * is on. Read once in onCreate from PatrollingData "MeterWalk" with a default of 0, and a
     * target of 0 lets every tap through.
     */
    int meterWalk;
    Spinner routeSpinner;
    /**
     * Looked up by spinner position to store the chosen route as SelectedRouteID.
     */
    ArrayList<String> routeIds = new ArrayList<>();
    /**
     * Provides the entry point to Google Play services.
     */
    private GoogleApiClient locationClient;
    /**
     * Login values read once in onCreate from LoginData and sent with the server calls; psId goes
     * only to the STOP request.
     */
    String superUserId;
    String officerNames;
    String psId;
    /**
     * dutyBeatsId and dutyBeatsName are set from the tapped row and reused by handleResult after a
     * scan. expectedPlate comes from that row's ScanExtra value and is the second text a scan may
     * match.
     */
    String routeId,dutyBeatsId,dutyBeatsName,expectedPlate= "";
    private SensorManager sensorManager;
    private Sensor stepSensor;
    private ShakeDetector stepDetector;
    /**
     * Static, so one count is shared by every instance of this class; onShake rebuilds it from the
     * stored FinalStep each time instead of counting in memory.
     */
    public static int stepCount;
    RpfDatabaseHelper databaseHelper;
    /**
     * Read from UserData "PhaseChange" in onCreate, with 0 (absent) turned into 1. It is forwarded
     * as the Phase extra and saved as "Phase2" each time the attendance screen opens.
     */
    int phase;
    /**
     * Holds the tutorial bubble currently built; each step of the chain overwrites it.
     */
    ShowcaseView tutorialView;

    /**
     * Returns true only when the GPS provider is off, after starting the settings check that can
     * prompt the user. Returns false when GPS is on or when reading the provider throws.
     */
    public boolean checkGpsEnabled() {
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                checkLocationSettings();
                return true;
            }
        } catch (Exception eMain) {
            eMain.printStackTrace();
        }
        return false;
    }
    /**
     * Runs deleteTempScan only when the active network reports both available and connected;
     * otherwise it shows the network error toast and sends no request.
     */
    void deleteTempScanIfOnline(boolean isOnline)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if(activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected())
        {
            deleteTempScan();
        }
        else
        {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
            return;
        }
    }
    /**
     * Same connectivity gate, in front of loadDutyBeats. It is used both at start-up and after a
     * successful delete.
     */
    void loadDutyBeatsIfOnline(boolean isOnline)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if(activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected())
        {
            loadDutyBeats();
        }
        else
        {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
            return;
        }
    }
    /**
     * Shows a modal dialog with the target, the walked distance and the shortfall. Back and
     * outside taps are disabled, so only OK closes it. It is called from the tap handler when
     * walked metres are below meterWalk, so the shortfall is positive on that path. Example: total
     * 500 and walked 380.25 show total "500.0", walked "380.25" and need "119.75".
     */
    public void showNeedMeterPopup(double total,double walked) {
        final Dialog dialog = new Dialog(RPF_Bhavnagar_Train_Patrolling.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rpf_bhavnagar_needmeterpopup_layout);
        dialog.setCancelable(false);

        Button buttonOk = (Button) dialog.findViewById(R.id.btnOK);
        TextView txttotalmeter=(TextView)dialog.findViewById(R.id.txtTotalmeter);
        TextView txtwalkmeter=(TextView)dialog.findViewById(R.id.txtwalkmeter);
        TextView txtneedmeter=(TextView)dialog.findViewById(R.id.txtneedmeter);

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A zero target prints as a fixed "0.0". Any other value uses Double's own text, so 500
        // becomes "500.0".
        if(total==0) {
            txttotalmeter.setText(getResources().getString(R.string.txttotal) + " " + "0.0");
        }
        else {
            txttotalmeter.setText(getResources().getString(R.string.txttotal) + " " + String.valueOf(total));
        }

        // Walked metres go through the ".##" pattern. It rounds to two decimals and prints no
        // leading integer zero, so 0.76 shows as ".76". Zero is special-cased to "0.0".
        if(walked==0) {
            txtwalkmeter.setText(getResources().getString(R.string.txtwalkmeter) + " " + "0.0");
        }
        else {
            txtwalkmeter.setText(getResources().getString(R.string.txtwalkmeter) + " " + new DecimalFormat(".##").format(walked));
        }
        // The shortfall uses the unrounded inputs, is formatted with the same pattern and is
        // followed by the unit text.
        Double need=Double.valueOf(total) - Double.valueOf(walked);
        txtneedmeter.setText(getResources().getString(R.string.txtneed)+" "+new DecimalFormat(".##").format(need)+" "+getResources().getString(R.string.txtneedmeter));
    }
    /**
     * Network gate for stopPatrolling. Unlike the other gates, it reports a missing network with a
     * plain Toast.
     */
    void stopPatrollingIfOnline(boolean isOnline)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if(activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected())
        {
            stopPatrolling();
        }
        else
        {
            Toast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT).show();
            return;
        }
    }
    /**
     * Asks the server to drop the temporary QR scans for this user and route behind a blocking
     * spinner. On the exact success text it toggles the stored direction and reloads. Any other
     * reply shows the not-deleted toast and leaves the direction unchanged. A failed request only
     * logs and hides the spinner.
     */
    private void deleteTempScan()
    {
        try {
            progressHud = KProgressHUD.create(RPF_Bhavnagar_Train_Patrolling.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            ApiClient.createApi().DeleteTempScanQRCodeSuper_2(superUserId,routeId, new Callback<Object>() {
                @Override
                public void success(Object dataResult, Response response) {

                   try
                    {
                        // deleteHud keeps the HUD this request opened. After the reload below,
                        // progressHud points to the reload's HUD, and the closing dismiss uses
                        // this local so that one stays up.
                        KProgressHUD deleteHud = progressHud;
                        SharedPreferences sharedPreferences = getSharedPreferences("UserData", MODE_PRIVATE);
                        String statusReturnStart=sharedPreferences.getString("StartReturn","").toString();
                        String resultData = dataResult.toString();
                        // Compares against the map's toString text, so the server's
                        // ResponseMessage must match exactly, including case and spacing. A reply
                        // map with any extra key fails this test.
                        if(resultData.equals("{ResponseMessage=Successfully Deleted}"))
                        {
                            SharedPreferences.Editor editor;
                            // Toggle: "Start" becomes "Return"; "Return", an empty value or any
                            // other text becomes "Start". loadDutyBeats sends this value, so the
                            // reload asks for the other direction.
                            if(statusReturnStart.equals("Start")){
                                editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                editor.putString("StartReturn", "Return");
                            }
                            else {
                                editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                editor.putString("StartReturn", "Start");
                            }
                            editor.commit();

                            // isStart is set to "True" here and to "False" by a successful stop.
                            SharedPreferences.Editor editor1 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editor1.putString("isStart", "True");
                            editor1.commit();

                            TastyToast.makeText(RPF_Bhavnagar_Train_Patrolling.this, getString(R.string.deleted), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                            progressHud.dismiss();
                            // Together with the "Data Not Found" branch of loadDutyBeats: when no
                            // beats come back for a direction, the temporary scans are deleted and
                            // the other direction is loaded. A load that follows a delete does not
                            // delete again.
                            reloadAfterDelete = true;
                            loadDutyBeatsIfOnline(true);

                        }
                        else
                        {
                            TastyToast.makeText(RPF_Bhavnagar_Train_Patrolling.this, getString(R.string.notdeleted), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                            progressHud.dismiss();
                        }
                       deleteHud.dismiss();
                    }
                    catch (Exception r)
                    {
                       r.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    retrofitError.printStackTrace();
                    progressHud.dismiss();
                }
            });
        }
        catch (Exception r)
        {
            r.printStackTrace();
            progressHud.dismiss();
        }
    }
    /**
     * Fetches the rows for the current user, route, stored StartReturn direction and login
     * category, then rebuilds the parallel lists and the counters. Any reply other than the
     * not-found text is read as a map holding a Table1 list. A failure or parse error only logs
     * and hides the spinner, and the lists stay as the clear below left them.
     */
    private void loadDutyBeats()
    {
        try {

            progressHud = KProgressHUD.create(RPF_Bhavnagar_Train_Patrolling.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            // The lists are cleared before the request, together with the list view, so the adapter
            // never mixes rows from an earlier load with the new ones.
            dutyBeatsIds.clear();
            dutyBeatsNames.clear();
            slotDetails.clear();
            dutyBeatsMeterList.clear();
            showTimings.clear();
            dutyBeatStatuses.clear();
            scanExtras.clear();
            scanQrCodeStatuses.clear();
            societyList.setAdapter(new SocietyListAdapter(RPF_Bhavnagar_Train_Patrolling.this, dutyBeatsIds, dutyBeatsNames, dutyBeatsMeterList, slotDetails, showTimings, dutyBeatStatuses));
            getSharedPreferences("UserData", MODE_PRIVATE).getString("StartReturn","");
            // The direction is read from UserData at call time, so a toggle that deleteTempScan
            // committed just before is already in effect.
            ApiClient.createApi().GetCurrentDutyBeats_New2(superUserId,routeId,getSharedPreferences("UserData", MODE_PRIVATE).getString("StartReturn", ""),category, new Callback<Object>() {
                @Override
                public void success(Object dataResult, Response response) {

                    try
                    {
                        String resultData = dataResult.toString();
                        // Read and reset before any branch, so the flag covers one load even if
                        // parsing below throws.
                        boolean afterDelete = reloadAfterDelete;
                        reloadAfterDelete = false;
                        // Exact text of the Gson map when the server has no rows.
                        // StartStopLastEntry is set to "False" and, unless this load follows a
                        // delete, the flow moves into the delete-and-switch-direction step.
                        if(resultData.equals("{ResponseMessage=Data Not Found}"))
                        {
                            SharedPreferences.Editor editor = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                            editor.putString("StartStopLastEntry","False");
                            editor.commit();
                            progressHud.dismiss();
                            if (!afterDelete)
                                deleteTempScanIfOnline(true);

                        }
                        else {


                            // Hidden whenever rows come back; no code in this class makes it
                            // visible again.
                            finishRouteButton.setVisibility(View.GONE);
                            // Gson decodes the reply into LinkedTreeMap and List values, with
                            // every JSON number as a Double. A reply without Table1 leaves this
                            // null, the size call below throws, and the catch only logs it.
                            List<LinkedTreeMap<String, Object>> Table1 = (List<LinkedTreeMap<String, Object>>) ((LinkedTreeMap<String, Object>) dataResult).get("Table1");
                            for (int i = 0; i < Table1.size(); i++) {
                                LinkedTreeMap<String, Object> jsonFlight = Table1.get(i);
                                // Counters come from the first row only, whether or not that row
                                // is kept below. Numbers arrive as Doubles, so the text is cut at
                                // the dot. Example: TotalSlot 12.0 gives "12", RemainingSlot 5.0
                                // gives "5", and the done count is 12 - 5 = 7.
                                if (i == 0) {
                                    totalPatrollingButton.setText(String.valueOf(jsonFlight.get("TotalSlot")).split("\\.")[0]);
                                    remainingButton.setText(String.valueOf(jsonFlight.get("RemainingSlot")).split("\\.")[0]);
                                    int kkk = Integer.parseInt(totalPatrollingButton.getText().toString()) - Integer.parseInt(remainingButton.getText().toString());
                                    int remain = Integer.parseInt(remainingButton.getText().toString());
                                    // Only the one-remaining case writes LastEntry, and it always
                                    // writes "True"; other counts leave any stored value as it
                                    // was.
                                    if (remain == 1) {
                                        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        editor.putString("LastEntry", "True");
                                        editor.commit();
                                    }
                                    // Shows total minus remaining as the number of slots already
                                    // done.
                                    currentPatrolButton.setText(String.valueOf(kkk));
                                }
                                // Rows whose SlotDetails text is empty are left out of the list,
                                // though the first row may still have supplied the counters. A
                                // missing key gives "null", which is not empty, so that row is
                                // kept.
                                if (!String.valueOf(jsonFlight.get("SlotDetails")).equals("")) {
                                    // IDs are cut at the dot the same way, so 34.0 becomes "34".
                                    dutyBeatsIds.add(String.valueOf(jsonFlight.get("DutyBeatsID")).split("\\.")[0]);
                                    dutyBeatsNames.add(String.valueOf(jsonFlight.get("DutyBeatsName")));
                                    slotDetails.add(String.valueOf(jsonFlight.get("SlotDetails")));
                                    showTimings.add(String.valueOf(jsonFlight.get("ShowTimings")));
                                    dutyBeatStatuses.add(String.valueOf(jsonFlight.get("Status")));
                                    scanExtras.add(String.valueOf(jsonFlight.get("ScanExtra")));
                                    scanQrCodeStatuses.add(String.valueOf(jsonFlight.get("ScanQRCodeStatus")));
                                    // A Meters value that is empty (or "null") is stored as "0".
                                    // Either way the meter list gets one entry per kept row.
                                    if (String.valueOf(jsonFlight.get("Meters")).equals("null") || String.valueOf(jsonFlight.get("Meters")).equals(""))
                                        dutyBeatsMeterList.add("0");
                                    else
                                        dutyBeatsMeterList.add(String.valueOf(jsonFlight.get("Meters")));
                                }
                            }

                            // StartStopLastEntry is "True" only when exactly one row was kept.
                            // Zero kept rows also go to the else branch and write "False".
                            if (dutyBeatsIds.size() == 1) {
                                SharedPreferences.Editor editor = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                                editor.putString("StartStopLastEntry", "True");
                                editor.commit();
                            } else {
                                SharedPreferences.Editor editor = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                                editor.putString("StartStopLastEntry", "False");
                                editor.commit();
                            }
                            // A new adapter over the refilled lists replaces the empty one set
                            // before the request.
                            societyList.setAdapter(new SocietyListAdapter(RPF_Bhavnagar_Train_Patrolling.this, dutyBeatsIds, dutyBeatsNames, dutyBeatsMeterList, slotDetails, showTimings, dutyBeatStatuses));
                        }
                        progressHud.dismiss();
                    }
                    catch (Exception r)
                    {  r.printStackTrace();
                        progressHud.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    retrofitError.printStackTrace();
                    progressHud.dismiss();
                }
            });
        }
        catch (Exception r)
        {   r.printStackTrace();
            progressHud.dismiss();
        }
    }
    /**
     * Posts a STOP status for this user, station and route, with an empty last argument. On the
     * exact success text it clears isStart, opens the dashboard with CLEAR_TOP and finishes this
     * screen. Any other reply shows the not-stopped toast and stays here.
     */
    private void stopPatrolling()
    {
        try {

            progressHud = KProgressHUD.create(RPF_Bhavnagar_Train_Patrolling.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            ApiClient.createApi().Set_Patrolling_Status(superUserId, psId, "STOP", routeId,"", new Callback<Object>() {
                @Override
                public void success(Object dataResult, Response response) {

                    try
                    {
                        String resultData = dataResult.toString();
                        // Same exact-text check as deleteTempScan, here against "Successfully
                        // Inserted".
                        if (resultData.equals("{ResponseMessage=Successfully Inserted}")) {
                            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editor.putString("isStart","False");
                            editor.commit();
                            // If the dashboard is already in the task, CLEAR_TOP closes the
                            // screens stacked above it. Together with finish, back navigation then
                            // does not return here.
                            Intent backIntent = new Intent(getApplicationContext(), RPF_Bhavnagar_DashboardActivity.class);
                            backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(backIntent);
                            finish();
                            TastyToast.makeText(getApplicationContext(), getString(R.string.strop_patrolling), Toast.LENGTH_LONG, TastyToast.SUCCESS);
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.not_strop_patrolling), Toast.LENGTH_LONG, TastyToast.ERROR);
                        }
                        progressHud.dismiss();
                    }
                    catch (Exception r)
                    {
                        progressHud.dismiss();
                        r.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    retrofitError.printStackTrace();
                    progressHud.dismiss();
                }
            });
        }
        catch (Exception r)
        {
            r.printStackTrace();
        }

    }
    /**
     * Builds the request used for the fused location updates in onConnected: high accuracy, a 10 s
     * interval and updates no faster than every 5 s.
     */
    private LocationRequest createLocationRequest()
    {
        LocationRequest lr=new LocationRequest();
        try {
            lr.setInterval(10000);
            lr.setFastestInterval(5000);
            lr.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }
        catch (Exception r)
        {
            r.printStackTrace();
        }

        return lr;
    }
    /**
     * Builds and connects the Play services client on the first call only; later calls do nothing
     * because locationClient is then set. The settings check asks for high accuracy with
     * setAlwaysShow. When the result is RESOLUTION_REQUIRED, the system dialog is started on this
     * activity with request code 1. Other statuses are not acted on, and connection failures reach
     * an empty listener.
     */
    private void checkLocationSettings() {
        try {
            // The client field doubles as the run-once guard; onDestroy disconnects it.
            if (locationClient == null) {
                GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
                builder.addApi(LocationServices.API);
                // Registering this activity makes onConnected run once the client connects.
                builder.addConnectionCallbacks(this);
                builder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult cResult) {

                    }
                });
                locationClient = builder.build();
                locationClient.connect();
                final LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                // These 30 s / 5 s values feed only the settings check; the update request comes
                // from createLocationRequest.
                locationRequest.setInterval(30 * 1000);
                locationRequest.setFastestInterval(5 * 1000);
                final LocationSettingsRequest.Builder builderRequest = new LocationSettingsRequest.Builder();
                builderRequest.addLocationRequest(locationRequest);
                builderRequest.setAlwaysShow(true);
                LocationServices.SettingsApi.checkLocationSettings(locationClient, builderRequest.build())
                        .setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult locationSettingsResult) {
                        final Status status = locationSettingsResult.getStatus();
                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    // Show the dialog by calling startResolutionForResult().
                                    status.startResolutionForResult((Activity) context, 1);
                                } catch (IntentSender.SendIntentException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                });
            }
        } catch (Exception r) {
            r.printStackTrace();
        }
    }
    /**
     * Receives step totals as string extras and hands them to storeStepCounts.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            storeStepCounts(intent);
        }
    };
    /**
     * Copies the Counted_Step and Detected_Step extras into fields and logs them. A missing extra
     * leaves its field null and logs "null".
     */
    private void storeStepCounts(Intent intent) {
        countedStep =  intent.getStringExtra("Counted_Step");
        detectedStep =  intent.getStringExtra("Detected_Step");
        Log.d("SensorEvent", String.valueOf(countedStep));
        Log.d("SensorEvent", String.valueOf(detectedStep));
    }
    /**
     * Adds one step per shake callback to the stored total and recomputes metres. FinalStep is the
     * source of truth: an empty value restarts at 0 and stores zero metres; otherwise the stored
     * count plus one is saved. Example: stored "99" becomes 100 steps and 76.2 m, saved as
     * FinalStep "100" and FinalMeter "76.2".
     */
    @Override
    public void onShake(long timeStamp) {
        String meter = "";
        if(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalStep", "").equals(""))
        {
            stepCount = 0;
        }
        else
        {
            // parseInt expects FinalStep to hold digits, which is the only form this method writes
            // back.
            stepCount=Integer.parseInt(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalStep", "").toString()) + 1;
            // 0.762 m per step
            meter=String.valueOf(Double.parseDouble(String.valueOf(stepCount))*0.762);
        }
        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
        editor.putString("FinalStep", String.valueOf(stepCount));
        DecimalFormat decimalFormat = new DecimalFormat( ".##");
        double roundedMeter;
        try {
            // On the first shake meter is still "", so parseDouble throws and the catch stores
            // zero metres.
            roundedMeter = Double.parseDouble(meter);
        } catch (Exception err)
        { roundedMeter = 0.00;
            err.printStackTrace();}
        // The ".##" pattern drops the leading zero, so one step (0.762 m) is saved as ".76". The
        // tap handler's parseDouble reads that back as 0.76.
        editor.putString("FinalMeter", String.valueOf(decimalFormat.format(roundedMeter)));
        editor.commit();
    }


    /**
     * After the default back handling, restarts this screen when the QR scanner was showing
     * (isQRCode "True"); the restart rebuilds the list layout that setContentView(qrView)
     * replaced. Otherwise it opens the dashboard. Both paths use CLEAR_TOP and finish this
     * instance.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SharedPreferences userData = getSharedPreferences("UserData", MODE_PRIVATE);
        String isQrCode=userData.getString("isQRCode","").toString();
        Intent backIntent=null;
        if(isQrCode.equals("True"))
        {
            backIntent = new Intent(getApplicationContext(), RPF_Bhavnagar_Train_Patrolling.class);
            backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(backIntent);
            finish();
        }
        else
        {
            backIntent = new Intent(getApplicationContext(), RPF_Bhavnagar_DashboardActivity.class);
            backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(backIntent);
            finish();
        }
    }

    /**
     * Requests fused location updates with the createLocationRequest settings once the client
     * connects. It returns early when both permission checks report not granted, and any exception
     * from the request is only logged.
     */
    @Override
    public void onConnected(Bundle bundle) {
        try {
            LocationRequest locationRequest = createLocationRequest();
            if (ContextCompat.checkSelfPermission(this, String.valueOf(new String[]{"android.permission.ACCESS_FINE_LOCATION"})) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, String.valueOf(new String[]{"android.permission.ACCESS_COARSE_LOCATION"})) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, locationRequest, (com.google.android.gms.location.LocationListener) this);
        } catch (Exception r) {
            r.printStackTrace();
        }
    }

    /**
     * Interface callbacks with empty bodies; suspension, accuracy and provider changes are not
     * acted on.
     */
    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {

    }

    @Override
    public void onProviderDisabled(String arg0) {

    }

    @Override
    public void onProviderEnabled(String arg0) {

    }

    /**
     * Filled only by storeStepCounts from the broadcast receiver; both stay null until a broadcast
     * arrives.
     */
    String countedStep, detectedStep;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bhavnagar_train_patrolling);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.patrolling);

        // Must run right after setContentView; every view field used below is null before it.
        bindViews();
        SharedPreferences sharedPref = getSharedPreferences("LoginData", MODE_PRIVATE);
        category = sharedPref.getString("Category", "");

        new Intent(RPF_Bhavnagar_Train_Patrolling.this, RPF_Bhavnagar_StepCountingService.class);

        // Saves the chosen route's id under SelectedRouteID. routeIds must hold one entry per
        // spinner item, or get(position) throws.
        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor editor1 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor1.putString("SelectedRouteID", routeIds.get(position));
                editor1.commit();
                editor1.apply();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Accelerometer samples flow from onSensorChanged to stepDetector.addSample and from there
        // to onShake, which is why this activity is set as the detector's listener.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        stepDetector = new ShakeDetector();
        stepDetector.setListener(this);

        // A stored SensorClose of "True" is consumed here: the listener is removed, the flag is
        // reset to "False", and registration below runs as usual.
        if(getSharedPreferences("UserData", MODE_PRIVATE).getString("SensorClose", "").equals("True"))
        {
            sensorManager.unregisterListener(this);
            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
            editor.putString("SensorClose", "False");
            editor.commit();
        }
        // Registered at the fastest rate for the whole life of the activity; onDestroy unregisters
        // it.
        sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_FASTEST);

        // Failures from createDatabaseIfMissing are logged and the screen carries on.
        databaseHelper = new RpfDatabaseHelper(getApplicationContext());
        try {
            databaseHelper.createDatabaseIfMissing();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Can start the location settings prompt when GPS is off.
        checkGpsEnabled();
        // Clears isQRCode on every start, so a back press from a freshly built list opens the
        // dashboard rather than this screen.
        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
        editor.putString("isQRCode","");
        editor.commit();

        superUserId=getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString();
        officerNames=getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficerNames", "").toString();
        routeId=getSharedPreferences("LoginData", MODE_PRIVATE).getString("RouteID", "").toString();
        // PhaseChange is stored as an int; absent means 0, which becomes phase 1.
        phase = getSharedPreferences("UserData", MODE_PRIVATE).getInt("PhaseChange", 0);
        if (phase == 0) {
            phase = 1;
        }

        meterWalk=getSharedPreferences("PatrollingData", MODE_PRIVATE).getInt("MeterWalk", 0);

        getSharedPreferences("UserData", MODE_PRIVATE).getString("isStart", "");

        psId=getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSID","");

        usernameText.setText(officerNames);
        categoryText.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "").toString());
        policeStationText.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSName", "").toString());
        routeText.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("Route", "").toString());
        // Confirmation dialog. The negative button carries the yes text and starts the
        // delete-and-switch-direction step. The positive button carries the no text and only
        // closes the dialog.
        finishRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1. Instantiate an AlertDialog.Builder with its constructor
                AlertDialog.Builder builder = new AlertDialog.Builder(RPF_Bhavnagar_Train_Patrolling.this);

                // 2. Chain together various setter methods to set the dialog characteristics
                builder.setTitle(getString(R.string.finishroutemsg));
                builder.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected()) {
                            deleteTempScanIfOnline(true);
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    }
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = builder.show();
            }
        });
        // Same dialog layout as finish route, but yes posts the STOP status through
        // stopPatrollingIfOnline.
        deBoardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1. Instantiate an AlertDialog.Builder with its constructor
                AlertDialog.Builder builder = new AlertDialog.Builder(RPF_Bhavnagar_Train_Patrolling.this);

                // 2. Chain together various setter methods to set the dialog characteristics
                builder.setTitle(getString(R.string.deboardmsg));
                builder.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected()) {
                            stopPatrollingIfOnline(true);
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.show();
            }
        });
        // The route picker stays hidden; the route sent to the server is the login RouteID read
        // above.
        routeSpinner.setVisibility(View.GONE);



        // First load. It comes after the ids are read and the list view is bound, because the
        // request and the adapter use both.
        loadDutyBeatsIfOnline(true);

        // Decides what a tapped beat opens. With no network, only a toast is shown. The stored
        // FinalStep and FinalMeter are read first. If PedoMeterPatrolling is "Yes", the walked
        // metres must reach meterWalk, or the shortfall popup is shown instead. Past that gate,
        // the QR switch, the PlatsType value and the row's ScanQRCodeStatus choose between the
        // scanner and the attendance screen.
        societyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                try
                {

                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if(activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected())
                    {
                        int step=0;
                        double meter=0;
                        String stepMeter = "0";
                        // If FinalStep parses but FinalMeter does not, step keeps its value while
                        // meter and stepMeter stay at zero. If FinalStep fails, all three stay at
                        // zero.
                        try {
                            step = Integer.parseInt(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalStep", ""));
                            meter = Double.parseDouble(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalMeter", ""));
                            stepMeter = String.valueOf(meter);
                            meterText = String.valueOf(meter);
                        }
                        catch (Exception ex)
                        {
                            meter = 0;
                            meterText = String.valueOf(meter);
                            ex.printStackTrace();
                        }
                        if(getSharedPreferences("LoginData", MODE_PRIVATE).getString("PedoMeterPatrolling","").toString().equals("Yes")){
                           // Example: meterWalk 500 with a stored FinalMeter of 380.25 fails this
                           // test and shows the popup; 500 or more passes.
                           if(meterWalk<=meter) {
                               dutyBeatsId = dutyBeatsIds.get(position);
                               dutyBeatsName = dutyBeatsNames.get(position);
                               dutyBeatsMeters = dutyBeatsMeterList.get(position);

                               // Attendance opens directly unless QRCodePatrolling is "Yes",
                               // PlatsType is exactly "With Plate" and the row's ScanQRCodeStatus
                               // is "Yes"; only that combination opens the scanner.
                               if(!getSharedPreferences("LoginData", MODE_PRIVATE).getString("QRCodePatrolling","").toString().equals("Yes")){
                                   // Extras shared by every path into the attendance screen,
                                   // handleResult included: beat id and name, step count, metres
                                   // as text, phase and the row's Meters value. Phase2 is saved
                                   // alongside.
                                   Intent i = new Intent(getApplicationContext(), RPF_Bhavnagar_Train_Set_Attendance.class);
                                   i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                   i.putExtra("DutyBeatsID", dutyBeatsId);
                                   i.putExtra("DutyBeatsName", dutyBeatsName);
                                   i.putExtra("StepWalking", step);
                                   i.putExtra("StepMeter", stepMeter);
                                   i.putExtra("Phase", phase);
                                   i.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                                   SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                   editor.putInt("Phase2", phase);
                                   editor.commit();
                                   startActivity(i);
                               }
                               else if(!getSharedPreferences("LoginData", MODE_PRIVATE).getString("PlatsType","").toString().equals("With Plate")){
                                   Intent i = new Intent(getApplicationContext(), RPF_Bhavnagar_Train_Set_Attendance.class);
                                   i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                   i.putExtra("DutyBeatsID", dutyBeatsId);
                                   i.putExtra("DutyBeatsName", dutyBeatsName);
                                   i.putExtra("StepWalking", step);
                                   i.putExtra("StepMeter", stepMeter);
                                   i.putExtra("Phase", phase);
                                   i.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                                   SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                   editor.putInt("Phase2", phase);
                                   editor.commit();
                                   startActivity(i);
                               }
                               else if (scanQrCodeStatuses.get(position).equals("Yes")) {
                                   // plateStatus mirrors the row's Status: "Yes" stays "Yes", and
                                   // anything else becomes "No".
                                   if(dutyBeatStatuses.get(position).equals("Yes"))
                                       plateStatus="Yes";
                                   else
                                       plateStatus="No";

                                   qrDutyBeatsId=dutyBeatsIds.get(position);
                                   expectedPlate=scanExtras.get(position);

                                   // isQRCode "True" tells onBackPressed that the scanner replaced
                                   // the layout; handleResult clears it on a match.
                                   SharedPreferences.Editor editorQRCode = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                   editorQRCode.putString("isQRCode", "True");
                                   editorQRCode.commit();
                                   // The scanner view replaces this activity's whole layout. The
                                   // list comes back only when the screen restarts, as
                                   // handleResult does on a mismatch and onBackPressed does while
                                   // isQRCode is "True".
                                   qrView = new ZXingScannerView(RPF_Bhavnagar_Train_Patrolling.this);
                                   setContentView(qrView);
                                   if (qrView == null) {
                                       qrView = new ZXingScannerView(RPF_Bhavnagar_Train_Patrolling.this);
                                       setContentView(qrView);
                                   }
                                   // Scans are delivered to handleResult; qrRequestCode picks the
                                   // camera.
                                   qrView.setResultHandler(RPF_Bhavnagar_Train_Patrolling.this);
                                   qrView.startCamera(qrRequestCode);
                               } else {
                                   Intent i = new Intent(getApplicationContext(), RPF_Bhavnagar_Train_Set_Attendance.class);
                                   i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                   i.putExtra("DutyBeatsID", dutyBeatsId);
                                   i.putExtra("DutyBeatsName", dutyBeatsName);
                                   i.putExtra("StepWalking", step);
                                   i.putExtra("StepMeter", stepMeter);
                                   i.putExtra("Phase", phase);
                                   i.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                                   SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                   editor.putInt("Phase2", phase);
                                   editor.commit();
                                   startActivity(i);

                               }

                           }else{
                               // meterWalk is widened to double for the popup; meter is the parsed
                               // FinalMeter, or 0 if parsing failed.
                               showNeedMeterPopup(Double.valueOf(meterWalk), meter);
                           }
                        }
                        else
                        {
                            // Pedometer switch off: no walk check, but the same choice between the
                            // attendance screen and the scanner as above.
                            dutyBeatsId = dutyBeatsIds.get(position);
                            dutyBeatsName = dutyBeatsNames.get(position);
                            dutyBeatsMeters = dutyBeatsMeterList.get(position);

                            if(!getSharedPreferences("LoginData", MODE_PRIVATE).getString("QRCodePatrolling","").toString().equals("Yes")){
                                Intent i = new Intent(getApplicationContext(), RPF_Bhavnagar_Train_Set_Attendance.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.putExtra("DutyBeatsID", dutyBeatsId);
                                i.putExtra("DutyBeatsName", dutyBeatsName);
                                i.putExtra("StepWalking", step);
                                i.putExtra("StepMeter", stepMeter);
                                i.putExtra("Phase", phase);
                                i.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                editor.putInt("Phase2", phase);
                                editor.commit();
                                startActivity(i);
                            }
                            else{
                                getSharedPreferences("LoginData", MODE_PRIVATE).getString("PlatsType", "");
                                if(getSharedPreferences("LoginData", MODE_PRIVATE).getString("PlatsType","").toString().equals("With Plate")){
                                    if(scanQrCodeStatuses.get(position).equals("Yes")) {
                                        if(dutyBeatStatuses.get(position).equals("Yes"))
                                            plateStatus="Yes";
                                        else
                                            plateStatus="No";

                                        qrDutyBeatsId=dutyBeatsIds.get(position);
                                        expectedPlate=scanExtras.get(position);

                                        SharedPreferences.Editor editorQRCode = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        editorQRCode.putString("isQRCode", "True");
                                        editorQRCode.commit();
                                        qrView = new ZXingScannerView(RPF_Bhavnagar_Train_Patrolling.this);
                                        setContentView(qrView);
                                        if (qrView == null) {
                                            qrView = new ZXingScannerView(RPF_Bhavnagar_Train_Patrolling.this);
                                            setContentView(qrView);
                                        }
                                        qrView.setResultHandler(RPF_Bhavnagar_Train_Patrolling.this);
                                        qrView.startCamera(qrRequestCode);
                                    }
                                    else {
                                        Intent i = new Intent(getApplicationContext(), RPF_Bhavnagar_Train_Set_Attendance.class);
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        i.putExtra("DutyBeatsID", dutyBeatsId);
                                        i.putExtra("DutyBeatsName", dutyBeatsName);
                                        i.putExtra("StepWalking", step);
                                        i.putExtra("StepMeter", stepMeter);
                                        i.putExtra("Phase", phase);
                                        i.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                                        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        editor.putInt("Phase2", phase);
                                        editor.commit();
                                        startActivity(i);
                                    }
                                }
                                else
                                {
                                    Intent i = new Intent(getApplicationContext(), RPF_Bhavnagar_Train_Set_Attendance.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    i.putExtra("DutyBeatsID", dutyBeatsId);
                                    i.putExtra("DutyBeatsName", dutyBeatsName);
                                    i.putExtra("StepWalking", step);
                                    i.putExtra("StepMeter", stepMeter);
                                    i.putExtra("Phase", phase);
                                    i.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                    editor.putInt("Phase2", phase);
                                    editor.commit();
                                    startActivity(i);
                                }
                            }
                        }
                    }
                    else
                    {
                        // No usable network: nothing is opened and the row stays unselected for
                        // any later step.
                        TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        return;
                    }
                }
                catch (Exception r)
                {
                    r.printStackTrace();
                }
            }
        });


        // The tutorial chain starts only while SVTrainPatrolling is not "True". Only the last step
        // writes that flag, so leaving the chain early shows it again on the next start.
        SharedPreferences userData = getSharedPreferences("UserData", MODE_PRIVATE);
        String showCase=userData.getString("SVTrainPatrolling", "");
        if(!showCase.equals("True")) {
            showUserDetailTutorial();
        }
    }


    /**
     * First of six chained tutorial bubbles, pointing at the user detail block. Each step anchors
     * its end button bottom-right, and its own listener's onShowcaseViewDidHide starts the next
     * step, in this order: user detail, total, current, remaining, list, de-board.
     */
    void showUserDetailTutorial(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        // ViewTarget looks the id up in this activity's current layout, so the chain expects the
        // patrolling layout to still be showing.
        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.rlUserDetail, this);

        ShowcaseView.Builder showcaseView = new ShowcaseView.Builder(this);
        showcaseView.withNewStyleShowcase();
        showcaseView.setTarget(target);
        showcaseView.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u092a\u0915\u094b \u0906\u092a\u0915\u093e \u0928\u093e\u092e \u0926\u093f\u0916\u0947\u0917\u093e, \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0906\u092a\u0915\u094b \u0906\u091c \u0915\u0939\u093e \u0921\u094d\u092f\u0942\u091f\u0940 \u0926\u0940 \u0917\u092f\u0940 \u0939\u0948 \u0935\u094b \u0926\u093f\u0916\u0947\u0917\u093e, \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0906\u092a\u0915\u094b \u0906\u091c \u0915\u0939\u093e \u092a\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u093e \u0939\u0948 \u0935\u094b \u0926\u093f\u0916\u0947\u0917\u093e, \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0906\u092a\u0915\u094b \u0906\u091c \u0915\u094b\u0928\u0938\u0940 \u092e\u0948\u0928 \u092c\u0940\u091f \u092a\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u093e \u0939\u0948 \u0935\u094b \u0926\u093f\u0916\u0947\u0917\u093e|");
        showcaseView.setStyle(R.style.CustomShowcaseTheme2);
        showcaseView.setShowcaseEventListener(this);
        showcaseView.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        tutorialView = showcaseView.build();
        tutorialView.setButtonPosition(params);
        // This anonymous listener advances the chain; the activity's own showcase callbacks have
        // empty bodies.
        tutorialView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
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
                showTotalTutorial();
            }
        });
    }
    /**
     * Second step, on the total button; hiding it opens the done-count step.
     */
    void showTotalTutorial(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.btnTotalPatrolling, this);

        ShowcaseView.Builder showcaseView = new ShowcaseView.Builder(this);
        showcaseView.withNewStyleShowcase();
        showcaseView.setTarget(target);
        showcaseView.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u091c\u0915\u0947 \u0926\u093f\u0928 \u092e\u0947 \u0906\u092a\u0915\u0947 \u0915\u093f\u0924\u0928\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u092a\u0949\u0907\u0928\u094d\u091f \u0915\u0935\u0930 \u0915\u0930\u0928\u093e \u0939\u0947 \u0909\u0938\u0915\u093e \u0915\u0949\u0909\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0917\u093e|");
        showcaseView.setStyle(R.style.CustomShowcaseTheme2);
        showcaseView.setShowcaseEventListener(this);
        showcaseView.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        tutorialView = showcaseView.build();
        tutorialView.setButtonPosition(params);
        tutorialView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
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
                showCurrentTutorial();
            }
        });
    }
    /**
     * Reads the scanned text, stops the camera and drops the view. Text equal to neither the beat
     * name nor the row's ScanExtra value shows the wrong-plate toast and restarts this screen. A
     * match clears isQRCode and opens the attendance screen with the same extras as a direct tap,
     * reading steps and metres again at scan time.
     */
    @Override
    public void handleResult(Result result) {
        String qrScanResult = result.getText().toString();
        qrView.stopCamera();
        // With qrView null, onDestroy skips its stopCamera call.
        qrView = null;
        // Example: with beat name "X" and ScanExtra "Y", a scan of "X" or "Y" passes and anything
        // else fails. The comparison is exact and case-sensitive.
        if (!qrScanResult.toString().equals(dutyBeatsName) && !qrScanResult.toString().equals(expectedPlate)) {
            TastyToast.makeText(RPF_Bhavnagar_Train_Patrolling.this, getString(R.string.wrong_plate), TastyToast.LENGTH_LONG, TastyToast.ERROR);
            Intent i = new Intent(getApplicationContext(), RPF_Bhavnagar_Train_Patrolling.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            return;
        } else {

            int step = 0;
            String stepMeter = "0";
            // If FinalMeter fails to parse, step keeps its parsed value and stepMeter stays "0".
            try {
                step = Integer.parseInt(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalStep", ""));
                double meter = Double.parseDouble(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalMeter", ""));
                stepMeter = String.valueOf(meter);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            SharedPreferences.Editor editorFinished = getSharedPreferences("UserData", MODE_PRIVATE).edit();
            editorFinished.putString("isQRCode", "");
            editorFinished.commit();

            Intent i = new Intent(getApplicationContext(), RPF_Bhavnagar_Train_Set_Attendance.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("DutyBeatsID", dutyBeatsId);
            i.putExtra("DutyBeatsName", dutyBeatsName);
            i.putExtra("StepWalking", step);
            i.putExtra("StepMeter", stepMeter);
            i.putExtra("Phase", phase);
            i.putExtra("DutyBeatsMeters", dutyBeatsMeters);
            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
            editor.putInt("Phase2", phase);
            editor.commit();
            startActivity(i);
        }
    }
    /**
     * Third step, on the done-count button; hiding it opens the remaining step.
     */
    void showCurrentTutorial(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.btnCurrentPatroll, this);

        ShowcaseView.Builder showcaseView = new ShowcaseView.Builder(this);
        showcaseView.withNewStyleShowcase();
        showcaseView.setTarget(target);
        showcaseView.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u091c\u0915\u0947 \u0926\u093f\u0928 \u092e\u0947 \u0906\u092a\u0928\u0947 \u0915\u093f\u0924\u0928\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u092a\u0949\u0907\u0928\u094d\u091f \u0915\u092e\u094d\u092a\u0932\u0940\u091f \u0915\u0930\u0926\u093f\u092f\u0947 \u0909\u0938\u0915\u093e \u0915\u0949\u0909\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0917\u093e|");
        showcaseView.setStyle(R.style.CustomShowcaseTheme2);
        showcaseView.setShowcaseEventListener(this);
        showcaseView.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        tutorialView = showcaseView.build();
        tutorialView.setButtonPosition(params);
        tutorialView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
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
                showRemainingTutorial();
            }
        });
    }
    /**
     * Fourth step, on the remaining button; hiding it opens the beat list step.
     */
    void showRemainingTutorial(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.btnRemaining, this);

        ShowcaseView.Builder showcaseView = new ShowcaseView.Builder(this);
        showcaseView.withNewStyleShowcase();
        showcaseView.setTarget(target);
        showcaseView.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u091c\u0915\u0947 \u0926\u093f\u0928 \u092e\u0947 \u0914\u0930 \u0915\u093f\u0924\u0928\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u092a\u094b\u0907\u0928\u094d\u091f \u0915\u0935\u0930 \u0915\u0930\u0928\u0947 \u0939\u0947 \u0909\u0938\u0915\u093e \u0915\u0949\u0909\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0917\u093e|");
        showcaseView.setStyle(R.style.CustomShowcaseTheme2);
        showcaseView.setShowcaseEventListener(this);
        showcaseView.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        tutorialView = showcaseView.build();
        tutorialView.setButtonPosition(params);
        tutorialView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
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
    /**
     * Fifth step, on the beat list; hiding it opens the de-board step.
     */
    void showSocietyTutorial(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.lstSociety, this);

        ShowcaseView.Builder showcaseView = new ShowcaseView.Builder(this);
        showcaseView.withNewStyleShowcase();
        showcaseView.setTarget(target);
        showcaseView.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u092a\u0915\u094b \u0915\u094b\u0928\u0938\u0947 \u092a\u0949\u0907\u0928\u094d\u091f \u092a\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u093e \u0939\u0947 \u0935\u094b \u092a\u0949\u0907\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0902\u0917\u0947 \u0906\u092a\u0915\u094b \u0909\u0938 \u092a\u0949\u0907\u0928\u094d\u091f \u092a\u0947 \u091c\u093e \u0915\u0947 \u0935\u094b \u092a\u0949\u0907\u0928\u094d\u091f \u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        showcaseView.setStyle(R.style.CustomShowcaseTheme2);
        showcaseView.setShowcaseEventListener(this);
        showcaseView.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        tutorialView = showcaseView.build();
        tutorialView.setButtonPosition(params);
        tutorialView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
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
                showDeBoardTutorial();
            }
        });
    }
    /**
     * Last step. Its hide callback stores SVTrainPatrolling "True", which stops onCreate from
     * starting the chain again.
     */
    void showDeBoardTutorial(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.btnDeBoard, this);

        ShowcaseView.Builder showcaseView = new ShowcaseView.Builder(this);
        showcaseView.withNewStyleShowcase();
        showcaseView.setTarget(target);
        showcaseView.setContentText("\u092f\u0926\u093f \u0906\u092a\u0915\u0940 \u0906\u091c\u0915\u0940 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0959\u0924\u092e \u0939\u094b \u0917\u092f\u0940 \u0939\u094b \u0924\u094b \u0907\u0938\u094d\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e, \u0907\u0938\u094d\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u094b\u0917\u0947 \u0924\u094b \u090f\u0915 \u092a\u0949\u092a\u0905\u092a \u0906\u090f\u0917\u093e \u0909\u0938\u092e\u0947 \u0906\u092a\u0915\u094b \u092f\u0938 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        showcaseView.setStyle(R.style.CustomShowcaseTheme2);
        showcaseView.setShowcaseEventListener(this);
        showcaseView.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        tutorialView = showcaseView.build();
        tutorialView.setButtonPosition(params);
        tutorialView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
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
                SharedPreferences.Editor editor_Showcase=getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor_Showcase.putString("SVTrainPatrolling", "True");
                editor_Showcase.commit();
            }
        });
    }
    /**
     * These bodies are empty; chain progress lives in the anonymous listener each step sets on its
     * view.
     */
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

    }

    /**
     * Passes every accelerometer event to stepDetector with its nanosecond timestamp and its x, y
     * and z values; other sensor types are ignored.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            stepDetector.addSample(event.timestamp, event.values[0], event.values[1], event.values[2]);
        }
    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

    }

    /**
     * Empty body, so no location value is kept.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Looks up every view field in the patrolling layout; it must run after setContentView and
     * before any field is used. Once the scanner replaces the layout, these fields still refer to
     * the old views.
     */
    public void bindViews() {
        usernameText=(TextView)findViewById(R.id.txtUsername);
        categoryText=(TextView)findViewById(R.id.txtCategory);
        policeStationText=(TextView)findViewById(R.id.txtPoliceStation);
        routeText=(TextView)findViewById(R.id.txtRoute);
        finishRouteButton=(Button)findViewById(R.id.btnFinishRoute);
        deBoardButton=(Button)findViewById(R.id.btnDeBoard);
        totalPatrollingButton=(Button)findViewById(R.id.btnTotalPatrolling);
        currentPatrolButton=(Button)findViewById(R.id.btnCurrentPatroll);
        remainingButton=(Button)findViewById(R.id.btnRemaining);
        societyList = (ListView)findViewById(R.id.lstSociety);
        routeSpinner=(Spinner)findViewById(R.id.sprRoute);
    }
    /**
     * Releases what onCreate and the tap handler started: the scanner camera when a scan is still
     * open, the sensor listener, and the Play services client if checkLocationSettings built one.
     */
    @Override
    protected void onDestroy() {
        if (qrView != null) {
            qrView.stopCamera();
        }
        sensorManager.unregisterListener(this);
        if (locationClient != null) {
            locationClient.disconnect();
        }
        super.onDestroy();
    }
    /**
     * The toolbar's up arrow acts as back, so it follows the same isQRCode choice; the superclass
     * result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }

        return super.onOptionsItemSelected(menuItem);
    }

}
