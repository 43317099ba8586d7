package com.example.sm4.rpf_new.RPFRatlam;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;
import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.model.SkipLocation;
import com.example.sm4.rpf_new.RPFRatlam.adapter.SkipLocationAdapter;
import com.example.sm4.rpf_new.RPFRatlam.model.DutyBeat;
import com.example.sm4.rpf_new.RPFRatlam.response.DutyBeatResponse;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import railway.rpf.R;

/**
 * Lists the duty beats for the route and category stored at login, lets the user tick beats to
 * skip, and submits them with a description and the current location.
 */
public class RPF_Ratlam_View_Skip_Point extends AppCompatActivity {

    DutyBeatResponse skipPointResponse;

    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;

    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private LocationCallback locationCallback;
    private Location lastLocation;

    private Boolean locationSettingsOk;
    private String lastUpdatedTime;

    Double latitude, longitude;

    KProgressHUD progressHud;

    Toolbar toolbar;

    ArrayList<SkipLocation> skipPoints = new ArrayList<SkipLocation>();
    SkipLocationAdapter listAdapter;

    ArrayList<String> ids = new ArrayList<String>();
    ArrayList<String> codes = new ArrayList<String>();
    ArrayList<String> names = new ArrayList<String>();
    ArrayList<String> categories = new ArrayList<String>();
    ArrayList<String> types = new ArrayList<String>();

    ListView lstLocation;

    List<DutyBeat> addressList;
    /**
     * lastPointId ends up as the id of the last beat loaded; the submit handler compares it with
     * the part of a selected id before the first dot.
     */
    String endFlag, lastPointId = "";

    String superUserId = "";
    String category = "";
    String routeId = "";
    String selectedLocations = "";

    EditText descriptionEdit;

    /**
     * These defaults go to the server unchanged if no location fix has arrived yet; "No Address"
     * stays when geocoding throws IOException.
     */
    String latitudeText = "0.0", longitudeText = "0.0";
    String address = "No Address";

