/*
 * Shows a message list fetched from the server inside a MultiStateView that switches among
 * loading, content, empty and error views, with pull-down to reload. onCreateView binds the views,
 * builds the adapter, registers listeners and EventBus, then fetches. In management mode, item
 * taps toggle checkboxes instead of opening a detail page. deleteItem gathers the checked ids for
 * deleteMessage, which prunes the list once the server agrees. SetIsGuanli, SetQuanxuan and
 * deletion post IsGuanliEvent, which this fragment itself receives to rebuild the adapter or show
 * the empty view. mMessageEntityList is replaced by each fetch and re-read from the adapter before
 * check-based loops.
 */
package com.quaviza.android.doubang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.Login_Activity;
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.adapter.ActivityAdapter;
import com.quaviza.android.doubang.event.IsGuanliEvent;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.MessageEntity;
import com.quaviza.android.doubang.request.DelMessageRequest;
import com.quaviza.android.doubang.request.MessageRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.response.MessageResponse;
import com.quaviza.android.doubang.web.ActivityDetailActivity;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;
import com.quaviza.android.doubang.widget.PullableListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ActivityFragment extends Fragment {
    private Context mMessageActivity;
    private MultiStateView mMultiStateView;
    private ActivityAdapter mActivityAdapter;
    /**
     * Replaced by every successful fetch; loops that depend on check flags first reload it from
     * mActivityAdapter.getmList() so they act on the rows being shown.
     */
    private List<MessageEntity> mMessageEntityList = new ArrayList<>();
    private PullableListView mPlv_listview;
    private PullToRefreshLayout mRefresh_view;
    private Gson gson;
    /**
     * In management mode, taps toggle the row checkbox instead of opening the detail page;
     * initView hands the current value to each new adapter.
     */
    private boolean mIsGuanli = false;
    private boolean mIsQuanxuan = false;
    /**
     * Stays true until a response arrives, and is set again before retries from the error or empty
     * view, so those fetches skip refreshFinish; pull-down fetches run with it false and close the
     * pull animation.
     */
    private boolean isFirst = true;
    protected boolean isVisible;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle b) {
        super.onCreateView(layoutInflater, viewGroup, b);
        View view = layoutInflater.inflate(R.layout.fragment_activity, viewGroup, false);
        mMessageActivity = getActivity();
        gson = new Gson();
        // Order matters: initView and initListenner use the bound views, and initDate goes last so
        // its LOADING state and callbacks meet a ready screen.
        bindViews(view);
        initView();
        initListenner();
        initDate();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in initListenner, which runs on every onCreateView, so the
        // fragment is subscribed only while it has a view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void bindViews(View root) {
        mMultiStateView = (MultiStateView) root.findViewById(R.id.multiStateView);
        mPlv_listview = (PullableListView) root.findViewById(R.id.plv_listview);
        mRefresh_view = (PullToRefreshLayout) root.findViewById(R.id.refresh_view);
    }

    private void initView() {
        // A new adapter is built on each call, so calling this again from onEventMainThread
        // applies a changed mIsGuanli and the current check flags to all rows.
        mActivityAdapter = new ActivityAdapter(getActivity(), mMessageEntityList, mIsGuanli);
        mPlv_listview.setAdapter(mActivityAdapter);
    }

    private void initListenner() {
        EventBus.getDefault().register(this);
        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down reload; isFirst is already false here, so the response will call
                // refreshFinish to end the gesture.
                getMessageList();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // No paging: the pull-up gesture is ended at once with refreshFinish(0) and
                // nothing is requested.
                mRefresh_view.refreshFinish(0);
            }
        });
        mMultiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Treated like a first load so the response does not call refreshFinish for a
                // gesture that never started.
                isFirst = true;
                getMessageList();
            }
        });
        mMultiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.ll_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirst = true;
                getMessageList();
            }
        });
        mPlv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mIsGuanli == true) {
                    // The new checkbox state is chosen from the entity's check flag, and the row's
                    // holder is read from the view tag.
                    MessageEntity mMessageEntity = mMessageEntityList.get(position);
                    ActivityAdapter.ViewHolder holder = (ActivityAdapter.ViewHolder) view.getTag();
                    //判断是否已经打钩
                    if (mMessageEntity.isCheck() == false) {
                        holder.mCb_check.setChecked(true);
                    } else {
                        holder.mCb_check.setChecked(false);
                    }
                    parent.invalidate();
                } else {
                    MessageEntity mMessageEntity = mMessageEntityList.get(position);
                    // Outside management mode, a tap opens ActivityDetailActivity with
                    // where=activity and the item's HTML URL.
                    Intent i = new Intent(getActivity(), ActivityDetailActivity.class);
                    i.putExtra("where","activity");
                    i.putExtra("url",mMessageEntity.getHtmlUrl());
                    startActivity(i);
                }
            }
        });
    }

    private void initDate() {
        getMessageList();
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. An empty
     * msg rebuilds the adapter, deleteAll shows the empty view, and any other value is ignored.
     */
    public void onEventMainThread(IsGuanliEvent mIsGuanliEvent) {
        if ("".equals(mIsGuanliEvent.msg)) {
            initView();
        } else if ("deleteAll".equals(mIsGuanliEvent.msg)) {
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }

    /**
     * Fetches type 1 messages: it shows LOADING, sends a JSON MessageRequest, and on status 200
     * puts the items into the adapter and shows CONTENT or EMPTY depending on the count. Other
     * statuses show ERROR with the server's message; a parse failure or null field lands in the
     * catch and shows ERROR with a generic toast.
     */
    public void getMessageList() {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.server.example/");
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        url.append("message/getMessageList");
        MessageRequest messageRequest = new MessageRequest();
        messageRequest.setType("1");
        // Anonymous users send the request without a userId.
        if (QuaviZaApplication.isLogin()) {
            messageRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        http.postForBody(url.toString(), gson.toJson(messageRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                // The fragment may be detached by the time the callback runs; without an activity,
                // no view or toast work is done.
                if (getActivity() == null) {
                    return;
                }
                try {
                    // First loads were not started by a pull gesture, so only later responses end
                    // the refresh animation.
                    if (!isFirst){
                        if (mRefresh_view != null) {
                            mRefresh_view.refreshFinish(0);
                        }
                    }
                    isFirst = false;
                    MessageResponse messageResponse = gson.fromJson(result, MessageResponse.class);
                    if (messageResponse.getStatusCode().equals("200")) {
                        // A null item list would throw on size() and end in the catch branch,
                        // showing ERROR.
                        mMessageEntityList = messageResponse.getMessageList().getItems();
                        //显示数据
                        if (mMessageEntityList.size() > 0) {
                            mActivityAdapter.refreshAdapter(mMessageEntityList);
                            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        } else {
                            mActivityAdapter.refreshAdapter(mMessageEntityList);
                            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        }
                    } else {
                        mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
                        Toast.makeText(getActivity(), messageResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    Toast.makeText(getActivity(), "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                if (getActivity() == null) {
                    return;
                }
                // Unlike onResponse, this calls refreshFinish whatever isFirst is, and leaves
                // isFirst as it was.
                mRefresh_view.refreshFinish(0);
                mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
                Toast.makeText(getActivity(), "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 删除选中的消息
     *
     * @param id 以逗号分隔的消息id
     */
    public void deleteMessage(String id) {
        // Reads the user id without a login check, so callers must ensure a login first, as
        // deleteItem does.
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.server.example/");
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        url.append("message/delMessage");
        DelMessageRequest mDelMessageRequest = new DelMessageRequest();
        mDelMessageRequest.setId(id);
        mDelMessageRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        http.postForBody(url.toString(), gson.toJson(mDelMessageRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    BaseResponse response = gson.fromJson(result, BaseResponse.class);
                    if (response.getStatusCode().equals("200")) {
                        //删除本地数据
                        mMessageEntityList = mActivityAdapter.getmList();
                        for (int i = 0; i < mMessageEntityList.size(); i++) {
                            MessageEntity mMessageEntity = mMessageEntityList.get(i);
                            if (mMessageEntity.isCheck() == true) {
                                mMessageEntityList.remove(i);
                                i--;
                            }
                        }
                        //显示数据
                        if (mMessageEntityList.size() == 0) {
                            // With nothing left, onEventMainThread switches to the empty view in
                            // response to this event.
                            EventBus.getDefault().post(new IsGuanliEvent("deleteAll"));
                        } else {
                            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                        mActivityAdapter.refreshAdapter(mMessageEntityList);
                    } else {
                        // Server refused: the list and its check flags stay as they were and the
                        // content view returns.
                        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    Toast.makeText(getActivity(), "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                if (getActivity() == null) {
                    return;
                }
                mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
                Toast.makeText(getActivity(), "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Switches management mode, clears every check flag in mMessageEntityList so the mode starts
     * with nothing selected, and posts an empty IsGuanliEvent so onEventMainThread rebuilds the
     * adapter with the new mode.
     */
    public void SetIsGuanli(boolean isGuanli) {
        mIsGuanli = isGuanli;
        if (mMessageEntityList != null && mMessageEntityList.size() > 0) {
            for (int i = 0; i < mMessageEntityList.size(); i++) {
                MessageEntity mMessageEntity = mMessageEntityList.get(i);
                mMessageEntity.setCheck(false);
            }
        }
        EventBus.getDefault().post(new IsGuanliEvent(""));
    }

    /**
     * Joins checked ids with commas and drops the trailing one: ids 3 and 7 give "3,7," then
     * "3,7". With none checked it asks the user to pick messages; when not logged in it opens
     * Login_Activity instead of deleting.
     */
    public void deleteItem() {
        StringBuffer ids = new StringBuffer();
        //收集选中消息的id
        mMessageEntityList = mActivityAdapter.getmList();
        for (int i = 0; i < mMessageEntityList.size(); i++) {
            MessageEntity mMessageEntity = mMessageEntityList.get(i);
            if (mMessageEntity.isCheck() == true) {
                ids.append(mMessageEntityList.get(i).getId() + ",");
            }
        }
        if (!ids.toString().equals("")) {
            if (QuaviZaApplication.isLogin()) {
                deleteMessage(ids.substring(0, ids.length() - 1));
            } else {
                Intent intent = new Intent(getActivity(), Login_Activity.class);
                startActivity(intent);
            }
        } else {
            Toast.makeText(getActivity(), "请选择要删除的消息", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the check flag on every item in the adapter's list, then posts an empty IsGuanliEvent
     * so the rebuilt adapter shows them all ticked.
     */
    public void SetQuanxuan(boolean isQuanxuan) {
        mIsQuanxuan = isQuanxuan;
        mMessageEntityList = mActivityAdapter.getmList();
        for (int i = 0; i < mMessageEntityList.size(); i++) {
            MessageEntity mMessageEntity = mMessageEntityList.get(i);
            mMessageEntity.setCheck(true);
        }
        EventBus.getDefault().post(new IsGuanliEvent(""));
    }
}
