/*
 * Worker that runs each time the alarm receiver hands it an intent through startWakefulService.
 * When online, it gets a network-provider location and reverse-geocodes the first address line. If
 * either coordinate is non-zero, it posts the location, user id and address to the API, and a
 * successful reply reschedules the alarm. Otherwise it reschedules directly. updateAlarm reads the
 * "StartEndPointPatrolling" preference: an empty value or "Start" schedules the next broadcast in
 * 5 minutes, and any other value cancels the alarm and stops the sound service. onDestroy also
 * calls updateAlarm, so the schedule is refreshed whenever the service stops.
 */
package com.example.sm4.rpf_new.RPFMumbai;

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

public class RPF_Mumbai_AlarmNotificationService extends IntentService {
    /**
     * These values persist across intents handled by the same instance, so a null location reuses
     * the last coordinates, or "0.0" if none were ever found; the "5" becomes 300 seconds through
     * minutesToSeconds.
     */
    String latitudeText = "0.0",longitudeText = "0.0", address = "No Address", intervalMinutes = "5";
    AppLocationService locationService; double latitudeValue, longitudeValue;

    private PendingIntent alarmIntent;

    /**
     * Integer.parseInt throws NumberFormatException on non-numeric text; updateAlarm's catch
     * absorbs it.
     */
    private int minutesToSeconds(String minutes){ return Integer.parseInt(minutes)*60; }

    public RPF_Mumbai_AlarmNotificationService() {
        super("AlarmNotificationService");
    }

    void updateAlarm(){
        String startEndPoint = getSharedPreferences("UserData", MODE_PRIVATE).getString("StartEndPointPatrolling", "").toString();
        // True for any value other than empty or "Start", such as "End", and a true value stops
        // the alarm chain.
        boolean alarmTimerOFF = (startEndPoint.equals("")||startEndPoint.equals("Start"))? false : true;
        try
        {
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (alarmTimerOFF) {
                // Uses the same request code 133 and receiver intent as the scheduling branch, so
                // this PendingIntent matches the scheduled one and cancel removes it.
                alarmIntent = PendingIntent.getBroadcast(this, 133, new Intent(this, RPF_Mumbai_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                am.cancel(alarmIntent);
                // Stops the sound service that the receiver starts on every alarm.
                stopService(new Intent(RPF_Mumbai_AlarmNotificationService.this, RPF_Mumbai_AlarmSoundService.class));
            } else {
                // Scheduling with an equal PendingIntent replaces any pending alarm, so repeated
                // calls from success and from onDestroy move a single alarm instead of stacking
                // several.
                alarmIntent = PendingIntent.getBroadcast(this, 133, new Intent(this, RPF_Mumbai_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                // With intervalMinutes "5", this schedules the next broadcast 300 seconds from
                // now.
                scheduleNextAlarm(minutesToSeconds(intervalMinutes));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    void sendLocationIfOnline(boolean flag) {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // Connectivity is checked again at send time, since the geocoder call may take a while.
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()){
            sendLocation();
        }
    }
    void sendLocation(){
        try
        {
            // Defaults to an empty string when no SuperUserID has been stored.
            String id = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "");

            RPFMumbaiApiFactory.createApiInterface().Set_UserLocationData(id, latitudeText, longitudeText, address, new Callback<Object>()
            {
                @Override
                public void success(Object o, Response response)
                {
                    try
                    {
                        String responseMsg = o.toString();
                        // The result of this comparison is not used, so updateAlarm runs after
                        // every successful reply, whatever its text.
                        responseMsg.equals("{ResponseMessage=Insert Successfully}");
                        updateAlarm();
                    }
                    catch (Exception e)
                    {
                    }
                }

                // Nothing is rescheduled here; the updateAlarm in onDestroy still runs when the
                // service stops.
                @Override
                public void failure(RetrofitError error)
                {
                }
            });
        }
        catch (Exception e)
        {
        }
    }
    public void scheduleNextAlarm(int seconds){
        try
        {
            // The alarm time is wall-clock now plus the given seconds, and RTC_WAKEUP wakes the
            // device to deliver it.
            Calendar nextAlarm = Calendar.getInstance();
            nextAlarm.add(Calendar.SECOND, seconds);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            int sdkVersion = android.os.Build.VERSION.SDK_INT;
            // On M and later, setAndAllowWhileIdle lets the alarm fire during Doze; on KitKat and
            // later, setExact is used because plain set is inexact there; on older releases, set
            // is already exact.
            if(sdkVersion >= Build.VERSION_CODES.M) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextAlarm.getTimeInMillis(), alarmIntent);
            } else if(sdkVersion >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextAlarm.getTimeInMillis(), alarmIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, nextAlarm.getTimeInMillis(), alarmIntent);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Holds the instance lock for the whole fetch, geocode and send step, so other code
        // locking on this service waits for it to finish.
        synchronized (this) {
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                try
                {
                    locationService = new AppLocationService(RPF_Mumbai_AlarmNotificationService.this);
                    // May return null, and then the previous or default coordinates are kept.
                    Location location = locationService.getLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null)
                    {
                        latitudeValue = location.getLatitude();
                        longitudeValue = location.getLongitude();
                        latitudeText = latitudeValue + "";
                        longitudeText = longitudeValue + "";
                    }
                    Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                    try {
                        // Address Geocoding
                        List<Address> addressList = geocoder.getFromLocation(latitudeValue, longitudeValue, 1);
                        try {
                            // A null or empty result list throws here and falls into the catch,
                            // which resets the address to "No Address".
                            address = addressList.get(0).getAddressLine(0);

                            // These return values are discarded; only the first address line is
                            // stored.
                            addressList.get(0).getLocality();
                            addressList.get(0).getAdminArea();
                            addressList.get(0).getCountryName();
                            addressList.get(0).getPostalCode();
                            addressList.get(0).getFeatureName();

                        } catch (Exception e) {
                            address = "No Address";
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Sends when at least one coordinate text differs from "0.0"; both being "0.0"
                    // means no fix has been obtained yet, so it only reschedules.
                    if (!latitudeText.toString().equals("0.0") || !longitudeText.toString().equals("0.0")) {
                        sendLocationIfOnline(true);
                    } else {
                        updateAlarm();
                    }
                }
                catch (Exception e)
                {
                    // After an exception, the alarm is still refreshed and the wake lock released
                    // before returning early, which skips the second completeWakefulIntent at the
                    // end.
                    updateAlarm();
                    e.printStackTrace();
                    WakefulBroadcastReceiver.completeWakefulIntent(intent);
                    return;
                }
            }
            else
            {
                updateAlarm();
            }
        }
        // Releases the wake lock that startWakefulService acquired; each intent path must reach
        // exactly one call to this.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs each time the service stops, so the alarm is refreshed even if the API callback
        // never arrives.
        updateAlarm();
    }
}
