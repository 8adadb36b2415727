package com.amap.api.maps2d.model;

/**
 * Stand-in for AMap 2D map SDK's MarkerOptions (map renderer, not available here): what a new
 * marker starts with.
 */
public final class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;
    String title;
    float anchorU = 0.5F;
    float anchorV = 1.0F;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
