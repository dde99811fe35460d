package com.quaviza.android.doubang.widget;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public interface EaseAsiaCustomChatRowProvider {
    /**
     * 返回自定义chatrow Item type的数量
     *
     * @return
     */
    public int getCustomChatRowTypeCount();

    /**
     * 根据message返回item类型
     *
     * @param message
     * @return
     */
    public int getCustomChatRowType(EMMessage message);

    /**
     * 根据message和其在list中的position返回chatrow的具体实现，如果不是自定义的可以返回null
     *
     * @param message
     * @param position
     * @param adapter
     * @return
     */
    public EaseAsiaChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
