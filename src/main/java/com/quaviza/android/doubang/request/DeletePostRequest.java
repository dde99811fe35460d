/*
 * Holds the user id and an array of post ids. setIdArray keeps the caller's array, so later edits
 * to it change this request.
 */
package com.quaviza.android.doubang.request;

/**
 * Removes the user's posts.
 */
public class DeletePostRequest {
    private String userId;
    private String[] idArray;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String[] getIdArray() {
        return idArray;
    }

    public void setIdArray(String[] idArray) {
        this.idArray = idArray;
    }
}
