package com.amap.api.maps2d;

import android.location.Location;

/**
 * Stand-in for AMap 2D map SDK's LocationSource (map renderer, not available here): what feeds the
 * map the device position once my-location is enabled.
 */
public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
