package com.example.sm4.rpf_new.RPFAhmedabad;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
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

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFAhmedabad.adapter.LocationCheckAdapter;
import com.example.sm4.rpf_new.RPFAhmedabad.model.DutyBeat;
import com.example.sm4.rpf_new.RPFAhmedabad.response.DutyBeatResponse;
import com.example.sm4.rpf_new.model.SkipLocation;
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
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import railway.rpf.R;

/**
 * Screen for skipping duty beats. It lists the current beats from the server and lets the user
 * tick some and give a reason. It then posts them as skipped, along with the device's last known
 * position and address.
 */
public class RPF_Ahmedabad_View_Skip_Point extends AppCompatActivity {
    Toolbar toolbar;
    ListView locationList;
    EditText descriptionInput;
    KProgressHUD progressHud;
    Double latitude, longitude;
    ApiEndpoints apiConfig;
    LocationCheckAdapter locationAdapter;
    ArrayList<SkipLocation> skipItems = new ArrayList<>();
    ArrayList<String> locationIds = new ArrayList<>();
    ArrayList<String> locationNames = new ArrayList<>();
    ArrayList<String> locationCodes = new ArrayList<>();
    ArrayList<String> locationAreas = new ArrayList<>();
    ArrayList<String> locationKinds = new ArrayList<>();
    DutyBeatResponse skipResponse;
    List<DutyBeat> locationItems;
    String endLocationId = "";
    String superUserId = "";
    String category = "";
    String routeId = "";
    String routeStatus, dutyBeatsIds = "";
    String latitudeText = "0.0";
    String longitudeText = "0.0";
    String addressText = "No Address";

    private FusedLocationProviderClient locationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private LocationCallback locationCallback;
    private Location currentLocation;
    private Boolean gpsAvailable;
    private String lastUpdateTime;

    public RPF_Ahmedabad_View_Skip_Point() {
        apiConfig = new ApiEndpoints();
    }

