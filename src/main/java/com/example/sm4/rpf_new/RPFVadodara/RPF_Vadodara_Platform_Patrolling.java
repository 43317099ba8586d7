/*
 * Lists the patrol points for the signed-in officer's route, fetched from the server, and sends a
 * tapped point to one of three places: a QR scanner, the attendance screen, or a dialog for
 * recording the point's coordinates. Which one depends on the "From" intent extra and on login
 * preferences. The five parallel lists filled by loadDutyBeats are all indexed by list position,
 * and a tap copies that position's values into the dutyBeats fields that later screens and
 * handleResult read. Fused location updates, started once the settings check passes, keep latText,
 * longText and address current for the coordinate dialog. The "isQRCode" flag in the "UserData"
 * preferences is set before scanning and cleared afterwards, and it decides where Back goes. On
 * first use a three-step walkthrough runs, each step starting the next when it hides.
 */
package com.example.sm4.rpf_new.RPFVadodara;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.zxing.Result;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.gson.internal.LinkedTreeMap;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;
import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFVadodara.adapter.PlatformListAdapter;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import railway.rpf.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements ResultHandler so the ZXing view can deliver a decoded code to handleResult.
 * Implements OnShowcaseEventListener so the activity itself can be passed to each walkthrough
 * builder.
 */
public class RPF_Vadodara_Platform_Patrolling extends AppCompatActivity implements ZXingScannerView.ResultHandler, OnShowcaseEventListener {

    private String lastUpdateTime;
    /**
     * Most recent fix, from the location callback or restored from the saved Bundle. It stays null
     * until the first fix arrives, and reverseGeocodeCurrentLocation does nothing while it is
     * null.
     */
    private Location mCurrentLocation;
    /**
     * Shared by the settings check and the update subscription. createLocationRequest must fill it
     * before createLocationSettingsRequest wraps it.
     */
    private LocationRequest mSettingsRequest;
    private LocationCallback mLocationCallback;
    private FusedLocationProviderClient mFusedClient;
    private LocationSettingsRequest mLocationSettingsRequest;
    private SettingsClient mSettingsClient;

    /**
     * Kept as fields rather than locals so the delayed runnable of the live-location button can
     * write into the dialog's inputs after the click handler has returned.
     */
    EditText edtLat, edtLong;
    /**
     * Each server call builds a new HUD and stores it here, and that call's callbacks dismiss it.
     * locationProgressDialog is used only by the dialog's live-location button.
     */
    KProgressHUD progressDialog, locationProgressDialog;
    /**
     * psId, superUserId, category and routeId come from "LoginData" in onCreate and are sent as
     * request parameters. The dutyBeats fields and scanExtra hold the values of the last tapped
     * row, forwarded to the attendance screen or compared with a scan.
     */
    String psId = "", superUserId = "", category = "",routeId="",stepMeter="",dutyBeatsId = "", dutyBeatsName = ""
            ,dutyBeatsMeters="",scanExtra = "";

    ArrayList<String> routeList = new ArrayList<>();
    ArrayList<String> routeIds = new ArrayList<>();
    /**
     * These five lists are parallel: for each server row, loadDutyBeats appends exactly one entry
     * to every list, so index i in any of them describes the same list item i.
     */
    ArrayList<String> dutyBeatsIds = new ArrayList<>();
    ArrayList<String> dutyBeatsNames = new ArrayList<>();
    ArrayList<String> dutyBeatsMeterList = new ArrayList<>();
    ArrayList<String> scanQrCodeStatuses = new ArrayList<>();
    ArrayList<String> scanExtras = new ArrayList<>();
    /**
     * selectedIndex records the row tapped in coordinate mode, and showLatLongDialog and
     * submitLatLong read it. stepWalking is forwarded as an extra with its initial value 0.
     */
    int selectedIndex, stepWalking = 0;

    /**
     * The "0.0" defaults are what the coordinate dialog shows before any fix has been geocoded.
     * submitLatitude, submitLongitude and range take the trimmed dialog inputs right before
     * submitLatLong sends them.
     */
    String latText = "0.0", longText = "0.0", address = "No Address", submitLatitude = "0.0", submitLongitude = "0.0", range = "";
    /**
     * Boxed so that null can mean "no fix yet". The live-location button nulls both before waiting
     * for a new fix.
     */
    Double currentLatitude, currentLongitude;


    Toolbar toolbar;
    ListView societyListView;
    Button finishRouteButton;
    TextView usernameText, policeStationText, routeText, categoryText;
    /**
     * Supplies the base service URL and method path that submitLatLong joins into its POST
     * address.
     */
    ServerConfig urlConfig = new ServerConfig();
    /**
     * Non-null only while the camera view is the content view. onResume and onPause use it to
     * restart or stop the camera, and handleResult nulls it after a scan.
     */
    private ZXingScannerView scannerView;
    Spinner routeSpinner;

    /**
     * Static and not assigned in this class, so every startCamera call here receives the int
     * default 0.
     */
    private static int scanCameraId;

    /**
     * Holds the walkthrough step currently on screen; each step builds a new view and replaces
     * this reference.
     */
    ShowcaseView showcaseView;

