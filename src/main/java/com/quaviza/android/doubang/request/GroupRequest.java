package com.quaviza.android.doubang.request;

/**
 * Asks for a group by its chat group id.
 */
public class GroupRequest {
    private String userId;
    private String hxGroupId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHxGroupId() {
        return hxGroupId;
    }

    public void setHxGroupId(String hxGroupId) {
        this.hxGroupId = hxGroupId;
    }
}
