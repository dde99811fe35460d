/*
 * Plain holder for one entry of an expert's knowledge list; fileType is a free String that nothing
 * here checks, and all fields stay unset until the setters fill them.
 */
package com.quaviza.android.doubang.model;

/**
 * A video or picture set of an expert's knowledge list.
 */
public class KnowledgeSetEntity {
    private String id;
    private String fileType;
    private String title;
    private String textIntroduction;
    /**
     * Only one image URL is kept per entry.
     */
    private String firstThumbnailUrl;
    /**
     * uploadDate is a long here, whereas ExclusiveEntity keeps its upload date as a String; it is
     * 0 until set.
     */
    private long uploadDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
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

    public long getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(long uploadDate) {
        this.uploadDate = uploadDate;
    }
}
