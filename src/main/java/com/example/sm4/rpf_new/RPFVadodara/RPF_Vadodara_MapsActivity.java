/*
 * Shows a Google map of the signed-in user's movement and reports the device position to a server.
 * onCreate reads the start point (StartLat/StartLong) from the "LoginData" preferences and, unless
 * CategoryID is "1", does one geocoded refresh and starts a 30-second timer of plain refreshes.
 * Both refresh paths take a network-provider fix, send it with the last known address through
 * Set_UserLocationData, and on an exact success reply clear the map and draw a start marker, a
 * current marker and a red line between them. The fields CurrentLatitude, CurrentLongitude and
 * Address are shared by the refresh paths, the geocoder thread and the upload callbacks. The map
 * field is assigned only in onMapReady, and the drawing code depends on it.
 */
package com.example.sm4.rpf_new.RPFVadodara;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.sm4.rpf_new.AppLocationService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import railway.rpf.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Activity that ties together the location timer, the upload calls and the GoogleMap handed over
 * by getMapAsync.
 */
public class RPF_Vadodara_MapsActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Replaced with a new AppLocationService on every refresh; only the single fix taken right
     * after creation is used.
     */
    AppLocationService locationService;
    /**
     * Built when the activity is constructed, so it is bound to the main thread. Timer ticks and
     * the geocoder thread post through it so that uploads and map calls run on the UI thread.
     */
    final Handler handler = new Handler();
    Timer locationTimer;
    TimerTask locationTask;
    /**
     * Start point strings from preferences, "" when missing. The Double.parseDouble in the success
     * callbacks then throws, the catch prints it, and nothing is drawn.
     */
    String startLatitude,startLongitude;
    /**
     * Coordinates that refreshAddress passes to the geocoder.
     */
    double lastLatitude,lastLongitude;
    /**
     * Sent with every upload. Only the geocoder thread changes it, so timer uploads reuse the
     * address from the last geocode.
     */
    String Address="No Address";
    /**
     * "0.0" is the "no fix yet" marker tested before each upload; the coordinates are kept as
     * strings because they are sent as strings.
     */
    String CurrentLatitude="0.0";
    String CurrentLongitude="0.0";
    Toolbar toolbar;
    /**
     * Null until onMapReady runs.
     */
    private GoogleMap map;
    //polyline object
    private Polyline routePolyline;

    /**
     * Returns true only for ConnectionResult.SUCCESS. For errors the user can resolve, it also
     * shows the Play Services dialog (request code 0), but the result is still false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, 0).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Timer path: takes a new network-provider fix when a connection is up and uploads through
     * uploadLocationWithRoute. Address is not refreshed, and no message is shown when offline.
     */
    void refreshLocation(boolean show_warning) {
        //check network connectivity
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null
                && activeNetwork.isAvailable()
                && activeNetwork.isConnected()) {
            //connected to the internet
            try {
                locationService = new AppLocationService(RPF_Vadodara_MapsActivity.this);
                Location gpsLocation = locationService.getLocation(LocationManager.NETWORK_PROVIDER);
                // A null fix leaves the previous coordinates in place, so the last known position
                // is sent again.
                if (gpsLocation != null) {
                    double latitude = gpsLocation.getLatitude();
                    double longitude = gpsLocation.getLongitude();
                    CurrentLatitude = "" + latitude;
                    CurrentLongitude = "" + longitude;

                }
                // Upload is skipped only when both values are still "0.0". For example, "0.0" with
                // "72.5" still uploads.
                if(!CurrentLatitude.toString().equals("0.0") || !CurrentLongitude.toString().equals("0.0")){
                    uploadLocationWithRoute();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Geocoded path: takes a fix, looks up an address on a background thread, then posts
     * uploadLocationWithMarkers back to the main thread. When offline it only shows a network
     * error toast.
     */
    void refreshAddress(boolean show_warning) {
        //check network connectivity
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null
                && activeNetwork.isAvailable()
                && activeNetwork.isConnected()) {
            //connected to the internet

            try {
                locationService = new AppLocationService(RPF_Vadodara_MapsActivity.this);
                Location gpsLocation = locationService.getLocation(LocationManager.NETWORK_PROVIDER);
                if (gpsLocation != null) {
                    double latitude = gpsLocation.getLatitude();
                    double longitude = gpsLocation.getLongitude();
                    CurrentLatitude = "" + latitude;
                    CurrentLongitude = "" + longitude;
                    // lastLatitude and lastLongitude keep the last fix. Before any fix they hold the double default 0.0,
                    // which is what gets geocoded.
                    lastLatitude = Double.parseDouble(CurrentLatitude);
                    lastLongitude = Double.parseDouble(CurrentLongitude);
                }
                Geocoder geocoder;
                // Geocoder.getFromLocation does blocking network I/O, which is why the lookup
                // below runs on its own Thread and not on the UI thread.
                geocoder = new Geocoder(this, Locale.getDefault());
                new Thread(new Runnable() {
                public void run() {
                List<Address> addresses;

                try {
                    // With an empty list, get(0) below throws IndexOutOfBoundsException, which is
                    // caught as "No Address". An IOException skips that block and leaves Address
                    // at its previous value.
                    addresses = geocoder.getFromLocation(lastLatitude, lastLongitude, 1); // Here 1 represent max location result to returned
                    // a missing or empty result falls back to "No Address"
                    try {
                        Address = addresses.get(0).getAddressLine(0);
                        String city = addresses.get(0).getLocality();
                        String state = addresses.get(0).getAdminArea();
                        String country = addresses.get(0).getCountryName();
                        String postalCode = addresses.get(0).getPostalCode();
                        String knownName = addresses.get(0).getFeatureName();
                    }catch (Exception e){
                        Address="No Address";
                        e.printStackTrace();
                    }
                }catch (IOException e) {
                    e.printStackTrace();
                }
                // Posted after the lookup whether it succeeded or not, so an upload still happens
                // after an IOException, with the older address.
                handler.post(new Runnable() {
                public void run() {
                if(!CurrentLatitude.toString().equals("0.0") || !CurrentLongitude.toString().equals("0.0")){
                    uploadLocationWithMarkers();
                }
                }
                });
                }
                }).start();
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            TastyToast.makeText(getApplicationContext(),getString(R.string.network),TastyToast.LENGTH_SHORT,TastyToast.ERROR).show();
        }
    }

    /**
     * Sends SuperUserID ("" when missing), the current coordinates and Address. On a confirmed
     * insert it saves the end point and redraws the start-to-current route; other replies are
     * ignored.
     */
    void uploadLocationWithMarkers(){
        try{
            String SuperUserID = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "");
            ApiFactory
                    .buildApiService()
                    .Set_UserLocationData(
                            getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", ""),
                            CurrentLatitude,
                            CurrentLongitude,
                            Address,
                            new Callback<Object>() {
                                @Override
                                public void success(Object result, Response response) {
                                    try{
                                        // Success is recognised only by this exact map string from
                                        // the converted response. Any other text, including a
                                        // differently formatted success, draws nothing.
                                        if (result.toString().equals("{ResponseMessage=Insert Successfully}")) {

                                            SharedPreferences mPrefs = getSharedPreferences("LoginData", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = mPrefs.edit();
                                            editor.putString("EndLat", CurrentLatitude);
                                            editor.putString("EndLong", CurrentLongitude);
                                            // commit writes synchronously on the main thread, so
                                            // EndLat/EndLong are stored before the map is redrawn.
                                            editor.commit();
                                            // The start point comes from StartLat/StartLong read
                                            // in onCreate. Any parse or map error here is
                                            // logged by the catch, and nothing is drawn.
                                            double lat1 = Double.parseDouble(startLatitude);
                                            double lng1 = Double.parseDouble(startLongitude);
                                            double lat2 = Double.parseDouble(CurrentLatitude);
                                            double lng2 = Double.parseDouble(CurrentLongitude);
                                            // Clears all earlier markers and lines, including one
                                            // drawn by the walk button, so each success shows
                                            // exactly one pair of points and one line.
                                            map.clear();
                                            LatLng point1 = new LatLng(lat1, lng1);
                                            map.addMarker(new MarkerOptions()
                                                    .position(point1)
                                                    .title("Point 1")
                                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.a)));
                                            // The second moveCamera to point2 below overrides this
                                            // one, so the view ends up centred on the current
                                            // position at zoom level 5.
                                            map.moveCamera(CameraUpdateFactory.newLatLng(point1));
                                            map.animateCamera(CameraUpdateFactory.zoomTo(5));

                                            LatLng point2 = new LatLng(lat2, lng2);
                                            map.addMarker(new MarkerOptions()
                                                    .position(point2)
                                                    .title("Point 2")
                                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.b)));
                                            map.moveCamera(CameraUpdateFactory.newLatLng(point2));
                                            map.animateCamera(CameraUpdateFactory.zoomTo(5));

                                            // Draw polyline
                                            ArrayList<LatLng> points = new ArrayList<LatLng>();
                                            points.add(new LatLng(lat1, lng1));
                                            points.add(new LatLng(lat2, lng2));
                                            // geodesic(true) draws the segment along the
                                            // great-circle path, not as a straight line in screen
                                            // space.
                                            routePolyline = map.addPolyline(new PolylineOptions().addAll(points).width(5).color(Color.RED).geodesic(true));
                                        }
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                @Override
                                public void failure(RetrofitError retrofitError) {
                                    Log.d("RetrofitError", retrofitError.toString());
                                }
                            });
        }catch (Exception e){
        }
    }

    /**
     * Same request and drawing as uploadLocationWithMarkers, used by the 30-second timer. Unlike
     * that method, it does not save EndLat/EndLong to preferences.
     */
    void uploadLocationWithRoute(){
        try{
            String SuperUserID = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "");
            ApiFactory
                    .buildApiService()
                    .Set_UserLocationData(
                            getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", ""),
                            CurrentLatitude,
                            CurrentLongitude,
                            Address,
                            new Callback<Object>() {
                                @Override
                                public void success(Object result, Response response) {
                                    try{
                                        if (result.toString().equals("{ResponseMessage=Insert Successfully}")) {
                                           // draw route
                                            ArrayList<LatLng> points = new ArrayList<LatLng>();
                                            double lat1 = Double.parseDouble(startLatitude);
                                            double lng1 = Double.parseDouble(startLongitude);
                                            double lat2 = Double.parseDouble(CurrentLatitude);
                                            double lng2 = Double.parseDouble(CurrentLongitude);
                                            map.clear();
                                            LatLng point1 = new LatLng(lat1, lng1);
                                            map.addMarker(new MarkerOptions()
                                                    .position(point1)
                                                    .title("Point 1")
                                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.a)));
                                            map.moveCamera(CameraUpdateFactory.newLatLng(point1));
                                            map.animateCamera(CameraUpdateFactory.zoomTo(5));

                                            LatLng point2 = new LatLng(lat2, lng2);
                                            map.addMarker(new MarkerOptions()
                                                    .position(point2)
                                                    .title("Point 2")
                                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.b)));
                                            map.moveCamera(CameraUpdateFactory.newLatLng(point2));
                                            map.animateCamera(CameraUpdateFactory.zoomTo(5));

                                            // Draw polyline
                                            points.add(new LatLng(lat1, lng1));
                                            points.add(new LatLng(lat2, lng2));
                                            routePolyline = map.addPolyline(new PolylineOptions().addAll(points).width(5).color(Color.RED).geodesic(true));
                                        }
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                @Override
                                public void failure(RetrofitError retrofitError) {
                                    Log.d("RetrofitError", retrofitError.toString());
                                }
                            });
        }catch (Exception e){
        }
    }
    /**
     * Returns true only when fine location is already granted. Otherwise both branches issue the
     * same request with code 99 and return false at once, because the answer arrives later in
     * onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        99);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        99);
            }
            return false;
        } else {
            return true;
        }
    }
    /**
     * Reacts to the code-99 request. A grant repeats refreshAddress, but only for the same non-"1"
     * categories that onCreate refreshes for.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 99 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && !getSharedPreferences("LoginData", MODE_PRIVATE).getString("CategoryID", "").equals("1")) {
            refreshAddress(true);
        }
    }

    /**
     * A TimerTask cannot be scheduled twice, so a new one is built for every new Timer. Its run
     * happens on the Timer's own thread and is handed to the main thread through handler.
     */
    public void createLocationTask() {
        locationTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        refreshLocation(true);
                    }
                });
            }
        };
    }

    public void startLocationUpdates() {
        locationTimer = new Timer();
        createLocationTask();
        // First tick after 30 s, then every 30 s. This schedule overload is fixed-delay, so a late
        // tick pushes back the ones after it.
        locationTimer.schedule(locationTask, 30000, 30000);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The Timer is stopped here and in onDestroy. cancel stops future runs, purge drops the cancelled
        // task, and nulling the field keeps a second back press from touching it again.
        if (locationTimer != null) {
            locationTimer.cancel();
            locationTimer.purge();
            locationTimer = null;
        }
        // CLEAR_TOP returns to an existing dashboard instance in the back stack and removes the
        // activities above it, instead of stacking a new one.
        Intent myIntent = new Intent(RPF_Vadodara_MapsActivity.this, RPF_Vadodara_DashboardActivity.class).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rpf_vadodara_maps);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.map);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //hide keyboard
        //get values from shared preferences
        startLatitude = getSharedPreferences("LoginData", MODE_PRIVATE).getString("StartLat", "");
        startLongitude = getSharedPreferences("LoginData", MODE_PRIVATE).getString("StartLong", "");
        // Category "1" gets the map without a timer or an initial refresh, so nothing is uploaded
        // or drawn for it automatically.
        if(getSharedPreferences("LoginData", MODE_PRIVATE).getString("CategoryID","").toString().equals("1")){
        }else{
            startLocationUpdates();
            refreshAddress(true);
        }
        final TextView distanceTime = (TextView)findViewById(R.id.show_distance_time);

        // Location permission is a runtime permission from API 23 on. The result is not waited
        // for, so the first refresh may run before the user answers; a grant repeats it.
        if (Build.VERSION.SDK_INT >= 23) {
            checkLocationPermission();
        }
        // Without Play Services the map cannot work, so the activity is finished.
        if (!checkPlayServices()) {
            Log.d("onCreate", "Google Play Services not available. Ending Test case.");
            finish();
        } else {
            Log.d("onCreate", "Google Play Services available. Continuing.");
        }
        SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called later on the main thread; until then map stays null and the drawing
        // in the upload callbacks fails inside their try blocks.
        mapFragment.getMapAsync(this);
    }


    /**
     * The timer is cancelled first so that no new ticks get posted.
     * removeCallbacksAndMessages(null) then drops ticks and geocode results still queued on
     * handler, so they do not run after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (locationTimer != null) {
            locationTimer.cancel();
            locationTimer.purge();
            locationTimer = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow takes the same route as the back button: it stops the timer and
        // goes to the dashboard.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Saves the map for the upload callbacks and wires the walk button.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        Button btnWalking = (Button) findViewById(R.id.btnWalk);
        btnWalking.setOnClickListener(new View.OnClickListener() {
            // Adds a fixed five-point red geodesic line without clearing the map, so it sits over
            // any markers shown. Every click adds another copy, and the next successful upload's
            // map.clear removes them.
            public void onClick(View v) {
                // Draw polyline
                ArrayList<LatLng> points = new ArrayList<LatLng>();
                points.add(new LatLng(21.1924859, 72.8041447));
                points.add(new LatLng(21.1868623, 72.8085214));
                points.add(new LatLng(21.1997344, 72.8427324));
                points.add(new LatLng(21.1790075, 72.9107210));
                points.add(new LatLng(21.1661597, 72.9379640));
                routePolyline = map.addPolyline(new PolylineOptions().addAll(points).width(5).color(Color.RED).geodesic(true));
            }
        });

    }
}
