/*
 * Records a special-drive attendance entry. Tapping the send button opens the camera, and the
 * returned thumbnail is PNG-encoded to Base64. If a network is connected, the photo, the officer
 * fields from the LoginData preferences, the society and drive ids from the launching intent, and
 * the latest cached coordinates and geocoded address are posted to the API. The dialog shown
 * afterwards is chosen by the exact response text. Location arrives asynchronously from the fused
 * provider: each update rewrites the shared latitude, longitude and address fields, so a send uses
 * whatever those fields hold at that moment. A two-step tutorial showcase appears until both steps
 * have been dismissed. On destroy, location updates stop and a receiver alarm is either scheduled
 * or cancelled, depending on a preference flag.
 */
package com.example.sm4.rpf_new.RPFAhmedabad;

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

import androidx.appcompat.app.ActionBar;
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

public class RPF_Ahmedabad_Special_Duty_Result extends AppCompatActivity implements OnShowcaseEventListener {
    ImageView userPhoto;
    TextView resultText;
    Button sendButton;
    KProgressHUD progressHud;
    /**
     * These defaults are sent unchanged if no fix has arrived before sending: "0.0" for each
     * coordinate and "No Address" for the address. photoBase64 stays empty until a camera result
     * is encoded. alarmDelayMinutes is parsed on destroy, so "5" becomes 300 seconds.
     */
    String latitudeText = "0.0",longitudeText = "0.0",addressText = "No Address", photoBase64 = "",superUserId,officerName,
            societyId = "",societyName ="",specialDriveId = "", alarmDelayMinutes = "5";
    /**
     * Both stay null until updateAddressFromLocation sees a non-null lastLocation.
     */
    Double latitude, longitude;
    Toolbar toolbar;
    ShowcaseView showcaseView;

    //for location data
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Differs from the camera's request code 1, so onActivityResult tells the two results apart.
     */
    private static final int REQUEST_CHECK_SETTINGS = 2;
    /**
     * Written by each location update and by restoreLocationState, read by
     * updateAddressFromLocation, and written into the saved-state bundle so a recreated activity
     * keeps the previous fix.
     */
    private Location lastLocation;
    /**
     * Time-of-day text of the newest fix, formatted in the default locale each time an update
     * arrives.
     */
    private String lastUpdatedTime;
    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    private LocationRequest locationRequest;

    /**
     * Stores the types of location services the client is interested in using. Used for checking
     * settings to determine if the device has optimal location settings.
     */
    private LocationSettingsRequest locationSettingsRequest;

    /**
     * Provides access to the Location Settings API.
     */
    private SettingsClient settingsClient;

    /**
     * Callback for Location events.
     */
    private LocationCallback locationCallback;

    /**
     * Set to false when the location settings cannot be fixed from within the app.
     */
    private Boolean settingsFixable;

    //for alarm
    private PendingIntent alarmIntent;

