/*
 * Pairs a list of daily Quotation rows with one Distance object of range values. Unlike most
 * replies here it does not extend BaseResponse, so it carries only these two fields.
 */
package com.quaviza.android.doubang.response;

import java.util.List;

/**
 * The price trend of a product.
 */
public class QuotationResponse {
    /**
     * Null until setQuotationList is called; it holds the Quotation objects in the order they were
     * given.
     */
    private List<Quotation> quotationList;
    private Distance distance;

    public List<Quotation> getQuotationList() {
        return quotationList;
    }

    public void setQuotationList(List<Quotation> quotationList) {
        this.quotationList = quotationList;
    }

    public Distance getDistance() {
        return distance;
    }

    public void setDistance(Distance distance) {
        this.distance = distance;
    }

    /**
     * The price range of the trend and its next day.
     */
    public static class Distance {
        /**
         * Both bounds and the next-day value are Strings stored exactly as given. They are not
         * parsed, and nothing here relates startPrice to endPrice.
         */
        private String startPrice;
        private String endPrice;
        private String tomorrowTime;

        public String getStartPrice() {
            return startPrice;
        }

        public void setStartPrice(String startPrice) {
            this.startPrice = startPrice;
        }

        public String getEndPrice() {
            return endPrice;
        }

        public void setEndPrice(String endPrice) {
            this.endPrice = endPrice;
        }

        public String getTomorrowTime() {
            return tomorrowTime;
        }

        public void setTomorrowTime(String tomorrowTime) {
            this.tomorrowTime = tomorrowTime;
        }
    }
}
