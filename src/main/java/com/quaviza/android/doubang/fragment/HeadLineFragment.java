/*
 * Shows a paged list of questions for the user id read from QuaviZaApplication.getUserInfo() when
 * the view is created, filtered by the type string from the arguments, in a pull-to-refresh list
 * inside a multi-state view. onCreateView reads the type and user id, initView wires item, pull
 * and empty-view listeners, and initDate sends the first request and attaches the adapter over
 * ListData. All loads run through searchQuestion, and its callback either replaces or appends
 * rows, while every failure is routed to loadFailed. The listeners and callback share page,
 * isFirst and isHaveMore to pick the page to request, decide whether to finish the pull layout,
 * and gate load-more.
 */
package com.quaviza.android.doubang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.QuestionParticularsActivity;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.adapter.HeadLineAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.QuestionListEntity;
import com.quaviza.android.doubang.request.MyCollectQuestionRequest;
import com.quaviza.android.doubang.response.MyInvitationResponse;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.widget.ListViewForScrollView;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * HeadLineFragment
 */

public class HeadLineFragment extends Fragment {

    private static final String TAG = MyCollectQuestionFragment.class.getName();

    private HeadLineAdapter headLineAdapter;
    /**
     * Same list instance the adapter receives in initDate; responses clear or extend it in place
     * and then notify the adapter.
     */
    private List<QuestionListEntity> ListData = new ArrayList<>();

    private Gson gson;
    private MultiStateView mMultiStateView;
    private PullToRefreshLayout mRefresh_view;
    private ListViewForScrollView aListView;
    /**
     * False only for loads begun by a pull gesture; refreshFinish is called after a response or
     * failure only in that case.
     */
    private boolean isFirst = true;

    /**
     * A page with at least 16 rows means more may follow; a shorter page stops further load-more
     * requests.
     */
    private int numPerPage = 16;// 一页显示的条数

    /**
     * 1-based page sent with each request; incremented for load-more and restored by loadFailed
     * when that load fails.
     */
    private int page = 1;

    /**
     * Checked by onLoadMore; set after each successful load-more and each non-empty first page.
     */
    private boolean isHaveMore = true;

    /**
     * Captured once in onCreateView, so later changes to the application's user info do not reach
     * this fragment until its view is recreated.
     */
    private String userid;

    /**
     * Request type; "1" is used only when no arguments were set.
     */
    private String type = "1";

