/*
 * Runs the app under Robolectric for tests, opening the activities the app itself starts and
 * polling for texts, toasts, dialogs or conditions. Every wait takes its end time from deadline(),
 * which first drains the main looper, and loops through step(). step fails with a message about
 * what is shown once 20 seconds have passed; otherwise it sleeps briefly and then runs 50 ms of
 * main-looper time. Views are found by a depth-first walk of the window that skips anything not
 * VISIBLE, so hidden screens holding the same ids or texts are not matched.
 */
package com.telmerex.winsharemusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app the way a user does: from the launcher, through the screens it starts, waiting
 * on the main looper while the app talks to the gateway stand-in.
 */
public final class AppDriver {
	/**
	 * Wall-clock limit of each wait in milliseconds; the looper's own clock moves separately, 50
	 * ms per step.
	 */
	private static final long TIMEOUT_MS = 20000;

	private AppDriver() {
	}

	/** Starts the activity the manifest names as the launcher. */
	public static Activity launch() {
		// The package manager's launch intent names the launcher activity's class, which open
		// needs.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return open(intent);
	}

	/** Starts the app as on a later run (guide already seen) and returns its main screen. */
	public static Activity main() {
		// Set before launching, so the launcher activity goes on to the main screen by itself and
		// next can wait for that start.
		com.telmerex.winsharemusic.ui.user.UserManager.setFirstTimeDone();
		return next(launch());
	}

