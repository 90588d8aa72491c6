// Stand-in for the umeng socialize SDK, which no registry serves: the QQ sign-in handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
    static final int REQUEST_CODE = 0x5302;

    final String appId;
    final String appKey;
    String title;

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(REQUEST_CODE);
        this.appId = appId;
        this.appKey = appKey;
    }

    /** Sets the title of a share through QQ. */
    public void b(String title) {
        this.title = title;
    }
}
