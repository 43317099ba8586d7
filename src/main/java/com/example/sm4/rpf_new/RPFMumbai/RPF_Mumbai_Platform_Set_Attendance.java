/*
 * Records a platform patrolling attendance. The user takes a camera photo, and the photo is sent
 * as Base64 to a remote API together with the last known coordinates, a geocoded address, the duty
 * beat id, the shift id and the status. In onCreate the location callback, request and settings
 * request are built in that order, and then checkLocationSettings starts fused location updates.
 * Every fix overwrites the shared fields currentLocation, latitudeText, longitudeText and address.
 * The capture button starts the camera with request code 1; onActivityResult encodes the returned
 * image and, when a network is present, sendAttendance posts everything and maps the server
 * message to a dialog that returns to the patrolling screen.
 */
package com.example.sm4.rpf_new.RPFMumbai;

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

public class RPF_Mumbai_Platform_Set_Attendance extends AppCompatActivity
implements OnShowcaseEventListener {
    /**
     * Bundle key under which onSaveInstanceState stores currentLocation and restoreSavedState
     * reads it back.
     */
    private static final String KEY_LOCATION = "location";
    private static final String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest settingsRequest;
    private LocationCallback locationCallback;
    /**
     * Latest fix, set by the location callback or restored from saved state; while it is null,
     * updateAddressFromLocation changes nothing.
     */
    private Location currentLocation;
    /**
     * Set to false only when the settings check reports that location settings cannot be changed
     * from a dialog; it is null until then.
     */
    private Boolean locationAvailable;
    private String lastUpdateTime;
    TextView resultText;Button  sendButton;ImageView photoView;
    /**
     * Values sent to the server. The coordinates stay "0.0" and the address stays "No Address"
     * until a fix is geocoded, and photoBase64 stays empty until a photo is captured.
     */
    Double latitude,longitude;String latitudeText="0.0", longitudeText="0.0",address="No Address";String photoBase64 = "";
    /**
     * User id from LoginData, plus the beat, beat id and status passed in by the launching intent;
     * all of them are sent with the attendance.
     */
    Toolbar toolbar;String superUserId,dutyBeatsId="",dutyBeats="",status="";
    ShowcaseView showcase;
    KProgressHUD progressHud;
    /**
     * Wraps locationRequest in a settings request, so createLocationRequest must run before this.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
    }
    /**
     * Each delivered batch replaces currentLocation with its most recent fix, stamps the local
     * time and re-runs geocoding, so a later send uses the newest fix.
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
     * Asks for high-accuracy updates about every 10 seconds, and accepts them as often as every 5
     * seconds.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }
    /**
     * Checks asynchronously whether the device settings satisfy the request. On success it starts
     * updates. When the failure is resolvable it shows the system dialog with request code 2, and
     * an OK there comes back here through onActivityResult. In every outcome it then re-geocodes
     * whatever location is already held.
     */
    private void checkLocationSettings() {
        SettingsClient client = settingsClient;
        Task<LocationSettingsResponse> task = client.checkLocationSettings(settingsRequest);
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.i("TAG", "All location settings are satisfied." );
                // Listeners registered with an activity run on the main thread, so
                // Looper.myLooper() is the main looper here, and later callbacks and their
                // geocoding also run there.
                fusedLocationClient.requestLocationUpdates(locationRequest,locationCallback,Looper.myLooper());
                updateAddressFromLocation();
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The failure is read as an ApiException so that its status code can pick the
                // case; any other code skips the switch and only re-geocodes.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("Platform_Attendance", "Location settings are not satisfied. Attempting to upgrade location settings ");
                        try {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            // Request code 2 lets onActivityResult tell this reply apart from the
                            // camera's reply.
                            rae.startResolutionForResult(RPF_Mumbai_Platform_Set_Attendance.this, 2);
                        } catch (IntentSender.SendIntentException sie) {
                            Log.i("Platform_Attendance", "PendingIntent unable to execute request.");
                        }
                        break;
                    // These settings cannot be fixed from a dialog, so the user is told to change
                    // them in system settings and locationAvailable is marked false.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.e("Platform_Attendance", "Location settings are inadequate, and cannot be " + "fixed here. Fix in Settings.");
                        Toast.makeText(RPF_Mumbai_Platform_Set_Attendance.this, "Location settings are inadequate, and cannot be " + "fixed here. Fix in Settings.",Toast.LENGTH_LONG).show();
                        locationAvailable = false;
                }
                updateAddressFromLocation();
            }
        });
    }

    /**
     * Copies the current fix into the latitude and longitude fields and their text, then asks the
     * platform Geocoder for one address. The lookup runs synchronously on the caller's thread. A
     * null or empty result makes the inner catch set address to an empty string, while an
     * IOException from the Geocoder leaves the previous address in place.
     */
    private void updateAddressFromLocation() {
        if (currentLocation != null) {
            latitude=currentLocation.getLatitude();
            longitude=currentLocation.getLongitude();
            // Concatenating with an empty string gives the plain Double text, e.g. 19.076 becomes
            // "19.076".
            latitudeText = ""+latitude;
            longitudeText = ""+longitude;
            Log.d("LOCATION",latitudeText+"-"+longitudeText);
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            List<Address> addresses = null;
            try {
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
                try{
                    address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String knownName = addresses.get(0).getFeatureName();
                    Log.d("GetCurrentLocation",""+address);
                }catch (Exception e){
                    address = "";
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * On recreation, puts the saved fix back into currentLocation and geocodes it, so an address
     * is ready before new updates arrive.
     */
    private void restoreSavedState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                Boolean requestingLocationUpdates = savedInstanceState.getBoolean("requesting-location-updates");
            }
            if (savedInstanceState.keySet().contains(KEY_LOCATION)) {
                currentLocation = savedInstanceState.getParcelable(KEY_LOCATION);
            }
            if (savedInstanceState.keySet().contains(KEY_LAST_UPDATED_TIME_STRING)) {
                String lastUpdateTime = savedInstanceState.getString(KEY_LAST_UPDATED_TIME_STRING);
            }
            updateAddressFromLocation();
        }
    }
    /**
     * Order matters here. Views are bound before the beat text is set, the saved location is
     * restored before any new fix can arrive, and the request objects are built before
     * checkLocationSettings uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mumbai_platform_set_attendance);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.result);
        // The user id comes from the LoginData preferences; a key that is not stored yields an
        // empty string.
        superUserId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "").toString();
        String officerNames = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("OfficerNames", "").toString();
        dutyBeatsId =getIntent().getStringExtra("DutyBeatsID");
        dutyBeats =getIntent().getStringExtra("DutyBeats");
        status =getIntent().getStringExtra("Status");
        bindViews();
        // A beat passed as the literal text "null" is shown as empty.
        if(dutyBeats.toString().equals("null"))
        {
            resultText.setText("");
        }
        else
        {
            resultText.setText(dutyBeats);
        }
        restoreSavedState(savedInstanceState);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient( this);
        settingsClient = LocationServices.getSettingsClient( this);

        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        checkLocationSettings();

        // Tapping the button only starts the camera with request code 1; the upload happens after
        // the photo returns in onActivityResult.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, 1);
                }
                catch (ActivityNotFoundException anfe) {
                    //display an error message
                    Toast.makeText(RPF_Mumbai_Platform_Set_Attendance.this,"Whoops - your device doesn't support capturing images!",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The guided tour appears on each visit until its last step stores "True" under
        // SVPlatformAttendance in UserData.
        String SVPlatformAttendance = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("SVPlatformAttendance","");
        if(!SVPlatformAttendance.equals("True")) {
            showCaptureShowcase();
        }
    }
    /**
     * Listener callbacks required by the interface; the builders register this activity, but these
     * bodies are empty.
     */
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
     * Shown when the server says attendance may only be inserted after 30 minutes. Tapping outside
     * does not dismiss it, and OK returns to the patrolling screen, clearing activities above it,
     * and closes this one.
     */
    void showAfter30MinDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Mumbai_Platform_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.after_30_min));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent mainIntent = new Intent(getApplicationContext(), RPF_Mumbai_Platform_Patrolling.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                finish();
            }
        });
        alertDialog.show();
    }
    /**
     * Same pattern as the 30-minute dialog, for a scan after the allowed time; the message appends
     * the shift name from LoginData, which is empty if none is stored.
     */
    void showAfterTimeDialog() {
        String shiftName = getSharedPreferences("LoginData", MODE_PRIVATE).getString("ShiftName","" );
        String message = getString(R.string.after_time)+ "\n" + getString(R.string.shift_time_msg) + " " + shiftName;
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Mumbai_Platform_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(message);
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent mainIntent = new Intent(getApplicationContext(), RPF_Mumbai_Platform_Patrolling.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                finish();
            }
        });
        alertDialog.show();
    }
    /**
     * Counterpart of showAfterTimeDialog for a scan before the allowed time, with the same
     * shift-name suffix and navigation.
     */
    void showBeforeTimeDialog() {
        String shiftName = getSharedPreferences("LoginData", MODE_PRIVATE).getString("ShiftName","" );
        String message = getString(R.string.before_time)+ "\n" + getString(R.string.shift_time_msg) + " " + shiftName;
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Mumbai_Platform_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(message);
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent mainIntent = new Intent(getApplicationContext(), RPF_Mumbai_Platform_Patrolling.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                finish();
            }
        });
        alertDialog.show();
    }
    /**
     * Must run before anything touches resultText, sendButton or photoView.
     */
    void bindViews(){
        resultText =  (TextView) findViewById(R.id.txtResult);
        sendButton = (Button) findViewById(R.id.btnSendData);
        photoView = (ImageView) findViewById(R.id.imgUserPhoto);
    }
    /**
     * Fallback for any server reply that sendAttendance does not match.
     */
    void showNotSetDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Mumbai_Platform_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.notsetattendance));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent mainIntent = new Intent(getApplicationContext(), RPF_Mumbai_Platform_Patrolling.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                finish();
            }
        });
        alertDialog.show();
    }
    /**
     * Shows a non-cancellable spinner, restarts the settings check, then posts the attendance
     * through the Retrofit interface. The post uses whatever coordinates, address and photo the
     * fields hold at call time, because the settings check finishes asynchronously and does not
     * delay it.
     */
    void sendAttendance() {
        try {
            progressHud = KProgressHUD.create(RPF_Mumbai_Platform_Set_Attendance.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            checkLocationSettings();
            if(latitudeText.equals("")||longitudeText.equals(""))
            {
                latitudeText = "";
                longitudeText = "";
            }
            if(address.equals(""))
                address = "";
              // Shift id from LoginData; an empty string when it is not stored.
              String shiftId =  getSharedPreferences("LoginData", MODE_PRIVATE).getString("ShiftID","" );
              RPFMumbaiApiFactory.createApiInterface().Set_StartEndPointPatrolling_3(superUserId,dutyBeatsId,shiftId,latitudeText,longitudeText,address,status,photoBase64,new Callback<Object>() {
                @Override
                public void success(Object resultObject, Response response) {
                    try {
                        // Replies are matched by the exact text of the result object's toString.
                        // For example, a map holding ResponseMessage "Successfully Inserted"
                        // prints as "{ResponseMessage=Successfully Inserted}". Any other text,
                        // including a differently worded message, falls through to
                        // showNotSetDialog.
                        if (resultObject.toString().equals("{ResponseMessage=Successfully Inserted}")) {
                            showSuccessDialog();
                        } else if (resultObject.toString().equals("{ResponseMessage=Cannot scan before time}")) {
                            showBeforeTimeDialog();
                        }
                        else if (resultObject.toString().equals("{ResponseMessage=Cannot scan after time}")) {
                            showAfterTimeDialog();
                        }
                        else if (resultObject.toString().equals("{ResponseMessage=Insert attendance after 30 minute}")) {
                            showAfter30MinDialog();
                        }
                        else
                            showNotSetDialog();
                    } catch (Exception ex) {
                        progressHud.dismiss();
                        ex.printStackTrace();
                    } finally {
                        // Runs after whichever branch or exception occurred, so the spinner does
                        // not stay up after a successful reply.
                        progressHud.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    progressHud.dismiss();
                    error.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.notsetattendance), Toast.LENGTH_LONG).show();
                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }
    /**
     * Sends only when an active network exists and reports itself available; otherwise it shows an
     * error toast and nothing is sent.
     */
    void checkNetworkAndSend(boolean ValidScan){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if(networkInfo==null || !networkInfo.isAvailable() || !networkInfo.isConnected() && !networkInfo.isAvailable()) {
            TastyToast.makeText(getApplicationContext(),getString(R.string.network),TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
        else
        {
            sendAttendance();
        }
    }
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Extract the data...
                Uri uri = data.getData();
                try {
                    // Without EXTRA_OUTPUT the camera returns a small thumbnail Bitmap in the
                    // "data" extra; a missing extra throws here and lands in the catch below.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value does not change the output; Base64
                    // DEFAULT flags insert line breaks into the encoded text.
                    photo.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
                    byte[] b = byteArrayBitmapStream.toByteArray();
                    photoBase64 = Base64.encodeToString(b,Base64.DEFAULT);
                    photoView.setImageBitmap(photo);
                    // An encoded bitmap is never an empty string, so a successful capture normally
                    // goes straight to the network check and send.
                    if(photoBase64.length() > 0) {
                        checkNetworkAndSend(true);
                    }
                    else {
                        Toast.makeText(getApplicationContext(), "Please Upload Your Picture First to Continue!!!", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == RESULT_CANCELED) {
                // User cancelled the image capture
                Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            checkLocationSettings();
        }
    }

    /**
     * Only the location is saved; restoreSavedState reads it back on recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_LOCATION, currentLocation);
        super.onSaveInstanceState(outState);
    }

    /**
     * Stops updates so that the callback is no longer delivered once the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }
    /**
     * Back also starts the patrolling screen with CLEAR_TOP before finishing, so navigation lands
     * there.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent mainIntent = new Intent(getApplicationContext(), RPF_Mumbai_Platform_Patrolling.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        finish();
    }
    /**
     * The toolbar's up arrow behaves the same as back.
     */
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

    /**
     * Second tour step. It highlights the capture button, and when it is dismissed it stores the
     * flag that keeps the tour from showing again; commit writes the flag synchronously.
     */
    void showPhotoShowcase() {
        RelativeLayout.LayoutParams lps;
        lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the showcase's end button in the bottom-right corner.
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.btnSendData, this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("उसके बाद आपको यहाँ पे क्लिक करना रहेगा, क्लिक करोगे तो कॅमेरा ओपन होगा उसमे आपको अपनी सेल्फी लेना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        showcase = builder.build();
        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                SharedPreferences.Editor editorUser = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                editorUser.putString("SVPlatformAttendance","True");
                editorUser.commit();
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
     * First tour step. It highlights the beat text and, once dismissed, chains to
     * showPhotoShowcase.
     */
    void showCaptureShowcase() {

        RelativeLayout.LayoutParams lps;

        lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.txtResult, this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("यहाँ पे आप जो भी पेट्रोलिंग पॉइन्ट सेलेक्ट करके आये हे वो दिखेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        showcase = builder.build();
        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showPhotoShowcase();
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
     * Shown when the server confirms the insert; like the other dialogs, it cannot be dismissed by
     * an outside tap and returns to the patrolling screen.
     */
    void showSuccessDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Mumbai_Platform_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.setattendance));
        alertDialog.setIcon(R.drawable.success);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent mainIntent = new Intent(getApplicationContext(), RPF_Mumbai_Platform_Patrolling.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                finish();
            }
        });
        alertDialog.show();
    }
}
