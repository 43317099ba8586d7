/*
 * Shows a user's assigned office-work tasks, lets them attach a camera photo to each task, and
 * submits the attached tasks with a description and the device location. onCreate reads the user
 * id from stored login data, starts a location-settings check and fetches the task list over
 * Retrofit into the shared workItems list that TaskAdapter shows. Tapping a row records its id and
 * opens the camera. onActivityResult then stores the photo bytes in CleaningDatabaseHelper under
 * that id and marks the row. Submit reads the stored attachments back as one string and posts it
 * with the description, latitude, longitude and geocoded address, which the fused location
 * callback keeps refreshing in fields. A three-step ShowcaseView tutorial runs on each visit until
 * a preference flag marks it as seen.
 */
package com.example.sm4.rpf_new.RPFAhmedabad;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFAhmedabad.adapter.TaskAdapter;
import com.example.sm4.rpf_new.RPFAhmedabad.model.LocationSlot;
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

public class RPF_Ahmedabad_Task extends AppCompatActivity implements OnShowcaseEventListener {

    Toolbar toolbar;
    ListView listView;
    EditText descriptionEdit;
    Button submitButton;
    KProgressHUD progressHud;

    Spinner routeSpinner;

    /**
     * Static, so the list outlives this activity and is shared with any other instance. loadTasks
     * clears it just before refilling so rows are never duplicated. The click handler indexes into
     * it by list position.
     */
    public static List<LocationSlot> workItems = new ArrayList<>();

    /**
     * Rebuilt on each successful load and set on listView.
     */
    public TaskAdapter workAdapter;

    /**
     * Keeps one photo attachment per task id between the camera result and the submit. It is
     * cleared when a fresh screen opens and after a successful submit.
     */
    CleaningDatabaseHelper taskDatabase;

    /**
     * Set on each row tap before the camera opens and read when the photo comes back. It is saved
     * across recreation so the photo lands under the right task.
     */
    String selectedTaskId="";
    /**
     * Holds the attachment-store string read on submit, which is sent as the task argument of
     * Set_UserTask.
     */
    String selectedTask="";

    /**
     * Route id taken from routeIds at the chosen spinner position.
     */
    String selectedRoute;
    /**
     * Row view tapped last, used to mark that row as attached once its photo is stored.
     */
    View selectedView;

    /**
     * Holds whichever tutorial step was built most recently.
     */
    ShowcaseView showcaseView;

    /**
     * The location text fields start at "0.0", "0.0" and "No Address", and only updateAddress
     * overwrites them. submitTask sends whatever they hold at that moment.
     */
    String userId="",latitudeText = "0.0",longitudeText = "0.0",address="No Address";

    /**
     * Null until the first location reaches updateAddress.
     */
    Double latitude,longitude;

    /**
     * Route ids in the same order as the spinner entries, read by position.
     */
    ArrayList<String> routeIds=new ArrayList<>();

    /**
     * Base64 text of the last captured photo.
     */
    String encodedImage="";
    /**
     * Set to "Image" on every capture and stored with the photo bytes.
     */
    String attachmentType;

    /**
     *Represents a geographical location
     */
    private Location currentLocation;

    /**
     *Provides access to the Fused Location Provider API
     */
    private FusedLocationProviderClient fusedLocationClient;

    /**
     *Provides access to the Location Settings API
     */
    private SettingsClient settingsClient;

    /**
     * Built once by createLocationRequest and shared by the settings check and the update request.
     */
    private LocationRequest locationRequest;

    private LocationSettingsRequest settingsRequest;

    /**
     * Created in onCreate and removed from the client in onDestroy.
     */
    private LocationCallback locationCallback;

    /**
     * Local time of the last location, formatted in the default locale.
     */
    private String lastUpdateTime;

    /**
     * Set to false only when location settings cannot be changed on this device.
     */
    private Boolean locationAvailable;

