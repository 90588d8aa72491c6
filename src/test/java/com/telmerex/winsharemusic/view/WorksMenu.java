package com.telmerex.winsharemusic.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.R;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Reaches a work's "more" menu the way a user does, and waits on the dialogs and toasts it leads
 * to; for the tests of the menu's jobs.
 */
public final class WorksMenu {
	private static final long TIMEOUT_MS = 20000;

	private WorksMenu() {
	}

	/** From the main screen's home tab: a channel's list (R.id.likemusiclay ...), then the work's menu button. */
	public static Activity open(Activity main, int channel, String worksName) {
		AppDriver.openTab(main, R.id.original);
		AppDriver.waitForText(main, "爱听歌");
		main.findViewById(channel).performClick();
		Activity list = AppDriver.next(main);
		AppDriver.row(list, worksName).findViewById(R.id.imgMenu).performClick();
		// Lets butterknife's click debouncing (one static flag) re-enable clicks.
		shadowOf(Looper.getMainLooper()).idle();
		waitForDialogText("举报");
		return list;
	}

	public static void waitForDialogText(String text) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (!AppDriver.dialogTexts().contains(text)) {
			step(end, "\"" + text + "\" not in a dialog; the last shows " + AppDriver.dialogTexts());
		}
	}

	/** Waits for the text in the dialog shown last, and taps it. */
	public static void clickInDialog(String text) {
		waitForDialogText(text);
		AppDriver.clickInDialog(text);
	}

	/** Waits until the latest toast says the text; the next wait needs a toast shown after it. */
	public static void waitForToast(String text) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (!text.equals(ShadowToast.getTextOfLatestToast())) {
			step(end, "toast \"" + text + "\" not shown; the latest says " + ShadowToast.getTextOfLatestToast());
		}
		ShadowToast.reset();
	}

	private static void step(long end, String failure) {
		if (System.currentTimeMillis() > end) {
			throw new AssertionError(failure);
		}
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}
}
