/*
 * Shows the current user's questions as a paged list fetched from a server, with pull-to-refresh,
 * load-more, a checkbox management mode, select-all and batch delete. loadCollectedQuestions posts
 * the page request, and its callback fills ListData, which the adapter wraps, and switches
 * MultiStateView between loading, content, empty and error. Check-state changes post a
 * MyInvitationEvent, which this same activity receives in onEventMainThread to rebuild the adapter
 * with the current management flag. Deleting goes from deleteItem, which collects checked ids and
 * asks for confirmation, to deletequestion, which drops the checked rows once the server answers.
 * EventBus registration in initListenner must be balanced by the unregister in onDestroy.
 */
package com.quaviza.android.doubang;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.adapter.QuestionCropAdapter;
import com.quaviza.android.doubang.event.IsGuanliEvent;
import com.quaviza.android.doubang.event.MyInvitationEvent;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.QuestionListEntity;
import com.quaviza.android.doubang.request.DeletePostRequest;
import com.quaviza.android.doubang.request.myInvitationRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.response.MyInvitationResponse;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.widget.CSOKCancelDialog;
import com.quaviza.android.doubang.widget.ListViewForScrollView;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the paging state, the management-mode flags and the list shared by the load, select and
 * delete paths.
 */
public class MyInvitationActivity extends ModaBaseActivity {

    /** debug 标志 */
    private static final String TAG = MyInvitationActivity.class.getName();

    /** 列表、适配器 */
    private ListViewForScrollView aListView;
    /**
     * Rebuilt by initViewone whenever the management flag changes, because the flag is only handed
     * to it through the constructor.
     */
    private QuestionCropAdapter myInvitationAdapter;
    /** 分页标志 */
    private boolean isFirst = true;
    /**
     * Set from the size of the last page received; onLoadMore checks it before requesting another
     * page.
     */
    private boolean isHaveMore = true;
    private int mPageType = 2;
    /** 分页标志 */
    private int page = 1;
    /**
     * Page size sent to the server and also the threshold for deciding whether more pages exist.
     */
    private int numPerPage = 20;

    /** ui **/
    private LinearLayout ll_back, ll_guanli, mLl_bottom;
    private TextView mTv_guanli, mTv_delete, mTv_all;

    private MultiStateView mMultiStateView;

    protected boolean isVisible;

    private Handler handler;
    private String userid;
    private boolean mIsGuanli = false;
    private boolean mIsQuanxuan = false;
    private int MESSAGE_TYPE = 1;
    private int ACTIVITY_TYPE = 0;
    /**
     * Compared against MESSAGE_TYPE and ACTIVITY_TYPE when a delete is confirmed.
     */
    private int type = ACTIVITY_TYPE; // 删除类型标识

    /**
     * 下拉刷新控件
     */
    private PullToRefreshLayout mRefresh_view;

    private Gson gson;

    /**
     * Backing list for the adapter; replaced by the adapter's own list in deleteItem, SetQuanxuan
     * and the delete callback before it is read.
     */
    private List<QuestionListEntity> ListData = new ArrayList<>();

    private ProgressDialog mProgressDialog;

