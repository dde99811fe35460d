/*
 * Lets the user pick one video, enter a title, a description of up to 5000 characters and a
 * two-level category, then streams the file over a raw socket with a resumable header protocol.
 * The picker callback fills selectMedia and the grid. The upload button checks the fields and
 * network setting, then uploadFile runs a worker thread that sends a header, reads the server's
 * resume position and writes the rest in 1024-byte chunks. The worker posts progress, pause and
 * error messages to handler on the UI thread. The shared start flag stops the loop, and the back
 * path asks to confirm, deletes the server-side video by videoId and finishes.
 */
package com.quaviza.android.doubang;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.luck.picture.lib.model.FunctionConfig;
import com.luck.picture.lib.model.PictureConfig;
import com.quaviza.android.doubang.adapter.GridImageAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.in.ShowClassifyIn;
import com.quaviza.android.doubang.manager.SetManager;
import com.quaviza.android.doubang.model.Action;
import com.quaviza.android.doubang.request.DeleteByIdRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.test.StreamTool;
import com.quaviza.android.doubang.test.UploadLogService;
import com.quaviza.android.doubang.utils.EditTextLengthUtil;
import com.quaviza.android.doubang.utils.FullyGridLayoutManager;
import com.quaviza.android.doubang.utils.ShowClassifyUtils;
import com.quaviza.android.doubang.utils.ThreeDESUtil;
import com.quaviza.android.doubang.widget.CSOKCancelDialog;
import com.yalantis.ucrop.entity.LocalMedia;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：网盘上传视频界面
 */
public class NetworkDiskAddVideoActivity extends ModaBaseActivity {

    public static final String TAG = NetworkDiskAddVideoActivity.class.getSimpleName();
    //选择视频的集合初始话
    private List<LocalMedia> selectMedia = new ArrayList<>();

    private Context mContext;
    private RelativeLayout mRl_top;
    private LinearLayout mLl_back;
    private LinearLayout mLl_top_right_button;
    private TextView mTv_top_right_button;
    private LinearLayout mLl_type;
    private TextView mTv_type;
    private TextView mTv_bg1;
    private TextView mTv_bg2;
    private EditText mEt_title;
    private EditText mEt_content;
    private RecyclerView mRecycler;
    private LinearLayout mLl_title;
    private TextView editLength;
    private GridImageAdapter adapter;
    private ImageView catch_img;
    private RelativeLayout progress_layout;
    private TextView downText;
    private ProgressBar uploadbar;

