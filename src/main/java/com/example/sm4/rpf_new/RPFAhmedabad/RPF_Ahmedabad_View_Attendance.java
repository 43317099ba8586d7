/*
 * Shows the logged-in user's attendance records for a date range, in one of two modes, "Platform"
 * and "Train". The mode is held in the userType field and also saved under "UserType" in the
 * "UserData" preferences. onCreate restores the mode and the two tab views change it, while search
 * and close read the saved preference to pick a loader. Each loader checks connectivity and then
 * calls its fetch method. That method sends a GET with SuperUserID from "LoginData" and the two
 * date button texts, parses the JSON with Gson, and binds the rows to the ListView or shows the
 * empty view.
 */
package com.example.sm4.rpf_new.RPFAhmedabad;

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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFAhmedabad.adapter.AttendanceAdapter;
import com.example.sm4.rpf_new.RPFAhmedabad.adapter.AttendanceAdapter2;
import com.example.sm4.rpf_new.RPFAhmedabad.model.AttendanceRecord;
import com.example.sm4.rpf_new.RPFAhmedabad.model.TrainAttendance;
import com.example.sm4.rpf_new.RPFAhmedabad.response.TrainAttendanceResponse;
import com.example.sm4.rpf_new.RPFAhmedabad.response.PlatformAttendanceResponse;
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
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

public class RPF_Ahmedabad_View_Attendance extends AppCompatActivity {
    TextView nameText;
    ListView attendanceList;
    Button startDateButton, endDateButton;
    ImageView searchImage, closeImage;
    /**
     * Initial date handed to DatePickerDialog by showDatePicker; the month is zero-based, as
     * Calendar and the picker count it.
     */
    int pickerYear, pickerMonth, pickerDay;
    Calendar calendar;
    /**
     * Set to true by the search icon and to false by the close icon; each fetch method copies it
     * into a local at the start of the call.
     */
    boolean searchPressed = false;
    /**
     * Starts empty, so on the first pass through onCreate the guard in the chosen branch always
     * passes. Later, the tab listeners use it to skip a reload when the already active tab is
     * tapped again.
     */
    String userType = "";
    PlatformAttendanceResponse platformResponse;
    TrainAttendanceResponse trainResponse;
    List<AttendanceRecord> platformList;
    List<TrainAttendance> trainList;

    KProgressHUD progressHud;
    ApiEndpoints endpoints;

    Toolbar toolbar;

    /**
     * endpoints is built here, before onCreate, because both fetch methods join its webServiceUrl
     * with a method-name field to form the request URL.
     */
    public RPF_Ahmedabad_View_Attendance() {
        endpoints = new ApiEndpoints();
    }

    /**
     * Starts the dashboard with FLAG_ACTIVITY_CLEAR_TOP, which removes any activities stacked
     * above an existing dashboard in the task, then finishes this screen. The toolbar home arrow
     * also comes here through onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), RPF_Ahmedabad_DashboardActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_ahmedabad_view_attendance);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getResources().getString(R.string.view_attendance));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Prevent keyboard from coming up
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        bindViews();

        // Both dates default to today, zero-padded as dd-MM-yyyy, so the first load asks for a
        // single day.
        startDateButton.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
        endDateButton.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));


        // getString returns the "" default when "UserType" was never saved, so a first launch
        // lands here and defaults to Platform.
        if (getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("UserType", "").equals("") || getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("UserType", "") == null) {
            if (!userType.equals("Platform")) {
                userType = "Platform";
                SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                editor.putString("UserType", userType);
                // commit writes the preference synchronously, so search and close, which read the
                // preference rather than userType, see the new mode at once.
                editor.commit();

                loadPlatformIfOnline(true);
                // colorPrimary2 marks the active tab and colorPrimaryDark the inactive one; every
                // mode change swaps these two colours.
                findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            }

        } else {

            // The saved mode picks the loader and the tab highlight. Any saved value other than
            // "Platform" or "Train" falls to the last branch, which resets the mode to Platform.
            if (getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("UserType", "").equals("Platform")) {

                if (!userType.equals("Platform")) {
                    userType = "Platform";
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                    editor.putString("UserType", userType);
                    editor.commit();

                    loadPlatformIfOnline(true);
                    findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                    findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            } else if (getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("UserType", "").equals("Train")) {
                if (!userType.equals("Train")) {
                    userType = "Train";
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                    editor.putString("UserType", userType);
                    editor.commit();

                    loadTrainIfOnline(true);
                    findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                }
            } else {
                if (!userType.equals("Platform")) {
                    userType = "Platform";
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                    editor.putString("UserType", userType);
                    editor.commit();

                    loadPlatformIfOnline(true);
                    findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                    findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            }
        }


        // Tapping the inactive tab saves its mode, reloads with the current date range and swaps
        // the highlight. Tapping the active tab does nothing because of the userType guard.
        findViewById(R.id.linPlatform).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!userType.equals("Platform")) {
                    userType = "Platform";
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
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
            public void onClick(View view) {

                if (!userType.equals("Train")) {
                    userType = "Train";
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                    editor.putString("UserType", userType);
                    editor.commit();

                    loadTrainIfOnline(true);
                    findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));

                }
            }
        });

        // A stored name that is the literal text "null" is shown as blank; a missing key already
        // yields "".
        if (getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("OfficerNames", "").equals("null")) {
            nameText.setText("");

        } else {
            nameText.setText(getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("OfficerNames", ""));
        }

        startDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calendar is reset to now on each tap. showDatePicker reads it only when the
                // button text is empty or "null"; otherwise it starts the picker at the date
                // already shown on the button.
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

        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (startDateButton.toString().equals("")) {
                    TastyToast.makeText(getApplicationContext(), "Please select start date", Toast.LENGTH_SHORT, TastyToast.CONFUSING).show();
                } else if (endDateButton.toString().equals("")) {
                    TastyToast.makeText(getApplicationContext(), "Please select end date", Toast.LENGTH_SHORT, TastyToast.CONFUSING).show();
                } else {
                    // The loader is chosen from the saved preference: "Platform" loads platform
                    // data, and any other value loads train data.
                    searchPressed = true;

                    if (getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("UserType", "").equals("Platform")) {
                        loadPlatformIfOnline(true);
                    } else {
                        loadTrainIfOnline(true);
                    }

                }
            }
        });

        // Resets both dates to today and reloads the current mode, undoing any earlier search
        // range.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchPressed = false;
                startDateButton.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
                endDateButton.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
                if (getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("UserType", "").equals("Platform")) {
                    loadPlatformIfOnline(true);
                } else {
                    loadTrainIfOnline(true);
                }

            }
        });

    }


    /**
     * Must run after setContentView and before onCreate sets the date texts or attaches any
     * listener, since all of those use these fields.
     */
    public void bindViews() {
        nameText = (TextView) findViewById(R.id.txtName);
        attendanceList = (ListView) findViewById(R.id.listAttendance);
        startDateButton = (Button) findViewById(R.id.btnStartDate);
        endDateButton = (Button) findViewById(R.id.btnEndDate);
        searchImage = findViewById(R.id.imgSearch);
        closeImage = findViewById(R.id.imgClose);
    }

