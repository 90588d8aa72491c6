/*
 * Creates a server-side order before a WeChat Pay payment. The constructor fixes the non-null
 * productId and getMethod returns 1. Result brings back orderCode and the values for the WeChat
 * Pay client call, and that orderCode later goes to CmdPayWXPayNotify.
 */
package com.telmerex.winsharemusic.network.cmd;

import android.support.annotation.NonNull;

/**
 * 微信支付前生成订单
 */
public class CmdPayWXPay extends BaseCmd<CmdPayWXPay.Res> {
    private Req req = new Req();

    public CmdPayWXPay(@NonNull String productId) {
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
            super("telmerex.pay.wxpay");
        }
    }

    public static class Res extends BaseResponse {
        public Result result;
    }

    /**
     * Every field, timestamp included, is a String, so decoding does no numeric conversion.
     */
    public static class Result {
        public String orderCode;
        public String partnerid;
        public String prepayId;
        public String appid;
        public String packageValue;
        public String noncestr;
        public String timestamp;
        public String sign;
    }
}
