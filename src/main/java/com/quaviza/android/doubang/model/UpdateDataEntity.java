package com.quaviza.android.doubang.model;

/**
 * A picture of an item being edited: its id, thumbnail and picture path.
 */
public class UpdateDataEntity {
    private String id;
    private String path;
    private String picPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }
}
