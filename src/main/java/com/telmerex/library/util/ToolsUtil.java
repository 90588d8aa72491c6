/*
 * Formats a millisecond duration as mm:ss, or as hh:mm:ss when the hour part is nonzero, with each
 * part padded to two digits.
 */
package com.telmerex.library.util;

public final class ToolsUtil {

	public static String formatDuration(final long duration) {
		String minute, second, hour;
		int sec = (int) (duration / 1000) % 60;
		int min = (int) (duration / 1000 / 60 % 60);
		// Hours wrap at 24; for example, 3725000 ms gives 1 h, 2 min and 5 s, which prints as
		// "01:02:05".
		int hou = (int) (duration / 1000 / 3600 % 24);
		if (sec < 10) {
			second = "0" + sec;
		} else {
			second = sec + "";
		}

		if (min < 10) {
			minute = "0" + min;
		} else {
			minute = min + "";
		}

		if (hou < 10) {
			hour = "0" + hou;
		} else {
			hour = hou + "";
		}

		if (hou == 0) {
			return minute + ":" + second;
		} else {
			return hour + ":" + minute + ":" + second;
		}

	}
}
