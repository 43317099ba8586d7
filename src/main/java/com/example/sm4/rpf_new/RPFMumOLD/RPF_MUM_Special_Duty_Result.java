/*
 * An activity that records attendance for a special drive. It takes a camera photo, attaches the
 * current GPS position and a reverse-geocoded address, and posts them with login and intent data
 * to the server. onCreate reads the user and drive identifiers, builds the location request,
 * callback and settings request, and starts the settings check. That check starts the location
 * updates, which keep the latitude, longitude and address fields current. Tapping the send button
 * opens the camera, and onActivityResult encodes the photo and submits it when a network is
 * present. A first-run walkthrough can also run, and onDestroy either schedules or cancels a
 * repeating patrol alarm based on a stored flag.
 */
package com.example.sm4.rpf_new.RPFMumOLD;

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

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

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

public class RPF_MUM_Special_Duty_Result extends AppCompatActivity implements OnShowcaseEventListener {

    /**
     * Broadcast intent handed to AlarmManager; onDestroy assigns it before scheduleAlarm reads it,
     * so the two must stay in that order.
     */
    private PendingIntent alarmIntent;
    /**
     * Longitude sent to the server; stays "0.0" until a location fix arrives through
     * updateAddressFromLocation.
     */
    String longitudeText = "0.0";

    private Location mCurrentLocation;

    /**
     * Last reverse-geocoded address line; it becomes empty when the geocoder returns no usable
     * entry and keeps its previous value when geocoding throws IOException.
     */
    String address = "No Address";
    private String mLastUpdateTime;
    private LocationRequest mLocationRequest;
    private SettingsClient mSettingsClient;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    private FusedLocationProviderClient mFusedLocationClient;

    String officerNames;
    String superUserId;
    /**
     * Alarm delay in minutes as text, converted by minutesToSeconds before scheduling; "5" gives
     * 300 seconds.
     */
    String alarmMinutes = "5";
    String latitudeText = "0.0";
    String photoBase64 = "";
    String societyId = "";
    String societyName = "";
    String specialDriveId = "";

    Button sendButton;
    Double latitude, longitude;
    ImageView photoImage;
    private Boolean locationEnabled;
    Toolbar toolbar;
    TextView resultText;
    ShowcaseView showcaseView;
    KProgressHUD progressHud;