    private LinearLayout ll_back;
    private ProgressDialog mProgressDialog;
    /**
     * The category ids and names stay empty until the popup reports a choice; an empty firstName
     * blocks upload, and each pair is sent in the header joined by a comma.
     */
    private String firstId = "";
    private String secondId = "";
    private String firstName = "";
    private String secondName = "";


    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            // Takes the picker's returned list as the new selection, so later deletes and the
            // upload read this list.
            selectMedia = resultList;
            Log.i("callBack_result", selectMedia.size() + "");
            if (selectMedia != null) {
                adapter.setList(selectMedia);
                adapter.notifyDataSetChanged();
            }
        }

    };

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type, int position) {
            // Type 0 opens the picker for adding, and type 1 removes the tile at position.
            switch (type) {
                case 0:
                    // Sets up a single-selection picker with camera, preview and video preview but
                    // no crop; the current selection is passed in so an earlier pick shows as
                    // chosen.
                    FunctionConfig config = new FunctionConfig();
                    config.setType(2);
                    config.setCopyMode(0);
                    config.setCompress(false);
                    config.setEnablePixelCompress(true);
                    config.setEnableQualityCompress(true);
                    config.setMaxSelectNum(1);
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
                    // 先初始化参数配置，在启动相册
                    PictureConfig.init(config);
                    PictureConfig.getPictureConfig().openPhoto(mContext, resultCallback);
                    break;
                case 1:
                    // 删除图片
                    selectMedia.remove(position);
                    adapter.notifyItemRemoved(position);
                    break;
            }
        }

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Gson instance is made here because deleteVideo uses it to build and read the delete
        // request.
        gson = new Gson();
        setContentView(R.layout.activity_addvideo);
        // Stored so the picker, preview and handler toasts all use this activity as their context.
        mContext =this;
        initView();
        initListenner();
    }

    /**
     * 声明控件
     */
    private void initView() {
        editLength=(TextView) findViewById(R.id.editLength);
        catch_img=(ImageView) findViewById(R.id.catch_img);
        progress_layout=(RelativeLayout) findViewById(R.id.progress_layout);
        downText=(TextView) findViewById(R.id.downText);
        uploadbar=(ProgressBar) findViewById(R.id.uploadbar);
        ll_back=(LinearLayout) findViewById(R.id.ll_back);


        mRl_top = (RelativeLayout) findViewById(R.id.rl_top);
        mLl_back = (LinearLayout) findViewById(R.id.ll_back);
        mLl_top_right_button = (LinearLayout) findViewById(R.id.ll_top_right_button);
        mTv_top_right_button = (TextView) findViewById(R.id.tv_top_right_button);
        mLl_type = (LinearLayout) findViewById(R.id.ll_type);
        mTv_type = (TextView) findViewById(R.id.tv_type);
        mTv_bg1 = (TextView) findViewById(R.id.tv_bg1);
        mLl_title = (LinearLayout) findViewById(R.id.ll_title);
        mEt_title = (EditText) findViewById(R.id.et_title);
        mTv_bg2 = (TextView) findViewById(R.id.tv_bg2);
        mEt_content = (EditText) findViewById(R.id.et_content);
        mRecycler = (RecyclerView) findViewById(R.id.recycler);


        // 图片列表点击 删除图片实现
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                4, OrientationHelper.VERTICAL, false);
        mRecycler.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        // Limits the grid to one media tile, in line with the picker's maximum of one.
        adapter.setSelectMax(1);
        mRecycler.setAdapter(adapter);
        // Built before catch_img's listener and deleteAll below, and before any upload reads or
        // saves bindings through it.
        logService=new UploadLogService(this);

        // catch_img is the resume control that handler shows on a pause; clicking it hides it and
        // runs uploadFile again on the same file, and the server's reported position decides where
        // sending restarts.
        catch_img.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
            catch_img.setVisibility(View.GONE);
            File uploadFile =new File(selectMedia.get(0).getPath());
            uploadFile(uploadFile);
        }
    });

        // Clears the upload log each time the screen is created, before any upload in this session
        // saves a binding.
        logService.deleteAll();

        // The counter starts at 0/5000, and the LengthFilter stops input past 5000 characters, so
        // the count shown cannot go past that limit.
        editLength.setText("0/5000");
        mEt_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5000)});
        mEt_content.addTextChangedListener(new EditTextLengthUtil(editLength, "5000"));
    }

    /**
     * 初始化时设置监听的方法
     */
    private void initListenner() {

        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, View v) {
                // 只有图片才打开预览
                if (selectMedia.get(position).getType() == 1) {
                    PictureConfig.getPictureConfig().externalPicturePreview(mContext, position, selectMedia);
                }

            }

        });

        //选择类型

        mLl_type.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The popup is anchored on mTv_bg1 and gets the current secondId, so a second
                // opening receives the earlier choice.
                ShowClassifyUtils showUtils = new ShowClassifyUtils();
                showUtils.showPopupWindow(NetworkDiskAddVideoActivity.this, mTv_bg1, new ShowClassifyIn() {
                    @Override
                    public void clickListener(String firstID, String secondID, String firstN, String secondN) {
                        // Keeps the chosen category for the submit check and for the classifyId
                        // and classifyName header fields.
                        firstId = firstID;
                        secondId = secondID;
                        firstName = firstN;
                        secondName = secondN;
                        // 设置显示的类型
                        mTv_type.setText(Html.fromHtml("<font color=\"#000000\">" + firstName + "</font>"
                                + "  &nbsp;&nbsp;&nbsp" + "<font color=\"#7aa8fd\">" + secondName + "</font>"));
                    }
                }, secondId);
                showUtils.setGone();
            }
        });

        //点击上传按钮
        mTv_top_right_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order title, content, category, file; the first one that fails
                // shows its toast and nothing is uploaded.
                if (mEt_title.getText().toString().equals("")) {
                    Toast.makeText(NetworkDiskAddVideoActivity.this, "请输入标题...", Toast.LENGTH_SHORT).show();
                } else if (mEt_content.getText().toString().equals("")) {
                    Toast.makeText(NetworkDiskAddVideoActivity.this, "请输入内容...", Toast.LENGTH_SHORT).show();
                } else if (firstName.equals("")) {
                    Toast.makeText(NetworkDiskAddVideoActivity.this, "请选择类型...", Toast.LENGTH_SHORT).show();
                } else if (selectMedia.size() < 1) {
                    Toast.makeText(NetworkDiskAddVideoActivity.this, "请选择文件...", Toast.LENGTH_SHORT).show();
                } else {
                    // When SetManager allows transfers the upload starts at once; otherwise a
                    // confirm dialog asks first, and both paths run the same storage and
                    // file-exists checks.
                    if (SetManager.isCanUpOrDown(NetworkDiskAddVideoActivity.this)) {
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            File uploadFile = new File(selectMedia.get(0).getPath());
                            if (uploadFile.exists()) {
                                uploadFile(uploadFile);
                            } else {
                                Toast.makeText(NetworkDiskAddVideoActivity.this, "找不到该文件", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(NetworkDiskAddVideoActivity.this, "文件不存在", Toast.LENGTH_LONG).show();
                        }
                        return;
                    } else {
                        final CSOKCancelDialog okCancelDialog = CSOKCancelDialog.createBuilder(
                                NetworkDiskAddVideoActivity.this).setMsg(
                                "非wifi环境是否继续上传");
                        okCancelDialog.setOKOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    File uploadFile = new File(selectMedia.get(0).getPath());
                                    if (uploadFile.exists()) {
                                        uploadFile(uploadFile);
                                    } else {
                                        Toast.makeText(NetworkDiskAddVideoActivity.this, "找不到该文件", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(NetworkDiskAddVideoActivity.this, "文件不存在", Toast.LENGTH_LONG).show();
                                }

                                // The dialog is dismissed after uploadFile returns, which is soon
                                // because the transfer runs on its own thread.
                                okCancelDialog.dismiss();
                            }
                        });
                        okCancelDialog.show();
                    }
                }
            }
        });

        //点击返回
        ll_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing start ends the worker's loop before its next chunk; if the user then
                // cancels the dialog, the worker sees a short length and sends message 100, which
                // shows catch_img for resuming.
                start = false;
                returnDialog();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like ll_back and returns false without calling super, so the screen only
        // closes through the dialog's delete path or after a finished upload.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            start = false;
            returnDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true for null, an empty string, or the text null in any case, so both NULL and null
     * count as empty.
     */
    public boolean isNull(String str) {
        if (str != null && !str.equals("") && !str.equalsIgnoreCase("null")) {
            return false;
        } else {
            return true;
        }
    }

    private UploadLogService logService;
    /**
     * pointShow and videoId come from fields 4 and 5 of the server's reply; videoId is the id
     * deleteVideo asks the server to remove.
     */
    private String pointShow;
    private String videoId;
    /**
     * The UI thread writes start and the upload thread reads it before each chunk, which is how a
     * back press stops the transfer.
     */
    private boolean start = true;
    /**
     * Message codes are 101 for progress, 100 for a pause or exception, and 102 for a server
     * status other than 200.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                // size is the total byte offset reached, including the resumed start, and the
                // bar's max is the file length; 5,242,880 of 10,485,760 bytes gives 0.5, shown as
                // 50%.
                int length = msg.getData().getInt("size");
                uploadbar.setProgress(length);
                float num = (float) uploadbar.getProgress() / uploadbar.getMax();
                int result = (int) (num * 100);
                downText.setText("已上传：" + result + "%");

                // Reaching max counts as success: the progress panel hides, an Action named
                // add_video_action is posted on EventBus for its subscribers, and the screen
                // closes.
                if (uploadbar.getProgress() == uploadbar.getMax()) {
                    progress_layout.setVisibility(View.GONE);
                    Action action=new Action();
                    action.setAction("add_video_action");
                    EventBus.getDefault().post(action);
                    Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else if (msg.what == 100) {
                // A pause keeps the top button unclickable, so resuming goes only through
                // catch_img.
                downText.setText("已暂停，请点击继续上传");
                catch_img.setVisibility(View.VISIBLE);
            } else if (msg.what == 102) {
                // On a rejection the top button is re-enabled and the server's message text is
                // shown.
                mTv_top_right_button.setClickable(true);
                progress_layout.setVisibility(View.GONE);
                Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void uploadFile(final File uploadFile) {

        // Shows progress and disables the top button so a second upload cannot start, and sets
        // start back to true in case a back press cleared it.
        progress_layout.setVisibility(View.VISIBLE);
        mTv_top_right_button.setClickable(false);
        start = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket socket = null;
                RandomAccessFile fileInStream = null;
                try {
                    // The bar's max is the file length cast to int, so progress values are byte
                    // offsets.
                    uploadbar.setMax((int) uploadFile.length());
                    // A stored source id for this file lets the server continue an earlier
                    // transfer; with none, the field is sent empty.
                    String souceid = logService.getBindId(uploadFile);
                    // The header is semicolon-separated key=value pairs ended by CRLF; newlines in
                    // the description are replaced by a fixed marker token so the header stays on
                    // one line, and id is sent empty.
                    String head = "Content-Length=" + uploadFile.length() + ";filename="
                            + uploadFile.getName() + ";sourceid=" + (souceid == null ? "" : souceid) + ";userId="
                            + QuaviZaApplication.getUserInfo().getId() + ";classifyId=" + firstId + "," + secondId
                            + ";classifyName=" + firstName + "," + secondName + ";title=" + mEt_title.getText().toString()
                            + ";textIntroduction=" + mEt_content.getText().toString().replaceAll("\n","mododata-android-ios-to-java-interface")
                            + ";videoName=" + uploadFile.getName() + ";opt=save;existVideo=true;id="
                            + ";a=" + ThreeDESUtil.getKeyValue() + "\r\n";
                    // Opens the socket to the fixed upload host and port, writes the header, then
                    // reads the reply on the same connection.
                    socket = HttpUtils.uploadSocket("203.0.113.10", 7878);
                    OutputStream outStream = socket.getOutputStream();
                    outStream.write(head.getBytes());

                    // 读取服务器返回的断点位置、状态及视频信息
                    PushbackInputStream inStream = new PushbackInputStream(
                            socket.getInputStream());
                    // The reply is one line with at least six fields read by position: id,
                    // position, status, message, pointShow and videoId, each value taken after its
                    // first equals sign, so position=2048 gives 2048.
                    String response = StreamTool.readLine(inStream);
                    String[] items = response.split(";");
                    String responseid = items[0].substring(items[0].indexOf("=") + 1);
                    String position = items[1].substring(items[1].indexOf("=") + 1);
                    String statusCode = items[2].substring(items[2].indexOf("=") + 1);
                    String message = items[3].substring(items[3].indexOf("=") + 1);
                    pointShow=items[4].substring(items[4].indexOf("=") + 1);
                    videoId=items[5].substring(items[5].indexOf("=") + 1);

                    // Only a file with no earlier binding gets the server's id saved, so a later
                    // call sends it as sourceid.
                    if (souceid == null) {
                        logService.save(responseid, uploadFile);
                    }
                    // With status 200 the file is sent from the server's position: for a
                    // 10000-byte file and position 2048, the worker seeks to 2048 and sends 7952
                    // bytes as seven 1024-byte chunks plus 784, ending at length 10000.
                    if (statusCode.equals("200")) {
                        fileInStream = new RandomAccessFile(uploadFile, "r");
                        fileInStream.seek(Integer.valueOf(position));
                        byte[] buffer = new byte[1024];
                        int len = -1;
                        int length = Integer.valueOf(position);
                        // start is checked before each read, so a stop takes effect within one
                        // chunk, and each chunk posts a progress message.
                        while (start && (len = fileInStream.read(buffer)) != -1) {
                            outStream.write(buffer, 0, len);
                            length += len;
                            Message msg = new Message();
                            msg.what = 101;
                            msg.getData().putInt("size", length);
                            handler.sendMessage(msg);
                        }
                        fileInStream.close();
                        // A full send removes the file's log binding; a stop before the end keeps
                        // it and reports a pause.
                        if (length == uploadFile.length()) {
                            logService.delete(uploadFile);
                        } else {
                            handler.sendEmptyMessage(100);
                        }

                    }else{
                        // Passes the server's message text to the handler, which shows it as a
                        // toast.
                        Message msg = new Message();
                        msg.what = 102;
                        msg.obj=message;
                        handler.sendMessage(msg);
                    }
                    outStream.close();
                    inStream.close();
                    socket.close();
                } catch (Exception e) {
                    // Any exception, including a reply with too few fields, is reported as a
                    // pause, so the user can retry through catch_img.
                    Log.e("Exception", String.valueOf(e.getMessage()));
                    Message msg = new Message();
                    msg.what = 100;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                } finally {
                    // These closes run even when an exception skipped the closes in the try block.
                    try {
                        if (fileInStream != null) {
                            fileInStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (socket != null) {
                            socket.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     *
     * 显示弹窗
     */
    public void returnDialog() {
        // OK dismisses the dialog and deletes the uploaded video, which closes the screen; cancel
        // leaves the screen open with the transfer stopped.
        final CSOKCancelDialog okCancelDialog = CSOKCancelDialog.createBuilder(
                NetworkDiskAddVideoActivity.this).setMsg(
                "确定取消上传码？");
        okCancelDialog.setOKOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                okCancelDialog.dismiss();
                deleteVideo();
            }
        });
        okCancelDialog.show();
    }

    private Gson gson;

    /**
     *
     * 删除无用传上去的视频
     */
    public void deleteVideo() {

        // Sends the single videoId from the last parsed upload reply as a one-item list.
        final List<String> deleteList = new ArrayList<>();
        deleteList.add(videoId);
        StringBuffer url = new StringBuffer();
        url.append("https://api.service.example/");
        url.append("video/"+"deleteVideoById");

        DeleteByIdRequest request = new DeleteByIdRequest();
        request.setId(deleteList);

        HttpUtils http = new HttpUtils();
        Log.e("msg", "request:" + gson.toJson(request));
        // The screen closes in every outcome: a parsed reply, a reply that fails to parse, or a
        // failed request.
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    BaseResponse response = gson.fromJson(result, BaseResponse.class);
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    finish();
                }
            }

            @Override
            public void onFail(String result) {
                finish();
            }
        });
    }
}
