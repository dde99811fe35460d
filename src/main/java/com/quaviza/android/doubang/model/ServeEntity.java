/*
 * Holds one news item as String fields with paired accessors, plus a boolean flag; no value is
 * checked or converted on the way in or out.
 */
package com.quaviza.android.doubang.model;

/**
 * A news item of the service pages.
 */
public class ServeEntity {
    private String newsId;
    private String title;
    private String titleImg;
    private String description;
    private String detailsUrl;
    private String shqreUrl;
    /**
     * isCollect is a String, not a boolean, so callers compare its text rather than test it
     * directly, and null is stored as given.
     */
    private String isCollect;
    /**
     * check is not set by any constructor and starts false on each new instance; only setCheck
     * changes it.
     */
    private boolean check;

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

    public String getTitleImg() {
        return titleImg;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }

    public void setDetailsUrl(String detailsUrl) {
        this.detailsUrl = detailsUrl;
    }

    public String getShqreUrl() {
        return shqreUrl;
    }

    public void setShqreUrl(String shqreUrl) {
        this.shqreUrl = shqreUrl;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
