package com.telmerex.winsharemusic.mvp.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;

import org.junit.Test;

public class BindBankActivityTest extends GatewayTest {

	/** Cash out without a card asks for one first; emptying the card's fields later unbinds it. */
	@Test
	public void bindCardOnCashOutThenUnbindByEmptyingIt() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000003", "abcdef");
		AppDriver.click(main, "我的收入");
		Activity income = AppDriver.next(main);
		AppDriver.click(income, "申请提现");
		Activity bind = AppDriver.next(income);
		assertTrue(bind instanceof BindBankActivity);
		((TextView) bind.findViewById(R.id.edtBack)).setText("工商银行");
		((TextView) bind.findViewById(R.id.edtBackAccount)).setText("6222020000000003");
		AppDriver.click(bind, "确定");
		Activity cashOut = AppDriver.next(bind);
		AppDriver.waitForText(cashOut, "银行卡账户：6222020000000003");
		AppDriver.waitForText(cashOut, "开户行：工商银行");

		// The card row opens the same binding screen, now as an editor for the stored card.
		cashOut.findViewById(R.id.llBank).performClick();
		Activity edit = AppDriver.next(cashOut);
		((TextView) edit.findViewById(R.id.edtBackAccount)).setText("");
		AppDriver.click(edit, "确定");

		AppDriver.waitForText(cashOut, "未绑定银行卡，请先填写银行卡信息");
		// Finishing cash out returns to the income screen, so the next click starts the flow
		// afresh from the gateway's state.
		cashOut.finish();
		AppDriver.click(income, "申请提现");
		assertTrue(AppDriver.next(income) instanceof BindBankActivity);
	}
}
