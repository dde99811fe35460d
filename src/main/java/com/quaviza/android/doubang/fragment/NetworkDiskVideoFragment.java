/*
 * Shows the signed-in user's uploaded videos in a paged grid, with search, pull-to-refresh,
 * load-more and a manage mode for deleting, editing or releasing checked items. getVodeoList is
 * the one loader: callers set page and isFirst first, and the response either replaces the list
 * (page 1) or appends to it. The host activity turns manage mode on through SetIsGuanli, and
 * deleteItem, updateData and release then read the check flags on the entries in mVideoEntityList.
 * An EventBus "add_video_action" event triggers a delayed reload through myHandler. SetIsGuanli
 * works only after onCreateView, because initDate creates the adapter it calls.
 */
package com.quaviza.android.doubang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.MyNetworkDiskActivity;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.UpdateVideoActivity;
import com.quaviza.android.doubang.VideoDetailActivity;
import com.quaviza.android.doubang.adapter.NetworkDiskVideoAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.Action;
import com.quaviza.android.doubang.model.VideoDetail;
import com.quaviza.android.doubang.request.DeleteByIdRequest;
import com.quaviza.android.doubang.request.MyVideoRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.response.MyVideoResponse;
import com.quaviza.android.doubang.widget.CSOKCancelDialog;
import com.quaviza.android.doubang.widget.KeyboardListenRelativeLayout;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;
import com.quaviza.android.doubang.widget.PullableGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的网盘——视频
 */

public class NetworkDiskVideoFragment extends Fragment implements View.OnClickListener{
    /**
     * True while manage mode is on, so that grid taps toggle checks instead of opening details;
     * SetIsGuanli sets it, and a successful delete or release clears it.
     */
    public boolean mIsGuanli = false;
    private boolean mIsQuanxuan = false;
    private KeyboardListenRelativeLayout mKeyboardRelativeLayout;
    private RelativeLayout mRl_content;
    private MyNetworkDiskActivity mActivity;
   private  LinearLayout searchLayout;
    private PullableGridView mContent_view;
    private PullToRefreshLayout mRefresh_view;
    private NetworkDiskVideoAdapter mNetworkDiskVideoAdapter;
    private MultiStateView mMultiStateView;
    private EditText mEt_surch;
    private ImageView mIv_search;

    /**
     * Ids gathered by deleteItem; deleteVideo both sends them and reads them again in its response
     * handler to drop the matching entries.
     */
    private List<String> deleteList;
    private int type = 0;
    /**
     * Passed to the adapter's constructor; the code changes it in place with clear, addAll and
     * remove, and then calls notifyDataSetChanged.
     */
    private List<VideoDetail> mVideoEntityList = new ArrayList<VideoDetail>();
    /**
     * One-based page index sent as pageIndex; reset to 1 for every fresh load, raised by
     * onLoadMore and stepped back by handleListFailure.
     */
    private int page = 1;

