/*
 * Shows one video's detail screen. It loads the video named by the "id" intent extra, plays it in
 * the embedded player, fills in the title, intro, play count, category and expert card, and lists
 * the video's comments. getVideoDetail runs first and, on success, calls selectComment, whose
 * reply closes the progress dialog opened in init; posting a comment refreshes the list and closes
 * its dialog the same way. The fields videoDetail and collectStatus are written by the network
 * replies and read by the click handlers, and the handlers that use videoDetail return early while
 * it is still null.
 */
package com.quaviza.android.doubang;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.quaviza.android.doubang.adapter.CommentAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.manager.SetManager;
import com.quaviza.android.doubang.model.CommentEntity;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.request.AddVideoCommentRequest;
import com.quaviza.android.doubang.request.CollectionVideoRequest;
import com.quaviza.android.doubang.request.UserInfoRequest;
import com.quaviza.android.doubang.request.VideoCommentListRequest;
import com.quaviza.android.doubang.request.VideoDetailRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.response.CommentListResponse;
import com.quaviza.android.doubang.response.MyVideoResponse;
import com.quaviza.android.doubang.response.VideoDetailForUser;
import com.quaviza.android.doubang.utils.ShareType;
import com.quaviza.android.doubang.utils.ShareUtil;
import com.quaviza.android.doubang.utils.TextEmpty;
import com.quaviza.android.doubang.utils.XutilsGetUtils;
import com.quaviza.android.doubang.widget.ExpandableTextView;
import com.quaviza.android.doubang.widget.ListViewForScrollView;
import com.quaviza.android.doubang.widget.ProcessDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.youku.cloud.module.PlayerErrorInfo;
import com.youku.cloud.player.PlayerListener;
import com.youku.cloud.player.VideoDefinition;
import com.youku.cloud.player.YoukuPlayerView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The collection, share and comment controls start hidden and are only revealed by the detail
 * reply, so a video the server does not report as released never offers them.
 */
public class VideoDetailActivity extends BaseActivity {
    private LinearLayout ll_back;
    /**
     * Stays null until the detail reply arrives and is replaced wholesale by each parsed reply;
     * every click handler that reads it guards against null first.
     */
    VideoDetailForUser videoDetail;
    private RelativeLayout comment_layout;
    private RelativeLayout shareLayout;
    private Button addFirend;// 添加好友
    /**
     * The value decides which endpoint collectionVideo calls. It is seeded from the detail reply
     * and flipped only after the server confirms a change, so it tracks the server state rather
     * than the number of taps.
     */
    private String collectStatus = "0";// 0：表示未收藏  1：表示已收藏
    private ProcessDialog mProgressDialog;
    private EditText send_comment;// 评论输入框
    private CommentAdapter commentAdatper;
    private ListViewForScrollView listView;
    private ExpandableTextView video_detail_content;
    private TextView video_detail_title;
    private TextView video_detail_play_cuont;
    private TextView video_detail_classifyName;
    private ImageView user_head_img;
    private TextView expert_head_name;
    private TextView expert_head_describe;
    private TextView expert_head_content;
    private RelativeLayout top_layout;
    /**
     * The adapter is built on this exact list, so it must be mutated in place (clear/addAll)
     * rather than reassigned, or the ListView would keep showing the old list.
     */
    private List<CommentEntity> items = new ArrayList<>();
    private RelativeLayout rl_top;
    /**
     * Nothing in this class changes it from 1, so every comment load takes the clearing branch in
     * selectComment.
     */
    private int page = 1;
    private ImageView video_detail_collection;
    private ImageView expert_head_img;
    private RelativeLayout video_detail_collection_re;
    /**
     * The video id from the launching intent. It is reused for the detail load, collecting,
     * commenting and every comment-list refresh.
     */
    private String id;
    YoukuPlayerView youkuPlayerView;

    @Override
    public int getLayout() {
        return R.layout.video_detail;
    }

