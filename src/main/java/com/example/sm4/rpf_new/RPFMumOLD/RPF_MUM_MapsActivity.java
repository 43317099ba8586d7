/*
 * Tracks the device on a map and reports its position to a server. When the stored CategoryID is
 * not "1", onCreate starts a 30-second timer and makes one immediate report. Each timer tick posts
 * sendLocationUpdate to the main-thread handler, which reads a network fix and calls
 * sendAndDrawRoute. The one-off reverseGeocodeAndSend looks up an address on a worker thread, then
 * posts sendAndDrawMarkers back. Both senders call Set_UserLocationData and, on the expected
 * reply, redraw a start-to-current line between the stored start point and the latest fix. The map
 * field is only set once onMapReady runs, so drawing before then fails inside the callback's catch
 * and is logged.
 */
package com.example.sm4.rpf_new.RPFMumOLD;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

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

public class RPF_MUM_MapsActivity extends AppCompatActivity implements OnMapReadyCallback {


    private GoogleMap map;
    /**
     * Holds the most recently added polyline; each draw replaces the reference after map.clear()
     * has removed the old line.
     */
    com.google.android.gms.maps.model.Polyline route;
    Toolbar toolbar;
    /**
     * Start point read as strings from the "LoginData" preferences in onCreate; an empty value
     * makes parseDouble throw inside the draw callbacks, where it is caught and logged.
     */
    String startLat, startLong;
    AppLocationService locationService;
    Timer timer;
    TimerTask locationTask;
    /**
     * Written by the geocoding worker thread and sent with each location report; it keeps its
     * previous value when no lookup has run.
     */
    String address = "No Address";
    /**
     * Numeric copies of the latest fix used by the geocoder; they stay 0.0 when no network fix has
     * been obtained.
     */
    double latitudeValue, longitudeValue;
    /**
     * Created during construction, so it is tied to the main looper; runnables posted here run on
     * the UI thread, where map calls must be made.
     */
    final Handler handler = new Handler();
    /**
     * "0.0" in both fields means no fix yet; the senders skip the upload only while both strings
     * still equal "0.0".
     */
    String currentLat = "0.0", currentLong = "0.0";

