/*
 * Records a patrol-point attendance for a train beat. The screen shows the chosen beat, takes a
 * camera selfie, and posts it to the server with the current coordinates, the reverse-geocoded
 * address and the walked steps and meters. onCreate reads login data from the LoginData
 * preferences and beat data from the launching intent. It then starts fused location updates once
 * the location settings allow it, and starts a two-step tutorial on first use. The photo returned
 * to onActivityResult triggers submitAttendance, whose reply picks a dialog and, when LastEntry is
 * True, chains into deleteTempData. Counters kept in the PatrollingData and UserData preferences
 * are shared with the patrolling screen, to which each dialog and the back action return.
 */
package com.example.sm4.rpf_new.RPFAhmedabad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import com.example.sm4.rpf_new.ActivityHelper;
import com.google.android.gms.common.api.ApiException;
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
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import railway.rpf.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements OnShowcaseEventListener with empty callbacks so the activity itself can be handed to
 * each showcase builder; the step-to-step chaining is done by anonymous listeners attached after
 * build.
 */
public class RPF_Ahmedabad_Train_Set_Attendance extends AppCompatActivity implements OnShowcaseEventListener {

    Toolbar toolbar;

    Button sendButton;
    TextView resultText;
    ImageView photoView;

    /**
     * Opened in onCreate; deleteTempData calls updateUniqueRepeat on it with psId after the server
     * confirms the deletion.
     */
    CleaningDatabaseHelper sessionStore;

    String superUserId;
    String dutyBeatsId;
    String dutyBeatsName;
    String psId;
    /**
     * Starts as "" and is replaced in onCreate by the RouteID login value, which is also "" when
     * none is stored.
     */
    String routeId = "";
    String officerName;

    KProgressHUD progressDialog;

    Double latitude;
    Double longitude;
    /**
     * These are sent to the server as text. They stay "0.0" until fetchAddress sees a non-null
     * lastLocation; after that they hold the Double's string form, e.g. 23.0225 becomes "23.0225".
     */
    String latitudeText = "0.0";
    String longitudeText = "0.0";
    /**
     * Stays "No Address" until a geocode succeeds. It becomes "" when the geocoder returns no
     * result, and keeps its previous value when the geocoder throws IOException.
     */
    String address = "No Address";
    /**
     * Filled in onActivityResult from the captured photo; submitAttendance sends whatever it holds
     * at that moment.
     */
    String photoBase64 = "";
    /**
     * Comes from the StepMeter intent extra. A successful insert parses it with
     * Double.parseDouble, so it must be numeric text at that point.
     */
    String stepMeterText = "";
    /**
     * Decimal text of the StepWalking int extra, or "0" when the key is missing or the intent has
     * no extras.
     */
    String stepWalking;
    /**
     * Meters of the selected beat. A successful insert adds them to the stored PerfectMeter and
     * MeterWalk unless StartStopLastEntry is True.
     */
    int dutyBeatsMeters;

    /**
     * Created in onCreate, where createDatabaseIfMissing is called on it once.
     */
    AssetDatabaseHelper locationHelper;

    //Location

    private final static String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    /**
     * Bundle keys for saved state. Only KEY_LOCATION is written, in onSaveInstanceState, and
     * restoreValuesFromBundle looks for each key when present.
     */
    private final static String KEY_LOCATION = "location";
    private final static String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";

    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest settingsRequest;
    /**
     * Left null unless the settings check reports SETTINGS_CHANGE_UNAVAILABLE, which sets it to
     * false.
     */
    private Boolean locationUsable;
    /**
     * Latest fix, from the callback or restored from the bundle; fetchAddress does nothing while
     * it is null.
     */
    private Location lastLocation;
    /**
     * Formatted time of the last callback, in the default locale's time style.
     */
    private String lastUpdateTime;

    //Location

    int savedPerfectMeter;
    /**
     * savedPerfectMeter is the PerfectMeter stored in PatrollingData when onCreate runs.
     * perfectMeter starts equal to it, is sent with the attendance, and is recomputed from
     * savedPerfectMeter after a successful insert and written back.
     */
    int perfectMeter;

