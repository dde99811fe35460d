/*
 * Shows a searchable, paged list of experts fetched from the server, and lets the user pick one.
 * Picking posts an "add_expert_action" Action on EventBus carrying "id,userName" and closes the
 * screen. Every trigger funnels into searchExpert: typing, the search icon, pull-to-refresh,
 * load-more, taps on the error or empty views, and a RefreshFriendEvent. searchExpert updates the
 * shared paging state (mPageIndex, mSearchStr, isHaveMore) and tags each request with mRequestSeq,
 * so only the newest response changes the screen. The EventBus registration made while wiring
 * listeners is released in onDestroy.
 */
package com.quaviza.android.doubang;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviza.android.doubang.adapter.ExpertAdapter;
import com.quaviza.android.doubang.event.RefreshFriendEvent;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.Action;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.request.ExpertLisetRequest;
import com.quaviza.android.doubang.response.SearchExpeertResponse;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;
import com.quaviza.android.doubang.widget.PullableListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家列表
 */
public class ExpertListActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mRl_title;
    private LinearLayout mLl_back;
    private TextView mTv_locati;
    private EditText mEt_surch;
    private ImageView mIv_search;
    private ExpertAdapter mExpertAdapter;
    private PullableListView mLv_expert;
    private PullToRefreshLayout mRefresh_view;
    private MultiStateView mMultiStateView;
    private Handler handler;
    /**
     * Last keyword searched; refresh, load-more and retry reuse it, and it decides whether the
     * recommend header is shown.
     */
    private String mSearchStr = "";
    /**
     * Page size sent with each request and the threshold for isHaveMore.
     */
    private final int mPageSize = 20;
    /**
     * One-based page number. It is reset to 1 on LOADFIRST, raised before a LOADMORE request and
     * lowered again if that request fails.
     */
    private int mPageIndex = 1;
    private String mPageType = "3";
    /**
     * Set from the size of the last page received; while false, load-more shows a toast instead of
     * sending a request.
     */
    private boolean isHaveMore = true;
    /**
     * Stays true until the user first pulls to refresh or load more; until then responses do not
     * call refreshFinish.
     */
    private boolean isFirst = true;
    /**
     * Visible only while the keyword is empty.
     */
    private RelativeLayout expert_recommend;
    /**
     * Raised once per request; each callback compares it with the value it captured, to discard
     * replies that are no longer current.
     */
    private int mRequestSeq = 0;

    @Override
    public int getLayout() {
        return R.layout.activity_expert_list;
    }

    /**
     * Views must be bound before listeners are attached to them, and initDate runs last because it
     * starts the first request.
     */
    @Override
    public void init() {
        handler = new Handler();
        initView();
        initListenner();
        initDate();
    }

    private void initView() {
        mRl_title = (RelativeLayout) findViewById(R.id.rl_title);
        mLl_back = (LinearLayout) findViewById(R.id.ll_back);
        mTv_locati = (TextView) findViewById(R.id.tv_locati);
        mEt_surch = (EditText) findViewById(R.id.et_surch);
        mIv_search = (ImageView) findViewById(R.id.iv_search);
        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        mLv_expert = (PullableListView) findViewById(R.id.content_view);
        mRefresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        expert_recommend = (RelativeLayout) findViewById(R.id.expert_recommend);
    }

    private void initListenner() {
        // Needed for onEventMainThread to receive RefreshFriendEvent; it is paired with unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
        mIv_search.setOnClickListener(this);
        // Tapping the error or empty view retries page 1 with the last keyword.
        mMultiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchExpert(mSearchStr, HttpLoadEnum.LOADFIRST);
            }
        });
        mMultiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.ll_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchExpert(mSearchStr, HttpLoadEnum.LOADFIRST);
            }
        });
        mEt_surch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mEt_surch.getText().toString().length() != 0) {
                    searchExpert(mEt_surch.getText().toString(), HttpLoadEnum.LOADFIRST);
                } else {
                    searchExpert("", HttpLoadEnum.LOADFIRST);
                }
            }
        });
        mLv_expert.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Action action = new Action();
                action.setAction("add_expert_action");
                // The message is the id and user name joined by a comma; for example, id 42 gives
                // "42," followed by the name.
                action.setMessage(mExpertAdapter.getItem(position).getId() + "," + mExpertAdapter.getItem(position).getUserName());
                EventBus.getDefault().post(action);
                finish();

            }
        });
        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                isFirst = false;
                searchExpert(mSearchStr, HttpLoadEnum.LOADFIRST);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                isFirst = false;
                // With no more pages, no request is sent and mPageIndex stays unchanged; the
                // indicator is closed here because no callback will close it.
                if (isHaveMore) {
                    searchExpert(mSearchStr, HttpLoadEnum.LOADMORE);
                } else {


                    Toast.makeText(ExpertListActivity.this, "没有更多数据！！！", Toast.LENGTH_SHORT).show();
                    mRefresh_view.refreshFinish(0);
                }

            }
        });
        mLl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The request starts before the empty adapter is installed; a LOADFIRST reply builds and sets
     * a fresh adapter anyway.
     */
    private void initDate() {
        searchExpert("", HttpLoadEnum.LOADFIRST);
        List<UserInfo> listData = new ArrayList<UserInfo>();
        mExpertAdapter = new ExpertAdapter(this, listData);
        mExpertAdapter.setSearchStr("");
        mLv_expert.setAdapter(mExpertAdapter);
    }

    /**
     * EventBus calls this on the main thread; it reloads page 1 with the current keyword.
     */
    public void onEventMainThread(RefreshFriendEvent event) {
        searchExpert(mSearchStr, HttpLoadEnum.LOADFIRST);
    }

    /**
     * Builds a paged request from the keyword and load mode, posts it as JSON, and applies the
     * reply. LOADFIRST replaces the adapter; LOADMORE appends to it. A null keyword is treated as
     * empty.
     */
    public void searchExpert(String keyword, final HttpLoadEnum httpEnum) {
        if (keyword == null) {
            keyword = "";
        }
        // For example, with pages 1 and 2 shown, LOADMORE asks for page 3. Other enum values keep
        // the current page.
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            mPageIndex++;
        } else if (httpEnum == HttpLoadEnum.LOADFIRST) {
            mPageIndex = 1;
        }
        mSearchStr = keyword;
        // The loading state is shown for every call, load-more included, and each callback later
        // replaces it.
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        url.append("Friends/findExpertList.action");
        ExpertLisetRequest expertListRequest = new ExpertLisetRequest();
        // An empty keyword leaves keyWords unset, so the server is asked for the unfiltered list.
        if (!keyword.equals("")) {
            expertListRequest.setKeyWords(keyword);
        }
        Log.e("ExpertMessage", keyword);
        expertListRequest.setNumPerPage(mPageSize);
        expertListRequest.setPageNum(mPageIndex);

        // The user id is sent only for a logged-in user.
        if (QuaviZaApplication.isLogin()) {
            expertListRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        // For example, typing "ab" sends requests 1 and 2; if the reply to 1 arrives after the
        // reply to 2, it is ignored.
        final int requestSeq = ++mRequestSeq;
        HttpUtils http = new HttpUtils();
        http.postForBody(url.toString(), gson.toJson(expertListRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                // A response to an older request is dropped so the newest search wins.
                if (requestSeq != mRequestSeq)
                    return;
                // The refresh indicator is closed only once the user has pulled at least once.
                if (!isFirst && mRefresh_view != null) {
                    mRefresh_view.refreshFinish(0);
                }
                // An empty body shows the error view, and nothing below runs for it.
                if (result == null || result.equals("")) {
                    mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    return;
                }
                List<UserInfo> list;
                // RuntimeException covers malformed JSON and a reply without an expert list; both
                // end in the error view below.
                try {
                    SearchExpeertResponse expertResponse = gson.fromJson(result, SearchExpeertResponse.class);
                    list = expertResponse.getExpertList().getItems();
                } catch (RuntimeException e) {
                    list = null;
                }
                if (list == null) {
                    mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    return;
                }
                if (mSearchStr.equals("")) {
                    expert_recommend.setVisibility(View.VISIBLE);
                } else {
                    expert_recommend.setVisibility(View.GONE);
                }
                switch (httpEnum) {
                    case LOADMORE:
                        mExpertAdapter.setSearchStr(mSearchStr);
                        // A full page of 20 means more may follow, while 13 means this was the
                        // last. A final page of exactly 20 leaves isHaveMore true, so one more
                        // request is made, which then returns fewer items.
                        if (list.size() >= mPageSize) {
                            isHaveMore = true;
                        } else {
                            isHaveMore = false;
                        }

                        mExpertAdapter.loadMoreAdapter(list);
                        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        break;
                    case LOADFIRST:
                        // A new adapter replaces the previous results, and an empty list switches
                        // to the empty view.
                        mExpertAdapter = new ExpertAdapter(ExpertListActivity.this, list);
                        mExpertAdapter.setSearchStr(mSearchStr);
                        mLv_expert.setAdapter(mExpertAdapter);
                        if (list.size() >= mPageSize) {
                            isHaveMore = true;
                        } else {
                            isHaveMore = false;
                        }
                        if (list.size() == 0) {
                            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        } else {
                            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                        break;
                }

            }

            @Override
            public void onFail(String result) {
                Log.d(TAG, "onFail" + result);
                // Stale failures are logged but otherwise ignored, just like stale replies.
                if (requestSeq != mRequestSeq)
                    return;
                if (!isFirst && mRefresh_view != null) {
                    mRefresh_view.refreshFinish(0);
                }
                if (httpEnum == HttpLoadEnum.LOADMORE) {
                    // Undoes the increment so that the next load-more asks for the same page
                    // again.
                    mPageIndex--;
                }
                mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Both branches search with the field's text; empty text searches with an empty keyword.
        switch (v.getId()) {
            case R.id.iv_search:
                String keyword = mEt_surch.getText().toString();
                if (keyword != null && !"".equals(keyword)) {
                    //搜索
                    searchExpert(keyword, HttpLoadEnum.LOADFIRST);
                } else {
                    searchExpert("", HttpLoadEnum.LOADFIRST);
                }
                break;
        }
    }
}
