/*
 * Records a selfie-based attendance for one patrol point: login values come from the "LoginData"
 * preferences, the point's id, name and distances come from the launching intent, and a fused
 * location stream keeps latitude, longitude and a geocoded address current in fields. Tapping the
 * send button opens the camera; onActivityResult turns the thumbnail into Base64 and calls
 * submitAttendance, which posts the photo, location and walking figures through Retrofit and picks
 * a dialog from the exact reply text. A successful insert updates the walking totals in
 * "PatrollingData", and when "LastEntry" is "True" it first calls deleteTempData to reset the
 * patrol state. Every result dialog returns to RPF_Bilaspur_Train_Patrolling with CLEAR_TOP, and a
 * two-step showcase tour runs until its "SVTrainAttendance" flag is stored.
 */
package com.example.sm4.rpf_new.RPFBilaspur;

import android.app.Activity;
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

public class RPF_Bilaspur_Train_Set_Attendance extends AppCompatActivity implements OnShowcaseEventListener {

    //region Fields
    Button sendButton;
    /**
     * address stays "No Address" until updateAddress succeeds and becomes "" when the geocoder
     * returns nothing usable; imageBase64 stays empty until a photo is captured; stepMeter comes
     * from the intent and is later parsed as a double.
     */
    String superUserId, officerNames, dutyBeatsId, dutyBeatsName, stepWalking, address = "No Address", imageBase64 = "", psId, stepMeter = "";
    ImageView userPhoto;
    TextView resultText;
    KProgressHUD progressHud;
    Toolbar toolbar;
    RpfSlotDatabaseHelper gpsTracker;
    /**
     * Kept as strings because they are sent as strings; "0.0" is what gets submitted if no fix has
     * arrived yet.
     */
    String latitude = "0.0", longitude = "0.0";
    RpfPuneDatabase dbHelper;
    /**
     * savedPerfectMeter is the "PerfectMeter" value read in onCreate and is the base that a
     * successful submit adds to; dutyBeatsMeters is this point's distance from the intent, 0 when
     * missing or not numeric.
     */
    int perfectMeter, savedPerfectMeter, dutyBeatsMeters;
    String routeId = "";
    /**
     * Holds whichever showcase step was built last; the second step overwrites the first.
     */
    ShowcaseView showcaseView;
    //endregion

    public void bindViews() {
        sendButton = findViewById(R.id.btnSendData);
        resultText = findViewById(R.id.txtResult);
        userPhoto = findViewById(R.id.imgUserPhoto);
    }
    /**
     * Shows a non-cancellable HUD and asks the server to drop the temporary entries for this user
     * and route; the HUD is dismissed in every callback path.
     */
    private void deleteTempData() {
        try {
            // Replaces the progressHud field, so a HUD created earlier by submitAttendance is no
            // longer reachable through this field.
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            RPF_Bilaspur_ApiInterface apiService =
                    RPFBilaspurApiClient.createApi();
            retrofit.Callback<Object> callback = new retrofit.Callback<Object>() {
                @Override
                public void success(Object object, Response response) {
                    try {
                        String successdata = object.toString();
                        // The reply's toString text must match exactly, including case; any other
                        // text shows the error toast and leaves every preference unchanged.
                        if (successdata.equals("{ResponseMessage=Successfully Deleted}")) {
                            // Writes "True" through dbHelper.updateUniqueRepeat for the current
                            // psId before the preferences are reset.
                            dbHelper.updateUniqueRepeat(psId, "True");

                            // Resetting LastEntry to "False" stops the next successful submit from
                            // calling deleteTempData again; UniqueRepeat "Repeat" is what
                            // submitAttendance sends on its next call.
                            SharedPreferences sharedPref3 = getSharedPreferences("UserData", MODE_PRIVATE);
                            SharedPreferences.Editor editor3 = sharedPref3.edit();
                            editor3.putString("LastEntry", "False");
                            editor3.putString("UniqueRepeat", "Repeat");
                            editor3.putString("StartReturn", "Start");
                            editor3.putString("SensorClose", "True");
                            // commit writes synchronously, so the values are stored before the
                            // success dialog can move to the next screen.
                            editor3.commit();

                            // Clears the walked totals so the next round starts from 0 metres and
                            // an empty step count.
                            SharedPreferences sharedPref2 = getSharedPreferences("PatrollingData", MODE_PRIVATE);
                            SharedPreferences.Editor editor2 = sharedPref2.edit();
                            editor2.putInt("PerfectMeter", 0);
                            editor2.putString("StepWalk", "");
                            editor2.putInt("MeterWalk", 0);
                            editor2.commit();

                            TastyToast.makeText(RPF_Bilaspur_Train_Set_Attendance.this, getString(R.string.scancomp), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);

                            // The dialog's OK button leaves this screen, so this is reached only
                            // after the reset has been committed.
                            showSuccessDialog();

                        } else
                            TastyToast.makeText(RPF_Bilaspur_Train_Set_Attendance.this, getString(R.string.scancompnot), TastyToast.LENGTH_SHORT, TastyToast.ERROR);

                        progressHud.dismiss();
                    } catch (Exception e) {
                        progressHud.dismiss();
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progressHud.dismiss();
                }
            };
            // Asynchronous; the method returns at once and the outcome is handled by the callback
            // above.
            apiService.DeleteBothTemp(superUserId, routeId, callback);

        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }

    }


    /**
     * Latest fix, set by the location callback or restored from the saved bundle; updateAddress
     * does nothing while it is null.
     */
    private Location lastLocation;
    private String lastUpdatedTime;
    private Boolean locationAvailable;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    private FusedLocationProviderClient locationClient;
    private LocationSettingsRequest settingsRequest;
    private SettingsClient settingsClient;

    /**
     * Needs locationRequest to exist already, which is why onCreate calls createLocationRequest
     * first.
     */
    private void buildSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
    }

