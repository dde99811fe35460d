/*
 * Searches the logged-in user's contacts by keyword and shows three result lists: experts,
 * ordinary users and chat groups. Each search posts the keyword together with the current user's
 * id. On status "200" it stores the full expert and user lists and feeds their adapters copies
 * trimmed to mHiddenSize rows, while groups are shown in full. The "more" labels toggle each
 * trimmed list between the first four rows and the stored full list. A search starts from the
 * keyword passed in the intent, from the keyboard's search action, or from the search icon.
 * Tapping any row opens a chat with that user or group.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chat.EMMessage;
import com.quaviza.android.doubang.adapter.GroupAdapter;
import com.quaviza.android.doubang.adapter.MyFriendAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.GroupInfo;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.request.UserInfoRequest;
import com.quaviza.android.doubang.response.FriendResponse;
import com.quaviza.android.doubang.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class SearchMailActivity extends ModaBaseActivity implements View.OnClickListener {
    private ListViewForScrollView mLv_expert;
    private ListViewForScrollView mLv_common;
    private TextView mTv_more1;
    private TextView mTv_more2;
    private LinearLayout ll_back;
    private EditText mEt_surch;
    private ImageView mIv_search;
    private MyFriendAdapter mExpertAdapter;
    private MyFriendAdapter mUserAdapter;
    private View curView = null;
    /**
     * The number of expert or user rows shown while a list is collapsed.
     */
    private int mHiddenSize = 4;
    private String mSearchStr;
    /**
     * An empty list used only to give both adapters data before the first response arrives.
     */
    private List<UserInfo> allList;
    /**
     * Holds the full list from the last successful response; the expand toggle shows it and the
     * collapse toggle trims it again.
     */
    private List<UserInfo> mExpertList = new ArrayList<UserInfo>();
    private List<UserInfo> mUserList = new ArrayList<UserInfo>();
    private Gson gson;
    private ListViewForScrollView mLv_group;
    private TextView tv_more_group;
    private TextView tv_group;
    private List<GroupInfo> mGroupList = new ArrayList<GroupInfo>();
    private GroupAdapter mGroupAdapter;

    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_mail);
        // The initial keyword is both prefilled into the search box and searched at once.
        mSearchStr = getIntent().getStringExtra("str1");
        gson = new Gson();
        initView();
        initDate();
        initListenner();
    }


    private void initView() {
        mLv_expert = (ListViewForScrollView) findViewById(R.id.lv_expert);
        mLv_common = (ListViewForScrollView) findViewById(R.id.lv_common);
        mLv_group = (ListViewForScrollView) findViewById(R.id.lv_group);
        mTv_more1 = (TextView) findViewById(R.id.tv_more1);
        mTv_more2 = (TextView) findViewById(R.id.tv_more2);
        tv_more_group = (TextView) findViewById(R.id.tv_more_group);
        tv_group = (TextView) findViewById(R.id.tv_group);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        mEt_surch = (EditText) findViewById(R.id.et_surch);
        mIv_search = (ImageView) findViewById(R.id.iv_search);
    }

    private void initDate() {
        mEt_surch.setText(mSearchStr);
        mGroupAdapter = new GroupAdapter(this, mGroupList);
        mLv_group.setAdapter(mGroupAdapter);
        mExpertAdapter = new MyFriendAdapter(this);
        mUserAdapter = new MyFriendAdapter(this);
        allList = new ArrayList<>();
        // The adapters are attached with empty data so the lists are valid before the asynchronous
        // search returns.
        mExpertAdapter.setaDataList(hiddenListValue(allList));
        mUserAdapter.setaDataList(hiddenListValue(allList));
        mLv_expert.setAdapter(mExpertAdapter);
        mLv_common.setAdapter(mUserAdapter);
        searchList(mSearchStr);

    }

    private void initListenner() {
        mTv_more1.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        mTv_more2.setOnClickListener(this);
        mIv_search.setOnClickListener(this);
        mEt_surch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed, by returning true. Any other
                // action returns false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String str = mEt_surch.getText().toString();
                    // trim().isEmpty() also rejects whitespace-only input such as "   ", so such
                    // input shows a toast instead of being sent.
                    if (str == null || "".equals(str) || str.trim().isEmpty()) {
                        Toast.makeText(SearchMailActivity.this, "搜索内容不能为空", Toast.LENGTH_LONG).show();
                    } else {
                        searchList(str);
                    }

                    return true;
                }
                return false;
            }
        });


        mEt_surch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mLv_expert.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position,
                                    long id) {
                // getItem returns a plain object, so it is cast to UserInfo.
                UserInfo userIofo = (UserInfo) mExpertAdapter.getItem(position);
                Intent intent = new Intent(SearchMailActivity.this, ChatActivity.class);
                intent.putExtra("userId", userIofo.getId());
                intent.putExtra("chatType", EMMessage.ChatType.Chat);
                startActivity(intent);
            }
        });
        mLv_common.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position,
                                    long id) {
                UserInfo userIofo = (UserInfo) mUserAdapter.getItem(position);
                Intent intent = new Intent(SearchMailActivity.this, ChatActivity.class);
                intent.putExtra("userId", userIofo.getId());
                intent.putExtra("chatType", EMMessage.ChatType.Chat);
                startActivity(intent);

            }
        });
        mLv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position,
                                    long id) {
                GroupInfo group = mGroupAdapter.getItem(position); /* 跳转到聊天 */
                Intent intent = new Intent(SearchMailActivity.this, ChatActivity.class);
                // A group row passes the group's Hyphenate id under the same "userId" key that
                // user rows use. The chat type is the int 2 here, rather than the enum value used
                // for single chats.
                intent.putExtra("userId", group.getHxGroupId());
                intent.putExtra("chatType", 2); // groupChat
                startActivity(intent);
            }
        });

    }


    public void searchList(final String str) {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.search-app.example/");
        url.append("Friends/getFriendsListByKeywords");
        UserInfoRequest mUserInfoRequest = new UserInfoRequest();
        // Requires a logged-in user, because the id of QuaviZaApplication.getUserInfo() is read
        // directly.
        UserInfo userInfo = QuaviZaApplication.getUserInfo();
        mUserInfoRequest.setUserId(userInfo.getId());
        // The keyword is the method parameter, so a search typed into the box can differ from the
        // intent's initial keyword.
        mUserInfoRequest.setKeyWords(str);
        http.postForBody(url.toString(), gson.toJson(mUserInfoRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    FriendResponse mFriendResponse = gson.fromJson(result, FriendResponse.class);
                    // Only status "200" replaces the results. Any other status shows the server's
                    // message and leaves the previous lists on screen.
                    if (mFriendResponse.getStatusCode().equals("200")) {
                        // The keyword is handed to all three adapters before their data is
                        // refreshed.
                        mExpertAdapter.setSearchStr(str);
                        mUserAdapter.setSearchStr(str);
                        mGroupAdapter.setSearchStr(str);
                        // The fields are reassigned to the response's lists, which the expand
                        // toggles in onClick read later.
                        mExpertList = mFriendResponse.getExpertList().getItems();
                        mUserList = mFriendResponse.getUserList().getItems();
                        mGroupList = mFriendResponse.getChatGroupList().getItems();
                        // Experts and users are shown trimmed to mHiddenSize rows; groups go to
                        // their adapter untrimmed.
                        mExpertAdapter.refreshAdapter(hiddenListValue(mExpertList));
                        mUserAdapter.refreshAdapter(hiddenListValue(mUserList));
                        mGroupAdapter.refreshAdapter(mGroupList);
                        // Both labels are reset to the collapsed label, because the adapters now
                        // show trimmed lists.
                        mTv_more1.setText("更多");
                        mTv_more2.setText("更多");

                    } else {
                        Toast.makeText(SearchMailActivity.this, mFriendResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(SearchMailActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFail(String result) {
                Toast.makeText(SearchMailActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns a new list holding the first min(size, mHiddenSize) items and leaves the argument
     * untouched. For example, 7 experts give 4 rows and 3 experts give 3 rows.
     */
    private List<UserInfo> hiddenListValue(List<UserInfo> list) {
        List<UserInfo> newList = new ArrayList<UserInfo>();
        if (list.size() > mHiddenSize) {
            for (int i = 0; i < mHiddenSize; i++) {
                newList.add(list.get(i));

            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                newList.add(list.get(i));
            }
        }
        return newList;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_search:
                String str = mEt_surch.getText().toString();
                // This check matches the keyboard path, but it shows a different toast message.
                if (str == null || str.equals("") || str.trim().isEmpty()) {
                    Toast.makeText(this, "请输入搜索的文字", Toast.LENGTH_SHORT).show();
                } else {
                    searchList(str);
                }
                break;
            case R.id.tv_more1:
                // While the label reads 更多, the text set after each search, a tap shows the full
                // stored list and switches the label. The next tap trims the list back to four
                // rows.
                if (mTv_more1.getText().equals("更多")) {
                    mExpertAdapter.refreshAdapter(mExpertList);
                    mTv_more1.setText("收起");
                } else {
                    mExpertAdapter.refreshAdapter(hiddenListValue(mExpertList));
                    mTv_more1.setText("更多");
                }
                break;
            case R.id.tv_more2:
                // This toggle works the same way for the ordinary-user list, using mUserList and
                // the second label.
                if (mTv_more2.getText().equals("更多")) {
                    mUserAdapter.refreshAdapter(mUserList);
                    mTv_more2.setText("收起");
                } else {
                    mUserAdapter.refreshAdapter(hiddenListValue(mUserList));
                    mTv_more2.setText("更多");
                }
                break;
        }
    }
}
