/*
 * Opens the Hyphenate conversation for the given id and type, lists its messages through an
 * adapter whose rows come from a custom row provider, and sends the trimmed text typed into the
 * input. There is no message listener. The list is reloaded from the conversation, and marked
 * read, on every resume and after each send. When the shared shop key list is still empty, the
 * screen fetches the shop_key dictionary from the server, fills that list and redraws the rows
 * once the reply arrives.
 */
package com.quaviza.android.doubang;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.GroupInfo;
import com.quaviza.android.doubang.request.UserAgreementRequest;
import com.quaviza.android.doubang.response.VersionResponse;
import com.quaviza.android.doubang.utils.EaseAsiaUserUtils;
import com.quaviza.android.doubang.widget.EaseAsiaChatRow;
import com.quaviza.android.doubang.widget.EaseAsiaChatRowText;
import com.quaviza.android.doubang.widget.EaseAsiaCustomChatRowProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A chat with a user or in a group, opened with "userId" (the user's id, or the group's chat id)
 * and "chatType" (EMMessage.ChatType, or the int 2 for a group; absent: a single chat). Shows the
 * conversation's messages, marks them read and sends text.
 */
public class ChatActivity extends ModaBaseActivity {

    /** The dictionary entries whose codes chat text links to the shop. */
    private static final String SHOP_KEY_TYPE = "shop_key";

    /**
     * The other user's id or the group chat id. It serves as both the conversation id and every
     * sent message's recipient.
     */
    private String toChatUsername;
    /**
     * Its enum name also picks the conversation type when the conversation is opened.
     */
    private EMMessage.ChatType chatType;
    private EMConversation conversation;
    private List<EMMessage> messages = new ArrayList<EMMessage>();
    private ListView mLv_message;
    private EditText mEt_content;
    /**
     * The adapter reads the messages field on each call, so reassigning the field in refresh and
     * then notifying is enough.
     */
    private MessageAdapter adapter = new MessageAdapter();

    /**
     * Two view types, sent (0) and received (1), so the ListView only hands back a recycled row of
     * the same direction. The cast in getView relies on every row coming from getCustomChatRow.
     */
    private EaseAsiaCustomChatRowProvider rowProvider = new EaseAsiaCustomChatRowProvider() {
        @Override
        public int getCustomChatRowTypeCount() {
            return 2;
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {
            // Any message that is not SEND falls into type 1. Both values stay below the count of
            // 2, as ListView requires.
            return message.direct() == EMMessage.Direct.SEND ? 0 : 1;
        }

        @Override
        public EaseAsiaChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            return new EaseAsiaChatRowText(ChatActivity.this, message, position, adapter);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No logged-in user: the screen leaves before the content view is set, so conversation
        // stays null, and onResume checks for that.
        if (EMClient.getInstance().getCurrentUser() == null) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_chat);
        toChatUsername = getIntent().getStringExtra("userId");
        Serializable type = getIntent().getSerializableExtra("chatType");
        // Example: an Integer 2 gives GroupChat, while an Integer 1, a String or a missing extra
        // gives Chat.
        if (type instanceof EMMessage.ChatType) {
            chatType = (EMMessage.ChatType) type;
        } else {
            chatType = Integer.valueOf(2).equals(type) ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat;
        }
        // valueOf maps the chat type's name to the conversation type of the same name. The true
        // argument asks for the conversation to be created when none exists yet.
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EMConversation.EMConversationType.valueOf(chatType.name()), true);

        // A single chat shows the user's nick; a group shows its stored name, or 群聊 when none is
        // known.
        TextView title = (TextView) findViewById(R.id.tv_title);
        if (chatType == EMMessage.ChatType.Chat) {
            EaseAsiaUserUtils.setUserNick(toChatUsername, title);
        } else {
            GroupInfo group = EaseAsiaUserUtils.getGroupInfo(toChatUsername);
            title.setText(group != null && group.getGroupName() != null ? group.getGroupName() : "群聊");
        }
        mLv_message = (ListView) findViewById(R.id.lv_message);
        mLv_message.setAdapter(adapter);
        mEt_content = (EditText) findViewById(R.id.et_content);
        ((Button) findViewById(R.id.bt_send)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed here; sendText then drops text that is empty or only spaces.
                sendText(mEt_content.getText().toString().trim());
            }
        });
        ((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The shared list is fetched only while empty, so once any chat screen has filled it,
        // later screens skip the request.
        if (QuaviZaApplication.mShopKeyList.isEmpty()) {
            loadShopKeys();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null only when onCreate returned early for a missing login.
        if (conversation != null) {
            refresh();
        }
    }

    private void sendText(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        // Without the chat type, a message to a group id would go out as a single chat.
        message.setChatType(chatType);
        EMClient.getInstance().chatManager().sendMessage(message);
        mEt_content.setText("");
        // Reloads from the conversation so the new message shows at the end.
        refresh();
    }

    /** Reloads the conversation (there are no message listeners) and marks it read. */
    private void refresh() {
        // The whole list is replaced, not merged; the adapter picks up the new list on the next
        // notify.
        messages = conversation.getAllMessages();
        conversation.markAllMessagesAsRead();
        adapter.notifyDataSetChanged();
        // Scrolls to the newest message, which is the last one in the list.
        mLv_message.setSelection(messages.size() - 1);
    }

    /** Fills QuaviZaApplication.mShopKeyList from the server's dictionary, then redraws the rows. */
    private void loadShopKeys() {
        final Gson gson = new Gson();
        UserAgreementRequest request = new UserAgreementRequest();
        request.setCodeType(SHOP_KEY_TYPE);
        new HttpUtils().postForBody("https://api.server.example/datadict/getDataDictionary.action", gson.toJson(request),
                new BaseCallBack() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            VersionResponse response = gson.fromJson(result, VersionResponse.class);
                            // Only a "200" reply with a list replaces the contents. Clearing
                            // before addAll keeps repeated loads from duplicating entries.
                            if ("200".equals(response.getStatusCode()) && response.getDdList() != null) {
                                QuaviZaApplication.mShopKeyList.clear();
                                QuaviZaApplication.mShopKeyList.addAll(response.getDdList());
                                // Redraws the visible rows so they are drawn again after the keys
                                // arrive.
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String result) {
                    }
                });
    }

    /** The conversation's messages, each as the row the provider gives. */
    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they are not stable across reloads.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // This must equal the number of distinct values getItemViewType can return.
            return rowProvider.getCustomChatRowTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return rowProvider.getCustomChatRowType(getItem(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            // A new row is made only when nothing is recycled. A recycled view has the same view
            // type and came from the provider, so the cast holds.
            EaseAsiaChatRow row = convertView == null
                    ? rowProvider.getCustomChatRow(message, position, this) : (EaseAsiaChatRow) convertView;
            // Rebinds the row, new or recycled, to this message and position.
            row.setUpView(message, position);
            return row;
        }
    }
}
