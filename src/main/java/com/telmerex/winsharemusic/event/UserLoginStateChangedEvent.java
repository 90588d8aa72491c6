/*
 * Holds the User passed when the login state changes; the constructor does not check it.
 */
package com.telmerex.winsharemusic.event;

import com.telmerex.winsharemusic.network.dataType.User;

/**
 * 用户登录/更改状态变列
 */

public class UserLoginStateChangedEvent {
    public final User user;

    public UserLoginStateChangedEvent(User user) {
        this.user = user;
    }
}
