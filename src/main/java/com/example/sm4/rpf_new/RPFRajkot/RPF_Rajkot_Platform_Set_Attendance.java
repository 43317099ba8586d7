/*
 * Records attendance at a patrol point. onCreate reads the user id from the LoginData preferences
 * and the selected duty beat and status from the launching intent. It then checks the device
 * location settings and starts fused location updates. Each fix is stored in text fields together
 * with a reverse-geocoded address line. Tapping the send button opens the camera; the returned
 * thumbnail is Base64-encoded and, if a network is connected, submitted together with the
 * location, status and shift id. The server's reply string chooses which dialog to show, and each
 * dialog's OK button returns to the patrolling screen. A two-step showcase tour runs until its
 * completion flag is stored in the UserData preferences.
 */
package com.example.sm4.rpf_new.RPFRajkot;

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

import androidx.appcompat.app.ActionBar;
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
import java.util.Date;
import java.util.List;
import java.util.Locale;

import railway.rpf.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.OnFailureListener;

public class RPF_Rajkot_Platform_Set_Attendance extends AppCompatActivity implements OnShowcaseEventListener {
    Toolbar toolbar;
    TextView resultText;
    Button sendButton;
    ImageView photoView;
    /**
     * Request code for the camera intent. onActivityResult checks the literal 1 rather than this
     * constant, so both must change together, and 2 is already used for the location-settings
     * resolution.
     */
    private static final int CAMERA_REQUEST = 1;
    KProgressHUD progressDialog;
    /**
     * Stays empty until onActivityResult encodes a captured photo, and is sent as-is by
     * submitAttendance.
     */
    String photoBase64 = "";
    /**
     * The three intent values are overwritten in onCreate by getStringExtra, which returns null
     * when the caller did not supply the extra.
     */
    String superUserId, dutyBeatsId = "", dutyBeats = "", status="";

    // Location Code
    String latitudeText = "0.0";
    /**
     * Until updateLocationAddress handles a fix, these default to "0.0" and "No Address", and
     * submitAttendance sends whatever they hold at the moment it is called.
     */
    String longitudeText = "0.0";
    String address = "No Address";

    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private LocationCallback locationCallback;
    /**
     * Holds the latest fix from the callback, or the one restored from saved state. While it is
     * null, updateLocationAddress leaves the text fields untouched.
     */
    private Location currentLocation;
    Double latitude, longitude;

    private Boolean settingsAvailable;

    private String lastUpdateTime;

