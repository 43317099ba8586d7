// Stand-in for Google Maps (com.google.android.gms.maps.model.Marker): a marker the map keeps, so
// that what a screen showed can be read back (the map renderer cannot run here). Showing its info
// window asks the map's InfoWindowAdapter for the window, as the renderer would.
package com.google.android.gms.maps.model;

import android.view.View;
import java.util.function.Function;

public final class Marker {
    private final String id;
    private final MarkerOptions options;
    private final Function<Marker, View> infoWindowRenderer;
    private boolean infoWindowShown;
    private boolean rendering;

    public Marker(String id, MarkerOptions options, Function<Marker, View> infoWindowRenderer) {
        this.id = id;
        this.options = options;
        this.infoWindowRenderer = infoWindowRenderer;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return options.title;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void showInfoWindow() {
        // An adapter may call showInfoWindow() again while its window is being built.
        if (rendering) return;
        rendering = true;
        infoWindowRenderer.apply(this);
        rendering = false;
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }
}
