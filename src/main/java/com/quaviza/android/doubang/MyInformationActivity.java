/*
 * Shows the signed-in user's collected news items in a paged list, with pull-to-refresh,
 * load-more, a selection mode, select-all and removal of the selected items from the collection.
 * onCreate reads the user id, wires the views and listeners, registers with EventBus, then starts
 * the first page load and binds an adapter to servelist. loadCollectedNews posts a JSON request
 * and fills servelist in its callback, sharing page, isHaveMore and isFirst between calls.
 * Selection changes post MyInvitationEvent(""), which this same activity receives to rebuild the
 * adapter with the current mIsGuanli. deletenews sends the checked ids and prunes them from the
 * list once the server answers "200".
 */
package com.quaviza.android.doubang;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.adapter.AgriculturalAdapter;
import com.quaviza.android.doubang.event.IsGuanliEvent;
import com.quaviza.android.doubang.event.MyInvitationEvent;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.ServeEntity;
import com.quaviza.android.doubang.request.DeleteInvientRequest;
import com.quaviza.android.doubang.request.myInvitationRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.response.ServeResponse;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.widget.CSOKCancelDialog;
import com.quaviza.android.doubang.widget.ListViewForScrollView;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyInformationActivity extends ModaBaseActivity {
    private static final String TAG = MyInvitationActivity.class.getName();
    private ListViewForScrollView aListView;
    private LinearLayout ll_back, ll_guanli, mLl_bottom;
    private MultiStateView mMultiStateView;
    /**
     * Gates onLoadMore. A LOADFIRST response sets it to true, and a LOADMORE response sets it by
     * comparing the result size with numPerPage.
     */
    private boolean isHaveMore = true;
    private Handler handler;
    private Gson gson;
    /**
     * Backs the adapter built in initDate. The load callbacks change it in place so
     * notifyDataSetChanged sees the new rows, while the selection and delete methods reassign it
     * from newsAdapter.getmList() first.
     */
    private List<ServeEntity> servelist = new ArrayList<>();
    private PullToRefreshLayout mRefresh_view;
    /**
     * Stays true until the first page-1 response or any failure, so that response skips
     * refreshFinish.
     */
    private boolean isFirst = true;
    private String userid;
    /**
     * page is 1-based and goes out as pageNum; numPerPage also decides whether more pages are
     * expected.
     */
    private int page = 1, numPerPage = 20;
    /**
     * mIsGuanli is handed to each new adapter; mIsQuanxuan is only stored.
     */
    private boolean mIsGuanli = false, mIsQuanxuan = false;
    private int MESSAGE_TYPE = 1;
    private int ACTIVITY_TYPE = 0;
    /**
     * type is not reassigned anywhere in this class, so it stays ACTIVITY_TYPE.
     */
    private int type = ACTIVITY_TYPE;
    private QuaviZaApplication quaviZaApplication;
    private TextView mTv_guanli, mTv_delete, mTv_all;
    private ProgressDialog mProgressDialog;

    private AgriculturalAdapter newsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinformation);
        // Read once here and reused for every list request.
        userid = QuaviZaApplication.getUserInfo().getId();
        handler = new Handler();
        gson = new Gson();
        // initView must run before initListenner, which attaches listeners to the views it finds;
        // initDate runs last so the adapter has a list view to bind to.
        initView();
        initListenner();
        initDate();
    }


    /**
     * 初始化页面
     */
    private void initView() {
        ll_guanli = (LinearLayout) findViewById(R.id.ll_guanli);
        mLl_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

        mTv_guanli = (TextView) findViewById(R.id.tv_guanli);
        mTv_delete = (TextView) findViewById(R.id.tv_delete);
        mTv_all = (TextView) findViewById(R.id.tv_all);
        mTv_guanli.setText("管理");
        // The bottom bar with the delete and select-all actions stays hidden until selection mode
        // is entered.
        mLl_bottom.setVisibility(View.GONE);
        aListView = (ListViewForScrollView) findViewById(R.id.zz_listview);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        mRefresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                loadCollectedNews(HttpLoadEnum.LOADFIRST);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // When no more pages are expected, no request is sent and the pull indicator is
                // closed at once.
                if (isHaveMore) {
                    loadCollectedNews(HttpLoadEnum.LOADMORE);
                } else {
                    Toast.makeText(MyInformationActivity.this, "没有更多数据！！！", Toast.LENGTH_SHORT).show();
                    mRefresh_view.refreshFinish(0);
                }
            }
        });
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        ImageView empty_img = (ImageView) findViewById(R.id.empty_img);
        TextView empty_name = (TextView) findViewById(R.id.empty_name);
        empty_name.setText("还没有收藏资讯哦！");
        empty_img.setBackgroundResource(R.mipmap.collection_empty);
        // Tapping the empty view retries from page 1.
        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCollectedNews(HttpLoadEnum.LOADFIRST);
            }

        });
    }

    /**
     * 添加监听事件
     */
    private void initListenner() {
        // Pairs with the unregister in onDestroy; while registered, posted MyInvitationEvents
        // reach onEventMainThread.
        EventBus.getDefault().register(this);
        ll_guanli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read back from the label text, so the "管理"/"取消" label and mIsGuanli
                // must be changed together.
                if (mTv_guanli.getText().equals("管理")) {
                    mTv_guanli.setText("取消");
                    mLl_bottom.setVisibility(View.VISIBLE);
                    SetIsGuanli(true);
                } else {
                    mTv_guanli.setText("管理");
                    mLl_bottom.setVisibility(View.GONE);
                    SetIsGuanli(false);
                }
            }

        });
        mTv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItem();
            }
        });
        mTv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetQuanxuan(true);
            }
        });
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * An empty msg rebuilds the adapter so a new mIsGuanli or changed check flags take effect;
     * "deleteAll" switches to the empty state.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(MyInvitationEvent event) {

        if ("".equals(event.msg)) {
            initViewone();
        } else if ("deleteAll".equals(event.msg)) {
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }

    private void initViewone() {
        // A fresh adapter replaces the old one, so any state held only in the old adapter is
        // dropped.
        newsAdapter = new AgriculturalAdapter(this, servelist, mIsGuanli);
        aListView.setAdapter(newsAdapter);
    }


    /**
     * 是否管理
     */
    public void SetIsGuanli(boolean isGuanli) {
        mIsGuanli = isGuanli;
        // Every toggle clears all check flags, so both entering and leaving selection mode start
        // with nothing selected.
        if (servelist != null && servelist.size() > 0) {
            for (int i = 0; i < servelist.size(); i++) {
                servelist.get(i).setCheck(false);
            }
        }
        EventBus.getDefault().post(new MyInvitationEvent(""));
    }

    /**
     * 删除
     */
    public void deleteItem() {
        // Collects the news ids of checked rows. With none checked only a toast is shown;
        // otherwise a confirm dialog must be accepted before the request goes out.
        servelist = newsAdapter.getmList();
        final List<String> deleteList = new ArrayList<>();
        for (int i = 0; i < servelist.size(); i++) {
            if (servelist.get(i).isCheck()) {
                deleteList.add(servelist.get(i).getNewsId());
            }
        }
        // Sized to the selection so toArray fills this array rather than allocating another.
        final String[] deleteStr = new String[deleteList.size()];
        if (deleteList.size() > 0) {
            final CSOKCancelDialog okCancelDialog = CSOKCancelDialog.createBuilder(this).setMsg(
                    "确定删除吗？");
            okCancelDialog.setOKOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == ACTIVITY_TYPE) {
                        deletenews(deleteList.toArray(deleteStr));
                    } else if (type == MESSAGE_TYPE) {
                        deletenews(deleteList.toArray(deleteStr));
                    }
                    okCancelDialog.dismiss();
                }
            });
            okCancelDialog.show();
        } else {
            Toast.makeText(this, "请先选择要删除的资料", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 全选
     */
    public void SetQuanxuan(boolean isQuanxuan) {
        mIsQuanxuan = isQuanxuan;
        // Marks every row in the adapter's list as checked, then posts the event that rebuilds the
        // adapter to show it.
        servelist = newsAdapter.getmList();
        for (int i = 0; i < servelist.size(); i++) {
            servelist.get(i).setCheck(true);
        }
        EventBus.getDefault().post(new MyInvitationEvent(""));
    }

    private void initDate() {
        // The request is asynchronous, so the adapter bound just after it is already attached when
        // the callback fills servelist.
        loadCollectedNews(HttpLoadEnum.LOADFIRST);
        newsAdapter = new AgriculturalAdapter(this, servelist, mIsGuanli);
        aListView.setAdapter(newsAdapter);
    }

    /**
     * 获取收藏的资讯
     */
    public void loadCollectedNews(final HttpLoadEnum httpEnum) {
        // LOADMORE advances the page before sending, e.g. page 2 with numPerPage 20 asks for items
        // 21 to 40. LOADFIRST restarts at 1, and other values reuse the current page.
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            page++;
        } else if (httpEnum == HttpLoadEnum.LOADFIRST) {
            page = 1;
        }
        StringBuffer url = new StringBuffer();
        url.append("https://api.service.example/");
        url.append("newsApp/findMyCollectNewsList");
        myInvitationRequest listRequest = new myInvitationRequest();
        // Both paging values are sent as strings.
        listRequest.setPageNum("" + page);
        listRequest.setNumPerPage("" + numPerPage);
        listRequest.setUserId(userid);

        HttpUtils http = new HttpUtils();
        http.postForBody(url.toString(), gson.toJson(listRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {

                try {
                    // Parsing runs before the emptiness check; a parse error, or a missing map
                    // list, throws into the catch below, which closes the indicator and shows a
                    // toast.
                    ServeResponse listResponse = gson.fromJson(result,
                            ServeResponse.class);

                    if (result != null && !result.equals("")) {
                        // The first page-1 response comes from the load started in onCreate, not
                        // from a pull gesture, so there is no indicator to close.
                        if (page == 1) {
                            if (!isFirst) {
                                if (mRefresh_view != null)
                                    mRefresh_view.refreshFinish(0);
                            }
                            isFirst = false;
                        } else {
                            if (mRefresh_view != null)
                                mRefresh_view.refreshFinish(0);
                        }

                        switch (httpEnum) {
                            case LOADFIRST:
                                // The list is replaced, and isHaveMore is reset to true even for a
                                // short page, e.g. 5 items; the next load-more then ends the
                                // paging.
                                servelist.clear();
                                servelist.addAll(listResponse.getMapList().getList());
                                isHaveMore = true;
                                newsAdapter.notifyDataSetChanged();
                                if (listResponse.getMapList().getList().size() == 0) {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                } else {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                }
                                break;
                            case LOADMORE:
                                servelist.addAll(listResponse.getMapList().getList());

                                newsAdapter.notifyDataSetChanged();
                                // With numPerPage 20, a page of 20 keeps load-more on, while a
                                // page of 7 turns it off.
                                if (listResponse.getMapList().getList().size() >= numPerPage) {
                                    isHaveMore = true;
                                } else {
                                    isHaveMore = false;
                                }
                                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                break;
                        }
                    } else {
                        // A null or empty body is treated as having no collected items.
                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (mRefresh_view != null)
                        mRefresh_view.refreshFinish(0);
                    Toast.makeText(MyInformationActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {

                // Failures are logged, end the refresh and undo the page advance. The view state
                // and list are left as they were.
                Log.d(TAG, "onFail" + result);
                if (httpEnum == HttpLoadEnum.LOADMORE) {
                    // E.g. a failed request for page 3 steps page back to 2, so the next load-more
                    // asks for 3 again.
                    page--;
                }
                if (mRefresh_view != null)
                    mRefresh_view.refreshFinish(0);
                isFirst = false;
            }
        });
    }

    /**
     * 删除
     */
    public void deletenews(String[] deleteStr) {
        StringBuffer url = new StringBuffer();
        url.append("https://api.service.example/");
        DeleteInvientRequest request = new DeleteInvientRequest();
        // The user id is added only when logged in; otherwise the request carries just the ids and
        // flag.
        if (QuaviZaApplication.isLogin()) {
            request.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        request.setNewsId(deleteStr);
        // Sends isCollect "0" with the selected ids to updateCollectNews.action.
        request.setIsCollect("0");
        url.append("newsApp/updateCollectNews.action");
        HttpUtils http = new HttpUtils();
        Log.e(TAG, "request:" + gson.toJson(request));
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    BaseResponse deleteResponse = gson.fromJson(result, BaseResponse.class);
                    // Only the status string "200" counts as success; other codes show the
                    // server's message and leave the list untouched.
                    if (deleteResponse.getStatusCode().equals("200")) {
                        servelist = newsAdapter.getmList();
                        for (int i = 0; i < servelist.size(); i++) {
                            ServeEntity entity = servelist.get(i);
                            if (entity.isCheck()) {
                                servelist.remove(i);
                                // Stepping i back after a removal rechecks the row that shifted
                                // into slot i, e.g. checked rows at 0 and 1: 0 is removed, i goes
                                // to -1 then 0, and the former row 1 is removed next.
                                i = i - 1;
                            }
                        }
                        if (servelist.size() == 0) {
                            // The event handler switches to the empty state, matching what a
                            // LOADFIRST with no items shows.
                            EventBus.getDefault().post(new MyInvitationEvent("deleteAll"));

                        } else {
                            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                        newsAdapter.refreshAdapter(servelist);

                    } else {
                        Toast.makeText(MyInformationActivity.this, deleteResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(MyInformationActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFail(String result) {
                // Only a toast is shown; the rows and their check flags stay as they were, so the
                // delete can be retried.
                Toast.makeText(MyInformationActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }

        });
    }
}
