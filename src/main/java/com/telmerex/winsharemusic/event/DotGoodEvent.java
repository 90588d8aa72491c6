/*
 * Immutable pair of a work id and whether it is now liked (true) or not.
 */
package com.telmerex.winsharemusic.event;

/**
 * 点赞事件
 */
public class DotGoodEvent {
    public final String workId;//作品id
    public final boolean liked;//true 为 已点赞

    public DotGoodEvent(boolean liked, String workId) {
        this.workId = workId;
        this.liked = liked;
    }
}
