/*
 * Holds the result of a news search as one NewsList, which pairs a page of NewEntity items with
 * paging data held as ints. The class only stores and returns values; nothing here checks that the
 * indexes and counts agree with the size of the item list.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.NewEntity;

import java.util.List;

/**
 * 搜索新闻
 */

public class SearchNewsResponse extends BaseResponse {
    public NewsList getNewsList() {
        return newsList;
    }

    public void setNewsList(NewsList newsList) {
        this.newsList = newsList;
    }

    private NewsList newsList;

    /**
     * A non-static inner class, so each instance needs an enclosing SearchNewsResponse; its int
     * fields default to 0 when never set, which a caller cannot tell apart from a real zero.
     */
    public class NewsList {
        private int flag;
        private int preIndex;
        private int curIndex;
        private int nextIndex;
        private int pageSize;
        private int rowsCount;
        private int pagesCount;
        /**
         * Stays null until setItems is called, so an absent page and an empty page differ here.
         */
        private List<NewEntity> items;


        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public int getPreIndex() {
            return preIndex;
        }

        public void setPreIndex(int preIndex) {
            this.preIndex = preIndex;
        }

        public int getCurIndex() {
            return curIndex;
        }

        public void setCurIndex(int curIndex) {
            this.curIndex = curIndex;
        }

        public int getNextIndex() {
            return nextIndex;
        }

        public void setNextIndex(int nextIndex) {
            this.nextIndex = nextIndex;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getRowsCount() {
            return rowsCount;
        }

        public void setRowsCount(int rowsCount) {
            this.rowsCount = rowsCount;
        }

        public int getPagesCount() {
            return pagesCount;
        }

        public void setPagesCount(int pagesCount) {
            this.pagesCount = pagesCount;
        }


        public List<NewEntity> getItems() {
            return items;
        }

        public void setItems(List<NewEntity> items) {
            this.items = items;
        }
    }
}
