package com.amap.api.maps2d.model;

/**
 * Stand-in for AMap 2D map SDK's Marker (map renderer, not available here): a marker the map keeps
 * in its list, with its position (or a fixed screen position in pixels), icon, title and whether
 * its info window shows.
 */
public final class Marker {

    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private final float anchorU;
    private final float anchorV;
    private boolean infoWindowShown;
    private int pixelX = -1;
    private int pixelY = -1;

    public Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
        title = options.title;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        pixelX = -1;
        pixelY = -1;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Pins the marker to a screen position, so it stays there while the map moves under it.
     */
    public void setPositionByPixels(int x, int y) {
        pixelX = x;
        pixelY = y;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
