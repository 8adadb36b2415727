package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap search SDK's RegeocodeResult (geocoding server, not available here): a
 * reverse-geocode query with its answer.
 */
public class RegeocodeResult {

    private final RegeocodeQuery query;
    private final RegeocodeAddress address;

    public RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
        this.query = query;
        this.address = address;
    }

    public RegeocodeQuery getRegeocodeQuery() {
        return query;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
