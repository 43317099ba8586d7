package com.example.sm4.rpf_new.RPFAhmedabad;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.example.sm4.rpf_new.AppLocationService;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RPF_Ahmedabad_AlarmNotificationService extends IntentService {

    String latitudeText ="0.0",longitudeText="0.0",address="No Address",alarmMinutes="5";
    double latitude,longitude;
    AppLocationService appLocationService;
    private PendingIntent alarmIntent;

    /**
     * Constructor.
     */
    public RPF_Ahmedabad_AlarmNotificationService()
    {
        super("AlarmNotificationService");
    }
    private int minutesToSeconds(String minutes)
    {
        return (Integer.parseInt(minutes)) * 60;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        updateAlarm();
    }
    @Override
    public void onCreate() {
        super.onCreate();

    }


    void updateAlarm() {

        if(getSharedPreferences("UserData", MODE_PRIVATE).getString("StartEndPointPatrolling","").toString().equals("") || getSharedPreferences("UserData", MODE_PRIVATE).getString("StartEndPointPatrolling","").toString().equals("Start")) {
            try {
                alarmIntent = PendingIntent.getBroadcast(RPF_Ahmedabad_AlarmNotificationService.this, 133, new Intent(this, RPF_Ahmedabad_AlarmReceiver.class),PendingIntent.FLAG_UPDATE_CURRENT);
                scheduleAlarm(minutesToSeconds(alarmMinutes));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else
        {
            try {
                alarmIntent = PendingIntent.getBroadcast(RPF_Ahmedabad_AlarmNotificationService.this, 133, new Intent(this, RPF_Ahmedabad_AlarmReceiver.class),PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                alarmManager.cancel(alarmIntent);
                stopService(new Intent(this,RPF_Ahmedabad_AlarmSoundService.class));
            } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    }
    void uploadLocationIfOnline(boolean  addressStatus) {

        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isAvailable() && activeNetwork.isConnected();
        if (isConnected) {
            uploadUserLocation();
        }
    }


    void uploadUserLocation() {

        try {
            RPF_Ahmedabad_ApiFactory.createApiService().Set_UserLocationData(getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", ""), this.latitudeText, this.longitudeText, this.address, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {

                    try
                    {
                        if (o.toString().equals("{ResponseMessage=Insert Successfully}")) {
                            updateAlarm();
                        }
                        else {
                            updateAlarm();
                        }
                    }
                    catch (Exception ex)
                    {
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
        catch (Exception ex)
        {
        }
    }
    @Override
    public void onHandleIntent(Intent intent)
    {
        synchronized (this) {
            ConnectivityManager cm =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isAvailable() && activeNetwork.isConnected();
            Geocoder geocoder;
            List<Address> addresses = null;
            if (isConnected) {
                try {
                     appLocationService = new AppLocationService(
                            RPF_Ahmedabad_AlarmNotificationService.this);
                    Location gpsLocation = appLocationService
                            .getLocation(LocationManager.NETWORK_PROVIDER);

                    if (gpsLocation != null) {
                        double lat = gpsLocation.getLatitude();
                        double lng = gpsLocation.getLongitude();
                        latitudeText = lat + "";
                        latitude = Double.parseDouble(latitudeText);

                        longitudeText = lng + "";
                        longitude = Double.parseDouble(longitudeText);

                    }


                    geocoder = new Geocoder(this, Locale.getDefault());
                    try {
                        addresses = geocoder.getFromLocation(
                                latitude,
                                longitude,
                                1);

                        try {
                            address = addresses.get(0).getAddressLine(0);
                            String locality =  addresses.get(0).getLocality();
                            String adminArea = addresses.get(0).getAdminArea();
                            String country = addresses.get(0).getCountryName();
                            String postalCode = addresses.get(0).getPostalCode();
                            String knownName = addresses.get(0).getFeatureName();
                        }
                        catch (Exception e)
                        {
                            address = "No Address";
                            e.printStackTrace();
                        }
                    } catch (IOException ioException) {
                        // Catch network or other I/O problems.

                        ioException.printStackTrace();
                    }

                    try {
                        if (!latitudeText.toString().equals("0.0") || !longitudeText.toString().equals("0.0")) {
                            uploadLocationIfOnline(true);
                        }
                        else {
                            updateAlarm();
                        }
                    }
                    catch (Exception ex)
                    {

                        updateAlarm();
                        ex.printStackTrace();
                    }
                } catch (Exception ex)
                {
                    updateAlarm();
                    ex.printStackTrace();
                }

            }
            else
            {
                updateAlarm();
            }

        }
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }



    public void scheduleAlarm(int seconds)
    {

        try {
            // Set the alarm here.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.SECOND, seconds);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
            }
            else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


}
