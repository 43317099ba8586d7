/*
 * Records a train-set attendance entry. The screen shows the selected duty beat, takes a camera
 * photo, encodes it as Base64, and posts it to a Retrofit API together with the current
 * coordinates, a geocoded address, step counts and login data. Location comes from the fused
 * location provider: the settings are checked, updates are requested, and each fix refreshes the
 * latitude, longitude and address fields that submitAttendance later sends. Control runs button →
 * camera → onActivityResult → submitIfOnline → submitAttendance. On success, walked meters are
 * accumulated in "PatrollingData" preferences. When "LastEntry" is "True", a second call deletes
 * temporary server data and resets those counters. A two-step showcase tour runs on each visit
 * until "SVTrainAttendance" is stored as "True".
 */
package com.example.sm4.rpf_new.RPFAgra;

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
import com.google.android.gms.tasks.Task;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import railway.rpf.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RPF_Agra_Train_Set_Attendance extends AppCompatActivity implements OnShowcaseEventListener {
    Toolbar toolbar;
    /**
     * Login values come from "LoginData" preferences and beat values from intent extras, all read
     * in onCreate. Every one of them is passed on to the API calls.
     */
    String superUserId,officerNames,dutyBeatsId,dutyBeatsName,psid,routeId="";
    Button sendDataButton;
    TextView resultText;
    ImageView userPhoto;
    /**
     * Used in deleteTemporaryData, which marks the current psid's unique-repeat flag after the
     * server confirms deletion.
     */
    com.example.sm4.rpf_new.RPFAgra.RpfPuneDbHelper preferenceStore;
    /**
     * Request code 1 routes the camera result to the image branch of onActivityResult. Code 2 is
     * used there for the location-settings dialog.
     */
    static final  int REQUEST_IMAGE_CAPTURE=1;
    /**
     * Shared by submitAttendance and deleteTemporaryData. Each of them replaces it with a new HUD,
     * so a later dismiss() acts on whichever HUD was created most recently.
     */
    KProgressHUD progressHud;

    Double latitude,longitude;
    /**
     * These defaults are what gets sent if no location fix or geocoded address has arrived yet.
     * imageBase64 stays empty until a photo is captured.
     */
    String latitudeText="0.0",longitudeText="0.0",address = "No Address",imageBase64="",stepWalking,stepMeter = "";
    /**
     * totalMeter mirrors the stored "PerfectMeter" running total. dutyBeatsMeters is the selected
     * beat's length taken from the intent, and perfectMeter is the stored total as read at
     * start-up.
     */
    int totalMeter,dutyBeatsMeters, perfectMeter;
    /**
     * Holds whichever tour step was built last, because the second step overwrites the first.
     */
    ShowcaseView showcaseView;
    /**
     * Opened in onCreate, where its database is created from assets if it does not exist yet.
     */
    com.example.sm4.rpf_new.RPFAgra.AssetDatabaseHelper locationHelper;
    //Location Calculation for process
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationCallback locationCallback;
    private LocationSettingsRequest locationSettingsRequest;
    private LocationRequest locationRequest;
    private Location lastLocation;
    private String lastUpdatedTime;
    /**
     * Set to false only when the location settings cannot be resolved on the device.
     */
    private Boolean locationAvailable;

    /**
     * Wires the views and reads the login, intent and preference values. It then starts the
     * location pipeline and, on visits before the tour is marked done, shows the tour.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_agra_train_set_attendace);
        // Keeps the soft keyboard hidden, since the screen has no text input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.result);
        bindViews();

        preferenceStore = new RpfPuneDbHelper(getApplicationContext());

        Calendar cdate = Calendar.getInstance();
        // Day-month-year in digits, for example "05-03-2024"; the timeFormat below gives 12-hour
        // "hh:mm" with no AM/PM marker.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = sdf.format(cdate.getTime());

        Calendar cal = Calendar.getInstance();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm");
        String currentTime = timeFormat.format(cal.getTime());

        //Fetch login data and the values passed in the intent
        superUserId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "").toString();
        officerNames = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("OfficerNames", "").toString();
        psid = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("PSID", "");
        routeId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("RouteID", "");

        dutyBeatsId = getIntent().getStringExtra("DutyBeatsID");
        dutyBeatsName = getIntent().getStringExtra("DutyBeatsName");

        try{
            // getInt returns 0 when the extra is absent, giving "0". If the intent has no extras
            // bundle at all, the resulting exception is caught and the value is also "0". Example:
            // 1250 becomes "1250".
            int StepWalkingInt = getIntent().getExtras().getInt( "StepWalking" );
            if(StepWalkingInt == 0)
                stepWalking = "0";
            else
                stepWalking = String.valueOf(StepWalkingInt);

        }catch (Exception e){
            stepWalking = "0";
            e.printStackTrace();
        }
        try{
            stepMeter = getIntent().getStringExtra( "StepMeter" );
        }catch (Exception e){
            stepMeter = "0";
            e.printStackTrace();
        }
        try{
            // The beat length arrives as a string. A missing extra or a non-numeric value throws
            // and falls back to 0; for example "350" gives 350 and "abc" gives 0.
            dutyBeatsMeters = Integer.valueOf(getIntent().getStringExtra( "DutyBeatsMeters" ));
        }catch (Exception e){
            dutyBeatsMeters = 0;
        }
        resultText.setText(dutyBeatsName);
        // Both branches leave totalMeter equal to the stored "PerfectMeter". For example, a stored
        // 1200 gives 1200, and nothing stored gives 0.
        perfectMeter = (getSharedPreferences("PatrollingData", Context.MODE_PRIVATE)).getInt("PerfectMeter",0);
        if(perfectMeter == 0)
            totalMeter =  0;
        else
            totalMeter =  (getSharedPreferences("PatrollingData", Context.MODE_PRIVATE)).getInt("PerfectMeter",0);
        locationHelper = new AssetDatabaseHelper(getApplicationContext());
        try {
            // An IOException here is only logged, and the activity carries on without stopping.
            locationHelper.createDatabaseIfMissing();

        } catch(IOException ioe) {
            ioe.printStackTrace();
        }
        // The button only opens the camera. The actual submission starts from onActivityResult
        // once a photo comes back.
        sendDataButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(takePictureIntent,REQUEST_IMAGE_CAPTURE);
                } catch(ActivityNotFoundException ane){
                    Toast.makeText(com.example.sm4.rpf_new.RPFAgra.RPF_Agra_Train_Set_Attendance.this, "Whoops - your device doesn't support capturing images!",Toast.LENGTH_SHORT).show();
                }
            }
        } );

        // Update values using data stored in the Bundle.
        restoreValuesFromBundle( savedInstanceState );

        // Initialize the FusedLocationClient.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // The order matters. The callback and the request must exist before
        // buildLocationSettingsRequest reads locationRequest, and before checkLocationSettings
        // uses both the settings request and the callback.
        settingsClient = LocationServices.getSettingsClient(this);
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        checkLocationSettings();
        // The tour is shown until the second step's hide handler stores "True".
        if(!getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("SVTrainAttendance", "").equals("True")){
            showResultShowcase();
        }
    }
    /**
     * Wraps the single high-accuracy request so the settings client can check whether the device
     * can satisfy it.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * Each delivered batch keeps only its latest fix and stamps the local time it arrived. It then
     * recomputes the coordinate strings and the address that submitAttendance sends.
     */
    private void createLocationCallback() {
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

    private void createLocationRequest() {
        // Asks for a fix roughly every 10 s, accepts them as often as every 5 s, and uses high
        // accuracy (GPS where available).
        locationRequest = new LocationRequest();
        locationRequest.setInterval( 10000 );
        locationRequest.setFastestInterval( 5000 );
        locationRequest.setPriority( LocationRequest.PRIORITY_HIGH_ACCURACY );
    }

    /**
     * Runs asynchronously. On success it starts location updates. On a resolvable failure it shows
     * the system dialog, whose answer returns to onActivityResult with code 2. It is also called
     * again from submitAttendance and after that dialog.
     */
    private void checkLocationSettings() {
        @SuppressLint("RestrictedApi") Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(locationSettingsRequest);

        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @SuppressLint("MissingPermission")
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.i("TAG", "All location settings are satisfied.");

                // Looper.myLooper() delivers fixes on the calling thread's looper. All calls in
                // this class come from the main thread.
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                // Refreshes immediately from any fix already held, such as one restored from the
                // saved state, without waiting for the first update.
                updateAddressFromLocation();
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    // RESOLUTION_REQUIRED means the user can switch location on from a system
                    // dialog without leaving the app.
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("Train_Attendance", "Location settings are not satisfied. Attempting to upgrade location settings ");
                        try {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            // Request code 2 keeps the result of this settings dialog apart from
                            // the camera's REQUEST_IMAGE_CAPTURE (1) in onActivityResult.
                            rae.startResolutionForResult(com.example.sm4.rpf_new.RPFAgra.RPF_Agra_Train_Set_Attendance.this, 2);
                        } catch (IntentSender.SendIntentException sie) {
                            Log.i("Train_Attendance", "PendingIntent unable to execute request.");
                        }
                        break;
                    // This case cannot be fixed in-app. The user is told to use Settings, and the
                    // previous or default coordinates stay in place.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be " +
                                "fixed here. Fix in Settings.";
                        Log.e("Train_Attendance", errorMessage);
                        Toast.makeText(com.example.sm4.rpf_new.RPFAgra.RPF_Agra_Train_Set_Attendance.this, errorMessage, Toast.LENGTH_LONG).show();
                        locationAvailable = false;
                        break;
                }

                // Runs after either failure case, so that any fix already held still updates the
                // coordinate and address fields.
                updateAddressFromLocation();
            }
        });
    }

    /**
     * Does nothing while no fix exists, leaving the "0.0" defaults. Otherwise it writes the
     * coordinates first, then reverse-geocodes synchronously on the calling thread. A geocoder
     * IOException returns early with the new coordinates but the previous address.
     */
    private void updateAddressFromLocation() {
        List<Address> addresses = null;
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
            // String concatenation turns the double into text, for example 27.1767 becomes
            // "27.1767".
            latitudeText = "" + latitude;
            longitudeText = "" + longitude;
            Log.d("LOCATION", latitudeText + "-" + longitudeText);
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            try {

                // The last argument asks for at most one candidate address.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }


            try{
                // Only the first address line of the first result is kept. An empty result list
                // makes get(0) throw, which the catch turns into an empty address.
                String addressname = addresses.get(0).getAddressLine(0);
                String cityname = addresses.get(0).getLocality();
                String statename = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();
                String postalcode = addresses.get(0).getPostalCode();
                String knownName = addresses.get(0).getFeatureName();
                address = addressname;

                Log.d("GetCurrentLocation", address + "");

            } catch (Exception e){
                e.printStackTrace();
                address = "";
            }

        }
    }



    /**
     * A null bundle, as on a first launch, leaves everything unchanged. The "location" entry
     * written by onSaveInstanceState is put back into lastLocation, and the address is then
     * refreshed from it.
     */
    private void restoreValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                savedInstanceState.getBoolean("requesting-location-updates");
            }

            // Restore the last known location from the Bundle.
            if (savedInstanceState.keySet().contains("location")) {
                lastLocation = savedInstanceState.getParcelable("location");
            }

            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                savedInstanceState.getString("last-updated-time-string");
            }
            updateAddressFromLocation();
        }
    }

    /**
     * The activity-level tour listener methods do nothing. Chaining and completion are handled by
     * the anonymous listeners set in the two showcase methods.
     */
    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }
    /**
     * Shows a non-cancellable HUD and re-triggers the settings check. That check is asynchronous,
     * so the call sends the coordinates and address held at this moment. The server's reply
     * message then selects how preferences are updated and which dialog follows.
     */
    void submitAttendance() {
        try {
            progressHud = KProgressHUD.create( this );
            progressHud.setStyle( KProgressHUD.Style.SPIN_INDETERMINATE );
            progressHud.setLabel( "Please Wait..." );
            progressHud.setCancellable( false );
            progressHud.show();
            // Captured so that the finally block dismisses this call's own HUD even if progressHud
            // has since been replaced.
            final KProgressHUD submitHud = progressHud;
            checkLocationSettings();
            if ((latitudeText.equals("")) || (longitudeText.equals(""))) {
                latitudeText = "";
                longitudeText = "";
            }

            if (address.equals(""))
                address = "";
            // "UniqueRepeat" is set to "Repeat" by deleteTemporaryData after a completed round,
            // and then travels with the next submission.
            String UniqueRepeat = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("UniqueRepeat", "");
            com.example.sm4.rpf_new.RPFAgra.RPF_Agra_ApiInterface apiInterface = com.example.sm4.rpf_new.RPFAgra.RPF_Agra_RetrofitClient.createApiService();
            // The arguments must follow the interface method's parameter order. stepMeter fills
            // two of its slots, and the meter total is sent as text.
            apiInterface.SetScanQRCodeSuper3(superUserId, dutyBeatsId, dutyBeatsName, imageBase64, officerNames, "", address, latitudeText, longitudeText, stepWalking, String.valueOf( totalMeter ), stepMeter, psid, UniqueRepeat, stepMeter, "", routeId, new Callback<Object>() {

                @Override
                public void success(Object jsonDade, Response response) {
                    try {

                        // The reply's string form is compared exactly. Any change in wording, case
                        // or spacing from the server falls through to the final else branch and
                        // shows the not-set dialog.
                        if (jsonDade.toString().equals("{ResponseMessage=SuccessFully Inserted}")) {
                            // This local variable shadows the field of the same name. The field is
                            // reached through the qualified RPF_Agra_Train_Set_Attendance.this
                            // below.
                            double dutyBeatsMeters;
                            // When "StartStopLastEntry" is "True", "MeterWalk" gets only the step
                            // meters and "PerfectMeter" is stored unchanged. Otherwise the beat
                            // length is added to both.
                            if( getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).getString( "StartStopLastEntry","").toString().equals( "True" )){

                                dutyBeatsMeters = Double.parseDouble(stepMeter);
                                SharedPreferences.Editor editor = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                                editor.putString("StepWalk", stepWalking);
                                editor.putInt("MeterWalk", (int) dutyBeatsMeters);

                                // The assignment inside putInt also updates the totalMeter field
                                // to the value being stored.
                                editor.putInt("PerfectMeter", totalMeter = perfectMeter);
                                // commit() writes synchronously, so the counters are saved before
                                // the dialog or the delete call can move to another screen.
                                editor.commit();

                            }else{

                                // Example: stepMeter "400.7", a beat of 350 m and a stored total
                                // of 1200 give MeterWalk 750 after the int cast truncates 750.7,
                                // and PerfectMeter 1550.
                                dutyBeatsMeters = Double.parseDouble(stepMeter) + RPF_Agra_Train_Set_Attendance.this.dutyBeatsMeters;
                                SharedPreferences.Editor editor = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                                editor.putString("StepWalk", stepWalking);
                                editor.putInt("MeterWalk", (int) dutyBeatsMeters);

                                editor.putInt("PerfectMeter", totalMeter = perfectMeter + RPF_Agra_Train_Set_Attendance.this.dutyBeatsMeters);
                                editor.commit();

                            }
                            progressHud.dismiss();
                            String LastEntry = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("LastEntry", "");
                            // Only the last entry of a round triggers the delete call. That call
                            // shows the success dialog itself once the server confirms deletion.
                            if (LastEntry.equals("True")){
                                deleteIfOnline(true);
                            }
                            else {
                                showSuccessDialog();
                            }
                        }
                        else if (jsonDade.toString().equals("{ResponseMessage=Invalid}")) {
                            showNotSetAttendanceDialog();
                        }else if (jsonDade.toString().equals("{ResponseMessage=Cannot scan before time}")) {
                            showBeforeTimeDialog();
                        }else if (jsonDade.toString().equals("{ResponseMessage=Insert attendance after 30 minute}")) {
                            showAfter30MinDialog();
                        }
                        else {
                            showNotSetAttendanceDialog();
                        }
                    } catch (Exception e) {
                        progressHud.dismiss();
                        e.printStackTrace();
                    } finally {
                        submitHud.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    progressHud.dismiss();
                    error.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.notsetattendance), Toast.LENGTH_LONG).show();
                }
            } );
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }

    }
    /**
     * Handles two requests. Request 1 is the camera result, which on success is encoded and
     * submitted; request 2 is the location-settings dialog, where acceptance re-runs the settings
     * check so updates can start.
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Match the request 'pic id with requestCode
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                //BitMap is data structure of image file which store the image in memory
                Uri imageUri = data.getData();
                try {
                    // Without an output location, the camera intent returns a small thumbnail
                    // bitmap in the "data" extra, and that thumbnail is what gets uploaded.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] b = baos.toByteArray();
                    // Base64.DEFAULT wraps its output with line breaks, so the uploaded string
                    // contains newlines.
                    imageBase64 = Base64.encodeToString(b, Base64.DEFAULT);
                    userPhoto.setImageBitmap( photo );
                    // The network is checked here and again in submitIfOnline. With no connection
                    // the photo stays on screen but nothing is sent.
                    if (imageBase64.length() > 0) {

                        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                        if (networkInfo != null && networkInfo.isAvailable() &&
                                networkInfo.isConnected()) {
                            submitIfOnline(true);
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString( R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "Please Upload Your Picture First to Continue!!!", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                }
            }
             else if (resultCode == Activity.RESULT_CANCELED) {

            // User cancelled the image capture
            String message = "User cancelled image capture";
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();


            } else {
            // Image capture failed, advise user
            String message = "Sorry! Failed to capture image";
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            checkLocationSettings();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the same "location" key that restoreValuesFromBundle reads back.
        outState.putParcelable("location", lastLocation);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the callback so that no fixes are delivered to a destroyed activity.
        // Repeated settings checks all registered this same callback.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }


    /**
     * Returns to the patrolling screen. CLEAR_TOP brings an existing instance of it forward and
     * clears any activities above it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent( this, com.example.sm4.rpf_new.RPFAgra.RPF_Agra_Train_Patrolling.class );
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity( intent );
        finish();
    }

    /**
     * The toolbar's up arrow goes through the same back navigation to the patrolling screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Must run after setContentView and before onCreate attaches the click listener and sets the
     * result text.
     */
    public void bindViews()
    {
        sendDataButton = (Button)findViewById(R.id.btnSendData);
        resultText = (TextView)findViewById(R.id.txtResult);
        userPhoto = (ImageView)findViewById(R.id.imgUserPhoto);
    }
