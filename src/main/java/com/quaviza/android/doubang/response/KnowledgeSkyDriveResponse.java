/*
 * Carries two separate lists from one reply next to BaseResponse's fields. Each setter keeps the
 * reference it is given and the matching getter returns that same reference.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.PictureEntity;
import com.quaviza.android.doubang.model.VideoDetail;
import java.util.List;

/**
 * The user's videos and picture articles.
 */
public class KnowledgeSkyDriveResponse extends BaseResponse {
    /**
     * Either list reads null until its setter runs, so a caller that loops over it should check
     * for null first.
     */
    private List<VideoDetail> videoList;
    private List<PictureEntity> pictureList;

    public List<VideoDetail> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VideoDetail> videoList) {
        this.videoList = videoList;
    }

    public List<PictureEntity> getPictureList() {
        return pictureList;
    }

    public void setPictureList(List<PictureEntity> pictureList) {
        this.pictureList = pictureList;
    }
}
