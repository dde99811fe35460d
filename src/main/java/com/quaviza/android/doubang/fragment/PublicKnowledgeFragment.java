/*
 * Loads the public repository home page in one POST request and fills three lists from it: a video
 * grid, an image-text list and an exclusive-data list. Tapping an item opens its own detail
 * screen. onCreateView binds the views, wires the listeners and starts the request. Each good
 * reply replaces the three list fields and builds a new adapter over each, so the item-click
 * handlers, which index those same fields by position, match what is on screen. Pull-to-refresh
 * repeats the request, and the isFirst flag decides whether a reply must also close the refresh
 * indicator.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaviza.android.doubang.ExclusiveActivity;
import com.quaviza.android.doubang.ExclusiveDataActivity;
import com.quaviza.android.doubang.ImageTextActivity;
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.SkillVideoActivity;
import com.quaviza.android.doubang.VideoDetailActivity;
import com.quaviza.android.doubang.adapter.NetworkDiskExclusiveDataAdapter;
import com.quaviza.android.doubang.adapter.NetworkDiskImageTextAdapter1;
import com.quaviza.android.doubang.adapter.NetworkDiskVideoAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.ExclusiveEntity;
import com.quaviza.android.doubang.model.PictureEntity;
import com.quaviza.android.doubang.model.VideoDetail;
import com.quaviza.android.doubang.response.KnowledgeRecommendResponse;
import com.quaviza.android.doubang.web.ImageDetailActivity;
import com.quaviza.android.doubang.widget.GridViewForScrollView;
import com.quaviza.android.doubang.widget.ListViewForScrollView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the public repository home page: a video grid, an image-text list and an exclusive-data
 * list filled from one request, plus "more" links that open the full list screens.
 */
