/*
 * Shows the duty beats of the logged-in officer's route, fetched from the server, with total, done
 * and remaining counts, and opens the attendance screen for a tapped beat. A tap can first be held
 * back by a walked-distance check and a QR plate scan. Accelerometer samples go through a
 * ShakeDetector into onShake, which keeps a running step count and distance in the "UserData"
 * preferences; the tap and scan handlers read those values back. The activity also ends a route by
 * deleting temporary scans and reloading, ends patrolling and returns to the dashboard, and runs a
 * one-time chain of tips. Its state is spread over the "UserData", "LoginData" and
 * "PatrollingData" preference files.
 */
package com.example.sm4.rpf_new.RPFRajkot;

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

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.zxing.Result;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFRajkot.adapter.SocietyListAdapter;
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

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Each interface has one role here. GoogleApiClient callbacks and LocationListener serve the
 * location settings check, SensorEventListener and ShakeListener feed step counting, ResultHandler
 * receives QR scans, and OnShowcaseEventListener is passed to every tip builder. The class's own
 * showcase and location callbacks are empty, so only the anonymous listeners attached in each tip
 * method do anything.
 */
public class RPF_Rajkot_Train_Patrolling extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, LocationListener, SensorEventListener, ShakeListener, ZXingScannerView.ResultHandler, OnShowcaseEventListener {
    Button deBoardButton, remainingButton, finishRouteButton, totalPatrolButton, currentPatrolButton;
    ListView societyList;
    RpfAssetDatabase localDataStore;
    TextView usernameView, categoryView, policeStationView, routeView;
    private GoogleApiClient googleApiClient;
    final Context context = this;
    /**
     * dutyBeatsId, dutyBeatsName and dutyBeatsMeters hold the row the user tapped last.
     * handleResult reads them after a scan because the camera result arrives later, in a separate
     * callback.
     */
    String superUserId, routeId, officerNames, psId, dutyBeatsId, dutyBeatsName, dutyBeatsMeters;
    /**
     * These eight lists run in parallel: index i in every list describes the same server row. The
     * list click handler reads all of them by the clicked position, so they must always be filled
     * and cleared together.
     */
    ArrayList<String> dutyBeatsIds = new ArrayList<String>();
    ArrayList<String> dutyBeatsNames = new ArrayList<String>();
    ArrayList<String> meters = new ArrayList<String>();
    ArrayList<String> showTimings = new ArrayList<String>();
    ArrayList<String> slotDetails = new ArrayList<String>();
    ArrayList<String> statuses = new ArrayList<String>();
    ArrayList<String> scanExtras = new ArrayList<String>();
    ArrayList<String> scanQrCodeStatuses = new ArrayList<String>();
    private SensorManager sensorManager;
    private Sensor stepSensor;
    /**
     * Static, so every instance of this activity shares it. onShake rebuilds it from the stored
     * "FinalStep" value each time instead of counting in memory alone.
     */
    public static int stepCount;
    KProgressHUD progressHud;
    Toolbar toolbar;
    /**
     * Read from "PhaseChange" in onCreate, with 0 raised to 1. It is passed to the attendance
     * screen as "Phase" and also saved as "Phase2".
     */
    int phase;
    Spinner routeSpinner;
    /**
     * The walked distance, in meters, that must be reached before a beat can be opened when
     * pedometer patrolling is on. It is read from "PatrollingData" under "MeterWalk", defaulting
     * to 0, so the check passes when nothing is stored.
     */
    int meterWalk = 0;
    /**
     * Passed to ZXingScannerView.startCamera. Nothing in this class assigns it, so it holds its
     * default 0.
     */
    private static int scanRequestCode;
    private ShakeDetector stepDetector;
    ArrayList<String> routeIds = new ArrayList<String>();
    /**
     * scanExtra is copied from the tapped row's "ScanExtra" field. handleResult accepts it as a
     * second valid scan text next to the beat name.
     */
    String scanDutyBeatsId, scanStatus, scanExtra = "";
    ShowcaseView showcaseView;

