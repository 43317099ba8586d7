/*
 * Builds a dashboard of tiles that open other screens, and gates most of them on duty state kept
 * in SharedPreferences ("LoginData", "UserData", "PatrollingData") and in the dutyStatus and
 * routeStatus fields. onCreate wires every tile, restores cached banner images and starts
 * background work: a route and duty lookup through ApiClient, an update check through
 * AsyncTaskRunner, a version lookup from a web page, and a location settings check when GPS is
 * off. The route lookup callback rewrites the stored route, category and duty type, fills
 * dutyStatus and routeStatus, may jump to the tutorial, and fetches banners when none are cached.
 * performLogout, checkUserRoute and resetDutyBeats each show a non-cancellable KProgressHUD that
 * their callbacks dismiss. On first use, a chain of eleven ShowcaseView steps walks the tiles;
 * each step starts the next from its did-hide callback, and the last one stores SVDashboard =
 * "True" so the tour does not return.
 */
package com.example.sm4.rpf_new.RPFMumOLD;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.example.sm4.rpf_new.RPFMumOLD.adapter.ImageListAdapter;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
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

import railway.rpf.R;
import retrofit.Callback;
import retrofit.RetrofitError;

/**
 * The Play Services connection callbacks drive location updates once the client built in
 * enableLocationServices connects. The android.location.LocationListener and
 * OnShowcaseEventListener methods are implemented with empty bodies. The activity itself is handed
 * to every tour builder as a showcase listener, and each tour step then sets its own listener on
 * the built view.
 */
public class RPF_MUM_DashboardActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, LocationListener, OnShowcaseEventListener {

    /**
     * Dashboard tiles, assigned in bindViews. The listeners in onCreate dereference these fields,
     * so bindViews has to run before any listener is attached.
     */
    LinearLayout notificationLayout, patrollingLayout, tutorialLayout, changeRouteLayout, infoLayout;
    RelativeLayout aboutLayout;
    TextView englishText, hindiText;
    /**
     * Rebuilt on logout and on a not-set-route reply with request code 133 and an
     * RPF_MUM_AlarmReceiver intent, so that AlarmManager.cancel matches a pending alarm created
     * with the same request code and intent.
     */
    private PendingIntent alarmIntent;
    /**
     * Created in onCreate, where createDatabase() is called once; an IOException from that call is
     * only logged and the screen carries on.
     */
    RpfDatabaseHelper pedometer;
    Toolbar toolbar;
    /**
     * Holds the most recently built tour step; every show*Tour method overwrites it with the view
     * it builds.
     */
    ShowcaseView showcase;
    /**
     * Written only in the catch of the start-patrolling dialog, where it becomes false when
     * unregistering stepReceiver throws.
     */
    boolean receiverRegistered;
    /**
     * countedStep and detectedStep come from stepReceiver broadcasts. superUserId is read from
     * LoginData in onCreate and sent to CheckUserRoute_New3 and ResetDutyBeats. versionName is
     * filled by VersionCheckTask in the background.
     */
    String countedStep, detectedStep,superUserId, versionName;
    /**
     * Shared by performLogout, checkUserRoute and resetDutyBeats; each of them assigns a new HUD
     * before its request, and that request's callbacks dismiss it.
     */
    KProgressHUD progressHud;
    CleaningDatabaseHelper routeHelper;
    /**
     * Kept as a Context so the settings callback can cast it back to Activity for
     * startResolutionForResult.
     */
    final Context activityContext = this;
    /**
     * Receives isUpdateRequired() from the AsyncTaskRunner result in onCreate; when it is true,
     * the runner's promptUpdate() is called.
     */
    public boolean networkAvailable = false;
    /**
     * Set only by resetDutyBeats from the "Please Set the route" reply, where it ends up holding
     * the text after '=' without the closing brace.
     */
    String routeName;
    BannerLayout bannerLayout;
    /**
     * Image URLs handed to ImageListAdapter for the banner. onCreate fills it from the cached
     * "BannerImage" string, and loadBanners appends the freshly stored entries to the same list.
     */
    ArrayList<String> bannerImages = new ArrayList<>();
    /**
     * patrollingStatus mirrors the "isStart" value in UserData ("True" while a patrol runs).
     * dutyStatus is "No Duty Assigned" or empty. routeStatus is the first "&&" segment of a server
     * message, such as "Not Set Route". bannerUrls accumulates "url~" pieces. dutyStatus and
     * routeStatus stay "" until checkUserRoute's callback arrives, so tile clicks before then see
     * them as empty.
     */
    String patrollingStatus = "False", dutyStatus = "", routeStatus = "", bannerUrls = "";
    /**
     * Built once by enableLocationServices and disconnected in onDestroy; it stays null when GPS
     * was already on at startup.
     */
    private GoogleApiClient apiClient;

