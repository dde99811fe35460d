/*
 * Lets the user look up pesticides by a registration number and browse the matches page by page.
 * The search button and pull-to-refresh both request page 1, and pull-up requests the next page.
 * Every request goes through loadListData, whose callback updates the shared list, the total
 * count, the pull header and the multi-state view. The fields page, isFirst and isHaveMore carry
 * paging state from one request to the next, so each response is read against the page that was
 * current when it arrived. Tapping a row turns that entry into JSON and passes it to the detail
 * screen.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviza.android.doubang.adapter.SearchPesticidesAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.request.PesticidesRequest;
import com.quaviza.android.doubang.response.PesticideDetail;
import com.quaviza.android.doubang.response.PesticideResponse;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.widget.ListViewForScrollView;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.ProcessDialog;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches pesticides by the registration number typed into numSearch. Results arrive numPerPage
 * rows at a time and go into dataList, which the adapter shares.
 */
public class SearchPesticidesActivity extends BaseActivity {

    private LinearLayout ll_back;
    private LinearLayout haveNum;
    private TextView allNum;
    private Button search;
    private EditText numSearch;
    private SearchPesticidesAdapter mAdapter;
    private ProcessDialog pd;
    private MultiStateView mMultiStateView;
    private PullToRefreshLayout mRefresh_view;
    private ListViewForScrollView listViewForScrollView;
    /**
     * 1-based page number sent as pageNum; loadListData resets it to 1 for a first load and adds
     * one for load-more, and a failed load-more steps it back so the next pull retries the same
     * page.
     */
    private int page = 1;
    /**
     * True until the first successful page-1 response; while true, that response does not call
     * refreshFinish, because a search from the button opens no pull header. A pull-to-refresh sets
     * it false before loading.
     */
    private boolean isFirst = true;
    private List<PesticideDetail> dataList = new ArrayList<>();
    /**
     * Starts true, so the first load-more after a search always sends a request. A load-more
     * response updates it and a first-load response sets it back to true.
     */
    private boolean isHaveMore = true;
    /**
     * Page size sent with each request and also the threshold for isHaveMore: a load-more page
     * with 20 of 20 items means another page may exist, while one with 13 items means the end.
     */
    private int numPerPage = 20;


    @Override
    public int getLayout() {
        return R.layout.activity_search_pesticides;
    }

