/*
 * Shows and edits the signed-in user's profile: name, years of service, field, title,
 * introduction, phone, region and portrait. On creation it fetches the profile by the user's id
 * and fills the text views. Dialogs, a region picker and other screens then change those views
 * locally, and results sent back as EventBus events are applied in onEventMainThread. The submit
 * view checks the displayed text and posts all of it in one update request. The portrait takes its
 * own path: the picker callback shows the chosen image, a background thread uploads it as a form,
 * and the result returns through mHandler to the main thread.
 */
package com.quaviza.android.doubang;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.quaviza.android.doubang.event.MyMessageEvent;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.http.HttpUtils2;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.request.MyMessageRequest;
import com.quaviza.android.doubang.response.UserInfoResponse;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.response.MyMessagaResponse;
import com.quaviza.android.doubang.utils.GlideCircleTransform;
import com.quaviza.android.doubang.utils.TextEmpty;
import com.quaviza.android.doubang.utils.XutilsGetUtils;
import com.quaviza.android.doubang.utils.wheelview.CityPicker;
import com.quaviza.android.doubang.widget.ProcessDialog;
import com.yalantis.ucrop.entity.LocalMedia;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class MyMessageActivity extends ModaBaseActivity {

    private RelativeLayout userName;
    private ImageView my_photo;
    /**
     * Display fields whose current text, not a separate model, is what updateUser() submits, so
     * whatever they show is what the server receives.
     */
    private TextView name,nian,iv_add,lingyu1,lingyu2,introduce,phone_user,location_address;
    private RelativeLayout about,congyenianxian,herenjianjie,
            phone,lingyu,zhicheng,location;
    private TextView tv_zhicheng;

    /**
     * user is the signed-in user's id, read in onCreate; zhuangtai is read from the launching
     * intent's "zhuangtai" extra.
     */
    private String user,zhuangtai;
    /**
     * Last profile returned by usermessaga(); it stays null until a response that carries a user
     * info object arrives.
     */
    private UserInfo myMessagaEntnty;
    private QuaviZaApplication quaviZaApplication;
    private LinearLayout ll_back;
    private Gson gson;
    private CityPicker mCityPicker;
    private Context mContext;
    /**
     * Progress dialog shared by the profile save and the portrait upload; each start replaces it,
     * and each completion path dismisses whichever one is current.
     */
    private ProcessDialog mProgressDialog;
    private String mail = "male";
    /**
     * Images chosen in the picker; handed to the picker config as the current selection and read
     * by sendMessage() for the upload path.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    /**
     * Field id taken from a "lingyu" event; it stays null until such an event arrives, and
     * updateUser() sends it as the crop type either way.
     */
    private String lingyuId;
    private String mProvince, mCity, mArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the thread policy before super.onCreate so that everything after it, including
        // network calls on the main thread, runs under permitAll.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymessage);
        gson = new Gson();
        // The id has to be read before bendview(), because usermessaga() puts it in the fetch
        // request.
        user = QuaviZaApplication.getUserInfo().getId();
        Intent intent = getIntent();
        zhuangtai = intent.getStringExtra("zhuangtai");
        // Paired with unregister in onDestroy; while registered, MyMessageEvent posts reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        // bendview() must run before initdata(), which attaches listeners to the views that
        // bendview() looks up.
        bendview();
        initdata();
    }

    /**
     * Applies edits sent back as MyMessageEvent on the main thread. A "lingyu" event carries
     * "name,id": for example, "Law,12" shows "Law" and stores "12" in lingyuId, while text without
     * a comma makes types[1] throw. Types other than the three shown are ignored.
     */
    public void onEventMainThread(MyMessageEvent event) {
        if (event.type.equals("lingyu")) {
            String[] types = event.text.split(",");
            lingyu2.setText(types[0]);
            lingyuId = types[1];
        }else if (event.type.equals("zhicheng")) {
            tv_zhicheng.setText(event.text);
        }else if (event.type.equals("jianjie")) {
            introduce.setText(event.text);
        }
    }

    /**
     * Calls usermessaga() first and then binds the fields; the fetch callback writes to these same
     * fields.
     */
    public void bendview() {
        usermessaga();
        location = (RelativeLayout) findViewById(R.id.location);
        location_address = (TextView) findViewById(R.id.location_address);
        my_photo = (ImageView) findViewById(R.id.my_photo);
        about= (RelativeLayout) findViewById(R.id.about);
        userName = (RelativeLayout) findViewById(R.id.userName);
        congyenianxian = (RelativeLayout) findViewById(R.id.congyenianxian);
        herenjianjie= (RelativeLayout) findViewById(R.id.herenjianjie);
        phone= (RelativeLayout) findViewById(R.id.phone);
        lingyu= (RelativeLayout) findViewById(R.id.lingyu);
        zhicheng= (RelativeLayout) findViewById(R.id.zhicheng);
        name = (TextView) findViewById(R.id.name);
        nian = (TextView) findViewById(R.id.nian);
        tv_zhicheng= (TextView) findViewById(R.id.tv_zhicheng);
        iv_add = (TextView) findViewById(R.id.iv_add);
        lingyu1 = (TextView) findViewById(R.id.lingyu1);
        lingyu2 = (TextView) findViewById(R.id.lingyu2);
        introduce = (TextView) findViewById(R.id.introduce);
        phone_user= (TextView) findViewById(R.id.phone_user);
    }

    /**
     * Connects each row to its editor: local dialogs for name and years, the region picker for
     * location, and separate activities for field, introduction, phone and title; iv_add submits
     * the form and ll_back closes the screen.
     */
    public void initdata() {
        my_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Configures the picker for a single image (max count and select mode both 1),
                // with camera, preview, cropping and compression enabled; a successful pick is
                // delivered to resultCallback.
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
                config.setEnableCrop(true);
                config.setPreviewVideo(false);//视频预览
                config.setRecordVideoDefinition(1);
                config.setCropW(0);//裁剪比例
                config.setCropH(0);
                config.setCheckNumMode(false);//勾选风格
                config.setCompressQuality(100);
                config.setImageSpanCount(4);
                // Passes the previous picks in as the current selection.
                config.setSelectMedia(selectMedia);
                config.setCompressFlag(1);
                config.setCompressW(0);
                config.setCompressH(0);
                PictureConfig.init(config);
                PictureConfig.getPictureConfig().openPhoto(MyMessageActivity.this, resultCallback);
            }
        });
        userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editName();
            }
        });
        lingyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started with startActivity rather than for a result, so a change made there
                // reaches this screen only through onEventMainThread.
                Intent intent = new Intent(MyMessageActivity.this,FieldActivity.class);
                startActivity(intent);
            }
        });
        congyenianxian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editServiceYear();
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateUser();
            }
        });
        herenjianjie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyMessageActivity.this,UserIntroduceActivity.class);
                // Passes the current introduction so the editor opens with it.
                intent.putExtra("message",introduce.getText().toString());
                startActivity(intent);
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyMessageActivity.this,PhoneActivity.class);
                startActivity(intent);
            }
        });
        zhicheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyMessageActivity.this,MyTechnicalActivity.class);
                startActivity(intent);
            }
        });
        // ll_back is looked up here, not in bendview(), so it must stay after bendview() in
        // onCreate.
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
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressinit();
            }
        });
    }

    /**
     * Opens a dialog built from the shared layout's edit box to enter a new name; cancelling only
     * closes the dialog.
     */
    public void editName () {
        AlertDialog.Builder builder  = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog_view = mLayoutInflater.inflate(R.layout.activity_dialog, null);
        final EditText editText = (EditText) dialog_view.findViewById(R.id.dialog_edit_content);
        editText.setVisibility(View.VISIBLE);
        TextView title = (TextView) dialog_view.findViewById(R.id.dialog_title);
        title.setText("更改姓名");
        builder.setView(dialog_view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The whole input must be 2 to 7 characters, each a CJK ideograph in
                // U+4E00–U+9FA5, an underscore, or an ASCII letter. "张三" and "Ab" pass; "a" and
                // "abc1" fail. A valid name only changes the TextView; it reaches the server only
                // when updateUser() submits.
                String namePattern = "^[\\u4e00-\\u9fa5_a-zA-Z]{2,7}";
                // Pattern.matches checks the whole input, so a valid prefix followed by a digit
                // still fails.
                boolean isValidName = Pattern.matches(namePattern, editText.getText().toString());
                if (isValidName){
                    name.setText(editText.getText().toString());
                }else {
                    // On rejection the displayed name stays as it was.
                    Toast.makeText(MyMessageActivity.this,"请输入2-7个汉子或字母",Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //取消就是关闭输入框
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Opens the same dialog layout for years of service, restricted to numeric input; confirming
     * copies the text into nian.
     */
    public void editServiceYear (){
        AlertDialog.Builder builder  = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog_view = mLayoutInflater.inflate(R.layout.activity_dialog, null);
        final EditText editText = (EditText) dialog_view.findViewById(R.id.dialog_edit_content);
        editText.setVisibility(View.VISIBLE);
        // At most two digits, so the years value is 0–99. Confirming an empty box leaves nian
        // empty, which updateUser() rejects.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});// 限制输入字数
        // Shows a numeric keypad; together with the length filter this keeps the text to digits
        // only.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER); // 限制只能输入数字
        TextView title = (TextView) dialog_view.findViewById(R.id.dialog_title);
        title.setText("更改从业年限");
        builder.setView(dialog_view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Copied as typed; an empty confirmation clears the field.
                nian.setText(editText.getText().toString());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //取消就是关闭输入框
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    private void actTouchHeaderView() {
        Intent intent =new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * Fetches the profile for user and copies each field into its view through TextEmpty.isEmpty.
     * A null or empty body is ignored, and a body without user info returns before any view
     * changes. The views are filled whatever the status code, but only a "200" also stores the
     * profile in the application.
     */
    public void usermessaga () {
        final StringBuffer url = new StringBuffer();
        url.append("https://api.modo.example/");
        url.append("my/getUserInfoById");
        final MyMessageRequest myMessaga = new MyMessageRequest();
        myMessaga.setId(user);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.postForBody(url.toString(), gson.toJson(myMessaga), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                if(result==null||result.equals("")){}else{
                MyMessagaResponse base = gson.fromJson(result, MyMessagaResponse.class);
                myMessagaEntnty = base.getUserInfo();
                if (myMessagaEntnty == null) {
                    return;
                }
                name.setText(TextEmpty.isEmpty(myMessagaEntnty.getUserName()));
                lingyu2.setText(TextEmpty.isEmpty(myMessagaEntnty.getProfessionalField()));
                tv_zhicheng.setText(TextEmpty.isEmpty(myMessagaEntnty.getTitle()));
                nian.setText(TextEmpty.isEmpty(myMessagaEntnty.getServiceYear()));
                introduce.setText(TextEmpty.isEmpty(myMessagaEntnty.getProfile()));
                // Commas are stripped for display, so "A,B,C" shows as "ABC". updateUser() later
                // sends this display text as the address.
                location_address.setText(TextEmpty.isEmpty(myMessagaEntnty.getAddress() == null ? "" : myMessagaEntnty.getAddress().replace(",","")));
                phone_user.setText(TextEmpty.isEmpty(myMessagaEntnty.getPhone()));
                // Loads the portrait into my_photo through XutilsGetUtils.
                XutilsGetUtils.display(MyMessageActivity.this,myMessagaEntnty.getPortrait(),my_photo);
                if (base.getStatusCode().equals("200")) {
                    // Replaces the id with the signed-in id before storing, so the cached user
                    // keeps its own id whatever the response contains.
                    myMessagaEntnty.setId(QuaviZaApplication.getUserInfo().getId());
                    QuaviZaApplication.updateInfo(myMessagaEntnty);
                }
            }
            }
            @Override
            public void onFail(String result) {
                Log.d(TAG, "onFail" + result);
            }
        });
    }
    /**
     * Checks six displayed fields in order and stops at the first empty one with its own toast;
     * the phone field is not checked. Only when all six are filled does it show progress and post
     * the update.
     */
    public void updateUser(){
        if(name.getText().toString().equals("")) {
            Toast.makeText(this,"姓名不能为空",Toast.LENGTH_SHORT).show();
        }else if(lingyu2.getText().toString().equals("")){
            Toast.makeText(this,"领域不能为空",Toast.LENGTH_SHORT).show();
        }else if(tv_zhicheng.getText().toString().equals("")){
            Toast.makeText(this,"职称不能为空",Toast.LENGTH_SHORT).show();
        }else if(nian.getText().toString().equals("")){
            Toast.makeText(this,"从业年限不能为空",Toast.LENGTH_SHORT).show();
        }else if(introduce.getText().toString().equals("")){
            Toast.makeText(this,"个人简介不能为空",Toast.LENGTH_SHORT).show();
        }else if(location_address.getText().toString().equals("")){
            Toast.makeText(this,"地区不能为空",Toast.LENGTH_SHORT).show();
        }else {
            mProgressDialog = new ProcessDialog();
            mProgressDialog.showRoundProcessDialog(this);
        final StringBuffer url = new StringBuffer();
        url.append("https://api.modo.example/");
        url.append("my/updateUserInfo");
        // Built from what the views show, not from myMessagaEntnty, so local dialog edits and
        // event results are what get sent.
        final MyMessageRequest myMessaga = new MyMessageRequest();
        myMessaga.setId(user);
        myMessaga.setUserName(name.getText().toString());
        myMessaga.setProfessionalField(lingyu2.getText().toString());
        myMessaga.setTitle(tv_zhicheng.getText().toString());
        myMessaga.setServiceYear(nian.getText().toString());
        myMessaga.setProfile(introduce.getText().toString());
            myMessaga.setSex("mail");
            myMessaga.setAddress(location_address.getText().toString());
            // lingyuId is still null here if no "lingyu" event arrived since the screen opened.
            myMessaga.setCropType(lingyuId);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.postForBody(url.toString(), gson.toJson(myMessaga), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                // Dismissed before parsing, so the spinner closes even if the body cannot be read.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                // Re-fetches the profile only after a successful save, so a failed save keeps the
                // user's edits on screen.
                BaseResponse base = gson.fromJson(result, BaseResponse.class);
                if (base.getStatusCode().equals("200")) {
                    usermessaga();
                    finish();
                    Toast.makeText(MyMessageActivity.this, "您提交的信息正在审核中…", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(MyMessageActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFail(String result) {
                if (mProgressDialog!=null){
                    mProgressDialog.dismiss();
                }
                Log.d(TAG, "onFail" + result);
                // Shows the failure text passed to onFail directly as the toast.
                Toast.makeText(MyMessageActivity.this,result,Toast.LENGTH_SHORT).show();
            }
        });
        }
    }
    /**
     * Treats null, "" and the literal word "null" in any case as missing; "NULL" returns true and
     * " " returns false.
     */
    public boolean isNull(String str) {
        return str == null || str.equals("") || str.equalsIgnoreCase("null");
    }

    /**
     * Main-thread end of the portrait upload, where msg.obj holds the response text from
     * sendMessage(). "500" or any non-200 status shows a failure toast. A 200 status copies only
     * the new portrait URL into the application's stored user. Any exception, such as a null
     * result or unparseable JSON, also ends in the failure toast.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String msgJson = (String) msg.obj;
            // Closes the dialog that resultCallback opened for the upload.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            try {
                if (msgJson.equals("500")) {
                        Toast.makeText(MyMessageActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                } else {
                    UserInfoResponse resp = gson.fromJson(msgJson, UserInfoResponse.class);
                    if (resp.getStatusCode().equals("200")) {
                        // Changes only the portrait on the cached user and leaves its other fields
                        // as they were.
                        UserInfo userInfo = QuaviZaApplication.getUserInfo();
                        userInfo.setPortrait(resp.getUserInfo().getPortrait());
                        QuaviZaApplication.updateInfo(userInfo);
                    }
                    if (resp.getStatusCode().equals("200")) {
                        Toast.makeText(MyMessageActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MyMessageActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
                Toast.makeText(MyMessageActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Thread that runs the upload away from the main thread. Inside it, sendMessage() resolves to
     * the activity's method, because the thread class declares no method with that name.
     */
    public class sendMessage extends Thread {
        @Override
        public void run() {
            sendMessage();
            super.run();
        }
    }

    /**
     * Handles the picker result. The first item's compressed path is refused if it contains ".gif"
     * anywhere; otherwise the image is shown at once as a circular centre crop, the upload thread
     * is started, and a progress dialog opens.
     */
    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            // Replaces the stored selection so that sendMessage() uploads this pick.
            selectMedia = resultList;
            Log.i("callBack_result", selectMedia.size() + "");
            if (selectMedia != null) {
                if (resultList.get(0).getCompressPath().contains(".gif")) {
                    Toast.makeText(MyMessageActivity.this,"选择的图片格式不正确",Toast.LENGTH_SHORT).show();
                } else {
                    Glide.with(MyMessageActivity.this)
                            .load(resultList.get(0).getCompressPath())
                            .asBitmap()
                            .centerCrop()
                            .placeholder(R.color.color_f6)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new GlideCircleTransform(MyMessageActivity.this))
                            .into(my_photo);
                    sendMessage sendMessage = new sendMessage();
                    sendMessage.start();
                    mProgressDialog = new ProcessDialog();
                    mProgressDialog.showRoundProcessDialog(MyMessageActivity.this);
                }
            }
        }
    };

    /**
     * Runs on the upload thread. It builds a parameter map with userId, added only when logged in,
     * and a file map with the first selection's compressed path under "paramer", then hands both
     * to HttpUtils2.formUpload for my/updatePicture. The returned string, even if null, is sent to
     * mHandler as msg.obj.
     */
    public void sendMessage() {
        String Url = "https://api.modo.example/";
        Map<String, String> params = new HashMap<String, String>();
        if (QuaviZaApplication.isLogin()) {
            UserInfo userInfo = QuaviZaApplication.getUserInfo();
            params.put("userId", userInfo.getId());
        }
        Map<String, String> files = new HashMap<String, String>();
        files.put("paramer", selectMedia.get(0).getCompressPath());
        String result = HttpUtils2.formUpload(Url + "my/updatePicture", params, files, "picture");
        Message msg = mHandler.obtainMessage();
        msg.obj = result;
        // mHandler does not read what; it acts only on obj.
        msg.what = 1;
        mHandler.sendMessage(msg);
    }

    /**
     * Builds a new city picker on each tap, with seven visible rows; provinces wrap around, but
     * cities and districts do not.
     */
    private void addressinit() {
        mCityPicker = new CityPicker.Builder(this).textSize(20)
                .textColor(Color.BLACK)
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .build();
        mCityPicker.show();
        //监听选择点击事件及返回结果
        mCityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                //省份
                mProvince = citySelected[0];
                //城市
                mCity = citySelected[1];
                //区县
                mArea = citySelected[2];
                // Joins the three parts with no separator, so parts "A", "B" and "C" show as
                // "ABC", the same comma-free form that usermessaga() displays; updateUser() sends
                // this text as the address.
                location_address.setText(mProvince + mCity + mArea);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery so no later MyMessageEvent reaches this destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
