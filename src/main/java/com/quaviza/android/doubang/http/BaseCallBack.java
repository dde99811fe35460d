/*
 * Callback for HttpUtils.postForBody: one method receives the response body, the other a failure
 * string.
 */
package com.quaviza.android.doubang.http;

public interface BaseCallBack {
	public abstract void onResponse(String result);
	public abstract void onFail(String result);
}
