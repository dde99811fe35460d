/*
 * Wraps one page of CircleEntity items in a nested CoterieList object. It does not extend
 * BaseResponse, so it carries no status code or message of its own.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.CircleEntity;
import java.util.List;

/**
 * A page of the user's circle.
 */
public class CircleResponse {
    /**
     * Stays null unless set, so callers check it before calling getItems.
     */
    private CoterieList coterieList;

    public CoterieList getCoterieList() {
        return coterieList;
    }

    public void setCoterieList(CoterieList coterieList) {
        this.coterieList = coterieList;
    }

    /**
     * One page of circle posts.
     */
    public static class CoterieList {
        /**
         * Null when never set, which is different from an empty page.
         */
        private List<CircleEntity> items;

        public List<CircleEntity> getItems() {
            return items;
        }

        public void setItems(List<CircleEntity> items) {
            this.items = items;
        }
    }
}
