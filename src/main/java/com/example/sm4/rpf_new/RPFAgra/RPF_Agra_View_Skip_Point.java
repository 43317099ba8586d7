package com.example.sm4.rpf_new.RPFAgra;

import android.annotation.SuppressLint;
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

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFAgra.adapter.SkipLocationAdapter;
import com.example.sm4.rpf_new.RPFAgra.model.DutyBeat;
import com.example.sm4.rpf_new.RPFAgra.response.DutyBeatResponse;
import com.example.sm4.rpf_new.model.SkipLocation;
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

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import railway.rpf.R;

/**
 * Screen for choosing duty beats to skip, then posting them with the current location, address and
 * a description.
 */
public class RPF_Agra_View_Skip_Point extends AppCompatActivity
{
    Toolbar toolbar;
    ListView locationList;
    EditText description;
    List<DutyBeat> locations;
    DutyBeatResponse response;
    ArrayList<String> locationIds;
    ArrayList<String> locationCodes;
    ArrayList<String> locationNames;
    ArrayList<String> locationTypes;
    ArrayList<String> roles;
    KProgressHUD progressHud;
    SkipLocationAdapter skipLocationAdapter;
    ArrayList<SkipLocation> selectedItems = new ArrayList<>();
    /**
     * The coordinates start as "0.0" and the address as "No Address", and these are what gets
     * posted if no location fix has arrived before submit.
     */
    String superUserId = "", category = "",myAddress = "No Address",routeId = "",dutyBeatsIds = "",endPointName = "",myLatitude = "0.0",myLongitude = "0.0",endMarker;
    Double latitude,longitude;
    private FusedLocationProviderClient fusedLocationClient;
    private Location lastLocation;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private LocationCallback locationCallback;
    private String lastUpdateTime;
    private Boolean settingsEnabled;