    private QuaviZaApplication quaviZaApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userid is read before initDate because the first list request sends it; views are found
        // before listeners are attached to them.
        setContentView(R.layout.activity_myinvitation);
        userid = QuaviZaApplication.getUserInfo().getId();
        handler = new Handler();
        gson = new Gson();
        initView();
        initListenner();
        initDate();
    }

    @Override
    protected void onDestroy() {
        // Balances the register call in initListenner so the destroyed activity stops receiving
        // MyInvitationEvent.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Rolls back a load-more page step, finishes the refresh gesture and leaves the loading state
     * after a failed list request.
     */
    private void onListLoadFailed(HttpLoadEnum httpEnum) {
        // The pull gesture is finished unless this was the initial page-1 load. On that first load
        // nothing was pulled, so isFirst is still true.
        if (page != 1 || !isFirst) {
            if (mRefresh_view != null) {
                mRefresh_view.refreshFinish(0);
            }
        }
        isFirst = false;
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            // Undoes the increment made before the request, so the next load-more asks for the
            // same page again; for example, if page 3 fails, page returns to 2 and the retry
            // requests 3.
            page--;
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        } else {
            mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    /**
     * 获取ui
     */
    private void initView() {
        aListView = (ListViewForScrollView) findViewById(R.id.zz_listview);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_guanli = (LinearLayout) findViewById(R.id.ll_guanli);
        mLl_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        mTv_guanli = (TextView) findViewById(R.id.tv_guanli);
        mTv_delete = (TextView) findViewById(R.id.tv_delete);
        mTv_all = (TextView) findViewById(R.id.tv_all);
        // The label text doubles as the management-mode state that the ll_guanli click handler
        // tests.
        mTv_guanli.setText("管理");
        mLl_bottom.setVisibility(View.GONE);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        mRefresh_view = (PullToRefreshLayout)findViewById(R.id.refresh_view);
        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down always reloads from page 1, replacing the list.
                loadCollectedQuestions(HttpLoadEnum.LOADFIRST);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // When the last page was short, no request is made; the gesture is finished
                // directly so the footer does not stay in its loading state.
                if (isHaveMore) {
                    loadCollectedQuestions(HttpLoadEnum.LOADMORE);
                } else {
                    Toast.makeText(MyInvitationActivity.this, "没有更多数据！！！", Toast.LENGTH_SHORT).show();
                    mRefresh_view.refreshFinish(0);
                }
            }
        });
        LinearLayout ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        ImageView empty_img = (ImageView) findViewById(R.id.empty_img);
        TextView empty_name = (TextView) findViewById(R.id.empty_name);
        empty_name.setText("还没有收藏帖子哦！");
        empty_img.setBackgroundResource(R.mipmap.collection_empty);
        // Tapping the empty placeholder retries the first-page load.
        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCollectedQuestions(HttpLoadEnum.LOADFIRST);
            }
        });
    }

    private void initListenner() {
        EventBus.getDefault().register(this);
        ll_guanli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label decides the direction of the toggle. The bottom bar with the delete
                // and select-all buttons is only shown while in management mode.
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
        aListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(MyInvitationActivity.this, QuestionParticularsActivity.class);
                // The question id is passed as a string extra named "quid" to the details screen.
                intent.putExtra("quid", "" + myInvitationAdapter.getItem(position).getQuId());
                startActivity(intent);
            }
        });
    }

    private void initDate() {
        // The request is started before the adapter exists. The callback only touches
        // myInvitationAdapter once the response arrives.
        loadCollectedQuestions(HttpLoadEnum.LOADFIRST);
        myInvitationAdapter = new QuestionCropAdapter(this, ListData,mIsGuanli);
        aListView.setAdapter(myInvitationAdapter);
    }

    /**
     * EventBus delivers this on the main thread. An empty message rebuilds the adapter so changed
     * check states and the management flag are shown. "deleteAll" switches to the empty view, and
     * any other message is ignored.
     */
    public void onEventMainThread(MyInvitationEvent event) {
        if ("".equals(event.msg)) {
            initViewone();
        } else if("deleteAll".equals(event.msg)){
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }

    /**
     * 展示适配器
     */
    private void initViewone() {
        myInvitationAdapter = new QuestionCropAdapter(this, ListData, mIsGuanli);
        aListView.setAdapter(myInvitationAdapter);
    }

    /**
     * 设置适配器是否为管理模式
     *
     */
    public void SetIsGuanli(boolean isGuanli) {
        // Entering or leaving management mode always clears every checkbox, so no stale selection
        // carries over.
        mIsGuanli = isGuanli;
        if (ListData != null && ListData.size() > 0){
            for (int i = 0; i < ListData.size(); i++) {
                ListData.get(i).setCheck(false);
            }
        }
        EventBus.getDefault().post(new MyInvitationEvent(""));
    }

    /**
     * 删除
     */
    public void deleteItem(){
        // Works on the adapter's current list so the check states set through the list rows are
        // the ones read.
        ListData = myInvitationAdapter.getmList();
        final List<String> deleteList = new ArrayList<>();
        for (int i = 0; i < ListData.size(); i++) {
            if (ListData.get(i).isCheck()){
                deleteList.add(""+ListData.get(i).getQuId());
            }
        }
        // The array is sized to the id count so toArray fills it in place rather than allocating a
        // new one.
        final String[] deleteStr = new String[deleteList.size()];
        if (deleteList.size() > 0){
            final CSOKCancelDialog okCancelDialog = CSOKCancelDialog.createBuilder(this).setMsg("确定删除吗？");
            okCancelDialog.setOKOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both type values lead to the same delete request with the collected ids.
                    if (type == ACTIVITY_TYPE) {
                        deletequestion(deleteList.toArray(deleteStr));
                    } else if (type == MESSAGE_TYPE) {
                        deletequestion(deleteList.toArray(deleteStr));
                    }
                    okCancelDialog.dismiss();
                }
            });
            okCancelDialog.show();
        } else {
            // With nothing checked, no dialog or request is made, only a toast.
            Toast.makeText(this,"请先选择要删除的资料",Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * 全选
     *
     */
    public void SetQuanxuan(boolean isQuanxuan) {
        // Every item is checked whatever the argument; the argument is only stored in mIsQuanxuan.
        mIsQuanxuan = isQuanxuan;
        ListData = myInvitationAdapter.getmList();
        for (int i = 0; i < ListData.size(); i++) {
            ListData.get(i).setCheck(true);
        }
        EventBus.getDefault().post(new MyInvitationEvent(""));
    }
    /**
     * 初始化数据
     */
    public void loadCollectedQuestions(final HttpLoadEnum httpEnum) {
        // The loading view is shown for every request, including load-more, and is replaced by
        // content, empty or error when the callback or failure handler runs.
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        // Other enum values leave page unchanged.
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            page++;
        } else if (httpEnum == HttpLoadEnum.LOADFIRST) {
            page = 1;
        }
        StringBuffer url = new StringBuffer();
        url.append("https://service.example/");
        url.append("question/findMyCollectQuestionList.action");//问题-我的收藏问题列表
        myInvitationRequest listRequest = new myInvitationRequest();
        listRequest.setPageNum("" + page);
        listRequest.setNumPerPage("" + numPerPage);
        listRequest.setUserId(userid);
        HttpUtils http = new HttpUtils();
        http.postForBody(url.toString(), gson.toJson(listRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // Parsing happens before the null or empty check. Any exception from parsing
                    // or from a missing list is handled as a failed list request.
                    MyInvitationResponse listResponse = gson.fromJson(result,
                            MyInvitationResponse.class);
                    if (result != null && !result.equals("")) {
                        // Page 1 on the initial load has no gesture to finish; later page-1 loads
                        // come from a pull or retry and do.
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
                            case LOADMORE://加载更多
                                ListData.addAll(listResponse.getMapList().getList());
                                myInvitationAdapter.notifyDataSetChanged();
                                // A full page means more may exist. With numPerPage 20, a page of
                                // 20 keeps isHaveMore true and a page of 13 sets it false.
                                if (listResponse.getMapList().getList().size() >= numPerPage) {
                                    isHaveMore = true;
                                } else {
                                    isHaveMore = false;
                                }
                                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                break;
                            case LOADFIRST://首次加载
                                // A first-page load replaces the list instead of appending, so
                                // refreshing never duplicates rows.
                                ListData.clear();
                                ListData.addAll(listResponse.getMapList().getList());
                                myInvitationAdapter.notifyDataSetChanged();
                                // Same full-page rule as load-more: 20 rows keeps load-more
                                // enabled, fewer disables it.
                                isHaveMore = listResponse.getMapList().getList().size() >= numPerPage;
                                if (listResponse.getMapList().getList().size() == 0){
                                    // The empty view holds the placeholder whose click retries
                                    // this load.
                                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                } else {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        // Reached only when parsing did not throw on a null or empty body.
                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    onListLoadFailed(httpEnum);
                }
            }

            @Override
            public void onFail(String result) {
                // A failed list request is logged and leaves the loading state.
                Log.d(TAG, "onFail" + result);
                onListLoadFailed(httpEnum);
            }
        });
    }

    /**
     * 我的收藏删除内容联网
     *
     * @param deleteStr
     */
    public void deletequestion(final String[] deleteStr){
        StringBuffer url = new StringBuffer();
        url.append("https://service.example/");
        DeletePostRequest request = new DeletePostRequest();
        // The user id is only set when logged in; otherwise the request carries the ids alone.
        if(QuaviZaApplication.isLogin()){
            request.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        request.setIdArray(deleteStr);
        url.append("question/deleteCollectQuestion");
        HttpUtils http = new HttpUtils();
        Log.e(TAG,"request:"+gson.toJson(request));
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    BaseResponse deleteResponse = gson.fromJson(result,BaseResponse.class);
                    // The status code is compared as a string, so only an exact "200" counts as
                    // success; any other value shows the server's message and leaves the list
                    // unchanged.
                    if (deleteResponse.getStatusCode().equals("200")){
                        ListData = myInvitationAdapter.getmList();
                        // Removes checked rows in place. After a removal, i steps back so the
                        // element that shifted into that slot is checked too; with rows 1 and 2
                        // checked, row 1 is removed, i returns to 0, then 1, which now holds the
                        // old row 2.
                        for (int i = 0; i < ListData.size(); i++) {
                            QuestionListEntity entity = ListData.get(i);
                            if (entity.isCheck()){
                                ListData.remove(i);
                                i--;
                            }
                        }
                        if (ListData.size() == 0){
                            // An emptied list is reported through the event so onEventMainThread
                            // shows the empty view.
                            EventBus.getDefault().post(new MyInvitationEvent("deleteAll"));
                        } else {
                            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                        // The adapter is given the trimmed list after the view state is set.
                        myInvitationAdapter.refreshAdapter(ListData);
                    }else{
                        Toast.makeText(MyInvitationActivity.this, deleteResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: "+result);
                }catch(Exception ex){
                    ex.printStackTrace();
                    // A parse failure or missing status code shows the error view and a retry
                    // toast; no rows are removed.
                    mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    Toast.makeText(MyInvitationActivity.this,"网络不稳，稍后再尝试",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                // Network failure leaves the list and the check states as they were.
                mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
                Toast.makeText(MyInvitationActivity.this,"网络不稳，稍后再尝试",Toast.LENGTH_SHORT).show();

            }
        });
    }
}
