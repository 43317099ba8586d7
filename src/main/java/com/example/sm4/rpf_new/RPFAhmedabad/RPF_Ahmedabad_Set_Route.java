/*
 * Lets a signed-in user choose a police station and a patrol route, sends that choice to the
 * server and then opens the matching patrol or dashboard screen. Stations come from a packed
 * string in the LoginData preferences and fill parallel id, name and platform-type lists. Routes
 * and shifts come from the GetRoute call and fill a second set of parallel lists, so one spinner
 * position indexes a whole set. The flow runs from onCreate to loadRoutes once a station is fixed,
 * then to submitRoute once a route is fixed, and each network step first checks connectivity. When
 * only one station or one route exists, its picker is hidden and the next step starts on its own.
 */
package com.example.sm4.rpf_new.RPFAhmedabad;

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

/**
 * Screen state lives in plain fields shared by the listeners and the Retrofit callbacks, so a
 * selection made in a spinner is what the next request sends.
 */
public class RPF_Ahmedabad_Set_Route extends AppCompatActivity {
    Toolbar toolbar;
    KProgressHUD progressHud;
    Button setPoliceStationButton, setRouteButton;
    Spinner policeStationSpinner,routeSpinner;

    /**
     * Every selection field starts as an empty string, so the request strings and the preference
     * writes never contain the text null before a choice is made.
     */
    String superUserId="", policeStationId="", policeStationName="", platformType="",
            routeId="", routeName="", categoryId="", category="",  shiftId="",shiftName="";
    /**
     * Parallel to policeStationIds and policeStationNames: entry i of all three lists describes
     * the same station and matches position i in the station spinner.
     */
    ArrayList<String> platformTypes=new ArrayList<>();
    ArrayList<String> policeStationNames =new ArrayList<>();
    ArrayList<String> policeStationIds =new ArrayList<>();
    /**
     * Route and shift lists are cleared together in loadRoutes and get one entry each per response
     * row, so their lengths always match the route spinner's item count.
     */
    ArrayList<String> routeIds =new ArrayList<>();
    ArrayList<String> routeNames =new ArrayList<>();
    ArrayList<String> shiftIds =new ArrayList<>();
    ArrayList<String> shiftNames =new ArrayList<>();

    /**
     * Local store of a per-station repeat flag, read and seeded only when a Train route is set
     * successfully.
     */
    CleaningDatabaseHelper routeStore;

