/*
 * Runs the platform patrol screen: it shows the officer's details from the "LoginData" preferences
 * and loads the route's current duty-beat points from the server into a list. Tapping a point
 * either swaps the layout for a QR scanner or opens the attendance screen with that point's data,
 * and a scanned code must equal the point's name or extra code. Two confirmation dialogs either
 * finish the route, which deletes temporary points and reloads, or end patrolling, which posts a
 * STOP status and returns to the dashboard. The "isQRCode" flag in "UserData" records scanner mode
 * for back navigation, and a three-step guided tour runs until its done-flag is saved.
 */
package com.example.sm4.rpf_new.RPFMumOLD;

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

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFMumOLD.adapter.PlatformListAdapter;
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
import com.google.zxing.Result;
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
 * Implements the Google API connection callback so onConnected can start fused location updates,
 * the platform LocationListener that those updates are forwarded to, the scanner's ResultHandler
 * so decoded codes reach handleResult, and the showcase listener registered on each tour builder.
 */
public class RPF_MUM_Platform_Patrolling extends AppCompatActivity  implements GoogleApiClient.ConnectionCallbacks, LocationListener, ZXingScannerView.ResultHandler,OnShowcaseEventListener {
    Toolbar toolbar;
    TextView usernameView,categoryView,policeStationView,routeView;
    ListView dutyBeatList;
    Button finishRouteButton;
    Spinner routeSpinner;
    KProgressHUD progressHud;
    /**
     * The first four ids come from "LoginData" in onCreate and feed every server call. The
     * dutyBeats* fields and scanExtra hold the row last tapped, so handleResult can still read
     * them after the scanner has replaced the layout in this same instance.
     */
    String policeStationId="",superUserId="",category="",routeId="",stepMeter="",dutyBeatsId="",dutyBeatsName="",dutyBeatsMeters="",scanExtra="";
    /**
     * Indexed by spinner position in onItemSelected, so it needs one entry per spinner item at the
     * matching index.
     */
    ArrayList<String> routeIds = new ArrayList<>();
    /**
     * These five lists are parallel: index i in each describes the same server row. They are
     * cleared together and appended together in loadDutyBeats, and the click listener reads all of
     * them at the tapped position, so they must stay the same length.
     */
    ArrayList<String> dutyBeatsIds = new ArrayList<>();
    ArrayList<String> dutyBeatsNames = new ArrayList<>();
    ArrayList<String> dutyBeatsMeterList = new ArrayList<>();
    ArrayList<String> scanQrCodeStatusList = new ArrayList<>();
    ArrayList<String> scanExtraList = new ArrayList<>();
    /**
     * Passed to startCamera as the camera id argument; as a static int with no initializer it
     * starts at 0.
     */
    private static int requestCode;
    /**
     * Kept as a Context so the location-settings callback can cast it back to an Activity for
     * startResolutionForResult.
     */
    final Context activityContext = this;
    /**
     * Sent to the attendance screen as the "StepWalking" extra on both launch paths.
     */
    int stepWalking=0;
    /**
     * Holds whichever tour step was built most recently; each step method overwrites it.
     */
    ShowcaseView showcaseView;
    /**
     * Non-null only while the scanner is the content view. onResume and onPause test it, and
     * handleResult sets it back to null.
     */
    private ZXingScannerView scannerView;
    /**
     * Built at most once, in connectLocationClient, and disconnected in onDestroy.
     */
    private GoogleApiClient googleApiClient;


    /**
     * Must run after setContentView with the patrolling layout, because findViewById returns null
     * for ids that are not in the current view tree.
     */
    void bindViews(){
        usernameView = (TextView) findViewById(R.id.txtUsername);
        categoryView = (TextView) findViewById(R.id.txtCategory);
        policeStationView = (TextView) findViewById(R.id.txtPoliceStation);
        routeView = (TextView) findViewById(R.id.txtRoute);
        dutyBeatList = (ListView) findViewById(R.id.lstSociety);
        finishRouteButton = (Button) findViewById(R.id.btnFinishRoute);
        routeSpinner = findViewById(R.id.sprRoute);
    }


