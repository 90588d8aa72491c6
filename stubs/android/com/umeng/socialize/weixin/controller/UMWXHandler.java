// Stand-in for the umeng socialize SDK, which no registry serves: the WeChat sign-in/share
// handler, for a friend or (after d(true)) the circle of friends.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    static final int REQUEST_CODE = 0x5303;
    static final int REQUEST_CODE_CIRCLE = 0x5304;

    final String appId;
    final String appSecret;
    boolean toCircle;
    String title;

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(REQUEST_CODE);
        this.appId = appId;
        this.appSecret = appSecret;
    }

    @Override
    public int getRequestCode() {
        return toCircle ? REQUEST_CODE_CIRCLE : REQUEST_CODE;
    }

    /** true: shares go to the circle of friends. */
    public void d(boolean toCircle) {
        this.toCircle = toCircle;
    }

    /** An option the app switches off; nothing in the stand-in depends on it. */
    public void a(boolean enabled) {
    }

    /** Sets the title of a share through WeChat. */
    public void a(String title) {
        this.title = title;
    }
}
