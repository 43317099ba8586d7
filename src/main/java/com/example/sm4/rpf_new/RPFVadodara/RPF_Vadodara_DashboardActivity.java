/*
 * Runs the post-login dashboard. It reads login and duty values from the LoginData and UserData
 * shared preferences, asks the server for the user's duty and route in checkUserRoute, and writes
 * the answer back into those preferences. The fields dutyStatus, routeStatus and patrolStarted
 * carry that answer to the tile click handlers. Each handler either opens a feature screen and
 * finishes this one, or shows a blocking dialog. onCreate also starts the banners, an app update
 * check, a GPS prompt and a chained first-run showcase tour, and logout, duty reset and language
 * changes are handled here too.
 */
package com.example.sm4.rpf_new.RPFVadodara;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.example.library.banner.BannerLayout;
import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFVadodara.adapter.ImageListAdapter;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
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
import retrofit.client.Response;

/**
 * Implements the Google API ConnectionCallbacks and the android.location LocationListener so
 * location code can call back into the activity, and OnShowcaseEventListener so each showcase
 * builder can register the activity itself. The location and showcase callbacks on the class are
 * empty. The tour moves from step to step through per-step anonymous listeners instead.
 */
public class RPF_Vadodara_DashboardActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, LocationListener, OnShowcaseEventListener {

