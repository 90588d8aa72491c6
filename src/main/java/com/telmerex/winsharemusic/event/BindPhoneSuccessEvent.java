/*
 * Marker object with no data; its type alone signals that phone binding succeeded.
 */
package com.telmerex.winsharemusic.event;

/**
 * 绑定手机号码成功事件
 */

public class BindPhoneSuccessEvent {
    public BindPhoneSuccessEvent() {
    }
}
