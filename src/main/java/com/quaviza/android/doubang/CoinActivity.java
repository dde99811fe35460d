/*
 * Shows the user's point balance and a paged list of point detail records, plus three entries that
 * open web pages whose URLs arrive with the list. init binds the views, sets the balance from the
 * "count" extra, wires pull-to-refresh, an empty-state retry and the three entries, and calls
 * loadData. loadData posts a page request carrying the logged-in user's id; the callback updates
 * the balance, the three URLs, isHaveMore and pointList, which CoinAdapter displays. page, isFirst
 * and isHaveMore are shared between the listeners and the callbacks.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.adapter.CoinAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.request.CoinRequest;
import com.quaviza.android.doubang.response.Point;
import com.quaviza.android.doubang.response.PointRequest;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.web.HelpWeb;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;
import com.quaviza.android.doubang.widget.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class CoinActivity extends BaseActivity {


    private LinearLayout ll_back;
    private RelativeLayout layout_prize;
    private RelativeLayout layout_exchange;
    private RelativeLayout layout_rule;
    private PullableListView listview;
    private CoinAdapter adapter;
    private MultiStateView mMultiStateView;
    private PullToRefreshLayout mRefresh_view;

    /**
     * Balance display; starts from the "count" intent extra and is replaced by userPoint whenever
     * a successful response carries one.
     */
    private TextView coin_num;

    //抽奖
    private String prize;

    //兑换
    private String exchange;

    //规则
    private String rule;

    /**
     * Rows shown by CoinAdapter, which gets this same list instance; changed in place so the
     * adapter sees each change.
     */
    private List<Point> pointList = new ArrayList<>();

    /**
     * Whether a load-more may send a request; false once a page returns fewer than 20 items.
     */
    private boolean isHaveMore = true;

    /**
     * 1-based page number; reset to 1 on a first load, incremented before a load-more and
     * decremented if that load-more fails.
     */
    private int page = 1;
    /**
     * True until a pull gesture; callbacks call refreshFinish only when it is false. The
     * empty-state retry sets it back to true because that path has no pull to finish.
     */
    private boolean isFirst = true;

    @Override
    public int getLayout() {
        return R.layout.activity_coin;
    }

    @Override
    public void init() {

        layout_prize       =    (RelativeLayout) findViewById(R.id.layout_prize);
        layout_exchange    =    (RelativeLayout) findViewById(R.id.layout_exchange);
        layout_rule        =    (RelativeLayout) findViewById(R.id.layout_rule);
        ll_back            =    (LinearLayout) findViewById(R.id.ll_back);
        mRefresh_view        =   (PullToRefreshLayout) findViewById(R.id.refresh_view);
        mMultiStateView    =    (MultiStateView)findViewById(R.id.multiStateView);
        listview        =   (PullableListView)  findViewById(R.id.content_view);
        coin_num        =   (TextView)  findViewById(R.id.coin_num);
        loadData(HttpLoadEnum.LOADFIRST);
        coin_num.setText(getIntent().getStringExtra("count"));
        adapter =   new CoinAdapter(CoinActivity.this,pointList);
        listview.setAdapter(adapter);
        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                isFirst = false;
                loadData(HttpLoadEnum.LOADFIRST);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                isFirst = false;
                if (isHaveMore) {
                    loadData(HttpLoadEnum.LOADMORE);
                } else {
                    Toast.makeText(CoinActivity.this, "没有更多数据！！！", Toast.LENGTH_SHORT).show();
                    mRefresh_view.refreshFinish(0);
                }
            }
        });

        loadData(HttpLoadEnum.LOADFIRST);



        // Tapping the empty-state view reloads from page 1 without a pull gesture.
        View clickView = mMultiStateView.getView(MultiStateView.ViewState.EMPTY);
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                isFirst = true;
                loadData(HttpLoadEnum.LOADFIRST);
            }
        });

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoinActivity.this.finish();
            }
        });

        layout_prize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This entry does nothing until a successful response has supplied a non-empty
                // prize URL; then HelpWeb opens that URL with a title.
                if(prize != null && !prize.equals("")){
                    Intent intent = new Intent(CoinActivity.this, HelpWeb.class);
                    intent.putExtra("url", prize);
                    intent.putExtra("title", "抽奖");
                    startActivity(intent);
                }
            }
        });

        layout_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the prize entry, using the exchange URL.
                if(exchange != null && !exchange.equals("")){
                    Intent intent = new Intent(CoinActivity.this, HelpWeb.class);
                    intent.putExtra("url", exchange);
                    intent.putExtra("title", "兑换");
                    startActivity(intent);
                }
            }
        });

        layout_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule again, using the rule URL.
                if(rule != null && !rule.equals("")){
                    Intent intent = new Intent(CoinActivity.this, HelpWeb.class);
                    intent.putExtra("url", rule);
                    intent.putExtra("title", "规则");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Posts one page of point details; httpload decides whether page resets to 1 or advances.
     * Example: after pages 1 to 3, a load-more sends page 4, and if the status is not "200" or the
     * request fails, page returns to 3.
     */
    public void loadData(final HttpLoadEnum httpload){
        if (httpload == HttpLoadEnum.LOADMORE) {
            page++;
        } else if (httpload == HttpLoadEnum.LOADFIRST) {
            page = 1;
        }
        HttpUtils http = new HttpUtils();

        CoinRequest request = new CoinRequest();
        // Page size and number are sent as strings; the 20 here must match the threshold used
        // below to set isHaveMore.
        request.setNumPerPage("20");
        request.setPageNum(page+"");
        // Without a login no userId is set, and the request goes out without one.
        if(QuaviZaApplication.isLogin()){
            request.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        http.postForBody("https://api.example/my/getPointDetailList", new Gson().toJson(request), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                if (!isFirst) {
                    if (mRefresh_view != null) {
                        mRefresh_view.refreshFinish(0);
                    }
                }
                Log.e("onResponseMessage", result);
                PointRequest trsponse = gson.fromJson(result,PointRequest.class);
                if(trsponse.getStatusCode().equals("200")) {
                    // The three URLs are refreshed on every successful page, load-more included.
                    prize = trsponse.getPrize();
                    exchange = trsponse.getExchange();
                    rule = trsponse.getRule();
                    // Only a first load clears the list and chooses between the empty and content
                    // states; a load-more appends and leaves the state unchanged.
                    if (httpload == HttpLoadEnum.LOADFIRST) {
                        pointList.clear();
                        if (trsponse.getPointDetail().getItems().size() == 0) {
                            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        } else {
                            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                    }

                    // Fewer than 20 items marks the last page: 20 items keeps load-more on, 12
                    // turns it off.
                    if(trsponse.getPointDetail().getItems().size()<20){
                        isHaveMore = false;
                    }else {
                        isHaveMore = true;
                    }
                    // Prefer the server's balance; fall back to the value the caller passed in.
                    if(trsponse.getUserPoint()!=null){
                        coin_num.setText(trsponse.getUserPoint());
                    }else{
                        coin_num.setText(getIntent().getStringExtra("count"));
                    }
                    pointList.addAll(trsponse.getPointDetail().getItems());
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetInvalidated();

                }else{
                    // Undo the increment so the failed page is requested again on the next
                    // load-more.
                    if (httpload == HttpLoadEnum.LOADMORE) {
                        page--;
                    }
                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }


            }

            @Override
            public void onFail(String result) {
                Log.e("onFailMessage", result);
                if (httpload == HttpLoadEnum.LOADMORE) {
                    page--;
                }
                if (!isFirst) {
                    if (mRefresh_view != null) {
                        mRefresh_view.refreshFinish(0);
                    }
                }
                // Any transport failure shows the empty state, whose click handler retries from
                // page 1.
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }
        });
    }

}
