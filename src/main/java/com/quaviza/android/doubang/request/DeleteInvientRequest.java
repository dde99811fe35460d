/*
 * Has the same three fields as CollectionNewsRequest: a user id, a news id array kept by
 * reference, and a String isCollect flag passed through without checks.
 */
package com.quaviza.android.doubang.request;

/**
 * Removes collected news items.
 */
public class DeleteInvientRequest {
    private String userId;
    private String[] newsId;
    private String isCollect;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String[] getNewsId() {
        return newsId;
    }

    public void setNewsId(String[] newsId) {
        this.newsId = newsId;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }
}