    /**
     * Calls deleteTempStartEndPoint only when there is an active network that is both available
     * and connected. A null NetworkInfo, for example in airplane mode, shows the network error
     * toast instead.
     */
    void checkNetworkAndDeleteTempPoint(boolean isDisplayMessage){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if(activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.isConnected()){
            deleteTempStartEndPoint();
        }else{
            TastyToast.makeText(getApplicationContext(),getString(R.string.network),TastyToast.LENGTH_SHORT,TastyToast.ERROR).show();
        }
    }


    /**
     * Same network test as above, used for the first load, for reloads after a route change and
     * after a successful delete.
     */
    void checkNetworkAndLoadDutyBeats(boolean isDisplayMessage){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if(activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.isConnected()){
            loadDutyBeats();
        }else{
            TastyToast.makeText(getApplicationContext(),getString(R.string.network),TastyToast.LENGTH_SHORT,TastyToast.ERROR).show();
        }
    }


    /**
     * Same network test, but it reports failure with a plain Toast rather than a TastyToast.
     */
    void checkNetworkAndStopPatrolling(boolean isDisplayMessage){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if(activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.isConnected()){
            stopPatrolling();
        }else{
            Toast.makeText(getApplicationContext(),getString(R.string.network),Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * First tour step. It highlights the user-detail block and places the end button at the
     * bottom-right through lps, which can only be applied once the view has been built.
     */
    void showUserDetailShowcase(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Resolves the target by id in the current layout, so the tour must start while the
        // patrolling layout is showing.
        ViewTarget viewTarget = new ViewTarget(R.id.linUserDetail,this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(viewTarget);
        showcaseBuilder.setContentText("यहाँ पे आपको आपका नाम दिखेगा, उसके बाद आपको आज कहा ड्यूटी दी गयी है वो दिखेगा, उसके बाद आपको आज कहा पे पेट्रोलिंग करना है वो दिखेगा, उसके बाद आपको आज कोनसी मैन बीट पे पेट्रोलिंग करना है वो दिखेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        // Only the did-hide callback does any work. Once this bubble has fully hidden it starts
        // the next step, so the steps run in order: user details, beat list, end-patrolling
        // button.
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent e) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Chains to step two only after this step is gone, so only one bubble is on screen
                // at a time.
                showDutyBeatListShowcase();
            }
        });
    }


    /**
     * Second tour step, pointing at the duty-beat list (lstSociety).
     */
    void showDutyBeatListShowcase(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget viewTarget = new ViewTarget(R.id.lstSociety,this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(viewTarget);
        showcaseBuilder.setContentText("यहाँ पे आपको कोनसे पॉइन्ट पे पेट्रोलिंग करना हे वो पॉइन्ट दिखेंगे आपको उस पॉइन्ट पे जा के वो पॉइन्ट पे क्लिक करना रहेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent e) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Chains to the final step.
                showEndPatrollingShowcase();
            }
        });
    }


