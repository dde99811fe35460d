/*
 * Pairs the user id with the feedback text. Both are plain Strings stored unchanged, with no
 * length or null checks.
 */
package com.quaviza.android.doubang.request;

/**
 * The user's feedback.
 */
public class FeedBackRequest {
    private String userId;
    private String content;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
