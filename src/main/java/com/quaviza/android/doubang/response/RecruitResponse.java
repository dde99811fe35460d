/*
 * Holds a page of RecruitEntity under BaseResponse through LaborInfoList. Its paging values are
 * ints, not the strings that ListDataForBase uses, so no parsing is needed, but any unset counter
 * reads 0 and the items list reads null.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.RecruitEntity;

import java.util.List;

public class RecruitResponse extends BaseResponse {
	private LaborInfoList laborInfoList;

	public LaborInfoList getLaborInfoList() {
		return laborInfoList;
	}

	public void setLaborInfoList(LaborInfoList laborInfoList) {
		this.laborInfoList = laborInfoList;
	}

	/**
	 * A non-static inner class tied to an enclosing RecruitResponse; plain code creates it with
	 * outer.new LaborInfoList().
	 */
	public class LaborInfoList {
		private int flag;
		private int preIndex;
		private int curIndex;
		private int nextIndex;
		private int pageSize;
		private int rowsCount;
		private int pagesCount;
		private int firstIndex;
		private int lastIndex;
		/**
		 * The getter returns the stored list itself, so changes made through it alter this
		 * object's items.
		 */
		private List<RecruitEntity> items;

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

		public List<RecruitEntity> getItems() {
			return items;
		}

		public void setItems(List<RecruitEntity> items) {
			this.items = items;
		}

	}

}
