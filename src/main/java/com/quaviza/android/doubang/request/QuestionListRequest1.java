/*
 * Holds an id and paging values as ints. Unset ints default to 0, so a request built without
 * setters asks for id 0, page 0 and 0 items per page.
 */
package com.quaviza.android.doubang.request;

/**
 * Asks for a page of a question list.
 */
public class QuestionListRequest1 {
    private int id;
    private int numPerPage;
    private int pageNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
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
