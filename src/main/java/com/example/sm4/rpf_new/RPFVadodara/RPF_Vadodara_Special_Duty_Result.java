/*
 * Attendance for a special drive is sent from this activity as one request built from several
 * asynchronous sources. Location updates start in onCreate and continue until onDestroy; each fix,
 * restored state and settings check rewrites the shared latitude, longitude and address fields.
 * Submission reads those fields at the moment it runs. The camera result triggers a network check
 * and then the request, and the server's reply text chooses one of three dialogs. A two-step
 * tutorial runs until a stored flag marks it done, and onDestroy schedules or cancels a patrol
 * alarm depending on another stored flag.
 */
package com.example.sm4.rpf_new.RPFVadodara;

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

import railway.rpf.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Screen that shows the chosen society, takes a selfie with the camera and submits it with the
 * current coordinates and address as special-drive attendance. The OnShowcaseEventListener methods
 * here are empty; each tutorial step sets its own listener.
 */
public class RPF_Vadodara_Special_Duty_Result extends AppCompatActivity implements OnShowcaseEventListener {

    Toolbar toolbar;
    TextView resultView;
    String superUserId;
    /**
     * These defaults remain until a fix is geocoded, so a submission made before any location
     * arrives sends "0.0", "0.0" and "No Address".
     */
    String latitudeText = "0.0", longitudeText = "0.0", address = "No Address";
    /**
     * Stays empty until the camera returns a picture; onActivityResult submits only when it is
     * non-empty.
     */
    String officerNames,photoBase64 = "";
    /**
     * Replaced in onCreate by the intent extras, and sent as they are in the attendance request.
     */
    String societyId = "", societyName = "", specialDriveId="";

    KProgressHUD progressHud;

    Button sendButton;
    ImageView userPhoto;


    /**
     * Holds whichever tutorial step was built most recently; each showcase method overwrites it.
     */
    ShowcaseView showcaseView;

    //Location
    private LocationRequest locationRequest;
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationCallback locationCallback;
    /**
     * The newest fix from the callback, or the one restored from saved state; it is the only
     * location state written by onSaveInstanceState.
     */
    private Location lastLocation;
    private String lastUpdateTime;
    /**
     * Set to FALSE only when the settings check reports that location settings cannot be changed
     * from here.
     */
    private Boolean locationAvailable;
    private LocationSettingsRequest locationSettingsRequest;
    /**
     * Boxed values written only by updateAddressFromLocation, and only when a fix is held.
     */
    Double latitude, longitude;

