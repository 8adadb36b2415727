package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap search SDK's GeocodeQuery (geocoding server, not available here): an address
 * text to locate, optionally within a city.
 */
public class GeocodeQuery {

    private final String locationName;
    private final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getCity() {
        return city;
    }
}
