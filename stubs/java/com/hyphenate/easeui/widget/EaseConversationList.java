// Stand-in for the Hyphenate chat UI kit (easeui): only the helper type of its conversation list,
// which widget/EaseAsiaConversationList takes.
package com.hyphenate.easeui.widget;

import com.hyphenate.chat.EMMessage;

/** Holder of the conversation list's helper type. */
public class EaseConversationList {

    /** Supplies the second line of a conversation's row. */
    public interface EaseConversationListHelper {
        String onSetItemSecondaryText(EMMessage lastMessage);
    }
}
