/*
 * Immutable pair of a work id and a user id for a like on that work.
 */
package com.telmerex.winsharemusic.event;

/**
 * 作品点赞事件
 */
public class WorkDotGoodEvent {
    public final String workId;//作品id
    public final String userId;//用户ID
    public WorkDotGoodEvent(String workId, String userId) {
        this.workId = workId;
        this.userId = userId;
    }
}
