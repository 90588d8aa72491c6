/*
 * Immutable notice that a comment on a micropost was added or not. It carries both the micropost
 * and the comment objects exactly as the caller passes them.
 */
package com.telmerex.winsharemusic.event;

import com.telmerex.winsharemusic.network.dataType.Comment;
import com.telmerex.winsharemusic.network.dataType.Micropost;

/**
 * 微博评论状态变更广播
 */

public class MicropostCommentChangedEvent {
    public final boolean added;//是否添加
    public final Micropost micropost;//微博类
    public final Comment comment;// 评论类

    public MicropostCommentChangedEvent(boolean added, Micropost micropost, Comment comment) {
        this.added = added;
        this.comment = comment;
        this.micropost = micropost;
    }
}
