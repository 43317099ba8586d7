/*
 * Runs the dashboard screen, which checks server and cached duty state before it opens any duty
 * screen. onCreate binds the views and reads the user id from the LoginData preferences. It then
 * shows cached banners and asks the server for the user's route. That response fills keys in the
 * UserData and LoginData preferences and sets the dutyStatus and routeStatus fields, which the
 * menu click handlers read later. Each menu click first checks the stored duty Type and then those
 * fields, and either shows an explaining dialog or opens another screen and finishes this one.
 * Other parts start a location-settings check, run a first-run chain of eleven showcase tips over
 * the menus, and compare the installed version name with one read from a store web page.
 */
package com.example.sm4.rpf_new.RPFBhavnagar;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.ViewPropertyAnimator;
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

import com.appupdate.checker.AsyncTaskRunner;

import com.example.library.banner.BannerLayout;
import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFBhavnagar.adapter.BannerAdapter;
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
import java.util.regex.Pattern;

import railway.rpf.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as its own Google API connection callback, location listener and showcase listener. Each
 * tip builder registers this activity first, and after build each tip sets its own anonymous
 * listener that starts the next tip.
 */
public class RPF_Bhavnagar_DashboardActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, LocationListener, OnShowcaseEventListener {

    /**
     * Menu containers found in bindViews; the click handlers set in onCreate hang off these, so
     * bindViews must run first.
     */
    LinearLayout linPatrollingLayout, linChangeRouteLayout, linNotificationLayout, linInfoLayout;
    LinearLayout linTutorialLayout;

    /**
     * Set only by resetDuty when the server answers "Please Set the route"; no other shown code
     * reads it.
     */
    String routeName;
    /**
     * Last step values received through stepReceiver; null when the broadcast lacks the extra, and
     * only logged here.
     */
    String detectedStep;
    String countedStep;
    RpfDatabaseHelper databaseHelper;

    /**
     * Holds the tip most recently built; each show...Tip method overwrites it, so it refers only
     * to the current tip of the chain.
     */
    ShowcaseView showcaseView;

    String superUserId;

    /**
     * True only after showStartPatrolDialog has registered stepReceiver; onDestroy unregisters
     * only when this is set.
     */
    boolean receiverRegistered;
    /**
     * Shared by logoutUser, checkUserRoute and resetDuty. Each creates a new HUD and overwrites
     * this field, so a callback dismisses whichever HUD is current when it runs.
     */
    com.kaopiz.kprogresshud.KProgressHUD progressHud;

    BannerLayout bannerLayout;

    /**
     * The activity itself, kept so the anonymous settings callback can cast it to Activity to
     * start the resolution dialog.
     */
    final Context context = this;

    /**
     * Set from the update checker's result in onCreate; true means that checker asked the user to
     * update.
     */
    public boolean hasIssue = false;
    /**
     * Banner URLs handed to BannerAdapter; entries are appended both from the cache in onCreate
     * and after a banner download, and the list is never cleared here.
     */
    ArrayList<String> bannerImages = new ArrayList<>();
    /**
     * Created in onCreate before the route check starts, because the route callback calls
     * deleteUniqueRepeats on it.
     */
    CleaningDbHelper sessionHelper;
    ArrayList<String> offlineList = new ArrayList<>();
    /**
     * Holds the UserData "isStart" value: "True" means a patrol is running. The patrolling click
     * re-reads it, while the map click uses the value read in onCreate.
     */
    String startStatus = "False";
    /**
     * Either "No Duty Assigned" or empty, set by checkUserRoute. It stays empty until the response
     * arrives, so clicks made before then pass the no-duty checks.
     */
    String dutyStatus = "";
    /**
     * Set only when the route response reports "Not Set Route" for a type other than Office Duty
     * or Training. It holds the text before "&&", which is "Not Set Route".
     */
    String routeStatus = "";
    Toolbar toolbar;
    /**
     * Supplies the admin base URL, the report page paths and the store page URL used below.
     */
    ApiConfig appConfig = new ApiConfig();
    /**
     * Installed version name, filled by VersionCheckTask on its background thread before
     * onPostExecute compares it.
     */
    String appVersion;
    TextView englishText, hindiText;
    RelativeLayout aboutLayout;
    /**
     * Accumulates each banner URL followed by "~" across download responses; loadBannerImages
     * trims the final separator before saving.
     */
    String bannerImageUrls = "";

    /**
     * Built once in connectLocationServices and disconnected in onDestroy; onConnected uses it to
     * request location updates.
     */
    private GoogleApiClient apiClient;

    /**
     * Rebuilt just before each alarm cancellation, so that the cancel call gets a matching
     * PendingIntent.
     */
    private android.app.PendingIntent alarmIntent;

