/*
 * Runs a screen where the user whose id is stored in login preferences loads assigned office tasks
 * from a web service, photographs proof for chosen tasks and submits them with a description and
 * the current location. Tasks arrive as a Gson map and fill the static list behind the list
 * adapter. Tapping a row opens the camera, and the photo is stored under that row's id in a local
 * store that the submit button reads. Alongside this, a settings check starts fused location
 * updates, and each fix refreshes the coordinate and address fields that go into the submit
 * request. A chain of three showcase tips runs on first use and saves a preference flag so it is
 * skipped on later visits.
 */
package com.example.sm4.rpf_new.RPFBhavnagar;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFBhavnagar.adapter.FileSelectAdapter;
import com.example.sm4.rpf_new.RPFBhavnagar.model.LocationOption;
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
import com.google.gson.internal.LinkedTreeMap;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import railway.rpf.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the showcase listener only so it can be passed to each tip builder; its four
 * callbacks do nothing.
 */
public class RPF_Bhavnagar_Task  extends AppCompatActivity implements OnShowcaseEventListener {

    Toolbar toolbar;
    ListView taskList;
    Button submitButton;
    /**
     * Local photo store keyed by task id. Camera results fill it, the submit button reads it, and
     * it is emptied on a fresh open and after a successful submit.
     */
    CleaningDbHelper taskStore;
    EditText descriptionField;
    Spinner routeSpinner;
    KProgressHUD progressHud;
    ShowcaseView showcaseView;
    /**
     * Row view of the last tapped task, kept so the camera result can mark that row as attached;
     * null until a row is tapped.
     */
    View selectedView;
    /**
     * Read from login preferences in onCreate and sent as the first argument of the task load;
     * empty when no id is stored.
     */
    String superUserId="";

    /**
     * The spinner listener reads the chosen name from routeNames by position, so that list needs
     * one entry per spinner item.
     */
    String selectedRoute;
    ArrayList<String> routeNames = new ArrayList<>();
    /**
     * Being static, the list outlives a single instance of this screen. Row clicks index into it
     * by list position.
     */
    public static List<LocationOption> tasks = new ArrayList<>();
    public FileSelectAdapter taskAdapter;
    private FusedLocationProviderClient locationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest settingsRequest;
    private LocationCallback locationCallback;
    private Location lastLocation;
    private String lastUpdatedTime;
    /**
     * Null until the settings check reports that settings cannot be changed here, which sets it
     * false; nothing in this class sets it true.
     */
    private  Boolean locationAvailable;

    /**
     * These are the text values sent with a submit. They keep these defaults until the first fix
     * reaches updateAddress, so a submit before any fix sends 0.0 and No Address.
     */
    String latitudeText = "0.0";
    String longitudeText = "0.0";
    String address = "No Address";
    /**
     * Boxed so both stay null until the first fix arrives.
     */
    Double latitude = null;
    Double longitude = null;

