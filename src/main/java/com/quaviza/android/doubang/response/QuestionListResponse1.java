/*
 * Carries a page of QuestionListEntity under BaseResponse through MapList, which pairs the list
 * with an int page count.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.QuestionListEntity;

import java.util.List;

public class QuestionListResponse1 extends BaseResponse {
	
	private MapList mapList;

	public MapList getMapList() {
		return mapList;
	}

	public void setMapList(MapList mapList) {
		this.mapList = mapList;
	}

	/**
	 * A non-static inner class with the same fields as MyInvitationResponse.MapList, yet a
	 * separate type, so one cannot be assigned to the other.
	 */
	public class MapList {
		/**
		 * Reads 0 when it was never set.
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
