/*
 * Shows a duty dashboard of tiles and decides, tile by tile, whether the signed-in user may open
 * each feature. onCreate binds the views, reads login and duty values from SharedPreferences
 * ("LoginData", "UserData", "PatrollingData", "LoginData2"), starts two update checks and a GPS
 * settings check, fills the banner strip and calls the route-check service. That service's reply
 * sets the dutyStatus and routeStatus fields and rewrites many preference keys. The click handlers
 * compare those fields, plus the "Type", "isStart" and "OfficeDuty" preferences, against fixed
 * strings before they start another screen, usually finishing this one. On a first run, a chain of
 * showcase tips steps through the tiles one at a time, and the last tip stores a flag so the chain
 * is not shown again.
 */
package com.example.sm4.rpf_new.RPFRatlam;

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

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.appupdate.checker.AsyncTaskRunner;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import com.example.library.banner.BannerLayout;
import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFRatlam.adapter.ImageListAdapter;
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
import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the GoogleApiClient connection callbacks, the platform LocationListener and the
 * showcase listener. Every location and showcase callback below is empty; only onConnected does
 * any work.
 */
public class RPF_Ratlam_DashboardActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, LocationListener, OnShowcaseEventListener {
    LinearLayout patrollingLayout;
    LinearLayout changeRouteLayout;
    LinearLayout notificationLayout;
    LinearLayout tutorialLayout;
    LinearLayout infoLayout;
    AssetDatabaseHelper databaseHelper;
    String superUserId;
    String routeName;
    RelativeLayout aboutLayout;
    /**
     * Rebuilt with request code 133 and the RPF_Ratlam_AlarmReceiver component whenever logout or
     * the route check cancels the repeating alarm. The PendingIntent has to match the one used to
     * schedule the alarm, or AlarmManager.cancel has nothing to remove.
     */
    private PendingIntent alarmIntent;

    /**
     * Holds the most recent tip only. Each show*Tip method overwrites it with the view it has just
     * built.
     */
    ShowcaseView showcaseView;
    /**
     * Its deleteUniqueRepeats is called by checkUserRoute when the server reports that no route is
     * set.
     */
    CleaningDatabase patrolManager;
    String appVersion;
    Toolbar toolbar;
    KProgressHUD progressDialog;
    TextView englishText, hindiText;
    BannerLayout bannerLayout;
    /**
     * Backs the banner adapter. It is filled by splitting the "~"-joined BannerImage preference,
     * here in onCreate and again in loadBannerImages.
     */
    ArrayList<String> bannerImages = new ArrayList<>();

    /**
     * Filled, together with countedStep, from the string extras of each step broadcast. In the
     * code shown they are only written to the log.
     */
    String detectedStep;
    String  countedStep;

    private GoogleApiClient googleApiClient;

    /**
     * Keeps a reference to the activity for anonymous callbacks, where "this" means the callback.
     * requestLocationSettings casts it to Activity to start the settings resolution.
     */
    final Context context = this;
    /**
     * Set from the update checker's result; when true, the checker's own update prompt is shown.
     */
    public boolean needsSetup = false;

