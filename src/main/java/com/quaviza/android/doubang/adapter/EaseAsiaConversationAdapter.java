package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.EaseConversationList;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.model.GroupInfo;
import com.quaviza.android.doubang.utils.EaseAsiaUserUtils;

import java.util.List;

/**
 * Rows of the conversation list (widget/EaseAsiaConversationList): the peer's or group's avatar and
 * name, the last message and its time, and the unread count. Shows the caller's list itself.
 */
public class EaseAsiaConversationAdapter extends ArrayAdapter<EMConversation> {

    private EaseConversationList.EaseConversationListHelper cvsListHelper;
    private int primaryColor;
    private int secondaryColor;
    private int timeColor;
    private int primarySize;
    private int secondarySize;
    private float timeSize;

    public EaseAsiaConversationAdapter(Context context, int resource, List<EMConversation> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_conversation, parent, false);
        }
        ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView message = (TextView) convertView.findViewById(R.id.message);
        TextView time = (TextView) convertView.findViewById(R.id.time);
        TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);

        EMConversation conversation = getItem(position);
        String id = conversation.conversationId();
        if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
            EaseAsiaUserUtils.setGroupAvatar(getContext(), id, avatar);
            GroupInfo group = EaseAsiaUserUtils.getGroupInfo(id);
            name.setText(group != null && group.getGroupName() != null ? group.getGroupName() : id);
        } else {
            EaseAsiaUserUtils.setUserAvatar(getContext(), id, avatar);
            EaseAsiaUserUtils.setUserNick(id, name);
        }
        int count = conversation.getUnreadMsgCount();
        unread.setText(String.valueOf(count));
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        EMMessage last = conversation.getLastMessage();
        if (last != null) {
            message.setText(cvsListHelper != null ? cvsListHelper.onSetItemSecondaryText(last)
                    : EaseSmileUtils.getSmiledText(getContext(), last.getBody().getMessage()));
            time.setText(DateFormat.format("MM-dd HH:mm", last.getMsgTime()));
        }

        name.setTextColor(primaryColor);
        message.setTextColor(secondaryColor);
        time.setTextColor(timeColor);
        if (primarySize != 0) {
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, primarySize);
        }
        if (secondarySize != 0) {
            message.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondarySize);
        }
        if (timeSize != 0) {
            time.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeSize);
        }
        return convertView;
    }

    public void setCvsListHelper(EaseConversationList.EaseConversationListHelper cvsListHelper) {
        this.cvsListHelper = cvsListHelper;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public void setTimeColor(int timeColor) {
        this.timeColor = timeColor;
    }

    public void setPrimarySize(int primarySize) {
        this.primarySize = primarySize;
    }

    public void setSecondarySize(int secondarySize) {
        this.secondarySize = secondarySize;
    }

    public void setTimeSize(float timeSize) {
        this.timeSize = timeSize;
    }
}
