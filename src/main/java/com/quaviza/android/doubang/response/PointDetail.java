/*
 * Holds one page of Point items, with paging values stored as strings. It repeats the fields of
 * ListDataForBase without extending it, so code typed against ListDataForBase cannot take a
 * PointDetail.
 */
package com.quaviza.android.doubang.response;

import java.util.List;

/**
 * Not a BaseResponse; PointRequest nests it as pointDetail.
 */
public class PointDetail {
	/**
	 * All paging values are strings that stay null until set, so any numeric use needs parsing
	 * with a null check.
	 */
	private String flag;
	private String preIndex;
	private String curIndex;
	private String nextIndex;
	private String pageSize;
	private String rowsCount;
	private String pagesCount;
	private String firstIndex;
	private String lastIndex;
	/**
	 * Null until setItems runs; the getter returns the stored list itself.
	 */
	private List<Point> items;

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

	public String getFirstIndex() {
		return firstIndex;
	}

	public void setFirstIndex(String firstIndex) {
		this.firstIndex = firstIndex;
	}

	public String getLastIndex() {
		return lastIndex;
	}

	public void setLastIndex(String lastIndex) {
		this.lastIndex = lastIndex;
	}

	public List<Point> getItems() {
		return items;
	}

	public void setItems(List<Point> items) {
		this.items = items;
	}

}
