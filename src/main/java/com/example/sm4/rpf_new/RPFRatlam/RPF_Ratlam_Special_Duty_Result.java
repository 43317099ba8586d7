/*
 * Shows the society name passed in the launching Intent and keeps fused location updates running,
 * so the latitude, longitude and a geocoded address line stay current. When the send button is
 * pressed, the camera opens. The returned thumbnail is PNG-compressed and Base64-encoded. If a
 * network is connected, it is posted with the location, login data and Intent extras to a special
 * drive attendance call, and the reply string picks one of three dialogs. The coordinate, address
 * and photo fields are shared state: the location callback and the camera result write them, and
 * submission reads them. onCreate must build the location callback, request and settings request
 * before the first settings check. On destroy, a stored patrolling flag decides whether a wake-up
 * alarm for the alarm receiver is scheduled or cancelled, and a two-step tutorial runs until a
 * preference flag marks it seen.
 */
package com.example.sm4.rpf_new.RPFRatlam;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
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
import android.provider.MediaStore;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import railway.rpf.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressWarnings("ALL")
public class RPF_Ratlam_Special_Duty_Result extends AppCompatActivity implements OnShowcaseEventListener {

    Toolbar toolbar;
    TextView resultTextView;
    ShowcaseView showcaseView;
    Button sendButton;
    String superUserId;
    ImageView photoImageView;
    /**
     * Text forms of the coordinates sent to the server. They keep "0.0" until a fix arrives, so a
     * submission before any fix sends these defaults.
     */
    String latitudeText = "0.0";
    String longitudeText = "0.0";
    /**
     * First address line from the geocoder. It stays "No Address" without a fix and becomes an
     * empty string when the geocoder result cannot be read.
     */
    String addressText = "No Address";
    /**
     * Base64 text of the captured PNG thumbnail. It is empty until a photo is taken, and
     * onActivityResult submits only when it is non-empty.
     */
    String photoBase64 = "";
    String officerName;
    KProgressHUD progressHud;
    /**
     * onCreate replaces these three defaults with the launching Intent's extras.
     */
    String societyId = "";
    String societyName = "";
    String specialDriveId = "";
    Double latitude;
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private LocationCallback locationCallback;
    private android.location.Location lastLocation;
    private String lastUpdateTime;
    private Boolean locationSettingsOk;
    /**
     * Broadcast to the alarm receiver under request code 133. onDestroy builds it before
     * scheduleAlarm reads it.
     */
    private PendingIntent alarmPendingIntent;
    /**
     * Minutes until the patrol alarm fires; minutesToSeconds turns "5" into 300 seconds.
     */
    String patrolDurationMinutes = "5";
    Double longitude;


