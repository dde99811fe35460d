/*
 * Shows conversations in a ListView backed by EaseAsiaConversationAdapter. The constructors read
 * text colors and sizes from the EaseConversationList style attributes, falling back to app
 * colors. init(list, helper) then builds the adapter over the caller's list and hands it those
 * styles, so init must run before getItem or filter. refresh posts a handler message that calls
 * notifyDataSetChanged, and pending requests are merged into one.
 */
package com.quaviza.android.doubang.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ListView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.EaseConversationList;
import com.quaviza.android.doubang.adapter.EaseAsiaConversationAdapter;

import java.util.ArrayList;
import java.util.List;

public class EaseAsiaConversationList extends ListView {

    protected Context context;
    protected EaseAsiaConversationAdapter adapter;
    /**
     * This helper is kept across init calls, so a helper set earlier through
     * setConversationListHelper survives an init call made without one.
     */
    private EaseConversationList.EaseConversationListHelper conversationListHelper;
    protected List<EMConversation> conversations;
    protected List<EMConversation> passedListRef;

    protected int primarySize;
    protected int secondarySize;
    protected float timeSize;
    protected int primaryColor;
    protected int secondaryColor;
    protected int timeColor;

    /**
     * The message code the handler uses to refresh the adapter.
     */
    protected final int MSG_REFRESH_ADAPTER_DATA = 0;

    public EaseAsiaConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
        conversations = new ArrayList<EMConversation>();
        init(context, attrs);
    }

    public EaseAsiaConversationList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        conversations = new ArrayList<EMConversation>();
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        // Sizes that are not given in XML default to 0. The time size is read as a float
        // dimension, while the other two sizes are read as whole pixels.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EaseConversationList);
        primaryColor = ta.getColor(R.styleable.EaseConversationList_cvsListPrimaryTextColor,
                context.getResources().getColor(com.quaviza.android.doubang.R.color.list_itease_primary_color));
        secondaryColor = ta.getColor(R.styleable.EaseConversationList_cvsListSecondaryTextColor,
                context.getResources().getColor(com.quaviza.android.doubang.R.color.list_itease_secondary_color));
        timeColor = ta.getColor(R.styleable.EaseConversationList_cvsListTimeTextColor,
                context.getResources().getColor(com.quaviza.android.doubang.R.color.list_itease_secondary_color));

        primarySize = ta.getDimensionPixelSize(R.styleable.EaseConversationList_cvsListPrimaryTextSize, 0);
        secondarySize = ta.getDimensionPixelSize(R.styleable.EaseConversationList_cvsListSecondaryTextSize, 0);
        timeSize = ta.getDimension(R.styleable.EaseConversationList_cvsListTimeTextSize, 0);
        // A TypedArray must be recycled once its values are read.
        ta.recycle();

    }

    public void init(List<EMConversation> conversationList) {
        init(conversationList, null);
    }

    /**
     * A null helper leaves any previously set helper in place. The adapter wraps the given list
     * itself, so changes the caller makes to that list show up after refresh.
     */
    public void init(List<EMConversation> conversationList, EaseConversationList.EaseConversationListHelper helper) {
        conversations = conversationList;

        if (helper != null) {
            conversationListHelper = helper;
        }
        adapter = new EaseAsiaConversationAdapter(context, 0, conversationList);
        adapter.setCvsListHelper(conversationListHelper);
        adapter.setPrimaryColor(primaryColor);
        adapter.setPrimarySize(primarySize);
        adapter.setSecondaryColor(secondaryColor);
        adapter.setSecondarySize(secondarySize);
        adapter.setTimeColor(timeColor);
        adapter.setTimeSize(timeSize);

        setAdapter(adapter);
    }

    public EMConversation getItem(int position) {
        return adapter.getItem(position);
    }


    public void refresh() {
        // Many refresh calls made before the handler runs produce a single notifyDataSetChanged.
        if (!handler.hasMessages(MSG_REFRESH_ADAPTER_DATA)) {
            handler.sendEmptyMessage(MSG_REFRESH_ADAPTER_DATA);
        }

    }


    /**
     * Handler() binds to the looper of the thread that creates this view, so the adapter is
     * notified on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_REFRESH_ADAPTER_DATA:
                    // Before init there is no adapter, and the refresh is dropped.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }
    };


    public void filter(CharSequence str) {
        adapter.getFilter().filter(str);
    }

    /**
     * set conversationlist helper
     *
     * @param helper
     */
    public void setConversationListHelper(EaseConversationList.EaseConversationListHelper helper) {
        conversationListHelper = helper;
    }

    /**
     * profile to set the content for secondary line for every conversation
     */
    public interface EaseConversationListHelper {
        /**
         * set content for secondary line
         *
         * @param lastMessage
         * @return
         */
        String onSetItemSecondaryText(EMMessage lastMessage);
    }


}
