/*
 * Lets an officer take a selfie and post special-drive attendance together with the device's
 * latest coordinates and geocoded address. onCreate reads the officer from the LoginData
 * preferences and the society and drive ids from the launching intent, then starts a
 * location-settings check. When that check succeeds, it subscribes to fused location updates, and
 * each update refreshes the shared latitudeText, longitudeText and address fields. Tapping the
 * send button opens the camera. onActivityResult encodes the returned thumbnail and, when a
 * network is connected, submitAttendance sends every field in one Retrofit call and picks a dialog
 * from the response text. A two-step showcase tutorial runs until it is finished, and onDestroy
 * re-arms or cancels a patrolling alarm according to a stored flag.
 */
package com.example.sm4.rpf_new.RPFBhavnagar;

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
import android.provider.MediaStore;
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
 * Screen where an officer takes a selfie and posts attendance for a special drive together with
 * the latest location and geocoded address. The activity's own OnShowcaseEventListener methods are empty; the showcase
 * screens use their own listeners.
 */
public class RPF_Bhavnagar_Special_Duty_Result extends AppCompatActivity implements OnShowcaseEventListener {
    TextView resultText;
    Button sendButton;
    ImageView userPhoto;
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private LocationCallback locationCallback;
    /**
     * Newest fix from the location callback, or the one restored from the saved-state bundle. It
     * stays null until either happens, and while it is null updateAddressFromLocation leaves the
     * text fields at their defaults.
     */
    private Location currentLocation;
    private String lastUpdateTime;
    Double latitude, longitude;
    private Boolean locationEnabled;
    /**
     * These text fields are sent to the server as they are. They keep "0.0", "0.0" and "No
     * Address" until a fix arrives, and address becomes an empty string when geocoding a fix gives
     * no usable result.
     */
    String latitudeText = "0.0";
    String longitudeText = "0.0";
    String address = "No Address";

    String officerNames, superUserId;
    KProgressHUD progressHud;
    /**
     * Base64 text of the captured thumbnail as PNG bytes; it stays empty until a camera result is
     * encoded in onActivityResult.
     */
    String photoBase64 = "";
    /**
     * These three fields are overwritten in onCreate from the launching intent's extras, and each
     * becomes null if its extra is absent.
     */
    String societyId = "";
    String societyName = "";
    String specialDriveId = "";

    /**
     * Minutes value converted by parseMinutesToSeconds when onDestroy re-arms the alarm; "5" gives
     * 300 seconds.
     */
    String alarmMinutes = "5";
    /**
     * Broadcast to RPF_Bhavnagar_AlarmReceiver with request code 133. onDestroy rebuilds it in
     * both branches, so scheduling and cancelling refer to the same alarm.
     */
    private PendingIntent alarmIntent;
    Toolbar toolbar;

