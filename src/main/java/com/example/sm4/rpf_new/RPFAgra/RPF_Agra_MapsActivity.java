/*
 * Shows a map with two markers and a red line joining a saved starting point to the device's
 * latest network location, after reporting that location to a server. On creation it reads
 * StartLat/StartLong from the "LoginData" preferences; unless CategoryID is "1", it starts a
 * 30-second timer and immediately calls updateAddress. updateAddress reverse-geocodes on a
 * background thread, then posts back through the main-thread handler to
 * saveLocationAndShowMarkers, while timer ticks call refreshLocation, which leads to
 * saveLocationAndDrawRoute. Both save paths upload the user ID, endLat, endLong and address, and
 * redraw only when the reply text matches the insert message. The endLat/endLong strings, address
 * and googleMap are state shared by all these paths.
 */
package com.example.sm4.rpf_new.RPFAgra;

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

public class RPF_Agra_MapsActivity extends AppCompatActivity implements OnMapReadyCallback{
    /**
     * Null until onMapReady runs; a server reply that arrives before then throws inside the
     * success callback, and that callback's catch swallows the error.
     */
    private GoogleMap googleMap;
    AppLocationService locationService;
    /**
     * Written only by updateAddress and read by its geocoding thread; both stay 0.0 until the
     * first non-null fix.
     */
    double latitude;
    double longitude;
    /**
     * Start coordinates as strings from preferences, "" when never saved.
     */
    String startLat;
    String startLong;
    /**
     * Uploaded with every location save; written from the geocoding thread and reset to "No
     * Address" when a lookup returns no usable result.
     */
    String address = "No Address";
    Toolbar toolbar;
    Timer locationTimer;
    TimerTask locationTask;
    /**
     * Built on the thread that creates the activity, so every runnable posted here runs on the
     * main thread, where map calls must happen.
     */
    final Handler handler = new Handler();
    /**
     * "0.0" marks "no fix yet", because String.valueOf(0.0) gives "0.0"; a genuine fix at exactly
     * 0,0 would be treated the same way.
     */
    String endLat = "0.0";
    String endLong = "0.0";
    /**
     * Holds only the most recent polyline; earlier lines stay on the map until googleMap.clear
     * removes them.
     */
    Polyline routeLine;

