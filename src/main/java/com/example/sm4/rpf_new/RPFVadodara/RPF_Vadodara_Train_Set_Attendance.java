/*
 * Records attendance at one patrol point of a train beat. The screen shows the chosen duty beat,
 * takes a selfie with the camera, and posts it to the server with the current coordinates, the
 * geocoded address and the distance walked. On creation, a location request, a callback and a
 * settings check are set up; each fix rewrites the latitude, longitude and address fields that
 * submitAttendance later reads. A camera result, when the device is online, leads to
 * submitAttendance; a success reply updates the meter totals in "PatrollingData" and either ends
 * the round through deleteTempEntries or shows a success dialog. Every dialog's OK button and the
 * back navigation return to the train patrolling screen, clearing this activity. On first use, a
 * chain of two showcase tips explains the screen.
 */
package com.example.sm4.rpf_new.RPFVadodara;

import android.annotation.SuppressLint;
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
 * Implements the showcase listener so the tip builders can register the activity itself; the real
 * tip behaviour sits in the per-tip listeners set in showResultTip and showSendDataTip.
 */
public class RPF_Vadodara_Train_Set_Attendance extends AppCompatActivity implements OnShowcaseEventListener{

    Toolbar toolbar;
    Button sendButton;
    TextView resultText;
    ImageView userPhoto;
    KProgressHUD progressHud;
    /**
     * Created in onCreate, where checkAndCopyDatabase is run on it; an IOException from that call
     * is only logged.
     */
    AssetDatabaseHelper localStore;
    /**
     * Holds whichever tip was built last; showResultTip and showSendDataTip each overwrite it.
     */
    ShowcaseView showcase;

    String superUserId;
    /**
     * The StepWalking int extra as text; it falls back to "0" when the extras cannot be read.
     */
    String stepWalking;
    String psId, dutyBeatsId, dutyBeatsName;
    /**
     * photoBase64 stays empty until the camera returns a picture. stepMeter holds the StepMeter
     * string extra and is parsed with Double.parseDouble only after a successful submit.
     */
    String photoBase64 = "", stepMeter = "";
    /**
     * Sent to the server as text. They keep "0.0" until updateAddress sees a first fix, so a
     * submit made before any fix posts 0.0 and 0.0.
     */
    String latitudeText = "0.0", longitudeText = "0.0";
    /**
     * Replaced by the first geocoded address line. Set to "" when the lookup gives no usable
     * result, and left unchanged when the geocoder throws an IOException.
     */
    String address = "No Address";
    String officerName;
    /**
     * The RouteID from the LoginData preferences; it is sent with both the attendance call and the
     * temporary-entry delete call.
     */
    String routeId = "";
    /**
     * Used here only in deleteTempEntries, to call updateUniqueRepeat for the current PSID.
     */
    RpfPuneDbHelper patrolPrefs;
    Double latitude, longitude;
    /**
     * storedMeter is the PerfectMeter total read at start. dutyBeatsMeters is this beat's distance
     * from the intent, or 0. totalMeter is sent with the submit and becomes the new running total
     * after a success.
     */
    int storedMeter, dutyBeatsMeters, totalMeter;

    private FusedLocationProviderClient locationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest settingsRequest;
    private LocationCallback locationCallback;
    private Location lastLocation;
    private String lastUpdateTime;
    /**
     * Set to false only in the SETTINGS_CHANGE_UNAVAILABLE branch of checkLocationSettings.
     */
    private Boolean locationEnabled;

