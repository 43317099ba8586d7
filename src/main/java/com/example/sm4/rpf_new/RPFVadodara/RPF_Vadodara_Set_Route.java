/*
 * Lets a logged-in user choose a police station and a route, registers that choice with the
 * server, and then opens the next screen. onCreate reads the user's stations from the "LoginData"
 * preferences into three lists that stay aligned by index. fetchRoutes then loads the chosen
 * station's routes into four aligned lists. The confirm dialog, or an automatic path when only one
 * station or one route exists, leads to submitRoute. On success it writes the selection to shared
 * preferences before moving on. The string fields hold the current selection across spinner
 * listeners, network callbacks and the submit call.
 */
package com.example.sm4.rpf_new.RPFVadodara;

import android.app.AlertDialog;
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
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Screen for setting a route. The result is kept only in the "LoginData", "UserData" and
 * "PatrollingData" preference files, which other screens read.
 */
public class RPF_Vadodara_Set_Route extends AppCompatActivity
{
    Toolbar toolbar;
    KProgressHUD progressHud;

    Spinner policeStationSpinner, routeSpinner;
    Button setPoliceStationButton, setRouteButton;
    /**
     * Holds a per-station repeat record. submitRoute uses it only when the category is "Train".
     */
    RpfPuneDbHelper routeRepeatStore;

    /**
     * Current selection shared by the listeners and callbacks. submitRoute sends and stores
     * whatever these hold when it runs, and an unset value stays an empty string.
     */
    String superUserId = "",policeStationId = "", policeStationName = "", platformsType = "",
            routeId = "", routeName = "", categoryId = "", category = "",shiftId = "",shiftName = "";

    /**
     * These three lists are filled in one pass over the stored "UserPS" entries. Index i in each
     * refers to the same station, matching the station spinner's position i.
     */
    ArrayList<String> platformTypes = new ArrayList<>();
    ArrayList<String> policeStationNames = new ArrayList<>();
    ArrayList<String> policeStationIds = new ArrayList<>();
    /**
     * Rebuilt on every route fetch, so any index into them is valid only for the most recent
     * response.
     */
    ArrayList<String> routeIds = new ArrayList<>();
    ArrayList<String> routeNames = new ArrayList<>();
    ArrayList<String> shiftIds = new ArrayList<>();
    ArrayList<String> shiftNames = new ArrayList<>();

    /**
     * Besides the default back handling, this starts the dashboard with FLAG_ACTIVITY_CLEAR_TOP
     * and finishes this screen. Leaving here always returns to the dashboard rather than to
     * whatever screen came before.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        Intent intent = new Intent(this, RPF_Vadodara_DashboardActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Must run after setContentView, because onCreate attaches listeners to these views straight
     * away.
     */
    void bindViews()
    {
        policeStationSpinner = (Spinner) findViewById(R.id.spPoliceStationName);
        setPoliceStationButton = (Button) findViewById(R.id.btnSetPoliceStation);
        routeSpinner = (Spinner) findViewById(R.id.spRouteName);
        setRouteButton = (Button) findViewById(R.id.btnSetRoute);
    }

