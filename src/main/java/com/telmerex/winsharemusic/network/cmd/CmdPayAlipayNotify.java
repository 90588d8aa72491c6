/*
 * Reports a finished Alipay payment to the server by the orderCode from CmdPayAlipay's result. The
 * constructor fixes that code, getMethod returns 1, and the reply is a bare BaseResponse.
 */
package com.telmerex.winsharemusic.network.cmd;

import android.support.annotation.NonNull;

/**
 * 支付宝支付成功后，通知服务器支付成功
 */
public class CmdPayAlipayNotify extends BaseCmd<BaseCmd.BaseResponse> {
    private Req req = new Req();

    public CmdPayAlipayNotify(@NonNull String orderCode) {
        this.req.orderCode = orderCode;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public String orderCode;

        public Req() {
            super("telmerex.pay.alipayNotify");

        }
    }
}
