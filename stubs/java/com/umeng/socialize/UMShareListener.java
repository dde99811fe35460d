// Stand-in for the Umeng social SDK (QQ/WeChat sharing): the listener a share reports to.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {

    void onStart(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);
}