	/** Creates, starts and resumes the activity an intent names. */
	public static Activity open(Intent intent) {
		try {
			// The intent must name a component; the class is loaded by name and must be an
			// Activity, or the cast throws.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() takes the activity through create, start, post-create and resume, and makes
			// it visible.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the activity starts another one, and opens that one. */
	public static Activity next(Activity from) {
		long end = deadline();
		Intent started;
		// Each call takes the next started intent off the shadow's record, so the same start is
		// never opened twice.
		while ((started = shadowOf(from).getNextStartedActivity()) == null) {
			step(end, "no activity started by " + from.getClass().getSimpleName());
		}
		return open(started);
	}

	/** Hands the result a finished activity set back to the activity that started it for one. */
	public static void returnResult(Activity caller, Activity finished) {
		// The caller looks up its request code by the finished activity's intent, so that activity
		// must have been opened with the very intent the caller started, as next does.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		// Idle so work that the result handling posts to the main thread runs before the caller
		// checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the service the app has last asked to start, as Android does: created, then given its start command. */
	public static Service startedService() {
		// The intent is taken off the record, so a second call needs another service start.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (intent == null) {
			throw new AssertionError("no service started");
		}
		try {
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			// create() and then startCommand with flags 0 and start id 1.
			return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps the guide's last page, the one that opens the main screen on a first run. */
	public static void passGuide(Activity guide) {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		// Jumps to the last page without scrolling; idling lets the pager lay out that page before
		// its views are tapped.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Every pager child that has a click listener is tapped.
			if (pager.getChildAt(i).hasOnClickListeners()) {
				pager.getChildAt(i).performClick();
			}
		}
	}

	/** Taps a tab of the main screen's tab bar (screens inside may use the same ids). */
	public static void openTab(Activity main, int tabId) {
		((View) main.findViewById(R.id.original).getParent()).findViewById(tabId).performClick();
	}

	/** Logs in from the main screen's "mine" tab with a phone number and password, as a user does. */
	public static void logIn(Activity main, String phone, String password) {
		openTab(main, R.id.info);
		// Waits until the tab shows the login prompt, so txtLogin exists and is shown before it is
		// tapped.
		waitForText(main, "登录/注册");
		main.findViewById(R.id.txtLogin).performClick();
		// Tapping txtLogin starts the login screen, and next opens it.
		Activity login = next(main);
		((TextView) login.findViewById(R.id.edtPhoneNum)).setText(phone);
		((TextView) login.findViewById(R.id.edtPWD)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		long end = deadline();
		// Login completes on other threads, so UserManager is polled; a failure reports the login
		// screen's texts and the latest toast.
		while (!com.telmerex.winsharemusic.ui.user.UserManager.isLoggedIn()) {
			step(end, "not logged in; login screen shows " + texts(login) + ", toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		}
		// settle lets the main screen finish redrawing in the logged-in state before the caller
		// goes on.
		settle(main);
	}

	/** Taps the visible view showing the text (or its nearest clickable parent, or its list row). */
	public static void click(Activity activity, String text) {
		waitForText(activity, text);
		View view = find(activity.getWindow().getDecorView(), text);
		// Text views are often not clickable themselves, so the tap climbs to the nearest
		// clickable ancestor.
		while (!view.isClickable() && view.getParent() instanceof View) {
			// Rows of an AdapterView take taps through the list's item click, not performClick, so
			// the row's position and id are looked up and passed on.
			if (view.getParent() instanceof android.widget.AdapterView) { // a list row: the list's item click
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
				int position = list.getPositionForView(view);
				list.performItemClick(view, position, list.getItemIdAtPosition(position));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			view = (View) view.getParent();
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row of a list that shows the text, scrolling the window's first list to it when needed. */
	public static View row(Activity activity, String text) {
		long end = deadline();
		View view;
		// find only sees rows already laid out. When the text is not among them, the loop selects
		// each position of the first visible list in turn, with 50 ms of looper time to bind it,
		// until the text appears.
		while ((view = find(activity.getWindow().getDecorView(), text)) == null) {
			android.widget.AbsListView list = list(activity.getWindow().getDecorView());
			for (int i = 0; list != null && view == null && i < list.getCount(); i++) {
				list.setSelection(i);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				view = find(activity.getWindow().getDecorView(), text);
			}
			if (view != null) {
				break;
			}
			// step fails here once the deadline passes, listing the texts shown.
			step(end, "\"" + text + "\" not in any row; shown: " + texts(activity));
		}
		// Climbs to the row itself, the ancestor whose parent is the list.
		while (!(view.getParent() instanceof android.widget.AdapterView || view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/**
	 * Depth-first; a RecyclerView is not an AbsListView, so row only steps through AbsListView
	 * lists.
	 */
	private static android.widget.AbsListView list(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof android.widget.AbsListView) {
			return (android.widget.AbsListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				android.widget.AbsListView found = list(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the item showing the text in the dialog shown last (menus, pickers, confirmations). */
	public static void clickInDialog(String text) {
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// No waiting here: the text must already show in a dialog that is showing.
		View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
		if (view == null) {
			throw new AssertionError("\"" + text + "\" not shown; the dialog shows " + dialogTexts());
		}
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the visible text views in the dialog shown last. */
	public static List<String> dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<String> texts = new ArrayList<>();
		if (dialog != null && dialog.isShowing()) {
			collect(dialog.getWindow().getDecorView(), texts);
		}
		return texts;
	}

	/** Waits until the dialog shown last shows the text. */
	public static void waitForDialogText(String text) {
		long end = deadline();
		while (!dialogTexts().contains(text)) {
			step(end, "\"" + text + "\" not in a dialog; the last shows " + dialogTexts());
		}
	}

	/** Waits until the latest toast says the text; the next wait needs a toast shown after it. */
	public static void waitForToast(String text) {
		long end = deadline();
		// Only the latest toast is compared, so a matching toast followed by another before this
		// check is missed.
		while (!text.equals(ShadowToast.getTextOfLatestToast())) {
			step(end, "toast \"" + text + "\" not shown; the latest says " + ShadowToast.getTextOfLatestToast());
		}
		ShadowToast.reset();
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// contentEquals compares characters only, so styled text matches its plain string; the
		// first match in child order wins.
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

	/**
	 * Scrolls the window's lists down, as a user's swipes do (so lists that page load more), until
	 * the text shows.
	 */
	public static void scrollTo(Activity activity, String text) {
		long end = deadline();
		while (!texts(activity).contains(text)) {
			scrollLists(activity.getWindow().getDecorView());
			step(end, "\"" + text + "\" not shown after scrolling; shown: " + texts(activity));
		}
	}

	private static void scrollLists(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof android.widget.AbsListView) {
			android.widget.AbsListView list = (android.widget.AbsListView) view;
			// Selects the last visible row, or one past the first when only one row shows. With
			// rows 0 to 5 visible it selects 5; with only row 3 visible it selects 4.
			list.setSelection(Math.max(list.getFirstVisiblePosition() + 1, list.getLastVisiblePosition()));
		} else if (view instanceof android.support.v7.widget.RecyclerView) {
			// RecyclerViews move by half their height, and by at least 1 px when they have no
			// height yet.
			view.scrollBy(0, Math.max(1, view.getHeight() / 2));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				scrollLists(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** Waits until the condition holds. */
	public static void waitUntil(java.util.function.BooleanSupplier condition, String failure) {
		long end = deadline();
		while (!condition.getAsBoolean()) {
			step(end, failure);
		}
	}

	/** Waits until the activity's window shows the text. */
	public static void waitForText(Activity activity, String text) {
		long end = deadline();
		while (!texts(activity).contains(text)) {
			step(end, "\"" + text + "\" not shown; shown: " + texts(activity));
		}
	}

	/** Waits until what the activity shows has stopped changing for a second, and returns it. */
	public static List<String> settle(Activity activity) {
		long end = deadline();
		List<String> shown = texts(activity);
		// Needs 20 steps in a row with the same texts; each step moves the looper 50 ms, so 20 ×
		// 50 = 1000 ms. Any change resets the count to 0.
		for (int still = 0; still < 20; ) {
			step(end, "still changing: " + shown);
			List<String> now = texts(activity);
			still = now.equals(shown) ? still + 1 : 0;
			shown = now;
		}
		return shown;
	}

	/** The texts of the visible text views in the activity's window. */
	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts of the visible text views in the view. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	/** The visible view with the id (screens such as the main one hold several under one id). */
	public static View visible(Activity activity, int id) {
		View found = visible(activity.getWindow().getDecorView(), id);
		if (found == null) {
			// The message names the id by its resource entry name.
			throw new AssertionError("no visible view with id " + activity.getResources().getResourceEntryName(id));
		}
		return found;
	}

	private static View visible(View view, int id) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = visible(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Collects in depth-first order. Buttons and editable fields count because they are TextViews,
	 * and empty texts are skipped.
	 */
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

	/**
	 * The end of a wait that starts now. It first runs what is due on the main looper, so that a
	 * tap after the wait is taken even when the wait's condition already holds: butterknife drops
	 * taps until a runnable that the last tap posted there has run.
	 */
	private static long deadline() {
		shadowOf(Looper.getMainLooper()).idle();
		return System.currentTimeMillis() + TIMEOUT_MS;
	}

	private static void step(long end, String failure) {
		// The deadline is checked before pausing, so the failure message reflects the state after
		// the last pause.
		if (System.currentTimeMillis() > end) {
			throw new AssertionError(failure);
		}
		pause();
	}

	/** Lets the gateway's threads work for a moment, then runs what is due on the main looper. */
	public static void pause() {
		try {
			// A real sleep lets background threads make progress; the main looper does not run
			// during it.
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// Moves the main looper's clock on, so that delayed work such as layout passes runs too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}
}
