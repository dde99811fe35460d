/*
 * Holds a user name, a token and two password strings. password and newPassword are separate
 * fields with separate setters, so setting one never touches the other; the class checks neither
 * against anything.
 */
package com.quaviza.android.doubang.request;

/**
 * Changes the user's password.
 */
public class PassWordSetUpRequest {
    private String userName;
    private String newPassword;
    /**
     * Stored as an opaque string; nothing here reads or validates it.
     */
    private String token;
    private String password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
