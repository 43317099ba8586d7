// Stand-in for Google Play services location (com.google.android.gms.location.FusedLocationProviderApi):
// a plain stand-in, because the Play services host program and the GPS device cannot run here.
// Updates come from android.location.LocationManager's GPS and network providers on the main thread.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class FusedLocationProviderApi {
    FusedLocationProviderApi() {}

    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            LocationListener listener) {
        LocationManager manager =
                (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        FusedLocationProviderClient.register(manager, request, listener::onLocationChanged, Looper.getMainLooper());
        return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS));
    }
}
