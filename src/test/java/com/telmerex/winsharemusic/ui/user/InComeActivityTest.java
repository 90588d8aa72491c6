/*
 * Checks the income screen of a logged-in seed user. The first page holds ten rows and later rows
 * load on scrolling; the total must match both the sum of all loaded rows and the sum of the four
 * per-kind amounts, each formatted to two decimals.
 */
package com.telmerex.winsharemusic.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.adapter.BaseRecyclerViewAdapter;
import com.telmerex.winsharemusic.network.cmd.CmdUserIncomeMoneyDetail;

import org.junit.Test;

public class InComeActivityTest extends GatewayTest {

	/**
	 * 陈词 has eleven seed income entries (other tests may add some): ten rows, the rest on
	 * scrolling down; the total is the sum of the rows and of the four kinds.
	 */
	@Test
	public void incomeShowsTotalsAndLoadsNextPageOnScroll() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000003", "abcdef");
		AppDriver.click(main, "我的收入");
		Activity income = AppDriver.next(main);
		AppDriver.settle(income);
		RecyclerView rv = ((PullToRefreshRecyclerView) income.findViewById(R.id.rvDetail)).getRefreshableView();
		// Ten items, with the oldest entry's time absent from the screen, show that the first page
		// stops before the later rows.
		assertEquals(10, rv.getAdapter().getItemCount());
		assertFalse(AppDriver.texts(income).contains("2016-06-13 09:00"));

		// The first scroll reaches the end and starts loading the next page; after settle, the
		// second scroll brings the added rows into view.
		rv.scrollBy(0, 5000);
		AppDriver.settle(income);
		rv.scrollBy(0, 5000);

		AppDriver.waitForText(income, "2016-06-13 09:00");
		float rows = 0, kinds = 0;
		// Unlike the bill list, every adapter item here is a detail row, so each item is cast
		// without a type check.
		for (Object item : ((BaseRecyclerViewAdapter<?, ?>) rv.getAdapter()).getItems())
			rows += ((CmdUserIncomeMoneyDetail.DetailItem) item).incomeMoney;
		for (int id : new int[]{R.id.txtAuth, R.id.txtDownload, R.id.txtSourcePicture, R.id.txtReward})
			kinds += Float.parseFloat(((TextView) income.findViewById(id)).getText().toString());
		String total = ((TextView) income.findViewById(R.id.txtTotal)).getText().toString();
		assertEquals(String.format("%.2f", rows), total);
		assertEquals(String.format("%.2f", kinds), total);
	}
}
