package com.quaviza.android.doubang.response;

/**
 * A dictionary entry: the service phone number.
 */
public class PhoneDetail {
    private String describe;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
