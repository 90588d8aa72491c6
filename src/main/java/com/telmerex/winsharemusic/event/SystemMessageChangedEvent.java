package com.telmerex.winsharemusic.event;

/**
 * 系统消息变更事件
 */

public class SystemMessageChangedEvent {
    /**
     * This event has no payload; its type alone is the change signal.
     */
    public SystemMessageChangedEvent() {
    }
}
