/*
 * Pairs a list of ExclusiveEntity items with the string paging fields it inherits from
 * ListDataForBase; items is null until setItems runs.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.ExclusiveEntity;

import java.util.List;

public class ExclusiveListResponse extends ListDataForBase {
	private List<ExclusiveEntity> items;

	public List<ExclusiveEntity> getItems() {
		return items;
	}

	public void setItems(List<ExclusiveEntity> items) {
		this.items = items;
	}
}
