/*
 * Holds the user id, a group id and int paging values. numPerPage and pageNum read 0 until set and
 * take any int, because nothing here keeps them positive.
 */
package com.quaviza.android.doubang.request;

/**
 * Asks for a page of the friends that can be added to a group.
 */
public class GroupAddRequest {
    private String userId;
    private String id;
    private int numPerPage;
    private int pageNum;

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
