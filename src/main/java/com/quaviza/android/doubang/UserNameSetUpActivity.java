/*
 * Shows which QQ and WeChat accounts are linked to the signed-in user and lets the user link or
 * unlink each one. On creation it posts the user id to fetch the current links and fills two
 * labels. The unbound label text then decides whether a tap on a row links or unlinks. Linking
 * runs two steps through the shared authListener: a Umeng authorization, then a profile fetch,
 * with isAuth telling the two apart. It then posts the profile name and uid to the server.
 * Unlinking opens RelieveOtherDialogActivity, and a RelieveOtherNumberEvent received over EventBus
 * later triggers the delete request.
 */
package com.quaviza.android.doubang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.event.RelieveOtherNumberEvent;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.request.BindingOtherNumberRequest;
import com.quaviza.android.doubang.request.HomeRequest;
import com.quaviza.android.doubang.request.RelieveOtherRequest;
import com.quaviza.android.doubang.response.SearchOtherNumberResponse;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class UserNameSetUpActivity extends Activity implements View.OnClickListener {

    private RelativeLayout rl_username_shezhi;
    private LinearLayout ll_back;
    private Gson gson;
    private TextView mTv_bd_weixin;
    private TextView mTv_bd_qq;
    private LinearLayout mLl_weixin;
    private LinearLayout mLl_qq;
    /**
     * False means the next successful onComplete ends the authorization step; true means it ends
     * the profile fetch and should bind.
     */
    private boolean isAuth = false;
    /**
     * Set just before deleteOauth so the onComplete that call produces is swallowed instead of
     * being taken as a new authorization.
     */
    private boolean isDel = false;
    /**
     * Profile data from the last getPlatformInfo; its "name" entry becomes the label text once
     * binding succeeds.
     */
    private Map<String, String> otherMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_username_setup);

        gson = new Gson();
        initView();
        initListenner();
        // Runs after initView and initListenner because the response callback writes straight into
        // the labels found there.
        initDate();
    }

    private void initDate() {
        searchOtherNumber();

    }

    private void initView() {
        rl_username_shezhi = (RelativeLayout) findViewById(R.id.rl_username_shezhi);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        mTv_bd_weixin = (TextView) findViewById(R.id.tv_bd_weixin);
        mTv_bd_qq = (TextView) findViewById(R.id.tv_bd_qq);
        mLl_weixin= (LinearLayout) findViewById(R.id.ll_weixin);
        mLl_qq= (LinearLayout) findViewById(R.id.ll_qq);

    }

    private void initListenner() {
        // Needed for onEventMainThread to receive unlink events; paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        rl_username_shezhi.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        mLl_weixin.setOnClickListener(this);
        mLl_qq.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_username_shezhi:
                Intent intent1 = new Intent(this, PassWordReviseActivity.class);
                startActivity(intent1);
                break;
            case R.id.ll_weixin:
                // The label text is the only link state kept: the unbound label starts
                // authorization, and anything else, such as a bound account name, offers
                // unlinking.
                if(mTv_bd_weixin.getText().equals("未绑定")){
                    UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.WEIXIN, authListener);

                }else {
                    Intent i=new Intent(this, RelieveOtherDialogActivity.class);
                    // The "str" extra carries the platform's display name to the dialog.
                    i.putExtra("str","微信");
                    startActivity(i);
                }
                break;
            case R.id.ll_qq:
                if(mTv_bd_qq.getText().equals("未绑定")){
                    UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.QQ, authListener);
                }else {
                    Intent i=new Intent(this, RelieveOtherDialogActivity.class);
                    i.putExtra("str","QQ");

                    startActivity(i);
                }
                break;
            default:
                break;
        }
    }
    private void searchOtherNumber() {
        HttpUtils http = new HttpUtils();
        HomeRequest mHomeRequest = new HomeRequest();
        // Requires a signed-in user, since the id is read from the application's stored user info
        // without a check.
        mHomeRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        http.postForBody("https://api.service.example/Login/getNumberSet.action", gson.toJson(mHomeRequest), new
                BaseCallBack() {
                    @Override
                    public void onResponse(String result) {
                        Log.e("onResponseResult", result);
                        SearchOtherNumberResponse mSearchOtherNumberResponse = new Gson()
                                .fromJson
                                (result, SearchOtherNumberResponse.class);
                        if (mSearchOtherNumberResponse.getStatusCode().equals
                                ("200")) {
                            // A null number marks the platform as unbound. For example, qqNum null
                            // gives the unbound label and colour, so the next QQ tap starts
                            // linking.
                            if(mSearchOtherNumberResponse.getQqNum()!=null){
                                mTv_bd_qq.setText(mSearchOtherNumberResponse.getQqNum());
                                mTv_bd_qq.setTextColor(0xff999999);
                            }else {
                                mTv_bd_qq.setText("未绑定");
                                mTv_bd_qq.setTextColor(0xff82b0ff);

                            }
                            if(mSearchOtherNumberResponse.getWeixinNum()!=null){
                                mTv_bd_weixin.setText(mSearchOtherNumberResponse.getWeixinNum());
                                mTv_bd_weixin.setTextColor(0xff999999);
                            }else {
                                mTv_bd_weixin.setText("未绑定");
                                mTv_bd_weixin.setTextColor(0xff82b0ff);
                            }

                        } else {
                            // Any status other than "200" shows the server message and leaves the
                            // labels as the layout set them.
                            Toast.makeText(UserNameSetUpActivity.this, mSearchOtherNumberResponse
                                    .getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        // Network failures are only logged, so the labels keep their previous
                        // text.
                        Log.e("aaa", "ss");

                    }
                });
    }
    /**
     * EventBus calls methods with this name on the main thread, which allows the label updates
     * that follow. Any msg other than "qq" unlinks WeChat.
     */
    public void onEventMainThread(RelieveOtherNumberEvent event) {
        if(event.msg.equals("qq")){
            relieveOtherNumber("qq");
        }else {
            relieveOtherNumber("weixin");
        }
    }
    private void relieveOtherNumber(final String source) {
        HttpUtils http = new HttpUtils();
        RelieveOtherRequest mRelieveOtherRequest=new RelieveOtherRequest();
        mRelieveOtherRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        // Source is "qq" or "weixin", and the same value picks which label resets on success.
        mRelieveOtherRequest.setSource(source);
        http.postForBody("https://api.service.example/Login/delThirdNumber.action", gson.toJson(mRelieveOtherRequest), new
                BaseCallBack() {
                    @Override
                    public void onResponse(String result) {
                        Log.e("onResponseResult", result);
                        SearchOtherNumberResponse mSearchOtherNumberResponse = new Gson()
                                .fromJson
                                        (result, SearchOtherNumberResponse.class);
                        if (mSearchOtherNumberResponse.getStatusCode().equals
                                ("200")) {
                            if("qq".equals(source)){
                                mTv_bd_qq.setText("未绑定");
                                mTv_bd_qq.setTextColor(0xff82b0ff);
                            }else {
                                mTv_bd_weixin.setText("未绑定");
                                mTv_bd_weixin.setTextColor(0xff82b0ff);
                            }
                            Toast.makeText(UserNameSetUpActivity.this, "解除绑定成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(UserNameSetUpActivity.this, mSearchOtherNumberResponse
                                    .getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        Log.e("aaa", "ss");

                    }
                });
    }
    /**
     * SourceNum is sent to the server, but the label shown on success is read from otherMap. The
     * shown caller passes the same "name" value for both.
     */
    private void bindingOtherNumber(final String source, String sourceNum, final String uId) {
        HttpUtils http = new HttpUtils();
        BindingOtherNumberRequest mBindingOtherNumberRequest=new BindingOtherNumberRequest();
        mBindingOtherNumberRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        mBindingOtherNumberRequest.setSource(source);
        mBindingOtherNumberRequest.setSourceNum(sourceNum);
        mBindingOtherNumberRequest.setuId(uId);
        http.postForBody("https://api.service.example/Login/addThirdNumber.action", gson.toJson
                (mBindingOtherNumberRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                Log.e("onResponseResult", result);
                SearchOtherNumberResponse mSearchOtherNumberResponse = new Gson()
                        .fromJson
                                (result, SearchOtherNumberResponse.class);
                if (mSearchOtherNumberResponse.getStatusCode().equals
                        ("200")) {
                    if("qq".equals(source)){
                        mTv_bd_qq.setText(otherMap.get("name"));
                        mTv_bd_qq.setTextColor(0xff999999);
                    }else {
                        mTv_bd_weixin.setText(otherMap.get("name"));
                        mTv_bd_weixin.setTextColor(0xff999999);
                        // Only WeChat clears its Umeng authorization after a bind. isDel is set
                        // first so that clearing does not re-enter the binding flow.
                        isDel=true;
                        UMShareAPI.get(UserNameSetUpActivity.this).deleteOauth(UserNameSetUpActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                    }
                    Toast.makeText(UserNameSetUpActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(UserNameSetUpActivity.this, mSearchOtherNumberResponse
                            .getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                Log.e("onFail", "ss"+result);
            }
        });
    }
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // A completion caused by deleteOauth only resets the flag.
            if(isDel){
                isDel=false;
            }else {
                // For example, doOauthVerify completes with isAuth false, which sets it true and
                // requests the profile. That profile's completion arrives with isAuth true, binds,
                // and resets it.
                if(isAuth){
                    otherMap=data;
                    // Platforms other than WEIXIN and QQ send no request, but isAuth still resets
                    // below.
                    switch (platform) {
                        // 微信
                        case WEIXIN:
                            bindingOtherNumber("weixin",otherMap.get("name"),otherMap.get("uid"));
                            break;
                        // qq
                        case QQ:
                            bindingOtherNumber("qq",otherMap.get("name"),otherMap.get("uid"));
                            break;
                    }
                    isAuth=false;
                }else {
                    isAuth=true;
                    UMShareAPI.get(UserNameSetUpActivity.this).getPlatformInfo(UserNameSetUpActivity.this, platform, authListener);
                }

            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // onError and onCancel end the step, so the next link attempt starts from authorization.
            isAuth = isDel = false;
            Toast.makeText(UserNameSetUpActivity.this, "错误" + t.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            isAuth = isDel = false;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** 回调方法，判断登录是否成功，在UMAuthListener的方法回掉中可以直接调用用户资料 */
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session tracking; it is paired with MobclickAgent.onPause so each visit
        // is counted.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus no longer holds this finished activity or delivers unlink events
        // to it.
        EventBus.getDefault().unregister(this);
    }
}
