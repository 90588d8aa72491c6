/*
 * Immutable result of adding a message: a success flag plus the title and content to show. The
 * three integer constants sit alongside and are not set by the constructor.
 */
package com.telmerex.winsharemusic.event;

/**
 * 添加消息广播
 */

public class AddMsgEvent {
    public static final int TYPE_A = 0;
    public static final int TYPE_B = 1;
    public static final int TYPE_C = 2;
    public final String title;//标题
    public final String content;//内容
    public final boolean success;//判断是否添加成功

    public AddMsgEvent(boolean success, String title, String content) {
        this.title = title;
        this.success = success;
        this.content = content;
    }
}
