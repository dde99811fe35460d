/*
 * Shows two lists of chat groups, the user's own groups and a short list of popular groups, each
 * filled from a JSON POST to the server. onCreate finds the views, attaches listeners, installs
 * both adapters over empty lists and then fetches both lists. Each onResume and each
 * GroupRefreshEvent from EventBus fetches them again. A successful own-groups response replaces
 * that adapter's items and is also written to the local xUtils database by id. Tapping an own
 * group opens a group chat, tapping a popular group opens its detail screen, and the header views
 * handle back, create and search.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.adapter.GroupAdapter;
import com.quaviza.android.doubang.adapter.GroupOtherAdapter;
import com.quaviza.android.doubang.event.GroupRefreshEvent;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.GroupInfo;
import com.quaviza.android.doubang.request.GroupListRequest;
import com.quaviza.android.doubang.response.GroupListResponse;
import com.quaviza.android.doubang.response.HotGroupListResponse;
import com.quaviza.android.doubang.widget.ListViewForScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * The activity is itself the click listener for the back, create and more views, and onClick
 * dispatches on the view id.
 */
public class MyGroupActivity extends ModaBaseActivity implements View.OnClickListener{

    private RelativeLayout mRl_title;
    private LinearLayout mLl_back;
    private TextView mTv_locati;
    private LinearLayout mLl_create_group;
    private ImageView mIv_add_group;
    private TextView mTv_line;
    private TextView mTime51;
    private ListViewForScrollView mLv_my_group;
    private RelativeLayout mAbout11;
    private TextView mTime511;
    private ListViewForScrollView mLv_hot_group;
    private LinearLayout mLl_more;



