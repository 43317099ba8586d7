/*
 * Runs the home screen for a logged-in patrol user. On creation it asks for location permissions,
 * fetches the user's duty and route from the server and caches the reply in the UserData and
 * LoginData preference files. Each dashboard tile then opens its screen only when the cached duty
 * Type, dutyStatus, routeStatus and isStart values allow it. Location arrives through a fused
 * provider callback whose interval comes from the cached AutoRefreshingTime, and each position is
 * reverse-geocoded and uploaded with the user's identifiers. A bound LocationUpdatesService is
 * started or stopped from the IsService preference whenever the activity starts, the service
 * connects or a permission is granted. First-time users see a chain of eleven showcase overlays,
 * and only the last one stores SVDashboard as True.
 */
package com.example.sm4.rpf_new.RPFAhmedabad;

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
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.example.library.banner.BannerLayout;
import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFAhmedabad.adapter.ImageRecyclerAdapter;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.internal.LinkedTreeMap;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import railway.rpf.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The four interfaces are used as follows. GoogleApiClient.ConnectionCallbacks receives
 * onConnected for the client built in connectApiClient. The platform LocationListener methods have
 * empty bodies. OnShowcaseEventListener is passed to every overlay builder.
 * OnSharedPreferenceChangeListener is registered on the default preferences in onStart and removed
 * in onStop.
 */
