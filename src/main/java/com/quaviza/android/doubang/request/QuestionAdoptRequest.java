/*
 * A request bean for adopting an answer: an id, an adopt flag and a question id, all strings.
 */
package com.quaviza.android.doubang.request;

public class QuestionAdoptRequest {
    private String id;
    private String isAdopt;
    private String quId;
    public String getQuId() {
        return quId;
    }

    public void setQuId(String quId) {
        this.quId = quId;
    }

    /**
     * The explicit no-arg constructor leaves every field null until its setter runs.
     */
    public QuestionAdoptRequest() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsAdopt() {
        return isAdopt;
    }

    public void setIsAdopt(String isAdopt) {
        this.isAdopt = isAdopt;
    }
}
