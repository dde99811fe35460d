/*
 * Holds one PictureEntity under BaseResponse; getPicture returns null until setPicture stores it.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.PictureEntity;

public class PictureDetailResponse extends BaseResponse {
	private PictureEntity picture;

	public PictureEntity getPicture() {
		return picture;
	}

	public void setPicture(PictureEntity picture) {
		this.picture = picture;
	}
}
