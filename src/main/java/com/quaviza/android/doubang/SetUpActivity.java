/*
 * Runs the settings screen: it shows and clears the app cache size, keeps two on/off flags, and
 * logs the user out. The flags are the strings "1" and "0" held in a single SetEntity row of the
 * local xUtils database. onCreate opens the database and makes sure that row exists before
 * initDate reads it. Each toggle flips the in-memory row, writes it back and calls initDate again,
 * so the icons and push state always come from the stored row. Logout asks for confirmation, posts
 * a request, and on status "200" signs the user out of analytics and the application before
 * closing the screen.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.hxcore.DemoHelper;
import com.quaviza.android.doubang.hxcore.DemoModel;
import com.quaviza.android.doubang.manager.DataCleanManager;
import com.quaviza.android.doubang.model.SetEntity;
import com.quaviza.android.doubang.request.LogoutRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.utils.LocalStore;
import com.quaviza.android.doubang.widget.CSOKCancelDialog;
import com.quaviza.android.doubang.widget.ProcessDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class SetUpActivity extends ModaBaseActivity implements View.OnClickListener {

    /**
     * The wifi and remind ImageViews act as checkboxes: their state is shown only by swapping the
     * check_box and uncheck_box background images.
     */
    private LinearLayout ll_back;
    private RelativeLayout link;
    private RelativeLayout rl_username_shezhi;
    private RelativeLayout clear_all_history;
    private TextView dataTv;
    private TextView mTv_about;
    private TextView mTv_logout;
    /**
     * Created fresh on each Logout call and dismissed by whichever callback answers that request.
     */
    private ProcessDialog pd;
    /**
     * Model from DemoHelper whose message-notification setting is kept in line with the remind
     * flag each time initDate runs.
     */
    private DemoModel settingsModel;
    private Gson gson;
    private DbManager db;
    /**
     * Row loaded by initDate and replaced on every reload; wifiChange and remindChange mutate this
     * object and write it back with db.update.
     */
    private SetEntity setEntity;

    private ImageView wifi;
    private ImageView remind;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        db= x.getDb(QuaviZaApplication.getDaoConfig());
        gson=new Gson();
        settingsModel = DemoHelper.getInstance().getModel();
        // ensureSetEntity must run before initDate, which reads row 0 of the SetEntity table. When
        // that table is empty, ensureSetEntity inserts a default row. It also runs before
        // super.onCreate, so db has to be assigned above it.
        ensureSetEntity();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        initView();
        initListenner();
        initDate();
    }

    private void initView() {
        link= (RelativeLayout) findViewById(R.id.link);
        clear_all_history=(RelativeLayout)findViewById(R.id.clear_all_history);
        rl_username_shezhi = (RelativeLayout) findViewById(R.id.rl_username_shezhi);
        dataTv=(TextView) findViewById(R.id.dataTv);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        mTv_logout = (TextView) findViewById(R.id.tv_logout);
        mTv_about = (TextView) findViewById(R.id.tv_about);
       wifi= (ImageView) findViewById(R.id.wifi);
        remind= (ImageView) findViewById(R.id.remind);


    }

    private void initListenner() {
        rl_username_shezhi.setOnClickListener(this);
        mTv_logout.setOnClickListener(this);
        mTv_about.setOnClickListener(this);
        ll_back.setOnClickListener(this);
       wifi.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               wifiChange();
           }
       });
        remind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindChange();
            }
        });
        // Clears the cache and then reads the size again rather than assuming zero. If either call
        // throws, the label falls back to "0.00MB".
        clear_all_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCleanManager.clearAllCache(SetUpActivity.this);
                    dataTv.setText(DataCleanManager.getTotalCacheSize(SetUpActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                    dataTv.setText("0.00MB");
                }
            }
        });


        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SetUpActivity.this,LinkActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Any flag value other than "1" counts as off. Because remind is applied on every run, a wifi
     * toggle also calls resumePush or stopPush again with the unchanged remind state.
     */
    private void initDate() {
        try {
            dataTv.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
             setEntity=db.findAll(SetEntity.class).get(0);
            if (setEntity.getIswifi().equals("1")){
                wifi.setBackgroundResource(R.mipmap.check_box);
            }else {
                wifi.setBackgroundResource(R.mipmap.uncheck_box);

            }
            if (setEntity.getRemind().equals("1")){
                remind.setBackgroundResource(R.mipmap.check_box);
                settingsModel.setSettingMsgNotification(true);
                JPushInterface.resumePush(this);
            }else {
                remind.setBackgroundResource(R.mipmap.uncheck_box);
                settingsModel.setSettingMsgNotification(false);
                JPushInterface.stopPush(this);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * A flag of "1" becomes "0", and any other value becomes "1". initDate then reloads setEntity
     * from the database, so if update throws, the icon shows the stored value, not the flipped
     * one.
     */
    public void wifiChange(){
        if (setEntity.getIswifi().equals("1")){
            setEntity.setIswifi("0");
        }else {
            setEntity.setIswifi("1");
        }
        try {
            db.update(setEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
        initDate();
    }

    /**
     * Same flip as wifiChange. Through initDate, turning remind from "1" to "0" also sets the
     * notification setting to false and calls JPushInterface.stopPush.
     */
    public void remindChange(){
        if (setEntity.getRemind().equals("1")){
            setEntity.setRemind("0");
        }else {
            setEntity.setRemind("1");
        }
        try {
            db.update(setEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
        initDate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_username_shezhi:
                Intent intent = new Intent(SetUpActivity.this, UserNameSetUpActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_about:
                Intent intent2 = new Intent(SetUpActivity.this, AboutDouBangActivity.class);
                startActivity(intent2);
                break;
            case R.id.tv_logout:
                final CSOKCancelDialog okCancelDialog = CSOKCancelDialog.createBuilder(SetUpActivity.this)
                        .setMsg("确定退出登录吗？");
                // The OK handler starts the request and dismisses the dialog at once. Logout
                // dismisses it again on success, so the dialog is not kept open while waiting.
                okCancelDialog.setOKOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logout(QuaviZaApplication.getUserInfo().getId(),okCancelDialog);
                        okCancelDialog.dismiss();
                    }
                });
                okCancelDialog.show();
                break;
        }
    }

    /**
     * Sends the user id as a JSON LogoutRequest and shows a round progress dialog until a callback
     * runs. Any status other than "200" keeps the user signed in and shows the server message.
     * onFail shows the raw failure text.
     */
    public void Logout(String userID, final CSOKCancelDialog okCancelDialog){
        HttpUtils http=new HttpUtils();
        LogoutRequest mLogoutRequest=new LogoutRequest();
        pd=new ProcessDialog();
        pd.showRoundProcessDialog(this);
        mLogoutRequest.setUserId(userID);
        http.postForBody("https://api.example/Login/logout.action", gson.toJson(mLogoutRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                Log.e("onResponseResult",result);
                // Success is decided only by the statusCode string equal to "200"; the message
                // field is used only for the failure toast.
                BaseResponse mBaseResponse=gson.fromJson(result,BaseResponse.class);
                if (mBaseResponse.getStatusCode().equals("200")){
                    // The analytics sign-off and saving the phone number are wrapped in a try
                    // block. A failure in either still lets QuaviZaApplication.logout run. The
                    // phone number is read before logout, while getUserInfo still refers to the
                    // current user.
                    try{
                        MobclickAgent.onProfileSignOff();
                        LocalStore.setItem(SetUpActivity.this, "username", QuaviZaApplication.getUserInfo().getPhone());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                  QuaviZaApplication.logout();
                    pd.dismiss();
                    // The activity is finished before okCancelDialog.dismiss is called; that
                    // dialog was already dismissed by the OK handler.
                    SetUpActivity.this.finish();
                    okCancelDialog.dismiss();
                }else {
                    pd.dismiss();
                    Toast.makeText(SetUpActivity.this,mBaseResponse.getMessage(),Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFail(String result) {
                Log.e("onFailResult",result+"");
                pd.dismiss();
                Toast.makeText(SetUpActivity.this,result+"",Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * ensureSetEntity inserts one row with both flags set to "1" when findAll returns null or an
     * empty list. A DbException is only logged.
     */
    public void ensureSetEntity(){
        try {
            List< SetEntity> setEntityList =db.findAll(SetEntity.class);
            if (setEntityList==null||setEntityList.size()==0){
                SetEntity setEntity=new SetEntity();
                setEntity.setIswifi("1");
                setEntity.setRemind("1");
                db.save(setEntity);
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
