// Stand-in for Google Play services location (com.google.android.gms.location.LocationSettingsRequest):
// a plain stand-in, because the Play services host program cannot run here.
package com.google.android.gms.location;

public final class LocationSettingsRequest {
    LocationSettingsRequest() {}

    public static final class Builder {
        public Builder() {}

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
