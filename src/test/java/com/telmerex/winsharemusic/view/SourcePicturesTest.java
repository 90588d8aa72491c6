/*
 * Buys a work's manuscript through the menu with WeChat Pay and checks that the picture viewer
 * opens on the first of two pages, then that reopening the menu leads straight to the viewer. The
 * test plays WeChat's part: it takes the prepay id from the request the app handed WeChat and
 * posts a paid PayEvent for it on PayManager.payEvents.
 */
package com.telmerex.winsharemusic.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.PayManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.event.PayEvent;
import com.telmerex.winsharemusic.ui.PictureShowActivity;

import org.junit.Test;

public class SourcePicturesTest extends GatewayTest {

	@Test
	public void paidWithWeChatTheManuscriptShowsAndStaysBought() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000002", "654321");
		Activity list = WorksMenu.open(main, R.id.likecomposelay, "晨光");

		WorksMenu.clickInDialog("查看原谱");
		AppDriver.waitForDialogText("查看原谱需支付1.5元，是否购买？");
		WorksMenu.clickInDialog("确定");
		String prepayId = WorksMenu.payWithWeChat(list).prepayId;
		AppDriver.settle(list); // a user takes a moment: BaseCmd answers a repeat within 500 ms from the first request
		// WeChat reports the payment of the order the app handed it.
		PayManager.payEvents.onNext(new PayEvent(prepayId, true));
		Activity pictures = AppDriver.next(list);
		assertTrue(pictures instanceof PictureShowActivity);
		AppDriver.waitForText(pictures, "1/2");

		// Bought once: the menu opens the pictures again without asking.
		list = WorksMenu.open(main, R.id.likecomposelay, "晨光");
		WorksMenu.clickInDialog("查看原谱");
		assertTrue(AppDriver.next(list) instanceof PictureShowActivity);
	}
}