public class RPF_Ahmedabad_DashboardActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, LocationListener, OnShowcaseEventListener, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * The same tag labels the step logs, the permission-result logs and the location-settings
     * logs.
     */
    private static final String TAG = "SensorEvent";
    Toolbar toolbar;
    private GoogleApiClient googleApiClient;
    /**
     * One spinner field is shared by fetchUserRoute, logoutUser and resetDuty. Each call replaces
     * it with a new instance, so a later dismiss reaches only the spinner from the most recent
     * call.
     */
    KProgressHUD progressHud;
    LinearLayout layoutChangeRoute, layoutNotification, layoutTutorial;
    /**
     * patrollingState mirrors the isStart value in UserData and is "True" while a patrol is
     * running. onCreate reads it once, and the patrolling tile reads it again on each tap, but the
     * map tile uses whatever it last held. countedStep and detectedStep hold the extras of the
     * latest step broadcast.
     */
    String patrollingState = "False", countedStep, detectedStep;
    /**
     * onReceive delegates to onStepReceived. Only the catch path in showStartPatrollingDialog
     * registers this receiver, and onDestroy unregisters it when receiverRegistered is set.
     */
    private BroadcastReceiver stepReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onStepReceived(intent);
        }
    };
    BannerLayout bannerLayout;
    /**
     * The list only grows. onCreate fills it from the cached tilde-joined string, and fetchBanners
     * appends the freshly stored names before handing the same list to a new adapter.
     */
    ArrayList<String> bannerImages = new ArrayList<>();
    final ArrayList<String> listItems = new ArrayList<String>();
    /**
     * bannerImageList collects banner names joined by tildes across fetchBanners calls.
     * pendingRoute receives the trimmed message text from resetDuty.
     */
    String userId, pendingRoute, bannerImageList = "";
    /**
     * dutyStatus is "No Duty Assigned" or empty. routeStatus is the part of the server message
     * before "&&", such as "Not Set Route". deleteDataStatus is "False" or empty. All three start
     * empty and only the route fetch callback changes them.
     */
    String dutyStatus = "", routeStatus = "", deleteDataStatus = "";
    /**
     * Created in onCreate. The route callback calls deleteAllUniqueRepeats on it whenever the
     * server reports that no route is set.
     */
    CleaningDatabaseHelper pedometer;
    /**
     * Rebuilt with request code 133 immediately before each cancel, so it always matches the alarm
     * PendingIntent with that code and target.
     */
    private PendingIntent alarmIntent;
    TextView languageEnglish;
    TextView languageHindi;
    AssetDatabaseHelper dataSyncer;
    /**
     * Kept as a Context reference. connectApiClient casts it back to Activity to start the
     * settings dialog, and the network checks use it to reach CONNECTIVITY_SERVICE.
     */
    final Context context = this;

    // Location Stuffs
    private boolean serviceBound = false;
    // Location update intervals in milliseconds
    private static long updateIntervalMs = 300000L;
    /**
     * Built by loadRefreshInterval. buildLocationSettingsRequest and checkLocationSettings both
     * read it, so it must exist before either runs.
     */
    private LocationRequest locationRequest;
    /**
     * Both static intervals default to 300000 ms, which is 5 × 60 × 1000, matching the default
     * autoRefreshMinutes of 5. loadRefreshInterval overwrites both with the same value.
     */
    private static long fastestIntervalMs = 300000L;
    private LocationCallback locationCallback;
    /**
     * Holds the newest position from locationCallback or from a restored instance state.
     * onSaveInstanceState saves it under the "location" key.
     */
    private Location lastLocation;
    private String lastUpdateTime;

    /**
     * fusedClient and settingsClient are created near the end of onCreate, before
     * checkLocationSettings uses them. onDestroy checks fusedClient for null before removing
     * updates.
     */
    private FusedLocationProviderClient fusedClient;
    private SettingsClient settingsClient;

    private LocationSettingsRequest locationSettingsRequest;

    /**
     * Only the SETTINGS_CHANGE_UNAVAILABLE branch of checkLocationSettings assigns it, setting it
     * to false.
     */
    private Boolean locationSettingsOk;

    // Location Service
    public static LocationUpdatesService locationService;
    /**
     * Written on the background thread of VersionCheckTask and read in its onPostExecute. It stays
     * null if the package lookup fails.
     */
    String appVersion;
    LinearLayout layoutInfo;
    RelativeLayout rlAbout;
    /**
     * The refresh period in minutes. loadRefreshInterval replaces the default of 5 with the stored
     * AutoRefreshingTime.
     */
    int autoRefreshMinutes = 5;
    /**
     * Set only when the step receiver is registered, so onDestroy unregisters the receiver only in
     * that case.
     */
    boolean receiverRegistered;
    /**
     * Copied from lastLocation in updateAddress, along with latitude and longitude, which
     * uploadLocation reads.
     */
    Double lastLatitude, lastLongitude;

    /**
     * Links this activity to LocationUpdatesService while it is bound between onStart and onStop.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder mBinder) {

            // The binder is this app's LocalBinder, so the cast gives direct access to the running
            // service. Marking the service bound and calling updateServiceState then applies the
            // stored IsService flag to it.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) mBinder;
            locationService = binder.getService();
            serviceBound = true;
            updateServiceState();

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Runs only when the service connection is lost unexpectedly, not on unbindService.
            // The static locationService is therefore cleared here and nowhere else.
            locationService = null;
            serviceBound = false;
        }
    };

    /**
     * Static and public. onCreate sets it from config.webServiceUrl, and uploadLocation and
     * postDataStatus prefix their endpoint names with it.
     */
    public static String baseUrl = "";
    ApiEndpoints config = new ApiEndpoints();
    /**
     * Boxed coordinates copied from the latest position by updateAddress and read by
     * uploadLocation. They stay null until a first position arrives.
     */
    Double latitude, longitude;
    LinearLayout layoutPatrolling;
    /**
     * Each showcase builder assigns its overlay here, so the field always holds the most recently
     * built overlay.
     */
    ShowcaseView showcaseView;

    /**
     * Wraps the current locationRequest for the settings check. It must run after
     * loadRefreshInterval, otherwise the builder receives a null request.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * True only when ACCESS_FINE_LOCATION is granted. Coarse location alone does not count, so
     * updateServiceState and onStart then ask for permissions again.
     */
    private boolean hasFineLocationPermission() {
        return ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED;
    }

    // Fetching User Route
    private void fetchUserRoute() {
        // Shows a spinner and calls CheckUserRoute_New3 for the stored user id. The reply is a
        // Gson object tree, so the code tests its toString text and casts nested values to
        // LinkedTreeMap and List. Every exit dismisses the spinner: a parsed reply, an exception
        // while parsing, or a network failure.
        try {
            // setCancellable(false) keeps the spinner on screen until one of the callback paths
            // dismisses it.
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            RPF_Ahmedabad_ApiFactory.createApiService().CheckUserRoute_New3(userId, new Callback<Object>() {
                @Override
                public void success(Object result, Response response) {
                    try {
                        // A Gson map prints as {key=value}, so a reply carrying only the "No Duty
                        // Assigned" message contains this text. The user is then taken off
                        // service: IsService becomes False, which updateServiceState and onStart
                        // read, and a bound service stops its updates at once.
                        if (result.toString().contains("{ResponseMessage=No Duty Assigned}")) {

                            dutyStatus = "No Duty Assigned";
                            SharedPreferences sharedPreferences = getSharedPreferences("UserData", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("IsService", "False");
                            editor.commit();
                            if (locationService != null) locationService.removeLocationUpdates();
                        } else {
                            dutyStatus = "";
                            // Two reply shapes carry a route. One has a row in Table1 with Status
                            // and ResponseMessage columns; the other, used when Table1 is absent,
                            // has a row in Table. Only the first row of either table is read.
                            LinkedTreeMap<Object, Object> root = (LinkedTreeMap<Object, Object>) result;
                            List<Object> resultTable = (List<Object>) root.get("Table1");
                            List<Object> routeTable = (List<Object>) root.get("Table");
                            if (resultTable == null) {
                                if (routeTable != null) {
                                    // Table1 absent but Table present: the assigned route is
                                    // stored straight from the first Table row. If neither table
                                    // is present, nothing is stored, and the callback goes on to
                                    // the banner and data-status calls below.
                                    LinkedTreeMap<Object, Object> routeCol = (LinkedTreeMap<Object, Object>) routeTable.get(0);
                                    SharedPreferences sharedPreferences = getSharedPreferences("LoginData", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    // Gson reads JSON numbers into Object slots as Double, so an
                                    // RID of 12 prints as 12.0. Splitting on the literal dot and
                                    // keeping the first part gives 12. CategoryID is trimmed the
                                    // same way.
                                    editor.putString("RouteID", String.valueOf(routeCol.get("RID")).split("\\.")[0]);
                                    editor.putString("Route", String.valueOf(routeCol.get("Route")));
                                    editor.putString("CategoryID", String.valueOf(routeCol.get("CategoryID")).split("\\.")[0]);
                                    editor.putString("Category", String.valueOf(routeCol.get("CategoryName")));
                                    editor.putString("PedoMeterPatrolling", String.valueOf(routeCol.get("PedoMeterPatrolling")));
                                    editor.putString("QRCodePatrolling", String.valueOf(routeCol.get("QRCodePatrolling")));
                                    editor.putString("UserPS", String.valueOf(routeCol.get("UserPS")));
                                    editor.commit();
                                    SharedPreferences preferences = getSharedPreferences("UserData", MODE_PRIVATE);
                                    SharedPreferences.Editor editor1 = preferences.edit();
                                    // String.valueOf turns an absent column into the text "null",
                                    // which is not empty, so only a truly empty value takes this
                                    // branch. Any value other than "Yes" also stores "No" with a
                                    // time of 5. loadRefreshInterval later turns the stored time
                                    // into the location interval.
                                    if (TextUtils.isEmpty(String.valueOf(routeCol.get("AutoRefreshingStatus")))) {
                                        editor1.putString("AutoRefreshingStatus", "No");
                                        editor1.putString("AutoRefreshingTime", "5");
                                    } else {
                                        if (String.valueOf(routeCol.get("AutoRefreshingStatus")).equals("Yes")) {
                                            editor1.putString("AutoRefreshingStatus", String.valueOf(routeCol.get("AutoRefreshingStatus")));
                                            editor1.putString("AutoRefreshingTime", String.valueOf(routeCol.get("AutoRefreshingTime")));
                                        } else {
                                            editor1.putString("AutoRefreshingStatus", "No");
                                            editor1.putString("AutoRefreshingTime", "5");
                                        }
                                    }
                                    editor1.commit();
                                    // An empty UserDutyStatus or the value STOP turns the service
                                    // flag off and stops a bound service. Any other value leaves
                                    // IsService as it was.
                                    if (TextUtils.isEmpty(String.valueOf(routeCol.get("UserDutyStatus")))) {
                                        SharedPreferences preferences1 = getSharedPreferences("UserData", MODE_PRIVATE);
                                        SharedPreferences.Editor editor2 = preferences1.edit();
                                        editor2.putString("IsService", "False");
                                        editor2.commit();
                                        if (locationService != null) locationService.removeLocationUpdates();
                                    } else {
                                        if (String.valueOf(routeCol.get("UserDutyStatus")).equals("STOP")) {
                                            SharedPreferences preferences1 = getSharedPreferences("UserData", MODE_PRIVATE);
                                            SharedPreferences.Editor editor2 = preferences1.edit();
                                            editor2.putString("IsService", "False");
                                            editor2.commit();
                                            if (locationService != null) locationService.removeLocationUpdates();
                                        }
                                    }
                                    // deleteDataStatus becomes "False" when the column is empty or
                                    // "False", and empty for every other value.
                                    if (TextUtils.isEmpty(String.valueOf(routeCol.get("DeleteDataStatus")))) {
                                        deleteDataStatus = "False";
                                    } else {
                                        if (String.valueOf(routeCol.get("DeleteDataStatus")).equals("False")) {
                                            deleteDataStatus = "False";
                                        } else {
                                            deleteDataStatus = "";
                                        }
                                    }
                                    // The tutorial replaces the dashboard only when the server
                                    // sends AllowTutorial "Yes" and the local Tutorial flag is
                                    // "True". finish() does not stop this callback, so the banner
                                    // and data-status calls below still run.
                                    if (String.valueOf(routeCol.get("AllowTutorial")).toString().equals("Yes")) {
                                        if (((getSharedPreferences("UserData", MODE_PRIVATE).getString("Tutorial", "")).equals("True"))) {
                                            Intent myIntent = new Intent(RPF_Ahmedabad_DashboardActivity.this.getApplicationContext(), RPF_Ahmedabad_Tutorial.class);
                                            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(myIntent);
                                            finish();
                                        }
                                    }
                                }
                            } else {

                                // Table1 present: Status and ResponseMessage from its first row
                                // decide the branches below. Before that, the refresh, duty and
                                // delete settings are stored the same way as for Table.
                                LinkedTreeMap<Object, Object> resultColumn = (LinkedTreeMap<Object, Object>) resultTable.get(0);

                                String route1 = String.valueOf(resultColumn.get("Status"));
                                String route = String.valueOf(resultColumn.get("ResponseMessage"));

                                SharedPreferences preferences = getSharedPreferences("UserData", MODE_PRIVATE);
                                SharedPreferences.Editor editor1 = preferences.edit();

                                // Here an empty status is stored as "False", while a non-Yes value
                                // is stored as "No". Both leave the refresh time at 5 minutes.
                                if (TextUtils.isEmpty(String.valueOf(resultColumn.get("AutoRefreshingStatus")))) {
                                    editor1.putString("AutoRefreshingStatus", "False");
                                    editor1.putString("AutoRefreshingTime", "5");
                                } else {
                                    if (String.valueOf(resultColumn.get("AutoRefreshingStatus")).equals("Yes")) {
                                        editor1.putString("AutoRefreshingStatus", String.valueOf(resultColumn.get("AutoRefreshingStatus")));
                                        editor1.putString("AutoRefreshingTime", String.valueOf(resultColumn.get("AutoRefreshingTime")));
                                    } else {
                                        editor1.putString("AutoRefreshingStatus", "No");
                                        editor1.putString("AutoRefreshingTime", "5");
                                    }
                                }
                                editor1.commit();
                                if (TextUtils.isEmpty(String.valueOf(resultColumn.get("UserDutyStatus")))) {
                                    SharedPreferences preferences1 = getSharedPreferences("UserData", MODE_PRIVATE);
                                    SharedPreferences.Editor editor2 = preferences1.edit();
                                    editor2.putString("IsService", "False");
                                    editor2.commit();
                                    if (locationService != null) locationService.removeLocationUpdates();
                                } else {
                                    if (String.valueOf(resultColumn.get("UserDutyStatus")).equals("STOP")) {
                                        SharedPreferences preferences1 = getSharedPreferences("UserData", MODE_PRIVATE);
                                        SharedPreferences.Editor editor2 = preferences1.edit();
                                        editor2.putString("IsService", "False");
                                        editor2.commit();
                                        if (locationService != null) locationService.removeLocationUpdates();
                                    }
                                }
                                if (TextUtils.isEmpty(String.valueOf(resultColumn.get("DeleteDataStatus")))) {
                                    deleteDataStatus = "False";
                                } else {
                                    if (String.valueOf(resultColumn.get("DeleteDataStatus")).equals("False")) {
                                        deleteDataStatus = "False";
                                    } else {
                                        deleteDataStatus = "";
                                    }
                                }
                                // ResponseMessage joins the route state and the duty type with
                                // "&&", for example "Not Set Route&&Type=Office Duty". When no
                                // route is set, the local repeat records are cleared and the text
                                // after the equals sign, here "Office Duty", is saved as Type.
                                // Every tile checks Type. A message without "&&" or "=" makes the
                                // index lookups throw, and the outer catch prints the exception.
                                if (route.toString().contains("Not Set Route")) {
                                    pedometer.deleteAllUniqueRepeats();
                                    String routes = route.toString();
                                    String[] parts = routes.split("&&");
                                    String typeRoute1 = parts[1];
                                    String[] parts1 = typeRoute1.split("=");
                                    String typeRoute2 = parts1[1];
                                    SharedPreferences sharedPreferences = getSharedPreferences("UserData", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("UniqueRepeat", "Unique");
                                    editor.putString("Type", typeRoute2);
                                    editor.commit();
                                    // The Office Duty and Training types mark the user as
                                    // office-bound. OfficeDuty "True" blocks patrolling and duty
                                    // reset and lets the Task tile open. routeStatus is not
                                    // assigned on this path. The tutorial check here reads the
                                    // Tutorial column rather than AllowTutorial.
                                    if (parts[1].toString().equals("Type=Office Duty") || parts[1].toString().equals("Type=Training")) {
                                        SharedPreferences sharedPreferences1 = getSharedPreferences("LoginData", MODE_PRIVATE);
                                        SharedPreferences.Editor editor3 = sharedPreferences1.edit();
                                        editor3.putString("OfficeDuty", "True");
                                        editor3.commit();
                                        if (String.valueOf(resultColumn.get("Tutorial")).toString().equals("Yes") && (getSharedPreferences("UserData", MODE_PRIVATE).getString("Tutorial", "")).equals("True")) {
                                            Intent myIntent = new Intent(RPF_Ahmedabad_DashboardActivity.this.getApplicationContext(), RPF_Ahmedabad_Tutorial.class);
                                            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(myIntent);
                                            finish();
                                        }
                                    } else {
                                        // Every other type cancels the patrol alarm. A
                                        // PendingIntent rebuilt with the same request code 133,
                                        // target class and flags equals the registered one, which
                                        // is what lets AlarmManager.cancel find it.
                                        try {
                                            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                            alarmIntent = PendingIntent.getBroadcast(RPF_Ahmedabad_DashboardActivity.this, 133, new Intent(RPF_Ahmedabad_DashboardActivity.this, RPF_Ahmedabad_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                                            alarmManager.cancel(alarmIntent);
                                            stopService(new Intent(RPF_Ahmedabad_DashboardActivity.this, RPF_Ahmedabad_AlarmReceiver.class));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        SharedPreferences sharedPreferences2 = getSharedPreferences("UserData", MODE_PRIVATE);
                                        SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                                        // Clearing isStart and the start markers means the next
                                        // patrolling tap shows the start dialog instead of
                                        // resuming a patrol.
                                        editor2.putString("isStart", "False");
                                        editor2.putString("StartReturn", "");
                                        editor2.putString("StartEndPointPatrolling", "");
                                        editor2.commit();

                                        String routes2 = route.toString();
                                        String[] parts1s = routes2.split("&&");
                                        // routeStatus keeps the part before "&&", for example "Not
                                        // Set Route". The training, task and map tiles compare
                                        // against it before opening their screens.
                                        routeStatus = parts1s[0];

                                        SharedPreferences preferences12 = getSharedPreferences("LoginData", MODE_PRIVATE);
                                        SharedPreferences.Editor editor11 = preferences12.edit();
                                        editor11.putString("OfficeDuty", "");
                                        // OfficeDuty is cleared, and the patrol modes, category
                                        // and station are refreshed from the row. RouteID and
                                        // Route are not written on this path.
                                        editor11.putString("PedoMeterPatrolling", String.valueOf(resultColumn.get("PedoMeterPatrolling")));
                                        editor11.putString("QRCodePatrolling", String.valueOf(resultColumn.get("QRCodePatrolling")));
                                        editor11.putString("CategoryID", String.valueOf(resultColumn.get("CategoryID")).split("\\.")[0]);
                                        editor11.putString("Category", String.valueOf(resultColumn.get("CategoryName")));
                                        editor11.putString("UserPS", String.valueOf(resultColumn.get("UserPS")));
                                        editor11.commit();
                                        // A Status of "New" writes the same cleared start markers
                                        // a second time.
                                        if (route1.toString().equals("New")) {
                                            SharedPreferences preferences1 = getSharedPreferences("UserData", MODE_PRIVATE);
                                            SharedPreferences.Editor editor4 = preferences1.edit();
                                            editor4.putString("isStart", "False");
                                            editor4.putString("StartReturn", "");
                                            editor4.putString("StartEndPointPatrolling", "");
                                            editor4.commit();
                                        }
                                        if (String.valueOf(resultColumn.get("AllowTutorial")).toString().equals("Yes")) {
                                            if ((getSharedPreferences("UserData", MODE_PRIVATE).getString("Tutorial", "")).equals("True")) {
                                                Intent myIntent = new Intent(RPF_Ahmedabad_DashboardActivity.this.getApplicationContext(), RPF_Ahmedabad_Tutorial.class);
                                                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(myIntent);
                                                finish();
                                            }
                                        }

                                    }
                                } else {
                                    // A route is already set: its id, name, category and patrol
                                    // modes are stored, with the numeric ids trimmed of their
                                    // decimal part as above.
                                    SharedPreferences preferences12 = getSharedPreferences("LoginData", MODE_PRIVATE);
                                    SharedPreferences.Editor editor11 = preferences12.edit();
                                    editor11.putString("RouteID", String.valueOf(resultColumn.get("RID")).split("\\.")[0]);
                                    editor11.putString("Route", String.valueOf(resultColumn.get("Route")));
                                    editor11.putString("CategoryID", String.valueOf(resultColumn.get("CategoryID")).split("\\.")[0]);
                                    editor11.putString("Category", String.valueOf(resultColumn.get("CategoryName")));
                                    editor11.putString("PedoMeterPatrolling", String.valueOf(resultColumn.get("PedoMeterPatrolling")));
                                    editor11.putString("QRCodePatrolling", String.valueOf(resultColumn.get("QRCodePatrolling")));
                                    editor11.commit();
                                    if (String.valueOf(resultColumn.get("AllowTutorial")).toString().equals("Yes")) {
                                        if ((getSharedPreferences("UserData", MODE_PRIVATE).getString("Tutorial", "")).equals("True")) {
                                            Intent myIntent = new Intent(RPF_Ahmedabad_DashboardActivity.this.getApplicationContext(), RPF_Ahmedabad_Tutorial.class);
                                            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(myIntent);
                                            finish();
                                        }
                                    }
                                }
                            }

                        }

                        // These steps run only after parsing finishes without throwing. Banners
                        // are fetched only when none are cached. The data-status post follows
                        // every such reply, whichever branch was taken.
                        progressHud.dismiss();
                        if (getSharedPreferences("UserData", MODE_PRIVATE).getString("BannerImage", "").toString().equals("")) {
                            checkNetworkThenFetchBanners(true);
                        }
                        checkNetworkThenPostData(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressHud.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A network or HTTP failure keeps dutyStatus and routeStatus at their previous
                    // values, which are empty on a fresh start.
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
     * Each batch from the fused provider keeps only its newest position and the local arrival
     * time. updateAddress then geocodes and uploads it, so uploads follow the interval that
     * loadRefreshInterval set.
     */
    private void createLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                lastLocation = locationResult.getLastLocation();
                // The time is formatted with the default locale's time style and stored with the
                // position.
                lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                updateAddress();
            }
        };
    }

    /**
     * Only onConnected uses this request. It asks for high-accuracy updates every 10 seconds,
     * never faster than every 5 seconds, regardless of the configured refresh time.
     */
    private LocationRequest buildLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        try {
            locationRequest.setInterval(1000 * 10);
            // Set the fastest update rate
            locationRequest.setFastestInterval(1000 * 5);

            // Set the priority for the location request
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locationRequest;
    }

    private void loadRefreshInterval() {
        // Reads AutoRefreshingTime, using 5 when it is empty, and truncates the number. "5" gives
        // 1000 × 60 × 5 = 300000 ms, and "2.5" gives 2 minutes, or 120000 ms. The value must be
        // numeric, since parseDouble throws on anything else. The product is int arithmetic, so
        // values above 35791 minutes overflow before the result is widened to long.
        autoRefreshMinutes = TextUtils.isEmpty(getSharedPreferences("UserData", MODE_PRIVATE).getString("AutoRefreshingTime", "")) ? 5 : (int) Double.parseDouble(getSharedPreferences("UserData", MODE_PRIVATE).getString("AutoRefreshingTime", ""));
        updateIntervalMs = 1000 * 60 * autoRefreshMinutes;
        fastestIntervalMs = 1000 * 60 * autoRefreshMinutes;

        Log.d("MilliSeconds", "-" + updateIntervalMs + "\n" + "-" + fastestIntervalMs);
        // A fresh request is built each time. Giving the interval and the fastest interval the
        // same value means updates come no more often than once per configured period.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(updateIntervalMs);
        locationRequest.setFastestInterval(fastestIntervalMs);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Runs only while googleApiClient is still null, so repeat calls do nothing. It connects a
     * client for the location API and checks the device settings against a 30-second high-accuracy
     * request.
     */
    private void connectApiClient() {
        try {
            if (googleApiClient == null) {
                googleApiClient = new GoogleApiClient.Builder(this)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(RPF_Ahmedabad_DashboardActivity.this)
                        .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(ConnectionResult connectionResult) {

                            }
                        })
                        .build();
                // connect() returns at once; onConnected in this class runs later, once the
                // connection is up.
                googleApiClient.connect();
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(1000 * 30);
                locationRequest.setFastestInterval(1000 * 5);

                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                        .addLocationRequest(locationRequest);
                // setAlwaysShow asks Play services to show the enable-location dialog without
                // offering a never option.
                builder.setAlwaysShow(true);
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
                        .setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult result) {
                        final Status status = result.getStatus();
                        // Only RESOLUTION_REQUIRED is handled. It opens the system dialog with
                        // request code 1, the same code checkLocationSettings uses. Every other
                        // status is ignored.
                        if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                            try {
                                // Show the dialog by calling startResolutionForResult()
                                status.startResolutionForResult((Activity) RPF_Ahmedabad_DashboardActivity.this.context, 1);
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

    private void onBackgroundPermissionGranted() {
    }

    /**
     * Checks coarse location, then background location; when both are granted nothing is
     * requested. Otherwise one dialog asks for a broad set under request code 34, which
     * onRequestPermissionsResult matches. The first entry depends on the path: background location
     * when coarse is already held, fine location when it is not. Only the first result is checked
     * on return.
     */
    private void requestLocationPermissions() {
        boolean granted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        if (granted) {
            granted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;

            if (granted) {
                onBackgroundPermissionGranted();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]
                                {
                                        Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.SET_ALARM,
                                        Manifest.permission.VIBRATE,
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.RECORD_AUDIO,
                                        Manifest.permission.CAPTURE_AUDIO_OUTPUT,
                                        Manifest.permission.RECEIVE_BOOT_COMPLETED,
                                        Manifest.permission.SYSTEM_ALERT_WINDOW,
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.WAKE_LOCK,
                                        Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                                        Manifest.permission.INTERNET,
                                        Manifest.permission.ACCESS_WIFI_STATE,
                                        Manifest.permission.ACCESS_NETWORK_STATE,
                                        Manifest.permission.CHANGE_WIFI_STATE
                                }, 34);
            }
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]
                            {
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.SET_ALARM,
                                    Manifest.permission.VIBRATE,
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.CAPTURE_AUDIO_OUTPUT,
                                    Manifest.permission.RECEIVE_BOOT_COMPLETED,
                                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.WAKE_LOCK,
                                    Manifest.permission.INTERNET,
                                    Manifest.permission.ACCESS_WIFI_STATE,
                                    Manifest.permission.ACCESS_NETWORK_STATE,
                                    Manifest.permission.CHANGE_WIFI_STATE
                            }, 34);
        }
    }

    private void onLocationUpdatesToggled(boolean locationUpdatesRequested) {
    }

    /**
     * Checks the device settings against locationSettingsRequest. On success it starts fused
     * updates with locationRequest and locationCallback, so onCreate must have built all three
     * first. Both outcomes then call updateAddress, which uploads a restored position if one
     * exists.
     */
    private void checkLocationSettings() {
        settingsClient
                .checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i("TAG", "All location settings are satisfied.");

                        // Directly start location updates
                        fusedClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                        updateAddress();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The failure is cast to ApiException to read its status code.
                        // RESOLUTION_REQUIRED opens the system dialog. SETTINGS_CHANGE_UNAVAILABLE
                        // logs and shows a long toast. Any other code only falls through to
                        // updateAddress.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i(TAG, "Location settings are not satisfied. Attempting to upgrade location settings ");
                                try {
                                    // Show the dialog by calling startResolutionForResult()
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    rae.startResolutionForResult(RPF_Ahmedabad_DashboardActivity.this, 1);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i(TAG, "PendingIntent unable to execute request.");
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                                Log.e(TAG, errorMessage);
                                Toast.makeText(RPF_Ahmedabad_DashboardActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                                locationSettingsOk = false;
                                break;
                        }
                        updateAddress();
                    }
                });
    }

    /**
     * Does nothing until a position exists. It copies the position into the fields uploadLocation
     * reads, then reverse-geocodes it, and calls fetchAddress only when a first address comes
     * back. An empty or null result list throws inside the inner try and skips the upload; an
     * IOException from the geocoder also skips it. The address parts read here are not passed on,
     * because uploadLocation repeats the lookup.
     */
    private void updateAddress() {
        if (lastLocation != null) {
            lastLatitude = lastLocation.getLatitude();
            lastLongitude = lastLocation.getLongitude();
            latitude = lastLatitude;
            longitude = lastLongitude;

            String lat = "" + lastLatitude;
            String lng = "" + lastLongitude;
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(this, Locale.getDefault());

            try {
                // Asks for at most one address. The call blocks the calling thread until the
                // geocoder answers.
                addresses = geocoder.getFromLocation(lastLatitude, lastLongitude, 1);
                try {
                    String address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String knownName = addresses.get(0).getFeatureName();
                    Log.i("Entry From", "Dashboard-2766");
                    fetchAddress(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the "location" key changes state: it restores lastLocation, and updateAddress then
     * sends it again. The other two keys are read into locals. A null bundle, as on first launch,
     * does nothing.
     */
    private void restoreSavedState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                boolean requestingLocationUpdates = savedInstanceState.getBoolean("requesting-location-updates");
            }

            if (savedInstanceState.keySet().contains("location")) {
                lastLocation = savedInstanceState.getParcelable("location");
            }

            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                String lastUpdatedTimeString = savedInstanceState.getString("last-updated-time-string");
            }
            updateAddress();
        }
    }


    private void onStepReceived(Intent intent) {

        // A broadcast without these extras yields null, which the logs below print as the text
        // "null".
        countedStep = intent.getStringExtra("Counted_Step");

        detectedStep = intent.getStringExtra("Detected_Step");
        Log.d("SensorEvent", String.valueOf(countedStep));

        Log.d("SensorEvent", String.valueOf(detectedStep));
    }


    /**
     * Asks the server for banner rows and stores their Image values in UserData as one
     * tilde-joined string. For example, a.jpg and b.jpg become "a.jpg~b.jpg". The stored string is
     * then split back into bannerImages, and a new adapter is set on the carousel.
     */
    private void fetchBanners() {
        try {
            RPF_Ahmedabad_ApiFactory.createApiService().Get_Banner(new Callback<Object>() {
                @Override
                public void success(Object result, Response response) {
                    try {
                        // The exact printed reply "No Data Found" stores an empty string, and the
                        // check below then removes the carousel adapter.
                        if (result.toString().equals("{ResponseMessage=No Data Found}")) {
                            SharedPreferences sharedPreferences = getSharedPreferences("UserData", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("BannerImage", "");
                            editor.commit();
                        } else {
                            LinkedTreeMap<Object, Object> root = (LinkedTreeMap<Object, Object>) result;
                            List<Object> tableData = (List<Object>) root.get("Table");
                            // A reply without a Table list throws here. The outer catch prints it
                            // and the stored banners stay unchanged.
                            for (int i = 0; i < tableData.size(); i++) {
                                LinkedTreeMap<Object, Object> data = (LinkedTreeMap<Object, Object>) tableData.get(i);
                                bannerImageList += data.get("Image") + "~";
                            }
                            // Every entry ends with a tilde, so the last character is cut. An
                            // empty list stays empty instead of failing on substring.
                            String dashDeletion = bannerImageList.isEmpty() ? "" : bannerImageList.substring(0, bannerImageList.length() - 1);

                            SharedPreferences sharedPreferences = getSharedPreferences("UserData", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("BannerImage", dashDeletion);
                            editor.commit();

                        }
                        try {
                            // The carousel is rebuilt from the stored value, not from the reply,
                            // so both branches above end up in the same display step.
                            if (getSharedPreferences("UserData", MODE_PRIVATE).getString("BannerImage", "").toString().equals("")) {
                                bannerLayout.setAdapter(null);
                            } else {
                                String banner = getSharedPreferences("UserData", MODE_PRIVATE).getString("BannerImage", "");
                                String[] bannerSplit = banner.split("~");
                                for (int j = 0; j < bannerSplit.length; j++) {
                                    bannerImages.add(bannerSplit[j]);
                                }
                                ImageRecyclerAdapter adapter = new ImageRecyclerAdapter(RPF_Ahmedabad_DashboardActivity.this, bannerImages);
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

    /**
     * Sends the stored SuperUserID to UserLogout. Only the exact reply "User Logout" ends the
     * session: the patrol alarm is cancelled, location updates stop, stored state is reset, and
     * the login screen replaces this one. Any other reply, or a failure, only dismisses the
     * spinner and leaves the user logged in.
     */
    private void logoutUser() {
        try {
            progressHud = KProgressHUD.create(RPF_Ahmedabad_DashboardActivity.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            // This local shadows the userId field; both are read from SuperUserID in LoginData.
            String userId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString();

            RPF_Ahmedabad_ApiFactory.createApiService().UserLogout(userId, new Callback<Object>() {
                @Override
                public void success(Object result, Response response) {

                    try {
                        if (result.toString().equals("{ResponseMessage=User Logout}")) {
                            try {
                                // Cancels the alarm through the same request code 133
                                // PendingIntent that fetchUserRoute uses. Exceptions here are
                                // printed and the logout continues.
                                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                alarmIntent = PendingIntent.getBroadcast(RPF_Ahmedabad_DashboardActivity.this, 133, new Intent(RPF_Ahmedabad_DashboardActivity.this, RPF_Ahmedabad_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                                alarmManager.cancel(alarmIntent);
                                stopService(new Intent(RPF_Ahmedabad_DashboardActivity.this, RPF_Ahmedabad_AlarmReceiver.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Stops a bound service's updates before the stored flags are cleared,
                            // since clearing the flags alone does not reach a service that is
                            // already running.
                            if (locationService != null) locationService.removeLocationUpdates();


                            SharedPreferences sharedPreferences = getSharedPreferences("LoginData", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // isLoggedIn false, together with the blank user id, category and
                            // patrol-mode values, clears the LoginData session.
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
                            editor.putString("IsService", "");
                            editor.commit();

                            // Clears the UserData start markers and Type, so a later login makes
                            // the tiles wait for a fresh route reply.
                            SharedPreferences sharedPreferences1 = getSharedPreferences("UserData", MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                            editor1.putString("Start", "");
                            editor1.putString("isStart", "False");
                            editor1.putString("StartEndPointPatrolling", "");
                            editor1.putString("Type", "");
                            editor1.commit();

                            // Resets the PatrollingData step and distance counters to empty and
                            // zero.
                            SharedPreferences sharedPreferences2 = getSharedPreferences("PatrollingData", MODE_PRIVATE);
                            SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                            editor2.putString("StepWalk", "");
                            editor2.putInt("MeterWalk", 0);
                            editor2.putInt("PerfectMeter", 0);
                            editor2.commit();
                            // FLAG_ACTIVITY_CLEAR_TOP and finish() remove the dashboard, so back
                            // from the login screen does not return here.
                            Intent myIntent = new Intent(RPF_Ahmedabad_DashboardActivity.this.getApplicationContext(), RPF_Ahmedabad_LoginActivity.class);
                            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(myIntent);
                            finish();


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

    /**
     * Runs off the main thread. It reads the installed versionName and scrapes the app store
     * details page for the published version, then shows an update dialog when the two strings
     * differ. The page base comes from the rpf.server system property and defaults to the public
     * store host.
     */
    class VersionCheckTask extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... voids) {

            // get the present version of the app
            try {
                appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }


            String newVersion = null;
            try {
                // Fetches the page with a 30-second timeout and a desktop browser user agent. The
                // children of every element whose own text contains "Current Version" are walked,
                // and the text of the last child seen wins. If no such element exists, the result
                // stays null and no dialog appears; an IOException, including a timeout, also
                // yields null.
                Element document = Jsoup.connect(System.getProperty("rpf.server", "https://play.google.com") + "/store/apps/details?id=" + getPackageName() + "&hl=en").timeout(30000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get();
                if (document != null) {
                    for (Element ele : document.getElementsContainingOwnText("Current Version")) {
                        if (ele.children() != null) {
                            Iterator<Element> iterator = ele.children().iterator();
                            while (iterator.hasNext()) {
                                newVersion = iterator.next().text();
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

            // A null or empty result skips the comparison entirely.
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                try {
                    // This is plain string inequality, so any difference shows the dialog,
                    // including an installed version newer than the published one; "1.10" against
                    // "1.9" counts as different. A null appVersion throws here and the catch
                    // prints it.
                    if (!appVersion.equals(onlineVersion)) {
                        Dialog d = new Dialog(RPF_Ahmedabad_DashboardActivity.this);
                        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // The dialog cannot be cancelled. Only the update button closes it, after
                        // trying to open the same store page.
                        d.setCancelable(false);
                        d.setContentView(R.layout.update_popup);
                        TextView txtAppname = d.findViewById(R.id.txtAppname);
                        txtAppname.setText(getString(R.string.rpf_ahmedabad_app_name));
                        Button btnUpdate = d.findViewById(R.id.btnUpdate);
                        btnUpdate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                try {
                                    // If no app can open the page, startActivity throws; the catch
                                    // shows a retry toast and the dialog still closes.
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("rpf.server", "https://play.google.com") + "/store/apps/details?id=" + getPackageName() + "&hl=en"));
                                    startActivity(i);
                                } catch (Exception e) {
                                    Toast.makeText(RPF_Ahmedabad_DashboardActivity.this.getApplicationContext(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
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

    /**
     * Starts the logout call only when an active network is both available and connected;
     * otherwise it shows the network error toast. The same test guards the banner, route, reset,
     * data-status and address-upload calls.
     */
    void checkNetworkThenLogout(boolean is) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            logoutUser();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Called only from the route callback, and only when no banners are cached.
     */
    void checkNetworkThenFetchBanners(boolean is) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            fetchBanners();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Called once from onCreate. Without a network, dutyStatus and routeStatus stay empty for this
     * instance of the screen.
     */
    void checkNetworkThenFetchRoute(boolean is) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            fetchUserRoute();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Must run after setContentView, since each lookup searches the inflated dashboard layout. The
     * listeners set later in onCreate use the fields filled here.
     */
    public void bindViews() {
        bannerLayout = findViewById(R.id.recycler);
        layoutPatrolling = findViewById(R.id.LinPatrolling);
        layoutChangeRoute = findViewById(R.id.LinChangeRoute);
        layoutNotification = findViewById(R.id.LinNotification);
        layoutTutorial = findViewById(R.id.LinTutorial);
        languageEnglish = findViewById(R.id.txtEnglish);
        languageHindi = findViewById(R.id.txtHindi);
        layoutInfo = findViewById(R.id.linInfo);
        rlAbout = findViewById(R.id.rlAbout);
    }

    /**
     * Returns true when the GPS provider is off, after calling connectApiClient to request
     * location settings. Returns false when GPS is on or when the lookup throws.
     */
    public boolean checkGpsEnabled() {
        try {
            LocationManager manager;
            manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                connectApiClient();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reached from the reset dialog's OK button when OfficeDuty is not "True".
     */
    void checkNetworkThenReset(boolean is) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            resetDuty();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates add_menu; returning true makes the menu visible.
        getMenuInflater().inflate(R.menu.add_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the language item is handled here; every item, including this one, also passes to
        // super.
        if (item.getItemId() == R.id.opChangeLanguage) {
            showLanguageDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    void showLanguageDialog() {
        // Item order fixes the mapping below: position 0 is English, 1 is Gujarati and 2 is Hindi.
        final CharSequence[] items = {getString(R.string.language_type_en), getString(R.string.language_type_gu), getString(R.string.language_type_hin)};

// Creating and Building the Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.change_language);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {

                // Each choice writes both flags in LoginData2 so that at most one is true.
                // recreate() then rebuilds the activity, running onCreate again with the stored
                // flags.
                switch (item) {
                    case 0:
                        SharedPreferences sharedPreferences = getSharedPreferences("LoginData2", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("is_Gujarati", false);
                        editor.putBoolean("is_Hindi", false);
                        editor.commit();
                        editor.apply();
                        recreate();
                        break;
                    case 1:
                        SharedPreferences sharedPreferences1 = getSharedPreferences("LoginData2", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                        editor1.putBoolean("is_Gujarati", true);
                        editor1.putBoolean("is_Hindi", false);
                        editor1.commit();
                        editor1.apply();
                        recreate();
                        break;
                    case 2:
                        SharedPreferences sharedPreferences2 = getSharedPreferences("LoginData2", MODE_PRIVATE);
                        SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                        editor2.putBoolean("is_Hindi", true);
                        editor2.putBoolean("is_Gujarati", false);
                        editor2.commit();
                        editor2.apply();
                        recreate();
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Asks for a single permission under code 34: background location when fine location is
     * already held, and fine location otherwise.
     */
    void requestFineLocationPermission() {
        boolean granted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        if (granted) {
            String[] permissions = {
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
            };
            ActivityCompat.requestPermissions(this, permissions, 34);
        } else {
            String[] permissions = {
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
            ActivityCompat.requestPermissions(this, permissions, 34);
        }
    }

    /**
     * Applies the IsService flag to the bound service: "True" starts its updates with this
     * activity as context, and any other value stops them. Without fine location it asks for
     * permissions instead, and onRequestPermissionsResult applies the flag after a grant.
     * Exceptions, including one from a null locationService, are printed and ignored.
     */
    void updateServiceState() {
        if (!hasFineLocationPermission()) {
            requestLocationPermissions();
        } else {
            try {
                if (getSharedPreferences("UserData", MODE_PRIVATE).getString("IsService", "").equals("True")) {
                    locationService.requestLocationUpdates(this);
                } else {
                    locationService.removeLocationUpdates();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sends ResetDutyBeats for the user. "Successfully Deleted" opens the route setup screen.
     * "Please Set the route" also opens it, after keeping the message text in pendingRoute. Any
     * other reply reaches the not-reset toast call. The spinner is dismissed on every path, and
     * the finally block repeats the dismissal.
     */
    void resetDuty() {

        try {
            progressHud = KProgressHUD.create(RPF_Ahmedabad_DashboardActivity.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            RPF_Ahmedabad_ApiFactory.createApiService().ResetDutyBeats(userId, new Callback<Object>() {
                @Override
                public void success(Object result, Response response) {

                    try {
                        if (result.toString().equals("{ResponseMessage=Successfully Deleted}")) {
                            progressHud.dismiss();
                            Intent myIntent = new Intent(RPF_Ahmedabad_DashboardActivity.this.getApplicationContext(), RPF_Ahmedabad_Set_Route.class);
                            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(myIntent);
                            finish();
                            TastyToast.makeText(RPF_Ahmedabad_DashboardActivity.this, getString(R.string.successreset), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                        } else if (result.toString().equals("{ResponseMessage=Please Set the route}")) {
                            // The printed map {ResponseMessage=Please Set the route} splits on "="
                            // into "{ResponseMessage" and "Please Set the route}". Dropping the
                            // last character removes the closing brace, leaving "Please Set the
                            // route".
                            String val = result.toString();
                            String values[] = val.split("=");
                            String routes = values[1];
                            pendingRoute = routes.substring(0, routes.length() - 1);
                            Intent myIntent = new Intent(RPF_Ahmedabad_DashboardActivity.this.getApplicationContext(), RPF_Ahmedabad_Set_Route.class);
                            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(myIntent);
                            finish();
                        } else {
                            TastyToast.makeText(RPF_Ahmedabad_DashboardActivity.this, getString(R.string.notreset), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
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

    /**
     * Shows the no-duty notice. The button and the close icon both only dismiss it.
     */
    public void showNoDutyDialog() {
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's own rounded card show without the
        // default dialog frame.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.rpf_ahmedabad_no_duty_assign_layout);
        Button btnDialog = (Button) d.findViewById(R.id.btnOK);
        ImageView imgClose = d.findViewById(R.id.imgClose);
        // Taps outside do not close the dialog; the back key still does, because the dialog stays
        // cancelable.
        d.setCanceledOnTouchOutside(false);
        d.show();
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        btnDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
    }

    /**
     * OK opens the route setup screen and finishes the dashboard. The close icon only dismisses
     * the dialog.
     */
    public void showFirstSetRouteDialog() {
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.rpf_ahmedabad_firstsetroute_layout);
        Button btnDialog = (Button) d.findViewById(R.id.btnOK);
        ImageView imgClose = d.findViewById(R.id.imgClose);
        d.setCanceledOnTouchOutside(false);
        d.show();
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        btnDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(RPF_Ahmedabad_DashboardActivity.this.getApplicationContext(), RPF_Ahmedabad_Set_Route.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
                d.dismiss();
                finish();
            }
        });
    }

    /**
     * Shows the text the tile handlers chose from the cached duty Type. An empty message gives an
     * empty text view.
     */
    public void showNotOnDutyDialog(String message) {
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.raw_not_on_duty_dialog);
        Button btnDialog = (Button) d.findViewById(R.id.btnOK);
        TextView textDialog = d.findViewById(R.id.textDialog);
        textDialog.setText(message);
        ImageView imgClose = d.findViewById(R.id.imgClose);
        d.setCanceledOnTouchOutside(false);
        d.show();
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        btnDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
    }

    /**
     * OK refuses the reset with a toast while OfficeDuty is "True" in LoginData; otherwise it
     * starts the network-checked reset. The dialog closes either way.
     */
    public void showResetDutyDialog() {
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.rpf_ahmedabad_resetduty_layout);
        Button btnDialog = (Button) d.findViewById(R.id.btnOK);
        Button btnCancel = (Button) d.findViewById(R.id.btnCancel);
        ImageView imgClose = d.findViewById(R.id.imgClose);
        d.setCanceledOnTouchOutside(false);
        d.show();

        btnDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficeDuty", "").toString().equals("True")) {
                    TastyToast.makeText(RPF_Ahmedabad_DashboardActivity.this.getApplicationContext(), getString(R.string.office_duty), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                } else {
                    checkNetworkThenReset(true);

                }
                d.dismiss();

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
    }

    /**
     * OK resets the step and distance counters in UserData and PatrollingData, then opens the
     * route setup screen, so a new patrol starts from zero.
     */
    public void showStartPatrollingDialog() {
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.rpf_ahmedabad_startpatrolling_layout);
        Button btnDialog = (Button) d.findViewById(R.id.btnOK);
        Button btnCancel = (Button) d.findViewById(R.id.btnCancel);
        ImageView imgClose = d.findViewById(R.id.imgClose);
        d.setCanceledOnTouchOutside(false);
        d.show();

        btnDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // unregisterReceiver throws when the receiver is not registered. The catch
                    // then registers it for the step broadcast action and sets receiverRegistered,
                    // so onDestroy, which follows finish(), releases it.
                    unregisterReceiver(stepReceiver);
                } catch (Exception e) {
                    registerReceiver(stepReceiver, new IntentFilter("com.websmithing.example.mybroadcast"));
                    receiverRegistered = true;

                    e.printStackTrace();
                }
                Intent myIntent = new Intent(RPF_Ahmedabad_DashboardActivity.this.getApplicationContext(), RPF_Ahmedabad_Set_Route.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                SharedPreferences sharedPreferences = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("FinalStep", "");
                editor.putString("FinalMeter", "");
                editor.commit();
                SharedPreferences sharedPreferences2 = getSharedPreferences("PatrollingData", MODE_PRIVATE);
                SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                editor2.putInt("PerfectMeter", 0);
                editor2.putString("StepWalk", "");
                editor2.putInt("MeterWalk", 0);
                editor2.commit();
                // The counters are committed before the new screen starts, so that screen reads
                // the cleared values.
                startActivity(myIntent);
                finish();
                d.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Steps run in dependency order: views are bound before any listener is set, baseUrl is
        // set before any network reply can arrive, and the location objects at the end are created
        // before they are used.
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);

        setContentView(R.layout.rpf_ahmedabad_activity_dashboard);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getString(R.string.rpf_ahmedabad_app_name));
        bindViews();
        // baseUrl is static and is read by uploadLocation and postDataStatus.
        baseUrl = config.webServiceUrl;
        // The single fine-location or background-location request is raised first; checkGpsEnabled
        // then asks for location settings when GPS is off.
        requestFineLocationPermission();
        checkGpsEnabled();

        pedometer = new CleaningDatabaseHelper(getApplicationContext());

        // Read once here. fetchUserRoute, resetDuty and the monthly report link all use this
        // value.
        userId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString();
        String supperUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSID", "");
        String category = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "");
        String categoryId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("CategoryID", "");
        String routeId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("RouteID", "");

        String designationName = getSharedPreferences("LoginData", MODE_PRIVATE).getString("DesignationName", "");

        // Only the IPF and SRDSC designations see the report, map and daily report tiles. Everyone
        // else has them removed from the layout.
        if (designationName.equals("IPF") || designationName.equals("SRDSC")) {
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
                    String username = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Username", "");
                    String password = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Password", "");
                    // The daily report URL joins the admin base, the page path and the stored
                    // login as UserName and Password query values. Uri.encode on each value keeps
                    // characters such as & or spaces from splitting the query. Without a browser,
                    // ActivityNotFoundException is caught and printed.
                    String url = config.adminBaseUrl + config.dailyAssignReportPage + "UserName=" + Uri.encode(username) + "&Password=" + Uri.encode(password);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e2) {
                    e2.printStackTrace();
                }
            }
        });


        findViewById(R.id.linReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String username = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Username", "");
                    String password = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Password", "");
                    // The monthly report link adds the user id as SuperUserID, appended without
                    // encoding.
                    String url = config.adminBaseUrl + config.monthlyUserStationReportPage + "UserName=" + Uri.encode(username) + "&Password=" + Uri.encode(password) + "&SuperUserID=" + userId;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.linViewAttendance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tile that opens another screen also finishes the dashboard, so that screen
                // decides where back leads.
                Intent myIntent = new Intent(RPF_Ahmedabad_DashboardActivity.this.getApplicationContext(), RPF_Ahmedabad_View_Attendance.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
                finish();
            }
        });


        findViewById(R.id.linGroupChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(RPF_Ahmedabad_DashboardActivity.this.getApplicationContext(), RPF_Ahmedabad_Group_Chat.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
                finish();
            }
        });

        try {
            // Builds the banner carousel from the cached tilde-joined string before any network
            // call, so stored banners show at once. An empty cache leaves the carousel without an
            // adapter. Auto play is switched on only here, not after fetchBanners.
            if (getSharedPreferences("UserData", MODE_PRIVATE).getString("BannerImage", "").toString().equals("")) {
                bannerLayout.setAdapter(null);
            } else {
                String banner = getSharedPreferences("UserData", MODE_PRIVATE).getString("BannerImage", "");
                String[] bannerSplit = banner.split("~");
                for (int i = 0; i < bannerSplit.length; i++) {
                    bannerImages.add(bannerSplit[i]);

                }
                ImageRecyclerAdapter adapter1 = new ImageRecyclerAdapter(RPF_Ahmedabad_DashboardActivity.this, bannerImages);
                bannerLayout.setAdapter(adapter1);
                bannerLayout.setAutoPlaying(true);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The route fetch starts here. Its callback fills dutyStatus, routeStatus and the cached
        // duty values that the tile listeners below read.
        checkNetworkThenFetchRoute(true);
        dataSyncer = new AssetDatabaseHelper(getApplicationContext());

        try {
            // Creates the bundled database if it is absent. An IOException is printed and onCreate
            // continues.
            dataSyncer.createDatabaseIfMissing();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        String Patrolling = (getSharedPreferences("UserData", MODE_PRIVATE).getString("Patrolling", ""));
        // Set from isStart before the listeners are attached. The map tile still relies on this
        // value.
        patrollingState = (getSharedPreferences("UserData", MODE_PRIVATE).getString("isStart", ""));

        // Gate order: a non-patrol duty Type shows its message; "No Duty Assigned" shows the
        // no-duty dialog; office duty shows a toast; a patrol not yet started shows the start
        // dialog; otherwise a Train category opens train patrolling and any other category opens
        // platform patrolling. routeStatus does not change the outcome here.
        layoutPatrolling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String employee = (getSharedPreferences("UserData", MODE_PRIVATE).getString("Type", ""));
                // Type holds the duty type saved by the route fetch. Patrolling is refused for
                // these seven values with a matching text. Any other Type, including empty, goes
                // on to the duty checks.
                if (employee.equals("Rest/CR") || employee.equals("Leave") || employee.equals("Sick") || employee.equals("Absent/Overstay") || employee.equals("Special Duty") || employee.equals("Training") || employee.equals("Office Duty")) {
                    String message = "";
                    if (employee.equals("Leave")) {
                        message = getString(R.string.leave);
                    }
                    if (employee.equals("Rest/CR")) {
                        message = getString(R.string.rest);
                    }
                    if (employee.equals("Sick")) {
                        message = getString(R.string.sick);
                    }
                    if (employee.equals("Absent/Overstay")) {
                        message = getString(R.string.absent2);
                    }
                    if (employee.equals("Special Duty")) {
                        message = getString(R.string.special_duty);
                    }
                    if (employee.equals("Training")) {
                        message = getString(R.string.field_training);
                    }
                    if (employee.equals("Office Duty")) {
                        message = getString(R.string.office_duty2);
                    }
                    showNotOnDutyDialog(message);

                } else {
                    // isStart is read again on each tap, so the latest stored value decides
                    // between the start dialog and the patrol screen.
                    patrollingState = (getSharedPreferences("UserData", MODE_PRIVATE).getString("isStart", ""));
                    if (dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();

                    } else {
                        if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficeDuty", "").toString().equals("True")) {
                            TastyToast.makeText(RPF_Ahmedabad_DashboardActivity.this.getApplicationContext(), getString(R.string.office_duty), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        } else {
                            if (routeStatus.equals("Not Set Route")) {
                                if (!patrollingState.equals("True")) {
                                    showStartPatrollingDialog();
                                } else {
                                    // Category "Train" comes from LoginData as stored by the route
                                    // fetch; any other category, including empty, opens platform
                                    // patrolling.
                                    if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "").toString().equals("Train")) {
                                        Intent myIntent = new Intent(RPF_Ahmedabad_DashboardActivity.this.getApplicationContext(), RPF_Ahmedabad_Train_Patrolling.class);
                                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(myIntent);
                                        finish();
                                    } else {
                                        Intent myIntent = new Intent(RPF_Ahmedabad_DashboardActivity.this.getApplicationContext(), RPF_Ahmedabad_Platform_Patrolling.class);
                                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(myIntent);
                                        finish();
                                    }
                                }
                            } else {
                                if (!patrollingState.equals("True")) {
                                    showStartPatrollingDialog();
                                } else {
                                    if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "").toString().equals("Train")) {
                                        Intent myIntent = new Intent(RPF_Ahmedabad_DashboardActivity.this.getApplicationContext(), RPF_Ahmedabad_Train_Patrolling.class);
                                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(myIntent);
                                        finish();
                                    } else {
                                        Intent myIntent = new Intent(RPF_Ahmedabad_DashboardActivity.this.getApplicationContext(), RPF_Ahmedabad_Platform_Patrolling.class);
                                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(myIntent);
                                        finish();
                                    }

                                }
                            }
                        }
                    }
                }
            }
        });

        // Refused for the same seven types as patrolling. When a duty is assigned it opens the
        // reset confirmation instead of changing anything directly.
        layoutChangeRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String employee = (getSharedPreferences("UserData", MODE_PRIVATE).getString("Type", ""));
                if (employee.equals("Rest/CR") || employee.equals("Leave") || employee.equals("Sick") || employee.equals("Absent/Overstay") || employee.equals("Special Duty") || employee.equals("Training") || employee.equals("Office Duty")) {
                    String message = "";
                    if (employee.equals("Leave")) {
                        message = getString(R.string.leave);
                    }
                    if (employee.equals("Rest/CR")) {
                        message = getString(R.string.rest);
                    }
                    if (employee.equals("Sick")) {
                        message = getString(R.string.sick);
                    }
                    if (employee.equals("Absent/Overstay")) {
                        message = getString(R.string.absent2);
                    }
                    if (employee.equals("Special Duty")) {
                        message = getString(R.string.special_duty);
                    }
                    if (employee.equals("Training")) {
                        message = getString(R.string.field_training);
                    }
                    if (employee.equals("Office Duty")) {
                        message = getString(R.string.office_duty2);
                    }
                    showNotOnDutyDialog(message);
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
            public void onClick(View view) {

                String employee = (getSharedPreferences("UserData", MODE_PRIVATE).getString("Type", ""));
                // This list also refuses the Shift and Train types but lets Training through. With
                // a duty and a set route it opens the training screen; without a set route it
                // offers route setup.
                if (employee.equals("Rest/CR") || employee.equals("Leave") || employee.equals("Sick") || employee.equals("Absent/Overstay") || employee.equals("Special Duty") || employee.equals("Shift") || employee.equals("Train") || employee.equals("Office Duty")) {
                    String message = "";
                    if (employee.equals("Leave")) {
                        message = getString(R.string.leave);
                    }
                    if (employee.equals("Rest/CR")) {
                        message = getString(R.string.rest);
                    }
                    if (employee.equals("Sick")) {
                        message = getString(R.string.sick);
                    }
                    if (employee.equals("Absent/Overstay")) {
                        message = getString(R.string.absent2);
                    }
                    if (employee.equals("Special Duty")) {
                        message = getString(R.string.special_duty);
                    }
                    if (employee.equals("Shift")) {
                        message = getString(R.string.shift_duty);
                    }
                    if (employee.equals("Train")) {
                        message = getString(R.string.train_duty);
                    }
                    if (employee.equals("Office Duty")) {
                        message = getString(R.string.office_duty2);
                    }

                    showNotOnDutyDialog(message);
                } else {
                    if (dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();

                    } else {
                        if (routeStatus.equals("Not Set Route")) {
                            showFirstSetRouteDialog();
                        } else {
                            Intent myIntent = new Intent(RPF_Ahmedabad_DashboardActivity.this.getApplicationContext(), RPF_Ahmedabad_Training.class);
                            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(myIntent);
                            finish();
                        }
                    }
                }
            }
        });
        findViewById(R.id.linTask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String employee = (getSharedPreferences("UserData", MODE_PRIVATE).getString("Type", ""));
                // Every listed type is refused; Office Duty is not in the list. Past the duty and
                // route checks, the task screen further requires OfficeDuty "True" in LoginData;
                // otherwise a toast explains that the user is not on office duty.
                if (employee.equals("Rest/CR") || employee.equals("Leave") || employee.equals("Sick") || employee.equals("Absent/Overstay") || employee.equals("Special Duty") || employee.equals("Training") || employee.equals("Shift") || employee.equals("Train")) {
                    String message = "";
                    if (employee.equals("Leave")) {
                        message = getString(R.string.leave);
                    }
                    if (employee.equals("Rest/CR")) {
                        message = getString(R.string.rest);
                    }
                    if (employee.equals("Sick")) {
                        message = getString(R.string.sick);
                    }
                    if (employee.equals("Absent/Overstay")) {
                        message = getString(R.string.absent2);
                    }
                    if (employee.equals("Special Duty")) {
                        message = getString(R.string.special_duty);
                    }
                    if (employee.equals("Training")) {
                        message = getString(R.string.field_training);
                    }
                    if (employee.equals("Shift")) {
                        message = getString(R.string.shift_duty);
                    }
                    if (employee.equals("Train")) {
                        message = getString(R.string.train_duty);
                    }
                    showNotOnDutyDialog(message);
                } else {
                    if (dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();

                    } else {
                        if (routeStatus.equals("Not Set Route")) {
                            showFirstSetRouteDialog();
                        } else {
                            if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficeDuty", "").toString().equals("True")) {
                                Intent myIntent = new Intent(RPF_Ahmedabad_DashboardActivity.this.getApplicationContext(), RPF_Ahmedabad_Task.class);
                                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(myIntent);
                                finish();
                            } else {
                                TastyToast.makeText(RPF_Ahmedabad_DashboardActivity.this.getApplicationContext(), getString(R.string.not_office_duty), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            }
                        }
                    }
                }
            }
        });
        findViewById(R.id.linSpecial_Drive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String employee = (getSharedPreferences("UserData", MODE_PRIVATE).getString("Type", ""));
                // Unlike the other tiles, an empty Type is refused here, with the no-duty text.
                // Special Duty and any other type outside the list open the special duty screen
                // with no dutyStatus or route check.
                if (employee.equals("") || employee.equals("Rest/CR") || employee.equals("Leave") || employee.equals("Sick") || employee.equals("Absent/Overstay") || employee.equals("Training") || employee.equals("Shift") || employee.equals("Train") || employee.equals("Office Duty")) {
                    String message = "";
                    if (employee.equals("Leave")) {
                        message = getString(R.string.leave);
                    }
                    if (employee.equals("Rest/CR")) {
                        message = getString(R.string.rest);
                    }
                    if (employee.equals("Sick")) {
                        message = getString(R.string.sick);
                    }
                    if (employee.equals("Absent/Overstay")) {
                        message = getString(R.string.absent2);
                    }
                    if (employee.equals("")) {
                        message = getString(R.string.no_duty_assigned);
                    }
                    if (employee.equals("Training")) {
                        message = getString(R.string.field_training);
                    }
                    if (employee.equals("Shift")) {
                        message = getString(R.string.shift_duty);
                    }
                    if (employee.equals("Train")) {
                        message = getString(R.string.train_duty);
                    }
                    if (employee.equals("Office Duty")) {
                        message = getString(R.string.office_duty2);
                    }
                    showNotOnDutyDialog(message);
                } else {

                    Intent myIntent = new Intent(RPF_Ahmedabad_DashboardActivity.this.getApplicationContext(), RPF_Ahmedabad_Special_Duty.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(myIntent);
                    finish();
                }

            }
        });
        findViewById(R.id.linMap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the info panel, then requires a duty, a set route and a started patrol
                // before opening the officer map. patrollingState is used as last read, not
                // re-read from storage.
                if (dutyStatus.equals("No Duty Assigned")) {
                    showNoDutyDialog();

                } else {
                    // Make the view invisible with an animation
                    layoutInfo.animate()
                            .translationY(0)
                            .alpha(0f)
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // Hide the view after the animation completes
                                    layoutInfo.setVisibility(View.GONE);
                                }
                            });
                    if (routeStatus.equals("Not Set Route")) {
                        showFirstSetRouteDialog();
                    } else {
                        if (!patrollingState.equals("True")) {
                            showStartPatrollingDialog();
                        } else {
                            Intent myIntent = new Intent(RPF_Ahmedabad_DashboardActivity.this.getApplicationContext(), RPF_Ahmedabad_View_Officer_On_MapsActivity.class);
                            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(myIntent);
                            finish();


                        }
                    }

                }
            }
        });
        layoutNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the notice board only with an available, connected network; otherwise it
                // shows the network toast.
                ConnectivityManager conMgr = (ConnectivityManager) getSystemService(context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                    Intent myIntent = new Intent(RPF_Ahmedabad_DashboardActivity.this.getApplicationContext(), RPF_Ahmedabad_E_Notice_Board_Activity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(myIntent);
                    finish();
                } else {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            }
        });

        findViewById(R.id.linAboutDevelopers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fades the info panel out and marks it gone when the animation ends, so it is
                // closed if the user returns.
                layoutInfo.animate()
                        .translationY(0)
                        .alpha(0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // Hide the view after the animation completes
                                layoutInfo.setVisibility(View.GONE);
                            }
                        });
                Intent myIntent = new Intent(RPF_Ahmedabad_DashboardActivity.this.getApplicationContext(), RPF_Ahmedabad_AboutDevelopersActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
                finish();
            }

        });

        findViewById(R.id.linLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutInfo.animate()
                        .translationY(0)
                        .alpha(0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // Hide the view after the animation completes
                                layoutInfo.setVisibility(View.GONE);
                            }
                        });
                // The negative button carries the yes label and starts the network-checked logout.
                // The positive button carries the no label and only closes the dialog.
                AlertDialog.Builder alert = new AlertDialog.Builder(RPF_Ahmedabad_DashboardActivity.this);
                alert.setTitle(getString(R.string.logout));
                alert.setMessage(getString(R.string.alertdisc));

                alert.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkNetworkThenLogout(true);

                    }
                });

                alert.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alert.show();

            }
        });
        languageEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getSharedPreferences("LoginData2", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("is_Gujarati", false);
                editor.putBoolean("is_Hindi", false);
                // Same effect as choosing English in showLanguageDialog: both flags false, then
                // recreate.
                editor.commit();
                editor.apply();
                recreate();
            }
        });

        languageHindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences2 = getSharedPreferences("LoginData2", MODE_PRIVATE);
                SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                editor2.putBoolean("is_Hindi", true);
                editor2.putBoolean("is_Gujarati", false);
                // Same effect as choosing Hindi in showLanguageDialog: is_Hindi true, is_Gujarati
                // false, then recreate.
                editor2.commit();
                editor2.apply();
                recreate();
            }
        });

        rlAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the info panel based on its visibility. The other handlers mark it GONE
                // after their fade, which keeps this check accurate.
                if (layoutInfo.getVisibility() == View.GONE) {
                    // Make the view visible with an animation
                    layoutInfo.animate()
                            .translationY(10)
                            .alpha(1f)
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    layoutInfo.setVisibility(View.VISIBLE);
                                    // The panel becomes visible at zero alpha when the animation
                                    // starts, so it fades in from transparent instead of appearing
                                    // at full opacity.
                                    layoutInfo.setAlpha(0f); // Start with the view invisible
                                }
                            });
                } else {
                    // Make the view invisible with an animation
                    layoutInfo.animate()
                            .translationY(0)
                            .alpha(0f)
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // Hide the view after the animation completes
                                    layoutInfo.setVisibility(View.GONE);
                                }
                            });
                }
            }
        });
        layoutTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the tutorial unconditionally, without the duty checks the other tiles
                // apply.
                Intent myIntent = new Intent(RPF_Ahmedabad_DashboardActivity.this.getApplicationContext(), RPF_Ahmedabad_Tutorial.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
                finish();
            }
        });


        // The guided tour starts at the patrolling tile unless SVDashboard is "True", which only
        // the last overlay stores. Leaving the app mid-tour means the tour starts over next time.
        if (!getSharedPreferences("UserData", MODE_PRIVATE).getString("SVDashboard", "").equals("True")) {
            showPatrollingShowcase();
        }
        // The version check runs in the background and shows its dialog later, after onCreate has
        // returned.
        new RPF_Ahmedabad_DashboardActivity.VersionCheckTask().execute();

        // With a network connection, missing fine location triggers the full permission request as
        // well.
        if (ConnectionUtils.isNetworkConnected(this)) {
            if (!hasFineLocationPermission()) {
                requestLocationPermissions();
            }
        }
        // A restored position is sent through updateAddress before the fused client exists, since
        // that path does not use the client.
        restoreSavedState(savedInstanceState);
        fusedClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);


        // These calls depend on one another. The callback and the request must exist before the
        // settings request is built from that request, and before checkLocationSettings hands both
        // to the fused client.
        createLocationCallback();
        loadRefreshInterval();
        buildLocationSettingsRequest();
        checkLocationSettings();
        // From API 23 on, if the app is not exempt from battery optimisation, the system screen
        // asking for the exemption opens for this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));

                startActivity(intent);
            }
        }
    }

    // Guided tour: each showcase opens the next one when it is dismissed
    void showPatrollingShowcase() {
        // First of eleven chained overlays. Its end button sits at the bottom right, it targets
        // the patrolling tile, and it shows the content text given as Unicode escapes.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.LinPatrolling, this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u0947 \u0915\u0947 \u0932\u093f\u092f\u0947 \u092f\u0939\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e,\u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u0947 \u0915\u0947 \u092c\u093e\u0926 \u0910\u0915 \u092a\u0949\u092a\u0905\u092a \u0906\u090f\u0917\u093e \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u093e \u0909\u0938 \u092a\u0949\u092a\u0905\u092a \u092e\u0947\u0902 \u092f\u0938 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0921\u094d\u092f\u0942\u091f\u0940 \u0938\u0947\u091f \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        // The end button uses the app's own layout instead of the library default.
        builder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        // This listener carries the chain: hiding this overlay opens the change route overlay. The
        // activity-level handlers passed to the builder are empty.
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

    /**
     * Tenth overlay, targeting the language card; hiding it opens the about overlay.
     */
    void showLanguageShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.cardfinish, this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u0906\u092a\u0915\u094b \u092d\u093e\u0937\u093e \u092c\u0926\u0932\u0928\u093e \u0939\u094b \u0924\u094b \u0907\u0938\u094d\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView = builder.build();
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
                showAboutShowcase();
            }
        });
    }

    /**
     * Last overlay, targeting the about button.
     */
    void showAboutShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.rlAbout, this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u0907\u0938 \u092e\u0947\u0928\u0942 \u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u094b\u0917\u0947 \u0924\u094b \u0932\u0949\u0917\u0906\u0909\u091f \u0915\u093e \u092e\u0947\u0928\u0942 \u0906\u090f\u0917\u093e \u092f\u0926\u093f \u0906\u092a\u0915\u094b \u090f\u092a\u094d\u0932\u0940\u0915\u0947\u0936\u0928 \u092e\u0947\u0938\u0947 \u0932\u0949\u0917\u0906\u0909\u091f \u0915\u0930\u0928\u093e \u0939\u094b \u0924\u094b \u092f\u0939\u093e\u0938\u0947 \u0915\u0930 \u0938\u0915\u0924\u0947 \u0939\u0947|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView = builder.build();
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
                // Storing SVDashboard as "True" is what stops onCreate from starting the tour
                // again.
                SharedPreferences sharedPreferences = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("SVDashboard", "True");
                editor.commit();
            }
        });
    }

    /**
     * Eighth overlay, on the tutorial tile; hiding it opens the about developers overlay.
     */
    void showTutorialShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.LinTutorial, this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u0906\u0930\u092a\u0940\u0911\u092b \u0906\u0917\u0930\u093e \u0915\u0940 \u090f\u092a\u094d\u0932\u0940\u0915\u0947\u0936\u0928 \u0915\u0948\u0938\u0947 \u091a\u0932\u0924\u0940 \u0939\u0948 \u0909\u0938\u0915\u094b \u0926\u0947\u0916\u0928\u093e \u0939\u0948 \u0924\u094b \u0907\u0938 \u092e\u0947\u0928\u0942 \u092e\u0947\u0902 \u0926\u0947\u0916 \u0938\u0915\u0924\u0947 \u0939\u0948|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView = builder.build();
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
     * Ninth overlay, on the about developers item; hiding it opens the language overlay.
     */
    void showAboutDevelopersShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.linAboutDevelopers, this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092f\u0947 \u0905\u092c\u093e\u0909\u091f \u0921\u0947\u0935\u0932\u092a\u0930 \u0915\u093e \u092e\u0947\u0928\u0942 \u0939\u0948 \u092f\u0926\u093f \u0906\u092a\u0915\u094b \u090f\u092a\u094d\u0932\u0940\u0915\u0947\u0936\u0928 \u092e\u0947\u0902 \u0915\u094b\u092f \u092d\u0940 \u091f\u0947\u0915\u094d\u0928\u093f\u0915\u0932 \u092a\u094d\u0930\u0949\u092c\u094d\u0932\u092e \u0939\u094b \u0924\u094b \u092f\u0947 \u092e\u0947\u0928\u0942 \u092e\u0947\u0902 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView = builder.build();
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
     * Second overlay, on the change route tile; hiding it opens the task overlay.
     */
    void showChangeRouteShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.LinChangeRoute, this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u0921\u094d\u092f\u0942\u091f\u0940 \u091a\u0947\u0902\u091c \u0915\u0930\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u0907\u0938\u094d\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e,\u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u0947 \u0915\u0947 \u092c\u093e\u0926 \u0910\u0915 \u092a\u0949\u092a\u0905\u092a \u0906\u090f\u0917\u093e \u0930\u093f\u0938\u0947\u091f \u0921\u094d\u092f\u0942\u091f\u0940 \u0915\u093e \u0909\u0938 \u092a\u0949\u092a\u0905\u092a \u092e\u0947\u0902 \u092f\u0938 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0921\u094d\u092f\u0942\u091f\u0940 \u0938\u0947\u091f \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView = builder.build();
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
     * Third overlay, on the task tile; hiding it opens the group chat overlay.
     */
    void showTaskShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.linTask, this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092f\u0926\u093f \u0906\u092a \u0911\u092b\u093f\u0938 \u0921\u094d\u092f\u0942\u091f\u0940 \u092e\u0947\u0902 \u0939\u094b \u0924\u094b \u0907\u0938\u094d\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e,\u092f\u0926\u093f \u0906\u092a\u0915\u094b \u0911\u092b\u093f\u0938 \u0921\u094d\u092f\u0942\u091f\u0940 \u0926\u0940 \u0917\u092f\u0940 \u0939\u0948 \u0924\u094b \u0906\u092a \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0928\u0939\u0940\u0902 \u0915\u0930 \u0938\u0915\u0924\u0947|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView = builder.build();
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
     * Fourth overlay, on the group chat tile; hiding it opens the training overlay.
     */
    void showGroupChatShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.linGroupChat, this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092f\u0947 \u0917\u094d\u0930\u0941\u092a \u091a\u0947\u0924 \u0915\u093e \u092e\u0947\u0928\u0942 \u0939\u0948 \u0907\u0938\u092e\u0947\u0902 \u0906\u092a \u091a\u0947\u0924 \u0915\u0930 \u0938\u0915\u0924\u0947 \u0939\u0948|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView = builder.build();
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
     * Fifth overlay, on the training tile; hiding it opens the special duty overlay.
     */
    void showTrainingShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.linTraining, this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092f\u0947 \u091f\u094d\u0930\u0947\u0928\u093f\u0902\u0917 \u0915\u093e \u092e\u0947\u0928\u0942 \u0939\u0948 \u092f\u0926\u093f \u0915\u094b\u092f \u091f\u094d\u0930\u0947\u0928\u093f\u0902\u0917 \u0939\u094b\u0928\u0947 \u0935\u093e\u0932\u0940 \u0939\u0948 \u0924\u094b \u0906\u092a \u0907\u0938 \u092e\u0947\u0928\u0942 \u092e\u0947\u0902 \u0926\u0947\u0916 \u0938\u0915\u0924\u0947 \u0939\u094b|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView = builder.build();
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
     * Sixth overlay, on the special drive tile; hiding it opens the notification overlay.
     */
    void showSpecialDutyShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.linSpecial_Drive, this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092f\u0947 \u0938\u094d\u092a\u0947\u0936\u0932 \u0921\u094d\u092f\u0942\u091f\u0940 \u0915\u093e \u092e\u0947\u0928\u0942 \u0939\u0948 \u0906\u092a\u0915\u094b \u092f\u0926\u093f \u0938\u094d\u092a\u0947\u0936\u0932 \u0921\u094d\u092f\u0942\u091f\u0940 \u0926\u0940 \u0917\u092f\u0940 \u0939\u094b \u0924\u094b \u0907\u0938 \u092e\u0947\u0928\u0942 \u092e\u0947\u0902 \u091c\u093e\u0915\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView = builder.build();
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
     * Seventh overlay, on the notification tile; hiding it opens the tutorial overlay.
     */
    void showNotificationShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.LinNotification, this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092f\u0947 \u0907 \u0928\u094b\u091f\u093f\u0938 \u092c\u094b\u0930\u094d\u0921 \u0915\u093e \u092e\u0947\u0928\u0942 \u0939\u0948 \u0907\u0938\u092e\u0947\u0902 \u0915\u094b\u092f \u0907\u0928\u092b\u093e\u0930\u094d\u092e\u0947\u0936\u0928 \u092a\u093e\u0938 \u0915\u0940 \u0917\u092f\u0940 \u0939\u094b \u0935\u094b \u0907\u0938 \u092e\u0947\u0928\u0942 \u092e\u0947\u0902 \u0926\u093f\u0916\u0947\u0917\u0940|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView = builder.build();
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
     * The activity's own showcase handlers do nothing; each overlay's anonymous listener moves the
     * tour forward.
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
     * The platform LocationListener callbacks are empty; positions reach this screen through
     * locationCallback.
     */
    @Override
    public void onLocationChanged(Location location) {


    }

    @Override
    protected void onStart() {
        super.onStart();

        // Listens on the default preferences, which hold the key onSharedPreferenceChanged
        // compares; the UserData and LoginData files are separate and not watched.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
        if (!hasFineLocationPermission()) {
            requestLocationPermissions();
        } else {
            try {
                // Applies IsService before bindService below. locationService is static and only
                // cleared by onServiceDisconnected, so this call may reach an instance from an
                // earlier binding or throw on null, which is printed. onServiceConnected applies
                // the flag again once the new binding is up.
                if (getSharedPreferences("UserData", MODE_PRIVATE).getString("IsService", "").equals("True")) {
                    locationService.requestLocationUpdates(this);
                } else {
                    locationService.removeLocationUpdates();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        onLocationUpdatesToggled(ConnectionUtils.isNetworkConnected(this));
        // BIND_AUTO_CREATE creates the service if needed. onStop unbinds it, and serviceBound
        // records whether a binding completed.
        bindService(new Intent(this, LocationUpdatesService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Runs after googleApiClient connects. It asks for updates with the 10-second request from
     * buildLocationRequest, but only when fine or coarse location is granted; any exception is
     * printed.
     */
    @Override
    public void onConnected(Bundle bundle) {
        try {
            LocationRequest locationRequest = buildLocationRequest();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    googleApiClient,
                    locationRequest,
                    (com.google.android.gms.location.LocationListener) this
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the current coordinates only with an available, connected network; otherwise it
     * shows "No Network". Nothing retries, so a position taken offline is not sent later.
     */
    void fetchAddress(boolean is) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            uploadLocation();
        } else {
            Toast.makeText(this, "No Network", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Reverse-geocodes the latitude and longitude fields again to get the first address line,
     * falling back to an empty address. It then sends a GET to the coordinate endpoint under
     * baseUrl. The reply is only logged.
     */
    void uploadLocation() {
        try {
            Geocoder geocoder;
            String address = "";
            List<Address> addresses;
            geocoder = new Geocoder(this, Locale.getDefault());

            try {
                // latitude and longitude are boxed Doubles that updateAddress sets first. A null
                // value would throw on unboxing here, outside the IOException catch, so the outer
                // catch would skip the request.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
                try {
                    address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String knownName = addresses.get(0).getFeatureName();
                } catch (Exception e) {
                    e.printStackTrace();
                    address = "";
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            ANRequest.GetRequestBuilder builder = AndroidNetworking.get(baseUrl + ApiEndpoints.setSuperUserCoordinateDetailMethod);
            // The query carries SuperUserID, ShiftID and PSID from LoginData, the coordinates as
            // decimal text, the address and an empty UserDutyID.
            builder.addQueryParameter("SuperUserID", getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", ""));
            builder.addQueryParameter("Latitude", String.valueOf(latitude));
            builder.addQueryParameter("Longitude", String.valueOf(longitude));
            builder.addQueryParameter("Address", address);
            builder.addQueryParameter("UserDutyID", "");
            builder.addQueryParameter("ShiftID", getSharedPreferences("LoginData", MODE_PRIVATE).getString("ShiftID", ""));
            builder.addQueryParameter("PSID", getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSID", ""));
            builder.setTag("test");
            builder.setPriority(Priority.IMMEDIATE);
            builder.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response.toString().equals("{\"ResponseMessage\":\"Successfully Inserted\"}")) {

                    }
                    Log.d("DashRes-2680", "" + response.toString());
                }

                @Override
                public void onError(ANError error) {
                    error.printStackTrace();
                    Log.d("DashErr-2486", "" + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * POSTs Status "False" as a form field to the deleteLast4DaysCoordinatesMethod endpoint under
     * baseUrl. The reply is only logged. It is sent after each parsed route reply, whatever
     * deleteDataStatus holds.
     */
    void postDataStatus() {
        try {
            ANRequest.PostRequestBuilder builder = AndroidNetworking.post(baseUrl + ApiEndpoints.deleteLast4DaysCoordinatesMethod);
            builder.addBodyParameter("Status", "False");
            builder.setTag("test");
            builder.setPriority(Priority.IMMEDIATE);
            builder.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response.toString().equals("{\"ResponseMessage\":\"Successfully Inserted\"}")) {

                    }
                    Log.d("Data", "" + response.toString());
                }

                @Override
                public void onError(ANError error) {
                    error.printStackTrace();
                    Log.d("Data", "" + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The post needs an available, connected network; otherwise a "No Network" toast appears and
     * the post is dropped.
     */
    void checkNetworkThenPostData(boolean is) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            postDataStatus();
        } else {
            Toast.makeText(this, "No Network", Toast.LENGTH_SHORT).show();
        }

    }

    // Location Service
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // Reacts only to the key compared here, in the default preferences registered in onStart;
        // every other key is ignored.
        if (s.equals("requesting_locaction_updates")) {
            onLocationUpdatesToggled(sharedPreferences.getBoolean("requesting_locaction_updates", false));
        }
    }

    @Override
    protected void onStop() {
        // Unbinds only when a binding completed, then stops listening for preference changes. Both
        // steps pair with onStart.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the last position is saved; restoreSavedState reads it back under the same
        // "location" key.
        outState.putParcelable("location", lastLocation);
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate and the step dialog may have started: fused updates, the client
        // from connectApiClient, and the step receiver when receiverRegistered is set. The null
        // checks cover runs where those objects were never created.
        if (fusedClient != null && locationCallback != null) {
            fusedClient.removeLocationUpdates(locationCallback);
        }
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        if (receiverRegistered) {
            unregisterReceiver(stepReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionResult");
        // Handles only request code 34, which every permission request on this screen uses.
        if (requestCode == 34) {
            // An empty result array means the permission dialog was dismissed without an answer.
            if (grantResults.length <= 0) {
                Log.i(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted.
                try {
                    // Only the first result decides, and it is fine location or background
                    // location depending on which request raised the dialog. On a grant the
                    // IsService flag is applied as in updateServiceState, and a null service
                    // throws and is printed.
                    if (getSharedPreferences("UserData", MODE_PRIVATE).getString("IsService", "").equals("True")) {
                        locationService.requestLocationUpdates(this);
                    } else {
                        locationService.removeLocationUpdates();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Permission denied.
                Log.i(TAG, "Permission denied.");
            }
        }
    }
}
