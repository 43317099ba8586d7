/*
 * Lets the user whose SuperUserID is stored in LoginData attach a camera photo to each of their
 * assigned tasks, write a description and submit it with the device's current coordinates and
 * address. onCreate binds the views, fetches the task list into the static taskItems and starts a
 * location settings check whose callbacks keep lastLocation, the coordinate strings and address
 * current. Tapping a row opens the camera with request code 1, and onActivityResult stores the
 * photo bytes in ScanDatabaseHelper under the tapped task's id. The submit button reads a task
 * string back through getAllCleaning, asks for confirmation and posts it to Set_UserTask with the
 * description and location. A three-step tutorial runs until it has been finished once.
 */
package com.example.sm4.rpf_new.RPFMumbai;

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

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFMumbai.adapter.TaskAttachAdapter;
import com.example.sm4.rpf_new.RPFMumbai.model.SelectableItem;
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
 * Implements OnShowcaseEventListener so that each tutorial builder can take this activity as its
 * event listener. These callbacks do nothing; each showcase also gets an anonymous listener whose
 * onShowcaseViewDidHide moves the tutorial on.
 */
public class RPF_Mumbai_Task extends AppCompatActivity implements  OnShowcaseEventListener{
    //Controls
    Toolbar toolbar;
    ListView listView;
    Button submitButton;

    /**
     * Static, so the list outlives any one instance of this activity. loadTasks clears and refills
     * it on every successful fetch, and the row click looks up the tapped position in it, so its
     * order must match the adapter's.
     */
    public static List<SelectableItem> taskItems  =new ArrayList<SelectableItem>();
    public TaskAttachAdapter taskAdapter;

    //Database
    ScanDatabaseHelper taskDatabase;

    //Variables
    View selectedView;
    /**
     * Set by the route spinner's listener from routeList.
     */
    String selectedRoute;
    /**
     * Id of the last tapped row, taken from its label. The camera result is stored under it, so it
     * must be set before the request code 1 result arrives. onSaveInstanceState keeps it in case
     * the activity is recreated while the camera is open.
     */
    String selectedTaskId = "";
    /**
     * Filled from taskDatabase.getAllCleaning just before the confirmation dialog; an empty value
     * stops the submission there.
     */
    String selectedTaskName = "";
    String superUserId = "";
    /**
     * Values sent by submitTask. They keep these defaults until updateLocationAddress sees a
     * non-null lastLocation. If the geocoder gives no usable first result, address becomes an
     * empty string; an IOException leaves it at its previous value.
     */
    String latitudeText = "0.0",longitudeText = "0.0",address = "No Address";
    private Boolean locationAvailable;
    EditText descEdit;

    String attachmentType;
    /**
     * Base64 text of the last captured photo. onActivityResult only checks that it is non-empty;
     * the raw PNG bytes are what goes into the database.
     */
    String imageBase64 = "";

    Spinner routeSpinner;
    /**
     * The spinner listener indexes this list by the selected position, so it needs an entry for
     * every position the spinner offers.
     */
    ArrayList<String> routeList = new ArrayList<String>();



    /**
     * A single field shared by loadTasks and submitTask. Each call creates a fresh HUD and
     * replaces the reference, so a dismiss in a callback acts on the HUD created most recently.
     */
    KProgressHUD progressHud;

    //Tutorial
    ShowcaseView showcaseView;
    /**
     * onCreate builds these objects in a fixed order. The callback and request come first, then
     * the settings request that wraps the request, then checkLocationSettings, which needs all of
     * them.
     */
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private LocationCallback locationCallback;
    /**
     * Most recent fix, from the location callback or from a saved instance state;
     * updateLocationAddress does nothing while it is null.
     */
    private Location lastLocation;
    Double latitude,longitude;
    private String lastUpdatedTime;

