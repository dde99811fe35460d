/*
 * Shows one chat group's details and lets the current user mute the group's push notifications or
 * leave the group. onCreate reads the app-server group id and the Hyphenate group id from the
 * intent. getGroupDetails then fetches the name, picture, description and member list over HTTP,
 * while updateGroup reads push settings from Hyphenate on a background thread and sets the
 * checkbox from them. Tapping a member looks that user up and opens one of two home screens by
 * user type; confirming the exit dialog calls exitGroups, which on success posts an ExitGroupEvent
 * and closes the screen. mGroupInfo, filled by the details reply, is the state that exitGroups
 * reads.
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
import com.quaviza.android.doubang.adapter.GroupDetailAdapter;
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

public class GroupInDetailActivity extends ModaBaseActivity implements View.OnClickListener {

    private LinearLayout mLl_back;
    private RelativeLayout mRl_title;
    private TextView mTv_locati;
    private TextView mTv_line;
    private TextView mTv_type;
    private TextView mTv_group_num;
    private LinearLayout mLl_group;
    private ImageView mIv_image;
    private TextView mGroup_name;
    private TextView mTv_jieshao;
    private LinearLayout mLl_text1;
    private TextView mTv_line2;
    private TextView mTv_exit_group;
    private LinearLayout mLl_msg;
    private CheckBox mCb_check;
    /**
     * Server-side group id from the "groupId" extra; the details request and the exit fallback use
     * it.
     */
    private String mGroupId;
    /**
     * Hyphenate group id from the "hxGroupId" extra, used for every push-setting call and also
     * sent to the app server next to mGroupId.
     */
    private String mHxGroupId;
    private Gson gson;

    /**
     * Null until getGroupDetails gets a 200 reply with details; exitGroups checks for that.
     */
    private GroupInfo mGroupInfo;
    /**
     * Created in initDate before any request starts, so the details callback and the grid click
     * handler can both use it.
     */
    private GroupDetailAdapter mGroupDetailAdapter;
    private GridView mGv_people;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_in_detail);
        // A missing extra leaves the field null.
        mGroupId = getIntent().getStringExtra("groupId");
        mHxGroupId = getIntent().getStringExtra("hxGroupId");
        // Created before initDate, whose requests serialize and parse with it.
        gson = new Gson();
        // Views are bound first, then listeners attached, then data loaded, because the listeners
        // and reply callbacks read the bound view fields.
        initview();
        initListenner();
        initDate();
    }

    private void initview() {
        mRl_title = (RelativeLayout) findViewById(R.id.rl_title);
        mLl_back = (LinearLayout) findViewById(R.id.ll_back);
        mTv_locati = (TextView) findViewById(R.id.tv_locati);
        mTv_line = (TextView) findViewById(R.id.tv_line);
        mTv_type = (TextView) findViewById(R.id.tv_type);
        mTv_group_num = (TextView) findViewById(R.id.tv_group_num);
        mLl_group = (LinearLayout) findViewById(R.id.ll_group);
        mIv_image = (ImageView) findViewById(R.id.iv_image);
        mGroup_name = (TextView) findViewById(R.id.group_name);
        mTv_jieshao = (TextView) findViewById(R.id.tv_jieshao);
        mLl_text1 = (LinearLayout) findViewById(R.id.ll_text1);
        mTv_line2 = (TextView) findViewById(R.id.tv_line2);
        mTv_exit_group = (TextView) findViewById(R.id.tv_exit_group);
        mLl_msg = (LinearLayout) findViewById(R.id.ll_msg);
        mCb_check = (CheckBox) findViewById(R.id.cb_check);
        mGv_people = (GridView) findViewById(R.id.gv_people);
    }

    private void initListenner() {
        mLl_back.setOnClickListener(this);
        mTv_exit_group.setOnClickListener(this);
        // Checked means muted: the new state goes straight to updatePushServiceForGroup as its
        // no-push flag. It runs on a worker thread because the Hyphenate call reaches the server.
        mCb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Inside the Runnables below, this would mean the Runnable, so the listener is
                // captured here to be reattached after the revert.
                final CompoundButton.OnCheckedChangeListener self = this;
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            List<String> list = new ArrayList<String>();
                            // The call takes a list; here it always holds just this group's
                            // Hyphenate id.
                            list.add(mHxGroupId);
                            if (isChecked) {
                                EMClient.getInstance().pushManager().updatePushServiceForGroup(list, true);
                            } else {
                                EMClient.getInstance().pushManager().updatePushServiceForGroup(list, false);
                            }

                        } catch (HyphenateException e) {
                            e.printStackTrace();
                            // The revert touches the view, so it is posted back to the UI thread.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // not applied: the box shows the old state again, without sending it
                                    buttonView.setOnCheckedChangeListener(null);
                                    buttonView.setChecked(!isChecked);
                                    buttonView.setOnCheckedChangeListener(self);
                                    Toast.makeText(GroupInDetailActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }).start();
            }
        });
        // Positions index the adapter's current list, which stays empty until the details reply
        // fills it.
        mGv_people.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getHome(GroupInDetailActivity.this, mGroupDetailAdapter.getItem(position).getId());
            }
        });
    }

    /**
     * Looks up a user by id on the app server and opens that user's home page. The request carries
     * both the target id and the logged-in user's id. The reply's userType picks the screen: "2"
     * opens MyHomeActivity, anything else opens UserHomeActivity, and each gets the returned id as
     * "userId".
     */
    public void getHome(final Context context, String userid) {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        url.append("my/getUserInfoById");
        SearchUserInfoRequest mHomeRequest = new SearchUserInfoRequest();
        mHomeRequest.setId(userid);
        mHomeRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        http.postForBody(url.toString(), gson.toJson(mHomeRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    UserInfoResponse mHomeRespronse = gson.fromJson(result, UserInfoResponse.class);
                    // A reply that fails to parse, or has no status code or no user, throws here
                    // or below and is caught, so the user sees the generic toast instead of a
                    // crash.
                    if (mHomeRespronse.getStatusCode().equals("200")) {
                        UserInfo user = mHomeRespronse.getUserInfo();
                        if (user.getUserType().equals("2")) {
                            Intent intent = new Intent(GroupInDetailActivity.this, MyHomeActivity.class);
                            intent.putExtra("userId", user.getId());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(GroupInDetailActivity.this, UserHomeActivity.class);
                            intent.putExtra("userId", user.getId());
                            startActivity(intent);
                        }


                    } else {
                        // Toasts use the context argument, while the intents are built from the
                        // activity itself.
                        Toast.makeText(context, mHomeRespronse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // Reached only when nothing above threw.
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
     * The grid starts with an empty list so that it is attached before data arrives. The HTTP
     * details request and the Hyphenate push sync then run on their own, with no order between
     * their replies.
     */
    private void initDate() {
        List<UserInfo> list = new ArrayList<>();
        mGroupDetailAdapter = new GroupDetailAdapter(this, list);
        mGv_people.setAdapter(mGroupDetailAdapter);
        getGroupDetails();
        updateGroup();
    }

    private EMGroup group;

    /**
     * Syncs the checkbox with Hyphenate's stored push settings. Fetching the configs and the group
     * both reach the server, so they run on a new thread, and only the checkbox update is posted
     * to the UI thread.
     */
    public void updateGroup() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // fetch push settings and group info from the server
                    EMClient.getInstance().pushManager().getPushConfigsFromServer();
                    try {
                        group = EMClient.getInstance().groupManager().getGroupFromServer(mHxGroupId);
                    } catch (Exception e) {
                        // group info is optional here; keep going with the push settings
                    }

                    runOnUiThread(new Runnable() {
                        public void run() {

                            // The no-push list is read after getPushConfigsFromServer has
                            // refreshed it; if that fetch threw, control went to the outer catch
                            // and this task is never posted.
                            final List<String> disabledIds = EMClient.getInstance().pushManager().getNoPushGroups();

                            // Example: with a list of [A, B] and mHxGroupId equal to B, the box is
                            // checked; a null list leaves it unchecked. The listener is already
                            // attached, so a change of state here also runs it, and that sends the
                            // same value back to Hyphenate on another thread.
                            if (disabledIds != null && disabledIds.contains(mHxGroupId)) {
                                mCb_check.setChecked(true);
                            } else {
                                mCb_check.setChecked(false);
                            }
                        }
                    });
                } catch (Exception e) {
                    // On failure the posted task does nothing, so the box keeps the state it
                    // already had.
                    runOnUiThread(new Runnable() {
                        public void run() {

                        }
                    });
                }

            }
        }).start();

    }

    /**
     * Fetches the group's details and member list from the app server, identified by both group
     * ids plus the current user's id. A 200 reply fills the header and the grid; any other status
     * shows the server's message.
     */
    public void getGroupDetails() {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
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
                        // The adapter is refreshed before mGroupInfo is read, so the grid still
                        // shows members if a later line throws on a missing details object.
                        mGroupDetailAdapter.refreshAdapter(mGroupDetailResponse.getUserList());
                        // exitGroups reads its ids from mGroupInfo once this reply has arrived.
                        mGroupInfo = mGroupDetailResponse.getChatGroupDetails();
                        XutilsGetUtils.displayGroup(GroupInDetailActivity.this, mGroupInfo.getPortrait(), mIv_image);
                        // Concatenating with "" turns a null name into the text null instead of
                        // throwing; the description below works the same way.
                        mGroup_name.setText("" + mGroupInfo.getGroupName());
                        // The count is the size of the returned member list, so 12 members puts 12
                        // in the parentheses.
                        mTv_group_num.setText("群组成员（" + mGroupDetailResponse.getUserList().size() + "）");
                        // Joins two fields with a hyphen, so values A and B show as A-B.
                        mTv_type.setText(mGroupInfo.getName() + "-" + mGroupInfo.getCname());
                        mTv_jieshao.setText("" + mGroupInfo.getDescribe());

                    } else {
                        Toast.makeText(GroupInDetailActivity.this, mGroupDetailResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(GroupInDetailActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFail(String result) {
                Toast.makeText(GroupInDetailActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uses the ids from the server reply, or the intent extras before it has arrived. The current
     * user is both the requester and the member removed.
     */
    public void exitGroups() {
        String userId = QuaviZaApplication.getUserInfo().getId();
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        url.append("chatGroup/delUsersFromGroup.action");
        ExitGroupRequest mExitGroupRequest = new ExitGroupRequest();
        mExitGroupRequest.setUserId(userId);
        mExitGroupRequest.setId(mGroupInfo != null ? mGroupInfo.getId() : mGroupId);
        mExitGroupRequest.setHxGroupId(mGroupInfo != null ? mGroupInfo.getHxGroupId() : mHxGroupId);
        mExitGroupRequest.setMemberId(userId);
        http.postForBody(url.toString(), gson.toJson(mExitGroupRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    BaseResponse mBaseResponse = gson.fromJson(result, BaseResponse.class);
                    // Only a 200 status counts as success. In that case ExitGroupEvent("exit") is
                    // posted to the default EventBus before the activity finishes.
                    if (mBaseResponse.getStatusCode().equals("200")) {
                        Toast.makeText(GroupInDetailActivity.this, "退出群组成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new ExitGroupEvent("exit"));
                        finish();
                    } else {
                        Toast.makeText(GroupInDetailActivity.this, mBaseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(GroupInDetailActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFail(String result) {
                Toast.makeText(GroupInDetailActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button and the exit text are registered with this listener; any other id
        // falls through to default.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_exit_group:
                // The exit request is sent only from the dialog's OK button. The dialog is
                // dismissed right after the request starts, without waiting for the reply.
                final CSOKCancelDialog okCancelDialog =
                        CSOKCancelDialog.createBuilder(GroupInDetailActivity.this).setMsg("确定退出群组吗？");
                okCancelDialog.setOKOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        exitGroups();
                        okCancelDialog.dismiss();

                    }
                });
                okCancelDialog.show();
                break;

            default:
                break;
        }
    }


}
