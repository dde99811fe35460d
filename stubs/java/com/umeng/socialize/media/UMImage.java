// Stand-in for the Umeng social SDK (QQ/WeChat sharing): a shared image, kept as given.
package com.umeng.socialize.media;

import android.content.Context;

/** An image to share: a web address or an app resource. */
public class UMImage {

    private final String url;
    private final int resId;

    public UMImage(Context context, String url) {
        this.url = url;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.url = null;
        this.resId = resId;
    }
}
