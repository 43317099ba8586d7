/*
 * Records a special-duty attendance by sending a camera photo with the device's current location
 * and address to the server. onCreate sets up location in order: callback, request, settings
 * request, then checkLocationSettings. When the settings check passes, fused location updates
 * start, and each fix reaches updateLocation, which rewrites the shared latitude, longitude and
 * address fields. A camera result stores the Base64 photo and, if a network is connected,
 * sendAttendance posts those fields as they stand; the server's reply picks one of three dialogs.
 * On destroy, location updates stop and a patrol alarm is scheduled or cancelled from a saved
 * preference.
 */
package com.example.sm4.rpf_new.RPFBilaspur;

import android.annotation.SuppressLint;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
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

import com.github.amlcurran.showcaseview.ShowcaseView;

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

import railway.rpf.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Also acts as the showcase listener passed to both tutorial builders, though its own four
 * callbacks do nothing; each tutorial then installs its own listener on the built view.
 */
public class RPF_Bilaspur_Special_Duty_Result extends AppCompatActivity implements OnShowcaseEventListener
{
    Toolbar toolbar;

    String superUserId;
    String officerName;

    /**
     * Text forms of the coordinates that are sent to the server; they stay "0.0" until
     * updateLocation receives a fix.
     */
    String latitudeText = "0.0";
    String longitudeText ="0.0";

    /**
     * Sent as the address; stays "No Address" until a geocode succeeds, and becomes "" if a
     * geocode returns no usable entry.
     */
    String address = "No Address";
    /**
     * Filled only by the camera result; sending is gated on this being non-empty.
     */
    String photoBase64 = "";
    ImageView photoView;

    TextView resultText;
    Button sendButton;

    KProgressHUD progressHud;
    /**
     * societyId, societyName and specialDriveId are replaced in onCreate by intent extras, so they
     * can be null if the caller omitted them.
     */
    String societyId = "";
    String societyName = "";

    String specialDriveId = "";

    /**
     * Alarm delay as a string; toMinutes turns "5" into 300, which scheduleAlarm adds as seconds.
     */
    String alarmMinutes = "5";
    private PendingIntent alarmIntent;

    ShowcaseView showcaseView;

    Double latitude,longitude;
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private LocationCallback locationCallback;
    /**
     * Only ever set to false, and only in the 8502 branch; no shown code reads it.
     */
    private Boolean locationSettingsOk;
    private Location lastLocation;
    private String lastUpdateTime;

