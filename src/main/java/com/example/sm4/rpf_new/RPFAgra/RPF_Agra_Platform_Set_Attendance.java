/*
 * Records attendance at a selected patrol point, with the current location and a selfie. On
 * creation it reads the user and shift from the "LoginData" preferences and the beat and status
 * from the launching intent. It then checks the device location settings and starts fused location
 * updates. Each fix passes through fetchAddress, which keeps the latest coordinates and geocoded
 * address in fields. The send button opens the camera, and onActivityResult encodes the photo and,
 * when the network is up, calls sendAttendance, whose server reply picks a dialog that returns to
 * RPF_Agra_Platform_Patrolling. On first use a two-step showcase tutorial highlights the result
 * text and then the send button.
 */
package com.example.sm4.rpf_new.RPFAgra;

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
import java.util.Date;
import java.util.List;
import java.util.Locale;

import railway.rpf.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RPF_Agra_Platform_Set_Attendance extends AppCompatActivity implements OnShowcaseEventListener {
    /**
     * These hold "0.0", "0.0" and "No Address" until fetchAddress overwrites them, and
     * sendAttendance sends whatever they hold at that moment. photoData stays empty until a camera
     * capture succeeds.
     */
    String latitudeText="0.0",longitudeText="0.0",address="No Address",photoData="",superUserId,dutyBeatsId="",dutyBeats="",status="";
    /**
     * The latest fix, taken from the location callback or restored from saved state. While it is
     * null, fetchAddress leaves the coordinate and address fields untouched.
     */
    private Location lastLocation;
    ShowcaseView showcaseView;
    KProgressHUD progressHud;
    TextView resultText;
    ImageView userPhoto;
    Button sendButton;
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private LocationCallback locationCallback;
    private String lastUpdateTime;
    /**
     * Set to false only when the settings check reports that the settings cannot be changed from
     * this screen.
     */
    private Boolean settingsOk;
    Toolbar toolbar;

    Double latitude, longitude;

    /**
     * Wraps the single locationRequest in a settings request. It must run after
     * createLocationRequest has filled that field and before checkLocationSettings uses the
     * result.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * Each delivered fix replaces lastLocation and the update time, then calls fetchAddress so
     * that the text fields follow the newest position.
     */
    private void createLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                lastLocation = locationResult.getLastLocation();
                lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                fetchAddress();
            }
        };
    }

    /**
     * Asks for an update about every 10 s, accepts them as often as every 5 s, and uses
     * high-accuracy priority.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Asks the settings client whether the device meets locationRequest. On success it registers
     * locationCallback on the current thread's looper and refreshes from any fix already held. On
     * failure the exception is cast to ApiException. RESOLUTION_REQUIRED opens the system dialog
     * under request code 2, and onActivityResult calls this method again once the user accepts.
     * Both outcomes end with fetchAddress. onCreate, sendAttendance and that activity result all
     * call this method.
     */
    private void checkLocationSettings() {
        settingsClient.checkLocationSettings(locationSettingsRequest).addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.i("TAG", "All location settings are satisfied.");

                // Looper.myLooper() is the looper of the thread running this success listener,
                // which is the main thread, so fixes arrive on the UI thread.
                fusedLocationClient.requestLocationUpdates(locationRequest,
                        locationCallback, Looper.myLooper());

                fetchAddress();
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Status codes other than the two handled below leave the switch without any
                // action.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("Platform_Attendance", "Location settings are not satisfied. Attempting to upgrade location settings ");
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the
                            // result in onActivityResult().
                            ResolvableApiException rae = (ResolvableApiException) e;
                            // Request code 2 must match the branch in onActivityResult that
                            // retries the settings check.
                            rae.startResolutionForResult(RPF_Agra_Platform_Set_Attendance.this, 2);
                        } catch (IntentSender.SendIntentException sie) {
                            Log.i("Platform_Attendance", "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                        Log.e("Platform_Attendance", errorMessage);

                        Toast.makeText(RPF_Agra_Platform_Set_Attendance.this, errorMessage, Toast.LENGTH_LONG).show();
                        settingsOk = false;
                }
                // Runs even when the settings are not met, so a fix that was already held still
                // refreshes the fields.
                fetchAddress();
            }
        });
    }

    /**
     * With no fix, this does nothing. Otherwise it copies the coordinates into the text fields,
     * for example 27.18 and 78.01 become "27.18" and "78.01". It then reverse-geocodes the point
     * synchronously on the calling thread. An IOException returns early and keeps the previous
     * address. Any exception while reading the first result, such as an empty list, sets address
     * to "".
     */
    private void fetchAddress(){
        if (lastLocation!=null){
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
            latitudeText=latitude+"";
            longitudeText=longitude+"";
            Log.d("LOCATION",latitudeText+"-"+longitudeText);

            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            List<Address> addresses = null;
            try {

                // Asks for at most one result, so only index 0 is read below.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);

            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            try {

                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();
                String postalCode = addresses.get(0).getPostalCode();
                String knownName = addresses.get(0).getFeatureName();
                // Only the first address line is stored. The other parts are read into locals and
                // used only here.
                address = addresses.get(0).getAddressLine(0);

                Log.d("GetCurrentLocation", "" + address);
            } catch (Exception e) {
                e.printStackTrace();
                address="";
            }
        }
    }

    /**
     * Rebuilds lastLocation from the "location" key that onSaveInstanceState writes, then
     * refreshes the fields so that a recreated screen keeps its previous position before new fixes
     * arrive. The other two keys are read, but their values do not change any field.
     */
    private void restoreValuesFromBundle(Bundle savedInstanceState) {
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
            fetchAddress();
        }
    }

    /**
     * Must run before any use of resultText, sendButton or userPhoto. onCreate calls it before it
     * sets the beat text.
     */
    void bindViews(){
        resultText=(TextView)findViewById(R.id.txtResult);
        sendButton=(Button)findViewById(R.id.btnSendData);
        userPhoto=(ImageView) findViewById(R.id.imgUserPhoto);
    }

    /**
     * Like the other result dialogs, this one cannot be dismissed by touching outside it. OK
     * reopens the patrolling screen with FLAG_ACTIVITY_CLEAR_TOP and finishes this activity.
     */
    void showNotSetDialog(){
        final AlertDialog alertDialog = new AlertDialog.Builder(RPF_Agra_Platform_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.notsetattendance));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent returnIntent = new Intent(getApplicationContext(), RPF_Agra_Platform_Patrolling.class);
                returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(returnIntent);
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Shows a spinner the user cannot cancel, then posts the user id, beat id, coordinates,
     * address, status, Base64 photo and shift id to the attendance endpoint. checkLocationSettings
     * only starts an asynchronous check, so the post carries the fields as they stand at this
     * moment, not a new fix. The spinner is closed in the success callback's finally block, in
     * failure, or when the call throws here.
     */
    void sendAttendance() {
        try {
            progressHud= KProgressHUD.create(RPF_Agra_Platform_Set_Attendance.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            checkLocationSettings();

            if (latitudeText.equals("")||longitudeText.equals("")){
                latitudeText="";
                longitudeText="";
            }
            if (address.equals("")){
                address="";
            }
            // The shift id comes from the same "LoginData" preferences that onCreate reads. It is
            // "" if the value was never stored.
            String ShiftID=getSharedPreferences("LoginData", MODE_PRIVATE).getString("ShiftID", "");
            RPF_Agra_RetrofitClient.createApiService().Set_StartEndPointPatrolling_3(superUserId,dutyBeatsId,latitudeText,longitudeText,address,
                    status,photoData,ShiftID
                    , new Callback<Object>() {
                @Override
                public void success(Object result, Response response) {
                    try {
                        // The reply is matched on its string form, for example
                        // "{ResponseMessage=Successfully Inserted}". Any other text, including a
                        // change in wording or spacing, falls through to showNotSetDialog.
                        if (result.toString().equals("{ResponseMessage=Successfully Inserted}")){
                            showSuccessDialog();
                        }else if (result.toString().equals("{ResponseMessage=Cannot scan before time}")){
                            showScanBeforeTimeDialog();
                        }else if (result.toString().equals("{ResponseMessage=Cannot scan after time}")){
                            showScanAfterTimeDialog();
                        }else if (result.toString().equals("{ResponseMessage=Insert attendance after 30 minute}")){
                            showInsertAfterThirtyMinDialog();
                        }else {
                            showNotSetDialog();
                        }
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                        progressHud.dismiss();
                    } finally {
                        progressHud.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // On a network or HTTP error, only a toast is shown and the user stays on this
                    // screen. Another send needs a new photo, because sending starts only from
                    // onActivityResult.
                    progressHud.dismiss();
                    retrofitError.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.notsetattendance), Toast.LENGTH_LONG).show();
                }
            });
        }
        catch (Exception ex) {
            ex.printStackTrace();
            progressHud.dismiss();
        }
    }


    /**
     * These empty callbacks satisfy OnShowcaseEventListener. Each showcase also gets its own
     * anonymous listener after it is built.
     */
    @Override
    public void onShowcaseViewShow(ShowcaseView view) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView view) {

    }

    /**
     * Sends only when the active network exists, is available and is connected. Otherwise it shows
     * an error toast, and photoData keeps the captured image.
     */
    void checkNetworkAndSend(boolean isConnected){
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnecteds = activeNetwork != null &&
                activeNetwork.isAvailable() &&
                activeNetwork.isConnected();

        if (isConnecteds) {
            sendAttendance();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Request code 1 is the camera started by sendButton, and request code 2 is the location
     * settings resolution started by checkLocationSettings.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultcode, Intent data) {
        super.onActivityResult(requestCode, resultcode, data);

        if (requestCode==1) {
            if(resultcode == Activity.RESULT_OK)
            {
                // Without EXTRA_OUTPUT, ACTION_IMAGE_CAPTURE returns only a small thumbnail Bitmap
                // in the "data" extra. Any failure reading or compressing it, such as missing
                // extras, lands in the catch and shows the failure toast.
                data.getData();
                try {
                    Bitmap driverImg=null;
                    Bundle extras = data.getExtras();
                    driverImg = (Bitmap) extras.get("data");

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT
                    // output contains line breaks, and the server receives the string exactly as
                    // encoded.
                    driverImg.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] imageBytes = baos.toByteArray();
                    photoData = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                    userPhoto.setImageBitmap(driverImg);

                    if (photoData.length()>0) {
                        // A successful capture triggers the upload at once, so there is no
                        // separate submit step.
                        checkNetworkAndSend(true);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Upload Your Picture First to Continue!!!", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                }
            } else if (resultcode == Activity.RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 2 && resultcode == Activity.RESULT_OK) {
            checkLocationSettings();
        }
    }

    void showInsertAfterThirtyMinDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.after_30_min));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent intent=new Intent(getApplicationContext(),RPF_Agra_Platform_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }

    void showScanAfterTimeDialog() {
        // Adds the stored ShiftName, which is "" if it is missing, so the user sees which shift
        // window applies. showScanBeforeTimeDialog builds its message the same way.
        final String errorMsg=getString(R.string.after_time)+"\n"+getString(R.string.shift_time_msg)+" "+getSharedPreferences("LoginData", MODE_PRIVATE).getString("ShiftName", "");
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(errorMsg);
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent intent=new Intent(getApplicationContext(),RPF_Agra_Platform_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }
    void showScanBeforeTimeDialog() {
        final String errorMsg=getString(R.string.before_time)+"\n"+getString(R.string.shift_time_msg)+" "+getSharedPreferences("LoginData", MODE_PRIVATE).getString("ShiftName", "");
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(errorMsg);
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent intent=new Intent(getApplicationContext(),RPF_Agra_Platform_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }


    /**
     * Second tutorial step, which points at the send button and moves the end button to the bottom
     * right. Only when this step hides is "SVPlatformAttendance" set to "True" in "UserData", with
     * a synchronous commit. If the user leaves after the first step, the tutorial appears again
     * next time.
     */
    void showPhotoShowcase(){



        final RelativeLayout.LayoutParams lpTXTView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpTXTView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpTXTView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

       ViewTarget target = new ViewTarget(R.id.btnSendData, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("उसके बाद आपको यहाँ पे क्लिक करना रहेगा, क्लिक करोगे तो कॅमेरा ओपन होगा उसमे आपको अपनी सेल्फी लेना रहेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lpTXTView);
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

                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("SVPlatformAttendance","True");
                editor.commit();
            }
        });
    }
    /**
     * First tutorial step, which points at the beat text. Hiding it starts showPhotoShowcase, so
     * the two steps always run in this order.
     */
    void showTextShowcase(){



        final RelativeLayout.LayoutParams lpTXTView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpTXTView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpTXTView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.txtResult, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("यहाँ पे आप जो भी पेट्रोलिंग पॉइन्ट सेलेक्ट करके आये हे वो दिखेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lpTXTView);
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
                showPhotoShowcase();
            }
        });
    }

    void showSuccessDialog(){
        final AlertDialog alertDialog = new AlertDialog.Builder(RPF_Agra_Platform_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.setattendance));
        alertDialog.setIcon(R.drawable.success);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent returnIntent = new Intent(getApplicationContext(), RPF_Agra_Platform_Patrolling.class);
                returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(returnIntent);
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * super.onBackPressed already finishes this activity. The explicit start with
     * FLAG_ACTIVITY_CLEAR_TOP then brings back an existing patrolling screen, if one is in the
     * task, instead of stacking a new one. The toolbar Up button also lands here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent returnIntent=new Intent(getApplicationContext(), RPF_Agra_Platform_Patrolling.class);
        returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(returnIntent);
        finish();
    }

    /**
     * Order matters here. bindViews runs before the beat text is set. createLocationCallback and
     * createLocationRequest must run before buildLocationSettingsRequest and
     * checkLocationSettings, which read the fields they set. restoreValuesFromBundle needs only
     * lastLocation, so it can run first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_agra_platform_set_attendance);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.result);

        superUserId=getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString();

        String  userName=getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficerNames", "").toString();

        // These extras come from the screen that starts this one. dutyBeatsId and status are
        // forwarded unchanged in sendAttendance.
        dutyBeatsId=getIntent().getStringExtra("DutyBeatsID");
        dutyBeats=getIntent().getStringExtra("DutyBeats");
        status=getIntent().getStringExtra("Status");

        bindViews();
        // A beat sent as the literal text "null" is shown as empty.
        if (dutyBeats.toString().equals("null")) {
            resultText.setText("");
        }else {
            resultText.setText(dutyBeats);
        }
        restoreValuesFromBundle(savedInstanceState);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        settingsClient = LocationServices.getSettingsClient(this);

        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        checkLocationSettings();

        sendButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                try
                {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 1);
                }
                catch (ActivityNotFoundException anfe)
                {
                    Toast.makeText(RPF_Agra_Platform_Set_Attendance.this,"Whoops - your device doesn't support capturing images!",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The tutorial appears until showPhotoShowcase has stored "True" under this key.
        String SVPlatformAttendance = getSharedPreferences("UserData", MODE_PRIVATE).getString("SVPlatformAttendance","");

        if (!SVPlatformAttendance.equals("True")) {
            showTextShowcase();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home){
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the last fix is saved. restoreValuesFromBundle reads it back under the same key.
        outState.putParcelable("location", lastLocation);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the callback so that no more fixes are delivered to this destroyed activity.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

}
