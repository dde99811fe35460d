/*
 * Holds a user id and a message type as two independent strings. Nothing restricts the type to
 * known values, so the caller decides what it contains.
 */
package com.quaviza.android.doubang.request;

/**
 * Asks for the user's messages of one type.
 */
public class MessageRequest {
    private String userId;
    private String type;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