    private void buildLocationSettingsRequest()
    {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * Each fix replaces lastLocation and refreshes the coordinates and address at once, so a later
     * submit sends the newest known position.
     */
    private void createLocationCallback()
    {
        locationCallback = new LocationCallback()
        {
            @Override
            public void onLocationResult(LocationResult locationResult)
            {
                super.onLocationResult(locationResult);
                lastLocation = locationResult.getLastLocation();
                lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                fetchAddress();
            }
        };
    }

    /**
     * createLocationRequest must run before buildLocationSettingsRequest, because the settings
     * builder adds locationRequest as it stands at that moment.
     */
    @SuppressLint("RestrictedApi")
    private void createLocationRequest()
    {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * The check is asynchronous, so callers continue with whatever coordinates and address are
     * already stored.
     */
    private void checkLocationSettings()
    {
        settingsClient.checkLocationSettings(locationSettingsRequest).addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>()
        {
            @SuppressLint("MissingPermission")
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse)
            {
                Log.i("TAG", "All location settings are satisfied.");
                // Updates are delivered on the looper of the calling thread, which is the main
                // thread here.
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback,Looper.myLooper());
                fetchAddress();
            }
        }).addOnFailureListener(this, new OnFailureListener()
        {
            @Override
            public void onFailure(Exception e)
            {
                // Failures are cast to ApiException, so any other exception type will throw a
                // ClassCastException at this cast.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode)
                {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("Skip_Point","Location settings are not satisfied. Attempting to upgrade location settings ");
                        try
                        {
                            ((ResolvableApiException) e).startResolutionForResult(RPF_Agra_View_Skip_Point.this, 1);
                        }
                        catch (IntentSender.SendIntentException sie)
                        {
                            Log.i("Skip_Point","PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                        Log.e("Skip_Point",errorMessage);
                        Toast.makeText(RPF_Agra_View_Skip_Point.this, errorMessage, Toast.LENGTH_LONG).show();
                        settingsEnabled = false;
                        break;
                }
                // fetchAddress runs for every failure status, so a location already restored or
                // received still fills in the coordinates.
                fetchAddress();
            }
        });
    }

    /**
     * If lastLocation is null, nothing changes and the previous or default values stay in place.
     */
    private void fetchAddress()
    {
        if (lastLocation != null)
        {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
            myLatitude = latitude+"";
            myLongitude = ""+longitude;
            Log.d("LOCATION",myLatitude+"-"+myLongitude);

            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            try
            {
                // Geocoder.getFromLocation blocks the calling thread until the lookup finishes.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

                try
                {
                    // An empty result list throws here, and the catch then sets the address to "".
                    String address1   = addresses.get(0).getAddressLine(0);
                    String city      = addresses.get(0).getLocality();
                    String state     = addresses.get(0).getAdminArea();
                    String country   = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String knownName = addresses.get(0).getFeatureName();
                    myAddress = address1;
                    Log.d("GetCurrentLocation",""+myAddress);
                }
                catch (Exception ex)
                {
                    myAddress = "";
                    ex.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restores the saved location from the bundle and refreshes the address.
     *
     * @param savedInstanceState The activity state saved in the Bundle.
     */
    private void restoreValuesFromBundle(Bundle savedInstanceState) {
        // Of the three saved keys, only "location" is stored into a field.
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

            fetchAddress();
        }
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_agra_view_skip_point);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.skip);

        findViews();
        locationIds = new ArrayList<>();
        locationCodes = new ArrayList<>();
        locationNames = new ArrayList<>();
        locationTypes = new ArrayList<>();
        roles = new ArrayList<>();
        superUserId   = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "");
        category  =   getSharedPreferences("LoginData",MODE_PRIVATE).getString("Category","");
        routeId       = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("RouteID", "");

        // Update values using data stored in the Bundle.
        restoreValuesFromBundle(savedInstanceState);
        // Both clients must exist before checkLocationSettings, which uses both.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(RPF_Agra_View_Skip_Point.this);
        settingsClient = LocationServices.getSettingsClient(RPF_Agra_View_Skip_Point.this);
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        checkLocationSettings();

        loadLocationsIfOnline(true);
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dutyBeatsIds = "";
                endMarker = "";
                try
                {
                    // This local variable shadows the field, and the result is copied to the field
                    // explicitly below.
                    String dutyBeatsIds="";
                    ArrayList<SkipLocation> selctedLocations = skipLocationAdapter.getSelected();
                    // Every location adds a "~" separator; only checked ones contribute their id.
                    for (SkipLocation selctedLocation : selctedLocations)
                    {
                        if(selctedLocation.checked)
                        {
                            // The part of the name before the first "." is used both as the id
                            // that gets sent and as the value matched against endPointName.
                            String[] sArr=selctedLocation.name.split("\\.");

                            if(endPointName.equals(sArr[0]))
                            {
                                endMarker = "End";
                            }

                            dutyBeatsIds += ""+sArr[0];
                        }
                        dutyBeatsIds += "~";
                    }
                    // This drops the trailing "~". For example, with three rows where only the
                    // first and third are checked, as "12.Gate" and "15.Yard", the result is
                    // "12~~15". With an empty list, substring(0, -1) throws, and the catch shows
                    // the select_location message.
                    RPF_Agra_View_Skip_Point.this.dutyBeatsIds = dutyBeatsIds.substring(0,dutyBeatsIds.length() - 1);

                    if(RPF_Agra_View_Skip_Point.this.dutyBeatsIds.equals(""))
                    {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.select_location), Toast.LENGTH_LONG, TastyToast.ERROR);
                    }
                    else
                    {
                        if(description.getText().toString().trim().length() != 0)
                        {
                            submitIfOnline(true);
                        }
                        else
                        {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.enter_description2), Toast.LENGTH_LONG, TastyToast.ERROR);
                        }
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    TastyToast.makeText(getApplicationContext(), getString(R.string.select_location), Toast.LENGTH_LONG, TastyToast.ERROR);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home)
        {
            // After onBackPressed has finished the activity, super still receives the item.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The patrolling screen is started with CLEAR_TOP so that an existing instance is reused
        // along with its back stack.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), RPF_Agra_Platform_Patrolling.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    void findViews() {
        locationList = (ListView) findViewById(R.id.lstLocation);
        description = (EditText) findViewById(R.id.edtDesc);
    }

    void loadLocationsIfOnline(boolean local) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // The active network must be available and connected.
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            loadLocations();
        } else {
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    void loadLocations() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The lists are refilled from scratch on each load.
        locationIds.clear();
        locationCodes.clear();
        locationNames.clear();
        roles.clear();

        ANRequest.GetRequestBuilder request = AndroidNetworking.get(urls.baseUrl + urls.currentDutyBeatsMethod);
        request.addQueryParameter("SuperUserID", superUserId);
        request.addQueryParameter("RID", routeId);
        request.addQueryParameter("Type", "");
        request.addQueryParameter("Category", category);
        request.setTag("test");
        request.setPriority(Priority.IMMEDIATE);

        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                progressHud.dismiss();
                anError.printStackTrace();
                Log.d("Data",""+anError);
                TastyToast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT, TastyToast.ERROR);
            }
            @Override
            public void onResponse(JSONObject response) {
                // This is an exact string comparison, so any extra field or different formatting
                // falls through to the parsing branch.
                if (response.toString().equals("{\"ResponseMessage\":\"Data Not Found\"}")) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), Toast.LENGTH_SHORT, TastyToast.ERROR);
                    locationList.setAdapter(null);
                    findViewById(R.id.btnSubmit).setVisibility(View.GONE);
                    description.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.btnSubmit).setVisibility(View.VISIBLE);
                    description.setVisibility(View.VISIBLE);
                    RPF_Agra_View_Skip_Point.this.response = new Gson().fromJson(response.toString(), DutyBeatResponse.class);
                    locations = RPF_Agra_View_Skip_Point.this.response.getTable();

                    for (int i = 0; i < locations.size(); i++) {
                        locationIds.add(String.valueOf(locations.get(i).getId()));
                        locationCodes.add(String.valueOf(locations.get(i).getId()));
                        String dutyBeatId = String.valueOf(locations.get(i).getId());
                        locationNames.add(String.valueOf(locations.get(i).getName()));
                        locationTypes.add(String.valueOf(locations.get(i).getType()));
                        roles.add("BuildingAdmin");
                        new SkipLocation().setId(dutyBeatId);
                        SkipLocation dutyBeat=new SkipLocation(dutyBeatId,String.valueOf(locations.get(i).getName()),false,""+locations.get(i).getName(),true,""+locations.get(i).getName());
                        selectedItems.add(dutyBeat);
                        try
                        {
                            // This is overwritten on every pass, so endPointName ends up as the
                            // name of the last row in the response.
                            endPointName = locations.get(i).getName().toString();
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                    // getBaseContext() is passed here rather than the activity.
                    skipLocationAdapter = new SkipLocationAdapter(getBaseContext(), selectedItems);
                    locationList.setAdapter(skipLocationAdapter);
                }
                progressHud.dismiss();
            }
        });


    }


    void submitSkipPoint()
    {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This check is asynchronous, so the request built below uses the coordinates and address
        // that are stored now, not refreshed ones.
        checkLocationSettings();

        if(myLatitude.equals("") || myLongitude.equals(""))
        {
            myLatitude = "";
            myLongitude = "";
        }

        if(myAddress.equals(""))   {
            checkLocationSettings();
        }

        String ShiftID   = getSharedPreferences("LoginData",MODE_PRIVATE).getString("ShiftID","");
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(urls.baseUrl + urls.setStartEndPointMethod);
        request.addBodyParameter("SuperUserID", getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", ""));
        // DutyBeatsID is always sent empty, and the selected ids travel in strDutyBeatsID as a
        // "~"-separated string.
        request.addBodyParameter("DutyBeatsID", "");
        request.addBodyParameter("Latitude", ""+myLatitude);
        request.addBodyParameter("Longitude", ""+myLongitude);
        request.addBodyParameter("Address",myAddress);
        request.addBodyParameter("Status", "");
        request.addBodyParameter("Image", "");
        request.addBodyParameter("SkipStatus", "Skip");
        request.addBodyParameter("Description", ""+description.getText().toString());
        request.addBodyParameter("strDutyBeatsID", ""+dutyBeatsIds);
        request.addBodyParameter("ShiftID", ""+ShiftID);
        request.setTag("test");
        request.setPriority(Priority.IMMEDIATE);

        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                progressHud.dismiss();
                Log.d("Data",""+anError);
                TastyToast.makeText(getApplicationContext(), getString(R.string.notsetattendance), Toast.LENGTH_SHORT, TastyToast.ERROR);
            }
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only this exact response body counts as success. Any other body shows the
                    // failure message and stays on this screen.
                    if (response.toString().equals("{\"ResponseMessage\":\"Successfully Inserted\"}")) {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.tvalertsuccess), Toast.LENGTH_SHORT, TastyToast.SUCCESS);
                        Intent i = new Intent(getApplicationContext(), RPF_Agra_DashboardActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    } else {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.notsetattendance), Toast.LENGTH_SHORT, TastyToast.ERROR);
                    }

                    progressHud.dismiss();
                }
                catch (Exception ex)
                {
                    progressHud.dismiss();
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * This uses the same connectivity rule as loadLocationsIfOnline, and the flag argument is not
     * read.
     */
    void submitIfOnline(boolean local)
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected())
        {
            submitSkipPoint();
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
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

    /**
     * A field initializer runs during construction, so urls is set before onCreate uses it.
     */
    ApiEndpoints urls = new ApiEndpoints();

}
