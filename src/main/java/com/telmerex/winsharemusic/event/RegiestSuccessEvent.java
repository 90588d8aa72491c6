/*
 * Marker object with no data; its type alone signals a successful registration.
 */
package com.telmerex.winsharemusic.event;

/**
 * 注册成功Event
 */

public class RegiestSuccessEvent {
    public RegiestSuccessEvent() {
    }
}
