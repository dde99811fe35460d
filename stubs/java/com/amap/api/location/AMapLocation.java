// Stand-in for the AMap location SDK, whose positioning needs its servers and a device: one
// location result, built from a platform Location (latitude, longitude), with the address parts
// a Geocoder gave ("" when none), or an error code and text when there was no location.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final int errorCode;
    private final String errorInfo;
    String city = "";
    String street = "";
    String streetNum = "";

    /** A located result: error code 0. */
    AMapLocation(Location location) {
        super(location);
        errorCode = 0;
        errorInfo = "success";
    }

    /** A failed result. */
    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }
}
