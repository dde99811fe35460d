/*
 * A request bean for a user's page of videos and pictures. It holds the user id plus a separate
 * index and page size for each of the two lists. All five values are strings and stay null until
 * set.
 */
package com.quaviza.android.doubang.request;

/**
 * 个人信息 model
 */
public class MyKnowlegerHomeRequest {
    private String userId;
    /**
     * The video paging pair is independent of the picture pair, so each list can sit on a
     * different page.
     */
    private String videoPageIndex;
    private String videoPageSize;
    /**
     * The picture paging pair follows the same pattern as the video pair.
     */
    private String picturePageIndex;
    private String picturePageSize;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVideoPageIndex() {
        return videoPageIndex;
    }

    public void setVideoPageIndex(String videoPageIndex) {
        this.videoPageIndex = videoPageIndex;
    }

    public String getVideoPageSize() {
        return videoPageSize;
    }

    public void setVideoPageSize(String videoPageSize) {
        this.videoPageSize = videoPageSize;
    }

    public String getPicturePageIndex() {
        return picturePageIndex;
    }

    public void setPicturePageIndex(String picturePageIndex) {
        this.picturePageIndex = picturePageIndex;
    }

    public String getPicturePageSize() {
        return picturePageSize;
    }

    public void setPicturePageSize(String picturePageSize) {
        this.picturePageSize = picturePageSize;
    }
}
