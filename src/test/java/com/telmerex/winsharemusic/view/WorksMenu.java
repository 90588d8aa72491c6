package com.telmerex.winsharemusic.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Reaches a work's "more" menu the way a user does, and works the dialogs it opens; for the tests
 * of the menu's jobs.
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
		AppDriver.waitForText(list, worksName);
		View row = row(list.getWindow().getDecorView(), worksName);
		row.findViewById(R.id.imgMenu).performClick();
		waitForDialogText("举报");
		return list;
	}

	/** The row (a direct child of a list) that shows the text. */
	private static View row(View view, String text) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (group instanceof android.support.v7.widget.RecyclerView && texts(child).contains(text)) {
					return child;
				}
				View found = row(child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts the dialog shown last shows. */
	public static List<String> dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? new ArrayList<String>() : texts(dialog.getWindow().getDecorView());
	}

	public static void waitForDialogText(String text) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (!dialogTexts().contains(text)) {
			step(end, "\"" + text + "\" not in a dialog; the last shows " + dialogTexts());
		}
	}

	/** Taps the text in the dialog shown last (or its nearest clickable parent). */
	public static void clickInDialog(String text) {
		waitForDialogText(text);
		View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the latest toast says the text. */
	public static void waitForToast(String text) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (!text.equals(ShadowToast.getTextOfLatestToast())) {
			step(end, "toast \"" + text + "\" not shown; the latest says " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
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
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
	}
}
