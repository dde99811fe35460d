/*
 * Plain holder for one comment: its text, its publish date as text, and the writer as a nested
 * UserInfo object.
 */
package com.quaviza.android.doubang.model;

/**
 * A comment on a video and the user who wrote it.
 */
public class CommentEntity {
    private String content;
    private String publishDate;
    /**
     * Despite its name, this field holds a UserInfo object rather than an id string.
     */
    private UserInfo userId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public UserInfo getUserId() {
        return userId;
    }

    public void setUserId(UserInfo userId) {
        this.userId = userId;
    }
}
