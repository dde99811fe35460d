/*
 * Shows a paged list of questions fetched for the current user and a type taken from the fragment
 * arguments, and opens a question's details when a row is tapped. Each load posts a JSON request
 * and handles the reply in a callback: a first-page load replaces the list and a load-more appends
 * to it. The fields page, isHaveMore and isFirst carry the paging and refresh state between calls.
 * A failed reply undoes the page step and shows the empty view, and tapping the empty view retries
 * the first page.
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
import com.quaviza.android.doubang.adapter.MyCollectQuesrionAdapter;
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
 * <Pre>
 * 收藏和邀请
 * </Pre>
 */
public class MyCollectQuestionFragment extends Fragment {
    /**
     * Used only as the log tag when a request fails.
     */
    private final static String TAG = MyCollectQuestionFragment.class.getName();

    private ListViewForScrollView aListView;
    /**
     * Backs the adapter; it is only cleared and appended in place, never reassigned, and each
     * change is followed by notifyDataSetChanged.
     */
    private List<QuestionListEntity> ListData = new ArrayList<>();
    private MyCollectQuesrionAdapter myCollectQuestionAdapter;
    private MultiStateView mMultiStateView;
    private PullToRefreshLayout mRefresh_view;
    /**
     * True for loads not started by a pull gesture (the initial load and an empty-view tap), so
     * those replies skip refreshFinish; each pull gesture sets it false.
     */
    private boolean isFirst = true;
    private int numPerPage = 16;
    /**
     * One-based page sent with each request: LOADFIRST resets it to 1, LOADMORE raises it before
     * sending, and finishFailedLoad lowers it again after a failed LOADMORE.
     */
    private int page = 1;
    private boolean isHaveMore = true;
    /**
     * Default request type, replaced in onCreateView by the "value" argument when arguments are
     * present.
     */
    private String type = "1";
    private String userid;

    private Gson gson;

