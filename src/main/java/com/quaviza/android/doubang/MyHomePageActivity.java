/*
 * Shows the logged-in user's home page: portrait, name, first address segment, point balance, a
 * grid of menu labels chosen by user type, and a phone number that can be dialled. onCreate finds
 * the views, wires the listeners and shows a progress dialog. It then sends two POST requests: one
 * loads the user's info by id and replaces the application's stored user, and the other fetches a
 * phone number and caches it in the "phone_detail" preferences. The screen is filled by updateUI,
 * which reads the application's stored user, and by setPhone, which reads the cached number. Both
 * callbacks and onResume call these, and onResume closes the activity when nobody is logged in.
 */
package com.quaviza.android.doubang;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaviza.android.doubang.adapter.MyPowerAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.request.PhoneRequest;
import com.quaviza.android.doubang.response.UserInfoResponse;
import com.quaviza.android.doubang.response.PhoneResponse;
import com.quaviza.android.doubang.utils.TextEmpty;
import com.quaviza.android.doubang.utils.XutilsGetUtils;
import com.quaviza.android.doubang.widget.ProcessDialog;
import com.umeng.socialize.UMShareAPI;

/**
 * 登录后我的主页
 */
public class MyHomePageActivity extends ModaBaseActivity implements View.OnClickListener {
    private GridView my_home_gv;
    private RelativeLayout rl_title;
    private RelativeLayout more_point;
    private LinearLayout iv_back;
    private ImageView iv_headp;
    private TextView name;
    private TextView adess;
    private LinearLayout my_drive;
    private ProcessDialog mProgressDialog;
    UserInfoResponse base;
    private Gson gson;
    private ImageView right_my;
    private TextView phoneNum;

