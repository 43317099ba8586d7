/*
 * Runs the dashboard: it binds the menu tiles, requests location settings, checks for app updates
 * and fetches the user's duty and route from the server. The route check stores the duty Type,
 * route, category and office-duty flag in the LoginData and UserData preferences and in the
 * dutyStatus and routeStatus fields. Each tile's click handler reads them back to open a screen,
 * show a blocking dialog or show a toast. Server calls go through RPF_Agra_RetrofitClient behind
 * an online check and a non-cancellable progress HUD. A first-run showcase tour chains eleven
 * steps through hide callbacks, and logout and duty reset clear stored state and cancel the patrol
 * alarm.
 */
package com.example.sm4.rpf_new.RPFAgra;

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
import com.example.sm4.rpf_new.RPFAgra.adapter.ImageRecyclerAdapter;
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

import com.appupdate.checker.AsyncTaskRunner;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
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
 * Implements the Google API connection callbacks for the location settings flow, the platform
 * LocationListener and the showcase listener. Of these callbacks only onConnected does any work;
 * the rest have empty bodies.
 */
public class RPF_Agra_DashboardActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, LocationListener, OnShowcaseEventListener {
    Toolbar toolbar;
    /**
     * Shared by checkUserRoute, resetDutyBeats and logoutUser. Each creates a new HUD and
     * overwrites this field, and their callbacks dismiss whichever HUD is stored here at that
     * moment.
     */
    KProgressHUD progressHud;

    LinearLayout linPatrolling, linChangeRoute, linNotification, linTutorial;
    LinearLayout linInfo;
    /**
     * Rebuilt with request code 133 each time the patrol alarm is cancelled, in the route check
     * and at logout.
     */
    private PendingIntent alarmIntent;
    /**
     * Raw step strings copied from the last broadcast received by stepReceiver; either one is null
     * when its extra was absent.
     */
    String countedStep, detectedStep;
    /**
     * Written only when unregistering stepReceiver throws, where it is set to false.
     */
    boolean stepReceiverRegistered;
    ShowcaseView showcaseView;
    RpfPuneDbHelper dbHelper;
    TextView txtEnglish, txtHindi;
    BannerLayout bannerLayout;
    /**
     * routeStatus and dutyStatus start empty and are assigned only inside the checkUserRoute
     * success callback. A tile tapped before the server answers, or after a failed request,
     * therefore follows the branches for an assigned duty with a route set. stationName is filled
     * by resetDutyBeats.
     */
    String superUserId, routeStatus = "", dutyStatus = "", stationName;
    /**
     * Filled by VersionCheckTask on its background thread and compared with the store version in
     * onPostExecute on the main thread.
     */
    String currentVersion;

    final Context context = this;
    /**
     * Holds the isUpdateRequired flag reported by AsyncTaskRunner's result.
     */
    public boolean pedometerReady = false;

    /**
     * Banner image paths handed to ImageRecyclerAdapter; both onCreate and loadBanners append to
     * this same list.
     */
    ArrayList<String> bannerImages = new ArrayList<>();
    ArrayList<String> msgList = new ArrayList<>();
    RelativeLayout rlAbout;
    /**
     * String flag mirrored from the UserData key isStart, compared against "True". onCreate loads
     * it, the patrolling tile reloads it on each click, and the map tile uses the value held here.
     */
    String isStart = "False";
    AssetDatabaseHelper assetDbHelper;
    private GoogleApiClient googleApiClient;

    /**
     * Source of the admin report pages and the store page address used by the report tiles and
     * VersionCheckTask.
     */
    ApiEndpoints apiEndpoints = new ApiEndpoints();

    /**
     * Accumulates banner paths joined by "~" inside loadBanners before they are saved.
     */
    String bannerImagePaths = "";