    /**
     * Final tour step, pointing at the end-patrolling button. Its did-hide callback is the only
     * place the tour is marked as done.
     */
    void showEndPatrollingShowcase(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget viewTarget = new ViewTarget(R.id.btnEndPatrolling,this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(viewTarget);
        showcaseBuilder.setContentText("यदि आपकी आजकी पेट्रोलिंग \u0959तम हो गयी हो तो इस्पे क्लिक करना रहेगा, इस्पे क्लिक करोगे तो एक पॉपअप आएगा उसमे आपको यस करना रहेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent e) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Saves SVPlatformPatrolling=True so the check at the end of onCreate skips the
                // tour from now on. If the screen is left before this step hides, no flag is
                // written and the tour restarts from step one next time.
                SharedPreferences settings = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("SVPlatformPatrolling", "True");
                // commit writes synchronously, so the flag is already stored when the next
                // onCreate reads it.
                editor.commit();
            }
        });
    }


    /**
     * Shows a blocking spinner and asks the server to delete this user's temporary start and end
     * points. Success is recognised by an exact text match on the decoded response, and it leads
     * to a fresh beat load.
     */
    private void deleteTempStartEndPoint(){
        try{
            // Each network method creates a new HUD and stores it in the same field, so a dismiss
            // inside a callback acts on whichever HUD was created last.
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            ApiClient.createApi().DeleteTempStartEndPointPatrolling(superUserId,new Callback<Object>() {
                @Override
                public void success(Object object, Response response) {
                    try {
                        // Gson decodes a JSON object into a LinkedTreeMap whose toString prints
                        // "{key=value}". For example, {"ResponseMessage":"Successfully Deleted"}
                        // becomes "{ResponseMessage=Successfully Deleted}". Any other text or any
                        // extra key takes the else branch.
                        if(object.toString().equals("{ResponseMessage=Successfully Deleted}")){
                            TastyToast.makeText(RPF_MUM_Platform_Patrolling.this,getString(R.string.deleted),TastyToast.LENGTH_SHORT,TastyToast.SUCCESS);
                            progressHud.dismiss();
                            // The HUD is dismissed before the reload because loadDutyBeats puts a
                            // new HUD into progressHud. The return then skips the dismiss below,
                            // which would otherwise close that new HUD while the load is still
                            // running.
                            checkNetworkAndLoadDutyBeats(true);
                            return;
                        }else{
                            TastyToast.makeText(RPF_MUM_Platform_Patrolling.this,getString(R.string.notdeleted),TastyToast.LENGTH_SHORT,TastyToast.ERROR);
                            progressHud.dismiss();
                        }
                        // Reached only after the non-matching branch.
                        progressHud.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // On transport or HTTP failure the error is logged and the HUD is closed; the
                    // list is left as it was.
                    error.printStackTrace();
                    progressHud.dismiss();
                }

            });

        }catch (Exception e){
            // Catches exceptions thrown while the request is being built or queued, before any
            // callback runs.
            e.printStackTrace();
            progressHud.dismiss();
        }
    }


    /**
     * Clears the five row lists, shows an empty list, then requests the current beats for
     * superUserId, routeId and category with an empty third argument. On success it rebuilds the
     * lists from the response's "Table" rows and sets a new adapter.
     */
    private void loadDutyBeats() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            // Rows are appended in the callback, so clearing first is what keeps a reload from
            // duplicating every row.
            dutyBeatsIds.clear();
            dutyBeatsNames.clear();
            dutyBeatsMeterList.clear();
            scanQrCodeStatusList.clear();
            scanExtraList.clear();
            // The adapter wraps the freshly cleared lists, so old rows disappear from the screen
            // while the request is pending.
            dutyBeatList.setAdapter(new PlatformListAdapter(RPF_MUM_Platform_Patrolling.this ,dutyBeatsIds,dutyBeatsNames));
            ApiClient.createApi().GetCurrentDutyBeats_New(superUserId,routeId,"",category, new Callback<Object>() {
                @Override
                public void success(Object object, Response response) {
                    try {
                        // "Data Not Found" means no points remain on the route. Only then is the
                        // finish-route button shown; any row data hides it.
                        if(object.toString().equals("{ResponseMessage=Data Not Found}")){
                            finishRouteButton.setVisibility(View.VISIBLE);
                            TastyToast.makeText(RPF_MUM_Platform_Patrolling.this,getString(R.string.nodata),TastyToast.LENGTH_SHORT,TastyToast.ERROR);
                        }else{
                            finishRouteButton.setVisibility(View.GONE);
                            // Assumes the decoded body is a map with a "Table" list of row maps.
                            // If "Table" is missing, size() throws, the catch below closes the
                            // HUD, and the lists hold whatever rows were added before the throw.
                            LinkedTreeMap<Object,Object> rootObject = (LinkedTreeMap<Object,Object>) object;
                            List<LinkedTreeMap<Object,Object>> tableObject = (List<LinkedTreeMap<Object, Object>>) rootObject.get("Table");
                            for(int i=0; i < tableObject.size(); i++){
                                LinkedTreeMap<Object, Object> dutyBeats = tableObject.get(i);
                                // Gson turns JSON numbers into Double, so an id of 12 prints as
                                // "12.0". Splitting on a literal dot and keeping part 0 gives
                                // "12". A missing key gives the text "null" through
                                // String.valueOf.
                                dutyBeatsIds.add(String.valueOf(dutyBeats.get("DutyBeatsID")).split("\\.")[0].toString());
                                dutyBeatsNames.add(String.valueOf(dutyBeats.get("DutyBeatsName")));
                                dutyBeatsMeterList.add(String.valueOf(dutyBeats.get("Meters")));
                                // Holds "Yes" for rows that need a plate scan; the click listener
                                // tests this value.
                                scanQrCodeStatusList.add(String.valueOf(dutyBeats.get("ScanQRCodeStatus")));
                                scanExtraList.add(String.valueOf(dutyBeats.get("ScanExtra")));
                            }
                            // A new adapter is set after the loop so the list shows every row that
                            // was parsed.
                            dutyBeatList.setAdapter(new PlatformListAdapter(RPF_MUM_Platform_Patrolling.this ,dutyBeatsIds,dutyBeatsNames));
                        }
                        progressHud.dismiss();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        progressHud.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progressHud.dismiss();
                    // The lists were cleared before the request, so on failure the list is shown
                    // empty.
                    dutyBeatList.setAdapter(new PlatformListAdapter(RPF_MUM_Platform_Patrolling.this ,dutyBeatsIds,dutyBeatsNames));
                    TastyToast.makeText(RPF_MUM_Platform_Patrolling.this,getString(R.string.network),TastyToast.LENGTH_SHORT,TastyToast.ERROR).show();
                }

            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }


    /**
     * Posts a "STOP" status with station and route ids. Only the exact
     * "{ResponseMessage=Successfully Inserted}" response marks the patrol as stopped and opens the
     * dashboard.
     */
    private void stopPatrolling(){
        try{
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            ApiClient.createApi().Set_Patrolling_Status(superUserId,policeStationId,"STOP",routeId,"",new Callback<Object>() {
                @Override
                public void success(Object object, Response response) {
                    try {
                        if(object.toString().equals("{ResponseMessage=Successfully Inserted}")){
                            SharedPreferences settings = getSharedPreferences("UserData", MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            // Sets "isStart" in "UserData" to "False" before leaving, so the
                            // stored state matches the stop the server accepted.
                            editor.putString("isStart", "False");
                            editor.commit();
                            Intent intent = new Intent(getApplicationContext(), RPF_MUM_DashboardActivity.class);
                            // If the dashboard is already in the back stack, CLEAR_TOP removes the
                            // activities above it, this screen included.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            TastyToast.makeText(getApplicationContext(),getString(R.string.strop_patrolling),TastyToast.LENGTH_LONG,TastyToast.SUCCESS);
                        }else{
                            TastyToast.makeText(getApplicationContext(),getString(R.string.not_strop_patrolling),TastyToast.LENGTH_LONG,TastyToast.ERROR);
                        }
                        // Runs on both branches, so the HUD closes whether or not the stop was
                        // accepted.
                        progressHud.dismiss();
                    }
                    catch (Exception e){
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

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Order matters: the layout is set before bindViews, the views are bound before they are
        // filled and wired, and the ids are read before the first load at the end needs them.
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mum_platform_patrolling);
        // Setup the toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.patrolling);
        bindViews();
        // Header text comes straight from "LoginData"; a missing key shows an empty string.
        usernameView.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficerNames", "").toString());
        categoryView.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "").toString());
        policeStationView.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSName", "").toString());
        routeView.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("Route", "").toString());
        // These ids are the parameters of all three server calls.
        policeStationId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSID", "");
        routeId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("RouteID", "");
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "");
        getSharedPreferences("LoginData", MODE_PRIVATE).getString("CategoryID", "");
        category = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "");
        SharedPreferences settings = getSharedPreferences("UserData", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Clears scanner mode on every creation. Because of this, Back from the list goes to the
        // dashboard, even when this instance was started after a scan or a wrong plate.
        editor.putString("isQRCode", "");
        editor.commit();
        checkGpsAndConnect();
        dutyBeatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Copies the tapped row into fields before branching. The scanner path returns
                // early and relies on handleResult reading these same fields later.
                dutyBeatsId = dutyBeatsIds.get(position);
                dutyBeatsName = dutyBeatsNames.get(position);
                scanExtra = scanExtraList.get(position);
                dutyBeatsMeters = dutyBeatsMeterList.get(position);
                String qrCodePatrolling = getSharedPreferences("LoginData", MODE_PRIVATE).getString("QRCodePatrolling", "").toString();
                Intent intent;
                // A scan is required only when QRCodePatrolling is "Yes", PlatsType is "With
                // Plate" and this row's ScanQRCodeStatus is "Yes". Every other combination, for
                // example QRCodePatrolling "Yes" with a different PlatsType, opens attendance
                // directly.
                if (qrCodePatrolling.equals("Yes")) {
                    String platsType = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PlatsType", "").toString();
                    if (platsType.equals("With Plate")) {
                        String isScan = scanQrCodeStatusList.get(position);
                        if (isScan.equals("Yes")) {
                            SharedPreferences settings = getSharedPreferences("UserData", MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            // Marks scanner mode so onBackPressed reopens this screen instead of
                            // going to the dashboard.
                            editor.putString("isQRCode", "True");
                            editor.commit();
                            // The scanner becomes the whole content view. The list and buttons are
                            // detached, and the tour and header stay off screen until a new
                            // instance is created.
                            scannerView = new ZXingScannerView(RPF_MUM_Platform_Patrolling.this);
                            setContentView(scannerView);
                            if (scannerView == null) {
                                scannerView = new ZXingScannerView(RPF_MUM_Platform_Patrolling.this);
                                setContentView(scannerView);
                            }
                            // The handler is set before the camera starts so decoded frames are
                            // delivered to handleResult.
                            scannerView.setResultHandler(RPF_MUM_Platform_Patrolling.this);
                            scannerView.startCamera(requestCode);
                            // Returns before the shared intent code, because no intent is assigned
                            // on the scanner path.
                            return;
                        } else {

                            dutyBeatsId = dutyBeatsIds.get(position);
                            dutyBeatsName = dutyBeatsNames.get(position);
                            scanExtra = scanExtraList.get(position);
                            dutyBeatsMeters = dutyBeatsMeterList.get(position);
                            intent = new Intent(getApplicationContext(), RPF_MUM_Platform_Set_Attendance.class);
                        }
                    } else {
                        dutyBeatsId = dutyBeatsIds.get(position);
                        dutyBeatsName = dutyBeatsNames.get(position);
                        scanExtra = scanExtraList.get(position);
                        dutyBeatsMeters = dutyBeatsMeterList.get(position);
                        intent = new Intent(getApplicationContext(), RPF_MUM_Platform_Set_Attendance.class);
                    }
                } else {
                    dutyBeatsId = dutyBeatsIds.get(position);
                    dutyBeatsName = dutyBeatsNames.get(position);
                    scanExtra = scanExtraList.get(position);
                    dutyBeatsMeters = dutyBeatsMeterList.get(position);
                    intent = new Intent(getApplicationContext(), RPF_MUM_Platform_Set_Attendance.class);
                }
                // The same six extras are set in handleResult; keep the keys identical in both
                // places.
                intent.putExtra("DutyBeatsID", dutyBeatsId);
                intent.putExtra("DutyBeats", dutyBeatsName);
                intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);
                intent.putExtra("StepMeter", stepMeter);
                intent.putExtra("StepWalking", stepWalking);
                intent.putExtra("Status", "");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Finishing here keeps this screen out of the back stack once attendance opens.
                finish();

            }
        });
        // This button is visible only after a "Data Not Found" load. Confirming deletes the
        // temporary points and then reloads the beats.
        finishRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RPF_MUM_Platform_Patrolling.this);
                builder.setTitle(getString(R.string.finishroutemsg));
                // The Yes label sits in the dialog's negative-button slot and No in the positive
                // slot, so the confirm action lives in this listener.
                builder.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                        if(activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.isConnected()){
                            checkNetworkAndDeleteTempPoint(true);
                        }else{
                            TastyToast.makeText(getApplicationContext(),getString(R.string.network),TastyToast.LENGTH_SHORT,TastyToast.ERROR).show();
                        }
                        // Dismissed on both branches, so the dialog closes whether or not a
                        // request was sent.
                        dialogInterface.dismiss();
                    }
                });
                builder.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        });

        // Confirming stops the patrol on the server, using the same Yes-in-negative-slot dialog
        // layout as finish route.
        findViewById(R.id.btnEndPatrolling).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RPF_MUM_Platform_Patrolling.this);
                builder.setTitle(getString(R.string.deboardmsg));
                builder.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                        if(activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.isConnected()){
                            checkNetworkAndStopPatrolling(true);
                        }else{
                            TastyToast.makeText(getApplicationContext(),getString(R.string.network),TastyToast.LENGTH_SHORT,TastyToast.ERROR).show();
                        }
                        dialogInterface.dismiss();
                    }
                });
                builder.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        });
        // First load, using the RouteID read from "LoginData".
        checkNetworkAndLoadDutyBeats(true);
        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Replaces the route used by every later call, then reloads the points for the new
                // route.
                routeId = routeIds.get(position);
                checkNetworkAndLoadDutyBeats(true);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The default "" means a first run shows the tour; only the exact value "True" suppresses
        // it.
        if(!getSharedPreferences("UserData", MODE_PRIVATE).getString("SVPlatformPatrolling", "").equals("True")){
            showUserDetailShowcase();
        }
    }


    /**
     * The toolbar's up arrow goes through onBackPressed, so it follows the same isQRCode-based
     * navigation as the hardware Back key.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void handleResult(Result rawResult) {
        String finalResult = rawResult.getText();
        // Stops the camera and drops the scanner so onResume will not restart it once this screen
        // is relaunched.
        scannerView.stopCamera();
        scannerView = null;
        Intent intent;
        // The scanned plate must carry the beat name or its extra code
        if (finalResult.toString().equals(dutyBeatsName)) {
            SharedPreferences settings = getSharedPreferences("UserData", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // Scanning has finished, so scanner mode is cleared before moving to attendance.
            editor.putString("isQRCode", "");
            editor.commit();
            intent = new Intent(getApplicationContext(), RPF_MUM_Platform_Set_Attendance.class);
        } else if (finalResult.toString().equals(scanExtra)) {
            SharedPreferences settings = getSharedPreferences("UserData", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("isQRCode", "");
            editor.commit();
            intent = new Intent(getApplicationContext(), RPF_MUM_Platform_Set_Attendance.class);
        }else{
            TastyToast.makeText(this,getString(R.string.wrong_plate),TastyToast.LENGTH_LONG,TastyToast.ERROR);
            // A wrong plate relaunches this screen, since the current content view is the scanner.
            // The new onCreate rebuilds the list layout and resets isQRCode.
            intent = new Intent(getApplicationContext(), RPF_MUM_Platform_Patrolling.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        // Carries the row saved by the click listener, plus the step values, to the attendance
        // screen.
        intent.putExtra("DutyBeatsID", dutyBeatsId);
        intent.putExtra("DutyBeats", dutyBeatsName);
        intent.putExtra("DutyBeatsMeters", dutyBeatsMeters);
        intent.putExtra("StepMeter", stepMeter);
        intent.putExtra("StepWalking", stepWalking);
        intent.putExtra("Status", "");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }


    @Override
    public void onBackPressed() {
        // The default Back handling finishes this activity before the next screen is chosen.
        super.onBackPressed();
        Intent intent;
        // Chooses the next screen. Back pressed while scanning (isQRCode "True") opens a fresh
        // patrolling screen; from the list it opens the dashboard.
        String isQRCode = getSharedPreferences("UserData", MODE_PRIVATE).getString("isQRCode", "").toString();
        if (isQRCode.equals("True")) {
            intent = new Intent(this, RPF_MUM_Platform_Patrolling.class);
        } else {
            intent = new Intent(this, RPF_MUM_DashboardActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the camera only when the scanner is still the active view, for example when the
        // app returns to the foreground during a scan.
        if (scannerView != null) {
            scannerView.setResultHandler(this);
            scannerView.startCamera(requestCode);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (scannerView != null) {
            // Releases the camera while the screen is paused so it is free for other apps.
            scannerView.stopCamera();
        }
    }


    @Override
    protected void onDestroy() {
        // The client exists only if connectLocationClient built it, hence the null check.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }


    @Override
    public void onConnectionSuspended(int i) {

    }


    public void onLocationChanged(Location location) {
    }


    @Override
    public void onProviderEnabled(String s) {

    }


    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }


    public void onProviderDisabled(String s) {
    }


    /**
     * Builds the location client and returns true only when the GPS provider is disabled. With GPS
     * already on it returns false and no client, connection or updates are set up. A thrown
     * exception also gives false.
     */
    public boolean checkGpsAndConnect() {
        try {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                connectLocationClient();
                return true;
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    private LocationRequest createLocationRequest() {
        // Create the LocationRequest object
        LocationRequest mLocationRequest = new LocationRequest();
        try {
            // Updates every 10 s, accepted as often as every 5 s, at high accuracy; onConnected
            // uses this request.
            mLocationRequest.setInterval(10000);
            mLocationRequest.setFastestInterval(5000);

            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return mLocationRequest;
    }


    /**
     * Builds the client once, starts connecting, then asks Play services whether the device
     * settings satisfy a high-accuracy request (30 s interval, 5 s fastest). setAlwaysShow asks
     * for the resolution dialog to be shown when a change is needed.
     */
    private void connectLocationClient() {
        try {
            if (googleApiClient == null) {
                GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
                builder.addApi(LocationServices.API);
                builder.addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks)this);
                builder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                    }
                });
                googleApiClient = builder.build();
                // connect is asynchronous; onConnected runs later, once the connection is up.
                googleApiClient.connect();
                LocationRequest mLocationRequest = LocationRequest.create();
                mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                mLocationRequest.setInterval(30000);
                mLocationRequest.setFastestInterval(5000);
                LocationSettingsRequest.Builder locationSettingsRequest = new LocationSettingsRequest.Builder();
                locationSettingsRequest.addLocationRequest(mLocationRequest);
                locationSettingsRequest.setAlwaysShow(true);
                final PendingResult<LocationSettingsResult> locationSettingsResultPendingResult = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsRequest.build());
                locationSettingsResultPendingResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult locationSettingsResult) {
                        Status status = locationSettingsResult.getStatus();
                        // Only RESOLUTION_REQUIRED is handled: it shows the system dialog to turn
                        // location on, with request code 1. Other status codes are ignored.
                        if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                            try {
                                status.startResolutionForResult((Activity) activityContext, 1);
                            }
                            catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onConnected(Bundle bundle) {
        try {
            LocationRequest locationRequest = createLocationRequest();
            // Returns only when both fine and coarse permission are missing; either one alone is
            // enough to continue.
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Fused updates arrive through the Play services LocationListener, which is a
            // different interface from the platform one this class implements, so an anonymous
            // listener forwards each fix to this activity's onLocationChanged.
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, new com.google.android.gms.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    RPF_MUM_Platform_Patrolling.this.onLocationChanged(location);
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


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
