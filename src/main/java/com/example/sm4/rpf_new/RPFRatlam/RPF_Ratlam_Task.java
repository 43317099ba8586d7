/*
 * Lets a user pick tasks fetched from a server, attach a camera photo to each, and submit them
 * with a description, the last known coordinates and a geocoded street address. onCreate clears
 * the local attachment store on a fresh start, starts the location settings check and the update
 * loop, and loads the task list. Tapping a row opens the camera, and onActivityResult stores the
 * photo bytes in CleaningDatabase keyed by the tapped task id. Submit reads a string back from
 * that database, asks for confirmation, and posts it with the location fields that the location
 * callback and updateAddress keep refreshing. A three-step guided tour runs on screens where the
 * UserData flag is not yet set.
 */
package com.example.sm4.rpf_new.RPFRatlam;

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
import com.example.sm4.rpf_new.RPFRatlam.adapter.TaskSelectAdapter;
import com.example.sm4.rpf_new.RPFRatlam.model.SelectableItem;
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
 * Implements OnShowcaseEventListener so each tip builder can register the activity itself. The
 * activity's own callbacks are empty, and the chaining from one tip to the next lives in each
 * tip's anonymous listener.
 */
public class RPF_Ratlam_Task extends AppCompatActivity implements OnShowcaseEventListener {

    ListView taskListView;
    EditText descriptionInput;
    Button submitButton;
    KProgressHUD progressHud;

    /**
     * Holds photo bytes per task id between capture and submit. It is cleared on a fresh onCreate
     * and after a confirmed submit.
     */
    CleaningDatabase taskDatabase;
    /**
     * The row view tapped last, used after the camera returns to mark that row as attached; null
     * until the first tap.
     */
    View selectedView;

    public TaskSelectAdapter taskAdapter;
    /**
     * Static, so it is shared by every instance of this activity and outlives it. loadTasks clears
     * and refills it, and the row click listener indexes it by list position, so it must stay in
     * adapter order.
     */
    public static  List<SelectableItem> taskList=new ArrayList<>();
    Toolbar toolbar;
    ShowcaseView showcaseView;

    String selectedRoute;
    Spinner routeSpinner;
    String superUserId = "";
    /**
     * Key under which the captured photo is stored. It is written to the saved-state bundle and
     * read back, so it survives recreation of the activity.
     */
    String selectedTaskId=  "";
    /**
     * Filled from taskDatabase.getAllCleaning() when Submit is pressed, and sent as the task field
     * of Set_UserTask.
     */
    String selectedTaskName = "";
    String attachmentType;

    /**
     * Defaults that go to the server when no fix has arrived. updateAddress overwrites them only
     * once lastLocation is non-null, and sets address to "" when the geocoder finds no match.
     */
    String latitudeText = "0.0", longitudeText = "0.0", address = "No Address";
    /**
     * Boxed values that stay null until the first location fix.
     */
    Double latitude, longitude;
/* Location Update start*/
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    private Location lastLocation;
    private String locationTime;
    /**
     * Set only to false, in the SETTINGS_CHANGE_UNAVAILABLE branch; otherwise it stays null.
     */
    private Boolean locationEnabled;
/* Location Update end*/