    /**
     * Needs locationRequest to exist already, so configureLocationRequest must run first.
     */
    private void buildSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }


    /**
     * The callback only stores the newest fix and then delegates to updateLocation, so all field
     * updates go through a single path.
     */
    private void createLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                lastLocation = locationResult.getLastLocation();
                // Formatted with the default locale's time style; the value is kept but not sent.
                lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                updateLocation();
            }
        };
    }
    /**
     * Builds the high-accuracy request: updates are asked for every 10 seconds, but they may
     * arrive as often as every 5 seconds.
     */
    @SuppressLint("RestrictedApi")
    private void configureLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Parses a decimal string and multiplies it by 60, for example "5" becomes 300; a non-numeric
     * string throws NumberFormatException.
     */
    private int toMinutes(String intVal) {
        return (Integer.parseInt(intVal) * 60);
    }
    /**
     * Runs asynchronously and may be called many times: from onCreate, from sendAttendance, and
     * again after the user accepts the settings dialog. Each success calls requestLocationUpdates
     * with the same callback again.
     */
    private void checkLocationSettings() {
        settingsClient.checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(
                        this,
                        new OnSuccessListener<LocationSettingsResponse>() {
                            @SuppressLint("MissingPermission")
                            @Override
                            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                                Log.i("TAG", "All location settings are satisfied.");
                                // Updates are delivered on the looper of the calling thread; the
                                // listeners run on this activity's main thread, so fixes arrive
                                // there.
                                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback,
                                        Looper.myLooper());
                                // Reuses any fix already held, for example one restored from saved
                                // state, before new updates arrive.
                                updateLocation();
                            }
                        })
                .addOnFailureListener(
                        this,
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // Assumes every failure from the settings client is an
                                // ApiException; any other exception type would throw
                                // ClassCastException here.
                                int statusCode = ((ApiException) e).getStatusCode();
                                switch (statusCode) {
                                    // resolution required
                                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                        Log.i("Special_Duty",
                                                "Location settings are not satisfied. Attempting to upgrade " +
                                                        "location settings ");
                                        try {
                                            ResolvableApiException rae = (ResolvableApiException) e;
                                            // The outcome of this dialog arrives in onActivityResult
                                            // under its own request code, apart from the camera.
                                            rae.startResolutionForResult(RPF_Bilaspur_Special_Duty_Result.this, LOCATION_SETTINGS_RESULT);
                                        } catch (IntentSender.SendIntentException sie) {
                                            Log.i("Special_Duty",
                                                    "PendingIntent unable to execute request.");
                                        }
                                        break;
                                    // settings change unavailable
                                    case 8502:
                                        String errorMessage = "Location settings are inadequate, and cannot be " +
                                                "fixed here. Fix in Settings.";
                                        Log.e("Special_Duty", errorMessage);
                                        Toast.makeText(RPF_Bilaspur_Special_Duty_Result.this, errorMessage, Toast.LENGTH_LONG).show();
                                        // Other status codes fall through with no action besides
                                        // the updateLocation call below.
                                        locationSettingsOk = false;
                                }
                                // Runs on every failure path, so a previously held fix still
                                // refreshes the fields.
                                updateLocation();
                            }
                        });
    }

    /**
     * Does nothing without a fix. Otherwise it rewrites the coordinate texts, for example 22.08
     * and 82.15 become "22.08" and "82.15", and it reverse-geocodes the first address line.
     */
    private void updateLocation() {
        if(lastLocation!= null) {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
            latitudeText = latitude+"";
            longitudeText = longitude+"";
            Log.d("LOCATION",latitudeText+"-"+longitudeText);

            // Geocoder.getFromLocation is a blocking call, and here it runs on whichever thread
            // delivered the fix.
            Geocoder geocoder=new Geocoder(getApplicationContext(), Locale.getDefault());
            try {
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                try{
                    // An empty or null result list throws here, and the inner catch then sets
                    // address to "" instead of keeping the last value.
                    address = addresses.get(0).getAddressLine(0);
                    String city     = addresses.get(0).getLocality();
                    String state    = addresses.get(0).getAdminArea();
                    String country  = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String knownName = addresses.get(0).getFeatureName();

                    Log.d("GetCurrentLocation", ""+address);
                }catch (Exception e){
                    address = "";
                    e.printStackTrace();
                }
            } catch (IOException e) {
                // An IOException from the geocoder service leaves address at its previous value.
                e.printStackTrace();
            }
        }

    }

    /**
     * Restores only the saved Location; the other two keys are read but their values are not kept.
     */
    private void restoreSavedState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                savedInstanceState.getBoolean("requesting-location-updates");
            }

            if (savedInstanceState.keySet().contains("location")) {
                lastLocation = savedInstanceState.getParcelable("location");
            }

            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                savedInstanceState.getString("last-updated-time-string");
            }
            // Fills the coordinate and address fields from the restored fix before the location
            // services are even set up.
            updateLocation();
        }
    }

    /**
     * Informational dialog for a server reply rejecting the scan as too early; OK only dismisses
     * it.
     */
    void showCannotScanDialog() {

        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle(getString(R.string.nmessage));
        alert.setMessage(getString(R.string.before_time));
        alert.setIcon(R.drawable.error);
        alert.setCanceledOnTouchOutside(false);
        alert.setButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alert.show();
    }

    /**
     * Must run after setContentView and before any use of resultText, sendButton or photoView.
     */
    void bindViews()
    {
        resultText = (TextView) findViewById(R.id.txtResult);
        sendButton = (Button) findViewById(R.id.btnSendData);
        photoView = (ImageView) findViewById(R.id.imgUserPhoto);
    }

    /**
     * Shown for any reply that is neither of the two recognised messages, and for network
     * failures.
     */
    void showNotSetAttendanceDialog() {
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle(getString(R.string.nmessage));
        alert.setMessage(getString(R.string.notsetattendance));
        alert.setIcon(R.drawable.error);
        alert.setCanceledOnTouchOutside(false);
        alert.setButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alert.show();
    }

    /**
     * Shows a non-cancellable spinner, starts a fresh settings check, then sends immediately.
     * Because the check is asynchronous, the request uses whatever coordinates and address the
     * fields hold at this moment.
     */
    void sendAttendance()
    {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            // Its result cannot affect this send; it only helps later fixes keep arriving.
            checkLocationSettings();
            if(latitudeText.equals("") || longitudeText.equals(""))
            {
                latitudeText = "";
                longitudeText = "";
            }
            if (address.equals("")){
                address = "";
            }
            // Passes an empty string in the sixth argument slot; argument order must match the API
            // interface's parameter order.
            RPFBilaspurApiClient.createApi().Set_SpecialDriveAttendance(superUserId, societyId, societyName, photoBase64, officerName, "", address, latitudeText, longitudeText, specialDriveId, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // The response is matched on the exact toString text of the parsed object,
                        // so any change in the server's wording or spacing falls through to the
                        // not-set dialog.
                        if (o.toString().equals("{ResponseMessage=SuccessFully Inserted}")) {
                            showSuccessDialog();
                        } else if (o.toString().equals("{ResponseMessage=Cannot scan before time}")) {
                            showCannotScanDialog();
                        } else {
                            showNotSetAttendanceDialog();
                        }
                    }catch (Exception e){
                        progressHud.dismiss();
                        e.printStackTrace();
                    }finally {
                        // The finally block dismisses the spinner on every path out of success,
                        // including after the catch has already dismissed it.
                        progressHud.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Transport or HTTP errors are shown with the same dialog as an unrecognised
                    // reply.
                    progressHud.dismiss();
                    error.printStackTrace();
                    showNotSetAttendanceDialog();
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Sending goes ahead only when the active network is both available and connected.
     */
    void sendIfOnline(boolean online)
    {
        // The online argument is ignored; the decision rests only on the active network state.
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // A null NetworkInfo means there is no default network, so the toast is shown instead.
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected())
        {
            sendAttendance();
        }
        else
        {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Second tutorial step, pointing at the send button. When it is hidden, it records
     * SVSpecialAttendance = "True" so onCreate skips the tutorials from then on.
     */
    void showPhotoTutorial(){

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.btnSendData, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("उसके बाद आपको यहाँ पे क्लिक करना रहेगा, क्लिक करोगे तो कॅमेरा ओपन होगा उसमे आपको अपनी सेल्फी लेना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        // Both tutorial steps use the same custom end-button layout, placed bottom-right by lps.
        builder.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);

        // Replaces the activity listener set on the builder, so only this anonymous listener's
        // callbacks run for this view.
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                SharedPreferences prefs = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("SVSpecialAttendance","True");
                // commit() writes synchronously on the main thread; the flag is only set after the
                // tutorial has been fully hidden.
                editor.commit();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });


    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    /**
     * First tutorial step, pointing at the result text. It is reassigned to showcaseView and then
     * overwritten when the second step is built.
     */
    void showResultTutorial(){


            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            ViewTarget target = new ViewTarget(R.id.txtResult, this);
            ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
            builder.withMaterialShowcase();
            builder.setTarget(target);
            builder.setContentText("यहाँ पे आप जो भी पेट्रोलिंग पॉइन्ट सेलेक्ट करके आये हे वो दिखेगा|");
            builder.setStyle(R.style.CustomShowcaseTheme2);
            builder.setShowcaseEventListener(this);
            builder.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
            showcaseView = builder.build();
            showcaseView.setButtonPosition(lps);

            showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
                @Override
                public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                    // Chains to the photo step only after this view has finished hiding.
                    showPhotoTutorial();
                }

                @Override
                public void onShowcaseViewHide(ShowcaseView showcaseView) {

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
     * On OK, returns to the special-duty screen, clearing activities above it so that screen is
     * reused rather than stacked.
     */
    void showSuccessDialog() {

        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle(getString(R.string.nmessage));
        alert.setMessage(getString(R.string.setattendance));
        alert.setIcon(R.drawable.success);
        alert.setCanceledOnTouchOutside(false);
        alert.setButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_Special_Duty.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        alert.show();
    }


    /**
     * Request code for the camera capture.
     */
    private final static  int CAMERA_RESULT = 1;

    /**
     * Request code for the location-settings resolution.
     */
    private final static  int LOCATION_SETTINGS_RESULT = 2;

    /**
     * Sends are triggered from here and nowhere else, so only a successful camera capture starts
     * an upload; the location dialog result just retries the settings check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CAMERA_RESULT)
        {
            if (resultCode == RESULT_OK)
            {
                // The return value is discarded; the photo is read from the extras below instead.
                data.getData();

                try {
                    // With no output URI supplied, the camera app returns a small thumbnail Bitmap
                    // in the "data" extra; a missing extra leads to the catch below.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 is ignored by the compressor.
                    photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] byteArrayImage = baos.toByteArray();

                    // Base64.DEFAULT inserts line breaks into long output; the server receives the
                    // string exactly as encoded.
                    photoBase64 = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);

                    photoView.setImageBitmap(photo);

                    // Any non-empty encoding counts as a photo, so this effectively always passes
                    // after a successful compress.
                    if (photoBase64.length() > 0)
                    {
                        sendIfOnline(true);
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "Please Upload Your Picture First to Continue!!!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                // A cancelled capture and any other non-OK result get different messages.
                Toast.makeText(getApplicationContext(), resultCode == RESULT_CANCELED ? "User cancelled image capture" : "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        }
        else if (requestCode == LOCATION_SETTINGS_RESULT && resultCode == RESULT_OK)
        {
            // Only an accepted dialog re-runs the check; a declined one leaves location
            // unrequested until the next check.
            checkLocationSettings();
        }
    }

    /**
     * The default back handling finishes this activity, and then the special-duty screen is
     * relaunched with CLEAR_TOP.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_Special_Duty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bilaspur_special_duty_result);

        this.
                getWindow().
                setSoftInputMode(WindowManager.LayoutParams.
                        SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.result);
        // Both login values default to "" if they are missing.
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString();
        officerName = getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficerNames", "").toString();
        // The extra keys are spelled "SocirtyID" and "SocirtyName", and callers must use exactly
        // these keys.
        societyId = getIntent().getStringExtra("SocirtyID");
        societyName = getIntent().getStringExtra("SocirtyName");
        specialDriveId = getIntent().getStringExtra("SetSpecialDriveID");

        bindViews();

        // Throws NullPointerException if the "SocirtyName" extra was absent; the literal text
        // "null" is shown as blank.
        if(societyName.toString().equals("null"))
        {
            resultText.setText("");
        }
        else
            resultText.setText(societyName);
        // Runs before the location clients exist; this works because updateLocation needs only
        // lastLocation and a Geocoder.
        restoreSavedState(savedInstanceState);

        // Setup order matters: the callback and the request must exist before the settings request
        // is built and checked.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        createLocationCallback();
        configureLocationRequest();
        buildSettingsRequest();
        checkLocationSettings();

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    // The photo comes back through onActivityResult under CAMERA_RESULT.
                    startActivityForResult(captureIntent, CAMERA_RESULT);
                } catch(ActivityNotFoundException anfe) {
                    //display an error message
                    String errorMessage = "Whoops - your device doesn't support capturing images!";
                    Toast.makeText(RPF_Bilaspur_Special_Duty_Result.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The tutorial runs until the photo step has been fully hidden once.
        String getReminderSVSAttendance = getSharedPreferences("UserData", MODE_PRIVATE).getString("SVSpecialAttendance", "");

        if(!getReminderSVSAttendance.equals("True")){
            showResultTutorial();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the location is saved; restoreSavedState reads it back under the same "location"
        // key.
        outState.putParcelable("location", lastLocation);
        super.onSaveInstanceState(outState);
    }

    /**
     * Location updates end here, and the patrol reminder is set according to whether patrolling
     * was last marked "Start".
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        fusedLocationClient.removeLocationUpdates(locationCallback);

        // Anything other than exactly "Start", including a missing value, takes the cancel branch.
        boolean startPatrol = getSharedPreferences("UserData", MODE_PRIVATE).getString("StartEndPointPatrolling", "").toString().equals("Start");

        try
        {
            if(startPatrol)
            {
                // Request code 133 with the same receiver intent matches the PendingIntent in the
                // cancel branch, so the cancel targets the same alarm this schedules.
                alarmIntent = PendingIntent.getBroadcast(this, 133, new Intent(this, RPF_Bilaspur_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                scheduleAlarm(toMinutes(alarmMinutes));
            }
            else
            {
                alarmIntent = PendingIntent.getBroadcast(this, 133, new Intent(this, RPF_Bilaspur_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // Cancelling needs an equal PendingIntent, which is built just above.
                alarm.cancel(alarmIntent);
                stopService(new Intent(this,RPF_Bilaspur_AlarmReceiver.class));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //method to schedule the alarm broadcast using AlarmManager
    public void scheduleAlarm(int toMinutes) {
        // The parameter is added in seconds, so toMinutes(alarmMinutes) with "5" sets the alarm
        // 300 seconds from now. This is a one-shot RTC_WAKEUP alarm that wakes the device.
        try {
            //getting an instance of calendar
            final Calendar c = Calendar.getInstance();

            //add time to the calendar
            c.add(Calendar.SECOND,toMinutes);

            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            // From API 23 the alarm can fire during Doze. On API 19 to 22, setExact is used
            // because plain set became inexact there, and set is exact only below API 19.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), alarmIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), alarmIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), alarmIntent);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
