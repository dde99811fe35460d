/*
 * Shows a grid of videos fetched page by page: a title search when the launching intent carries
 * searchStr, or one user's videos when it carries only userId. Every load goes through
 * getVodeoList, which shows the loading state, posts the request and, in its callback, clears or
 * appends to mVideoEntityList, the list shared with the adapter. Pull-to-refresh, pull-up and taps
 * on the error or empty views all call that method after setting mPageIndex and isFirst.
 * onListFailed rolls paging back and chooses between error and content states when a request fails
 * or returns an error status.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.adapter.SearchVideoAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.VideoDetail;
import com.quaviza.android.doubang.request.SearchVideoRequest;
import com.quaviza.android.doubang.response.MyVideoResponse;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;
import com.quaviza.android.doubang.widget.PullableGridView;

import java.util.ArrayList;
import java.util.List;

public class SearchVideoActivity extends ModaBaseActivity implements View.OnClickListener {


    private PullToRefreshLayout mRefresh_view;
    private MultiStateView mMultiStateView;
    private LinearLayout mLl_back;
    private PullableGridView mContent_view;
    private SearchVideoAdapter mSearchVideoAdapter;
    /**
     * Sent as numPerPage; load-more decisions compare against indexSize instead of this value.
     */
    private final int mPageSize = 20;
    private String TAG = "SearchVideoActivity";
    /**
     * 1-based page sent as pageNum; a value of 1 in the response callback makes it clear the list
     * before adding items.
     */
    private int mPageIndex = 1;
    private String mSearchStr;
    private String mUserId;

    /**
     * While true, a page-1 response or failure does not call refreshFinish; the refresh gesture
     * sets it false, while the first load and the retry views leave or set it true.
     */
    private boolean isFirst = true;
    /**
     * Item count of the last successful response, 0 until one arrives.
     */
    private int requestListSize = 0;

    private Gson gson;
    private List<VideoDetail> mVideoEntityList = new ArrayList<>();
    /**
     * Minimum size of the last page for pull-up to request another: a page of 20 items loads more,
     * a page of 10 shows a no-more toast.
     */
    private int indexSize = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_video);
        // A null searchStr selects the per-user listing in getVodeoList; otherwise userId is not
        // sent.
        mSearchStr = getIntent().getStringExtra("searchStr");
        mUserId = getIntent().getStringExtra("userId");
        gson = new Gson();

        // Order matters: listeners need the views from initView, and initDate creates the adapter
        // before the first request so the callback can notify it.
        initView();
        initListenner();
        initDate();
    }

    private void initView() {
        mLl_back = (LinearLayout) findViewById(R.id.ll_back);

        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        mRefresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        mContent_view = (PullableGridView) findViewById(R.id.content_view);
    }

    private void initListenner() {
        mLl_back.setOnClickListener(this);

        /**
         * 异常
         */
        mMultiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirst = true;
                mPageIndex = 1;
                getVodeoList();
            }
        });

        /**
         * 没有数据
         */
        mMultiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.ll_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirst = true;
                mPageIndex = 1;
                getVodeoList();
            }
        });
        /**
         * 视频详情
         */
        mContent_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent2 = new Intent();
                intent2.setClass(SearchVideoActivity.this, VideoDetailActivity.class);
                intent2.putExtra("id", mSearchVideoAdapter.getItem(position).getId()+"");
                startActivity(intent2);
            }
        });
        /**
         * 刷新和加载更多
         */
        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // The request starts one second after the gesture, through a Handler bound to the
                // calling thread.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        isFirst = false;
                        mPageIndex = 1;
                        getVodeoList();
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // The check uses the last page's size, and the header is closed after
                        // either branch, before any response for the next page arrives.
                        if (requestListSize < indexSize) {
                            Toast.makeText(getApplicationContext(), "没有更多数据！！！", Toast.LENGTH_SHORT).show();
                        } else {
                            mPageIndex++;
                            getVodeoList();
                        }
                        mRefresh_view.refreshFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        });
    }

    private void initDate() {
        mSearchVideoAdapter = new SearchVideoAdapter(this, mVideoEntityList);
        mContent_view.setAdapter(mSearchVideoAdapter);
        getVodeoList();
    }


    /**
     * 获取视频列表
     */
    public void getVodeoList() {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.service.example/");
        // The loading state covers the view on every request, pulls included; each callback path
        // then sets a final state.
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        url.append("video/searchVideo");
        SearchVideoRequest mSearchVideoRequest = new SearchVideoRequest();
        mSearchVideoRequest.setPageNum(mPageIndex);
        mSearchVideoRequest.setNumPerPage(mPageSize);
        mSearchVideoRequest.setClassifyId("");
        // Two request shapes: a user listing with an empty classifyId, or a search with classifyId
        // "-1" and the title.
        if (mSearchStr == null) {
            mSearchVideoRequest.setUserId(mUserId);
        } else {
            //搜索
            mSearchVideoRequest.setClassifyId("-1");
            mSearchVideoRequest.setTitle(mSearchStr);
        }
        http.postForBody(url.toString(), gson.toJson(mSearchVideoRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                // Any exception while parsing or reading the response, such as a null field, is
                // handled like a network failure.
                try {
                    MyVideoResponse myVideoResponse = gson.fromJson(result, MyVideoResponse.class);
                    if (myVideoResponse.getStatusCode().equals("200")) {
                        // Page 1 replaces the list, so a refresh with an empty answer ends in the
                        // empty state, and it closes the header only when a refresh opened it.
                        if (mPageIndex == 1) {
                            mVideoEntityList.clear();
                            if (!isFirst) {
                                if (mRefresh_view != null) {
                                    mRefresh_view.refreshFinish(0);
                                }
                            }
                            isFirst = false;
                        }
                        requestListSize = myVideoResponse.getVideoList().getItems().size();
                        // An empty page switches to the empty state only when no earlier items
                        // remain in the list.
                        if (requestListSize > 0) {
                            mVideoEntityList.addAll(myVideoResponse.getVideoList().getItems());
                            mSearchVideoAdapter.notifyDataSetChanged();
                            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        } else {
                            mMultiStateView.setViewState(mVideoEntityList.isEmpty() ? MultiStateView.ViewState.EMPTY : MultiStateView.ViewState.CONTENT);
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), myVideoResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        onListFailed();
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                    onListFailed();
                }
            }

            @Override
            public void onFail(String result) {
                Toast.makeText(getApplicationContext(), "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                onListFailed();
            }
        });
    }

    /**
     * For a later page the index steps back so the next pull-up asks for the same page; for page 1
     * only the pull header needs closing. Existing items stay visible as content, and only an
     * empty list shows the error view.
     */
    private void onListFailed() {
        if (mPageIndex > 1) {
            mPageIndex--;
        } else if (!isFirst && mRefresh_view != null) {
            mRefresh_view.refreshFinish(0);
        }
        mMultiStateView.setViewState(mVideoEntityList.isEmpty() ? MultiStateView.ViewState.ERROR : MultiStateView.ViewState.CONTENT);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }


}
