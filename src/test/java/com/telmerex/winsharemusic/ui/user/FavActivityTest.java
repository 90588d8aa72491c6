/*
 * Covers favourites from two sides. The first test adds and removes a work through the works menu
 * of a list row, and the favourites screen, which stays open, must follow the change. The second
 * test fills favourites directly through CmdWorksCollection and then drives the favourites screen
 * itself: its music, lyric and compose tabs, play-all, add-to-playlist and batch removal in edit
 * mode.
 */
package com.telmerex.winsharemusic.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.network.cmd.CmdWorksCollection;
import com.telmerex.winsharemusic.player.NowPlayingActivity.NowPlayingActivity;
import com.telmerex.winsharemusic.ui.PlayListView.SongPlayListsActivity;
import com.telmerex.winsharemusic.view.WorksMenu;

import org.junit.Test;

import java.util.Arrays;

public class FavActivityTest extends GatewayTest {

	@Test
	public void favouriteAndUnfavouriteFromTheWorksMenu() throws InterruptedException {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000072", "777772");
		// The list screen returned by WorksMenu.open is kept, because the same row's menu button
		// is tapped again later to remove the favourite.
		Activity list = WorksMenu.open(main, R.id.likemusiclay, "旧城");
		WorksMenu.clickInDialog("收藏");
		AppDriver.waitForToast("收藏成功");
		// The favourites screen stays open while the removal happens on the list screen, so the
		// last wait checks that the open screen drops the work.
		AppDriver.openTab(main, R.id.info);
		AppDriver.click(main, "我的收藏");
		Activity favs = AppDriver.next(main);
		AppDriver.waitForText(favs, "旧城");

		Thread.sleep(600); // BaseCmd answers a request repeated within 500 ms with the first answer
		AppDriver.row(list, "旧城").findViewById(R.id.imgMenu).performClick();
		WorksMenu.clickInDialog("取消收藏");
		AppDriver.waitForToast("已取消收藏");
		AppDriver.waitUntil(() -> !AppDriver.texts(favs).contains("旧城"), "still a favourite");
	}

	@Test
	public void myFavouritesTabsPlayAllAddToPlaylistAndBatchRemove() throws Exception {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000071", "777771");
		// Three works are collected by a request sent straight from the test as the logged-in
		// user. Its success is asserted so that a later wait on the tabs cannot fail for an
		// unrelated reason.
		assertTrue(new CmdWorksCollection(Arrays.asList("101", "103", "105")).send(CmdWorksCollection.Res.class, "").isSuccess());
		AppDriver.settle(main);
		AppDriver.click(main, "我的收藏");
		Activity favs = AppDriver.next(main);
		AppDriver.waitForText(favs, "夏日晚风");
		favs.findViewById(R.id.tabLyric).performClick();
		AppDriver.waitForText(favs, "雨后");
		// The lyric tab hides the play bar, while on the compose tab play-all must start the
		// now-playing screen.
		assertEquals(View.GONE, favs.findViewById(R.id.llPlay).getVisibility());
		favs.findViewById(R.id.tabCompose).performClick();
		AppDriver.waitForText(favs, "晨光");
		AppDriver.click(favs, "播放全部");
		assertEquals(NowPlayingActivity.class.getName(), WorksListActivityTest.startedScreen(favs));

		favs.findViewById(R.id.tabMusic).performClick();
		AppDriver.waitForText(favs, "夏日晚风");
		AppDriver.click(favs, "编辑");
		AppDriver.click(favs, "全选");
		AppDriver.waitForText(favs, "1首");
		AppDriver.click(favs, "添加到歌单");
		assertEquals(SongPlayListsActivity.class.getName(), WorksListActivityTest.startedScreen(favs));
		Thread.sleep(600); // BaseCmd answers a request repeated within 500 ms with the first answer
		AppDriver.click(favs, "取消收藏");
		AppDriver.waitForToast("已取消收藏");
		AppDriver.waitUntil(() -> !AppDriver.texts(favs).contains("夏日晚风"), "still a favourite");
		// After the removal, the lyric tab is reloaded and waited for, and the removed music work
		// must not appear there either.
		favs.findViewById(R.id.tabLyric).performClick();
		AppDriver.waitForText(favs, "雨后");
		assertFalse(AppDriver.texts(favs).contains("夏日晚风"));
	}
}
