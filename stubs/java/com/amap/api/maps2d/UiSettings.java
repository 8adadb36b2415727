package com.amap.api.maps2d;

/**
 * Stand-in for AMap 2D map SDK's UiSettings (map renderer, not available here): which map controls
 * would show.
 */
public final class UiSettings {

    private boolean myLocationButtonEnabled;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}
