/*
 * Records a patrol-point attendance with a selfie. Login values come from the "LoginData"
 * preferences and patrol step and meter values come from the launching intent. High-accuracy
 * location updates are started and each fix is reverse-geocoded into an address. A tap on the send
 * button opens the camera, and the returned thumbnail is PNG-encoded to Base64 and sent with
 * location and patrol counters through SetScanQRCodeSuper3. A success reply updates the running
 * meter totals in "PatrollingData", and when "LastEntry" is "True" it also calls DeleteBothTemp to
 * reset patrol state; every dialog then returns to RPF_Rajkot_Train_Patrolling, and a two-step
 * showcase tutorial runs until "SVTrainAttendance" is stored as "True".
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

/**
 * The activity passes itself to each showcase builder as its listener, but the four interface
 * callbacks at the end of the class have empty bodies. Each tutorial step also sets its own
 * listener that chains or records the steps.
 */
public class RPF_Rajkot_Train_Set_Attendance extends AppCompatActivity implements OnShowcaseEventListener {

    Toolbar toolbar;

    /**
     * Value of "PerfectMeter" read from "PatrollingData" in onCreate, default 0. After a
     * successful insert it is the base to which dutyBeatsMeters may be added.
     */
    int perfectMeter;
    Button sendButton;
    /**
     * superUserId and officerName come from "LoginData", default ""; dutyBeatsId and dutyBeatsName
     * are intent extras and are null when absent.
     */
    String superUserId;
    String officerName;
    String dutyBeatsId;
    String dutyBeatsName;
    /**
     * Step count taken from the int extra "StepWalking" and held as text; it is "0" when the extra
     * is 0, missing, or the intent has no extras at all.
     */
    String stepWalking;
    /**
     * Text of the "StepMeter" extra. It is parsed with Double.parseDouble after a successful
     * insert, so a null or non-numeric value throws there and the success handler's catch skips
     * the preference updates and dialogs.
     */
    String stepMeter = "";
    /**
     * These defaults are what the submit sends when no location fix has arrived yet.
     */
    String address = "No Address";
    String latitudeText = "0.0";
    String longitudeText = "0.0";
    TextView resultText;
    ImageView userPhoto;
    /**
     * Boxed copies of the last fix, set only by updateAddress.
     */
    Double latitude;
    Double longitude;
    /**
     * "PSID" from "LoginData"; sent with each scan and used as the row key when deleteTempData
     * calls updateUniqueRepeat.
     */
    String psid;
    /**
     * "RouteID" from "LoginData", sent with both the scan and the temp-data delete.
     */
    String routeId = "";
    /**
     * Base64 text of the captured photo; stays empty until the camera returns a bitmap.
     */
    String imageBase64 = "";

    /**
     * Reassigned by both deleteTempData and submitScan, so a callback that dismisses through this
     * field closes whichever HUD was created last.
     */
    KProgressHUD progressHud;

    /**
     * Meter total sent as text with each submit; onCreate starts it equal to perfectMeter and a
     * successful insert recomputes it.
     */
    int currentPerfectMeter;

    RpfPuneDatabase localStore;
    RpfAssetDatabase databaseHelper;

    /**
     * Parsed from the "DutyBeatsMeters" string extra; 0 when the extra is missing or not an
     * integer.
     */
    int dutyBeatsMeters;
    /**
     * Holds the most recently built tutorial step.
     */
    ShowcaseView showcaseView;

    /**
     * Constant used in the location settings dialog.
     */
    private static final int REQUEST_CHECK_SETTINGS = 0x2;

    // Keys for storing activity state in the Bundle.
    private final static String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    /**
     * onSaveInstanceState writes KEY_LOCATION and none of the other keys; restoreSavedState checks
     * all three but keeps only the location.
     */
    private final static String KEY_LOCATION = "location";
    private final static String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";

    /**
     * Provides access to the Fused Location Provider API.
     */
    private FusedLocationProviderClient locationClient;

    /**
     * Provides access to the Location Settings API.
     */
    private SettingsClient settingsClient;

    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    private LocationRequest locationRequest;

    /**
     * Stores the types of location services the client is interested in using. Used for checking
     * settings to determine if the device has optimal location settings.
     */
    private LocationSettingsRequest settingsRequest;

