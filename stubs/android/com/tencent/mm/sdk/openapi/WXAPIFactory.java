// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: no WeChat app can be
// reached, so the API it hands out registers nothing and sends nothing (both answer false), and no
// payment result ever comes back: a WeChat payment stays unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return false;
            }
        };
    }
}
