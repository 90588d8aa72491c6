/*
 * Returns the number of pointers in a touch event, as MotionEvent reports it.
 */
package com.telmerex.library.util;

import android.view.MotionEvent;

public final class MotionEventUtil {

	// 当前触摸点的数量
	public static int getPointerCount(MotionEvent event) {
		return event.getPointerCount();
	}

	private MotionEventUtil() {
	}
}
