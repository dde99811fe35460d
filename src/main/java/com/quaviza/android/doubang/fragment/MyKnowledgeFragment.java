/*
 * Shows the user's knowledge library home: a grid of up to four videos and a list of up to five
 * image-text items, both fetched by one POST request. Each resume and each pull-down refresh calls
 * getKnowRepositoryHomePage. Its callback parses the reply with the shared gson, replaces
 * videoList and pictureList, and builds fresh adapters over them. Item clicks read those same
 * lists by position to open detail screens. The isFirst flag tells the callback whether it must
 * end a pull-to-refresh animation.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaviza.android.doubang.CollectKnowledgeActivity;
import com.quaviza.android.doubang.Login_Activity;
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.MyNetworkDiskActivity;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.VideoDetailActivity;
import com.quaviza.android.doubang.adapter.NetworkDiskImageTextAdapter2;
import com.quaviza.android.doubang.adapter.NetworkDiskVideoAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.PictureEntity;
import com.quaviza.android.doubang.model.VideoDetail;
import com.quaviza.android.doubang.request.MyKnowlegerHomeRequest;
import com.quaviza.android.doubang.response.KnowledgeSkyDriveResponse;
import com.quaviza.android.doubang.web.ImageDetailActivity;
import com.quaviza.android.doubang.widget.GridViewForScrollView;
import com.quaviza.android.doubang.widget.ListViewForScrollView;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的知识库
 */