    /**
     * Empty callbacks required by OnShowcaseEventListener. The walkthrough steps register their own listeners.
     */
    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent event) {
    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showCaseView) {
    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showCaseView) {
    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showCaseView) {
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first. The new activity is started afterwards and this instance
        // is finished explicitly.
        super.onBackPressed();
        Intent intent;
        // "True" means a scan was started from this screen, so Back reopens this patrol list with
        // CLEAR_TOP instead of going to the dashboard. Any other value, including a missing key
        // read as "", goes to the dashboard.
        if (getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("isQRCode", "").toString().equals("True")) {
            intent = new Intent(this, RPF_Vadodara_Platform_Patrolling.class);
        } else {
            intent = new Intent(this, RPF_Vadodara_DashboardActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the helper's setup applies to the activity before its
        // layout is inflated.
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_vadodara_platform_patrolling);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.patrolling);

        // Must follow setContentView, because every findViewById in bindViews looks in the layout
        // set just above.
        bindViews();
        // Restores a saved fix before location updates start, so latText and longText are filled
        // at once after a configuration change.
        updateValuesFromBundle(savedInstanceState);

        // Order matters here. The callback and the request must exist before
        // createLocationSettingsRequest reads mSettingsRequest, and checkLocationSettings
        // registers mLocationCallback when the check succeeds.
        mFusedClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);

        createLocationCallback();
        createLocationRequest();
        createLocationSettingsRequest();
        checkLocationSettings();


        // These header texts and ids come from "LoginData" preferences. A missing key yields "",
        // so the views show blank and requests send empty parameters.
        usernameText.setText(getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("OfficerNames", "").toString());
        categoryText.setText(getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("Category", "").toString());
        policeStationText.setText(getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("PSName", "").toString());
        routeText.setText(getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("Route", "").toString());
        psId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("PSID", "");
        routeId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("RouteID", "");
        superUserId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "");
        String categoryId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("CategoryID", "");
        category = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("Category", "");


        // Clears any scan flag left from an earlier visit, so Back from a fresh list goes to the
        // dashboard. commit writes synchronously, so the value is stored before the method
        // continues.
        SharedPreferences.Editor dataEditor2 = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
        dataEditor2.putString("isQRCode", "");
        dataEditor2.commit();

        // Opens the skip-point screen and finishes this one, so Back from there does not return to
        // this list.
        findViewById(R.id.btnSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_View_Skip_Point.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        societyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // With a "From" extra that is absent, empty or equal to "Patrolling", a tap leads
                // to scanning or attendance. Any other non-empty value, for example "Admin", puts
                // the list in coordinate mode and opens the lat/long dialog for the tapped row.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("From"))) {
                    if (getIntent().getStringExtra("From").equals("") || getIntent().getStringExtra("From").equals("Patrolling")) {
                        // Copies row i from the parallel lists. The indices line up because
                        // loadDutyBeats appends one value per row to each list.
                        dutyBeatsId = dutyBeatsIds.get(i);
                        dutyBeatsName = dutyBeatsNames.get(i);
                        scanExtra=scanExtras.get(i);
                        dutyBeatsMeters=dutyBeatsMeterList.get(i);
                        // The scanner opens only when three conditions hold: "QRCodePatrolling" is
                        // "Yes", "PlatsType" is "With Plate", and the row's ScanQRCodeStatus is
                        // "Yes". If any one fails, the attendance screen opens without a scan.
                        if (getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("QRCodePatrolling", "").toString().equals("Yes")) {
                            if (getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("PlatsType", "").toString().equals("With Plate")) {
                                if (scanQrCodeStatuses.get(i).equals("Yes")) {
                                    // Set before the camera view replaces the layout, so that Back
                                    // during scanning reopens this list instead of the dashboard.
                                    SharedPreferences.Editor dataEditor2 = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                    dataEditor2.putString("isQRCode", "True");
                                    dataEditor2.commit();

                                    // Replaces the whole layout with the camera preview. The list
                                    // and buttons are gone until the activity is recreated, and
                                    // the decoded text arrives in handleResult.
                                    scannerView = new ZXingScannerView(RPF_Vadodara_Platform_Patrolling.this);
                                    setContentView(scannerView);
                                    if (scannerView == null) {
                                        scannerView = new ZXingScannerView(RPF_Vadodara_Platform_Patrolling.this);
                                        setContentView(scannerView);
                                    }
                                    scannerView.setResultHandler(RPF_Vadodara_Platform_Patrolling.this);
                                    scannerView.startCamera(scanCameraId);
                                } else {
                                    dutyBeatsId = dutyBeatsIds.get(i);
                                    dutyBeatsName = dutyBeatsNames.get(i);
                                    scanExtra=scanExtras.get(i);
                                    dutyBeatsMeters=dutyBeatsMeterList.get(i);
                                    // Attendance screen extras: the tapped point's id, name and
                                    // meters, plus stepMeter, stepWalking and an empty Status.
                                    // CLEAR_TOP and finish keep this list from staying underneath
                                    // it.
                                    Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_Platform_Set_Attendance.class);
                                    intent.putExtra("DutyBeatsID", dutyBeatsId);
                                    intent.putExtra("DutyBeats", dutyBeatsName);
                                    intent.putExtra("DutyBeatsMeters",dutyBeatsMeters);
                                    intent.putExtra("StepMeter",stepMeter);
                                    intent.putExtra("StepWalking", stepWalking);
                                    intent.putExtra("Status", "");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_Platform_Set_Attendance.class);
                                dutyBeatsId = dutyBeatsIds.get(i);
                                dutyBeatsName = dutyBeatsNames.get(i);
                                scanExtra=scanExtras.get(i);
                                dutyBeatsMeters=dutyBeatsMeterList.get(i);
                                intent.putExtra("DutyBeatsID", dutyBeatsId);
                                intent.putExtra("DutyBeats", dutyBeatsName);
                                intent.putExtra("DutyBeatsMeters",dutyBeatsMeters);
                                intent.putExtra("StepMeter",stepMeter);
                                intent.putExtra("StepWalking", stepWalking);
                                intent.putExtra("Status", "");
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            dutyBeatsId = dutyBeatsIds.get(i);
                            dutyBeatsName = dutyBeatsNames.get(i);
                            scanExtra=scanExtras.get(i);
                            dutyBeatsMeters=dutyBeatsMeterList.get(i);
                            Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_Platform_Set_Attendance.class);
                            intent.putExtra("DutyBeatsID", dutyBeatsId);
                            intent.putExtra("DutyBeats", dutyBeatsName);
                            intent.putExtra("DutyBeatsMeters",dutyBeatsMeters);
                            intent.putExtra("StepMeter",stepMeter);
                            intent.putExtra("StepWalking", stepWalking);
                            intent.putExtra("Status", "");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // Stored for showLatLongDialog and submitLatLong, which both read the row
                        // through this index instead of taking it as a parameter.
                        selectedIndex = i;
                        showLatLongDialog();
                    }
                } else {
                    // Same decision tree as the "Patrolling" branch above: the three preference
                    // and row checks choose between scanning and opening attendance directly.
                    dutyBeatsId = dutyBeatsIds.get(i);
                    dutyBeatsName = dutyBeatsNames.get(i);
                    scanExtra=scanExtras.get(i);
                    dutyBeatsMeters=dutyBeatsMeterList.get(i);
                    if (getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("QRCodePatrolling", "").toString().equals("Yes")) {
                        if (getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("PlatsType", "").toString().equals("With Plate")) {
                            // The row's ScanQRCodeStatus is compared as text. A row without that
                            // key holds "null", which is not "Yes", so it skips the scanner.
                            if (scanQrCodeStatuses.get(i).equals("Yes")) {
                                SharedPreferences.Editor dataEditor2 = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                dataEditor2.putString("isQRCode", "True");
                                dataEditor2.commit();

                                // Camera view becomes the content view; this activity is the
                                // result handler, so a decode calls handleResult.
                                scannerView = new ZXingScannerView(RPF_Vadodara_Platform_Patrolling.this);
                                setContentView(scannerView);
                                if (scannerView == null) {
                                    scannerView = new ZXingScannerView(RPF_Vadodara_Platform_Patrolling.this);
                                    setContentView(scannerView);
                                }
                                scannerView.setResultHandler(RPF_Vadodara_Platform_Patrolling.this);
                                scannerView.startCamera(scanCameraId);
                            } else {
                                dutyBeatsId = dutyBeatsIds.get(i);
                                dutyBeatsName = dutyBeatsNames.get(i);
                                scanExtra=scanExtras.get(i);
                                dutyBeatsMeters=dutyBeatsMeterList.get(i);
                                Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_Platform_Set_Attendance.class);
                                intent.putExtra("DutyBeatsID", dutyBeatsId);
                                intent.putExtra("DutyBeats", dutyBeatsName);
                                intent.putExtra("DutyBeatsMeters",dutyBeatsMeters);
                                intent.putExtra("StepMeter",stepMeter);
                                intent.putExtra("StepWalking", stepWalking);
                                intent.putExtra("Status", "");
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            // QR patrolling is on, but PlatsType is not "With Plate", so no scan
                            // is needed and the attendance screen opens directly.
                            Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_Platform_Set_Attendance.class);
                            dutyBeatsId = dutyBeatsIds.get(i);
                            dutyBeatsName = dutyBeatsNames.get(i);
                            scanExtra=scanExtras.get(i);
                            dutyBeatsMeters=dutyBeatsMeterList.get(i);
                            intent.putExtra("DutyBeatsID", dutyBeatsId);
                            intent.putExtra("DutyBeats", dutyBeatsName);
                            intent.putExtra("DutyBeatsMeters",dutyBeatsMeters);
                            intent.putExtra("StepMeter",stepMeter);
                            intent.putExtra("StepWalking", stepWalking);
                            intent.putExtra("Status", "");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // QR patrolling is off for this login, so the tapped point opens the
                        // attendance screen directly.
                        Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_Platform_Set_Attendance.class);
                        dutyBeatsId = dutyBeatsIds.get(i);
                        dutyBeatsName = dutyBeatsNames.get(i);
                        scanExtra=scanExtras.get(i);
                        dutyBeatsMeters=dutyBeatsMeterList.get(i);
                        intent.putExtra("DutyBeatsID", dutyBeatsId);
                        intent.putExtra("DutyBeats", dutyBeatsName);
                        intent.putExtra("DutyBeatsMeters",dutyBeatsMeters);
                        intent.putExtra("StepMeter",stepMeter);
                        intent.putExtra("StepWalking", stepWalking);
                        intent.putExtra("Status", "");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });

        // Asks for confirmation before clearing the route's start and end points. The "yes" label
        // sits in the negative slot and the "no" label in the positive slot, so the negative
        // listener is the one that acts.
        finishRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(RPF_Vadodara_Platform_Patrolling.this);
                builder.setTitle(getString(R.string.finishroutemsg));
                builder.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        // Checks that a network is available and connected before calling the
                        // delete request; otherwise an error toast is shown and the server is not
                        // called.
                        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() &&
                                activeNetworkInfo.isConnected()) {
                            deleteStartEndPointsWithNetworkCheck(true);
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });

        // Same confirmation pattern as finish route: the negative ("yes") button stops patrolling
        // on the server when a connection is present.
        findViewById(R.id.btnEndPatrolling).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(RPF_Vadodara_Platform_Patrolling.this);
                builder.setTitle(getString(R.string.deboardmsg));
                builder.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() &&
                                activeNetworkInfo.isConnected()) {
                            stopPatrollingWithNetworkCheck(true);
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

                builder.show();


            }
        });
        // Initial load uses the routeId read from "LoginData" above.
        fetchDutyBeats(true);

        // Picking a route replaces routeId with that route's id at the same position in routeIds,
        // then reloads the point list for it.
        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                routeId =routeIds.get(i);
                fetchDutyBeats(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The walkthrough runs until its last step writes "SVPlatformPatrolling" as "True", so it
        // appears on every visit until the user has seen it through to the end.
        if(!getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("SVPlatformPatrolling", "").equals("True")) {
            showUserDetailShowcase();
        }
    }

    /**
     * First of three chained walkthrough steps: user details, then the point list, then the
     * end-patrolling button. Each step starts the next one from onShowcaseViewDidHide.
     */
    void showUserDetailShowcase() {

        // Places the step's end button at the bottom right of the screen instead of the library's
        // default spot.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Highlights the user detail block of the header, with Hindi text explaining the
        // information shown there.
        ViewTarget target = new ViewTarget(R.id.linUserDetail, this);

        ShowcaseView.Builder bd = new ShowcaseView.Builder(this);
        bd.withMaterialShowcase();
        bd.setTarget(target);
        bd.setContentText("यहाँ पे आपको आपका नाम दिखेगा, उसके बाद आपको आज कहा ड्यूटी दी गयी है वो दिखेगा, उसके बाद आपको आज कहा पे पेट्रोलिंग करना है वो दिखेगा, उसके बाद आपको आज कोनसी मैन बीट पे पेट्रोलिंग करना है वो दिखेगा|");
        bd.setStyle(R.style.CustomShowcaseTheme2);
        bd.setShowcaseEventListener(this);
        // Uses the custom button layout for the step's dismiss control.
        bd.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);

        showcaseView = bd.build();
        showcaseView.setButtonPosition(lps);

        // This listener set on the built view is where the chain continues: once this step has
        // fully hidden, the point-list step is shown.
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
                showSocietyShowcase();
            }
        });

    }

    /**
     * Second walkthrough step. It highlights the point list, whose text tells the user to tap a
     * point once at its location, and it hands off to the end-patrolling step when hidden.
     */
    void showSocietyShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Targets the same ListView that onCreate bound as societyListView.
        ViewTarget target = new ViewTarget(R.id.lstSociety, this);

        ShowcaseView.Builder bd = new ShowcaseView.Builder(this);
        bd.withMaterialShowcase();
        bd.setTarget(target);
        bd.setContentText("यहाँ पे आपको कोनसे पॉइन्ट पे पेट्रोलिंग करना हे वो पॉइन्ट दिखेंगे आपको उस पॉइन्ट पे जा के वो पॉइन्ट पे क्लिक करना रहेगा|");
        bd.setStyle(R.style.CustomShowcaseTheme2);
        bd.setShowcaseEventListener(this);
        bd.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);

        showcaseView = bd.build();
        showcaseView.setButtonPosition(lps);

        // Hiding this step starts showEndPatrollingShowcase, the last one.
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
                showEndPatrollingShowcase();
            }
        });
    }

    /**
     * Last walkthrough step. It points at the end-patrolling button, and on hiding it records that
     * the walkthrough has been seen.
     */
    void showEndPatrollingShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Targets the end-patrolling button whose click listener is registered in onCreate.
        ViewTarget target = new ViewTarget(R.id.btnEndPatrolling, this);

        ShowcaseView.Builder bd = new ShowcaseView.Builder(this);
        bd.withMaterialShowcase();
        bd.setTarget(target);
        bd.setContentText("यदि आपकी आजकी पेट्रोलिंग \u0959तम हो गयी हो तो इस्पे क्लिक करना रहेगा, इस्पे क्लिक करोगे तो एक पॉपअप आएगा उसमे आपको यस करना रहेगा|");
        bd.setStyle(R.style.CustomShowcaseTheme2);
        bd.setShowcaseEventListener(this);
        bd.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);

        showcaseView = bd.build();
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
                // The walkthrough has been seen; do not show it again
                SharedPreferences.Editor dataEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                dataEditor.putString("SVPlatformPatrolling", "True");
                dataEditor.commit();
            }
        });
    }

    /**
     * Wraps mSettingsRequest for the settings check, so createLocationRequest has to run first.
     */
    private void createLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mSettingsRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * On each delivered batch, the newest location becomes mCurrentLocation and is geocoded at
     * once, which refreshes latText, longText and address for the dialog.
     */
    private void createLocationCallback() {
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // location is received
                mCurrentLocation = locationResult.getLastLocation();
                // Records the wall-clock time of the latest fix as a formatted time string.
                lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                reverseGeocodeCurrentLocation();
            }
        };
    }

    /**
     * Asks for high-accuracy fixes about every 10000 ms. Updates are accepted as often as every
     * 5000 ms when fixes are available sooner.
     */
    private void createLocationRequest() {
        mSettingsRequest = new LocationRequest();
        mSettingsRequest.setInterval(10000);
        mSettingsRequest.setFastestInterval(5000);
        mSettingsRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Called from onCreate, from showLatLongDialog and from the live-location button. Each
     * successful check registers mLocationCallback with the fused client again on the current
     * looper. Every outcome ends by geocoding whatever fix is already held.
     */
    private void checkLocationSettings() {
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest).addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.i("TAG", "All location settings are satisfied.");

                // Looper.myLooper() is the looper of the thread running this listener. Because the
                // listener is tied to the activity, that is the main thread, so location callbacks
                // run on the UI thread.
                mFusedClient.requestLocationUpdates(mSettingsRequest, mLocationCallback, Looper.myLooper());
                // Refreshes the text values from any fix already held, without waiting for the
                // first update.
                reverseGeocodeCurrentLocation();
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // The cast assumes the failure is an ApiException carrying a status code.
                int statusCode = ((ApiException) exception).getStatusCode();
                switch (statusCode) {
                    // The user can turn the needed settings on; the system dialog is launched with
                    // request code 1.
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("Platform_Patrolling", "Location settings are not satisfied. Attempting to upgrade location settings ");
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            ResolvableApiException rae = (ResolvableApiException) exception;
                            rae.startResolutionForResult(RPF_Vadodara_Platform_Patrolling.this, 1);
                        } catch (IntentSender.SendIntentException sie) {
                            Log.i("Platform_Patrolling", "PendingIntent unable to execute request.");
                        }
                        break;
                    // Settings cannot be fixed from a dialog, so the user is told to change them
                    // in Settings, and the flag is set to false.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be " +
                                "fixed here. Fix in Settings.";
                        Log.e("Platform_Patrolling", errorMessage);
                        Toast.makeText(RPF_Vadodara_Platform_Patrolling.this, errorMessage, Toast.LENGTH_LONG).show();
                        mLocationEnabled = false;
                }
                // Runs for every failure code, so a previously held fix still reaches latText and
                // longText.
                reverseGeocodeCurrentLocation();
            }
        });
    }

    /**
     * Get the address of the current location, using reverse geocoding. This only works if
     * a geocoding service is available.
     */
    private void reverseGeocodeCurrentLocation() {
        // Without a fix nothing changes, so latText and longText keep "0.0", or the "" set by the
        // live-location button.
        if (mCurrentLocation != null) {
            // determine current latitude and longitude
            currentLatitude = mCurrentLocation.getLatitude();
            currentLongitude = mCurrentLocation.getLongitude();
            // String concatenation uses Double.toString, so a fix at 22.3, 73.18 gives latText
            // "22.3" and longText "73.18".
            latText = "" + currentLatitude;
            longText = "" + currentLongitude;
            Log.d("LOCATION", latText + "-" + longText);
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            try {
                // Asks for at most one address for the current coordinates.
                List<Address> addresses = geocoder.getFromLocation(
                        currentLatitude,
                        currentLongitude,
                        1);
                // An empty result list makes get(0) throw, and the catch below then sets address
                // to "".
                try {
                    address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String knowName = addresses.get(0).getFeatureName();
                    Log.d("GetCurrentLocation", "" + address);
                } catch (Exception ex) {
                    address = "";
                    ex.printStackTrace();
                }
            } catch (IOException e) {
                // Catch network or other I/O problems.
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the "location" entry saved in onSaveInstanceState is restored into a field. A null
     * Bundle, as on a first launch, skips everything.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                savedInstanceState.getBoolean("requesting-location-updates");
            }

            // Restore the current location from the Bundle.
            if (savedInstanceState.keySet().contains("location")) {
                mCurrentLocation = savedInstanceState.getParcelable("location");
            }

            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                savedInstanceState.getString("last-updated-time-string");
            }
            // Rebuilds latText, longText and address from the restored fix.
            reverseGeocodeCurrentLocation();
        }
    }

    /**
     * Binds the header texts, point list, finish-route button and route spinner from the layout
     * set in onCreate; it must run after setContentView.
     */
    void bindViews() {
        usernameText = findViewById(R.id.txtUsername);
        categoryText = findViewById(R.id.txtCategory);
        policeStationText = findViewById(R.id.txtPoliceStation);
        routeText = findViewById(R.id.txtRoute);
        societyListView = findViewById(R.id.lstSociety);
        finishRouteButton = findViewById(R.id.btnFinishRoute);
        routeSpinner=findViewById(R.id.sprRoute);
    }

    /**
     * Loads the point list only when a network is available and connected; otherwise it shows an
     * error toast and leaves the list as it was.
     */
    void fetchDutyBeats(boolean isRefresh) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() &&
                activeNetworkInfo.isConnected()) {
            loadDutyBeats();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Same connectivity guard as fetchDutyBeats, in front of the delete request.
     */
    void deleteStartEndPointsWithNetworkCheck(boolean isRefresh) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() &&
                activeNetworkInfo.isConnected()) {
            deleteStartEndPoints();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Same connectivity guard, but the error is shown as a plain Toast; on success the coordinates
     * are posted.
     */
    void submitLatLongWithNetworkCheck(boolean isRefresh) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() &&
                activeNetworkInfo.isConnected()) {
            submitLatLong();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same guard with a plain Toast, in front of the stop-patrolling request.
     */
    void stopPatrollingWithNetworkCheck(boolean isRefresh) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() &&
                activeNetworkInfo.isConnected()) {
            stopPatrolling();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes the temporary start and end points for superUserId. Only the exact success text
     * counts, and a success reloads the point list.
     */
    private void deleteStartEndPoints() {
        try {
            progressDialog = KProgressHUD.create(RPF_Vadodara_Platform_Patrolling.this);
            progressDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressDialog.setLabel("Please Wait...");
            progressDialog.setCancellable(false);
            progressDialog.show();

            ApiFactory.getApi().DeleteTempStartEndPointPatrolling(
                    superUserId,
                    new Callback<Object>() {
                        @Override
                        public void success(Object o, Response response) {
                            try {
                                // Gson hands back the JSON object as a LinkedTreeMap, whose
                                // toString prints "{key=value}". Any extra key or different
                                // wording therefore falls into the not-deleted branch.
                                if (o.toString().equals("{" + "ResponseMessage=Successfully Deleted" + "}")) {
                                    TastyToast.makeText(RPF_Vadodara_Platform_Patrolling.this, getString(R.string.deleted), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                                    progressDialog.dismiss();
                                    // Reloading after a deletion lets loadDutyBeats decide again
                                    // whether the finish-route button is shown.
                                    fetchDutyBeats(true);
                                    return;
                                } else {
                                    TastyToast.makeText(RPF_Vadodara_Platform_Patrolling.this, getString(R.string.notdeleted), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                                    progressDialog.dismiss();
                                }
                                progressDialog.dismiss();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            error.printStackTrace();
                            progressDialog.dismiss();
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /**
     * Fetches the points for superUserId, routeId and category, and fills the five parallel lists.
     * A "Data Not Found" reply shows the finish-route button; any other reply hides it and fills
     * the list.
     */
    private void loadDutyBeats() {
        try {
            progressDialog = KProgressHUD.create(RPF_Vadodara_Platform_Patrolling.this);
            progressDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressDialog.setLabel("Please Wait...");
            progressDialog.setCancellable(false);
            progressDialog.show();

            // All five lists are cleared together so their indices stay aligned, and the empty
            // adapter blanks the list while the request is running.
            dutyBeatsIds.clear();
            dutyBeatsNames.clear();
            dutyBeatsMeterList.clear();
            scanQrCodeStatuses.clear();
            scanExtras.clear();
            societyListView.setAdapter(new PlatformListAdapter(RPF_Vadodara_Platform_Patrolling.this, dutyBeatsIds, dutyBeatsNames));
            ApiFactory.getApi().GetCurrentDutyBeats_New(
                    superUserId,
                    routeId,
                    "",
                    category,
                    new Callback<Object>() {
                        @Override
                        public void success(Object o, Response response) {
                            try {
                                // Compared as the printed form of the parsed map, so only a reply
                                // holding exactly that one message counts as empty.
                                if (o.toString().equals("{" + "ResponseMessage=Data Not Found" + "}")) {
                                    finishRouteButton.setVisibility(View.VISIBLE);
                                    TastyToast.makeText(RPF_Vadodara_Platform_Patrolling.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                                } else {
                                    finishRouteButton.setVisibility(View.GONE);
                                    LinkedTreeMap responseMap = (LinkedTreeMap) o;
                                    // Each element of "Table" is one point row. A missing key
                                    // becomes the text "null" through String.valueOf.
                                    List listData = (List) responseMap.get("Table");
                                    for (int j = 0; j < listData.size(); j++) {
                                        LinkedTreeMap row = (LinkedTreeMap) listData.get(j);
                                        // Gson parses JSON numbers as doubles, so an id of 12
                                        // arrives as "12.0", and splitting on the dot keeps "12".
                                        dutyBeatsIds.add(String.valueOf(row.get("DutyBeatsID")).split("\\.")[0].toString());
                                        dutyBeatsNames.add(String.valueOf(row.get("DutyBeatsName")));
                                        dutyBeatsMeterList.add(String.valueOf(row.get("Meters")));
                                        scanQrCodeStatuses.add(String.valueOf(row.get("ScanQRCodeStatus")));
                                        scanExtras.add(String.valueOf(row.get("ScanExtra")));
                                    }

                                    // A new adapter is set after the lists are filled, so the list
                                    // shows the rows just added.
                                    societyListView.setAdapter(new PlatformListAdapter(RPF_Vadodara_Platform_Patrolling.this, dutyBeatsIds, dutyBeatsNames));

                                }
                                progressDialog.dismiss();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            error.printStackTrace();
                            progressDialog.dismiss();
                            // On failure the lists stay empty from the clear above, so the list is
                            // reset to empty and a network toast is shown.
                            societyListView.setAdapter(new PlatformListAdapter(RPF_Vadodara_Platform_Patrolling.this, dutyBeatsIds, dutyBeatsNames));
                            TastyToast.makeText(RPF_Vadodara_Platform_Patrolling.this, getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /**
     * POSTs the selected point's id with the latitude, longitude and range entered in the dialog,
     * all sent as the trimmed text typed. The form goes to serviceUrl plus
     * setBeatPointCoordinatesMethod.
     */
    private void submitLatLong() {
        try {
            progressDialog = KProgressHUD.create(RPF_Vadodara_Platform_Patrolling.this);
            progressDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressDialog.setLabel("Please Wait...");
            progressDialog.setCancellable(false);
            progressDialog.show();

            com.androidnetworking.common.ANRequest.PostRequestBuilder requestBuilder = com.androidnetworking.AndroidNetworking.post(urlConfig.serviceUrl + urlConfig.setBeatPointCoordinatesMethod);
            // Reads the id through selectedIndex, which the coordinate-mode tap set before the
            // dialog opened.
            requestBuilder.addBodyParameter("DutyBeatsID", dutyBeatsIds.get(selectedIndex));
            requestBuilder.addBodyParameter("Latitude", submitLatitude);
            requestBuilder.addBodyParameter("Longitude", submitLongitude);
            requestBuilder.addBodyParameter("Range", range);
            requestBuilder.setTag("test");
            requestBuilder.setPriority(com.androidnetworking.common.Priority.IMMEDIATE);
            requestBuilder.build().getAsJSONObject(new com.androidnetworking.interfaces.JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        // JSONObject.toString prints without spaces, so only the exact one-field
                        // reply {"ResponseMessage":"Successfully Updated"} counts as success and
                        // leads to the dashboard.
                        if (jsonObject.toString().equals("{" + "\"ResponseMessage\"" + ":" + "\"Successfully Updated\"" + "}")) {
                            TastyToast.makeText(getApplicationContext(), "Successfully Updated", TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                            Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_DashboardActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            TastyToast.makeText(getApplicationContext(), "Not Updated", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        }
                        progressDialog.dismiss();
                    } catch (Exception ex) {
                        progressDialog.dismiss();
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError(com.androidnetworking.error.ANError requestError) {
                    // A request error only dismisses the HUD and logs; the dialog is already
                    // closed, so the user stays on the list.
                    progressDialog.dismiss();
                    Log.d("Data", "" + requestError);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reports a STOP status for this officer, station and route. On the exact success text it
     * marks "isStart" as "False" and opens the dashboard with CLEAR_TOP.
     */
    private void stopPatrolling() {
        try {
            progressDialog = KProgressHUD.create(RPF_Vadodara_Platform_Patrolling.this);
            progressDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressDialog.setLabel("Please Wait...");
            progressDialog.setCancellable(false);
            progressDialog.show();

            ApiFactory.getApi().Set_Patrolling_Status(
                    superUserId,
                    psId,
                    "STOP",
                    routeId,
                    "",
                    new Callback<Object>() {
                        @Override
                        public void success(Object o, Response response) {
                            try {
                                // Success is recognised only through the printed map
                                // "{ResponseMessage=Successfully Inserted}"; any other reply shows
                                // the not-stopped toast.
                                if (o.toString().equals("{" + "ResponseMessage=Successfully Inserted" + "}")) {
                                    SharedPreferences.Editor dataEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                    dataEditor.putString("isStart", "False");
                                    dataEditor.commit();
                                    Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_DashboardActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    TastyToast.makeText(getApplicationContext(), getString(R.string.strop_patrolling), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                                } else {
                                    TastyToast.makeText(getApplicationContext(), getString(R.string.not_strop_patrolling), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                                }
                                progressDialog.dismiss();
                            } catch (Exception ex) {
                                progressDialog.dismiss();
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            error.printStackTrace();
                            progressDialog.dismiss();
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts as null and is set to false when the settings check reports that the settings cannot
     * be changed from a dialog.
     */
    private Boolean mLocationEnabled;

    /**
     * Builds a non-cancelable popup for the row at selectedIndex. It is prefilled with the latest
     * coordinates and lets the user fetch a live fix, type values, and submit them with a range.
     */
    private void showLatLongDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.latlong_update_popup);

        TextView txtName = (TextView) dialog.findViewById(R.id.txtName);
        edtLat = (EditText) dialog.findViewById(R.id.edtLat);
        edtLong = (EditText) dialog.findViewById(R.id.edtLong);
        final EditText edtRange = (EditText) dialog.findViewById(R.id.edtRange);

        // Starts or re-registers location updates (or asks for the settings) as the dialog opens,
        // so a fix can arrive while the user fills it in.
        checkLocationSettings();

        txtName.setText("Name : " + dutyBeatsNames.get(selectedIndex));
        // Prefill uses the values held right now, so with no fix yet the fields show "0.0".
        edtLat.setText(latText);
        edtLong.setText(longText);

        dialog.findViewById(R.id.btnLiveLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    locationProgressDialog = KProgressHUD.create(RPF_Vadodara_Platform_Patrolling.this);
                    locationProgressDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                    locationProgressDialog.setSize(50, 50);
                    locationProgressDialog.setCancellable(false);
                    locationProgressDialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Clears the old coordinates so that, after the wait, the fields show only a fix
                // that arrived during it, or stay empty.
                latText = "";
                longText = "";
                currentLatitude = null;
                currentLongitude = null;
                edtLat.setText("");
                edtLong.setText("");
                // A successful check re-registers the callback, which fills currentLatitude and
                // currentLongitude once a new fix is delivered.
                checkLocationSettings();

                // Give the location updates two seconds before showing the coordinates
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This runs 2000 ms after the press whether or not a new fix has arrived.
                        // It shows whatever currentLatitude and currentLongitude hold at that
                        // moment, or leaves the fields empty when no fix has arrived.
                        locationProgressDialog.dismiss();

                        latText = currentLatitude == null ? "" : "" + currentLatitude;
                        longText = currentLongitude == null ? "" : "" + currentLongitude;
                        edtLat.setText(latText);
                        edtLong.setText(longText);
                    }
                }, 2000);
            }
        });

        dialog.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String errorMessage = "";
                // Checked in order latitude, longitude, range, and only the first empty field is
                // reported. For example, a filled latitude with an empty longitude gives "Please
                // enter current longitude".
                if (edtLat.getText().toString().length() == 0) {
                    errorMessage = "Please enter current latitude";
                } else if (edtLong.getText().toString().length() == 0) {
                    errorMessage = "Please enter current longitude";
                } else if (edtRange.getText().toString().length() == 0) {
                    errorMessage = "Please enter range";
                }

                if (errorMessage.length() != 0) {
                    TastyToast.makeText(getApplicationContext(), errorMessage, TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                } else {
                    // Values are trimmed but not parsed, so any non-empty text reaches the server
                    // as typed.
                    submitLatitude = edtLat.getText().toString().trim();
                    submitLongitude = edtLong.getText().toString().trim();
                    range = edtRange.getText().toString().trim();

                    // The dialog closes right after the request is started, whether or not a
                    // network was found.
                    submitLatLongWithNetworkCheck(true);
                    dialog.dismiss();
                }
            }
        });

        dialog.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        // Widens the dialog to the screen width; set after setContentView and before show, so it
        // applies when the window appears.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow goes through onBackPressed, so it follows the same isQRCode
            // routing as the Back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only while the scanner is the content view: returning to the foreground restarts the
        // camera with this activity as handler again.
        if (scannerView != null) {
            scannerView.setResultHandler(this);
            scannerView.startCamera(scanCameraId);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves only the fix; updateValuesFromBundle reads it back under the same "location" key.
        outState.putParcelable("location", mCurrentLocation);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        // Releases the camera whenever the activity leaves the foreground during a scan.
        if (scannerView != null) {
            scannerView.stopCamera();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes the callback registered in checkLocationSettings, which may have been registered
        // more than once.
        if (mFusedClient != null && mLocationCallback != null) {
            mFusedClient.removeLocationUpdates(mLocationCallback);
        }
        super.onDestroy();
    }

    @Override
    public void handleResult(Result result) {
        // Stops the camera and drops the view, so onResume will not restart scanning after this
        // result.
        final String scanResult = result.getText();
        scannerView.stopCamera();
        scannerView = null;
        Intent intent;

        // The scanned text must equal the tapped point's name or its ScanExtra value, compared
        // exactly and case-sensitively. For a point "PF-1" with ScanExtra "PF-1-B", either code
        // opens attendance, while "PF-2" takes the wrong-plate path.
        if (scanResult.toString().equals(dutyBeatsName)) {
            SharedPreferences.Editor dataEditor2 = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
            dataEditor2.putString("isQRCode", "");
            dataEditor2.commit();

            intent = new Intent(getApplicationContext(), RPF_Vadodara_Platform_Set_Attendance.class);

        } else if(scanResult.toString().equals(scanExtra)){

            // Either match clears the scan flag, so Back from later screens no longer returns to
            // this list.
            SharedPreferences.Editor dataEditor2 = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
            dataEditor2.putString("isQRCode", "");
            dataEditor2.commit();

            intent = new Intent(getApplicationContext(), RPF_Vadodara_Platform_Set_Attendance.class);
        }
        else {
            // A wrong plate restarts this activity with CLEAR_TOP. Its new onCreate clears
            // "isQRCode" and reloads the list, so the user can tap a point again.
            TastyToast.makeText(this, getString(R.string.wrong_plate), Toast.LENGTH_LONG, TastyToast.ERROR);
            intent = new Intent(getApplicationContext(), RPF_Vadodara_Platform_Patrolling.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        // Both match branches send the tapped point's id, name and meters, plus stepMeter,
        // stepWalking and an empty Status, as the list taps do.
        intent.putExtra("DutyBeatsID", dutyBeatsId);
        intent.putExtra("DutyBeats", dutyBeatsName);
        intent.putExtra("DutyBeatsMeters",dutyBeatsMeters);
        intent.putExtra("StepMeter",stepMeter);
        intent.putExtra("StepWalking", stepWalking);
        intent.putExtra("Status", "");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