    /**
     * Wraps locationRequest, so createLocationRequest must run before this, which is the order
     * onCreate uses.
     */
    private void createLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        this.locationSettingsRequest = builder.build();
    }

    private void createLocationCallback() {
        // Each delivered batch keeps only its last fix, stamps the local time and immediately
        // refreshes the coordinate text and address from it.
        this.locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                RPF_Vadodara_Special_Duty_Result.this.lastLocation = locationResult.getLastLocation();
                RPF_Vadodara_Special_Duty_Result.this.lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                RPF_Vadodara_Special_Duty_Result.this.updateAddressFromLocation();
            }
        };
    }

    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        // Updates are preferred every 10 s (10000 ms) but accepted as often as every 5 s.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * On success, updates are registered on the calling thread's looper. A RESOLUTION_REQUIRED
     * failure opens the system dialog with request code 2, and onActivityResult runs this check
     * again when the user accepts. Both outcomes end by refreshing the fields from any fix already
     * held.
     */
    private void checkLocationSettings() {
        this.settingsClient.checkLocationSettings(this.locationSettingsRequest).addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse result) {
                Log.i("TAG", "All location settings are satisfied.");
                RPF_Vadodara_Special_Duty_Result.this.fusedLocationClient.requestLocationUpdates(RPF_Vadodara_Special_Duty_Result.this.locationRequest, RPF_Vadodara_Special_Duty_Result.this.locationCallback, Looper.myLooper());
                RPF_Vadodara_Special_Duty_Result.this.updateAddressFromLocation();
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            public void onFailure(Exception e) {
                int statusCode = ((ApiException) e).getStatusCode();
                // Status codes other than the two handled here only lead to the address refresh
                // below.
                if (statusCode != LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    if (statusCode == LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE) {
                        String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                        Log.e("Special_Duty", errorMessage);
                        Toast.makeText(RPF_Vadodara_Special_Duty_Result.this, errorMessage, Toast.LENGTH_LONG).show();
                        RPF_Vadodara_Special_Duty_Result.this.locationAvailable = Boolean.FALSE;
                    }
                } else {
                    Log.i("Special_Duty", "Location settings are not satisfied. Attempting to upgrade location settings ");
                    try {
                        ((ResolvableApiException) e).startResolutionForResult(RPF_Vadodara_Special_Duty_Result.this, 2);
                    } catch (IntentSender.SendIntentException e2) {
                        Log.i("Special_Duty", "PendingIntent unable to execute request.");
                    }
                }
                // Refreshing after a failure still fills the fields from a fix held earlier, for
                // example one restored from saved state.
                RPF_Vadodara_Special_Duty_Result.this.updateAddressFromLocation();
            }
        });
    }

    /**
     * Does nothing when no fix is held, so the defaults or earlier values stay. Otherwise it
     * converts the coordinates to text by concatenation, so 22.3 becomes "22.3", and
     * reverse-geocodes them asking for at most one result.
     */
    private void updateAddressFromLocation() {
        Location location = this.lastLocation;
        if (location != null) {
            this.latitude = location.getLatitude();
            this.longitude = this.lastLocation.getLongitude();
            this.latitudeText = "" + this.latitude;
            this.longitudeText = "" + this.longitude;
            Log.d("LOCATION", latitudeText + "-" + longitudeText);
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            try {
                // The coordinates are already updated before this lookup, so an IOException below
                // leaves new coordinates beside the previous address.
                List<Address> addresses = geocoder.getFromLocation(this.latitude, this.longitude, 1);
                try {
                    // An empty result list throws here, and the inner catch sets the address to an
                    // empty string, so the server then receives "" instead of "No Address".
                    this.address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String knownName = addresses.get(0).getFeatureName();
                    Log.d("GetCurrentLocation", "" + this.address);
                } catch (Exception e) {
                    this.address = "";
                    e.printStackTrace();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Applies only the saved location and geocodes it at once, so the fields are filled before the
     * first new fix; a null bundle, as on a first launch, changes nothing.
     */
    private void restoreSavedState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                savedInstanceState.getBoolean("requesting-location-updates");
            }
            if (savedInstanceState.keySet().contains("location")) {
                this.lastLocation = (Location) savedInstanceState.getParcelable("location");
            }
            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                savedInstanceState.getString("last-updated-time-string");
            }
            updateAddressFromLocation();
        }
    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent event) {

    }

    /**
     * Shown after the server confirms the insert; it cannot be dismissed by an outside touch, and
     * OK returns to the special-duty screen with CLEAR_TOP and finishes this one.
     */
    void showSetAttendanceDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Vadodara_Special_Duty_Result.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.setattendance));
        alertDialog.setIcon(R.drawable.success);
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_Special_Duty.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }

    void bindViews() {
        resultView = (TextView) findViewById(R.id.txtResult);
        sendButton = (Button) findViewById(R.id.btnSendData);
        userPhoto = (ImageView) findViewById(R.id.imgUserPhoto);
    }

    /**
     * Its OK button only closes the dialog, so the user stays on this screen and can take another
     * selfie to retry.
     */
    void showAttendanceNotSetDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Vadodara_Special_Duty_Result.this).create();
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
     * Shown for the server's before-time reply; as with the not-set dialog, OK leaves the user on
     * this screen.
     */
    void showCannotScanBeforeTimeDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Vadodara_Special_Duty_Result.this).create();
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

    /**
     * Second and last tutorial step, pointing at the send button. Hiding it stores
     * "SVSpecialAttendance" as "True" in UserData, which onCreate checks to skip the tutorial on
     * later visits.
     */
    void showSendButtonShowcase() {
        // Places the tutorial's end button at the bottom right of the parent.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget navigationButtonTarget = new ViewTarget(R.id.btnSendData, this);

        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(navigationButtonTarget);

        showcaseBuilder.setContentText("उसके बाद आपको यहाँ पे क्लिक करना रहेगा, क्लिक करोगे तो कॅमेरा ओपन होगा उसमे आपको अपनी सेल्फी लेना रहेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);

        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                SharedPreferences sp = getSharedPreferences("UserData", Context.MODE_PRIVATE);
                SharedPreferences.Editor Ed = sp.edit();
                Ed.putString("SVSpecialAttendance", "True");
                // commit writes the flag synchronously, so it is stored before the next launch of
                // this screen reads it.
                Ed.commit();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }
        });
    }

    /**
     * First tutorial step, pointing at the society name; hiding it chains straight to the
     * send-button step.
     */
    void showResultTextShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget navigationButtonTarget = new ViewTarget(R.id.txtResult, this);

        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(navigationButtonTarget);

        showcaseBuilder.setContentText("यहाँ पे आप जो भी पेट्रोलिंग पॉइन्ट सेलेक्ट करके आये हे वो दिखेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);

        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showSendButtonShowcase();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }
        });
    }

    /**
     * Submission proceeds only when an active network exists, is available and is connected.
     */
    void checkNetworkAndSubmit(boolean network_status) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // All three checks must pass; a null active network, as in airplane mode, shows the
        // network toast and nothing is sent.
        boolean isConnected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();

        if (isConnected) {
            submitAttendance();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Shows a spinner the user cannot cancel, then sends the attendance. The spinner is dismissed
     * on every path: after the reply is handled, on a transport failure, or when building the
     * request throws.
     */
    void submitAttendance() {
        try {
            progressHud = KProgressHUD.create(RPF_Vadodara_Special_Duty_Result.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");

            progressHud.setCancellable(false);
            progressHud.show();

            // This check runs asynchronously, so any fix it produces arrives after the request
            // below has already read the current field values.
            checkLocationSettings();
            if (latitudeText.equals("") || longitudeText.equals("")) {
                latitudeText = "";
                longitudeText = "";
            }
            if (address.equals("")) {
                address = "";
            }
            // Arguments are positional and must keep this order: user id, society id and name,
            // photo, officer names, an empty sixth value, address, latitude, longitude and drive
            // id.
            ApiFactory.buildApiService().Set_SpecialDriveAttendance(superUserId, societyId, societyName, photoBase64, officerNames, "", address
                    , latitudeText, longitudeText, specialDriveId, new Callback<Object>() {
                @Override
                public void success(Object response, Response response2) {
                    try {

                        // The reply is matched by the text form of the deserialized object, for
                        // example {ResponseMessage=SuccessFully Inserted}; any change in wording
                        // or case falls through to the not-set dialog.
                        if (response.toString().equals("{ResponseMessage=SuccessFully Inserted}")) {
                            showSetAttendanceDialog();
                        } else if (response.toString().equals("{ResponseMessage=Cannot scan before time}")) {
                            showCannotScanBeforeTimeDialog();
                        } else {
                            showAttendanceNotSetDialog();
                        }
                    } catch (Exception exception) {
                        progressHud.dismiss();
                        exception.printStackTrace();
                    } finally {
                        progressHud.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A transport or HTTP failure dismisses the spinner and shows the not-set
                    // dialog.
                    progressHud.dismiss();
                    error.printStackTrace();
                    showAttendanceNotSetDialog();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Request code 1 is the camera, 2 the location-settings dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                data.getData();
                try {
                    // The camera intent was started without an output file, so the result is a
                    // small bitmap carried in the "data" extra. Null extras or a null bitmap throw
                    // and reach the failure toast below.
                    Bitmap cameraImage = (Bitmap) data.getExtras().get("data");
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value is ignored. The Base64.DEFAULT
                    // encoding also inserts line breaks into the text that is sent.
                    cameraImage.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    photoBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);

                    userPhoto.setImageBitmap(cameraImage);

                    // Taking a picture shows it and submits it straight away; there is no separate
                    // send step.
                    if (photoBase64.length() > 0) {
                        checkNetworkAndSubmit(true);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Upload Your Picture First to Continue!!!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                }

            } else {
                // A cancelled capture and any other non-OK result get different toasts, and
                // nothing is submitted.
                Toast.makeText(getApplicationContext(), resultCode == RESULT_CANCELED ? "User cancelled image capture" : "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            checkLocationSettings();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_Special_Duty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before the society name is shown, and the location objects are created
        // in dependency order before the first settings check.
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_vadodara_special_duty_result);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //set toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(0xFFFFFFFF);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(R.string.result);

        //get value from share preference
        SharedPreferences preferences = getSharedPreferences("LoginData", Context.MODE_PRIVATE);
        // Both values default to an empty string when no login data is stored, and they are sent
        // as they are.
        superUserId = preferences.getString("SuperUserID", "").toString();
        officerNames = preferences.getString("OfficerNames", "").toString();

        Intent i = getIntent();
        // These extra keys must match the caller's spelling exactly; a missing extra yields null.
        societyId = i.getStringExtra("SocirtyID");
        societyName = i.getStringExtra("SocirtyName");
        specialDriveId = i.getStringExtra("SetSpecialDriveID");

        bindViews();

        // A caller that passes the literal text "null" gets an empty label instead.
        if (societyName.toString().equals("null")) {
            resultView.setText("");
        } else {
            resultView.setText(societyName);
        }

        // Runs before the location clients exist, which is possible because it only sets
        // lastLocation and geocodes it.
        restoreSavedState(savedInstanceState);

        this.fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        this.settingsClient = LocationServices.getSettingsClient(this);
        createLocationCallback();
        createLocationRequest();
        createLocationSettingsRequest();
        checkLocationSettings();

        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Request code 1 is the one onActivityResult treats as the camera result.
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(RPF_Vadodara_Special_Duty_Result.this, "Whoops - your device doesn't support capturing images!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        SharedPreferences sp = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        String status = sp.getString("SVSpecialAttendance", "");

        // Show the tutorial until it has been completed once
        if (!status.equals("True")) {
            showResultTextShowcase();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the fix is saved; restoreSavedState reads it back under the same "location" key.
        outState.putParcelable("location", lastLocation);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Stops location updates, then handles the patrol alarm: if UserData's
        // "StartEndPointPatrolling" is "Start", an alarm is set; otherwise any pending alarm is
        // cancelled and the receiver-class service is stopped. Any exception is only logged.
        super.onDestroy();
        fusedLocationClient.removeLocationUpdates(locationCallback);

        SharedPreferences sp = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        String isStart = sp.getString("StartEndPointPatrolling", "").toString();

        try {
            if (isStart.equals("Start")) {
                //Set the alarm here.
                alarmPendingIntent = PendingIntent.getBroadcast(this, 133,
                        new Intent(this, RPF_Vadodara_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                // The default "5" minutes becomes 5 × 60 = 300 seconds.
                scheduleAlarm(minutesToSeconds(alarmDelayMinutes));

            } else {
                AlarmManager alarmManager = (AlarmManager) this.getSystemService(
                        Context.ALARM_SERVICE);
                alarmPendingIntent = PendingIntent.getBroadcast(this, 133, new Intent(this, RPF_Vadodara_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.cancel(alarmPendingIntent);

                Intent alarm = new Intent(this, RPF_Vadodara_AlarmReceiver.class);
                stopService(alarm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private PendingIntent alarmPendingIntent;
    /**
     * Kept as text and parsed when used; a non-numeric value throws NumberFormatException, which
     * onDestroy's catch absorbs.
     */
    String alarmDelayMinutes = "5";

    private int minutesToSeconds(String minutes) {
        return Integer.parseInt(minutes) * 60;
    }

    /**
     * alarmPendingIntent must be set before this call. The trigger time is the current wall-clock
     * time plus the delay, for example now + 300 s, and RTC_WAKEUP wakes the device for it.
     */
    public void scheduleAlarm(int delaySeconds) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.SECOND, delaySeconds);
            // Get the AlarmManager service
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23, setAndAllowWhileIdle lets the alarm fire during Doze. From API 19,
                // setExact is used because plain set may be delivered inexactly from that level
                // on.
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmPendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmPendingIntent);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmPendingIntent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
