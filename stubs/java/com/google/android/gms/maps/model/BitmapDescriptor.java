// Stand-in for Google Maps (com.google.android.gms.maps.model.BitmapDescriptor): a marker icon; the
// map renderer cannot run here, so it only keeps the bitmap or resource it was made from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
