/*
 * Extends BannerResponse, so besides BaseResponse it also carries the inherited banner list
 * through getaList and setaList, and it adds a HelpList that wraps HelpCenterEntity items.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.HelpCenterEntity;

import java.util.List;

public class HelpCenterResponse extends BannerResponse {
	private HelpList helpList;

	public HelpList getHelpList() {
		return helpList;
	}

	public void setHelpList(HelpList helpList) {
		this.helpList = helpList;
	}

	/**
	 * A non-static inner class, so an instance needs an enclosing HelpCenterResponse; its items
	 * stay null until set.
	 */
	public class HelpList {
		private List<HelpCenterEntity> items;

		public List<HelpCenterEntity> getItems() {
			return items;
		}

		public void setItems(List<HelpCenterEntity> items) {
			this.items = items;
		}
		
	}

}
