/*
 * Runs a screen where a user loads the tasks assigned to them from a remote service, photographs
 * the tasks they finished, types a description and submits it together with the device's location
 * and address. onCreate reads the login preferences, sets up fused location updates and loads the
 * task list. Tapping a row opens the camera with request code 1, and onActivityResult stores the
 * photo bytes in a local store keyed by the row's task id. Submit reads the stored tasks back,
 * asks for confirmation, checks the network and sends everything through Set_UserTask. The
 * location callback and updateLocationAddress fill latitudeText, longitudeText and address, which
 * submitTask reads later. On first use, a three-step guided tour runs and then sets a preference
 * flag so it does not show again.
 */
package com.example.sm4.rpf_new.RPFAgra;

import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.common.api.ApiException;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.common.api.ResolvableApiException;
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

import com.github.amlcurran.showcaseview.ShowcaseView;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFAgra.adapter.TaskListAdapter;
import com.example.sm4.rpf_new.RPFAgra.model.SelectableItem;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.gson.internal.LinkedTreeMap;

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

public class RPF_Agra_Task extends AppCompatActivity implements OnShowcaseEventListener {

    EditText descEditText;
    Spinner routeSpinner;
    Button submitButton;
    String attachmentType;
    Toolbar toolbar;
    /**
     * Local store of captured photos keyed by task id. onCreate clears it on a fresh visit, and a
     * successful submit clears it again.
     */
    RpfPuneDbHelper attachmentStore;
    /**
     * Row view that was on screen when the user last tapped a task, so its label and checkbox can
     * be updated once a photo is attached. It is null after the screen is recreated.
     */
    View selectedView;
    ListView taskListView;
    /**
     * Static, so rows loaded on one visit are still present when the screen is opened again, until
     * the next successful load replaces them.
     */
    public static List<SelectableItem> taskList = new ArrayList<>();
    /**
     * selectedTaskId is the label of the last tapped row and is the key for stored photos.
     * selectedTask is filled from the store only when Submit is pressed.
     */
    String selectedTaskId = "",selectedTask = "";
    public TaskListAdapter taskAdapter;
    /**
     * Read from the "LoginData" preferences. It is "" if the key is missing, and it is sent as the
     * user argument of Get_UserTask.
     */
    String superUserId = "";
    /**
     * Replaced by each load or submit. Callbacks dismiss whatever instance the field holds when
     * they run, not the one they created.
     */
    KProgressHUD progressHud;
    /**
     * Holds only the most recent tour step, because each step overwrites it.
     */
    ShowcaseView showcaseView;

    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Latest fix, either from the location callback or from the saved instance bundle. It stays
     * null until one arrives.
     */
    private Location currentLocation;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private LocationCallback locationCallback;
    private SettingsClient settingsClient;
    private String lastUpdateTime;
    private Boolean locationUnavailable;

    /**
     * Boxed values that stay null until updateLocationAddress sees a fix. Only the text copies
     * below are sent.
     */
    Double latitude, longitude;
    /**
     * With no fix these defaults are submitted as-is: "0.0" for both coordinates and "No Address".
     * A fix whose geocoding yields no first result turns address into "".
     */
    String address = "No Address", latitudeText = "0.0", longitudeText = "0.0", imageBase64 = "";
    /**
     * Indexed by spinner position in the route listener, so its order must match the spinner's
     * entries.
     */
    ArrayList<String> routeNames = new ArrayList<>();
    String selectedRoute;

