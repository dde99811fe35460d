/*
 * Two account strings next to BaseResponse's fields. Each is null until its setter runs, and the
 * class only stores and returns them.
 */
package com.quaviza.android.doubang.response;

/**
 * The QQ and WeChat accounts bound to the user.
 */
public class SearchOtherNumberResponse extends BaseResponse {
    private String qqNum;
    private String weixinNum;

    public String getQqNum() {
        return qqNum;
    }

    public void setQqNum(String qqNum) {
        this.qqNum = qqNum;
    }

    public String getWeixinNum() {
        return weixinNum;
    }

    public void setWeixinNum(String weixinNum) {
        this.weixinNum = weixinNum;
    }
}
