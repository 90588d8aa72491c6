package com.telmerex.winsharemusic.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;

import org.junit.Test;

public class BillActivityTest extends GatewayTest {

	/** 陈词 paid eleven times: the total, entries under their time, and the next page under its own. */
	@Test
	public void billShowsTotalAndEntriesUnderTheirTimeOnEveryPage() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000003", "abcdef");
		AppDriver.click(main, "我的账单");
		Activity bill = AppDriver.next(main);
		AppDriver.waitForText(bill, "旧城");
		assertEquals("-15.00", ((TextView) bill.findViewById(R.id.txtTotal)).getText().toString());
		assertTrue(AppDriver.texts(bill).toString(), String.join(" ", AppDriver.texts(bill))
				.contains("2016-06-23 20:00 旧城 Reward 2016-06-23 20:00 -1.0"));
		RecyclerView rv = ((PullToRefreshRecyclerView) bill.findViewById(R.id.rvBill)).getRefreshableView();
		assertEquals(20, rv.getAdapter().getItemCount());

		rv.scrollBy(0, 5000);
		AppDriver.settle(bill);
		rv.scrollBy(0, 5000);

		AppDriver.waitForText(bill, "2016-06-13 20:00");
		assertEquals(22, rv.getAdapter().getItemCount());
		assertEquals("2016-06-13 20:00", ((TextView) rv.getChildAt(rv.getChildCount() - 2)).getText().toString());
	}
}
