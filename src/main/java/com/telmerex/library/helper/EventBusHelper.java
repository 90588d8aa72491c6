/*
 * One shared instance forwards register, unregister and post to the process-wide default EventBus,
 * so every caller shares a single set of subscribers.
 */
package com.telmerex.library.helper;

import de.greenrobot.event.EventBus;

/**
 * Goes to the default EventBus.
 */
public final class EventBusHelper {

	private static final EventBusHelper instance = new EventBusHelper();

	public static EventBusHelper getInstance() {
		return instance;
	}

	private EventBusHelper() {
	}

	// 没有@Subscribe方法或重复注册时EventBus抛出异常
	public void register(Object subscriber) {
		EventBus.getDefault().register(subscriber);
	}

	public void unregister(Object subscriber) {
		EventBus.getDefault().unregister(subscriber);
	}

	public void post(Object event) {
		EventBus.getDefault().post(event);
	}
}
