/*
 * Invitation screen that fetches invite-share details at startup and shares them on demand.
 * onCreate posts the logged-in user's id, if there is one, to the invite-info endpoint. A status
 * of "200" caches the raw JSON in the "share_detail" SharedPreferences under "result". The share
 * button reads only that cache, so sharing works only after a successful fetch in this or an
 * earlier launch. With a cached invite URL, logged-in users share it with their userId appended,
 * while logged-out users are sent to Login_Activity. The other two controls close the screen or
 * open ShareFriendActivity.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.request.InvitationShareReqest;
import com.quaviza.android.doubang.response.ShareResponse;
import com.quaviza.android.doubang.utils.ShareType;
import com.quaviza.android.doubang.utils.ShareUtil;

public class InvitationActivity extends ModaBaseActivity {
    private Button shareBtn;
    private RelativeLayout video_detail_share;
    private LinearLayout ll_back;
    private Gson gson;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invitation_activity);
        gson = new Gson();
        shareBtn = (Button) this.findViewById(R.id.shareBtn);
        video_detail_share = (RelativeLayout) this.findViewById(R.id.video_detail_share);
        ll_back = (LinearLayout) this.findViewById(R.id.ll_back);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences("share_detail", MODE_PRIVATE);
                // When nothing is cached this is null, and Gson returns null for null input, so
                // the check below shows the toast instead of sharing.
                String response = sp.getString("result", null);
                ShareResponse shareResponse = gson.fromJson(response, ShareResponse.class);
                if (shareResponse != null && shareResponse.getUserInviteFriendUrl() != null) {
                    if (QuaviZaApplication.isLogin()) {
                        // The invite link is the cached URL plus the user id as a query parameter;
                        // for user 42 a URL U becomes U?userId=42.
                        ShareUtil.share(InvitationActivity.this,
                                shareResponse.getTitle(),
                                shareResponse.getInviteFriendPictureUrl(),
                                R.mipmap.ic_launcherasia,
                                shareResponse.getUserInviteFriendUrl() + "?userId=" + QuaviZaApplication.getUserInfo().getId(),
                                shareResponse.getContext(), ShareType.DBChatShareType_URL + "", "");
                    } else {
                        // A guest cannot share a personal invite link, so the login screen opens
                        // instead.
                        Intent intent = new Intent();
                        intent.setClass(InvitationActivity.this, Login_Activity.class);
                        InvitationActivity.this.startActivity(intent);
                    }
                } else {
                    // Shown when no response has been cached yet or the cached one has no invite
                    // URL.
                    Toast.makeText(InvitationActivity.this, "你还不能申请好友", Toast.LENGTH_LONG).show();
                }
            }
        });
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvitationActivity.this.finish();
            }
        });

        video_detail_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(InvitationActivity.this, ShareFriendActivity.class);
                InvitationActivity.this.startActivity(intent);
            }
        });
        // Fetched last, after every listener is attached; the result feeds only the cache, not any
        // view.
        getShare();
    }

    public void getShare() {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.farmapp.example/");
        url.append("Friends/getInviteFriendInfo.action");
        InvitationShareReqest invitationRequest = new InvitationShareReqest();
        // For a logged-out user the request goes out without inviteUserId.
        if (QuaviZaApplication.isLogin()) {
            invitationRequest.setInviteUserId(QuaviZaApplication.getUserInfo().getId());
        }
        http.postForBody(url.toString(), gson.toJson(invitationRequest), new BaseCallBack() {
            @Override
            public void onResponse(String jsonReturn) {
                try {
                    ShareResponse shareResponse = gson.fromJson(jsonReturn, ShareResponse.class);
                    // The status is compared as a string. A non-"200" reply shows the server's
                    // message and leaves any earlier cached response in place.
                    if (shareResponse.getStatusCode().equals("200")) {
                        SharedPreferences sp = getSharedPreferences("share_detail", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        // The raw JSON is stored rather than the parsed object, so each share tap
                        // parses it again.
                        editor.putString("result", jsonReturn);
                        // commit writes synchronously, so the cache is on disk before the callback
                        // returns.
                        editor.commit();
                    } else {
                        Toast.makeText(InvitationActivity.this, shareResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + jsonReturn);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(InvitationActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String msg) {
                // Transport failures never touch the cache, so an earlier successful response
                // stays usable.
                Toast.makeText(InvitationActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
