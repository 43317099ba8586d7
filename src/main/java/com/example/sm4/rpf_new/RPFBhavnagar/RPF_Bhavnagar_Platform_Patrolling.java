/*
 * Lists the duty beats (patrol points) of the current route, fetched from the server, and sends
 * the officer to the attendance screen for a tapped point, sometimes only after a QR scan that
 * must match the point. Identity, route and scan settings come from the LoginData preferences. The
 * UserData preferences hold the isQRCode, isStart and tour-seen flags that link this screen's
 * steps. Five parallel lists filled by loadDutyBeats are read by position when a row is tapped.
 * The finish-route path deletes temporary points and reloads, and end patrolling posts STOP and
 * returns to the dashboard.
 */
package com.example.sm4.rpf_new.RPFBhavnagar;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.zxing.Result;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFBhavnagar.adapter.PlatformListAdapter;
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

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The activity acts as its own ZXing result handler, Play services connection callback and
 * showcase listener. The real work is done in handleResult, onConnected and the anonymous
 * listeners of the three-step tour; the other interface methods here take no action.
 */
public class RPF_Bhavnagar_Platform_Patrolling extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, LocationListener, ZXingScannerView.ResultHandler, OnShowcaseEventListener {
    /**
     * Camera argument passed to startCamera both when the scanner opens and on resume. Nothing in
     * this class assigns it, so it keeps Java's default of 0.
     */
    private static int scanMode;
    TextView usernameText;
    TextView categoryText;
    TextView policeStationText;
    TextView routeText;
    ListView societyList;
    Button finishRouteButton; Spinner routeSpinner; Toolbar toolbar;
    KProgressHUD progressHud; private GoogleApiClient googleApiClient;
    /**
     * Read from LoginData in onCreate and sent with the server calls. Missing keys fall back to
     * "", which is then sent as an empty value; routeId is also replaced when a route is picked in
     * the spinner.
     */
    String policeStationId = "", superUserId = "", routeId = "", category = "", stepMeter = "";
    /**
     * Values of the row last tapped, copied out of the parallel lists so handleResult can still
     * reach them after the list layout has been replaced by the scanner view. routeIds is read by
     * spinner position.
     */
    String dutyBeatsId = "", dutyBeatsName = "", dutyBeatsMeters = "", scanExtra= ""; ArrayList<String> routeIds= new ArrayList<>();
    /**
     * Parallel lists: index i in each one describes the same duty beat row. They are cleared and
     * filled together in loadDutyBeats and read together by position on item click, so they must
     * always change as a set. The adapter receives only the id and name lists.
     */
    ArrayList<String> dutyBeatsIds = new ArrayList<>(), dutyBeatsNames = new ArrayList<>(), dutyBeatsMeterList= new ArrayList<>(), scanQrStatuses= new ArrayList<>(), scanExtras= new ArrayList<>();
    /**
     * activityContext is this activity, cast back to Activity to start the location settings
     * resolution. stepWalking and stepMeter are forwarded as extras on each move to the attendance
     * screen.
     */
    final Context activityContext = this; int stepWalking = 0; private ZXingScannerView qrScannerView; ShowcaseView showcaseView;
    /**
     * Asks the server to remove this user's temporary start and end points. Success is detected
     * only by matching the response's toString against the exact map text Gson gives for a single
     * ResponseMessage key, so any other body counts as not deleted. On success the beat list is
     * reloaded, which in turn decides whether the finish button stays visible.
     */
    private void deleteTempStartEndPoints() {
        try { progressHud = KProgressHUD.create(this); progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait..."); progressHud.setCancellable(false); progressHud.show();
            ApiClient.createApi().DeleteTempStartEndPointPatrolling(superUserId, new Callback<Object>() {
                @Override
                public void failure(RetrofitError error) { error.printStackTrace();progressHud.dismiss(); }
                @Override
                public void success(Object o, Response response) { try {
                    if (o.toString().equals("{ResponseMessage=Successfully Deleted}")) { TastyToast.makeText(RPF_Bhavnagar_Platform_Patrolling.this, getString(R.string.deleted), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                        progressHud.dismiss(); loadDutyBeatsIfOnline(true); } else { TastyToast.makeText(RPF_Bhavnagar_Platform_Patrolling.this, getString(R.string.notdeleted), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        progressHud.dismiss(); } } catch (Exception e) { e.printStackTrace(); } }
            }); } catch (Exception ex) { ex.printStackTrace(); progressHud.dismiss(); } }
    /**
     * Fetches the current duty beats for superUserId, routeId and category, passing an empty third
     * argument. The finish-route button is shown only when the server answers Data Not Found, and
     * it is hidden whenever rows come back.
     */
    private void loadDutyBeats() { try { progressHud = KProgressHUD.create(this); progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        // The five lists are cleared before the request so a reload does not append to old rows.
        // If the call fails they stay empty, and the list on screen is emptied to match them.
        progressHud.setLabel("Please Wait..."); progressHud.setCancellable(false); progressHud.show(); dutyBeatsIds.clear(); dutyBeatsNames.clear(); dutyBeatsMeterList.clear();
        scanQrStatuses.clear(); scanExtras.clear();
        societyList.setAdapter(new PlatformListAdapter(RPF_Bhavnagar_Platform_Patrolling.this, dutyBeatsIds, dutyBeatsNames));
        ApiClient.createApi().GetCurrentDutyBeats_New(superUserId,routeId,"", category, new Callback<Object>() {
            @Override
            public void failure(RetrofitError error) { error.printStackTrace();progressHud.dismiss();
                TastyToast.makeText(RPF_Bhavnagar_Platform_Patrolling.this, getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR); }
            @Override
            public void success(Object o, Response response) { try {
                if (o.toString().equals("{ResponseMessage=Data Not Found}")) { finishRouteButton.setVisibility(View.VISIBLE);
                    TastyToast.makeText(RPF_Bhavnagar_Platform_Patrolling.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                } else { finishRouteButton.setVisibility(View.GONE);
                    // Rows come from the "Table" array of the Gson map, and each value goes
                    // through String.valueOf, so a missing key becomes the text "null" rather than
                    // null. Gson reads JSON numbers into a plain Object as doubles, so an id of 12
                    // arrives as 12.0, and splitting on the dot keeps "12".
                    List responseBody = (List) ((LinkedTreeMap) o).get("Table"); for (int i = 0; i < responseBody.size(); i++) { LinkedTreeMap item6 = (LinkedTreeMap) responseBody.get(i);
                        dutyBeatsIds.add(String.valueOf(item6.get("DutyBeatsID")).split("\\.")[0].toString()); dutyBeatsNames.add(String.valueOf(item6.get("DutyBeatsName")));
                        dutyBeatsMeterList.add(String.valueOf(item6.get("Meters"))); scanQrStatuses.add(String.valueOf(item6.get("ScanQRCodeStatus"))); scanExtras.add(String.valueOf(item6.get("ScanExtra"))); }
                    // A new adapter is set after the loop so the view shows the refilled lists.
                    // progressHud is dismissed on both the data and no-data branches.
                    societyList.setAdapter(new PlatformListAdapter(RPF_Bhavnagar_Platform_Patrolling.this, dutyBeatsIds, dutyBeatsNames)); } progressHud.dismiss(); } catch (Exception e) { e.printStackTrace(); progressHud.dismiss(); } }
        }); } catch (Exception ex) { ex.printStackTrace(); progressHud.dismiss(); } }
    /**
     * Posts a STOP status for this user, station and route. Only the exact "Successfully Inserted"
     * reply ends the patrol locally: isStart becomes False in UserData and the dashboard opens
     * with CLEAR_TOP, which closes activities above an existing dashboard in the task. Any other
     * reply leaves the preference and the screen unchanged and shows an error toast.
     */
    private void stopPatrolling() { try { progressHud = KProgressHUD.create(this); progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressHud.setLabel("Please Wait..."); progressHud.setCancellable(false); progressHud.show();
        ApiClient.createApi().Set_Patrolling_Status(superUserId,policeStationId,"STOP",routeId,"", new Callback<Object>() {
            @Override
            public void failure(RetrofitError error) { error.printStackTrace();progressHud.dismiss(); }
            @Override
            public void success(Object o, Response response) { try {
                if (o.toString().equals("{ResponseMessage=Successfully Inserted}")) { SharedPreferences prf1 = getSharedPreferences("UserData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = prf1.edit(); editor1.putString("isStart", "False"); editor1.commit();
                    Intent intent = new Intent(getApplicationContext(), RPF_Bhavnagar_DashboardActivity.class); intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent); TastyToast.makeText(getApplicationContext(), getString(R.string.strop_patrolling), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                } else { TastyToast.makeText(getApplicationContext(), getString(R.string.not_strop_patrolling), TastyToast.LENGTH_LONG, TastyToast.ERROR); }
                progressHud.dismiss(); } catch (Exception e) { progressHud.dismiss(); e.printStackTrace(); }
            }
        }); } catch (Exception ex) { ex.printStackTrace(); } }
    /**
     * Builds the request used for fused updates once the client connects: a fix every 10000 ms, no
     * faster than every 5000 ms, at high accuracy. This is separate from the 30000 ms request that
     * checkLocationSettings uses only to test whether the settings allow high accuracy.
     */
    private com.google.android.gms.location.LocationRequest createLocationRequest() { com.google.android.gms.location.LocationRequest mLocationRequest = new com.google.android.gms.location.LocationRequest();
        try { mLocationRequest.setInterval(10000L); mLocationRequest.setFastestInterval(5000L); mLocationRequest.setPriority(com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY); }
        catch (Exception ex) { ex.printStackTrace(); }
        return mLocationRequest; }
    /**
     * Builds the client only while googleApiClient is null, so it runs at most once per activity
     * instance and later calls do nothing. connect() is asynchronous: onConnected runs later and
     * starts updates, while the settings check below is issued on the same client right away.
     */
    private void checkLocationSettings() { try { if (googleApiClient == null) { GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addApi(LocationServices.API);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {} });
            googleApiClient = builder.build(); googleApiClient.connect(); LocationRequest mLocationRequestHighAccuracy = LocationRequest.create();
            mLocationRequestHighAccuracy.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequestHighAccuracy.setInterval(30000L);
            mLocationRequestHighAccuracy.setFastestInterval(5000L); LocationSettingsRequest.Builder settingsBuilder = new LocationSettingsRequest.Builder();
            settingsBuilder.addLocationRequest(mLocationRequestHighAccuracy); settingsBuilder.setAlwaysShow(true); PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, settingsBuilder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    // Ask the user to turn on location when the settings can be resolved
                    final Status status = result.getStatus(); if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                            // Only RESOLUTION_REQUIRED is acted on, and success and other status
                            // codes are ignored. The resolution is started with request code 1
                            // against this activity, which is why the context field is cast to
                            // Activity.
                            try { status.startResolutionForResult((Activity) activityContext, 1);
                            } catch (IntentSender.SendIntentException ex) { ex.printStackTrace();
                            } } } }); } } catch (Exception e) { e.printStackTrace(); } }
    /**
     * Must run after setContentView and before any step that reads these fields. After the scanner
     * replaces the content view, these references still point to views of the original layout.
     */
    void bindViews() { usernameText = findViewById(R.id.txtUsername); categoryText = findViewById(R.id.txtCategory);
        policeStationText = findViewById(R.id.txtPoliceStation); routeText = findViewById(R.id.txtRoute);
        societyList = findViewById(R.id.lstSociety); finishRouteButton = findViewById(R.id.btnFinishRoute); routeSpinner = findViewById(R.id.sprRoute); }
    /**
     * Each of these three wrappers sends its request only when an active network is both available
     * and connected. Otherwise it shows the network error toast and stops there.
     */
    void deleteTempStartEndPointsIfOnline(boolean checkAgain) { ConnectivityManager cm2 = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork2 = cm2.getActiveNetworkInfo(); if (activeNetwork2 != null && activeNetwork2.isAvailable() && activeNetwork2.isConnected()) { deleteTempStartEndPoints();
        } else { TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show(); } }
    void loadDutyBeatsIfOnline(boolean checkAgain) { ConnectivityManager cm2 = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork2 = cm2.getActiveNetworkInfo(); if (activeNetwork2 != null && activeNetwork2.isAvailable() && activeNetwork2.isConnected()) { loadDutyBeats();
        } else { TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show(); } }
    void stopPatrollingIfOnline(boolean checkAgain) { ConnectivityManager cm2 = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork2 = cm2.getActiveNetworkInfo(); if (activeNetwork2 != null && activeNetwork2.isAvailable() && activeNetwork2.isConnected()) { stopPatrolling();
        } else { Toast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT).show(); } }
    /**
     * The activity is passed to every showcase builder as its listener, but it reacts to none of
     * these events itself. The tour steps are chained by the anonymous listeners attached after
     * each build.
     */
    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent event) {
    }
    /**
     * Last of the three tour steps, pointing at the end-patrolling button, with the content button
     * placed at the bottom right. SVPlatformPatrolling is stored as True only when this step is
     * hidden, so leaving during an earlier step restarts the tour on the next visit.
     */
    void showEndPatrollingShowcase() { RelativeLayout.LayoutParams lps2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.btnEndPatrolling, this);
        ShowcaseView.Builder builder; builder = new ShowcaseView.Builder(this); builder.withNewStyleShowcase(); builder.setTarget(target);
        builder.setContentText("\u092f\u0926\u093f \u0906\u092a\u0915\u0940 \u0906\u091c\u0915\u0940 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0959\u0924\u092e \u0939\u094b \u0917\u092f\u0940 \u0939\u094b \u0924\u094b \u0907\u0938\u094d\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e, \u0907\u0938\u094d\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u094b\u0917\u0947 \u0924\u094b \u090f\u0915 \u092a\u0949\u092a\u0905\u092a \u0906\u090f\u0917\u093e \u0909\u0938\u092e\u0947 \u0906\u092a\u0915\u094b \u092f\u0938 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2); builder.setShowcaseEventListener(this); builder.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = builder.build(); showcaseView.setButtonPosition(lps2);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) { SharedPreferences prf1 = getSharedPreferences("UserData", Context.MODE_PRIVATE); SharedPreferences.Editor editor1 = prf1.edit();
                editor1.putString("SVPlatformPatrolling", "True");
                editor1.commit(); }
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) { }
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) { }
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) { }
        }); }
    /**
     * Second tour step, on the beat list. Hiding it opens the end-patrolling step.
     */
    void showSocietyShowcase() { RelativeLayout.LayoutParams lps2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.lstSociety, this);
        ShowcaseView.Builder builder; builder = new ShowcaseView.Builder(this); builder.withNewStyleShowcase(); builder.setTarget(target);
        builder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u092a\u0915\u094b \u0915\u094b\u0928\u0938\u0947 \u092a\u0949\u0907\u0928\u094d\u091f \u092a\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u093e \u0939\u0947 \u0935\u094b \u092a\u0949\u0907\u0928\u094d\u091f \u0926\u093f\u0916\u0947\u0902\u0917\u0947 \u0906\u092a\u0915\u094b \u0909\u0938 \u092a\u0949\u0907\u0928\u094d\u091f \u092a\u0947 \u091c\u093e \u0915\u0947 \u0935\u094b \u092a\u0949\u0907\u0928\u094d\u091f \u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2); builder.setShowcaseEventListener(this); builder.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = builder.build(); showcaseView.setButtonPosition(lps2);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) { showEndPatrollingShowcase(); }
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) { }
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) { }
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) { }
        }); }
    /**
     * First tour step, on the user detail block. onCreate starts it when the tour has not been
     * marked as seen, and hiding it opens the list step.
     */
    void showUserDetailShowcase() { RelativeLayout.LayoutParams lps2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.linUserDetail, this);
        ShowcaseView.Builder builder; builder = new ShowcaseView.Builder(this); builder.withNewStyleShowcase();
        builder.setTarget(target); builder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u092a\u0915\u094b \u0906\u092a\u0915\u093e \u0928\u093e\u092e \u0926\u093f\u0916\u0947\u0917\u093e, \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0906\u092a\u0915\u094b \u0906\u091c \u0915\u0939\u093e \u0921\u094d\u092f\u0942\u091f\u0940 \u0926\u0940 \u0917\u092f\u0940 \u0939\u0948 \u0935\u094b \u0926\u093f\u0916\u0947\u0917\u093e, \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0906\u092a\u0915\u094b \u0906\u091c \u0915\u0939\u093e \u092a\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u093e \u0939\u0948 \u0935\u094b \u0926\u093f\u0916\u0947\u0917\u093e, \u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0906\u092a\u0915\u094b \u0906\u091c \u0915\u094b\u0928\u0938\u0940 \u092e\u0948\u0928 \u092c\u0940\u091f \u092a\u0947 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u093e \u0939\u0948 \u0935\u094b \u0926\u093f\u0916\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2); builder.setShowcaseEventListener(this); builder.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = builder.build(); showcaseView.setButtonPosition(lps2);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) { showSocietyShowcase();
            }
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) { }
        }); }
    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {
    }
    @Override
    public void handleResult(Result rawResult) { String currentQRScanResult; currentQRScanResult = rawResult.getText(); qrScannerView.stopCamera(); qrScannerView = null;
        Intent intent;
        // A code is accepted if it equals the tapped beat's name or its ScanExtra value, checked
        // in that order. Both matches reset isQRCode to "" and open the attendance screen.
        // Example: for a beat named P1 with ScanExtra X9, scanning P1 or X9 proceeds, and any
        // other text takes the else branch.
        if (currentQRScanResult.toString().equals(dutyBeatsName)) {  SharedPreferences prf1 = getSharedPreferences("UserData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor1 = prf1.edit(); editor1.putString("isQRCode", ""); editor1.commit();
            intent = new Intent(getApplicationContext(), RPF_Bhavnagar_Platform_Set_Attendance.class);
        } else if (currentQRScanResult.toString().equals(scanExtra)) {  SharedPreferences prf1 = getSharedPreferences("UserData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor1 = prf1.edit(); editor1.putString("isQRCode", ""); editor1.commit();
            intent = new Intent(getApplicationContext(), RPF_Bhavnagar_Platform_Set_Attendance.class);
        } else { TastyToast.makeText(this, getString(R.string.wrong_plate), TastyToast.LENGTH_LONG, TastyToast.ERROR);
            intent = new Intent(getApplicationContext(), RPF_Bhavnagar_Platform_Patrolling.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); startActivity(intent); finish();
            // These extras match the ones sent by the item click handler, so the attendance screen
            // receives the same keys whether or not a code was scanned.
            return; } intent.putExtra("DutyBeatsID", dutyBeatsId); intent.putExtra("DutyBeats", dutyBeatsName);
        intent.putExtra("DutyBeatsMeters", dutyBeatsMeters); intent.putExtra("StepMeter", stepMeter); intent.putExtra("StepWalking", stepWalking);
        intent.putExtra("Status", ""); intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); startActivity(intent); finish(); }
    @Override
    public void onBackPressed() { super.onBackPressed(); SharedPreferences prf1 = getSharedPreferences("UserData", Context.MODE_PRIVATE); String scannedDetails = prf1.getString("isQRCode", "").toString();
        Intent intent; if (scannedDetails.toString().equals("True")) { intent = new Intent(RPF_Bhavnagar_Platform_Patrolling.this, RPF_Bhavnagar_Platform_Patrolling.class);
        } else { intent = new Intent(RPF_Bhavnagar_Platform_Patrolling.this, RPF_Bhavnagar_DashboardActivity.class); }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); startActivity(intent); finish(); }
    @Override
    protected void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bhavnagar_platform_patrolling); toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar); toolbar.setTitleTextColor(Color.WHITE); getSupportActionBar().setDisplayHomeAsUpEnabled(true); getSupportActionBar().setTitle(R.string.patrolling); bindViews();
        SharedPreferences prf = getSharedPreferences("LoginData", Context.MODE_PRIVATE); usernameText.setText(prf.getString("OfficerNames", "").toString());
        categoryText.setText(prf.getString("Category", "").toString()); policeStationText.setText(prf.getString("PSName", "").toString());
        routeText.setText(prf.getString("Route", "").toString()); policeStationId = prf.getString("PSID", ""); routeId = prf.getString("RouteID", "");
        superUserId = prf.getString("SuperUserID", ""); prf.getString("CategoryID", "");
        category = prf.getString("Category", ""); SharedPreferences prf1 = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // isQRCode is cleared on every creation so that a True left by an earlier scan cannot make
        // back navigation reopen this screen.
        SharedPreferences.Editor editor1 = prf1.edit(); editor1.putString("isQRCode", ""); editor1.commit();
        findViewById(R.id.btnSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { Intent intent = new Intent(getApplicationContext(), RPF_Bhavnagar_View_Skip_Point.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); startActivity(intent); finish(); } });
        // Turn on GPS
        ensureGpsEnabled();
        // Three settings decide whether a scan is needed: QRCodePatrolling must be Yes, PlatsType
        // must be With Plate, and the row's ScanQRCodeStatus must be Yes. If all three hold, the
        // scanner replaces the layout and the method returns, leaving handleResult to continue. In
        // every other case the attendance screen opens directly.
        societyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, final int i, long id) {
                // The row's values are copied before branching, so they are set on every path,
                // including the scanner path where handleResult reads them later.
                dutyBeatsId = dutyBeatsIds.get(i); dutyBeatsName = dutyBeatsNames.get(i); scanExtra = scanExtras.get(i); dutyBeatsMeters = dutyBeatsMeterList.get(i);
                Intent intent; SharedPreferences prf_patrolling = getSharedPreferences("LoginData", Context.MODE_PRIVATE);
                String patrolling_qrcode = prf_patrolling.getString("QRCodePatrolling", "").toString();
                String plateType = prf_patrolling.getString("PlatsType", "").toString();
                if (patrolling_qrcode.toString().equals("Yes")) { if (plateType.toString().equals("With Plate")) {
                        if (scanQrStatuses.get(i).equals("Yes")) { SharedPreferences prf1 = getSharedPreferences("UserData", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = prf1.edit(); editor1.putString("isQRCode", "True");
                            editor1.commit(); qrScannerView = new ZXingScannerView(RPF_Bhavnagar_Platform_Patrolling.this);
                            setContentView(qrScannerView); if (qrScannerView == null) { qrScannerView = new ZXingScannerView(RPF_Bhavnagar_Platform_Patrolling.this);
                                setContentView(qrScannerView); }
                            // The result handler is set before the camera starts so the first
                            // decoded code reaches handleResult. Setting isQRCode to True above is
                            // what makes back navigation return to the list rather than to the
                            // dashboard.
                            qrScannerView.setResultHandler(RPF_Bhavnagar_Platform_Patrolling.this); qrScannerView.startCamera(scanMode); return;
                        } else { dutyBeatsId = dutyBeatsIds.get(i); dutyBeatsName = dutyBeatsNames.get(i); scanExtra = scanExtras.get(i);
                            dutyBeatsMeters = dutyBeatsMeterList.get(i); intent = new Intent(getApplicationContext(), RPF_Bhavnagar_Platform_Set_Attendance.class); } }
                    else { dutyBeatsId = dutyBeatsIds.get(i); dutyBeatsName = dutyBeatsNames.get(i); scanExtra = scanExtras.get(i);
                        dutyBeatsMeters = dutyBeatsMeterList.get(i); intent = new Intent(getApplicationContext(), RPF_Bhavnagar_Platform_Set_Attendance.class); } }
                else { dutyBeatsId = dutyBeatsIds.get(i); dutyBeatsName = dutyBeatsNames.get(i); scanExtra = scanExtras.get(i);
                    dutyBeatsMeters = dutyBeatsMeterList.get(i); intent = new Intent(getApplicationContext(), RPF_Bhavnagar_Platform_Set_Attendance.class); }
                // The same extras go out on every direct path, and Status is always the empty
                // string here.
                intent.putExtra("DutyBeatsID", dutyBeatsId); intent.putExtra("DutyBeats", dutyBeatsName); intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                intent.putExtra("StepMeter", stepMeter); intent.putExtra("StepWalking", stepWalking); intent.putExtra("Status", "");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); startActivity(intent); finish(); }
        }); finishRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { AlertDialog.Builder builder1 = new AlertDialog.Builder(RPF_Bhavnagar_Platform_Patrolling.this);
                builder1.setTitle(getString(R.string.finishroutemsg)); builder1.setNegativeButton(getString(R.string.alertyes),
                        new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id) { ConnectivityManager cm2 = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetwork2 = cm2.getActiveNetworkInfo(); if (activeNetwork2 != null && activeNetwork2.isAvailable() && activeNetwork2.isConnected()) { deleteTempStartEndPointsIfOnline(true);
                            } else { TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show(); } dialog.dismiss(); } });
                builder1.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) { dialog.dismiss(); } });
                AlertDialog alert11 = builder1.create(); alert11.show(); } });
        findViewById(R.id.btnEndPatrolling).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { AlertDialog.Builder builder1 = new AlertDialog.Builder(RPF_Bhavnagar_Platform_Patrolling.this);
                builder1.setTitle(getString(R.string.deboardmsg)); builder1.setNegativeButton(getString(R.string.alertyes),
                        new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id) { ConnectivityManager cm2 = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetwork2 = cm2.getActiveNetworkInfo(); if (activeNetwork2 != null && activeNetwork2.isAvailable() && activeNetwork2.isConnected()) { stopPatrollingIfOnline(true);
                            } else { TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show(); } dialog.dismiss(); } });
                builder1.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) { dialog.dismiss(); } });
                AlertDialog alert11 = builder1.create(); alert11.show(); } });
        // The first list load is triggered after the click listeners are attached. When offline,
        // it shows a network toast and the list stays as set up.
        loadDutyBeatsIfOnline(true);
        // For Spinner
        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Picking a route takes the id at the same position in routeIds and reloads the beats
            // for it, so routeIds and the spinner's items must stay in the same order.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { routeId = routeIds.get(position); loadDutyBeatsIfOnline(true); }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { } });
        // The tour runs on each creation until SVPlatformPatrolling in UserData reads True, and
        // only the final tour step writes that value.
        SharedPreferences prf_main = getSharedPreferences("UserData", Context.MODE_PRIVATE); String showCaseTrue = prf_main.getString("SVPlatformPatrolling", "");
        if (!showCaseTrue.equals("True")) { showUserDetailShowcase(); } }
    /**
     * These platform LocationListener callbacks take no action. Fused updates requested in
     * onConnected are forwarded into onLocationChanged.
     */
    @Override
    public void onLocationChanged(Location location) {
    }
    /**
     * The toolbar up arrow follows the same routing as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) { int id_menu = item.getItemId();
        if (id_menu == android.R.id.home) { onBackPressed(); } return super.onOptionsItemSelected(item); }
    @Override
    public void onProviderDisabled(String platformPatrolling) {
    }
    @Override
    public void onProviderEnabled(String platformPatrolling) {
    }
    @Override
    public void onStatusChanged(String platformPatrolling, int i, Bundle bl) {
    }
    @Override
    public void onConnectionSuspended(int i) { }
    /**
     * The scanner camera is restarted on resume and stopped on pause only while a scanner view
     * exists. handleResult sets that view to null, so after a scan neither callback touches the
     * camera.
     */
    @Override
    protected void onResume() { super.onResume();
        if (qrScannerView != null) { qrScannerView.setResultHandler(this); qrScannerView.startCamera(scanMode); } }
    @Override
    protected void onPause() { if (qrScannerView != null) { qrScannerView.stopCamera(); } super.onPause(); }
    /**
     * Releases the Play services client built in checkLocationSettings. The client stays null when
     * GPS was already on at start, hence the null check.
     */
    @Override
    protected void onDestroy() { if (googleApiClient != null) { googleApiClient.disconnect(); } super.onDestroy(); }
    /**
     * Returns true only when the GPS provider was off and the settings check was started, and
     * false when GPS is already on or the lookup throws. The client is created only on this path,
     * so onConnected and location updates happen only if GPS was off when the screen opened.
     */
    public boolean ensureGpsEnabled() { try { LocationManager locationManager2 = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager2.isProviderEnabled(LocationManager.GPS_PROVIDER)) { checkLocationSettings();
            return true; } } catch (Exception ex) { ex.printStackTrace(); } return false; }
    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {
    }
    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
    }
    /**
     * Runs once the client built in checkLocationSettings connects. Updates use
     * createLocationRequest and start only if fine or coarse location permission is already
     * granted. No permission is requested here, so without either grant no updates begin.
     */
    @Override
    public void onConnected(Bundle bundle) { try {
        com.google.android.gms.location.LocationRequest mLocationRequest = createLocationRequest();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The fused API uses its own listener type, different from the platform one this
            // activity implements, so this adapter forwards each fix to the activity's
            // onLocationChanged.
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, new com.google.android.gms.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) { RPF_Bhavnagar_Platform_Patrolling.this.onLocationChanged(location); } }); }
        } catch (Exception ex) { ex.printStackTrace(); } }
}
