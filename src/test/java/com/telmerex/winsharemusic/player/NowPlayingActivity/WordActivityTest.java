/*
 * Takes a lyric work opened from the square tab through its screen: its text and author, the
 * inspiration panel, a like, then the author's icon, the reward and share controls, and finally
 * another of the author's works. Each check of shown content waits for the text to appear instead
 * of reading it at once.
 */
package com.telmerex.winsharemusic.player.NowPlayingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.MaryaneActivity;
import com.telmerex.winsharemusic.ui.user.OtherUserInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class WordActivityTest extends GatewayTest {

	@Test
	public void lyricWorkOfASquarePostReadsWithInspirationLikeRewardShareAndAuthor() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000002", "654321");
		AppDriver.openTab(main, R.id.square);
		AppDriver.waitForText(main, "欢迎来到音乐广场！");
		AppDriver.scrollTo(main, "雨后");
		AppDriver.click(main, "雨后");
		Activity word = AppDriver.next(main);
		assertTrue(word instanceof WordActivity);

		AppDriver.waitForText(word, "雨停了\n天空把云收起\n");
		AppDriver.waitForText(word, "2016-06-12 10:00");
		AppDriver.waitForText(word, "作词人");
		word.findViewById(R.id.inspiration).performClick();
		// Tapping inspiration makes the songinfo panel visible with the work's own text, and
		// play_inspiration_close shuts it again before the like.
		assertEquals(View.VISIBLE, word.findViewById(R.id.songinfo).getVisibility());
		assertEquals("雨后的一段词", ((TextView) word.findViewById(R.id.songinfocontent)).getText().toString());
		word.findViewById(R.id.play_inspiration_close).performClick();

		// The like counter is read before tapping, so the check is relative: a count of 5 must
		// become 6, whatever earlier likes left behind.
		int likes = Integer.parseInt(((TextView) word.findViewById(R.id.count)).getText().toString());
		word.findViewById(R.id.player_dotgood_bg).performClick();
		AppDriver.waitForText(word, String.valueOf(likes + 1));

		((WordActivity) word).userIconView.performClick();
		// The author icon, reward and share taps are each checked only by the screen or dialog
		// they open, while the lyric screen stays open underneath.
		assertTrue(AppDriver.next(word) instanceof OtherUserInfoActivity);
		word.findViewById(R.id.player_reward_bg).performClick();
		assertTrue(AppDriver.next(word) instanceof MaryaneActivity);
		word.findViewById(R.id.player_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		AppDriver.click(word, "晨光"); // another of the author's works, a song: the player plays it
		// Tapping a song among the author's works finishes the lyric screen, and the player must
		// then be playing 晨光.
		assertTrue(word.isFinishing());
		NowPlayingActivityTest.player(word);
		NowPlayingActivityTest.playing("晨光", true);
	}
}
