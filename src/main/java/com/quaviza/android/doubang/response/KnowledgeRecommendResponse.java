/*
 * Groups three paged lists under BaseResponse: videos, pictures and exclusive items.
 * PictureListResponse and ExclusiveListResponse extend ListDataForBase, so each of those lists
 * carries its own paging strings. Each of the three stays null until its setter runs.
 */
package com.quaviza.android.doubang.response;

/**
 * ExcusiveResponse and PictureResponse extend this class without adding fields, so they share
 * these three lists.
 */
public class KnowledgeRecommendResponse extends BaseResponse {
	private VideoListResponse videoList;

	private PictureListResponse pictureList;
	
	private ExclusiveListResponse exclusiveDataList;

	public VideoListResponse getVideoList() {
		return videoList;
	}

	public void setVideoList(VideoListResponse videoList) {
		this.videoList = videoList;
	}

	public PictureListResponse getPictureList() {
		return pictureList;
	}

	public void setPictureList(PictureListResponse pictureList) {
		this.pictureList = pictureList;
	}

	public ExclusiveListResponse getExclusiveDataList() {
		return exclusiveDataList;
	}

	public void setExclusiveDataList(ExclusiveListResponse exclusiveDataList) {
		this.exclusiveDataList = exclusiveDataList;
	}

}