    /**
     * Returns true only for SUCCESS; for a user-resolvable error it also shows the Play Services
     * dialog, but still returns false.
     */
    private boolean isPlayServicesAvailable() {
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
     * Runs on the main thread from the timer's handler post; it does nothing when there is no
     * connected network, and the flag argument is not read.
     */
    void sendLocationUpdate(boolean bool) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            try {
                locationService = new AppLocationService(this);
                // A new AppLocationService is built on every tick and asked for a network-provider
                // fix; a null fix leaves currentLat/currentLong at their last values.
                Location nwLocation = locationService.getLocation(LocationManager.NETWORK_PROVIDER);
                if (nwLocation != null) {
                    double latitude = nwLocation.getLatitude();
                    double longitude = nwLocation.getLongitude();
                    currentLat = "" + latitude;
                    currentLong = "" + longitude;
                }

                // Example: a first tick with no fix keeps "0.0"/"0.0", so nothing is sent; once
                // any fix has been stored, later ticks resend it even if a new fix is null.
                if (!currentLat.toString().equals("0.0") || !currentLong.toString().equals("0.0")) {
                    sendAndDrawRoute();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Unlike sendLocationUpdate, this path shows a network error toast when offline and fills in
     * the address before sending.
     */
    void reverseGeocodeAndSend(boolean bool) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            try {
                locationService = new AppLocationService(this);
                Location nwLocation = locationService.getLocation(LocationManager.NETWORK_PROVIDER);
                if (nwLocation != null) {
                    double latitude = nwLocation.getLatitude();
                    double longitude = nwLocation.getLongitude();
                    currentLat = "" + latitude;
                    currentLong = "" + longitude;
                    // Round-trips the double through its string form so the geocoder thread reads
                    // plain fields rather than the strings.
                    latitudeValue = Double.parseDouble(currentLat);
                    longitudeValue = Double.parseDouble(currentLong);
                }
                // Geocoder.getFromLocation blocks, so it runs on a new thread rather than on the
                // main thread.
                final Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                new Thread(new Runnable() {
                public void run() {
                try {
                    List<Address> addresses = geocoder.getFromLocation(latitudeValue, longitudeValue, 1);
                    try {
                        // An empty result list throws IndexOutOfBoundsException here and falls
                        // back to "No Address"; the other extracted parts are read but not used
                        // later.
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
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                // Hops back to the main thread before sending, because the callback draws on the
                // map; the 0.0 check mirrors sendLocationUpdate.
                handler.post(new Runnable() {
                public void run() {
                if (!currentLat.toString().equals("0.0") || !currentLong.toString().equals("0.0")) {
                    sendAndDrawMarkers();
                }
                }
                });
                }
                }).start();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }



    /**
     * Sends the current fix and address, then records it as EndLat/EndLong and redraws; this is
     * the path taken after reverse geocoding.
     */
    void sendAndDrawMarkers()
    {
        try{
            // superUserID is not used; the call reads the same preference again inline.
            String superUserID = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "");
            ApiClient.createApi().Set_UserLocationData(getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", ""), "" + currentLat, "" + currentLong,address, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // Success is decided by comparing the response's string form with an exact
                        // literal; any other body, even a successful HTTP reply, draws nothing and
                        // saves nothing.
                        if (o.toString().equals("{ResponseMessage=Insert Successfully}")) {
                            SharedPreferences pref = getSharedPreferences("LoginData", MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("EndLat", currentLat);
                            editor.putString("EndLong", currentLong);
                            // commit() writes synchronously, so the end point is persisted before
                            // the map is redrawn.
                            editor.commit();

                            double latitude = Double.parseDouble(startLat);
                            double longitude = Double.parseDouble(startLong);

                            double latitude1 = Double.parseDouble(currentLat);
                            double longitude1 = Double.parseDouble(currentLong);
                            // Clearing first removes the previous markers and line, so each report
                            // shows exactly one start marker, one current marker and one line.
                            map.clear();
                            ArrayList<LatLng> points = new ArrayList<>();

                            LatLng source = new LatLng(latitude,longitude);
                            MarkerOptions source_marker = new MarkerOptions().position(source).title("Point 1").icon(BitmapDescriptorFactory.fromResource(R.drawable.a));
                            map.addMarker(source_marker);
                            // The camera first centres on the start, then on the current point;
                            // the second move wins, leaving the view on the current position at
                            // zoom 5.
                            map.moveCamera(CameraUpdateFactory.newLatLng(source));
                            map.animateCamera(CameraUpdateFactory.zoomTo(5));

                            LatLng destination = new LatLng(latitude1,longitude1);
                            MarkerOptions dest_marker = new MarkerOptions().position(destination).title("Point 2").icon(BitmapDescriptorFactory.fromResource(R.drawable.b));
                            map.addMarker(dest_marker);
                            map.moveCamera(CameraUpdateFactory.newLatLng(destination));
                            map.animateCamera(CameraUpdateFactory.zoomTo(5));

                            points.add(new LatLng(latitude, longitude));
                            points.add(new LatLng(latitude1, longitude1));
                            // geodesic(true) draws the two-point segment as a great-circle arc
                            // rather than a straight screen line.
                            route = map.addPolyline(new PolylineOptions()
                                    .addAll(points)
                                    .width(5)
                                    .color(Color.RED)
                                            .geodesic(true));
                        }
                    }
                    catch (Exception e){
                        Log.e("sendAndDrawMarkers", "Drawing failed", e);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Network or HTTP failures are only logged; the timer will try again on its
                    // next tick.
                    Log.d("RetrofitError",error.toString());
                }
            });
        }
        catch (Exception e){

        }
    }



    /**
     * Timer-driven variant: same request and drawing as sendAndDrawMarkers, but it does not save
     * EndLat/EndLong, and it sends whatever address was last stored.
     */
    void sendAndDrawRoute()
    {
        try{
            String superUserID = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "");
            ApiClient.createApi().Set_UserLocationData(getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", ""), "" + currentLat, "" + currentLong,address, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        if (o.toString().equals("{ResponseMessage=Insert Successfully}")) {
                            ArrayList<LatLng> points = new ArrayList<>();

                            double latitude = Double.parseDouble(startLat);
                            double longitude = Double.parseDouble(startLong);

                            double latitude1 = Double.parseDouble(currentLat);
                            double longitude1 = Double.parseDouble(currentLong);

                            // As in sendAndDrawMarkers, if the map has not been delivered yet this
                            // throws and the catch below logs it.
                            map.clear();

                            LatLng source = new LatLng(latitude,longitude);
                            MarkerOptions source_marker = new MarkerOptions().position(source).title("Point 1").icon(BitmapDescriptorFactory.fromResource(R.drawable.a));
                            map.addMarker(source_marker);
                            map.moveCamera(CameraUpdateFactory.newLatLng(source));
                            map.animateCamera(CameraUpdateFactory.zoomTo(5));

                            LatLng destination = new LatLng(latitude1,longitude1);
                            MarkerOptions dest_marker = new MarkerOptions().position(destination).title("Point 2").icon(BitmapDescriptorFactory.fromResource(R.drawable.b));
                            map.addMarker(dest_marker);
                            map.moveCamera(CameraUpdateFactory.newLatLng(destination));
                            map.animateCamera(CameraUpdateFactory.zoomTo(5));

                            points.add(new LatLng(latitude, longitude));
                            points.add(new LatLng(latitude1, longitude1));
                            route = map.addPolyline(new PolylineOptions()
                                    .addAll(points)
                                    .width(5)
                                    .color(Color.RED)
                                    .geodesic(true));
                        }
                    }
                    catch (Exception e){
                        Log.e("sendAndDrawRoute", "Drawing failed", e);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.d("RetrofitError",error.toString());
                }
            });
        }
        catch (Exception e){

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 99 matches checkLocationPermission; a grant triggers an immediate geocoded
        // report, but only for users whose CategoryID is not "1".
        if (requestCode == 99 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && !getSharedPreferences("LoginData", MODE_PRIVATE).getString("CategoryID", "").equals("1")) {
            reverseGeocodeAndSend(true);
        }
    }

