/*
 * Shows the patrol points assigned to the logged-in officer for the current route and hands the
 * chosen point to the attendance screen, sometimes only after its QR plate is scanned. onCreate
 * reads the officer's identifiers from the "LoginData" preferences and fills the header. It then
 * loads the points from the server into five parallel lists, which the list view and its click
 * handler read by position. Clicking a point either opens RPF_Mumbai_Platform_Set_Attendance at
 * once or swaps the screen for a ZXing scanner, and handleResult checks the scanned text against
 * the chosen point. Finishing a route deletes the server's temporary start and end points and
 * reloads the list; ending patrolling posts a STOP status and returns to the dashboard. A
 * "UserData" flag, isQRCode, marks a scan in progress so that back navigation returns to the list,
 * and a three-step tutorial runs until it has been seen once.
 */
package com.example.sm4.rpf_new.RPFMumbai;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFMumbai.adapter.PlatformListAdapter;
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

import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * This activity is also the Google API connection callback, the scanner's result handler and a
 * tutorial listener. Of the interface methods it implements, only onConnected and handleResult
 * have bodies; the location, suspension and showcase callbacks are empty.
 */
public class RPF_Mumbai_Platform_Patrolling extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, LocationListener, ZXingScannerView.ResultHandler,
        OnShowcaseEventListener {
    Toolbar toolbar;

    // ui
    TextView usernameText;
    TextView categoryText;
    TextView policeStationText;
    TextView routeText;
    /**
     * Shows the point names, and its rows line up by position with the five parallel lists below,
     * so a row index is valid for all of them.
     */
    ListView societyList;

    /**
     * Becomes visible only when the server reports that no points remain for the route, and is
     * hidden whenever points come back.
     */
    Button finishRouteButton;
    /**
     * Its selection replaces routeId with the entry of routeIds at the same position and reloads
     * the points.
     */
    Spinner routeSpinner;

    /**
     * Holds whichever tutorial step was built last; each step of the chain overwrites it.
     */
    ShowcaseView showcaseView;

    // patrol state
    String psId = "";
    /**
     * superUserId and psId come from "LoginData" in onCreate and identify the officer and station
     * in every server call.
     */
    String superUserId = "";
    /**
     * Sent to the points query; onCreate reads the "Category" preference into it last, so that
     * value is the one in use.
     */
    String category = "";
    /**
     * Starts as the "RouteID" preference and is replaced when a route is picked in the spinner.
     */
    String routeId = "";
    /**
     * stepMeter and stepWalking are forwarded in the attendance intent. Nothing in this class
     * changes them, so they go out as "" and 0.
     */
    String stepMeter = "";
    /**
     * The dutyBeats fields and scanExtra hold the row clicked last. handleResult relies on them to
     * check the scanned text and fill the intent after the scanner has replaced the list.
     */
    String dutyBeatsId = "";
    String dutyBeatsName = "";
    String dutyBeatsMeters = "";

    /**
     * Maps spinner positions to route ids; the spinner listener indexes it directly, so it needs
     * an entry for every spinner position.
     */
    ArrayList<String> routeIds = new ArrayList<String>();
    /**
     * Filled row by row in loadDutyBeats: an id, a name, a meter value, a scan status and a scan
     * extra per point, always appended together so that index i describes the same point in each
     * list.
     */
    ArrayList<String> dutyBeatIds = new ArrayList<String>();
    ArrayList<String> dutyBeatsNames = new ArrayList<String>();
    ArrayList<String> meterList = new ArrayList<String>();
    /**
     * A value of "Yes" marks a point whose plate must be scanned before attendance, when the
     * officer's QR settings also call for it.
     */
    ArrayList<String> scanQrStatuses = new ArrayList<String>();
    /**
     * A second text that handleResult accepts for a point besides its name.
     */
    ArrayList<String> scanExtras = new ArrayList<String>();

    /**
     * Recreated by each server call and dismissed in its callback; it is not cancellable, so the
     * user cannot act while a request is running.
     */
    KProgressHUD progressHud;
    /**
     * Passed to startCamera. Nothing here assigns it, so it keeps the int default of 0.
     */
    private static int scanRequestCode;
    /**
     * Non-null only while the scanner is on screen. onResume and onPause use that to restart and
     * stop the camera, and handleResult sets it back to null.
     */
    private ZXingScannerView scannerView;
    String scanExtra = "";

    /**
     * Used as the Activity for startResolutionForResult inside the location-settings callback,
     * where this refers to the anonymous callback.
     */
    final Context context = this;

    int stepWalking = 0;

    /**
     * Asks the server to delete this officer's temporary start and end patrol points, keyed by
     * superUserId. On success it reloads the points, so the list and the finish button match the
     * server again.
     */
    private void deletePatrolling() {
        try {
            progressHud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait...")
                    .setCancellable(false);
            progressHud.show();

            RPFMumbaiApiFactory.createApiInterface().DeleteTempStartEndPointPatrolling(superUserId, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // Retrofit hands back Gson's map, whose toString has the form
                        // "{key=value}". Success is recognised only by an exact match of that
                        // text, and any other message counts as not deleted.
                        if (o.toString().equals("{ResponseMessage=Successfully Deleted}")) {
                            TastyToast.makeText(RPF_Mumbai_Platform_Patrolling.this, getString(R.string.deleted), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                            progressHud.dismiss();
                            // The reload builds and shows its own progress dialog, so this one is
                            // dismissed first and the return skips the second dismiss below.
                            loadDutyBeatsIfConnected(true);
                            return;
                        } else {
                            TastyToast.makeText(RPF_Mumbai_Platform_Patrolling.this, getString(R.string.notdeleted), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                            progressHud.dismiss();
                        }
                        progressHud.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A network or HTTP failure only closes the dialog; no message is shown for
                    // this call.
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
     * Fetches the points for superUserId, routeId and category and rebuilds the list. The response
     * also decides whether the finish-route button appears: it appears for "Data Not Found" and is
     * hidden when rows arrive.
     */
    private void loadDutyBeats() {
        try {
            progressHud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait...")
                    .setCancellable(false);
            progressHud.show();

            // Clearing all five lists together before the call keeps them the same length. If the
            // call fails, the lists and the list view stay empty.
            dutyBeatIds.clear();
            dutyBeatsNames.clear();
            meterList.clear();
            scanQrStatuses.clear();
            scanExtras.clear();
            // An adapter over the just-cleared lists removes the old rows from the screen while
            // the request is pending.
            societyList.setAdapter(new PlatformListAdapter(RPF_Mumbai_Platform_Patrolling.this, dutyBeatIds, dutyBeatsNames));
            RPFMumbaiApiFactory.createApiInterface().GetCurrentDutyBeats_New(superUserId, routeId, "", category, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // "Data Not Found" means no points remain on the route, which is the one
                        // case where finishing the route is offered.
                        if (o.toString().equals("{ResponseMessage=Data Not Found}")) {
                            finishRouteButton.setVisibility(View.VISIBLE);
                            TastyToast.makeText(RPF_Mumbai_Platform_Patrolling.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        } else {
                            finishRouteButton.setVisibility(View.GONE);
                            // The body is a map whose "Table" entry holds one map per point. A
                            // missing or differently shaped entry throws here, and the catch only
                            // closes the dialog, leaving the list empty.
                            List<LinkedTreeMap<String, Object>> list = (List<LinkedTreeMap<String, Object>>) ((LinkedTreeMap<String, Object>) o).get("Table");
                            for (int i = 0; i < list.size(); i++) {
                                LinkedTreeMap<String, Object> object = list.get(i);
                                // Gson reads JSON numbers as Double, so an id of 12 prints as
                                // "12.0"; splitting on the dot and keeping the first piece gives
                                // "12".
                                dutyBeatIds.add(String.valueOf(object.get("DutyBeatsID")).split("\\.")[0].toString());
                                // String.valueOf turns a missing key into the text "null" instead
                                // of failing, so every list still gains exactly one entry for the
                                // row.
                                dutyBeatsNames.add(String.valueOf(object.get("DutyBeatsName")));
                                meterList.add(String.valueOf(object.get("Meters")));
                                scanQrStatuses.add(String.valueOf(object.get("ScanQRCodeStatus")));
                                scanExtras.add(String.valueOf(object.get("ScanExtra")));
                            }
                            // A fresh adapter over the filled lists; the rows appear only at this
                            // point.
                            societyList.setAdapter(new PlatformListAdapter(RPF_Mumbai_Platform_Patrolling.this, dutyBeatIds, dutyBeatsNames));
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
                    // Unlike the delete and stop calls, a failure here tells the user about the
                    // network.
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Posts a STOP status for this officer, station and route. On success it records in "UserData"
     * that patrolling is no longer started and returns to the dashboard.
     */
    private void stopPatrolling() {
        try {
            progressHud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait...")
                    .setCancellable(false);
            progressHud.show();

            RPFMumbaiApiFactory.createApiInterface().Set_Patrolling_Status(superUserId, psId, "STOP", routeId, "", new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // Same exact-text check as deletePatrolling; only "Successfully Inserted"
                        // counts as done, and anything else shows the not-stopped message and
                        // stays here.
                        if (o.toString().equals("{ResponseMessage=Successfully Inserted}")) {
                            SharedPreferences sharedPreferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // The flag is stored as the string "False", not a boolean, so its
                            // readers have to compare strings.
                            editor.putString("isStart", "False");
                            editor.commit();
                            Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_DashboardActivity.class);
                            // With CLEAR_TOP, if the dashboard is already in the back stack, every
                            // activity above it, this one included, is removed.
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

    private GoogleApiClient googleApiClient;

    /**
     * Used by onConnected for fused updates: roughly every 10 s (10000 ms), never faster than
     * every 5 s (5000 ms), at high accuracy.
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
     * Returns true when the GPS provider is off and the settings check has been started. It
     * returns false when GPS is already on or when the check throws.
     */
    public boolean ensureGpsEnabled() {
        try {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                requestLocationSettings();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Connects a Google API client once and asks Play services whether the current location
     * settings can serve a high-accuracy request. If the user can change them, the system dialog
     * is shown. A second call does nothing, because googleApiClient is no longer null.
     */
    private void requestLocationSettings() {
        try {
            if (googleApiClient == null) {
                GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
                builder.addApi(LocationServices.API);
                // Once connected, this activity's onConnected starts the location updates.
                builder.addConnectionCallbacks(RPF_Mumbai_Platform_Patrolling.this);
                builder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {

                    }
                });

                googleApiClient = builder.build();
                googleApiClient.connect();

                // A separate request used only for the settings check: a 30 s interval (30 * 1000
                // ms) with a 5 s fastest interval.
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(30 * 1000);
                locationRequest.setFastestInterval(5 * 1000);
                LocationSettingsRequest.Builder builder2 = new LocationSettingsRequest.Builder();
                builder2.addLocationRequest(locationRequest);
                // Marks location as required for the dialog, which changes how the system dialog
                // is worded.
                builder2.setAlwaysShow(true);

                PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder2.build());
                result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(@NonNull LocationSettingsResult result) {
                        Status status = result.getStatus();

                        switch (status.getStatusCode()) {
                            // Only RESOLUTION_REQUIRED is acted on; settings that are already
                            // satisfied, or that cannot be changed, end here without any message.
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    // Shows the system dialog for turning location on; the user's
                                    // answer comes back to the activity under request code 1.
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

    @Override
    public void onConnected(Bundle bundle) {
        try {
            LocationRequest mLocationRequest = createLocationRequest();
            // Both permissions must be missing to return early; holding either one is enough to go
            // on.
            if (ContextCompat.checkSelfPermission(this, String.valueOf(Manifest.permission.ACCESS_FINE_LOCATION)) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, String.valueOf(Manifest.permission.ACCESS_COARSE_LOCATION)) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest,
                    (com.google.android.gms.location.LocationListener) this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs deletePatrolling only when there is an active network that is both available and
     * connected; otherwise it shows the network error and sends nothing.
     */
    void deletePatrollingIfConnected(boolean showDialog) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            deletePatrolling();
        } else {
            TastyToast.makeText(getApplicationContext(),
                    getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Same connectivity gate as the delete helper, in front of loadDutyBeats. It is used by
     * onCreate, by the route spinner and after a successful delete.
     */
    void loadDutyBeatsIfConnected(boolean showDialog) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            loadDutyBeats();
        } else {
            TastyToast.makeText(getApplicationContext(),
                    getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }


    /**
     * Same connectivity gate in front of stopPatrolling, but it reports the missing network with a
     * plain Toast.
     */
    void stopPatrollingIfConnected(boolean showDialog) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            stopPatrolling();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Must run after setContentView, since findViewById searches the current layout. Once the
     * scanner replaces the content view, these fields still point at the old, detached views.
     */
    void bindViews() {
        usernameText = (TextView) findViewById(R.id.txtUsername);
        categoryText = (TextView) findViewById(R.id.txtCategory);
        policeStationText = (TextView) findViewById(R.id.txtPoliceStation);
        routeText = (TextView) findViewById(R.id.txtRoute);
        societyList = (ListView) findViewById(R.id.lstSociety);
        finishRouteButton = (Button) findViewById(R.id.btnFinishRoute);
        routeSpinner = (Spinner) findViewById(R.id.sprRoute);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mumbai_platform_patrolling);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.patrolling);
        bindViews();

        // Header texts and identifiers come from "LoginData"; a missing key gives an empty string,
        // which is then sent to the server as is.
        SharedPreferences sharedPreferences = getSharedPreferences("LoginData", Context.MODE_PRIVATE);
        usernameText.setText(sharedPreferences.getString("OfficerNames", "").toString());
        categoryText.setText(sharedPreferences.getString("Category", "").toString());
        policeStationText.setText(sharedPreferences.getString("PSName", "").toString());
        routeText.setText(sharedPreferences.getString("Route", "").toString());
        psId = sharedPreferences.getString("PSID", "");
        routeId = sharedPreferences.getString("RouteID", "");
        superUserId = sharedPreferences.getString("SuperUserID", "");
        category = sharedPreferences.getString("CategoryID", "");
        category = sharedPreferences.getString("Category", "");

        sharedPreferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Cleared on every creation so that a freshly shown list is not treated by onBackPressed
        // as a scan in progress.
        editor.putString("isQRCode", "");
        editor.commit();

        // Skip opens the skipped-points screen and finishes this one, so back navigation does not
        // return here.
        findViewById(R.id.btnSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_View_Skip_Point.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Called for its side effect: if GPS is off, it starts the settings check and the location
        // client. The returned flag is not used.
        ensureGpsEnabled();

        societyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembers the clicked row so that handleResult can still use it after the
                // scanner has replaced the list.
                dutyBeatsId = dutyBeatIds.get(position);
                dutyBeatsName = dutyBeatsNames.get(position);
                scanExtra = scanExtras.get(position);
                dutyBeatsMeters = meterList.get(position);
                Intent intent;
                // Scanning is required only when all three hold: the officer's "QRCodePatrolling"
                // is "Yes", the "PlatsType" is "With Plate", and this point's status is "Yes".
                // Every other combination goes straight to attendance.
                if (getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("QRCodePatrolling", "").toString().equals("Yes")) {
                    if (getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("PlatsType", "").toString().equals("With Plate")) {
                        if (scanQrStatuses.get(position).equals("Yes")) {
                            // the point's plate has to be scanned first; the result arrives in handleResult
                            SharedPreferences sharedPreferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("isQRCode", "True");
                            editor.commit();
                            // Replacing the content view hides the whole list layout. The activity
                            // never comes back to that layout, because every branch of
                            // handleResult starts a new activity and finishes this one.
                            scannerView = new ZXingScannerView(RPF_Mumbai_Platform_Patrolling.this);
                            setContentView(scannerView);
                            if (scannerView == null) {
                                scannerView = new ZXingScannerView(RPF_Mumbai_Platform_Patrolling.this);
                                setContentView(scannerView);
                            }
                            scannerView.setResultHandler(RPF_Mumbai_Platform_Patrolling.this);
                            // The return skips the intent code below, since no target screen is
                            // chosen until the scan is checked.
                            scannerView.startCamera(scanRequestCode);
                            return;
                        } else {
                            dutyBeatsId = dutyBeatIds.get(position);
                            dutyBeatsName = dutyBeatsNames.get(position);
                            scanExtra = scanExtras.get(position);
                            dutyBeatsMeters = meterList.get(position);
                            intent = new Intent(getApplicationContext(), RPF_Mumbai_Platform_Set_Attendance.class);
                        }
                    } else {
                        dutyBeatsId = dutyBeatIds.get(position);
                        dutyBeatsName = dutyBeatsNames.get(position);
                        scanExtra = scanExtras.get(position);
                        dutyBeatsMeters = meterList.get(position);
                        intent = new Intent(getApplicationContext(), RPF_Mumbai_Platform_Set_Attendance.class);
                    }

                } else {
                    dutyBeatsId = dutyBeatIds.get(position);
                    dutyBeatsName = dutyBeatsNames.get(position);
                    scanExtra = scanExtras.get(position);
                    dutyBeatsMeters = meterList.get(position);
                    intent = new Intent(getApplicationContext(), RPF_Mumbai_Platform_Set_Attendance.class);
                }

                // Extras read by the attendance screen: the chosen point, its meters and the step
                // values, with an empty status.
                intent.putExtra("DutyBeatsID", dutyBeatsId);
                intent.putExtra("DutyBeats", dutyBeatsName);
                intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                intent.putExtra("StepMeter", stepMeter);
                intent.putExtra("StepWalking", stepWalking);
                intent.putExtra("Status", "");
                // CLEAR_TOP followed by finish removes this list, so the attendance screen takes
                // its place rather than stacking on it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // The finish-route button asks for confirmation and then deletes the temporary points,
        // which reloads the list.
        finishRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RPF_Mumbai_Platform_Patrolling.this);
                builder.setTitle(getString(R.string.finishroutemsg));
                // The confirming label is bound to the negative button; choosing it runs the
                // delete, and the other button only closes the dialog.
                builder.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConnectivityManager connectivityManager =
                                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                        // Connectivity is checked here and again inside
                        // deletePatrollingIfConnected; failing either check shows the same network
                        // message.
                        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                            deletePatrollingIfConnected(true);
                        } else {
                            TastyToast.makeText(getApplicationContext(),
                                    getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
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

        // End patrolling asks for confirmation and then posts the STOP status. On success, the
        // user lands on the dashboard.
        findViewById(R.id.btnEndPatrolling).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RPF_Mumbai_Platform_Patrolling.this);
                builder.setTitle(getString(R.string.deboardmsg));
                builder.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConnectivityManager connectivityManager =
                                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                            stopPatrollingIfConnected(true);
                        } else {
                            TastyToast.makeText(getApplicationContext(),
                                    getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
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

        // First load, using the route id read from preferences.
        loadDutyBeatsIfConnected(true);

        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                routeId = routeIds.get(position);
                loadDutyBeatsIfConnected(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The tutorial repeats until its last step sets "SVPlatformPatrolling" to "True". Leaving
        // partway through the chain leaves the flag unset, so it starts again next time.
        if (!getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("SVPlatformPatrolling", "").equals("True")) {
            showUserDetailTutorial();
        }
    }

    /**
     * First of three chained steps. Each step's DidHide builds the next one: user details, then
     * the point list, then the end-patrolling button.
     */
    void showUserDetailTutorial() {
        // Places the tutorial's end button at the bottom right of the overlay.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.linUserDetail, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("यहाँ पे आपको आपका नाम दिखेगा, उसके बाद आपको आज कहा ड्यूटी दी गयी है वो दिखेगा, उसके बाद आपको आज कहा पे पेट्रोलिंग करना है वो दिखेगा, उसके बाद आपको आज कोनसी मैन बीट पे पेट्रोलिंग करना है वो दिखेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        // Uses the app's own layout for the button that closes each step.
        builder.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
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
                // Hiding this step starts the step that highlights the point list.
                showSocietyTutorial();
            }
        });
    }

    /**
     * Second step; it highlights the list of points and chains to the end-patrolling step.
     */
    void showSocietyTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.lstSociety, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("यहाँ पे आपको कोनसे पॉइन्ट पे पेट्रोलिंग करना हे वो पॉइन्ट दिखेंगे आपको उस पॉइन्ट पे जा के वो पॉइन्ट पे क्लिक करना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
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
                showPatrollingTutorial();
            }
        });
    }

    /**
     * Last step; it highlights the end-patrolling button and is the only step that records the
     * tutorial as seen.
     */
    void showPatrollingTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.btnEndPatrolling, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("यदि आपकी आजकी पेट्रोलिंग \u0959तम हो गयी हो तो इस्पे क्लिक करना रहेगा, इस्पे क्लिक करोगे तो एक पॉपअप आएगा उसमे आपको यस करना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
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
                SharedPreferences sharedPreferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Written only here, so the tutorial counts as seen only after all three steps
                // have been closed.
                editor.putString("SVPlatformPatrolling", "True");
                editor.commit();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent;

        SharedPreferences sharedPreferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("isQRCode", "");
        if (result.toString().equals("True")) {
            // Restarting this activity brings the list back after the scanner replaced it, and
            // onCreate clears the flag again.
            intent = new Intent(this, RPF_Mumbai_Platform_Patrolling.class);
        } else {
            intent = new Intent(this, RPF_Mumbai_DashboardActivity.class);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow behaves exactly like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);


    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    protected void onResume() {
        // If the scanner is on screen, the camera and result handler are set up again when the
        // activity returns to the foreground.
        super.onResume();
        if (scannerView != null) {
            scannerView.setResultHandler(this);
            scannerView.startCamera(scanRequestCode);
        }
    }

    @Override
    protected void onPause() {
        // Releases the camera when leaving the foreground; a null scanner means no scan is running
        // and there is nothing to stop.
        super.onPause();
        if (scannerView != null) {
            scannerView.stopCamera();
        }
    }

    @Override
    protected void onDestroy() {
        // The client exists only if requestLocationSettings ran, which happens only when GPS was
        // off at creation.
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

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void handleResult(Result barcodeResult) {
        String result = barcodeResult.getText();
        scannerView.stopCamera();
        scannerView = null;
        Intent intent;

        // The plate is accepted when its text equals the clicked point's name or that point's
        // ScanExtra. For example, a point named "PF 1 North" accepts a scan of "PF 1 North"; any
        // text matching neither value is rejected.
        if (result.toString().equals(dutyBeatsName)) {
            SharedPreferences sharedPreferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The scan is over, so the in-progress flag is cleared before leaving for attendance.
            editor.putString("isQRCode", "");
            editor.commit();
            intent = new Intent(getApplicationContext(), RPF_Mumbai_Platform_Set_Attendance.class);
        } else if (result.toString().equals(scanExtra)) {
            SharedPreferences sharedPreferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("isQRCode", "");
            editor.commit();
            intent = new Intent(getApplicationContext(), RPF_Mumbai_Platform_Set_Attendance.class);
        } else {
            // Wrong plate: after the error message, the list is restarted so the user can pick
            // again; onCreate clears the still-set scan flag.
            TastyToast.makeText(this, getString(R.string.wrong_plate), TastyToast.LENGTH_LONG, TastyToast.ERROR);
            intent = new Intent(getApplicationContext(), RPF_Mumbai_Platform_Patrolling.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        // Same extras as the direct path in the click handler, taken from the row remembered
        // before scanning.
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
}
