/*
 * Holds a video id and paging values for its comment list, all strings.
 */
package com.quaviza.android.doubang.request;

/**
 * Asks for a page of a video's comments.
 */
public class VideoCommentListRequest {
    private String videoId;
    /**
     * Paging values are strings, e.g. 15 comments per page is set as "15"; unset ones stay null.
     */
    private String numPerPage;
    private String pageNum;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getNumPerPage() {
        return numPerPage;
    }

    public void setNumPerPage(String numPerPage) {
        this.numPerPage = numPerPage;
    }

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }
}
