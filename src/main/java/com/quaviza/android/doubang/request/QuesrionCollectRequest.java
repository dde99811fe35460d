/*
 * Holds a user id, a question id and a collect flag, all strings.
 */
package com.quaviza.android.doubang.request;

/**
 * Collects or uncollects a question.
 */
public class QuesrionCollectRequest {
    private String userId;
    private String quId;
    /**
     * A String rather than a boolean, so the caller chooses the exact text that marks collect or
     * uncollect.
     */
    private String isCollect;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getQuId() {
        return quId;
    }

    public void setQuId(String quId) {
        this.quId = quId;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }
}
