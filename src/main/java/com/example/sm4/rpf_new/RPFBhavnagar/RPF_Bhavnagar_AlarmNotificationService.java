/*
 * Runs on each alarm wake-up as a self-rearming cycle: the receiver starts this service, the
 * service schedules the next alarm, and that alarm fires the receiver again. Each run checks
 * connectivity, takes a location through AppLocationService using the "network" provider name, and
 * turns it into one address line with Geocoder. It then uploads the user id, latitude, longitude
 * and address through ApiClient. updateAlarm decides whether the cycle continues: it re-arms a
 * one-shot alarm while "StartEndPointPatrolling" is empty or "Start", and cancels it otherwise.
 * The method is reached from nearly every path and again in onDestroy, so rescheduling still
 * happens when an upload fails or is skipped.
 */
package com.example.sm4.rpf_new.RPFBhavnagar;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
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

public class RPF_Bhavnagar_AlarmNotificationService extends IntentService {

    /**
     * Built with request code 133 and the same receiver intent in both branches of updateAlarm.
     * That match is what lets cancel() remove an alarm that scheduleAlarm set. Rescheduling with a
     * matching PendingIntent replaces the pending alarm, so repeated updateAlarm calls in one run
     * leave a single alarm.
     */
    private PendingIntent alarmIntent;
    AppLocationService locationService;
    double latitude, longitude;
    /**
     * Start as "0.0" and keep the last fix for as long as this service instance lives. A run
     * without a fix still holds the earlier values.
     */
    String latitudeText = "0.0", longitudeText="0.0";
    /**
     * Reset to "No Address" only when reading the geocoder result throws. A geocoder IOException
     * leaves the previous address in place.
     */
    String address = "No Address";
    String alarmIntervalMinutes = "5";

    /**
     * Converts the interval for Calendar.SECOND. For example, "5" becomes 300. A non-numeric
     * string throws NumberFormatException, which updateAlarm's catch absorbs, so no alarm is set.
     */
    private int minutesToSeconds(String minutes) {
        return (Integer.parseInt(minutes) * 60);
    }

