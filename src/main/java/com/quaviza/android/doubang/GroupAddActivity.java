/*
 * Lists friends who are not yet in a chat group and lets the user tick some of them and add them
 * to that group. onCreate reads the group ids from the launching intent, binds the views, wires
 * the listeners and starts the first page load. searchGroup posts a paged JSON request and fills
 * mUserList, which the adapter also holds, while switching the MultiStateView between its loading,
 * content, empty and error views. Pull-down reloads page one, pull-up loads the next page while
 * isHaveMore allows it, and the add button sends the ids of the checked users through
 * getAddGroups, which closes the screen when the server answers with status 200.
 */
package com.quaviza.android.doubang;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.adapter.GroupAddAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.request.AddGroupRequest;
import com.quaviza.android.doubang.request.GroupAddRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.response.GroupAddListResponse;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;
import com.quaviza.android.doubang.widget.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组
 *
 */
public class GroupAddActivity extends ModaBaseActivity implements View.OnClickListener {

    private RelativeLayout mRl_title;
    private LinearLayout mLl_back;
    private LinearLayout mLl_add;
    private TextView mTv_locati;
    private TextView mTv_line;

    /**
     * Holds the loading, content, empty and error views; the error and empty views carry the retry
     * click targets wired in initListenner.
     */
    private MultiStateView mMultiStateView;
    private PullToRefreshLayout mRefresh_view;
    private PullableListView mPlv_user;


    private GroupAddAdapter mGroupAddAdapter;
    private Gson gson;

    /**
     * Taken from the intent extra "groupId" and sent as the id in both the list request and the
     * join request.
     */
    private String mGroupId;
    /**
     * Taken from the intent extra "hxGroupId" and used only in the join request.
     */
    private String mHxGroupId;


    /**
     * The page to request next: LOADFIRST resets it to 1 and each LOADMORE raises it by one before
     * the request is sent, so the second pull-up asks for page 3.
     */
    private int pageNum = 1;
    private int numPerPage = 20;
    /**
     * True while the coming page-one load was not started by a pull gesture, so its response must
     * not call refreshFinish; it is cleared after the first page-one success and set again by the
     * retry handlers.
     */
    private boolean isFirst = true;
    /**
     * Reflects the size of the last load-more page, and is set again when a first page loads. It
     * gates onLoadMore.
     */
    private boolean isHaveMore = true;
    /**
     * This same list instance is handed to the adapter in initDate, so searchGroup fills it in
     * place and then calls notifyDataSetChanged, never replacing it.
     */
    List<UserInfo> mUserList=new ArrayList<UserInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The three init calls must run in this order: listeners need the views from initview, and
        // initDate's load needs the listeners and the adapter in place.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_add);

        gson = new Gson();
        mGroupId=getIntent().getStringExtra("groupId");
        mHxGroupId=getIntent().getStringExtra("hxGroupId");
        initview();

        initListenner();

        initDate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            // Gathers the ids of every checked user in the adapter's list; with none checked, a
            // toast asks the user to pick friends and no request is sent.
            case R.id.ll_add:
                List<String> addFriend=new ArrayList<String>();
                List<UserInfo> userList = mGroupAddAdapter.getDataList();
                int i = 0;
                UserInfo entity = null;

