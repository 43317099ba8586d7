/*
 * Drives the dashboard home screen from which the duty features are opened. onCreate binds the
 * tiles, asks for GPS through the location settings check, reads cached login data and shows or
 * hides the admin tiles by designation. It then starts three asynchronous checks: an update
 * checker, a route lookup on the server and a scrape of the version page. The route lookup sets
 * dutyStatus, routeStatus and latLongStatus and rewrites the LoginData and UserData preferences;
 * each tile's click handler gates navigation on those fields and on the cached duty Type and
 * isStart values. Screens inside the app are opened with FLAG_ACTIVITY_CLEAR_TOP and this activity
 * finishes, and on first run a chain of eleven showcase overlays walks the tiles until SVDashboard
 * is stored as True.
 */
package com.example.sm4.rpf_new.RPFMumbai;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.example.library.banner.BannerLayout;
import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFMumbai.adapter.ImageGridAdapter;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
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

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Besides being the dashboard, the class is the connection callback for the location client, an
 * android.location LocationListener whose callbacks are all empty, and the activity-wide showcase
 * listener that every showcase builder registers.
 */
public class RPF_Mumbai_DashboardActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, LocationListener, OnShowcaseEventListener {

    /**
     * Tile containers assigned in bindViews; infoLayout is the pop-up panel that aboutLayout
     * toggles and that several tiles fade out before navigating.
     */
    LinearLayout patrollingLayout, changeRouteLayout, notificationLayout, tutorialLayout, infoLayout;
    /**
     * Database helper whose createDatabase runs once in onCreate; an IOException there is only
     * logged, so the screen still opens.
     */
    RpfDatabaseHelper pedometer;
    /**
     * Cached SuperUserID from LoginData, read once in onCreate and sent to the route check and
     * duty reset calls and appended to the monthly report link; it is an empty string when no
     * login is stored.
     */
    String superUserId;
    /**
     * Kept so the settings callback, where this refers to the anonymous ResultCallback, can still
     * hand the activity to startResolutionForResult.
     */
    final Context activityContext = this;
    /**
     * One HUD field is shared by the route check, duty reset and logout calls; each call replaces
     * it and their callbacks dismiss whatever instance the field holds at the moment they run.
     */
    KProgressHUD progressHud;
    /**
     * Filled by resetDutyBeats from the server text when the reply asks for a route to be set.
     */
    String pendingRoute;
    RelativeLayout aboutLayout;
    TextView englishButton, hindiButton;
    Toolbar toolbar;
    BannerLayout bannerLayout;
    /**
     * Installed versionName, written on the background thread of VersionCheckTask and compared in
     * its onPostExecute; it stays null if the package lookup fails.
     */
    String appVersion;
    /**
     * Created lazily by requestLocationSettings, so the client is built, connected and used for
     * the settings check at most once per activity instance; onDestroy disconnects it.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Rebuilt with request code 133, the RPF_Mumbai_AlarmReceiver component and
     * FLAG_UPDATE_CURRENT each time it is needed, so AlarmManager.cancel matches an alarm
     * registered with an equal PendingIntent.
     */
    private PendingIntent alarmIntent;
    /**
     * Holds the most recently built overlay; each step of the showcase chain overwrites it.
     */
    ShowcaseView showcase;
    /**
     * Only ever set here to false, when unregisterReceiver throws in the start-patrolling dialog.
     */
    boolean receiverRegistered;
    /**
     * Raw extras from the step broadcast, stored and logged by UpdateStepCount.
     */
    String countedStep, detectedStep;
    /**
     * Holds the update checker's isUpdateRequired result; true also means promptUpdate has already
     * been called.
     */
    public boolean locationChecked = false;

    /**
     * Helper whose clearUniqueRepeat runs when the route check reports that no route is set.
     */
    ScanDatabaseHelper stepCounterHelper;


    /**
     * Banner URLs handed to ImageGridAdapter; filled by splitting the cached "~"-joined
     * BannerImage value, and each fill appends to the list rather than replacing it.
     */
    ArrayList<String> bannerImages = new ArrayList<>();

    /**
     * Mirrors UserData isStart, where "True" means patrolling has begun; the patrolling and finish
     * handlers re-read the preference before testing it, while the map tile uses this field as
     * last loaded.
     */
    String startStatus = "False";

