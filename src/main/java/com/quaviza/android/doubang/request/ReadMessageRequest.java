/*
 * Holds the user id and the id of one message, both strings; nothing links or checks them.
 */
package com.quaviza.android.doubang.request;

/**
 * Marks a message as read.
 */
public class ReadMessageRequest {
    private String userId;
    private String id;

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
}
