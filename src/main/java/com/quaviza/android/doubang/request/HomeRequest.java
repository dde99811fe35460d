/*
 * A request bean for the home page, with four string fields: a user id and three counts for news,
 * questions and search.
 */
package com.quaviza.android.doubang.request;

/**
 * 首页（Home）model
 */

/**
 * "userId":"","newsNum":"8","questionNum":"7","searchNum":"10"
 */
public class HomeRequest {
    /**
     * The counts are strings, not ints, which matches the quoted numbers in the example above; a
     * caller must supply them already formatted as strings.
     */
    private String newsNum;
    private String questionNum;
    private String userId;
    private String searchNum;

    public String getNewsNum() {
        return newsNum;
    }

    public void setNewsNum(String newsNum) {
        this.newsNum = newsNum;
    }

    public String getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(String questionNum) {
        this.questionNum = questionNum;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSearchNum() {
        return searchNum;
    }

    public void setSearchNum(String searchNum) {
        this.searchNum = searchNum;
    }
}
