package com.example.sm4.rpf_new.RPFVadodara;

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

/**
 * Runs each time the alarm receiver fires. It takes a network location, reverse-geocodes it,
 * uploads it and then schedules or cancels the next alarm.
 */
public class RPF_Vadodara_AlarmNotificationService extends IntentService {
    private PendingIntent alarmIntent;
    /**
     * These values are sent unchanged when no fix or address is found. intervalMinutes "5" gives a
     * 300 s delay.
     */
    String latitudeText = "0.0",longitudeText = "0.0",addressText = "No Address",intervalMinutes = "5";
    double latitude, longitude;
    AppLocationService locationService;

    public RPF_Vadodara_AlarmNotificationService() {
        super("AlarmNotificationService");
    }

    public void onCreate() {
        super.onCreate();
    }

    public void onHandleIntent(Intent intent) {
        synchronized (this) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // With no connection no location is attempted, and toggleAlarm still runs so the cycle
            // continues or stops.
            if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
                try {
                    locationService = new AppLocationService(this);
                    Location userlocation = locationService.getLocation(LocationManager.NETWORK_PROVIDER);
                    // Without a fix, the values from an earlier run of this instance are kept. If
                    // no fix was ever found, the doubles stay 0.
                    if (userlocation != null) {
                        double lat = userlocation.getLatitude();
                        double lng = userlocation.getLongitude();
                        latitudeText = "" + lat;
                        longitudeText = "" + lng;
                        latitude = Double.parseDouble(latitudeText);
                        longitude = Double.parseDouble(longitudeText);
                    }
                    Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                    List<Address> addresses;
                    try {
                         addresses = geocoder.getFromLocation(latitude, longitude, 1);

                         // An empty result list makes get(0) throw, so the address falls back to
                         // "No Address". An IOException leaves the previous address in place.
                         try {
                            addressText = addresses.get(0).getAddressLine(0);
                            addresses.get(0).getLocality();
                            addresses.get(0).getAdminArea();
                            addresses.get(0).getCountryName();
                            addresses.get(0).getPostalCode();
                            addresses.get(0).getFeatureName();
                         }
                         catch(Exception e){
                            addressText = "No Address";
                            e.printStackTrace();
                         }
                    }
                    catch(IOException e){
                        e.printStackTrace();
                    }
                    if(latitudeText.toString().equals("0.0") && longitudeText.toString().equals("0.0")) {
                        this.toggleAlarm();
                    }else{
                        // On this path the next alarm is scheduled only from the upload's success
                        // callback.
                        uploadIfOnline(true);
                    }
                }catch (Exception e) {
                    this.toggleAlarm();
                    e.printStackTrace();
                }
            }else {
                this.toggleAlarm();
            }
        }
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

    void uploadIfOnline(boolean isonline){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            sendUserLocation();
        }
    }

    void sendUserLocation(){
        try {
            // The user ID comes from LoginData and is "" when it was never stored.
            ApiFactory.buildApiService().Set_UserLocationData(getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", ""), latitudeText, longitudeText, addressText, new Callback<Object>() {
                // A failed upload does not reschedule; the onDestroy path is what re-arms in that
                // case.
                public void failure(RetrofitError retrofitError) {
                }

                public void success(Object jsonElement, Response response) {
                    try {
                        jsonElement.toString().equals("{ResponseMessage=Insert Successfully}");
                        RPF_Vadodara_AlarmNotificationService.this.toggleAlarm();
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {

        }
    }

    // Schedules the next run while patrolling is started or not yet set, otherwise cancels the alarm and stops the alarm sound
    void toggleAlarm(){
        if (getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("StartEndPointPatrolling", "").toString().equals("") || getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("StartEndPointPatrolling", "").toString().equals("Start")) {
            try {
                // A fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent each
                // time, so a new schedule replaces the pending alarm instead of adding another.
                this.alarmIntent = PendingIntent.getBroadcast(this, 133, new Intent(this, RPF_Vadodara_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                scheduleAlarm(parseMinutesToSeconds(intervalMinutes));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            try {
                this.alarmIntent = PendingIntent.getBroadcast(this, 133, new Intent(this, RPF_Vadodara_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(this.alarmIntent);
                // Also stops the sound service that the receiver starts on every alarm.
                stopService(new Intent(this, RPF_Vadodara_AlarmSoundService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void scheduleAlarm(int seconds) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.SECOND, seconds);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // From API 19, plain set is inexact. setExact keeps the timing, and
            // setAndAllowWhileIdle (API 23+) also fires in Doze.
            if (Build.VERSION.SDK_INT >= 23) {
                // Wakeup device to fire alarm in device idle mode
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
            } else if (Build.VERSION.SDK_INT >= 19) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * "5" gives 300. Non-numeric text throws NumberFormatException, which toggleAlarm catches.
     */
    private int parseMinutesToSeconds(String minutesString) {
        int seconds = Integer.parseInt(minutesString) * 60;
        return seconds;
    }

    public void onDestroy() {
        super.onDestroy();
        // An IntentService is destroyed once its queue is empty, so this runs after every batch
        // and re-arms even when the handling path did not.
        this.toggleAlarm();
    }
}
