/*
 * Shows attendance records of one of two kinds, Platform or Train, fetched from a server for a
 * date range taken from two date buttons. The chosen kind is kept both in the userType field and
 * in the UserData preference UserType. onCreate restores it, and each tab tap saves it, highlights
 * the active tab and reloads. Both load paths check connectivity, send a GET with SuperUserID,
 * StartDate and EndDate, parse the JSON with Gson and bind the rows to the one list view. The
 * search and close icons reload whichever kind is stored, and close first resets both dates to
 * today.
 */
package com.example.sm4.rpf_new.RPFBilaspur;

import android.app.DatePickerDialog;
import com.androidnetworking.error.ANError;
import com.androidnetworking.AndroidNetworking;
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
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFBilaspur.adapters.AttendanceAdapter;
import com.example.sm4.rpf_new.RPFBilaspur.adapters.PlatformAttendanceAdapter;
import com.example.sm4.rpf_new.RPFBilaspur.models.AttendanceRecord;
import com.example.sm4.rpf_new.RPFBilaspur.models.PlatformAttendance;
import com.example.sm4.rpf_new.RPFBilaspur.response.PlatformAttendanceResponse;
import com.example.sm4.rpf_new.RPFBilaspur.response.TrainAttendanceResponse;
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

public class RPF_Bilaspur_View_Attendance extends AppCompatActivity {

    ListView attendanceList;
    Toolbar toolbar;
    /**
     * Rows of the platform response, shown through AttendanceAdapter; the names cross over, since
     * train rows use the PlatformAttendance type below.
     */
    List<AttendanceRecord> platformAttendanceList;
    PlatformAttendanceResponse platformResponse;
    TrainAttendanceResponse trainResponse;
    /**
     * Rows of the train response, held as PlatformAttendance items and shown through
     * PlatformAttendanceAdapter.
     */
    List<PlatformAttendance> trainAttendanceList;
    TextView nameText;

    /**
     * Set true by the search icon and false by the close icon; each request method copies it into
     * a local before sending.
     */
    boolean searchClicked = false;
    /**
     * Replaced on every request; each callback dismisses whatever HUD this field holds at the
     * moment the callback runs.
     */
    KProgressHUD progressHud;
    /**
     * Starts empty, so the first guard in onCreate always passes, and that is what triggers the
     * initial load.
     */
    String userType = "";
    ServerConfig apiUrls = new ServerConfig();
    Button startDateButton, endDateButton;