    /**
     * Binds the views, hands dataList to the adapter so later addAll and clear calls show up after
     * notifyDataSetChanged, and wires the refresh, row-click, back and search listeners.
     */
    @Override
    public void init() {
        haveNum = (LinearLayout) findViewById(R.id.haveNum);
        allNum = (TextView) findViewById(R.id.allNum);
        search = (Button) findViewById(R.id.search);
        numSearch = (EditText) findViewById(R.id.numSearch);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        listViewForScrollView = (ListViewForScrollView) findViewById(R.id.zz_listview);

        //配置列表
        mAdapter = new SearchPesticidesAdapter(this, dataList);
        listViewForScrollView.setAdapter(mAdapter);

        mRefresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        //刷新、加载更多
        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // An empty search box means nothing to refresh, so the header is closed right away
                // instead of waiting for a response.
                if (numSearch.getText().toString().length() > 0) {
                    // Set before the request so the page-1 response closes the pull header this
                    // gesture opened.
                    isFirst = false;
                    loadListData(HttpLoadEnum.LOADFIRST);
                } else {
                    mRefresh_view.refreshFinish(0);
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (numSearch.getText().toString().length() > 0) {
                    // isHaveMore reflects the size of the last load-more page; when it is false no
                    // request is sent and the header is closed here.
                    if (isHaveMore) {
                        loadListData(HttpLoadEnum.LOADMORE);
                    } else {
                        Toast.makeText(SearchPesticidesActivity.this, "没有更多数据！！！", Toast.LENGTH_SHORT).show();
                        mRefresh_view.refreshFinish(0);
                    }
                } else {
                    mRefresh_view.refreshFinish(0);
                }
            }
        });

        //条目点击事件
        listViewForScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //列表点击事件
                Intent intent = new Intent();
                intent.setClass(SearchPesticidesActivity.this, PesticidesDetailActivity.class);
                // The item goes out as a JSON string under the key detail; position indexes
                // dataList directly because the adapter was built on the same list.
                intent.putExtra("detail", gson.toJson(dataList.get(position)));
                startActivity(intent);
            }
        });
        //返回上一页面
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //搜索监听
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty box starts a search; the dialog made here is dismissed in
                // either callback of loadListData.
                if (!numSearch.getText().toString().equals("")) {
                    pd = new ProcessDialog();
                    pd.showRoundProcessDialog(SearchPesticidesActivity.this);
                    loadListData(HttpLoadEnum.LOADFIRST);
                }
            }
        });
    }

    /**
     * 加载列表数据
     * @param httpEnum 是刷新还是加载更多
     */
    private void loadListData(final HttpLoadEnum httpEnum){
        // The page changes before the request is built, so setPageNum sends the new value; a
        // LOADMORE from page 1 asks for page 2.
        if(httpEnum ==HttpLoadEnum.LOADMORE){
            page++;
        }else if(httpEnum == HttpLoadEnum.LOADFIRST) {
            page = 1;
        }
        HttpUtils http = new HttpUtils();
        PesticidesRequest pesticidesRequest=new PesticidesRequest();
        pesticidesRequest.setRegistrationNumber(numSearch.getText().toString());
        // Paging values go out as strings, so numPerPage 20 is sent as "20".
        pesticidesRequest.setNumPerPage(numPerPage+"");
        pesticidesRequest.setPageNum(page+"");
        // Both callbacks dismiss the progress dialog if one was ever created; pd keeps its last
        // dialog, so pull-driven requests also call dismiss on it.
        http.postForBody("https://api.service.example/pesticide/findPesticideAuthenticity.action", gson.toJson(pesticidesRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                if (pd != null) {
                    pd.dismiss();
                }
                PesticideResponse response =gson.fromJson(result, PesticideResponse.class);
                // Only status "200" updates the count and the list. Any other status leaves the
                // list as it was and closes the pull header.
                if (response.getStatusCode().equals("200")) {
                    // The row count from the response is shown as text before the list changes;
                    // haveNum, which holds it, is made visible at the end of every parsed
                    // response.
                    allNum.setText(response.getPesticide().getRowsCount());
                    // The first page-1 response from the search button skips refreshFinish. Pulls
                    // and later page-1 responses close the pull header.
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
                    // LOADMORE appends the page and recomputes isHaveMore; LOADFIRST replaces the
                    // whole list and picks the empty or content state from the page size.
                    switch (httpEnum) {
                        case LOADMORE:
                            dataList.addAll(response.getPesticide().getItems());
                            mAdapter.notifyDataSetChanged();
                            if (response.getPesticide().getItems().size() >= numPerPage) {
                                isHaveMore = true;
                            } else {
                                isHaveMore = false;
                            }
                            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            break;
                        case LOADFIRST:
                            isHaveMore = true;
                            dataList.clear();
                            dataList.addAll(response.getPesticide().getItems());
                            mAdapter.notifyDataSetChanged();
                            // An empty first page shows the empty state, while a load-more page
                            // with no items keeps the content state and only sets isHaveMore
                            // false.
                            if (response.getPesticide().getItems().size() == 0) {
                                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                            } else {
                                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }
                            break;
                    }
                } else {
                    // A rejected load-more undoes the page increment so the same page is asked for
                    // next time; page 1 needs no undo.
                    if (httpEnum == HttpLoadEnum.LOADMORE) {
                        page--;
                    }
                    if (mRefresh_view != null) {
                        mRefresh_view.refreshFinish(0);
                    }
                }
                // Runs for both status branches, so the count row appears after the first answered
                // request even when it carried an error status.
                haveNum.setVisibility(View.VISIBLE);

            }
            @Override
            public void onFail(String result) {
                if (pd != null) {
                    pd.dismiss();
                }
                // The failure text is only logged; the user sees a fixed toast.
                Log.e("wp",result);
                if (httpEnum == HttpLoadEnum.LOADMORE) {
                    page--;
                }
                if (mRefresh_view != null) {
                    mRefresh_view.refreshFinish(0);
                }
                Toast.makeText(SearchPesticidesActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
            }
        });
    }


}
