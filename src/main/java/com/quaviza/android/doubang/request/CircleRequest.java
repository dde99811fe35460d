/*
 * Holds a user id with paging values for one circle page. pageNum and pageSize are Strings, not
 * ints, so numbers are passed as text and nothing checks them.
 */
package com.quaviza.android.doubang.request;

/**
 * Asks for a page of the user's circle.
 */
public class CircleRequest {
    private String userId;
    private String pageNum;
    private String pageSize;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
