/*
 * Lists the signed-in user's office work items, lets the user photograph proof for one or more of
 * them, and sends a description with the attached items and the current location to the server.
 * onCreate reads login values from SharedPreferences, clears the local photo store on a fresh
 * start, sets up fused location updates and a settings check, and loads the task list when a
 * network is present. Tapping a row opens the camera with request code 1, and onActivityResult
 * stores the PNG bytes under that row's id in CleaningDatabaseHelper and marks the row. The submit
 * button reads the selection string from that store, asks for confirmation, and posts it with the
 * coordinate and address fields that the location callbacks keep current. A three-step showcase
 * tutorial runs on each launch until its last step writes a flag to the UserData preferences.
 */
package com.example.sm4.rpf_new.RPFMumOLD;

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
import com.example.sm4.rpf_new.RPFMumOLD.adapter.TaskAttachAdapter;
import com.example.sm4.rpf_new.RPFMumOLD.model.ActionItem;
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
 * Implements OnShowcaseEventListener so each tutorial builder's setShowcaseEventListener(this) has
 * a target; each step then sets its own listener on the built view, and that listener chains the
 * steps together.
 */
public class RPF_MUM_Task extends AppCompatActivity implements OnShowcaseEventListener {
    /**
     * Static, so the list outlives any one activity instance. It is cleared and refilled on each
     * successful load, and the list click uses the row position to index straight into it, so it
     * must stay in step with the adapter's rows.
     */
    public static List<ActionItem> taskItems = new ArrayList<>();

    ListView listView;
    Button submitButton;
    EditText descEditText;
    Toolbar toolbar;
    KProgressHUD progressHud;
    public TaskAttachAdapter taskAdapter;
    /**
     * Local store of captured photos keyed by task id. It is cleared on a fresh start and after a
     * successful submit.
     */
    CleaningDatabaseHelper taskStore;
    ShowcaseView showcaseView;
    Spinner routeSpinner;
    /**
     * Row view of the last tapped item, kept so the camera result can mark that row as attached;
     * null until a row is tapped.
     */
    View selectedView;
    String mediaType;
    /**
     * selectedTaskId is the id of the row awaiting a photo and survives recreation through saved
     * state; selectedTask is the store's selection string that is sent on submit.
     */
    String selectedTaskId="",selectedTask="";
    /**
     * Read from the LoginData preferences in onCreate, empty when absent, and passed as the first
     * argument of Get_UserTask.
     */
    String superUserId = "";
    /**
     * Set from routeIds when a spinner entry is picked.
     */
    String selectedRoute;
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private LocationCallback locationCallback;
    /**
     * Latest fix from the fused provider, or one restored from saved state; while it is null the
     * coordinate and address fields keep their defaults.
     */
    private Location lastLocation;
    private String lastUpdatedTime;
    /**
     * Null until the settings check reports that settings cannot be changed, which sets it to
     * false.
     */
    private Boolean locationEnabled;
    /**
     * Start as "0.0", so a submit made before any fix sends zero coordinates.
     */
    String latitudeText = "0.0", longitudeText = "0.0";
    Double latitude, longitude;
    /**
     * Replaced by the geocoded first address line, or by an empty string when the geocoder returns
     * no usable result.
     */
    String address = "No Address";
    /**
     * Base64 text of the last capture, used only to check that the capture produced bytes.
     */
    String imageBase64 = "";
    /**
     * Parallel lists for the route spinner: the spinner's selected position indexes routeIds.
     */
    ArrayList<String> routes = new ArrayList<>();
    ArrayList<String> routeIds = new ArrayList<>();

