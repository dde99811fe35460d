/*
 * Carries a page of QuestionListEntity under BaseResponse; MapList holds the list together with an
 * int pagesCount.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.QuestionListEntity;

import java.util.List;

public class MyInvitationResponse extends BaseResponse {
	private MapList mapList;

	public MapList getMapList() {
		return mapList;
	}

	public void setMapList(MapList mapList) {
		this.mapList = mapList;
	}

	/**
	 * Same shape as QuestionListResponse1.MapList but a distinct, non-static inner type bound to
	 * an enclosing MyInvitationResponse.
	 */
	public class MapList {
		/**
		 * Reads 0 when never set.
		 */
		private int pagesCount;
		private List<QuestionListEntity> list;

		public int getPagesCount() {
			return pagesCount;
		}

		public void setPagesCount(int pagesCount) {
			this.pagesCount = pagesCount;
		}

		public List<QuestionListEntity> getList() {
			return list;
		}

		public void setList(List<QuestionListEntity> list) {
			this.list = list;
		}

	}

}
