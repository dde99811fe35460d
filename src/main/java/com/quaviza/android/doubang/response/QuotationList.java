package com.quaviza.android.doubang.response;

/**
 * A price of a product in a region: the region's name, its average price and the day it was
 * quoted.
 */
public class QuotationList {
    private String city;
    private String price;
    private String createTime;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
