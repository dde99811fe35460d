/*
 * Holds a user id, a question id and a page number for the question's replies, all strings; unset
 * fields stay null.
 */
package com.quaviza.android.doubang.request;

/**
 * Asks for a question and a page of its replies.
 */
public class QuestionParticularRequest {
    private String userId;
    private String quId;
    /**
     * String page number, e.g. the first page is passed as "1" if that is the server's first
     * index.
     */
    private String pageNum;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getQuId() {
        return quId;
    }

    public void setQuId(String quId) {
        this.quId = quId;
    }

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }
}
