/*
 * Holds one VideoList under BaseResponse; getVideoList returns null until setVideoList stores it.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.VideoList;

public class MyVideoResponse extends BaseResponse {
	private VideoList videoList;

	public VideoList getVideoList() {
		return videoList;
	}

	public void setVideoList(VideoList videoList) {
		this.videoList = videoList;
	}
}
