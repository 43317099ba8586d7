/*
 * Shows the logged-in officer's attendance over a date range, as either train or platform records.
 * onCreate reads the saved "UserType" from the UserData preferences to pick a mode, defaulting to
 * Platform, highlights the matching tab and starts a fetch; the two tabs switch mode, save it and
 * fetch again. Each fetch first checks connectivity, then sends a GET with SuperUserID and the two
 * date button texts while a blocking progress HUD is shown. The JSON reply is either bound to the
 * list through a mode-specific adapter or replaced by the no-data panel. The date buttons' text is
 * the one place the range lives: the pickers write it and the queries read it.
 */
package com.example.sm4.rpf_new.RPFMumOLD;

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

import com.androidnetworking.common.ANRequest;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFMumOLD.adapter.AttendanceAdapter;
import com.example.sm4.rpf_new.RPFMumOLD.adapter.PlatformAttendanceAdapter;
import com.example.sm4.rpf_new.RPFMumOLD.model.AttendanceItem;
import com.example.sm4.rpf_new.RPFMumOLD.model.TrainAttendance;
import com.example.sm4.rpf_new.RPFMumOLD.response.AttendanceResponse;
import com.example.sm4.rpf_new.RPFMumOLD.response.PlatformAttendanceResponse;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import railway.rpf.R;

public class RPF_MUM_View_Attendance extends AppCompatActivity {

    TextView nameText;
    Button startDateButton, endDateButton;
    ListView attendanceList;
    ImageView searchButton,closeButton;
    /**
     * Set to a fresh instance on each date button click, just before showDatePicker. It is read
     * only when the button holds no date.
     */
    Calendar calendar;
    /**
     * year, month and day hold the date a picker opens on. month is zero-based, as Calendar and
     * DatePickerDialog use it.
     */
    int year;
    int month;
    int day;
    boolean filterApplied = false;
    /**
     * Replaced on every fetch. The callbacks read this field when they run, so they dismiss the
     * HUD created most recently.
     */
    KProgressHUD progressHud;
    /**
     * Starts as "" until onCreate picks a mode. The tab handlers compare against it, so tapping
     * the tab that is already active does nothing.
     */
    String userType = "";
    /**
     * These four fields hold the last parsed reply and its rows for each mode.
     */
    AttendanceResponse trainResponse;
    List<TrainAttendance> trainItems;
    PlatformAttendanceResponse platformResponse;
    List<AttendanceItem> platformItems;
    /**
     * Supplies the base URL and the method paths that the fetches join together.
     */
    ServerUrls endpoints = new ServerUrls();
    Toolbar toolbar;

