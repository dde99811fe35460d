/*
 * Shows a paged list of hot questions for one category id, loaded from a JSON POST endpoint and
 * backed by pull-to-refresh, load-more and a multi-state view. onCreateView binds the views, wires
 * the listeners and starts the first load. searchQuestion is the single load path for the first
 * load, refresh, load-more, retry, resume and outside callers. Its response callback updates the
 * shared entity list, the adapter, the paging flags and the loading, content, empty or error
 * state. The fields pageNum, isFirst, isHaveMore and typeId carry state between calls, so the
 * first request must be a LOADFIRST to set pageNum to 1.
 */
package com.quaviza.android.doubang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.MainActivity;
import com.quaviza.android.doubang.QuestionParticularsActivity;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.adapter.QuestionListAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.QuestionListEntity;
import com.quaviza.android.doubang.request.QuestionListRequest1;
import com.quaviza.android.doubang.response.QuestionListResponse1;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;
import com.quaviza.android.doubang.widget.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门问题
 */
public class HotQuestionFragment extends Fragment implements View.OnClickListener {

    private Handler handler;
    private Gson gson;
    private PullableListView mPlv_question;
    private PullToRefreshLayout mRefresh_view;
    private MultiStateView mMultiStateView;
    private QuestionListAdapter mQuestionListAdapter;

    /**
     * One-based page index sent with each request. LOADFIRST resets it to 1 and LOADMORE
     * increments it before the request is sent.
     */
    private int pageNum = 1;
    /**
     * Page size sent to the server. It is also the threshold that decides whether more pages may
     * exist.
     */
    private int numPerPage = 20;
    /**
     * Stays true until the first page-1 response arrives, so that response skips refreshFinish.
     * The retry buttons set it again.
     */
    private boolean isFirst = true;
    /**
     * Set by each successful response. onLoadMore reads it to decide between requesting the next
     * page and showing a toast.
     */
    private boolean isHaveMore = true;
    public String secondId = "";//第二级分类ID
    public String firstId = "";//第一级分类ID
    public String firstName = "";//第一级分类名称
    public String secondName = "";//第二级分类名称
    /**
     * Starts true so the first onResume skips a reload, because onCreateView has already requested
     * page 1.
     */
    private boolean isResume = true;

    /**
     * Category id from the latest searchQuestion call, reused by refresh, retry, load-more and
     * resume.
     */
    public int typeId = 0;

    /**
     * Handed to the adapter in initDate. Responses change this list in place and then call
     * notifyDataSetChanged.
     */
    public List<QuestionListEntity> mQuestionListEntityList = new ArrayList<>();

    public HotQuestionFragment() {
    }

