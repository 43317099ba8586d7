/*
 * Records a patrol-point attendance. The activity shows the chosen duty beat and keeps a
 * fused-location subscription that updates the latitude, longitude and reverse-geocoded address
 * fields. Tapping the button opens the camera. The returned bitmap is Base64-encoded and, if a
 * network is connected, posted with the user, beat, shift, coordinates, address and status to the
 * attendance API. The server's reply text selects a dialog, and every dialog returns to the
 * patrolling screen. onCreate must build the callback, the request and the settings request before
 * calling checkLocationSettings, which needs all three. A two-step showcase walkthrough appears
 * until a preference flag is saved.
 */
package com.example.sm4.rpf_new.RPFAhmedabad;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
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
import java.util.Date;
import java.util.List;
import java.util.Locale;

import railway.rpf.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RPF_Ahmedabad_Platform_Set_Attendance extends AppCompatActivity implements OnShowcaseEventListener {

    KProgressHUD progressHud;
    /**
     * photoBase64 stays empty until the camera result fills it. dutyBeatsId, dutyBeats and status
     * come from the launching intent in onCreate.
     */
    String superUserId, photoBase64 = "", dutyBeatsId = "", dutyBeats = "", status = "";
    TextView resultText;
    Button sendButton;
    ImageView userPhoto;
    Toolbar toolbar;
    private String lastUpdateTime;
    private FusedLocationProviderClient locationClient;
    private LocationCallback locationCallback;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private Location lastLocation;
    /**
     * These stay "0.0" until updateAddress has a fix, so a send made before any fix posts "0.0"
     * coordinates.
     */
    String latitudeText = "0.0";
    String longitudeText = "0.0";
    Double latitude, longitude;
    /**
     * updateAddress replaces this with the geocoder's first address line, or with "" when reading
     * that result throws.
     */
    String address = "No Address";
    private Boolean locationSettingsOk;
    ShowcaseView showcaseView;


    /**
     * Wraps locationRequest for the settings check, so createLocationRequest must run first.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * Each update stores the newest fix and its local time string, then reruns updateAddress so
     * the fields sent by sendAttendance follow the device.
     */
    private void createLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                lastLocation = locationResult.getLastLocation();
                lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                updateAddress();
            }
        };
    }

    /**
     * Asks for high-accuracy fixes about every 10000 ms (10 s), accepting them as often as every
     * 5000 ms (5 s).
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Asks Play services whether the device settings meet the request. On success it starts
     * updates. If the error is resolvable, it opens the system dialog under request code 2, and
     * onActivityResult calls this method again when that dialog returns OK. The check is
     * asynchronous.
     */
    @SuppressLint("MissingPermission")
    private void checkLocationSettings() {
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(locationSettingsRequest);
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.i("TAG", "All location settings are satisfied.");
                // Updates are delivered on the calling thread's looper; the listener runs on the
                // activity's main thread, so the callback does too.
                locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                updateAddress();
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("Platform_Attendance", "Location settings are not satisfied. Attempting to upgrade location settings ");
                        try {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            // Request code 2 is the one onActivityResult matches to retry this
                            // check.
                            rae.startResolutionForResult(RPF_Ahmedabad_Platform_Set_Attendance.this, 2);
                        } catch (IntentSender.SendIntentException sie) {
                            Log.i("Platform_Attendance", "PendingIntent unable to execute request.");
                        }
                        break;
                    // The settings cannot be fixed from inside the app, so the user is told to use
                    // Settings. Other status codes match no case and only reach updateAddress
                    // below.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                        Log.e("Platform_Attendance", errorMessage);
                        Toast.makeText(RPF_Ahmedabad_Platform_Set_Attendance.this, errorMessage, Toast.LENGTH_LONG).show();
                        locationSettingsOk = false;
                }

                // Runs for every failure, so a fix already stored still refreshes the coordinate
                // and address fields.
                updateAddress();
            }
        });
    }


    /**
     * Does nothing while lastLocation is null, which leaves the previous or default values. It
     * copies the fix into the Double and String fields, then asks the geocoder for at most one
     * address. An IOException returns early and keeps the old address. If the result list is
     * empty, get(0) throws, the catch below runs, and address becomes "".
     */
    @SuppressLint("NewApi")
    private void updateAddress() {
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();

            latitudeText = String.valueOf(latitude);
            longitudeText = String.valueOf(longitude);
            Log.d("LOCATION", latitudeText + "-" + longitudeText);

            Geocoder geocoder;
            List<Address> addresses = null;
            geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

            try {
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            try {
                address = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String area = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();
                String postalCode = addresses.get(0).getPostalCode();
                String FullLocationAddress = addresses.get(0).getFeatureName();
                Log.d("GetCurrentLocation", address + "");
            } catch (Exception e) {
                e.printStackTrace();
                address = "";
            }
        }

    }

    /**
     * Only the "location" entry changes state. It restores the fix written by onSaveInstanceState,
     * so coordinates survive activity recreation before a new update arrives.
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
            // Rebuilds the coordinate and address fields from the restored fix.
            updateAddress();
        }
    }

    /**
     * Shown for the reply "Insert attendance after 30 minute". Touching outside does not close it,
     * so the user must press OK, which goes back to the patrolling screen.
     */
    void showInsertAfter30MinDialog() {
        AlertDialog ad = new AlertDialog.Builder(this).create();
        ad.setTitle(getString(R.string.nmessage));
        ad.setMessage(getString(R.string.after_30_min));
        ad.setIcon(R.drawable.error);
        ad.setCanceledOnTouchOutside(false);
        ad.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Ahmedabad_Platform_Patrolling.class);
                // CLEAR_TOP drops any activities above an existing patrolling screen, and finish()
                // removes this one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        ad.show();
    }

    /**
     * Shown for the "after time" reply. The message adds the shift name from LoginData, or nothing
     * if none is stored.
     */
    void showAfterTimeDialog() {
        String message = getString(R.string.after_time);
        message += "\n" + getString(R.string.shift_time_msg) + " " + getSharedPreferences("LoginData", MODE_PRIVATE).getString("ShiftName", "");
        AlertDialog ad = new AlertDialog.Builder(this).create();
        ad.setTitle(getString(R.string.nmessage));
        ad.setMessage(message);
        ad.setIcon(R.drawable.error);
        ad.setCanceledOnTouchOutside(false);
        ad.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Ahmedabad_Platform_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        ad.show();
    }

    /**
     * Shown for the "before time" reply, with the same shift-name suffix as the after-time dialog.
     */
    void showBeforeTimeDialog() {
        String message = getString(R.string.before_time);
        message += "\n" + getString(R.string.shift_time_msg) + " " + getSharedPreferences("LoginData", MODE_PRIVATE).getString("ShiftName", "");
        AlertDialog ad = new AlertDialog.Builder(this).create();
        ad.setTitle(getString(R.string.nmessage));
        ad.setMessage(message);
        ad.setIcon(R.drawable.error);
        ad.setCanceledOnTouchOutside(false);
        ad.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Ahmedabad_Platform_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        ad.show();
    }


    /**
     * Must run after setContentView, or findViewById finds nothing.
     */
    void findViews() {
        resultText = (TextView) findViewById(R.id.txtResult);
        sendButton = (Button) findViewById(R.id.btnSendData);
        userPhoto = (ImageView) findViewById(R.id.imgUserPhoto);
    }

    /**
     * Fallback for any reply text that matches none of the known messages.
     */
    void showNotSetDialog() {
        AlertDialog ad = new AlertDialog.Builder(this).create();
        ad.setTitle(getString(R.string.nmessage));
        ad.setMessage(getString(R.string.notsetattendance));
        ad.setIcon(R.drawable.error);
        ad.setCanceledOnTouchOutside(false);
        ad.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Ahmedabad_Platform_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        ad.show();
    }

    /**
     * Shows a non-cancellable spinner, then posts the current attendance data. Each path through
     * the callbacks and the outer catch dismisses the spinner.
     */
    void sendAttendance() {
        try {
            progressHud = KProgressHUD.create(RPF_Ahmedabad_Platform_Set_Attendance.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            // The settings check is asynchronous, so the coordinates and address sent below are
            // the values already stored, not values from this check.
            checkLocationSettings();
            if (latitudeText.equals("") || longitudeText.equals("")) {
                latitudeText = "";
                longitudeText = "";
            }
            if (address.equals("")) {
                address = "";
            }

            // Shift id from LoginData, or "" if none is stored.
            String shiftKey = getSharedPreferences("LoginData", MODE_PRIVATE).getString("ShiftID", "");
            RPF_Ahmedabad_ApiFactory.createApiService().Set_StartEndPointPatrolling_3(superUserId, dutyBeatsId, shiftKey, latitudeText, longitudeText, address, status, photoBase64, new Callback<Object>() {
                @Override
                public void failure(RetrofitError error) {
                    progressHud.dismiss();
                    error.printStackTrace();
                    Toast.makeText(RPF_Ahmedabad_Platform_Set_Attendance.this, getString(R.string.notsetattendance), Toast.LENGTH_LONG).show();
                }

                @Override
                public void success(Object responses, Response response) {
                    try {
                        // Each check compares the whole toString() of the parsed body. A map
                        // holding only ResponseMessage renders as "{ResponseMessage=...}", so any
                        // extra field or different wording falls through to showNotSetDialog.
                        if (responses.toString().equals("{ResponseMessage=Successfully Inserted}"))
                            showSuccessDialog();
                        else if (responses.toString().equals("{ResponseMessage=Cannot scan before time}"))
                            showBeforeTimeDialog();
                        else if (responses.toString().equals("{ResponseMessage=Cannot scan after time}"))
                            showAfterTimeDialog();
                        else if (responses.toString().equals("{ResponseMessage=Insert attendance after 30 minute}"))
                            showInsertAfter30MinDialog();
                        else showNotSetDialog();
                    } catch (Exception e) {
                        progressHud.dismiss();
                        e.printStackTrace();
                    } finally {
                        // Runs after either branch, so the spinner closes even when a dialog call
                        // throws.
                        progressHud.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            // Catches synchronous errors, for example while building the spinner or the request,
            // before any callback runs.
            e.printStackTrace();
            progressHud.dismiss();
        }
    }


    /**
     * Sends only when an active network exists and reports itself available and connected;
     * otherwise it shows a toast. The button only reopens the camera, so retrying means taking a
     * new photo.
     */
    void checkNetworkAndSend(final boolean isLocationPermissionGranted) {
        ConnectivityManager connMgr = (ConnectivityManager) this
                .getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connMgr
                .getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo
                .isConnected()) {
            sendAttendance();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_ahmedabad_platform_set_attendance);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.result);
        // superUserId is "" when LoginData has no SuperUserID.
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString();
        getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficerNames", "").toString();
        dutyBeatsId = getIntent().getStringExtra("DutyBeatsID");
        dutyBeats = getIntent().getStringExtra("DutyBeats");
        status = getIntent().getStringExtra("Status");
        findViews();
        // A beat name equal to the text "null" is shown as an empty label.
        if (dutyBeats.toString().equals("null"))
            resultText.setText("");
        else
            resultText.setText(dutyBeats);

        // Restoring comes before the location setup, so a saved fix is already in place when
        // checkLocationSettings calls updateAddress.
        restoreValuesFromBundle(savedInstanceState);
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);

        // Order matters: the callback and request must exist before buildLocationSettingsRequest
        // and checkLocationSettings use them.
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        checkLocationSettings();

        // Opens the camera under request code 1. onActivityResult encodes the photo and starts the
        // send.
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException anfe) {
                    Toast toast = Toast.makeText(RPF_Ahmedabad_Platform_Set_Attendance.this, "Whoops - your device doesn't support capturing images!", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        // The walkthrough repeats on each launch until UserData's SVPlatformAttendance equals
        // "True". That value is written only when the second showcase step hides.
        if (!getSharedPreferences("UserData", MODE_PRIVATE).getString("SVPlatformAttendance", "").equals("True"))
            showTextShowcase();
    }


    /**
     * Second walkthrough step. It highlights the send button, places the showcase button at the
     * bottom right, and saves the "seen" flag once it has hidden.
     */
    void showResultShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.btnSendData, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("उसके बाद आपको यहाँ पे क्लिक करना रहेगा, क्लिक करोगे तो कॅमेरा ओपन होगा उसमे आपको अपनी सेल्फी लेना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent e) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Remember that the walkthrough has been shown
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("SVPlatformAttendance", "True");
                // commit() writes synchronously, so the flag is on disk before onCreate next
                // checks it.
                editor.commit();
            }
        });
    }

    /**
     * First walkthrough step. It highlights the beat label and, once hidden, opens
     * showResultShowcase, so the flag is saved only after both steps.
     */
    void showTextShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.txtResult, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("यहाँ पे आप जो भी पेट्रोलिंग पॉइन्ट सेलेक्ट करके आये हे वो दिखेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent e) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showResultShowcase();
            }
        });
    }


    /**
     * Shown for "Successfully Inserted". It uses the success icon and returns to the patrolling
     * screen the same way as the error dialogs.
     */
    void showSuccessDialog() {
        AlertDialog ad = new AlertDialog.Builder(this).create();
        ad.setTitle(getString(R.string.nmessage));
        ad.setMessage(getString(R.string.setattendance));
        ad.setIcon(R.drawable.success);
        ad.setCanceledOnTouchOutside(false);
        ad.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Ahmedabad_Platform_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        ad.show();
    }

    /**
     * The empty OnShowcaseEventListener methods are there because the activity implements that
     * interface and passes itself to each builder.
     */
    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    /**
     * Back always ends on the patrolling screen, whatever the back stack holds.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), RPF_Ahmedabad_Platform_Patrolling.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Only the last fix is saved; the photo, address and coordinate strings are not.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("location", lastLocation);
    }

    /**
     * Stops the updates that the settings-success listener started. The null checks cover an
     * activity destroyed before those fields were set.
     */
    @Override
    protected void onDestroy() {
        if (locationClient != null && locationCallback != null)
            locationClient.removeLocationUpdates(locationCallback);
        super.onDestroy();
    }

    /**
     * The toolbar Up arrow takes the same route as Back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Request code 1 is the camera result; code 2 is the location-settings resolution result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Uri selectedImageUri = data.getData();
                try {
                    // Without an output URI, the image-capture intent returns a thumbnail Bitmap
                    // in the "data" extra.
                    Bitmap thePic = (Bitmap) data.getExtras().get("data");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so Android ignores the quality value of 100.
                    thePic.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    // Base64.DEFAULT breaks the output into lines, so the posted string contains
                    // newlines.
                    photoBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    userPhoto.setImageBitmap(thePic);
                    // A successful compress produces bytes, so this normally goes on to the
                    // network check.
                    if (photoBase64.length() > 0)
                        checkNetworkAndSend(true);
                    else
                        Toast.makeText(getApplicationContext(), "Please Upload Your Picture First to Continue!!!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                }

            } else {
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            checkLocationSettings();
        }
    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent e) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }
}
