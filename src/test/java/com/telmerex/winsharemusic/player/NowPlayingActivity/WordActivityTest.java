package com.telmerex.winsharemusic.player.NowPlayingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.MaryaneActivity;
import com.telmerex.winsharemusic.ui.user.OtherUserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class WordActivityTest extends GatewayTest {

	@Before
	public void newProcess() throws ReflectiveOperationException {
		new NowPlayingActivityTest().newProcess();
	}

	private static ListView posts(View view) {
		if (view instanceof ListView && view.isShown()) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = posts(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the text in the list's row that shows it, as the row is drawn when scrolled to. */
	private static void tapRowText(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			View found = row == null ? null : find(row, text);
			if (found != null) {
				while (!found.hasOnClickListeners()) found = (View) found.getParent();
				found.performClick();
				return;
			}
		}
		throw new AssertionError(text + " in no row");
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void lyricWorkOfASquarePostReadsWithInspirationLikeRewardShareAndAuthor() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000002", "654321");
		AppDriver.openTab(main, R.id.square);
		AppDriver.waitForText(main, "欢迎来到音乐广场！");
		tapRowText(posts(main.getWindow().getDecorView()), "雨后"); // the post is below the screen's end
		Activity word = AppDriver.next(main);
		assertTrue(word instanceof WordActivity);

		AppDriver.waitForText(word, "雨停了\n天空把云收起\n");
		AppDriver.waitForText(word, "2016-06-12 10:00");
		AppDriver.waitForText(word, "作词人");
		word.findViewById(R.id.inspiration).performClick();
		assertEquals(View.VISIBLE, word.findViewById(R.id.songinfo).getVisibility());
		assertEquals("雨后的一段词", ((TextView) word.findViewById(R.id.songinfocontent)).getText().toString());
		word.findViewById(R.id.play_inspiration_close).performClick();

		int likes = Integer.parseInt(((TextView) word.findViewById(R.id.count)).getText().toString());
		word.findViewById(R.id.player_dotgood_bg).performClick();
		AppDriver.waitForText(word, String.valueOf(likes + 1));

		((WordActivity) word).userIconView.performClick();
		assertTrue(AppDriver.next(word) instanceof OtherUserInfoActivity);
		word.findViewById(R.id.player_reward_bg).performClick();
		assertTrue(AppDriver.next(word) instanceof MaryaneActivity);
		word.findViewById(R.id.player_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
