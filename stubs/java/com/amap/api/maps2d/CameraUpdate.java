package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

/**
 * Stand-in for AMap 2D map SDK's CameraUpdate (map renderer, not available here): a camera move,
 * carrying a new centre and/or zoom level, or a box to fit with a padding in pixels.
 */
public final class CameraUpdate {

    static final float MIN_ZOOM = 3.0F;
    static final float MAX_ZOOM = 19.0F;
    private static final int TILE_SIZE = 256;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The camera after this update, starting from {@code current} on a map view of the given size
     * in pixels (0 when not laid out yet).
     */
    CameraPosition apply(CameraPosition current, int width, int height) {
        LatLng newTarget = current.target;
        float newZoom = current.zoom;
        if (bounds != null) {
            LatLng sw = bounds.southwest;
            LatLng ne = bounds.northeast;
            double east = ne.longitude < sw.longitude ? ne.longitude + 360.0 : ne.longitude;
            newTarget = new LatLng((sw.latitude + ne.latitude) / 2.0, (sw.longitude + east) / 2.0);
            double lonFraction = (east - sw.longitude) / 360.0;
            double latFraction = (mercatorY(ne.latitude) - mercatorY(sw.latitude)) / (2.0 * Math.PI);
            double w = Math.max(1, (width > 0 ? width : TILE_SIZE) - 2 * padding);
            double h = Math.max(1, (height > 0 ? height : TILE_SIZE) - 2 * padding);
            double fit = Math.min(fitZoom(w, lonFraction), fitZoom(h, latFraction));
            newZoom = (float) Math.min(fit, MAX_ZOOM);
        } else {
            if (target != null) {
                newTarget = target;
            }
            if (!Float.isNaN(zoom)) {
                newZoom = zoom;
            }
        }
        newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        return new CameraPosition(newTarget, newZoom, current.tilt, current.bearing);
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.0, Math.min(85.0, latitude)));
        return Math.log(Math.tan(Math.PI / 4.0 + lat / 2.0));
    }

    /** The zoom at which the given fraction of the world spans the given number of pixels. */
    private static double fitZoom(double pixels, double worldFraction) {
        if (worldFraction <= 0) {
            return Double.POSITIVE_INFINITY;
        }
        return Math.log(pixels / TILE_SIZE / worldFraction) / Math.log(2.0);
    }
}