    ServiceUrls apiConfig = new ServiceUrls();

    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();


    }

    /**
     * Each update replaces lastLocation and immediately refreshes the coordinate text and address.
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
        locationRequest = new com.google.android.gms.location.LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        // high accuracy priority
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Needs locationSettingsRequest and locationRequest already built, so onCreate must run the
     * create and build methods first.
     */
    private void checkLocationSettings() {
        settingsClient.checkLocationSettings(locationSettingsRequest).addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i("TAG", "All location settings are satisfied.");

                        // Callbacks are delivered on the looper of the thread that runs this
                        // listener.
                        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback,
                                Looper.myLooper());
                        updateLocationAddress();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            // resolution required
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i("Skip_Point", "Location settings are not satisfied. Attempting to upgrade " +
                                        "location settings ");
                                try {

                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // Request code 1 identifies the result of the resolution
                                    // dialog when it returns to this activity.
                                    rae.startResolutionForResult(RPF_Ratlam_View_Skip_Point.this, 1);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i("Skip_Point", "PendingIntent unable to execute request.");
                                }
                                break;
                            // settings change unavailable
                            case 8502:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Log.e("Skip_Point", errorMessage);
                                Toast.makeText(RPF_Ratlam_View_Skip_Point.this, errorMessage, Toast.LENGTH_LONG).show();
                                locationSettingsOk = false;
                        }
                        // Runs for every status, so the address is refreshed from whatever
                        // lastLocation already holds.
                        updateLocationAddress();
                    }
                });
    }

    /**
     * Does nothing until a location exists, leaving the previous text values in place.
     */
    private void updateLocationAddress() {
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
            latitudeText = latitude + "";
            longitudeText = longitude + "";


            Log.d("LOCATION", latitudeText + "-" + longitudeText);
            Geocoder geocoder;
            List<Address> addresses = null;
            geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

            try {

                // At most one result is asked for; an empty or null list makes get(0) throw, and
                // the inner catch then sets the address to "".
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
                try {
                    address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String knownName = addresses.get(0).getFeatureName();
                    Log.d("GetCurrentLocation", address + "");
                } catch (Exception ex) {
                    address = "";
                    ex.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();


            }
        }
    }

    /**
     * Restores the saved location and refreshes the address, so coordinates are available before
     * the first new fix.
     */
    private void restoreLocationState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                boolean b = savedInstanceState.getBoolean("requesting-location-updates");
            }
            if (savedInstanceState.keySet().contains("location")) {
                lastLocation = savedInstanceState.getParcelable("location");
            }
            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                String str = savedInstanceState.getString("last-updated-time-string");
            }
            updateLocationAddress();
        }
    }

    void bindViews() {
        lstLocation = (ListView) findViewById(R.id.lstLocation);
        descriptionEdit = (EditText) findViewById(R.id.edtDesc);
    }

    void loadSkipPoints() {
        try {

            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only these four lists are cleared; categories and skipPoints keep entries from earlier
        // loads.
        ids.clear();
        codes.clear();
        names.clear();
        types.clear();


        ANRequest.GetRequestBuilder builder = AndroidNetworking.get(apiConfig.serviceBaseUrl + apiConfig.currentDutyBeatsMethod);
        builder.addQueryParameter("SuperUserID", superUserId);
        builder.addQueryParameter("RID", routeId);
        builder.addQueryParameter("Type", "");
        builder.addQueryParameter("Category", category);
        builder.setTag("test");
        builder
                .setPriority(Priority.IMMEDIATE)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The match is on the exact JSON text, so any other spacing or extra field
                        // falls through to the Gson parse below.
                        if (response.toString().equals("{\"ResponseMessage\":\"Data Not Found\"}")) {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.nodata),
                                    TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                            lstLocation.setAdapter(null);
                            // Submit and description are hidden when there is nothing to skip, and
                            // shown again on a later successful load.
                            findViewById(R.id.btnSubmit).setVisibility(View.GONE);
                            descriptionEdit.setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.btnSubmit).setVisibility(View.VISIBLE);
                            descriptionEdit.setVisibility(View.VISIBLE);

                            skipPointResponse = new Gson().fromJson(response.toString(), DutyBeatResponse.class);
                            addressList = skipPointResponse.getTable();

                            for (int ii = 0; ii < addressList.size(); ii++) {
                                ids.add(String.valueOf(addressList.get(ii).getName()));
                                codes.add(String.valueOf(addressList.get(ii).getName()));
                                String name = String.valueOf(addressList.get(ii).getName());
                                names.add(String.valueOf(addressList.get(ii).getId()));
                                categories.add(String.valueOf(addressList.get(ii).getRoute()));
                                types.add("BuildingAdmin");

                                new SkipLocation().setName(name);
                                skipPoints.add(new SkipLocation(name, String.valueOf(addressList.get(ii).getId()), false,
                                        addressList.get(ii).getName() + "", true, addressList.get(ii).getName() + ""));
                                try {
                                    // Overwritten on every pass, so it ends as the last beat's id;
                                    // a null id throws here and the previous value is kept.
                                    lastPointId = addressList.get(ii).getId().toString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            listAdapter = new SkipLocationAdapter(getBaseContext(), skipPoints);
                            lstLocation.setAdapter(listAdapter);
                        }
                        // The progress indicator is dismissed on both the empty and the filled
                        // path, and again in the error callback.
                        progressHud.dismiss();
                    }

                    @Override
                    public void onError(ANError error) {
                        progressHud.dismiss();
                        error.printStackTrace();
                        Log.d("Data", "" + error);
                    }
                });
    }

    void checkNetworkAndLoad(boolean showToastFlag) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Loads only when an active network is both available and connected.
        if (activeNetwork != null && activeNetwork.isAvailable() &&
                activeNetwork.isConnected()) {

            loadSkipPoints();

        } else {
            Toast.makeText(getApplicationContext(),
                    "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }

    }


    void submitSkipPoint() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkLocationSettings();
        // Both values are sent below whatever they hold, the "0.0" defaults included.
        if (latitudeText.equals("") || longitudeText.equals("")) {
            latitudeText = "";
            longitudeText = "";
        }

        // An empty address means the last geocoding lookup failed, so the settings check runs
        // again.
        if (address.equals("")) {
            checkLocationSettings();
        }


        String shiftID = getSharedPreferences("LoginData", MODE_PRIVATE).getString("ShiftID", "");
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(apiConfig.serviceBaseUrl + apiConfig.setStartEndPointMethod);
        builder.addBodyParameter("SuperUserID", getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", ""));
        // DutyBeatsID goes empty; the chosen beats travel in strDutyBeatsID as "~"-joined ids.
        builder.addBodyParameter("DutyBeatsID", "");
        builder.addBodyParameter("Latitude", latitudeText);
        builder.addBodyParameter("Longitude", longitudeText);
        builder.addBodyParameter("Address", address);
        builder.addBodyParameter("Status", "");
        builder.addBodyParameter("Image", "");
        builder.addBodyParameter("SkipStatus", "Skip");
        builder.addBodyParameter("Description", descriptionEdit.getText().toString());
        builder.addBodyParameter("strDutyBeatsID", selectedLocations);
        builder.addBodyParameter("ShiftID", shiftID);
        builder.setTag("test");
        builder.setPriority(Priority.IMMEDIATE)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only this exact text counts as success; any other response keeps the
                            // user on this screen with an error toast.
                            if (response.toString().equals("{\"ResponseMessage\":\"Successfully Inserted\"}")) {

                                TastyToast.makeText(getApplicationContext(), getString(R.string.tvalertsuccess),
                                        TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);

                                Intent i = new Intent(getApplicationContext(), RPF_Ratlam_DashboardActivity.class);
                                // CLEAR_TOP brings back an existing dashboard and removes the
                                // activities above it instead of stacking a new one.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);

                                finish();
                            } else {
                                TastyToast.makeText(getApplicationContext(), getString(R.string.notsetattendance),
                                        TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                            }
                            progressHud.dismiss();
                        } catch (Exception e) {
                            progressHud.dismiss();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        progressHud.dismiss();
                        Log.d("Data", "" + error);
                        TastyToast.makeText(getApplicationContext(), getString(R.string.notsetattendance),
                                TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    }
                });
    }

    void checkNetworkAndSubmit(boolean showToastFlag) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Same condition as in checkNetworkAndLoad.
        if (activeNetwork != null && activeNetwork.isAvailable() &&
                activeNetwork.isConnected()) {

            submitSkipPoint();

        } else {
            Toast.makeText(getApplicationContext(),
                    "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back always lands on the dashboard, with CLEAR_TOP dropping the activities above it.
        Intent i = new Intent(getApplicationContext(), RPF_Ratlam_DashboardActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_ratlam_view_skip_point);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.skip);

        bindViews();

        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "");
        category = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "");
        routeId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("RouteID", "");

        // Runs before the location clients exist; updateLocationAddress only reads lastLocation,
        // so that is enough.
        restoreLocationState(savedInstanceState);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);

        // Order matters: the settings request is built from locationRequest, and the settings
        // check uses both the request and the callback.
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        checkLocationSettings();

        checkNetworkAndLoad(true);

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both are reset on every tap, so a previous attempt does not leak into this one.
                selectedLocations = "";
                endFlag = "";
                try {
                    String segDisplay = "";
                    for (SkipLocation skopPoint : listAdapter.getSelectedItems()) {
                        String firstPart;
                        if (skopPoint.selected) {
                            // Only the part before the first dot is sent, e.g. "12.0" becomes
                            // "12".
                            String[] parts = skopPoint.id.split("\\.");
                            if (lastPointId.equals(parts[0])) {
                                endFlag = "End";
                            }
                            firstPart = "" + parts[0];
                            String nameText = "" + skopPoint.name;
                            String str = "" + skopPoint.label;
                        } else {
                            // Unticked items still add a "~", e.g. ticked "12", unticked, ticked
                            // "15" gives "12~~15".
                            firstPart = "";
                        }
                        segDisplay += firstPart + "~";
                    }
                    // Drops the trailing "~"; with no items segDisplay is empty, substring(0, -1)
                    // throws, and the catch shows the select-location toast.
                    selectedLocations = segDisplay.substring(0, segDisplay.length() - 1);

                    // Empty only when a single unticked item is in the list; several unticked
                    // items leave bare "~" separators, which pass this check.
                    if (selectedLocations.equals("")) {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.select_location),
                                TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    } else {
                        // A description made only of whitespace counts as empty.
                        if (descriptionEdit.getText().toString().trim().length() != 0) {
                            checkNetworkAndSubmit(true);
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.enter_description2),
                                    TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TastyToast.makeText(getApplicationContext(), getString(R.string.select_location),
                            TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }
            }
        });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("location", lastLocation);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow behaves exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