    /**
     * Receives step broadcasts and passes each intent on; the start-patrolling dialog unregisters
     * it before moving to route selection.
     */
    private BroadcastReceiver stepReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            UpdateStepCount(intent);
        }

    };


    /**
     * Request used for the actual location updates once the client connects: a ten second
     * interval, updates no faster than every five seconds, and high accuracy priority. A setup
     * error is logged and the request is returned with whatever values were applied before it.
     */
    private com.google.android.gms.location.LocationRequest buildLocationRequest() {

        com.google.android.gms.location.LocationRequest locationRequest =
                new com.google.android.gms.location.LocationRequest();
        try {
            locationRequest.setInterval(10000);
            locationRequest.setFastestInterval(5000);
            locationRequest.setPriority(com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locationRequest;
    }

    /**
     * Does its work only while googleApiClient is null, so calls after the first do nothing. It
     * builds and connects the client with this activity as connection callback, then asks the
     * settings API whether the device meets a high-accuracy request; when the answer is
     * RESOLUTION_REQUIRED the system dialog for turning location on is shown with request code 1.
     * Any other status, and a failed connection, produce no visible reaction.
     */
    private void requestLocationSettings() {

        try {

            if (googleApiClient == null) {

                GoogleApiClient.Builder googleApiClientBuilder = new GoogleApiClient.Builder(this);
                googleApiClientBuilder.addApi(LocationServices.API);
                googleApiClientBuilder.addConnectionCallbacks(this);
                googleApiClientBuilder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                    }
                });
                googleApiClient = googleApiClientBuilder.build();
                // connect is asynchronous; onConnected runs later and starts the location updates.
                googleApiClient.connect();

                /*** Location request used to ask for GPS to be turned on*/
                LocationRequest mLocationRequest = LocationRequest.create();
                mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                // This request only describes what the settings check must satisfy (thirty
                // seconds, five seconds fastest); the updates themselves use buildLocationRequest.
                mLocationRequest.setInterval(30 * 1000);
                mLocationRequest.setFastestInterval(5 * 1000);

                /*** Check the current location settings against the request*/
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
                builder.addLocationRequest(mLocationRequest);
                // setAlwaysShow marks location as required for this request so the resolution
                // dialog is offered to the user.
                builder.setAlwaysShow(true);
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult locationSettingsResult) {
                        final Status status = locationSettingsResult.getStatus();
                        // Only RESOLUTION_REQUIRED is handled; SUCCESS and
                        // SETTINGS_CHANGE_UNAVAILABLE fall through the switch with no action.
                        switch (status.getStatusCode()) {

                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    // If the resolution intent cannot be sent, the exception is
                                    // logged and the location settings stay as they were.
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

    @Override
    public void onConnected(Bundle bundle) {
        try {
            com.google.android.gms.location.LocationRequest locationRequest =
                    buildLocationRequest();
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            int permissionCheck1 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED &&
                    permissionCheck1 != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest,
                    (com.google.android.gms.location.LocationListener) this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The method body is empty, so this screen neither stores nor shows a position.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * Disconnects the lazily built client before the framework tears the activity down; when the
     * settings prompt never built it, the field is null and this step is skipped.
     */
    @Override
    protected void onDestroy() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Copies the Counted_Step and Detected_Step extras into fields and logs them; a missing extra
     * gives null, which String.valueOf logs as the text "null".
     */
    private void UpdateStepCount(Intent updateUI) {

        countedStep = updateUI.getStringExtra("Counted_Step");
        detectedStep = updateUI.getStringExtra("Detected_Step");

        Log.d("SensorEvent", String.valueOf(countedStep));
        Log.d("SensorEvent", String.valueOf(detectedStep));
    }

    /**
     * Returns true when the GPS provider is off, after starting the settings prompt, and false
     * when GPS is already on or the LocationManager call throws. onCreate calls it and ignores the
     * result.
     */
    public boolean ensureGpsEnabled() {
        boolean mIsGPSOn = false;
        try {
            LocationManager mgr = (LocationManager) getSystemService(LOCATION_SERVICE);
            mIsGPSOn = mgr.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if ((mIsGPSOn) == false) {
                requestLocationSettings();
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Set by checkUserRoute to the text before "&&" when the server reports an unset route, e.g.
     * "Not Set Route", which the tiles compare exactly. Until a reply arrives it is empty, so the
     * route checks take their route-set branch.
     */
    String routeStatus = "";
    /**
     * Set to "No Duty Assigned" or cleared by checkUserRoute; clicks before the reply see the
     * empty default and are not stopped by the no-duty dialog.
     */
    String dutyStatus = "";

    /**
     * Set only when the route check returns no Table1 list; the finish card reacts only when it
     * equals "true", so in every other case its clicks do nothing.
     */
    String latLongStatus = "";

    /**
     * Source of the admin, report and version page addresses used to build links.
     */
    AppUrls apiUrls = new AppUrls();


    /**
     * Runs in a fixed order: helper setup, layout inflation and view binding, the GPS prompt,
     * login preferences, the update checker, admin tile visibility with the report, attendance and
     * chat listeners, cached banners, the route check, database creation, the remaining tile
     * listeners, the first-run showcase and the version scrape. The network calls only start here
     * and finish later, so every listener must cope with the empty defaults of dutyStatus,
     * routeStatus and latLongStatus.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Called before setContentView, so whatever it applies is already in place when the layout
        // inflates.
        ActivityHelper.setup(RPF_Mumbai_DashboardActivity.this);
        setContentView(R.layout.rpf_new_mumbai_dashboard_screen);

        // Keeps the display awake for as long as this window is shown.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here rather than null.
        getSupportActionBar().setTitle(getString(R.string.app_name));

        // Must run before the listener and banner code below, because that code uses the fields
        // assigned here and would hit null views otherwise.
        bindViews();

        // Starts the GPS settings prompt when GPS is off; the boolean it returns is not used here.
        ensureGpsEnabled();

        stepCounterHelper = new ScanDatabaseHelper(getApplicationContext());

        // Empty when no login is stored; the route check, duty reset and monthly report link all
        // use this copy.
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString();
        String PSID = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSID", "");
        String category = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "");
        String categoryID = getSharedPreferences("LoginData", MODE_PRIVATE).getString("CategoryID", "");
        String routeID = getSharedPreferences("LoginData", MODE_PRIVATE).getString("RouteID", "");

        // Runs the external update checker; when it reports that an update is required,
        // promptUpdate is called from the result callback and the flag is kept in locationChecked.
        com.appupdate.checker.AsyncTaskRunner asyncTask = new com.appupdate.checker.AsyncTaskRunner(RPF_Mumbai_DashboardActivity.this);
        asyncTask.setResultListener(new com.appupdate.checker.AsyncTaskRunner.ResultListener() {
            @Override
            public void onResult(com.appupdate.checker.AsyncTaskRunner.ResultData result) {
                locationChecked = result.isUpdateRequired();
                if (locationChecked) {
                    result.promptUpdate();
                }
            }
        });

        asyncTask.execute();

        String designationName = getSharedPreferences("LoginData", MODE_PRIVATE).getString("DesignationName", "");

        // Exact, case-sensitive match on the stored designation: only "IPF" and "SRDSC" see the
        // report, map and daily report tiles, while anyone else, including an empty value, has
        // them removed with GONE.
        if ((designationName.equals("IPF")) || (designationName.equals("SRDSC"))) {
            findViewById(R.id.linReport).setVisibility(View.VISIBLE);
            findViewById(R.id.linMap).setVisibility(View.VISIBLE);
            findViewById(R.id.linDailyReport).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.linReport).setVisibility(View.GONE);
            findViewById(R.id.linMap).setVisibility(View.GONE);
            findViewById(R.id.linDailyReport).setVisibility(View.GONE);
        }

        // Opens the daily assignment report in an external viewer, rebuilding the query from the
        // stored Username and Password on each click; with no app to handle the view intent, the
        // ActivityNotFoundException is logged and nothing else happens.
        findViewById(R.id.linDailyReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    String userid = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Username", "");
                    String Password = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Password", "");

                    // Uri.encode escapes characters such as spaces, "&" and "=", so a user name
                    // like "a b" becomes "a%20b" and cannot break the query string apart.
                    String url = apiUrls.adminUrl + apiUrls.dailyAssignReportPage + "UserName=" + Uri.encode(userid) + "&Password=" + Uri.encode(Password);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);

                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.linReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    String userid = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Username", "");
                    String Password = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Password", "");

                    // Same pattern as the daily report with SuperUserID appended; that value is
                    // added without Uri.encode.
                    String url = apiUrls.adminUrl + apiUrls.monthlyReportPage + "UserName=" + Uri.encode(userid) + "&Password=" + Uri.encode(Password) + "&SuperUserID=" + superUserId;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);

                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.linViewAttendance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Here and for every in-app screen below, CLEAR_TOP plus finish means the
                // dashboard does not stay on the back stack behind the new screen.
                Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_View_Attendance.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.linGroupChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_Group_Chat.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            }
        });


        // Builds the banner strip from the cached BannerImage value; the catch keeps a bad value
        // from stopping onCreate.
        try {

            String bannerImages = getSharedPreferences("UserData", MODE_PRIVATE).getString("BannerImage", "");
            // An empty cache leaves the strip without an adapter; checkUserRoute downloads banners
            // later only in this empty case.
            if (bannerImages.toString().equals("")) {
                bannerLayout.setAdapter(null);
            } else {
                String storedImages = getSharedPreferences("UserData", MODE_PRIVATE).getString("BannerImage", "");
                // The cache is "~"-separated, so "a.jpg~b.jpg" yields two entries and a value with
                // no "~" yields one.
                String[] bannerImage = storedImages.split("~");

                for (int i = 0; i < bannerImage.length; i++) {
                    this.bannerImages.add(bannerImage[i]);
                }

                ImageGridAdapter gridAdapter = new ImageGridAdapter(this, this.bannerImages);
                bannerLayout.setAdapter(gridAdapter);
                // Auto-play is switched on only for banners from the cache; the adapter set after
                // a download does not enable it.
                bannerLayout.setAutoPlaying(true);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Starts the asynchronous route check, or shows a network toast when offline, in which
        // case the status fields keep their empty defaults for this activity instance.
        checkNetworkAndCheckRoute(true);


        pedometer = new RpfDatabaseHelper(getApplicationContext());

        try {

            // An IOException is logged and the screen carries on.
            pedometer.createDatabase();


        } catch (IOException e) {
            e.printStackTrace();
        }


        String patrollingStatus = getSharedPreferences("UserData", MODE_PRIVATE).getString("Patrolling", "");
        // Initial value only; several click handlers re-read isStart because the start dialog and
        // other screens change it.
        startStatus = getSharedPreferences("UserData", MODE_PRIVATE).getString("isStart", "");


        // Patrolling tile. Checks run in order: a blocking duty Type shows the not-on-duty dialog
        // with its label; no assigned duty shows the no-duty dialog; LoginData OfficeDuty "True"
        // shows an error toast. Otherwise the unset-route and set-route branches behave the same:
        // with patrolling started, Category "Train" opens train patrolling and anything else opens
        // platform patrolling, and without it the start-patrolling dialog is shown.
        patrollingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences prefs = getSharedPreferences("UserData", MODE_PRIVATE);
                String type = prefs.getString("Type", "");

                // Type is written by checkUserRoute from the server text after "Type=". Each if
                // below is an independent exact match, so only the matching label is kept; for
                // example "Sick" yields R.string.sick.
                if (type.equals("Rest/CR") || type.equals("Leave") || type.equals("Sick") || type.equals("Absent/Overstay") || type.equals("Special Duty") || type.equals("Training") || type.equals("Office Duty")) {
                    String type2 = "";
                    if (type.equals("Leave"))
                        type2 = getString(R.string.leave);
                    if (type.equals("Rest/CR"))
                        type2 = getString(R.string.rest);
                    if (type.equals("Sick"))
                        type2 = getString(R.string.sick);
                    if (type.equals("Absent/Overstay"))
                        type2 = getString(R.string.absent2);
                    if (type.equals("Special Duty"))
                        type2 = getString(R.string.special_duty);
                    if (type.equals("Training"))
                        type2 = getString(R.string.field_training);
                    if (type.equals("Office Duty"))
                        type2 = getString(R.string.office_duty2);

                    showNotOnDutyDialog(type2);
                } else {
                    // Re-read so that a change made after onCreate is honoured.
                    startStatus = getSharedPreferences("UserData", MODE_PRIVATE).getString("isStart", "");
                    if (dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();
                    } else if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficeDuty", "").toString().equals("True")) {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.office_duty), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    } else if (routeStatus.equals("Not Set Route")) {

                        if (startStatus.equals("True")) {

                            Intent intent;
                            // Only the exact value "Train" selects the train screen; an empty or
                            // any other category falls through to platform patrolling.
                            if ((getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "").toString().equals("Train")))
                                intent = new Intent(getApplicationContext(), RPF_Mumbai_Train_Patrolling.class);
                            else
                                intent = new Intent(getApplicationContext(), RPF_Mumbai_Platform_Patrolling.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();


                        } else {
                            showStartPatrollingDialog();
                        }
                    } else {

                        if (startStatus.equals("True")) {
                            Intent intent;
                            if ((getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "").toString().equals("Train")))
                                intent = new Intent(getApplicationContext(), RPF_Mumbai_Train_Patrolling.class);
                            else
                                intent = new Intent(getApplicationContext(), RPF_Mumbai_Platform_Patrolling.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            showStartPatrollingDialog();
                        }
                    }
                }
            }
        });


        // Change-route tile: blocks the same duty Types as patrolling, then shows the no-duty
        // dialog when no duty is assigned and otherwise asks for confirmation in the reset-duty
        // dialog, which performs the server reset.
        changeRouteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences prefs = getSharedPreferences("UserData", MODE_PRIVATE);
                String type = prefs.getString("Type", "");

                if (type.equals("Rest/CR") || type.equals("Leave") || type.equals("Sick") || type.equals("Absent/Overstay") || type.equals("Special Duty") || type.equals("Training") || type.equals("Office Duty")) {
                    String type2 = "";
                    if (type.equals("Leave"))
                        type2 = getString(R.string.leave);
                    if (type.equals("Rest/CR"))
                        type2 = getString(R.string.rest);
                    if (type.equals("Sick"))
                        type2 = getString(R.string.sick);
                    if (type.equals("Absent/Overstay"))
                        type2 = getString(R.string.absent2);
                    if (type.equals("Special Duty"))
                        type2 = getString(R.string.special_duty);
                    if (type.equals("Training"))
                        type2 = getString(R.string.field_training);
                    if (type.equals("Office Duty"))
                        type2 = getString(R.string.office_duty2);

                    showNotOnDutyDialog(type2);
                } else {
                    if (dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();
                    } else {
                        showResetDutyDialog();
                    }
                }

            }
        });

        // Training tile. Its blocking list differs from patrolling: "Shift" and "Train" are
        // blocked while "Training" is not, so a trainee passes through. A user who passes still
        // needs an assigned duty and a set route before the training screen opens.
        findViewById(R.id.linTraining).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences prefs = getSharedPreferences("UserData", MODE_PRIVATE);
                String type = prefs.getString("Type", "");

                if (type.equals("Rest/CR") || type.equals("Leave") || type.equals("Sick") || type.equals("Absent/Overstay") || type.equals("Special Duty") || type.equals("Shift") || type.equals("Train") || type.equals("Office Duty")) {
                    String type2 = "";
                    if (type.equals("Leave"))
                        type2 = getString(R.string.leave);
                    if (type.equals("Rest/CR"))
                        type2 = getString(R.string.rest);
                    if (type.equals("Sick"))
                        type2 = getString(R.string.sick);
                    if (type.equals("Absent/Overstay"))
                        type2 = getString(R.string.absent2);
                    if (type.equals("Special Duty"))
                        type2 = getString(R.string.special_duty);
                    if (type.equals("Shift"))
                        type2 = getString(R.string.shift_duty);
                    if (type.equals("Train"))
                        type2 = getString(R.string.train_duty);
                    if (type.equals("Office Duty"))
                        type2 = getString(R.string.office_duty2);

                    showNotOnDutyDialog(type2);
                } else {
                    if (dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();
                    } else if (routeStatus.equals("Not Set Route")) {
                        showSetRouteDialog();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_Training.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });

        // Task tile: blocks "Training", "Shift" and "Train" but lets "Office Duty" through. After
        // the duty and route checks it opens the task screen only when LoginData OfficeDuty is
        // "True", otherwise it shows the not-office-duty toast.
        findViewById(R.id.linTask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences prefs = getSharedPreferences("UserData", MODE_PRIVATE);
                String type = prefs.getString("Type", "");

                if (type.equals("Rest/CR") || type.equals("Leave") || type.equals("Sick") || type.equals("Absent/Overstay") || type.equals("Special Duty") || type.equals("Training") || type.equals("Shift") || type.equals("Train")) {
                    String type2 = "";
                    if (type.equals("Leave"))
                        type2 = getString(R.string.leave);
                    if (type.equals("Rest/CR"))
                        type2 = getString(R.string.rest);
                    if (type.equals("Sick"))
                        type2 = getString(R.string.sick);
                    if (type.equals("Absent/Overstay"))
                        type2 = getString(R.string.absent2);
                    if (type.equals("Special Duty"))
                        type2 = getString(R.string.special_duty);
                    if (type.equals("Training"))
                        type2 = getString(R.string.field_training);
                    if (type.equals("Shift"))
                        type2 = getString(R.string.shift_duty);
                    if (type.equals("Train"))
                        type2 = getString(R.string.train_duty);

                    showNotOnDutyDialog(type2);
                } else {
                    if (dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();
                    } else if (routeStatus.equals("Not Set Route")) {
                        showSetRouteDialog();
                    } else {

                        String officeDuty = getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficeDuty", "").toString();
                        if (officeDuty.equals("True")) {
                            Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_Task.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.not_office_duty), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        }
                    }
                }

            }
        });

        // Special drive tile: the only handler that also blocks an empty Type, labelled as no duty
        // assigned, and the only one that lets "Special Duty" through. Any Type outside the list
        // opens the special duty screen directly, without the dutyStatus or route checks.
        findViewById(R.id.linSpecial_Drive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences prefs = getSharedPreferences("UserData", MODE_PRIVATE);
                String type = prefs.getString("Type", "");

                if (type.equals("") || type.equals("Rest/CR") || type.equals("Leave") || type.equals("Sick") || type.equals("Absent/Overstay") || type.equals("Training") || type.equals("Shift") || type.equals("Train") || type.equals("Office Duty")) {
                    String type2 = "";
                    if (type.equals("Leave"))
                        type2 = getString(R.string.leave);
                    if (type.equals("Rest/CR"))
                        type2 = getString(R.string.rest);
                    if (type.equals("Sick"))
                        type2 = getString(R.string.sick);
                    if (type.equals("Absent/Overstay"))
                        type2 = getString(R.string.absent2);
                    if (type.equals("Training"))
                        type2 = getString(R.string.field_training);
                    if (type.equals("Shift"))
                        type2 = getString(R.string.shift_duty);
                    if (type.equals("Train"))
                        type2 = getString(R.string.train_duty);
                    if (type.equals("Office Duty"))
                        type2 = getString(R.string.office_duty2);
                    if (type.equals(""))
                        type2 = getString(R.string.no_duty_assigned);

                    showNotOnDutyDialog(type2);
                } else {

                    Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_Special_Duty.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // Map tile, visible only to the admin designations. It fades the info panel out first,
        // then requires an assigned duty, a set route and started patrolling; unlike the
        // patrolling tile it tests the startStatus field without re-reading the preference.
        findViewById(R.id.linMap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (dutyStatus.equals("No Duty Assigned")) {
                    showNoDutyDialog();
                } else {

                    // Fades the panel to transparent over 300 ms and sets it GONE at the end,
                    // which is the state the about toggle checks before showing it again.
                    infoLayout.animate().translationY(0).alpha(0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            infoLayout.setVisibility(View.GONE);
                        }
                    });

                    if (routeStatus.equals("Not Set Route")) {
                        showSetRouteDialog();
                    } else {
                        if (startStatus.equals("True")) {
                            Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_View_Officer_On_MapsActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            showStartPatrollingDialog();
                        }
                    }
                }
            }
        });


        // Opens the notice board only when an active network exists and reports available and
        // connected; offline it shows the network toast instead.
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

                if (activeNetwork == null || !activeNetwork.isAvailable() || !activeNetwork.isConnected()) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                } else {
                    Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_E_Notice_Board_Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // Closes the info panel and opens the about-developers screen.
        findViewById(R.id.linAboutDevelopers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                infoLayout.animate().translationY(0).alpha(0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        infoLayout.setVisibility(View.GONE);
                    }
                });

                Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_AboutDevelopersActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });


        // Logout tile. In the confirmation, the negative button carries the alertyes text and
        // starts the network check and logout, while the positive button carries alertno and only
        // closes the dialog.
        findViewById(R.id.linLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                infoLayout.animate().translationY(0).alpha(0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        infoLayout.setVisibility(View.GONE);
                    }
                });

                AlertDialog.Builder builder = new AlertDialog.Builder(RPF_Mumbai_DashboardActivity.this);
                builder.setTitle(getString(R.string.logout));
                builder.setMessage(getString(R.string.alertdisc));
                builder.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        checkNetworkAndLogout(true);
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


        // Finish card: does nothing unless latLongStatus is exactly "true". Past that gate it
        // repeats the patrolling tile's checks and, with patrolling started, opens the duty beat
        // update screen in both route branches; otherwise it shows the start-patrolling dialog.
        findViewById(R.id.cardfinish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // latLongStatus comes from String.valueOf on the server field, so a boolean true
                // becomes "true" while a missing field becomes "null" and fails this test.
                if (latLongStatus.equals("true")) {
                    SharedPreferences prefs = getSharedPreferences("UserData", MODE_PRIVATE);
                    String type = prefs.getString("Type", "");

                    if (type.equals("Rest/CR") || type.equals("Leave") || type.equals("Sick") || type.equals("Absent/Overstay") || type.equals("Special Duty") || type.equals("Training") || type.equals("Office Duty")) {
                        String type2 = "";
                        if (type.equals("Leave"))
                            type2 = getString(R.string.leave);
                        if (type.equals("Rest/CR"))
                            type2 = getString(R.string.rest);
                        if (type.equals("Sick"))
                            type2 = getString(R.string.sick);
                        if (type.equals("Absent/Overstay"))
                            type2 = getString(R.string.absent2);
                        if (type.equals("Special Duty"))
                            type2 = getString(R.string.special_duty);
                        if (type.equals("Training"))
                            type2 = getString(R.string.field_training);
                        if (type.equals("Office Duty"))
                            type2 = getString(R.string.office_duty2);

                        showNotOnDutyDialog(type2);
                    } else {
                        startStatus = getSharedPreferences("UserData", MODE_PRIVATE).getString("isStart", "");
                        if (dutyStatus.equals("No Duty Assigned")) {
                            showNoDutyDialog();
                        } else if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficeDuty", "").toString().equals("True")) {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.office_duty), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        } else if (routeStatus.equals("Not Set Route")) {

                            if (startStatus.equals("True")) {
                                Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_Update_DutyBeat.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                showStartPatrollingDialog();
                            }
                        } else {

                            if (startStatus.equals("True")) {
                                Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_Update_DutyBeat.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                showStartPatrollingDialog();
                            }
                        }
                    }
                }
            }
        });

        // English clears both language flags. They are committed to disk before recreate runs
        // onCreate again.
        englishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences.Editor editor = getSharedPreferences("LoginData2", MODE_PRIVATE).edit();
                editor.putBoolean("is_Gujarati", false);
                editor.putBoolean("is_Hindi", false);
                editor.commit();
                editor.apply();
                RPF_Mumbai_DashboardActivity.this.recreate();
            }
        });
        // Hindi sets is_Hindi and clears is_Gujarati so only one flag is true, then recreates the
        // activity the same way.
        hindiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences.Editor editor = getSharedPreferences("LoginData2", MODE_PRIVATE).edit();
                editor.putBoolean("is_Hindi", true);
                editor.putBoolean("is_Gujarati", false);
                editor.commit();
                editor.apply();

                RPF_Mumbai_DashboardActivity.this.recreate();
            }
        });

        // Toggles the info panel by its visibility. When it is GONE, the animation start makes it
        // VISIBLE at alpha 0 and it fades in to full opacity while moving 10 pixels down;
        // otherwise it fades out and becomes GONE when the animation ends.
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (infoLayout.getVisibility() == View.GONE) {
                    infoLayout.animate().translationY(10).alpha(1.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            infoLayout.setVisibility(View.VISIBLE);
                            infoLayout.setAlpha(0.0f);
                        }
                    });
                } else {
                    infoLayout.animate().translationY(0).alpha(0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            infoLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

        // Opens the tutorial screen without any duty checks.
        tutorialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_Tutorial.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // SVDashboard becomes "True" only after the last overlay closes, so leaving partway
        // through restarts the chain from the patrolling tile on the next onCreate.
        String tutorial = getSharedPreferences("UserData", MODE_PRIVATE).getString("SVDashboard", "");
        if (!tutorial.equals("True")) {
            showPatrollingShowcase();
        }

        // Starts the version scrape last; its dialog can appear only after the page has been
        // fetched and compared.
        new VersionCheckTask().execute();

    }

    /**
     * Looks up the tile and panel views in the inflated layout; it must run after setContentView,
     * since before that every lookup returns null.
     */
    public void bindViews() {
        bannerLayout = findViewById(R.id.recycler);
        patrollingLayout = findViewById(R.id.LinPatrolling);
        changeRouteLayout = findViewById(R.id.LinChangeRoute);
        notificationLayout = findViewById(R.id.LinNotification);
        tutorialLayout = findViewById(R.id.LinTutorial);
        englishButton = findViewById(R.id.txtEnglish);
        hindiButton = findViewById(R.id.txtHindi);
        infoLayout = findViewById(R.id.linInfo);
        aboutLayout = findViewById(R.id.rlAbout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu holding the language option handled below.
        getMenuInflater().inflate(R.menu.add_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only opChangeLanguage is handled; every item is still passed to the superclass
        // afterwards.
        switch (item.getItemId()) {
            case R.id.opChangeLanguage:
                showLanguageDialog();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Offers three languages by index: 0 clears both flags for English, 1 sets is_Gujarati and 2
     * sets is_Hindi, each clearing the other flag. The default return is needed because editor is
     * assigned only inside the cases, and it keeps an unknown index from writing anything. The
     * flags are committed before recreate.
     */
    void showLanguageDialog() {

        CharSequence[] array = new CharSequence[3];
        array[0] = getString(R.string.language_type_en);
        array[1] = getString(R.string.language_type_gu);
        array[2] = getString(R.string.language_type_hin);

        AlertDialog.Builder builder = new AlertDialog.Builder(RPF_Mumbai_DashboardActivity.this);
        builder.setTitle(R.string.change_language).setItems(array, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                SharedPreferences.Editor editor;
                switch (which) {

                    case 0:
                        editor = getSharedPreferences("LoginData2", MODE_PRIVATE).edit();
                        editor.putBoolean("is_Gujarati", false);
                        editor.putBoolean("is_Hindi", false);
                        break;

                    case 1:
                        editor = getSharedPreferences("LoginData2", MODE_PRIVATE).edit();
                        editor.putBoolean("is_Gujarati", true);
                        editor.putBoolean("is_Hindi", false);
                        break;


                    case 2:
                        editor = getSharedPreferences("LoginData2", MODE_PRIVATE).edit();
                        editor.putBoolean("is_Hindi", true);
                        editor.putBoolean("is_Gujarati", false);
                        break;

                    default:
                        return;
                }
                editor.commit();
                editor.apply();
                RPF_Mumbai_DashboardActivity.this.recreate();


            }


        }).show();
    }

    /**
     * The android.location provider callbacks below are required by the interface and left empty.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }


    /**
     * Runs the route check only when an active network exists and reports available and connected;
     * otherwise the network toast is shown and the status fields stay as they are.
     */
    void checkNetworkAndCheckRoute(boolean showsuccessToast) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
        NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();

        if (nwInfo != null && nwInfo.isAvailable() && nwInfo.isConnected()) {
            checkUserRoute();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Same connectivity test as the route check, guarding the banner download.
     */
    void checkNetworkAndLoadBanners(boolean showsuccessToast) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
        NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();

        if (nwInfo != null && nwInfo.isAvailable() && nwInfo.isConnected()) {
            loadBannerImages();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }


    /**
     * Requests the banner list. An exact "No Data Found" reply empties the cache; otherwise each
     * row's Image value is joined with "~" into bannerImageList and stored as BannerImage. The
     * stored value is then read back and, when not empty, split into bannerImages and shown
     * through a new ImageGridAdapter. A network failure is only logged.
     */
    private void loadBannerImages() {

        try {

            RPFMumbaiApiFactory.createApiInterface().Get_Banner(new Callback<Object>() {
                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                }


                @Override
                public void success(Object o, Response response) {
                    try {

                        // The reply arrives as a map whose toString gives "{ResponseMessage=No
                        // Data Found}" for that one-key message; the comparison is exact, so any
                        // other key or text takes the data branch.
                        String getBannerResponse = o.toString();

                        if (getBannerResponse.equals("{ResponseMessage=No Data Found}")) {

                            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editor.putString("BannerImage", "");
                            editor.commit();

                        } else {

                            LinkedTreeMap<?, ?> bannerData = (LinkedTreeMap<?, ?>) o;
                            // The rows are under "Table"; if that key is missing, the null list
                            // throws inside the loop and the outer catch logs it without touching
                            // the cache.
                            List lstBannerResponse = (List) bannerData.get("Table");

                            for (int i = 0; i < lstBannerResponse.size(); i++) {
                                LinkedTreeMap<?, ?> bannerData1 = (LinkedTreeMap<?, ?>) lstBannerResponse.get(i);


                                // bannerImageList is a field, so text left from an earlier reply
                                // in the same activity stays in front of the new entries. A
                                // missing Image is appended as the text "null".
                                bannerImageList += bannerData1.get("Image") + "~";

                            }

                            // Drops the trailing separator, so "a~b~" becomes "a~b"; an empty
                            // string stays empty.
                            String finalBannerImageList = bannerImageList.isEmpty() ? "" : bannerImageList.substring(0, bannerImageList.length() - 1);

                            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editor.putString("BannerImage", finalBannerImageList);
                            editor.commit();


                        }

                        try {

                            // The cache is read back instead of using finalBannerImageList, so
                            // empty and non-empty values follow the same path as in onCreate.
                            String bannerImages = getSharedPreferences("UserData", MODE_PRIVATE).getString("BannerImage", "");
                            if (bannerImages.toString().equals("")) {
                                bannerLayout.setAdapter(null);
                            } else {
                                String storedImages = getSharedPreferences("UserData", MODE_PRIVATE).getString("BannerImage", "");
                                String[] bannerImage = storedImages.split("~");

                                for (int i = 0; i < bannerImage.length; i++) {
                                    RPF_Mumbai_DashboardActivity.this.bannerImages.add(bannerImage[i]);
                                }

                                ImageGridAdapter gridAdapter = new ImageGridAdapter(RPF_Mumbai_DashboardActivity.this, RPF_Mumbai_DashboardActivity.this.bannerImages);
                                bannerLayout.setAdapter(gridAdapter);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    String bannerImageList = "";


    /**
     * Connectivity guard in front of resetDutyBeats, reached from the reset-duty dialog.
     */
    void checkNetworkAndResetDuty(boolean showsuccessToast) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
        NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();

        if (nwInfo != null && nwInfo.isAvailable() && nwInfo.isConnected()) {
            resetDutyBeats();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Shows a non-cancellable HUD and asks the server to reset the duty beats for superUserId. The
     * exact replies "Successfully Deleted" and "Please Set the route" both lead to the route
     * selection screen, and any other reply stays on the dashboard. The finally block dismisses
     * the HUD on every path of the success callback, and the failure callback dismisses it too.
     */
    void resetDutyBeats() {

        try {


            progressHud = KProgressHUD.create(RPF_Mumbai_DashboardActivity.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            RPFMumbaiApiFactory.createApiInterface().ResetDutyBeats(superUserId, new Callback<Object>() {
                @Override
                public void failure(RetrofitError error) {
                    progressHud.dismiss();
                    error.printStackTrace();
                }


                @Override
                public void success(Object o, Response response) {
                    try {

                        // The match is on the whole map text, so a reply with extra keys is
                        // treated as neither outcome.
                        if (o.toString().equals("{ResponseMessage=Successfully Deleted}")) {
                            progressHud.dismiss();
                            Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_Set_Route.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            TastyToast.makeText(RPF_Mumbai_DashboardActivity.this, getString(R.string.successreset), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                        } else if (o.toString().equals("{ResponseMessage=Please Set the route}")) {

                            String routeneedtoset = o.toString();
                            // Splitting "{ResponseMessage=Please Set the route}" on "=" gives
                            // "{ResponseMessage" and "Please Set the route}"; the substring then
                            // drops the closing brace, leaving "Please Set the route".
                            String[] routeneedtoset2 = routeneedtoset.split("=");
                            String finalroute = routeneedtoset2[1];
                            pendingRoute = finalroute.substring(0, finalroute.length() - 1);

                            Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_Set_Route.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            TastyToast.makeText(RPF_Mumbai_DashboardActivity.this, getString(R.string.notreset), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        }

                        progressHud.dismiss();


                    } catch (Exception exception) {
                        exception.printStackTrace();
                        progressHud.dismiss();
                    } finally {
                        progressHud.dismiss();
                    }

                }

            });

        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Start-patrolling confirmation. OK unregisters the step receiver, clears the stored final
     * step and meter values and the walked step and meter counters, then opens route selection and
     * finishes; cancel and the close icon only dismiss. Touches outside the dialog do not close
     * it.
     */
    public void showStartPatrollingDialog() {

        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.rpf_mumbai_startpatrolling_layout);
        Button b1 = (Button) d.findViewById(R.id.btnOK);
        Button b2 = (Button) d.findViewById(R.id.btnCancel);
        ImageView imgClose = (ImageView) d.findViewById(R.id.imgClose);
        d.setCanceledOnTouchOutside(false);

        d.show();
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // unregisterReceiver throws IllegalArgumentException when the receiver is not
                    // registered; the catch records that in receiverRegistered and carries on with
                    // the reset.
                    unregisterReceiver(stepReceiver);
                } catch (Exception e) {
                    receiverRegistered = false;
                    e.printStackTrace();
                }

                Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_Set_Route.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("FinalStep", "");
                editor.putString("FinalMeter", "");
                // commit writes synchronously, so the counters are already empty when the route
                // screen starts.
                editor.commit();

                SharedPreferences.Editor editor1 = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                editor1.putInt("PerfectMeter", 0);
                editor1.putString("StepWalk", "");
                editor1.putInt("MeterWalk", 0);
                editor1.commit();

                startActivity(intent);
                finish();
                d.dismiss();
            }
        });

        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                d.dismiss();
            }
        });

    }

    /**
     * Tells the user to set a route first; OK opens route selection and finishes, and the close
     * icon only dismisses.
     */
    public void showSetRouteDialog() {

        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.rpf_mumbai_firstsetroute_layout);
        Button b1 = (Button) d.findViewById(R.id.btnOK);
        ImageView imgClose = (ImageView) d.findViewById(R.id.imgClose);
        d.setCanceledOnTouchOutside(false);
        d.show();

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                d.dismiss();
            }
        });
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_Set_Route.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Informational dialog shown whenever dutyStatus is "No Duty Assigned"; both its controls only
     * dismiss it.
     */
    public void showNoDutyDialog() {

        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.rpf_mumbai_no_duty_assign_layout);
        Button b1 = (Button) d.findViewById(R.id.btnOK);
        ImageView imgClose = (ImageView) d.findViewById(R.id.imgClose);
        d.setCanceledOnTouchOutside(false);
        d.show();

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                d.dismiss();
            }
        });
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

    }

    /**
     * Shows dutyType, the localized label chosen by the caller, in the not-on-duty dialog; each
     * Type in every caller's blocking list has a label, so those callers never pass an empty text.
     */
    public void showNotOnDutyDialog(String dutyType) {

        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.raw_not_on_duty_dialog);
        Button b1 = (Button) d.findViewById(R.id.btnOK);
        TextView textDialog = (TextView) d.findViewById(R.id.textDialog);
        textDialog.setText(dutyType);
        ImageView imgClose = (ImageView) d.findViewById(R.id.imgClose);
        d.setCanceledOnTouchOutside(false);
        d.show();

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                d.dismiss();
            }
        });
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

    }

    /**
     * Reset-duty confirmation. OK refuses with a toast when LoginData OfficeDuty is "True" and
     * otherwise runs the network-guarded server reset, dismissing the dialog in both cases; cancel
     * and the close icon only dismiss.
     */
    public void showResetDutyDialog() {

        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.rpf_mumbai_resetduty_layout);
        Button b1 = (Button) d.findViewById(R.id.btnOK);
        Button b2 = (Button) d.findViewById(R.id.btnCancel);
        ImageView imgClose = (ImageView) d.findViewById(R.id.imgClose);
        d.setCanceledOnTouchOutside(false);
        d.show();

        b1.setOnClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {

                                      String getName = getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficeDuty", "").toString();
                                      if (getName.equals("True")) {

                                          TastyToast.makeText(getApplicationContext(), getString(R.string.office_duty), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();

                                      } else {

                                          checkNetworkAndResetDuty(true);
                                      }
                                      d.dismiss();

                                  }
                              }

        );

        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                d.dismiss();
            }
        });

    }

    /**
     * Central status lookup. It shows a HUD, calls CheckUserRoute_New3 for superUserId and from
     * the reply sets dutyStatus, latLongStatus and routeStatus and rewrites the route, category
     * and duty preferences that the tile handlers read. It may open the tutorial screen, then
     * dismisses the HUD and downloads banners when none are cached. A parsing error is logged and
     * only the HUD is dismissed, leaving the fields as they were.
     */
    private void checkUserRoute() {
        try {
            // The HUD cannot be cancelled by the user, so the screen stays blocked until one of
            // the callbacks below dismisses it.
            progressHud = KProgressHUD.create(RPF_Mumbai_DashboardActivity.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            RPFMumbaiApiFactory.createApiInterface().CheckUserRoute_New3(superUserId, new Callback<Object>() {
                @Override
                public void failure(RetrofitError error) {
                    // On failure the status fields keep their empty defaults, so the tiles take
                    // the branches for an assigned duty with a route set.
                    error.printStackTrace();
                    progressHud.dismiss();
                }


                @Override
                public void success(Object o, Response response) {
                    try {

                        // A contains test, so the marker also matches inside a larger reply; in
                        // that case routeStatus and latLongStatus keep their previous values.
                        if (o.toString().contains("{ResponseMessage=No Duty Assigned}")) {

                            dutyStatus = "No Duty Assigned";
                        } else {

                            dutyStatus = "";

                            LinkedTreeMap<?, ?> result = (LinkedTreeMap<?, ?>) o;
                            // Table1 carries the duty beat row and Table the user detail row; only
                            // the first row of either is read.
                            List lstUserBeat = (List) result.get("Table1");
                            List lstUserDetail = (List) result.get("Table");

                            // Without a beat list the user detail row supplies the route data, and
                            // this is the only place latLongStatus is set.
                            if (lstUserBeat == null) {
                                if (lstUserDetail != null) {
                                    LinkedTreeMap<?, ?> hashMap = (LinkedTreeMap<?, ?>) lstUserDetail.get(0);

                                    latLongStatus = String.valueOf(hashMap.get("LatLongStatus"));

                                    SharedPreferences.Editor editor = getSharedPreferences("LoginData", MODE_PRIVATE).edit();
                                    // A JSON number read into a map of Objects arrives as a
                                    // Double, so an ID of 12 becomes "12.0"; splitting on the dot
                                    // keeps "12".
                                    editor.putString("RouteID", String.valueOf(hashMap.get("RID")).split("\\.")[0]);
                                    editor.putString("Route", String.valueOf(hashMap.get("Route")));
                                    editor.putString("CategoryID", String.valueOf(hashMap.get("CategoryID")).split("\\.")[0]);
                                    editor.putString("Category", String.valueOf(hashMap.get("CategoryName")));
                                    editor.putString("PedoMeterPatrolling", String.valueOf(hashMap.get("PedoMeterPatrolling")));
                                    editor.putString("QRCodePatrolling", String.valueOf(hashMap.get("QRCodePatrolling")));
                                    editor.putString("UserPS", String.valueOf(hashMap.get("UserPS")));
                                    editor.commit();

                                    // The tutorial opens only when the server allows it and
                                    // UserData Tutorial is "True"; the activity then finishes,
                                    // though the rest of this callback still runs.
                                    if (String.valueOf(hashMap.get("AllowTutorial")).toString().equals("Yes")) {
                                        String tutorialstatus = getSharedPreferences("UserData", MODE_PRIVATE).getString("Tutorial", "");
                                        if (tutorialstatus.equals("True")) {

                                            Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_Tutorial.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();

                                        }
                                    }
                                }

                            } else {

                                LinkedTreeMap<?, ?> routeInfo = (LinkedTreeMap<?, ?>) lstUserBeat.get(0);
                                // String.valueOf turns a missing field into the text "null", so
                                // these tests never meet a Java null.
                                final String status = String.valueOf(routeInfo.get("Status"));
                                final String message = String.valueOf(routeInfo.get("ResponseMessage"));


                                // A beat row whose message contains "Not Set Route" carries the
                                // duty Type, which is saved, and for non-office types the
                                // patrolling state is reset.
                                if ((message.toString().contains("Not Set Route"))) {
                                    stepCounterHelper.clearUniqueRepeat();

                                    // The message has the form "<route status>&&Type=<duty type>"
                                    String type = message.toString();
                                    // For "Not Set Route&&Type=Shift" the pieces are "Not Set
                                    // Route" and "Type=Shift", and the second split yields
                                    // "Shift", stored as UserData Type. A message without "&&" or
                                    // "=" throws ArrayIndexOutOfBoundsException, caught by the
                                    // outer handler.
                                    String[] type2 = type.split("&&");
                                    String type3 = type2[1];
                                    String[] type4 = type3.split("=");

                                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                    editor.putString("UniqueRepeat", "Unique");
                                    editor.putString("Type", type4[1]);
                                    editor.commit();

                                    // Office Duty and Training set the OfficeDuty flag and leave
                                    // routeStatus untouched, so it keeps its earlier value, which
                                    // is empty on first load.
                                    if (type2[1].toString().equals("Type=Office Duty") || type2[1].toString().equals("Type=Training")) {


                                        SharedPreferences.Editor editor1 = getSharedPreferences("LoginData", MODE_PRIVATE).edit();
                                        editor1.putString("OfficeDuty", "True");
                                        editor1.commit();

                                        // This branch tests the beat row's Tutorial field, while
                                        // the other branches test AllowTutorial.
                                        if (String.valueOf(routeInfo.get("Tutorial")).toString().equals("Yes") && getSharedPreferences("UserData", MODE_PRIVATE).getString("Tutorial", "").equals("True")) {
                                            Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_Tutorial.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }

                                    } else {
                                        // Cancels the pending alarm and stops the component before
                                        // the patrolling state is reset; a failure here is logged
                                        // and does not stop the reset.
                                        try {
                                            AlarmManager alarmManagerBroadcast = (AlarmManager) getSystemService(ALARM_SERVICE);
                                            alarmIntent = PendingIntent.getBroadcast(RPF_Mumbai_DashboardActivity.this, 133, new Intent(RPF_Mumbai_DashboardActivity.this, RPF_Mumbai_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                                            alarmManagerBroadcast.cancel(alarmIntent);
                                            stopService(new Intent(RPF_Mumbai_DashboardActivity.this, RPF_Mumbai_AlarmReceiver.class));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                        // isStart "False" makes the patrolling, map and finish
                                        // tiles show the start dialog instead of resuming.
                                        SharedPreferences.Editor editor1 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        editor1.putString("isStart", "False");
                                        editor1.putString("StartReturn", "");
                                        editor1.putString("StartEndPointPatrolling", "");
                                        editor1.commit();

                                        String message1 = message.toString();
                                        String[] message2 = message1.split("&&");
                                        // Keeps only the part before "&&", e.g. "Not Set Route",
                                        // the exact text the tiles compare against.
                                        routeStatus = message2[0];

                                        SharedPreferences.Editor loginEditor = getSharedPreferences("LoginData", MODE_PRIVATE).edit();
                                        // Clearing OfficeDuty lets the patrolling tile through,
                                        // since it refuses while the flag is "True".
                                        loginEditor.putString("OfficeDuty", "");
                                        loginEditor.putString("PedoMeterPatrolling", String.valueOf(routeInfo.get("PedoMeterPatrolling")));
                                        loginEditor.putString("QRCodePatrolling", String.valueOf(routeInfo.get("QRCodePatrolling")));
                                        loginEditor.putString("CategoryID", String.valueOf(routeInfo.get("CategoryID")).split("\\.")[0]);
                                        loginEditor.putString("Category", String.valueOf(routeInfo.get("CategoryName")));
                                        loginEditor.putString("UserPS", String.valueOf(routeInfo.get("UserPS")));
                                        loginEditor.commit();


                                        if (status.toString().equals("New")) {

                                            SharedPreferences.Editor editor2 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                            editor2.putString("isStart", "False");
                                            editor2.putString("StartReturn", "");
                                            editor2.putString("StartEndPointPatrolling", "");
                                            editor2.commit();
                                        }

                                        if (String.valueOf(routeInfo.get("AllowTutorial")).toString().equals("Yes")) {
                                            String tutorialstatus = getSharedPreferences("UserData", MODE_PRIVATE).getString("Tutorial", "");
                                            if (tutorialstatus.equals("True")) {

                                                Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_Tutorial.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                                finish();

                                            }
                                        }
                                    }
                                } else {

                                    // A beat row with a route: its route and category fields are
                                    // stored, while routeStatus, OfficeDuty and Type keep their
                                    // earlier values.
                                    SharedPreferences.Editor editor = getSharedPreferences("LoginData", MODE_PRIVATE).edit();

                                    editor.putString("RouteID", String.valueOf(routeInfo.get("RID")).split("\\.")[0]);
                                    editor.putString("Route", String.valueOf(routeInfo.get("Route")));
                                    editor.putString("CategoryID", String.valueOf(routeInfo.get("CategoryID")).split("\\.")[0]);
                                    editor.putString("Category", String.valueOf(routeInfo.get("CategoryName")));
                                    editor.putString("PedoMeterPatrolling", String.valueOf(routeInfo.get("PedoMeterPatrolling")));
                                    editor.putString("QRCodePatrolling", String.valueOf(routeInfo.get("QRCodePatrolling")));
                                    editor.commit();

                                    if (String.valueOf(routeInfo.get("AllowTutorial")).toString().equals("Yes")) {
                                        String tutorialstatus = getSharedPreferences("UserData", MODE_PRIVATE).getString("Tutorial", "");
                                        if (tutorialstatus.equals("True")) {

                                            Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_Tutorial.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();

                                        }
                                    }
                                }

                            }
                        }
                        // Dismissed after every branch, including those that already started the
                        // tutorial.
                        progressHud.dismiss();

                        // Banners are downloaded only when the cache is empty, so a cached list is
                        // never refreshed by this path.
                        String bannerImages = getSharedPreferences("UserData", MODE_PRIVATE).getString("BannerImage", "");
                        if (bannerImages.toString().equals("")) {
                            checkNetworkAndLoadBanners(true);
                        }


                    } catch (Exception exception) {
                        exception.printStackTrace();
                        progressHud.dismiss();
                    }

                }

            });

        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Connectivity guard in front of logoutUser; offline the user stays logged in and sees the
     * network toast.
     */
    void checkNetworkAndLogout(boolean showsuccessToast) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
        NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();

        if (nwInfo != null && nwInfo.isAvailable() && nwInfo.isConnected()) {
            logoutUser();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Reads SuperUserID again and asks the server to log out. Only the exact reply "User Logout"
     * cancels the alarm, resets the login, duty and patrolling preferences and opens the login
     * screen; any other reply just dismisses the HUD and the user stays on the dashboard.
     */
    private void logoutUser() {

        try {

            progressHud = KProgressHUD.create(RPF_Mumbai_DashboardActivity.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();


            String superUserID = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString();

            RPFMumbaiApiFactory.createApiInterface().UserLogout(superUserID, new Callback<Object>() {
                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progressHud.dismiss();
                }


                @Override
                public void success(Object o, Response response) {
                    try {

                        String logoutResponse = o.toString();

                        if (logoutResponse.equals("{ResponseMessage=User Logout}")) {

                            try {
                                AlarmManager alarmManagerBroadcast = (AlarmManager) getSystemService(ALARM_SERVICE);
                                alarmIntent = PendingIntent.getBroadcast(RPF_Mumbai_DashboardActivity.this, 133, new Intent(RPF_Mumbai_DashboardActivity.this, RPF_Mumbai_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                                alarmManagerBroadcast.cancel(alarmIntent);
                                stopService(new Intent(RPF_Mumbai_DashboardActivity.this, RPF_Mumbai_AlarmReceiver.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            SharedPreferences.Editor editor = getSharedPreferences("LoginData", MODE_PRIVATE).edit();
                            // isLoggedIn false and the emptied IDs are written with commit, so
                            // they are on disk before the login screen starts.
                            editor.putBoolean("isLoggedIn", false);
                            editor.putBoolean("isSetted", false);
                            editor.putString("SuperUserID", "");
                            editor.putString("OfficerNames", "");
                            editor.putString("MobileNo", "");
                            editor.putString("Category", "");
                            editor.putString("CategoryID", "");
                            editor.putString("OfficeDuty", "");
                            editor.putString("PedoMeterPatrolling", "");
                            editor.putString("QRCodePatrolling", "");
                            editor.commit();

                            SharedPreferences.Editor editor1 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editor1.putString("Start", "");
                            // With isStart "False" and Type empty, the tiles see no started
                            // patrolling and no duty Type until the next route check writes one.
                            editor1.putString("isStart", "False");
                            editor1.putString("StartEndPointPatrolling", "");
                            editor1.putString("Type", "");
                            editor1.commit();

                            SharedPreferences.Editor editor2 = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                            editor2.putString("StepWalk", "");
                            editor2.putInt("MeterWalk", 0);
                            editor2.putInt("PerfectMeter", 0);
                            editor2.commit();

                            Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();

                        }

                        progressHud.dismiss();

                    } catch (Exception e) {
                        // An error while clearing state is logged after the HUD is dismissed.
                        progressHud.dismiss();
                        e.printStackTrace();
                    }
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    /**
     * Ninth overlay, on the about-developers entry of the info panel; closing it moves on to the
     * finish card. Every overlay method builds the same way: a material showcase on one view, the
     * custom end button placed at the bottom right, and a listener whose onShowcaseViewDidHide
     * starts the next overlay.
     */
    void showAboutDevelopersShowcase() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Puts the replaced end button in the bottom-right corner; setButtonPosition applies these
        // rules after build.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // ViewTarget resolves the id against this activity's content view.
        ViewTarget target = new ViewTarget(R.id.linAboutDevelopers, RPF_Mumbai_DashboardActivity.this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(RPF_Mumbai_DashboardActivity.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092f\u0947 \u0905\u092c\u093e\u0909\u091f \u0921\u0947\u0935\u0932\u092a\u0930 \u0915\u093e \u092e\u0947\u0928\u0942 \u0939\u0948 \u092f\u0926\u093f \u0906\u092a\u0915\u094b \u090f\u092a\u094d\u0932\u0940\u0915\u0947\u0936\u0928 \u092e\u0947\u0902 \u0915\u094b\u092f \u092d\u0940 \u091f\u0947\u0915\u094d\u0928\u093f\u0915\u0932 \u092a\u094d\u0930\u0949\u092c\u094d\u0932\u092e \u0939\u094b \u0924\u094b \u092f\u0947 \u092e\u0947\u0928\u0942 \u092e\u0947\u0902 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Mumbai_DashboardActivity.this);
        builder.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        showcase = builder.build();
        showcase.setButtonPosition(layoutParams);
        // The chain advances from this listener, set after build: onShowcaseViewDidHide starts the
        // next overlay and the other three callbacks are empty.
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
                showCardFinishShowcase();
            }
        });
    }

    /**
     * Second overlay, on the change-route tile; closing it moves on to the task tile.
     */
    void showChangeRouteShowcase() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.LinChangeRoute, RPF_Mumbai_DashboardActivity.this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(RPF_Mumbai_DashboardActivity.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u0921\u094d\u092f\u0942\u091f\u0940 \u091a\u0947\u0902\u091c \u0915\u0930\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u0907\u0938\u094d\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e,\u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u0947 \u0915\u0947 \u092c\u093e\u0926 \u0910\u0915 \u092a\u0949\u092a\u0905\u092a \u0906\u090f\u0917\u093e \u0930\u093f\u0938\u0947\u091f \u0921\u094d\u092f\u0942\u091f\u0940 \u0915\u093e \u0909\u0938 \u092a\u0949\u092a\u0905\u092a \u092e\u0947\u0902 \u092f\u0938 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0921\u094d\u092f\u0942\u091f\u0940 \u0938\u0947\u091f \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Mumbai_DashboardActivity.this);
        builder.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        showcase = builder.build();
        showcase.setButtonPosition(layoutParams);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
                showTaskShowcase();
            }
        });
    }

    /**
     * Seventh overlay, on the notification tile; closing it moves on to the tutorial tile.
     */
    void showNotificationShowcase() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.LinNotification, RPF_Mumbai_DashboardActivity.this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(RPF_Mumbai_DashboardActivity.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092f\u0947 \u0907 \u0928\u094b\u091f\u093f\u0938 \u092c\u094b\u0930\u094d\u0921 \u0915\u093e \u092e\u0947\u0928\u0942 \u0939\u0948 \u0907\u0938\u092e\u0947\u0902 \u0915\u094b\u092f \u0907\u0928\u092b\u093e\u0930\u094d\u092e\u0947\u0936\u0928 \u092a\u093e\u0938 \u0915\u0940 \u0917\u092f\u0940 \u0939\u094b \u0935\u094b \u0907\u0938 \u092e\u0947\u0928\u0942 \u092e\u0947\u0902 \u0926\u093f\u0916\u0947\u0917\u0940|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Mumbai_DashboardActivity.this);
        builder.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        showcase = builder.build();
        showcase.setButtonPosition(layoutParams);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
                showTutorialShowcase();
            }
        });
    }

    /**
     * Fourth overlay, on the group chat tile; closing it moves on to the training tile.
     */
    void showGroupChatShowcase() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.linGroupChat, RPF_Mumbai_DashboardActivity.this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(RPF_Mumbai_DashboardActivity.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092f\u0947 \u0917\u094d\u0930\u0941\u092a \u091a\u0947\u0924 \u0915\u093e \u092e\u0947\u0928\u0942 \u0939\u0948 \u0907\u0938\u092e\u0947\u0902 \u0906\u092a \u091a\u0947\u0924 \u0915\u0930 \u0938\u0915\u0924\u0947 \u0939\u0948|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Mumbai_DashboardActivity.this);
        builder.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        showcase = builder.build();
        showcase.setButtonPosition(layoutParams);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
                showTrainingShowcase();
            }
        });
    }

    /**
     * The activity-level showcase callbacks stay empty; the chain is driven by the listener
     * attached to each overlay.
     */
    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    /**
     * Tenth overlay, on the finish card; closing it moves on to the about toggle.
     */
    void showCardFinishShowcase() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.cardfinish, RPF_Mumbai_DashboardActivity.this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(RPF_Mumbai_DashboardActivity.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u0906\u092a\u0915\u094b \u092d\u093e\u0937\u093e \u092c\u0926\u0932\u0928\u093e \u0939\u094b \u0924\u094b \u0907\u0938\u094d\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Mumbai_DashboardActivity.this);
        builder.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        showcase = builder.build();
        showcase.setButtonPosition(layoutParams);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
                showAboutShowcase();
            }
        });
    }

    /**
     * Eleventh and last overlay, on the about toggle; closing it stores SVDashboard "True", so
     * onCreate skips the chain from then on.
     */
    void showAboutShowcase() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.rlAbout, RPF_Mumbai_DashboardActivity.this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(RPF_Mumbai_DashboardActivity.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u0907\u0938 \u092e\u0947\u0928\u0942 \u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u094b\u0917\u0947 \u0924\u094b \u0932\u0949\u0917\u0906\u0909\u091f \u0915\u093e \u092e\u0947\u0928\u0942 \u0906\u090f\u0917\u093e \u092f\u0926\u093f \u0906\u092a\u0915\u094b \u090f\u092a\u094d\u0932\u0940\u0915\u0947\u0936\u0928 \u092e\u0947\u0938\u0947 \u0932\u0949\u0917\u0906\u0909\u091f \u0915\u0930\u0928\u093e \u0939\u094b \u0924\u094b \u092f\u0939\u093e\u0938\u0947 \u0915\u0930 \u0938\u0915\u0924\u0947 \u0939\u0947|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Mumbai_DashboardActivity.this);
        builder.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        showcase = builder.build();
        showcase.setButtonPosition(layoutParams);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("SVDashboard", "True");
                editor.commit();
            }
        });
    }

    /**
     * Third overlay, on the task tile; closing it moves on to the group chat tile.
     */
    void showTaskShowcase() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.linTask, RPF_Mumbai_DashboardActivity.this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(RPF_Mumbai_DashboardActivity.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092f\u0926\u093f \u0906\u092a \u0911\u092b\u093f\u0938 \u0921\u094d\u092f\u0942\u091f\u0940 \u092e\u0947\u0902 \u0939\u094b \u0924\u094b \u0907\u0938\u094d\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e,\u092f\u0926\u093f \u0906\u092a\u0915\u094b \u0911\u092b\u093f\u0938 \u0921\u094d\u092f\u0942\u091f\u0940 \u0926\u0940 \u0917\u092f\u0940 \u0939\u0948 \u0924\u094b \u0906\u092a \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0928\u0939\u0940\u0902 \u0915\u0930 \u0938\u0915\u0924\u0947|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Mumbai_DashboardActivity.this);
        builder.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        showcase = builder.build();
        showcase.setButtonPosition(layoutParams);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
                showGroupChatShowcase();
            }
        });
    }

    /**
     * Sixth overlay, on the special drive tile; closing it moves on to the notification tile.
     */
    void showSpecialDutyShowcase() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.linSpecial_Drive, RPF_Mumbai_DashboardActivity.this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(RPF_Mumbai_DashboardActivity.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092f\u0947 \u0938\u094d\u092a\u0947\u0936\u0932 \u0921\u094d\u092f\u0942\u091f\u0940 \u0915\u093e \u092e\u0947\u0928\u0942 \u0939\u0948 \u0906\u092a\u0915\u094b \u092f\u0926\u093f \u0938\u094d\u092a\u0947\u0936\u0932 \u0921\u094d\u092f\u0942\u091f\u0940 \u0926\u0940 \u0917\u092f\u0940 \u0939\u094b \u0924\u094b \u0907\u0938 \u092e\u0947\u0928\u0942 \u092e\u0947\u0902 \u091c\u093e\u0915\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Mumbai_DashboardActivity.this);
        builder.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        showcase = builder.build();
        showcase.setButtonPosition(layoutParams);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
                showNotificationShowcase();
            }
        });
    }

    /**
     * Fifth overlay, on the training tile; closing it moves on to the special drive tile.
     */
    void showTrainingShowcase() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.linTraining, RPF_Mumbai_DashboardActivity.this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(RPF_Mumbai_DashboardActivity.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092f\u0947 \u091f\u094d\u0930\u0947\u0928\u093f\u0902\u0917 \u0915\u093e \u092e\u0947\u0928\u0942 \u0939\u0948 \u092f\u0926\u093f \u0915\u094b\u092f \u091f\u094d\u0930\u0947\u0928\u093f\u0902\u0917 \u0939\u094b\u0928\u0947 \u0935\u093e\u0932\u0940 \u0939\u0948 \u0924\u094b \u0906\u092a \u0907\u0938 \u092e\u0947\u0928\u0942 \u092e\u0947\u0902 \u0926\u0947\u0916 \u0938\u0915\u0924\u0947 \u0939\u094b|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Mumbai_DashboardActivity.this);
        builder.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        showcase = builder.build();
        showcase.setButtonPosition(layoutParams);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
                showSpecialDutyShowcase();
            }
        });
    }

    /**
     * Eighth overlay, on the tutorial tile; closing it moves on to the about-developers entry.
     */
    void showTutorialShowcase() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.LinTutorial, RPF_Mumbai_DashboardActivity.this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(RPF_Mumbai_DashboardActivity.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u0906\u0930\u092a\u0940\u0911\u092b \u0906\u0917\u0930\u093e \u0915\u0940 \u090f\u092a\u094d\u0932\u0940\u0915\u0947\u0936\u0928 \u0915\u0948\u0938\u0947 \u091a\u0932\u0924\u0940 \u0939\u0948 \u0909\u0938\u0915\u094b \u0926\u0947\u0916\u0928\u093e \u0939\u0948 \u0924\u094b \u0907\u0938 \u092e\u0947\u0928\u0942 \u092e\u0947\u0902 \u0926\u0947\u0916 \u0938\u0915\u0924\u0947 \u0939\u0948|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Mumbai_DashboardActivity.this);
        builder.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        showcase = builder.build();
        showcase.setButtonPosition(layoutParams);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
                showAboutDevelopersShowcase();
            }
        });
    }

    /**
     * First overlay, started from onCreate on first run. The full order is patrolling, change
     * route, task, group chat, training, special drive, notification, tutorial, about developers,
     * finish card and about.
     */
    void showPatrollingShowcase() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.LinPatrolling, RPF_Mumbai_DashboardActivity.this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(RPF_Mumbai_DashboardActivity.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u0947 \u0915\u0947 \u0932\u093f\u092f\u0947 \u092f\u0939\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e,\u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u0947 \u0915\u0947 \u092c\u093e\u0926 \u0910\u0915 \u092a\u0949\u092a\u0905\u092a \u0906\u090f\u0917\u093e \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u093e \u0909\u0938 \u092a\u0949\u092a\u0905\u092a \u092e\u0947\u0902 \u092f\u0938 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0921\u094d\u092f\u0942\u091f\u0940 \u0938\u0947\u091f \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Mumbai_DashboardActivity.this);
        builder.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        showcase = builder.build();
        showcase.setButtonPosition(layoutParams);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
                showChangeRouteShowcase();
            }
        });
    }

    /**
     * Empty activity-level callbacks; the per-overlay listeners handle the chain.
     */
    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Compares the installed version with the one listed on the page at apiUrls.storePageUrl.
     * doInBackground reads versionName and scrapes the page off the main thread; onPostExecute,
     * back on the main thread, shows a blocking update dialog when the two strings differ.
     */
    class VersionCheckTask extends AsyncTask<Void, String, String> {
        @Override
        protected String doInBackground(Void... voids) {
            PackageInfo pInfo = null;

            try {
                // A NameNotFoundException leaves appVersion null; onPostExecute then throws on
                // equals and its catch skips the dialog.
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                appVersion = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // it is just to get the current version name
            String version = null;
            try {
                // The package name and "&hl=en" are appended to the configured base, and the
                // thirty second timeout bounds this blocking fetch.
                Connection connection = Jsoup.connect(apiUrls.storePageUrl + getPackageName() + "&hl=en");
                connection.timeout(30000);
                connection.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
                connection.referrer("http://www.google.com");
                Element document = connection.get();
                String f = "Current Version";
                if (document != null) {
                    // Finds each element whose own text contains "Current Version" and takes its
                    // children's text; later matches overwrite earlier ones, so the last child of
                    // the last matching element wins. If nothing matches, version stays null.
                    Elements divs = document.getElementsContainingOwnText(f);
                    for (Element span : divs) {
                        if (span.children() != null) {
                            Elements span1s = span.children();
                            for (Element liElement : span1s) {
                                version = liElement.text();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // An IOException from the fetch, including a timeout, is logged and null is
                // returned, which suppresses the prompt.
                e.printStackTrace();
            }
            return version;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            try {
                // A null or empty result, from a failed fetch or a page without the marker, means
                // no dialog.
                if (onlineVersion != null && !onlineVersion.isEmpty()) {
                    // Exact string comparison, so "1.2" and "1.2.0" count as different and trigger
                    // the dialog.
                    if (!appVersion.equals(onlineVersion)) {


                        final Dialog d = new Dialog(RPF_Mumbai_DashboardActivity.this);
                        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Not cancelable, so back does not close it; the Update button is the only
                        // way out, and it dismisses the dialog after trying to open the listing.
                        d.setCancelable(false);
                        d.setContentView(R.layout.update_popup);
                        TextView txtAppname = (TextView) d.findViewById(R.id.txtAppname);
                        txtAppname.setText(getString(R.string.rpf_mumbai_app_name));

                        d.findViewById(R.id.btnUpdate).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Opens the same page that was scraped; if starting the viewer
                                    // throws, a toast asks to try again.
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    String s = apiUrls.storePageUrl + getPackageName() + "&hl=en";
                                    i.setData(Uri.parse(s));
                                    startActivity(i);
                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                                d.dismiss();
                            }
                        });
                        d.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
