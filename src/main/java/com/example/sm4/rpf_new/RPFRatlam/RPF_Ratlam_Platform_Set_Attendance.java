/*
 * Records a platform-patrol attendance entry. The screen shows the duty beat passed in by the
 * caller and tracks the device position through the fused location provider. When the user takes a
 * photo with the camera app, the thumbnail is Base64-encoded and posted with the coordinates,
 * address, beat ID, status and shift ID. onCreate sets up location in a fixed order: the location
 * request, then the settings request, then the settings check; a passing check starts periodic
 * updates whose callback refreshes the shared latitudeText, longitudeText and addressText fields.
 * The camera result leads through the network check into submitAttendance, whose server reply
 * picks one of several dialogs that each return to the patrolling screen.
 */
package com.example.sm4.rpf_new.RPFRatlam;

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

import com.example.sm4.rpf_new.ActivityHelper;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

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

/**
 * Implements the showcase listener with empty callbacks so the activity can be handed to the
 * showcase builders; the step-to-step chaining is done by the anonymous listeners set after each
 * build.
 */
public class RPF_Ratlam_Platform_Set_Attendance extends AppCompatActivity implements OnShowcaseEventListener {
    TextView resultText;
    Button sendButton;
    ImageView userPhoto;
    ShowcaseView showcaseView;
    Toolbar toolbar;

    String superUserId;
    KProgressHUD progressHud;
    /**
     * Request code for the camera intent; onActivityResult treats request code 2 as the
     * location-settings resolution, so the two values must stay distinct.
     */
    private static final int fileimage = 1;
    /**
     * Base64 text of the last captured photo; it starts empty and only onActivityResult fills it,
     * immediately before a submission is attempted.
     */
    String photoBase64 = "";

    /**
     * Beat label and status come from the launching intent's extras; status is forwarded unchanged
     * to the server.
     */
    String dutyBeats = "", status = "";
    String dutyBeatsId = "";

    private Boolean locationAvailable;
    Double latitude, longitude;
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    private Location lastLocation;
    private String lastUpdateTime;
    private LocationSettingsRequest settingsRequest;
    /**
     * These strings are what the server receives; until a fix arrives they keep these defaults, so
     * a submit with no location yet posts 0.0, 0.0 and the placeholder address.
     */
    String latitudeText = "0.0", longitudeText = "0.0", addressText = "No Address";

    /**
     * Must run after createLocationRequest, because the builder adds whatever locationRequest
     * holds at the moment it is called.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
    }

    /**
     * Each delivered batch replaces lastLocation with its most recent fix, stamps the local time,
     * and re-derives the coordinate strings and the address.
     */
    private void createLocationCallback() {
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
     * Asks for high-accuracy fixes about every 10 s (10000 ms), and accepts them as often as every
     * 5 s (5000 ms) when they are already available.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Checks asynchronously whether device settings satisfy locationRequest; both outcomes end by
     * refreshing the fields from whatever lastLocation already holds, because new updates arrive
     * only later through the callback.
     */
    private void checkLocationSettings() {
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(settingsRequest);
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.i("TAG", "All location settings are satisfied.");
                // Updates are delivered on the calling thread's looper; when this runs from
                // onCreate or onActivityResult, that is the main thread.
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                updateAddressFromLocation();
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                switch (((ApiException) e).getStatusCode()) {
                    case LocationSettingsStatusCodes
                            .RESOLUTION_REQUIRED:
                        Log.i("Platform_Attendance", "Location settings are not satisfied. Attempting to upgrade location settings ");
                        try {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            // Shows the system dialog for enabling location; its outcome returns
                            // to onActivityResult with request code 2, which re-runs this check on
                            // RESULT_OK.
                            rae.startResolutionForResult(RPF_Ratlam_Platform_Set_Attendance.this, 2);
                        } catch (IntentSender.SendIntentException sie) {
                            Log.i("Platform_Attendance", "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes
                            .SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be " +
                                "fixed here. Fix in Settings.";
                        Log.e("Platform_Attendance", errorMessage);
                        Toast.makeText(RPF_Ratlam_Platform_Set_Attendance.this, errorMessage, Toast.LENGTH_LONG).show();
                        // In this branch no updates are requested; only the toast tells the user.
                        locationAvailable = false;
                }
                // Runs after every failure code, so a location restored from saved state still
                // fills the text fields.
                updateAddressFromLocation();
            }
        });
    }