    /**
     * Tile containers looked up by bindViews. They are null until bindViews has run, so every
     * setOnClickListener on them in onCreate must stay after that call.
     */
    LinearLayout notificationLayout, changeRouteLayout, patrollingLayout, tutorialLayout, infoLayout;
    RelativeLayout aboutLayout;
    Toolbar toolbar;
    /**
     * Activity reference held as a Context; connectLocationApi casts it back to Activity to start
     * the location settings resolution.
     */
    final Context context = this;
    TextView englishLabel, hindiLabel;
    BannerLayout bannerLayout;
    KProgressHUD progressHud;
    /**
     * Patrol database helper; checkUserRoute calls deleteUniqueRepeat on it when the server
     * reports that no route is set.
     */
    RpfPuneDbHelper patrolHelper;
    /**
     * SuperUserID read from LoginData in onCreate and sent to CheckUserRoute_New3, ResetDutyBeats
     * and the monthly report URL. It is empty when the preference is missing. logoutUser reads the
     * preference again instead of using this field.
     */
    String superUserId;
    /**
     * Holds whichever tour step was built last; each show*Showcase method overwrites it.
     */
    ShowcaseView showcaseView;
    AssetDatabaseHelper stepCounter;
    /**
     * versionName of the installed package. It is filled on the background thread of
     * VersionCheckTask and compared in onPostExecute, and stays null if the package lookup fails.
     */
    String currentVersion;
    /**
     * Supplies the admin base URL, the report paths and the store page URL used to build the
     * external links opened from this activity.
     */
    ServerConfig serverConfig = new ServerConfig();
    /**
     * Created once in connectLocationApi, which skips all its work when this is already set, and
     * disconnected in onDestroy.
     */
    private GoogleApiClient apiClient;
    /**
     * Set from the update checker's isUpdateRequired result; true means promptUpdate has been
     * called on that result.
     */
    public boolean stepsEnabled = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before bindViews and every findViewById below, because those
        // lookups return null until the layout is inflated.
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.rpf_vadodara_dashboard_layout);
        // Keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Initialise toolbar
        toolbar = findViewById(R.id.toolbar);
        // Once the toolbar is the support action bar, the add_menu items from onCreateOptionsMenu,
        // including the language option, appear on it. getSupportActionBar is non-null only after
        // this call.
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        // Initialise views
        bindViews();

        // Check gps enabled on this device
        checkGpsEnabled();

        // Initialise patrol db helper
        patrolHelper = new RpfPuneDbHelper(getApplicationContext());

        //retrieving application data
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString();
        String ps = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSID", "");
        String category = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "");
        String cateGoryID = getSharedPreferences("LoginData", MODE_PRIVATE).getString("CategoryID", "");
        String routeID = getSharedPreferences("LoginData", MODE_PRIVATE).getString("RouteID", "");
        // This update check runs asynchronously. Its listener fires later and calls promptUpdate
        // on the result when an update is required. It is separate from VersionCheckTask, started
        // at the end of onCreate, which reads a store page.
        com.appupdate.checker.AsyncTaskRunner taskRunner = new com.appupdate.checker.AsyncTaskRunner(RPF_Vadodara_DashboardActivity.this);
        taskRunner.setResultListener(new com.appupdate.checker.AsyncTaskRunner.ResultListener() {
            @Override
            public void onResult(com.appupdate.checker.AsyncTaskRunner.ResultData resultData) {
                stepsEnabled = resultData.isUpdateRequired();
                if (stepsEnabled) {
                    resultData.promptUpdate();
                }
            }
        });
        taskRunner.execute();
        // Report and map menus only for IPF and SRDSC
        String designation = getSharedPreferences("LoginData", MODE_PRIVATE).getString("DesignationName", "");
        // The report, map and daily report tiles show only for the exact designation strings IPF
        // and SRDSC. Any other value, including the empty default when the key is absent, hides
        // all three.
        if (designation.equals("IPF") || designation.equals("SRDSC")) {
            findViewById(R.id.linReport).setVisibility(View.VISIBLE);
            findViewById(R.id.linMap).setVisibility(View.VISIBLE);
            findViewById(R.id.linDailyReport).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.linReport).setVisibility(View.GONE);
            findViewById(R.id.linMap).setVisibility(View.GONE);
            findViewById(R.id.linDailyReport).setVisibility(View.GONE);
        }
        // Builds the daily report link as admin base URL + report path + UserName and Password
        // query values. Uri.encode escapes characters such as & and spaces, so a password a&b is
        // sent as a%26b instead of starting a new parameter.
        findViewById(R.id.linDailyReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ActivityNotFoundException, raised when no app can open the URL, is only logged,
                // so the tap then does nothing visible.
                try {
                    String userName = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Username", "");
                    String password = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Password", "");
                    String mandatoryReportUrl =
                            serverConfig.adminBaseUrl + serverConfig.dailyAssignReportUrl +
                                    "UserName=" + Uri.encode(userName) + "&Password=" + Uri.encode(password);
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mandatoryReportUrl));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.linReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String userName = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Username", "");
                    String password = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Password", "");
                    // Same pattern as the daily report, with SuperUserID added as a third encoded
                    // parameter.
                    String reportUrl = serverConfig.adminBaseUrl + serverConfig.monthlyUserStationReportUrl +
                            "UserName=" + Uri.encode(userName) + "&Password=" + Uri.encode(password)
                            + "&SuperUserID=" + Uri.encode(superUserId);
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(reportUrl));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // Attendance and group chat open without any duty or route check. Like most tiles, they
        // call finish after startActivity, so Back from the next screen does not land on this
        // dashboard instance.
        findViewById(R.id.linViewAttendance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_View_Attendance.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.linGroupChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_Group_Chat.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        //banner notifications
        try {
            // Banner URLs are cached in UserData under BannerImage as one string joined by ~. An
            // empty cache clears the adapter, and checkUserRoute later fetches banners from the
            // server.
            String bannerIMg = getSharedPreferences("UserData", MODE_PRIVATE).getString("BannerImage", "").toString();
            if (bannerIMg.equals("")) {
                bannerLayout.setAdapter(null);
            } else {
                // Example: a~b splits into the URLs a and b, and each is added to bannerImages
                // before the adapter is built. Auto play is switched on only on this cached path.
                String[] split = bannerIMg.split("~");
                for (int i = 0; i < split.length; i++) {
                    bannerImages.add(split[i]);
                }
                ImageListAdapter adapter;
                adapter = new ImageListAdapter(RPF_Vadodara_DashboardActivity.this, bannerImages);
                bannerLayout.setAdapter(adapter);
                bannerLayout.setAutoPlaying(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Check user route
        checkNetworkThenCheckRoute(true);

        // Asset-backed database helper. checkAndCopyDatabase is called right away; an IOException
        // from it is only logged, and onCreate continues.
        stepCounter = new AssetDatabaseHelper(getApplicationContext());

        try {
            stepCounter.checkAndCopyDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String pedoMeterPatrolling = getSharedPreferences("UserData", MODE_PRIVATE).getString("Patrolling", "");
        // Seeds patrolStarted from UserData isStart. The value is the string True or False, not a
        // boolean. An absent key gives an empty string, which every check below treats as not
        // started.
        patrolStarted = getSharedPreferences("UserData", MODE_PRIVATE).getString("isStart", "");

        // Start patrolling function
        patrollingLayout.setOnClickListener(new View.OnClickListener() {
            // Patrolling tile. Duty types that mean the user is off patrol show a dialog naming
            // that type. Otherwise the checks run in this order: no duty assigned, then office
            // duty, then whether patrolling was already started.
            @Override
            public void onClick(View v) {
                String dutyType = getSharedPreferences("UserData", MODE_PRIVATE).getString("Type", "");
                // Exact, case-sensitive matches against the Type string saved by checkUserRoute.
                // An empty Type is not in this list and falls through to the checks below.
                if (dutyType.equals("Rest/CR") || dutyType.equals("Leave") || dutyType.equals("Sick")
                        || dutyType.equals("Absent/Overstay") || dutyType.equals("Special Duty") ||
                        dutyType.equals("Training") || dutyType.equals("Office Duty")) {
                    // Each line keeps the previous value unless its type matches, so exactly one
                    // label wins. For Sick the chain ends with R.string.sick; a listed type
                    // missing from the chain would leave an empty label.
                    String dutyName = "";
                    dutyName = dutyType.equals("Leave") ? getString(R.string.leave) : dutyName;
                    dutyName = dutyType.equals("Rest/CR") ? getString(R.string.rest) : dutyName;
                    dutyName = dutyType.equals("Sick") ? getString(R.string.sick) : dutyName;
                    dutyName = dutyType.equals("Absent/Overstay") ? getString(R.string.absent2) : dutyName;
                    dutyName = dutyType.equals("Special Duty") ? getString(R.string.special_duty) : dutyName;
                    dutyName = dutyType.equals("Training") ? getString(R.string.field_training) : dutyName;
                    dutyName = dutyType.equals("Office Duty") ? getString(R.string.office_duty2) : dutyName;
                    showNotOnDutyDialog(dutyName);
                } else {
                    // isStart is re-read on each tap, so the check uses the value saved most
                    // recently rather than the one seeded in onCreate.
                    patrolStarted = getSharedPreferences("UserData", MODE_PRIVATE).getString("isStart", "");
                    // dutyStatus is set only by checkUserRoute. Before the server replies, or if
                    // the call fails, it is empty and the tap goes on as if a duty exists.
                    if (dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();
                    } else {
                        // OfficeDuty is the string True only after checkUserRoute sees an Office
                        // Duty or Training type; those users get a toast instead of patrolling.
                        boolean isOfficeDuty = getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficeDuty", "").toString().equals("True");
                        if (isOfficeDuty) {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.office_duty), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        } else {
                            // Either value of routeStatus leads to the same steps here: a started
                            // patrol reopens the patrolling screen, otherwise the start dialog
                            // appears.
                            if (routeStatus.equals("Not Set Route")) {
                                if (patrolStarted.equals("True")) {
                                    Intent intent;
                                    // Category Train opens train patrolling. Any other category,
                                    // including empty, opens platform patrolling tagged
                                    // From=Patrolling, while the bottom bar entry tags it
                                    // Bottom_Lin.
                                    if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "").toString().equals("Train")) {
                                        intent = new Intent(getApplicationContext(), RPF_Vadodara_Train_Patrolling.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    } else {
                                        intent = new Intent(getApplicationContext(), RPF_Vadodara_Platform_Patrolling.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("From", "Patrolling");
                                    }
                                    startActivity(intent);
                                    finish();
                                } else {
                                    showStartPatrollingDialog();
                                }
                            } else {
                                if (patrolStarted.equals("True")) {

                                    Intent intent;
                                    if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "").toString().equals("Train")) {
                                        intent = new Intent(getApplicationContext(), RPF_Vadodara_Train_Patrolling.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    } else {
                                        intent = new Intent(getApplicationContext(), RPF_Vadodara_Platform_Patrolling.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("From", "Patrolling");
                                    }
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

        // Reset duty function
        changeRouteLayout.setOnClickListener(new View.OnClickListener() {
            // Reset duty tile. It is blocked for the same off-patrol types as patrolling, then for
            // no duty assigned; otherwise the reset dialog asks for confirmation before any server
            // call.
            @Override
            public void onClick(View v) {
                String dutyType = getSharedPreferences("UserData", MODE_PRIVATE).getString("Type", "");
                if (dutyType.equals("Rest/CR") || dutyType.equals("Leave") || dutyType.equals("Sick")
                        || dutyType.equals("Absent/Overstay") || dutyType.equals("Special Duty") ||
                        dutyType.equals("Training") || dutyType.equals("Office Duty")) {
                    String dutyName = "";
                    dutyName = dutyType.equals("Leave") ? getString(R.string.leave) : dutyName;
                    dutyName = dutyType.equals("Rest/CR") ? getString(R.string.rest) : dutyName;
                    dutyName = dutyType.equals("Sick") ? getString(R.string.sick) : dutyName;
                    dutyName = dutyType.equals("Absent/Overstay") ? getString(R.string.absent2) : dutyName;
                    dutyName = dutyType.equals("Special Duty") ? getString(R.string.special_duty) : dutyName;
                    dutyName = dutyType.equals("Training") ? getString(R.string.field_training) : dutyName;
                    dutyName = dutyType.equals("Office Duty") ? getString(R.string.office_duty2) : dutyName;
                    showNotOnDutyDialog(dutyName);
                } else {
                    if (dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();
                    } else {
                        showResetDutyDialog();
                    }
                }
            }
        });
        // Training function
        findViewById(R.id.linTraining).setOnClickListener(new View.OnClickListener() {
            // Training tile. The blocked list adds Shift and Train and leaves out Training itself,
            // so only Training or another unlisted type, such as empty, reaches the duty and route
            // checks. A missing route sends the user to set one first.
            @Override
            public void onClick(View v) {
                String dutyType = getSharedPreferences("UserData", MODE_PRIVATE).getString("Type", "");
                if (dutyType.equals("Rest/CR") || dutyType.equals("Leave") || dutyType.equals("Sick")
                        || dutyType.equals("Absent/Overstay") || dutyType.equals("Special Duty") ||
                        dutyType.equals("Shift") || dutyType.equals("Train") || dutyType.equals("Office Duty")) {
                    String dutyName = "";
                    dutyName = dutyType.equals("Leave") ? getString(R.string.leave) : dutyName;
                    dutyName = dutyType.equals("Rest/CR") ? getString(R.string.rest) : dutyName;
                    dutyName = dutyType.equals("Sick") ? getString(R.string.sick) : dutyName;
                    dutyName = dutyType.equals("Absent/Overstay") ? getString(R.string.absent2) : dutyName;
                    dutyName = dutyType.equals("Special Duty") ? getString(R.string.special_duty) : dutyName;
                    dutyName = dutyType.equals("Shift") ? getString(R.string.shift_duty) : dutyName;
                    dutyName = dutyType.equals("Train") ? getString(R.string.train_duty) : dutyName;
                    dutyName = dutyType.equals("Office Duty") ? getString(R.string.office_duty2) : dutyName;
                    showNotOnDutyDialog(dutyName);
                } else {
                    if (dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();
                    } else if (routeStatus.equals("Not Set Route")) {
                        showFirstSetRouteDialog();
                    } else {
                        Intent i = new Intent(getApplicationContext(), RPF_Vadodara_Training.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    }
                }
            }
        });

        // Task tile. The blocked list leaves out Office Duty. Past the duty and route checks, the
        // user must also have OfficeDuty True, so only office-duty users reach the task screen;
        // everyone else gets the not_office_duty toast.
        findViewById(R.id.linTask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dutyType = getSharedPreferences("UserData", MODE_PRIVATE).getString("Type", "");
                if (dutyType.equals("Rest/CR") || dutyType.equals("Leave") || dutyType.equals("Sick")
                        || dutyType.equals("Absent/Overstay") || dutyType.equals("Special Duty") ||
                        dutyType.equals("Training") || dutyType.equals("Shift") || dutyType.equals("Train")) {
                    String dutyName = "";
                    dutyName = dutyType.equals("Leave") ? getString(R.string.leave) : dutyName;
                    dutyName = dutyType.equals("Rest/CR") ? getString(R.string.rest) : dutyName;
                    dutyName = dutyType.equals("Sick") ? getString(R.string.sick) : dutyName;
                    dutyName = dutyType.equals("Absent/Overstay") ? getString(R.string.absent2) : dutyName;
                    dutyName = dutyType.equals("Special Duty") ? getString(R.string.special_duty) : dutyName;
                    dutyName = dutyType.equals("Training") ? getString(R.string.field_training) : dutyName;
                    dutyName = dutyType.equals("Shift") ? getString(R.string.shift_duty) : dutyName;
                    dutyName = dutyType.equals("Train") ? getString(R.string.train_duty) : dutyName;
                    showNotOnDutyDialog(dutyName);
                } else {
                    if (dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();
                    } else if (routeStatus.equals("Not Set Route")) {
                        showFirstSetRouteDialog();
                    } else {
                        boolean isOfficeDuty = getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficeDuty", "").toString().equals("True");
                        if (!isOfficeDuty) {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.not_office_duty), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        } else {
                            Intent i = new Intent(getApplicationContext(), RPF_Vadodara_Task.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }
                    }
                }
            }
        });

        // Special Duty function
        findViewById(R.id.linSpecial_Drive).setOnClickListener(new View.OnClickListener() {
            // Special duty tile checks only Type. An empty Type counts as not on duty and shows
            // the no_duty_assigned label. Special Duty, or any type not listed, opens the special
            // duty screen without looking at dutyStatus or routeStatus.
            @Override
            public void onClick(View v) {
                String dutyType = getSharedPreferences("UserData", MODE_PRIVATE).getString("Type", "");
                if (dutyType.equals("") || dutyType.equals("Rest/CR") || dutyType.equals("Leave") || dutyType.equals("Sick")
                        || dutyType.equals("Absent/Overstay") || dutyType.equals("Training") ||
                        dutyType.equals("Shift") || dutyType.equals("Train") || dutyType.equals("Office Duty")) {
                    String dutyName = "";
                    dutyName = dutyType.equals("Leave") ? getString(R.string.leave) : dutyName;
                    dutyName = dutyType.equals("Rest/CR") ? getString(R.string.rest) : dutyName;
                    dutyName = dutyType.equals("Sick") ? getString(R.string.sick) : dutyName;
                    dutyName = dutyType.equals("Absent/Overstay") ? getString(R.string.absent2) : dutyName;
                    dutyName = dutyType.equals("Training") ? getString(R.string.field_training) : dutyName;
                    dutyName = dutyType.equals("Shift") ? getString(R.string.shift_duty) : dutyName;
                    dutyName = dutyType.equals("Train") ? getString(R.string.train_duty) : dutyName;
                    dutyName = dutyType.equals("Office Duty") ? getString(R.string.office_duty2) : dutyName;
                    dutyName = dutyType.equals("") ? getString(R.string.no_duty_assigned) : dutyName;
                    showNotOnDutyDialog(dutyName);
                } else {
                    Intent i = new Intent(getApplicationContext(), RPF_Vadodara_Special_Duty.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
            }
        });
        // Officers on map function
        findViewById(R.id.linMap).setOnClickListener(new View.OnClickListener() {
            // Map tile, shown only to IPF and SRDSC. The info panel is faded out first, then the
            // no-duty, route and started checks apply.
            @Override
            public void onClick(View v) {

                if (dutyStatus.equals("No Duty Assigned")) {
                    showNoDutyDialog();
                } else {
                    infoLayout.animate().translationY(0).alpha(0.0f)
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    infoLayout.setVisibility(View.GONE);
                                }
                            });
                    if (routeStatus.equals("Not Set Route")) {
                        showFirstSetRouteDialog();
                    } else {
                        // Uses the patrolStarted field as last set, without re-reading UserData,
                        // unlike the patrolling and bottom bar handlers.
                        if (patrolStarted.equals("True")) {
                            Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_View_Officer_On_MapsActivity.class);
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

        // Notice board function
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notice board needs an active connection at tap time. getActiveNetworkInfo
                // returns null when there is no default network, and the null check turns that
                // into the network toast.
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                    Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_E_Notice_Board_Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            }
        });

        // About developers function
        findViewById(R.id.linAboutDevelopers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fades out and hides the info panel so it is not left open. The animation runs
                // alongside the start of the next activity.
                infoLayout.animate().translationY(0).alpha(0.0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                infoLayout.setVisibility(View.GONE);
                            }
                        });
                // About developers opens with no duty or route checks.
                Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_AboutDevelopersActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Logout for user account
        findViewById(R.id.linLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoLayout.animate().translationY(0).alpha(0.0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                infoLayout.setVisibility(View.GONE);
                            }
                        });
                //popup alert box initialization here..
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(RPF_Vadodara_DashboardActivity.this);
                // The confirming action is in the negative slot with the alertyes label, and the
                // dismiss action is in the positive slot with alertno. Swapping labels or slots
                // changes which button logs the user out.
                alertDialog.setTitle(getString(R.string.logout));
                alertDialog.setMessage(getString(R.string.alertdisc));
                alertDialog.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkNetworkThenLogout(true);
                    }
                });
                alertDialog.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
        /**
         * Switch language to English
         */
        englishLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The language choice is stored in LoginData2 as two booleans, and English is both
                // false. commit writes synchronously, so the values are on disk before recreate
                // rebuilds the activity.
                SharedPreferences.Editor editor = getSharedPreferences("LoginData2", Context.MODE_PRIVATE).edit();
                editor.putBoolean("is_Gujarati", false);
                editor.putBoolean("is_Hindi", false);
                editor.commit();
                editor.apply();
                // recreate destroys and rebuilds this activity, so onCreate runs again, including
                // the route check and the update checks.
                recreate();
            }
        });
        /**
         * Switch language to Hindi
         */
        hindiLabel.setOnClickListener(new View.OnClickListener() {
            // Hindi sets is_Hindi and clears is_Gujarati, so the two flags are never both true
            // after this tap.
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("LoginData2", Context.MODE_PRIVATE).edit();
                editor.putBoolean("is_Hindi", true);
                editor.putBoolean("is_Gujarati", false);
                editor.commit();
                editor.apply();
                recreate();
            }
        });
        /**
         * Open support and change language label
         * */
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the info panel. When it is GONE, it fades in while moving 10 pixels
                // down; in any other state it fades out and returns to its resting position.
                if (infoLayout.getVisibility() == View.GONE) {
                    infoLayout.animate().translationY(10).alpha(1.0f)
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                // setListener replaces the listener on the shared view animator,
                                // so a hide listener from an earlier tap will not set GONE at the
                                // end of this fade-in. The panel becomes visible only at animation
                                // start, with alpha reset to 0.
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    infoLayout.setVisibility(View.VISIBLE);
                                    infoLayout.setAlpha(0);
                                }
                            });
                } else {
                    infoLayout.animate().translationY(0).alpha(0.0f)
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

        // The tutorial opens with no duty or route checks.
        tutorialLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_Tutorial.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.lin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom bar entry works only when LatLongStatus is Yes, a value saved only on
                // the Table branch of checkUserRoute; otherwise the tap does nothing.
                boolean latLongStatus = getSharedPreferences("LoginData", MODE_PRIVATE).getString("LatLongStatus", "").equals("Yes");
                if (latLongStatus) {
                    patrolStarted = getSharedPreferences("UserData", MODE_PRIVATE).getString("isStart", "");
                    if (dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();
                    } else {
                        boolean isOfficeDuty = getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficeDuty", "").toString().equals("True");
                        if (isOfficeDuty) {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.office_duty), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        } else {
                            if (routeStatus.equals("Not Set Route")) {
                                if (patrolStarted.equals("True")) {
                                    Intent intent;
                                    // Only the Station category opens platform patrolling, tagged
                                    // From=Bottom_Lin. For any other category, a started patrol
                                    // makes this tap do nothing.
                                    if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "").toString().equals("Station")) {
                                        intent = new Intent(getApplicationContext(), RPF_Vadodara_Platform_Patrolling.class);
                                        intent.putExtra("From", "Bottom_Lin");
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else {
                                    showStartPatrollingDialog();
                                }
                            } else {
                                if (patrolStarted.equals("True")) {
                                    Intent intent;
                                    if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "").toString().equals("Station")) {
                                        intent = new Intent(getApplicationContext(), RPF_Vadodara_Platform_Patrolling.class);
                                        intent.putExtra("From", "Bottom_Lin");
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else {
                                    showStartPatrollingDialog();
                                }
                            }
                        }
                    }
                }
            }
        });

        // The tour starts unless SVDashboard is True. That value is written only when the last
        // step, About, is dismissed, so leaving midway restarts the tour from the patrolling step
        // next time.
        String isSVDashboard = getSharedPreferences("UserData", MODE_PRIVATE).getString("SVDashboard", "");
        if (!isSVDashboard.equals("True")) {
            showPatrollingShowcase();
        }

        // Store page version check. It runs as an AsyncTask and shows the update dialog from
        // onPostExecute.
        new VersionCheckTask().execute();
    }

    /**
     * Calls checkUserRoute only when a default network exists and reports connected. Otherwise it
     * shows the network toast and leaves dutyStatus and routeStatus at their current values.
     */
    void checkNetworkThenCheckRoute(boolean isAlreadySetPopup) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            checkUserRoute();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    // Reset duty alert dialog popup
    public void showResetDutyDialog() {
        // Reset confirmation that ignores touches outside. OK re-checks OfficeDuty at tap time, so
        // office-duty users get a toast and no reset. Every button closes the dialog.
        final Button okButton, cancelButton;
        final ImageView closeImg;
        final Dialog d = new Dialog(RPF_Vadodara_DashboardActivity.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.rpf_vadodara_resetduty_layout);
        okButton = d.findViewById(R.id.btnOK);
        cancelButton = d.findViewById(R.id.btnCancel);
        closeImg = d.findViewById(R.id.imgClose);
        d.setCanceledOnTouchOutside(false);
        d.show();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isOfficeDuty = getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficeDuty", "").toString().equals("True");
                if (isOfficeDuty) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.office_duty), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                } else {
                    checkNetworkThenReset(true);
                }
                d.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
    }

    /**
     * Called from checkUserRoute's success path only when no banners are cached.
     */
    void checkNetworkThenLoadBanners(boolean isAlreadySetPopup) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            loadBanners();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Guards resetDuty with the same connectivity test.
     */
    void checkNetworkThenReset(boolean isAlreadySetPopup) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            resetDuty();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Guards logoutUser. It is used by the logout dialog and whenever the server reports an
     * inactive user.
     */
    void checkNetworkThenLogout(boolean isAlreadySetPopup) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            logoutUser();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Banner URLs fed to ImageListAdapter; both onCreate and loadBanners append to this list.
     */
    ArrayList<String> bannerImages = new ArrayList<>();
    /**
     * State set from the checkUserRoute reply and read by the tile handlers. patrolStarted mirrors
     * UserData isStart. dutyStatus is No Duty Assigned or empty. routeStatus holds the part of
     * ResponseMessage before && when no route is set, and otherwise stays empty.
     */
    String patrolStarted = "False", dutyStatus = "", routeStatus = "";

    // Get user duty and route details from server
    private void checkUserRoute() {
        // Shows a spinner the user cannot cancel, then calls CheckUserRoute_New3 asynchronously.
        // The success path, the failure callback and both catch blocks each dismiss the spinner.
        try {
            progressHud = KProgressHUD.create(RPF_Vadodara_DashboardActivity.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            ApiFactory.buildApiService().CheckUserRoute_New3(superUserId, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // Retrofit with an Object result gives Gson maps, which print as
                        // {key=value}. Status-only replies are recognised by that text, so
                        // {ResponseMessage=No Duty Assigned} matches here.
                        if (o.toString().contains("{ResponseMessage=No Duty Assigned}")) {
                            dutyStatus = "No Duty Assigned";
                        } else if (o.toString().contains("{ResponseMessage=InActive User}")) {
                            // Inactive users are told they are not allowed and are logged out
                            // straight away.
                            TastyToast.makeText(RPF_Vadodara_DashboardActivity.this, getString(R.string.not_allow), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            checkNetworkThenLogout(true);
                        } else {
                            // Any reply that carries tables clears an earlier No Duty Assigned
                            // state.
                            dutyStatus = "";

                            // The reply holds Table1, which is tried first, or Table. Only the
                            // first row is read. An empty list throws IndexOutOfBoundsException,
                            // caught below, so only the spinner is dismissed.
                            List<Object> list = (List<Object>) ((LinkedTreeMap<String, Object>) o).get("Table1");
                            List<Object> list2 = (List<Object>) ((LinkedTreeMap<String, Object>) o).get("Table");
                            if (list != null) {
                                LinkedTreeMap<String, Object> linkedTreeMap = (LinkedTreeMap<String, Object>) list.get(0);
                                // String.valueOf turns a missing key into the text null, which
                                // matches none of the comparisons below.
                                String userStatus = String.valueOf(linkedTreeMap.get("UserStatus"));
                                if (userStatus.equals("InActive")) {
                                    TastyToast.makeText(RPF_Vadodara_DashboardActivity.this, getString(R.string.not_allow), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                                    checkNetworkThenLogout(true);
                                } else {
                                    String status = String.valueOf(linkedTreeMap.get("Status"));
                                    String responseMessage = String.valueOf(linkedTreeMap.get("ResponseMessage"));

                                    // ResponseMessage carries the route state and the duty type
                                    // joined by &&, for example Not Set Route&&Type=Shift.
                                    if (responseMessage.toString().contains("Not Set Route")) {

                                        //delete unique repeat
                                        patrolHelper.deleteUniqueRepeat();
                                        // Continuing the example: messageParts is [Not Set Route,
                                        // Type=Shift], typeParts is [Type, Shift], and Shift is
                                        // saved as Type. A message without && throws here and is
                                        // caught by the outer handler.
                                        String[] messageParts = responseMessage.toString().split("&&");
                                        String[] typeParts = messageParts[1].split("=");
                                        SharedPreferences.Editor userData = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                        userData.putString("UniqueRepeat", "Unique");
                                        userData.putString("Type", typeParts[1]);
                                        userData.commit();
                                        // Office Duty and Training set OfficeDuty True. The
                                        // patrolling and reset tiles then refuse these users, the
                                        // task tile lets them in, and they skip the patrol reset
                                        // below.
                                        if (messageParts[1].toString().equals("Type=Office Duty") || messageParts[1].toString().equals("Type=Training")) {
                                            SharedPreferences.Editor officeDuty = getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit();
                                            officeDuty.putString("OfficeDuty", "True");
                                            officeDuty.commit();

                                            // This path reads the Tutorial field, while the other
                                            // paths read AllowTutorial. In both cases the local
                                            // UserData Tutorial preference must also be True.
                                            String tutorialDuty = String.valueOf(linkedTreeMap.get("Tutorial"));
                                            if (tutorialDuty.toString().equals("Yes") && getSharedPreferences("UserData", MODE_PRIVATE).getString("Tutorial", "").equals("True")) {
                                                Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_Tutorial.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                                finish();
                                            }
                                        } else {
                                            try {
                                                AlarmManager alarmManagerOneTime = (AlarmManager) getSystemService(ALARM_SERVICE);
                                                // Cancels the alarm whose PendingIntent uses request
                                                // code 133 and targets RPF_Vadodara_AlarmReceiver.
                                                // AlarmManager.cancel matches only a PendingIntent
                                                // with the same request code and an equal Intent, so
                                                // both must stay in step with wherever the alarm is
                                                // set. Failures are logged and the reset continues.
                                                alarmIntent = PendingIntent.getBroadcast(RPF_Vadodara_DashboardActivity.this, 133, new Intent(RPF_Vadodara_DashboardActivity.this, RPF_Vadodara_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                                                alarmManagerOneTime.cancel(alarmIntent);
                                                Intent intentOneTime = new Intent(RPF_Vadodara_DashboardActivity.this, RPF_Vadodara_AlarmReceiver.class);
                                                stopService(intentOneTime);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // Resets the patrol to not started: isStart is False
                                            // and the start markers are empty. Later taps then
                                            // show the start dialog instead of reopening a patrol.
                                            SharedPreferences.Editor userData1 = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                            userData1.putString("isStart", "False");
                                            userData1.putString("StartReturn", "");
                                            userData1.putString("StartEndPointPatrolling", "");
                                            userData1.commit();

                                            // routeStatus takes the part before &&, here Not Set
                                            // Route, which the tile handlers compare against.
                                            String[] routeStatusParts = responseMessage.toString().split("&&");
                                            routeStatus = routeStatusParts[0];

                                            // OfficeDuty is cleared to empty rather than False.
                                            // The handlers only test for True, so both mean not
                                            // office duty.
                                            SharedPreferences.Editor loginData = getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit();
                                            loginData.putString("OfficeDuty", "");
                                            String PedoMeterPatrolling = String.valueOf(linkedTreeMap.get("PedoMeterPatrolling"));
                                            loginData.putString("PedoMeterPatrolling", PedoMeterPatrolling);
                                            String QRCodePatrolling = String.valueOf(linkedTreeMap.get("QRCodePatrolling"));
                                            loginData.putString("QRCodePatrolling", QRCodePatrolling);
                                            String categoryID = String.valueOf(linkedTreeMap.get("CategoryID"));
                                            // Gson parses JSON numbers as doubles, so a CategoryID
                                            // of 12 arrives as 12.0 and the split keeps 12. The
                                            // dot is escaped because split takes a regex, where a
                                            // bare dot matches every character.
                                            String[] categoryIdParts = categoryID.split("\\.");
                                            loginData.putString("CategoryID", categoryIdParts[0]);
                                            String category = String.valueOf(linkedTreeMap.get("CategoryName"));
                                            loginData.putString("Category", category);
                                            String userPS = String.valueOf(linkedTreeMap.get("UserPS"));
                                            loginData.putString("UserPS", userPS);
                                            loginData.commit();

                                            // Status New repeats the same isStart and start-marker
                                            // reset written just above.
                                            if (status.toString().equals("New")) {
                                                SharedPreferences.Editor officeDuty = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                                officeDuty.putString("isStart", "False");
                                                officeDuty.putString("StartReturn", "");
                                                officeDuty.putString("StartEndPointPatrolling", "");
                                                officeDuty.commit();
                                            }
                                            // With AllowTutorial Yes and the local Tutorial
                                            // preference True, the tutorial screen replaces the
                                            // dashboard at once.
                                            String allTutorial = String.valueOf(linkedTreeMap.get("AllowTutorial"));
                                            if (allTutorial.toString().equals("Yes")) {
                                                boolean isTutorial = getSharedPreferences("UserData", MODE_PRIVATE).getString("Tutorial", "").equals("True");
                                                if (isTutorial) {
                                                    Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_Tutorial.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                        }
                                    } else {
                                        // Route is set: RouteID, Route, the category and the
                                        // patrol mode flags are saved to LoginData. routeStatus is
                                        // not touched here and keeps its earlier value.
                                        String rid = String.valueOf(linkedTreeMap.get("RID"));
                                        String[] ridParts = rid.split("\\.");
                                        SharedPreferences.Editor userData2 = getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit();
                                        userData2.putString("RouteID", ridParts[0]);
                                        String route = String.valueOf(linkedTreeMap.get("Route"));
                                        userData2.putString("Route", route);
                                        String categoryID = String.valueOf(linkedTreeMap.get("CategoryID"));
                                        String[] categoryIdParts = categoryID.split("\\.");
                                        userData2.putString("CategoryID", categoryIdParts[0]);
                                        String category = String.valueOf(linkedTreeMap.get("CategoryName"));
                                        userData2.putString("Category", category);
                                        String pedoMeterPatrolling = String.valueOf(linkedTreeMap.get("PedoMeterPatrolling"));
                                        userData2.putString("PedoMeterPatrolling", pedoMeterPatrolling);
                                        String qrCodePatrolling = String.valueOf(linkedTreeMap.get("QRCodePatrolling"));
                                        userData2.putString("QRCodePatrolling", qrCodePatrolling);
                                        userData2.commit();
                                        String allTutorial = String.valueOf(linkedTreeMap.get("AllowTutorial"));
                                        if (allTutorial.toString().equals("Yes")) {
                                            boolean isTutorial = getSharedPreferences("UserData", MODE_PRIVATE).getString("Tutorial", "").equals("True");
                                            if (isTutorial) {
                                                Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_Tutorial.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    }
                                }
                            } else if (list2 != null) {
                                // Table variant: the same saves plus UserPS and LatLongStatus,
                                // which gates the bottom bar entry. Here the InActive check comes
                                // after the saves, while the Table1 path checks it first.
                                LinkedTreeMap<String, Object> linkedTreeMap = (LinkedTreeMap<String, Object>) list2.get(0);
                                String rid = String.valueOf(linkedTreeMap.get("RID"));
                                String[] ridParts = rid.split("\\.");
                                SharedPreferences.Editor userData2 = getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit();
                                userData2.putString("RouteID", ridParts[0]);
                                String route = String.valueOf(linkedTreeMap.get("Route"));
                                userData2.putString("Route", route);
                                String categoryID = String.valueOf(linkedTreeMap.get("CategoryID"));
                                String[] categoryIdParts = categoryID.split("\\.");
                                userData2.putString("CategoryID", categoryIdParts[0]);
                                String category = String.valueOf(linkedTreeMap.get("CategoryName"));
                                userData2.putString("Category", category);
                                String pedoMeterPatrolling = String.valueOf(linkedTreeMap.get("PedoMeterPatrolling"));
                                userData2.putString("PedoMeterPatrolling", pedoMeterPatrolling);
                                String qrCodePatrolling = String.valueOf(linkedTreeMap.get("QRCodePatrolling"));
                                userData2.putString("QRCodePatrolling", qrCodePatrolling);
                                String userPS = String.valueOf(linkedTreeMap.get("UserPS"));
                                userData2.putString("UserPS", userPS);
                                String latLongStatus = String.valueOf(linkedTreeMap.get("LatLongStatus"));
                                userData2.putString("LatLongStatus", latLongStatus);
                                userData2.commit();

                                String userStatus = String.valueOf(linkedTreeMap.get("UserStatus"));
                                if (userStatus.equals("InActive")) {
                                    TastyToast.makeText(RPF_Vadodara_DashboardActivity.this, getString(R.string.not_allow), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                                    checkNetworkThenLogout(true);
                                } else {
                                    String allTutorial = String.valueOf(linkedTreeMap.get("AllowTutorial"));
                                    if (allTutorial.toString().equals("Yes")) {
                                        boolean isTutorial = getSharedPreferences("UserData", MODE_PRIVATE).getString("Tutorial", "").equals("True");
                                        if (isTutorial) {
                                            Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_Tutorial.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                }
                            }

                        }
                        // Runs after any branch that did not throw. Banners are fetched from the
                        // server only when nothing is cached, so a cached list is not refreshed
                        // here.
                        progressHud.dismiss();

                        String bannerImage = getSharedPreferences("UserData", MODE_PRIVATE).getString("BannerImage", "").toString();
                        if (bannerImage.equals("")) {
                            checkNetworkThenLoadBanners(true);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        progressHud.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Network or HTTP failures only log and dismiss the spinner; the duty fields
                    // keep whatever values they had.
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
     * Collects ~-joined URLs across loadBanners calls.
     */
    String bannerUrls = "";

    // Load banners from server
    private void loadBanners() {
        // Fetches banners through Get_Banner without a spinner. A No Data Found reply empties the
        // cache; otherwise each row's Image is appended with a trailing ~.
        try {
            ApiFactory.buildApiService().Get_Banner(new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        if (o.toString().equals("{ResponseMessage=No Data Found}")) {
                            SharedPreferences.Editor bannerImg = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                            bannerImg.putString("BannerImage", "");
                            bannerImg.commit();

                        } else {
                            List<Object> list = (List<Object>) ((LinkedTreeMap<String, Object>) o).get("Table");
                            for (int i = 0; i < list.size(); i++) {
                                LinkedTreeMap<String, Object> linkedTreeMap = (LinkedTreeMap<String, Object>) list.get(i);
                                String image = String.valueOf(linkedTreeMap.get("Image"));
                                bannerUrls = bannerUrls + image + "~";
                            }

                            // Drops the final ~, so a~b~ becomes a~b. An empty value is kept as
                            // is, which avoids calling substring with an end index of -1.
                            String finalUrls = bannerUrls.isEmpty() ? "" : bannerUrls.substring(0, bannerUrls.length() - 1);

                            SharedPreferences.Editor bannerImg = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                            bannerImg.putString("BannerImage", finalUrls);
                            bannerImg.commit();
                        }

                        try {
                            // Reads back the value just saved, so the adapter is built from the
                            // same ~-joined form as onCreate's cached path. Auto play is not
                            // turned on here.
                            String bannerIMg = getSharedPreferences("UserData", MODE_PRIVATE).getString("BannerImage", "").toString();
                            if (bannerIMg.equals("")) {
                                bannerLayout.setAdapter(null);
                            } else {
                                String[] split = bannerIMg.split("~");
                                for (int i = 0; i < split.length; i++) {
                                    bannerImages.add(split[i]);
                                }
                                ImageListAdapter adapter = new ImageListAdapter(RPF_Vadodara_DashboardActivity.this, bannerImages);
                                bannerLayout.setAdapter(adapter);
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

    // Reset duty from admin
    void resetDuty() {
        // Calls ResetDutyBeats with a spinner. The reply is matched against exact map text, and
        // the finally block dismisses the spinner on every outcome.
        try {
            progressHud = KProgressHUD.create(RPF_Vadodara_DashboardActivity.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            ApiFactory.buildApiService().ResetDutyBeats(superUserId, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // A successful reset opens the set route screen and finishes the
                        // dashboard, then shows the success toast with this activity as its
                        // context.
                        if (o.toString().equals("{ResponseMessage=Successfully Deleted}")) {
                            progressHud.dismiss();
                            Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_Set_Route.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            TastyToast.makeText(RPF_Vadodara_DashboardActivity.this, getString(R.string.successreset), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS).show();
                        } else if (o.toString().equals("{ResponseMessage=Please Set the route}")) {
                            String[] responseParts = o.toString().split("=");
                            // Example: {ResponseMessage=Please Set the route} splits on = into
                            // {ResponseMessage and Please Set the route}. Dropping the last
                            // character removes the closing brace, leaving Please Set the route.
                            pendingRouteName = responseParts[1].substring(0, responseParts[1].length() - 1);
                            Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_Set_Route.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            // Any other reply keeps the user on the dashboard and shows the
                            // notreset toast.
                            TastyToast.makeText(RPF_Vadodara_DashboardActivity.this, getString(R.string.notreset), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                        progressHud.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressHud.dismiss();
                    } finally {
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

    // Show duty not assigned dialog
    public void showNoDutyDialog() {
        // Informational dialog. OK and the close icon both just dismiss it, and touches outside
        // are ignored.
        final Button okButton;
        final ImageView closeImg;
        final Dialog d = new Dialog(RPF_Vadodara_DashboardActivity.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.rpf_vadodara_no_duty_assign_layout);
        okButton = d.findViewById(R.id.btnOK);
        closeImg = d.findViewById(R.id.imgClose);
        d.setCanceledOnTouchOutside(false);
        d.show();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
    }

    // Show not on duty dialog with the given duty name
    public void showNotOnDutyDialog(String dutyName) {
        // Same frame as the no-duty dialog, with the localized duty label from the tile handlers
        // placed in textDialog.
        final Button okButton;
        final ImageView closeImg;
        final Dialog d = new Dialog(RPF_Vadodara_DashboardActivity.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.raw_not_on_duty_dialog);
        okButton = d.findViewById(R.id.btnOK);
        TextView txtDialog = d.findViewById(R.id.textDialog);
        txtDialog.setText(dutyName);
        closeImg = d.findViewById(R.id.imgClose);
        d.setCanceledOnTouchOutside(false);
        d.show();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
    }

    // Show first set route dialog
    public void showFirstSetRouteDialog() {
        // OK goes to the set route screen and finishes the dashboard; closing keeps the user here.
        final Button okButton;
        final ImageView closeImg;
        final Dialog d = new Dialog(RPF_Vadodara_DashboardActivity.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.rpf_vadodara_firstsetroute_layout);
        okButton = d.findViewById(R.id.btnOK);
        closeImg = d.findViewById(R.id.imgClose);
        d.setCanceledOnTouchOutside(false);
        d.show();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_Set_Route.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                d.dismiss();
                finish();
            }
        });
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
    }

    // Show start patrolling duty dialog
    public void showStartPatrollingDialog() {
        // OK prepares a fresh patrol. It unregisters stepReceiver, clears the final step and meter
        // in UserData and zeroes the walk counters in PatrollingData, then opens the set route
        // screen.
        final Button okButton, cancelButton;
        final ImageView closeImg;
        final Dialog d = new Dialog(RPF_Vadodara_DashboardActivity.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.rpf_vadodara_startpatrolling_layout);
        okButton = d.findViewById(R.id.btnOK);
        cancelButton = d.findViewById(R.id.btnCancel);
        closeImg = d.findViewById(R.id.imgClose);
        d.setCanceledOnTouchOutside(false);
        d.show();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered. That case is caught and recorded by setting receiverRegistered to
                // false.
                try {
                    unregisterReceiver(stepReceiver);
                } catch (Exception e) {
                    receiverRegistered = false;
                    e.printStackTrace();
                }
                Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_Set_Route.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                SharedPreferences.Editor finalStep = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                finalStep.putString("FinalStep", "");
                finalStep.putString("FinalMeter", "");
                finalStep.commit();

                // PerfectMeter and MeterWalk are stored as ints and StepWalk as a string, so each
                // is reset with its own type.
                int zeroMeter = 0;
                SharedPreferences.Editor meter0 = getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).edit();
                meter0.putInt("PerfectMeter", zeroMeter);
                meter0.putString("StepWalk", "");
                meter0.putInt("MeterWalk", zeroMeter);
                meter0.commit();
                startActivity(intent);
                finish();
                d.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
    }

    /*
        Initialise views function
    */
    public void bindViews() {

        // Looks up only the views kept in fields; other tiles are found by id directly in
        // onCreate. Must run after setContentView.
        bannerLayout = findViewById(R.id.recycler);
        patrollingLayout = findViewById(R.id.LinPatrolling);
        changeRouteLayout = findViewById(R.id.LinChangeRoute);
        notificationLayout = findViewById(R.id.LinNotification);
        tutorialLayout = findViewById(R.id.LinTutorial);

        englishLabel = findViewById(R.id.txtEnglish);
        hindiLabel = findViewById(R.id.txtHindi);

        infoLayout = findViewById(R.id.linInfo);
        aboutLayout = findViewById(R.id.rlAbout);
    }

    /**
     * Change language function
     */
    void showLanguageDialog() {
        // Item order is English, Gujarati, Hindi, and it must match the switch indexes below.
        final CharSequence[] languages = {getString(R.string.language_type_en), getString(R.string.language_type_gu), getString(R.string.language_type_hin)};
        AlertDialog.Builder build = new AlertDialog.Builder(RPF_Vadodara_DashboardActivity.this);
        build.setTitle(R.string.change_language);
        build.setItems(languages, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor;
                switch (which) {
                    case 0:
                        //English
                        editor = getSharedPreferences("LoginData2", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("is_Gujarati", false);
                        editor.putBoolean("is_Hindi", false);
                        break;
                    case 1:
                        //Gujarati
                        editor = getSharedPreferences("LoginData2", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("is_Gujarati", true);
                        editor.putBoolean("is_Hindi", false);
                        break;
                    case 2:
                        //Hindi
                        editor = getSharedPreferences("LoginData2", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("is_Hindi", true);
                        editor.putBoolean("is_Gujarati", false);
                        break;
                    // Any other index returns before touching preferences, so editor is always
                    // assigned when it is used below.
                    default:
                        return;
                }
                // commit saves synchronously before recreate restarts the activity.
                editor.commit();
                editor.apply();
                recreate();
            }
        });
        build.show();
    }

    /**
     * Holds the message text parsed from the Please Set the route reply in resetDuty.
     */
    String pendingRouteName;

    // Log out logged in user
    private void logoutUser() {
        // Calls UserLogout with the SuperUserID read fresh from preferences. Only the exact reply
        // {ResponseMessage=User Logout} clears local state and opens login; any other reply just
        // dismisses the spinner.
        try {
            progressHud = KProgressHUD.create(RPF_Vadodara_DashboardActivity.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            String userID = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString();
            ApiFactory.buildApiService().UserLogout(userID, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        if (o.toString().equals("{ResponseMessage=User Logout}")) {

                            try {
                                // Cancels the same request-code-133 alarm as checkUserRoute before
                                // clearing state.
                                AlarmManager alarmManagerOneTime = (AlarmManager) getSystemService(ALARM_SERVICE);
                                alarmIntent = PendingIntent.getBroadcast(RPF_Vadodara_DashboardActivity.this, 133, new Intent(RPF_Vadodara_DashboardActivity.this, RPF_Vadodara_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                                alarmManagerOneTime.cancel(alarmIntent);
                                Intent intentOneTime = new Intent(RPF_Vadodara_DashboardActivity.this, RPF_Vadodara_AlarmReceiver.class);
                                stopService(intentOneTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Login keys are set to empty strings and false flags rather than
                            // removed. Readers that use an empty default see the same value either
                            // way.
                            SharedPreferences.Editor erase = getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit();
                            erase.putBoolean("isLoggedIn", false);
                            erase.putBoolean("isSetted", false);
                            erase.putString("SuperUserID", "");
                            erase.putString("OfficerNames", "");
                            erase.putString("MobileNo", "");
                            erase.putString("Category", "");
                            erase.putString("CategoryID", "");
                            erase.putString("OfficeDuty", "");
                            erase.putString("PedoMeterPatrolling", "");
                            erase.putString("QRCodePatrolling", "");
                            erase.putString("LatLongStatus", "");
                            erase.commit();

                            // Patrol progress is cleared, so the next login starts with no patrol
                            // running.
                            SharedPreferences.Editor patrolling = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                            patrolling.putString("Start", "");
                            patrolling.putString("isStart", "False");
                            patrolling.putString("StartEndPointPatrolling", "");
                            patrolling.putString("Type", "");
                            patrolling.commit();

                            // Walk counters go back to zero, matching the reset done when a patrol
                            // starts.
                            SharedPreferences.Editor perfectWalk = getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).edit();
                            perfectWalk.putString("StepWalk", "");
                            perfectWalk.putInt("MeterWalk", 0);
                            perfectWalk.putInt("PerfectMeter", 0);
                            perfectWalk.commit();

                            Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                        // The spinner is dismissed after startActivity and finish. finish only
                        // schedules the end of the activity, so this line still runs.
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

    // Inflate the options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // add_menu carries the change-language item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.add_menu, menu);
        return true;
    }

    // Menu item selection
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only opChangeLanguage is handled. Every item is still passed to the superclass, and its
        // return value is returned.
        int id = item.getItemId();
        if (id == R.id.opChangeLanguage) {
            showLanguageDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * PendingIntent for the request-code-133 alarm, rebuilt before each cancel.
     */
    private PendingIntent alarmIntent;

    /**
     * Asks for high-accuracy fixes every 10 seconds and accepts them as often as every 5 seconds;
     * used by onConnected.
     */
    private LocationRequest createLocationRequest() {
        final LocationRequest mLocationRequest = new LocationRequest();
        try {
            mLocationRequest.setInterval(10000L); // Update location every 10 seconds
            mLocationRequest.setFastestInterval(5000L); // Fastest interval
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY); // High accuracy
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mLocationRequest;
    }

    // Ask the user to turn on location when the settings need a resolution
    private void connectLocationApi() {
        // Builds and connects the location client, then checks the current location settings with
        // setAlwaysShow(true), so the system offers its enable-location dialog when a resolution
        // is possible.
        try {
            // A second call does nothing once the client exists, so the settings check runs at
            // most once per activity instance.
            if (apiClient == null) {
                apiClient = new GoogleApiClient.Builder(this)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                            }
                        }).build();
                // connect is asynchronous; onConnected runs later and starts location updates.
                apiClient.connect();

                // This request, with a 30 second interval, is used only for the settings check and
                // differs from the 10 second request used for updates.
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(30 * 1000L);
                locationRequest.setFastestInterval(5 * 1000L);
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
                builder.setAlwaysShow(true);
                PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build());
                result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(@NonNull LocationSettingsResult settingsResult) {
                        final com.google.android.gms.common.api.Status status = settingsResult.getStatus();
                        // Only RESOLUTION_REQUIRED is acted on; success and unavailable settings
                        // are ignored.
                        if (status.getStatusCode() == com.google.android.gms.location.LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                            try {
                                // Starts the system resolution with request code 1. context is
                                // this activity, so the cast holds.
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

    /**
     * Returns true when the GPS provider is off, after starting the location settings flow.
     * Returns false when GPS is on or the check throws.
     */
    public boolean checkGpsEnabled() {
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                connectLocationApi();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Tour step for the task tile; when hidden, it moves on to the group chat step.
     */
    void showTaskShowcase() {
        // Every tour step places its custom end button at the bottom right using these layout
        // rules.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.linTask, RPF_Vadodara_DashboardActivity.this);
        ShowcaseView.Builder builder;
        builder = new ShowcaseView.Builder(RPF_Vadodara_DashboardActivity.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        // Hindi help text shown beside the highlighted tile.
        builder.setContentText("यदि आप ऑफिस ड्यूटी में हो तो इस्पे क्लिक करना रहेगा,यदि आपको ऑफिस ड्यूटी दी गयी है तो आप पेट्रोलिंग नहीं कर सकते|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Vadodara_DashboardActivity.this);
        builder.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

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
     * Tour step for the notice board tile; when hidden, it moves on to the tutorial step.
     */
    void showNotificationShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.LinNotification, RPF_Vadodara_DashboardActivity.this);
        ShowcaseView.Builder builder;
        builder = new ShowcaseView.Builder(RPF_Vadodara_DashboardActivity.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("ये इ नोटिस बोर्ड का मेनू है इसमें कोय इनफार्मेशन पास की गयी हो वो इस मेनू में दिखेगी|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Vadodara_DashboardActivity.this);
        builder.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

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
     * Final tour step, for the about area.
     */
    void showAboutShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.rlAbout, RPF_Vadodara_DashboardActivity.this);
        ShowcaseView.Builder builder;
        builder = new ShowcaseView.Builder(RPF_Vadodara_DashboardActivity.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("इस मेनू पे क्लिक करोगे तो लॉगआउट का मेनू आएगा यदि आपको एप्लीकेशन मेसे लॉगआउट करना हो तो यहासे कर सकते हे|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Vadodara_DashboardActivity.this);
        builder.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Writing SVDashboard True after this last step stops onCreate from starting the
                // tour again.
                SharedPreferences.Editor svDashboard = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                svDashboard.putString("SVDashboard", "True");
                svDashboard.commit();
            }
        });
    }

    /**
     * Tour step for the developers entry; when hidden, it moves on to the finish card step.
     */
    void showDevelopersShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.linAboutDevelopers, RPF_Vadodara_DashboardActivity.this);
        ShowcaseView.Builder builder;
        builder = new ShowcaseView.Builder(RPF_Vadodara_DashboardActivity.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("ये अबाउट डेवलपर का मेनू है यदि आपको एप्लीकेशन में कोय भी टेक्निकल प्रॉब्लम हो तो ये मेनू में क्लिक करना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Vadodara_DashboardActivity.this);
        builder.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showFinishShowcase();
            }
        });
    }

    /**
     * Tour step for the cardfinish view; when hidden, it moves on to the about step.
     */
    void showFinishShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.cardfinish, RPF_Vadodara_DashboardActivity.this);
        ShowcaseView.Builder builder;
        builder = new ShowcaseView.Builder(RPF_Vadodara_DashboardActivity.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("आपको भाषा बदलना हो तो इस्पे क्लिक करना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Vadodara_DashboardActivity.this);
        builder.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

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
     * Tour step for the tutorial tile; when hidden, it moves on to the developers step.
     */
    void showTutorialShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.LinTutorial, RPF_Vadodara_DashboardActivity.this);
        ShowcaseView.Builder builder;
        builder = new ShowcaseView.Builder(RPF_Vadodara_DashboardActivity.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("आरपीऑफ आगरा की एप्लीकेशन कैसे चलती है उसको देखना है तो इस मेनू में देख सकते है|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Vadodara_DashboardActivity.this);
        builder.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showDevelopersShowcase();
            }
        });
    }

    /**
     * Tour step for the training tile; when hidden, it moves on to the special duty step.
     */
    void showTrainingShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.linTraining, RPF_Vadodara_DashboardActivity.this);
        ShowcaseView.Builder builder;
        builder = new ShowcaseView.Builder(RPF_Vadodara_DashboardActivity.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("ये ट्रेनिंग का मेनू है यदि कोय ट्रेनिंग होने वाली है तो आप इस मेनू में देख सकते हो|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Vadodara_DashboardActivity.this);
        builder.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showSpecialDriveShowcase();
            }
        });
    }

    /**
     * Tour step for the special duty tile; when hidden, it moves on to the notice board step.
     */
    void showSpecialDriveShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.linSpecial_Drive, RPF_Vadodara_DashboardActivity.this);
        ShowcaseView.Builder builder;
        builder = new ShowcaseView.Builder(RPF_Vadodara_DashboardActivity.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("ये स्पेशल ड्यूटी का मेनू है आपको यदि स्पेशल ड्यूटी दी गयी हो तो इस मेनू में जाके पेट्रोलिंग करना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Vadodara_DashboardActivity.this);
        builder.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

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
     * Tour step for the reset duty tile; when hidden, it moves on to the task step.
     */
    void showChangeRouteShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.LinChangeRoute, RPF_Vadodara_DashboardActivity.this);
        ShowcaseView.Builder builder;
        builder = new ShowcaseView.Builder(RPF_Vadodara_DashboardActivity.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("ड्यूटी चेंज करने के लिए इस्पे क्लिक करना रहेगा,क्लिक करने के बाद ऐक पॉपअप आएगा रिसेट ड्यूटी का उस पॉपअप में यस करना रहेगा उसके बाद ड्यूटी सेट करना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Vadodara_DashboardActivity.this);
        builder.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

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
     * First of eleven tour steps. Each step's onShowcaseViewDidHide builds the next in this order:
     * patrolling, reset duty, task, group chat, training, special duty, notice board, tutorial,
     * developers, finish card, about. Each step replaces showcaseView.
     */
    void showPatrollingShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.LinPatrolling, RPF_Vadodara_DashboardActivity.this);
        ShowcaseView.Builder builder;
        builder = new ShowcaseView.Builder(RPF_Vadodara_DashboardActivity.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("पेट्रोलिंग करने के लिये यहपे क्लिक करना रहेगा,क्लिक करने के बाद ऐक पॉपअप आएगा पेट्रोलिंग का उस पॉपअप में यस करना रहेगा उसके बाद ड्यूटी सेट करना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Vadodara_DashboardActivity.this);
        builder.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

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
     * Tour step for the group chat tile; when hidden, it moves on to the training step.
     */
    void showGroupChatShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.linGroupChat, RPF_Vadodara_DashboardActivity.this);
        ShowcaseView.Builder builder;
        builder = new ShowcaseView.Builder(RPF_Vadodara_DashboardActivity.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("ये ग्रुप चेत का मेनू है इसमें आप चेत कर सकते है|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Vadodara_DashboardActivity.this);
        builder.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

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
     * Activity-level showcase callbacks registered through builder.setShowcaseEventListener. They
     * do nothing; moving to the next step happens in each step's own listener.
     */
    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent event) {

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
     * Starts fused location updates with createLocationRequest once the client connects, but only
     * if fine or coarse location is granted. The empty branch skips the request when both are
     * denied, and exceptions are logged.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        try {
            LocationRequest mLocationRequest = createLocationRequest();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            } else {
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, mLocationRequest,
                        (com.google.android.gms.location.LocationListener) this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Disconnects the client created by connectLocationApi, if one exists, before the activity
        // is torn down.
        if (apiClient != null) {
            apiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Suspension is ignored; the client is not reconnected here.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Last step counts received by stepReceiver, kept as strings.
     */
    String countedStep, detectedStep;
    /**
     * Passes each broadcast it receives to onStepBroadcast; the start patrolling dialog
     * unregisters it.
     */
    private BroadcastReceiver stepReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onStepBroadcast(intent);
        }
    };
    /**
     * Set to false when unregisterReceiver fails in the start patrolling dialog.
     */
    boolean receiverRegistered;

    // Log the step counts received from the step broadcast
    private void onStepBroadcast(Intent intent) {
        // Reads the step counts as string extras. Missing extras give null, which is logged as the
        // text null.
        countedStep = intent.getStringExtra("Counted_Step");
        detectedStep = intent.getStringExtra("Detected_Step");
        Log.d("SensorEvent", String.valueOf(countedStep));
        Log.d("SensorEvent", String.valueOf(detectedStep));
    }

    /**
     * The android.location callbacks do nothing; position values are not used on this screen.
     */
    @Override
    public void onLocationChanged(Location location) {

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

    /**
     * Fetches the store page for this package off the UI thread and returns the text found next to
     * Current Version, or null.
     */
    class VersionCheckTask extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... voids) {

            try {
                // currentVersion is written here on the background thread. AsyncTask runs
                // onPostExecute after doInBackground returns, so the read there sees the value.
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                currentVersion = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String newVersion = null;
            try {
                // The page URL is storePageUrl + package name + &hl=en, the same link the update
                // button opens.
                String url = serverConfig.storePageUrl + getPackageName() + "&hl=en";
                Connection connection = Jsoup.connect(url);
                // 30 second timeout. A timeout or HTTP error raises IOException and the method
                // returns null, which skips the dialog.
                connection.timeout(30000);
                connection.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
                connection.referrer("http://www.google.com");
                Element document = connection.get();
                if (document != null) {
                    // Visits every element whose own text contains Current Version and overwrites
                    // newVersion with each child's text, so the last child of the last match wins.
                    for (Element element : document.getElementsContainingOwnText("Current Version")) {
                        if (element.children() != null) {
                            for (Element sibling : element.children()) {
                                newVersion = sibling.text();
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
        protected void onPostExecute(String newVersion) {
            super.onPostExecute(newVersion);
            // No dialog is shown when nothing was found on the page.
            if (null != newVersion)
                try {
                    // Plain string inequality, not an ordered comparison: an installed 2.1 against
                    // page text 2.0 also shows the dialog. A null currentVersion throws here and
                    // is caught.
                    if (!newVersion.isEmpty() && !currentVersion.equals(newVersion)) {
                        final Dialog d = new Dialog(RPF_Vadodara_DashboardActivity.this);
                        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Not cancelable, so Back does not close it; only the update button
                        // dismisses it.
                        d.setCancelable(false);
                        d.setContentView(R.layout.update_popup);

                        TextView txt_app_name = d.findViewById(R.id.txtAppname);
                        txt_app_name.setText(getString(R.string.rpf_vadodara_app_name));

                        View update = d.findViewById(R.id.btnUpdate);
                        update.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // Opens the same store page. If starting it fails, a toast is
                                    // shown, and the dialog closes either way.
                                    Intent intent = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(serverConfig.storePageUrl + getPackageName() + "&hl=en"));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                                d.dismiss();
                            }
                        });
                        d.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }
}