    /**
     * Callback for Location events.
     */
    private LocationCallback locationCallback;

    /**
     * Represents a geographical location.
     */
    private Location lastLocation;

    /**
     * Set to false when the location settings cannot be fixed from the app.
     */
    private Boolean locationUsable;

    /**
     * Time when the location was updated represented as a String.
     */
    private String lastUpdateTime;

    /**
     * Clears the server-side temporary patrol data for this user and route behind a
     * non-cancellable HUD. The reply counts as success only when its toString() equals the exact
     * text checked below. On success it marks the local row for psid, resets the "UserData" flags
     * and zeroes the "PatrollingData" counters, then shows the success dialog. Any other reply
     * gives only an error toast, and a network failure only dismisses the HUD, so neither path
     * shows a dialog.
     */
    private void deleteTempData() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            RPFRajkotApiClient.createApi().DeleteBothTemp(superUserId, routeId, new Callback<Object>() {
                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progressHud.dismiss();
                }

                @Override
                public void success(Object arg0, Response arg1) {

                    try {
                        String str = arg0.toString();
                        // Case-sensitive comparison against "Successfully", which differs in case
                        // from the "SuccessFully" text that submitScan expects from the insert
                        // call.
                        if (str.equals("{ResponseMessage=Successfully Deleted}")) {
                            localStore.updateUniqueRepeat(psid, "True");
                            // commit() writes synchronously, so these flags are stored before the
                            // success dialog can move to the next screen. "UniqueRepeat" becomes
                            // "Repeat", and later submits send that value.
                            SharedPreferences.Editor editorUserDat = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editorUserDat.putString("LastEntry", "False");
                            editorUserDat.putString("UniqueRepeat", "Repeat");
                            editorUserDat.putString("StartReturn", "Start");
                            editorUserDat.putString("SensorClose", "True");
                            editorUserDat.commit();

                            // Zeroes "PerfectMeter" and "MeterWalk" and clears "StepWalk", so the
                            // next patrol's submit starts its totals from 0.
                            SharedPreferences.Editor editorPatrolling = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                            editorPatrolling.putInt("PerfectMeter", 0);
                            editorPatrolling.putString("StepWalk", "");
                            editorPatrolling.putInt("MeterWalk", 0);
                            editorPatrolling.commit();

                            TastyToast.makeText(RPF_Rajkot_Train_Set_Attendance.this, getString(R.string.scancomp), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                            showSetAttendanceDialog();
                        } else {
                            TastyToast.makeText(RPF_Rajkot_Train_Set_Attendance.this, getString(R.string.scancompnot), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        }
                        // Reached after either branch, so the HUD closes whether the reply matched
                        // or not.
                        progressHud.dismiss();
                    } catch (Exception ex) {
                        progressHud.dismiss();
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Uses a {@link com.google.android.gms.location.LocationSettingsRequest.Builder} to build
     * a {@link com.google.android.gms.location.LocationSettingsRequest} that is used for checking
     * if a device has the needed location settings.
     */
    private void buildSettingsRequest() {
        // Built from locationRequest, so createLocationRequest must run before this, as onCreate
        // orders it.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
    }

    /**
     * Creates a callback for receiving location events.
     */
    private void createLocationCallback() {
        // Each delivery stores the newest fix and its formatted time, then reverse-geocodes it. As
        // a result the latitude, longitude and address fields always follow the latest update.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                lastLocation = locationResult.getLastLocation();
                DateFormat dateFormat = DateFormat.getTimeInstance();
                lastUpdateTime = dateFormat.format(new Date());
                updateAddress();
            }
        };
    }

    /**
     * Sets up the location request: 10 second interval, 5 second fastest interval, high accuracy.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Check if the device's location settings are adequate for the app's needs using the
     * {@link com.google.android.gms.location.SettingsClient#checkLocationSettings(LocationSettingsRequest)} method, with the results provided through a {@code Task}.
     */
    private void checkLocationSettings() {
        // On success, updates start on the calling thread's looper, which is the main thread for
        // every caller here. The fused provider replaces an earlier request made with the same
        // callback, so each repeated check keeps a single registration. The address is then
        // refreshed from whatever fix is already held.
        settingsClient.checkLocationSettings(settingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i("TAG", "All location settings are satisfied.");
                        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                        updateAddress();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            // The system dialog asks the user to change settings. Its outcome
                            // arrives in onActivityResult under REQUEST_CHECK_SETTINGS, which runs
                            // this check again on RESULT_OK.
                            case CommonStatusCodes.RESOLUTION_REQUIRED:
                                Log.i("Train_Attendance", "Location settings are not satisfied. Attempting to upgrade location settings ");
                                try {
                                    // Show the dialog by calling startResolutionForResult(), and check the
                                    // result in onActivityResult().
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // REQUEST_CHECK_SETTINGS is 2, apart from the camera's
                                    // request code 1.
                                    rae.startResolutionForResult(RPF_Rajkot_Train_Set_Attendance.this, REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i("Train_Attendance", "PendingIntent unable to execute request.");
                                }
                                break;
                            // Cannot be resolved from the app: the user sees a long toast and
                            // locationUsable is set to false. Other status codes skip both cases
                            // and only refresh the address.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                                Log.e("Train_Attendance", errorMessage);
                                Toast.makeText(RPF_Rajkot_Train_Set_Attendance.this, errorMessage, Toast.LENGTH_LONG).show();
                                locationUsable = false;
                        }
                        // Runs for every failure status so that a fix restored from saved state
                        // still yields an address.
                        updateAddress();
                    }
                });
    }

    /**
     * Does nothing while lastLocation is null, so the defaults "0.0" and "No Address" stay in
     * place. Otherwise it copies the coordinates into their text fields before geocoding, so a
     * geocoder failure still leaves the fresh coordinates. The Geocoder lookup is synchronous on
     * the caller's thread.
     */
    private void updateAddress() {
        if (lastLocation != null) {
            latitude = (lastLocation.getLatitude());
            longitude = (lastLocation.getLongitude());
            latitudeText = "" + latitude;
            longitudeText = "" + longitude;
            Log.d("LOCATION", latitudeText + "-" + longitudeText);
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            try {
                addresses = geocoder.getFromLocation(latitude, longitude, 1); // at most one result

                String addr = "";
                // If the lookup returns no result, get(0) throws and the address becomes "". For
                // example, a fix over open water can leave address "" while latitudeText and
                // longitudeText still hold the new values.
                try {
                    addr = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String knownName = addresses.get(0).getFeatureName(); // Only if available else return NULL
                    // Only the first address line is kept; the other parts read above are not
                    // stored.
                    address = addr;
                    Log.d("GetCurrentLocation", "" + addr);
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
     * Restores the last location from the bundle and refreshes the address.
     */
    private void restoreSavedState(Bundle savedInstanceState) {
        // The bundle is null on a fresh launch, so nothing is restored. After recreation the saved
        // fix gives an address at once, before any new update arrives.
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains(KEY_REQUESTING_LOCATION_UPDATES)) {
                savedInstanceState.getBoolean(KEY_REQUESTING_LOCATION_UPDATES);
            }
            if (savedInstanceState.keySet().contains(KEY_LOCATION)) {
                lastLocation = savedInstanceState.getParcelable(KEY_LOCATION);
            }
            if (savedInstanceState.keySet().contains(KEY_LAST_UPDATED_TIME_STRING)) {
                savedInstanceState.getString(KEY_LAST_UPDATED_TIME_STRING);
            }
            updateAddress();
        }
    }

    /**
     * Shown when the server refuses the insert with its 30-minute message. OK reopens the
     * patrolling screen with FLAG_ACTIVITY_CLEAR_TOP and finishes this activity. An outside touch
     * does not close the dialog, but the back key still can, since the dialog stays cancelable.
     */
    void showAfter30MinDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Rajkot_Train_Set_Attendance.this).create();

        alertDialog.setTitle(getString(R.string.nmessage));

        alertDialog.setMessage(getString(R.string.after_30_min));

        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent ii = new Intent(getApplicationContext(), RPF_Rajkot_Train_Patrolling.class);
                ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(ii);
                RPF_Rajkot_Train_Set_Attendance.this.finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Shown for the server's "Cannot scan before time" reply; OK navigates exactly as the other
     * result dialogs do.
     */
    void showBeforeTimeDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Rajkot_Train_Set_Attendance.this).create();

        alertDialog.setTitle(getString(R.string.nmessage));

        alertDialog.setMessage(getString(R.string.before_time));

        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent ii = new Intent(getApplicationContext(), RPF_Rajkot_Train_Patrolling.class);
                ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(ii);
                RPF_Rajkot_Train_Set_Attendance.this.finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Runs deleteTempData only when an active network exists that is both available and connected.
     * getActiveNetworkInfo returns null when there is no default network, and that case gets the
     * network toast instead.
     */
    void checkNetworkThenDelete( boolean flag) {

        final android.net.ConnectivityManager connectivityManager = (android.net.ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);

        android.net.NetworkInfo internetConnection = connectivityManager.getActiveNetworkInfo();
        // An active network must be both available and connected.
        if (((internetConnection != null)
                && internetConnection.isAvailable() && internetConnection
                .isConnected())) {
            deleteTempData();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Used both for the "Invalid" reply and for any reply text that none of the other checks
     * recognise.
     */
    void showNotSetDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Rajkot_Train_Set_Attendance.this).create();

        alertDialog.setTitle(getString(R.string.nmessage));

        alertDialog.setMessage(getString(R.string.notsetattendance));

        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent ii = new Intent(getApplicationContext(), RPF_Rajkot_Train_Patrolling.class);
                ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(ii);
                RPF_Rajkot_Train_Set_Attendance.this.finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Same network test as checkNetworkThenDelete, but it gates submitScan.
     */
    void checkNetworkThenScan(boolean flag) {

        final android.net.ConnectivityManager connectivityManager = (android.net.ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);

        android.net.NetworkInfo internetConnection = connectivityManager.getActiveNetworkInfo();
        // The same test as in checkNetworkThenDelete.
        if (((internetConnection != null)
                && internetConnection.isAvailable() && internetConnection
                .isConnected())) {
            submitScan();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Sends the attendance record. The location check started here is asynchronous and is not
     * awaited, so the request carries the coordinates and address already held, which may be the
     * defaults. The success reply is matched by exact text: the insert text updates the meter
     * totals and then either resets temp data or shows the success dialog. Each known refusal
     * opens its own dialog.
     */
    void submitScan() {

        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            // Keeps a reference to this request's HUD, so the finally block closes it even after
            // deleteTempData has replaced progressHud with its own HUD.
            final KProgressHUD submitHud = progressHud;

            checkLocationSettings();
            if (latitudeText.equals("") || longitudeText.equals("")) {
                latitudeText = "";
                longitudeText = "";
            }
            if (address.equals("")) {
                address = "";
            }

            // "UniqueRepeat" from "UserData", "" until deleteTempData stores "Repeat"; it is sent
            // unchanged with the scan.
            SharedPreferences pref = getSharedPreferences("UserData", MODE_PRIVATE);
            final String uniqueRepeat = pref.getString("UniqueRepeat", "");

            // currentPerfectMeter is sent as it stood before this submit, and stepMeter is passed
            // in two argument positions. The Retrofit callbacks run on the main thread, so they
            // can show dialogs directly.
            RPFRajkotApiClient.createApi().SetScanQRCodeSuper3(superUserId, dutyBeatsId, dutyBeatsName, imageBase64, officerName, "", address, latitudeText, longitudeText, stepWalking, String.valueOf(currentPerfectMeter), stepMeter, psid, uniqueRepeat, stepMeter,"",routeId, new Callback<Object>() {
                @Override
                public void failure(RetrofitError error) {
                    progressHud.dismiss();
                    error.printStackTrace();
                    TastyToast.makeText(getApplicationContext(), getString(R.string.notsetattendance), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }

                @Override
                public void success(Object arg0, Response arg1) {

                    try {
                        String str = arg0.toString();
                        if (str.equals("{ResponseMessage=SuccessFully Inserted}")) {

                            SharedPreferences.Editor editorDutyBeats;

                            SharedPreferences lastEntry = getSharedPreferences("PatrollingData", MODE_PRIVATE);
                            // When "StartStopLastEntry" is "True", the totals are not increased by
                            // the beat length. Example: stepMeter "120.7", dutyBeatsMeters 500,
                            // perfectMeter 1000 gives MeterWalk 120 and PerfectMeter 1000 here.
                            // The other branch gives MeterWalk (int)620.7 = 620 and PerfectMeter
                            // 1500.
                            String startStopLastEntry = lastEntry.getString("StartStopLastEntry", "").toString();

                            if (startStopLastEntry.equals("True")) {
                                double meterScanadd1 = Double.parseDouble(stepMeter);
                                editorDutyBeats = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                                editorDutyBeats.putString("StepWalk", stepWalking);
                                editorDutyBeats.putInt("MeterWalk", (int) meterScanadd1);
                                // The cast to int truncates the fraction, and currentPerfectMeter
                                // is updated in memory as well as in the stored preference.
                                currentPerfectMeter = perfectMeter;
                                editorDutyBeats.putInt("PerfectMeter", currentPerfectMeter);
                            } else {
                                double meterScanadd = Double.parseDouble(stepMeter);
                                meterScanadd = meterScanadd + dutyBeatsMeters;

                                editorDutyBeats = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                                editorDutyBeats.putString("StepWalk", stepWalking);
                                editorDutyBeats.putInt("MeterWalk", (int) meterScanadd);
                                currentPerfectMeter = perfectMeter + dutyBeatsMeters;
                                editorDutyBeats.putInt("PerfectMeter", currentPerfectMeter);
                            }

                            // Written synchronously, so the new totals are stored before the
                            // delete call or the dialog can leave the screen.
                            editorDutyBeats.commit();

                            progressHud.dismiss();

                            SharedPreferences lastEntryD = getSharedPreferences("UserData", MODE_PRIVATE);
                            String lastEntryP = lastEntryD.getString("LastEntry", "");
                            // On the last entry, deleteTempData shows the success dialog itself,
                            // but only if its own reply matches. Otherwise the success dialog
                            // appears straight away.
                            if (lastEntryP.equals("True")) {
                                checkNetworkThenDelete(true);
                            }else {
                                showSetAttendanceDialog();
                            }

                        } else {
                            if (str.equals("{ResponseMessage=Invalid}")) {
                                showNotSetDialog();

                            } else if (str.equals("{ResponseMessage=Cannot scan before time}")) {
                                showBeforeTimeDialog();

                            } else if (str.equals("{ResponseMessage=Insert attendance after 30 minute}")) {
                                showAfter30MinDialog();

                            } else {
                                showNotSetDialog();
                            }
                        }
                    } catch (Exception ex) {
                        progressHud.dismiss();
                        ex.printStackTrace();
                    } finally {
                        submitHud.dismiss();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * First tutorial step: it highlights the result text with its end button at the bottom right.
     * Hiding it starts the camera-button step, so the two steps always appear in that order.
     */
    void showResultTutorial() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.txtResult, this);
        ShowcaseView.Builder showcaseViewBuilder = new ShowcaseView.Builder(this);
        showcaseViewBuilder.withMaterialShowcase();
        showcaseViewBuilder.setTarget(target);
        showcaseViewBuilder.setContentText("यहाँ पे आप जो भी पेट्रोलिंग पॉइन्ट सेलेक्ट करके आये हे वो दिखेगा|");
        showcaseViewBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseViewBuilder.setShowcaseEventListener(this);
        showcaseViewBuilder.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = showcaseViewBuilder.build();
        showcaseView.setButtonPosition(lps);
        // When this hint closes, the camera button hint follows
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showCameraTutorial();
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
     * Second tutorial step: it highlights the send button. When it is hidden, "SVTrainAttendance"
     * is stored as "True", and onCreate then skips the tutorial on later launches. Leaving during
     * the first step stores nothing, so the tutorial returns next time.
     */
    void showCameraTutorial() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.btnSendData, this);
        ShowcaseView.Builder showcaseViewBuilder = new ShowcaseView.Builder(this);
        showcaseViewBuilder.withMaterialShowcase();
        showcaseViewBuilder.setTarget(target);
        showcaseViewBuilder.setContentText("उसके बाद आपको यहाँ पे क्लिक करना रहेगा, क्लिक करोगे तो कॅमेरा ओपन होगा उसमे आपको अपनी सेल्फी लेना रहेगा|");
        showcaseViewBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseViewBuilder.setShowcaseEventListener(this);
        showcaseViewBuilder.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = showcaseViewBuilder.build();
        showcaseView.setButtonPosition(lps);
        // Remember that the tutorial has been shown
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                SharedPreferences userData = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editUserData = userData.edit();
                editUserData.putString("SVTrainAttendance", "True");
                editUserData.commit();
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
     * Success dialog with the success icon; OK returns to the patrolling screen with
     * FLAG_ACTIVITY_CLEAR_TOP and finishes this activity.
     */
    void showSetAttendanceDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Rajkot_Train_Set_Attendance.this).create();

        alertDialog.setTitle(getString(R.string.nmessage));

        alertDialog.setMessage(getString(R.string.setattendance));

        alertDialog.setIcon(R.drawable.success);
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Intent ii = new Intent(getApplicationContext(), RPF_Rajkot_Train_Patrolling.class);
                ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(ii);
                RPF_Rajkot_Train_Set_Attendance.this.finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Handles two request codes. REQUEST_CHECK_SETTINGS reruns the location check only on
     * RESULT_OK and returns, so a refused settings dialog leaves location updates unstarted. Code
     * 1 is the camera launched from the send button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CHECK_SETTINGS) {
            if (resultCode == RESULT_OK) {
                checkLocationSettings();
            }
            return;
        }
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                data.getData();
                try {
                    // Without EXTRA_OUTPUT, ACTION_IMAGE_CAPTURE returns only a small thumbnail
                    // bitmap in the "data" extra. PNG is lossless, so the quality value 100 is
                    // ignored. Base64.DEFAULT inserts line breaks into the encoded text.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] byteArrayImage = baos.toByteArray();
                    imageBase64 = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);

                    userPhoto.setImageBitmap(photo);

                    if (imageBase64.length() > 0) {

                        // The network is tested here and then again inside checkNetworkThenScan
                        // before submitScan runs.
                        final android.net.ConnectivityManager connectivityManager = (android.net.ConnectivityManager)
                                getSystemService(Context.CONNECTIVITY_SERVICE);

                        android.net.NetworkInfo internetConnection = connectivityManager.getActiveNetworkInfo();
                        if ((internetConnection != null)
                                && internetConnection.isAvailable() && internetConnection
                                .isConnected()) {
                            checkNetworkThenScan(true);
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                    } else {

                        Toast.makeText(getApplicationContext(), "Please Upload Your Picture First to Continue!!!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // RESULT_CANCELED means the user backed out of the camera; any other non-OK code
                // is reported as a capture failure.
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The superclass call finishes this activity; the patrolling screen is then started with
     * FLAG_ACTIVITY_CLEAR_TOP, so the user returns to it rather than to whatever screen lies
     * beneath.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(RPF_Rajkot_Train_Set_Attendance.this, RPF_Rajkot_Train_Patrolling.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        RPF_Rajkot_Train_Set_Attendance.this.finish();
    }

    /**
     * Order matters here. findViews must run before the result text and button are used. The
     * location clients must exist before checkLocationSettings, and createLocationRequest must
     * precede buildSettingsRequest.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.setup(RPF_Rajkot_Train_Set_Attendance.this);

        setContentView(R.layout.activity_rpf_rajkot_train_set_attendace);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.result);

        findViews();

        localStore = new RpfPuneDatabase(getApplicationContext());

        //Current Date
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c.getTime());

        //Current Time
        Calendar cc = Calendar.getInstance();
        SimpleDateFormat dff = new SimpleDateFormat("hh:mm");
        String formattedTime = dff.format(cc.getTime());

        // Missing login values default to "", and they are sent as "" with both server calls.
        SharedPreferences pref = getSharedPreferences("LoginData", MODE_PRIVATE);
        superUserId = pref.getString("SuperUserID", "").toString();
        officerName = pref.getString("OfficerNames", "").toString();
        psid = pref.getString("PSID", "");

        //RouteID
        SharedPreferences prefR = getSharedPreferences("LoginData", MODE_PRIVATE);
        routeId = prefR.getString("RouteID", "");

        Intent intt = getIntent();
        dutyBeatsId = intt.getStringExtra("DutyBeatsID");
        dutyBeatsName = intt.getStringExtra("DutyBeatsName");

        try {
            // getExtras() is null when the intent has no extras, which throws and is caught.
            // getInt returns 0 for a missing key, so both cases end with "0".
            int steps = intt.getExtras().getInt("StepWalking");
            if(steps==0){
                stepWalking = "0";
            }
            else {
                stepWalking = String.valueOf(steps);
            }

        } catch (Exception e) {
            stepWalking = "0";
            e.printStackTrace();
        }

        try {
            // getStringExtra returns null rather than throwing when the extra is absent, so
            // stepMeter can be null here rather than "0".
            stepMeter = intt.getStringExtra("StepMeter");
        } catch (Exception e) {
            stepMeter = "0";
            e.printStackTrace();
        }

        try {
            // Integer.valueOf throws NumberFormatException for null or non-integer text. For
            // example, "500" gives 500, while "500.0" or a missing extra gives 0.
            dutyBeatsMeters = Integer.valueOf(intt.getStringExtra("DutyBeatsMeters"));
        } catch (Exception e) {
            dutyBeatsMeters = 0;
        }

        resultText.setText(dutyBeatsName);

        // Both branches leave currentPerfectMeter equal to the stored "PerfectMeter", so the first
        // submit sends the total saved by the previous point.
        perfectMeter = getSharedPreferences("PatrollingData", MODE_PRIVATE).getInt("PerfectMeter", 0);
        if (perfectMeter == 0) {
            currentPerfectMeter = 0;
        } else {
            currentPerfectMeter = getSharedPreferences("PatrollingData", MODE_PRIVATE).getInt("PerfectMeter", 0);
        }

        databaseHelper = new RpfAssetDatabase(getApplicationContext());

        try {
            // A failure to prepare the asset database is only logged, and the screen continues
            // without it.
            databaseHelper.prepareDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Request code 1 here must match the camera branch in onActivityResult.
        // ActivityNotFoundException means no app can handle image capture.
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(camera, 1);

                } catch (ActivityNotFoundException anfe) {
                    //display an error message
                    String errorMessage = "Whoops - your device doesn't support capturing images!";
                    Toast.makeText(RPF_Rajkot_Train_Set_Attendance.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The saved fix is restored before location starts, so an address exists even if the
        // settings check fails.
        restoreSavedState(savedInstanceState);

        locationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);

        createLocationCallback();
        createLocationRequest();
        buildSettingsRequest();
        // If this check opens the resolution dialog, its result comes back with REQUEST_CHECK_SETTINGS.
        checkLocationSettings();

        // The tutorial runs on every launch until the second step's hide callback stores "True".
        SharedPreferences userData = getSharedPreferences("UserData", MODE_PRIVATE);
        String svTrainAttendance = userData.getString("SVTrainAttendance", "");

        // Show the tutorial until it has been seen once
        if (!svTrainAttendance.equals("True")) {
            showResultTutorial();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // lastLocation may be null before the first fix, and null is then what restoreSavedState
        // reads back.
        outState.putParcelable(KEY_LOCATION, lastLocation);
    }

    @Override
    protected void onDestroy() {
        // Removing updates stops the callback from writing to a destroyed activity. The null
        // checks cover the case where onCreate did not reach the location setup.
        if (locationClient != null && locationCallback != null)
            locationClient.removeLocationUpdates(locationCallback);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it finishes this activity and
        // reopens the patrolling screen like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * These IDs must exist in the layout set in onCreate, and this must run before resultText or
     * sendButton is used.
     */
    public void findViews() {
        sendButton = (Button) findViewById(R.id.btnSendData);
        resultText = (TextView) findViewById(R.id.txtResult);
        userPhoto = (ImageView) findViewById(R.id.imgUserPhoto);
    }

    /**
     * The activity-level showcase callbacks have empty bodies; each tutorial step's behaviour
     * comes from the listener set in that step.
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
}
