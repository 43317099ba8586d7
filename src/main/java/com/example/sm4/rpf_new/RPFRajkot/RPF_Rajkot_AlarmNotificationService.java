package com.example.sm4.rpf_new.RPFRajkot;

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
 * Runs on each alarm: reads a network location, geocodes it, posts it, and keeps the alarm chain
 * going while patrolling is active.
 */
public class RPF_Rajkot_AlarmNotificationService extends IntentService {

    private PendingIntent alarmIntent;
    /**
     * These defaults stay when no location or address is found. Values carry over between intents
     * while the same instance lives.
     */
    String latitudeText = "0.0", longitudeText = "0.0";
    AppLocationService locationService;
    double latitude, longitude;
    String address = "No Address", alarmMinutes = "5";

    public RPF_Rajkot_AlarmNotificationService() {
        super("AlarmNotificationService");
    }

    /**
     * "5" gives 300. A non-numeric value throws NumberFormatException, which updateAlarm catches.
     */
    private int minutesToSeconds(String minutes) {
        return Integer.parseInt(minutes) * 60;
    }

    void updateAlarm() {

        String type = getSharedPreferences("UserData", MODE_PRIVATE).getString("StartEndPointPatrolling", "").toString();

        try {

            // A missing key counts as an active patrol, so the alarm keeps repeating.
            if (type.equals("") || type.equals("Start")) {

                // The fixed request code 133 gives the same PendingIntent each time, so scheduling
                // again replaces the pending alarm instead of adding one.
                alarmIntent = PendingIntent.getBroadcast(this, 133, new Intent(this, RPF_Rajkot_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                scheduleAlarm(minutesToSeconds(alarmMinutes));

            } else {

                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                alarmIntent = PendingIntent.getBroadcast(this, 133, new Intent(this, RPF_Rajkot_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.cancel(alarmIntent);
                stopService(new Intent(this, RPF_Rajkot_AlarmSoundService.class));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void sendLocationIfConnected(boolean isLooper) {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE );
        NetworkInfo ni = cm.getActiveNetworkInfo();

        if (ni != null && ni.isAvailable() && ni.isConnected()) {

            sendUserLocation();
        }

    }

    void sendUserLocation() {

        try {

            RPFRajkotApiClient.createApi().Set_UserLocationData(getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", ""), latitudeText, longitudeText, address, new Callback<Object>() {
                @Override
                public void success(Object cls, Response response) {

                    try {
                        String val = cls.toString();

                        if (val.equals("{ResponseMessage=Insert Successfully}")) {
                        }
                        // Reschedules after any success reply, whatever the message; on failure
                        // only onDestroy reschedules.
                        updateAlarm();
                    } catch (Exception ignored) {

                    }

                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * Uses wall-clock time counted from now, and RTC_WAKEUP wakes the device. With 300 seconds, a
     * call at 10:00:00 fires at 10:05:00.
     */
    public void scheduleAlarm(int seconds) {
        try {
            // Set the alarm here.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.SECOND, seconds);

            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // fires even while the device is idle
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // From KitKat on, set() is inexact, so setExact keeps the interval.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // IntentService stops itself after the last queued intent, so this runs even when the
        // handler returned early, and the next alarm is set or cancelled.
        updateAlarm();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        synchronized (this) {

            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();

            if (ni != null && ni.isAvailable() && ni.isConnected()) {

                try {
                    locationService = new AppLocationService(this);
                    Location nwLocation = locationService
                            .getLocation(LocationManager.NETWORK_PROVIDER);

                    if (nwLocation != null) {
                        latitude = nwLocation.getLatitude();
                        longitude = nwLocation.getLongitude();
                        latitudeText = latitude + "";
                        longitudeText = longitude + "";
                    }

                    Geocoder geocoder;
                    List<Address> addresses;
                    geocoder = new Geocoder(this, Locale.getDefault());

                    try {
                        // With no fix this geocodes 0,0 or the previous coordinates. An
                        // IOException leaves address unchanged.
                        addresses = geocoder.getFromLocation(latitude, longitude, 1); // at most one result


                        try {
                            // An empty result list throws here and resets address to "No Address".
                            address = addresses.get(0).getAddressLine(0);
                            String city = addresses.get(0).getLocality();
                            String state = addresses.get(0).getAdminArea();
                            String country = addresses.get(0).getCountryName();
                            String postalCode = addresses.get(0).getPostalCode();
                            String knownName = addresses.get(0).getFeatureName();

                        } catch (Exception e) {
                            address = "No Address";
                            e.printStackTrace();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (latitudeText.toString().equals("0.0") && longitudeText.toString().equals("0.0")) {
                        updateAlarm();
                    } else {
                        sendLocationIfConnected(true);
                    }
                } catch (Exception e) {
                    updateAlarm();
                    e.printStackTrace();
                }

            } else {
                // Offline: nothing is sent, and the alarm is only rescheduled.
                updateAlarm();
            }
        }
        WakefulBroadcastReceiver.completeWakefulIntent(intent);

    }

}
