/*
 * Wraps a list of MyCollectQuestionEntity under BaseResponse through the inner MapList, which
 * carries no paging count.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.MyCollectQuestionEntity;

import java.util.List;

public class MyCollectQuestionResponse extends BaseResponse {
	private MapList mapList;

	public MapList getMapList() {
		return mapList;
	}

	public void setMapList(MapList mapList) {
		this.mapList = mapList;
	}

	/**
	 * A non-static inner class, so it can only be created through an enclosing
	 * MyCollectQuestionResponse; its list stays null until setList runs.
	 */
	public class MapList {
		private List<MyCollectQuestionEntity> list;

		public List<MyCollectQuestionEntity> getList() {
			return list;
		}

		public void setList(List<MyCollectQuestionEntity> list) {
			this.list = list;
		}

	}

}
