/*
 * Lists the chat conversations that hold at least one message, newest last message first, and
 * opens ChatActivity for a tapped row. A single list instance is handed to the list widget in
 * onCreateView; refresh() clears and refills that same list, then notifies the widget's adapter.
 * Refresh runs on every onResume and on each ConversationEvent from EventBus. Registration lasts
 * from onCreate to onDestroy, so an event may come before the view exists, and refresh checks for
 * that first.
 */
package com.quaviza.android.doubang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.quaviza.android.doubang.ChatActivity;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.event.ConversationEvent;
import com.quaviza.android.doubang.widget.EaseAsiaConversationList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The chat tab's message page: the logged-in user's conversations that hold messages, newest
 * first. Reloads when shown again and on a ConversationEvent (e.g. a friend's conversation was
 * deleted); a row opens its chat.
 */
public class ConversationListFragment extends Fragment {

    private EaseAsiaConversationList conversationListView;
    private View emptyView;
    /**
     * Final and refilled in place by refresh, so the object given to the widget's init is the one
     * that later holds the new conversations.
     */
    private final List<EMConversation> conversationList = new ArrayList<EMConversation>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than with the view, so events can arrive before
        // onCreateView; refresh returns early in that case.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_list, container, false);
        emptyView = view.findViewById(R.id.tv_empty);
        conversationListView = (EaseAsiaConversationList) view.findViewById(R.id.list);
        conversationListView.init(conversationList);
        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the conversation of the clicked row from the widget at the clicked
                // position.
                EMConversation conversation = conversationListView.getItem(position);
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("userId", conversation.conversationId());
                // A conversation of type Chat opens as a one-to-one chat; every other conversation
                // type opens as a group chat.
                intent.putExtra("chatType", conversation.getType() == EMConversation.EMConversationType.Chat
                        ? EMMessage.ChatType.Chat : EMMessage.ChatType.GroupChat);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(ConversationEvent event) {
        refresh();
    }

    private void refresh() {
        // Still null before onCreateView has run, so a resume or event at that point changes
        // nothing.
        if (conversationListView == null) {
            return;
        }
        conversationList.clear();
        conversationList.addAll(loadConversationList());
        emptyView.setVisibility(conversationList.isEmpty() ? View.VISIBLE : View.GONE);
        // at once, not through the list's refresh() message, so no layout sees the list changed unannounced
        ((BaseAdapter) conversationListView.getAdapter()).notifyDataSetChanged();
    }

    /** The conversations that hold messages, by their last message's time, newest first. */
    private List<EMConversation> loadConversationList() {
        List<EMConversation> list = new ArrayList<EMConversation>();
        // With no current chat user the result is empty, and refresh then shows the empty view.
        if (EMClient.getInstance().getCurrentUser() == null) {
            return list;
        }
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // Skipping conversations without a last message also ensures the comparator below
            // never calls getMsgTime on null.
            if (conversation.getLastMessage() != null) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                // The arguments are swapped (b before a) to sort in descending order: a last
                // message at time 2000 sorts ahead of one at 1000.
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        return list;
    }
}
