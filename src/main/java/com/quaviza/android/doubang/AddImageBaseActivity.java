/*
 * Base screen for composing a post from a title, a text body, a category and up to maxPic()
 * pictures or videos. Subclasses set it up through setTitle, getType, maxPic and init, and finish
 * it by implementing updateMessage. onCreate builds the views, wires the listeners and then calls
 * the subclass init. Picked media are held in selectMedia and shown by the grid adapter; the
 * top-right button turns them into a file map and passes everything to updateMessage. A subclass
 * then calls upPic, which uploads on a background thread and hands the response to an UpdatePicIn
 * callback on the main thread through mHandler.
 */
package com.quaviza.android.doubang;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.luck.picture.lib.model.FunctionConfig;
import com.luck.picture.lib.model.PictureConfig;
import com.quaviza.android.doubang.adapter.GridImageAdapter;
import com.quaviza.android.doubang.http.HttpUtils2;
import com.quaviza.android.doubang.in.ShowClassifyIn;
import com.quaviza.android.doubang.in.UpdatePicIn;
import com.quaviza.android.doubang.model.Action;
import com.quaviza.android.doubang.utils.EditTextLengthUtil;
import com.quaviza.android.doubang.utils.FullyGridLayoutManager;
import com.quaviza.android.doubang.utils.ShowClassifyUtils;
import com.quaviza.android.doubang.widget.ProcessDialog;
import com.yalantis.ucrop.entity.LocalMedia;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片视频添加界面的基类
 */

public abstract class AddImageBaseActivity extends ModaBaseActivity {
    public static final String TAG = "NetworkDiskAddVideoActivity";
    private LinearLayout ll_back;
    private LinearLayout ll_title;
    private TextView title;

    /**
     * 界面上的Type选择
     */
    private LinearLayout mLl_type;
    private TextView mTv_type;
    private TextView mTv_bg1;
    private EditText mEt_content;
    private TextView editLength;
    private EditText mEt_title;
    public TextView mTv_top_right_button;

    /**
     * 添加选择的图片、视频
     */
    private RecyclerView mRecycler;
    /**
     * Selected media shared with the grid adapter; the picker callback replaces this list, and the
     * delete action removes from it by adapter position.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();

    private GridImageAdapter adapter;
    /**
     * No default here, unlike the three below, so if no category is chosen, sendMessage builds
     * classifyId "null," and classifyName ",".
     */
    private String firstId;
    private String secondId = "";
    private String firstName = "";
    private String secondName = "";

    /**
     * Read from maxPic() in onCreate before initView, because adapter.setSelectMax and the
     * picker's select limit both use it.
     */
    public int maxPicNum;

    private Context mContext;
    private ProcessDialog mProgressDialog;

    /**
     * Rebuilt by sendMessage on every send and read later by the SendMessage upload thread, so
     * sendMessage must run before upPic.
     */
    private Map<String, String> fileMap;

    public Gson gson;

    public LinearLayout expert;
    public TextView expert_tv;

    /**
     * Empty until an "add_expert_action" event arrives; in UPDATEFORNOTITLE mode it is sent in the
     * title slot.
     */
    public String expertMessage = "";

