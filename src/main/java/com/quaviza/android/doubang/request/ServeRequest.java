/*
 * Holds a user id, a news type and a page number, all strings with plain accessors; unset fields
 * stay null.
 */
package com.quaviza.android.doubang.request;

/**
 * Asks for a page of news of one type.
 */
public class ServeRequest {
    private String userId;
    private String type;
    /**
     * String page number, e.g. page 3 is set as "3".
     */
    private String pageNum;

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

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }
}
