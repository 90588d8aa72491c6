/*
 * Carries only the id of the work that changed.
 */
package com.telmerex.winsharemusic.event;

/**
 * 作品变更事件
 */

public class WorksChangedEvent {
    public final String workId;//作品id

    public WorksChangedEvent(String workId) {
        this.workId = workId;
    }
}