    /**
     * Holds whichever tutorial step is on screen; building the second step replaces the first in
     * this field.
     */
    ShowcaseView showcaseView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bhavnagar_special_duty_result);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.result);

        // A missing key becomes an empty string, and that empty string is still sent with the
        // attendance.
        SharedPreferences sharedPreferences = getSharedPreferences("LoginData", Context.MODE_PRIVATE);
        superUserId = sharedPreferences.getString("SuperUserID", "").toString();
        officerNames = sharedPreferences.getString("OfficerNames", "").toString();

        Intent intent = getIntent();
        // The keys must match how the caller stores them, and societyName is dereferenced just
        // below, so the launching intent has to supply that extra.
        societyId = intent.getStringExtra("SocirtyID");
        societyName = intent.getStringExtra("SocirtyName");
        specialDriveId = intent.getStringExtra("SetSpecialDriveID");

        findViews();

        // A society name equal to the literal text "null" is shown as a blank label.
        if (societyName.toString().equals("null")) {
            resultText.setText("");
        } else {
            resultText.setText(societyName);
        }

        // Restore values from saved state
        restoreValuesFromBundle(savedInstanceState);
        // Order matters here. The callback and the request must exist before
        // buildLocationSettingsRequest wraps the request, and checkLocationSettings needs both
        // clients and the built settings request.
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
                    // Request code 1 is for the camera; the location-settings resolution in
                    // checkLocationSettings uses request code 2.
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException anfe) {
                    //display an error message
                    String errorMessage = "Whoops - your device doesn't support capturing images!";
                    Toast toast = Toast.makeText(RPF_Bhavnagar_Special_Duty_Result.this, errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }

            }
        });

        // The tutorial is skipped once the UserData flag SVSpecialAttendance is "True", which the
        // second showcase step stores when it is dismissed.
        String setShowCase = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("SVSpecialAttendance", "");
        if (!setShowCase.equals("True")) {
            showCapturePhotoShowcase();
        }

    }


    /**
     * Binds the views onCreate uses, so it must run before resultText is assigned.
     */
    void findViews() {
        resultText = (TextView) findViewById(R.id.txtResult);
        sendButton = (Button) findViewById(R.id.btnSendData);
        userPhoto = (ImageView) findViewById(R.id.imgUserPhoto);

    }


    /**
     * Dispatches on the request code. Code 1 is the camera result, which encodes the photo and
     * uploads it at once. Code 2 is the location-settings resolution, and an accepted resolution
     * re-runs checkLocationSettings so that updates start.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Uri selectedImage = intent.getData();
                try {

                    // ACTION_IMAGE_CAPTURE with no output Uri returns a small thumbnail Bitmap
                    // under the "data" extra. A null intent, extras or bitmap throws here and ends
                    // in the catch with the failure toast.
                    Bundle extras = intent.getExtras();
                    Bitmap imageBitmap = (Bitmap) extras.get("data");

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG ignores the quality argument of 100, so the bytes are lossless.
                    // Base64.DEFAULT inserts line breaks into the encoded text.
                    imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    photoBase64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

                    // Show the captured image
                    userPhoto.setImageBitmap(imageBitmap);
                    // A successful capture submits immediately; there is no separate send step
                    // after the photo.
                    if (photoBase64.length() > 0) {
                        submitIfNetworkAvailable(true);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Upload Your Picture First to Continue!!!", Toast.LENGTH_SHORT).show();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();

                }

            } else {
                // RESULT_CANCELED gets its own message, and any other non-OK code is reported as a
                // capture failure.
                Toast.makeText(getApplicationContext(),
                        resultCode == RESULT_CANCELED ? "User cancelled image capture" : "Sorry! Failed to capture image",
                        Toast.LENGTH_SHORT)
                        .show();
            }

        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            checkLocationSettings();
        }

    }

    /**
     * Finishes this screen and brings RPF_Bhavnagar_Special_Duty forward. CLEAR_TOP removes any
     * activities above it when it is already on the stack. The toolbar's Up button takes this same
     * path.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), RPF_Bhavnagar_Special_Duty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Shows a spinner the user cannot cancel, asks for the location settings again, and posts the
     * current field values in one call. The settings check is asynchronous and the call below
     * reads the fields immediately, so the request carries whatever the location callback had
     * stored up to that moment.
     */
    void submitAttendance() {
        try {
            progressHud = KProgressHUD.create(RPF_Bhavnagar_Special_Duty_Result.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait...")
                    .setCancellable(false);
            progressHud.show();

            checkLocationSettings();


            if (latitudeText.equals("") || longitudeText.equals("")) {
                latitudeText = "";
                longitudeText = "";
            }
            if (address.equals("")) {
                address = "";
            }

            // An empty string is passed in the position between officerNames and address.
            ApiClient.getApi().Set_SpecialDriveAttendance(superUserId, societyId, societyName, photoBase64, officerNames, "", address, latitudeText, longitudeText, specialDriveId, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {

                    // o is the converted response body. Its toString text must exactly match one
                    // of the two messages, for example {ResponseMessage=SuccessFully Inserted}.
                    // Any other text, including changed wording or extra keys, shows the not-set
                    // dialog.
                    try {

                        // The response text decides which dialog is shown
                        if (o.toString().equals("{ResponseMessage=SuccessFully Inserted}")) {
                            showSuccessDialog();
                        } else if (o.toString().equals("{ResponseMessage=Cannot scan before time}")) {
                            showCannotScanBeforeTimeDialog();
                        } else {
                            showNotSetAttendanceDialog();
                        }


                    } catch (Exception ex) {
                        progressHud.dismiss();
                        ex.printStackTrace();
                    } finally {
                        // Runs after every outcome of the dialog choice, so the spinner does not
                        // stay up after a successful response.
                        progressHud.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure the spinner is removed and the user is told.
                    progressHud.dismiss();
                    error.printStackTrace();
                    // Any transport or conversion error ends here with a toast rather than a
                    // dialog, and the user stays on this screen.
                    Toast.makeText(getApplicationContext(), getString(R.string.notsetattendance), Toast.LENGTH_LONG).show();
                }
            });

        } catch (Exception ex) {
            // Catches errors raised before the request is queued and removes the spinner.
            ex.printStackTrace();
            progressHud.dismiss();

        }


    }

    /**
     * Uploads only when ConnectivityManager reports a connected active network; otherwise it shows
     * an error toast. The only caller is onActivityResult and nothing is queued, so the user must
     * capture again to retry.
     */
    void submitIfNetworkAvailable(boolean dialogFlag) {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // The upload runs only when the active network is both available and connected.
        if (networkInfo != null && networkInfo.isAvailable()
                && networkInfo.isConnected()) {
            submitAttendance();
        } else {

            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }

    }

    /**
     * Each delivered batch keeps only its last location, stamps the local time and refreshes the
     * coordinates and address. The callback runs on the looper given in checkLocationSettings, the
     * main thread here, so the Geocoder lookup also runs on that thread.
     */
    private void createLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                currentLocation = locationResult.getLastLocation();
                lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                updateAddressFromLocation();

            }
        };
    }

    /**
     * Asks for high-accuracy fixes every 10 seconds and accepts them as often as every 5 seconds.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Wraps the request so the settings check asks whether the device can serve high-accuracy
     * updates; createLocationRequest must run first.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * Converts a minutes string to seconds, for example "5" becomes 300. A non-numeric string
     * throws NumberFormatException, and onDestroy's catch absorbs it.
     */
    private int parseMinutesToSeconds(String minutes) {
        return Integer.parseInt(minutes) * 60;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the location is saved, and restoreValuesFromBundle reads it back under the same
        // "location" key.
        outState.putParcelable("location", currentLocation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops updates before the alarm decision, so the callback cannot touch a destroyed
        // activity.
        fusedLocationClient.removeLocationUpdates(locationCallback);
        // The alarm branch depends on the UserData StartEndPointPatrolling flag being exactly
        // "Start".
        boolean isStart = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("StartEndPointPatrolling", "").toString().equals("Start");

        try {
            // While patrolling is running, re-arm the alarm; otherwise cancel it
            if (isStart) {

                // Request code 133 and the receiver class match the cancel branch below, so both
                // branches address one alarm; FLAG_UPDATE_CURRENT reuses an existing
                // PendingIntent.
                alarmIntent = PendingIntent.getBroadcast(this, 133, new Intent(this, RPF_Bhavnagar_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

                // With the default "5" minutes, the alarm fires 300 seconds from now.
                scheduleAlarm(parseMinutesToSeconds(alarmMinutes));

            } else {

                AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                alarmIntent = PendingIntent.getBroadcast(this, 133, new Intent(this, RPF_Bhavnagar_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                manager.cancel(alarmIntent);

                stopService(new Intent(this, RPF_Bhavnagar_AlarmReceiver.class));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Asks the settings client whether the high-accuracy request can be met. On success it
     * subscribes to updates. On RESOLUTION_REQUIRED it starts the system dialog, whose answer
     * returns to onActivityResult with code 2. On SETTINGS_CHANGE_UNAVAILABLE it only shows a
     * toast. Callers are onCreate, the code-2 result and every submit.
     */
    private void checkLocationSettings() {
        settingsClient
                .checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(this, new com.google.android.gms.tasks.OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i("TAG", "All location settings are satisfied.");

                        //noinspection MissingPermission
                        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                        updateAddressFromLocation();
                    }
                })
                .addOnFailureListener(this, new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        int statusCode = ((ApiException) e).getStatusCode();
                        // Status codes not listed here get no message and go straight to the
                        // address refresh.
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i("Special_Duty", "Location settings are not satisfied. Attempting to upgrade location settings ");
                                try {
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // Request code 2 routes the user's answer back to
                                    // onActivityResult.
                                    rae.startResolutionForResult(RPF_Bhavnagar_Special_Duty_Result.this, 2);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i("Special_Duty", "PendingIntent unable to execute request.");
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                                Log.e("Special_Duty", errorMessage);
                                Toast.makeText(RPF_Bhavnagar_Special_Duty_Result.this, errorMessage, Toast.LENGTH_LONG).show();
                                locationEnabled = false;
                        }
                        // Every failure path still applies any fix that is already held, for
                        // example one restored from the bundle.
                        updateAddressFromLocation();
                    }
                });
    }

    /**
     * Copies the current fix into the numeric and text coordinate fields, then asks the platform
     * Geocoder for one address. For example, latitude 21.76 becomes latitudeText "21.76" by string
     * concatenation. An IOException from a network or service failure returns with the new
     * coordinates but leaves the old address in place.
     */
    private void updateAddressFromLocation() {
        if (currentLocation != null) {


            latitude = currentLocation.getLatitude();
            longitude = currentLocation.getLongitude();
            latitudeText = latitude + "";
            longitudeText = longitude + "";
            Log.d("LOCATION", latitudeText + "-" + longitudeText);

            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            List<Address> addresses;

            try {
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException ioException) {
                ioException.printStackTrace();
                return;
            }

            try {
                // Only the first address line is kept in the address field. An empty result list
                // throws on get(0), and the catch turns that into an empty address.
                address = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();
                String postalCode = addresses.get(0).getPostalCode();
                String knownName = addresses.get(0).getFeatureName();

                Log.d("GetCurrentLocation", address + "");
            } catch (Exception ex) {
                ex.printStackTrace();
                address = "";
            }

        }
    }

    /**
     * Of the saved values, only the location is put back into a field. With a bundle present, the
     * coordinates and address are recomputed from it at once, so a recreated screen has them
     * before the next update.
     */
    private void restoreValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                savedInstanceState.getBoolean("requesting-location-updates");
            }
            // Restore the last known location
            if (savedInstanceState.keySet().contains("location")) {
                currentLocation = savedInstanceState.getParcelable("location");
            }

            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                savedInstanceState.getString("last-updated-time-string");
            }
            updateAddressFromLocation();
        }
    }


    /**
     * Pressing OK returns to RPF_Bhavnagar_Special_Duty with CLEAR_TOP and closes this screen.
     * Touches outside the dialog do not dismiss it, but the back key still can.
     */
    void showSuccessDialog() {
        AlertDialog alert = new AlertDialog.Builder(RPF_Bhavnagar_Special_Duty_Result.this).create();
        alert.setTitle(getString(R.string.nmessage));
        alert.setMessage(getString(R.string.setattendance));
        alert.setIcon(R.drawable.success);
        alert.setCanceledOnTouchOutside(false);
        alert.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


                Intent intent = new Intent(getApplicationContext(), RPF_Bhavnagar_Special_Duty.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            }
        });
        alert.show();
    }

    /**
     * Pressing OK only closes the dialog and leaves the user on this screen to capture and submit
     * again.
     */
    void showNotSetAttendanceDialog() {
        AlertDialog alert = new AlertDialog.Builder(RPF_Bhavnagar_Special_Duty_Result.this).create();
        alert.setTitle(getString(R.string.nmessage));
        alert.setMessage(getString(R.string.notsetattendance));
        alert.setIcon(R.drawable.error);
        alert.setCanceledOnTouchOutside(false);
        alert.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alert.show();
    }

    /**
     * Shown when the server reports that scanning is before time; as with the failure dialog, OK
     * only closes it.
     */
    void showCannotScanBeforeTimeDialog() {
        AlertDialog alert = new AlertDialog.Builder(RPF_Bhavnagar_Special_Duty_Result.this).create();
        alert.setTitle(getString(R.string.nmessage));
        alert.setMessage(getString(R.string.before_time));
        alert.setIcon(R.drawable.error);
        alert.setCanceledOnTouchOutside(false);
        alert.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alert.show();
    }


    /**
     * First tutorial step, pointing at resultText, with the end button moved to the bottom-right
     * corner by lps. Its DidHide listener starts the second step, so the two steps run in
     * sequence.
     */
    void showCapturePhotoShowcase() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.txtResult, this);
        ShowcaseView.Builder builders = new ShowcaseView.Builder(this)
                .withNewStyleShowcase()
                .setTarget(target)
                .setContentText("यहाँ पे आप जो भी पेट्रोलिंग पॉइन्ट सेलेक्ट करके आये हे वो दिखेगा|");
        builders.setStyle(R.style.CustomShowcaseTheme2);
        builders.setShowcaseEventListener(this);
        builders.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = builders.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                // The second step appears only after this step has finished hiding.
                showUploadPhotoShowcase();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });

    }

    /**
     * Second tutorial step, pointing at the send button; dismissing it stores the
     * SVSpecialAttendance flag that onCreate checks.
     */
    void showUploadPhotoShowcase() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.btnSendData, this);
        ShowcaseView.Builder builders = new ShowcaseView.Builder(this)
                .withNewStyleShowcase()
                .setTarget(target)
                .setContentText("उसके बाद आपको यहाँ पे क्लिक करना रहेगा, क्लिक करोगे तो कॅमेरा ओपन होगा उसमे आपको अपनी सेल्फी लेना रहेगा|");
        builders.setStyle(R.style.CustomShowcaseTheme2);
        builders.setShowcaseEventListener(this);
        builders.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = builders.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // commit writes synchronously. If the screen is left before this step hides, the
                // flag is not stored and both steps show again next time.
                SharedPreferences.Editor editor = RPF_Bhavnagar_Special_Duty_Result.this.getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("SVSpecialAttendance", "True");
                editor.commit();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });

    }


    /**
     * Schedules alarmIntent delay seconds from the current wall-clock time with RTC_WAKEUP. API 23
     * and later use setAndAllowWhileIdle, which may fire during Doze but not at an exact time; API
     * 19 to 22 use setExact; older versions use set. alarmIntent must be assigned first, and
     * onDestroy does that.
     */
    public void scheduleAlarm(int delay) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.SECOND, delay);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // The Up arrow takes the same path as the back key.
        return super.onOptionsItemSelected(item);

    }


    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }
}
