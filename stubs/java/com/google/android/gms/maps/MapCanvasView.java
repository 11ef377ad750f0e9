/*
 * Part of the Google Maps stand-in (see GoogleMap): the view a SupportMapFragment shows. It draws
 * the map's ground overlays and markers by Web Mercator projection around the camera target and
 * finds the marker under a tap.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

class MapCanvasView extends View {

    private GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;

    MapCanvasView(Context context) {
        super(context);
    }

    void setMap(GoogleMap map) {
        this.map = map;
    }

    /** Screen position of a point: world pixels (256dp tiles, 2^zoom of them) relative to the target at the centre. */
    private PointF toScreen(LatLng latLng) {
        double scale = 256 * getResources().getDisplayMetrics().density * Math.pow(2, map.getCameraPosition().zoom);
        LatLng target = map.getCameraPosition().target;
        return new PointF(
                (float) ((worldX(latLng) - worldX(target)) * scale + getWidth() / 2.0),
                (float) ((worldY(latLng) - worldY(target)) * scale + getHeight() / 2.0));
    }

    private static double worldX(LatLng latLng) {
        return (latLng.longitude + 180) / 360;
    }

    private static double worldY(LatLng latLng) {
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** The marker's icon rectangle, its bottom centre at the marker's position. */
    private RectF markerRect(Marker marker) {
        PointF p = toScreen(marker.getPosition());
        float w;
        float h;
        Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
        if (icon != null) {
            w = icon.getWidth();
            h = icon.getHeight();
        } else {
            w = h = 20 * getResources().getDisplayMetrics().density;
        }
        return new RectF(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) {
            return;
        }
        // A solid colour per map type stands in for the tiles the real Google Maps SDK draws: 0
        // (none) gives white, 2 and 4 (satellite, hybrid) share one dark colour, 3 (terrain) a
        // beige and any other type a light grey.
        switch (map.mapType) {
            case 0:
                canvas.drawColor(Color.WHITE);
                break;
            case 2:
            case 4:
                canvas.drawColor(Color.rgb(0x3a, 0x4a, 0x3a));
                break;
            case 3:
                canvas.drawColor(Color.rgb(0xe8, 0xe4, 0xd0));
                break;
            default:
                canvas.drawColor(Color.rgb(0xf2, 0xef, 0xe9));
                break;
        }
        for (GroundOverlayOptions overlay : map.groundOverlays) {
            if (overlay.getImage() == null || overlay.getImage().getBitmap() == null || overlay.getBounds() == null) {
                continue;
            }
            PointF sw = toScreen(overlay.getBounds().southwest);
            PointF ne = toScreen(overlay.getBounds().northeast);
            paint.setAlpha(Math.round(255 * (1 - overlay.getTransparency())));
            canvas.drawBitmap(overlay.getImage().getBitmap(), null, new RectF(sw.x, ne.y, ne.x, sw.y), paint);
        }
        paint.setAlpha(255);
        for (Marker marker : map.markers) {
            RectF rect = markerRect(marker);
            Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
            if (icon != null) {
                canvas.drawBitmap(icon, null, rect, paint);
            } else {
                // Unlike the real SDK's default pin, a marker without an icon is drawn as a red
                // circle.
                paint.setColor(Color.RED);
                canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps reach markers here; unlike the real map, drags and pinches neither pan nor
        // zoom the camera.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float slop = 10 * getResources().getDisplayMetrics().density;
                if (map != null && Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                    // The last added marker is drawn on top, so it is hit first.
                    for (int i = map.markers.size() - 1; i >= 0; i--) {
                        Marker marker = map.markers.get(i);
                        if (markerRect(marker).contains(event.getX(), event.getY())) {
                            map.onMarkerTapped(marker);
                            break;
                        }
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
