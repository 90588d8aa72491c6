/*
 * Compares the personal page of a musician account with that of a listener account: which rows
 * each shows, the counts beside them, and the screen each row opens.
 */
package com.telmerex.winsharemusic.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.ui.WebActivity;
import com.telmerex.winsharemusic.ui.user.FavActivity;
import com.telmerex.winsharemusic.ui.user.UploadWorksActivity;
import com.telmerex.winsharemusic.ui.user.WorksActivity;
import com.telmerex.winsharemusic.ui.user.WorksListActivity;

import org.junit.Test;

import java.util.List;

public class MyHomePageFragmentTest extends GatewayTest {

	@Test
	public void musiciansPageShowsCardCountsAndOpensEachRow() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000072", "777772");
		// settle returns the shown texts in order, and a count is read as the text right after its
		// label. So "我的上传" followed by "11首" passes, while a missing label makes indexOf give -1
		// and reads the first text.
		List<String> shown = AppDriver.settle(main);
		assertTrue(shown.toString(), shown.contains("白露"));
		assertEquals("11首", shown.get(shown.indexOf("我的上传") + 1));
		assertEquals("5", shown.get(shown.indexOf("我的积分") + 1));
		assertFalse(shown.contains("成为音乐人"));

		// Every row is clicked on the same main screen, which stays the source of each started
		// intent.
		assertOpens(main, "我的上传", WorksListActivity.class);
		assertOpens(main, "我的版权作品", WorksActivity.class);
		assertOpens(main, "我的收藏", FavActivity.class);
		assertOpens(main, "上传作品", UploadWorksActivity.class);
		assertOpens(main, "我的积分", WebActivity.class);
	}

	@Test
	public void listenersPageOffersToBecomeAMusicianInsteadOfUploads() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000002", "654321");
		List<String> shown = AppDriver.settle(main);
		assertTrue(shown.toString(), shown.contains("成为音乐人"));
		assertFalse(shown.contains("我的上传"));
		assertFalse(shown.contains("上传作品"));
		assertTrue(shown.contains("我的收藏"));
	}

	/**
	 * Clicks a row and compares the class name of the next intent started from main; that call
	 * removes the intent, so each call sees only its own click.
	 */
	private static void assertOpens(Activity main, String row, Class<?> screen) {
		AppDriver.click(main, row);
		assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
