/*
 * Plain holder for one plot record; the owner is kept as a userId String, not as a nested object,
 * and all values are Strings with no checks.
 */
package com.quaviza.android.doubang.model;

/**
 * One plot of land of a user: its area name, crop and size.
 */
public class MassifEntity {
    private String id;
    private String userId;
    private String areaName;
    private String cropType;
    /**
     * cropArea is a String, so summing or comparing areas needs parsing first.
     */
    private String cropArea;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getCropType() {
        return cropType;
    }

    public void setCropType(String cropType) {
        this.cropType = cropType;
    }

    public String getCropArea() {
        return cropArea;
    }

    public void setCropArea(String cropArea) {
        this.cropArea = cropArea;
    }
}
