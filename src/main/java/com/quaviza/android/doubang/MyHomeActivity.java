/*
 * Shows a person's profile page: it takes a user id or a serialized UserInfo from the launching
 * intent, fetches the full profile and a picture and video list from the server, and fills the
 * header, the friend button and four thumbnail slots. onCreate finds the views, then attaches
 * listeners, then starts both requests through initDate, whose callbacks write into those views.
 * mUserInfo is the shared state: getHome replaces it with the server's copy, and showUserInfo and
 * the click handlers read it, falling back to mUserId while it is unset. The friend button either
 * opens a chat or sends a friend request; after a successful request a local greeting is saved,
 * the page reloads and a RefreshFriendEvent is posted.
 */
package com.quaviza.android.doubang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.quaviza.android.doubang.adapter.KnowledgeSetAdapter;
import com.quaviza.android.doubang.event.RefreshFriendEvent;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.KnowledgeSetEntity;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.request.KnowledgeSetRequest;
import com.quaviza.android.doubang.request.SearchUserInfoRequest;
import com.quaviza.android.doubang.request.UserInfoRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.response.KnowledgeSetResponse;
import com.quaviza.android.doubang.response.UserInfoResponse;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * 个人主页
 */
public class MyHomeActivity extends ModaBaseActivity implements View.OnClickListener {
    /**
     * iv_1 to iv_4 are the four thumbnail slots filled by knowledgeSet, and video1 to video4 are
     * their overlay icons, chosen by each item's file type.
     */
    private ImageView mIv_image, mIv_up, mIv_more, iv_1, iv_2, iv_3, iv_4, video1, video2, video3, video4;
    private RelativeLayout question_ji, zhishi_ji;
    private LinearLayout mLl_back, friend_ll;
    private TextView mTv_name, mTv_address, mTv_work_name, mTv_zhuanyelingyu, tv_true,
            mTv_congyeshijian, mTv_jianjie, mTv_addfriend;
    /**
     * Id from the intent extra "userId"; when it is absent the page starts instead from the
     * serialized UserInfo in the "user" bundle.
     */
    private String mUserId;
    /**
     * Profile being shown; each successful getHome replaces it with the server's copy, and it
     * stays null until then when the page was opened by id.
     */
    private UserInfo mUserInfo;
    private String userid = "";
    /**
     * knowledgeSet asks for page 1 with 20 items, but only the first four are displayed.
     */
    private int page = 1; // 页数
    private int numPerPage = 20; // 每页条数
    private KnowledgeSetAdapter knowledgeSetAdapter;
    ArrayList<KnowledgeSetEntity> list = new ArrayList<>();
    private Gson gson;
    private ImageView sixin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myhome);
        gson = new Gson();
        mUserId = getIntent().getStringExtra("userId");
        // Only one source is read: when an id is passed the bundle is ignored, so mUserInfo stays
        // null until getHome answers.
        if (mUserId == null) {
            mUserInfo = (UserInfo) getIntent().getBundleExtra("user").getSerializable("user");
        }
        // Views must be found before listeners are attached and before the requests whose
        // callbacks write into them.
        initview();
        initListenner();
        initDate();
    }

    /**
     * Starts the profile and knowledge-set requests for one id, preferring mUserInfo's id over
     * mUserId. After a successful getHome mUserInfo is set, so later calls, such as the reload
     * after adding a friend, use the server's id. With neither set, nothing is requested.
     */
    private void initDate() {
        if (mUserInfo != null) {
            getHome(this, mUserInfo.getId());
            knowledgeSet(mUserInfo.getId());
        } else if (mUserId != null) {
            getHome(this, mUserId);
            knowledgeSet(mUserId);
        }
    }

    /**
     * Copies mUserInfo into the header views and decides how the friend button and the
     * private-message icon look; getHome calls it only on its success path, after replacing
     * mUserInfo.
     */
    private void showUserInfo() {
        try {
            XutilsGetUtils.display(this, mUserInfo.getPortrait(), mIv_image);

            // Everything below runs inside one try, so an unexpected exception leaves all later
            // fields as they were and is only printed.
            if ("1".equals(mUserInfo.getUserType())) {
                mTv_name.setText(mUserInfo.getUserName());
            } else {
                mTv_name.setText(mUserInfo.getUserName());
            }
            if (mUserInfo.getAddress() == null || mUserInfo.getAddress().equals("")) {
                mTv_address.setText("");
            } else {
                // Commas are removed from the address, so "A,B,C" is shown as "ABC".
                mTv_address.setText(mUserInfo.getAddress().replaceAll(",", ""));
            }
            if (mUserInfo.getTitle() == null) {
                mTv_work_name.setText("【职称】");
            } else {
                mTv_work_name.setText("【职称】" + mUserInfo.getTitle());
            }
            if (mUserInfo.getProfessionalField() == null) {
                mTv_zhuanyelingyu.setText("【专业领域】");
            } else {
                mTv_zhuanyelingyu.setText("【专业领域】" + mUserInfo.getProfessionalField());
            }

            // A missing service year is shown as zero, giving "【从业年限】0年"; a value of 5 gives
            // "【从业年限】5年".
            if (mUserInfo.getServiceYear() == null) {
                mTv_congyeshijian.setText("【从业年限】0年");
            } else {
                mTv_congyeshijian.setText("【从业年限】" + mUserInfo.getServiceYear() + "年");
            }
            mTv_jianjie.setText(mUserInfo.getProfile());
            // Four outcomes. Logged out, the button gets the add label and the message icon is
            // hidden. Logged in with no ifFriend, the button and the friend row are hidden. With
            // ifFriend "0", they are hidden only on one's own profile; otherwise the button is
            // shown with its current text. Any other ifFriend value turns the button into "私信" and
            // shows the icon.
            if (!QuaviZaApplication.isLogin()) {
                mTv_addfriend.setText("+加好友");
                sixin.setVisibility(View.GONE);
            } else if (mUserInfo.getIfFriend() == null || "0".equals(mUserInfo.getIfFriend())) {
                if (mUserInfo.getIfFriend() == null) {
                    mTv_addfriend.setVisibility(View.GONE);
                    friend_ll.setVisibility(View.GONE);
                } else {
                    // Compares the profile with the logged-in user's id, so a viewer whose own
                    // profile comes back with ifFriend "0" gets no add button.
                    if (TextUtils.equals(mUserInfo.getId(), QuaviZaApplication.getUserInfo().getId())) {
                        mTv_addfriend.setVisibility(View.GONE);
                        friend_ll.setVisibility(View.GONE);
                    } else {
                        mTv_addfriend.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                mTv_addfriend.setVisibility(View.VISIBLE);
                mTv_addfriend.setText("私信");
                sixin.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Every listener routes to onClick, which dispatches by view id; mIv_more and mIv_up get no
     * listener, so only a tap on the intro text toggles expansion.
     */
    private void initListenner() {
        mLl_back.setOnClickListener(this);
        mTv_addfriend.setOnClickListener(this);
        mTv_jianjie.setOnClickListener(this);
        question_ji.setOnClickListener(this);
        zhishi_ji.setOnClickListener(this);
        tv_true.setOnClickListener(this);
    }

    /**
     * Must run after setContentView, because each lookup searches the activity_myhome layout.
     */
    public void initview() {
        zhishi_ji = (RelativeLayout) findViewById(R.id.zhishi_ji);
        question_ji = (RelativeLayout) findViewById(R.id.question_ji);
        mLl_back = (LinearLayout) findViewById(R.id.ll_back);
        friend_ll = (LinearLayout) findViewById(R.id.friend_ll);
        mIv_image = (ImageView) findViewById(R.id.iv_image);
        mTv_name = (TextView) findViewById(R.id.tv_name);
        mTv_address = (TextView) findViewById(R.id.tv_address);
        mTv_work_name = (TextView) findViewById(R.id.tv_work_name);
        mTv_zhuanyelingyu = (TextView) findViewById(R.id.tv_zhuanyelingyu);
        mTv_congyeshijian = (TextView) findViewById(R.id.tv_congyeshijian);
        mTv_jianjie = (TextView) findViewById(R.id.tv_jianjie);
        tv_true = (TextView) findViewById(R.id.tv_true);
        mTv_addfriend = (TextView) findViewById(R.id.tv_addfriend);
        mIv_more = (ImageView) findViewById(R.id.iv_more);
        mIv_up = (ImageView) findViewById(R.id.iv_up);
        iv_1 = (ImageView) findViewById(R.id.iv_1);
        iv_2 = (ImageView) findViewById(R.id.iv_2);
        iv_3 = (ImageView) findViewById(R.id.iv_3);
        iv_4 = (ImageView) findViewById(R.id.iv_4);
        video1 = (ImageView) findViewById(R.id.video1);
        video2 = (ImageView) findViewById(R.id.video2);
        video3 = (ImageView) findViewById(R.id.video3);
        video4 = (ImageView) findViewById(R.id.video4);
        sixin = (ImageView) findViewById(R.id.sixin);
    }

    /**
     * 获取专家首页
     */
    public void getHome(Context context, String userid) {// 专家首页接口的方法
        // Posts the profile id as JSON. On status "200" the response's user replaces mUserInfo and
        // the header is redrawn. Any other status shows the server's message, and a parse error or
        // transport failure shows the retry toast.
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        url.append("my/getUserInfoById");
        SearchUserInfoRequest mHomeRequest = new SearchUserInfoRequest();
        mHomeRequest.setId(userid);
        // The viewer's own id is sent only when logged in; when logged out, the request carries
        // just the profile id.
        if (QuaviZaApplication.isLogin()) {
            mHomeRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        http.postForBody(url.toString(), gson.toJson(mHomeRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    UserInfoResponse mHomeRespronse;
                    mHomeRespronse = gson.fromJson(result, UserInfoResponse.class);
                    // The status code is compared as a string; a missing status code throws inside
                    // the try and ends in the generic network toast.
                    if (mHomeRespronse.getStatusCode().equals("200")) {
                        mUserInfo = mHomeRespronse.getUserInfo();
                        // ifFriend comes from the response, not the user object, and is stored as
                        // a string; it is copied onto the user.
                        if (mUserInfo != null && null != mHomeRespronse && null != mHomeRespronse.getIfFriend()) {
                            mUserInfo.setIfFriend(mHomeRespronse.getIfFriend());
                        }
                        showUserInfo();
                    } else {
                        Toast.makeText(context, mHomeRespronse.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(context, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFail(String result) {
                Toast.makeText(context, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends a friend request from the logged-in user to friendId. type is the profile's user type
     * and only picks the greeting saved on success. The caller invokes this only when logged in,
     * since the current user's id is read directly here.
     */
    public void addUserList(String friendId, final String type) {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        url.append("Friends/addFriends");
        UserInfoRequest mUserInfoRequest = new UserInfoRequest();
        UserInfo userInfo = QuaviZaApplication.getUserInfo();
        mUserInfoRequest.setUserId(userInfo.getId());
        mUserInfoRequest.setFriendsId(friendId);
        http.postForBody(url.toString(), gson.toJson(mUserInfoRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    BaseResponse mFriendResponse;
                    mFriendResponse = gson.fromJson(result, BaseResponse.class);

                    if (mFriendResponse.getStatusCode().equals("200")) {
                        // Types "2" and "1" each save a different local greeting. Any other type,
                        // including null when the profile had not loaded, saves none but still
                        // reloads and posts the event.
                        if ("2".equals(type)) {
                            firstMessage(friendId, "你好，很高兴和您一起探讨农业知识！");
                        } else if ("1".equals(type)) {
                            firstMessage(friendId, "我们已经是好友啦，开始聊天吧！");
                        }
                        // Reloading refetches ifFriend, so the button can switch to "私信" if the
                        // server now reports a friendship; the posted event carries "add" to
                        // EventBus subscribers.
                        initDate();
                        Toast.makeText(MyHomeActivity.this, mFriendResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new RefreshFriendEvent("add"));
                    } else {
                        Toast.makeText(MyHomeActivity.this, mFriendResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(MyHomeActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                Toast.makeText(MyHomeActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a text message marked as received from fromUser with a success status and saves it
     * through the chat manager rather than sending it, so the conversation with that user opens
     * with this greeting.
     */
    private void firstMessage(String fromUser, String content) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(fromUser);
        EMTextMessageBody txtBody = new EMTextMessageBody(content);
        message.setAttribute("em_at_list", true);
        message.addBody(txtBody);
        // The id is a random UUID string.
        message.setMsgId(UUID.randomUUID().toString());
        message.setStatus(EMMessage.Status.SUCCESS);
        EMClient.getInstance().chatManager().saveMessage(message);
    }

    // 获取知识集
    public void knowledgeSet(String userid) {
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        url.append("my/findPictureVideoList");
        KnowledgeSetRequest knowledgeSetRequest = new KnowledgeSetRequest();
        knowledgeSetRequest.setPageNum("" + page);
        knowledgeSetRequest.setNumPerPage("" + numPerPage);
        knowledgeSetRequest.setUserId("" + userid);
        HttpUtils http = new HttpUtils();
        http.postForBody(url.toString(), gson.toJson(knowledgeSetRequest), new BaseCallBack() {

            @Override
            public void onResponse(String result) {
                try {
                    KnowledgeSetResponse knowledgeSetResponse;
                    knowledgeSetResponse = gson.fromJson(result, KnowledgeSetResponse.class);
                    // Gson returns null for an empty body, so this return keeps the loop from
                    // dereferencing a missing response and leaves the slots untouched.
                    if (result == null || result.equals("")) {
                        return;
                    }
                    List<KnowledgeSetEntity> list = knowledgeSetResponse.getMapList().getList();
                    // Slot i is shown only when the list has more than i items: with three items
                    // iv_1 to iv_3 show and iv_4 is hidden. A file type of "1" gets the video
                    // overlay, and any other value gets the picture overlay.
                    for (int i = 0; i < 4; i++) {
                        if (i == 0) {
                            if (list.size() > 0) {
                                iv_1.setVisibility(View.VISIBLE);
                                XutilsGetUtils.display(iv_1, list.get(0).getFirstThumbnailUrl());

                                if (knowledgeSetResponse.getMapList().getList().get(0).getFileType().equals("1")) {
                                    // 视频
                                    video1.setImageResource(R.mipmap.zyzjspc3x);
                                } else {
                                    // 图片
                                    video1.setImageResource(R.mipmap.zyzjtryc3x);
                                }

                            } else {
                                iv_1.setVisibility(View.GONE);
                            }
                        } else if (i == 1) {
                            if (list.size() > 1) {
                                iv_2.setVisibility(View.VISIBLE);
                                XutilsGetUtils.display(iv_2, list.get(1).getFirstThumbnailUrl());

                                if (knowledgeSetResponse.getMapList().getList().get(1).getFileType().equals("1")) {
                                    // 视频
                                    video2.setImageResource(R.mipmap.zyzjspc3x);
                                } else {
                                    // 图片
                                    video2.setImageResource(R.mipmap.zyzjtryc3x);
                                }
                            } else {
                                iv_2.setVisibility(View.GONE);
                            }
                        } else if (i == 2) {
                            if (list.size() > 2) {
                                iv_3.setVisibility(View.VISIBLE);
                                XutilsGetUtils.display(iv_3, list.get(2).getFirstThumbnailUrl());
                                if (knowledgeSetResponse.getMapList().getList().get(2).getFileType().equals("1")) {
                                    // 视频
                                    video3.setImageResource(R.mipmap.zyzjspc3x);
                                } else {
                                    // 图片
                                    video3.setImageResource(R.mipmap.zyzjtryc3x);
                                }
                            } else {
                                iv_3.setVisibility(View.GONE);
                            }
                        } else if (i == 3) {
                            if (list.size() > 3) {
                                iv_4.setVisibility(View.VISIBLE);

                                XutilsGetUtils.display(iv_4, list.get(3).getFirstThumbnailUrl());

                                if (knowledgeSetResponse.getMapList().getList().get(3).getFileType().equals("1")) {
                                    // 视频
                                    video4.setImageResource(R.mipmap.zyzjspc3x);
                                } else {
                                    // 图片
                                    video4.setImageResource(R.mipmap.zyzjtryc3x);
                                }
                            } else {
                                iv_4.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any exception, such as a missing map list or a missing file type, stops the
                    // loop, so the later slots keep their previous state.
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                // Failures are only logged, and the slots stay as laid out.
                Log.d(TAG, "onFail" + result);
            }
        });
    }

    /**
     * Expand states for the intro text; onClick only flips between SHRINK_UP_STATE and
     * SPREAD_STATE.
     */
    private static final int SHOW_CONTENT_NONE_STATE = 0;

    private static final int SHRINK_UP_STATE = 1;

    private static final int SPREAD_STATE = 2;

    /**
     * Expand state of this page instance; each new page starts collapsed.
     */
    private int mState = SHRINK_UP_STATE;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_true:
                // When logged out, the question button opens the login screen instead. When logged
                // in, it opens the question form aimed at this expert, sending only the id when
                // the profile has not loaded yet.
                if (QuaviZaApplication.isLogin()) {
                    Intent questionIntent = new Intent(this, QuestionUploadingActivity.class);
                    if (mUserInfo == null || mUserInfo.getId() == null) {
                        questionIntent.putExtra("type", "expert");
                        questionIntent.putExtra("id", "" + mUserId);
                        questionIntent.putExtra("name", "");
                        questionIntent.putExtra("secondName", "");
                        questionIntent.putExtra("seconId", "");
                    } else {
                        questionIntent.putExtra("type", "expert");
                        questionIntent.putExtra("id", "" + mUserInfo.getId());
                        questionIntent.putExtra("name", "" + mUserInfo.getUserName());
                        questionIntent.putExtra("secondName", mUserInfo.getProfessionalField());
                        questionIntent.putExtra("seconId", mUserInfo.getCropType());
                    }
                    startActivity(questionIntent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, Login_Activity.class);
                    startActivity(intent);

                }
                break;
            case R.id.tv_addfriend:
                // The label set in showUserInfo decides the action: "私信" means already friends and
                // opens the chat, and any other text sends a friend request.
                if (mTv_addfriend.getText().toString().equals("私信")) {
                    // "私信" is set only by showUserInfo, which runs after mUserInfo has been
                    // loaded, so its id is available here.
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("userId", mUserInfo.getId());
                    startActivity(intent);
                } else {
                    if (QuaviZaApplication.isLogin()) {
                        // The button is disabled for 360 ms to absorb double taps. The Handler is
                        // created on the UI thread, so the re-enable runs there. The window is
                        // fixed and does not wait for the request to finish.
                        final Handler mHandler = new Handler();
                        Runnable mRunnable = new Runnable() {
                            @Override
                            public void run() {
                                mTv_addfriend.setEnabled(true);
                            }
                        };
                        mTv_addfriend.setEnabled(false);
                        mHandler.postDelayed(mRunnable, 360);
                        // Falls back to mUserId with a null type when the profile has not loaded,
                        // so no greeting is saved in that case.
                        addUserList(mUserInfo != null ? mUserInfo.getId() : mUserId,
                                mUserInfo != null ? mUserInfo.getUserType() : null);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(this, Login_Activity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tv_jianjie:

                // Collapsed, the text shows at most VIDEO_CONTENT_DESC_MAX_LINE lines with the
                // more arrow; expanded, the limit is removed and the up arrow is shown. Each tap
                // flips mState between the two.
                if (mState == SPREAD_STATE) {
                    // 当前已展开, 需要收缩
                    // 缩短textview的高度
                    mTv_jianjie.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
                    mTv_jianjie.requestLayout();
                    // 显示展开箭头
                    mIv_up.setVisibility(View.GONE);
                    mIv_more.setVisibility(View.VISIBLE);
                    // 改变当前状态
                    mState = SHRINK_UP_STATE;
                } else if (mState == SHRINK_UP_STATE) {
                    // 扩大textview的高度
                    mTv_jianjie.setMaxLines(Integer.MAX_VALUE);
                    mTv_jianjie.requestLayout();
                    // 显示收起箭头
                    mIv_up.setVisibility(View.VISIBLE);
                    mIv_more.setVisibility(View.GONE);
                    mState = SPREAD_STATE;
                }
                break;
            case R.id.zhishi_ji:
                Intent knowledgeSetIntent = new Intent(this, KnowledgeSetActivity.class);
                // The knowledge-set screen gets the loaded profile's id, else the intent id, else
                // an empty string, under the key "userid".
                if (mUserInfo == null || mUserInfo.getId() == null) {
                    if (mUserId != null) {
                        knowledgeSetIntent.putExtra("userid", mUserId);
                    } else {
                        knowledgeSetIntent.putExtra("userid", "");
                    }

                } else {
                    knowledgeSetIntent.putExtra("userid", mUserInfo.getId());
                }

                startActivity(knowledgeSetIntent);
                break;
            case R.id.question_ji:
                Intent heQuestionIntent = new Intent();
                heQuestionIntent.setClass(this, HeQuestionActivity.class);

                // Same fallback as the knowledge-set case, but the key here is "userid1".
                if (mUserInfo == null || mUserInfo.getId() == null) {
                    if (mUserId != null) {
                        heQuestionIntent.putExtra("userid1", mUserId);
                    } else {
                        heQuestionIntent.putExtra("userid1", "");
                    }
                } else {
                    heQuestionIntent.putExtra("userid1", mUserInfo.getId());
                }

                startActivity(heQuestionIntent);
                break;
        }
    }

    /**
     * Line limit for the collapsed intro text.
     */
    private static final int VIDEO_CONTENT_DESC_MAX_LINE = 3;
}