    @Override
    public void init() {
        MobclickAgent.onEvent(this, "videoDetail");//友盟统计视频播放
        id = getIntent().getStringExtra("id");
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        youkuPlayerView = (YoukuPlayerView) findViewById(R.id.videoplayer);
        // The player is bound to this activity and forced to HD with its own back button hidden;
        // back navigation is handled by onBackPressed and ll_back instead.
        youkuPlayerView.attachActivity(VideoDetailActivity.this);
        youkuPlayerView.setPreferVideoDefinition(VideoDefinition.VIDEO_HD);
        youkuPlayerView.setShowBackBtn(false);
        youkuPlayerView.setPlayerListener(new MyPlayerListener());
        commentAdatper = new CommentAdapter(VideoDetailActivity.this, items);
        listView = (ListViewForScrollView) findViewById(R.id.video_detail_listview);
        listView.setAdapter(commentAdatper);
        comment_layout = (RelativeLayout) findViewById(R.id.comment_layout);
        send_comment = (EditText) findViewById(R.id.send_comment);
        top_layout = (RelativeLayout) findViewById(R.id.top_layout);
        user_head_img = (ImageView) findViewById(R.id.user_head_img);
        addFirend = (Button) findViewById(R.id.addFirend);
        expert_head_name = (TextView) findViewById(R.id.expert_head_name);//专家名称
        expert_head_describe = (TextView) findViewById(R.id.expert_head_describe);//专家头衔
        expert_head_content = (TextView) findViewById(R.id.expert_head_content);//专业领域
        video_detail_collection_re = (RelativeLayout) findViewById(R.id.video_detail_collection_re);
        video_detail_play_cuont = (TextView) findViewById(R.id.video_detail_play_cuont);//播放次数
        video_detail_classifyName = (TextView) findViewById(R.id.video_detail_classifyName);//分类的名称
        video_detail_title = (TextView) findViewById(R.id.video_detail_title);//视频标题
        video_detail_content = (ExpandableTextView) findViewById(R.id.video_detail_content);//视频简介
        video_detail_collection = (ImageView) findViewById(R.id.video_detail_collection);//收藏圆点
        ll_back = (LinearLayout) findViewById(R.id.ll_back);//返回
        expert_head_img = (ImageView) findViewById(R.id.expert_head_img);//专家头像
        shareLayout = (RelativeLayout) findViewById(R.id.video_detail_share);//分享
        // The dialog opened here is not closed in init. It is dismissed by a failed detail load or
        // by the comment-list reply that a successful detail load triggers.
        mProgressDialog = new ProcessDialog();
        mProgressDialog.showRoundProcessDialog(this);

        // Fires the detail request before the listeners are attached. The handlers below cope with
        // the reply not having arrived yet by checking videoDetail for null.
        getVideoDetail(id);

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        video_detail_collection_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 去收藏
                // A logged-out tap only opens the login screen; collectionVideo is not called, so
                // collectStatus and the icon stay as they were.
                if (!QuaviZaApplication.isLogin()) {//判断是否登录
                    Intent intent = new Intent(VideoDetailActivity.this, Login_Activity.class);
                    startActivity(intent);
                    return;
                }
                collectionVideo(id);// 收藏
            }
        });

        send_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME send action and a hardware Enter key. Returning true marks
                // the event as consumed in every one of these branches, so the keyboard does not
                // act on it again.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Only an exactly empty string is rejected; whitespace-only text is still sent
                    // as a comment.
                    if (send_comment.getText().toString().equals("")) {
                        Toast.makeText(VideoDetailActivity.this, "请添加评论内容", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!QuaviZaApplication.isLogin()) {//判断是否登录
                            Intent intent = new Intent(VideoDetailActivity.this, Login_Activity.class);
                            startActivity(intent);
                        } else {
                            sendComment(id);
                        }
                    }
                    return true;
                }
                return false;
            }
        });


        expert_head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//进入个人主页
                // The expert's profile opens with a UserInfo that carries only the expert id,
                // wrapped in a Bundle under the extra "user".
                if (videoDetail == null || videoDetail.getProInfo() == null) {
                    return;
                }
                UserInfo userInfo = new UserInfo();
                userInfo.setId(videoDetail.getProInfo().getId());
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", userInfo);
                Intent intent = new Intent(VideoDetailActivity.this,MyHomeActivity.class);
                intent.putExtra("user",bundle);
                startActivity(intent);
            }
        });


        shareLayout.setOnClickListener(new View.OnClickListener() {//分享
            @Override
            public void onClick(View v) {
                // Sharing needs the loaded video's title, thumbnail, source, intro and id, so taps
                // before the detail reply do nothing.
                if (videoDetail == null || videoDetail.getVideo() == null) {
                    return;
                }
                ShareUtil.share(VideoDetailActivity.this, videoDetail.getVideo().getTitle(),
                        videoDetail.getVideo().getFirstThumbnailUrl(), -1, videoDetail.getVideo().getSource(),
                        videoDetail.getVideo().getTextIntroduction(), ShareType.DBChatShareType_Video + "",
                        videoDetail.getVideo().getId());
            }
        });

        addFirend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//添加好友
                if (QuaviZaApplication.isLogin()) {
                    // The login check comes first, so a logged-out user is sent to login even if
                    // the detail has not loaded; a logged-in user's tap is ignored until it has.
                    if (videoDetail == null || videoDetail.getProInfo() == null) {
                        return;
                    }
                    addUserList(videoDetail.getProInfo().getId(), videoDetail.getProInfo().getUserType());
                } else {
                    Intent intent = new Intent();
                    intent.setClass(VideoDetailActivity.this, Login_Activity.class);
                    startActivity(intent);
                }
            }
        });


        // Focus is parked on the top layout so the comment box does not grab focus and raise the
        // keyboard when the screen opens.
        top_layout.setFocusable(true);// 从而预防和edittext抢焦点
        top_layout.setFocusableInTouchMode(true);
        top_layout.requestFocus();// 将焦点放在空的地方，避免对edittext 的影响


        // This only warns. Playback is still attempted on a metered network, and with no network
        // the detail request has already been sent anyway.
        if (SetManager.isNetworkAvailable(VideoDetailActivity.this)) {
            if (!SetManager.isWifi(VideoDetailActivity.this)) {
                Toast.makeText(VideoDetailActivity.this, "您的手机处于移动网络状态下，播放视频会产生流量哦！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(VideoDetailActivity.this, SetManager.ERRORMESSAGE, Toast.LENGTH_SHORT).show();
        }
        // Hides collection, share and comment until getVideoDetail's reply decides, from the
        // release status, whether to show them.
        setGone();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding the result to the share API lets it finish share flows that return through
        // onActivityResult.
        super.onActivityResult(requestCode, resultCode, data);
        //分享回调回来的标识
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Paired with setVisible: both toggle the same three views together, so they are always all
     * shown or all hidden.
     */
    public void setGone() {//隐藏收藏、分享和评论
        video_detail_collection_re.setVisibility(View.GONE);
        shareLayout.setVisibility(View.GONE);
        comment_layout.setVisibility(View.GONE);
    }

    public void setVisible() {
        video_detail_collection_re.setVisibility(View.VISIBLE);
        shareLayout.setVisibility(View.VISIBLE);
        comment_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hides the top bar in landscape so the player gets the space, and shows it again in
        // portrait; any other orientation value leaves it as it was.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            rl_top.setVisibility(View.VISIBLE);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            rl_top.setVisibility(View.GONE);
        }
    }

    /**
     * 收藏视频
     *
     * @param videoId 视频的ID
     */

    public void collectionVideo(String videoId) {
        // Save and delete share the same base URL and request object; only the path and the id
        // field that is filled in differ.
        StringBuffer url = new StringBuffer();
        url.append("https://service.example/");
        CollectionVideoRequest request = new CollectionVideoRequest();

        if (QuaviZaApplication.isLogin()) {
            request.setUserId(QuaviZaApplication.getUserInfo().getId());
        }

        // collectStatus "0" takes the save path with a single videoId. Any other value takes the
        // delete path, which sends the id inside a one-element array, e.g. "42" becomes ["42"].
        if (collectStatus.equals("0")) {//表示去收藏
            request.setVideoId(videoId);
            url.append("video/saveCollectVideo");
        } else {//表示去取消收藏
            String[] videoIds = {videoId};
            request.setIdArray(videoIds);
            url.append("video/deleteCollectVideo");
        }
        HttpUtils http = new HttpUtils();
        Log.e(TAG, "request:" + gson.toJson(request));
        // The reply is parsed as MyVideoResponse but read only through BaseResponse, so only
        // statusCode and message are used here.
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {

            @Override
            public void onResponse(String result) {
                Log.e(TAG, "suscees" + result);

                try {
                    BaseResponse myVideoResponse = gson.fromJson(result, MyVideoResponse.class);
                    // A parse failure or a missing statusCode throws, is caught below and is only
                    // printed, so the user sees no message and the state is left unchanged.
                    if (myVideoResponse.getStatusCode().equals("200")) {

                        // The icon and collectStatus flip together and only on status "200", so a
                        // failed or rejected call leaves both unchanged.
                        if (collectStatus.equals("0")) {
                            video_detail_collection.setBackgroundResource(R.mipmap.collections_select);
                            collectStatus = "1";
                        } else {
                            video_detail_collection.setBackgroundResource(R.mipmap.collection_un_select);
                            collectStatus = "0";
                        }

                    } else {
                        Toast.makeText(VideoDetailActivity.this, myVideoResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                // 请求失败
                Toast.makeText(VideoDetailActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The user id is added only when logged in, presumably so the reply's collect and friend flags
     * refer to this user; logged-out requests carry just the video id.
     */
    public void getVideoDetail(String videoId) {

        StringBuffer url = new StringBuffer();
        url.append("https://service.example/");
        url.append("video/findVideoById");
        VideoDetailRequest request = new VideoDetailRequest();

        if (QuaviZaApplication.isLogin()) {
            request.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        request.setId(videoId);
        HttpUtils http = new HttpUtils();
        Log.e(TAG, "request:" + gson.toJson(request));
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {

            @Override
            public void onResponse(String result) {
                Log.e(TAG, "suscees" + result);

                try {
                    // The parsed reply replaces videoDetail even when the status is not "200", so
                    // later click handlers see that object rather than the previous one.
                    videoDetail = gson.fromJson(result, VideoDetailForUser.class);
                    if (videoDetail.getStatusCode().equals("200")) {
                        // Release status "4" reveals collect, share and comment; any other value
                        // hides them, e.g. "3" leaves only the player and text visible.
                        if (videoDetail.getVideo().getReleaseStatus().equals("4")) {
                            setVisible();
                        } else {
                            setGone();
                        }
                        // Loading comments from here, rather than from init, ties the comment
                        // request to a successful detail load; that request's reply is what closes
                        // the progress dialog.
                        selectComment(id);
                        youkuPlayerView.playYoukuVideo(videoDetail.getVideo().getYoukuVideoUrl());//播放第三方视频
                        // The raw play count is shown only when TextEmpty.isEmpty returns
                        // something other than the empty string; otherwise "0" is shown.
                        video_detail_play_cuont.setText("播放次数" + (!TextEmpty.isEmpty(videoDetail.getVideo().getPlayCount()).equals("") ? videoDetail.getVideo().getPlayCount() : "0"));
                        video_detail_title.setText(videoDetail.getVideo().getTitle());//视频标题
                        video_detail_content.setText("视频简介：" + videoDetail.getVideo().getTextIntroduction());//视频简介
                        // The server's collect flag seeds both the icon and collectStatus.
                        // Anything other than "0" counts as collected, and a value that
                        // TextEmpty.isEmpty turns into an empty string falls back to "0".
                        String status = !TextEmpty.isEmpty(videoDetail.getVideo().getCollectStatus()).equals("") ? videoDetail.getVideo().getCollectStatus() : "0";
                        if (status.equals("0")) {//未收藏
                            video_detail_collection.setBackgroundResource(R.mipmap.collection_un_select);
                            collectStatus = "0";
                        } else {
                            video_detail_collection.setBackgroundResource(R.mipmap.collections_select);
                            collectStatus = "1";
                        }

                        // Only a name with exactly one comma shows a category. For example, "A,B"
                        // shows "B", while "A" or "A,B,C" hides the label.
                        String[] className = videoDetail.getVideo().getClassifyName().split(",");
                        if (className.length == 2) {
                            video_detail_classifyName.setText(className[1]);
                        } else {
                            video_detail_classifyName.setVisibility(View.GONE);
                        }

                        // Any null in the chain (proInfo, video, classify name) throws inside this
                        // try and ends in the catch below, which closes the dialog and shows the
                        // busy message.
                        XutilsGetUtils.display(VideoDetailActivity.this, TextEmpty.isEmpty(videoDetail.getProInfo().getPortrait()), expert_head_img);
                        expert_head_name.setText(TextEmpty.isEmpty(videoDetail.getProInfo().getUserName()));
                        expert_head_describe.setText(TextEmpty.isEmpty(videoDetail.getProInfo().getTitle()));
                        expert_head_content.setText(TextEmpty.isEmpty(videoDetail.getProInfo().getProfessionalField()));

                        // The add-friend button shows only when the reply's friend flag is "0" and
                        // the expert is not the logged-in user; a logged-out viewer always sees
                        // it, and tapping it leads to login.
                        if (TextEmpty.isEmpty(videoDetail.getIsFriend()).equals("0")) {//未添加

                            if (QuaviZaApplication.isLogin()) {
                                if (videoDetail.getProInfo().getId().equals(QuaviZaApplication.getUserInfo().getId())) {
                                    //表示本人
                                    addFirend.setVisibility(View.GONE);
                                } else {
                                    addFirend.setVisibility(View.VISIBLE);
                                }
                            } else {
                                addFirend.setVisibility(View.VISIBLE);
                            }


                        } else {//已添加
                            addFirend.setVisibility(View.GONE);

                        }
                        // The viewer's own avatar is set only when the reply carries userInfo,
                        // which may be absent for logged-out requests.
                        if (videoDetail.getUserInfo() != null) {
                            XutilsGetUtils.display(VideoDetailActivity.this, TextEmpty.isEmpty(videoDetail.getUserInfo().getPortrait()), user_head_img);
                        }
                    } else {
                        // Because selectComment is never reached on this path, the dialog must be
                        // closed here or it would stay up.
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        Toast.makeText(VideoDetailActivity.this, "当前网络繁忙稍后再试！！！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    Toast.makeText(VideoDetailActivity.this, "当前网络繁忙稍后再试！！！", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                // A failed detail request only closes the dialog and shows no message.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                // 请求失败
            }
        });

    }

    /**
     * 发表评论
     *
     * @param videoId
     */

    public void sendComment(String videoId) {
        // Replaces the field with a fresh dialog; selectComment's reply, or the failure branches
        // below, dismisses this one.
        mProgressDialog = new ProcessDialog();
        mProgressDialog.showRoundProcessDialog(VideoDetailActivity.this);
        StringBuffer url = new StringBuffer();
        url.append("https://service.example/");
        url.append("video/saveVideoDiscuss");
        AddVideoCommentRequest request = new AddVideoCommentRequest();
        UserInfo info = new UserInfo();
        // The user is sent as a UserInfo object holding only the id. The editor listener calls
        // this only when logged in, so the id is normally present.
        if (QuaviZaApplication.isLogin()) {
            info.setId(QuaviZaApplication.getUserInfo().getId());
        }
        request.setUserId(info);
        request.setVideoId(videoId);
        request.setContent(send_comment.getText().toString());
        HttpUtils http = new HttpUtils();
        Log.e(TAG, "request:" + gson.toJson(request));
        // Hides the keyboard before the request goes out, using the window token of the decor
        // view, so it works whichever view has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {

            @Override
            public void onResponse(String result) {

                // There is no try/catch around this parse, unlike the detail and collect replies.
                BaseResponse response = gson.fromJson(result, BaseResponse.class);
                // On success the input is cleared and the comment list is reloaded from page 1, so
                // the new comment appears only if it falls within the first 16 returned.
                if (response.getStatusCode().equals("200")) {
                    send_comment.setText("");
                    selectComment(id);
                    Toast.makeText(VideoDetailActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
                } else {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    Toast.makeText(VideoDetailActivity.this, TextEmpty.isEmpty(response.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(VideoDetailActivity.this, TextEmpty.isEmpty(result), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 查询视频的评论列表
     *
     * @param videoId
     */

    public void selectComment(String videoId) {

        // Always asks for page "1" with 16 entries, both sent as strings, so at most 16 comments
        // are shown.
        StringBuffer url = new StringBuffer();
        url.append("https://service.example/");
        url.append("video/findVideoDiscuss");
        VideoCommentListRequest request = new VideoCommentListRequest();
        request.setVideoId(videoId);
        request.setPageNum("1");
        request.setNumPerPage("16");
        HttpUtils http = new HttpUtils();
        Log.e(TAG, "request:" + gson.toJson(request));
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {

            @Override
            public void onResponse(String result) {
                // Closes whichever dialog is current, whether it came from init's detail load or
                // from sendComment.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                CommentListResponse response = gson.fromJson(result, CommentListResponse.class);
                if (response.getStatusCode().equals("200")) {
                    // Since page is always 1, the list is cleared and refilled on every reply,
                    // e.g. 10 old comments plus a reply with 11 gives 11, not 21.
                    if (page == 1) {
                        items.clear();
                    }
                    // A successful reply with a null page or item list throws here before the
                    // adapter is notified.
                    items.addAll(response.getPage().getItems());
                    commentAdatper.notifyDataSetChanged();
                } else {
                    Toast.makeText(VideoDetailActivity.this, TextEmpty.isEmpty(response.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(VideoDetailActivity.this, TextEmpty.isEmpty(result), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a text message that appears to have been received from the new friend and stores it
     * through the chat manager instead of sending it, so the conversation opens with a greeting.
     */
    private void firstMessage(String fromUser, String content) {

        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(fromUser);
        EMTextMessageBody txtBody = new EMTextMessageBody(content);
        // 设置扩展属性
        message.setAttribute("em_at_list", true);
        message.addBody(txtBody);
        // The message id is a random UUID.
        message.setMsgId(UUID.randomUUID().toString());
        // Marking it SUCCESS keeps it from being shown as pending or failed in the chat view.
        message.setStatus(EMMessage.Status.SUCCESS);
        EMClient.getInstance().chatManager().saveMessage(message);

    }

    /**
     * type "1" adds a user and "2" adds an expert; each gets its own greeting. Any other value
     * still adds the friend but stores no greeting.
     */
    public void addUserList(final String friendId, final String type) {//type 1: 添加用户   2: 添加专家
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://service.example/");
        url.append("Friends/addFriends");

        UserInfoRequest mUserInfoRequest = new UserInfoRequest();
        // Reads the logged-in user without a login check; the button handler calls this only when
        // isLogin() is true.
        UserInfo userInfo = QuaviZaApplication.getUserInfo();
        mUserInfoRequest.setUserId(userInfo.getId());
        mUserInfoRequest.setFriendsId(friendId);

        http.postForBody(url.toString(), gson.toJson(mUserInfoRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    BaseResponse mFriendResponse = gson.fromJson(result, BaseResponse.class);
                    if (mFriendResponse.getStatusCode().equals("200")) {
                        // After a confirmed add, the button is hidden at once instead of waiting
                        // for the next detail load to report the friend flag.
                        addFirend.setVisibility(View.GONE);
                        // The type comes from the expert's getUserType(), so compared values are
                        // strings such as "1" and "2".
                        if (type.equals("2")) {
                            firstMessage(friendId, "你好，很高兴和您一起探讨农业知识！");
                        } else if (type.equals("1")) {
                            firstMessage(friendId, "我们已经是好友啦，开始聊天吧！");
                        }
                        Toast.makeText(VideoDetailActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(VideoDetailActivity.this, mFriendResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();

                    Toast.makeText(VideoDetailActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFail(String result) {
                Toast.makeText(VideoDetailActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * onError is overridden with an empty body, so playback errors produce no action here; the
     * other callbacks only pass through to PlayerListener.
     */
    private class MyPlayerListener extends PlayerListener {
        @Override
        public void onError(int errorCode, PlayerErrorInfo errorInfo) {
        }

        @Override
        public void onComplete() {//完成
            super.onComplete();
        }

        @Override
        public void OnCurrentPositionChanged(int milliSeconds) {//播放过程中的回调 milliSeconds:毫秒
            super.OnCurrentPositionChanged(milliSeconds);
        }

        @Override
        public void onVideoNeedPassword(int errorCode) {//video needs password
            super.onVideoNeedPassword(errorCode);
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {//video scale changed
            super.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void onPause() {
        // Each lifecycle callback is forwarded to the player before the activity's own super call,
        // keeping playback paused, resumed and released in step with the screen.
        youkuPlayerView.onPause();
        Log.e("VideoPlayer", "player onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        youkuPlayerView.onResume();
        Log.e("VideoPlayer", "player onResume");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        youkuPlayerView.onDestroy();
        Log.e("VideoPlayer", "player onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.e("VideoPlayer", "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        Log.e("VideoPlayer", "onSaveInstanceState2");
        super.onSaveInstanceState(outState, outPersistentState);
    }
    @Override
    public void onBackPressed() {
        // Back first leaves full screen; only a second press, made in the small player, runs the
        // normal back action and closes the screen.
        if (youkuPlayerView.isFullScreen()) {
            youkuPlayerView.goSmallScreen();
        } else {
            super.onBackPressed();
        }
    }
}
