/*
 * Holds KnowledgeSetEntity items under BaseResponse through the inner MapList.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.KnowledgeSetEntity;

import java.util.List;

public class KnowledgeSetResponse extends BaseResponse {
	/**
	 * Stored as pictureVideo, but read and written only through getMapList and setMapList.
	 */
	private MapList pictureVideo;

	public MapList getMapList() {
		return pictureVideo;
	}

	public void setMapList(MapList mapList) {
		this.pictureVideo = mapList;
	}

	public class MapList {
		/**
		 * Reached through getList and setList, even though the field is named items.
		 */
		private List<KnowledgeSetEntity> items;

		public List<KnowledgeSetEntity> getList() {
			return items;
		}

		public void setList(List<KnowledgeSetEntity> list) {
			this.items = list;
		}

	}
}
