package com.example.sm4.rpf_new.RPFBilaspur;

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
import com.example.sm4.rpf_new.RPFBilaspur.adapters.SkipLocationAdapter;
import com.example.sm4.rpf_new.RPFBilaspur.models.DutyBeat;
import com.example.sm4.rpf_new.RPFBilaspur.response.DutyBeatResponse;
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

public class RPF_Bilaspur_View_Skip_Point extends AppCompatActivity {

    ListView listView;
    KProgressHUD progressHud;
    DutyBeatResponse response;
    List<DutyBeat> buildingList;
    SkipLocationAdapter adapter;
    ArrayList<SkipLocation> items = new ArrayList<>();
    ArrayList<String> idList = new ArrayList<String>();
    ArrayList<String> codeList = new ArrayList<String>();
    ArrayList<String> nameList = new ArrayList<String>();
    ArrayList<String> typeList = new ArrayList<String>();
    ArrayList<String> roleList = new ArrayList<String>();
    String endStatus, selectedLocations = "", latitudeText = "0.0", longitudeText = "0.0", addressText = "No Address";
    Toolbar toolbar;
    EditText descriptionEdit;
    String endLocationId = "", superUserId = "", category = "", routeId = "";
    ServerConfig apiConfig = new ServerConfig();


    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    private Location mCurrentLocation;
    private Boolean mRequestingLocationUpdates;
    private String mLastUpdateTime;
    Double latitude, longitude;

    private static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";
    private static final int REQUEST_CHECK_SETTINGS = 1;


