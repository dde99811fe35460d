/*
 * Bundles the commenter, the video id and the text for one comment. userId is typed as a whole
 * UserInfo, so a caller passes a profile object, not an id String.
 */
package com.quaviza.android.doubang.request;

import com.quaviza.android.doubang.model.UserInfo;

/**
 * A new comment on a video.
 */
public class AddVideoCommentRequest {
    private UserInfo userId;
    private String videoId;
    private String content;

    public UserInfo getUserId() {
        return userId;
    }

    public void setUserId(UserInfo userId) {
        this.userId = userId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
