// Stand-in for the umeng socialize SDK, which no registry serves: the platforms the app shares to
// and signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA,
    QQ,
    QZONE,
    TENCENT,
    WEIXIN,
    WEIXIN_CIRCLE
}
