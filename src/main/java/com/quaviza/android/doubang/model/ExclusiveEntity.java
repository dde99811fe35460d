/*
 * Plain holder for one exclusive data set: text details, category and status fields, the writer as
 * a nested UserInfo object, and its pictures as a list of PictureForExclusive. Every field is set
 * only through setters and nothing is checked, so fields stay null (and check stays false) until
 * filled.
 */
package com.quaviza.android.doubang.model;

import java.util.List;

/**
 * An exclusive data set (a set of pictures) of an expert.
 */
public class ExclusiveEntity {
    private String id;
    private String title;
    private String textIntroduction;
    /**
     * thumbnailUrl is the set's own preview image; each picture in exclusiveDataInfos also carries
     * its own thumbnail and full-size URL.
     */
    private String thumbnailUrl;
    private String source;
    private String classifyId;
    private String classifyName;
    /**
     * Both status fields are kept as Strings, so comparisons must use String values, not numbers.
     */
    private String collectStatus;
    private String releaseStatus;
    /**
     * Kept as text here, unlike the long upload date of KnowledgeSetEntity.
     */
    private String uploadDate;
    /**
     * Holds a UserInfo object, not an id, despite the name.
     */
    private UserInfo userId;
    /**
     * Null until set, so iterating over it needs a null check.
     */
    private List<PictureForExclusive> exclusiveDataInfos;
    /**
     * Defaults to false and changes only through setCheck.
     */
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public String getCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(String collectStatus) {
        this.collectStatus = collectStatus;
    }

    public String getReleaseStatus() {
        return releaseStatus;
    }

    public void setReleaseStatus(String releaseStatus) {
        this.releaseStatus = releaseStatus;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    public UserInfo getUserId() {
        return userId;
    }

    public void setUserId(UserInfo userId) {
        this.userId = userId;
    }

    public List<PictureForExclusive> getExclusiveDataInfos() {
        return exclusiveDataInfos;
    }

    public void setExclusiveDataInfos(List<PictureForExclusive> exclusiveDataInfos) {
        this.exclusiveDataInfos = exclusiveDataInfos;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
