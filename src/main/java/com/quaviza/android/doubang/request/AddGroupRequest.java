/*
 * Holds a group's two ids and the users to add. The setter keeps the caller's list itself, so
 * edits to that list after setUserIds still change this request.
 */
package com.quaviza.android.doubang.request;

import java.util.List;

/**
 * Asks to add users to a group.
 */
public class AddGroupRequest {
    private String id;
    private String hxGroupId;
    private List<String> userIds;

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

    public List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }
}
