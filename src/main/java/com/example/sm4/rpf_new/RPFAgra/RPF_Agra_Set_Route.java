/*
 * Lets a logged-in user pick a police station and then a route, and registers that choice with the
 * server. Stations come from the "UserPS" login preference and fill one spinner. The chosen
 * station's routes are fetched over Retrofit and fill a second spinner. Confirming calls setRoute,
 * which saves station, route, shift and category to shared preferences and opens the next screen.
 * The two spinners' positions index parallel lists, and those lists feed the station, route and
 * shift fields that setRoute sends and stores. A lone station or lone route is chosen without user
 * input, and a lone route is also submitted at once.
 */
package com.example.sm4.rpf_new.RPFAgra;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.sm4.rpf_new.ActivityHelper;
import com.google.gson.internal.LinkedTreeMap;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RPF_Agra_Set_Route extends AppCompatActivity {


    /**
     * The buttons fetch routes for the chosen station and submit the chosen route, which is
     * confirmed by a dialog first.
     */
    Button setRouteButton, setPoliceStationButton;
    /**
     * Replaced by a new indeterminate HUD on each fetchRoutes or setRoute call, so callbacks
     * dismiss the most recent one.
     */
    KProgressHUD progressHud;
    Toolbar toolbar;
    /**
     * Local table holding one unique or repeat flag per station id, used only when the category is
     * "Train".
     */
    RpfPuneDbHelper uniqueRouteStore;
    /**
     * Current selection and login values, all starting empty. They are filled from preferences and
     * spinner callbacks, sent in setRoute's queries and written back to LoginData.
     */
    String superUserId = "", psId = "", psName = "", platsType = "", routeId = "", routeName = "", categoryId = "", category = "", shiftId = "", shiftName = "";
    /**
     * psIds, psNames and psTypes are parallel and grow together while UserPS is parsed. routeIds
     * and routeNames are refilled on each route fetch.
     */
    ArrayList<String> psTypes = new ArrayList<String>(), psNames = new ArrayList<String>(), psIds = new ArrayList<String>(), routeIds = new ArrayList<String>(), routeNames = new ArrayList<String>();
    /**
     * Parallel to routeIds and routeNames, so one route spinner position picks the route and its
     * shift together.
     */
    ArrayList<String> shiftIds = new ArrayList<String>(), shiftNames = new ArrayList<String>();
    Spinner policeStationSpinner, routeSpinner;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key.
        int itemid = item.getItemId();
        if (itemid == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen. The dashboard is then started with
        // CLEAR_TOP, so an existing dashboard instance is brought forward rather than stacked
        // again.
        super.onBackPressed();
        Intent i = new Intent(this, RPF_Agra_DashboardActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_agra_set_route);
        // Views must be bound before the adapters and listeners below are attached to them.
        bindViews();
        uniqueRouteStore = new RpfPuneDbHelper(getApplicationContext());
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // Clears any stored patrol start and end point each time this screen opens. commit writes
        // it synchronously.
        SharedPreferences.Editor settingData = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
        settingData.putString("StartEndPointPatrolling", "");
        settingData.commit();
        // An empty id is used when the login data lacks "SuperUserID".
        superUserId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "").toString();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.change_route);
        category = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("Category", "");
        categoryId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("CategoryID", "");
        // UserPS holds "id~name~type" entries separated by "@"
        if (!getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("UserPS", "").equals("null") && !getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("UserPS", "").isEmpty()) {
            // Example: "5~North~P@6~South" yields ids 5 and 6, names North and South, and types P
            // and "".
            String[] UserPSData = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("UserPS", "").split("@");
            for (int i = 0; i < UserPSData.length; i++) {
                String[] data = UserPSData[i].split("~");
                try {
                    // A missing part throws an index exception and is replaced by "". This keeps
                    // the three lists the same length, so a spinner position always maps to one
                    // entry in each list.
                    psIds.add(data[0]);
                } catch (Exception e) {
                    psIds.add("");
                    e.printStackTrace();
                }
                try {
                    psNames.add(data[1]);
                } catch (Exception e) {
                    psNames.add("");
                    e.printStackTrace();
                }
                try {
                    psTypes.add(data[2]);
                } catch (Exception e) {
                    psTypes.add("");
                    e.printStackTrace();
                }
            }
            // The adapter is set only when UserPS is present. Otherwise the station spinner stays
            // empty and psIds has no entries.
            ArrayAdapter<String> psAdapter = new ArrayAdapter<String>(RPF_Agra_Set_Route.this, R.layout.rpf_agra_spinner_text1, psNames);
            policeStationSpinner.setAdapter(psAdapter);
        }
        policeStationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is also the index into the parallel lists, which stay the same
                // length as the spinner's items. Routes loaded for another station are hidden
                // until they are loaded again.
                if (!psIds.get(position).equals(psId)) {
                    findViewById(R.id.RRoute).setVisibility(View.GONE);
                }
                psId = psIds.get(position);
                psName = psNames.get(position);
                platsType = psTypes.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A single police station is selected automatically
        if (psIds.size() == 1) {
            findViewById(R.id.RPolicestation).setVisibility(View.GONE);
            psId = psIds.get(0);
            psName = psNames.get(0);
            platsType = psTypes.get(0);
            // With one station, its routes are requested right away instead of waiting for the
            // set-station button.
            fetchRoutesIfOnline(true);
        } else {
            // With none or several stations, the picker stays visible and routes load only when
            // the button is pressed.
            findViewById(R.id.RPolicestation).setVisibility(View.VISIBLE);
        }
        setPoliceStationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses whatever station the spinner last reported, or the auto-selected one.
                fetchRoutesIfOnline(true);
            }
        });
        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Copies the chosen route's id, name and shift from the parallel lists filled by
                // fetchRoutes.
                routeId = routeIds.get(position);
                routeName = routeNames.get(position);
                shiftId = shiftIds.get(position);
                shiftName = shiftNames.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        setRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(RPF_Agra_Set_Route.this);
                alert.setTitle(getString(R.string.setroute));
                alert.setMessage(getString(R.string.sure_set_route));
                // The button labelled with the "yes" string is registered as the negative button.
                // It is the one that submits the route.
                alert.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setRouteIfOnline(true);
                    }
                });
                // The "no" string sits on the positive button and only closes the dialog.
                alert.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        });
    }

    /**
     * Requests the routes for psId, superUserId and categoryId and fills the route spinner from
     * the reply. The HUD blocks input until the callback dismisses it.
     */
    private void fetchRoutes() {
        try {
            progressHud = KProgressHUD.create(RPF_Agra_Set_Route.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait...")
                    .setCancellable(false);
            progressHud.show();
            // The four route lists are emptied before the request, so a failed or empty reply
            // leaves no routes from an earlier station.
            routeIds.clear();
            routeNames.clear();
            shiftIds.clear();
            shiftNames.clear();
            // Retrofit delivers success or failure on a later callback. Only exceptions thrown
            // while building the call reach the outer catch.
            RPF_Agra_RetrofitClient.createApiService().GetRoute(psId, superUserId, categoryId, new Callback<Object>() {
                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progressHud.dismiss();
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                }

                @Override
                public void success(Object object, Response response) {
                    try {
                        // A reply holding only a message is a one-entry map whose toString reads
                        // exactly like this, so the string compare detects "no routes".
                        if (object.toString().equals("{ResponseMessage=Data Not Found}")) {
                            progressHud.dismiss();
                            findViewById(R.id.RRoute).setVisibility(View.GONE);
                            TastyToast.makeText(RPF_Agra_Set_Route.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        } else {
                            LinkedTreeMap<?, ?> castObject = (LinkedTreeMap<?, ?>) object;
                            // A reply that is not this map shape, or lacks "Table", throws. The
                            // catch below then reports no data.
                            List<?> table = (List<?>) castObject.get("Table");
                            for (int i = 0; i < table.size(); i++) {
                                LinkedTreeMap<?, ?> routeData = (LinkedTreeMap<?, ?>) table.get(i);
                                // Gson turns JSON numbers into doubles, so an RID of 12 arrives as
                                // 12.0. Splitting on the dot keeps "12".
                                routeIds.add(String.valueOf(routeData.get("RID")).split("\\.")[0].toString());
                                routeNames.add(String.valueOf(routeData.get("Route")));
                                // Each row's shift is kept in shiftIds and shiftNames, parallel to
                                // the route lists, and the chosen route's pair is used by setRoute.
                                try {
                                    // String.valueOf yields "null" for a missing or JSON-null
                                    // ShiftID. Such a route gets an empty shift.
                                    if (String.valueOf(routeData.get("ShiftID")).equals("null")) {
                                        shiftId = "";
                                        shiftName = "";
                                    } else {
                                        // Same dot trimming as RID. A shift id of 3.0 is stored as
                                        // "3".
                                        shiftId = String.valueOf(routeData.get("ShiftID")).split("\\.")[0];
                                        shiftName = String.valueOf(routeData.get("ShiftName"));
                                    }
                                } catch (Exception e) {
                                    shiftId = "";
                                    shiftName = "";
                                    e.printStackTrace();
                                }
                                shiftIds.add(shiftId);
                                shiftNames.add(shiftName);
                            }
                            // The spinner's items come from routeNames, so their positions line up
                            // with routeIds, shiftIds and shiftNames.
                            ArrayAdapter<String> routeAdapter = new ArrayAdapter<String>(RPF_Agra_Set_Route.this, R.layout.rpf_agra_spinner_text1, routeNames);
                            routeSpinner.setAdapter(routeAdapter);
                            progressHud.dismiss();
                            // A single route is set right away
                            if (routeIds.size() == 1) {
                                routeId = routeIds.get(0);
                                routeName = routeNames.get(0);
                                shiftId = shiftIds.get(0);
                                shiftName = shiftNames.get(0);
                                findViewById(R.id.RRoute).setVisibility(View.GONE);
                                // A lone route is submitted without the confirmation dialog.
                                setRouteIfOnline(true);
                            } else {
                                // With several routes, the user must pick one and press the
                                // set-route button.
                                findViewById(R.id.RRoute).setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressHud.dismiss();
                        TastyToast.makeText(RPF_Agra_Set_Route.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }


    void bindViews() {
        // Looks up the four views by id. This must run after setContentView.
        policeStationSpinner = findViewById(R.id.spPoliceStationName);
        setPoliceStationButton = findViewById(R.id.btnSetPoliceStation);
        routeSpinner = findViewById(R.id.spRouteName);
        setRouteButton = findViewById(R.id.btnSetRoute);
    }

    /**
     * Fetches routes only when an active network is available and connected. Otherwise it shows
     * the network toast and does nothing else.
     */
    void fetchRoutesIfOnline(boolean show) {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getActiveNetworkInfo();
        if (mWifi == null || !(mWifi.isAvailable() && mWifi.isConnected())) {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        } else {
            fetchRoutes();
        }
    }

    /**
     * Same connectivity check as fetchRoutesIfOnline, run before setRoute.
     */
    void setRouteIfOnline(boolean show) {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getActiveNetworkInfo();
        if (mWifi == null || !(mWifi.isAvailable() && mWifi.isConnected())) {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        } else {
            setRoute();
        }
    }

    /**
     * Sends the chosen route to the server. On success it saves the selection and routes the user
     * to the dashboard or a patrolling screen, depending on the stored flags.
     */
    void setRoute() {
        try {
            progressHud = KProgressHUD.create(RPF_Agra_Set_Route.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait...")
                    .setCancellable(false);
            progressHud.show();
            // Example: categoryId "3", superUserId "45", routeId "12" and psId "7" give "3~45~12"
            // and "45~START~7~12".
            String query = categoryId + "~" + superUserId + "~" + routeId;
            String querySecond = superUserId + "~START~" + psId + "~" + routeId;
            RPF_Agra_RetrofitClient.createApiService().SetRouteSuper_New_2(query, querySecond, new Callback<Object>() {
                @Override
                public void failure(RetrofitError error) {
                    progressHud.dismiss();
                    error.printStackTrace();
                    TastyToast.makeText(getApplicationContext(), getString(R.string.notset), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                }

                @Override
                public void success(Object object, Response response) {
                    try {
                        if (object.toString().equals("{ResponseMessage=Successfully Inserted}")) {
                            // For train patrols, a station seen for the first time is stored as
                            // "False" and marked Unique. After that, a stored "False" still means
                            // Unique, and any other stored value means Repeat.
                            if (category.equals("Train")) {
                                if (uniqueRouteStore.findUniqueRepeatId(psId) == 0) {
                                    uniqueRouteStore.insertUniqueRepeat(psId, "False");
                                    SharedPreferences.Editor settingsData = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                    settingsData.putString("UniqueRepeat", "Unique");
                                    settingsData.commit();
                                } else {
                                    String isUnique = uniqueRouteStore.getRepeatType(psId);
                                    SharedPreferences.Editor settingsData = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                    if (isUnique.equals("False")) {
                                        settingsData.putString("UniqueRepeat", "Unique");
                                    } else {
                                        settingsData.putString("UniqueRepeat", "Repeat");
                                    }
                                    settingsData.commit();
                                }
                            }
                            // commit writes synchronously, so the patrolling screen started below
                            // reads these values, including the shift of the chosen route.
                            SharedPreferences.Editor loginData = getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit();
                            // Marks the route as set and stores every selection value, so later
                            // screens can read them from LoginData.
                            loginData.putBoolean("isSetted", true);
                            loginData.putString("AfterLogin", "False");
                            loginData.putString("PSID", psId);
                            loginData.putString("PSName", psName);
                            loginData.putString("RouteID", routeId);
                            loginData.putString("Route", routeName);
                            loginData.putString("CategoryID", categoryId);
                            loginData.putString("Category", category);
                            loginData.putString("PlatsType", platsType);
                            loginData.putString("ShiftID", shiftId);
                            loginData.putString("ShiftName", shiftName);
                            loginData.commit();
                            TastyToast.makeText(RPF_Agra_Set_Route.this, getString(R.string.set_routemessage), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                            // Resets the walk counters so the next patrol starts from zero.
                            SharedPreferences.Editor patrollingData = getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).edit();
                            patrollingData.putString("StepWalk", "");
                            patrollingData.putInt("MeterWalk", 0);
                            patrollingData.putInt("PerfectMeter", 0);
                            patrollingData.commit();
                            SharedPreferences.Editor settingsData = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                            // Flags the patrol as started in its start direction.
                            settingsData.putString("isStart", "True");
                            settingsData.putString("StartReturn", "Start");
                            settingsData.commit();
                            Intent intent;
                            // OfficeDuty "True" sends the user to the dashboard. Otherwise
                            // Category, just committed from the category field, picks the train or
                            // platform patrolling screen.
                            if (getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("OfficeDuty", "").toString().equals("True")) {
                                intent = new Intent(getApplicationContext(), RPF_Agra_DashboardActivity.class);
                            } else if (getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("Category", "").toString().equals("Train")) {
                                intent = new Intent(getApplicationContext(), RPF_Agra_Train_Patrolling.class);
                            } else {
                                intent = new Intent(getApplicationContext(), RPF_Agra_Platform_Patrolling.class);
                            }
                            // CLEAR_TOP, together with finish, keeps this screen from staying in
                            // the back stack.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            progressHud.dismiss();
                        } else {
                            // "Route Assigned" still records the station, route and shift as set,
                            // and the user stays on this screen.
                            if (object.toString().equals("{ResponseMessage=Route Assigned}")) {
                                SharedPreferences.Editor loginData = getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit();
                                loginData.putBoolean("isSetted", true);
                                loginData.putString("AfterLogin", "False");
                                loginData.putString("PSID", psId);
                                loginData.putString("PSName", psName);
                                loginData.putString("RouteID", routeId);
                                loginData.putString("Route", routeName);
                                loginData.putString("CategoryID", categoryId);
                                loginData.putString("Category", category);
                                loginData.putString("PlatsType", platsType);
                                loginData.putString("ShiftID", shiftId);
                                loginData.putString("ShiftName", shiftName);
                                loginData.commit();
                                TastyToast.makeText(RPF_Agra_Set_Route.this, getString(R.string.notchange), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                            } else {
                                // Any other reply means the route was not set, and nothing is
                                // saved.
                                TastyToast.makeText(RPF_Agra_Set_Route.this, getString(R.string.notset), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                            }
                        }
                        // The dismiss is repeated in catch and finally, so the HUD is removed on
                        // every path through the callback.
                        progressHud.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressHud.dismiss();
                    } finally {
                        progressHud.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

}
