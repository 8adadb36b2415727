package com.amap.api.services.geocoder;

import java.util.List;

/**
 * Stand-in for AMap search SDK's GeocodeResult (geocoding server, not available here): a geocode
 * query with the places that match it.
 */
public class GeocodeResult {

    private final GeocodeQuery query;
    private final List<GeocodeAddress> addresses;

    public GeocodeResult(GeocodeQuery query, List<GeocodeAddress> addresses) {
        this.query = query;
        this.addresses = addresses;
    }

    public GeocodeQuery getGeocodeQuery() {
        return query;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return addresses;
    }
}
