/*
 * Shows a fixed server-hosted page. The collect and share containers are hidden, the header text
 * is empty, and both action hooks do nothing.
 */
package com.quaviza.android.doubang.web;

import android.view.View;

import com.quaviza.android.doubang.http.HttpUtils2;

/**
 * 关于
 */
public class AboutActivity extends BaseWebViewActivity {
    @Override
    public String setTitle() {
        // The base class shows this value whenever the page reports a title, so the header stays
        // blank.
        return "";
    }

    @Override
    public void init() {
        video_detail_collection_re.setVisibility(View.GONE);
        share_layout.setVisibility(View.GONE);
        webView.loadUrl(HttpUtils2.serverUrl("https://api.app-host.example/pages/app/comInfo.html"));
    }

    @Override
    public void onShareListener() {

    }
    @Override
    public void onColectionListener() {

    }
}
