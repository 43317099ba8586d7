/*
 * Shows a map with a stored start point and the device's latest position, and reports that
 * position to a server. On creation, the start coordinates come from the LoginData preferences.
 * For users whose CategoryID is not "1", a timer refreshes the network-provider location every 30
 * seconds, and one address lookup runs at once. Each report sends the user ID with the shared
 * fields endLat, endLong and address. When the server replies with its insert message, the map is
 * cleared and redrawn with two markers and a red line between them, using map, which is set only
 * in onMapReady.
 */
package com.example.sm4.rpf_new.RPFMumbai;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
 * Map and view work happens on the main thread; the timer thread and the geocoding thread hand
 * their results back through handler.
 */
public class RPF_Mumbai_MapsActivity extends AppCompatActivity implements OnMapReadyCallback {
    private GoogleMap map;
    /**
     * Overwritten by every route draw and every walk-button click; map.clear() removes the drawn
     * line but does not reset this field.
     */
    Polyline routePolyline;

    /**
     * An empty string when nothing was stored, which makes the later parseDouble throw, so no
     * route is drawn.
     */
    String startLat, startLong;
    /**
     * Set only by updateAddress when a fix is returned; until then they stay 0.0, and these are
     * the values given to the geocoder.
     */
    double currentLatitude;
    double currentLongitude;
    Toolbar toolbar;
    AppLocationService locationService;
    /**
     * Sent with every report; it stays "No Address" until a lookup returns a first entry, and is
     * reset to it when the lookup yields none.
     */
    String address = "No Address";
    Timer timer;
    TimerTask timerTask;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted here from
     * other threads run where map and views may be touched.
     */
    final Handler handler = new Handler();

    /**
     * Latest device coordinates as text; both being "0.0" means no fix yet, and the report checks
     * skip on that.
     */
    String endLat = "0.0", endLong = "0.0";

