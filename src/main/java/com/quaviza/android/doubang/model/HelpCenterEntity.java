package com.quaviza.android.doubang.model;

/**
 * A question of the help centre and the page that answers it.
 */
public class HelpCenterEntity {
    private String question;
    private String url;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
