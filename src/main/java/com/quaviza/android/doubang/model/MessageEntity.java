/*
 * Plain holder for one message or notice. type is an int and pushDate a long, both 0 until set,
 * while readStatus is a String, so read checks compare text. relevanceId is a String and replyNum
 * an int, and nothing here checks either.
 */
package com.quaviza.android.doubang.model;

/**
 * A message or activity notice of the user.
 */
public class MessageEntity {
    private String id;
    /**
     * type is an int whose values are not defined in this class; it is 0 until set.
     */
    private int type;
    private String title;
    private String textIntroduction;
    private String imgUrl;
    /**
     * Both imgUrl and htmlUrl are plain Strings; no URL format is checked.
     */
    private String htmlUrl;
    private long pushDate;
    /**
     * readStatus is text rather than a boolean.
     */
    private String readStatus;
    private String relevanceId;
    private int replyNum;
    /**
     * check defaults to false and changes only through setCheck.
     */
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTextIntroduction() {
        return textIntroduction;
    }

    public void setTextIntroduction(String textIntroduction) {
        this.textIntroduction = textIntroduction;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public long getPushDate() {
        return pushDate;
    }

    public void setPushDate(long pushDate) {
        this.pushDate = pushDate;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public String getRelevanceId() {
        return relevanceId;
    }

    public void setRelevanceId(String relevanceId) {
        this.relevanceId = relevanceId;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
