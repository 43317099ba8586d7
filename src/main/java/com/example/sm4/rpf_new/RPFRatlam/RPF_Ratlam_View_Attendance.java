/*
 * Shows the logged-in officer's attendance for a date range in a list, switching between two data
 * sets, platform and train, chosen by two tab views. The chosen set is stored as UserType in the
 * UserData preferences and mirrored in the userType field. onCreate restores it and loads it, tab
 * clicks reload only when the set changes, and the search and close icons reload whichever set the
 * preferences hold. Each load checks connectivity, shows a blocking spinner, sends a GET with
 * SuperUserID and the two button dates, then binds the parsed Table rows to an adapter or shows
 * the empty view. Back and the toolbar home arrow both return to the dashboard.
 */
package com.example.sm4.rpf_new.RPFRatlam;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFRatlam.adapter.AttendanceAdapter;
import com.example.sm4.rpf_new.RPFRatlam.adapter.AttendanceAdapter2;
import com.example.sm4.rpf_new.RPFRatlam.model.AttendanceItem;
import com.example.sm4.rpf_new.RPFRatlam.model.AttendanceRecord;
import com.example.sm4.rpf_new.RPFRatlam.response.PlatformAttendanceResponse;
import com.example.sm4.rpf_new.RPFRatlam.response.TrainAttendanceResponse;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import railway.rpf.R;

