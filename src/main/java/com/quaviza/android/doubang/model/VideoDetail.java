/*
 * Holds one video record as String fields with paired accessors plus a boolean flag. Values pass
 * through unchanged, with no parsing, validation or defaults beyond Java's null and false.
 */
package com.quaviza.android.doubang.model;

/**
 * A video.
 */
public class VideoDetail {
    private String id;
    private String title;
    private String textIntroduction;
    private String firstThumbnailUrl;
    /**
     * youkuVideoUrl and firstThumbnailUrl are kept as raw Strings, not URI objects, so nothing
     * checks that they are well formed.
     */
    private String youkuVideoUrl;
    private String source;
    /**
     * classifyId and classifyName are stored separately and never tied together here, so a caller
     * that changes one must update the other itself.
     */
    private String classifyId;
    private String classifyName;
    /**
     * collectStatus and releaseStatus are free-form Strings; this class enforces no fixed set of
     * values.
     */
    private String collectStatus;
    private String releaseStatus;
    /**
     * playCount is a String, so sorting or summing plays requires parsing, and a null or
     * non-numeric count is kept as given.
     */
    private String playCount;
    /**
     * check starts false and changes only through setCheck.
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

    public String getFirstThumbnailUrl() {
        return firstThumbnailUrl;
    }

    public void setFirstThumbnailUrl(String firstThumbnailUrl) {
        this.firstThumbnailUrl = firstThumbnailUrl;
    }

    public String getYoukuVideoUrl() {
        return youkuVideoUrl;
    }

    public void setYoukuVideoUrl(String youkuVideoUrl) {
        this.youkuVideoUrl = youkuVideoUrl;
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

    public String getPlayCount() {
        return playCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
