/*
 * Holds one page of GroupInfo records under BaseResponse in hotChatGroupList. Its inner
 * ChatGroupList pairs the items with integer paging counters. Every accessor simply reads or
 * writes one field, so the counters and the list are never checked against each other.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.GroupInfo;

import java.util.List;

public class HotGroupListResponse extends BaseResponse {
	private ChatGroupList hotChatGroupList;

	public ChatGroupList getHotChatGroupList() {
		return hotChatGroupList;
	}

	public void setHotChatGroupList(ChatGroupList hotChatGroupList) {
		this.hotChatGroupList = hotChatGroupList;
	}

	/**
	 * A non-static inner class bound to an enclosing HotGroupListResponse. It has the same fields
	 * as GroupListResponse.ChatGroupList but is a distinct type, so a value of one cannot be
	 * passed where the other is expected.
	 */
	public class ChatGroupList {
		/**
		 * Unset int counters read 0, which looks the same as a real zero.
		 */
		private int flag;
		private int preIndex;
		private int curIndex;
		private int nextIndex;
		private int pageSize;
		private int rowsCount;
		private int pagesCount;
		/**
		 * Null until setItems runs; the getter hands back the stored list itself, not a copy.
		 */
		private List<GroupInfo> items;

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

		public List<GroupInfo> getItems() {
			return items;
		}

		public void setItems(List<GroupInfo> items) {
			this.items = items;
		}
	}

}
