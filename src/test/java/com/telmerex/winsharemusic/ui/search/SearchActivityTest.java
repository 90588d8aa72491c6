/*
 * Drives search from the main screen's search bar. The history screen takes a keyword, starts the
 * results screen and finishes itself. Results come in two tabs, works and independent musicians,
 * each loaded page by page, and a keyword is remembered so that tapping it later repeats the
 * search. Results survive recreation of the screen, blank keywords are refused with a toast, and
 * the history manager keeps at most 50 distinct entries, newest first.
 */
package com.telmerex.winsharemusic.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SearchActivityTest extends GatewayTest {

	@Test
	public void searchFindsWorksAndMusiciansPageByPageAndIsRemembered() {
		Activity main = AppDriver.main();
		Activity history = searchHistory(main);
		((TextView) history.findViewById(R.id.searchEditText)).setText("词");
		history.findViewById(R.id.searchbtn).performClick();

		Activity search = AppDriver.next(history);
		assertTrue(history.isFinishing());
		AppDriver.waitForText(search, "已为您找到11相关作品");
		AppDriver.scrollTo(search, "雨后"); // the 11th work, on page 2
		AppDriver.click(search, "独立音乐人");
		AppDriver.waitForText(search, "已为您找到2相关独立音乐人");
		AppDriver.waitForText(search, "陈词");
		AppDriver.waitForText(search, "白露");

		Activity again = searchHistory(main);
		AppDriver.click(again, "词"); // a remembered search runs again
		AppDriver.waitForText(AppDriver.next(again), "已为您找到11相关作品");
	}

	@Test
	public void resultsAreShownAgainAfterTheScreenIsRecreated() {
		Activity history = searchHistory(AppDriver.main());
		((TextView) history.findViewById(R.id.searchEditText)).setText("词");
		history.findViewById(R.id.searchbtn).performClick();
		// The results screen is built from the recorded intent with an ActivityController rather
		// than through AppDriver, so the test holds a handle whose recreate call runs the
		// destroy-and-create cycle of a configuration change.
		ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class,
				shadowOf(history).getNextStartedActivity()).setup();
		AppDriver.waitForText(search.get(), "已为您找到11相关作品");

		search.recreate();

		AppDriver.waitForText(search.get(), "已为您找到11相关作品");
	}

	@Test
	public void emptyKeywordIsNotSearched() {
		Activity history = searchHistory(AppDriver.main());
		((TextView) history.findViewById(R.id.searchEditText)).setText("  ");
		history.findViewById(R.id.searchbtn).performClick();

		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(history).getNextStartedActivity());
	}

	@Test
	public void historyKeepsTheLast50SearchesNewestFirst() {
		SearchHistoryManager manager = new SearchHistoryManager(RuntimeEnvironment.getApplication());
		manager.clearAll();
		// Fifty-one keywords, k0 to k50, go one past the 50-entry limit, so the oldest, k0, must
		// be dropped.
		for (int i = 0; i <= 50; i++) {
			manager.recordSearch("k" + i);
		}
		manager.recordSearch("k3"); // searched again: moves up, no new entry

		List<SearchHistory> all = manager.getAll();
		assertEquals(50, all.size());
		// k3 was searched again, so it moves to the top and k50, the newest before it, comes
		// second; the size stays 50 because the repeat replaces its old entry instead of adding
		// one.
		assertEquals("k3", all.get(0).content);
		assertEquals("k50", all.get(1).content);
		for (SearchHistory h : all) {
			assertTrue(!h.content.equals("k0"));
		}
	}

	/**
	 * Every search starts on the history screen, opened by tapping the search bar on the main
	 * screen.
	 */
	private static Activity searchHistory(Activity main) {
		main.findViewById(R.id.searchlay).performClick();
		return AppDriver.next(main);
	}
}
