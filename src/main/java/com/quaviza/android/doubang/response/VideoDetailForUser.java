/*
 * Bundles a VideoDetail with the UserInfo and ProInfo returned alongside it and a friendship flag,
 * on top of the BaseResponse fields.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.ProInfo;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.model.VideoDetail;

public class VideoDetailForUser extends BaseResponse {
    private VideoDetail video;
    private UserInfo userInfo;
    private ProInfo proInfo;
    /**
     * A String flag, not a boolean, so callers compare text; the same idea is named ifFriend in
     * UserInfoResponse, so code handling both classes must read different getters.
     */
    private String isFriend;

    public VideoDetail getVideo() {
        return video;
    }

    public void setVideo(VideoDetail video) {
        this.video = video;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public ProInfo getProInfo() {
        return proInfo;
    }

    public void setProInfo(ProInfo proInfo) {
        this.proInfo = proInfo;
    }

    public String getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }
}
