/*
 * Holds a phone number in userName, an SMS check code and a phone type, all strings with plain
 * accessors. Unset fields stay null.
 */
package com.quaviza.android.doubang.request;

/**
 * Logs in with phone number and SMS code.
 */
public class PhoneLoginRequest {
    private String userName;
    /**
     * Sent as entered; nothing here checks its length or digits.
     */
    private String checkCode;
    private String phoneType;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }
}
