/*
 * Shows the logged-in user's attendance as either platform rows or train rows, picked with two
 * tabs, over a start and end date. The chosen type is kept both in userType and in the "UserData"
 * preference "UserType". onCreate restores it, tab clicks change it, and the search and reset
 * icons read the preference to decide which loader to call. Each loader first checks connectivity,
 * then sends a GET with the SuperUserID from "LoginData" and the two button texts as StartDate and
 * EndDate. It then fills the single ListView with the matching adapter or shows the empty-state
 * panel.
 */
package com.example.sm4.rpf_new.RPFBhavnagar;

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
import com.androidnetworking.AndroidNetworking;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFBhavnagar.adapter.AttendanceAdapter;
import com.example.sm4.rpf_new.RPFBhavnagar.adapter.PlatformAttendanceAdapter;
import com.example.sm4.rpf_new.RPFBhavnagar.model.AttendanceItem;
import com.example.sm4.rpf_new.RPFBhavnagar.model.TrainAttendance;
import com.example.sm4.rpf_new.RPFBhavnagar.response.PlatformAttendanceResponse;
import com.example.sm4.rpf_new.RPFBhavnagar.response.TrainAttendanceResponse;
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

public class RPF_Bhavnagar_View_Attendance extends AppCompatActivity {

    Toolbar toolbar;
    TextView officerNameText;

    ListView attendanceList;

    Button startDateButton, endDateButton;
    ImageView searchImage, closeImage;

    Calendar calendar;

    /**
     * Scratch values for the date dialog's initial selection, refilled on every showDatePicker
     * call; the month is 0-based as DatePickerDialog expects.
     */
    int pickerYear, pickerMonth, pickerDay;

    /**
     * Set true by the search icon and false by the close icon; each loader copies it into a local
     * before building its request.
     */
    boolean searchRequested = false;

    KProgressHUD progressHud;

    /**
     * Last parsed train response and its rows, kept as fields so they outlive the callback that
     * fills the adapter.
     */
    TrainAttendanceResponse trainResponse;
    List<TrainAttendance> trainItems;

    PlatformAttendanceResponse platformResponse;
    List<AttendanceItem> platformItems;

    /**
     * In-memory mirror of the "UserType" preference; it starts as "" so the first type chosen in
     * onCreate always passes its guard and triggers a load.
     */
    String userType = "";

    //For Api urls
    ApiConfig apiUrls = new ApiConfig();

    @Override
    public void onBackPressed() {
        // CLEAR_TOP reuses the dashboard if it is already in the back stack and drops the
        // activities above it, and finish() removes this screen as well.
        Intent intent = new Intent(getApplicationContext(), RPF_Bhavnagar_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bhavnagar_view_attendance);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getResources().getString(R.string.view_attendance));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initViews();

