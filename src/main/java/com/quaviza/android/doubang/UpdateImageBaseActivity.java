/*
 * Edit screen for a post that has already been published. A post has a title, a body, a two-level
 * category and a grid of media. Subclasses choose the heading, layout mode, media kind and media
 * limit, and supply updateMessage to validate and send the post. onCreate finds the views, runs
 * the subclass init hook, fills the screen from the JSON list in the "oldUrlData" extra, and then
 * attaches the listeners. Existing items live in pathList and new picks in selectMedia, and grid
 * positions are treated as indexing pathList first and then selectMedia. sendMessage collects the
 * fields and new files, a subclass calls upPic, and upPic's worker thread returns the server reply
 * through mHandler to the stored callback.
 */
package com.quaviza.android.doubang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.model.FunctionConfig;
import com.luck.picture.lib.model.PictureConfig;
import com.quaviza.android.doubang.adapter.GridImageForUpdateAdapter;
import com.quaviza.android.doubang.http.HttpUtils2;
import com.quaviza.android.doubang.in.ShowClassifyIn;
import com.quaviza.android.doubang.in.UpdatePicIn;
import com.quaviza.android.doubang.model.ExclusiveEntity;
import com.quaviza.android.doubang.model.PictureEntity;
import com.quaviza.android.doubang.model.UpdateDataEntity;
import com.quaviza.android.doubang.model.VideoDetail;
import com.quaviza.android.doubang.utils.EditTextLengthUtil;
import com.quaviza.android.doubang.utils.FullyGridLayoutManager;
import com.quaviza.android.doubang.utils.ShowClassifyUtils;
import com.quaviza.android.doubang.widget.ProcessDialog;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 上传图片文字视频继承自此类并对不同点进行处理即可
 */

public abstract class UpdateImageBaseActivity extends ModaBaseActivity {
    private LinearLayout ll_title;
    private EditText mEt_title;
    public Gson gson;
    public TextView mTv_top_right_button;
    private EditText mEt_content;
    private RecyclerView mRecycler;
    /**
     * Media newly chosen in the picker. Each picker result replaces this list, and it is handed
     * back to the picker so that reopening shows the same selection.
     */
    public List<LocalMedia> selectMedia = new ArrayList<>();
    /**
     * Filled by sendMessage and read by the SendMessage thread, so sendMessage must run before
     * upPic. Keys are "paramer" plus the selection index.
     */
    private Map<String, String> fileMap;
    private LinearLayout mLl_type;
    private TextView mTv_type;
    private TextView mTv_bg1;
    private String secondId = "";
    private String firstName = "";
    private String secondName = "";
    /**
     * Comma-prefixed ids of existing items the user removed, for example ",12,15". sendMessage
     * strips the leading comma.
     */
    private String ids;
    private String firstId;
    private ProcessDialog mProgressDialog;
    private TextView title;
    private LinearLayout ll_back;
    private GridImageForUpdateAdapter adapter;
    private Context mContext;
    public static final String TAG = "NetworkDiskAddVideoActivity";
    public UpdatePicIn updatePicIn;
    public int maxPicNum;
    public ProgressBar uploadbar;
    public TextView downText;
    public RelativeLayout progress_layout;
    public ImageView catch_img;
    private TextView editLength;
    /**
     * Created on the main thread, so handleMessage runs there too. It closes the progress dialog
     * and routes the upload result: the literal "500" counts as failure and anything else goes to
     * success.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            String result = (String) msg.obj;
            // A null result, or an exception thrown inside the callback's success, also ends up in
            // the error path.
            try {
                if (result.equals("500")) {
                    updatePicIn.error("上传失败");
                } else {
                    updatePicIn.success(result);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                updatePicIn.error("上传失败");
            }

        }
    };
    //**************************************************如果为编辑则使用*********************************************************
    private List<UpdateDataEntity> pathList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ids = "";
        // Gson must exist before initDate and the click handlers, which both use it.
        gson = new Gson();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_image);
        mContext = this;
        // maxPic is read once, before initView hands the value to the adapter.
        maxPicNum = maxPic();
        initView();
        // initView must run first because every later step uses its views. init runs before
        // initDate, so subclass setup such as setMaxLength is already in place when the old text
        // is filled in.
        init();
        initDate();
        initListenner();

    }

    /**
     * Hook for subclasses, called after the views are found and before the old data is loaded. It
     * is empty by default.
     */
    public void init() {
    }

