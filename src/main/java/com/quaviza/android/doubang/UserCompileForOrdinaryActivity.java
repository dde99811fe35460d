/*
 * Shows an ordinary user's profile and crop plot list, fetching fresh data from the server on
 * every resume. loadUserInfo posts the user id. On a 200 reply it stores the crop list as JSON in
 * the "modouData" preferences and replaces the application's cached user. initDate then draws both
 * from those stores. Because initDate also runs after a failure or a non-200 reply, the screen
 * falls back to the last saved list and cached user.
 */
package com.quaviza.android.doubang;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.MassifEntity;
import com.quaviza.android.doubang.model.MyMessagaEntnty;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.response.UserInfoResponse;
import com.quaviza.android.doubang.utils.TextEmpty;
import com.quaviza.android.doubang.utils.XutilsGetUtils;
import com.quaviza.android.doubang.widget.ListViewForScrollView;
import com.quaviza.android.doubang.widget.ProcessDialog;

import java.util.List;

public class UserCompileForOrdinaryActivity extends ModaBaseActivity {




    //当前用户id
    private String user ;
    private Gson gson;
    private QuaviZaApplication quaviZaApplication;
    private UserInfo mUserInfo;
    private MyMessagaEntnty myMessagaEntnty;
    private ImageView zIv_image;
    private TextView zTv_locati,zTv_name,zTv_address,zTv_addfriend,zTv_congyeshijian,zTv_jianjie;
    private TextView iv_add;
    private LinearLayout ll_back;
	private ListViewForScrollView user_ordinary_list;
	private ProcessDialog mProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
        UserInfo userInfo = QuaviZaApplication.getUserInfo();
        user=userInfo.getId();
        setContentView(R.layout.activity_user_ordinary);
        // bendview has to run after setContentView and before initview, which attaches click
        // listeners to the views it binds.
        bendview();
        initview();
    }

    public void bendview() {
    	user_ordinary_list = (ListViewForScrollView) findViewById(R.id.user_ordinary_list);
    	iv_add = (TextView) findViewById(R.id.iv_add);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        zTv_locati = (TextView) findViewById(R.id.tv_locati);
        zIv_image=(ImageView)findViewById(R.id.iv_image);
        zTv_name=(TextView)findViewById(R.id.tv_name);
        zTv_address=(TextView)findViewById(R.id.tv_address);
        zTv_addfriend=(TextView)findViewById(R.id.tv_addfriend);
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
            	Intent intent = new Intent(UserCompileForOrdinaryActivity.this, MyMessageForUserActivity.class);
				 intent.putExtra("zhuangtai", MyMessagaEntnty.class.getSimpleName());
				 startActivity(intent);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        loadUserInfo();
    }
    
    /**
     * Gives one row per plot. Each row is inflated fresh and convertView is not reused. The list
     * passed in must not be null, since getCount reads its size.
     */
    public class MyAdapter extends BaseAdapter{

		private List<MassifEntity> retList;
		private LayoutInflater inflater;
		public MyAdapter(List<MassifEntity> retList){
			this.retList = retList;
			inflater = LayoutInflater.from(UserCompileForOrdinaryActivity.this);
		}
		@Override
		public int getCount() {
			return retList.size();
		}

		@Override
		public MassifEntity getItem(int position) {
			return retList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 View view = inflater.inflate(R.layout.massif_item, null);
			 TextView areaName = (TextView) view.findViewById(R.id.areaName);
			 // Example: area "North", crop "wheat" and area value "12" give "【North】   wheat
			 // 12亩".
			 areaName.setText("【"+retList.get(position).getAreaName()+"】"+"   "+retList.get(position).getCropType()+"   "+ retList.get(position).getCropArea()+"亩");
			return view;
		}
    	
    }

    /*加载数据*/
    private void initDate() {
    	
    	// Reads the crop list stored by loadUserInfo. An empty string parses to null, so no adapter
    	// is set and the list keeps what it showed before.
    	SharedPreferences sharedPreferences = getSharedPreferences("modouData", Activity.MODE_PRIVATE);
    	String massif = sharedPreferences.getString("massif", "");
    	// The TypeToken carries the full List<MassifEntity> type, which Gson needs to build typed
    	// elements from the JSON array.
    	List<MassifEntity> retList = gson.fromJson(massif, new TypeToken<List<MassifEntity>>() {
		}.getType());
    	if (retList != null) {
    		user_ordinary_list.setAdapter(new MyAdapter(retList));
		}
        UserInfo userInfo = QuaviZaApplication.getUserInfo();
    	XutilsGetUtils.display(this, userInfo.getPortrait(), zIv_image);
    	if(userInfo.getUserType().equals("1")){
    		zTv_name.setText(""+userInfo.getUserName());
    	}else{
    		zTv_name.setText(userInfo.getUserName());
    	}
    	
        //地址
        String[] addrss =TextEmpty.isEmpty(userInfo.getAddress()).split(",");
        zTv_address.setText(addrss[0]);

        // An empty service year shows as 0 years.
        zTv_congyeshijian.setText("【从业年限】"+(TextEmpty.isEmpty(userInfo.getServiceYear()).equals("")?"0":TextEmpty.isEmpty(userInfo.getServiceYear()))+"年");
        zTv_jianjie.setText(userInfo.getProfile());
    }
    
  	/**
  	 * 获取用户信息
  	 */
    public void loadUserInfo(){
  		// The dialog is shown before the request and dismissed in both callbacks.
  		final ProcessDialog dialog = new ProcessDialog();
  		mProgressDialog = dialog;
  		mProgressDialog.showRoundProcessDialog(this);
  		StringBuffer url = new StringBuffer();
  		url.append("https://api.service.example/");
  		url.append("my/getUserInfoById");
  		HttpUtils http = new HttpUtils();
  		Log.e("userMsg", "{\"id\":\"" + QuaviZaApplication.getUserInfo().getId()
				+ "\"}");
  		// The body is built by hand as {"id":"<current id>"} from the cached user.
  		http.postForBody(url.toString(), "{\"id\":\""+QuaviZaApplication.getUserInfo().getId()+"\"}", new BaseCallBack() {
  			@Override
  			public void onResponse(String result) {
  				if (dialog != null) {
  					dialog.dismiss();
  				}
  				
  					UserInfoResponse base = gson.fromJson(result, UserInfoResponse.class);
  					if (base.getStatusCode().equals("200")) {
  					
  						SharedPreferences sharedPreferences = getSharedPreferences("modouData",Activity.MODE_PRIVATE);
  						SharedPreferences.Editor edit = sharedPreferences.edit();
						// commit writes synchronously, so the initDate call just below reads the
						// new list.
						edit.putString("massif", gson.toJson(base.getUserInfo().getUserCropList()));
						edit.commit();
  						Log.e("result", result);
  						UserInfo info = base.getUserInfo();
  						// The stored user keeps the current id, whatever id the reply carried.
  						info.setId(QuaviZaApplication.getUserInfo().getId());
  						QuaviZaApplication.updateInfo(info);
  					}
  					// Called outside the status check, so a non-200 reply still redraws from the
  					// saved data.
  					initDate();
  				
  			}
  			@Override
  			public void onFail(String result) {
  				if (dialog != null) {
  					dialog.dismiss();
  				}
  				// On failure nothing is stored, and the screen shows whatever the earlier runs
  				// saved.
  				initDate();
  			}
  		});
  	}
  	
  	
}
