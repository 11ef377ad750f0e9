/*
 * Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap (Play services, not served by
 * Maven Central). A plain stand-in of the renderer: it keeps the map type, camera, markers and
 * ground overlays, draws them in its MapCanvasView (Web Mercator around the camera target, no
 * tiles) and hands a tap on a marker to the marker click listener.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapCanvasView view;
    final List<Marker> markers = new ArrayList<>();
    final List<GroundOverlayOptions> groundOverlays = new ArrayList<>();
    int mapType = 1;
    boolean myLocationEnabled = false;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private OnMarkerClickListener markerClickListener;

    GoogleMap(MapCanvasView view) {
        this.view = view;
        view.setMap(this);
    }

    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            view.invalidate();
        }
    };

    public void clear() {
        markers.clear();
        groundOverlays.clear();
        view.invalidate();
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        view.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only stores the flag, with no permission check; Google Maps throws SecurityException
        // without location permission.
        myLocationEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, redraw);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void addGroundOverlay(GroundOverlayOptions options) {
        groundOverlays.add(options);
        view.invalidate();
    }

    /** A tap on a marker: the listener decides; without one, or if it declines, the camera centres on it. */
    void onMarkerTapped(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        camera = new CameraPosition(marker.getPosition(), camera.zoom);
        view.invalidate();
    }
}
