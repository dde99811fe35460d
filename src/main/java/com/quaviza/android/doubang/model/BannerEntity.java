package com.quaviza.android.doubang.model;

/**
 * One banner of a carousel and the news item it opens.
 */
public class BannerEntity {
    private String newsId;

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }
}