    /**
     * Shows a blocking progress indicator, then asks Get_UserTask for superUserId's tasks, passing
     * the other three filters as "". A reply of exactly the no-data marker hides the list,
     * description and submit cards. Any other reply is read as a map whose "Table" entry holds the
     * rows.
     */
    private void loadTasks() {

        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            // Not cancellable, so the user cannot act on the screen until a callback dismisses it.
            progressHud.setCancellable(false);
            progressHud.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
           // taskList is static and shared by every instance of this screen. It is cleared and
           // refilled only in success, so a failed request keeps the rows the adapter shows.
           RPF_Agra_RetrofitClient.createApiService().Get_UserTask(superUserId, "", "", "", new Callback<Object>() {
               @Override
               public void failure(RetrofitError error) {
                   progressHud.dismiss();
                   TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
               }
               @Override
               public void success(Object result, Response response) {
                   try {
                   // The reply arrives as a Gson map, so it is compared through toString against
                   // the exact text of a one-key map. Extra keys or different spacing would fall
                   // through to the table branch.
                   if (result.toString().equals("{ResponseMessage=Data Not Found}")) {

                       taskListView.setVisibility(View.GONE);
                       findViewById(R.id.cvDesc).setVisibility(View.GONE);
                       findViewById(R.id.cvSubmit).setVisibility(View.GONE);

                       TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                   } else {

                       taskListView.setVisibility(View.VISIBLE);
                       findViewById(R.id.cvDesc).setVisibility(View.VISIBLE);
                       findViewById(R.id.cvSubmit).setVisibility(View.VISIBLE);

                       LinkedTreeMap ltm = (LinkedTreeMap) result;
                       // If "Table" is absent or not a list, the loop throws and the catch below
                       // still reaches progressHud.dismiss().
                       List<LinkedTreeMap> tables = (List<LinkedTreeMap>) ltm.get("Table");
                       taskList.clear();
                       for (int i = 0; i < tables.size(); i++) {
                           LinkedTreeMap table = tables.get(i);
                           SelectableItem item = new SelectableItem();
                           // Gson reads JSON numbers as doubles, so an id of 17 prints as "17.0".
                           // Splitting on the dot keeps "17", which becomes the label and later
                           // the photo key.
                           item.setLabel(String.valueOf(table.get("UserOfficeWorkDetailID")).split("\\.")[0].toString());
                           item.setValue(String.valueOf(table.get("CrimePointName")).toString());
                           item.setSelected(false);
                           taskList.add(item);
                       }
                       // A fresh adapter is built over the shared list on every successful load
                       // instead of notifying the old one.
                       taskAdapter = new TaskListAdapter(RPF_Agra_Task.this, taskList);
                       taskListView.setAdapter(taskAdapter);
                   }
                       // Reached on both branches, so the indicator closes whether or not rows
                       // were found.
                       progressHud.dismiss();
                   } catch (Exception e) {
                       progressHud.dismiss();
                       e.printStackTrace();
                   }
               }
           });
       } catch (Exception e) {
           // Covers only exceptions thrown while creating the service or issuing the call. Errors
           // that happen later arrive in failure().
           progressHud.dismiss();
           e.printStackTrace();
       }


    }