    void updateAlarm()
    {
        // Patrol state written elsewhere into "UserData". An empty value (never set) counts the
        // same as "Start".
        String PatrollingTime = getSharedPreferences("UserData", MODE_PRIVATE).getString("StartEndPointPatrolling", "").toString();

        try {
            // With the patrol running, the next wake-up is armed 5 minutes ahead. Any other state
            // ends the cycle.
            if(PatrollingTime.toString().equals("") || PatrollingTime.toString().equals("Start"))
            {
                alarmIntent = PendingIntent.getBroadcast(this, 133,
                        new Intent(this, RPF_Bhavnagar_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                scheduleAlarm(minutesToSeconds(alarmIntervalMinutes));

            }
            else
            {
                // Ending the cycle cancels the pending alarm and stops the sound service that the
                // receiver starts on every alarm.
                AlarmManager manager = (AlarmManager)getSystemService(ALARM_SERVICE);
                alarmIntent = PendingIntent.getBroadcast(this, 133,
                        new Intent(this, RPF_Bhavnagar_AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                manager.cancel(alarmIntent);
                stopService(new Intent(this, RPF_Bhavnagar_AlarmSoundService.class));

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    void sendUserLocation()
    {
        try {

            // The upload uses "SuperUserID" from the "LoginData" preferences, sending "" if it is
            // absent.
            String SuperUserID = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "");

            ApiClient.createApi().Set_UserLocationData(SuperUserID, latitudeText, longitudeText,
                    address, new Callback<Object>() {
                        @Override
                        public void success(Object object, Response response) {

                            try {

                                String currentLocationMessage = object.toString();
                                currentLocationMessage.equals("{ResponseMessage=Insert Successfully}");
                                // Any successful response re-arms the alarm, whatever message the
                                // server returned.
                                updateAlarm();
                            }
                            catch (Exception e)
                            {

                            }

                        }

                        // A failed upload schedules nothing here, so the cycle depends on the
                        // updateAlarm call in onDestroy.
                        @Override
                        public void failure(RetrofitError error) {


                        }
                    });
        }
        catch (Exception e)
        {

        }
    }


    void sendLocationWhenOnline(boolean recursiveCall)
    {
        // Connectivity is checked again right before sending. If it dropped since onHandleIntent's
        // check, nothing is uploaded in this run.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        if(networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()){
            sendUserLocation();
        }
    }

    /**
     * The name passed to super names the IntentService worker thread. onHandleIntent runs on that
     * thread, one intent at a time.
     */
    public RPF_Bhavnagar_AlarmNotificationService() {
        super("AlarmNotificationService");
    }

    /**
     * Uses the alarmIntent field, so updateAlarm must assign it first. RTC_WAKEUP fires at a
     * wall-clock time and wakes the device if it is asleep.
     */
    public void scheduleAlarm(int second) {

        try {

            Calendar calendar = Calendar.getInstance();
            // The trigger time is now plus the given seconds. With the default 300 that is 5
            // minutes from this call, in epoch milliseconds.
            calendar.add(Calendar.SECOND, second);

            AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // setAndAllowWhileIdle lets the alarm fire during Doze, and setExact avoids the
            // batching that plain set() may apply from KitKat on.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                //If Build is M(Android 6.0 and greater) or greater use below line of code
                manager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                //If version is  KITKAT (Android 4.4) or greater use below line of code
                manager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);

            } else {

                //If Build is less than KITKAT (Android 4.4) use below line of code
                manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);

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
    public void onDestroy() {
        super.onDestroy();
        updateAlarm();

    }

    @Override
    public void onHandleIntent(Intent intent)
    {
        // Guards the shared location and address fields while one run fills them.
        synchronized (this)
        {
            //Check Internet Connectivity First
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            // A null NetworkInfo means there is no active network, and that case only re-arms the
            // alarm.
            if(networkInfo != null)
            {

                if(networkInfo.isAvailable() && networkInfo.isConnected()) {

                    try {
                        //Getting Location
                        locationService = new AppLocationService(
                                RPF_Bhavnagar_AlarmNotificationService.this);

                        // A null result means no fix. Geocoding below still runs, using 0.0 or the
                        // previous coordinates.
                        Location gpsLocation = locationService
                                .getLocation("network");
                        if (gpsLocation != null) {
                            latitude = gpsLocation.getLatitude();
                            longitude = gpsLocation.getLongitude();
                            latitudeText = ""+latitude;
                            longitudeText = ""+longitude;
                        }

                        //Getting Address from location
                        Geocoder geocoder;
                        List<Address> addresses = null;
                        geocoder = new Geocoder(this, Locale.getDefault());
                        try {
                            // Asks for at most one result. An empty or null list makes the get(0)
                            // below throw, and the inner catch turns that into "No Address".
                            addresses = geocoder.getFromLocation(latitude, longitude, 1);

                            try {

                                address = addresses.get(0).getAddressLine(0);
                                String city = addresses.get(0).getLocality();
                                String state = addresses.get(0).getAdminArea();
                                String country =  addresses.get(0).getCountryName();
                                String postalCode =  addresses.get(0).getPostalCode();
                                String knownName = addresses.get(0).getFeatureName();

                            }catch (Exception e)
                            {
                                address = "No Address";
                                e.printStackTrace();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // The upload is skipped when no location fix is available.
                        if(gpsLocation == null)
                        {

                            // Re-arming without an upload keeps the cycle alive until a fix is
                            // available.
                            updateAlarm();

                        }
                        else
                        {
                            sendLocationWhenOnline(true);
                        }

                    }
                    catch (Exception e)
                    {
                        // Any unexpected failure in locating or geocoding still re-arms, so one
                        // bad run does not end the cycle.
                        updateAlarm();
                        e.printStackTrace();
                    }

                }
                else
                {
                    updateAlarm();
                }

            }
            else {

                updateAlarm();

            }

        }
        // Reached after every branch of the block above. It releases the wake lock that the
        // receiver took with startWakefulService, so the device can sleep again.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);

    }
}
