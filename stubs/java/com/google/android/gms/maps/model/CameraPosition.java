/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.CameraPosition (Play services, not
 * served by Maven Central): where the map looks and at what zoom.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
