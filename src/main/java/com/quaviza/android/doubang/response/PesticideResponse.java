/*
 * Adds a Pesticide payload to BaseResponse; Pesticide holds a row count as a string and a list of
 * PesticideDetail items.
 */
package com.quaviza.android.doubang.response;

import java.util.List;

public class PesticideResponse extends BaseResponse {
	private Pesticide pesticide;

	public Pesticide getPesticide() {
		return pesticide;
	}

	public void setPesticide(Pesticide pesticide) {
		this.pesticide = pesticide;
	}

	/**
	 * A non-static inner class; its rowsCount is text, and nothing ties it to the size of items.
	 */
	public class Pesticide {
		private String rowsCount;
		private List<PesticideDetail> items;

		public String getRowsCount() {
			return rowsCount;
		}

		public void setRowsCount(String rowsCount) {
			this.rowsCount = rowsCount;
		}

		public List<PesticideDetail> getItems() {
			return items;
		}

		public void setItems(List<PesticideDetail> items) {
			this.items = items;
		}
		
		
	}
}
