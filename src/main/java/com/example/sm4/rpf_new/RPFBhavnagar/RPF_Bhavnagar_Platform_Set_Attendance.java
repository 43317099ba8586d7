/*
 * Records a platform patrolling attendance entry: the screen shows the beat passed in by the
 * caller and keeps a high-accuracy location feed running that fills the latitude, longitude and
 * reverse-geocoded address fields. Tapping the send button opens the camera; the photo comes back
 * in onActivityResult, is PNG-compressed and Base64-encoded, and if a network is connected
 * sendAttendance posts it with the current location, user, beat, status and shift ID. The server's
 * reply text picks one of five dialogs, and each of them returns to the patrolling screen. On a
 * first visit two showcase overlays run one after the other to introduce the result text and the
 * send button.
 */
package com.example.sm4.rpf_new.RPFBhavnagar;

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

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import com.example.sm4.rpf_new.ActivityHelper;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;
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

public class RPF_Bhavnagar_Platform_Set_Attendance extends AppCompatActivity implements OnShowcaseEventListener {
    Toolbar toolbar;
    TextView resultText;
    Button sendButton;
    ImageView userPhoto;
    KProgressHUD progressHud;
    /**
     * Coordinates start as "0.0" and change only when a fix arrives, so a send made before any fix
     * posts these defaults.
     */
    String latitudeText = "0.0";
    String longitudeText = "0.0";
    /**
     * Keeps "No Address" until a geocoder lookup returns, becomes "" when the lookup result cannot
     * be read, and keeps its previous value when the lookup itself throws an IOException.
     */
    String address = "No Address";
    /**
     * Stays empty until a photo is captured; onActivityResult fills it just before it starts the
     * send.
     */
    String photoBase64 = "";
    String dutyBeatsId = "";
    String dutyBeats = "";
    String superUserId;
    /**
     * Taken from the launching intent and passed to the server unchanged.
     */
    String status="";
    Double latitude;
    Double longitude;
    ShowcaseView showcaseView;
    // Location updates intervals in milliseconds
    private static int UPDATE_INTERVAL = 10000; // 10 sec
    /**
     * The fused provider may deliver fixes as often as every 5 s when other requests produce them,
     * while 10 s is the cadence this request asks for.
     */
    private static int FATEST_INTERVAL = 5000; // 5 sec


    // bunch of location related apis
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private LocationCallback locationCallback;
    private Location lastLocation;

    // set to false when the location settings cannot be fixed here
    private Boolean locationAvailable;

    // location last updated time
    private String lastUpdateTime;

    /**
     * Must run after setContentView, because the view lookups only find views in the inflated
     * layout.
     */
    void initViews() {
        resultText = (TextView) findViewById(R.id.txtResult);
       sendButton = (Button) findViewById(R.id.btnSendData);
        userPhoto = (ImageView) findViewById(R.id.imgUserPhoto);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.setup(this);

        setContentView(R.layout.activity_rpf_bhavnagar_platform_set_attendance);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.result);
        // An empty string is sent as the user ID if LoginData has no SuperUserID.
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString();
        String officerNames = getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficerNames", "").toString();


        // The caller must supply DutyBeats, because the check below calls a method on it and a
        // missing extra would be null.
        dutyBeatsId = getIntent().getStringExtra("DutyBeatsID");
        dutyBeats = getIntent().getStringExtra("DutyBeats");
        status = getIntent().getStringExtra("Status");


        initViews();


        // A literal "null" string from the caller is shown as a blank result instead of the word
        // itself.
        if(dutyBeats.toString().equals("null")){
            resultText.setText("");
        }
        else {
            resultText.setText(dutyBeats);
        }

        // Restores a saved fix before the location client exists, so the coordinate and address
        // fields are filled at once after a recreation.
        updateValuesFromBundle(savedInstanceState);