    /**
     * Builds the fragment with type stored under "value" as the request type. The concatenation
     * always stores a string, so a null type is stored as "null".
     */
    public static MyCollectQuestionFragment newInstance(String type) {
        MyCollectQuestionFragment mCollectQuestionFragment = new MyCollectQuestionFragment();
        Bundle args = new Bundle();
        args.putString("value", type + "");
        mCollectQuestionFragment.setArguments(args);
        return mCollectQuestionFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("value");
        }
        View mView = inflater.inflate(R.layout.activity_mycollectquestion, container, false);
        // userid and gson must be set before initDate, because searchQuestion reads both to build
        // the request.
        userid = QuaviZaApplication.getUserInfo().getId();
        gson = new Gson();
        initView(mView);
        initDate();
        return mView;
    }

    private void initView(View view) {
        aListView = (ListViewForScrollView) view.findViewById(R.id.zz_listview);
        aListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent aIntent = new Intent();
                aIntent.setClass(getActivity(), QuestionParticularsActivity.class);
                // Passes the tapped row's question id to the details screen as a string extra
                // named "quid".
                aIntent.putExtra("quid", "" + myCollectQuestionAdapter.getItem(position).getQuId());
                startActivity(aIntent);
            }
        });
        mMultiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        mRefresh_view = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Marks the load as gesture-driven so the reply calls refreshFinish(0) to end the
                // pull animation.
                isFirst = false;
                searchQuestion(HttpLoadEnum.LOADFIRST);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                isFirst = false;
                // With no more pages, no request is sent and the load-more gesture is ended at
                // once.
                if (isHaveMore) {
                    searchQuestion(HttpLoadEnum.LOADMORE);
                } else {
                    Toast.makeText(getActivity(), "没有更多数据！！！", Toast.LENGTH_SHORT).show();
                    mRefresh_view.refreshFinish(0);
                }
            }
        });
        LinearLayout ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        ImageView empty_img = (ImageView) view.findViewById(R.id.empty_img);
        TextView empty_name = (TextView) view.findViewById(R.id.empty_name);
        empty_name.setText("暂无问题哦！");
        empty_img.setBackgroundResource(R.mipmap.question_empty);

        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries from the first page; isFirst is true because no pull gesture is active
                // to finish.
                page = 1;
                isFirst = true;
                searchQuestion(HttpLoadEnum.LOADFIRST);
            }
        });
    }

    private void initDate() {
        isFirst = true;
        // Starts the first-page request, then attaches the adapter to the shared list that the
        // reply fills.
        searchQuestion(HttpLoadEnum.LOADFIRST);
        myCollectQuestionAdapter = new MyCollectQuesrionAdapter(getActivity(), ListData);
        aListView.setAdapter(myCollectQuestionAdapter);
    }

    public void searchQuestion(final HttpLoadEnum httpEnum) {
        // Shows the loading state before every request, including gesture-driven ones.
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            // For example, at page 2 a LOADMORE requests page 3; if it fails, finishFailedLoad
            // sets page back to 2.
            page++;
        } else if (httpEnum == HttpLoadEnum.LOADFIRST) {
            page = 1;
        }
        StringBuffer url = new StringBuffer();
        url.append("https://api.service.example/");
        url.append("question/findQuestionListById.action");
        MyCollectQuestionRequest questionRequest = new MyCollectQuestionRequest();
        questionRequest.setPageNum(page + "");
        questionRequest.setUserId(userid);
        questionRequest.setType(type);

        HttpUtils http = new HttpUtils();
        // Sends the request object serialized as JSON; the reply comes back through onResponse or
        // onFail.
        http.postForBody(url.toString(), gson.toJson(questionRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    MyInvitationResponse questionResponse = gson.fromJson(result, MyInvitationResponse.class);
                    // Calling equals on a null status code throws, which the catch below treats
                    // like a failed load.
                    if (questionResponse.getStatusCode().equals("200")) {//获取数据成功
                        // Ends the pull animation only when a gesture started this load.
                        if (!isFirst && mRefresh_view != null) {
                            mRefresh_view.refreshFinish(0);
                        }
                        switch (httpEnum) {
                            case LOADMORE:
                                // Appends the new page after the rows already shown; an empty page
                                // still shows CONTENT and sets isHaveMore false.
                                ListData.addAll(questionResponse.getMapList().getList());
                                myCollectQuestionAdapter.notifyDataSetChanged();
                                // numPerPage is the page size used to guess whether more exists.
                                // With numPerPage 16, a 16-item page keeps isHaveMore true, and a
                                // 9-item page sets it false.
                                if (questionResponse.getMapList().getList().size() >= numPerPage) {
                                    isHaveMore = true;
                                } else {
                                    isHaveMore = false;
                                }
                                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                break;
                            case LOADFIRST:
                                // Clears the list first so a refresh does not duplicate rows.
                                ListData.clear();
                                ListData.addAll(questionResponse.getMapList().getList());
                                myCollectQuestionAdapter.notifyDataSetChanged();
                                // When the first page is empty, isHaveMore keeps its previous
                                // value and the empty view is shown.
                                if (questionResponse.getMapList().getList().size() == 0) {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                } else {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                    // For example, a first page of 20 items sets isHaveMore true,
                                    // and one of 5 items sets it false.
                                    if (questionResponse.getMapList().getList().size() >= numPerPage) {
                                        isHaveMore = true;
                                    } else {
                                        isHaveMore = false;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        // A status other than "200" counts as a failure: the page step is undone,
                        // and the empty view replaces any rows already listed.
                        finishFailedLoad(httpEnum);
                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    finishFailedLoad(httpEnum);
                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
            }

            @Override
            public void onFail(String result) {
                // A transport failure follows the same path as a bad status: roll back the page,
                // end the gesture and show the empty view.
                finishFailedLoad(httpEnum);
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                Log.d(TAG, "onFail" + result);
            }
        });
    }

    /**
     * Undoes a failed LOADMORE step so the next load-more requests the same page again (page 3
     * fails, page returns to 2, the next try sends 3). A failed LOADFIRST leaves page at 1. It
     * also ends the pull animation, but only for gesture-driven loads.
     */
    private void finishFailedLoad(HttpLoadEnum httpEnum) {
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            page--;
        }
        if (!isFirst && mRefresh_view != null) {
            mRefresh_view.refreshFinish(0);
        }
    }


}
