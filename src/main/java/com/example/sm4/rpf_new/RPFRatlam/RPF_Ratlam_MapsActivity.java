/*
 * Shows a map that links a start point saved in the "LoginData" preferences to the device's
 * current network location, and reports that location to a server. onCreate reads the start point
 * and, unless CategoryID is "1", starts a 30-second timer and runs one reverse-geocoded update.
 * The one-time update resolves an address on a worker thread, then returns through the handler to
 * postLocationAndDrawMarkers; each timer tick calls updateLocationFromNetwork, which leads to
 * postLocationAndDrawRoute. Both post methods send the coordinates through Set_UserLocationData
 * and, on one exact reply, redraw two markers and a red line. They share the string coordinates,
 * the address and the map, which stays null until onMapReady runs.
 */
package com.example.sm4.rpf_new.RPFRatlam;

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

public class RPF_Ratlam_MapsActivity extends AppCompatActivity implements OnMapReadyCallback {
    Toolbar toolbar;
    private GoogleMap map;
    Polyline routePolyline;

    /**
     * Read once in onCreate and parsed only inside the success callbacks; with the "" default,
     * Double.parseDouble throws, the catch there logs it, and nothing is drawn.
     */
    String startLat, startLong;

    AppLocationService locationService;
    Timer locationTimer;
    TimerTask locationTask;
    /**
     * Doubles read by the geocoder thread; they keep their earlier values, 0.0 at first, when no
     * network fix is returned.
     */
    double latitude, longitude;
    /**
     * Sent with every post. The geocoder thread sets it to "No Address" when the result cannot be
     * read, and leaves it unchanged when the lookup throws IOException.
     */
    String address = "No Address";
    /**
     * Created during construction on the main thread, so every Runnable posted to it runs there;
     * timer ticks and the geocoder thread both use it to reach the map.
     */
    final Handler handler = new Handler();
    /**
     * "0.0" marks "no fix yet"; the post guards compare the text, not the numbers.
     */
    String currentLatitude = "0.0", currentLongitude = "0.0";

