/*
 * Lets a logged-in user pick a police station and then a route, registers that choice with the
 * server, and then opens a patrolling or dashboard screen. onCreate parses the stored station list
 * into three parallel lists and fills the station spinner. The set-station button, or a lone
 * station automatically, calls loadRoutesIfOnline, whose GetRoute callback fills parallel route
 * and shift lists and the route spinner. The route button, after a confirmation dialog, or a lone
 * route automatically, calls setRouteIfOnline; its SetRouteSuper_New_2 callback writes the
 * selection to the LoginData, UserData and PatrollingData preferences and starts the next
 * activity. Spinner listeners and callbacks all write the same selection fields, so each request
 * sends whatever was last selected or filled in automatically.
 */
package com.example.sm4.rpf_new.RPFRajkot;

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

public class RPF_Rajkot_Set_Route extends AppCompatActivity {

    /**
     * Read from LoginData in onCreate and sent with both the route list request and the set-route
     * request.
     */
    String superUserId = "";
    Spinner policeStationSpinner, routeSpinner;
    Button setPoliceStationButton, setRouteButton;
    /**
     * Empty until a station is chosen from the spinner or filled in for a lone station; loadRoutes
     * sends whatever value it holds at call time.
     */
    String policeStationId = "";
    String policeStationName = "";
    /**
     * Only carried through to the PlatsType preference when a route is saved.
     */
    String platformType = "";
    String routeId = "";
    String routeName = "";
    /**
     * Both come from LoginData; a category of exactly "Train" switches on the unique/repeat
     * bookkeeping in setRoute.
     */
    String categoryId = "", category = "";
    /**
     * Also used as scratch space inside the loadRoutes loop, so right after loading it holds the
     * last row's shift until a route is picked or filled in automatically.
     */
    String shiftId = "";
    String shiftName = "";


    Toolbar toolbar;
    /**
     * A new HUD is created for each request, and that request's callbacks dismiss the one held
     * here at that moment.
     */
    KProgressHUD progressHud;

    /**
     * Local store used only to record and look up each station's unique/repeat flag for the Train
     * category.
     */
    RpfPuneDatabase routeDataStore;


    /**
     * These three lists stay the same length: index i of each comes from the same UserPS entry,
     * and a station spinner position indexes all three.
     */
    ArrayList<String> platformTypes = new ArrayList<String>();
    ArrayList<String> policeStationNames = new ArrayList<String>();
    ArrayList<String> policeStationIds = new ArrayList<String>();

    /**
     * These four lists are filled together, one entry per returned row, and routeNames backs the
     * route spinner, so a spinner position indexes all four; loadRoutes clears them before each
     * request.
     */
    ArrayList<String> routeIds = new ArrayList<String>();
    ArrayList<String> routeNames = new ArrayList<String>();
    ArrayList<String> shiftIds = new ArrayList<String>();
    ArrayList<String> shiftNames = new ArrayList<String>();