    private void loadTasks()
    {
        // Fetches the task rows for superUserId behind a spinner the user cannot cancel. On
        // success it either hides the list, description and submit cards, or shows them and
        // rebuilds taskList and the adapter. Every path dismisses the spinner.
        try
        {
            progressHud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        try
        {

            // The three filter arguments are always sent empty, so the result depends only on
            // superUserId.
            ApiClient.createApi().Get_UserTask(superUserId, "", "", "", new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try
                    {
                        // The "no data" reply is detected by comparing the Gson map's toString.
                        // Any other reply shape goes to the else branch, and a missing "Table" key
                        // then throws there and is caught below.
                        if(o.toString().equals("{ResponseMessage=Data Not Found}"))
                        {
                            taskListView.setVisibility(View.GONE);
                            findViewById(R.id.cvDesc).setVisibility(View.GONE);
                            findViewById(R.id.cvSubmit).setVisibility(View.GONE);
                            TastyToast.makeText(getApplicationContext(),
                                    getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        }
                        else
                        {
                            taskListView.setVisibility(View.VISIBLE);
                            findViewById(R.id.cvDesc).setVisibility(View.VISIBLE);
                            findViewById(R.id.cvSubmit).setVisibility(View.VISIBLE);
                            LinkedTreeMap<String, Object> rbidmap = (LinkedTreeMap<String, Object>) o;
                            List tasks = (List) rbidmap.get("Table");
                            // Cleared only on success, so a failed fetch keeps the rows the adapter shows.
                            taskList.clear();
                            for (int i = 0; i < tasks.size(); i++)
                            {

                                LinkedTreeMap<String, Object> tasklist = (LinkedTreeMap<String, Object>) tasks.get(i);
                                SelectableItem item = new SelectableItem();
                                // Gson turns untyped JSON numbers into Double, so an id of 12
                                // prints as "12.0". Splitting at the dot keeps "12".
                                item.setValue(String.valueOf(tasklist.get("UserOfficeWorkDetailID")).split("\\.")[0].toString());
                                item.setDetail(String.valueOf(tasklist.get("CrimePointName")).toString());
                                item.setSelected(false);
                                taskList.add(item);
                            }
                            // A new adapter is built over the same static list on every load, so
                            // row positions match taskList indexes.
                            taskAdapter = new TaskSelectAdapter(RPF_Ratlam_Task.this, taskList);
                            taskListView.setAdapter(taskAdapter);

                        }
                        progressHud.dismiss();
                    }
                    catch (Exception ex)
                    {
                        progressHud.dismiss();
                        ex.printStackTrace();
                    }

                }
                @Override
                public void failure(RetrofitError error) {
                    // On a network failure the spinner is dismissed with no message, and the list
                    // keeps whatever it showed before.
                    progressHud.dismiss();
                }
            });
        }
        catch (Exception ex)
        {
            progressHud.dismiss();
            ex.printStackTrace();
        }
    }