    /**
     * Both label arrays hold nine entries: the expert list has eight labels plus one empty string,
     * and the user list drops the first label and pads with two empty strings.
     */
    private String[] nameForExpert = {"我的网盘", "我的好友", "我的收藏", "我的问题", "帮助中心", "我的群组", "邀请好友", "设置", ""};
    private String[] nameForUser = {"我的好友", "我的收藏", "我的问题", "帮助中心", "我的群组", "邀请好友", "设置", "", ""};
    private TextView point;
    private QuaviZaApplication quaviZaApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        gson = new Gson();
        setContentView(R.layout.activity_myhomepage);
        initView();
        initListenner();
        mProgressDialog = new ProcessDialog();
        mProgressDialog.showRoundProcessDialog(this);
        initDate();
        getPhone();
    }

    private void initView() {
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        more_point = (RelativeLayout) findViewById(R.id.more_point);
        phoneNum = (TextView) findViewById(R.id.phoneNum);
        my_home_gv = (GridView) findViewById(R.id.my_home_gv);
        point = (TextView) findViewById(R.id.point);
        my_drive = (LinearLayout) findViewById(R.id.my_drive);
        iv_headp = (ImageView) findViewById(R.id.iv_headp);
        name = (TextView) findViewById(R.id.name);
        adess = (TextView) findViewById(R.id.adess);
        iv_back = (LinearLayout) findViewById(R.id.ll_back);
        // Only user type "2" gets the expert labels; a null stored user or any other type falls
        // back to the ordinary list.
        if (QuaviZaApplication.getUserInfo() != null && QuaviZaApplication.getUserInfo().getUserType().equals("2")) {
            my_home_gv.setAdapter(new MyPowerAdapter(MyHomePageActivity.this, nameForExpert));
        } else {
            my_home_gv.setAdapter(new MyPowerAdapter(MyHomePageActivity.this, nameForUser));
        }
        phoneNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // Dials whatever text the view shows at tap time, which setPhone fills from the
                // cache; with nothing cached the URI is just "tel:".
                intent.setData(Uri.parse("tel:" + phoneNum.getText().toString()));
                startActivity(intent);
            }
        });
    }

    //添加监听
    private void initListenner() {
        rl_title.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        more_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo userInfo = QuaviZaApplication.getUserInfo();
                Intent in = new Intent(MyHomePageActivity.this, CoinActivity.class);
                // When the point value, passed through TextEmpty.isEmpty, equals "", CoinActivity
                // receives "count" as "0"; otherwise it receives the raw point string.
                if (TextEmpty.isEmpty(userInfo.getPoint()).equals("")) {
                    in.putExtra("count", "0");
                } else {
                    in.putExtra("count", userInfo.getPoint());
                }

                startActivity(in);
            }
        });
    }

    //网络请求
    private void initDate() {
        //发送请求获取用户信息
        loadUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

            case R.id.rl_title:
                // Types "2" and "3" open UserCompileActivity and pass the type as the "type"
                // extra; every other type opens UserCompileForOrdinaryActivity with no extra.
                if (QuaviZaApplication.getUserInfo().getUserType().equals("2") || QuaviZaApplication.getUserInfo().getUserType().equals("3")) {
                    Intent intent = new Intent(this, UserCompileActivity.class);
                    intent.putExtra("type",QuaviZaApplication.getUserInfo().getUserType());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, UserCompileForOrdinaryActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI as well, so results of sharing or login
        // flows started from this screen reach that library.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }



    //获取用户信息
    public void loadUserInfo() {
        StringBuffer url = new StringBuffer();
        url.append("https://api.app.example/");
        url.append("my/getUserInfoById");

        HttpUtils http = new HttpUtils();

        // The JSON body is built by string concatenation with the id quoted; for example, id 15
        // gives {"id":"15"}.
        Log.e("userMsg", "{\"id\":\"" + QuaviZaApplication.getUserInfo().getId() + "\"}");
        //网络请求数据
        http.postForBody(url.toString(), "{\"id\":\"" + QuaviZaApplication.getUserInfo().getId() + "\"}", new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                base = gson.fromJson(result, UserInfoResponse.class);
                // The status code is compared as the string "200"; any other value skips the cache
                // and user update but still falls through to updateUI.
                if (base.getStatusCode().equals("200")) {
                    //保存山区信息到本地保存
                    SharedPreferences sp = getSharedPreferences("modouData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // The user's crop list is serialized back to JSON and stored under "massif" in
                    // the "modouData" preferences.
                    editor.putString("massif", gson.toJson(base.getUserInfo().getUserCropList()));
                    editor.commit();
                    Log.e("result", result);
                    UserInfo info = base.getUserInfo();
                    // Copies the id of the currently stored user onto the received info before it
                    // replaces the stored user, so later requests keep sending the same id.
                    info.setId(QuaviZaApplication.getUserInfo().getId());
                    QuaviZaApplication.updateInfo(info);
                }
                // updateUI runs after success, after a non-200 status and after a failure, so the
                // header always shows whatever user is stored at that point.
                updateUI();
            }

            @Override
            public void onFail(String result) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

                updateUI();
            }
        });
    }

    /**
     * 请求电话号码
     */
    public void getPhone() {
        StringBuffer url = new StringBuffer();
        url.append("https://api.app.example/");
        url.append("datadict/getDataDictionary.action");


        HttpUtils http = new HttpUtils();
        PhoneRequest phoneRequest = new PhoneRequest();
        // Asks the data-dictionary endpoint for the entry with code "400_phone" and type "phone",
        // sending version "2.0.6" in the body.
        phoneRequest.setCode("400_phone");
        phoneRequest.setCodeType("phone");
        phoneRequest.setVersion("2.0.6");
        http.postForBody(url.toString(), new Gson().toJson(phoneRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    SharedPreferences sp = getSharedPreferences("phone_detail", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    PhoneResponse response = gson.fromJson(result, PhoneResponse.class);
                    // Only the describe field of the first dictionary entry is stored. An empty
                    // list or a parse problem throws, the catch below swallows it, and the
                    // previously cached number stays and setPhone is not called.
                    editor.putString("phone", response.getDdList().get(0).getDescribe());
                    editor.commit();

                    setPhone();


                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onFail(String result) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first render uses the stored user and
        // cached phone before either response arrives.
        if (QuaviZaApplication.isLogin()) {
            updateUI();
            setPhone();

        } else {
            finish();
        }

    }

    public void setPhone() {
        SharedPreferences sp = getSharedPreferences("phone_detail", Context.MODE_PRIVATE);
        // Falls back to an empty string when no number has been cached yet.
        phoneNum.setText(sp.getString("phone", ""));

    }

    public void updateUI() {
        UserInfo userInfo = QuaviZaApplication.getUserInfo();
        //网络请求图片并显示
        XutilsGetUtils.display(this, userInfo.getPortrait(), iv_headp);
        //姓名
        name.setText("" + userInfo.getUserName());
        // Only the part before the first comma is shown; for example, "Hubei,Wuhan" displays
        // "Hubei", and an empty string splits into a single empty element, so index 0 exists.
        String[] addrss = TextEmpty.isEmpty(userInfo.getAddress()).split(",");
        adess.setText(addrss[0]);
        // An empty point value shows "0金豆"; otherwise the suffix is appended, so "35" becomes
        // "35金豆".
        if (TextEmpty.isEmpty(userInfo.getPoint()).equals("")) {
            point.setText("0金豆");
        } else {
            point.setText(userInfo.getPoint() + "金豆");
        }
    }

}
