// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: a payment request,
// filled from the server's prepay order.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
