/*
 * Runs one unpaged keyword search of type "2" and shows two result sections from the reply's
 * exclusive list: videos in a grid and picture-text entries in a list. onCreateView reads the
 * keyword, binds the views, sets the click handlers and calls initDate, which starts the request
 * and creates both adapters with empty lists. The response callback passes the keyword and each
 * section's items to its adapter through refreshAdapter. Tapping an item opens its detail screen
 * by id, and the two "more" labels open full search screens for the same keyword.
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

import com.google.gson.Gson;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.SearchImageTextActivity;
import com.quaviza.android.doubang.SearchVideoActivity;
import com.quaviza.android.doubang.VideoDetailActivity;
import com.quaviza.android.doubang.adapter.SearchImageTextAdapter;
import com.quaviza.android.doubang.adapter.SearchKnowledgeVideodapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.PictureEntity;
import com.quaviza.android.doubang.model.VideoDetail;
import com.quaviza.android.doubang.request.SearchAllRequest;
import com.quaviza.android.doubang.response.SearchKnowledgeResponse;
import com.quaviza.android.doubang.web.ImageDetailActivity;
import com.quaviza.android.doubang.widget.GridViewForScrollView;
import com.quaviza.android.doubang.widget.ListViewForScrollView;
import com.quaviza.android.doubang.widget.MultiStateView;

import java.util.ArrayList;
import java.util.List;

/**
 * 知之 Fragment
 */
