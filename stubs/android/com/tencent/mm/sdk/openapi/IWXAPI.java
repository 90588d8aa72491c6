// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: the link to the
// WeChat app.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    /** Registers the app id with WeChat; true when done. */
    boolean registerApp(String appId);

    /** Sends a payment request to WeChat; true when it was sent. */
    boolean sendReq(PayReq req);
}