public class RPF_Ratlam_View_Attendance extends AppCompatActivity {
    Toolbar toolbar;
    TextView officerNameText;
    ListView listAttendance;
    Calendar calendar;
    KProgressHUD progressHud;
    /**
     * The last parsed response and its rows are kept in these fields after each successful load;
     * platform and train results are held separately.
     */
    PlatformAttendanceResponse platformResponse;
    List<AttendanceItem> platformAttendances;
    TrainAttendanceResponse trainResponse;
    List<AttendanceRecord> trainAttendances;
    /**
     * Starts empty, so the restore logic in onCreate never matches the saved type and always
     * performs the first load.
     */
    String userType="";
    ServiceUrls apiEndpoints=new ServiceUrls();
    Button startDateButton,endDateButton;
    ImageView searchImage,closeImage;
    /**
     * These hold the three DatePickerDialog arguments by position (year, month, day), not by their
     * names; see pickDate.
     */
    int day, month, year;
    /**
     * Set true by the search icon and false by the close icon.
     */
    boolean searchRequested = false;
    @Override
    public void onBackPressed(){
        Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_DashboardActivity.class);
        // CLEAR_TOP removes any activities stacked above an existing dashboard instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_ratlam_view_attendance);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setTitle(getResources().getString(R.string.view_attendance));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Views must be bound here, before the button texts and listeners below touch these
            // fields.
            bindViews();
            // Both dates start as today in dd-MM-yyyy, so the first load asks for today's
            // attendance only.
            startDateButton.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
        endDateButton.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
        // Select the saved user type tab; anything other than "Train" falls back to "Platform"
        if (getSharedPreferences("UserData",MODE_PRIVATE).getString("UserType","").equals("") || getSharedPreferences("UserData",MODE_PRIVATE).getString("UserType","")==null) {
            // userType is still empty here, so the else path runs and does the first load.
            if (userType.equals("Platform")) {

            } else {
                userType = "Platform";
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("UserType", userType);
                editor.commit();
                refreshPlatformAttendance(true);
                findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        }else if(getSharedPreferences("UserData",MODE_PRIVATE).getString("UserType","").equals("Platform")) {
            if (userType.equals("Platform")) {

            } else {
                userType = "Platform";
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("UserType", userType);
                editor.commit();
                refreshPlatformAttendance(true);
                findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        }else {
            if (getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "").equals("Train")) {
                if (userType.equals("Train")) {

                } else {
                    userType = "Train";
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putString("UserType", userType);
                    editor.commit();
                    refreshTrainAttendance(true);
                    findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                }
            }else{
                if (userType.equals("Platform")) {

                } else {
                    userType = "Platform";
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putString("UserType", userType);
                    editor.commit();
                    refreshPlatformAttendance(true);
                    findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                    findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            }
        }
        // Tapping the tab that is already active does nothing. Switching stores the choice,
        // reloads, and swaps the highlight, with colorPrimary2 marking the active tab.
        findViewById(R.id.linPlatform).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userType.equals("Platform"))
                {
                }else
                {
                    userType = "Platform";
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putString("UserType", userType);
                    editor.commit();
                    refreshPlatformAttendance(true);
                    findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                    findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            }
        });
        findViewById(R.id.linTrain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userType.equals("Train"))
                {
                }else
                {
                    userType = "Train";
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putString("UserType", userType);
                    editor.commit();
                    refreshTrainAttendance(true);
                    findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                }
            }
        });
        // The literal string "null" stored for OfficerNames is shown as blank text; any other
        // value, including a missing key, is shown as is.
        if (getSharedPreferences("LoginData",MODE_PRIVATE).getString("OfficerNames","").equals("null")) {
            officerNameText.setText("");
        }else{
            officerNameText.setText(getSharedPreferences("LoginData",MODE_PRIVATE).getString("OfficerNames", ""));
        }
        startDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh Calendar is taken before each dialog so an empty button falls back to
                // the current date.
                calendar = Calendar.getInstance();
                pickDate(startDateButton);
            }
        });
        endDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar = Calendar.getInstance();
                pickDate(endDateButton);
            }
        });
        // The data set is read from preferences rather than userType; the tab handlers keep both
        // equal.
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (startDateButton.toString().equals("")) {
                    TastyToast.makeText(getApplicationContext(), "Please select start date", TastyToast.LENGTH_SHORT, TastyToast.CONFUSING).show();
                } else {
                    if (endDateButton.toString().equals("")) {
                        TastyToast.makeText(getApplicationContext(), "Please select end date", TastyToast.LENGTH_SHORT, TastyToast.CONFUSING).show();
                    } else {
                        searchRequested = true;
                        // Any stored type other than "Platform" loads the train set.
                        if (getSharedPreferences("UserData",MODE_PRIVATE).getString("UserType","").equals("Platform")) {
                            refreshPlatformAttendance(true);
                        }else{
                            refreshTrainAttendance(true);
                        }
                    }
                }
            }
        });
        // Resets both dates to today and reloads the current set, undoing any searched range.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDateButton.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
                endDateButton.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
                searchRequested = false;
                if (getSharedPreferences("UserData",MODE_PRIVATE).getString("UserType","").equals("Platform")) {
                    refreshPlatformAttendance(true);
                }else{
                    refreshTrainAttendance(true);
                }
            }
        });

    }

    public void bindViews() {
        officerNameText = (TextView) findViewById(R.id.txtName);
        listAttendance = (ListView) findViewById(R.id.listAttendance);
        startDateButton=(Button)findViewById(R.id.btnStartDate);
        endDateButton=(Button)findViewById(R.id.btnEndDate);
        searchImage=(ImageView)findViewById(R.id.imgSearch);
        closeImage=(ImageView)findViewById(R.id.imgClose);
    }
    /**
     * Opens a date picker prefilled from the button's text and writes the chosen date back into
     * that same button. The maximum date is limited to just after the current time.
     */
    void pickDate(final Button button) {
        if ((button.getText().toString().equals("")) || button.getText().toString().equals("null")) {
            // Year goes into day and day of month into year, so the positional constructor call
            // below receives (year, month, day).
            day = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.DATE);
        }else{
            // For "05-03-2024", day = 2024, month = 3 - 1 = 2, year = 5, so the dialog opens on 5
            // March 2024 (months are zero-based).
            String[] date = button.getText().toString().split("-");
            day = Integer.parseInt(date[2]);
            month = Integer.parseInt(date[1]);
            year = Integer.parseInt(date[0]);
            month = month - 1;
        }
        DatePickerDialog dialog = new DatePickerDialog(this,R.style.DialogTheme,new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int selectedyear, int monthOfYear, int dayOfMonth) {
                // Written as d-M-yyyy without zero padding, for example 5-3-2024; the
                // split-and-parse above reads this form as well.
                button.setText(dayOfMonth+"-"+(monthOfYear+1)+"-"+selectedyear);
            }
        }, day, month, year);
        dialog.show();
        // The cap is one hour past now, so later dates are blocked except within the last hour
        // before midnight.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis() + 1000 * 60 * 60);
    }

    /**
     * With no active, available and connected network, this shows the network toast and leaves the
     * list as it was.
     */
    void refreshTrainAttendance(boolean showprogress) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()) {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
            return;
        }
        loadTrainAttendance();
    }

    private void loadTrainAttendance() {
        boolean isSearchRequested = searchRequested;
        // Dates are taken from the button text at call time, in whatever form the buttons
        // currently show.
        String startDate = startDateButton.getText().toString();
        String endDate = endDateButton.getText().toString();
        try {
            // Each load creates a new non-cancellable HUD and replaces the field; both response
            // callbacks dismiss it.
            progressHud = KProgressHUD.create(RPF_Ratlam_View_Attendance.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setSize(50, 50);
            progressHud.setCancellable(false);
            progressHud.setDimAmount(0.5f);
            progressHud.show();
            // The request URL is the service base URL joined directly with the train method name.
            ANRequest.GetRequestBuilder builder = AndroidNetworking.get(apiEndpoints.serviceBaseUrl + apiEndpoints.getScanQrCodeDetailMethod);
            // An absent SuperUserID in LoginData is sent as an empty value.
            builder.addQueryParameter("SuperUserID", getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", ""));
            builder.addQueryParameter("StartDate", startDate);
            builder.addQueryParameter("EndDate", endDate);
            builder.setTag("test");
            builder.setPriority(Priority.IMMEDIATE);
            builder.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    // This is an exact string comparison, so only a body serialized as exactly
                    // this single key counts as empty. Any other body goes to Gson.
                    if (response.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")) {
                        findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                        listAttendance.setAdapter(null);
                    } else {
                        // The empty view is hidden before binding so it does not overlay fresh
                        // rows.
                        findViewById(R.id.linNoItem).setVisibility(View.GONE);
                        // The whole body is parsed into TrainAttendanceResponse, and its Table rows become
                        // the adapter's data.
                        trainResponse = new Gson().fromJson(response.toString(), TrainAttendanceResponse.class);
                        trainAttendances = trainResponse.getTable();
                        AttendanceAdapter2 adapter = new AttendanceAdapter2(RPF_Ratlam_View_Attendance.this, trainAttendances);
                        listAttendance.setAdapter(adapter);
                    }
                    // The HUD is dismissed after the list is updated on either branch.
                    progressHud.dismiss();
                }
                @Override
                public void onError(ANError anError) {
                    progressHud.dismiss();
                    // Only errors whose text contains "No Data Found" show the empty view. Any other
                    // error clears the list and shows a message.
                    if (anError.toString().contains("No Data Found")) {
                        findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                        listAttendance.setAdapter(null);
                    } else {
                        listAttendance.setAdapter(null);
                        // Every error without that text is reported with the same network message
                        // as a missing connection.
                        TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    }
                    // The full error is logged in both cases.
                    Log.d("Data", "" + anError);
                }
            });
        } catch (Exception e) {
            // Exceptions while building or sending the request are only printed.
            e.printStackTrace();
        }
    }

    /**
     * Uses the same connectivity check as the train refresh; only the load it starts differs.
     */
    void refreshPlatformAttendance(boolean showprogress) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if(networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()){
            TastyToast.makeText(getApplicationContext(),getString(R.string.network),TastyToast.LENGTH_SHORT,TastyToast.ERROR).show();
        }else{
            loadPlatformAttendance();
        }
    }
    /**
     * Same flow as the train load. It posts to getStartEndPointDetailMethod and binds
     * PlatformAttendanceResponse rows through AttendanceAdapter.
     */
    void loadPlatformAttendance() {
        boolean isSearchRequested = searchRequested;
        String startDate = startDateButton.getText().toString();
        String endDate = endDateButton.getText().toString();
        try {
            progressHud = KProgressHUD.create(RPF_Ratlam_View_Attendance.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setSize(50, 50);
            progressHud.setCancellable(false);
            progressHud.setDimAmount(0.5f);
            progressHud.show();
            // A GET to the platform method with the same three query parameters as the train load.
            ANRequest.GetRequestBuilder builder = AndroidNetworking.get(apiEndpoints.serviceBaseUrl + apiEndpoints.getStartEndPointDetailMethod);
            builder.addQueryParameter("SuperUserID", getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", ""));
            builder.addQueryParameter("StartDate", startDate);
            builder.addQueryParameter("EndDate", endDate);
            builder.setTag("test");
            builder.setPriority(Priority.IMMEDIATE);
            builder.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    // Uses the same exact-match empty check as the train load.
                    if (response.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")) {
                        findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                        listAttendance.setAdapter(null);
                    } else {
                        findViewById(R.id.linNoItem).setVisibility(View.GONE);
                        // The platform body is parsed into PlatformAttendanceResponse, and its
                        // Table rows feed AttendanceAdapter.
                        platformResponse = new Gson().fromJson(response.toString(), PlatformAttendanceResponse.class);
                        platformAttendances = platformResponse.getTable();
                        AttendanceAdapter adapter = new AttendanceAdapter(RPF_Ratlam_View_Attendance.this, platformAttendances);
                        listAttendance.setAdapter(adapter);
                    }
                    progressHud.dismiss();
                }
                @Override
                public void onError(ANError anError) {
                    progressHud.dismiss();
                    // As in the train load, only error text containing "No Data Found" shows the
                    // empty view without a toast.
                    if (anError.toString().contains("No Data Found")) {
                        findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                        listAttendance.setAdapter(null);
                    } else {
                        listAttendance.setAdapter(null);
                        TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    }
                    Log.d("Data", "" + anError);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow takes the same dashboard route as the back key.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
