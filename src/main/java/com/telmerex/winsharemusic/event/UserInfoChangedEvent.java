/*
 * Announces that a user's info changed, carrying an id plus an optional User object.
 */
package com.telmerex.winsharemusic.event;

import android.support.annotation.Nullable;

import com.telmerex.winsharemusic.network.dataType.User;
import com.telmerex.winsharemusic.ui.user.UserManager;

/**
 * 用户信息变更广播
 */

public class UserInfoChangedEvent {
    @Nullable
    public final User user;//用户,可为空
    public final String userId;//用户id

    public UserInfoChangedEvent(String userId, User user) {
        this.userId = userId;
        this.user = user;
    }

    /**
     * With a null user, the id falls back to the current id from UserManager; otherwise it is read
     * from user.userId, so the user and userId fields agree.
     */
    public UserInfoChangedEvent(User user) {
        this.user = user;
        this.userId = user == null ? UserManager.getUserId() : user.userId;
    }
}
