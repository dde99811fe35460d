/*
 * Abstract host for a single web page screen. onCreate inflates the shared layout, binds the
 * header, progress, back, collect and share views, configures the WebView and its clients, wires
 * the buttons, and only then calls init(). Subclasses can therefore use every public view field
 * and webView inside init(). Subclasses supply the header text, which is applied whenever the page
 * reports a title, and the collect and share actions. Collect runs the subclass hook only for
 * logged-in users and otherwise opens the login screen. Back walks WebView history before
 * finishing.
 */
package com.quaviza.android.doubang.web;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaviza.android.doubang.Login_Activity;
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.ModaBaseActivity;
import com.quaviza.android.doubang.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public abstract class BaseWebViewActivity extends ModaBaseActivity {


    /**
     * Collect state that subclasses write and read; the base class itself never reads it.
     */
    public String collectStatus;
    /**
     * Clickable containers for the collect and share actions; subclasses hide or show them.
     */
    public RelativeLayout video_detail_collection_re, share_layout;
    public ImageView video_detail_collection, share_img;

    /**
     * Supplies the header text. It is read from onReceivedTitle, so the page's own title is
     * ignored and this value is re-applied each time a title arrives.
     */
    public abstract String setTitle();

    /**
     * Subclass setup hook, called last in onCreate after every view and the WebView are
     * configured; subclasses typically load their URL here.
     */
    public abstract void init();

    private TextView head_title_tv;
    private ProgressBar mProgressBar;
    private LinearLayout back_lin;
    /**
     * Shared Gson for subclasses to serialize requests and parse responses; created in onCreate
     * before init() runs.
     */
    public Gson gson;
    public WebView webView;
    /**
     * Runs on every share click, with no login check.
     */
    public abstract void onShareListener();
    /**
     * Runs on a collect click only when QuaviZaApplication.isLogin() is true.
     */
    public abstract void onColectionListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide every id looked up below, since the fields are used later
        // without null checks.
        setContentView(R.layout.activity_show);
        gson = new Gson();
        head_title_tv = (TextView) findViewById(R.id.head_title_tv);
        mProgressBar = (ProgressBar) findViewById(R.id.activity_show_pro);
        back_lin = (LinearLayout) findViewById(R.id.ll_back);
        webView = (WebView) findViewById(R.id.activity_show_webview);
        video_detail_collection_re = (RelativeLayout) findViewById(R.id.video_detail_collection_re);
        share_layout = (RelativeLayout) findViewById(R.id.share_layout);
        video_detail_collection = (ImageView) findViewById(R.id.video_detail_collection);
        share_img = (ImageView) findViewById(R.id.share_img);
        //获取WebSettings并设置其状态
        WebSettings webSetting = webView.getSettings();
        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, compatibility mode lets some http subresources load inside https
            // pages.
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 可调试版本开启网页调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging is enabled only when the app is flagged debuggable.
            if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        webView.getSettings().setBlockNetworkImage(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        //设置滚动条是否可见
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true); //可以访问文件
        // File access is allowed, but pages loaded from file URLs cannot read other file or
        // cross-origin URLs.
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);  //使webview可以放大和缩小
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);    //开启应用缓存
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Loads go to the network instead of the HTTP cache, so each visit fetches fresh content.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);    //不使用缓存
        webView.setBackgroundColor(Color.TRANSPARENT);  //将背景颜色改为透明
        webView.requestFocus();    //刷新获得焦点
        // Removes these named JavaScript bridges so page scripts cannot reach them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setWebViewClient(new WebViewClient() {
            // Every navigation, links included, loads in this same WebView instead of an external
            // browser. Returning true marks the URL as handled.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView webView, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {
                // A window.open request gets a throwaway WebView whose client forwards any URL it
                // is asked to load into the main WebView, so the popup's navigation lands in the
                // main page.
                WebView newWebView = new WebView(BaseWebViewActivity.this);
                newWebView.setWebViewClient(new WebViewClient() {
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        BaseWebViewActivity.this.webView.loadUrl(url);
                        return true;
                    }
                });
                // Hands the new WebView back through the transport carried in resultMsg.
                // sendToTarget completes the window creation; without it the request would go
                // unanswered.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }

            //<br/>收到网站标题时设置页面标题</br>
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title argument is ignored and setTitle() is shown instead. For example,
                // HelpWeb shows its "title" extra.
                head_title_tv.setText(setTitle());
            }

            //<br/>获取加载进度</br>
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                if (mProgressBar != null) {
                    // The bar stays visible for progress 0 to 99 and hides at exactly 100.
                    if (newProgress != 100) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
            }

        });
        back_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back pops WebView history first. After following two links, two taps return to
                // the first page and a third finishes the activity.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        //收藏
        video_detail_collection_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not logged in, the user is sent to the login screen and the collect hook
                // does not run.
                if (QuaviZaApplication.isLogin()){
                    onColectionListener();
                }else {
                    Intent intent=new Intent(BaseWebViewActivity.this, Login_Activity.class);
                    startActivity(intent);
                }

            }
        });
        //分享
        share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareListener();
            }
        });
        // Must stay last, because subclasses use the view fields and webView set up above.
        init();
    }

    /**
     * 设置 ProgressBar样式，这里主要作用于更改颜色
     */
    public void initProgressBar() {
        // A max of 100 matches the 0 to 100 scale from onProgressChanged. onCreate does not call
        // this; ImageDetailActivity calls it after a successful detail fetch.
        mProgressBar.setMax(100);
        mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.color_progressbar));
    }
}
