/*
 * Records a special-drive attendance. The screen shows the chosen society and tracks the device
 * location through the fused location client. When the user takes a photo with the camera, the
 * activity sends the photo, the coordinates and the geocoded address to the server. Location fixes
 * land in lastLocation, and updateAddress turns them into the text fields that submitAttendance
 * later reads. onDestroy stops the updates and then either schedules or cancels a broadcast alarm,
 * depending on a stored patrolling flag. On first visit a two-step tutorial overlay points out the
 * result text and the send button.
 */
package com.example.sm4.rpf_new.RPFAgra;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.OnFailureListener;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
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
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import railway.rpf.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RPF_Agra_Special_Duty_Result extends AppCompatActivity implements OnShowcaseEventListener{

    Toolbar toolbar;
    TextView resultView;
    ImageView userPhoto;
    Button sendButton;
    /**
     * These string fields are what submitAttendance sends. The coordinates start as "0.0" and the
     * address as "No Address", so a request sent before any fix carries those defaults.
     * base64Photo stays empty until the camera returns a picture.
     */
    String
            latitudeText="0.0",
            longitudeText="0.0",
            address="No Address",
            base64Photo="",
            societyId="",
            officerNames,
            societyName="",
            specialDriveId="",
            superUserId;
    KProgressHUD progressHud;
    private PendingIntent alarmIntent;
    /**
     * Delay in minutes used by onDestroy for the alarm; minutesToSeconds turns "5" into 300
     * seconds.
     */
    String alarmDelayMinutes="5";
    ShowcaseView showcaseView;

    /**
     * Boxed copies of the last fix, set only in updateAddress.
     */
    Double latitude;
    Double longitude;

    // Codes For Finding Location of Mobile Points
    private FusedLocationProviderClient locationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    /**
     * Most recent fix, taken from the callback or from saved state. It is null until one arrives,
     * and while it is null updateAddress leaves every field unchanged.
     */
    private Location lastLocation;
    private LocationCallback locationCallback;
    private LocationSettingsRequest locationSettingsRequest;
    private Boolean settingsUnavailable;
    private String lastUpdateTime;


    // Method For Creating LocationRequest
    private void createLocationRequest() {

        // Set the parameters for the location request
        locationRequest = new LocationRequest();
        // Updates are asked for every 10000 ms but may arrive as often as every 5000 ms when fixes
        // are available sooner; high accuracy favours precise sources.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    }

    // Converting Minutes to Seconds
    private int minutesToSeconds(String min) {
        // parseInt throws NumberFormatException for a non-numeric string; the only caller,
        // onDestroy, catches it. Example: "5" gives 5 * 60 = 300.
        int mint = Integer.parseInt(min);
        int seconds = mint * 60;
        return seconds;
    }

    /**
     * Wraps the single location request so the settings client can check whether the device
     * settings can satisfy it; it must run after createLocationRequest, because it reads
     * locationRequest.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder =
                new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    // Method For Setting Callback To Locate User
    private void createLocationCallback() {
        // Each delivered result replaces lastLocation with its newest fix, stamps the local time
        // and refreshes the text fields through updateAddress.
        locationCallback = new LocationCallback() {

            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                lastLocation = locationResult.getLastLocation();
                lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                updateAddress();

            }
        };

    }

    /**
     * Checks the device location settings. On success it starts updates. On failure it may open
     * the system dialog, which reports back through onActivityResult with request code 2. In both
     * cases updateAddress runs with whatever fix is already held.
     */
    private void checkLocationSettings() {
        settingsClient.checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i("TAG", "All location settings are satisfied.");
                        // Looper.myLooper() is the looper of the calling thread. This listener is
                        // tied to the activity and runs on the main thread, so fixes are delivered
                        // there.
                        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());

                        // Runs at once with the fix already held, before the first update arrives.
                        updateAddress();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The status code picks the branch; any code other than the two handled
                        // falls through the switch with no action.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case CommonStatusCodes.RESOLUTION_REQUIRED:
                                Log.i("Special_Duty", "Location settings are not satisfied. Attempting to upgrade " +
                                        "location settings ");
                                try {
                                    // Show the dialog by calling startResolutionForResult(), and check the
                                    // result in onActivityResult().
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // Request code 2 keeps the outcome of this dialog apart from
                                    // the camera's code 1 in onActivityResult.
                                    rae.startResolutionForResult(RPF_Agra_Special_Duty_Result.this, 2);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i("Special_Duty", "PendingIntent unable to execute request.");
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Log.e("Special_Duty", errorMessage);
                                Toast.makeText(RPF_Agra_Special_Duty_Result.this, errorMessage, Toast.LENGTH_LONG).show();
                                settingsUnavailable = false;
                        }
                        // Runs in every failure case, so the fields reflect any fix held from
                        // earlier or restored from saved state.
                        updateAddress();
                    }
                });
    }


    /**
     * Reverse-geocodes lastLocation into the fields sent by submitAttendance, and does nothing
     * while there is no fix. The coordinates are stored as text first, so they are kept even when
     * geocoding fails.
     */
    private void updateAddress() {
        if (lastLocation != null) {

            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();

            latitudeText=""+latitude;
            longitudeText = ""+longitude;
            Log.d("LOCATION",latitudeText+"-"+longitudeText);
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            List<Address> addresses = null;
            try {
                // Asks for at most one address. The call blocks while the geocoder works and
                // throws IOException on a service or network failure, which leaves address at its
                // previous value.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);

                try {
                    // An empty or null result list throws here, and the inner catch sets address
                    // to an empty string. In that case the request sends a blank address rather
                    // than the old one.
                    address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String knownName = addresses.get(0).getFeatureName();

                    Log.d("GetCurrentLocation", "" + address);

                } catch (Exception e) {
                    address = "";
                    e.printStackTrace();
                }
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
    }


    // Method To Rebuild Saved State of previous form
    private void restoreSavedState(Bundle savedInstanceState) {
        // Runs in onCreate before location updates start, so a fix kept across a configuration
        // change fills the fields at once; a fresh start passes null and returns here.
        if (savedInstanceState == null) return;
        Set<String> keys = savedInstanceState.keySet();
        if (keys.contains("requesting-location-updates")) {
            savedInstanceState.getBoolean("requesting-location-updates");
        }
        if (keys.contains("location")) {
            // Reads the key written in onSaveInstanceState.
            lastLocation = savedInstanceState.getParcelable("location");
        }
        if (keys.contains("last-updated-time-string")) {
            savedInstanceState.getString("last-updated-time-string");
        }
        updateAddress();
    }


    /**
     * Shown when the server answers that the scan came before the allowed time; the OK button only
     * closes the dialog.
     */
    void showBeforeTimeDialog(){
        final AlertDialog alertDialog = new AlertDialog.Builder(RPF_Agra_Special_Duty_Result.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.before_time));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();
    }

    void bindViews(){
        resultView=(TextView)findViewById(R.id.txtResult);
        sendButton=(Button)findViewById(R.id.btnSendData);
        userPhoto=(ImageView)findViewById(R.id.imgUserPhoto);
    }

    /**
     * Shown for any server reply other than the two known messages, and also when the request
     * fails.
     */
    void showNotSetAttendanceDialog(){
        final AlertDialog alertDialog = new AlertDialog.Builder(RPF_Agra_Special_Duty_Result.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.notsetattendance));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();
    }

    /**
     * Sends the attendance with whatever values the fields hold at call time.
     * checkLocationSettings is asynchronous, so any fix it produces updates the fields only after
     * this request is already built. The spinner blocks the screen until the callback dismisses
     * it.
     */
    void submitAttendance(){
        try {
            progressHud = KProgressHUD.create(RPF_Agra_Special_Duty_Result.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();


            checkLocationSettings();

            if(latitudeText.equals("") || longitudeText.equals("")){
                latitudeText="";
                longitudeText="";
            }

            if(address.equals("")){
                address="";
            }

            // The arguments go to the service in this fixed order; reordering them would send each
            // value under another parameter.
            RPF_Agra_RetrofitClient.createApiService().Set_SpecialDriveAttendance(superUserId,
                    societyId,
                    societyName,
                    base64Photo,
                    officerNames,
                    "",
                    address,
                    latitudeText,
                    longitudeText,
                    specialDriveId,
                    new Callback<Object>() {
                        @Override
                        public void success(Object o, Response response) {
                            try {
                                // The reply is matched by its toString text, so success needs the
                                // exact string {ResponseMessage=SuccessFully Inserted}. Any change
                                // in spelling or case falls through to the not-set dialog.
                                String res = o.toString();
                                if(res.equals("{ResponseMessage=SuccessFully Inserted}")){
                                    showSuccessDialog();
                                }
                                else if(res.equals("{ResponseMessage=Cannot scan before time}")){
                                    showBeforeTimeDialog();
                                }else{
                                    showNotSetAttendanceDialog();
                                }
                            } catch (Exception e) {
                                progressHud.dismiss();
                                e.printStackTrace();
                            }finally {
                                // The finally block dismisses the spinner after every branch,
                                // including after the catch has already done so.
                                progressHud.dismiss();
                            }

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A transport or HTTP error also ends in the not-set dialog.
                            progressHud.dismiss();
                            error.printStackTrace();
                            showNotSetAttendanceDialog();
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            // Reached when building or starting the request throws before any callback runs.
            progressHud.dismiss();
        }
    }

    /**
     * Gate in front of submitAttendance, reached after a photo has been captured; it inspects only
     * the active network.
     */
    void checkNetworkAndSubmit(boolean isSubmit){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
        // A network counts when it exists, reports available and is connected.
        // With no network nothing is sent.
        if ((activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) || isConnected) {
            submitAttendance();
        } else {
            // No Internet
            TastyToast.makeText(getApplicationContext(),getString(R.string.network),TastyToast.LENGTH_SHORT,TastyToast.ERROR).show();
        }
    }



    /**
     * Second tutorial step, targeting the send button. Its own listener, set after build, stores
     * SVSpecialAttendance=True once the overlay is hidden, and that makes onCreate skip the
     * tutorial next time.
     */
    void showUploadPhotoShowcase(){

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.btnSendData, RPF_Agra_Special_Duty_Result.this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(RPF_Agra_Special_Duty_Result.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("उसके बाद आपको यहाँ पे क्लिक करना रहेगा, क्लिक करोगे तो कॅमेरा ओपन होगा उसमे आपको अपनी सेल्फी लेना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Agra_Special_Duty_Result.this);
        builder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = builder.build();
        // Moves the overlay's end button to the bottom right, using the layout params built above.
        showcaseView.setButtonPosition(layoutParams);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView view) {
                // commit writes synchronously and returns once the value is stored.
                SharedPreferences.Editor editor = getSharedPreferences("UserData",MODE_PRIVATE).edit();
                editor.putString("SVSpecialAttendance", "True");
                editor.commit();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView view) {

            }
        });

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    /**
     * First tutorial step, targeting the result text. When it hides it starts
     * showUploadPhotoShowcase, so the second overlay follows the first.
     */
    void showPhotoShowcase(){

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.txtResult, RPF_Agra_Special_Duty_Result.this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(RPF_Agra_Special_Duty_Result.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("यहाँ पे आप जो भी पेट्रोलिंग पॉइन्ट सेलेक्ट करके आये हे वो दिखेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Agra_Special_Duty_Result.this);
        builder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(layoutParams);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView view) {
                showUploadPhotoShowcase();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView view) {

            }
        });

    }

    /**
     * On OK it returns to the special duty screen. FLAG_ACTIVITY_CLEAR_TOP removes the activities
     * above an existing instance of that screen, and finish closes this one.
     */
    void showSuccessDialog(){
        final AlertDialog alertDialog = new AlertDialog.Builder(RPF_Agra_Special_Duty_Result.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.setattendance));
        alertDialog.setIcon(R.drawable.success);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Agra_Special_Duty.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            }
        });
        alertDialog.show();
    }



    @Override
    public void onShowcaseViewHide(ShowcaseView view) {

    }

    /**
     * Request code 1 comes from the camera intent started in onCreate and code 2 from the location
     * settings dialog; a code 2 result other than OK does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // The camera returns with request code 1.
            if (resultCode == Activity.RESULT_OK) {
                Uri selectedImage = data.getData();
                try {
                    // ACTION_IMAGE_CAPTURE without an output URI returns a small thumbnail bitmap
                    // in the "data" extra. If that extra is missing this line throws and the catch
                    // shows the failure toast.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT
                    // inserts line breaks into the encoded text.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    base64Photo = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    userPhoto.setImageBitmap(bitmap);


                    // A successful capture leads straight to submission, so taking the photo is
                    // what sends the attendance.
                    if(base64Photo.length()>0){
                        checkNetworkAndSubmit(true);
                    }else{
                        Toast.makeText(getApplicationContext(),"Please Upload Your Picture First to Continue!!!",Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                }
            }else{
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                }

            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // Location settings were enabled from the dialog, so start updates now.
            checkLocationSettings();
        }

    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity; the lines that follow also bring
        // back the special duty screen with CLEAR_TOP.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), RPF_Agra_Special_Duty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_agra_special_duty_result);
        //Create Toolbar
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.result);

        // Login values come from the LoginData preferences, with empty strings when a key is
        // absent.
        superUserId=(getSharedPreferences("LoginData",MODE_PRIVATE).getString("SuperUserID","")).toString();
        officerNames=(getSharedPreferences("LoginData",MODE_PRIVATE).getString("OfficerNames","")).toString();
        //Get society and special drive details from previous activity
        societyId = getIntent().getStringExtra("SocirtyID");
        societyName = getIntent().getStringExtra("SocirtyName");
        specialDriveId = getIntent().getStringExtra("SetSpecialDriveID");

        bindViews();


        // A literal "null" text is shown as blank.
        if(societyName.toString().equals("null")){

            resultView.setText("");

        }else{
            resultView.setText(societyName);
        }

        // Runs before the location clients exist, so only the saved fix is used here.
        restoreSavedState(savedInstanceState);

        // Finding Location of Mobile Point
        locationClient = LocationServices.getFusedLocationProviderClient(RPF_Agra_Special_Duty_Result.this);
        settingsClient = LocationServices.getSettingsClient(RPF_Agra_Special_Duty_Result.this);
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        checkLocationSettings();

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    // Request code 1 routes the result to the camera branch of onActivityResult.
                    startActivityForResult(captureIntent, 1);
                }catch(ActivityNotFoundException anfe){
                    String errorMessage = "Whoops - your device doesn't support capturing images!";
                    Toast toast = Toast.makeText(RPF_Agra_Special_Duty_Result.this, errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });


        // Upload Photo Showcase If Not Executed
        String svUploadPhotoShowcase = (getSharedPreferences("UserData",MODE_PRIVATE).getString("SVSpecialAttendance","")).toString();
        if(svUploadPhotoShowcase.equals("True")){

        }else{
            showPhotoShowcase();
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the last fix is saved; restoreSavedState reads it back under the same key.
        outState.putParcelable("location", lastLocation);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the fixes so the callback no longer runs after destroy.
        locationClient.removeLocationUpdates(locationCallback);
        // With StartEndPointPatrolling set to "Start", an alarm is scheduled alarmDelayMinutes
        // from now. Any other value, including an absent key, cancels it.
        String startEndPatrolling = (getSharedPreferences("UserData",MODE_PRIVATE).getString("StartEndPointPatrolling","")).toString();
        try{
            if(startEndPatrolling.equals("Start")){
                // Request code 133 and the same receiver intent identify one PendingIntent, so the
                // cancel in the other branch matches the alarm set here. FLAG_UPDATE_CURRENT
                // reuses the existing one.
                alarmIntent = PendingIntent.getBroadcast(this, 133,
                        new Intent(this, RPF_Agra_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

                scheduleAlarm(minutesToSeconds(alarmDelayMinutes));
            }
            else{
                alarmIntent = PendingIntent.getBroadcast(this, 133,
                        new Intent(this, RPF_Agra_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(alarmIntent);
                stopService(new Intent(this,RPF_Agra_AlarmReceiver.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow takes the same path as the back button.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onShowcaseViewShow(ShowcaseView view) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView view) {

    }

    // Scheduling Alarm Notification
    public void scheduleAlarm(int delaySeconds) {
        try{
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.SECOND, delaySeconds);
            AlarmManager am = (AlarmManager) getSystemService(getApplicationContext().ALARM_SERVICE);
            // On API 23 and up, setAndAllowWhileIdle lets the alarm fire during Doze. From API 19,
            // setExact keeps the exact time because plain set may be batched there. Older versions
            // use set, which is exact on them.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmIntent);
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmIntent);
            }else{
                am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
