/*
 * Tracks the device's position on a map and reports it to a server. onCreate reads a stored start
 * point and, unless the stored CategoryID is "1", runs one address-resolving update right away and
 * starts a timer that calls updateLocation every 30 seconds through the main-thread handler. Both
 * update paths store the latest network-provider fix in the shared endLatitude/endLongitude
 * strings. They then send it with the user ID and address through Set_UserLocationData. After the
 * exact insert reply, the map is cleared and redrawn with start and end markers joined by a red
 * line. googleMap is set only by onMapReady, and the timer is cancelled on back navigation and in
 * onDestroy.
 */
package com.example.sm4.rpf_new.RPFRajkot;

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

public class RPF_Rajkot_MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Set in onMapReady; the upload callbacks dereference it, and any exception raised while
     * drawing is caught and logged there.
     */
    private GoogleMap googleMap;
    /**
     * Read from "StartLat" in onCreate and parsed only when drawing; an empty stored value makes
     * parseDouble throw, which the drawing catch block logs.
     */
    String startLatitude;
    String startLongitude;
    /**
     * Written only by updateLocationWithAddress and read by the geocoder thread; stays 0.0 until
     * that method sees a non-null fix.
     */
    double currentLatitude;
    double currentLongitude;
    /**
     * Sent with every upload; the geocoder thread overwrites it, and resets it to "No Address"
     * when the first result cannot be read.
     */
    String address = "No Address";
    /**
     * Created on the main thread with the activity, so runnables posted from the timer or geocoder
     * threads run on the main thread.
     */
    final Handler handler = new Handler();
    TimerTask locationTimerTask;
    /**
     * "0.0" marks that no fix has been stored yet; both update methods compare the strings against
     * this value before uploading.
     */
    String endLatitude = "0.0";
    String endLongitude = "0.0";
    AppLocationService locationService;
    /**
     * Created by startLocationUpdates and cancelled, purged and nulled in onBackPressed and
     * onDestroy.
     */
    Timer timer;
    Toolbar toolbar;
    /**
     * Holds the most recently added line; earlier lines are removed by googleMap.clear() in the
     * upload callbacks.
     */
    Polyline routePolyline;

    /**
     * Returns true only when Play services report SUCCESS; for a user-resolvable error it also
     * shows the platform dialog (request code 0). onCreate finishes the activity on false.
     */
    private boolean checkPlayServices() {
        int resultCode;
        GoogleApiAvailability apiAvailability =
                GoogleApiAvailability.getInstance();
        resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, 0).show();
            }
            return false;
        }
        return true;
    }


    /**
     * Timer-driven update: needs an active connected network, otherwise it does nothing and shows
     * no message.
     */
    void updateLocation(boolean isTimerRegularCall) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            try {
                // A new AppLocationService is built on each call and asked for a network-provider
                // fix; a null fix leaves the previous end coordinates in place.
                locationService = new AppLocationService(this);
                Location gpsLocation = locationService.getLocation(LocationManager.NETWORK_PROVIDER);
                if (gpsLocation != null) {
                    double latitude = gpsLocation.getLatitude();
                    double longitude = gpsLocation.getLongitude();
                    // String concatenation keeps the full double text, e.g. 22.3 becomes "22.3",
                    // which is what the "0.0" check and later parseDouble expect.
                    endLatitude = "" + latitude;
                    endLongitude = "" + longitude;

                }
                // Uploads when either coordinate differs from "0.0", so a fix of latitude 0.0 with
                // longitude 72.5 still goes through.
                if (!endLatitude.toString().equals("0.0") || !endLongitude.toString().equals("0.0")) {
                    uploadLocationAndDrawPath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * One-off update used at startup and after a permission grant. It resolves a street address
     * before uploading, and shows a network error toast when offline.
     */
    void updateLocationWithAddress(boolean isTimerRegularCall) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            try {

                locationService = new AppLocationService(this);
                Location gpsLocation = locationService.getLocation(LocationManager.NETWORK_PROVIDER);
                if (gpsLocation != null) {
                    double latitude = gpsLocation.getLatitude();
                    double longitude = gpsLocation.getLongitude();
                    endLatitude = "" + latitude;
                    endLongitude = "" + longitude;
                    // Copies the fix into the double fields that the geocoder thread reads.
                    currentLatitude = Double.parseDouble(endLatitude);
                    currentLongitude = Double.parseDouble(endLongitude);
                }
                Geocoder geocoder;
                // Built with the device's default locale, so the returned address line is in that
                // language.
                geocoder = new Geocoder((this), Locale.getDefault());
                // getFromLocation performs a blocking lookup, so it runs on a separate thread
                // rather than the main thread.
                new Thread(new Runnable() {
                public void run() {
                List<Address> addresses;
                try {
                    // Asks for at most one result; an empty list makes get(0) below throw, which
                    // falls into the inner catch.
                    addresses = geocoder.getFromLocation(currentLatitude, currentLongitude, 1);
                    try {
                        address = addresses.get(0).getAddressLine(0);
                        String city = addresses.get(0).getLocality();
                        String state = addresses.get(0).getAdminArea();
                        String country = addresses.get(0).getCountryName();
                        String postalCode = addresses.get(0).getPostalCode();
                        String knownName = addresses.get(0).getFeatureName();
                    } catch (Exception ex) {
                        // Covers an empty result list or any failure reading the first address.
                        address = "No Address";
                        ex.printStackTrace();
                    }
                } catch (IOException ex) {
                    // On an IOException the address field keeps whatever value it had before, and
                    // the upload below still happens.
                    ex.printStackTrace();
                }

                // Hands the upload back to the main thread, because the success callback draws on
                // the map.
                handler.post(new Runnable() {
                public void run() {
                if (!endLatitude.toString().equals("0.0") || !endLongitude.toString().equals("0.0")) {
                    uploadLocationAndDrawRoute();
                }
                }
                });
                }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }




    /**
     * Upload used by the address path. It sends the stored SuperUserID (empty string if absent),
     * the end coordinates and the address. On the exact insert reply it also saves the end point
     * in preferences, then redraws the map.
     */
    void uploadLocationAndDrawRoute() {
        try {
            String superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "");
            RPFRajkotApiClient.createApi().Set_UserLocationData(getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", ""), endLatitude, endLongitude, address, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {

                        // Only this exact string form of the parsed response counts as success;
                        // any other reply leaves the map and preferences unchanged.
                        if (o.toString().equals("{ResponseMessage=Insert Successfully}")) {

                            SharedPreferences.Editor editor2 = getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit();
                            editor2.putString("EndLat", endLatitude);
                            editor2.putString("EndLong", endLongitude);
                            // commit() writes the preferences synchronously before drawing
                            // continues.
                            editor2.commit();

                            // parseDouble throws on an empty or non-numeric start coordinate,
                            // skipping the whole redraw via the catch below.
                            double startLat = Double.parseDouble(startLatitude);
                            double startLong = Double.parseDouble(startLongitude);
                            double endLat = Double.parseDouble(endLatitude);
                            double endLong = Double.parseDouble(endLongitude);

                            googleMap.clear(); //clear previously pinned locations on map
                            LatLng pinLocationOne = new LatLng(startLat, startLong);
                            googleMap.addMarker(new MarkerOptions()
                                    .position(pinLocationOne)
                                    .title("Point 1")
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.a)));
                            // The camera is moved to the start point here, then to the end point
                            // below, so the view ends centred on the end point at zoom level 5.
                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(pinLocationOne));
                            googleMap.animateCamera(CameraUpdateFactory.zoomTo(5));

                            LatLng pinLocationTwo = new LatLng(endLat, endLong);
                            googleMap.addMarker(new MarkerOptions()
                                    .position(pinLocationTwo)
                                    .title("Point 2")
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.b)));
                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(pinLocationTwo));
                            googleMap.animateCamera(CameraUpdateFactory.zoomTo(5));


                            //Create polyline options with existing LatLng ArrayList
                            List<LatLng> pinLocations = new ArrayList<LatLng>();
                            pinLocations.add(new LatLng(startLat, startLong));
                            pinLocations.add(new LatLng(endLat, endLong));
                            // A geodesic line follows the shortest path on the earth's surface, so
                            // long lines curve on the flat map instead of being straight.
                            routePolyline = googleMap.addPolyline(new PolylineOptions()
                                    .addAll(pinLocations)
                                    .width(5f)
                                    .color(Color.RED)
                                    .geodesic(true));

                        }
                    } catch (Exception ex) {
                        Log.e("uploadLocation", "Drawing failed", ex);

                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Failures are only logged; the map keeps its previous drawing and
                    // endLatitude/endLongitude keep the new fix.
                    String errorResponse = error.toString();
                    Log.d("RetrofitError", errorResponse);
                }
            });
        } catch (Exception ex) {

        }
    }



    /**
     * Timer-path upload. It matches uploadLocationAndDrawRoute except that it does not save
     * EndLat/EndLong to preferences, and the address sent is whatever the last geocoder run left.
     */
    void uploadLocationAndDrawPath() {
        try {
            String superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "");
            RPFRajkotApiClient.createApi().Set_UserLocationData(getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", ""), endLatitude, endLongitude, address, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {

                        if (o.toString().equals("{ResponseMessage=Insert Successfully}")) {

                            List<LatLng> pinLocations = new ArrayList<LatLng>();

                            double startLat = Double.parseDouble(startLatitude);
                            double startLong = Double.parseDouble(startLongitude);
                            double endLat = Double.parseDouble(endLatitude);
                            double endLong = Double.parseDouble(endLongitude);

                            // Clearing first ensures each successful upload shows only the current
                            // start/end pair, also removing any line drawn by the walk button.
                            googleMap.clear(); //clear previously pinned locations on map
                            LatLng pinLocationOne = new LatLng(startLat, startLong);
                            googleMap.addMarker(new MarkerOptions()
                                    .position(pinLocationOne)
                                    .title("Point 1")
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.a)));
                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(pinLocationOne));
                            googleMap.animateCamera(CameraUpdateFactory.zoomTo(5));

                            LatLng pinLocationTwo = new LatLng(endLat, endLong);
                            googleMap.addMarker(new MarkerOptions()
                                    .position(pinLocationTwo)
                                    .title("Point 2")
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.b)));
                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(pinLocationTwo));
                            googleMap.animateCamera(CameraUpdateFactory.zoomTo(5));


                            //Create polyline options with existing LatLng ArrayList
                            pinLocations.add(new LatLng(startLat, startLong));
                            pinLocations.add(new LatLng(endLat, endLong));

                            // Two points give a single segment from start to latest position.
                            routePolyline = googleMap.addPolyline(new PolylineOptions()
                                    .addAll(pinLocations)
                                    .width(5)
                                    .color(Color.RED)
                                    .geodesic(true));

                        }
                    } catch (Exception ex) {
                        Log.e("uploadLocation", "Drawing failed", ex);

                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    String errorResponse = error.toString();
                    Log.d("RetrofitError", errorResponse);
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Returns true if fine location is already granted. Otherwise it starts the request with code
     * 99 and returns false at once, and the outcome arrives later in onRequestPermissionsResult.
     * Both branches issue the same request.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        99);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        99);
            }
            return false;
        } else {
            return true;
        }
    }

    public void createLocationTask() {
        // A fresh TimerTask is built each time because a Java TimerTask can be scheduled only
        // once.
        locationTimerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the Timer's background thread; posting moves
                // updateLocation onto the main thread.
                handler.post(new Runnable() {
                    public void run() {
                        updateLocation(true);
                    }
                });
            }
        };
    }

    public void startLocationUpdates() {
        timer = new Timer();
        createLocationTask();
        // First run after 30 000 ms, then repeated 30 000 ms after each run starts (fixed-delay
        // scheduling).
        timer.schedule(locationTimerTask, (30 * 1000), (30 * 1000));

    }

    @Override
    public void onBackPressed() {
        // Stops the timer after the default back handling so no further updates are posted.
        super.onBackPressed();
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        Intent back = new Intent(this, RPF_Rajkot_DashboardActivity .class);
        // CLEAR_TOP reuses an existing dashboard instance in the task and removes activities above
        // it.
        back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(back);
        finish();
    }


    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        // Drops any queued update or upload runnables so they do not run after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rpf_rajkot_maps);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.map);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Start coordinates come only from preferences and are not changed by this activity; an
        // empty value blocks drawing.
        startLatitude = getSharedPreferences("LoginData", MODE_PRIVATE).getString("StartLat", "");
        startLongitude = getSharedPreferences("LoginData", MODE_PRIVATE).getString("StartLong", "");

        // Periodic and immediate updates are skipped entirely when the stored CategoryID is
        // exactly "1".
        if (!getSharedPreferences("LoginData", MODE_PRIVATE).getString("CategoryID", "").toString().equals("1")) {
            startLocationUpdates();
            updateLocationWithAddress(true);
        }

        final TextView showDistanceTime = (TextView) findViewById(R.id.show_distance_time);

        // Runtime permission requests only apply from API level 23.
        if (Build.VERSION.SDK_INT >= 23) {
            checkLocationPermission();
        }

        // Check Google Play Service
        if (!checkPlayServices()) {
            Log.d("onCreate", "Google Play Services not available. Ending Test case.");
            finish();
        } else {
            Log.d("onCreate", "Google Play Services available. Continuing.");
        }

        final SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map is delivered later through onMapReady, which is what sets googleMap.
        fm.getMapAsync(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Routes the toolbar's up arrow through onBackPressed, so the timer is stopped there as
        // well.
        if (id == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches the code 99 used in checkLocationPermission. On a grant, and with the same
        // CategoryID rule as onCreate, it runs another address-resolving update.
        if (requestCode == 99 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && !getSharedPreferences("LoginData", MODE_PRIVATE).getString("CategoryID", "").equals("1")) {
            updateLocationWithAddress(true);
        }
    }

    @SuppressWarnings("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Keeps the map for the upload callbacks; until this runs, googleMap is null.
        this.googleMap = googleMap;
        //Connect button click listener
        Button btnWalk = (Button) findViewById(R.id.btnWalk);
        btnWalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fixed list of five points, drawn in order as one red geodesic line on top of the
                // current map contents.
                List<LatLng> pinLocations = new ArrayList<LatLng>();
                pinLocations.add(new LatLng(21.1924859, 72.8041447));
                pinLocations.add(new LatLng(21.1868623, 72.8085214));
                pinLocations.add(new LatLng(21.1997344, 72.8427324));
                pinLocations.add(new LatLng(21.1790075, 72.910721));
                pinLocations.add(new LatLng(21.1661597, 72.937964));

                // This line is not cleared by the button; the next successful upload clears it
                // along with the markers.
                routePolyline = googleMap.addPolyline(new PolylineOptions()
                        .addAll(pinLocations)
                        .width(5)
                        .color(Color.RED)
                        .geodesic(true));
                // Here the pinLocations contain all the locations by which walking path is to be drawn.
            }

        });
    }


}
