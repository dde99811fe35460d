/*
 * Lists exclusive-data items page by page, with a title search, pull-to-refresh and pull-up
 * paging, and opens ExclusiveActivity for a tapped item. onCreate must bind the views before it
 * sets the listeners and before initDate, which attaches the adapter and makes the first request.
 * Every load goes through getExclusiveList, which sets page and sends the search text, then either
 * replaces exclusiveList for a first page or appends to it for more; isHaveMore gates further
 * paging. isFirst tells the reply and finishFailedLoad whether a pull gesture started the load, so
 * that they end its animation.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.adapter.NetworkDiskExclusiveDataAdapter;
import com.quaviza.android.doubang.fragment.NetworkDiskImagetextFragment;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.ExclusiveEntity;
import com.quaviza.android.doubang.request.MyExclusiveRequest;
import com.quaviza.android.doubang.response.ExcusiveResponse;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;
import com.quaviza.android.doubang.widget.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class ExclusiveDataActivity extends ModaBaseActivity implements View.OnClickListener {
    private final String TAG = NetworkDiskImagetextFragment.class.getName();

    private RelativeLayout mRl_top;
    private LinearLayout mLl_back;
    private TextView mTv_line;
    private RelativeLayout mRl_content;
    private EditText mEt_surch;
    private ImageView mIv_search;
    private PullableListView mLv_exclusive_data;
    private NetworkDiskExclusiveDataAdapter mExclusiveDataAdapter;
    private Gson gson;
    private List<ExclusiveEntity> exclusiveList = new ArrayList<>();
    private LinearLayout searchLayout;
    private PullToRefreshLayout mRefresh_view;
    /**
     * A 1-based page index sent to the server: reset to 1 by a first-page load, raised before a
     * load-more request and lowered again if that request fails.
     */
    private int page = 1;
    /**
     * Sent as pageSize and also used as the full-page threshold that sets isHaveMore.
     */
    private int numPerPage = 16;
    /**
     * Updated from the size of each successful page; when false, a pull-up shows a toast instead
     * of sending a request.
     */
    private boolean isHaveMore = true;
    private MultiStateView mMultiStateView;
    /**
     * True for loads started by initDate, the search button or the keyboard search action, and
     * false for pull gestures; replies call refreshFinish(0) to end the pull animation only when
     * it is false.
     */
    private boolean isFirst=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclusive_data);
        // initView must run first: the listeners and initDate use the views it binds, and the
        // first request in initDate reads mEt_surch.
        initView();
        initListenner();
        initDate();
    }

    private void initView() {
        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        mRl_top = (RelativeLayout) findViewById(R.id.rl_top);
        mLl_back = (LinearLayout) findViewById(R.id.ll_back);
        mTv_line = (TextView) findViewById(R.id.tv_line);
        mRl_content = (RelativeLayout) findViewById(R.id.rl_content);
        mEt_surch = (EditText) findViewById(R.id.et_surch);
        mIv_search = (ImageView) findViewById(R.id.iv_search);
        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        mLv_exclusive_data = (PullableListView) findViewById(R.id.content_view);
        mRefresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);

        gson = new Gson();
        //没有数据显示的空布局
        LinearLayout ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        ImageView empty_img = (ImageView) findViewById(R.id.empty_img);
        TextView empty_name = (TextView) findViewById(R.id.empty_name);
        empty_name.setText("暂无相关专属资料哦！");
        empty_img.setBackgroundResource(R.mipmap.firend_empty);
        // Tapping the empty view reloads page 1 and keeps whatever isFirst the last load set.
        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getExclusiveList(HttpLoadEnum.LOADFIRST);
            }
        });
    }

    private void initListenner() {
        mLl_back.setOnClickListener(this);
        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Marks the load as gesture-started, so the reply or failure path ends the pull
                // animation.
                isFirst = false;
                getExclusiveList(HttpLoadEnum.LOADFIRST);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                isFirst = false;
                if(isHaveMore) {
                    getExclusiveList(HttpLoadEnum.LOADMORE);
                }else {
                    // No request is sent on this path, so the pull animation has to be ended here.
                    Toast.makeText(ExclusiveDataActivity.this,"没有更多数据！！！",Toast.LENGTH_SHORT).show();
                    mRefresh_view.refreshFinish(0);
                }
            }
        });
        mLv_exclusive_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(ExclusiveDataActivity.this,ExclusiveActivity.class);
                // position indexes exclusiveList directly; the id goes as a string extra named
                // "id", which ExclusiveActivity reads in init.
                intent.putExtra("id",exclusiveList.get(position).getId()+"");
                startActivity(intent);
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search restarts at page 1 with whatever text is in mEt_surch.
                isFirst=true;
                getExclusiveList(HttpLoadEnum.LOADFIRST);
            }
        });

        mEt_surch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME search action is consumed; other actions return false so their
                // default handling runs.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    isFirst=true;
                    getExclusiveList(HttpLoadEnum.LOADFIRST);
                    return true;
                }
                return false;
            }
        });
    }

    private void initDate() {

        // The adapter shares exclusiveList; changes reach the list view only through
        // notifyDataSetChanged.
        mExclusiveDataAdapter = new NetworkDiskExclusiveDataAdapter(ExclusiveDataActivity.this, exclusiveList, false,"invisible");
        mLv_exclusive_data.setAdapter(mExclusiveDataAdapter);
        isFirst = true;
        getExclusiveList(HttpLoadEnum.LOADFIRST);
    }

    private void loadMoreListener() {
    }

    /**
     * Shared by the non-200, parse-error and onFail paths. A failed load-more undoes its page++ so
     * the next pull-up asks for the same page again: page goes from 2 to 3, the request fails,
     * page returns to 2, and the next attempt requests 3. The list keeps its items and stays
     * visible. A failed first-page load shows the empty view, and tapping it retries.
     */
    private void finishFailedLoad(HttpLoadEnum httpEnum) {
        if (!isFirst && mRefresh_view != null) {
            mRefresh_view.refreshFinish(0);
        }
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            page--;
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        } else {
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        }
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

    public void getExclusiveList(final HttpLoadEnum httpEnum) {
        // Every request shows LOADING first, including load-more. Each outcome then sets CONTENT
        // or EMPTY: non-200, a parse error and onFail all end in EMPTY, except for load-more, which
        // returns to CONTENT.
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        // Any other HttpLoadEnum value leaves page unchanged.
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            page++;
        } else if (httpEnum == HttpLoadEnum.LOADFIRST) {
            page = 1;
        }
        StringBuffer url = new StringBuffer();

        url.append("https://api.app.example/");
        url.append("exclusiveData/searchExclusiveData");

        MyExclusiveRequest exclusiveRequest = new MyExclusiveRequest();

        exclusiveRequest.setPageSize(numPerPage + "");
        exclusiveRequest.setPageIndex(page + "");
        String searchMessage = mEt_surch.getText().toString();
        // With empty text, title is left unset in the request.
        if (!searchMessage.equals("")) {
            exclusiveRequest.setTitle(searchMessage);
        }
        HttpUtils http = new HttpUtils();
        Log.e(TAG, "request:" + gson.toJson(exclusiveRequest));
        http.postForBody(url.toString(), gson.toJson(exclusiveRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                Log.e(TAG, "suscees" + result);

                try {
                    // A reply without exclusiveDataList or items throws a NullPointerException
                    // here or below, and the catch turns it into finishFailedLoad.
                    ExcusiveResponse exclusiveResponse = gson.fromJson(result, ExcusiveResponse.class);

                    if (exclusiveResponse.getStatusCode().equals("200")) {
                        // Load-more always sets isFirst false first, so its pull animation always
                        // ends here on success.
                        if (!isFirst){
                            if (mRefresh_view != null) {
                                mRefresh_view.refreshFinish(0);
                            }
                        }
                        switch (httpEnum) {
                            case LOADMORE:
                                exclusiveList.addAll(exclusiveResponse.getExclusiveDataList().getItems());
                                mExclusiveDataAdapter.notifyDataSetChanged();
                                // A full page means more may exist. With numPerPage 16, a page of
                                // 16 keeps isHaveMore true and a page of 15 sets it false. A total
                                // of exactly 32 therefore costs one more request that returns 0
                                // items.
                                if (exclusiveResponse.getExclusiveDataList().getItems().size() >= numPerPage) {

                                    isHaveMore = true;

                                } else {

                                    isHaveMore = false;

                                }
                                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                break;
                            case LOADFIRST:
                                // Clearing before adding makes a refresh or a new search replace
                                // the list instead of extending it.
                                exclusiveList.clear();
                                exclusiveList.addAll(exclusiveResponse.getExclusiveDataList().getItems());
                                mExclusiveDataAdapter.notifyDataSetChanged();
                                if (exclusiveResponse.getExclusiveDataList().getItems().size() == 0) {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                } else {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                }

                                // For example, a first page of 10 items sets isHaveMore false, so
                                // the next pull-up shows the toast without sending a request,
                                // while a page of 16 allows another request.
                                if (exclusiveResponse.getExclusiveDataList().getItems().size() >= numPerPage) {

                                    isHaveMore = true;

                                } else {

                                    isHaveMore = false;

                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        finishFailedLoad(httpEnum);
                    }
                    Log.e("msg", "onResponse: " + result);

                } catch (Exception e) {
                    e.printStackTrace();
                    finishFailedLoad(httpEnum);
                }

            }

            @Override
            public void onFail(String result) {
                finishFailedLoad(httpEnum);
            }
        });
    }


}
