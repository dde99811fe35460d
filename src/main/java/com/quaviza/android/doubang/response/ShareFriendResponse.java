/*
 * Carries one list of UserInfo next to BaseResponse's fields; the setter keeps the given list
 * reference and the getter returns it.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.UserInfo;
import java.util.List;

/**
 * The friends to share with.
 */
public class ShareFriendResponse extends BaseResponse {
    private List<UserInfo> userInfoList;

    public List<UserInfo> getUserInfoList() {
        return userInfoList;
    }

    public void setUserInfoList(List<UserInfo> userInfoList) {
        this.userInfoList = userInfoList;
    }
}
