/*
 * Checks the bill screen of a logged-in seed user. Its list mixes time headings with payment rows:
 * the first load fills 20 items, scrolling loads the next page with its own heading, and the total
 * shown equals the sum of every loaded payment row, formatted to two decimals.
 */
package com.telmerex.winsharemusic.ui.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.adapter.BaseRecyclerViewAdapter;
import com.telmerex.winsharemusic.network.cmd.CmdUserBillMoneyDetail;

import org.junit.Test;

public class BillActivityTest extends GatewayTest {

	/**
	 * 陈词 paid eleven times in the seed: entries under their time, the next page under its own too,
	 * and the total is the sum of all pages.
	 */
	@Test
	public void billShowsTotalAndEntriesUnderTheirTimeOnEveryPage() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000003", "abcdef");
		AppDriver.click(main, "我的账单");
		Activity bill = AppDriver.next(main);
		AppDriver.waitForText(bill, "旧城");
		AppDriver.settle(bill);
		RecyclerView rv = ((PullToRefreshRecyclerView) bill.findViewById(R.id.rvBill)).getRefreshableView();
		// The count of 20 includes heading items as well as payment rows, since the adapter holds
		// both kinds, as the type check below shows.
		assertEquals(20, rv.getAdapter().getItemCount());

		// The first scroll reaches the end and starts loading the next page; after settle, the
		// second scroll brings the added rows into view.
		rv.scrollBy(0, 5000);
		AppDriver.settle(bill);
		rv.scrollBy(0, 5000);

		AppDriver.waitForText(bill, "2016-06-13 20:00");
		// The second-to-last child must be a text holding that time, so the next page's heading
		// sits just above its last row.
		assertEquals("2016-06-13 20:00", ((TextView) rv.getChildAt(rv.getChildCount() - 2)).getText().toString());
		float rows = 0;
		// Only payment items add to the sum and heading items are skipped, so the total must equal
		// the payments alone.
		for (Object item : ((BaseRecyclerViewAdapter<?, ?>) rv.getAdapter()).getItems())
			if (item instanceof CmdUserBillMoneyDetail.Item) rows += ((CmdUserBillMoneyDetail.Item) item).incomeMoney;
		assertEquals(String.format("%.2f", rows), ((TextView) bill.findViewById(R.id.txtTotal)).getText().toString());
	}
}
