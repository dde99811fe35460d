package com.quaviza.android.doubang.utils;

import com.amap.api.location.AMapLocation;

/**
 * Helpers for location results.
 */
public class Utils {

    /**
     * The located city's name, or why locating failed.
     */
    public static String getLocationStr(AMapLocation location) {
        if (location.getErrorCode() == 0) {
            return location.getCity();
        }
        return "定位失败：" + location.getErrorInfo();
    }
}