                for (i = 0; i < userList.size(); i++) {
                    entity = userList.get(i);
                    if(entity.isCheck()){
                        addFriend.add(entity.getId());
                    }
                }
                if(addFriend.size()>0){
                    getAddGroups(addFriend);
                }else{
                    Toast.makeText(GroupAddActivity.this,"请选择要添加的好友",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void initview() {
        mRl_title = (RelativeLayout) findViewById(R.id.rl_title);

        mLl_back = (LinearLayout) findViewById(R.id.ll_back);
        mLl_add = (LinearLayout) findViewById(R.id.ll_add);
        mTv_locati = (TextView) findViewById(R.id.tv_locati);
        mTv_line = (TextView) findViewById(R.id.tv_line);
        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        mRefresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        mPlv_user = (PullableListView) findViewById(R.id.plv_user);
    }

    private void initListenner() {
        mLl_back.setOnClickListener(this);
        mLl_add.setOnClickListener(this);
        mPlv_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                             @Override
                                             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                                 // Position indexes mUserList directly, which is
                                                 // the list passed to the adapter in initDate. The
                                                 // holder comes from the row's tag set by
                                                 // GroupAddAdapter.
                                                 UserInfo entity = mUserList.get(position);
                                                 // Instead of writing the check flag directly, this
                                                 // sets the row's checkbox to the opposite of the
                                                 // user's current isCheck value.
                                                 GroupAddAdapter.MyFriendHolder holder = (GroupAddAdapter.MyFriendHolder) view.getTag();
                                                 if (!entity.isCheck()) {
                                                     holder.mCb_check.setChecked(true);
                                                 } else {
                                                     holder.mCb_check.setChecked(false);
                                                 }
                                                 parent.invalidate();
                                             }
                                         }
        );
        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down always restarts from page one and leaves isFirst false, so the
                // response ends the refresh animation.
                searchGroup(HttpLoadEnum.LOADFIRST);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // When the last load-more page was short, no request is sent; the refresh is ended
                // at once so the pull-up spinner does not hang.
                if (isHaveMore) {
                    searchGroup(HttpLoadEnum.LOADMORE);
                } else {
                    Toast.makeText(GroupAddActivity.this, "没有更多数据！！！", Toast.LENGTH_SHORT).show();
                    mRefresh_view.refreshFinish(0);
                }
            }
        });


        mMultiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isFirst makes the retry behave like the opening load, so its response
                // skips refreshFinish because no pull gesture is running.
                isFirst = true;
                searchGroup(HttpLoadEnum.LOADFIRST);
            }
        });
        mMultiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.ll_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirst = true;
                searchGroup(HttpLoadEnum.LOADFIRST);
            }
        });
    }


    private void initDate() {
        // The adapter is built over mUserList itself, which lets the item click handler index
        // mUserList by row position.
        mGroupAddAdapter=new GroupAddAdapter(this,mUserList);
        mPlv_user.setAdapter(mGroupAddAdapter);
        searchGroup(HttpLoadEnum.LOADFIRST);
    }

    /**
     * Shared by the opening load, pull-down, pull-up and both retry handlers; httpEnum decides
     * both the page number and whether the results replace or extend mUserList.
     */
    public void searchGroup(final HttpLoadEnum httpEnum) {
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            pageNum++;
        } else if (httpEnum == HttpLoadEnum.LOADFIRST) {
            pageNum = 1;
        }

        // The loading view is shown for every load, including load-more, until the callback sets
        // content, empty or error.
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        StringBuffer url = new StringBuffer();
        url.append("https://api.app.example/");
        url.append("Friends/findFriendListNotChatGroup.action");
        GroupAddRequest mGroupAddRequest=new GroupAddRequest();
        mGroupAddRequest.setNumPerPage(numPerPage);
        mGroupAddRequest.setPageNum(pageNum);
        // A user id is added only when someone is logged in; otherwise the request goes out
        // without one.
        if (QuaviZaApplication.isLogin()) {
            mGroupAddRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        mGroupAddRequest.setId(mGroupId);

        HttpUtils http = new HttpUtils();
        http.postForBody(url.toString(), gson.toJson(mGroupAddRequest), new BaseCallBack() {

            @Override
            public void onResponse(String result) {
                try {

                    GroupAddListResponse mGroupAddListResponse = gson.fromJson(result, GroupAddListResponse.class);
                    // An empty or null body shows the empty view; a parse failure, or a response
                    // without a user list, lands in the catch block and shows the empty view too.
                    if (result != null && !result.equals("")) {
                        // The refresh animation is ended for page one only when a pull started it,
                        // and for later pages always, since load-more is only ever started by a
                        // pull.
                        if (pageNum == 1) {
                            if (!isFirst) {
                                if (mRefresh_view != null) {
                                    mRefresh_view.refreshFinish(0);
                                }
                            }
                            isFirst = false;
                        } else {
                            if (mRefresh_view != null) {
                                mRefresh_view.refreshFinish(0);
                            }
                        }
                        switch (httpEnum) {
                            case LOADMORE:
                                mUserList.addAll(mGroupAddListResponse.getUserList().getItems());
                                mGroupAddAdapter.notifyDataSetChanged();

                                // a full page means there may be more to load
                                if (mGroupAddListResponse.getUserList().getItems().size() >= numPerPage) {
                                    isHaveMore = true;
                                } else {
                                    isHaveMore = false;
                                }
                                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                break;
                            case LOADFIRST:
                                // A first-page load drops the old rows and resets isHaveMore, then
                                // picks the empty view when the page has no items.
                                mUserList.clear();
                                isHaveMore = true;
                                mUserList.addAll(mGroupAddListResponse.getUserList().getItems());
                                mGroupAddAdapter.notifyDataSetChanged();
                                if (mGroupAddListResponse.getUserList().getItems().size() == 0) {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                } else {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                }
                                break;
                            default:
                                break;

                        }
                    } else {
                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }

            }

            @Override
            public void onFail(String result) {
                Log.d(TAG,"onFail" + result);
                // No refresh animation is running for an opening or retry load (page one with
                // isFirst set), so refreshFinish is called only for the other loads.
                if (mRefresh_view != null && !(pageNum == 1 && isFirst)) {
                    mRefresh_view.refreshFinish(0);
                }
                mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        });

    }

    /**
     * Sends the group ids and the selected user ids as one JSON body; on success the activity
     * finishes, otherwise the user stays on the list.
     */
    public void getAddGroups(List<String> addFriends) {
        final HttpUtils http = new HttpUtils();

        StringBuffer url = new StringBuffer();
        url.append("https://api.app.example/");
        url.append("chatGroup/joinChatGroup.action");
        AddGroupRequest mAddGroupRequest=new AddGroupRequest();
        mAddGroupRequest.setId(mGroupId);
        mAddGroupRequest.setHxGroupId(mHxGroupId);
        mAddGroupRequest.setUserIds(addFriends);

        http.postForBody(url.toString(), gson.toJson(mAddGroupRequest), new BaseCallBack() {

            @Override
            public void onResponse(String result) {

                try {
                    BaseResponse mBaseResponse = gson.fromJson(result, BaseResponse.class);
                    // The status code is compared as the string "200"; any other code shows the
                    // server's message in a toast, and a null code or a parse failure falls into
                    // the catch block and shows the generic network toast.
                    if (mBaseResponse.getStatusCode().equals("200")) {
                        finish();
                    } else {
                        Toast.makeText(GroupAddActivity.this, mBaseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(GroupAddActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFail(String result) {
                // Transport failures show the same network toast and leave the screen and the
                // checked rows unchanged, so the user can press add again.
                Toast.makeText(GroupAddActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });


    }

}
