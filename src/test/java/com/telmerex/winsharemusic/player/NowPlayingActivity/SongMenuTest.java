/*
 * Opens the work menu from the player and from the lyric screen. Each test waits for the 举报 entry
 * to show in the dialog and then compares WorksMenu.items() with an exact list. The lyric test
 * then taps 使用授权 and waits for the purchase prompt.
 */
package com.telmerex.winsharemusic.player.NowPlayingActivity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.view.WorksMenu;

import org.junit.Test;

import java.util.Arrays;

/** The work menus of the player and of the lyric screen (CustomWorksBottomDialog's song menus). */
public class SongMenuTest extends GatewayTest {

	@Test
	public void playersMenuOffersTheSongsItems() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000002", "654321");
		AppDriver.openTab(main, R.id.original);
		NowPlayingActivity player = NowPlayingActivityTest.playFromHomePage(main);

		player.findViewById(R.id.imgRight).performClick();
		AppDriver.waitForDialogText("举报");
		// The comparison is exact and ordered, so any entry that is added, removed or moved fails
		// it.
		assertEquals(Arrays.asList("点赞", "评论", "取消收藏", "分享到广场", "添加到歌单", "举报", "取消"), WorksMenu.items());
	}

	@Test
	public void lyricScreensMenuOffersAuthorisationOfTheLyric() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000001", "123456");
		AppDriver.openTab(main, R.id.square);
		AppDriver.scrollTo(main, "雨后");
		AppDriver.click(main, "雨后");
		Activity word = AppDriver.next(main);
		AppDriver.waitForText(word, "雨停了\n天空把云收起\n");

		word.findViewById(R.id.imgRight).performClick();
		AppDriver.waitForDialogText("举报");
		// Unlike the player's menu, this one starts with 使用授权 and has neither 点赞 nor 添加到歌单.
		assertEquals(Arrays.asList("使用授权", "评论", "取消收藏", "分享到广场", "举报", "取消"), WorksMenu.items());
		AppDriver.clickInDialog("使用授权");
		AppDriver.waitForDialogText("使用授权需支付1.0元，是否购买？");
	}
}