    /**
     * Sends the train attendance query and binds the reply. The callbacks run after this method
     * returns, so the list and the panel change later.
     */
    private void fetchTrainAttendance() {
        filterApplied = filterApplied;
        String startDate, endDate;
        // Dates are sent exactly as shown. onCreate's text is zero-padded, but a picked date is
        // not, so day 7 of month 3 is sent as "7-3-" followed by the year.
        startDate = startDateButton.getText().toString();
        endDate = endDateButton.getText().toString();
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setSize(50, 50);
            progressHud.setCancellable(false);
            progressHud.setDimAmount(0.5f);
            progressHud.show();
            // The method path is appended to the base URL directly, with no separator added
            // between them.
            ANRequest.GetRequestBuilder builder = com.androidnetworking.AndroidNetworking.get(endpoints.webServiceUrl + endpoints.scanQrCodeDetailMethod);
            // A missing SuperUserID is sent as an empty string rather than skipped.
            String superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "");
            builder.addQueryParameter("SuperUserID", superUserId);
            builder.addQueryParameter("StartDate", startDate);
            builder.addQueryParameter("EndDate", endDate);
            // The tag groups this request for AndroidNetworking's cancel-by-tag calls.
            builder.setTag("test");
            builder.setPriority(com.androidnetworking.common.Priority.IMMEDIATE);
            ANRequest request = builder.build();
            // The listener updates views directly, relying on AndroidNetworking to deliver
            // callbacks on the main thread.
            request.getAsJSONObject(new com.androidnetworking.interfaces.JSONObjectRequestListener() {
                @Override
                public void onError(com.androidnetworking.error.ANError error) {
                    progressHud.dismiss();
                    // Only an error whose text contains "No Data Found" shows the empty panel. Any
                    // other error clears the previous rows and shows a message.
                    if (error.toString().contains("No Data Found")) {
                        findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                        attendanceList.setAdapter(null);
                    } else {
                        attendanceList.setAdapter(null);
                        TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    }
                    Log.d("Data", "" + error);
                }

                @Override
                public void onResponse(JSONObject response) {
                    // The check compares the compact text that JSONObject produces. Only a reply
                    // whose entire content is that single ResponseMessage field counts as empty;
                    // any other shape goes to Gson.
                    if (response.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")) {
                        findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                        attendanceList.setAdapter(null);
                    } else {
                        // Hides the panel that an earlier empty result may have left visible.
                        findViewById(R.id.linNoItem).setVisibility(View.GONE);
                        Gson gson = new Gson();
                        // Gson maps the reply onto AttendanceResponse, and getTable gives the
                        // rows. The new adapter replaces whatever the list showed before.
                        trainResponse = gson.fromJson(response.toString(), AttendanceResponse.class);
                        trainItems = trainResponse.getTable();
                        AttendanceAdapter adapter = new AttendanceAdapter(RPF_MUM_View_Attendance.this, trainItems);
                        attendanceList.setAdapter(adapter);
                    }
                    // Reached on both branches, so the HUD closes whether or not rows were found.
                    progressHud.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setContentView and before any listener or fetch touches these fields.
     */
    public void bindViews(){
        nameText = (TextView) findViewById(R.id.txtName);
        attendanceList = (ListView) findViewById(R.id.listAttendance);
        startDateButton = (Button) findViewById(R.id.btnStartDate);
        endDateButton = (Button) findViewById(R.id.btnEndDate);
        searchButton = (ImageView) findViewById(R.id.imgSearch);
        closeButton = (ImageView) findViewById(R.id.imgClose);
    }

    /**
     * Opens a date picker and writes the chosen date back to the same button. It is seeded from
     * the button's own text when that text holds a date, and from calendar otherwise.
     */
    void showDatePicker(final Button button) {
        // Text that is "" or the literal "null" falls back to calendar. Any other text must be
        // three dash-separated integers in day-month-year order, or parseInt or the array indexing
        // throws.
        if (!(button.getText().toString().equals("")) && !(button.getText().toString().equals("null"))) {
            String oldDate = button.getText().toString();
            // Worked example: "07-03-" followed by a year splits into three parts, giving day 7
            // and month 3, which the next lines turn into month 2.
            String[] separated = oldDate.split("-");
            year = Integer.parseInt(separated[2]);
            month = Integer.parseInt(separated[1]);
            day = Integer.parseInt(separated[0]);
            // Converts the 1-based month from the text to the 0-based month the dialog expects.
            month = month - 1;
            DatePickerDialog dialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // The dialog's month is 0-based, so adding 1 restores the text form. No zero
                    // padding is applied.
                    button.setText(dayOfMonth + "-" + (month + 1) + "-" + year);
                }
            }, year, month, day);
            dialog.show();
            // Caps the picker at one hour past the current time, which blocks any later day.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis() + 3600000);
        } else {
            // calendar must be set before this call; both date button listeners assign it first.
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    button.setText(dayOfMonth + "-" + (month + 1) + "-" + year);
                }
            }, year, month, day);
            dialog.show();
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis() + 3600000);
        }
    }

    /**
     * Fetches train records only when there is an active network that is both available and
     * connected. Otherwise it shows the network toast and leaves the list as it was.
     */
    void fetchTrainIfOnline(boolean isChecked) {
        ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null test must come
        // first.
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            fetchTrainAttendance();
        }else{
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Same flow as fetchTrainAttendance, but it calls startEndPointDetailMethod and binds
     * PlatformAttendanceResponse items through PlatformAttendanceAdapter.
     */
    void fetchPlatformAttendance() {
        filterApplied = filterApplied;
        String startDate, endDate;
        startDate = startDateButton.getText().toString();
        endDate = endDateButton.getText().toString();
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setSize(50, 50);
            progressHud.setCancellable(false);
            progressHud.setDimAmount(0.5f);
            progressHud.show();
            // This URL uses the platform method path; the query parameters are the same as the
            // train fetch.
            ANRequest.GetRequestBuilder builder = com.androidnetworking.AndroidNetworking.get(endpoints.webServiceUrl + endpoints.startEndPointDetailMethod);
            String superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "");
            builder.addQueryParameter("SuperUserID", superUserId);
            builder.addQueryParameter("StartDate", startDate);
            builder.addQueryParameter("EndDate", endDate);
            builder.setTag("test");
            builder.setPriority(com.androidnetworking.common.Priority.IMMEDIATE);
            ANRequest request = builder.build();
            request.getAsJSONObject(new com.androidnetworking.interfaces.JSONObjectRequestListener() {
                @Override
                public void onError(com.androidnetworking.error.ANError error) {
                    progressHud.dismiss();
                    // As in the train fetch, only a "No Data Found" error shows the empty panel.
                    if (error.toString().contains("No Data Found")) {
                        findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                        attendanceList.setAdapter(null);
                    } else {
                        attendanceList.setAdapter(null);
                        TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    }
                    Log.d("Data", "" + error);
                }

                @Override
                public void onResponse(JSONObject response) {
                    if (response.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")) {
                        findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                        attendanceList.setAdapter(null);
                    } else {
                        findViewById(R.id.linNoItem).setVisibility(View.GONE);
                        Gson gson = new Gson();
                        platformResponse = gson.fromJson(response.toString(), PlatformAttendanceResponse.class);
                        // Platform rows are AttendanceItem rather than TrainAttendance, so each
                        // mode needs its own response type and adapter.
                        platformItems = platformResponse.getTable();
                        PlatformAttendanceAdapter adapter = new PlatformAttendanceAdapter(RPF_MUM_View_Attendance.this, platformItems);
                        attendanceList.setAdapter(adapter);
                    }
                    progressHud.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same network check as fetchTrainIfOnline before a platform fetch.
     */
    void fetchPlatformIfOnline(boolean isChecked) {
        ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            fetchPlatformAttendance();
        }else{
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Returns to the dashboard. CLEAR_TOP removes any activities above an existing dashboard
     * instance in the task, and this activity finishes.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), RPF_MUM_DashboardActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
        super.onBackPressed();
    }

    /**
     * Sets up the toolbar and views, fills both dates with today, chooses the mode and runs the
     * first fetch, then wires up the tabs, the date pickers, search and clear.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mum_view_attendance);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getResources().getString(R.string.view_attendance));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        bindViews();
        // Both dates default to today as zero-padded dd-MM-yyyy in the device locale, so the first
        // fetch covers a single day.
        startDateButton.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
        endDateButton.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
        // Mode selection: an empty or missing UserType gives Platform, "Platform" gives Platform,
        // "Train" gives Train, and any other value gives Platform. Because userType starts as "",
        // the inner check passes on the first run, so exactly one fetch starts here.
        if (getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "").equals("") || getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "") == null) {
            if (!userType.equals("Platform")) {
                userType = "Platform";
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("UserType", userType);
                // commit writes synchronously, so the search and clear handlers, which read this
                // preference rather than the field, see the new mode.
                editor.commit();
                fetchPlatformIfOnline(true);
                // The selected tab gets colorPrimary2 and the other tab gets colorPrimaryDark.
                findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        } else {
            if (getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "").equals("Platform")) {
                if (!userType.equals("Platform")) {
                    userType = "Platform";
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putString("UserType", userType);
                    editor.commit();
                    fetchPlatformIfOnline(true);
                    findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                    findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            } else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "").equals("Train")) {
                if (!userType.equals("Train")) {
                    userType = "Train";
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putString("UserType", userType);
                    editor.commit();
                    fetchTrainIfOnline(true);
                    findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                }
            }else{
                if (!userType.equals("Platform")) {
                    userType = "Platform";
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putString("UserType", userType);
                    editor.commit();
                    fetchPlatformIfOnline(true);
                    findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                    findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            }
        }
        // Switching to Platform sets the field, saves it, fetches with the current dates and swaps
        // the highlights. Tapping the tab that is already active is ignored.
        findViewById(R.id.linPlatform).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!userType.equals("Platform")) {
                    userType = "Platform";
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putString("UserType", userType);
                    editor.commit();
                    fetchPlatformIfOnline(true);
                    findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                    findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            }
        });
        // Mirror of the Platform tab handler, for Train mode.
        findViewById(R.id.linTrain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!userType.equals("Train")) {
                    userType = "Train";
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putString("UserType", userType);
                    editor.commit();
                    fetchTrainIfOnline(true);
                    findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                }
            }
        });
        // A stored literal "null" shows as a blank name. A missing key already yields "".
        if (getSharedPreferences("LoginData",MODE_PRIVATE).getString("OfficerNames","").equals("null")){
            nameText.setText("");
        }else {
            nameText.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficerNames", ""));
        }
        // A fresh Calendar on each click makes the fallback date the current day at the moment of
        // the click.
        startDateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                calendar = Calendar.getInstance();
                showDatePicker(startDateButton);
            }
        });
        endDateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                calendar = Calendar.getInstance();
                showDatePicker(endDateButton);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (startDateButton.toString().equals(""))
                    TastyToast.makeText(getApplicationContext(), "Please select start date", TastyToast.LENGTH_SHORT, TastyToast.CONFUSING).show();
                else if (endDateButton.toString().equals(""))
                    TastyToast.makeText(getApplicationContext(), "Please select end date", TastyToast.LENGTH_SHORT, TastyToast.CONFUSING).show();
                else {
                    filterApplied = true;
                    // The mode comes from the preference; any value other than "Platform" runs the
                    // train fetch.
                    if (getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "").equals("Platform")) {
                        fetchPlatformIfOnline(true);
                    }else{
                        fetchTrainIfOnline(true);
                    }
                }
            }
        });
        // Clear resets both dates to today and fetches again for the current mode.
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startDateButton.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
                endDateButton.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
                filterApplied = false;
                if (getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "").equals("Platform")) {
                    fetchPlatformIfOnline(true);
                }else{
                    fetchTrainIfOnline(true);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow takes the same dashboard route as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
