package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.UserInfo;

/**
 * Reply to a registration or password reset: the token and the new user.
 */
public class RegisterResponse extends BaseResponse {
    private String token;
    private UserInfo userInfo;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