    /**
     * Builds the request that onConnected uses for location updates: every 10,000 ms, no faster
     * than 5,000 ms, high accuracy. Any exception is logged and the partly configured request is
     * still returned.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest req = new LocationRequest();
        try {
            req.setInterval(10000);
            req.setFastestInterval(5000);
            req.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return req;
    }

    /**
     * Creates the Google API client with the location API, connects it, and checks the device
     * location settings against a high-accuracy request. If the system says the user must change a
     * setting, it shows the system resolution dialog. Called from checkGpsEnabled only when the
     * GPS provider is off.
     */
    private void connectLocationServices() {
        try {
            // Guard so that at most one client exists per activity; later calls do nothing once
            // apiClient is set.
            if (apiClient == null) {
                // Build a new GoogleApiClient
                GoogleApiClient.Builder clientBuilder = new GoogleApiClient.Builder(this);
                clientBuilder.addApi(LocationServices.API);
                clientBuilder.addConnectionCallbacks(this);
                // Connection failures reach this listener and are neither retried nor reported.
                clientBuilder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {

                    }
                });
                // connect() is asynchronous; onConnected runs later on success and starts the
                // location updates.
                apiClient = clientBuilder.build();
                // Call GoogleApiClient connect
                apiClient.connect();

                // This request only describes the desired accuracy for the settings check. Its
                // 30-second interval is separate from the 10-second request that
                // createLocationRequest builds for the actual updates.
                LocationRequest req = LocationRequest.create();
                req.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                req.setInterval(30 * 1000);  // 30 seconds, in milliseconds
                req.setFastestInterval(5 * 1000);  // 5 seconds, in milliseconds

                com.google.android.gms.location.LocationSettingsRequest.Builder builder = new com.google.android.gms.location.LocationSettingsRequest.Builder();
                builder.addLocationRequest(req);
                // Asks the settings API to show its dialog to the user whenever the request cannot
                // be met as things stand.
                builder.setAlwaysShow(true);
                // Sends the settings check through the client just created; the outcome arrives in
                // the callback below.
                PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build());
                result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult result) {
                        final Status status = result.getStatus();
                        // Only RESOLUTION_REQUIRED is handled. Success and the unresolvable status
                        // codes fall through with no action.
                        if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                            try {
                                // Opens the system dialog to turn location on; the user's answer
                                // comes back to the activity with request code 1.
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
     * Receives the step broadcasts that showStartPatrolDialog registers for, under the action
     * "com.example.steps.mybroadcast", and hands each intent to onStepReceived.
     */
    private BroadcastReceiver stepReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            onStepReceived(intent);
        }
    };

    /**
     * Copies the counted and detected step extras into fields and logs them. String.valueOf turns
     * a missing extra into the text "null" in the log instead of throwing.
     */
    private void onStepReceived(Intent intent) {
        countedStep = intent.getStringExtra("Counted_Step");
        detectedStep = intent.getStringExtra("Detected_Step");

        Log.d("SensorEvent", String.valueOf(countedStep));
        Log.d("SensorEvent", String.valueOf(detectedStep));
    }

    /**
     * Looks up the views that the click handlers use directly. It must run after setContentView,
     * or findViewById returns null and the listener calls in onCreate throw.
     */
    public void bindViews() {
        bannerLayout = (BannerLayout) findViewById(R.id.recycler);
        linPatrollingLayout = (LinearLayout) findViewById(R.id.LinPatrolling);
        linChangeRouteLayout = (LinearLayout) findViewById(R.id.LinChangeRoute);
        linNotificationLayout = (LinearLayout) findViewById(R.id.LinNotification);
        linTutorialLayout = (LinearLayout) findViewById(R.id.LinTutorial);
        englishText = (TextView) findViewById(R.id.txtEnglish);
        hindiText = (TextView) findViewById(R.id.txtHindi);
        linInfoLayout = (LinearLayout) findViewById(R.id.linInfo);
        aboutLayout = (RelativeLayout) findViewById(R.id.rlAbout);
    }

    /**
     * Downloads the banner list and caches it in UserData as one "~"-separated string. It then
     * rebuilds the carousel from that cache. Every failure is only logged, so the banners already
     * shown stay as they are.
     */
    private void loadBannerImages() {
        try {
            ApiClient.createApi().Get_Banner(new Callback<Object>() {
                @Override
                public void success(final Object responseBean, Response response) {
                    try {
                        final String data = responseBean.toString();
                        // The Gson-parsed response is compared through its toString form, so only
                        // this exact text means no banners; the cache is then cleared.
                        if (data.equals("{ResponseMessage=No Data Found}")) {
                            SharedPreferences sp11 = getSharedPreferences("UserData", MODE_PRIVATE);
                            SharedPreferences.Editor se = sp11.edit();
                            se.putString("BannerImage", "");
                            // commit writes synchronously, so the read a few lines below sees the
                            // value just stored.
                            se.commit();
                        } else {
                            // The response is a map whose "Table" entry is a list of rows, each
                            // with an "Image" URL; a different shape throws and is caught at the
                            // outer catch.
                            List<LinkedTreeMap<String, String>> list = (List<LinkedTreeMap<String, String>>) ((LinkedTreeMap) responseBean).get("Table");
                            for (int i = 0; i < list.size(); i++) {
                                LinkedTreeMap<String, String> maps = list.get(i);
                                // For rows "a.jpg" and "b.jpg" this builds "a.jpg~b.jpg~",
                                // appended to whatever the field already held.
                                bannerImageUrls += maps.get("Image") + "~";
                            }
                            // Drops the trailing separator: "a.jpg~b.jpg~" becomes "a.jpg~b.jpg".
                            // An empty accumulator stays "", which avoids substring(0, -1).
                            String banners = bannerImageUrls.isEmpty() ? "" : bannerImageUrls.substring(0, bannerImageUrls.length() - 1);
                            SharedPreferences sp11 = getSharedPreferences("UserData", MODE_PRIVATE);
                            SharedPreferences.Editor se = sp11.edit();
                            se.putString("BannerImage", banners);
                            se.commit();
                        }
                        try {
                            SharedPreferences offline = RPF_Bhavnagar_DashboardActivity.this.getSharedPreferences("UserData", MODE_PRIVATE);
                            // Reads back the value just cached, so both response branches reach
                            // the carousel through one path.
                            if (offline.getString("BannerImage", "").toString().equals("")) {
                                // An empty cache leaves the carousel with no adapter, so no
                                // banners show.
                                bannerLayout.setAdapter(null);
                            } else {
                                // The separator is quoted because split takes a regular
                                // expression; "a.jpg~b.jpg" yields two entries.
                                String[] listdata = (offline.getString("BannerImage", "").split(Pattern.quote("~")));
                                for (int i = 0; i < listdata.length; i++) {
                                    bannerImages.add(listdata[i]);
                                }
                                // The adapter is built over the shared bannerImages list, which
                                // already holds any entries added from the cache in onCreate.
                                BannerAdapter adapter = new BannerAdapter(RPF_Bhavnagar_DashboardActivity.this, bannerImages);
                                bannerLayout.setAdapter(adapter);
                            }

                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Logs the user out on the server. It shows a blocking HUD, sends the stored SuperUserID, and
     * only on the exact "User Logout" reply does it cancel the alarm, clear the session keys in
     * three preference files and go to the login screen.
     */
    private void logoutUser() {
        try {
            // The HUD cannot be cancelled, so the user cannot act again until one of the callbacks
            // dismisses it.
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            SharedPreferences sharedPreferences3 = getSharedPreferences("LoginData", MODE_PRIVATE);
            // This local copy is read straight from preferences, not from the superUserId field
            // set in onCreate.
            String superUserId = sharedPreferences3.getString("SuperUserID", "").toString();
            ApiClient.createApi().UserLogout(superUserId, new Callback<Object>() {
                @Override
                public void success(final Object responseBean, Response response) {
                    try {
                        // Any other reply leaves the stored session untouched; the user stays on
                        // the dashboard and only the HUD is dismissed.
                        if (responseBean.toString().equals("{ResponseMessage=User Logout}")) {
                            try {
                                // Cancelling the alarm
                                AlarmManager alarmManager = (AlarmManager) getSystemService(android.content.Context.ALARM_SERVICE);
                                // AlarmManager.cancel finds the alarm only if this PendingIntent
                                // matches the one that set it: request code 133 and an equal
                                // Intent for the alarm receiver class.
                                alarmIntent = android.app.PendingIntent.getBroadcast(RPF_Bhavnagar_DashboardActivity.this, 133, new Intent(RPF_Bhavnagar_DashboardActivity.this, RPF_Bhavnagar_AlarmReceiver.class), android.app.PendingIntent.FLAG_UPDATE_CURRENT);
                                alarmManager.cancel(alarmIntent);
                                stopService(new Intent(RPF_Bhavnagar_DashboardActivity.this, RPF_Bhavnagar_AlarmReceiver.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Clears the login state: isLoggedIn false and the id, name, phone,
                            // category and patrolling keys emptied, so the app no longer treats
                            // the user as signed in.
                            SharedPreferences sp = RPF_Bhavnagar_DashboardActivity.this.getSharedPreferences("LoginData", MODE_PRIVATE);
                            SharedPreferences.Editor se = sp.edit();
                            se.putBoolean("isLoggedIn", false);
                            se.putBoolean("isSetted", false);
                            se.putString("SuperUserID", "");
                            se.putString("OfficerNames", "");
                            se.putString("MobileNo", "");
                            se.putString("Category", "");
                            se.putString("CategoryID", "");
                            se.putString("OfficeDuty", "");
                            se.putString("PedoMeterPatrolling", "");
                            se.putString("QRCodePatrolling", "");
                            se.commit();

                            // Resets the patrol start keys; isStart becomes the text "False",
                            // which the patrolling click compares against "True".
                            SharedPreferences sp2 = RPF_Bhavnagar_DashboardActivity.this.getSharedPreferences("UserData", MODE_PRIVATE);
                            SharedPreferences.Editor se2 = sp2.edit();
                            se2.putString("Start", "");
                            se2.putString("isStart", "False");
                            se2.putString("StartEndPointPatrolling", "");
                            se2.putString("Type", "");
                            se2.commit();

                            // Zeroes the walked-distance counters in PatrollingData so the next
                            // patrol starts from nothing.
                            SharedPreferences sp3 = RPF_Bhavnagar_DashboardActivity.this.getSharedPreferences("PatrollingData", MODE_PRIVATE);
                            SharedPreferences.Editor se3 = sp3.edit();
                            se3.putString("StepWalk", "");
                            se3.putInt("MeterWalk", 0);
                            se3.putInt("PerfectMeter", 0);
                            se3.commit();
                            Intent intent = new Intent(getApplicationContext(), RPF_Bhavnagar_LoginActivity.class);
                            // CLEAR_TOP plus finish() removes this dashboard, so going back does
                            // not return to a logged-out dashboard.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                        // Runs after finish() as well, so the HUD is closed whether or not the
                        // reply meant logout.
                        progressHud.dismiss();
                    } catch (Exception exception) {
                        progressHud.dismiss();
                        exception.printStackTrace();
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
     * Asks the server for the user's duty and route and turns the reply into stored state. "No
     * Duty Assigned" sets dutyStatus. Otherwise, when the reply has no "Table1", the first "Table"
     * row gives the route. When "Table1" exists, its first row either reports a route not yet set,
     * with a duty Type after "&&", or gives the route. Any step may open the tutorial and finish.
     * Finally it fetches banners if none are cached.
     */
    private void checkUserRoute() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            // Uses the superUserId field, so onCreate must read it from LoginData before
            // loadDutyIfOnline starts this call.
            ApiClient.createApi().CheckUserRoute_New3(superUserId, new Callback<Object>() {
                @Override
                public void success(Object responseBean, Response response) {
                    try {
                        String responseText = responseBean.toString();
                        // contains rather than equals, so this message matches even when it
                        // appears inside a larger reply.
                        if(responseText.contains("{ResponseMessage=No Duty Assigned}")){
                            dutyStatus = "No Duty Assigned";
                        }

                        else{
                            // Whether "Table1" is present decides which layout the reply has;
                            // dutyStatus is cleared because a duty exists in both layouts.
                            List<LinkedTreeMap<String,String>> list2=(List<LinkedTreeMap<String,String>>)((LinkedTreeMap)responseBean).get("Table1");
                            dutyStatus="";
                            // No "Table1": route details are read from "Table"; if that is also
                            // absent nothing is stored.
                            if(list2==null){
                                List<LinkedTreeMap<String,String>> list=(List<LinkedTreeMap<String,String>>)((LinkedTreeMap)responseBean).get("Table");

                                if(list!=null){
                                    // Only the first row is used; an empty list throws
                                    // IndexOutOfBoundsException, which the outer catch logs before
                                    // dismissing the HUD.
                                    LinkedTreeMap<String, String> maps=list.get(0);
                                    String routeid = String.valueOf(maps.get("RID"));
                                    String result = String.valueOf(maps.get("Route"));
                                    String categoryid = String.valueOf(maps.get("CategoryID"));
                                    String category = String.valueOf(maps.get("CategoryName"));
                                    String pedometerpatrolling = String.valueOf(maps.get("PedoMeterPatrolling"));
                                    String qrcodepatrolling = String.valueOf(maps.get("QRCodePatrolling"));
                                    String UserPS = String.valueOf(maps.get("UserPS"));

                                    SharedPreferences sp2= getSharedPreferences("LoginData", MODE_PRIVATE);
                                    SharedPreferences.Editor sePat=sp2.edit();
                                    // Numbers parsed by Gson print as decimals, so RID 12 arrives
                                    // as "12.0"; splitting on a quoted "." keeps "12".
                                    sePat.putString("RouteID",routeid.split(Pattern.quote("."))[0]);
                                    sePat.putString("Route",result);
                                    sePat.putString("CategoryID",categoryid.split(Pattern.quote("."))[0]);
                                    sePat.putString("Category",category);
                                    sePat.putString("PedoMeterPatrolling",pedometerpatrolling);
                                    sePat.putString("QRCodePatrolling",qrcodepatrolling);
                                    sePat.putString("UserPS",UserPS);
                                    sePat.commit();

                                    // The tutorial opens only when the server row says "Yes" and
                                    // the local UserData "Tutorial" flag is exactly "True"; it
                                    // then replaces this screen.
                                    if(String.valueOf(maps.get("AllowTutorial")).toString().equals("Yes") && getSharedPreferences("UserData", MODE_PRIVATE).getString("Tutorial", "").equals("True")){
                                        Intent intent=new Intent(getApplicationContext(), RPF_Bhavnagar_Tutorial.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            }

                            else{
                                // "Table1" carries a status row whose ResponseMessage may hold
                                // "Not Set Route&&Type=<duty type>".
                                LinkedTreeMap<String, String> maps=list2.get(0);
                                String st = String.valueOf(maps.get("Status"));
                                String rm = String.valueOf(maps.get("ResponseMessage"));

                                // Worked example: "Not Set Route&&Type=Office Duty" splits on "&&"
                                // into "Not Set Route" and "Type=Office Duty". The second part
                                // splits on "=" into "Type" and "Office Duty", and "Office Duty"
                                // is stored as Type.
                                if(rm.toString().contains("Not Set Route")){
                                    // Earlier unique/repeat records are deleted before
                                    // UniqueRepeat is set back to "Unique".
                                    sessionHelper.deleteUniqueRepeats();
                                    String[] temp =  rm.toString().split("&&");
                                    // A message that contains "Not Set Route" but no "&&" throws
                                    // here; the outer catch logs it and dismisses the HUD.
                                    String[] temp2 = temp[1].split("=");
                                    SharedPreferences sp2=getSharedPreferences("UserData", MODE_PRIVATE);
                                    SharedPreferences.Editor se3=sp2.edit();
                                    se3.putString("UniqueRepeat","Unique");
                                    se3.putString("Type",temp2[1]);
                                    se3.commit();
                                    // Office Duty and Training mark OfficeDuty "True". routeStatus
                                    // is left unchanged, so menus treat the route as set for these
                                    // types.
                                    if(temp[1].toString().equals("Type=Office Duty") || temp[1].toString().equals("Type=Training")){

                                        SharedPreferences sharedPreferences2 = getSharedPreferences("LoginData", MODE_PRIVATE);
                                        SharedPreferences.Editor loginEditor = sharedPreferences2.edit();
                                        loginEditor.putString("OfficeDuty", "True");
                                        loginEditor.commit();
                                        // This branch tests the row's "Tutorial" column, while the
                                        // other branches test "AllowTutorial".
                                        if(String.valueOf(maps.get("Tutorial")).toString().equals("Yes") && getSharedPreferences("UserData", MODE_PRIVATE).getString("Tutorial", "").equals("True")){
                                            Intent intent=new Intent(getApplicationContext(), RPF_Bhavnagar_Tutorial.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                    else{
                                        // For every other duty type, any running patrol alarm is
                                        // cancelled with the same request code 133 used at logout.
                                        try{
                                            // Cancelling the alarm
                                            AlarmManager alarmManager = (AlarmManager) getSystemService(android.content.Context.ALARM_SERVICE);
                                            alarmIntent = android.app.PendingIntent.getBroadcast(RPF_Bhavnagar_DashboardActivity.this, 133, new Intent(RPF_Bhavnagar_DashboardActivity.this, RPF_Bhavnagar_AlarmReceiver.class), android.app.PendingIntent.FLAG_UPDATE_CURRENT);
                                            alarmManager.cancel(alarmIntent);
                                            stopService(new Intent(RPF_Bhavnagar_DashboardActivity.this, RPF_Bhavnagar_AlarmReceiver.class));
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                        // Clears the patrol start keys so the patrolling menu
                                        // leads to the start-patrol dialog, not into a running
                                        // patrol.
                                        SharedPreferences sharedPref4 = RPF_Bhavnagar_DashboardActivity.this.getSharedPreferences("UserData", Context.MODE_PRIVATE);
                                        final SharedPreferences.Editor ue = sharedPref4.edit();
                                        ue.putString("isStart", "False");
                                        ue.putString("StartReturn", "");
                                        ue.putString("StartEndPointPatrolling", "");
                                        ue.commit();

                                        String[] temp1 =  rm.toString().split("&&");
                                        // routeStatus becomes the text before "&&", which is "Not
                                        // Set Route"; the training, task and map handlers check
                                        // for exactly that.
                                        routeStatus=temp1[0];
                                        SharedPreferences sp=getSharedPreferences("LoginData", MODE_PRIVATE);
                                        SharedPreferences.Editor se4=sp.edit();
                                        // OfficeDuty is cleared, so the reset-duty and patrolling
                                        // paths are no longer blocked by the office-duty toast.
                                        se4.putString("OfficeDuty","");
                                        se4.putString("PedoMeterPatrolling",String.valueOf(maps.get("PedoMeterPatrolling")));
                                        se4.putString("QRCodePatrolling",String.valueOf(maps.get("QRCodePatrolling")));
                                        se4.putString("CategoryID",String.valueOf(maps.get("CategoryID")).split(Pattern.quote("."))[0]);
                                        se4.putString("Category",String.valueOf(maps.get("CategoryName")));
                                        se4.putString("UserPS",String.valueOf(maps.get("UserPS")));
                                        se4.commit();

                                        // A "New" status clears the same three start keys in
                                        // UserData.
                                        if(st.toString().equals("New")){
                                            SharedPreferences sharedPref2 = RPF_Bhavnagar_DashboardActivity.this.getSharedPreferences("UserData", Context.MODE_PRIVATE);
                                            final SharedPreferences.Editor ed = sharedPref2.edit();
                                            ed.putString("isStart", "False");
                                            ed.putString("StartReturn", "");
                                            ed.putString("StartEndPointPatrolling", "");
                                            ed.commit();
                                        }

                                        if(String.valueOf(maps.get("AllowTutorial")).toString().equals("Yes") && getSharedPreferences("UserData", MODE_PRIVATE).getString("Tutorial", "").equals("True")){
                                            Intent intent=new Intent(getApplicationContext(), RPF_Bhavnagar_Tutorial.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                }
                                else{
                                    // Route already set: stores route and category ids with the
                                    // ".0" suffix removed as above. Unlike the "Table" branch,
                                    // UserPS is not written here.
                                    String routeid = String.valueOf(maps.get("RID"));
                                    String result = String.valueOf(maps.get("Route"));
                                    String categoryid = String.valueOf(maps.get("CategoryID"));
                                    String category = String.valueOf(maps.get("CategoryName"));
                                    String pedometerpatrolling = String.valueOf(maps.get("PedoMeterPatrolling"));
                                    String qrcodepatrolling = String.valueOf(maps.get("QRCodePatrolling"));

                                    SharedPreferences sp2= getSharedPreferences("LoginData", MODE_PRIVATE);
                                    SharedPreferences.Editor sePat=sp2.edit();
                                    sePat.putString("RouteID",routeid.split(Pattern.quote("."))[0]);
                                    sePat.putString("Route",result);
                                    sePat.putString("CategoryID",categoryid.split(Pattern.quote("."))[0]);
                                    sePat.putString("Category",category);
                                    sePat.putString("PedoMeterPatrolling",pedometerpatrolling);
                                    sePat.putString("QRCodePatrolling",qrcodepatrolling);
                                    sePat.commit();

                                    if(String.valueOf(maps.get("AllowTutorial")).toString().equals("Yes") && getSharedPreferences("UserData", MODE_PRIVATE).getString("Tutorial", "").equals("True")){
                                        Intent intent=new Intent(getApplicationContext(), RPF_Bhavnagar_Tutorial.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            }
                        }
                        // The HUD closes before the banner request, and banners are fetched only
                        // when the cache is empty; after a successful load the cache skips later
                        // downloads.
                        progressHud.dismiss();
                        if(getSharedPreferences("UserData", MODE_PRIVATE).getString("BannerImage", "").toString().equals("")){
                            loadBannersIfOnline(true);
                        }
                    }
                    catch (Exception exception){
                        exception.printStackTrace();
                        progressHud.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // On a network or server error no state changes; dutyStatus and routeStatus
                    // keep their defaults.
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
     * Offers three languages and records the choice as two booleans in LoginData2: English sets
     * both false, Gujarati sets is_Gujarati, Hindi sets is_Hindi. It then recreates the activity.
     */
    void showLanguageDialog(){
        final CharSequence languages[] = new CharSequence[]{getString(R.string.language_type_en), getString(R.string.language_type_gu), getString(R.string.language_type_hin)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.change_language);
        builder.setItems(languages, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SharedPreferences sp6;
                // The list index matches the order of the languages array: 0 English, 1 Gujarati,
                // 2 Hindi.
                switch (i){
                    case 0:
                        sp6 = getSharedPreferences("LoginData2", MODE_PRIVATE);
                        SharedPreferences.Editor se6 = sp6.edit();
                        se6.putBoolean("is_Gujarati", false);
                        se6.putBoolean("is_Hindi", false);
                        se6.commit();
                        se6.apply();
                        break;
                    case 1:
                        sp6 = getSharedPreferences("LoginData2", MODE_PRIVATE);
                        SharedPreferences.Editor se7 = sp6.edit();
                        se7.putBoolean("is_Gujarati", true);
                        se7.putBoolean("is_Hindi", false);
                        se7.commit();
                        se7.apply();
                        break;
                    case 2:
                        sp6 = getSharedPreferences("LoginData2", MODE_PRIVATE);
                        SharedPreferences.Editor se = sp6.edit();
                        se.putBoolean("is_Hindi", true);
                        se.putBoolean("is_Gujarati", false);
                        se.commit();
                        se.apply();
                        break;
                    default:
                        // An unexpected index leaves without writing anything or recreating.
                        return;
                }
                // recreate() rebuilds the activity so the screen is drawn again after the flags
                // change.
                recreate();
            }
        });
        builder.show();
    }

    /**
     * Returns true only when the GPS provider is off, after starting connectLocationServices to
     * prompt the user. Returns false when GPS is on or the lookup throws. onCreate ignores the
     * result.
     */
    public boolean checkGpsEnabled() {
        LocationManager manager;
        boolean statusOfGPS = false;
        try {
            manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            statusOfGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (!statusOfGPS) {
                connectLocationServices();
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs resetDuty only with an available, connected network; otherwise shows the network error
     * toast. The boolean argument is not read.
     */
    void resetDutyIfOnline(boolean istriggered){
        ConnectivityManager connec =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connec.getActiveNetworkInfo();
        if(networkInfo!=null && networkInfo.isAvailable() && networkInfo.isConnected()){
            resetDuty();
        }
        else{
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }
    /**
     * Asks the server to delete the user's duty beats, showing a blocking HUD. A "Successfully
     * Deleted" or "Please Set the route" reply opens the set-route screen and finishes this one.
     * Any other reply shows a not-reset toast and stays here.
     */
    void resetDuty(){
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            ApiClient.createApi().ResetDutyBeats(superUserId, new Callback<Object>() {
                @Override
                public void success(Object responseBean, Response response) {
                    try{
                        // Replies are matched by the exact toString text of the parsed map.
                        if (responseBean.toString().equals("{ResponseMessage=Successfully Deleted}")) {
                            progressHud.dismiss();
                            Intent intent=new Intent(getApplicationContext(), RPF_Bhavnagar_Set_Route.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();

                            TastyToast.makeText(RPF_Bhavnagar_DashboardActivity.this, getString(R.string.successreset), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                        }

                        else if(responseBean.toString().equals("{ResponseMessage=Please Set the route}")){
                            // Worked example: "{ResponseMessage=Please Set the route}" splits on
                            // "=" into "{ResponseMessage" and "Please Set the route}". Dropping
                            // the final brace gives "Please Set the route".
                            String[] temp2=responseBean.toString().split(Pattern.quote("="));
                            routeName=temp2[1].substring(0,temp2[1].length()-1);
                            Intent intent=new Intent(getApplicationContext(), RPF_Bhavnagar_Set_Route.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();

                        }

                        else {
                            TastyToast.makeText(RPF_Bhavnagar_DashboardActivity.this, getString(R.string.notreset), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        }
                        // Dismissing an already dismissed HUD is repeated in catch and finally, so
                        // every path closes it.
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
     * Shows a dialog telling the user a route must be set first. OK opens the set-route screen and
     * finishes the dashboard; the close icon only dismisses. The transparent window background
     * lets the layout's own shape show.
     */
    public void showFirstSetRouteDialog(){
        final Dialog dialog = new Dialog(RPF_Bhavnagar_DashboardActivity.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rpf_bhavnagar_firstsetroute_layout);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOK);
        ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);
        // Outside taps do not close it; only the buttons do.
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
                Intent intent=new Intent(getApplicationContext(), RPF_Bhavnagar_Set_Route.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Downloads banners only with an available, connected network; otherwise it shows the network
     * error toast. The boolean argument is not read.
     */
    void loadBannersIfOnline(boolean istriggered){
        ConnectivityManager connec =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connec.getActiveNetworkInfo();
        if(networkInfo!=null && networkInfo.isAvailable() && networkInfo.isConnected()){
            loadBannerImages();
        }
        else{
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Shows the fixed no-duty dialog. Both OK and the close icon only dismiss it, so the user
     * stays on the dashboard.
     */
    public void showNoDutyDialog(){
        final Dialog dialog = new Dialog(RPF_Bhavnagar_DashboardActivity.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rpf_bhavnagar_no_duty_assign_layout);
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
     * Shows the given message in a dismiss-only dialog. The menu handlers use it to explain why
     * the current duty Type blocks a menu; an empty string gives an empty dialog.
     */
    public void showMessageDialog(String Message) {

        final Dialog dialog = new Dialog(RPF_Bhavnagar_DashboardActivity.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.raw_not_on_duty_dialog);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOK);
        TextView textDialog = (TextView) dialog.findViewById(R.id.textDialog);
        textDialog.setText(Message);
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
     * Confirms a duty reset. OK is refused with a toast while LoginData OfficeDuty is "True";
     * otherwise it goes through resetDutyIfOnline. Cancel and the close icon just dismiss.
     */
    public void showResetDutyDialog(){
        final Dialog dialog = new Dialog(RPF_Bhavnagar_DashboardActivity.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rpf_bhavnagar_resetduty_layout);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOK);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficeDuty", "").toString().equals("True")){
                    TastyToast.makeText(getApplicationContext(), getString(R.string.office_duty), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
                else{
                    resetDutyIfOnline(true);
                }
                // The dialog closes in both branches, after the toast or after the reset request
                // is sent.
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_menu, menu);
        return true;
    }

    /**
     * Only the change-language item is handled; every item, handled or not, is also passed to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.opChangeLanguage:
                showLanguageDialog();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Ninth tip of the first-run tour, pointing at the about-developers item; when hidden it
     * starts the language tip.
     */
    void showDevelopersTip(){
        // Places the tip's end button in the bottom-right corner of the showcase overlay.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // The target is resolved by view id within this activity, so the view must exist in the
        // inflated layout.
        ViewTarget target = new ViewTarget(R.id.linAboutDevelopers, this);

        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withNewStyleShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("ये अबाउट डेवलपर का मेनू है यदि आपको एप्लीकेशन में कोय भी टेक्निकल प्रॉब्लम हो तो ये मेनू में क्लिक करना रहेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        // Replaces the library's default end button with the app's custom button layout.
        showcaseBuilder.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = showcaseBuilder.build();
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
                // Hiding this tip advances the chain; without this call the tour would stop here.
                showLanguageTip();
            }
        });

    }
    /**
     * Second tip, on the change-route item; when hidden it starts the task tip.
     */
    void showChangeRouteTip(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.LinChangeRoute, this);

        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withNewStyleShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("ड्यूटी चेंज करने के लिए इस्पे क्लिक करना रहेगा,क्लिक करने के बाद ऐक पॉपअप आएगा रिसेट ड्यूटी का उस पॉपअप में यस करना रहेगा उसके बाद ड्यूटी सेट करना रहेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = showcaseBuilder.build();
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
                showTaskTip();
            }
        });

    }

    /**
     * Seventh tip, on the notice-board item; when hidden it starts the tutorial tip.
     */
    void showNotificationTip(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.LinNotification, this);

        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withNewStyleShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("ये इ नोटिस बोर्ड का मेनू है इसमें कोय इनफार्मेशन पास की गयी हो वो इस मेनू में दिखेगी|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = showcaseBuilder.build();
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
                showTutorialTip();
            }
        });

    }
    /**
     * Fourth tip, on the group-chat item; when hidden it starts the training tip.
     */
    void showGroupChatTip(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.linGroupChat, this);

        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withNewStyleShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("ये ग्रुप चेत का मेनू है इसमें आप चेत कर सकते है|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = showcaseBuilder.build();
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
                showTrainingTip();
            }
        });

    }

    /**
     * Eleventh and last tip, on the about button. It starts no further tip.
     */
    void showAboutTip(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.rlAbout, this);

        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withNewStyleShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("इस मेनू पे क्लिक करोगे तो लॉगआउट का मेनू आएगा यदि आपको एप्लीकेशन मेसे लॉगआउट करना हो तो यहासे कर सकते हे|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = showcaseBuilder.build();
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
                // Hiding the last tip stores SVDashboard "True", which onCreate checks so the tour
                // does not start again. Leaving earlier in the chain leaves it unset, so the tour
                // restarts on the next launch.
                SharedPreferences sharedPref2 = RPF_Bhavnagar_DashboardActivity.this.getSharedPreferences("UserData", Context.MODE_PRIVATE);
                final SharedPreferences.Editor ed = sharedPref2.edit();
                ed.putString("SVDashboard", "True");
                ed.commit();

            }
        });
    }

    /**
     * Third tip, on the task (office duty) item; when hidden it starts the group-chat tip.
     */
    void showTaskTip(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.linTask, this);

        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withNewStyleShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("यदि आप ऑफिस ड्यूटी में हो तो इस्पे क्लिक करना रहेगा,यदि आपको ऑफिस ड्यूटी दी गयी है तो आप पेट्रोलिंग नहीं कर सकते|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = showcaseBuilder.build();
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
                showGroupChatTip();
            }
        });

    }

    /**
     * Sixth tip, on the special-drive item; when hidden it starts the notification tip.
     */
    void showSpecialDutyTip(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.linSpecial_Drive, this);

        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withNewStyleShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("ये स्पेशल ड्यूटी का मेनू है आपको यदि स्पेशल ड्यूटी दी गयी हो तो इस मेनू में जाके पेट्रोलिंग करना रहेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = showcaseBuilder.build();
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
                showNotificationTip();
            }
        });

    }

    /**
     * Fifth tip, on the training item; when hidden it starts the special-duty tip.
     */
    void showTrainingTip(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.linTraining, this);

        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withNewStyleShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("ये ट्रेनिंग का मेनू है यदि कोय ट्रेनिंग होने वाली है तो आप इस मेनू में देख सकते हो|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = showcaseBuilder.build();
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
                showSpecialDutyTip();
            }
        });

    }

    /**
     * Eighth tip, on the tutorial item; when hidden it starts the developers tip.
     */
    void showTutorialTip(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.LinTutorial, this);

        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withNewStyleShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("आरपीऑफ आगरा की एप्लीकेशन कैसे चलती है उसको देखना है तो इस मेनू में देख सकते है|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = showcaseBuilder.build();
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
                showDevelopersTip();
            }
        });

    }
    /**
     * Tenth tip, on the view with id cardfinish; when hidden it starts the about tip.
     */
    void showLanguageTip(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.cardfinish, this);

        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withNewStyleShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("आपको भाषा बदलना हो तो इस्पे क्लिक करना रहेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = showcaseBuilder.build();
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
                showAboutTip();

            }
        });

    }
    /**
     * First tip of the tour, started from onCreate, on the patrolling item; when hidden it starts
     * the change-route tip.
     */
    void showPatrollingTip(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.LinPatrolling, this);

        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withNewStyleShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("पेट्रोलिंग करने के लिये यहपे क्लिक करना रहेगा,क्लिक करने के बाद ऐक पॉपअप आएगा पेट्रोलिंग का उस पॉपअप में यस करना रहेगा उसके बाद ड्यूटी सेट करना रहेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = showcaseBuilder.build();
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
                showChangeRouteTip();
            }
        });

    }

    /**
     * Builds the screen and wires it up. The order matters: views are bound before listeners are
     * set, and the user id and session helper exist before the route check begins. Cached banners
     * show at once; the route, update and version checks finish later in callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs the shared activity setup before the layout is inflated.
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bhavnagar_dashboard);
        // Keeps the display on while the dashboard is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getString(R.string.app_name));

        bindViews();
        // Called for its side effect: when GPS is off it starts the location-settings prompt.
        checkGpsEnabled();
        sessionHelper = new CleaningDbHelper(getApplicationContext());

        SharedPreferences sp = getSharedPreferences("LoginData", MODE_PRIVATE);
        // Must be read before loadDutyIfOnline below, because checkUserRoute and resetDuty send
        // this field.
        superUserId = sp.getString("SuperUserID", "").toString();
        String psid = sp.getString("PSID", "");

        String category = sp.getString("Category", "");
        String categoryId = sp.getString("CategoryID", "");
        String routeId = sp.getString("RouteID", "");

        // Runs the update checker from the library; if it reports that an update is required, its
        // own prompt is shown.
        AsyncTaskRunner check = new AsyncTaskRunner(this);
        check.setResultListener(new AsyncTaskRunner.ResultListener() {
            @Override
            public void onResult(AsyncTaskRunner.ResultData result) {
                hasIssue = result.isUpdateRequired();
                if (hasIssue) {
                    result.promptUpdate();
                }
            }
        });
        check.execute();

        SharedPreferences sharedPreferences=getSharedPreferences("LoginData",MODE_PRIVATE);
        String designationName = sharedPreferences.getString("DesignationName","");

        // Only IPF users see the map and report menus
        if(designationName.equals("IPF")){
            findViewById(R.id.linMap).setVisibility(View.VISIBLE);
            findViewById(R.id.linReport).setVisibility(View.VISIBLE);
            findViewById(R.id.linDailyReport).setVisibility(View.VISIBLE);
        }
        else{
            findViewById(R.id.linMap).setVisibility(View.GONE);
            findViewById(R.id.linReport).setVisibility(View.GONE);
            findViewById(R.id.linDailyReport).setVisibility(View.GONE);
        }


        // Opens the daily assignment report in an external viewer. The URL is built from the
        // configured admin URL, the report page and the stored credentials.
        findViewById(R.id.linDailyReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    SharedPreferences sharedPreferences = getSharedPreferences("LoginData", MODE_PRIVATE);
                    String userName=sharedPreferences.getString("Username","");
                    String password=sharedPreferences.getString("Password","");
                    // Uri.encode escapes reserved characters, so a value such as "a&b" is sent as
                    // "a%26b" and cannot split the query string.
                    String ipfReportUrl=appConfig.adminUrl+appConfig.dailyAssignReportPage+"UserName="+Uri.encode(userName)+"&Password="+Uri.encode(password);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ipfReportUrl));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.linReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    SharedPreferences sharedPreferences = getSharedPreferences("LoginData", MODE_PRIVATE);
                    String userName=sharedPreferences.getString("Username","");
                    String password=sharedPreferences.getString("Password","");
                    // Same pattern for the monthly station report, with the user id appended as
                    // given.
                    String ipfReportUrl=appConfig.adminUrl+appConfig.monthlyStationReportPage+"UserName="+Uri.encode(userName)+"&Password="+Uri.encode(password)+"&SuperUserID="+superUserId;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ipfReportUrl));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens attendance and finishes the dashboard; CLEAR_TOP keeps only one instance in the
        // back stack.
        findViewById(R.id.linViewAttendance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),RPF_Bhavnagar_View_Attendance.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });


        findViewById(R.id.linGroupChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 Intent intent = new Intent(getApplicationContext(), RPF_Bhavnagar_Group_Chat.class);
                 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                 startActivity(intent);
                 finish();
            }
        });

        try {
            // Shows the banners cached from an earlier download before any network call, so the
            // carousel fills without waiting.
            SharedPreferences offline = RPF_Bhavnagar_DashboardActivity.this.getSharedPreferences("UserData", MODE_PRIVATE);
            if(offline.getString("BannerImage", "").toString().equals("")){
                bannerLayout.setAdapter(null);
            }
            else{
                String[] listdata1 = (offline.getString("BannerImage", "").split(Pattern.quote("~")));
                for (int i = 0; i < listdata1.length; i++) {
                    bannerImages.add(listdata1[i]);
                }
                BannerAdapter adapter = new BannerAdapter(RPF_Bhavnagar_DashboardActivity.this, bannerImages);
                bannerLayout.setAdapter(adapter);
                // Auto-play is switched on only for this cached path, not for the adapter set
                // after a download.
                bannerLayout.setAutoPlaying(true);
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Starts the route check; dutyStatus and routeStatus keep their defaults until its
        // callback runs.
        loadDutyIfOnline(true);

        databaseHelper = new RpfDatabaseHelper(getApplicationContext());
        try {
            // Makes sure the local database exists; an IOException is only logged and the screen
            // continues.
            databaseHelper.createDatabaseIfMissing();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        SharedPreferences sp2 = getSharedPreferences("UserData", MODE_PRIVATE);
        String patrolling = sp2.getString("Patrolling", "");
        // Snapshot of isStart used by the map click; the patrolling click reads it again when
        // tapped.
        startStatus = sp2.getString("isStart", "");

        // Patrolling menu. Blocked duty Types explain themselves in a dialog. Then no duty, then
        // office duty is checked. Otherwise a started patrol opens the train or platform patrol
        // screen, and an unstarted one shows the start-patrol dialog.
        linPatrollingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = "";
                SharedPreferences offline = RPF_Bhavnagar_DashboardActivity.this.getSharedPreferences("UserData", MODE_PRIVATE);
                s = offline.getString("Type", "");
                // These seven Types block patrolling; any other Type, including an empty one,
                // falls through to the duty and route checks.
                if(s.equals("Rest/CR") || s.equals("Leave") || s.equals("Sick") || s.equals("Absent/Overstay") || s.equals("Special Duty") || s.equals("Training") || s.equals("Office Duty")){
                    String typeOfMessage = "";
                    // The separate ifs act as a lookup: Type holds one value, so exactly one
                    // message is chosen.
                    if (s.equals("Leave")) {
                        typeOfMessage = getString(R.string.leave);
                    } if (s.equals("Rest/CR")) {
                        typeOfMessage = getString(R.string.rest);
                    } if (s.equals("Sick")) {
                        typeOfMessage = getString(R.string.sick);
                    } if (s.equals("Absent/Overstay")) {
                        typeOfMessage = getString(R.string.absent2);
                    } if (s.equals("Special Duty")) {
                        typeOfMessage = getString(R.string.special_duty);
                    } if (s.equals("Training")) {
                        typeOfMessage = getString(R.string.field_training);
                    } if (s.equals("Office Duty")) {
                        typeOfMessage = getString(R.string.office_duty2);
                    }

                    showMessageDialog(typeOfMessage);
                }
                else{
                    // Re-read at tap time so a patrol started or ended elsewhere is reflected.
                    startStatus=getSharedPreferences("UserData", MODE_PRIVATE).getString("isStart","");
                    if(dutyStatus.equals("No Duty Assigned")){
                        showNoDutyDialog();
                    } else if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficeDuty", "").toString().equals("True")) {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.office_duty), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    }
                    else{
                        // Both outcomes of this check depend only on startStatus: "True" resumes
                        // the patrol, anything else asks to start one.
                        if(routeStatus.equals("Not Set Route")){
                            if(startStatus.equals("True")) {
                                Intent intent1;
                                // Category "Train" opens train patrolling; every other category
                                // opens platform patrolling.
                                if(getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "").toString().equals("Train")){
                                    intent1=new Intent(getApplicationContext(), RPF_Bhavnagar_Train_Patrolling.class);
                                }
                                else{
                                    intent1=new Intent(getApplicationContext(), RPF_Bhavnagar_Platform_Patrolling.class);
                                }
                                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent1);
                                finish();
                            }
                            else {
                                showStartPatrolDialog();
                            }
                        }
                        else{
                            if(startStatus.equals("True")){
                                Intent intent1;
                                if(getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "").toString().equals("Train")){
                                    intent1=new Intent(getApplicationContext(), RPF_Bhavnagar_Train_Patrolling.class);
                                }
                                else{
                                    intent1=new Intent(getApplicationContext(), RPF_Bhavnagar_Platform_Patrolling.class);
                                }
                                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent1);
                                finish();
                            }
                            else{
                                showStartPatrolDialog();
                            }
                        }
                    }
                }

            }
        });

        // Change-route menu: blocked by the same seven Types as patrolling, then by no duty;
        // otherwise it asks to confirm a duty reset.
        linChangeRouteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = "";
                SharedPreferences offline = RPF_Bhavnagar_DashboardActivity.this.getSharedPreferences("UserData", MODE_PRIVATE);
                s = offline.getString("Type", "");
                if(s.equals("Rest/CR") || s.equals("Leave") || s.equals("Sick") || s.equals("Absent/Overstay") || s.equals("Special Duty") || s.equals("Training") || s.equals("Office Duty")){
                    String typeOfMessage = "";
                    if (s.equals("Leave")) {
                        typeOfMessage = getString(R.string.leave);
                    } if (s.equals("Rest/CR")) {
                        typeOfMessage = getString(R.string.rest);
                    } if (s.equals("Sick")) {
                        typeOfMessage = getString(R.string.sick);
                    } if (s.equals("Absent/Overstay")) {
                        typeOfMessage = getString(R.string.absent2);
                    } if (s.equals("Special Duty")) {
                        typeOfMessage = getString(R.string.special_duty);
                    } if (s.equals("Training")) {
                        typeOfMessage = getString(R.string.field_training);
                    } if (s.equals("Office Duty")) {
                        typeOfMessage = getString(R.string.office_duty2);
                    }

                    showMessageDialog(typeOfMessage);
                }
                else{
                    if (dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();
                    } else {
                        showResetDutyDialog();
                    }
                }
            }
        });


        // Training menu. Its blocked set adds Shift and Train and omits Training. After that it
        // needs a duty and a set route before opening the training screen.
        findViewById(R.id.linTraining).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = "";
                SharedPreferences offline = RPF_Bhavnagar_DashboardActivity.this.getSharedPreferences("UserData", MODE_PRIVATE);
                s = offline.getString("Type", "");
                if (s.equals("Rest/CR") || s.equals("Leave") || s.equals("Sick") || s.equals("Absent/Overstay") || s.equals("Special Duty") || s.equals("Shift") || s.equals("Train") || s.equals("Office Duty")) {
                    String typeOfMessage = "";
                    if (s.equals("Leave")) {
                        typeOfMessage = getString(R.string.leave);
                    }
                    if (s.equals("Rest/CR")) {
                        typeOfMessage = getString(R.string.rest);
                    }
                    if (s.equals("Sick")) {
                        typeOfMessage = getString(R.string.sick);
                    }
                    if (s.equals("Absent/Overstay")) {
                        typeOfMessage = getString(R.string.absent2);
                    }
                    if (s.equals("Special Duty")) {
                        typeOfMessage = getString(R.string.special_duty);
                    }
                    if (s.equals("Shift")) {
                        typeOfMessage = getString(R.string.shift_duty);
                    }
                    if (s.equals("Train")) {
                        typeOfMessage = getString(R.string.train_duty);
                    }
                    if (s.equals("Office Duty")) {
                        typeOfMessage = getString(R.string.office_duty2);
                    }

                    showMessageDialog(typeOfMessage);
                } else if (dutyStatus.equals("No Duty Assigned")) {
                    showNoDutyDialog();
                } else if(routeStatus.equals("Not Set Route")){
                    showFirstSetRouteDialog();
                }
                else {
                    Intent intent = new Intent(getApplicationContext(), RPF_Bhavnagar_Training.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // Task menu, for office duty. Training, Shift and Train block it, and Office Duty does
        // not. It then needs a duty, a set route and LoginData OfficeDuty "True" before opening
        // the task screen.
        findViewById(R.id.linTask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = "";
                SharedPreferences offline = RPF_Bhavnagar_DashboardActivity.this.getSharedPreferences("UserData", MODE_PRIVATE);
                s = offline.getString("Type", "");
                if(s.equals("Rest/CR") || s.equals("Leave") || s.equals("Sick") || s.equals("Absent/Overstay") || s.equals("Special Duty") || s.equals("Training") || s.equals("Shift") || s.equals("Train")){
                    String typeOfMessage = "";
                    if (s.equals("Leave")) {
                        typeOfMessage = getString(R.string.leave);
                    } if (s.equals("Rest/CR")) {
                        typeOfMessage = getString(R.string.rest);
                    } if (s.equals("Sick")) {
                        typeOfMessage = getString(R.string.sick);
                    } if (s.equals("Absent/Overstay")) {
                        typeOfMessage = getString(R.string.absent2);
                    } if (s.equals("Special Duty")) {
                        typeOfMessage = getString(R.string.special_duty);
                    } if (s.equals("Training")) {
                        typeOfMessage = getString(R.string.field_training);
                    } if (s.equals("Shift")) {
                        typeOfMessage = getString(R.string.shift_duty);
                    } if (s.equals("Train")) {
                        typeOfMessage = getString(R.string.train_duty);
                    }

                    showMessageDialog(typeOfMessage);
                }
                else{
                    if (dutyStatus.equals("No Duty Assigned")) {
                        showNoDutyDialog();
                    } else if(routeStatus.equals("Not Set Route")){
                        showFirstSetRouteDialog();
                    } else if (!getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficeDuty", "").toString().equals("True")) {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.not_office_duty), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    }
                    else{
                        Intent intent=new Intent(getApplicationContext(), RPF_Bhavnagar_Task.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });

        // Special-drive menu. Every listed Type blocks it, and so does an empty Type, so it opens
        // only for Special Duty or a Type not listed.
        findViewById(R.id.linSpecial_Drive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = "";
                SharedPreferences offline = RPF_Bhavnagar_DashboardActivity.this.getSharedPreferences("UserData", MODE_PRIVATE);
                s = offline.getString("Type", "");
                if (s.equals("Rest/CR") || s.equals("Leave") || s.equals("Sick") || s.equals("Absent/Overstay") || s.equals("Training") || s.equals("Shift") || s.equals("Train") || s.equals("Office Duty") || s.equals("")) {
                    String typeOfMessage = "";
                    if (s.equals("Leave")) {
                        typeOfMessage = getString(R.string.leave);
                    }
                    if (s.equals("Rest/CR")) {
                        typeOfMessage = getString(R.string.rest);
                    }
                    if (s.equals("Sick")) {
                        typeOfMessage = getString(R.string.sick);
                    }
                    if (s.equals("Absent/Overstay")) {
                        typeOfMessage = getString(R.string.absent2);
                    }
                    if (s.equals("Training")) {
                        typeOfMessage = getString(R.string.field_training);
                    }
                    if (s.equals("Shift")) {
                        typeOfMessage = getString(R.string.shift_duty);
                    }
                    if (s.equals("Train")) {
                        typeOfMessage = getString(R.string.train_duty);
                    }
                    if (s.equals("Office Duty")) {
                        typeOfMessage = getString(R.string.office_duty2);
                    }
                    // An empty Type, shown before any route reply stored one, is reported as no
                    // duty assigned.
                    if (s.equals("")) {
                        typeOfMessage = getString(R.string.no_duty_assigned);
                    }

                    showMessageDialog(typeOfMessage);
                } else {
                    Intent intent = new Intent(getApplicationContext(), RPF_Bhavnagar_Special_Duty.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // Map menu (visible to IPF only). It needs a duty, hides the info panel, then needs a set
        // route and a running patrol before opening the officers map.
        findViewById(R.id.linMap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dutyStatus.equals("No Duty Assigned")){
                    showNoDutyDialog();
                }
                else{
                    // Fades the info panel out over 300 ms and removes it from layout once the
                    // animation ends.
                    final ViewPropertyAnimator propertyAnimator = linInfoLayout.animate();
                    propertyAnimator.translationY(0).alpha(0.0f).setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    linInfoLayout.setVisibility(View.GONE);
                                }
                            });

                    if (routeStatus.equals("Not Set Route")) {
                        showFirstSetRouteDialog();
                    } else {
                        // Uses the isStart snapshot taken in onCreate, not a fresh read.
                        if (startStatus.equals("True")) {
                            Intent intent = new Intent(getApplicationContext(), RPF_Bhavnagar_View_Officer_On_MapsActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            showStartPatrolDialog();
                        }
                    }
                }

            }
        });

        // The notice board needs a connection; without one the user gets a toast and stays.
        linNotificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectivityManager connec =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connec.getActiveNetworkInfo();
                if(networkInfo!=null && networkInfo.isAvailable() && networkInfo.isConnected()){
                    Intent intent=new Intent(getApplicationContext(), RPF_Bhavnagar_E_Notice_Board_Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                else{
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }

            }
        });

        // Hides the info panel, then opens the about-developers screen and finishes the dashboard.
        findViewById(R.id.linAboutDevelopers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ViewPropertyAnimator propertyAnimator = linInfoLayout.animate();
                propertyAnimator.translationY(0).alpha(0.0f).setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                linInfoLayout.setVisibility(View.GONE);
                            }
                        });

                Intent intent = new Intent(getApplicationContext(), RPF_Bhavnagar_AboutDevelopersActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Hides the info panel and asks for logout confirmation before contacting the server.
        findViewById(R.id.linLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ViewPropertyAnimator propertyAnimator = linInfoLayout.animate();
                propertyAnimator.translationY(0).alpha(0.0f).setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                linInfoLayout.setVisibility(View.GONE);
                            }
                        });

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RPF_Bhavnagar_DashboardActivity.this);
                alertDialogBuilder.setTitle(getString(R.string.logout));
                alertDialogBuilder
                        .setMessage(getString(R.string.alertdisc))
                        .setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                                logoutIfOnline(true);
                            }
                        })
                        .setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();

                // The builder's dialog is fresh, so this check passes and the dialog is shown.
                if (alertDialog != null && !alertDialog.isShowing()) {
                    alertDialog.show();
                }

            }
        });

        // Quick switch to English: both language flags false, then the activity is recreated.
        englishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sp6 = getSharedPreferences("LoginData2", MODE_PRIVATE);
                SharedPreferences.Editor se6 = sp6.edit();
                se6.putBoolean("is_Gujarati", false);
                se6.putBoolean("is_Hindi", false);
                se6.commit();
                se6.apply();
                recreate();
            }
        });

        // Quick switch to Hindi: is_Hindi true and is_Gujarati false, then the activity is
        // recreated.
        hindiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sp6 = getSharedPreferences("LoginData2", MODE_PRIVATE);
                SharedPreferences.Editor se = sp6.edit();
                se.putBoolean("is_Hindi", true);
                se.putBoolean("is_Gujarati", false);
                se.commit();
                se.apply();
                recreate();
            }
        });

        // Toggles the info panel. A hidden panel is made visible at alpha 0 when the animation
        // starts and fades in while moving down 10 pixels. A shown panel fades out and is set GONE
        // at the end.
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (linInfoLayout.getVisibility() == View.GONE) {
                    final ViewPropertyAnimator propertyAnimator = linInfoLayout.animate();
                    propertyAnimator.translationY(10).alpha(1.0f)
                            .setDuration(300).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            // Visibility and alpha are set at animation start so the panel appears
                            // transparent and then fades in, instead of flashing at full opacity.
                            linInfoLayout.setVisibility(View.VISIBLE);
                            linInfoLayout.setAlpha(0);
                        }
                    });
                } else {
                    final ViewPropertyAnimator propertyAnimator = linInfoLayout.animate();
                    propertyAnimator.translationY(0).alpha(0.0f)
                            .setDuration(300).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            linInfoLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

        linTutorialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), RPF_Bhavnagar_Tutorial.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Guided tour of the dashboard menus until it has been completed once
        if(!getSharedPreferences("UserData", MODE_PRIVATE).getString("SVDashboard", "").equals("True")){
            showPatrollingTip();
        }

        // Started last, so the update dialog, if any, appears over the fully built dashboard.
        new VersionCheckTask().execute();

    }

    /**
     * Reads the installed version name and looks for a newer one on the configured store page. If
     * the two differ, it shows a dialog that cannot be cancelled and links to that page.
     */
    class VersionCheckTask extends AsyncTask<Void, String, String>{

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Reads the version name from the package manager; if the package is not found,
                // appVersion stays null.
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                appVersion = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Element document = null;
            String newVersion = null;
            try {
                // The store URL is the configured prefix, the package name and "&hl=en", so the
                // page text is in English and "Current Version" can be matched.
                String appURL=appConfig.storePageUrl+getPackageName()+"&hl=en";
                Connection connection = Jsoup.connect(appURL);
                // Waits up to 30,000 ms for the page before Jsoup throws; the IOException leaves
                // newVersion null.
                connection.timeout(30000);
                connection.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
                connection.referrer("http://www.google.com");
                document = connection.get();
                if(document!=null){
                    // Every element whose own text contains "Current Version" is checked, and the
                    // text of its children is taken as the version.
                    for(Element nameElement : document.getElementsContainingOwnText("Current Version")){
                        if(nameElement.children()!=null){
                            for(Element vElement : nameElement.children()){
                                // Each child overwrites the previous one, so the last child of the
                                // last matching element wins.
                                newVersion = vElement.text();
                            }
                        }
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            // null means the page could not be read or held no version text.
            return newVersion;
        }

        @Override
        protected void onPostExecute(String newVersion) {
            super.onPostExecute(newVersion);
            try {
                // No version found means no dialog.
                if(newVersion!=null && !newVersion.isEmpty()){
                    // Only equality is tested, so any difference shows the dialog, whichever
                    // version is newer. A null appVersion throws here and is caught below.
                    if(!appVersion.equals(newVersion)){
                        final Dialog dialog = new Dialog(RPF_Bhavnagar_DashboardActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Not cancellable: the user must press Update to close it.
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.update_popup);
                        ((TextView)dialog.findViewById(R.id.txtAppname)).setText(getString(R.string.rpf_bhavnagar_app_name));
                        dialog.findViewById(R.id.btnUpdate).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Rebuilds the same store URL used for the check and opens it
                                    // in a viewer; failure shows a toast.
                                    String url=appConfig.storePageUrl+getPackageName()+"&hl=en";
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(intent);
                                }
                                catch(Exception e){
                                    Toast.makeText(getApplicationContext(),"Unable to Connect Try Again...",Toast.LENGTH_LONG).show();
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



    /**
     * Confirms starting a patrol. OK switches the step receiver registration, clears the
     * final-step and distance values, then opens the set-route screen and finishes the dashboard.
     * Cancel and the close icon only dismiss.
     */
    public void showStartPatrolDialog(){
        final Dialog dialog = new Dialog(RPF_Bhavnagar_DashboardActivity.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rpf_bhavnagar_startpatrolling_layout);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOK);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // unregisterReceiver throws for a receiver that is not registered. In that case
                // the catch registers it for the step broadcast and sets receiverRegistered, so
                // onDestroy can remove it.
                try {
                    unregisterReceiver(stepReceiver);
                } catch (Exception e) {
                    registerReceiver(stepReceiver, new IntentFilter("com.example.steps.mybroadcast"));
                    receiverRegistered = true;
                    e.printStackTrace();
                }

                Intent intent = new Intent(getApplicationContext(), RPF_Bhavnagar_Set_Route.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                SharedPreferences sharedPref2 = RPF_Bhavnagar_DashboardActivity.this.getSharedPreferences("UserData", Context.MODE_PRIVATE);
                final SharedPreferences.Editor editor = sharedPref2.edit();
                // Clears the final step and meter values in UserData before a new patrol begins.
                editor.putString("FinalStep", "");
                editor.putString("FinalMeter", "");
                editor.commit();

                // Zeroes the PatrollingData counters, the same keys that logout clears.
                SharedPreferences sharedPref3 = RPF_Bhavnagar_DashboardActivity.this.getSharedPreferences("PatrollingData", Context.MODE_PRIVATE);
                final SharedPreferences.Editor editor2 = sharedPref3.edit();
                editor2.putInt("PerfectMeter", 0);
                editor2.putString("StepWalk", "");
                editor2.putInt("MeterWalk", 0);
                editor2.commit();

                // The next screen starts before this one finishes; the dialog is dismissed last so
                // its window closes with the activity.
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
     * Calls logoutUser only with an available, connected network; otherwise shows the network
     * error toast and keeps the session. The boolean argument is not read.
     */
    void logoutIfOnline(boolean istriggered){
        ConnectivityManager connec =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connec.getActiveNetworkInfo();
        if(networkInfo!=null && networkInfo.isAvailable() && networkInfo.isConnected()){
            logoutUser();
        }
        else{
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Runs once the API client connects. If either fine or coarse location permission is granted,
     * it requests updates with the 10-second request; without permission nothing is requested.
     */
    @Override
    public void onConnected(Bundle bundle) {
        try {
            LocationRequest req = createLocationRequest();
            String[] finePermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            String[] coarsePermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
            if (ContextCompat.checkSelfPermission(this, finePermissions[0]) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, coarsePermissions[0]) == PackageManager.PERMISSION_GRANTED) {
                // Each fix is passed to this activity's own onLocationChanged.
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, req, new com.google.android.gms.location.LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        RPF_Bhavnagar_DashboardActivity.this.onLocationChanged(location);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Disconnects the location client and unregisters the step receiver if showStartPatrolDialog
     * registered it. It clears the flag so it does not unregister twice.
     */
    @Override
    protected void onDestroy() {
        if (apiClient != null) {
            apiClient.disconnect();
        }
        if (receiverRegistered) {
            unregisterReceiver(stepReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * Runs the route check only with an available, connected network; offline, the user gets a
     * toast and dutyStatus and routeStatus keep their defaults. The boolean argument is not read.
     */
    void loadDutyIfOnline(boolean istriggered){
        ConnectivityManager connec =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connec.getActiveNetworkInfo();
        if(networkInfo!=null && networkInfo.isAvailable() && networkInfo.isConnected())
        {
            checkUserRoute();
        }
        else{
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Fixes forwarded from onConnected end here; they are not stored or shown.
     */
    @Override
    public void onLocationChanged(Location location) {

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
     * Showcase callbacks for this activity as the listener given to each tip builder; all four are
     * empty.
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
}
