/*
 * Shows paged group search results for a keyword received in the "searchStr" extra, and lets the
 * user edit the keyword and search again. onCreate binds the views, registers the click, editor,
 * refresh and EventBus listeners, then initDate fills the edit box, attaches the adapter over
 * mGroupInfoList and starts the first search. Every trigger (keyboard search, search button, pull
 * to refresh, load more, taps on the error or empty view, GroupRefreshEvent) goes through
 * searchGroup. searchGroup sets pageNum, posts a JSON request, and in its callback either replaces
 * or appends to mGroupInfoList and switches the MultiStateView. pageNum, isFirst and isHaveMore
 * are shared between these paths and decide paging and when the pull indicator is closed.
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
import com.quaviza.android.doubang.adapter.GroupOtherAdapter;
import com.quaviza.android.doubang.event.GroupRefreshEvent;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.GroupInfo;
import com.quaviza.android.doubang.request.GroupSearchListRequest;
import com.quaviza.android.doubang.response.GroupListResponse;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;
import com.quaviza.android.doubang.widget.PullableListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchDetailGroupActivity extends ModaBaseActivity implements View.OnClickListener {


    private EditText mEt_surch;
    private LinearLayout mLl_back;
    private ImageView mIv_search;
    private LinearLayout mSearchLayout;
    private TextView mTv_locati;
    private TextView mTv_line;
    private RelativeLayout mRl_content;
    private PullToRefreshLayout mRefresh_view;
    private PullableListView mPlv_group;
    private RelativeLayout mRl_title;


    /**
     * One-based page index sent to the server. LOADFIRST resets it to 1, LOADMORE raises it before
     * the request, and a failed LOADMORE lowers it again in showLoadError.
     */
    private int pageNum = 1;
    /**
     * Page size sent with every request. It is also the threshold that decides isHaveMore: a page
     * with fewer items than this ends paging.
     */
    private int numPerPage = 20;
    private String mSearchStr;
    private Gson gson;
    private MultiStateView mMultiStateView;
    /**
     * True while a first-page load is pending that was not started by the pull gesture. While it
     * is set, the response skips refreshFinish, since no pull indicator is open. Each path that
     * starts such a load sets it, and it is cleared once that load answers or fails.
     */
    private boolean isFirst = true;
    /**
     * LOADMORE and LOADFIRST responses update this. Once a page comes back shorter than numPerPage,
     * onLoadMore stops sending requests.
     */
    private boolean isHaveMore = true;
    /**
     * The adapter is built over this list in initDate. Responses clear or extend it in place and
     * then call notifyDataSetChanged.
     */
    List<GroupInfo> mGroupInfoList = new ArrayList<>();
    private GroupOtherAdapter mGroupOtherAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_detail_group);
        gson = new Gson();
        mSearchStr = getIntent().getStringExtra("searchStr");
        initview();
        initListenner();
        initDate();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initListenner, so events stop reaching this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread when a GroupRefreshEvent is posted and reloads page 1 of the current
     * keyword. isFirst is set because no pull gesture is open to close.
     */
    public void onEventMainThread(GroupRefreshEvent event) {
        isFirst = true;
        searchGroup(HttpLoadEnum.LOADFIRST, mSearchStr);
    }

    private void initview() {
        mRl_title = (RelativeLayout) findViewById(R.id.rl_title);
        mLl_back = (LinearLayout) findViewById(R.id.ll_back);
        mTv_locati = (TextView) findViewById(R.id.tv_locati);
        mTv_line = (TextView) findViewById(R.id.tv_line);
        mRl_content = (RelativeLayout) findViewById(R.id.rl_content);
        mEt_surch = (EditText) findViewById(R.id.et_surch);
        mSearchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        mIv_search = (ImageView) findViewById(R.id.iv_search);
        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        mRefresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        mPlv_group = (PullableListView) findViewById(R.id.plv_group);
    }

    private void initListenner() {
        EventBus.getDefault().register(this);
        mLl_back.setOnClickListener(this);
        mSearchLayout.setOnClickListener(this);
        mPlv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i=new Intent(SearchDetailGroupActivity.this,GroupDetailActivity.class);
                // Both extras come from the adapter item at the tapped position, so they match
                // what the adapter currently holds.
                i.putExtra("groupId",mGroupOtherAdapter.getItem(position).getId());
                i.putExtra("hxGroupId",mGroupOtherAdapter.getItem(position).getHxGroupId());
                startActivity(i);
            }
        });
        mEt_surch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // Blank or whitespace-only input is rejected with a toast. Accepted input is
                    // stored untrimmed as the new keyword.
                    if (mEt_surch.getText() != null && mEt_surch.getText().toString().trim().length() > 0) {
                        mSearchStr = mEt_surch.getText().toString();
                        isFirst = true;
                        searchGroup(HttpLoadEnum.LOADFIRST, mSearchStr);
                    } else {
                        Toast.makeText(SearchDetailGroupActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                    }

                    return true;
                }
                return false;
            }
        });
        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // isFirst is not set here, so the response calls refreshFinish and the pull
                // indicator closes.
                searchGroup(HttpLoadEnum.LOADFIRST, mSearchStr);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // With no more pages, no request is sent and refreshFinish is called at once, so
                // the load-more indicator still closes.
                if (isHaveMore) {
                    searchGroup(HttpLoadEnum.LOADMORE, mSearchStr);
                } else {
                    Toast.makeText(SearchDetailGroupActivity.this, "没有更多数据！！！", Toast.LENGTH_SHORT).show();
                    mRefresh_view.refreshFinish(0);
                }
            }

        });
        // Tapping the error view's text retries page 1 with the same keyword.
        mMultiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isFirst = true;
                searchGroup(HttpLoadEnum.LOADFIRST, mSearchStr);

            }
        });

        mMultiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.ll_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirst = true;
                searchGroup(HttpLoadEnum.LOADFIRST, mSearchStr);

            }
        });
    }

    /**
     * Must run after initview, because it fills mEt_surch and attaches the adapter before the
     * first search can reach mGroupOtherAdapter.
     */
    private void initDate() {
        mEt_surch.setText(mSearchStr);
        mGroupOtherAdapter = new GroupOtherAdapter(this, mGroupInfoList);
        mPlv_group.setAdapter(mGroupOtherAdapter);
        searchGroup(HttpLoadEnum.LOADFIRST, mSearchStr);
    }

    /**
     * Shared request path for first-page and next-page loads. Example: after page 2 a LOADMORE
     * asks for page 3, and any LOADFIRST asks for page 1 again.
     */
    public void searchGroup(final HttpLoadEnum httpEnum, final String keyword) {
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            pageNum++;
        } else if (httpEnum == HttpLoadEnum.LOADFIRST) {
            pageNum = 1;
        }
        // The loading state is shown for every request, including pull refresh and load more. The
        // callback then replaces it with CONTENT, EMPTY or ERROR.
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);

        StringBuffer url = new StringBuffer();
        url.append("https://api.app.example/");
        url.append("chatGroup/searchChatGroup.action");

        final GroupSearchListRequest mGroupSearchListRequest = new GroupSearchListRequest();
        mGroupSearchListRequest.setNumPerPage(numPerPage);
        mGroupSearchListRequest.setPageNum(pageNum);
        // The user id is added only when logged in; otherwise the request carries only the paging
        // fields and the keyword.
        if (QuaviZaApplication.isLogin()) {
            mGroupSearchListRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        mGroupSearchListRequest.setSearch(keyword);
        HttpUtils http = new HttpUtils();
        http.postForBody(url.toString(), gson.toJson(mGroupSearchListRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    GroupListResponse groupListResponse = gson.fromJson(result, GroupListResponse.class);

                    // A null or empty body shows the empty view and leaves the list and paging
                    // flags unchanged.
                    if (result == null || result.equals("")) {
                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    } else {
                        // The keyword of this request, not the current mSearchStr, goes to the
                        // adapter.
                        mGroupOtherAdapter.setSearchStr(keyword);
                        //刷新刷新动画
                        if (pageNum == 1) {
                            // Page 1 closes the pull indicator only when it was opened by a pull,
                            // shown by isFirst being false. Later pages always close the load-more
                            // indicator.
                            if (!isFirst && mRefresh_view != null) {
                                mRefresh_view.refreshFinish(0);
                            }
                            isFirst = false;
                        } else {
                            if (null != mRefresh_view) {
                                mRefresh_view.refreshFinish(0);
                            }
                        }
                        switch (httpEnum) {

                            case LOADMORE:
                                // Appends the new page to the items already shown. A missing list
                                // in the response throws and is handled by the catch below as a
                                // load error.
                                mGroupInfoList.addAll(groupListResponse.getChatGroupList().getItems());
                                mGroupOtherAdapter.notifyDataSetChanged();

                                //判断是否还有更多数据
                                if (groupListResponse.getChatGroupList().getItems().size() < numPerPage) {
                                    // Example with numPerPage 20: a page of 13 items turns paging
                                    // off, while a full page of 20 leaves it on, even if the next
                                    // page turns out empty.
                                    isHaveMore = false;
                                } else {
                                    isHaveMore = true;
                                }
                                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                break;
                            case LOADFIRST:

                                // Clears the list first so a new keyword or a refresh replaces the
                                // old results instead of adding to them.
                                mGroupInfoList.clear();
                                mGroupInfoList.addAll(groupListResponse.getChatGroupList().getItems());
                                mGroupOtherAdapter.notifyDataSetChanged();
                                // Same rule as the LOADMORE branch. A first page of 20 allows load
                                // more, while 0 to 19 items do not.
                                isHaveMore = groupListResponse.getChatGroupList().getItems().size() >= numPerPage;
                                // An empty first page shows the empty view, whose tap handler
                                // retries the search.
                                if (groupListResponse.getChatGroupList().getItems().size() == 0) {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                } else {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                }

                                break;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Parse errors and missing fields take the same path as a network failure.
                    showLoadError(httpEnum);
                }

            }

            @Override
            public void onFail(String result) {
                Log.d(TAG, "onFail" + result);
                showLoadError(httpEnum);

            }
        });


    }

    /**
     * Restores paging state after a failed or unparsable response and closes any open indicator.
     */
    private void showLoadError(HttpLoadEnum httpEnum) {
        mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
        // Undoes the increment made in searchGroup, so the next load more asks for the same page
        // again. Example: the failed page 3 goes back to 2.
        if (httpEnum == HttpLoadEnum.LOADMORE && pageNum > 1) {
            pageNum--;
        }
        // The indicator is closed for load more or for a first-page load started by a pull. An
        // initial or event-driven load has no indicator open.
        if (mRefresh_view != null && (httpEnum == HttpLoadEnum.LOADMORE || !isFirst)) {
            mRefresh_view.refreshFinish(0);
        }
        // After the first load fails, later pull refreshes close the indicator normally.
        if (httpEnum == HttpLoadEnum.LOADFIRST) {
            isFirst = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:

                finish();
                break;
            case R.id.searchLayout:

                // Same validation as the keyboard search: blank input shows a toast, and any other
                // input replaces the keyword and reloads page 1.
                if (mEt_surch.getText() != null && mEt_surch.getText().toString().trim().length() > 0) {
                    mSearchStr = mEt_surch.getText().toString();
                    isFirst = true;
                    searchGroup(HttpLoadEnum.LOADFIRST, mSearchStr);
                } else {
                    Toast.makeText(SearchDetailGroupActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
