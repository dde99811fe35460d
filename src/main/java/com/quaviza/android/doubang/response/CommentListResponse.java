/*
 * Adds one CommentPageResponse, page, to BaseResponse; it stays null until setPage is called.
 */
package com.quaviza.android.doubang.response;

public class CommentListResponse extends BaseResponse{
	
	private CommentPageResponse page;

	public CommentPageResponse getPage() {
		return page;
	}

	public void setPage(CommentPageResponse page) {
		this.page = page;
	}

}
