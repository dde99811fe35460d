/*
 * Displays the signed-in user's professional profile from the application's cached UserInfo and
 * links to the edit screen. Views are bound once in onCreate, and their text is refilled on every
 * onResume, so changes saved in MyMessageActivity appear on return. Editing is refused while the
 * intent's "type" extra equals "3", the state the toast calls under review.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.model.MyMessagaEntnty;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.utils.TextEmpty;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

public class UserCompileActivity extends ModaBaseActivity {




    //当前用户id
    private String user;
    private Gson gson;
    private QuaviZaApplication quaviZaApplication;
    private UserInfo mUserInfo;
    private MyMessagaEntnty myMessagaEntnty;
    private String type;
    private ImageView zIv_image,moreText;
    private TextView zTv_locati,zTv_name,zTv_address,zTv_addfriend,zTv_work_name,zTv_zhuanyelingyu,zTv_congyeshijian,zTv_jianjie;
    private TextView iv_add;
    private LinearLayout ll_back;
    private RelativeLayout question_ji;
    /**
     * bendview must run after setContentView and before initview, because initview attaches
     * listeners to the views it looks up. The "type" extra is read last, which is still before any
     * click can reach it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
        UserInfo userInfo = QuaviZaApplication.getUserInfo();
        user=userInfo.getId();
        setContentView(R.layout.activity_user_compile);
        bendview();
        initview();
        type = getIntent().getStringExtra("type");
    }

    public void bendview() {
    	moreText = (ImageView) findViewById(R.id.moreText);
    	iv_add = (TextView) findViewById(R.id.iv_add);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        question_ji = (RelativeLayout) findViewById(R.id.question_ji);
        zTv_locati = (TextView) findViewById(R.id.tv_locati);
        zIv_image=(ImageView)findViewById(R.id.iv_image);
        zTv_name=(TextView)findViewById(R.id.tv_name);
        zTv_address=(TextView)findViewById(R.id.tv_address);
        zTv_addfriend=(TextView)findViewById(R.id.tv_addfriend);
        zTv_work_name=(TextView)findViewById(R.id.tv_work_name);
        zTv_zhuanyelingyu=(TextView)findViewById(R.id.tv_zhuanyelingyu);
        zTv_congyeshijian=(TextView)findViewById(R.id.tv_congyeshijian);
        zTv_jianjie=(TextView)findViewById(R.id.tv_jianjie);
    }

    public void initview() {

           /*返回*/
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        /* 编辑*/
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Checked on each click, so the value read in onCreate decides for the activity's
            	// whole lifetime.
            	if (type.equals("3")) {
            		Toast.makeText(UserCompileActivity.this, "你的信息正在审核中，暂时无法编辑", Toast.LENGTH_SHORT).show();
				}else {
					Intent intent = new Intent(UserCompileActivity.this, MyMessageActivity.class);
					 // The extra carries the simple class name of MyMessagaEntnty as a string, not
					 // an entity.
					 intent.putExtra("zhuangtai", MyMessagaEntnty.class.getSimpleName());
					 startActivity(intent);
				}
               
            }
        });
    }


    /**
     * Refreshing here instead of in onCreate picks up the cached user again after returning from
     * the edit screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initDate();

    }

    /*加载数据*/
    private void initDate() {
    	UserInfo userInfo = QuaviZaApplication.getUserInfo();
    	XutilsGetUtils.display(this, userInfo.getPortrait(), zIv_image);
    	// Both branches set the name. For user type "1" the name is joined to an empty string, so
    	// a null name shows as the text "null".
    	if(userInfo.getUserType().equals("1")){
    		zTv_name.setText(""+userInfo.getUserName());
    	}else{
    		zTv_name.setText(userInfo.getUserName());
    	}
    	
        //地址
        String[] addrss =TextEmpty.isEmpty(userInfo.getAddress()).split(",");
        zTv_address.setText(addrss[0]);

        //职称
        zTv_work_name.setText("【职称】"+TextEmpty.isEmpty(userInfo.getTitle()));
        //专业领域
        zTv_zhuanyelingyu.setText("【专业领域】"+TextEmpty.isEmpty(userInfo.getProfessionalField()));
        //从业年限
        zTv_congyeshijian.setText("【从业年限】"+(TextEmpty.isEmpty(userInfo.getServiceYear()).equals("")?"0":TextEmpty.isEmpty(userInfo.getServiceYear()))+"年");
        //简介
        zTv_jianjie.setText(userInfo.getProfile());
    }

}
