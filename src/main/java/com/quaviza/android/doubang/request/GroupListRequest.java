/*
 * Holds the user id and int paging values, the same paging shape as BaseRequest but in a separate
 * class that does not extend it. Unset ints read 0, and any int is kept.
 */
package com.quaviza.android.doubang.request;

/**
 * Asks for a page of groups.
 */
public class GroupListRequest {
    private String userId;
    private int numPerPage;
    private int pageNum;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getNumPerPage() {
        return numPerPage;
    }

    public void setNumPerPage(int numPerPage) {
        this.numPerPage = numPerPage;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
