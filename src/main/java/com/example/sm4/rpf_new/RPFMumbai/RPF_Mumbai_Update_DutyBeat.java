/*
 * Runs a screen where an officer picks a route, sees that route's duty-beat points from the
 * server, and corrects a point's latitude, longitude and range. onCreate reads the officer's
 * profile from the "LoginData" preferences, binds the views, wires the list, spinner and buttons,
 * and calls loadDutyBeatsIfOnline, which fills five parallel lists. A row tap reads those lists at
 * the tapped index into the selection fields, then showLatLongDialog prefills coordinates through
 * fillCurrentLocation and submits them through updateLatLongIfOnline to updateLatLong. The finish
 * and end-patrolling buttons post to the server after a confirmation dialog, and each network call
 * shows a non-cancellable spinner. A chain of three showcase tips runs on each visit until a
 * "UserData" flag records that the last tip was dismissed.
 */
package com.example.sm4.rpf_new.RPFMumbai;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.zxing.Result;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.AppLocationService;
import com.example.sm4.rpf_new.RPFMumbai.RPFMumbaiApiFactory;
import com.example.sm4.rpf_new.RPFMumbai.RPF_Mumbai_DashboardActivity;
import com.example.sm4.rpf_new.RPFMumbai.adapter.PlatformListAdapter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.internal.LinkedTreeMap;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import railway.rpf.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The location and showcase callbacks implemented here are mostly empty; the real work sits in
 * onConnected, handleResult and the listeners that the tip methods attach to each showcase.
 */
public class RPF_Mumbai_Update_DutyBeat extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, LocationListener, ZXingScannerView.ResultHandler, OnShowcaseEventListener {

