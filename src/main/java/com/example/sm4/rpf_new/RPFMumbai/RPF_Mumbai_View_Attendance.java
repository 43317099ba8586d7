/*
 * Shows an officer's attendance between two dates as a list, with a platform view and a train
 * view. onCreate reads the saved "UserType" from the UserData preferences, highlights the matching
 * tab and starts the first load. The tabs, the search icon and the reset icon all go through
 * checkNetworkThenLoadPlatform or checkNetworkThenLoadTrain, which call the matching loader only
 * when a network is connected. Each loader sends a GET with the SuperUserID from LoginData and the
 * text of the two date buttons, then fills the ListView from the JSON reply or shows the empty
 * view. The type is written back to preferences on every switch, and the search and reset icons
 * read it from there rather than from the field.
 */
package com.example.sm4.rpf_new.RPFMumbai;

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

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFMumbai.adapter.AttendanceAdapter;
import com.example.sm4.rpf_new.RPFMumbai.adapter.PlatformAttendanceAdapter;
import com.example.sm4.rpf_new.RPFMumbai.model.AttendanceRecord;
import com.example.sm4.rpf_new.RPFMumbai.model.TrainAttendance;
import com.example.sm4.rpf_new.RPFMumbai.response.PlatformAttendanceResponse;
import com.example.sm4.rpf_new.RPFMumbai.response.TrainAttendanceResponse;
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

public class RPF_Mumbai_View_Attendance extends AppCompatActivity {

    TextView nameText;
    Button startDateButton,endDateButton;
    ListView listAttendance;
    ImageView searchImage,closeImage;

    /**
     * Hold the most recent parsed reply and its rows for each type; each successful load of that
     * type overwrites them.
     */
    PlatformAttendanceResponse platformResponse;
    TrainAttendanceResponse trainResponse;
    List<AttendanceRecord> platformAttendanceList;
    List<TrainAttendance> trainAttendanceList;

    /**
     * Stays empty until onCreate picks a type; comparing against it keeps a click on the tab
     * already shown from reloading.
     */
    String userType="";

    KProgressHUD progressHud;

    /**
     * Scratch values for showDatePicker; there the field named dayOfMonth ends up holding the year
     * and year holds the day.
     */
    int year,monthOfYear,dayOfMonth;
    /**
     * Replaced on each date-button click and read only by the fallback branch of showDatePicker.
     */
    Calendar calendar;

