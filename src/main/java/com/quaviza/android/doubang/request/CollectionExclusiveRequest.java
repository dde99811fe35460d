/*
 * A request bean that carries a user id, an exclusive id and an array of ids, with plain getters
 * and setters.
 */
package com.quaviza.android.doubang.request;

/** 
 * 描述：es文章或视频批量取消收藏
 */
public class CollectionExclusiveRequest {
    private String[] idArray;
    private String userId;
    private String exclusiveId;

    public String[] getIdArray() {
        return idArray;
    }

    /**
     * Stores the caller's array itself, so later writes to that array change this request.
     */
    public void setIdArray(String[] idArray) {
        this.idArray = idArray;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getExclusiveId() {
        return exclusiveId;
    }

    public void setExclusiveId(String exclusiveId) {
        this.exclusiveId = exclusiveId;
    }
}