    /**
     * Shows three languages and maps the chosen index onto two booleans in LoginData2: 0 clears
     * both flags, 1 sets only is_Gujarati and 2 sets only is_Hindi. Any other index returns
     * without writing anything. After saving, recreate() restarts the activity so that onCreate
     * runs again with the saved flags.
     */
    void showLanguageDialog() {
        // array of languages to display in alert dialog
        final CharSequence[] items = {getString(R.string.language_type_en), getString(R.string.language_type_gu),
                getString(R.string.language_type_hin)};
        final SharedPreferences.Editor editor = getSharedPreferences("LoginData2", MODE_PRIVATE).edit();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.change_language);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0: // English
                        editor.putBoolean("is_Gujarati", false);
                        editor.putBoolean("is_Hindi", false);
                        break;
                    case 1: // Gujarati
                        editor.putBoolean("is_Gujarati", true);
                        editor.putBoolean("is_Hindi", false);
                        break;
                    case 2: // Hindi
                        editor.putBoolean("is_Hindi", true);
                        editor.putBoolean("is_Gujarati", false);
                        break;
                    default:
                        return;
                }
                // commit writes the flags synchronously, so they are stored before recreate()
                // tears the activity down.
                editor.commit();
                editor.apply();
                recreate();
            }
        }).show();
    }


    /**
     * Passes each step broadcast it receives to readStepExtras; the start-patrolling dialog
     * unregisters it before leaving the dashboard.
     */
    private BroadcastReceiver stepReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            readStepExtras(intent);
        }
    };

    /**
     * Returns true when the GPS provider is off, after starting the settings request. Returns
     * false when GPS is on or when the lookup throws. onCreate calls it only for the side effect
     * and ignores the result.
     */
    public boolean checkGpsEnabled() {
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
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
     * Builds the request used once the client connects: updates every 10 seconds (10 * 1000 ms),
     * never faster than every 5 seconds, at high accuracy. Exceptions from the setters are logged
     * and the partly configured request is still returned.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();
        try {
            mLocationRequest.setInterval(10 * 1000);
            mLocationRequest.setFastestInterval(5 * 1000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mLocationRequest;
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        try {
            LocationRequest request = createLocationRequest();

            // The early return needs both permissions to be denied; holding either fine or coarse
            // location is enough to request updates.
            if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                return;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, request, (com.google.android.gms.location.LocationListener) this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    /**
     * Builds and connects googleApiClient only while it is still null, so the settings check runs
     * at most once per activity instance. The check asks whether settings satisfy a high-accuracy
     * request with a 30-second interval and a 5-second fastest interval.
     */
    private void requestLocationSettings() {
        try {
            if (googleApiClient == null) {
                googleApiClient = new GoogleApiClient.Builder(this)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(RPF_Agra_DashboardActivity.this)
                        .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                            }
                        })
                        .build();

                googleApiClient.connect();
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(30 * 1000);
                locationRequest.setFastestInterval(5 * 1000);
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

                builder.setAlwaysShow(true);

                // The result arrives asynchronously. RESOLUTION_REQUIRED is the only status
                // handled: it launches the system dialog to turn location on with request code 1.
                // Every other status, success included, is ignored.
                PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
                result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                        final Status status = locationSettingsResult.getStatus();
                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                // Ask the user to turn on location
                                try {
                                    // context is the final field initialised to this activity, so
                                    // the cast to Activity holds.
                                    status.startResolutionForResult(
                                            (Activity) context, 1);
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

    /**
     * Copies the Counted_Step and Detected_Step string extras into the fields and logs both. A
     * missing extra yields null, which String.valueOf logs as the text "null".
     */
    private void readStepExtras(Intent intent) {
        countedStep = intent.getStringExtra("Counted_Step");
        detectedStep = intent.getStringExtra("Detected_Step");
        Log.d("SensorEvent", String.valueOf(countedStep));
        Log.d("SensorEvent", String.valueOf(detectedStep));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(RPF_Agra_DashboardActivity.this);
        setContentView(R.layout.rpf_agra_activity_dashboard);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getString(R.string.app_name));

        // Must run before any handler below touches linPatrolling, bannerLayout, linInfo, rlAbout
        // or the language views, because it fills those fields from the layout.
        bindViews();

        checkGpsEnabled();
        dbHelper = new RpfPuneDbHelper(getApplicationContext());
        superUserId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "").toString();

        getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("PSID", "");
        getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("Category", "");
        getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("CategoryID", "");
        getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("RouteID", "");

        // Runs the update checker in the background. Its listener stores isUpdateRequired in
        // pedometerReady and, only when that is true, asks resultData to prompt the user.
        AsyncTaskRunner asyncTaskRunner = new AsyncTaskRunner(this);
        asyncTaskRunner.setResultListener(new AsyncTaskRunner.ResultListener() {
            @Override
            public void onResult(AsyncTaskRunner.ResultData resultData) {
                pedometerReady = resultData.isUpdateRequired();
                if (pedometerReady) {
                    resultData.promptUpdate();
                }
            }
        });
        asyncTaskRunner.execute();

        String Designation = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("DesignationName", "");

        // Only the designations IPF and SRDSC see the monthly report, map and daily report tiles.
        // Every other value, including an empty one, hides all three.
        if (Designation.equals("IPF") || Designation.equals("SRDSC")) {
            findViewById(R.id.linReport).setVisibility(View.VISIBLE);
            findViewById(R.id.linMap).setVisibility(View.VISIBLE);
            findViewById(R.id.linDailyReport).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.linReport).setVisibility(View.GONE);
            findViewById(R.id.linMap).setVisibility(View.GONE);
            findViewById(R.id.linDailyReport).setVisibility(View.GONE);
        }
        findViewById(R.id.linDailyReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String username = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("Username", "");
                    String password = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("Password", "");

                    // Builds the report address from the stored credentials. Uri.encode escapes
                    // reserved characters, so a password such as "a&b" is sent as "a%26b" rather
                    // than being split into a second query parameter.
                    String url = apiEndpoints.adminBaseUrl + apiEndpoints.viewDailyAssignReportPage + "UserName=" + Uri.encode(username) + "&Password=" + Uri.encode(password);
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
            }
        });
        findViewById(R.id.linReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String username = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("Username", "");
                    String password = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("Password", "");

                    // Same request as the daily report, with the SuperUserID read at startup added
                    // as a third parameter.
                    String url = apiEndpoints.adminBaseUrl + apiEndpoints.monthlyUserStationReportPage + "UserName=" + Uri.encode(username) + "&Password=" + Uri.encode(password) + "&SuperUserID=" + Uri.encode(superUserId);
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
            }
        });
        findViewById(R.id.linViewAttendance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation tiles start their screen with FLAG_ACTIVITY_CLEAR_TOP and then finish
                // the dashboard, so returning means recreating it.
                Intent intent = new Intent(getApplicationContext(), RPF_Agra_View_Attendance.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.linGroupChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RPF_Agra_Group_Chat.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        try {
            // BannerImage holds paths joined by "~": "a.jpg~b.jpg" splits into two entries for the
            // adapter. An empty value clears the adapter instead.
            if (getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("BannerImage", "").toString().equals("")) {
                bannerLayout.setAdapter(null);
            } else {
                String data[] = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("BannerImage", "").split("~");
                for (int i = 0; i < data.length; i++) {
                    bannerImages.add(data[i]);
                }
                ImageRecyclerAdapter img = new ImageRecyclerAdapter(RPF_Agra_DashboardActivity.this, bannerImages);
                bannerLayout.setAdapter(img);
                // Auto-play is enabled only for banners loaded here at startup.
                bannerLayout.setAutoPlaying(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts the server route check, which fills dutyStatus and routeStatus asynchronously and
        // afterwards loads banners if none are stored yet.
        checkRouteIfOnline(true);

        assetDbHelper = new AssetDatabaseHelper(getApplicationContext());
        try {
            // An IOException while creating the asset database is logged and startup continues.
            assetDbHelper.createDatabaseIfMissing();
        } catch (IOException e) {
            e.printStackTrace();
        }
        getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("Patrolling", "");
        isStart = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("isStart", "");
        linPatrolling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type is the duty type that the route check saved in UserData; it is empty until
                // a "Not Set Route" reply has stored one.
                final String Type = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("Type", "");

                // A Type in this set means the user has an off-patrol duty, so the dialog shows
                // that duty's label instead of opening patrolling.
                if (Type.equals("Rest/CR") || Type.equals("Leave") || Type.equals("Sick") || Type.equals("Absent/Overstay") || Type.equals("Special Duty") || Type.equals("Training") || Type.equals("Office Duty")) {
                    String Leave, Rest, Sick, Absent, Train, Special, office;
                    String generatedString = "";

                    // Each assignment keeps the previous variable unless Type matches its own
                    // case, so the last variable ends up with the one matching label. For Type
                    // "Sick": Leave and Rest stay "", Sick takes R.string.sick, and Absent,
                    // Special, Train and office pass it along unchanged.
                    Leave = Type.equals("Leave") ? getString(R.string.leave) : generatedString;
                    Rest = Type.equals("Rest/CR") ? getString(R.string.rest) : Leave;
                    Sick = Type.equals("Sick") ? getString(R.string.sick) : Rest;
                    Absent = Type.equals("Absent/Overstay") ? getString(R.string.absent2) : Sick;
                    Special = Type.equals("Special Duty") ? getString(R.string.special_duty) : Absent;
                    Train = Type.equals("Training") ? getString(R.string.field_training) : Special;
                    office = Type.equals("Office Duty") ? getString(R.string.office_duty2) : Train;
                    showNotOnDutyDialog(office);
                } else {
                    isStart = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("isStart", "");
                    // Checks run in this order: no duty assigned, then the office-duty flag, then
                    // whether patrolling has started. Both routeStatus branches below then act
                    // alike: open the patrol screen when isStart is "True", otherwise offer to
                    // start patrolling.
                    if (dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();
                    } else {
                        String OfficeDuty = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("OfficeDuty", "").toString();

                        if (OfficeDuty.equals("True")) {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.office_duty), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        } else {
                            if (routeStatus.equals("Not Set Route")) {
                                if (isStart.equals("True")) {
                                    Intent intent;
                                    String Category = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("Category", "").toString();
                                    // Category "Train" opens train patrolling; any other category,
                                    // including an empty one, opens platform patrolling.
                                    if (Category.equals("Train")) {
                                        intent = new Intent(getApplicationContext(), RPF_Agra_Train_Patrolling.class);
                                    } else {
                                        intent = new Intent(getApplicationContext(), RPF_Agra_Platform_Patrolling.class);
                                    }

                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    showStartPatrollingDialog();
                                }
                            } else {

                                if (isStart.equals("True")) {
                                    Intent intent;
                                    String Category = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("Category", "").toString();
                                    if (Category.equals("Train")) {
                                        intent = new Intent(getApplicationContext(), RPF_Agra_Train_Patrolling.class);
                                    } else {
                                        intent = new Intent(getApplicationContext(), RPF_Agra_Platform_Patrolling.class);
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

        // Apart from the off-duty and no-duty checks, this tile only opens the reset dialog, and
        // that dialog refuses to reset while OfficeDuty is "True".
        linChangeRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String Type = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("Type", "");

                if (Type.equals("Rest/CR") || Type.equals("Leave") || Type.equals("Sick") || Type.equals("Absent/Overstay") || Type.equals("Special Duty") || Type.equals("Training") || Type.equals("Office Duty")) {
                    String Leave, Rest, Sick, Absent, Train, Special, office;
                    String generatedString = "";

                    Leave = Type.equals("Leave") ? getString(R.string.leave) : generatedString;
                    Rest = Type.equals("Rest/CR") ? getString(R.string.rest) : Leave;
                    Sick = Type.equals("Sick") ? getString(R.string.sick) : Rest;
                    Absent = Type.equals("Absent/Overstay") ? getString(R.string.absent2) : Sick;
                    Special = Type.equals("Special Duty") ? getString(R.string.special_duty) : Absent;
                    Train = Type.equals("Training") ? getString(R.string.field_training) : Special;
                    office = Type.equals("Office Duty") ? getString(R.string.office_duty2) : Train;
                    showNotOnDutyDialog(office);
                } else {
                    if (dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();
                    } else {
                        showResetDutyDialog();
                    }
                }
            }
        });

        findViewById(R.id.linTraining).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String Type = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("Type", "");

                // This list differs from the patrolling one: it adds "Shift" and "Train" and
                // leaves out "Training". A Type of "Training" therefore passes on to the route
                // check and can open the training screen.
                if (Type.equals("Rest/CR") || Type.equals("Leave") || Type.equals("Sick") || Type.equals("Absent/Overstay") || Type.equals("Special Duty") || Type.equals("Shift") || Type.equals("Train") || Type.equals("Office Duty")) {
                    String Leave, Rest, Sick, Absent, Special, office, shift, train;
                    String generatedString = "";

                    Leave = Type.equals("Leave") ? getString(R.string.leave) : generatedString;
                    Rest = Type.equals("Rest/CR") ? getString(R.string.rest) : Leave;
                    Sick = Type.equals("Sick") ? getString(R.string.sick) : Rest;
                    Absent = Type.equals("Absent/Overstay") ? getString(R.string.absent2) : Sick;
                    Special = Type.equals("Special Duty") ? getString(R.string.special_duty) : Absent;
                    shift = Type.equals("Shift") ? getString(R.string.shift_duty) : Special;
                    train = Type.equals("Train") ? getString(R.string.train_duty) : shift;
                    office = Type.equals("Office Duty") ? getString(R.string.office_duty2) : train;
                    showNotOnDutyDialog(office);
                } else {
                    if (dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();
                    } else {
                        if (routeStatus.equals("Not Set Route")) {
                            showSetRouteDialog();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), RPF_Agra_Training.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }
        });
        findViewById(R.id.linTask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String Type = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("Type", "");

                // "Office Duty" is left out of this list, and further down the task screen opens
                // only when the stored OfficeDuty flag is "True"; other users get the
                // not-office-duty toast.
                if (Type.equals("Rest/CR") || Type.equals("Leave") || Type.equals("Sick") || Type.equals("Absent/Overstay") || Type.equals("Special Duty") || Type.equals("Training") || Type.equals("Shift") || Type.equals("Train")) {
                    String Leave, Rest, Sick, Absent, Special, shift, train, Training;
                    String generatedString = "";
                    Leave = Type.equals("Leave") ? getString(R.string.leave) : generatedString;
                    Rest = Type.equals("Rest/CR") ? getString(R.string.rest) : Leave;
                    Sick = Type.equals("Sick") ? getString(R.string.sick) : Rest;
                    Absent = Type.equals("Absent/Overstay") ? getString(R.string.absent2) : Sick;
                    Special = Type.equals("Special Duty") ? getString(R.string.special_duty) : Absent;
                    Training = Type.equals("Training") ? getString(R.string.field_training) : Special;
                    shift = Type.equals("Shift") ? getString(R.string.shift_duty) : Training;
                    train = Type.equals("Train") ? getString(R.string.train_duty) : shift;
                    // The chain ends at train, so that variable holds whichever label matched.
                    showNotOnDutyDialog(train);
                } else {
                    if (dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();
                    } else {
                        if (routeStatus.equals("Not Set Route")) {
                            showSetRouteDialog();
                        } else {
                            String OfficeDuty = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("OfficeDuty", "").toString();

                            if (OfficeDuty.equals("True")) {
                                Intent intent = new Intent(getApplicationContext(), RPF_Agra_Task.class);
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

        findViewById(R.id.linSpecial_Drive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String Type = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("Type", "");

                // "Special Duty" is left out of this list, so only that Type, or another value not
                // listed, opens the special duty screen. An empty Type, stored when no duty was
                // recorded, is caught by the last step of the chain and shows the no-duty label.
                if (Type.equals("") || Type.equals("Rest/CR") || Type.equals("Leave") || Type.equals("Sick") || Type.equals("Absent/Overstay") || Type.equals("Training") || Type.equals("Shift") || Type.equals("Train") || Type.equals("Office Duty")) {
                    String Leave, Rest, Sick, Absent, Train, Special, officeDuty, shift, no;
                    String generatedString = "";

                    Leave = Type.equals("Leave") ? getString(R.string.leave) : generatedString;
                    Rest = Type.equals("Rest/CR") ? getString(R.string.rest) : Leave;
                    Sick = Type.equals("Sick") ? getString(R.string.sick) : Rest;
                    Absent = Type.equals("Absent/Overstay") ? getString(R.string.absent2) : Sick;
                    Special = Type.equals("Training") ? getString(R.string.field_training) : Absent;
                    shift = Type.equals("Shift") ? getString(R.string.shift_duty) : Special;
                    Train = Type.equals("Train") ? getString(R.string.train_duty) : shift;
                    officeDuty = Type.equals("Office Duty") ? getString(R.string.office_duty2) : Train;
                    no = Type.equals("") ? getString(R.string.no_duty_assigned) : officeDuty;
                    showNotOnDutyDialog(no);
                } else {
                    Intent intent = new Intent(getApplicationContext(), RPF_Agra_Special_Duty.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });

        findViewById(R.id.linMap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dutyStatus.equals("No Duty Assigned")) {
                    showNoDutyDialog();
                } else {
                    // The info panel fades out and is set GONE when the animation ends, whether or
                    // not the map screen opens afterwards.
                    linInfo.animate()
                            .translationY(0)
                            .alpha(0.0f)
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    linInfo.setVisibility(View.GONE);
                                }
                            });

                    if (routeStatus.equals("Not Set Route")) {
                        showSetRouteDialog();
                    } else {
                        // Uses the isStart value loaded in onCreate rather than reading UserData
                        // again.
                        if (isStart.equals("True")) {
                            Intent intent = new Intent(getApplicationContext(), RPF_Agra_View_Officer_On_MapsActivity.class);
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
        linNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ConnectivityManager conMgr = (ConnectivityManager) RPF_Agra_DashboardActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

                // The notice board opens only with an active network that is both available and
                // connected; otherwise only a network toast appears.
                if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
                    Intent intent = new Intent(getApplicationContext(), RPF_Agra_E_Notice_Board_Activity.class);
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

                linInfo.animate()
                        .translationY(0)
                        .alpha(0.0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                linInfo.setVisibility(View.GONE);
                            }
                        });

                Intent intent = new Intent(getApplicationContext(), RPF_Agra_AboutDevelopersActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });


        findViewById(R.id.linLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                linInfo.animate()
                        .translationY(0)
                        .alpha(0.0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                linInfo.setVisibility(View.GONE);
                            }
                        });

                // The negative button carries the alertyes label and runs the logout; the positive
                // button carries alertno and only dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(RPF_Agra_DashboardActivity.this);
                builder.setTitle(getString(R.string.logout));
                builder.setMessage(getString(R.string.alertdisc));
                builder.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        logoutIfOnline(true);
                    }
                });
                builder.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        });

        txtEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same effect as choosing English in showLanguageDialog: both language flags are
                // cleared and the activity is recreated.
                SharedPreferences.Editor editor = getSharedPreferences("LoginData2", MODE_PRIVATE).edit();
                editor.putBoolean("is_Gujarati", false);
                editor.putBoolean("is_Hindi", false);
                editor.commit();
                editor.apply();
                recreate();
            }
        });

        txtHindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same effect as choosing Hindi in showLanguageDialog: is_Hindi is set,
                // is_Gujarati cleared, and the activity is recreated.
                SharedPreferences.Editor editor = getSharedPreferences("LoginData2", MODE_PRIVATE).edit();
                editor.putBoolean("is_Hindi", true);
                editor.putBoolean("is_Gujarati", false);
                editor.commit();
                editor.apply();
                recreate();
            }
        });

        rlAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the info panel. When it is GONE, the animation start makes it VISIBLE at
                // alpha 0 before it fades to alpha 1 while moving 10 px down. Otherwise it fades
                // out, returns to translation 0 and becomes GONE when the animation ends.
                if (linInfo.getVisibility() == View.GONE) {
                    linInfo.animate()
                            .translationY(10)
                            .alpha(1.0f)
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    linInfo.setVisibility(View.VISIBLE);
                                    linInfo.setAlpha(0.0f);
                                }
                            });
                } else {
                    linInfo.animate()
                            .translationY(0)
                            .alpha(0.0f)
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    linInfo.setVisibility(View.GONE);
                                }
                            });
                }
            }
        });

        linTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), RPF_Agra_Tutorial.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // The showcase tour runs until the last step has been seen once
        String TutorialDashboard = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("SVDashboard", "");
        // Any SVDashboard value other than "True", including an empty one, starts the tour from
        // the patrolling step.
        if (!TutorialDashboard.equals("True")) {
            showPatrollingShowcase();
        }

        // Compares the installed version with the one on the store page; runs alongside the
        // AsyncTaskRunner check started earlier.
        new VersionCheckTask().execute();
    }

    /**
     * Fills the view fields used by the handlers in onCreate; the other tiles are looked up
     * directly where their listeners are attached.
     */
    public void bindViews() {
        bannerLayout = (BannerLayout) findViewById(R.id.recycler);
        linPatrolling = (LinearLayout) findViewById(R.id.LinPatrolling);
        linChangeRoute = (LinearLayout) findViewById(R.id.LinChangeRoute);
        linNotification = (LinearLayout) findViewById(R.id.LinNotification);
        linTutorial = (LinearLayout) findViewById(R.id.LinTutorial);
        txtEnglish = (TextView) findViewById(R.id.txtEnglish);
        txtHindi = (TextView) findViewById(R.id.txtHindi);
        linInfo = (LinearLayout) findViewById(R.id.linInfo);
        rlAbout = (RelativeLayout) findViewById(R.id.rlAbout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the change-language item is handled here; every item is still passed on to the
        // superclass.
        if (id == R.id.opChangeLanguage) {

            showLanguageDialog();

        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * This and the next three helpers share the same connectivity test. An active network that is
     * available and connected sends the request; otherwise a network toast is shown and nothing is
     * sent.
     */
    void logoutIfOnline(boolean forceLogin) {
        ConnectivityManager conMgr = (ConnectivityManager) RPF_Agra_DashboardActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            logoutUser();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    void checkRouteIfOnline(boolean forceLogin) {
        ConnectivityManager conMgr = (ConnectivityManager) RPF_Agra_DashboardActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            checkUserRoute();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    void loadBannersIfOnline(boolean forceLogin) {
        ConnectivityManager conMgr = (ConnectivityManager) RPF_Agra_DashboardActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            loadBanners();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    void resetDutyIfOnline(boolean forceLogin) {
        ConnectivityManager conMgr = (ConnectivityManager) RPF_Agra_DashboardActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            resetDutyBeats();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Fetches the banner records. The reply "{ResponseMessage=No Data Found}" is the toString form
     * of a one-entry map and clears BannerImage. Otherwise each row's Image is appended with "~"
     * and the trailing separator is cut: rows a and b give "a~b~", then "a~b".
     */
    private void loadBanners() {
        try {

            RPF_Agra_RetrofitClient.createApiService().Get_Banner(new Callback<Object>() {
                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();

                }

                @Override
                public void success(Object s, Response response) {
                    try {
                        if (s.toString().equals("{ResponseMessage=No Data Found}")) {

                            SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                            editor.putString("BannerImage", "");
                            editor.commit();

                        } else {

                            // Gson turns the JSON object into a LinkedTreeMap and its arrays into
                            // lists; "Table" holds the banner rows.
                            List<LinkedTreeMap<String, Object>> list = (List) ((LinkedTreeMap<String, Object>) s).get("Table");
                            for (int i = 0; i < list.size(); i++) {
                                LinkedTreeMap<String, Object> gettaskData = list.get(i);
                                bannerImagePaths = bannerImagePaths + (gettaskData.get("Image")) + "~";
                            }

                            // The isEmpty guard keeps substring from being called on an empty
                            // string, which it would reject with an end index of -1.
                            String strNew = bannerImagePaths.isEmpty() ? "" : bannerImagePaths.substring(0, bannerImagePaths.length() - 1);
                            SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                            editor.putString("BannerImage", strNew);
                            editor.commit();
                        }

                        try {
                            // Reads back the value just saved and rebuilds the adapter the same
                            // way onCreate does, but without turning on auto-play.
                            if (getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("BannerImage", "").toString().equals("")) {
                                bannerLayout.setAdapter(null);
                            } else {
                                String data[] = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("BannerImage", "").split("~");
                                for (int i = 0; i < data.length; i++) {
                                    bannerImages.add(data[i]);
                                }
                                ImageRecyclerAdapter img = new ImageRecyclerAdapter(RPF_Agra_DashboardActivity.this, bannerImages);
                                bannerLayout.setAdapter(img);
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

    /**
     * Shows a blocking HUD and asks the server for the user's duty. A "No Duty Assigned" reply
     * sets dutyStatus. A reply with Table but no Table1 stores the active route. A Table1 row
     * whose message contains "Not Set Route" records the duty Type and resets patrol state, and
     * any other Table1 row stores its route. Banners are then fetched if none are stored.
     */
    private void checkUserRoute() {
        try {
            progressHud = KProgressHUD.create(RPF_Agra_DashboardActivity.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            RPF_Agra_RetrofitClient.createApiService().CheckUserRoute_New3(superUserId, new Callback<Object>() {
                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progressHud.dismiss();
                }

                @Override
                public void success(Object s, Response response) {
                    try {

                        // Uses contains, so the message is recognised even when the map holds
                        // other entries besides ResponseMessage.
                        if (s.toString().contains("{ResponseMessage=No Duty Assigned}")) {
                            dutyStatus = "No Duty Assigned";

                        } else {
                            dutyStatus = "";
                            List<LinkedTreeMap<String, Object>> list = (List) ((LinkedTreeMap<String, Object>) s).get("Table1");
                            List<LinkedTreeMap<String, Object>> list2 = (List) ((LinkedTreeMap<String, Object>) s).get("Table");

                            // Only the first row of either table is read; an empty list throws
                            // here and ends up in the outer catch, which dismisses the HUD.
                            if (list == null) {
                                if (list2 != null) {
                                    LinkedTreeMap<String, Object> linkedTreeMap = list2.get(0);

                                    SharedPreferences.Editor editor = getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit();
                                    // Gson parses untyped JSON numbers as doubles, so an RID of 12
                                    // arrives as "12.0". Splitting on the escaped dot, since split
                                    // takes a regex, keeps "12".
                                    editor.putString("RouteID", String.valueOf(linkedTreeMap.get("RID")).split("\\.")[0]);
                                    editor.putString("Route", String.valueOf(linkedTreeMap.get("Route")));
                                    editor.putString("CategoryID", String.valueOf(linkedTreeMap.get("CategoryID")).split("\\.")[0]);
                                    editor.putString("Category", String.valueOf(linkedTreeMap.get("CategoryName")));
                                    editor.putString("PedoMeterPatrolling", String.valueOf(linkedTreeMap.get("PedoMeterPatrolling")));
                                    editor.putString("QRCodePatrolling", String.valueOf(linkedTreeMap.get("QRCodePatrolling")));
                                    editor.putString("UserPS", String.valueOf(linkedTreeMap.get("UserPS")));
                                    editor.commit();


                                    String Tutorial = String.valueOf(linkedTreeMap.get("AllowTutorial")).toString();
                                    String TutorialDashboard = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("Tutorial", "");

                                    // The tutorial screen opens only when the server row allows it
                                    // (AllowTutorial "Yes") and UserData's Tutorial is "True";
                                    // opening it finishes the dashboard.
                                    if (Tutorial.equals("Yes") && TutorialDashboard.equals("True")) {
                                        Intent intent = new Intent(getApplicationContext(), RPF_Agra_Tutorial.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            } else {
                                LinkedTreeMap<String, Object> linkedTreeMap = list.get(0);
                                String Status = String.valueOf(linkedTreeMap.get("Status"));
                                String ResponseMessage = String.valueOf(linkedTreeMap.get("ResponseMessage"));
                                if (ResponseMessage.toString().contains("Not Set Route")) {

                                    // Clears the local unique/repeat records and marks the mode
                                    // "Unique" before saving the new Type.
                                    dbHelper.deleteAllUniqueRepeat();
                                    // The message has the form "<status>&&Type=<duty type>"
                                    String data[] = ResponseMessage.toString().split("&&");
                                    // For "Not Set Route&&Type=Leave", data[1] is "Type=Leave" and
                                    // Type[1] is "Leave". A message without "&&" throws here and
                                    // is handled by the outer catch.
                                    String Type[] = data[1].split("=");
                                    SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                    editor.putString("UniqueRepeat", "Unique");
                                    editor.putString("Type", Type[1]);
                                    editor.commit();
                                    // Office duty and training set OfficeDuty to "True" and skip
                                    // the alarm and patrol reset. This branch also reads the row's
                                    // "Tutorial" key, while the other branches read
                                    // "AllowTutorial".
                                    if (data[1].toString().equals("Type=Office Duty") || data[1].toString().equals("Type=Training")) {

                                        SharedPreferences.Editor editor1 = getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit();
                                        editor1.putString("OfficeDuty", "True");
                                        editor1.commit();
                                        String Tutorial = String.valueOf(linkedTreeMap.get("Tutorial")).toString();
                                        if (Tutorial.equals("Yes") && getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("Tutorial", "").equals("True")) {
                                            Intent intent = new Intent(getApplicationContext(), RPF_Agra_Tutorial.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    } else {
                                        try {
                                            final AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                            // AlarmManager.cancel removes alarms whose
                                            // PendingIntent matches this one, so request code 133
                                            // and the RPF_Agra_AlarmReceiver target must match the
                                            // ones used when that alarm was set.
                                            alarmIntent = PendingIntent.getBroadcast(RPF_Agra_DashboardActivity.this, 133, new Intent(RPF_Agra_DashboardActivity.this, RPF_Agra_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                                            alarmManager.cancel(alarmIntent);
                                            stopService(new Intent(RPF_Agra_DashboardActivity.this, RPF_Agra_AlarmReceiver.class));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Marks patrolling as not started and clears the start and
                                        // end-point markers, so the patrolling tile offers the
                                        // start dialog next time.
                                        SharedPreferences.Editor editor1 = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                        editor1.putString("isStart", "False");
                                        editor1.putString("StartReturn", "");
                                        editor1.putString("StartEndPointPatrolling", "");
                                        editor1.commit();

                                        String data1[] = ResponseMessage.toString().split("&&");
                                        // routeStatus becomes the text before "&&", for example
                                        // "Not Set Route", which the tile handlers compare
                                        // against. It is assigned only in this branch.
                                        routeStatus = data1[0];

                                        SharedPreferences.Editor editor2 = getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit();
                                        editor2.putString("OfficeDuty", "");
                                        editor2.putString("PedoMeterPatrolling", String.valueOf(linkedTreeMap.get("PedoMeterPatrolling")));
                                        editor2.putString("QRCodePatrolling", String.valueOf(linkedTreeMap.get("QRCodePatrolling")));
                                        editor2.putString("CategoryID", String.valueOf(linkedTreeMap.get("CategoryID")).split("\\.")[0]);
                                        editor2.putString("Category", String.valueOf(linkedTreeMap.get("CategoryName")));
                                        editor2.putString("UserPS", String.valueOf(linkedTreeMap.get("UserPS")));
                                        editor2.commit();
                                        if (Status.toString().equals("New")) {
                                            SharedPreferences.Editor editor3 = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                            editor3.putString("isStart", "False");
                                            editor3.putString("StartReturn", "");
                                            editor3.putString("StartEndPointPatrolling", "");
                                            editor3.commit();
                                        }

                                        String Tutorial = String.valueOf(linkedTreeMap.get("AllowTutorial")).toString();
                                        String TutorialDashboard = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("Tutorial", "");

                                        if (Tutorial.equals("Yes") && TutorialDashboard.equals("True")) {
                                            Intent intent = new Intent(getApplicationContext(), RPF_Agra_Tutorial.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }

                                } else {

                                    SharedPreferences.Editor editor = getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit();
                                    editor.putString("RouteID", String.valueOf(linkedTreeMap.get("RID")).split("\\.")[0]);
                                    editor.putString("Route", String.valueOf(linkedTreeMap.get("Route")));
                                    editor.putString("CategoryID", String.valueOf(linkedTreeMap.get("CategoryID")).split("\\.")[0]);
                                    editor.putString("Category", String.valueOf(linkedTreeMap.get("CategoryName")));
                                    editor.putString("PedoMeterPatrolling", String.valueOf(linkedTreeMap.get("PedoMeterPatrolling")));
                                    editor.putString("QRCodePatrolling", String.valueOf(linkedTreeMap.get("QRCodePatrolling")));
                                    editor.commit();

                                    String Tutorial = String.valueOf(linkedTreeMap.get("AllowTutorial")).toString();
                                    String TutorialDashboard = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("Tutorial", "");

                                    if (Tutorial.equals("Yes") && TutorialDashboard.equals("True")) {
                                        Intent intent = new Intent(getApplicationContext(), RPF_Agra_Tutorial.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }

                                }

                            }
                        }

                        // The HUD is dismissed before the banner fetch, which shows no HUD of its
                        // own.
                        progressHud.dismiss();
                        String Product = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("BannerImage", "").toString();
                        if (Product.equals("")) {
                            loadBannersIfOnline(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
     * Asks the server to delete the current duty beats behind a blocking HUD. The replies
     * "Successfully Deleted" and "Please Set the route" both open the Set Route screen and finish
     * the dashboard. Any other reply keeps the user here.
     */
    void resetDutyBeats() {
        try {
            progressHud = KProgressHUD.create(RPF_Agra_DashboardActivity.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            RPF_Agra_RetrofitClient.createApiService().ResetDutyBeats(superUserId, new Callback<Object>() {
                @Override
                public void failure(RetrofitError error) {
                    progressHud.dismiss();
                    error.printStackTrace();
                    TastyToast.makeText(RPF_Agra_DashboardActivity.this, getString(R.string.notreset), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                }

                @Override
                public void success(Object s, Response response) {
                    try {
                        if (s.toString().equals("{ResponseMessage=Successfully Deleted}")) {

                            progressHud.dismiss();
                            Intent intent = new Intent(getApplicationContext(), RPF_Agra_Set_Route.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            TastyToast.makeText(RPF_Agra_DashboardActivity.this, getString(R.string.successreset), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                        } else if (s.toString().equals("{ResponseMessage=Please Set the route}")) {

                            // For the reply "{ResponseMessage=Please Set the route}",
                            // split("=")[1] gives "Please Set the route}", and dropping the last
                            // character leaves "Please Set the route".
                            String StationName = s.toString().split("=")[1];
                            stationName = StationName.substring(0, StationName.length() - 1);
                            Intent intent = new Intent(getApplicationContext(), RPF_Agra_Set_Route.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            TastyToast.makeText(RPF_Agra_DashboardActivity.this, getString(R.string.notreset), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        }

                        progressHud.dismiss();

                    } catch (Exception ex) {
                        ex.printStackTrace();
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
     * Only the exact reply "{ResponseMessage=User Logout}" logs the user out: the patrol alarm is
     * cancelled, stored session and patrol state are cleared, and the login screen opens. Any
     * other reply, or a failed request, leaves the user on the dashboard with the HUD dismissed.
     */
    private void logoutUser() {
        try {
            progressHud = KProgressHUD.create(RPF_Agra_DashboardActivity.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            String SuperUserID = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "").toString();
            RPF_Agra_RetrofitClient.createApiService().UserLogout(SuperUserID, new Callback<Object>() {
                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progressHud.dismiss();
                }

                @Override
                public void success(Object s, Response response) {
                    try {


                        if (s.toString().equals("{ResponseMessage=User Logout}")) {
                            try {
                                final AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                alarmIntent = PendingIntent.getBroadcast(RPF_Agra_DashboardActivity.this, 133, new Intent(RPF_Agra_DashboardActivity.this, RPF_Agra_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                                alarmManager.cancel(alarmIntent);
                                stopService(new Intent(RPF_Agra_DashboardActivity.this, RPF_Agra_AlarmReceiver.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // LoginData loses the logged-in and set flags along with identity,
                            // category and patrol-mode fields; the UserData and PatrollingData
                            // edits below reset the duty Type, start state and walked-distance
                            // counters.
                            SharedPreferences.Editor editor = getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit();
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

                            SharedPreferences.Editor editor1 = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                            editor1.putString("Start", "");
                            editor1.putString("isStart", "False");
                            editor1.putString("StartEndPointPatrolling", "");
                            editor1.putString("Type", "");
                            editor1.commit();

                            SharedPreferences.Editor editor2 = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                            editor2.putString("StepWalk", "");
                            editor2.putInt("MeterWalk", 0);
                            editor2.putInt("PerfectMeter", 0);
                            editor2.commit();

                            // The login screen is opened only after all three preference files are
                            // committed, so it never sees the old session values.
                            Intent intent = new Intent(getApplicationContext(), RPF_Agra_LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }

                        progressHud.dismiss();

                    } catch (Exception e) {
                        progressHud.dismiss();
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seventh step of the tour, pointing at the notice board tile; when it is hidden, the tutorial
     * step follows.
     */
    void showNotificationShowcase() {
        // Places the showcase's end button in the bottom-right corner; every step of the tour uses
        // the same placement.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.LinNotification, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withNewStyleShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("ये इ नोटिस बोर्ड का मेनू है इसमें कोय इनफार्मेशन पास की गयी हो वो इस मेनू में दिखेगी|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        // The listener attached after build() advances the tour: its onShowcaseViewDidHide opens
        // the next step, while the activity's own callbacks stay empty.
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showTutorialShowcase();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
            }
        });
    }

    /**
     * Eighth step, on the tutorial tile; hiding it leads to the about-developers step.
     */
    void showTutorialShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.LinTutorial, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withNewStyleShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("आरपीऑफ आगरा की एप्लीकेशन कैसे चलती है उसको देखना है तो इस मेनू में देख सकते है|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showAboutDevelopersShowcase();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
            }
        });
    }

    /**
     * Eleventh and last step, on the about area that toggles the info panel. Hiding it stores
     * SVDashboard as "True", so onCreate skips the tour after that.
     */
    void showAboutShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.rlAbout, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withNewStyleShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("इस मेनू पे क्लिक करोगे तो लॉगआउट का मेनू आएगा यदि आपको एप्लीकेशन मेसे लॉगआउट करना हो तो यहासे कर सकते हे|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Last step: mark the dashboard tour as seen
                SharedPreferences.Editor editor4 = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                editor4.putString("SVDashboard", "True");
                editor4.commit();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
            }
        });
    }

    /**
     * Third step, on the task tile; hiding it leads to the group chat step.
     */
    void showTaskShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.linTask, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withNewStyleShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("यदि आप ऑफिस ड्यूटी में हो तो इस्पे क्लिक करना रहेगा,यदि आपको ऑफिस ड्यूटी दी गयी है तो आप पेट्रोलिंग नहीं कर सकते|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showGroupChatShowcase();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
            }
        });
    }

    /**
     * Fourth step, on the group chat tile; hiding it leads to the training step.
     */
    void showGroupChatShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.linGroupChat, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withNewStyleShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("ये ग्रुप चेत का मेनू है इसमें आप चेत कर सकते है|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showTrainingShowcase();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
            }
        });
    }

    /**
     * Fifth step, on the training tile; hiding it leads to the special duty step.
     */
    void showTrainingShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.linTraining, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withNewStyleShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("ये ट्रेनिंग का मेनू है यदि कोय ट्रेनिंग होने वाली है तो आप इस मेनू में देख सकते हो|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showSpecialDutyShowcase();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
            }
        });
    }

    /**
     * Sixth step, on the special drive tile; hiding it leads to the notice board step.
     */
    void showSpecialDutyShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.linSpecial_Drive, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withNewStyleShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("ये स्पेशल ड्यूटी का मेनू है आपको यदि स्पेशल ड्यूटी दी गयी हो तो इस मेनू में जाके पेट्रोलिंग करना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showNotificationShowcase();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
            }
        });
    }

    /**
     * Tenth step, pointing at the view with id cardfinish; hiding it leads to the last step on the
     * about area.
     */
    void showChangeLanguageShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.cardfinish, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withNewStyleShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("आपको भाषा बदलना हो तो इस्पे क्लिक करना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showAboutShowcase();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    /**
     * Ninth step, on the about-developers entry; hiding it leads to the change-language step.
     */
    void showAboutDevelopersShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.linAboutDevelopers, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withNewStyleShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("ये अबाउट डेवलपर का मेनू है यदि आपको एप्लीकेशन में कोय भी टेक्निकल प्रॉब्लम हो तो ये मेनू में क्लिक करना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showChangeLanguageShowcase();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
            }
        });
    }

    /**
     * First step of the tour. The steps run in this order: patrolling, change route, task, group
     * chat, training, special duty, notice board, tutorial, about developers, change language,
     * about. Completion is recorded only in the last step, so leaving part-way means the whole
     * tour runs again on the next launch.
     */
    void showPatrollingShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.LinPatrolling, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withNewStyleShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("पेट्रोलिंग करने के लिये यहपे क्लिक करना रहेगा,क्लिक करने के बाद ऐक पॉपअप आएगा पेट्रोलिंग का उस पॉपअप में यस करना रहेगा उसके बाद ड्यूटी सेट करना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showChangeRouteShowcase();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
            }
        });
    }

    /**
     * Second step, on the change route tile; hiding it leads to the task step.
     */
    void showChangeRouteShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.LinChangeRoute, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withNewStyleShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("ड्यूटी चेंज करने के लिए इस्पे क्लिक करना रहेगा,क्लिक करने के बाद ऐक पॉपअप आएगा रिसेट ड्यूटी का उस पॉपअप में यस करना रहेगा उसके बाद ड्यूटी सेट करना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showTaskShowcase();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
            }
        });
    }

    /**
     * Reads the installed versionName and the version text from the store page off the main
     * thread, then shows a blocking update dialog on the main thread when the two strings differ.
     */
    class VersionCheckTask extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String newVersion = null;
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                currentVersion = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Read the version listed on the app's Play Store page
            try {
                // The store page address is the configured prefix followed by this app's package
                // name, with the page language forced to English.
                String url = apiEndpoints.storePageUrl + getPackageName() + "&hl=en";
                // Waits up to 30 000 ms for the page and sends a desktop browser user agent and a
                // referrer header.
                Document document = Jsoup.connect(url)
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                if (document != null) {
                    // Takes the text of each child of every element whose own text contains
                    // "Current Version"; the last child visited wins. If nothing matches or the
                    // page fails to load, null is returned.
                    Elements h3 = document.getElementsContainingOwnText("Current Version");
                    for (Element div : h3) {
                        if (div.children() != null) {
                            for (Element child : div.children()) {
                                newVersion = child.text();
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
        protected void onPostExecute(final String s) {

            super.onPostExecute(s);
            try {

                // Null or empty store text skips the dialog. If currentVersion was not read,
                // equals throws and the catch below swallows it.
                if (s != null && !s.isEmpty()) {
                    // Any difference in the text shows the dialog, not only a higher number. The
                    // dialog cannot be cancelled, so the update button, which opens the store
                    // page, is the way out.
                    if (!currentVersion.equals(s)) {
                        final Dialog d = new android.app.Dialog(RPF_Agra_DashboardActivity.this);
                        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        d.setCancelable(false);
                        d.setContentView(R.layout.update_popup);
                        TextView txtAppname = (TextView) d.findViewById(R.id.txtAppname);
                        String appname = getString(R.string.app_name);
                        txtAppname.setText(appname);
                        d.findViewById(R.id.btnUpdate).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(apiEndpoints.storePageUrl + getPackageName() + "&hl=en"));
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

    /**
     * Offers to start a new patrol. Confirming unregisters the step receiver, zeroes the previous
     * patrol's step and distance values, then opens Set Route and finishes the dashboard. Cancel
     * and the close icon only dismiss.
     */
    public void showStartPatrollingDialog() {
        // Create custom dialog object
        final Dialog d = new android.app.Dialog(RPF_Agra_DashboardActivity.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.rpf_agra_startpatrolling_layout);

        Button declineButton = (Button) d.findViewById(R.id.btnOK);
        Button declineButCancel = (Button) d.findViewById(R.id.btnCancel);
        ImageView imgClose = (ImageView) d.findViewById(R.id.imgClose);

        d.setCanceledOnTouchOutside(false);
        // Display the dialog
        d.show();

        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Unregistering a receiver that is not registered throws; that case is caught
                    // and recorded in stepReceiverRegistered.
                    unregisterReceiver(stepReceiver);
                } catch (Exception ex) {
                    stepReceiverRegistered = false;
                    ex.printStackTrace();
                }

                Intent intent = new Intent(getApplicationContext(), RPF_Agra_Set_Route.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Clears the final step and meter values and the walk counters, so the next route
                // starts from zero.
                SharedPreferences.Editor editor4 = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                editor4.putString("FinalStep", "");
                editor4.putString("FinalMeter", "");
                editor4.commit();

                SharedPreferences.Editor editor2 = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                editor2.putInt("PerfectMeter", 0);
                editor2.putString("StepWalk", "");
                editor2.putInt("MeterWalk", 0);
                editor2.commit();
                startActivity(intent);
                finish();
                d.dismiss();
            }
        });

        declineButCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
     * Tells the user a route must be set first. Its OK button opens Set Route and finishes the
     * dashboard; the close icon only dismisses.
     */
    public void showSetRouteDialog() {
        final Dialog d = new android.app.Dialog(RPF_Agra_DashboardActivity.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.rpf_agra_firstsetroute_layout);

        Button declineButton = (Button) d.findViewById(R.id.btnOK);
        ImageView imgClose = (ImageView) d.findViewById(R.id.imgClose);

        d.setCanceledOnTouchOutside(false);
        // Display the dialog
        d.show();
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), RPF_Agra_Set_Route.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                d.dismiss();
                finish();
            }
        });
    }

    /**
     * Shows the label it is given. Tile handlers pass the localized name of the current off-patrol
     * Type, or "" when no case in their chain matched.
     */
    public void showNotOnDutyDialog(String Duty) {
        // Create custom dialog object
        final Dialog d = new android.app.Dialog(RPF_Agra_DashboardActivity.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.raw_not_on_duty_dialog);

        Button declineButton = (Button) d.findViewById(R.id.btnOK);
        TextView txt = (TextView) d.findViewById(R.id.textDialog);
        txt.setText(Duty);
        ImageView imgClose = (ImageView) d.findViewById(R.id.imgClose);

        d.setCanceledOnTouchOutside(false);
        // Display the dialog
        d.show();
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
    }

    /**
     * Confirms a duty reset. While OfficeDuty is "True" it shows the office-duty toast instead.
     * Otherwise it calls resetDutyIfOnline, which itself needs a connected network. The dialog
     * closes in both cases.
     */
    public void showResetDutyDialog() {
        // Create custom dialog object
        final Dialog d = new android.app.Dialog(RPF_Agra_DashboardActivity.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.rpf_agra_resetduty_layout);
        Button declineButton = (Button) d.findViewById(R.id.btnOK);
        Button declineButCancel = (Button) d.findViewById(R.id.btnCancel);
        ImageView imgClose = (ImageView) d.findViewById(R.id.imgClose);

        d.setCanceledOnTouchOutside(false);
        // Display the dialog
        d.show();
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String OfficeDuty = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("OfficeDuty", "").toString();

                if (OfficeDuty.equals("True")) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.office_duty), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                } else {
                    resetDutyIfOnline(true);
                }
                d.dismiss();
            }
        });

        declineButCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
     * Informational dialog for users without an assigned duty; both of its controls only dismiss
     * it.
     */
    public void showNoDutyDialog() {
        // Create custom dialog object
        final Dialog d = new android.app.Dialog(RPF_Agra_DashboardActivity.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.rpf_agra_no_duty_assign_layout);

        Button declineButton = (Button) d.findViewById(R.id.btnOK);
        ImageView imgClose = (ImageView) d.findViewById(R.id.imgClose);

        d.setCanceledOnTouchOutside(false);
        // Display the dialog
        d.show();
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
    }

    /**
     * The activity-level showcase callbacks do nothing; the order of the tour is kept in the
     * anonymous listeners of each step.
     */
    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    @Override
    protected void onDestroy() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }
}