public class SearchKnowledgeFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = SearchKnowledgeFragment.class.getName();
    //多状态view
    private MultiStateView mMultiStateView;
    /**
     * 知之标示
     */
    private String mPageType = "2";
    /**
     * 搜索关键字
     */
    private String mSearchStr = "";

    /**
     * 视频跟多
     */
    private TextView mTv_video_more;
    private GridViewForScrollView mGv_video;
    /**
     * 图文详解跟多
     */
    private TextView mTv_imagetext_more;
    private ListViewForScrollView mGv_imagetext_list;
    /**
     * 专属资料更多
     */

    private TextView mTv_zhuanshuzhiliao_more;
    private ListViewForScrollView mGv_zhuanshuziliao_list;


    private SearchKnowledgeVideodapter mSearchKnowledgeVideodapter;
    private SearchImageTextAdapter mSearchImageTextAdapter;


    //Json解析
    private Gson gson;
    private Handler handler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_search_knowledge, container, false);
        // Requires a "str" argument; without arguments getArguments() is null and this line
        // throws. The value replaces the "" default.
        mSearchStr = getArguments().getString("str");
        handler = new Handler();
        gson = new Gson();
        bindViews(view);
        initListenner();
        initDate();
        return view;
    }

    private void bindViews(View view) {
        mMultiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        mTv_video_more = (TextView) view.findViewById(R.id.tv_video_more);
        mGv_video = (GridViewForScrollView) view.findViewById(R.id.gv_video);
        mTv_imagetext_more = (TextView) view.findViewById(R.id.tv_imagetext_more);
        mGv_imagetext_list = (ListViewForScrollView) view.findViewById(R.id.gv_imagetext_list);

        mTv_zhuanshuzhiliao_more = (TextView) view.findViewById(R.id.tv_zhuanshuzhiliao_more);
        mGv_zhuanshuziliao_list = (ListViewForScrollView) view.findViewById(R.id.gv_zhuanshuziliao_list);
        //初始化空数据样式
        LinearLayout ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        ImageView empty_img = (ImageView) view.findViewById(R.id.empty_img);
        TextView empty_name = (TextView) view.findViewById(R.id.empty_name);
        empty_name.setText("没有找到符合条件的搜索结果哦！");
        empty_img.setBackgroundResource(R.mipmap.search_empty);
        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty placeholder runs the same search again with the stored
                // keyword.
                searchKnowledge(mSearchStr);
            }
        });
    }

    private void initListenner() {
        // Both labels share this fragment's onClick, which tells them apart by view id.
        mTv_video_more.setOnClickListener(this);
        mTv_imagetext_more.setOnClickListener(this);
        mGv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), VideoDetailActivity.class);
                // Concatenating with "" makes the id extra a String, whatever type getId returns.
                intent.putExtra("id", "" + mSearchKnowledgeVideodapter.getItem(position).getId());
                startActivity(intent);
            }
        });
        mGv_imagetext_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
                // Here getId() is passed unchanged, so the extra's type follows the PictureEntity
                // id type, unlike the String used for videos.
                intent.putExtra("id", mSearchImageTextAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });
    }

    private void initDate() {
        // The request starts before the adapters below are created. onResponse uses both adapters,
        // so they must be set before the reply is handled.
        searchKnowledge(mSearchStr);
        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        List<VideoDetail> videoList = new ArrayList<>();
        // The adapters start empty and are filled only by refreshAdapter in the response callback.
        mSearchKnowledgeVideodapter = new SearchKnowledgeVideodapter(getActivity(), videoList);
        mGv_video.setAdapter(mSearchKnowledgeVideodapter);

        List<PictureEntity> imageTextList = new ArrayList<>();
        mSearchImageTextAdapter = new SearchImageTextAdapter(getActivity(), imageTextList);
        mGv_imagetext_list.setAdapter(mSearchImageTextAdapter);
    }


    public void searchKnowledge(String searchStr) {
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);


        StringBuffer url = new StringBuffer();
        url.append("https://api.searchapp.example/");
        url.append("Search/globalSearch");
        // The stored keyword is updated before the request, so the callback and the "more" labels
        // use the latest one.
        mSearchStr = searchStr;
        SearchAllRequest mSearchKnowledgeRequest = new SearchAllRequest();
        mSearchKnowledgeRequest.setKeyWords(searchStr);
        mSearchKnowledgeRequest.setType(mPageType);
        HttpUtils http = new HttpUtils();
        // Only the keyword and the type are sent, with no paging fields, so one reply holds
        // everything this screen shows.
        http.postForBody(url.toString(), gson.toJson(mSearchKnowledgeRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                mSearchKnowledgeVideodapter.setSearchStr(mSearchStr);
                // A null or empty body leaves both adapters and the view state as they were.
                if (result != null && !result.equals("")) {
                    SearchKnowledgeResponse mSearchKnowledgeResponse = gson.fromJson(result, SearchKnowledgeResponse.class);
                    List<VideoDetail> list = mSearchKnowledgeResponse.getExclusiveList().getVideoList().getItems();
                    mSearchKnowledgeVideodapter.setSearchStr(mSearchStr);
                    // Each section is replaced in full by refreshAdapter; the keyword is set
                    // first, so the adapter already has it when the new items arrive.
                    mSearchKnowledgeVideodapter.refreshAdapter(list);
                    List<PictureEntity> items = mSearchKnowledgeResponse.getExclusiveList().getPictureList().getItems();
                    mSearchImageTextAdapter.setSearchStr(mSearchStr);
                    mSearchImageTextAdapter.refreshAdapter(items);
                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                }

            }

            @Override
            public void onFail(String result) {
                Log.d(TAG, "onFail" + result);
                // A failure switches to ERROR and leaves the earlier results in the adapters.
                mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the two "more" labels register this listener. Each one passes mSearchStr under
        // "searchStr" to its full search screen.
        switch (v.getId()) {
            case R.id.tv_video_more:
                Intent intent = new Intent(getActivity(), SearchVideoActivity.class);
                intent.putExtra("searchStr", mSearchStr);
                startActivity(intent);
                break;
            case R.id.tv_imagetext_more:
                Intent imageTextIntent = new Intent(getActivity(), SearchImageTextActivity.class);
                imageTextIntent.putExtra("searchStr", mSearchStr);
                startActivity(imageTextIntent);
                break;
        }
    }
}