    /**
     * Built from locationRequest, so createLocationRequest must run before this.
     */
    private void createLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * Each fix replaces currentLocation and refreshes the latitude, longitude and address text
     * that submitSkipPoint sends.
     */
    private void createLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                currentLocation = locationResult.getLastLocation();
                lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                updateLocationAddress();
            }
        };
    }

    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        // Updates every 10000 ms (10 s), but no faster than every 5000 ms (5 s).
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Asynchronous. Location updates start only from the success listener, and the request is
     * reused on every call.
     */
    private void checkLocationSettings() {
        Task<LocationSettingsResponse> locationSettingResponse = settingsClient.checkLocationSettings(locationSettingsRequest);
        locationSettingResponse.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {

            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.i("TAG", "All location settings are satisfied.");
                // Updates are delivered on the calling thread's looper. The callers here are
                // onCreate and submitSkipPoint, which run on the main thread.
                locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                updateLocationAddress();
            }
        }).addOnFailureListener(this, new OnFailureListener() {

            @Override
            public void onFailure(Exception e) {
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    // The settings dialog is started with request code 1.
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("Skip_Point", "Location settings are not satisfied. Attempting to upgrade location settings ");
                        try {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            rae.startResolutionForResult(RPF_Ahmedabad_View_Skip_Point.this, 1);
                        } catch (IntentSender.SendIntentException sie) {
                            Log.i("Skip_Point", "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                        Log.e("Skip_Point", errorMessage);
                        Toast.makeText(RPF_Ahmedabad_View_Skip_Point.this, errorMessage, Toast.LENGTH_LONG).show();
                        // Set only in this branch. Any other failure status only reaches the
                        // address refresh below.
                        gpsAvailable = Boolean.valueOf(false);
                }
                // Runs after every failure, so a fix already held is still turned into text.
                updateLocationAddress();
            }
        });
    }

    /**
     * Does nothing until a fix exists. Until then the "0.0" coordinates and "No Address" defaults
     * stay in place.
     */
    private void updateLocationAddress() {
        if (currentLocation != null) {
            latitude = currentLocation.getLatitude();
            longitude = currentLocation.getLongitude();
            latitudeText = latitude + "";
            longitudeText = longitude + "";
            Log.d("LOCATION", latitudeText + "-" + longitudeText);
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            try {
                // Asks for at most one address. This call can block while the lookup runs.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                try {
                    // If the list is empty, get(0) throws, and the catch below sets addressText to
                    // "".
                    String address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String knownName = addresses.get(0).getFeatureName();
                    addressText = address;
                    Log.d("GetCurrentLocation", addressText + "");
                } catch (Exception e) {
                    addressText = "";
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the "location" key changes state here. The other keys are read and their values are not
     * kept.
     */
    private void restoreSavedState(Bundle savedInstanceState) {
        // Restore state from a bundle
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                boolean requestingLocationUpdates = savedInstanceState.getBoolean("requesting-location-updates");
            }
            if (savedInstanceState.keySet().contains("location")) {
                currentLocation = savedInstanceState.getParcelable("location");
            }
            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                savedInstanceState.getString("last-updated-time-string");
            }
            updateLocationAddress();
        }
    }

    void bindViews() {
        locationList = findViewById(R.id.lstLocation);
        descriptionInput = findViewById(R.id.edtDesc);
    }

    void loadLocations() {
        try {
            // Not cancellable, so it stays until one of the request callbacks dismisses it.
            progressHud = KProgressHUD.create(RPF_Ahmedabad_View_Skip_Point.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait...")
                    .setCancellable(false);
            progressHud.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared so a reload does not append to the previous result.
        locationIds.clear();
        locationNames.clear();
        locationCodes.clear();
        locationKinds.clear();
        ANRequest.GetRequestBuilder request = AndroidNetworking.get(apiConfig.webServiceUrl + apiConfig.getCurrentDutyBeatsMethod);
        request.addQueryParameter("SuperUserID", superUserId);
        request.addQueryParameter("RID", routeId);
        request.addQueryParameter("Type", "");
        request.addQueryParameter("Category", category);
        request.setTag("test");
        request.setPriority(Priority.IMMEDIATE);
        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {

                // Compared against the whole serialized object. Any extra field in the reply falls
                // through to the parsing branch.
                if (response.toString().equals("{\"ResponseMessage\":\"Data Not Found\"}")) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    locationList.setAdapter(null);
                    findViewById(R.id.btnSubmit).setVisibility(View.GONE);
                    descriptionInput.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.btnSubmit).setVisibility(View.VISIBLE);
                    descriptionInput.setVisibility(View.VISIBLE);
                    Gson gson = new Gson();
                    skipResponse = gson.fromJson(response.toString(), DutyBeatResponse.class);
                    locationItems = skipResponse.getTable();
                    // Each beat becomes one checkable row. The row id is the beat id as a string
                    // and starts unselected.
                    for (int i = 0; i < locationItems.size(); i++) {
                        locationIds.add(String.valueOf(locationItems.get(i).getDutyBeatsName()));
                        locationNames.add(String.valueOf(locationItems.get(i).getDutyBeatsName()));
                        String grp = String.valueOf(locationItems.get(i).getDutyBeatsName());
                        locationCodes.add(String.valueOf(locationItems.get(i).getDutyBeatsId()));
                        locationAreas.add(String.valueOf(locationItems.get(i).getRoute()));
                        locationKinds.add("BuildingAdmin");
                        SkipLocation skipLocation = new SkipLocation();
                        skipLocation.setName(grp);
                        skipItems.add(new SkipLocation(grp, String.valueOf(locationItems.get(i).getDutyBeatsId()), Boolean.valueOf(false), "" + locationItems.get(i).getDutyBeatsName(), Boolean.valueOf(true), "" + locationItems.get(i).getDutyBeatsName()));
                        try {
                            // Overwritten on every pass, so after the loop it holds the id of the
                            // last row returned.
                            endLocationId = locationItems.get(i).getDutyBeatsId().toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    locationAdapter = new LocationCheckAdapter(getBaseContext(), skipItems);
                    locationList.setAdapter(locationAdapter);
                }
                // Dismissed on both branches of the response, and in onError.
                progressHud.dismiss();
            }

            @Override
            public void onError(ANError anError) {
                progressHud.dismiss();
                anError.printStackTrace();
                Log.d("Data", anError + "");
                TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR);

            }
        });

    }

    void checkNetworkAndLoad(boolean withPd) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() &&
                activeNetwork.isConnected()) {
            loadLocations();
        } else {
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    void submitSkipPoint() {
        try {
            progressHud = KProgressHUD.create(RPF_Ahmedabad_View_Skip_Point.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait...")
                    .setCancellable(false);
            progressHud.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The check finishes later. The request below sends whatever coordinates and address are
        // held when this method runs.
        checkLocationSettings();
        if (latitudeText.equals("") || longitudeText.equals("")) {
            latitudeText = "";
            longitudeText = "";
        }
        if (addressText.equals("")) {
            checkLocationSettings();
        }
        // ShiftID defaults to "" if the login data lacks it.
        SharedPreferences attendSettings = getSharedPreferences("LoginData", MODE_PRIVATE);
        String shiftID = attendSettings.getString("ShiftID", "");
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(apiConfig.webServiceUrl + apiConfig.setStartEndPointPatrollingMethod);
        request.addBodyParameter("SuperUserID", getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", ""));
        // Sent empty. The selected beats go in strDutyBeatsID as a tilde-separated list.
        request.addBodyParameter("DutyBeatsID", "");
        request.addBodyParameter("Latitude", latitudeText);
        request.addBodyParameter("Longitude", longitudeText);
        request.addBodyParameter("Address", addressText);
        request.addBodyParameter("Status", "");
        request.addBodyParameter("Image", "");
        request.addBodyParameter("ShiftID", shiftID);
        request.addBodyParameter("SkipStatus", "Skip");
        request.addBodyParameter("Description", descriptionInput.getText().toString());
        // Built in the submit click handler, for example "12~15".
        request.addBodyParameter("strDutyBeatsID", dutyBeatsIds);
        request.setTag("test");
        request.setPriority(Priority.IMMEDIATE);
        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Success only on this exact serialized reply. Any other body shows the
                    // failure toast and leaves the screen open.
                    if (response.toString().equals("{\"ResponseMessage\":\"Successfully Inserted\"}")) {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.tvalertsuccess), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                        Intent mainIntent = new Intent(getApplicationContext(), RPF_Ahmedabad_DashboardActivity.class);
                        // Clears the activities above the dashboard if it is already in the back
                        // stack.
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);
                        finish();
                    } else {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.notsetattendance), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    }

                    progressHud.dismiss();
                } catch (Exception e) {
                    progressHud.dismiss();
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(ANError anError) {
                progressHud.dismiss();
                Log.d("Data", anError + "");
                TastyToast.makeText(getApplicationContext(), getString(R.string.notsetattendance), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
            }
        });

    }

    void checkNetworkAndSubmit(boolean withPd) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() &&
                activeNetwork.isConnected()) {
            submitSkipPoint();
        } else {
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("location", currentLocation);
    }

    @Override
    protected void onDestroy() {
        if (locationClient != null && locationCallback != null)
            locationClient.removeLocationUpdates(locationCallback);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Always returns to the patrolling screen, clearing anything above it, instead of to the
        // previous screen.
        Intent i = new Intent(getApplicationContext(), RPF_Ahmedabad_Platform_Patrolling.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_ratlam_view_skip_point);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.skip);
        bindViews();
        // These must be read before checkNetworkAndLoad, because loadLocations sends them as query
        // parameters.
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "");
        category = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "");
        routeId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("RouteID", "");
        restoreSavedState(savedInstanceState);
        // Order matters here. checkLocationSettings needs both clients, the callback and the
        // settings request, and the settings request needs the location request.
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        createLocationCallback();
        createLocationRequest();
        createLocationSettingsRequest();
        checkLocationSettings();
        checkNetworkAndLoad(true);
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reset on each tap so a rejected attempt does not carry over the previous
                // selection or end status.
                dutyBeatsIds = "";
                routeStatus = "";
                try {
                    // Throws if the list has not loaded yet, because the adapter is null then. The
                    // catch below shows the select-location message.
                    List<SkipLocation> stList = locationAdapter.getSelectedItems();
                    String dbId = "";
                    String itemLatText, itemLngText;

                    for (SkipLocation st : stList) {
                        if (st.checked) {
                            // Splits on a literal dot and keeps the integer part, so "12.0"
                            // becomes "12".
                            String[] dbIdArray = st.id.split("\\.");
                            // Matching the last row's id marks this skip as reaching the end of
                            // the route.
                            if (endLocationId.equals(dbIdArray[0])) {
                                routeStatus = "End";
                            }
                            dbId += dbIdArray[0] + "";
                            itemLatText = "" + st.name;
                            itemLngText = "" + st.title;

                        }
                        // A separator is added for every item, selected or not.
                        dbId += "~";

                    }

                    // Drops the trailing separator, so "12~15~" becomes "12~15". With no items
                    // dbId is "", substring(0, -1) throws, and the catch shows the select-location
                    // message.
                    dutyBeatsIds = dbId.substring(0, dbId.length() - 1);

                    if (dutyBeatsIds.equals("")) {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.select_location), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    } else if (descriptionInput.getText().toString().trim().length() != 0) {
                        checkNetworkAndSubmit(true);
                    } else {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.enter_description2), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TastyToast.makeText(getApplicationContext(), getString(R.string.select_location), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
