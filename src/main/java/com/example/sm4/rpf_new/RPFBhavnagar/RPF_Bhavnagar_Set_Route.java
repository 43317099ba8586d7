/*
 * Lets a logged-in user pick a police station and a route, then registers that route with the
 * server and records the choice on the device. onCreate parses the station list stored in the
 * LoginData preferences into three parallel lists and wires up the spinners and buttons. Choosing
 * a station leads through checkNetworkAndLoadRoutes to loadRoutes, which fills four parallel route
 * lists from the GetRoute call. Confirming a route leads through checkNetworkAndSetRoute to
 * setRoute, which sends SetRouteSuper_New_2 and, on success, writes the selection into LoginData,
 * UserData and PatrollingData before opening the next screen. The current choice lives in String
 * fields written by the spinner listeners and the single-item shortcuts, so those fields and the
 * lists must stay index-aligned.
 */
package com.example.sm4.rpf_new.RPFBhavnagar;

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
import android.widget.Toast;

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
 * setRoute reads the selection fields as they stand, so whatever a spinner listener or a
 * single-item shortcut wrote last is what gets sent and stored.
 */
public class RPF_Bhavnagar_Set_Route extends AppCompatActivity {
    Toolbar toolbar;
    KProgressHUD progressHud;
    /**
     * Local store used only in setRoute, for the Train category, to keep a per-station
     * unique-or-repeat flag.
     */
    CleaningDbHelper localStore;
    Spinner policeStationSpinner,routeSpinner;
    Button policeStationButton, setRouteButton;
    /**
     * All selection fields start as empty strings, so a route set before anything is selected
     * sends and stores empty ids.
     */
    String superUserId = "",policeStationId = "", policeStationName = "", platformType = "", routeId = "", routeName = "", categoryId = "", category = "", shiftId = "", shiftName = "";
    /**
     * This list and the two below are parallel: index i of each describes the same station entry,
     * and all three are filled once in onCreate.
     */
    ArrayList<String> platformTypes =new  ArrayList<>();
    ArrayList<String> policeStationNames =new  ArrayList<>();
    ArrayList<String> policeStationIds =new  ArrayList<>();
    /**
     * These four route lists are parallel and indexed by route spinner position; loadRoutes clears
     * and refills them on each call.
     */
    ArrayList<String> routeIds =new  ArrayList<>();
    ArrayList<String> routeNames =new  ArrayList<>();
    ArrayList<String> shiftIds =new  ArrayList<>();
    ArrayList<String> shiftNames =new  ArrayList<>();
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, RPF_Bhavnagar_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bhavnagar_set_route);
        bindViews();
        localStore = new CleaningDbHelper(getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // StartEndPointPatrolling in UserData is cleared each time this screen opens.
        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
        editor.putString("StartEndPointPatrolling", "");
        editor.commit();
        // SuperUserID is sent with GetRoute and is part of both strings setRoute sends; a missing
        // value becomes "".
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.change_route);

        // The category read here also chooses the Train branch and the next screen in setRoute.
        category = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "");
        categoryId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("CategoryID", "");

        // The stored value can be empty or the literal text "null". Then the lists stay empty and
        // the station spinner gets no adapter.
        if (!getSharedPreferences("LoginData", MODE_PRIVATE).getString("UserPS", "").equals("null") && !getSharedPreferences("LoginData", MODE_PRIVATE).getString("UserPS", "").isEmpty()) {
            // UserPS holds '@'-separated entries of the form id~name~platform type
            String[] s = getSharedPreferences("LoginData", MODE_PRIVATE).getString("UserPS", "").split("@");
            // Example: "12~North~A@15~South" gives ids [12, 15], names [North, South] and types
            // [A, ""]. The second entry has no third part, so the index error is caught and "" is
            // added, which keeps the three lists the same length.
            for (int i = 0; i < s.length; i++) {
                String[] strings = s[i].split("~");

                try {
                    policeStationIds.add(strings[0]. toString());
                } catch (Exception e) {
                    policeStationIds.add("");
                    e.printStackTrace();
                }
                try {
                    policeStationNames.add(strings[1].toString());
                } catch (Exception e) {
                    policeStationNames.add("");
                    e.printStackTrace();
                }
                try {
                    platformTypes.add(strings[2].toString());
                } catch (Exception e) {
                    platformTypes.add("");
                    e.printStackTrace();
                }
            }
            // The adapter is backed by policeStationNames, so a spinner position points at the
            // same index in all three station lists.
            ArrayAdapter<String> drpWorkLocationAdapter = new ArrayAdapter<String>(this, R.layout.rpf_bhavnagar_spinner_text1, policeStationNames);
            policeStationSpinner.setAdapter(drpWorkLocationAdapter);
        }
        // Android usually reports the initial selection as well, so position 0 is copied into the
        // fields once the adapter is shown.
        policeStationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // A different station hides the route section until the station button loads that
                // station's routes. The route lists and route fields still hold the earlier values
                // until then.
                if (!policeStationIds.get(position).equals(policeStationId)) {
                    findViewById(R.id.RRoute).setVisibility(View.GONE);
                }
                policeStationId = policeStationIds.get(position);
                policeStationName = policeStationNames.get(position);
                platformType = platformTypes.get(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // With exactly one station the picker is hidden, that station is selected and its routes
        // are fetched straight away. With no stations the picker is shown but has no adapter.
        if (policeStationIds.size() == 1) {
            findViewById(R.id.RPolicestation).setVisibility(View.GONE);
            policeStationId = policeStationIds.get(0);
            policeStationName = policeStationNames.get(0);
            platformType = platformTypes.get(0);
            checkNetworkAndLoadRoutes(true);
        } else {
            findViewById(R.id.RPolicestation).setVisibility(View.VISIBLE);
        }
        // Loads routes for whichever station the fields currently hold.
        policeStationButton.setOnClickListener(new View.OnClickListener() {
            @Override   public void onClick(View v) {
                checkNetworkAndLoadRoutes(true);
            }
        });
        // Copies the route, route name, shift id and shift name at the same position, relying on
        // loadRoutes keeping the four lists aligned.
        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                routeId = routeIds.get(position);
                routeName = routeNames.get(position);
                shiftId = shiftIds.get(position);
                shiftName = shiftNames.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Asks for confirmation first. The button added with setNegativeButton carries the
        // alertyes text and goes on to set the route; the one added with setPositiveButton carries
        // alertno and only closes the dialog.
        setRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(RPF_Bhavnagar_Set_Route.this);
                alertDialog.setTitle(getString(R.string.setroute));
                alertDialog.setMessage(getString(R.string.sure_set_route));
                alertDialog.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        checkNetworkAndSetRoute(true);
                    }
                });
                alertDialog.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialogInterface, int i) { dialogInterface.dismiss(); } });
                alertDialog.show();
            }
        });
    }

    /**
     * Shows a spinner that cannot be cancelled, then clears the route lists before the request so
     * routes from a previous station cannot mix with the new ones. The reply arrives in the
     * callback below.
     */
    private void loadRoutes() {
        try {
            progressHud = KProgressHUD.create(RPF_Bhavnagar_Set_Route.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            routeIds.clear();
            routeNames.clear();
            shiftIds.clear();
            shiftNames.clear();
            ApiClient.createApi() .GetRoute(policeStationId, superUserId, categoryId, new Callback<Object>() {
                @Override
                public void success(Object object, Response response) {
                    try{
                        // The server's "no data" reply is a map whose toString is exactly this
                        // text. The check depends on the {key=value} form that LinkedTreeMap
                        // prints.
                        if (object.toString().equals("{ResponseMessage=Data Not Found}")){
                            progressHud.dismiss();
                            findViewById(R.id.RRoute).setVisibility(View.GONE);
                            TastyToast.makeText(RPF_Bhavnagar_Set_Route.this,getString(R.string.nodata), Toast.LENGTH_SHORT,TastyToast.ERROR);
                        }else {
                        // Any other reply is expected to be a map whose "Table" key holds a list
                        // of row maps. A different shape throws, and the outer catch shows the
                        // no-data message.
                        List<LinkedTreeMap<String, Object>> routeList = (List<LinkedTreeMap<String, Object>>) ((LinkedTreeMap<String, Object>) object).get("Table");
                        for (int i = 0; i < routeList.size(); i++) {
                            LinkedTreeMap<String, Object> stringObjectLinkedTreeMap = routeList.get(i);
                            // Gson parses untyped JSON numbers as Double, so RID 7 arrives as 7.0.
                            // String.valueOf gives "7.0", and splitting on the dot keeps "7".
                            routeIds.add(String.valueOf(stringObjectLinkedTreeMap.get("RID")).split("\\.")[0].toString());
                            routeNames.add(String.valueOf(stringObjectLinkedTreeMap.get("Route")));
                            try {
                                // String.valueOf on a missing or JSON-null value gives the text
                                // "null", which is why that text is compared. The shift fields are
                                // worked out for every row and kept at the row's position in the
                                // shift lists.
                                if (String.valueOf(stringObjectLinkedTreeMap.get("ShiftID")).equals("null")) {
                                    shiftId = "";
                                    shiftName = "";
                                } else {
                                    // The shift id is trimmed the same way, so 3.0 becomes "3".
                                    shiftId = String.valueOf(stringObjectLinkedTreeMap.get("ShiftID")).split("\\.")[0];
                                    shiftName = String.valueOf(stringObjectLinkedTreeMap.get("ShiftName"));
                                }
                            } catch (Exception e) {
                                shiftId = "";
                                shiftName = "";
                                e.printStackTrace();
                            }
                            shiftIds.add(shiftId);
                            shiftNames.add(shiftName);

                        }
                        // The adapter is built only after the loop, so the route spinner shows the
                        // whole refreshed list at once.
                        ArrayAdapter<String> drpWorkLocationAdapter = new ArrayAdapter<String>(RPF_Bhavnagar_Set_Route.this, R.layout.rpf_bhavnagar_spinner_text1, routeNames);
                        routeSpinner.setAdapter(drpWorkLocationAdapter);
                        progressHud.dismiss();
                            // A single route is set right away without asking
                            if (routeIds.size() == 1) {
                                routeId = routeIds.get(0);
                                routeName = routeNames.get(0);
                                shiftId = shiftIds.get(0);
                                shiftName = shiftNames.get(0);
                                // The route section stays hidden because there is nothing to
                                // choose, and the route is sent at once.
                                findViewById(R.id.RRoute).setVisibility(View.GONE);
                                checkNetworkAndSetRoute(true);
                            } else {
                                findViewById(R.id.RRoute).setVisibility(View.VISIBLE);
                            }
                    }
                    }catch (Exception e){
                        e.printStackTrace();
                        progressHud.dismiss();
                        TastyToast.makeText(RPF_Bhavnagar_Set_Route.this,getString(R.string.nodata), Toast.LENGTH_SHORT,TastyToast.ERROR);
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progressHud.dismiss();
                    TastyToast.makeText(RPF_Bhavnagar_Set_Route.this,getString(R.string.network), Toast.LENGTH_SHORT,TastyToast.ERROR);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Must run after setContentView and before any listener is attached, because the listeners use
     * these fields.
     */
    void bindViews() {
        policeStationSpinner = (Spinner) findViewById(R.id.spPoliceStationName);
        policeStationButton = (Button) findViewById(R.id.btnSetPoliceStation);
        routeSpinner = (Spinner) findViewById(R.id.spRouteName);
        setRouteButton = (Button) findViewById(R.id.btnSetRoute);
    }

    /**
     * Calls loadRoutes only when an active network exists and reports itself available and
     * connected; otherwise it shows the network message and nothing is fetched.
     */
    void checkNetworkAndLoadRoutes(boolean showLoader) {
        ConnectivityManager cm = (ConnectivityManager) RPF_Bhavnagar_Set_Route.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            loadRoutes();
        } else {
            TastyToast.makeText(getApplicationContext(),getString(R.string.network),Toast.LENGTH_SHORT,TastyToast.ERROR).show();
        }
    }

    /**
     * Sends two '~'-joined strings built from the current fields and handles the three kinds of
     * reply the server can give.
     */
    void setRoute() {
        try {
            progressHud = KProgressHUD.create(RPF_Bhavnagar_Set_Route.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            // Example: categoryId "3", superUserId "45", routeId "7" and policeStationId "12" give
            // insert "3~45~7" and update "45~START~12~7".
            String insert = categoryId + "~" + superUserId + "~" + routeId ;
            String update = superUserId + "~START~" + policeStationId + "~" + routeId;
            ApiClient.createApi() .SetRouteSuper_New_2(insert, update, new Callback<Object>() {
                @Override
                public void success(Object object, Response response) {
                    try{
                    // Only this exact reply leaves the screen. "Route Assigned" stores the same route
                    // data but stays here.
                    if (object.toString().equals("{ResponseMessage=Successfully Inserted}")) {
                            // For Train, the local per-station flag sets UniqueRepeat. A station
                            // seen for the first time is stored as "False" and marked Unique.
                            // After that, a stored "False" gives Unique and any other value gives
                            // Repeat.
                            if (category.equals("Train")){
                                if (localStore.findUniqueRepeatId(policeStationId)==0){
                                    localStore.insertUniqueRepeat(policeStationId, "False");
                                    SharedPreferences.Editor editor = RPF_Bhavnagar_Set_Route.this.getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                    editor.putString("UniqueRepeat", "Unique");
                                    editor.commit();
                                } else {
                                    String query = localStore.getUniqueRepeatType(policeStationId);
                                    SharedPreferences.Editor editor = RPF_Bhavnagar_Set_Route.this.getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                    if (query.equals("False")) {
                                        editor.putString("UniqueRepeat", "Unique");
                                    } else {
                                        editor.putString("UniqueRepeat", "Repeat");
                                    }
                                    editor.commit();
                                }
                            }

                            // Station, route, shift, category and platform type are written in one
                            // commit, so the stored values always come from the same selection.
                            SharedPreferences.Editor editor = RPF_Bhavnagar_Set_Route.this.getSharedPreferences("LoginData", MODE_PRIVATE).edit();
                            editor.putBoolean("isSetted", true);
                            editor.putString("AfterLogin", "False");
                            editor.putString("PSID", policeStationId);
                            editor.putString("PSName", policeStationName);
                            editor.putString("RouteID", routeId);
                            editor.putString("Route", routeName);
                            editor.putString("CategoryID", categoryId);
                            editor.putString("Category", category);
                            editor.putString("PlatsType", platformType);
                            editor.putString("ShiftID", shiftId );
                            editor.putString("ShiftName", shiftName );
                            editor.commit();
                            TastyToast.makeText(RPF_Bhavnagar_Set_Route.this,getString(R.string.set_routemessage), Toast.LENGTH_SHORT,TastyToast.SUCCESS);

                            // Walking progress is reset for the newly set route.
                            SharedPreferences.Editor editor1 = getSharedPreferences("PatrollingData", MODE_PRIVATE).edit();
                            editor1.putString("StepWalk", "");
                            editor1.putInt("MeterWalk", 0);
                            editor1.putInt("PerfectMeter", 0);
                            editor1.commit();

                            // Marks patrolling as started in UserData.
                            SharedPreferences.Editor editor2 = RPF_Bhavnagar_Set_Route.this.getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editor2.putString("isStart", "True");
                            editor2.putString("StartReturn", "Start");
                            editor2.commit();

                            // OfficeDuty "True" goes to the dashboard; otherwise Category "Train"
                            // goes to train patrolling; anything else goes to platform patrolling.
                            // Category here is the value committed just above.
                            Intent mainIntent = null;
                            if (RPF_Bhavnagar_Set_Route.this.getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficeDuty", "").toString().equals("True")) {
                                mainIntent = new Intent(RPF_Bhavnagar_Set_Route.this.getApplicationContext(), RPF_Bhavnagar_DashboardActivity.class);
                            } else if (RPF_Bhavnagar_Set_Route.this.getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "").toString().equals("Train")) {
                                mainIntent = new Intent(RPF_Bhavnagar_Set_Route.this.getApplicationContext(), RPF_Bhavnagar_Train_Patrolling.class);
                            } else {
                                mainIntent = new Intent(RPF_Bhavnagar_Set_Route.this.getApplicationContext(),  RPF_Bhavnagar_Platform_Patrolling.class);
                            }
                            // CLEAR_TOP removes any activities above an existing copy of the
                            // target, so returning to an older patrolling screen does not leave
                            // this screen stacked on top.
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mainIntent);
                            finish();
                            progressHud.dismiss();
                        } else if (object.toString().equals("{ResponseMessage=Route Assigned}")) {
                        // Stores the same LoginData values as the success branch, but leaves
                        // UniqueRepeat, the walking counters and the start flags untouched, and
                        // stays on this screen.
                        SharedPreferences.Editor editor = RPF_Bhavnagar_Set_Route.this.getSharedPreferences("LoginData", MODE_PRIVATE).edit();
                        editor.putBoolean("isSetted", true);
                        editor.putString("AfterLogin", "False");
                        editor.putString("PSID", policeStationId);
                        editor.putString("PSName", policeStationName);
                        editor.putString("RouteID", routeId);
                        editor.putString("Route", routeName);
                        editor.putString("CategoryID", categoryId);
                        editor.putString("Category", category);
                        editor.putString("PlatsType", platformType);
                        editor.putString("ShiftID", shiftId );
                        editor.putString("ShiftName", shiftName );
                        editor.commit();

                        TastyToast.makeText(RPF_Bhavnagar_Set_Route.this, getString(R.string.notchange), Toast.LENGTH_SHORT, TastyToast.ERROR);
                    } else {
                        TastyToast.makeText(RPF_Bhavnagar_Set_Route.this, getString(R.string.notset), Toast.LENGTH_SHORT, TastyToast.ERROR);
                    }
                    progressHud.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                        progressHud.dismiss();
                    }finally {
                        progressHud.dismiss();
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    progressHud.dismiss();
                    error.printStackTrace();
                    TastyToast.makeText(RPF_Bhavnagar_Set_Route.this, getString(R.string.notset), Toast.LENGTH_SHORT, TastyToast.ERROR);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Same connectivity check as for loading routes, but it leads to setRoute. It is reached from
     * the confirmation dialog and from the single-route shortcut in loadRoutes.
     */
    void checkNetworkAndSetRoute(boolean showLoader) {
        ConnectivityManager cm = (ConnectivityManager) RPF_Bhavnagar_Set_Route.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            setRoute();
        } else {
            TastyToast.makeText(getApplicationContext(),getString(R.string.network),Toast.LENGTH_SHORT,TastyToast.ERROR).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow turned on in onCreate goes through onBackPressed, so both ways out
        // lead to the dashboard the same way.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
