/*
 * Displays the picture and video items for the id passed in the "userid" extra inside a
 * MultiStateView that switches between loading, content, empty and error. knowledgeSet performs
 * every load. LOADFIRST replaces servelist, and LOADMORE appends to it. The adapter wraps
 * servelist itself, so notifyDataSetChanged is enough to redraw. The first load, pull-to-refresh,
 * load-more, and retry taps on the error and empty views all call knowledgeSet. showLoadFail rolls
 * back the page counter after a failed load-more. Tapping an item opens VideoDetailActivity when
 * its file type is "1" and ImageDetailActivity otherwise.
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
import com.quaviza.android.doubang.adapter.KnowledgeSetAdapter;
import com.quaviza.android.doubang.fragment.AgriculturalFragment;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.KnowledgeSetEntity;
import com.quaviza.android.doubang.request.KnowledgeSetRequest;
import com.quaviza.android.doubang.response.KnowledgeSetResponse;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.web.ImageDetailActivity;
import com.quaviza.android.doubang.widget.ListViewForScrollView;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of the picture/video items for the "userid" extra. Pull-to-refresh reloads page 1,
 * and load-more appends the next page of numPerPage items.
 */
public class KnowledgeSetActivity extends ModaBaseActivity {
    private static final String TAG = AgriculturalFragment.class.getName();

    private View curView = null;
    private MultiStateView mMultiStateView;
    private PullToRefreshLayout mRefresh_view;
    private ListViewForScrollView aListView;
    private KnowledgeSetEntity knowledgeSetEntity;
    private KnowledgeSetAdapter knowledgeSetAdapter;
    private LinearLayout ll_back;
    private int mPageType = 4;
    private String userid = "";
    private String mSearchStr;
    private Gson gson;

    /**
     * Pages are 1-based and sent as strings. For example, page 3 with numPerPage 20 asks for items
     * 41–60.
     */
    private int page = 1;// 当前页数
    private int numPerPage = 20;// 每页显示条数

    private Handler handler;
    /**
     * True until the first page-1 response arrives; while it is true, page-1 results skip
     * refreshFinish because the load was not started by a pull gesture. Retry taps set it back to
     * true for the same reason.
     */
    private boolean isFirst = true;
    /**
     * Starts true; a first-page response sets it back to true, and a LOADMORE page shorter than
     * numPerPage sets it false.
     */
    private boolean isHaveMore = true;// 有没有更多数据

