/*
 * Pairs a user id with an array of news ids.
 */
package com.quaviza.android.doubang.request;

/**
 * Asks for a news item.
 */
public class NewsDetailRequest {
    private String userId;
    private String[] newsId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String[] getNewsId() {
        return newsId;
    }

    /**
     * Stores the array passed in, not a copy, so later edits to its elements by the caller change
     * this request.
     */
    public void setNewsId(String[] newsId) {
        this.newsId = newsId;
    }
}
