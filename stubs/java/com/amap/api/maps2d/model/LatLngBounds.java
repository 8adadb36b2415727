package com.amap.api.maps2d.model;

/**
 * Stand-in for AMap 2D map SDK's LatLngBounds (map renderer, not available here): the smallest
 * box holding the points given to its Builder.
 */
public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * Package-private in this stub, though the SDK's LatLngBounds constructor is public, so code
     * here can only get a box from the Builder.
     */
    LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    @Override
    public String toString() {
        return "southwest=" + southwest + ", northeast=" + northeast;
    }

    public static final class Builder {

        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN;
        private double east = Double.NaN;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            if (Double.isNaN(west)) {
                west = point.longitude;
                east = point.longitude;
            } else if (!containsLongitude(point.longitude)) {
                // Grows towards the side that adds the shorter stretch, as the SDK does.
                if (eastwardGap(point.longitude, west) < eastwardGap(east, point.longitude)) {
                    west = point.longitude;
                } else {
                    east = point.longitude;
                }
            }
            return this;
        }

        public LatLngBounds build() {
            if (Double.isNaN(west)) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }

        private boolean containsLongitude(double longitude) {
            if (west <= east) {
                return west <= longitude && longitude <= east;
            }
            return west <= longitude || longitude <= east;
        }

        private static double eastwardGap(double from, double to) {
            return ((to - from) % 360.0 + 360.0) % 360.0;
        }
    }
}
