/*
 * Shows the expert results of a keyword search as a paged list with pull-down refresh and pull-up
 * loading, and reloads the first page when a RefreshFriendEvent arrives. onCreateView reads the
 * keyword, binds the views, registers with EventBus and starts the first-page request. Every later
 * request comes from a retry click, a pull gesture or the event, and all of them go through
 * searchExpert. searchExpert sets the page number and the loading state and posts a JSON request;
 * its callback either fills the shared mExpertList through the adapter or hands off to
 * onLoadFailed. mPageIndex, isFirst and isHaveMore are shared by the request path and the
 * callback, and decide which page is asked for, whether the refresh header or footer is closed and
 * whether loading more is allowed.
 */
package com.quaviza.android.doubang.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.adapter.AddFriendAdapter;
import com.quaviza.android.doubang.event.RefreshFriendEvent;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.request.SearchAllRequest;
import com.quaviza.android.doubang.response.SearchExpeertResponse;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;
import com.quaviza.android.doubang.widget.PullableListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索 达人
 */
public class SearchExpertFragment extends Fragment {
    private static final String TAG = SearchExpertFragment.class.getName();
    /**
     * 支持上拉加载的listview
     */
    private PullableListView mPlv_listview;
    private PullToRefreshLayout mRefresh_view;

    private AddFriendAdapter mAddFriendAdapter;
    //数据绑定特殊处理类
    private MultiStateView mMultiStateView;
    //Json解析
    private Gson gson;
    private Handler handler;
    /*
    分页参数
     */
    private final String mPageSize = "20";
    /**
     * Page number sent with each request, starting at 1. LOADFIRST resets it to 1, LOADMORE raises
     * it by one before the request, and a failed load-more lowers it back, so if page 2 fails the
     * next pull-up asks for page 2 again.
     */
    private int mPageIndex = 1;

