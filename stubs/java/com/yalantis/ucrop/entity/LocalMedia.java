// Stand-in for the uCrop/PictureSelector media entity, which can't be had here: one picked image
// or video file. The stand-in picker neither crops nor compresses, so the compressed path is the
// file's own path.
package com.yalantis.ucrop.entity;

public class LocalMedia {

    private final String path;
    private final int type;

    /** type: 1 image, 2 video. */
    public LocalMedia(String path, int type) {
        this.path = path;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return path;
    }

    public int getType() {
        return type;
    }
}
