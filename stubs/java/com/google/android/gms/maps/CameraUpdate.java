// Stand-in for Google Maps (com.google.android.gms.maps.CameraUpdate): a camera move; the map keeps
// the resulting camera so that it can be read back (the map renderer cannot run here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
