package com.quaviza.android.doubang.widget;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.utils.EaseAsiaUserUtils;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

/**
 * One message row of a chat: time, sender's avatar (and name in a group), the bubble the subclass
 * fills, and for sent messages the progress and failure marks. The adapter reuses a row for
 * another message through setUpView.
 */
public abstract class EaseAsiaChatRow extends LinearLayout {

    protected Context context;
    protected LayoutInflater inflater;
    protected EMMessage message;
    protected int position;
    protected BaseAdapter adapter;
    protected Activity activity;

    protected TextView timeStampView;
    protected ImageView userAvatarView;
    protected TextView usernickView;
    protected View bubbleLayout;
    /** Sent rows only; null in received rows. */
    protected ProgressBar progressBar;
    /** Sent rows only: shown when sending failed. */
    protected ImageView statusView;

    public EaseAsiaChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.activity = (Activity) context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        onInflateView();
        timeStampView = (TextView) findViewById(R.id.timestamp);
        userAvatarView = (ImageView) findViewById(R.id.iv_userhead);
        usernickView = (TextView) findViewById(R.id.tv_userid);
        bubbleLayout = findViewById(R.id.bubble);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        statusView = (ImageView) findViewById(R.id.msg_status);
        onFindViewById();
    }

    /**
     * Shows message, the position-th of the adapter.
     */
    public void setUpView(EMMessage message, int position) {
        this.message = message;
        this.position = position;
        timeStampView.setText(DateFormat.format("MM-dd HH:mm", message.getMsgTime()));
        if (message.direct() == EMMessage.Direct.SEND && QuaviZaApplication.isLogin()) {
            XutilsGetUtils.display(context, QuaviZaApplication.getUserInfo().getPortrait(), userAvatarView);
        } else {
            EaseAsiaUserUtils.setUserAvatar(context, message.getFrom(), userAvatarView);
        }
        if (message.direct() == EMMessage.Direct.RECEIVE && message.getChatType() == EMMessage.ChatType.GroupChat) {
            usernickView.setVisibility(View.VISIBLE);
            EaseAsiaUserUtils.setUserNick(message.getFrom(), usernickView);
        } else {
            usernickView.setVisibility(View.GONE);
        }
        bubbleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBubbleClick();
            }
        });
        onSetUpView();
    }

    /**
     * Redraws the row (onUpdateView) when the message's sending ends.
     */
    protected void setMessageSendCallback() {
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                updateView();
            }

            @Override
            public void onError(int code, String error) {
                updateView();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    private void updateView() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onUpdateView();
            }
        });
    }

    /** Inflates the row's layout into this view. */
    protected abstract void onInflateView();

    /** Finds the subclass's own views. */
    protected abstract void onFindViewById();

    /** Fills the bubble from message. */
    protected abstract void onSetUpView();

    /** Called when the message's sending state changed. */
    protected abstract void onUpdateView();

    /** The bubble was tapped. */
    protected abstract void onBubbleClick();
}
