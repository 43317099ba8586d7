/*
 * Lets a signed-in user pick a police station and a route, registers that choice with the server,
 * and then opens the matching patrolling or dashboard screen. onCreate fills the station lists
 * from the UserPS string in the LoginData preferences. Choosing a station and pressing its button
 * runs checkNetworkThenLoadRoutes, whose loadRoutes fills parallel route and shift lists from the
 * GetRoute response. Confirming a route runs checkNetworkThenSetRoute and setRoute, which send the
 * choice and, on success, write it to the LoginData, UserData and PatrollingData preferences. The
 * selection fields are shared state: spinner listeners write them and the request methods read
 * them. When there is only one station or one route, its step is hidden and the next step runs at
 * once.
 */
package com.example.sm4.rpf_new.RPFBilaspur;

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

import com.google.gson.internal.LinkedTreeMap;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.example.sm4.rpf_new.ActivityHelper;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RPF_Bilaspur_Set_Route extends AppCompatActivity {
    /**
     * Read from LoginData in onCreate and sent with both the route query and the set-route
     * request.
     */
    String superUserId = "";

    /**
     * The station chosen now, with its display name and platform type. All three stay empty until
     * a station is chosen, either by the spinner or automatically when only one exists.
     */
    String policeStationId = "";
    String policeStationName = "";
    String platformType = "";

    /**
     * The route chosen now. It is sent to the server in setRoute and saved to LoginData when the
     * server accepts it.
     */
    String routeId = "";
    String routeName = "";

    /**
     * Copied from LoginData in onCreate and written back unchanged when a route is saved. The
     * category decides which patrolling screen opens.
     */
    String categoryId = "";
    String category = "";

    /**
     * Besides holding the chosen route's shift, these two fields are reused as scratch values
     * while loadRoutes walks the response rows.
     */
    String shiftId = "";
    String shiftName = "";

    //Data
    RpfPuneDatabase routeStore;
    /**
     * These three lists are filled together, one entry per station, so the same index refers to
     * the same station in each list.
     */
    ArrayList<String> platformTypes = new ArrayList<>();
    ArrayList<String> policeStationNames = new ArrayList<>();
    ArrayList<String> policeStationIds = new ArrayList<>();

    /**
     * Parallel lists with one entry per route row from the server. The route spinner's position
     * indexes all four lists.
     */
    ArrayList<String> routeIds = new ArrayList<>();
    ArrayList<String> routeNames = new ArrayList<>();
    ArrayList<String> shiftIds = new ArrayList<>();
    ArrayList<String> shiftNames = new ArrayList<>();

    Toolbar toolbar;
    Spinner policeStationSpinner;
    Button setPoliceStationButton;

    Spinner routeSpinner;
    Button setRouteButton;

    /**
     * A new progress display is created for each request. The callbacks dismiss whichever one was
     * created last.
     */
    KProgressHUD progressHud;

    @Override
    public void onBackPressed() {
        // super.onBackPressed closes this screen. The dashboard is then opened with CLEAR_TOP, so
        // an existing dashboard instance is brought forward and the screens above it are removed.
        super.onBackPressed();
        Intent i = new Intent(this, RPF_Bilaspur_DashboardActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bilaspur_set_route);
        // Must run after setContentView, because findViewById only finds views once the layout is
        // inflated. It also has to run before any listener is attached below.
        bindViews();
        routeStore = new RpfPuneDatabase(getApplicationContext());
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(Color.WHITE);

        SharedPreferences.Editor editorS = getSharedPreferences("UserData", MODE_PRIVATE).edit();

        // Each time this screen opens, the stored patrolling start/end point is reset to an empty
        // string.
        editorS.putString("StartEndPointPatrolling", "");
        editorS.commit();

        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.change_route);

        category = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "");
        categoryId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("CategoryID", "");

        // The stored text "null" or an absent key means no stations.
        if (!getSharedPreferences("LoginData", MODE_PRIVATE).getString("UserPS", "").equals("null") && !getSharedPreferences("LoginData", MODE_PRIVATE).getString("UserPS", "").isEmpty()) {
            // The expected format separates stations with '@' and separates the fields inside a
            // station with '~'.
            String data = getSharedPreferences("LoginData", MODE_PRIVATE).getString("UserPS", "");
            // For example, "5~North~P@7~South" gives ids [5, 7], names [North, South] and types
            // [P, ""]. The second entry has no third field, so its index read throws, is caught,
            // and an empty string is added instead.
            String[] policeStations = data.split("@");

            for (int referenceIndex = 0; referenceIndex < policeStations.length; referenceIndex++) {
                String pr = policeStations[referenceIndex];
                String[] policeStation = pr.split("~");

                // Each field is added inside its own try, so a short entry still adds one value to
                // every list and the lists keep the same length.
                try {
                    policeStationIds.add(policeStation[0].toString());
                } catch (Exception e) {
                    policeStationIds.add("");
                    e.printStackTrace();
                }

                try {
                    policeStationNames.add(policeStation[1].toString());
                } catch (Exception e) {
                    policeStationNames.add("");
                    e.printStackTrace();
                }
                try {
                    platformTypes.add(policeStation[2].toString());
                } catch (Exception e) {
                    platformTypes.add("");
                    e.printStackTrace();
                }
            }
            // When the stored value is empty or "null", no adapter is set and the station spinner
            // stays empty.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(RPF_Bilaspur_Set_Route.this, R.layout.rpf_bilaspur_spinner_text1, policeStationNames);
            policeStationSpinner.setAdapter(arrayAdapter);
        }
        policeStationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long idm) {
                // The three station lists share indexes, so one position selects id, name and type
                // together. Routes loaded for another station are hidden until they are loaded again.
                if (!policeStationIds.get(position).equals(policeStationId)) {
                    findViewById(R.id.RRoute).setVisibility(View.GONE);
                }
                policeStationId = policeStationIds.get(position);
                policeStationName = policeStationNames.get(position);
                platformType = platformTypes.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // With exactly one station, the selector is hidden, that station is taken as the choice,
        // and its routes are requested right away without a button press. With zero stations, the
        // selector is left visible.
        if (policeStationIds.size() == 1) {
            findViewById(R.id.RPolicestation).setVisibility(View.GONE);
            policeStationId = policeStationIds.get(0);
            policeStationName = policeStationNames.get(0);
            platformType = platformTypes.get(0);
            checkNetworkThenLoadRoutes(true);
        } else {
            findViewById(R.id.RPolicestation).setVisibility(View.VISIBLE);
        }
        // Loads routes for whatever station the spinner listener last stored. The request is
        // skipped if the device is offline.
        setPoliceStationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNetworkThenLoadRoutes(true);
            }
        });

        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long idm) {
                // Reads all four parallel lists at the same position, so the route and its own
                // shift are selected together.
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
                // Setting a route needs confirmation first. The button built with the alertyes
                // label starts the request, and the one with the alertno label only closes the
                // dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(RPF_Bilaspur_Set_Route.this);
                builder.setTitle(getString(R.string.setroute));
                builder.setMessage(getString(R.string.sure_set_route));
                builder.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkNetworkThenSetRoute(true);

                    }
                });
                builder.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar's up arrow follows the same path as the back button, ending on the
            // dashboard.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    //Loading Routes
    void checkNetworkThenLoadRoutes(boolean wantToShowDialogMessage) {
        // getActiveNetworkInfo returns null when no network is active. The request is only sent
        // when a network is present, available and connected; otherwise the user sees the network
        // message and nothing is loaded.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            loadRoutes();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    private void loadRoutes() {
        try {
            // Not cancellable, so the user cannot interact with the screen until a callback
            // dismisses it.
            progressHud = KProgressHUD.create(RPF_Bilaspur_Set_Route.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            // The old route and shift lists are emptied before the request goes out, so the rows
            // from a new response replace the previous station's rows instead of adding to them.
            routeIds.clear();
            routeNames.clear();
            shiftIds.clear();
            shiftNames.clear();

            // The request is asynchronous. Retrofit delivers success or failure later, and both
            // callbacks dismiss the progress display.
            RPFBilaspurApiClient.createApi().GetRoute(policeStationId, superUserId, categoryId, new Callback<Object>() {

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progressHud.dismiss();
                    TastyToast.makeText(RPF_Bilaspur_Set_Route.this, getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }

                @Override
                public void success(Object object, Response response) {
                    try {
                        // The response body is compared as the map's string form. Only a body that
                        // prints exactly as this single entry counts as "no routes", and in that
                        // case the route section is hidden.
                        if (object.toString().equals("{ResponseMessage=Data Not Found}")) {
                            progressHud.dismiss();
                            findViewById(R.id.RRoute).setVisibility(View.GONE);
                            TastyToast.makeText(RPF_Bilaspur_Set_Route.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        } else {
                            // This expects a map holding a "Table" list of maps. Any other shape
                            // throws, and the outer catch hides the progress display and shows the
                            // no-data message.
                            LinkedTreeMap<?, ?> jsonObject = (LinkedTreeMap<?, ?>) object;
                            List<?> list = (List<?>) jsonObject.get("Table");
                            for (int referenceIndex = 0; referenceIndex < list.size(); referenceIndex++) {
                                LinkedTreeMap<?, ?> object2 = (LinkedTreeMap<?, ?>) list.get(referenceIndex);

                                // Gson parses a JSON number in an untyped map as a Double, so an
                                // RID of 12 prints as "12.0". Splitting on the dot keeps "12".
                                routeIds.add(String.valueOf(object2.get("RID")).split("\\.")[0].toString());
                                routeNames.add(String.valueOf(object2.get("Route")));

                                // Each row's shift is kept beside its route, so the chosen route's
                                // shift is the one later saved.
                                try {
                                    // String.valueOf turns a missing or JSON-null ShiftID into the
                                    // text "null", and that case stores an empty shift. Otherwise
                                    // the number is trimmed like RID, and ShiftName is taken as
                                    // is.
                                    if (String.valueOf(object2.get("ShiftID")).equals("null")) {
                                        shiftId = "";
                                        shiftName = "";
                                    } else {
                                        shiftId = String.valueOf(object2.get("ShiftID")).split("\\.")[0];
                                        shiftName = String.valueOf(object2.get("ShiftName"));
                                    }
                                } catch (Exception e) {
                                    shiftId = "";
                                    shiftName = "";
                                    e.printStackTrace();
                                }
                                shiftIds.add(shiftId);
                                shiftNames.add(shiftName);
                            }
                            // The route spinner lists the names. Its positions line up with
                            // routeIds, shiftIds and shiftNames because every row adds exactly one
                            // entry to each list.
                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(RPF_Bilaspur_Set_Route.this, R.layout.rpf_bilaspur_spinner_text1, routeNames);
                            routeSpinner.setAdapter(arrayAdapter);
                            progressHud.dismiss();

                            // With exactly one route, the selection is taken directly and
                            // submitted without the confirmation dialog. In this case shiftId and
                            // shiftName still hold the values the loop set for that single row.
                            if (routeIds.size() == 1) {
                                routeId = routeIds.get(0);
                                routeName = routeNames.get(0);
                                findViewById(R.id.RRoute).setVisibility(View.GONE);
                                checkNetworkThenSetRoute(true);
                            } else {
                                findViewById(R.id.RRoute).setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressHud.dismiss();
                        TastyToast.makeText(RPF_Bilaspur_Set_Route.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    }
                }
            });
        } catch (Exception e) {
            // Handles exceptions thrown while the request is being built. Errors inside the
            // callbacks are handled by their own catch blocks.
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    //Setting Route
    void checkNetworkThenSetRoute(boolean wantToShowDialogMessage) {
        // Uses the same connectivity test as checkNetworkThenLoadRoutes. When it fails, setRoute
        // is not called and nothing is saved.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            setRoute();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    void setRoute() {
        try {
            progressHud = KProgressHUD.create(RPF_Bilaspur_Set_Route.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            // Fields are joined with '~'. For example, categoryId "3", superUserId "42" and
            // routeId "12" give "3~42~12".
            String data1 = categoryId + "~" + superUserId + "~" + routeId;

            // With the same values and station "5", this gives "42~START~5~12". The literal START
            // sits between the user and the station.
            String data2 = superUserId + "~START~" + policeStationId + "~" + routeId;

            RPFBilaspurApiClient.createApi().SetRouteSuper_New_2(data1, data2, new Callback<Object>() {
                @Override
                public void success(Object object, Response response) {
                    try {
                        // Only a response that prints exactly as this message counts as success.
                        // Only this branch saves the choice and also moves on to another screen.
                        if (object.toString().equals("{ResponseMessage=Successfully Inserted}")) {
                            if (category.equals("Train")) {
                                // A row id of 0 means this station has no repeat-type record yet.
                                // One is created with "False", and the patrol is marked Unique.
                                // For an existing record, "False" gives Unique and any other
                                // stored value gives Repeat.
                                if (routeStore.getUniqueRepeatRowId(policeStationId) == 0) {
                                    routeStore.insertUniqueRepeat(policeStationId, "False");
                                    SharedPreferences.Editor editorS = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                    editorS.putString("UniqueRepeat", "Unique");
                                    editorS.commit();
                                } else {
                                    String rT = routeStore.getRepeatType(policeStationId);
                                    SharedPreferences.Editor editorS = getSharedPreferences("UserData", MODE_PRIVATE).edit();

                                    if (rT.equals("False")) {
                                        editorS.putString("UniqueRepeat", "Unique");
                                    } else {
                                        editorS.putString("UniqueRepeat", "Repeat");
                                    }
                                    editorS.commit();
                                }
                            }

                            // Saves the confirmed selection for the rest of the app, including the
                            // shift paired with the chosen route. isSetted is set to true and
                            // AfterLogin to "False".
                            SharedPreferences.Editor editor = getSharedPreferences("LoginData", MODE_PRIVATE).edit();
                            editor.putBoolean("isSetted", true);
                            editor.putString("AfterLogin", "False");
                            editor.putString("PSID", policeStationId);
                            editor.putString("PSName", policeStationName);
                            editor.putString("RouteID", routeId);
                            editor.putString("Route", routeName);
                            editor.putString("CategoryID", categoryId);
                            editor.putString("Category", category);
                            editor.putString("PlatsType", platformType);
                            editor.putString("ShiftID", shiftId);
                            editor.putString("ShiftName", shiftName);
                            editor.commit();

                            TastyToast.makeText(RPF_Bilaspur_Set_Route.this, getString(R.string.set_routemessage), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                            SharedPreferences.Editor editorS4 = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();

                            // Resets the walking progress to zero for the patrol that starts with
                            // this route.
                            editorS4.putString("StepWalk", "");
                            editorS4.putInt("MeterWalk", 0);
                            editorS4.putInt("PerfectMeter", 0);

                            editorS4.commit();

                            SharedPreferences.Editor editorS2 = getSharedPreferences("UserData", MODE_PRIVATE).edit();

                            // Marks the patrol as started in its start leg.
                            editorS2.putString("isStart", "True");
                            editorS2.putString("StartReturn", "Start");
                            editorS2.commit();

                            Intent intent;
                            // Office duty goes to the dashboard. Otherwise the category decides
                            // the screen: "Train" opens train patrolling, and every other value
                            // opens platform patrolling. The category read here is the one
                            // committed just above.
                            if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficeDuty", "").toString().equals("True")) {
                                intent = new Intent(getApplicationContext(), RPF_Bilaspur_DashboardActivity.class);
                            } else {
                                if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "").toString().equals("Train")) {
                                    intent = new Intent(getApplicationContext(), RPF_Bilaspur_Train_Patrolling.class);
                                } else {
                                    intent = new Intent(getApplicationContext(), RPF_Bilaspur_Platform_Patrolling.class);
                                }
                            }
                            // CLEAR_TOP together with finish keeps this screen from staying in the
                            // back stack after the route is set.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            progressHud.dismiss();
                        } else {
                            // If the server reports the route as already assigned, the station,
                            // route and shift are still saved. The user stays on this screen.
                            if (object.toString().equals("{ResponseMessage=Route Assigned}")) {
                                SharedPreferences.Editor editor = getSharedPreferences("LoginData", MODE_PRIVATE).edit();
                                editor.putBoolean("isSetted", true);
                                editor.putString("AfterLogin", "False");
                                editor.putString("PSID", policeStationId);
                                editor.putString("PSName", policeStationName);
                                editor.putString("RouteID", routeId);
                                editor.putString("Route", routeName);
                                editor.putString("CategoryID", categoryId);
                                editor.putString("Category", category);
                                editor.putString("PlatsType", platformType);
                                editor.putString("ShiftID", shiftId);
                                editor.putString("ShiftName", shiftName);
                                editor.commit();
                                // In this case the preferences above are written, but no new
                                // screen is opened.
                                TastyToast.makeText(RPF_Bilaspur_Set_Route.this, getString(R.string.notchange), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                            } else {
                                // Any other response saves nothing and leaves the user on this
                                // screen.
                                TastyToast.makeText(RPF_Bilaspur_Set_Route.this, getString(R.string.notset), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                            }
                        }
                        progressHud.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressHud.dismiss();
                    } finally {
                        // The finally block runs on every path through the success handler, so the
                        // progress display is dismissed even when a branch above did not reach its
                        // own dismiss.
                        progressHud.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // On a network or HTTP error, nothing is saved and the user stays on this
                    // screen with the not-set message.
                    progressHud.dismiss();
                    error.printStackTrace();
                    TastyToast.makeText(RPF_Bilaspur_Set_Route.this, getString(R.string.notset), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    void bindViews() {
        // The layout ids are mapped to the spinner and button fields used by the listeners in
        // onCreate.
        policeStationSpinner = findViewById(R.id.spPoliceStationName);
        setPoliceStationButton = findViewById(R.id.btnSetPoliceStation);
        routeSpinner = findViewById(R.id.spRouteName);
        setRouteButton = findViewById(R.id.btnSetRoute);
    }
}
