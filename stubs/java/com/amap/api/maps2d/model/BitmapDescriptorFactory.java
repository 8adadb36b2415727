package com.amap.api.maps2d.model;

/**
 * Stand-in for AMap 2D map SDK's BitmapDescriptorFactory (map renderer, not available here).
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
