/*
 * Carries a single UserInfo next to BaseResponse's fields; getUserInfo returns null until
 * setUserInfo stores one.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.UserInfo;

/**
 * The user's own profile.
 */
public class MyMessagaResponse extends BaseResponse {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
