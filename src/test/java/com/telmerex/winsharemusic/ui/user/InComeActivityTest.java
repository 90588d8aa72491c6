package com.telmerex.winsharemusic.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;

import org.junit.Test;

import java.util.List;

public class InComeActivityTest extends GatewayTest {

	/** 陈词 has eleven seed income entries: totals by kind, ten rows, the eleventh on scrolling down. */
	@Test
	public void incomeShowsTotalsAndLoadsNextPageOnScroll() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000003", "abcdef");
		AppDriver.click(main, "我的收入");
		Activity income = AppDriver.next(main);
		List<String> shown = AppDriver.settle(income);
		assertEquals("36.00 6.00 授权 0.00 下载 0.00 原谱 30.00 打赏",
				String.join(" ", shown.subList(shown.indexOf("累计收益（元）") + 1, shown.indexOf("打赏") + 1)));
		RecyclerView rv = ((PullToRefreshRecyclerView) income.findViewById(R.id.rvDetail)).getRefreshableView();
		assertEquals(10, rv.getAdapter().getItemCount());
		assertFalse(shown.contains("2016-06-13 09:00"));

		rv.scrollBy(0, 5000);
		AppDriver.settle(income);
		rv.scrollBy(0, 5000);

		AppDriver.waitForText(income, "2016-06-13 09:00");
		assertEquals(11, rv.getAdapter().getItemCount());
	}
}
