package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap search SDK's RegeocodeAddress (geocoding server, not available here): the
 * address found for a point.
 */
public final class RegeocodeAddress {

    private String formatAddress = "";

    public final String getFormatAddress() {
        return formatAddress;
    }

    public final void setFormatAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }
}
