/*
 * Shows one chat group's details and member grid, and lets the signed-in user join that group.
 * onCreate reads a group id and an hx group id from the launching intent, binds the views, wires
 * the clicks and installs an empty member adapter. getGroupDetails then posts both ids plus the
 * current user's id, and a "200" reply fills the grid and header and stores mGroupInfo. Tapping a
 * member runs getHome, which looks that user up and opens one of two home screens. The join button
 * runs addGroups, which on success opens the group chat and closes this screen.
 */
package com.quaviza.android.doubang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.adapter.GroupDetailAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.GroupInfo;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.request.AddGroupRequest;
import com.quaviza.android.doubang.request.GroupDetailsRequest;
import com.quaviza.android.doubang.request.SearchUserInfoRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.response.GroupDetailResponse;
import com.quaviza.android.doubang.response.UserInfoResponse;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener for the back row and the join button, and onClick
 * dispatches on the clicked view's id.
 */
public class GroupDetailActivity extends ModaBaseActivity implements View.OnClickListener {

    private RelativeLayout mRl_title;
    private LinearLayout mLl_back;
    private TextView mTv_locati;
    private TextView mTv_group_num;
    private TextView mTv_line;
    private TextView mTv_type;
    private LinearLayout mLl_group;
    /**
     * Created empty in initDate and later refilled by getGroupDetails; the grid's item listener
     * reads members from it, so grid positions index this adapter's current list.
     */
    private GroupDetailAdapter mGroupDetailAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        // If an extra is missing, getStringExtra yields null, and that null is set on the detail
        // and join requests as is.
        mGroupId = getIntent().getStringExtra("groupId");
        mHxGroupId = getIntent().getStringExtra("hxGroupId");
        // Gson must exist before initDate runs, because getGroupDetails serialises its request
        // straight away and every callback parses replies with this same instance.
        gson = new Gson();
        // Views are bound first because the listener setup and the data load both dereference
        // these view fields.
        initview();
        initListenner();
        initDate();
    }

    private String mGroupId;
    private String mHxGroupId;
    private Gson gson;
    private ImageView mIv_image;
    private TextView mGroup_name;
    private TextView mTv_jieshao;
    private LinearLayout mLl_text1;
    private TextView mTv_line2;
    private TextView mTv_add_group;
    private GridView mGv_people;

    private void initview() {
        mRl_title = (RelativeLayout) findViewById(R.id.rl_title);
        mLl_back = (LinearLayout) findViewById(R.id.ll_back);
        mTv_locati = (TextView) findViewById(R.id.tv_locati);
        mTv_group_num = (TextView) findViewById(R.id.tv_group_num);
        mTv_line = (TextView) findViewById(R.id.tv_line);
        mTv_type = (TextView) findViewById(R.id.tv_type);
        mLl_group = (LinearLayout) findViewById(R.id.ll_group);
        mIv_image = (ImageView) findViewById(R.id.iv_image);
        mGroup_name = (TextView) findViewById(R.id.group_name);
        mTv_jieshao = (TextView) findViewById(R.id.tv_jieshao);
        mLl_text1 = (LinearLayout) findViewById(R.id.ll_text1);
        mTv_line2 = (TextView) findViewById(R.id.tv_line2);
        mTv_add_group = (TextView) findViewById(R.id.tv_add_group);
        mGv_people = (GridView) findViewById(R.id.gv_people);
    }

    private void initListenner() {
        mLl_back.setOnClickListener(this);
        mTv_add_group.setOnClickListener(this);

        mGv_people.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position selects that member's id from the adapter, and the new
                // screen opens only after the lookup reply arrives, or not at all if it fails.
                getHome(GroupDetailActivity.this, mGroupDetailAdapter.getItem(position).getId());
            }
        });
    }

    private void initDate() {
        // The list starts empty so the grid has a valid adapter before the detail reply arrives;
        // refreshAdapter supplies the members later.
        List<UserInfo> list = new ArrayList<>();
        mGroupDetailAdapter = new GroupDetailAdapter(this, list);
        mGv_people.setAdapter(mGroupDetailAdapter);
        getGroupDetails();
    }

    /**
     * Looks up a user by id and opens the matching home screen. Failures are toasted on context.
     */
    public void getHome(final Context context, final String userid) {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.backend.example/");
        url.append("my/getUserInfoById");
        SearchUserInfoRequest mHomeRequest = new SearchUserInfoRequest();
        mHomeRequest.setId(userid);
        // Sends both the looked-up id and the viewer's own id, which needs QuaviZaApplication to
        // hold a current user.
        mHomeRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        http.postForBody(url.toString(), gson.toJson(mHomeRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    UserInfoResponse mHomeRespronse = gson.fromJson(result, UserInfoResponse.class);
                    // Success is only the status string "200"; any other code shows the server's
                    // message and opens nothing.
                    if (mHomeRespronse.getStatusCode().equals("200")) {
                        UserInfo user = mHomeRespronse.getUserInfo();
                        // User type "2" opens MyHomeActivity, and any other type opens
                        // UserHomeActivity; both get the found user's id as "userId". A null type
                        // throws here and ends in the catch block's toast.
                        if (user.getUserType().equals("2")) {
                            Intent intent = new Intent(GroupDetailActivity.this, MyHomeActivity.class);
                            intent.putExtra("userId", user.getId());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(GroupDetailActivity.this, UserHomeActivity.class);
                            intent.putExtra("userId", user.getId());
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(context, mHomeRespronse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // The raw reply is logged only when parsing and status handling finish without
                    // throwing; otherwise control jumps to the catch.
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

    private GroupInfo mGroupInfo;

    /**
     * Called once from initDate; its callback refreshes the member grid and fills the header from
     * the reply's group details.
     */
    public void getGroupDetails() {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.backend.example/");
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
                        mGroupDetailAdapter.refreshAdapter(mGroupDetailResponse.getUserList());
                        // Kept for addGroups, which prefers this object's hx group id over the one
                        // from the intent.
                        mGroupInfo = mGroupDetailResponse.getChatGroupDetails();
                        XutilsGetUtils.displayGroup(GroupDetailActivity.this, mGroupInfo.getPortrait(), mIv_image);
                        // Prefixing an empty string makes a null group name show as the text
                        // "null" instead of throwing.
                        mGroup_name.setText("" + mGroupInfo.getGroupName());
                        // The count comes from the same list given to the adapter. For example,
                        // three members give the heading with 3 inside the full-width parentheses.
                        mTv_group_num.setText("群组成员（" + mGroupDetailResponse.getUserList().size() + "）");
                        // Joins two group fields with a hyphen, so name A and cname B show as
                        // "A-B".
                        mTv_type.setText(mGroupInfo.getName() + "-" + mGroupInfo.getCname());
                        // As with the name, a null description shows as "null".
                        mTv_jieshao.setText("" + mGroupInfo.getDescribe());
                    } else {
                        Toast.makeText(GroupDetailActivity.this, mGroupDetailResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(GroupDetailActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                Toast.makeText(GroupDetailActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the group's two ids together with the given user ids. onClick always passes a
     * one-element list holding the current user's id. Unlike the other two requests, this one sets
     * no separate viewer userId.
     */
    public void addGroups(List<String> userIds) {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.backend.example/");
        url.append("chatGroup/joinChatGroup.action");
        AddGroupRequest mAddGroupRequest = new AddGroupRequest();
        mAddGroupRequest.setId(mGroupId);
        mAddGroupRequest.setHxGroupId(mHxGroupId);
        mAddGroupRequest.setUserIds(userIds);
        http.postForBody(url.toString(), gson.toJson(mAddGroupRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    BaseResponse mBaseResponse = gson.fromJson(result, BaseResponse.class);
                    if (mBaseResponse.getStatusCode().equals("200")) {
                        // Only a "200" status counts as joined. This shows a fixed success
                        // message, then opens the chat.
                        Toast.makeText(GroupDetailActivity.this, "成功加入，现在请和农友们一起沟通交流吧！", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(GroupDetailActivity.this, ChatActivity.class);
                        // The chat screen gets the group id from mGroupInfo, which only a
                        // successful getGroupDetails assigns, or else the id from the intent. It
                        // passes under the "userId" key, with chatType 2.
                        intent.putExtra("userId", mGroupInfo != null ? mGroupInfo.getHxGroupId() : mHxGroupId);
                        intent.putExtra("chatType", 2);
                        startActivity(intent);
                        // Finishing here removes the detail screen, so leaving the chat does not
                        // return to it.
                        finish();
                    } else {
                        Toast.makeText(GroupDetailActivity.this, mBaseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(GroupDetailActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                Toast.makeText(GroupDetailActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onClick(View v) {

        // Clicks from any other view id match no case and do nothing.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_add_group:
                List<String> userIds = new ArrayList<>();
                // The list always holds one id, the signed-in user's, so a tap joins only that
                // user.
                userIds.add(QuaviZaApplication.getUserInfo().getId());
                addGroups(userIds);
                break;
        }
    }
}
