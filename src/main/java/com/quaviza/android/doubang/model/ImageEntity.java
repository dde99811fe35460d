/*
 * Plain holder with one field, the thumbnail URL of a post picture, which stays null until set.
 */
package com.quaviza.android.doubang.model;

/**
 * A picture of a circle post.
 */
public class ImageEntity {
    private String firstThumbnailUrl;

    public String getFirstThumbnailUrl() {
        return firstThumbnailUrl;
    }

    public void setFirstThumbnailUrl(String firstThumbnailUrl) {
        this.firstThumbnailUrl = firstThumbnailUrl;
    }
}