    /**
     * Both adapters are created once in initDate and afterwards only refreshed, so item clicks and
     * response callbacks always work on these same instances.
     */
    private GroupAdapter mGroupAdapter;
    private GroupOtherAdapter mGroupOtherAdapter;
        /**
         * One Gson instance serves both request methods, serializing each GroupListRequest and
         * parsing each response.
         */
        private Gson gson;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group);
        gson = new Gson();

        // Order matters: initListenner sets listeners on the view fields, so initview must fill
        // them first, and initDate then creates the adapters the callbacks refresh.
        initview();
        initListenner();
        initDate();
    }

    private void initview() {
        mRl_title = (RelativeLayout) findViewById(R.id.rl_title);
        mLl_back = (LinearLayout) findViewById(R.id.ll_back);
        mTv_locati = (TextView) findViewById(R.id.tv_locati);
        mLl_create_group = (LinearLayout) findViewById(R.id.ll_create_group);
        mIv_add_group = (ImageView) findViewById(R.id.iv_add_group);
        mTv_line = (TextView) findViewById(R.id.tv_line);
        mTime51 = (TextView) findViewById(R.id.time51);
        mLv_my_group = (ListViewForScrollView) findViewById(R.id.lv_my_group);
        mAbout11 = (RelativeLayout) findViewById(R.id.about11);
        mTime511 = (TextView) findViewById(R.id.time511);
        mLv_hot_group = (ListViewForScrollView) findViewById(R.id.lv_hot_group);
        mLl_more = (LinearLayout) findViewById(R.id.ll_more);

    }

    private void initListenner() {
        // Registration here is paired with unregister in onDestroy, so the bus stops delivering to
        // this activity once it is destroyed.
        EventBus.getDefault().register(this);
        mLl_back.setOnClickListener(this);
        mLl_create_group.setOnClickListener(this);
        mLl_more.setOnClickListener(this);
        mLv_my_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The chat screen gets the group's hxGroupId under the key userId, so the
                    // receiving side must read that key name for group chats too.
                    GroupInfo group = mGroupAdapter.getItem(position);
                Intent intent = new Intent(MyGroupActivity.this, ChatActivity.class);
                // group chat
                intent.putExtra("userId", group.getHxGroupId());
                intent.putExtra("chatType", 2);
                startActivity(intent);
            }
        });
        mLv_hot_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i=new Intent(MyGroupActivity.this, GroupDetailActivity.class);
                // The detail screen receives both the server id and the hxGroupId of the tapped
                // popular group.
                i.putExtra("groupId",mGroupOtherAdapter.getItem(position).getId());
                i.putExtra("hxGroupId",mGroupOtherAdapter.getItem(position).getHxGroupId());
                startActivity(i);
            }
        });
    }
    private void initDate() {
        // Adapters start over empty lists so both views have an adapter before any response
        // arrives; refreshAdapter later replaces the items.
        List<GroupInfo> groupList=new ArrayList<>();
        List<GroupInfo> hotGroupList=new ArrayList<>();
        mGroupAdapter=new GroupAdapter(MyGroupActivity.this,groupList);
        mGroupOtherAdapter=new GroupOtherAdapter(MyGroupActivity.this,hotGroupList);
        mLv_my_group.setAdapter(mGroupAdapter);
        mLv_hot_group.setAdapter(mGroupOtherAdapter);
        getGroup();
        getHotGroup();

    }

    /**
     * EventBus calls this on the main thread for each posted GroupRefreshEvent, and it refetches
     * both lists so changes made on other screens show up here.
     */
    public void onEventMainThread(final GroupRefreshEvent event) {
        getGroup();
        getHotGroup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getGroup();
        getHotGroup();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    public void getGroup(){
        HttpUtils http = new HttpUtils();
        StringBuffer url=new StringBuffer();
        url.append("https://api.example/");
        url.append("chatGroup/findMyChatGroup.action");
        GroupListRequest mGroupListRequest=new GroupListRequest();
        mGroupListRequest.setPageNum(1);
        // Page 1 with 1000 per page fetches the whole list in one request; any groups past the
        // first 1000 would not be shown.
        mGroupListRequest.setNumPerPage(1000);
        // A null getUserInfo() would throw here, so this screen expects a logged-in user.
        mGroupListRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        http.postForBody(url.toString(),gson.toJson(mGroupListRequest),new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {

                    GroupListResponse groupListResponse = gson.fromJson(result, GroupListResponse.class);
                    // The status is compared as the string "200" from the response body, and any
                    // other value shows the server's message. The catch below also handles bodies
                    // that are not JSON or lack chatGroupList, showing the same message as onFail.
                    if (groupListResponse.getStatusCode().equals("200")) {
                        mGroupAdapter.refreshAdapter(groupListResponse.getChatGroupList().getItems());
                        // The adapter is refreshed before saving, and saveGroup catches each
                        // DbException itself, so a database error does not stop the list from
                        // showing.
                        saveGroup(groupListResponse.getChatGroupList().getItems());
                    } else {
                        Toast.makeText(MyGroupActivity.this, groupListResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + result);
                }catch (Exception ex){
                    ex.printStackTrace();
                    Toast.makeText(MyGroupActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFail(String result) {
                // A failed request only shows a fixed message, and both lists keep their previous
                // items.
                Toast.makeText(MyGroupActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }
    public void getHotGroup(){
        HttpUtils http = new HttpUtils();
        StringBuffer url=new StringBuffer();
        url.append("https://api.example/");
        url.append("chatGroup/hotChatGroup.action");
        GroupListRequest mGroupListRequest=new GroupListRequest();
        mGroupListRequest.setPageNum(1);
        // Only the first 3 popular groups are requested.
        mGroupListRequest.setNumPerPage(3);
        mGroupListRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        http.postForBody(url.toString(),gson.toJson(mGroupListRequest),new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {

                    HotGroupListResponse hotGroupListResponse = gson.fromJson(result, HotGroupListResponse.class);
                    if (hotGroupListResponse.getStatusCode().equals("200")) {
                        // Popular groups are shown but, unlike the user's own groups, are not
                        // stored locally.
                        mGroupOtherAdapter.refreshAdapter(hotGroupListResponse.getHotChatGroupList().getItems());
                    } else {
                        Toast.makeText(MyGroupActivity.this, hotGroupListResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + result);
                }catch (Exception ex){
                    ex.printStackTrace();
                    Toast.makeText(MyGroupActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }

            }
            @Override
            public void onFail(String result) {
                Toast.makeText(MyGroupActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });

    }
    private void saveGroup(List<GroupInfo> list) {
        // A null list is skipped, and an empty list writes nothing.
        if (list != null) {
            DbManager db = x.getDb(QuaviZaApplication.getDaoConfig());
            for (int i = 0; i < list.size(); i ++) {
                GroupInfo groupInfo = list.get(i);
                try {
                    // Upsert by primary id: a stored row with this id is overwritten with the new
                    // fields, otherwise a new row is inserted. For example, if the server returns
                    // ids 5 and 9 and only 5 is stored, 5 is updated and 9 is saved. Rows for
                    // groups that are no longer returned stay in the table.
                    GroupInfo savedGroup = db.findById(GroupInfo.class,groupInfo.getId());
                    if (savedGroup != null) {
                        db.update(groupInfo);
                    } else {
                        db.save(groupInfo);
                    }
                } catch (DbException e) {
                    // A failure on one group is printed, and the loop goes on to the next group.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view id fall through the switch and do nothing.
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_create_group:
                Intent intent=new Intent(MyGroupActivity.this,CreateGroupActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_more:
                Intent intent1=new Intent(MyGroupActivity.this,SearchGroupActivity.class);
                startActivity(intent1);
                break;
        }
    }
}