    @Override
    public void onBackPressed() {
        // The timer is cancelled here because this path starts a new dashboard instead of relying
        // only on onDestroy.
        super.onBackPressed();
        if (locationTimer != null) {
            locationTimer.cancel();
            locationTimer.purge();
            locationTimer = null;
        }
        // CLEAR_TOP removes any activities above an existing dashboard in the task, so going back
        // does not stack another dashboard on top.
        Intent in = new Intent(RPF_Ratlam_MapsActivity.this, RPF_Ratlam_DashboardActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Covers exits that skip onBackPressed; purge drops the cancelled task from the timer's
        // queue.
        if (locationTimer != null) {
            locationTimer.cancel();
            locationTimer.purge();
            locationTimer = null;
        }
        // Drops Runnables already queued from timer ticks or the geocoder thread, so they do not
        // reach the map after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rpf_ratlam_maps);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.map);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Both keys fall back to "" when absent, which later blocks drawing (see the startLat
        // field).
        startLat = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("StartLat", "");
        startLong = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("StartLong", "");

        // Users with CategoryID "1" get neither the periodic updates nor the first geocoded post,
        // so their map shows only lines drawn with the walk button.
        if (!(getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("CategoryID", "").toString()).equals("1")) {
            startLocationUpdates();
            geocodeCurrentLocation(true);
        }

        final TextView txt = (TextView) findViewById(R.id.show_distance_time);

        // The runtime check applies from API 23 only, and its result is not used, so setup
        // continues whether or not permission has been granted; a grant repeats the first geocode.
        if (Build.VERSION.SDK_INT >= 23) {
            checkLocationPermission();
        }

        if (!checkPlayServices()) {
            Log.d("onCreate", "Google Play Services not available. Ending Test case.");
            finish();
        } else {
            Log.d("onCreate", "Google Play Services available. Continuing.");
        }

        SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map));
        // onMapReady is called later on the main thread; until then map is null, and any success
        // callback that arrives first throws on map.clear() into its own catch.
        mapFragment.getMapAsync(this);
    }

    /**
     * Returns true only for SUCCESS; a user-resolvable error also shows the system dialog with
     * request code 0, while other errors just return false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability
                .getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, 0).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Called on the main thread from each timer tick; without an active, connected network it does
     * nothing and shows no message.
     */
    void updateLocationFromNetwork(boolean multi) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = conMgr.getActiveNetworkInfo();
        if (activeNetworkInfo != null
                && activeNetworkInfo.isAvailable()
                && activeNetworkInfo.isConnected()) {
            try {
                locationService = new AppLocationService(RPF_Ratlam_MapsActivity.this);
                Location networkLoc = locationService
                        .getLocation(LocationManager.NETWORK_PROVIDER);
                // A null fix keeps the previous strings, so the last known position is posted
                // again.
                if (networkLoc != null) {
                    double latitude = networkLoc.getLatitude();
                    double longitude = networkLoc.getLongitude();
                    currentLatitude = "" + latitude;
                    currentLongitude = "" + longitude;
                }
                // Posts when either value differs from "0.0"; for example "0.0" and "75.5" still
                // posts. With a fix on every tick, this sends one request every 30 seconds.
                if (!(currentLatitude.toString()).equals("0.0") || !(currentLongitude.toString()).equals("0.0")) {
                    postLocationAndDrawRoute();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Unlike the timer path, this also resolves a street address and shows an error toast when
     * there is no network.
     */
    void geocodeCurrentLocation(boolean multi) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = conMgr.getActiveNetworkInfo();
        if (activeNetworkInfo != null
                && activeNetworkInfo.isAvailable()
                && activeNetworkInfo.isConnected()) {
            try {
                locationService = new AppLocationService(RPF_Ratlam_MapsActivity.this);
                Location networkLoc = locationService.getLocation(LocationManager.NETWORK_PROVIDER);
                if (networkLoc != null) {
                    latitude = networkLoc.getLatitude();
                    longitude = networkLoc.getLongitude();
                    currentLatitude = "" + latitude;
                    currentLongitude = "" + longitude;
                    // Double.toString and parseDouble round-trip exactly, so the values are
                    // unchanged; the parsed doubles are what the worker thread reads.
                    latitude = Double.parseDouble(currentLatitude);
                    longitude = Double.parseDouble(currentLongitude);
                }
                final Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                // The lookup is a network call, so it runs off the main thread; the post goes
                // back through the handler.
                new Thread(new Runnable() {
                public void run() {
                List<Address> addresses;
                try {
                    // Asks for at most one result; without a fresh fix it looks up the previous
                    // values, which are (0.0, 0.0) before any fix.
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);

                    try {
                        // Only the first address line is kept. A null or empty result list makes
                        // get(0) throw, which sets "No Address".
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

                // Posted whatever the lookup's outcome, so the location is sent even when no
                // address was found.
                handler.post(new Runnable() {
                public void run() {
                if (!(currentLatitude.toString()).equals("0.0") || !(currentLongitude.toString()).equals("0.0")) {
                    postLocationAndDrawMarkers();
                }
                }
                });
                }
                }).start();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Network absence is reported only on this one-time path.
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    // Sends the current location and, on success, stores it as the end point and draws the route
    void postLocationAndDrawMarkers() {
        // Any exception while building the request is swallowed with no log.
        try {
            final String SuperUserID = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "");
            RPF_Ratlam_ApiInterface restClient = ApiClient.getInstance();
            // Retrofit 1 calls the callback on the main thread on Android, so the map can be
            // changed directly in success.
            restClient.Set_UserLocationData(getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", ""), currentLatitude, currentLongitude, address, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // Success is recognised only when the reply's toString text matches
                        // exactly; any other reply, even with extra fields or different spacing,
                        // changes nothing.
                        if (o.toString().equals("{ResponseMessage=Insert Successfully}")) {
                            // Only this one-time path saves the current point as EndLat/EndLong;
                            // commit writes synchronously before drawing starts.
                            final SharedPreferences.Editor edt = getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit();
                            edt.putString("EndLat", currentLatitude);
                            edt.putString("EndLong", currentLongitude);
                            edt.commit();

                            // A parse failure here comes after the end point has been saved, so
                            // preferences update even if nothing is drawn.
                            double sLat = Double.parseDouble(startLat);
                            double slong = Double.parseDouble(startLong);

                            double elat = Double.parseDouble(currentLatitude);
                            double elong = Double.parseDouble(currentLongitude);

                            // Clears all earlier markers and lines, including any drawn with the
                            // walk button, so only the newest pair remains.
                            map.clear();
                            LatLng sLatlng = new LatLng(sLat, slong);
                            map.addMarker(new MarkerOptions()
                                    .position(sLatlng)
                                    .title("Point 1")
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.a)));
                            map.moveCamera(CameraUpdateFactory.newLatLng(sLatlng));
                            // The second moveCamera below recentres on the end point, so the view
                            // ends on point 2 at zoom level 5.
                            map.animateCamera(CameraUpdateFactory.zoomTo(5f));

                            LatLng eLatlng = new LatLng(elat, elong);
                            map.addMarker(new MarkerOptions()
                                    .position(eLatlng)
                                    .title("Point 2")
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.b)));
                            map.moveCamera(CameraUpdateFactory.newLatLng(eLatlng));
                            map.animateCamera(CameraUpdateFactory.zoomTo(5f));

                            ArrayList<LatLng> points = new ArrayList<>();

                            points.add(new LatLng(sLat, slong));
                            points.add(new LatLng(elat, elong));

                            PolylineOptions lineOptions = new PolylineOptions();
                            lineOptions.addAll(points);
                            lineOptions.width(5);
                            lineOptions.color(Color.RED);
                            // Geodesic draws the shortest path over the earth's curve between the
                            // two points instead of a straight screen line.
                            lineOptions.geodesic(true);
                            routePolyline = map.addPolyline(lineOptions);
                        }
                    } catch (Exception e) {
                        Log.e("RatlamMaps", "Drawing failed", e);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Failures are only logged; on the timer path, the next tick sends a new
                    // request 30 seconds later.
                    Log.d("RetrofitError", error.toString());
                }
            });
        } catch (Exception e) {
        }
    }


    // Sends the current location and, on success, redraws the route from the start point
    void postLocationAndDrawRoute() {
        // As in the other post method, exceptions while building the request are swallowed
        // silently.
        try {
            final String SuperUserID = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "");
            RPF_Ratlam_ApiInterface restClient = ApiClient.getInstance();
            restClient.Set_UserLocationData(getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", ""), currentLatitude, currentLongitude, address, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // Same drawing as postLocationAndDrawMarkers, but EndLat/EndLong are not
                        // saved, so timer ticks leave the stored end point unchanged.
                        if (o.toString().equals("{ResponseMessage=Insert Successfully}")) {
                            ArrayList<LatLng> points = new ArrayList<>();

                            double sLat = Double.parseDouble(startLat);
                            double slong = Double.parseDouble(startLong);

                            double elat = Double.parseDouble(currentLatitude);
                            double elong = Double.parseDouble(currentLongitude);

                            // Each successful tick replaces the whole drawing, so markers never
                            // pile up.
                            map.clear();

                            LatLng sLatlng = new LatLng(sLat, slong);
                            map.addMarker(new MarkerOptions()
                                    .position(sLatlng)
                                    .title("Point 1")
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.a)));
                            map.moveCamera(CameraUpdateFactory.newLatLng(sLatlng));
                            map.animateCamera(CameraUpdateFactory.zoomTo(5f));

                            LatLng eLatlng = new LatLng(elat, elong);
                            map.addMarker(new MarkerOptions()
                                    .position(eLatlng)
                                    .title("Point 2")
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.b)));
                            map.moveCamera(CameraUpdateFactory.newLatLng(eLatlng));
                            map.animateCamera(CameraUpdateFactory.zoomTo(5f));

                            points.add(new LatLng(sLat, slong));
                            points.add(new LatLng(elat, elong));

                            PolylineOptions lineOptions = new PolylineOptions();
                            lineOptions.addAll(points);
                            lineOptions.width(5);
                            lineOptions.color(Color.RED);
                            lineOptions.geodesic(true);
                            routePolyline = map.addPolyline(lineOptions);
                        }
                    } catch (Exception e) {
                        Log.e("RatlamMaps", "Drawing failed", e);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.d("RetrofitError", error.toString());
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when fine location is already granted; otherwise it requests it and
     * returns false at once, and the answer arrives later in onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(RPF_Ratlam_MapsActivity.this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Both branches send the same request with code 99, the code
            // onRequestPermissionsResult checks, so the rationale case shows no extra explanation.
            if (ActivityCompat.shouldShowRequestPermissionRationale(RPF_Ratlam_MapsActivity.this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(RPF_Ratlam_MapsActivity.this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        99);
            } else {
                ActivityCompat.requestPermissions(RPF_Ratlam_MapsActivity.this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        99);
            }
            return false;
        } else {
            return true;
        }
    }

    public void createLocationTask() {
        // TimerTask runs on the Timer's own thread, which is why the work is posted to the
        // handler; a fresh task is built each time because a TimerTask can be scheduled only once.
        locationTask = new TimerTask() {
            public void run() {
                // Run the update on the main thread
                handler.post(new Runnable() {
                    public void run() {
                        updateLocationFromNetwork(true);
                    }
                });
            }
        };
    }

    // Repeats the location update every 30 seconds
    public void startLocationUpdates() {
        locationTimer = new Timer();
        // Must come before schedule, which reads the locationTask field just set.
        createLocationTask();
        // The first run comes 30000 ms after start, so the first periodic post is 30 seconds after
        // onCreate. Each call creates a new Timer, which onBackPressed or onDestroy cancels.
        locationTimer.schedule(locationTask, 30000, 30000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routing the toolbar up arrow through onBackPressed shares its timer cancel and dashboard
        // navigation.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 99 with a first result of granted, for users whose CategoryID is not "1",
        // repeats the geocoded post; a denial changes nothing.
        if (requestCode == 99 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && !getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("CategoryID", "").equals("1")) {
            geocodeCurrentLocation(true);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // From here on the post callbacks can draw; they use this same instance.
        this.map = googleMap;

        // The button gets its listener only once the map exists, so earlier taps do nothing.
        Button walk = (Button) findViewById(R.id.btnWalk);
        walk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<LatLng> points = new ArrayList<>();

                // Five fixed points joined in order. Each tap adds another identical line without
                // removing the last, and routePolyline keeps only the newest; the next successful
                // post clears them all.
                points.add(new LatLng(21.1924859, 72.8041447));
                points.add(new LatLng(21.1868623, 72.8085214));
                points.add(new LatLng(21.1997344, 72.8427324));
                points.add(new LatLng(21.1790075, 72.910721));
                points.add(new LatLng(21.1661597, 72.937964));

                PolylineOptions lineOptions = new PolylineOptions();
                lineOptions.addAll(points);
                lineOptions.width(5);
                lineOptions.color(Color.RED);
                lineOptions.geodesic(true);
                routePolyline = map.addPolyline(lineOptions);
            }
        });
    }
}
