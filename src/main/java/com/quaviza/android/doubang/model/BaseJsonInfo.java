/*
 * Pairs an integer error code with a raw JSON string, both fixed at construction and then only
 * read.
 */
package com.quaviza.android.doubang.model;

/** 
 * 描述：接口返回
 */
public class BaseJsonInfo {
    /**
     * The -1 initializer never survives, because the only constructor always overwrites it.
     */
    private int mErrorCode = -1;
    private String mJsonData;

    public BaseJsonInfo(int errorCode, String jsonData) {
        mErrorCode = errorCode;
        mJsonData = jsonData;
    }

    public String getJsonData() {
        return mJsonData;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
