/*
 * Shows question search results (type "4") for the keyword passed in the arguments under "str",
 * with the same pull-to-refresh list and loading, empty and error states as the news search.
 * onCreateView reads the logged-in user and binds the views. It then installs the listeners and
 * calls initDate, which attaches the adapter over mQuestionList and requests the first page.
 * searchQuestion adjusts mPageIndex and isHaveMore before posting, adding the user id when one is
 * known. It also records at send time whether a pull gesture needs finishing. The callback
 * replaces or appends to the shared list, and failures go through showLoadFailed, which undoes a
 * load-more page increment.
 */
package com.quaviza.android.doubang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.quaviza.android.doubang.adapter.QuestionListAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.QuestionListEntity;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.request.SearchAllRequest;
import com.quaviza.android.doubang.response.SearchQuestionResponse;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;
import com.quaviza.android.doubang.widget.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果：问答
 */
public class SearchQuestionFragment extends Fragment {
    private static final String TAG = SearchQuestionFragment.class.getName();

    private Handler handler;
    private Gson gson;
    /**
     * Read once in onCreateView and possibly null; in that case requests are sent without a user
     * id.
     */
    private UserInfo mUserInfo;
    private PullableListView mPlv_listview;
    private PullToRefreshLayout mRefresh_view;
    private MultiStateView mMultiStateView;
    private String mSearchStr;
    private QuestionListAdapter mQuestionListAdapter;
    /**
     * Page size is kept as text for the request and parsed with Integer.parseInt only for the
     * load-more count check.
     */
    private final String mPageSize = "20";
    /**
     * One-based page number: LOADFIRST resets it to 1, load-more increments it before sending, and
     * showLoadFailed decrements it after a failed load-more.
     */
    private int mPageIndex = 1;
    //1：表示新闻，4：表示问题
    private String mPageType = "4";
    /**
     * True until the first page-1 response is handled; it feeds fromGesture, so the initial load
     * and retry-tap loads never call refreshFinish on page 1.
     */
    private boolean isFirst = true;
    /**
     * Controls load-more. A first-page search sets it back to true, then load-more pages set it:
     * a full page of 20 keeps it true, and a short page such as 7 clears it.
     */
    private boolean isHaveMore = true;
    /**
     * Backing list shared with the adapter; it is changed only in place and followed by
     * notifyDataSetChanged.
     */
    private List<QuestionListEntity> mQuestionList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_search_question, container, false);

        // The fragment must be created with an arguments Bundle, since getArguments() returns null
        // otherwise and this line throws.
        mSearchStr = getArguments().getString("str");

        handler = new Handler();
        gson = new Gson();
        // The user is read once per view creation, so later requests in this view keep using this
        // value.
        mUserInfo = QuaviZaApplication.getUserInfo();
        // Listeners need the views from bindViews, and initDate runs last because it sends the
        // first request.
        bindViews(view);
        initView();
        initListenner();
        initDate();
        return view;
    }

    private void bindViews(View view) {
        mPlv_listview = (PullableListView) view.findViewById(R.id.plv_listview);
        mRefresh_view = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        mMultiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);

        // The layout's empty block gets its text and image here; its tap reloads page 1 but,
        // unlike the MultiStateView empty listener, it leaves isFirst unchanged.
        LinearLayout ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        ImageView empty_img = (ImageView) view.findViewById(R.id.empty_img);
        TextView empty_name = (TextView) view.findViewById(R.id.empty_name);
        empty_name.setText("没有找到符合条件的搜索结果哦！");
        empty_img.setBackgroundResource(R.mipmap.search_empty);
        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchQuestion(mSearchStr, HttpLoadEnum.LOADFIRST);
            }
        });
    }

    private void initView() {

    }

    private void initListenner() {
        mPlv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), QuestionParticularsActivity.class);
                // The question id goes to the detail screen as the "quid" extra, turned into a
                // string by concatenation.
                intent.putExtra("quid", "" + mQuestionListAdapter.getItem(position).getQuId());
                startActivity(intent);
            }

        });
        //刷新事件
        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                searchQuestion(mSearchStr, HttpLoadEnum.LOADFIRST);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // When no more pages are expected, no request is sent, so the pull-up indicator
                // has to be closed here.
                if (isHaveMore) {
                    searchQuestion(mSearchStr, HttpLoadEnum.LOADMORE);
                } else {
                    Toast.makeText(getActivity(), "没有更多数据！！！", Toast.LENGTH_SHORT).show();
                    mRefresh_view.refreshFinish(0);
                }
            }
        });
        // Resetting isFirst marks the reload as not gesture-driven, so neither success nor failure
        // calls refreshFinish for page 1.
        mMultiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isFirst = true;
                        searchQuestion(mSearchStr, HttpLoadEnum.LOADFIRST);
                    }
                });
        mMultiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.ll_empty)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isFirst = true;
                        searchQuestion(mSearchStr, HttpLoadEnum.LOADFIRST);
                    }
                });
    }

    private void initDate() {
        // The adapter is created before the request is sent. onResponse reads
        // mQuestionListAdapter, so the adapter has to be assigned before any response is
        // delivered.
        //适配器
        mQuestionListAdapter = new QuestionListAdapter(getActivity(), mQuestionList);
        mPlv_listview.setAdapter(mQuestionListAdapter);
        // CONTENT is set first, and searchQuestion immediately switches to LOADING.
        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        searchQuestion(mSearchStr, HttpLoadEnum.LOADFIRST);
    }

    /**
     * 搜索问题
     */
    public void searchQuestion(String searchStr, final HttpLoadEnum httpEnum) {
        //设置页码是那个
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            mPageIndex++;
        } else if (httpEnum == HttpLoadEnum.LOADFIRST) {
            mPageIndex = 1;
            // A new first-page search always permits load-more again; only load-more responses can
            // clear the flag.
            isHaveMore = true;
        }
        mSearchStr = searchStr;
        // Captured when the request is sent, so failure handling uses this request's isFirst
        // value. Example: the initial LOADFIRST with isFirst true gives false, and a load-more
        // always gives true.
        final boolean fromGesture = httpEnum == HttpLoadEnum.LOADMORE || !isFirst;
        //进度条开始
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);

        //拼装请求地址
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        url.append("Search/globalSearch");

        SearchAllRequest mSearchQuestionRequest = new SearchAllRequest();
        mSearchQuestionRequest.setKeyWords(searchStr);
        mSearchQuestionRequest.setType(mPageType);
        // The user id is only attached when user info is present.
        if (mUserInfo != null) {
            mSearchQuestionRequest.setUserId(mUserInfo.getId());
        }
        mSearchQuestionRequest.setQuestionPerPage(mPageSize);
        mSearchQuestionRequest.setQuestionPageNum("" + mPageIndex);

        //调用类，访问请求
        HttpUtils http = new HttpUtils();
        // httpEnum and fromGesture are final so that the callback sees this request's values;
        // mPageIndex is read when the response arrives.
        http.postForBody(url.toString(), gson.toJson(mSearchQuestionRequest), new BaseCallBack() {

            @Override
            public void onResponse(String result) {
                // The adapter gets the keyword before parsing, so even an empty or failing
                // response updates it.
                mQuestionListAdapter.setSearchStr(mSearchStr);
                if (result != null && !result.equals("")) {
                    try {
                        SearchQuestionResponse mSearchQuestionResponse = gson.fromJson(result, SearchQuestionResponse.class);
                        //更新数据
                        if (result != null && !result.equals("")) {
                            //关闭刷新进度
                            if (mPageIndex == 1) {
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
                                case LOADMORE:
                                    mQuestionList.addAll(mSearchQuestionResponse.getQuestionList().getList());
                                    mQuestionListAdapter.notifyDataSetChanged();

                                    // Example: 20 items keeps load-more on, while 7 items turns it
                                    // off, so the next pull-up only shows a toast.
                                    if (mSearchQuestionResponse.getQuestionList().getList().size() >= Integer.parseInt(mPageSize)) {
                                        isHaveMore = true;
                                    } else {
                                        isHaveMore = false;
                                    }
                                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                    break;
                                case LOADFIRST:
                                    mQuestionList.clear();
                                    mQuestionList.addAll(mSearchQuestionResponse.getQuestionList().getList());
                                    mQuestionListAdapter.notifyDataSetChanged();

                                    // The first page does not touch isHaveMore, so a short page
                                    // of, say, 5 items still lets pull-up request page 2.
                                    if (mSearchQuestionResponse.getQuestionList().getList().size() == 0) {
                                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                    } else {
                                        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                    }

                                    break;
                                // Other enum values change no data and leave the loading state
                                // showing.
                                default:

                                    break;
                            }
                        } else {
                            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        }
                    } catch (Exception e) {
                        // Malformed JSON, or a response with no question list, ends in the empty
                        // view (a failed load-more keeps the loaded list) instead of a crash.
                        e.printStackTrace();
                        showLoadFailed(httpEnum, fromGesture, MultiStateView.ViewState.EMPTY);
                    }
                } else {
                    showLoadFailed(httpEnum, fromGesture, MultiStateView.ViewState.EMPTY);
                }
            }

            @Override
            public void onFail(String result) {
                Log.d(TAG, "onFail" + result);
                showLoadFailed(httpEnum, fromGesture, MultiStateView.ViewState.ERROR);
            }
        });
    }

    /**
     * Example: a failed load-more of page 4 returns mPageIndex to 3 and keeps CONTENT with the
     * loaded questions; a failed first page shows failState, which is EMPTY for an unusable
     * response and ERROR for onFail.
     */
    private void showLoadFailed(HttpLoadEnum httpEnum, boolean fromGesture, MultiStateView.ViewState failState) {
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            mPageIndex--;
        }
        // The pull indicator is finished only when a gesture started this request, which depends
        // on the value captured at send time.
        if (fromGesture && mRefresh_view != null) {
            mRefresh_view.refreshFinish(0);
        }
        mMultiStateView.setViewState(httpEnum == HttpLoadEnum.LOADMORE ? MultiStateView.ViewState.CONTENT : failState);
    }
}