    /**
     * True for loads with no pull gesture waiting (first open, search, empty-view tap, event
     * reload); false when a page-1 load must end the refresh animation.
     */
    private boolean isFirst = true;
    private Gson gson;
    private int requestListSize = 0;//上次请求的list大小 若<numPerPage 则无更多数据
    private int numPerPage = 16;//每次请求的条数
    /**
     * Ids checked when releaseVideo runs, rebuilt on every call.
     */
    List<String> releaseList ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The guard avoids registering twice when the view is recreated on the same instance,
        // since unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Created before initDate, because getVodeoList serialises its request with it.
        gson = new Gson();
        View view = inflater.inflate(R.layout.fragment_networkdisk_video, container, false);
        // The cast means this fragment must be hosted by MyNetworkDiskActivity.
        mActivity = (MyNetworkDiskActivity) getActivity();
        // Views are found first, then listeners attached to them, then the adapter is built and
        // the first page requested, so everything exists before data arrives.
        bindViews(view);
        initListenner();
        initDate();
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Called on the main thread by EventBus for Action events; only "add_video_action" acts, and
     * any other action string is ignored.
     */
    public void onEventMainThread(Action msg){
        if(msg.getAction().equals("add_video_action")){
            new Thread(){
                @Override
                public void run() {
                    try {
                        // Waits 1.5 s off the main thread before asking for the reload; an
                        // interruption is printed and the reload is still posted.
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Posting to myHandler moves the reload back onto the thread that owns the
                    // handler, where the views may be touched.
                    myHandler.sendMessage(myHandler.obtainMessage());
                }
            }.start();


        }
    }
    /**
     * Created with the fragment on the main thread, so handleMessage runs there; it restarts at
     * page 1 with isFirst true, so the response does not call refreshFinish.
     */
    public Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("onEventMainThread","刷新图片列表" );
            isFirst = true;
            page = 1;
            getVodeoList();
        }
    };
    private void bindViews(View view) {
        searchLayout = (LinearLayout) view.findViewById(R.id.searchLayout);
        mKeyboardRelativeLayout = (KeyboardListenRelativeLayout) view.findViewById(R.id.keyboardRelativeLayout);
        mRl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
        mEt_surch = (EditText) view.findViewById(R.id.et_surch);
        mIv_search = (ImageView) view.findViewById(R.id.iv_search);
        mMultiStateView = (MultiStateView)view.findViewById(R.id.multiStateView);
        mRefresh_view = (PullToRefreshLayout)view.findViewById(R.id.refresh_view);
        mContent_view = (PullableGridView) view.findViewById(R.id.content_view);
        // In manage mode, isEdit picks the rule: 1 (delete) and 2 (edit) allow release status "1"
        // or "3", while 3 (release) allows only "1". Other isEdit values ignore the tap. Outside
        // manage mode the tap opens VideoDetailActivity with the id as a string extra.
        mContent_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mIsGuanli){
                    VideoDetail entity = mVideoEntityList.get(position);
                    if (isEdit == 1) {
                        if (entity.getReleaseStatus().equals("1") || entity.getReleaseStatus().equals("3")) {
                            mNetworkDiskVideoAdapter.updateCheck(position);
                        }else {
                            Toast.makeText(getActivity(), "该项不可删除", Toast.LENGTH_SHORT).show();
                        }
                    }else if(isEdit == 2) {
                        if (entity.getReleaseStatus().equals("1") || entity.getReleaseStatus().equals("3")) {
                            mNetworkDiskVideoAdapter.updateCheck(position);
                        }else {
                            Toast.makeText(getActivity(), "该项不可编辑", Toast.LENGTH_SHORT).show();
                        }
                    } else if (isEdit ==3){
                        if (entity.getReleaseStatus().equals("1")) {
                            mNetworkDiskVideoAdapter.updateCheck(position);
                        }else {
                            Toast.makeText(getActivity(), "该项不可修改", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),VideoDetailActivity.class);
                    intent.putExtra("id",""+mVideoEntityList.get(position).getId());
                    startActivity(intent);
                }

            }
        });

        // Tapping the empty view retries from page 1 with no pull gesture pending.
        LinearLayout ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        ImageView empty_img = (ImageView) view.findViewById(R.id.empty_img);
        TextView empty_name = (TextView) view.findViewById(R.id.empty_name);
        empty_name.setText("暂无相关视频哦！");
        empty_img.setBackgroundResource(R.mipmap.firend_empty);
        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirst = true;
                page = 1;
                getVodeoList();
            }
        });
    }

    /**
     * type also becomes isEdit, which the item-click rules read; the adapter gets the same pair so
     * it can show check state.
     */
    public void SetIsGuanli(boolean isGuanli,int type){
        this.type = type;
        mIsGuanli = isGuanli;
        isEdit = type;
        mNetworkDiskVideoAdapter.setmIsGuanli(mIsGuanli,type);
    }
    private int isEdit;//判断修改是否可编辑的

    /**
     * The checked ids are kept in deleteList, because deleteVideo reads them again when the server
     * confirms. A new call replaces the list.
     */
    public void deleteItem(){
        deleteList = new ArrayList<>();
        for (int i = 0; i < mVideoEntityList.size(); i++){
            if(mVideoEntityList.get(i).isCheck()){
                deleteList.add(mVideoEntityList.get(i).getId());
            }
        }
        // With nothing checked, only a toast shows and no request is made; otherwise deleteVideo
        // runs only when the dialog's OK is pressed.
        if (deleteList.size()>0){
            final CSOKCancelDialog okCancelDialog = CSOKCancelDialog.createBuilder(getActivity()).setMsg("确定删除选中的视频吗？");
            okCancelDialog.setOKOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteVideo();
                    okCancelDialog.dismiss();
                }
            });
            okCancelDialog.show();
        }else {
            Toast.makeText(getActivity(),"请选择要删除的视频",Toast.LENGTH_SHORT).show();
        }
    }


    private void initListenner() {
        // A pull-down sets isFirst false so that the page-1 response, or a failure on page 1, ends
        // the refresh animation.
        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                isFirst = false;
                page = 1;
                getVodeoList();

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // A short last page means the server has nothing more. With 16 per page, a 16-item
                // reply leads to a request for the next page, while a 9-item reply only shows the
                // toast.
                if(requestListSize<numPerPage){
                    Toast.makeText(getActivity(),"没有更多数据！！！",Toast.LENGTH_SHORT).show();
                }else {
                    page ++ ;
                    getVodeoList();
                }
                // Ends the load-more gesture at once, before any request returns, whether or not a
                // request was sent.
                mRefresh_view.refreshFinish(0);
            }
        });
        // Tapping the search area and the keyboard's search action both restart at page 1, hide
        // the keyboard and filter by the text in mEt_surch.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirst = true;
                page = 1;
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEt_surch.getWindowToken(), 0);
                getVodeoList();
            }
        });
        mEt_surch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    handled = true;
                    isFirst = true;
                    page = 1;
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEt_surch.getWindowToken(), 0);
                    getVodeoList();
                }
                // Returning false for other actions leaves them to the default handling.
                return handled;
            }
        });
    }
    /**
     * Every checked entry goes into "oldUrlData" as a JSON array, but "id" carries only the first
     * one; with three checked, all three are serialised and the id comes from the earliest in list
     * order.
     */
    public void updateData() {
        Intent intent=new Intent(getActivity(),UpdateVideoActivity.class);
        List<VideoDetail> checkedList = new ArrayList<>();
        for (int i = 0; i < mVideoEntityList.size(); i++) {
            if (mVideoEntityList.get(i).isCheck()){
                checkedList.add(mVideoEntityList.get(i));
            }
        }
        if(checkedList.size() == 0){
            Toast.makeText(mActivity,"请选择要编辑的视频资料",Toast.LENGTH_SHORT).show();
        }else {
            intent.putExtra("oldUrlData", gson.toJson(checkedList));
            intent.putExtra("id",""+checkedList.get(0).getId());
            startActivity(intent);
        }
    }
    private void initDate() {
        // The adapter starts with mIsGuanli false; manage mode is switched on later through
        // SetIsGuanli.
        mNetworkDiskVideoAdapter = new NetworkDiskVideoAdapter(getActivity(), mVideoEntityList,mIsGuanli,"visible");
        mContent_view.setAdapter(mNetworkDiskVideoAdapter);
        getVodeoList();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    /**
     * The request carries the user id only when logged in and a title only when the search text is
     * not empty; page size and index are sent as strings.
     */
    public void getVodeoList() {
        HttpUtils http = new HttpUtils();
        MyVideoRequest myVideoRequest = new MyVideoRequest();
        if (QuaviZaApplication.isLogin()) {
            myVideoRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        String searchMessage= mEt_surch.getText().toString();
        if(!searchMessage.equals("")){
            myVideoRequest.setTitle(searchMessage);
        }
        myVideoRequest.setPageSize(""+numPerPage);
        myVideoRequest.setPageIndex(""+page);
        http.postForBody("https://api.app.example/video/findMyVideoList", gson.toJson(myVideoRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                Log.e("Netaaaaaa",result);
                try {
                    MyVideoResponse myVideoResponse = gson.fromJson(result, MyVideoResponse.class);
                    // The status code is compared as the string "200".
                    if (myVideoResponse.getStatusCode().equals("200")) {
                        // Only page 1 replaces the list; later pages append. refreshFinish runs
                        // here only when isFirst is false, which a pull-down refresh and the reload
                        // after a release set.
                        if (page == 1) {
                            mVideoEntityList.clear();
                            if (!isFirst && mRefresh_view != null) {
                                mRefresh_view.refreshFinish(0);
                            }
                        }
                        // The size of the last page drives onLoadMore. With numPerPage 16, a
                        // 16-item page allows another request, while a 10-item page ends paging.
                        requestListSize=myVideoResponse.getVideoList().getItems().size();
                        // A missing list or items value throws a NullPointerException here, which
                        // the catch below turns into the empty state and a toast.
                        mVideoEntityList.addAll(myVideoResponse.getVideoList().getItems());

                        mNetworkDiskVideoAdapter.notifyDataSetChanged();
                        // The state follows the whole list, so an empty page 2 keeps page 1's
                        // items showing.
                        if(mVideoEntityList.size() ==0){
                            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        }else {
                            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                    } else {
                        // A non-200 reply shows the empty state even when earlier pages are
                        // already in the list, and steps the page back like a network failure.
                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        handleListFailure();
                        Toast.makeText(mActivity, myVideoResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    ex.printStackTrace();
                    handleListFailure();
                    Toast.makeText(mActivity,"网络不稳，稍后再尝试",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                // A network failure shows a toast and steps the page back. The list and the view
                // state keep what they showed before.
                handleListFailure();
                Toast.makeText(mActivity,"网络不稳，稍后再尝试",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * For a later page this undoes the increment, so the next load-more asks for the same page
     * again: if page 3 fails, page returns to 2 and the next onLoadMore requests 3. For page 1 it
     * only ends a waiting pull-refresh.
     */
    private void handleListFailure() {
        if (page > 1) {
            page--;
        } else if (!isFirst && mRefresh_view != null) {
            mRefresh_view.refreshFinish(0);
        }
    }
    /**
     * Posts deleteList and, on status "200", removes each matching entry from the list and leaves
     * manage mode in the adapter, the field and the activity. A non-200 reply, a parse error or a
     * network failure shows a toast and changes nothing.
     */
    public void deleteVideo() {
        StringBuffer url = new StringBuffer();
        url.append("https://api.app.example/");
        url.append("video/deleteVideoById");
        DeleteByIdRequest request=new DeleteByIdRequest();
        request.setId(deleteList);
        HttpUtils http = new HttpUtils();
        Log.e("msg","request:"+gson.toJson(request));
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    BaseResponse response = gson.fromJson(result, BaseResponse.class);
                    if (response.getStatusCode().equals("200")) {
                        for(int i = 0;i<deleteList.size();i++){
                            for(int j=0;j<mVideoEntityList.size();j++){
                                // Every id is compared against the whole list, so duplicate
                                // entries with the same id are all removed.
                                if(deleteList.get(i).equals(mVideoEntityList.get(j).getId())){
                                    mVideoEntityList.remove(j);
                                    // After a removal the next entry shifts into index j, so
                                    // stepping back makes the loop test it too. With two adjacent
                                    // matches at 0 and 1, removing index 0 sets j to -1, the loop
                                    // raises it to 0, and the second match is removed.
                                    j--;
                                }
                            }
                        }
                        mNetworkDiskVideoAdapter.setmIsGuanli(false,-1);
                        mIsGuanli = false;
                        mActivity.hideTopRightButtonText();
                    } else {
                        Toast.makeText(mActivity,"删除失败",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(mActivity,"删除失败",Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                Toast.makeText(mActivity,"删除失败",Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Called from outside; it only delegates to releaseVideo.
     */
    public void release() {
        releaseVideo();

    }

    /**
     * Unlike deleteItem there is no confirmation dialog: the checked ids are gathered and posted
     * in one step, reusing DeleteByIdRequest as the body.
     */
    public void releaseVideo() {
        StringBuffer url = new StringBuffer();
        url.append("https://api.app.example/");
        url.append("video/updateVideoStatusByIds");

        DeleteByIdRequest request=new DeleteByIdRequest();
        releaseList = new ArrayList<>();
        for (int i = 0; i < mVideoEntityList.size(); i++){
            if(mVideoEntityList.get(i).isCheck()){
                releaseList.add(mVideoEntityList.get(i).getId());
            }
        }
        request.setId(releaseList);
        HttpUtils http = new HttpUtils();
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    BaseResponse response = gson.fromJson(result, BaseResponse.class);
                    if (response.getStatusCode().equals("200")) {
                        // On success, manage mode is left the same way as after a delete.
                        mNetworkDiskVideoAdapter.setmIsGuanli(false, -1);
                        mIsGuanli = false;
                        mActivity.hideTopRightButtonText();

                        //发布之后刷新
                        isFirst = false;
                        page = 1;
                        // Reloading page 1 brings in the new release statuses from the server
                        // instead of changing the entries locally.
                        getVodeoList();
                    } else {
                        Toast.makeText(mActivity, "发布失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(mActivity, "发布失败", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                Toast.makeText(mActivity, "发布失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
