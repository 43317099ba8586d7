/*
 * Runs one attendance check-in at a patrol point. Tapping the send button opens the camera, and
 * the returned thumbnail is PNG-encoded to Base64. If the device is online, the photo is submitted
 * to the server with the beat, the officer, the step counts and the latest location and geocoded
 * address. Fused location updates run from onCreate until onDestroy and keep the latitude,
 * longitude and address fields current. The server's reply text selects a dialog. On a successful
 * insert the walked meters are saved to "PatrollingData", and a last entry also deletes the
 * server's temporary data and resets local progress. Every dialog and the back action return to
 * RPF_Ratlam_Train_Patrolling with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.example.sm4.rpf_new.RPFRatlam;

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
 * The activity is itself an OnShowcaseEventListener and is passed to each showcase builder. Its
 * own overrides are empty, and each built tour step is then given its own anonymous listener.
 */
public class RPF_Ratlam_Train_Set_Attendance extends AppCompatActivity implements OnShowcaseEventListener {

    // Layout Views
    Button sendDataButton;
    ImageView userPhoto;

    TextView resultText;

    /**
     * Beat id and name come from the "DutyBeatsID" and "DutyBeatsName" intent extras and are sent
     * with the submission; the name is also shown in resultText.
     */
    String dutyBeatsId;
    String dutyBeatsName;

    /**
     * Parsed from the "DutyBeatsMeters" string extra, and 0 when that extra is missing or not an
     * integer. It is added to the running total only when the entry is not flagged as the
     * start/stop last entry.
     */
    int dutyBeatsMeters;
    /**
     * Stored "PerfectMeter" value from "PatrollingData", read once in onCreate, and the base that
     * a successful insert adds this beat's meters to.
     */
    int perfectMeter;
    /**
     * Sent as a string in the submission. It equals the stored PerfectMeter when the submission is
     * made and is reassigned only after a successful insert.
     */
    int totalMeter;

    /**
     * Stays empty until a camera result is encoded; onActivityResult starts a submission only when
     * this is non-empty.
     */
    String photoBase64 = "";
    /**
     * Defaults that are sent unchanged if no location fix has arrived before submitting.
     */
    String latitudeText = "0.0";
    String longitudeText = "0.0";
    /**
     * Replaced by the first geocoder address line, or set to "" when the geocoder result cannot be
     * read.
     */
    String address = "No Address";

    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private LocationCallback locationCallback;
    /**
     * Latest fix from the location callback, or the value restored from the saved "location" entry
     * after recreation.
     */
    private Location currentLocation;
    private Boolean locationEnabled;
    /**
     * Local time string formatted each time a fix arrives.
     */
    private String lastUpdatedTime;

    Double latitude;
    Double longitude;

    /**
     * Both come from "LoginData". psId is also the key passed to session.updateUniqueRepeat after
     * temporary data is deleted.
     */
    String officerName;
    String psId;

    /**
     * Shared spinner. deleteTempData and submitAttendance each create a new one and store it here,
     * replacing the previous reference.
     */
    KProgressHUD progressHud;

    AssetDatabaseHelper database;

    /**
     * "SuperUserID" from "LoginData", the first argument of both server calls.
     */
    String superUserId;


    CleaningDatabase session;
    /**
     * Holds whichever tour step was built most recently.
     */
    ShowcaseView showcaseView;


    Toolbar toolbar;

    /**
     * Step count from the int extra "StepWalking", as a string, and "0" when the extras cannot be
     * read.
     */
    String stepWalking;
    /**
     * Raw "StepMeter" extra. After a successful insert it is parsed as a double, and it is sent in
     * two argument positions of the submission.
     */
    String stepMeter = "";
    /**
     * "RouteID" from "LoginData", sent with both the submission and the delete call.
     */
    String routeId = "";

