package com.amap.api.location;

/**
 * Stand-in for AMap location SDK's AMapLocationListener (device location service, not available
 * here).
 */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
