package com.telmerex.winsharemusic.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdWorksApplyCopyright;
import com.telmerex.winsharemusic.player.NowPlayingActivity.NowPlayingActivity;
import com.telmerex.winsharemusic.view.WorksMenu;

import org.junit.Test;

public class WorksActivityTest extends GatewayTest {

	@Test
	public void copyrightWorksPlayAndCancelTheApplication() throws Exception {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000003", "abcdef");
		// the menu of my uploads offers no "申请版权": apply as its applyCopyright does
		assertTrue(new CmdWorksApplyCopyright("105").send(BaseCmd.BaseResponse.class, "").isSuccess());
		AppDriver.click(main, "我的版权作品");
		Activity works = AppDriver.next(main);
		AppDriver.waitForText(works, "晨光");
		// The row's texts are expected to show the pending state 版权申请中 after 申请.
		assertTrue(AppDriver.texts(works).toString().contains("申请 版权申请中"));

		AppDriver.click(works, "晨光");
		assertEquals(NowPlayingActivity.class.getName(), WorksListActivityTest.startedScreen(works));
		Thread.sleep(600); // BaseCmd answers a request repeated within 500 ms with the first answer
		AppDriver.row(works, "晨光").findViewById(R.id.imgMenu).performClick();
		WorksMenu.clickInDialog("取消申请");

		AppDriver.waitForToast("已取消申请");
		// Removal is polled because the list refreshes after the cancel answer arrives.
		AppDriver.waitUntil(() -> !AppDriver.texts(works).contains("晨光"), "still listed");
	}
}
