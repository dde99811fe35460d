/*
 * Plain holder for one forecast day; every field, including the high and low temperatures, is kept
 * as a String, so any arithmetic needs parsing first.
 */
package com.quaviza.android.doubang.model;

/**
 * One day of a weather forecast.
 */
public class ForecastEntity {
    private String date;
    private String type;
    /**
     * high and low are Strings, and nothing here checks their format, so parsing must handle text
     * that is not a bare number.
     */
    private String high;
    private String low;
    private String fengxiang;
    private String fengli;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getFengxiang() {
        return fengxiang;
    }

    public void setFengxiang(String fengxiang) {
        this.fengxiang = fengxiang;
    }

    public String getFengli() {
        return fengli;
    }

    public void setFengli(String fengli) {
        this.fengli = fengli;
    }
}
