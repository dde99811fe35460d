/*
 * A plain holder of three strings with getters and setters. It extends no base response class.
 */
package com.quaviza.android.doubang.response;

/**
 * One entry of the coin record.
 */
public class Point {
    private String moduleName;
    /**
     * Kept as a String, not a number, so summing or sorting these amounts needs each value parsed
     * first.
     */
    private String pointNum;
    private String createTime;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getPointNum() {
        return pointNum;
    }

    public void setPointNum(String pointNum) {
        this.pointNum = pointNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