    /**
     * Needs locationRequest to exist already. onCreate calls createLocationRequest first, and
     * checkLocationSettings later reads the field built here.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * Each update stores the newest fix and its time, then re-geocodes it, so the latitude,
     * longitude and address fields track the device between submits.
     */
    private void createLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                lastLocation = locationResult.getLastLocation();
                locationTime = DateFormat.getTimeInstance().format(new Date());
                updateAddress();

            }
        };
    }

    /**
     * Asks for updates about every 10 s, accepts them as often as every 5 s, and prefers
     * high-accuracy sources.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private LocationSettingsRequest locationSettingsRequest;

    /**
     * Asks Play services whether the device settings satisfy locationRequest. On success it starts
     * updates. On failure it either shows the system dialog to fix the settings or shows a toast.
     * Both paths then geocode whatever lastLocation is held.
     */
    private void checkLocationSettings() {
        settingsClient
                .checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i("TAG", "All location settings are satisfied.");
                        // Task listeners tied to an activity run on the main thread, so
                        // Looper.myLooper() here delivers location updates on the main thread.
                        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                        updateAddress();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The cast assumes every failure from the settings check is an
                        // ApiException.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i(
                                        "RPF_Task",
                                        "Location settings are not satisfied. Attempting to upgrade " +
                                                "location settings ");
                                try {
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // The outcome of the settings dialog comes back through
                                    // onActivityResult with request code 2.
                                    rae.startResolutionForResult(RPF_Ratlam_Task.this , 2);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i("RPF_Task", "PendingIntent unable to execute request.");
                                }
                                break;
                            case LocationSettingsStatusCodes
                                    .SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Log.e("RPF_Task", errorMessage);
                                Toast.makeText(RPF_Ratlam_Task.this, errorMessage, Toast
                                        .LENGTH_LONG).show();
                                // Any other status code falls through, and only the updateAddress
                                // call below runs.
                                locationEnabled = false;
                        }
                        // Runs on every failure, so a location restored from saved state still
                        // gets an address even when updates cannot start.
                        updateAddress();
                    }
                });
    }

    /**
     * Does nothing while lastLocation is null, so the field defaults stay in place. Otherwise it
     * copies the coordinates into the text fields and asks the Geocoder for at most one address.
     */
    private void updateAddress() {

        if(lastLocation!=null)
        {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
            latitudeText = latitude + "";
            longitudeText = longitude + "";
            Log.d("LOCATION", latitudeText + "-" + longitudeText);


            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            try {
                List<Address> listAddresses = geocoder.getFromLocation(latitude, longitude, 1);

                try {
                    // An empty result list makes get(0) throw; the catch below then sets address
                    // to "". An IOException from getFromLocation skips that catch and keeps the
                    // previous address.
                    address = listAddresses.get(0).getAddressLine(0);
                    String locality = listAddresses.get(0).getLocality();
                    String administrative = listAddresses.get(0).getAdminArea();
                    String country = listAddresses.get(0).getCountryName();
                    String countryCode = listAddresses.get(0).getPostalCode();
                    String featureName = listAddresses.get(0).getFeatureName();

                    Log.d("GetCurrentLocation", "" + address);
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
     * Applies only when a bundle exists. It restores the fix and task id that onSaveInstanceState
     * wrote, then geocodes the restored fix so the address fields are filled before any new update
     * arrives.
     */
    private void restoreSavedState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                savedInstanceState.getBoolean(
                        "requesting-location-updates");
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
            updateAddress();
        }
    }

    /**
     * Must run after setContentView, because findViewById returns null before the layout is set.
     */
    void bindViews() {
        taskListView =(ListView)findViewById(R.id.listCleaning);
        descriptionInput = (EditText)findViewById(R.id.edtDesc);
        submitButton = (Button)findViewById(R.id.btnSubmit);
        routeSpinner=(Spinner)findViewById(R.id.sprRoute);
    }

    /**
     * Calls loadTasks only when an active network is both available and connected; otherwise no
     * request is sent.
     */
    void loadTasksIfOnline(boolean success){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            loadTasks();
        } else { TastyToast.makeText(getApplicationContext(),
                    "Network unavailable.Please try again later.", TastyToast.LENGTH_LONG, TastyToast.ERROR);}
    }


    /**
     * Shown when the server reply is not the success string. OK only closes the dialog, and the
     * stored attachments remain, so the user can submit again.
     */
    void showNotSetDialog(){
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
     * Posts the description, the attachment string and the location fields while a spinner is
     * shown. On a confirmed insert it clears the attachments and shows the success dialog.
     */
    void submitTask(){
        try
        {
            progressHud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();


            // The settings check is asynchronous, so the coordinates and address sent below are
            // the ones held right now, not a fix from the check started here.
            RPF_Ratlam_Task.this.checkLocationSettings();

            if (latitudeText.equals("") || longitudeText.equals("")) {
                latitudeText = "";
                longitudeText = "";
            }
            if (address.equals("")) {
                address = "";
            }

            ApiClient.createApi().Set_UserTask(descriptionInput.getText().toString(), selectedTaskName,latitudeText,longitudeText,address,new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try
                    {
                        // Success is recognised only by this exact reply text; any other reply
                        // leads to showNotSetDialog.
                        if(o.toString().equals("{ResponseMessage=Successfully Inserted}"))
                        {
                            // Attachments are deleted only after a confirmed insert, so a failed
                            // or rejected submit keeps the photos for a retry.
                            taskDatabase.deleteCleaning();
                            showSuccessDialog();

                        }else {
                            showNotSetDialog();
                        }
                    }
                    catch (Exception ex)
                    {

                        progressHud.dismiss();
                        ex.printStackTrace();
                    }
                    finally {
                        progressHud.dismiss();
                    }

                }
                @Override
                public void failure(RetrofitError error) {
                    progressHud.dismiss();
                    error.printStackTrace();
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            progressHud.dismiss();
        }

    }

    /**
     * Same connectivity gate as loadTasksIfOnline: no request is sent without an available,
     * connected network.
     */
    void submitTaskIfOnline(boolean success){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            submitTask();
        } else { TastyToast.makeText(getApplicationContext(),
                getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();}
    }

    /**
     * Second tour step, anchored on the description area with its button at the bottom right. Once
     * it has finished hiding, it starts the submit tip.
     */
    void showDescriptionTip(){
        RelativeLayout.LayoutParams lps=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target=new ViewTarget(R.id.linDesc,this);
        ShowcaseView.Builder showBuilder=new ShowcaseView.Builder(this);
        showBuilder.withMaterialShowcase();
        showBuilder.setTarget(target);
        showBuilder.setContentText("यहाँ पे आपने जो भी काम किया हे उसका डिस्क्रिप्शन डालना रहेगा|");
        showBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showBuilder.setShowcaseEventListener(this);
        showBuilder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        // The field is overwritten at each step, so it always holds the tip currently built.
        showcaseView = showBuilder.build();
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

                showSubmitTip();
            }
        });
    }

    /**
     * Last tour step. Its hide handler writes SVOffice=True into UserData, which onCreate checks,
     * so the tour stops appearing only after all three tips have been dismissed.
     */
    void showSubmitTip(){
        RelativeLayout.LayoutParams lps=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target=new ViewTarget(R.id.btnSubmit,this);
        ShowcaseView.Builder showBuilder=new ShowcaseView.Builder(this);
        showBuilder.withMaterialShowcase();
        showBuilder.setTarget(target);
        showBuilder.setContentText("काम का फोटो लेके और डिस्क्रिप्शन डालने के बाद सबमिट बट पर क्लिक करना रहेगा तो एक पॉपअप आएगा उसमे यस करना रहेगा|");
        showBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showBuilder.setShowcaseEventListener(this);
        showBuilder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = showBuilder.build();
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
                SharedPreferences userData = getSharedPreferences("UserData", Context.MODE_PRIVATE);
                SharedPreferences.Editor userEditor = userData.edit();
                userEditor.putString("SVOffice", "True");
                // commit writes synchronously, so the flag is on disk before the next onCreate
                // reads it.
                userEditor.commit();

            }
        });
    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    /**
     * First tour step, anchored on the task list. Hiding it chains to showDescriptionTip.
     */
    void showListTip(){
        RelativeLayout.LayoutParams lps=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target=new ViewTarget(R.id.listCleaning,this);
        ShowcaseView.Builder showBuilder=new ShowcaseView.Builder(this);
        showBuilder.withMaterialShowcase();
        showBuilder.setTarget(target);
        showBuilder.setContentText("यहाँ पे आपको आज जो भी ऑफिस का काम दिया गया होगा वो दिखाय देगा, आपने जो भी काम कम्पलीट कर दिया हे उसपे क्लिक करना रहेगा और उस काम का प्रूफ का फोटो लेना रहेगा,आप ऐक साथ मल्टीप्ल काम का फोटो ले सकते हो|");
        showBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showBuilder.setShowcaseEventListener(this);
        showBuilder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = showBuilder.build();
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

                showDescriptionTip();
            }
        });
    }

    /**
     * OK returns to the dashboard. FLAG_ACTIVITY_CLEAR_TOP reuses a dashboard already in the back
     * stack, and this screen finishes. A touch outside the dialog does not dismiss it.
     */
    void showSuccessDialog(){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.successfully_task));
        alertDialog.setIcon(R.drawable.success);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_DashboardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                RPF_Ratlam_Task.this.startActivity(intent);
                RPF_Ratlam_Task.this.finish();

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

    /**
     * Used only to check that the encoded photo is non-empty; the database receives the raw PNG
     * bytes, not this string.
     */
    String imageBase64="";

    /**
     * Handles two request codes: 2 comes from the location settings dialog and 1 comes from the
     * camera.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 returns early, so its result never reaches the camera branch or the cancel toast.
        // On RESULT_OK the re-check should now pass and start location updates.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                checkLocationSettings();
            }
            return;
        }
        if (resultCode == RESULT_OK){
            if ( requestCode == 1) {
                Uri selectedImage = data.getData();
                try {
                    // Without EXTRA_OUTPUT the camera returns only a small thumbnail Bitmap under
                    // "data", and that thumbnail is what gets stored.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    ByteArrayOutputStream bao = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    photo.compress(Bitmap.CompressFormat.PNG, 100, bao);
                    byte[] ba = bao.toByteArray();
                    imageBase64 = Base64.encodeToString(ba, Base64.DEFAULT);
                    attachmentType="Image";
                    if (imageBase64.length() > 0) {
                        try {
                            // A 0 from findCleaningId leads to an insert, and any other value
                            // leads to an update. A second photo for the same task therefore goes
                            // through updateCleaning instead of a second insert.
                            if (taskDatabase.findCleaningId(selectedTaskId) == 0) {
                                taskDatabase.insertCleaning(
                                        selectedTaskId,
                                        attachmentType,
                                        ba
                                );
                            }
                            else {

                                taskDatabase.updateCleaning(
                                        selectedTaskId,
                                        attachmentType,
                                        ba
                                );
                            }

                            TastyToast.makeText(getApplicationContext(),
                                    getString(R.string.attached), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                            // Marks the tapped row with green "attached" text and ticks its
                            // checkbox; this is skipped when no row has been tapped.
                            if (selectedView != null) {
                                TextView txtTap = (TextView) selectedView.findViewById(R.id.tvtap);
                                txtTap.setTextColor(getResources().getColor(R.color.green));
                                txtTap.setText(getString(R.string.fileattached));
                                CheckBox checkBox = (CheckBox) selectedView.findViewById(R.id.cbBox);
                                checkBox.setChecked(true);
                            }
                        } catch (Exception ex) {

                            ex.printStackTrace();

                        }
                    } else {
                        TastyToast.makeText(getApplicationContext(),
                                getString(R.string.toastupload), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }



                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (resultCode == RESULT_CANCELED) {
            // User cancelled the image capture
            Toast.makeText(getApplicationContext(),
                    "User cancelled image capture", Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * Indexed by spinner position in its listener, so it must hold an entry for every spinner
     * item.
     */
    ArrayList<String> routeList = new ArrayList<>();

    /**
     * The back key and the toolbar home arrow both end here. The screen finishes and the dashboard
     * is brought forward with FLAG_ACTIVITY_CLEAR_TOP.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        RPF_Ratlam_Task.this.startActivity(intent);
        RPF_Ratlam_Task.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_ratlam_task);
        // Keeps the keyboard closed when the screen opens, even though the description field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle(R.string.office_work);
        bindViews();

        taskDatabase = new CleaningDatabase(getApplicationContext());
        // Clears attachments left from earlier visits, so a submit sends only the photos taken on
        // this screen. A recreated screen keeps its attachments.
        if (savedInstanceState == null) {
            // The fresh-start check matters because after a recreation the photos already taken on
            // this screen are still expected at submit.
            taskDatabase.deleteCleaning();
        }

        SharedPreferences loginData = getSharedPreferences("LoginData", Context.MODE_PRIVATE);

        // Falls back to "" when no login data is stored, and is the only user key passed to
        // Get_UserTask.
        superUserId =  loginData.getString("SuperUserID","").toString();

        String CategoryID =  loginData.getString("CategoryID","").toString();
        String PSID =  loginData.getString("PSID","").toString();
        String RouteID =  loginData.getString("RouteID","").toString();


        // Runs before the location setup so a restored fix is already geocoded.
        restoreSavedState(savedInstanceState);
        // Order matters: the clients come first, then the callback and the request, and both must
        // exist before buildLocationSettingsRequest and checkLocationSettings use them.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        checkLocationSettings();
        loadTasksIfOnline(true);

        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Android also calls this for the initial selection once the spinner has items, so
                // each selection, the first included, triggers a task reload.
                selectedRoute=routeList.get(position);
                loadTasksIfOnline(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getChildAt counts only visible rows, so the adapter position is offset by the
                // first visible one: a tap on position 7 with row 5 at the top gives child 2.
                selectedView = taskListView.getChildAt(position -
                        taskListView.getFirstVisiblePosition());
                // Valid because the adapter is built over taskList, so list position and list
                // index agree.
                selectedTaskId = String.valueOf(taskList.get(position).getValue());
                try{
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Request code 1 routes the result to the camera branch of onActivityResult.
                    startActivityForResult(intent, 1);
                }catch(ActivityNotFoundException e){

                    Toast.makeText(RPF_Ratlam_Task.this, "Whoops - your device doesn't support capturing images!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The database builds this string from the stored attachments. An empty string
                // means no photo is stored yet, and submit is blocked.
                selectedTaskName = taskDatabase.getAllCleaning();
                if(selectedTaskName.equals("")){
                    TastyToast.makeText(getApplicationContext(),
                            RPF_Ratlam_Task.this.getString(R.string.select_task), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }else if(descriptionInput.getText().length() == 0) {
                    TastyToast.makeText(getApplicationContext(),
                            RPF_Ratlam_Task.this.getString(R.string.enter_desc), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }else{

                    try
                        {
                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(RPF_Ratlam_Task.this);
                            alertBuilder.setTitle(RPF_Ratlam_Task.this.getString(R.string.task));
                            alertBuilder.setMessage(RPF_Ratlam_Task.this.getString(R.string.alerttask));
                            // The "yes" label sits on the negative button, and that button
                            // triggers the submit; the "no" label on the positive button only
                            // dismisses. If the labels are swapped, the listeners must move with
                            // them.
                            alertBuilder.setNegativeButton(RPF_Ratlam_Task.this.getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    RPF_Ratlam_Task.this.submitTaskIfOnline(true);
                                }
                            });
                            alertBuilder.setPositiveButton(RPF_Ratlam_Task.this.getString(R.string.alertno), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertBuilder.show();
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }


               }

            }
        });
        SharedPreferences userData = getSharedPreferences("UserData", Context.MODE_PRIVATE);

        // The tour starts only while the flag is missing or not "True".
        if(!userData.getString("SVOffice", "").equals("True")){
            showListTip();
        }
    }

    /**
     * Saves only the fix and the task id, the two keys restoreSavedState reads back into fields.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("location", lastLocation);
        outState.putString("selected-task-id", selectedTaskId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Stops the update loop started in checkLocationSettings. Both the client and the callback
        // are checked for null, in case setup never finished.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through onBackPressed, which finishes the screen; the super result
        // is still returned afterwards.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
