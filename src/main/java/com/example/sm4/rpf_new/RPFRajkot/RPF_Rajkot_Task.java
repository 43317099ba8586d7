/*
 * Lists the office-work items assigned to the logged-in user, lets the user photograph each item
 * as proof, and submits a description with the current location and address for the photographed
 * items. On a fresh start onCreate empties the local photo store, reads SuperUserID, starts the
 * location settings check and updates, and loads the task list over the network. Tapping a row
 * opens the camera with request code 1, and onActivityResult stores the photo bytes in taskStore
 * under selectedTaskId and marks the tapped row. Submit reads taskStore.exportCleaningData() into
 * taskName, requires it and a description to be non-empty, asks for confirmation and calls
 * Set_UserTask with the latitude, longitude and address fields that the location callback keeps
 * refreshing through resolveAddress. A three-step showcase tutorial (list, description, submit)
 * runs until the SVOffice preference is set at the end of the last step.
 */
package com.example.sm4.rpf_new.RPFRajkot;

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
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFRajkot.adapter.TaskListAdapter;
import com.example.sm4.rpf_new.RPFRajkot.model.SelectionItem;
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
 * Passed as the showcase event listener to every tutorial builder; the activity's own four
 * callbacks below do nothing.
 */
public class RPF_Rajkot_Task extends AppCompatActivity implements OnShowcaseEventListener {

    ListView listView;
    /**
     * Static, so the list outlives any single activity instance; it is cleared and refilled on
     * each successful load, and the click handler indexes it by list position, so its order must
     * match the adapter's rows.
     */
    public static List<SelectionItem> cleaningPoints = new ArrayList<SelectionItem>();
    /**
     * Replaced by a new adapter on every successful load rather than notified of changes.
     */
    public TaskListAdapter adapter;
    EditText descriptionInput;
    Spinner routeSpinner;

    String mediaType;
    /**
     * Local store holding one photo per task id; its export is what gets submitted as taskName.
     */
    RpfPuneDatabase taskStore;
    /**
     * Row view captured at tap time so the camera result can mark it; null when the tapped
     * position has no visible child.
     */
    View selectedRow;
    Button submitButton;
    Toolbar toolbar;

    KProgressHUD progressHud;

    /**
     * Id of the task that the next captured photo belongs to; saved in the instance state so a
     * camera result delivered after recreation still goes to the right task.
     */
    String selectedTaskId = "";
    String taskName = "";
    /**
     * Read from the LoginData preferences and sent to Get_UserTask; stays empty when no login data
     * exists.
     */
    String superUserId= "";
    /**
     * Set from routeIds at the position chosen in routeSpinner.
     */
    String selectedRoute;
    /**
     * Sent unchanged when no location fix has ever been resolved, because resolveAddress only
     * overwrites these when lastLocation is non-null.
     */
    String latitudeText="0.0";
    String longitudeText="0.0";
    String address="No Address";
    Double latitude;
    Double longitude;

    /**
     * Base64 text of the last capture; the store receives the raw PNG bytes instead.
     */
    String encodedImage="";
    private Boolean locationAvailable;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    private  String lastUpdatedTime;
    /**
     * Newest fix from the location callback, or the one restored from the saved bundle.
     */
    private  Location lastLocation;
    private SettingsClient settingsClient;
    private LocationSettingsRequest settingsRequest;

    ArrayList<String> routes = new ArrayList<>();
    /**
     * Parallel to routes; the spinner listener reads an id at the selected position, so both lists
     * must have one entry per spinner item.
     */
    ArrayList<String> routeIds = new ArrayList<>();

    ShowcaseView showcaseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(railway.rpf.R.layout.activity_rpf_rajkot_task);
        // Keeps the soft keyboard closed when the screen opens, although descriptionInput is an
        // editable field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = findViewById(railway.rpf.R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // The home arrow reaches onOptionsItemSelected, which sends it through onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(railway.rpf.R.string.office_work);
        // Must run before the listeners below are attached, since listView, routeSpinner and
        // submitButton are null until then.
        bindViews();