    /**
     * Asks the server to delete the temporary QR scans for this user and route, then flips the
     * direction and reloads. On the exact success text it toggles "StartReturn", sets "isStart" to
     * "True", marks the next load as coming after a delete and calls loadIfOnline. Any other reply
     * or a failure only hides the spinner and shows an error toast where applicable.
     */
    private void deleteTempScanQrCode() {
        try {
            progressHud = KProgressHUD.create(RPF_Rajkot_Train_Patrolling.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            RPFRajkotApiClient.createApi().DeleteTempScanQRCodeSuper_2(superUserId, routeId, new Callback<Object>() {
                @Override
                public void success(Object object, Response response) {
                    try {
                        String res = object.toString();
                        // The reply is a Gson map, so its toString gives "{key=value}" text. The
                        // comparison needs that exact key, value and spacing; any extra field in
                        // the reply counts as not deleted.
                        if (res.equals("{ResponseMessage=Successfully Deleted}")) {
                            SharedPreferences.Editor editor;
                            // Toggles the route direction: a stored "Start" becomes "Return", and
                            // anything else, including an unset key, becomes "Start". The next
                            // loadCurrentDutyBeats sends this value, so the list switches to the
                            // other direction's beats.
                            if (getSharedPreferences("UserData", MODE_PRIVATE).getString("StartReturn", "").toString().equals("Start")) {
                                editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                editor.putString("StartReturn", "Return");
                            } else {
                                editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                editor.putString("StartReturn", "Start");
                            }
                            editor.commit();

                            SharedPreferences.Editor edt = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            edt.putString("isStart", "True");
                            edt.commit();

                            TastyToast.makeText(RPF_Rajkot_Train_Patrolling.this, getString(R.string.deleted), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                            progressHud.dismiss();
                            // Must be set before loadIfOnline. loadCurrentDutyBeats reads and
                            // clears it, and with it set a "Data Not Found" reply does not start
                            // another delete, which would otherwise loop delete, reload, delete.
                            reloadAfterDelete = true;
                            loadIfOnline(true);
                            return;
                        } else {
                            TastyToast.makeText(RPF_Rajkot_Train_Patrolling.this, getString(R.string.notdeleted), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                            progressHud.dismiss();
                        }
                        progressHud.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    retrofitError.printStackTrace();
                    progressHud.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Clears the list, asks the server for this user's current duty beats on the route, filtered
     * by direction ("StartReturn") and category, and fills the eight parallel lists from "Table1".
     * It also sets the three count buttons and the "LastEntry" and "StartStopLastEntry" flags.
     * When the server has no data and this load did not follow a delete, it starts deleteIfOnline,
     * which reloads on success.
     */
    private void loadCurrentDutyBeats() {
        try {
            progressHud = KProgressHUD.create(RPF_Rajkot_Train_Patrolling.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            // Read once and reset at once so the flag only affects this one load. A later load
            // from onCreate or elsewhere again treats "Data Not Found" as a reason to delete.
            final boolean afterDelete = reloadAfterDelete;
            reloadAfterDelete = false;
            // The lists are cleared up front so a reload never appends to the previous result. If
            // the request fails, they and the list view stay empty.
            dutyBeatsIds.clear();
            dutyBeatsNames.clear();
            slotDetails.clear();
            meters.clear();
            showTimings.clear();
            statuses.clear();
            scanExtras.clear();
            scanQrCodeStatuses.clear();
            societyList.setAdapter(new SocietyListAdapter(RPF_Rajkot_Train_Patrolling.this, dutyBeatsIds, dutyBeatsNames, meters, slotDetails, showTimings, statuses));
            String startReturn = getSharedPreferences("UserData", MODE_PRIVATE).getString("StartReturn", "");
            RPFRajkotApiClient.createApi().GetCurrentDutyBeats_New2(superUserId, routeId, (getSharedPreferences("UserData", MODE_PRIVATE).getString("StartReturn", "")), category, new Callback<Object>() {
                @Override
                public void success(Object object, Response response) {
                    try {
                        String res = object.toString();
                        // No beats remain for this direction. Unless this load already followed a
                        // delete, the temporary scans are deleted and the direction flipped, so
                        // the officer continues on the return leg without further input.
                        if (res.equals("{ResponseMessage=Data Not Found}")) {
                            SharedPreferences.Editor edt = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                            edt.putString("StartStopLastEntry", "False");
                            edt.commit();
                            progressHud.dismiss();
                            if (!afterDelete) {
                                deleteIfOnline(true);
                            }

                        } else {
                            // Beats remain, so finishing the route is not offered. The button is
                            // only hidden here and is not shown again in this method.
                            finishRouteButton.setVisibility(View.GONE);
                            LinkedTreeMap<?, ?> jsonObject = (LinkedTreeMap<?, ?>) object;
                            List<Object> jsonArray = (List<Object>) jsonObject.get("Table1");
                            for (int i = 0; i < jsonArray.size(); i++) {
                                LinkedTreeMap<?, ?> jsonObject1 = (LinkedTreeMap<?, ?>) jsonArray.get(i);
                                // The counts come from the first server row even when that row is
                                // later skipped for an empty SlotDetails, because this check runs
                                // before the filter.
                                if (i == 0) {
                                    // Gson parses JSON numbers as doubles, so a value like 5
                                    // arrives as "5.0". Splitting on the dot keeps "5", which
                                    // Integer.parseInt accepts.
                                    totalPatrolButton.setText(String.valueOf(jsonObject1.get("TotalSlot")).split("\\.")[0]);
                                    remainingButton.setText(String.valueOf(jsonObject1.get("RemainingSlot")).split("\\.")[0]);
                                    int totalSlots = Integer.parseInt(totalPatrolButton.getText().toString());
                                    int remainingSlots = Integer.parseInt(remainingButton.getText().toString());
                                    // For example, TotalSlot 5.0 and RemainingSlot 2.0 give 5 and
                                    // 2, so the current-patrol button shows 3.
                                    int doneSlots = totalSlots - remainingSlots;
                                    // With one slot left, "LastEntry" is stored as "True" for
                                    // later screens. This method only ever sets it to "True".
                                    if (remainingSlots == 1) {
                                        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        editor.putString("LastEntry", "True");
                                        editor.commit();
                                    }
                                    currentPatrolButton.setText(String.valueOf(doneSlots));
                                }
                                // Rows with an empty SlotDetails are left out of all lists. Every
                                // kept row appends to all eight lists in the same pass, which
                                // keeps the lists index-aligned for the click handler.
                                if (!String.valueOf(jsonObject1.get("SlotDetails")).equals("")) {
                                    dutyBeatsIds.add(String.valueOf(jsonObject1.get("DutyBeatsID")).split("\\.")[0]);
                                    dutyBeatsNames.add(String.valueOf(jsonObject1.get("DutyBeatsName")));
                                    slotDetails.add(String.valueOf(jsonObject1.get("SlotDetails")));
                                    showTimings.add(String.valueOf(jsonObject1.get("ShowTimings")));
                                    statuses.add(String.valueOf(jsonObject1.get("Status")));
                                    scanExtras.add(String.valueOf(jsonObject1.get("ScanExtra")));
                                    scanQrCodeStatuses.add(String.valueOf(jsonObject1.get("ScanQRCodeStatus")));
                                    // A missing value prints as "null" through String.valueOf.
                                    // Both that and an empty value become "0", so meters always
                                    // has one entry per kept row.
                                    if (!String.valueOf(jsonObject1.get("Meters")).equals("null") && !String.valueOf(jsonObject1.get("Meters")).equals("")) {
                                        meters.add(String.valueOf(jsonObject1.get("Meters")));
                                    } else {
                                        meters.add("0");
                                    }
                                }
                            }
                            SharedPreferences.Editor edt;
                            // "StartStopLastEntry" is "True" only when exactly one beat is listed.
                            // Any other count, including zero kept rows, stores "False".
                            if (dutyBeatsIds.size() == 1) {
                                edt = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                                edt.putString("StartStopLastEntry", "True");
                            } else {
                                edt = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                                edt.putString("StartStopLastEntry", "False");
                            }
                            edt.commit();
                            // A new adapter is built on the refilled lists. The adapter set before
                            // the request was built on the same list objects while they were
                            // empty.
                            societyList.setAdapter(new SocietyListAdapter(RPF_Rajkot_Train_Patrolling.this, dutyBeatsIds, dutyBeatsNames, meters, slotDetails, showTimings, statuses));
                        }
                        progressHud.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressHud.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    retrofitError.printStackTrace();
                    progressHud.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Reports "STOP" for this user, police station and route. On the exact "Successfully Inserted"
     * reply it stores "isStart" as "False" and returns to the dashboard; any other reply only
     * shows an error toast.
     */
    private void stopPatrolling() {
        try {
            progressHud = KProgressHUD.create(RPF_Rajkot_Train_Patrolling.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            RPFRajkotApiClient.createApi().Set_Patrolling_Status(superUserId, psId, "STOP", routeId, "", new Callback<Object>() {
                @Override
                public void success(Object object, Response response) {
                    try {
                        String res = object.toString();
                        if (res.equals("{ResponseMessage=Successfully Inserted}")) {
                            SharedPreferences.Editor edt = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            edt.putString("isStart", "False");
                            edt.commit();
                            Intent in = new Intent(getApplicationContext(), RPF_Rajkot_DashboardActivity.class);
                            // CLEAR_TOP plus finish() leaves the dashboard on top and closes this
                            // screen, so back does not return to a stopped patrol.
                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(in);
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
                public void failure(RetrofitError retrofitError) {
                    retrofitError.printStackTrace();
                    progressHud.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ZXingScannerView qrScannerView;
    private boolean reloadAfterDelete;


    /**
     * Builds the request used by onConnected for fused location updates: high accuracy, a normal
     * interval of 10000 ms and updates no faster than every 5000 ms.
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
     * Builds and connects a GoogleApiClient for the location API, then asks the settings API
     * whether high-accuracy location is satisfied. It only does this when no client exists yet, so
     * repeated calls in one activity instance do nothing. Connection failures are ignored by the
     * empty listener.
     */
    private void setupLocationSettings() {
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
                // connect() returns before the connection is made. onConnected runs later through
                // the callbacks registered above, while the settings check below is queued on the
                // same client.
                googleApiClient.connect();
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(30 * 1000);
                locationRequest.setFastestInterval(5 * 1000);
                LocationSettingsRequest.Builder SettingsBuilder = new LocationSettingsRequest.Builder();
                SettingsBuilder.addLocationRequest(locationRequest);
                // Asks the settings dialog to be shown even if the user turned it down earlier.
                SettingsBuilder.setAlwaysShow(true);
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, SettingsBuilder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult result) {
                        final Status status = result.getStatus();
                        // 6: the user has to be asked to turn location on
                        if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                            try {
                                // Opens the system dialog for turning location on, with request
                                // code 1. The cast works because context is this activity.
                                status.startResolutionForResult((Activity) context, 1);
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

    String countedStep, detectedStep;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleStepIntent(intent);
        }
    };

    private void handleStepIntent(Intent intent) {
        countedStep = intent.getStringExtra("Counted_Step");
        detectedStep = intent.getStringExtra("Detected_Step");
        Log.d("SensorEvent", String.valueOf(countedStep));
        Log.d("SensorEvent", String.valueOf(detectedStep));
    }

    /**
     * Called by the ShakeDetector for each detected step. It advances the stored "FinalStep" by
     * one and stores the matching distance in "FinalMeter", rounded to at most two decimals.
     * Storing the values in preferences lets the click and scan handlers, and later instances of
     * this screen, read the running totals.
     */
    @Override
    public void onShake(long hiccupCount) {
        double meter2 = 0.0;
        String meter = "";
        // With no stored step yet, the count restarts at 0 and meter stays empty. The very first
        // detected step is therefore not counted, and the distance becomes 0.0 below.
        if (getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalStep", "").equals("")) {
            stepCount = 0;
        } else {
            // For example, a stored "9" gives stepCount 10 and meter 10 × 0.762 = 7.62. A stored
            // value that is not an integer throws out of this method before anything is saved.
            stepCount = Integer.parseInt(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalStep", "")) + 1;
            // about 0.762 m per step
            meter = String.valueOf(Double.parseDouble(String.valueOf(stepCount)) * 0.762);
        }
        SharedPreferences.Editor edt = getSharedPreferences("UserData", MODE_PRIVATE).edit();
        edt.putString("FinalStep", String.valueOf(stepCount));
        try {
            // Parsing the empty string from the first-step case throws, and the catch turns it
            // into 0.0.
            meter2 = Double.parseDouble(meter);
        } catch (Exception e) {
            meter2 = 0.0;
            e.printStackTrace();
        }
        // The ".##" pattern keeps at most two fraction digits, so 7.62 is stored as "7.62". The
        // click and scan handlers parse this string back with Double.parseDouble.
        edt.putString("FinalMeter", String.valueOf(new DecimalFormat(".##").format(meter2)));
        edt.commit();
    }

    /**
     * Starts deleteTempScanQrCode only when a network is both available and connected, and
     * otherwise shows the network error toast.
     */
    void deleteIfOnline(boolean a) {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
        if (isConnected) {
            deleteTempScanQrCode();
        } else {
            TastyToast.makeText(getApplicationContext(), this.getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Same connectivity gate as deleteIfOnline, in front of loadCurrentDutyBeats. onCreate and the
     * delete success path both load through here.
     */
    void loadIfOnline(boolean a) {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
        if (isConnected) {
            loadCurrentDutyBeats();
        } else {
            TastyToast.makeText(getApplicationContext(), this.getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Shows a dialog that can only be closed with its OK button, listing the required distance,
     * the walked distance and the difference still to walk. meter is the required total and
     * walkingMeter is the distance walked so far.
     */
    public void showNeedMeterDialog(double meter, double walkingMeter) {
        final Dialog dialog = new Dialog(RPF_Rajkot_Train_Patrolling.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rpf_rajkot_needmeterpopup_layout);
        dialog.setCancelable(false);
        Button accept = (Button) dialog.findViewById(R.id.btnOK);
        TextView total_meter = (TextView) dialog.findViewById(R.id.txtTotalmeter);
        TextView wmeter = (TextView) dialog.findViewById(R.id.txtwalkmeter);
        TextView nmeter = (TextView) dialog.findViewById(R.id.txtneedmeter);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // A zero value is printed as 0.0 directly, while nonzero walked distances go through the
        // ".##" format below.
        if (meter == 0) {
            total_meter.setText(getResources().getString(R.string.txttotal) + " " + String.valueOf(0.0));
        } else {
            total_meter.setText(getResources().getString(R.string.txttotal) + " " + String.valueOf(meter));
        }
        if (walkingMeter == 0) {
            wmeter.setText(getResources().getString(R.string.txtwalkmeter) + " " + String.valueOf(0.0));
        } else {
            wmeter.setText(getResources().getString(R.string.txtwalkmeter) + " " + new DecimalFormat(".##").format(walkingMeter) + "");
        }
        // The remaining distance is required minus walked. For example, 500 required and 320.5
        // walked gives 179.5, formatted as "179.5".
        Double totalMeterNoo = meter;
        Double tempWalkMeter = walkingMeter;
        totalMeterNoo = totalMeterNoo - tempWalkMeter;
        nmeter.setText(getResources().getString(R.string.txtneed) + " " + new DecimalFormat(".##").format(totalMeterNoo) + " " + getResources().getString(R.string.txtneedmeter));
    }

    /**
     * Connectivity gate in front of stopPatrolling. Unlike the other gates, it uses a plain Toast
     * for the offline message.
     */
    void stopIfOnline(boolean a) {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
        if (isConnected) {
            stopPatrolling();
        } else {
            Toast.makeText(this.getApplicationContext(), this.getString(R.string.network), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent event) {

    }

    /**
     * Third step of the first-run tour. It points at the current-patrol count button, and when it
     * is hidden the anonymous listener's onShowcaseViewDidHide starts showRemainingTip.
     */
    void showCurrentPatrolTip() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.btnCurrentPatroll, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u091c\u0915\u0947 \u0926\u093f\u0928 \u092e\u0947 \u0906\u092a\u0928\u0947 \u0915\u093f\u0924\u0928\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u092a\u0949\u0907\u0928\u094d\u091f \u0915\u092e\u094d\u092a\u0932\u0940\u091f \u0915\u0930\u0926\u093f\u092f\u0947 \u0909\u0938\u0915\u093e \u0915\u0949\u0909\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = builder.build();
        // Every tip places its end button at the bottom right of its parent with these same layout
        // rules.
        showcaseView.setButtonPosition(layoutParams);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView view) {
                showRemainingTip();
            }
        });
    }

    /**
     * Last step of the tour. It points at the de-board button and, once hidden, stores
     * "SVTrainPatrolling" as "True".
     */
    void showDeBoardTip() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.btnDeBoard, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092f\u0926\u093f \u0906\u092a\u0915\u0940 \u0906\u091c\u0915\u0940 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0959\u0924\u092e \u0939\u094b \u0917\u092f\u0940 \u0939\u094b \u0924\u094b \u0907\u0938\u094d\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e, \u0907\u0938\u094d\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u094b\u0917\u0947 \u0924\u094b \u090f\u0915 \u092a\u0949\u092a\u0905\u092a \u0906\u090f\u0917\u093e \u0909\u0938\u092e\u0947 \u0906\u092a\u0915\u094b \u092f\u0938 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(layoutParams);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView view) {
                // onCreate checks this flag and skips showUserDetailTip once it is "True", so the
                // full tour runs until its last tip has been dismissed.
                SharedPreferences.Editor edt = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                edt.putString("SVTrainPatrolling", "True");
                edt.commit();
            }
        });
    }

    /**
     * Fourth tour step, on the remaining-count button. When hidden it moves on to
     * showSocietyListTip.
     */
    void showRemainingTip() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.btnRemaining, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u091c\u0915\u0947 \u0926\u093f\u0928 \u092e\u0947 \u0914\u0930 \u0915\u093f\u0924\u0928\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u092a\u094b\u0907\u0928\u094d\u091f \u0915\u0935\u0930 \u0915\u0930\u0928\u0947 \u0939\u0947 \u0909\u0938\u0915\u093e \u0915\u0949\u0909\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(layoutParams);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView view) {
                showSocietyListTip();
            }
        });
    }

    @Override
    public void onShowcaseViewHide(ShowcaseView view) {

    }

    /**
     * Fifth tour step, on the beat list. When hidden it moves on to showDeBoardTip.
     */
    void showSocietyListTip() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.lstSociety, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u092a\u0915\u094b \u0915\u094b\u0928\u0938\u0947 \u092a\u0949\u0907\u0928\u094d\u091f \u092a\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u093e \u0939\u0947 \u0935\u094b \u092a\u0949\u0907\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0902\u0917\u0947 \u0906\u092a\u0915\u094b \u0909\u0938 \u092a\u0949\u0907\u0928\u094d\u091f \u092a\u0947 \u091c\u093e \u0915\u0947 \u0935\u094b \u092a\u0949\u0907\u0928\u094d\u091f \u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(layoutParams);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView view) {
                showDeBoardTip();
            }
        });

    }

    /**
     * The officer category from "LoginData". onCreate sets it, and loadCurrentDutyBeats sends it
     * with every duty-beats request.
     */
    String category = "";
    /**
     * The walked distance as text, set by the list click handler from "FinalMeter", or "0.0" when
     * that value cannot be parsed.
     */
    String walkingMeter;

    /**
     * Receives the scanned QR text. A match with the tapped beat's name or its ScanExtra value
     * opens the attendance screen with the step count, the distance and the beat details. Any
     * other text shows a wrong-plate toast and relaunches this screen. Both the match branches
     * build the same intent.
     */
    @Override
    public void handleResult(Result barcodeResult) {
        String result = barcodeResult.getText();
        qrScannerView.stopCamera();
        // Clearing the reference after stopping the camera keeps onDestroy from stopping it again.
        qrScannerView = null;
        int step = 0;
        double meter2 = 0.0;
        String wm = "0";
        if (result.toString().equals(dutyBeatsName)) {
            step = 0;
            try {
                // If the step parse fails, step stays 0 and wm stays "0". If only the meter parse
                // fails, the parsed step is kept while wm stays "0".
                step = Integer.parseInt(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalStep", ""));
                meter2 = Double.parseDouble(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalMeter", ""));
                wm = String.valueOf(meter2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SharedPreferences.Editor edt = getSharedPreferences("UserData", MODE_PRIVATE).edit();
            // Clearing "isQRCode" tells onBackPressed that the scanner is no longer on screen.
            edt.putString("isQRCode", "");
            edt.commit();
            Intent i = new Intent(getApplicationContext(), RPF_Rajkot_Train_Set_Attendance.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("DutyBeatsID", dutyBeatsId);
            i.putExtra("DutyBeatsName", dutyBeatsName);
            i.putExtra("StepWalking", step);
            i.putExtra("StepMeter", wm);
            i.putExtra("Phase", phase);
            i.putExtra("DutyBeatsMeters", dutyBeatsMeters);
            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
            // The phase is saved as "Phase2" as well as sent in the intent, so it is available
            // after this screen is gone.
            editor.putInt("Phase2", phase);
            editor.commit();
            startActivity(i);
        } else {
            if (result.toString().equals(scanExtra)) {
                step = 0;
                try {
                    step = Integer.parseInt(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalStep", ""));
                    meter2 = Double.parseDouble(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalMeter", ""));
                    wm = String.valueOf(meter2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SharedPreferences.Editor edt = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                edt.putString("isQRCode", "");
                edt.commit();
                Intent i = new Intent(getApplicationContext(), RPF_Rajkot_Train_Set_Attendance.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("DutyBeatsID", dutyBeatsId);
                i.putExtra("DutyBeatsName", dutyBeatsName);
                i.putExtra("StepWalking", step);
                i.putExtra("StepMeter", wm);
                i.putExtra("Phase", phase);
                i.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putInt("Phase2", phase);
                editor.commit();
                startActivity(i);
            } else {
                // The scanner replaced the layout through setContentView, so relaunching this
                // activity with CLEAR_TOP and finishing this instance brings the list back for
                // another attempt.
                TastyToast.makeText(RPF_Rajkot_Train_Patrolling.this, getString(R.string.wrong_plate), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                Intent i = new Intent(getApplicationContext(), RPF_Rajkot_Train_Patrolling.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        }
    }

    /**
     * Second tour step, on the total-count button. When hidden it moves on to
     * showCurrentPatrolTip.
     */
    void showTotalPatrolTip() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.btnTotalPatrolling, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u091c\u0915\u0947 \u0926\u093f\u0928 \u092e\u0947 \u0906\u092a\u0915\u0947 \u0915\u093f\u0924\u0928\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u092a\u0949\u0907\u0928\u094d\u091f \u0915\u0935\u0930 \u0915\u0930\u0928\u093e \u0939\u0947 \u0909\u0938\u0915\u093e \u0915\u0949\u0909\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(layoutParams);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView view) {
                showCurrentPatrolTip();
            }
        });
    }

    /**
     * First tour step, started from onCreate. It points at the user details block and, when
     * hidden, starts showTotalPatrolTip.
     */
    void showUserDetailTip() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.rlUserDetail, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u092a\u0915\u094b \u0906\u092a\u0915\u093e \u0928\u093e\u092e \u0926\u093f\u0916\u0947\u0917\u093e, \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0906\u092a\u0915\u094b \u0906\u091c \u0915\u0939\u093e \u0921\u094d\u092f\u0942\u091f\u0940 \u0926\u0940 \u0917\u092f\u0940 \u0939\u0948 \u0935\u094b \u0926\u093f\u0916\u0947\u0917\u093e, \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0906\u092a\u0915\u094b \u0906\u091c \u0915\u0939\u093e \u092a\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u093e \u0939\u0948 \u0935\u094b \u0926\u093f\u0916\u0947\u0917\u093e, \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0906\u092a\u0915\u094b \u0906\u091c \u0915\u094b\u0928\u0938\u0940 \u092e\u0948\u0928 \u092c\u0940\u091f \u092a\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u093e \u0939\u0948 \u0935\u094b \u0926\u093f\u0916\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(layoutParams);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView view) {
                showTotalPatrolTip();
            }
        });
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * super.onBackPressed runs first, then a new screen is started and this one finished. Which
     * screen opens depends on whether a QR scan is in progress.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent in;
        SharedPreferences preferences = getSharedPreferences("UserData", MODE_PRIVATE);
        // "True" is stored just before the scanner replaces the layout, so back during a scan
        // reopens this list screen instead of leaving for the dashboard.
        if (preferences.getString("isQRCode", "").toString().equals("True")) {
            in = new Intent(getApplicationContext(), RPF_Rajkot_Train_Patrolling.class);
        } else {
            in = new Intent(getApplicationContext(), RPF_Rajkot_DashboardActivity.class);
        }
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        finish();
    }

    /**
     * Stops step sampling, any running camera and the location client before the activity goes
     * away. The camera is stopped only if handleResult has not already cleared the scanner.
     */
    @Override
    protected void onDestroy() {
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_rajkot_train_patrolling);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.patrolling);
        // Must run after setContentView. Every listener below uses the views that bindViews looks
        // up.
        bindViews();
        category = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "");
        Intent intent = new Intent(this, RPF_Rajkot_StepCountingService.class);
        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                // position indexes routeIds, so that list must match the spinner's items one for
                // one.
                editor.putString("SelectedRouteID", routeIds.get(position));
                editor.commit();
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        // Steps come from raw accelerometer samples through the ShakeDetector rather than from a
        // dedicated step sensor.
        stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        stepDetector = new ShakeDetector();
        stepDetector.setListener(this);
        SharedPreferences preferences = getSharedPreferences("UserData", MODE_PRIVATE);
        // A stored "True" is reset to "False" here before the listener is registered again below.
        if (preferences.getString("SensorClose", "").equals("True")) {
            sensorManager.unregisterListener(this);
            SharedPreferences.Editor edtttt = getSharedPreferences("UserData", MODE_PRIVATE).edit();
            edtttt.putString("SensorClose", "False");
            edtttt.commit();
        }
        // SENSOR_DELAY_FASTEST gives the ShakeDetector as many samples as the device delivers.
        // onDestroy is the only place that unregisters the listener.
        sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_FASTEST);
        localDataStore = new RpfAssetDatabase(getApplicationContext());
        try {
            // An IOException is printed and swallowed, so the screen keeps working without the
            // local database being ready.
            localDataStore.prepareDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Starts the location settings prompt when GPS is off; its boolean result is not used
        // here.
        ensureLocationEnabled();
        SharedPreferences.Editor edtttt = getSharedPreferences("UserData", MODE_PRIVATE).edit();
        // Reset on every create so a scan started in an earlier instance does not send back to
        // this screen again.
        edtttt.putString("isQRCode", "");
        edtttt.commit();
        SharedPreferences preferences1 = getSharedPreferences("LoginData", MODE_PRIVATE);
        superUserId = preferences1.getString("SuperUserID", "").toString();
        officerNames = preferences1.getString("OfficerNames", "").toString();
        routeId = preferences1.getString("RouteID", "").toString();
        // 0 means nothing was stored, and it is raised to phase 1 so the attendance screen never
        // receives 0.
        phase = getSharedPreferences("UserData", MODE_PRIVATE).getInt("PhaseChange", 0);
        if (phase == 0) {
            phase = 1;
        }
        meterWalk = getSharedPreferences("PatrollingData", MODE_PRIVATE).getInt("MeterWalk", 0);
        String isStart = getSharedPreferences("UserData", MODE_PRIVATE).getString("isStart", "");
        psId = preferences1.getString("PSID", "");
        usernameView.setText(officerNames);
        categoryView.setText(preferences1.getString("Category", "").toString());
        policeStationView.setText(preferences1.getString("PSName", "").toString());
        routeView.setText(preferences1.getString("Route", "").toString());
        // Finishing the route asks for confirmation and then deletes the temporary scans, which
        // flips the direction and reloads. The yes handler is on the negative button and the no
        // handler on the positive one, so the handlers follow the labels, not the button roles.
        finishRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RPF_Rajkot_Train_Patrolling.this);
                builder.setTitle(getString(R.string.finishroutemsg));
                builder.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        boolean isConnected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
                        // Connectivity is checked here and again inside deleteIfOnline; each check
                        // shows the same toast when offline.
                        if (isConnected) {
                            deleteIfOnline(true);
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
                builder.show();
            }
        });
        // De-boarding asks for confirmation, then goes through stopIfOnline to stopPatrolling,
        // which returns to the dashboard on success. The button placement follows the same
        // yes-on-negative pattern as the finish-route dialog.
        deBoardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RPF_Rajkot_Train_Patrolling.this);
                builder.setTitle(getString(R.string.deboardmsg));
                builder.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        boolean isConnected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
                        if (isConnected) {
                            stopIfOnline(true);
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
                builder.show();
            }
        });

        // The route spinner is hidden; the route comes from "RouteID" in the login data.
        routeSpinner.setVisibility(View.GONE);
        // Runs before the click listener is attached, but the result arrives asynchronously, so
        // the list is filled only later.
        loadIfOnline(true);
        // Opens the attendance screen for the tapped beat. When pedometer patrolling is on, the
        // walked distance must first reach meterWalk. When QR patrolling with plates is on and the
        // row requires a scan, the camera opens first. Every other combination goes straight to
        // the attendance screen. Any exception, such as a position beyond the parallel lists, is
        // printed and the tap does nothing.
        societyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
                    int step = 0;
                    double meter2 = 0.0;
                    double totalmeter = 0.0;
                    String wm = "0";
                    if (isConnected) {
                        step = 0;
                        try {
                            // Reads the running totals saved by onShake. A missing value throws,
                            // and the catch leaves the walked distance at 0.0 and walkingMeter at
                            // "0.0".
                            step = Integer.parseInt(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalStep", ""));
                            meter2 = Double.parseDouble(getSharedPreferences("UserData", MODE_PRIVATE).getString("FinalMeter", ""));
                            wm = String.valueOf(meter2);
                            walkingMeter = String.valueOf(meter2);
                            totalmeter = meter2;
                        } catch (Exception e) {
                            totalmeter = 0.0;
                            walkingMeter = String.valueOf(totalmeter);
                            e.printStackTrace();
                        }
                        // "PedoMeterPatrolling" equal to "Yes" turns on the distance gate. Any
                        // other value skips to the ungated branch below.
                        boolean isPedo = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PedoMeterPatrolling", "").toString().equals("Yes");
                        if (isPedo) {
                            double totalMeter2 = meterWalk;
                            // For example, meterWalk 500 with 512.3 walked passes, while 320.5
                            // walked shows the dialog with 179.5 still needed.
                            if (totalMeter2 <= totalmeter) {
                                dutyBeatsId = dutyBeatsIds.get(position);
                                dutyBeatsName = dutyBeatsNames.get(position);
                                dutyBeatsMeters = meters.get(position);
                                // With "QRCodePatrolling" set to "Yes", a scan may be needed
                                // before attendance, depending on the plate type and on the row.
                                boolean isQRCode = getSharedPreferences("LoginData", MODE_PRIVATE).getString("QRCodePatrolling", "").toString().equals("Yes");
                                if (isQRCode) {
                                    // Scanning applies only when "PlatsType" is exactly "With
                                    // Plate".
                                    boolean isPaltType = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PlatsType", "").toString().equals("With Plate");
                                    if (isPaltType) {
                                        // The row's ScanQRCodeStatus decides whether this beat
                                        // requires a scan. Any value other than "Yes" opens
                                        // attendance directly.
                                        boolean isQRCodePlate = scanQrCodeStatuses.get(position).equals("Yes");
                                        if (isQRCodePlate) {
                                            boolean isStatus = statuses.get(position).equals("Yes");
                                            if (isStatus) {
                                                scanStatus = "Yes";
                                            } else {
                                                scanStatus = "No";
                                            }
                                            scanDutyBeatsId = dutyBeatsIds.get(position);
                                            scanExtra = scanExtras.get(position);

                                            // Must be stored before the scanner takes over the
                                            // screen, so that back during the scan reopens this
                                            // list.
                                            SharedPreferences.Editor edt = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                            edt.putString("isQRCode", "True");
                                            edt.commit();
                                            // the scanner replaces the screen; the result arrives in m()
                                            qrScannerView = new ZXingScannerView(RPF_Rajkot_Train_Patrolling.this);
                                            setContentView(qrScannerView);
                                            if (qrScannerView == null) {
                                                qrScannerView = new ZXingScannerView(RPF_Rajkot_Train_Patrolling.this);
                                                setContentView(qrScannerView);
                                            }
                                            qrScannerView.setResultHandler(RPF_Rajkot_Train_Patrolling.this);
                                            // The result is delivered to handleResult through
                                            // setResultHandler, which is why that handler is set
                                            // before the camera starts.
                                            qrScannerView.startCamera(scanRequestCode);
                                            // Returns so no attendance screen opens until a
                                            // matching code is scanned.
                                            return;
                                        } else {
                                            // Same extras as every other path to the attendance
                                            // screen: beat id, name and meters, step count, walked
                                            // distance as text, and phase.
                                            Intent i = new Intent(getApplicationContext(), RPF_Rajkot_Train_Set_Attendance.class);
                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            i.putExtra("DutyBeatsID", dutyBeatsId);
                                            i.putExtra("DutyBeatsName", dutyBeatsName);
                                            i.putExtra("StepWalking", step);
                                            i.putExtra("StepMeter", wm);
                                            i.putExtra("Phase", phase);
                                            i.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                                            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                            editor.putInt("Phase2", phase);
                                            editor.commit();
                                            startActivity(i);
                                        }
                                    } else {
                                        Intent i = new Intent(getApplicationContext(), RPF_Rajkot_Train_Set_Attendance.class);
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        i.putExtra("DutyBeatsID", dutyBeatsId);
                                        i.putExtra("DutyBeatsName", dutyBeatsName);
                                        i.putExtra("StepWalking", step);
                                        i.putExtra("StepMeter", wm);
                                        i.putExtra("Phase", phase);
                                        i.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                                        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        editor.putInt("Phase2", phase);
                                        editor.commit();
                                        startActivity(i);
                                    }
                                } else {
                                    Intent i = new Intent(getApplicationContext(), RPF_Rajkot_Train_Set_Attendance.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    i.putExtra("DutyBeatsID", dutyBeatsId);
                                    i.putExtra("DutyBeatsName", dutyBeatsName);
                                    i.putExtra("StepWalking", step);
                                    i.putExtra("StepMeter", wm);
                                    i.putExtra("Phase", phase);
                                    i.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                    editor.putInt("Phase2", phase);
                                    editor.commit();
                                    startActivity(i);
                                }
                            } else {
                                // The beat fields are not updated on this path, so the previous
                                // selection stays in place while the dialog explains the
                                // shortfall.
                                showNeedMeterDialog(totalMeter2, totalmeter);
                            }
                        } else {
                            // With the pedometer gate off, the same QR and plate decisions follow
                            // without any distance check.
                            dutyBeatsId = dutyBeatsIds.get(position);
                            dutyBeatsName = dutyBeatsNames.get(position);
                            dutyBeatsMeters = meters.get(position);
                            boolean isQRCode = getSharedPreferences("LoginData", MODE_PRIVATE).getString("QRCodePatrolling", "").toString().equals("Yes");
                            if (isQRCode) {
                                String platsType = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PlatsType", "");
                                boolean isPaltType = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PlatsType", "").toString().equals("With Plate");
                                if (isPaltType) {
                                    boolean isQRCodePlate = scanQrCodeStatuses.get(position).equals("Yes");
                                    if (isQRCodePlate) {

                                        boolean isStatus = statuses.get(position).equals("Yes");
                                        if (isStatus) {
                                            scanStatus = "Yes";
                                        } else {
                                            scanStatus = "No";
                                        }
                                        scanDutyBeatsId = dutyBeatsIds.get(position);
                                        scanExtra = scanExtras.get(position);

                                        SharedPreferences.Editor edt = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        edt.putString("isQRCode", "True");
                                        edt.commit();
                                        qrScannerView = new ZXingScannerView(RPF_Rajkot_Train_Patrolling.this);
                                        setContentView(qrScannerView);
                                        if (qrScannerView == null) {
                                            qrScannerView = new ZXingScannerView(RPF_Rajkot_Train_Patrolling.this);
                                            setContentView(qrScannerView);
                                        }
                                        qrScannerView.setResultHandler(RPF_Rajkot_Train_Patrolling.this);
                                        qrScannerView.startCamera(scanRequestCode);
                                        return;
                                    } else {
                                        Intent i = new Intent(getApplicationContext(), RPF_Rajkot_Train_Set_Attendance.class);
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        i.putExtra("DutyBeatsID", dutyBeatsId);
                                        i.putExtra("DutyBeatsName", dutyBeatsName);
                                        i.putExtra("StepWalking", step);
                                        i.putExtra("StepMeter", wm);
                                        i.putExtra("Phase", phase);
                                        i.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                                        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        editor.putInt("Phase2", phase);
                                        editor.commit();
                                        startActivity(i);
                                    }
                                } else {
                                    Intent i = new Intent(getApplicationContext(), RPF_Rajkot_Train_Set_Attendance.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    i.putExtra("DutyBeatsID", dutyBeatsId);
                                    i.putExtra("DutyBeatsName", dutyBeatsName);
                                    i.putExtra("StepWalking", step);
                                    i.putExtra("StepMeter", wm);
                                    i.putExtra("Phase", phase);
                                    i.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                    editor.putInt("Phase2", phase);
                                    editor.commit();
                                    startActivity(i);
                                }
                            } else {
                                Intent i = new Intent(getApplicationContext(), RPF_Rajkot_Train_Set_Attendance.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.putExtra("DutyBeatsID", dutyBeatsId);
                                i.putExtra("DutyBeatsName", dutyBeatsName);
                                i.putExtra("StepWalking", step);
                                i.putExtra("StepMeter", wm);
                                i.putExtra("Phase", phase);
                                i.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                editor.putInt("Phase2", phase);
                                editor.commit();
                                startActivity(i);
                            }
                        }
                    } else {
                        // Offline taps only show the network toast; the stored step totals are not
                        // read.
                        TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The tour runs on each create until its last tip has been dismissed once.
        if (!getSharedPreferences("UserData", MODE_PRIVATE).getString("SVTrainPatrolling", "").equals("True")) {
            showUserDetailTip();
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * The toolbar up arrow runs the same back logic, including the scanner check.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int pos = item.getItemId();

        switch (pos) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    /**
     * Forwards the timestamp and the three axis values of each accelerometer event to the
     * ShakeDetector, which calls onShake when it detects a step.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            stepDetector.addSample(event.timestamp, event.values[0], event.values[1], event.values[2]);

        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView view) {

    }

    /**
     * Looks up the screen's views from the main layout. It must run after setContentView, and the
     * lookups would find nothing once the scanner has replaced the layout.
     */
    public void bindViews() {
        usernameView = (TextView) findViewById(R.id.txtUsername);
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

    @Override
    public void onShowcaseViewDidHide(ShowcaseView view) {

    }

    // Returns true when GPS is off and the location settings prompt was started.
    public boolean ensureLocationEnabled() {
        try {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Only the GPS provider is checked. When it is off, the settings client is set up and
            // true is returned; an exception from the check falls through and returns false.
            if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                setupLocationSettings();
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Called once the GoogleApiClient connects. It builds the 10 s and 5 s location request and
     * asks for fused location updates on this client.
     */
    @Override
    public void onConnected(Bundle bundle) {
        try {
            LocationRequest mLocationRequest = createLocationRequest();
            // If neither fine nor coarse location permission is granted, it returns without
            // requesting updates; having either one is enough to continue.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, (com.google.android.gms.location.LocationListener) this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
