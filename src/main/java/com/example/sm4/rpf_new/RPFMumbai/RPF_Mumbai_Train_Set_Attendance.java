/*
 * Records a train patrol attendance point. The screen shows the selected duty beat, takes a selfie
 * with the camera, and sends it to a remote service together with the officer's login data, the
 * current coordinates and address, and the step and distance counts. Location comes from a fused
 * provider whose settings are checked at start, and each fix refreshes the latitude, longitude and
 * geocoded address fields that the upload later reads. The camera result (request code 1) encodes
 * the photo as Base64 and, when a network is connected, starts the upload; the server's reply
 * decides which dialog appears, and every dialog returns to the patrolling screen. An accepted
 * upload updates the walked and perfect meter totals in PatrollingData, and when UserData marks it
 * as the last entry, a second call clears the temporary records and resets patrol state.
 */
package com.example.sm4.rpf_new.RPFMumbai;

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

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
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
 * Implements the showcase listener only with empty callbacks; the tutorial steps attach their own
 * anonymous listeners after building, and those carry the chaining and the seen flag.
 */
public class RPF_Mumbai_Train_Set_Attendance extends AppCompatActivity implements OnShowcaseEventListener {

    /**
     * These location members are created in onCreate in a fixed order: callback and request first,
     * then the settings request built from that request, and only then the settings check that
     * uses all of them.
     */
    private com.google.android.gms.location.FusedLocationProviderClient fusedLocationClient;
    private com.google.android.gms.location.SettingsClient settingsClient;
    private com.google.android.gms.location.LocationCallback locationCallback;
    private LocationRequest locationRequest;
    private com.google.android.gms.location.LocationSettingsRequest locationSettingsRequest;
    /**
     * Written only once, to false, when the settings check fails with a code that cannot be
     * resolved here; it is null until then.
     */
    private Boolean settingsFixable;
    /**
     * Holds the newest fix from the callback or the one restored from saved state; while it is
     * null, updateAddress leaves every coordinate and address field unchanged.
     */
    private Location lastLocation;
    private String lastUpdatedTime;
    Double latitudeValue, longitudeValue;

    Toolbar toolbar;
    Button sendDataButton;
    TextView resultText;
    ImageView userPhoto;

    RpfDatabaseHelper rpfDatabaseHelper;
    ScanDatabaseHelper scanDatabase;
    com.kaopiz.kprogresshud.KProgressHUD progressHud;
    ShowcaseView showcaseView;

    String superUserId, officerName, psId, dutyBeatsId;
    String routeId = "";

    String dutyBeatsName;
    /**
     * perfectMeter is the PerfectMeter value stored when the screen opens; totalPerfectMeter is
     * the value sent with the upload and, after an accepted upload, the value stored back.
     */
    int perfectMeter, dutyBeatsMeters, totalPerfectMeter;
    /**
     * Sent as is when no fix has arrived yet, so an upload made before the first location reports
     * 0.0 and 0.0.
     */
    String latitudeText = "0.0";
    String longitudeText = "0.0";
    /**
     * Replaced by the first geocoded address line, by an empty string when geocoding gives no
     * usable result, and left unchanged when the geocoder throws IOException.
     */
    String address = "No Address";
    /**
     * Stays empty until the camera result is encoded; the upload only starts once this string is
     * non-empty.
     */
    String photoBase64 = "";

    /**
     * stepWalking comes from an int intent extra, while stepMeter comes from a string extra that
     * the success handler parses as a double.
     */
    String stepWalking;
    String stepMeter = "";

