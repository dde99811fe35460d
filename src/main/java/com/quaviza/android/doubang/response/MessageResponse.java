/*
 * The messages sit one level down: the reply's MessageList object holds the entries. Reaching them
 * takes getMessageList().getItems(), and either step may return null.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.MessageEntity;
import java.util.List;

/**
 * A page of the user's messages.
 */
public class MessageResponse extends BaseResponse {
    private MessageList messageList;

    public MessageList getMessageList() {
        return messageList;
    }

    public void setMessageList(MessageList messageList) {
        this.messageList = messageList;
    }

    /**
     * One page of messages.
     */
    public static class MessageList {
        /**
         * Null until setItems is called; the list passed in is kept as the same reference.
         */
        private List<MessageEntity> items;

        public List<MessageEntity> getItems() {
            return items;
        }

        public void setItems(List<MessageEntity> items) {
            this.items = items;
        }
    }
}