    /**
     * Holds whichever tutorial step is current; each show method overwrites it.
     */
    ShowcaseView showcaseView;

    /**
     * Must run after setContentView, since the three IDs are looked up in the inflated layout.
     */
    public void bindViews(){
        sendButton=findViewById(R.id.btnSendData);
        resultText=findViewById(R.id.txtResult);
        photoView=findViewById(R.id.imgUserPhoto);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling the patrolling screen is started with
        // FLAG_ACTIVITY_CLEAR_TOP. An existing instance in the task is then brought forward with
        // the activities above it cleared, rather than a new copy being stacked.
        super.onBackPressed();
        Intent attendanceIntent = new Intent(this,RPF_Ahmedabad_Train_Patrolling.class);
        attendanceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(attendanceIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.setup(this);

        setContentView(R.layout.activity_rpf_ahmedabad_train_set_attendace);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // 0xFFFFFFFF is opaque white in ARGB.
        toolbar.setTitleTextColor(0xFFFFFFFF);
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home and is routed to
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.result);

        bindViews();

        sessionStore = new CleaningDatabaseHelper(RPF_Ahmedabad_Train_Set_Attendance.this.getApplicationContext());

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String today = simpleDateFormat.format(calendar.getTime());

        Calendar currentCalendar = Calendar.getInstance();
        SimpleDateFormat currentSimpleDateFormat = new SimpleDateFormat("hh:mm");
        String currentTime = currentSimpleDateFormat.format(currentCalendar.getTime());

        // A missing login value reads as "". superUserId and routeId go to both API calls, while
        // officerName and psId go to the attendance call.
        superUserId = getSharedPreferences("LoginData",MODE_PRIVATE).getString("SuperUserID","").toString();
        officerName = getSharedPreferences("LoginData",MODE_PRIVATE).getString("OfficerNames","").toString();
        psId = getSharedPreferences("LoginData",MODE_PRIVATE).getString("PSID","");
        routeId = getSharedPreferences("LoginData",MODE_PRIVATE).getString("RouteID","");

        // These are null if the launching intent did not supply them; dutyBeatsName is shown at
        // once in resultText.
        dutyBeatsId = getIntent().getStringExtra("DutyBeatsID");
        dutyBeatsName = getIntent().getStringExtra("DutyBeatsName");

        // getExtras() is null when the intent carries no extras, so the call throws and the catch
        // supplies "0". A missing key reads as 0 and also gives "0", while 1234 gives "1234".
        try{
            int intent_step_walk = getIntent().getExtras().getInt("StepWalking");
            if(intent_step_walk==0){
                stepWalking="0";
            }else{
                stepWalking = String.valueOf(intent_step_walk);
            }
        }catch (Exception ex){
            stepWalking="0";
            ex.printStackTrace();
        }

        // getStringExtra returns null for a missing key rather than throwing, so stepMeterText can
        // end up null here.
        try{
            stepMeterText = getIntent().getStringExtra("StepMeter");
        }catch (Exception ex){
            stepMeterText="0";
            ex.printStackTrace();
        }

        try{
            // Integer.valueOf needs plain integer text: "120" gives 120, while null, "" or "120.5"
            // throw and leave 0.
            dutyBeatsMeters = Integer.valueOf(getIntent().getStringExtra("DutyBeatsMeters"));
        }catch (Exception ex){
            dutyBeatsMeters = 0;
        }

        resultText.setText(dutyBeatsName);

        savedPerfectMeter = getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).getInt("PerfectMeter", 0);

