/*
 * A reply object of plain fields, each set and read through its own getter and setter, added to
 * whatever BaseResponse carries. Nothing here checks or changes a value.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.UserInfo;

/**
 * Reply to a login with a QQ or WeChat account and a phone number.
 */
public class JudgePhoneResponse extends BaseResponse {
    private String token;
    /**
     * This is a primitive int, so it reads 0 until setReadMessage is called; the other two fields
     * read null until set.
     */
    private int readMessage;
    private UserInfo userInfo;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getReadMessage() {
        return readMessage;
    }

    public void setReadMessage(int readMessage) {
        this.readMessage = readMessage;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
