/*
 * Holds the user id, a title filter and paging values for a video list query, all as strings.
 * Unset fields stay null; nothing here checks them.
 */
package com.quaviza.android.doubang.request;

/**
 * Asks for a page of the user's videos.
 */
public class MyVideoRequest {
    private String userId;
    private String title;
    /**
     * Page size and index are strings here, unlike the int paging fields of SearchVideoRequest.
     */
    private String pageSize;
    private String pageIndex;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }
}
