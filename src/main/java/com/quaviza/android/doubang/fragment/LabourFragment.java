/*
 * Shows a paged list of labour entries fetched by a POST request, filtered by an address chosen in
 * a province, city and county picker. getLabourList is the single loading path: it sets the page
 * index for the mode, sends the request as JSON, and on reply either replaces (LOADFIRST) or
 * appends to (LOADMORE) mRecruitEntityList, the list LabourAdapter displays. Pull-to-refresh,
 * load-more, the retry taps on the error and empty views, and address picks all go through it.
 * handleLoadFailure steps back the page index after a failed load-more. isFirst and isHaveMore
 * decide whether the refresh layout's spinner must be closed and whether another page may exist.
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
import com.quaviza.android.doubang.adapter.LabourAdapter;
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

public class LabourFragment extends Fragment implements View.OnClickListener {
    private Gson gson;

    private MultiStateView mMultiStateView;
    private LinearLayout mLl_select;
    private PullToRefreshLayout mRefresh_view;
    private PullableListView mPlv_listview;
    private TextView mTv_adress;
    private LabourAdapter mLabourAdapter;
    private CityPicker mCityPicker;
    /**
     * A page shorter than this marks the last page: 20 items sets isHaveMore to true, and 13 sets
     * it to false.
     */
    private final int mPageSize = 20;
    /**
     * Page numbers start at 1; LOADFIRST resets to 1 and LOADMORE advances by one.
     */
    private int mPageIndex = 1;
    private List<RecruitEntity> mRecruitEntityList = new ArrayList<RecruitEntity>();
    /**
     * True while a load that was not started by a pull gesture is pending (the initial load or a
     * retry tap), so the success path skips refreshFinish for it.
     */
    private boolean isFirst = true;
    private boolean isHaveMore = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_recruit, container, false);
        // Gson must exist before initDate, because getLabourList serializes the request with it.
        gson = new Gson();
        bindViews(view);
        initView();
        initListenner();
        initDate();
        return view;
    }


    private void bindViews(View view) {
        mMultiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        mLl_select = (LinearLayout) view.findViewById(R.id.ll_select);
        mPlv_listview = (PullableListView) view.findViewById(R.id.plv_listview);
        mRefresh_view = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        mTv_adress = (TextView) view.findViewById(R.id.tv_adress);
    }


    /**
     * 初始化视图
     */
    private void initView() {
        mLabourAdapter = new LabourAdapter(getActivity(), mRecruitEntityList);
        mPlv_listview.setAdapter(mLabourAdapter);
    }

    /**
     * 初始化监听
     */
    private void initListenner() {
        mLl_select.setOnClickListener(this);

        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // isFirst is already false after the first load, so the response closes this
                // pull's spinner.
                getLabourList(mAddress, HttpLoadEnum.LOADFIRST);

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (isHaveMore) {
                    getLabourList(mAddress, HttpLoadEnum.LOADMORE);
                } else {
                    // No request is sent here, so refreshFinish must close the load-more footer
                    // directly.
                    Toast.makeText(getActivity(), "没有更多数据！！！", Toast.LENGTH_SHORT).show();
                    mRefresh_view.refreshFinish(0);
                }
            }
        });


        //网络请求！！
        mMultiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry from the error view is not a pull gesture, so isFirst is set back to
                // true to stop the response from calling refreshFinish.
                isFirst = true;
                getLabourList(mAddress, HttpLoadEnum.LOADFIRST);
            }
        });

        //刷新！！
        mMultiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.ll_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirst = true;
                getLabourList(mAddress, HttpLoadEnum.LOADFIRST);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initDate() {
        getLabourList(mAddress, HttpLoadEnum.LOADFIRST);
    }

    /**
     * Holds the last picked address; every refresh, load-more and retry reuses it so paging keeps
     * the same filter.
     */
    private String mAddress = "";

    /**
     * 网络请求
     *
     * @param httpEnum
     */
    public void getLabourList(String address, final HttpLoadEnum httpEnum) {
        // 判断请求模式
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            // The page advances before the request; if it fails, handleLoadFailure undoes it, so
            // page 2 goes to 3 and back to 2.
            mPageIndex++;
        } else if (httpEnum == HttpLoadEnum.LOADFIRST) {
            mPageIndex = 1;
        }

        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        // The LOADING state is shown for every request, load-more included.
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        url.append("labor/findLaborInfo");
        RecruitRequest mRecruitRequest = new RecruitRequest();
        mRecruitRequest.setType("2");
        mRecruitRequest.setAddress(address);
        mRecruitRequest.setNumPerPage(mPageSize);
        mRecruitRequest.setPageNum(mPageIndex);
        http.postForBody(url.toString(), gson.toJson(mRecruitRequest), new BaseCallBack() {

            @Override
            public void onResponse(String result) {
                // An empty or null body is handled like a network failure.
                if (result == null || result.equals("")) {
                    handleLoadFailure(httpEnum);
                    return;
                }
                try {
                    RecruitResponse mRecruitResponse = gson.fromJson(result, RecruitResponse.class);
                    if (result == null || result.equals("")) {
                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    } else {
                        // The page index is read when the reply arrives: page 1 closes the spinner
                        // only for pull-triggered loads and then clears isFirst, and later pages
                        // always close the load-more footer.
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
                                // Appends to the shared list, so rows already shown stay in place
                                // and the new page follows them.
                                mRecruitEntityList.addAll(mRecruitResponse.getLaborInfoList().getItems());
                                mLabourAdapter.notifyDataSetChanged();
                                if (mRecruitResponse.getLaborInfoList().getItems().size() >= mPageSize) {
                                    isHaveMore = true;
                                } else {
                                    isHaveMore = false;

                                }
                                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                break;
                            case LOADFIRST:
                                // Clearing before adding makes a refresh or a new address replace
                                // the list instead of extending it.
                                mRecruitEntityList.clear();
                                mRecruitEntityList.addAll(mRecruitResponse.getLaborInfoList().getItems());
                                mLabourAdapter.notifyDataSetChanged();
                                isHaveMore = mRecruitResponse.getLaborInfoList().getItems().size() >= mPageSize;
                                // An empty first page shows the EMPTY view, whose tap reloads from
                                // page 1.
                                if (mRecruitResponse.getLaborInfoList().getItems().size() == 0) {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                } else {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                }
                                break;
                        }
                    }
                } catch (Exception ex) {
                    // Any exception here, such as a parse error or a missing list in the response,
                    // is handled like a failed request.
                    ex.printStackTrace();
                    handleLoadFailure(httpEnum);


                }
            }

            @Override
            public void onFail(String result) {
                // Undoes the page step and view state first; the toast is shown only while the
                // fragment is still attached to an activity.
                handleLoadFailure(httpEnum);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }


    /**
     * 请求失败时恢复页码与视图状态
     */
    private void handleLoadFailure(HttpLoadEnum httpEnum) {
        // A failed load-more keeps the already-loaded rows visible and steps back one page, while
        // a failed first load shows the ERROR view with its retry tap.
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            mPageIndex--;
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        } else {
            mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
        // The spinner is closed only when a gesture opened it: always for load-more, and for a
        // first-page load only once the initial load has passed.
        if (mRefresh_view != null && (httpEnum == HttpLoadEnum.LOADMORE || !isFirst)) {
            mRefresh_view.refreshFinish(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The address row is the only view registered with this listener.
            case R.id.ll_select:
                addressinit();
                break;
        }

    }

    private String mProvince;
    private String mCity;
    private String mArea;

    //高级三级  省市区
    private void addressinit() {

        AddressPickTask task = new AddressPickTask(getActivity());
        // Province and county columns are both shown, giving a three-level pick.
        task.setHideProvince(false);
        task.setHideCounty(false);
        task.setCallback(new AddressPickTask.Callback() {
            @Override
            public void onAddressInitFailed() {
                showToast("数据初始化失败");
            }

            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // The three area names are joined with no separator, so picks A, B and C give
                // "ABC"; this string is displayed and then used to reload the list from page 1.
                mAddress = province.getAreaName() + city.getAreaName() + county.getAreaName();
                mTv_adress.setText(mAddress);
                getLabourList(mAddress, HttpLoadEnum.LOADFIRST);
            }
        });
        task.execute("黑龙江", "哈尔滨", "城区");
    }


    private void showToast(String msg) {
        // Used for picker errors; the message shows in the host activity.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
