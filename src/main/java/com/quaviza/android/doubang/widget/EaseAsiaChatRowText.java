/*
 * Shows one chat message row, either as a share card or as plain text in which shop keywords
 * become search links. onInflateView picks the received or sent layout, onFindViewById binds its
 * views, and onSetUpView fills them from the message body and its ext attributes, then calls
 * handleTextMessage to update send status or acknowledge a read. For plain text, getMoreForKey
 * runs getMessageForOne once per keyword; each run swaps matches for numbered placeholders stored
 * in the shared replacements map, and getMoreForKey then turns those placeholders into anchors and
 * empties the map. onBubbleClick reads the share type and opens the matching detail screen.
 */
package com.quaviza.android.doubang.widget;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.quaviza.android.doubang.ExclusiveActivity;
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.VideoDetailActivity;
import com.quaviza.android.doubang.response.VersionInfo;
import com.quaviza.android.doubang.utils.XutilsGetUtils;
import com.quaviza.android.doubang.web.CurrencyWebActivity;
import com.quaviza.android.doubang.web.ImageDetailActivity;
import com.quaviza.android.doubang.web.NewsDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本类型消息
 */
public class EaseAsiaChatRowText extends EaseAsiaChatRow {

    private TextView contentView;
    private LinearLayout mLl_share;
    private TextView mTv_title;
    private TextView mTv_content;
    private ImageView mIv_image;
    //1.新闻详情
    private final int DBChatShareType_News = 1;
    //2.视频详情
    private final int DBChatShareType_Video = 2;
    //3.图文详情
    private final int DBChatShareType_ImageText = 3;
    //4.专享优品
    private final int DBChatShareType_Resource = 4;
    //5.网页链接
    private final int DBChatShareType_URL = 5;

