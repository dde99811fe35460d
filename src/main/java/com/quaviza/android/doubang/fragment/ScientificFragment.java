/*
 * Shows a news list of one type under a banner header, both loaded by POST. onCreateView inflates
 * the layout; bindView adds the banner header and sets the retry, pull and item-click listeners;
 * initDate then requests the banner and page 1 and attaches the adapter over servelist. banner()
 * rebuilds the header when images arrive and is the path that shows CONTENT, while searchNews
 * pages through results using page, isFirst and isHaveMore, which its callbacks share. Tapping a
 * banner image or a list row opens NewsDetailActivity with that item's news id as the "id" extra.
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

public class ScientificFragment extends Fragment{
    private static final String TAG = AgriculturalFragment.class.getName();
    private Gson gson;
    private View curView = null;
    private ListViewForScrollView aListView;
    private AgriculturalAdapter agriculturalAdapter;
    private ImageBannerView mAdView;
    private View headerView;
    private MultiStateView mMultiStateView;

    /**
     * Sent as the type of both the banner request and the news-list request, so both show the same
     * category.
     */
    private int mPageType=5;
    private String userid = "";

    private int page = 1;
    /**
     * Only compared with the returned list size to set isHaveMore; it is never put into a request.
     */
    private int numPerPage=20;
    private PullToRefreshLayout mRefresh_view;
    private boolean isFirst = true;
    private boolean isHaveMore = true;

    private List<ServeEntity> servelist = new ArrayList<ServeEntity>();
    private boolean mIsGuanli = false;
    /**
     * Banner images are loaded through ImageLoader's shared instance, and a tap opens the detail
     * screen for that banner's news id.
     */
    private ImageBannerView.ImageCycleViewListener mAdCycleViewListener = new ImageBannerView.ImageCycleViewListener() {


        @Override
        public void onImageClick(BannerEntity info, int position, View imageView) {

            Intent intent = new Intent();
            intent.setClass(getActivity(), NewsDetailActivity.class);
            // The news id is turned into a string by appending an empty string, so the extra is
            // read as a String.
            intent.putExtra("id", info.getNewsId() + "");
            startActivity(intent);

        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageURL, imageView);// 使用ImageLoader对图片进行加装！
        }

    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        curView = inflater.inflate(R.layout.activity_scientific, container, false);
        gson = new Gson();
        bindView();
        initDate();
        return curView;
    }
    private void bindView(){
        aListView=(ListViewForScrollView)curView.findViewById(R.id.zz_listview);
        // The header is inflated against the list with attachToRoot false and then added as a
        // header, so every data row's list position is shifted by one.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.banner, aListView, false);
        aListView.addHeaderView(headerView);

        TextView textView = (TextView) headerView.findViewById(R.id.head_title);
        textView.setText("科研成果");

        mMultiStateView = (MultiStateView) curView.findViewById(R.id.multiStateView);
        mMultiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                banner();
                // isFirst is cleared before loading so the page-1 response calls refreshFinish and
                // ends this pull gesture.
                isFirst = false;
                searchNews(HttpLoadEnum.LOADFIRST);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (isHaveMore){
                    searchNews(HttpLoadEnum.LOADMORE);
                }else {
                    Toast.makeText(getActivity(), "没有更多数据！！！", Toast.LENGTH_SHORT).show();
                    mRefresh_view.refreshFinish(0);
                }
            }
        });

        aListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Taps on the banner header fall below the header count and open nothing.
                if (i < aListView.getHeaderViewsCount()) {
                    return;
                }
                // With the banner header present, the position is reduced by one to index the
                // adapter: a tap at position 3 opens adapter item 2.
                if (aListView.getHeaderViewsCount() != 0) {

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), NewsDetailActivity.class);
                    intent.putExtra("id", agriculturalAdapter.getItem(i-1).getNewsId() + "");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), NewsDetailActivity.class);
                    intent.putExtra("id", agriculturalAdapter.getItem(i).getNewsId() + "");
                    startActivity(intent);

                }

            }
        });

    }

    private void initDate(){

        banner();
        searchNews(HttpLoadEnum.LOADFIRST);
        // searchNews's response handler uses agriculturalAdapter, so the adapter must be
        // assigned before that handler runs.
        agriculturalAdapter=new AgriculturalAdapter(getActivity(),servelist,mIsGuanli);
        aListView.setAdapter(agriculturalAdapter);

    }

    // banner
    public void banner() {
        // Posts the type and user id; the response replaces the banner images inside the header.
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        url.append("newsApp/findBanner.action");
        ServeRequest bannerRequest = new ServeRequest();
        bannerRequest.setType(mPageType + "");
        bannerRequest.setUserId(userid);
        HttpUtils http = new HttpUtils();
        http.postForBody(url.toString(), gson.toJson(bannerRequest), new BaseCallBack() {

            @Override
            public void onResponse(String result) {
                if (result != null && !result.equals("")) {
                    // The header is removed before it may be re-added so repeated refreshes do not
                    // stack banners; if the banner list is empty it is not added back, and the
                    // list has no header.
                    if(aListView.getHeaderViewsCount()>0){
                        aListView.removeHeaderView(headerView);
                    }
                    BannerResponse bannerResponse = gson.fromJson(result, BannerResponse.class);

                    mAdView = (ImageBannerView) headerView.findViewById(R.id.ad_view);
                    if (bannerResponse.getaList().size() > 0) {

                        mAdView.setImageResources(bannerResponse.getaList(), mAdCycleViewListener);
                        // Only this banner call moves the view to CONTENT, because searchNews
                        // never sets CONTENT (its onFail only sets ERROR when the list is empty).
                        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        aListView.addHeaderView(headerView, null, true);

                    }

                }

            }

            @Override
            public void onFail(String result) {
                // A banner failure is only logged; the view state and the list are left unchanged.
                Log.d(TAG, "onFail" + result);

            }
        });

    }

    /**
     * LOADMORE moves page forward (3 becomes 4) before the request and LOADFIRST resets it to 1;
     * onFail undoes a failed forward step. The request carries the page number, type and user id.
     */
    public void searchNews(final HttpLoadEnum httpEnum) {

        if (httpEnum== HttpLoadEnum.LOADMORE) {
            page ++;
        }else if(httpEnum==HttpLoadEnum.LOADFIRST){
            page = 1;
        }
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        url.append("newsApp/findNewsList.action");
        ServeRequest mSearchNewsRequest = new ServeRequest();
        mSearchNewsRequest.setPageNum(page + "");
        mSearchNewsRequest.setType(mPageType + "");
        mSearchNewsRequest.setUserId(userid);
        HttpUtils http = new HttpUtils();
        http.postForBody(url.toString(), gson.toJson(mSearchNewsRequest), new BaseCallBack() {

            @Override
            public void onResponse(String result) {

                try {
                    // Parsing runs before the null check; any exception, including a response
                    // without a map list, is only printed, leaving page, the list and the view
                    // state as they were.
                    ServeResponse mSearchNewsResponse = gson.fromJson(result, ServeResponse.class);

                    if (result != null && !result.equals("")) {

                        // Page 1 with isFirst still true means the initial or retry load, which no
                        // pull started, so refreshFinish is skipped there.
                        if (page == 1) {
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
                                servelist.addAll(mSearchNewsResponse.getMapList().getList());
                                agriculturalAdapter.notifyDataSetChanged();
                                // numPerPage is not sent in the request, so this check assumes
                                // pages of 20 from the server. Fewer than 20 items stops further
                                // load-more.
                                if(mSearchNewsResponse.getMapList().getList().size() >= numPerPage){
                                    isHaveMore = true;
                                }else{
                                    isHaveMore = false;
                                }
                                break;
                            // A refresh replaces the list and recomputes isHaveMore.
                            case LOADFIRST:
                                servelist.clear();
                                servelist.addAll(mSearchNewsResponse.getMapList().getList());
                                agriculturalAdapter.notifyDataSetChanged();
                                isHaveMore = mSearchNewsResponse.getMapList().getList().size() >= numPerPage;
                                break;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                Log.d(TAG, "onFail" + result);
                // refreshFinish runs for a load-more or a pulled refresh, and a failed load-more
                // moves page back (4 to 3) so it is asked for again. ERROR is shown only when no
                // items are listed, so the existing rows stay visible otherwise.
                if (httpEnum == HttpLoadEnum.LOADMORE || !isFirst) {
                    if (mRefresh_view != null) {
                        mRefresh_view.refreshFinish(0);
                    }
                }
                if (httpEnum == HttpLoadEnum.LOADMORE) {
                    page--;
                }
                if (servelist.isEmpty()) {
                    mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
                }
            }
        });

    }

}
