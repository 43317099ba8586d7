/*
 * Records a platform patrolling attendance entry for the duty beat named in the launching intent.
 * Fused location updates keep latitude, longitude and a reverse-geocoded address current in
 * fields. The button only opens the camera; when a photo returns it is compressed, Base64-encoded
 * and, if a network is up, sent to the server through ApiFactory with the user, beat, shift,
 * coordinates, address and status. The server's reply text selects one of several dialogs, and
 * each dialog's OK returns to RPF_Vadodara_Platform_Patrolling. A two-step ShowcaseView
 * walkthrough runs on each launch until a flag in the UserData preferences is set.
 */
package com.example.sm4.rpf_new.RPFVadodara;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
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
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import railway.rpf.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RPF_Vadodara_Platform_Set_Attendance extends AppCompatActivity implements OnShowcaseEventListener {

    Toolbar toolbar;
    TextView resultText;
    Button sendButton;
    ShowcaseView showcaseView;
    ImageView userPhoto;
    /**
     * Set by onActivityResult from the captured photo and sent unchanged in the request; stays
     * empty until a capture succeeds.
     */
    String photoBase64 = "";
    private String lastUpdateTime;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationSettingsRequest locationSettingsRequest;
    private Boolean locationAvailable;
    private Location currentLocation;
    private SettingsClient settingsClient;
    String superUserId;
    /**
     * These three start as "" but onCreate overwrites them with getStringExtra, which yields null
     * for any extra the intent lacks.
     */
    String dutyBeatsId = "";
    String dutyBeats = "";
    String status = "";
    /**
     * Boxed, so both stay null until the first location fix reaches updateLocationAddress.
     */
    Double latitude,longitude;
    /**
     * Sent as-is when no fix has arrived before submitting, so the server can receive "0.0"/"0.0".
     */
    String latitudeText = "0.0";
    String longitudeText = "0.0";
    /**
     * Sent as "No Address" when no fix arrived or geocoding threw an IOException, and as "" when
     * the geocoder returned no usable entry.
     */
    String address = "No Address";
    KProgressHUD progressHud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_vadodara_platform_set_attendance);
        // The keyboard is kept hidden because the screen has no text input.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //set custom toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.result);

        //GET SUPER USER ID FROM SHAREDPREFERENCES
        superUserId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "").toString();
        String officerNames = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("OfficerNames", "").toString();
        // Expected from the launching intent; Status is passed through untouched to the server
        // call.
        dutyBeatsId = getIntent().getStringExtra("DutyBeatsID");
        dutyBeats = getIntent().getStringExtra("DutyBeats");
        status = getIntent().getStringExtra("Status");


        // Must run before resultText is used just below, otherwise the label reference is still
        // null.
        bindViews();

        // The DutyBeats extra must be present; a literal "null" string is treated as no beat and
        // clears the label.
        if(dutyBeats.toString().equals("null")){
            resultText.setText("");
        }else{
            resultText.setText(dutyBeats);
        }

        // Runs before location setup so a Location saved across recreation is geocoded at once
        // instead of waiting for the first fresh update.
        restoreSavedState(savedInstanceState);
        //                           Location        /////
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);

        // Order matters: the request must exist before buildLocationSettingsRequest adds it, and
        // both the request and the callback must exist before checkLocationSettings starts updates
        // with them.
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        checkLocationSettings();

        // Tapping only launches the camera with request code 1; the actual submission starts in
        // onActivityResult once a photo comes back.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent cInt = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cInt, 1);
                } catch (ActivityNotFoundException anfe) {
                    //display an error message
                    String errorMessage = "Whoops - your device doesn't support capturing images!";
                    Toast toast = Toast.makeText(RPF_Vadodara_Platform_Set_Attendance.this, errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        //                        SHOWCASE                    /////
        SharedPreferences getSVAtt = getSharedPreferences("UserData", android.content.Context.MODE_PRIVATE);
        String ShowcaseSVAtt = getSVAtt.getString("SVPlatformAttendance", "");

        if (!ShowcaseSVAtt.equals("True")) {
            showResultShowcase();
        }
    }

    /**
     * Wraps the single high-accuracy request so the settings check tests exactly what
     * requestLocationUpdates will ask for.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    private void createLocationCallback() {
        // Every delivered update replaces currentLocation with the newest fix and re-geocodes it,
        // so the fields sent at submit time reflect the latest update received.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                //GET ALL INFORMATION FROM UPDATED LOCATIONRESULT
                currentLocation = locationResult.getLastLocation();
                lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                //UPDATE THE NEW LOCATION/ADDRESS
                updateLocationAddress();
            }
        };
    }

    private void createLocationRequest() {
        // Updates are preferred every 10 seconds but accepted as often as every 5 seconds, at high
        // accuracy.
        locationRequest = new LocationRequest();
        //TIME INTERVAL FOR LOCATION UPDATE
        locationRequest.setInterval(10000);
        //SETUP SUPPORT TO RECEIVE LOCATION UPDATE EVERY 5S
        locationRequest.setFastestInterval(5000);
        //LOCATION UPDATE WILL BE PROVIDED BASED ON FINE ACCURACY
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @SuppressLint("MissingPermission")
    private void checkLocationSettings() {
        // Asynchronous: on success, updates start on the calling thread's looper, which is the
        // main thread for every caller here, and the current location is geocoded immediately.
        settingsClient.checkLocationSettings(locationSettingsRequest).addOnSuccessListener(this,new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.i("TAG", "All location settings are satisfied.");
                //CALL UPDATED LOCATION CALLBACK WHICH IS DECLARE IN createLocationCallback()
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                //GET CURRENT LOCATION/ADDRESS
                updateLocationAddress();
            }
        }).addOnFailureListener(this,new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // The failure is expected to be an ApiException; its status code selects whether
                // the user can be prompted.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    // Shows the system dialog to enable location; request code 2 brings the answer
                    // back to onActivityResult, which re-runs this check when the user accepts.
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("Platform_Attendance", "Location settings are not satisfied. Attempting to upgrade " +
                                "location settings ");
                        try {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            rae.startResolutionForResult(RPF_Vadodara_Platform_Set_Attendance.this, 2);
                        } catch (IntentSender.SendIntentException sie) {
                            Log.i("Platform_Attendance", "PendingIntent unable to execute request.");
                        }
                        break;
                    // Settings cannot be changed from an in-app dialog, so the user is only told
                    // to fix them in Settings.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix " +
                                "in Settings.";
                        Log.e("Platform_Attendance", errorMessage);
                        Toast.makeText(RPF_Vadodara_Platform_Set_Attendance.this, errorMessage, Toast
                                .LENGTH_LONG).show();
                        locationAvailable = false;
                }
                //GET CURRENT LOCATION/ADDRESS
                updateLocationAddress();
            }
        });
    }

    /**
     * Does nothing until a Location exists. Otherwise it stores the coordinates as text (for
     * example 22.3 becomes "22.3") and asks the Geocoder for one address, which blocks the calling
     * thread. The first address line becomes the address; an empty result throws on get(0) and
     * sets address to "", while an IOException leaves the previous address as it was.
     */
    private void updateLocationAddress() {
        if (currentLocation != null) {
            latitude = currentLocation.getLatitude();
            longitude = currentLocation.getLongitude();
            latitudeText = ""+latitude;
            longitudeText = ""+longitude;
            Log.d("LOCATION",latitudeText+"-"+longitudeText);
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            try {
                List<Address> addressList = geocoder.getFromLocation(
                        latitude, longitude, 1);


                try {
                    address = addressList.get(0).getAddressLine(0);
                    String city = addressList.get(0).getLocality();
                    String state = addressList.get(0).getAdminArea();
                    String country = addressList.get(0).getCountryName();
                    String postalCode = addressList.get(0).getPostalCode();
                    String knownName = addressList.get(0).getFeatureName();
                    Log.d("GetCurrentLocation",""+address);

                } catch (Exception e) {
                    address = "";
                    e.printStackTrace();
                }


            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void restoreSavedState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                savedInstanceState.getBoolean("requesting-location-updates");
            }
            // Only "location" is written by onSaveInstanceState, and it is the only entry restored
            // into a field here.
            if (savedInstanceState.keySet().contains("location")) {
                currentLocation = savedInstanceState.getParcelable("location");
            }
            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                savedInstanceState.getString("last-updated-time-string");
            }
            //UPDATE NEW LOCATION/ADDRESS
            updateLocationAddress();
        }
    }

    //ATTENDANCE WITHIN 30 MINUTES NOTIFICATION
    void showAfter30MinDialog() {
        android.app.AlertDialog.Builder builder;
        builder = new android.app.AlertDialog.Builder(this);
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.after_30_min));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_Platform_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }

    //SCAN AFTER SHIFT TIME NOTIFICATION
    void showAfterTimeDialog() {
        // The shift name from the stored login data is appended so the user sees which shift's
        // window applies; it is empty if none is stored.
        String message = getString(R.string.after_time) +"\n"+getString(R.string.shift_time_msg)+" "+ getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("ShiftName","");

        android.app.AlertDialog.Builder builder;
        builder = new android.app.AlertDialog.Builder(this);
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(message);
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_Platform_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }

    //SCAN BEFORE SHIFT TIME NOTIFICATION
    void showBeforeTimeDialog() {
        String message = getString(R.string.before_time)+"\n"+getString(R.string.shift_time_msg)+" "+getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("ShiftName","");

        android.app.AlertDialog.Builder builder;
        builder = new android.app.AlertDialog.Builder(this);
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(message);
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_Platform_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }


    void bindViews() {
        resultText = (TextView) findViewById(R.id.txtResult);
        sendButton = (Button) findViewById(R.id.btnSendData);
        userPhoto = (ImageView) findViewById(R.id.imgUserPhoto);
    }

    //NOT SET ATTENDANCE NOTIFICATION
    void showNotSetAttendanceDialog() {
        android.app.AlertDialog.Builder builder;
        builder = new android.app.AlertDialog.Builder(this);
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.notsetattendance));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_Platform_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }

    //SEND DATA TO SERVER
    void submitAttendance() {

        // The progress overlay cannot be cancelled by the user, so every exit path below must
        // dismiss it.
        try{
        progressHud = KProgressHUD.create(RPF_Vadodara_Platform_Set_Attendance.this);
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressHud.setLabel("Please Wait...");
        progressHud.setCancellable(false);
        progressHud.show();

            // This check is asynchronous, so the coordinates and address sent below are whatever
            // the fields hold at this moment, not the result of this check.
            checkLocationSettings();
        //CONDITION TO CHECK LOCATION REGISTERED OR NOT
        if (latitudeText.equals("") || longitudeText.equals("")) {
            latitudeText = "";
            longitudeText = "";
        }

        if (address.equals("")) {
            address = "";
        }

        //FETCH SHIFT ID FROM SHAREDPREFERENCES
        String shiftID = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("ShiftID", "");
        //connect to the api and get the data
        ApiFactory.buildApiService().Set_StartEndPointPatrolling_3(superUserId, dutyBeatsId, shiftID, latitudeText, longitudeText,address, status, photoBase64, new Callback<Object>() {
            @Override
            public void failure(RetrofitError error) {
                // A failed request leaves the user on this screen; retrying needs a new photo
                // capture, since only onActivityResult starts a submission.
                progressHud.dismiss();
                error.printStackTrace();
                Toast.makeText(getApplicationContext(), getString(R.string.notsetattendance), Toast.LENGTH_LONG).show();


            }

            @Override
            public void success(Object strMessage, Response response) {
                try {
                    // The reply is deserialized into a generic Object, and its toString form is
                    // compared exactly; for example "{ResponseMessage=Cannot scan before time}"
                    // opens the before-time dialog, and any text not listed falls through to the
                    // not-set dialog.
                    if (strMessage.toString().equals("{ResponseMessage=Successfully Inserted}")) {
                        showSuccessDialog();
                    } else if (strMessage.toString().equals("{ResponseMessage=Cannot scan before time}")) {
                        showBeforeTimeDialog();
                    } else if (strMessage.toString().equals("{ResponseMessage=Cannot scan after time}")) {
                        showAfterTimeDialog();
                    }else if (strMessage.toString().equals("{ResponseMessage=Insert attendance after 30 minute}")) {
                        showAfter30MinDialog();
                    } else {
                        showNotSetAttendanceDialog();
                    }
                } catch (Exception ex) {
                    progressHud.dismiss();
                    ex.printStackTrace();
                } finally {
                    // Runs after every path through the reply handling, so the overlay is
                    // dismissed even when a dialog was shown.
                    progressHud.dismiss();
                }

            }
        });

    } catch (Exception ex) {
        ex.printStackTrace();
        progressHud.dismiss();
    }
}

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }
    void checkNetworkAndSubmit(boolean strprtDialog) {
        //CHECKING NETWORK IS AVAILABLE OR NOT
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Both conditions are required; with no active network the result is null and only an
        // error toast is shown, with nothing sent.
        boolean isConnected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
        if (isConnected) {
            submitAttendance();
    } else {
        TastyToast.makeText(getApplicationContext(),
                getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
    }
}

    //                                 SHOWCASE                            //
    void showPhotoShowcase() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The walkthrough's end button is placed at the bottom right.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.btnSendData, this);
        ShowcaseView.Builder sb = new ShowcaseView.Builder(this);
        sb.withMaterialShowcase();
        sb.setTarget(target);
        sb.setContentText("उसके बाद आपको यहाँ पे क्लिक करना रहेगा, क्लिक करोगे तो कॅमेरा ओपन होगा उसमे आपको अपनी सेल्फी लेना रहेगा|");
        sb.setStyle(R.style.CustomShowcaseTheme2);
        sb.setShowcaseEventListener(this);
        sb.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);
        showcaseView = sb.build();
        showcaseView.setButtonPosition(layoutParams);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                //                           will fire when showcase is hiding.                      ///
                SharedPreferences sendSVAtt = getSharedPreferences("UserData", android.content.Context.MODE_PRIVATE);
                android.content.SharedPreferences.Editor editorSVAtt;
                editorSVAtt = sendSVAtt.edit();
                // commit writes synchronously, so the flag is on disk before the next onCreate
                // reads it.
                editorSVAtt.putString("SVPlatformAttendance", "True");
                editorSVAtt.commit();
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
     * First walkthrough step, pointing at the beat label; hiding it chains to showPhotoShowcase,
     * so the completion flag is written only after both steps.
     */
    void showResultShowcase() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.txtResult, this);
        ShowcaseView.Builder sb = new ShowcaseView.Builder(this);
        sb.withMaterialShowcase();
        sb.setTarget(target);
        sb.setContentText("यहाँ पे आप जो भी पेट्रोलिंग पॉइन्ट सेलेक्ट करके आये हे वो दिखेगा|");
        sb.setStyle(R.style.CustomShowcaseTheme2);
        sb.setShowcaseEventListener(this);
        sb.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);
        showcaseView = sb.build();
        showcaseView.setButtonPosition(layoutParams);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showPhotoShowcase();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    //                           ATTENDANCE SET NOTIFICATION
    void showSuccessDialog() {
        android.app.AlertDialog.Builder builder;
        builder = new android.app.AlertDialog.Builder(this);
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.setattendance));
        alertDialog.setIcon(R.drawable.success);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_Platform_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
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
     * Request code 1 is the camera result and request code 2 is the answer to the
     * location-settings resolution dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the request code used to create the call
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {

            if (resultCode == Activity.RESULT_OK) {
                // Load image thumbnail
                data.getData();
                try {
                    // Without an output URI the camera app returns only a small thumbnail Bitmap
                    // in the "data" extra; PNG ignores the quality value, and Base64.DEFAULT
                    // inserts line breaks in the encoded text.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream .toByteArray();
                    photoBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    userPhoto.setImageBitmap(photo);
                    // A successful encode gives a non-empty string, so a submission starts right
                    // after a good capture.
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
                // Display an error
                String errorMessage = (resultCode == RESULT_CANCELED) ? "User cancelled image capture" : "Sorry! Failed to capture image";
                Toast toast = Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT);
                toast.show();
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            checkLocationSettings();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A null location is stored when no fix has arrived; restoreSavedState then sets null
        // back, which updateLocationAddress ignores.
        outState.putParcelable("location", currentLocation);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Stops updates so the callback no longer fires once the activity is gone; both checks
        // cover a failure before they were created.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    //SET UP ACTION-BAR BACK ACTION
    @Override
    public void onBackPressed() {
        // The default handling finishes this screen, then the patrolling screen is brought forward
        // with CLEAR_TOP.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_Platform_Patrolling.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    //SET UP ACTION-BAR BACK ACTION ON TOOLBAR
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow takes the same route as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