    @Override
    public void onBackPressed() {
        // The dashboard is started with CLEAR_TOP, which returns to an existing dashboard instance
        // rather than stacking a new one, and this screen then finishes.
        super.onBackPressed();
        Intent intent = new Intent(RPF_Ahmedabad_Set_Route.this, RPF_Ahmedabad_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(RPF_Ahmedabad_Set_Route.this);
        setContentView(R.layout.activity_rpf_ahmedabad_set_route);

        bindViews();
        routeStore=new CleaningDatabaseHelper(getApplicationContext());

        toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        // Each time the screen opens, the stored patrol start and end point is cleared, so
        // choosing a route always begins without an earlier patrol's end point.
        SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
        editor.putString("StartEndPointPatrolling","");
        editor.commit();

        superUserId=getSharedPreferences("LoginData", Context.MODE_PRIVATE)
                .getString("SuperUserID","").toString();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.change_route);

        category=getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("Category","");
        categoryId=getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("CategoryID","");

        // UserPS holds entries "id~name~platformType" separated by '@'
        if(!getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("UserPS","").equals("null") && !getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("UserPS","").isEmpty()){
            // Example: "12~North~Main@15~South" gives ids [12, 15], names [North, South] and types
            // [Main, ""]. A missing piece throws an index error that is caught, and an empty
            // string is added in its place, which keeps the three lists the same length.
            String[] temp= getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("UserPS",
                    "").split("@");
            for(int i=0;i<temp.length;i++){
                String[] temp_i=temp[i].split("~");
                try {
                    policeStationIds.add(temp_i[0]);
                }
                catch (Exception e){
                    policeStationIds.add("");
                    e.printStackTrace();
                }
                try {
                    policeStationNames.add(temp_i[1]);
                }
                catch (Exception e){
                    policeStationNames.add("");
                    e.printStackTrace();
                }
                try {
                    platformTypes.add(temp_i[2]);
                }
                catch (Exception e){
                    platformTypes.add("");
                    e.printStackTrace();
                }
            }
            // The spinner shows policeStationNames directly, so a selected position can be looked
            // up in the id and platform-type lists.
            ArrayAdapter<String> stateArray =new ArrayAdapter<>(RPF_Ahmedabad_Set_Route.this,
                    R.layout.rpf_ahmedabad_spinner_text1, policeStationNames);
            policeStationSpinner.setAdapter(stateArray);
        }

        policeStationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a different station hides the route section, so routes loaded for the
                // previous station can't be submitted until Set Police Station loads them again.
                if(!policeStationIds.get(position).equals(policeStationId)) findViewById(R.id.RRoute).setVisibility(View.GONE);
                policeStationId=policeStationIds.get(position);
                policeStationName= policeStationNames.get(position);
                platformType=platformTypes.get(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // With exactly one station there is nothing to choose: the station section is hidden, that
        // station's values are taken, and its routes load at once. Because policeStationId already
        // holds the same id, the spinner's first selection callback does not hide the route
        // section.
        if(policeStationIds.size()==1){
            findViewById(R.id.RPolicestation).setVisibility(View.GONE);
            policeStationId=policeStationIds.get(0);
            policeStationName=policeStationNames.get(0);
            platformType=platformTypes.get(0);
            loadRoutesIfOnline(true);
        }

        else
            findViewById(R.id.RPolicestation).setVisibility(View.VISIBLE);

        // With several stations, routes load only when the user presses this button, using the
        // station most recently chosen in the spinner.
        setPoliceStationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadRoutesIfOnline(true);
            }
        });

        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // routeIds, routeNames and the shift lists are filled together in loadRoutes, so
                // the same position indexes all of them.
                routeId=routeIds.get(position);
                routeName=routeNames.get(position);
                shiftId=shiftIds.get(position);
                shiftName=shiftNames.get(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The route is submitted only after confirmation. The dialog's negative slot carries the
        // yes label and runs the submit, and the positive slot carries the no label and only
        // closes the dialog.
        setRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(RPF_Ahmedabad_Set_Route.this);
                alertDialog.setTitle(getString(R.string.setroute));
                alertDialog.setMessage(getString(R.string.sure_set_route));
                alertDialog.setNegativeButton(getString(R.string.alertyes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                submitRouteIfOnline(true);
                            }
                        });
                alertDialog.setPositiveButton(getString(R.string.alertno),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            }
        });
    }

    void submitRouteIfOnline(boolean isShowMsg) {
        // A request is sent only if an active network exists that is both available and connected.
        // Otherwise an error toast is shown and nothing else happens.
        ConnectivityManager cm =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isAvailable() &&
                networkInfo.isConnected();
        if (isConnected){
            submitRoute();
        }else{
            TastyToast.makeText(getApplicationContext(),
                    getString(R.string.network), TastyToast.LENGTH_SHORT,
                    TastyToast.ERROR).show();
        }
    }

    void loadRoutesIfOnline(boolean isShowMsg) {
        // Uses the same connectivity rule as submitRouteIfOnline, but on success it loads the
        // route list instead of submitting.
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null &&
                networkInfo.isAvailable() &&
                networkInfo.isConnected();
        if (isConnected){
            loadRoutes();
        }else{
            TastyToast.makeText(getApplicationContext(),
                    getString(R.string.network), TastyToast.LENGTH_SHORT,
                    TastyToast.ERROR).show();
        }
    }

    void bindViews() {
        policeStationSpinner=(Spinner) findViewById(R.id.spPoliceStationName);
        setPoliceStationButton=(Button) findViewById(R.id.btnSetPoliceStation);
        routeSpinner=(Spinner) findViewById(R.id.spRouteName);
        setRouteButton=(Button) findViewById(R.id.btnSetRoute);
    }

    /**
     * The progress dialog is not cancellable, so the user can't act on the screen until one of the
     * callbacks or the outer catch dismisses it.
     */
    void submitRoute() {
        try {
            progressHud = KProgressHUD.create(RPF_Ahmedabad_Set_Route.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            // Both payloads are joined with tildes. For example, categoryId 3, superUserId 77,
            // station P1 and route 5 give "3~77~5" and "77~START~P1~5".
            String superUser = categoryId + "~" + superUserId + "~" + routeId;
            String startUpdate = superUserId + "~START~" + policeStationId + "~" + routeId;
            RPF_Ahmedabad_ApiFactory.createApiService().SetRouteSuper_New_2(superUser, startUpdate, new Callback<Object>() {
                @Override
                public void success(Object json, Response response) {
                    try {
                        // Gson parses the body into a map, so the check compares against the map's
                        // toString form. For example, a body whose ResponseMessage is Successfully
                        // Inserted prints as "{ResponseMessage=Successfully Inserted}".
                        if (json.toString().equals("{ResponseMessage=Successfully Inserted}")) {
                            if(category.equals("Train")){
                                // For Train routes, the first successful set for a station stores
                                // "False" and marks the session Unique. Later sets read the stored
                                // flag: "False" still gives Unique, and any other stored value
                                // gives Repeat.
                                if(routeStore.findUniqueRepeatId(policeStationId)==0){
                                    routeStore.insertUniqueRepeat(policeStationId,"False");
                                    SharedPreferences.Editor editor = getSharedPreferences("UserData",
                                            Context.MODE_PRIVATE).edit();
                                    editor.putString("UniqueRepeat","Unique");
                                    editor.commit();
                                }
                                else{
                                    String uniqueString=routeStore.getRepeatType(policeStationId);
                                    SharedPreferences.Editor editor = getSharedPreferences("UserData",
                                            Context.MODE_PRIVATE).edit();
                                    if(uniqueString.equals("False"))
                                        editor.putString("UniqueRepeat","Unique");
                                    else
                                        editor.putString("UniqueRepeat","Repeat");
                                    editor.commit();
                                }
                            }

                            // Writes the confirmed station, route, category, platform type and
                            // shift to LoginData and sets isSetted true, so the values survive
                            // after this screen finishes.
                            SharedPreferences.Editor editor = getSharedPreferences("LoginData",
                                    Context.MODE_PRIVATE).edit();
                            editor.putBoolean("isSetted", true);
                            editor.putString("AfterLogin","False");
                            editor.putString("PSID",policeStationId);
                            editor.putString("PSName",policeStationName);
                            editor.putString("RouteID",routeId);
                            editor.putString("Route",routeName);
                            editor.putString("CategoryID",categoryId);
                            editor.putString("Category",category);
                            editor.putString("PlatsType",platformType);
                            editor.putString("ShiftID",shiftId);
                            editor.putString("ShiftName",shiftName);
                            editor.commit();

                            TastyToast.makeText(RPF_Ahmedabad_Set_Route.this,
                                    getString(R.string.set_routemessage), TastyToast.LENGTH_SHORT,
                                    TastyToast.SUCCESS);

                            // Resets the walk counters to zero, so distance tracking for the new
                            // route starts from scratch.
                            editor = getSharedPreferences("PatrollingData", Context.MODE_PRIVATE).edit();
                            editor.putString("StepWalk", "");
                            editor.putInt("MeterWalk", 0);
                            editor.putInt("PerfectMeter", 0);
                            editor.commit();

                            editor = getSharedPreferences("UserData",Context.MODE_PRIVATE).edit();
                            editor.putString("isStart","True");
                            editor.putString("StartReturn","Start");
                            // Location updates start only when auto refresh is Yes and the
                            // category is Station. IsService is written as True before that call,
                            // so it is committed as True even if the call throws and the exception
                            // is caught.
                            if(getSharedPreferences("UserData",Context.MODE_PRIVATE)
                                    .getString("AutoRefreshingStatus","").equals("Yes") &&
                                    getSharedPreferences("LoginData",Context.MODE_PRIVATE)
                                            .getString("Category","").toString().equals("Station")){
                                try{
                                    editor.putString("IsService", "True");
                                    RPF_Ahmedabad_DashboardActivity.locationService.requestLocationUpdates(RPF_Ahmedabad_Set_Route.this);
                                }
                                catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                            else
                                editor.putString("IsService", "False");
                            editor.commit();

                            Intent intent;

                            // Chooses the next screen: the dashboard for office duty, otherwise
                            // the train or platform patrol screen depending on the stored
                            // category, which was just written from the category field.
                            if(getSharedPreferences("LoginData",Context.MODE_PRIVATE)
                                    .getString("OfficeDuty","").toString().equals("True")) {
                                intent = new Intent(getApplicationContext(),
                                        RPF_Ahmedabad_DashboardActivity.class);
                            }
                            else {
                                if (getSharedPreferences("LoginData", Context.MODE_PRIVATE)
                                        .getString("Category", "").toString().equals("Train"))
                                    intent = new Intent(getApplicationContext(),
                                            RPF_Ahmedabad_Train_Patrolling.class);
                                else
                                    intent = new Intent(getApplicationContext(),
                                            RPF_Ahmedabad_Platform_Patrolling.class);
                            }

                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            progressHud.dismiss();

                        } else if (json.toString().equals("{ResponseMessage=Route Assigned}")) {
                            SharedPreferences.Editor editor = getSharedPreferences("LoginData",
                                    Context.MODE_PRIVATE).edit();
                            editor.putBoolean("isSetted", true);
                            editor.putString("AfterLogin","False");
                            editor.putString("PSID",policeStationId);
                            editor.putString("PSName",policeStationName);
                            editor.putString("RouteID",routeId);
                            editor.putString("Route",routeName);
                            editor.putString("CategoryID",categoryId);
                            editor.putString("Category",category);
                            editor.putString("PlatsType",platformType);
                            editor.putString("ShiftID",shiftId);
                            editor.putString("ShiftName",shiftName);
                            editor.commit();
                            TastyToast.makeText(RPF_Ahmedabad_Set_Route.this,
                                    getString(R.string.notchange), TastyToast.LENGTH_SHORT,
                                    TastyToast.ERROR);
                        }
                        else
                            TastyToast.makeText(RPF_Ahmedabad_Set_Route.this,
                                    getString(R.string.notset), TastyToast.LENGTH_SHORT,
                                    TastyToast.ERROR);
                        // On every path through success, the finally block dismisses the progress
                        // dialog, including when parsing or preference work throws.
                        progressHud.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressHud.dismiss();
                    }
                    finally {
                        progressHud.dismiss();
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    // A transport or HTTP failure leaves every preference untouched and only
                    // reports that the route was not set.
                    progressHud.dismiss();
                    TastyToast.makeText(RPF_Ahmedabad_Set_Route.this,
                            getString(R.string.notset), TastyToast.LENGTH_SHORT,
                            TastyToast.ERROR).show();
                    error.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Requests the routes for the current policeStationId, superUserId and categoryId, then either
     * fills the route picker or, when only one route exists, submits it directly.
     */
    private void loadRoutes() {
        try {
            progressHud = KProgressHUD.create(RPF_Ahmedabad_Set_Route.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            // The lists are cleared before the request, so a reload for another station replaces
            // the old routes instead of adding to them.
            routeIds.clear();
            routeNames.clear();
            shiftIds.clear();
            shiftNames.clear();

            RPF_Ahmedabad_ApiFactory.createApiService().GetRoute(policeStationId, superUserId, categoryId, new Callback<Object>() {
                @Override
                public void success(Object json, Response response) {
                    try {
                        // When no data is found, the route section is hidden and the lists stay
                        // empty, because they were already cleared before the request.
                        if(json.toString().equals("{ResponseMessage=Data Not Found}")){
                            progressHud.dismiss();
                            findViewById(R.id.RRoute).setVisibility(View.GONE);
                            TastyToast.makeText(RPF_Ahmedabad_Set_Route.this,
                                    getString(R.string.nodata), TastyToast.LENGTH_SHORT,
                                    TastyToast.ERROR);
                        }
                        else {
                            // Gson delivers the body as nested LinkedTreeMaps, with the rows as a
                            // list under "Table". A different shape throws a cast error, which is
                            // caught below and reported as no data.
                            List<?> table = (List<?>) ((LinkedTreeMap<?, ?>) json).get("Table");

                            // Each row adds exactly one entry to each of the four lists. For
                            // example, RID 12.0 is stored as "12".
                            for (int i = 0; i < table.size(); i++) {
                                LinkedTreeMap<?, ?> row = (LinkedTreeMap<?, ?>) table.get(i);
                                // numeric ids arrive as doubles, keep only the integer part
                                routeIds.add(String.valueOf(row.get("RID")).split("\\.")[0].toString());
                                routeNames.add(String.valueOf(row.get("Route")));
                                // The shift fields are overwritten for every row, and each row's
                                // shift is also kept by position so the chosen route sets its own
                                // shift.
                                try {
                                    if(String.valueOf(row.get("ShiftID")).equals("null")){
                                        shiftId="";
                                        shiftName="";
                                    }
                                    else {
                                        shiftId = String.valueOf(row.get("ShiftID")).split("\\.")[0];
                                        shiftName = String.valueOf(row.get("ShiftName"));
                                    }
                                }
                                catch (Exception e){
                                    shiftId="";
                                    shiftName="";
                                    e.printStackTrace();
                                }
                                shiftIds.add(shiftId);
                                shiftNames.add(shiftName);
                            }
                            // Setting the adapter makes the spinner deliver a selection for
                            // position 0, which fills the route and shift fields from the first
                            // row.
                            ArrayAdapter<String> stateArray =new ArrayAdapter<>(RPF_Ahmedabad_Set_Route.this,
                                    R.layout.rpf_ahmedabad_spinner_text1, routeNames);
                            routeSpinner.setAdapter(stateArray);

                            progressHud.dismiss();

                            // With a single route, the picker is skipped and the route is
                            // submitted at once. The shift fields already hold that row's values
                            // because the loop wrote them last.
                            if(routeIds.size()==1){
                                routeId=routeIds.get(0);
                                routeName=routeNames.get(0);
                                findViewById(R.id.RRoute).setVisibility(View.GONE);
                                submitRouteIfOnline(true);
                            }
                            else {
                                findViewById(R.id.RRoute).setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressHud.dismiss();
                        TastyToast.makeText(RPF_Ahmedabad_Set_Route.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    // The progress dialog is dismissed and a network error is shown. The route
                    // lists stay empty after the earlier clear.
                    error.printStackTrace();
                    progressHud.dismiss();
                    TastyToast.makeText(RPF_Ahmedabad_Set_Route.this, getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through the same path as the back button, returning to the
        // dashboard.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
