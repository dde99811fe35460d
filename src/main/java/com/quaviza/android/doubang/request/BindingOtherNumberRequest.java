/*
 * Holds four unchecked String values for one binding: the user's id, a source, a number from that
 * source, and uId. Each setter stores its argument as is, and each getter returns it, null until
 * set.
 */
package com.quaviza.android.doubang.request;

/**
 * Binds a QQ or WeChat account to the user.
 */
public class BindingOtherNumberRequest {
    private String userId;
    private String source;
    private String sourceNum;
    private String uId;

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

    public String getSourceNum() {
        return sourceNum;
    }

    public void setSourceNum(String sourceNum) {
        this.sourceNum = sourceNum;
    }

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }
}
