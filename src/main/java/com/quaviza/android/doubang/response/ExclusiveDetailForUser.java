/*
 * Holds a single ExclusiveEntity in exclusiveData on top of BaseResponse; getExclusiveData returns
 * null until setExclusiveData has stored one.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.ExclusiveEntity;

public class ExclusiveDetailForUser extends BaseResponse {
	private ExclusiveEntity exclusiveData;

	public ExclusiveEntity getExclusiveData() {
		return exclusiveData;
	}

	public void setExclusiveData(ExclusiveEntity exclusiveData) {
		this.exclusiveData = exclusiveData;
	}
}