    private void initView() {
        editLength = (TextView) findViewById(R.id.editLength);
        uploadbar = (ProgressBar) findViewById(R.id.uploadbar);
        progress_layout = (RelativeLayout) findViewById(R.id.progress_layout);
        catch_img = (ImageView) findViewById(R.id.catch_img);
        downText = (TextView) findViewById(R.id.downText);
        title = (TextView) findViewById(R.id.title);
        title.setText(setTitle());
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        mTv_top_right_button = (TextView) findViewById(R.id.tv_top_right_button);
        mLl_type = (LinearLayout) findViewById(R.id.ll_type);
        mTv_type = (TextView) findViewById(R.id.tv_type);
        mTv_bg1 = (TextView) findViewById(R.id.tv_bg1);
        mEt_title = (EditText) findViewById(R.id.et_title);
        mEt_content = (EditText) findViewById(R.id.et_content);
        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        // COMMENT hides both category and title, UPDATEFORNOTITLE hides only the title, and ALL
        // shows everything.
        if (getType().equals(TYPE.COMMENT)) {
            mLl_type.setVisibility(View.GONE);
            ll_title.setVisibility(View.GONE);
            mEt_content.setHint("写评论...");
        } else if (getType().equals(TYPE.UPDATEFORNOTITLE)) {
            ll_title.setVisibility(View.GONE);
        } else if (getType().equals(TYPE.ALL)) {

        }
        // Four-column grid whose adapter is capped at maxPicNum and given the existing items.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        mRecycler.setLayoutManager(manager);
        adapter = new GridImageForUpdateAdapter(this, onAddPicClickListener);
        adapter.setSelectMax(maxPicNum);
        adapter.setUrlPath(pathList);
        mRecycler.setAdapter(adapter);
    }

