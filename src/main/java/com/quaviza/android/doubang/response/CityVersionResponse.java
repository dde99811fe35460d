/*
 * Extends BaseResponse with a nested Region object holding one int version of the region list.
 */
package com.quaviza.android.doubang.response;

/**
 * The version of the server's region list.
 */
public class CityVersionResponse extends BaseResponse {
    /**
     * Null unless set; callers check it before reading the version.
     */
    private Region region;

    public Region getRegion() {
        return region;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    /**
     * The region list's version.
     */
    public static class Region {
        /**
         * An int, so it reads 0 when never set, which cannot be told apart from a real version 0.
         */
        private int regionVersion;

        public int getRegionVersion() {
            return regionVersion;
        }

        public void setRegionVersion(int regionVersion) {
            this.regionVersion = regionVersion;
        }
    }
}
