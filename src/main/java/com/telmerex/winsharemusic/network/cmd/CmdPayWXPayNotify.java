/*
 * Reports a completed WeChat Pay payment by the orderCode from CmdPayWXPay. Unlike
 * CmdPayAlipayNotify it keeps BaseCmd's getMethod, and the reply is a bare BaseResponse.
 */
package com.telmerex.winsharemusic.network.cmd;

import android.support.annotation.NonNull;

/**
 * 微信支付成功后，通知服务器支付成功
 */
public class CmdPayWXPayNotify extends BaseCmd<BaseCmd.BaseResponse> {
    private Req req = new Req();

    public CmdPayWXPayNotify(@NonNull String orderCode) {
        this.req.orderCode = orderCode;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public String orderCode;

        public Req() {
            super("telmerex.pay.wxpayNotify");
        }
    }
}
