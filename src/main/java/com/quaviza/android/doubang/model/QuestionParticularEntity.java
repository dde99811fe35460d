/*
 * Holds one reply as a mutable bean in which each private field is reached through a matching
 * getter and setter, none of which validates, converts or copies its value. Unset fields keep Java
 * defaults, so id and adopt read 0 and the reference fields read null until set.
 */
package com.quaviza.android.doubang.model;

import java.util.List;

/**
 * A reply on the question detail page.
 */
public class QuestionParticularEntity {
    private int id;
    private String userId;
    private String userName;
    private String portrait;
    private String address;
    private String content;
    private String creatTime;
    /**
     * laudNum and myLaud are Strings, so a caller that counts or compares them has to parse them
     * itself; a null or non-numeric value is stored as given.
     */
    private String laudNum;
    private String myLaud;
    private String replyUserName;
    /**
     * adopt is an int with no range check, so any value, negative ones included, is kept.
     */
    private int adopt;
    /**
     * The list is held by reference: setqReplyImgUrl keeps the caller's list and getqReplyImgUrl
     * hands that same object back, so changes made through either side show in this reply.
     */
    private List<QuestionImage> qReplyImgUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getLaudNum() {
        return laudNum;
    }

    public void setLaudNum(String laudNum) {
        this.laudNum = laudNum;
    }

    public String getMyLaud() {
        return myLaud;
    }

    public void setMyLaud(String myLaud) {
        this.myLaud = myLaud;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public int getAdopt() {
        return adopt;
    }

    public void setAdopt(int adopt) {
        this.adopt = adopt;
    }

    public List<QuestionImage> getqReplyImgUrl() {
        return qReplyImgUrl;
    }

    public void setqReplyImgUrl(List<QuestionImage> qReplyImgUrl) {
        this.qReplyImgUrl = qReplyImgUrl;
    }

    /**
     * A picture of the reply: the same fields as a question's picture.
     */
    public static class QuestionImage extends QuestionMapEntity.QuestionImage {
    }
}
