// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: no WeChat app can be
// reached, so the API it hands out registers nothing and sends nothing (both answer false), and no
// payment result ever comes back: a WeChat payment stays unpaid. It keeps the last payment request
// it was handed, so that a test standing in for WeChat can answer it (on PayManager.payEvents, as
// the app's WeChat result would).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static volatile PayReq lastRequest;

    private WXAPIFactory() {
    }

    /** The last payment request the app handed over, or null. */
    public static PayReq lastRequest() {
        return lastRequest;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(PayReq req) {
                lastRequest = req;
                return false;
            }
        };
    }
}
