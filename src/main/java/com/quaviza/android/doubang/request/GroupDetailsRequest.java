/*
 * Carries the user id with two group ids, id and hxGroupId, as separate Strings. Nothing here ties
 * the two together, so keeping them consistent is up to the caller.
 */
package com.quaviza.android.doubang.request;

/**
 * Asks for a group and its members.
 */
public class GroupDetailsRequest {
    private String userId;
    private String id;
    private String hxGroupId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHxGroupId() {
        return hxGroupId;
    }

    public void setHxGroupId(String hxGroupId) {
        this.hxGroupId = hxGroupId;
    }
}
