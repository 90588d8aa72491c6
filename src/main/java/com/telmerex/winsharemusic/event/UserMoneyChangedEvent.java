/*
 * Marker object with no data; its type signals that the user's balance changed.
 */
package com.telmerex.winsharemusic.event;

/**
 * 用户余额变更广播
 */
public class UserMoneyChangedEvent {
    public UserMoneyChangedEvent() {

    }
}
