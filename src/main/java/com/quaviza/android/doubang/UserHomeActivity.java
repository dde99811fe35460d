/*
 * Shows another user's profile, fetched from the server by id, and lets the viewer add that user
 * as a friend or open a chat with them. onCreate takes either a user id or a serialized UserInfo
 * from the intent, and initDate sends its id to getHome. A successful response replaces mUserInfo,
 * and showUserInfo fills the views from it. The add/chat button's label doubles as state: onClick
 * opens ChatActivity when it reads "私信". Otherwise addUserList posts the friend request, seeds a
 * local greeting through firstMessage, broadcasts a RefreshFriendEvent and refetches the profile.
 * Tapping the intro text toggles it between three lines and full length.
 */
package com.quaviza.android.doubang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.quaviza.android.doubang.event.RefreshFriendEvent;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.MassifEntity;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.request.SearchUserInfoRequest;
import com.quaviza.android.doubang.request.UserInfoRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.response.UserInfoResponse;
import com.quaviza.android.doubang.utils.XutilsGetUtils;
import com.quaviza.android.doubang.widget.ListViewForScrollView;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.UUID;

public class UserHomeActivity extends ModaBaseActivity implements View.OnClickListener {

    private LinearLayout mLl_back;
    private ImageView mIv_image;
    private TextView mTv_name;
    private TextView mTv_address;
    private TextView mTv_addfriend;
    private TextView mTv_zhongzhizuowu;
    private TextView mTv_zhongzhimianji;
    private TextView mTv_congyeshijian;
    private TextView mTv_jianjie;
    private ImageView mIv_more;
    private String mUserId;
    /**
     * Starts as the intent's UserInfo, if one was passed, and is replaced by the server's copy on
     * each successful getHome; the click handlers read its id and user type.
     */
    private UserInfo mUserInfo;
    /**
     * Shared by getHome and addUserList to serialize requests and parse responses; onCreate
     * creates it before any request goes out.
     */
    private Gson gson;
    private ListViewForScrollView user_ordinary_list;
    private static final int SHOW_CONTENT_NONE_STATE = 0;
    private static final int SHRINK_UP_STATE = 1;//内容收起状态

    private static final int SPREAD_STATE = 2; //内容展开状态
    /**
     * Line limit of the intro text while collapsed; expanding lifts the limit to
     * Integer.MAX_VALUE.
     */
    private static final int VIDEO_CONTENT_DESC_MAX_LINE = 3;
    /**
     * Held per instance, so the expand/collapse state is not shared. A newly opened profile
     * starts collapsed.
     */
    private int mState = SHRINK_UP_STATE;
    private ImageView mIv_up;
    private ImageView sixin;
    private LinearLayout mQuestion_jieda;

