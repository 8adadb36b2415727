/*
 * Tracks the device's latest longitude and latitude as strings for one context.
 * startLocationUpdates picks GPS if it is enabled, or else the network provider. It seeds the
 * values from the last known fix and then subscribes locationListener. stopLocationUpdates removes
 * that same listener. Until a fix arrives, both getters return null.
 */
package com.tornerio.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.List;

public class LocationHelper {

    private Context context;
    private String longitude;
    private String latitude;

    public LocationHelper(Context context) {
        this.context = context;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * A single listener instance is kept in a field so the same object can be registered and later
     * removed.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            updateLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Overwrites both values from the fix, so the location must be non-null.
     */
    public void updateLocation(Location location) {
        longitude = String.valueOf(location.getLongitude());
        latitude = String.valueOf(location.getLatitude());

    }

    public void startLocationUpdates(LocationManager locationManager) {
        // getProviders(true) lists only enabled providers. If neither GPS nor network is enabled,
        // the method returns without subscribing.
        List<String> providers = locationManager.getProviders(true);
        String locationProvider;
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            return;
        }

        // Either fine or coarse permission is enough. Without both, nothing is read or requested,
        // and the values stay as they were.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location location = locationManager.getLastKnownLocation(locationProvider);
            if (location != null) {
                updateLocation(location);
            }
            // Asks for updates no more often than every 3000 ms and only after moves of at least 1
            // metre.
            locationManager.requestLocationUpdates(locationProvider, 3000, 1, locationListener);
        }
    }

    public String getLatitude() {
        return latitude;
    }

    public void stopLocationUpdates(LocationManager locationManager) {
        if (locationManager != null) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            locationManager.removeUpdates(locationListener);
        }
    }

}
