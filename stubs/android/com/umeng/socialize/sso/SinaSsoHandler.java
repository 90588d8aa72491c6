// Stand-in for the umeng socialize SDK, which no registry serves: the Sina Weibo sign-in handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
    static final int REQUEST_CODE = 0x5301;

    public SinaSsoHandler() {
        super(REQUEST_CODE);
    }
}