    /**
     * Asks the server to drop the temporary entries for this user and route; it is reached only
     * through deleteWhenOnline when LastEntry is "True". On the exact success message it resets
     * the round flags in UserData and zeroes the distance counters in PatrollingData, so the next
     * round starts from nothing, then shows the success dialog that leads back to patrolling. Any
     * other reply only shows an error toast and leaves the user on this screen.
     */
    private void deleteTempEntries() {

        try{

            // The HUD is not cancellable, so the screen stays blocked until one of the callback
            // paths below dismisses it.
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            RPF_Vadodara_ApiInterface updateAttendanceAPI = ApiFactory.buildApiService();
            updateAttendanceAPI.DeleteBothTemp(superUserId, routeId, new Callback<Object>() {
                @Override
                public void success(Object ngro, retrofit.client.Response response) {
                    try{
                        // The reply is compared by its text form, so spelling, letter case and
                        // punctuation must match the server exactly; any other reply takes the
                        // error branch.
                        if(ngro.toString().equals("{ResponseMessage=Successfully Deleted}")) {

                            patrolPrefs.updateUniqueRepeat(psId, "True");

                            SharedPreferences preferences = getSharedPreferences("UserData", MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            // These values are stored as literal strings, and readers compare
                            // exact text, as this class does with LastEntry in submitAttendance
                            // and UniqueRepeat before a submit.
                            editor.putString("LastEntry", "False");
                            editor.putString("UniqueRepeat", "Repeat");
                            editor.putString("StartReturn", "Start");
                            editor.putString("SensorClose", "True");
                            // commit writes synchronously, so the flags are stored before the
                            // dialog shown below can navigate away.
                            editor.commit();

                            SharedPreferences preferencesP = getSharedPreferences("PatrollingData", MODE_PRIVATE);
                            SharedPreferences.Editor editorP = preferencesP.edit();
                            // With PerfectMeter back at 0, the next onCreate starts both
                            // storedMeter and totalMeter at 0.
                            editorP.putInt("PerfectMeter", 0);
                            editorP.putString("StepWalk", "");
                            editorP.putInt("MeterWalk", 0);
                            editorP.commit();

                            TastyToast.makeText(RPF_Vadodara_Train_Set_Attendance.this, getString(R.string.scancomp), Toast.LENGTH_SHORT, TastyToast.SUCCESS);
                            showSetAttendanceDialog();

                        }
                        else {
                            TastyToast.makeText(RPF_Vadodara_Train_Set_Attendance.this, getString(R.string.scancompnot), Toast.LENGTH_SHORT, TastyToast.ERROR);
                        }

                        progressHud.dismiss();
                    }
                    catch (Exception e) {
                        progressHud.dismiss();
                        e.printStackTrace();
                    }}

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progressHud.dismiss();
                }
            });}
        catch(Exception e)
        {
            e.printStackTrace();
            progressHud.dismiss();}}

