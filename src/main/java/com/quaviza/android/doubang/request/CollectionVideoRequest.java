/*
 * Holds a user id, one videoId and an idArray of several ids. The array is stored and returned by
 * reference, so a caller editing it after setIdArray changes this request.
 */
package com.quaviza.android.doubang.request;

/**
 * Collects a video, or removes collected ones.
 */
public class CollectionVideoRequest {
    private String userId;
    private String videoId;
    private String[] idArray;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String[] getIdArray() {
        return idArray;
    }

    public void setIdArray(String[] idArray) {
        this.idArray = idArray;
    }
}
