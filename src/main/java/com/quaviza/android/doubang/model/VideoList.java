/*
 * A mutable bean for one page of VideoDetail results plus its paging markers: a flag, previous,
 * current, next, first and last indexes, page size, row count and page count. Every paging value
 * is a String, so arithmetic on them needs parsing first. Each getter returns exactly what its
 * setter stored, with nothing derived or checked between fields.
 */
package com.quaviza.android.doubang.model;

import java.util.List;

/**
 * 列表请求集合
 */

public class VideoList {
    private String flag;
    /**
     * The index fields are independent strings, and nothing here keeps preIndex, curIndex and
     * nextIndex consistent with one another.
     */
    private String preIndex;
    private String curIndex;
    private String nextIndex;
    private String pageSize;
    /**
     * rowsCount and pagesCount are also strings, and pagesCount is never computed from rowsCount
     * and pageSize.
     */
    private String rowsCount;
    private String pagesCount;
    private String lastIndex;
    private String firstIndex;
    /**
     * Stays null until setItems is called, so callers should check it before iterating.
     */
    private List<VideoDetail> items ;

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

    /**
     * Returns the stored list itself, so any change to it alters this object's items.
     */
    public List<VideoDetail> getItems() {
        return items;
    }

    /**
     * Stores the caller's list reference directly, without copying it.
     */
    public void setItems(List<VideoDetail> items) {
        this.items = items;
    }

}
