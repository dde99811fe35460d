/*
 * Holds the result of an image-and-text search as one PictureList, which pairs a page of
 * PictureEntity items with paging data for the whole result set. The paging values here are kept
 * as strings, so any caller doing arithmetic on them has to parse them first, unlike the int
 * fields used by the news search response.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.PictureEntity;

import java.util.List;

/**
 * Adds a single nested PictureList to the fields inherited from BaseResponse; the getter returns
 * null until setPictureList has been called.
 */
public class SearchImageTextResponse extends BaseResponse {
    public PictureList getPictureList() {
        return pictureList;
    }

    public void setPictureList(PictureList pictureList) {
        this.pictureList = pictureList;
    }

    private PictureList pictureList;

    /**
     * A non-static inner class, so every instance is tied to an enclosing SearchImageTextResponse
     * object and cannot be created without one.
     */
    public class PictureList {
        private String flag;
        private String preIndex;
        private String curIndex;
        private String nextIndex;
        private String pageSize;
        private String rowsCount;
        private String pagesCount;
        /**
         * This page also carries last and first index values, which the news list does not have.
         */
        private String lastIndex;
        private String firstIndex;
        /**
         * The entities of the current page; null if never set, which is not the same as an empty
         * page.
         */
        private List<PictureEntity> items;

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getPreIndex() {
            return preIndex;
        }

        public void setPreIndex(String preIndex) {
            this.preIndex = preIndex;
        }

        public String getCurIndex() {
            return curIndex;
        }

        public void setCurIndex(String curIndex) {
            this.curIndex = curIndex;
        }

        public String getNextIndex() {
            return nextIndex;
        }

        public void setNextIndex(String nextIndex) {
            this.nextIndex = nextIndex;
        }

        public String getPageSize() {
            return pageSize;
        }

        public void setPageSize(String pageSize) {
            this.pageSize = pageSize;
        }

        public String getRowsCount() {
            return rowsCount;
        }

        public void setRowsCount(String rowsCount) {
            this.rowsCount = rowsCount;
        }

        public String getPagesCount() {
            return pagesCount;
        }

        public void setPagesCount(String pagesCount) {
            this.pagesCount = pagesCount;
        }

        public String getLastIndex() {
            return lastIndex;
        }

        public void setLastIndex(String lastIndex) {
            this.lastIndex = lastIndex;
        }

        public String getFirstIndex() {
            return firstIndex;
        }

        public void setFirstIndex(String firstIndex) {
            this.firstIndex = firstIndex;
        }

        public List<PictureEntity> getItems() {
            return items;
        }

        public void setItems(List<PictureEntity> items) {
            this.items = items;
        }
    }
}
