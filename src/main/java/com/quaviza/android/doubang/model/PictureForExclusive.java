/*
 * Plain holder for one picture of an exclusive set, kept in the exclusiveDataInfos list of
 * ExclusiveEntity; it has an id, a thumbnail URL and a full picture URL, all null until set.
 */
package com.quaviza.android.doubang.model;

/**
 * One picture of an exclusive data set.
 */
public class PictureForExclusive {
    private String id;
    private String firstThumbnailUrl;
    private String pictureUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
