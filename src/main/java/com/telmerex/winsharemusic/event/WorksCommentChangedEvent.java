/*
 * Notice that a comment on a work was added or not, carrying the work id, comment id and comment
 * object. The constructor takes the comment id before the work id.
 */
package com.telmerex.winsharemusic.event;

import com.telmerex.winsharemusic.network.dataType.WorksComment;

/**
 * 评论变更事件
 */

public class WorksCommentChangedEvent {
    public final boolean added;
    public final WorksComment comment;
    public final String workId;//作品id
    public final String commentId;//评论id

    public WorksCommentChangedEvent(boolean added, String commentId, String workId, WorksComment comment) {
        this.workId = workId;
        this.added = added;
        this.commentId = commentId;
        this.comment = comment;
    }
}
