/*
 * Plain holder for the question shown on its detail page. It has the same asker, content, counter
 * and my-flag fields as QuestionEntity, plus expertId, expertName and a list of QuestionImage
 * pictures, but no reply fields. QuestionImage is a nested static class, so it can be built
 * without a QuestionMapEntity instance. Fields stay null, or 0 for quId, until the setters fill
 * them.
 */
package com.quaviza.android.doubang.model;

import java.util.List;

/**
 * The question on the question detail page.
 */
public class QuestionMapEntity {
    /**
     * quId is an int, matching QuestionEntity but not the String quId of QuestionListEntity.
     */
    private int quId;
    private String userId;
    private String userName;
    private String portrait;
    private String address;
    private String name;
    private String cname;
    private String content;
    private String creatTime;
    private String coun;
    /**
     * collectNum and laudNum are Strings, so a changed count is written back as text through the
     * setter.
     */
    private String collectNum;
    private String laudNum;
    private String myCollect;
    private String myLaud;
    /**
     * expertId and expertName are two separate Strings; nothing here keeps them matched.
     */
    private String expertId;
    private String expertName;
    /**
     * Despite its name, qImgUrl holds a list of QuestionImage objects, each with two URLs, and is
     * null until set.
     */
    private List<QuestionImage> qImgUrl;

    public int getQuId() {
        return quId;
    }

    public void setQuId(int quId) {
        this.quId = quId;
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

    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    public String getLaudNum() {
        return laudNum;
    }

    public void setLaudNum(String laudNum) {
        this.laudNum = laudNum;
    }

    public String getMyCollect() {
        return myCollect;
    }

    public void setMyCollect(String myCollect) {
        this.myCollect = myCollect;
    }

    public String getMyLaud() {
        return myLaud;
    }

    public void setMyLaud(String myLaud) {
        this.myLaud = myLaud;
    }

    public String getExpertId() {
        return expertId;
    }

    public void setExpertId(String expertId) {
        this.expertId = expertId;
    }

    public String getExpertName() {
        return expertName;
    }

    public void setExpertName(String expertName) {
        this.expertName = expertName;
    }

    /**
     * The accessor names keep the field name's lower-case q: getqImgUrl and setqImgUrl.
     */
    public List<QuestionImage> getqImgUrl() {
        return qImgUrl;
    }

    public void setqImgUrl(List<QuestionImage> qImgUrl) {
        this.qImgUrl = qImgUrl;
    }

    /**
     * A picture of the question.
     */
    public static class QuestionImage {
        /**
         * Each picture keeps a thumbnail URL and a full picture URL as separate Strings; nothing
         * here checks that both are set.
         */
        private String firstThumbnailUrl;
        private String pictureUrl;

        public String getFirstThumbnailUrl() {
            return firstThumbnailUrl;
        }

        public void setFirstThumbnailUrl(String firstThumbnailUrl) {
            this.firstThumbnailUrl = firstThumbnailUrl;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }
    }
}
