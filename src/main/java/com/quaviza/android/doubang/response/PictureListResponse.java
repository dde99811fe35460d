/*
 * Adds a list of PictureEntity items to the string paging fields inherited from ListDataForBase.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.PictureEntity;

import java.util.List;

public class PictureListResponse extends ListDataForBase {
	private List<PictureEntity> items;

	public List<PictureEntity> getItems() {
		return items;
	}

	public void setItems(List<PictureEntity> items) {
		this.items = items;
	}
}
