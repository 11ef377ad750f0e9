/*
 * Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate (Play services, not served by
 * Maven Central): a camera move for GoogleMap.moveCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
