/*
 * Runs a paged picture search, filtered by title when a search string was passed in or by user id
 * when it was not, and shows the results in a pull-to-refresh list. Every load goes through
 * searchImageText, whether it comes from startup, a pull-down, a pull-up, or a tap on the error or
 * empty view. That method adjusts mPageIndex before posting the request. The response then either
 * replaces or extends mPictureEntityList, which the adapter shares by reference. The flags isFirst
 * and isHaveMore decide when a pull gesture is finished and whether a pull-up may request another
 * page. Tapping a row opens the detail screen for that picture's id.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.adapter.SearchImageTextAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.PictureEntity;
import com.quaviza.android.doubang.request.SearchImageTextRequest;
import com.quaviza.android.doubang.response.SearchImageTextResponse;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.web.ImageDetailActivity;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;
import com.quaviza.android.doubang.widget.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：图文搜索
 */
public class SearchImageTextActivity extends ModaBaseActivity implements View.OnClickListener {

    private LinearLayout mLl_back;
    private PullableListView mPlv_listview;
    private PullToRefreshLayout mRefresh_view;

    /**
     * Used both as the request page size and as the last-page test, where a load-more that returns
     * fewer than 20 items clears isHaveMore.
     */
    private final int mPageSize = 20;
    private String mSearchStr;//搜索内容
    private String TAG = "SearchImageTextActivity";
    /**
     * This is a 1-based page number. LOADFIRST resets it to 1, LOADMORE increments it before the
     * request, and endUnloaded decrements it again when a load-more yields nothing.
     */
    private int mPageIndex = 1;

    private Gson gson;
    private SearchImageTextAdapter mSearchImageTextAdapter;
    private MultiStateView mMultiStateView; //网络错误页面
    /**
     * True while a page-one load is pending that was not started by a pull gesture, namely startup
     * or a retry tap. It stops refreshFinish from being called for a pull that never began.
     */
    private boolean isFirst = true; //下拉刷新的问题
    private Handler handler;
    private String mUserId;//点击用户名跳转时使用
    private boolean isHaveMore = true;//是否有更多图文

