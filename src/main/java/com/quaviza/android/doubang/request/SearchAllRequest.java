/*
 * A request bean for a combined search. It holds a user id, the key words and a type, plus a page
 * number and a page size for each of three result groups: news, experts and questions. Every field
 * is a String that stays null until set. Nothing here validates the fields or ties them together.
 */
package com.quaviza.android.doubang.request;

public class SearchAllRequest {
    private String userId;
    private String keyWords;
    /**
     * type is kept as an opaque string, and nothing here limits which groups its value selects.
     */
    private String type;
    /**
     * News paging: a page number paired with newsNumPerPage as the page size.
     */
    private String newsPageNum;
    private String newsNumPerPage;
    /**
     * Expert paging works the same way, independent of news.
     */
    private String expertPageNum;
    private String expertNumPerPage;
    /**
     * Question paging; its size field is named questionPerPage, without "Num" as in the other two
     * groups.
     */
    private String questionPageNum;
    private String questionPerPage;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNewsPageNum() {
        return newsPageNum;
    }

    public void setNewsPageNum(String newsPageNum) {
        this.newsPageNum = newsPageNum;
    }

    public String getNewsNumPerPage() {
        return newsNumPerPage;
    }

    public void setNewsNumPerPage(String newsNumPerPage) {
        this.newsNumPerPage = newsNumPerPage;
    }

    public String getExpertPageNum() {
        return expertPageNum;
    }

    public void setExpertPageNum(String expertPageNum) {
        this.expertPageNum = expertPageNum;
    }

    public String getExpertNumPerPage() {
        return expertNumPerPage;
    }

    public void setExpertNumPerPage(String expertNumPerPage) {
        this.expertNumPerPage = expertNumPerPage;
    }

    public String getQuestionPageNum() {
        return questionPageNum;
    }

    public void setQuestionPageNum(String questionPageNum) {
        this.questionPageNum = questionPageNum;
    }

    public String getQuestionPerPage() {
        return questionPerPage;
    }

    public void setQuestionPerPage(String questionPerPage) {
        this.questionPerPage = questionPerPage;
    }
}
