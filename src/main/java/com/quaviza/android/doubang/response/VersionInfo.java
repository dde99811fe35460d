package com.quaviza.android.doubang.response;

/**
 * One dictionary entry of the server: a code and its text.
 */
public class VersionInfo {
    private String code;
    private String describe;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
