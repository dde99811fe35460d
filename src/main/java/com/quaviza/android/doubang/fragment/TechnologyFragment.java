/*
 * Shows a technology-type news list under a banner header, with pull-to-refresh and load-more.
 * onCreateView inflates the layout, bindView wires the list, the multi-state view and the refresh
 * listeners, and initDate starts the first page load and the banner load. searchNews posts a JSON
 * page request and fills the shared servelist. It then switches the MultiStateView between
 * content, empty and error, and loadFailed takes back a failed load-more page step. The fields
 * page, isFirst and isHaveMore carry state between calls: page is set before each request, isFirst
 * decides whether a page-1 response must end a refresh animation, and isHaveMore gates load-more.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.adapter.AgriculturalAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.BannerEntity;
import com.quaviza.android.doubang.model.ServeEntity;
import com.quaviza.android.doubang.request.ServeRequest;
import com.quaviza.android.doubang.response.BannerResponse;
import com.quaviza.android.doubang.response.ServeResponse;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.web.NewsDetailActivity;
import com.quaviza.android.doubang.widget.ImageBannerView;
import com.quaviza.android.doubang.widget.ListViewForScrollView;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 科技Fragment
 */
public class TechnologyFragment extends Fragment {
    private static final String TAG = TechnologyFragment.class.getName();
    private Handler handler;
    private Gson gson;
    private View curView = null;
    private ListViewForScrollView aListView;
    private PullToRefreshLayout mRefresh_view;
    private MultiStateView mMultiStateView;
    private AgriculturalAdapter agriculturalAdapter;
    private int mPageType = 6;//资讯类型 科技
    private String userid = "";// 用户ID
    private int page = 1;// 页码
    /**
     * Never sent to the server; it is only the size a load-more page must reach for isHaveMore to
     * stay true.
     */
    private int numPerPage = 20;// 每页条数
    /**
     * True until a page-1 response is handled. The retry taps set it back to true and
     * pull-to-refresh sets it false, and page-1 handling calls refreshFinish only when it is
     * false.
     */
    private boolean isFirst = true;
    /**
     * A page-1 load resets this to true. LOADMORE responses set it from the size of the page.
     */
    private boolean isHaveMore = true;// 默认有更多数据
    private String mSearchStr;
    /**
     * Data shown by the list: LOADFIRST replaces its contents and LOADMORE appends to them.
     */
    private List<ServeEntity> servelist = new ArrayList<>();
    private boolean mIsGuanli = false;
    private ImageBannerView mAdView;
    private View headerView;
    //广告点击事件
    private ImageBannerView.ImageCycleViewListener mAdCycleViewListener = new ImageBannerView.ImageCycleViewListener() {

        @Override
        public void onImageClick(BannerEntity info, int position, View imageView) {
            //跳转到资讯详情
            Intent intent = new Intent();
            // The banner's news id goes to the detail screen as a string extra under "id".
            intent.setClass(getActivity(),NewsDetailActivity.class);
            intent.putExtra("id", info.getNewsId() + "");
            startActivity(intent);
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageURL, imageView);// 使用ImageLoader加载图片
        }

    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindView has to run before initDate, because initDate uses aListView and the load
        // callbacks use mMultiStateView, mRefresh_view and headerView.
        super.onCreateView(inflater,container,savedInstanceState);
        //将fragement布局加载到activity中
        curView = inflater.inflate(R.layout.activity_technology, container,false);

        //获取handler实例
        handler = new Handler();

        //获取Gson实例
        gson = new Gson();


