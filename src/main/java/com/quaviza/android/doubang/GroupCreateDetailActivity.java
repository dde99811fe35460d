/*
 * Shows a chat group's details, its member grid and a do-not-disturb switch, and lets the user add
 * or remove members, edit the group or dissolve it. Two ids arrive through the intent: one for the
 * app server's group API and one for the EMClient chat SDK. getGroupDetails posts to the server
 * and fills the header views and the grid; after each successful load the grid's list ends with
 * two blank entries that act as an "add member" slot and a delete-mode toggle. It runs from
 * initDate, on every onResume and after a member is removed. The switch is kept in step with the
 * SDK push settings on background threads, and a successful dissolve posts an ExitGroupEvent and
 * closes the screen.
 */
package com.quaviza.android.doubang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.quaviza.android.doubang.adapter.GroupPeopleAdapter;
import com.quaviza.android.doubang.event.ExitGroupEvent;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.GroupInfo;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.request.ExitGroupRequest;
import com.quaviza.android.doubang.request.GroupDetailsRequest;
import com.quaviza.android.doubang.request.SearchUserInfoRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.response.GroupDetailResponse;
import com.quaviza.android.doubang.response.UserInfoResponse;
import com.quaviza.android.doubang.utils.XutilsGetUtils;
import com.quaviza.android.doubang.widget.CSOKCancelDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GroupCreateDetailActivity extends ModaBaseActivity implements View.OnClickListener {

    private LinearLayout mLl_back;
    private TextView mTv_locati;
    private LinearLayout mLl_bianji;
    private TextView mTv_line;
    private TextView mTv_type;
    private RelativeLayout mRl_title;
    private TextView mTv_group_num;
    private LinearLayout mLl_group;
    private ImageView mIv_image;
    private TextView mGroup_name;
    private TextView mTv_jieshao;
    private TextView mTv_line2;
    private TextView mTv_adissolve_group;
    private LinearLayout mLl_text1;
    private LinearLayout mLl_msg;
    private CheckBox mCb_check;
    private GridView mGv_people;
    /**
     * Chat SDK group id from the "hxGroupId" extra; used for push settings and sent with server
     * requests.
     */
    private String mHxGroupId;
    private Gson gson;
    /**
     * List handed to every GroupPeopleAdapter built here; starts empty in initDate.
     */
    private List<UserInfo> memberList;
    private GroupPeopleAdapter mGroupAdapter;
    /**
     * Null until getGroupDetails succeeds; the edit button, member removal and dissolve read it.
     */
    private GroupInfo mGroupInfo;
    /**
     * Server group id; starts as the "groupId" extra and is replaced by the id in each successful
     * details response.
     */
    private String mGroupId;
    /**
     * Cached copy from the SDK's local store; updateGroup replaces it with the server copy on a
     * worker thread.
     */
    private EMGroup group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_create_detail);
        // Both extras must be set by the caller, since every request below sends them.
        mGroupId = getIntent().getStringExtra("groupId");
        mHxGroupId = getIntent().getStringExtra("hxGroupId");
        gson = new Gson();
        group = EMClient.getInstance().groupManager().getGroup(mHxGroupId);
        initview();
        initListenner();
        // initDate must run after initview, because it installs the grid adapter on mGv_people.
        initDate();
    }

    private void initview() {
        mRl_title = (RelativeLayout) findViewById(R.id.rl_title);
        mLl_back = (LinearLayout) findViewById(R.id.ll_back);
        mTv_locati = (TextView) findViewById(R.id.tv_locati);
        mLl_bianji = (LinearLayout) findViewById(R.id.ll_bianji);
        mTv_line = (TextView) findViewById(R.id.tv_line);
        mTv_type = (TextView) findViewById(R.id.tv_type);
        mTv_group_num = (TextView) findViewById(R.id.tv_group_num);
        mLl_group = (LinearLayout) findViewById(R.id.ll_group);
        mIv_image = (ImageView) findViewById(R.id.iv_image);
        mGroup_name = (TextView) findViewById(R.id.group_name);
        mTv_jieshao = (TextView) findViewById(R.id.tv_jieshao);
        mLl_text1 = (LinearLayout) findViewById(R.id.ll_text1);
        mTv_line2 = (TextView) findViewById(R.id.tv_line2);
        mTv_adissolve_group = (TextView) findViewById(R.id.tv_adissolve_group);
        mLl_msg = (LinearLayout) findViewById(R.id.ll_msg);
        mCb_check = (CheckBox) findViewById(R.id.cb_check);
        mGv_people = (GridView) findViewById(R.id.gv_people);

    }

    private void initListenner() {
        mLl_back.setOnClickListener(this);
        mLl_bianji.setOnClickListener(this);
        mTv_adissolve_group.setOnClickListener(this);
        mCb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Kept so the failure path can reattach this same listener after detaching it.
                final CompoundButton.OnCheckedChangeListener self = this;
                // The push-service update runs on its own thread rather than the UI thread. A
                // failure puts the checkbox back to the old state and tells the user.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            List<String> list = new ArrayList<String>();
                            // The SDK call takes a list of group ids; only this group is updated.
                            list.add(mHxGroupId);
                            // Checked maps to true, matching updateGroup, which checks the box
                            // when this group is in the SDK's no-push list.
                            if (isChecked) {
                                EMClient.getInstance().pushManager().updatePushServiceForGroup(list, true);
                            } else {
                                EMClient.getInstance().pushManager().updatePushServiceForGroup(list, false);
                            }
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // Detaching first stops the revert from firing this listener
                                    // and starting another push update for the reverted state.
                                    buttonView.setOnCheckedChangeListener(null);
                                    buttonView.setChecked(!isChecked);
                                    buttonView.setOnCheckedChangeListener(self);
                                    Toast.makeText(GroupCreateDetailActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }).start();
            }
        });
        mGv_people.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The second-to-last slot is the "add member" slot, matching the first of the two
                // blank entries getGroupDetails appends; e.g. with 5 members the list holds 7
                // entries and position 5 opens GroupAddActivity.
                if (position == (mGroupAdapter.getCount() - 1 - 1)) {
                    Intent i = new Intent(GroupCreateDetailActivity.this, GroupAddActivity.class);
                    i.putExtra("hxGroupId", mHxGroupId);
                    i.putExtra("groupId", mGroupId);
                    startActivity(i);
                } else if (position == (mGroupAdapter.getCount() - 1)) {
                    if (mGroupAdapter.isDel) {
                        mGroupAdapter = new GroupPeopleAdapter(GroupCreateDetailActivity.this, memberList, false);
                        mGv_people.setAdapter(mGroupAdapter);
                    } else {
                        mGroupAdapter = new GroupPeopleAdapter(GroupCreateDetailActivity.this, memberList, true);
                        mGv_people.setAdapter(mGroupAdapter);
                    }
                } else if (mGroupAdapter.isDel && !QuaviZaApplication.getUserInfo().getId().equals(mGroupAdapter.getItem(position).getId())) {
                    final CSOKCancelDialog okCancelDialog = CSOKCancelDialog.createBuilder(GroupCreateDetailActivity.this).setMsg("确定删除吗？");
                    okCancelDialog.setOKOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The member is read from the adapter when OK is pressed, not when the
                            // dialog opens.
                            UserInfo member = mGroupAdapter.getItem(position);
                            // mGroupInfo must already be set here, which holds once a details load
                            // has filled the grid.
                            exitGroups(mGroupInfo.getId(), mGroupInfo.getHxGroupId(), member.getId());
                            okCancelDialog.dismiss();
                        }
                    });
                    okCancelDialog.show();
                } else if (!mGroupAdapter.isDel) {
                    UserInfo user = mGroupAdapter.getItem(position);
                    getHome(GroupCreateDetailActivity.this, user.getId());
                }
            }
        });
    }

    /**
     * Looks up the user by id on the server and opens MyHomeActivity when userType is "2",
     * otherwise UserHomeActivity; the request also carries the signed-in user's id.
     */
    public void getHome(final Context context, String userid) {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.app.example/");
        url.append("my/getUserInfoById");
        SearchUserInfoRequest mHomeRequest = new SearchUserInfoRequest();
        mHomeRequest.setId(userid);
        mHomeRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        http.postForBody(url.toString(), gson.toJson(mHomeRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                // Any exception while parsing or reading the response, including null fields, ends
                // in the same retry toast as a failed request.
                try {
                    UserInfoResponse mHomeRespronse = gson.fromJson(result, UserInfoResponse.class);
                    if (mHomeRespronse.getStatusCode().equals("200")) {
                        UserInfo user = mHomeRespronse.getUserInfo();
                        if (user.getUserType().equals("2")) {
                            Intent intent = new Intent(GroupCreateDetailActivity.this, MyHomeActivity.class);
                            intent.putExtra("userId", user.getId());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(GroupCreateDetailActivity.this, UserHomeActivity.class);
                            intent.putExtra("userId", user.getId());
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(context, mHomeRespronse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(context, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                Toast.makeText(context, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Runs on a worker thread because the SDK calls block. It first pulls push configs from the
     * server, so the no-push list read later is current. It then refreshes the cached group and
     * posts the checkbox update to the UI thread.
     */
    public void updateGroup() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    EMClient.getInstance().pushManager().getPushConfigsFromServer();
                    // A failed group refresh is ignored so the checkbox is still synced from the
                    // push configs.
                    try {
                        //更新本地数据
                        group = EMClient.getInstance().groupManager().getGroupFromServer(mHxGroupId);
                    } catch (Exception e) {
                    }

                    //更新UI
                    runOnUiThread(new Runnable() {
                        public void run() {
                            //更新免打扰设置
                            List<String> disabledIds = EMClient.getInstance().pushManager().getNoPushGroups();
                            // setChecked fires the checkbox listener whenever the state changes,
                            // so syncing the box here also starts an updatePushServiceForGroup
                            // call with the same value.
                            if (disabledIds != null && disabledIds.contains(mHxGroupId)) {
                                mCb_check.setChecked(true);
                            } else {
                                mCb_check.setChecked(false);
                            }
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                        }
                    });
                }

            }
        }).start();
    }

    /**
     * The adapter is installed over an empty list before getGroupDetails, so the response callback
     * always has an adapter to refresh.
     */
    private void initDate() {
        updateGroup();
        memberList = new ArrayList<UserInfo>();
        mGroupAdapter = new GroupPeopleAdapter(GroupCreateDetailActivity.this, memberList, false);
        mGv_people.setAdapter(mGroupAdapter);
        getGroupDetails();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads details whenever the screen comes back, e.g. from GroupAddActivity or
        // CreateGroupActivity. On first start this follows the load in initDate, so the request
        // goes out twice.
        getGroupDetails();
    }

    /**
     * Asks the server to remove removeUserId from the group, sending both group ids and the
     * signed-in user's id. A "200" status reloads the details so the grid and count drop the
     * removed member; any other status shows the server's message.
     */
    public void exitGroups(String groupId, String hcGroupId, String removeUserId) {
        final String userId = QuaviZaApplication.getUserInfo().getId();
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.app.example/");
        url.append("chatGroup/delUsersFromGroup.action");
        ExitGroupRequest mExitGroupRequest = new ExitGroupRequest();
        mExitGroupRequest.setUserId(userId);
        mExitGroupRequest.setId(groupId);
        mExitGroupRequest.setHxGroupId(hcGroupId);
        mExitGroupRequest.setMemberId(removeUserId);
        http.postForBody(url.toString(), gson.toJson(mExitGroupRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    BaseResponse mBaseResponse = gson.fromJson(result, BaseResponse.class);
                    if (mBaseResponse.getStatusCode().equals("200")) {
                        Toast.makeText(GroupCreateDetailActivity.this, "删除成员成功", Toast.LENGTH_SHORT).show();
                        getGroupDetails();
                    } else {
                        Toast.makeText(GroupCreateDetailActivity.this, mBaseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(GroupCreateDetailActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                Toast.makeText(GroupCreateDetailActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches members and group info for mGroupId and mHxGroupId, then fills the grid and the
     * header views. Non-"200" statuses toast the server message, and parse or null errors toast a
     * retry message.
     */
    public void getGroupDetails() {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.app.example/");
        url.append("chatGroup/findChatGroupDetails.action");
        GroupDetailsRequest mGroupDetailsRequest = new GroupDetailsRequest();
        mGroupDetailsRequest.setId(mGroupId);
        mGroupDetailsRequest.setHxGroupId(mHxGroupId);
        mGroupDetailsRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        http.postForBody(url.toString(), gson.toJson(mGroupDetailsRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    GroupDetailResponse mGroupDetailResponse = gson.fromJson(result, GroupDetailResponse.class);
                    if (mGroupDetailResponse.getStatusCode().equals("200")) {
                        //聊天成员赋值
                        List<UserInfo> userList = mGroupDetailResponse.getUserList();
                        // Two blank entries are appended so the grid ends with the "add member"
                        // and delete-toggle slots that onItemClick tests by position.
                        userList.add(new UserInfo());
                        userList.add(new UserInfo());
                        mGroupAdapter.refreshAdapter(userList);
                        //聊天分组详情赋值
                        mGroupInfo = mGroupDetailResponse.getChatGroupDetails();
                        // The server's id replaces the intent value, so later requests use it.
                        mGroupId = mGroupInfo.getId();
                        XutilsGetUtils.displayGroup(GroupCreateDetailActivity.this, mGroupInfo.getPortrait(), mIv_image);
                        // Appending "" shows a null name or description as the text "null" instead
                        // of throwing.
                        mGroup_name.setText(mGroupInfo.getGroupName() + "");
                        // The 2 subtracted matches the two blank entries appended above; e.g. a
                        // 7-entry list shows 5 members.
                        mTv_group_num.setText("群组成员（" + (mGroupDetailResponse.getUserList().size() - 2) + "）");
                        mTv_type.setText(mGroupInfo.getName() + "-" + mGroupInfo.getCname());
                        mTv_jieshao.setText(mGroupInfo.getDescribe() + "");
                    } else {
                        Toast.makeText(GroupCreateDetailActivity.this, mGroupDetailResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(GroupCreateDetailActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                Toast.makeText(GroupCreateDetailActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Asks the server to delete the group. A "200" status posts ExitGroupEvent("exit") on the
     * default EventBus for any subscribers, then finishes this screen; other statuses show the
     * server message and keep the screen open.
     */
    public void dissolveGroups() {
        final String userId = QuaviZaApplication.getUserInfo().getId();
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.app.example/");
        url.append("chatGroup/delChatGroup.action");
        ExitGroupRequest mExitGroupRequest = new ExitGroupRequest();
        mExitGroupRequest.setUserId(userId);
        // The ids come from mGroupInfo once a details load has set it, else from the intent extras.
        mExitGroupRequest.setId(mGroupInfo != null ? mGroupInfo.getId() : mGroupId);
        mExitGroupRequest.setHxGroupId(mGroupInfo != null ? mGroupInfo.getHxGroupId() : mHxGroupId);
        http.postForBody(url.toString(), gson.toJson(mExitGroupRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    BaseResponse mBaseResponse = gson.fromJson(result, BaseResponse.class);
                    if (mBaseResponse.getStatusCode().equals("200")) {
                        Toast.makeText(GroupCreateDetailActivity.this, "解散群组成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new ExitGroupEvent("exit"));
                        finish();
                    } else {
                        Toast.makeText(GroupCreateDetailActivity.this, mBaseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(GroupCreateDetailActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                Toast.makeText(GroupCreateDetailActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_bianji:
                Intent i = new Intent(this, CreateGroupActivity.class);
                Bundle bundle = new Bundle();
                // mGroupInfo is null until a details load succeeds, so an early tap passes a null
                // "group" extra to CreateGroupActivity.
                bundle.putSerializable("group", mGroupInfo);
                i.putExtras(bundle);
                startActivity(i);
                break;
            case R.id.tv_adissolve_group:
                // Dissolving happens only after the user confirms in this dialog; the dialog is
                // dismissed right after the request is sent, before any response.
                final CSOKCancelDialog okCancelDialog = CSOKCancelDialog.createBuilder(this).setMsg("确定解散群组吗？");
                okCancelDialog.setOKOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dissolveGroups();
                        okCancelDialog.dismiss();
                    }
                });
                okCancelDialog.show();
                break;
        }
    }
}
