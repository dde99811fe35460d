// Stand-in for the PictureSelector gallery picker, whose picking screen can't be had here: the
// picker's settings. The stand-in picker reads the media type (1 image, 2 video) and the maximum
// count; it has no screen (so no media shown as already selected), camera, preview, crop or
// compression, so the other settings are taken and ignored.
package com.luck.picture.lib.model;

import com.yalantis.ucrop.entity.LocalMedia;

import java.util.List;

public class FunctionConfig {

    int type = 1;
    int maxSelectNum = 9;

    public void setType(int type) {
        this.type = type;
    }

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    public void setSelectMedia(List<LocalMedia> selectMedia) {
    }

    public void setCopyMode(int copyMode) {
    }

    public void setCompress(boolean compress) {
    }

    public void setEnablePixelCompress(boolean enable) {
    }

    public void setEnableQualityCompress(boolean enable) {
    }

    public void setSelectMode(int selectMode) {
    }

    public void setShowCamera(boolean show) {
    }

    public void setEnablePreview(boolean enable) {
    }

    public void setEnableCrop(boolean enable) {
    }

    public void setPreviewVideo(boolean preview) {
    }

    public void setRecordVideoDefinition(int definition) {
    }

    public void setCropW(int width) {
    }

    public void setCropH(int height) {
    }

    public void setCheckNumMode(boolean checkNumMode) {
    }

    public void setCompressQuality(int quality) {
    }

    public void setImageSpanCount(int count) {
    }

    public void setCompressFlag(int flag) {
    }

    public void setCompressW(int width) {
    }

    public void setCompressH(int height) {
    }
}
