// Stand-in for Google Play services location (com.google.android.gms.location.LocationSettingsResponse):
// the answer of a settings check, which always succeeds here (no host program to ask).
package com.google.android.gms.location;

public class LocationSettingsResponse {
    LocationSettingsResponse() {}
}
