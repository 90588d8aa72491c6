/*
 * Checks that the lyric channel keeps paging while pages return items and stops for good after an
 * empty page.
 */
package com.telmerex.winsharemusic.ui.original;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;

import org.junit.Test;

public class LikeLyricActivityTest extends GatewayTest {

	@Test
	public void lyricChannelPagesUntilAnEmptyPageEndsIt() {
		Activity main = AppDriver.main();
		AppDriver.click(main, "爱写词");
		LikeLyricActivity lyrics = (LikeLyricActivity) AppDriver.next(main);
		AppDriver.waitForText(lyrics, "雨落下"); // newest lyric first
		AppDriver.scrollTo(lyrics, "雨后"); // the oldest, on page 2

		View list = (View) AppDriver.row(lyrics, "雨后").getParent();
		for (int i = 0; i < 3; i++) { // the user swipes up a little and back down to the end
			// Scrolling up one list height and then far down takes the list away from its end and
			// back, so each pass reaches the end again and can ask for another page.
			list.scrollBy(0, -list.getHeight());
			AppDriver.settle(lyrics);
			list.scrollBy(0, 100000);
			AppDriver.settle(lyrics);
		}
		assertFalse(lyrics.hasMore);
		assertEquals(3, lyrics.page); // page 3 came back empty and nothing was asked after it
		// Pages 1 and 2 together returned eleven lyrics.
		assertEquals(11, lyrics.adapter.getItemCount());
	}
}