    /**
     * Shared by reference with the adapter; it is cleared only by a LOADFIRST response.
     */
    private List<KnowledgeSetEntity> servelist = new ArrayList<KnowledgeSetEntity>();// 页面展示的list
    private boolean mIsGuanli = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_knowledge_set);
        // getStringExtra returns null when the extra is absent, and that value is sent unchanged
        // as the request's userId.
        userid = this.getIntent().getStringExtra("userid");
        gson = new Gson();
        // bindView must run first, because initData attaches the adapter to aListView.
        bindView();
        initData();
    }

    private void bindView() {
        mMultiStateView = (MultiStateView) this.findViewById(R.id.multiStateView);
        // Retrying from the error view reloads from page 1.
        mMultiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirst = true;
                knowledgeSet(HttpLoadEnum.LOADFIRST);
            }
        });
        mMultiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.ll_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirst = true;
                knowledgeSet(HttpLoadEnum.LOADFIRST);
            }
        });
        mRefresh_view = (PullToRefreshLayout) this.findViewById(R.id.refresh_view);
        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // After the first successful load isFirst is false, so the response ends this
                // refresh animation.
                knowledgeSet(HttpLoadEnum.LOADFIRST);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // When the last page has been reached, no request is made and the load-more
                // animation is ended at once.
                if (isHaveMore) {
                    knowledgeSet(HttpLoadEnum.LOADMORE);
                } else {
                    Toast.makeText(KnowledgeSetActivity.this, "没有更多数据！！！", Toast.LENGTH_SHORT).show();
                    mRefresh_view.refreshFinish(0);
                }
            }
        });
        aListView = (ListViewForScrollView) this.findViewById(R.id.zz_listview);
        aListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is read from the adapter at the tapped index; only file type "1" is
                // treated as a video.
                if (knowledgeSetAdapter.getItem(i).getFileType().equals("1")) {
                    Intent intent = new Intent();
                    intent.setClass(KnowledgeSetActivity.this, VideoDetailActivity.class);
                    intent.putExtra("id", "" + knowledgeSetAdapter.getItem(i).getId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(KnowledgeSetActivity.this, ImageDetailActivity.class);
                    intent.putExtra("url", knowledgeSetAdapter.getItem(i).getFirstThumbnailUrl());
                    intent.putExtra("type", "image");
                    intent.putExtra("id", "" + knowledgeSetAdapter.getItem(i).getId());
                    startActivity(intent);
                }
            }
        });
        ll_back = (LinearLayout) this.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KnowledgeSetActivity.this.finish();
            }
        });
    }


    public void initData() {
        knowledgeSet(HttpLoadEnum.LOADFIRST);
        // The adapter is built on servelist itself, so knowledgeSet's clear and addAll become
        // visible once it calls notifyDataSetChanged.
        knowledgeSetAdapter = new KnowledgeSetAdapter(KnowledgeSetActivity.this, servelist);
        aListView.setAdapter(knowledgeSetAdapter);
    }

    /**
     * 知识图集
     */
    public void knowledgeSet(final HttpLoadEnum httpEnum) {
        // The loading view is shown for every request, including refresh and load-more.
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        // Moves the page counter before building the request; for example, LOADMORE from page 2
        // asks for page 3, and LOADFIRST always asks for page 1.
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            page++;
        } else if (httpEnum == HttpLoadEnum.LOADFIRST) {
            page = 1;
        }

        StringBuffer url = new StringBuffer();
        url.append("https://api.farmapp.example/");
        url.append("my/findPictureVideoList");
        KnowledgeSetRequest knowledgeSetRequest = new KnowledgeSetRequest();
        // The paging values are sent as strings, as KnowledgeSetRequest's setters take them.
        knowledgeSetRequest.setPageNum(page + "");
        knowledgeSetRequest.setNumPerPage(numPerPage + "");
        knowledgeSetRequest.setUserId(userid);
        HttpUtils http = new HttpUtils();
        http.postForBody(url.toString(), gson.toJson(knowledgeSetRequest), new BaseCallBack() {
            @Override
            public void onResponse(String jsonReturn) {
                try {
                    // Parsing runs before the empty check, so a malformed body throws into the
                    // catch and reaches showLoadFail.
                    KnowledgeSetResponse knowledgeSetResponse = gson
                            .fromJson(jsonReturn, KnowledgeSetResponse.class);
                    if (jsonReturn != null && !jsonReturn.equals("")) {
                        // A page-1 reply ends the refresh animation only when isFirst is false,
                        // meaning it came from a pull; any later page always ends the load-more
                        // animation.
                        if (page == 1) {
                            if (!isFirst && mRefresh_view != null) {
                                mRefresh_view.refreshFinish(0);
                            }
                            isFirst = false;
                        } else {
                            if (mRefresh_view != null) {
                                mRefresh_view.refreshFinish(0);
                            }
                        }
                        switch (httpEnum) {
                            case LOADFIRST:
                                servelist.clear();
                                // If the response has no map list, this throws, and the catch
                                // treats it as a failed load.
                                servelist.addAll(knowledgeSetResponse.getMapList().getList());
                                // Reset regardless of page size. A first page of 5 items still
                                // allows one load-more attempt, whose short reply then sets
                                // isHaveMore to false.
                                isHaveMore = true;
                                knowledgeSetAdapter.notifyDataSetChanged();
                                if (knowledgeSetResponse.getMapList().getList().size() == 0) {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                } else {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                }
                                break;
                            case LOADMORE:
                                servelist.addAll(knowledgeSetResponse.getMapList().getList());
                                knowledgeSetAdapter.notifyDataSetChanged();
                                // With numPerPage 20, a full page of 20 keeps load-more enabled,
                                // while 13 items ends it.
                                if (knowledgeSetResponse.getMapList().getList().size() >= numPerPage) {
                                    isHaveMore = true;
                                } else {
                                    isHaveMore = false;
                                }
                                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                break;
                            default:
                                break;
                        }
                    } else {
                        // An empty body shows the empty view. For LOADMORE the counter steps back,
                        // so the next load-more requests the same page again.
                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        if (httpEnum == HttpLoadEnum.LOADMORE) {
                            page--;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Covers parse errors and missing response parts, sending them through the
                    // same rollback as a network failure.
                    showLoadFail(httpEnum);
                }
            }

            @Override
            public void onFail(String msg) {
                Log.d(TAG, "onFail" + msg);
                showLoadFail(httpEnum);
            }
        });
    }

    /**
     * A failed LOADMORE steps the page back and restores the content view. For example, failing on
     * page 3 returns the counter to 2, so the next attempt asks for 3 again. A failed first-page
     * load shows the error view, whose retry tap reloads page 1.
     */
    private void showLoadFail(HttpLoadEnum httpEnum) {
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            page--;
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        } else {
            mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
        // The refresh layout is finished only for load-more or for reloads after the first, since
        // the first load and retries have no pull gesture running.
        if ((httpEnum == HttpLoadEnum.LOADMORE || !isFirst) && mRefresh_view != null) {
            mRefresh_view.refreshFinish(0);
        }
    }

}
