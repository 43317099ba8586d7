/*
 * Runs the result step of a special-drive attendance flow: it shows the selected society name,
 * tracks the device location, and submits a camera selfie together with the coordinates and
 * address. onCreate reads the login preferences and intent extras, then sets up fused location
 * updates after a settings check; each fix is reverse-geocoded into the shared latitudeText,
 * longitudeText and address fields. Tapping the send button opens the camera under request code 1,
 * and onActivityResult encodes the photo into encodedPhoto. It then checks the network and calls
 * submitAttendance, which posts whatever those fields hold at that moment and picks a dialog from
 * the server's reply. On a first visit a two-step showcase tour runs; onDestroy either schedules
 * or cancels an alarm to RPF_Rajkot_AlarmReceiver, depending on the patrolling preference.
 */
package com.example.sm4.rpf_new.RPFRajkot;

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

import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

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
 * Implements OnShowcaseEventListener so the activity itself can be handed to the showcase
 * builders; its own four listener methods do nothing.
 */
public class RPF_Rajkot_Special_Duty_Result extends AppCompatActivity implements OnShowcaseEventListener {

    Toolbar toolbar;
    Button sendButton;
    KProgressHUD progressHud;
    TextView resultText;

    String superUserId;
    String officerNames;
    ImageView userPhoto;
    ShowcaseView showcaseView;