    /**
     * Returns true when fine location is already granted; otherwise it starts the asynchronous
     * request and returns false, with the outcome delivered to onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, ACCESS_FINE_LOCATION)) {

                // Both branches make the same request, so no rationale UI is shown.
                ActivityCompat.requestPermissions(this, new String[]{ACCESS_FINE_LOCATION}, 99);


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{ACCESS_FINE_LOCATION}, 99);

            }
            return false;
        } else {
            return true;
        }
    }

    public void createLocationTask() {
            // TimerTask.run executes on the Timer's background thread, so the work is posted to
            // the handler to run on the main thread.
            locationTask = new TimerTask() {
                @Override
                public void run() {
                    // post a runnable to the handler
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendLocationUpdate(true);
                        }
                    });
                }
            };
        }

    public void startLocationTimer() {
        // Each call creates a new Timer and task; the previous timer is not cancelled here.
        timer = new Timer();

        //create locationTask
        createLocationTask();

        // First run is 30 000 ms after scheduling, then every 30 000 ms (at 0 s nothing, 30 s
        // first report, 60 s second, and so on).
        timer.schedule(locationTask, 30000, 30000);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stopping the timer before leaving means no further ticks post work after the dashboard
        // opens.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        // CLEAR_TOP reuses an existing dashboard instance in the back stack and removes the
        // activities above it.
        Intent i = new Intent(this, RPF_MUM_DashboardActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        // Drops any tick or geocoding result already queued on the handler, so no map drawing runs
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rpf_mum_maps);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.map);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The start point must be saved to preferences before this screen opens; it is read once
        // here and reused by every draw.
        startLat = getSharedPreferences("LoginData", MODE_PRIVATE).getString("StartLat", "");
        startLong = getSharedPreferences("LoginData", MODE_PRIVATE).getString("StartLong", "");

        // Only non-"1" categories get the timer and the immediate report; the report runs before
        // the permission check below, so on a first launch the fix may be unavailable until
        // permission is granted.
        if (!(getSharedPreferences("LoginData", MODE_PRIVATE).getString("CategoryID", "").toString().equals("1")))
        {
            startLocationTimer();
            reverseGeocodeAndSend(true);
        }
        TextView tvTime = findViewById(R.id.show_distance_time);

        if (Build.VERSION.SDK_INT >= 23) {
            // The runtime permission prompt is needed only from API 23 on; earlier versions grant
            // it at install time.
            checkLocationPermission();
        }

        if (!isPlayServicesAvailable()) {
            Log.d("onCreate", "Google Play Services not available. Ending Test case.");
            // finish() only schedules closing, so the map fragment below is still looked up and
            // asked for its map.
            finish();
        } else {
            Log.d("onCreate", "Google Play Services available. Continuing.");
        }
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later on the main thread; until then map stays null.
        mapFragment.getMapAsync(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar Up arrow follows the same path as Back, including stopping the
                // timer.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Storing the map here enables the drawing done by later server callbacks.
        map = googleMap;
        Button walk = findViewById(R.id.btnWalk);

        // Adds a fixed five-point polyline on each click without clearing the map, so repeated
        // clicks stack identical lines and replace the route reference.
        walk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<LatLng> points = new ArrayList<>();
                points.add(new LatLng(21.1924859,72.8041447));
                points.add(new LatLng(21.1868623, 72.8085214));
                points.add(new LatLng(21.1997344, 72.8427324));
                points.add(new LatLng(21.1790075, 72.910721));
                points.add(new LatLng(21.1661597, 72.937964));
                route = map.addPolyline(new PolylineOptions()
                        .addAll(points)
                        .width(5)
                        .color(Color.RED)
                        .geodesic(true));
            }
        });
    }
}
