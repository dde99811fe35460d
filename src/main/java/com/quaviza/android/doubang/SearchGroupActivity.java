/*
 * Entry screen for group search: shows two short lists, recommended groups and hot groups, and
 * passes a typed keyword to SearchDetailGroupActivity in the "searchStr" extra. initDate creates
 * one adapter per list over empty lists and loads both. onResume and GroupRefreshEvent reload
 * both, so on start each list is requested by onCreate and again by onResume. Each loader posts a
 * JSON request for page 1 with 3 items. On statusCode "200" it hands the items to the adapter's
 * refreshAdapter, and otherwise it toasts the server message. Exceptions and failures show a
 * network toast.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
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

public class SearchGroupActivity extends ModaBaseActivity implements View.OnClickListener {

    private EditText mEt_surch;
    private LinearLayout mLl_back;
    private ImageView mIv_search;
    private LinearLayout mSearchLayout;
    private RelativeLayout mRl_title;
    private TextView mTv_locati;
    private TextView mTv_line;
    private RelativeLayout mRl_content;
    private TextView mTime51;
    private ListViewForScrollView mLv_my_group;
    private RelativeLayout mAbout11;
    private TextView mTime511;
    private ListViewForScrollView mLv_hot_group;

    private Gson gson;
    /**
     * Adapter for the recommended list filled by getGroup. Its click handler reads items from it.
     */
    private GroupOtherAdapter mGroupOtherAdapter;
    /**
     * Adapter for the hot list filled by getHotGroup. Clicks on the hot list read from this
     * adapter, not from mGroupOtherAdapter.
     */
    private GroupOtherAdapter mHotGroupOtherAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group);
        gson = new Gson();
        initview();
        initListenner();
        initDate();
    }



    private void initview() {
        mRl_title = (RelativeLayout) findViewById(R.id.rl_title);
        mLl_back = (LinearLayout) findViewById(R.id.ll_back);
        mTv_locati = (TextView) findViewById(R.id.tv_locati);
        mTv_line = (TextView) findViewById(R.id.tv_line);
        mRl_content = (RelativeLayout) findViewById(R.id.rl_content);
        mEt_surch = (EditText) findViewById(R.id.et_surch);
        mSearchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        mIv_search = (ImageView) findViewById(R.id.iv_search);
        mTime51 = (TextView) findViewById(R.id.time51);
        mLv_my_group = (ListViewForScrollView) findViewById(R.id.lv_my_group);
        mAbout11 = (RelativeLayout) findViewById(R.id.about11);
        mTime511 = (TextView) findViewById(R.id.time511);
        mLv_hot_group = (ListViewForScrollView) findViewById(R.id.lv_hot_group);
    }

    private void initListenner() {
        // Registered here and unregistered in onDestroy. It delivers GroupRefreshEvent to
        // onEventMainThread.
        EventBus.getDefault().register(this);
        mLl_back.setOnClickListener(this);
        mSearchLayout.setOnClickListener(this);
        mLv_my_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extras come from mGroupOtherAdapter, because this handler belongs to the
                // recommended list.
                Intent i=new Intent(SearchGroupActivity.this,GroupDetailActivity.class);
                i.putExtra("groupId",mGroupOtherAdapter.getItem(position).getId());
                i.putExtra("hxGroupId",mGroupOtherAdapter.getItem(position).getHxGroupId());
                startActivity(i);
            }
        });
        mLv_hot_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i=new Intent(SearchGroupActivity.this,GroupDetailActivity.class);
                i.putExtra("groupId",mHotGroupOtherAdapter.getItem(position).getId());
                i.putExtra("hxGroupId",mHotGroupOtherAdapter.getItem(position).getHxGroupId());
                startActivity(i);
            }
        });
        mEt_surch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId==EditorInfo.IME_ACTION_SEARCH) {

                    // Blank input only shows a toast. Other input is sent untrimmed, and the box
                    // is cleared before leaving, so it is empty when the user returns.
                    if(mEt_surch.getText()!=null && !mEt_surch.getText().toString().trim().equals("") ) {
                        Intent intent =new Intent(SearchGroupActivity.this, SearchDetailGroupActivity.class);
                        intent.putExtra("searchStr",mEt_surch.getText().toString());
                        mEt_surch.setText("");
                        startActivity(intent);

                    }else {
                        Toast.makeText(getApplicationContext(),"请输入搜索的文字",Toast.LENGTH_SHORT).show();
                    }

                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Both adapters start over empty lists, so the screen shows no rows until the responses call
     * refreshAdapter.
     */
    private void initDate() {

        List<GroupInfo> groupList=new ArrayList<>();
        List<GroupInfo> hotGroupList=new ArrayList<>();

        mGroupOtherAdapter=new GroupOtherAdapter(this,groupList);
        mHotGroupOtherAdapter=new GroupOtherAdapter(this,hotGroupList);
        mLv_my_group.setAdapter(mGroupOtherAdapter);
        mLv_hot_group.setAdapter(mHotGroupOtherAdapter);

        getGroup();
        getHotGroup();

    }

    /**
     * Reloads both lists when a GroupRefreshEvent is posted.
     */
    public void onEventMainThread(GroupRefreshEvent event) {
        getGroup();
        getHotGroup();

    }
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Refreshing on every resume means changes made on the detail or search screens show up when
     * the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getGroup();
        getHotGroup();

    }

    /**
     * Requests the first 3 recommended groups. The user id is included only when logged in.
     */
    public void getGroup() {
        HttpUtils http =new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.app.example/");
        url.append("chatGroup/recommendChatGroup.action");

        final GroupListRequest mGroupListRequest = new GroupListRequest();
        mGroupListRequest.setPageNum(1);
        mGroupListRequest.setNumPerPage(3);
        if (QuaviZaApplication.isLogin()) {
            mGroupListRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        }

        http.postForBody(url.toString(),gson.toJson(mGroupListRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    GroupListResponse groupListResponse= gson.fromJson(result,GroupListResponse.class);
                    // statusCode is compared as a string. A missing status or list throws inside
                    // the try and shows the network toast instead of crashing.
                    if(groupListResponse.getStatusCode().equals("200")) {
                        // On success the adapter's own list is refreshed. The list created in
                        // initDate is not used by this response.
                        mGroupOtherAdapter.refreshAdapter(groupListResponse.getChatGroupList().getItems());
                    }else {
                        // A non-200 status leaves the current rows in place and shows the server's
                        // message.
                        Toast.makeText(SearchGroupActivity.this,groupListResponse.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg","onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(SearchGroupActivity.this,"网络不稳，稍后再尝试",Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFail(String result) {
                Toast.makeText(SearchGroupActivity.this,"网络不稳，稍后再尝试",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests page 1 with 3 hot groups. This reads the user id from
     * QuaviZaApplication.getUserInfo() without checking login first.
     */
    public void getHotGroup() {
        HttpUtils http =new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.app.example/");
        url.append("chatGroup/hotChatGroup.action");

        final GroupListRequest mGroupListRequest = new GroupListRequest();
        mGroupListRequest.setPageNum(1);
        mGroupListRequest.setNumPerPage(3);
        mGroupListRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        // Same request shape as getGroup but on the hot endpoint. It is parsed as
        // HotGroupListResponse, whose items come from getHotChatGroupList.
        http.postForBody(url.toString(),gson.toJson(mGroupListRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    HotGroupListResponse hotGroupListResponse= gson.fromJson(result,HotGroupListResponse.class);
                    // Same status rule as getGroup: only "200" updates the hot adapter, and any
                    // other status shows the returned message.
                    if(hotGroupListResponse.getStatusCode().equals("200")) {
                        mHotGroupOtherAdapter.refreshAdapter(hotGroupListResponse.getHotChatGroupList().getItems());
                    }else {
                        Toast.makeText(SearchGroupActivity.this,hotGroupListResponse.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg","onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(SearchGroupActivity.this,"网络不稳，稍后再尝试",Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFail(String result) {
                Toast.makeText(SearchGroupActivity.this,"网络不稳，稍后再尝试",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen. The search button applies the same blank check as the keyboard
        // action and opens the results screen with the untrimmed text.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.searchLayout:
                if(mEt_surch.getText()!=null && mEt_surch.getText().toString().trim().length()>0) {
                    Intent intent =new Intent(this, SearchDetailGroupActivity.class);
                    intent.putExtra("searchStr",mEt_surch.getText().toString());
                    mEt_surch.setText("");
                    startActivity(intent);
                }else {
                    Toast.makeText(SearchGroupActivity.this,"搜索内容不能为空",Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }
}
