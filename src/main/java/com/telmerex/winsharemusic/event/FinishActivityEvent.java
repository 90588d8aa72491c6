/*
 * Carries one untyped result object, which receivers must cast themselves.
 */
package com.telmerex.winsharemusic.event;

/**
 * 结束活动广播
 */

public class FinishActivityEvent {
    public final Object result;

    public FinishActivityEvent(Object result) {
        this.result = result;
    }
}