    /**
     * Copies lastLocation into the numeric and string coordinate fields and reverse-geocodes the
     * first address line; with no fix yet, all three text fields keep their previous values.
     */
    private void updateAddressFromLocation() {
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
            // String concatenation gives the Double's default text, e.g. 23.33 becomes "23.33".
            latitudeText = latitude + "";
            longitudeText = longitude + "";
            Log.d("LOCATION", latitudeText + "-" + longitudeText);

            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            List<Address> addresses = null;
            try {
                // Asks for at most one result; an IOException here is only logged, and the
                // previous addressText is kept.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
                try {
                    // An empty or null result list throws here, and the inner catch then sets
                    // addressText to an empty string rather than keeping the old one.
                    addressText = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String knownName = addresses.get(0).getFeatureName();
                    Log.d("GetCurrentLocation", addressText + "");
                } catch (Exception e) {
                    addressText = "";
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The "location" key, written by onSaveInstanceState, restores lastLocation, so the text
     * fields can be filled before any new update arrives; the other keys read here do not change
     * any field.
     */
    private void restoreSavedState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Check savedInstanceState to see if the location updates are currently
            // active.
            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                Boolean aBoolean = savedInstanceState.getBoolean("requesting-location-updates");
            }

            // Check savedInstanceState to see if the location is stored.
            if (savedInstanceState.keySet().contains("location")) {
                lastLocation = savedInstanceState.getParcelable("location");
            }

            // Check savedInstanceState to see if the time is stored.
            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                String s = savedInstanceState.getString("last-updated-time-string");
            }
            updateAddressFromLocation();
        }
    }




    /**
     * Shown when the server reply asks to wait 30 minutes; like every result dialog here, OK
     * reopens the patrolling screen with CLEAR_TOP and finishes this activity.
     */
    void showAfter30MinDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Ratlam_Platform_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.after_30_min));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Platform_Patrolling.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
        );
        alertDialog.show();
    }
    void showAfterTimeDialog() {
        // The shift name saved at login, or an empty string if none was stored, is appended so the
        // user sees which shift window was missed.
        String shiftName = getSharedPreferences("LoginData", MODE_PRIVATE).getString("ShiftName", "");
        String msg = getString(R.string.after_time) + "\n" + getString(R.string.shift_time_msg) + " " + shiftName;
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Ratlam_Platform_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(msg);
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Platform_Patrolling.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
        );
        alertDialog.show();
    }
    /**
     * Same flow as the after-time dialog, built with the before-time text.
     */
    void showBeforeTimeDialog() {
        String shiftName = getSharedPreferences("LoginData", MODE_PRIVATE).getString("ShiftName", "");
        String msg = getString(R.string.before_time) + "\n" + getString(R.string.shift_time_msg) + " " + shiftName;
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Ratlam_Platform_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(msg);
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Platform_Patrolling.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
        );
        alertDialog.show();
    }

    void bindViews() {
        resultText = (TextView) findViewById(R.id.txtResult);
        sendButton = (Button) findViewById(R.id.btnSendData);
        userPhoto = (ImageView) findViewById(R.id.imgUserPhoto);
    }

    /**
     * Fallback for any server reply that submitAttendance does not match.
     */
    void showNotSetDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Ratlam_Platform_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.notsetattendance));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Platform_Patrolling.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
        );
        alertDialog.show();
    }

    /**
     * Shows a non-cancellable spinner, re-runs the location settings check, then posts the current
     * field values; the spinner is dismissed on each callback path.
     */
    void submitAttendance() {
        try {
            progressHud = KProgressHUD.create(RPF_Ratlam_Platform_Set_Attendance.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait...")
                    .setCancellable(false)
                    .show();

            // This check completes asynchronously, so the request below sends the coordinates and
            // address already held in the fields at this moment.
            checkLocationSettings();

            if (latitudeText.equals("") || longitudeText.equals("")) {
                latitudeText = "";
                longitudeText = "";
            }
            if (addressText.equals("")) {
                addressText = "";
            }

            // Shift ID saved at login; an empty string is sent if none was stored.
            String shiftID = getSharedPreferences("LoginData", MODE_PRIVATE).getString("ShiftID", "");
            // Sends user ID, beat ID, latitude, longitude, address, status, photo and shift ID in
            // that order. A transport failure shows the not-set message only as a toast, so the
            // user stays on this screen and must capture again to retry.
            ApiClient.getService().Set_StartEndPointPatrolling_3(superUserId, dutyBeatsId, latitudeText, longitudeText, addressText, status, photoBase64, shiftID, new Callback<Object>() {
                @Override
                public void failure(RetrofitError arg0) {
                    progressHud.dismiss();
                    arg0.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.notsetattendance), Toast.LENGTH_LONG).show();
                }

                @Override
                public void success(Object o, Response response) {
                    try {
                        // Matching uses the reply's toString form. For example, a body whose
                        // ResponseMessage is "Cannot scan after time" prints as
                        // {ResponseMessage=Cannot scan after time} and opens the after-time
                        // dialog. Any other text, or any extra field in the body, falls through to
                        // the not-set dialog.
                        if (o.toString().equals("{ResponseMessage=Successfully Inserted}")) {
                            showSuccessDialog();
                        } else if (o.toString().equals("{ResponseMessage=Cannot scan before time}")) {
                            showBeforeTimeDialog();
                        } else if (o.toString().equals("{ResponseMessage=Cannot scan after time}")) {
                            showAfterTimeDialog();
                        } else if (o.toString().equals("{ResponseMessage=Insert attendance after 30 minute}")) {
                            showAfter30MinDialog();
                        } else {
                            showNotSetDialog();
                        }
                    } catch (Exception ex) {
                        progressHud.dismiss();
                        ex.printStackTrace();
                    } finally {
                        // Dismissed here as well, so the spinner does not remain over whichever
                        // dialog was opened.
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
     * These empty callbacks exist only so this activity satisfies the listener type passed to the
     * showcase builders.
     */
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
     * Submits only when an active network is both available and connected; otherwise an error
     * toast is shown, and another capture is needed to try again, since only the camera result
     * calls this.
     */
    void checkNetworkAndSubmit(boolean available) {
        ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            submitAttendance();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Handles two kinds of results: request code 2 from the location-settings resolution, and
     * fileimage from the camera.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK re-runs the settings check; if the user declines, location updates stay
        // unrequested.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                checkLocationSettings();
            }
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Photo taken by the camera app
                case fileimage:
                    Uri photo = data.getData();
                    try {
                        // ACTION_IMAGE_CAPTURE started without an output URI returns a small
                        // thumbnail Bitmap in the "data" extra; if it is missing, the exception is
                        // caught and reported as a failed capture.
                        Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
                        ByteArrayOutputStream bstream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality argument 100 has no effect;
                        // Base64.DEFAULT below wraps the encoded text into lines.
                        imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, bstream);
                        byte[] byteArray = bstream.toByteArray();

                        photoBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);

                        userPhoto.setImageBitmap(imageBitmap);

                        // The string is non-empty whenever compression produced any bytes, so the
                        // toast branch only runs when encoding yields nothing.
                        if (photoBase64.length() > 0) {
                            checkNetworkAndSubmit(true);
                        } else {
                            Toast.makeText(getApplicationContext(), "Please Upload Your Picture First to Continue!!!", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Other request codes that come back with RESULT_OK are reported through a toast.
                default:
                    String msg = "Sorry! Failed to capture image";
                    if (resultCode == RESULT_CANCELED) {
                        msg = "User cancelled image capture";
                    }
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Non-OK results for any request code other than 2 end here: RESULT_CANCELED gets the
            // cancel message, and anything else gets the generic failure message.
            Toast.makeText(getApplicationContext(), resultCode == RESULT_CANCELED ? "User cancelled image capture" : "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Success dialog with the success icon; OK returns to the patrolling screen, as the error
     * dialogs do.
     */
    void showSuccessDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Ratlam_Platform_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.setattendance));
        alertDialog.setIcon(R.drawable.success);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Platform_Patrolling.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
        );
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity; the patrolling screen is then started with CLEAR_TOP, so
        // activities above an existing instance of it are cleared.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Platform_Patrolling.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Order matters here. Views are bound before the beat text is set. Saved state is restored
     * before the location objects exist, which works because that step only needs lastLocation.
     * The location request is built before the settings request and the first settings check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_ratlam_platform_set_attendance);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //Setting Up Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.result);

        // User ID saved at login; it is an empty string when absent and is sent unchanged with
        // every submission.
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString();
        getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficerNames", "").toString();

        // Beat ID, beat label and status come from the intent extras set by the launching screen.
        dutyBeatsId = getIntent().getStringExtra("DutyBeatsID");
        dutyBeats = getIntent().getStringExtra("DutyBeats");
        status = getIntent().getStringExtra("Status");

        bindViews();

        // A literal "null" text from the caller is shown as an empty label.
        if (dutyBeats.toString().equals("null")) {
            resultText.setText("");
        } else {
            resultText.setText(dutyBeats);
        }

        restoreSavedState(savedInstanceState);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        checkLocationSettings();

        // The button only opens the camera; submission is driven by the camera result arriving in
        // onActivityResult with request code fileimage.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(i, fileimage);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(RPF_Ratlam_Platform_Set_Attendance.this, "Whoops - your device doesn't support capturing images!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The walkthrough appears on each launch until its second step finishes and stores "True"
        // under this key in UserData.
        String platformShowcased = getSharedPreferences("UserData", MODE_PRIVATE).getString("SVPlatformAttendance", "");
        if (!platformShowcased.equals("True")) {
            showResultShowcase();
        }
    }

    /**
     * First walkthrough step, pointing at the beat text; when it finishes hiding, the photo-button
     * step starts.
     */
    void showResultShowcase() {
        RelativeLayout.LayoutParams lpButton = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Both steps place the end button at the bottom right of a RelativeLayout.
        lpButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget buttonNew = new ViewTarget(R.id.txtResult, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(buttonNew);
        builder.setContentText("यहाँ पे आप जो भी पेट्रोलिंग पॉइन्ट सेलेक्ट करके आये हे वो दिखेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener((OnShowcaseEventListener) RPF_Ratlam_Platform_Set_Attendance.this);
        builder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lpButton);
        // This listener, set after build, does the chaining: its did-hide callback opens
        // showPhotoShowcase.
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
                showPhotoShowcase();
            }
        });
    }

    /**
     * Second walkthrough step, pointing at the send button; finishing it records the flag, so
     * neither step is shown on later launches.
     */
    void showPhotoShowcase() {
        RelativeLayout.LayoutParams lpButton = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget buttonNew = new ViewTarget(R.id.btnSendData, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(buttonNew);
        builder.setContentText("\u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0906\u092a\u0915\u094b \u092f\u0939\u093e\u0901 \u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e, \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u094b\u0917\u0947 \u0924\u094b \u0915\u0945\u092e\u0947\u0930\u093e \u0913\u092a\u0928 \u0939\u094b\u0917\u093e \u0909\u0938\u092e\u0947 \u0906\u092a\u0915\u094b \u0905\u092a\u0928\u0940 \u0938\u0947\u0932\u094d\u092b\u0940 \u0932\u0947\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener((OnShowcaseEventListener) RPF_Ratlam_Platform_Set_Attendance.this);
        builder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lpButton);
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
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("SVPlatformAttendance", "True");
                // commit writes synchronously, so the flag is stored before onCreate reads it on a
                // later launch.
                editor.commit();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow follows the same path as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves only the last fix; restoreSavedState reads it back under the same key after the
        // activity is recreated.
        outState.putParcelable("location", lastLocation);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Stops location updates so the callback no longer runs after destruction; the null checks
        // cover an onCreate that ended before these objects were created.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }
}
