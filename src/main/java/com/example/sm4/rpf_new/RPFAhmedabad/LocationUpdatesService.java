/*
 * Takes periodic high-accuracy location fixes and reports each one, with a geocoded address, to a
 * web service. A bound client calls requestLocationUpdates to start fused updates. Each result
 * reaches the location callback, which stores it through onNewLocation and then calls
 * fetchAddress. fetchAddress geocodes the fix and, when a network is connected, passes it to
 * sendLocationData. While clients are bound the service runs in the background; when the last one
 * unbinds with updates on, it moves to the foreground with a notification whose tap stops the
 * updates. The update interval comes from the "AutoRefreshingTime" preference, which onCreate
 * reads once.
 */
package com.example.sm4.rpf_new.RPFAhmedabad;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.androidnetworking.common.ANRequest;

import com.example.sm4.rpf_new.AppLocationService;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import railway.rpf.R;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class LocationUpdatesService extends Service {

    private static final String PACKAGE_NAME =
            "com.google.android.gms.location.sample.locationupdatesforegroundservice";

    private static final String TAG = "resPOINT";

    /**
     * Id of the notification channel.
     */
    private static final String CHANNEL_ID = "channel_01";
    /**
     * Both intervals are in milliseconds: 5 * 60000 = 300000, or five minutes. onCreate overwrites
     * them from preferences before createLocationRequest reads them.
     */
    private static long updateInterval = (long) 5 * 60000;
    private static long fastestUpdateInterval = (long) 5 * 60000;

    static final String ACTION_BROADCAST = PACKAGE_NAME + ".broadcast";

    static final String EXTRA_LOCATION = PACKAGE_NAME + ".location";
    private static final String EXTRA_STARTED_FROM_NOTIFICATION = PACKAGE_NAME +
            ".started_from_notification";

    private final IBinder binder = new LocalBinder();

    /**
     * Set when the configuration changes, so that unbinding does not start the foreground service.
     */
    private boolean changingConfiguration = false;

    private NotificationManager notificationManager;

    /**
     * A new instance is made on each fetchAddress call, and it is used there only as the
     * network-provider fallback.
     */
    AppLocationService appLocationService;
    /**
     * These are the coordinates handed to the geocoder. They start at 0.0 and keep their previous
     * values when no fix is available.
     */
    double latitude;
    double longitude;

    /**
     * These are the text values sent as query parameters. The initial values are what goes out if
     * geocoding succeeds before any fix has been read.
     */
    String latitudeText="0.0";
    String longitudeText="0.0";
    String address="No Address";

    /**
     * Parameters of the location updates request.
     */
    private LocationRequest locationRequest;

    /**
     * Provides access to the Fused Location Provider API.
     */
    private FusedLocationProviderClient fusedLocationClient;

    /**
     * Callback for changes in location.
     */
    private LocationCallback locationCallback;

    /**
     * The handler runs on a dedicated thread created in onCreate; onDestroy clears its queue and
     * quits its looper.
     */
    private Handler handler;

    /**
     * Represents a geographical location.
     */
    private Location lastLocation;

    public LocationUpdatesService() {
    }

    @Override
    public void onCreate() {
        // AutoRefreshingTime is a number of minutes, possibly fractional, stored in the UserData
        // preferences.
        String locationTime=getSharedPreferences("UserData", MODE_PRIVATE).getString("AutoRefreshingTime", "");

        // An empty value keeps 300000 ms. Otherwise the double is cast to int before the int
        // multiplication, so "2.5" gives 2 * 60 * 1000 = 120000 ms and "0.5" gives 0. A
        // non-numeric value makes parseDouble throw NumberFormatException out of onCreate, and
        // 35792 minutes or more overflows int.
        updateInterval = (TextUtils.isEmpty(locationTime) ? 300000:(int) Double.parseDouble(getSharedPreferences("UserData", MODE_PRIVATE).getString("AutoRefreshingTime", "")) * 60 * 1000);
        // The fastest interval is derived from the same string in the same way, so the two
        // intervals always match.
        fastestUpdateInterval = (TextUtils.isEmpty(locationTime) ? (long) 300000:(int) Double.parseDouble(getSharedPreferences("UserData", MODE_PRIVATE).getString("AutoRefreshingTime", "")) * 60 * 1000);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Each result is stored first. fetchAddress then geocodes and sends the fix
                // delivered here.
                onNewLocation(locationResult.getLastLocation());
                fetchAddress();
            }
        };

        // createLocationRequest must run after the interval assignments above, because it copies
        // those static values into the request. requestLastLocation needs fusedLocationClient,
        // which is set just before.
        createLocationRequest();
        // The cached fix arrives asynchronously, so lastLocation may still be null when the first
        // fetchAddress runs.
        requestLastLocation();

        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Android O requires a Notification Channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel created here uses CHANNEL_ID, which buildNotification sets on O and
            // later so that the foreground notification can be shown.
            CharSequence name = getString(R.string.rpf_ahmedabad_app_name);
            // Create the channel for the notification
            NotificationChannel mChannel =
                    new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
            // Set the Notification Channel for the Notification Manager.
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG+"-233", "Service started");
        // Only the PendingIntent built in buildNotification sets this extra, so it marks a tap on
        // the foreground notification.
        boolean startedFromNotification = intent.getBooleanExtra(EXTRA_STARTED_FROM_NOTIFICATION,
                false);

        // Started with the notification flag: stop location updates.
        if (startedFromNotification) {
            removeLocationUpdates();
            stopSelf();
        }
        // Tells the system to not try to recreate the service after it has been killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // onBind and onRebind clear this flag again when a client reconnects.
        changingConfiguration = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG+"-261", "in onBind()");
        // A client has bound to this service, so it stops being a foreground service.
        stopForeground(true);
        changingConfiguration = false;

        FirebaseAuth.getInstance();

        FirebaseFirestore.getInstance();

        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.i(TAG+"-278", "in onRebind()");
        // A returning client is handled as in onBind: the service leaves the foreground and the
        // configuration flag is reset.
        stopForeground(true);
        changingConfiguration = false;

        FirebaseAuth.getInstance();

        FirebaseFirestore.getInstance();

        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i("onUnbind-292", "Last client unbound from service");

        // The service moves to the foreground only when the last client left for a reason other
        // than a configuration change and updates are marked as requested.
        if (!changingConfiguration && ConnectionUtils.isRequestingLocationUpdates(this)) {
            Log.d("onUnbind-298", "Starting foreground service");
            // Id 12345678 is shared with the notify call in onNewLocation, so later fixes replace
            // this same notification.
            startForeground(12345678, buildNotification());
        }
        // Returning true makes the system call onRebind, not onBind, when a client binds again.
        return true;
    }

    @Override
    public void onDestroy() {
        // Pending messages are dropped before the looper quits, so queued work cannot run after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quit();
    }

    /**
     * Makes a request for location updates. A {@link SecurityException} is only logged.
     */
    public void requestLocationUpdates(Context context) {
        Log.i(TAG+"-326", "Requesting location updates");
        // The flag is set before the request and reset to false on SecurityException, so onUnbind
        // does not go foreground after a failed request.
        ConnectionUtils.setRequestingLocationUpdates(this, true);
        // Starting the service as well as binding it keeps it alive after clients unbind, which is
        // what lets onUnbind move it to the foreground.
        startService(new Intent(context, LocationUpdatesService.class));
        try {
            // Results are delivered through locationCallback on the calling thread's looper.
            fusedLocationClient.requestLocationUpdates(locationRequest,
                    locationCallback, Looper.myLooper());
        } catch (SecurityException unlikely) {
            ConnectionUtils.setRequestingLocationUpdates(this, false);
            Log.d(TAG+"-340", "Lost location permission. Could not request updates. " + unlikely);
        }
    }

    /**
     * Removes location updates. A {@link SecurityException} is only logged.
     */
    public void removeLocationUpdates() {
        Log.i(TAG+"-349", "Removing location updates");
        try {
            fusedLocationClient.removeLocationUpdates(locationCallback);
            // The flag is cleared, and the service stopped, only after removal succeeds; a
            // SecurityException sets the flag back to true.
            ConnectionUtils.setRequestingLocationUpdates(this, false);
            stopSelf();
        } catch (SecurityException unlikely) {
            ConnectionUtils.setRequestingLocationUpdates(this, true);
            Log.d(TAG+"-354", "Lost location permission. Could not remove updates. " + unlikely);
        }
    }

    /**
     * Builds the notification used for the foreground service.
     */
    private Notification buildNotification() {

        Intent intent = new Intent(this, LocationUpdatesService.class);

        // The ticker text comes from lastLocation, which may still be null if no fix has arrived.
        String text = ConnectionUtils.getLocationText(lastLocation);

        // This extra turns a tap on the notification into the stop request that onStartCommand
        // handles.
        intent.putExtra(EXTRA_STARTED_FROM_NOTIFICATION, true);
        // A mutability flag is required for PendingIntents on Android 12 and later.
        PendingIntent servicePendingIntent = PendingIntent.getService(this, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentText("")
                .setContentTitle(getString(R.string.rpf_ahmedabad_app_name))
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(servicePendingIntent)
                .setSmallIcon(R.drawable.ic_notificatio_icon)
                .setTicker(text)
                .setWhen(System.currentTimeMillis());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }

        return builder.build();
    }

    private void requestLastLocation() {
        try {
            fusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    // A null result means no fix is cached, and lastLocation is left unchanged.
                    if (task.isSuccessful() && task.getResult() != null) {
                        lastLocation = task.getResult();
                    } else {
                        Log.w(TAG, "Failed to get location.");
                    }
                }
            });
        } catch (SecurityException unlikely) {
            Log.d(TAG, "Lost location permission." + unlikely);
        }
    }

    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(updateInterval);
        locationRequest.setFastestInterval(fastestUpdateInterval);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void onNewLocation(Location location) {
        // The fix is stored first, so that buildNotification and then fetchAddress, called right
        // after this method, use it.
        lastLocation = location;

        Intent intent = new Intent(ACTION_BROADCAST);
        intent.putExtra(EXTRA_LOCATION, location);


        // Update notification content if running as a foreground service.
        if (isServiceRunningInForeground(this)) {
            notificationManager.notify(12345678, buildNotification());
            location.getLatitude();
            location.getLongitude();



        }
    }

    /**
     * Binder handed to clients; gives access to this service.
     */
    public class LocalBinder extends Binder {
        LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }

    /**
     * Returns true if this is a foreground service.
     *
     * @param context The {@link Context}.
     */
    public boolean isServiceRunningInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        // The loop matches running services by this class's name. The first foreground match
        // returns true; no match, or only background matches, returns false.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(
                Integer.MAX_VALUE)) {
            if (getClass().getName().equals(service.service.getClassName())) {
                if (service.foreground) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * sendLocationData overwrites this from ApiEndpoints on every send, so the empty initial value
     * never reaches a request.
     */
    public static String baseUrl = "";
    ApiEndpoints apiConfig=new ApiEndpoints();

    void sendLocationData(){
        baseUrl =apiConfig.webServiceUrl;
        ANRequest.GetRequestBuilder req=AndroidNetworking.get(baseUrl+ apiConfig.setSuperUserCoordinateDetailMethod);
        // The identifiers come from the LoginData preferences and default to empty strings when
        // absent. UserDutyID is always sent empty.
        req.addQueryParameter("SuperUserID",getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", ""));
        req.addQueryParameter("Latitude",latitudeText);
        req.addQueryParameter("Longitude",longitudeText);
        req.addQueryParameter("Address",address);
        req.addQueryParameter("UserDutyID","");
        req.addQueryParameter("ShiftID",getSharedPreferences("LoginData",MODE_PRIVATE).getString("ShiftID", ""));
        req.addQueryParameter("PSID",getSharedPreferences("LoginData",MODE_PRIVATE).getString("PSID", ""));
        req.setTag("test");
        req.setPriority(Priority.IMMEDIATE);
        // The request is asynchronous, and both its success and its failure are only logged.
        req.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                anError.printStackTrace();
                Log.d("ServiceErr-550",anError+"");
            }

            @Override
            public void onResponse(JSONObject response) {
                response.toString().equals("{\"ResponseMessage\":\"Successfully Inserted\"}");

                Log.d("ServiceRes-546",response.toString()+"");

            }

        });
    }

    void sendIfNetworkAvailable(boolean isValid) {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Data is sent only when there is an active network that is both available and connected;
        // otherwise this fix is not sent.
        if (activeNetwork!=null){
            if (activeNetwork.isAvailable()&&activeNetwork.isConnected()){
                sendLocationData();
            }
        }
    }

    /**
     * Coordinates come from the last fused fix, or from the network provider through
     * AppLocationService while there is none. If both are null, the previous latitude and
     * longitude are reused, and these start at 0.0.
     */
    void fetchAddress() {
        try {
            appLocationService=new AppLocationService(LocationUpdatesService.this);
            android.location.Location gpsLocation = lastLocation != null ? lastLocation : appLocationService
                    .getLocation(LocationManager.NETWORK_PROVIDER);

            if (gpsLocation != null) {
                double lat = gpsLocation.getLatitude();
                double lng = gpsLocation.getLongitude();
                // The coordinates pass through their text form, which is also the form
                // sendLocationData sends.
                latitudeText = "" + lat;
                longitudeText = "" + lng;
                latitude=Double.parseDouble(latitudeText);
                longitude=Double.parseDouble(longitudeText);
            }

            // This local list shadows the address field, which is why the field is written below
            // as this.address.
            List<Address> address;

            Geocoder geocoder = new Geocoder(LocationUpdatesService.this, Locale.getDefault());

            try {
                // At most one result is requested. An IOException skips the send and leaves the
                // previous address unchanged.
                address = geocoder.getFromLocation(latitude, longitude, 1);
                try {
                    // An empty result list makes get(0) throw, and the catch below then sets an
                    // empty address without sending. So data goes out only after a geocode returns
                    // at least one address.
                    String addressIndex0 = address.get(0).getAddressLine(0);
                    String addressIndex1 = address.get(0).getLocality();
                    String addressIndex2 = address.get(0).getAdminArea();
                    String addressIndex3 = address.get(0).getCountryName();
                    String addressIndex4 = address.get(0).getPostalCode();
                    String addressIndex5 = address.get(0).getFeatureName();
                    // Only the first address line is kept and sent.
                    this.address=addressIndex0;
                    Log.d("Loc From Service-587",this.address+"");
                    Log.i("Entry From-588","LocationUpdatesService-588");
                    sendIfNetworkAvailable(true);
                } catch (Exception e) {
                    this.address="";
                    e.printStackTrace();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
