/*
 * Covers the authorisation item of a work's menu. One account buys it through the confirm dialog
 * and an Alipay status of 9000, then gets it on a second visit without paying; another account is
 * granted it without any pay step.
 */
package com.telmerex.winsharemusic.view;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;

import org.junit.Test;

public class WorksAuthTest extends GatewayTest {

	@Test
	public void paidAuthorisationIsGrantedAndRemembered() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000001", "123456");
		Activity list = WorksMenu.open(main, R.id.likecomposelay, "晨光");

		WorksMenu.clickInDialog("使用授权");
		AppDriver.waitForDialogText("使用授权需支付3.0元，是否购买？");
		WorksMenu.clickInDialog("确定");
		PayTask.answerNextPayment("9000");
		WorksMenu.clickInDialog("支付宝");
		AppDriver.waitForToast("授权成功");

		// Reopened from the main screen, so the second check runs in a fresh list rather than the
		// one the purchase was made in.
		WorksMenu.open(main, R.id.likecomposelay, "晨光");
		WorksMenu.clickInDialog("使用授权");
		AppDriver.waitForToast("您已获得该作品的使用授权");
	}

	@Test
	public void authorsOwnWorkNeedsNoPayment() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000003", "abcdef");
		WorksMenu.open(main, R.id.likecomposelay, "晨光");

		WorksMenu.clickInDialog("使用授权");
		AppDriver.waitForToast("您已获得该作品的使用授权");
	}
}