    /**
     * Parses whole minutes and multiplies by 60, so "5" returns 300; a non-numeric string throws
     * NumberFormatException, which the try block in onDestroy catches.
     */
    private int minutesToSeconds(String alarmTime) {
        return Integer.parseInt(alarmTime) * 60;
    }
    /**
     * Wraps the single location request in a settings request so checkLocationSettings can ask the
     * platform whether the device can satisfy it; mLocationRequest must already be built.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Each delivered batch replaces mCurrentLocation with its most recent fix, stamps the local
     * time and refreshes the coordinate strings and address.
     */
    private void createLocationCallback() {
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                mCurrentLocation = locationResult.getLastLocation();
                mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                updateAddressFromLocation();
            }
        };
    }

    /**
     * Asks for high-accuracy fixes about every 10000 ms, but accepts them as often as every 5000
     * ms when other apps already trigger updates.
     */
    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Asynchronous check against mLocationSettingsRequest; both outcomes end by refreshing the
     * address from whatever location is already held.
     */
    private void checkLocationSettings() {
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest).addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.i("TAG", "All location settings are satisfied.");
                // Updates are delivered on the calling thread's looper, which is the main thread
                // here, so the callback may touch fields and views directly.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                updateAddressFromLocation();
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Branches on the Play services status code; any code other than the two handled
                // cases only falls through to the address refresh.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    // settings change unavailable
                    case 8502:
                        String errorMessage = "Location settings are inadequate, and cannot be " +
                                "fixed here. Fix in Settings.";
                        Log.e("RPF_MUM_Special_Duty_Result", errorMessage);

                        Toast.makeText(RPF_MUM_Special_Duty_Result.this, errorMessage, Toast.LENGTH_LONG).show();

                        locationEnabled = false;


                        break;
                    // resolution required
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // In this branch the user can enable location from a system dialog; its
                        // outcome comes back to onActivityResult with request code 2, which runs
                        // this check again.
                        Log.i("RPF_MUM_Special_Duty_Result", "Location settings are not satisfied. Attempting to upgrade " +
                                "location settings ");
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the
                            // result in onActivityResult().
                            ResolvableApiException rae = (ResolvableApiException) e;
                            rae.startResolutionForResult(RPF_MUM_Special_Duty_Result.this, 2);
                        } catch (IntentSender.SendIntentException sie) {
                            Log.i("RPF_MUM_Special_Duty_Result", "PendingIntent unable to execute request.");
                        }
                        break;
                }
                // Even when the settings are not satisfied, a location saved earlier or delivered
                // before can still fill the coordinates and address.
                updateAddressFromLocation();
            }
        });
    }

    /**
     * Does nothing until a fix exists, so the text fields keep their "0.0" and "No Address"
     * defaults. Otherwise it copies the coordinates into latitude/longitude and their string
     * forms, then blocks on the Geocoder for one result to fill address.
     */
    private void updateAddressFromLocation() {

        if (mCurrentLocation != null) {
            latitude = mCurrentLocation.getLatitude();
            longitude = mCurrentLocation.getLongitude();



            // String concatenation turns the boxed Double into decimal text, for example 19.07
            // becomes "19.07", and that text is what the server receives.
            latitudeText = latitude + "";
            longitudeText = longitude + "";

            Log.d("LOCATION", latitudeText + "-" + longitudeText);
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

            try {

                // Geocoder does network or disk work synchronously; an IOException skips the inner
                // block and leaves address at its previous value.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);


                try {
                    // An empty result list makes get(0) throw, which the catch below turns into an
                    // empty address rather than a crash.
                    address = addresses.get(0).getAddressLine(0);
                    addresses.get(0).getLocality();
                    addresses.get(0).getAdminArea();
                    addresses.get(0).getCountryName();
                    addresses.get(0).getPostalCode();
                    addresses.get(0).getFeatureName();
                    Log.d("GetCurrentLocation", "" + address);
                } catch (Exception e) {
                    address = "";
                    e.printStackTrace();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }



        }
    }

    /**
     * Of the saved keys, only "location" is assigned back to a field. Restoring it lets the
     * address be recomputed at once, before any new fix arrives after recreation.
     */
    private void restoreSavedState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                savedInstanceState.getBoolean("requesting-location-updates");
            }

            // Restore mCurrentLocation from the Bundle.
            if (savedInstanceState.keySet().contains("location")) {
                mCurrentLocation =
                        savedInstanceState.getParcelable("location");
            }

            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                savedInstanceState.getString("last-updated-time-string");
            }
            updateAddressFromLocation();
        }
    }

    /**
     * Shown when the server answers that scanning is attempted before the allowed time; OK only
     * closes the dialog and the user stays on this screen.
     */
    void showBeforeTimeDialog() {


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

    void bindViews() {
        resultText = (TextView) findViewById(R.id.txtResult);
        sendButton = (Button) findViewById(R.id.btnSendData);
        photoImage = (ImageView) findViewById(R.id.imgUserPhoto);

    }

    /**
     * Fallback dialog for any server reply other than the two recognised messages; like the
     * before-time dialog, OK only dismisses it.
     */
    void showNotSetAttendanceDialog() {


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

    /**
     * Shows a non-cancellable spinner, then posts the photo, officer names, location and
     * identifiers in one call; every path through the callback dismisses the spinner.
     */
    void submitAttendance() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            // The settings check completes asynchronously, so the request below carries whatever
            // coordinates and address the fields hold at this moment, not a fix from this check.
            checkLocationSettings();


            if (latitudeText.equals("") || longitudeText.equals("")) {
                latitudeText = "";
                longitudeText = "";

            }

            if(address.equals(""))
            {
                address = "";
            }

            // The argument order must match the API method's parameter order; the sixth value is
            // always sent empty.
            ApiClient.createApi().Set_SpecialDriveAttendance(superUserId, societyId, societyName, photoBase64, officerNames, "", address, latitudeText, longitudeText, specialDriveId, new Callback<Object>() {
                @Override
                public void success(Object result, Response response) {

                    try {

                        // Outcome is chosen by exact comparison of the response's toString, for
                        // example {ResponseMessage=SuccessFully Inserted} opens the success
                        // dialog; any other spelling or spacing lands in the not-set dialog.
                        if (result.toString().equals("{ResponseMessage=SuccessFully Inserted}")) {
                            showSuccessDialog();
                        } else if(result.toString().equals("{ResponseMessage=Cannot scan before time}")){
                            showBeforeTimeDialog();
                        }
                        else {
                            showNotSetAttendanceDialog();
                        }
                    } catch (Exception ex) {
                        progressHud.dismiss();

                        ex.printStackTrace();

                    } finally {
                        // The finally block dismisses the spinner whether a dialog was shown or an
                        // exception was caught.
                        progressHud.dismiss();
                    }


                }

                // Network or HTTP errors leave the user on this screen with a toast, so they can
                // take another photo to retry.
                @Override
                public void failure(RetrofitError retrofitError) {
                    progressHud.dismiss();

                    retrofitError.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.notsetattendance), Toast.LENGTH_LONG).show();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();

        }


    }

    /**
     * Submits only when an active network is both available and connected; otherwise it shows an
     * error toast and the captured photo stays in photoBase64 without being sent.
     */
    void checkNetworkAndSubmit(boolean isFromStartSurvey) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        if (net != null && net.isAvailable() && net.isConnected()) {
            submitAttendance();

        } else {

            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();

        }


    }

    /**
     * Second step of the walkthrough, pointing at the send button and anchoring the dismiss button
     * bottom-right; it is reached only from the first step's hide event.
     */
    void showSendButtonShowcase() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);


        ViewTarget target2 = new ViewTarget(R.id.btnSendData, this);

        ShowcaseView.Builder newShowcase = new ShowcaseView.Builder(this);
        newShowcase.withMaterialShowcase();
        newShowcase.setTarget(target2);
        newShowcase.setContentText("उसके बाद आपको यहाँ पे क्लिक करना रहेगा, क्लिक करोगे तो कॅमेरा ओपन होगा उसमे आपको अपनी सेल्फी लेना रहेगा|");
        newShowcase.setStyle(R.style.CustomShowcaseTheme2);
        newShowcase.setShowcaseEventListener(this);
        newShowcase.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcaseView = newShowcase.build();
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

            // Hiding this last step stores "SVSpecialAttendance" = "True" under UserData, which
            // onCreate checks so the walkthrough is not started again.
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {


                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("SVSpecialAttendance", "True");
                editor.commit();

            }
        });
    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    /**
     * First step of the walkthrough, highlighting the result text that shows the selected society
     * name.
     */
    void showResultShowcase() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);


        ViewTarget target2 = new ViewTarget(R.id.txtResult, this);

        ShowcaseView.Builder newShowcase = new ShowcaseView.Builder(this);
        newShowcase.withMaterialShowcase();
        newShowcase.setTarget(target2);
        newShowcase.setContentText("यहाँ पे आप जो भी पेट्रोलिंग पॉइन्ट सेलेक्ट करके आये हे वो दिखेगा|");
        newShowcase.setStyle(R.style.CustomShowcaseTheme2);
        newShowcase.setShowcaseEventListener(this);
        newShowcase.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcaseView = newShowcase.build();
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

            // Chains the walkthrough: once this step is fully hidden, the send-button step is
            // built and shown.
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                showSendButtonShowcase();
            }
        });
    }

    /**
     * On OK, returns to RPF_MUM_Special_Duty with CLEAR_TOP so that existing instance is brought
     * forward and this screen is finished.
     */
    void showSuccessDialog() {


        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.setattendance));
        alertDialog.setIcon(R.drawable.success);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


                Intent intent = new Intent(getApplicationContext(), RPF_MUM_Special_Duty.class);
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

    /**
     * Handles two request codes: 1 is the camera launched by the send button, and 2 is the
     * location-settings resolution dialog started in checkLocationSettings.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {
                data.getData();

                try {
                    // Without an output URI, ACTION_IMAGE_CAPTURE returns only a small thumbnail
                    // Bitmap in the "data" extra; a missing extra or null bitmap throws and ends
                    // in the failure toast.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");

                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();

                    // Base64.DEFAULT wraps lines, so the encoded PNG text sent to the server
                    // contains newline characters.
                    String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    photoBase64 = encoded;
                    photoImage.setImageBitmap(photo);

                    // Auto-submit happens right after capture, so taking the photo is the only
                    // user action that sends attendance.
                    if (photoBase64.length() > 0) {

                        checkNetworkAndSubmit(true);


                    }

                    else {
                        Toast.makeText(getApplicationContext(), "Please Upload Your Picture First to Continue!!!", Toast.LENGTH_SHORT).show();

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                }


            } else {
                // A non-OK result distinguishes explicit cancellation from other failures only for
                // the toast text; nothing is stored.
                String msg = resultCode == RESULT_CANCELED ? "User cancelled image capture" : "Sorry! Failed to capture image";
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // The user accepted the settings change, so the check is repeated and this time should
            // start location updates.
            checkLocationSettings();
        }
    }

    /**
     * Besides the default back handling, it explicitly opens RPF_MUM_Special_Duty with CLEAR_TOP
     * and finishes, so back always lands on that screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), RPF_MUM_Special_Duty.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Order matters here: views must be bound before the result text is set, and the location
     * objects must be created before checkLocationSettings uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mum_special_duty_result);


        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(0xFFFFFFFF);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.result);
        // User identity comes from the LoginData preferences saved at login; a missing key yields
        // an empty string that is still sent.
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString();
        officerNames = getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficerNames", "").toString();
        // Intent extra keys are spelled "SocirtyID" and "SocirtyName"; the sending activity must
        // use exactly these keys.
        societyId = getIntent().getStringExtra("SocirtyID");
        societyName = getIntent().getStringExtra("SocirtyName");
        specialDriveId = getIntent().getStringExtra("SetSpecialDriveID");

        bindViews();
        // A society name passed as the literal text "null" is shown as an empty label.
        if (societyName.toString().equals("null")) {
            resultText.setText("");


        } else {
            resultText.setText(societyName);

        }
        // Runs before the location client is created, so a restored fix is geocoded right away.
        restoreSavedState(savedInstanceState);

        mFusedLocationClient =
                LocationServices.getFusedLocationProviderClient(this);

        // Kick off the process of building the LocationCallback, LocationRequest, and
        // LocationSettingsRequest objects.
        mSettingsClient = LocationServices.getSettingsClient(this);
        // The callback and request must exist before buildLocationSettingsRequest and
        // checkLocationSettings, which read them.
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        checkLocationSettings();


        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Request code 1 routes the captured photo to the camera branch of
                    // onActivityResult.
                    startActivityForResult(cameraIntent, 1);
                } catch (ActivityNotFoundException anfe) {
                    //display an error message
                    String errorMessage = "Whoops - your device doesn't support capturing images!";
                    Toast.makeText(RPF_MUM_Special_Duty_Result.this, errorMessage, Toast.LENGTH_SHORT).show();
                }


            }
        });

        // Any stored value other than "True", including the empty default on first run, starts the
        // walkthrough.
        String showSVReultShowcase = getSharedPreferences("UserData", MODE_PRIVATE).getString("SVSpecialAttendance", "");
        if (showSVReultShowcase.equals("True")) {

        } else {
            showResultShowcase();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the current fix is saved; restoreSavedState reads it back under the same "location"
        // key.
        outState.putParcelable("location", mCurrentLocation);
        super.onSaveInstanceState(outState);
    }

    /**
     * Stops location updates, then uses the "StartEndPointPatrolling" flag to decide whether the
     * patrol reminder alarm should keep running after this screen closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFusedLocationClient != null && mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
        boolean isStarted = getSharedPreferences("UserData", MODE_PRIVATE).getString("StartEndPointPatrolling", "").toString().equals("Start");

        try {
            if (isStarted) {
                // Request code 133 with the same receiver intent identifies one shared
                // PendingIntent, so scheduling again replaces the previous alarm.
                alarmIntent = PendingIntent.getBroadcast(RPF_MUM_Special_Duty_Result.this, 133, new Intent(RPF_MUM_Special_Duty_Result.this, RPF_MUM_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                // With alarmMinutes "5", the alarm is set for 300 seconds from now.
                scheduleAlarm(minutesToSeconds(alarmMinutes));

            } else {
                // When patrolling is not started, an equal PendingIntent is rebuilt so that
                // AlarmManager.cancel matches and removes any alarm that is pending.
                AlarmManager alarmManager2 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                alarmIntent = PendingIntent.getBroadcast(RPF_MUM_Special_Duty_Result.this, 133, new Intent(RPF_MUM_Special_Duty_Result.this, RPF_MUM_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager2.cancel(alarmIntent);
                Intent myIntent = new Intent(RPF_MUM_Special_Duty_Result.this, RPF_MUM_AlarmReceiver.class);
                stopService(myIntent);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    /**
     * Adds alarmTime seconds to the current wall-clock time and sets one RTC_WAKEUP alarm that
     * fires alarmIntent; alarmIntent must be assigned before this is called.
     */
    public void scheduleAlarm(int alarmTime) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.SECOND, alarmTime);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            // On API 23 and later, setAndAllowWhileIdle lets the alarm fire during Doze.
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                // Wakeup device if it goes into Doze mode
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis
                        (), alarmIntent);
            } else if (android.os.Build.VERSION.SDK_INT >= 19) {
                // On API 19–22, setExact keeps the trigger time from being batched with other
                // alarms.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                        alarmIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