        // Both buttons start as today in zero-padded form, so the first load covers a single day.
        startDateButton.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
        endDateButton.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));

        // Any saved user type other than "Train" falls back to "Platform"
        if (getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("UserType", "").equals("") || getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("UserType", "") == null) {
            // userType is still "" here, so this guard passes and the load below runs once on
            // creation.
            if (!userType.equals("Platform")) {
                userType = "Platform";
                SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                editor.putString("UserType", userType);
                // commit() writes synchronously, so the search and close handlers, which read the
                // preference rather than the field, already see the new type.
                editor.commit();
                loadPlatformAttendanceIfOnline(true);
                // The selected tab gets colorPrimary2 and the other gets colorPrimaryDark; the
                // train branch swaps the two.
                findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        } else if (getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("UserType", "").equals("Platform")) {
            if (!userType.equals("Platform")) {
                userType = "Platform";
                SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                editor.putString("UserType", userType);
                editor.commit();
                loadPlatformAttendanceIfOnline(true);
                findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        } else if (getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("UserType", "").equals("Train")) {
            if (!userType.equals("Train")) {
                userType = "Train";
                SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                editor.putString("UserType", userType);
                editor.commit();
                loadTrainAttendanceIfOnline(true);
                findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
            }
        } else {
            if (!userType.equals("Platform")) {
                userType = "Platform";
                SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                editor.putString("UserType", userType);
                editor.commit();
                loadPlatformAttendanceIfOnline(true);
                findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        }

        findViewById(R.id.linPlatform).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tab that is already selected does nothing, so it causes no reload
                // and no colour change.
                if (!userType.equals("Platform")) {
                    userType = "Platform";
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                    editor.putString("UserType", userType);
                    editor.commit();
                    loadPlatformAttendanceIfOnline(true);
                    findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                    findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            }
        });
        findViewById(R.id.linTrain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!userType.equals("Train")) {
                    userType = "Train";
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                    editor.putString("UserType", userType);
                    editor.commit();
                    loadTrainAttendanceIfOnline(true);
                    findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                }
            }
        });

        // A stored name equal to the literal text "null" is shown as blank.
        if (getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("OfficerNames", "").equals("null")) {
            officerNameText.setText("");
        } else {
            officerNameText.setText(getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("OfficerNames", ""));
        }

        startDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh Calendar gives showDatePicker today's date to fall back on when the
                // button text is blank or "null".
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
                    searchRequested = true;
                    // Any stored type other than "Platform", including a blank one, goes to the
                    // train loader.
                    if (getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("UserType", "").equals("Platform")) {
                        loadPlatformAttendanceIfOnline(true);
                    } else {
                        loadTrainAttendanceIfOnline(true);
                    }
                }
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset puts both dates back to today and reloads the current type, so the list
                // returns to its initial single-day view.
                startDateButton.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
                endDateButton.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));

                searchRequested = false;
                if (getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("UserType", "").equals("Platform")) {
                    loadPlatformAttendanceIfOnline(true);
                } else {
                    loadTrainAttendanceIfOnline(true);
                }
            }
        });
    }

    public void initViews() {
        officerNameText = findViewById(R.id.txtName);
        attendanceList = findViewById(R.id.listAttendance);
        startDateButton = findViewById(R.id.btnStartDate);
        endDateButton = findViewById(R.id.btnEndDate);
        searchImage = findViewById(R.id.imgSearch);
        closeImage = findViewById(R.id.imgClose);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up arrow goes through onBackPressed, so it returns to the dashboard the same way the
        // back key does.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    // Button text is in dd-MM-yyyy form
    void showDatePicker(final Button theDate) {
        // Blank or "null" text falls back to the Calendar set by the click listener; any other
        // text is split on "-" as day, month, year.
        if (theDate.getText().toString().equals("") || theDate.getText().toString().equals("null")) {
            pickerYear = calendar.get(Calendar.YEAR);
            pickerMonth = calendar.get(Calendar.MONTH);
            pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            String theSelectedDate = theDate.getText().toString();
            String[] separated = theSelectedDate.split("-");
            // For example, "05-03-" followed by a year gives day 5 and month 3. parseInt accepts
            // both padded and unpadded parts, so text written by onDateSet parses too.
            pickerYear = Integer.parseInt(separated[2]);
            pickerMonth = Integer.parseInt(separated[1]);
            pickerDay = Integer.parseInt(separated[0]);
            // The button shows 1-based months, but DatePickerDialog takes 0-based months, so 3
            // becomes 2.
            pickerMonth--;
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The dialog reports a 0-based month, so the third month arrives as 2 and is shown
                // as 3. Day and month are not zero-padded, giving text like "5-3-" plus the year.
                int tempMonth = monthOfYear + 1;
                theDate.setText(
                        dayOfMonth + "-" + tempMonth + "-" + year);

            }
        }, pickerYear, pickerMonth, pickerDay);
        datePickerDialog.show();
        // 3,600,000 ms is one hour past now, so today stays selectable while later days are
        // blocked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() + 3600000);
    }


    /**
     * Sends the train request only when there is an active network that is both available and
     * connected; otherwise it shows the network toast and leaves the list unchanged.
     */
    void loadTrainAttendanceIfOnline(boolean ifShowErrors) {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isAvailable() &&
                activeNetwork.isConnected();
        if (isConnected) {
            loadTrainAttendance();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Reads both dates from the button text at call time, so the request uses whatever the buttons
     * show, padded or not.
     */
    private void loadTrainAttendance() {
        boolean searchRequestedFlag = searchRequested;
        String startDate = startDateButton.getText().toString();
        String endDate = endDateButton.getText().toString();

        try {
            // The HUD cannot be cancelled by the user. It is kept in a field so the callbacks can
            // dismiss it, and it stays up until onResponse or onError runs.
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setSize(50, 50);
            progressHud.setCancellable(false);
            progressHud.setDimAmount(0.5f);
            progressHud.show();

            // The query carries SuperUserID from the "LoginData" preference, blank if missing,
            // plus StartDate and EndDate exactly as the buttons show them.
            final ANRequest.GetRequestBuilder builder = AndroidNetworking.get(apiUrls.baseUrl + apiUrls.trainAttendanceUrl);
            builder.addQueryParameter("SuperUserID", getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", ""));
            builder.addQueryParameter("StartDate", startDate);
            builder.addQueryParameter("EndDate", endDate);
            builder.setTag("test");
            builder.setPriority(com.androidnetworking.common.Priority.IMMEDIATE);

            builder.build().getAsJSONObject(new com.androidnetworking.interfaces.JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject result) {
                    // Only a body whose serialized form is exactly this single ResponseMessage key
                    // counts as empty; any other body is parsed as a train table.
                    if (result.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")) {
                        findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                        attendanceList.setAdapter(null);
                    } else {
                        findViewById(R.id.linNoItem).setVisibility(View.GONE);
                        Gson gson = new Gson();

                        // Gson maps the whole JSON object onto TrainAttendanceResponse, and
                        // getTable() supplies the rows that AttendanceAdapter renders.
                        trainResponse = gson.fromJson(result.toString(), TrainAttendanceResponse.class);
                        trainItems = trainResponse.getTable();

                        AttendanceAdapter attendanceAdapter = new AttendanceAdapter(RPF_Bhavnagar_View_Attendance.this, trainItems);
                        attendanceList.setAdapter(attendanceAdapter);
                    }
                    // The HUD is dismissed only after the list or the empty panel has been
                    // updated.
                    progressHud.dismiss();
                }

                @Override
                public void onError(com.androidnetworking.error.ANError error) {
                    progressHud.dismiss();
                    // An error whose text mentions "No Data Found" is also shown as an empty list.
                    // Any other error clears the previous rows and shows an error message.
                    if (error.toString().contains("No Data Found")) {
                        findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                        attendanceList.setAdapter(null);
                    } else {
                        attendanceList.setAdapter(null);
                        TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    }
                    // Every error is logged under the "Data" tag, whichever branch handled it.
                    Log.d("Data", "" + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same connectivity gate as loadTrainAttendanceIfOnline, but it calls the platform loader.
     */
    void loadPlatformAttendanceIfOnline(boolean ifShowErrors) {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isAvailable() &&
                activeNetwork.isConnected();
        if (isConnected) {
            loadPlatformAttendance();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Same flow as loadTrainAttendance, but with platformAttendanceUrl, PlatformAttendanceResponse and
     * PlatformAttendanceAdapter. Whichever load finishes last owns the list.
     */
    void loadPlatformAttendance() {
        boolean searchRequestedFlag = searchRequested;
        String startDate = startDateButton.getText().toString();
        String endDate = endDateButton.getText().toString();

        try {
            // Each load creates a new HUD and overwrites the field, so a callback dismisses
            // whichever HUD was created most recently.
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setSize(50, 50);
            progressHud.setCancellable(false);
            progressHud.setDimAmount(0.5f);
            progressHud.show();

            final ANRequest.GetRequestBuilder builder = AndroidNetworking.get(apiUrls.baseUrl + apiUrls.platformAttendanceUrl);
            builder.addQueryParameter("SuperUserID", getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", ""));
            builder.addQueryParameter("StartDate", startDate);
            builder.addQueryParameter("EndDate", endDate);
            builder.setTag("test");
            builder.setPriority(com.androidnetworking.common.Priority.IMMEDIATE);

            builder.build().getAsJSONObject(new com.androidnetworking.interfaces.JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject result) {
                    // The same exact-text check as the train loader decides between the empty
                    // panel and parsing a PlatformAttendanceResponse.
                    if (result.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")) {
                        findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                        attendanceList.setAdapter(null);
                    } else {
                        findViewById(R.id.linNoItem).setVisibility(View.GONE);
                        Gson gson = new Gson();

                        platformResponse = gson.fromJson(result.toString(), PlatformAttendanceResponse.class);
                        platformItems = platformResponse.getTable();

                        PlatformAttendanceAdapter platformAttendanceAdapter = new PlatformAttendanceAdapter(RPF_Bhavnagar_View_Attendance.this, platformItems);
                        attendanceList.setAdapter(platformAttendanceAdapter);
                    }
                    progressHud.dismiss();
                }

                @Override
                public void onError(com.androidnetworking.error.ANError error) {
                    progressHud.dismiss();
                    // Error text containing "No Data Found" shows the empty panel; any other error
                    // clears the rows and shows the network toast.
                    if (error.toString().contains("No Data Found")) {
                        findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                        attendanceList.setAdapter(null);
                    } else {
                        attendanceList.setAdapter(null);
                        TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    }
                    Log.d("Data", "" + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
