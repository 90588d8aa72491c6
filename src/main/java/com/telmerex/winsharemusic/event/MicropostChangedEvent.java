/*
 * Tells whether a micropost was added, with its id and its object. The id is passed separately,
 * not read from the object.
 */
package com.telmerex.winsharemusic.event;

import com.telmerex.winsharemusic.network.dataType.Micropost;

/**
 * 微博状态变化广播
 */

public class MicropostChangedEvent {
    public final boolean added;//是否添加
    public final String micropostId;//微博id
    public final Micropost micropost;//微博类

    public MicropostChangedEvent(boolean added, String micropostId, Micropost micropost) {
        this.added = added;
        this.micropostId = micropostId;
        this.micropost = micropost;
    }
}