    /**
     * These defaults are what gets posted if no location fix has arrived before submission; the
     * address default is replaced once geocoding succeeds, or with an empty string if the geocoder
     * returns no usable result.
     */
    String latitudeText = "0.0";
    String longitudeText = "0.0";
    String address = "No Address";
    /**
     * Stays empty until a camera capture succeeds, and onActivityResult submits only when it is
     * non-empty.
     */
    String encodedPhoto = "";
    String societyId = "";
    String societyName = "";
    String specialDriveId = "";

    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private LocationCallback locationCallback;
    /**
     * Newest fix from the fused provider; it is saved under the key "location" across activity
     * recreation and restored in updateValuesFromBundle.
     */
    private Location lastLocation;
    Double latitude;
    Double longitude;
    private String lastUpdateTime;
    private Boolean locationAvailable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_rajkot_special_duty_result);

        // Keeps the soft keyboard hidden when the screen opens, since nothing here needs typed
        // input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.result);

        // Both values come from the "LoginData" preferences written at login and default to empty
        // strings when absent.
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString();
        officerNames = getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficerNames", "").toString();
        // The extra keys are read exactly as spelled, so the starting activity must put them under
        // the same names.
        this.societyId = getIntent().getStringExtra("SocirtyID");
        this.societyName = getIntent().getStringExtra("SocirtyName");
        this.specialDriveId = getIntent().getStringExtra("SetSpecialDriveID");

        initViews();

        // A sender that passed the literal text "null" gets a blank label instead of that word.
        if (this.societyName.toString().equals("null"))
            this.resultText.setText("");
        else
            this.resultText.setText(this.societyName);

        // Restoring before the clients are built lets a saved fix produce an address right away
        // after recreation.
        updateValuesFromBundle(savedInstanceState);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        // Order matters: the callback and request must exist before the settings request is built
        // from locationRequest and before a successful check registers updates with that callback.
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        checkLocationSettings();
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Request code 1 is handled in onActivityResult. The location settings
                    // resolution uses code 2.
                    startActivityForResult(takePictureIntent, 1);
                } catch (ActivityNotFoundException anfe) {
                    //display an error message
                    String errorMessage = "Whoops - your device doesn't support capturing images!";
                    Toast toast = Toast.makeText(RPF_Rajkot_Special_Duty_Result.this, errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
        // The tour runs until the second showcase step is dismissed, which stores "True" under
        // this key.
        if (!getSharedPreferences("UserData", MODE_PRIVATE).getString("SVSpecialAttendance", "").equals("True")) {
            showResultShowcase();
        }
    }

    /**
     * Sets a single wake-up alarm for the current time plus delay seconds, using the
     * alarmPendingIntent field, so callers must assign that field first, as onDestroy does. On API
     * 23 and up setAndAllowWhileIdle lets it fire during Doze; API 19 to 22 uses setExact; older
     * releases use set. For example, delay 300 fires five minutes from now.
     */
    public void scheduleAlarm(int delay) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.SECOND, delay);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            int sdk = Build.VERSION.SDK_INT;

            if (sdk >= Build.VERSION_CODES.M) {

                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmPendingIntent);

            } else if (sdk >= Build.VERSION_CODES.KITKAT) {

                alarmManager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmPendingIntent);

            } else {

                alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmPendingIntent);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the last fix is written, which is the one value updateValuesFromBundle assigns
        // back.
        outState.putParcelable("location", lastLocation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback keeps location updates from arriving after the activity is gone.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }

        // Patrolling counts as running only when the stored value is exactly "Start"; a missing
        // value yields the empty default and takes the cancel branch.
        boolean status = getSharedPreferences("UserData", MODE_PRIVATE).getString("StartEndPointPatrolling", "").toString().equals("Start");

        try {
            //set alarm when condition matches
            if (status == true) {
                // Both branches build the broadcast with the same request code 133 and receiver
                // class, so the PendingIntent in the cancel branch matches the one this branch
                // schedules. FLAG_UPDATE_CURRENT keeps any existing one and updates its extras.
                alarmPendingIntent = PendingIntent.getBroadcast(this, 133, new Intent(this, RPF_Rajkot_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                // With delayMinutes "5", toSeconds returns 5 × 60 = 300, so the alarm fires five
                // minutes after the activity is destroyed.
                scheduleAlarm(toSeconds(delayMinutes));
            }
            //cancel alarm when condition not matches
            else
            {
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);//stop
                alarmPendingIntent = PendingIntent.getBroadcast(this, 133, new Intent(this, RPF_Rajkot_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.cancel(alarmPendingIntent);
                Intent myIntent = new Intent(this, RPF_Rajkot_AlarmReceiver.class);
                stopService(myIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept as text and parsed on use; a non-numeric value would throw NumberFormatException inside
     * onDestroy's try block, where it is printed.
     */
    String delayMinutes = "5";
    private PendingIntent alarmPendingIntent;


    /**
     * Converts a minute count given as text into seconds, for example "5" becomes 300.
     */
    private int toSeconds(String minutes) {
        return Integer.parseInt(minutes) * 60;
    }
    /**
     * Each delivered result replaces lastLocation with the newest fix, stamps the local time and
     * re-runs geocoding, so the address fields track the device between submissions.
     */
    private void createLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                lastLocation = locationResult.getLastLocation();
                lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                updateLocationAddress();
            }
        };
    }

    private void createLocationRequest() {
        // Asks for high-accuracy fixes about every 10 seconds, accepting them as often as every 5
        // seconds.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Wraps the single location request so the settings client can check whether the device can
     * satisfy it.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * This check runs asynchronously. On success, updates start on the looper of the thread
     * running the listener. On status 6 a resolution dialog is launched under request code 2.
     * Every failure path ends by refreshing the address from whatever fix is already stored. The
     * failure is cast to ApiException before its status is read.
     */
    private void checkLocationSettings() {
        settingsClient
                .checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i("TAG", "All location settings are satisfied.");
                        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                        // Refreshes the address at once from any fix already stored, without
                        // waiting for the first callback.
                        updateLocationAddress();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i("Special_Duty", "Location settings are not satisfied. Attempting to upgrade " + "location settings ");
                                try {
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    rae.startResolutionForResult(RPF_Rajkot_Special_Duty_Result.this, 2);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i("Special_Duty", "PendingIntent unable to execute request.");
                                }
                                break;
                            case 8502: // settings change unavailable
                                String errorMessage = "Location settings are inadequate, and cannot be " + "fixed here. Fix in Settings.";
                                Log.e("Special_Duty", errorMessage);
                                Toast.makeText(RPF_Rajkot_Special_Duty_Result.this, errorMessage, Toast.LENGTH_LONG).show();
                                locationAvailable = false;
                        }
                        updateLocationAddress();
                    }
                });
    }

    /**
     * Does nothing until a fix exists. Otherwise it copies the coordinates into the Double fields
     * and into text by string concatenation (22.3 becomes "22.3"), then asks the Geocoder for at
     * most one address. An empty result list makes get(0) throw, so the inner catch sets the
     * address to an empty string. An IOException from the lookup leaves the previous address in
     * place, whether that is "No Address" or an earlier result.
     */
    private void updateLocationAddress() 
    {
        if (lastLocation != null) 
        {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
            latitudeText = latitude + "";
            longitudeText = longitude + "";
            Log.d("LOCATION", latitudeText + "-" + longitudeText);
            Geocoder geocoder;
            List<Address> addresses = null;

            geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

            try {
                // The third argument caps the lookup at one result, and only its first address
                // line is kept.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
                try {
                    address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String knownName = addresses.get(0).getFeatureName();
                    Log.d("GetCurrentLocation", "" + address);
                } catch (Exception e) {
                    e.printStackTrace();
                    address = "";
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Receives null on a fresh launch, so restoring happens only after recreation; among the keys
     * checked, only "location" is assigned back to a field before the address is refreshed.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                savedInstanceState.getBoolean("requesting-location-updates");
            }
            if (savedInstanceState.keySet().contains("location")) {
                this.lastLocation = savedInstanceState.getParcelable("location");
            }
            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                savedInstanceState.getString("last-updated-time-string");
            }
            updateLocationAddress();
        }
    }


    /**
     * Shown when the server replies that scanning is not yet allowed; OK only closes the dialog
     * and the user stays on this screen.
     */
    void showCannotScanBeforeTimeDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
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

    void initViews() {
        resultText = (TextView) findViewById(R.id.txtResult);
        sendButton = (Button) findViewById(R.id.btnSendData);
        userPhoto = (ImageView) findViewById(R.id.imgUserPhoto);
    }

    /**
     * Shown for any server reply that matches neither of the two known messages.
     */
    void showNotSetAttendanceDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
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

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    /**
     * OK returns to RPF_Rajkot_Special_Duty with CLEAR_TOP, removing the activities above it, and
     * finishes this one, so a successful submission cannot be repeated with the back button.
     */
    void showSuccessDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.setattendance));
        alertDialog.setIcon(R.drawable.success);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(getApplicationContext(), RPF_Rajkot_Special_Duty.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Shows a non-cancellable progress HUD, then posts the login identity, the society and drive
     * values, the Base64 photo, the address and the coordinates in the order shown; the sixth
     * argument is always an empty string. The reply object's toString text decides which dialog
     * appears, and the finally block hides the HUD on every success path.
     */
    void submitAttendance() {
        try {
            progressHud = KProgressHUD.create(this);

            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            // The settings check completes asynchronously, so it cannot change the coordinates or
            // address posted by this call; at most it refreshes them for a later one.
            checkLocationSettings();
            if(this.latitudeText.equals("") || this.longitudeText.equals(""))
            {
                this.latitudeText = "";
                this.longitudeText = "";
            }
            if(this.address.equals(""))
            {
                this.address = "";
            }
            RPFRajkotApiClient.createApi().Set_SpecialDriveAttendance(this.superUserId,
                    this.societyId,
                    this.societyName,
                    encodedPhoto,
                    this.officerNames,
                    "",
                    address,
                    this.latitudeText,
                    this.longitudeText,
                    this.specialDriveId,
                    new Callback<Object>() {
                        @Override
                        public void success(Object object, Response response) {

                            try {
                                // The match is on exact text, including case and spacing, so any
                                // change in the server's wording falls through to the not-set
                                // dialog.
                                if (object.toString().equals("{ResponseMessage=SuccessFully Inserted}")) {
                                    showSuccessDialog();
                                } else if (object.toString().equals("{ResponseMessage=Cannot scan before time}")) {
                                    showCannotScanBeforeTimeDialog();
                                } else {
                                    showNotSetAttendanceDialog();
                                }
                            } catch (Exception ex) {
                                progressHud.dismiss();
                                ex.printStackTrace();
                            }
                            finally {
                                progressHud.dismiss();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A network failure hides the HUD, logs and tells the user.
                            progressHud.dismiss();
                            error.printStackTrace();
                            TastyToast.makeText(getApplicationContext(), getString(R.string.notsetattendance), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                    }
            );
        } catch (Exception ex) {
            ex.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Submits only when the active network is available and connected. Otherwise a toast is
     * shown instead.
     */
    void checkNetworkAndSubmit(boolean value) {
        // getActiveNetworkInfo returns null when there is no default network, which the outer
        // branch treats the same as a disconnected one.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            if (info.isAvailable() && info.isConnected()) {
                submitAttendance();
            } else {
                TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
            }
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * First tour step: it highlights the result label with the end button placed bottom right.
     * Hiding it chains to showUploadPhotoShowcase, so the two steps always appear in that order.
     */
    void showResultShowcase() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.txtResult, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("यहाँ पे आप जो भी पेट्रोलिंग पॉइन्ट सेलेक्ट करके आये हे वो दिखेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(RPF_Rajkot_Special_Duty_Result.this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Starts the second step only after this view has fully hidden, so the two
                // overlays never show together.
                showUploadPhotoShowcase();
            }
        });

    }

    /**
     * Second tour step: it highlights the send button, and hiding it stores the flag that makes
     * onCreate skip the tour from then on.
     */
    void showUploadPhotoShowcase() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.btnSendData, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("उसके बाद आपको यहाँ पे क्लिक करना रहेगा, क्लिक करोगे तो कॅमेरा ओपन होगा उसमे आपको अपनी सेल्फी लेना रहेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(RPF_Rajkot_Special_Duty_Result.this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                editor.putString("SVSpecialAttendance", "True");
                // commit writes synchronously, so the flag is stored before the next launch of
                // this screen reads it.
                editor.commit();
            }
        });

    }

    /**
     * The camera reports here with request code 1 and the location settings resolution with
     * request code 2. A successful capture submits attendance straight away.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                data.getData();
                try {
                    // Without an output URI the camera returns a small thumbnail bitmap under the
                    // "data" extra; missing extras or a null bitmap end in the catch and its
                    // failure toast.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    // Base64.DEFAULT adds a line break every 76 characters, so the posted text
                    // contains newlines.
                    encodedPhoto = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    userPhoto.setImageBitmap(bitmap);
                    if (this.encodedPhoto.length() > 0) {
                        checkNetworkAndSubmit(true);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Upload Your Picture First to Continue!!!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 2) {
                // After the user answers the settings dialog, the check runs again so updates can
                // start if the settings are now met.
                checkLocationSettings();
            }
        } else if (requestCode == 1) {
            // Any result other than OK or CANCELED shows the failure toast.
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * super finishes this activity, then RPF_Rajkot_Special_Duty is brought forward with CLEAR_TOP
     * so the back stack does not grow with duplicates.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_Special_Duty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The toolbar's up arrow takes the same route as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
