/*
 * Carries a user id, a single pictureId and an idArray for several ids. The array setter keeps the
 * caller's array, so edits to it after setIdArray still reach this request.
 */
package com.quaviza.android.doubang.request;

/**
 * Collects a picture article, or removes collected ones.
 */
public class CollectionImageRequest {
    private String userId;
    private String pictureId;
    private String[] idArray;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public String[] getIdArray() {
        return idArray;
    }

    public void setIdArray(String[] idArray) {
        this.idArray = idArray;
    }
}