    @SuppressLint("RestrictedApi")
    private void createSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
    }

    private void createLocationCallback() {
        // Each fix stores the location and the local time, then refreshes the coordinate and
        // address fields. It runs on the looper passed to requestLocationUpdates, which is the
        // main thread's looper here.
        locationCallback = new LocationCallback() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                lastLocation = locationResult.getLastLocation();
                lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                updateAddress();
            }
        };
    }

    private void createLocationRequest() {
        // Asks for high-accuracy fixes about every 10 s (10000 ms), and accepts them no more often
        // than every 5 s (5000 ms) when fixes arrive faster.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void checkLocationSettings() {
        // The check is asynchronous. Success starts location updates. A resolvable failure opens
        // the system dialog with request code 2, and onActivityResult turns an accepted result
        // into another call here. The method is called from onCreate, after that resolution, and
        // on every submit.
        settingsClient.checkLocationSettings(settingsRequest).addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.i("TAG", "All location settings are satisfied.");
                locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                // Runs at once, so a location already held, such as one restored from saved state,
                // fills the fields before the first new fix.
                updateAddress();
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    // The user can change the settings here: the system dialog is shown, and its
                    // answer comes back to onActivityResult with requestCode 2.
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("Train_Attendance", "Location settings are not satisfied. Attempting to upgrade location settings ");
                        try {
                            ResolvableApiException rae = (ResolvableApiException)e;
                            rae.startResolutionForResult(RPF_Vadodara_Train_Set_Attendance.this, 2);
                        } catch (IntentSender.SendIntentException sie) {
                            Log.i("Train_Attendance", "PendingIntent unable to execute request.");
                        }
                        break;
                    // The settings cannot be changed from the app, so the user is told to fix them
                    // in the system settings.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be " + "fixed here. Fix in Settings.";
                        Log.e("Train_Attendance", errorMessage);

                        Toast.makeText(RPF_Vadodara_Train_Set_Attendance.this, errorMessage, Toast.LENGTH_LONG).show();

                        locationEnabled = false;
                }

                // Runs after either branch and for any other status code, so a location held
                // earlier still refreshes the fields.
                updateAddress();
            }
        });
    }

    /**
     * Does nothing until a location is known. Otherwise it rewrites the coordinate text and
     * reverse-geocodes the point on the calling thread, which here is the main thread;
     * Geocoder.getFromLocation blocks while it looks up the address.
     */
    private void updateAddress() {
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();

            // Concatenating with "" gives the plain decimal text of the Double, for example
            // "22.3072".
            latitudeText = "" + latitude;
            longitudeText = "" + longitude;

            Log.d("LOCATION", latitudeText + "-" + longitudeText);

            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            try {
                // At most one candidate address is requested.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
                try {
                    // If the lookup returns an empty list, get(0) throws, and the catch below sets
                    // address to "".
                    address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String knownName = addresses.get(0).getFeatureName();

                    Log.d("GetCurrentLocation", "" + address);
                } catch (Exception e) {
                    address = "";
                    // On an IOException the earlier address is kept; before any successful lookup
                    // that is "No Address".
                    e.printStackTrace();}} catch (IOException e) {
                e.printStackTrace();}}}

    /**
     * After the activity is recreated, reuses the location saved by onSaveInstanceState, so the
     * coordinates and address are filled before any new fix. It does nothing on a first start,
     * when the bundle is null.
     */
    private void restoreSavedState(Bundle savedInstanceState) {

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
            updateAddress();

        }}

    /**
     * Shown when the server replies "Insert attendance after 30 minute". OK goes back to the
     * patrolling screen.
     */
    void showAfterThirtyMinDialog(){

        AlertDialog dialogBuilder = new AlertDialog.Builder(this).create();

        dialogBuilder.setTitle(getString(R.string.nmessage));
        dialogBuilder.setMessage(getString(R.string.after_30_min));
        dialogBuilder.setIcon(R.drawable.error);
        // A tap outside does not close the dialog. The back key can still cancel it, because
        // setCancelable is left at its default, and that leaves the user on this screen.
        dialogBuilder.setCanceledOnTouchOutside(false);
        dialogBuilder.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_Train_Patrolling.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes the activities above the patrolling screen if it
                // is already in the task; finish() closes this one in any case.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }});

        dialogBuilder.show(); }

    /**
     * Shown when the server replies "Cannot scan before time"; it behaves like the other error
     * dialogs.
     */
    void showBeforeTimeDialog(){

        AlertDialog dialogBuilder = new AlertDialog.Builder(this).create();

        dialogBuilder.setTitle(getString(R.string.nmessage));
        dialogBuilder.setMessage(getString(R.string.before_time));
        dialogBuilder.setIcon(R.drawable.error);
        dialogBuilder.setCanceledOnTouchOutside(false);
        dialogBuilder.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_Train_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }});

        dialogBuilder.show(); }

    /**
     * Deletes the temporary entries only when a connected network exists. Offline, only a toast is
     * shown, and the round's last entry stays stored while its temporary entries remain on the
     * server.
     */
    void deleteWhenOnline(boolean status){
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which the null check
        // below handles.
        @SuppressLint("MissingPermission") NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            deleteTempEntries(); }
        else{
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT, TastyToast.ERROR).show();
        }}

    /**
     * Used for the "Invalid" reply and for any reply the chain in submitAttendance does not
     * recognise.
     */
    void showNotSetDialog(){

        AlertDialog dialogBuilder = new AlertDialog.Builder(this).create();

        dialogBuilder.setTitle(getString(R.string.nmessage));
        dialogBuilder.setMessage(getString(R.string.notsetattendance));
        dialogBuilder.setIcon(R.drawable.error);
        dialogBuilder.setCanceledOnTouchOutside(false);
        dialogBuilder.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_Train_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }});

        dialogBuilder.show(); }

    /**
     * Goes through the same connectivity check as deleteWhenOnline before it starts the attendance
     * request.
     */
    void submitWhenOnline(boolean status){
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        @SuppressLint("MissingPermission") NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            submitAttendance(); }
        else{
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT, TastyToast.ERROR).show();}}

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {}

    /**
     * Posts the photo, coordinates, address and distance values for this beat. A success reply
     * updates the running meter totals, then either ends the round or shows the success dialog.
     * Each known rejection maps to its own dialog. Errors thrown while building the request are
     * logged, and the HUD is dismissed.
     */
    void submitAttendance()
    {
        try
        {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            // Keeps this request's HUD. deleteTempEntries assigns a new HUD to progressHud, and
            // the finally block must still close the one shown here.
            final KProgressHUD submitHud = progressHud;

            // Starts another asynchronous settings check; the request below uses whatever
            // coordinates and address the fields hold at this moment.
            checkLocationSettings();

            if (latitudeText.equals("") || longitudeText.equals("")) {
                latitudeText = "";
                longitudeText = "";
            }

            if (address.equals("")) {
                address = "";
            }

            SharedPreferences preferences = getSharedPreferences("UserData", MODE_PRIVATE);
            // "Repeat" after deleteTempEntries has reset a round, and "" if nothing was ever
            // stored.
            String uniqueRepeat = preferences.getString("UniqueRepeat", "");

            RPF_Vadodara_ApiInterface updateAttendanceAPI = ApiFactory.buildApiService();
            // The arguments are positional and must follow the interface's parameter order.
            // totalMeter here is the running total before this beat is added.
            updateAttendanceAPI.SetScanQRCodeSuper3(superUserId, dutyBeatsId, dutyBeatsName, photoBase64, officerName, "", address, latitudeText, longitudeText,stepWalking, String.valueOf(totalMeter), stepMeter,psId, uniqueRepeat, stepMeter, "", routeId, new Callback<Object>() {
                @Override
                public void success(Object ngro, retrofit.client.Response response) {
                    try{
                        // Exact text match, including the capital F in "SuccessFully", unlike the
                        // "Successfully Deleted" reply checked in deleteTempEntries.
                        if(ngro.toString().equals("{ResponseMessage=SuccessFully Inserted}")) {

                            SharedPreferences preferencesP = getSharedPreferences("PatrollingData", MODE_PRIVATE);
                            String startStopLast = preferencesP.getString("StartStopLastEntry", "");

                            // When StartStopLastEntry is "True", this beat's distance is not
                            // added. With stepMeter "250.7" and storedMeter 1200, MeterWalk
                            // becomes 250 and PerfectMeter stays 1200.
                            if(startStopLast.toString().equals("True")){
                                // A stepMeter that is not a number makes parseDouble throw. The
                                // catch below then skips the rest of the success handling, so no
                                // dialog is shown.
                                double walkedMeters = Double.parseDouble(stepMeter);
                                SharedPreferences preferencesM = getSharedPreferences("PatrollingData", MODE_PRIVATE);
                                SharedPreferences.Editor editorM = preferencesM.edit();
                                editorM.putString("StepWalk", stepWalking);
                                editorM.putInt("MeterWalk", (int) walkedMeters);
                                totalMeter = storedMeter;
                                editorM.putInt("PerfectMeter", storedMeter);
                                editorM.commit();

                            }
                            else {

                                double walkedMeters = Double.parseDouble(stepMeter);
                                // Example: stepMeter "250.7", dutyBeatsMeters 300 and storedMeter
                                // 1200 give MeterWalk (int) 550.7 = 550 and PerfectMeter 1500.
                                double actualMeter = walkedMeters + dutyBeatsMeters;

                                SharedPreferences preferencesM = getSharedPreferences("PatrollingData", MODE_PRIVATE);
                                SharedPreferences.Editor editorM = preferencesM.edit();
                                editorM.putString("StepWalk", stepWalking);
                                editorM.putInt("MeterWalk", (int) actualMeter);
                                // Keeps totalMeter equal to the PerfectMeter value written on the
                                // next line.
                                totalMeter = storedMeter + dutyBeatsMeters;
                                editorM.putInt("PerfectMeter", storedMeter + dutyBeatsMeters);
                                editorM.commit();
                            }


                            // Dismissed before deleteWhenOnline may create and show the HUD for
                            // the delete call.
                            progressHud.dismiss();

                            SharedPreferences preferences = getSharedPreferences("UserData", MODE_PRIVATE);
                            String mySharedToken = preferences.getString("LastEntry", "");
                            // Last point of the round: remove the temporary entries on the server
                            if(mySharedToken.equals("True")){
                                deleteWhenOnline(true);
                            }
                            else{
                                showSetAttendanceDialog();}}
                        else if(ngro.toString().equals("{ResponseMessage=Invalid}")){
                            showNotSetDialog();}
                        else if(ngro.toString().equals("{ResponseMessage=Cannot scan before time}")){
                            showBeforeTimeDialog();}
                        else if(ngro.toString().equals("{ResponseMessage=Insert attendance after 30 minute}")){
                            showAfterThirtyMinDialog();}
                        else {
                            showNotSetDialog();}}

                    catch (Exception e) {
                        progressHud.dismiss();
                        e.printStackTrace();
                    }

                    finally {
                        // Runs after every success-callback path, including the exception path, so
                        // this request's HUD never stays on screen.
                        submitHud.dismiss(); }}

                @Override
                public void failure(RetrofitError error) {
                    // A network or HTTP error is only logged; the user stays on this screen with
                    // no message.
                    progressHud.dismiss();
                    error.printStackTrace();
                }});}
        catch(Exception e)
        {
            e.printStackTrace();
            progressHud.dismiss();}}

    /**
     * The second tip, pointing at the send button. Hiding it stores SVTrainAttendance "True", so
     * onCreate skips the tips from then on. If the user leaves during the first tip, the flag is
     * not written and the tips show again next time.
     */
    void showSendDataTip(){

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Moves the tip's end button to the bottom-right corner of the screen.
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.btnSendData, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("उसके बाद आपको यहाँ पे क्लिक करना रहेगा, क्लिक करोगे तो कॅमेरा ओपन होगा उसमे आपको अपनी सेल्फी लेना रहेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        // Replaces the library's default end button with the app's own button layout.
        showcaseBuilder.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);
        showcase = showcaseBuilder.build();
        showcase.setButtonPosition(lps);

        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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

                SharedPreferences preferences2 = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor2 = preferences2.edit();
                editor2.putString("SVTrainAttendance", "True");
                editor2.commit();

            }
        });
    }

    /**
     * The first tip, pointing at the result text that shows the beat name; hiding it starts the
     * second tip.
     */
    void showResultTip(){

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.txtResult, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("यहाँ पे आप जो भी पेट्रोलिंग पॉइन्ट सेलेक्ट करके आये हे वो दिखेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);
        showcase = showcaseBuilder.build();
        showcase.setButtonPosition(lps);

        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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

                showSendDataTip();

            }
        });
    }

    /**
     * Shown after a successful submit that is not the last entry, and after the temporary entries
     * are deleted; OK goes back to the patrolling screen.
     */
    void showSetAttendanceDialog(){

        AlertDialog dialogBuilder = new AlertDialog.Builder(this).create();

        dialogBuilder.setTitle(getString(R.string.nmessage));
        dialogBuilder.setMessage(getString(R.string.setattendance));
        dialogBuilder.setIcon(R.drawable.success);
        dialogBuilder.setCanceledOnTouchOutside(false);
        dialogBuilder.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_Train_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }});

        dialogBuilder.show(); }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // If the user accepted, the repeated check now succeeds and starts updates. Otherwise
        // nothing changes and the coordinates stay as they were. The early return keeps this
        // result out of the camera branch.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                checkLocationSettings();
            }
            return;
        }

        // -1 is RESULT_OK; any other result of the camera shows a message.
        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {
                data.getData();
                try {
                    // The camera thumbnail is sent as a Base64 encoded PNG
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT also
                    // inserts line breaks into the encoded text.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    photoBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    userPhoto.setImageBitmap(bitmap);

                    // The length check stops an empty encoding from being submitted as a photo.
                    if (photoBase64.length() > 0) {
                        ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        @SuppressLint("MissingPermission") NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
                        // submitWhenOnline repeats this same check.
                        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                            submitWhenOnline(true);
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT, TastyToast.ERROR).show();}}
                    else {
                        Toast.makeText(getApplicationContext(), "Please Upload Your Picture First to Continue!!!", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // RESULT_CANCELED means the user backed out of the camera; any other non-OK code
                // is reported as a capture failure.
                Toast.makeText(getApplicationContext(), resultCode == RESULT_CANCELED ? "User cancelled image capture" : "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        }}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the location is saved; restoreSavedState reads it back under the same "location"
        // key.
        outState.putParcelable("location", lastLocation);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Stops location updates, so the callback no longer fires or holds this activity after it
        // is gone. The null checks cover a destroy that happens before onCreate set them up.
        if (locationClient != null && locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; the patrolling screen is then started with
        // CLEAR_TOP, so the user returns to it.
        super.onBackPressed();
        Intent intent = new Intent(this, RPF_Vadodara_Train_Patrolling.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.example.sm4.rpf_new.ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_vadodara_train_set_attendace);
        // Keeps the soft keyboard hidden, since the screen has no text input.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.result);
        bindViews();

        patrolPrefs = new RpfPuneDbHelper(getApplicationContext());

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String currentDate = simpleDateFormat.format(calendar.getTime());

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
        String currentTime = sdf.format(cal.getTime());

        SharedPreferences preferences = getSharedPreferences("LoginData", MODE_PRIVATE);
        // Each value defaults to "" when the LoginData preferences lack the key.
        superUserId = preferences.getString("SuperUserID", "").toString();
        officerName = preferences.getString("OfficerNames", "").toString();
        psId = preferences.getString("PSID", "");
        routeId = preferences.getString("RouteID", "");

        Intent intent = getIntent();
        // Both values are null when the extras are absent; dutyBeatsName is shown as the result
        // text.
        dutyBeatsId = intent.getStringExtra("DutyBeatsID");
        dutyBeatsName = intent.getStringExtra("DutyBeatsName");

        try {

            Bundle bundle = getIntent().getExtras();
            // getInt returns 0 for a missing key. A null bundle throws, and the catch then sets
            // "0".
            int yourInt = bundle.getInt("StepWalking");

            if (yourInt == 0) {
                stepWalking = "0";
            } else {
                stepWalking = String.valueOf(yourInt);
            }
        }
        catch (Exception e) {
            stepWalking = "0";
            e.printStackTrace();
        }

        try{
            // getStringExtra returns null for a missing key instead of throwing, so stepMeter is
            // null in that case, not "0".
            stepMeter = getIntent().getStringExtra("StepMeter");
        }
        catch (Exception e) {
            stepMeter = "0";
            e.printStackTrace();
        }

        try{
            // Integer.valueOf throws NumberFormatException for null or for text such as "12.5",
            // and the catch then uses 0.
            dutyBeatsMeters = Integer.valueOf(getIntent().getStringExtra("DutyBeatsMeters"));
        }
        catch (Exception e) {
            dutyBeatsMeters = 0;
        }

        resultText.setText(dutyBeatsName);

        // Either branch leaves storedMeter and totalMeter equal to the stored PerfectMeter; for
        // example, 1200 sets both to 1200.
        int perfectMeter = getSharedPreferences("PatrollingData", MODE_PRIVATE).getInt("PerfectMeter", 0);
        if(perfectMeter == 0){
            storedMeter = 0;
            totalMeter = 0;
        }
        else{
            totalMeter = getSharedPreferences("PatrollingData", MODE_PRIVATE).getInt("PerfectMeter", 0);
            storedMeter = totalMeter;
        }

        localStore = new AssetDatabaseHelper(getApplicationContext());
        try {
            localStore.checkAndCopyDatabase();}
        catch (IOException e) {
            e.printStackTrace();}

        // Needs only the saved location and the geocoder, so it can run before the location client
        // exists.
        restoreSavedState(savedInstanceState);

        locationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);

        // The callback and the request must exist before createSettingsRequest reads
        // locationRequest; checkLocationSettings needs all three.
        createLocationCallback();
        createLocationRequest();
        createSettingsRequest();
        checkLocationSettings();

        // Opens the camera with request code 1; the picture is handled, and the submit started, in
        // onActivityResult.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(RPF_Vadodara_Train_Set_Attendance.this, "Whoops - your device doesn't support capturing images!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        SharedPreferences preferences1 = getSharedPreferences("UserData", MODE_PRIVATE);
        String mySharedToken1 = preferences1.getString("SVTrainAttendance", "");
        // The tips run on every visit until showSendDataTip's hide listener stores "True".
        if(!mySharedToken1.equals("True")){
            showResultTip();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow goes through onBackPressed, so it returns to the patrolling
        // screen in the same way.
        if (id == android.R.id.home) {
            onBackPressed(); }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {
    }

    /**
     * Must run after setContentView, because the ids are looked up in that layout.
     */
    public void bindViews() {
        sendButton = (Button) findViewById(R.id.btnSendData);
        resultText = (TextView) findViewById(R.id.txtResult);
        userPhoto = (ImageView) findViewById(R.id.imgUserPhoto);
    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }
}
