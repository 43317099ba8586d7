/*
 * Runs the dashboard for a logged-in user. It lays out the menu tiles, checks GPS settings, asks
 * the server for the user's current route assignment and shows cached banner images. Most state
 * lives in the SharedPreferences files "LoginData", "UserData", "PatrollingData" and "LoginData2",
 * plus the fields dutyStatus and routeStatus. Only checkRouteAssignment's asynchronous reply sets
 * those two fields, so a tile tapped before the reply arrives sees their empty defaults. Each
 * tile's click handler checks the cached duty "Type", dutyStatus, routeStatus, "OfficeDuty" and
 * "isStart" before opening another screen, usually finishing this one. The screen also covers
 * logout, duty reset, language switching, a chained first-run ShowcaseView tour and a store
 * version check.
 */
package com.example.sm4.rpf_new.RPFBilaspur;

import android.Manifest;
import com.appupdate.checker.AsyncTaskRunner;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.example.library.banner.BannerLayout;
import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFBilaspur.adapters.ImageAdapter;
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

import railway.rpf.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements three listener interfaces. GoogleApiClient.ConnectionCallbacks serves the client
 * built in setupLocationClient. The android.location.LocationListener methods all have empty
 * bodies. The OnShowcaseEventListener methods on the activity itself are also empty, because the
 * tour's step-to-step chaining is done by anonymous listeners set inside each show...Tutorial
 * method.
 */
public class RPF_Bilaspur_DashboardActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, LocationListener, OnShowcaseEventListener {


    /**
     * Shared spinner handle, overwritten by logoutUser, checkRouteAssignment and resetDuty each
     * time they start a request. Their callbacks dismiss whichever HUD the field holds when the
     * reply arrives.
     */
    KProgressHUD progressDialog;
    /**
     * Created in the constructor and forwarding to onStepReceived. In this file the receiver is
     * only touched again by the unregister attempt in showStartPatrollingDialog.
     */
    private BroadcastReceiver stepReceiver;
    RelativeLayout aboutLayout;
    TextView englishLabel, hindiLabel;
    /**
     * Created in onCreate with the application context. createDatabaseIfAbsent is called on it
     * once there.
     */
    RpfSlotDatabaseHelper stepSensor;
    /**
     * Filled from broadcast extras by onStepReceived and only written to the log.
     */
    String detectedStep, countedStep;
    LinearLayout patrollingLayout, changeRouteLayout, notificationLayout, infoLayout, tutorialLayout;
    Toolbar toolbar;

    /**
     * Built at most once, lazily, in setupLocationClient and disconnected in onDestroy when it was
     * ever built.
     */
    private GoogleApiClient apiClient;
    /**
     * Rebuilt before each cancel with request code 133 and the alarm receiver class.
     * AlarmManager.cancel only matches a PendingIntent with the same request code and an equal
     * intent, so both values must stay in step wherever the alarm is scheduled.
     */
    private PendingIntent alarmIntent;


    /**
     * Holds the "isStart" flag as the text "True" or something else. onCreate reads it and the
     * patrolling tile re-reads it. The map tile uses whatever value was last read.
     */
    String patrolStarted;
    /**
     * routeToSet is written only by resetDuty's "Please Set the route" branch. superUserId is read
     * once in onCreate and sent with the route check, the duty reset and the monthly report URL.
     */
    String routeToSet, superUserId;

    BannerLayout bannerLayout;
    /**
     * Set to false only when unregistering stepReceiver throws.
     */
    boolean receiverActive;
    /**
     * appVersion is the installed versionName, filled by VersionCheckTask in the background.
     * dutyStatus is either "" or "No Duty Assigned", set by checkRouteAssignment.
     */
    String appVersion, dutyStatus="";
    /**
     * Stays "" unless checkRouteAssignment takes its non-office "Not Set Route" branch, which
     * stores the text before the first "&&" of the server message. The tiles compare it with "Not
     * Set Route".
     */
    String routeStatus = "";

    /**
     * Supplies adminUrl and the report page paths joined into the report links in onCreate.
     */
    ServerConfig appUrls = new ServerConfig();


    /**
     * Holds the tour step most recently built. Each show...Tutorial method overwrites it.
     */
    ShowcaseView showcaseView;


    /**
     * Lets the anonymous settings callback in setupLocationClient reach this activity, cast to
     * Activity, for startResolutionForResult.
     */
    final Context activityContext = this;

    /**
     * Must exist before the route check reply arrives, because the "Not Set Route" branch calls
     * deleteAllUniqueRepeat on it. onCreate creates it before calling checkRouteIfOnline.
     */
    RpfPuneDatabase patrolHelper;

    /**
     * Holds the result of the update check, isUpdateRequired, despite its name. It is not a
     * network state.
     */
    public boolean connected = false;

    /**
     * Accumulates each banner row's "Image" value followed by "~" during loadBanners.
     */
    String bannerUrls = "";
    /**
     * Backing list handed to ImageAdapter. Both the cached-banner block in onCreate and
     * loadBanners append to it.
     */
    ArrayList<String> bannerImages = new ArrayList<>();



