/*
 * Shows attendance records for a date range and switches between a Platform view and a Train view.
 * onCreate reads "UserType" from the "UserData" preferences to pick the starting view and colour
 * its tab, and each tab tap writes the new choice back to that key before reloading. Every load
 * first checks connectivity, then sends a GET request with SuperUserID from "LoginData" and the
 * text of the two date buttons. The callback either shows the no-item panel or binds the parsed
 * rows to the list. The date buttons' text is the only copy of the range, so search and clear just
 * read or reset it and reload the current view.
 */
package com.example.sm4.rpf_new.RPFRajkot;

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
import com.example.sm4.rpf_new.RPFRajkot.adapter.AttendanceAdapter;
import com.example.sm4.rpf_new.RPFRajkot.adapter.PlatformAttendanceAdapter;
import com.example.sm4.rpf_new.RPFRajkot.model.AttendanceItem;
import com.example.sm4.rpf_new.RPFRajkot.model.AttendanceRecord;
import com.example.sm4.rpf_new.RPFRajkot.response.PlatformAttendanceResponse;
import com.example.sm4.rpf_new.RPFRajkot.response.TrainAttendanceResponse;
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
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.error.ANError;

public class RPF_Rajkot_View_Attendance extends AppCompatActivity {
    Toolbar toolbar;
    TextView nameText;
    ListView attendanceList;
    Button startDateButton, endDateButton;
    ImageView searchImage, clearImage;