    /**
     * Returns true only on SUCCESS; otherwise it shows the Play services fix-up dialog when the
     * user can resolve the error, and returns false so that onCreate finishes.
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
     * Runs on the main thread at each timer tick. With a connected network, it takes one
     * network-provider fix and updates endLat and endLong if a fix came back. It then reports with
     * the last known address; without a network it does nothing.
     */
    void updateLocation(boolean b) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            try {
                Location location;
                locationService = new AppLocationService(RPF_Mumbai_MapsActivity.this);
                location = locationService
                        .getLocation(LocationManager.NETWORK_PROVIDER);

                if (location != null) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();

                    endLat = "" + latitude;
                    endLong = "" + longitude;
                }
                // Only report once a position other than the default "0.0" is known
                if (!endLat.toString().equals("0.0") || !endLong.toString().equals("0.0")) {
                    // With no new fix, the previous values are sent again. For example, "19.0"
                    // with "0.0" still passes, because only both being "0.0" blocks the report.
                    postLocationAndDrawRoute();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like updateLocation, but resolves a street address before reporting; it runs once from
     * onCreate and again after permission is granted, and shows an error toast when offline.
     */
    void updateAddress(boolean b) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            try {
                Location location;
                locationService = new AppLocationService(RPF_Mumbai_MapsActivity.this);
                location = locationService
                        .getLocation(LocationManager.NETWORK_PROVIDER);

                if (location != null) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();

                    endLat = "" + latitude;
                    endLong = "" + longitude;

                    // Parsed back from the strings just built; when no fix is returned these keep
                    // earlier values, which are 0.0 at first.
                    currentLatitude = Double.parseDouble(endLat);
                    currentLongitude = Double.parseDouble(endLong);


                }

                Geocoder geocoder;
                geocoder = new Geocoder(this, Locale.getDefault());
                // Geocoder lookups block on network I/O, so they run on a new thread.
                new Thread(new Runnable() {
                public void run() {
                List<Address> addresses;

                try {
                    // Asks for at most one result. An empty list makes get(0) throw, which resets
                    // address to "No Address"; an IOException leaves the earlier address in place.
                    addresses = geocoder.getFromLocation(currentLatitude, currentLongitude, 1);
                    try {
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


                // Moves the report back to the main thread once address has been set by the
                // lookup.
                handler.post(new Runnable() {
                public void run() {
                // Only report once a position other than the default "0.0" is known
                if (!endLat.toString().equals("0.0") || !endLong.toString().equals("0.0")) {
                    postLocationWithAddress();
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
     * Only a reply whose toString is exactly "{ResponseMessage=Insert Successfully}" counts as
     * success; any other reply leaves the map and the stored values unchanged.
     */
    void postLocationWithAddress() {
        try {
            String superUserID = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "");

            RPFMumbaiApiFactory.createApiInterface().Set_UserLocationData(getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", ""), endLat, endLong, address, new Callback<Object>() {
                @Override
                public void failure(RetrofitError error) {

                    // Failures are only logged; the map keeps its earlier drawing.
                    Log.d("RetrofitError", error.toString());
                }

                @Override
                public void success(Object responseMessage, Response response) {
                    try {
                        if (responseMessage.toString().equals("{ResponseMessage=Insert Successfully}")) {


                            // Saved before drawing, so the stored end point is kept even if the
                            // drawing below throws.
                            SharedPreferences.Editor editor = getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit();
                            editor.putString("EndLat", endLat);
                            editor.putString("EndLong", endLong);
                            editor.commit();

                            // An empty or malformed StartLat throws here, so the markers and line
                            // are skipped and the catch below logs it.
                            double seLat = Double.parseDouble(startLat);
                            double seLong = Double.parseDouble(startLong);

                            double eeLat = Double.parseDouble(endLat);
                            double eeLong = Double.parseDouble(endLong);
                            // Clearing first removes earlier markers and lines, including any
                            // walk-button path, so each reply shows exactly one pair of markers.
                            map.clear();
                            LatLng startPoint = new LatLng(seLat, seLong);
                            map.addMarker(new MarkerOptions().position(startPoint).title("Point 1").icon(BitmapDescriptorFactory.fromResource(R.drawable.a)));
                            // The camera moves to the start and then to the end, so it ends
                            // centred on the end point at zoom level 5.
                            map.moveCamera(CameraUpdateFactory.newLatLng(startPoint));
                            map.animateCamera(CameraUpdateFactory.zoomTo(5));

                            LatLng endPoint = new LatLng(eeLat, eeLong);
                            map.addMarker(new MarkerOptions().position(endPoint).title("Point 2").icon(BitmapDescriptorFactory.fromResource(R.drawable.b)));
                            map.moveCamera(CameraUpdateFactory.newLatLng(endPoint));
                            map.animateCamera(CameraUpdateFactory.zoomTo(5));


                            ArrayList<LatLng> listPoints = new ArrayList<>();
                            listPoints.add(new LatLng(seLat, seLong));
                            listPoints.add(new LatLng(eeLat, eeLong));


                            // A 5-pixel line in opaque red (ARGB 0xffff0000), drawn geodesic so it
                            // follows the earth's curve.
                            routePolyline = map.addPolyline(new PolylineOptions().addAll(listPoints).width(5).color(0xffff0000).geodesic(true));


                        }

                    } catch (Exception e) {
                        Log.e("MapsActivity", "Drawing failed", e);

                    }

                }
            });


        } catch (Exception e) {

        }
    }

    /**
     * The timer's report: on success it only redraws and, unlike postLocationWithAddress, does not
     * save EndLat or EndLong.
     */
    void postLocationAndDrawRoute() {
        try {
            String superUserID = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "");

            RPFMumbaiApiFactory.createApiInterface().Set_UserLocationData(getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", ""), endLat, endLong, address, new Callback<Object>() {
                @Override
                public void failure(RetrofitError error) {

                    Log.d("RetrofitError", error.toString());
                }

                @Override
                public void success(Object responseMessage, Response response) {
                    try {
                        if (responseMessage.toString().equals("{ResponseMessage=Insert Successfully}")) {
                            ArrayList<LatLng> listPoints = new ArrayList<>();
                            double seLat = Double.parseDouble(startLat);
                            double seLong = Double.parseDouble(startLong);

                            double eeLat = Double.parseDouble(endLat);
                            double eeLong = Double.parseDouble(endLong);

                            map.clear();
                            LatLng startPoint = new LatLng(seLat, seLong);
                            map.addMarker(new MarkerOptions().position(startPoint).title("Point 1").icon(BitmapDescriptorFactory.fromResource(R.drawable.a)));
                            map.moveCamera(CameraUpdateFactory.newLatLng(startPoint));
                            map.animateCamera(CameraUpdateFactory.zoomTo(5));

                            LatLng endPoint = new LatLng(eeLat, eeLong);

                            map.addMarker(new MarkerOptions().position(endPoint).title("Point 2").icon(BitmapDescriptorFactory.fromResource(R.drawable.b)));
                            map.moveCamera(CameraUpdateFactory.newLatLng(endPoint));
                            map.animateCamera(CameraUpdateFactory.zoomTo(5));


                            listPoints.add(new LatLng(seLat, seLong));
                            listPoints.add(new LatLng(eeLat, eeLong));


                            routePolyline = map.addPolyline(new PolylineOptions().addAll(listPoints).width(5).color(0xffff0000).geodesic(true));

                        }

                    } catch (Exception e) {
                        // Any exception in parsing or drawing is logged, and the map stays as far
                        // as drawing got.
                        Log.e("MapsActivity", "Drawing failed", e);

                    }

                }
            });


        } catch (Exception e) {

        }
    }


    /**
     * Request code 99 matches checkLocationPermission; a grant gives users outside CategoryID "1"
     * an immediate lookup and report.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 99 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && !getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("CategoryID", "").equals("1")) {
            updateAddress(true);
        }
    }

    /**
     * Returns true if fine location is already granted; otherwise both branches make the same
     * request with code 99 and return false, and the answer arrives later in
     * onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        99);


            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        99);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * A new task is built each time because a used TimerTask cannot be scheduled again; its run
     * happens on the Timer's thread, so it only posts the update to handler.
     */
    public void createLocationTask() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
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
        // The first run comes after 30 000 ms, then each run follows 30 000 ms after the previous
        // one, until the timer is cancelled.
        timer.schedule(timerTask, 30000, 30000);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Null-checked because the timer exists only for CategoryID other than "1".
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        // CLEAR_TOP reuses an existing dashboard in the task and closes the activities above it.
        Intent i = new Intent(this, RPF_Mumbai_DashboardActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
        // Passing null drops every runnable still queued on handler, such as an update posted by
        // the last tick.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rpf_mumbai_maps);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(0xFFFFFFFF);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.map);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        startLat = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("StartLat", "");
        startLong = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("StartLong", "");

        // CategoryID "1" gets the map without any timer or reporting.
        if (!getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("CategoryID", "").toString().equals("1")) {
            startLocationUpdates();
            // Reports at once instead of waiting for the timer's first 30-second tick.
            updateAddress(true);

        }
        final TextView tvShowDistanceTime = (TextView)
                findViewById(R.id.show_distance_time);

        // Runtime permission requests apply from API 23; the result is ignored here because a
        // grant is handled in onRequestPermissionsResult.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            checkLocationPermission();
        }

        // Check to see if we have Google Play Services Available
        if (!isPlayServicesAvailable())
        {
            Log.d("onCreate", "Google Play Services not available. Ending Test case.");
            // finish() does not end onCreate, so the map request below still runs.
            finish();
        } else
        {
            Log.d("onCreate", "Google Play Services available. Continuing.");
        }
        // Requests the map from the layout's map fragment
        ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Report replies that arrive before this assignment find map null, and only their log
        // entry results.
        map = googleMap;


        Button btnWalk = (Button) findViewById(R.id.btnWalk);
        btnWalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click adds the same fixed five-point path on top of what is shown, without
                // clearing; the next successful report clears it.
                ArrayList<LatLng> pathLocation = new ArrayList<>();
                pathLocation.add(new LatLng(21.1924859, 72.8041447));
                pathLocation.add(new LatLng(21.1868623, 72.8085214));
                pathLocation.add(new LatLng(21.1997344, 72.8427324));
                pathLocation.add(new LatLng(21.1790075, 72.910721));
                pathLocation.add(new LatLng(21.1661597, 72.937964));
                routePolyline = map.addPolyline(new PolylineOptions().addAll(pathLocation).width(5).color(0xffff0000).geodesic(true));


            }
        });


    }


}
