/*
 * Covers the settings screen opened from the mine tab's title bar. Clearing the cache must delete
 * files in the cache directory, even when the screen is destroyed before the deletion ends.
 * Checking for an update must report the current version, and feedback needs both text and a
 * contact. The about screen opens the FAQ and agreement pages, whose URLs come from ConfigManager
 * and whose content is fetched to check its heading.
 */
package com.telmerex.winsharemusic.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.ConfigManager;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.WebActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings hub: clear the cache, check for an update, send feedback, the about pages. */
public class SettingActivityTest extends GatewayTest {

	@Test
	public void clearCacheEmptiesTheCacheDirectory() throws Exception {
		Activity settings = LoginActivityTest.openSettings(AppDriver.main());
		File cached = new File(settings.getCacheDir(), "cached-picture.png");
		// A 4 KB file gives the cache something to remove, so its absence afterwards shows that
		// the clear ran.
		Files.write(cached.toPath(), new byte[4096]);

		AppDriver.click(settings, "清除缓存");
		AppDriver.clickInDialog("确定");
		LoginActivityTest.waitForToast(settings.getString(R.string.cleanCache_success));

		assertFalse(cached.exists());
	}

	@Test
	public void leavingWhileTheCacheIsClearedDoesNotCrash() {
		Activity main = AppDriver.main();
		AppDriver.openTab(main, R.id.info);
		AppDriver.settle(main);
		AppDriver.visible(main, R.id.imgRight).performClick();
		// The settings screen is built with a controller rather than through AppDriver, so the
		// test can drive its pause, stop and destroy directly.
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();

		// The thread's handler is swapped so that an uncaught exception during the clear fails the
		// test; the kept handler is restored in finally so later tests are unaffected.
		Thread.UncaughtExceptionHandler kept = Thread.currentThread().getUncaughtExceptionHandler();
		Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> { // Android ends the app here
			throw new AssertionError("the app crashed", e);
		});
		try {
			AppDriver.click(settings.get(), "清除缓存");
			ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick(); // 确定, then leaves at once:
			settings.pause().stop().destroy(); // the deletion ends after the screen is gone

			// The success toast must still appear after destroy, and the destroyed activity can
			// still supply the string.
			LoginActivityTest.waitForToast(settings.get().getString(R.string.cleanCache_success));
		} finally {
			Thread.currentThread().setUncaughtExceptionHandler(kept);
		}
	}

	@Test
	public void checkForUpdateFindsNoNewerVersion() {
		Activity settings = LoginActivityTest.openSettings(AppDriver.main());

		AppDriver.click(settings, "检查更新");

		// The no-update toast is read straight after the tap, and the version row must show V
		// followed by the installed version name.
		assertEquals(settings.getString(R.string.upgrade_is_new), ShadowToast.getTextOfLatestToast());
		AppDriver.waitForText(settings, "V" + com.telmerex.library.util.AppUtil.getVersionName(settings));
	}

	@Test
	public void sendFeedbackNeedsTextAndContact() {
		Activity settings = LoginActivityTest.openSettings(AppDriver.main());
		AppDriver.click(settings, "意见反馈");
		Activity feedback = AppDriver.next(settings);

		AppDriver.click(feedback, "发送");
		// Sending with both fields empty is refused with the feed_empty toast.
		assertEquals(feedback.getString(R.string.feed_empty), ShadowToast.getTextOfLatestToast());
		((TextView) feedback.findViewById(R.id.edtFeedback)).setText("希望能按风格筛选作品");
		((TextView) feedback.findViewById(R.id.edtContact)).setText("13800000009");
		AppDriver.click(feedback, "发送");

		LoginActivityTest.waitForToast("感谢您的反馈");
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void aboutOpensFaqAndAgreementPagesServedByGateway() throws Exception {
		Activity settings = LoginActivityTest.openSettings(AppDriver.main());
		AppDriver.click(settings, "关于我们");
		Activity about = AppDriver.next(settings);

		about.findViewById(R.id.ilvFAQ).performClick();
		Activity faq = AppDriver.next(about);
		// Both pages are started from the about screen one after the other without returning to
		// it, and AppDriver.next picks each one up in order.
		about.findViewById(R.id.ilvProtocol).performClick();
		Activity license = AppDriver.next(about);

		assertTrue(faq instanceof WebActivity);
		assertPage(faq, ConfigManager.getParam("FaqUrl"), "常见问题");
		assertPage(license, ConfigManager.getParam("LicenseUrl"), "用户协议");
	}

	private static void assertPage(Activity web, String url, String heading) throws Exception {
		AppDriver.waitForText(web, heading);
		// The WebView shadow records the last URL loaded into it; the page is then fetched
		// directly to check that the served HTML has the heading as an h1.
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>" + heading + "</h1>"));
		}
	}
}
