/*
 * Lists the users who were invited by the current user. onCreate binds FriendForShareComAdapter to
 * shareFriendList and then requests the list once. getShareCom appends the returned users to that
 * list, switches the MultiStateView between content and empty, and refreshes the adapter on every
 * outcome. Tapping a row opens one of two home screens for that user, chosen by user type.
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
import com.quaviza.android.doubang.adapter.FriendForShareComAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.request.InvitationShareReqest;
import com.quaviza.android.doubang.response.ShareFriendResponse;
import com.quaviza.android.doubang.widget.MultiStateView;

import java.util.ArrayList;
import java.util.List;

public class ShareFriendActivity extends ModaBaseActivity{

    private Gson gson;

    private LinearLayout ll_back;
    private MultiStateView emptyView;
    private ListView friend_lv;
    /**
     * Handed to the adapter in onCreate. getShareCom adds to it, and the click handler indexes it
     * by row position.
     */
    private List<UserInfo> shareFriendList=new ArrayList<>();
    private FriendForShareComAdapter shareAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
        setContentView(R.layout.activity_invitation_share);
        emptyView=(MultiStateView) findViewById(R.id.multiStateView);
        friend_lv=(ListView)findViewById(R.id.friend_lv);
        shareAdapter=new FriendForShareComAdapter(this,shareFriendList);
        friend_lv.setAdapter(shareAdapter);
        ll_back=(LinearLayout)findViewById(R.id.ll_back);
        listener();
        getShareCom();
    }

    public void listener(){
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        friend_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A userType of "2" opens MyHomeActivity, and every other type opens
                // UserHomeActivity. Both receive the UserInfo as a Serializable inside a Bundle
                // stored under the "user" extra.
                if (shareFriendList.get(position).getUserType().equals("2")){
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("user",shareFriendList.get(position));
                    Intent intent=new Intent(ShareFriendActivity.this,MyHomeActivity.class);
                    intent.putExtra("user",bundle);
                    startActivity(intent);
                }else {
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("user",shareFriendList.get(position));
                    Intent intent=new Intent(ShareFriendActivity.this,UserHomeActivity.class);
                    intent.putExtra("user",bundle);
                    startActivity(intent);
                }

            }
        });
    }



    /**
     * The request body carries only the current user's id as inviteUserId.
     */
    public void getShareCom(){
        HttpUtils http=new HttpUtils();
        StringBuffer url=new StringBuffer();
        url.append("https://api.example/");
        url.append("Friends/getMyInviteFriendList.action");
        InvitationShareReqest inviteRequest=new InvitationShareReqest();
        inviteRequest.setInviteUserId(QuaviZaApplication.getUserInfo().getId());
        http.postForBody(url.toString(), gson.toJson(inviteRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {

                    ShareFriendResponse mFriendResponse=gson.fromJson(result,ShareFriendResponse.class);
                    // On "200", the users are appended, not swapped in, which fits the single call
                    // from onCreate. Any exception, such as unparseable JSON, ends in the empty
                    // state with a generic toast.
                    if (mFriendResponse.getStatusCode().equals("200")){
                        emptyView.setViewState(MultiStateView.ViewState.CONTENT);
                        shareFriendList.addAll(mFriendResponse.getUserInfoList());
                    }else{
                        emptyView.setViewState(MultiStateView.ViewState.EMPTY);
                        Toast.makeText(ShareFriendActivity.this,mFriendResponse.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg","onResponse: "+result);
                } catch (Exception e) {
                    emptyView.setViewState(MultiStateView.ViewState.EMPTY);
                    e.printStackTrace();
                    Toast.makeText(ShareFriendActivity.this,"网络不稳，稍后再尝试",Toast.LENGTH_SHORT).show();
                }finally {
                   // Runs after success, a non-200 status or an exception, so the list view always
                   // reflects shareFriendList.
                   shareAdapter.notifyDataSetChanged();
                }


            }

            @Override
            public void onFail(String result) {
                // A transport failure leaves the list unchanged and only shows the empty state and
                // the same generic toast.
                shareAdapter.notifyDataSetChanged();
                emptyView.setViewState(MultiStateView.ViewState.EMPTY);
                Toast.makeText(ShareFriendActivity.this,"网络不稳，稍后再尝试",Toast.LENGTH_SHORT).show();
            }
        });



    }
}
