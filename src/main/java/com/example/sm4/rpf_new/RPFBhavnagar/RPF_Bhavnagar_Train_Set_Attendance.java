/*
 * Records a train-patrolling attendance entry for one duty beat. The screen shows the beat chosen
 * earlier. Tapping the button opens the camera for a selfie, which is Base64-encoded and, if the
 * network is up, posted to the server together with the latest fused-location fix, a geocoded
 * address and step/meter counters. Login identifiers come from the LoginData preferences and beat
 * details from the launching intent, while the PatrollingData and UserData preferences carry
 * running meter totals and flags between this screen and the patrolling screen. The server's reply
 * string picks the dialog, and every dialog returns to RPF_Bhavnagar_Train_Patrolling. Location
 * updates start once the settings check succeeds and stop in onDestroy, and a two-step showcase
 * tour runs until it has been completed once.
 */
package com.example.sm4.rpf_new.RPFBhavnagar;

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
 * Implements OnShowcaseEventListener so the activity itself can be handed to both tour builders;
 * its own callbacks at the end of the class are empty.
 */
public class RPF_Bhavnagar_Train_Set_Attendance extends AppCompatActivity implements OnShowcaseEventListener {

    Toolbar toolbar;
    Button sendDataButton;
    TextView resultText;
    ImageView userPhoto;

    /**
     * Session and beat identifiers sent with each request, filled in onCreate from the LoginData
     * preferences and the intent; only routeId gets an initial value here.
     */
    String superUserId,officerNames,psId, dutyBeatsId, dutyBeatsName,routeId = "";
    /**
     * Length of the selected beat in meters, parsed from the DutyBeatsMeters extra; it is 0 when
     * the extra is missing or not an integer, and then a successful insert adds nothing to the
     * totals.
     */
    int dutyBeatsMeters;

    RpfDatabaseHelper databaseHelper;

    /**
     * Values posted with the attendance. They keep these defaults until updateLocationUI receives
     * a fix, address becomes empty when geocoding yields no usable result, and photoBase64 holds
     * the encoded selfie.
     */
    String latitudeText = "0.0", longitudeText = "0.0", address = "No Address", photoBase64 = "";

    /**
     * Shared by sendAttendance and deleteTempData, and each of them replaces it with a new
     * spinner, so this field refers to whichever of the two ran last.
     */
    KProgressHUD progressHud;

    // location last updated time
    private String mLastUpdateTime;

    // location updates interval - 10sec
    private static final int UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    // fastest updates interval - 5 sec
    private static final int FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;

    /**
     * Request code for the location-settings resolution dialog; onActivityResult uses it to tell
     * that result apart from the camera result, which uses request code 1.
     */
    private static final int REQUEST_CHECK_SETTINGS = 2;


    /**
     * Only ever assigned false, when the location settings cannot be changed from inside the app.
     */
    private Boolean mRequestingLocationUpdates;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    /**
     * Latest fix from the fused provider, or the one restored from the saved bundle; null until
     * either arrives.
     */
    private Location mCurrentLocation;
    private FusedLocationProviderClient mFusedLocationClient;


    private LocationCallback mLocationCallback;
    private SettingsClient mSettingsClient;
    Double latitude, longitude;

    /**
     * Step counters from the intent. stepWalking becomes "0" when no count was passed, and
     * stepMeter is parsed as a double after a successful insert.
     */
    String stepWalking ,stepMeter = "";
    /**
     * storedPerfectMeter is the PatrollingData total read at startup. perfectMeter starts equal to
     * it, is sent with the attendance, and after a successful insert becomes the new total that is
     * saved.
     */
    int perfectMeter, storedPerfectMeter;
    /**
     * Local database helper; its updateUniqueRepeat is called once the temporary server data has
     * been deleted.
     */
    CleaningDbHelper cleaningDb;
    ShowcaseView showcaseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bhavnagar_train_set_attendace);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.result);


        // Must run before resultText and sendDataButton are used below, because it binds them from
        // the layout.
        InitializeComponent();

        cleaningDb = new CleaningDbHelper(getApplicationContext());

        Calendar c = Calendar.getInstance();
        SimpleDateFormat date = new SimpleDateFormat("dd-MM-yyyy");
        String currentDate = date.format(c.getTime());

        Calendar c1 = Calendar.getInstance();
        SimpleDateFormat date1 = new SimpleDateFormat("hh:mm");
        String currentTime = date1.format(c1.getTime());

        // Identifiers saved at login; each one falls back to an empty string when its key is
        // absent.
        superUserId = this.getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "").toString();
