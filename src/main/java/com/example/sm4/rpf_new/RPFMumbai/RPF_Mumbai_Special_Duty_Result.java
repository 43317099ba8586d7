/*
 * Takes a camera photo and uploads it as a special-drive attendance record. The record also
 * carries the current coordinates, a reverse-geocoded address, the logged-in user, and the society
 * and drive ids from the launching intent. onCreate builds the location request, the settings
 * request and the callback in that order, then calls checkLocationSettings, which starts fused
 * location updates; each update refreshes the latitude, longitude and address fields that
 * sendAttendance later reads. The send button opens the camera with request code 1, and
 * onActivityResult encodes the thumbnail and uploads when a network is connected, then shows a
 * dialog chosen from the reply text. A two-step tutorial overlay runs until a stored flag is set,
 * and onDestroy schedules or cancels a broadcast alarm according to a stored patrolling flag.
 */
package com.example.sm4.rpf_new.RPFMumbai;

import android.annotation.SuppressLint;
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

public class RPF_Mumbai_Special_Duty_Result extends AppCompatActivity implements OnShowcaseEventListener
{
    String superUserId,officerNames;
    KProgressHUD progressHud;
    /**
     * These defaults are what gets uploaded if no location fix or geocoded address has arrived
     * before the photo is sent.
     */
    String latitudeText="0.0", longitudeText="0.0", address="No Address", photoBase64 ="", societyId="",societyName="",specialDriveId="";
    TextView resultText;
    Button sendButton;
    ImageView userPhoto;
    ShowcaseView showcaseView;
    Toolbar toolbar;
    /**
     * Converted by parseMinutesToSeconds, so "5" becomes 300 seconds for the alarm scheduled in
     * onDestroy.
     */
    String alarmMinutes="5";
    /**
     * Set to false only when the location settings cannot be fixed from inside the app.
     */
    private Boolean locationAvailable;
    private Location lastLocation;
    private LocationRequest locationRequest;
    private SettingsClient settingsClient;
    Double latitude,longitude;
    private LocationSettingsRequest locationSettingsRequest;
    private LocationCallback locationCallback;
    private String lastUpdateTime;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Assigned in onDestroy just before scheduleAlarm or cancel uses it, so scheduleAlarm depends
     * on it being set first.
     */
    private PendingIntent alarmIntent;