    /**
     * Set from AppUrls in onCreate; both loaders put it in front of their method path to build the
     * request URL.
     */
    public static String baseUrl="";
    AppUrls apiUrls = new AppUrls();
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mumbai_view_attendance);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getResources().getString(R.string.view_attendance));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        bindViews();
        // This and the date defaults below must be set before the preference block, because that
        // block can start a request that reads baseUrl and the button text.
        baseUrl = apiUrls.serviceUrl;

        // Both buttons start at today's date, for example "05-03-2024", so the first load covers a
        // single day.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String formattedDate = df.format(new Date());
        startDateButton.setText(formattedDate);
        endDateButton.setText(formattedDate);

        // Restore the last selected attendance type, falling back to Platform
        if (getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "") == null
                || getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "").equals(""))
        {
            // userType is still empty at this point, so this check always passes in onCreate; an
            // empty or unknown stored value loads Platform and "Train" loads Train.
            if (!userType.equals("Platform"))
            {
                userType = "Platform";
                // commit writes synchronously, so the search and reset handlers, which read
                // "UserType" from preferences, see the new value at once.
                final SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("UserType", userType);
                editor.commit();

                checkNetworkThenLoadPlatform(true);
                // The active tab gets colorPrimary2 and the other gets colorPrimaryDark; every
                // switch repeats this pairing.
                findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        }
        else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "").equals("Platform"))
        {
            if (!userType.equals("Platform"))
            {
                userType = "Platform";
                final SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("UserType", userType);
                editor.commit();

                checkNetworkThenLoadPlatform(true);

                findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        }
        else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "").equals("Train"))
        {
            if (!userType.equals("Train"))
            {
                userType = "Train";
                final SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("UserType", userType);
                editor.commit();

                checkNetworkThenLoadTrain(true);

                findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
            }
        }
        else
        {
            if (!userType.equals("Platform"))
            {
                userType = "Platform";
                final SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("UserType", userType);
                editor.commit();

                checkNetworkThenLoadPlatform(true);

                findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        }

        findViewById(R.id.linPlatform).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // A click on the tab already shown does nothing; otherwise the type is saved,
                // reloaded with the current dates and highlighted.
                if (!userType.equals("Platform"))
                {
                    userType = "Platform";
                    final SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putString("UserType", userType);
                    editor.commit();

                    checkNetworkThenLoadPlatform(true);

                    findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                    findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            }
        });

        findViewById(R.id.linTrain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (!userType.equals("Train"))
                {
                    userType = "Train";
                    final SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putString("UserType", userType);
                    editor.commit();

                    checkNetworkThenLoadTrain(true);
                    findViewById(R.id.linPlatform).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    findViewById(R.id.linTrain).setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                }
            }
        });

        // A stored literal "null" text is shown as a blank name.
        if (getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficerNames", "").equals("null"))
            nameText.setText("");
        else
            nameText.setText(getSharedPreferences("LoginData", MODE_PRIVATE).getString("OfficerNames", ""));

        startDateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A fresh Calendar gives showDatePicker today's date when the button has no usable
                // text.
                calendar = Calendar.getInstance();
                showDatePicker(startDateButton);
            }
        });
        endDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                calendar = Calendar.getInstance();
                showDatePicker(endDateButton);
            }
        });

        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (startDateButton.toString().equals(""))
                    TastyToast.makeText(getApplicationContext(), "Please select start date", Toast.LENGTH_SHORT, TastyToast.CONFUSING).show();
                else if (endDateButton.toString().equals(""))
                    TastyToast.makeText(getApplicationContext(), "Please select end date", Toast.LENGTH_SHORT, TastyToast.CONFUSING).show();
                else
                {
                    searchRequested = true;

                    // Any stored type other than "Platform" loads the train list.
                    if (getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "").equals("Platform"))
                        checkNetworkThenLoadPlatform(true);
                    else
                        checkNetworkThenLoadTrain(true);
                }
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Resets both dates to today and reloads the current type, so the list goes back
                // to today's rows.
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                String formattedDate = df.format(new Date());
                startDateButton.setText(formattedDate);
                endDateButton.setText(formattedDate);

                searchRequested = false;

                if (getSharedPreferences("UserData", MODE_PRIVATE).getString("UserType", "").equals("Platform"))
                    checkNetworkThenLoadPlatform(true);
                else
                    checkNetworkThenLoadTrain(true);
            }
        });
    }

    public void bindViews()
    {
        nameText = (TextView) findViewById(R.id.txtName);
        listAttendance = (ListView) findViewById(R.id.listAttendance);
        startDateButton = (Button) findViewById(R.id.btnStartDate);
        endDateButton = (Button) findViewById(R.id.btnEndDate);
        searchImage = (ImageView) findViewById(R.id.imgSearch);
        closeImage = (ImageView) findViewById(R.id.imgClose);
    }

    void showDatePicker(final Button dateText)
    {
        // The dd-MM-yyyy text is split and stored crosswise, then passed in crossed order, so the
        // dialog still gets year, month and day right. Example: "05-03-2024" gives dayOfMonth
        // 2024, monthOfYear 2, year 5, and the dialog opens on 5 March 2024.
        if (!dateText.getText().toString().equals("") && !dateText.getText().toString().equals("null"))
        {
            String[] createddate  = dateText.getText().toString().split("-");
            dayOfMonth = Integer.parseInt(createddate[2]);
            monthOfYear = Integer.parseInt(createddate[1]);
            year = Integer.parseInt(createddate[0]);
            monthOfYear = monthOfYear-1;
        }
        else
        {
            // Same crossed storage for the fallback (year into dayOfMonth, day into year), so the
            // dialog opens on today.
            dayOfMonth = calendar.get(Calendar.YEAR);
            monthOfYear = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.DATE);
        }

        final DatePickerDialog fromDatePickerDialog =
                new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                    {
                        // Written without zero padding, so 5 March 2024 becomes "5-3-2024";
                        // Integer.parseInt above still reads it, and the server receives this
                        // form.
                        dateText.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    }
                }, dayOfMonth, monthOfYear, year);
        fromDatePickerDialog.show();
        // The latest selectable date is now plus 3,600,000 ms (one hour), which keeps future days
        // out of reach.
        fromDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis()+3600000);
    }

    boolean searchRequested = false;

    void loadTrainAttendance()
    {
        String startDate = searchRequested ? startDateButton.getText().toString() : startDateButton.getText().toString();
        String endDate = searchRequested ? endDateButton.getText().toString() : endDateButton.getText().toString();
        try
        {
            // The HUD cannot be cancelled, so it blocks the screen until a callback dismisses it;
            // each load replaces the field with a new HUD.
            progressHud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setSize(50, 50).setCancellable(false).setDimAmount(0.5f);
            progressHud.show();
            // Train rows come from the getScanQrCodeDetailMethod endpoint.
            String url = baseUrl + apiUrls.getScanQrCodeDetailMethod;
            ANRequest.GetRequestBuilder rb = com.androidnetworking.AndroidNetworking.get(url);
            // StartDate and EndDate are sent as the raw button text, in dd-MM-yyyy or, after a
            // pick, the unpadded d-M-yyyy form.
            rb.addQueryParameter("SuperUserID", getSharedPreferences("LoginData",MODE_PRIVATE).getString("SuperUserID",""))
                    .addQueryParameter("StartDate", startDate)
                    .addQueryParameter("EndDate", endDate)
                    .setTag("test").setPriority(Priority.IMMEDIATE);
            rb.build().getAsJSONObject(new JSONObjectRequestListener()
            {
                @Override
                public void onError(com.androidnetworking.error.ANError e)
                {
                    progressHud.dismiss();
                    // Only a failure text containing "No Data Found" shows the empty view. Any
                    // other failure clears the previous rows and tells the user.
                    if (e.toString().contains("No Data Found"))
                    {
                        findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                        listAttendance.setAdapter(null);
                    } else {
                        listAttendance.setAdapter(null);
                        TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    }
                    Log.d("Data", "" + e);
                }

                @Override
                public void onResponse(JSONObject response)
                {
                    // Only a reply whose whole text is exactly this one-key object counts as
                    // empty; any other reply is parsed as data.
                    if (response.toString().equals("{\"ResponseMessage\":\"No Data Found\"}"))
                    {
                        findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                        listAttendance.setAdapter(null);
                    }
                    else
                    {
                        // Hides an empty view left over from an earlier load.
                        findViewById(R.id.linNoItem).setVisibility(View.GONE);
                        // The reply is parsed into TrainAttendanceResponse, and its table becomes the list
                        // rows.
                        trainResponse = new Gson().fromJson(response.toString(), TrainAttendanceResponse.class);
                        trainAttendanceList = trainResponse.getTable();
                        // Train rows are shown through PlatformAttendanceAdapter, while platform
                        // rows use AttendanceAdapter.
                        PlatformAttendanceAdapter platformAttendanceAdapter = new PlatformAttendanceAdapter(RPF_Mumbai_View_Attendance.this, trainAttendanceList);
                        listAttendance.setAdapter(platformAttendanceAdapter);
                    }
                    progressHud.dismiss();
                }
            });
        }
        catch (Exception ex)
        {
            // Covers only building and sending the request; the callbacks run later, outside this
            // try.
            ex.printStackTrace();
        }
    }

    /**
     * Looks up the active network; the boolean argument is not read.
     */
    void checkNetworkThenLoadTrain(boolean callIfNetworkAvailable)
    {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // With no connected network, only a toast is shown and no request is made, so the list
        // keeps its previous rows.
        if (networkInfo != null && networkInfo.isAvailable() &&
                networkInfo.isConnected())
        {
            loadTrainAttendance();
        }
        else {
            //Show Error by Toast
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }
    void loadPlatformAttendance()
    {
        String startDate = searchRequested ? startDateButton.getText().toString() : startDateButton.getText().toString();
        String endDate = searchRequested ? endDateButton.getText().toString() : endDateButton.getText().toString();
        try
        {
            progressHud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setSize(50, 50).setCancellable(false).setDimAmount(0.5f);
            progressHud.show();
            // Platform rows come from the getStartEndPointDetailMethod endpoint with the same
            // query parameters as the train load.
            String url = baseUrl + apiUrls.getStartEndPointDetailMethod;
            ANRequest.GetRequestBuilder rb = com.androidnetworking.AndroidNetworking.get(url);
            rb.addQueryParameter("SuperUserID", getSharedPreferences("LoginData",MODE_PRIVATE).getString("SuperUserID",""))
                    .addQueryParameter("StartDate", startDate)
                    .addQueryParameter("EndDate", endDate)
                    .setTag("test").setPriority(Priority.IMMEDIATE);
            rb.build().getAsJSONObject(new JSONObjectRequestListener()
            {
                @Override
                public void onError(com.androidnetworking.error.ANError e)
                {
                    progressHud.dismiss();
                    // Same failure handling as the train load: the empty view for a "No Data
                    // Found" failure, otherwise a cleared list and a network toast.
                    if (e.toString().contains("No Data Found"))
                    {
                        findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                        listAttendance.setAdapter(null);
                    } else {
                        listAttendance.setAdapter(null);
                        TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    }
                    Log.d("Data", "" + e);
                }

                @Override
                public void onResponse(JSONObject response)
                {
                    // Same exact-text check for an empty reply as the train load.
                    if (response.toString().equals("{\"ResponseMessage\":\"No Data Found\"}"))
                    {
                        findViewById(R.id.linNoItem).setVisibility(View.VISIBLE);
                        listAttendance.setAdapter(null);
                    }
                    else
                    {
                        findViewById(R.id.linNoItem).setVisibility(View.GONE);
                        // The reply is parsed into PlatformAttendanceResponse, and its table becomes the list
                        // rows.
                        platformResponse = new Gson().fromJson(response.toString(), PlatformAttendanceResponse.class);
                        platformAttendanceList = platformResponse.getTable();
                        AttendanceAdapter platformAttendanceAdapter = new AttendanceAdapter(RPF_Mumbai_View_Attendance.this, platformAttendanceList);
                        listAttendance.setAdapter(platformAttendanceAdapter);
                    }
                    progressHud.dismiss();
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    void checkNetworkThenLoadPlatform(boolean callIfNetworkAvailable)
    {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() &&
                networkInfo.isConnected())
        {
            loadPlatformAttendance();
        }
        else {
            //Show Error by Toast
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The toolbar's up arrow goes through onBackPressed, so both ways out lead to the
        // dashboard.
        if (id == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // Goes back to the dashboard with CLEAR_TOP, then finishes this screen.
        Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }
}
