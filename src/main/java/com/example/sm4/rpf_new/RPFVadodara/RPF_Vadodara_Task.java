/*
 * Activity that fetches the logged-in user's assigned tasks from a web API, lets the user
 * photograph proof for a tapped row, and submits a description with the attached tasks and the
 * device's position. Tasks arrive through Retrofit as Gson maps and fill the static taskItems list
 * behind the ListView. Each photo is stored in the local database under the task id, and
 * submitTask reads its summary back from there. A fused location client, set up in onCreate in a
 * fixed order, keeps lastLocation current, and updateAddress turns it into the coordinate and
 * address text that submitTask sends. A three-step ShowcaseView tutorial chains list, description
 * and submit, then records a preference so it is not shown again.
 */
package com.example.sm4.rpf_new.RPFVadodara;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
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
import com.example.sm4.rpf_new.RPFVadodara.adapter.AttachmentAdapter;
import com.example.sm4.rpf_new.RPFVadodara.model.SelectableEntry;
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
 * Passed to each ShowcaseView builder as a listener, but its own callbacks are empty; the
 * anonymous listeners set after each build are the ones that chain the tutorial steps.
 */
public class RPF_Vadodara_Task extends AppCompatActivity implements OnShowcaseEventListener {

    Toolbar toolbar;
    public AttachmentAdapter adapter;
    ListView listView;
    Button submitButton;
    Spinner routeSpinner;
    KProgressHUD progressHud;
    /**
     * Read only by position in the spinner's onItemSelected, so it must hold one entry per spinner
     * row.
     */
    ArrayList<String> routeNames = new ArrayList<>();
    String selectedRoute;
    ShowcaseView showcaseView;
    /**
     * The on-screen row the user last tapped, kept so that onActivityResult can mark it as
     * attached once the camera returns.
     */
    View selectedView;
    EditText descEdit;
    String fileType;
    /**
     * Read from the "LoginData" preferences in onCreate and sent as the first argument of
     * Get_UserTask.
     */
    String superUserId = "";
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest settingsRequest;
    private LocationCallback locationCallback;
    /**
     * Set by the location callback or restored from the saved bundle; while it is null,
     * updateAddress changes nothing.
     */
    private Location lastLocation;
    private String lastUpdateTime;
    private Boolean locationDenied;
    /**
     * These defaults are what submitTask sends if no location fix has arrived yet; updateAddress
     * overwrites them once one does.
     */
    String latitudeText="0.0",longitudeText="0.0",address="No Address",imageBase64="";
    Double longitude,latitude;
    /**
     * Static, so it outlives this activity instance; loadTasks clears and refills it, and the
     * adapter, the row click and the id lookup all index into it by the same position.
     */
    public static List<SelectableEntry> taskItems = new ArrayList<>();
    /**
     * selectedTaskId is the id of the last tapped row and the key for its stored photo;
     * selectedTask is filled from the database when Submit is pressed.
     */
    String selectedTaskId="",selectedTask="";
    RpfPuneDbHelper taskDatabase;

