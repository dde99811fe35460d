/*
 * Holds one day's timestamp and three prices, all as Strings, with plain getters and setters and
 * no base class.
 */
package com.quaviza.android.doubang.response;

/**
 * The prices of one day.
 */
public class Quotation {
    private String createTime;
    /**
     * All three prices are text, so comparing them as Strings orders them by character: "9" sorts
     * after "10". Parse them before any arithmetic or comparison.
     */
    private String maxPrice;
    private String minPrice;
    private String avgPrice;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getAvgPrice() {
        return avgPrice;
    }

    public void setAvgPrice(String avgPrice) {
        this.avgPrice = avgPrice;
    }
}