    /**
     * Returns true only for ConnectionResult.SUCCESS; for any other code it shows the resolution
     * dialog when that error is user-resolvable, then returns false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability  googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if(result != ConnectionResult.SUCCESS) {
            if(googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, 0).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Stores the ready map and wires btnWalk to draw a fixed five-point red path; each click adds
     * another polyline on top of any drawn before.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        Button button = (Button) findViewById(R.id.btnWalk);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<LatLng> arr = new ArrayList<>();
                arr.add(new LatLng(21.1924859,72.8041447));
                arr.add(new LatLng(21.1868623,72.8085214));
                arr.add(new LatLng(21.1997344,72.8427324));
                arr.add(new LatLng(21.1790075,72.910721));
                arr.add(new LatLng(21.1661597,72.937964));

                PolylineOptions options = new PolylineOptions();
                options.addAll(arr);
                options.width(5);
                options.color(Color.RED);
                // Geodesic mode bends each segment along the great circle between its two points
                // instead of a straight screen line.
                options.geodesic(true);

                routeLine = googleMap.addPolyline(options);

            }
        });
    }

    /**
     * Runs on the main thread through the timer's handler post and does nothing when there is no
     * connected network. A null fix leaves endLat/endLong at their previous values, so the last
     * known point is uploaded again. It never updates address, so the upload carries the address
     * from the most recent updateAddress.
     */
    void refreshLocation(boolean showFalse)
    {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if(activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected())
        {
            try {
                locationService = new AppLocationService(this);
                Location gpsLocation = locationService.getLocation(LocationManager.NETWORK_PROVIDER);

                if (gpsLocation != null)
                {
                    double latitude = gpsLocation.getLatitude();
                    double longitude = gpsLocation.getLongitude();
                    endLat = String.valueOf(latitude);
                    endLong = String.valueOf(longitude);
                }

                // Skips the upload until some fix has replaced the "0.0" sentinel.
                if (endLat.toString().equals("0.0") && endLong.toString().equals("0.0"))
                    return;

                saveLocationAndDrawRoute();

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same network and fix check as refreshLocation, but it also refreshes the latitude/longitude
     * fields and the address before uploading, and shows an error toast when offline.
     */
    void updateAddress(boolean showFalse)
    {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork =
                cm.getActiveNetworkInfo();
        if(activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected())
        {
            try {

                locationService = new AppLocationService(RPF_Agra_MapsActivity.this);
                Location gpsLocation = locationService
                        .getLocation(LocationManager.NETWORK_PROVIDER);

                if (gpsLocation != null)
                {
                    double latitude = gpsLocation.getLatitude();
                    double longitude = gpsLocation.getLongitude();

                    endLat = String.valueOf(latitude);
                    endLong = String.valueOf(longitude);

                    // Copies the fix into the fields that the geocoding thread reads, since the
                    // locals above are out of scope inside the Runnable.
                    this.latitude = Double.parseDouble(endLat);
                    this.longitude = Double.parseDouble(endLong);
                }

                final Geocoder geo = new Geocoder(this, Locale.getDefault());
                // getFromLocation performs blocking network I/O, so it runs off the main thread.
                new Thread(new Runnable() {
                public void run() {
                List<Address> addresses;
                try
                {
                    // Uses the latitude/longitude fields; if no fix has arrived yet they are still
                    // 0.0.
                    addresses = geo.getFromLocation(latitude, longitude, 1);
                    try
                    {
                        // An empty result list makes get(0) throw; the catch below turns that
                        // case, or a null list, into "No Address".
                        address = addresses.get(0)
                                .getAddressLine(0);
                        String city = addresses.get(0)
                                .getLocality();
                        String state = addresses.get(0)
                                .getAdminArea();
                        String country = addresses.get(0)
                                .getCountryName();
                        String postalCode = addresses.get(0)
                                .getPostalCode();
                        String knownName = addresses.get(0)
                                .getFeatureName();
                    } catch (Exception e)
                    {
                        address = "No Address";
                        e.printStackTrace();

                    }
                } catch (IOException e)
                {
                    // An IOException leaves address holding its previous value, and the upload
                    // still proceeds.
                    e.printStackTrace();
                }

                // Hands back to the main thread before uploading, because the success callback
                // goes on to clear and redraw the map.
                handler.post(new Runnable() {
                public void run() {
                if (endLat.toString().equals("0.0") && endLong.toString().equals("0.0"))
                   return;

                saveLocationAndShowMarkers();
                }
                });
                }
                }).start();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Uploads the current end point. On the matching reply it stores EndLat/EndLong in
     * preferences, then clears the map and draws marker a at the start, marker b at the end, and a
     * red geodesic line between them.
     */
    void saveLocationAndShowMarkers()
    {
        try {
        String superuserid = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "");

        RPF_Agra_RetrofitClient.createApiService().Set_UserLocationData(getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", ""),
                endLat, endLong, address,
                new Callback<Object>() {
                    @Override
                    public void success(Object result, Response response)
                    {
                        try {
                            // Compares the text form of the converted reply; any other text, even
                            // with different spacing, silently skips both the save and the redraw.
                            if (result.toString().equals("{ResponseMessage=Insert Successfully}")) {
                                SharedPreferences.Editor editor = getSharedPreferences("LoginData", MODE_PRIVATE).edit();
                                editor.putString("EndLat", endLat);
                                editor.putString("EndLong", endLong);
                                // commit writes the preferences synchronously before the map is
                                // touched.
                                editor.commit();

                                // When StartLat was never saved, parsing "" throws here, before
                                // clear, so the existing map is left untouched by the catch below.
                                double startlat = Double.parseDouble(startLat);
                                double startlng = Double.parseDouble(startLong);
                                double endlat = Double.parseDouble(endLat);
                                double endlng = Double.parseDouble(endLong);

                                // Removes every marker and polyline, including lines drawn from
                                // btnWalk.
                                googleMap.clear();

                                LatLng origin =  new LatLng(startlat,startlng);

                                MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.position(origin);
                                markerOptions.title("Point 1");
                                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.a));
                                googleMap.addMarker(markerOptions);
                                googleMap.moveCamera(CameraUpdateFactory.newLatLng(origin));
                                // Zoom level 5; because the camera moves to origin and then to
                                // dest, the final view is centred on the end point.
                                googleMap.animateCamera(CameraUpdateFactory.zoomTo(5));

                                LatLng dest = new LatLng(endlat,endlng);

                                MarkerOptions markerOptions1 = new MarkerOptions();
                                markerOptions1.position(dest);
                                markerOptions1.title("Point 2");
                                markerOptions1.icon(BitmapDescriptorFactory.fromResource(R.drawable.b));
                                googleMap.addMarker(markerOptions1);
                                googleMap.moveCamera(CameraUpdateFactory.newLatLng(dest));
                                googleMap.animateCamera(CameraUpdateFactory.zoomTo(5));

                                ArrayList<LatLng> arr = new ArrayList<>();
                                arr.add(new LatLng(startlat,startlng));
                                arr.add(new LatLng(endlat,endlng));

                                PolylineOptions options = new PolylineOptions();
                                options.addAll(arr);
                                options.width(5);
                                options.color(Color.RED);
                                options.geodesic(true);

                                routeLine = googleMap.addPolyline(options);

                            }
                        }
                        catch (Exception e)
                        {

                        }
                    }
                    @Override
                    public void failure(RetrofitError error)
                    {
                        // Failures are only logged; while the timer runs, the next tick uploads
                        // again.
                        Log.d("RetrofitError",error.toString());
                    }
                });
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Same upload and redraw as saveLocationAndShowMarkers, but it does not store EndLat/EndLong
     * in preferences.
     */
    void saveLocationAndDrawRoute()
    {
        try {
            String superuserid = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "");

            RPF_Agra_RetrofitClient.createApiService().Set_UserLocationData(getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", ""),
                    endLat, endLong, address,
                    new Callback<Object>() {
                        @Override
                        public void success(Object result, Response response) {
                            try {
                                if (result.toString().equals("{ResponseMessage=Insert Successfully}")) {
                                    ArrayList<LatLng> arr = new ArrayList<>();

                                    double startlat = Double.parseDouble(startLat);
                                    double startlng = Double.parseDouble(startLong);
                                    double endlat = Double.parseDouble(endLat);
                                    double endlng = Double.parseDouble(endLong);

                                    googleMap.clear();

                                    LatLng origin =  new LatLng(startlat,startlng);

                                    MarkerOptions markerOptions = new MarkerOptions();
                                    markerOptions.position(origin);
                                    markerOptions.title("Point 1");
                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.a));
                                    googleMap.addMarker(markerOptions);
                                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(origin));
                                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(5));

                                    LatLng dest = new LatLng(endlat,endlng);

                                    MarkerOptions markerOptions1 = new MarkerOptions();
                                    markerOptions1.position(dest);
                                    markerOptions1.title("Point 2");
                                    markerOptions1.icon(BitmapDescriptorFactory.fromResource(R.drawable.b));
                                    googleMap.addMarker(markerOptions1);
                                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(dest));
                                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(5));

                                    arr.add(new LatLng(startlat,startlng));
                                    arr.add(new LatLng(endlat,endlng));

                                    PolylineOptions options = new PolylineOptions();
                                    options.addAll(arr);
                                    options.width(5);
                                    options.color(Color.RED);
                                    options.geodesic(true);

                                    routeLine = googleMap.addPolyline(options);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.d("RetrofitError", error.toString());
                        }
                    });
        } catch (Exception ex) {

        }
    }

