/*
 * Shows the logged-in user's circle posts as a paged list, fetched by posting JSON with the user's
 * id, page number and a page size of 20. No request is started while logged out. onCreateView
 * builds the adapter and loads only when logged in, and onResume reloads page 1 on each resume
 * when logged in, creating the adapter first if it is missing. getCircleList and its callbacks
 * share mPageIndex, isFirst and isHaveMore, and they roll mPageIndex back when a load-more fails.
 * Tapping a row opens a question, video or image detail screen, chosen by the row's file type.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.QuestionParticularsActivity;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.VideoDetailActivity;
import com.quaviza.android.doubang.adapter.CircleAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.CircleEntity;
import com.quaviza.android.doubang.request.CircleRequest;
import com.quaviza.android.doubang.response.CircleResponse;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.web.ImageDetailActivity;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;
import com.quaviza.android.doubang.widget.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class CircleFragment extends Fragment {
    private Handler handler;
    private Gson gson;
    /**
     * Kept as a string because the request takes it that way. It is parsed to 20 where load-more
     * replies are measured.
     */
    private final String mPageSize = "20";
    private String TAG = "CircleFragment";
    private View curView = null;
    private MultiStateView mMultiStateView;
    private PullToRefreshLayout mRefresh_view;
    private PullableListView mPlv_listview;
    /**
     * The 1-based page of the latest request. A failed load-more undoes its increment.
     */
    private int mPageIndex = 1;
    /**
     * True while the next page-1 reply comes from a load with no pull to close, such as creation,
     * resume or a retry click.
     */
    private boolean isFirst = true;
    /**
     * Set back to true by each page-1 reply and recomputed from load-more replies. Load-more pulls
     * are refused while it is false.
     */
    private boolean isHaveMore = true;
    private List<CircleEntity> mCircleEntityList = new ArrayList<>();
    private CircleAdapter mCircleAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        curView = inflater.inflate(R.layout.activity_circle, container, false);
        handler = new Handler();
        gson = new Gson();
        // Views and listeners are set up even when logged out; only the adapter and the first load
        // depend on the login state.
        initView();
        initListenner();
        if(QuaviZaApplication.isLogin()){
            initDate();
        }

        return curView;
    }

    private void initView() {
        mMultiStateView = (MultiStateView) curView.findViewById(R.id.multiStateView);
        mPlv_listview = (PullableListView) curView.findViewById(R.id.plv_listview);
        mRefresh_view = (PullToRefreshLayout) curView.findViewById(R.id.refresh_view);
    }

    private void initListenner() {
        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getCircleList(HttpLoadEnum.LOADFIRST);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (isHaveMore) {
                    getCircleList(HttpLoadEnum.LOADMORE);
                } else {
                    Toast.makeText(getActivity(), "没有更多数据！！！", Toast.LENGTH_SHORT).show();
                    // No request is sent here, so the pull is closed at once.
                    mRefresh_view.refreshFinish(0);
                }

            }
        });


        mPlv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // fileType picks the screen. "3" opens the question with the id as a "quid"
                // string, "1" opens the video with an "id" string, and "2" opens the image detail
                // with the id passed as is. Any other type does nothing.
                if(mCircleAdapter.getDataList().get(position).getFileType().equals("3")){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), QuestionParticularsActivity.class);
                    intent.putExtra("quid", "" + mCircleAdapter.getDataList().get(position).getId());
                    startActivity(intent);
                }else if(mCircleAdapter.getDataList().get(position).getFileType().equals("1")){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), VideoDetailActivity.class);
                    intent.putExtra("id", "" + mCircleAdapter.getDataList().get(position).getId());
                    startActivity(intent);
                }else if(mCircleAdapter.getDataList().get(position).getFileType().equals("2")){
                    Intent i = new Intent(getActivity(), ImageDetailActivity.class);
                    i.putExtra("id",mCircleAdapter.getDataList().get(position).getId());
                    startActivity(i);
                }

            }
        });

        // Retry clicks on the ERROR or EMPTY view reload page 1 with isFirst set, so the reply
        // does not close a pull that was never opened.
        mMultiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirst = true;
                getCircleList(HttpLoadEnum.LOADFIRST);
            }
        });
        mMultiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.ll_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirst = true;
                getCircleList(HttpLoadEnum.LOADFIRST);
            }
        });
    }

    private void initDate() {

        // The adapter shares mCircleEntityList with the replies, which change the list and then
        // notify the adapter.
        mCircleAdapter = new CircleAdapter(getActivity(), mCircleEntityList);
        mPlv_listview.setAdapter(mCircleAdapter);
        getCircleList(HttpLoadEnum.LOADFIRST);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs after onCreateView, so a fragment created while logged in asks for
        // page 1 from both places.
        if(QuaviZaApplication.isLogin()){
            // the adapter is missing when the user logged in after the view was created
            if (mCircleAdapter == null) {
                mCircleAdapter = new CircleAdapter(getActivity(), mCircleEntityList);
                mPlv_listview.setAdapter(mCircleAdapter);
            }
            isFirst=true;
            getCircleList(HttpLoadEnum.LOADFIRST);
        }
    }

    public void getCircleList(final HttpLoadEnum httpEnum) {
        // mPageIndex moves before the request is built, so from page 1 a load-more asks for page
        // 2. LOADFIRST goes back to 1 but leaves isHaveMore unchanged until its reply arrives.
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            mPageIndex++;
        } else if (httpEnum == HttpLoadEnum.LOADFIRST) {
            mPageIndex = 1;
        }

        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        StringBuffer url = new StringBuffer();
        url.append("https://api.backend.example/");
        url.append("my/findCoterieList");
        final CircleRequest mCircleRequest = new CircleRequest();
        // The user id comes from the application's stored user info, not from a field of this
        // fragment.
        mCircleRequest.setUserId(QuaviZaApplication.getUserInfo().getId() );
        mCircleRequest.setPageNum(mPageIndex + "");
        mCircleRequest.setPageSize(mPageSize);
        HttpUtils http = new HttpUtils();
        http.postForBody(url.toString(), gson.toJson(mCircleRequest), new BaseCallBack() {
            @Override
            public void onResponse(final String result) {

                try {
                    final CircleResponse mCircleResponse = gson.fromJson(result,
                            CircleResponse.class);
                    if (result != null && !result.equals("")) {

                        // Closes the pull for every page after 1. On page 1 it closes the pull
                        // only when isFirst is false, meaning the load came from a pull-down, and
                        // then it clears isFirst.
                        if (mPageIndex == 1) {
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
                        switch (httpEnum) {
                            // A page-1 reply replaces the rows and turns load-more back on before
                            // any check of the page size.
                            case LOADFIRST: {
                                mCircleEntityList.clear();
                                isHaveMore = true;
                                mCircleEntityList.addAll(mCircleResponse.getCoterieList().getItems());
                                mCircleAdapter.notifyDataSetChanged();
                                if (mCircleResponse.getCoterieList().getItems().size()==0) {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                } else {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                }

                            }
                            break;
                            case LOADMORE: {
                                // 之后的页面
                                mCircleEntityList.addAll(mCircleResponse.getCoterieList().getItems());
                                mCircleAdapter.notifyDataSetChanged();
                                // For example, a page of 20 items keeps load-more on, while a page
                                // of 7 turns it off.
                                if (mCircleResponse.getCoterieList().getItems().size() >= Integer.parseInt(mPageSize)) {
                                    isHaveMore = true;
                                } else {
                                    isHaveMore = false;
                                }
                                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }

                            break;
                            default:
                                break;
                        }
                    } else {
                        // A null or empty body shows the EMPTY view without touching the current
                        // list.
                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Any parse or data error, such as a missing coterieList, falls back to the
                    // EMPTY view on page 1, and keeps the current list on later pages.
                    if (httpEnum == HttpLoadEnum.LOADMORE) {
                        mPageIndex--;
                        if (mRefresh_view != null) {
                            mRefresh_view.refreshFinish(0);
                        }
                        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    } else {
                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                }

            }

            @Override
            public void onFail(String result) {
                Log.d(TAG, "onFail" + result);
                // A failed load-more undoes its page step: a failed page 3 leaves mPageIndex at 2,
                // so the next pull asks for 3 again. A failed page-1 load closes the pull only if
                // a pull-down started it.
                if (httpEnum == HttpLoadEnum.LOADMORE) {
                    mPageIndex--;
                    if (mRefresh_view != null) {
                        mRefresh_view.refreshFinish(0);
                    }
                } else if (isFirst == false && mRefresh_view != null) {
                    mRefresh_view.refreshFinish(0);
                }
                // The ERROR view's text reloads page 1 when clicked. A failed load-more keeps the
                // loaded rows.
                mMultiStateView.setViewState(httpEnum == HttpLoadEnum.LOADMORE ? MultiStateView.ViewState.CONTENT : MultiStateView.ViewState.ERROR);
            }
        });

    }
}
