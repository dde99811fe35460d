/*
 * Web screen whose header comes from the intent's "title" extra and which loads its "url" extra.
 * The collect and share icons are hidden and both action hooks are empty.
 */
package com.quaviza.android.doubang.web;

import android.view.View;

/**
 * 通用
 */
public class HelpWeb extends BaseWebViewActivity {
    @Override
    public String setTitle() {
        return getIntent().getStringExtra("title");
    }

    @Override
    public void init() {
        video_detail_collection.setVisibility(View.GONE);
        share_img.setVisibility(View.GONE);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onShareListener() {

    }
    @Override
    public void onColectionListener() {

    }
}