    ImageView searchImage,closeImage;
    /**
     * Reset to the current time before each picker opens; it is read only when the button text is
     * empty or the literal null.
     */
    Calendar calendar;
    /**
     * Filled by showDatePicker and passed as the picker's starting date; month is zero-based, as
     * Calendar and DatePicker expect.
     */
    int year, month, day;
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(),RPF_Bilaspur_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
       finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bilaspur_view_attendance);
        toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getResources().getString(R.string.view_attendance));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

   bindViews();
        // Both dates default to today in dd-MM-yyyy, the form showDatePicker splits on dashes and
        // the server receives as is.
        startDateButton.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
        endDateButton.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
        // Restores the kind saved on an earlier visit; any stored value other than Train,
        // including empty or unknown text, falls back to Platform.
        if (!getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "").equals("") &&
                getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "")!=null){
            if (getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "").equals("Platform")){
                if (!userType.equals("Platform")){
                    userType="Platform";
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putString("UserType", userType);
                    editor.commit();
                    // The load runs here, so the list fills without a tap; the value written back
                    // is the one just read.
                    loadPlatformAttendanceIfConnected(true);
                    findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                    findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            }else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "").equals("Train")){
                if (!userType.equals("Train")){
                    userType="Train";
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putString("UserType", userType);
                    editor.commit();
                    loadTrainAttendanceIfConnected(true);
                    findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                }
            }else {
                if (!userType.equals("Platform")){
                    userType="Platform";
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putString("UserType", userType);
                    editor.commit();
                    loadPlatformAttendanceIfConnected(true);
                    findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                    findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            }

        }else {
            if (!userType.equals("Platform")){
                userType="Platform";
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("UserType", userType);
                editor.commit();
                loadPlatformAttendanceIfConnected(true);
                findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        }


        // A tap on the kind that is already active does nothing, so repeated taps send no extra
        // request. Otherwise the kind is saved before loading, because search and close read it
        // back from preferences and not from userType.
        findViewById(R.id.linPlatform).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!userType.equals("Platform")){
                    userType="Platform";
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putString("UserType", userType);
                    editor.commit();
                    loadPlatformAttendanceIfConnected(true);
                    findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                    findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                }

            }
        });
        // Mirror of the platform tab; the colours swap so that only the active tab uses
        // colorPrimary2.
        findViewById(R.id.linTrain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!userType.equals("Train")){
                    userType="Train";
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putString("UserType", userType);
                    editor.commit();
                    loadTrainAttendanceIfConnected(true);
                    findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                }

            }
        });

        // The stored officer name may be the literal text null, which is shown as blank instead of
        // being printed.
        if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficerNames", "").equals("null")){
            nameText.setText("");
        }else {
            nameText.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficerNames", ""));
        }

        startDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh Calendar supplies today's date as the fallback when the button holds no
                // date that can be parsed.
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

        // Reloads the active kind with the dates the buttons show now; a stored Platform loads
        // platform rows, and any other value loads train rows.
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (startDateButton.toString().equals("")){
                    TastyToast.makeText(getApplicationContext(),"Please select start date",TastyToast.LENGTH_SHORT,TastyToast.CONFUSING).show();
                }else if (endDateButton.toString().equals("")){
                    TastyToast.makeText(getApplicationContext(),"Please select end date",TastyToast.LENGTH_SHORT,TastyToast.CONFUSING).show();
                }else {
                    searchClicked=true;
                    if (getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "").equals("Platform")){
                        loadPlatformAttendanceIfConnected(true);
                    }else {
                        loadTrainAttendanceIfConnected(true);
                    }
                }
            }
        });

        // Clears a search: both dates go back to today and the active kind reloads for that single
        // day.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startDateButton.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
                endDateButton.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));

                searchClicked=false;
                if (getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "").equals("Platform")){
                    loadPlatformAttendanceIfConnected(true);
                }else {
                    loadTrainAttendanceIfConnected(true);
                }
            }
        });


    }

    /**
     * Must run before the text and listener setup in onCreate, since that setup uses these fields.
     */
    public void bindViews(){
        nameText = findViewById(R.id.txtName);
        attendanceList = findViewById(R.id.listAttendance);
        startDateButton = findViewById(R.id.btnStartDate);
        endDateButton = findViewById(R.id.btnEndDate);
        searchImage = findViewById(R.id.imgSearch);
       closeImage = findViewById(R.id.imgClose);

    }

    /**
     * Opens a date picker that starts at the date in the button's text and writes the chosen date
     * back into that button.
     */
    void showDatePicker(final Button button) {

        // Text such as 07-03-yyyy splits into day 7 and month 3, which is stored as month index 2
        // because the picker counts months from zero.
        if (!button.getText().toString().equals("") && !button.getText().toString().equals("null")) {
            // button text is "dd-MM-yyyy"
            String[] seprated = button.getText().toString().split("-");
            String yearText = seprated[2];
            String monthText = seprated[1];
            String dayText = seprated[0];
            year = Integer.parseInt(yearText);
            month = Integer.parseInt(monthText)-1;
            day = Integer.parseInt(dayText);
        } else {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);

        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int selectedDay) {
                // Writes day-month-year with no zero padding, so day 5 with month index 2 becomes
                // 5-3- followed by the year. The parse above still reads this form, and this exact
                // text is what the server receives.
                button.setText(selectedDay + "-" + (month+1) + "-" + year);
            }
        }, year, month, day);
        datePickerDialog.show();
        // The limit is now plus 3,600,000 ms (1000 × 60 × 60, one hour), so today stays selectable
        // and later days do not.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() + 1000 * 60 * 60);

    }
    /**
     * Sends the train request only when an active network reports itself available and connected;
     * otherwise it shows the network toast and leaves the list unchanged.
     */
    void loadTrainAttendanceIfConnected(boolean visibility) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            requestTrainAttendance();
        } else {
            TastyToast.makeText(getApplicationContext(),getString(R.string.network),TastyToast.LENGTH_SHORT,TastyToast.ERROR).show();
        }
    }

    /**
     * Fetches platform rows for the dates on the buttons; the HUD cannot be cancelled, so it
     * blocks the screen until a callback dismisses it.
     */
    void requestPlatformAttendance() {
        boolean iswishes = searchClicked;
        final String startDate = startDateButton.getText().toString();
        final String endDate = endDateButton.getText().toString();
        try {
            progressHud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setSize(50,50).setCancellable(false)
                    .setDimAmount(0.5f);
            progressHud.show();
            // The platform kind calls the startEndPatrollingDetailMethod endpoint, while the train
            // kind uses scanQrCodeDetailMethod.
            ANRequest.GetRequestBuilder requestBuilder = AndroidNetworking.get(apiUrls.serviceUrl+ apiUrls.startEndPatrollingDetailMethod);
            // SuperUserID comes from LoginData, and an empty string is sent when it is absent; the
            // dates go exactly as the buttons show them.
            requestBuilder.addQueryParameter("SuperUserID", getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", ""));
            requestBuilder.addQueryParameter("StartDate", startDate);
            requestBuilder.addQueryParameter("EndDate", endDate);
            requestBuilder.setTag("test");
            requestBuilder.setPriority(Priority.IMMEDIATE);
            // The try block covers only building and queueing the request; both callbacks run
            // later, outside it.
            requestBuilder.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onError(ANError Error) {

                    progressHud.dismiss();

                    // Only an error whose text contains "No Data Found" shows the empty view. Any
                    // other error clears the list and shows an error toast.
                    if (Error.toString().contains("No Data Found")){
                        findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                        attendanceList.setAdapter(null);
                    }else {
                        // In this branch the empty view keeps whatever visibility the previous
                        // load gave it.
                        attendanceList.setAdapter(null);
                        TastyToast.makeText(getApplicationContext(),getString(R.string.network),TastyToast.LENGTH_SHORT,TastyToast.ERROR).show();
                    }
                    Log.d("Data", "" + Error);
                }

                @Override
                public void onResponse(JSONObject jsonObject) {
                    // Compares the whole serialised object with one exact string, so a no-data
                    // reply with extra fields or other formatting falls through to the Gson parse.
                    if (jsonObject.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")){
                        findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                        attendanceList.setAdapter(null);
                    }else {
                        // Hidden again because an earlier empty result may have shown it.
                        findViewById(R.id.linNoItem).setVisibility(View.GONE);
                        Gson gson = new Gson();
                        // Parses by turning the JSONObject into its string form and reading that
                        // into the response class; its table becomes the adapter's rows.
                        platformResponse = gson.fromJson(jsonObject.toString(), PlatformAttendanceResponse.class);
                        platformAttendanceList = platformResponse.getTable();
                        AttendanceAdapter adapter = new AttendanceAdapter(RPF_Bilaspur_View_Attendance.this,platformAttendanceList);
                        attendanceList.setAdapter(adapter);
                    }

                    // Dismissed after the list is bound, whereas onError dismisses before touching
                    // the list.
                    progressHud.dismiss();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same connectivity gate as the train loader, here for the platform request.
     */
    void loadPlatformAttendanceIfConnected(boolean visibility) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            requestPlatformAttendance();
        } else {
            TastyToast.makeText(getApplicationContext(),getString(R.string.network),TastyToast.LENGTH_SHORT,TastyToast.ERROR).show();
        }
    }

    /**
     * Train counterpart of requestPlatformAttendance: same parameters, HUD and empty-view
     * handling, but a different endpoint, response class and adapter.
     */
    void requestTrainAttendance() {
        boolean iswishes = searchClicked;
        final String startDate = startDateButton.getText().toString();
        final String endDate = endDateButton.getText().toString();
        try {
            progressHud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setSize(50,50).setCancellable(false)
                    .setDimAmount(0.5f);
            progressHud.show();
            ANRequest.GetRequestBuilder requestBuilder = AndroidNetworking.get(apiUrls.serviceUrl+ apiUrls.scanQrCodeDetailMethod);
            requestBuilder.addQueryParameter("SuperUserID", getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", ""));
            requestBuilder.addQueryParameter("StartDate", startDate);
            requestBuilder.addQueryParameter("EndDate", endDate);
            requestBuilder.setTag("test");
            requestBuilder.setPriority(Priority.IMMEDIATE);
            requestBuilder.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onError(ANError Error) {

                    progressHud.dismiss();

                    // As on the platform side, only "No Data Found" shows the empty view; other
                    // errors clear the list and show an error toast.
                    if (Error.toString().contains("No Data Found")){
                        findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                        attendanceList.setAdapter(null);
                    }else {
                        attendanceList.setAdapter(null);
                        TastyToast.makeText(getApplicationContext(),getString(R.string.network),TastyToast.LENGTH_SHORT,TastyToast.ERROR).show();
                    }
                    Log.d("Data", "" + Error);
                }

                @Override
                public void onResponse(JSONObject jsonObject) {
                    if (jsonObject.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")){
                        findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                        attendanceList.setAdapter(null);
                    }else {
                        findViewById(R.id.linNoItem).setVisibility(View.GONE);
                        Gson gson = new Gson();
                        // Train rows parse into TrainAttendanceResponse but are shown through
                        // PlatformAttendanceAdapter.
                        trainResponse = gson.fromJson(jsonObject.toString(), TrainAttendanceResponse.class);
                        trainAttendanceList = trainResponse.getTable();
                        PlatformAttendanceAdapter adapter = new PlatformAttendanceAdapter(RPF_Bilaspur_View_Attendance.this,trainAttendanceList);
                        attendanceList.setAdapter(adapter);

                    }
                    progressHud.dismiss();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow takes the same route as the back button, back to the dashboard.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
