/*
 * Checks cash out against the balance and the card state the gateway keeps. The first test binds a
 * card, is refused an amount one above the balance, then withdraws 1.5 and expects the income
 * screen, its list and the main screen to show the lower balance. The other tests reach cash out
 * through a helper that backs out of binding, so no card is bound. Some refusals are checked right
 * after the click and some only after settle, which tells refusals made on the screen apart from
 * those that come from the gateway.
 */
package com.telmerex.winsharemusic.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class CashOutActivityTest extends GatewayTest {

	/** 林小乐 binds a card and withdraws: more than the balance is refused, the rest lowers it. */
	@Test
	public void withdrawLowersBalanceAndJoinsIncomeList() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000001", "123456");
		AppDriver.click(main, "我的收入");
		Activity income = AppDriver.next(main);
		AppDriver.settle(income);
		// settle waits for the income screen's data, so the total is the gateway's balance and not
		// the layout's placeholder.
		float before = Float.parseFloat(((TextView) income.findViewById(R.id.txtTotal)).getText().toString());
		AppDriver.click(income, "申请提现");
		Activity bind = AppDriver.next(income);
		((TextView) bind.findViewById(R.id.edtBack)).setText("招商银行");
		((TextView) bind.findViewById(R.id.edtBackAccount)).setText("6225880012345678");
		AppDriver.click(bind, "确定");
		Activity cashOut = AppDriver.next(bind);
		TextView money = (TextView) cashOut.findViewById(R.id.edtMoney);
		// One above the balance: a balance of 10.00 gives the text "11.0".
		money.setText(String.valueOf(before + 1));
		AppDriver.click(cashOut, "确认提现");
		// Read right after the click, with nothing run in between, so the refusal is made on the
		// screen before any request goes out.
		assertEquals("超出余额", ShadowToast.getTextOfLatestToast());
		assertFalse(cashOut.isFinishing());

		money.setText("1.5");
		AppDriver.click(cashOut, "确认提现");

		// A balance of 10.00 gives "8.50" after withdrawing 1.5, formatted to two decimals as the
		// screen shows it.
		AppDriver.waitForText(income, String.format("%.2f", before - 1.5f));
		List<String> rows = AppDriver.settle(income);
		assertTrue(cashOut.isFinishing());
		// The new withdrawal row follows the "打赏" entry in the settled text order: the two texts
		// after it are the title naming the bank and the card's last four digits, and the type;
		// the amount comes two texts later.
		assertEquals("提现到招商银行（尾号5678） Withdraw", String.join(" ", rows.subList(rows.indexOf("打赏") + 1, rows.indexOf("打赏") + 3)));
		assertEquals("-1.5", rows.get(rows.indexOf("打赏") + 4));
		// The main screen shows the same balance behind a currency sign and a space.
		AppDriver.waitForText(main, String.format("￥ %.2f", before - 1.5f));
	}

	/** Back from binding leaves cash out without a card: the gateway refuses, the screen stays. */
	@Test
	public void withdrawWithoutCardIsRefused() {
		Activity cashOut = cashOutWithoutCard();
		AppDriver.waitForText(cashOut, "未绑定银行卡，请先填写银行卡信息");
		((TextView) cashOut.findViewById(R.id.edtMoney)).setText("1");

		AppDriver.click(cashOut, "确认提现");

		// This refusal comes from the gateway, so the answer has to be let through before the
		// toast is read.
		AppDriver.settle(cashOut);
		assertEquals("请先绑定银行卡", ShadowToast.getTextOfLatestToast());
		assertFalse(cashOut.isFinishing());
	}

	/** A lone "." is no amount: the screen asks for one instead of crashing. */
	@Test
	public void withdrawOfALoneDotAsksForAnAmount() {
		Activity cashOut = cashOutWithoutCard();
		((TextView) cashOut.findViewById(R.id.edtMoney)).setText(".");

		AppDriver.click(cashOut, "确认提现");

		// No settle is needed: a lone dot is refused on the screen before any request.
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		assertFalse(cashOut.isFinishing());
	}

	/** 陈词, who has no card, goes from 我的收入 to 申请提现 and backs out of binding one. */
	private static Activity cashOutWithoutCard() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000003", "abcdef");
		AppDriver.click(main, "我的收入");
		Activity income = AppDriver.next(main);
		AppDriver.settle(income);
		AppDriver.click(income, "申请提现");
		Activity bind = AppDriver.next(income);
		// imgLeft is the binding screen's back button; backing out still opens cash out, with no
		// card bound.
		bind.findViewById(R.id.imgLeft).performClick();
		return AppDriver.next(bind);
	}
}
