/*
 * Carries a single user id string through one getter and setter; it stays null until set.
 */
package com.quaviza.android.doubang.request;

/**
 * Logs the user out.
 */
public class LogoutRequest {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
