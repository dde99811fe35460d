/*
 * Holds a list of PhoneDetail in ddList on top of BaseResponse; it is null until setDdList runs.
 */
package com.quaviza.android.doubang.response;

import java.util.List;

public class PhoneResponse extends BaseResponse {
	
	private List<PhoneDetail> ddList;

	public List<PhoneDetail> getDdList() {
		return ddList;
	}

	public void setDdList(List<PhoneDetail> ddList) {
		this.ddList = ddList;
	}
	
	
}
