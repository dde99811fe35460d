/*
 * Holds one UserInfo plus a friendship flag stored as a String, whose accepted values are not
 * checked here.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.UserInfo;

public class UserInfoResponse extends BaseResponse {
    /**
     * A String rather than a boolean, so callers compare its text.
     */
    private String ifFriend;
    private UserInfo userInfo;

    public String getIfFriend() {
        return ifFriend;
    }

    public void setIfFriend(String ifFriend) {
        this.ifFriend = ifFriend;
    }
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