    /**
     * Runs before onCreate. The field initializers have already run, so this only sets the patrol
     * default and creates the receiver object, which showStartPatrollingDialog later refers to.
     */
    public RPF_Bilaspur_DashboardActivity() {
        // Default until onCreate overwrites it from the "isStart" preference. For example, a
        // missing preference makes it "" rather than "False".
        patrolStarted = "False";
        stepReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Delegates to onStepReceived so the extra handling stays a method of the
                // activity.
                onStepReceived(intent);
            }
        };
    }

    /**
     * Builds the request used by onConnected: updates every 10000 ms, no faster than every 5000
     * ms, high accuracy. An exception from a setter is printed and the request is returned with
     * the settings applied so far.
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
     * Only the first call does anything, because later calls find apiClient non-null.
     * checkGpsEnabled calls it when the GPS provider is off. The client is connected and then
     * asked whether the device settings satisfy a high-accuracy request at 30 s intervals, with
     * the fastest at 5 s.
     */
    private void setupLocationClient() {
        try {
            if (apiClient == null) {
                // The connection-failure listener has an empty body. When connecting fails,
                // onConnected never runs and no location updates are requested.
                apiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(ConnectionResult connectionResult) {
                            }
                        }).build();
                // connect() is asynchronous. The settings check below is handed to the same client
                // and returns its answer through the PendingResult callback.
                apiClient.connect();
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(30 * 1000);
                locationRequest.setFastestInterval(5 * 1000);

                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
                // setAlwaysShow(true) asks Play services to show the enable-location prompt
                // without a "never" option.
                builder.setAlwaysShow(true);
                // This request exists only for the settings check. onConnected requests updates
                // with the separate values from createLocationRequest.
                PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build());
                result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                        final Status status = locationSettingsResult.getStatus();

                        // Only RESOLUTION_REQUIRED is handled. SUCCESS and
                        // SETTINGS_CHANGE_UNAVAILABLE fall through without any prompt.
                        if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                            try {
                                // Launches the system dialog for turning location on, with request
                                // code 1. A SendIntentException is printed and the user simply
                                // sees no prompt.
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

    /**
     * Copies two string extras from a step broadcast into the fields.
     */
    private void onStepReceived(Intent data) {
        // getStringExtra returns null when the extra is absent, so either field can become null.
        countedStep = data.getStringExtra("Counted_Step");
        detectedStep = data.getStringExtra("Detected_Step");
        // String.valueOf turns a null extra into the text "null" in the log instead of throwing.
        Log.d("SensorEvent", String.valueOf(countedStep));
        Log.d("SensorEvent", String.valueOf(detectedStep));

    }


    /**
     * Fetches the banner list, caches it as one "~"-joined string under "BannerImage" in
     * "UserData", then rebuilds the adapter from that cached string. Network failures are only
     * printed, and the earlier cache stays unchanged.
     */
    private void loadBanners() {
        try {

            // Asynchronous Retrofit call. success and failure run later, after this method has
            // already returned.
            RPFBilaspurApiClient.createApi().Get_Banner(new Callback<Object>() {
                @Override
                public void success(Object json, Response response) {
                    try {
                        // Gson parses a JSON object into a LinkedTreeMap, whose toString prints
                        // {key=value}. This exact text therefore means the reply held only that
                        // message. An empty cache value makes the block below clear the banner
                        // adapter.
                        if (json.toString().equals("{ResponseMessage=No Data Found}")) {
                            // An empty string marks "no banners" for both this method and
                            // onCreate.
                            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editor.putString("BannerImage", "");
                            editor.commit();
                        } else {
                            // Takes the "Table" array of rows. A reply without "Table" gives null,
                            // and calling size() below throws into the outer catch, which leaves
                            // the old cache untouched.
                            List<LinkedTreeMap<Object, Object>> bannerActivityMap = (List) ((LinkedTreeMap) json).get("Table");
                            // Example: two rows with Image values a.jpg and b.jpg build
                            // "a.jpg~b.jpg~". The trailing "~" is then cut off, giving
                            // "a.jpg~b.jpg".
                            for (int i = 0; i < bannerActivityMap.size(); i++) {
                                LinkedTreeMap<Object, Object> treeMap = bannerActivityMap.get(i);
                                // String concatenation writes a missing "Image" value as the text
                                // "null".
                                bannerUrls = bannerUrls + treeMap.get("Image") + "~";

                            }
                            // drop the trailing separator
                            String bannerData = bannerUrls.isEmpty() ? "" : bannerUrls.substring(0, bannerUrls.length() - 1);

                            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editor.putString("BannerImage", bannerData);
                            editor.commit();

                        }
                        try {
                            // Reads the value just committed. commit() writes synchronously, so
                            // the cache already holds the new string.
                            if (getSharedPreferences("UserData", MODE_PRIVATE).getString("BannerImage", "").toString().equals("")) {
                                // A null adapter leaves the banner area empty.
                                bannerLayout.setAdapter(null);
                            } else {
                                String data = getSharedPreferences("UserData", MODE_PRIVATE).getString("BannerImage", "");
                                // Example: "a.jpg~b.jpg" splits into two URLs, giving the adapter
                                // two pages.
                                String[] bannerList = data.split("~");
                                // Appends to the shared list rather than replacing it, so images
                                // already added in onCreate stay in front of these.
                                for (int i = 0; i < bannerList.length; i++) {
                                    bannerImages.add(bannerList[i]);
                                }

                                // Unlike the matching block in onCreate, this path does not call
                                // setAutoPlaying(true).
                                ImageAdapter adapter = new ImageAdapter(RPF_Bilaspur_DashboardActivity.this, bannerImages);
                                bannerLayout.setAdapter(adapter);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A network or conversion error is only printed. The banner area keeps
                    // whatever onCreate set.
                    error.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks the server to log the user out. Local state is cleared only when the reply is the exact
     * logout message. Every outcome dismisses the spinner, and a network error also shows the
     * network toast.
     */
    private void logoutUser() {
        try {
            // Non-cancellable, so the user cannot dismiss it. Only the callbacks below close it.
            progressDialog = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please Wait...").setCancellable(false).show();
            // An empty preference sends "" as the user id.
            String logoutUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString();
            RPFBilaspurApiClient.createApi().UserLogout(logoutUserId, new Callback<Object>() {
                @Override
                public void success(Object json, Response response) {
                    try {
                        // Exact match against the map's toString, so any other reply leaves the
                        // user logged in and only closes the spinner.
                        if (json.toString().equals("{ResponseMessage=User Logout}")) {
                            try {
                                // Cancelling the alarm is wrapped separately, so a failure here
                                // still lets the preferences below be cleared.
                                AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
                                // Rebuilds a PendingIntent equal to the scheduling one (request
                                // code 133, same receiver class). FLAG_UPDATE_CURRENT reuses an
                                // existing one rather than creating a distinct one.
                                alarmIntent = PendingIntent.getBroadcast(RPF_Bilaspur_DashboardActivity.this, 133, new Intent(RPF_Bilaspur_DashboardActivity.this, RPF_Bilaspur_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                                // cancel matches by request code and intent equality, so this
                                // removes the alarm registered with the same pair.
                                alarmMgr.cancel(alarmIntent);
                                // Called with the alarm receiver class as its target.
                                stopService(new Intent(RPF_Bilaspur_DashboardActivity.this, RPF_Bilaspur_AlarmReceiver.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Resets the login keys that onCreate and the tiles read, so the next
                            // start does not see this user's session.
                            SharedPreferences.Editor editor = getSharedPreferences("LoginData", MODE_PRIVATE).edit();
                            editor.putBoolean("isLoggedIn", false);
                            editor.putBoolean("isSetted",false);
                            // The login screen and this screen both read "SuperUserID", so it is
                            // cleared here along with "isLoggedIn".
                            editor.putString("SuperUserID", "");
                            editor.putString("OfficerNames", "");
                            editor.putString("MobileNo", "");
                            editor.putString("Category", "");
                            editor.putString("CategoryID", "");
                            editor.putString("OfficeDuty","");
                            editor.putString("PedoMeterPatrolling", "");
                            editor.putString("QRCodePatrolling", "");

                            editor.commit();

                            // Clears the patrol session keys in "UserData". "isStart" becomes
                            // "False", so a later dashboard treats patrolling as not started.
                            SharedPreferences.Editor editor4 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editor4.putString("Start", "");
                            editor4.putString("isStart","False");
                            editor4.putString("StartEndPointPatrolling","");
                            editor4.putString("Type","");

                            editor4.commit();

                            // Resets the walk counters kept in "PatrollingData" to empty or zero.
                            SharedPreferences.Editor editor2 = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                            editor2.putString("StepWalk", "");
                            editor2.putInt("MeterWalk", 0);
                            editor2.putInt("PerfectMeter", 0);
                            editor2.commit();


                            // FLAG_ACTIVITY_CLEAR_TOP together with finish() keeps the dashboard
                            // from staying under the login screen.
                            Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_LoginActivity.class);
                            // If the login activity is already in the task, the activities above
                            // it are cleared and it is brought forward.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                        // Runs after both outcomes of the message check. The catch below also
                        // dismisses the spinner, so an exception cannot leave it showing.
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        progressDialog.dismiss();
                        e.printStackTrace();

                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progressDialog.dismiss();
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Asks the server for the user's duty and route for superUserId, then writes the result into
     * "LoginData" and "UserData". It also sets dutyStatus and routeStatus, which the tile handlers
     * read. It may jump to the tutorial screen. Finally it fetches banners when none are cached.
     */
    private void checkRouteAssignment() {

        try {
            // Blocks interaction until the reply arrives.
            progressDialog = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please Wait...").setCancellable(false).show();
            // Asynchronous, so the fields it sets change after onCreate has already returned.
            RPFBilaspurApiClient.createApi().CheckUserRoute_New3(superUserId, new Callback<Object>() {
                @Override
                public void success(Object ob, Response response) {
                    try {
                        // A substring test on the map's toString. For example, the reply
                        // {ResponseMessage=No Duty Assigned} only sets dutyStatus and stores
                        // nothing else.
                        if (ob.toString().contains("{ResponseMessage=No Duty Assigned}")) {

                            // The patrolling, change-route, training, task and map tiles compare
                            // against this exact text and show the no-duty dialog.
                            dutyStatus = "No Duty Assigned";

                        } else {
                            dutyStatus = "";
                            // The reply has two possible shapes. "Table1" carries a status row
                            // with a ResponseMessage. "Table" carries the route row directly.
                            List<LinkedTreeMap<Object, Object>> lstRouteAssignment = (List) ((LinkedTreeMap) ob).get("Table1");
                            List<LinkedTreeMap<Object, Object>> lstRouteAssignment2 = (List) ((LinkedTreeMap) ob).get("Table");

                            // With only "Table", the first row's route details are stored. With
                            // neither table nothing is stored, and the code falls through to the
                            // spinner and banner steps.
                            if(lstRouteAssignment == null){
                                if(lstRouteAssignment2 != null){
                                    // Only the first row is used. An empty list throws into the
                                    // catch, which dismisses the spinner.
                                    LinkedTreeMap<Object, Object> tRouteAssignment = lstRouteAssignment2.get(0);
                                    SharedPreferences.Editor editor = getSharedPreferences("LoginData", MODE_PRIVATE).edit();

                                    // Gson reads JSON numbers as Double. For example, RID 12
                                    // becomes "12.0", and splitting on the literal dot keeps "12".
                                    // A missing key is stored as the text "null".
                                    editor.putString("RouteID", String.valueOf(tRouteAssignment.get("RID")).split("\\.")[0]);
                                    editor.putString("Route", String.valueOf(tRouteAssignment.get("Route")));
                                    editor.putString("CategoryID", String.valueOf(tRouteAssignment.get("CategoryID")).split("\\.")[0]);
                                    editor.putString("Category", String.valueOf(tRouteAssignment.get("CategoryName")));
                                    editor.putString("PedoMeterPatrolling", String.valueOf(tRouteAssignment.get("PedoMeterPatrolling")));
                                    editor.putString("QRCodePatrolling", String.valueOf(tRouteAssignment.get("QRCodePatrolling")));
                                    editor.putString("UserPS", String.valueOf(tRouteAssignment.get("UserPS")));
                                    editor.commit();
                                    // The server's "AllowTutorial" flag and the local "Tutorial"
                                    // preference must both say yes before the dashboard is
                                    // replaced by the tutorial.
                                    String tutorial = String.valueOf(tRouteAssignment.get("AllowTutorial"));
                                    if(tutorial.toString().equals("Yes")){
                                        // Must equal "True" exactly. A missing preference reads as
                                        // "" and skips the jump.
                                        if(getSharedPreferences("UserData", MODE_PRIVATE).getString("Tutorial","").equals("True")){
                                            Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_Tutorial.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                }
                            }
                            else {
                                // Only the first status row is read.
                                LinkedTreeMap<Object, Object> tRouteAssignment = lstRouteAssignment.get(0);
                                // Compared below with "New".
                                String assignmentStatus = String.valueOf(tRouteAssignment.get("Status"));
                                String msgStauts = String.valueOf(tRouteAssignment.get("ResponseMessage"));

                                // A substring match, so messages like "Not Set Route&&Type=..."
                                // take this branch.
                                if (msgStauts.toString().contains("Not Set Route")) {

                                    // Clears the unique/repeat records in the local patrol
                                    // database before the new assignment type is stored.
                                    patrolHelper.deleteAllUniqueRepeat();

                                    // Example: "Not Set Route&&Type=Office Duty" splits into ["Not
                                    // Set Route", "Type=Office Duty"]. A message without "&&"
                                    // makes msg[1] throw, and the outer catch closes the spinner.
                                    String msg[] = msgStauts.toString().split("&&");
                                    // Example: "Type=Office Duty" splits on "=" into ["Type",
                                    // "Office Duty"]. type[1] is the duty name the tiles test.
                                    String[] type = msg[1].split("=");

                                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                    // Written together with "Type", so both are always replaced in
                                    // the same commit.
                                    editor.putString("UniqueRepeat", "Unique");
                                    editor.putString("Type", type[1]);
                                    editor.commit();


                                    // Compares the whole "Type=..." segment, so spacing and case
                                    // must match exactly.
                                    if (msg[1].toString().equals("Type=Office Duty") || msg[1].toString().equals("Type=Training")) {

                                        SharedPreferences.Editor editor2 = getSharedPreferences("LoginData", MODE_PRIVATE).edit();

                                        // The reset dialog, the patrolling tile and the task tile
                                        // read this flag.
                                        editor2.putString("OfficeDuty", "True");
                                        editor2.commit();

                                        // This branch reads the row's "Tutorial" key, where the
                                        // other branches read "AllowTutorial". Both also need the
                                        // local "Tutorial" preference set to "True".
                                        if(String.valueOf(tRouteAssignment.get("Tutorial")).toString().equals("Yes") && getSharedPreferences("UserData", MODE_PRIVATE).getString("Tutorial","").equals("True")){
                                            Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_Tutorial.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    } else {
                                        // A patrol-type duty without a route: any pending alarm
                                        // with request code 133 is cancelled first.
                                        try {
                                            AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
                                            alarmIntent = PendingIntent.getBroadcast(RPF_Bilaspur_DashboardActivity.this, 133, new Intent(RPF_Bilaspur_DashboardActivity.this, RPF_Bilaspur_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                                            alarmMgr.cancel(alarmIntent);
                                            stopService(new Intent(RPF_Bilaspur_DashboardActivity.this, RPF_Bilaspur_AlarmReceiver.class));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Marks patrolling as not started, so the patrolling and
                                        // map tiles send the user through the start-patrolling
                                        // dialog.
                                        SharedPreferences.Editor editor3 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        editor3.putString("isStart", "False");
                                        editor3.putString("StartReturn", "");
                                        editor3.putString("StartEndPointPatrolling","");
                                        editor3.commit();

                                        // Re-splits the message. For example, "Not Set
                                        // Route&&Type=Shift" gives routeStatus "Not Set Route",
                                        // which the training, task and map tiles test.
                                        String msg_success[] = msgStauts.toString().split("&&");
                                        // This is the only place routeStatus is set. In every
                                        // other reply it keeps "".
                                        routeStatus = msg_success[0];

                                        SharedPreferences.Editor editor2 = getSharedPreferences("LoginData", MODE_PRIVATE).edit();
                                        // Clears the office flag, so patrolling and reset are no
                                        // longer blocked by it.
                                        editor2.putString("OfficeDuty", "");

                                        editor2.putString("PedoMeterPatrolling", String.valueOf(tRouteAssignment.get("PedoMeterPatrolling")));
                                        editor2.putString("QRCodePatrolling", String.valueOf(tRouteAssignment.get("QRCodePatrolling")));
                                        // Same decimal trimming as RouteID. For example,
                                        // CategoryID 3 arrives as 3.0 and is stored as "3".
                                        editor2.putString("CategoryID", String.valueOf(tRouteAssignment.get("CategoryID")).split("\\.")[0]);
                                        editor2.putString("Category", String.valueOf(tRouteAssignment.get("CategoryName")));
                                        editor2.putString("UserPS", String.valueOf(tRouteAssignment.get("UserPS")));
                                        editor2.commit();

                                            // A "New" status clears the same three "UserData" keys
                                            // again, so the patrol-start state is reset in either
                                            // case.
                                            if (assignmentStatus.toString().equals("New")) {

                                            SharedPreferences.Editor editor_clear = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                            editor_clear.putString("isStart", "False");
                                            editor_clear.putString("StartReturn", "");
                                            editor_clear.putString("StartEndPointPatrolling", "");
                                            editor_clear.commit();
                                            }
                                        // Same tutorial gate as the other branches, using
                                        // "AllowTutorial".
                                        if(String.valueOf(tRouteAssignment.get("AllowTutorial")).toString().equals("Yes")){
                                            if(getSharedPreferences("UserData", MODE_PRIVATE).getString("Tutorial","").equals("True")){
                                                Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_Tutorial.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    }
                                }
                                else{

                                    // The route is already set: RouteID, Route and the category
                                    // fields are refreshed from the first status row.
                                    SharedPreferences.Editor editor = getSharedPreferences("LoginData", MODE_PRIVATE).edit();
                                    editor.putString("RouteID", String.valueOf(tRouteAssignment.get("RID")).split("\\.")[0]);
                                    editor.putString("Route", String.valueOf(tRouteAssignment.get("Route")));
                                    editor.putString("CategoryID", String.valueOf(tRouteAssignment.get("CategoryID")).split("\\.")[0]);
                                    editor.putString("Category", String.valueOf(tRouteAssignment.get("CategoryName")));
                                    editor.putString("PedoMeterPatrolling", String.valueOf(tRouteAssignment.get("PedoMeterPatrolling")));
                                    editor.putString("QRCodePatrolling", String.valueOf(tRouteAssignment.get("QRCodePatrolling")));
                                    editor.commit();

                                    // Same tutorial gate. finish() does not stop this method, so
                                    // the lines after it still run.
                                    String tutorial = String.valueOf(tRouteAssignment.get("AllowTutorial"));
                                    if(tutorial.toString().equals("Yes")){
                                        if(getSharedPreferences("UserData", MODE_PRIVATE).getString("Tutorial","").equals("True")){
                                            Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_Tutorial.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                }
                            }
                        }
                        // Dismisses the spinner on every success path, including after a jump to
                        // the tutorial.
                        progressDialog.dismiss();

                        // Banners are fetched only when nothing is cached. A non-empty cache is
                        // reused as shown by onCreate.
                        if(getSharedPreferences("UserData", MODE_PRIVATE).getString("BannerImage","").toString().equals("")){
                            loadBannersIfOnline(true);
                        }

                    } catch (Exception ex) {
                        // Parsing errors such as a missing table or a short message are printed.
                        // Fields set before the error keep their new values.
                        ex.printStackTrace();
                        progressDialog.dismiss();

                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progressDialog.dismiss();
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();

                }
            });
        } catch (Exception e) {
            // Covers a synchronous failure while starting the request. The spinner created above
            // is dismissed.
            e.printStackTrace();
            progressDialog.dismiss();

        }

    }

    /**
     * Must run after setContentView and before onCreate attaches listeners, since those handlers
     * dereference these fields.
     */
    public void bindViews(){
        bannerLayout = (BannerLayout) findViewById(R.id.recycler);
        patrollingLayout = (LinearLayout) findViewById(R.id.LinPatrolling);
        changeRouteLayout = (LinearLayout) findViewById(R.id.LinChangeRoute);
        notificationLayout = (LinearLayout) findViewById(R.id.LinNotification);
        tutorialLayout = (LinearLayout) findViewById(R.id.LinTutorial);
        englishLabel = (TextView) findViewById(R.id.txtEnglish);
        hindiLabel = (TextView) findViewById(R.id.txtHindi);
        infoLayout = (LinearLayout) findViewById(R.id.linInfo);
        aboutLayout = (RelativeLayout) findViewById(R.id.rlAbout);
    }

    /**
     * Lists three languages. The tapped index decides which flags "LoginData2" gets. recreate()
     * then rebuilds the activity, whose onCreate begins with ActivityHelper.setup.
     */
    void showLanguageDialog() {
        final CharSequence[] langs = {
                getString(R.string.language_type_en),
                getString(R.string.language_type_gu),
                getString(R.string.language_type_hin)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.change_language);
        // Item order in langs decides the index: 0 English, 1 Gujarati, 2 Hindi.
        builder.setItems(langs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int item) {
                SharedPreferences.Editor editor;
                // At most one of "is_Gujarati" and "is_Hindi" is set true. English clears both.
                switch (item) {
                    case 0://English
                        editor = getSharedPreferences("LoginData2", MODE_PRIVATE).edit();
                        editor.putBoolean("is_Gujarati", false);
                        editor.putBoolean("is_Hindi", false);
                        break;
                    case 1://Gujarati
                        editor = getSharedPreferences("LoginData2", MODE_PRIVATE).edit();
                        editor.putBoolean("is_Gujarati", true);
                        editor.putBoolean("is_Hindi", false);
                        break;
                    case 2://Hindi
                        editor = getSharedPreferences("LoginData2", MODE_PRIVATE).edit();
                        editor.putBoolean("is_Hindi", true);
                        editor.putBoolean("is_Gujarati", false);
                        break;
                    default:
                        // An unexpected index returns without writing or recreating.
                        return;
                }
                // commit() writes synchronously, then apply() is also called on the same editor.
                editor.commit();
                editor.apply();
                // Rebuilds the screen so onCreate runs again with the new flags.
                recreate();
            }
        }).show();
    }

    /**
     * Returns true when the GPS provider is off, after starting the settings check. It returns
     * false when GPS is on or when the check throws. onCreate stores the result in a local.
     */
    public boolean checkGpsEnabled() {
        try {
            LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            // isProviderEnabled only reports the GPS provider. Network-based location is not
            // considered.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                setupLocationClient();
                // Reaches the settings prompt path, which only does work the first time apiClient
                // is null.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when GPS is enabled or an exception was printed.
        return false;
    }

    /**
     * Runs resetDuty only when an active network is both available and connected. Otherwise it
     * shows the network toast. promptAction does not affect the outcome.
     */
    void resetDutyIfOnline(boolean promptAction) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null with no network, hence the null check first.
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            resetDuty();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }

    }

    /**
     * Asks the server to delete the user's current duty beats. On either known reply it sends the
     * user to the route-setting screen.
     */
    void resetDuty() {
        try {
            progressDialog = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please Wait...").setCancellable(false).show();
            // Sends superUserId as read in onCreate.
            RPFBilaspurApiClient.createApi().ResetDutyBeats(superUserId, new Callback<Object>() {
                @Override
                public void success(Object callback, Response response) {
                    try {
                        // Exact toString match against the Gson map.
                        if (callback.toString().equals("{ResponseMessage=Successfully Deleted}")) {
                            progressDialog.dismiss();
                            // The user must pick a new route next, so this screen is replaced by
                            // the route setter.
                            Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_Set_Route.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            TastyToast.makeText(RPF_Bilaspur_DashboardActivity.this, getString(R.string.successreset), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                        }
                        else if (callback.toString().equals("{ResponseMessage=Please Set the route}")) {
                            // Example: "{ResponseMessage=Please Set the route}" splits on "=" into
                            // "{ResponseMessage" and "Please Set the route}".
                            String[] routeToSet2 = callback.toString().split("=");
                            // Drops the closing brace. The example above yields "Please Set the
                            // route".
                            routeToSet = routeToSet2[1].substring(0, routeToSet2[1].length() - 1);
                            Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_Set_Route.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                        else {
                            // Any other reply leaves the user on the dashboard.
                            TastyToast.makeText(RPF_Bilaspur_DashboardActivity.this, getString(R.string.notreset), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        }
                        // Dismissed here, again in the catch and again in finally, so every path
                        // closes it.
                        progressDialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();

                        progressDialog.dismiss();

                    }
                    finally {
                        // Runs after both the normal path and the catch.
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A network failure leaves the duty unchanged and shows the network toast.
                    progressDialog.dismiss();

                    error.printStackTrace();
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();

        }

    }

    /**
     * Shown by the training, task and map tiles while routeStatus is "Not Set Route". OK opens the
     * route setter and closes the dashboard. The close icon only hides the dialog.
     */
    public void showFirstSetRouteDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rpf_bilaspur_firstsetroute_layout);
        Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.imgClose);
        // Touching outside does not close it, so the user must use a button or the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The activity starts before finish(), so the route setter is already launched when the
        // dashboard closes.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_Set_Route.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                dialog.dismiss();
                // The dialog was dismissed just before, so finishing the activity does not leave a
                // shown dialog behind.
                finish();
            }
        });
    }
    /**
     * Same network gate as resetDutyIfOnline, leading to loadBanners. checkRouteAssignment calls
     * it when no banners are cached.
     */
    void loadBannersIfOnline(boolean promptAction) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            loadBanners();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }


    /**
     * Informational only: both OK and close just dismiss it.
     */
    public void showNoDutyDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rpf_bilaspur_no_duty_assign_layout);
        Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.imgClose);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the given text in the shared not-on-duty layout. The tile handlers pass a message
     * chosen from the duty type, and "" when no type matched.
     */
    public void showNotOnDutyDialog(String text) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.raw_not_on_duty_dialog);
        Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
        TextView textDialog = (TextView) dialog.findViewById(R.id.textDialog);
        // The text is set before show(), so the dialog appears already filled.
        textDialog.setText(text);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.imgClose);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }



    /**
     * Confirms a duty reset. OK is refused for users flagged as on office duty, and otherwise goes
     * through the network gate to resetDuty.
     */
    public void showResetDutyDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rpf_bilaspur_resetduty_layout);
        Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.imgClose);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Written by checkRouteAssignment. Exactly "True" blocks the reset.
                String officeDuty = getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficeDuty", "").toString();
                if(officeDuty.equals("True")){
                    TastyToast.makeText(getApplicationContext(), getString(R.string.office_duty), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();

                }else{
                    // Goes through the network gate, so an offline tap only shows a toast.
                    resetDutyIfOnline(true);
                }
                // The dialog closes whether the reset was refused or started.
                dialog.dismiss();

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Part of the activity-level listener that each tour step registers through its builder. It
     * does nothing.
     */
    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }
    /**
     * Tour step nine, pointing at the about-developers tile. When hidden it moves to the language
     * step.
     */
    void showAboutDevelopersTutorial() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // ViewTarget resolves the id against this activity's views, so the tile must be in the
        // current layout.
        ViewTarget target = new ViewTarget(R.id.linAboutDevelopers, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        // Uses the library's material-style showcase.
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092F\u0947 \u0905\u092C\u093E\u0909\u091F \u0921\u0947\u0935\u0932\u092A\u0930 \u0915\u093E \u092E\u0947\u0928\u0942 \u0939\u0948 \u092F\u0926\u093F \u0906\u092A\u0915\u094B \u090F\u092A\u094D\u0932\u0940\u0915\u0947\u0936\u0928 \u092E\u0947\u0902 \u0915\u094B\u092F \u092D\u0940 \u091F\u0947\u0915\u094D\u0928\u093F\u0915\u0932 \u092A\u094D\u0930\u0949\u092C\u094D\u0932\u092E \u0939\u094B \u0924\u094B \u092F\u0947 \u092E\u0947\u0928\u0942 \u092E\u0947\u0902 \u0915\u094D\u0932\u093F\u0915 \u0915\u0930\u0928\u093E \u0930\u0939\u0947\u0917\u093E|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        // Replaces the library's end button with the app's own layout. setButtonPosition below
        // places it bottom-right using lps.
        builder.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        // This listener's onShowcaseViewDidHide starts the next step, which chains the tour one
        // view at a time.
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

            // Fires once this step has finished hiding, so the next overlay never overlaps it.
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showLanguageTutorial();
            }
        });
    }


    /**
     * Tour step two, pointing at the change-route tile. When hidden it moves to the task step.
     */
    void showChangeRouteTutorial() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Targets the same tile whose click handler opens the reset dialog.
        ViewTarget target = new ViewTarget(R.id.LinChangeRoute, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u0921\u094D\u092F\u0942\u091F\u0940 \u091A\u0947\u0902\u091C \u0915\u0930\u0928\u0947 \u0915\u0947 \u0932\u093F\u090F \u0907\u0938\u094D\u092A\u0947 \u0915\u094D\u0932\u093F\u0915 \u0915\u0930\u0928\u093E \u0930\u0939\u0947\u0917\u093E,\u0915\u094D\u0932\u093F\u0915 \u0915\u0930\u0928\u0947 \u0915\u0947 \u092C\u093E\u0926 \u0910\u0915 \u092A\u0949\u092A\u0905\u092A \u0906\u090F\u0917\u093E \u0930\u093F\u0938\u0947\u091F \u0921\u094D\u092F\u0942\u091F\u0940 \u0915\u093E \u0909\u0938 \u092A\u0949\u092A\u0905\u092A \u092E\u0947\u0902 \u092F\u0938 \u0915\u0930\u0928\u093E \u0930\u0939\u0947\u0917\u093E \u0909\u0938\u0915\u0947 \u092C\u093E\u0926 \u0921\u094D\u092F\u0942\u091F\u0940 \u0938\u0947\u091F \u0915\u0930\u0928\u093E \u0930\u0939\u0947\u0917\u093E|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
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
                // Continues the chain with the task tile.
                showTaskTutorial();
            }
        });
    }


    /**
     * Tour step seven, pointing at the notice-board tile. When hidden it moves to the
     * tutorial-tile step.
     */
    void showNotificationTutorial() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.LinNotification, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092F\u0947 \u0907 \u0928\u094B\u091F\u093F\u0938 \u092C\u094B\u0930\u094D\u0921 \u0915\u093E \u092E\u0947\u0928\u0942 \u0939\u0948 \u0907\u0938\u092E\u0947\u0902 \u0915\u094B\u092F \u0907\u0928\u092B\u093E\u0930\u094D\u092E\u0947\u0936\u0928 \u092A\u093E\u0938 \u0915\u0940 \u0917\u092F\u0940 \u0939\u094B \u0935\u094B \u0907\u0938 \u092E\u0947\u0928\u0942 \u092E\u0947\u0902 \u0926\u093F\u0916\u0947\u0917\u0940|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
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
                // Continues with the tutorial tile.
                showTutorialTutorial();
            }
        });
    }

    /**
     * Tour step four, pointing at the group chat tile. When hidden it moves to the training step.
     */
    void showGroupChatTutorial() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.linGroupChat, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092F\u0947 \u0917\u094D\u0930\u0941\u092A \u091A\u0947\u0924 \u0915\u093E \u092E\u0947\u0928\u0942 \u0939\u0948 \u0907\u0938\u092E\u0947\u0902 \u0906\u092A \u091A\u0947\u0924 \u0915\u0930 \u0938\u0915\u0924\u0947 \u0939\u0948|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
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
                // Continues with the training tile.
                showTrainingTutorial();
            }
        });
    }

    /**
     * Empty activity-level callback. Hiding is handled by each step's own listener.
     */
    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }
    /**
     * Tour step ten, pointing at the view with id cardfinish. When hidden it moves to the last
     * step.
     */
    void showLanguageTutorial() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.cardfinish, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u0906\u092A\u0915\u094B \u092D\u093E\u0937\u093E \u092C\u0926\u0932\u0928\u093E \u0939\u094B \u0924\u094B \u0907\u0938\u094D\u092A\u0947 \u0915\u094D\u0932\u093F\u0915 \u0915\u0930\u0928\u093E \u0930\u0939\u0947\u0917\u093E|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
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
                // Continues with the about panel, the final step.
                showAboutTutorial();
            }
        });
    }

    /**
     * Final tour step, pointing at the about panel. When it has hidden, the flag that stops the
     * tour from starting again is saved.
     */
    void showAboutTutorial() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.rlAbout, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u0907\u0938 \u092E\u0947\u0928\u0942 \u092A\u0947 \u0915\u094D\u0932\u093F\u0915 \u0915\u0930\u094B\u0917\u0947 \u0924\u094B \u0932\u0949\u0917\u0906\u0909\u091F \u0915\u093E \u092E\u0947\u0928\u0942 \u0906\u090F\u0917\u093E \u092F\u0926\u093F \u0906\u092A\u0915\u094B \u090F\u092A\u094D\u0932\u0940\u0915\u0947\u0936\u0928 \u092E\u0947\u0938\u0947 \u0932\u0949\u0917\u0906\u0909\u091F \u0915\u0930\u0928\u093E \u0939\u094B \u0924\u094B \u092F\u0939\u093E\u0938\u0947 \u0915\u0930 \u0938\u0915\u0924\u0947 \u0939\u0947|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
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
                // "SVDashboard" = "True" makes onCreate skip the tour. It is only written here, so
                // leaving the screen mid-tour restarts the tour from step one next time.
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("SVDashboard", "True");
                editor.commit();
            }
        });
    }




    /**
     * Tour step three, pointing at the task tile. When hidden it moves to the group chat step.
     */
    void showTaskTutorial() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.linTask, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092F\u0926\u093F \u0906\u092A \u0911\u092B\u093F\u0938 \u0921\u094D\u092F\u0942\u091F\u0940 \u092E\u0947\u0902 \u0939\u094B \u0924\u094B \u0907\u0938\u094D\u092A\u0947 \u0915\u094D\u0932\u093F\u0915 \u0915\u0930\u0928\u093E \u0930\u0939\u0947\u0917\u093E,\u092F\u0926\u093F \u0906\u092A\u0915\u094B \u0911\u092B\u093F\u0938 \u0921\u094D\u092F\u0942\u091F\u0940 \u0926\u0940 \u0917\u092F\u0940 \u0939\u0948 \u0924\u094B \u0906\u092A \u092A\u0947\u091F\u094D\u0930\u094B\u0932\u093F\u0902\u0917 \u0928\u0939\u0940\u0902 \u0915\u0930 \u0938\u0915\u0924\u0947|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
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
                // Continues with group chat.
                showGroupChatTutorial();
            }
        });
    }

    /**
     * First tour step, started from onCreate when "SVDashboard" is not "True". It points at the
     * patrolling tile. Order: patrolling, change route, task, group chat, training, special drive,
     * notice board, tutorial, about developers, language, about.
     */
    void showPatrollingTutorial() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.LinPatrolling, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092A\u0947\u091F\u094D\u0930\u094B\u0932\u093F\u0902\u0917 \u0915\u0930\u0928\u0947 \u0915\u0947 \u0932\u093F\u092F\u0947 \u092F\u0939\u092A\u0947 \u0915\u094D\u0932\u093F\u0915 \u0915\u0930\u0928\u093E \u0930\u0939\u0947\u0917\u093E,\u0915\u094D\u0932\u093F\u0915 \u0915\u0930\u0928\u0947 \u0915\u0947 \u092C\u093E\u0926 \u0910\u0915 \u092A\u0949\u092A\u0905\u092A \u0906\u090F\u0917\u093E \u092A\u0947\u091F\u094D\u0930\u094B\u0932\u093F\u0902\u0917 \u0915\u093E \u0909\u0938 \u092A\u0949\u092A\u0905\u092A \u092E\u0947\u0902 \u092F\u0938 \u0915\u0930\u0928\u093E \u0930\u0939\u0947\u0917\u093E \u0909\u0938\u0915\u0947 \u092C\u093E\u0926 \u0921\u094D\u092F\u0942\u091F\u0940 \u0938\u0947\u091F \u0915\u0930\u0928\u093E \u0930\u0939\u0947\u0917\u093E|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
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
                // Continues with the change-route tile.
                showChangeRouteTutorial();
            }
        });
    }



    /**
     * Builds the screen and reads the cached session. It starts the update check, route check and
     * version check, attaches every tile handler, and starts the tour on first use. The
     * asynchronous checks fill dutyStatus and routeStatus later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so its setup applies before the layout is inflated.
        ActivityHelper.setup(this);
        setContentView(R.layout.rpf_bilaspur_activity_dashboard);
        // Keeps the display on while the dashboard is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The toolbar must be the support action bar before getSupportActionBar() is used on the
        // next lines.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getString(R.string.app_name));

        // Fills the view fields that the listeners below dereference.
        bindViews();

        // The return value is not used further in this method.
        boolean gpsenabled = checkGpsEnabled();

        // Created before checkRouteIfOnline, whose reply may call deleteAllUniqueRepeat on it.
        patrolHelper = new RpfPuneDatabase(getApplicationContext());

        // Read before the route check and duty reset, which both send it. An empty value is sent
        // as "".
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString();
        String officeName = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSID", "");
        String category = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "");
        String categoryId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("CategoryID", "");
        String routeId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("RouteID", "");


        // Runs an update check. Its listener stores isUpdateRequired in connected and calls
        // promptUpdate when it is true.
        AsyncTaskRunner runner = new AsyncTaskRunner(this);
        runner.setResultListener(new AsyncTaskRunner.ResultListener() {
            @Override
            public void onResult(AsyncTaskRunner.ResultData result) {
                // connected mirrors the update check's answer, not network state.
                connected = result.isUpdateRequired();
                if(connected){
                    result.promptUpdate();
                }
            }
        });
        // Starts the check asynchronously. onCreate continues without waiting.
        runner.execute();

        String desiganation = getSharedPreferences("LoginData", MODE_PRIVATE).getString("DesignationName", "");

        // Only the designations "IPF" and "SRDSC" see the report, map and daily report tiles. All
        // others get them hidden with GONE.
        if(desiganation.equals("IPF") || desiganation.equals("SRDSC")){
            findViewById(R.id.linReport).setVisibility(View.VISIBLE);
            findViewById(R.id.linMap).setVisibility(View.VISIBLE);
            findViewById(R.id.linDailyReport).setVisibility(View.VISIBLE);
        }
        else{
            findViewById(R.id.linReport).setVisibility(View.GONE);
            findViewById(R.id.linMap).setVisibility(View.GONE);
            findViewById(R.id.linDailyReport).setVisibility(View.GONE);
        }


        // Opens the daily assignment report in an external viewer. The URL is built from appUrls
        // plus the stored user name and password.
        findViewById(R.id.linDailyReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    String userName = getSharedPreferences("LoginData",MODE_PRIVATE).getString("Username", "");
                    String password = getSharedPreferences("LoginData",MODE_PRIVATE).getString("Password","");
                    // Uri.encode escapes each value. For example, a user name "a b" becomes
                    // "a%20b", so the query stays well formed.
                    String url = appUrls.adminUrl + appUrls.dailyAssignReportPage + "UserName=" + Uri.encode(userName) + "&Password="+ Uri.encode(password);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
                catch (ActivityNotFoundException e){
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.linReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try{
                    String userName = getSharedPreferences("LoginData",MODE_PRIVATE).getString("Username", "");
                    String password = getSharedPreferences("LoginData",MODE_PRIVATE).getString("Password","");
                    // Same as the daily report, plus SuperUserID appended as stored without
                    // encoding.
                    String url = appUrls.adminUrl + appUrls.monthlyStationReportPage + "UserName=" + Uri.encode(userName) + "&Password="+ Uri.encode(password) + "&SuperUserID=" + superUserId;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
                catch (ActivityNotFoundException e){
                    e.printStackTrace();
                }
            }
        });

        // Opens attendance and closes the dashboard, like most tiles here.
        findViewById(R.id.linViewAttendance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_View_Attendance.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Finishing here means returning from attendance needs that screen to start the
                // dashboard again.
                finish();
            }
        });

        findViewById(R.id.linGroupChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_Group_Chat.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Shows banners from the cache before any network call, so the dashboard has images
        // offline.
        try{
            if(getSharedPreferences("UserData", MODE_PRIVATE).getString("BannerImage","").toString().equals("")){
                bannerLayout.setAdapter(null);
            }
            else{
                String data = getSharedPreferences("UserData", MODE_PRIVATE).getString("BannerImage", "");
                // Example: "a.jpg~b.jpg" splits into two entries, which fill bannerImages in
                // order.
                String[] bannerList = data.split("~");
                for(int i=0; i<bannerList.length; i++){
                    bannerImages.add(bannerList[i]);
                }
                ImageAdapter adapter = new ImageAdapter(RPF_Bilaspur_DashboardActivity.this, bannerImages);
                bannerLayout.setAdapter(adapter);
                // Only this cached path turns on auto-scrolling.
                bannerLayout.setAutoPlaying(true);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Starts the route check, which is gated on connectivity. Offline, dutyStatus and
        // routeStatus stay "", and the tiles act as if a duty and route were set.
        checkRouteIfOnline(true);

        // Created with the application context, then asked to create its database if absent. An
        // IOException is printed and startup continues.
        stepSensor = new RpfSlotDatabaseHelper(getApplicationContext());
        try {
            stepSensor.createDatabaseIfAbsent();
        } catch (IOException e) {
            e.printStackTrace();
        }


        String patrollingType = getSharedPreferences("UserData", MODE_PRIVATE).getString("Patrolling", "");
        // Loaded here for the map tile, which does not re-read it. The patrolling tile reads the
        // preference again on each tap.
        patrolStarted = getSharedPreferences("UserData", MODE_PRIVATE).getString("isStart","");

        // Gates patrolling. Non-patrol duty types get an explanation. Then come the no-duty check
        // and the office-duty check. A started patrol opens the train or platform screen;
        // otherwise the start dialog is shown.
        patrollingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = getSharedPreferences("UserData",MODE_PRIVATE).getString("Type","");
                // Duty types that cannot patrol. "Type" comes from the route check's "Type=..."
                // segment.
                if(type.equals("Rest/CR") || type.equals("Leave") || type.equals("Sick") || type.equals("Absent/Overstay") || type.equals("Special Duty")|| type.equals("Training")
                        || type.equals("Office Duty")){

                    // Picks the message for the matched type. For example, Type "Sick" shows
                    // R.string.sick. The checks are independent ifs, but at most one can match.
                    String mess = "";
                   if(type.equals("Leave")){
                        mess = getString(R.string.leave);
                    }
                    if(type.equals("Rest/CR")){
                        mess = getString(R.string.rest);
                    }
                    if(type.equals("Sick")){
                        mess = getString(R.string.sick);
                    }
                    if(type.equals("Absent/Overstay")){
                        mess = getString(R.string.absent2);
                    }
                    if(type.equals("Special Duty")){
                        mess = getString(R.string.special_duty);
                    }
                    if(type.equals("Training")){
                        mess = getString(R.string.field_training);
                    }
                    if(type.equals("Office Duty")){
                        mess = getString(R.string.office_duty2);
                    }

                    // Shown only for the listed types, so mess is always filled here.
                    showNotOnDutyDialog(mess);

                }
                else{

                    // Re-read on each tap, so a patrol started elsewhere is picked up without
                    // recreating the screen.
                    patrolStarted = getSharedPreferences("UserData", MODE_PRIVATE).getString("isStart","");

                    // Set only by checkRouteAssignment. Before its reply arrives this is "" and
                    // the check passes.
                    if (dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();
                    }
                    else {
                        // "OfficeDuty" = "True" shows a toast instead of opening patrolling.
                        String office = getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficeDuty", "").toString();
                        if(office.equals("True")){
                            TastyToast.makeText(getApplicationContext(), getString(R.string.office_duty), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        }
                        else{

                            Intent intent;
                            // Both branches below do the same: a started patrol opens a screen
                            // chosen by "Category", and anything else shows the start dialog.
                            if (routeStatus.equals("Not Set Route")) {
                                // Exactly "True", as written by the route and patrol screens. "",
                                // "False" and any other value go to the start dialog.
                                if(patrolStarted.equals("True")){
                                    String category = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "").toString();
                                    // "Train" opens train patrolling. Every other category,
                                    // including "", opens platform patrolling.
                                    if(category.equals("Train")){
                                        intent = new Intent(getApplicationContext(), RPF_Bilaspur_Train_Patrolling.class);
                                    }
                                    else{
                                        intent = new Intent(getApplicationContext(), RPF_Bilaspur_Platform_Patrolling.class);
                                    }
                                }
                                else{
                                    // return skips the launch below, which would otherwise use an
                                    // unset intent.
                                    showStartPatrollingDialog();
                                    return;
                                }

                            } else {
                                    // Same choice as the "Not Set Route" branch above.
                                    if(patrolStarted.equals("True")){
                                        String category = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "").toString();
                                        if(category.equals("Train")){
                                            intent = new Intent(getApplicationContext(), RPF_Bilaspur_Train_Patrolling.class);
                                        }
                                        else{
                                            intent = new Intent(getApplicationContext(), RPF_Bilaspur_Platform_Patrolling.class);
                                        }
                                    }
                                    else{
                                        showStartPatrollingDialog();
                                        return;
                                    }
                            }
                            // Reached only when one of the branches above has assigned intent.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }
        });

        // Gates duty reset with the same blocked types as patrolling, then the no-duty dialog or
        // the reset confirmation.
        changeRouteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String type = getSharedPreferences("UserData", MODE_PRIVATE).getString("Type", "");
                // Same set as the patrolling tile: Rest/CR, Leave, Sick, Absent/Overstay, Special
                // Duty, Training and Office Duty.
                if (type.equals("Rest/CR") || type.equals("Leave") || type.equals("Sick") || type.equals("Absent/Overstay") || type.equals("Special Duty") || type.equals("Training")
                        || type.equals("Office Duty")) {

                    String mess = "";
                    if(type.equals("Leave")){
                        mess = getString(R.string.leave);
                    }
                    if(type.equals("Rest/CR")){
                        mess = getString(R.string.rest);
                    }
                    if(type.equals("Sick")){
                        mess = getString(R.string.sick);
                    }
                    if(type.equals("Absent/Overstay")){
                        mess = getString(R.string.absent2);
                    }
                    if(type.equals("Special Duty")){
                        mess = getString(R.string.special_duty);
                    }
                    if(type.equals("Training")){
                        mess = getString(R.string.field_training);
                    }
                    if(type.equals("Office Duty")){
                        mess = getString(R.string.office_duty2);
                    }

                    showNotOnDutyDialog(mess);
                }
                else{
                    // With no duty there is nothing to reset, so the explanation dialog is shown.
                    if (dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();
                    } else {
                        // The office-duty refusal happens inside this dialog's OK handler.
                        showResetDutyDialog();
                    }
                }
            }
        });

        // Opens training. This list blocks Shift and Train but not Training, so a Training duty
        // passes. A route must also be set.
        findViewById(R.id.linTraining).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String type = getSharedPreferences("UserData", MODE_PRIVATE).getString("Type", "");
                // Differs from the patrolling list: "Training" is allowed through, and "Shift" and
                // "Train" are refused.
                if (type.equals("Rest/CR") || type.equals("Leave") || type.equals("Sick") || type.equals("Absent/Overstay") || type.equals("Special Duty") || type.equals("Shift")||
                        type.equals("Train") || type.equals("Office Duty")) {

                    String mess = "";
                    if(type.equals("Leave")){
                        mess = getString(R.string.leave);
                    }
                    if(type.equals("Rest/CR")){
                        mess = getString(R.string.rest);
                    }
                    if(type.equals("Sick")){
                        mess = getString(R.string.sick);
                    }
                    if(type.equals("Absent/Overstay")){
                        mess = getString(R.string.absent2);
                    }
                    if(type.equals("Special Duty")){
                        mess = getString(R.string.special_duty);
                    }
                    if(type.equals("Shift")){
                        mess = getString(R.string.shift_duty);
                    }
                    if(type.equals("Train")){
                        mess = getString(R.string.train_duty);
                    }
                    if(type.equals("Office Duty")){
                        mess = getString(R.string.office_duty2);
                    }

                    showNotOnDutyDialog(mess);
                }
                else{
                    if (dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();
                    }
                    else {
                        // Without a route, the dialog offers the route setter instead of training.
                        if (routeStatus.equals("Not Set Route")) {
                            showFirstSetRouteDialog();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_Training.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }
        });

        // Opens the task screen only for office-duty users with a duty and a route. Patrol types
        // and training are refused first.
        findViewById(R.id.linTask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String type = getSharedPreferences("UserData", MODE_PRIVATE).getString("Type", "");
                // "Office Duty" is not in this list, since office duty is the case the tile
                // serves.
                if (type.equals("Rest/CR") || type.equals("Leave") || type.equals("Sick") || type.equals("Absent/Overstay") || type.equals("Special Duty") || type.equals("Training")
                        || type.equals("Shift") || type.equals("Train")) {

                    String mess ="";
                    if(type.equals("Leave")){
                        mess = getString(R.string.leave);
                    }
                    if(type.equals("Rest/CR")){
                        mess = getString(R.string.rest);
                    }
                    if(type.equals("Sick")){
                        mess = getString(R.string.sick);
                    }
                    if(type.equals("Absent/Overstay")){
                        mess = getString(R.string.absent2);
                    }
                    if(type.equals("Special Duty")){
                        mess = getString(R.string.special_duty);
                    }
                    if(type.equals("Training")){
                        mess = getString(R.string.field_training);
                    }
                    if(type.equals("Shift")){
                        mess = getString(R.string.shift_duty);
                    }
                    if(type.equals("Train")){
                        mess = getString(R.string.train_duty);
                    }

                    showNotOnDutyDialog(mess);
                }
                else{
                    if (dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();
                    }
                    else {
                        if (routeStatus.equals("Not Set Route")) {
                            showFirstSetRouteDialog();
                        }
                        else{
                            // The task screen requires "OfficeDuty" = "True". Otherwise a
                            // not-on-office-duty toast is shown.
                            String officeDuty = getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficeDuty", "").toString();
                            if(officeDuty.equals("True")){
                                Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_Task.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                            else{
                                TastyToast.makeText(getApplicationContext(), getString(R.string.not_office_duty), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            }
                        }
                    }
                }
            }
        });

        // Opens the special duty screen only for "Special Duty" or a type outside the refused
        // list. An empty type counts as no duty here.
        findViewById(R.id.linSpecial_Drive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String type= getSharedPreferences("UserData",MODE_PRIVATE).getString("Type","");
                // Includes "" so a user with no stored type is refused, unlike the other tiles.
                // dutyStatus is not checked.
                if(type.equals("") || type.equals("Rest/CR") || type.equals("Leave") || type.equals("Sick") || type.equals("Absent/Overstay")|| type.equals("Training")
                        || type.equals("Shift") || type.equals("Train") || type.equals("Office Duty")){

                    String mess ="";
                    if(type.equals("Leave")){
                        mess = getString(R.string.leave);
                    }
                    if(type.equals("Rest/CR")){
                        mess = getString(R.string.rest);
                    }
                    if(type.equals("Sick")){
                        mess = getString(R.string.sick);
                    }
                    if(type.equals("Absent/Overstay")){
                        mess = getString(R.string.absent2);
                    }
                    if(type.equals("Training")){
                        mess = getString(R.string.field_training);
                    }
                    if(type.equals("Shift")){
                        mess = getString(R.string.shift_duty);
                    }
                    if(type.equals("Train")){
                        mess = getString(R.string.train_duty);
                    }
                    if(type.equals("Office Duty")){
                        mess = getString(R.string.office_duty2);
                    }
                    // Only this tile maps an empty type to the no-duty message.
                    if(type.equals("")){
                        mess = getString(R.string.no_duty_assigned);
                    }

                    showNotOnDutyDialog(mess);

                }
                else{

                    // Reached for "Special Duty" or any type not listed above.
                    Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_Special_Duty.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // Opens officers on the map when a duty and route exist and a patrol has started. It also
        // hides the info panel.
        findViewById(R.id.linMap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dutyStatus.equals("No Duty Assigned")) {
                    showNoDutyDialog();
                } else {
                    // Fades the info panel out and hides it when the fade ends, even when no
                    // screen opens afterwards.
                    infoLayout.animate().translationY(0).alpha(0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            infoLayout.setVisibility(View.GONE);
                        }
                    });
                    if (routeStatus.equals("Not Set Route")) {
                        showFirstSetRouteDialog();
                    }
                    else{
                        // Uses patrolStarted as read in onCreate, not re-read here.
                        if(patrolStarted.equals("True")){
                            Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_View_Officer_On_MapsActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                        else{
                            showStartPatrollingDialog();
                        }
                    }
                }
            }
        });

        // The notice board needs a connection. Offline taps only show the network toast.
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // Same available-and-connected test as the ...IfOnline helpers.
                if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
                    Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_E_Notice_Board_Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }

            }
        });


        // Hides the info panel and opens the about-developers screen.
        findViewById(R.id.linAboutDevelopers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                infoLayout.animate().translationY(0).alpha(0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        infoLayout.setVisibility(View.GONE);
                    }
                });

                Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_AboutDevelopersActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            }
        });


        // Hides the info panel, then asks for confirmation before logging out.
        findViewById(R.id.linLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                infoLayout.animate().translationY(0).alpha(0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        infoLayout.setVisibility(View.GONE);
                    }
                });
                AlertDialog.Builder alert = new AlertDialog.Builder(RPF_Bilaspur_DashboardActivity.this);
                alert.setTitle(getString(R.string.logout));
                alert.setMessage(getString(R.string.alertdisc));
                // The confirming action is on the negative button, labelled with
                // R.string.alertyes. It goes through the network gate to logoutUser.
                alert.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        logoutIfOnline(true);

                    }
                });
                // The positive button, labelled with R.string.alertno, only closes the alert.
                alert.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        });


        // Same effect as the English choice in showLanguageDialog: both flags false, then
        // recreate.
        englishLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("LoginData2", MODE_PRIVATE).edit();
                editor.putBoolean("is_Gujarati", false);
                editor.putBoolean("is_Hindi", false);
                editor.commit();
                editor.apply();
                recreate();
            }
        });

        // Same effect as the Hindi choice in showLanguageDialog.
        hindiLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("LoginData2", MODE_PRIVATE).edit();
                editor.putBoolean("is_Hindi", true);
                editor.putBoolean("is_Gujarati", false);
                editor.commit();
                editor.apply();
                recreate();
            }
        });

        // Toggles the info panel with a 300 ms fade.
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE means closed, so this tap opens it. Any other visibility closes it.
                if (infoLayout.getVisibility() == View.GONE) {
                    // Each animate() call sets its own listener, because the view's animator keeps
                    // the last listener set and would otherwise rerun the hiding listener.
                    infoLayout.animate().translationY(10).alpha(1.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            // Made visible at alpha 0 when the animation starts, so it fades in
                            // from transparent to the 1.0 target.
                            infoLayout.setVisibility(View.VISIBLE);
                            infoLayout.setAlpha(0.0f);
                        }
                    });
                }
                else {
                    // Moves back to translation 0 and alpha 0, then sets GONE, so the next tap
                    // takes the opening branch.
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


        // Opens the tutorial screen and closes the dashboard.
        tutorialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_Tutorial.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Starts the tour unless showAboutTutorial has saved "SVDashboard" = "True".
        boolean isShowAbout = getSharedPreferences("UserData", MODE_PRIVATE).getString("SVDashboard", "").equals("True");
        if (!isShowAbout) {
            showPatrollingTutorial();
        }
        // Starts the store version check after the screen is set up. Its dialog appears only after
        // the background fetch returns.
        new VersionCheckTask().execute();
    }



    /**
     * Reads the installed version name and scrapes the app's store page in the background for the
     * listed current version. It shows a non-cancelable update dialog when the two strings differ.
     */
    class VersionCheckTask extends AsyncTask<Void, String, String> {

        /**
         * Runs off the main thread, so the blocking Jsoup fetch here does not freeze the UI.
         */
        @Override
        protected String doInBackground(Void... strings) {

            try {
                // Stores into the activity field that onPostExecute reads. If the package lookup
                // fails, appVersion stays null.
                PackageInfo pinfo = RPF_Bilaspur_DashboardActivity.this.getPackageManager().getPackageInfo(getPackageName(), 0);
                appVersion = pinfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Stays null when the fetch fails or no matching element exists, which makes
            // onPostExecute do nothing.
            String newVersion = null;
            try {
                // The base host comes from the JVM system property "rpf.server", or else the
                // default store host. The app's package name and an English language parameter are
                // appended.
                Connection connection = Jsoup.connect(System.getProperty("rpf.server", "https://play.google.com") + "/store/apps/details?id=" + getPackageName() + "&hl=en");
                // 30000 ms timeout. A slow or failed fetch ends in the IOException catch and
                // returns null.
                connection.timeout(30000);
                connection.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
                connection.referrer("http://www.google.com");
                Element document = connection.get();
                if (document != null) {
                    // Finds elements whose own text contains "Current Version". The version is
                    // taken from their child elements.
                    for(Element elementTemp : document.getElementsContainingOwnText("Current Version")){
                        if(elementTemp.children() != null){
                            // Each child's text overwrites newVersion, so the last child of the
                            // last match wins. For example, children "Current Version" and "2.1"
                            // leave "2.1".
                            for(Element elementTemp2: elementTemp.children()) {
                                String as = elementTemp2.text();
                                // Any non-empty text is accepted as a version. It is compared as a
                                // plain string later.
                                newVersion = as;
                            }
                        }
                    }
                }
            }
            catch (IOException e){
                e.printStackTrace();
            }
            // Returns null, "" or the scraped text.
            return newVersion;
        }

        /**
         * Runs on the main thread with doInBackground's result, so the dialog can be built here.
         */
        @Override
        protected void onPostExecute(String newVersion) {
            super.onPostExecute(newVersion);
            // null means the fetch failed or nothing matched. No dialog is shown.
            if (newVersion != null)
            {
                try{
                    // A plain inequality test: "1.10" against "1.9" differs, and so does any older
                    // store value, so every mismatch prompts. A null appVersion throws here into
                    // the catch.
                    if (!newVersion.isEmpty() && !appVersion.equals(newVersion)) {
                        final Dialog dialog = new Dialog(RPF_Bilaspur_DashboardActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // The user cannot dismiss it with the back key. Only the update button
                        // closes it.
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.update_popup);
                        TextView textView = (TextView) dialog.findViewById(R.id.txtAppname);
                        // The title comes from the resource named rpf_ahmedabad_app_name.
                        textView.setText(RPF_Bilaspur_DashboardActivity.this.getString(R.string.rpf_ahmedabad_app_name));
                        Button dialogButton = (Button) dialog.findViewById(R.id.btnUpdate);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // Opens the same store page that was scraped.
                                    Intent i = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(System.getProperty("rpf.server", "https://play.google.com") + "/store/apps/details?id=" + getPackageName() + "&hl=en"));
                                    startActivity(i);
                                }
                                catch (Exception e){
                                    // Shown when no app can open the URL. The dialog is still
                                    // dismissed afterwards.
                                    Toast.makeText(RPF_Bilaspur_DashboardActivity.this.getApplicationContext(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Inflates add_menu. onOptionsItemSelected reacts to the opChangeLanguage item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_menu, menu);
        return true;
    }

    /**
     * Empty android.location callback. No handling of location fixes is done here.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Only opChangeLanguage has an action. Every item still goes to the superclass afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Opens the same three-language choice as the English and Hindi labels.
        if (id == R.id.opChangeLanguage) {
            showLanguageDialog();
        }
        // Lets the superclass handle standard items and return its own result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The three provider callbacks from android.location.LocationListener have empty bodies.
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
     * A suspended connection is not handled, so no reconnect is attempted here.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Releases the location client before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        // apiClient stays null when GPS was already on at start, since setupLocationClient was
        // never called.
        if (apiClient != null) {
            apiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Tour step six, pointing at the special drive tile. When hidden it moves to the notice-board
     * step.
     */
    void showEndPatrollingTutorial() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.linSpecial_Drive, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092F\u0947 \u0938\u094D\u092A\u0947\u0936\u0932 \u0921\u094D\u092F\u0942\u091F\u0940 \u0915\u093E \u092E\u0947\u0928\u0942 \u0939\u0948 \u0906\u092A\u0915\u094B \u092F\u0926\u093F \u0938\u094D\u092A\u0947\u0936\u0932 \u0921\u094D\u092F\u0942\u091F\u0940 \u0926\u0940 \u0917\u092F\u0940 \u0939\u094B \u0924\u094B \u0907\u0938 \u092E\u0947\u0928\u0942 \u092E\u0947\u0902 \u091C\u093E\u0915\u0947 \u092A\u0947\u091F\u094D\u0930\u094B\u0932\u093F\u0902\u0917 \u0915\u0930\u0928\u093E \u0930\u0939\u0947\u0917\u093E|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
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
                showNotificationTutorial();
            }
        });
    }


    /**
     * Tour step five, pointing at the training tile. When hidden it moves to the special drive
     * step.
     */
    void showTrainingTutorial() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.linTraining, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092F\u0947 \u091F\u094D\u0930\u0947\u0928\u093F\u0902\u0917 \u0915\u093E \u092E\u0947\u0928\u0942 \u0939\u0948 \u092F\u0926\u093F \u0915\u094B\u092F \u091F\u094D\u0930\u0947\u0928\u093F\u0902\u0917 \u0939\u094B\u0928\u0947 \u0935\u093E\u0932\u0940 \u0939\u0948 \u0924\u094B \u0906\u092A \u0907\u0938 \u092E\u0947\u0928\u0942 \u092E\u0947\u0902 \u0926\u0947\u0916 \u0938\u0915\u0924\u0947 \u0939\u094B|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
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
                showEndPatrollingTutorial();
            }
        });
    }


    /**
     * Tour step eight, pointing at the tutorial tile. When hidden it moves to the about-developers
     * step.
     */
    void showTutorialTutorial() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.LinTutorial, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u0906\u0930\u092A\u0940\u0911\u092B \u0906\u0917\u0930\u093E \u0915\u0940 \u090F\u092A\u094D\u0932\u0940\u0915\u0947\u0936\u0928 \u0915\u0948\u0938\u0947 \u091A\u0932\u0924\u0940 \u0939\u0948 \u0909\u0938\u0915\u094B \u0926\u0947\u0916\u0928\u093E \u0939\u0948 \u0924\u094B \u0907\u0938 \u092E\u0947\u0928\u0942 \u092E\u0947\u0902 \u0926\u0947\u0916 \u0938\u0915\u0924\u0947 \u0939\u0948|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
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
                showAboutDevelopersTutorial();
            }
        });
    }

    /**
     * Empty activity-level callback, registered by each tour step's builder.
     */
    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    /**
     * Asks the user to start a patrol. OK clears the step and meter records and opens the route
     * setter, and both other controls just close the dialog.
     */
    public void showStartPatrollingDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rpf_bilaspur_startpatrolling_layout);
        Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.imgClose);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // unregisterReceiver throws IllegalArgumentException when the receiver is not
                    // registered. That case is caught and only marks receiverActive false.
                    unregisterReceiver(stepReceiver);
                }catch (Exception e){
                    // The only write to receiverActive in this class.
                    receiverActive = false;
                    e.printStackTrace();
                }
                Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_Set_Route.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Clears the final step and meter values so the new patrol starts from empty.
                SharedPreferences.Editor editor1 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor1.putString("FinalStep", "");
                editor1.putString("FinalMeter", "");
                editor1.commit();

                // Resets the walk counters, the same keys logout clears.
                SharedPreferences.Editor editor2 = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                editor2.putInt("PerfectMeter", 0);
                editor2.putString("StepWalk", "");
                editor2.putInt("MeterWalk", 0);
                editor2.commit();

                // commit() has already written the values synchronously, so the next screen reads
                // the cleared state.
                startActivity(intent);
                finish();
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Same network gate as the other ...IfOnline helpers, leading to logoutUser. The logout alert
     * calls it.
     */
    void logoutIfOnline(boolean promptAction) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            logoutUser();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }


    /**
     * Empty activity-level callback. Chaining to the next step is done by each step's own
     * listener.
     */
    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    /**
     * Called by the location client once connect() succeeds. It builds the 10 s / 5 s request and
     * asks for location updates.
     */
    @Override
    public void onConnected(Bundle bundle) {
        try {
            LocationRequest locationRequest = createLocationRequest();
            // Returns without requesting updates only when neither fine nor coarse location is
            // granted. Either permission alone is enough to continue.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, (com.google.android.gms.location.LocationListener) this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Same network gate, leading to checkRouteAssignment. Offline, the toast appears, dutyStatus
     * and routeStatus stay "", and the tiles behave as if a duty and route were set.
     */
    void checkRouteIfOnline(boolean promptAction) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            checkRouteAssignment();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }

    }

}
