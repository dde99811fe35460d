/*
 * Shows a paged list of recruitment entries fetched by POST from a labor-info endpoint and
 * filtered by an address the user picks. onCreateView binds the views, wires the listeners, then
 * requests page 1. Pull-to-refresh, the error and empty retry views and a new address pick all
 * reload from page 1, while pull-up loads the next page only while isHaveMore holds.
 * getRecruitList shares mPageIndex, isFirst and isHaveMore with its callback, which replaces or
 * extends mRecruitEntityList and switches MultiStateView between loading, content, empty and
 * error. finishPull and onNoResult stop the pull indicator and roll back the page when no usable
 * result arrives.
 */
package com.quaviza.android.doubang.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import com.google.gson.Gson;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.adapter.RecruitAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.RecruitEntity;
import com.quaviza.android.doubang.request.RecruitRequest;
import com.quaviza.android.doubang.response.RecruitResponse;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.utils.wheelview.CityPicker;
import com.quaviza.android.doubang.widget.AddressPickTask;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;
import com.quaviza.android.doubang.widget.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener only for the address-select row, which is the one view registered
 * with this in initListenner.
 */
public class RecruitFragment extends Fragment implements View.OnClickListener{

    private PullableListView mPlv_listview;
    private PullToRefreshLayout mRefresh_view;
    private CityPicker mCityPicker;
    private RecruitAdapter mRecruitAdapter;
    /**
     * Sent as the request's page size and also used as the threshold that decides isHaveMore.
     */
    private final int mPageSize = 20;
    private TextView mTv_adress;
    //页数
    private int mPageIndex=1;
    private LinearLayout mLl_select;
    /**
     * Handed to RecruitAdapter in initView; the callback only changes it in place with clear and
     * addAll, then calls notifyDataSetChanged.
     */
    private List<RecruitEntity> mRecruitEntityList=new ArrayList<RecruitEntity>();
    private Gson gson;
    /**
     * True while a load was not started by a pull gesture, so the callback must not call
     * refreshFinish; retry clicks set it back to true.
     */
    private boolean isFirst=true;
    private boolean isHaveMore=true;
    // 视图层
    private MultiStateView mMultiStateView;

    private String mProvince;
    private String mCity;
    private String mArea;

