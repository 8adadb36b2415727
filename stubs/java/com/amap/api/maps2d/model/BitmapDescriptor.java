package com.amap.api.maps2d.model;

/**
 * Stand-in for AMap 2D map SDK's BitmapDescriptor (map renderer, not available here): names the
 * image of a marker by its drawable resource id.
 */
public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
