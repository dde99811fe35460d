/*
 * Nests two paged lists one level down: exclusiveList holds a VideoListResponse and a
 * PictureListResponse. The videos are therefore reached as
 * getExclusiveList().getVideoList().getItems(), and this outer class does not extend BaseResponse.
 */
package com.quaviza.android.doubang.response;

/**
 * Videos and picture articles found.
 */
public class SearchKnowledgeResponse {
    private ExclusiveList exclusiveList;

    public ExclusiveList getExclusiveList() {
        return exclusiveList;
    }

    public void setExclusiveList(ExclusiveList exclusiveList) {
        this.exclusiveList = exclusiveList;
    }

    /**
     * The videos and picture articles found.
     */
    public static class ExclusiveList {
        /**
         * Each of the two can be null on its own, so a caller must check videoList and pictureList
         * separately before using either.
         */
        private VideoListResponse videoList;
        private PictureListResponse pictureList;

        public VideoListResponse getVideoList() {
            return videoList;
        }

        public void setVideoList(VideoListResponse videoList) {
            this.videoList = videoList;
        }

        public PictureListResponse getPictureList() {
            return pictureList;
        }

        public void setPictureList(PictureListResponse pictureList) {
            this.pictureList = pictureList;
        }
    }
}
