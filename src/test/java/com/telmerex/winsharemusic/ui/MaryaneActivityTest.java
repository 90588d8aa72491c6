/*
 * Drives the reward screen reached through the 打赏 item of a song's menu in the like-music list.
 * openReward opens it for a given account and checks the prefilled message. The tests then pay a
 * picked amount, pay with nothing picked, and type an amount with no digits, and each one is
 * judged by the toast it shows.
 */
package com.telmerex.winsharemusic.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.PayManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.event.PayEvent;
import com.telmerex.winsharemusic.view.WorksMenu;

import org.junit.Test;

public class MaryaneActivityTest extends GatewayTest {

	private static Activity openReward(String phone, String password) {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, phone, password);
		Activity list = WorksMenu.open(main, R.id.likemusiclay, "夏日晚风");
		WorksMenu.clickInDialog("打赏");
		Activity reward = AppDriver.next(list);
		assertTrue(reward instanceof MaryaneActivity);
		AppDriver.waitForText(reward, "\"夏日晚风\"作品很不错，打赏点小钱儿，鼓励下!!");
		return reward;
	}

	@Test
	public void rewardPaidWithAlipaySucceeds() {
		Activity reward = openReward("13800000002", "654321");

		AppDriver.click(reward, "5元");
		reward.findViewById(R.id.txtPay).performClick();
		// The payment answer is set before 支付宝 is tapped, because that tap leads to the payment.
		PayTask.answerNextPayment("9000");
		WorksMenu.clickInDialog("支付宝");
		AppDriver.waitForToast("打赏成功，感谢您的支持");
	}

	@Test
	public void rewardNeedsAnAmountAndFailsWhenWeChatPaymentIsCancelled() {
		Activity reward = openReward("13800000003", "abcdef");

		reward.findViewById(R.id.txtPay).performClick();
		AppDriver.waitForToast("请选择或输入打赏金额");

		AppDriver.click(reward, "1元");
		reward.findViewById(R.id.txtPay).performClick();
		// The prepay id from the WeChat payment is fed back as a failed PayEvent, and the screen
		// must then report 打赏失败.
		String prepayId = WorksMenu.payWithWeChat(reward).prepayId;
		PayManager.payEvents.onNext(new PayEvent(prepayId, false));
		AppDriver.waitForToast("打赏失败");
	}

	@Test
	public void aLoneDotIsNoAmount() {
		Activity reward = openReward("13800000002", "654321");

		((TextView) reward.findViewById(R.id.edtMoney)).setText(".");
		reward.findViewById(R.id.txtPay).performClick();
		AppDriver.waitForToast("请选择或输入打赏金额");
	}
}
