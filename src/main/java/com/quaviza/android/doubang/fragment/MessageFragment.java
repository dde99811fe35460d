/*
 * A message-list screen that loads the user's messages from the server into a pull-to-refresh list
 * and swaps a MultiStateView between loading, content, empty and error views. onCreateView wires
 * everything in order: find the views, attach the adapter, register listeners and the EventBus
 * subscriber, then start the first load. A tap opens a detail screen chosen by the message type;
 * for types 1 to 3 the read status is updated on the server first when a user is logged in. In
 * selection mode, rows are checked instead of opened, deleteItem sends the checked ids in one
 * delete request, and SetIsGuanli and SetQuanxuan post an IsGuanliEvent that makes this fragment
 * rebuild its adapter. mMessageEntityList and the adapter's list are shared across all of these
 * paths, and isFirst decides whether a finished load also ends the pull-refresh animation.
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
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.QuestionParticularsActivity;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.VideoDetailActivity;
import com.quaviza.android.doubang.adapter.MessageAdapter;
import com.quaviza.android.doubang.event.IsGuanliEvent;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.MessageEntity;
import com.quaviza.android.doubang.request.DelMessageRequest;
import com.quaviza.android.doubang.request.MessageRequest;
import com.quaviza.android.doubang.request.ReadMessageRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.response.MessageResponse;
import com.quaviza.android.doubang.web.ImageDetailActivity;
import com.quaviza.android.doubang.web.NewsDetailActivity;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;
import com.quaviza.android.doubang.widget.PullableListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment {
    private MultiStateView mMultiStateView;
    private MessageAdapter mMessageAdapter;
    /**
     * Starts empty and is handed to the adapter; later it is reassigned, either to the items of a
     * fresh server response or to the adapter's own list before selection or deletion work.
     */
    private List<MessageEntity> mMessageEntityList = new ArrayList<MessageEntity>();
    private PullableListView mPlv_listview;
    private Context mMessageActivity;
    private PullToRefreshLayout mRefresh_view;
    protected boolean isVisible;
    private Gson gson;
    /**
     * Passed to the adapter only when initView builds it, and read on every row tap to choose
     * between toggling the row's checkbox and opening the message.
     */
    private boolean mIsGuanli = false;//是否是管理状态
    private boolean mIsQuanxuan=false;//是否全选;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        //使用v4包
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        mMessageActivity = getActivity();
        gson = new Gson();
        // bindViews must run before initView, which sets the adapter on the list view it finds,
        // and before initListenner, which reaches into the MultiStateView's error and empty views.
        bindViews(view);
        initView();
        initListenner();
        initDate();
        return view;
    }

    /**
     * True until the first load answers, and set back to true by the error and empty retry taps;
     * while it is true a finished load does not call refreshFinish, because no pull gesture
     * started that load.
     */
    private boolean isFirst = true;

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onCreateView, which has already requested the list, so only
        // later resumes reload, for example after returning from a detail screen.
        if (!isFirst)
            getMessageList();


    }

    @Override
    public void onDestroyView() {
        // Balances the register call in initListenner, so each created view holds exactly one
        // subscription.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void bindViews(View view) {
        mMultiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        mPlv_listview = (PullableListView) view.findViewById(R.id.plv_listview);
        mRefresh_view = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
    }

    private void initView() {
        // The adapter receives the current list reference and mode flag at construction, so a mode
        // change is applied by calling this again from onEventMainThread.
        mMessageAdapter = new MessageAdapter(getActivity(), mMessageEntityList,mIsGuanli);
        mPlv_listview.setAdapter(mMessageAdapter);
    }

    private void initListenner() {
        EventBus.getDefault().register(this);
        //暂时没有分页
        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getMessageList();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Loading more is not supported, so a pull-up gesture is ended at once.
                mRefresh_view.refreshFinish(0);
            }
        });
        // Tapping the error view's text retries the load, and tapping the empty view does the
        // same; both reset isFirst so the callback leaves the refresh layout alone.
        mMultiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFirst = true;
                getMessageList();
            }
        });
        mMultiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.ll_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFirst = true;
                getMessageList();
            }
        });
        mPlv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The checkbox is reached through the ViewHolder stored as the row view's tag; the
                // entity's current isCheck value picks the new state, so each tap flips it.
                if (mIsGuanli) {
                    MessageEntity entity = mMessageEntityList.get(i);
                    MessageAdapter.ViewHolder holder = (MessageAdapter.ViewHolder) view.getTag();
                    if (!entity.isCheck()) {
                        holder.mCb_check.setChecked(true);
                    } else {
                        holder.mCb_check.setChecked(false);
                    }
                    adapterView.invalidate();
                } else {
                    // Types 1 to 3 go through readMessage, which opens the page itself; types 4
                    // and 5 open the question page directly with no server call, and any other
                    // type does nothing.
                    MessageEntity entity = mMessageEntityList.get(i);
                    //type 1视频 2图片 3文章 4、5问答
                    if (entity.getType() == 1) {
                        readMessage(entity);
                    } else if (entity.getType() == 2) {
                        readMessage(entity);
                    } else if (entity.getType() == 3) {
                        readMessage(entity);
                    } else if (entity.getType() == 4) {
                        Intent intent3 = new Intent();
                        intent3.setClass(getActivity(), QuestionParticularsActivity.class);
                        // relevanceId is joined to an empty string so it travels as a String
                        // extra.
                        intent3.putExtra("quid", "" + entity.getRelevanceId());
                        startActivity(intent3);
                    } else if (entity.getType() == 5) {
                        Intent intent3 = new Intent();
                        intent3.setClass(getActivity(), QuestionParticularsActivity.class);
                        intent3.putExtra("quid", "" + entity.getRelevanceId());
                        startActivity(intent3);
                    }
                }

            }
        });
    }

    private void initDate() {
        getMessageList();
    }


    /**
     * Shows the loading view, then posts a JSON MessageRequest that carries the user id only when
     * someone is logged in; the response either fills the list or switches to the error view with
     * a toast.
     */
    public void getMessageList() {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        url.append("message/getMessageList");
        final MessageRequest messageRequest = new MessageRequest();
        messageRequest.setType("2");
        if (QuaviZaApplication.isLogin()) {
            messageRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        http.postForBody(url.toString(), gson.toJson(messageRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                // The callback can arrive after the fragment has left its activity; returning
                // early keeps the views and Toast from being used without a context.
                if (getActivity() == null) {
                    return;
                }
                try {
                    // Runs before parsing, so a pull refresh is ended even when the body later
                    // turns out to be malformed.
                    if (!isFirst && mRefresh_view != null) {
                        mRefresh_view.refreshFinish(0);
                    }
                    isFirst = false;
                    // Any exception here, such as unparseable JSON or a missing field, lands in
                    // the catch, which shows the error view and a fixed toast.
                    MessageResponse messageResponse = gson.fromJson(result, MessageResponse.class);
                    if (messageResponse.getStatusCode().equals("200")) {
                        // The server's list replaces the local reference, and the adapter is
                        // refreshed with it in both branches; only the view state differs, CONTENT
                        // for one or more items and EMPTY for none.
                        mMessageEntityList = messageResponse.getMessageList().getItems();
                        if (mMessageEntityList.size() > 0) {
                            mMessageAdapter.refreshAdapter(mMessageEntityList);
                            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        } else {
                            mMessageAdapter.refreshAdapter(mMessageEntityList);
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
                // Mirrors the success path's isFirst handling, so a failed pull refresh still
                // stops its animation.
                mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
                if (!isFirst && mRefresh_view != null) {
                    mRefresh_view.refreshFinish(0);
                }
                isFirst = false;
                Toast.makeText(getActivity(), "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });

    }

    //更改消息状态
    public void readMessage(MessageEntity entity) {
        // When logged in, the detail screen opens only after the server answers status "200"; any
        // other status shows the server's message and stays here. Logged-out users skip the
        // request and open the screen directly.
        if (QuaviZaApplication.isLogin()) {
            HttpUtils http = new HttpUtils();
            StringBuffer url = new StringBuffer();
            url.append("https://api.example/");
            url.append("message/updateReadStatus");
            final ReadMessageRequest mReadMessageRequest = new ReadMessageRequest();
            mReadMessageRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
            mReadMessageRequest.setId(entity.getId());
            http.postForBody(url.toString(), gson.toJson(mReadMessageRequest), new BaseCallBack() {
                @Override
                public void onResponse(String result) {
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        BaseResponse response = gson.fromJson(result, BaseResponse.class);
                        if (response.getStatusCode().equals("200")) {
                            if (entity.getType() == 1) {
                                Intent intent2 = new Intent();
                                intent2.setClass(getActivity(), VideoDetailActivity.class);
                                intent2.putExtra("id", "" + entity.getRelevanceId());
                                startActivity(intent2);
                            } else if (entity.getType() == 2) {
                                Intent i = new Intent(getActivity(), ImageDetailActivity.class);
                                // The image screen gets relevanceId as is, while the video and
                                // news screens get it as a String.
                                i.putExtra("id", entity.getRelevanceId());
                                startActivity(i);
                            } else if (entity.getType() == 3) {
                                Intent intent1 = new Intent();
                                intent1.setClass(getActivity(), NewsDetailActivity.class);
                                intent1.putExtra("id", "" + entity.getRelevanceId());
                                startActivity(intent1);
                            }
                        } else {
                            Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        Log.e("msg", "onResponse: " + result);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // A parse failure here switches the whole list to the error view, even
                        // though the list itself was already loaded.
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
        } else {
            if (entity.getType() == 1) {
                Intent intent2 = new Intent();
                intent2.setClass(getActivity(), VideoDetailActivity.class);
                intent2.putExtra("id", "" + entity.getRelevanceId());
                startActivity(intent2);
            } else if (entity.getType() == 2) {
                Intent i = new Intent(getActivity(), ImageDetailActivity.class);
                i.putExtra("id", entity.getRelevanceId());
                startActivity(i);
            } else if (entity.getType() == 3) {
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), NewsDetailActivity.class);
                intent1.putExtra("id", "" + entity.getRelevanceId());
                startActivity(intent1);
            }
        }

    }

    //删除消息
    public void deleteMessage(String id) {
        // id is the comma-joined string built by deleteItem; the user id is read from the
        // application without a login check, and the loading view stays until a callback changes
        // it.
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        url.append("message/delMessage");
        final DelMessageRequest mDelMessageRequest = new DelMessageRequest();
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
                        // On success the checked rows are removed locally instead of reloading.
                        // Stepping i back after each remove re-examines the entry that shifted
                        // into that index: for [A checked, B checked, C], A is removed at 0, i
                        // returns to 0, B is removed, and C remains.
                        mMessageEntityList = mMessageAdapter.getmList();
                        for (int i = 0; i < mMessageEntityList.size(); i++) {
                            MessageEntity entity = mMessageEntityList.get(i);
                            if (entity.isCheck()) {
                                mMessageEntityList.remove(i);
                                i--;
                            }
                        }
                        if (mMessageEntityList.size() == 0) {
                            // With nothing left, the deleteAll event is handled in
                            // onEventMainThread, which shows the empty view.
                            EventBus.getDefault().post(new IsGuanliEvent("deleteAll"));
                        } else {
                            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                        mMessageAdapter.refreshAdapter(mMessageEntityList);
                    } else {
                        // A rejected delete leaves the list unchanged and restores CONTENT over
                        // the loading view shown before the request.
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
     * Called by EventBus on the main thread. The event posted by SetIsGuanli and SetQuanxuan
     * rebuilds the adapter through initView, "deleteAll" shows the empty view, and any other msg
     * is ignored.
     */
    public void onEventMainThread(IsGuanliEvent event) {
        if ("".equals(event.msg)) {
            initView();
        } else if ("deleteAll".equals(event.msg)) {
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }

    /**
     * Clears every entry's check before the rebuild, so entering or leaving the mode starts with
     * nothing selected; a null or empty list just skips the loop.
     */
    public void SetIsGuanli(boolean isGuanli) {
        mIsGuanli = isGuanli;
        if (mMessageEntityList != null && mMessageEntityList.size() > 0) {
            for (int i = 0; i < mMessageEntityList.size(); i++) {
                mMessageEntityList.get(i).setCheck(false);
            }
        }
        EventBus.getDefault().post(new IsGuanliEvent(""));
    }

    //批量删除消息
    public void deleteItem() {
        // Collects each checked id followed by a comma, then drops the final comma: ids 3 and 7
        // give "3,7," and then "3,7". With nothing checked the buffer stays empty, so a toast is
        // shown and no request is sent.
        StringBuffer ids = new StringBuffer();
        mMessageEntityList = mMessageAdapter.getmList();
        for (int i = 0; i < mMessageEntityList.size(); i++) {
            MessageEntity entity = mMessageEntityList.get(i);
            if (entity.isCheck()) {
                ids.append(mMessageEntityList.get(i).getId() + ",");
            }
        }
        if (!ids.toString().equals("")) {
            deleteMessage(ids.substring(0, ids.length() - 1));
        } else {
            Toast.makeText(getActivity(), "请选择要删除的消息", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Stores the flag, marks every entry in the adapter's list as checked, and posts the rebuild
     * event so the rows are drawn again with their new state.
     */
    public void SetQuanxuan(boolean isQuanxuan) {
        mIsQuanxuan = isQuanxuan;
        mMessageEntityList = mMessageAdapter.getmList();
        for (int i = 0; i < mMessageEntityList.size(); i++) {
            mMessageEntityList.get(i).setCheck(true);
        }
        EventBus.getDefault().post(new IsGuanliEvent(""));
    }
}