    /**
     * Asks the server for the routes of policeStationId, using superUserId and categoryId, and
     * fills the route lists and spinner from the reply. A single returned route is submitted at
     * once, with no dialog. Several routes reveal the route section so the user can choose one.
     */
    private void fetchRoutes()
    {
        try
        {
            // The spinner cannot be cancelled, so the screen stays blocked until a callback or the
            // outer catch dismisses it.
            progressHud = KProgressHUD.create(RPF_Vadodara_Set_Route.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            // The route lists are cleared before each request, so pressing the button again does not
            // append duplicates. Their positions must stay aligned with the spinner.
            routeIds.clear();
            routeNames.clear();
            shiftIds.clear();
            shiftNames.clear();
            ApiFactory.buildApiService().GetRoute(policeStationId,superUserId,categoryId,new Callback<Object>() {
                @Override
                public void success(Object result, Response response)
                {
                    try {
                        // Compares the reply's map text as a whole string. A body with only
                        // ResponseMessage "Data Not Found" prints in exactly this form, and any
                        // other reply is treated as a route table.
                        if (result.toString().equals("{ResponseMessage=Data Not Found}"))
                        {
                            progressHud.dismiss();
                            findViewById(R.id.RRoute).setVisibility(View.GONE);
                            TastyToast.makeText(RPF_Vadodara_Set_Route.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        }
                        else
                        {
                            // The reply is expected to be a map whose "Table" key holds a list of
                            // row maps. A different shape throws a cast or null error, and the
                            // catch below turns that into the no-data toast.
                            LinkedTreeMap<String, Object> o = (LinkedTreeMap<String, Object>)result;
                            List<LinkedTreeMap<String, Object>>Route = (List<LinkedTreeMap<String, Object>>) o.get("Table");
                            for (int i = 0; i < Route.size(); i++) {
                                LinkedTreeMap<String, Object> RouteIDs =  Route.get(i);
                                // Gson gives numbers as doubles, so the part before the dot is
                                // kept. For example, RID 12.0 prints as "12.0" and is stored as
                                // "12".
                                routeIds.add(String.valueOf(RouteIDs.get("RID")).split("\\.")[0].toString());
                                routeNames.add(String.valueOf(RouteIDs.get("Route")));
                                try {
                                    // String.valueOf turns a missing or null ShiftID into the text
                                    // "null", which is checked here. The route is then kept with
                                    // an empty shift id and name.
                                    if (String.valueOf(RouteIDs.get("ShiftID")).equals("null"))
                                    {
                                        shiftId = "";
                                        shiftName = "";
                                    }
                                    else
                                    {
                                        // Each row's shift is kept beside its route in shiftIds
                                        // and shiftNames.
                                        shiftId = String.valueOf(RouteIDs.get("ShiftID")).split("\\.")[0];
                                        shiftName = String.valueOf(RouteIDs.get("ShiftName"));
                                    }
                                }
                                catch (Exception e)
                                {
                                    shiftId = "";
                                    shiftName = "";
                                    e.printStackTrace();
                                }
                                // Runs for every row, even when the shift lookup failed, so
                                // shiftIds and shiftNames stay the same length as routeIds.
                                shiftIds.add(shiftId);
                                shiftNames.add(shiftName);
                            }

                            // The adapter shows routeNames directly, so a spinner position is also
                            // an index into routeIds and the shift lists.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(RPF_Vadodara_Set_Route.this,
                                    R.layout.rpf_vadodara_spinner_text1, routeNames);
                            routeSpinner.setAdapter(adapter);
                            progressHud.dismiss();
                            // With exactly one route, the selection fields are set by hand and the
                            // route section stays hidden. The route is then submitted without
                            // asking the user.
                            if(routeIds.size() == 1)
                            {
                                routeId = routeIds.get(0);
                                routeName = routeNames.get(0);
                                shiftId = shiftIds.get(0);
                                shiftName = shiftNames.get(0);
                                findViewById(R.id.RRoute).setVisibility(View.GONE);
                                submitRouteIfOnline(true);
                            }
                            else
                            {
                                // Zero or several routes leave the choice to the user through the
                                // route spinner and the set-route button.
                                findViewById(R.id.RRoute).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // Any parse or cast error ends here. The spinner is dismissed and the
                        // no-data toast is built.
                        e.printStackTrace();
                        progressHud.dismiss();
                        TastyToast.makeText(RPF_Vadodara_Set_Route.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    // A transport or HTTP failure only dismisses the spinner and reports a network
                    // problem. The route lists stay cleared.
                    progressHud.dismiss();
                    TastyToast.makeText(RPF_Vadodara_Set_Route.this, getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            });
        }
        catch (Exception e)
        {
            // Catches errors raised while building or sending the request, for example by the HUD
            // or the API factory.
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Checks for an active, connected network before fetching. Without one, it only shows the
     * network toast and no request is sent.
     */
    void fetchRoutesIfOnline(boolean isCallForLattitude)
    {
        final ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so the null test must
        // come first.
        if (networkInfo != null && networkInfo.isAvailable()
                && networkInfo.isConnected()) {
            fetchRoutes();
        } else
        {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT,TastyToast.ERROR).show();
        }
    }

    /**
     * Sends the current station, route and category to the server. It picks one of three outcomes
     * from the reply's message text.
     */
    void submitRoute()
    {
        try
        {
            progressHud = KProgressHUD.create(RPF_Vadodara_Set_Route.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            // Both arguments are joined with "~". For example, categoryId "3", superUserId "17",
            // police station "4" and routeId "12" give "3~17~12" and "17~START~4~12".
            String CategoryIdandSuperID = categoryId + "~" + superUserId + "~" + routeId;
            String SuperIDandStartandPSIDandRouteID = superUserId + "~START~" + policeStationId + "~" + routeId;

            ApiFactory.buildApiService().SetRouteSuper_New_2(CategoryIdandSuperID,SuperIDandStartandPSIDandRouteID,new Callback<Object>() {
                @Override
                public void success(Object result, Response response)
                {
                    try {
                        // Only this reply stores the selection, resets patrolling counters and
                        // leaves the screen.
                        if (result.toString().equals("{ResponseMessage=Successfully Inserted}"))
                        {
                            // Only the "Train" category touches routeRepeatStore and the
                            // "UniqueRepeat" flag.
                            if(category.equals("Train"))
                            {
                                // A result of 0 is taken to mean the station has no record yet. A
                                // record with type "False" is then created, so the station starts
                                // as "Unique".
                                if(routeRepeatStore.findUniqueRepeatId(policeStationId) == 0)
                                {
                                    routeRepeatStore.insertUniqueRepeat(policeStationId,"False");
                                    SharedPreferences.Editor SPUniqueRepeat = getSharedPreferences("UserData",MODE_PRIVATE).edit();
                                    SPUniqueRepeat.putString("UniqueRepeat","Unique");
                                    SPUniqueRepeat.commit();
                                }
                                else
                                {
                                    // For a station already recorded, the stored type decides the
                                    // flag. "False" gives "Unique", and any other value gives
                                    // "Repeat".
                                    String RepeatType = routeRepeatStore.getRepeatType(policeStationId);
                                    SharedPreferences.Editor SPUniqueRepeat = getSharedPreferences("UserData",MODE_PRIVATE).edit();
                                    if(RepeatType.equals("False"))
                                    {
                                        SPUniqueRepeat.putString("UniqueRepeat","Unique");
                                    }
                                    else
                                    {
                                        SPUniqueRepeat.putString("UniqueRepeat","Repeat");
                                    }
                                    SPUniqueRepeat.commit();
                                }
                            }

                            // Replaces the stored selection, so later screens read this station,
                            // route and shift. "isSetted" marks that a route has been set.
                            SharedPreferences.Editor SPSetRoute = getSharedPreferences("LoginData", MODE_PRIVATE).edit();
                            SPSetRoute.putBoolean("isSetted", true);
                            SPSetRoute.putString("AfterLogin","False");
                            SPSetRoute.putString("PSID",policeStationId);
                            SPSetRoute.putString("PSName",policeStationName);
                            SPSetRoute.putString("RouteID",routeId);
                            SPSetRoute.putString("Route",routeName);
                            SPSetRoute.putString("CategoryID",categoryId);
                            SPSetRoute.putString("Category",category);
                            SPSetRoute.putString("PlatsType",platformsType);
                            SPSetRoute.putString("ShiftID",shiftId);
                            SPSetRoute.putString("ShiftName",shiftName);
                            SPSetRoute.commit();

                            TastyToast.makeText(RPF_Vadodara_Set_Route.this, getString(R.string.set_routemessage), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                            // Clears the step text and both meter counters, so patrolling for the
                            // new route starts from zero.
                            SharedPreferences.Editor editor = getSharedPreferences("PatrollingData",MODE_PRIVATE).edit();
                            editor.putString("StepWalk","");
                            editor.putInt("MeterWalk",0);
                            editor.putInt("PerfectMeter",0);
                            editor.commit();

                            // Marks patrolling as started on its outbound leg, in the "UserData"
                            // file that the patrolling screens share.
                            SharedPreferences.Editor SPstartReturn = getSharedPreferences("UserData",MODE_PRIVATE).edit();
                            SPstartReturn.putString("isStart","True");
                            SPstartReturn.putString("StartReturn","Start");
                            SPstartReturn.commit();

                            Intent intent;
                            // A stored "OfficeDuty" of "True" sends the user to the dashboard.
                            // Otherwise, the category just written decides the screen: "Train"
                            // opens train patrolling and any other value opens platform
                            // patrolling.
                            if(getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficeDuty","").toString().equals("True"))
                            {
                                intent = new Intent(getApplicationContext(), RPF_Vadodara_DashboardActivity.class);
                            }
                            else {
                                if(getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category","").toString().equals("Train"))
                                {
                                    intent = new Intent(getApplicationContext(), RPF_Vadodara_Train_Patrolling.class);
                                }
                                else
                                {
                                    intent = new Intent(getApplicationContext(), RPF_Vadodara_Platform_Patrolling.class);
                                }
                            }
                            // CLEAR_TOP removes screens above an existing copy of the target, and
                            // finish drops this screen from the back stack.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            progressHud.dismiss();
                        }
                        else if(result.toString().equals("{ResponseMessage=Route Assigned}"))
                        {
                            // This branch stores the station and route with its name and shift.
                            // It stays on this screen.
                            SharedPreferences.Editor SPSetRoute = getSharedPreferences("LoginData", MODE_PRIVATE).edit();
                            SPSetRoute.putBoolean("isSetted", true);
                            SPSetRoute.putString("AfterLogin","False");
                            SPSetRoute.putString("PSID",policeStationId);
                            SPSetRoute.putString("PSName",policeStationName);
                            SPSetRoute.putString("RouteID",routeId);
                            SPSetRoute.putString("Route",routeName);
                            SPSetRoute.putString("CategoryID",categoryId);
                            SPSetRoute.putString("Category",category);
                            SPSetRoute.putString("PlatsType",platformsType);
                            SPSetRoute.putString("ShiftID",shiftId);
                            SPSetRoute.putString("ShiftName",shiftName);
                            SPSetRoute.commit();
                            TastyToast.makeText(RPF_Vadodara_Set_Route.this, getString(R.string.notchange), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        }
                        else
                        {
                            // Any other reply means the route was not set, and nothing is stored.
                            TastyToast.makeText(RPF_Vadodara_Set_Route.this, getString(R.string.notset), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        }
                        // The finally block below dismisses the HUD again, so it closes on every
                        // path, including the exception path.
                        progressHud.dismiss();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        progressHud.dismiss();
                    }
                    finally {
                        progressHud.dismiss();
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    // A failed request stores nothing and leaves the user on this screen to try
                    // again.
                    progressHud.dismiss();
                    error.printStackTrace();
                    TastyToast.makeText(RPF_Vadodara_Set_Route.this, getString(R.string.notset), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Same network check as fetchRoutesIfOnline, guarding submitRoute.
     */
    void submitRouteIfOnline(boolean isCall)
    {
        final ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()
                && networkInfo.isConnected()) {
            submitRoute();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT,TastyToast.ERROR).show();
        }
    }

    /**
     * Builds the screen, loads the user's stations from preferences, and wires the station
     * spinner, route spinner and both buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_vadodara_set_route);

        bindViews();

        // Created after bindViews and before any route can be submitted, because submitRoute's
        // train branch uses it.
        routeRepeatStore = new RpfPuneDbHelper(getApplicationContext());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        // Clears the stored patrolling start or end point each time this screen opens.
        SharedPreferences.Editor editor1 = getSharedPreferences("UserData",MODE_PRIVATE).edit();
        editor1.putString("StartEndPointPatrolling","");
        editor1.commit();

        // The user id and category come from login data and are sent with every route fetch and
        // submit.
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID","").toString();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.change_route);

        category = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "");
        categoryId = getSharedPreferences("LoginData",MODE_PRIVATE).getString("CategoryID","");

        String UserPS = getSharedPreferences("LoginData", MODE_PRIVATE).getString("UserPS", "");
        // The stored value can be the text "null" or empty. In that case no adapter is set and the
        // station lists stay empty.
        if (!UserPS.equals("null") && !UserPS.isEmpty()) {
            // Format is "id~name~platformType", with entries joined by "@", for example
            // "4~North~2@5~South~1".
            String[] Interval = getSharedPreferences("LoginData", MODE_PRIVATE).getString("UserPS", "").split("@");
            // An entry with fewer than three "~" parts gets an empty string for each missing part.
            // All three lists stay equal in length.
            for (int i = 0; i < Interval.length; i++) {
                String PSSplit[] = Interval[i].split("~");
                try {
                    policeStationIds.add(PSSplit[0]);
                } catch (Exception e) {
                    policeStationIds.add("");
                    e.printStackTrace();
                }
                try {
                    policeStationNames.add(PSSplit[1]);
                } catch (Exception e) {
                    policeStationNames.add("");
                    e.printStackTrace();
                }
                try {
                    platformTypes.add(PSSplit[2]);
                } catch (Exception e) {
                    platformTypes.add("");
                    e.printStackTrace();
                }
            }
            // Built only when "UserPS" held data. Otherwise the station spinner has no adapter and
            // never reports a selection.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(RPF_Vadodara_Set_Route.this,
                    R.layout.rpf_vadodara_spinner_text1, policeStationNames);
            policeStationSpinner.setAdapter(adapter);
        }

        policeStationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Selecting a station only updates the fields. Routes are loaded when the
                // set-police-station button is pressed.
                policeStationId = policeStationIds.get(position);
                policeStationName = policeStationNames.get(position);
                platformsType = platformTypes.get(position);
                // Hides routes that belonged to the previous station, so a route cannot be
                // submitted with a station it was not fetched for.
                findViewById(R.id.RRoute).setVisibility(View.GONE);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // With exactly one station, the station picker is hidden and that station's routes are
        // fetched straight away.
        if (policeStationIds.size() == 1)
        {
            findViewById(R.id.RPolicestation).setVisibility(View.GONE);
            policeStationId = policeStationIds.get(0);
            policeStationName = policeStationNames.get(0);
            platformsType = platformTypes.get(0);
            fetchRoutesIfOnline(true);
        }
        else
        {
            // With zero or several stations, the picker stays visible. With zero, the station
            // fields stay empty.
            findViewById(R.id.RPolicestation).setVisibility(View.VISIBLE);
        }

        // Fetches routes for whichever station the spinner last reported.
        setPoliceStationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                fetchRoutesIfOnline(true);
            }
        });

        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The position indexes routeIds, routeNames, shiftIds and shiftNames together,
                // which holds because fetchRoutes fills them in the same loop.
                routeId = routeIds.get(position);
                routeName = routeNames.get(position);
                shiftId = shiftIds.get(position);
                shiftName = shiftNames.get(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Asks for confirmation first. Only the "yes" choice calls submitRouteIfOnline.
        setRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(RPF_Vadodara_Set_Route.this);
                builder.setTitle(getString(R.string.setroute));
                builder.setMessage(getString(R.string.sure_set_route));

                // The negative button carries the "yes" label and confirms the route
                builder.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        submitRouteIfOnline(true);
                    }
                });

                // The positive button carries the "no" label and only closes the dialog.
                builder.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar's up arrow uses the same path as the back key and returns to the dashboard.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        // The superclass is still called even after the home item has been handled, and its result
        // is returned.
        return super.onOptionsItemSelected(item);
    }

}
