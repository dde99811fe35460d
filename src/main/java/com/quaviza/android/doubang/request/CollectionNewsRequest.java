/*
 * Holds a user id, an array of news ids and a String isCollect flag. setNewsId keeps the caller's
 * array itself, so later edits to its elements change what this request carries.
 */
package com.quaviza.android.doubang.request;

/**
 * Collects or uncollects news items.
 */
public class CollectionNewsRequest {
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
