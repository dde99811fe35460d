/*
 * Holds a user id, title, category id and paging values, all as strings. Unset fields stay null;
 * nothing is validated.
 */
package com.quaviza.android.doubang.request;

/**
 * Asks for a page of videos or picture articles of a category.
 */
public class SkillVideoRequest {
    private String userId;
    private String title;
    private String classifyId;
    /**
     * Paging is String here while SearchVideoRequest uses int fields of the same names, so values
     * must be converted, e.g. 10 becomes "10".
     */
    private String numPerPage;
    private String pageNum;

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