    /**
     * Function to load tasks from API.
     */
    private void loadTasks() {

        // A new, non-cancellable HUD is created for every load, and every path below dismisses it,
        // including a synchronous exception thrown while starting the call.
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Retrofit calls back with either success or failure, and both dismiss the HUD.
            ApiFactory.getApi().Get_UserTask(superUserId,"","","",new Callback<Object>() {
                @Override
                public void success(Object object, Response response) {

                    try {
                        // Gson parses a JSON object into a LinkedTreeMap, whose toString for the
                        // empty-result reply is exactly this text; in that case the list and both
                        // the description and submit cards are hidden.
                        if (object.toString().equals("{ResponseMessage=Data Not Found}")) {
                            listView.setVisibility(View.GONE);
                            findViewById(R.id.cvDesc).setVisibility(View.GONE);
                            findViewById(R.id.cvSubmit).setVisibility(View.GONE);
                            TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), Toast.LENGTH_SHORT, TastyToast.ERROR);

                        } else {
                            listView.setVisibility(View.VISIBLE);
                            findViewById(R.id.cvDesc).setVisibility(View.VISIBLE);
                            findViewById(R.id.cvSubmit).setVisibility(View.VISIBLE);
                            LinkedTreeMap<String, Object> hashMap = (LinkedTreeMap<String, Object>) object;
                            // Rows are expected under the key "Table"; a missing key or a
                            // different shape throws here, and the catch below only dismisses the
                            // HUD, so the old list stays on screen.
                            List<LinkedTreeMap<String, Object>> list = (List<LinkedTreeMap<String, Object>>) hashMap.get("Table");
                            taskItems.clear();
                            for (int i = 0; i < list.size(); i++) {
                                LinkedTreeMap<String, Object> linkedTreeMap = list.get(i);
                                SelectableEntry item = new SelectableEntry();

                                // Gson reads JSON numbers as Double, so an id of 42 arrives as
                                // 42.0; String.valueOf gives "42.0" and splitting on the dot keeps
                                // "42", which becomes the task id.
                                item.setName(String.valueOf(linkedTreeMap.get("UserOfficeWorkDetailID")).split("\\.")[0].toString());
                                item.setTime(String.valueOf(linkedTreeMap.get("CrimePointName")).toString());
                                item.setSelected(false);
                                taskItems.add(item);
                            }
                            // A fresh adapter over the same static list is attached on each load,
                            // so the new rows show up without a separate change notification.
                            adapter = new AttachmentAdapter(RPF_Vadodara_Task.this, taskItems);
                            listView.setAdapter(adapter);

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
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            });
        } catch (Exception e) {
            progressHud.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Reads locationRequest, so createLocationRequest must have run first, as it does in onCreate.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
    }

    /**
     * Creates callback for receiving location events.
     */
    private void createLocationCallback() {
        // Every fix replaces lastLocation, stamps the time and re-runs updateAddress, so the text
        // fields follow the newest position.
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

    private void createLocationRequest() {
        locationRequest = new LocationRequest();

        // Asks for updates about every 10 seconds, no more often than every 5 seconds, at high
        // accuracy.
        locationRequest.setInterval(10000L);

        locationRequest.setFastestInterval(5000L);

        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Called from onCreate, again after a successful resolution in onActivityResult, and at each
     * submit. The listeners run later, so callers do not wait for the result.
     */
    private void checkLocationSettings() {
        settingsClient.checkLocationSettings(settingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i("TAG", "All location settings are satisfied.");

                        // Updates are delivered on the looper of the calling thread, which here is
                        // the main thread, since the listener is registered with the activity.
                        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());

                        updateAddress();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                        // The status code decides whether the user can be shown a system dialog to
                        // change the settings or must change them by hand.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            // The settings can be changed in place: the user is shown a dialog and
                            // the answer comes back to onActivityResult.
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i("RPF_Task", "Location settings are not satisfied. Attempting to upgrade location settings ");
                                try {

                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // The resolution result returns to onActivityResult with
                                    // request code 2, apart from CAMERA_CAPTURE_IMAGE_REQUEST_CODE.
                                    rae.startResolutionForResult(RPF_Vadodara_Task.this, 2);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i("RPF_Task", "PendingIntent unable to execute request.");
                                }
                                break;
                            // The settings cannot be changed from inside the app, so a long toast
                            // asks the user to change them in the system settings. Any other
                            // status code only falls through to updateAddress.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Log.e("RPF_Task", errorMessage);

                                Toast.makeText(RPF_Vadodara_Task.this, errorMessage, Toast.LENGTH_LONG).show();
                                locationDenied = false;
                        }

                        // Runs after every failure so that a location obtained earlier, or
                        // restored from the bundle, still fills the coordinate and address text.
                        updateAddress();
                    }
                });
    }

    private void updateAddress() {
        // Without a fix the last coordinate and address text are kept, which at first are the
        // defaults "0.0" and "No Address".
        if (lastLocation != null) {

            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
            // String concatenation of a Double, so 22.5 becomes "22.5", which is the text form
            // sent to the server.
            latitudeText = "" + (latitude);
            longitudeText = "" + (longitude);
            Log.d("LOCATION", latitudeText + "-" + longitudeText);

            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

            try {
                // A synchronous lookup asking for at most one result; an IOException, for example
                // with no network, leaves address unchanged.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

                try {
                    // An empty result makes get(0) throw, and the catch below then sets address to
                    // "". Only the first address line is kept in address.
                    String addressa = addresses.get(0).getAddressLine(0);
                    String localcity = addresses.get(0).getLocality();
                    String statea = addresses.get(0).getAdminArea();
                    String countrya = addresses.get(0).getCountryName();
                    String postalcode = addresses.get(0).getPostalCode();
                    String knownName = addresses.get(0).getFeatureName();
                    address = addressa;
                    Log.d("GetCurrentLocation", address + "");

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
     * Only the "location" entry changes state here; onSaveInstanceState writes it, and
     * updateAddress then rebuilds the coordinate and address text from it.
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
            updateAddress();
        }
    }

    /**
     * Function to find views with given ids.
     */
    void findViews() {
        // Must run after setContentView, or these lookups return null.
        listView = (ListView) findViewById(R.id.listCleaning);
        descEdit = (EditText) findViewById(R.id.edtDesc);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        routeSpinner = (Spinner) findViewById(R.id.sprRoute);
    }

    /**
     * Loads only when an active network exists and reports itself both available and connected;
     * otherwise the user just sees a toast.
     */
    void checkNetworkAndLoad(boolean val) {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isAvailable()
                && info.isConnected()) {
            loadTasks();
        } else {
            TastyToast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_LONG, TastyToast.ERROR);
        }

    }

    /**
     * Shown when the submit reply is not the success text or the request fails; the OK button only
     * closes the dialog.
     */
    void showNotSetDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getString(R.string.nmessage));
        dialog.setMessage(getString(R.string.notsetattendance));
        dialog.setIcon(R.drawable.error);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    /**
     * Shows a blocking HUD, then posts the description, the attached tasks and the location; the
     * HUD is dismissed on every outcome.
     */
    void submitTask() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            // Starts a fresh settings check, but it finishes later, so the coordinates sent below
            // are the ones stored before this call.
            checkLocationSettings();

            if (latitudeText.equals("") || longitudeText.equals("")) {
                latitudeText = "";
                longitudeText = "";
            }
            if (address.equals("")) {
                address = "";
            }

            // Sends the description text, the task summary read from the database, the coordinate
            // strings and the geocoded address.
            ApiFactory.getApi().Set_UserTask(descEdit.getText().toString(), selectedTask,latitudeText,longitudeText,address,new Callback<Object>() {
                @Override
                public void success(Object object, Response response) {

                    try {
                        // Success is recognised by the exact text of the parsed reply; the stored
                        // photos are then deleted before the success dialog leads back to the
                        // dashboard.
                        if (object.toString().equals("{ResponseMessage=Successfully Inserted}")) {
                            taskDatabase.deleteCleaning();
                            showSuccessDialog();
                        } else {
                            showNotSetDialog();
                        }
                    } catch (Exception e) {
                        progressHud.dismiss();
                        e.printStackTrace();
                    } finally {
                        // Runs after both branches and after the catch, so the HUD is always
                        // dismissed once the reply is handled.
                        progressHud.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    progressHud.dismiss();
                    error.printStackTrace();
                    showNotSetDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Uses the same connectivity test as checkNetworkAndLoad, but submits instead of loading.
     */
    void checkNetworkAndSubmit(boolean value) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isAvailable()
                && info.isConnected()) {
            submitTask();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    /**
     * Second tutorial step, which highlights the description area; its hide callback starts
     * showSecondTutorial.
     */
    void showFirstTutorial() {
        // The tutorial's end button is placed at the bottom right of its parent, as in the other
        // two steps.
        final RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.linDesc, RPF_Vadodara_Task.this);

        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_Vadodara_Task.this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u092a\u0928\u0947 \u091c\u094b \u092d\u0940 \u0915\u093e\u092e \u0915\u093f\u092f\u093e \u0939\u0947 \u0909\u0938\u0915\u093e \u0921\u093f\u0938\u094d\u0915\u094d\u0930\u093f\u092a\u094d\u0936\u0928 \u0921\u093e\u0932\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);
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
                showSecondTutorial();
            }
        });
    }

    /**
     * Last tutorial step, which highlights the Submit button.
     */
    void showSecondTutorial() {
        final RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.btnSubmit, RPF_Vadodara_Task.this);

        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_Vadodara_Task.this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("\u0915\u093e\u092e \u0915\u093e \u092b\u094b\u091f\u094b \u0932\u0947\u0915\u0947 \u0914\u0930 \u0921\u093f\u0938\u094d\u0915\u094d\u0930\u093f\u092a\u094d\u0936\u0928 \u0921\u093e\u0932\u0928\u0947 \u0915\u0947 \u092c\u093e\u0926 \u0938\u092c\u092e\u093f\u091f \u092c\u091f \u092a\u0930 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e \u0924\u094b \u090f\u0915 \u092a\u0949\u092a\u0905\u092a \u0906\u090f\u0917\u093e \u0909\u0938\u092e\u0947 \u092f\u0938 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);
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
                // Records "SVOffice" as "True" in the "UserData" preferences. commit writes
                // synchronously, and onCreate checks this value to skip the tutorial on later
                // visits.
                SharedPreferences.Editor userEditor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                userEditor.putString("SVOffice", "True");
                userEditor.commit();
            }
        });
    }

    /**
     * First tutorial step, started from onCreate. It highlights the task list, and hiding it
     * starts showFirstTutorial, so the order is list, then description, then submit.
     */
    void showListTutorial() {

        final RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.listCleaning, RPF_Vadodara_Task.this);

        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_Vadodara_Task.this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u092a\u0915\u094b \u0906\u091c \u091c\u094b \u092d\u0940 \u0911\u092b\u093f\u0938 \u0915\u093e \u0915\u093e\u092e \u0926\u093f\u092f\u093e \u0917\u092f\u093e \u0939\u094b\u0917\u093e \u0935\u094b \u0926\u093f\u0916\u093e\u092f \u0926\u0947\u0917\u093e, \u0906\u092a\u0928\u0947 \u091c\u094b \u092d\u0940 \u0915\u093e\u092e \u0915\u092e\u094d\u092a\u0932\u0940\u091f \u0915\u0930 \u0926\u093f\u092f\u093e \u0939\u0947 \u0909\u0938\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e \u0914\u0930 \u0909\u0938 \u0915\u093e\u092e \u0915\u093e \u092a\u094d\u0930\u0942\u092b \u0915\u093e \u092b\u094b\u091f\u094b \u0932\u0947\u0928\u093e \u0930\u0939\u0947\u0917\u093e,\u0906\u092a \u0910\u0915 \u0938\u093e\u0925 \u092e\u0932\u094d\u091f\u0940\u092a\u094d\u0932 \u0915\u093e\u092e \u0915\u093e \u092b\u094b\u091f\u094b \u0932\u0947 \u0938\u0915\u0924\u0947 \u0939\u094b|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);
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
                showFirstTutorial();
            }
        });
    }

    /**
     * Shown after a successful submit; OK opens the dashboard with CLEAR_TOP, so activities above
     * an existing dashboard are removed, and then finishes this one.
     */
    void showSuccessDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getString(R.string.nmessage));
        dialog.setMessage(getString(R.string.successfully_task));
        dialog.setIcon(R.drawable.success);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_DashboardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 belongs to the settings dialog: the check is retried only if the user accepted,
        // and the early return keeps this result away from the camera handling and the cancel
        // toast.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                checkLocationSettings();
            }
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
                data.getData();
                try {
                    // Without an output Uri, ACTION_IMAGE_CAPTURE returns only a small thumbnail
                    // Bitmap in the "data" extra, and that thumbnail is what gets stored.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 has no effect on the bytes.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] imageInByte = baos.toByteArray();
                    imageBase64 = Base64.encodeToString(imageInByte, Base64.DEFAULT);
                    fileType = "Image";


                    // The Base64 text is only checked for being non-empty; the raw PNG bytes, not
                    // the text, are written to the database.
                    if (imageBase64.length() > 0) {

                        try {
                            // A result of 0 is taken to mean no stored row for this task, so the
                            // photo is inserted; otherwise the task's existing row is updated, so
                            // a retaken photo replaces the old one.
                            if (taskDatabase.findCleaningId(selectedTaskId) == 0) {
                                taskDatabase.insertCleaning(selectedTaskId, fileType, imageInByte);
                            } else {
                                taskDatabase.updateCleaning(selectedTaskId, fileType, imageInByte);
                            }
                            TastyToast.makeText(getApplicationContext(), getString(R.string.attached), Toast.LENGTH_LONG, TastyToast.SUCCESS);

                            // Marks the tapped row with green "attached" text and a ticked
                            // checkbox; this is skipped when no row view was recorded.
                            if (selectedView != null) {
                                TextView tvTap = (TextView) selectedView.findViewById(R.id.tvtap);
                                tvTap.setTextColor(getResources().getColor(R.color.green));
                                tvTap.setText(getString(R.string.fileattached));
                                ((CheckBox) selectedView.findViewById(R.id.cbBox)).setChecked(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.toastupload), Toast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(getApplicationContext(),
                    "User cancelled image capture", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * The location settings resolution in checkLocationSettings uses request code 2 instead.
     */
    static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 1;

    @Override
    protected void onDestroy() {
        // Stops location delivery to this activity; the null checks cover the activity being
        // destroyed before onCreate created the client and callback.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, it explicitly reopens the dashboard with CLEAR_TOP, so
        // back always lands there.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);

        setContentView(R.layout.activity_rpf_vadodara_task);
        // Keeps the soft keyboard hidden when the screen opens, even though the description field
        // can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // ARGB value, so the title text is opaque white.
        toolbar.setTitleTextColor(0xFFffffff);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.office_work);

        findViews();
        taskDatabase = new RpfPuneDbHelper(getApplicationContext());
        // On a fresh start, attachments left from an earlier visit are discarded, so the database
        // matches the freshly loaded rows, which all start unselected.
        if (savedInstanceState == null) {
            taskDatabase.deleteCleaning();
        } else {
            selectedTaskId = savedInstanceState.getString("selected-task-id", "");
        }
        SharedPreferences prefs = getSharedPreferences("LoginData", MODE_PRIVATE);
        // Must be read before checkNetworkAndLoad below, because loadTasks sends it to the server.
        superUserId = prefs.getString("SuperUserID", "").toString();
        prefs.getString("CategoryID", "").toString();
        prefs.getString("PSID", "").toString();
        prefs.getString("RouteID","").toString();
        // Restore values from saved state
        restoreValuesFromBundle(savedInstanceState);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);


        // The order matters: the callback and request must exist before the settings request is
        // built, and checkLocationSettings needs all three.
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        checkLocationSettings();
        checkNetworkAndLoad(true);

        // Any spinner selection, including one the spinner reports without user input, reloads the
        // task list.
        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedRoute = routeNames.get(i);
                checkNetworkAndLoad(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getChildAt counts only visible children, so the first visible position is
                // subtracted. For example, tapping position 7 while row 5 is at the top gives
                // child 2.
                selectedView = listView.getChildAt(i - listView.getFirstVisiblePosition());
                // The row's name holds the trimmed task id set in loadTasks; it becomes the key
                // under which the photo is stored.
                selectedTaskId = String.valueOf(taskItems.get(i).getName());


                try {
                    Intent photoCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // Thrown if no app can handle the capture intent, in which case a toast is
                    // shown instead.
                    startActivityForResult(photoCaptureIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
                } catch (ActivityNotFoundException e) {
                    Toast toast = Toast.makeText(RPF_Vadodara_Task.this, "Whoops - your device doesn't support capturing images!", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty string from the database means no photo has been attached. The
                // attachment check comes first, then the description.
                selectedTask = taskDatabase.getAllCleaningData();
                if (selectedTask.equals("")) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.select_task), Toast.LENGTH_LONG, TastyToast.ERROR);
                } else if (descEdit.getText().length() == 0) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.enter_desc), Toast.LENGTH_LONG, TastyToast.ERROR);
                } else {

                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(RPF_Vadodara_Task.this);
                        builder.setTitle(getString(R.string.task));
                        builder.setMessage(getString(R.string.alerttask));
                        // The "yes" label is on the negative button and it starts the submit; the
                        // "no" label is on the positive button and only closes the dialog.
                        builder.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                checkNetworkAndSubmit(true);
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
        // The tutorial runs only until the second step's hide callback has saved "True".
        if (!getSharedPreferences("UserData", MODE_PRIVATE).getString("SVOffice", "").equals("True")){
            showListTutorial();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The task id is read back in onCreate and the location in restoreValuesFromBundle, so a
        // recreated activity keeps both.
        outState.putString("selected-task-id", selectedTaskId);
        outState.putParcelable("location", lastLocation);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in onCreate, goes through onBackPressed. There is no
            // break, so control reaches the super call either way.
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
