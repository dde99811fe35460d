/*
 * Loads the page in the intent's "url" extra with the collect and share containers hidden. The
 * header is chosen by the "where" extra, and both action hooks are empty.
 */
package com.quaviza.android.doubang.web;

import android.app.ProgressDialog;
import android.view.View;

/**
 * 活动详情
 */
public class ActivityDetailActivity extends BaseWebViewActivity {
    private ProgressDialog mProgressDialog;
    private String url;

    @Override
    public String setTitle() {
        String title = "图文详情";
        // A missing "where" keeps the default title. Only the value "activity" switches it, and
        // any other value keeps the default.
        if (getIntent().getStringExtra("where") != null) {
            if (getIntent().getStringExtra("where").equals("activity")) {
                title = "活动详情";
            } else {
                title = "图文详情";
            }
        }
        return title;
    }

    @Override
    public void init() {
        video_detail_collection_re.setVisibility(View.GONE);
        share_layout.setVisibility(View.GONE);
        url = getIntent().getStringExtra("url");
        if (url != null && !url.equals("")) {
            // A null or empty url falls back to a fixed default page.
            webView.loadUrl(url);
        } else {
            webView.loadUrl("http://www.baidu.com");
        }
    }

    @Override
    public void onShareListener() {

    }
    @Override
    public void onColectionListener() {

    }

}
