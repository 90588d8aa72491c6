/*
 * Opens the rankings from the main screen and checks that the popularity ranking lists its top
 * songs in order of likes, each line numbered. Tapping the ranking then opens it as a playlist,
 * and the playlist's id travels as a query parameter of the intent's data URI.
 */
package com.telmerex.winsharemusic.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.ui.PlayListView.PlayListViewActivity;

import org.junit.Test;

public class RankingListActivityTest extends GatewayTest {

	@Test
	public void rankingsListTheirTopSongsAndOpenAsPlaylists() {
		Activity main = AppDriver.main();
		AppDriver.click(main, "排行榜");
		Activity rankings = AppDriver.next(main);
		AppDriver.waitForText(rankings, "热度榜");
		// The list's texts joined into one string must hold the two numbered lines in this order.
		assertTrue(AppDriver.texts(rankings).toString().contains("1.春雨\n2.秋雨\n")); // 春雨 has two likes, 秋雨 one
		AppDriver.click(rankings, "热度榜");

		Activity playlist = AppDriver.next(rankings);
		assertTrue(playlist instanceof PlayListViewActivity);
		assertEquals("271", playlist.getIntent().getData().getQueryParameter(PlayListViewActivity.EXTRA_PLAYLIST_ID));
	}
}
