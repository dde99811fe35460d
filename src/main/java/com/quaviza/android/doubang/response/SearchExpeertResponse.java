/*
 * A list of UserInfo wrapped in an inner page object, reached as getExpertList().getItems(). This
 * reply does not extend BaseResponse.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.UserInfo;
import java.util.List;

/**
 * A page of experts.
 */
public class SearchExpeertResponse {
    private ExpertList expertList;

    public ExpertList getExpertList() {
        return expertList;
    }

    public void setExpertList(ExpertList expertList) {
        this.expertList = expertList;
    }

    /**
     * One page of experts.
     */
    public static class ExpertList {
        /**
         * Null until setItems is called; the given list reference is kept unchanged.
         */
        private List<UserInfo> items;

        public List<UserInfo> getItems() {
            return items;
        }

        public void setItems(List<UserInfo> items) {
            this.items = items;
        }
    }
}
