/*
 * Exercises the playlist screen from each way in: a curated list from home, a label list from the
 * categories, a ranking, and the logged-in user's own playlists. makePlaylist builds own playlists
 * from songs of 每日歌单, and openMine reopens them. songs reads the rows back, so each change is
 * checked on the open screen and again on a freshly opened one. Likes, adding favourites,
 * reordering, batch and single removal, renaming and deleting go through the title bar menu or a
 * row's more button. waitUntilFinishing waits for screens that close themselves.
 */
package com.telmerex.winsharemusic.ui.PlayListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.mobeta.android.dslv.DragSortListView;
import com.telmerex.winsharemusic.player.NowPlayingActivity.NowPlayingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayListViewActivityTest extends GatewayTest {

	@Test
	public void curatedPlaylistFromHomeListsItsSongsAndPlaysThemAll() {
		Activity view = openDailyPlaylist(AppDriver.main());

		AppDriver.waitForText(view, "旧城");
		// The count is shown as "( 2首 )", spaces and brackets included; other tests wait on the
		// same format.
		AppDriver.waitForText(view, "( 2首 )");
		AppDriver.click(view, "播放全部");

		Intent player = shadowOf(view).getNextStartedActivity();
		// Only the started intent is checked; the player screen itself is never created.
		assertEquals(NowPlayingActivity.class.getName(), player.getComponent().getClassName());
	}

	@Test
	public void labelListFromTheCategoriesShowsItsWorks() {
		Activity main = AppDriver.main();
		AppDriver.click(main, "爱听歌");
		Activity likeMusic = AppDriver.next(main);
		likeMusic.findViewById(R.id.llcategory).performClick();
		Activity categories = AppDriver.next(likeMusic);
		AppDriver.click(categories, "流行");
		Activity view = AppDriver.next(categories);

		AppDriver.waitForText(view, "传唱度最高的流行作品");
		AppDriver.scrollTo(view, "夏日晚风");
		// 旧城 is in 每日歌单 but must not be listed here, even after scrolling to 夏日晚风 has loaded the
		// rows.
		assertFalse(AppDriver.texts(view).contains("旧城"));
	}

	@Test
	public void rankingListOpensWithItsSongs() {
		Activity main = AppDriver.main();
		AppDriver.click(main, "排行榜");
		Activity rankings = AppDriver.next(main);
		AppDriver.click(rankings, "热度榜");
		Activity view = AppDriver.next(rankings);

		AppDriver.waitForText(view, "热度榜");
		AppDriver.waitForText(view, "春雨");
		AppDriver.waitForText(view, "秋雨");
		assertFalse(AppDriver.settle(view).contains("添加歌曲")); // a ranking is nobody's, not the logged-out viewer's
	}

	@Test
	public void likeFromThePlaylistMenuIsCounted() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000003", "abcdef");
		makePlaylist(main, "点赞歌单", "旧城");
		Activity view = openMine(main, "点赞歌单");

		menu(view, "点赞");
		AppDriver.settle(view);

		view.findViewById(R.id.imgRight).performClick();
		// The menu is opened again after the like, and its dialog must show 1, since the new
		// playlist started with no likes.
		assertTrue(AppDriver.dialogTexts().toString(), AppDriver.dialogTexts().contains("1"));
	}

	@Test
	public void ownerAddsFavouritesToThePlaylist() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000003", "abcdef");
		Activity daily = openDailyPlaylist(main);
		// Tapping 收藏 in the daily list first makes 夏日晚风 a favourite, which the new playlist's add
		// screen then offers.
		songMore(daily, "夏日晚风").performClick();
		AppDriver.clickInDialog("收藏");
		AppDriver.settle(daily);
		makePlaylist(main, "收藏入单", "旧城");
		Activity view = openMine(main, "收藏入单");

		AppDriver.click(view, "添加歌曲");
		Activity add = AppDriver.next(view);
		AppDriver.click(add, "夏日晚风");
		AppDriver.click(add, "添加");
		// The add screen closes itself after 添加, and the playlist must then list 夏日晚风 after 旧城.
		waitUntilFinishing(add);

		AppDriver.waitForText(view, "( 2首 )");
		assertEquals(Arrays.asList("旧城", "夏日晚风"), songs(view));
	}

	@Test
	public void ownerReordersAndBatchRemovesSongsOnTheManageScreen() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000003", "abcdef");
		makePlaylist(main, "排序歌单", "夏日晚风", "旧城");
		Activity view = openMine(main, "排序歌单");

		menu(view, "批量管理");
		Activity sort = AppDriver.next(view);
		((DragSortListView) sort.findViewById(R.id.list)).moveItem(0, 1);
		// moveItem(0, 1) swaps the first two rows, turning 夏日晚风, 旧城 into 旧城, 夏日晚风. Reopening the
		// playlist after 完成 shows that the order was saved and not only displayed.
		AppDriver.click(sort, "完成");
		waitUntilFinishing(sort);
		assertEquals(Arrays.asList("旧城", "夏日晚风"), songs(view));
		assertEquals(Arrays.asList("旧城", "夏日晚风"), songs(openMine(main, "排序歌单")));

		menu(view, "批量管理");
		sort = AppDriver.next(view);
		ViewGroup rows = (ViewGroup) sort.findViewById(R.id.list);
		// After the reorder, row 1 is 夏日晚风; its img marks it for deletion. The test waits for 0首
		// on the manage screen before reading the playlist.
		rows.getChildAt(1).findViewById(R.id.img).performClick();
		AppDriver.click(sort, "删除");
		AppDriver.clickInDialog("确定");
		AppDriver.waitForText(sort, "0首");
		AppDriver.settle(view);
		assertEquals(Arrays.asList("旧城"), songs(view));
		assertEquals(Arrays.asList("旧城"), songs(openMine(main, "排序歌单")));
	}

	@Test
	public void ownerRemovesOneSongFromItsMenu() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000003", "abcdef");
		makePlaylist(main, "移除歌单测试", "夏日晚风", "旧城");
		Activity view = openMine(main, "移除歌单测试");

		songMore(view, "夏日晚风").performClick();
		// 移除歌单 in a row's own menu removes just that song, here the first of two.
		AppDriver.clickInDialog("移除歌单");

		AppDriver.waitForText(view, "( 1首 )");
		assertEquals(Arrays.asList("旧城"), songs(view));
		assertEquals(Arrays.asList("旧城"), songs(openMine(main, "移除歌单测试")));
	}

	@Test
	public void ownerRenamesAndThenDeletesThePlaylist() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000003", "abcdef");
		makePlaylist(main, "改名前", "旧城");
		Activity view = openMine(main, "改名前");

		menu(view, "编辑歌单");
		Activity edit = AppDriver.next(view);
		// The edit screen has the same ilvName line as the creation form, so enter fills it the
		// same way.
		CreatPlaylistActivityTest.enter(edit, R.id.ilvName, "改名后");
		AppDriver.click(edit, "保存");
		AppDriver.waitForText(view, "改名后");
		menu(view, "删除歌单");
		AppDriver.clickInDialog("确定");

		// Deleting closes the playlist screen, and the old name must be gone from my list.
		waitUntilFinishing(view);
		Activity mine = CreatPlaylistActivityTest.openMyPlaylists(main);
		AppDriver.settle(mine);
		assertFalse(AppDriver.texts(mine).contains("改名后"));
	}

	@Test
	public void ownPlaylistReturnedToFromAnotherDeletesItselfNotTheOther() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000003", "abcdef");
		makePlaylist(main, "回来再删", "旧城");
		Activity mine = CreatPlaylistActivityTest.openMyPlaylists(main);
		AppDriver.click(mine, "回来再删");
		// The screen is built by hand from its intent so it can be paused, stopped and restarted
		// around opening the daily list. Its delete must still act on itself, not on the playlist
		// opened last.
		ActivityController<PlayListViewActivity> own = Robolectric.buildActivity(PlayListViewActivity.class,
				shadowOf(mine).getNextStartedActivity()).setup();
		AppDriver.settle(own.get());

		own.pause().stop();
		openDailyPlaylist(main).finish();
		own.restart().resume();
		menu(own.get(), "删除歌单");
		AppDriver.clickInDialog("确定");

		AppDriver.waitForToast("歌单已删除");
		assertFalse(AppDriver.settle(CreatPlaylistActivityTest.openMyPlaylists(main)).contains("回来再删"));
	}

	/** Opens my playlist of that name from "mine". */
	static Activity openMine(Activity main, String name) {
		Activity mine = CreatPlaylistActivityTest.openMyPlaylists(main);
		AppDriver.click(mine, name);
		Activity view = AppDriver.next(mine);
		// The screen is settled before returning, so callers can read its rows directly.
		AppDriver.settle(view);
		return view;
	}

	/** Taps an item of the playlist's menu (the title bar's right button). */
	public static void menu(Activity view, String item) {
		view.findViewById(R.id.imgRight).performClick();
		AppDriver.clickInDialog(item);
	}

	/** The names of the songs the playlist screen lists, in order. */
	static List<String> songs(Activity view) {
		AppDriver.settle(view);
		ViewGroup list = (ViewGroup) view.findViewById(R.id.list);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View name = list.getChildAt(i).findViewById(R.id.name);
			// Only rows with a more button count as songs, so rows without one are left out even
			// when they have a name view.
			if (name instanceof TextView && list.getChildAt(i).findViewById(R.id.more) != null) {
				names.add(((TextView) name).getText().toString());
			}
		}
		return names;
	}

	/** Opens the curated playlist 每日歌单 from the home page. */
	public static Activity openDailyPlaylist(Activity main) {
		AppDriver.openTab(main, R.id.original);
		AppDriver.waitForText(main, "新歌推荐");
		AppDriver.scrollTo(main, "每天的好歌"); // down to the 精选歌单 section
		AppDriver.click(main, "每天的好歌"); // the 每日歌单 entry shows its description
		Activity view = AppDriver.next(main);
		AppDriver.waitForText(view, "夏日晚风");
		return view;
	}

	/** The "more" button of the song row showing the name. */
	public static View songMore(Activity view, String song) {
		AppDriver.waitForText(view, song);
		ViewGroup list = (ViewGroup) view.findViewById(R.id.list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View name = list.getChildAt(i).findViewById(R.id.name);
			if (name instanceof TextView && song.contentEquals(((TextView) name).getText())) {
				return list.getChildAt(i).findViewById(R.id.more);
			}
		}
		// Once waitForText has seen the name, a row that still cannot be found fails the test
		// instead of returning null.
		throw new AssertionError(song + " not listed");
	}

	/**
	 * Makes a playlist of mine holding songs of 每日歌单, from each song's menu: the first goes into
	 * a new playlist made on the add screen, the others into that playlist.
	 */
	static void makePlaylist(Activity main, String name, String... songs) {
		Activity daily = openDailyPlaylist(main);
		for (int i = 0; i < songs.length; i++) {
			songMore(daily, songs[i]).performClick();
			AppDriver.clickInDialog("添加到歌单");
			Activity add = AppDriver.next(daily);
			// Only the first song creates the playlist, through the add screen's 新建. The create
			// screen and then the add screen close themselves, and later songs pick the new name
			// from the add screen's list.
			if (i == 0) {
				AppDriver.click(add, "新建");
				Activity create = AppDriver.next(add);
				CreatPlaylistActivityTest.enter(create, R.id.ilvName, name);
				AppDriver.click(create, "保存");
				waitUntilFinishing(create);
			} else {
				AppDriver.click(add, name);
			}
			waitUntilFinishing(add);
		}
		// The daily list is closed, so the caller carries on from the main screen.
		daily.finish();
	}

	public static void waitUntilFinishing(Activity activity) {
		// Settles in turns until the activity is finishing, and fails after 20 seconds with the
		// screen's texts in the message.
		for (long end = System.currentTimeMillis() + 20000; !activity.isFinishing(); ) {
			assertTrue(activity.getClass().getSimpleName() + " still open: " + AppDriver.texts(activity),
					System.currentTimeMillis() < end);
			AppDriver.settle(activity);
		}
	}
}