    /**
     * Uses a {@link com.google.android.gms.location.LocationSettingsRequest.Builder} to build
     * a {@link com.google.android.gms.location.LocationSettingsRequest} that is used for checking
     * if a device has the needed location settings.
     */
    private void buildLocationSettingsRequest() {
        // Wraps the one high-accuracy request so the settings check tests exactly what updates
        // will need. It reads locationRequest, so createLocationRequest must run before this.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * Creates a callback for receiving location events.
     */
    private void createLocationCallback() {
        // Each delivered result replaces the cached fix and immediately recomputes the coordinate
        // text and the address. The next send therefore carries the most recent update rather than
        // the fix present when the screen opened.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                lastLocation = locationResult.getLastLocation();
                lastUpdatedTime = DateFormat.getTimeInstance().format(new Date());
                updateAddressFromLocation();
            }
        };
    }

    /**
     * Sets up the location request.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();

        // Desired interval for active location updates, in milliseconds.
        locationRequest.setInterval(10000);

        // Fastest rate for active location updates, in milliseconds.
        locationRequest.setFastestInterval(5000);

        // High accuracy is part of what the settings check verifies, so devices with accurate
        // location switched off land in the failure branch of checkLocationSettings.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Converts the minute text to seconds, for example "5" to 300. Text that is not an integer
     * throws NumberFormatException; in onDestroy that lands in its catch block, so no alarm is
     * scheduled.
     */
    private int minutesToSeconds(String minutes) {
        return Integer.parseInt(minutes) * 60;
    }

    /**
     * Checks if the device's location settings are adequate using the {@link SettingsClient},
     * and starts location updates when they are.
     */
    private void checkLocationSettings() {
        // The check is asynchronous and its listeners are tied to this activity's lifecycle. It is
        // started from onCreate, from every sendAttendance call, and again after the user accepts
        // the settings dialog. Callers continue before it completes.
        settingsClient
                .checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i("TAG", "All location settings are satisfied.");

                        //noinspection MissingPermission
                        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback,
                                Looper.myLooper());

                        // This only refreshes from the already cached fix, which may be restored
                        // from saved state. The first fresh fix comes later through
                        // locationCallback.
                        updateAddressFromLocation();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The status code of the ApiException decides whether the user can be
                        // asked to change settings or the check must give up.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            // The system dialog's outcome returns to onActivityResult with
                            // REQUEST_CHECK_SETTINGS. On RESULT_OK, onActivityResult reruns this
                            // check, which should now succeed and start updates.
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i("Special_Duty", "Location settings are not satisfied. Attempting to upgrade " +
                                                "location settings ");
                                try {
                                    // Show the dialog by calling startResolutionForResult().
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    rae.startResolutionForResult(RPF_Ahmedabad_Special_Duty_Result.this, REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i("Special_Duty", "PendingIntent unable to execute request.");
                                }
                                break;
                            // Here the user must change settings outside the app. Status codes
                            // other than these two cases fall through the switch without any
                            // action.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Log.e("Special_Duty", errorMessage);

                                Toast.makeText(RPF_Ahmedabad_Special_Duty_Result.this, errorMessage, Toast.LENGTH_LONG).show();
                                settingsFixable = false;
                        }

                        // Every failure path still refreshes the fields from the cached fix, so a
                        // pending send proceeds with the previous or default values instead of
                        // waiting.
                        updateAddressFromLocation();
                    }
                });
    }


    /**
     * Updates the latitude, longitude and address from the last known location.
     */
    private void updateAddressFromLocation() {
        // Without a fix, all four text fields keep their earlier values, which initially are
        // "0.0", "0.0" and "No Address".
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
            longitude = ((Location) lastLocation).getLongitude();

            // Concatenating with an empty string gives the decimal text of the Double, for example
            // 23.0225 becomes "23.0225".
            latitudeText = latitude+"";
            longitudeText = longitude+"";

            Log.d("LOCATION",latitudeText+"-"+longitudeText);

            // Geocoder lookups are synchronous, so the calling thread waits for the address query.
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            try {
                // Only one candidate address is requested; the first address line is used as the
                // full address text.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                // An empty or null result list makes get(0) throw, which blanks addressText. An
                // IOException from the lookup is caught outside instead and leaves the previous
                // address in place.
                try {
                    addressText = addresses.get(0).getAddressLine(0);
                            String city = addresses.get(0).getLocality();
                            String state = addresses.get(0).getAdminArea();
                            String country = addresses.get(0).getCountryName();
                            String postalCode = addresses.get(0).getPostalCode();
                            String knownName = addresses.get(0).getFeatureName();

                    Log.d("GetCurrentLocation",addressText+"");

                } catch (Exception e){
                    addressText = "";
                    e.printStackTrace();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Restores the last location from saved instance state and updates the address from it.
     */
    private void restoreLocationState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                savedInstanceState.getBoolean("requesting-location-updates");
            }

            // Restore the last location from the Bundle.
            if (savedInstanceState.keySet().contains("location")) {
                lastLocation = savedInstanceState.getParcelable("location");
            }

            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                savedInstanceState.getString("last-updated-time-string");
            }
            // Recomputes the coordinate and address text from whatever fix was restored.
            updateAddressFromLocation();
        }
    }

    /**
     * Shown when the server replies that scanning is not yet allowed. OK only closes the dialog,
     * leaving the user on this screen.
     */
    void showCannotScanDialog(){
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Ahmedabad_Special_Duty_Result.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.before_time));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDialog.show();
    }

    /**
     * Must run before onCreate sets resultText and before the showcase targets look up these view
     * ids.
     */
    void bindViews(){
        resultText = (TextView) findViewById(R.id.txtResult);
        sendButton = (Button) findViewById(R.id.btnSendData);
        userPhoto = (ImageView) findViewById(R.id.imgUserPhoto);
    }

    /**
     * Fallback dialog for any server reply other than the two recognised texts.
     */
    void showNotSetAttendanceDialog(){
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Ahmedabad_Special_Duty_Result.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.notsetattendance));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDialog.show();
    }

    /**
     * The HUD cannot be cancelled by the user, so it stays up until a callback or the catch block
     * dismisses it. The location check started here completes later, so the request carries the
     * coordinates and address already cached, not the outcome of this check.
     */
    void sendAttendance(){
        try{
            progressHud = KProgressHUD.create(RPF_Ahmedabad_Special_Duty_Result.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            //getting location and its data
            checkLocationSettings();

            if(latitudeText.equals("") || longitudeText.equals("")){
                latitudeText = "";
                longitudeText = "";
            }

            if(addressText.equals("")){
                addressText = "";
            }

            // Arguments are positional: the sixth is always an empty string, and the coordinates
            // and address are the cached text fields. The result comes back through the callback
            // below.
            RPF_Ahmedabad_ApiFactory.createApiService().Set_SpecialDriveAttendance(superUserId, societyId, societyName,photoBase64,
                    officerName,"",addressText, latitudeText,longitudeText,specialDriveId,new Callback<Object>() {
                @Override
                public void failure(RetrofitError retrofitError) {
                    // On network or server failure the HUD is closed and the user is told.
                    progressHud.dismiss();
                    retrofitError.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.notsetattendance), Toast.LENGTH_LONG).show();
                }

                @Override
                public void success(Object result, Response response) {
                    try{
                        // The parsed body is compared by its toString text. Any change in wording,
                        // spacing or key name therefore falls through to the not-set dialog. A
                        // success reply opens a dialog that returns to the special duty screen.
                        if(result.toString().equals("{ResponseMessage=SuccessFully Inserted}")){
                            showSuccessDialog();
                        }else if(result.toString().equals("{ResponseMessage=Cannot scan before time}")) {
                            showCannotScanDialog();
                        } else {
                            showNotSetAttendanceDialog();
                        }
                    } catch (Exception e){
                        progressHud.dismiss();
                        e.printStackTrace();
                    } finally {
                        // The HUD is dismissed on every path out of the response handling,
                        // including after the catch block has already dismissed it.
                        progressHud.dismiss();
                    }
                }
            });
        } catch (Exception e){
            // Covers exceptions raised while showing the HUD or issuing the request.
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Called after a photo has been encoded. Without a connected network, nothing is sent and the
     * photo stays in photoBase64 until the next capture.
     */
    void checkNetworkAndSend(boolean sendSuccess) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

        // Sending proceeds only when the active network is both available and connected.
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            sendAttendance();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network),
                    Toast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Second tutorial step, pointing at the send button with its end button moved to the bottom
     * right. When it finishes hiding, SVSpecialAttendance is saved as "True", so onCreate skips
     * the tutorial on later visits.
     */
    void showSendButtonShowcase(){
        RelativeLayout.LayoutParams sendLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        sendLayoutParams.addRule (RelativeLayout.ALIGN_PARENT_BOTTOM);
        sendLayoutParams.addRule (RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.btnSendData, this);
        ShowcaseView.Builder show = new ShowcaseView.Builder(this);
        show.withMaterialShowcase();
        show.setTarget(target);
        show.setContentText("उसके बाद आपको यहाँ पे क्लिक करना रहेगा, क्लिक करोगे तो कॅमेरा ओपन होगा उसमे आपको अपनी सेल्फी लेना रहेगा|");
        show.setStyle(R.style.CustomShowcaseTheme2);
        show.setShowcaseEventListener(this);
        show.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView = show.build();
        showcaseView.setButtonPosition(sendLayoutParams);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent e) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                SharedPreferences.Editor settings = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                settings.putString("SVSpecialAttendance", "True");
                // commit writes synchronously, so the flag is stored before the next onCreate can
                // read it.
                settings.commit();
            }
        });
    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent e) {

    }

    /**
     * First tutorial step, pointing at the selected-point text. Finishing it chains to the
     * send-button step, so the completion flag is saved only after both steps are dismissed.
     */
    void showTakePhotoShowcase(){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule (RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule (RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.txtResult, this);
        ShowcaseView.Builder show = new ShowcaseView.Builder(this);
        show.withMaterialShowcase();
        show.setTarget(target);
        show.setContentText("यहाँ पे आप जो भी पेट्रोलिंग पॉइन्ट सेलेक्ट करके आये हे वो दिखेगा|");
        show.setStyle(R.style.CustomShowcaseTheme2);
        show.setShowcaseEventListener(this);
        show.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView = show.build();
        showcaseView.setButtonPosition(layoutParams);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent e) {
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showSendButtonShowcase();
            }
        });
    }

    /**
     * OK reopens the special duty screen with CLEAR_TOP and finishes this activity, so the user
     * does not come back to this result screen.
     */
    void showSuccessDialog(){
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Ahmedabad_Special_Duty_Result.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.setattendance));
        alertDialog.setIcon(R.drawable.success);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent nextIntent = new Intent(getApplicationContext(), RPF_Ahmedabad_Special_Duty.class);
                        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(nextIntent);
                        finish();
                    }
                });
        alertDialog.show();
    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the send button's camera intent. No output file is given, so
        // the camera returns a thumbnail bitmap in the "data" extra.
        if(requestCode == 1) {
            if(resultCode == RESULT_OK) {
                data.getData();
                try {
                    Bitmap bitmap = (Bitmap)data.getExtras().get("data");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 has no effect. Base64.DEFAULT
                    // output contains line breaks, and that text is exactly what the API receives.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    photoBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    userPhoto.setImageBitmap(bitmap);
                    // Encoding any compressed bitmap produces non-empty text, so this branch sends
                    // whenever compression succeeded.
                    if(photoBase64.length() > 0){
                        checkNetworkAndSend(true);
                    } else {
                        Toast.makeText(getApplicationContext(),"Please Upload Your Picture First to Continue!!!",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK) {
            checkLocationSettings();
        }
    }

    @Override
    public void onBackPressed(){
        // super finishes this activity. The special duty screen is then brought forward with
        // CLEAR_TOP.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), RPF_Ahmedabad_Special_Duty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_ahmedabad_special_duty_result);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.result);

        //getting logged in user id
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID","").toString();
        officerName = getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficerNames","").toString();

        //getting data from other activity
        societyId = getIntent().getStringExtra("SocirtyID");
        societyName = getIntent().getStringExtra("SocirtyName");
        specialDriveId = getIntent().getStringExtra("SetSpecialDriveID");

        bindViews();

        // A society name that is the literal text "null" is shown as blank.
        if(societyName.toString().equals("null")) {
            resultText.setText("");
        } else {
            resultText.setText(societyName);
        }

        // Runs before the location client exists; it only needs the restored fix, not the client.
        restoreLocationState(savedInstanceState);

        // Get a location client object
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(RPF_Ahmedabad_Special_Duty_Result.this);
        settingsClient = LocationServices.getSettingsClient(this);

        // The order matters. The request must exist before the settings request wraps it, and the
        // callback must exist before the check can start updates with it.
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        checkLocationSettings();

        // Request code 1 is how onActivityResult recognises the photo. A device without a camera
        // app gets a toast instead of a crash.
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, 1);
                } catch (ActivityNotFoundException anfe) {
                    Toast toast = Toast.makeText(RPF_Ahmedabad_Special_Duty_Result.this, "Whoops - your device doesn't support capturing images!", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        // Any value other than "True", including the empty default, starts the tutorial.
        String sharedPrefSVSpecialAttendance = getSharedPreferences("UserData",MODE_PRIVATE).getString("SVSpecialAttendance","");
        if(!sharedPrefSVSpecialAttendance.equals("True")) {
            showTakePhotoShowcase();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the fix is kept; the text fields are rebuilt from it during restore.
        outState.putParcelable("location", lastLocation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops updates so the callback no longer fires after the activity is gone.
        if (fusedLocationClient != null && locationCallback != null)
            fusedLocationClient.removeLocationUpdates(locationCallback);

        String startEndPointPerticipation = getSharedPreferences("UserData",MODE_PRIVATE)
                .getString("StartEndPointPatrolling","").toString();
        boolean alarmCheck;
        // Only the exact value "Start" schedules the alarm; any other value, including the empty
        // default, cancels it.
        if(startEndPointPerticipation.equals("Start")){
            alarmCheck = true;
        } else {
            alarmCheck = false;
        }

        try{
            if (alarmCheck) {
                //setting up alarm
                this.alarmIntent = PendingIntent.getBroadcast(this, 0x85, new Intent(this, RPF_Ahmedabad_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                // With the default "5", the delay is 300 seconds.
                int delaySeconds = minutesToSeconds(this.alarmDelayMinutes);
                this.scheduleAlarm(delaySeconds);
            } else {
                //resetting up alarm
                AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                this.alarmIntent = PendingIntent.getBroadcast(this, 0x85, new Intent(this, RPF_Ahmedabad_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                manager.cancel(this.alarmIntent);
                Intent intent = new Intent(this, RPF_Ahmedabad_AlarmReceiver.class);
                stopService(intent);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    /**
     * Reads alarmIntent, so the caller must assign it first, as onDestroy does. The trigger time
     * is wall-clock now plus the delay, for example 300 seconds gives five minutes from now.
     */
    public void scheduleAlarm(int delaySeconds) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.SECOND, delaySeconds);

            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            if (Build.VERSION.SDK_INT >= 23) {
                // Wakeup device even in Doze mode
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
            } else if (Build.VERSION.SDK_INT >= 19) {
                // Wakeup device even in Idle mode
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
            } else {
                // Before API 19, set already fires at the exact time, so no separate exact call is
                // needed.
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