    private RelativeLayout question_ji;
    private LinearLayout mPhone_zixun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_home);
        gson = new Gson();
        // The userId extra takes precedence; when it is absent, the intent must carry a bundle
        // extra named "user" holding a serializable UserInfo under the same key.
        mUserId = getIntent().getStringExtra("userId");
        if (mUserId == null) {
            mUserInfo = (UserInfo) getIntent().getBundleExtra("user").getSerializable("user");
        }
        // Views must be looked up before listeners are attached to them, and the request is sent
        // last, once both are in place.
        initview();
        initListenner();
        initDate();
    }

    /**
     * When both are known, the id of the passed UserInfo wins. Nothing is shown until getHome's
     * response arrives and calls showUserInfo.
     */
    private void initDate() {
        if (mUserInfo != null) {
            getHome(this, mUserInfo.getId());
        } else if (mUserId != null) {
            getHome(this, mUserId);
        }
    }

    private void showUserInfo() {
        XutilsGetUtils.display(this, mUserInfo.getPortrait(), mIv_image);
        mTv_name.setText(mUserInfo.getUserName());

        if (mUserInfo.getAddress() != null) {
            // Only the part before the first comma is shown, so "A,B,C" displays as "A"; an
            // address without a comma is shown whole, and a null address leaves the view as it is.
            if (mUserInfo.getAddress().indexOf(",") != -1) {
                mTv_address.setText(mUserInfo.getAddress().substring(0, mUserInfo.getAddress().indexOf(",")));
            } else {
                mTv_address.setText(mUserInfo.getAddress());
            }
        }
        // A missing crop type hides the row, while a missing area or service year keeps its row
        // and shows 0.
        if (mUserInfo.getCropType() != null) {
            mTv_zhongzhizuowu.setText("【种植作物】\u00a0 " + mUserInfo.getCropType());
        } else {
            mTv_zhongzhizuowu.setVisibility(View.GONE);
        }

        if (mUserInfo.getCropArea() != null) {
            mTv_zhongzhimianji.setText("【种植面积】\u00a0 " + mUserInfo.getCropArea() + "亩");
        } else {
            mTv_zhongzhimianji.setText("【种植面积】\u00a0 0亩");
        }
        if (mUserInfo.getServiceYear() != null) {
            mTv_congyeshijian.setText("【从业年限】  " + mUserInfo.getServiceYear() + "年");
        } else {
            mTv_congyeshijian.setText("【从业年限】  0年");
        }
        mTv_jianjie.setText(mUserInfo.getProfile());
        // A null or "0" flag means the two are not friends: on the viewer's own profile both the
        // button and the chat icon are hidden, otherwise only the add button shows. Any other flag
        // value relabels the button "私信" and shows the chat icon.
        if (mUserInfo.getIfFriend() == null || "0".equals(mUserInfo.getIfFriend())) {
            if (mUserInfo.getId().equals(QuaviZaApplication.getUserInfo().getId())) {
                mTv_addfriend.setVisibility(View.GONE);
                sixin.setVisibility(View.GONE);
            } else {
                mTv_addfriend.setVisibility(View.VISIBLE);
                sixin.setVisibility(View.GONE);
            }
        } else {
            mTv_addfriend.setVisibility(View.VISIBLE);
            mTv_addfriend.setText("私信");
            sixin.setVisibility(View.VISIBLE);
        }
        List<MassifEntity> retList = mUserInfo.getUserCropList();
        if (retList != null) {
            // The list view is only looked up and filled when the user has crop entries; with a
            // null list the field stays unset.
            user_ordinary_list = (ListViewForScrollView) findViewById(R.id.user_ordinary_list);
            user_ordinary_list.setAdapter(new MyAdapter(retList));

        }
    }

    private void initListenner() {
        mLl_back.setOnClickListener(this);
        mTv_jianjie.setOnClickListener(this);
        mTv_addfriend.setOnClickListener(this);
        question_ji.setOnClickListener(this);

    }

    public void initview() {
        question_ji = (RelativeLayout) findViewById(R.id.question_ji);

        mLl_back = (LinearLayout) findViewById(R.id.ll_back);
        mIv_image = (ImageView) findViewById(R.id.iv_image);
        mTv_name = (TextView) findViewById(R.id.tv_name);
        mTv_address = (TextView) findViewById(R.id.tv_address);
        mTv_addfriend = (TextView) findViewById(R.id.tv_addfriend);
        mTv_zhongzhizuowu = (TextView) findViewById(R.id.tv_zhongzhizuowu);
        mTv_zhongzhimianji = (TextView) findViewById(R.id.tv_zhongzhimianji);
        mTv_congyeshijian = (TextView) findViewById(R.id.tv_congyeshijian);
        mTv_jianjie = (TextView) findViewById(R.id.tv_jianjie);
        mIv_more = (ImageView) findViewById(R.id.iv_more);
        mIv_up = (ImageView) findViewById(R.id.iv_up);
        sixin = (ImageView) findViewById(R.id.sixin);

    }


    /**
     * Posts the request as JSON; the callback parses the reply with the shared Gson instance and
     * either refreshes the views or shows a toast.
     */
    public void getHome(final Context context, String userid) {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.app.example/");
        url.append("my/getUserInfoById");
        // id names the profile being requested; the viewer's own id is added as userId only when
        // logged in.
        SearchUserInfoRequest mHomeRequest = new SearchUserInfoRequest();
        mHomeRequest.setId(userid);
        if (QuaviZaApplication.isLogin()) {
            mHomeRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        http.postForBody(url.toString(), gson.toJson(mHomeRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    UserInfoResponse mHomeRespronse = gson.fromJson(result, UserInfoResponse.class);
                    // A non-200 status shows the server's message and leaves the current views
                    // unchanged. A parse failure or a missing status code lands in the catch and
                    // shows the generic network toast.
                    if (mHomeRespronse.getStatusCode().equals("200")) {
                        mUserInfo = mHomeRespronse.getUserInfo();
                        // The friendship flag comes from the top level of the response and is
                        // copied onto the user, because showUserInfo reads it from there.
                        mUserInfo.setIfFriend(mHomeRespronse.getIfFriend());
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
     * friendId is the profile's id and type its user type, both taken from mUserInfo in onClick;
     * the viewer's id is sent as userId only when logged in.
     */
    public void addUserList(final String friendId, final String type) {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.app.example/");
        url.append("Friends/addFriends");
        UserInfoRequest mUserInfoRequest = new UserInfoRequest();
        if (QuaviZaApplication.isLogin()) {
            UserInfo userInfo = QuaviZaApplication.getUserInfo();
            mUserInfoRequest.setUserId(userInfo.getId());
        }
        mUserInfoRequest.setFriendsId(friendId);
        http.postForBody(url.toString(), gson.toJson(mUserInfoRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    BaseResponse mFriendResponse = gson.fromJson(result, BaseResponse.class);
                    if (mFriendResponse.getStatusCode().equals("200")) {
                        // The greeting depends on the profile's user type: "2" and "1" each get
                        // their own text, and any other type gets none.
                        if (type.equals("2")) {
                            firstMessage(friendId, "你好，很高兴和您一起探讨农业知识！");
                        } else if (type.equals("1")) {
                            firstMessage(friendId, "我们已经是好友啦，开始聊天吧！");
                        }
                        // Refetching the profile makes showUserInfo relabel the button to "私信"
                        // once the friendship is recorded.
                        initDate();
                        Toast.makeText(UserHomeActivity.this, mFriendResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        // Notifies EventBus subscribers that a friend was added, tagged "add".
                        EventBus.getDefault().post(new RefreshFriendEvent("add"));

                    } else {
                        Toast.makeText(UserHomeActivity.this, mFriendResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(UserHomeActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFail(String result) {
                Toast.makeText(UserHomeActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void firstMessage(String from, String text) {
        // Built as a received message from friendId, marked successful and saved into the local
        // conversation through the Hyphenate client, so the greeting appears in the chat as if the
        // friend had sent it.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        //添加消息内容
        EMTextMessageBody txtBody = new EMTextMessageBody(text);
        message.setAttribute("em_at_list", true);
        message.addBody(txtBody);
        // Message ids are random UUIDs.
        //设置消息ID
        message.setMsgId(UUID.randomUUID().toString());
        //设置消息状态为成功
        message.setStatus(EMMessage.Status.SUCCESS);
        //保存消息到对应会话中
        EMClient.getInstance().chatManager().saveMessage(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_back:
                this.finish();
                break;
            case R.id.tv_addfriend:
                // The button's current text decides the action, so showUserInfo's relabelling to
                // "私信" is what switches the button from adding a friend to opening ChatActivity.
                if (mTv_addfriend.getText().toString().equals("私信")) {
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("userId", mUserInfo.getId());
                    startActivity(intent);
                } else {
                    addUserList(mUserInfo.getId(), mUserInfo.getUserType());
                }
                break;
            case R.id.tv_jianjie:
                // Two-state toggle between collapsed (three lines, more icon) and expanded (no
                // limit, up icon). Because mState starts collapsed, the first tap expands.
                if (mState == SPREAD_STATE) {
                    mTv_jianjie.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
                    mTv_jianjie.requestLayout();
                    mIv_up.setVisibility(View.GONE);
                    mIv_more.setVisibility(View.VISIBLE);
                    mState = SHRINK_UP_STATE;
                } else if (mState == SHRINK_UP_STATE) {
                    mTv_jianjie.setMaxLines(Integer.MAX_VALUE);
                    mTv_jianjie.requestLayout();
                    mIv_up.setVisibility(View.VISIBLE);
                    mIv_more.setVisibility(View.GONE);
                    mState = SPREAD_STATE;

                }
                break;
            case R.id.question_ji:
                Intent intent = new Intent();
                intent.setClass(this, HeQuestionActivity.class);
                intent.putExtra("userid1", mUserInfo.getId());
                startActivity(intent);

                break;

            default:
                break;

        }
    }

    /**
     * Adapter for the crop list; each row shows one entry as "【areaName】   cropType   cropArea亩",
     * and each item's id is simply its position.
     */
    public class MyAdapter extends BaseAdapter {
        private List<MassifEntity> retList;

        public MyAdapter(List<MassifEntity> retList) {
            this.retList = retList;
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

        private LayoutInflater inflater = LayoutInflater.from(UserHomeActivity.this);

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.massif_item, null);
            TextView areaName = (TextView) view.findViewById(R.id.areaName);
            areaName.setText("【" + retList.get(position).getAreaName() + "】" + "   " + retList.get(position).getCropType()
                    + "   " + retList.get(position).getCropArea() + "亩");
            return view;
        }
    }
}