    /**
     * Builds the request used for fused location updates in onConnected: a 10,000 ms (10 s) normal
     * interval, updates no faster than every 5,000 ms, and high-accuracy priority.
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
     * Runs only while apiClient is null, so repeated calls do not build a second client. It builds
     * and connects a Play Services client with the location API, then asks the settings API
     * whether a high-accuracy request can be met. When the user must change a setting, it starts
     * the system resolution dialog.
     */
    private void enableLocationServices() {
        try {
            if (apiClient == null) {
                GoogleApiClient.Builder clientBuilder = new GoogleApiClient.Builder(this);
                clientBuilder.addApi(LocationServices.API);
                // The activity receives onConnected, which requests location updates. The failure
                // listener below has an empty body, so a failed connection produces no visible
                // effect.
                clientBuilder.addConnectionCallbacks(RPF_MUM_DashboardActivity.this);
                clientBuilder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {

                    }
                });
                apiClient = clientBuilder.build();
                apiClient.connect();
                // A separate request is used only for the settings check: 30 * 1000 = 30,000 ms
                // interval and 5 * 1000 = 5,000 ms fastest. It differs from the 10 s / 5 s request
                // that createLocationRequest builds for updates.
                LocationRequest locationRequest = LocationRequest.create();

                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(30 * 1000);
                locationRequest.setFastestInterval(5 * 1000);
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
                builder.addLocationRequest(locationRequest);
                // setAlwaysShow(true) marks location as required for this check, so the resolution
                // dialog is offered whenever the setting is off.
                builder.setAlwaysShow(true);
                LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build())
                        .setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult result) {
                        final com.google.android.gms.common.api.Status status = result.getStatus();
                        // Only RESOLUTION_REQUIRED is handled. SUCCESS and any other status code
                        // fall out of the switch with no action.
                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    // Opens the system dialog to turn location on. The user's
                                    // answer is delivered to this activity's onActivityResult with
                                    // request code 1. If the intent cannot be sent, the exception
                                    // is only logged.
                                    status.startResolutionForResult((Activity) activityContext, 1);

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so its work is done before the layout is inflated.
        ActivityHelper.setup(this);
        setContentView(R.layout.rpf_mum_activity_dashboard);
        // Keeps the screen on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // getSupportActionBar() is non-null here because setSupportActionBar was called two lines
        // above with the inflated toolbar.
        getSupportActionBar().setTitle(getString(R.string.app_name));
        bindViews();
        // If GPS is off, this starts the Play Services settings check. If GPS is on, it does
        // nothing and returns false.
        checkGpsEnabled();
        routeHelper = new CleaningDatabaseHelper(getApplicationContext());
        // superUserId is "" when no user id is stored, and that empty id is still sent to the
        // server calls that use it.
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString();
        getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSID", "");
        getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "");
        getSharedPreferences("LoginData", MODE_PRIVATE).getString("CategoryID", "");
        getSharedPreferences("LoginData", MODE_PRIVATE).getString("RouteID", "");

        // Starts the update runner asynchronously. Its result listener runs later and calls
        // promptUpdate() only when an update is reported as required.
        com.appupdate.checker.AsyncTaskRunner runner = new com.appupdate.checker.AsyncTaskRunner(this);
        runner.setResultListener(new com.appupdate.checker.AsyncTaskRunner.ResultListener() {
            @Override
            public void onResult(com.appupdate.checker.AsyncTaskRunner.ResultData resultData) {
                networkAvailable = resultData.isUpdateRequired();
                if (networkAvailable) {
                    resultData.promptUpdate();
                }
            }
        });
        runner.execute();

        // The map tile is hidden here. Its click listener further down is attached but only
        // reachable if the tile is made visible again.
        findViewById(R.id.linMap).setVisibility(View.GONE);


        // The report tile is shown only when the stored DesignationName is exactly "IPF". Any
        // other value, including an empty one, hides it.
        if(getSharedPreferences("LoginData",MODE_PRIVATE).getString("DesignationName","").equals("IPF")){

            findViewById(R.id.linReport).setVisibility(View.VISIBLE);
        }
        else{
            findViewById(R.id.linReport).setVisibility(View.GONE);

        }

        findViewById(R.id.linReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every navigation in this class adds FLAG_ACTIVITY_CLEAR_TOP and then calls
                // finish(), so the dashboard is removed and is not left under the opened screen.
                Intent intent = new Intent(getApplicationContext(), RPF_MUM_Report.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.linViewAttendance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RPF_MUM_View_Attendance.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.linGroupChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RPF_MUM_Group_Chat.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        try {
            // The banner is rebuilt from the cached "~"-joined URL string. An empty cache detaches
            // the adapter, and any exception while building is only logged.
            if (getSharedPreferences("UserData", MODE_PRIVATE).getString("BannerImage", "").toString().equals("")) {
                bannerLayout.setAdapter(null);
            } else {
                String cachedBanners = getSharedPreferences("UserData", MODE_PRIVATE).getString("BannerImage", "");
                // For example, "a.jpg~b.jpg" splits into ["a.jpg", "b.jpg"], and each entry
                // becomes one banner page.
                String[] bannerEntries = cachedBanners.split("~");
                for (int i = 0; i < bannerEntries.length; i++) {
                    bannerImages.add(bannerEntries[i]);
                }
                ImageListAdapter imageListAdapter = new ImageListAdapter(RPF_MUM_DashboardActivity.this, bannerImages);
                bannerLayout.setAdapter(imageListAdapter);
                // Auto-play is switched on only on this cached-start path. loadBanners sets a new
                // adapter but does not call setAutoPlaying.
                bannerLayout.setAutoPlaying(true);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts the route and duty lookup if a network is connected; otherwise it only shows the
        // network toast. The result arrives asynchronously in checkUserRoute's callback.
        checkNetworkThenLoadDutyStatus(true);
        pedometer = new RpfDatabaseHelper(getApplicationContext());
        try {
            pedometer.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        getSharedPreferences("UserData", MODE_PRIVATE).getString("Patrolling", "");
        // Takes the stored patrol flag; an empty string means no value has been saved yet. The
        // patrol tile re-reads it on each click.
        patrollingStatus = getSharedPreferences("UserData", MODE_PRIVATE).getString("isStart", "");

        // Patrol tile. A blocking duty type shows a message. Otherwise the click either opens the
        // running patrol screen or offers to start a new patrol, depending on dutyStatus, the
        // OfficeDuty flag and isStart.
        patrollingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Type" is written by checkUserRoute from the server's "Type=..." segment and is
                // cleared to "" on logout.
                String status = getSharedPreferences("UserData", MODE_PRIVATE).getString("Type", "");
                // These seven types block patrolling. "Shift", "Train", "" and any other value
                // pass through to the patrol checks below.
                if (status.equals("Rest/CR") || status.equals("Leave") || status.equals("Sick") || status.equals("Absent/Overstay") || status.equals("Special Duty") || status.equals("Training") || status.equals("Office Duty")) {
                    String string = "";
                    if (status.equals("Leave")) {
                        string = getString(R.string.leave);
                    }
                    if (status.equals("Rest/CR")) {
                        string = getString(R.string.rest);
                    }
                    if (status.equals("Sick")) {
                        string = getString(R.string.sick);
                    }
                    if (status.equals("Absent/Overstay")) {
                        string = getString(R.string.absent2);
                    }
                    if (status.equals("Special Duty")) {
                        string = getString(R.string.special_duty);
                    }
                    if (status.equals("Training")) {
                        string = getString(R.string.field_training);
                    }
                    if (status.equals("Office Duty")) {
                        string = getString(R.string.office_duty2);
                    }
                    // At most one of the equals checks above can match, so exactly one localized
                    // message string is chosen for the listed types.
                    showNotOnDutyDialog(string);
                } else {
                    // Re-reads isStart on each click, so a patrol started or ended on another
                    // screen is reflected even without a fresh onCreate.
                    patrollingStatus = getSharedPreferences("UserData", MODE_PRIVATE).getString("isStart", "");
                    Intent intent;
                    if (dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();
                    } else {
                        // With OfficeDuty "True", the tile refuses patrolling and shows an error
                        // toast instead.
                        if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficeDuty", "").toString().equals("True")) {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.office_duty), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        } else {
                            // Both routeStatus branches act the same way. With isStart "True", the
                            // patrol screen for the stored category opens; otherwise the
                            // start-patrolling dialog is shown.
                            if (routeStatus.equals("Not Set Route")) {
                                if (patrollingStatus.equals("True")) {
                                    // Category "Train" opens the train patrol screen. Any other
                                    // value, including an empty one, opens the platform patrol
                                    // screen.
                                    if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "").toString().equals("Train")) {
                                        intent = new Intent(getApplicationContext(), RPF_MUM_Train_Patrolling.class);
                                    } else {
                                        intent = new Intent(getApplicationContext(), RPF_MUM_Platform_Patrolling.class);
                                    }
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    showStartPatrollingDialog();
                                }
                            } else {
                                if (patrollingStatus.equals("True")) {
                                    if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "").toString().equals("Train")) {
                                        intent = new Intent(getApplicationContext(), RPF_MUM_Train_Patrolling.class);
                                    } else {
                                        intent = new Intent(getApplicationContext(), RPF_MUM_Platform_Patrolling.class);
                                    }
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
            }
        });

        // Change-route tile. It uses the same seven blocking types as the patrol tile. With a duty
        // assigned, it offers the reset-duty dialog, which can clear the current duty on the
        // server.
        changeRouteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String status = getSharedPreferences("UserData", MODE_PRIVATE).getString("Type", "");
                if (status.equals("Rest/CR") || status.equals("Leave") || status.equals("Sick") || status.equals("Absent/Overstay") || status.equals("Special Duty") || status.equals("Training") || status.equals("Office Duty")) {
                    String string = "";
                    if (status.equals("Leave")) {
                        string = getString(R.string.leave);
                    }
                    if (status.equals("Rest/CR")) {
                        string = getString(R.string.rest);
                    }
                    if (status.equals("Sick")) {
                        string = getString(R.string.sick);
                    }
                    if (status.equals("Absent/Overstay")) {
                        string = getString(R.string.absent2);
                    }
                    if (status.equals("Special Duty")) {
                        string = getString(R.string.special_duty);
                    }
                    if (status.equals("Training")) {
                        string = getString(R.string.field_training);
                    }
                    if (status.equals("Office Duty")) {
                        string = getString(R.string.office_duty2);
                    }
                    showNotOnDutyDialog(string);
                } else {
                    if (dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();
                    } else {
                        showResetDutyDialog();
                    }
                }
            }
        });


        // Training tile. It blocks "Shift" and "Train" as well as the non-duty types, but lets
        // "Training" through. It also requires a duty to be assigned and a route to be set before
        // it opens the training screen.
        findViewById(R.id.linTraining).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String status = getSharedPreferences("UserData", MODE_PRIVATE).getString("Type", "");
                // "Training" is missing from this list on purpose of the checks that follow, so
                // staff on training duty reach the route and duty checks below.
                if (status.equals("Rest/CR") || status.equals("Leave") || status.equals("Sick") || status.equals("Absent/Overstay") || status.equals("Special Duty") || status.equals("Shift") || status.equals("Train") || status.equals("Office Duty")) {
                    String string = "";
                    if (status.equals("Leave")) {
                        string = getString(R.string.leave);
                    }
                    if (status.equals("Rest/CR")) {
                        string = getString(R.string.rest);
                    }
                    if (status.equals("Sick")) {
                        string = getString(R.string.sick);
                    }
                    if (status.equals("Absent/Overstay")) {
                        string = getString(R.string.absent2);
                    }
                    if (status.equals("Special Duty")) {
                        string = getString(R.string.special_duty);
                    }
                    if (status.equals("Shift")) {
                        string = getString(R.string.shift_duty);
                    }
                    if (status.equals("Train")) {
                        string = getString(R.string.train_duty);
                    }
                    if (status.equals("Office Duty")) {
                        string = getString(R.string.office_duty2);
                    }
                    showNotOnDutyDialog(string);
                } else {
                    if (dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();
                    } else {
                        // routeStatus equals "Not Set Route" only after checkUserRoute has parsed
                        // a not-set-route reply; before that callback it is "", so this check
                        // passes.
                        if (routeStatus.equals("Not Set Route")) {
                            showFirstSetRouteDialog();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), RPF_MUM_Training.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }
        });

        // Task tile. It blocks training, shift and train duty along with the non-duty types. Past
        // the duty and route checks, it opens the task screen only when OfficeDuty is "True".
        findViewById(R.id.linTask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String status = getSharedPreferences("UserData", MODE_PRIVATE).getString("Type", "");
                if (status.equals("Rest/CR") || status.equals("Leave") || status.equals("Sick") || status.equals("Absent/Overstay") || status.equals("Special Duty") || status.equals("Training") || status.equals("Shift") || status.equals("Train")) {
                    String string = "";
                    if (status.equals("Leave")) {
                        string = getString(R.string.leave);
                    }
                    if (status.equals("Rest/CR")) {
                        string = getString(R.string.rest);
                    }
                    if (status.equals("Sick")) {
                        string = getString(R.string.sick);
                    }
                    if (status.equals("Absent/Overstay")) {
                        string = getString(R.string.absent2);
                    }
                    if (status.equals("Special Duty")) {
                        string = getString(R.string.special_duty);
                    }
                    if (status.equals("Training")) {
                        string = getString(R.string.field_training);
                    }
                    if (status.equals("Shift")) {
                        string = getString(R.string.shift_duty);
                    }
                    if (status.equals("Train")) {
                        string = getString(R.string.train_duty);
                    }
                    showNotOnDutyDialog(string);
                } else {
                    if (dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();
                    } else {
                        if (routeStatus.equals("Not Set Route")) {
                            showFirstSetRouteDialog();
                        } else {
                            // checkUserRoute stores OfficeDuty = "True" when the reply type is
                            // "Office Duty" or "Training", and clears it for the other
                            // not-set-route types.
                            if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficeDuty", "").toString().equals("True")) {
                                Intent intent = new Intent(getApplicationContext(), RPF_MUM_Task.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                TastyToast.makeText(getApplicationContext(), getString(R.string.not_office_duty), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            }
                        }
                    }
                }
            }
        });

        // Special-drive tile. It is the only tile that also blocks an empty type, so it opens only
        // for "Special Duty" or any type value not listed here.
        findViewById(R.id.linSpecial_Drive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String status = getSharedPreferences("UserData", MODE_PRIVATE).getString("Type", "");
                if (status.equals("") || status.equals("Rest/CR") || status.equals("Leave") || status.equals("Sick") || status.equals("Absent/Overstay") || status.equals("Training") || status.equals("Shift") || status.equals("Train") || status.equals("Office Duty")) {
                    String string = "";
                    if (status.equals("Leave")) {
                        string = getString(R.string.leave);
                    }
                    if (status.equals("Rest/CR")) {
                        string = getString(R.string.rest);
                    }
                    if (status.equals("Sick")) {
                        string = getString(R.string.sick);
                    }
                    if (status.equals("Absent/Overstay")) {
                        string = getString(R.string.absent2);
                    }
                    if (status.equals("Training")) {
                        string = getString(R.string.field_training);
                    }
                    if (status.equals("Shift")) {
                        string = getString(R.string.shift_duty);
                    }
                    if (status.equals("Train")) {
                        string = getString(R.string.train_duty);
                    }
                    if (status.equals("Office Duty")) {
                        string = getString(R.string.office_duty2);
                    }
                    if (status.equals("")) {
                        // An empty type means checkUserRoute has not stored any duty type, so the
                        // no-duty-assigned message is shown.
                        string = getString(R.string.no_duty_assigned);
                    }
                    showNotOnDutyDialog(string);
                } else {
                    Intent intent = new Intent(getApplicationContext(), RPF_MUM_Special_Duty.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // Map tile. The info panel is collapsed first. The maps screen then opens unless the last
        // route reply said the route is not set.
        findViewById(R.id.linMap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fades the info panel to transparent over 300 ms and sets it to GONE only when
                // the animation ends, so the About toggle sees GONE afterwards.
                infoLayout.animate().translationY(0).alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        infoLayout.setVisibility(View.GONE);
                    }
                });
                if (routeStatus.equals("Not Set Route")) {
                    showFirstSetRouteDialog();
                } else {
                    Intent intent = new Intent(getApplicationContext(), RPF_MUM_MapsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // The notice board is opened only when the active network is non-null, available and
        // connected; otherwise a network error toast is shown.
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(RPF_MUM_DashboardActivity.this.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()
                        && networkInfo.isConnected()) {
                    Intent intent = new Intent(getApplicationContext(), RPF_MUM_E_Notice_Board_Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();

                }
            }
        });
        findViewById(R.id.linAboutDevelopers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoLayout.animate().translationY(0).alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        infoLayout.setVisibility(View.GONE);
                    }
                });
                Intent intent = new Intent(getApplicationContext(), RPF_MUM_AboutDevelopersActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // Logout tile. It collapses the info panel and asks for confirmation before calling
        // logoutWithNetworkCheck.
        findViewById(R.id.linLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoLayout.animate().translationY(0).alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        infoLayout.setVisibility(View.GONE);
                    }
                });
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RPF_MUM_DashboardActivity.this);
                alertDialogBuilder.setTitle(getString(R.string.logout));
                alertDialogBuilder.setMessage(getString(R.string.alertdisc));
                // The negative button carries the alertyes label and performs the logout. The
                // positive button carries alertno and only closes the dialog.
                alertDialogBuilder.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        logoutWithNetworkCheck(true);
                    }
                });
                alertDialogBuilder.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
        englishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags false selects English. The language menu's case 0 writes the same
                // pair.
                SharedPreferences.Editor sharedPrefsEdit = getSharedPreferences("LoginData2", MODE_PRIVATE)
                        .edit();
                sharedPrefsEdit.putBoolean("is_Gujarati", false);
                sharedPrefsEdit.putBoolean("is_Hindi", false);
                // commit() writes synchronously, so the flags are already stored when recreate()
                // runs onCreate again and calls ActivityHelper.setup.
                sharedPrefsEdit.commit();
                sharedPrefsEdit.apply();
                recreate();
            }
        });

        hindiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor sharedPrefsEdit = getSharedPreferences("LoginData2", MODE_PRIVATE)
                        .edit();
                // is_Hindi true with is_Gujarati false, which is the same pair the language menu
                // writes for index 2.
                sharedPrefsEdit.putBoolean("is_Hindi", true);
                sharedPrefsEdit.putBoolean("is_Gujarati", false);
                sharedPrefsEdit.commit();
                sharedPrefsEdit.apply();
                recreate();
            }
        });
        // Toggles the info panel on the About area. It checks GONE rather than INVISIBLE because
        // the hide animations end by setting GONE.
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoLayout.getVisibility() == View.GONE) {
                    // Shows the panel by moving it 10 px down while fading alpha to 1 over 300 ms.
                    // onAnimationStart makes it visible at alpha 0 first, so the panel fades in
                    // instead of appearing at once.
                    infoLayout.animate().translationY(10).alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            infoLayout.setVisibility(View.VISIBLE);
                            infoLayout.setAlpha(0f);
                        }
                    });
                } else {
                    infoLayout.animate().translationY(0).alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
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
                Intent intent = new Intent(getApplicationContext(), RPF_MUM_Tutorial.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // The tour starts unless UserData holds SVDashboard = "True". That value is written only
        // when the last step, showAboutTour, is dismissed, so leaving partway restarts the whole
        // tour at the next launch.
        if (!getSharedPreferences("UserData",MODE_PRIVATE).getString("SVDashboard","").equals("True")) {

            showPatrollingTour();
        }

        // Starts the version check. Its onPostExecute may show a blocking update dialog on top of
        // the dashboard.
        VersionCheckTask versionCheckTask = new VersionCheckTask();
        versionCheckTask.execute();
    }

    /**
     * Copies the "Counted_Step" and "Detected_Step" string extras into fields and logs them.
     * Missing extras become null and are logged as "null" by String.valueOf.
     */
    private void storeStepCounts(Intent intent) {
        countedStep = intent.getStringExtra("Counted_Step");
        detectedStep = intent.getStringExtra("Detected_Step");
        Log.d("SensorEvent", String.valueOf(countedStep));
        Log.d("SensorEvent", String.valueOf(detectedStep));
    }

    /**
     * Forwards each received broadcast to storeStepCounts. The start-patrolling dialog unregisters
     * it before leaving for the route screen.
     */
    private BroadcastReceiver stepReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            storeStepCounts(intent);
        }
    };

    /**
     * Fetches banner rows through Retrofit. It stores their Image values in UserData "BannerImage"
     * as one "~"-joined string ("" when the server reports no data), then rebuilds the banner
     * adapter from that stored string.
     */
    private void loadBanners() {
        try {
            ApiClient.createApi().Get_Banner(new Callback<Object>() {
                @Override
                public void success(Object Response, retrofit.client.Response response) {
                    try {
                        // Gson's LinkedTreeMap prints as "{key=value}", so the no-data reply is
                        // recognised by its printed form and clears the cache.
                        if (Response.toString().equals("{ResponseMessage=No Data Found}")) {
                            SharedPreferences prefs = getSharedPreferences("UserData", MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("BannerImage", "");
                            editor.commit();
                        } else {
                            // Any other reply is read as a map whose "Table" entry is the list of
                            // rows. A different shape throws, and the outer catch only logs it.
                            LinkedTreeMap obj = (LinkedTreeMap) Response;
                            List list = (List) obj.get("Table");
                            for (int i = 0; i < list.size(); i++) {
                                LinkedTreeMap bannerRow = (LinkedTreeMap) list.get(i);
                                // For example, rows with Image values "a.jpg" and "b.jpg" build
                                // "a.jpg~b.jpg~" in this field.
                                bannerUrls = bannerUrls + bannerRow.get("Image") + "~";
                            }
                            // The stored value drops the trailing separator; the field keeps it.
                            String urls = bannerUrls.isEmpty() ? "" : bannerUrls.substring(0, bannerUrls.length() - 1);
                            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editor.putString("BannerImage", urls);
                            editor.commit();
                        }
                        try {
                            // Reads back the value just committed, so the adapter reflects exactly
                            // what is now cached. An empty value detaches the adapter.
                            if (getSharedPreferences("UserData", MODE_PRIVATE).getString("BannerImage", "").toString().equals("")) {
                                bannerLayout.setAdapter(null);
                            } else {
                                String cachedBanners = getSharedPreferences("UserData", MODE_PRIVATE).getString("BannerImage", "");
                                String[] bannerEntries = cachedBanners.split("~");
                                // The split entries are appended to bannerImages, the list that
                                // onCreate fills from the cache.
                                for (int i = 0; i < bannerEntries.length; i++)
                                    bannerImages.add(bannerEntries[i]);

                                ImageListAdapter imageListAdapter = new ImageListAdapter(RPF_MUM_DashboardActivity.this, bannerImages);
                                bannerLayout.setAdapter(imageListAdapter);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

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
     * Shows a blocking HUD and sends the stored SuperUserID to UserLogout. Only the exact
     * "{ResponseMessage=User Logout}" reply clears local state and opens the login screen; any
     * other reply just dismisses the HUD and stays here.
     */
    private void performLogout() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            String Userid = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString();
            ApiClient.createApi().UserLogout(Userid, new Callback<Object>() {
                @Override
                public void success(Object Response, retrofit.client.Response response) {
                    try {
                        if (Response.toString().equals("{ResponseMessage=User Logout}")) {
                            try {
                                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                // Recreates the same PendingIntent as the one used to schedule the
                                // alarm (request code 133, receiver intent, FLAG_UPDATE_CURRENT),
                                // which lets AlarmManager.cancel find and drop it.
                                alarmIntent = PendingIntent.getBroadcast(RPF_MUM_DashboardActivity.this, 133, new Intent(RPF_MUM_DashboardActivity.this, RPF_MUM_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                                alarmManager.cancel(alarmIntent);
                                Intent myService = new Intent(RPF_MUM_DashboardActivity.this, RPF_MUM_AlarmReceiver.class);
                                stopService(myService);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Clears the login flags and identity, category and patrol-mode keys
                            // in LoginData. Keys not listed here, such as RouteID, Route and
                            // UserPS, keep their values.
                            SharedPreferences prefs = getSharedPreferences("LoginData", MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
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

                            // Resets patrol progress in UserData: isStart becomes "False", so a
                            // later login does not treat a patrol as still running.
                            SharedPreferences pref = getApplicationContext().getSharedPreferences("UserData", MODE_PRIVATE);
                            SharedPreferences.Editor edt = pref.edit();
                            edt.putString("Start", "");
                            edt.putString("isStart", "False");
                            edt.putString("StartEndPointPatrolling", "");
                            edt.putString("Type", "");
                            edt.commit();

                            // Resets the step and distance counters in PatrollingData; the same
                            // three keys are zeroed when a new patrol is started.
                            SharedPreferences patrolling = getApplicationContext().getSharedPreferences("PatrollingData", MODE_PRIVATE);
                            SharedPreferences.Editor patro = patrolling.edit();
                            patro.putString("StepWalk", "");
                            patro.putInt("MeterWalk", 0);
                            patro.putInt("PerfectMeter", 0);
                            patro.commit();

                            Intent intent = new Intent(getApplicationContext(), RPF_MUM_LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                        // Runs on both reply paths. After a successful logout the activity is
                        // already finishing, and the HUD is still dismissed here.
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

    /**
     * Asks the server for the user's current duty and route and stores what it finds. Reply
     * shapes: a no-duty message; a map with only "Table" (route assigned); or "Table1", whose
     * first row either reports a not-set route with a type, or carries the route itself. The
     * callback also decides tutorial redirects and triggers the banner fetch.
     */
    private void checkUserRoute() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            ApiClient.createApi().CheckUserRoute_New3(superUserId, new Callback<Object>() {
                @Override
                public void success(Object Response, retrofit.client.Response response) {
                    try {
                        // This check uses contains, not equals, so the no-duty message is
                        // recognised anywhere in the printed reply. Only then does dutyStatus
                        // become "No Duty Assigned".
                        if (Response.toString().contains("{ResponseMessage=No Duty Assigned}")) {
                            dutyStatus = "No Duty Assigned";
                        } else {
                            dutyStatus = "";
                            // Any other reply clears dutyStatus first, so a duty that was missing
                            // earlier is recognised once the server assigns one.
                            LinkedTreeMap obj = (LinkedTreeMap) Response;
                            List list2 = (List) obj.get("Table1");
                            List list = (List) obj.get("Table");
                            // Without "Table1", the route comes from the first row of "Table". If
                            // both lists are absent, nothing is stored and routeStatus stays as it
                            // was.
                            if (list2 == null) {

                                if (list != null) {
                                    LinkedTreeMap routeRow = (LinkedTreeMap) list.get(0);

                                    SharedPreferences prefs3 = getSharedPreferences("LoginData", MODE_PRIVATE);
                                    SharedPreferences.Editor editor3 = prefs3.edit();

                                    // Gson turns JSON numbers into doubles, so an id of 12 prints
                                    // as "12.0"; splitting on the dot keeps "12".
                                    editor3.putString("RouteID", String.valueOf(routeRow.get("RID")).split("\\.")[0]);
                                    editor3.putString("Route", String.valueOf(routeRow.get("Route")));
                                    editor3.putString("CategoryID", String.valueOf(routeRow.get("CategoryID")).split("\\.")[0]);
                                    editor3.putString("Category", String.valueOf(routeRow.get("CategoryName")));
                                    editor3.putString("PedoMeterPatrolling", String.valueOf(routeRow.get("PedoMeterPatrolling")));
                                    editor3.putString("QRCodePatrolling", String.valueOf(routeRow.get("QRCodePatrolling")));
                                    editor3.putString("UserPS", String.valueOf(routeRow.get("UserPS")));
                                    editor3.commit();
                                    // The tutorial screen opens only when the server allows it
                                    // ("AllowTutorial" = "Yes") and the local UserData "Tutorial"
                                    // flag is "True".
                                    if (String.valueOf(routeRow.get("AllowTutorial")).toString().equals("Yes")) {
                                        if (getSharedPreferences("UserData", MODE_PRIVATE).getString("Tutorial", "").equals("True")) {
                                            Intent intent = new Intent(getApplicationContext(), RPF_MUM_Tutorial.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                }
                            } else {
                                // Only the first row of "Table1" is read; its ResponseMessage
                                // selects the branch below.
                                LinkedTreeMap statusRow = (LinkedTreeMap) list2.get(0);
                                String status = String.valueOf(statusRow.get("Status"));
                                String ResponseMessage = String.valueOf(statusRow.get("ResponseMessage"));
                                if (ResponseMessage.toString().contains("Not Set Route")) {
                                    routeHelper.clearUniqueRepeat();
                                    // For example, "Not Set Route&&Type=Shift" splits into ["Not
                                    // Set Route", "Type=Shift"]. Splitting the second part on '='
                                    // gives "Shift", which is stored as Type. A message without
                                    // "&&" or "=" throws here and is only logged by the outer
                                    // catch.
                                    String[] messageParts = ResponseMessage.toString().split("&&");
                                    String[] typeParts = messageParts[1].split("=");
                                    SharedPreferences prefs = getSharedPreferences("UserData", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("UniqueRepeat", "Unique");
                                    editor.putString("Type", typeParts[1]);
                                    editor.commit();
                                    // Office-duty and training types set OfficeDuty = "True" and
                                    // do not set routeStatus. Every other type clears OfficeDuty,
                                    // stops the patrol alarm and resets patrol flags.
                                    if (messageParts[1].toString().equals("Type=Office Duty") || messageParts[1].toString().equals("Type=Training")) {
                                        SharedPreferences prefs2 = getSharedPreferences("LoginData", MODE_PRIVATE);
                                        SharedPreferences.Editor editor2 = prefs2.edit();
                                        editor2.putString("OfficeDuty", "True");
                                        editor2.commit();
                                        // This branch reads the "Tutorial" column, while the other
                                        // branches read "AllowTutorial".
                                        if (String.valueOf(statusRow.get("Tutorial")).toString().equals("Yes") && getSharedPreferences("UserData", MODE_PRIVATE).getString("Tutorial", "").equals("True")) {
                                            Intent intent = new Intent(getApplicationContext(), RPF_MUM_Tutorial.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    } else {
                                        // Patrol duty without a route cancels the alarm that uses
                                        // request code 133, so no alarm from an earlier patrol
                                        // keeps firing.
                                        try {
                                            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                            alarmIntent = PendingIntent.getBroadcast(RPF_MUM_DashboardActivity.this, 133, new Intent(RPF_MUM_DashboardActivity.this, RPF_MUM_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                                            alarmManager.cancel(alarmIntent);
                                            Intent myService = new Intent(RPF_MUM_DashboardActivity.this, RPF_MUM_AlarmReceiver.class);
                                            stopService(myService);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        SharedPreferences pref2 = getApplicationContext().getSharedPreferences("UserData", MODE_PRIVATE);
                                        SharedPreferences.Editor edt2 = pref2.edit();
                                        edt2.putString("isStart", "False");
                                        edt2.putString("StartReturn", "");
                                        edt2.putString("StartEndPointPatrolling", "");
                                        edt2.commit();

                                        String[] routeMessageParts = ResponseMessage.toString().split("&&");
                                        // routeStatus becomes "Not Set Route" only on this path.
                                        // The patrol, training, task and map tiles compare against
                                        // exactly that string.
                                        routeStatus = routeMessageParts[0];
                                        SharedPreferences prefs2 = getSharedPreferences("LoginData", MODE_PRIVATE);
                                        SharedPreferences.Editor editor2 = prefs2.edit();
                                        editor2.putString("OfficeDuty", "");
                                        editor2.putString("PedoMeterPatrolling", String.valueOf(statusRow.get("PedoMeterPatrolling")));
                                        editor2.putString("QRCodePatrolling", String.valueOf(statusRow.get("QRCodePatrolling")));
                                        editor2.putString("CategoryID", String.valueOf(statusRow.get("CategoryID")).split("\\.")[0]);
                                        editor2.putString("Category", String.valueOf(statusRow.get("CategoryName")));
                                        editor2.putString("UserPS", String.valueOf(statusRow.get("UserPS")));
                                        editor2.commit();
                                        // A "New" status writes the same three UserData resets
                                        // once more.
                                        if (status.toString().equals("New")) {
                                            SharedPreferences pref = getApplicationContext().getSharedPreferences("UserData", MODE_PRIVATE);
                                            SharedPreferences.Editor edt = pref.edit();
                                            edt.putString("isStart", "False");
                                            edt.putString("StartReturn", "");
                                            edt.putString("StartEndPointPatrolling", "");
                                            edt.commit();
                                        }
                                        if (String.valueOf(statusRow.get("AllowTutorial")).toString().equals("Yes")) {
                                            if (getSharedPreferences("UserData", MODE_PRIVATE).getString("Tutorial", "").equals("True")) {
                                                Intent intent = new Intent(getApplicationContext(), RPF_MUM_Tutorial.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    }

                                } else {
                                    // The route is set: its id, name, category and patrol modes
                                    // are stored. routeStatus and the UserData patrol flags are
                                    // left untouched.
                                    SharedPreferences prefs3 = getSharedPreferences("LoginData", MODE_PRIVATE);
                                    SharedPreferences.Editor editor3 = prefs3.edit();
                                    editor3.putString("RouteID", String.valueOf(statusRow.get("RID")).split("\\.")[0]);
                                    editor3.putString("Route", String.valueOf(statusRow.get("Route")));
                                    editor3.putString("CategoryID", String.valueOf(statusRow.get("CategoryID")).split("\\.")[0]);
                                    editor3.putString("Category", String.valueOf(statusRow.get("CategoryName")));
                                    editor3.putString("PedoMeterPatrolling", String.valueOf(statusRow.get("PedoMeterPatrolling")));
                                    editor3.putString("QRCodePatrolling", String.valueOf(statusRow.get("QRCodePatrolling")));
                                    editor3.commit();
                                    if (String.valueOf(statusRow.get("AllowTutorial")).toString().equals("Yes")) {
                                        if (getSharedPreferences("UserData", MODE_PRIVATE).getString("Tutorial", "").equals("True")) {
                                            Intent intent = new Intent(getApplicationContext(), RPF_MUM_Tutorial.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                }

                            }
                        }
                        // Dismissed before the banner check, so the HUD does not stay up while
                        // banners load.
                        progressHud.dismiss();

                        // Banners are fetched only when nothing is cached. Once "BannerImage"
                        // holds a value, later launches reuse it without asking the server.
                        String cachedBanners = getSharedPreferences("UserData", MODE_PRIVATE).getString("BannerImage", "");
                        if(cachedBanners.toString().equals("")){
                            checkNetworkThenLoadBanners(true);
                        }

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
     * Looks up the views that onCreate's listeners and banner code use. It has to run after
     * setContentView and before those uses.
     */
    public void bindViews() {
        bannerLayout = (BannerLayout) findViewById(R.id.recycler);
        patrollingLayout = (LinearLayout) findViewById(R.id.LinPatrolling);
        changeRouteLayout = (LinearLayout) findViewById(R.id.LinChangeRoute);
        notificationLayout = (LinearLayout) findViewById(R.id.LinNotification);
        tutorialLayout = findViewById(R.id.LinTutorial);
        englishText = findViewById(R.id.txtEnglish);
        hindiText = findViewById(R.id.txtHindi);
        infoLayout = (LinearLayout) findViewById(R.id.linInfo);
        aboutLayout = (RelativeLayout) findViewById(R.id.rlAbout);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates add_menu; returning true makes the menu visible.
        getMenuInflater().inflate(R.menu.add_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the change-language item is handled here. Every item is still passed on to the
        // superclass, and its result is returned.
        if (id == R.id.opChangeLanguage) {
            showLanguageDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lists three languages by index: 0 English, 1 Gujarati, 2 Hindi. Each choice stores its
     * is_Gujarati and is_Hindi pair in LoginData2 and recreates the activity.
     */
    void showLanguageDialog() {
        CharSequence[] array = {getString(R.string.language_type_en), getString(R.string.language_type_gu), getString(R.string.language_type_hin)};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(RPF_MUM_DashboardActivity.this);
        builder.setTitle(R.string.change_language);
        builder.setItems(array,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor sharedPrefsEdit;
                        // The 'which' argument contains the index position
                        // of the selected item
                        switch (which) {
                            // Index 0 sets both flags false, which is the same pair the English
                            // text tile writes.
                            case 0:
                                sharedPrefsEdit = getSharedPreferences("LoginData2", MODE_PRIVATE)
                                        .edit();
                                sharedPrefsEdit.putBoolean("is_Gujarati", false);
                                sharedPrefsEdit.putBoolean("is_Hindi", false);
                                sharedPrefsEdit.commit();
                                sharedPrefsEdit.apply();
                                recreate();
                                break;
                            // Index 1 is the only path in this class that sets is_Gujarati to
                            // true.
                            case 1:
                                sharedPrefsEdit = getSharedPreferences("LoginData2", MODE_PRIVATE)
                                        .edit();
                                sharedPrefsEdit.putBoolean("is_Gujarati", true);
                                sharedPrefsEdit.putBoolean("is_Hindi", false);
                                sharedPrefsEdit.commit();
                                sharedPrefsEdit.apply();
                                recreate();
                                break;
                            case 2:
                                sharedPrefsEdit = getSharedPreferences("LoginData2", MODE_PRIVATE)
                                        .edit();
                                sharedPrefsEdit.putBoolean("is_Hindi", true);
                                sharedPrefsEdit.putBoolean("is_Gujarati", false);
                                sharedPrefsEdit.commit();
                                sharedPrefsEdit.apply();
                                recreate();
                                break;
                        }
                    }
                });
        builder.show();
    }

    /**
     * Returns true when the GPS provider is disabled, after starting the location settings check.
     * Returns false when GPS is enabled or when the lookup throws.
     */
    public boolean checkGpsEnabled() {
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                enableLocationServices();
                return true;
            } else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Required by android.location.LocationListener. Provider status changes have no effect on
     * this screen.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Tells the user to set a route first. OK opens the set-route screen and finishes the
     * dashboard; the close icon only dismisses the dialog.
     */
    public void showFirstSetRouteDialog() {
        final Dialog dialog = new Dialog(RPF_MUM_DashboardActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setContentView(R.layout.rpf_mum_firstsetroute_layout);
        Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
        ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);
        // Touches outside do not dismiss the dialog, so it can only be left through one of its
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RPF_MUM_Set_Route.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Informational dialog for "No Duty Assigned"; both OK and the close icon just dismiss it.
     */
    public void showNoDutyDialog() {
        final Dialog dialog = new Dialog(RPF_MUM_DashboardActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setContentView(R.layout.rpf_mum_no_duty_assign_layout);
        Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
        ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows type as the dialog text. The tile listeners pass a localized duty message, or "" for a
     * type with no mapped string.
     */
    public void showNotOnDutyDialog(String type) {
        final Dialog dialog = new Dialog(RPF_MUM_DashboardActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setContentView(R.layout.raw_not_on_duty_dialog);
        Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
        TextView textDialog = (TextView) dialog.findViewById(R.id.textDialog);
        textDialog.setText(type);
        ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirms a new patrol. OK clears leftover step and distance values, unregisters stepReceiver
     * and opens the set-route screen. Cancel and the close icon only dismiss.
     */
    public void showStartPatrollingDialog() {
        final Dialog dialog = new Dialog(RPF_MUM_DashboardActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setContentView(R.layout.rpf_mum_startpatrolling_layout);
        Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // unregisterReceiver throws IllegalArgumentException when the receiver is not
                    // registered, and in that case the catch only logs it.
                    RPF_MUM_DashboardActivity.this.unregisterReceiver(stepReceiver);
                } catch (Exception e) {
                    receiverRegistered = false;
                    e.printStackTrace();
                }
                Intent intent = new Intent(getApplicationContext(), RPF_MUM_Set_Route.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Clears the final step and meter values in UserData so figures from the previous
                // patrol do not carry over.
                SharedPreferences prefs = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("FinalStep", "");
                editor.putString("FinalMeter", "");
                editor.commit();

                // Zeros the same PatrollingData counters that logout clears.
                SharedPreferences patrolling = getApplicationContext().getSharedPreferences("PatrollingData", MODE_PRIVATE);
                SharedPreferences.Editor patro = patrolling.edit();
                patro.putInt("PerfectMeter", 0);
                patro.putString("StepWalk", "");
                patro.putInt("MeterWalk", 0);
                patro.commit();
                startActivity(intent);
                finish();
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirms a duty reset. With OfficeDuty "True" it refuses with a toast; otherwise it checks
     * the network and calls resetDutyBeats. The dialog closes either way.
     */
    public void showResetDutyDialog() {
        final Dialog dialog = new Dialog(RPF_MUM_DashboardActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setContentView(R.layout.rpf_mum_resetduty_layout);
        Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficeDuty", "").toString().equals("True")) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.office_duty), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                } else {
                    checkNetworkThenReset(true);
                }
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            LocationRequest request = createLocationRequest();
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            int permissionCheck2 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED || permissionCheck2 == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, (com.google.android.gms.location.LocationListener) this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (apiClient != null) {
            apiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * Fifth tour step, on the training tile. The end button is pinned bottom-right by lps, and the
     * caption is a fixed escaped Unicode string. Hiding this step starts the special-drive step.
     */
    void showTrainingTour() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.linTraining, this);
        ShowcaseView.Builder bulider = new ShowcaseView.Builder(this);
        bulider.withMaterialShowcase();
        bulider.setTarget(target);
        bulider.setContentText("\u092f\u0947 \u091f\u094d\u0930\u0947\u0928\u093f\u0902\u0917 \u0915\u093e \u092e\u0947\u0928\u0942 \u0939\u0948 \u092f\u0926\u093f \u0915\u094b\u092f \u091f\u094d\u0930\u0947\u0928\u093f\u0902\u0917 \u0939\u094b\u0928\u0947 \u0935\u093e\u0932\u0940 \u0939\u0948 \u0924\u094b \u0906\u092a \u0907\u0938 \u092e\u0947\u0928\u0942 \u092e\u0947\u0902 \u0926\u0947\u0916 \u0938\u0915\u0924\u0947 \u0939\u094b|");
        bulider.setStyle(R.style.CustomShowcaseTheme2);
        bulider.setShowcaseEventListener(this);
        bulider.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcase = bulider.build();
        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showSpecialDriveTour();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }
        });
    }

    /**
     * Ninth tour step, on the about-developers entry. Hiding it moves on to the cardfinish step.
     */
    void showAboutDevelopersTour() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.linAboutDevelopers, this);
        ShowcaseView.Builder bulider = new ShowcaseView.Builder(this);
        bulider.withMaterialShowcase();
        bulider.setTarget(target);
        bulider.setContentText("\u092f\u0947 \u0905\u092c\u093e\u0909\u091f \u0921\u0947\u0935\u0932\u092a\u0930 \u0915\u093e \u092e\u0947\u0928\u0942 \u0939\u0948 \u092f\u0926\u093f \u0906\u092a\u0915\u094b \u090f\u092a\u094d\u0932\u0940\u0915\u0947\u0936\u0928 \u092e\u0947\u0902 \u0915\u094b\u092f \u092d\u0940 \u091f\u0947\u0915\u094d\u0928\u093f\u0915\u0932 \u092a\u094d\u0930\u0949\u092c\u094d\u0932\u092e \u0939\u094b \u0924\u094b \u092f\u0947 \u092e\u0947\u0928\u0942 \u092e\u0947\u0902 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        bulider.setStyle(R.style.CustomShowcaseTheme2);
        bulider.setShowcaseEventListener(this);
        bulider.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcase = bulider.build();
        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showCardFinishTour();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }
        });
    }

    /**
     * Sixth tour step, on the special-drive tile. Hiding it starts the notice-board step.
     */
    void showSpecialDriveTour() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.linSpecial_Drive, this);
        ShowcaseView.Builder bulider = new ShowcaseView.Builder(this);
        bulider.withMaterialShowcase();
        bulider.setTarget(target);
        bulider.setContentText("\u092f\u0947 \u0938\u094d\u092a\u0947\u0936\u0932 \u0921\u094d\u092f\u0942\u091f\u0940 \u0915\u093e \u092e\u0947\u0928\u0942 \u0939\u0948 \u0906\u092a\u0915\u094b \u092f\u0926\u093f \u0938\u094d\u092a\u0947\u0936\u0932 \u0921\u094d\u092f\u0942\u091f\u0940 \u0926\u0940 \u0917\u092f\u0940 \u0939\u094b \u0924\u094b \u0907\u0938 \u092e\u0947\u0928\u0942 \u092e\u0947\u0902 \u091c\u093e\u0915\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        bulider.setStyle(R.style.CustomShowcaseTheme2);
        bulider.setShowcaseEventListener(this);
        bulider.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcase = bulider.build();
        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showNotificationTour();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }
        });
    }

    /**
     * Eighth tour step, on the tutorial tile. Hiding it starts the about-developers step.
     */
    void showTutorialTour() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.LinTutorial, this);
        ShowcaseView.Builder bulider = new ShowcaseView.Builder(this);
        bulider.withMaterialShowcase();
        bulider.setTarget(target);
        bulider.setContentText("\u0906\u0930\u092a\u0940\u0911\u092b \u0906\u0917\u0930\u093e \u0915\u0940 \u090f\u092a\u094d\u0932\u0940\u0915\u0947\u0936\u0928 \u0915\u0948\u0938\u0947 \u091a\u0932\u0924\u0940 \u0939\u0948 \u0909\u0938\u0915\u094b \u0926\u0947\u0916\u0928\u093e \u0939\u0948 \u0924\u094b \u0907\u0938 \u092e\u0947\u0928\u0942 \u092e\u0947\u0902 \u0926\u0947\u0916 \u0938\u0915\u0924\u0947 \u0939\u0948|");
        bulider.setStyle(R.style.CustomShowcaseTheme2);
        bulider.setShowcaseEventListener(this);
        bulider.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcase = bulider.build();
        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showAboutDevelopersTour();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }
        });
    }

    /**
     * Second tour step, on the change-route tile. Hiding it starts the task-tile step.
     */
    void showChangeRouteTour() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.LinChangeRoute, this);
        ShowcaseView.Builder bulider = new ShowcaseView.Builder(this);
        bulider.withMaterialShowcase();
        bulider.setTarget(target);
        bulider.setContentText("\u0921\u094d\u092f\u0942\u091f\u0940 \u091a\u0947\u0902\u091c \u0915\u0930\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u0907\u0938\u094d\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e,\u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u0947 \u0915\u0947 \u092c\u093e\u0926 \u0910\u0915 \u092a\u0949\u092a\u0905\u092a \u0906\u090f\u0917\u093e \u0930\u093f\u0938\u0947\u091f \u0921\u094d\u092f\u0942\u091f\u0940 \u0915\u093e \u0909\u0938 \u092a\u0949\u092a\u0905\u092a \u092e\u0947\u0902 \u092f\u0938 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0921\u094d\u092f\u0942\u091f\u0940 \u0938\u0947\u091f \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        bulider.setStyle(R.style.CustomShowcaseTheme2);
        bulider.setShowcaseEventListener(this);
        bulider.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcase = bulider.build();
        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showTaskTour();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }
        });
    }

    /**
     * Tenth tour step, on the cardfinish view. Hiding it starts the About step, the last one.
     */
    void showCardFinishTour() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.cardfinish, this);
        ShowcaseView.Builder bulider = new ShowcaseView.Builder(this);
        bulider.withMaterialShowcase();
        bulider.setTarget(target);
        bulider.setContentText("\u0906\u092a\u0915\u094b \u092d\u093e\u0937\u093e \u092c\u0926\u0932\u0928\u093e \u0939\u094b \u0924\u094b \u0907\u0938\u094d\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        bulider.setStyle(R.style.CustomShowcaseTheme2);
        bulider.setShowcaseEventListener(this);
        bulider.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcase = bulider.build();
        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showAboutTour();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }
        });
    }

    /**
     * Final tour step, on the About area. Its did-hide callback stores SVDashboard = "True" with
     * commit(), and that value suppresses the tour in onCreate from then on.
     */
    void showAboutTour() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.rlAbout, this);
        ShowcaseView.Builder bulider = new ShowcaseView.Builder(this);
        bulider.withMaterialShowcase();
        bulider.setTarget(target);
        bulider.setContentText("\u0907\u0938 \u092e\u0947\u0928\u0942 \u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u094b\u0917\u0947 \u0924\u094b \u0932\u0949\u0917\u0906\u0909\u091f \u0915\u093e \u092e\u0947\u0928\u0942 \u0906\u090f\u0917\u093e \u092f\u0926\u093f \u0906\u092a\u0915\u094b \u090f\u092a\u094d\u0932\u0940\u0915\u0947\u0936\u0928 \u092e\u0947\u0938\u0947 \u0932\u0949\u0917\u0906\u0909\u091f \u0915\u0930\u0928\u093e \u0939\u094b \u0924\u094b \u092f\u0939\u093e\u0938\u0947 \u0915\u0930 \u0938\u0915\u0924\u0947 \u0939\u0947|");
        bulider.setStyle(R.style.CustomShowcaseTheme2);
        bulider.setShowcaseEventListener(this);
        bulider.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcase = bulider.build();
        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                SharedPreferences prefs = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("SVDashboard", "True");
                editor.commit();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }
        });
    }

    /**
     * Third tour step, on the task tile. Hiding it starts the group-chat step.
     */
    void showTaskTour() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.linTask, this);
        ShowcaseView.Builder bulider = new ShowcaseView.Builder(this);
        bulider.withMaterialShowcase();
        bulider.setTarget(target);
        bulider.setContentText("\u092f\u0926\u093f \u0906\u092a \u0911\u092b\u093f\u0938 \u0921\u094d\u092f\u0942\u091f\u0940 \u092e\u0947\u0902 \u0939\u094b \u0924\u094b \u0907\u0938\u094d\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e,\u092f\u0926\u093f \u0906\u092a\u0915\u094b \u0911\u092b\u093f\u0938 \u0921\u094d\u092f\u0942\u091f\u0940 \u0926\u0940 \u0917\u092f\u0940 \u0939\u0948 \u0924\u094b \u0906\u092a \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0928\u0939\u0940\u0902 \u0915\u0930 \u0938\u0915\u0924\u0947|");
        bulider.setStyle(R.style.CustomShowcaseTheme2);
        bulider.setShowcaseEventListener(this);
        bulider.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcase = bulider.build();
        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showGroupChatTour();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }
        });
    }

    /**
     * Fourth tour step, on the group-chat tile. Hiding it starts the training step.
     */
    void showGroupChatTour() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.linGroupChat, this);
        ShowcaseView.Builder bulider = new ShowcaseView.Builder(this);
        bulider.withMaterialShowcase();
        bulider.setTarget(target);
        bulider.setContentText("\u092f\u0947 \u0917\u094d\u0930\u0941\u092a \u091a\u0947\u0924 \u0915\u093e \u092e\u0947\u0928\u0942 \u0939\u0948 \u0907\u0938\u092e\u0947\u0902 \u0906\u092a \u091a\u0947\u0924 \u0915\u0930 \u0938\u0915\u0924\u0947 \u0939\u0948|");
        bulider.setStyle(R.style.CustomShowcaseTheme2);
        bulider.setShowcaseEventListener(this);
        bulider.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcase = bulider.build();
        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showTrainingTour();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }
        });
    }

    /**
     * First tour step, shown from onCreate on the patrol tile. Each step is built the same way: a
     * material showcase on a view id, a custom end button placed bottom-right, and a did-hide
     * listener that starts the next step. Hiding this one starts the change-route step.
     */
    void showPatrollingTour() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.LinPatrolling, this);
        ShowcaseView.Builder bulider = new ShowcaseView.Builder(this);
        bulider.withMaterialShowcase();
        bulider.setTarget(target);
        bulider.setContentText("\u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u0947 \u0915\u0947 \u0932\u093f\u092f\u0947 \u092f\u0939\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e,\u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u0947 \u0915\u0947 \u092c\u093e\u0926 \u0910\u0915 \u092a\u0949\u092a\u0905\u092a \u0906\u090f\u0917\u093e \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u093e \u0909\u0938 \u092a\u0949\u092a\u0905\u092a \u092e\u0947\u0902 \u092f\u0938 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0921\u094d\u092f\u0942\u091f\u0940 \u0938\u0947\u091f \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        bulider.setStyle(R.style.CustomShowcaseTheme2);
        bulider.setShowcaseEventListener(this);
        bulider.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcase = bulider.build();
        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showChangeRouteTour();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }
        });
    }

    /**
     * Seventh tour step, on the notice-board tile. Hiding it starts the tutorial step.
     */
    void showNotificationTour() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.LinNotification, this);
        ShowcaseView.Builder bulider = new ShowcaseView.Builder(this);
        bulider.withMaterialShowcase();
        bulider.setTarget(target);
        bulider.setContentText("\u092f\u0947 \u0907 \u0928\u094b\u091f\u093f\u0938 \u092c\u094b\u0930\u094d\u0921 \u0915\u093e \u092e\u0947\u0928\u0942 \u0939\u0948 \u0907\u0938\u092e\u0947\u0902 \u0915\u094b\u092f \u0907\u0928\u092b\u093e\u0930\u094d\u092e\u0947\u0936\u0928 \u092a\u093e\u0938 \u0915\u0940 \u0917\u092f\u0940 \u0939\u094b \u0935\u094b \u0907\u0938 \u092e\u0947\u0928\u0942 \u092e\u0947\u0902 \u0926\u093f\u0916\u0947\u0917\u0940|");
        bulider.setStyle(R.style.CustomShowcaseTheme2);
        bulider.setShowcaseEventListener(this);
        bulider.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcase = bulider.build();
        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showTutorialTour();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }
        });
    }

    /**
     * Starts loadBanners only when the active network is non-null, available and connected.
     * Otherwise it shows the network error toast.
     */
    void checkNetworkThenLoadBanners(boolean val) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(RPF_MUM_DashboardActivity.this.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()
                && networkInfo.isConnected()) {
            loadBanners();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }

    }

    /**
     * Same connectivity rule as the other check methods. The logout request is sent only when
     * connected; otherwise the user sees the network toast and stays logged in.
     */
    void logoutWithNetworkCheck(boolean val) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(RPF_MUM_DashboardActivity.this.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()
                && networkInfo.isConnected()) {
            performLogout();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }

    }

    /**
     * Calls resetDutyBeats only with a connected network. When offline, only the network toast is
     * shown and the server duty is unchanged.
     */
    void checkNetworkThenReset(boolean val) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(RPF_MUM_DashboardActivity.this.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()
                && networkInfo.isConnected()) {
            resetDutyBeats();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Sends the user id to ResetDutyBeats under a blocking HUD. A "Successfully Deleted" reply or
     * a "Please Set the route" reply both lead to the set-route screen; any other reply stays
     * here.
     */
    void resetDutyBeats() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            ApiClient.createApi().ResetDutyBeats(superUserId, new Callback<Object>() {
                @Override
                public void success(Object Response, retrofit.client.Response response) {
                    try {
                        // Replies are matched by Gson's printed map form, so the texts must match
                        // exactly, including the braces.
                        if (Response.toString().equals("{ResponseMessage=Successfully Deleted}")) {
                            progressHud.dismiss();
                            Intent intent = new Intent(getApplicationContext(), RPF_MUM_Set_Route.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            TastyToast.makeText(RPF_MUM_DashboardActivity.this, getString(R.string.successreset), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                        } else if (Response.toString().equals("{ResponseMessage=Please Set the route}")) {
                            // For example, "{ResponseMessage=Please Set the route}" splits into
                            // ["{ResponseMessage", "Please Set the route}"]. Dropping the last
                            // character of the second part gives "Please Set the route".
                            String[] roleName = Response.toString().split("=");
                            routeName = roleName[1].substring(0, roleName[1].length() - 1);
                            Intent intent = new Intent(getApplicationContext(), RPF_MUM_Set_Route.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            TastyToast.makeText(RPF_MUM_DashboardActivity.this, getString(R.string.notreset), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        }
                        progressHud.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressHud.dismiss();
                    } finally {
                        // The finally block dismisses the HUD on every path through the success
                        // callback, in addition to the dismiss calls above.
                        progressHud.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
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
     * Starts checkUserRoute only when connected. Offline, dutyStatus and routeStatus keep their
     * empty defaults for this session.
     */
    void checkNetworkThenLoadDutyStatus(boolean val) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(RPF_MUM_DashboardActivity.this.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()
                && networkInfo.isConnected()) {
            checkUserRoute();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent event) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }
    //  Version code Check.
    class VersionCheckTask extends AsyncTask<Void, String, String> {

        /**
         * Reads the installed versionName, then downloads the page at ServerUrls.storePageUrl +
         * package name + "&hl=en". It returns the text it finds next to "Current Version", or null
         * when the page cannot be read or has no such text.
         */
        @Override
        protected String doInBackground(Void... voids) {
            // Stays null if the download throws an IOException or no element matches.
            // onPostExecute then shows nothing.
            String newVersion = null;
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionName = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            try {
                Connection connection = Jsoup.connect(new ServerUrls().storePageUrl + getPackageName() + "&hl=en");
                // Allows up to 30,000 ms (30 s) for the connection and read.
                connection.timeout(30000);
                connection.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
                connection.referrer("http://www.google.com");
                Element document = connection.get();
                if (document != null) {
                    // Scans every element whose own text contains "Current Version" and every
                    // child of each. The last child visited wins, so newVersion holds the text of
                    // the final child of the final match.
                    for (Element ele : document.getElementsContainingOwnText("Current Version")) {
                        if (ele.children() != null) {
                            for (Element ele2 : ele.children()) {
                                newVersion = ele2.text();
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
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            try {
                // The dialog appears only for a non-empty online version that differs from the
                // installed versionName as an exact string. For example, "2.1" against "2.1.0"
                // counts as different.
                if (onlineVersion != null && !onlineVersion.isEmpty()) {
                    if (!versionName.equals(onlineVersion)) {
                        final Dialog dialog = new Dialog(RPF_MUM_DashboardActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Not cancelable, so back and outside touches cannot close it; only the
                        // update button dismisses it.
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.update_popup);
                        dialog.findViewById(R.id.btnUpdate).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Opens the same page URL in a viewer. If no activity can
                                    // handle it, the exception is caught, a retry toast is shown,
                                    // and the dialog is still dismissed.
                                    Intent pIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(new ServerUrls().storePageUrl + getPackageName() + "&hl=en"));
                                    startActivity(pIntent);
                                }catch (Exception e){
                                    Toast.makeText(getApplicationContext(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