    /**
     * Static, so every instance shares it. onCreate sets it from AppUrls.serviceUrl, and
     * updateLatLong appends setBeatPointMethod to it to build the request URL.
     */
    public static String baseUrl = "";
    String PoliceStationId = "";
    Toolbar toolbar;
    String SuperUserId = "";
    TextView txtUsername, txtCategory, txtPoliceStation, txtRoute;
    String Category = "";
    ListView lstDutyBeat;
    Spinner sprRoute;
    ShowcaseView showcaseView;
    KProgressHUD progress;
    /**
     * The spinner listener reads RouteId.get(position), so this list needs one entry per spinner
     * row in the same order as the rows.
     */
    ArrayList<String> RouteId = new ArrayList<>();
    String RouteID = "";
    /**
     * These five lists run in parallel: index i in each describes the same duty beat.
     * loadDutyBeats clears all five and then appends one entry to each per server row, so they
     * stay the same length. The list adapter is built from the ID and name lists, so every visible
     * row position is a valid index into all five.
     */
    ArrayList<String> DutyBeatID = new ArrayList<String>();
    ArrayList<String> DutyBeatName = new ArrayList<String>();
    ArrayList<String> DutyBeat_Meter = new ArrayList<String>();
    ArrayList<String> DutyBeat_ScanStatus = new ArrayList<String>();
    ArrayList<String> DutyBeat_ScanExtra = new ArrayList<String>();
    /**
     * These fields hold the currently selected beat. The row tap sets them, showLatLongDialog
     * shows the name, updateLatLong sends the ID as DutyBeatsID, and handleResult compares a
     * scanned code against the name and scanExtra.
     */
    String DutyBeatId = "";
    String DutyBeatname = "";
    String scanExtra = "";
    AppLocationService appLocationService;
    /**
     * requestLocationSettings casts this to Activity for startResolutionForResult. The cast works
     * because the field is the activity itself.
     */
    final Context context = this;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Both start as "0.0". fillCurrentLocation overwrites them only when a location comes back, so
     * with no fix they keep their last value.
     */
    String Latitude = "0.0";
    String Longitude = "0.0";
    /**
     * These fields point into the dialog, and showLatLongDialog reassigns them every time it runs.
     * updateLatLong and fillCurrentLocation read whichever dialog set them last.
     */
    EditText edtLattitude, edtLongitude, edtRange;
    String Meter;
    private ZXingScannerView mScannerView;
    Button btnFinish;
    /**
     * Supplies serviceUrl and setBeatPointMethod for the lat/long update request.
     */
    AppUrls _objAppUrls = new AppUrls();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ActivityHelper.setup runs before the layout is set. bindControls must run before the
        // preference reads below, because they write into the bound TextViews.
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mumbai_platform_patrolling);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.patrolling);
        bindControls();

        // Each key missing from "LoginData" falls back to an empty string, so the header fields
        // show blank instead of failing.
        txtUsername.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficerNames", "").toString());
        txtCategory.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "").toString());
        txtPoliceStation.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSName", "").toString());
        txtRoute.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("Route", "").toString());
        PoliceStationId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSID", "");
        // This route ID from the login data is the one the first loadDutyBeatsIfOnline call uses,
        // before any spinner selection changes it.
        RouteID = getSharedPreferences("LoginData", MODE_PRIVATE).getString("RouteID", "");
        SuperUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "");
        String categoryId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("CategoryID", "");
        Category = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "");

        // Clears "isQRCode" in "UserData" each time the screen is created. onBackPressed
        // relaunches this screen only when the value is "True", so after this reset Back leads to
        // the dashboard unless something sets the flag again.
        SharedPreferences.Editor editor2 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
        editor2.putString("isQRCode", "");
        editor2.commit();
        baseUrl = _objAppUrls.serviceUrl;

        // If the GPS provider is off, this starts the Play services settings check. Its boolean
        // result is not used here.
        ensureGpsEnabled();

        lstDutyBeat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // position indexes the five parallel lists. It is always in range because the
                // adapter's row count comes from the same DutyBeatID and DutyBeatName lists.
                DutyBeatId = DutyBeatID.get(position);
                DutyBeatname = DutyBeatName.get(position);
                scanExtra = DutyBeat_ScanExtra.get(position);
                Meter = DutyBeat_Meter.get(position);
                String isQRCode = getSharedPreferences("LoginData", MODE_PRIVATE).getString("QRCodePatrolling", "").toString();
                String qrType = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PlatsType", "").toString();
                if (((isQRCode.toString().equals("Yes")) && ((qrType.toString().equals("With Plate"))))) {
                    // the scan status is only read; every point opens the update dialog
                    DutyBeat_ScanStatus.get(position).equals("Yes");
                }
                // Same position as above; showLatLongDialog shows DutyBeatname, and the scan
                // handler handleResult compares against DutyBeatname and scanExtra, so these fields must hold
                // the tapped row before the dialog opens.
                DutyBeatId = DutyBeatID.get(position);
                DutyBeatname = DutyBeatName.get(position);
                scanExtra = DutyBeat_ScanExtra.get(position);
                Meter = DutyBeat_Meter.get(position);
                showLatLongDialog();

            }
        });

        // The finish-route confirmation puts the "yes" label on the negative button and "no" on
        // the positive one. Choosing Yes therefore runs the deletion of temporary points, and No
        // only closes the dialog.
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RPF_Mumbai_Update_DutyBeat.this);
                builder.setTitle(getString(R.string.finishroutemsg));
                builder.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The connectivity test here is the same one deleteTempPointsIfOnline
                        // performs, so when offline the network toast appears from this branch and
                        // the delete is never attempted.
                        ConnectivityManager cm =
                                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        boolean isConnected = activeNetwork != null &&
                                activeNetwork.isAvailable() &&
                                activeNetwork.isConnected();
                        if (isConnected) {
                            deleteTempPointsIfOnline(true);
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                        dialogInterface.dismiss();
                    }
                });
                builder.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        });

        // btnEndPatrolling is looked up here instead of in bindControls. It uses the same swapped
        // yes/no buttons and, on Yes, stopPatrollingIfOnline.
        findViewById(R.id.btnEndPatrolling).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RPF_Mumbai_Update_DutyBeat.this);
                builder.setTitle(getString(R.string.deboardmsg));
                builder.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ConnectivityManager cm =
                                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        boolean isConnected = activeNetwork != null &&
                                activeNetwork.isAvailable() &&
                                activeNetwork.isConnected();
                        if (isConnected) {
                            stopPatrollingIfOnline(true);
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                        dialogInterface.dismiss();
                    }
                });
                builder.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        });

        // The first load uses RouteID read from "LoginData" above.
        loadDutyBeatsIfOnline(true);

        // Each selection replaces RouteID and reloads. loadDutyBeats clears the lists before
        // fetching, so the list then shows only the newly chosen route's beats.
        sprRoute.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                RouteID = RouteId.get(position);
                loadDutyBeatsIfOnline(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // The tip chain starts only while "SVPlatformPatrolling" is not "True".
        // showEndPatrollingTip writes that value when its tip is hidden, which stops the chain on
        // later visits.
        String isStarted = getSharedPreferences("UserData", MODE_PRIVATE).getString("SVPlatformPatrolling", "");
        if (!isStarted.equals("True")) {
            showUserDetailTip();
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    protected void onDestroy() {
        // mGoogleApiClient is created only by requestLocationSettings, and only when GPS was off,
        // so it can still be null here.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Called after mGoogleApiClient.connect() succeeds. If neither fine nor coarse location
     * permission is granted, it returns without requesting updates. Any exception from the request
     * is printed and swallowed.
     */
    @Override
    public void onConnected(Bundle bundle) {

        try {
            LocationRequest mLocationRequest = createLocationRequest();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, (com.google.android.gms.location.LocationListener) this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Asks for high-accuracy updates every 10 seconds and allows them as often as every 5 seconds.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();
        try {
            mLocationRequest.setInterval(10000);
            mLocationRequest.setFastestInterval(5000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mLocationRequest;
    }

    /**
     * The toolbar up arrow goes through onBackPressed, so the same "isQRCode" check decides where
     * it leads.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The duty-beat list uses the layout id lstSociety, the same id showDutyBeatTip targets.
     */
    void bindControls() {
        txtUsername = findViewById(R.id.txtUsername);
        txtCategory = findViewById(R.id.txtCategory);
        txtPoliceStation = findViewById(R.id.txtPoliceStation);
        txtRoute = findViewById(R.id.txtRoute);
        lstDutyBeat = (ListView) findViewById(R.id.lstSociety);
        btnFinish = findViewById(R.id.btnFinishRoute);
        sprRoute = findViewById(R.id.sprRoute);
    }

    /**
     * Shows a spinner, empties the five parallel lists, then asks the API for the user's current
     * duty beats on RouteID and Category. The lists are refilled from the response's "Table" rows,
     * and the spinner is dismissed on every callback path.
     */
    void loadDutyBeats() {
        try {
            progress = KProgressHUD.create(this);
            progress.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progress.setLabel("Please Wait...");
            progress.setCancellable(false);
            progress.show();
            // The lists are cleared before the request, so a reload for another route never
            // appends to the previous route's entries.
            DutyBeatID.clear();
            DutyBeatName.clear();
            DutyBeat_Meter.clear();
            DutyBeat_ScanStatus.clear();
            DutyBeat_ScanExtra.clear();
            RPFMumbaiApiFactory.createApiInterface().GetCurrentDutyBeats_New(SuperUserId, RouteID, "", Category, new Callback<Object>() {
                @Override
                public void success(Object object, Response response) {
                    try {
                        // The parsed response arrives as a Gson map and is matched through its
                        // toString form. "{ResponseMessage=Data Not Found}" is how a single-key
                        // map prints. In that case the finish button appears and the list gets an
                        // adapter over the empty, just-cleared lists.
                        if (object.toString().equals("{ResponseMessage=Data Not Found}")) {
                            btnFinish.setVisibility(View.VISIBLE);
                            lstDutyBeat.setAdapter(new PlatformListAdapter(RPF_Mumbai_Update_DutyBeat.this, DutyBeatID, DutyBeatName));
                            TastyToast.makeText(RPF_Mumbai_Update_DutyBeat.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        } else {
                            // The finish button stays hidden while the route still has beats to
                            // show.
                            btnFinish.setVisibility(View.GONE);
                            LinkedTreeMap<?, ?> resp = (LinkedTreeMap<?, ?>) object;
                            // If "Table" is absent, list is null and size() throws. The catch
                            // below logs it, still calls progress.dismiss(), and leaves the lists empty.
                            List<?> list = (List<?>) resp.get("Table");
                            for (int n = 0; n < list.size(); n++) {
                                LinkedTreeMap<?, ?> jsonData = (LinkedTreeMap<?, ?>) list.get(n);
                                // Gson parses JSON numbers into doubles, so an ID of 12 prints as
                                // "12.0". Splitting on the dot and keeping index 0 yields "12",
                                // the form sent later as DutyBeatsID.
                                String ssrId = String.valueOf(jsonData.get("DutyBeatsID")).split("\\.")[0].toString();
                                DutyBeatID.add(ssrId);
                                // String.valueOf turns a missing or null field into the text
                                // "null", so every list still gets one entry per row and the lists
                                // stay aligned.
                                DutyBeatName.add(String.valueOf(jsonData.get("DutyBeatsName")));
                                DutyBeat_Meter.add(String.valueOf(jsonData.get("Meters")));
                                DutyBeat_ScanStatus.add(String.valueOf(jsonData.get("ScanQRCodeStatus")));
                                DutyBeat_ScanExtra.add(String.valueOf(jsonData.get("ScanExtra")));
                            }
                            lstDutyBeat.setAdapter(new PlatformListAdapter(RPF_Mumbai_Update_DutyBeat.this, DutyBeatID, DutyBeatName));
                        }
                        // Every exit from this callback, success or caught exception, ends with
                        // progress.dismiss(), the same call the failure callback makes.
                        progress.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        progress.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progress.dismiss();
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            progress.dismiss();
        }
    }

    /**
     * Loads only when there is an active network that is both available and connected; otherwise
     * it shows the network error toast.
     */
    void loadDutyBeatsIfOnline(boolean isToast) {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isAvailable() &&
                activeNetwork.isConnected();
        if (isConnected) {
            loadDutyBeats();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Sends a "STOP" status for the user, police station and current route. Only the exact reply
     * "{ResponseMessage=Successfully Inserted}" counts as success: it writes isStart "False" to
     * "UserData" and opens the dashboard with FLAG_ACTIVITY_CLEAR_TOP. Any other reply shows the
     * failure message.
     */
    void stopPatrolling() {
        try {
            progress = KProgressHUD.create(this);
            progress.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progress.setLabel("Please Wait...");
            progress.setCancellable(false);
            progress.show();
            RPFMumbaiApiFactory.createApiInterface().Set_Patrolling_Status(SuperUserId, PoliceStationId, "STOP", RouteID, "", new Callback<Object>() {
                @Override
                public void success(Object object, Response response) {
                    try {
                        if (object.toString().equals("{ResponseMessage=Successfully Inserted}")) {
                            SharedPreferences.Editor editor = RPF_Mumbai_Update_DutyBeat.this.getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editor.putString("isStart", "False");
                            editor.commit();
                            Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_DashboardActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            TastyToast.makeText(getApplicationContext(), getString(R.string.strop_patrolling), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.not_strop_patrolling), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        }
                        progress.dismiss();
                    } catch (Exception ex) {
                        progress.dismiss();
                        ex.printStackTrace();
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progress.dismiss();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs the same connectivity test as the other IfOnline wrappers before deleteTempPoints.
     */
    void deleteTempPointsIfOnline(boolean isToast) {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isAvailable() &&
                activeNetwork.isConnected();
        if (isConnected) {
            deleteTempPoints();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Deletes the user's temporary start and end patrol points on the server. On the exact success
     * reply it reloads the duty-beat list.
     */
    private void deleteTempPoints() {
        try {
            progress = KProgressHUD.create(this);
            progress.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progress.setLabel("Please Wait...");
            progress.setCancellable(false);
            progress.show();
            RPFMumbaiApiFactory.createApiInterface().DeleteTempStartEndPointPatrolling(SuperUserId, new Callback<Object>() {
                @Override
                public void success(Object object, Response response) {
                    try {
                        // The spinner is dismissed before the reload because loadDutyBeats stores
                        // a new KProgressHUD in the same progress field. The return then skips the
                        // trailing dismiss, which would otherwise hit that new spinner.
                        if (object.toString().equals("{ResponseMessage=Successfully Deleted}")) {
                            TastyToast.makeText(RPF_Mumbai_Update_DutyBeat.this, getString(R.string.deleted), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                            progress.dismiss();
                            loadDutyBeatsIfOnline(true);
                            return;
                        } else {
                            TastyToast.makeText(RPF_Mumbai_Update_DutyBeat.this, getString(R.string.notdeleted), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                            progress.dismiss();
                        }
                        progress.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progress.dismiss();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            progress.dismiss();
        }
    }

    /**
     * Works like the other IfOnline wrappers, but the offline message uses a plain Toast.
     */
    void stopPatrollingIfOnline(boolean isToast) {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isAvailable() &&
                activeNetwork.isConnected();
        if (isConnected) {
            stopPatrolling();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Returns true when the GPS provider was off and the settings request was started. It returns
     * false when GPS is already on or the check throws.
     */
    public boolean ensureGpsEnabled() {
        try {
            LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
            if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                requestLocationSettings();
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * The null guard builds, connects and checks the client once per activity instance, so later
     * calls do nothing. The settings check uses a high-accuracy request at 30 and 5 seconds, and
     * setAlwaysShow asks for the system dialog to be offered. Only RESOLUTION_REQUIRED is acted
     * on, by launching that dialog with request code 1; other status codes are ignored.
     */
    private void requestLocationSettings() {
        try {
            if (mGoogleApiClient == null) {
                mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(ConnectionResult connectionResult) {

                            }
                        })
                        .build();
                mGoogleApiClient.connect();

                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(30 * 1000);
                locationRequest.setFastestInterval(5 * 1000);

                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                        .addLocationRequest(locationRequest);

                builder.setAlwaysShow(true);
                PendingResult<LocationSettingsResult> result =
                        LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient,
                                builder.build());
                result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult result) {
                        final Status status = result.getStatus();
                        if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                            try {
                                status.startResolutionForResult((Activity) context, 1);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads a location from AppLocationService's network provider. When one exists, it writes the
     * coordinates into the dialog fields and moves each cursor to the end. When the result is
     * null, the fields keep what they held, whether typed or filled earlier.
     */
    void fillCurrentLocation() {
        try {
            appLocationService = new AppLocationService(this);
            Location gpsLocation = appLocationService
                    .getLocation(LocationManager.NETWORK_PROVIDER);

            if (gpsLocation != null) {
                double latitude = gpsLocation.getLatitude();
                double longitude = gpsLocation.getLongitude();
                // The fields store the full double text, for example 19.076 becomes "19.076", and
                // that text is what appears in the edit boxes.
                Latitude = "" + latitude;
                double latitudeD = Double.parseDouble(Latitude);
                Longitude = "" + longitude;
                double longitudeD = Double.parseDouble(Longitude);
                edtLattitude.setText(Latitude);
                edtLongitude.setText(Longitude);
                edtLattitude.setSelection(edtLattitude.getText().length());
                edtLongitude.setSelection(edtLongitude.getText().length());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    /**
     * Sends a GET to baseUrl plus setBeatPointMethod with the selected DutyBeatsID and the
     * dialog's latitude, longitude and range, passed exactly as typed. Both the error and response
     * listeners dismiss the spinner.
     */
    void updateLatLong() {
        try {
            progress = KProgressHUD.create(this);
            progress.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progress.setLabel("Please Wait...");
            progress.setCancellable(false);
            progress.show();
            ANRequest.GetRequestBuilder requestBuilder = AndroidNetworking.get(baseUrl + _objAppUrls.setBeatPointMethod);
            requestBuilder.addQueryParameter("DutyBeatsID", DutyBeatId);
            requestBuilder.addQueryParameter("Latitude", edtLattitude.getText().toString());
            requestBuilder.addQueryParameter("Longitude", edtLongitude.getText().toString());
            requestBuilder.addQueryParameter("Range", edtRange.getText().toString());
            requestBuilder.setTag("test");
            requestBuilder.setPriority(Priority.IMMEDIATE);
            ANRequest request = requestBuilder.build();
            request.getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onError(ANError error) {
                    progress.dismiss();
                    error.printStackTrace();
                    Log.d("Data", "" + error);
                }

                @Override
                public void onResponse(JSONObject response) {
                    // Success is judged by the exact serialized JSON text, so a reply with extra
                    // fields or different key order counts as "Not update".
                    if (response.toString().equals("{\"ResponseMessage\":\"Updated Successfully\"}")) {
                        TastyToast.makeText(getApplicationContext(), "Successfully update the lat long", TastyToast.LENGTH_SHORT, TastyToast.SUCCESS).show();
                    } else {
                        TastyToast.makeText(getApplicationContext(), "Not update the lat long", TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    }
                    progress.dismiss();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            progress.dismiss();
        }
    }

    /**
     * Runs the standard connectivity test, then updateLatLong, or shows the network error toast
     * when offline.
     */
    void updateLatLongIfOnline(boolean isToast) {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isAvailable() &&
                activeNetwork.isConnected();
        if (isConnected) {
            updateLatLong();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Builds a fresh dialog on every call and points the shared edit fields at its views, showing
     * the selected beat's name. The close icon dismisses it without sending anything.
     */
    void showLatLongDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rpf_mumbai_update_latlong_popup);
        edtLattitude = dialog.findViewById(R.id.edtLatt);
        edtLongitude = dialog.findViewById(R.id.edtLong);
        edtRange = dialog.findViewById(R.id.edtRange);
        TextView dutyBeatName = dialog.findViewById(R.id.txtName);
        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        Button btnLiveLocation = dialog.findViewById(R.id.btnLiveLocation);
        dutyBeatName.setText(DutyBeatname);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // This must follow the findViewById assignments above, because fillCurrentLocation writes
        // into edtLattitude and edtLongitude.
        fillCurrentLocation();

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field is checked only for being non-blank after trimming. Any other text,
                // numeric or not, is sent to the server unchanged.
                if (edtLattitude.getText().toString().trim().length() == 0) {
                    TastyToast.makeText(getApplicationContext(), "Please enter lattitude", TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                } else if (edtLongitude.getText().toString().trim().length() == 0) {
                    TastyToast.makeText(getApplicationContext(), "Please enter longitude", TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                } else if (edtRange.getText().toString().trim().length() == 0) {
                    TastyToast.makeText(getApplicationContext(), "Please enter range", TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                } else {
                    // The dialog is dismissed before the request, but its fields are still
                    // referenced, so updateLatLong can read their text.
                    dialog.dismiss();
                    updateLatLongIfOnline(true);
                }
            }
        });

        // Fetches the location again and overwrites the typed coordinates whenever a location is
        // available. Range is never touched.
        btnLiveLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fillCurrentLocation();
            }
        });

        dialog.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Stops the camera, then accepts the scanned text if it equals the selected beat's name or its
     * scanExtra value. On a match it clears "isQRCode" and opens the lat/long dialog.
     */
    @Override
    public void handleResult(Result barcodeResult) {
        String code = barcodeResult.getText();
        mScannerView.stopCamera();
        mScannerView = null;
        if (code.toString().equals(DutyBeatname) || code.toString().equals(scanExtra)) {
            SharedPreferences.Editor editor2 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
            editor2.putString("isQRCode", "");
            editor2.commit();
            showLatLongDialog();
        } else {
            // On a mismatch it starts a new instance of this screen with FLAG_ACTIVITY_CLEAR_TOP,
            // finishes the current one, and then builds the wrong-plate message.
            Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_Update_DutyBeat.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            com.sdsmdg.tastytoast.TastyToast.makeText(RPF_Mumbai_Update_DutyBeat.this, getString(R.string.wrong_plate), com.sdsmdg.tastytoast.TastyToast.LENGTH_LONG, com.sdsmdg.tastytoast.TastyToast.ERROR);
        }
    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    /**
     * Second tip in the chain. It highlights the duty-beat list with Hindi instruction text, and
     * when hidden it starts showEndPatrollingTip.
     */
    void showDutyBeatTip() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.lstSociety, this);
        ShowcaseView.Builder showcaseViewBuilder = new ShowcaseView.Builder(this);
        showcaseViewBuilder.withMaterialShowcase();
        showcaseViewBuilder.setTarget(target);
        showcaseViewBuilder.setContentText("यहाँ पे आपको कोनसे पॉइन्ट पे पेट्रोलिंग करना हे वो पॉइन्ट दिखेंगे आपको उस पॉइन्ट पे जा के वो पॉइन्ट पे क्लिक करना रहेगा|");
        showcaseViewBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseViewBuilder.setShowcaseEventListener(this);
        // Replaces the default end button with a custom layout, which the lps rules then pin to
        // the bottom-right corner.
        showcaseViewBuilder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView = showcaseViewBuilder.build();
        showcaseView.setButtonPosition(lps);
        // The chain moves forward from this inner listener's did-hide callback. The activity's own
        // showcase callbacks, also passed to the builder, are empty.
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showEndPatrollingTip();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

        });
    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    /**
     * Last tip in the chain; it highlights the end-patrolling button. Only its did-hide callback
     * writes "SVPlatformPatrolling" = "True", so leaving before this tip is dismissed means the
     * whole chain shows again next time.
     */
    void showEndPatrollingTip() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.btnEndPatrolling, this);
        ShowcaseView.Builder showcaseViewBuilder = new ShowcaseView.Builder(this);
        showcaseViewBuilder.withMaterialShowcase();
        showcaseViewBuilder.setTarget(target);
        showcaseViewBuilder.setContentText("यदि आपकी आजकी पेट्रोलिंग \u0959तम हो गयी हो तो इस्पे क्लिक करना रहेगा, इस्पे क्लिक करोगे तो एक पॉपअप आएगा उसमे आपको यस करना रहेगा|");
        showcaseViewBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseViewBuilder.setShowcaseEventListener(this);
        showcaseViewBuilder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView = showcaseViewBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("SVPlatformPatrolling", "True");
                editor.commit();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

        });
    }

    /**
     * First tip in the chain, shown from onCreate. It highlights the user-detail header, and when
     * hidden it starts showDutyBeatTip.
     */
    void showUserDetailTip() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.linUserDetail, this);
        ShowcaseView.Builder showcaseViewBuilder = new ShowcaseView.Builder(this);
        showcaseViewBuilder.withMaterialShowcase();
        showcaseViewBuilder.setTarget(target);
        showcaseViewBuilder.setContentText("यहाँ पे आपको आपका नाम दिखेगा, उसके बाद आपको आज कहा ड्यूटी दी गयी है वो दिखेगा, उसके बाद आपको आज कहा पे पेट्रोलिंग करना है वो दिखेगा, उसके बाद आपको आज कोनसी मैन बीट पे पेट्रोलिंग करना है वो दिखेगा|");
        showcaseViewBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseViewBuilder.setShowcaseEventListener(this);
        showcaseViewBuilder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView = showcaseViewBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showDutyBeatTip();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

        });
    }

    /**
     * Runs the default back handling, then picks the next screen from "isQRCode" in "UserData".
     * "True" relaunches this screen and any other value opens the dashboard, both with
     * FLAG_ACTIVITY_CLEAR_TOP before finish().
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        String isQRCode = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("isQRCode", "").toString();
        if (isQRCode.toString().equals("True")) {
            Intent intent = new Intent(RPF_Mumbai_Update_DutyBeat.this, RPF_Mumbai_Update_DutyBeat.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(RPF_Mumbai_Update_DutyBeat.this, RPF_Mumbai_DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

}
