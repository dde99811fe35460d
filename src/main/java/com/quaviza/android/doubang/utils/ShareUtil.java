/*
 * Builds and shows a share dialog whose four buttons share one click listener: each click first
 * dismisses the dialog, then either starts FriendActivityForShare with the share's values as
 * intent extras, or hands them to toPlatform, which wraps them in a Umeng web card and shares it
 * to WeChat or QQ. The cancel button matches no case, so it only dismisses. resId reaches only the
 * platform shares, while type and id reach only the friend share.
 */
package com.quaviza.android.doubang.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.quaviza.android.doubang.FriendActivityForShare;
import com.quaviza.android.doubang.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * The share panel: to WeChat or QQ (through Umeng), or to a friend as a chat message
 * (FriendActivityForShare, which sends the share's details as message attributes).
 */
public class ShareUtil {

    /**
     * Shows the share panel.
     *
     * @param resId       thumbnail resource for WeChat/QQ, or -1 to use imgUrl
     * @param type        one of ShareType's values, as text
     * @param id          the shared item's id ("" when the item has none)
     */
    public static void share(final Activity activity, final String title, final String imgUrl, final int resId,
                             final String url, final String description, final String type, final String id) {
        // A new dialog is built on each call and nothing is kept between calls, so every panel
        // stands alone.
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_share);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the switch, so every button, cancel included, closes the panel
                // whether or not a share follows.
                dialog.dismiss();
                switch (v.getId()) {
                    case R.id.tv_share_friend:
                        // resId is not put in the intent, so the friend share carries only imgUrl
                        // as its picture.
                        Intent intent = new Intent(activity, FriendActivityForShare.class);
                        intent.putExtra("title", title);
                        intent.putExtra("imgUrl", imgUrl);
                        intent.putExtra("url", url);
                        intent.putExtra("description", description);
                        intent.putExtra("type", type);
                        intent.putExtra("id", id);
                        activity.startActivity(intent);
                        break;
                    case R.id.tv_share_weixin:
                        toPlatform(activity, SHARE_MEDIA.WEIXIN, title, imgUrl, resId, url, description);
                        break;
                    case R.id.tv_share_qq:
                        toPlatform(activity, SHARE_MEDIA.QQ, title, imgUrl, resId, url, description);
                        break;
                    default:
                        break;
                }
            }
        };
        dialog.findViewById(R.id.tv_share_friend).setOnClickListener(listener);
        dialog.findViewById(R.id.tv_share_weixin).setOnClickListener(listener);
        dialog.findViewById(R.id.tv_share_qq).setOnClickListener(listener);
        // Cancel is wired to the same listener; having no case of its own, it falls to default
        // after the dismiss.
        dialog.findViewById(R.id.tv_share_cancel).setOnClickListener(listener);
        dialog.show();
    }

    private static void toPlatform(final Activity activity, SHARE_MEDIA platform, String title, String imgUrl,
                                   int resId, String url, String description) {
        // The link is the shared content; title, description and thumbnail make up the card the
        // platform shows.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(description);
        // -1 means no resource: with resId -1 the thumbnail is loaded from imgUrl, while any other
        // resId uses the bundled drawable and ignores imgUrl.
        web.setThumb(resId != -1 ? new UMImage(activity, resId) : new UMImage(activity, imgUrl));
        // Only errors reach the user, as a short toast carrying the throwable's message; onStart
        // does nothing.
        new ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(activity, "分享失败：" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }).share();
    }
}
