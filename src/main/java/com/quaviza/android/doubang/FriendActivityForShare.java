/*
 * Lets a user share an item with a friend over chat. onCreate reads the item's title, image, link,
 * description, type and id from the intent. It then binds the list view to an adapter over
 * shareFriendList and calls getUserList, which fills that list from the server. Tapping a friend
 * calls sendMessage with that friend's id to send a chat text message carrying the item fields as
 * attributes, then shows a success toast and closes.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.quaviza.android.doubang.adapter.FriendForShareAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.request.UserInfoRequest;
import com.quaviza.android.doubang.response.FriendResponse;
import com.quaviza.android.doubang.widget.MultiStateView;

import java.util.ArrayList;
import java.util.List;

public class FriendActivityForShare extends ModaBaseActivity {
    private LinearLayout ll_back;
    private ListView friend_lv;
    private Gson gson;
    private FriendForShareAdapter shareAdapter;
    private MultiStateView emptyView;
    /**
     * Shared with the adapter: getUserList appends to it and item clicks index into it, so both
     * must see the same list.
     */
    private List<UserInfo> shareFriendList = new ArrayList<>();
    private String title = "";
    private String imgUrl = "";
    private String url = "";
    private String description = "";
    private String type = "";
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_share);
        Intent intent = getIntent();
        // Missing extras come back as null and replace the empty-string defaults, so any of these
        // fields may hold null when sent.
        title = intent.getStringExtra("title");
        imgUrl = intent.getStringExtra("imgUrl");
        url = intent.getStringExtra("url");
        description = intent.getStringExtra("description");
        type = intent.getStringExtra("type");
        id = intent.getStringExtra("id");
        gson = new Gson();
        ll_back = findViewById(R.id.ll_back);
        emptyView = findViewById(R.id.multiStateView);
        friend_lv = findViewById(R.id.friend_lv);
        // The adapter is created before getUserList runs so that the response callback has an
        // adapter to notify.
        shareAdapter = new FriendForShareAdapter(this, shareFriendList);
        friend_lv.setAdapter(shareAdapter);
        listener();
        getUserList();
    }


    public void listener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        friend_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index into shareFriendList. The toast and
                // finish run right after the send call, with no delivery callback attached.
                sendMessage(shareFriendList.get(position).getId());
                Toast.makeText(FriendActivityForShare.this, "分享成功", Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }


    public void getUserList() {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://service.example/");
        url.append("Friends/getFriendsList");
        UserInfoRequest mUserInfoRequest = new UserInfoRequest();
        // The user id is set only when logged in; otherwise the request goes out without one.
        if (QuaviZaApplication.isLogin()) {
            mUserInfoRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        http.postForBody(url.toString(), gson.toJson(mUserInfoRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    FriendResponse mFriendResponse = gson.fromJson(result, FriendResponse.class);
                    // On "200", expert items are appended first and user items after them, so
                    // experts come before users in the list. Nothing is cleared first, so each
                    // call adds to what is already there.
                    if (mFriendResponse.getStatusCode().equals("200")) {
                        emptyView.setViewState(MultiStateView.ViewState.CONTENT);
                        shareFriendList.addAll(mFriendResponse.getExpertList().getItems());
                        shareFriendList.addAll(mFriendResponse.getUserList().getItems());
                        shareAdapter.notifyDataSetChanged();
                    } else {
                        emptyView.setViewState(MultiStateView.ViewState.EMPTY);
                        Toast.makeText(FriendActivityForShare.this, mFriendResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }


                    Log.e("msg", "onResponse: " + result);
                } catch (Exception e) {
                    // A parse failure or a null status code lands here and shows the empty state,
                    // the same as a failed request.
                    emptyView.setViewState(MultiStateView.ViewState.EMPTY);
                    e.printStackTrace();
                    Toast.makeText(FriendActivityForShare.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                emptyView.setViewState(MultiStateView.ViewState.EMPTY);
                Toast.makeText(FriendActivityForShare.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void sendMessage(String userId) {
        // The body is a fixed label addressed to userId; the shared item travels only in the
        // DB_CHAT_SHARE_* attributes.
        EMMessage message = EMMessage.createTxtSendMessage("[分享]", userId);
        message.setAttribute("DB_CHAT_SHARE_TYPE", type);
        message.setAttribute("DB_CHAT_SHARE_ID", id);
        message.setAttribute("DB_CHAT_SHARE_THUMBNAIL", imgUrl);
        message.setAttribute("DB_CHAT_SHARE_TITLE", title);
        message.setAttribute("DB_CHAT_SHARE_DETAIL", description);
        message.setAttribute("DB_CHAT_SHARE_URL", url);
        EMClient.getInstance().chatManager().sendMessage(message);
    }
}
