// Stand-in for Google Maps (com.google.android.gms.maps.model.Polyline): a line the map keeps, so
// that what a screen drew can be read back (the map renderer cannot run here).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(options.points);
    }

}
