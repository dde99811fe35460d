/*
 * Holds a user id, title and category id as strings with int paging values. Unset strings stay
 * null and unset ints default to 0.
 */
package com.quaviza.android.doubang.request;

/**
 * Asks for a page of videos.
 */
public class SearchVideoRequest {
    private String userId;
    private String title;
    private String classifyId;
    /**
     * Same field names as SkillVideoRequest's paging, but typed int here, so the two classes are
     * not interchangeable.
     */
    private int numPerPage;
    private int pageNum;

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

    public String getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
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
