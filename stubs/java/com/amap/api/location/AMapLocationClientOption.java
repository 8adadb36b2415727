package com.amap.api.location;

/**
 * Stand-in for AMap location SDK's AMapLocationClientOption (device location service, not
 * available here): the locating mode and the interval between fixes.
 */
public class AMapLocationClientOption {

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private long interval = 2000L;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
        return this;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    /** As in the SDK, intervals under 800 ms are raised to 800 ms. */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = Math.max(800L, interval);
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public enum AMapLocationMode {
        Battery_Saving,
        Device_Sensors,
        Hight_Accuracy
    }
}