    /**
     * 专家
     *
     * @param msg
     */
    public void onEventMainThread(Action msg) {
        // The event message is expected as "id,name"; the id is kept for sending and the name is
        // shown as "@name". A message without a comma splits into one element, so reading index 1
        // throws.
        if (msg.getAction().equals("add_expert_action")) {
            String[] idAndName = msg.getMessage().split(",");
            expertMessage = idAndName[0];
            expert_tv.setText("@" + idAndName[1]);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering enables EventBus delivery to onEventMainThread on the main thread; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        gson = new Gson();
        setContentView(R.layout.activity_add_image);
        mContext = this;
        // Must come before initView, which passes this limit to the adapter.
        maxPicNum = maxPic();
        // Order matters: initView creates the adapter and views, initListenner attaches to them,
        // and the subclass init runs after them so it can use them (for example, setMaxLength).
        initView();
        initListenner();
        init();
        initDate();
    }

    /**
     * 子类实现
     *
     * @return 设置上传标题的文字
     */
    public abstract String setTitle();

    /**
     * Pairs with the register call in onCreate so the bus stops delivering to a destroyed
     * activity.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * COMMENT hides both the category row and the title row and sets a comment hint;
     * UPDATEFORNOTITLE hides only the title and sends expertMessage in its place; ALL shows every
     * field.
     */
    public enum TYPE {
        COMMENT, UPDATEFORNOTITLE, ALL
    }

    /**
     * 子类实现
     *
     * @return 设置图片/视频添加的数量
     */
    public abstract int maxPic();

    /**
     * 子类实现
     *
     * @return 设置显示的内容
     */
    public abstract TYPE getType();

    private void initView() {
        editLength = (TextView) findViewById(R.id.editLength);
        title = ((TextView) findViewById(R.id.title));
        title.setText(setTitle());
        expert_tv = ((TextView) findViewById(R.id.expert_tv));
        expert = ((LinearLayout) findViewById(R.id.expert_layout));

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        mTv_top_right_button = (TextView) findViewById(R.id.tv_top_right_button);

        mLl_type = (LinearLayout) findViewById(R.id.ll_type);
        mTv_type = (TextView) findViewById(R.id.tv_type);
        mTv_bg1 = (TextView) findViewById(R.id.tv_bg1);

        mEt_title = (EditText) findViewById(R.id.et_title);
        mEt_content = (EditText) findViewById(R.id.et_content);


        mRecycler = (RecyclerView) findViewById(R.id.recycler);

        /**
         * type
         */
        ll_title = (LinearLayout) findViewById(R.id.ll_title);

        if (getType().equals(TYPE.COMMENT)) {
            //评论
            mLl_type.setVisibility(View.GONE);
            ll_title.setVisibility(View.GONE);
            mEt_content.setHint("写评论...");
        } else if (getType().equals(TYPE.UPDATEFORNOTITLE)) {
            //无标题
            ll_title.setVisibility(View.GONE);
        } else if (getType().equals(TYPE.ALL)) {
            //存在标题
        }

        /**
         * recycleview，4列，纵向
         */
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        mRecycler.setLayoutManager(manager);

        // onAddPicClickListener is a field initializer, so it is already set when onCreate reaches
        // this line.
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setSelectMax(maxPicNum);

        mRecycler.setAdapter(adapter);
    }

    /**
     * 子类实现
     * 让子类自己加监听器
     */
    public void init() {
    }

    /**
     * Relies on initView having created the adapter and every view it attaches to.
     */
    private void initListenner() {
        /**
         * recycleview
         */
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // 2：视频，1：图片
                if (selectMedia.get(position).getType() == 2) {
                    // Type 2 (video) opens an external viewer with an mp4 MIME type, and type 1
                    // (picture) opens the library preview at this position. Other types do
                    // nothing.
                    Uri uri = Uri.parse(selectMedia.get(position).getPath());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Log.v("URI:::::::::", selectMedia.get(position).getPath());
                    intent.setDataAndType(uri, "video/mp4");
                    startActivity(intent);
                } else if (selectMedia.get(position).getType() == 1) {
                    PictureConfig.getPictureConfig().externalPicturePreview(mContext, position, selectMedia);
                }
            }
        });

        /**
         * type
         */
        mLl_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowClassifyUtils showUtils = new ShowClassifyUtils();
                if (getType() == TYPE.UPDATEFORNOTITLE) {
                    showUtils.seTypeForShow("1");
                }
                // The popup is anchored to mTv_bg1 and given the current secondId. Its callback
                // stores all four ids and names and shows them as "first-second".
                showUtils.showPopupWindow(AddImageBaseActivity.this, mTv_bg1, new ShowClassifyIn() {
                    @Override
                    public void clickListener(String firstId, String secondId, String firstName, String secondName) {
                        AddImageBaseActivity.this.firstId = firstId;
                        AddImageBaseActivity.this.secondId = secondId;
                        AddImageBaseActivity.this.firstName = firstName;
                        AddImageBaseActivity.this.secondName = secondName;
                        mTv_type.setText(AddImageBaseActivity.this.firstName + "-" + AddImageBaseActivity.this.secondName);
                    }
                }, secondId);
                showUtils.setGone();
            }
        });

        /**
         * sendMessage
         */
        mTv_top_right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        /**
         * back
         */
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Lets a subclass preset the category without the popup. It uses the same fields and the same
     * "first-second" label the popup callback uses.
     */
    public void setType(String firstId, String secondId, String firstName, String secondName) {
        this.firstId = firstId;
        this.secondId = secondId;
        this.firstName = firstName;
        this.secondName = secondName;
        mTv_type.setText(firstName + "-" + secondName);
    }

    private void initDate() {

    }

    /**
     * 子类进行更新发送的操作
     *
     * @param title           标题
     * @param textIntroduction content of text
     * @param classifyId      the id of type
     * @param classifyName    the type name
     * @param fileMap         the map of pic or movie
     */
    public abstract void updateMessage(String title, String textIntroduction, String classifyId, String classifyName, Map<String, String> fileMap);


    /**
     * Keys run "paramer0", "paramer1", … in selection order. For example, two picks give paramer0
     * and paramer1, each mapped to that item's compressed path. Ids and names are each joined with
     * a comma, e.g. "3,12" and "Food,Cake".
     */
    public void sendMessage() {
        fileMap = new HashMap<>();
        for (int i = 0; i < selectMedia.size(); i++) {
            fileMap.put("paramer" + i, selectMedia.get(i).getCompressPath());
        }
        /**
         * 需要重新转化类型
         */
        if (getType() == TYPE.UPDATEFORNOTITLE) {
            // In no-title mode the title argument is expertMessage, which stays "" unless an
            // expert event arrived.
            updateMessage(expertMessage, mEt_content.getText().toString(), firstId + "," + secondId, firstName + "," + secondName, fileMap);
        } else {
            updateMessage(mEt_title.getText().toString(), mEt_content.getText().toString(), firstId + "," + secondId, firstName + "," + secondName, fileMap);
        }
    }

    /**
     * 上传线程
     */
    public class SendMessage extends Thread {
        /**
         * Text form fields for the upload; the file parts come from the outer fileMap.
         */
        private Map<String, String> map;

        private String url;

        public SendMessage(Map<String, String> map, String url) {
            this.map = map;
            this.url = url;
        }

        @Override
        public void run() {
            // Runs off the main thread so the network call doesn't block the UI. The files come
            // from the activity's fileMap field as last built by sendMessage.
            String result = HttpUtils2.formUpload(url, map, fileMap, "picture");

            // Hands the raw response string back to the main thread, because the callbacks touch
            // views and show toasts.
            Message msg = mHandler.obtainMessage();
            msg.obj = result;
            msg.what = 1;
            mHandler.sendMessage(msg);
            super.run();
        }
    }

    /**
     * 上传结果的回调
     */
    public UpdatePicIn updatePicIn;
    /**
     * Created with the no-argument constructor during activity construction, so it is bound to the
     * main looper. It dismisses the progress dialog, treats a result of exactly "500" as failure,
     * and passes any other body to success unparsed.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            String result = (String) msg.obj;
            if (result.equals("500")) {
                updatePicIn.error("上传失败");
            } else {
                updatePicIn.success(result);
            }
        }
    };

    /**
     * 上传图片、视频
     *
     * @param map          封装字符串信息
     * @param url          上传的地址
     * @param updatePicIn  回调
     */
    public void upPic(Map<String, String> map, String url, UpdatePicIn updatePicIn) {
        // The callback is stored before the thread starts, so mHandler finds it when the result
        // arrives.
        this.updatePicIn = updatePicIn;
        SendMessage send = new SendMessage(map, url);
        send.start();
        mProgressDialog = new ProcessDialog();
        mProgressDialog.showRoundProcessDialog(this);
    }


    /**
     * Overrides the texts set in initView. Call it after onCreate's setup so the views exist.
     */
    public void setTitleValue(String title, String saveBtn, String typeTv, String hintStr) {
        this.title.setText(title);
        mTv_top_right_button.setText(saveBtn);
        mTv_type.setText(typeTv);
        mEt_content.setHint(hintStr);
    }

    /**
     * 图片、视频添加
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {

        @Override
        public void onAddPicClick(int type, int position) {
            // Type 0 opens the picker and type 1 deletes the item at the given position. Other
            // values are ignored.
            switch (type) {
                case 0:
                    // Each open rebuilds the picker config. It carries maxPicNum as the limit and
                    // the current selectMedia so existing choices stay selected, and turns
                    // compression on because sendMessage reads each item's compressed path.
                    FunctionConfig config = new FunctionConfig();
                    config.setType(1);
                    config.setCopyMode(0);
                    config.setCompress(true);
                    config.setEnablePixelCompress(true);
                    config.setEnableQualityCompress(true);
                    config.setMaxSelectNum(maxPicNum);
                    config.setSelectMode(1);
                    config.setShowCamera(true);
                    config.setEnablePreview(true);
                    config.setEnableCrop(false);
                    config.setPreviewVideo(true);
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

                    // Must run before openPhoto, which reads the config through getPictureConfig.
                    PictureConfig.init(config);

                    PictureConfig.getPictureConfig().openPhoto(mContext, resultCallback);
                    break;
                case 1:
                    // 删除选中的图片
                    selectMedia.remove(position);
                    adapter.notifyItemRemoved(position);
                    break;
            }
        }
    };

    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            // The result list becomes the shared selection, so later deletes and sends use it.
            selectMedia = resultList;
            Log.i("callBack_result", selectMedia.size() + "");

            if (selectMedia != null) {
                adapter.setList(selectMedia);
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 设置EditText
     *
     * @param length
     */
    public void setMaxLength(int length) {
        // Shows the counter as "0/length", caps input with a LengthFilter, and updates the counter
        // through a text watcher. For example, 20000 shows "0/20000". It needs initView to have
        // run, so call it from init or later.
        editLength.setText("0/" + length);
        mEt_content.setFilters(new InputFilter[]{new
                InputFilter.LengthFilter(length)});

        mEt_content.addTextChangedListener(new EditTextLengthUtil(editLength, length + ""));
    }

}