    /**
     * Latest parsed responses and their row lists; each successful load of that kind replaces
     * them.
     */
    List<AttendanceItem> platformRecords;
    List<AttendanceRecord> trainRecords;
    PlatformAttendanceResponse platformResponse;
    TrainAttendanceResponse trainResponse;
    KProgressHUD progressHud;
    /**
     * Scratch values for showDatePicker; calendar is renewed on each date-button tap and is read
     * only when the button text is empty or "null".
     */
    int pickerDay, pickerMonth, pickerYear;
    Calendar calendar;
    /**
     * Set to true by search and to false by clear; each load copies it into a local before sending
     * its request.
     */
    boolean searchPending = false;
    ServiceUrls apiUrls = new ServiceUrls();
    /**
     * Starts empty, so the first comparison in onCreate always differs and triggers exactly one
     * initial load.
     */
    String userType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_rajkot_view_attendance);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getResources().getString(R.string.view_attendance));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        bindViews();
        // Both buttons start at today's date in dd-MM-yyyy, so the first load asks for today's
        // records only.
        startDateButton.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
        endDateButton.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
        // Restore the saved tab; any value other than "Train" falls back to Platform
        if (getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "").equals("") || getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "") == null) {
            // userType is still "" on create, so this check always passes; commit() writes
            // synchronously, so the stored value is updated before the load starts.
            if (!userType.equals("Platform")) {
                userType = "Platform";
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("UserType", userType);
                editor.commit();
                loadPlatformIfOnline(true);
                // colorPrimary2 marks the active tab and colorPrimaryDark the inactive one; every
                // branch and tap handler sets both tabs so they never show the same colour.
                findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        } else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "").equals("Platform")) {
            if (!userType.equals("Platform")) {
                userType = "Platform";
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("UserType", userType);
                editor.commit();
                loadPlatformIfOnline(true);
                findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        } else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "").equals("Train")) {
            if (!userType.equals("Train")) {
                userType = "Train";
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("UserType", userType);
                editor.commit();
                loadTrainIfOnline(true);
                findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
            }
        } else if (!userType.equals("Platform")) {
            userType = "Platform";
            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
            editor.putString("UserType", userType);
            editor.commit();
            loadPlatformIfOnline(true);
            findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
            findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        // Tapping the tab that is already active does nothing; otherwise the choice is saved, the
        // list reloads with the dates now on the buttons, and the tab colours swap.
        findViewById(R.id.linPlatform).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!userType.equals("Platform")) {
                    userType = "Platform";
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putString("UserType", userType);
                    editor.commit();
                    loadPlatformIfOnline(true);
                    findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                    findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            }
        });
        findViewById(R.id.linTrain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!userType.equals("Train")) {
                    userType = "Train";
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putString("UserType", userType);
                    editor.commit();
                    loadTrainIfOnline(true);
                    findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                }
            }
        });
        // A login value stored as the literal text "null" is shown as a blank name.
        if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficerNames", "").equals("null")) {
            nameText.setText("");
        } else {
            nameText.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficerNames", ""));
        }
        startDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh Calendar supplies today's date to showDatePicker when the button holds
                // no parsable text.
                calendar = Calendar.getInstance();
                showDatePicker(startDateButton);
            }
        });
        endDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar = Calendar.getInstance();
                showDatePicker(endDateButton);
            }
        });
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (startDateButton.toString().equals("")) {
                    TastyToast.makeText(getApplicationContext(), "Please select start date", TastyToast.LENGTH_SHORT, TastyToast.CONFUSING).show();
                } else if (endDateButton.toString().equals("")) {
                    TastyToast.makeText(getApplicationContext(), "Please select end date", TastyToast.LENGTH_SHORT, TastyToast.CONFUSING).show();
                } else {

                    // Which endpoint is used comes from the saved "UserType" preference, not the
                    // userType field; every tab change updates both, so they agree.
                    searchPending = true;
                    if (getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "").equals("Platform")) {
                        loadPlatformIfOnline(true);
                    } else {
                        loadTrainIfOnline(true);
                    }
                }
            }
        });
        // Clearing resets both buttons to today and reloads the current view, the same request the
        // screen made when it opened.
        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDateButton.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
                endDateButton.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
                searchPending = false;
                if (getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "").equals("Platform")) {
                    loadPlatformIfOnline(true);
                } else {
                    loadTrainIfOnline(true);
                }
            }
        });
    }

    public void bindViews() {
        nameText = findViewById(R.id.txtName);
        attendanceList = findViewById(R.id.listAttendance);
        startDateButton = findViewById(R.id.btnStartDate);
        endDateButton = findViewById(R.id.btnEndDate);
        searchImage = findViewById(R.id.imgSearch);
        clearImage = findViewById(R.id.imgClose);
    }

    /**
     * Opens the picker on the date already shown on the button. For example, "07-03-yyyy" splits
     * on "-" into day 7 and month 3, and the month drops to 2 because DatePickerDialog counts
     * months from 0.
     */
    void showDatePicker(final Button button) {
        if (!button.getText().toString().equals("") && !button.getText().toString().equals("null")) {
            String[] parts = button.getText().toString().split("-");
            pickerYear = Integer.parseInt(parts[2]);
            pickerMonth = Integer.parseInt(parts[1]);
            pickerDay = Integer.parseInt(parts[0]);
            pickerMonth -= 1;
        } else {
            pickerYear = calendar.get(Calendar.YEAR);
            pickerMonth = calendar.get(Calendar.MONTH);
            pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Writes the date without zero padding: day 7 with month index 2 becomes "7-3-"
                // followed by the year. showDatePicker's split reads both this form and the padded
                // form, and the text is sent to the server unchanged.
                button.setText(day + "-" + (month + 1) + "-" + year);
            }
        }, pickerYear, pickerMonth, pickerDay);
        datePickerDialog.show();
        // The limit is one hour past now (1000*60*60 = 3,600,000 ms), so future days can't be
        // chosen; in the last hour before midnight, the next day is also allowed.
        datePickerDialog.getDatePicker().setMaxDate((System.currentTimeMillis()) + (1000 * 60 * 60));
    }

    /**
     * A request is sent only when an active network exists and is both available and connected;
     * otherwise a toast is shown and the list keeps its current contents.
     */
    void loadTrainIfOnline(boolean b) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            loadTrainAttendance();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    private void loadTrainAttendance() {
        // The range is read from the button text when the request is built, so later edits don't
        // affect a request already in flight.
        final boolean b = searchPending;
        final String strtDate = startDateButton.getText().toString();
        final String endDate = endDateButton.getText().toString();
        try {
            // Each call creates a new non-cancellable HUD with the screen dimmed by half; the
            // field points at the newest one, and both callbacks dismiss it.
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setSize(50, 50);
            progressHud.setCancellable(false);
            progressHud.setDimAmount(0.5f);
            progressHud.show();
            ANRequest.GetRequestBuilder requestBuilder = AndroidNetworking.get(apiUrls.webServiceUrl + apiUrls.scanQrCodeDetailMethod);
            // SuperUserID is sent as an empty string if no login value was stored.
            requestBuilder.addQueryParameter("SuperUserID", getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", ""));
            requestBuilder.addQueryParameter("StartDate", strtDate);
            requestBuilder.addQueryParameter("EndDate", endDate);
            requestBuilder.setTag("test");
            requestBuilder.setPriority(Priority.IMMEDIATE);
            requestBuilder.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onError(ANError requestError) {
                    progressHud.dismiss();
                    // An error whose text contains "No Data Found" shows the empty panel; any
                    // other error clears the list and shows the network toast without changing the
                    // panel's visibility.
                    if (requestError.toString().contains("No Data Found")) {
                        findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                        attendanceList.setAdapter(null);
                    } else {
                        attendanceList.setAdapter(null);
                        TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    }
                    Log.d("Data", "" + requestError);
                }

                @Override
                public void onResponse(JSONObject response) {
                    // An empty result is recognised only by this exact JSON text. Any other body
                    // is parsed as a TrainAttendanceResponse.
                    if (response.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")) {
                        findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                        attendanceList.setAdapter(null);
                    } else {
                        findViewById(R.id.linNoItem).setVisibility(View.GONE);
                        // Gson maps the JSON into TrainAttendanceResponse; its table rows are
                        // bound through PlatformAttendanceAdapter.
                        trainResponse = new Gson().fromJson(response.toString(), TrainAttendanceResponse.class);
                        trainRecords = trainResponse.getTable();
                        PlatformAttendanceAdapter attendanceAdapter = new PlatformAttendanceAdapter(RPF_Rajkot_View_Attendance.this, trainRecords);
                        attendanceList.setAdapter(attendanceAdapter);
                    }
                    progressHud.dismiss();
                }
            });

        } catch (Exception e) {
            // A failure while setting up the HUD or request is only printed to the stack trace;
            // the user sees no message.
            e.printStackTrace();
        }
    }

    /**
     * Same connectivity test as loadTrainIfOnline, but a success leads to the platform load.
     */
    void loadPlatformIfOnline(boolean b) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            loadPlatformAttendance();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Same flow as loadTrainAttendance, but it calls the platform endpoint and binds
     * PlatformAttendanceResponse rows through AttendanceAdapter.
     */
    void loadPlatformAttendance() {
        final boolean b = searchPending;
        final String strtDate = startDateButton.getText().toString();
        final String endDate = endDateButton.getText().toString();
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setSize(50, 50);
            progressHud.setCancellable(false);
            progressHud.setDimAmount(0.5f);
            progressHud.show();
            // Uses the startEndPointDetailMethod endpoint with the same three query parameters as
            // the train request.
            ANRequest.GetRequestBuilder requestBuilder = AndroidNetworking.get(apiUrls.webServiceUrl + apiUrls.startEndPointDetailMethod);
            requestBuilder.addQueryParameter("SuperUserID", getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", ""));
            requestBuilder.addQueryParameter("StartDate", strtDate);
            requestBuilder.addQueryParameter("EndDate", endDate);
            requestBuilder.setTag("test");
            requestBuilder.setPriority(Priority.IMMEDIATE);
            requestBuilder.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onError(ANError requestError) {
                    progressHud.dismiss();
                    // Error handling matches the train load: the list is emptied in both branches,
                    // and only the no-data case shows the empty panel.
                    if (requestError.toString().contains("No Data Found")) {
                        findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                        attendanceList.setAdapter(null);
                    } else {
                        attendanceList.setAdapter(null);
                        TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    }
                    Log.d("Data", "" + requestError);
                }

                @Override
                public void onResponse(JSONObject response) {
                    // An empty result is matched by exact JSON text. Anything else is parsed as a
                    // PlatformAttendanceResponse.
                    if (response.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")) {
                        findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                        attendanceList.setAdapter(null);
                    } else {
                        findViewById(R.id.linNoItem).setVisibility(View.GONE);
                        platformResponse = new Gson().fromJson(response.toString(), PlatformAttendanceResponse.class);
                        platformRecords = platformResponse.getTable();
                        AttendanceAdapter attendanceAdapter = new AttendanceAdapter(RPF_Rajkot_View_Attendance.this, platformRecords);
                        attendanceList.setAdapter(attendanceAdapter);
                    }
                    progressHud.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // Back always goes to the dashboard. FLAG_ACTIVITY_CLEAR_TOP removes any activities above
        // an existing dashboard instance, and this screen finishes.
        Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow takes the same path as the back button.
            case android.R.id.home:

                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
