/*
 * Holds a user id, key words and int paging values. The ints read 0 until set and accept any
 * value, while keyWords is passed through as given, null included.
 */
package com.quaviza.android.doubang.request;

/**
 * Asks for a page of experts matching key words.
 */
public class ExpertLisetRequest {
    private String userId;
    private String keyWords;
    private int numPerPage;
    private int pageNum;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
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
