/*
 * Shows the signed-in user's attendance over a date range, in one of two modes: platform or train.
 * onCreate sets both date buttons to today. It then picks the mode from the stored UserType
 * preference, with platform as the default, highlights that tab and loads its rows. Each load
 * checks connectivity first. It then POSTs SuperUserID and the two button texts to the mode's
 * endpoint, parses the reply with Gson and binds the rows to the ListView through that mode's
 * adapter, or shows the no-item panel. Tab clicks switch and store the mode. Search and close
 * reload whichever mode is stored, and both back and home return to the dashboard.
 */
package com.example.sm4.rpf_new.RPFAgra;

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

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFAgra.adapter.AttendanceAdapter;
import com.example.sm4.rpf_new.RPFAgra.adapter.AttendanceAdapter2;
import com.example.sm4.rpf_new.RPFAgra.model.Attendance;
import com.example.sm4.rpf_new.RPFAgra.model.AttendanceRecord;
import com.example.sm4.rpf_new.RPFAgra.response.TrainAttendanceResponse;
import com.example.sm4.rpf_new.RPFAgra.response.PlatformAttendanceResponse;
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

/**
 * The date buttons' text is the only record of the query range; onCreate's click handlers and both
 * loaders share the fields below.
 */
public class RPF_Agra_View_Attendance extends AppCompatActivity {
    //region Declare Globale variable here
    KProgressHUD progressHud;
    Toolbar toolbar;
    //endregion

    Button startDateButton, endDateButton;
    ImageView searchView, closeView;
    /**
     * Mode currently shown, "Platform" or "Train"; it is "" until onCreate picks one. Every switch
     * compares against it, so tapping the tab that is already active sends no second request.
     */
    String userType = "";
    int year, month, day;
    Calendar calendar;
    /**
     * Set to true by the search icon and back to false by the close icon; both loaders read it
     * before building the request.
     */
    boolean isSearching = false;
    /**
     * Supplies the base URL and the two method paths the loaders append to it.
     */
    ApiEndpoints apiConfig = new ApiEndpoints();
    TextView txtName;
    ListView listAttendance;

    /**
     * Last parsed platform reply and its rows, as handed to AttendanceAdapter.
     */
    PlatformAttendanceResponse platformResponse;
    List<AttendanceRecord> platformRecords;

    /**
     * Last parsed train reply and its rows, as handed to AttendanceAdapter2.
     */
    TrainAttendanceResponse trainResponse;
    List<Attendance> trainRecords;

    /**
     * Must run after setContentView, because every id looked up here belongs to the attendance
     * layout.
     */
    public void initViews() {
        txtName = findViewById(R.id.txtName);
        listAttendance = findViewById(R.id.listAttendance);
        startDateButton = findViewById(R.id.btnStartDate);
        endDateButton = findViewById(R.id.btnEndDate);
        searchView = findViewById(R.id.imgSearch);
        closeView = findViewById(R.id.imgClose);
    }