    /**
     * Wraps locationRequest, so it must run after createLocationRequest; otherwise the builder
     * would receive null.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * Keeps only the newest location of each delivered batch, stamps the local time and refreshes
     * the coordinate and address fields. It runs on the looper passed to requestLocationUpdates,
     * which is the main looper because the call is made from onCreate.
     */
    private void createLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                currentLocation = locationResult.getLastLocation();
                lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                updateLocationAddress();
            }
        };
    }

    /**
     * Asks for high-accuracy fixes about every 10 s (10000 ms), but accepts them as often as every
     * 5 s (5000 ms) if other clients trigger them.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();

        locationRequest.setInterval(10000);

        locationRequest.setFastestInterval(5000);

        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * On success, it registers locationCallback for updates. On RESOLUTION_REQUIRED, it shows the
     * system dialog with request code 2, and onActivityResult calls this method again when the
     * user accepts. The check is asynchronous, so callers continue before either listener runs.
     */
    private void checkLocationSettings() {
        settingsClient.checkLocationSettings(locationSettingsRequest).addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.i("TAG", "All location settings are satisfied.");
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                updateLocationAddress();
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                int statusCode = ((ApiException) e).getStatusCode();
                // Status codes other than the two handled below fall through to the address
                // refresh with no other action.
                switch (statusCode) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("Platform_Attendance", "Location settings are not satisfied. Attempting to upgrade location settings ");
                        try {

                            ResolvableApiException rae = (ResolvableApiException) e;
                            rae.startResolutionForResult(RPF_Rajkot_Platform_Set_Attendance.this, 2);
                        } catch (IntentSender.SendIntentException sie) {
                            Log.i("Platform_Attendance", "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be " +
                                "fixed here. Fix in Settings.";
                        Log.e("Platform_Attendance", errorMessage);
                        Toast.makeText(RPF_Rajkot_Platform_Set_Attendance.this, errorMessage, Toast.LENGTH_LONG).show();
                        settingsAvailable = false;
                }
                // Runs for every failure status, so a fix that was restored or already received
                // still fills the text fields.
                updateLocationAddress();
            }
        });
    }


    /**
     * Converts the fix to text by string concatenation, e.g. 22.3 becomes "22.3", then asks the
     * Geocoder for at most one address and keeps only its first address line. Geocoder lookups
     * block the calling thread, which here is the main thread.
     */
    private void updateLocationAddress() {
        if (currentLocation != null) {
            latitude = currentLocation.getLatitude();
            longitude = currentLocation.getLongitude();

            latitudeText = "" + latitude;
            longitudeText = "" + longitude;

            Log.d("LOCATION", (latitudeText + "-" + longitudeText));
            Geocoder geoCoder = new Geocoder(getApplicationContext(),
                    Locale.getDefault());

            try {
                // An empty result list makes get(0) throw inside the inner try, which sets address
                // to "". An IOException from the lookup instead leaves the previous address in
                // place.
                List<Address> address = geoCoder.getFromLocation(latitude,
                        longitude, 1);
                try {
                    String Address1 = address.get(0).getAddressLine(0);
                    String Address2 = address.get(0).getLocality();
                    String city = address.get(0).getAdminArea();
                    String country = address.get(0).getCountryName();
                    String zipCode = address.get(0).getPostalCode();
                    String knownName = address.get(0).getFeatureName();
                    String finalAddress = Address1;
                    this.address = finalAddress;
                    Log.d("GetCurrentLocation", "" + finalAddress);
                } catch (Exception e) {
                    this.address = "";
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Of the keys checked here, only "location" is written by onSaveInstanceState. Restoring it
     * lets the text fields refresh before any new location update arrives.
     */
    private void restoreSavedState(Bundle savedState) {
        if (savedState != null) {

            if (savedState.keySet().contains("requesting-location-updates")) {
                savedState.getBoolean("requesting-location-updates");
            }

            if (savedState.keySet().contains("location")) {
                currentLocation = savedState.getParcelable("location");
            }

            if (savedState.keySet().contains("last-updated-time-string")) {
                savedState.getString("last-updated-time-string");
            }
            updateLocationAddress();
        }
    }

    // Location Code

    ShowcaseView showcaseView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the camera. Without EXTRA_OUTPUT, ACTION_IMAGE_CAPTURE returns only a
        // small thumbnail bitmap under the "data" extra.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                data.getData();
                try {
                    // A missing extras bundle or "data" entry throws here and is reported by the
                    // catch below as a failed capture.
                    Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT also
                    // inserts line breaks into the encoded text.
                    imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] imageBytes = baos.toByteArray();
                    photoBase64 = Base64.encodeToString(imageBytes, Base64.DEFAULT);

                    photoView.setImageBitmap(imageBitmap);
                    if (photoBase64.length() > 0) {
                        // Submission starts as soon as a photo is captured. There is no separate
                        // confirm step, so each retake sends a new request.
                        checkNetworkAndSubmit(true);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Upload Your Picture First to Continue!!!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                }

            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            checkLocationSettings();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the location is saved; restoreSavedState reads it back on recreation.
        outState.putParcelable("location", currentLocation);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the callback so updates stop reaching this activity once it is destroyed.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity; the patrolling screen is then started with CLEAR_TOP,
        // which removes any activities stacked above an existing instance of it.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_Platform_Patrolling.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.setup(RPF_Rajkot_Platform_Set_Attendance.this);
        setContentView(R.layout.activity_rpf_rajkot_platform_set_attendance);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.result);
        // An empty id results when nobody has logged in, and that empty value is then sent with
        // the attendance.
        superUserId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "").toString();
        getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("OfficerNames", "").toString();
        dutyBeatsId = getIntent().getStringExtra("DutyBeatsID");
        dutyBeats = getIntent().getStringExtra("DutyBeats");
        status = getIntent().getStringExtra("Status");

        initViews();

        // A beat value that is the literal text "null" is shown as a blank label.
        if (dutyBeats.toString().equals("null")) {
            resultText.setText("");
        } else {
            resultText.setText(dutyBeats);
        }

        // Location Code
        restoreSavedState(savedInstanceState);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        // Needs settingsClient, locationSettingsRequest, locationRequest and locationCallback, so
        // it must stay after the four set-up calls above.
        checkLocationSettings();
        // Location Code

        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The result returns through onActivityResult with requestCode 1.
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                } catch (ActivityNotFoundException anfe) {
                    String errorMessage = "Whoops - your device doesn't support capturing images!";
                    Toast toast = Toast.makeText(RPF_Rajkot_Platform_Set_Attendance.this, errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
        // Shows the tour on every visit until the selfie step's hide handler writes "True" to this
        // key.
        if (!getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("SVPlatformAttendance", "").equals("True")) {
            showResultShowcase();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow reuses onBackPressed, so both paths lead to the same patrolling
        // screen.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    void initViews() {
        resultText = (TextView) findViewById(R.id.txtResult);
        sendButton = (Button) findViewById(R.id.btnSendData);
        photoView = (ImageView) findViewById(R.id.imgUserPhoto);
    }

    /**
     * Fallback for any reply that submitAttendance does not recognise. Touching outside cannot
     * dismiss it, so OK is the only way out, and OK leads back to patrolling.
     */
    void showNotSetDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Rajkot_Platform_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.notsetattendance));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_Platform_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Shows a non-cancellable spinner and sends the stored location, address, status, photo and
     * the ShiftID from LoginData in one Retrofit call. The spinner is dismissed in the callback or
     * in the outer catch.
     */
    void submitAttendance() {
        try {
            progressDialog = KProgressHUD.create(RPF_Rajkot_Platform_Set_Attendance.this);
            progressDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressDialog.setLabel("Please Wait...");
            progressDialog.setCancellable(false);
            progressDialog.show();
            // This check is asynchronous, so the request below uses the coordinates already stored
            // rather than any fix this call may produce.
            checkLocationSettings();
            if (latitudeText.equals("") || longitudeText.equals("")) {
                latitudeText = "";
                longitudeText = "";
            }

            if (address.equals("")) {
                address = "";
            }

            SharedPreferences loginPreferences = getSharedPreferences("LoginData", MODE_PRIVATE);
            String ShiftID = loginPreferences.getString("ShiftID", "");


            // The arguments are positional, so their order must match the API method's parameter
            // order.
            RPFRajkotApiClient.createApi().Set_StartEndPointPatrolling_3(superUserId, dutyBeatsId, latitudeText, longitudeText, address, status, photoBase64, ShiftID, new Callback<Object>() {
                @Override
                public void failure(RetrofitError arg0) {
                    progressDialog.dismiss();
                    arg0.printStackTrace();
                    TastyToast.makeText(getApplicationContext(), getString(R.string.notsetattendance), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
                @Override
                public void success(Object result, Response arg1) {
                    try {
                        // The reply is compared by its string form, which must match exactly. Any
                        // change in wording, spacing or extra keys from the server falls through
                        // to showNotSetDialog.
                        if (result.toString().equals("{ResponseMessage=Successfully Inserted}")) {
                            showSuccessDialog();
                        }
                        else if (result.toString().equals("{ResponseMessage=Cannot scan before time}")) {
                            showBeforeTimeDialog();
                        }
                        else if (result.toString().equals("{ResponseMessage=Cannot scan after time}")) {
                            showAfterTimeDialog();
                        }
                        else if (result.toString().equals("{ResponseMessage=Insert attendance after 30 minute}")) {
                            showAfter30MinDialog();
                        } else {
                            showNotSetDialog();
                        }
                    } catch (Exception ex) {
                        progressDialog.dismiss();
                        ex.printStackTrace();
                    } finally {
                        // Dismisses the spinner after whichever dialog was shown, and also when
                        // matching throws.
                        progressDialog.dismiss();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /**
     * Submits only when the active network reports both available and connected. Otherwise a toast
     * is shown, and the encoded photo is kept but not resent until the next capture.
     */
    void checkNetworkAndSubmit(boolean actionEnable) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no default network, which the null check treats as offline.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            submitAttendance();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Appends the ShiftName from LoginData, which is empty if that key is missing, to the
     * before-time message.
     */
    void showBeforeTimeDialog() {
        SharedPreferences loginPreferences = getSharedPreferences("LoginData", MODE_PRIVATE);
        String ShiftName = loginPreferences.getString("ShiftName", "");
        String message = getString(R.string.before_time) + "\n" + getString(R.string.shift_time_msg) + " " + ShiftName;
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Rajkot_Platform_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(message);
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_Platform_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }

    // After Time
    void showAfterTimeDialog() {
        SharedPreferences loginPreferences = getSharedPreferences("LoginData", MODE_PRIVATE);
        String ShiftName = loginPreferences.getString("ShiftName", "");
        String message = getString(R.string.after_time) + "\n" + getString(R.string.shift_time_msg) + " " + ShiftName;
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Rajkot_Platform_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(message);
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_Platform_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Shown for the "after 30 minute" reply. Unlike the time-window dialogs, it adds no shift
     * name.
     */
    void showAfter30MinDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Rajkot_Platform_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.after_30_min));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_Platform_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }
    /**
     * Second tour step, pointing at the send button, with its end button placed at the bottom
     * right using lps. When it hides, it writes the flag that onCreate checks, so the tour is not
     * shown again.
     */
    void showSelfieShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.btnSendData, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("उसके बाद आपको यहाँ पे क्लिक करना रहेगा, क्लिक करोगे तो कॅमेरा ओपन होगा उसमे आपको अपनी सेल्फी लेना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = builder.build();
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
                SharedPreferences userPreferences = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = userPreferences.edit();
                editor.putString("SVPlatformAttendance", "True");
                // commit writes synchronously, so the flag is stored before the next onCreate
                // reads it.
                editor.commit();
            }
        });
    }

    /**
     * First tour step, pointing at the beat label; when it hides, it chains to showSelfieShowcase.
     */
    void showResultShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.txtResult, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("यहाँ पे आप जो भी पेट्रोलिंग पॉइन्ट सेलेक्ट करके आये हे वो दिखेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = builder.build();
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
                showSelfieShowcase();
            }
        });
    }

    /**
     * Shown only for the exact "Successfully Inserted" reply, with the success icon instead of the
     * error icon.
     */
    void showSuccessDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Rajkot_Platform_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.setattendance));
        alertDialog.setIcon(R.drawable.success);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_Platform_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * These activity-level callbacks do nothing; the anonymous listeners set on each ShowcaseView
     * carry the tour's behaviour.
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
}
