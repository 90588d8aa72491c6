// Stand-in for the umeng socialize SDK, which no registry serves: a platform's sign-in handler.
// Each kind has its own request code, under which the app passes activity results back to it.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.controller.PlatformConfig;

public abstract class UMSsoHandler {
    private final int requestCode;
    String targetUrl;

    protected UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /** Registers this handler with the share/sign-in service. */
    public void i() {
        PlatformConfig.shared().a(this);
    }

    /** Sets the link a share through this platform opens. */
    public void d(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    /**
     * Takes the result of the platform's sign-in screen. The stand-in never opens one, so a result
     * has nothing to complete.
     */
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
