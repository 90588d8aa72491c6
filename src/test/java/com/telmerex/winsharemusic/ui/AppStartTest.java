/*
 * Covers how the app starts. A first run goes from the splash through the guide to the tabbed main
 * screen, and each tab must show its gateway content. Once the first run is marked done, the
 * splash leads straight to the main screen. Two more cases check that pressing back on the splash,
 * and passing a guide opened again, start no further screen.
 */
package com.telmerex.winsharemusic.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.user.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class AppStartTest extends GatewayTest {

	@Test
	public void firstRunPassesGuideToMainScreenFilledFromGateway() {
		Activity loading = AppDriver.launch();
		assertTrue(loading instanceof LoadingActivity);
		Activity guide = AppDriver.next(loading);
		assertTrue(guide instanceof GuideActivity);
		AppDriver.passGuide(guide);
		Activity main = AppDriver.next(guide);
		assertTrue(main instanceof TabMainActivity);

		AppDriver.waitForText(main, "新歌推荐");
		AppDriver.waitForText(main, "夏日晚风");
		AppDriver.openTab(main, R.id.concert);
		AppDriver.waitForText(main, "民谣之夜");
		AppDriver.openTab(main, R.id.square);
		AppDriver.waitForText(main, "欢迎来到音乐广场！");
		AppDriver.waitForText(main, "新歌《十秒钟的心跳》上线啦");
		AppDriver.openTab(main, R.id.info);
		AppDriver.waitForText(main, "登录/注册");
	}

	@Test
	public void laterRunGoesFromSplashStraightToMainScreen() {
		// Marking the first run done is what skips the guide; without it the splash leads to
		// GuideActivity, as in the first test.
		UserManager.setFirstTimeDone();

		assertTrue(AppDriver.next(AppDriver.launch()) instanceof TabMainActivity);
	}

	@Test
	public void backOnSplashOpensNoScreenWhenItsTimeIsUp() {
		UserManager.setFirstTimeDone();
		ActivityController<LoadingActivity> splash = Robolectric.buildActivity(LoadingActivity.class).setup();
		// Both waits are measured on the wall clock from this moment, pausing in steps. Back is
		// pressed at 1.5 s and the check runs at 4.5 s, so the splash's timer has run out by the
		// time nothing must have been started.
		long shown = System.currentTimeMillis();
		while (System.currentTimeMillis() < shown + 1500) AppDriver.pause(); // its requests are answered meanwhile

		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		while (System.currentTimeMillis() < shown + 4500) AppDriver.pause(); // past the splash's 3 seconds

		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void guideOpenedAgainClosesWithoutOpeningMainScreen() {
		// With false, passing the guide must only finish it and start no other screen.
		GuideActivity.start(RuntimeEnvironment.getApplication(), false);
		Activity guide = AppDriver.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		AppDriver.passGuide(guide);

		assertTrue(guide.isFinishing());
		assertNull(shadowOf(guide).getNextStartedActivity());
	}
}
