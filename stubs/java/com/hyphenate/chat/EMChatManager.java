// Stand-in for the Hyphenate chat SDK: conversations and messages, kept in this process for every user.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each user's conversations. Sending is delivery: the message goes into the sender's conversation
 * and, as a received unread copy, into the peer's (or every group member's) conversation; a group's
 * members are those the app's backend keeps (EMGroupManager).
 */
public class EMChatManager {

    /** Conversations by owning user, then by peer or group id. */
    private final Map<String, Map<String, EMConversation>> store = new HashMap<String, Map<String, EMConversation>>();
    private final EMGroupManager groupManager;

    EMChatManager(EMGroupManager groupManager) {
        this.groupManager = groupManager;
    }

    /** The current user's conversation with id, or null. */
    public synchronized EMConversation getConversation(String id) {
        return conversations(EMClient.getInstance().getCurrentUser()).get(id);
    }

    /** As getConversation(id), creating it when asked. */
    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        String me = EMClient.getInstance().getCurrentUser();
        EMConversation conversation = conversations(me).get(id);
        if (conversation == null && createIfNotExists) {
            conversation = conversation(me, id, type);
        }
        return conversation;
    }

    /** The current user's conversations by id. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(conversations(EMClient.getInstance().getCurrentUser()));
    }

    /**
     * Sends from the current user; the status becomes SUCCESS, or FAIL when logged out, without a
     * recipient, or (to a group) when the group is gone or the sender is not among its members. A
     * refused message stays in the sender's own conversation only.
     */
    public void sendMessage(EMMessage message) {
        EMCallBack callback = message.getStatusCallback();
        String me = EMClient.getInstance().getCurrentUser();
        List<String> recipients;
        try {
            recipients = recipients(me, message);
        } catch (HyphenateException e) {
            message.setStatus(EMMessage.Status.FAIL);
            synchronized (this) {
                store(me, message);
            }
            if (callback != null) {
                callback.onError(e.getErrorCode(), e.getMessage());
            }
            return;
        }
        synchronized (this) {
            message.setStatus(EMMessage.Status.SUCCESS);
            store(me, message);
            for (String recipient : recipients) {
                if (!recipient.equals(me)) {
                    store(recipient, message.receivedCopy());
                }
            }
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The peer, or the group's members as the group manager fetches them, the sender among them. */
    private List<String> recipients(String me, EMMessage message) throws HyphenateException {
        if (me == null || TextUtils.isEmpty(message.getTo())) {
            throw new HyphenateException(me == null ? EMClient.ERROR_NOT_LOGGED_IN : EMClient.ERROR_INVALID_ACCOUNT,
                    me == null ? "not logged in" : "no recipient");
        }
        if (message.getChatType() == EMMessage.ChatType.Chat) {
            return Collections.singletonList(message.getTo());
        }
        List<String> members = groupManager.getGroupFromServer(message.getTo()).getMembers();
        if (!members.contains(me)) {
            throw new HyphenateException(EMClient.ERROR_NOT_GROUP_MEMBER, "not a member of group " + message.getTo());
        }
        return members;
    }

    /** Stores a message in the current user's conversation without sending it. */
    public synchronized void saveMessage(EMMessage message) {
        store(EMClient.getInstance().getCurrentUser(), message);
    }

    /** Removes the current user's conversation; its messages live only there, so they go with it. */
    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        return conversations(EMClient.getInstance().getCurrentUser()).remove(id) != null;
    }

    /** Marks a received message read and acked, and the sender's copy acked (read by the peer). */
    public synchronized void ackMessageRead(String from, String msgId) throws HyphenateException {
        String me = EMClient.getInstance().requireUser();
        EMConversation mine = conversations(me).get(from);
        EMMessage received = mine == null ? null : mine.find(msgId);
        if (received != null) {
            received.setAcked(true);
            received.setUnread(false);
        }
        EMConversation theirs = conversations(from).get(me);
        EMMessage sent = theirs == null ? null : theirs.find(msgId);
        if (sent != null) {
            sent.setAcked(true);
        }
    }

    private void store(String owner, EMMessage message) {
        conversation(owner, message.conversationId(),
                EMConversation.EMConversationType.valueOf(message.getChatType().name())).add(message);
    }

    private EMConversation conversation(String owner, String id, EMConversation.EMConversationType type) {
        Map<String, EMConversation> conversations = conversations(owner);
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    private Map<String, EMConversation> conversations(String owner) {
        Map<String, EMConversation> conversations = store.get(owner);
        if (conversations == null) {
            conversations = new LinkedHashMap<String, EMConversation>();
            store.put(owner, conversations);
        }
        return conversations;
    }
}
