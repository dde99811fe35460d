/*
 * Base for paged list payloads. It stores first, last, previous, current and next index, page
 * size, row count and page count, all as strings with plain getters and setters.
 * ExclusiveListResponse and PictureListResponse extend it and each adds its own items list, so
 * they inherit these paging values.
 */
package com.quaviza.android.doubang.response;

/***
 * 
 * 列表数据的基类
 */
public class ListDataForBase {
	/**
	 * Every field is a String that stays null until set, so callers that need numbers must parse
	 * them and handle null or non-numeric text themselves.
	 */
	private String firstIndex;
	private String lastIndex;
	private String flag;
	private String preIndex;
	private String curIndex;
	private String nextIndex;
	private String pageSize;
	private String rowsCount;
	private String pagesCount;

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
}
