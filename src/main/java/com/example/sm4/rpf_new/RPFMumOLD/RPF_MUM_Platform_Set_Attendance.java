/*
 * Records a platform-patrol attendance. The screen shows the duty beat passed in the intent and
 * keeps a fused-location fix and its reverse-geocoded address up to date. Tapping the send button
 * opens the camera, and the returned thumbnail is Base64-encoded and posted through ApiClient with
 * the coordinates, address, beat id and status. The location setup must run in order: create the
 * callback, create the request, build the settings request, then check settings, which starts
 * updates or asks the user to change settings and retries from onActivityResult. latitudeText,
 * longitudeText and address are shared between the location code and sendAttendance, so a send
 * uses whatever the last update wrote. Each server reply leads to one of four dialogs, and all of
 * them return to RPF_MUM_Platform_Patrolling.
 */
package com.example.sm4.rpf_new.RPFMumOLD;

import android.app.Activity;
import android.app.AlertDialog;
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

import com.example.sm4.rpf_new.ActivityHelper;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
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
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import railway.rpf.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RPF_MUM_Platform_Set_Attendance extends AppCompatActivity implements OnShowcaseEventListener {
    TextView resultText;
    Button sendButton;
    ImageView photoView;
    /**
     * Base64 text of the last captured photo; it stays empty until a capture succeeds, and
     * onActivityResult only sends when it is non-empty.
     */
    String photoBase64 = "";
    ShowcaseView showcaseView;
    KProgressHUD progressHud;
    /**
     * Overwritten in onCreate with intent extras; getStringExtra returns null for an absent extra,
     * so the "" defaults do not survive that assignment.
     */
    String superUserId, dutyBeatsId = "", dutyBeats = "", status = "";
    Toolbar toolbar;
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private LocationCallback locationCallback;
    private Location lastLocation;
    private String lastUpdatedTime;
    private Boolean locationAvailable;
    Double latitude, longitude;
    /**
     * The text forms sent to the server; they keep "0.0", "0.0" and "No Address" until a location
     * is first copied in by updateLocationAddress.
     */
    String latitudeText = "0.0", longitudeText = "0.0", address = "No Address";

    /**
     * Wraps the single locationRequest in a settings request; it reads locationRequest, so it must
     * run after createLocationRequest.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * Each fix delivered by the fused client replaces lastLocation, stamps the local time and
     * refreshes the coordinates and address fields used by the next send.
     */
    private void createLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                lastLocation = locationResult.getLastLocation();
                lastUpdatedTime = DateFormat.getTimeInstance().format(new Date());
                updateLocationAddress();
            }
        };
    }

    /**
     * Asks for a fix every 10000 ms (10 s), accepts them as often as every 5000 ms (5 s), at high
     * accuracy.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Asks Play services whether the device settings meet locationRequest; the task listeners are
     * tied to this activity, so they run on the main thread and are dropped when it stops. Success
     * starts updates; a resolvable failure shows the system dialog whose answer returns to
     * onActivityResult under REQUEST_CHECK_SETTINGS, which calls this method again.
     */
    private void checkLocationSettings() {
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(
                locationSettingsRequest);

        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.i("TAG", "All location settings are satisfied.");
                // Looper.myLooper() here is the main looper, because this listener runs on the UI
                // thread, so each onLocationResult and its geocoding also run there.
                fusedLocationClient.requestLocationUpdates(
                        locationRequest, locationCallback, Looper.myLooper());
                // No fix may have arrived yet; this refreshes from a lastLocation restored from
                // saved state and does nothing when lastLocation is null.
                updateLocationAddress();
            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                int statusCode = ((ApiException) e).getStatusCode();
                // Only two status codes are handled; any other code skips the switch and goes
                // straight to the address refresh.
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("RPF_MUM_Platform_Set_Attendance", "Location settings are not satisfied. Attempting to upgrade location "
                                + "settings ");
                        try {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            // Shows the system dialog for turning location on; its answer comes
                            // back through onActivityResult with REQUEST_CHECK_SETTINGS.
                            rae.startResolutionForResult(RPF_MUM_Platform_Set_Attendance.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sie) {
                            Log.i("RPF_MUM_Platform_Set_Attendance", "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                        Log.e("RPF_MUM_Platform_Set_Attendance", errorMessage);
                        Toast.makeText(RPF_MUM_Platform_Set_Attendance.this, errorMessage, Toast.LENGTH_LONG).show();
                        // Settings that cannot be changed from the app leave updates unstarted;
                        // the user is told to fix them in the device settings.
                        locationAvailable = false;
                }
                // Runs after every failure branch, so a location already held still fills the
                // coordinate and address fields.
                updateLocationAddress();
            }
        });
    }

    /**
     * Request code for the settings dialog; it differs from the camera's request code 1, so
     * onActivityResult can tell the two results apart.
     */
    private static final int REQUEST_CHECK_SETTINGS = 2;

    /**
     * Copies lastLocation into latitude and longitude and their text forms, then reverse-geocodes
     * at most one address; with no location it changes nothing. For example latitude 19.07 gives
     * latitudeText "19.07".
     */
    private void updateLocationAddress() {
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();

            latitudeText = "" + latitude;
            longitudeText = "" + longitude;
            Log.d("LOCATION", latitudeText + "-" + longitudeText);

            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            // Address found using the Geocoder.
            List<Address> addresses = null;
            try {
                // Geocoder.getFromLocation blocks while it looks up the address, and it is called
                // here on whichever thread invoked this method.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
                try {
                    // Only the first address line is kept in the shared address field.
                    address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String knownName = addresses.get(0).getFeatureName();
                    Log.d("GetCurrentLocation", address + "");
                } catch (Exception e) {
                    address = "";
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads back the location stored by onSaveInstanceState under "location" and refreshes the
     * address, so a recreated screen has coordinates before a new fix arrives.
     */
    private void restoreSavedState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                Boolean requestingLocationUpdates = savedInstanceState.getBoolean("requesting-location-updates");
            }
            if (savedInstanceState.keySet().contains("location")) {
                lastLocation = savedInstanceState.getParcelable("location");
            }
            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                String lastUpdatedTime = savedInstanceState.getString("last-updated-time-string");
            }
            updateLocationAddress();
        }
    }

    /**
     * Returns to the patrolling screen; FLAG_ACTIVITY_CLEAR_TOP brings a running instance of it
     * forward and removes the activities above it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), RPF_MUM_Platform_Patrolling.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Order matters here: findViews runs before resultText is set, the saved state is restored
     * before location setup so a saved fix is used at once, and the callback and request exist
     * before buildLocationSettingsRequest and checkLocationSettings read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mum_platform_set_attendance);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.result);
        SharedPreferences Prefs = getSharedPreferences("LoginData", MODE_PRIVATE);
        // SuperUserID from the LoginData preferences identifies the user in the attendance
        // request; it is "" if the user never logged in.
        superUserId = Prefs.getString("SuperUserID", "").toString();
        String userId = Prefs.getString("OfficerNames", "").toString();
        dutyBeatsId = getIntent().getStringExtra("DutyBeatsID");
        dutyBeats = getIntent().getStringExtra("DutyBeats");
        status = getIntent().getStringExtra("Status");
        findViews();
        // The literal text "null" in the DutyBeats extra is shown as an empty label.
        if (dutyBeats.toString().equals("null"))
            resultText.setText("");
        else
            resultText.setText(dutyBeats);
        restoreSavedState(savedInstanceState);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        createLocationCallback();

        createLocationRequest();
        buildLocationSettingsRequest();
        checkLocationSettings();

        // The camera is started with request code 1 and no output file, so only the thumbnail
        // bitmap returned in the result gets sent.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    // start the image capture Intent
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException anfe) {
                    //display an error message
                    String errorMessage = "Whoops - your device doesn't support capturing images!";
                    Toast.makeText(RPF_MUM_Platform_Set_Attendance.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Show the tutorial until it has been gone through once
        Prefs = getSharedPreferences("UserData", MODE_PRIVATE);
        // The tutorial shows on every open until showSendButtonTutorial stores "True" under this
        // key.
        String SVPlatformAttendance = Prefs.getString("SVPlatformAttendance", "");
        if (!SVPlatformAttendance.equals("True"))
            showResultTutorial();
    }

    /**
     * Handles two request codes: 1 for the camera and REQUEST_CHECK_SETTINGS for the
     * location-settings dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent fileUri) {
        super.onActivityResult(requestCode, resultCode, fileUri);

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {

                Uri photoUri = fileUri.getData();
                try {
                    //extract the data returned from the child Activity
                    Bitmap photoCapturedBitmap = (Bitmap) fileUri.getExtras().get("data");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    photoCapturedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    photoBase64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                    photoView.setImageBitmap(photoCapturedBitmap);

                    // A successful capture sends at once, so the user never taps a separate submit
                    // button.
                    if (photoBase64.length() > 0) {
                        checkNetworkAndSend(true);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Upload Your Picture First to "
                                + "Continue!!!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                //user cancelled Image capture
                String msg = "User cancelled image capture";
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            } else {
                String errorMessage = "Sorry! Failed to capture image";
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_OK) {
            // The user accepted the settings change, so checking again now succeeds and starts
            // updates; a refusal leaves updates off.
            checkLocationSettings();
        }
    }

    void findViews() {
        resultText = (TextView) findViewById(R.id.txtResult);
        sendButton = (Button) findViewById(R.id.btnSendData);
        photoView = (ImageView) findViewById(R.id.imgUserPhoto);
    }

    /**
     * Shows a progress overlay that cannot be cancelled, re-checks the location settings, then
     * posts the current shared fields. The settings check finishes asynchronously, so its result
     * does not change the values used in this request.
     */
    void sendAttendance() {

        try {
            progressHud = KProgressHUD.create(this)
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
            // The arguments are passed in this order: user id, beat id, latitude, longitude,
            // address, status, Base64 photo.
            ApiClient.createApi().Set_StartEndPointPatrolling_3(superUserId, dutyBeatsId, latitudeText, longitudeText,
                    address,
                    status, photoBase64,
                    new Callback<Object>() {
                        @Override
                        public void failure(RetrofitError error) {

                            // A transport or HTTP failure hides the overlay and shows a toast, not
                            // a dialog, so the user stays on this screen.
                            progressHud.dismiss();
                            error.printStackTrace();
                            Toast.makeText(getApplicationContext(), getString(R.string.notsetattendance), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void success(Object response, Response response2) {
                            try {
                                // The reply is matched by its toString form, a map printed as
                                // "{ResponseMessage=...}". Any reply that does not match one of
                                // these three strings exactly falls through to the not-set dialog.
                                if (response.toString().equals("{ResponseMessage=Successfully Inserted}")) {
                                    showSuccessDialog();
                                } else if (response.toString().equals("{ResponseMessage=Cannot scan before time}")) {
                                    showBeforeTimeDialog();
                                } else if (response.toString().equals("{ResponseMessage=Insert attendance after 30 minute}")) {
                                    showAfter30MinDialog();
                                } else {
                                    showNotSetDialog();
                                }
                            } catch (Exception ex) {
                                progressHud.dismiss();
                                ex.printStackTrace();
                            } finally {
                                // The finally block hides the overlay on every path once a reply
                                // arrives.
                                progressHud.dismiss();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Sends only when an active network exists, is available and is connected; otherwise it shows
     * an error toast. Only onActivityResult calls this, so after a network error the user must
     * take a new photo to try again.
     */
    void checkNetworkAndSend(boolean sendResult) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isAvailable() || !netInfo.isConnected()) {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        } else {
            sendAttendance();
        }
    }

    /**
     * Touching outside does not close this dialog; OK returns to the patrolling screen and
     * finishes this one, as the other three result dialogs also do.
     */
    void showSuccessDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(RPF_MUM_Platform_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.setattendance));
        alertDialog.setIcon(R.drawable.success);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intentView = new Intent(getApplicationContext(), RPF_MUM_Platform_Patrolling.class);
                intentView.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentView);
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Shown for any reply other than the three known messages.
     */
    void showNotSetDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(RPF_MUM_Platform_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.notsetattendance));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intentView = new Intent(getApplicationContext(), RPF_MUM_Platform_Patrolling.class);
                intentView.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentView);
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Shown when the server says the scan came before the allowed time.
     */
    void showBeforeTimeDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(RPF_MUM_Platform_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.before_time));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intentView = new Intent(getApplicationContext(), RPF_MUM_Platform_Patrolling.class);
                intentView.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentView);
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Shown when the server asks for the attendance to be sent again after 30 minutes.
     */
    void showAfter30MinDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(RPF_MUM_Platform_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.after_30_min));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intentView = new Intent(getApplicationContext(), RPF_MUM_Platform_Patrolling.class);
                intentView.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentView);
                finish();
            }
        });
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow takes the same path as the Back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * First tutorial step: it highlights the beat label and puts the end button at the bottom
     * right. When it closes, it starts the second step.
     */
    void showResultTutorial() {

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
        builder.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        // Building the view shows it; the listener set just after it chains the next step once
        // this one has fully closed.
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showSendButtonTutorial();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    /**
     * Second tutorial step: it highlights the send button. Closing it stores the flag that
     * onCreate checks, so leaving during the first step means the tutorial shows again next time.
     */
    void showSendButtonTutorial() {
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
        builder.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("SVPlatformAttendance", "True");
                // commit writes the flag synchronously before the listener returns.
                editor.commit();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    /**
     * Only lastLocation is saved; restoreSavedState reads it back under the same "location" key.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("location", lastLocation);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Stops the fused updates; without this the client keeps calling back into this destroyed
        // activity.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    /**
     * The activity-level showcase callbacks do nothing; each tutorial step handles its events in
     * its own anonymous listener.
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

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }
}
