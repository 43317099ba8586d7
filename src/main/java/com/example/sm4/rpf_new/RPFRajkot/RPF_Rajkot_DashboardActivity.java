/*
 * Runs the main menu screen. It lays out the menu tiles, asks the web API for the user's current
 * duty and route, caches the answer in SharedPreferences, and sends each tile tap either to
 * another activity or to a dialog that explains why the tap is refused. onCreate wires every
 * listener, checks GPS and the network, and calls checkUserRoute. That call fills dutyStatus,
 * routeStatus and the LoginData and UserData keys that the click handlers read later; banners load
 * from the cache at once and from the API only after that call finds none cached. Most tile
 * navigation starts the target with FLAG_ACTIVITY_CLEAR_TOP and then finishes this activity. A
 * one-time chain of ShowcaseView hints walks through the tiles, and VersionCheckTask compares the
 * installed versionName with text read from a store page.
 */
package com.example.sm4.rpf_new.RPFRajkot;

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
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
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
import com.example.sm4.rpf_new.RPFRajkot.adapter.ImageRecyclerAdapter;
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
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.appupdate.checker.AsyncTaskRunner;
import railway.rpf.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RPF_Rajkot_DashboardActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, LocationListener, OnShowcaseEventListener {

    /**
     * Menu tiles and panels looked up by initViews. They stay null until initViews runs, so every
     * listener in onCreate is set after that call.
     */
    LinearLayout patrollingLayout;
    LinearLayout changeRouteLayout;
    LinearLayout notificationLayout;
    LinearLayout tutorialLayout;

    TextView englishText;
    TextView hindiText;
    /**
     * Drop-down panel holding the about-developers and logout entries. aboutLayout toggles it, and
     * each hide animation sets it GONE when it ends.
     */
    LinearLayout infoLayout;
    RelativeLayout aboutLayout;

    /**
     * Read once in onCreate from LoginData "SuperUserID", empty when missing. It is sent with the
     * route check, the reset-duty call and the monthly report URL.
     */
    String superUserId;
    /**
     * Written by VersionCheckTask.doInBackground and read in onPostExecute. It stays null when the
     * package lookup fails.
     */
    String appVersion;
    /**
     * Written only by resetDuty when the reply is the "Please Set the route" message.
     */
    String routeName;
    Toolbar toolbar;
    KProgressHUD progressHud;
    RpfPuneDatabase patrolHelper;
    BannerLayout bannerLayout;
    /**
     * Backing list for ImageRecyclerAdapter. Entries are appended from the "~"-separated
     * BannerImage preference, both in onCreate and after loadBannerImages stores a new value.
     */
    ArrayList<String> bannerImages = new ArrayList<>();
    /**
     * String copy of UserData "isStart". Only the exact text "True" counts as started. The
     * patrolling tap re-reads it; the map tap uses whatever value was loaded last.
     */
    String startStatus = "False";
    /**
     * Built again before each cancel, with request code 133 and an Intent for
     * RPF_Rajkot_AlarmReceiver, so AlarmManager.cancel can match the pending broadcast by those
     * values.
     */
    private PendingIntent alarmIntent;
    /**
     * Created only once, inside requestLocationSettings behind a null check. onDestroy disconnects
     * it.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Empty until checkUserRoute succeeds. It becomes exactly "No Duty Assigned" when the server
     * says so, and several tile handlers compare against that text. Taps made before the reply
     * arrives therefore pass the no-duty check.
     */
    String dutyStatus = "";
    /**
     * Set only in checkUserRoute's "Not Set Route" branch for types other than Office Duty and
     * Training, to the text before the first "&&". It stays empty otherwise.
     */
    String routeStatus = "";
    /**
     * Supplies the base URLs and page paths used for the report links and the version-check page.
     */
    ServiceUrls urlConfig = new ServiceUrls();
    /**
     * Accumulates "image~" for each banner row in loadBannerImages before the trailing separator
     * is trimmed.
     */
    String bannerImageList = "";
    /**
     * Written false only in the catch around unregisterReceiver in showStartPatrollingDialog.
     */
    boolean isReceiverRegistered;

    /**
     * Holds the update-required flag that AsyncTaskRunner reports in onCreate.
     */
    public boolean isMockLocation = false;
    /**
     * Created and prepared in onCreate after the route check is started. An IOException from
     * prepareDatabase is only printed.
     */
    RpfAssetDatabase fileStorage;

    public RPF_Rajkot_DashboardActivity() {
    }

    /**
     * The same object as this. The settings callback casts it to Activity so
     * startResolutionForResult can open the system dialog from inside the anonymous callback.
     */
    final Context context = this;
    /**
     * Holds only the showcase step built most recently; each show*Showcase method overwrites it.
     */
    ShowcaseView showcaseView;

    /**
     * Builds the request used for location updates in onConnected: a 10000 ms (10 s) interval, at
     * most one update every 5000 ms (5 s), high accuracy. A failure while setting these leaves the
     * request with its defaults and is only printed.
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
     * Runs only while googleApiClient is null, so a second call while GPS is still off does
     * nothing. connect() is asynchronous, and onConnected later requests updates. The settings
     * check uses its own request: 30 * 1000 = 30000 ms interval, 5 * 1000 = 5000 ms fastest.
     */
    private void requestLocationSettings() {

        try {
            if (googleApiClient == null) {
                googleApiClient = new GoogleApiClient
                        .Builder(this)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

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

                // Asks the location services library whether the current device settings satisfy
                // the request. The answer arrives in the callback below on the main thread.
                PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
                result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult result) {
                        final Status status = result.getStatus();
                        // Only RESOLUTION_REQUIRED is acted on. Every other status code, including
                        // success, falls out of the switch with no effect.
                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                                try {
                                    // Ask the user to turn on location
                                    status.startResolutionForResult((Activity) context, 1);
                                } catch (IntentSender.SendIntentException e) {
                                    // If the resolution intent cannot be sent, the user gets no
                                    // prompt and GPS stays off.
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

    // Returns true when GPS was off and the location settings request was started
    public boolean ensureGpsEnabled() {
        // How the result is decided: GPS off gives true and starts requestLocationSettings; GPS on
        // gives false. If the provider lookup throws, false, the initial value, is returned.
        // onCreate calls this but ignores the result.
        boolean isGpsEnabled = false;
        try {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (!gps_enabled) {
                isGpsEnabled = true;
                requestLocationSettings();
            } else {
                isGpsEnabled = false;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isGpsEnabled;
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout and returns
     * null before it exists.
     */
    public void initViews() {
        bannerLayout = (BannerLayout) findViewById(R.id.recycler);
        patrollingLayout = (LinearLayout) findViewById(R.id.LinPatrolling);
        changeRouteLayout = (LinearLayout) findViewById(R.id.LinChangeRoute);
        notificationLayout = (LinearLayout) findViewById(R.id.LinNotification);
        tutorialLayout = (LinearLayout) findViewById(R.id.LinTutorial);
        englishText = (TextView) findViewById(R.id.txtEnglish);
        hindiText = (TextView) findViewById(R.id.txtHindi);
        infoLayout = (LinearLayout) findViewById(R.id.linInfo);
        aboutLayout = (RelativeLayout) findViewById(R.id.rlAbout);
    }

    String countedStep, detectedStep;
    /**
     * Sets up the screen in a fixed order: layout and toolbar, view lookup, GPS check, database
     * helper, preference reads, the update-check runner, tile visibility and click listeners,
     * cached banners, the route check, the asset database, the optional showcase, and finally the
     * version check. Handlers read dutyStatus, routeStatus and preferences when tapped, so they
     * see values the route check writes later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf__rajkot__dashboard);
        // Keeps the display from sleeping while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // getSupportActionBar is not null here because setSupportActionBar ran on the line before.
        getSupportActionBar().setTitle(getString(R.string.app_name));

        initViews();
        ensureGpsEnabled();
        // Created before loadUserRouteIfOnline because the route-check reply can call
        // deleteAllUniqueRepeat on this helper.
        patrolHelper = new RpfPuneDatabase(getApplicationContext());
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString();
        getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSID", "");
        getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "");
        getSharedPreferences("LoginData", MODE_PRIVATE).getString("CategoryID", "");
        getSharedPreferences("LoginData", MODE_PRIVATE).getString("RouteID", "");

        // Runs AsyncTaskRunner in the background. Its listener copies isUpdateRequired into
        // isMockLocation and, when that is true, lets the result show its own update prompt.
        AsyncTaskRunner runner = new AsyncTaskRunner(this);
        runner.setResultListener(new AsyncTaskRunner.ResultListener() {
            @Override
            public void onResult(AsyncTaskRunner.ResultData result) {
                isMockLocation = result.isUpdateRequired();
                if(isMockLocation) {
                    result.promptUpdate();
                }
            }
        });
        runner.execute();
        // Only an exact "IPF" DesignationName shows the map, monthly report and daily report
        // tiles. Any other value, including a missing key, hides all three.
        if(getSharedPreferences("LoginData", MODE_PRIVATE).getString("DesignationName","").equals("IPF")){
            findViewById(R.id.linMap).setVisibility(View.VISIBLE);
            findViewById(R.id.linReport).setVisibility(View.VISIBLE);
            findViewById(R.id.linDailyReport).setVisibility(View.VISIBLE);

        }else {
            findViewById(R.id.linMap).setVisibility(View.GONE);
            findViewById(R.id.linReport).setVisibility(View.GONE);
            findViewById(R.id.linDailyReport).setVisibility(View.GONE);
        }

        // Daily report link: the base URL, the page path, then UserName and Password query values,
        // each escaped with Uri.encode. ACTION_VIEW hands the link to whatever app handles it, and
        // the dashboard is not finished. ActivityNotFoundException means no app can open the link.
        findViewById(R.id.linDailyReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    String UserName = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Username", "");
                    String Password = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Password", "");
                    String urlString = urlConfig.secondaryWebServiceUrl + urlConfig.dailyAssignReportPage+"UserName="+Uri.encode(UserName)+"&Password="+Uri.encode(Password);
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                    startActivity(i);

                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // Monthly report link: the same pattern as the daily report, plus SuperUserID from
        // superUserId.
        findViewById(R.id.linReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    String UserName = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Username", "");
                    String Password = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Password", "");
                    String urlString = urlConfig.secondaryWebServiceUrl + urlConfig.monthlyStationReportPage+"UserName="+Uri.encode(UserName)+"&Password="+Uri.encode(Password)+"&SuperUserID="+Uri.encode(superUserId);
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                    startActivity(i);

                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // Attendance and group chat open unconditionally, with no duty or route checks.
        findViewById(R.id.linViewAttendance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_View_Attendance.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.linGroupChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_Group_Chat.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // Cached banners. For example, "a.jpg~b.jpg" splits into two adapter entries; an empty
        // value leaves the banner with no adapter. Auto-play is switched on only on this path.
        try {
            SharedPreferences sharedPreferencesUserData = getSharedPreferences("UserData", MODE_PRIVATE);
            if (sharedPreferencesUserData.getString("BannerImage", "").toString().equals("")) {
                bannerLayout.setAdapter(null);
            } else {
                String separated[] = sharedPreferencesUserData.getString("BannerImage", "").split("~");
                for (int i = 0; i < separated.length; i++) {
                    bannerImages.add(separated[i]);
                }
                ImageRecyclerAdapter adapter = new ImageRecyclerAdapter(RPF_Rajkot_DashboardActivity.this, bannerImages);
                bannerLayout.setAdapter(adapter);
                bannerLayout.setAutoPlaying(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts the route check only when a network is connected. Otherwise a toast appears and
        // dutyStatus and routeStatus keep their empty defaults.
        loadUserRouteIfOnline(true);
        // creating fileStorage Database for asset
        fileStorage = new RpfAssetDatabase(getApplicationContext());
        try {
            fileStorage.prepareDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        getSharedPreferences("UserData", MODE_PRIVATE).getString("Patrolling", "");
        // Empty when isStart was never written, which counts as not started.
        startStatus = getSharedPreferences("UserData", MODE_PRIVATE).getString("isStart", "");

        // Patrolling tap, checked in order: a blocked duty type shows its message; "No Duty
        // Assigned" shows the no-duty dialog; OfficeDuty "True" shows an error toast; otherwise
        // patrolling is either started or resumed.
        patrollingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// Type is read at tap time because checkUserRoute writes it asynchronously after
				// onCreate.
				String typenew = getSharedPreferences("UserData", MODE_PRIVATE).getString("Type", "");
                // Blocked types for patrolling: Rest/CR, Leave, Sick, Absent/Overstay, Special
                // Duty, Training, Office Duty. Each if below picks that type's string; exactly one
                // matches. Every other type value, including empty, goes on to the duty checks.
                if (typenew.equals("Rest/CR") || typenew.equals("Leave") || typenew.equals("Sick") || typenew.equals("Absent/Overstay") || typenew.equals("Special Duty") || typenew.equals("Training") || typenew.equals("Office Duty") ) {

                    String text = "";
                    if(typenew.equals("Leave")){
                        text = getString(R.string.leave);
                    }
                    if(typenew.equals("Rest/CR")){
                        text = getString(R.string.rest);
                    }
                    if(typenew.equals("Sick")){
                        text = getString(R.string.sick);
                    }
                    if(typenew.equals("Absent/Overstay")){
                        text = getString(R.string.absent2);
                    }
                    if(typenew.equals("Special Duty")){
                        text = getString(R.string.special_duty);
                    }
                    if(typenew.equals("Training")){
                        text = getString(R.string.field_training);
                    }
                    if(typenew.equals("Office Duty")){
                        text = getString(R.string.office_duty2);
                    }
                    showMessageDialog(text);

                } else {

                    // isStart is re-read because another screen may have changed it since
                    // onCreate.
                    startStatus = getSharedPreferences("UserData", MODE_PRIVATE).getString("isStart", "");
                    if(dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();
                    } else {
                        // checkUserRoute sets OfficeDuty to "True" for the Office Duty and
                        // Training types, and that blocks patrolling here.
                        if(getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficeDuty","").toString().equals("True")) {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.office_duty), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        } else {
                            Intent intent;
                            // Whatever routeStatus holds, the result depends on startStatus. Not
                            // started shows the start-patrolling dialog. Started opens the train
                            // screen when Category is exactly "Train", and the platform screen for
                            // any other value, including empty.
                            if (routeStatus.equals("Not Set Route")) {
                                if (!startStatus.equals("True")) {
                                    showStartPatrollingDialog();
                                } else {
                                    if(getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category","").toString().equals("Train")) {
                                        intent = new Intent(getApplicationContext(), RPF_Rajkot_Train_Patrolling.class);
                                    } else {
                                        intent = new Intent(getApplicationContext(), RPF_Rajkot_Platform_Patrolling.class);
                                    }
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();

                                }
                            } else {
                                if (!startStatus.equals("True")) {
                                    showStartPatrollingDialog();
                                } else {
                                    if(getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category","").toString().equals("Train")) {
                                        intent = new Intent(getApplicationContext(), RPF_Rajkot_Train_Patrolling.class);
                                    } else {
                                        intent = new Intent(getApplicationContext(), RPF_Rajkot_Platform_Patrolling.class);
                                    }
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();

                                }
                            }
                        }
                    }

                }

            }
        });

        // Change-route tap: the same blocked-type list as patrolling. Otherwise it shows the
        // no-duty dialog, or the reset-duty confirmation that can lead to the Set Route screen.
        changeRouteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				String typenew = getSharedPreferences("UserData", MODE_PRIVATE).getString("Type", "");
                if (typenew.equals("Rest/CR") || typenew.equals("Leave") || typenew.equals("Sick") || typenew.equals("Absent/Overstay") || typenew.equals("Special Duty") || typenew.equals("Training") || typenew.equals("Office Duty") ) {
                    String text = "";
                    if(typenew.equals("Leave")){
                        text = getString(R.string.leave);
                    }
                    if(typenew.equals("Rest/CR")){
                        text = getString(R.string.rest);
                    }
                    if(typenew.equals("Sick")){
                        text = getString(R.string.sick);
                    }
                    if(typenew.equals("Absent/Overstay")){
                        text = getString(R.string.absent2);
                    }
                    if(typenew.equals("Special Duty")){
                        text = getString(R.string.special_duty);
                    }
                    if(typenew.equals("Training")){
                        text = getString(R.string.field_training);
                    }
                    if(typenew.equals("Office Duty")){
                        text = getString(R.string.office_duty2);
                    }
                    showMessageDialog(text);
                } else {
                    if(dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();
                    } else {
                        showResetDutyDialog();
                    }
                }
            }
        });

        // Training tap: the blocked list differs from patrolling. Shift and Train are blocked,
        // while Training is allowed through. The screen opens only when a duty exists and
        // routeStatus is not "Not Set Route".
        findViewById(R.id.linTraining).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				String typenew = getSharedPreferences("UserData", MODE_PRIVATE).getString("Type", "");
                if (typenew.equals("Rest/CR") || typenew.equals("Leave") || typenew.equals("Sick") || typenew.equals("Absent/Overstay") || typenew.equals("Special Duty") ||  typenew.equals("Shift") || typenew.equals("Train") || typenew.equals("Office Duty") ) {
                    String text = "";
                    if(typenew.equals("Leave")){
                        text = getString(R.string.leave);
                    }
                    if(typenew.equals("Rest/CR")){
                        text = getString(R.string.rest);
                    }
                    if(typenew.equals("Sick")){
                        text = getString(R.string.sick);
                    }
                    if(typenew.equals("Absent/Overstay")){
                        text = getString(R.string.absent2);
                    }
                    if(typenew.equals("Special Duty")){
                        text = getString(R.string.special_duty);
                    }
                    if(typenew.equals("Shift")){
                        text = getString(R.string.shift_duty);
                    }
                    if(typenew.equals("Train")){
                        text = getString(R.string.train_duty);
                    }
                    if(typenew.equals("Office Duty")){
                        text = getString(R.string.office_duty2);
                    }
                    showMessageDialog(text);
                } else {
                    if(dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();
                    } else {
                        if (routeStatus.equals("Not Set Route")) {
                            showSetRouteDialog();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_Training.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }
        });

        // Task tap: blocks Training, Shift and Train but not Office Duty. After the duty and route
        // checks it needs OfficeDuty to be "True", the reverse of the patrolling rule.
        findViewById(R.id.linTask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typenew = getSharedPreferences("UserData", MODE_PRIVATE).getString("Type", "");
                if (typenew.equals("Rest/CR") || typenew.equals("Leave") || typenew.equals("Sick") || typenew.equals("Absent/Overstay") || typenew.equals("Special Duty") ||  typenew.equals("Training") || typenew.equals("Shift") || typenew.equals("Train") ) {
                    String text = "";
                    if(typenew.equals("Leave")){
                        text = getString(R.string.leave);
                    }
                    if(typenew.equals("Rest/CR")){
                        text = getString(R.string.rest);
                    }
                    if(typenew.equals("Sick")){
                        text = getString(R.string.sick);
                    }
                    if(typenew.equals("Absent/Overstay")){
                        text = getString(R.string.absent2);
                    }
                    if(typenew.equals("Special Duty")){
                        text = getString(R.string.special_duty);
                    }
                    if(typenew.equals("Training")){
                        text = getString(R.string.field_training);
                    }
                    if(typenew.equals("Shift")){
                        text = getString(R.string.shift_duty);
                    }
                    if(typenew.equals("Train")){
                        text = getString(R.string.train_duty);
                    }
                    showMessageDialog(text);
                } else {
                    if(dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();
                    } else {
                        if (routeStatus.equals("Not Set Route")) {
                            showSetRouteDialog();
                        } else {
                            // An OfficeDuty other than "True", including empty, shows the
                            // not-office-duty toast and keeps the user here.
                            if(!getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficeDuty","").toString().equals("True")) {
                                TastyToast.makeText(getApplicationContext(), getString(R.string.not_office_duty), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            } else {
                                Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_Task.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                }
            }
        });

        // Special drive tap works by exclusion. Any non-empty Type outside the listed ones opens
        // the screen; for example "Special Duty" opens it and "Leave" shows the leave text. An
        // empty Type, either before a route reply or after logout, shows the no-duty-assigned
        // text. dutyStatus is not consulted here.
        findViewById(R.id.linSpecial_Drive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typenew = getSharedPreferences("UserData", MODE_PRIVATE).getString("Type", "");
                if(!(typenew.equals("")) && !(typenew.equals("Rest/CR")) && !(typenew.equals("Leave")) && !(typenew.equals("Sick")) && !(typenew.equals("Absent/Overstay")) &&  !(typenew.equals("Training")) && !(typenew.equals("Shift")) && !(typenew.equals("Train")) && !(typenew.equals("Office Duty")) ) {
                    Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_Special_Duty.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    String text = "";
                    if(typenew.equals("Leave")){
                        text = getString(R.string.leave);
                    }
                    if(typenew.equals("Rest/CR")){
                        text = getString(R.string.rest);
                    }
                    if(typenew.equals("Sick")){
                        text = getString(R.string.sick);
                    }
                    if(typenew.equals("Absent/Overstay")){
                        text = getString(R.string.absent2);
                    }
                    if(typenew.equals("Training")){
                        text = getString(R.string.field_training);
                    }
                    if(typenew.equals("Shift")){
                        text = getString(R.string.shift_duty);
                    }
                    if(typenew.equals("Train")){
                        text = getString(R.string.train_duty);
                    }
                    if(typenew.equals("Office Duty")){
                        text = getString(R.string.office_duty2);
                    }
                    if(typenew.equals("")){
                        text = getString(R.string.no_duty_assigned);
                    }
                    showMessageDialog(text);
                }
            }
        });

        // Map tap, shown only for IPF users: it fades out the info panel, then applies the
        // no-duty, route and start checks before opening the officers map. It uses startStatus as
        // last loaded, not a fresh preference read.
        findViewById(R.id.linMap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dutyStatus.equals("No Duty Assigned")) {
                    showNoDutyDialog();
                } else {
                    // Fades the panel to alpha 0 over 300 ms and sets it GONE when the animation
                    // ends, so it stops taking layout space.
                    infoLayout.animate()
                            .translationY(0)
                            .alpha(0.0f)
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    infoLayout.setVisibility(View.GONE);
                                }
                            });
                    if (routeStatus.equals("Not Set Route")) {
                        showSetRouteDialog();
                    } else {
                        if (!startStatus.equals("True")) {
                            showStartPatrollingDialog();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_View_Officer_On_MapsActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }
        });

        // The notice board opens only when the active network is available and connected.
        // Otherwise a short error toast appears and the user stays here.
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
                    Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_E_Notice_Board_Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }

            }
        });

        // Hides the info panel, then opens the about-developers screen and finishes this one.
        findViewById(R.id.linAboutDevelopers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoLayout.animate()
                        .translationY(0)
                        .alpha(0.0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                infoLayout.setVisibility(View.GONE);
                            }
                        });
                Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_AboutDevelopersActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Logout tap: hides the info panel and asks for confirmation. The logout request runs only
        // after the user confirms and a network is connected.
        findViewById(R.id.linLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoLayout.animate()
                        .translationY(0)
                        .alpha(0.0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                infoLayout.setVisibility(View.GONE);
                            }
                        });
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RPF_Rajkot_DashboardActivity.this);
                alertDialogBuilder.setTitle(getString(R.string.logout));
                // The "yes" label is placed on the negative button and the "no" label on the
                // positive button, so the negative callback is the one that logs out.
                alertDialogBuilder.setMessage(getString(R.string.alertdisc)).setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        logoutIfOnline(true);
                    }
                }).setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        // English choice: clears both language flags in LoginData2. recreate() destroys and
        // rebuilds this activity, so onCreate runs again with the new settings.
        englishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getSharedPreferences("LoginData2", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("is_Gujarati", false);
                editor.putBoolean("is_Hindi", false);
                editor.commit();
                editor.apply();
                recreate();
            }
        });

        // Hindi choice: sets is_Hindi and clears is_Gujarati, matching index 2 of the options-menu
        // language dialog.
        hindiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getSharedPreferences("LoginData2", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("is_Hindi", true);
                editor.putBoolean("is_Gujarati", false);
                editor.commit();
                editor.apply();
                recreate();
            }
        });

        // Toggles the info panel by its visibility. To show it, onAnimationStart makes it VISIBLE
        // at alpha 0 so it fades in from transparent while moving to translationY 10. To hide it,
        // it moves back to 0, fades out, and becomes GONE at the end.
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoLayout.getVisibility() == View.GONE) {
                    infoLayout.animate()
                            .translationY(10)
                            .alpha(1.0f)
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    infoLayout.setVisibility(View.VISIBLE);
                                    infoLayout.setAlpha(0.0f);
                                }
                            });
                } else {
                    infoLayout.animate()
                            .translationY(0)
                            .alpha(0.0f)
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    infoLayout.setVisibility(View.GONE);
                                }
                            });
                }


            }
        });

        tutorialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_Tutorial.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // The walkthrough runs until SVDashboard is "True". Only the last step writes that flag,
        // so leaving partway through replays the whole chain on the next onCreate.
        if(!getSharedPreferences("UserData", MODE_PRIVATE).getString("SVDashboard", "").equals("True")) {
            showPatrollingShowcase();
        }

        // Runs on every onCreate, including after a language change calls recreate().
        new VersionCheckTask().execute();

    }

    /**
     * Copies the step extras into fields and logs them. String.valueOf makes a missing extra log
     * as "null" instead of throwing.
     */
    private void receiveStepBroadcast(Intent intent) {
        countedStep = intent.getStringExtra("Counted_Step");
        detectedStep = intent.getStringExtra("Detected_Step");
        Log.d("SensorEvent", String.valueOf(countedStep));
        Log.d("SensorEvent", String.valueOf(detectedStep));
    }

    /**
     * Forwards every broadcast it receives to receiveStepBroadcast. The only registry call in this
     * class is the unregister attempt in showStartPatrollingDialog.
     */
    private BroadcastReceiver stepReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            receiveStepBroadcast(intent);
        }
    };

    /**
     * Fetches the banner list from the API, stores it as a "~"-joined string in UserData
     * "BannerImage", then rebuilds the banner adapter from that stored value. It runs only from
     * checkUserRoute, when the cache was empty.
     */
    private void loadBannerImages() {
                try {
                    RPFRajkotApiClient.createApi().Get_Banner(new Callback<Object>() {
                        @Override
                        public void success(Object strResponse, Response response) {
                            try {
                                // The reply is a Gson map, so its toString is compared with the
                                // exact "{ResponseMessage=No Data Found}" text. A match caches an
                                // empty string, which leaves the banner without an adapter.
                                if (strResponse.toString().equals("{ResponseMessage=No Data Found}")) {
                                    SharedPreferences sharedPreferences = getSharedPreferences("UserData", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("BannerImage", "");
                                    editor.commit();
                                } else {
                                    @SuppressWarnings("unchecked")
                                    List<Object> data = (List<Object>) ((LinkedTreeMap<String, Object>) strResponse).get("Table");

                                    for (int i = 0; i < data.size(); i++) {
                                        @SuppressWarnings("unchecked") LinkedTreeMap<String, Object> obj = (LinkedTreeMap<String, Object>) data.get(i);
                                        // Each row adds its "Image" value plus "~". Two rows "a"
                                        // and "b" build "a~b~".
                                        bannerImageList = bannerImageList + obj.get("Image") + "~";
                                    }
                                    // Drops the trailing separator, so "a~b~" becomes "a~b". An
                                    // empty accumulator stays "" so substring never sees length
                                    // -1.
                                    String bannerImageValue = bannerImageList.isEmpty() ? "" : bannerImageList.substring(0, bannerImageList.length() - 1);
                                    SharedPreferences sharedPreferences = getSharedPreferences("UserData", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("BannerImage", bannerImageValue);
                                    editor.commit();
                                }
                                // Rebuilds the adapter from the freshly stored value using the
                                // same split as onCreate. Auto-play is not set on this path.
                                try {
                                    SharedPreferences sharedPreferencesUserData = getSharedPreferences("UserData", MODE_PRIVATE);
                                    if (sharedPreferencesUserData.getString("BannerImage", "").toString().equals("")) {
                                        bannerLayout.setAdapter(null);
                                    } else {
                                        String separated[] = sharedPreferencesUserData.getString("BannerImage", "").split("~");
                                        for (int i = 0; i < separated.length; i++) {
                                            bannerImages.add(separated[i]);
                                        }

                                        ImageRecyclerAdapter adapter = new ImageRecyclerAdapter(RPF_Rajkot_DashboardActivity.this, bannerImages);
                                        bannerLayout.setAdapter(adapter);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {

                                e.printStackTrace();

                            }
                        }

                        // A failed request only prints the error. The cached BannerImage value
                        // stays as it was.
                        @Override
                        public void failure(RetrofitError error) {

                            error.printStackTrace();

                        }
                    });
                } catch (Exception e) {

                    e.printStackTrace();

                }

    }

    /**
     * Shows a blocking spinner, sends SuperUserID to the logout API, and on the exact "User
     * Logout" reply cancels the patrol alarm, clears the session preferences and opens the login
     * screen.
     */
    private void logoutUser() {
        try {

            // Not cancellable, so the user waits until the success or failure callback dismisses
            // it.
            progressHud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait...")
                    .setCancellable(false);
            progressHud.show();
            String SuperUserID = getSharedPreferences("LoginData",MODE_PRIVATE).getString("SuperUserID","").toString();
            RPFRajkotApiClient.createApi().UserLogout(SuperUserID, new Callback<Object>() {
                @Override
                public void success(Object strResponse, Response response) {
                    try {
                        // Only this exact reply text clears the session. Any other reply just
                        // dismisses the spinner and leaves the user logged in on this screen.
                        if(strResponse.toString().equals("{ResponseMessage=User Logout}")) {
                            try {
                                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                                // FLAG_UPDATE_CURRENT returns the existing PendingIntent for
                                // request code 133 and this receiver component when there is one,
                                // which is what AlarmManager.cancel needs to match the scheduled
                                // alarm.
                                alarmIntent = PendingIntent.getBroadcast(RPF_Rajkot_DashboardActivity.this, 133, new Intent(RPF_Rajkot_DashboardActivity.this, RPF_Rajkot_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                                alarmManager.cancel(alarmIntent);
                                stopService(new Intent(RPF_Rajkot_DashboardActivity.this, RPF_Rajkot_AlarmReceiver.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Clears the login state and the duty fields. Keys not written here,
                            // such as Username, Password, RouteID and Route, keep their values.
                            SharedPreferences sharedPreferencesClearLoginData = getSharedPreferences("LoginData", MODE_PRIVATE);
                            SharedPreferences.Editor editorClearLoginData = sharedPreferencesClearLoginData.edit();
                            editorClearLoginData.putBoolean("isLoggedIn", false);
                            editorClearLoginData.putBoolean("isSetted", false);
                            editorClearLoginData.putString("SuperUserID","");
                            editorClearLoginData.putString("OfficerNames","");
                            editorClearLoginData.putString("MobileNo","");
                            editorClearLoginData.putString("Category","");
                            editorClearLoginData.putString("CategoryID","");
                            editorClearLoginData.putString("OfficeDuty","");
                            editorClearLoginData.putString("PedoMeterPatrolling","");
                            editorClearLoginData.putString("QRCodePatrolling","");
                            editorClearLoginData.commit();

                            // isStart becomes "False" and Type becomes empty, so after the next
                            // login the tiles treat the user as not started with no duty type.
                            SharedPreferences sharedPreferencesClearUserData = getSharedPreferences("UserData", MODE_PRIVATE);
                            SharedPreferences.Editor editorClearUserData = sharedPreferencesClearUserData.edit();
                            editorClearUserData.putString("Start","");
                            editorClearUserData.putString("isStart","False");
                            editorClearUserData.putString("StartEndPointPatrolling","");
                            editorClearUserData.putString("Type", "");
                            editorClearUserData.commit();

                            // Zeroes the patrol distance and step counters.
                            SharedPreferences sharedPreferencesClearPatrollingData = getSharedPreferences("PatrollingData", MODE_PRIVATE);
                            SharedPreferences.Editor editorClearPatrollingData = sharedPreferencesClearPatrollingData.edit();
                            editorClearPatrollingData.putString("StepWalk","");
                            editorClearPatrollingData.putInt("MeterWalk",0);
                            editorClearPatrollingData.putInt("PerfectMeter",0);
                            editorClearPatrollingData.commit();


                            Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                        // Reached on every successful reply; the catch below also dismisses the
                        // spinner if parsing or the preference writes throw.
                        progressHud.dismiss();
                    } catch (Exception e) {
                        progressHud.dismiss();
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A network or server failure only prints and dismisses the spinner. No state
                    // changes.
                    error.printStackTrace();
                    progressHud.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the API for the user's duty and route and classifies the reply. It can be "No Duty
     * Assigned", a route row in "Table", or a status row in "Table1" whose ResponseMessage may
     * carry "Not Set Route&&Type=...". Each case writes its own preference keys and may redirect
     * to the tutorial. The spinner blocks input until a callback dismisses it.
     */
    private void checkUserRoute() {
        try {
            progressHud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait...")
                    .setCancellable(false);
            progressHud.show();
            RPFRajkotApiClient.createApi().CheckUserRoute_New3(superUserId, new Callback<Object>() {
                @Override
                public void success(Object strResponse, Response response) {
                    try {
                        // Uses contains, not equals, so extra text around the no-duty message
                        // still matches.
                        if(strResponse.toString().contains("{ResponseMessage=No Duty Assigned}")) {
                            dutyStatus = "No Duty Assigned";
                        } else {
                            // dutyStatus is cleared so a duty found on a later check overrides an
                            // earlier no-duty answer.
                            dutyStatus = "";
                            @SuppressWarnings("unchecked") List<Object> data1 = (List<Object>) ((LinkedTreeMap<String, Object>) strResponse).get("Table1");
                            @SuppressWarnings("unchecked") List<Object> data = (List<Object>) ((LinkedTreeMap<String, Object>) strResponse).get("Table");

                            // With no status row, the first "Table" row describes the assigned
                            // route. If both lists are missing, nothing is written.
                            if (data1 == null) {
                                if (data != null) {
                                    @SuppressWarnings("unchecked") LinkedTreeMap<String, Object> obj = (LinkedTreeMap<String, Object>) data.get(0);
                                    SharedPreferences sharedPreferences = getSharedPreferences("LoginData", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    // Gson reads JSON numbers as Double, so a RID of 12 prints as
                                    // "12.0"; splitting on the dot and keeping index 0 stores
                                    // "12".
                                    editor.putString("RouteID", String.valueOf(obj.get("RID")).split("\\.")[0]);
                                    editor.putString("Route", String.valueOf(obj.get("Route")));
                                    editor.putString("CategoryID", String.valueOf(obj.get("CategoryID")).split("\\.")[0]);
                                    editor.putString("Category", String.valueOf(obj.get("CategoryName")));
                                    editor.putString("PedoMeterPatrolling", String.valueOf(obj.get("PedoMeterPatrolling")));
                                    editor.putString("QRCodePatrolling", String.valueOf(obj.get("QRCodePatrolling")));
                                    editor.putString("UserPS", String.valueOf(obj.get("UserPS")));
                                    editor.commit();

                                    // Redirects to the tutorial only when the server's
                                    // AllowTutorial is exactly "Yes" and UserData "Tutorial" is
                                    // "True". Otherwise the user stays on the dashboard.
                                    if (String.valueOf(obj.get("AllowTutorial")).toString().equals("Yes") && getSharedPreferences("UserData", MODE_PRIVATE).getString("Tutorial", "").equals("True")) {
                                        Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_Tutorial.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            } else {
                                // Only the first "Table1" row is read. An empty list throws here
                                // and the catch dismisses the spinner.
                                @SuppressWarnings("unchecked") LinkedTreeMap<String, Object> obj = (LinkedTreeMap<String, Object>) data1.get(0);
                                String status = String.valueOf(obj.get("Status"));
                                String message = String.valueOf(obj.get("ResponseMessage"));
                                // Expected form: "Not Set Route&&Type=Leave". Splitting on "&&"
                                // gives "Not Set Route" and "Type=Leave". A message with no "&&"
                                // throws at parts[1] and lands in the catch.
                                if (message.toString().contains("Not Set Route")) {

                                    // Clears the unique/repeat records before UniqueRepeat is set
                                    // back to "Unique" for the new assignment.
                                    patrolHelper.deleteAllUniqueRepeat();
                                    String message2 = message.toString();
                                    String parts[] = message2.split("&&");
                                    // Splitting "Type=Leave" on "=" gives "Type" and "Leave", so
                                    // part[1] is the duty type stored in UserData "Type" for the
                                    // tile checks.
                                    String part[] = parts[1].split("=");
                                    SharedPreferences sharedPreferences = getSharedPreferences("UserData", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("UniqueRepeat", "Unique");
                                    editor.putString("Type", part[1]);
                                    editor.commit();
                                    // Office Duty and Training set OfficeDuty "True", which blocks
                                    // patrolling and reset duty and allows Task. This branch tests
                                    // the "Tutorial" field, while the other branches test
                                    // "AllowTutorial".
                                    if (parts[1].toString().equals("Type=Office Duty") ||  parts[1].toString().equals("Type=Training")) {
                                        SharedPreferences sharedPreferences2 = getSharedPreferences("LoginData", MODE_PRIVATE);
                                        SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                                        editor2.putString("OfficeDuty","True");
                                        editor2.commit();
                                        if (String.valueOf(obj.get("Tutorial")).toString().equals("Yes") && getSharedPreferences("UserData", MODE_PRIVATE).getString("Tutorial", "").equals("True")) {
                                            Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_Tutorial.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    } else {

                                        // For the remaining types, the scheduled patrol alarm is
                                        // cancelled and the start flags are reset, so patrolling
                                        // must be started again.
                                        try {
                                            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                                            alarmIntent = PendingIntent.getBroadcast(RPF_Rajkot_DashboardActivity.this, 133, new Intent(RPF_Rajkot_DashboardActivity.this, RPF_Rajkot_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                                            alarmManager.cancel(alarmIntent);
                                            RPF_Rajkot_DashboardActivity.this.stopService(new Intent(RPF_Rajkot_DashboardActivity.this, RPF_Rajkot_AlarmReceiver.class));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        SharedPreferences sharedPreferencesClearUserData = getSharedPreferences("UserData", MODE_PRIVATE);
                                        SharedPreferences.Editor editorClearUserData = sharedPreferencesClearUserData.edit();
                                        editorClearUserData.putString("isStart", "False");
                                        editorClearUserData.putString("StartReturn", "");
                                        editorClearUserData.putString("StartEndPointPatrolling", "");
                                        editorClearUserData.commit();

                                        String message3 = message.toString();
                                        String partss[] = message3.split("&&");
                                        // With "Not Set Route&&Type=Leave", routeStatus becomes
                                        // "Not Set Route", which the training, task and map taps
                                        // check.
                                        routeStatus = partss[0];
                                        SharedPreferences sharedPreferences2 = getSharedPreferences("LoginData", MODE_PRIVATE);
                                        SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                                        // OfficeDuty is cleared so a previous office assignment no
                                        // longer blocks patrolling.
                                        editor2.putString("OfficeDuty","");
                                        editor2.putString("PedoMeterPatrolling", String.valueOf(obj.get("PedoMeterPatrolling")));
                                        editor2.putString("QRCodePatrolling", String.valueOf(obj.get("QRCodePatrolling")));
                                        editor2.putString("CategoryID", String.valueOf(obj.get("CategoryID")).split("\\.")[0]);
                                        editor2.putString("Category", String.valueOf(obj.get("CategoryName")));
                                        editor2.putString("UserPS", String.valueOf(obj.get("UserPS")));
                                        editor2.commit();
                                        // A status of exactly "New" writes the same start-flag
                                        // reset again.
                                        if (status.toString().equals("New")) {
                                            SharedPreferences sharedPreferencesClearUserData2 = getSharedPreferences("UserData", MODE_PRIVATE);
                                            SharedPreferences.Editor editorClearUserData2 = sharedPreferencesClearUserData2.edit();
                                            editorClearUserData2.putString("isStart", "False");
                                            editorClearUserData2.putString("StartReturn", "");
                                            editorClearUserData2.putString("StartEndPointPatrolling", "");
                                            editorClearUserData2.commit();
                                        }

                                        if (String.valueOf(obj.get("AllowTutorial")).toString().equals("Yes") && getSharedPreferences("UserData", MODE_PRIVATE).getString("Tutorial", "").equals("True")) {
                                            Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_Tutorial.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }

                                    }
                                } else {
                                    // A status row without "Not Set Route" means the route is set.
                                    // Its route and category values are stored, but UserPS is not
                                    // updated on this path.
                                    SharedPreferences sharedPreferences = getSharedPreferences("LoginData", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("RouteID", String.valueOf(obj.get("RID")).split("\\.")[0]);
                                    editor.putString("Route", String.valueOf(obj.get("Route")));
                                    editor.putString("CategoryID", String.valueOf(obj.get("CategoryID")).split("\\.")[0]);
                                    editor.putString("Category", String.valueOf(obj.get("CategoryName")));
                                    editor.putString("PedoMeterPatrolling", String.valueOf(obj.get("PedoMeterPatrolling")));
                                    editor.putString("QRCodePatrolling", String.valueOf(obj.get("QRCodePatrolling")));
                                    editor.commit();

                                    if (String.valueOf(obj.get("AllowTutorial")).toString().equals("Yes") && getSharedPreferences("UserData", MODE_PRIVATE).getString("Tutorial", "").equals("True")) {
                                        Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_Tutorial.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            }
                        }
                        // Reached after any parsed reply. The banner fetch waits until here so it
                        // starts only after the route check finishes.
                        progressHud.dismiss();
                        // The banner API is called only when no banner string is cached. A cached
                        // list is never refreshed by this path.
                        if (getSharedPreferences("UserData", MODE_PRIVATE).getString("BannerImage", "").toString().equals("")) {
                            loadBannersIfOnline(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressHud.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure dutyStatus and routeStatus keep their previous values.
                    error.printStackTrace();
                    progressHud.dismiss();

                }
            });
        } catch (Exception e) {
            // Catches errors raised while the request is being set up, before any callback runs.
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the change-language item is handled here. Every item is still passed to the
        // superclass.
        int id = item.getItemId();
        if (id == R.id.opChangeLanguage) {
            showLanguageDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Three choices map to the LoginData2 flags: index 0 clears both, index 1 sets is_Gujarati,
     * index 2 sets is_Hindi. The activity is then recreated.
     */
    void showLanguageDialog() {
        CharSequence[] values = {

                getString(R.string.language_type_en),
                getString(R.string.language_type_gu),
                getString(R.string.language_type_hin),
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.change_language);
        builder.setItems(values, new DialogInterface.OnClickListener() {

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
                    // Any other index returns before commit, so no flags change and the activity
                    // is not recreated.
                    default:
                        return;
                }
                editor.commit();
                editor.apply();
                recreate();
            }
        })
                .show();
    }

    /**
     * Calls logoutUser only when the active network is available and connected. Otherwise it shows
     * the network error toast and nothing is sent.
     */
    void logoutIfOnline(boolean noLongerOffline) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            logoutUser();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }

    }
    /**
     * Same connectivity gate as logoutIfOnline, in front of checkUserRoute.
     */
    void loadUserRouteIfOnline(boolean noLongerOffline) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            checkUserRoute();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }

    }
    /**
     * Same connectivity gate, in front of resetDuty.
     */
    void resetDutyIfOnline(boolean noLongerOffline) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            resetDuty();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }

    }

    // Calls the web API to reset the duty
    void resetDuty() {
        // The spinner stays up until a callback dismisses it. Two reply texts lead to the Set
        // Route screen; any other text keeps the user here.
        try {
            progressHud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please Wait...").setCancellable(false);
            progressHud.show();
            RPFRajkotApiClient.createApi().ResetDutyBeats(superUserId,new Callback<Object>() {
                @Override
                public void success(Object strResponse, Response response) {
                    try {
                        // Compared against the Gson map's toString, so only the exact
                        // "{ResponseMessage=Successfully Deleted}" text matches.
                        if(strResponse.toString().equals("{ResponseMessage=Successfully Deleted}")) {
                            progressHud.dismiss();
                            Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_Set_Route.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            TastyToast.makeText(RPF_Rajkot_DashboardActivity.this, getString(R.string.successreset), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                        }
                        else if(strResponse.toString().equals("{ResponseMessage=Please Set the route}")) {
                            // Splitting "{ResponseMessage=Please Set the route}" on "=" gives
                            // "Please Set the route}" at index 1; the substring then drops the
                            // closing brace, leaving "Please Set the route".
                            routeName = strResponse.toString().split("=")[1];
                            routeName = routeName.substring(0,routeName.length() - 1);
                            Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_Set_Route.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            TastyToast.makeText(RPF_Rajkot_DashboardActivity.this, getString(R.string.notreset), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        }
                        progressHud.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressHud.dismiss();

                    } finally {
                        // Runs after every branch and after the catch, so the spinner is dismissed
                        // whatever the outcome.
                        progressHud.dismiss();

                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure the user stays here with the duty unchanged.
                    progressHud.dismiss();
                    error.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Custom dialog with no title and a transparent background. OK opens the Set Route screen and
     * finishes this activity; the cross only closes the dialog. A touch outside does not close it.
     */
    public void showSetRouteDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rpf_rajkot_firstsetroute_layout);
        Button dialogButton = (Button) dialog.findViewById(R.id.btnOK);
        ImageView btnCross = (ImageView) dialog.findViewById(R.id.imgClose);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        btnCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_Set_Route.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Connectivity gate in front of loadBannerImages; with no network the user sees the network
     * toast.
     */
    void loadBannersIfOnline(boolean noLongerOffline) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            loadBannerImages();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }

    }

    /**
     * Shows the no-duty layout. Both the OK button and the cross only close it, and a touch
     * outside does not.
     */
    public void showNoDutyDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rpf_rajkot_no_duty_assign_layout);
        Button dialogButton = (Button) dialog.findViewById(R.id.btnOK);
        ImageView btnCross = (ImageView) dialog.findViewById(R.id.imgClose);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        btnCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shared by the tile handlers to explain a refusal. The given text is put into the layout's
     * textDialog view, and both buttons just close the dialog.
     */
    public void showMessageDialog(String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.raw_not_on_duty_dialog);
        Button dialogButton = (Button) dialog.findViewById(R.id.btnOK);
        TextView dialogMessage = (TextView) dialog.findViewById(R.id.textDialog);
        dialogMessage.setText(message);
        ImageView btnCross = (ImageView) dialog.findViewById(R.id.imgClose);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        btnCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirms a duty reset. OK refuses with a toast when OfficeDuty is "True"; otherwise it runs
     * resetDutyIfOnline. The dialog closes in both cases, before the reset reply arrives.
     */
    public void showResetDutyDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rpf_rajkot_resetduty_layout);
        Button dialogButton = (Button) dialog.findViewById(R.id.btnOK);
        Button dialogCancel = (Button) dialog.findViewById(R.id.btnCancel);
        ImageView btnCross = (ImageView) dialog.findViewById(R.id.imgClose);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getSharedPreferences("LoginData",MODE_PRIVATE).getString("OfficeDuty","").toString().equals("True")) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.office_duty), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                } else {
                    resetDutyIfOnline(true);
                }
                dialog.dismiss();
            }
        });
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * ShowcaseView callback required by the interface; this class does nothing on touches blocked
     * by a hint.
     */
    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    // First step of the dashboard walkthrough; each step opens the next one
    void showPatrollingShowcase(){
        // First hint, pointing at the patrolling tile. Every step uses the same bottom-right
        // button placement, theme and custom end button; each step's own listener opens the next
        // step when its hint has hidden.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Targets a view by id in this activity's layout, so the layout must already be set, which
        // onCreate ensures.
        ViewTarget target = new ViewTarget(R.id.LinPatrolling, this);
        ShowcaseView.Builder buil = new ShowcaseView.Builder(this);
        buil.withMaterialShowcase();
        buil.setTarget(target);
        buil.setContentText("पेट्रोलिंग करने के लिये यहपे क्लिक करना रहेगा,क्लिक करने के बाद ऐक पॉपअप आएगा पेट्रोलिंग का उस पॉपअप में यस करना रहेगा उसके बाद ड्यूटी सेट करना रहेगा|");
        buil.setStyle(R.style.CustomShowcaseTheme2);
        buil.setShowcaseEventListener(this);
        buil.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = buil.build();
        showcaseView.setButtonPosition(lps);
        // Only onShowcaseViewDidHide does work here. It runs once this hint has fully hidden and
        // moves to the change-route hint.
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    /**
     * Second hint, on the change-route tile. When it hides it opens the task hint.
     */
    void showChangeRouteShowcase(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.LinChangeRoute, this);
        ShowcaseView.Builder buil = new ShowcaseView.Builder(this);
        buil.withMaterialShowcase();
        buil.setTarget(target);
        buil.setContentText("ड्यूटी चेंज करने के लिए इस्पे क्लिक करना रहेगा,क्लिक करने के बाद ऐक पॉपअप आएगा रिसेट ड्यूटी का उस पॉपअप में यस करना रहेगा उसके बाद ड्यूटी सेट करना रहेगा|");
        buil.setStyle(R.style.CustomShowcaseTheme2);
        buil.setShowcaseEventListener(this);
        buil.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = buil.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
     * Third hint, on the task tile. When it hides it opens the group chat hint.
     */
    void showTaskShowcase(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.linTask, this);
        ShowcaseView.Builder buil = new ShowcaseView.Builder(this);
        buil.withMaterialShowcase();
        buil.setTarget(target);
        buil.setContentText("यदि आप ऑफिस ड्यूटी में हो तो इस्पे क्लिक करना रहेगा,यदि आपको ऑफिस ड्यूटी दी गयी है तो आप पेट्रोलिंग नहीं कर सकते|");
        buil.setStyle(R.style.CustomShowcaseTheme2);
        buil.setShowcaseEventListener(this);
        buil.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = buil.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
     * Fourth hint, on the group chat tile. When it hides it opens the training hint.
     */
    void showGroupChatShowcase(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.linGroupChat, this);
        ShowcaseView.Builder buil = new ShowcaseView.Builder(this);
        buil.withMaterialShowcase();
        buil.setTarget(target);
        buil.setContentText("ये ग्रुप चेत का मेनू है इसमें आप चेत कर सकते है|");
        buil.setStyle(R.style.CustomShowcaseTheme2);
        buil.setShowcaseEventListener(this);
        buil.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = buil.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
     * Fifth hint, on the training tile. When it hides it opens the special duty hint.
     */
    void showTrainingShowcase(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.linTraining, this);
        ShowcaseView.Builder buil = new ShowcaseView.Builder(this);
        buil.withMaterialShowcase();
        buil.setTarget(target);
        buil.setContentText("ये ट्रेनिंग का मेनू है यदि कोय ट्रेनिंग होने वाली है तो आप इस मेनू में देख सकते हो|");
        buil.setStyle(R.style.CustomShowcaseTheme2);
        buil.setShowcaseEventListener(this);
        buil.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = buil.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
     * Sixth hint, on the special drive tile. When it hides it opens the notification hint.
     */
    void showSpecialDutyShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.linSpecial_Drive, this);
        ShowcaseView.Builder buil = new ShowcaseView.Builder(this);
        buil.withMaterialShowcase();
        buil.setTarget(target);
        buil.setContentText("ये स्पेशल ड्यूटी का मेनू है आपको यदि स्पेशल ड्यूटी दी गयी हो तो इस मेनू में जाके पेट्रोलिंग करना रहेगा|");
        buil.setStyle(R.style.CustomShowcaseTheme2);
        buil.setShowcaseEventListener(this);
        buil.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = buil.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
     * Seventh hint, on the notice board tile. When it hides it opens the tutorial hint.
     */
    void showNotificationShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.LinNotification, this);
        ShowcaseView.Builder buil = new ShowcaseView.Builder(this);
        buil.withMaterialShowcase();
        buil.setTarget(target);
        buil.setContentText("ये इ नोटिस बोर्ड का मेनू है इसमें कोय इनफार्मेशन पास की गयी हो वो इस मेनू में दिखेगी|");
        buil.setStyle(R.style.CustomShowcaseTheme2);
        buil.setShowcaseEventListener(this);
        buil.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = buil.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
     * Eighth hint, on the tutorial tile. When it hides it opens the developer help hint.
     */
    void showTutorialShowcase(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.LinTutorial, this);
        ShowcaseView.Builder buil = new ShowcaseView.Builder(this);
        buil.withMaterialShowcase();
        buil.setTarget(target);
        buil.setContentText("आरपीऑफ आगरा की एप्लीकेशन कैसे चलती है उसको देखना है तो इस मेनू में देख सकते है|");
        buil.setStyle(R.style.CustomShowcaseTheme2);
        buil.setShowcaseEventListener(this);
        buil.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = buil.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
                showDeveloperHelpShowcase();
            }

        });


    }

    /**
     * Ninth hint, on the about-developers entry inside the info panel. When it hides it opens the
     * language hint.
     */
    void showDeveloperHelpShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.linAboutDevelopers, this);
        ShowcaseView.Builder buil = new ShowcaseView.Builder(this);
        buil.withMaterialShowcase();
        buil.setTarget(target);
        buil.setContentText("ये अबाउट डेवलपर का मेनू है यदि आपको एप्लीकेशन में कोय भी टेक्निकल प्रॉब्लम हो तो ये मेनू में क्लिक करना रहेगा|");
        buil.setStyle(R.style.CustomShowcaseTheme2);
        buil.setShowcaseEventListener(this);
        buil.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = buil.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
                showLanguageShowcase();
            }

        });
    }

    /**
     * Tenth hint, on the view with id cardfinish. When it hides it opens the last hint.
     */
    void showLanguageShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.cardfinish, this);
        ShowcaseView.Builder buil = new ShowcaseView.Builder(this);
        buil.withMaterialShowcase();
        buil.setTarget(target);
        buil.setContentText("आपको भाषा बदलना हो तो इस्पे क्लिक करना रहेगा|");
        buil.setStyle(R.style.CustomShowcaseTheme2);
        buil.setShowcaseEventListener(this);
        buil.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = buil.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
     * Last hint, on the about button that opens the info panel. Its hide callback is the only
     * place SVDashboard is set to "True", which stops the walkthrough from running on later
     * visits.
     */
    void showAboutDevelopersShowcase(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.rlAbout, this);
        ShowcaseView.Builder buil = new ShowcaseView.Builder(this);
        buil.withMaterialShowcase();
        buil.setTarget(target);
        buil.setContentText("इस मेनू पे क्लिक करोगे तो लॉगआउट का मेनू आएगा यदि आपको एप्लीकेशन मेसे लॉगआउट करना हो तो यहासे कर सकते हे|");
        buil.setStyle(R.style.CustomShowcaseTheme2);
        buil.setShowcaseEventListener(this);
        buil.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = buil.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
                // Committed synchronously so the flag is on disk before a later onCreate can read
                // it.
                SharedPreferences sharedPreferences = getSharedPreferences("UserData",MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("SVDashboard","True");
                editor.commit();
            }

        });


    }
    /**
     * Confirms starting a patrol. OK stops listening for step broadcasts, clears the final step
     * and meter values and the PatrollingData counters so the new patrol starts from zero, then
     * opens the Set Route screen. Cancel and the cross only close the dialog.
     */
    public void showStartPatrollingDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rpf_rajkot_startpatrolling_layout);
        Button dialogButton = (Button) dialog.findViewById(R.id.btnOK);
        Button dialogCancel = (Button) dialog.findViewById(R.id.btnCancel);
        ImageView btnCross = (ImageView) dialog.findViewById(R.id.imgClose);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // unregisterReceiver throws IllegalArgumentException for a receiver that is
                    // not registered. The catch absorbs that and records isReceiverRegistered as
                    // false.
                    unregisterReceiver(stepReceiver);
                } catch(Exception e) {
                    isReceiverRegistered = false;
                    e.printStackTrace();
                }

                Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_Set_Route.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                SharedPreferences sharedPreferencesUserData2 = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editorUserData2 = sharedPreferencesUserData2.edit();
                editorUserData2.putString("FinalStep", "");
                editorUserData2.putString("FinalMeter", "");
                editorUserData2.commit();

                SharedPreferences sharedPreferencesClearPatrollingData2 = getSharedPreferences("PatrollingData", MODE_PRIVATE);
                SharedPreferences.Editor editorClearPatrollingData2 = sharedPreferencesClearPatrollingData2.edit();
                editorClearPatrollingData2.putInt("PerfectMeter", 0);
                editorClearPatrollingData2.putString("StepWalk","");
                editorClearPatrollingData2.putInt("MeterWalk",0);
                editorClearPatrollingData2.commit();
                // The route screen is started before finish() and dismiss, so the dialog is closed
                // while this activity is already finishing.
                startActivity(intent);
                finish();
                dialog.dismiss();
            }
        });
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Required by LocationListener; location fixes are not used on this screen.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Disconnects the settings client created by requestLocationSettings, when one exists, before
     * the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * The provider status callbacks below are required by LocationListener and do nothing here.
     */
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
     * Class-level ShowcaseView callbacks required by the interface. The walkthrough is advanced by
     * each step's own listener, not by these.
     */
    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    /**
     * Called once googleApiClient has connected. It returns without requesting updates when
     * neither fine nor coarse location permission is granted; any exception from the request is
     * only printed.
     */
    @Override
    public void onConnected(Bundle bundle) {
        try {
            LocationRequest locationRequest = createLocationRequest();

            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, (com.google.android.gms.location.LocationListener) this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A suspended connection is ignored, so nothing here reconnects the client.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    // Compares the installed version with the one listed on the Play Store page
    class VersionCheckTask extends AsyncTask<Void, String, String> {

        /**
         * Runs off the main thread. It reads the installed versionName into appVersion, downloads
         * the store page for this package, and returns the version text it finds, or null.
         */
        @Override
        protected String doInBackground(Void... params) {
            try {
                appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            String newVersion = null;
            try {
                // The page URL is storePageUrl plus the package name plus "&hl=en". The same URL
                // is opened later by the update button.
                Connection con = Jsoup.connect(urlConfig.storePageUrl + getPackageName() + "&hl=en");
                // Gives up after 30000 ms (30 s). The resulting IOException is caught below and
                // the method returns null.
                con.timeout(30000);
                con.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
                con.referrer("http://www.google.com");
                Element doc = con.get();
                if (doc != null) {
                    // Looks at each element whose own text contains "Current Version" and keeps
                    // the text of its last child. If the last match has children "x" and "2.1",
                    // the result is "2.1"; with no match it stays null.
                    for (Element element : doc.getElementsContainingOwnText("Current Version")) {
                        if (element.children() != null) {
                            for (Element element1 : element.children()) {
                                newVersion = element1.text();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            try {
                // If appVersion stayed null, the equals call throws and the catch below prints it,
                // so no dialog appears.
                if (str != null && !str.isEmpty() && !appVersion.equals(str)) {
                    final Dialog dialog = new Dialog(RPF_Rajkot_DashboardActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Not cancellable, so Back cannot close it; only the update button dismisses
                    // it.
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.update_popup);
                    TextView txtAppname = (TextView) dialog.findViewById(R.id.txtAppname);
                    txtAppname.setText(getString(R.string.rpf_rajkot_app_name));
                    dialog.findViewById(R.id.btnUpdate).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            try {
                                // Opens the same store page URL. If starting the activity fails, a
                                // toast appears and the dialog still closes.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlConfig.storePageUrl + getPackageName() + "&hl=en"));
                                startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
