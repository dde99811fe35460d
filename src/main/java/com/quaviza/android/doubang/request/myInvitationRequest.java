/*
 * Holds a user id and paging values for the user's posts, all as strings. Unset fields stay null
 * and nothing is validated.
 */
package com.quaviza.android.doubang.request;

/**
 * Asks for a page of the user's posts.
 */
public class myInvitationRequest {
    private String userId;
    /**
     * String page size, so an int count must be converted before it is set.
     */
    private String numPerPage;
    private String pageNum;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNumPerPage() {
        return numPerPage;
    }

    public void setNumPerPage(String numPerPage) {
        this.numPerPage = numPerPage;
    }

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }
}