        // initialize the necessary libraries
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);


        // Order matters: the settings request wraps locationRequest, and the settings check
        // registers locationCallback, so both must be built before buildLocationSettingsRequest
        // and checkLocationSettings run.
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        checkLocationSettings();

        // The button does not send anything directly; it opens the camera with request code 1, and
        // the send continues in onActivityResult once a photo is returned.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent fIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(fIntent, 1);
                } catch (ActivityNotFoundException anfe) {
                    String errorMessage = "Whoops - your device doesn't support capturing images!";
                    Toast toast = Toast.makeText(RPF_Bhavnagar_Platform_Set_Attendance.this, errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        // The intro overlays show every time until the photo showcase is dismissed, which writes
        // "True" under this key.
        String platformAttendance = getSharedPreferences("UserData", MODE_PRIVATE).getString("SVPlatformAttendance", "");
        if (!(platformAttendance.equals("True"))) {
            showResultShowcase();
        }
    }

    /**
     * Wraps the single high-accuracy request so that the settings client can check whether the
     * device's location settings meet it; locationRequest must already exist.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * Each delivered result replaces lastLocation with the newest fix, stamps the local time and
     * refreshes the coordinate and address fields from it.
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

    /**
     * Asks for high-accuracy fixes every 10 s, and accepts them as often as every 5 s.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(UPDATE_INTERVAL);
        locationRequest.setFastestInterval(FATEST_INTERVAL);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * On success this starts updates through locationCallback and fills the fields from any fix
     * already held. On a resolvable failure it shows the system dialog, and onActivityResult runs
     * this check again when the user accepts. It also runs from sendAttendance, so the same
     * callback object can be registered more than once.
     */
    private void checkLocationSettings() {
        settingsClient
                .checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i("TAG", "All location settings are satisfied.");
                        // The success listener runs on the main thread, so Looper.myLooper() makes
                        // the location callbacks arrive on the main thread as well.
                        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());

                        updateLocationAddress();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case CommonStatusCodes.RESOLUTION_REQUIRED:
                                Log.i("Platform_Attendance", "Location settings are not satisfied. Attempting to upgrade location settings ");
                                try {
                                    // Show the dialog by calling startResolutionForResult(), and check the
                                    // result in onActivityResult().
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // Request code 2 is the value onActivityResult checks before
                                    // it runs the settings check again.
                                    rae.startResolutionForResult(RPF_Bhavnagar_Platform_Set_Attendance.this, 2);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i("Platform_Attendance", "PendingIntent unable to execute request.");
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Log.e("Platform_Attendance", errorMessage);

                                Toast.makeText(RPF_Bhavnagar_Platform_Set_Attendance.this, errorMessage, Toast.LENGTH_LONG).show();

                                locationAvailable = false;
                        }

                        // Runs for every failure code, so a fix restored from saved state still
                        // fills the fields even when updates cannot start.
                        updateLocationAddress();
                    }
                });
    }

    /**
     * Does nothing while there is no fix, which leaves the defaults in place. Otherwise it formats
     * the doubles with string concatenation, so a latitude of 21.76 gives "21.76". It then asks
     * the Geocoder for at most one address and keeps only that address's first line. The lookup is
     * a blocking call on the caller's thread, which here is the main thread.
     */
    private void updateLocationAddress() {
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();

            latitudeText = "" + latitude;
            longitudeText = "" + longitude;
            Log.d("LOCATION", latitudeText + "-" + longitudeText);

            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            try {
                List<Address> addresses = geocoder.getFromLocation(
                        latitude, longitude, 1);
                try {
                    // An empty result list makes get(0) throw, and the inner catch turns that case
                    // into an empty address.
                    String addressLine = addresses.get(0).getAddressLine(0);
                    String locality = addresses.get(0).getLocality();
                    String adminArea = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String featureName = addresses.get(0).getFeatureName();

                    address = addressLine;
                    Log.d("GetCurrentLocation", "" + address);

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
     * Only the "location" key ends up in a field, and it is the only key onSaveInstanceState
     * writes. The refresh that follows fills the coordinate and address fields from the restored
     * fix.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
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
            updateLocationAddress();
        }
    }

    /**
     * The activity-level showcase callbacks do nothing; the work done on dismissal is in the
     * anonymous listeners attached in the two showcase methods.
     */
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
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }


    /**
     * This method will check the internet is connected or not
     */
    void checkNetworkAndSend(boolean checkNetwork) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            sendAttendance();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }


    }


    /**
     * Method to set Attendance
     */
    void sendAttendance() {
        // The spinner cannot be cancelled and is dismissed by either Retrofit callback. The
        // settings check started here runs asynchronously, so the request carries the coordinates
        // and address held at this moment, not a fresh fix.
        try {
            progressHud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait...")
                    .setCancellable(false)
                    .show();

            checkLocationSettings();

            if (latitudeText.equals("") || longitudeText.equals("")) {
                latitudeText = "";
                longitudeText = "";
            }
            if (address.equals("")) {
                address = "";
            }

            SharedPreferences preferences = getSharedPreferences("LoginData", MODE_PRIVATE);
            // The shift ID comes from LoginData and is sent as an empty string if it was never
            // stored.
            String ShiftID = preferences.getString("ShiftID", "");

            // The response is deserialized into a generic object, so its toString is compared with
            // fixed text. The server must answer with a single ResponseMessage field holding
            // exactly one of these messages, and any other body, such as one with extra fields,
            // leads to the not-set dialog.
            ApiClient.createApi().Set_StartEndPointPatrolling_3(superUserId, dutyBeatsId, latitudeText, longitudeText, address, status, photoBase64,ShiftID, new Callback<Object>() {
                @Override
                public void success(Object s, Response response) {
                    try {
                        if (s.toString().equals("{ResponseMessage=Successfully Inserted}")) {
                            showSuccessDialog();
                        } else if(s.toString().equals("{ResponseMessage=Cannot scan before time}")){
                            showBeforeTimeDialog();
                        }
                        else if(s.toString().equals("{ResponseMessage=Cannot scan after time}")){
                            showAfterTimeDialog();
                        }
                        else if(s.toString().equals("{ResponseMessage=Insert attendance after 30 minute}")){
                            showAfter30MinDialog();
                        }
                        else {
                            showNotSetAttendanceDialog();
                        }
                    } catch (Exception ex) {
                        progressHud.dismiss();
                        ex.printStackTrace();
                    } finally {
                        // The finally block dismisses the spinner whether the chosen dialog opened
                        // or an exception was thrown.
                        progressHud.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A transport or HTTP failure leaves the user on this screen with a toast; a
                    // retry needs a new photo.
                    progressHud.dismiss();
                    error.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.notsetattendance), Toast.LENGTH_LONG).show();

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Show Dialog while send data to server
     * and server give success and this dailog will show
     */
    void showSuccessDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.setattendance));
        alertDialog.setIcon(R.drawable.success);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Bhavnagar_Platform_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Shown for any server reply that matches none of the expected messages; it leaves the screen
     * the same way the success dialog does.
     */
    void showNotSetAttendanceDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.notsetattendance));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Bhavnagar_Platform_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Appends the stored shift name so the user sees which shift's window was missed; the name is
     * blank if LoginData has none.
     */
    void showBeforeTimeDialog() {
        SharedPreferences preferences = getSharedPreferences("LoginData", MODE_PRIVATE);
        String ShiftName = preferences.getString("ShiftName", "");
        String msg = getString(R.string.before_time) + "\n" + getString(R.string.shift_time_msg) + " " + ShiftName;
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(msg);
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Bhavnagar_Platform_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Same as the before-time dialog but with the after-time message, also followed by the stored
     * shift name.
     */
    void showAfterTimeDialog() {
        SharedPreferences preferences = getSharedPreferences("LoginData", MODE_PRIVATE);
        String ShiftName = preferences.getString("ShiftName", "");
        String msg = getString(R.string.after_time) + "\n" + getString(R.string.shift_time_msg) + " " + ShiftName;
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(msg);
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Bhavnagar_Platform_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Shown when the server refuses a new entry within its 30-minute window; it also returns to
     * the patrolling screen.
     */
    void showAfter30MinDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.after_30_min));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Bhavnagar_Platform_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so both ways out of the screen land
        // on the patrolling screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("location", lastLocation);
    }

    @Override
    protected void onDestroy() {
        // Stops the location updates so that the callback is not called for a destroyed activity.
        fusedLocationClient.removeLocationUpdates(locationCallback);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes this activity, and the patrolling screen is then started
        // explicitly with CLEAR_TOP.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), RPF_Bhavnagar_Platform_Patrolling.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {


                data.getData();
                try {


                    // Without an output URI the camera returns only a small thumbnail in the
                    // "data" extra; null data or a missing bitmap throws here and ends in the
                    // failure toast.
                    Bundle extras = data.getExtras();
                    Bitmap bp = (Bitmap) extras.get("data");
                    // BitMap is data structure of image file which store the image in memory

                    ByteArrayOutputStream bao = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument 100 has no effect. Base64.DEFAULT
                    // breaks the encoded text into lines.
                    bp.compress(Bitmap.CompressFormat.PNG, 100, bao); // bmp is bitmap data
                    byte[] ba = bao.toByteArray();
                    photoBase64 = Base64.encodeToString(ba, Base64.DEFAULT);
                    userPhoto.setImageBitmap(bp);

                    // Sending starts only after a non-empty encoding, and the network check
                    // decides whether the request actually goes out.
                    if (photoBase64.length() > 0) {
                        checkNetworkAndSend(true);
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Please Upload Your Picture First to Continue!!!", Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();

                }

            } else {
                // A cancel gets its own message, and every other non-OK result gets the generic
                // failure message.
                Toast.makeText(getApplicationContext(),
                        resultCode == RESULT_CANCELED ? "User cancelled image capture" : "Sorry! Failed to capture image",
                        Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // When the user declines the settings dialog nothing runs again, and the fields keep
            // their defaults or the last fix.
            checkLocationSettings();
        }

    }



    /**
     * Second overlay, pointing at the send button with its end button placed at the bottom right.
     * Once it has fully hidden it sets SVPlatformAttendance to "True" in UserData, which stops
     * onCreate from showing the overlays again.
     */
    void showPhotoShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.btnSendData, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withNewStyleShowcase();
        builder.setTarget(target);
        builder.setContentText("\u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0906\u092a\u0915\u094b \u092f\u0939\u093e\u0901 \u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e, \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u094b\u0917\u0947 \u0924\u094b \u0915\u0945\u092e\u0947\u0930\u093e \u0913\u092a\u0928 \u0939\u094b\u0917\u093e \u0909\u0938\u092e\u0947 \u0906\u092a\u0915\u094b \u0905\u092a\u0928\u0940 \u0938\u0947\u0932\u094d\u092b\u0940 \u0932\u0947\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                SharedPreferences preferences = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();

                editor.putString("SVPlatformAttendance","True");
                editor.commit();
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
     * First overlay, pointing at the result text. When it hides it opens the photo showcase, so
     * the flag is set only after both overlays have been seen, and leaving between them means both
     * show again on the next visit.
     */
    void showResultShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.txtResult, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withNewStyleShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u092a \u091c\u094b \u092d\u0940 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u092a\u0949\u0907\u0928\u094d\u091f \u0938\u0947\u0932\u0947\u0915\u094d\u091f \u0915\u0930\u0915\u0947 \u0906\u092f\u0947 \u0939\u0947 \u0935\u094b \u0926\u093f\u0916\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showPhotoShowcase();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });

    }
}
