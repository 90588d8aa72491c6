/*
 * Asks the server to create an order before an Alipay in-app payment. The constructor takes a
 * non-null productId, getMethod returns 1, and the reply carries orderInfo and orderCode. That
 * orderCode is the value CmdPayAlipayNotify later takes.
 */
package com.telmerex.winsharemusic.network.cmd;

import android.support.annotation.NonNull;

/**
 * 支付宝app支付前生成订单
 */
public class CmdPayAlipay extends BaseCmd<CmdPayAlipay.Res> {
    private Req req = new Req();

    public CmdPayAlipay(@NonNull String productId) {
        this.req.productId = productId;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public String productId;

        public Req() {
            super("telmerex.pay.alipay");
        }
    }

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {
        public String orderInfo;
        public String orderCode;
    }
}
