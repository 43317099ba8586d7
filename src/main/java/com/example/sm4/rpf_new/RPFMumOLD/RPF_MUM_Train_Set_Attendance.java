/*
 * Records a patrol-point attendance for the logged-in officer on a train beat. A camera selfie is
 * Base64-encoded and posted through the ApiClient service along with the current coordinates, the
 * address, and the step and meter counts. Location comes from fused location updates set up in
 * onCreate; updateAddress copies each update into shared fields, so a submission sends whatever
 * the last update stored. After a successful insert, the meter totals go to the PatrollingData
 * preferences. When UserData marks the last entry, the server's temporary route data is deleted
 * and the session flags are reset before the success dialog, and each result dialog returns to
 * RPF_MUM_Train_Patrolling.
 */
package com.example.sm4.rpf_new.RPFMumOLD;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.net.Uri;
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

import com.github.amlcurran.showcaseview.ShowcaseView;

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
 * Implements the showcase listener so it can be handed to the tour builders; its own callbacks are
 * empty.
 */
public class RPF_MUM_Train_Set_Attendance extends AppCompatActivity implements
        com.github.amlcurran.showcaseview.OnShowcaseEventListener
{
    /**
     * Shared by submitAttendance and deleteTempData; each call replaces it with a new spinner, so
     * a dismiss through this field reaches only the newest one.
     */
    KProgressHUD progressHud;
    String officerName;
    String psid;
    String superUserId;
    /**
     * Route identifier from LoginData, sent with both the attendance call and the temp-delete
     * call.
     */
    String routeId = "";
    String dutyBeatsId;
    String dutyBeatsName;
    /**
     * Step count from the StepWalking extra as text; it is "0" when the extra is missing or zero.
     */
    String stepWalking;
    /**
     * Walked distance text from the StepMeter extra; it is parsed as a double only after a
     * successful insert.
     */
    String meterTotal = "";
    /**
     * Starts as the stored PerfectMeter and is sent as text; after a successful insert it becomes
     * the new PerfectMeter.
     */
    int stepMeter;
    /**
     * Beat length from the DutyBeatsMeters extra; it is 0 when the extra is missing or not an
     * integer.
     */
    int dutyBeatsMeters;
    /**
     * PerfectMeter read from PatrollingData at creation, the running total before this beat is
     * added.
     */
    int perfectMeter;
    Button sendButton;
    TextView resultText;
    ImageView userPhoto;
    RpfDatabaseHelper localCopyWriter;
    CleaningDatabaseHelper sessionStore;
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private LocationCallback locationCallback;
    /**
     * Latest location from the callback or from the saved state; updateAddress does nothing while
     * it is null.
     */
    private Location lastLocation;
    private String lastUpdatedTime;
    Double latitude;
    Double longitude;
    /**
     * Coordinates as text, sent to the server; they stay "0.0" until a location arrives.
     */
    String latitudeText = "0.0";
    String longitudeText = "0.0";
    /**
     * Geocoded address line; it stays "No Address" until a lookup runs, and becomes empty if the
     * lookup returns no result.
     */
    String address = "No Address";
    // Set to false when the location settings cannot be fixed from here
    private Boolean locationSettingsOk;
    Toolbar toolbar;
    /**
     * Base64 PNG of the captured selfie, filled in by onActivityResult before submitting.
     */
    String imageBase64 = "";
    ShowcaseView showcaseView;

    /**
     * Asks the server to delete temporary data for this user and route, with a non-cancellable
     * spinner until the callback runs. On the exact success reply, it marks the stored session for
     * this PSID as repeat, resets the UserData flags and zeroes the PatrollingData totals so the
     * next patrol starts from nothing, then shows the success dialog. Any other reply shows an
     * error toast. Transport failures and exceptions only log and dismiss the spinner.
     */
    private void deleteTempData() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            ApiClient.createApi().DeleteBothTemp(superUserId, routeId,
                    new Callback<Object>() {
                        @Override
                        public void success(Object userPojo, Response response) {
                            try {
                                // The reply is compared through its toString form, so the key,
                                // wording, spacing and case must match this text exactly.
                                if (userPojo.toString().equals("{ResponseMessage=Successfully Deleted}")) {
                                    sessionStore.updateRepeat(psid, "True");
                                    //Set Last Entry
                                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                    // LastEntry goes back to False so the next successful insert
                                    // does not trigger another delete; UniqueRepeat becomes Repeat
                                    // and is sent with later inserts.
                                    editor.putString("LastEntry", "False");
                                    editor.putString("UniqueRepeat", "Repeat");
                                    editor.putString("StartReturn", "Start");
                                    editor.putString("SensorClose", "True");
                                    editor.commit();

                                    //MeterWalk
                                    SharedPreferences.Editor editorPatrolling = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                                    editorPatrolling.putInt("PerfectMeter", 0);
                                    editorPatrolling.putString("StepWalk", "");
                                    editorPatrolling.putInt("MeterWalk", 0);
                                    editorPatrolling.commit();

                                    TastyToast.makeText(RPF_MUM_Train_Set_Attendance.this, getString(R.string.scancomp), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                                    showSuccessDialog();

                                } else {
                                    TastyToast.makeText(RPF_MUM_Train_Set_Attendance.this, getString(R.string.scancompnot), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                                }
                                // Dismissed after either branch; the success dialog has already
                                // been shown and stays on screen.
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
                    });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Wraps locationRequest, so createLocationRequest must have run first.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * Each delivered batch replaces lastLocation with its newest location and refreshes the
     * coordinate and address fields.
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
     * Asks for high-accuracy locations about every 10 seconds, accepting them as often as every 5
     * seconds.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Checks the device settings against locationSettingsRequest, so the request, the callback and
     * the settings request must all be built first. The answer arrives asynchronously, so a caller
     * that reads the coordinates right after calling this gets values from earlier updates.
     */
    private void checkLocationSettings() {
        SettingsClient settingsClient = this.settingsClient;
        settingsClient.checkLocationSettings(this.locationSettingsRequest).addOnSuccessListener(this, new com.google.android.gms.tasks.OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i("TAG", "All location settings are satisfied.");
                        // Updates are delivered on the calling thread's looper; each caller here
                        // runs on the UI thread.
                        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                        updateAddress();
                    }
                }).addOnFailureListener(this, new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                int statusCode = ((ApiException) exception).getStatusCode();
                if (statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    Log.i("RPF_MUM_Train_Set_Attendance", "Location settings are not satisfied. Attempting to upgrade location settings ");
                    try {
                        ((ResolvableApiException) exception).startResolutionForResult(RPF_MUM_Train_Set_Attendance.this, 2);
                    } catch (IntentSender.SendIntentException unused) {
                        Log.i("RPF_MUM_Train_Set_Attendance", "PendingIntent unable to execute request.");
                    }
                } else if (statusCode == LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE) {
                    String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                    Log.e("RPF_MUM_Train_Set_Attendance", errorMessage);
                    Toast.makeText(RPF_MUM_Train_Set_Attendance.this, errorMessage, Toast.LENGTH_LONG).show();
                    locationSettingsOk = false;
                }
                // Runs on every failure, so a location already held still fills the coordinate and
                // address fields.
                updateAddress();
            }
        });
    }

    /**
     * Copies lastLocation into the latitude, longitude and text fields, then reverse-geocodes it
     * to a single address line on the calling thread. If the result list is empty, get(0) throws
     * and address becomes empty. If the geocoder throws IOException, address keeps its earlier
     * value, such as the initial No Address.
     */
    private void updateAddress() {
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
            // Concatenation gives the default double text; for example 19.0760 becomes "19.076".
            latitudeText = "" + latitude;
            longitudeText = "" + longitude;
            Log.d("LOCATION", latitudeText + "-" + longitudeText);
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            try {
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                try {
                    address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String knownName = addresses.get(0).getFeatureName();
                    Log.d("GetCurrentLocation", address + "");
                } catch (Exception ex) {
                    address = "";
                    ex.printStackTrace();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Restores lastLocation from the key that onSaveInstanceState writes; only that entry changes
     * any field. On a fresh start the Bundle is null and nothing happens.
     */
    private void restoreLocationState(Bundle savedInstanceState) {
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
            updateAddress();
        }
    }

    /**
     * Shown for the after-30-minute reply. OK returns to the patrolling screen, clearing
     * activities above it, and closes this one; touches outside do not dismiss it.
     */
    void showAfter30MinDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_MUM_Train_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.after_30_min));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getApplicationContext(), RPF_MUM_Train_Patrolling.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
        alertDialog.show();
    }

    /**
     * Shown when the server rejects the scan as too early; OK returns to the patrolling screen
     * like the other result dialogs.
     */
    void showBeforeTimeDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_MUM_Train_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.before_time));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getApplicationContext(), RPF_MUM_Train_Patrolling.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
        alertDialog.show();
    }

    /**
     * Runs deleteTempData only when an active network is both available and connected; otherwise
     * it shows a network error toast.
     */
    void deleteTempWhenOnline(boolean value) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = (activeNetwork != null) && activeNetwork.isAvailable() && activeNetwork.isConnected();
        if (isConnected) {
            deleteTempData();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Shown for an Invalid reply and for any reply text that is not otherwise recognised.
     */
    void showNotSetDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_MUM_Train_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.notsetattendance));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getApplicationContext(), RPF_MUM_Train_Patrolling.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
        alertDialog.show();
    }


    /**
     * Same connectivity gate as deleteTempWhenOnline, placed in front of submitAttendance.
     */
    void submitWhenOnline(boolean value) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = (activeNetwork != null) && activeNetwork.isAvailable() && activeNetwork.isConnected();
        if (isConnected) {
            submitAttendance();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Touch blocks during the tour need no handling.
     */
    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    /**
     * Posts the attendance with the selfie, the location text, the step and meter values, and the
     * UniqueRepeat flag from UserData. On the exact inserted reply, it stores the new totals in
     * PatrollingData. It then either deletes temp data, when UserData marks the last entry, or
     * shows the success dialog. Known rejection texts map to their own dialogs, any other text to
     * the not-set dialog, and a transport failure to a toast.
     */
    void submitAttendance() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            // Keeps this call's spinner because deleteTempData may replace progressHud before the
            // finally block runs; the finally then dismisses this spinner and leaves the delete
            // spinner showing.
            final KProgressHUD submitHud = progressHud;

            // Starts an asynchronous location refresh; the coordinates and address read below are
            // those already stored.
            checkLocationSettings();

            if (latitudeText.equals("") || longitudeText.equals("")) {
                latitudeText = "";
                longitudeText = "";
            }
            if (address.equals(""))
                address = "";

            // deleteTempData sets this to Repeat; it is empty when never stored.
            final String uniqueDate = getSharedPreferences("UserData", MODE_PRIVATE).getString("UniqueRepeat", "");
            ApiClient.createApi().SetScanQRCodeSuper3(superUserId, dutyBeatsId,
                    dutyBeatsName, imageBase64, officerName
                    , "", address, latitudeText, longitudeText, stepWalking, String.valueOf(stepMeter), meterTotal,
                    psid, uniqueDate, meterTotal, "",
                    routeId,

                    new Callback<Object>() {
                        @Override
                        public void success(Object userPojo, Response response) {
                            try {
                                // The text must match exactly, including its casing, which differs
                                // from the delete reply.
                                if (userPojo.toString().equals("{ResponseMessage=SuccessFully Inserted}")) {

                                    String start = getSharedPreferences("PatrollingData", MODE_PRIVATE).getString("StartStopLastEntry", "").toString();
                                    // With StartStopLastEntry True, MeterWalk takes meterTotal
                                    // alone and PerfectMeter keeps its earlier value; for example,
                                    // meterTotal "120.7" with perfectMeter 500 stores 120 and 500.
                                    if (start.equals("True")) {
                                        double stepSens = Double.parseDouble(meterTotal);
                                        SharedPreferences.Editor editorPat = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                                        editorPat.putString("StepWalk", stepWalking);
                                        editorPat.putInt("MeterWalk", ((int) stepSens));
                                        stepMeter = perfectMeter;
                                        editorPat.putInt("PerfectMeter", stepMeter);
                                        editorPat.commit();

                                    } else {
                                        // Otherwise the beat length is added to both totals:
                                        // meterTotal "120.7", dutyBeatsMeters 300 and perfectMeter
                                        // 500 store MeterWalk 420 (the cast truncates) and
                                        // PerfectMeter 800. A null or non-numeric meterTotal
                                        // throws here, and the catch below then dismisses the
                                        // spinner without any dialog.
                                        double stepSens = Double.parseDouble(meterTotal);
                                        stepSens = stepSens + dutyBeatsMeters;
                                        SharedPreferences.Editor editorPat = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                                        editorPat.putString("StepWalk", stepWalking);
                                        editorPat.putInt("MeterWalk", ((int) stepSens));
                                        stepMeter = perfectMeter + dutyBeatsMeters;
                                        editorPat.putInt("PerfectMeter", stepMeter);
                                        editorPat.commit();
                                    }
                                    progressHud.dismiss();

                                    String lastEntry = getSharedPreferences("UserData", MODE_PRIVATE)
                                            .getString("LastEntry", "");
                                    // On the last entry, the success dialog comes from
                                    // deleteTempData once the server delete succeeds; when
                                    // offline, only a network toast appears.
                                    if (lastEntry.equals("True")) {
                                        deleteTempWhenOnline(true);
                                    } else {
                                        showSuccessDialog();
                                    }

                                } else {
                                    // Each rejection dialog returns to the patrolling screen on
                                    // OK.
                                    if (userPojo.toString().equals("{ResponseMessage=Invalid}"))
                                        showNotSetDialog();
                                    else if (userPojo.toString().equals("{ResponseMessage=Cannot scan before time}"))
                                        showBeforeTimeDialog();
                                    else if (userPojo.toString().equals("{ResponseMessage=Insert attendance after 30 minute}"))
                                        showAfter30MinDialog();
                                    else
                                        showNotSetDialog();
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
                            // The transport-failure toast reuses the not-set attendance message.
                            Toast.makeText(getApplicationContext(), getString(R.string.notsetattendance), Toast.LENGTH_LONG).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Second tour step, pointing at the send button. Once it is hidden, SVTrainAttendance is saved
     * as True, so onCreate skips the tour on later visits.
     */
    void showSelfieShowcase() {
        RelativeLayout.LayoutParams layoutParamsButton = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParamsButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        com.github.amlcurran.showcaseview.targets.ViewTarget viewTarget = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.btnSendData, this);
        ShowcaseView.Builder text = new ShowcaseView.Builder(this);
        text.withMaterialShowcase();
        text.setTarget(viewTarget);
        text.setContentText("उसके बाद आपको यहाँ पे क्लिक करना रहेगा, क्लिक करोगे तो कॅमेरा ओपन होगा उसमे आपको अपनी सेल्फी लेना रहेगा|");
        text.setStyle(R.style.CustomShowcaseTheme2);
        text.setShowcaseEventListener(this);
        text.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcaseView = text.build();
        // Moves the tour's end button to the bottom right of the screen.
        showcaseView.setButtonPosition(layoutParamsButton);
        showcaseView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("SVTrainAttendance", "True");
                editor.commit();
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
     * First tour step, pointing at the result text; hiding it starts showSelfieShowcase, so this
     * step runs before the selfie step.
     */
    void showResultShowcase() {
        RelativeLayout.LayoutParams layoutParamsButton = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParamsButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        com.github.amlcurran.showcaseview.targets.ViewTarget viewTarget = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.txtResult, this);
        ShowcaseView.Builder text = new ShowcaseView.Builder(this);
        text.withMaterialShowcase();
        text.setTarget(viewTarget);
        text.setContentText("यहाँ पे आप जो भी पेट्रोलिंग पॉइन्ट सेलेक्ट करके आये हे वो दिखेगा|");
        text.setStyle(R.style.CustomShowcaseTheme2);
        text.setShowcaseEventListener(this);
        text.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcaseView = text.build();
        showcaseView.setButtonPosition(layoutParamsButton);
        showcaseView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showSelfieShowcase();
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
     * Shown after a successful insert, either directly or after the temp delete; OK returns to the
     * patrolling screen.
     */
    void showSuccessDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_MUM_Train_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.setattendance));
        alertDialog.setIcon(R.drawable.success);
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getApplicationContext(), RPF_MUM_Train_Patrolling.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
        alertDialog.show();
    }

    /**
     * Empty; the hide handling lives in the listeners that each tour step sets.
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

    /**
     * Request code 2 is the location settings resolution: an OK answer reruns
     * checkLocationSettings, and every answer ends the method there. Request code 1 is the camera
     * capture. Outside code 2, a cancelled result shows the cancel toast and any other non-OK
     * result shows the failure toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                checkLocationSettings();
            }
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                Uri targetUri = data.getData();
                try {
                    // Without an output file, the camera app returns a small thumbnail in the data
                    // extra; a missing extra throws and ends in the failure toast below.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                    byte[] byteArray = stream.toByteArray();
                    // Base64.DEFAULT wraps the encoded text with line breaks every 76 characters.
                    imageBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);

                    userPhoto.setImageBitmap(bitmap);
                    // Submission starts right after capture; there is no separate send step.
                    if (imageBase64.length() > 0) {
                        ConnectivityManager cm =
                                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        boolean isConnected = (activeNetwork != null) && activeNetwork.isAvailable() && activeNetwork.isConnected();
                        if (isConnected) {
                            submitWhenOnline(true);
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Upload Your Picture First to Continue!!!", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(getApplicationContext(),
                    "User cancelled image capture", Toast.LENGTH_SHORT).show();
        } else {
            // failed to capture image
            Toast.makeText(getApplicationContext(),
                    "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves lastLocation so restoreLocationState can bring it back after the activity is
     * recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("location", lastLocation);
        super.onSaveInstanceState(outState);
    }

    /**
     * Stops the updates registered in checkLocationSettings; the null checks cover a destroy
     * before onCreate created the client and callback.
     */
    @Override
    protected void onDestroy() {
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    /**
     * Finishes through super, then opens the patrolling screen with the activities above it
     * cleared.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(RPF_MUM_Train_Set_Attendance.this, RPF_MUM_Train_Patrolling.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Reads the login values, the beat extras and the stored meter totals, wires the camera
     * button, then sets up location before the first settings check. createLocationCallback,
     * createLocationRequest and buildLocationSettingsRequest must run before
     * checkLocationSettings, which uses all three.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mum_train_set_attendace);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(0xFFFFFFFF);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.result);

        // Views must be bound before resultText and sendButton are used below.
        findViews();
        sessionStore = new CleaningDatabaseHelper(getApplicationContext());

        //Fetching Java Date
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dt = new SimpleDateFormat("dd-MM-yyyy");
        String currentDate = dt.format(c.getTime());

        Calendar c2 = Calendar.getInstance();
        SimpleDateFormat dt2 = new SimpleDateFormat("hh:mm");
        String currentTime = dt2.format(c2.getTime());

        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString();
        officerName = getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficerNames", "").toString();
        psid = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSID", "");
        routeId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("RouteID", "");

        dutyBeatsId = getIntent().getStringExtra("DutyBeatsID");
        dutyBeatsName = getIntent().getStringExtra("DutyBeatsName");

        try {
            // getInt returns 0 for a missing key, which gives "0"; a missing extras Bundle throws
            // and also gives "0". A value of 1520 steps becomes "1520".
            int step = getIntent().getExtras().getInt("StepWalking");
            if (step == 0)
                stepWalking = "0";
            else
                stepWalking = String.valueOf(step);
        } catch (Exception ex) {
            stepWalking = "0";
            ex.printStackTrace();
        }
        try {
            // getStringExtra returns null rather than throwing when the extra is absent, so
            // meterTotal can be null here.
            meterTotal = getIntent().getStringExtra("StepMeter");
        } catch (Exception ex) {
            meterTotal = "0";
            ex.printStackTrace();
        }

        try {
            // "250" gives 250; a missing or non-integer value such as "12.5" throws and falls back
            // to 0.
            dutyBeatsMeters = Integer.valueOf(getIntent().getStringExtra("DutyBeatsMeters"));
        } catch (Exception ex) {
            dutyBeatsMeters = 0;
        }

        resultText.setText(dutyBeatsName);

        //Getting Perfect Meter
        perfectMeter = getSharedPreferences("PatrollingData", MODE_PRIVATE).getInt("PerfectMeter", 0);
        if (perfectMeter == 0) {
            stepMeter = 0;
        } else {
            stepMeter = getSharedPreferences("PatrollingData", MODE_PRIVATE).getInt("PerfectMeter", 0);
        }

        //Start DB
        localCopyWriter = new RpfDatabaseHelper(getApplicationContext());
        try {
            // A failing createDatabase is only logged, and the activity carries on.
            localCopyWriter.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Request code 1 routes the photo to the capture branch of onActivityResult.
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(RPF_MUM_Train_Set_Attendance.this, "Whoops - your device doesn't support capturing images!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Update values using data stored in the Bundle.
        restoreLocationState(savedInstanceState);

        // Created after restoring state, since restoreLocationState needs only lastLocation and
        // the geocoder.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        settingsClient = LocationServices.getSettingsClient(this);

        // Kick off the process of building the LocationCallback, LocationRequest, and
        // LocationSettingsRequest objects.
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();

        checkLocationSettings();

        // The tour runs on each visit until the selfie step saves SVTrainAttendance as True.
        String showCase = getSharedPreferences("UserData", MODE_PRIVATE).getString("SVTrainAttendance", "");
        if (!showCase.equals("True")) {
            showResultShowcase();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home behaves like back, and super is still called afterwards.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the send button, the result text and the photo view; onCreate calls it before any of
     * them is used.
     */
    public void findViews() {
        sendButton = (Button) findViewById(R.id.btnSendData);
        resultText = (TextView) findViewById(R.id.txtResult);
        userPhoto = (ImageView) findViewById(R.id.imgUserPhoto);
    }
}
