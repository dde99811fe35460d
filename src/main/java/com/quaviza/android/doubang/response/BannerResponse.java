/*
 * Wraps a list of BannerEntity on top of BaseResponse; getaList returns the stored list itself,
 * and it is null until setaList runs.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.BannerEntity;

import java.util.ArrayList;

public class BannerResponse extends BaseResponse {
	private ArrayList<BannerEntity> aList;

	public ArrayList<BannerEntity> getaList() {
		return aList;
	}

	public void setaList(ArrayList<BannerEntity> aList) {
		this.aList = aList;
	}
}