    /**
     * Returns true only when fine location is already granted; otherwise both branches send the
     * same request with code 99.
     */
    public boolean checkLocationPermission()
    {
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Request code 99. The result is handled in onRequestPermissionsResult, so this
                // method returns false while the request is pending, and onCreate ignores the value.
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},99);

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},99);

            }
            return false;
        } else {

            return true;
        }
    }

    /**
     * On a grant for request 99, it runs updateAddress again for non-"1" categories so that a fix
     * and an upload are attempted now that permission exists.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 99 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && !getSharedPreferences("LoginData", MODE_PRIVATE).getString("CategoryID", "").equals("1")) {
            updateAddress(true);
        }
    }

    /**
     * A TimerTask can be scheduled only once, so startLocationUpdates builds a fresh one for each
     * new Timer. The task runs on the Timer's own thread and therefore posts refreshLocation to
     * the main-thread handler.
     */
    public void createLocationTask()
    {
        locationTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run()
                    {
                        refreshLocation(true);
                    }
                });
            }
        };
    }

    public void startLocationUpdates()
    {
        locationTimer = new Timer();
        createLocationTask();
        // The first run comes 30 s after start, then roughly every 30 s (fixed delay, not fixed
        // rate).
        locationTimer.schedule(locationTask, 30000, 30000); //takes in milliseconds
    }

    /**
     * Stops the timer, then opens the dashboard with CLEAR_TOP and finishes this activity.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        if(locationTimer != null)
        {
            // cancel stops future runs, purge drops the cancelled task, and the null lets
            // onDestroy skip a second cancel.
            locationTimer.cancel();
            locationTimer.purge();
            locationTimer = null;
        }

        startActivity(new Intent(RPF_Agra_MapsActivity.this, RPF_Agra_DashboardActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rpf_agra_maps);

        //Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.map);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Read before any upload starts, so the success callbacks have start coordinates to parse.
        startLat = getSharedPreferences("LoginData", MODE_PRIVATE).getString("StartLat","");
        startLong = getSharedPreferences("LoginData", MODE_PRIVATE).getString("StartLong","");

        // CategoryID "1" gets the map only, with no timer, fix lookup or upload.
        if(!getSharedPreferences("LoginData", MODE_PRIVATE).getString("CategoryID","").toString().equals("1"))
        {
            // The timer starts before updateAddress, so the first tick arrives 30 s after this
            // immediate update.
            startLocationUpdates();

            updateAddress(true);
        }

        TextView tvDistanceDuration = (TextView) findViewById(R.id.show_distance_time);

        // Runtime permission requests exist only from API 23; older versions grant it at install.
        if (Build.VERSION.SDK_INT >= 23)
        {
            checkLocationPermission();
        }

        if(checkPlayServices())
        {
            Log.d("onCreate", "Google Play Services available. Continuing.");
        }
        else
        {
            Log.d("onCreate","Google Play Services not available. Ending Test case.");
            // finish only schedules teardown, so the getMapAsync call below still executes in this
            // onCreate.
            finish();
        }

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

    }
    @Override
    protected void onDestroy()
    {
        if(locationTimer != null)
        {
            locationTimer.cancel();
            locationTimer.purge();
            locationTimer = null;
        }
        // Drops runnables already posted but not yet run, so a pending refresh or upload does not
        // run after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow takes the same path as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
