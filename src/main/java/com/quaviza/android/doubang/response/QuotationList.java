package com.quaviza.android.doubang.response;

/**
 * A price of a product in a region.
 */
public class QuotationList {
    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