public class PublicKnowledgeFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = PublicKnowledgeFragment.class.getName();
    private TextView mTv_video_more;
    private GridViewForScrollView mGv_video;
    private TextView mTv_imagetext_more;
    private ListViewForScrollView mGv_imagetext_list;
    private TextView mTv_zhuanshuzhiliao_more;
    private ListViewForScrollView mGv_zhuanshuziliao_list;
    private PullToRefreshLayout mRefresh_view;

    private NetworkDiskExclusiveDataAdapter mPublicExclusiveAdapter;
    private NetworkDiskVideoAdapter mPublicKnowledgeVideodapter;
    private NetworkDiskImageTextAdapter1 mPublicImageTextAdapter;

    /**
     * Each successful reply replaces these lists outright instead of filling them in place, and
     * the click handlers read whichever list the current adapter was built on.
     */
    private List<VideoDetail> videoList = new ArrayList<>();
    private List<PictureEntity> pictureList = new ArrayList<>();
    private List<ExclusiveEntity> exclusiveDataList = new ArrayList<>();

    /**
     * Stays true until the first pull-to-refresh. While it is true, replies leave the refresh
     * indicator alone because no refresh gesture is pending during the initial load.
     */
    private boolean isFirst = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Created before any request is sent, because onResponse parses the reply with this
        // instance.
        gson = new Gson();
        View view = inflater.inflate(R.layout.fragment_public_knowledge, container, false);
        bindViews(view);
        initListenner();
        initDate();

        getPublicRepositoryHomePage();
        return view;
    }

    private void bindViews(View view) {
        mTv_video_more = (TextView) view.findViewById(R.id.tv_video_more);
        mGv_video = (GridViewForScrollView) view.findViewById(R.id.gv_video);
        mTv_imagetext_more = (TextView) view.findViewById(R.id.tv_imagetext_more);
        mGv_imagetext_list = (ListViewForScrollView) view.findViewById(R.id.gv_imagetext_list);
        mTv_zhuanshuzhiliao_more = (TextView) view.findViewById(R.id.tv_zhuanshuzhiliao_more);
        mGv_zhuanshuziliao_list = (ListViewForScrollView) view.findViewById(R.id.gv_zhuanshuziliao_list);
        mRefresh_view = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
    }

    private void initListenner() {
        mTv_video_more.setOnClickListener(this);
        mTv_imagetext_more.setOnClickListener(this);
        mTv_zhuanshuzhiliao_more.setOnClickListener(this);
        mGv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), VideoDetailActivity.class);
                // The id goes out as a string extra, so an item with id 15 travels as "15".
                intent.putExtra("id", videoList.get(position).getId() + "");
                startActivity(intent);
            }
        });
        mGv_imagetext_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ImageDetailActivity.class);
                // Image-text items open the web detail screen with their detail URL, a fixed type
                // of "image" and the id as a string.
                intent.putExtra("url", pictureList.get(position).getDetailUrl());
                intent.putExtra("type", "image");
                intent.putExtra("id", pictureList.get(position).getId() + "");
                startActivity(intent);
            }
        });

        mGv_zhuanshuziliao_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ExclusiveActivity.class);
                intent.putExtra("id", exclusiveDataList.get(position).getId() + "");
                startActivity(intent);
            }
        });

        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // From now on, every reply or failure also closes the refresh indicator.
                isFirst = false;
                getPublicRepositoryHomePage();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Load-more does no paging here: it ends at once without sending a request.
                mRefresh_view.refreshFinish(0);
            }
        });
    }

    private Gson gson;
    private void initDate() {
        getPublicRepositoryHomePage();
    }


    @Override
    public void onClick(View v) {
        // Each "more" label opens the matching full list screen without extras.
        switch (v.getId()) {
            case R.id.tv_video_more: {
                Intent videoIntent=new Intent(getActivity(), SkillVideoActivity.class);
                startActivity(videoIntent);
                break;
            }
            case R.id.tv_imagetext_more: {
              Intent imageTextIntent=new Intent(getActivity(),ImageTextActivity.class);
                startActivity(imageTextIntent);

                break;
            }
            case R.id.tv_zhuanshuzhiliao_more: {
                Intent exclusiveIntent=new Intent(getActivity(),ExclusiveDataActivity.class);
                startActivity(exclusiveIntent);
                break;
            }
            default:
                break;
        }
    }


    /**
     * Builds the POST body from the login state and sends it. A good reply swaps in all three
     * lists and their adapters. Errors and failed replies leave the current lists on screen.
     */
    public void getPublicRepositoryHomePage() {
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        url.append("exclusiveData/getPublicRepositoryHomePage");
        HttpUtils http = new HttpUtils();
         String sendMessage = "";
        // Anonymous users send an empty body. A logged-in user with id 42 sends {"userId":42},
        // with the id written without quotes.
        if (QuaviZaApplication.isLogin()){

            sendMessage = "{\"userId\":"+QuaviZaApplication.getUserInfo().getId()+"}";
        }
        http.postForBody(url.toString(), sendMessage, new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // Done before parsing, so the indicator closes even if the parsing below
                    // throws.
                    if (!isFirst&&mRefresh_view != null) {
                        mRefresh_view.refreshFinish(0);
                    }
                    KnowledgeRecommendResponse knowledgeRecommendResponse = gson.fromJson(result, KnowledgeRecommendResponse.class);
                    // statusCode is compared as a string, and any other value leaves the lists and
                    // adapters unchanged. A null sub-list or malformed JSON throws inside the try
                    // and is only printed.
                    if (knowledgeRecommendResponse.getStatusCode().equals("200")) {
                        videoList = (knowledgeRecommendResponse.getVideoList()).getItems();
                        pictureList = (knowledgeRecommendResponse.getPictureList()).getItems();
                        exclusiveDataList = (knowledgeRecommendResponse.getExclusiveDataList()).getItems();
                        // A new adapter is built on every reply instead of updating the old one,
                        // so each view shows exactly the list its click handler now indexes.
                        mPublicKnowledgeVideodapter = new NetworkDiskVideoAdapter(getActivity(), videoList, false, "invisible");
                        mGv_video.setAdapter(mPublicKnowledgeVideodapter);
                        mPublicImageTextAdapter = new NetworkDiskImageTextAdapter1(getActivity(), pictureList, false, "invisible");
                        mGv_imagetext_list.setAdapter(mPublicImageTextAdapter);
                        mPublicExclusiveAdapter = new NetworkDiskExclusiveDataAdapter(getActivity(), exclusiveDataList, false, "invisible");
                        mGv_zhuanshuziliao_list.setAdapter(mPublicExclusiveAdapter);

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                // Failures only log the message. The lists on screen stay as they were, and the
                // indicator is closed under the same isFirst rule as a reply.
                Log.e(TAG, "error:" + result);
                if (!isFirst && mRefresh_view != null) {
                    mRefresh_view.refreshFinish(0);
                }
            }
        });

    }
}
