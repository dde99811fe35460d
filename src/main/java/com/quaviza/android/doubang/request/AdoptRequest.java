/*
 * Holds a user id, a question id and a collect flag. quId is an int that reads 0 until set, while
 * isCollect is free-form text passed through unchanged.
 */
package com.quaviza.android.doubang.request;

/**
 * Asks to collect or uncollect a question.
 */
public class AdoptRequest {
    private String userId;
    private int quId;
    private String isCollect;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getQuId() {
        return quId;
    }

    public void setQuId(int quId) {
        this.quId = quId;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }
}
