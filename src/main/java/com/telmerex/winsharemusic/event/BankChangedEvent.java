/*
 * Carries a bank card's name, code and number. The fields are public and not final, so receivers
 * can change them after the event is posted.
 */
package com.telmerex.winsharemusic.event;

/**
 * 银行卡变化事件
 */

public class BankChangedEvent {
    public String bankName;     //银行名字
    public String bankCardNo;   //卡号
    public String bankCode;     //代码

    /**
     * Argument order is name, code, then card number, which differs from the field order.
     */
    public BankChangedEvent(String bankName, String bankCode, String bankCardNo) {
        this.bankCode = bankCode;
        this.bankName = bankName;
        this.bankCardNo = bankCardNo;
    }
}