    /**
     * Sent unchanged with every request, so a refresh or load-more keeps the filter of the last
     * picked address.
     */
    private String mAddress ="";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_recruit, container, false);
        gson = new Gson();

        // Order matters: initView and initListenner use the fields bindViews assigns, and initDate
        // needs gson and mMultiStateView to be set.
        bindViews(rootView);
        initView();
        initListenner();
        initDate();
        return rootView;
    }
    private void bindViews(View view) {
        mMultiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        mLl_select = (LinearLayout) view.findViewById(R.id.ll_select);
        mPlv_listview = (PullableListView)view.findViewById(R.id.plv_listview);
        mRefresh_view = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        mTv_adress = (TextView)view.findViewById(R.id.tv_adress);
    }
    private void initView() {
        mRecruitAdapter = new RecruitAdapter(getActivity(), mRecruitEntityList);
        mPlv_listview.setAdapter(mRecruitAdapter);
    }

    private void initListenner(){
        mLl_select.setOnClickListener(this);
        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

                getRecruitList(mAddress, HttpLoadEnum.LOADFIRST);
            }
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

                if (isHaveMore){
                    getRecruitList(mAddress, HttpLoadEnum.LOADMORE);
                }else {
                    Toast.makeText(getActivity(), "没有更多数据！！！", Toast.LENGTH_SHORT).show();
                    mRefresh_view.refreshFinish(0);
                }
            }
        });

        // Retry sets isFirst so the page-1 response skips refreshFinish, since no pull gesture
        // started this load.
        mMultiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFirst = true;
                getRecruitList(mAddress, HttpLoadEnum.LOADFIRST);
            }
        });

        mMultiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.ll_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFirst = true;
                getRecruitList(mAddress, HttpLoadEnum.LOADFIRST);
            }
        });
    }

    private void initDate() {

        getRecruitList(mAddress, HttpLoadEnum.LOADFIRST);
    }

    /**
     * LOADMORE moves mPageIndex forward before the request (page 2 becomes 3) and LOADFIRST resets
     * it to 1; onNoResult undoes a forward step that got nothing. The request is a RecruitRequest
     * with type "1", the address, mPageSize and mPageIndex, posted as JSON.
     */
    public void getRecruitList(String address, final HttpLoadEnum httpEnum){

        if (httpEnum== HttpLoadEnum.LOADMORE) {
            mPageIndex++;
        }else if(httpEnum==HttpLoadEnum.LOADFIRST){
            mPageIndex = 1;
        }

        HttpUtils http=new HttpUtils();
        StringBuffer url=new StringBuffer();
        url.append("https://api.example/");
        // Every call, including load-more, shows LOADING first; the callback later sets CONTENT,
        // EMPTY or ERROR.
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        url.append("labor/findLaborInfo");
        RecruitRequest mRecruitRequest = new RecruitRequest();
        mRecruitRequest.setType("1");
        mRecruitRequest.setAddress(address);
        mRecruitRequest.setNumPerPage(mPageSize);
        mRecruitRequest.setPageNum(mPageIndex);
        http.postForBody(url.toString(),gson.toJson(mRecruitRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                // A null or empty body is handled like a response with no usable list.
                if (result != null && !result.equals("")) {
                    try {
                        RecruitResponse mRecruitResponse = gson.fromJson(result, RecruitResponse.class);
                        if (result != null && !result.equals("")) {
                            // On page 1 with isFirst true (initial or retry load) refreshFinish is
                            // skipped; isFirst is then cleared, so later page-1 loads such as
                            // pull-to-refresh or an address pick do end the indicator.
                            if (mPageIndex == 1) {
                                if (!isFirst) {
                                    if (mRefresh_view != null) {
                                        mRefresh_view.refreshFinish(0);
                                    }
                                }
                                isFirst = false;
                            }else {
                                if (mRefresh_view != null) {
                                    mRefresh_view.refreshFinish(0);
                                }
                            }
                            switch (httpEnum){
                                case LOADMORE:
                                    mRecruitEntityList.addAll(mRecruitResponse.getLaborInfoList().getItems());
                                    mRecruitAdapter.notifyDataSetChanged();
                                    // A full page means more may follow. With mPageSize 20, a
                                    // 20-item page keeps isHaveMore true and a 13-item page sets
                                    // it false. LOADFIRST applies the same rule.
                                    if(mRecruitResponse.getLaborInfoList().getItems().size() >= mPageSize){
                                        isHaveMore = true;
                                    }else{
                                        isHaveMore=false;
                                    }
                                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                    break;
                                case LOADFIRST:
                                    // Clearing first makes a page-1 load replace the list instead
                                    // of appending to earlier pages.
                                    mRecruitEntityList.clear();
                                    mRecruitEntityList.addAll(mRecruitResponse.getLaborInfoList().getItems());
                                    mRecruitAdapter.notifyDataSetChanged();
                                    isHaveMore = mRecruitResponse.getLaborInfoList().getItems().size() >= mPageSize;
                                    // Zero items shows the EMPTY view, whose click handler reloads
                                    // page 1.
                                    if (mRecruitResponse.getLaborInfoList().getItems().size() == 0) {
                                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                    }else {
                                        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                    }
                                    break;
                            }

                        } else {
                            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        }
                    } catch (Exception e) {
                        // A parse failure or a response without a labor-info list ends up here and
                        // is handled the same way as an empty body.
                        e.printStackTrace();

                        onNoResult(httpEnum);
                    }
                } else {
                    onNoResult(httpEnum);
                }
            }

            @Override
            public void onFail(String result) {
                // ERROR is shown even when earlier pages are already listed; finishPull then stops
                // the indicator for pulled loads.
                mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
                finishPull();
                // getActivity can be null once the fragment is detached, so the toast is skipped
                // then.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_select:

                addressinit();
                break;
        }
    }

    private void addressinit() {

        AddressPickTask task = new AddressPickTask(getActivity());
        task.setHideProvince(false);
        task.setHideCounty(false);
        task.setCallback(new AddressPickTask.Callback() {
            @Override
            public void onAddressInitFailed() {
                showToast("数据初始化失败");
            }

            @Override
            public void onAddressPicked(Province province, City city, County county) {

                // The province, city and county names are joined with no separator; the result is
                // shown in the label and becomes the filter for a fresh page-1 load.
                mAddress =province.getAreaName()+city.getAreaName()+county.getAreaName();
                mTv_adress.setText(mAddress);
                getRecruitList(mAddress, HttpLoadEnum.LOADFIRST);
            }
        });
        task.execute("黑龙江","哈尔滨","城区");
    }

    private void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    private void finishPull() {
        // Stops the indicator unless this was an unpulled first-page load (mPageIndex 1 and
        // isFirst true), and always clears isFirst. Example: the initial load fails with page 1
        // and isFirst true, so refreshFinish is skipped and isFirst becomes false.
        if (mPageIndex != 1 || !isFirst) {
            if (mRefresh_view != null) {
                mRefresh_view.refreshFinish(0);
            }
        }
        isFirst = false;
    }

    private void onNoResult(HttpLoadEnum httpEnum) {
        finishPull();
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            // Undoing the increment makes the next pull-up ask for the same page again, e.g. an
            // empty page 3 puts mPageIndex back to 2; CONTENT keeps the already listed items
            // visible, while a failed page-1 load shows EMPTY.
            mPageIndex--;
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        } else {
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }
}
