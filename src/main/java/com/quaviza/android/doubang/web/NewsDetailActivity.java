/*
 * Loads one news item by the id passed in the intent and shows its detail page in the web view.
 * The detail call posts a JSON request asynchronously, and its reply sets the web view URL, the
 * collect state and the collect icon. Sharing and collecting both rely on that reply: share does
 * nothing until it has been parsed, and collect sends the opposite of the stored state. Collect
 * flips the state and icon only after the server confirms. The progress dialog shown in init is
 * dismissed whether the detail request succeeds or fails.
 */
package com.quaviza.android.doubang.web;

import android.util.Log;
import android.widget.Toast;

import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.request.CollectionNewsRequest;
import com.quaviza.android.doubang.request.NewsDetailRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.response.MyVideoResponse;
import com.quaviza.android.doubang.response.ServeByIdResponse;
import com.quaviza.android.doubang.utils.ShareType;
import com.quaviza.android.doubang.utils.ShareUtil;
import com.quaviza.android.doubang.widget.ProcessDialog;

/**
 * Shows one news item in the inherited web view. The detail request fills newsDetailResponse
 * and collectStatus, and the share and collect handlers then read them.
 */
public class NewsDetailActivity extends BaseWebViewActivity {
    /**
     * News id taken from the intent extra "id" in init and reused by the collect request.
     */
    private String id;
    private ProcessDialog mProgressDialog;
    ServeByIdResponse newsDetailResponse;

    @Override
    public void onColectionListener() {
        collectionNews(id);
    }

    @Override
    public void onShareListener() {
        // Until a detail reply with a mapList has been parsed, share taps are ignored; after that
        // every field comes from that reply.
        if (newsDetailResponse != null && newsDetailResponse.getMapList() != null)
            ShareUtil.share(NewsDetailActivity.this, newsDetailResponse.getMapList().getTitle(),
                    newsDetailResponse.getMapList().getTitleImg(), -1, newsDetailResponse.getMapList().getShqreUrl(),
                    newsDetailResponse.getMapList().getDescription(), "" + ShareType.DBChatShareType_News, newsDetailResponse.getMapList().getNewsId());
    }

    @Override
    public String setTitle() {
        return "新闻详情";
    }

    @Override
    public void init() {
        // Created before the request is sent; both callbacks null-check it before dismissing.
        mProgressDialog = new ProcessDialog();

        mProgressDialog.showRoundProcessDialog(this);
        // getStringExtra returns null when the extra is absent, and that null is sent as the
        // single news id.
        id = getIntent().getStringExtra("id");
        getNewsDetail(id);
    }

    /**
     * Posts the id, plus the user id when logged in, to the detail endpoint; all results are
     * handled in the callback on the activity's fields.
     */
    public void getNewsDetail(String id) {
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        url.append("newsApp/findNewsById.action");

        NewsDetailRequest newsDetailRequest = new NewsDetailRequest();
        // When not logged in the user id is left unset, so the request carries only the news id.
        if (QuaviZaApplication.isLogin()) {
            newsDetailRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        // The request takes an array of ids; here it always holds exactly one.
        String[] newsId = {id};
        newsDetailRequest.setNewsId(newsId);
        HttpUtils http = new HttpUtils();
        http.postForBody(url.toString(), gson.toJson(newsDetailRequest), new BaseCallBack() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog closes even when the reply cannot be
                // parsed.
                if (mProgressDialog != null)
                    mProgressDialog.dismiss();
                try {
                    Log.e("msg", response);
                    newsDetailResponse = gson.fromJson(response, ServeByIdResponse.class);
                    // The status code is compared as the string "200"; any other value only shows
                    // the busy message and leaves the page unloaded.
                    if (newsDetailResponse.getStatusCode().equals("200")) {
                        initProgressBar();
                        // A null or empty detailsUrl falls back to a fixed default page instead of
                        // loading nothing.
                        if (newsDetailResponse.getMapList().getDetailsUrl() == null || newsDetailResponse.getMapList().getDetailsUrl().equals(""))
                            webView.loadUrl("http://www.example");
                        else
                            webView.loadUrl(newsDetailResponse.getMapList().getDetailsUrl());
                        collectStatus = newsDetailResponse.getMapList().getIsCollect();
                        // Null, empty and "0" all mean not collected and are stored as "0". The
                        // toggle in collectionNews compares only against "0".
                        if (collectStatus == null || collectStatus.equals("") || collectStatus.equals("0")) {
                            collectStatus = "0";
                            video_detail_collection.setBackgroundResource(R.mipmap.collection_un_select);
                        } else {
                            video_detail_collection.setBackgroundResource(R.mipmap.collections_select);
                        }

                    } else {
                        Toast.makeText(NewsDetailActivity.this, "当前网络繁忙稍后再试！！！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Malformed JSON, or a null status code or mapList, lands here and shows the
                    // same busy message as a non-200 reply.
                    Toast.makeText(NewsDetailActivity.this, "当前网络繁忙稍后再试！！！", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String response) {
                // Failure only closes the dialog; no message is shown and collectStatus keeps its
                // previous value.
                if (mProgressDialog != null)
                    mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Sends the toggled collect state for the given id; the local state and icon change only in
     * the success callback.
     */
    public void collectionNews(String id) {
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        url.append("newsApp/updateCollectNews.action");

        CollectionNewsRequest collectionNewsRequest = new CollectionNewsRequest();
        if (QuaviZaApplication.isLogin()) {
            collectionNewsRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        String[] newsId = {id};
        collectionNewsRequest.setNewsId(newsId);
        // Toggle: request the opposite of the current collect state
        if (collectStatus.equals("0")) {
            collectionNewsRequest.setIsCollect("1");
        } else {
            // Any value other than "0" counts as collected, so "1" sends "0" (uncollect).
            collectionNewsRequest.setIsCollect("0");
        }

        HttpUtils http = new HttpUtils();
        http.postForBody(url.toString(), gson.toJson(collectionNewsRequest), new BaseCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    // Parsed as MyVideoResponse but read only through BaseResponse's status code
                    // and message.
                    BaseResponse baseResponse = gson.fromJson(response, MyVideoResponse.class);
                    if (baseResponse.getStatusCode().equals("200")) {
                        // collectStatus still holds the state from before the request, so "0" here
                        // means the item has just been collected.
                        if (collectStatus.equals("0")) {
                            Toast.makeText(NewsDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                            video_detail_collection.setBackgroundResource(R.mipmap.collections_select);
                            collectStatus = "1";
                        } else {
                            Toast.makeText(NewsDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                            video_detail_collection.setBackgroundResource(R.mipmap.collection_un_select);
                            collectStatus = "0";
                        }
                    } else {
                        // On a non-200 reply the server's own message is shown and the state and
                        // icon stay as they were.
                        Toast.makeText(NewsDetailActivity.this, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(NewsDetailActivity.this, "当前网络繁忙稍后再试！！！", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String response) {
                // State is left unchanged, so the next tap sends the same toggle again.
                Toast.makeText(NewsDetailActivity.this, "当前网络繁忙稍后再试！！！", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
