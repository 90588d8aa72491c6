/*
 * Covers the listening channel: its song list, a category label opening a playlist screen of that
 * label's songs, the ten-seconds list of short works, and a recommended playlist opening the
 * playlist screen with its id.
 */
package com.telmerex.winsharemusic.ui.original;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.PlayListView.PlayListViewActivity;

import org.junit.Test;

public class LikeMusicActivityTest extends GatewayTest {

	@Test
	public void listeningChannelListsSongs() {
		Activity music = likeMusic();
		AppDriver.waitForText(music, "夏日晚风");
		AppDriver.waitForText(music, "旧城");
	}

	@Test
	public void categoryTagOpensTheLabelsSongs() {
		Activity music = likeMusic();
		music.findViewById(R.id.llcategory).performClick();
		Activity category = AppDriver.next(music);
		AppDriver.click(category, "流行");

		// Picking a category opens PlayListViewActivity, which shows the label, its description
		// and only that label's songs.
		Activity label = AppDriver.next(category);
		assertTrue(label instanceof PlayListViewActivity);
		AppDriver.waitForText(label, "流行");
		AppDriver.waitForText(label, "传唱度最高的流行作品");
		AppDriver.scrollTo(label, "夏日晚风");
		// The other song must be absent, which shows the list is filtered by the label.
		assertFalse(AppDriver.texts(label).contains("旧城"));
	}

	@Test
	public void tenSecondsListsShortWorks() {
		Activity music = likeMusic();
		music.findViewById(R.id.llTenSeconds).performClick();
		Activity ten = AppDriver.next(music);
		AppDriver.waitForText(ten, "十秒钟的心跳");
		AppDriver.waitForText(ten, "十秒摇滚");
		// A longer work must not appear in the ten-seconds list.
		assertFalse(AppDriver.texts(ten).contains("旧城"));
	}

	@Test
	public void recommendedPlaylistOpensThePlaylist() {
		Activity music = likeMusic();
		music.findViewById(R.id.llSonglist).performClick();
		Activity playlists = AppDriver.next(music);
		AppDriver.scrollTo(playlists, "上班路上听"); // rows show the playlists' descriptions
		AppDriver.click(playlists, "上班路上听");

		Activity playlist = AppDriver.next(playlists);
		assertTrue(playlist instanceof PlayListViewActivity);
		// The playlist id travels as a query parameter of the intent's data URI, under the name
		// EXTRA_PLAYLIST_ID.
		assertEquals("202", playlist.getIntent().getData().getQueryParameter(PlayListViewActivity.EXTRA_PLAYLIST_ID));
	}

	/**
	 * Each test starts from a fresh main screen and opens the listening channel from it.
	 */
	private static Activity likeMusic() {
		Activity main = AppDriver.main();
		AppDriver.click(main, "爱听歌");
		return AppDriver.next(main);
	}
}
