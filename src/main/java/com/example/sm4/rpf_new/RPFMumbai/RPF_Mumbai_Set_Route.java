/*
 * Lets a user pick a police station from a list stored at login, loads that station's routes from
 * a remote API, and submits the chosen route to the server. onCreate parses the stored station
 * list into parallel lists and wires the spinners and buttons. The station button leads through
 * checkNetworkAndLoadRoutes to loadRoutes, which refills the route lists. The route button
 * confirms, then leads through checkNetworkAndSetRoute to setRoute, which saves the selection to
 * preferences and opens the next screen. The selection string fields are shared state written by
 * spinner listeners and auto-picks and read by both API calls, and a single station or single
 * route is chosen and submitted without user input.
 */
package com.example.sm4.rpf_new.RPFMumbai;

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

public class RPF_Mumbai_Set_Route extends AppCompatActivity {


    Spinner policeStationSpinner, routeSpinner;
    Button setPoliceStationButton, setRouteButton;
    /**
     * Local store holding a repeat flag per station id, which setRoute reads and writes only when
     * the category is "Train".
     */
    ScanDatabaseHelper routeStore;
    /**
     * Selection state. Each value stays "" until a spinner pick, a single-entry auto-pick or a
     * route load fills it. shiftId and shiftName follow the chosen route's row.
     */
    String superUserId = "", policeStationId = "", policeStationName = "", platsType = "", routeId = "", routeName = "", categoryId = "", category = "", shiftId = "", shiftName = "";


    KProgressHUD progressHud;

    /**
     * Lists at the same index describe one entry: one station for policeStationIds,
     * policeStationNames and platsTypes, and one route row for the route and shift lists. A
     * spinner position indexes all of its group, so each group must stay the same length.
     */
    ArrayList<String> platsTypes = new ArrayList<>(), policeStationNames = new ArrayList<>(), policeStationIds = new ArrayList<>(), routeIds = new ArrayList<>(), routeNames = new ArrayList<>();
    ArrayList<String> shiftIds = new ArrayList<>(), shiftNames = new ArrayList<>();

    Toolbar toolbar;