    /**
     * Shows a blocking spinner, then asks the service for this user's tasks; the callback
     * dismisses it on every path, including parse errors and network failure.
     */
    private void loadTasks() {

        try {
            progressHud = KProgressHUD.create(RPF_Bhavnagar_Task.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The list is static and is cleared when rows arrive, so each load refills it instead
            // of appending and a failed load keeps the rows the adapter shows. The adapter and the
            // row click handler both index into this list.
            ApiClient.createApi().Get_UserTask(superUserId, "", "", "",new Callback<Object>() {
                @Override
                public void success(Object taskDto, Response response) {
                    try
                    {
                        String task = taskDto.toString();
                        // The reply is a Gson map whose toString gives exactly this text when the
                        // service has no rows; any other reply is read as a task table.
                        if(task.equals("{ResponseMessage=Data Not Found}")) {
                            // Hides the list, the description card and the submit card, so nothing
                            // can be submitted without tasks.
                            taskList.setVisibility(View.GONE);
                            findViewById(R.id.cvDesc).setVisibility(View.GONE);
                            findViewById(R.id.cvSubmit).setVisibility(View.GONE);
                            TastyToast.makeText(getApplicationContext(),getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    }else{
                            taskList.setVisibility(View.VISIBLE);
                            findViewById(R.id.cvDesc).setVisibility(View.VISIBLE);
                            findViewById(R.id.cvSubmit).setVisibility(View.VISIBLE);
                            LinkedTreeMap<String, Object> map = (LinkedTreeMap)taskDto;
                            // Each element of Table is itself a map holding one row's columns.
                            List table = (List) map.get("Table");
                            tasks.clear();
                            for (int i = 0; i < table.size(); i++) {
                                LinkedTreeMap<String, Object> employee = (LinkedTreeMap) table.get(i);
                                LocationOption TaskList = new LocationOption();

                                // Gson reads JSON numbers into an Object map as doubles, so an id
                                // of 12 comes back as 12.0. Splitting on the dot keeps 12, the
                                // text later used as the photo key.
                                TaskList.setLabel(String.valueOf(employee.get("UserOfficeWorkDetailID")).split("\\.")[0].toString());
                                TaskList.setTime(String.valueOf(employee.get("CrimePointName")).toString());
                                TaskList.setSelected(false);
                                tasks.add(TaskList);
                            }
                            // A new adapter is built on each load rather than the old one being
                            // notified.
                            taskAdapter = new FileSelectAdapter(RPF_Bhavnagar_Task.this, tasks);
                            taskList.setAdapter(taskAdapter);
                        }

                        progressHud.dismiss();
                    } catch (Exception e) {
                        progressHud.dismiss();
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    progressHud.dismiss();
                    TastyToast.makeText(getApplicationContext(),getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            });
        } catch (Exception e) {
            progressHud.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Wraps the single location request so the settings client can check whether the device can
     * meet it; createLocationRequest must run first.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
    }

    /**
     * Each fix replaces lastLocation, stamps the local time and refreshes the coordinate fields
     * and the address.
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
     * Asks for high-accuracy fixes about every 10 seconds, delivered no faster than every 5
     * seconds.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Location permission is not checked here, so it must already be granted. The check is
     * asynchronous: on success, updates start on the calling thread's looper, and callers hold no
     * new fix when this returns.
     */
    @SuppressLint("MissingPermission")
    private void checkLocationSettings() {
        settingsClient.checkLocationSettings(settingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i("TAG", "All location settings are satisfied.");
                        // Every caller runs on the UI thread, so myLooper is the main looper and
                        // fixes arrive there.
                        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                        updateAddress();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The failure is read as an ApiException to get the settings status code.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i("RPF_Task", "Location settings are not satisfied. Attempting to upgrade " + "location settings ");
                                try {
                                    // Show the dialog by calling startResolutionForResult(), and check the
                                    // result in onActivityResult().
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // Request code 2 sends the dialog's answer to the first branch
                                    // of onActivityResult, which repeats this check when the user
                                    // accepts.
                                    rae.startResolutionForResult(RPF_Bhavnagar_Task.this, 2);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i("RPF_Task", "PendingIntent unable to execute request.");
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                                Log.e("RPF_Task", errorMessage);
                                Toast.makeText(RPF_Bhavnagar_Task.this, errorMessage, Toast.LENGTH_LONG).show();
                                // Only this case clears the flag; other status codes fall straight
                                // through to the address refresh.
                                locationAvailable = false;
                        }
                        // Runs after either failure case so that a location already held, such as
                        // one restored from saved state, still fills the fields.
                        updateAddress();
                    }
                });
    }

    /**
     * Does nothing until a fix exists. Otherwise it copies the coordinates into the numeric and
     * text fields, then looks up one address for them.
     */
    private void updateAddress() {
        if (lastLocation!= null){
            latitude=lastLocation.getLatitude();
            longitude=lastLocation.getLongitude();
            latitudeText = "" + latitude;
            longitudeText = "" + longitude;
            Log.d("LOCATION", latitudeText + "-" + longitudeText);
            // Local primitives shadow the boxed fields; unboxing cannot meet null here because
            // both were just set from a non-null location.
            double latitude = this.latitude;
            double longitude = this.longitude;
            Geocoder geoLocation = new Geocoder(getApplicationContext(), Locale.getDefault());
            List<Address> addresses = null;
            try {
                // Asks for at most one match. On IOException the method returns and the previous
                // address stays.
                addresses = geoLocation.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            try {
                // An empty or null result throws here and lands in the catch, which sets the
                // address to empty text.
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
        }
    }

    /**
     * Only the saved location and the selected task id are kept; nothing else read from the
     * bundle changes state.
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
            if (savedInstanceState.keySet().contains("selected-task-id")) {
                selectedTaskId = savedInstanceState.getString("selected-task-id");
            }
            // Refreshes the coordinate fields from a restored location; with none restored it does
            // nothing.
            updateAddress();
        }
    }

    /**
     * Must run before onCreate attaches listeners, since those listeners use these views.
     */
    void bindViews() {
        taskList = (ListView) findViewById(R.id.listCleaning);
        descriptionField = (EditText) findViewById(R.id.edtDesc);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        routeSpinner = (Spinner) findViewById(R.id.sprRoute);
    }

    /**
     * Id of the last tapped task and the key its photo is stored under; saved and restored when
     * the screen is recreated.
     */
    String selectedTaskId = "";
    /**
     * Filled from the store's getAllCleaning text when submit is pressed; empty text means no
     * photo is attached.
     */
    String selectedTask = "";
    String attachmentType;
    String imageBase64 = "";

    /**
     * Loads only when an active network is available and connected; otherwise it shows an error
     * toast and leaves the current list in place.
     */
    void loadTasksIfOnline(boolean showdialog) {
        ConnectivityManager connMgr =  (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Passes only when an active network is both available and connected.
        if ((networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected())){
            loadTasks();
        } else{
            TastyToast.makeText(getApplicationContext(),"Network unavailable.Please try again later.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    }

    /**
     * Shown when the service answers a submit with anything other than the success text; its OK
     * button only closes it.
     */
    void showNotSetAttendanceDialog(){
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Bhavnagar_Task.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.notsetattendance));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        alertDialog.show();
    }

    /**
     * Shows the spinner, reruns the location check, then sends the description, the stored task
     * text and the current location fields.
     */
    void submitTask() {
        try {
            progressHud = KProgressHUD.create(RPF_Bhavnagar_Task.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            // The check is asynchronous, so the request below reads whatever coordinates and
            // address the fields hold now, not a fix this check may bring.
            checkLocationSettings();
            if (latitudeText.equals("") || longitudeText.equals("")){
                latitudeText = "";
                longitudeText = "";
            }
            if (address.equals("")) {
                address ="";
            }

            ApiClient.createApi().Set_UserTask(descriptionField.getText().toString(), selectedTask,latitudeText,longitudeText,address,new Callback<Object>() {
                @Override
                public void success(Object taskDto, Response response) {
                    try {

                        String correct = taskDto.toString();
                        // Only this exact map text counts as success. It clears the stored photos
                        // so they are not sent again, then opens the success dialog.
                        if
                        (
                                correct.equals
                                ("{ResponseMessage=Successfully Inserted}")
                        )
                        {
                            taskStore.deleteCleaning();
                            showSuccessDialog();
                        }else
                        {
                            showNotSetAttendanceDialog();
                        }
                    } catch (Exception e) {
                        progressHud.dismiss();
                        e.printStackTrace();
                    }finally {
                        // The spinner is dismissed here whichever branch ran.
                        progressHud.dismiss();
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    progressHud.dismiss();
                    error.printStackTrace();
                    TastyToast.makeText(getApplicationContext(),getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Same network test as loadTasksIfOnline; without a connection nothing is sent and the stored
     * photos stay.
     */
    void submitTaskIfOnline(boolean showdialog) {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if ((networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected())) {
            submitTask();
        } else {
            TastyToast.makeText(getApplicationContext(),getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * These activity-level callbacks stay empty; each tip replaces this listener with its own
     * anonymous one after building.
     */
    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    /**
     * Second tip in the chain, pointing at the description area; when it closes, the submit tip
     * starts.
     */
    void showDescriptionTip(){

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Pins the tip's end button to the bottom-right corner of the overlay.
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.linDesc, this);

        ShowcaseView.Builder bb = new ShowcaseView.Builder(this);

        bb.withNewStyleShowcase();
        bb.setTarget(viewTarget);
        bb.setContentText("यहाँ पे आपने जो भी काम किया हे उसका डिस्क्रिप्शन डालना रहेगा|");

        bb.setStyle(R.style.CustomShowcaseTheme2);
        bb.setShowcaseEventListener(this);
        bb.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = bb.build();

        showcaseView.setButtonPosition(lps);
        // This listener replaces the one given to the builder, so the chaining below is what runs
        // when the tip closes.
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                showSubmitTip();

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });

    }

    /**
     * Last tip, pointing at the submit button. When it closes, it writes the flag that onCreate
     * checks, so no tips appear on later visits.
     */
    void showSubmitTip(){

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.btnSubmit, this);

        ShowcaseView.Builder bb = new ShowcaseView.Builder(this);

        bb.withNewStyleShowcase();
        bb.setTarget(viewTarget);
        bb.setContentText("काम का फोटो लेके और डिस्क्रिप्शन डालने के बाद सबमिट बट पर क्लिक करना रहेगा तो एक पॉपअप आएगा उसमे यस करना रहेगा|");

        bb.setStyle(R.style.CustomShowcaseTheme2);
        bb.setShowcaseEventListener(this);
        bb.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = bb.build();

        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                SharedPreferences pref = getSharedPreferences("UserData",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("SVOffice","True");
                // commit writes synchronously, so the flag is stored before this callback returns.
                editor.commit();

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });

    }

    /**
     * First tip, pointing at the task list; when it closes, the description tip starts.
     */
    void showListTip(){

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.listCleaning, this);

        ShowcaseView.Builder bb = new ShowcaseView.Builder(this);

        bb.withNewStyleShowcase();
        bb.setTarget(viewTarget);
        bb.setContentText("यहाँ पे आपको आज जो भी ऑफिस का काम दिया गया होगा वो दिखाय देगा, आपने जो भी काम कम्पलीट कर दिया हे उसपे क्लिक करना रहेगा और उस काम का प्रूफ का फोटो लेना रहेगा,आप ऐक साथ मल्टीप्ल काम का फोटो ले सकते हो|");

        bb.setStyle(R.style.CustomShowcaseTheme2);
        bb.setShowcaseEventListener(this);
        bb.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = bb.build();

        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                showDescriptionTip();

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });

    }

    /**
     * On OK it starts the dashboard with CLEAR_TOP, which removes activities above an existing
     * dashboard, and closes this screen.
     */
    void showSuccessDialog(){
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Bhavnagar_Task.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.successfully_task));
        alertDialog.setIcon(R.drawable.success);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getApplicationContext(),RPF_Bhavnagar_DashboardActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            })
        ;
        alertDialog.show();
    }

    /**
     * Handles two request codes: 2 from the location settings dialog and 1 from the camera.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 2 is handled first and returns, so a declined settings dialog never reaches the
        // cancel toast below.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                checkLocationSettings();
            }
            return;
        }
        if  (resultCode == RESULT_OK ) {
            if (requestCode==1) {
                data.getData();
                try {
                    // With no output file given, the camera returns a small thumbnail bitmap in
                    // the data extra.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");

                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 has no effect.
                    photo.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    imageBase64= Base64.encodeToString(byteArray, Base64.DEFAULT);
                    attachmentType = "Image";
                    // The Base64 length decides whether to store, but the store receives the raw
                    // PNG bytes, not the Base64 text.
                    if (imageBase64.length() > 0) {
                        try {
                            // A zero result for this id inserts a new row; any other value goes
                            // through updateCleaning, so a second photo for the same task is not a
                            // second insert.
                            if (taskStore.findCleaningId(selectedTaskId) == 0) {
                                taskStore.insertCleaning(selectedTaskId, attachmentType ,byteArray);
                            } else {
                                taskStore.updateCleaning(selectedTaskId, attachmentType, byteArray);
                            }
                            TastyToast.makeText(getApplicationContext(),getString(R.string.attached), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);

                            // Marks the tapped row green and ticks its box so the user sees which
                            // tasks have a photo.
                            if (selectedView != null) {
                                TextView text = (TextView) selectedView.findViewById(R.id.tvtap);
                                text.setTextColor(getResources().getColor(R.color.green));
                                text.setText(getString(R.string.fileattached));
                                CheckBox check = (CheckBox) selectedView.findViewById(R.id.cbBox);
                                check.setChecked(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        TastyToast.makeText(getApplicationContext(),getString(R.string.toastupload), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                }
            }
        } else if(resultCode == RESULT_CANCELED) {
            Toast.makeText(getApplicationContext(),"User cancelled image capture", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the two keys that restoreValuesFromBundle reads into state: the last fix and the
     * tapped task id.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("location", lastLocation);
        outState.putString("selected-task-id", selectedTaskId);
    }

    /**
     * Stops fix delivery so the callback no longer updates this screen after it is gone; the null
     * test covers a destroy that happens before onCreate set them.
     */
    @Override
    protected void onDestroy() {
        if (locationClient != null && locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen; the dashboard is then started with CLEAR_TOP.
        super.onBackPressed();
        Intent backIntent = new Intent(getApplicationContext(), RPF_Bhavnagar_DashboardActivity.class);
        backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(backIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bhavnagar_task);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.office_work);

        bindViews();
        taskStore = new CleaningDbHelper(getApplicationContext());
        // The attachment store is emptied each time the screen opens, so photos left from an
        // earlier visit are never submitted with new work. A recreated screen keeps its photos.
        if (savedInstanceState == null) {
            taskStore.deleteCleaning();
        }
        // The user id defaults to empty text when none is stored.
        superUserId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "").toString();
        getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("CategoryID", "").toString();
        getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("PSID", "").toString();
        getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("RouteID", "").toString();
        // Runs before the location setup so a saved fix fills the fields before the first check.
        restoreValuesFromBundle(savedInstanceState);
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        // These three must run in this order before checkLocationSettings: the settings request
        // wraps the location request, and the success path hands the callback to the location
        // client.
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        checkLocationSettings();
        // The task load and the location check run side by side; neither waits for the other.
        loadTasksIfOnline(true);

        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the chosen route name and reloads the tasks.
                selectedRoute = routeNames.get(i);
                loadTasksIfOnline(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        taskList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getChildAt counts only visible rows, so the adapter position is offset by the
                // first visible one. With row 3 first on screen, tapping position 5 gives child 2.
                selectedView = taskList.getChildAt(position - taskList.getFirstVisiblePosition());
                // The label holds the task id text built in loadTasks.
                selectedTaskId =  String.valueOf(tasks.get(position).getLabel());

                try
                {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Request code 1 sends the photo to the camera branch of onActivityResult.
                    startActivityForResult(cameraIntent, 1);
                }
                catch (ActivityNotFoundException anfe) {
                    //display an error message
                    String errorMessage = "Whoops - your device doesn't support capturing images!";
                    Toast toast = Toast.makeText(RPF_Bhavnagar_Task.this, errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store's text decides whether any photo exists; empty text blocks the submit
                // before the description is checked.
                selectedTask = taskStore.getAllCleaning();
                if(selectedTask.equals("")) {
                    TastyToast.makeText(getApplicationContext(),getString(R.string.select_task), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                } else if(descriptionField.getText().length() == 0) {
                    TastyToast.makeText(getApplicationContext(),getString(R.string.enter_desc), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                } else {
                    try {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(RPF_Bhavnagar_Task.this);
                        builder.setTitle(getString(R.string.task));
                        builder.setMessage(getString(R.string.alerttask));
                        // The button labelled with the yes text is registered as negative and is
                        // the one that submits; the positive button, labelled no, only closes the
                        // dialog.
                        builder.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                submitTaskIfOnline(true);
                            }
                        });
                        builder.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Tips run unless the final tip has already saved SVOffice as True.
        if(!getSharedPreferences("UserData",Context.MODE_PRIVATE).getString("SVOffice","").equals("True")){

            showListTip();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar's up arrow takes the same path as the back key.
        if(item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
