/*
 * Shows a paged, searchable list of the current user's exclusive-data entries, fetched by JSON
 * POST, and lets the host activity switch the list into a selection mode for deleting, editing or
 * publishing checked entries. onCreateView registers with EventBus, binds views, wires listeners
 * and starts the first load. Every load goes through getExclusiveList, which reads the shared page
 * counter and the search box text and fills exclusiveList in place; the adapter reads that same
 * list. The host calls SetIsGuanli to pick a mode, then deleteItem, updateData or release; a
 * successful delete or publish leaves selection mode and calls back into MyNetworkDiskActivity.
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
import com.quaviza.android.doubang.ExclusiveActivity;
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.MyNetworkDiskActivity;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.UpdateExclusiveActivity;
import com.quaviza.android.doubang.adapter.NetworkDiskExclusiveDataAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.Action;
import com.quaviza.android.doubang.model.ExclusiveEntity;
import com.quaviza.android.doubang.request.DeleteByIdRequest;
import com.quaviza.android.doubang.request.MyExclusiveRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.response.ExcusiveResponse;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.widget.CSOKCancelDialog;
import com.quaviza.android.doubang.widget.KeyboardListenRelativeLayout;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;
import com.quaviza.android.doubang.widget.PullableListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NetworkDiskExclusivedataFragment extends Fragment implements View.OnClickListener {
    private final String TAG = NetworkDiskImagetextFragment.class.getName();
    /**
     * True while in selection mode, where item taps toggle checks instead of opening the detail
     * screen; set by SetIsGuanli and cleared after a successful delete or publish.
     */
    public boolean mIsGuanli = false;
    private boolean mIsQuanxuan = false;
    private int type = 0;
    private PullableListView content_view;
    private NetworkDiskExclusiveDataAdapter mNetworkDiskExclusiveDataAdapter;
    private ImageView mIv_search;
    private EditText mEt_surch;
    /**
     * The same instance is handed to the adapter in initDate and is only ever cleared, appended to
     * or trimmed, never reassigned, so the adapter always sees the current entries.
     */
    private List<ExclusiveEntity> exclusiveList = new ArrayList<>();
    /**
     * 当前页面
     */
    private int page = 1;
    /**
     * 每页获取数据数量
     */
    private int numPerPage = 4;
    /**
     * 是否有更多数据
     */
    private boolean isHaveMore = true;

    private Gson gson;
    private MultiStateView mMultiStateView;
    private PullToRefreshLayout mRefresh_view;
    /**
     * True for loads started by the first load, a search, an empty-view tap, an EventBus action or
     * a publish; false for pull gestures. Response callbacks call refreshFinish only when it is
     * false, so only pull-started loads stop the refresh indicator.
     */
    private boolean isFirst = true;
    private LinearLayout searchLayout;
    /**
     * Cast from getActivity, so the fragment must be hosted by MyNetworkDiskActivity or this cast
     * throws ClassCastException.
     */
    private MyNetworkDiskActivity mActivity;
    private RelativeLayout mRl_content;
    private KeyboardListenRelativeLayout mKeyboardRelativeLayout;
    /**
     * Selection action chosen in SetIsGuanli; the item-click branches treat 1 as delete, 2 as edit
     * and 3 as publish, and any other value makes taps in selection mode do nothing.
     */
    private int isEdit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // onCreateView can run more than once for one fragment instance while it stays registered,
        // so registration is guarded; unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View inflate = inflater.inflate(R.layout.fragment_networkdisk_image, container, false);
        // Order matters: bindViews sets the view fields and gson that initListenner and initDate
        // use, and initDate creates the adapter that SetIsGuanli needs.
        mActivity = (MyNetworkDiskActivity) getActivity();
        bindViews(inflate);
        initListenner();
        initDate();
        return inflate;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reached through EventBus's onEventMainThread naming rule. Only the "add_exclu_action" action
     * reloads page 1; isFirst is set true because no pull gesture is pending to finish. Other
     * actions are ignored.
     */
    public void onEventMainThread(Action msg) {
        if (msg.getAction().equals("add_exclu_action")) {
            isFirst = true;
            getExclusiveList(HttpLoadEnum.LOADFIRST);
        }
    }

    private void bindViews(View rootlayout) {
        searchLayout = (LinearLayout) rootlayout.findViewById(R.id.searchLayout);
        mKeyboardRelativeLayout = (KeyboardListenRelativeLayout) rootlayout.findViewById(R.id.keyboardRelativeLayout);
        mRl_content = (RelativeLayout) rootlayout.findViewById(R.id.rl_content);
        mEt_surch = (EditText) rootlayout.findViewById(R.id.et_surch);
        mIv_search = (ImageView) rootlayout.findViewById(R.id.iv_search);
        mMultiStateView = (MultiStateView) rootlayout.findViewById(R.id.multiStateView);
        content_view = (PullableListView) rootlayout.findViewById(R.id.content_view);
        mRefresh_view = (PullToRefreshLayout) rootlayout.findViewById(R.id.refresh_view);

        // Created here, so gson stays null until the view is bound; every request and response in
        // this class goes through it.
        gson = new Gson();
        LinearLayout ll_empty = (LinearLayout) rootlayout.findViewById(R.id.ll_empty);
        ImageView empty_img = (ImageView) rootlayout.findViewById(R.id.empty_img);
        TextView empty_name = (TextView) rootlayout.findViewById(R.id.empty_name);
        empty_name.setText("暂无相关专属资料哦！");
        empty_img.setBackgroundResource(R.mipmap.firend_empty);
        // Tapping the empty view retries the first page with the current search text.
        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                page = 1;
                isFirst = true;
                getExclusiveList(HttpLoadEnum.LOADFIRST);
            }
        });

    }

    //管理按钮的状态
    public void SetIsGuanli(boolean isGuanli, int type) {
        this.type = type;
        mIsGuanli = isGuanli;
        isEdit = type;
        mNetworkDiskExclusiveDataAdapter.setmIsGuanli(isGuanli, type);
    }

    //删除
    List<String> deleteList;

    /**
     * Collects the ids of the checked entries only to decide whether to ask for confirmation; on
     * OK, deleteExclusiveData rebuilds the id list from the checks current at that moment. With
     * nothing checked, a toast is shown and no request is made.
     */
    public void deleteItem() {
        deleteList = new ArrayList<>();
        for (int i = 0; i < exclusiveList.size(); i++) {
            if (exclusiveList.get(i).isCheck()) {
                deleteList.add(exclusiveList.get(i).getId());
            }
        }
        if (deleteList.size() > 0) {
            final CSOKCancelDialog okCancelDialog = CSOKCancelDialog.createBuilder(getActivity())
                    .setMsg("确定删除选中的专属吗？");
            okCancelDialog.setOKOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteExclusiveData();
                    okCancelDialog.dismiss();
                }
            });
            okCancelDialog.show();
        } else {
            Toast.makeText(getActivity(), "请选择要删除的专属", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The search bar tap and the keyboard search action both reset to page 1, hide the soft
     * keyboard and reload with whatever is in the search box.
     */
    private void initListenner() {
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFirst = true;
                page = 1;
                InputMethodManager imm = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEt_surch.getWindowToken(), 0);
                getExclusiveList(HttpLoadEnum.LOADFIRST);
            }
        });
        mEt_surch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                // Only IME_ACTION_SEARCH is consumed; returning false for other actions lets the
                // EditText apply its default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    isFirst = true;
                    page = 1;
                    InputMethodManager imm = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEt_surch.getWindowToken(), 0);
                    getExclusiveList(HttpLoadEnum.LOADFIRST);
                    handled = true;
                }
                return handled;
            }
        });
        content_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In selection mode a tap goes through adapter.updateCheck only when the entry's
                // releaseStatus allows the chosen action: "1" or "3" for delete and edit, only "1"
                // for publish; otherwise a toast explains the entry can't be used. Outside
                // selection mode the tap opens ExclusiveActivity with the entry id as the "id"
                // string extra.
                if (mIsGuanli) {
                    ExclusiveEntity exclusiveEntity = exclusiveList.get(position);
                    if (isEdit == 1) {//删除
                        if (exclusiveEntity.getReleaseStatus().equals("1") || exclusiveEntity.getReleaseStatus().equals("3")) {
                            mNetworkDiskExclusiveDataAdapter.updateCheck(position);
                        } else {
                            Toast.makeText(getActivity(), "该项不可删除", Toast.LENGTH_SHORT).show();
                        }
                    } else if (isEdit == 2) {//编辑
                        if (exclusiveEntity.getReleaseStatus().equals("1") || exclusiveEntity.getReleaseStatus().equals("3")) {
                            mNetworkDiskExclusiveDataAdapter.updateCheck(position);
                        } else {
                            Toast.makeText(getActivity(), "该项不可编辑", Toast.LENGTH_SHORT).show();
                        }

                    } else if (isEdit == 3) {//发布
                        if (exclusiveEntity.getReleaseStatus().equals("1")) {
                            mNetworkDiskExclusiveDataAdapter.updateCheck(position);
                        } else {
                            Toast.makeText(getActivity(), "该项不可修改", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ExclusiveActivity.class);
                    intent.putExtra("id", exclusiveList.get(position).getId() + "");
                    startActivity(intent);
                }
            }
        });

        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                isFirst = false;
                getExclusiveList(HttpLoadEnum.LOADFIRST);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

                isFirst = false;
                // 加载操作
                if (isHaveMore) {
                    getExclusiveList(HttpLoadEnum.LOADMORE);
                } else {
                    Toast.makeText(getActivity(), "没有更多数据！！！", Toast.LENGTH_SHORT).show();
                    mRefresh_view.refreshFinish(0);
                }
            }
        });
    }

    private void initDate() {
        // The adapter gets exclusiveList; later loads change that list in place and then
        // call notifyDataSetChanged.
        mNetworkDiskExclusiveDataAdapter = new NetworkDiskExclusiveDataAdapter(getActivity(), exclusiveList, false, "visible");
        content_view.setAdapter(mNetworkDiskExclusiveDataAdapter);
        // First load runs with isFirst still true, so no refreshFinish call is made for it.
        getExclusiveList(HttpLoadEnum.LOADFIRST);
    }

    /**
     * All checked entries go to UpdateExclusiveActivity as one JSON array in "oldUrlData", while
     * "id" carries only the first checked entry's id; with entries A and B checked, both are
     * serialized and the id is A's. With none checked, a toast is shown and nothing starts.
     */
    public void updateData() {
        Intent intent = new Intent(getActivity(), UpdateExclusiveActivity.class);
        List<ExclusiveEntity> checkedList = new ArrayList<>();
        for (int i = 0; i < exclusiveList.size(); i++) {
            if (exclusiveList.get(i).isCheck()) {
                checkedList.add(exclusiveList.get(i));
            }
        }
        if (checkedList.size() == 0) {
            Toast.makeText(mActivity, "请选择要编辑专属资料", Toast.LENGTH_SHORT).show();
        } else {
            intent.putExtra("oldUrlData", gson.toJson(checkedList));
            intent.putExtra("id", checkedList.get(0).getId() + "");
            startActivity(intent);
        }
    }

    //发布
    public void release() {
        // Publishes the currently checked entries; see releaseExclusiveData.
        releaseExclusiveData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * LOADMORE advances page before building the request and LOADFIRST resets it to 1; any other
     * value keeps the page. Example: after a first load page is 1, and two load-more gestures
     * request pages 2 and then 3.
     */
    public void getExclusiveList(final HttpLoadEnum httpEnum) {
        // The loading view is shown up front; the response and failure branches below switch it to
        // content or empty.
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            page = page + 1;
        } else if (httpEnum == HttpLoadEnum.LOADFIRST) {
            page = 1;
        }

        //拼接url
        StringBuffer url = new StringBuffer();
        url.append("https://api.service.example/");
        url.append("exclusiveData/findMyExclusiveDataList");

        MyExclusiveRequest exclusiveRequest = new MyExclusiveRequest();
        // The user id is sent only when logged in; otherwise the request goes out without one.
        if (QuaviZaApplication.isLogin()) {
            exclusiveRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        // Page size and index are sent as strings, e.g. "4" and "1" for the first load.
        exclusiveRequest.setPageSize(numPerPage + "");
        exclusiveRequest.setPageIndex(page + "");
        String searchMessage = mEt_surch.getText().toString();
        // Any non-empty text, including spaces only, is sent as a title filter; an empty box sends
        // no title.
        if (!searchMessage.equals("")) {
            exclusiveRequest.setTitle(searchMessage);
        }

        final HttpUtils http = new HttpUtils();
        Log.e(TAG, "requestMessageForVideo:" + gson.toJson(exclusiveRequest));
        http.postForBody(url.toString(), gson.toJson(exclusiveRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {

                Log.e(TAG, "suscees" + result);
                try {
                    ExcusiveResponse exclusiveResponse = gson.fromJson(result, ExcusiveResponse.class);
                    if (exclusiveResponse.getStatusCode().equals("200")) {
                        // Only pull-gesture loads finish the refresh layout; see isFirst.
                        if (!isFirst && mRefresh_view != null)
                            mRefresh_view.refreshFinish(0);
                        switch (httpEnum) {
                            case LOADMORE:
                                // A further page is appended to the existing entries rather than
                                // replacing them.
                                exclusiveList.addAll(exclusiveResponse.getExclusiveDataList().getItems());
                                mNetworkDiskExclusiveDataAdapter.notifyDataSetChanged();
                                // A full page (4 or more items when numPerPage is 4) means more may
                                // follow; 3 items ends paging, and further load-more gestures only
                                // show a toast.
                                if (exclusiveResponse.getExclusiveDataList().getItems().size() >= numPerPage) {
                                    isHaveMore = true;
                                } else {
                                    isHaveMore = false;
                                }
                                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                break;
                            case LOADFIRST:
                                // Cleared and refilled in place so the adapter keeps the same list
                                // reference.
                                exclusiveList.clear();
                                exclusiveList.addAll(exclusiveResponse.getExclusiveDataList().getItems());
                                mNetworkDiskExclusiveDataAdapter.notifyDataSetChanged();
                                // Same full-page rule as for load-more; an empty first page shows
                                // the empty view instead of the list.
                                isHaveMore = exclusiveResponse.getExclusiveDataList().getItems().size() >= numPerPage;
                                if (exclusiveResponse.getExclusiveDataList().getItems().size() == 0) {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                } else {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                }
                                break;
                        }

                    } else {      //请求返回的statusCode字段不是200
                        // A non-200 status shows the empty view while the entries already in
                        // exclusiveList stay untouched.
                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        if (!isFirst && mRefresh_view != null)
                            mRefresh_view.refreshFinish(0);
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception e) {
                    e.printStackTrace();
                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    if (!isFirst && mRefresh_view != null)
                        mRefresh_view.refreshFinish(0);
                }
            }

            @Override
            public void onFail(String result) {
                // Network failure gets the same handling as a non-200 status.
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                if (!isFirst && mRefresh_view != null)
                    mRefresh_view.refreshFinish(0);
            }
        });
    }

    //删除
    public void deleteExclusiveData() {
        //拼接url
        StringBuffer url = new StringBuffer();
        url.append("https://api.service.example/");
        url.append("exclusiveData/deleteExclusiveDataById");

        // Rebuilds deleteList from the current checks, replacing the one built in deleteItem, and
        // sends those ids in one request.
        DeleteByIdRequest request = new DeleteByIdRequest();
        deleteList = new ArrayList<>();
        for (int i = 0; i < exclusiveList.size(); i++) {
            if (exclusiveList.get(i).isCheck()) {
                deleteList.add(exclusiveList.get(i).getId());
            }
        }
        request.setId(deleteList);
        final HttpUtils http = new HttpUtils();
        Log.e(TAG, "request:" + gson.toJson(request));
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    BaseResponse response = gson.fromJson(result, BaseResponse.class);
                    // On success, each deleted id is removed from the local list without a reload.
                    // The j-- keeps the index on the element that slid into the removed slot; with
                    // two entries both id "x" at positions 0 and 1, removing position 0 moves the
                    // second to 0, and without stepping back it would be skipped.
                    if (response.getStatusCode().equals("200")) {
                        for (int i = 0; i < deleteList.size(); i++) {
                            for (int j = 0; j < exclusiveList.size(); j++) {
                                if (deleteList.get(i).equals(exclusiveList.get(j).getId())) {
                                    exclusiveList.remove(j);
                                    j--;
                                }
                            }
                        }
                        // Leaves selection mode in both the adapter and this fragment, and tells
                        // the host to hide its top-right button text.
                        mNetworkDiskExclusiveDataAdapter.setmIsGuanli(false, -1);
                        mIsGuanli = false;
                        mActivity.hideTopRightButtonText();
                    } else {
                        // On any failure the list and the current checks are kept, so the user can
                        // retry.
                        Toast.makeText(mActivity, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(mActivity, "删除失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                Toast.makeText(mActivity, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Ids sent in the latest publish request; rebuilt from the checks on every call.
     */
    List<String> releaseList;
    //发布
    public void releaseExclusiveData() {
        //拼接url
        StringBuffer url = new StringBuffer();
        url.append("https://api.service.example/");
        url.append("exclusiveData/updateExclusiveDataStatusByIds");

        // Reuses the id-list request type from delete, sent to the status-update endpoint.
        DeleteByIdRequest request = new DeleteByIdRequest();
        releaseList = new ArrayList<>();
        for (int i = 0; i < exclusiveList.size(); i++) {
            if (exclusiveList.get(i).isCheck()) {
                releaseList.add(exclusiveList.get(i).getId());
            }
        }
        request.setId(releaseList);
        final HttpUtils http = new HttpUtils();
        Log.e(TAG, "request:" + gson.toJson(request));
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    BaseResponse response = gson.fromJson(result, BaseResponse.class);
                    if (response.getStatusCode().equals("200")) {
                        mNetworkDiskExclusiveDataAdapter.setmIsGuanli(false, -1);
                        mIsGuanli = false;
                        mActivity.hideTopRightButtonText();
                        // Rather than editing entries locally, success reloads page 1 so statuses
                        // come from the server; isFirst is true because no pull gesture is waiting
                        // to be finished.
                        isFirst = true;
                        getExclusiveList(HttpLoadEnum.LOADFIRST);
                    } else {
                        // Failure keeps selection mode and the checks in place.
                        Toast.makeText(mActivity, "发布失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(mActivity, "发布失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                Toast.makeText(mActivity, "发布失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
