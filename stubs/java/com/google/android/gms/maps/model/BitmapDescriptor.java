/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor (Play services, not
 * served by Maven Central): an image for a marker or ground overlay.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Google Maps' BitmapDescriptor has no such getter.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
