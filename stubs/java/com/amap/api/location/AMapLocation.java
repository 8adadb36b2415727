package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for AMap location SDK's AMapLocation (device location service, not available here): a
 * position with the SDK's error code (0 on success). Address and city stay empty: no server turns
 * the position into place names here.
 */
public class AMapLocation extends Location {

    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode;
    private String errorInfo = "success";
    /**
     * Address and city stay empty in this stub; AMap fills them from its own server.
     */
    private String address = "";
    private String city = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }
}
