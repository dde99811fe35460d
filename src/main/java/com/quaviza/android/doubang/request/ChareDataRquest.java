/*
 * Holds six query values, all as Strings with plain accessors; nothing checks that the region
 * fields agree with each other or that the paging fields hold numbers.
 */
package com.quaviza.android.doubang.request;

/**
 * Asks for the price list or trend of a product in a region.
 */
public class ChareDataRquest {
    private String province;
    private String city;
    private String others;
    private String classify;
    /**
     * Unlike BaseRequest, the paging values here are Strings, so a caller passes them as text such
     * as "10" and "1" rather than ints, and null is allowed.
     */
    private String numPerPage;
    private String pageNum;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getOthers() {
        return others;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getNumPerPage() {
        return numPerPage;
    }

    public void setNumPerPage(String numPerPage) {
        this.numPerPage = numPerPage;
    }

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }
}
