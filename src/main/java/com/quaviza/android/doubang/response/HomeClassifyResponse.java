/*
 * Wraps a list of HomeClassify under BaseResponse through the inner MyClass, whose items stay null
 * until setItems runs.
 */
package com.quaviza.android.doubang.response;

import java.util.List;

public class HomeClassifyResponse extends BaseResponse {
	private MyClass list;

	public MyClass getList() {
		return list;
	}

	public void setList(MyClass list) {
		this.list = list;
	}

	/**
	 * Non-static, so creating one needs an enclosing HomeClassifyResponse.
	 */
	public class MyClass {
		private List<HomeClassify> items;

		public List<HomeClassify> getItems() {
			return items;
		}

		public void setItems(List<HomeClassify> items) {
			this.items = items;
		}
		
	}
}