//SHOW SHOWCASE METHODS
    void showResultShowcase(){
        RelativeLayout.LayoutParams co = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        co.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        co.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.txtResult, this);

        ShowcaseView.Builder showcaseViewBuilder = new ShowcaseView.Builder(com.example.sm4.rpf_new.RPFAgra.RPF_Agra_Train_Set_Attendance.this);
        showcaseViewBuilder.withMaterialShowcase();
        showcaseViewBuilder.setTarget(target);
        showcaseViewBuilder.setContentText("यहाँ पे आप जो भी पेट्रोलिंग पॉइन्ट सेलेक्ट करके आये हे वो दिखेगा|");
        showcaseViewBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseViewBuilder.setShowcaseEventListener(this);
        showcaseViewBuilder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = showcaseViewBuilder.build();
        showcaseView.setButtonPosition(co);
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
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

        });
    }
    /**
     * Second tour step: highlights the camera button. Hiding it stores "SVTrainAttendance" as
     * "True", so onCreate skips the tour on later visits.
     */
    void showSendButtonShowcase(){
        RelativeLayout.LayoutParams co2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        co2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        co2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target2 = new ViewTarget(R.id.btnSendData, this);
        ShowcaseView.Builder showcaseViewBuilder2 = new ShowcaseView.Builder(com.example.sm4.rpf_new.RPFAgra.RPF_Agra_Train_Set_Attendance.this);
        showcaseViewBuilder2.withMaterialShowcase();
        showcaseViewBuilder2.setTarget(target2);
        showcaseViewBuilder2.setContentText("उसके बाद आपको यहाँ पे क्लिक करना रहेगा, क्लिक करोगे तो कॅमेरा ओपन होगा उसमे आपको अपनी सेल्फी लेना रहेगा|");
        showcaseViewBuilder2.setStyle(R.style.CustomShowcaseTheme2);
        showcaseViewBuilder2.setShowcaseEventListener(this);
        showcaseViewBuilder2.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = showcaseViewBuilder2.build();
        showcaseView.setButtonPosition(co2);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // commit() writes synchronously, so the flag is saved before the activity can be
                // left.
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("SVTrainAttendance", "True");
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

    //COMMON ALERT DIALOG METHODS
    void showBeforeTimeDialog(){
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Agra_Train_Set_Attendance.this).create();
        alertDialog.setTitle(getString( R.string.nmessage ));
        alertDialog.setMessage(getString( R.string.before_time ));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString( R.string.ok ), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), com.example.sm4.rpf_new.RPFAgra.RPF_Agra_Train_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }

    void showAfter30MinDialog(){
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Agra_Train_Set_Attendance.this).create();
        alertDialog.setTitle(getString( R.string.nmessage ));
        alertDialog.setMessage(getString( R.string.after_30_min ));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString( R.string.ok ), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), com.example.sm4.rpf_new.RPFAgra.RPF_Agra_Train_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }

    void showSuccessDialog(){
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Agra_Train_Set_Attendance.this).create();
        alertDialog.setTitle(getString( R.string.nmessage ));
        alertDialog.setMessage(getString( R.string.setattendance ));
        alertDialog.setIcon(R.drawable.success);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString( R.string.ok ), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), com.example.sm4.rpf_new.RPFAgra.RPF_Agra_Train_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }
    void showNotSetAttendanceDialog(){
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Agra_Train_Set_Attendance.this).create();
        alertDialog.setTitle(getString( R.string.nmessage ));
        alertDialog.setMessage(getString( R.string.notsetattendance ));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString( R.string.ok ), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), com.example.sm4.rpf_new.RPFAgra.RPF_Agra_Train_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }
    /**
     * Submits only when an active network is both available and connected. Otherwise it shows an
     * error toast and sends nothing.
     */
    void submitIfOnline(boolean sendNoOfRecords) {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // The active network must be available and connected.
        if ((networkInfo != null && networkInfo.isAvailable() &&
                networkInfo.isConnected())) {
            submitAttendance();
        } else {
            TastyToast.makeText(getApplicationContext(), getString( R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }
    /**
     * Applies the same connectivity rule before the delete call. Without a network, the error
     * toast is the only feedback and no success dialog appears.
     */
    void deleteIfOnline(boolean sendNoOfRecords){
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if ((networkInfo != null && networkInfo.isAvailable() &&
                networkInfo.isConnected())) {
            deleteTemporaryData();
        } else {
            TastyToast.makeText(getApplicationContext(), getString( R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }
    /**
     * Asks the server to remove the user's temporary data for the route. On the exact
     * "Successfully Deleted" reply, it closes the round locally and shows the success dialog; on
     * any other reply or an error, it only dismisses the HUD.
     */
    private void deleteTemporaryData() {
        try {
            progressHud = KProgressHUD.create( com.example.sm4.rpf_new.RPFAgra.RPF_Agra_Train_Set_Attendance.this );
            progressHud.setStyle( KProgressHUD.Style.SPIN_INDETERMINATE );
            progressHud.setLabel( "Please Wait..." );
            progressHud.setCancellable( false );
            progressHud.show();
            com.example.sm4.rpf_new.RPFAgra.RPF_Agra_ApiInterface apiInterface = com.example.sm4.rpf_new.RPFAgra.RPF_Agra_RetrofitClient.createApiService();
            apiInterface.DeleteBothTemp(superUserId,routeId, new Callback<Object>() {

                @Override
                public void success(Object jsonDade, Response response) {
                    try {
                        if(jsonDade.toString().equals("{ResponseMessage=Successfully Deleted}")){
                            // Marks this psid in the local store, then resets the round flags.
                            // "LastEntry" set to "False" stops the next successful submission from
                            // deleting again, and "UniqueRepeat" becomes "Repeat" for later
                            // submissions.
                            preferenceStore.updateUniqueRepeat(psid,"True");
                            SharedPreferences.Editor userDataEditor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            userDataEditor.putString("LastEntry", "False");
                            userDataEditor.putString("UniqueRepeat", "Repeat");
                            userDataEditor.putString("StartReturn","Start");
                            userDataEditor.putString("SensorClose", "True");
                            userDataEditor.commit();
                            SharedPreferences.Editor patrollingEditor = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                            // Zeroing "PerfectMeter" makes the next onCreate start totalMeter at
                            // 0.
                            patrollingEditor.putInt("PerfectMeter", 0);
                            patrollingEditor.putString("StepWalk", "");
                            patrollingEditor.putInt("MeterWalk", 0);
                            patrollingEditor.commit();
                            TastyToast.makeText(RPF_Agra_Train_Set_Attendance.this,getString( R.string.scancomp ),TastyToast.LENGTH_SHORT,TastyToast.SUCCESS);
                            showSuccessDialog();
                        }else{
                            TastyToast.makeText(RPF_Agra_Train_Set_Attendance.this,getString( R.string.scancompnot ),TastyToast.LENGTH_SHORT,TastyToast.ERROR);
                        }
                        progressHud.dismiss();
                    } catch (Exception e) {
                        progressHud.dismiss();
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A transport or HTTP failure leaves the local round state unchanged, so the
                    // stored counters and flags stay as they were.
                    error.printStackTrace();
                    progressHud.dismiss();
                    TastyToast.makeText(RPF_Agra_Train_Set_Attendance.this,getString( R.string.scancompnot ),TastyToast.LENGTH_SHORT,TastyToast.ERROR);
                }
            } );
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }
}
