/*
 * Plain mutable holder for a user name, password and phone type, all strings; each setter stores
 * its argument unchecked, so any field the caller never sets stays null.
 */
package com.quaviza.android.doubang.request;

/**
 * Logs in with user name and password.
 */
public class LoginRequest {
    private String userName;
    private String password;
    private String phoneType;

    /**
     * Returns the stored reference, null until setUserName is called.
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }
}