    @Override
    public void onBackPressed() {
        // The superclass call already finishes this activity; the dashboard is then started with
        // CLEAR_TOP so an existing dashboard instance comes forward and anything above it is
        // removed.
        super.onBackPressed();
        Intent i = new Intent(RPF_Rajkot_Set_Route.this, RPF_Rajkot_DashboardActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Must run after setContentView, because the lookups search the inflated layout.
     */
    void bindViews() {
        policeStationSpinner = findViewById(R.id.spPoliceStationName);
        setPoliceStationButton = findViewById(R.id.btnSetPoliceStation);
        routeSpinner = findViewById(R.id.spRouteName);
        setRouteButton = findViewById(R.id.btnSetRoute);
    }


    /**
     * Shows a non-cancellable HUD, clears the route and shift lists, then asks the server for
     * routes for the current station, user and category; results arrive in the callback.
     */
    void loadRoutes() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            routeIds.clear();
            routeNames.clear();
            shiftIds.clear();
            shiftNames.clear();
            RPFRajkotApiClient.createApi().GetRoute(policeStationId, superUserId, categoryId, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // Gson turns the body into a map, whose toString for a single-key message
                        // is exactly this text; in that case the route panel stays hidden and an
                        // error toast is built.
                        if (o.toString().equals("{ResponseMessage=Data Not Found}")) {
                            progressHud.dismiss();
                            findViewById(R.id.RRoute).setVisibility(View.GONE);
                            TastyToast.makeText(RPF_Rajkot_Set_Route.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        } else {
                            // Any other body must be a map whose "Table" key holds a list of row
                            // maps; a failed cast or a missing Table ends in the catch below.
                            LinkedTreeMap<String, Object> dictionary = (LinkedTreeMap<String, Object>) o;
                            List<Object> objectTable = (List<Object>) dictionary.get("Table");
                            for (int i = 0; i < objectTable.size(); i++) {

                                LinkedTreeMap<String, Object> data = (LinkedTreeMap<String, Object>) objectTable.get(i);
                                // Gson reads JSON numbers as Double, so a route id of 12 prints as
                                // "12.0"; splitting on the dot and taking the first part gives
                                // "12".
                                routeIds.add(String.valueOf(data.get("RID")).split("\\.")[0].toString());
                                routeNames.add(String.valueOf(data.get("Route")));
                                try {
                                    // String.valueOf turns a JSON null or an absent key into the
                                    // text "null", and that case is stored as an empty shift.
                                    if (String.valueOf(data.get("ShiftID")).equals("null")) {
                                        shiftId = "";
                                        shiftName = "";
                                    } else {
                                        // Each row's shift is kept at the row's position in the
                                        // shift lists.
                                        shiftId = String.valueOf(data.get("ShiftID")).split("\\.")[0];
                                        shiftName = String.valueOf(data.get("ShiftName"));
                                    }
                                } catch (Exception e) {
                                    shiftId = "";
                                    shiftName = "";
                                    e.printStackTrace();
                                }
                                // An entry is added for every row, even an empty one, so the shift
                                // lists stay aligned with the route lists.
                                shiftIds.add(shiftId);
                                shiftNames.add(shiftName);
                            }
                            // The adapter holds routeNames itself, so the next loadRoutes clearing
                            // that list also empties this spinner's data.
                            ArrayAdapter<String> routeSpinnerAdapter = new ArrayAdapter<String>(RPF_Rajkot_Set_Route.this, R.layout.rpf_rajkot_spinner_text1, routeNames);
                            routeSpinner.setAdapter(routeSpinnerAdapter);
                            progressHud.dismiss();
                            // A single route is set right away without asking the user
                            if (routeIds.size() == 1) {
                                // These fields are copied directly here so the request below does
                                // not depend on the route spinner's listener having run.
                                routeId = routeIds.get(0);
                                routeName = routeNames.get(0);
                                shiftId = shiftIds.get(0);
                                shiftName = shiftNames.get(0);
                                findViewById(R.id.RRoute).setVisibility(View.GONE);
                                setRouteIfOnline(true);
                            } else {
                                // Zero rows also reach this branch, which shows the route panel
                                // with an empty spinner.
                                findViewById(R.id.RRoute).setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception exception) {
                        // Cast failures and a missing Table land here, so a malformed body ends as
                        // a "no data" toast instead of a crash.
                        exception.printStackTrace();
                        progressHud.dismiss();
                        TastyToast.makeText(RPF_Rajkot_Set_Route.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progressHud.dismiss();
                    TastyToast.makeText(RPF_Rajkot_Set_Route.this, getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            });
        } catch (Exception exception) {
            // Catches errors thrown while building the HUD or issuing the call, not errors inside
            // the callbacks.
            exception.printStackTrace();
            progressHud.dismiss();
        }
    }


    /**
     * A request is made only when there is an active network that reports itself both available
     * and connected; otherwise only a network error toast appears.
     */
    void loadRoutesIfOnline(boolean isClicked) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            loadRoutes();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }


    /**
     * Sends the current selection to the server; on "Successfully Inserted" it saves the
     * selection, resets patrolling progress and navigates, on "Route Assigned" it only saves the
     * selection, and on anything else it saves nothing.
     */
    void setRoute() {
        try {
            progressHud = KProgressHUD.create(RPF_Rajkot_Set_Route.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            // Both strings are tilde-joined: with categoryId "3", superUserId "10", routeId "7"
            // and policeStationId "5", Data is "3~10~7" and ZoneIDStatus is "10~START~5~7".
            String Data = categoryId + "~" + superUserId + "~" + routeId;
            String ZoneIDStatus = superUserId + "~" + "START" + "~" + policeStationId + "~" + routeId;
            RPFRajkotApiClient.createApi().SetRouteSuper_New_2(Data, ZoneIDStatus, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        if (o.toString().equals("{ResponseMessage=Successfully Inserted}")) {
                            if (category.equals("Train")) {
                                // When findUniqueRepeatId returns 0 the station is stored with
                                // "False" and marked Unique; otherwise the stored type decides,
                                // with "False" giving Unique and any other value giving Repeat.
                                if (routeDataStore.findUniqueRepeatId(policeStationId) == 0) {
                                    routeDataStore.insertUniqueRepeat(policeStationId, "False");
                                    SharedPreferences.Editor editorUniqueRepeat = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                    editorUniqueRepeat.putString("UniqueRepeat", "Unique");
                                    editorUniqueRepeat.commit();
                                } else {
                                    String Repeat = routeDataStore.getRepeatType(policeStationId);
                                    SharedPreferences.Editor editorUniqueRepeat = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                    if (Repeat.equals("False")) {
                                        editorUniqueRepeat.putString("UniqueRepeat", "Unique");
                                    } else {
                                        editorUniqueRepeat.putString("UniqueRepeat", "Repeat");
                                    }
                                    editorUniqueRepeat.commit();
                                }
                            }
                            // The saved selection is what later screens read.
                            SharedPreferences.Editor editorLoginData = getSharedPreferences("LoginData", MODE_PRIVATE).edit();
                            editorLoginData.putBoolean("isSetted", true);
                            editorLoginData.putString("AfterLogin", "False");
                            editorLoginData.putString("PSID", policeStationId);
                            editorLoginData.putString("PSName", policeStationName);
                            editorLoginData.putString("RouteID", routeId);
                            editorLoginData.putString("Route", routeName);
                            editorLoginData.putString("CategoryID", categoryId);
                            editorLoginData.putString("Category", category);
                            editorLoginData.putString("PlatsType", platformType);
                            editorLoginData.putString("ShiftID", shiftId);
                            editorLoginData.putString("ShiftName", shiftName);
                            editorLoginData.commit();
                            TastyToast.makeText(RPF_Rajkot_Set_Route.this, getString(R.string.set_routemessage), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);

                            // A new route starts its walk counters from an empty step record and
                            // zero metres.
                            SharedPreferences.Editor editorRBPatroling = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                            editorRBPatroling.putString("StepWalk", "");
                            editorRBPatroling.putInt("MeterWalk", 0);
                            editorRBPatroling.putInt("PerfectMeter", 0);
                            editorRBPatroling.commit();

                            // Marks the patrol as started in the outbound direction for the next
                            // screen.
                            SharedPreferences.Editor editorPatrollingPoints = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editorPatrollingPoints.putString("isStart", "True");
                            editorPatrollingPoints.putString("StartReturn", "Start");
                            editorPatrollingPoints.commit();

                            Intent intent;
                            // The LoginData commit above runs first, so the Category read here is
                            // the value just saved: OfficeDuty "True" goes to the dashboard,
                            // otherwise "Train" goes to train patrolling and any other category to
                            // platform patrolling.
                            if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficeDuty", "").toString().equals("True")) {
                                intent = new Intent(getApplicationContext(), RPF_Rajkot_DashboardActivity.class);
                            } else {
                                if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "").toString().equals("Train")) {
                                    intent = new Intent(getApplicationContext(), RPF_Rajkot_Train_Patrolling.class);
                                } else {
                                    intent = new Intent(getApplicationContext(), RPF_Rajkot_Platform_Patrolling.class);
                                }
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            // The HUD is dismissed after finish, and the finally block below
                            // dismisses it again on every path.
                            finish();
                            progressHud.dismiss();
                        } else if (o.toString().equals("{ResponseMessage=Route Assigned}")) {
                            SharedPreferences.Editor editorLoginData = getSharedPreferences("LoginData", MODE_PRIVATE).edit();
                            editorLoginData.putBoolean("isSetted", true);
                            editorLoginData.putString("AfterLogin", "False");
                            editorLoginData.putString("PSID", policeStationId);
                            editorLoginData.putString("PSName", policeStationName);
                            editorLoginData.putString("RouteID", routeId);
                            editorLoginData.putString("Route", routeName);
                            editorLoginData.putString("CategoryID", categoryId);
                            editorLoginData.putString("Category", category);
                            editorLoginData.putString("PlatsType", platformType);
                            editorLoginData.putString("ShiftID", shiftId);
                            editorLoginData.putString("ShiftName", shiftName);
                            editorLoginData.commit();
                            TastyToast.makeText(RPF_Rajkot_Set_Route.this, getString(R.string.notchange), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        } else {
                            // An unrecognised reply leaves every preference as it was.
                            TastyToast.makeText(RPF_Rajkot_Set_Route.this, getString(R.string.notset), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        }
                        progressHud.dismiss();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        progressHud.dismiss();
                    } finally {
                        // Runs whether or not the branches above threw, so the blocking HUD never
                        // stays on screen after a reply.
                        progressHud.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A network or HTTP failure saves nothing and leaves the user on this screen
                    // to try again.
                    progressHud.dismiss();
                    error.printStackTrace();
                    TastyToast.makeText(RPF_Rajkot_Set_Route.this, getString(R.string.notset), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Same connectivity test as loadRoutesIfOnline, guarding the set-route request instead.
     */
    void setRouteIfOnline(boolean isClicked) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            setRoute();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it returns to the dashboard in the
        // same way as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_rajkot_set_route);

        bindViews();

        // Built with the application context so the store does not keep a reference to this
        // activity.
        routeDataStore = new RpfPuneDatabase(getApplicationContext());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        // Any patrol start or end point saved earlier is cleared each time this screen is created.
        SharedPreferences.Editor editorsaatapoint = getSharedPreferences("UserData", MODE_PRIVATE).edit();
        editorsaatapoint.putString("StartEndPointPatrolling", "");
        editorsaatapoint.commit();

        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.change_route);
        category = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "");
        categoryId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("CategoryID", "");



        // UserPS holds entries separated by '@', each as id~name~platformType
        if (!getSharedPreferences("LoginData", MODE_PRIVATE).getString("UserPS", "").equals("null") && !getSharedPreferences("LoginData", MODE_PRIVATE).getString("UserPS", "").isEmpty()) {
            String userPS = getSharedPreferences("LoginData", MODE_PRIVATE).getString("UserPS", "");
            // For "5~North~P1@6~South~P2" the ids become 5 and 6, the names North and South, and
            // the types P1 and P2; an entry with fewer fields such as "7" throws on the missing
            // indexes and gets empty strings there, so the three lists keep equal length.
            String PS[] = userPS.split("@");
            for (int i = 0; i < PS.length; i++) {
                String values[];
                values = PS[i].split("~");
                try {
                    policeStationIds.add(values[0]);
                } catch (Exception e) {
                    policeStationIds.add("");
                    e.printStackTrace();
                }
                try {
                    policeStationNames.add(values[1]);
                } catch (Exception e) {
                    policeStationNames.add("");
                    e.printStackTrace();
                }
                try {
                    platformTypes.add(values[2]);
                } catch (Exception e) {
                    platformTypes.add("");
                    e.printStackTrace();
                }
            }

            // The station spinner gets an adapter only when UserPS is present and not the text
            // "null"; otherwise the lists stay empty and the station panel is shown with nothing
            // to choose.
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.rpf_rajkot_spinner_text1, policeStationNames);
            policeStationSpinner.setAdapter(spinnerAdapter);
        }


        policeStationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a station only records it and hides the route panel; routes for that
                // station load only when the set-station button is pressed.
                policeStationId = policeStationIds.get(position);
                policeStationName = policeStationNames.get(position);
                platformType = platformTypes.get(position);
                findViewById(R.id.RRoute).setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A single police station is chosen right away and its routes loaded
        if (policeStationIds.size() == 1) {
            // With a single station there is nothing to choose, so its panel is hidden and its
            // routes are requested at once.
            findViewById(R.id.RPolicestation).setVisibility(View.GONE);
            policeStationId = policeStationIds.get(0);
            policeStationName = policeStationNames.get(0);
            platformType = platformTypes.get(0);
            loadRoutesIfOnline(true);
        } else {
            findViewById(R.id.RPolicestation).setVisibility(View.VISIBLE);
        }

        setPoliceStationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loads routes for whichever station the fields currently hold.
                loadRoutesIfOnline(true);
            }
        });

        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picks the route and its shift from the same position in the parallel lists
                // filled by loadRoutes.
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
            public void onClick(View view) {
                // Asks for confirmation first, because a successful set-route request resets
                // patrolling progress and leaves this screen.
                AlertDialog.Builder alert = new AlertDialog.Builder(RPF_Rajkot_Set_Route.this);
                alert.setTitle(getString(R.string.setroute));
                alert.setMessage(getString(R.string.sure_set_route));
                // The button labelled with the alertyes text is registered as the negative button,
                // and it is the one that sends the route.
                alert.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        dialogInterface.dismiss();
                        setRouteIfOnline(true);
                    }
                });

                // The button labelled with the alertno text only closes the dialog, leaving the
                // selection unsent.
                alert.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        });
    }
}