    /**
     * Shows a blocking spinner and asks the server to delete the temporary records for this user
     * and route. Only a reply whose text is exactly {ResponseMessage=Successfully Deleted} counts
     * as success, so an extra field or a change in letter case lands in the error toast branch.
     */
    private void deleteBothTemp() {
        try {
            progressHud = com.kaopiz.kprogresshud.KProgressHUD
                    .create(this);
            progressHud.setStyle(com.kaopiz.kprogresshud.KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            RPFMumbaiApiFactory.createApiInterface().DeleteBothTemp(superUserId, routeId, new Callback<Object>() {
                @Override
                public void success(Object s, Response response) {
                    try {
                        if (s.toString().equals("{ResponseMessage=Successfully Deleted}")) {

                            // Marks the scan records for psId as repeatable before the preferences
                            // are reset.
                            scanDatabase.updateUniqueRepeat(psId, "True");

                            // Resets the UserData patrol flags: LastEntry off, UniqueRepeat back
                            // to Repeat, StartReturn to Start and SensorClose on. commit writes
                            // synchronously, so the values are in place before the dialog leads
                            // back.
                            SharedPreferences.Editor settings = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            settings.putString("LastEntry", "False");
                            settings.putString("UniqueRepeat", "Repeat");
                            settings.putString("StartReturn", "Start");
                            settings.putString("SensorClose", "True");
                            settings.commit();

                            // Clears the running totals, so the next patrol starts from 0 meters
                            // with an empty step count.
                            SharedPreferences.Editor settings2 = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                            settings2.putInt("PerfectMeter", 0);
                            settings2.putString("StepWalk", "");
                            settings2.putInt("MeterWalk", 0);
                            settings2.commit();

                            TastyToast.makeText(RPF_Mumbai_Train_Set_Attendance.this, getString(R.string.scancomp), Toast.LENGTH_SHORT, TastyToast.SUCCESS);

                            // Reached only after a last-entry upload whose cleanup succeeded; this
                            // is where that path shows its success dialog.
                            showSuccessDialog();
                        } else {
                            TastyToast.makeText(RPF_Mumbai_Train_Set_Attendance.this, getString(R.string.scancompnot), Toast.LENGTH_SHORT, TastyToast.ERROR);
                        }
                        progressHud.dismiss();
                    } catch (Exception e) {
                        progressHud.dismiss();
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A network or HTTP failure only logs and closes the spinner; no message is
                    // shown, and the preferences stay as they were.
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
     * Needs locationRequest to be set already, so createLocationRequest runs before this in
     * onCreate.
     */
    private void buildLocationSettingsRequest() {
        com.google.android.gms.location.LocationSettingsRequest.Builder builder = new
                com.google.android.gms.location.LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();


    }

    private void createLocationCallback() {

        // Each delivered batch keeps only its newest fix and the local time of arrival, then
        // geocodes again, so the fields the upload reads follow the latest position.
        locationCallback = new com.google.android.gms.location.LocationCallback() {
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
     * Asks for high-accuracy fixes about every 10 s, and accepts them as often as every 5 s when
     * they are available sooner.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Checks the device location settings against the request; on success it starts updates on the
     * calling thread's looper, which is the main thread because the listener is bound to this
     * activity. It runs at start, before each upload, and again after the user accepts the
     * settings dialog.
     */
    private void requestLocationSettings() {

        settingsClient.checkLocationSettings(locationSettingsRequest).addOnSuccessListener(this, new com.google.android.gms.tasks.OnSuccessListener<com.google.android.gms.location.LocationSettingsResponse>() {
            @Override
            public void onSuccess(com.google.android.gms.location.LocationSettingsResponse locationSettingsResponse) {
                Log.i("TAG", "All location settings are satisfied.");

                // Fixes go to locationCallback until onDestroy removes it.
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());

                updateAddress();
            }
        }).addOnFailureListener(this, new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The status code decides whether the user can be shown a settings dialog; any
                // code other than the two handled cases falls out of the switch with only the
                // address refresh below.
                int statusCode = ((com.google.android.gms.common.api.ApiException) e).getStatusCode();
                switch (statusCode) {
                    // resolution required
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("Train_Attendance", "Location settings are not satisfied. Attempting to upgrade " +
                                "location settings ");
                        try {
                            com.google.android.gms.common.api.ResolvableApiException rae =
                                    (com.google.android.gms.common.api.ResolvableApiException) e;
                            // Request code 2 keeps this resolution apart from the camera's code 1.
                            rae.startResolutionForResult(RPF_Mumbai_Train_Set_Attendance.this, 2);
                        } catch (IntentSender.SendIntentException sie) {
                            Log.i("Train_Attendance", "PendingIntent unable to execute request.");
                        }
                        break;

                    // settings change unavailable
                    case 8502:
                        String errorMessage = "Location settings are inadequate, and cannot be " +
                                "fixed here. Fix in Settings.";
                        Log.e("Train_Attendance", errorMessage);

                        Toast.makeText(RPF_Mumbai_Train_Set_Attendance.this, errorMessage, Toast.LENGTH_LONG).show();
                        // No retry happens in this case; the upload can still go ahead with
                        // whatever coordinates are already held.
                        settingsFixable = false;
                }
                // Runs on both branches, so a location restored from saved state still fills the
                // coordinate and address fields.
                updateAddress();
            }
        });
    }

    /**
     * Copies lastLocation into both the numeric and the text coordinate fields, then
     * reverse-geocodes it into address. The geocoder call blocks while it looks up the address and
     * runs on the thread that delivered the fix. An empty or null result list throws at get(0) and
     * sets address to an empty string.
     */
    private void updateAddress() {
        if (lastLocation != null) {
            latitudeValue = lastLocation.getLatitude();
            longitudeValue = lastLocation.getLongitude();
            latitudeText = "" + latitudeValue;
            longitudeText = "" + longitudeValue;

            Log.d("LOCATION", latitudeText + "-" + longitudeText);

            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

            try {
                addresses = geocoder.getFromLocation(latitudeValue, longitudeValue, 1);

                try {
                    // Only the first address line of the first match is stored and sent.
                    address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String knownName = addresses.get(0).getFeatureName();
                    // Only if available else return NULL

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
     * Reads back the fix saved by onSaveInstanceState and refreshes the coordinates and address
     * from it; with no bundle, nothing changes.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {

            if (savedInstanceState.keySet().contains("requesting-location-updates")) {

                boolean requestingLocationUpdates = savedInstanceState.getBoolean("requesting-location-updates");
            }


            if (savedInstanceState.keySet().contains("location")) {

                lastLocation = savedInstanceState.getParcelable("location");
            }


            if (savedInstanceState.keySet().contains("last-updated-time-string")) {

                String lastUpdatedTimeString = savedInstanceState.getString("last-updated-time-string");
            }

            updateAddress();
        }
    }

    /**
     * Shown when the server replies that attendance can be inserted only after 30 minutes. OK
     * starts the patrolling screen with CLEAR_TOP, so an existing instance in the task is brought
     * back with everything above it cleared, and then this screen closes.
     */
    void showAfter30MinDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.after_30_min));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent in = new Intent(getApplicationContext(), RPF_Mumbai_Train_Patrolling.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                RPF_Mumbai_Train_Set_Attendance.this.startActivity(in);
                RPF_Mumbai_Train_Set_Attendance.this.finish();
                return;
            }
        });
        alertDialog.show();
    }

    /**
     * Uses the same return path as the other dialogs; shown for the reply that scanning is not
     * allowed before time.
     */
    void showBeforeTimeDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.before_time));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent in = new Intent(getApplicationContext(), RPF_Mumbai_Train_Patrolling.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                RPF_Mumbai_Train_Set_Attendance.this.startActivity(in);
                RPF_Mumbai_Train_Set_Attendance.this.finish();
                return;
            }
        });
        alertDialog.show();
    }

    /**
     * Calls deleteBothTemp whenever there is an active network that reports available, connected
     * or not; otherwise it shows a network error toast and changes nothing, so no success dialog
     * appears.
     */
    void deleteBothTempIfOnline(boolean showToast) {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        if ((activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected()) || (activeNetworkInfo != null && activeNetworkInfo.isAvailable())) {
            deleteBothTemp();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT, TastyToast.ERROR).show();
        }

    }

    /**
     * Used for the Invalid reply and for any reply the submit handler does not recognise; it
     * returns to the patrolling screen.
     */
    void showNotSetDialog() {

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.notsetattendance));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent in = new Intent(getApplicationContext(), RPF_Mumbai_Train_Patrolling.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                RPF_Mumbai_Train_Set_Attendance.this.startActivity(in);
                RPF_Mumbai_Train_Set_Attendance.this.finish();
                return;
            }
        });
        alertDialog.show();
    }

    /**
     * Applies the same availability test as deleteBothTempIfOnline before starting the upload.
     */
    void submitIfOnline(boolean showToast) {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        if ((activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected()) || (activeNetworkInfo != null && activeNetworkInfo.isAvailable())) {
            submitAttendance();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT, TastyToast.ERROR).show();
        }

    }

    /**
     * The server's reply text picks the outcome: accepted updates the totals and then shows
     * success or runs the cleanup; Invalid, too early, too soon after the last point and any other
     * text each open a dialog that leaves this screen.
     */
    void submitAttendance() {
        try {
            progressHud = com.kaopiz.kprogresshud.KProgressHUD
                    .create(this);
            progressHud.setStyle(com.kaopiz.kprogresshud.KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            // Keeps a handle on this spinner so the finally block can close it even if progressHud
            // is replaced later, as deleteBothTemp does when it creates its own spinner.
            final com.kaopiz.kprogresshud.KProgressHUD submitHud = progressHud;

            // This call is asynchronous; it restarts updates but does not wait, so the request
            // below uses the coordinates and address already stored.
            requestLocationSettings();


            if (latitudeText.equals("") || longitudeText.equals("")) {
                latitudeText = "";
                longitudeText = "";
            }

            if (address.equals("")) {
                address = "";
            }

            SharedPreferences originalValueSharedPreferences = getSharedPreferences("UserData", MODE_PRIVATE);
            // UniqueRepeat is passed through from UserData; deleteBothTemp sets it to Repeat after
            // the last entry.
            String uniqueRepeat = originalValueSharedPreferences.getString("UniqueRepeat", "");

            RPF_Mumbai_ApiInterface rpf_mumbai_apiInterface = RPFMumbaiApiFactory.createApiInterface();
            // The total sent is totalPerfectMeter from before this point, as a string; the new
            // total is only computed after the server accepts the point.
            rpf_mumbai_apiInterface.SetScanQRCodeSuper3(superUserId, dutyBeatsId, dutyBeatsName,
                    photoBase64, officerName, "", address, latitudeText, longitudeText,
                    stepWalking, String.valueOf(totalPerfectMeter), stepMeter, psId, uniqueRepeat, stepMeter, "", routeId, new Callback<Object>() {
                        @Override
                        public void success(Object o, Response response) {
                            try {

                                // The match is exact, including the capital F in SuccessFully;
                                // every other reply goes to the branches below.
                                if (o.toString().equals("{ResponseMessage=SuccessFully Inserted}")) {

                                    SharedPreferences spGetStartLastEntry = getSharedPreferences("PatrollingData", MODE_PRIVATE);

                                    // When StartStopLastEntry is True, the stored totals are
                                    // replaced by this point's values; otherwise this beat's
                                    // meters are added. Example: dutyBeatsMeters 200, stepMeter
                                    // "150.7" and perfectMeter 1000 store MeterWalk 150 and
                                    // PerfectMeter 1000 on this branch, or MeterWalk 350 and
                                    // PerfectMeter 1200 on the other.
                                    if (spGetStartLastEntry.getString("StartStopLastEntry", "").toString().equals("True")) {

                                        // stepMeter must parse as a number; a null or non-numeric
                                        // value throws here, the catch below only logs, and no
                                        // totals or dialog follow.
                                        double sm = Double.parseDouble(stepMeter);

                                        SharedPreferences.Editor SV = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                                        SV.putString("StepWalk", stepWalking);
                                        // The cast truncates, so 150.7 is stored as 150.
                                        SV.putInt("MeterWalk", (int) sm);
                                        totalPerfectMeter = perfectMeter;
                                        SV.putInt("PerfectMeter", totalPerfectMeter);
                                        SV.commit();

                                    } else {

                                        double sm = Double.parseDouble(stepMeter);
                                        double smTotal = dutyBeatsMeters + sm;

                                        SharedPreferences.Editor SV = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                                        SV.putString("StepWalk", stepWalking);
                                        SV.putInt("MeterWalk", (int) smTotal);

                                        totalPerfectMeter = perfectMeter + dutyBeatsMeters;

                                        SV.putInt("PerfectMeter", totalPerfectMeter);
                                        SV.commit();
                                    }

                                    // Closed before the possible delete call, which shows a
                                    // spinner of its own.
                                    progressHud.dismiss();

                                    SharedPreferences pref = getSharedPreferences("UserData", MODE_PRIVATE);
                                    String value = pref.getString("LastEntry", "");
                                    // LastEntry True means this point ends the patrol, so the
                                    // temporary records are cleared first and the success dialog
                                    // comes from that call; if the network check there fails, only
                                    // the error toast appears.
                                    if (value.equals("True")) {
                                        deleteBothTempIfOnline(true);
                                    } else {
                                        showSuccessDialog();
                                    }
                                } else if (o.toString().equals("{ResponseMessage=Invalid}")) {
                                    showNotSetDialog();
                                } else if (o.toString().equals("{ResponseMessage=Cannot scan before time}")) {
                                    showBeforeTimeDialog();
                                } else if (o.toString().equals("{ResponseMessage=Insert attendance after 30 minute}")) {
                                    showAfter30MinDialog();
                                } else {
                                    showNotSetDialog();
                                }
                            } catch (Exception e) {
                                progressHud.dismiss();
                                e.printStackTrace();
                            } finally {
                                // Closes the submit spinner on every reply, including the dialog
                                // branches that do not dismiss it themselves.
                                submitHud.dismiss();
                            }

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A transport or HTTP error shows the not-set message only as a toast,
                            // so the user stays on this screen and can take the photo again.
                            progressHud.dismiss();
                            error.printStackTrace();
                            Toast.makeText(getApplicationContext(), getString(R.string.notsetattendance), Toast.LENGTH_LONG).show();
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    //*******************Result TutOrial Start**********************

    void showSendDataTutorial() {
        // This is the second tutorial step; it highlights the send button and places the replaced
        // end button at the bottom right of the overlay.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.btnSendData, this);
        ShowcaseView.Builder sb = new ShowcaseView.Builder(this);
        sb.withMaterialShowcase();
        sb.setTarget(target);
        sb.setContentText("उसके बाद आपको यहाँ पे क्लिक करना रहेगा, क्लिक करोगे तो कॅमेरा ओपन होगा उसमे आपको अपनी सेल्फी लेना रहेगा|");
        sb.setStyle(R.style.CustomShowcaseTheme2);
        sb.setShowcaseEventListener(this);
        sb.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        showcaseView = sb.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // This is the only place SVTrainAttendance is written, so the tutorial repeats on
                // every visit until this second step has been dismissed.
                SharedPreferences.Editor settings = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                settings.putString("SVTrainAttendance", "True");
                settings.commit();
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
     * This is the first tutorial step; it highlights the beat name text, and hiding it chains to
     * showSendDataTutorial.
     */
    void showResultTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.txtResult, this);
        ShowcaseView.Builder sb = new ShowcaseView.Builder(this);
        sb.withMaterialShowcase();
        sb.setTarget(target);
        sb.setContentText("यहाँ पे आप जो भी पेट्रोलिंग पॉइन्ट सेलेक्ट करके आये हे वो दिखेगा|");
        sb.setStyle(R.style.CustomShowcaseTheme2);
        sb.setShowcaseEventListener(this);
        sb.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        // Each step reassigns showcaseView, so the field refers to the most recently built
        // overlay.
        showcaseView = sb.build();
        showcaseView.setButtonPosition(lps);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showSendDataTutorial();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    //**********************Result TutOrial Stop**************************

    void showSuccessDialog() {
        // Confirms the attendance; reached after an accepted upload that is not the last entry, or
        // after the cleanup that follows the last one, and OK returns to the patrolling screen.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.setattendance));
        alertDialog.setIcon(R.drawable.success);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent in = new Intent(getApplicationContext(), RPF_Mumbai_Train_Patrolling.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                RPF_Mumbai_Train_Set_Attendance.this.startActivity(in);
                RPF_Mumbai_Train_Set_Attendance.this.finish();
                return;
            }
        });
        alertDialog.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the last fix is saved; restoreState reads it back in onCreate.
        outState.putParcelable("location", lastLocation);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Guards against teardown before onCreate has created the client and the callback.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the location-settings dialog: accepting it reruns the check so that
        // updates start, and a refusal simply returns without a toast.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                requestLocationSettings();
            }
            return;
        }

        if (resultCode == RESULT_OK) {
            // No output URI is passed to the camera, so the photo is the small thumbnail in the
            // "data" extra. A result without that extra throws here and is only logged.
            if (requestCode == 1) {
                // Get the Image from data
                data.getData();


                try {
                    Bitmap photo = (Bitmap) data.getExtras().get("data");

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    photo.compress(Bitmap.CompressFormat.PNG, 100, baos);

                    // DEFAULT flags wrap the Base64 text with line breaks; the string is stored
                    // and sent as is.
                    photoBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

                    // Set the Image in ImageView
                    userPhoto.setImageBitmap(photo);

                    if (photoBase64.length() > 0) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
                        // This check requires a connected network, while submitIfOnline then
                        // repeats the looser availability test.
                        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected()) {
                            submitIfOnline(true);

                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                    } else {

                        Toast.makeText(getApplicationContext(), "Please Upload Your Picture First to Continue!!!", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            // A non-OK camera result lands here and shows the camera message.
            Toast.makeText(getApplicationContext(), resultCode == Activity.RESULT_CANCELED ? "User cancelled image capture" : "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
        }
    }

    //Code to add Back Arrow in the Activity Bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            onBackPressed(); // close this activity and return to preview activity (if there is any)
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back, from either the hardware key or the toolbar arrow, finishes this screen and also
     * starts the patrolling screen with CLEAR_TOP.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(RPF_Mumbai_Train_Set_Attendance.this, RPF_Mumbai_Train_Patrolling.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }


    /**
     * Reads login data from LoginData and beat details from intent extras, wires the camera
     * button, then starts location in the required order and, if it has not been seen yet, the
     * tutorial.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.example.sm4.rpf_new.ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mumbai_train_set_attendace);

        //View Operation
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.result);

        //initialize the view
        bindViews();
        scanDatabase = new ScanDatabaseHelper(getApplicationContext());

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String strDate = dateFormat.format(calendar.getTime());

        Calendar calendarDate = Calendar.getInstance();
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("hh:mm");
        String strDate1 = dateFormat1.format(calendarDate.getTime());


        // Missing login values become empty strings and are sent that way.
        SharedPreferences spSuperUserID = getSharedPreferences("LoginData", MODE_PRIVATE);
        superUserId = spSuperUserID.getString("SuperUserID", "").toString();


        SharedPreferences spOfficerNames = getSharedPreferences("LoginData", MODE_PRIVATE);
        officerName = spOfficerNames.getString("OfficerNames", "").toString();


        SharedPreferences spPSID = getSharedPreferences("LoginData", MODE_PRIVATE);
        psId = spPSID.getString("PSID", "");

        SharedPreferences spRouteID = getSharedPreferences("LoginData", MODE_PRIVATE);
        routeId = spRouteID.getString("RouteID", "");


        // A missing extra gives null here; dutyBeatsName is shown on screen and dutyBeatsId is
        // sent without any check.
        dutyBeatsId = getIntent().getStringExtra("DutyBeatsID");
        dutyBeatsName = getIntent().getStringExtra("DutyBeatsName");

        try {
            // An absent StepWalking key reads as 0, and a missing extras bundle throws into the
            // catch; both cases give "0".
            int sw = getIntent().getExtras().getInt("StepWalking");

            if (sw == 0) {
                stepWalking = "0";
            } else {
                stepWalking = String.valueOf(sw);
            }

        } catch (Exception e) {
            stepWalking = "0";
            e.printStackTrace();
        }

        try {
            // An absent StepMeter extra yields null here rather than "0", and the success handler
            // parses this value.
            stepMeter = getIntent().getStringExtra("StepMeter");
        } catch (Exception e) {
            stepMeter = "0";
            e.printStackTrace();
        }

        try {
            // The extra must be an integer string: "250" gives 250, while null or "250.5" throw
            // and give 0.
            dutyBeatsMeters = Integer.valueOf(getIntent().getStringExtra("DutyBeatsMeters"));
        } catch (Exception e) {

            dutyBeatsMeters = 0;
        }

        resultText.setText(dutyBeatsName);


        // totalPerfectMeter starts equal to the stored PerfectMeter, which is 0 when nothing is
        // stored.
        perfectMeter = getSharedPreferences("PatrollingData", MODE_PRIVATE).getInt("PerfectMeter", 0);
        if (perfectMeter == 0) {
            totalPerfectMeter = 0;
        } else {
            totalPerfectMeter = getSharedPreferences("PatrollingData", MODE_PRIVATE).getInt("PerfectMeter", 0);
        }

        //Attendance Database Start
        rpfDatabaseHelper = new RpfDatabaseHelper(getApplicationContext());
        try {
            // A failure in createDatabase is only logged, and the screen carries on.
            rpfDatabaseHelper.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //Attendance Database Stop


        //Click events
        sendDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Start the Intent
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    // Request code 1; the thumbnail comes back in onActivityResult, which encodes
                    // it and starts the upload.
                    startActivityForResult(cameraIntent, 1);
                } catch (ActivityNotFoundException anfe) {
                    //display an error message
                    String errorMessage = "Whoops - your device doesn't support capturing images!";
                    Toast toast = Toast.makeText(RPF_Mumbai_Train_Set_Attendance.this, errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        //Location
        restoreState(savedInstanceState);

        // restoreState has already run, so a saved fix is geocoded before any new updates start.
        fusedLocationClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(this);

        settingsClient = com.google.android.gms.location.LocationServices.getSettingsClient(this);

        // The callback and the request must exist before the settings request is built and the
        // check is started.
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        requestLocationSettings();

//================================Tutorial=============================//

        SharedPreferences originalValueSharedPreferences = getSharedPreferences("UserData", MODE_PRIVATE);
        // Any value other than True, including an absent one, starts the tutorial chain.
        String svStatus = originalValueSharedPreferences.getString("SVTrainAttendance", "");

        if (!svStatus.equals("True")) {
            showResultTutorial();
        }
    }

    public void bindViews() {
        // Must run before onCreate sets the beat text and the click listener, since both use these
        // fields.
        sendDataButton = (Button) findViewById(R.id.btnSendData);
        resultText = (TextView) findViewById(R.id.txtResult);
        userPhoto = (ImageView) findViewById(R.id.imgUserPhoto);
    }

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
}