    /**
     * Shows a non-cancellable spinner and asks the server to delete temporary data for this user
     * and route. The local reset runs only when the reply object's toString matches the exact
     * success text. Any other reply shows an error toast. A network failure or exception only
     * dismisses the spinner.
     */
    private void deleteTempData() {

        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            ApiClient.getInstance().DeleteBothTemp(superUserId,routeId, new Callback<Object>() {
                @Override
                public void success(Object json, Response response) {

                    try {
                        // The match is exact and case-sensitive, so any difference in the server's
                        // wording leads to the error toast.
                        if (json.toString().equals("{ResponseMessage=Successfully Deleted}")) {
                            session.updateUniqueRepeat(psId, "True");

                            // "LastEntry" goes back to "False", so the next successful insert
                            // shows the success dialog instead of deleting again. "UniqueRepeat"
                            // becomes "Repeat", the value the next submission sends.
                            SharedPreferences.Editor lastPPEntry = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                            lastPPEntry.putString("LastEntry", "False");
                            lastPPEntry.putString("UniqueRepeat", "Repeat");
                            lastPPEntry.putString("StartReturn", "Start");
                            lastPPEntry.putString("SensorClose", "True");
                            lastPPEntry.commit();

                            // Zeroes the stored progress, so the next time this screen is created
                            // both perfectMeter and totalMeter start at 0.
                            SharedPreferences.Editor editor = getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).edit();
                            editor.putInt("PerfectMeter", 0);
                            editor.putString("StepWalk", "");
                            editor.putInt("MeterWalk", 0);
                            editor.commit();

                            TastyToast.makeText(RPF_Ratlam_Train_Set_Attendance.this, getString(R.string.scancomp), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);

                            // The success dialog's OK button is what leaves this screen after the
                            // reset.
                            showSuccessDialog();

                        } else {
                            TastyToast.makeText(RPF_Ratlam_Train_Set_Attendance.this, getString(R.string.scancompnot), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        }

                        // Dismissed in both branches so the non-cancellable spinner never stays on
                        // screen after a reply.
                        progressHud.dismiss();
                    } catch (Exception ex) {
                        progressHud.dismiss();
                        ex.printStackTrace();
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progressHud.dismiss();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Reads locationRequest, so it must run after createLocationRequest. onCreate calls them in
     * that order.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * Each delivered fix replaces currentLocation and is geocoded at once, so a later submission
     * sends the latest coordinates and address.
     */
    private void createLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                currentLocation = locationResult.getLastLocation();
                lastUpdatedTime = DateFormat.getTimeInstance().format(new Date());

                updateLocationAddress();
            }
        };
    }

    /**
     * Asks for high-accuracy fixes about every 10 s, and accepts them as often as every 5 s.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Checks the device settings asynchronously. On success it starts updates on the calling
     * thread's looper and geocodes whatever location is already known. Both onCreate and
     * submitAttendance call it, and a successful settings resolution calls it again.
     */
    private void checkLocationSettings() {

        settingsClient.checkLocationSettings(locationSettingsRequest).addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.i("TAG", "All location settings are satisfied.");

                // Looper.myLooper() is the looper of the thread running this listener; the
                // listener is tied to the activity and runs on its main thread, so fixes are
                // delivered there.
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());

                updateLocationAddress();
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e1) {
                // The status code decides whether the user can be asked to change the settings.
                int statusCode = ((ApiException) e1).getStatusCode();

                switch (statusCode) {
                    // Shows the system dialog for changing location settings. Its result returns
                    // to onActivityResult with request code 2, which repeats this check when the
                    // user accepts.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("Train_Attendance", "Location settings are not satisfied. Attempting to upgrade location settings ");
                        try {

                            ResolvableApiException rae = (ResolvableApiException) e1;
                            // The outcome of this resolution comes back through onActivityResult
                            // under request code 2.
                            rae.startResolutionForResult(RPF_Ratlam_Train_Set_Attendance.this, 2);
                        } catch (IntentSender.SendIntentException sie) {
                            Log.i("Train_Attendance", "PendingIntent unable to execute request.");
                        }
                        break;
                    // The settings cannot be changed from here, so the user only gets a long toast
                    // and the check is not retried.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:

                        String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                        Log.e("Train_Attendance", errorMessage);
                        locationEnabled = false;
                        Toast.makeText(RPF_Ratlam_Train_Set_Attendance.this, errorMessage, Toast.LENGTH_LONG).show();
                }

                // Runs after either failure case, so a location restored from saved state is still
                // geocoded.
                updateLocationAddress();
            }
        });

    }

    // Looks up the address for the current latitude and longitude
    private void updateLocationAddress() {
        if (currentLocation != null) {

            latitude = currentLocation.getLatitude();
            longitude = currentLocation.getLongitude();

            // String concatenation gives the plain double text; for example a latitude of 23.33
            // becomes "23.33".
            latitudeText = latitude + "";
            longitudeText = longitude + "";

            Log.d("LOCATION", latitudeText + "-" + longitudeText);

            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

            try {
                // Asks for at most one address, the one used below.
                List<Address> addresses = geocoder.getFromLocation(
                        latitude,
                        longitude,
                        1);

                try {
                    // Only the first address line is kept in a field. A null or empty result
                    // throws here and sets address to "", whereas an IOException from the lookup
                    // leaves address unchanged.
                    address = addresses.get(0).getAddressLine(0);
                    String adminarea = addresses.get(0).getLocality();
                    String tallukname = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalcode = addresses.get(0).getPostalCode();
                    String knownname = addresses.get(0).getFeatureName();
                    Log.d("GetCurrentLocation", address + "");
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
     * Of the saved entries, only "location", the one onSaveInstanceState writes, is stored back.
     * It is then geocoded so the coordinate and address fields are filled before any new fix
     * arrives.
     */
    private void restoreSavedState(Bundle savedStates) {
        if (savedStates != null) {

            if (savedStates.keySet().contains("requesting-location-updates")) {
                savedStates.getBoolean("requesting-location-updates");
            }
            if (savedStates.keySet().contains("location")) {
                currentLocation = savedStates.getParcelable("location");
            }
            if (savedStates.keySet().contains("last-updated-time-string")) {
                savedStates.getString("last-updated-time-string");
            }

            updateLocationAddress();
        }
    }

    /**
     * Shown when the server replies that attendance must wait 30 minutes. It cannot be dismissed
     * by an outside touch, and OK returns to the patrolling screen and finishes this one.
     */
    void showAfter30MinDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.after_30_min));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Train_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Same dialog shape, used for the server's "Cannot scan before time" reply.
     */
    void showBeforeTimeDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.before_time));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Train_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }

    //--------------------------------------
    //  Delete Temp Data If Network Available
    //--------------------------------------
    void deleteIfOnline(boolean val) {
        // Deletes only when there is an active network that is both available and connected;
        // otherwise it shows a network toast and does not retry.
        NetworkInfo netInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            deleteTempData();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Shown for the "Invalid" reply and for any reply this screen does not recognise.
     */
    void showNotSetAttendanceDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.notsetattendance));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Train_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }

    //--------------------------------------
    //  Check Network And Submit Attendance
    //--------------------------------------
    void submitIfOnline(boolean val) {
        // Same connectivity test as deleteIfOnline, but it starts the attendance submission.
        NetworkInfo netInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            submitAttendance();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }


    // API call to insert the attendance
    void submitAttendance() {

        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            // Captured so the finally block dismisses this submission's spinner even after
            // deleteTempData has replaced progressHud with its own.
            final KProgressHUD submitHud = progressHud;

            // The settings check completes asynchronously, so the coordinates and address sent
            // below are the values held at this moment.
            checkLocationSettings();

            if (latitudeText.equals("") || longitudeText.equals("")) {
                latitudeText = "";
                longitudeText = "";
            }

            if (address.equals("")) {
                address = "";
            }

            // "" if never set, and "Repeat" after deleteTempData has run.
            String uniueRepeat = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("UniqueRepeat", "");

            // The arguments are positional and must follow ApiClient's parameter order. totalMeter
            // is still the value read in onCreate, because it is reassigned only after success.
            ApiClient.getInstance().SetScanQRCodeSuper3(superUserId, dutyBeatsId, dutyBeatsName, photoBase64, officerName, "",
                    address, latitudeText, longitudeText, stepWalking, String.valueOf(totalMeter), stepMeter, psId, uniueRepeat, stepMeter, "",routeId, new Callback<Object>() {
                        @Override
                        public void success(Object json, Response response) {
                            try {

                                // Must match the server's text exactly, including the capital F in
                                // "SuccessFully".
                                if (json.toString().equals("{ResponseMessage=SuccessFully Inserted}")) {

                                    // When "StartStopLastEntry" is "True", MeterWalk becomes this
                                    // entry's step meters and PerfectMeter is left unchanged.
                                    // Otherwise the beat's meters are added to both totals.
                                    if (getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).getString("StartStopLastEntry", "").toString().equals("True")) {

                                        double stepMeteres = 0;

                                        // A null or non-numeric stepMeter throws here, which skips
                                        // the dialogs and only dismisses the spinner in the catch
                                        // block.
                                        stepMeteres = Double.parseDouble(stepMeter);

                                        SharedPreferences.Editor editor = getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).edit();
                                        editor.putString("StepWalk", stepWalking);
                                        // The int cast drops the fraction, so "450.7" is stored as
                                        // 450.
                                        editor.putInt("MeterWalk", (int) stepMeteres);
                                        editor.putInt("PerfectMeter", perfectMeter);
                                        totalMeter = perfectMeter;
                                        editor.commit();
                                    } else {
                                        double stepMeteres = Double.parseDouble(stepMeter);

                                        // Example: stepMeter "450.7" with dutyBeatsMeters 300
                                        // stores MeterWalk 750; with perfectMeter 1200,
                                        // PerfectMeter becomes 1500.
                                        double totalStepMeteres = stepMeteres + dutyBeatsMeters;

                                        SharedPreferences.Editor editor = getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).edit();
                                        editor.putString("StepWalk", stepWalking);
                                        editor.putInt("MeterWalk", (int) totalStepMeteres);
                                        totalMeter = perfectMeter + dutyBeatsMeters;
                                        editor.putInt("PerfectMeter", totalMeter);
                                        editor.commit();
                                    }

                                    progressHud.dismiss();

                                    // On the last entry, deleteTempData shows the success dialog
                                    // itself once the server confirms the deletion.
                                    if (getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("LastEntry", "").equals("True")) {
                                        deleteIfOnline(true);
                                    } else {

                                        showSuccessDialog();

                                    }


                                } else if (json.toString().equals("{ResponseMessage=Invalid}")) {
                                    showNotSetAttendanceDialog();
                                } else if (json.toString().equals("{ResponseMessage=Cannot scan before time}")) {
                                    showBeforeTimeDialog();
                                } else if (json.toString().equals("{ResponseMessage=Insert attendance after 30 minute}")) {
                                    showAfter30MinDialog();
                                } else {
                                    // An unrecognised reply is treated the same as "Invalid".
                                    showNotSetAttendanceDialog();
                                }

                            } catch (Exception ex) {
                                progressHud.dismiss();
                                ex.printStackTrace();
                            } finally {
                                // Runs after every outcome, including the exception path.
                                submitHud.dismiss();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {

                            // A transport failure only dismisses the spinner and shows the not-set
                            // message; the submission is not retried.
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
     * Second tour step, pointing at the send button. When it is hidden, "SVTrainAttendance" is set
     * to "True", so the tour is skipped on later visits only if the user gets through both steps.
     */
    void showSelfieShowcase() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.btnSendData, this);
        ShowcaseView.Builder oShowcaseBuilder = new ShowcaseView.Builder(this);
        oShowcaseBuilder.withMaterialShowcase();
        oShowcaseBuilder.setTarget(target);
        oShowcaseBuilder.setContentText("उसके बाद आपको यहाँ पे क्लिक करना रहेगा, क्लिक करोगे तो कॅमेरा ओपन होगा उसमे आपको अपनी सेल्फी लेना रहेगा|");
        oShowcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        oShowcaseBuilder.setShowcaseEventListener(this);
        oShowcaseBuilder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = oShowcaseBuilder.build();
        showcaseView.setButtonPosition(lps);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(final ShowcaseView showcaseView) {


                SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                editor.putString("SVTrainAttendance", "True");
                editor.commit();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }
        });
    }

    /**
     * First tour step, pointing at the beat name text. When it is hidden it opens the selfie step.
     */
    void showResultShowcase() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.txtResult, this);
        ShowcaseView.Builder oShowcaseBuilder = new ShowcaseView.Builder(this);
        oShowcaseBuilder.withMaterialShowcase();
        oShowcaseBuilder.setTarget(target);
        oShowcaseBuilder.setContentText("यहाँ पे आप जो भी पेट्रोलिंग पॉइन्ट सेलेक्ट करके आये हे वो दिखेगा|");
        oShowcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        oShowcaseBuilder.setShowcaseEventListener(this);
        oShowcaseBuilder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = oShowcaseBuilder.build();
        showcaseView.setButtonPosition(lps);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(final ShowcaseView showcaseView) {
                showSelfieShowcase();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }
        });
    }

    /**
     * Shown after a recorded attendance, whether directly or after deleteTempData. OK returns to
     * the patrolling screen.
     */
    void showSuccessDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.setattendance));
        alertDialog.setIcon(R.drawable.success);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_Train_Patrolling.class);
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
     * Request code 2 is the location-settings resolution: it rechecks the settings only when the
     * user accepts and never reaches the camera branches. Request code 1 is the camera. A cancel
     * or any other result code only shows a toast.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                checkLocationSettings();
            }
            return;
        }

        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {

                Uri selectedImage = data.getData();
                Bitmap photo = null;
                try {

                    // Without an output URI, the camera returns a small bitmap under the "data"
                    // extra. PNG is lossless, so the quality argument of 100 has no effect.
                    photo = (Bitmap) data.getExtras().get("data");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] b = baos.toByteArray();
                    // Base64.DEFAULT wraps lines, so the sent text contains newline characters.
                    photoBase64 = Base64.encodeToString(b, Base64.DEFAULT);
                    userPhoto.setImageBitmap(photo);

                    // Connectivity is tested here and again in submitIfOnline before anything is
                    // sent.
                    if (photoBase64.length() > 0) {
                        NetworkInfo netInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                            submitIfOnline(true);
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Upload Your Picture First to Continue!!!", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception ex) {
                    // Missing extras or a null bitmap end up here; the error is logged and nothing
                    // is submitted.
                    ex.printStackTrace();
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns to the patrolling screen with FLAG_ACTIVITY_CLEAR_TOP and finishes this one.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent intaent = new Intent(this, RPF_Ratlam_Train_Patrolling.class);
        intaent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intaent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_ratlam_train_set_attendace);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar((Toolbar) toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.result);



        // Must run before resultText is used below.
        initViews();

        session = new CleaningDatabase(getApplicationContext());

        final Calendar cd = Calendar.getInstance();
        String dateNowStr = new SimpleDateFormat("dd-MM-yyyy").format(cd.getTime());

        final Calendar timeCalendar = Calendar.getInstance();
        String timeNowStr = new SimpleDateFormat("hh:mm").format(timeCalendar.getTime());

        superUserId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "").toString();
        officerName = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("OfficerNames", "").toString();
        psId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("PSID", "");

        routeId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("RouteID", "");


        dutyBeatsId = getIntent().getStringExtra("DutyBeatsID");
        dutyBeatsName = getIntent().getStringExtra("DutyBeatsName");


        try {
            // A missing key gives 0, and both 0 and any other value become its string, for example
            // 12 becomes "12". Null extras throw and fall back to "0".
            int step = getIntent().getExtras().getInt("StepWalking");

            if (step == 0) {
                stepWalking = "0";
            } else {
                stepWalking = String.valueOf(step);
            }

        } catch (Exception ex) {
            stepWalking = "0";
            ex.printStackTrace();
        }

        try {
            // getStringExtra returns null, rather than throwing, when the extra is missing.
            stepMeter = getIntent().getStringExtra("StepMeter");
        } catch (Exception ex) {
            stepMeter = "0";
            ex.printStackTrace();
        }

        try {
            // A null or non-numeric extra throws and falls back to 0; "250" gives 250.
            dutyBeatsMeters = Integer.valueOf(getIntent().getStringExtra("DutyBeatsMeters"));
        } catch (Exception e) {
            dutyBeatsMeters = 0;
        }


        resultText.setText(dutyBeatsName);


        perfectMeter = getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).getInt("PerfectMeter", 0);

        // Both branches leave totalMeter equal to the stored PerfectMeter value.
        if (perfectMeter == 0) {
            totalMeter = 0;
        } else {
            totalMeter = getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).getInt("PerfectMeter", 0);
        }

        database = new AssetDatabaseHelper(getApplicationContext());

        try {
            // A failure to create the database is only logged.
            database.createDatabase();
        } catch (IOException ex) {
            ex.printStackTrace();
        }


        sendDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Request code 1 is what onActivityResult treats as the camera result.
                    startActivityForResult(cameraIntent, 1);

                } catch (ActivityNotFoundException ex) {
                    Toast toast = Toast.makeText(RPF_Ratlam_Train_Set_Attendance.this, "Whoops - your device doesn't support capturing images!", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });


        // Restores any saved location before the location clients are created, so the first
        // address lookup can use it.
        restoreSavedState(savedInstanceState);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);


        // The order matters: the settings request is built from locationRequest, and the check
        // needs both it and the callback.
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        checkLocationSettings();



        // The tour runs on every visit until the selfie step has set "SVTrainAttendance" to
        // "True".
        if (!getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("SVTrainAttendance", "").equals("True")) {
            showResultShowcase();
        }

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the location is saved, and restoreSavedState reads it back under the same key.
        outState.putParcelable("location", currentLocation);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Stops location delivery to this activity's callback once it is destroyed.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * These ids must exist in the layout set in onCreate, or the views used later are null.
     */
    public void initViews() {
        sendDataButton = findViewById(R.id.btnSendData);
        resultText = findViewById(R.id.txtResult);
        userPhoto = findViewById(R.id.imgUserPhoto);

    }
}