    /**
     * Works out the picker's starting date from the button text, stores it in the picker fields,
     * and opens a DatePickerDialog that writes the chosen date back onto the same button.
     */
    void showDatePicker(final Button b) {

        int year, month, day;

        if (b.getText().toString().equals("")) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else if (b.getText().toString().equals("null")) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {

            // Splits on hyphens as day, month and year, so the text must have exactly that
            // three-part numeric form, or the parse or index step throws.
            String[] date = b.getText().toString().split("-");
            year = Integer.parseInt(date[2]);
            month = Integer.parseInt(date[1]);
            day = Integer.parseInt(date[0]);

            // DatePickerDialog counts months from 0, so a month part of 3 starts the picker on
            // index 2.
            month = month - 1;
        }

        pickerYear = year;
        pickerMonth = month;
        pickerDay = day;

        DatePickerDialog dialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // Converts the picker's month back to 1-based for display.
                int month = monthOfYear + 1;

                String formattedMonth = "" + month;
                String formattedDayOfMonth = "" + dayOfMonth;

                // Writes no zero padding, so day 5 of month 3 reads "5-3-" followed by the year,
                // while the default texts read "05-03-". Both forms parse back to the same numbers
                // in showDatePicker, and either form is sent to the server as is.
                b.setText(formattedDayOfMonth + "-" + formattedMonth + "-" + year);

            }
        }, pickerYear, pickerMonth, pickerDay);
        dialog.show();

        // Caps selection at one hour (3600000 ms) past now, which keeps future days out of the
        // picker.
        long currentDate = System.currentTimeMillis() + 3600000;
        (dialog).getDatePicker().setMaxDate(currentDate);


    }

    /**
     * Requires an active network that reports both available and connected. Without one it only
     * shows a toast and leaves the list as it was.
     */
    void loadTrainIfOnline(final boolean showLoadingError) {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected() ) {

            fetchTrainAttendance();

        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Loads train-mode attendance for the dates currently shown on the buttons; both texts are
     * read once, when the call starts.
     */
    void fetchTrainAttendance() {


        final boolean showLoadingError = searchPressed;
        final String StartDate = startDateButton.getText().toString();
        final String EndDate = endDateButton.getText().toString();

        try {
            // initialize progress HUD
            progressHud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setSize(50, 50)
                    .setCancellable(false)
                    .setDimAmount(0.5f);
            // The progressHud field is replaced on every call, and each callback dismisses the HUD
            // held in the field at the time it runs.
            progressHud.show();


            // prepare the Request

            ANRequest.GetRequestBuilder requestBuilder = AndroidNetworking.get(endpoints.webServiceUrl + endpoints.getScanQrCodeDetailMethod);

            // SuperUserID comes from the "LoginData" preferences and is sent empty if it was never
            // stored.
            requestBuilder.addQueryParameter("SuperUserID", getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", ""));
            requestBuilder.addQueryParameter("StartDate", StartDate);
            requestBuilder.addQueryParameter("EndDate", EndDate);


            requestBuilder.setTag("test");

            requestBuilder.setPriority(Priority.IMMEDIATE); // <-- set priority


            requestBuilder.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onError(ANError error) {
                    progressHud.dismiss();


                    // An error whose text contains "No Data Found" shows the empty view and clears
                    // the list. Any other error also clears the list and shows a message.
                    if (error.toString().contains("No Data Found")) {

                        // An error whose text contains "No Data Found" reveals the linNoItem view
                        // and clears the list.
                        findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                        attendanceList.setAdapter(null);

                    } else {
                        attendanceList.setAdapter(null);
                        TastyToast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT, TastyToast.ERROR).show();
                    }
                    Log.d("Data", "" + error);
                }

                @Override
                public void onResponse(JSONObject response) {

                    // Compares the whole serialized JSON, so only an object whose single key is
                    // ResponseMessage with that exact value counts as empty. Any other shape goes
                    // on to parsing.
                    if(response.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")){

                        findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                        attendanceList.setAdapter(null);

                    }else{

                        // Hides the empty view that an earlier empty result may have left visible.
                        findViewById(R.id.linNoItem).setVisibility(View.GONE);

                        Gson gson = new Gson();
                        // Train responses use TrainAttendanceResponse and AttendanceAdapter2. Platform
                        // responses use PlatformAttendanceResponse and AttendanceAdapter.
                        trainResponse = gson.fromJson(response.toString(), TrainAttendanceResponse.class);
                        // The rows are the list returned by getTable, handed unchanged to the
                        // adapter.
                        trainList = trainResponse.getTable();

                        AttendanceAdapter2 attendanceAdapter = new AttendanceAdapter2(RPF_Ahmedabad_View_Attendance.this, trainList);
                        attendanceList.setAdapter(attendanceAdapter);
                    }
                    // On the success path the HUD is dismissed only after the adapter is set.
                    progressHud.dismiss();

                }
            });


        } catch (
                Exception e)

        {
            e.printStackTrace();
        }

    }

    /****************************************
     * Platform Attendance
     ****************************************/
    void loadPlatformIfOnline(final boolean showLoadingError) {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected() ) {

            fetchPlatformAttendance();

        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Same flow as fetchTrainAttendance with the same parameters and empty-result checks. It
     * differs only in calling the getStartEndPointPatrollingDetailMethod endpoint and binding
     * PlatformAttendanceResponse rows through AttendanceAdapter.
     */
    void fetchPlatformAttendance() {


        final boolean showLoadingError = searchPressed;
        final String StartDate = startDateButton.getText().toString();
        final String EndDate = endDateButton.getText().toString();

        try {
            // initialize progress HUD
            progressHud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setSize(50, 50)
                    .setCancellable(false)
                    .setDimAmount(0.5f);
            progressHud.show();


            // prepare the Request

            ANRequest.GetRequestBuilder requestBuilder = AndroidNetworking.get(endpoints.webServiceUrl + endpoints.getStartEndPointPatrollingDetailMethod);

            // add the params to be sent
            requestBuilder.addQueryParameter("SuperUserID", getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", ""));
            // Dates are sent exactly as displayed, so they may be zero-padded or not, depending on
            // whether they came from the default or from the picker.
            requestBuilder.addQueryParameter("StartDate", StartDate);
            requestBuilder.addQueryParameter("EndDate", EndDate);


            requestBuilder.setTag("test");

            requestBuilder.setPriority(Priority.IMMEDIATE); // <-- set priority


            requestBuilder.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onError(ANError error) {
                    progressHud.dismiss();


                    // This matches the train handler: "No Data Found" shows the empty view, and
                    // any other error clears the list and shows a message.
                    if (error.toString().contains("No Data Found")) {

                        findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                        attendanceList.setAdapter(null);

                    } else {
                        attendanceList.setAdapter(null);
                        TastyToast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT, TastyToast.ERROR).show();
                    }
                    Log.d("Data", "" + error);
                }

                @Override
                public void onResponse(JSONObject response) {

                    if(response.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")){

                        findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                        attendanceList.setAdapter(null);

                    }else{

                        findViewById(R.id.linNoItem).setVisibility(View.GONE);

                        Gson gson = new Gson();
                        // The parsed response is kept in a field, and the list field is set from
                        // it for the adapter.
                        platformResponse = gson.fromJson(response.toString(), PlatformAttendanceResponse.class);
                        platformList = platformResponse.getTable();

                        AttendanceAdapter attendanceAdapter = new AttendanceAdapter(RPF_Ahmedabad_View_Attendance.this, platformList);
                        attendanceList.setAdapter(attendanceAdapter);
                    }
                    progressHud.dismiss();

                }
            });


        } catch (
                Exception e)

        {
            e.printStackTrace();
        }

    }


    /**
     * The toolbar home arrow goes through onBackPressed, so it returns to the dashboard the same
     * way the back key does; the call then falls through to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

        }

        return super.onOptionsItemSelected(item);
    }
}