    /**
     * Stores both strings in the argument bundle. The value is prefixed with an empty string, so a
     * null becomes the text "null".
     */
    public static HotQuestionFragment newInstance(String gsonValue, String value) {
        HotQuestionFragment tabFragment = new HotQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gsonValue", gsonValue);
        bundle.putString("value", "" + value);
        tabFragment.setArguments(bundle);
        return tabFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates without attaching, because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_question, container, false);
        handler = new Handler();
        gson = new Gson();
        bindViews(view);
        initListenner();
        // initDate runs last because searchQuestion sets the state on mMultiStateView, which
        // bindViews assigns.
        initDate();
        return view;
    }

    private void bindViews(View view) {
        mMultiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        mRefresh_view = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        mPlv_question = (PullableListView) view.findViewById(R.id.plv_question);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume after the first reloads page 1 of the stored category. Data therefore
        // refreshes when the user returns to this screen.
        if (!isResume) {
            searchQuestion(HttpLoadEnum.LOADFIRST, typeId);
        }
        isResume = false;
    }

    //list滑动隐藏addQuestion按钮
    private void initListenner() {
        mPlv_question.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // The cast requires MainActivity as the host; any other activity throws
                        // ClassCastException on the first drag.
                        MainActivity mMainActivity = (MainActivity) getActivity();
                        if (mMainActivity.getmQuestionFragment().mRl_add_btn.isShown()) {
                            mMainActivity.getmQuestionFragment().initGtidViewAnimation();
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the list still scrolls and
                // handles item clicks.
                return false;
            }
        });

        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                searchQuestion(HttpLoadEnum.LOADFIRST,typeId);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (isHaveMore) {
                    searchQuestion(HttpLoadEnum.LOADMORE, typeId);
                } else {
                    Toast.makeText(getActivity(), "没有更多数据！！！", Toast.LENGTH_SHORT).show();
                    // Ends the load-more gesture immediately, because no request will be sent to
                    // finish it.
                    mRefresh_view.refreshFinish(0);
                }
            }
        });

        mMultiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting isFirst makes the coming page-1 response skip refreshFinish, because
                // this tap did not start a pull gesture.
                isFirst = true;
                searchQuestion(HttpLoadEnum.LOADFIRST,typeId);
            }
        });

        mMultiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.ll_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirst = true;
                searchQuestion(HttpLoadEnum.LOADFIRST,typeId);
            }
        });

        mPlv_question.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), QuestionParticularsActivity.class);
                // Uses the tapped position directly as the adapter index. The question id is sent
                // as a string extra named "quid".
                intent.putExtra("quid", "" + mQuestionListAdapter.getItem(position).getQuId());
                startActivity(intent);
            }
        });

    }

    private void initDate() {
        searchQuestion(HttpLoadEnum.LOADFIRST,typeId);
        mQuestionListAdapter = new QuestionListAdapter(getActivity(), mQuestionListEntityList);
        mPlv_question.setAdapter(mQuestionListAdapter);
    }

    /**
     * 搜索Question
     *
     * @param httpEnum 首次加载或加载更多
     * @param categoryId 分类ID
     */
    public void searchQuestion(final HttpLoadEnum httpEnum, int categoryId) {
        // The int is stored in typeId so refresh, retry and resume ask for the same category.
        typeId = categoryId;
        // Any other enum value leaves pageNum unchanged and requests the same page again. For
        // example, after page 2, LOADMORE asks for page 3.
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            pageNum++;
        } else if (httpEnum == HttpLoadEnum.LOADFIRST) {
            pageNum = 1;
        }
        // Every load, including load-more, switches the whole view to LOADING until the callback
        // picks CONTENT, EMPTY or ERROR.
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        url.append("question/getHotQuestion.action");
        QuestionListRequest1 mQuestionListRequest1 = new QuestionListRequest1();
        mQuestionListRequest1.setNumPerPage(numPerPage);
        mQuestionListRequest1.setPageNum(pageNum);
        mQuestionListRequest1.setId(categoryId);

        HttpUtils http = new HttpUtils();
        // The request object is serialized to JSON with Gson and sent as the POST body.
        http.postForBody(url.toString(), gson.toJson(mQuestionListRequest1), new BaseCallBack() {

            @Override
            public void onResponse(String result) {
                try {
                    QuestionListResponse1 mQuestionListResponse1 = gson.fromJson(result, QuestionListResponse1.class);
                    // The parse above runs first. A null or empty body shows EMPTY through the else
                    // branch; a failed parse lands in the catch and also shows EMPTY, not ERROR.
                    if (result != null && !result.equals("")) {
                        // This reads the field at callback time, not the page that was requested.
                        // Page 1 ends the pull only when isFirst is already false, and later pages
                        // always end it.
                        if (pageNum == 1) {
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

                        switch (httpEnum) {
                            case LOADMORE:
                                // Appends after the existing rows. Rows accumulate across pages
                                // until the next LOADFIRST clears them.
                                mQuestionListEntityList.addAll(mQuestionListResponse1.getMapList().getList());
                                mQuestionListAdapter.notifyDataSetChanged();
                                // A full page means more may follow. Receiving 20 of 20 keeps
                                // paging on; 13 of 20 stops it. Page-1 responses set this flag
                                // the same way.
                                if (mQuestionListResponse1.getMapList().getList().size() >= numPerPage) {
                                    isHaveMore = true;
                                } else {
                                    isHaveMore = false;
                                }
                                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                break;
                            case LOADFIRST:
                                mQuestionListEntityList.clear();
                                mQuestionListEntityList.addAll(mQuestionListResponse1.getMapList().getList());
                                mQuestionListAdapter.notifyDataSetChanged();
                                // Example: 20 rows on the first page keeps load-more enabled; 5
                                // rows disables it.
                                isHaveMore = mQuestionListResponse1.getMapList().getList().size() >= numPerPage;
                                // An empty first page shows the EMPTY view, whose tap retries page
                                // 1. An empty later page still shows CONTENT with the old rows.
                                if (mQuestionListResponse1.getMapList().getList().size() == 0) {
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
                    // Ends any pending pull or load-more animation, so the refresh layout is not
                    // left spinning after a parse failure.
                    if (mRefresh_view != null) {
                        mRefresh_view.refreshFinish(0);
                    }
                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }

            }

            @Override
            public void onFail(String result) {
                Log.d("MyLog", "onFail" + result);
                if (mRefresh_view != null) {
                    mRefresh_view.refreshFinish(0);
                }
                // The ERROR view's text view retries page 1 of the current typeId.
                mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);


            }
        });
    }

    @Override
    public void onClick(View v) {
        // The switch has only a default branch, so a click reaching this listener does nothing.
        switch (v.getId()) {
            default:
                break;
        }
    }
}
