/*
 * Shows a paged list of news items and an image banner, both fetched by posting JSON to the
 * backend with type 2 and the user id. Loading starts in onCreateView. bindView wires the
 * pull-to-refresh, retry and click listeners. initDate then sends page 1, attaches the adapter
 * over servelist and requests the banner. searchNews and its reply callbacks share page, isFirst
 * and isHaveMore: a page-1 load resets page and isHaveMore, a load-more bumps page, and the reply
 * decides whether the pull gesture must be closed. Clicking a list row or a banner image opens
 * NewsDetailActivity with that item's news id.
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

public class AgriculturalFragment extends Fragment {
    private static final String TAG = AgriculturalFragment.class.getName();
    private View curView = null;
    private Handler handler;
    private Gson gson;
    private AgriculturalAdapter agriculturalAdapter;
    private MultiStateView mMultiStateView;
    private ImageBannerView mAdView;
    private String mSearchStr;
    private PullToRefreshLayout mRefresh_view;
    /**
     * Sent as the type field of both the list and banner requests, as a string, so 2 becomes "2".
     */
    private int mPageType = 2;
    /**
     * Sent as userId in both requests; it is never reassigned in this class, so it stays empty.
     */
    private String userid="";
    /**
     * The 1-based page of the latest list request. searchNews sets it before building the request,
     * so onResponse compares it against the page that was asked for.
     */
    private int page = 1;
    /**
     * Not sent to the server. It is only the size a load-more reply must reach for further pages
     * to be assumed.
     */
    private int numPerPage = 20;
    /**
     * True while the next page-1 reply belongs to a load that no pull gesture started, such as the
     * first load or a retry click. Such a reply skips refreshFinish because no pull is open to
     * close.
     */
    private boolean isFirst = true;
    private boolean isHaveMore = true;
    private ListViewForScrollView aListView;
    /**
     * Backing rows for the adapter. Replies clear or append to this same list and then notify the
     * adapter, so the field must keep pointing at the list the adapter was given.
     */
    private List<ServeEntity> servelist = new ArrayList<ServeEntity>();
    private boolean mIsGuanli = false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        curView= inflater.inflate(R.layout.activity_agricultural,container,false);
        handler = new Handler();
        gson = new Gson();
        // bindView must run first, because initDate's searchNews sets the state of mMultiStateView
        // and the adapter is attached to aListView, both of which are found in bindView.
        bindView();
        initDate();
        return curView;
    }

    private void bindView(){
        mAdView = (ImageBannerView)curView.findViewById(R.id.ad_view);
        mMultiStateView = (MultiStateView) curView.findViewById(R.id.multiStateView);
        // Tapping the ERROR view's text retries from page 1. isFirst is set so the reply does not
        // try to finish a pull that never started.
        mMultiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirst = true;
                searchNews(HttpLoadEnum.LOADFIRST);
            }
        });
        // The EMPTY view's area gives the same page-1 retry.
        mMultiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.ll_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirst = true;
                searchNews(HttpLoadEnum.LOADFIRST);
            }
        });
        mRefresh_view = (PullToRefreshLayout) curView.findViewById(R.id.refresh_view);
        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull-down reload leaves isFirst false, as set by the first reply, so its
                // page-1 reply calls refreshFinish to close the pull.
                searchNews(HttpLoadEnum.LOADFIRST);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // isHaveMore is set by load-more replies and reset by a page-1 reload.
                if(isHaveMore){
                    searchNews(HttpLoadEnum.LOADMORE);
                }else {
                    // No request is sent here, so the load-more pull is closed right away.
                    Toast.makeText(getActivity(),"没有更多数据！！！", Toast.LENGTH_SHORT).show();
                    mRefresh_view.refreshFinish(0);
                }
            }
        });

        aListView = (ListViewForScrollView) curView.findViewById(R.id.zz_listview);
        aListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.setClass(getActivity(),NewsDetailActivity.class);
                // Passes the row's news id as a string extra, so 37 becomes "37". The click
                // position is used directly as the adapter index.
                intent.putExtra("id", "" + agriculturalAdapter.getItem(i).getNewsId());
                startActivity(intent);
            }
        });
    }


    private void  initDate(){

        // This only starts the request. The adapter created next is given servelist, the same list
        // the reply fills and then notifies the adapter about.
        searchNews(HttpLoadEnum.LOADFIRST);
        agriculturalAdapter = new AgriculturalAdapter(getActivity(), servelist,mIsGuanli);
        aListView.setAdapter(agriculturalAdapter);
        banner();
    }


    /**
     * Requests banner images with the same type and user id as the list. A non-empty reply is
     * parsed into a BannerResponse. An empty banner list hides the view; otherwise the entries are
     * shown, with mAdCycleViewListener handling clicks and image loading. A failure is only logged
     * and leaves the banner as it was.
     */
    public void banner() {

        StringBuffer url = new StringBuffer();
        url.append("https://api.backend.example/");
        url.append("newsApp/findBanner.action");

        final ServeRequest bannerRequest = new ServeRequest();
        bannerRequest.setType(""+mPageType);
        bannerRequest.setUserId(userid);
        HttpUtils http = new HttpUtils();
        http.postForBody(url.toString(), gson.toJson(bannerRequest), new BaseCallBack() {
            @Override
            public void onResponse(final String result) {
                if (result!= null && !result.equals("")) {
                    final BannerResponse bannerResponse = gson.fromJson(result,
                            BannerResponse.class);
                    if(bannerResponse.getaList().size()>0){
                        mAdView.setVisibility(View.VISIBLE);
                        mAdView.setImageResources(bannerResponse.getaList(), mAdCycleViewListener);
                    }else{
                        mAdView.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onFail(String result) {
                Log.d(TAG, "onFail" + result);

            }
        });

    }


    /**
     * 获取新闻列表
     *
     */
    public void searchNews(final HttpLoadEnum httpEnum) {
        // Every request, load-more included, first switches to LOADING. The reply or failure
        // callback then sets CONTENT, EMPTY or ERROR.
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        // page moves before the request is built. Starting from page 1, two load-more pulls ask
        // for pages 2 and 3, while any LOADFIRST goes back to 1.
        if(httpEnum==HttpLoadEnum.LOADMORE){
            page++;
        }else if(httpEnum==HttpLoadEnum.LOADFIRST){
            page = 1;
            isHaveMore = true;
        }
        StringBuffer url = new StringBuffer();
        url.append("https://api.backend.example/");
        url.append("newsApp/findNewsList.action");

        final ServeRequest mSearchNewsRequest = new ServeRequest();

        // Page number and type are sent as strings; no page size is sent.
        mSearchNewsRequest.setPageNum(""+page);
        mSearchNewsRequest.setType(""+mPageType);
        mSearchNewsRequest.setUserId(userid);
        HttpUtils http = new HttpUtils();
        http.postForBody(url.toString(), gson.toJson(mSearchNewsRequest), new BaseCallBack() {
            @Override
            public void onResponse(final String result) {
                // Parsing runs before the null check. Any exception here, such as malformed JSON
                // or a missing mapList, is printed and the ERROR view is shown.
                try {
                    final ServeResponse mSearchNewsResponse = gson.fromJson(result,
                            ServeResponse.class);
                    if (result!= null && !result.equals("")) {
                        // Closing the pull: a page-1 reply closes it only when isFirst is false,
                        // meaning it came from a pull-down, and then clears isFirst. Replies for
                        // later pages close the load-more pull.
                        if (page == 1) {
                            if (isFirst == false) {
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

                        // LOADFIRST replaces the rows and shows EMPTY when page 1 has none.
                        // LOADMORE appends rows and recomputes isHaveMore. In both cases the
                        // adapter is notified after servelist changes.
                        switch (httpEnum) {
                            case LOADFIRST:
                                // 第一页
                                servelist.clear();
                                servelist.addAll(mSearchNewsResponse.getMapList().getList());
                                agriculturalAdapter.notifyDataSetChanged();
                                if (mSearchNewsResponse.getMapList().getList().size() ==0) {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                } else {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                }
                                break;
                            case LOADMORE:
                                // 之后的页面
                                servelist.addAll(mSearchNewsResponse.getMapList().getList());
                                agriculturalAdapter.notifyDataSetChanged();

                                // With numPerPage 20, a reply of 20 items keeps load-more on and a
                                // reply of 13 turns it off.
                                if (mSearchNewsResponse.getMapList().getList().size() >= numPerPage) {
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
                        // A null or empty body shows the EMPTY view, and clicking it retries page
                        // 1.
                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
                }
            }

            @Override
            public void onFail(String result) {
                Log.d(TAG, "onFail" + result);
                // The pull is closed unless this was a page-1 load that no pull started (isFirst
                // still true), in which case none is open.
                if (!(page == 1 && isFirst) && mRefresh_view != null) {
                    mRefresh_view.refreshFinish(0);
                }
                mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        });
    }


    /**
     * Banner callbacks: a click opens the news detail for the banner's news id, passed as a
     * string, and image loading goes to the shared Universal Image Loader instance.
     */
    private ImageBannerView.ImageCycleViewListener mAdCycleViewListener = new ImageBannerView.ImageCycleViewListener() {
        @Override
        public void onImageClick(BannerEntity info, int position, View imageView) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), NewsDetailActivity.class);
            intent.putExtra("id", "" + info.getNewsId());
            startActivity(intent);
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageURL, imageView);
        }
    };
}
