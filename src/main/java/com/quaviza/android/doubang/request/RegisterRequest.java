/*
 * One holder for several account operations: user id, user name, password, check code and its
 * type, address, phone type and user type, all strings. The class does not know which operation it
 * serves, so it checks no field and leaves unset ones null; the caller fills only those its call
 * needs.
 */
package com.quaviza.android.doubang.request;

/**
 * Registers a user, resets a password or asks for an SMS code.
 */
public class RegisterRequest {
    private String userId;
    private String userName;
    private String password;
    private String checkCode;
    /**
     * Tells apart the purposes of a check code as a free string; the allowed values are not
     * defined in this class.
     */
    private String checkCodeType;
    private String address;
    private String phoneType;
    /**
     * Plain string; nothing here restricts it to known user types.
     */
    private String userType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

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

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getCheckCodeType() {
        return checkCodeType;
    }

    public void setCheckCodeType(String checkCodeType) {
        this.checkCodeType = checkCodeType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
