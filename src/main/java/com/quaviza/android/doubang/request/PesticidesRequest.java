/*
 * Holds a registration number filter and paging values, all as strings. Unset fields stay null and
 * nothing is validated.
 */
package com.quaviza.android.doubang.request;

/**
 * Asks for a page of pesticides by registration number.
 */
public class PesticidesRequest {
    private String registrationNumber;
    /**
     * Page size is a String here, e.g. 20 items per page is set as "20".
     */
    private String numPerPage;
    private String pageNum;

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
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