    /**
     * Search type sent with every request from this fragment; the knowledge fragment sends "2" to
     * the same endpoint.
     */
    private String mPageType = "3";
    //搜索关键字
    private String mSearchStr;
    //用来判断刷新的是第一页还是其他页数据
    private boolean isFirst = true;
    //是否还有更多数据
    private boolean isHaveMore = true;
    /**
     * Backing list shared with mAddFriendAdapter. The callback clears it or appends to it and then
     * notifies the adapter, so it must stay the same instance.
     */
    private List<UserInfo> mExpertList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_search_expert, container, false);
        // Requires arguments holding the keyword under "str"; getArguments() returns null for a
        // fragment created without arguments, and this line would then throw.
        mSearchStr = getArguments().getString("str");
        handler = new Handler();
        gson = new Gson();
        bindViews(view);
        // initListenner registers with EventBus, and onDestroyView pairs that with an unregister.
        initListenner();
        initDate();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in initListenner, so events stop reaching a fragment whose
        // views are gone and a recreated view can register again.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void bindViews(View view) {
        mPlv_listview = (PullableListView) view.findViewById(R.id.plv_listview);
        mRefresh_view = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        mMultiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);

        //初始化空数据样式
        LinearLayout ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        ImageView empty_img = (ImageView) view.findViewById(R.id.empty_img);
        TextView empty_name = (TextView) view.findViewById(R.id.empty_name);
        empty_name.setText("没有找到符合条件的搜索结果哦！");
        empty_img.setBackgroundResource(R.mipmap.search_empty);
        // Tapping the empty placeholder reloads the first page with the stored keyword.
        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchExpert(mSearchStr, HttpLoadEnum.LOADFIRST);
            }
        });

    }

    private void initListenner() {
        EventBus.getDefault().register(this);
        // The retry and empty handlers set isFirst, so the response does not close a refresh
        // header that no pull gesture opened.
        mMultiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirst = true;
                searchExpert(mSearchStr, HttpLoadEnum.LOADFIRST);

            }
        });
        mMultiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.ll_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirst = true;
                searchExpert(mSearchStr, HttpLoadEnum.LOADFIRST);

            }
        });
        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                searchExpert(mSearchStr, HttpLoadEnum.LOADFIRST);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // isHaveMore is reset by a first-page response and updated by each load-more response.
                if (isHaveMore == true) {
                    searchExpert(mSearchStr, HttpLoadEnum.LOADMORE);
                } else {
                    // With no more pages the footer is closed here, because no request will finish
                    // it.
                    Toast.makeText(getActivity(), "没有更多数据！！！", Toast.LENGTH_SHORT).show();
                    mRefresh_view.refreshFinish(0);
                }
            }
        });

    }
    /**
     * EventBus delivers RefreshFriendEvent on the main thread through this method name; the
     * handler reloads the first page with the current keyword.
     */
    public void onEventMainThread(RefreshFriendEvent event){
        searchExpert(mSearchStr, HttpLoadEnum.LOADFIRST);
    }
    private void initDate() {
        // onResponse uses mAddFriendAdapter, so it exists before the request starts; the search
        // then shows LOADING until its reply.
        mAddFriendAdapter = new AddFriendAdapter(getActivity(), mExpertList);
        mPlv_listview.setAdapter(mAddFriendAdapter);

        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        searchExpert(mSearchStr, HttpLoadEnum.LOADFIRST);
    }

    public void searchExpert(String searchStr, final HttpLoadEnum httpEnum) {
        // The page number is settled before the request body is built: LOADMORE after page 1 asks
        // for page 2, and LOADFIRST always asks for page 1.
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            //上拉加载更多
            mPageIndex = mPageIndex + 1;
        } else if (httpEnum == HttpLoadEnum.LOADFIRST) {
            //下拉刷新
            mPageIndex = 1;
        }
        mSearchStr = searchStr;
        // Every request, load-more included, switches to LOADING; the callback or onLoadFailed
        // sets the final state.
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);

        StringBuffer url = new StringBuffer();
        url.append("https://api.searchapp.example/");
        url.append("Search/globalSearch");
        SearchAllRequest mSearchExpertRequest = new SearchAllRequest();
        mSearchExpertRequest.setKeyWords(searchStr);
        mSearchExpertRequest.setType(mPageType);
        mSearchExpertRequest.setExpertNumPerPage(mPageSize);

        // The request carries its counts and page numbers as strings, for example page 3 as "3".
        mSearchExpertRequest.setExpertPageNum(mPageIndex + "");

        // The user id is added only for a logged-in user; otherwise that field is left unset.
        if (QuaviZaApplication.isLogin()) {
            mSearchExpertRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        HttpUtils http = new HttpUtils();
        http.postForBody(url.toString(), gson.toJson(mSearchExpertRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                mAddFriendAdapter.setSearchStr(mSearchStr);
                // A null or empty body ends like a failed load.
                if (result == null || result.equals("")) {
                    onLoadFailed(httpEnum, MultiStateView.ViewState.EMPTY);
                    return;
                } else {
                    try {
                        SearchExpeertResponse mSearchExpertResponse = gson.fromJson(result, SearchExpeertResponse.class);
                        if (result != null && !result.equals("")) {
                            // A first-page reply closes the header only when a pull or an event
                            // started the request. The initial load (isFirst) has no header open,
                            // and isFirst is cleared after it. Any later page closes the footer.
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
                            switch (httpEnum) {
                                case LOADMORE:
                                    mExpertList.addAll(mSearchExpertResponse.getExpertList().getItems());
                                    mAddFriendAdapter.notifyDataSetChanged();
                                    // A full page means more may follow: 20 items keeps isHaveMore
                                    // true, while 7 items sets it false, so the next pull-up only
                                    // shows the toast.
                                    if (mSearchExpertResponse.getExpertList().getItems().size() >= Integer.parseInt(mPageSize)) {
                                        isHaveMore = true;
                                    } else {
                                        isHaveMore = false;
                                    }
                                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);

                                    break;

                                case LOADFIRST:
                                    // A first page replaces the whole list and turns loading more
                                    // back on; zero items shows the EMPTY state instead of a blank
                                    // list.
                                    mExpertList.clear();
                                    isHaveMore = true;
                                    mExpertList.addAll(mSearchExpertResponse.getExpertList().getItems());
                                    mAddFriendAdapter.notifyDataSetChanged();
                                    if (mSearchExpertResponse.getExpertList().getItems().size() == 0) {
                                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                    } else {
                                        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                    }

                                    break;
                            }

                        } else {
                            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onLoadFailed(httpEnum, MultiStateView.ViewState.EMPTY);
                    }
                }

            }

            @Override
            public void onFail(String result) {
                Log.d(TAG, "onFail" + result);
                // A transport failure shows ERROR, whose retry text calls searchExpert again.
                onLoadFailed(httpEnum, MultiStateView.ViewState.ERROR);
            }
        });
    }

    /** Failure closes the header or footer and leaves the loading state; a failed load-more keeps the list. */
    private void onLoadFailed(HttpLoadEnum httpEnum, MultiStateView.ViewState failState) {
        // Matches the success path: the header is left alone only for a first-page load that no
        // pull started.
        if (mRefresh_view != null && !(mPageIndex == 1 && isFirst)) {
            mRefresh_view.refreshFinish(0);
        }
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            // Undoes the increment from searchExpert so the failed page is requested again, and
            // keeps the existing list visible.
            mPageIndex = mPageIndex - 1;
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        } else {
            mMultiStateView.setViewState(failState);
        }
    }


}
