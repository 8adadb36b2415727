package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for AMap search SDK's GeocodeAddress (geocoding server, not available here): one place
 * matching an address text.
 */
public final class GeocodeAddress {

    private String formatAddress = "";
    private LatLonPoint latLonPoint;

    public final String getFormatAddress() {
        return formatAddress;
    }

    public final void setFormatAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public final LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public final void setLatLonPoint(LatLonPoint latLonPoint) {
        this.latLonPoint = latLonPoint;
    }
}