        taskStore=new RpfPuneDatabase(getApplicationContext());
        // A new visit starts with an empty local store, so photos attached in an earlier visit are
        // never carried into this submission. A recreated screen keeps its attached photos.
        if (savedInstanceState == null) {
            taskStore.deleteAllCleaning();
        }

        SharedPreferences prefs = getSharedPreferences("LoginData", MODE_PRIVATE);
        superUserId = prefs.getString("SuperUserID","").toString();

        prefs.getString("CategoryID","").toString();
        prefs.getString("PSID","").toString();
        prefs.getString("RouteID","").toString();

        // Runs before location setup so a restored location already fills the coordinate and
        // address fields before the first new fix arrives.
        restoreSavedState(savedInstanceState);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        // Order matters: buildSettingsRequest reads locationRequest, and checkLocationSettings
        // uses settingsRequest and locationCallback, so all three must exist before the check
        // starts.
        createLocationCallback();
        createLocationRequest();
        buildSettingsRequest();
        checkLocationSettings();

        // Initial load; the spinner listener below reloads after every route selection.
        loadTasksIfOnline(true);

        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                selectedRoute=routeIds.get(position);
                loadTasksIfOnline(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getChildAt counts only visible children, so the adapter position is shifted by
                // the first visible position; tapping position 12 while position 10 is first on
                // screen gives child 2.
                selectedRow = listView.getChildAt(position - listView.getFirstVisiblePosition());
                // The id is taken from cleaningPoints at the same position, which holds only while
                // the adapter shows that list in order.
                selectedTaskId = String.valueOf(cleaningPoints.get(position).getId());

                try {
                    // No output location is passed, so the camera returns a small bitmap in the
                    // "data" extra, which onActivityResult reads under request code 1.
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

                    startActivityForResult(intent, 1);
                }catch (ActivityNotFoundException e) {
                    Toast toast = Toast.makeText(RPF_Rajkot_Task.this, "Whoops - your device doesn't support capturing images!", Toast.LENGTH_SHORT);
                    toast.show();

                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty export means no photo is stored for any task, which blocks submission
                // with the select_task error.
                taskName=taskStore.exportCleaningData();
                if(taskName.equals("")){
                    TastyToast.makeText(getApplicationContext(), getString(railway.rpf.R.string.select_task), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }else {
                    // Only the length is checked, so a description made only of spaces is
                    // accepted.
                    if(descriptionInput.getText().length()==0){
                        TastyToast.makeText(getApplicationContext(), getString(railway.rpf.R.string.enter_desc), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }else {
                        try{
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(RPF_Rajkot_Task.this);
                            builder.setTitle(getString(railway.rpf.R.string.task));
                            builder.setMessage(getString(railway.rpf.R.string.alerttask));
                            // The negative button, labelled with alertyes, performs the submit;
                            // the positive button, labelled with alertno, only closes the dialog.
                            builder.setNegativeButton(getString(railway.rpf.R.string.alertyes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Connectivity is checked again at the moment of confirmation,
                                    // not when the button was first pressed.
                                    submitTaskIfOnline(true);
                                }
                            });
                            builder.setPositiveButton(getString(railway.rpf.R.string.alertno), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }

            }
        });

        SharedPreferences prefss = getSharedPreferences("UserData", MODE_PRIVATE);
        String tutorial = prefss.getString("SVOffice", "");
        // The tutorial appears on every visit until SVOffice is "True", which is written only when
        // the last tutorial step is hidden; leaving mid-sequence shows it again next time.
        if(!tutorial.equals("True")){
            showListTutorial();
        }
    }

    /**
     * Shows a non-cancellable progress HUD, then calls Get_UserTask asynchronously with
     * superUserId and three empty strings. On the fixed not-found message the list, description
     * and submit cards are hidden; otherwise they are shown and cleaningPoints is rebuilt from the
     * Table rows behind a new adapter. Each success, failure and thrown path dismisses the HUD.
     */
    private void loadTasks(){
        try{
            progressHud = KProgressHUD.create(RPF_Rajkot_Task.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // Cleared only in success, so a failed request keeps the rows the adapter shows.
            RPFRajkotApiClient.createApi().Get_UserTask(superUserId,  "","", "", new Callback<Object>() {
                @Override
                public void success(Object s, Response response) {
                    try {
                        // Compares the text form of the Gson-parsed map with an exact message; any
                        // other response goes to the else branch, where a response without a Table
                        // list throws in the cast or loop and is caught.
                        if(s.toString().equals("{ResponseMessage=Data Not Found}")){
                            listView.setVisibility(View.GONE);
                            findViewById(R.id.cvDesc).setVisibility(View.GONE);
                            findViewById(R.id.cvSubmit).setVisibility(View.GONE);
                            TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        }else {
                            listView.setVisibility(View.VISIBLE);
                            findViewById(R.id.cvDesc).setVisibility(View.VISIBLE);
                            findViewById(R.id.cvSubmit).setVisibility(View.VISIBLE);
                            // Gson parses the JSON body into nested LinkedTreeMaps; "Table" holds
                            // one map per task row.
                            List<LinkedTreeMap<String, Object>> tables = (List<LinkedTreeMap<String, Object>>) (((LinkedTreeMap<String, Object>) s)).get("Table");
                            cleaningPoints.clear();
                            for(int i=0; i < tables.size();i++){

                                LinkedTreeMap<String, Object> table=tables.get(i);

                                SelectionItem model = new SelectionItem();
                                // Gson reads JSON numbers as Double, so an id of 15 prints as
                                // "15.0" and splitting on the dot keeps "15"; a missing key gives
                                // the text "null".
                                String task_id=String.valueOf(table.get("UserOfficeWorkDetailID")).split("\\.")[0].toString();
                                model.setId(task_id);
                                String desc = String.valueOf(table.get("CrimePointName")).toString();
                                model.setName(desc);
                                // Rows always start unchecked, even when taskStore still holds a
                                // photo for that id from before a reload.
                                model.setChecked(false);
                                cleaningPoints.add(model);
                            }
                            adapter = new TaskListAdapter(RPF_Rajkot_Task.this, cleaningPoints);
                            listView.setAdapter(adapter);
                        }
                        progressHud.dismiss();
                    }catch (Exception e){
                        progressHud.dismiss();
                        e.printStackTrace();
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    progressHud.dismiss();
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            });
        }catch(Exception e){
            progressHud.dismiss();
            e.printStackTrace();
        }
    }
    /**
     * Must run after createLocationRequest, because the builder captures locationRequest as it is
     * at this point.
     */
    private void buildSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
    }
    /**
     * Each delivered fix replaces lastLocation, stamps the time and re-resolves the address, so
     * the submitted fields follow the newest fix.
     */
    private void createLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                lastLocation = locationResult.getLastLocation();
                lastUpdatedTime = DateFormat.getTimeInstance().format(new Date());
                resolveAddress();
            }
        };
    }
    /**
     * Asks for updates about every 10 seconds, no faster than every 5 seconds, at high accuracy.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }
    /**
     * Starts location updates without a permission check in this method; it also runs again on
     * every submit and after the settings dialog returns OK.
     */
    @SuppressLint("MissingPermission")
    private void checkLocationSettings() {
        // Listeners registered with the activity are scoped to it by the Tasks API, so they are
        // removed when the activity stops.
        settingsClient.checkLocationSettings(settingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i("TAG", "All location settings are satisfied.");
                        // Requesting again with the same callback replaces the earlier request
                        // rather than adding one; fixes arrive on the main looper because this
                        // listener runs on the main thread.
                        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                        // Uses whatever location is already held (restored or previous), since the
                        // first new fix arrives later through the callback.
                        resolveAddress();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case CommonStatusCodes.RESOLUTION_REQUIRED:
                                Log.i("RPF_Task", "Location settings are not satisfied. Attempting to upgrade location settings ");
                                try {
                                    // Shows the system dialog asking to change the location settings.
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // Request code 2 is handled in onActivityResult, which repeats
                                    // this check when the user accepts the change.
                                    rae.startResolutionForResult(RPF_Rajkot_Task.this, 2);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i("RPF_Task", "PendingIntent unable to execute request.");
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Log.e("RPF_Task", errorMessage);
                                Toast.makeText(RPF_Rajkot_Task.this, errorMessage, Toast.LENGTH_LONG).show();
                                // Other status codes do nothing beyond falling through to the
                                // address lookup below.
                                locationAvailable = false;
                        }
                        // Runs for every failure code, so a previously held location still fills
                        // the coordinate and address fields.
                        resolveAddress();
                    }
                });
    }
    /**
     * Does nothing while lastLocation is null, leaving the "0.0" and "No Address" defaults.
     * Otherwise copies the coordinates into the Double and text fields (22.3 becomes "22.3") and
     * asks Geocoder for one address on the calling thread. An empty result makes the get(0) call
     * throw and sets address to ""; an IOException keeps the previous address while the
     * coordinates are already updated.
     */
    private void resolveAddress(){

        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
            latitudeText = "" + latitude;
            longitudeText = "" + longitude;
            Log.d("LOCATION", latitudeText+"-"+longitudeText);
            //Getting address using geocoder
            Geocoder gcd = new Geocoder(getApplicationContext(), Locale.getDefault());
            List<Address> addresses = null;
            try {
                addresses = gcd.getFromLocation(latitude, longitude, 1);
                try {
                    // Only the first address line is kept in the field; the other parts are read
                    // into locals.
                    address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String knownName = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String featureName = addresses.get(0).getFeatureName(); // Only if available else return NULL

                    Log.d("GetCurrentLocation",""+address);

                } catch (Exception ex) {
                    address = "";
                    ex.printStackTrace();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Restores only the location and the selected task id; each key is checked first, so a missing
     * key keeps the field's default. Does nothing for a fresh start.
     */
    private void restoreSavedState(Bundle savedState) {
        if (savedState != null) {
            boolean locationRequest = false;
            if (savedState.keySet().contains("requesting-location-updates")) {
                locationRequest = savedState.getBoolean("requesting-location-updates");
            }
            if (savedState.keySet().contains("location")) {
                lastLocation = savedState.getParcelable("location");
            }
            if (savedState.keySet().contains("last-updated-time-string")) {
                savedState.getString("last-updated-time-string");
            }
            if (savedState.keySet().contains("selected-task-id")) {
                selectedTaskId = savedState.getString("selected-task-id");
            }
            // Fills the coordinate and address fields from the restored location before any new
            // fix.
            resolveAddress();
        }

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

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }


    /**
     * Must be called after setContentView, since the ids belong to the activity's layout.
     */
    void bindViews() {
        listView = (ListView) findViewById(R.id.listCleaning);
        descriptionInput = findViewById(R.id.edtDesc);
        submitButton = findViewById(R.id.btnSubmit);
        routeSpinner = findViewById(R.id.sprRoute);
    }

    /**
     * Loads only when a network is available and connected. Otherwise the toast is shown and the
     * load skipped.
     */
    void loadTasksIfOnline(boolean isRetry) {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Null when there is no active network, which is why it is checked before the other two
        // conditions.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            loadTasks();
        } else {
            TastyToast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    }

    /**
     * Shown for any submit response other than the success message and for any network failure;
     * the OK button only closes the dialog, and touches outside it don't.
     */
    void showAttendanceNotSetDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.notsetattendance));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();
    }

    /**
     * Shows the progress HUD, restarts the location check and sends the description, taskName,
     * coordinates and address to Set_UserTask. The settings check is asynchronous, so its result
     * can't change the values sent by this call; they are whatever resolveAddress last wrote.
     */
    void submitTask(){
        try {
            progressHud = KProgressHUD.create(RPF_Rajkot_Task.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            checkLocationSettings();
            if (latitudeText.equals("") || longitudeText.equals("")) {
                latitudeText = "";
                longitudeText = "";
            }

            if (address.equals("")) {
                address = "";
            }

            RPFRajkotApiClient.createApi().Set_UserTask(descriptionInput.getText().toString(), taskName, latitudeText, longitudeText, address, new Callback<Object>() {
                @Override
                public void success(Object s, Response response) {
                    try {
                        // Exact comparison against the text form of the parsed map; on a match the
                        // store is emptied, so a later submission needs new photos.
                        if(s.toString().equals("{ResponseMessage=Successfully Inserted}")){
                            taskStore.deleteAllCleaning();
                            showSuccessDialog();
                        }else{
                            showAttendanceNotSetDialog();
                        }
                    }catch (Exception e){
                        progressHud.dismiss();
                        e.printStackTrace();
                    }finally {
                        progressHud.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    progressHud.dismiss();
                    error.printStackTrace();
                    // A network failure shows the same dialog as a rejected submission.
                    showAttendanceNotSetDialog();
                }

            });
        }catch (Exception e){
            e.printStackTrace();
            progressHud.dismiss();
        }
    }
    /**
     * Uses the same network rule as loadTasksIfOnline: available and connected.
     */
    void submitTaskIfOnline(boolean isRetry) {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A connected network starts the submit; otherwise only the network error toast appears.
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            submitTask();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(railway.rpf.R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }

    }

    /**
     * Second tutorial step: highlights the description area with a fixed text, places the end
     * button at the bottom right using lps, and starts the submit step when hidden.
     */
    void showDescriptionTutorial(){
        final RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target1 = new ViewTarget(R.id.linDesc, this);

        ShowcaseView.Builder showCaseBuilder=new ShowcaseView.Builder(this);
        showCaseBuilder.withMaterialShowcase();
        showCaseBuilder.setTarget(target1);
        showCaseBuilder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u092a\u0928\u0947 \u091c\u094b \u092d\u0940 \u0915\u093e\u092e \u0915\u093f\u092f\u093e \u0939\u0947 \u0909\u0938\u0915\u093e \u0921\u093f\u0938\u094d\u0915\u094d\u0930\u093f\u092a\u094d\u0936\u0928 \u0921\u093e\u0932\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        showCaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        // Registers the activity's empty listener; the anonymous listener set below holds the
        // step-chaining logic.
        showCaseBuilder.setShowcaseEventListener(this);
        showCaseBuilder.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = showCaseBuilder.build();

        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Chains to the last step only after this view has fully hidden.
                showSubmitTutorial();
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
     * Last tutorial step: highlights the submit button with a fixed text and, once hidden, records
     * SVOffice as "True" so onCreate skips the tutorial on later visits.
     */
    void showSubmitTutorial(){
        final RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target2 = new ViewTarget(R.id.btnSubmit, this);

        ShowcaseView.Builder showCaseBuilder=new ShowcaseView.Builder(this);
        showCaseBuilder.withMaterialShowcase();
        showCaseBuilder.setTarget(target2);
        showCaseBuilder.setContentText("\u0915\u093e\u092e \u0915\u093e \u092b\u094b\u091f\u094b \u0932\u0947\u0915\u0947 \u0914\u0930 \u0921\u093f\u0938\u094d\u0915\u094d\u0930\u093f\u092a\u094d\u0936\u0928 \u0921\u093e\u0932\u0928\u0947 \u0915\u0947 \u092c\u093e\u0926 \u0938\u092c\u092e\u093f\u091f \u092c\u091f \u092a\u0930 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e \u0924\u094b \u090f\u0915 \u092a\u0949\u092a\u0905\u092a \u0906\u090f\u0917\u093e \u0909\u0938\u092e\u0947 \u092f\u0938 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        showCaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showCaseBuilder.setShowcaseEventListener(this);
        showCaseBuilder.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = showCaseBuilder.build();

        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                SharedPreferences prefs = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("SVOffice", "True");
                // commit writes synchronously; its boolean result is ignored.
                editor.commit();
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
     * First tutorial step, the only one onCreate starts: highlights the task list with a fixed
     * text and starts the description step when hidden.
     */
    void showListTutorial(){
        final RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target3 = new ViewTarget(R.id.listCleaning, this);

        ShowcaseView.Builder showCaseBuilder=new ShowcaseView.Builder(this);
        showCaseBuilder.withMaterialShowcase();
        showCaseBuilder.setTarget(target3);
        showCaseBuilder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u092a\u0915\u094b \u0906\u091c \u091c\u094b \u092d\u0940 \u0911\u092b\u093f\u0938 \u0915\u093e \u0915\u093e\u092e \u0926\u093f\u092f\u093e \u0917\u092f\u093e \u0939\u094b\u0917\u093e \u0935\u094b \u0926\u093f\u0916\u093e\u092f \u0926\u0947\u0917\u093e, \u0906\u092a\u0928\u0947 \u091c\u094b \u092d\u0940 \u0915\u093e\u092e \u0915\u092e\u094d\u092a\u0932\u0940\u091f \u0915\u0930 \u0926\u093f\u092f\u093e \u0939\u0947 \u0909\u0938\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e \u0914\u0930 \u0909\u0938 \u0915\u093e\u092e \u0915\u093e \u092a\u094d\u0930\u0942\u092b \u0915\u093e \u092b\u094b\u091f\u094b \u0932\u0947\u0928\u093e \u0930\u0939\u0947\u0917\u093e,\u0906\u092a \u0910\u0915 \u0938\u093e\u0925 \u092e\u0932\u094d\u091f\u0940\u092a\u094d\u0932 \u0915\u093e\u092e \u0915\u093e \u092b\u094b\u091f\u094b \u0932\u0947 \u0938\u0915\u0924\u0947 \u0939\u094b|");
        showCaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showCaseBuilder.setShowcaseEventListener(this);
        showCaseBuilder.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = showCaseBuilder.build();

        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Chains to the description step once this view has fully hidden.
                showDescriptionTutorial();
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
     * Shown after a successful submit; OK returns to the dashboard with CLEAR_TOP and finishes
     * this screen, and touches outside the dialog don't close it.
     */
    void showSuccessDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Rajkot_Task.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.successfully_task));
        alertDialog.setIcon(R.drawable.success);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_DashboardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Dispatches on the request code: 2 comes from the location settings resolution, 1 from the
     * camera.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // Now that the settings changed, the check succeeds and starts location updates.
                checkLocationSettings();
            }
            return;
        }
        if (requestCode == 1) {



            if (resultCode == RESULT_OK) {
                Uri uri = intent.getData();

                try {
                    // Reads the small bitmap the camera puts in the "data" extra; a null intent,
                    // extras or bitmap throws and is caught below without a toast.
                    Bitmap bp = (Bitmap) intent.getExtras().get("data");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 is ignored by Bitmap.compress.
                    bp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] b = baos.toByteArray();
                    // The Base64 text is used only for the non-empty check and kept in
                    // encodedImage; the store receives the raw bytes b.
                    String temp = Base64.encodeToString(b, Base64.DEFAULT);

                    encodedImage=temp;
                    mediaType = "Image";

                    if(temp.length()>0){
                        try {
                            // A result of 0 is taken to mean no row for this id, so the first
                            // photo inserts and a retake for the same task replaces the stored
                            // one.
                            if(taskStore.findCleaningId(selectedTaskId) == 0) {
                                taskStore.insertCleaning(selectedTaskId,mediaType,b);
                            } else {
                                taskStore.updateCleaning(selectedTaskId, mediaType,b);
                            }

                            TastyToast.makeText(getApplicationContext(), getString(railway.rpf.R.string.attached), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                            // Marks only the row view captured at tap time; the SelectionItem's
                            // checked flag is not changed.
                            if(selectedRow != null) {
                                TextView tvTap = (TextView) selectedRow.findViewById(R.id.tvtap);
                                tvTap.setTextColor(getResources().getColor(R.color.green));
                                tvTap.setText(getString(R.string.fileattached));
                                CheckBox cbBox = (CheckBox) selectedRow.findViewById(R.id.cbBox);
                                cbBox.setChecked(true);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.toastupload), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Saves the two values restoreSavedState reads back; the photos themselves stay in taskStore,
     * which onCreate keeps when a saved bundle exists.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("selected-task-id", selectedTaskId);
        outState.putParcelable("location", lastLocation);
    }

    /**
     * Stops location updates so the callback no longer fires for a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    /**
     * super finishes this activity, then the dashboard is started with CLEAR_TOP.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar's home arrow takes the same path as the back key.
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
