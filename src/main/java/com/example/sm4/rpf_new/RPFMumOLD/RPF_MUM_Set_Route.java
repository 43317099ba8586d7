/*
 * Lets a signed-in user pick a police station and a route for patrol, registers the pair with the
 * server, and then opens the matching patrol or dashboard screen. onCreate builds the station list
 * from the "UserPS" login preference; choosing a station and pressing its button runs
 * checkNetworkAndLoadRoutes, which fills the route spinner through loadRoutes. Confirming a route
 * runs checkNetworkAndSubmitRoute, whose submitRoute saves the selection to the "LoginData",
 * "UserData" and "PatrollingData" preferences on success. When only one station or one route
 * exists, that step happens on its own, so one station with one route goes straight from loading
 * to submitting.
 */
package com.example.sm4.rpf_new.RPFMumOLD;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

/**
 * Spinner callbacks and network callbacks all write the selection fields below, and submitRoute
 * reads whatever values they hold when it runs.
 */
public class RPF_MUM_Set_Route extends AppCompatActivity {
    Spinner policeStationSpinner, routeSpinner;
    Button setPoliceStationButton, setRouteButton;
    Toolbar toolbar;
    KProgressHUD progressHud;
    /**
     * Local store used only in submitRoute for Train routes, to look up or record a per-station
     * "False" entry that decides the "UniqueRepeat" flag.
     */
    CleaningDatabaseHelper uniqueRouteStore;
    /**
     * Current selection sent to and saved after the server call; superUserId, category and
     * categoryId come from "LoginData" in onCreate, and the rest come from spinner picks or
     * single-entry auto-selection.
     */
    String superUserId = "", policeStationId = "", policeStationName = "", platsType = "", routeId = "", routeName = "", categoryId = "",
            category = "";
    /**
     * platsTypes, policeStationNames and policeStationIds are parallel lists: index i in each
     * describes the same station, and the station spinner position indexes all three.
     */
    ArrayList<String> platsTypes = new ArrayList<>();
    ArrayList<String> policeStationNames = new ArrayList<>();
    ArrayList<String> policeStationIds = new ArrayList<>();
    /**
     * routeIds and routeNames are parallel in the same way and are indexed by the route spinner
     * position.
     */
    ArrayList<String> routeIds = new ArrayList<>();
    ArrayList<String> routeNames = new ArrayList<>();

