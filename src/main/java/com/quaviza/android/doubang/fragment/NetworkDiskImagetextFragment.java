/*
 * Shows the signed-in user's picture/text items as a paged, searchable list that can be pulled to
 * refresh and load more, and opens the detail screen for an item when it is tapped. Its host
 * activity switches it into a management mode through SetIsGuanli, where taps toggle item checks
 * instead. The host then calls deleteItem, updateData or release, and each of these reads the
 * checked flags from pictureList. Every load goes through getMyPictureList, which posts a JSON
 * request and rewrites pictureList, page, isHaveMore and the MultiStateView state when the reply
 * arrives. The isFirst flag records whether a pull gesture started the current load, so that only
 * those loads end the gesture.
 */
package com.quaviza.android.doubang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.quaviza.android.doubang.UpdateImageTextActivity;
import com.quaviza.android.doubang.adapter.NetworkDiskImageTextAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.Action;
import com.quaviza.android.doubang.model.PictureEntity;
import com.quaviza.android.doubang.request.DeleteByIdRequest;
import com.quaviza.android.doubang.request.MyPictureRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.response.PictureResponse;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.web.ImageDetailActivity;
import com.quaviza.android.doubang.widget.CSOKCancelDialog;
import com.quaviza.android.doubang.widget.KeyboardListenRelativeLayout;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;
import com.quaviza.android.doubang.widget.PullableListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NetworkDiskImagetextFragment extends Fragment implements View.OnClickListener {

    private final String TAG = NetworkDiskImagetextFragment.class.getName();
    private PullableListView content_view;
    private MyNetworkDiskActivity mActivity;

    private EditText mEt_surch;
    private ImageView mIv_search;
    private RelativeLayout mRl_content;
    private NetworkDiskImageTextAdapter mNetworkDiskImageTextAdapter;
    private LinearLayout searchLayout;
    /**
     * Hold the ids gathered from checked items for the last delete or release request; the
     * response handlers read them once the reply comes back.
     */
    List<String> deleteList, releaseList;
    private Gson gson;
    private MultiStateView mMultiStateView;
    private KeyboardListenRelativeLayout mKeyboardRelativeLayout;
    /**
     * When true, list taps toggle item checks rather than opening details; the host sets it, and a
     * successful delete or release clears it.
     */
    public boolean mIsGuanli = false;
    private boolean mIsQuanxuan = false;
    /**
     * Written by SetIsGuanli with the same value as isEdit, which is the field the tap handler
     * reads.
     */
    private int type = 0;
    private PullToRefreshLayout mRefresh_view;
    /**
     * Shared with the adapter by reference, so changes made here show up once notifyDataSetChanged
     * is called.
     */
    private List<PictureEntity> pictureList = new ArrayList<>();
    /**
     * One-based page index, sent as a string; a failed load-more rolls it back through
     * onLoadFailed.
     */
    private int page = 1;
    /**
     * Page size for every list request and the threshold for deciding whether more pages may
     * exist.
     */
    private int numPerPage = 4;
    private boolean isHaveMore = true;
    /**
     * True when a load did not come from a pull gesture, so there is no refresh animation to
     * finish.
     */
    private boolean isFirst = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Registered here and removed in onDestroy; while registered, onEventMainThread receives
        // Action events on the main thread.
        EventBus.getDefault().register(this);
        View view  = inflater.inflate(R.layout.fragment_networkdisk_image,container,false);
        // The cast requires the host to be MyNetworkDiskActivity; otherwise it throws
        // ClassCastException.
        mActivity = (MyNetworkDiskActivity) getActivity();
        // Views must be bound before listeners attach to them, and the adapter must exist before
        // initDate starts the first fetch.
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
     * Any Action other than add_pic_action is ignored; that one reloads the list from page 1
     * without a pull gesture.
     */
    public void onEventMainThread(Action msg) {
        if (msg.getAction().equals("add_pic_action")) {
            Log.e("onEventMainThread", "刷新图片列表");
            isFirst = true;
            getMyPictureList(HttpLoadEnum.LOADFIRST);
        }
    }

    private void bindViews(View view) {
        searchLayout = (LinearLayout) view.findViewById(R.id.searchLayout);
        mKeyboardRelativeLayout = (KeyboardListenRelativeLayout) view.findViewById(R.id.keyboardRelativeLayout);
        mRl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
        mEt_surch = (EditText) view.findViewById(R.id.et_surch);
        mEt_surch.setHint("搜索我的图文资料...");
        mIv_search = (ImageView) view.findViewById(R.id.iv_search);
        mMultiStateView = (MultiStateView)  view.findViewById(R.id.multiStateView);
        content_view = (PullableListView) view.findViewById(R.id.content_view);
        mRefresh_view = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        gson = new Gson();
        LinearLayout ll_empty = (LinearLayout)  view.findViewById(R.id.ll_empty);
        ImageView empty_img = (ImageView)  view.findViewById(R.id.empty_img);
        TextView empty_name = (TextView) view.findViewById(R.id.empty_name);
        empty_name.setText("暂无相关图文哦！");
        empty_img.setBackgroundResource(R.mipmap.firend_empty);
        // Tapping the empty placeholder retries the first page, sending the current search text
        // along with it.
        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page  = 1;
                isFirst = true;
                getMyPictureList(HttpLoadEnum.LOADFIRST);
            }
        });
    }

    /**
     * Must be called after onCreateView, because the adapter is only created in initDate; type
     * also goes to the adapter unchanged.
     */
    public void SetIsGuanli(boolean isGuanli,int type) {
        this.type = type;
        this.mIsGuanli = isGuanli;
        this.isEdit = type;
        mNetworkDiskImageTextAdapter.setmIsGuanli(isGuanli,type);
    }

    /**
     * Management mode read by the item tap handler, where 1, 2 and 3 each accept a different set
     * of releaseStatus values.
     */
    private int isEdit;

    /**
     * Builds a list of the checked ids only to decide between a confirmation dialog and a toast;
     * deleteImage gathers the ids again when OK is pressed.
     */
    public void deleteItem() {
            deleteList = new ArrayList<>();
            for(int i =0; i < pictureList.size();i++) {
                if (pictureList.get(i).isCheck()) {
                    deleteList.add(pictureList.get(i).getId());
                }
            }
            if (deleteList.size() > 0) {
                final CSOKCancelDialog okCancelDialog = CSOKCancelDialog.createBuilder(getActivity()).setMsg("确定删除选中的图文吗？");
                okCancelDialog.setOKOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismissing the dialog does not wait for the request; the result arrives
                        // later in deleteImage's callback.
                        deleteImage();
                        okCancelDialog.dismiss();
                    }
                });
                okCancelDialog.show();
            } else {
                Toast.makeText(getActivity(),"请选择要删除的图文",Toast.LENGTH_SHORT).show();
            }
    }

    private void initListenner() {
        mEt_surch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false for other actions leaves those IME actions to the default
                // handling.
                boolean isHandled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //去搜索
                    isFirst = true;
                    page = 1;
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEt_surch.getWindowToken(), 0);
                    getMyPictureList(HttpLoadEnum.LOADFIRST);
                    isHandled = true;
                }
                return isHandled;
            }
        });
        // Runs the same search as the keyboard action, but from a tap on the search area.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去搜索
                isFirst = true;
                page = 1;
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEt_surch.getWindowToken(), 0);
                getMyPictureList(HttpLoadEnum.LOADFIRST);
            }
        });
        content_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes pictureList directly, since the adapter was built on that same
                // list.
                if (mIsGuanli) {
                    PictureEntity pictureEntity = pictureList.get(position);
                    // Modes 1 and 2 accept releaseStatus "1" or "3"; for example, an item with
                    // status "2" in mode 1 only shows a toast.
                    if (isEdit == 1) {
                        if (pictureEntity.getReleaseStatus().equals("1") || pictureEntity.getReleaseStatus().equals("3")) {
                            mNetworkDiskImageTextAdapter.updateCheck(position);
                        } else {
                            Toast.makeText(getActivity(),"该项不可删除",Toast.LENGTH_SHORT).show();
                        }
                    }else if (isEdit == 2) {
                        if (pictureEntity.getReleaseStatus().equals("1") || pictureEntity.getReleaseStatus().equals("3")) {
                            mNetworkDiskImageTextAdapter.updateCheck(position);
                        } else {
                            Toast.makeText(getActivity(),"该项不可编辑",Toast.LENGTH_SHORT).show();
                        }

                    }else if (isEdit == 3) {
                        // Mode 3 is narrower and accepts only status "1".
                        if (pictureEntity.getReleaseStatus().equals("1")) {
                            mNetworkDiskImageTextAdapter.updateCheck(position);
                        } else {
                            Toast.makeText(getActivity(),"该项不可修改",Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    // Outside management mode, the item's detail URL, the fixed type "image" and
                    // its id as a string are passed to ImageDetailActivity.
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ImageDetailActivity.class);
                    intent.putExtra("url", pictureList.get(position).getDetailUrl());
                    intent.putExtra("type", "image");
                    intent.putExtra("id", "" + pictureList.get(position).getId());
                    startActivity(intent);
                }
            }
        });
        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // isFirst is cleared here so the response handler ends this pull gesture through
                // refreshFinish.
                isFirst = false;
                getMyPictureList(HttpLoadEnum.LOADFIRST);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                isFirst = false;
                // Once a short page has been seen, no request is sent; the gesture still has to be
                // finished by hand, or the footer would stay in its loading state.
                if (isHaveMore) {
                    getMyPictureList(HttpLoadEnum.LOADMORE);
                } else {
                    Toast.makeText(getActivity(), "没有更多数据！！！", Toast.LENGTH_SHORT).show();
                    mRefresh_view.refreshFinish(0);
                }
            }
        });
    }

    /**
     * The JSON carries every checked entity, while the id extra comes only from the first checked
     * one in list order.
     */
    public void updateData() {
        Intent intent = new Intent(getActivity(), UpdateImageTextActivity.class);
        List<PictureEntity> checkedList = new ArrayList<>();
        for(int i =0; i < pictureList.size();i++) {
            if (pictureList.get(i).isCheck()) {
                checkedList.add(pictureList.get(i));
            }
        }
        if (checkedList.size() == 0) {
            Toast.makeText(mActivity,"请选择要编辑的图文资料",Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra("oldUrlData", gson.toJson(checkedList));
        intent.putExtra("id", "" + checkedList.get(0).getId());
        startActivity(intent);
    }

    /**
     * Creates the adapter over pictureList, attaches it and starts the first page load.
     */
    private void initDate() {
        mNetworkDiskImageTextAdapter = new NetworkDiskImageTextAdapter(getActivity(), pictureList, false, "visible");
        content_view.setAdapter(mNetworkDiskImageTextAdapter);
        getMyPictureList(HttpLoadEnum.LOADFIRST);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Fetches one page of the user's picture/text items into pictureList. LOADMORE
     * advances page by one before the request and LOADFIRST resets it to 1. Any other enum value
     * sends the current page unchanged.
     */
    public void getMyPictureList(final HttpLoadEnum httpEnum) {
        // LOADING is set before any request, and each reply path below replaces it with CONTENT or
        // EMPTY.
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            page+=1;
        } else if (httpEnum == HttpLoadEnum.LOADFIRST) {
            page = 1;
        }

        StringBuffer url = new StringBuffer();
        url.append("https://api.app.example/");
        url.append("picture/findMyPictureList");
        MyPictureRequest pictureRequest = new MyPictureRequest();
        // The user id is only added when signed in; otherwise the request goes without it.
        if (QuaviZaApplication.isLogin()) {
            pictureRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        pictureRequest.setPageSize(numPerPage+"");
        pictureRequest.setPageIndex(page+"");
        // An empty search box leaves the title unset, so the whole list is requested.
        String searchMessage= mEt_surch.getText().toString();
        if (!searchMessage.equals("")) {
            pictureRequest.setTitle(searchMessage);
        }
        final HttpUtils http = new HttpUtils();
        Log.e(TAG,"request:"+gson.toJson(pictureRequest));
        http.postForBody(url.toString(), gson.toJson(pictureRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                Log.e(TAG,"suscees"+result);
                try {
                    PictureResponse pictureResponse = gson.fromJson(result, PictureResponse.class);
                    if (pictureResponse.getStatusCode().equals("200")) {
                        // Only loads started by a pull gesture finish the refresh view; search,
                        // event and retry loads have no gesture to end.
                        if (!isFirst) {
                            if (mRefresh_view != null) {
                                mRefresh_view.refreshFinish(0);
                            }

                        }
                        switch (httpEnum) {
                            case LOADMORE:
                                pictureList.addAll(pictureResponse.getPictureList().getItems());
                                mNetworkDiskImageTextAdapter.notifyDataSetChanged();
                                // A full page (items equal to numPerPage) counts as "maybe more".
                                // With numPerPage 4, a reply of 4 items keeps isHaveMore true and 3
                                // sets it false. An exact multiple costs one extra request that
                                // comes back empty.
                                if (pictureResponse.getPictureList().getItems().size() >= numPerPage) {
                                    isHaveMore = true;
                                } else {
                                    isHaveMore = false;
                                }
                                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                break;
                            case LOADFIRST:
                                // A first-page load replaces the whole list, which also drops any
                                // checks set in management mode.
                                pictureList.clear();
                                pictureList.addAll(pictureResponse.getPictureList().getItems());
                                mNetworkDiskImageTextAdapter.notifyDataSetChanged();
                                if (pictureResponse.getPictureList().getItems().size() >= numPerPage) {
                                    isHaveMore = true;
                                } else {
                                    isHaveMore = false;
                                }
                                // After a first-page load, an empty page shows the empty
                                // placeholder, whose tap retries the load.
                                if (pictureResponse.getPictureList().getItems().size() == 0) {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                } else {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                }
                                break;
                        }
                    } else {
                        // A status other than "200" is treated like a network failure: the empty
                        // state is shown and page is rolled back for load-more.
                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        onLoadFailed(httpEnum);
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    onLoadFailed(httpEnum);
                }
            }

            @Override
            public void onFail(String result) {
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                onLoadFailed(httpEnum);
            }
        });
    }

    /**
     * Rolling back page keeps the next load-more on the same page; for example, page 3 goes to 4
     * for the request and, when it fails, returns to 3.
     */
    private void onLoadFailed(HttpLoadEnum httpEnum) {
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            page -= 1;
        }
        // Uses the same isFirst test as a successful reply, so a failed pull gesture still stops
        // its animation.
        if (!isFirst && mRefresh_view != null) {
            mRefresh_view.refreshFinish(0);
        }
    }

    public void deleteImage() {
        StringBuffer url = new StringBuffer();
        url.append("https://api.app.example/");
        url.append("picture/deletePictureById");
        DeleteByIdRequest request = new DeleteByIdRequest();
        // The ids are read from the current check flags when the request is sent; a list reloaded
        // after deleteItem would change which ids are sent.
        deleteList= new ArrayList<>();
        for(int i =0; i < pictureList.size();i++) {
            if (pictureList.get(i).isCheck()) {
                deleteList.add(pictureList.get(i).getId());
            }
        }
        request.setId(deleteList);
        final HttpUtils http = new HttpUtils();
        Log.e(TAG,"request:"+gson.toJson(request));
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    BaseResponse response = gson.fromJson(result, BaseResponse.class);
                    if (response.getStatusCode().equals("200")) {
                        // Each deleted id is compared with every remaining item; j-- re-checks the
                        // index after remove shifts later items left, so with ids [a,b,c] and b
                        // deleted, c is checked next at index 1.
                        for (int i = 0; i < deleteList.size(); i++) {
                            for (int j = 0; j < pictureList.size(); j++) {
                                if (deleteList.get(i).equals(pictureList.get(j).getId())) {
                                    pictureList.remove(j);
                                    j--;
                                }
                            }
                        }
                        // After a delete, the list is pruned locally with no refetch. Management
                        // mode is then left in both the adapter and this fragment, and the
                        // activity is told through hideTopRightButtonText.
                        mNetworkDiskImageTextAdapter.setmIsGuanli(false,-1);
                        mIsGuanli = false;
                        mActivity.hideTopRightButtonText();
                    } else {
                        // On failure the list, the checks and management mode are all left
                        // unchanged, so the user can try again.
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
     * Public entry point that delegates straight to releaseImage.
     */
    public void release() {
        releaseImage();
    }
    /**
     * Sends the checked ids to the status-update endpoint; on success it leaves management mode
     * and reloads page 1 instead of pruning the list locally.
     */
    public void releaseImage() {
        StringBuffer url = new StringBuffer();
        url.append("https://api.app.example/");
        url.append("picture/updatePictureStatusByIds");
        // The request reuses the delete request type, which holds only the list of ids.
        DeleteByIdRequest request = new DeleteByIdRequest();
        releaseList= new ArrayList<>();
        for(int i =0; i < pictureList.size();i++) {
            if (pictureList.get(i).isCheck()) {
                releaseList.add(pictureList.get(i).getId());
            }
        }
        request.setId(releaseList);
        final HttpUtils http = new HttpUtils();
        Log.e(TAG,"request:"+gson.toJson(request));
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    BaseResponse response = gson.fromJson(result, BaseResponse.class);
                    if (response.getStatusCode().equals("200")) {
                        mNetworkDiskImageTextAdapter.setmIsGuanli(false,-1);
                        mIsGuanli = false;
                        mActivity.hideTopRightButtonText();
                        // isFirst is set first because no pull gesture is in progress, so the
                        // reload must not call refreshFinish.
                        isFirst = true;
                        getMyPictureList(HttpLoadEnum.LOADFIRST);
                    } else {
                        Toast.makeText(mActivity,"发布失败",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(mActivity,"发布失败",Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                Toast.makeText(mActivity,"发布失败",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