    /**
     * Shows a blocking spinner, then asks the server for this user's work items. On success it
     * either hides the list, description and submit cards when the reply reads "Data Not Found",
     * or rebuilds taskItems and a new adapter from the reply's "Table" array.
     */
    private void loadTasks() {
        try {
            // setCancellable(false) stops the user from dismissing the spinner, so only the
            // callbacks below close it.
            progressHud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait...")
                    .setCancellable(false)
                    .show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Cleared and refilled only in success, so a failed request keeps the rows the
            // adapter shows.
            ApiClient.createApi().Get_UserTask(superUserId, "", "", "", new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {

                    try {
                        // The reply is matched by its toString form, so this test depends on the
                        // exact map text Gson produces for a reply holding a single
                        // ResponseMessage key.
                        if (o.toString().equals("{ResponseMessage=Data Not Found}")) {
                            listView.setVisibility(View.GONE);
                            findViewById(R.id.cvDesc).setVisibility(View.GONE);
                            findViewById(R.id.cvSubmit).setVisibility(View.GONE);
                            TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            findViewById(R.id.cvDesc).setVisibility(View.VISIBLE);
                            findViewById(R.id.cvSubmit).setVisibility(View.VISIBLE);
                            // Any other reply is read as a Gson map whose "Table" key holds a list
                            // of row maps.
                            LinkedTreeMap map = (LinkedTreeMap) o;

                            List table = (List) map.get("Table");
                            taskItems.clear();

                            for (int i = 0; i < table.size(); i++) {

                                LinkedTreeMap task = (LinkedTreeMap) table.get(i);

                                ActionItem item = new ActionItem();

                                // Gson reads untyped JSON numbers as doubles, so an id of 42
                                // arrives as "42.0"; splitting on the dot keeps "42". That text
                                // becomes the row title and later the task id used as the photo
                                // store key.
                                item.setTitle(String.valueOf(task.get("UserOfficeWorkDetailID")).split("\\.")[0].toString());
                                item.setDescription(String.valueOf(task.get("CrimePointName")).toString());
                                // Rows start unticked; a row's checkbox is ticked only after a
                                // photo has been attached to it.
                                item.setEnabled(false);

                                taskItems.add(item);
                            }

                            // A new adapter is built on each load, so the rows shown always match
                            // the refilled static list.
                            taskAdapter = new TaskAttachAdapter(RPF_MUM_Task.this, taskItems);
                            listView.setAdapter(taskAdapter);
                        }

                        // Every path out of this callback calls progressHud.dismiss(), including the
                        // catch.
                        progressHud.dismiss();
                    } catch (Exception ex) {
                        progressHud.dismiss();
                        ex.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // The list keeps whatever rows it showed before; the user only sees the
                    // network error toast.
                    progressHud.dismiss();
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
            });
        } catch (Exception ex) {
            // Reached when building the API or queueing the call throws before any callback runs.
            progressHud.dismiss();
            ex.printStackTrace();
        }
    }


    //region Location

    private void buildLocationSettingsRequest() {
        // Wraps the single location request so the settings client can check the device supports
        // it. locationRequest must already exist, which onCreate ensures by calling
        // createLocationRequest first.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    private void createLocationCallback() {
        // Each delivered fix replaces lastLocation, stamps the time and refreshes the coordinate
        // and address fields that submitTask sends.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                lastLocation = locationResult.getLastLocation();
                lastUpdatedTime = DateFormat.getTimeInstance().format(new Date());
                updateAddressFromLocation();
            }
        };
    }

    private void createLocationRequest() {
        // Asks for high-accuracy updates about every 10 seconds, delivered no more often than
        // every 5 seconds.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Checks that the device settings allow locationRequest. On success it starts updates through
     * locationCallback; on failure it may show the system settings dialog. In both outcomes it
     * refreshes the fields from whatever lastLocation holds. Called from onCreate, submitTask and
     * the settings-dialog result.
     */
    private void checkLocationSettings() {
        settingsClient.checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse o) {
                        Log.i("TAG", "All location settings are satisfied.");

                        // The success listener is bound to the activity and runs on the main
                        // thread, so Looper.myLooper() delivers updates on the main looper.
                        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());

                        // Uses a fix that is already known, such as one restored from saved state,
                        // without waiting for the first callback.
                        updateAddressFromLocation();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The cast treats the failure as an ApiException, which carries the
                        // settings status code.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            // The user can fix the settings from a system dialog, so it is shown
                            // here.
                            case CommonStatusCodes.RESOLUTION_REQUIRED:
                                Log.i("RPF_MUM_Task", "Location settings are not satisfied. Attempting to upgrade location settings ");
                                try {
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // The outcome of the settings dialog comes back through
                                    // onActivityResult with request code 2.
                                    rae.startResolutionForResult(RPF_MUM_Task.this, 2);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i("RPF_MUM_Task", "PendingIntent unable to execute request.");
                                }
                                break;
                            // Settings cannot be changed from a dialog, so the user is told to use
                            // Settings. Any other status code falls through with no action.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                                Log.e("RPF_MUM_Task", errorMessage);
                                Toast.makeText(RPF_MUM_Task.this, errorMessage, Toast.LENGTH_LONG).show();
                                locationEnabled = false;
                        }

                        // Runs after either branch, so a fix known earlier still fills the fields.
                        updateAddressFromLocation();
                    }
                });
    }

    /**
     * Copies lastLocation into the numeric and text coordinate fields and reverse-geocodes it into
     * address. It does nothing while lastLocation is null, so the fields keep their previous
     * values.
     */
    private void updateAddressFromLocation() {
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();

            // Concatenation with "" gives the Double's decimal text; for example, 19.07 becomes
            // "19.07".
            latitudeText = latitude + "";
            longitudeText = longitude + "";

            Log.d("LOCATION", latitudeText + "-" + longitudeText);

            Geocoder geocoder;

            List<Address> addresses;

            geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

            try {
                // Asks for at most one address for the point.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);

                try {
                    // An empty result list throws here, and the catch then sets address to an
                    // empty string. Only the first address line is kept; the other parts are read
                    // into locals.
                    address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String knownName = addresses.get(0).getFeatureName();

                    Log.d("GetCurrentLocation", "" + address);
                } catch (Exception e) {
                    address = "";
                    e.printStackTrace();
                }

            } catch (IOException e) {
                // When the lookup itself fails with an IOException, address keeps its last value.
                e.printStackTrace();
            }
        }
    }

    /**
     * Of the saved keys only "location" and "selected-task-id" are kept in fields; the others are
     * read into locals.
     */
    private void restoreSavedState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                Boolean requestingLocationUpdates = savedInstanceState.getBoolean("requesting-location-updates");
            }

            if (savedInstanceState.keySet().contains("location")) {
                lastLocation = savedInstanceState.getParcelable("location");
            }

            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                String lastUpdatedTimeString = savedInstanceState.getString("last-updated-time-string");
            }
            if (savedInstanceState.keySet().contains("selected-task-id")) {
                selectedTaskId = savedInstanceState.getString("selected-task-id");
            }

            // Rebuilds the coordinate and address fields from the restored fix, so they are filled
            // before the first new update arrives.
            updateAddressFromLocation();
        }
    }

    //endregion

    void bindViews() {
        // Must run after setContentView, because it looks up the views in the inflated layout; the
        // listeners set in onCreate need these fields to be non-null.
        listView = findViewById(R.id.listCleaning);

        descEditText = (EditText) findViewById(R.id.edtDesc);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        routeSpinner = (Spinner) findViewById(R.id.sprRoute);
    }

    /**
     * Calls loadTasks only when the active network reports both available and connected; otherwise
     * it goes to the offline branch.
     */
    void loadTasksIfOnline(boolean isSave) {
        //region Online

        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, and that case is handled as
        // offline.
        NetworkInfo info = manager.getActiveNetworkInfo();

        boolean isAvailable = false;

        if (info != null) {
            if (info.isAvailable() && info.isConnected()) {
                isAvailable = true;
            }
        }

        if (isAvailable) {
            loadTasks();
        } else {
            TastyToast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }

        //endregion
    }

    /**
     * Shown when the submit request fails or the server reply is not the success message. Its OK
     * button only closes the dialog, so the user stays on this screen with the attachments kept.
     */
    void showNotSetAttendanceDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.notsetattendance));
        alertDialog.setIcon(R.drawable.error);
        // Touching outside does not close the dialog, so the user has to press OK.
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        alertDialog.show();
    }

    /**
     * Shows a spinner and re-runs the location settings check, then posts the description, the
     * store's selection string and the current coordinate and address fields. Only the exact reply
     * "Successfully Inserted" clears the local store and opens the success dialog.
     */
    void submitTask() {
        try {
            progressHud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait...")
                    .setCancellable(false)
                    .show();

            // The check completes later, so the values posted below are those already held in the
            // fields, not a fix from this call.
            checkLocationSettings();

            if (latitudeText.equals("") || longitudeText.equals("")) {
                latitudeText = "";
                longitudeText = "";
            }

            if (address.equals("")) {
                address = "";
            }

            // Argument order is description, selection, latitude, longitude, address, then the
            // callback.
            ApiClient.createApi().Set_UserTask(descEditText.getText().toString(),selectedTask, latitudeText, longitudeText, address, new Callback<Object>() {
                @Override
                public void failure(RetrofitError error) {
                    progressHud.dismiss();
                    error.printStackTrace();
                    showNotSetAttendanceDialog();
                }

                @Override
                public void success(Object o, Response response) {
                    try {
                        if (o.toString().equals("{ResponseMessage=Successfully Inserted}")) {
                            // Clearing the store after a successful insert keeps the photos just
                            // sent out of any later submit.
                            taskStore.clearCleaning();

                            showSuccessDialog();
                        } else {
                            showNotSetAttendanceDialog();
                        }
                    } catch (Exception e) {
                        progressHud.dismiss();
                        e.printStackTrace();
                    } finally {
                        // The finally block closes the spinner on every path through success,
                        // including the catch.
                        progressHud.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Applies the same active-network test as loadTasksIfOnline before calling submitTask.
     */
    void submitTaskIfOnline(boolean isSave) {
        //region Online

        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = manager.getActiveNetworkInfo();

        boolean isAvailable = false;

        if (info != null) {
            if (info.isAvailable() && info.isConnected()) {
                isAvailable = true;
            }
        }

        if (isAvailable) {
            submitTask();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }

        //endregion
    }

    /**
     * Empty handlers that the interface requires, since the activity itself is passed as the
     * builder's listener.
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

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    /**
     * Second tutorial step: highlights the description area and, once it has finished hiding,
     * shows the submit step.
     */
    void showDescriptionTutorial() {
        // Places the step's end button at the bottom right of the screen.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.linDesc, this);
        showcaseView = new ShowcaseView.Builder(this)
                .withMaterialShowcase()
                .setTarget(target)
                .setContentText("यहाँ पे आपने जो भी काम किया हे उसका डिस्क्रिप्शन डालना रहेगा|")
                .setStyle(R.style.CustomShowcaseTheme2)
                .setShowcaseEventListener(this)
                .replaceEndButton(R.layout.rpf_mum_view_custom_button)
                .build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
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
     * Last tutorial step: highlights the submit button and, once it has finished hiding, records
     * that the tutorial has been seen.
     */
    void showSubmitTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.btnSubmit, this);
        showcaseView = new ShowcaseView.Builder(this)
                .withMaterialShowcase()
                .setTarget(target)
                .setContentText("काम का फोटो लेके और डिस्क्रिप्शन डालने के बाद सबमिट बट पर क्लिक करना रहेगा तो एक पॉपअप आएगा उसमे यस करना रहेगा|")
                .setStyle(R.style.CustomShowcaseTheme2)
                .setShowcaseEventListener(this)
                .replaceEndButton(R.layout.rpf_mum_view_custom_button)
                .build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // onCreate reads "SVOffice" from UserData and skips the tutorial when it equals
                // "True".
                SharedPreferences.Editor userdata = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                userdata.putString("SVOffice", "True");
                // commit writes synchronously, so the flag is stored before this handler returns.
                userdata.commit();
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
     * First tutorial step: highlights the task list. The steps chain list, then description, then
     * submit, each started from the previous step's did-hide callback.
     */
    void showListTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.listCleaning, this);
        showcaseView = new ShowcaseView.Builder(this)
                .withMaterialShowcase()
                .setTarget(target)
                .setContentText("यहाँ पे आपको आज जो भी ऑफिस का काम दिया गया होगा वो दिखाय देगा, आपने जो भी काम कमप्लीट कर दिया हे उसपे क्लिक करना रहेगा और उस काम का प्रूफ का फोटो लेना रहेगा,आप ऐक साथ मल्टीपल काम का फोटो ले सकते हो|")
                .setStyle(R.style.CustomShowcaseTheme2)
                .setShowcaseEventListener(this)
                .replaceEndButton(R.layout.rpf_mum_view_custom_button)
                .build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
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
     * Shown after a successful insert. OK returns to the dashboard and closes this screen, and
     * touching outside does not close the dialog.
     */
    void showSuccessDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.successfully_task));
        alertDialog.setIcon(R.drawable.success);
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialogInterface, int i) {
                Intent activityIntent = new Intent(getApplicationContext(), RPF_MUM_DashboardActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing dashboard in the
                // task, so no second copy is stacked.
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(activityIntent);

                finish();
            }
        });

        alertDialog.show();
    }

    /**
     * Handles two request codes: 2 for the location settings dialog, which reruns the settings
     * check when the user accepts, and 1 for the camera, whose image is stored against
     * selectedTaskId.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                checkLocationSettings();
            }
            // Returning here keeps a settings-dialog result out of the camera branch and the
            // cancel toast below.
            return;
        }
        if (resultCode == RESULT_OK) {
            // Result of the camera capture started from the task list
            if (requestCode == 1) {
                Uri selectedImageUri = data.getData();
                try {

                    // The capture intent sets no output location, so the camera returns a small
                    // thumbnail Bitmap in the "data" extra.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 has no effect; these bytes are
                    // what the store saves.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();

                    imageBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    mediaType = "Image";

                    if (imageBase64.length() > 0) {
                        try {
                            TextView textView;

                            // A result of 0 is taken to mean that no photo is stored for this id
                            // yet. A second capture for the same task replaces the first, so each
                            // task id keeps one photo.
                            if (taskStore.findCleaningId(selectedTaskId) == 0) {
                                taskStore.insertCleaning(selectedTaskId, mediaType, byteArray);
                            } else {
                                taskStore.updateCleaning(selectedTaskId, mediaType, byteArray);
                            }

                            TastyToast.makeText(getApplicationContext(), getString(R.string.attached), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);

                            // Skipped when no row view was captured; the photo stays stored either
                            // way.
                            if (selectedView != null) {
                                textView = (TextView) selectedView.findViewById(R.id.tvtap);
                                textView.setTextColor(getResources().getColor(R.color.green));
                                textView.setText(getString(R.string.fileattached));

                                CheckBox checkBox = (CheckBox) selectedView.findViewById(R.id.cbBox);
                                checkBox.setChecked(true);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.toastupload), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT)
                    .show();
        }
    }


    /**
     * Saves the fix and the id of the row awaiting a photo, so a camera result that arrives after
     * recreation is still stored under the right id. restoreSavedState reads the same keys.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("location", lastLocation);
        outState.putString("selected-task-id", selectedTaskId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Stops fused updates so that the callback does not keep running after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    /**
     * After the default back handling, opens the dashboard with CLEAR_TOP and finishes. The
     * toolbar's up arrow takes the same path through onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent activityIntent = new Intent(getApplicationContext(), RPF_MUM_DashboardActivity.class);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(activityIntent);

        finish();
    }

    /**
     * Sets up the screen in a fixed order: layout and toolbar, then views, local store, login
     * values, saved state, location setup, task load, listeners and finally the tutorial.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mum_task);

        // Keeps the soft keyboard hidden when the screen opens, even though it has a description
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.office_work);

        bindViews();

        taskStore = new CleaningDatabaseHelper(getApplicationContext());
        // Attachments left from an earlier visit are discarded each time the screen opens. A
        // recreated screen keeps its attachments.
        if (savedInstanceState == null) {
            taskStore.clearCleaning();
        }

        // Each value defaults to an empty string when the login preferences lack it; only
        // superUserId is kept in a field.
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString();
        String categoryId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("CategoryID", "").toString();
        String plSwitchStationId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSID", "").toString();
        String routeId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("RouteID", "").toString();

        // restoreSavedState only sets lastLocation and selectedTaskId and uses the Geocoder, so it
        // can run before the location clients exist.
        restoreSavedState(savedInstanceState);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        settingsClient = LocationServices.getSettingsClient(this);

        createLocationCallback();

        createLocationRequest();

        buildLocationSettingsRequest();

        // Needs the three calls above in this order: the settings request wraps locationRequest,
        // and a successful check registers locationCallback.
        checkLocationSettings();

        loadTasksIfOnline(true);

        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes routeIds, so that list must stay parallel to the spinner's
                // entries; the task list is then loaded again.
                selectedRoute = routeIds.get(i);

                loadTasksIfOnline(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getChildAt counts only on-screen rows, so the adapter position is offset by the
                // first visible position; for example, with rows 3 to 9 shown, tapping item 5
                // gives child 2.
                selectedView = listView.getChildAt(i - listView.getFirstVisiblePosition());
                // The title holds the task id parsed in loadTasks, and it becomes the key under
                // which the photo is stored.
                selectedTaskId = String.valueOf((taskItems.get(i).getTitle()));

                try {
                    Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                    // Request code 1 sends the result to the camera branch of onActivityResult.
                    startActivityForResult(captureIntent, 1);
                } catch (ActivityNotFoundException anfe) {
                    // Display an error
                    Toast.makeText(RPF_MUM_Task.this, "Whoops - your device doesn't support capturing images!",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty string from the store means no photo has been attached yet, so no
                // request is made.
                selectedTask = taskStore.getCleaningData();

                if (selectedTask.equals("")) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.select_task), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                } else if (descEditText.getText().length() != 0) {
                    try {
                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RPF_MUM_Task.this);
                        alertDialogBuilder.setTitle(getString(R.string.task));
                        alertDialogBuilder
                                .setMessage(getString(R.string.alerttask))
                                .setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        submitTaskIfOnline(true);
                                    }
                                });
                        alertDialogBuilder.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                        alertDialogBuilder.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.enter_desc), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }
            }
        });

        // The empty default means the tutorial runs on each launch until the submit step writes
        // "True".
        String shouldAutoStart = getSharedPreferences("UserData", MODE_PRIVATE).getString("SVOffice", "");

        if (!shouldAutoStart.equals("True")) {
            showListTutorial();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow takes the same route as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