        // Either branch leaves perfectMeter equal to the stored PerfectMeter, which reads as 0
        // when nothing has been saved yet.
        if (savedPerfectMeter==0){
            perfectMeter = 0;
        }else{
            perfectMeter = getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).getInt("PerfectMeter", 0);
        }

        //Start Location

        locationHelper = new AssetDatabaseHelper(getApplicationContext());

        // An IOException here is only printed, so the screen carries on.
        try {
            locationHelper.createDatabaseIfMissing();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The button does not submit directly. It opens the camera, and the upload starts from
        // onActivityResult once a photo comes back.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    // Request code 1 is for the camera; the location settings resolution in
                    // checkLocationSettings uses request code 2.
                    startActivityForResult(cameraIntent, 1);
                } catch(ActivityNotFoundException anfe){
                    // Thrown when no app handles ACTION_IMAGE_CAPTURE; in that case no photo is
                    // taken and nothing is submitted.
                    Toast toast = Toast.makeText(RPF_Ahmedabad_Train_Set_Attendance.this, "Whoops - your device doesn't support capturing images!", Toast.LENGTH_SHORT);
                    toast.show();
                }

            }
        });

        // Restoring before location setup lets a saved fix fill the coordinates and address before
        // the first location callback arrives.
        restoreValuesFromBundle(savedInstanceState);

        // Initialize the FusedLocationClient.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);

        // The callback and the request must exist before buildSettingsRequest, which embeds
        // locationRequest, and before checkLocationSettings, which registers locationCallback on
        // success.
        createLocationCallback();
        createLocationRequest();

        buildSettingsRequest();
        checkLocationSettings();

        //End Location

        //Tutorial
        if(!getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("SVTrainAttendance", "").equals("True")){
            // Runs on every visit until the second tutorial step writes SVTrainAttendance = True
            // to UserData.
            showResultTutorial();
        }
        //Tutorial
    }

    //Tutorial
    void showResultTutorial() {
        // Places the showcase's end button at the bottom-right of its overlay.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // The first step points at the text view that shows the chosen beat.
        ViewTarget target = new ViewTarget(R.id.txtResult, this);
        ShowcaseView.Builder showcaseViewBuilder=new ShowcaseView.Builder(this);
        showcaseViewBuilder.withMaterialShowcase();
        showcaseViewBuilder.setTarget(target);
        showcaseViewBuilder.setContentText("यहाँ पे आप जो भी पेट्रोलिंग पॉइन्ट सेलेक्ट करके आये हे वो दिखेगा|");
        showcaseViewBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseViewBuilder.setShowcaseEventListener(this);
        showcaseViewBuilder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView= showcaseViewBuilder.build();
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

            // Hiding the first step is what starts the second, so the two steps run in this order.
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showScanButtonTutorial();
            }
        });
    }

    void showScanButtonTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // The second step points at the button that opens the camera.
        ViewTarget target = new ViewTarget(R.id.btnSendData, this);
        ShowcaseView.Builder showcaseViewBuilder=new ShowcaseView.Builder(this);
        showcaseViewBuilder.withMaterialShowcase();
        showcaseViewBuilder.setTarget(target);
        showcaseViewBuilder.setContentText("उसके बाद आपको यहाँ पे क्लिक करना रहेगा, क्लिक करोगे तो कॅमेरा ओपन होगा उसमे आपको अपनी सेल्फी लेना रहेगा|");
        showcaseViewBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseViewBuilder.setShowcaseEventListener(this);
        showcaseViewBuilder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView= showcaseViewBuilder.build();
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

            // The flag is written only when the second step is dismissed. Leaving during either
            // step means the tutorial runs again on the next visit.
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                editor.putString("SVTrainAttendance", "True");
                editor.commit();
            }
        });
    }
    //Tutorial

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    /**
     * The activity-level listener callbacks do nothing; the tutorial's behavior lives in the
     * anonymous listeners set in the two show methods.
     */
    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    //Location

    private void createLocationCallback() {
        // Each update replaces lastLocation, stamps lastUpdateTime and re-runs fetchAddress, so
        // the coordinate and address fields follow the newest fix.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                lastLocation = locationResult.getLastLocation();
                lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                fetchAddress();
            }
        };
    }

    private void createLocationRequest() {
        // Updates are requested every 10 000 ms and accepted as often as every 5 000 ms, at
        // high-accuracy priority.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void buildSettingsRequest() {
        // Wraps locationRequest so that the settings check tests the same accuracy and interval
        // the updates will ask for.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
    }

    /**
     * Asynchronous, with listeners bound to this activity. It is called from onCreate, from
     * submitAttendance, and after the user accepts the resolution dialog (request code 2). Each
     * success calls requestLocationUpdates with the same locationCallback.
     */
    private void checkLocationSettings() {

        settingsClient.checkLocationSettings(settingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i("TAG", "All location settings are satisfied.");

                        // The task's listeners run on the main thread, so Looper.myLooper() is the
                        // main looper and location callbacks arrive on the UI thread.
                        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                        // Uses whatever lastLocation already holds, such as a restored fix,
                        // without waiting for the first callback.
                        fetchAddress();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception ex) {
                        // The status code of the ApiException selects the branch.
                        int statusCode = ((ApiException) ex).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i("Train_Attendance", "Location settings are not satisfied. Attempting to upgrade location settings ");
                                try {
                                    ResolvableApiException rae = (ResolvableApiException) ex;
                                    // Shows the system dialog. Its answer returns to
                                    // onActivityResult with request code 2, where RESULT_OK
                                    // repeats this check.
                                    rae.startResolutionForResult(RPF_Ahmedabad_Train_Set_Attendance.this, 2);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i("Train_Attendance", "PendingIntent unable to execute request.");
                                }
                                break;
                            // Status codes other than these two pass through the switch with no
                            // action.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                                Log.e("Train_Attendance", errorMessage);

                                Toast.makeText(RPF_Ahmedabad_Train_Set_Attendance.this, errorMessage, Toast.LENGTH_LONG).show();

                                locationUsable = false;
                        }
                        // Also runs after any failure, so a previously known location still fills
                        // the fields.
                        fetchAddress();
                    }
                });
    }

    /**
     * Copies lastLocation into the latitude and longitude fields and their text, then
     * reverse-geocodes it into one address line. It does nothing when there is no fix yet.
     * getFromLocation runs synchronously on the calling thread.
     */
    private void fetchAddress(){
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
            latitudeText=latitude+"";
            longitudeText=longitude+"";
            Log.d("LOCATION",latitudeText+"-"+longitudeText);

            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

            try {
                // Asks for at most one result. An empty list makes get(0) throw, and the inner
                // catch turns that into an empty address.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
                try {
                    // Only the first address line is kept in the field; the other parts are read
                    // into locals and go no further.
                    address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String knownName = addresses.get(0).getFeatureName();
                    Log.d("GetCurrentLocation", "" + address);
                }
                catch (Exception ex){
                    address="";
                    ex.printStackTrace();
                }
            }
            catch (IOException ioException) {

                // When the geocoder throws IOException, address keeps its earlier value, "No
                // Address" if no geocode ever succeeded.
                ioException.printStackTrace();
            }
        }
    }

    private void restoreValuesFromBundle(Bundle savedInstanceState) {
        // On a fresh start the bundle is null and nothing happens. After recreation the location
        // saved by onSaveInstanceState is put back and geocoded at once.
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains(KEY_REQUESTING_LOCATION_UPDATES)) {
                savedInstanceState.getBoolean(KEY_REQUESTING_LOCATION_UPDATES);
            }

            if (savedInstanceState.keySet().contains(KEY_LOCATION)) {
                lastLocation = savedInstanceState.getParcelable(KEY_LOCATION);
            }

            if (savedInstanceState.keySet().contains(KEY_LAST_UPDATED_TIME_STRING)) {
                savedInstanceState.getString(KEY_LAST_UPDATED_TIME_STRING);
            }
            fetchAddress();
        }
    }

    //Location

    //After 30 Min
    void showAfterThirtyMinDialog(){
        // Shown when the server answers that attendance may only be inserted after 30 minutes; OK
        // returns to the patrolling screen and finishes this one.
        final AlertDialog alertDialog = new AlertDialog.Builder(RPF_Ahmedabad_Train_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.after_30_min));
        alertDialog.setIcon(R.drawable.error);
        // Touching outside does not close it; the OK button is what navigates back.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent patrollingIntent = new Intent(getApplicationContext(), RPF_Ahmedabad_Train_Patrolling.class);
                patrollingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(patrollingIntent);
                finish();
            }
        });
        alertDialog.show();
    }
    //After 30 Min

    //Before Time
    void showBeforeTimeDialog(){
        // Shown for the "Cannot scan before time" reply, with the same OK navigation as the other
        // dialogs.
        final AlertDialog alertDialog = new AlertDialog.Builder(RPF_Ahmedabad_Train_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.before_time));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent patrollingIntent = new Intent(getApplicationContext(), RPF_Ahmedabad_Train_Patrolling.class);
                patrollingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(patrollingIntent);
                finish();
            }
        });
        alertDialog.show();
    }
    //Before Time

    //DeleteTemp
    private void deleteTempData() {
        // Clears the server-side temporary data for this user and route, then resets local patrol
        // state. On the exact reply "{ResponseMessage=Successfully Deleted}" it marks psId in
        // sessionStore, sets UserData for a new round (LastEntry False, UniqueRepeat Repeat,
        // StartReturn Start, SensorClose True), zeroes the PatrollingData counters and shows the
        // success dialog. Any other reply shows an error toast and leaves local state unchanged.
        try {
            // setCancellable(false) keeps the HUD up until a callback dismisses it, so the user
            // cannot act mid-request.
            progressDialog = KProgressHUD.create(RPF_Ahmedabad_Train_Set_Attendance.this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please Wait...").setCancellable(false);
            progressDialog.show();

            RPF_Ahmedabad_ApiFactory.createApiService().DeleteBothTemp(
                    superUserId,
                    routeId,
                    new Callback<Object>() {
                        @Override
                        public void success(Object o, Response response) {
                            try {
                                // Compares the reply's string form, so spelling and capitals must
                                // match the server exactly: "Successfully" here, against
                                // "SuccessFully" in the insert reply.
                                if (o.toString().equals("{ResponseMessage=Successfully Deleted}")) {
                                    sessionStore.updateUniqueRepeat(psId, "True");

                                    SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                    editor.putString("LastEntry", "False");
                                    editor.putString("UniqueRepeat", "Repeat");
                                    editor.putString("StartReturn", "Start");
                                    editor.putString("SensorClose", "True");
                                    editor.commit();

                                    SharedPreferences.Editor editor_meter_walk = getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).edit();
                                    // With PerfectMeter back at 0, the next round's first submit
                                    // starts counting from zero.
                                    editor_meter_walk.putInt("PerfectMeter", 0);
                                    editor_meter_walk.putString("StepWalk", "");
                                    editor_meter_walk.putInt("MeterWalk", 0);
                                    editor_meter_walk.commit();

                                    TastyToast.makeText(RPF_Ahmedabad_Train_Set_Attendance.this, getString(R.string.scancomp), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                                    showAttendanceSetDialog();
                                } else {
                                    TastyToast.makeText(RPF_Ahmedabad_Train_Set_Attendance.this, getString(R.string.scancompnot), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                                }
                                // Dismissed after the dialog is shown, on both the success and the
                                // error branch.
                                progressDialog.dismiss();
                            } catch (Exception ex) {
                                progressDialog.dismiss();
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A network or HTTP error only closes the HUD; no message is shown.
                            error.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
            );
        } catch (Exception ex) {
            ex.printStackTrace();
            progressDialog.dismiss();
        }
    }
    //DeleteTemp

    //If Online In Delete Temp
    void deleteIfOnline(boolean proceed){
        // getActiveNetworkInfo returns null when no network is active, hence the null check below.
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // The delete runs only when the active network is both available and connected.
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            // Reached from the insert callback when LastEntry is True, so it runs while
            // submitAttendance's HUD is still showing.
            deleteTempData();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }
    //If Online In Delete Temp

    //Not Set Attendance
    void showNotSetDialog(){
        // Used both for the "Invalid" reply and for any reply that submitAttendance does not
        // recognise.
        final AlertDialog alertDialog = new AlertDialog.Builder(RPF_Ahmedabad_Train_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.notsetattendance));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent patrollingIntent = new Intent(getApplicationContext(), RPF_Ahmedabad_Train_Patrolling.class);
                patrollingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(patrollingIntent);
                finish();
            }
        });
        alertDialog.show();
    }
    //Not Set Attendance

    //Online Submit Antendance
    void submitIfOnline(boolean proceed){
        // Reached from onActivityResult after a photo is encoded.
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // As in deleteIfOnline, the network must be both available and connected.
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
                submitAttendance();
        }else{
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }
    //Online Submit Antendance

    void submitAttendance() {
        // Sends one attendance record and routes the reply. A successful insert updates the
        // PatrollingData counters and then either shows the success dialog or, on the last entry,
        // chains into deleteTempData. The three known refusal texts and any other reply each open
        // a dialog that returns to the patrolling screen.
        try {
            progressDialog = KProgressHUD.create(RPF_Ahmedabad_Train_Set_Attendance.this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please Wait...").setCancellable(false);
            progressDialog.show();
            // Keeps a reference to this HUD for the finally block. deleteTempData, run from inside
            // the callback, assigns a new HUD to progressDialog, so dismissing the field there
            // would close the delete HUD instead of this one.
            final KProgressHUD submitHud = progressDialog;

            // The check completes asynchronously, so the coordinates and address sent below are
            // the ones already stored, initially "0.0", "0.0" and "No Address".
            checkLocationSettings();

            if(latitudeText.equals("") || longitudeText.equals("")){
                latitudeText="";
                longitudeText="";
            }

            if(address.equals("")){
                address="";
            }

            // Sent as stored. It is "" until something writes it, for example deleteTempData,
            // which sets "Repeat".
            String UniqueRepeat=getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("UniqueRepeat","");

            // Arguments are positional against the API method, so their order must follow its
            // declaration. stepMeterText fills two positions, and two positions are empty strings.
            RPF_Ahmedabad_ApiFactory.createApiService().SetScanQRCodeSuper3(
                    superUserId,
                    dutyBeatsId,
                    dutyBeatsName,
                    photoBase64,
                    officerName,
                    "",
                    address,
                    latitudeText,
                    longitudeText,
                    stepWalking,
                    String.valueOf(perfectMeter),
                    stepMeterText,
                    psId,
                    UniqueRepeat,
                    stepMeterText,
                    "",
                    routeId,
                    new Callback<Object>() {
                        @Override
                        public void success(Object o, Response response) {
                            try {
                                // A successful insert is recognised only by this exact text, with
                                // the capital F.
                                if(o.toString().equals("{ResponseMessage=SuccessFully Inserted}")){

                                    SharedPreferences firstEntrySP = getSharedPreferences("PatrollingData", Context.MODE_PRIVATE);
                                    // "True" means a start/stop entry preceded this one, and the
                                    // beat's meters are not added.
                                    String firstEntry = firstEntrySP.getString("StartStopLastEntry", "").toString();

                                    // Store the walked meters; after a start/stop entry the beat's meters are added on top
                                    if(firstEntry.equals("True")){
                                        // Throws when stepMeterText is null or not numeric. The
                                        // catch below then dismisses the HUD, and no dialog is
                                        // shown.
                                        double stepMeterTextInt = Double.parseDouble(stepMeterText);

                                        SharedPreferences.Editor editor_meter_walk = getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).edit();
                                        editor_meter_walk.putString("StepWalk", stepWalking);
                                        // The cast truncates toward zero, so 350.7 meters is
                                        // stored as 350.
                                        editor_meter_walk.putInt("MeterWalk", (int) stepMeterTextInt);

                                        // In this branch PerfectMeter is written back unchanged.
                                        perfectMeter = savedPerfectMeter;

                                        editor_meter_walk.putInt("PerfectMeter", perfectMeter);
                                        editor_meter_walk.commit();
                                    }else{
                                        double stepMeterTextInt = Double.parseDouble(stepMeterText);
                                        // With savedPerfectMeter 500, dutyBeatsMeters 200 and
                                        // stepMeterText "350.7", MeterWalk becomes (int) 550.7 =
                                        // 550 and PerfectMeter becomes 700.
                                        double meterWalkAfterStartStopButton = stepMeterTextInt + dutyBeatsMeters;

                                        SharedPreferences.Editor editor_meter_walk = getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).edit();
                                        editor_meter_walk.putString("StepWalk", stepWalking);
                                        editor_meter_walk.putInt("MeterWalk", (int) meterWalkAfterStartStopButton);

                                        perfectMeter = savedPerfectMeter + dutyBeatsMeters;

                                        editor_meter_walk.putInt("PerfectMeter", perfectMeter);
                                        editor_meter_walk.commit();
                                    }

                                    progressDialog.dismiss();

                                    // A LastEntry of True marks the final point of the round, so
                                    // the server's temporary data is deleted before the success
                                    // dialog appears.
                                    if (getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("LastEntry", "").equals("True")) {
                                        deleteIfOnline(true);
                                    } else {
                                        showAttendanceSetDialog();
                                    }
                                }else if(o.toString().equals("{ResponseMessage=Invalid}")){
                                    // The refusal branches do not dismiss the HUD themselves; the
                                    // finally block does.
                                    showNotSetDialog();
                                }
                                else if(o.toString().equals("{ResponseMessage=Cannot scan before time}")){
                                    showBeforeTimeDialog();
                                }
                                else if(o.toString().equals("{ResponseMessage=Insert attendance after 30 minute}")){
                                    showAfterThirtyMinDialog();
                                }
                                else{
                                    // Any unrecognised reply is treated the same as "Invalid".
                                    showNotSetDialog();
                                }
                            } catch (Exception ex) {
                                progressDialog.dismiss();
                                ex.printStackTrace();
                            }
                            finally {
                                // Runs on every path through the callback, so this submit's HUD is
                                // always closed, whatever branch ran.
                                submitHud.dismiss();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A network or HTTP failure closes the HUD and shows the not-set
                            // message as a toast, without navigating away.
                            progressDialog.dismiss();
                            error.printStackTrace();
                            Toast.makeText(getApplicationContext(), getString(R.string.notsetattendance), Toast.LENGTH_LONG).show();
                        }
                    });
        } catch (Exception ex) {
            // Catches exceptions thrown while building the request or the HUD before any callback
            // runs.
            ex.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /**
     * Uses the success icon. It is reached after a normal insert, or after deleteTempData confirms
     * the deletion on the last entry.
     */
    void showAttendanceSetDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(RPF_Ahmedabad_Train_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.setattendance));
        alertDialog.setIcon(R.drawable.success);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent patrollingIntent = new Intent(getApplicationContext(), RPF_Ahmedabad_Train_Patrolling.class);
                patrollingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(patrollingIntent);
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Handles two request codes: 1 is the camera capture that feeds the upload, and 2 is the
     * location-settings resolution.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Uri selectedImage = data.getData();
                Toast toast;
                try {
                    // When no output location is given, the camera app returns a small thumbnail
                    // Bitmap in the "data" extra. A missing extra or null data ends in the catch
                    // with the failure toast.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");

                    ByteArrayOutputStream ByteStream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT adds
                    // line breaks to the encoded text.
                    photo.compress(Bitmap.CompressFormat.PNG, 100, ByteStream);
                    photoBase64=Base64.encodeToString(ByteStream.toByteArray(), Base64.DEFAULT);

                    photoView.setImageBitmap(photo);

                    // Only a non-empty encoding leads to an upload attempt.
                    if(photoBase64.length()>0){
                        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Activity.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        // This check also requires isConnected. submitIfOnline then repeats its
                        // own check before sending.
                        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
                            submitIfOnline(true);
                        } else {
                            toast = TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                            toast.show();
                        }
                    }else{
                        toast = Toast.makeText(getApplicationContext(), "Please Upload Your Picture First to Continue!!!", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                }
            } else {
                // RESULT_CANCELED means the user backed out of the camera; any other non-OK code
                // is reported as a failure.
                Toast.makeText(getApplicationContext(), resultCode == RESULT_CANCELED ? "User cancelled image capture" : "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            checkLocationSettings();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only lastLocation is saved. restoreValuesFromBundle rebuilds the coordinate and address
        // text from it.
        outState.putParcelable(KEY_LOCATION, lastLocation);
    }

    @Override
    protected void onDestroy() {
        // Stops the updates registered in checkLocationSettings, so the callback no longer reaches
        // a destroyed activity.
        if (fusedLocationClient != null && locationCallback != null)
            fusedLocationClient.removeLocationUpdates(locationCallback);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow follows the same path as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