        //绑定view
        bindView();
        //初始化数据
        initDate();
        return curView;
    }
    private void bindView() {
        aListView = (ListViewForScrollView) curView.findViewById(R.id.zz_listview);
        // Inflated against the list but not attached to it. Once added as a header it takes list
        // position 0, which shifts every item position by one.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.banner,aListView,false);
        TextView head_title = (TextView) headerView.findViewById(R.id.head_title);
        aListView.addHeaderView(headerView);
        head_title.setText("新闻资讯");

        // banner() later replaces this reference with the ad view found inside headerView.
        mAdView = (ImageBannerView) curView.findViewById(R.id.ad_view);

        mMultiStateView = (MultiStateView) curView.findViewById(R.id.multiStateView);
        // Tapping the error or empty view retries page 1 with isFirst true, so no refresh
        // animation is ended for that load.
        mMultiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isFirst = true;
                searchNews(HttpLoadEnum.LOADFIRST);
            }
        });
        mMultiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.ll_empty).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isFirst = true;
                searchNews(HttpLoadEnum.LOADFIRST);
            }
        });
        mRefresh_view = (PullToRefreshLayout) curView.findViewById(R.id.refresh_view);
        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull reloads the banner and page 1. isFirst is cleared so the page-1 response
                // ends the pull animation.
                banner();
                isFirst = false;
                searchNews(HttpLoadEnum.LOADFIRST);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (isHaveMore) {
                    searchNews(HttpLoadEnum.LOADMORE);
                } else {
                    Toast.makeText(getActivity(), "没有更多数据！！！", Toast.LENGTH_SHORT).show();
                    // No request is sent here, so the load-more indicator has to be ended
                    // directly.
                    mRefresh_view.refreshFinish(0);
                }

            }
        });
        //给listview添加item点击事件
        aListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // A tap on the banner header has no news item behind it.
                if (i < aListView.getHeaderViewsCount()) {
                    return;
                }
                // With the header present, list position 3 maps to adapter item 2.
                if(aListView.getHeaderViewsCount() != 0){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),NewsDetailActivity.class);
                    intent.putExtra("id", agriculturalAdapter.getItem(i-1).getNewsId()+"");
                    startActivity(intent);
                }else{
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),NewsDetailActivity.class);
                    intent.putExtra("id", agriculturalAdapter.getItem(i).getNewsId()+"");
                    startActivity(intent);
                }
            }
        });
    }

    private void initDate() {

        // The adapter wraps servelist, and searchNews refreshes it through notifyDataSetChanged
        // after filling the list.
        searchNews(HttpLoadEnum.LOADFIRST);
        agriculturalAdapter = new AgriculturalAdapter(getActivity(), servelist,mIsGuanli);
        aListView.setAdapter(agriculturalAdapter);

        banner();
    }
    //广告轮播
    public void banner() {
        StringBuffer url = new StringBuffer();
        url.append("https://api.newsapp.example/");
        url.append("newsApp/findBanner.action");
        ServeRequest bannerRequest = new ServeRequest();
        bannerRequest.setType(mPageType + "");
        bannerRequest.setUserId(userid);

        HttpUtils http = new HttpUtils();
        http.postForBody(url.toString(), gson.toJson(bannerRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                if (result != null && !result.equals("")) {
                    // The header is taken off first and added back only when the banner list has
                    // items. An empty banner list therefore leaves the list without a header.
                    if (aListView.getHeaderViewsCount() > 0) {
                        aListView.removeHeaderView(headerView);
                    }
                    BannerResponse bannerResponse = gson.fromJson(result, BannerResponse.class);

                    mAdView = (ImageBannerView) headerView.findViewById(R.id.ad_view);
                    if (bannerResponse.getaList().size() > 0) {
                        mAdView.setImageResources(bannerResponse.getaList(), mAdCycleViewListener);
                        // A banner with items also switches the page to content, even before any
                        // news has loaded.
                        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        aListView.addHeaderView(headerView);
                    }
                }
            }

            @Override
            public void onFail(String result) {
                Log.d(TAG, "onFail" + result);
            }
        });
    }
    public void searchNews(final HttpLoadEnum httpEnum) {
        // Load-more advances the counter before the request. From page 2 it asks for page 3, and
        // loadFailed drops it back to 2 if that fails; LOADFIRST always asks for page 1.
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            this.page += 1;
        } else if (httpEnum == HttpLoadEnum.LOADFIRST) {
            this.page = 1;
        }
        StringBuffer url = new StringBuffer();
        url.append("https://api.newsapp.example/");
        url.append("newsApp/findNewsList.action");
        ServeRequest mSearchNewsRequest = new ServeRequest();
        mSearchNewsRequest.setPageNum(this.page + "");
        mSearchNewsRequest.setType(mPageType + "");
        mSearchNewsRequest.setUserId(userid);
        HttpUtils http = new HttpUtils();
        http.postForBody(url.toString(), gson.toJson(mSearchNewsRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // Parsing happens before the empty check. Malformed JSON or a missing map list
                    // throws, lands in the catch, and shows the error view.
                    ServeResponse mSearchNewsResponse = gson.fromJson(result, ServeResponse.class);

                    if (result != null && !result.equals("")) {
                        // A page-1 response ends the animation only after a pull (isFirst false),
                        // and it clears isFirst for later loads. Later pages always come from a
                        // load-more gesture.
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
                                isHaveMore = true;
                                // The list is cleared only once a response has parsed, so a failed
                                // refresh keeps the old items behind the error view.
                                servelist.clear();
                                servelist.addAll(mSearchNewsResponse.getMapList().getList());
                                agriculturalAdapter.notifyDataSetChanged();
                                if (mSearchNewsResponse.getMapList().getList().size() == 0) {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                } else {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                }

                                break;
                            case LOADMORE:

                                servelist.addAll(mSearchNewsResponse.getMapList().getList());
                                agriculturalAdapter.notifyDataSetChanged();
                                // A full page of 20 keeps load-more on. A page of 15 turns it off,
                                // so the next pull-up only shows the toast.
                                if (mSearchNewsResponse.getMapList().getList().size() >= numPerPage) {
                                    isHaveMore = true;
                                } else {
                                    isHaveMore = false;
                                }
                                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                break;
                        }
                    } else {
                        // An empty body shows the empty view without touching the list or ending a
                        // refresh animation.
                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    loadFailed(httpEnum);
                }
            }

            @Override
            public void onFail(String result) {
                // Failure is logged, the page counter is restored and the error view is shown.
                Log.d(TAG, "onFail" + result);
                loadFailed(httpEnum);
            }
        });
    }

    private void loadFailed(HttpLoadEnum httpEnum) {
        // Undoes the step made in searchNews, so the next load-more asks for the same page again.
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            page -= 1;
        }
        // A pending animation exists for a load-more or a pull-refresh, but not for the first load
        // or a retry tap.
        if ((httpEnum == HttpLoadEnum.LOADMORE || !isFirst) && mRefresh_view != null) {
            mRefresh_view.refreshFinish(0);
        }
        mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
    }
}
