package com.example.sm4.rpf_new.RPFMumbai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFMumbai.adapter.SkipLocationAdapter;
import com.example.sm4.rpf_new.RPFMumbai.model.DutyBeat;
import com.example.sm4.rpf_new.RPFMumbai.response.DutyBeatResponse;
import com.example.sm4.rpf_new.model.SkipLocation;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import railway.rpf.R;

/**
 * Lists the route's beat points with a checkbox each and posts the checked ones as skipped, with
 * a description and the current location.
 */
public class RPF_Mumbai_View_Skip_Point extends AppCompatActivity {
    ListView listView;
    EditText descriptionEdit;
    KProgressHUD progressHud;
    SkipLocationAdapter adapter;
    ArrayList<SkipLocation> items = new ArrayList<>();
    String superUserId = "", category = "", routeId = "", selectedLocations = "";
    String latitudeText = "0.0", longitudeText = "0.0", addressText = "No Address";
    AppUrls appUrls = new AppUrls();
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;

    void fetchDutyBeats() {
        progressHud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please Wait...").setCancellable(false);
        progressHud.show();
        ANRequest.GetRequestBuilder request = AndroidNetworking.get(appUrls.serviceUrl + appUrls.getCurrentDutyBeatsMethod);
        request.addQueryParameter("SuperUserID", superUserId);
        request.addQueryParameter("RID", routeId);
        request.addQueryParameter("Type", "");
        request.addQueryParameter("Category", category);
        request.setTag("test");
        request.setPriority(Priority.IMMEDIATE);
        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject result) {
                progressHud.dismiss();
                if (result.toString().equals("{\"ResponseMessage\":\"Data Not Found\"}")) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    findViewById(R.id.btnSubmit).setVisibility(View.GONE);
                    return;
                }
                List<DutyBeat> beats = new Gson().fromJson(result.toString(), DutyBeatResponse.class).getTable();
                for (DutyBeat beat : beats) {
                    String name = String.valueOf(beat.getDutyBeatsName());
                    items.add(new SkipLocation(name, String.valueOf(beat.getDutyBeatsId()), false, name, true, name));
                }
                adapter = new SkipLocationAdapter(RPF_Mumbai_View_Skip_Point.this, items);
                listView.setAdapter(adapter);
            }

            @Override
            public void onError(ANError error) {
                progressHud.dismiss();
                Log.d("Data", "" + error);
                TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
            }
        });
    }

    void submitSkipPoints() {
        progressHud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please Wait...").setCancellable(false);
        progressHud.show();
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(appUrls.serviceUrl + appUrls.setStartEndPointMethod);
        request.addBodyParameter("SuperUserID", superUserId);
        request.addBodyParameter("DutyBeatsID", "");
        request.addBodyParameter("Latitude", latitudeText);
        request.addBodyParameter("Longitude", longitudeText);
        request.addBodyParameter("Address", addressText);
        request.addBodyParameter("Status", "");
        request.addBodyParameter("Image", "");
        request.addBodyParameter("ShiftID", getSharedPreferences("LoginData", MODE_PRIVATE).getString("ShiftID", ""));
        request.addBodyParameter("SkipStatus", "Skip");
        request.addBodyParameter("Description", descriptionEdit.getText().toString());
        request.addBodyParameter("strDutyBeatsID", selectedLocations);
        request.setTag("test");
        request.setPriority(Priority.IMMEDIATE);
        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject result) {
                progressHud.dismiss();
                if (result.toString().equals("{\"ResponseMessage\":\"Successfully Inserted\"}")) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.tvalertsuccess), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                    Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_DashboardActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.notsetattendance), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                }
            }

            @Override
            public void onError(ANError error) {
                progressHud.dismiss();
                Log.d("Data", "" + error);
                TastyToast.makeText(getApplicationContext(), getString(R.string.notsetattendance), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
            }
        });
    }

    void readLocation(Location location) {
        if (location == null) {
            return;
        }
        latitudeText = location.getLatitude() + "";
        longitudeText = location.getLongitude() + "";
        try {
            List<Address> addresses = new Geocoder(getApplicationContext(), Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            addressText = addresses.get(0).getAddressLine(0);
        } catch (Exception e) {
            addressText = "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_ratlam_view_skip_point);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.skip);
        listView = (ListView) findViewById(R.id.lstLocation);
        descriptionEdit = (EditText) findViewById(R.id.edtDesc);
        superUserId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "");
        category = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("Category", "");
        routeId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("RouteID", "");

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                readLocation(locationResult.getLastLocation());
            }
        };
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(10000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        try {
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        fetchDutyBeats();

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedLocations = "";
                if (adapter != null) {
                    for (SkipLocation location : adapter.getCheckedItems()) {
                        selectedLocations = selectedLocations + location.id.split("\\.")[0] + "~";
                    }
                }
                if (selectedLocations.equals("")) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.select_location), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                } else if (descriptionEdit.getText().toString().trim().length() == 0) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.enter_description2), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                } else {
                    selectedLocations = selectedLocations.substring(0, selectedLocations.length() - 1);
                    submitSkipPoints();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        fusedLocationClient.removeLocationUpdates(locationCallback);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
