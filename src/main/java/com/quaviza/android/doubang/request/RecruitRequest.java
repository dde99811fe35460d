/*
 * Mixes string filters (type, address, user id) with int paging values. Unset strings stay null
 * while unset ints default to 0.
 */
package com.quaviza.android.doubang.request;

/**
 * Asks for a page of labour offers or requests of a region.
 */
public class RecruitRequest {
    private String type;
    private String address;
    /**
     * Int paging fields default to 0 when never set, unlike the String paging fields of other
     * requests here, which stay null.
     */
    private int numPerPage;
    private int pageNum;
    private String userId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getNumPerPage() {
        return numPerPage;
    }

    public void setNumPerPage(int numPerPage) {
        this.numPerPage = numPerPage;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