    /**
     * The adapter is built on this very list, so it is only mutated in place (clear/addAll) and
     * never reassigned; notifyDataSetChanged then shows the change.
     */
    private List<PictureEntity> mPictureEntityList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_image_text);
        // When this extra is absent, the request filters by the userId extra instead of by title.
        mSearchStr = getIntent().getStringExtra("searchStr");
        mUserId = getIntent().getStringExtra("userId");
        gson = new Gson();
        handler = new Handler();
        initView();
        initListenner();
        initDate();

    }

    private void initView() {
        mLl_back = (LinearLayout) findViewById(R.id.ll_back);
        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);

        mPlv_listview = (PullableListView) findViewById(R.id.plv_listview);
        mRefresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
    }

    private void initListenner() {
        mLl_back.setOnClickListener(this);

        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                searchImageText(mSearchStr, HttpLoadEnum.LOADFIRST);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Once the last page has arrived, a pull-up only shows a toast and finishes the
                // gesture at once, so no request is sent.
                if (isHaveMore) {
                    searchImageText(mSearchStr, HttpLoadEnum.LOADMORE);
                } else {
                    Toast.makeText(SearchImageTextActivity.this, "没有更多数据！！！", Toast.LENGTH_SHORT).show();
                    mRefresh_view.refreshFinish(0);
                }
            }
        });

        //错误view点击刷新
        mMultiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry is not a pull gesture, so isFirst is set again to keep the response
                // from finishing a refresh.
                isFirst = true;
                searchImageText(mSearchStr, HttpLoadEnum.LOADFIRST);
            }
        });

        //空view点击刷新
        mMultiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.ll_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFirst = true;
                searchImageText(mSearchStr, HttpLoadEnum.LOADFIRST);
            }
        });

        /** 监听 */
        mPlv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parant, View view, int position, long id) {

                Intent i = new Intent(SearchImageTextActivity.this, ImageDetailActivity.class);
                // The adapter's item at the tapped position supplies the picture id passed to the
                // detail screen.
                i.putExtra("id", mSearchImageTextAdapter.getItem(position).getId());
                startActivity(i);

            }
        });

    }

    private void initDate() {
        mSearchImageTextAdapter = new SearchImageTextAdapter(SearchImageTextActivity.this, mPictureEntityList);
        mPlv_listview.setAdapter(mSearchImageTextAdapter);
        searchImageText(mSearchStr, HttpLoadEnum.LOADFIRST);
    }

    public void searchImageText(final String searchStr, final HttpLoadEnum httpEnum) {

        // The index changes before the request is built, so the request and the response branches
        // see the same page. For example, after pages 1 and 2, a LOADMORE asks for page 3.
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            mPageIndex++;
        } else if (httpEnum == HttpLoadEnum.LOADFIRST) {
            mPageIndex = 1;
        }

        // The loading state is shown for every call, load-more included; the response or failure
        // path then replaces it.
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);

        StringBuffer url = new StringBuffer();
        url.append("https://api.search-app.example/");
        url.append("picture/searchPicture");
        SearchImageTextRequest mSearchImageTextRequest = new SearchImageTextRequest();
        mSearchImageTextRequest.setPageNum(mPageIndex);
        mSearchImageTextRequest.setNumPerPage(mPageSize);
        mSearchImageTextRequest.setTypeId("");
        // This branch reads the field mSearchStr rather than the searchStr parameter. Every shown
        // caller passes the field, so the two agree.
        if (mSearchStr == null) {
            mSearchImageTextRequest.setUserId(mUserId);
        } else {
            mSearchImageTextRequest.setClassifyId("-1");
            mSearchImageTextRequest.setTitle(mSearchStr);
        }

        HttpUtils http = new HttpUtils();
        http.postForBody(url.toString(), gson.toJson(mSearchImageTextRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {

                // A null or empty body returns here; the empty view offers a retry.
                if (null == result || result.equals("")) {
                    endUnloaded(MultiStateView.ViewState.EMPTY);
                    return;
                }

                try {
                    // Malformed JSON or a missing picture list throws into the catch below, which
                    // shows the empty view.
                    SearchImageTextResponse mSearchImageTextResponse = gson.fromJson(result, SearchImageTextResponse.class);
                    if (result != null && !result.equals("")) {

                        //是否加载数据数据
                        if (mPageIndex == 1) {
                            if (!isFirst) {
                                if (mRefresh_view != null) {
                                    mRefresh_view.refreshFinish(0);
                                }
                            }
                            isFirst = false;
                        } else {
                            if (mRefresh_view != null) {
                                mRefresh_view.refreshFinish(0);
                            }
                        }

                        //加载数据
                        switch (httpEnum) {
                            case LOADMORE:
                                mPictureEntityList.addAll(mSearchImageTextResponse.getPictureList().getItems());
                                mSearchImageTextAdapter.notifyDataSetChanged();

                                //最后一页
                                if (mSearchImageTextResponse.getPictureList().getItems().size() >= mPageSize) {
                                    isHaveMore = true;
                                } else {
                                    isHaveMore = false;
                                }
                                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);


                                break;

                            case LOADFIRST:
                                mPictureEntityList.clear();
                                mPictureEntityList.addAll(mSearchImageTextResponse.getPictureList().getItems());
                                mSearchImageTextAdapter.notifyDataSetChanged();
                                // A fresh load always re-enables paging, even when the first page
                                // is short.
                                isHaveMore = true;
                                // An empty first page shows the empty view, whose tap retries the
                                // search.
                                if (mSearchImageTextResponse.getPictureList().getItems().size() == 0) {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                } else {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                }
                                break;
                        }
                    } else {
                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
            }

            @Override
            public void onFail(String result) {
                Log.d(TAG, "onFail" + result);
                endUnloaded(MultiStateView.ViewState.ERROR);
            }

            /** Finishes any running pull. A load-more keeps the shown pages; otherwise state shows. */
            private void endUnloaded(MultiStateView.ViewState state) {
                // The pull is finished for a load-more, or for a page-one load that came from a
                // pull-down. The initial load and retry taps have no gesture to finish.
                if (mRefresh_view != null && (httpEnum == HttpLoadEnum.LOADMORE || !isFirst)) {
                    mRefresh_view.refreshFinish(0);
                }
                isFirst = false;
                if (httpEnum == HttpLoadEnum.LOADMORE) {
                    // This undoes the increment made before the request, so the next pull-up asks
                    // for the same page again. For example, a failed page 3 returns the index to
                    // 2, and the next load-more requests 3.
                    mPageIndex--;
                    // Pages already shown stay visible instead of being replaced by the error or
                    // empty view.
                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                } else {
                    mMultiStateView.setViewState(state);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Only the back row is registered with this listener.
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;

        }
    }
}