    /**
     * Builds the location settings request from the location request.
     */
    private void buildLocationSettingsRequest() {

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Creates a callback for receiving location events.
     */

    private void createLocationCallback() {
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                mCurrentLocation = locationResult.getLastLocation();
                mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                reverseGeocode();
            }
        };
    }

    /**
     * Configures the location request used for location updates.
     */
    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();

        mLocationRequest.setInterval(10000);

        mLocationRequest.setFastestInterval(5000);

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Checks the device's location settings and starts location updates when they are satisfied.
     */
    private void checkLocationSettings() {
        Task<LocationSettingsResponse> task = mSettingsClient.checkLocationSettings(mLocationSettingsRequest);
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.i("TAG", "All location settings are satisfied.");
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                reverseGeocode();
            }
        })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case CommonStatusCodes.RESOLUTION_REQUIRED:
                                Log.i("Skip_Point", "Location settings are not satisfied. Attempting to upgrade location settings ");
                                try {
                                    // Show the dialog by calling startResolutionForResult()
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    rae.startResolutionForResult(RPF_Bilaspur_View_Skip_Point.this, REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i("Skip_Point", "PendingIntent unable to execute request.");
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Log.e("Skip_Point", errorMessage);
                                Toast.makeText(RPF_Bilaspur_View_Skip_Point.this, errorMessage, Toast.LENGTH_LONG).show();
                                mRequestingLocationUpdates = false;
                        }
                        reverseGeocode();
                    }
                });
    }

    /**
     * Get Address from Latitude and Longitude
     */
    private void reverseGeocode() {
        if (mCurrentLocation != null) {
            latitude = mCurrentLocation.getLatitude();
            longitude = mCurrentLocation.getLongitude();
            latitudeText = latitude + "";
            longitudeText = longitude + "";
            Log.d("LOCATION", "" + latitudeText + "-" + longitudeText);
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            List<Address> wlist = null;
            try {
                wlist = geocoder.getFromLocation(latitude, longitude, 1);

                try {
                    addressText = wlist.get(0).getAddressLine(0);
                    String cityName = wlist.get(0).getLocality();
                    String stateName = wlist.get(0).getAdminArea();
                    String countryName = wlist.get(0).getCountryName();
                    String PINNO = wlist.get(0).getPostalCode();
                    String featureName = wlist.get(0).getFeatureName();
                    Log.d("GetCurrentLocation", "" + addressText);
                } catch (Exception e) {
                    addressText = "";
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void restoreValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {

            if (savedInstanceState.keySet().contains(KEY_REQUESTING_LOCATION_UPDATES)) {
                savedInstanceState.getBoolean(
                        KEY_REQUESTING_LOCATION_UPDATES);
            }

            // Update the value of mCurrentLocation from the Bundle.
            if (savedInstanceState.keySet().contains(KEY_LOCATION)) {
                mCurrentLocation = savedInstanceState.getParcelable(KEY_LOCATION);
            }

            if (savedInstanceState.keySet().contains(KEY_LAST_UPDATED_TIME_STRING)) {
                savedInstanceState.getString(KEY_LAST_UPDATED_TIME_STRING);
            }

            reverseGeocode();
        }
    }

    void findViews() {
        listView = (ListView) findViewById(railway.rpf.R.id.lstLocation);
        descriptionEdit = (EditText) findViewById(railway.rpf.R.id.edtDesc);
    }


    void fetchBuildingList() {
        try {
            progressHud = KProgressHUD.create(RPF_Bilaspur_View_Skip_Point.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait...")
                    .setCancellable(false);
            progressHud.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        idList.clear();
        codeList.clear();
        nameList.clear();
        roleList.clear();

        ANRequest.GetRequestBuilder req = AndroidNetworking.get(apiConfig.serviceUrl + apiConfig.currentDutyBeatsMethod);
        req.addQueryParameter("SuperUserID", superUserId);
        req.addQueryParameter("RID", routeId);
        req.addQueryParameter("Type", "");
        req.addQueryParameter("Category", category);
        req.setTag("test");
        req.setPriority(Priority.IMMEDIATE);
        req.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject result) {
                if (result.toString().equals("{\"ResponseMessage\":\"Data Not Found\"}")) {
                    TastyToast.makeText(getApplicationContext(), getString(railway.rpf.R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    listView.setAdapter(null);
                    findViewById(railway.rpf.R.id.btnSubmit).setVisibility(View.GONE);
                    descriptionEdit.setVisibility(View.GONE);
                } else {

                    findViewById(railway.rpf.R.id.btnSubmit).setVisibility(View.VISIBLE);
                    descriptionEdit.setVisibility(View.VISIBLE);
                    Gson gson = new Gson();
                    response = gson.fromJson(result.toString(), DutyBeatResponse.class);
                    buildingList = response.getTable();
                    for (int i = 0; i < buildingList.size(); i++) {
                        idList.add(String.valueOf(buildingList.get(i).getDutyBeatsName()));
                        codeList.add(String.valueOf(buildingList.get(i).getDutyBeatsName()));
                        String name = String.valueOf(buildingList.get(i).getDutyBeatsName());
                        nameList.add(String.valueOf(buildingList.get(i).getDutyBeatsId()));
                        typeList.add(String.valueOf(buildingList.get(i).getRoute()));
                        roleList.add("BuildingAdmin");
                        new SkipLocation().setName(name);
                        items.add(new SkipLocation(name, String.valueOf(buildingList.get(i).getDutyBeatsId()), false, buildingList.get(i).getDutyBeatsName() + "", true, buildingList.get(i).getDutyBeatsName() + ""));
                        try {
                            endLocationId = buildingList.get(i).getDutyBeatsId().toString();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    adapter = new SkipLocationAdapter(getBaseContext(), items);
                    listView.setAdapter(adapter);
                }
                progressHud.dismiss();
            }

            @Override
            public void onError(ANError error) {
                progressHud.dismiss();
                error.printStackTrace();
                Log.d("Data", "" + error);
                TastyToast.makeText(getApplicationContext(), getString(railway.rpf.R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
            }
        });
    }

    void checkNetworkAndFetch(boolean isConnected) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        isConnected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
        if (isConnected) {
            fetchBuildingList();
        } else {
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    void submitSkipPoint() {
        try {
            progressHud = KProgressHUD.create(RPF_Bilaspur_View_Skip_Point.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait...")
                    .setCancellable(false);
            progressHud.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        checkLocationSettings();
        if (latitudeText.equals("") || longitudeText.equals("")) {
            latitudeText = "";
            longitudeText = "";
        }
        if (addressText.equals("")) {
            checkLocationSettings();
        }

        SharedPreferences sharedPreferences = getSharedPreferences("LoginData", MODE_PRIVATE);
        String Schiftid = sharedPreferences.getString("ShiftID", "");

        ANRequest.PostRequestBuilder rp = AndroidNetworking.post(apiConfig.serviceUrl + apiConfig.setStartEndPatrollingMethod);
        rp.addBodyParameter("SuperUserID", getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", ""));
        rp.addBodyParameter("DutyBeatsID", "");
        rp.addBodyParameter("Latitude", latitudeText);
        rp.addBodyParameter("Longitude", longitudeText);
        rp.addBodyParameter("Address", addressText);
        rp.addBodyParameter("Status", "");
        rp.addBodyParameter("Image", "");
        rp.addBodyParameter("ShiftID", Schiftid);
        rp.addBodyParameter("SkipStatus", "Skip");
        rp.addBodyParameter("Description", descriptionEdit.getText().toString());
        rp.addBodyParameter("strDutyBeatsID", selectedLocations);
        rp.setTag("test");
        rp.setPriority(Priority.IMMEDIATE);
        rp.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    if (result.toString().equals("{\"ResponseMessage\":\"Successfully Inserted\"}")) {
                        TastyToast.makeText(getApplicationContext(),
                                getString(railway.rpf.R.string.tvalertsuccess),
                                TastyToast.LENGTH_SHORT,
                                TastyToast.SUCCESS);
                        Intent intent = new Intent(getApplicationContext(), com.example.sm4.rpf_new.RPFBilaspur.RPF_Bilaspur_DashboardActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        TastyToast.makeText(getApplicationContext(),
                                getString(railway.rpf.R.string.notsetattendance),
                                TastyToast.LENGTH_SHORT,
                                TastyToast.ERROR);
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
                TastyToast.makeText(getApplicationContext(), getString(railway.rpf.R.string.notsetattendance), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
            }
        });
    }

    void checkNetworkAndSubmit(boolean isConnected) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        isConnected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
        if (isConnected) {
            submitSkipPoint();
        } else {
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_Platform_Patrolling.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.example.sm4.rpf_new.ActivityHelper.setup(this);
        setContentView(railway.rpf.R.layout.activity_rpf_ratlam_view_skip_point);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        toolbar = (Toolbar) findViewById(railway.rpf.R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(railway.rpf.R.string.skip);
        findViews();

        superUserId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "");
        category = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("Category", "");
        routeId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("RouteID", "");

        restoreValuesFromBundle(savedInstanceState);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);

        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();

        checkLocationSettings();

        checkNetworkAndFetch(true);

        findViewById(railway.rpf.R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedLocations = "";
                endStatus = "";
                try {
                    List<SkipLocation> stList = ((SkipLocationAdapter) adapter).getSelectedItems();
                    for (SkipLocation location : stList) {

                        String locationId = "";
                        if (location.selected) {
                            String loc[] = location.id.split("\\.");
                            if (endLocationId.equals(loc[0])) {
                                endStatus = "End";
                            }
                            locationId = "" + loc[0];
                            String itemName = "" + location.name;
                            String itemLabel = "" + location.label;

                        }
                        selectedLocations = selectedLocations + locationId + "~";
                    }


                    selectedLocations = selectedLocations.substring(0, selectedLocations.length() - 1);
                    if (selectedLocations.equals("")) {
                        TastyToast.makeText(getApplicationContext(), getString(railway.rpf.R.string.select_location), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    } else {

                        if (descriptionEdit.getText().toString().trim().length() != 0) {
                            checkNetworkAndSubmit(true);
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(railway.rpf.R.string.enter_description2), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TastyToast.makeText(getApplicationContext(), getString(railway.rpf.R.string.select_location), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }

            }
        });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_LOCATION, mCurrentLocation);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        if (mFusedLocationClient != null && mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