public class MyKnowledgeFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = MyKnowledgeFragment.class.getName();
    /**
     * Entry to the network disk, shown by onResume only for a logged-in user whose user type is
     * "2".
     */
    private LinearLayout my_drive;
    private GridViewForScrollView mGv_video;
    private ListViewForScrollView mGv_imagetext_list;
    private PullToRefreshLayout mRefresh_view;
    private MultiStateView mMultiStateView;
    private NetworkDiskVideoAdapter mMyVideoAdapter;
    private NetworkDiskImageTextAdapter2 mMyImageTextAdapter;
    /**
     * Created in initView during onCreateView, so it exists before onResume starts the first
     * request whose reply it parses.
     */
    private Gson gson;
    private TextView mTv_my_video_more;
    private TextView mTv_my_imagetext_more;
    /**
     * Replaced wholesale by each successful reply, and each new adapter is built over the new
     * list, so click positions index the same data the views show.
     */
    private List<VideoDetail> videoList = new ArrayList<>();
    private List<PictureEntity> pictureList = new ArrayList<>();
    /**
     * Starts true so the initial load does not end a refresh that was never started. The first
     * pull-down sets it false and nothing sets it back, so every later load, including those from
     * onResume, also calls refreshFinish.
     */
    private boolean isFirst = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_my_knowledge, container, false);
        bindViews(rootView);
        initView();
        initListenner();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visibility is rechecked on every resume because login state can change while another
        // activity is on top; a non-"2" or logged-out user gets GONE.
        if (QuaviZaApplication.isLogin()) {
            if (QuaviZaApplication.getUserInfo().getUserType().equals("2")) {
                my_drive.setVisibility(View.VISIBLE);
            } else {
                my_drive.setVisibility(View.GONE);
            }
        } else {
            my_drive.setVisibility(View.GONE);
        }
        // Data reloads on every resume, not only on creation, so returning from login or detail
        // screens shows fresh lists.
        initDate();
    }

    /**
     * 绑定控件
     */
    private void bindViews(View view) {
        my_drive = (LinearLayout) view.findViewById(R.id.my_drive);
        mGv_video = (GridViewForScrollView) view.findViewById(R.id.gv_my_video);
        mGv_imagetext_list = (ListViewForScrollView) view.findViewById(R.id.gv_my_imagetext_list);
        mMultiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        mTv_my_video_more = (TextView) view.findViewById(R.id.tv_my_video_more);
        mTv_my_imagetext_more = (TextView) view.findViewById(R.id.tv_my_imagetext_more);
        mRefresh_view = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);

        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Marks this load as user-started so the reply, success or failure, ends the
                // refresh animation.
                isFirst = false;
                getKnowRepositoryHomePage();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // There is no paging here, so a pull-up is finished at once with state 0.
                mRefresh_view.refreshFinish(0);
            }
        });
    }

    private void initView() {
        gson = new Gson();
    }

    /**
     * 添加监听器
     */
    private void initListenner() {
        mTv_my_video_more.setOnClickListener(this);
        mTv_my_imagetext_more.setOnClickListener(this);
        my_drive.setOnClickListener(this);
        mGv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), VideoDetailActivity.class);
                // The id goes out as a String, built by concatenating with an empty string.
                intent.putExtra("id", "" + videoList.get(position).getId());

                startActivity(intent);
            }

        });
        mGv_imagetext_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ImageDetailActivity.class);
                // The detail screen gets the item's detail URL, the fixed type "image" and the id
                // as a String.
                intent.putExtra("url", pictureList.get(position).getDetailUrl());
                intent.putExtra("type", "image");
                intent.putExtra("id", pictureList.get(position).getId() + "");
                startActivity(intent);

            }
        });
    }

    /**
     * 数据初始化
     */
    private void initDate() {
        getKnowRepositoryHomePage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //我的视频--更多
            case R.id.tv_my_video_more:
                // Both "more" links send a logged-out user to the login screen instead of the
                // target list.
                if (!QuaviZaApplication.isLogin()) {
                    Intent intent = new Intent(getActivity(), Login_Activity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), MyNetworkDiskActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_my_imagetext_more:
                if (!QuaviZaApplication.isLogin()) {
                    Intent intent = new Intent(getActivity(), Login_Activity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), CollectKnowledgeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_drive:
                // No login check here, because onResume makes this view visible only for a
                // logged-in user of type "2".
                startActivity(new Intent(getActivity(), MyNetworkDiskActivity.class));
                break;
        }
    }

    /**
     * 我的知识库首页
     */
    public void getKnowRepositoryHomePage() {
        StringBuffer url = new StringBuffer();
        url.append("https://api.knowledge.example/");
        url.append("video/findMyRepositoryList");
        MyKnowlegerHomeRequest myKnow = new MyKnowlegerHomeRequest();
        // A logged-out user still gets a request, just without a user id.
        if (QuaviZaApplication.isLogin()) {
            myKnow.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        // Always asks for the first page only: 4 videos and 5 image-text items, sent as strings.
        myKnow.setVideoPageIndex("1");
        myKnow.setVideoPageSize("4");
        myKnow.setPicturePageIndex("1");
        myKnow.setPicturePageSize("5");

        HttpUtils http = new HttpUtils();
        // The request object is serialised to JSON and sent as the POST body. The reply arrives in
        // one of the two BaseCallBack methods below.
        http.postForBody(url.toString(), new Gson().toJson(myKnow), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                Log.e(TAG, "suscees" + result);
                try {
                    // The refresh is ended before parsing, so a reply that fails to parse still
                    // stops the animation.
                    if (!isFirst && mRefresh_view != null) {
                        mRefresh_view.refreshFinish(0);
                    }
                    // The content state is set for any reply, even one whose status code is not
                    // "200". In that case the previous lists and adapters stay on screen.
                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    KnowledgeSkyDriveResponse skyDriveResponse = gson.fromJson(result, KnowledgeSkyDriveResponse.class);
                    // Only status "200" updates the screen. A missing status code throws here and,
                    // like a malformed body, ends up in the catch below.
                    if (skyDriveResponse.getStatusCode().equals("200")) {
                        videoList = skyDriveResponse.getVideoList();
                        pictureList = skyDriveResponse.getPictureList();
                        // New adapters are created on each success rather than updating the old
                        // ones, so the views always match the current list fields. Both are built
                        // with false and "invisible".
                        mMyVideoAdapter = new NetworkDiskVideoAdapter(getActivity(), videoList, false, "invisible");
                        mGv_video.setAdapter(mMyVideoAdapter);
                        mMyImageTextAdapter = new NetworkDiskImageTextAdapter2(getActivity(), pictureList, false, "invisible");
                        mGv_imagetext_list.setAdapter(mMyImageTextAdapter);
                    }
                } catch (Exception e) {
                    // Any exception while parsing or binding is only printed; the screen keeps
                    // whatever it showed before.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                // A failure logs and ends a pending refresh; the view state stays as it is.
                Log.e(TAG, "error:" + result);
                if (!isFirst && mRefresh_view != null) {
                    mRefresh_view.refreshFinish(0);
                }
            }
        });
    }
}