    private void initListenner() {
        adapter.setOnItemClickListener(new GridImageForUpdateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Video items are not browsed. For pictures, the list holds existing full-size
                // URLs followed by the compressed paths of new picks, so the clicked position
                // indexes it directly.
                if (updateType() != UPDATE_TYPE.VIDEO) {
                    List<String> browseList = new ArrayList<>();
                    for (int i = 0; i < pathList.size(); i++) {
                        browseList.add(pathList.get(i).getPicPath());
                    }
                    for (int i = 0; i < selectMedia.size(); i++) {
                        browseList.add(selectMedia.get(i).getCompressPath());
                    }
                    Intent intent = new Intent();
                    intent.setClass(UpdateImageBaseActivity.this, PhotoBrowse.class);
                    intent.putExtra("SHOW_PIC", gson.toJson(browseList));
                    intent.putExtra("LOCATION", position + "");
                    startActivity(intent);
                }

            }

        });
        mLl_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowClassifyUtils showUtils = new ShowClassifyUtils();
                // The popup receives the current secondId. Its callback overwrites all four
                // category fields and redraws the label, with the first name in black and the
                // second in blue.
                showUtils.showPopupWindow(UpdateImageBaseActivity.this, mTv_bg1, new ShowClassifyIn() {
                    @Override
                    public void clickListener(String first, String second, String firstN, String secondN) {
                        firstId = first;
                        secondId = second;
                        firstName = firstN;
                        secondName = secondN;
                        mTv_type.setText(Html.fromHtml("<font color=\"#000000\">" + firstName + "</font>  &nbsp;&nbsp;&nbsp<font color=\"#7aa8fd\">" + secondName + "</font>"));
                    }
                }, secondId);
            }
        });
        mTv_top_right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Rebuilds the editing state from the "oldUrlData" JSON, whose model depends on updateType.
     * EXCLUS flattens every element's data entries into pathList, while PIC and VIDEO take only
     * the first element, and VIDEO sets no picture path. Title, text and category always come from
     * element 0, so the list must not be empty.
     */
    private void initDate() {
        Intent intent = getIntent();
        String classifyId = "";
        String classifyName = "";
        if (updateType() == UPDATE_TYPE.EXCLUS) {
            List<ExclusiveEntity> retList = gson.fromJson(intent.getStringExtra("oldUrlData"), new TypeToken<List<ExclusiveEntity>>() {
            }.getType());
            for (int i = 0; i < retList.size(); i++) {
                for (int j = 0; j < retList.get(i).getExclusiveDataInfos().size(); j++) {
                    UpdateDataEntity entity = new UpdateDataEntity();
                    entity.setPath(retList.get(i).getExclusiveDataInfos().get(j).getFirstThumbnailUrl());
                    entity.setId(retList.get(i).getExclusiveDataInfos().get(j).getId() + "");
                    entity.setPicPath(retList.get(i).getExclusiveDataInfos().get(j).getPictureUrl());
                    pathList.add(entity);
                }
            }
            classifyId = retList.get(0).getClassifyId();
            classifyName = retList.get(0).getClassifyName();
            mEt_title.setText("" + retList.get(0).getTitle());
            mEt_content.setText("" + retList.get(0).getTextIntroduction());
        } else if (updateType() == UPDATE_TYPE.PIC) {
            List<PictureEntity> retList = gson.fromJson(intent.getStringExtra("oldUrlData"), new TypeToken<List<PictureEntity>>() {
            }.getType());
            UpdateDataEntity entity = new UpdateDataEntity();
            entity.setPath(retList.get(0).getFirstThumbnailUrl());
            entity.setId(retList.get(0).getId() + "");
            entity.setPicPath(retList.get(0).getPictureUrl());
            pathList.add(entity);
            classifyId = retList.get(0).getClassifyId();
            classifyName = retList.get(0).getClassifyName();
            mEt_title.setText("" + retList.get(0).getTitle());
            mEt_content.setText("" + retList.get(0).getTextIntroduction());
        } else if (updateType() == UPDATE_TYPE.VIDEO) {
            List<VideoDetail> retList = gson.fromJson(intent.getStringExtra("oldUrlData"), new TypeToken<List<VideoDetail>>() {
            }.getType());
            UpdateDataEntity entity = new UpdateDataEntity();
            entity.setPath(retList.get(0).getFirstThumbnailUrl());
            entity.setId(retList.get(0).getId() + "");
            pathList.add(entity);
            classifyId = retList.get(0).getClassifyId();
            classifyName = retList.get(0).getClassifyName();
            mEt_title.setText("" + retList.get(0).getTitle());
            mEt_content.setText("" + retList.get(0).getTextIntroduction());
        }
        // Category ids and names are stored as "first,second". For example, "3,17" gives firstId 3
        // and secondId 17, while "3" gives an empty secondId. Because split drops trailing empty
        // strings, "3," also has length 1, and "" yields one empty element, which sets firstId to
        // "".
        String[] classifyIds = classifyId.split(",");
        String[] classifyNames = classifyName.split(",");
        if (classifyIds.length == 2) {
            firstId = classifyIds[0];
            secondId = classifyIds[1];
        } else if (classifyIds.length == 1) {
            firstId = classifyIds[0];
            secondId = "";
        } else {
            firstId = "";
            secondId = "";
        }
        // Names follow the same one-or-two-part rule as the ids above.
        if (classifyNames.length == 2) {
            firstName = classifyNames[0];
            secondName = classifyNames[1];
        } else if (classifyNames.length == 1) {
            firstName = classifyNames[0];
            secondName = "";
        } else {
            firstName = "";
            secondName = "";
        }
        mTv_type.setText(Html.fromHtml("<font color=\"#000000\">" + firstName + "</font>  &nbsp;&nbsp;&nbsp<font color=\"#7aa8fd\">" + secondName + "</font>"));
    }


    /**
     * Joins category ids and names with a comma, so an unchosen category is sent as ",". The
     * removed-ids string ",12,15" is passed on as "12,15", and an empty ids string is passed on as
     * empty.
     */
    public void sendMessage() {
        fileMap = new HashMap<>();
        // New picks are uploaded from their compressed paths under the keys paramer0, paramer1,
        // and so on.
        for (int i = 0; i < selectMedia.size(); i++) {
            fileMap.put("paramer" + i, selectMedia.get(i).getCompressPath());
        }
        if (ids.length() < 1) {
            updateMessage(mEt_title.getText().toString(), mEt_content.getText().toString(), firstId + "," + secondId, firstName + "," + secondName, fileMap, "");
        } else {
            updateMessage(mEt_title.getText().toString(), mEt_content.getText().toString(), firstId + "," + secondId, firstName + "," + secondName, fileMap, ids.substring(1, ids.length()));
        }
    }


    /**
     * 设置标题
     *
     * @return
     */
    public abstract String setTitle();

    /**
     * 获取类型
     *
     * @return
     */
    public abstract TYPE getType();

    /**
     * 能上传的pic个数
     *
     * @return
     */
    public abstract int maxPic();

    /**
     * 设置更新的类型
     *
     * @return
     */
    public abstract UPDATE_TYPE updateType();

    /**
     * 发送到服务器
     *
     * @param title           标题
     * @param textIntroduction
     * @param classifyId      id
     * @param classifyName    类型名称
     * @param fileMap         待上传的文件
     * @param ids             编辑删除的图片所记录的id
     */
    public abstract void updateMessage(String title, String textIntroduction, String classifyId, String classifyName, Map<String, String> fileMap, String ids);

    /**
     * Layout modes checked in initView.
     */
    public enum TYPE {
        COMMENT, UPDATEFORNOTITLE, ALL
    }

    /**
     * Media kind. It selects the JSON model in initDate, the picker type, the upload field name,
     * and whether grid clicks open the browser.
     */
    public enum UPDATE_TYPE {
        PIC, VIDEO, EXCLUS
    }

    /**
     * 网络请求
     */
    public class SendMessage extends Thread {
        private Map<String, String> map;
        private String url;

        public SendMessage(Map<String, String> map, String url) {
            this.map = map;
            this.url = url;
        }

        /**
         * Runs off the main thread. It sends map as form fields and the shared fileMap as files
         * under "video" or "picture", then hands the returned string to mHandler.
         */
        @Override
        public void run() {
            String result;
            if (updateType() == UPDATE_TYPE.VIDEO) {
                result = HttpUtils2.formUpload(url, map, fileMap, "video");
            } else {
                result = HttpUtils2.formUpload(url, map, fileMap, "picture");
            }
            Message msg = mHandler.obtainMessage();
            msg.obj = result;
            msg.what = 1;
            mHandler.sendMessage(msg);
            super.run();
        }
    }

    /**
     * 上传到指定的url
     *
     * @param map
     * @param updatePicIn
     */
    public void upPic(Map<String, String> map, String url, final UpdatePicIn updatePicIn) {
        // Stores the callback where mHandler reads it, starts the upload thread, and shows a
        // progress dialog that mHandler dismisses when the reply arrives.
        this.updatePicIn = updatePicIn;
        SendMessage send = new SendMessage(map, url);
        send.start();
        mProgressDialog = new ProcessDialog();
        mProgressDialog.showRoundProcessDialog(this);
    }

    /**
     * 选择图片回调
     */
    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        // Replaces selectMedia with the picker's result list and refreshes the grid.
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            selectMedia = resultList;
            Log.i("callBack_result", selectMedia.size() + "");
            if (selectMedia != null) {
                adapter.setList(selectMedia);
                adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Type 0 opens the picker to add media; type 1 removes the item at the given position.
     */
    private GridImageForUpdateAdapter.onAddPicClickListener onAddPicClickListener = new GridImageForUpdateAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type, int position) {
            switch (type) {
                case 0:
                    FunctionConfig config = new FunctionConfig();
                    if (updateType() == UPDATE_TYPE.VIDEO) {
                        // The picker is set to type 2 for VIDEO and type 1 otherwise.
                        config.setType(2);
                    } else {
                        config.setType(1);
                    }
                    config.setCopyMode(0);
                    config.setCompress(true);
                    config.setEnablePixelCompress(true);
                    config.setEnableQualityCompress(true);
                    // Only slots not taken by existing items are offered. For example, maxPicNum 1
                    // with one existing item leaves 0.
                    config.setMaxSelectNum(maxPicNum - pathList.size());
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
                    // Passing the current picks lets the picker reopen with them already selected.
                    config.setSelectMedia(selectMedia);
                    config.setCompressFlag(1);
                    config.setCompressW(0);
                    config.setCompressH(0);
                    PictureConfig.init(config);
                    PictureConfig.getPictureConfig().openPhoto(mContext, resultCallback);
                    break;
                case 1:
                    // removing an already uploaded item records its id for deletion
                    if (position < pathList.size()) {
                        // Positions below pathList.size() are existing items. With 2 existing
                        // items, position 3 removes selectMedia[1]. Each removed id is appended as
                        // ",id", which sendMessage later trims.
                        ids += ("," + pathList.get(position).getId());
                        pathList.remove(position);
                    } else {
                        selectMedia.remove(position - pathList.size());
                    }
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 设置输入字数
     *
     * @param length
     */
    public void setMaxLength(int length) {
        editLength.setText("0" + "/" + length);
        mEt_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        mEt_content.addTextChangedListener(new EditTextLengthUtil(editLength, length + ""));
    }
}
