// Stand-in for Google Maps (com.google.android.gms.maps.UiSettings): the map renderer cannot run
// here, so the controls are only switches.
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {}

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