    /**
     * Builds the dashboard. bindViews must run before any listener is attached, because the
     * handlers below use the bound layout fields. The route check is started before the listeners
     * are wired, but its reply arrives asynchronously. Until it does, dutyStatus and routeStatus
     * stay "", and a tap during that time is judged against empty values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_ratlam_dashboard);

        // Keeps the display from sleeping while the dashboard is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // getSupportActionBar is non-null here because setSupportActionBar was called two lines
        // earlier with the inflated toolbar.
        getSupportActionBar().setTitle(this.getString(R.string.rpf_ratlam_app_name));
        bindViews();
        // When the GPS provider is off, this starts a location settings check that can bring up a
        // system dialog over the dashboard.
        ensureGpsEnabled();
        patrolManager = new CleaningDatabase(getApplicationContext());

        // Read once per creation. The report link, checkUserRoute and resetDuty all use this copy,
        // while logoutUser reads the preference again.
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString();
        String PsId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSID", "");
        String Category = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "");
        String CategoryID = getSharedPreferences("LoginData", MODE_PRIVATE).getString("CategoryID", "");
        String RouteId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("RouteID", "");
        // The library runner checks for an update in the background; the listener keeps the result
        // flag and, when an update is required, lets the result show its own prompt.
        AsyncTaskRunner runner = new AsyncTaskRunner(this);
        runner.setResultListener(new AsyncTaskRunner.ResultListener() {
            @Override
            public void onResult(AsyncTaskRunner.ResultData result) {
                needsSetup = result.isUpdateRequired();
                if (needsSetup) {
                    result.promptUpdate();
                }
            }
        });
        runner.execute();
        // Only an exact, case-sensitive "IPF" designation shows the monthly report, map and daily
        // report tiles. Any other value, including a missing one, hides all three with GONE, so
        // they take up no space.
        if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("DesignationName", "").equals("IPF")) {
            findViewById(R.id.linReport).setVisibility(View.VISIBLE);
            findViewById(R.id.linMap).setVisibility(View.VISIBLE);
            findViewById(R.id.linDailyReport).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.linReport).setVisibility(View.GONE);
            findViewById(R.id.linMap).setVisibility(View.GONE);
            findViewById(R.id.linDailyReport).setVisibility(View.GONE);
        }

        // Opens the daily assignment report in whatever app handles ACTION_VIEW for the built URL.
        // The username and password go through Uri.encode so that reserved characters stay inside
        // their parameter; for example "a&b" becomes "a%26b" and does not split the query.
        findViewById(R.id.linDailyReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    String urs = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Username", "");
                    String pas = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Password", "");

                    String link = serviceUrls.reportBaseUrl + serviceUrls.dailyAssignReportPage + "UserName=" + Uri.encode(urs) + "&Password=" + Uri.encode(pas);
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });
        // Same pattern as the daily report, but it opens the monthly station report and also
        // appends SuperUserID, which is appended without encoding.
        findViewById(R.id.linReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    String urs = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Username", "");
                    String pas = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Password", "");

                    String link = serviceUrls.reportBaseUrl + serviceUrls.monthlyUserStationReportPage + "UserName=" + Uri.encode(urs) + "&Password=" + Uri.encode(pas) + "&SuperUserID=" + superUserId;
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });

        // Attendance and group chat open without any duty or route check. CLEAR_TOP together with
        // finish() leaves only the new screen on the task.
        findViewById(R.id.linViewAttendance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_View_Attendance.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.linGroupChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Group_Chat.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // Builds the banner strip from the cached preference without any network call;
        // loadBannerImages refreshes the cache later when it is empty.
        try {

            // An empty or missing BannerImage value clears the adapter, so no banner is shown.
            if (getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("BannerImage", "").toString().equals("")) {
                bannerLayout.setAdapter(null);
            } else {
                // Splits the cached value on "~"; for example "a.jpg~b.jpg" gives two entries.
                // Auto-play is switched on only in this startup path.
                String ITEMS[] = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("BannerImage", "").split("~");
                for (int i = 0; i < ITEMS.length; i++) {
                    bannerImages.add(ITEMS[i]);
                }
                ImageListAdapter adapter = new ImageListAdapter(RPF_Ratlam_DashboardActivity.this, bannerImages);
                bannerLayout.setAdapter(adapter);
                bannerLayout.setAutoPlaying(true);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        // Calls the route service only when a connected network is reported; otherwise it shows a
        // toast and the status fields keep their defaults.
        checkUserRouteIfOnline(true);

        // Prepares the asset-backed database. An IOException from createDatabase is only logged
        // and startup goes on.
        databaseHelper = new AssetDatabaseHelper(getApplicationContext());
        try {
            databaseHelper.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }


        String pedomter = getSharedPreferences("UserData", MODE_PRIVATE).getString("Patrolling", "");
        // Seeds patrolStatus from the "isStart" preference, which becomes "" when the key is
        // missing. The handlers compare it only with "True".
        patrolStatus = getSharedPreferences("UserData", MODE_PRIVATE).getString("isStart", "");


        // Patrolling tile. It checks, in order: the duty type, the server duty status, the
        // office-duty flag, then the stored patrol state and category, to choose between a
        // message, a dialog and a patrolling screen.
        patrollingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Type" is written by checkUserRoute from the "Type=..." part of the server
                // message and is cleared on logout.
                String type = getSharedPreferences("UserData", MODE_PRIVATE).getString("Type", "");
                // Types that rule out patrolling. Each one in this list has exactly one matching
                // if below, so the message is never left empty when the dialog opens.
                if (type.equals("Rest/CR") || type.equals("Leave") || type.equals("Sick") || type.equals("Absent/Overstay") ||
                        type.equals("Special Duty") || type.equals("Training") || type.equals("Office Duty")) {
                    String message = "";
                    if (type.equals("Leave")) {
                        message = getString(R.string.leave);
                    }
                    if (type.equals("Rest/CR")) {
                        message = getString(R.string.rest);
                    }
                    if (type.equals("Sick")) {
                        message = getString(R.string.sick);
                    }
                    if (type.equals("Absent/Overstay")) {
                        message = getString(R.string.absent2);
                    }
                    if (type.equals("Special Duty")) {
                        message = getString(R.string.special_duty);
                    }
                    if (type.equals("Training")) {
                        message = getString(R.string.field_training);
                    }
                    if (type.equals("Office Duty")) {
                        message = getString(R.string.office_duty2);
                    }
                    showNotOnDutyDialog(message);

                } else {
                    // Read again on every tap rather than relying on the value from onCreate, so a
                    // patrol started or ended elsewhere is seen the next time the tile is tapped.
                    patrolStatus = getSharedPreferences("UserData", MODE_PRIVATE).getString("isStart", "");
                    // "No Duty Assigned" is set only when the route-check reply contains that
                    // exact response message.
                    if (dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();
                    } else {
                        // OfficeDuty is "True" only when checkUserRoute saw "Type=Office Duty" or
                        // "Type=Training", and it blocks patrolling with a toast.
                        if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficeDuty", "").toString().equals("True")) {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.office_duty), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        } else {
                            // Both branches of this check make the same choice: a running patrol
                            // ("isStart" = "True") resumes in the screen for its category,
                            // otherwise the start-patrolling dialog opens.
                            if (routeStatus.equals("Not Set Route")) {
                                if (patrolStatus.equals("True")) {
                                    // Category "Train" resumes the train patrolling screen; any
                                    // other category, including "", goes to platform patrolling.
                                    if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "").toString().equals("Train")) {
                                        Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Train_Patrolling.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Platform_Patrolling.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else {
                                    showStartPatrollingDialog();
                                }
                            } else {
                                if (patrolStatus.equals("True")) {
                                    if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "").toString().equals("Train")) {
                                        Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Train_Patrolling.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Platform_Patrolling.class);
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

        // Change-route tile. It uses the same blocked types and messages as patrolling, then
        // either explains that no duty is assigned or asks for confirmation before resetting the
        // duty.
        changeRouteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = getSharedPreferences("UserData", MODE_PRIVATE).getString("Type", "");
                if (type.equals("Rest/CR") || type.equals("Leave") || type.equals("Sick") || type.equals("Absent/Overstay") ||
                        type.equals("Special Duty") || type.equals("Training") || type.equals("Office Duty")) {
                    String message = "";
                    if (type.equals("Leave")) {
                        message = getString(R.string.leave);
                    }
                    if (type.equals("Rest/CR")) {
                        message = getString(R.string.rest);
                    }
                    if (type.equals("Sick")) {
                        message = getString(R.string.sick);
                    }
                    if (type.equals("Absent/Overstay")) {
                        message = getString(R.string.absent2);
                    }
                    if (type.equals("Special Duty")) {
                        message = getString(R.string.special_duty);
                    }
                    if (type.equals("Training")) {
                        message = getString(R.string.field_training);
                    }
                    if (type.equals("Office Duty")) {
                        message = getString(R.string.office_duty2);
                    }
                    showNotOnDutyDialog(message);
                } else {
                    if (dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();
                    } else {
                        // The reset dialog checks the office-duty flag and the network itself
                        // before calling the reset service.
                        showResetDutyDialog();
                    }
                }
            }
        });

        // Training tile. Its blocked list differs from patrolling: it adds "Shift" and "Train" and
        // leaves out "Training", so a user whose type is "Training" goes on to the duty and route
        // checks.
        findViewById(R.id.linTraining).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = getSharedPreferences("UserData", MODE_PRIVATE).getString("Type", "");
                if (type.equals("Rest/CR") || type.equals("Leave") || type.equals("Sick") || type.equals("Absent/Overstay") ||
                        type.equals("Special Duty") || type.equals("Shift") || type.equals("Train") || type.equals("Office Duty")) {
                    String message = "";
                    if (type.equals("Leave")) {
                        message = getString(R.string.leave);
                    }
                    if (type.equals("Rest/CR")) {
                        message = getString(R.string.rest);
                    }
                    if (type.equals("Sick")) {
                        message = getString(R.string.sick);
                    }
                    if (type.equals("Absent/Overstay")) {
                        message = getString(R.string.absent2);
                    }
                    if (type.equals("Special Duty")) {
                        message = getString(R.string.special_duty);
                    }
                    if (type.equals("Shift")) {
                        message = getString(R.string.shift_duty);
                    }
                    if (type.equals("Train")) {
                        message = getString(R.string.train_duty);
                    }
                    if (type.equals("Office Duty")) {
                        message = getString(R.string.office_duty2);
                    }
                    showNotOnDutyDialog(message);
                } else {
                    // With a duty assigned, a route status of "Not Set Route" sends the user to
                    // the set-route prompt; any other status opens the training screen.
                    if (dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();
                    } else if (routeStatus.equals("Not Set Route")) {
                        showSetRouteDialog();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Training.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });

        // Task tile. It blocks the field types, including "Training", but not "Office Duty". Past
        // the duty and route checks, only a user whose OfficeDuty flag is "True" reaches the task
        // screen; everyone else gets an error toast.
        findViewById(R.id.linTask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = getSharedPreferences("UserData", MODE_PRIVATE).getString("Type", "");
                if (type.equals("Rest/CR") || type.equals("Leave") || type.equals("Sick") || type.equals("Absent/Overstay") ||
                        type.equals("Special Duty") || type.equals("Training") || type.equals("Shift") || type.equals("Train")) {
                    String message = "";
                    if (type.equals("Leave")) {
                        message = getString(R.string.leave);
                    }
                    if (type.equals("Rest/CR")) {
                        message = getString(R.string.rest);
                    }
                    if (type.equals("Sick")) {
                        message = getString(R.string.sick);
                    }
                    if (type.equals("Absent/Overstay")) {
                        message = getString(R.string.absent2);
                    }
                    if (type.equals("Special Duty")) {
                        message = getString(R.string.special_duty);
                    }
                    if (type.equals("Shift")) {
                        message = getString(R.string.shift_duty);
                    }
                    if (type.equals("Train")) {
                        message = getString(R.string.train_duty);
                    }
                    if (type.equals("Training")) {
                        message = getString(R.string.field_training);
                    }
                    showNotOnDutyDialog(message);
                } else {
                    if (dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();
                    } else if (routeStatus.equals("Not Set Route")) {
                        showSetRouteDialog();
                    } else {
                        if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficeDuty", "").toString().equals("True")) {
                            Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Task.class);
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
        // Special-drive tile. An empty type counts as blocked and shows the no-duty message.
        // "Special Duty" and any type not listed open the special duty screen directly; dutyStatus
        // and routeStatus are not consulted.
        findViewById(R.id.linSpecial_Drive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String type = getSharedPreferences("UserData", MODE_PRIVATE).getString("Type", "");
                if (type.equals("Rest/CR") || type.equals("") || type.equals("Leave") || type.equals("Sick") || type.equals("Absent/Overstay") ||
                        type.equals("Training") || type.equals("Shift") || type.equals("Train") || type.equals("Office Duty")) {
                    String message = "";
                    if (type.equals("Leave")) {
                        message = getString(R.string.leave);
                    }
                    if (type.equals("Rest/CR")) {
                        message = getString(R.string.rest);
                    }
                    if (type.equals("Sick")) {
                        message = getString(R.string.sick);
                    }
                    if (type.equals("Absent/Overstay")) {
                        message = getString(R.string.absent2);
                    }
                    if (type.equals("")) {
                        message = getString(R.string.no_duty_assigned);
                    }
                    if (type.equals("Shift")) {
                        message = getString(R.string.shift_duty);
                    }
                    if (type.equals("Train")) {
                        message = getString(R.string.train_duty);
                    }
                    if (type.equals("Office Duty")) {
                        message = getString(R.string.office_duty2);
                    }
                    if (type.equals("Training")) {
                        message = getString(R.string.field_training);
                    }
                    showNotOnDutyDialog(message);
                } else {
                    Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Special_Duty.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // Map tile, visible only to the "IPF" designation. When a duty exists it first fades the
        // info panel out, then applies the same route and patrol checks as patrolling before
        // opening the officer map.
        findViewById(R.id.linMap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dutyStatus.equals("No Duty Assigned")) {
                    showNoDutyDialog();
                } else {
                    // Fades the panel to transparent over 300 ms and sets it to GONE only when the
                    // animation ends, so the aboutLayout toggle, which checks for GONE, will fade
                    // it back in on the next tap.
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
                        if (patrolStatus.equals("True")) {
                            Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_View_Officer_On_MapsActivity.class);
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
        // The notice board opens only when the active network is both available and connected;
        // otherwise a short network toast is shown and the dashboard stays.
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager connectivityManager1 = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo1 = connectivityManager1.getActiveNetworkInfo();
                if (networkInfo1 != null && networkInfo1.isAvailable() && networkInfo1.isConnected()) {
                    Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_E_Notice_Board_Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            }
        });
        // Hides the info panel with the same fade-out before leaving for the about screen.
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
                Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_AboutDevelopersActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Logout asks first. The "yes" label is on the negative button and runs the online logout;
        // the "no" label on the positive button only dismisses.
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
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        RPF_Ratlam_DashboardActivity.this);
                builder.setTitle(getString(R.string.logout));
                builder.setMessage(getString(R.string.alertdisc));
                builder.setNegativeButton(getString(R.string.alertyes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                logoutIfOnline(true);
                            }
                        });
                builder.setPositiveButton(getString(R.string.alertno),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        });

        // Switches to English by clearing both language flags in "LoginData2", then recreate()
        // rebuilds the activity so the stored choice takes effect on the new instance.
        englishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor store = getSharedPreferences("LoginData2", Context.MODE_PRIVATE).edit();
                store.putBoolean("is_Gujarati", false);
                store.putBoolean("is_Hindi", false);
                store.commit();
                store.apply();
                recreate();
            }
        });
        // Selects Hindi by setting is_Hindi and clearing is_Gujarati, so at most one language flag
        // is true.
        hindiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor store = getSharedPreferences("LoginData2", Context.MODE_PRIVATE).edit();
                store.putBoolean("is_Hindi", true);
                store.putBoolean("is_Gujarati", false);
                store.commit();
                store.apply();
                recreate();
            }
        });
        // Toggles the info panel. When it is GONE, the fade-in listener makes it VISIBLE at alpha
        // 0 as the animation starts, so it grows from transparent to opaque while moving 10 px
        // down.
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
                    // Fade-out path: the panel moves back to translationY 0 and becomes GONE only
                    // after the animation ends.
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

        // Opens the tutorial screen without any duty check.
        tutorialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Tutorial.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // The tip chain runs until the "SVDashboard" preference reads "True". Only the final tip
        // writes that value, so leaving the chain partway means it starts again from the first tip
        // on the next creation.
        boolean isTutorialSeen = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("SVDashboard", "").equals("True");
        if (!isTutorialSeen) {
            showPatrollingTip();
        }
        // Independent of the update-checker runner above. This task scrapes a store page and
        // compares the version found there with the installed one.
        new VersionCheckTask().execute();
    }

    /**
     * Fetches the published version string off the main thread and, on the main thread, shows a
     * blocking update dialog when that string differs from the installed version.
     */
    class VersionCheckTask extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Records the installed versionName in the appVersion field, which onPostExecute
                // compares against later.
                appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Stays null when the page cannot be fetched or holds no matching element, and
            // onPostExecute then shows nothing.
            String AppVersion = null;
            try {
                // Fetches the store page for this package with a 30-second timeout and a fixed
                // desktop user agent and referrer.
                Connection connection = Jsoup.connect(serviceUrls.storePageUrl + getPackageName() + "&hl=en");
                connection.timeout(30000);
                connection.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
                connection.referrer("http://www.google.com");
                Element document = connection.get();
                if (document != null) {
                    // Searches elements whose own text contains "Current Version" and takes the
                    // text of their children. The assignment inside the loop overwrites, so the
                    // last child of the last match wins; for children "x" then "y", the result is
                    // "y".
                    for (Element ele : document.getElementsContainingOwnText("Current Version")) {
                        if (ele.children() != null) {
                            for (Element sibElement : ele.children()) {
                                AppVersion = sibElement.text();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return AppVersion;
        }


        /**
         * Runs on the main thread. A scraped value that is non-empty and not exactly equal to the
         * installed versionName shows the dialog; the comparison is plain string equality, so
         * "1.2" and "1.2.0" count as different.
         */
        @Override
        protected void onPostExecute(String appversion) {
            super.onPostExecute(appversion);
            if (appversion != null) {
                try {
                    if (!appversion.isEmpty() && !appVersion.equals(appversion)) {

                        final Dialog dialog = new Dialog(RPF_Ratlam_DashboardActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Not cancelable, so back and outside taps do nothing; only the update
                        // button closes the dialog.
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.update_popup);

                        TextView appName = (TextView) dialog.findViewById(R.id.txtAppname);

                        appName.setText(getString(R.string.rpf_ratlam_app_name));

                        View btnupdate = dialog.findViewById(R.id.btnUpdate);
                        btnupdate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Opens the same store URL that was scraped. If starting the
                                    // view fails, a toast is shown, and the dialog is dismissed
                                    // either way.
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(serviceUrls.storePageUrl + getPackageName() + "&hl=en"));
                                    startActivity(i);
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

    /**
     * Builds the request used for continuous fixes once the client connects: a 10 s interval, a 5
     * s fastest interval and high-accuracy priority.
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
     * Builds and connects the GoogleApiClient only when none exists yet, so later calls do
     * nothing. It then asks the settings API whether high-accuracy location is on; setAlwaysShow
     * keeps the system dialog from offering a "never" choice.
     */
    private void requestLocationSettings() {
        try {
            if (googleApiClient == null) {
                GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(ConnectionResult connectionResult) {

                            }
                        });
                googleApiClient = builder.build();
                googleApiClient.connect();
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                // These intervals describe the request for the settings check only; the updates
                // requested in onConnected use createLocationRequest's 10 s and 5 s.
                locationRequest.setInterval(30 * 1000);
                locationRequest.setFastestInterval(5 * 1000);
                LocationSettingsRequest.Builder builder2 = new LocationSettingsRequest.Builder()
                        .addLocationRequest(locationRequest);
                builder2.setAlwaysShow(true);
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder2.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult result) {
                        final Status status = result.getStatus();
                        // Only RESOLUTION_REQUIRED is handled: it shows the system dialog for
                        // turning location on, with request code 1. Every other status, success
                        // included, is ignored.
                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    // Needs an Activity to host the resolution dialog; the outer
                                    // context field is used because "this" here is the result
                                    // callback.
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

    // Receives live step counts broadcast by the pedometer
    private BroadcastReceiver stepReceiver = new BroadcastReceiver() {
        // Runs on the main thread for each broadcast this receiver gets, and passes the intent on
        // unchanged.
        @Override
        public void onReceive(Context context, Intent intent) {
            handleStepBroadcast(intent);
        }
    };

    /**
     * Copies the "Counted_Step" and "Detected_Step" extras into the step fields. A missing extra
     * gives null, which String.valueOf logs as "null".
     */
    private void handleStepBroadcast(Intent intent) {

        countedStep = intent.getStringExtra("Counted_Step");
        detectedStep = intent.getStringExtra("Detected_Step");
        Log.d("SensorEvent", String.valueOf(countedStep));
        Log.d("SensorEvent", String.valueOf(detectedStep));
    }

    /**
     * Set to false only when unregisterReceiver throws in the start-patrolling dialog; it is never
     * set to true in this code.
     */
    boolean receiverRegistered;

    /**
     * Fetches banner image names from the service, caches them "~"-joined in the "BannerImage"
     * preference, then rebuilds the banner adapter from that cache.
     */
    private void loadBannerImages() {
        try {
            ApiClient.getInstance().Get_Banner(new retrofit.Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // The reply is a Gson map, so its toString has the form
                        // "{ResponseMessage=No Data Found}"; an exact match stores an empty cache,
                        // which clears the adapter below.
                        if (o.toString().equals("{ResponseMessage=No Data Found}")) {
                            SharedPreferences.Editor storeuser = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                            storeuser.putString("BannerImage", "");
                            storeuser.commit();
                        } else {
                            // Expects the reply to be a map holding a "Table" list of row maps.
                            // Any other shape throws here and is caught by the outer catch, which
                            // leaves the cache untouched.
                            List<LinkedTreeMap<String, Object>> data = (List<LinkedTreeMap<String, Object>>) ((LinkedTreeMap<String, Object>) o).get("Table");
                            for (int i = 0; i < data.size(); i++) {
                                LinkedTreeMap<String, Object> value = data.get(i);
                                // bannerUrls is a field that is not reset here, so anything it
                                // already holds stays in front of the new names. Each row adds its
                                // "Image" value followed by "~".
                                bannerUrls = bannerUrls + value.get("Image") + "~";
                            }
                            // Drops the trailing separator: "a~b~" becomes "a~b". The isEmpty
                            // guard prevents substring(0, -1) when there were no rows and no
                            // earlier content.
                            String banners = bannerUrls.isEmpty() ? "" : bannerUrls.substring(0, bannerUrls.length() - 1);
                            SharedPreferences.Editor storeuser = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                            storeuser.putString("BannerImage", banners);
                            storeuser.commit();
                        }
                        // Re-reads the cache that was just committed. Unlike startup, this path
                        // does not turn on auto-play.
                        try {
                            if (getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("BannerImage", "").toString().equals("")) {
                                bannerLayout.setAdapter(null);
                            } else {
                                String ITEMS[] = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("BannerImage", "").split("~");
                                for (int i = 0; i < ITEMS.length; i++) {
                                    bannerImages.add(ITEMS[i]);
                                }

                                ImageListAdapter adapter = new ImageListAdapter(RPF_Ratlam_DashboardActivity.this, bannerImages);

                                bannerLayout.setAdapter(adapter);
                            }

                        } catch (Exception ee) {
                            ee.printStackTrace();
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
     * Shows a spinner that cannot be cancelled and calls the logout service for the stored
     * SuperUserID. Only the exact reply "{ResponseMessage=User Logout}" clears local state and
     * returns to login; any other reply just hides the spinner and stays on the dashboard.
     */
    private void logoutUser() {
        try {
            progressDialog = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait...");
            progressDialog.setCancellable(false);
            progressDialog.show();
            String SuperUserId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "").toString();
            ApiClient.getInstance().UserLogout(SuperUserId, new retrofit.Callback<Object>() {
                @Override
                public void success(Object str, Response response) {
                    try {
                        if (str.toString().equals("{ResponseMessage=User Logout}")) {

                            try {
                                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                // Request code 133 and the same receiver component rebuild a
                                // PendingIntent equal to the scheduled one, which
                                // AlarmManager.cancel needs in order to match it.
                                // FLAG_UPDATE_CURRENT reuses any existing one.
                                alarmIntent = PendingIntent.getBroadcast(RPF_Ratlam_DashboardActivity.this, 133, new Intent(RPF_Ratlam_DashboardActivity.this, RPF_Ratlam_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                                alarmManager.cancel(alarmIntent);
                                Intent pushIntent = new Intent(RPF_Ratlam_DashboardActivity.this, RPF_Ratlam_AlarmReceiver.class);
                                stopService(pushIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Clears the login session, route category and patrolling-mode keys.
                            // commit writes synchronously, so the login screen started next reads
                            // the cleared values.
                            SharedPreferences.Editor storeuser = getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit();
                            storeuser.putBoolean("isLoggedIn", false);
                            storeuser.putBoolean("isSetted", false);
                            storeuser.putString("SuperUserID", "");
                            storeuser.putString("OfficerNames", "");
                            storeuser.putString("MobileNo", "");
                            storeuser.putString("Category", "");
                            storeuser.putString("CategoryID", "");
                            storeuser.putString("OfficeDuty", "");
                            storeuser.putString("PedoMeterPatrolling", "");
                            storeuser.putString("QRCodePatrolling", "");
                            storeuser.commit();

                            SharedPreferences.Editor storeUserData = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                            storeUserData.putString("Start", "");
                            // Sets "isStart" to "False" instead of removing it, so the patrol
                            // checks on the dashboards read "not patrolling" after the next login.
                            storeUserData.putString("isStart", "False");
                            storeUserData.putString("StartEndPointPatrolling", "");
                            storeUserData.putString("Type", "");
                            storeUserData.commit();
                            //Clear steps
                            SharedPreferences.Editor clearSteps = getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).edit();
                            clearSteps.putString("StepWalk", "");
                            clearSteps.putInt("MeterWalk", 0);
                            clearSteps.putInt("PerfectMeter", 0);
                            clearSteps.commit();

                            Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                        // Runs on both reply paths, after finish() too, so the spinner never stays
                        // up once the call returns.
                        progressDialog.dismiss();
                    } catch (Exception ee) {
                        progressDialog.dismiss();
                        ee.printStackTrace();
                    }
                }

                // Network or conversion failure: the spinner is removed and the user stays logged
                // in.
                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progressDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the user's current duty and route, then turns the reply into dutyStatus,
     * routeStatus and a set of preference values. The reply is a map. "Table" carries the route
     * details when "Table1" is absent; "Table1" carries a status row whose ResponseMessage tells
     * whether a route is set.
     */
    private void checkUserRoute() {
        try {
            progressDialog = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait...");
            progressDialog.setCancellable(false);
            progressDialog.show();
            ApiClient.getInstance().CheckUserRoute_New3(superUserId, new retrofit.Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {

                        // Matched by containment against the map's toString, so the message may
                        // appear anywhere in the reply.
                        if (o.toString().contains("{ResponseMessage=No Duty Assigned}")) {
                            dutyStatus = "No Duty Assigned";
                        } else {
                            // Clearing dutyStatus here lets a reply that now has a duty lift an
                            // earlier "No Duty Assigned" block within the same activity.
                            dutyStatus = "";
                            List<LinkedTreeMap<String, Object>> data1 = (List<LinkedTreeMap<String, Object>>) ((LinkedTreeMap<String, Object>) o).get("Table1");
                            List<LinkedTreeMap<String, Object>> data = (List<LinkedTreeMap<String, Object>>) ((LinkedTreeMap<String, Object>) o).get("Table");
                            // Route details without a status row: only the first row of "Table" is
                            // used. When both lists are null, nothing is stored.
                            if (data1 == null) {
                                if (data != null) {
                                    LinkedTreeMap<String, Object> value = data.get(0);
                                    SharedPreferences.Editor storeuser = getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit();
                                    // Gson reads JSON numbers as Double, so a RID of 12 prints as
                                    // "12.0"; splitting on "." and keeping part 0 stores "12".
                                    // CategoryID is handled the same way.
                                    storeuser.putString("RouteID", String.valueOf(value.get("RID")).split("\\.")[0]);
                                    storeuser.putString("Route", String.valueOf(value.get("Route")));
                                    storeuser.putString("CategoryID", String.valueOf(value.get("CategoryID")).split("\\.")[0]);
                                    storeuser.putString("Category", String.valueOf(value.get("CategoryName")));
                                    storeuser.putString("PedoMeterPatrolling", String.valueOf(value.get("PedoMeterPatrolling")));
                                    storeuser.putString("QRCodePatrolling", String.valueOf(value.get("QRCodePatrolling")));
                                    storeuser.putString("UserPS", String.valueOf(value.get("UserPS")));
                                    storeuser.commit();
                                    // Opens the tutorial only when the server allows it and the
                                    // local "Tutorial" preference is "True"; finish() then closes
                                    // the dashboard.
                                    if (String.valueOf(value.get("AllowTutorial")).toString().equals("Yes") && getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("Tutorial", "").equals("True")) {
                                        Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Tutorial.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            } else {
                                LinkedTreeMap<String, Object> value1 = data1.get(0);
                                String status = String.valueOf(value1.get("Status"));
                                String message = String.valueOf(value1.get("ResponseMessage"));
                                // A status message such as "Not Set Route&&Type=Shift" splits on
                                // "&&" into "Not Set Route" and "Type=Shift", and the second part
                                // splits on "=" to give the type "Shift". A message without "&&"
                                // throws on messageParts[1]; the catch below logs it and hides the
                                // spinner.
                                if (message.toString().contains("Not Set Route")) {
                                    patrolManager.deleteUniqueRepeats();
                                    String[] messageParts = message.toString().split("&&");
                                    String[] typeParts = messageParts[1].toString().split("=");
                                    SharedPreferences.Editor storeuser = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                    storeuser.putString("UniqueRepeat", "Unique");
                                    storeuser.putString("Type", typeParts[1]);
                                    storeuser.commit();
                                    // Office duty and training mark the user as office-bound,
                                    // which blocks patrolling and reset and allows the task tile.
                                    // This branch reads the row's "Tutorial" field, while the
                                    // other branches read "AllowTutorial".
                                    if (messageParts[1].toString().equals("Type=Office Duty") || messageParts[1].toString().equals("Type=Training")) {
                                        SharedPreferences.Editor storeuser2 = getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit();
                                        storeuser2.putString("OfficeDuty", "True");
                                        storeuser2.commit();
                                        if (String.valueOf(value1.get("Tutorial")).toString().equals("Yes") && getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("Tutorial", "").equals("True")) {
                                            Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Tutorial.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    } else {
                                        // Any other type without a route stops the alarm and marks
                                        // patrolling as not started, so an earlier patrol cannot
                                        // be resumed from the dashboard.
                                        try {
                                            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                            alarmIntent = PendingIntent.getBroadcast(RPF_Ratlam_DashboardActivity.this, 133, new Intent(RPF_Ratlam_DashboardActivity.this, RPF_Ratlam_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                                            alarmManager.cancel(alarmIntent);
                                            Intent pushIntent = new Intent(RPF_Ratlam_DashboardActivity.this, RPF_Ratlam_AlarmReceiver.class);
                                            stopService(pushIntent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        SharedPreferences.Editor storeuser1 = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                        storeuser1.putString("isStart", "False");
                                        storeuser1.putString("StartReturn", "");
                                        storeuser1.putString("StartEndPointPatrolling", "");
                                        storeuser1.commit();
                                        String[] routeStatusParts = message.toString().split("&&");
                                        // routeStatus is set only on this path, to the part before
                                        // "&&". Replies on other paths leave its earlier value,
                                        // which is "" for a fresh activity.
                                        routeStatus = routeStatusParts[0];
                                        SharedPreferences.Editor storeuser2 = getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit();
                                        // Clears the office flag so a user moved from office duty
                                        // to field duty can patrol and reset again.
                                        storeuser2.putString("OfficeDuty", "");
                                        storeuser2.putString("PedoMeterPatrolling", String.valueOf(value1.get("PedoMeterPatrolling")));
                                        storeuser2.putString("QRCodePatrolling", String.valueOf(value1.get("QRCodePatrolling")));
                                        storeuser2.putString("CategoryID", String.valueOf(value1.get("CategoryID")).split("\\.")[0]);
                                        storeuser2.putString("Category", String.valueOf(value1.get("CategoryName")));
                                        storeuser2.putString("UserPS", String.valueOf(value1.get("UserPS")));
                                        storeuser2.commit();
                                        // A "New" status writes the same three reset values that
                                        // were stored just above.
                                        if (status.toString().equals("New")) {
                                            SharedPreferences.Editor storeuser3 = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                            storeuser3.putString("isStart", "False");
                                            storeuser3.putString("StartReturn", "");
                                            storeuser3.putString("StartEndPointPatrolling", "");
                                            storeuser3.commit();
                                        }
                                        if (String.valueOf(value1.get("AllowTutorial")).toString().equals("Yes") && getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("Tutorial", "").equals("True")) {
                                            Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Tutorial.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                } else {
                                    // A route is already set: the row's route and category values
                                    // are stored. Unlike the "Table" path, UserPS is not stored
                                    // here.
                                    SharedPreferences.Editor storeuser = getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit();
                                    storeuser.putString("RouteID", String.valueOf(value1.get("RID")).split("\\.")[0]);
                                    storeuser.putString("Route", String.valueOf(value1.get("Route")));
                                    storeuser.putString("CategoryID", String.valueOf(value1.get("CategoryID")).split("\\.")[0]);
                                    storeuser.putString("Category", String.valueOf(value1.get("CategoryName")));
                                    storeuser.putString("PedoMeterPatrolling", String.valueOf(value1.get("PedoMeterPatrolling")));
                                    storeuser.putString("QRCodePatrolling", String.valueOf(value1.get("QRCodePatrolling")));
                                    storeuser.commit();
                                    if (String.valueOf(value1.get("AllowTutorial")).toString().equals("Yes") && getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("Tutorial", "").equals("True")) {
                                        Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Tutorial.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            }
                        }
                        // Reached on every successful parse. Banners are fetched only after the
                        // route check, and only when no banner list is cached.
                        progressDialog.dismiss();
                        String banner = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("BannerImage", "").toString();
                        if (banner.equals("")) {
                            loadBannersIfOnline(true);
                        }
                    } catch (Exception ee) {
                        // A parse failure still removes the spinner, but the banner fetch above is
                        // skipped.
                        ee.printStackTrace();
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progressDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /**
     * Called once the GoogleApiClient built in requestLocationSettings connects. It returns
     * without requesting updates unless fine or coarse location permission is granted, and it logs
     * any exception from the request.
     */
    @Override
    public void onConnected(Bundle bundle) {
        try {
            LocationRequest mLocationRequest;
            mLocationRequest = createLocationRequest();
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, (com.google.android.gms.location.LocationListener) this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disconnects the client, if one was built, before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * The activity's own showcase callbacks do nothing; the tip-to-tip chaining is done by the
     * anonymous listener each tip sets after building its view.
     */
    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent me) {
    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcase) {
    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcase) {
    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcase) {
    }

    /**
     * Location fixes delivered to this activity are not used.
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
     * Must run after setContentView, because findViewById returns null before the layout is
     * inflated, and the click wiring in onCreate would then fail.
     */
    public void bindViews() {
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


    // ------------------------menu methods--------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu, which holds the language option, visible.
        getMenuInflater().inflate(R.menu.add_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the language item is handled here; every item is then passed to the superclass.
        if (id == R.id.opChangeLanguage) {
            showLanguageDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lists English, Gujarati and Hindi in that order, so list index 0, 1 or 2 picks the flags to
     * store. After saving, recreate() reloads the screen in the chosen language.
     */
    void showLanguageDialog() {
        final CharSequence[] items = {getString(R.string.language_type_en), getString(R.string.language_type_gu), getString(R.string.language_type_hin)};

        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(this);
        alertdialogbuilder.setTitle(R.string.change_language);

        alertdialogbuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                SharedPreferences.Editor store;
                switch (which) {
                    case 0:
                        store = getSharedPreferences("LoginData2", Context.MODE_PRIVATE).edit();
                        store.putBoolean("is_Gujarati", false);
                        store.putBoolean("is_Hindi", false);
                        break;
                    case 1:
                        store = getSharedPreferences("LoginData2", Context.MODE_PRIVATE).edit();
                        store.putBoolean("is_Gujarati", true);
                        store.putBoolean("is_Hindi", false);
                        break;
                    case 2:
                        store = getSharedPreferences("LoginData2", Context.MODE_PRIVATE).edit();
                        store.putBoolean("is_Hindi", true);
                        store.putBoolean("is_Gujarati", false);
                        break;
                    // Indexes outside the three items leave the stored language untouched and do
                    // not recreate the activity.
                    default:
                        return;
                }
                store.commit();
                store.apply();
                recreate();

            }
        }).show();
    }

    /**
     * Returns true when the GPS provider was off and a settings check was started, false when GPS
     * is already on or the check throws.
     */
    public boolean ensureGpsEnabled() {
        try {
            final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                requestLocationSettings();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Calls the reset service only when the active network is available and connected; otherwise
     * it shows the network toast.
     */
    void resetDutyIfOnline(boolean a) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            resetDuty();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }


    /**
     * Deletes the user's current duty beats on the server under a spinner that cannot be
     * cancelled. Both recognised replies lead to the set-route screen; any other reply leaves the
     * user here with an error toast.
     */
    void resetDuty() {
        try {
            progressDialog = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait...");
            progressDialog.setCancellable(false);
            progressDialog.show();
            ApiClient.getInstance().ResetDutyBeats(superUserId, new retrofit.Callback<Object>() {
                @Override
                public void success(Object str, Response response) {
                    try {

                        // The reply is compared as the map's toString, so it must equal this text
                        // exactly.
                        if (str.toString().equals("{ResponseMessage=Successfully Deleted}")) {
                            progressDialog.dismiss();
                            Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Set_Route.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            TastyToast.makeText(RPF_Ratlam_DashboardActivity.this, getString(R.string.successreset), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS).show();
                        } else if (str.toString().equals("{ResponseMessage=Please Set the route}")) {
                            // From "{ResponseMessage=Please Set the route}", the part after "=" is
                            // "Please Set the route}", and dropping the last character leaves
                            // "Please Set the route" in routeName.
                            String mes = str.toString().split("=")[1];
                            routeName = mes.substring(0, mes.length() - 1);
                            Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Set_Route.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            TastyToast.makeText(RPF_Ratlam_DashboardActivity.this, getString(R.string.notreset), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                        progressDialog.dismiss();
                    } catch (Exception ee) {
                        ee.printStackTrace();
                        progressDialog.dismiss();
                    } finally {
                        // The finally block hides the spinner on every path, so the earlier
                        // dismiss calls are repeats.
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    progressDialog.dismiss();
                    error.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }



    /**
     * Defaults to "False" but is replaced in onCreate by the "isStart" preference, and again on
     * each patrolling tap. Only "True" counts as an active patrol.
     */
    private String patrolStatus = "False";
    /**
     * dutyStatus and routeStatus are written only by checkUserRoute. They stay "" until its reply
     * arrives, or for the whole activity when the device was offline at startup.
     */
    String dutyStatus = "";
    String routeStatus = "";
    /**
     * Supplies the report base URL, the report page paths and the store page URL used above.
     */
    ServiceUrls serviceUrls = new ServiceUrls();


    /**
     * Shows the prompt for a missing route. The transparent window background lets the layout's
     * own shape show through, and outside taps do not close it; OK opens the set-route screen and
     * finishes the dashboard.
     */
    public void showSetRouteDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rpf_ratlam_firstsetroute_layout);

        Button btnOk = (Button) dialog.findViewById(R.id.btnOK);
        ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Set_Route.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Accumulates banner names inside loadBannerImages before the trailing "~" is trimmed.
     */
    String bannerUrls = "";

    /**
     * Fetches banners only with a connected network; offline it shows the network toast, and the
     * cached list stays empty.
     */
    void loadBannersIfOnline(boolean a) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            loadBannerImages();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Wraps checkUserRoute in the same connectivity check; when offline, only the network toast
     * appears.
     */
    void checkUserRouteIfOnline(boolean a) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            checkUserRoute();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Informational dialog; OK, the close icon and nothing else dismiss it.
     */
    public void showNoDutyDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rpf_ratlam_no_duty_assign_layout);

        Button btnOk = (Button) dialog.findViewById(R.id.btnOK);
        ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the text that a tile chose for the user's blocked duty type. Outside taps are ignored,
     * and OK or the close icon dismisses it.
     */
    public void showNotOnDutyDialog(String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.raw_not_on_duty_dialog);

        Button btnOk = (Button) dialog.findViewById(R.id.btnOK);
        TextView text = (TextView) dialog.findViewById(R.id.textDialog);
        text.setText(message);
        ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Confirms a duty reset. OK refuses with a toast while OfficeDuty is "True", otherwise it
     * calls the online reset; the dialog closes in both cases.
     */
    public void showResetDutyDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rpf_ratlam_resetduty_layout);

        Button btnOk = (Button) dialog.findViewById(R.id.btnOK);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficeDuty", "").toString().equals("True")) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.office_duty), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                } else {
                    resetDutyIfOnline(true);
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

    /**
     * Runs logoutUser only with a connected network, so an offline logout keeps all local session
     * data.
     */
    void logoutIfOnline(boolean a) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            logoutUser();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Confirms starting a patrol. OK clears the previous patrol's step and distance values and
     * opens the set-route screen.
     */
    public void showStartPatrollingDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rpf_ratlam_startpatrolling_layout);

        Button btnOk = (Button) dialog.findViewById(R.id.btnOK);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered; the catch records that state and continues.
                try {
                    unregisterReceiver(stepReceiver);
                } catch (Exception e) {
                    receiverRegistered = false;
                    e.printStackTrace();
                }
                Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Set_Route.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Clears "FinalStep" and "FinalMeter" and zeroes the walk counters before the new
                // patrol begins.
                SharedPreferences.Editor storeuser5 = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                storeuser5.putString("FinalStep", "");
                storeuser5.putString("FinalMeter", "");
                storeuser5.commit();
                SharedPreferences.Editor storeuser2 = getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).edit();
                storeuser2.putInt("PerfectMeter", 0);
                storeuser2.putString("StepWalk", "");
                storeuser2.putInt("MeterWalk", 0);
                storeuser2.commit();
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

    //------------------------- handle show case view ----------
    // Dashboard tutorial: each tip opens the next one once it is hidden
    void showPatrollingTip() {
        // Every tip puts its end button at the bottom-right of the screen with these rules.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // First tip of the chain, aimed at the patrolling tile. The run order is patrolling,
        // change route, task, group chat, training, special duty, notice board, tutorial, about
        // developers, language and about, which is not the order the methods appear in.
        ViewTarget viewTarget = new ViewTarget(R.id.LinPatrolling, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(viewTarget);
        // The tip text is a fixed Hindi literal, not a string resource, so switching the app
        // language does not change it.
        builder.setContentText("पेट्रोलिंग करने के लिये यहपे क्लिक करना रहेगा,क्लिक करने के बाद ऐक पॉपअप आएगा पेट्रोलिंग का उस पॉपअप में यस करना रहेगा उसके बाद ड्यूटी सेट करना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        // A listener is given to the builder, then setOnShowcaseEventListener is called after
        // build; the chaining to the next tip lives in that later anonymous listener.
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        // build() shows the tip; the field now refers to this tip's view until the next one is
        // built.
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lp);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent me) {
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Starts the next tip only after this one has fully hidden, so two tips are never
                // on screen together.
                showChangeRouteTip();
            }
        });
    }

    void showChangeRouteTip() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Second tip, aimed at the change-route tile; when hidden it leads to the task tip.
        ViewTarget viewTarget = new ViewTarget(R.id.LinChangeRoute, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("ड्यूटी चेंज करने के लिए इस्पे क्लिक करना रहेगा,क्लिक करने के बाद ऐक पॉपअप आएगा रिसेट ड्यूटी का उस पॉपअप में यस करना रहेगा उसके बाद ड्यूटी सेट करना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lp);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent me) {
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showTaskTip();
            }
        });
    }

    void showNotificationTip() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Seventh tip, aimed at the notice-board tile and reached from the special-duty tip; when
        // hidden it leads to the tutorial tip.
        ViewTarget viewTarget = new ViewTarget(R.id.LinNotification, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("ये इ नोटिस बोर्ड का मेनू है इसमें कोय इनफार्मेशन पास की गयी हो वो इस मेनू में दिखेगी|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lp);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent me) {
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showTutorialTip();
            }
        });
    }

    void showGroupChatTip() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Fourth tip, aimed at the group chat tile and reached from the task tip; when hidden it
        // leads to the training tip.
        ViewTarget viewTarget = new ViewTarget(R.id.linGroupChat, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("ये ग्रुप चेत का मेनू है इसमें आप चेत कर सकते है|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lp);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent me) {
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showTrainingTip();
            }
        });
    }

    void showTrainingTip() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Fifth tip, aimed at the training tile; when hidden it leads to the special-duty tip.
        ViewTarget viewTarget = new ViewTarget(R.id.linTraining, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("ये ट्रेनिंग का मेनू है यदि कोय ट्रेनिंग होने वाली है तो आप इस मेनू में देख सकते हो|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lp);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent me) {
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showSpecialDutyTip();
            }
        });
    }

    void showTaskTip() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Third tip, aimed at the task tile and reached from the change-route tip; when hidden it
        // leads to the group chat tip.
        ViewTarget viewTarget = new ViewTarget(R.id.linTask, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("यदि आप ऑफिस ड्यूटी में हो तो इस्पे क्लिक करना रहेगा,यदि आपको ऑफिस ड्यूटी दी गयी है तो आप पेट्रोलिंग नहीं कर सकते|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lp);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent me) {
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showGroupChatTip();
            }
        });
    }

    void showSpecialDutyTip() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Sixth tip, aimed at the special-drive tile; when hidden it leads to the notice-board
        // tip.
        ViewTarget viewTarget = new ViewTarget(R.id.linSpecial_Drive, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("ये स्पेशल ड्यूटी का मेनू है आपको यदि स्पेशल ड्यूटी दी गयी हो तो इस मेनू में जाके पेट्रोलिंग करना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lp);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent me) {
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showNotificationTip();
            }
        });
    }

    void showLanguageTip() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Tenth tip, aimed at the view with id cardfinish and reached from the about-developers
        // tip; when hidden it leads to the last tip, on the about area.
        ViewTarget viewTarget = new ViewTarget(R.id.cardfinish, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("आपको भाषा बदलना हो तो इस्पे क्लिक करना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lp);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent me) {
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showAboutMenuTip();
            }
        });
    }

    void showTutorialTip() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Eighth tip, aimed at the tutorial tile; when hidden it leads to the about-developers
        // tip.
        ViewTarget viewTarget = new ViewTarget(R.id.LinTutorial, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("आरपीऑफ आगरा की एप्लीकेशन कैसे चलती है उसको देखना है तो इस मेनू में देख सकते है|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lp);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent me) {
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showAboutDevelopersTip();
            }
        });
    }

    void showAboutDevelopersTip() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Ninth tip, aimed at the about-developers entry inside the info panel; when hidden it
        // leads to the language tip.
        ViewTarget viewTarget = new ViewTarget(R.id.linAboutDevelopers, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("ये अबाउट डेवलपर का मेनू है यदि आपको एप्लीकेशन में कोय भी टेक्निकल प्रॉब्लम हो तो ये मेनू में क्लिक करना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lp);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent me) {
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showLanguageTip();
            }
        });
    }

    void showAboutMenuTip() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Final tip, aimed at the about area that toggles the info panel. Hiding it ends the
        // chain.
        ViewTarget viewTarget = new ViewTarget(R.id.rlAbout, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("इस मेनू पे क्लिक करोगे तो लॉगआउट का मेनू आएगा यदि आपको एप्लीकेशन मेसे लॉगआउट करना हो तो यहासे कर सकते हे|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lp);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent me) {
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Stores "SVDashboard" = "True" so that onCreate skips the tips on later launches.
                // This write happens only when the last tip is hidden.
                SharedPreferences.Editor storeuser = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                storeuser.putString("SVDashboard", "True");
                storeuser.commit();
            }
        });
    }
    //-----------------end  show case view-------------

}
