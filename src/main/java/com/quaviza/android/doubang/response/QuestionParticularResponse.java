/*
 * Adds a MapList to BaseResponse. The MapList keeps a single QuestionMapEntity beside a list of
 * QuestionParticularEntity and an int page count, so the single entity and the paged list arrive
 * together in one object.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.QuestionMapEntity;
import com.quaviza.android.doubang.model.QuestionParticularEntity;

import java.util.List;

public class QuestionParticularResponse extends BaseResponse {
	private MapList mapList;

	public MapList getMapList() {
		return mapList;
	}

	public void setMapList(MapList mapList) {
		this.mapList = mapList;
	}

	/**
	 * A non-static inner class, so each instance belongs to an enclosing
	 * QuestionParticularResponse and is created through it.
	 */
	public class MapList {

		private QuestionMapEntity questionMap;
		/**
		 * Reads 0 if never set, while questionMap and list read null.
		 */
		private int pagesCount;
		private List<QuestionParticularEntity> list;

		public QuestionMapEntity getQuestionMap() {
			return questionMap;
		}

		public void setQuestionMap(QuestionMapEntity questionMap) {
			this.questionMap = questionMap;
		}

		public int getPagesCount() {
			return pagesCount;
		}

		public void setPagesCount(int pagesCount) {
			this.pagesCount = pagesCount;
		}

		public List<QuestionParticularEntity> getList() {
			return list;
		}

		public void setList(List<QuestionParticularEntity> list) {
			this.list = list;
		}

	}
}
