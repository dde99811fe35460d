/*
 * A mutable bean for one post that holds a set of images: its id, title, upload time, file type,
 * first thumbnail URL, author fields, counters, the viewer's own flags and a list of ImageEntity
 * in ci. Every getter returns the stored value and every setter replaces it, with no checks or
 * conversion. Any field not yet set reads as null.
 */
package com.quaviza.android.doubang.model;

import java.util.List;

/**
 * 描述：ci这个表示图片的集合
 */

public class CircleEntity {

    private String id;
    private String title;
    /**
     * The upload time is boxed as Long, so it can be null, and unboxing it into a long would then
     * throw NullPointerException.
     */
    private Long upload_date;
    private String fileType;
    private String firstThumbnallUrl;
    private String userId;
    private String userName;
    private String userTitle;
    private String poritrait;
    /**
     * collectnum, laudnum and coun hold counts as strings, so callers must parse them and must
     * handle a null or non-numeric value.
     */
    private String collectnum;
    private String laudnum;
    private String coun;
    /**
     * mylaud and mycollect also stay strings rather than booleans, so their meaning depends on the
     * string values the caller compares against.
     */
    private String mylaud;
    private String mycollect;
    /**
     * The images for this post; it stays null until setCi is called.
     */
    private List<ImageEntity> ci;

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

    public Long getUpload_date() {
        return upload_date;
    }

    public void setUpload_date(Long upload_date) {
        this.upload_date = upload_date;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFirstThumbnallUrl() {
        return firstThumbnallUrl;
    }

    public void setFirstThumbnallUrl(String firstThumbnallUrl) {
        this.firstThumbnallUrl = firstThumbnallUrl;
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

    public String getUserTitle() {
        return userTitle;
    }

    public void setUserTitle(String userTitle) {
        this.userTitle = userTitle;
    }

    public String getPoritrait() {
        return poritrait;
    }

    public void setPoritrait(String poritrait) {
        this.poritrait = poritrait;
    }

    public String getCollectnum() {
        return collectnum;
    }

    public void setCollectnum(String collectnum) {
        this.collectnum = collectnum;
    }

    public String getLaudnum() {
        return laudnum;
    }

    public void setLaudnum(String laudnum) {
        this.laudnum = laudnum;
    }

    public String getCoun() {
        return coun;
    }

    public void setCoun(String coun) {
        this.coun = coun;
    }

    public String getMylaud() {
        return mylaud;
    }

    public void setMylaud(String mylaud) {
        this.mylaud = mylaud;
    }

    public String getMycollect() {
        return mycollect;
    }

    public void setMycollect(String mycollect) {
        this.mycollect = mycollect;
    }

    /**
     * Returns the same list object that was stored, so changes made through it are visible in this
     * entity.
     */
    public List<ImageEntity> getCi() {
        return ci;
    }

    /**
     * Keeps the caller's list reference rather than a copy, and accepts null.
     */
    public void setCi(List<ImageEntity> ci) {
        this.ci = ci;
    }
}
