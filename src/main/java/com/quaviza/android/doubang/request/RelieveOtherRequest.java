package com.quaviza.android.doubang.request;

/**
 * Unbinds a QQ or WeChat account from the user.
 */
public class RelieveOtherRequest {
    private String userId;
    private String source;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
