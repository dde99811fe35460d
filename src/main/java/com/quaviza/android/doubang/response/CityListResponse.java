/*
 * Holds a list of CityEntity in regionList on top of BaseResponse; the getter returns that same
 * list, and it is null until set.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.CityEntity;

import java.util.List;

public class CityListResponse extends BaseResponse {
	private List<CityEntity> regionList;

	public List<CityEntity> getRegionList() {
		return regionList;
	}

	public void setRegionList(List<CityEntity> regionList) {
		this.regionList = regionList;
	}
	
}