officerNames = this.getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("OfficerNames", "").toString();
        psId = this.getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("PSID", "");
        routeId = this.getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("RouteID", "");

        // Beat chosen on the previous screen; dutyBeatsName is the text that resultText shows.
        dutyBeatsId = getIntent().getStringExtra("DutyBeatsID");
        dutyBeatsName = getIntent().getStringExtra("DutyBeatsName");

        // getInt returns 0 for a missing key, and a null extras bundle throws, so both cases end
        // up as the string "0"; a count of 1250 becomes "1250".
        try {
            int stepwalk = getIntent().getExtras().getInt("StepWalking");
            if(stepwalk == 0)
            {
                stepWalking = "0";
            }
            else
            {
                stepWalking = String.valueOf(stepwalk);
            }
        }
        catch (Exception e)
        {
            stepWalking = "0";
            e.printStackTrace();
        }

        try {
            stepMeter = getIntent().getStringExtra("StepMeter");
        }
        catch (Exception e)
        {
            stepMeter = "0";
            e.printStackTrace();
        }

        // A missing extra or a non-numeric string makes Integer.valueOf throw, which leaves the
        // length at 0; an extra of "400" gives 400.
        try {
            dutyBeatsMeters = Integer.valueOf(getIntent().getStringExtra("DutyBeatsMeters"));
        }
        catch (Exception e)
        {
            dutyBeatsMeters = 0;

        }
        resultText.setText(dutyBeatsName);

        // Both branches give perfectMeter the stored total, so it starts equal to
        // storedPerfectMeter, or 0 when no total has been saved yet.
        storedPerfectMeter = this.getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).getInt("PerfectMeter",0);
        if(storedPerfectMeter == 0)
        {
            perfectMeter = 0;
        }
        else
        {
            perfectMeter =  this.getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).getInt("PerfectMeter",0);
        }


        databaseHelper = new RpfDatabaseHelper(getApplicationContext());

        // A failure while creating the database is only logged, and the screen carries on.
        try {
            databaseHelper.createDatabaseIfMissing();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Request code 1 marks the camera result in onActivityResult; on a device with no camera
        // app, a toast is shown instead.
        sendDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Intent cameraIntent = new Intent(
                            android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, 1);
                } catch (ActivityNotFoundException anfe) {
                    Toast toast = Toast.makeText(RPF_Bhavnagar_Train_Set_Attendance.this,
                            "Whoops - your device doesn't support capturing images!",
                            Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        // Restores a saved fix before the location client is set up, so coordinates and an address
        // are available before new updates arrive.
        restoreValuesFromBundle(savedInstanceState);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        mSettingsClient = LocationServices.getSettingsClient(this);

        // Order matters here. The settings request wraps mLocationRequest, and
        // checkLocationSettings needs the request, the settings request and the callback, so these
        // four calls must run in this sequence.
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        checkLocationSettings();

        // The tour keeps appearing until the hide handler in onBoardSendButton stores "True" under
        // SVTrainAttendance.
        if (!this.getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("SVTrainAttendance", "").equals("True")) {
            showOnBoardAttendance();
        }

    }
    /**
     * First step of the onboarding tour. It highlights the beat-name text, moves the custom end
     * button to the bottom-right corner, and starts the second step when this one is hidden.
     */
    void showOnBoardAttendance() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.txtResult, this);
        ShowcaseView.Builder build = new ShowcaseView.Builder(this);
        build.withNewStyleShowcase();
        build.setTarget(target);
        build.setContentText("यहाँ पे आप जो भी पेट्रोलिंग पॉइन्ट सेलेक्ट करके आये हे वो दिखेगा|");
        build.setStyle(R.style.CustomShowcaseTheme2);
        build.setShowcaseEventListener(this);
        build.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = build.build();
        showcaseView.setButtonPosition(layoutParams);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                onBoardSendButton();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    /**
     * Second tour step, pointing at the photo button. Hiding it writes the flag that stops
     * onCreate from showing the tour again, so leaving the screen before this point brings the
     * whole tour back next time.
     */
    void onBoardSendButton() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.btnSendData, this);
        ShowcaseView.Builder build = new ShowcaseView.Builder(this);
        build.withNewStyleShowcase();
        build.setTarget(target);
        build.setContentText("उसके बाद आपको यहाँ पे क्लिक करना रहेगा, क्लिक करोगे तो कॅमेरा ओपन होगा उसमे आपको अपनी सेल्फी लेना रहेगा|");
        build.setStyle(R.style.CustomShowcaseTheme2);
        build.setShowcaseEventListener(this);
        build.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = build.build();
        showcaseView.setButtonPosition(layoutParams);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                SharedPreferences.Editor editor = RPF_Bhavnagar_Train_Set_Attendance.this.getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                editor.putString("SVTrainAttendance", "True");
                editor.commit();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    /**
     * Binds the three views used by this screen; onCreate calls it before any of them is touched.
     */
    public void InitializeComponent() {
        sendDataButton = (Button) findViewById(R.id.btnSendData);
        resultText = (TextView) findViewById(R.id.txtResult);
        userPhoto = (ImageView) findViewById(R.id.imgUserPhoto);
    }

    /**
     * Handles two kinds of result: request code 2 from the location-settings dialog and request
     * code 1 from the camera.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A settings result never falls through to the camera handling. Only an accepted change
        // reruns the check, which then starts location updates.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            if (resultCode == RESULT_OK) {
                checkLocationSettings();
            }
            return;
        }
        // Any result code other than RESULT_OK reaches the toasts in the else branches, whatever
        // its request code.
        if (resultCode == RESULT_OK) {
            // Request code 1 is the camera launch. Location settings results are handled above.
            if (requestCode == 1) {
                data.getData();

                try {

                    // ACTION_IMAGE_CAPTURE without an output URI returns a small thumbnail bitmap
                    // under the "data" extra; a null intent or bitmap throws and lands in the
                    // catch below.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 has no effect; the bytes are then
                    // Base64-encoded with the DEFAULT flag, which wraps lines.
                    photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
                     byte[] byteArray = stream.toByteArray();

                    photoBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);

                    userPhoto.setImageBitmap(photo);
                    // An empty encoding skips the upload. Otherwise connectivity is checked here
                    // and checked again inside sendData.
                    if (photoBase64.length() > 0) {


                        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                        if ((activeNetworkInfo != null) && (activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected()))//Connected to internet
                        {
                            sendData(true);
                        } else//Not Connected to internet
                        {

                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();

                        }

                    } else
                        Toast.makeText(getApplicationContext(), "Please Upload Your Picture First to Continue!!!", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                }


            }

        } else if (resultCode == RESULT_CANCELED) {
            Toast toast = Toast.makeText(getApplicationContext(),
                    "User cancelled image capture", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(),
                    "Sorry! Failed to capture image", Toast.LENGTH_SHORT);
            toast.show();
        }

    }
    /**
     * Shown for the server's "Insert attendance after 30 minute" reply. Like the other result
     * dialogs, it ignores outside touches, and its OK button starts the patrolling screen with
     * CLEAR_TOP and finishes this one.
     */
    void showAfterThirtyMinutesDialog() {

        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Bhavnagar_Train_Set_Attendance.this).create();

        // Setting Dialog Title
        alertDialog.setTitle(getString(R.string.nmessage));

        // Setting Dialog Message
        alertDialog.setMessage(getString(R.string.after_30_min));

        // Setting Icon to Dialog
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        // Setting OK Button
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Bhavnagar_Train_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }
    /**
     * Shown for the server's "Cannot scan before time" reply; its navigation matches the other
     * result dialogs.
     */
    void showBeforeTimeDialog() {

        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Bhavnagar_Train_Set_Attendance.this).create();

        // Setting Dialog Title
        alertDialog.setTitle(getString(R.string.nmessage));

        // Setting Dialog Message
        alertDialog.setMessage(getString(R.string.before_time));

        // Setting Icon to Dialog
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        // Setting OK Button
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Bhavnagar_Train_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }
    /**
     * Shown for an "Invalid" reply, for any reply text that is not recognised, and when the
     * attendance request fails.
     */
    void showAttendanceNotSetDialog() {

        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Bhavnagar_Train_Set_Attendance.this).create();

        // Setting Dialog Title
        alertDialog.setTitle(getString(R.string.nmessage));

        // Setting Dialog Message
        alertDialog.setMessage(getString(R.string.notsetattendance));

        // Setting Icon to Dialog
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        // Setting OK Button
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Bhavnagar_Train_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Shown after a successful insert that is not the last entry, or after the temporary data has
     * been deleted; it is the only dialog with the success icon.
     */
    void showAttendanceSetDialog() {

        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Bhavnagar_Train_Set_Attendance.this).create();

        // Setting Dialog Title
        alertDialog.setTitle(getString(R.string.nmessage));

        // Setting Dialog Message
        alertDialog.setMessage(getString(R.string.setattendance));

        alertDialog.setIcon(R.drawable.success);
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Bhavnagar_Train_Patrolling.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * super.onBackPressed already finishes the activity. The patrolling screen is then started
     * with CLEAR_TOP, so activities above an existing patrolling screen are cleared.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(RPF_Bhavnagar_Train_Set_Attendance.this, RPF_Bhavnagar_Train_Patrolling.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's up arrow behaves exactly like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the server to delete the temporary entries for this user and route. On the exact
     * "Successfully Deleted" reply, it resets the local patrolling state so the next run starts
     * from zero.
     */
    void deleteTempData(){
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            RPF_Bhavnagar_ApiInterface userInterface = ApiClient.createApi();

            userInterface.DeleteBothTemp(superUserId,routeId, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // The reply is matched on the whole string form of the parsed response, so
                        // spacing and case must match exactly; this text differs in case from the
                        // insert reply checked in sendAttendance.
                        if (o.toString().equals("{ResponseMessage=Successfully Deleted}")) {
                            // This database update runs before the preference reset, so an
                            // exception here skips the reset and only dismisses the spinner.
                            cleaningDb.updateUniqueRepeat(psId,"True");
                            // LastEntry goes back to False, so the next insert does not trigger
                            // another delete, and UniqueRepeat becomes Repeat, which
                            // sendAttendance sends as saveAlarm.
                            SharedPreferences.Editor editor = RPF_Bhavnagar_Train_Set_Attendance.this.getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                            editor.putString("LastEntry", "False");
                            editor.putString("UniqueRepeat", "Repeat");
                            editor.putString("StartReturn", "Start");
                            editor.putString("SensorClose", "True");
                            editor.commit();

                            // Zeroes the running totals, so the next screen start reads a stored
                            // PerfectMeter of 0.
                            SharedPreferences.Editor editor3 = RPF_Bhavnagar_Train_Set_Attendance.this.getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).edit();
                            editor3.putInt("PerfectMeter", 0);
                            editor3.putString("StepWalk", "");
                            editor3.putInt("MeterWalk", 0);
                            editor3.commit();

                            TastyToast.makeText(RPF_Bhavnagar_Train_Set_Attendance.this, getString(R.string.scancomp), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);

                          showAttendanceSetDialog();
                        } else {

                            TastyToast.makeText(RPF_Bhavnagar_Train_Set_Attendance.this, getString(R.string.scancompnot), TastyToast.LENGTH_SHORT, TastyToast.ERROR);

                        }

                        progressHud.dismiss();
                    } catch (Exception e) {
                        progressHud.dismiss();
                        e.printStackTrace();
                    }
                }

                // A failed delete only hides the spinner; no dialog appears, so the user stays on
                // this screen.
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
     * Called from the camera result. Without a connection nothing is sent, and the user has to
     * capture a new photo to try again.
     */
    void sendData(boolean isOnline) {

        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // Passes only when the active network is both available and connected.
        if ((activeNetworkInfo != null) && (activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected()))//Network available
        {
            sendAttendance();
        } else//Not Connected to internet
        {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Posts one attendance record and acts on the server's reply, updating the meter totals on
     * success.
     */
    void sendAttendance() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            // Keeps a handle to this call's spinner. A last-entry success calls deleteTempData,
            // which replaces progressHud, so the finally block dismisses this spinner and leaves
            // the delete spinner running until the delete reply arrives.
            final KProgressHUD submitHud = progressHud;
            // The settings check is asynchronous, so the coordinates sent below are whatever the
            // last fix left in latitudeText and longitudeText, or "0.0" if no fix has arrived.
            checkLocationSettings();

            if (latitudeText.equals("") || longitudeText.equals("")) {
                latitudeText = "";
                longitudeText = "";
            }
            if (address.equals(""))
                address = "";

            // UniqueRepeat is sent as the saveAlarm argument; deleteTempData sets it to "Repeat".
            SharedPreferences settings = getSharedPreferences("UserData", MODE_PRIVATE);

            String saveAlarm =  settings.getString("UniqueRepeat","");

            RPF_Bhavnagar_ApiInterface userInterface = ApiClient.createApi();

            // stepMeter fills two argument positions and two other positions get empty strings;
            // the callback runs later, after this method has returned.
            userInterface.SetScanQRCodeSuper3(superUserId,dutyBeatsId, dutyBeatsName, photoBase64, officerNames,"",address, latitudeText, longitudeText,stepWalking,String.valueOf(perfectMeter),stepMeter,psId,saveAlarm,stepMeter,"",routeId,new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // Counts as success only on this exact string form of the parsed reply,
                        // including the capital F in SuccessFully.
                        if (o.toString().equals("{ResponseMessage=SuccessFully Inserted}")) {

                            SharedPreferences preferences = getSharedPreferences("PatrollingData",Context.MODE_PRIVATE);
                            // With StartStopLastEntry "True", MeterWalk is stepMeter truncated and
                            // PerfectMeter stays as stored; otherwise the beat length is added to
                            // both. Example: stepMeter "350.7", dutyBeatsMeters 200 and a stored
                            // total of 1000 give MeterWalk 550 and PerfectMeter 1200, or 350 and
                            // 1000 in the first case.
                            String stopvalue =  preferences.getString("StartStopLastEntry", "");
                            if(stopvalue.toString().equals("True")){
                                // A null or non-numeric stepMeter throws here. The catch then only
                                // dismisses the spinner, so no totals are saved and no dialog is
                                // shown.
                                double value =  Double.parseDouble(stepMeter);

                                SharedPreferences.Editor editor = RPF_Bhavnagar_Train_Set_Attendance.this.getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).edit();
                                editor.putString("StepWalk",stepWalking);
                                editor.putInt("MeterWalk",(int) value);
                                perfectMeter = storedPerfectMeter;
                                editor.putInt("PerfectMeter",perfectMeter);
                                editor.commit();
                            }
                            else{
                                double value =  Double.parseDouble(stepMeter);
                                double finalStep = value + (dutyBeatsMeters);

                                SharedPreferences.Editor editor = RPF_Bhavnagar_Train_Set_Attendance.this.getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).edit();

                                editor.putString("StepWalk",stepWalking);
                                editor.putInt("MeterWalk",(int)finalStep);
                                perfectMeter = storedPerfectMeter + (dutyBeatsMeters);
                                editor.putInt("PerfectMeter",perfectMeter);

                                editor.commit();
                            }
                           progressHud.dismiss();

                                // With LastEntry "True", the success dialog comes from
                                // deleteTempData after its delete succeeds; if the device is
                                // offline at that moment, only a network toast appears.
                                SharedPreferences settings = RPF_Bhavnagar_Train_Set_Attendance.this.getSharedPreferences("UserData", Context.MODE_PRIVATE);
                                if (settings.getString("LastEntry","").equals("True")){
                                    deleteTempDataIfOnline(true);
                                }else{
                                    showAttendanceSetDialog();
                                }
                            }
                        else {
                                // Each known rejection text picks its own dialog, and any other
                                // text falls back to the not-set dialog; in these cases the
                                // finally block hides the spinner.
                                if(o.toString().equals("{ResponseMessage=Invalid}"))
                            {
                                showAttendanceNotSetDialog();
                            }
                            else if(o.toString().equals("{ResponseMessage=Cannot scan before time}"))
                            {
                                showBeforeTimeDialog();
                            }
                            else if(o.toString().equals("{ResponseMessage=Insert attendance after 30 minute}"))
                            {
                                showAfterThirtyMinutesDialog();
                            }
                          else
                            {
                                showAttendanceNotSetDialog();
                            }

                        }
                    } catch (Exception e) {
                        progressHud.dismiss();
                        e.printStackTrace();
                    }finally {
                        submitHud.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A network or HTTP failure hides the HUD and shows the not-set dialog.
                    progressHud.dismiss();
                    error.printStackTrace();
                    showAttendanceNotSetDialog();
                }
            });
        } catch (Exception e) {
            // Errors while building the request are logged and the spinner is hidden, with no
            // dialog shown.
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Copies the current fix into the text fields sent with the attendance and reverse-geocodes it
     * into address; a null location leaves the previous values untouched.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {

             latitude =  mCurrentLocation.getLatitude();
             longitude = mCurrentLocation.getLongitude();
            latitudeText = String.valueOf(latitude);
            longitudeText = String.valueOf(longitude);

            Log.d("LOCATION", latitudeText+"-"+longitudeText);

            Geocoder geocoder;

            geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            List<Address> addresses = null;
            try {
                // Synchronous lookup of a single result on the calling thread. An IOException
                // leaves address unchanged, while an empty or null list throws inside the inner
                // try and sets address to an empty string.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
                try {
                    address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String knownName = addresses.get(0).getFeatureName();

                    Log.d("GetCurrentLocation",String.valueOf(address));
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
     * Connectivity gate for deleteTempData, reached after a successful last-entry insert. When
     * offline, the delete is skipped with a toast and no dialog appears.
     */
    void deleteTempDataIfOnline(boolean isOnline) {

        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // Same test as sendData: the network must be available and connected.
        if ((activeNetworkInfo != null) && (activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected()))//Network available
        {
            deleteTempData();
        } else//Not Connected to internet
        {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Asks for high-accuracy fixes about every 10 seconds and accepts them as often as every 5
     * seconds.
     */
    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Wraps mLocationRequest for the settings check, so createLocationRequest must run first.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Each delivered result stores its most recent fix and the time of arrival, then refreshes the
     * coordinates and the address.
     */
    private void createLocationCallback() {
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                mCurrentLocation = locationResult.getLastLocation();
                mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                updateLocationUI();
            }
        };
    }

    /**
     * Of the three keys looked up, only "location" is kept, matching what onSaveInstanceState
     * writes; updateLocationUI then rebuilds the coordinates and address from it.
     */
    private void restoreValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                savedInstanceState.getBoolean(
                        "requesting-location-updates");
            }

            if (savedInstanceState.keySet().contains("location")) {
                mCurrentLocation = savedInstanceState.getParcelable("location");
            }

            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                savedInstanceState.getString("last-updated-time-string");
            }
            updateLocationUI();
        }
    }

    /**
     * Checks device settings against mLocationRequest. On success it starts updates delivered on
     * the calling thread's looper; on failure it either shows the system resolution dialog, whose
     * answer returns with REQUEST_CHECK_SETTINGS, or shows a toast when the settings cannot be
     * changed from here.
     */
    private void checkLocationSettings() {
        mSettingsClient
                .checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(this, new com.google.android.gms.tasks.OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

                        Log.i("TAG", "All location settings are satisfied.");

                        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());

                        updateLocationUI();
                    }
                })
                .addOnFailureListener(this, new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case CommonStatusCodes.RESOLUTION_REQUIRED:
                                Log.i("Train_Attendance", "Location settings are not satisfied. Attempting to upgrade " +
                                        "location settings ");
                                try {
                                    // Show the dialog that lets the user change the location settings
                                    ResolvableApiException rae =
                                            (ResolvableApiException) e;
                                    // The outcome of this dialog comes back through
                                    // onActivityResult with REQUEST_CHECK_SETTINGS.
                                    rae.startResolutionForResult(RPF_Bhavnagar_Train_Set_Attendance.this, REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i("Train_Attendance", "PendingIntent unable to execute request.");
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Log.e("Train_Attendance", errorMessage);
                                Toast.makeText(RPF_Bhavnagar_Train_Set_Attendance.this, errorMessage, Toast.LENGTH_LONG).show();
                                mRequestingLocationUpdates = false;
                        }
                        // Runs for every failure status, so an earlier fix still fills the fields.
                        updateLocationUI();
                    }
                });
    }

    /**
     * Saves only the current fix, which may be null, for restoreValuesFromBundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("location", mCurrentLocation);
    }

    /**
     * Unregisters the callback, so fixes stop arriving once the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (mFusedLocationClient != null && mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
        super.onDestroy();
    }

    /**
     * These empty callbacks satisfy OnShowcaseEventListener for the builders given this activity;
     * each tour step reacts through its own anonymous listener.
     */
    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }
}
