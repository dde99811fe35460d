/*
 * Holds paging values as ints with no range check, so both read 0 until set and zero or negative
 * values are kept as given.
 */
package com.quaviza.android.doubang.request;

/**
 * A page of a list.
 */
public class BaseRequest {
    private int numPerPage;
    private int pageNum;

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
