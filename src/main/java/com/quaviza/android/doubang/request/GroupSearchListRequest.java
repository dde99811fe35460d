/*
 * Adds a search String to the user id and int paging values in the shape of GroupListRequest. The
 * search text is stored unchanged, and numPerPage and pageNum read 0 until set and accept any int.
 */
package com.quaviza.android.doubang.request;

/**
 * Asks for a page of groups matching a search text.
 */
public class GroupSearchListRequest {
    private String userId;
    private String search;
    private int numPerPage;
    private int pageNum;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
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
