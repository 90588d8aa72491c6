/*
 * Immutable payment outcome: the order id and whether the payment succeeded.
 */
package com.telmerex.winsharemusic.event;

/**
 * 支付事件
 */

public class PayEvent {
    public final String orderId;
    public final boolean success;

    public PayEvent(String orderId, boolean success) {
        this.orderId = orderId;
        this.success = success;
    }
}