    /**
     * Shows a blocking spinner, asks the server for the tasks of superUserId, and rebuilds
     * taskItems and the list adapter from the reply. Reached through loadTasksIfOnline after a
     * network check.
     */
    private void loadTasks() {
        try {
            progressHud = KProgressHUD.create(RPF_Mumbai_Task.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Retrofit delivers this callback on the main thread, which is why success can change
            // views directly.
            RPFMumbaiApiFactory.createApiInterface().Get_UserTask(superUserId, "", "", "", new Callback<Object>() {
                @Override
                public void success(Object taskResponse, Response response) {
                    try {
                        // Cleared before parsing, so a reload never adds to the previous tasks,
                        // even when the reply says there is no data.
                        taskItems.clear();
                        // The reply arrives as a Gson map, so a no-data reply is recognised by its
                        // toString text. In that case the list, description and submit cards are
                        // hidden, and nothing can be submitted.
                        if (taskResponse.toString().equals("{ResponseMessage=Data Not Found}")) {
                            listView.setVisibility(View.GONE);
                            findViewById(R.id.cvDesc).setVisibility(View.GONE);
                            findViewById(R.id.cvSubmit).setVisibility(View.GONE);
                            TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            findViewById(R.id.cvDesc).setVisibility(View.VISIBLE);
                            findViewById(R.id.cvSubmit).setVisibility(View.VISIBLE);
                            // Otherwise the reply must be a map whose Table entry is a list of row
                            // maps. Any other shape throws, and the catch only dismisses the HUD.
                            LinkedTreeMap table = (LinkedTreeMap) taskResponse;
                            List<LinkedTreeMap> result = (List<LinkedTreeMap>) table.get("Table");
                            for(int i=0;i<result.size();i++){
                                LinkedTreeMap item = result.get(i);
                                SelectableItem selectableItem = new SelectableItem();
                                // Gson reads untyped JSON numbers as doubles, so an id of 1523
                                // arrives as 1523.0. Splitting on the dot and keeping the first
                                // part gives back "1523", which becomes the row label and later
                                // selectedTaskId.
                                selectableItem.setLabel(String.valueOf(item.get("UserOfficeWorkDetailID")).split("\\.")[0].toString());
                                selectableItem.setDetail(String.valueOf(item.get("CrimePointName")).toString());
                                selectableItem.setSelected(false);
                                taskItems.add(selectableItem);
                            }
                            // A new adapter is created on each load, over the same static list.
                            taskAdapter = new TaskAttachAdapter(RPF_Mumbai_Task.this,taskItems);
                            listView.setAdapter(taskAdapter);
                        }
                        progressHud.dismiss();
                    } catch (Exception e) {
                        progressHud.dismiss();
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // Any transport or HTTP error ends here. The HUD closes, a network toast is
                    // shown, and the list keeps whatever it showed before.
                    progressHud.dismiss();
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                }
            });
        } catch (Exception e) {
            progressHud.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Wraps locationRequest, so createLocationRequest must run first; checkLocationSettings then
     * asks the device whether this request can be met.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }
    /**
     * Each fix updates lastLocation and the time string, then runs reverse geocoding again. This
     * way latitudeText, longitudeText and address follow the newest fix while updates are active.
     */
    private void createLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                lastLocation = locationResult.getLastLocation();
                lastUpdatedTime = DateFormat.getTimeInstance().format(new Date());
                updateLocationAddress();
            }
        };
    }

    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        // Updates are requested every 10 s at high accuracy. Fixes may still arrive as often as
        // every 5 s when they are already available from other requests.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Asks the settings client whether the device can meet locationRequest. On success it starts
     * updates. On a resolvable failure it opens the system dialog, whose answer comes back through
     * onActivityResult with request code 2. The check is asynchronous, so callers get no location
     * from it directly.
     */
    private void checkLocationSettings(){
        settingsClient.checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i("TAG", "All location settings are satisfied.");
                        // The success listener is registered with the activity, so it runs on the
                        // main thread. Looper.myLooper() is therefore the main looper, and
                        // location callbacks are delivered there too.
                        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback,Looper.myLooper());
                        // Recomputes from the fix already held instead of waiting for the first
                        // callback; it does nothing while lastLocation is null.
                        updateLocationAddress();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The cast expects the settings check to fail with an ApiException; its
                        // status code selects the branch.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            // RESOLUTION_REQUIRED means the user can turn on the needed settings
                            // from a system dialog.
                            case CommonStatusCodes
                                    .RESOLUTION_REQUIRED:
                                Log.i("RPF_Task", "Location settings are not satisfied. Attempting to upgrade location settings ");
                                try {
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // Request code 2 keeps this settings dialog apart from the
                                    // camera capture's code 1 in onActivityResult.
                                    rae.startResolutionForResult(RPF_Mumbai_Task.this, 2);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i("RPF_Task", "PendingIntent unable to execute request.");
                                }
                                break;
                            // SETTINGS_CHANGE_UNAVAILABLE means no dialog can fix it, so the user
                            // is told to change the settings by hand. Any other code skips the
                            // switch.
                            case LocationSettingsStatusCodes
                                    .SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                                Log.e("RPF_Task", errorMessage);
                                Toast.makeText(RPF_Mumbai_Task.this, errorMessage, Toast.LENGTH_LONG).show();
                                locationAvailable = false;
                        }
                        // Runs after every failure code, so a fix restored from a saved state
                        // still refreshes the address.
                        updateLocationAddress();
                    }
                });
    }

    /**
     * Turns lastLocation into the coordinate strings and address that submitTask sends.
     */
    private void updateLocationAddress() {
        //When Lat and Lng exist
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();

            // Concatenating with an empty string gives the default Double text; for example,
            // 19.076 becomes "19.076".
            latitudeText = "" + latitude;
            longitudeText = "" + longitude;

            Log.d("LOCATION", latitudeText + "-" + longitudeText);

            // getFromLocation is synchronous, so each call waits for the lookup on the calling
            // thread, which is the UI thread in every caller here.
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            List<Address> addresses = null;
            try {
                addresses = geocoder.getFromLocation(latitude, longitude, 1); // Here 1 represent max location result to returned
                try {
                    // Only the first result's first address line is kept. An empty or null result
                    // list throws into the catch below, which sets address to an empty string.
                    address = addresses.get(0).getAddressLine(0);
                    addresses.get(0).getLocality();
                    addresses.get(0).getAdminArea();
                    addresses.get(0).getCountryName();
                    addresses.get(0).getPostalCode();
                    addresses.get(0).getFeatureName();
                    Log.d("GetCurrentLocation", "" + address);
                } catch (Exception ex) {
                    address = "";
                    ex.printStackTrace();
                }
            } catch (IOException e) {
                // An IOException from the lookup leaves address at its previous value, which is
                // "No Address" until a lookup succeeds.
                e.printStackTrace();
            }
        }
    }

    /**
     * Restores the fix saved by onSaveInstanceState so the address can be worked out before new
     * updates arrive. On a fresh start the bundle is null and nothing happens.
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
            updateLocationAddress();
        }
    }

    /**
     * Must run after setContentView and before onCreate attaches listeners, because those calls
     * use these fields.
     */
    void bindViews() {

        listView = (ListView) findViewById(R.id.listCleaning);
        descEdit = (EditText) findViewById(R.id.edtDesc);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        routeSpinner = (Spinner) findViewById(R.id.sprRoute);
    }

    /**
     * Calls loadTasks only when there is an active network that reports itself both available and
     * connected. Otherwise it shows a toast and leaves the current list as it is.
     */
    void loadTasksIfOnline(boolean loadFromServer) {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            loadTasks();
        } else {
            TastyToast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    }

    /**
     * Shown when a submission's reply is not the exact success text, or when the request fails.
     * Its OK button only closes the dialog, so the user stays on this screen with the entries
     * intact.
     */
    void showAttendanceNotSetDialog() {
        // Creating alert Dialog with one Button
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Mumbai_Task.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.notsetattendance));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Sends the description, the task string from the database, the coordinate strings and the
     * address to Set_UserTask behind a blocking HUD.
     */
    void submitTask(){
        try {
            progressHud = KProgressHUD.create(RPF_Mumbai_Task.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            // Starts an asynchronous settings check. The request below goes out straight away with
            // whatever location values the fields hold now, so a fix that arrives later is not
            // part of this submission.
            checkLocationSettings();
            if(latitudeText.equals("") || longitudeText.equals("")) {
                latitudeText = "";
                longitudeText = "";
            }

            if(address.equals("")){
                address = "";
            }
            RPFMumbaiApiFactory.createApiInterface().Set_UserTask(descEdit.getText().toString(), selectedTaskName,latitudeText,
                    longitudeText, address, new Callback<Object>() {
                        @Override
                        public void success(Object taskResponse, Response response) {
                            try {
                                // Only this exact reply text counts as success. The stored photos
                                // are then deleted so the next visit starts empty, and the success
                                // dialog leads back to the dashboard.
                                if (taskResponse.toString().equals("{ResponseMessage=Successfully Inserted}")) {
                                    taskDatabase.clearCleaning();
                                    showSuccessDialog();
                                } else {
                                    showAttendanceNotSetDialog();
                                }
                            } catch (Exception e) {
                                progressHud.dismiss();
                                e.printStackTrace();
                            } finally {
                                progressHud.dismiss();
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            progressHud.dismiss();
                            retrofitError.printStackTrace();
                            showAttendanceNotSetDialog();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Uses the same connectivity test as loadTasksIfOnline. With no network the submission is not
     * sent, a toast is shown, and the stored photos stay in the database.
     */
    void submitTaskIfOnline(boolean loadFromServer) {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            submitTask();
        } else {
            Toast toast = TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
            toast.show();
        }
    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    /**
     * Second tutorial step. It highlights the description area, and once hidden it starts the
     * submit step.
     */
    void showRouteShowcase(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both rules pin the showcase's end button to the bottom-right corner of its parent.
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target=new ViewTarget(R.id.linDesc,this);
        ShowcaseView.Builder showcaseBuilder= new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("यहाँ पे आपने जो भी काम किया हे उसका डिस्क्रिप्शन डालना रहेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        showcaseView = showcaseBuilder.build();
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
                // Moves the tutorial to its last step, the submit button.
                showSubmitShowcase();
            }
        });
    }

    /**
     * Last tutorial step, shown on the submit button.
     */
    void showSubmitShowcase(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target=new ViewTarget(R.id.btnSubmit,this);
        ShowcaseView.Builder showcaseBuilder= new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("काम का फोटो लेके और डिस्क्रिप्शन डालने के बाद सबमिट बट पर क्लिक करना रहेगा तो एक पॉपअप आएगा उसमे यस करना रहेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        showcaseView= showcaseBuilder.build();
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
                // Storing SVOffice as "True" in UserData is what onCreate checks to skip the
                // tutorial on later visits.
                SharedPreferences settings = getSharedPreferences("UserData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("SVOffice","True");
                // commit writes synchronously, so the flag is saved before the listener returns.
                editor.commit();
            }
        });
    }

    /**
     * First tutorial step, started from onCreate. It targets the task list and then hands over to
     * showRouteShowcase, giving the order list, description, submit.
     */
    void showListShowcase(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target=new ViewTarget(R.id.listCleaning,this);
        ShowcaseView.Builder showcaseBuilder= new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("यहाँ पे आपको आज जो भी ऑफिस का काम दिया गया होगा वो दिखाय देगा, आपने जो भी काम कम्पलीट कर दिया हे उसपे क्लिक करना रहेगा और उस काम का प्रूफ का फोटो लेना रहेगा,आप ऐक साथ मल्टीप्ल काम का फोटो ले सकते हो|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        showcaseView= showcaseBuilder.build();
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
                // Hiding this step starts the description step.
                showRouteShowcase();
            }
        });
    }

    /**
     * Shown only after the server confirms the insert.
     */
    void showSuccessDialog() {
        // Creating alert Dialog with one Button
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Mumbai_Task.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.successfully_task));
        alertDialog.setIcon(R.drawable.success);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing dashboard instance with the
                // screens above it removed, and finish closes this one.
                Intent intent = new Intent(RPF_Mumbai_Task.this.getApplicationContext(), RPF_Mumbai_DashboardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // Showing Alert Message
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
     * Handles request code 2 for the location settings dialog and request code 1 for the camera;
     * other codes are ignored.
     */
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // If the user accepted the settings change, the check runs again so updates can
                // start. A refusal leaves location handling as it was.
                checkLocationSettings();
            }
            return;
        }
        if (requestCode == 1 ){
            if (resultCode == RESULT_OK){
                data.getData();
                try {
                    // Without an output URI, the camera app returns a small bitmap under the
                    // "data" extra. Null data or a missing extra throws into the outer catch, and
                    // nothing is stored.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 has no effect here.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] b = baos.toByteArray();
                    // Convert byte array to Base64 string
                    imageBase64 = Base64.encodeToString(b, Base64.DEFAULT);
                    attachmentType = "Image";
                    //This block is reached after the photo has been taken.
                    if(imageBase64.length() > 0){
                        try
                        {
                            // findCleaningId returning 0 is taken as no stored row for this task
                            // yet. Retaking a photo for the same task replaces the stored one
                            // instead of adding another.
                            if(taskDatabase.findCleaningId(selectedTaskId) == 0) {
                                taskDatabase.insertCleaning(selectedTaskId, "Image", b);
                            }else
                            {
                                taskDatabase.updateCleaning(selectedTaskId, "Image", b);
                            }

                            TastyToast.makeText(getApplicationContext(),getString(R.string.attached),TastyToast.LENGTH_LONG,TastyToast.SUCCESS);

                            // selectedView is the row view captured at tap time; it is null when
                            // getChildAt found no child at that offset, and then only the toast
                            // confirms the attachment.
                            if (selectedView != null) {
                                TextView tvTap = ((TextView) selectedView.findViewById(R.id.tvtap));
                                tvTap.setTextColor(getResources().getColor(R.color.green));
                                tvTap.setText(getString(R.string.fileattached));
                                CheckBox checkBox = (CheckBox) selectedView.findViewById(R.id.cbBox);
                                checkBox.setChecked(true);
                            }
                        }
                        catch(Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                    else
                    {
                        TastyToast.makeText(getApplicationContext(),getString(R.string.toastupload), TastyToast.LENGTH_LONG,TastyToast.ERROR);
                    }

                } catch (Exception ee) {
                    ee.printStackTrace();
                }

            }else if (resultCode == RESULT_CANCELED){
                // A cancelled capture stores nothing and leaves any earlier photo for the task in
                // place.
                Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removing updates stops the callback from writing to this activity's fields after it is
        // gone. The null checks allow for destruction before onCreate built these objects.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // After the default back handling, the dashboard is opened with FLAG_ACTIVITY_CLEAR_TOP
        // and this activity finishes, so back leads to the dashboard.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(),RPF_Mumbai_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate and restoreValuesFromBundle read these back under the same keys.
        outState.putString("selected-task-id", selectedTaskId);
        outState.putParcelable("location", lastLocation);
    }

    /**
     * Order matters here. Views are bound before listeners are attached, the database helper
     * exists before it is cleared or used, and the location objects are built before
     * checkLocationSettings runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mumbai_task);
        // Keeps the soft keyboard hidden when the screen opens, even though the description field
        // is on it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(0xFFFFFFFF);
        //Show back button in toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(R.string.office_work); //Set Toolbar title

        bindViews();

        taskDatabase = new ScanDatabaseHelper(getApplicationContext());
        // On a fresh start, attachments left from an earlier visit are wiped so that only photos
        // taken on this screen are submitted.
        if (savedInstanceState == null) {
            taskDatabase.clearCleaning();
        } else {
            // After recreation the database is kept, and the tapped task id comes back so a
            // pending camera result is stored under the right task.
            selectedTaskId = savedInstanceState.getString("selected-task-id", "");
        }

        // SuperUserID decides whose tasks loadTasks fetches; when no login data is stored, the
        // empty default is sent.
        superUserId = (getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "")).toString();
        (getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("CategoryID", "")).toString();
        (getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("PSID", "")).toString();
        (getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("RouteID", "")).toString();

        // Runs before the location client exists, since it needs only lastLocation and a Geocoder.
        restoreValuesFromBundle(savedInstanceState);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        // Starts the settings check and, once it passes, the location updates that fill the values
        // a later submission sends.
        checkLocationSettings();

        // Fetches the task list at once; the spinner listener below fetches it again each time it
        // reports a selection.
        loadTasksIfOnline(true);

        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // get throws if routeList has no entry at the selected position.
                selectedRoute = routeList.get(i);
                loadTasksIfOnline(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getChildAt counts only the rows laid out on screen, so the adapter position is
                // shifted by the first visible position. For example, tapping position 12 with row
                // 10 at the top reads child 2.
                selectedView = listView.getChildAt(position - listView.getFirstVisiblePosition());
                // The label is the whole-number id parsed in loadTasks.
                selectedTaskId = String.valueOf(taskItems.get(position).getLabel());
                try {
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Request code 1 sends the captured photo to the camera branch of
                    // onActivityResult.
                    startActivityForResult(captureIntent, 1);
                }
                catch(ActivityNotFoundException anfe){
                    //display an error message
                    String errorMessage = "Whoops - your device doesn't support capturing images!";
                    Toast toast = Toast.makeText(RPF_Mumbai_Task.this, errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty string from getAllCleaning stops the submission with the select-task
                // message. Otherwise the description must be non-empty before the confirmation
                // appears.
                selectedTaskName = taskDatabase.getAllCleaning();
                if(selectedTaskName.equals("")){
                    TastyToast.makeText(getApplicationContext(),getString(R.string.select_task), TastyToast.LENGTH_LONG,TastyToast.ERROR);
                } else {
                    if (descEdit.getText().length() == 0) {
                        TastyToast.makeText(getApplicationContext(),getString(R.string.enter_desc), TastyToast.LENGTH_LONG,TastyToast.ERROR);
                    } else {
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(RPF_Mumbai_Task.this);
                            builder.setTitle(getString(R.string.task));
                            builder.setMessage(getString(R.string.alerttask));
                            // Submission is wired to the negative button, which carries the
                            // alertyes text. The positive button, with the alertno text, only
                            // closes the dialog.
                            builder.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    submitTaskIfOnline(true);
                                }
                            });
                            builder.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });

        final SharedPreferences prefs  =getSharedPreferences("UserData", MODE_PRIVATE);
        String FirstTimeTutorial = prefs.getString("SVOffice", "");
        // Any stored value other than "True", including the empty default on first use, starts the
        // tutorial from its first step.
        if (!FirstTimeTutorial.equals("True")) {
            showListShowcase();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up in the toolbar goes through onBackPressed, so it reaches the dashboard the
                // same way the back key does.
                onBackPressed();
                break;

        }
        return super.onOptionsItemSelected(item);
    }
}
