/*
 * Shows a form that creates a chat group or, when started with a "group" extra, edits that group.
 * An avatar chosen through the picture picker's callback fills selectMedia and shows a circular
 * preview. Submitting checks the category, the name and the description in that order, builds
 * mGroupMap and starts a SendMessage thread. That thread uploads the form with the optional
 * picture and posts the raw response to mHandler on the main thread. The handler dismisses the
 * progress dialog, parses a BaseResponse and closes the screen only when the status code is "200".
 * mGroupMap and selectMedia are written on the UI thread and read by the worker thread.
 */
package com.quaviza.android.doubang;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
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
import com.quaviza.android.doubang.http.HttpUtils2;
import com.quaviza.android.doubang.in.ShowClassifyIn;
import com.quaviza.android.doubang.model.GroupInfo;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.utils.EditTextLengthUtil;
import com.quaviza.android.doubang.utils.GlideCircleTransform;
import com.quaviza.android.doubang.utils.ShowClassifyUtils;
import com.quaviza.android.doubang.widget.ProcessDialog;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateGroupActivity extends ModaBaseActivity implements View.OnClickListener {

    private LinearLayout mLl_back;
    private TextView mTv_line;
    private RelativeLayout mRl_title;
    private ImageView mIv_img;
    private TextView mTv_type;
    private EditText mEt_name;
    private EditText mEt_jieshao;
    private TextView mTv_create_group;
    /**
     * The chosen avatar images. Only the first entry is uploaded. The list is also passed back to
     * the picker as its current selection.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    private Gson gson;
    private ProcessDialog mProgressDialog;
    /**
     * Id of the chosen second-level category. While it is empty, submission is blocked. The picker
     * popup sets all four fields, but only secondId is sent and only secondName is shown.
     */
    private String secondId = "";
    private String firstId = "";
    private String firstName = "";
    private String secondName = "";
    /**
     * Request fields built on the UI thread just before the upload thread starts, then read by
     * that thread.
     */
    Map<String, String> mGroupMap;
    private LinearLayout mLl_select_type;
    /**
     * Non-null means edit mode. It changes the button and title texts, adds "id" to the request
     * and picks the success message.
     */
    private GroupInfo mGroupInfo;
    private LinearLayout mLl_type;
    private TextView mTv_locati;
    private TextView editLength;

    /**
     * A Handler made with the no-argument constructor binds to the looper of the thread that
     * creates it. Here that is the activity's main thread, so handleMessage can touch views.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The literal "500" is treated as failure. Any other string is parsed as JSON. A null
            // result or unparsable text throws, lands in the catch and shows the failure toast
            // while the screen stays open.
            String result = (String) msg.obj;
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            try {

                if (result.equals("500")) {
                    Toast.makeText(CreateGroupActivity.this, "创建群组失败", Toast.LENGTH_SHORT).show();
                } else {
                    BaseResponse baseResponse = gson.fromJson(result, BaseResponse.class);
                    // Only status "200" closes the screen. The message says edit or create
                    // depending on mGroupInfo.
                    if (baseResponse.getStatusCode().equals("200")) {
                        if (mGroupInfo != null) {
                            Toast.makeText(CreateGroupActivity.this, "修改群组成功", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(CreateGroupActivity.this, "创建群组成功", Toast.LENGTH_SHORT).show();

                        }
                        finish();
                    } else {
                        Toast.makeText(CreateGroupActivity.this, "创建群组失败", Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(CreateGroupActivity.this, "创建群组失败", Toast.LENGTH_SHORT).show();
            }
        }
    };


    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            // The picker result replaces the previous selection. The preview loads the first
            // item's compressed file, centre-cropped into a circle.
            selectMedia = resultList;
            if (selectMedia != null) {
                Log.i("callBack_result", (selectMedia.size()) + "");
                Glide.with(CreateGroupActivity.this)
                        .load(resultList.get(0).getCompressPath())
                        .asBitmap().centerCrop()
                        .placeholder(R.color.color_f6)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new GlideCircleTransform(CreateGroupActivity.this))
                        .into(mIv_img);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        gson = new Gson();
        // With no "group" extra this is null and the screen runs in create mode.
        mGroupInfo = (GroupInfo) getIntent().getSerializableExtra("group");
        initview();
        initListenner();
        initDate();
    }

    private void initview() {
        editLength = (TextView) findViewById(R.id.editLength);
        mRl_title = (RelativeLayout) findViewById(R.id.rl_title);
        mLl_type = (LinearLayout) findViewById(R.id.ll_type);
        mLl_back = (LinearLayout) findViewById(R.id.ll_back);
        mLl_select_type = (LinearLayout) findViewById(R.id.ll_select_type);
        mTv_locati = (TextView) findViewById(R.id.tv_locati);
        mTv_line = (TextView) findViewById(R.id.tv_line);
        mIv_img = (ImageView) findViewById(R.id.iv_img);
        mTv_type = (TextView) findViewById(R.id.tv_type);
        mEt_name = (EditText) findViewById(R.id.et_name);
        mEt_jieshao = (EditText) findViewById(R.id.et_jieshao);
        mTv_create_group = (TextView) findViewById(R.id.tv_create_group);


        // The counter starts at "0/60" to match the empty field. The filter stops input beyond 60
        // characters, and the watcher gets the same limit.
        editLength.setText("0/60");
        //最大长度限制
        mEt_jieshao.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
        mEt_jieshao.addTextChangedListener(new EditTextLengthUtil(editLength, "60"));
    }

    private void initListenner() {
        mLl_back.setOnClickListener(this);
        mIv_img.setOnClickListener(this);
        mTv_create_group.setOnClickListener(this);
        mLl_select_type.setOnClickListener(this);
    }

    private void initDate() {
        if (mGroupInfo != null) {
            Glide.with(this)
                    .load(mGroupInfo.getPortrait())
                    .asBitmap().centerCrop()
                    .placeholder(R.color.color_f6)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(this))
                    .into(mIv_img);
            mTv_type.setText(mGroupInfo.getCname());
            // Seeding secondId from the group lets an edit pass the category check without
            // reopening the popup. firstId stays empty.
            secondId = mGroupInfo.getClassifyId();
            mEt_name.setText(mGroupInfo.getGroupName());
            mEt_jieshao.setText(mGroupInfo.getDescribe());
            mTv_create_group.setText("修改群组");
            mTv_locati.setText("编辑群组");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_img:
                // Asks the picker for a single image with cropping and compression. The result
                // comes back through resultCallback. The global config must be set with init
                // before openPhoto.
                FunctionConfig functionConfig = new FunctionConfig();
                //相册的类型
                functionConfig.setType(1);
                functionConfig.setCopyMode(0);
                //压缩
                functionConfig.setCompress(true);
                //像素压缩
                functionConfig.setEnablePixelCompress(true);
                //开启质量抽缩
                functionConfig.setEnableQualityCompress(true);
                //最大选择数量
                functionConfig.setMaxSelectNum(1);
                //选择模式
                functionConfig.setSelectMode(1);
                //是否显示照相
                functionConfig.setShowCamera(true);
                //预览
                functionConfig.setEnablePreview(true);
                //裁剪开启
                functionConfig.setEnableCrop(true);
                //视频预览
                functionConfig.setPreviewVideo(false);
                //录像清晰度
                functionConfig.setRecordVideoDefinition(1);
                //裁剪宽
                functionConfig.setCropW(0);
                //裁剪高
                functionConfig.setCropH(0);
                functionConfig.setCheckNumMode(false);
                //压缩质量
                functionConfig.setCompressQuality(100);
                //相册一行相片的数量
                functionConfig.setImageSpanCount(4);
                //设置已选媒体
                functionConfig.setSelectMedia(selectMedia);
                //压缩方式
                functionConfig.setCompressFlag(1);
                //压缩的宽
                functionConfig.setCompressW(0);
                //压缩的高
                functionConfig.setCompressH(0);

                PictureConfig.init(functionConfig);
                PictureConfig.getPictureConfig().openPhoto(this, resultCallback);
                break;
            case R.id.ll_select_type:
                ShowClassifyUtils ut = new ShowClassifyUtils();
                ut.showPopupWindow(this, mLl_type, new ShowClassifyIn() {
                    @Override
                    public void clickListener(String onecId, String towCId, String onecName, String towName) {
                        firstId = onecId;
                        secondId = towCId;
                        firstName = onecName;
                        secondName = towName;
                        mTv_type.setText(secondName);

                    }
                }, secondId);

                ut.setGone();


                break;
            case R.id.tv_create_group:
                // Checks run in order: category, non-blank name, no spaces in the name, non-blank
                // description. The first check that fails shows its toast and stops.
                if (!"".equals(secondId)) {


                    if (mEt_name.getText() != null && mEt_name.getText().toString().trim().length() > 0) {

                        // Only plain spaces count here. "my group" becomes "mygroup", which is
                        // shorter, so it is rejected, and so are leading or trailing spaces. Other
                        // whitespace passes.
                        String replace = mEt_name.getText().toString().replaceAll(" ", "");
                        if (replace.length() < mEt_name.getText().toString().length()) {
                            Toast.makeText(this, "群组名称不能输入空格", Toast.LENGTH_SHORT).show();
                        } else {
                            if (mEt_jieshao.getText() != null && mEt_jieshao.getText().toString().trim().length() > 0) {
                                mGroupMap = new HashMap<>();
                                mGroupMap.put("groupName", mEt_name.getText().toString());
                                mGroupMap.put("describe", mEt_jieshao.getText().toString());
                                mGroupMap.put("classifyId", secondId);
                                // Uses the logged-in user's id as the creator.
                                mGroupMap.put("creatUserId", QuaviZaApplication.getUserInfo().getId());
                                if (mGroupInfo != null) {
                                    mGroupMap.put("id", mGroupInfo.getId());
                                }
                                // The worker thread starts before the dialog is shown. The handler
                                // dismisses mProgressDialog whenever it is non-null.
                                SendMessage sendMessage = new SendMessage();
                                sendMessage.start();

                                mProgressDialog = new ProcessDialog();
                                mProgressDialog.showRoundProcessDialog(this);
                            } else {
                                Toast.makeText(this, "请输入群组介绍", Toast.LENGTH_SHORT).show();

                            }

                        }

                    } else {
                        Toast.makeText(this, "请输入群组名称", Toast.LENGTH_SHORT).show();

                    }

                } else {
                    Toast.makeText(this, "请选择群组分类", Toast.LENGTH_SHORT).show();

                }
                break;
        }
    }

    /**
     * Runs on the worker thread because the upload blocks. The raw response string is passed to
     * the handler, which ignores msg.what.
     */
    public void sendMessage() {

        //这里是有文件
        Map<String, String> fileMap = new HashMap<>();
        // The picture is attached only when one was picked. An edit without a new pick sends no
        // file.
        if (selectMedia.size() > 0) {
            fileMap.put("paramer", selectMedia.get(0).getCompressPath());
        }
        // This call blocks until the upload finishes. Its result string is passed unchanged to the
        // handler.
        String result = HttpUtils2.formUpload("https://api.groupapp.example/chatGroup/saveChatGroup.action", mGroupMap, fileMap, "picture");
        Message msg = mHandler.obtainMessage();
        msg.obj = result;
        msg.what = 1;
        mHandler.sendMessage(msg);

    }

    /**
     * A worker thread that runs the blocking upload. Its call to super.run afterwards does
     * nothing, because the thread was created without a Runnable.
     */
    public class SendMessage extends Thread {
        public SendMessage() {
        }

        @Override
        public void run() {

            sendMessage();

            super.run();
        }
    }
}