    /**
     * Each delivered fix replaces lastLocation and runs updateAddress, so the latitude, longitude
     * and address fields always follow the newest fix.
     */
    private void createLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                lastLocation = locationResult.getLastLocation();
                lastUpdatedTime = DateFormat.getTimeInstance().format(new Date());
                updateAddress();
            }
        };
    }

    /**
     * Asks for a fix about every 10 seconds, accepts them as often as every 5 seconds, and
     * requests the most precise source.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Called from onCreate, from submitAttendance and after the settings dialog returns with
     * request code 2; it is asynchronous, so values already in the fields are used by a submit
     * that calls it.
     */
    private void checkLocationSettings() {
        settingsClient
                .checkLocationSettings(settingsRequest)
                .addOnSuccessListener(
                        this,
                        new OnSuccessListener<LocationSettingsResponse>() {
                            @Override
                            public void onSuccess(LocationSettingsResponse response) {
                                Log.i("TAG", "All location settings are satisfied.");
                                locationClient.requestLocationUpdates(
                                        locationRequest, locationCallback, Looper.myLooper());
                                updateAddress();
                            }
                        })
                .addOnFailureListener(
                        this,
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // The failure is read as an ApiException to get its status code.
                                int statusCode = ((ApiException) e).getStatusCode();
                                switch (statusCode) {
                                    // The system can prompt the user to enable location; the
                                    // outcome returns to onActivityResult with request code 2,
                                    // which checks the settings again on RESULT_OK.
                                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                                        Log.i(
                                                "Train_Attendance",
                                                "Location settings are not satisfied. Attempting to upgrade "
                                                        + "location settings ");
                                        try {
                                            ResolvableApiException rae = (ResolvableApiException) e;
                                            rae.startResolutionForResult(RPF_Bilaspur_Train_Set_Attendance.this, 2);
                                        } catch (IntentSender.SendIntentException sie) {
                                            Log.i("Train_Attendance", "PendingIntent unable to execute request.");
                                        }
                                        break;

                                    // The user must change settings by hand; a long toast says so
                                    // and updates are not started.
                                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                        String errorMessage =
                                                "Location settings are inadequate, and cannot be "
                                                        + "fixed here. Fix in Settings.";
                                        Log.e("Train_Attendance", errorMessage);
                                        Toast.makeText(RPF_Bilaspur_Train_Set_Attendance.this, errorMessage, Toast.LENGTH_LONG).show();
                                        locationAvailable = false;
                                        break;
                                }
                                // Runs for every status code, so any fix already known still
                                // refreshes the fields even when updates were not started.
                                updateAddress();
                            }
                        });
    }

    /**
     * Copies lastLocation into the string fields and asks Geocoder for one address; with no fix
     * every field keeps its previous value.
     */
    private void updateAddress() {
        if (lastLocation != null) {
            // Example: a fix at 21.25, 82.15 sets latitude to "21.25" and longitude to "82.15" by
            // string concatenation.
            latitude = "" + lastLocation.getLatitude();
            longitude = "" + lastLocation.getLongitude();

            Log.d("LOCATION",latitude+"-"+longitude);

            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            // These local doubles shadow the string fields for the rest of this block, so the
            // geocoder gets numeric values while the fields keep their strings.
            double latitude = lastLocation.getLatitude();
            double longitude = lastLocation.getLongitude();
            List<Address> addresses = null;
            try {
                // getFromLocation runs synchronously on the calling thread and asks for at most
                // one result.
                addresses = geocoder.getFromLocation(
                        latitude,
                        longitude,
                        1);
                try {
                    // An empty or null result makes get(0) throw; the inner catch then sets
                    // address to "" so a stale address is not submitted.
                    address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String knownName = addresses.get(0).getFeatureName(); // Only if available else return NULL
                    Log.d("GetCurrentLocation", "" + address);
                } catch (Exception e) {
                    address = "";
                    e.printStackTrace();
                }
            } catch (IOException ioException) {

                // An IOException from the geocoder leaves address at its previous value, which is
                // "No Address" before the first success.
                ioException.printStackTrace();
            }
        }
    }

    /**
     * Restores the fix saved by onSaveInstanceState and recomputes the fields, so a recreated
     * activity starts from the previous location instead of "0.0".
     */
    private void restoreValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                Boolean requestingLocationUpdates = savedInstanceState.getBoolean("requesting-location-updates");

            }
            if (savedInstanceState.keySet().contains("location")) {
                lastLocation = savedInstanceState.getParcelable("location");
            }
            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                savedInstanceState.getString("last-updated-time-string");
            }
            updateAddress();
        }
    }

    /**
     * Any network reported as available submits, connected or not; only a null or unavailable
     * network shows the network toast. Example: available but still connecting still goes to
     * submitAttendance.
     */
    void submitIfOnline(final boolean online) {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            submitAttendance();
        } else if (netInfo != null && netInfo.isAvailable())
        {
            submitAttendance();
        }
        else {
            Toast toast = TastyToast.makeText(
                    getApplicationContext(),
                    getString(R.string.network),
                    Toast.LENGTH_SHORT, TastyToast.ERROR);
            toast.show();
        }
    }

    /**
     * Posts one attendance record using whatever location, address, photo and distances the fields
     * hold at call time, then turns the reply into preference updates and a dialog.
     */
    void submitAttendance() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            checkLocationSettings();
            // Local copy of this call's HUD, so the finally block hides the right one even after
            // deleteTempData has put a new HUD in the progressHud field.
            final KProgressHUD submitHud = progressHud;

            if (latitude.equals("") || longitude.equals("")) {
                latitude = "";
                longitude = "";
            }
            if (address.equals("")) {
                address = "";
            }
            SharedPreferences sharedPref = this.getSharedPreferences("UserData", MODE_PRIVATE);
            // Empty unless deleteTempData has stored "Repeat" after an earlier last entry.
            String uniqueRepeat = sharedPref.getString("UniqueRepeat", "");

            RPF_Bilaspur_ApiInterface apiService =
                    RPFBilaspurApiClient.createApi();
            // perfectMeter is sent as it was before this submit; it is only raised after a
            // successful reply. stepMeter fills two argument slots.
            apiService.SetScanQRCodeSuper3(superUserId, dutyBeatsId, dutyBeatsName, imageBase64, officerNames,
                    "",address, latitude, longitude, stepWalking, String.valueOf(perfectMeter),stepMeter,psId,
                    uniqueRepeat,stepMeter,"",routeId,
                    new retrofit.Callback<Object>() {
                        @Override
                        public void success(Object object, Response response) {
                            try {
                                String successdata = object.toString();
                                // Only this exact text counts as success; the delete reply uses
                                // different capitalisation, so each check needs its own literal.
                                if (successdata.equals("{ResponseMessage=SuccessFully Inserted}")) {
                                    SharedPreferences sharedPref2 = getSharedPreferences("PatrollingData", MODE_PRIVATE);
                                    String startStopLastEntry = sharedPref2.getString("StartStopLastEntry", "");
                                    // When StartStopLastEntry is "True" the beat distance is not
                                    // added: MeterWalk is just stepMeter and PerfectMeter goes
                                    // back to savedPerfectMeter.
                                    if (startStopLastEntry.toString().equals("True")) {
                                        // A null or non-numeric stepMeter makes parseDouble throw;
                                        // the catch below only hides the HUD, so no dialog appears
                                        // and nothing is saved.
                                        double meterwalk = Double.parseDouble(stepMeter);
                                        SharedPreferences sharedPref3 = getSharedPreferences("PatrollingData", MODE_PRIVATE);
                                        SharedPreferences.Editor editor3 = sharedPref3.edit();
                                        editor3.putString("StepWalk", stepWalking);
                                        editor3.putInt("MeterWalk", (int) meterwalk);
                                        // The assignment inside putInt also updates the
                                        // perfectMeter field to the stored value.
                                        editor3.putInt("PerfectMeter", perfectMeter=savedPerfectMeter);
                                        editor3.commit();
                                    }
                                    else
                                    {
                                        // Adds this point's distance to both totals. Example:
                                        // stepMeter "120.7", dutyBeatsMeters 500 and
                                        // savedPerfectMeter 1000 store MeterWalk 620 (the cast
                                        // drops the fraction) and PerfectMeter 1500.
                                        double meterwalk = Double.parseDouble(stepMeter);
                                        double finalmeter = meterwalk + dutyBeatsMeters;
                                        SharedPreferences sharedPref3 = getSharedPreferences("PatrollingData", MODE_PRIVATE);
                                        SharedPreferences.Editor editor3 = sharedPref3.edit();
                                        editor3.putString("StepWalk", stepWalking);
                                        editor3.putInt("MeterWalk", (int) finalmeter);
                                        editor3.putInt("PerfectMeter", perfectMeter=savedPerfectMeter+dutyBeatsMeters);
                                        editor3.commit();
                                    }
                                    progressHud.dismiss();
                                    SharedPreferences sharedPref = getSharedPreferences("UserData", MODE_PRIVATE);
                                    String Last = sharedPref.getString("LastEntry", "");
                                    // On a last entry the success dialog is shown by
                                    // deleteTempData once its delete succeeds; if the device is
                                    // offline only a toast appears.
                                    if (Last.equals("True"))
                                        deleteIfOnline(true);
                                    else
                                        showSuccessDialog();
                                } else if (object.toString().equals("{ResponseMessage=Invalid}")) {
                                    // Each known refusal text gets its own dialog, and any
                                    // unrecognised reply falls back to the not-set dialog.
                                    showNotSetDialog();
                                } else if (object.toString().equals("{ResponseMessage=Cannot scan before time}")) {
                                    showBeforeTimeDialog();
                                } else if (object.toString().equals("{ResponseMessage=Insert attendance after 30 minute}")) {
                                    showAfter30MinDialog();
                                } else
                                    showNotSetDialog();
                            } catch (Exception e) {
                                progressHud.dismiss();
                                e.printStackTrace();
                            } finally {
                                // Runs after every outcome of the success callback, including an
                                // exception, so this call's HUD never stays up.
                                submitHud.dismiss();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            progressHud.dismiss();
                            error.printStackTrace();
                            showNotSetDialog();
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

//region Dialog

    void showSuccessDialog() {
        // The four dialogs share this shape and differ only in message and icon; OK always goes
        // back to the patrolling screen and closes this one.
        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(RPF_Bilaspur_Train_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.setattendance));
        alertDialog.setIcon(R.drawable.success);
        // Only outside touches are disabled; the back key can still cancel the dialog without
        // running the OK handler.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent mainIntent = new Intent(getApplicationContext(), RPF_Bilaspur_Train_Patrolling.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                finish();
            }
        });
        alertDialog.show();
    }

    void showNotSetDialog() {
        // Shown for an "Invalid" reply, for any unrecognised reply and for a failed request.
        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(RPF_Bilaspur_Train_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.notsetattendance));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent mainIntent = new Intent(getApplicationContext(), RPF_Bilaspur_Train_Patrolling.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                finish();
            }
        });
        alertDialog.show();
    }

    void showBeforeTimeDialog() {
        // Shown when the server replies that the scan is before its time.
        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(RPF_Bilaspur_Train_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.before_time));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent mainIntent = new Intent(getApplicationContext(), RPF_Bilaspur_Train_Patrolling.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                finish();
            }
        });
        alertDialog.show();
    }

    void showAfter30MinDialog() {
        // Shown when the server replies that attendance must wait 30 minutes.
        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(RPF_Bilaspur_Train_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.after_30_min));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent mainIntent = new Intent(getApplicationContext(), RPF_Bilaspur_Train_Patrolling.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                finish();
            }
        });
        alertDialog.show();
    }
    //endregion

    //region OnCreate

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before the toolbar and bindViews lookups below.
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bilaspur_train_set_attendace);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.result);
        bindViews();

        dbHelper = new RpfPuneDatabase(getApplicationContext());

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy");
        String currentDate = dateformat.format(cal.getTime());
        cal = Calendar.getInstance();
        SimpleDateFormat timeformat = new SimpleDateFormat("hh:mm");
        String currentTime = timeformat.format(cal.getTime());

        // Missing login values become "", and that is what gets sent to the server.
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString();
        officerNames = getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficerNames", "").toString();
        psId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSID", "");
        routeId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("RouteID", "");
        // Both extras can be null if the launcher omitted them; dutyBeatsName null leaves the
        // result text empty.
        dutyBeatsId = getIntent().getStringExtra("DutyBeatsID");
        dutyBeatsName = getIntent().getStringExtra("DutyBeatsName");
        try {
            // getExtras() is null when no extras were sent, which throws and is caught; a missing
            // key gives 0. Both paths end with stepWalking "0", and any other value becomes its
            // decimal string.
            int stepWalkingValue = getIntent().getExtras().getInt("StepWalking");
            if (stepWalkingValue == 0)
                stepWalking = "0";
            else
                stepWalking = String.valueOf(getIntent().getExtras().getInt("StepWalking"));
        } catch (Exception e) {
            stepWalking = "0";
            e.printStackTrace();
        }
        try {
            // getStringExtra returns null for a missing key rather than throwing, so stepMeter can
            // stay null; the "0" fallback applies only if the call itself throws.
            stepMeter = getIntent().getStringExtra("StepMeter");
        } catch (Exception e) {
            stepMeter = "0";
            e.printStackTrace();
        }
        try {
            // A null or non-numeric extra throws NumberFormatException and falls back to 0.
            // Example: "500" gives 500.
            dutyBeatsMeters = Integer.valueOf(getIntent().getStringExtra("DutyBeatsMeters"));
        } catch (Exception e) {
            dutyBeatsMeters=0;
        }

        resultText.setText(dutyBeatsName);

        // Both branches store the saved value unchanged; savedPerfectMeter keeps it as the base
        // that a successful submit adds to.
        int checkPerfectMeter = getSharedPreferences("PatrollingData", MODE_PRIVATE).getInt("PerfectMeter", 0);

        if (checkPerfectMeter == 0)
            perfectMeter = 0;
        else
            perfectMeter = getSharedPreferences("PatrollingData", MODE_PRIVATE).getInt("PerfectMeter", 0);

        savedPerfectMeter= perfectMeter;

        gpsTracker = new RpfSlotDatabaseHelper(getApplicationContext());
        try {
            // Creates the slot database if it is absent; an IOException is only logged and the
            // screen carries on.
            gpsTracker.createDatabaseIfAbsent();
        } catch (IOException e) {
            e.printStackTrace();
        }

        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Camera intent with no output URI, so the result carries a small thumbnail
                    // Bitmap in the "data" extra; request code 1 routes it in onActivityResult.
                    Intent cInt = new Intent("android.media.action.IMAGE_CAPTURE");
                    startActivityForResult(cInt, 1);
                } catch (ActivityNotFoundException anfe) {
                    Toast toast = Toast.makeText(RPF_Bilaspur_Train_Set_Attendance.this, "Whoops - your device doesn't support capturing images!", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });


        // The location objects must be built in this order: the clients, then the callback and
        // request, then the settings request that wraps the request, and only then the check that
        // uses all of them.
        restoreValuesFromBundle(savedInstanceState);
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        createLocationCallback();
        createLocationRequest();
        buildSettingsRequest();
        checkLocationSettings();

        SharedPreferences sharedPrefVC = getSharedPreferences("UserData", MODE_PRIVATE);
        String vc = sharedPrefVC.getString("SVTrainAttendance", "");
        // The tour runs on every visit until showSendButtonShowcase stores "True" when its second
        // step hides.
        if (vc.equals("True")) {
        } else {
            showResultShowcase();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the location is saved; restoreValuesFromBundle reads it back. A null location is
        // stored as null and skipped on restore.
        outState.putParcelable("location", lastLocation);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Stops location delivery so the callback no longer touches this activity; the null checks
        // cover a destroy before onCreate set these.
        if (locationClient != null && locationCallback != null)
            locationClient.removeLocationUpdates(locationCallback);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is handled like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity, then the patrolling screen is brought
        // forward with CLEAR_TOP.
        super.onBackPressed();
        Intent mainIntent = new Intent(RPF_Bilaspur_Train_Set_Attendance.this, RPF_Bilaspur_Train_Patrolling.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        finish();
    }

    //endregion

    //region Show Case

    void showResultShowcase() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        ViewTarget target = new ViewTarget(R.id.txtResult, this);
        ShowcaseView.Builder sb = new ShowcaseView.Builder(this);
        sb.withMaterialShowcase();
        sb.setTarget(target);
        sb.setContentText("यहाँ पे आप जो भी पेट्रोलिंग पॉइन्ट सेलेक्ट करके आये हे वो दिखेगा|");
        sb.setStyle(R.style.CustomShowcaseTheme2);
        sb.setShowcaseEventListener(this);
        sb.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
        showcaseView = sb.build();
        showcaseView.setButtonPosition(lps);

        // This listener, set after build, is what chains to the second step from
        // onShowcaseViewDidHide.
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
                showSendButtonShowcase();
            }
        });

    }

    /**
     * Second tour step on the send button; hiding it stores the flag that skips the tour next
     * time.
     */
    void showSendButtonShowcase() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        ViewTarget target = new ViewTarget(R.id.btnSendData, this);
        ShowcaseView.Builder sb = new ShowcaseView.Builder(this);
        sb.withMaterialShowcase();
        sb.setTarget(target);
        sb.setContentText("उसके बाद आपको यहाँ पे क्लिक करना रहेगा, क्लिक करोगे तो कॅमेरा ओपन होगा उसमे आपको अपनी सेल्फी लेना रहेगा|");
        sb.setStyle(R.style.CustomShowcaseTheme2);
        sb.setShowcaseEventListener(this);
        sb.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
        showcaseView = sb.build();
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
                // If the user leaves before this step hides, the flag is never written and the
                // tour shows again on the next visit.
                SharedPreferences sharedPref = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("SVTrainAttendance", "True");
                editor.commit();
            }
        });

    }
    //endregion

    void deleteIfOnline(final boolean online) {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            deleteTempData();

        } else if (netInfo != null && netInfo.isAvailable()) {
            deleteTempData();
        } else {
            Toast toast = TastyToast.makeText(
                    getApplicationContext(),
                    getString(R.string.network),
                    Toast.LENGTH_SHORT, TastyToast.ERROR);
            toast.show();
        }
    }


    /**
     * Handles two sources: request code 2 from the location settings prompt, and request code 1
     * from the camera.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Settings results return early so they never reach the camera toasts; a refusal simply
        // leaves updates off.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                checkLocationSettings();
            }
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    data.getData();
                    try {

                        // A null intent or missing thumbnail throws here and is reported by the
                        // catch as a failed capture.
                        Bitmap photo = (Bitmap) data.getExtras().get("data");
                        ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality argument has no effect; the encoded
                        // bytes go into imageBase64, and Base64.DEFAULT inserts line breaks in the
                        // output.
                        photo.compress(Bitmap.CompressFormat.PNG, 100, stream2);
                        byte[] byteArray = stream2.toByteArray();
                        imageBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
                        userPhoto.setImageBitmap(photo);

                        Toast toast;
                        if (imageBase64.length() > 0) {
                            ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo netInfo = cm.getActiveNetworkInfo();
                            // This check demands a connected network, while submitIfOnline accepts
                            // any available one, so submitting from here needs the stricter
                            // condition.
                            if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                                submitIfOnline(true);

                            } else {
                                toast = TastyToast.makeText(
                                        getApplicationContext(),
                                        getString(R.string.network),
                                        Toast.LENGTH_SHORT, TastyToast.ERROR);
                                toast.show();
                            }


                        } else {
                            toast = Toast.makeText(
                                    getApplicationContext(),
                                    "Please Upload Your Picture First to Continue!!!",
                                    Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // An OK result for an unexpected request code shows the failure text, since the
                // result is not RESULT_CANCELED.
                default:
                    Toast.makeText(getApplicationContext(),
                            resultCode == Activity.RESULT_CANCELED ? "User cancelled image capture" : "Sorry! Failed to capture image",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        } else {
            // A cancelled camera shows the cancel message; any other result shows the failure
            // message and nothing is submitted.
            Toast.makeText(getApplicationContext(),
                    resultCode == Activity.RESULT_CANCELED ? "User cancelled image capture" : "Sorry! Failed to capture image",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * These four empty methods satisfy OnShowcaseEventListener, because the activity is passed to
     * each showcase builder as a listener; the tour's behaviour is in the anonymous listeners
     * above.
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
