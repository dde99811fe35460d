/*
 * Shows the user agreement page from the intent's "url" extra in the base web view, hiding the
 * collect and share controls and leaving their callbacks empty.
 */
package com.quaviza.android.doubang;

import android.view.View;

import com.quaviza.android.doubang.web.BaseWebViewActivity;

public class UserAgreementActivity extends BaseWebViewActivity {

	@Override
	public void onColectionListener() {

	}

	@Override
	public String setTitle() {
		return "魔豆芽用户协议";
	}

	@Override
	public void init() {
		video_detail_collection.setVisibility(View.GONE);
		share_img.setVisibility(View.GONE);
		String url = getIntent().getStringExtra("url");
		webView.loadUrl(url);
	}

	@Override
	public void onShareListener(){
		
	}
}