    /**
     *Task for getting list of Tasks
     */
    private void loadTasks() {
        // The HUD is shown before the request and dismissed on every callback path. It is not
        // cancellable, so the screen stays blocked until the server answers or the request fails.
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Only the user id is sent; the other three arguments are empty strings. Retrofit
            // delivers the callback on the main thread, so it can touch views directly.
            RPF_Ahmedabad_ApiFactory.createApiService().Get_UserTask(userId,"","","", new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // Gson turns the JSON object into a LinkedTreeMap, and its toString gives
                        // the form compared here. A reply of {"ResponseMessage":"Data Not Found"}
                        // hides the list, description and submit cards instead of building rows.
                        if(o.toString().equals("{ResponseMessage=Data Not Found}")) {
                            listView.setVisibility(View.GONE);
                            findViewById(R.id.cvDesc).setVisibility(View.GONE);
                            findViewById(R.id.cvSubmit).setVisibility(View.GONE);
                            TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            findViewById(R.id.cvDesc).setVisibility(View.VISIBLE);
                            findViewById(R.id.cvSubmit).setVisibility(View.VISIBLE);
                            // The reply must be a map with a "Table" key holding a list of row
                            // maps. Any other shape throws a ClassCastException or
                            // NullPointerException; the catch below only dismisses the HUD.
                            List<Object> tableArray = (List<Object>) ((LinkedTreeMap) o).get("Table");
                            workItems.clear();

                            for (int i = 0; i < tableArray.size(); i++) {
                                LinkedTreeMap objMap = (LinkedTreeMap) tableArray.get(i);

                                LocationSlot slot = new LocationSlot();
                                // Gson reads JSON numbers as Double, so an id of 12 arrives as
                                // 12.0. String.valueOf gives "12.0", and splitting on the literal
                                // dot keeps "12", the form later used as the attachment key.
                                slot.setName(String.valueOf(objMap.get("UserOfficeWorkDetailID")).split("\\.")[0].toString());
                                // The name slot holds the work id and the time slot holds the
                                // point name, so TaskAdapter shows them under those slots. Every
                                // row starts unselected.
                                slot.setTime(String.valueOf(objMap.get("CrimePointName")).toString());
                                slot.setSelected(false);

                                workItems.add(slot);
                            }

                            // A new adapter is built on each load rather than refreshing the old
                            // one.
                            workAdapter = new TaskAdapter(RPF_Ahmedabad_Task.this, workItems);
                            listView.setAdapter(workAdapter);
                        }
                        progressHud.dismiss();
                    } catch (Exception ex) {
                        progressHud.dismiss();
                        ex.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Called for network errors and for non-2xx replies.
                    progressHud.dismiss();
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
            });
        } catch (Exception ex) {
            progressHud.dismiss();
            ex.printStackTrace();
        }
    }

    /**
     * Wraps the single location request in a settings request for checkLocationSettings.
     * locationRequest must already exist, which is why onCreate calls createLocationRequest first.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
    }

    private void createLocationCallback() {
        // Each delivery replaces currentLocation with the newest location of the batch and stamps
        // the local time. It then refreshes the coordinate and address fields that submitTask
        // sends.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                currentLocation = locationResult.getLastLocation();
                lastUpdateTime = DateFormat.getTimeInstance().format(new Date());

                updateAddress();
            }
        };
    }

    /**
     * Asks for high-accuracy locations about every 10 000 ms. It accepts them no more often than
     * every 5 000 ms, even when locations become available sooner.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Runs asynchronously, and both listeners are tied to this activity, so they are dropped once
     * it stops. Updates start only from the success listener. It is called again from
     * onActivityResult after the user accepts the system dialog, and again on every submit.
     */
    private void checkLocationSettings() {
        settingsClient.checkLocationSettings(settingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i("TAG", "All location settings are satisfied.");

                        // Listeners registered with an activity run on the main thread, so
                        // Looper.myLooper() here is the main looper and onLocationResult runs
                        // there too.
                        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());

                        // Uses any location already held, such as one restored from saved state,
                        // before the first fresh location arrives.
                        updateAddress();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Status codes other than the two handled here fall through the switch,
                        // leaving only the address refresh below.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i("RPF_Task", "Location settings are not satisfied. Attempting to upgrade location settings ");
                                try {
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // Shows the system dialog for enabling location. Its result
                                    // returns to onActivityResult under request code 2.
                                    rae.startResolutionForResult(RPF_Ahmedabad_Task.this, 2);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i("RPF_Task", "PendingIntent unable to execute request.");
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                                Log.e("RPF_Task", errorMessage);

                                Toast.makeText(RPF_Ahmedabad_Task.this, errorMessage, Toast.LENGTH_LONG).show();

                                locationAvailable = false;
                                break;
                        }

                        // The fields are refreshed even on failure, so a restored location can
                        // still be sent.
                        updateAddress();
                    }
                });
    }

    /**
     * Leaves every field unchanged while no location is held, so the defaults are what gets sent
     * before a first location. Each caller refreshes from currentLocation, whichever of them
     * produced it.
     */
    private void updateAddress() {
        if (currentLocation != null) {

            latitude = currentLocation.getLatitude();
            longitude = currentLocation.getLongitude();
            // Concatenating with "" uses Double.toString, so 23.0225 becomes "23.0225".
            latitudeText = latitude + "";
            longitudeText = longitude + "";

            Log.d("LOCATION",latitudeText + "-" +longitudeText);

            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

            try {

                // The Geocoder lookup runs synchronously on the calling thread, which for every
                // caller here is the main thread. At most one result is requested.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);

                try {

                    // An empty result list makes get(0) throw, and the inner catch then blanks
                    // address. An IOException from the lookup instead keeps the previous address.
                    address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String knownName = addresses.get(0).getFeatureName();

                    Log.d("GetCurrentLocation", "" + address);

                } catch (Exception err) {
                    address = "";
                    err.printStackTrace();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restores currentLocation from the "location" key written by onSaveInstanceState and
     * refreshes the coordinate and address fields from it. With a null bundle, on a first launch,
     * it does nothing.
     */
    private void restoreSavedState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                Boolean reqLoc = savedInstanceState.getBoolean("requesting-location-updates");
            }
            if (savedInstanceState.keySet().contains("location")) {
                currentLocation = savedInstanceState.getParcelable("location");
            }
            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                String time = savedInstanceState.getString("last-updated-time-string");
            }

            updateAddress();
        }
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout. A missing
     * id leaves a null field, and the listener setup in onCreate then throws.
     */
    void bindViews() {
        listView = (ListView) findViewById(R.id.listCleaning);
        descriptionEdit = (EditText) findViewById(R.id.edtDesc);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        routeSpinner = (Spinner) findViewById(R.id.sprRoute);
    }

    // Network availability check
    void checkNetworkAndLoad(boolean showLoading) {
        // getActiveNetworkInfo returns null when there is no active network, and the null check
        // treats that as offline.
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isAvailable() &&
                activeNetwork.isConnected();

        if (isConnected) {
            loadTasks();
        } else {
            TastyToast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    }

    /**
     * Shown when the submit reply is anything other than the success message. Its OK button only
     * closes the dialog, leaving the attachments and the description in place for another try.
     */
    void showNotSetDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Ahmedabad_Task.this).create();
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
     *Task to send the selected tasks with description and location
     */
    void submitTask() {
        // Uses the same HUD pattern as loadTasks. The location check started next is asynchronous,
        // so the request carries whatever coordinates and address the fields hold at this moment.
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
            checkLocationSettings();

            if (latitudeText.equals("") || longitudeText.equals("")){
                latitudeText = "";
                longitudeText = "";
            }

            if (address.equals("")) {
                address = "";
            }

            // selectedTask is the string the submit handler read from the attachment store just
            // before the confirm dialog.
            RPF_Ahmedabad_ApiFactory.createApiService().Set_UserTask(descriptionEdit.getText().toString(),selectedTask,latitudeText,longitudeText,address, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // As in loadTasks, the reply map's toString is compared with the exact
                        // text. Only this reply clears the stored attachments and leads to the
                        // dashboard; any other reply keeps them.
                        if(o.toString().equals("{ResponseMessage=Successfully Inserted}")) {
                            taskDatabase.deleteAllCleaning();
                            showSuccessDialog();
                        } else {
                            showNotSetDialog();
                        }
                    } catch (Exception ex) {
                        progressHud.dismiss();
                        ex.printStackTrace();
                    } finally {
                        // The finally block dismisses the HUD on every path through success,
                        // including after the success dialog opens.
                        progressHud.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    progressHud.dismiss();
                    error.printStackTrace();
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            progressHud.dismiss();
        }
    }

    // Network availability check
    void checkNetworkAndSubmit(boolean showLoading) {
        // Same connectivity test as checkNetworkAndLoad, but it submits instead of loading and
        // shows the shared network-error text.
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isAvailable() &&
                activeNetwork.isConnected();

        if (isConnected) {
            submitTask();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * The activity-level ShowcaseView callbacks do nothing. Each tutorial step installs its own
     * listener, and those listeners drive the chaining.
     */
    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    /**
     * Second tutorial step: it highlights the description area and opens the submit-button step
     * once hidden. The end button is pinned to the bottom-right corner of its parent.
     */
    void showFirstTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // ViewTarget looks the view up by id in this activity, so the layout must be set before
        // any step runs.
        ViewTarget target = new ViewTarget(R.id.linDesc,this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u092a\u0928\u0947 \u091c\u094b \u092d\u0940 \u0915\u093e\u092e \u0915\u093f\u092f\u093e \u0939\u0947 \u0909\u0938\u0915\u093e \u0921\u093f\u0938\u094d\u0915\u094d\u0930\u093f\u092a\u094d\u0936\u0928 \u0921\u093e\u0932\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView =builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showSecondTutorial();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }
        });

    }

    /**
     * Last tutorial step: it highlights the submit button and, when hidden, stores the flag that
     * onCreate checks to skip the tutorial.
     */
    void showSecondTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.btnSubmit,this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u0915\u093e\u092e \u0915\u093e \u092b\u094b\u091f\u094b \u0932\u0947\u0915\u0947 \u0914\u0930 \u0921\u093f\u0938\u094d\u0915\u094d\u0930\u093f\u092a\u094d\u0936\u0928 \u0921\u093e\u0932\u0928\u0947 \u0915\u0947 \u092c\u093e\u0926 \u0938\u092c\u092e\u093f\u091f \u092c\u091f \u092a\u0930 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e \u0924\u094b \u090f\u0915 \u092a\u0949\u092a\u0905\u092a \u0906\u090f\u0917\u093e \u0909\u0938\u092e\u0947 \u092f\u0938 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView =builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                // Mark the tutorial as shown
                SharedPreferences appInfo = getSharedPreferences("UserData",MODE_PRIVATE);
                SharedPreferences.Editor edit = appInfo.edit();
                edit.putString("SVOffice","True");
                // commit writes synchronously, so the flag is stored before this handler returns.
                // Leaving before this step hides stores nothing, and the whole tutorial starts
                // again on the next visit.
                edit.commit();

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }
        });

    }

    /**
     * First tutorial step, started from onCreate: it highlights the task list and hands over to
     * showFirstTutorial once hidden. The order is therefore list, then description, then submit
     * button.
     */
    void showThirdTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.listCleaning,this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u092a\u0915\u094b \u0906\u091c \u091c\u094b \u092d\u0940 \u0911\u092b\u093f\u0938 \u0915\u093e \u0915\u093e\u092e \u0926\u093f\u092f\u093e \u0917\u092f\u093e \u0939\u094b\u0917\u093e \u0935\u094b \u0926\u093f\u0916\u093e\u092f \u0926\u0947\u0917\u093e, \u0906\u092a\u0928\u0947 \u091c\u094b \u092d\u0940 \u0915\u093e\u092e \u0915\u092e\u094d\u092a\u0932\u0940\u091f \u0915\u0930 \u0926\u093f\u092f\u093e \u0939\u0947 \u0909\u0938\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e \u0914\u0930 \u0909\u0938 \u0915\u093e\u092e \u0915\u093e \u092a\u094d\u0930\u0942\u092b \u0915\u093e \u092b\u094b\u091f\u094b \u0932\u0947\u0928\u093e \u0930\u0939\u0947\u0917\u093e,\u0906\u092a \u0910\u0915 \u0938\u093e\u0925 \u092e\u0932\u094d\u091f\u0940\u092a\u094d\u0932 \u0915\u093e\u092e \u0915\u093e \u092b\u094b\u091f\u094b \u0932\u0947 \u0938\u0915\u0924\u0947 \u0939\u094b|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView =builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showFirstTutorial();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }
        });

    }

    /**
     * Shown only after the server confirms the insert. OK returns to the dashboard with
     * FLAG_ACTIVITY_CLEAR_TOP, which removes the screens above an existing dashboard instance, and
     * then finishes this screen.
     */
    void showSuccessDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Ahmedabad_Task.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.successfully_task));
        alertDialog.setIcon(R.drawable.success);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(),RPF_Ahmedabad_DashboardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Request code 1 is used for the camera intent and request code
        // 2 for the location-settings resolution.
        if (requestCode == 2) {
            // When the user accepts, the settings check runs again so updates can start. A refusal
            // leaves location as it was.
            if (resultCode == RESULT_OK) {
                checkLocationSettings();
            }
            return;
        }
        // Any cancelled result other than the settings request reaches the cancel branch below, so
        // its toast always speaks of image capture.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Uri uri = data.getData();

                try {
                    // With ACTION_IMAGE_CAPTURE and no output URI, the camera returns a small
                    // thumbnail bitmap in the "data" extra. A missing extra makes this throw, and
                    // the outer catch reports the failed capture.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");

                    //Converting bitmap to byte array
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless and ignores the quality argument, so the thumbnail is stored
                    // without loss.
                    photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();

                    // This text is empty only when compress wrote no bytes. The database receives
                    // the raw byteArray, not this text.
                    encodedImage = Base64.encodeToString(byteArray,Base64.DEFAULT);

                    attachmentType = "Image";

                    if (encodedImage.length() > 0) {
                        try {
                            // The attachment is keyed by the task id recorded at the row tap. A
                            // zero result inserts a new entry; any other result goes through
                            // updateCleaning, so a second photo for the same task does not add a
                            // second insert.
                            if (taskDatabase.findCleaningId(selectedTaskId) == 0) {
                                taskDatabase.insertCleaning(selectedTaskId, attachmentType, byteArray);
                            } else {
                                taskDatabase.updateCleaning(selectedTaskId, attachmentType, byteArray);
                            }
                            TastyToast.makeText(getApplicationContext(), getString(R.string.attached), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                            // selectedView is the row captured at tap time. It is null when that
                            // row was off screen, and after recreation, since it is not saved. In
                            // those cases only the stored attachment records the photo.
                            if (selectedView != null) {
                                TextView textView = (TextView) selectedView.findViewById(R.id.tvtap);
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
                    Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * super.onBackPressed already finishes this activity. The explicit start then brings the
     * dashboard to the top with the screens above it cleared.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(),RPF_Ahmedabad_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Sets up in a fixed order: layout, views, attachment store, login data, saved state, location
     * setup, then task loading, listeners and the tutorial.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.setup(this);

        setContentView(R.layout.activity_rpf_ahmedabad_task);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.office_work);

        bindViews();

        taskDatabase = new CleaningDatabaseHelper(getApplicationContext());

        // Clears attachments left over from an earlier visit, so submit sends only photos taken on
        // this screen. A recreated screen keeps its attachments and the task being photographed.
        if (savedInstanceState == null) {
            taskDatabase.deleteAllCleaning();
        } else {
            selectedTaskId = savedInstanceState.getString("selected-task-id", "");
        }

        // The user id decides whose tasks loadTasks fetches. With no stored login it is an empty
        // string, and the request is still sent.
        userId = getSharedPreferences("LoginData",MODE_PRIVATE).getString("SuperUserID","").toString();

        String categoryId = getSharedPreferences("LoginData",MODE_PRIVATE).getString("CategoryID","").toString();

        String psId = getSharedPreferences("LoginData",MODE_PRIVATE).getString("PSID","").toString();

        String routeId = getSharedPreferences("LoginData",MODE_PRIVATE).getString("RouteID","").toString();

        // Puts back a saved location before updates start, so a recreated screen has coordinates
        // before the first new location.
        restoreSavedState(savedInstanceState);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);

        // Order matters here. The request must exist before the settings request that wraps it,
        // and all three must exist before checkLocationSettings can start updates.
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        checkLocationSettings();

        // Loads the task list once on creation; the spinner listener below reloads it on each
        // selection.
        checkNetworkAndLoad(true);

        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the route id at the chosen spinner position before reloading the tasks.
                selectedRoute = routeIds.get(i);
                checkNetworkAndLoad(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getChildAt counts only the rows on screen, so the list position is shifted by
                // the first visible position. For example, tapping position 7 while rows 5 to 9
                // show gives child 2.
                selectedView = listView.getChildAt(i - listView.getFirstVisiblePosition());

                // The row's name holds the trimmed work id from loadTasks. That id keys the photo
                // stored in onActivityResult.
                selectedTaskId = String.valueOf(workItems.get(i).getName());

                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Request code 1 routes the result to the camera branch of onActivityResult.
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException e) {
                    String errorMessage = "Whoops - your device doesn't support capturing images!";
                    Toast.makeText(RPF_Ahmedabad_Task.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty string from the attachment store means no photo has been attached. That
                // blocks the submit before the description is checked.
                selectedTask = taskDatabase.getAllCleaningData();

                if (selectedTask.equals("")) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.select_task), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                } else if (descriptionEdit.getText().length() == 0) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.enter_desc), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                } else {
                    try {
                        AlertDialog.Builder alert = new AlertDialog.Builder(RPF_Ahmedabad_Task.this);
                        alert.setTitle(getString(R.string.task));
                        alert.setMessage(getString(R.string.alerttask));
                        // The negative-slot button carries the yes text and starts the submit. The
                        // positive-slot button carries the no text and only closes the dialog.
                        alert.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();

                                // Submit Tasks Details
                                checkNetworkAndSubmit(true);
                            }
                        });

                        alert.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                        alert.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        // The tutorial runs on each visit until its last step stores SVOffice as "True" in
        // UserData.
        SharedPreferences prefs = getSharedPreferences("UserData",MODE_PRIVATE);
        String redirect_Cleaning = prefs.getString("SVOffice", "");
        if (!redirect_Cleaning.equals("True")){
            showThirdTutorial();
        }
    }

    /**
     * Saves the last location and the task being photographed, because the activity can be
     * recreated while the camera app is open. onCreate and restoreSavedState read both back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("location", currentLocation);
        outState.putString("selected-task-id", selectedTaskId);
    }

    /**
     * Removing the callback stops location updates, so onLocationResult no longer runs after the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    /**
     * The toolbar up arrow behaves like the back key and returns to the dashboard.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