    public EaseAsiaChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }


    @Override
    protected void onInflateView() {
        // Received and sent messages use different layouts, but both must contain every id looked
        // up in onFindViewById.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_share_row_received_message : R.layout.ease_share_row_sent_message, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
        mLl_share = (LinearLayout) findViewById(R.id.ll_share);
        mTv_title = (TextView) findViewById(R.id.tv_title);
        mTv_content = (TextView) findViewById(R.id.tv_content);
        mIv_image = (ImageView) findViewById(R.id.iv_image);

    }


    @Override
    public void onSetUpView() {
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        Spannable span = EaseSmileUtils.getSmiledText(context, txtBody.getMessage());
        // 设置内容

        message.ext();
        // A share card is shown only when the ext map holds a title. Its detail and thumbnail
        // attributes are then read without their own checks.
        if (message.ext() != null && message.ext().size() > 0 && message.ext().get("DB_CHAT_SHARE_TITLE") != null) {
            mLl_share.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);

            mTv_title.setText(message.ext().get("DB_CHAT_SHARE_TITLE").toString());
            mTv_content.setText(message.ext().get("DB_CHAT_SHARE_DETAIL").toString());
            XutilsGetUtils.display(mIv_image, message.ext().get("DB_CHAT_SHARE_THUMBNAIL").toString());
        } else {
            mLl_share.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            // The text is HTML-escaped before links are added, so markup the user typed is not
            // interpreted by Html.fromHtml. Because '<' is escaped, user text also cannot contain
            // something that looks like a placeholder.
            String str = getMoreForKey(TextUtils.htmlEncode(span.toString()), QuaviZaApplication.mShopKeyList);
            contentView.setText(Html.fromHtml(str), TextView.BufferType.SPANNABLE);
            // This call replaces the text set just above with the same HTML after emoticon
            // conversion.
            contentView.setText(EaseSmileUtils.getSmiledText(getContext(), Html.fromHtml(str)), TextView.BufferType.SPANNABLE);
            // Without a LinkMovementMethod the keyword anchors would render but not respond to
            // taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        handleTextMessage();
    }

    // 处理发送状态与已读回执
    protected void handleTextMessage() {
        // Sent messages show the progress bar only while INPROGRESS and the status icon for CREATE
        // and FAIL. Received messages take the other branch.
        if (message.direct() == EMMessage.Direct.SEND) {
            setMessageSendCallback();
            switch (message.status()) {
                case CREATE:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case SUCCESS:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);
                    break;
                case FAIL:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    progressBar.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            // A read ack is sent only for one-to-one chats that are not yet acked. A failure is
            // only printed, so the row still renders.
            if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
                try {
                    EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onUpdateView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
        message.ext();
        if (message.ext() != null && message.ext().size() > 0) {
            String shareType = message.getStringAttribute("DB_CHAT_SHARE_TYPE", null);
            if (shareType != null) {
                // The share type is stored as a string and mapped to one of the five constants
                // above. Any other number opens nothing.
                int type = Integer.parseInt(shareType);
                if (type == DBChatShareType_News) {
                    Intent intent = new Intent(context, NewsDetailActivity.class);
                    intent.putExtra("id", "" + message.getStringAttribute("DB_CHAT_SHARE_ID", null));
                    activity.startActivity(intent);
                } else if (type == DBChatShareType_Video) {
                    Intent intent = new Intent(context, VideoDetailActivity.class);
                    intent.putExtra("id", "" + message.getStringAttribute("DB_CHAT_SHARE_ID", null));
                    activity.startActivity(intent);
                } else if (type == DBChatShareType_ImageText) {
                    Intent intent = new Intent(context, ImageDetailActivity.class);
                    intent.putExtra("url", "" + message.getStringAttribute("DB_CHAT_SHARE_URL", null));
                    intent.putExtra("type", "image");
                    intent.putExtra("id", "" + message.getStringAttribute("DB_CHAT_SHARE_ID", null));
                    activity.startActivity(intent);
                } else if (type == DBChatShareType_Resource) {
                    Intent intent = new Intent(context, ExclusiveActivity.class);
                    intent.putExtra("id", "" + message.getStringAttribute("DB_CHAT_SHARE_ID", null));
                    activity.startActivity(intent);

                } else if (type == DBChatShareType_URL) {
                    Intent intent = new Intent(context, CurrencyWebActivity.class);
                    intent.putExtra("url", message.getStringAttribute("DB_CHAT_SHARE_URL", null));
                    activity.startActivity(intent);
                }
            }
        }


    }


    /**
     * Precondition: replacements must be empty or hold only placeholders produced for this same
     * string. Each keyword runs against the output of the previous one, so a later keyword cannot
     * match inside an anchor that was already built; at that point the anchor is still a short
     * placeholder.
     */
    public String getMoreForKey(String s, List<VersionInfo> mShopKeyList) {
        String returnMsg = s;

        for (int i = 0; i < mShopKeyList.size(); i++) {
            String keyword = mShopKeyList.get(i).getCode();
            returnMsg = getMessageForOne(returnMsg, keyword);
            Log.e("returnMsg", "" + returnMsg);
        }
        for (Map.Entry<String, String> entry : replacements.entrySet()) {
            System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
            // Each placeholder is replaced literally. The closing '>' keeps "<1>" from matching
            // inside "<10>", so HashMap iteration order does not matter.
            returnMsg = returnMsg.replace(entry.getKey(), entry.getValue());
        }
        // The map is cleared so that the next message's placeholder numbering starts at zero
        // again.
        replacements.clear();
        return returnMsg;
    }

    public String getMessageForOne(String s, String keyword) {
        String returnText = s;

        // The keyword is quoted, so characters such as '.' or '+' in a shop code match themselves
        // rather than acting as regex syntax.
        Pattern p = Pattern.compile(Pattern.quote(keyword));
        Matcher m = p.matcher(new SpannableString(s));
        // All match offsets are collected before any edit, because editing the string during the
        // scan would shift later offsets.
        List<Map<String, Integer>> locationValList = new ArrayList<Map<String, Integer>>();
        while (m.find()) {


            int start = m.start();
            int end = m.end();


            Map<String, Integer> locationValMap = new HashMap<String, Integer>();
            locationValMap.put("start", start);
            locationValMap.put("end", end);
            locationValList.add(locationValMap);
        }

        // 从后往前替换为占位符，链接在 getMoreForKey 中统一还原
        for (int i = locationValList.size() - 1; i >= 0; i--) {
            Map<String, Integer> map = locationValList.get(i);
            int start = map.get("start");
            int end = map.get("end");
            String head = returnText.substring(0, start);

            String center = "<a href=" + "\"" + "http://h5.shop.example/search.html?keyword=" + returnText.substring(start, end) + "\">" + returnText.substring(start, end) + "</a>";
            String tail = returnText.substring(end, returnText.length());

            // The placeholder number is read from the map size before the put, so numbers keep
            // climbing across keywords. If the first keyword matches twice, its last match gets
            // <0> and its first gets <1>, and the next keyword starts at <2>.
            returnText = head + "<" + replacements.size() + ">" + tail;
            replacements.put("<" + replacements.size() + ">", center);
        }
        return returnText;
    }

    /**
     * This map is shared state between getMessageForOne, which fills it, and getMoreForKey, which
     * uses it and clears it.
     */
    private Map<String, String> replacements = new HashMap<String, String>();


}