//----------------------------------------------------------------------

    private void buildLocationSettingsRequest() {
        // Wraps locationRequest, so createLocationRequest must have run first. onCreate keeps that
        // order.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    private void createLocationCallback() {
        // Each delivery keeps only the newest fix, stamps the time of day it arrived and
        // re-geocodes it, so the submit fields follow the device.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                currentLocation = locationResult.getLastLocation();
                // Formatted with the default locale's time style, for example 3:45:10 PM. It is
                // kept in a field and never parsed again.
                lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                updateLocationAddress();
            }
        };
    }

    private void createLocationRequest() {
        // Asks for a fix every 10000 ms (10 s), accepts them as often as every 5000 ms (5 s), and
        // favours accuracy over battery.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Asynchronous check of the device's location settings against locationRequest. When the
     * settings are met, updates start. When they are not, the user is offered a system dialog if
     * one can fix it, otherwise a toast. Both paths then refresh the address from whatever fix is
     * already held.
     */
    private void checkLocationSettings() {
        settingsClient
                .checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i("TAG", "All location settings are satisfied.");

                        // The listener is bound to this activity and runs on the main thread, so
                        // myLooper() delivers location callbacks on the main thread. Each
                        // successful check registers the same callback object again.
                        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                        updateLocationAddress();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Failures from checkLocationSettings are expected to be ApiException, and
                        // ResolvableApiException is a subtype of it, which is why the cast in the
                        // resolution branch holds.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i("RPF_Task", "Location settings are not satisfied. Attempting to upgrade location settings ");
                                try {
                                    // Ask the user to fix the location settings.
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // Opens the system dialog. The user's answer comes back to
                                    // onActivityResult with request code 2, which runs this check
                                    // again.
                                    rae.startResolutionForResult(RPF_Agra_Task.this, 2);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i("RPF_Task", "PendingIntent unable to execute request.");
                                }
                                break;
                            case 8502: // settings change unavailable
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Log.e("RPF_Task", errorMessage);

                                // No dialog can resolve this status, so the user is only told to
                                // change the setting by hand.
                                Toast.makeText(RPF_Agra_Task.this, errorMessage, Toast.LENGTH_LONG).show();
                                locationUnavailable = false;
                        }

                        // Runs for every failure code, so a location restored from the bundle
                        // still fills the submit fields even when no updates start.
                        updateLocationAddress();
                    }
                });
    }

    /**
     * Does nothing while currentLocation is null, leaving the previous values (at first the
     * defaults) in place. Otherwise it copies the coordinates to text and reverse-geocodes the
     * first address line.
     */
    private void updateLocationAddress() {
        if (currentLocation != null) {
            latitude = currentLocation.getLatitude();
            longitude = currentLocation.getLongitude();
            // String concatenation uses Double.toString, so 27.1767 becomes "27.1767" and the
            // value keeps full precision.
            latitudeText = latitude + "";
            longitudeText = longitude + "";
            Log.d("LOCATION", latitudeText + "-" + longitudeText);
            // getFromLocation is a blocking lookup, and here it runs on whatever thread calls this
            // method, which includes the main-thread location callback.
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            List<Address> addresses = null;

            try {
                // 1 is the max number of results to return
                addresses = geocoder.getFromLocation(latitude, longitude, 1);

                // An empty or null result list throws at index 0. The address is then set to ""
                // rather than left at its earlier value.
                try {
                    address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String knownName = addresses.get(0).getFeatureName();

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
     * Of the saved keys, only "location" changes any field. After restoring it, the coordinates
     * and address are recomputed at once so a submit made before the next fix still carries them.
     */
    private void restoreLocationState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {

            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                Boolean is_requesting_location_update = savedInstanceState.getBoolean("requesting-location-updates");
            }

            // Restore the last known location
            if (savedInstanceState.keySet().contains("location")) {
                currentLocation = savedInstanceState.getParcelable("location");
            }

            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                String lastUpdated = savedInstanceState.getString("last-updated-time-string");
            }

            updateLocationAddress();
        }
    }


    /**
     * Must run after setContentView, because the lookups return null before the layout is
     * inflated.
     */
    void findViews() {
        taskListView=findViewById(R.id.listCleaning);
        descEditText = findViewById(R.id.edtDesc);
        submitButton = findViewById(R.id.btnSubmit);
        routeSpinner = findViewById(R.id.sprRoute);
    }

    /**
     * Starts loadTasks only when an active network exists, is available and is connected.
     * Otherwise it shows a toast.
     */
    void checkNetworkAndLoadTasks(boolean isContinue) {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // The load starts only when the active network is both available and connected.
        if ((activeNetwork != null && activeNetwork.isAvailable() &&
                activeNetwork.isConnected())) {

            loadTasks();
        } else {
            TastyToast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    }

    /**
     * Shown when the submit request fails or when the server's reply is not the success marker. OK
     * only closes the dialog, so the user stays on the screen with the stored photos.
     */
    void showNotSetAttendanceDialog() {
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
     * Shows a blocking indicator, starts an asynchronous settings check, then sends the
     * description, the stored tasks, the coordinates and the address. Because the check returns
     * before any new fix arrives, the values sent are the ones held when Submit was pressed.
     */
    void submitTask() {

        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            // To check location is accessible or not
            checkLocationSettings();

            if (latitudeText.equals("") || longitudeText.equals("")) {
                latitudeText = "";
                longitudeText = "";
            }

            if (address.equals("")) {
                address = "";
            }

            // selectedTask was read from the local store in the Submit handler just before this,
            // not from the list selection.
            RPF_Agra_RetrofitClient.createApiService().Set_UserTask(descEditText.getText().toString(), selectedTask, latitudeText, longitudeText, address, new Callback<Object>() {
                @Override
                public void failure(RetrofitError error) {
                    progressHud.dismiss();
                    showNotSetAttendanceDialog();
                    error.printStackTrace();
                }
                @Override
                public void success(Object result, Response response) {


                    try {
                        // Matched against the exact text of the reply map. Only this reply clears
                        // the stored photos and shows the success dialog. Any other reply keeps
                        // the photos for a retry.
                        if (result.toString().equals("{ResponseMessage=Successfully Inserted}")) {
                            attachmentStore.deleteAllCleaning();
                            showSuccessDialog();
                        } else {
                            showNotSetAttendanceDialog();
                        }
                    } catch (Exception e) {
                        progressHud.dismiss();
                        e.printStackTrace();
                    } finally {
                        // Runs on every path out of the try, so the indicator always closes once a
                        // reply is handled.
                        progressHud.dismiss();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Dismissal here covers a throw from the settings check or from issuing the call,
            // before any callback exists.
            progressHud.dismiss();
        }
    }

    /**
     * Same network rule as for loading, but it leads to submitTask and uses the network string
     * resource for its message.
     */
    void checkNetworkAndSubmit(boolean isContinue) {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Same rule as for loading: the active network must be available and connected.
        if ((activeNetwork != null && activeNetwork.isAvailable() &&
                activeNetwork.isConnected()))
        {

            submitTask();
        }
        else
        {
            Toast toast = TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
            toast.show();
        }
    }

    /**
     * Required by OnShowcaseEventListener. Touches blocked by the tour are ignored.
     */
    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
    }

    /**
     * Second tour step. Although named for routes, it highlights R.id.linDesc. Its hide handler
     * goes on to the submit step.
     */
    void showRouteShowcase()
    {
        // Puts the tour's end button at the bottom-right of its parent. The other two steps use
        // the same placement.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.linDesc, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        // The tour text is written inline here rather than taken from string resources.
        builder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u092a\u0928\u0947 \u091c\u094b \u092d\u0940 \u0915\u093e\u092e \u0915\u093f\u092f\u093e \u0939\u0947 \u0909\u0938\u0915\u093e \u0921\u093f\u0938\u094d\u0915\u094d\u0930\u093f\u092a\u094d\u0936\u0928 \u0921\u093e\u0932\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        // Installed after build, this listener is the one whose onShowcaseViewDidHide moves the
        // tour to the next step.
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
                showSubmitShowcase();
            }
        });
    }

    /**
     * Final tour step, highlighting the submit button. Closing it writes the flag that onCreate
     * reads to skip the tour on later visits.
     */
    void showSubmitShowcase()
    {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.btnSubmit, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u0915\u093e\u092e \u0915\u093e \u092b\u094b\u091f\u094b \u0932\u0947\u0915\u0947 \u0914\u0930 \u0921\u093f\u0938\u094d\u0915\u094d\u0930\u093f\u092a\u094d\u0936\u0928 \u0921\u093e\u0932\u0928\u0947 \u0915\u0947 \u092c\u093e\u0926 \u0938\u092c\u092e\u093f\u091f \u092c\u091f \u092a\u0930 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e \u0924\u094b \u090f\u0915 \u092a\u0949\u092a\u0905\u092a \u0906\u090f\u0917\u093e \u0909\u0938\u092e\u0947 \u092f\u0938 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = builder.build();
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
                SharedPreferences pref = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("SVOffice", "True");
                // commit writes synchronously, so the flag is stored before the next onCreate
                // reads it.
                editor.commit();
            }
        });
    }

    /**
     * First tour step, highlighting the task list. The chain runs list, description area, submit
     * button, each started from the previous step's hide handler.
     */
    void showListShowcase()
    {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.listCleaning, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092f\u0939\u093e\u0901 \u092a\u0947 \u0906\u092a\u0915\u094b \u0906\u091c \u091c\u094b \u092d\u0940 \u0911\u092b\u093f\u0938 \u0915\u093e \u0915\u093e\u092e \u0926\u093f\u092f\u093e \u0917\u092f\u093e \u0939\u094b\u0917\u093e \u0935\u094b \u0926\u093f\u0916\u093e\u092f \u0926\u0947\u0917\u093e, \u0906\u092a\u0928\u0947 \u091c\u094b \u092d\u0940 \u0915\u093e\u092e \u0915\u092e\u094d\u092a\u0932\u0940\u091f \u0915\u0930 \u0926\u093f\u092f\u093e \u0939\u0947 \u0909\u0938\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e \u0914\u0930 \u0909\u0938 \u0915\u093e\u092e \u0915\u093e \u092a\u094d\u0930\u0942\u092b \u0915\u093e \u092b\u094b\u091f\u094b \u0932\u0947\u0928\u093e \u0930\u0939\u0947\u0917\u093e,\u0906\u092a \u0910\u0915 \u0938\u093e\u0925 \u092e\u0932\u094d\u091f\u0940\u092a\u094d\u0932 \u0915\u093e\u092e \u0915\u093e \u092b\u094b\u091f\u094b \u0932\u0947 \u0938\u0915\u0924\u0947 \u0939\u094b|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = builder.build();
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
                showRouteShowcase();
            }
        });
    }

    /**
     * Success dialog that cannot be closed by an outside touch. Its OK button returns to the
     * dashboard with CLEAR_TOP and finishes this screen.
     */
    void showSuccessDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.successfully_task));
        alertDialog.setIcon(R.drawable.success);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(getApplicationContext(), RPF_Agra_DashboardActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                RPF_Agra_Task.this.finish();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    /**
     * Request code 1 is the camera launched from a row tap. Request code 2 is the
     * location-settings dialog from checkLocationSettings. Any other code is ignored.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Uri uri=data.getData();
                    try
                    {
                        // ACTION_IMAGE_CAPTURE without an output URI returns only a small bitmap
                        // in the "data" extra, so that bitmap is what gets stored.
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // PNG is lossless, so Bitmap.compress ignores the quality argument of 100.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        byte[] byteArrayImage = baos.toByteArray();
                        // The Base64 text is used only for the length check below. The raw PNG
                        // bytes are what the store receives.
                        imageBase64 = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
                        attachmentType="Image";
                        if (imageBase64.length() > 0) {
                            try {
                                // Keyed by selectedTaskId. A return of 0 from findCleaningId leads
                                // to an insert, and any other value to an update of that task's
                                // photo.
                                if (attachmentStore.findCleaningId(selectedTaskId) == 0)
                                    attachmentStore.insertCleaning(selectedTaskId, attachmentType, byteArrayImage);
                                else
                                    attachmentStore.updateCleaning(selectedTaskId, attachmentType, byteArrayImage);
                                TastyToast.makeText(getApplicationContext(), getString(R.string.attached), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);

                                // Skipped when the tapped row was not found among the visible
                                // children or the screen was recreated. The photo is still stored
                                // in that case.
                                if (selectedView != null) {
                                    TextView tv=(TextView) selectedView.findViewById(R.id.tvtap);
                                    tv.setTextColor(getResources().getColor(R.color.green));
                                    tv.setText(getString(R.string.fileattached));
                                    ((CheckBox) selectedView.findViewById(R.id.cbBox)).setChecked(true);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.toastupload), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // After the user accepts the settings dialog, the check runs again so that
                // location updates can start.
                case 2:
                    checkLocationSettings();
                    break;
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == 1) {
            Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * super finishes this screen, then the dashboard is brought forward with CLEAR_TOP so it is
     * not stacked twice.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), RPF_Agra_DashboardActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Order matters here. The layout and views come first, then the photo store and login values,
     * then the restored location, and then the location client, callback, request and settings
     * request, which must exist before checkLocationSettings runs. Only after that are the tasks
     * loaded and the listeners wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_agra_task);
        // Keeps the soft keyboard hidden when the screen opens, even though the description field
        // is present.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // ARGB value with full alpha, so the title is opaque white.
        toolbar.setTitleTextColor(0xFFFFFFFF);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);  // Used for adding left arrow key
        getSupportActionBar().setTitle(R.string.office_work); // Set title



        findViews();

        attachmentStore = new RpfPuneDbHelper(getApplicationContext());
        // Clearing on every new visit means photos stored during an earlier visit never count
        // toward this submission. A recreated screen keeps its photos and selected task.
        if (savedInstanceState == null) {
            attachmentStore.deleteAllCleaning();
        } else {
            // The row id survives recreation, for example while the camera app is in front, so the
            // returning photo is stored under the right task.
            selectedTaskId = savedInstanceState.getString("selected-task-id", "");
        }

        SharedPreferences pref2 = getSharedPreferences("LoginData", MODE_PRIVATE);
        superUserId = pref2.getString("SuperUserID", "").toString();
        String categoryId = pref2.getString("CategoryID", "").toString();
        String psid = pref2.getString("PSID", "").toString();
        String rid = pref2.getString("RouteID", "").toString();

        // Runs before the location client exists, so the restored fix fills the submit fields
        // without waiting for new updates.
        restoreLocationState(savedInstanceState);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);

        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        checkLocationSettings();

        checkNetworkAndLoadTasks(true);



        // Each selection looks up the route name by spinner position in routeNames and reloads the
        // task list.
        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedRoute = routeNames.get(i);
                checkNetworkAndLoadTasks(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getChildAt counts only rows on screen, so the adapter position is shifted by the
                // first visible one. Tapping position 12 while 10 is at the top gives child 2.
                int firstPosition = taskListView.getFirstVisiblePosition();

                selectedView=taskListView.getChildAt(position - firstPosition);
                // Uses the label, which is the server id with its fractional part removed, as the
                // key for the photo taken next.
                selectedTaskId =String.valueOf(taskList.get(position).getLabel());

                try {

                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Request code 1 routes the result to the photo branch of onActivityResult.
                    startActivityForResult(cameraIntent, 1);

                } catch (ActivityNotFoundException anfe) {
                    //display an error message
                    String errorMessage = "Whoops - your device doesn't support capturing images!";
                    Toast toast = Toast.makeText(RPF_Agra_Task.this, errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty string from the store leads to the select-task error. Any other value
                // is what submitTask sends as the task field.
                selectedTask=attachmentStore.getCleaningReports();
                if(selectedTask.equals(""))
                {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.select_task), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }
                else {
                    // Only a length of zero is rejected, so a description of spaces passes.
                    if (descEditText.getText().length() != 0) {
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(RPF_Agra_Task.this);
                            builder.setTitle(getString(R.string.task));
                            builder.setMessage(getString(R.string.alerttask));
                            // The confirming action is on the negative button (alertyes label) and
                            // the cancelling one on the positive button (alertno label). Swapping
                            // the labels without the handlers would invert what the user chooses.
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
                        } catch (Exception innerEx) {
                            innerEx.printStackTrace();
                        }
                    } else {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.enter_desc), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                }
            }
        });

        // The tour runs on every visit until the last step has stored "True" under this key.
        SharedPreferences pref = getSharedPreferences("UserData", MODE_PRIVATE);
        String districtName = pref.getString("SVOffice", "").toString();
        if (!districtName.equals("True")) {
            showListShowcase();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow takes the same path as the back key, returning to the dashboard.
        if (item.getItemId() == android.R.id.home) {
            RPF_Agra_Task.this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves only the fix and the tapped task id. restoreLocationState and onCreate read these
        // same keys back.
        outState.putParcelable("location", currentLocation);
        outState.putString("selected-task-id", selectedTaskId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Stops updates so the callback no longer runs against a destroyed screen. The null checks
        // cover destruction before location setup finished.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }
}