    @Override
    public void onBackPressed() {
        // After the default back handling finishes this screen, the dashboard is started with
        // CLEAR_TOP, so an existing dashboard instance comes to the front and anything above it is
        // removed.
        super.onBackPressed();
        startActivity(new Intent(RPF_Mumbai_Set_Route.this, RPF_Mumbai_DashboardActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mumbai_set_route);
        bindViews();
        routeStore = new ScanDatabaseHelper(getApplicationContext());
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // Clears StartEndPointPatrolling each time this screen is created; commit writes
        // synchronously before the rest of setup runs.
        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
        editor.putString("StartEndPointPatrolling", "");
        editor.commit();
        // superUserId is sent with both the route lookup and the route submission.
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.change_route);
        // category picks the Train branch and the next screen in setRoute, while categoryId is
        // sent to the server in GetRoute and in routeDetail.
        category = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "");
        categoryId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("CategoryID", "");
        // A stored literal "null" or an empty UserPS means no stations, so the lists stay empty and
        // the spinner gets no adapter.
        if (!getSharedPreferences("LoginData", MODE_PRIVATE).getString("UserPS", "").equals("null") && !getSharedPreferences("LoginData", MODE_PRIVATE).getString("UserPS", "").isEmpty()) {
            // Stations are separated by "@" and fields by "~". For example "1~North~P@2~South"
            // gives ids [1, 2], names [North, South] and plats types [P, ""].
            String[] policeStationString = getSharedPreferences("LoginData", MODE_PRIVATE).getString("UserPS", "").split("@");
            for (int i = 0; i < policeStationString.length; i++) {
                // A short entry makes the missing index throw. Each catch adds "" in its place, so
                // all three lists grow by exactly one per station and stay aligned by position.
                String[] psStringData = policeStationString[i].split("~");

                //   0 - PSID  //   1 - PSNAME  //   2 - PLATSTYPE

                try {
                    policeStationIds.add(psStringData[0]);
                } catch (Exception e) {
                    policeStationIds.add("");
                    e.printStackTrace();
                }
                try {
                    policeStationNames.add(psStringData[1]);
                } catch (Exception e) {
                    policeStationNames.add("");
                    e.printStackTrace();
                }
                try {
                    platsTypes.add(psStringData[2]);
                } catch (Exception e) {
                    platsTypes.add("");
                    e.printStackTrace();
                }
            }
            // The spinner shows only names, and the chosen position is mapped back to the id and
            // plats type through the parallel lists.
            ArrayAdapter<String> adapterPoliceStation = new ArrayAdapter<String>(this, R.layout.rpf_mumbai_spinner_text1, policeStationNames);
            policeStationSpinner.setAdapter(adapterPoliceStation);
        }
        policeStationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Routes shown below belong to the previously chosen station, so the route section
                // is hidden when the id changes. Picking the same station again leaves it visible.
                if (!policeStationIds.get(position).equals(policeStationId)) findViewById(R.id.RRoute).setVisibility(View.GONE);
                policeStationId = policeStationIds.get(position);
                policeStationName = policeStationNames.get(position);
                platsType = platsTypes.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // With exactly one station the picker is hidden, that station is selected directly and its
        // routes load at once. With none or several, the picker stays visible.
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
            public void onClick(View view) {

                // Loads routes for whatever station policeStationId holds at the moment of the
                // click.
                checkNetworkAndLoadRoutes(true);

            }
        });
        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Valid only because the route adapter is built on routeNames, which loadRoutes
                // fills in step with the id and shift lists.
                routeId = routeIds.get(position);
                routeName = routeNames.get(position);
                shiftId = shiftIds.get(position);
                shiftName = shiftNames.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        setRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button labelled with alertyes proceeds to the network check and setRoute.
                // The one labelled alertno only dismisses the dialog.
                AlertDialog.Builder alert = new AlertDialog.Builder(RPF_Mumbai_Set_Route.this);
                alert.setTitle(getString(R.string.setroute));
                alert.setMessage(getString(R.string.sure_set_route));
                alert.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                        checkNetworkAndSetRoute(true);

                    }
                });
                alert.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        });


    }


    // ========================================== FIND ALL VIEW BY IDS HERE ==================================
    void bindViews() {
        policeStationSpinner = findViewById(R.id.spPoliceStationName);
        setPoliceStationButton = findViewById(R.id.btnSetPoliceStation);
        routeSpinner = findViewById(R.id.spRouteName);
        setRouteButton = findViewById(R.id.btnSetRoute);
    }


    //-------------------- FUNCTION FOR LOAD THE ROUTE --------------------------------
    void checkNetworkAndLoadRoutes(boolean cancelAble) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // the availability and connection tests.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isAvailable()
                && activeNetworkInfo.isConnected();
        if (isConnected) {
            loadRoutes();
        } else {
            // Without a connection no request is made and the route lists keep their previous
            // contents.
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }


    //------------------------------------ FOR LOAD Route ON SPINNER ON SUCCESSFUL POLICESTATION SELECTED -------------------------------------------


    private void loadRoutes() {
        try {
            // A non-cancellable HUD blocks the screen until one of the callbacks below dismisses
            // it.
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            // Emptied before the request so the new station's routes replace, rather than append
            // to, the previous station's rows.
            routeIds.clear();
            routeNames.clear();
            shiftIds.clear();
            shiftNames.clear();

            // The call is asynchronous: the result arrives later in success or failure, and
            // nothing after this line waits for it.
            RPFMumbaiApiFactory.createApiInterface().GetRoute(policeStationId, superUserId, categoryId, new Callback<Object>() {
                @Override
                public void success(Object result, Response response) {
                    try {

                        // Gson turns the JSON reply into a map, so a no-data reply is detected by
                        // comparing that map's string form.
                        if (result.toString().equals("{ResponseMessage=Data Not Found}")) {
                            progressHud.dismiss();
                            findViewById(R.id.RRoute).setVisibility(View.GONE);
                            TastyToast.makeText(RPF_Mumbai_Set_Route.this, RPF_Mumbai_Set_Route.this.getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        } else {
                            // Any other reply must be a map whose "Table" entry is a list of row
                            // maps. A different shape throws a cast exception, which the catch
                            // below reports as no data.
                            List data = (List) ((LinkedTreeMap) result).get("Table");
                            for (int i = 0; i < data.size(); i++) {
                                // Gson reads JSON numbers as doubles, so an RID of 7 becomes
                                // "7.0". Splitting on the dot keeps "7" for the id.
                                LinkedTreeMap jsonObject = (LinkedTreeMap) data.get(i);

                                // fields: RID, Route, ShiftID, ShiftName

                                routeIds.add(String.valueOf(jsonObject.get("RID")).split("\\.")[0].toString());
                                routeNames.add(String.valueOf(jsonObject.get("Route")));
                                try {
                                    // A missing or JSON-null ShiftID stringifies to "null" and is
                                    // stored as "". The shiftId and shiftName fields serve as
                                    // scratch here, so after the loop they hold the last row's
                                    // values until a spinner pick overwrites them.
                                    if (String.valueOf(jsonObject.get("ShiftID")).equals("null")) {
                                        shiftId = "";
                                        shiftName = "";
                                    } else {
                                        // Same double-to-text trim as RID: a ShiftID of 3 arrives
                                        // as "3.0" and is stored as "3".
                                        shiftId = String.valueOf(jsonObject.get("ShiftID")).split("\\.")[0];
                                        shiftName = String.valueOf(jsonObject.get("ShiftName"));
                                    }
                                } catch (Exception e) {
                                    shiftId = "";
                                    shiftName = "";
                                    e.printStackTrace();
                                }
                                // Appended on every path, including the catch, so the shift lists
                                // stay the same length as the route lists.
                                shiftIds.add(shiftId);
                                shiftNames.add(shiftName);
                            }
                            ArrayAdapter<String> adapterRoute = new ArrayAdapter<String>(RPF_Mumbai_Set_Route.this, R.layout.rpf_mumbai_spinner_text1, routeNames);
                            routeSpinner.setAdapter(adapterRoute);
                            progressHud.dismiss();
                            // With exactly one route it is selected and submitted straight away,
                            // skipping the confirm dialog. The shift fields already hold that
                            // row's values from the loop.
                            if (routeIds.size() == 1) {
                                routeId = routeIds.get(0);
                                routeName = routeNames.get(0);
                                findViewById(R.id.RRoute).setVisibility(View.GONE);
                                checkNetworkAndSetRoute(true);
                            } else {
                                // With several routes, or none, the route section is shown for a
                                // manual pick.
                                findViewById(R.id.RRoute).setVisibility(View.VISIBLE);
                            }
                        }

                    } catch (Exception e) {
                        // Reached for malformed replies, such as rows that are not maps, and
                        // reported as no data.
                        e.printStackTrace();
                        progressHud.dismiss();
                        TastyToast.makeText(RPF_Mumbai_Set_Route.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Transport or HTTP failures leave the route lists empty, because they were
                    // cleared before the request.
                    error.printStackTrace();
                    progressHud.dismiss();
                    TastyToast.makeText(RPF_Mumbai_Set_Route.this, getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown while building or sending the request itself.
            e.printStackTrace();
            progressHud.dismiss();
        }
    }


    //------------------------------------------ FUNCTION FOR SET ROUTE AFTER NETWORK CHECK --------------------------------------------------

    void checkNetworkAndSetRoute(boolean cancelAble) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Same connectivity test as checkNetworkAndLoadRoutes, used before submitting the route.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isAvailable()
                && activeNetworkInfo.isConnected();
        if (isConnected) {
            setRoute();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    //================================ FUNCTION FOR CHECK AND SET ROUTE HERE ====================================================
    void setRoute() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            String routeDetail = "", routeTracking = "";
            // Both payloads join fields with "~". For example, with categoryId "2", superUserId
            // "45", policeStationId "12" and routeId "7", they are "2~45~7" and "45~START~12~7".
            routeDetail = categoryId + "~" + superUserId + "~" + routeId;
            routeTracking = superUserId + "~START~" + policeStationId + "~" + routeId;

            RPFMumbaiApiFactory.createApiInterface().SetRouteSuper_New_2(routeDetail, routeTracking, new Callback<Object>() {
                @Override
                public void success(Object result, Response response) {
                    try {
                        // Success is again detected through the string form of the parsed reply
                        // map.
                        if (result.toString().equals("{ResponseMessage=Successfully Inserted}")) {
                            if (category.equals("Train")) {
                                // A station with a stored flag reuses it: "False" maps to Unique
                                // and any other value to Repeat. A station without one gets
                                // "False" stored, so the first route set for a station is always
                                // Unique.
                                if (!(routeStore.findRepeatPsid(policeStationId) == 0)) {
                                    String Repeat = routeStore.getRepeatType(policeStationId);
                                    SharedPreferences.Editor checkRepeat = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                    if (Repeat.equals("False")) {
                                        checkRepeat.putString("UniqueRepeat", "Unique");

                                    } else {
                                        checkRepeat.putString("UniqueRepeat", "Repeat");

                                    }
                                    checkRepeat.commit();
                                } else {
                                    routeStore.insertUniqueRepeat(policeStationId, "False");
                                    SharedPreferences.Editor checkRepeat = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                    checkRepeat.putString("UniqueRepeat", "Unique");
                                    checkRepeat.commit();

                                }

                            }
                            // Saves the confirmed selection under LoginData for later screens.
                            // isSetted marks that a route is set, and the shift values are
                            // whatever the route pick left in the fields.
                            SharedPreferences.Editor editor = getSharedPreferences("LoginData", MODE_PRIVATE).edit();
                            editor.putBoolean("isSetted", true);
                            editor.putString("AfterLogin", "False");
                            editor.putString("PSID", policeStationId);
                            editor.putString("PSName", policeStationName);
                            editor.putString("RouteID", routeId);
                            editor.putString("Route", routeName);
                            editor.putString("CategoryID", categoryId);
                            editor.putString("Category", category);
                            editor.putString("PlatsType", platsType);
                            editor.putString("ShiftID", shiftId);
                            editor.putString("ShiftName", shiftName);
                            editor.commit();
                            TastyToast.makeText(RPF_Mumbai_Set_Route.this, RPF_Mumbai_Set_Route.this.getString(R.string.set_routemessage), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                            // Starting a new route resets the patrol progress counters.
                            SharedPreferences.Editor editor12 = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                            editor12.putString("StepWalk", "");
                            editor12.putInt("MeterWalk", 0);
                            editor12.putInt("PerfectMeter", 0);
                            editor12.commit();
                            // Marks the patrol as freshly started in its start direction.
                            SharedPreferences.Editor editorAfterSetroute = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editorAfterSetroute.putString("isStart", "True");
                            editorAfterSetroute.putString("StartReturn", "Start");
                            editorAfterSetroute.commit();
                            Intent intent;
                            // OfficeDuty "True" goes to the dashboard. Otherwise the Category
                            // value just saved picks train or platform patrolling.
                            if ((getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficeDuty", "").toString().equals("True"))) {
                                intent = new Intent(getApplicationContext(), RPF_Mumbai_DashboardActivity.class);
                            } else if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "").toString().equals("Train")) {
                                intent = new Intent(getApplicationContext(), RPF_Mumbai_Train_Patrolling.class);
                            } else {
                                intent = new Intent(getApplicationContext(), RPF_Mumbai_Platform_Patrolling.class);
                            }
                            // CLEAR_TOP plus finish removes this screen from the back stack, so
                            // back from the patrol screen does not return here.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            progressHud.dismiss();
                        } else if (result.toString().equals("{ResponseMessage=Route Assigned}")) {
                            SharedPreferences.Editor editor = getSharedPreferences("LoginData", MODE_PRIVATE).edit();
                            editor.putBoolean("isSetted", true);
                            editor.putString("AfterLogin", "False");
                            editor.putString("PSID", policeStationId);
                            editor.putString("PSName", policeStationName);
                            editor.putString("RouteID", routeId);
                            editor.putString("Route", routeName);
                            editor.putString("CategoryID", categoryId);
                            editor.putString("Category", category);
                            editor.putString("PlatsType", platsType);
                            editor.putString("ShiftID", shiftId);
                            editor.putString("ShiftName", shiftName);
                            editor.commit();
                            TastyToast.makeText(RPF_Mumbai_Set_Route.this, RPF_Mumbai_Set_Route.this.getString(R.string.notchange), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        } else {
                            TastyToast.makeText(RPF_Mumbai_Set_Route.this, RPF_Mumbai_Set_Route.this.getString(R.string.notset), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        }

                        progressHud.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressHud.dismiss();
                    } finally {
                        // The finally block dismisses the HUD on every path, including after an
                        // exception or the success branch's finish.
                        progressHud.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failed submission writes no preferences and leaves the current selection
                    // in place for a retry.
                    progressHud.dismiss();
                    error.printStackTrace();
                    TastyToast.makeText(RPF_Mumbai_Set_Route.this, getString(R.string.notset), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow takes the same path as the back button, returning to the
            // dashboard.
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
