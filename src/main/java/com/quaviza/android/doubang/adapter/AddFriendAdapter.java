/*
 * Lists UserInfo search results, highlights the current search string in names and fields through
 * TextUtil.setKeyWordColor, and lets a logged-in user add a listed user as a friend or open that
 * user's home page. Adding goes through addUserList, which posts a Gson-built JSON request. On a
 * 200 status it stores a local greeting from the new friend with firstMessage and posts a
 * RefreshFriendEvent on EventBus so that listening screens reload. Type 1 users are shown as
 * ordinary users without the title and field lines; other types show their professional field and
 * title. A user who is not logged in is sent to Login_Activity instead of either action.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.quaviza.android.doubang.Login_Activity;
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.MyHomeActivity;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.UserHomeActivity;
import com.quaviza.android.doubang.event.RefreshFriendEvent;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.request.UserInfoRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.utils.CountDownButtonHelperForTest;
import com.quaviza.android.doubang.utils.TextEmpty;
import com.quaviza.android.doubang.utils.TextUtil;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AddFriendAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<UserInfo> mList;
    private LayoutInflater mInflater;
    private Gson gson;
    /**
     * Starts as an empty string rather than null, so getView takes the highlighting branch unless
     * setSearchStr(null) is called.
     */
    private String searchStr = "";

    public AddFriendAdapter(Context context, List<UserInfo> list) {
        super();
        this.mList = list;
        this.mContext = context;
        gson = new Gson();
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //刷新adapter
    public void refreshAdapter(List<UserInfo> list) {
        // Copied first so that passing this adapter's own list does not leave it empty after the
        // clear.
        List<UserInfo> copy = new ArrayList<UserInfo>();
        copy.addAll(list);
        mList.clear();
        mList.addAll(copy);
        notifyDataSetChanged();
    }

    /**
     * Appends the next page to the end of the held list in place; earlier rows keep their
     * positions.
     */
    public void loadMoreAdapter(List<UserInfo> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_search_expert, parent, false);
            holder.mIv_expert_img = convertView.findViewById(R.id.iv_expert_img);
            holder.mTv_quanwei = convertView.findViewById(R.id.tv_quanwei);
            holder.mTv_lingyu = convertView.findViewById(R.id.tv_lingyu);
            holder.mTv_addfriend = convertView.findViewById(R.id.tv_addfriend);
            holder.mTv_name = convertView.findViewById(R.id.tv_name);
            holder.mTv_text = convertView.findViewById(R.id.tv_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final UserInfo entity = mList.get(position);

        // With a search string, a null or empty name or crop type is shown as blank text; with a
        // null search string, the raw values go through TextEmpty.isEmpty instead.
        if (searchStr != null) {
            if (entity.getUserName() != null && !entity.getUserName().equals("")) {
                holder.mTv_name.setText(TextUtil.setKeyWordColor(mContext, entity.getUserName(), searchStr));
            } else {
                holder.mTv_name.setText("");
            }
            if (entity.getCropType() != null && !entity.getCropType().equals("")) {
                //种植
                holder.mTv_lingyu.setText(TextUtil.setKeyWordColor(mContext, entity.getCropType(), searchStr));
            } else {
                holder.mTv_lingyu.setText("");
            }
        } else {
            holder.mTv_name.setText(TextEmpty.isEmpty(entity.getUserName()));
            holder.mTv_lingyu.setText(TextEmpty.isEmpty(entity.getCropType()));
        }

        XutilsGetUtils.display(mContext, entity.getPortrait(), holder.mIv_expert_img);


        // For type 1 the field line is hidden, so the crop type set above is never seen. For every
        // other type it is made visible and its text is replaced by the professional field,
        // overwriting the crop type.
        if (entity.getUserType().equals("1")) {
            holder.mTv_lingyu.setVisibility(View.GONE);
            holder.mTv_text.setText("普通用户");
            holder.mTv_quanwei.setVisibility(View.GONE);
        } else {
            holder.mTv_lingyu.setVisibility(View.VISIBLE);
            if (searchStr != null) {
                // Any exception while highlighting the field is logged and the field is left
                // blank, so the rest of the row still binds.
                try {
                    if (entity.getProfessionalField() != null && !entity.getProfessionalField().equals("")) {
                        //研究
                        holder.mTv_lingyu.setText(TextUtil.setKeyWordColor(mContext, entity.getProfessionalField(), searchStr));
                    } else {
                        holder.mTv_lingyu.setText("");
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    holder.mTv_lingyu.setText("");
                }

            } else {
                holder.mTv_lingyu.setText(entity.getProfessionalField());
            }
            holder.mTv_text.setText("研究领域");
            holder.mTv_quanwei.setVisibility(View.VISIBLE);
            holder.mTv_quanwei.setText(entity.getTitle());
        }


        // Both click handlers read mList.get(position) at click time, so they act on whatever item
        // sits at the bound position when tapped.
        holder.mTv_addfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuaviZaApplication.isLogin()) {
                    CountDownButtonHelperForTest helper = new CountDownButtonHelperForTest(holder.mTv_addfriend, "+加好友", 1, 1);
                    helper.start();
                    // Login is checked first because addUserList puts the logged-in user's own id
                    // into the request.
                    addUserList(mList.get(position).getId(), mList.get(position).getUserType());
                } else {
                    Intent i = new Intent(mContext, Login_Activity.class);
                    mContext.startActivity(i);
                }

            }
        });
        holder.mIv_expert_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuaviZaApplication.isLogin()) {
                    // Type 2 opens MyHomeActivity and every other type opens UserHomeActivity;
                    // both get the whole UserInfo as a Serializable inside a bundle stored under
                    // the extra key user.
                    if (mList.get(position).getUserType().equals("2")) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("user", mList.get(position));
                        Intent intent = new Intent(mContext, MyHomeActivity.class);
                        intent.putExtra("user", bundle);
                        mContext.startActivity(intent);
                    } else {

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("user", mList.get(position));
                        Intent intent = new Intent(mContext, UserHomeActivity.class);
                        intent.putExtra("user", bundle);
                        mContext.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(mContext, Login_Activity.class);
                    mContext.startActivity(intent);
                }

            }
        });

        // The add button is hidden when ifFriend is present and is anything but 0, or when the row
        // is the logged-in user. For example, ifFriend 1 hides it, while ifFriend 0 or null shows
        // it unless the row's id equals the user's own id; the last two branches both show it.
        if ((entity.getIfFriend() != null && !entity.getIfFriend().equals("0")) || (QuaviZaApplication.isLogin() && entity.getId().equals(QuaviZaApplication.getUserInfo().getId()))) {
            holder.mTv_addfriend.setVisibility(View.GONE);
        } else if (entity.getIfFriend() != null && entity.getIfFriend().equals("0")) {
            holder.mTv_addfriend.setVisibility(View.VISIBLE);
        } else {
            holder.mTv_addfriend.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView mIv_expert_img;
        private TextView mTv_name;
        private TextView mTv_text;
        private TextView mTv_quanwei;
        private TextView mTv_lingyu;
        private TextView mTv_addfriend;
    }

    /**
     * 添加好友
     */
    public void addUserList(final String friendId, final String type) {
        // The request pairs the logged-in user's id with friendId, so a user must be logged in;
        // the endpoint is the fixed base address followed by Friends/addFriends.
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.service.example/");
        url.append("Friends/addFriends");
        UserInfoRequest mUserInfoRequest = new UserInfoRequest();
        mUserInfoRequest.setUserId(QuaviZaApplication.getUserInfo().getId());//自己
        mUserInfoRequest.setFriendsId(friendId);
        // The request goes out as a JSON body; onResponse handles a reply from the server and
        // onFail handles a transport failure.
        http.postForBody(url.toString(), gson.toJson(mUserInfoRequest), new BaseCallBack() {


            @Override
            public void onResponse(String result) {
                try {
                    BaseResponse mFriendResponse = gson.fromJson(result, BaseResponse.class);
                    // Only status code 200 counts as success. The greeting depends on the type
                    // passed in: type 2 gets one text, type 1 another, and any other type gets
                    // none, though the toast and the refresh event still follow.
                    if (mFriendResponse.getStatusCode().equals("200")) {
                        if (type.equals("2")) {
                            firstMessage(friendId, "你好，很高兴和您一起探讨农业知识！");
                        } else if (type.equals("1")) {
                            firstMessage(friendId, "我们已经是好友啦，开始聊天吧！");
                        }
                        Toast.makeText(mContext, mFriendResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        //刷新界面
                        EventBus.getDefault().post(new RefreshFriendEvent("add"));
                    } else {
                        Toast.makeText(mContext, mFriendResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    // The raw reply is logged on both the success and the non-200 branch.
                    Log.e("msg", "onResponse: " + result);

                } catch (Exception ex) {
                    // A reply that cannot be parsed, or one with no status code, ends up here and
                    // shows the same network message as onFail.
                    ex.printStackTrace();
                    Toast.makeText(mContext, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFail(String result) {
                Toast.makeText(mContext, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a received text message with the new friend as sender and saves it through the chat
     * SDK's chatManager, so the conversation opens with that greeting; nothing here sends it over
     * the network.
     */
    private void firstMessage(String from, String msg) {
        //创建一条接收消息
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(from);//消息发送者
        EMTextMessageBody txtBody = new EMTextMessageBody(msg);
        // 设置消息body
        message.setAttribute("em_at_list", true);
        message.addBody(txtBody);

        // The message id is a random UUID string. It is not
        // derived from the message or its sender.
        message.setMsgId(UUID.randomUUID().toString());
        message.setStatus(EMMessage.Status.SUCCESS);//设置消息状态为成功
        //保存消息到会话
        EMClient.getInstance().chatManager().saveMessage(message);
    }
}