    /**
     * Fetches the routes for policeStationId, superUserId and categoryId and fills the route
     * spinner, with a non-cancellable spinner overlay shown until the reply or failure arrives.
     */
    private void loadRoutes() {
        try {
            progressHud = KProgressHUD.create(RPF_MUM_Set_Route.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            // Cleared before the request so the lists hold only the routes of the station now
            // being loaded.
            routeIds.clear();
            routeNames.clear();
            ApiClient.createApi().GetRoute(policeStationId, superUserId, categoryId, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // The server reports an empty result as a one-entry map, so its map string
                        // form is compared whole; the route panel is hidden so no stale routes can
                        // be picked.
                        if (o.toString().equals("{ResponseMessage=Data Not Found}")) {
                            progressHud.dismiss();
                            findViewById(R.id.RRoute).setVisibility(View.GONE);
                            TastyToast.makeText(RPF_MUM_Set_Route.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        } else {
                            LinkedTreeMap<?, ?> routeList = (LinkedTreeMap<?, ?>) o;
                            // "Table" is expected to be a list of row maps. If it is absent, the
                            // size call throws and the catch below dismisses the progress
                            // spinner and shows the no-data message.
                            List<?> resultList = (List<?>) routeList.get("Table");
                            for (int i = 0; i < resultList.size(); i++) {
                                LinkedTreeMap<?, ?> map = (LinkedTreeMap<?, ?>) resultList.get(i);
                                // Gson delivers JSON numbers as doubles, so an id like 12 arrives
                                // as "12.0"; splitting on the dot keeps "12".
                                routeIds.add(String.valueOf(map.get("RID")).split("\\.")[0].toString());
                                routeNames.add(String.valueOf(map.get("Route")));
                            }
                            // The adapter is built on routeNames itself, so positions in the
                            // spinner match positions in routeIds.
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(RPF_MUM_Set_Route.this,
                                    R.layout.rpf_mum_spinner_text1, routeNames);
                            routeSpinner.setAdapter(dataAdapter);
                            progressHud.dismiss();
                            // With exactly one route there is nothing to choose, so it is taken
                            // and submitted at once. With zero routes the panel is still shown,
                            // only with an empty spinner.
                            if (routeIds.size() == 1) {
                                routeId = routeIds.get(0);
                                routeName = routeNames.get(0);
                                findViewById(R.id.RRoute).setVisibility(View.GONE);
                                checkNetworkAndSubmitRoute(true);
                            } else {
                                findViewById(R.id.RRoute).setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressHud.dismiss();
                        TastyToast.makeText(RPF_MUM_Set_Route.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Network or HTTP failure ends the wait overlay and shows the network error
                    // message.
                    error.printStackTrace();
                    progressHud.dismiss();
                    TastyToast.makeText(RPF_MUM_Set_Route.this, getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            progressHud.dismiss();
        }
    }

    void bindViews() {
        policeStationSpinner = (Spinner) findViewById(R.id.spPoliceStationName);
        setPoliceStationButton = (Button) findViewById(R.id.btnSetPoliceStation);
        routeSpinner = (Spinner) findViewById(R.id.spRouteName);
        setRouteButton = (Button) findViewById(R.id.btnSetRoute);
    }

    /**
     * Loads routes only when an active network reports itself both available and connected;
     * otherwise it only shows the network error toast.
     */
    void checkNetworkAndLoadRoutes(boolean isToastVisible) {
        ConnectivityManager networkConnection = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = networkConnection.getActiveNetworkInfo();
        if ((networkInfo != null) && (networkInfo.isAvailable()) && (networkInfo.isConnected())) {
            loadRoutes();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Sends the chosen station and route to the server and, depending on the reply, saves the
     * selection and leaves for the patrol screen.
     */
    void submitRoute() {
        try {
            progressHud = KProgressHUD.create(RPF_MUM_Set_Route.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            // With categoryId "3", superUserId "S1", policeStationId "9" and routeId "7", Key is
            // "3~S1~7" and Message is "S1~START~9~7".
            String Key = categoryId + "~" + superUserId + "~" + routeId;
            String Message = superUserId + "~" + "START" + "~" + policeStationId + "~" + routeId;
            ApiClient.createApi().SetRouteSuper_New_2(Key, Message, new Callback<Object>() {
                @Override
                public void failure(RetrofitError error) {
                    progressHud.dismiss();
                    error.printStackTrace();
                    TastyToast.makeText(RPF_MUM_Set_Route.this, getString(R.string.notset), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }

                @Override
                public void success(Object o, Response response) {
                    try {
                        // Only this reply saves all three preference files and leaves the screen;
                        // the reply is again matched on its whole map string form.
                        if (o.toString().equals("{ResponseMessage=Successfully Inserted}")) {
                            if (category.equals("Train")) {
                                // A result of 0 means the store has no entry for this station yet;
                                // one is added as "False" and the user is marked "Unique".
                                // Otherwise a stored "False" gives "Unique" and any other value
                                // gives "Repeat".
                                if ((uniqueRouteStore.findUniqueRepeatId(policeStationId)) == 0) {
                                    uniqueRouteStore.insertRepeat(policeStationId, "False");
                                    SharedPreferences.Editor uniqueRepeatEditor = (getSharedPreferences("UserData",
                                            getApplicationContext().MODE_PRIVATE)).edit();
                                    uniqueRepeatEditor.putString("UniqueRepeat", "Unique");
                                    uniqueRepeatEditor.commit();
                                } else {
                                    String type = uniqueRouteStore.getRepeatType(policeStationId);
                                    SharedPreferences.Editor uniqueRepeatEditor = (getSharedPreferences("UserData",
                                            getApplicationContext().MODE_PRIVATE)).edit();
                                    if (type.equals("False"))
                                        uniqueRepeatEditor.putString("UniqueRepeat", "Unique");
                                    else uniqueRepeatEditor.putString("UniqueRepeat", "Repeat");
                                    uniqueRepeatEditor.commit();
                                }
                            }
                            // These keys are read back below and by the patrol screens; "isSetted"
                            // true and "AfterLogin" "False" mark that a route is now chosen.
                            SharedPreferences.Editor loginEditor = (getSharedPreferences("LoginData",
                                    getApplicationContext().MODE_PRIVATE)).edit();
                            loginEditor.putBoolean("isSetted", true);
                            loginEditor.putString("AfterLogin", "False");
                            loginEditor.putString("PSID", policeStationId);
                            loginEditor.putString("PSName", policeStationName);
                            loginEditor.putString("RouteID", routeId);
                            loginEditor.putString("Route", routeName);
                            loginEditor.putString("CategoryID", categoryId);
                            loginEditor.putString("Category", category);
                            loginEditor.putString("PlatsType", platsType);
                            loginEditor.commit();
                            TastyToast.makeText(RPF_MUM_Set_Route.this, getString(R.string.set_routemessage), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                            // The walk counters start again from zero for the newly started route.
                            SharedPreferences.Editor patrollingEditor = (getSharedPreferences("PatrollingData",
                                    getApplicationContext().MODE_PRIVATE)).edit();
                            patrollingEditor.putString("StepWalk", "");
                            patrollingEditor.putInt("MeterWalk", 0);
                            patrollingEditor.putInt("PerfectMeter", 0);
                            patrollingEditor.commit();
                            SharedPreferences.Editor userDataEditor = (getSharedPreferences("UserData",
                                    getApplicationContext().MODE_PRIVATE)).edit();
                            userDataEditor.putString("isStart", "True");
                            userDataEditor.putString("StartReturn", "Start");
                            userDataEditor.commit();
                            // LoginData is committed above before it is read here, so "Category"
                            // already holds the value just saved. Office duty wins over category;
                            // otherwise a Train category opens train patrol and any other category
                            // opens platform patrol.
                            Intent intent;
                            if (getSharedPreferences("LoginData", getApplicationContext().MODE_PRIVATE)
                                    .getString("OfficeDuty", "").toString().equals("True")) {
                                intent = new Intent(getApplicationContext(), RPF_MUM_DashboardActivity.class);
                            } else if (getSharedPreferences("LoginData", getApplicationContext().MODE_PRIVATE)
                                    .getString("Category", "").toString().equals("Train")) {
                                intent = new Intent(getApplicationContext(), RPF_MUM_Train_Patrolling.class);
                            } else {
                                intent = new Intent(getApplicationContext(), RPF_MUM_Platform_Patrolling.class);
                            }
                            // CLEAR_TOP together with finish() keeps this screen from staying on
                            // the back stack under the patrol screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            progressHud.dismiss();
                        } else {
                            // "Route Assigned" stores the selection in LoginData but leaves the
                            // patrol counters and UserData as they were, and stays on this screen.
                            if (o.toString().equals("{ResponseMessage=Route Assigned}")) {
                                SharedPreferences.Editor loginEditor = getSharedPreferences("LoginData",
                                        getApplicationContext().MODE_PRIVATE).edit();
                                loginEditor.putBoolean("isSetted", true);
                                loginEditor.putString("AfterLogin", "False");
                                loginEditor.putString("PSID", policeStationId);
                                loginEditor.putString("PSName", policeStationName);
                                loginEditor.putString("RouteID", routeId);
                                loginEditor.putString("Route", routeName);
                                loginEditor.putString("CategoryID", categoryId);
                                loginEditor.putString("Category", category);
                                loginEditor.putString("PlatsType", platsType);
                                loginEditor.commit();
                                TastyToast.makeText(RPF_MUM_Set_Route.this, getString(R.string.notchange), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                            } else
                                TastyToast.makeText(RPF_MUM_Set_Route.this, getString(R.string.notset), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        }
                        // The overlay is dismissed on every path, including again in finally;
                        // repeated dismiss calls come after the first one has already closed it.
                        progressHud.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressHud.dismiss();
                    } finally {
                        progressHud.dismiss();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Same network test as checkNetworkAndLoadRoutes, but leads to submitRoute.
     */
    void checkNetworkAndSubmitRoute(boolean isToastVisible) {
        ConnectivityManager networkConnection = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = networkConnection.getActiveNetworkInfo();
        if ((networkInfo != null) && (networkInfo.isAvailable()) && (networkInfo.isConnected())) {
            submitRoute();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Back always leads to the dashboard, cleared to the top, rather than only returning to the
     * previous screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent dashboardActivity = new Intent(RPF_MUM_Set_Route.this, RPF_MUM_DashboardActivity.class);
        dashboardActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(dashboardActivity);
        finish();
    }

    /**
     * Sets up the toolbar, resets "StartEndPointPatrolling", reads the login data, builds the
     * station list and wires the spinners and buttons; the station list must be filled before the
     * single-station check further down.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mum_set_route);
        bindViews();
        uniqueRouteStore = new CleaningDatabaseHelper(getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(0xFFFFFFFF);
        SharedPreferences.Editor editor2 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
        editor2.putString("StartEndPointPatrolling", "");
        editor2.commit();
        superUserId = getSharedPreferences("LoginData", getApplicationContext().MODE_PRIVATE).getString("SuperUserID", "").toString();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.change_route);
        category = getSharedPreferences("LoginData", getApplicationContext().MODE_PRIVATE).getString("Category", "");
        categoryId = getSharedPreferences("LoginData", getApplicationContext().MODE_PRIVATE).getString("CategoryID", "");

        // The literal string "null" or an absent key means the user has no stations, so both
        // lists stay empty.
        if (!(getSharedPreferences("LoginData", getApplicationContext().MODE_PRIVATE).getString("UserPS", "").equals("null"))
                && !getSharedPreferences("LoginData", getApplicationContext().MODE_PRIVATE).getString("UserPS", "").isEmpty()) {
            // Entries are separated by "@", each one holding "id~name~platsType"
            String policeStations = getSharedPreferences("LoginData",
                    getApplicationContext().MODE_PRIVATE).getString("UserPS", "");
            // Missing pieces become "" so the three lists stay the same length. For example
            // "5~North~A@6~South" gives ids [5, 6], names [North, South] and plats types [A, ""].
            String[] policeStationList = policeStations.split("@");
            for (int i = 0; i < policeStationList.length; i++) {
                String[] policeStationContents = policeStationList[i].split("~");
                try {
                    policeStationIds.add(policeStationContents[0]);
                } catch (Exception ex) {
                    policeStationIds.add("");
                    ex.printStackTrace();
                }
                try {
                    policeStationNames.add(policeStationContents[1]);
                } catch (Exception ex) {
                    policeStationNames.add("");
                    ex.printStackTrace();
                }
                try {
                    platsTypes.add(policeStationContents[2]);
                } catch (Exception ex) {
                    platsTypes.add("");
                    ex.printStackTrace();
                }
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.rpf_mum_spinner_text1, policeStationNames);
            policeStationSpinner.setAdapter(dataAdapter);
        }

        // Android spinners usually report their first selection after an adapter is set, so the
        // fields below get the first station without any tap.
        policeStationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking a different station hides the route panel, so routes loaded for the
                // earlier station can't be submitted; routeId keeps its old value until routes are
                // reloaded.
                if (!policeStationIds.get(position).equals(policeStationId)) {
                    findViewById(R.id.RRoute).setVisibility(View.GONE);
                }
                policeStationId = policeStationIds.get(position);
                policeStationName = policeStationNames.get(position);
                platsType = platsTypes.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // A single station needs no choice, so its panel is hidden and its routes load at once.
        // With zero stations the panel stays visible with an empty spinner.
        if (policeStationIds.size() == 1) {
            findViewById(R.id.RPolicestation).setVisibility(View.GONE);
            policeStationId = policeStationIds.get(0);
            policeStationName = policeStationNames.get(0);
            platsType = platsTypes.get(0);
            checkNetworkAndLoadRoutes(true);
        } else {
            findViewById(R.id.RPolicestation).setVisibility(View.VISIBLE);
        }

        setPoliceStationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNetworkAndLoadRoutes(true);
            }
        });

        // Updates the route selection fields that submitRoute sends.
        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                routeId = routeIds.get(position);
                routeName = routeNames.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Submission happens only after a confirmation dialog; the button made with the "alertyes"
        // label calls checkNetworkAndSubmitRoute, and the "alertno" button only closes the dialog.
        setRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(RPF_MUM_Set_Route.this);
                alertDialog.setTitle(getString(R.string.setroute));
                alertDialog.setMessage(getString(R.string.sure_set_route));
                alertDialog.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkNetworkAndSubmitRoute(true);
                    }
                });
                alertDialog.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
    }

    /**
     * The toolbar up arrow goes through onBackPressed, so it also lands on the dashboard.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
