package com.example.sm4.rpf_new;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * One-shot position lookup. getLocation asks the provider for a single fresh fix and
 * returns the provider's last known location, or null when the provider is off or has no fix yet.
 */
public class AppLocationService implements LocationListener {

    private static final long MIN_TIME_FOR_UPDATE = 1000 * 60 * 2;
    private static final float MIN_DISTANCE_FOR_UPDATE = 10;

    protected LocationManager locationManager;

    public AppLocationService(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLocation(String provider) {
        if (locationManager != null && locationManager.isProviderEnabled(provider)) {
            locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
            return locationManager.getLastKnownLocation(provider);
        }
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
    }
}
