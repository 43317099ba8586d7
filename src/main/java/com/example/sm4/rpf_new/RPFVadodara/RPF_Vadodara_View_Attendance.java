/*
 * Shows the logged-in officer's attendance records for a date range in one of two modes, platform
 * or train, each with its own server method, response model and list adapter. onCreate picks the
 * mode from the UserData preference, highlights its tab and loads records. Tapping a tab switches
 * mode, stores it back in the preference and reloads. Both date buttons start at today's date and
 * hold the range as text; the search icon reloads with the chosen range, and the close icon resets
 * both to today and reloads. Each load checks connectivity first, then posts the range with the
 * stored SuperUserID and fills the shared list view or shows the empty view.
 */
package com.example.sm4.rpf_new.RPFVadodara;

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
import com.example.sm4.rpf_new.RPFVadodara.adapter.AttendanceAdapter;
import com.example.sm4.rpf_new.RPFVadodara.adapter.PlatformAttendanceAdapter;
import com.example.sm4.rpf_new.RPFVadodara.response.PlatformAttendanceResponse;
import com.example.sm4.rpf_new.RPFVadodara.response.TrainAttendanceResponse;
import com.example.sm4.rpf_new.RPFVadodara.model.AttendanceRecord;
import com.example.sm4.rpf_new.RPFVadodara.model.PlatformAttendance;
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
import com.androidnetworking.common.Priority;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import railway.rpf.R;

public class RPF_Vadodara_View_Attendance extends AppCompatActivity {

    Toolbar toolbar;
    TextView officerNameText;
    ListView attendanceList;
    Button startDateButton, endDateButton;
    ImageView searchImage, closeImage;
    Calendar calendar;
    int year, month, day;
    boolean searchClicked = false;
    /**
     * Current mode, "Platform" or "Train". It starts empty, so the first mode chosen in onCreate
     * always passes the not-equal checks and triggers a load. Every change is also committed to
     * the UserType preference, which the search and close handlers read instead of this field.
     */
    String userType = "";
    KProgressHUD progressHUD;
    TrainAttendanceResponse trainAttendanceResponse;
    List<AttendanceRecord> trainAttendanceList;
    PlatformAttendanceResponse platformAttendanceResponse;
    List<PlatformAttendance> platformAttendanceList;
    /**
     * Static, and reassigned in each onCreate from the config's serviceUrl. Each request URL is
     * this prefix followed by a method path from the same config.
     */
    public static String baseUrl = "";

    ServerConfig endpoints = new ServerConfig();

    @Override
    public void onBackPressed() {
        // Going back opens the dashboard with FLAG_ACTIVITY_CLEAR_TOP. When the dashboard is
        // already on the back stack, this clears the activities above it instead of stacking a
        // second copy. This screen is then finished.
        Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.setup(this);

        setContentView(R.layout.activity_rpf_vadodara_view_attendance);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getResources().getString(R.string.view_attendance));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        bindViews();
        // Must run before any load below, because the request URLs are built from baseUrl.
        baseUrl = endpoints.serviceUrl;

