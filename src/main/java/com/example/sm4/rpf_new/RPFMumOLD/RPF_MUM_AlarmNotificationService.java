package com.example.sm4.rpf_new.RPFMumOLD;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Each run uploads the current network location and reschedules a one-shot alarm. The chain
 * repeats while patrolling is "Start" or unset.
 */
public class RPF_MUM_AlarmNotificationService extends IntentService {
    private PendingIntent alarmIntent;
    AppLocationService locationService;
    /**
     * These defaults are sent when there is no fix or no address.
     */
    String latitudeText = "0.0", longitudeText = "0.0", address = "No Address";
    double latitude, longitude;
    /**
     * Interval in minutes as text; "5" gives 300 seconds. A non-numeric value throws
     * NumberFormatException, which updateAlarm catches, and then no alarm is set.
     */
    String intervalMinutes = "5";

    public RPF_MUM_AlarmNotificationService() {
        super("AlarmNotificationService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    /**
     * The service stops after each intent, so this reschedules even when the upload path did not.
     * A repeat call reuses request code 133 with FLAG_UPDATE_CURRENT, so it replaces the pending
     * alarm rather than adding one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        updateAlarm();

    }

    @Override
    public void onHandleIntent(Intent intent) {

        synchronized (this) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();

            if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {

                try {
                    locationService = new AppLocationService(this);
                    // Without a fix, latitude and longitude keep their earlier values, or 0.0 on a
                    // new instance.
                    Location gpsLocation = locationService.getLocation(LocationManager.NETWORK_PROVIDER);

                    // Use the location from the network provider if one is available
                    if (gpsLocation != null) {

                        double lat = gpsLocation.getLatitude();
                        double lng = gpsLocation.getLongitude();
                        latitude = lat;
                        longitude = lng;
                        latitudeText = latitude + "";
                        longitudeText = longitude + "";

                    }

                    Geocoder geocoder = new Geocoder(this, Locale.getDefault());

                    try {
                        // Getting Address
                        List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1); // 1 is the maximum number of results

                        try {
                            // An empty or null result throws here, and address falls back to "No
                            // Address".
                            address = addresses.get(0).getAddressLine(0);
                            String city = addresses.get(0).getLocality();
                            String state = addresses.get(0).getAdminArea();
                            String country = addresses.get(0).getCountryName();
                            String postalCode = addresses.get(0).getPostalCode();
                            String knownName = addresses.get(0).getFeatureName();
                        } catch (Exception ex) {
                            address = "No Address";
                            ex.printStackTrace();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (latitudeText.toString().equals("0.0") && longitudeText.toString().equals("0.0")) {
                        updateAlarm();
                    } else {
                        uploadIfOnline(true);
                    }

                } catch (Exception ex) {
                    // Any failure still reschedules, so the chain keeps running.
                    updateAlarm();
                    ex.printStackTrace();
                }
            } else {
                updateAlarm();
            }
        }
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

    void updateAlarm() {

        try{
            SharedPreferences pref = getSharedPreferences("UserData", MODE_PRIVATE); // 0 - for private mode
            String StartEndPoingPatroling = pref.getString("StartEndPointPatrolling", "");

            // An empty value or "Start" keeps the chain alive. Any other value cancels the alarm
            // and stops the sound service.
            if(StartEndPoingPatroling.toString().equals("") || StartEndPoingPatroling.toString().equals("Start")) {

                alarmIntent = PendingIntent.getBroadcast(this, 133, new Intent(this, RPF_MUM_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                scheduleAlarm(minutesToSeconds(intervalMinutes));

            }else{

                AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                alarmIntent = PendingIntent.getBroadcast(this, 133, new Intent(this, RPF_MUM_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                am.cancel(alarmIntent);

                Intent intent = new Intent(this, RPF_MUM_AlarmSoundService.class);
                stopService(intent);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    private int minutesToSeconds(String s) {
        return Integer.parseInt(s) * 60;
    }

    // Set a one-shot alarm that fires after the given number of seconds
    public void scheduleAlarm(int sec) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.SECOND, sec);

            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

            // From M on, setAndAllowWhileIdle lets the alarm fire in Doze. setExact is used from
            // KitKat on because set became inexact there. RTC_WAKEUP wakes the device.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmIntent);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmIntent);

            } else {
                am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmIntent);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void uploadIfOnline(boolean Alarm) {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // Connectivity is checked again just before uploading.
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {

            uploadLocation();

        }
    }

    void uploadLocation() {

        try {
            SharedPreferences pref = getSharedPreferences("LoginData", MODE_PRIVATE); // 0 - for private mode

            // Empty when no login data is stored; the request is still sent.
            String SuperUserId = pref.getString("SuperUserID", "");

            retrofit.Callback<Object> callback = new retrofit.Callback<Object>() {
                @Override
                public void success(Object o, Response response) {

                    try {
                        String Savedresponse = o.toString();
                        Savedresponse.equals("{ResponseMessage=Insert Successfully}");
                        // The alarm is rescheduled whatever the server answers
                        updateAlarm();
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            };

            ApiClient.createApi().Set_UserLocationData(SuperUserId, latitudeText, longitudeText, address, callback);
        } catch (Exception ex) {

        }
    }
}