    /**
     * Opens a date dialog for the given button and writes the picked date back as that button's
     * text, which is the value the loaders later send as StartDate or EndDate.
     */
    void showDatePicker(final Button button) {
        if (!button.getText().toString().equals("")
                && !button.getText().toString().equals("null")) {

            String str[] = button.getText().toString().split("-");
            day = Integer.parseInt(str[2]);
            month = Integer.parseInt(str[1]);
            year = Integer.parseInt(str[0]);
            month = month - 1;
        } else {
            day = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.DAY_OF_MONTH);
        }
        DatePickerDialog pickerDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are zero-based and nothing here is zero-padded, so day 5 with
                // month index 2 is written as "5-3-" followed by the year, unlike the "05-03-"
                // form onCreate sets.
                button.setText(day + "-" + (month + 1) + "-" + year);
            }
        }, day, month, year);
        pickerDialog.show();
        // The limit is applied after show(). 1000 * 60 * 60 = 3,600,000 ms, so the latest
        // selectable moment is one hour after now.
        pickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() + 1000 * 60 * 60);
    }

    /**
     * Loads only when an active network is both available and connected. Otherwise it shows the
     * network toast, sends no request and leaves the list as it was.
     */
    void loadPlatformAttendanceIfOnline(boolean b) {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isAvailable() && info.isConnected()) {

            loadPlatformAttendance();
        } else {
            TastyToast.makeText(getApplicationContext(),
                    getString(R.string.network),
                    TastyToast.LENGTH_SHORT,
                    TastyToast.ERROR).show();
        }
    }

    /**
     * Fetches platform attendance for the range in the two date buttons and replaces the list
     * contents, or shows the no-item panel when the server reports no data.
     */
    void loadPlatformAttendance() {
        // The ID comes from the LoginData preferences; if it was never stored, "" is sent.
        String storedId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "");
        String startDate = startDateButton.getText().toString(), endDate = endDateButton.getText().toString();

        if (isSearching) {
            startDate = startDateButton.getText().toString();
            endDate = endDateButton.getText().toString();
        }
        try {
            // The spinner cannot be cancelled, so it stays up until one of the callbacks below
            // dismisses it.
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setSize(50, 50)
                    .setCancellable(false)
                    .setDimAmount(.5f)
                    .show();
            // Base URL and method path are joined with nothing in between, so any separator must
            // already be part of one of them. The body is form-encoded with three fields.
            AndroidNetworking.post(new StringBuilder()
                    .append(apiConfig.baseUrl)
                    .append(apiConfig.startEndPointDetailMethod)
                    .toString())
                    .addBodyParameter("SuperUserID", storedId)
                    .addBodyParameter("StartDate", startDate)
                    .addBodyParameter("EndDate", endDate)
                    .setTag("test")
                    .setPriority(Priority.IMMEDIATE)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            // An empty result is detected by matching the whole serialized object,
                            // so only a reply whose single key is ResponseMessage with exactly
                            // that text counts. Any other shape falls through to Gson parsing.
                            if (jsonObject.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")) {
                                findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                                // A null adapter clears the rows left over from the previous
                                // query.
                                listAttendance.setAdapter(null);
                            } else {
                                findViewById(R.id.linNoItem).setVisibility(View.GONE);
                                // Gson maps the reply onto PlatformAttendanceResponse; getTable's
                                // rows become the adapter's data.
                                platformResponse = new Gson()
                                        .fromJson(jsonObject.toString(), PlatformAttendanceResponse.class);
                                platformRecords = platformResponse.getTable();
                                AttendanceAdapter adapter = new AttendanceAdapter(RPF_Agra_View_Attendance.this,
                                        platformRecords);
                                listAttendance.setAdapter(adapter);
                            }
                            progressHud.dismiss();
                        }

                        @Override
                        public void onError(ANError anError) {
                            progressHud.dismiss();
                            // Some replies reach the error callback while still carrying the "No
                            // Data Found" text. These are treated like an empty result and get the
                            // no-item panel, not the network message.
                            if (anError.toString().contains("No Data Found")) {
                                findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                                listAttendance.setAdapter(null);
                            } else {
                                listAttendance.setAdapter(null);
                                TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                            }
                            Log.d("Data", new StringBuilder().append("").append(anError).toString());
                        }
                    });
        } catch (Exception excs) {
            // Failures while building the spinner or request are only printed; the list is left
            // unchanged.
            excs.printStackTrace();
        }
    }

    void loadTrainAttendanceIfOnline(boolean b) {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isAvailable() && info.isConnected()) {

            loadTrainAttendance();
        } else {
            TastyToast.makeText(getApplicationContext(),
                    getString(R.string.network),
                    TastyToast.LENGTH_SHORT,
                    TastyToast.ERROR).show();
        }
    }

    /**
     * Same flow as loadPlatformAttendance, but it posts to scanQrCodeDetailMethod, parses into
     * TrainAttendanceResponse and binds through AttendanceAdapter2.
     */
    private void loadTrainAttendance() {
        String startDate = startDateButton.getText().toString();
        String endDate = endDateButton.getText().toString();
        if (isSearching) {
            startDate = startDateButton.getText().toString();
            endDate = endDateButton.getText().toString();
        }
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setSize(50, 50)
                    .setCancellable(false)
                    .setDimAmount(.5f)
                    .show();
            AndroidNetworking.post(new StringBuilder()
                    .append(apiConfig.baseUrl)
                    .append(apiConfig.scanQrCodeDetailMethod)
                    .toString())
                    .addBodyParameter("SuperUserID", getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", ""))
                    .addBodyParameter("StartDate", startDate)
                    .addBodyParameter("EndDate", endDate)
                    .setTag("test")
                    .setPriority(Priority.IMMEDIATE)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject jSONObject) {
                            // Uses the same exact-text empty check as the platform loader.
                            if (jSONObject.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")) {
                                findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                                listAttendance.setAdapter(null);
                            } else {
                                findViewById(R.id.linNoItem).setVisibility(View.GONE);
                                trainResponse = new Gson()
                                        .fromJson(jSONObject.toString(), TrainAttendanceResponse.class);
                                trainRecords = trainResponse.getTable();
                                AttendanceAdapter2 adapter = new AttendanceAdapter2(RPF_Agra_View_Attendance.this, trainRecords);
                                listAttendance.setAdapter(adapter);
                            }
                            progressHud.dismiss();
                        }

                        @Override
                        public void onError(ANError anError) {
                            progressHud.dismiss();
                            if (anError.toString().contains("No Data Found")) {
                                findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                                listAttendance.setAdapter(null);
                            } else {
                                listAttendance.setAdapter(null);
                                TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                            }
                            Log.d("Data", new StringBuilder().append("").append(anError).toString());
                        }
                    });
        } catch (Exception excs) {
            excs.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP brings an existing dashboard instance forward and clears the activities
        // stacked above it. This screen is then finished.
        Intent intent = new Intent(getApplicationContext(), RPF_Agra_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_agra_view_attendance);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getResources().
                getString(R.string.view_attendance));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initViews();

        // Both ends of the range start as today in dd-MM-yyyy form, so the first load covers a
        // single day, e.g. day 5 of March shows as "05-03-" plus the four-digit year.
        startDateButton.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
        endDateButton.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));

        // The stored mode chooses the first tab: an empty value, "Platform" or any unrecognised
        // value loads platform, and only "Train" loads train. Because userType is still "" here,
        // each inner guard passes.
        if (getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "").equals("")
                || getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "") == null) {
            if (!userType.equals("Platform")) {
                userType = "Platform";
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("UserType", userType);
                // commit writes the preference synchronously; search and close read this
                // preference rather than the userType field.
                editor.commit();
                loadPlatformAttendanceIfOnline(true);
                // colorPrimary2 marks the selected tab and colorPrimaryDark the other; the train
                // branch swaps them.
                findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        } else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "").equals("Platform")) {
            if (!userType.equals("Platform")) {
                userType = "Platform";
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("UserType", userType);
                editor.commit();
                loadPlatformAttendanceIfOnline(true);
                findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        } else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "").equals("Train")) {
            if (!userType.equals("Train")) {
                userType = "Train";
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("UserType", userType);
                editor.commit();
                loadTrainAttendanceIfOnline(true);
                findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
            }
        } else if (!userType.equals("Platform")) {
            userType = "Platform";
            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
            editor.putString("UserType", userType);
            editor.commit();
            loadPlatformAttendanceIfOnline(true);
            findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
            findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        // Switching tabs stores the new mode, reloads with the current date text and swaps the
        // highlight. The guard makes a tap on the active tab do nothing.
        findViewById(R.id.linPlatform).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!userType.equals("Platform")) {
                    userType = "Platform";
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putString("UserType", userType);
                    editor.commit();
                    loadPlatformAttendanceIfOnline(true);
                    findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                    findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            }
        });
        // Mirror of the platform handler for train mode.
        findViewById(R.id.linTrain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!userType.equals("Train")) {
                    userType = "Train";
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putString("UserType", userType);
                    editor.commit();
                    loadTrainAttendanceIfOnline(true);
                    findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                }
            }
        });

        // A stored literal "null" shows as a blank name instead of the word.
        if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficerNames", "").equals("null")) {
            txtName.setText("");
        } else {
            txtName.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficerNames", ""));
        }

        startDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showDatePicker reads calendar, and calendar is null until the first date-button
                // click, so it is refreshed here on every click.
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

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (startDateButton.toString().equals("")) {
                    TastyToast.makeText(getApplicationContext(),
                            "Please select start date",
                            TastyToast.LENGTH_SHORT,
                            TastyToast.CONFUSING).show();
                } else if (endDateButton.toString().equals("")) {
                    TastyToast.makeText(getApplicationContext(),
                            "Please select end date",
                            TastyToast.LENGTH_SHORT,
                            TastyToast.CONFUSING).show();
                } else {
                    // The search flag is set before the load so the loader sees it.
                    isSearching = true;
                    // The mode comes from the stored preference; any value other than "Platform"
                    // loads train attendance.
                    if (getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "").equals("Platform")) {
                        loadPlatformAttendanceIfOnline(true);
                    } else {
                        loadTrainAttendanceIfOnline(true);
                    }
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close resets both dates to today in dd-MM-yyyy form, clears the search flag and
                // reloads the stored mode.
                startDateButton.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
                endDateButton.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
                isSearching = false;
                if (getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "").equals("Platform")) {
                    loadPlatformAttendanceIfOnline(true);
                } else {
                    loadTrainAttendanceIfOnline(true);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow takes the same path as the back key, so both land on the
        // dashboard.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

}
