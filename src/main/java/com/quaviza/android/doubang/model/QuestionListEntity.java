/*
 * Plain holder for one row of a question list. It holds fewer fields than QuestionEntity, with no
 * asker id and no counters beyond coun, and adds adopt, state and a check flag. Every field except
 * check is a String and stays null until set.
 */
package com.quaviza.android.doubang.model;

/**
 * A question of the question lists.
 */
public class QuestionListEntity {
    /**
     * quId is a String here, while QuestionEntity and QuestionMapEntity use int, so moving an id
     * between them needs parsing or String.valueOf.
     */
    private String quId;
    private String portrait;
    private String name;
    private String cname;
    private String content;
    private String creatTime;
    private String coun;
    /**
     * adopt and state are Strings; their values are not defined in this class.
     */
    private String adopt;
    private String state;
    private String top;
    /**
     * check defaults to false and changes only through setCheck.
     */
    private boolean check;

    public String getQuId() {
        return quId;
    }

    public void setQuId(String quId) {
        this.quId = quId;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public String getCoun() {
        return coun;
    }

    public void setCoun(String coun) {
        this.coun = coun;
    }

    public String getAdopt() {
        return adopt;
    }

    public void setAdopt(String adopt) {
        this.adopt = adopt;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
