package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap location SDK's AMapLocationClient (device location service, not available
 * here). Once started it reports, on the main looper and then again every interval until stopped,
 * the device's newest last known location from the framework LocationManager. Without a location
 * permission, or when the device knows no location, it reports a location carrying error code 12.
 */
public class AMapLocationClient {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable locateTask = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = locate();
            for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(listeners)) {
                listener.onLocationChanged(location);
            }
            if (started) {
                mainHandler.postDelayed(this, option.getInterval());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The option is copied, as in the SDK; later changes to it need another call. */
    public void setLocationOption(AMapLocationClientOption option) {
        // Only mode and interval carry over in this stub. The task always reposts itself, so it
        // keeps reporting every interval even where AMap would locate just once.
        AMapLocationClientOption copy = new AMapLocationClientOption();
        copy.setLocationMode(option.getLocationMode());
        copy.setInterval(option.getInterval());
        this.option = copy;
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void startLocation() {
        started = true;
        mainHandler.removeCallbacks(locateTask);
        mainHandler.post(locateTask);
    }

    public void stopLocation() {
        started = false;
        mainHandler.removeCallbacks(locateTask);
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    /**
     * No new fix is ever requested in this stub, unlike AMap, which locates through its own
     * service. Only the framework's last known locations are read.
     */
    private AMapLocation locate() {
        if (!isGranted(Manifest.permission.ACCESS_FINE_LOCATION) && !isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return failure("no location permission");
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        if (manager != null) {
            for (String provider : manager.getAllProviders()) {
                if (!usesProvider(provider)) {
                    continue;
                }
                try {
                    Location last = manager.getLastKnownLocation(provider);
                    if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                        newest = last;
                    }
                } catch (SecurityException e) {
                    // The provider needs the fine permission; the others are still asked.
                }
            }
        }
        if (newest == null) {
            // Code 12 here also covers a missing fix, which AMap reports under other codes.
            return failure("no location fix");
        }
        return new AMapLocation(newest);
    }

    private boolean usesProvider(String provider) {
        switch (option.getLocationMode()) {
            case Device_Sensors:
                return LocationManager.GPS_PROVIDER.equals(provider);
            case Battery_Saving:
                return !LocationManager.GPS_PROVIDER.equals(provider);
            default:
                return true;
        }
    }

    private boolean isGranted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private static AMapLocation failure(String info) {
        AMapLocation location = new AMapLocation("lbs");
        location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        location.setErrorInfo(info);
        return location;
    }
}
