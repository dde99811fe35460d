/*
 * Holds four String ids for one group change: the user, the group id, hxGroupId and memberId. Each
 * is stored as given with no checks and reads null until set.
 */
package com.quaviza.android.doubang.request;

/**
 * Leaves a group, or removes a member from it.
 */
public class ExitGroupRequest {
    private String userId;
    private String id;
    private String hxGroupId;
    private String memberId;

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

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
