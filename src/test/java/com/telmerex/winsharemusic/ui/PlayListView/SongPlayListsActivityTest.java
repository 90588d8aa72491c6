/*
 * Drives the playlist list screen against the test gateway through AppDriver. It covers liking a
 * playlist from a row's menu, deleting one's own playlist both on screen and on the server, the
 * report-only menu on another user's playlists, the copy stored on the device at login, and adding
 * songs to a playlist from a song's menu. Most results are read from views, dialogs and toasts,
 * but the login test reads the PlayListManager cache directly. The more helper is shared with
 * other tests and finds a row's menu button by the name shown in that row.
 */
package com.telmerex.winsharemusic.ui.PlayListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.network.dataType.PlaylistInfo;
import com.telmerex.winsharemusic.ui.ReportActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class SongPlayListsActivityTest extends GatewayTest {

	@Test
	public void myPlaylistsListFromMineAndTakeALike() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000002", "654321");
		AppDriver.click(main, "我的歌单");
		Activity lists = AppDriver.next(main);
		assertTrue(lists instanceof SongPlayListsActivity);

		// Both texts must appear before the menu is used, because findViewById returns the first
		// more button found and this test relies on that being the playlist's row.
		AppDriver.waitForText(lists, "通勤路上");
		AppDriver.waitForText(lists, "1首");
		lists.findViewById(R.id.more).performClick();
		AppDriver.clickInDialog("点赞");
		// Settling lets the like request finish before the menu is reopened, so the second dialog
		// can show the updated count "1".
		AppDriver.settle(lists);
		lists.findViewById(R.id.more).performClick();
		assertTrue(AppDriver.dialogTexts().toString(), AppDriver.dialogTexts().contains("1"));
	}

	@Test
	public void deleteFromTheMenuRemovesMyPlaylistHereAndOnTheServer() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000003", "abcdef");
		Activity lists = CreatPlaylistActivityTest.openMyPlaylists(main);
		AppDriver.click(lists, "新建");
		Activity create = AppDriver.next(lists);
		CreatPlaylistActivityTest.enter(create, R.id.ilvName, "待删歌单");
		AppDriver.click(create, "保存");
		// The wait is on the list screen, not the create screen, which confirms that saving
		// returned here and the list reloaded with the new row.
		AppDriver.waitForText(lists, "待删歌单");

		more(lists, "待删歌单").performClick();
		AppDriver.clickInDialog("删除歌单");

		AppDriver.settle(lists);
		assertFalse(AppDriver.texts(lists).contains("待删歌单"));
		// Opening the list again from main loads it afresh, so the playlist's absence there shows
		// the server dropped it, not only the local row.
		Activity again = CreatPlaylistActivityTest.openMyPlaylists(main);
		AppDriver.settle(again);
		assertFalse(AppDriver.texts(again).contains("待删歌单"));
	}

	@Test
	public void anotherUsersPlaylistsOfferReportInsteadOfEditAndDelete() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000002", "654321");
		SongPlayListsActivity.openUserPlaylists(main, "1", "林小乐");
		Activity lists = AppDriver.next(main);

		AppDriver.waitForText(lists, "林小乐的歌单");
		AppDriver.waitForText(lists, "每日歌单");
		more(lists, "每日歌单").performClick();
		// The delete option must be missing before report is tapped, and the report intent carries
		// the resource type as a query parameter of its data URI.
		assertFalse(AppDriver.dialogTexts().contains("删除歌单"));
		AppDriver.clickInDialog("举报");
		Intent report = shadowOf(lists).getNextStartedActivity();
		assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("Playlist", report.getData().getQueryParameter("resType"));
	}

	@Test
	public void loginKeepsMyPlaylistsOnTheDevice() {
		// Seeding an empty list for id "1" makes the wait below depend on login writing a
		// non-empty list, not on data left by an earlier test.
		PlayListManager.getInstance().savePlaylists("1", new ArrayList<PlaylistInfo>());
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000001", "123456");

		// Polls for up to 20000 ms: while the list is null or empty it keeps settling the main
		// screen, and the assertion fails the test once the deadline passes.
		long end = System.currentTimeMillis() + 20000;
		List<PlaylistInfo> stored;
		while ((stored = PlayListManager.getInstance().getPlaylists("1")) == null || stored.isEmpty()) {
			assertTrue("nothing stored", System.currentTimeMillis() < end);
			AppDriver.settle(main);
		}
		// Only the last stored entry is checked, so the order that login writes matters as well as
		// the contents.
		assertEquals("每日歌单", stored.get(stored.size() - 1).name);
		assertEquals(2, stored.get(stored.size() - 1).songNumber);
	}

	@Test
	public void worksMenuAddsTheSongToOneOfMyPlaylistsButNotTwice() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000003", "abcdef");
		PlayListViewActivityTest.makePlaylist(main, "通勤金曲", "旧城");
		Activity daily = PlayListViewActivityTest.openDailyPlaylist(main);

		PlayListViewActivityTest.songMore(daily, "夏日晚风").performClick();
		AppDriver.clickInDialog("添加到歌单");
		Activity add = AppDriver.next(daily);
		AppDriver.click(add, "通勤金曲");
		PlayListViewActivityTest.waitUntilFinishing(add);
		// This song was put into the playlist when makePlaylist created it, so this add is refused
		// with the duplicate toast and the picker stays open.
		PlayListViewActivityTest.songMore(daily, "旧城").performClick();
		AppDriver.clickInDialog("添加到歌单");
		Activity again = AppDriver.next(daily);
		AppDriver.click(again, "通勤金曲");

		assertEquals("歌曲已在该歌单中", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
		Activity mine = CreatPlaylistActivityTest.openMyPlaylists(main);
		AppDriver.waitForText(mine, "通勤金曲");
		// The count is two: the song the playlist was made with plus the one added, with the
		// refused duplicate left out.
		AppDriver.waitForText(mine, "2首");
	}

	/** The "more" button of the row showing the name. */
	static View more(Activity activity, String name) {
		// Only rows currently attached to the ListView are searched, so a row scrolled out of view
		// fails as not listed; the instanceof check also skips rows that have no name view.
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			View title = row.findViewById(R.id.name);
			if (title instanceof TextView && name.contentEquals(((TextView) title).getText())) {
				return row.findViewById(R.id.more);
			}
		}
		throw new AssertionError(name + " not listed");
	}
}