        // Both ends of the range default to today, formatted day-month-year with a two-digit day
        // and month. showDatePicker splits this text on hyphens, so the format and separator must
        // stay in step with it.
        startDateButton.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
        endDateButton.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));

        // Mode resolution: a stored "Train" selects train, and a stored "Platform", any other
        // stored value or no value selects platform. In each case the choice is written back with
        // commit, which writes synchronously. The matching load then starts, and the chosen tab
        // gets colorPrimary2 while the other gets colorPrimaryDark.
        if (!getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "").equals("") &&
                getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "") != null) {
            if (getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "").equals("Platform")) {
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
        } else if (!userType.equals("Platform")) {
            userType = "Platform";
            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
            editor.putString("UserType", userType);
            editor.commit();
            loadPlatformAttendanceIfOnline(true);
            findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
            findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        // Tapping the tab that is already selected does nothing. Switching to the other mode
        // persists it, reloads with the dates currently on the buttons and swaps the tab colours.
        findViewById(R.id.linPlatform).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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


        // Train counterpart of the platform tab: the same steps, with the mode, load method and
        // colours swapped.
        findViewById(R.id.linTrain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // A stored name equal to the text "null" is shown as blank. Any other value, including the
        // empty default when no name is stored, is shown as is.
        if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficerNames", "").equals("null")) {
            officerNameText.setText("");
        } else {
            officerNameText.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficerNames", ""));
        }

        startDateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fresh Calendar holds the current date, which showDatePicker uses only when the
                // button text is empty or "null".
                calendar = Calendar.getInstance();
                showDatePicker(startDateButton);
            }
        });

        endDateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                calendar = Calendar.getInstance();
                showDatePicker(endDateButton);
            }
        });

        // The search reloads whichever mode the UserType preference holds; any value other than
        // "Platform" loads train records. The range sent is read from the button text inside the
        // load method.
        searchImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (startDateButton.toString().equals("")) {
                    TastyToast.makeText(getApplicationContext(), "Please select start date",
                            TastyToast.LENGTH_SHORT, TastyToast.CONFUSING).show();
                } else if (endDateButton.toString().equals("")) {
                    TastyToast.makeText(getApplicationContext(), "Please select end date",
                            TastyToast.LENGTH_SHORT, TastyToast.CONFUSING).show();
                } else {
                    searchClicked = true;

                    if (getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "").equals("Platform")) {
                        loadPlatformAttendanceIfOnline(true);
                    } else {
                        loadTrainAttendanceIfOnline(true);
                    }
                }
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reset puts both ends back to today and clears the search flag before reloading
                // the current mode.
                startDateButton.setText(new SimpleDateFormat("dd-MM-yyyy",
                        Locale.getDefault()).format(new Date()));
                endDateButton.setText(new SimpleDateFormat("dd-MM-yyyy",
                        Locale.getDefault()).format(new Date()));
                searchClicked = false;

                if (getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "").equals("Platform")) {
                    loadPlatformAttendanceIfOnline(true);
                } else {
                    loadTrainAttendanceIfOnline(true);
                }
            }
        });
    }

    /**
     * Must run after setContentView, because each lookup searches the inflated layout. The
     * listener setup later in onCreate depends on these fields being set.
     */
    public void bindViews() {
        officerNameText = findViewById(R.id.txtName);
        attendanceList = findViewById(R.id.listAttendance);
        startDateButton = findViewById(R.id.btnStartDate);
        endDateButton = findViewById(R.id.btnEndDate);
        searchImage = findViewById(R.id.imgSearch);
        closeImage = findViewById(R.id.imgClose);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow takes the same path as the back button, returning to the
        // dashboard.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a date dialog preset to the date shown on the button and writes the picked date back
     * as text. Text in day-month-year form splits into [day, month, year]. The month is 1-based in
     * the text but 0-based for DatePickerDialog, so text month 12 becomes 11. Empty or "null" text
     * falls back to today from calendar, which the caller must set first.
     */
    void showDatePicker(final Button button) {
        if (button.getText().toString().equals("") || button.getText().toString().equals("null")) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            String[] dateArray = button.getText().toString().split("-");
            year = Integer.parseInt(dateArray[2]);
            month = Integer.parseInt(dateArray[1]);
            day = Integer.parseInt(dateArray[0]);
            month = month - 1;
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The 0-based month is turned back to 1-based. Day and month are written without
                // zero padding, so 5 stays "5" instead of "05". The split and parseInt above still
                // read this correctly, and it is sent to the server as is.
                button.setText(dayOfMonth + "-" + (month + 1) + "-" + year);
            }
        }, year, month, day);
        datePickerDialog.show();
        // Caps the selectable date at one hour past the current moment (1000 × 60 × 60 = 3,600,000
        // ms). Days after today are therefore disabled, except when that hour crosses midnight.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() + 1000 * 60 * 60);
    }


    /**
     * Loads only when an active network is reported available and connected. getActiveNetworkInfo
     * returns null when there is none, which the null check covers. Otherwise a network error
     * toast is shown and the list is left unchanged.
     */
    void loadTrainAttendanceIfOnline(boolean showProgress) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isAvailable() && info.isConnected()) {
            loadTrainAttendance();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network),
                    TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Shows a blocking spinner and posts the SuperUserID from LoginData with the range text from
     * both buttons. On reply it fills the list with train records. Both callbacks dismiss the HUD,
     * so it stays up until the server answers or the request fails.
     */
    private void loadTrainAttendance() {
        boolean isSearch = searchClicked;
        String startDate = startDateButton.getText().toString();
        String endDate = endDateButton.getText().toString();

        try {
            // Non-cancellable, with the background dimmed to half, so the user cannot act on the
            // screen while the request is in flight.
            progressHUD = KProgressHUD.create(this);
            progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHUD.setSize(50, 50);
            progressHUD.setCancellable(false);
            progressHUD.setDimAmount(0.5f);
            progressHUD.show();

            // Form-encoded POST to the train method. The date strings go exactly as displayed, so
            // their format is whatever the buttons hold, padded or not.
            ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(baseUrl + endpoints.getScanQrCodeDetailMethod);
            requestBuilder.addBodyParameter("SuperUserID", getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", ""));
            requestBuilder.addBodyParameter("StartDate", startDate);
            requestBuilder.addBodyParameter("EndDate", endDate);
            requestBuilder.setTag("test");
            requestBuilder.setPriority(Priority.IMMEDIATE);
            // The request runs asynchronously. The catch below covers only building and sending
            // it, not exceptions thrown later inside these callbacks.
            requestBuilder.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onError(ANError error) {
                    // The progress HUD is dismissed on every error. An error containing "No Data
                    // Found" shows the empty view; any other error empties the list with a message.
                    progressHUD.dismiss();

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
                    // An empty result is recognised by comparing the whole serialised body with
                    // this one-key object. Any other body, including one with extra fields, is
                    // parsed as a full response.
                    if (response.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")) {
                        findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                        attendanceList.setAdapter(null);
                    } else {
                        findViewById(R.id.linNoItem).setVisibility(View.GONE);
                        // Gson maps the body onto TrainAttendanceResponse. Its attendance list
                        // becomes the adapter's data, replacing whatever the list showed before.
                        trainAttendanceResponse = new Gson().fromJson(response.toString(),
                                TrainAttendanceResponse.class);
                        trainAttendanceList = trainAttendanceResponse.getAttendanceList();
                        AttendanceAdapter attendanceAdapter
                                = new AttendanceAdapter(RPF_Vadodara_View_Attendance.this, trainAttendanceList);
                        attendanceList.setAdapter(attendanceAdapter);
                    }

                    // Dismissed after binding, so the spinner covers the adapter swap.
                    progressHUD.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same connectivity gate as the train variant, leading to the platform load.
     */
    void loadPlatformAttendanceIfOnline(boolean showProgress) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isAvailable() && info.isConnected()) {
            loadPlatformAttendance();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network),
                    TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Platform counterpart of loadTrainAttendance: the same request fields, HUD and empty-result
     * handling, but a different server method, response type and adapter.
     */
    void loadPlatformAttendance() {
        boolean isSearch = searchClicked;
        String startDate = startDateButton.getText().toString();
        String endDate = endDateButton.getText().toString();

        try {
            progressHUD = KProgressHUD.create(this);
            progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHUD.setSize(50, 50);
            progressHUD.setCancellable(false);
            progressHUD.setDimAmount(0.5f);
            progressHUD.show();

            ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(baseUrl + endpoints.getStartEndPointPatrollingDetailMethod);
            requestBuilder.addBodyParameter("SuperUserID", getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", ""));
            requestBuilder.addBodyParameter("StartDate", startDate);
            requestBuilder.addBodyParameter("EndDate", endDate);
            requestBuilder.setTag("test");
            requestBuilder.setPriority(Priority.IMMEDIATE);
            requestBuilder.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onError(ANError error) {
                    // Same error handling as the train load: hide the HUD, empty the list, and
                    // show the empty view on "No Data Found" or a message otherwise.
                    progressHUD.dismiss();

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
                    // Same exact-text empty check as the train load.
                    if (response.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")) {
                        findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                        attendanceList.setAdapter(null);
                    } else {
                        findViewById(R.id.linNoItem).setVisibility(View.GONE);
                        // Stored in the platform fields, leaving the train fields from an earlier
                        // load untouched.
                        platformAttendanceResponse = new Gson().fromJson(response.toString(),
                                PlatformAttendanceResponse.class);
                        platformAttendanceList = platformAttendanceResponse.getAttendanceList();
                        PlatformAttendanceAdapter platformAttendanceAdapter
                                = new PlatformAttendanceAdapter(RPF_Vadodara_View_Attendance.this, platformAttendanceList);
                        attendanceList.setAdapter(platformAttendanceAdapter);
                    }

                    progressHUD.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
