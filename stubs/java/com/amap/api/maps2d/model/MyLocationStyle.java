package com.amap.api.maps2d.model;

/**
 * Stand-in for AMap 2D map SDK's MyLocationStyle (map renderer, not available here): how the map
 * would draw the device position. The map keeps it; nothing is drawn.
 */
public class MyLocationStyle {

    private BitmapDescriptor myLocationIcon;
    private int radiusFillColor;
    private int strokeColor;
    private float strokeWidth = 1.0F;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        myLocationIcon = icon;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return myLocationIcon;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
