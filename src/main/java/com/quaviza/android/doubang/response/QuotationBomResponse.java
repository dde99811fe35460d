/*
 * The price entries are nested one level down: getList() returns the page and its getItems()
 * returns the QuotationList entries. Either one can be null until it is set.
 */
package com.quaviza.android.doubang.response;

import java.util.List;

/**
 * A page of the price list.
 */
public class QuotationBomResponse extends BaseResponse {
    private QuotationPage list;

    public QuotationPage getList() {
        return list;
    }

    public void setList(QuotationPage list) {
        this.list = list;
    }

    /**
     * One page of prices.
     */
    public static class QuotationPage {
        private List<QuotationList> items;

        public List<QuotationList> getItems() {
            return items;
        }

        public void setItems(List<QuotationList> items) {
            this.items = items;
        }
    }
}
