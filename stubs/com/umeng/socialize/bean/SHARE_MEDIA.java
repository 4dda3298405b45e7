// Stand-in for the UMeng share SDK's SHARE_MEDIA: the share service can't be had here; only the platforms this app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QZONE, QQ
}
