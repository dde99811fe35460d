// Stand-in for the Umeng social SDK (QQ/WeChat sign-in and sharing), which can't be had here:
// the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    WEIXIN
}
