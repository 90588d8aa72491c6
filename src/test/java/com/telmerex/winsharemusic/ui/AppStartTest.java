package com.telmerex.winsharemusic.ui;

import static org.junit.Assert.assertTrue;
import android.app.Activity;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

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
		AppDriver.waitForText(main, "精选歌单");
		main.findViewById(R.id.concert).performClick();
		AppDriver.waitForText(main, "民谣之夜");
		main.findViewById(R.id.square).performClick();
		AppDriver.waitForText(main, "欢迎来到音乐广场！");
		AppDriver.waitForText(main, "循环《夏日晚风》一整天。");
		main.findViewById(R.id.info).performClick();
		AppDriver.waitForText(main, main.getString(R.string.app_name));
	}
}
