package com.example.sm4.rpf_new.RPFRatlam;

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
 * This screen lets the user pick a police station and a route, then registers the choice with the
 * server.
 */
public class RPF_Ratlam_Set_Route extends AppCompatActivity {

    KProgressHUD progressHud;
    CleaningDatabase routeStore;
    Spinner policeStationSpinner;
    Button setPoliceStationButton;
    Spinner routeSpinner;
    Button setRouteButton;
    String superUserId = "";
    String policeStationId = "";
    String policeStationName = "";
    String platformsType = "";
    String routeId = "";
    String routeName = "";
    String categoryId = "";
    String category = "";
    String shiftId="";
    String shiftName="";
    ArrayList<String> shiftIds = new ArrayList<String>(), shiftNames = new ArrayList<String>();

    //Built-in toolbar component for android apps
    Toolbar toolbar;
    // Array-List is used for read the data and to store them in array format

    ArrayList<String> platformsTypes = new ArrayList<String>();
    ArrayList<String> policeStationNames = new ArrayList<String>();
    ArrayList<String> policeStationIds = new ArrayList<String>();
    ArrayList<String> routeIds = new ArrayList<String>();
    ArrayList<String> routeNames = new ArrayList<String>();

    // OnBackPressed method is used for navigate the one screen to another screen
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The dashboard is opened with CLEAR_TOP, so the screens stacked above it are removed.
        startActivity(new Intent(RPF_Ratlam_Set_Route.this, RPF_Ratlam_DashboardActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    // This loadRoutes method is used for to load the data for related api
    // Route is nothing but getting the some related information based on the superuserId, categoryId, policestationId
    // Display the information based on the category of the user that are only data store
    private void loadRoutes() {
        try {
            // this method is used for to show progress
            // progress dialogue box - structure of KProgressHUD > style of krpogress indeterminate > give set label > false cancel the when the screen on outside touch > show statement is show the progress
            progressHud = KProgressHUD.create(RPF_Ratlam_Set_Route.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait...");
            // The dialog cannot be dismissed by touch, so a request cannot be started twice while
            // another is still running.
            progressHud.setCancellable(false);
            progressHud.show();
            // Clear the array list data while loading the data
            routeIds.clear();
            routeNames.clear();
            shiftIds.clear();
            shiftNames.clear();
            // Retrofit calling method using basic API (get route)
            // ApiClient.getInstance().GetRoute - To Call webapi for Route details based on string data (policestationid, superuserid, categoryid)
            ApiClient.getInstance().GetRoute(policeStationId, superUserId, categoryId, new Callback<Object>() {
                // OverRiding the default method of the API of the success
                // Every API has a success and failure method, here success method is to handle the response of the url API.
                @Override
                public void success(Object o, Response response) {
                    try {
                        // Collect the json format information from the response.
                        if (o.toString().equals("{ResponseMessage=Data Not Found}")) {
                            // Hide the progress dialog
                            progressHud.dismiss();
                            // Hide the route layout
                            findViewById(R.id.RRoute).setVisibility(View.GONE);

                            TastyToast.makeText(RPF_Ratlam_Set_Route.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        } else {
                            //Initialize the Table arrayList to capture the data
                            List<LinkedTreeMap<String, Object>> Table = (List<LinkedTreeMap<String, Object>>) ((LinkedTreeMap<String, Object>) o).get("Table");
                            // Loop through the rows and collect the data
                            for (int i = 0; i < Table.size(); i++) {
                                LinkedTreeMap<String, Object> table = Table.get(i);
                                // Add the data to the arraylist to be display for spinner and all
                                routeIds.add(String.valueOf(table.get("RID")).split("\\.")[0].toString());
                                routeNames.add(String.valueOf(table.get("Route")));

                                try {
                                    // String.valueOf turns a missing or JSON-null ShiftID into the
                                    // text "null", so that text means there is no shift. Each row's
                                    // shift is kept in shiftIds and shiftNames, parallel to the
                                    // route lists, and the chosen route's pair is saved.
                                    if (String.valueOf(table.get("ShiftID")).equals("null")) {
                                        shiftId = "";
                                        shiftName = "";
                                    } else {
                                        // ShiftID gets the same double trimming as RID, so 3.0
                                        // becomes "3".
                                        shiftId = (String.valueOf(table.get("ShiftID")).split("\\.")[0]);
                                        shiftName = String.valueOf(table.get("ShiftName"));
                                    }
                                } catch (Exception ex) {
                                    shiftId = "";
                                    shiftName = "";
                                    ex.printStackTrace();
                                }
                                shiftIds.add(shiftId);
                                shiftNames.add(shiftName);
                            }
                            // After adding the data to the arraylist, take the adapter for display the data in the spinner dropdown
                            ArrayAdapter routeNameDataAdapter = new ArrayAdapter<>(RPF_Ratlam_Set_Route.this, R.layout.rpf_ratlam_spinner_text1, routeNames);
                            // The adapter is built over routeNames, and each spinner position
                            // matches the same index in routeIds.
                            routeSpinner.setAdapter(routeNameDataAdapter);

                            // Hide the progress dialog
                            progressHud.dismiss();

                            // if there is only one route then set it directly, otherwise show the route selection.
                            if (routeIds.size() == 1) {

                                routeId = routeIds.get(0);
                                routeName = routeNames.get(0);
                                shiftId = shiftIds.get(0);
                                shiftName = shiftNames.get(0);

                                findViewById(R.id.RRoute).setVisibility(View.GONE);
                                submitRouteIfOnline(true);

                            } else {

                                findViewById(R.id.RRoute).setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception ex) {
                        // if i get rrunning issue or error message then capture using exeption in the java/Android.
                        ex.printStackTrace();
                        progressHud.dismiss();
                        TastyToast.makeText(RPF_Ratlam_Set_Route.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // if i get any failure while capturing the data from the API
                    error.printStackTrace();
                    // progressHud is Default is like as a progessbar. here it will completely hide from the screen.
                    progressHud.dismiss();
                    TastyToast.makeText(RPF_Ratlam_Set_Route.this, getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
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
     * This checks connectivity before fetching routes. When offline, it only shows a toast.
     */
    void loadRoutesIfOnline(boolean config) {
        // checking internet connection
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network must be both available and connected. If there is no active network, the
        // result is null, which counts as offline.
        boolean isConnected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
        if (isConnected) {
            loadRoutes();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }


    /**
     * This sends the chosen station and route to the server. On a successful insert, it saves the
     * selection and opens the next screen.
     */
    void submitRoute() {
        try {
            // this method is used for to show progress
            // progress dialogue box - structure of KProgressHUD > style of krpogress indeterminate > give set label > false cancel the when the screen on outside touch > show statement is show the progress
            progressHud = KProgressHUD.create(RPF_Ratlam_Set_Route.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            // The patrol payload is "categoryId~superUserId~routeId". For example, "3", "7" and
            // "12" give "3~7~12".
            String patrolData = categoryId + "~" + superUserId + "~" + routeId;
            // The start payload is "superUserId~START~policeStationId~routeId", for example
            // "7~START~5~12".
            String StartEndPointData = superUserId + "~START~" + policeStationId + "~" + routeId;
            // Retrofit call to set the route
            ApiClient.getInstance().SetRouteSuper_New_2(patrolData, StartEndPointData, new Callback<Object>() {
                @Override
                public void failure(RetrofitError error) {
                    progressHud.dismiss();
                    error.printStackTrace();
                    TastyToast.makeText(RPF_Ratlam_Set_Route.this, getString(R.string.notset), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                }

                @Override
                public void success(Object o, Response response) {
                    try {
                        if (o.toString().equals("{ResponseMessage=Successfully Inserted}")) {
                            // Unique or Reapeat (Logic)
                            if (category.equals("Train")) {
                                // Only the Train category tracks Unique or Repeat for each police
                                // station. The first time a station is seen, it is stored as
                                // "False" and marked Unique. After that, the stored value decides:
                                // "False" means Unique and anything else means Repeat.
                                if (routeStore.findUniqueRepeatId(policeStationId) == 0) {
                                    routeStore.insertUniqueRepeat(policeStationId, "False");
                                    SharedPreferences userData = getSharedPreferences("UserData", MODE_PRIVATE);
                                    SharedPreferences.Editor userDataEditor = userData.edit();
                                    userDataEditor.putString("UniqueRepeat", "Unique");
                                    userDataEditor.commit();
                                } else {
                                    String UniqueRepeatType = routeStore.getRepeatType(policeStationId);
                                    SharedPreferences userData = getSharedPreferences("UserData", MODE_PRIVATE);
                                    SharedPreferences.Editor userDataEditor = userData.edit();
                                    if (UniqueRepeatType.equals("False")) {
                                        userDataEditor.putString("UniqueRepeat", "Unique");
                                    } else {
                                        userDataEditor.putString("UniqueRepeat", "Repeat");
                                    }
                                    userDataEditor.commit();
                                }
                            }
                            // These keys record the current assignment. Other screens read them
                            // back from LoginData.
                            SharedPreferences loginData = getSharedPreferences("LoginData", MODE_PRIVATE);
                            SharedPreferences.Editor loginDataEditor = loginData.edit();
                            loginDataEditor.putBoolean("isSetted", true);
                            loginDataEditor.putString("AfterLogin", "False");
                            loginDataEditor.putString("PSID", policeStationId);
                            loginDataEditor.putString("PSName", policeStationName);
                            loginDataEditor.putString("RouteID", routeId);
                            loginDataEditor.putString("Route", routeName);
                            loginDataEditor.putString("CategoryID", categoryId);
                            loginDataEditor.putString("Category", category);
                            loginDataEditor.putString("PlatsType", platformsType);
                            loginDataEditor.putString("ShiftID", shiftId);
                            loginDataEditor.putString("ShiftName", shiftName);
                            loginDataEditor.commit();

                            TastyToast.makeText(RPF_Ratlam_Set_Route.this, getString(R.string.set_routemessage), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);

                            // A newly set route starts patrolling from zero, so the step and meter
                            // counters are reset.
                            SharedPreferences userData = getSharedPreferences("PatrollingData", MODE_PRIVATE);
                            SharedPreferences.Editor userDataEditor = userData.edit();
                            userDataEditor.putString("StepWalk", "");
                            userDataEditor.putInt("MeterWalk", 0);
                            userDataEditor.putInt("PerfectMeter", 0);
                            userDataEditor.commit();

                            SharedPreferences StartDuty = getSharedPreferences("UserData", MODE_PRIVATE);
                            SharedPreferences.Editor StartDutyEditor = StartDuty.edit();
                            StartDutyEditor.putString("isStart", "True");
                            StartDutyEditor.putString("StartReturn", "Start");
                            StartDutyEditor.commit();

                            Intent intentSetRouteSuccessfull;
                            // Category is read back from LoginData, which was written just above.
                            // Office duty always goes to the dashboard, whatever the category is.
                            if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficeDuty", "").toString().equals("True")) {
                                intentSetRouteSuccessfull = new Intent(getApplicationContext(), RPF_Ratlam_DashboardActivity.class);
                            } else {
                                if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "").toString().equals("Train")) {
                                    intentSetRouteSuccessfull = new Intent(getApplicationContext(), RPF_Ratlam_Train_Patrolling.class);
                                } else {
                                    intentSetRouteSuccessfull = new Intent(getApplicationContext(), RPF_Ratlam_Platform_Patrolling.class);
                                }
                            }
                            // CLEAR_TOP removes any screens above the target that are already in
                            // the stack, so going back does not return here.
                            intentSetRouteSuccessfull.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intentSetRouteSuccessfull);
                            finish();
                            progressHud.dismiss();
                        } else if (o.toString().equals("{ResponseMessage=Route Assigned}")) {
                            SharedPreferences loginData = getSharedPreferences("LoginData", MODE_PRIVATE);
                            SharedPreferences.Editor loginDataEditor = loginData.edit();
                            loginDataEditor.putBoolean("isSetted", true);
                            loginDataEditor.putString("AfterLogin", "False");
                            loginDataEditor.putString("PSID", policeStationId);
                            loginDataEditor.putString("PSName", policeStationName);
                            loginDataEditor.putString("RouteID", routeId);
                            loginDataEditor.putString("Route", routeName);
                            loginDataEditor.putString("ShiftID", shiftId);
                            loginDataEditor.putString("ShiftName", shiftName);
                            loginDataEditor.putString("CategoryID", categoryId);
                            loginDataEditor.putString("Category", category);
                            loginDataEditor.putString("PlatsType", platformsType);
                            loginDataEditor.commit();

                            TastyToast.makeText(RPF_Ratlam_Set_Route.this, getString(R.string.notchange), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        } else {
                            TastyToast.makeText(RPF_Ratlam_Set_Route.this, getString(R.string.notset), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        }
                        progressHud.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        progressHud.dismiss();
                    } finally {
                        // The finally block dismisses the progress dialog on every path through
                        // success.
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
     * This checks connectivity before submitting the route. When offline, it only shows a toast.
     */
    void submitRouteIfOnline(boolean config) {
        // check internet connection
        // ConnectivityManager - checking the Internet Connection
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
        if (isConnected) {
            submitRoute();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    // OnCreate method is used for load the content
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.setup(this);

        setContentView(R.layout.activity_rpf_ratlam_set_route);
        bindViews();
        // routeStore has to exist before submitRoute's success callback runs, because the Train
        // branch uses it.
        routeStore = new CleaningDatabase(getApplicationContext());
        //Toolbar componenet is initialize to activity content
        // setSupportActionbar(Toolbar) are used to initialise the andorid/java and calling to toolbar componenet
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        // Reset the patrolling start/end point
        SharedPreferences userData = getSharedPreferences("UserData", MODE_PRIVATE);
        SharedPreferences.Editor userDataEditor = userData.edit();
        // Each visit to this screen clears any earlier patrolling start or end point.
        userDataEditor.putString("StartEndPointPatrolling", "");
        userDataEditor.commit();

        //Here i get user data id from login
        SharedPreferences loginData = getSharedPreferences("LoginData", MODE_PRIVATE);
        // If no SuperUserID is stored, an empty id is sent to the server.
        superUserId = loginData.getString("SuperUserID", "").toString();

        //Left side back arrow
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // set title
        getSupportActionBar().setTitle(R.string.change_route);


        // Category details from login
        category = loginData.getString("Category", "");
        categoryId = loginData.getString("CategoryID", "");


        //Bind the Police Station and bind it in the Spinner
        // Entries are separated by '@' and the fields of an entry by '~'.
        if (!loginData.getString("UserPS", "").equals("null") && !loginData.getString("UserPS", "").isEmpty()) {
            String userStation[] = loginData.getString("UserPS", "").split("@");
            for (int i = 0; i < userStation.length; i++) {
                // Each entry should be "id~name~platformType", for example "5~Ratlam~A". A missing
                // field is added as "" so the three lists stay the same length and keep matching
                // indexes.
                String[] Separatedipno = userStation[i].split("~");
                try {
                    policeStationIds.add(Separatedipno[0]);
                } catch (Exception ex) {
                    policeStationIds.add("");
                    ex.printStackTrace();
                }
                try {
                    policeStationNames.add(Separatedipno[1]);
                } catch (Exception ex) {
                    policeStationNames.add("");
                    ex.printStackTrace();
                }
                try {
                    platformsTypes.add(Separatedipno[2]);
                } catch (Exception ex) {
                    platformsTypes.add("");
                    ex.printStackTrace();
                }
            }
            //ArrayAdapter is set for spinner to carry all the details for policeStationNames to spinner.
            ArrayAdapter policeStationNamesDataAdapter = new ArrayAdapter<>(RPF_Ratlam_Set_Route.this, R.layout.rpf_ratlam_spinner_text1, policeStationNames);
            policeStationSpinner.setAdapter(policeStationNamesDataAdapter);
        }

        // Set item selected listener
        policeStationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This relies on policeStationIds, policeStationNames and platformsTypes sharing
                // the same index for each entry. Routes loaded for another station are hidden until
                // they are loaded again.
                if (!policeStationIds.get(position).equals(policeStationId)) {
                    findViewById(R.id.RRoute).setVisibility(View.GONE);
                }
                policeStationId = policeStationIds.get(position);
                policeStationName = policeStationNames.get(position);
                platformsType = platformsTypes.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // With a single station the picker is hidden and routes load right away. With none, the
        // station fields stay "" until the user makes a choice.
        if (policeStationIds.size() == 1) {
            findViewById(R.id.RPolicestation).setVisibility(View.GONE);

            policeStationId = policeStationIds.get(0);
            policeStationName = policeStationNames.get(0);
            platformsType = platformsTypes.get(0);

            loadRoutesIfOnline(true);
        } else {
            findViewById(R.id.RPolicestation).setVisibility(View.VISIBLE);
        }

        // set another onclick listener for policestation button

        setPoliceStationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRoutesIfOnline(true);
            }
        });

        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // routeIds and routeNames are filled together row by row, so the same position
                // selects a matching id and name.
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
                AlertDialog.Builder abc = new AlertDialog.Builder(RPF_Ratlam_Set_Route.this);
                abc.setTitle(getString(R.string.setroute));
                abc.setMessage(getString(R.string.sure_set_route));
                // The alertyes button submits the route, and the alertno button only closes the
                // dialog.
                abc.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        submitRouteIfOnline(true);

                    }
                });

                abc.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                });
                abc.show();

            }
        });
    }

    // On Click back screen in android
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar's up arrow behaves the same way as the back button.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
