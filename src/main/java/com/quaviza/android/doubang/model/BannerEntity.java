package com.quaviza.android.doubang.model;

/**
 * One banner of a carousel and the news item it opens.
 */
public class BannerEntity {
    private String newsId;
    /** The banner's image: the title image of its news item. */
    private String titleImg;

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }
}