    //This method builds the location settings request
    private void buildLocationSettingsRequest() {
        // Wraps locationRequest, so createLocationRequest must run before this; onCreate calls
        // them in that order.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    private void initLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                // A result can batch several fixes; getLastLocation gives the newest one.
                lastLocation = locationResult.getLastLocation();
                lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                // Each fix recomputes the coordinate strings and the address that the next upload
                // will send.
                updateLocationAddress();

            }
        };
    }

    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        // Updates are asked for every 10 seconds but accepted as often as every 5 seconds, at
        // high-accuracy priority.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private int parseMinutesToSeconds(String timeAsString){
        // For example "5" gives 5 * 60 = 300; non-numeric text throws NumberFormatException, which
        // the try block in onDestroy catches.
        return Integer.parseInt(timeAsString)*60;
    }

    @SuppressLint("MissingPermission")
    private void checkLocationSettings() {
        // The check is asynchronous, and both listeners are bound to this activity, so their
        // result arrives later on the main thread.
        settingsClient.checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i("TAG", "All location settings are satisfied.");

                        // Updates are delivered on the looper of the thread running this listener,
                        // which is the main thread for activity-bound listeners.
                        fusedLocationClient
                                .requestLocationUpdates(locationRequest, locationCallback,
                                        Looper.myLooper());
                        // Refreshes the fields at once from any location already held, such as one
                        // restored from saved state, without waiting for the first callback.
                        updateLocationAddress();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        int statusCode = ((ApiException) e)
                                .getStatusCode();
                        switch (statusCode) {
                            // The system dialog opened here reports back through onActivityResult
                            // with request code 2, which re-runs this check when the user accepts.
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i("Special_Duty", "Location settings are not satisfied. Attempting to upgrade " +
                                        "location settings ");
                                try {
                                    ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                                    resolvableApiException.startResolutionForResult(RPF_Mumbai_Special_Duty_Result.this, 2);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i("Special_Duty", "PendingIntent unable to execute request.");
                                }
                                break;
                            // This status cannot be resolved in-app, so the user is told to change
                            // the device settings and location is marked unavailable.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Log.e("Special_Duty", errorMessage);

                                Toast.makeText(RPF_Mumbai_Special_Duty_Result.this, errorMessage, Toast.LENGTH_LONG).show();
                                locationAvailable = false;
                        }

                        // Runs after every failure status, so a previously held location still
                        // fills the coordinate and address fields.
                        updateLocationAddress();
                    }
                });
    }

    @SuppressLint("MissingPermission")
    private void updateLocationAddress() {
        // lastLocation is null until a fix or saved state supplies one; the fields then keep their
        // previous values, initially "0.0" and "No Address".
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
            // Double concatenation yields the plain decimal text of the coordinate, which is the
            // form sent to the server.
            latitudeText = latitude + "";
            longitudeText = longitude + "";

            Log.d("LOCATION", latitudeText + "-" + longitudeText);

            // Uses the device locale, so the address line comes back in that language when the
            // geocoder supports it.
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            List<Address> addresses = null;


            try {

                addresses = geocoder.getFromLocation(
                        latitude,
                        longitude,
                        // Get just a single address.
                        1);
                try {
                    // Only the first address line is kept; an empty or missing result list throws
                    // here and leaves the address as an empty string.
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
                // Catch network or other I/O problems.
                e.printStackTrace();
            }


        }


    }

    //Restoring values from savedInstanceState
    private void restoreSavedState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {

            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                savedInstanceState.getBoolean(
                        "requesting-location-updates");
            }

            if (savedInstanceState.keySet().contains("location")) {
                // The location written by onSaveInstanceState is the only saved value that ends up
                // in a field.
                lastLocation = savedInstanceState.getParcelable("location");
            }

            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                savedInstanceState.getString("last-updated-time-string");
            }
            // This works before the location clients exist, because updateLocationAddress needs
            // only lastLocation and a Geocoder.
            updateLocationAddress();

        }
    }

    /**
     * Shown when the server replies that the scan is earlier than the allowed time; OK just
     * dismisses it.
     */
    void showCannotScanDialog()
    {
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

    /**
     * Must run after setContentView, because findViewById searches the inflated layout.
     */
    void bindViews()
    {
        resultText =(TextView)findViewById(R.id.txtResult);
        sendButton =(Button)findViewById(R.id.btnSendData);
        userPhoto = (ImageView)findViewById(R.id.imgUserPhoto);
    }

    /**
     * Shown for any server reply other than the two recognised texts, so the user stays on this
     * screen.
     */
    void showNotSetDialog()
    {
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

    void sendAttendance()
    {
        try
        {
            // Non-cancellable spinner that blocks the screen; it is dismissed in the success
            // finally block, in the failure callback, or in the outer catch.
            progressHud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait...")
                    .setCancellable(false);
            progressHud.show();
            // Re-runs the settings check and may restart updates, but it is asynchronous, so the
            // request below sends the coordinates and address already stored.
            checkLocationSettings();

            if(latitudeText.equals("") || longitudeText.equals("")){
                latitudeText = "";
                longitudeText = "";
            }

            if(address.equals("")){
                address = "";
            }

            // Arguments go in this order: user id, society id, society name, photo, officer names,
            // an empty field, address, latitude, longitude, drive id.
            RPFMumbaiApiFactory.createApiInterface().Set_SpecialDriveAttendance(superUserId,societyId,societyName,photoBase64,officerNames,"",address,latitudeText,longitudeText,specialDriveId,new Callback<Object>() {
                @Override
                public void success(Object results, Response response)
                {
                    try
                    {
                        // The reply object's toString text, such as "{ResponseMessage=SuccessFully
                        // Inserted}", is compared exactly, so any change in spelling, case or
                        // spacing falls through to the not-set dialog.
                        if (results.toString().equals("{ResponseMessage=SuccessFully Inserted}"))
                        {
                            showSuccessDialog();
                        }
                        else if(results.toString().equals("{ResponseMessage=Cannot scan before time}"))
                        {
                            showCannotScanDialog();
                        }
                        else{

                            showNotSetDialog();
                        }
                    }
                    catch (Exception e)
                    {
                        progressHud.dismiss();
                        e.printStackTrace();
                    }
                    finally
                    {
                        // Runs on every path through success, so the spinner is always dismissed
                        // after a reply.
                        progressHud.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error)
                {
                    // Reached on network or HTTP errors; the user sees the same not-set message as
                    // an unrecognised reply, as a toast instead of a dialog.
                    progressHud.dismiss();
                    error.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.notsetattendance), Toast.LENGTH_LONG).show();
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
            progressHud.dismiss();
        }

    }

    void sendIfConnected(boolean showMessages)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which the check
        // below treats as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // The upload runs only when the active network is both available and connected.
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected())
        {
            sendAttendance();
        }
        else
        {
            TastyToast.makeText(getApplicationContext(),getString(R.string.network),Toast.LENGTH_SHORT,TastyToast.ERROR).show();
        }
    }

    /**
     * Second tutorial step, pointing at the send button; hiding it stores the flag that stops the
     * tutorial appearing again.
     */
    void showPhotoShowcase()
    {
        // Both tutorial steps place the overlay's end button at the bottom-right of the screen.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.btnSendData, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(viewTarget);
        showcaseBuilder.setContentText("\u0909\u0938\u0915\u0947 \u092c\u093e\u0926 \u0906\u092a\u0915\u094b \u092f\u0939\u093e\u0901 \u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e, \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u094b\u0917\u0947 \u0924\u094b \u0915\u0945\u092e\u0947\u0930\u093e \u0913\u092a\u0928 \u0939\u094b\u0917\u093e \u0909\u0938\u092e\u0947 \u0906\u092a\u0915\u094b \u0905\u092a\u0928\u0940 \u0938\u0947\u0932\u094d\u092b\u0940 \u0932\u0947\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lp);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                SharedPreferences userDataSharedPref = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = userDataSharedPref.edit();
                // onCreate checks this same key for "True"; commit writes synchronously, so the
                // flag is stored before the activity can close.
                editor.putString("SVSpecialAttendance", "True");
                editor.commit();

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }
        });
    }

    /**
     * The activity's own showcase callbacks do nothing; the per-view listeners below carry the
     * tutorial logic.
     */
    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    /**
     * First tutorial step, pointing at the society name text; hiding it chains to
     * showPhotoShowcase.
     */
    void showTextShowcase()
    {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.txtResult, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(viewTarget);
        showcaseBuilder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u092a \u091c\u094b \u092d\u0940 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u092a\u0949\u0907\u0928\u094d\u091f \u0938\u0947\u0932\u0947\u0915\u094d\u091f \u0915\u0930\u0915\u0947 \u0906\u092f\u0947 \u0939\u0947 \u0935\u094b \u0926\u093f\u0916\u0947\u0917\u093e|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lp);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Chains the tutorial so the photo step follows the text step.
                showPhotoShowcase();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }
        });
    }

    /**
     * Shown after a successful insert; OK returns to RPF_Mumbai_Special_Duty with CLEAR_TOP, which
     * removes activities above it in the task, and closes this screen.
     */
    void showSuccessDialog()
    {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.setattendance));
        alertDialog.setIcon(R.drawable.success);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_Special_Duty.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 2 is the location-settings resolution; only RESULT_OK repeats the check, and the
        // return keeps it out of the camera handling.
        if (requestCode == 2)
        {
            // The location-settings dialog of checkLocationSettings reports back with code 2.
            if (resultCode == RESULT_OK)
                checkLocationSettings();
            return;
        }
        if (resultCode == RESULT_OK)
        {
            // Code 1 is the camera request started by the send button.
            if (requestCode == 1)
            {
                intent.getData();

                try
                {
                    // With no output URI set, ACTION_IMAGE_CAPTURE returns only a small thumbnail
                    // in the "data" extra; missing extras throw and end in the failure toast.
                    Bitmap imageBitmap = (Bitmap) intent.getExtras().get("data");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    // Base64.DEFAULT breaks lines every 76 characters, so the uploaded string
                    // contains newlines.
                    photoBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    userPhoto.setImageBitmap(imageBitmap);
                    // The upload starts only when encoding produced text.
                    if (photoBase64.length() > 0) {
                        sendIfConnected(true);
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "Please Upload Your Picture First to Continue!!!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(getApplicationContext(),"Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        }
        else if (resultCode == RESULT_CANCELED)
        {
            // Cancelling the camera leaves the stored photo unchanged and sends nothing.
            Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Any other result code is treated as a failed capture.
            Toast.makeText(getApplicationContext(),"Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed()
    {
        // super finishes this activity; the parent screen is then started with CLEAR_TOP so back
        // always lands on RPF_Mumbai_Special_Duty.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_Special_Duty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mumbai_special_duty_result);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.result);

        // Both values fall back to an empty string when login data is absent.
        superUserId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "").toString();
        officerNames = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("OfficerNames", "").toString();
        // The extra keys are read exactly as spelled here, so the launching activity must use the
        // same keys.
        societyId = getIntent().getStringExtra("SocirtyID");
        societyName = getIntent().getStringExtra("SocirtyName");
        specialDriveId = getIntent().getStringExtra("SetSpecialDriveID");
        bindViews();

        // Society name text equal to "null" is shown as a blank title.
        if(societyName.toString().equals("null")) {
            resultText.setText("");
        }
        else {
            resultText.setText(societyName);
        }

        // Restores a saved fix before live updates start, so the fields are filled at once after
        // recreation.
        restoreSavedState(savedInstanceState);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);

        // The callback, request and settings request must exist before checkLocationSettings uses
        // them.
        initLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        checkLocationSettings();

        sendButton.setOnClickListener(new View.OnClickListener()
        {


            @Override
            public void onClick(View view) {

                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // Request code 1 routes the photo to the camera branch of onActivityResult.
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException e) {
                    // Display an error message
                    Toast.makeText(RPF_Mumbai_Special_Duty_Result.this, "Whoops - your device doesn't support capturing images!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        SharedPreferences userDataSharedPref = getSharedPreferences("UserData", MODE_PRIVATE);
        String showShowcase = userDataSharedPref.getString("SVSpecialAttendance", "");

        // The tutorial shows on each visit until the photo step has been dismissed once.
        if (!showShowcase.equals("True")) {
            showTextShowcase();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Keeps the last fix across recreation, for example a rotation, so restoreSavedState can
        // refill the coordinates.
        outState.putParcelable("location", lastLocation);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops location updates so the callback does not outlive the activity.
        fusedLocationClient.removeLocationUpdates(locationCallback);
        SharedPreferences userDataSharedPref = getSharedPreferences("UserData", MODE_PRIVATE);
        // "Start" means patrolling has begun; any other value, including a missing one, takes the
        // cancel branch.
        String strStartEndPose = userDataSharedPref.getString("StartEndPointPatrolling", "").toString();
        boolean isStartPose = (strStartEndPose.equals("Start"))?true:false;
        try
        {
            if (isStartPose) {
                // Both branches build the same PendingIntent, with request code 133 and the same
                // receiver intent, so the cancel below matches an alarm scheduled by the start
                // branch.
                alarmIntent = PendingIntent.getBroadcast(RPF_Mumbai_Special_Duty_Result.this, 133, new Intent(RPF_Mumbai_Special_Duty_Result.this,RPF_Mumbai_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                // With alarmMinutes "5" this schedules the broadcast 300 seconds after the
                // activity is destroyed.
                scheduleAlarm(parseMinutesToSeconds(alarmMinutes));
            } else {
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                alarmIntent = PendingIntent.getBroadcast(RPF_Mumbai_Special_Duty_Result.this, 133, new Intent(RPF_Mumbai_Special_Duty_Result.this,RPF_Mumbai_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.cancel(alarmIntent);
                Intent stopIntent = new Intent(RPF_Mumbai_Special_Duty_Result.this, RPF_Mumbai_AlarmReceiver.class);
                stopService(stopIntent);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            // The toolbar up arrow takes the same path as the back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fires alarmIntent timeInSeconds after now in wall-clock time, waking the device; for example
     * 300 from 10:00:00 gives 10:05:00.
     */
    public void scheduleAlarm(int timeInSeconds){
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.SECOND, (timeInSeconds));

            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            int version = android.os.Build.VERSION.SDK_INT;
            // API 23+ uses setAndAllowWhileIdle so the alarm can fire in Doze, API 19 to 22 uses
            // setExact because set may be batched there, and older releases use set, which is
            // exact on them.
            if(version >= 23){
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
            }
            else if(version >= 19){
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
            }
            else{
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