    /**
     * The value is stored as a string under "value"; passing null yields the literal text "null"
     * as type.
     */
    public static HeadLineFragment newInstance(String value) {
        HeadLineFragment tabFragment = new HeadLineFragment();
        Bundle bundle = new Bundle();
        bundle.putString("value", value + "");
        tabFragment.setArguments(bundle);
        return tabFragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("value");
        }
        View rootView = inflater.inflate(R.layout.activity_mycollectquestion, container, false);
        // Read before initDate, because the first request built in searchQuestion sends it as the
        // user id.
        userid = QuaviZaApplication.getUserInfo().getId();
        gson = new Gson();
        initView(rootView);
        initDate();
        return rootView;
    }

    private void initView(View view) {
        aListView = (ListViewForScrollView) view.findViewById(R.id.zz_listview);
        aListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), QuestionParticularsActivity.class);
                // The clicked row's question id is converted to a String extra by concatenation.
                intent.putExtra("quid", "" + headLineAdapter.getItem(position).getQuId());
                startActivity(intent);
            }
        });
        mMultiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        mRefresh_view = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        // 加载监听器
        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-to-refresh reloads from page 1 and marks the load so that its response
                // finishes the pull layout.
                isFirst = false;
                searchQuestion(HttpLoadEnum.LOADFIRST);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                isFirst = false;
                // With no more pages, only a toast is shown and the pull layout is finished at
                // once, since no request will finish it.
                if (isHaveMore) {
                    searchQuestion(HttpLoadEnum.LOADMORE);
                } else {
                    Toast.makeText(getActivity(), "没有更多数据！！！", Toast.LENGTH_SHORT).show();
                    mRefresh_view.refreshFinish(0);
                }
            }
        });
        // The empty state is filled here with its own text and image, and tapping its container
        // retries the first page.
        LinearLayout ll_empty = (LinearLayout)view.findViewById(R.id.ll_empty);
        ImageView empty_img = (ImageView)view.findViewById(R.id.empty_img);
        TextView empty_name = (TextView)view.findViewById(R.id.empty_name);
        empty_name.setText("暂无问题哦！");
        empty_img.setBackgroundResource(R.mipmap.question_empty);
        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                // isFirst stays true for this retry because no pull gesture is running.
                isFirst = true;
                searchQuestion(HttpLoadEnum.LOADFIRST);
            }
        });
    }

    private void initDate() {
        isFirst = true;
        searchQuestion(HttpLoadEnum.LOADFIRST);
        // The adapter is built over ListData, which the callback fills and then notifies through
        // this adapter.
        headLineAdapter = new HeadLineAdapter(getActivity(), ListData);
        aListView.setAdapter(headLineAdapter);
    }

    // 搜素接口Api
    public void searchQuestion(final HttpLoadEnum httpEnum) {
        // Loading is shown for every request until a response or loadFailed switches to CONTENT or
        // EMPTY.
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);

        // Load-more from page 4 requests page 5, and a first load resets to page 1.
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            this.page++;
        } else if (httpEnum == HttpLoadEnum.LOADFIRST) {
            this.page = 1;
        }
        StringBuffer url = new StringBuffer();

        url.append("https://api.apt.example/");

        url.append("question/findQuestionListById.action");

        // 封装请求参数
        MyCollectQuestionRequest questionRequest = new MyCollectQuestionRequest();
        questionRequest.setPageNum("" + page);
        // Unlike a friend lookup, this sends the id captured in onCreateView as the user id.
        questionRequest.setUserId(userid);
        questionRequest.setType(type);
        HttpUtils http = new HttpUtils();

        // The request is sent as a JSON body, and httpEnum is captured so the callback knows
        // whether to replace or append.
        http.postForBody(url.toString(), gson.toJson(questionRequest), new BaseCallBack() {

            @Override
            public void onResponse(String result) {
                try {
                    MyInvitationResponse questionResponse = gson.fromJson(result, MyInvitationResponse.class);

                    // String comparison of the status; a null status throws and is handled by the
                    // catch below.
                    if (questionResponse.getStatusCode().equals("200")) {
                        if (!isFirst && mRefresh_view != null) {
                            mRefresh_view.refreshFinish(0);
                        }
                        switch (httpEnum) {
                            case LOADMORE:

                                // Appends the next page; 16 rows keep isHaveMore true, while 5
                                // rows set it false. The view shows CONTENT even if the page was
                                // empty.
                                ListData.addAll(questionResponse.getMapList().getList());
                                headLineAdapter.notifyDataSetChanged();
                                // 更多页数据
                                if (questionResponse.getMapList().getList().size() >= numPerPage) {
                                    isHaveMore = true;
                                } else { // 没有更多数据
                                    isHaveMore = false;
                                }
                                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                break;
                            case LOADFIRST:

                                // Replaces all rows; an empty first page shows EMPTY and leaves
                                // isHaveMore unchanged.
                                ListData.clear();
                                ListData.addAll(questionResponse.getMapList().getList());
                                headLineAdapter.notifyDataSetChanged();
                                // 没有数据
                                if (questionResponse.getMapList().getList().size() == 0) {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                } else {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);

                                    // 没有更多数据
                                    if (questionResponse.getMapList().getList().size() >= numPerPage) {
                                        isHaveMore = true;
                                    } else {
                                        isHaveMore = false;
                                    }
                                }
                                break;
                        }
                    } else {
                        // Any status other than "200" shows the empty view unless rows are loaded,
                        // and leaves ListData unchanged.
                        loadFailed(httpEnum);
                    }

                    // Skipped when an exception was thrown above.
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Parse errors and missing fields, such as a null map list, end here and show
                    // the empty view unless rows are loaded.
                    loadFailed(httpEnum);
                }
            }

            @Override
            public void onFail(String result) {
                // A transport failure shows the empty view unless rows are loaded, and tapping it
                // retries from page 1.
                loadFailed(httpEnum);
                Log.d(TAG, "onFail" + result);
            }
        });
    }

    /**
     * Common end of the non-200, exception and onFail paths: rolls back a load-more page step,
     * finishes a pull-started load, and picks the view by whether rows exist.
     */
    private void loadFailed(HttpLoadEnum httpEnum) {
        // Example: page 2 was raised to 3 for load-more; a failure sets it back to 2, so the next
        // load-more again requests 3.
        if (httpEnum == HttpLoadEnum.LOADMORE && page > 1) {
            page--;
        }
        if (!isFirst && mRefresh_view != null) {
            mRefresh_view.refreshFinish(0);
        }
        // Keeps previously loaded rows on screen after a failure; EMPTY appears only when ListData
        // has no rows.
        mMultiStateView.setViewState(ListData.isEmpty() ? MultiStateView.ViewState.EMPTY : MultiStateView.ViewState.CONTENT);
    }
}
