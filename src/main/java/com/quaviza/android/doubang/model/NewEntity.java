/*
 * Plain holder for one news item; newsId and titleImg have the same names and types as the fields
 * of BannerEntity, so a banner can be filled from a news item by copying those two values.
 */
package com.quaviza.android.doubang.model;

/**
 * A news item.
 */
public class NewEntity {
    /**
     * newsId is a String id and stays null until set.
     */
    private String newsId;
    private String title;
    private String description;
    private String titleImg;

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }
}