    /**
     * Wraps the one location request so the settings client can check the device against it.
     * locationRequest must already exist, so createLocationRequest has to run first.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * Creates a callback for receiving location events.
     */
    private void createLocationCallback() {
        // Each batch of updates stores its newest fix and the local time, then refreshes the
        // coordinate and address fields from that fix.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                lastLocation = locationResult.getLastLocation();
                lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                updateAddressFromLocation();
            }
        };
    }

    /**
     * Asks for high-accuracy fixes every 10 seconds, but accepts them as often as every 5 seconds
     * when fixes are available sooner.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Converts whole minutes to seconds, so "5" gives 300. A non-numeric string throws
     * NumberFormatException.
     */
    private int minutesToSeconds(String min) {
        return Integer.parseInt(min) * 60;
    }

    /**
     * On success, location updates start on the calling thread's looper; on failure, the system
     * resolution dialog or a toast may be shown. Both paths then apply whatever fix is already
     * stored. It is called from onCreate, after an accepted resolution dialog, and at each
     * submission, so requestLocationUpdates can run more than once with the same callback.
     */
    private void checkLocationSettings() {

        settingsClient
                .checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i("TAG", "All location settings are satisfied.");
                        fusedLocationClient.requestLocationUpdates(locationRequest,locationCallback, Looper.myLooper());
                        updateAddressFromLocation();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The settings client reports its failures as ApiException, which carries
                        // the status code examined below.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i("Special_Duty", "Location settings are not satisfied. Attempting to upgrade " +
                                        "location settings ");
                                try {
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // Shows the system dialog for enabling location. Its result
                                    // comes back through onActivityResult with request code 2.
                                    rae.startResolutionForResult(RPF_Ratlam_Special_Duty_Result.this, 2);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i("Special_Duty", "PendingIntent unable to execute request.");
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Log.e("Special_Duty", errorMessage);

                                Toast.makeText(RPF_Ratlam_Special_Duty_Result.this, errorMessage, Toast.LENGTH_LONG).show();
                                locationSettingsOk = false;
                        }
                        // This runs for every failure code, so a fix stored earlier (for example
                        // one restored from saved state) is still applied.
                        updateAddressFromLocation();
                    }
                });
    }

    /**
     * Copies the last fix into the numeric and text coordinate fields, then reverse-geocodes it to
     * at most one address. With no fix, it does nothing and earlier values stay. If the geocoder
     * throws an IOException, the method returns with the new coordinates but keeps the old
     * address. An empty result list makes get(0) throw, and the second catch turns that into an
     * empty address.
     */
    private void updateAddressFromLocation() {
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
            latitudeText = "" + latitude;
            longitudeText = "" + longitude;
            Log.d("LOCATION", latitudeText + "-" + longitudeText);
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            List<Address> addresses;
            try {
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException ex) {
                ex.printStackTrace();
                return;
            }
            try {
                addressText = addresses.get(0).getAddressLine(0);
                String cityText = addresses.get(0).getLocality();
                String stateText = addresses.get(0).getAdminArea();
                String countryText = addresses.get(0).getCountryName();
                String postalText = addresses.get(0).getPostalCode();
                String knownText = addresses.get(0).getFeatureName();
                Log.d("GetCurrentLocation", "" + addressText);
            } catch (Exception ex) {
                addressText = "";
                ex.printStackTrace();
            }
        }
    }

    /**
     * Brings back the fix that onSaveInstanceState stored under "location" and applies it at once,
     * so coordinates survive a recreation before any new fix arrives.
     */
    private void restoreSavedValues(Bundle savedInstanceState){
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
            updateAddressFromLocation();
        }
    }

    /**
     * Shown when the server replies that scanning is not allowed yet. OK only closes the dialog,
     * leaving the user on this screen to try again.
     */
    void showCannotScanTimeDialog()
    {
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Ratlam_Special_Duty_Result.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.before_time));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {

            }
        });
        alertDialog.show();
    }

    void bindViews() {
        resultTextView = findViewById(R.id.txtResult);
        sendButton = findViewById(R.id.btnSendData);
        photoImageView = findViewById(R.id.imgUserPhoto);
    }

    /**
     * Fallback dialog for any server reply that matches neither known message.
     */
    void showNotSetAttendanceDialog()
    {
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Ratlam_Special_Duty_Result.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.notsetattendance));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {

            }
        });
        alertDialog.show();
    }

    /**
     * Shows a non-cancellable spinner, repeats the settings check, then posts the stored values.
     * The settings check finishes asynchronously, so this request carries the coordinates and
     * address already held, not any fix that check produces. The spinner is dismissed in the
     * finally block on success, in failure(), or in the outer catch if building the call throws.
     */
    void submitAttendance() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            checkLocationSettings();
            if(latitudeText.equals("") || longitudeText.equals("")) {
                latitudeText = "";
                longitudeText = "";
            }
            if(addressText.equals("")){
                addressText = "";
            }
            // Argument order must match the service method's parameters; the sixth is passed as an
            // empty string.
            ApiClient.getService().Set_SpecialDriveAttendance(superUserId, societyId, societyName, photoBase64, officerName, "", addressText, latitudeText,
                    longitudeText, specialDriveId, new Callback<Object>() {
                        @Override
                        public void success(Object s, Response response) {
                        try {
                                // Matching uses the reply's exact toString text, for example a map
                                // that prints as {ResponseMessage=SuccessFully Inserted}. Any
                                // change in spacing or case falls through to the not-set dialog.
                                if (s.toString().equals("{ResponseMessage=SuccessFully Inserted}")) {
                                    showAttendanceSavedDialog();
                                } else if (s.toString().equals("{ResponseMessage=Cannot scan before time}")) {
                                    showCannotScanTimeDialog();
                                } else {
                                    showNotSetAttendanceDialog();
                                }
                            } catch (Exception ex) {
                                // The finally block below calls dismiss again after this.
                                progressHud.dismiss();
                                ex.printStackTrace();
                            }
                finally {
                                progressHud.dismiss();
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            progressHud.dismiss();
                            retrofitError.printStackTrace();
                            // A network or HTTP failure gets a toast instead of a dialog. The user
                            // stays here and can take another photo to retry.
                            Toast.makeText(getApplicationContext(), getString(R.string.notsetattendance), Toast.LENGTH_LONG).show();
                        }
                    });
        } catch (Exception ex){
            ex.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Submits only when an active network is available and connected.
     * When offline only a toast is shown; the encoded photo stays in photoBase64 but nothing is
     * queued.
     */
    void submitIfOnline(boolean showProgress){
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, and that case takes the offline
        // toast branch.
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            submitAttendance();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Second tutorial step, pointing at the send button. When it finishes hiding, the anonymous
     * listener commits "SVSpecialAttendance" as "True" to UserData, and onCreate then skips the
     * tutorial on later visits.
     */
    void showPhotoTutorial(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Puts the showcase's replaced end button in the bottom-right corner.
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget3 = new ViewTarget(R.id.btnSendData, RPF_Ratlam_Special_Duty_Result.this);
        ShowcaseView.Builder showcaseViewBuilder3 = new ShowcaseView.Builder(this);
        showcaseViewBuilder3.withMaterialShowcase();
        showcaseViewBuilder3.setTarget(viewTarget3);
        showcaseViewBuilder3.setContentText("उसके बाद आपको यहाँ पे क्लिक करना रहेगा, क्लिक करोगे तो कॅमेरा ओपन होगा उसमे आपको अपनी सेल्फी लेना रहेगा|");
        showcaseViewBuilder3.setStyle(R.style.CustomShowcaseTheme2);
        showcaseViewBuilder3.setShowcaseEventListener(RPF_Ratlam_Special_Duty_Result.this);
        showcaseViewBuilder3.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = showcaseViewBuilder3.build();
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
                SharedPreferences sharedPreferencesUserData = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editorUserData = sharedPreferencesUserData.edit();
                editorUserData.putString("SVSpecialAttendance","True");
                // commit writes synchronously and returns once the value is stored, unlike apply.
                editorUserData.commit();
            }
        });
    }

    /**
     * These empty callbacks exist because the activity itself is passed to both showcase builders
     * as a listener.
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

    /**
     * First tutorial step, highlighting the result text. Its hide event calls showPhotoTutorial,
     * so the two steps appear in that order.
     */
    void showResultTutorial(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget viewTarget3 = new ViewTarget(R.id.txtResult, RPF_Ratlam_Special_Duty_Result.this);
        ShowcaseView.Builder showcaseViewBuilder3 = new ShowcaseView.Builder(this);
        showcaseViewBuilder3.withMaterialShowcase();
        showcaseViewBuilder3.setTarget(viewTarget3);
        showcaseViewBuilder3.setContentText("यहाँ पे आप जो भी पेट्रोलिंग पॉइन्ट सेलेक्ट करके आये हे वो दिखेगा|");
        showcaseViewBuilder3.setStyle(R.style.CustomShowcaseTheme2);
        showcaseViewBuilder3.setShowcaseEventListener(RPF_Ratlam_Special_Duty_Result.this);
        showcaseViewBuilder3.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = showcaseViewBuilder3.build();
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
                showPhotoTutorial();
            }
        });
    }

    /**
     * Success dialog. OK reopens RPF_Ratlam_Special_Duty with CLEAR_TOP, which removes activities
     * above an existing instance of it, and then finishes this screen.
     */
    void showAttendanceSavedDialog()
    {
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Ratlam_Special_Duty_Result.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.setattendance));
        alertDialog.setIcon(R.drawable.success);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Special_Duty.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Request code 1 is the camera started by the send button, and request code 2 is the location
     * settings dialog from checkLocationSettings. If the settings dialog is declined, nothing
     * happens here, so location updates stay off until a later check succeeds.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    try {
                        // ACTION_IMAGE_CAPTURE without an output Uri returns a small bitmap in the
                        // "data" extra. If the extras are missing, the exception leads to the
                        // failure toast.
                        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality argument of 100 does not change the
                        // output.
                        thumbnail.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        // Base64.DEFAULT inserts line breaks into the encoded text, and the text
                        // is sent with them.
                        photoBase64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                        photoImageView.setImageBitmap(thumbnail);
                        if (photoBase64.length() > 0) {
                            submitIfOnline(true);
                        } else {
                            Toast.makeText(getApplicationContext(), "Please Upload Your Picture First to Continue!!!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            checkLocationSettings();
            }
    }

    /**
     * Back and the toolbar Up button both go back to RPF_Ratlam_Special_Duty, reusing an existing
     * instance through CLEAR_TOP, and close this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Special_Duty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Views are bound before the society name is shown. Location objects are then built in
     * dependency order (callback, request, settings request) before the first settings check
     * starts updates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_ratlam_special_duty_result);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.result);
        SharedPreferences sharedPreferences = getSharedPreferences("LoginData", MODE_PRIVATE);
        superUserId = sharedPreferences.getString("SuperUserID","").toString();
        officerName = sharedPreferences.getString("OfficerNames","").toString();
        societyId = getIntent().getStringExtra("SocirtyID");
        societyName = getIntent().getStringExtra("SocirtyName");
        specialDriveId = getIntent().getStringExtra("SetSpecialDriveID");
        bindViews();
        // The literal text "null" is shown as an empty result.
        if(societyName.toString().equals("null")) {
            resultTextView.setText("");
        } else {
            resultTextView.setText(societyName);
        }
        restoreSavedValues(savedInstanceState);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        checkLocationSettings();
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Request code 1 sends the camera result to the photo branch of
                    // onActivityResult.
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException anfe) {
                    String errorMessage = "Whoops - your device doesn't support capturing images!";
                    Toast toast = Toast.makeText(RPF_Ratlam_Special_Duty_Result.this, errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
        SharedPreferences SVSpecialAttendance = getSharedPreferences("UserData", MODE_PRIVATE);
        String StrSVSpecialAttendance = SVSpecialAttendance.getString("SVSpecialAttendance", "");
        // showPhotoTutorial writes this flag after the second tutorial step is hidden.
        if(!StrSVSpecialAttendance.equals("True")) {
            showResultTutorial();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the last fix is saved; restoreSavedValues reads it back under the same key.
        outState.putParcelable("location", lastLocation);
        super.onSaveInstanceState(outState);
    }

    /**
     * Stops location updates, then reads "StartEndPointPatrolling" from UserData. When it is
     * "Start", the alarm receiver broadcast is scheduled patrolDurationMinutes from now (300
     * seconds with "5"). Otherwise, a matching alarm is cancelled. Both branches build the
     * PendingIntent with request code 133 and the same receiver Intent, so the cancel matches an
     * alarm scheduled earlier.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        fusedLocationClient.removeLocationUpdates(locationCallback);
        SharedPreferences sharedPreferencesUserData = getSharedPreferences("UserData", MODE_PRIVATE);
        String startEndPoint = sharedPreferencesUserData.getString("StartEndPointPatrolling", "").toString();
        try {
            if (!startEndPoint.equals("") &&
                    startEndPoint.equals("Start")) {
                        int requestCode = 133;
                        alarmPendingIntent = PendingIntent.getBroadcast(RPF_Ratlam_Special_Duty_Result.this, requestCode,
                                new Intent(RPF_Ratlam_Special_Duty_Result.this, RPF_Ratlam_AlarmReceiver.class),
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        scheduleAlarm(minutesToSeconds(patrolDurationMinutes));
            } else {
                alarmPendingIntent = PendingIntent.getBroadcast(this, 133,
                        new Intent(this, RPF_Ratlam_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                alarmManager.cancel(alarmPendingIntent);
                stopService(new Intent(this,RPF_Ratlam_AlarmReceiver.class));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up button is routed through the same back handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds the duration to the current wall-clock time (for example, now plus 300 seconds) and
     * sets an RTC_WAKEUP alarm for alarmPendingIntent, which must be built first. From API 23,
     * setAndAllowWhileIdle lets the alarm fire during Doze. From API 19 to 22, setExact is used
     * because plain set is inexact there. Older versions use set, which is exact on those
     * versions.
     */
    public void scheduleAlarm(int durationSeconds) {
        try{
                Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.SECOND, durationSeconds);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);
                    } else {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);
                    }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
