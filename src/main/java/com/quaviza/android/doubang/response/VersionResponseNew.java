/*
 * Holds one nested Version object with a release's code, name, description and download address.
 * Callers reach it through getVersionInfo() and then that object's getters, and it is null until
 * setVersionInfo runs.
 */
package com.quaviza.android.doubang.response;

/**
 * The latest version of the app.
 */
public class VersionResponseNew extends BaseResponse {
    private Version versionInfo;

    public Version getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(Version versionInfo) {
        this.versionInfo = versionInfo;
    }

    /**
     * A version of the app and where to download it.
     */
    public static class Version {
        /**
         * The code is a String, so comparing it with an installed integer version code means
         * parsing it first. As text, "9" sorts after "10".
         */
        private String versionCode;
        private String versionName;
        private String versionDescribe;
        /**
         * Stored as given and null until setUrl runs.
         */
        private String url;

        public String getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getVersionDescribe() {
            return versionDescribe;
        }

        public void setVersionDescribe(String versionDescribe) {
            this.versionDescribe = versionDescribe;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
