/*
 * Shows and edits the signed-in user's profile: name, years of service, introduction, phone,
 * region plus detail address, portrait, and a list of up to five plots. On create it opens a
 * progress dialog and posts the user id to fetch the profile, which fills the views and the static
 * plot list. Edits made in dialogs, the city picker or an EventBus event change only the views;
 * the save action then sends every field and all plots in one request. A picked portrait is
 * uploaded on a worker thread, and the result comes back to the main thread through mHandler.
 */
package com.quaviza.android.doubang;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.luck.picture.lib.model.FunctionConfig;
import com.luck.picture.lib.model.PictureConfig;
import com.quaviza.android.doubang.adapter.AddressAdapter;
import com.quaviza.android.doubang.event.MyMessageEvent;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.http.HttpUtils2;
import com.quaviza.android.doubang.model.MassifEntity;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.request.MyMessageRequest;
import com.quaviza.android.doubang.response.UserInfoResponse;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.response.MyMessagaResponse;
import com.quaviza.android.doubang.utils.GlideCircleTransform;
import com.quaviza.android.doubang.utils.TextEmpty;
import com.quaviza.android.doubang.utils.XutilsGetUtils;
import com.quaviza.android.doubang.utils.wheelview.CityPicker;
import com.quaviza.android.doubang.widget.ListViewForScrollView;
import com.quaviza.android.doubang.widget.ProcessDialog;
import com.yalantis.ucrop.entity.LocalMedia;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class MyMessageForUserActivity extends ModaBaseActivity {
    /**
     * Holds the most recently parsed profile response; each fetch replaces it.
     */
    MyMessagaResponse base;
    private RelativeLayout userName, congyenianxian, herenjianjie, phone, address, about, addressDetail,addMassif;
    private ImageView my_photo;
    private TextView name, nian, iv_add, introduce, phone_user, address_for_city,addressDetailTv;
    private LinearLayout ll_back;
    /**
     * Static, so the list outlives this activity and other classes can reach it by class name; it
     * is cleared in onCreate, refilled only by a "200" fetch, and read by position when a row is
     * tapped.
     */
    public static List<MassifEntity> userCropList = new ArrayList<>();
    private AddressAdapter myAdapter;
    /**
     * user is the id sent by both the fetch and the save request.
     */
    private String user, mail = "male", zhuangtai;
    private UserInfo myMessagaEntnty;
    private Context mContext;
    private Gson gson;
    /**
     * Each request path assigns a new dialog here, and every callback dismisses whichever dialog
     * the field holds when it runs.
     */
    private ProcessDialog mProgressDialog;
    private ListViewForScrollView video_detail_listview;
    private QuaviZaApplication quaviZaApplication;
    /**
     * Built anew on each tap of the address row; the three fields below keep its last selection.
     */
    private CityPicker mCityPicker;
    private String mProvince;
    private String mCity;
    private String mArea;
    /**
     * Passed to the picker as the current selection and replaced by the picker's result list; the
     * upload reads its first element.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Emptied before anything else so plots left from an earlier instance are not drawn before
        // the fetch returns.
        userCropList.clear();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // 允许在主线程直接进行网络请求
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymessage_user);
        gson = new Gson();
        // getUserInfo() must return a user here, because getId is called on it directly.
        user = QuaviZaApplication.getUserInfo().getId();
        zhuangtai = getIntent().getStringExtra("zhuangtai");
        // Registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // bendview must run first, because initdata sets listeners on views that bendview looks
        // up.
        bendview();
        initdata();
    }


    /**
     * Runs on the main thread. A "jianjie" event replaces the introduction text, which then stays
     * on screen until updateUser sends it. event.type must be non-null, since equals is called on
     * it.
     */
    public void onEventMainThread(MyMessageEvent event) {
        if (event.type.equals("lingyu")) {


        } else if (event.type.equals("zhicheng")) {


        } else if (event.type.equals("jianjie")) {

            introduce.setText(event.text);

        }
    }


    /**
     * Starts the profile fetch before the view lookups below, and its callback writes to those
     * views.
     */
    public void bendview() {

        mProgressDialog = new ProcessDialog();
        mProgressDialog.showRoundProcessDialog(this);
        usermessaga();
        addressDetailTv = (TextView) findViewById(R.id.addressDetailTv);
        addressDetail = (RelativeLayout) findViewById(R.id.addressDetail);
        address_for_city = (TextView) findViewById(R.id.address_for_city);
        address = (RelativeLayout) findViewById(R.id.address);
        addMassif = (RelativeLayout) findViewById(R.id.addMassif);
        video_detail_listview = (ListViewForScrollView) findViewById(R.id.video_detail_listview);
        my_photo = (ImageView) findViewById(R.id.my_photo);
        about = (RelativeLayout) findViewById(R.id.about);
        userName = (RelativeLayout) findViewById(R.id.userName);
        congyenianxian = (RelativeLayout) findViewById(R.id.congyenianxian);
        herenjianjie = (RelativeLayout) findViewById(R.id.herenjianjie);
        phone = (RelativeLayout) findViewById(R.id.phone);
        name = (TextView) findViewById(R.id.name);
        nian = (TextView) findViewById(R.id.nian);
        iv_add = (TextView) findViewById(R.id.iv_add);
        introduce = (TextView) findViewById(R.id.introduce);
        phone_user = (TextView) findViewById(R.id.phone_user);
        // The adapter wraps the static list itself, so clear/addAll followed by
        // notifyDataSetChanged is enough to redraw it.
        myAdapter = new AddressAdapter(this, userCropList);
        video_detail_listview.setAdapter(myAdapter);
        // Sends the tapped row's index as the string extra "location" along with that plot's
        // fields; for example, the third row sends "2".
        video_detail_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyMessageForUserActivity.this, MassifActivity.class);
                intent.putExtra("type", "update");
                intent.putExtra("location", "" + position);
                intent.putExtra("id", MyMessageForUserActivity.userCropList.get(position).getId());
                intent.putExtra("cropType", MyMessageForUserActivity.userCropList.get(position).getCropType());
                intent.putExtra("cropArea", MyMessageForUserActivity.userCropList.get(position).getCropArea());
                intent.putExtra("areaName", MyMessageForUserActivity.userCropList.get(position).getAreaName());
                startActivity(intent);
            }

        });
        addMassif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding is allowed with 0 to 4 plots; at 5 or more only the toast appears.
                if (userCropList.size() < 5) {
                    Intent intent = new Intent(MyMessageForUserActivity.this, MassifActivity.class);
                    intent.putExtra("type", "add");
                    startActivity(intent);
                }
                else {
                    Toast.makeText(MyMessageForUserActivity.this,"地块已经够多了",Toast.LENGTH_SHORT).show();
                }
            }
        });
        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addressinit();
            }
        });
        addressDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addressDetail();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Redraws the list each time the screen comes back to the foreground, so changes made to
        // the static list while another activity was on top are shown.
        myAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request codes are handled here; the portrait picker reports through resultCallback
        // instead.
        super.onActivityResult(requestCode, resultCode, data);

    }

    public void initdata() {
        my_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker allows one image, with compression on and cropping off. The callback
                // reads only the first item's compressed path.
                FunctionConfig config = new FunctionConfig();
                config.setType(1);
                config.setCopyMode(0);
                config.setCompress(true);
                config.setEnablePixelCompress(true);
                config.setEnableQualityCompress(true);
                config.setMaxSelectNum(1);
                config.setSelectMode(1);
                config.setShowCamera(true);
                config.setEnablePreview(true);
                config.setEnableCrop(false);
                config.setPreviewVideo(false);
                config.setRecordVideoDefinition(1);
                config.setCropW(0);
                config.setCropH(0);
                config.setCheckNumMode(false);
                config.setCompressQuality(100);
                config.setImageSpanCount(4);
                config.setSelectMedia(selectMedia);
                config.setCompressFlag(1);
                config.setCompressW(0);
                config.setCompressH(0);
                // init must come before getPictureConfig(), because openPhoto runs with the
                // configuration installed here.
                PictureConfig.init(config);
                PictureConfig.getPictureConfig().openPhoto(MyMessageForUserActivity.this, resultCallback);

            }
        });
        userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                editName();


            }
        });

        congyenianxian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                editServiceYear();

            }
        });

        // iv_add acts as the save action; nothing reaches the server before this tap.
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                updateUser();


            }
        });


        herenjianjie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The current introduction text is handed over as the "message" extra.
                Intent intent = new Intent(MyMessageForUserActivity.this, UserIntroduceActivity.class);
                intent.putExtra("message", introduce.getText().toString());
                startActivity(intent);

            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MyMessageForUserActivity.this, PhoneActivity.class);
                startActivity(intent);

            }
        });
        // ll_back is looked up here rather than in bendview, so only initdata uses it.
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                actTouchHeaderView();

            }
        });
    }

    /**
     * Opens a dialog for the name. Confirming copies the text into the name view only when it
     * passes the regex; otherwise a toast appears and the view is unchanged. No request is sent
     * from here.
     */
    public void editName() {

        LayoutInflater inflater;
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog_view = inflater.inflate(R.layout.activity_dialog, null);
        final EditText editText = (EditText) dialog_view.findViewById(R.id.dialog_edit_content);
        editText.setVisibility(View.VISIBLE);
        // The filter allows typing 8 characters, one more than the validation below accepts.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        TextView dialog_title = (TextView) dialog_view.findViewById(R.id.dialog_title);
        dialog_title.setText("更改姓名");
        builder.setView(dialog_view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Besides CJK ideographs and ASCII letters, the character class also admits
                // underscore, so "ab_c" passes. Pattern.matches needs the whole input to match, so
                // "a" and any 8-character input fail.
                String namePattern = "^[\\u4e00-\\u9fa5_a-zA-Z]{2,7}";//2-7个汉字或字母的正则表达式
                boolean isValidName = Pattern.matches(namePattern, editText.getText().toString());
                if (isValidName) {
                    name.setText(editText.getText().toString());
                } else {
                    Toast.makeText(MyMessageForUserActivity.this, "请输入2到7位的汉字或者字母", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Opens a dialog for years of service. Confirming copies the text as it is, even when empty;
     * an empty value is then caught by the checks in updateUser.
     */
    public void editServiceYear() {


        LayoutInflater inflater;

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog_view = inflater.inflate(R.layout.activity_dialog, null);
        final EditText editText = (EditText) dialog_view.findViewById(R.id.dialog_edit_content);
        editText.setVisibility(View.VISIBLE);
        // Digit-only input, which together with the 2-character filter gives 0 to 99, for example
        // "05" or "12".
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});

        TextView dialog_title = (TextView) dialog_view.findViewById(R.id.dialog_title);
        dialog_title.setText("更改从业年限");
        builder.setView(dialog_view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                nian.setText(editText.getText().toString());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Opens a dialog for the detailed address with no length filter. updateUser later joins this
     * text to the region with a comma.
     */
    public void addressDetail() {

        LayoutInflater inflater;
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog_view = inflater.inflate(R.layout.activity_dialog, null);
        final EditText editText = (EditText) dialog_view.findViewById(R.id.dialog_edit_content);
        editText.setVisibility(View.VISIBLE);
        TextView dialog_title = (TextView) dialog_view.findViewById(R.id.dialog_title);
        dialog_title.setText("详细地址");
        builder.setView(dialog_view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                addressDetailTv.setText(editText.getText().toString());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    private void actTouchHeaderView() {

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * Posts {id} as JSON to fetch the profile, then fills the views from the response. It is
     * called on create and again after every save response.
     */
    public void usermessaga() {
        // 创建StringBuffer对象用来操作字符串
        StringBuffer url = new StringBuffer();
        url.append("https://api.sample-service.example/");
        url.append("my/getUserInfoById");
        MyMessageRequest myMessageRequest = new MyMessageRequest();
        myMessageRequest.setId(this.user);
        HttpUtils http = new HttpUtils();
        http.postForBody(url.toString(), gson.toJson(myMessageRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                // The dialog is dismissed first so it also closes when the result is empty or
                // carries no user info.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if (result == null || result.equals("")) {
                    return;
                }
                // The fields are filled from any parsed response that carries user info. Only a
                // "200" status also updates the application's user info, the plot list and the cached copy.
                base = gson.fromJson(result, MyMessagaResponse.class);
                myMessagaEntnty = base.getUserInfo();
                if (myMessagaEntnty == null) {
                    return;
                }
                // Every field passes through TextEmpty.isEmpty before display; the address split
                // below works on its result as well.
                name.setText(TextEmpty.isEmpty(myMessagaEntnty.getUserName()));
                nian.setText(TextEmpty.isEmpty(myMessagaEntnty.getServiceYear()));
                introduce.setText(TextEmpty.isEmpty(myMessagaEntnty.getProfile()));
                phone_user.setText(TextEmpty.isEmpty(myMessagaEntnty.getPhone()));

                // 重新设置地址或者详细地址
                String[] address = TextEmpty.isEmpty(myMessagaEntnty.getAddress()).split(",", 2);
                // The saved address is region + "," + detail, and the split stops at the first comma.
                // "广东广州天河,中山路1号" splits into region and detail. With an empty detail, "广东广州天河,"
                // gives the region and an empty detail, because a limited split keeps trailing empty
                // strings. A detail that holds its own comma stays whole in the second part. Text with
                // no comma falls to the else branch and lands in the region field.
                if (address.length == 2) {
                    // 符合上传的地址
                    address_for_city.setText(address[0]);
                    addressDetailTv.setText(address[1]);
                } else {
                    // 去掉逗号
                    address_for_city.setText(TextEmpty.isEmpty(myMessagaEntnty.getAddress()).replace(",",""));
                }
                // The portrait is loaded from the response's value into my_photo, replacing any
                // image placed there by the picker.
                XutilsGetUtils.display(MyMessageForUserActivity.this, myMessagaEntnty.getPortrait(), my_photo);
                if (base.getStatusCode().equals("200")) {
                    // The signed-in id is written over the response's id before updateInfo, so the
                    // stored user keeps its own id whatever the response carries.
                    myMessagaEntnty.setId(QuaviZaApplication.getUserInfo().getId());
                    QuaviZaApplication.updateInfo(myMessagaEntnty);
                    userCropList.clear();
                    // base.getUserInfo() is the same object as myMessagaEntnty, so the plots and
                    // the cached JSON come from the same parsed user.
                    userCropList.addAll(base.getUserInfo().getUserCropList());
                    SharedPreferences sp = getSharedPreferences("modouData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // The plot list is cached as JSON under "massif" in "modouData". commit()
                    // writes synchronously before the adapter refresh.
                    editor.putString("massif", gson.toJson(base.getUserInfo().getUserCropList()));
                    editor.commit();
                    myAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String result) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                Log.d(TAG, "onFail" + result);
            }
        });
    }

    /**
     * Checks name, years, introduction and region in that order, and the first empty one shows its
     * toast and stops the save. For example, with both name and years empty, only the name toast
     * appears. Phone and detail address are not checked.
     */
    public void updateUser() {
        if(name.getText().toString().equals("")){
            Toast.makeText(MyMessageForUserActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
            return ;  
        }else if(nian.getText().toString().equals("")){
            Toast.makeText(MyMessageForUserActivity.this, "从业年限不能为空", Toast.LENGTH_SHORT).show();
            return ;  
        }else if(introduce.getText().toString().equals("")){
            Toast.makeText(MyMessageForUserActivity.this, "个人简介不能为空", Toast.LENGTH_SHORT).show();
            return ;  
        }else if(address_for_city.getText().toString().equals("")){
            Toast.makeText(MyMessageForUserActivity.this, "地区不能为空", Toast.LENGTH_SHORT).show();
            return ;  
        }else{
	        // A new dialog replaces the field's reference; the callbacks below dismiss whatever
	        // the field holds when they run.
	        mProgressDialog = new ProcessDialog();
	        mProgressDialog.showRoundProcessDialog(this);
	        // 创建StringBuffer对象用来操作字符串
	        StringBuffer url = new StringBuffer();
	        url.append("https://api.sample-service.example/");
	        url.append("my/updateUserInfo");
	
	        MyMessageRequest myMessageRequest = new MyMessageRequest();
	        // The request is built from the current view texts, not from the fetched response, so
	        // unsaved dialog edits are what get sent.
	        myMessageRequest.setId(user);
	        myMessageRequest.setUserName(name.getText().toString());
	        myMessageRequest.setServiceYear(nian.getText().toString());
	        myMessageRequest.setProfile(introduce.getText().toString());
	        myMessageRequest.setSex("mail");
	        // Each plot in the shared static list is stamped with the signed-in id before the list
	        // is attached, so the list itself is changed.
	        for (int i = 0; i < userCropList.size(); i++) {
	            userCropList.get(i).setUserId(QuaviZaApplication.getUserInfo().getId());
	        }
	        myMessageRequest.setUserCropList(userCropList);
	        // The comma is always added, so region "广东广州天河" with an empty detail is sent as
	        // "广东广州天河,", and a later fetch still takes the two-part branch of the split.
	        myMessageRequest.setAddress(address_for_city.getText().toString() + "," + addressDetailTv.getText().toString());
	        HttpUtils http = new HttpUtils();
	        http.postForBody(url.toString(), gson.toJson(myMessageRequest), new BaseCallBack() {
	
	            @Override
	            public void onResponse(String result) {
	                // A refetch starts on every response, whatever its status; when it completes,
	                // its callback dismisses whatever dialog mProgressDialog then holds.
	                usermessaga();
	                BaseResponse base = gson.fromJson(result, BaseResponse.class);
	                // finish() only asks for the activity to close, so the toast and the dismiss
	                // below still run.
	                if (base.getStatusCode().equals("200")) {
	                    // 保存成功后关闭页面
	                    finish();
	                    Toast.makeText(MyMessageForUserActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
	                } else {
	                    Toast.makeText(MyMessageForUserActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
	                }
	                if (mProgressDialog != null) {
	                    mProgressDialog.dismiss();
	                }
	            }
	
	            @Override
	            public void onFail(String result) {
	                // The failure text from the HTTP helper is shown as the toast itself.
	                if (mProgressDialog != null) {
	                    mProgressDialog.dismiss();
	                }
	                Log.d(TAG, "onFail" + result);
	                Toast.makeText(MyMessageForUserActivity.this, result, Toast.LENGTH_SHORT).show();
	            }
	        });
        }
    }

   
    /**
     * Receives the picker result. It shows the first image's compressed path as a circle in
     * my_photo, starts the upload thread, and only then creates the progress dialog that mHandler
     * later dismisses.
     */
    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            selectMedia = resultList;
            Log.i("callBack_result", selectMedia.size() + "");
            if (selectMedia != null) {
                // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk.
                Glide.with(MyMessageForUserActivity.this)
                        .load(resultList.get(0).getCompressPath())
                        .asBitmap()
                        .centerCrop()
                        .placeholder(R.color.color_f6)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new GlideCircleTransform(MyMessageForUserActivity.this))
                        .into(my_photo);
               // 在子线程中上传头像
                sendMessage sendMessage = new sendMessage();
                sendMessage.start();
                mProgressDialog = new ProcessDialog();
                mProgressDialog.showRoundProcessDialog(MyMessageForUserActivity.this);
            }
        }
    };


    /**
     * run() resolves sendMessage() to the outer activity's method, since Thread has no such
     * method. super.run() then does nothing, because no Runnable was given.
     */
    public class sendMessage extends Thread {
        public void run() {
            sendMessage();
            super.run();
        }
    }

    /**
     * Returns true for null, for the empty string, and for "null" in any letter case, such as
     * "NULL".
     */
    public boolean isNull(String s) {
        boolean flag = false;
        if (null == s || "".equals(s) || "null".equalsIgnoreCase(s)) {
            flag = true;
        }
        return flag;
    }

    /**
     * 上传图片
     */
    public void sendMessage() {
        // Both puts write the same key, so the form always carries one userId entry holding the
        // signed-in id.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", QuaviZaApplication.getUserInfo().getId());
        if (QuaviZaApplication.isLogin()) {
            map.put("userId", QuaviZaApplication.getUserInfo().getId());
        }
        Map<String, String> fileMap = new HashMap<>();
        // 选择的图片路径
        fileMap.put("paramer", selectMedia.get(0).getCompressPath());
        // 调用的url
        String result = HttpUtils2.formUpload("https://api.sample-service.example/my/updatePicture", map, fileMap, "picture");
        // The result is posted with what=1, and handleMessage runs it on the thread that created
        // mHandler.
        Message msg = mHandler.obtainMessage();
        msg.obj = result;
        msg.what = 1;
        mHandler.sendMessage(msg);
    }

    // Handler,UI线程得到消息的回调显示
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            try {
                // A null result throws here and lands in the catch, which shows the failure toast.
                // The literal "500" is also reported as a failure.
                if (result.equals("500")) {
                    Toast.makeText(MyMessageForUserActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                } else {
                    UserInfoResponse base = gson.fromJson(result, UserInfoResponse.class);
                    // 更新配置信息
                    if (base.getStatusCode().equals("200")) {
                        // On a "200" response only the portrait of the stored user is replaced;
                        // the other fields keep their values.
                        UserInfo info = QuaviZaApplication.getUserInfo();
                        info.setPortrait(base.getUserInfo().getPortrait());
                        QuaviZaApplication.updateInfo(info);
                    }
                    if (base.getStatusCode().equals("200")) {
                        Toast.makeText(MyMessageForUserActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MyMessageForUserActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MyMessageForUserActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Builds a picker whose province wheel wraps around while the city and district wheels do not,
     * with seven items visible. Showing the picker before setting the listener works, because
     * selection happens only after user input.
     */
    private void addressinit() {
        mCityPicker = new CityPicker.Builder(this)
                .textSize(20)
                .textColor(Color.BLACK)
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .build();
        mCityPicker.show();
        mCityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                // Expects at least three selected values. They are joined without separators, so
                // "广东省", "广州市" and "天河区" show as "广东省广州市天河区".
                mProvince = citySelected[0];
                mCity = citySelected[1];
                mArea = citySelected[2];
                address_for_city.setText(mProvince + mCity + mArea);
            }
        });
    }
}
