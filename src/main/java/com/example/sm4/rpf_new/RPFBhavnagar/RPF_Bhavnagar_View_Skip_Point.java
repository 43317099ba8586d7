package com.example.sm4.rpf_new.RPFBhavnagar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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
import com.example.sm4.rpf_new.AppLocationService;
import com.example.sm4.rpf_new.NetworkChecker;
import com.example.sm4.rpf_new.RPFBhavnagar.adapter.SkipLocationAdapter;
import com.example.sm4.rpf_new.RPFBhavnagar.model.DutyBeat;
import com.example.sm4.rpf_new.RPFBhavnagar.response.DutyBeatResponse;
import com.example.sm4.rpf_new.model.SkipLocation;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;

/**
 * Screen for choosing duty beats to skip, then posting them with the current location and a
 * description.
 */
public class RPF_Bhavnagar_View_Skip_Point extends AppCompatActivity {
    Toolbar toolbar;
    ListView locationList;
    EditText description;
    KProgressHUD progressHud;
    SkipLocationAdapter skipLocationAdapter;
    ArrayList<SkipLocation> locations = new ArrayList<>();
    String superUserId = "", category = "", routeId = "", myLatitude = "0.0", myLongitude = "0.0", myAddress = "No Address";
    ApiConfig urls = new ApiConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_ratlam_view_skip_point);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.skip);
        locationList = (ListView) findViewById(R.id.lstLocation);
        description = (EditText) findViewById(R.id.edtDesc);
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "");
        category = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "");
        routeId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("RouteID", "");

        Location location = new AppLocationService(this).getLocation("network");
        if (location != null) {
            myLatitude = "" + location.getLatitude();
            myLongitude = "" + location.getLongitude();
        }
        if (new NetworkChecker(this).isConnected()) {
            loadLocations();
        } else {
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every row adds a "~" separator; only checked ones contribute their id, so three
                // rows with the first and third checked give "12~~15".
                String dutyBeatsIds = "";
                for (SkipLocation location : locations) {
                    if (location.selected) {
                        dutyBeatsIds += location.id;
                    }
                    dutyBeatsIds += "~";
                }
                if (skipLocationAdapter == null || skipLocationAdapter.getSelectedItems().isEmpty()) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.select_location), Toast.LENGTH_LONG, TastyToast.ERROR);
                } else if (description.getText().toString().trim().length() == 0) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.enter_description2), Toast.LENGTH_LONG, TastyToast.ERROR);
                } else {
                    submitSkipPoint(dutyBeatsIds.substring(0, dutyBeatsIds.length() - 1));
                }
            }
        });
    }

    void showProgress() {
        progressHud = KProgressHUD.create(this);
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressHud.setLabel("Please Wait...");
        progressHud.setCancellable(false);
        progressHud.show();
    }

    void loadLocations() {
        showProgress();
        ANRequest.GetRequestBuilder request = AndroidNetworking.get(urls.webServiceUrl + urls.currentDutyBeatsMethod);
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
                Log.d("Data", "" + anError);
            }

            @Override
            public void onResponse(JSONObject response) {
                if (response.toString().equals("{\"ResponseMessage\":\"Data Not Found\"}")) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), Toast.LENGTH_SHORT, TastyToast.ERROR);
                    findViewById(R.id.btnSubmit).setVisibility(View.GONE);
                    description.setVisibility(View.GONE);
                } else {
                    List<DutyBeat> dutyBeats = new Gson().fromJson(response.toString(), DutyBeatResponse.class).getTable();
                    for (DutyBeat dutyBeat : dutyBeats) {
                        SkipLocation location = new SkipLocation();
                        location.id = String.valueOf(dutyBeat.getDutyBeatsId());
                        location.label = dutyBeat.getDutyBeatsName();
                        location.time = dutyBeat.getRoute();
                        locations.add(location);
                    }
                    skipLocationAdapter = new SkipLocationAdapter(getBaseContext(), locations);
                    locationList.setAdapter(skipLocationAdapter);
                }
                progressHud.dismiss();
            }
        });
    }

    void submitSkipPoint(String dutyBeatsIds) {
        showProgress();
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(urls.webServiceUrl + urls.setStartEndPointMethod);
        request.addBodyParameter("SuperUserID", superUserId);
        request.addBodyParameter("DutyBeatsID", "");
        request.addBodyParameter("Latitude", myLatitude);
        request.addBodyParameter("Longitude", myLongitude);
        request.addBodyParameter("Address", myAddress);
        request.addBodyParameter("Status", "");
        request.addBodyParameter("Image", "");
        request.addBodyParameter("SkipStatus", "Skip");
        request.addBodyParameter("Description", description.getText().toString());
        request.addBodyParameter("strDutyBeatsID", dutyBeatsIds);
        request.addBodyParameter("ShiftID", getSharedPreferences("LoginData", MODE_PRIVATE).getString("ShiftID", ""));
        request.setTag("test");
        request.setPriority(Priority.IMMEDIATE);
        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                progressHud.dismiss();
                Log.d("Data", "" + anError);
                TastyToast.makeText(getApplicationContext(), getString(R.string.notsetattendance), Toast.LENGTH_SHORT, TastyToast.ERROR);
            }

            @Override
            public void onResponse(JSONObject response) {
                progressHud.dismiss();
                if (response.toString().equals("{\"ResponseMessage\":\"Successfully Inserted\"}")) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.tvalertsuccess), Toast.LENGTH_SHORT, TastyToast.SUCCESS);
                    Intent i = new Intent(getApplicationContext(), RPF_Bhavnagar_DashboardActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                } else {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.notsetattendance), Toast.LENGTH_SHORT, TastyToast.ERROR);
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), RPF_Bhavnagar_Platform_Patrolling.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
