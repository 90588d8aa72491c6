/*
 * Plays songs through the app's real playback service and checks the player screen, the queue, the
 * repeat modes and the notification. The static helpers carry the shared flow: player picks up the
 * player activity and runs the service it started, service reaches that service through the
 * Application, and playing and idle advance the main looper until the service reaches the expected
 * state. authorsQueue and end set up the queue and song-end cases that several tests share. The
 * queue lives in the static QueryBuilderHelper, which GatewayTest clears before each test.
 */
package com.telmerex.winsharemusic.player.NowPlayingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.player.Helpers.QueryBuilderHelper;
import com.telmerex.winsharemusic.player.Services.AudioPlaybackService;
import com.telmerex.winsharemusic.ui.user.LoginActivity;
import com.telmerex.winsharemusic.ui.user.OtherUserInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class NowPlayingActivityTest extends GatewayTest {
	/** The audio the gateway stand-in serves for a work; the media player's shadow is told how long it plays. */

	/** Opens the player the app has started, and runs the playback service it asks for. */
	static NowPlayingActivity player(Activity from) {
		// The cast throws if the click opened anything other than the player.
		NowPlayingActivity player = (NowPlayingActivity) AppDriver.next(from);
		// Runs the service the player asked to start, so that service() has a running service to
		// return afterwards.
		AppDriver.startedService();
		return player;
	}

	static AudioPlaybackService service() {
		return ((WinsharemusicApplication) RuntimeEnvironment.getApplication()).getAudioService();
	}

	/** Waits until the service plays (or not) the song with the title. */
	static void playing(String title, boolean playing) {
		// Up to 200 rounds of idle(50), about 10 seconds of looper time. The loop stops early once
		// the playing state and the current song's title both match, and the asserts then report
		// whichever one never did.
		for (int i = 0; i < 200 && !(service().isPlaying() == playing && service().getCurrentSong() != null
				&& title.equals(service().getCurrentSong().title)); i++) {
			idle(50);
		}
		assertEquals(title, service().getCurrentSong().title);
		assertEquals(playing, service().isPlaying());
	}

	static void idle(int ms) {
		try {
			// The real 10 ms pause lets the network and player threads move on; then the paused
			// main looper is moved ms forward. idle(50) costs about 10 ms of wall time and 50 ms
			// of looper time.
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The player's middle page: cover, inspiration, play type. */
	static MiddleFragment middlePage(NowPlayingActivity player) {
		// Searches the activity's own fragments; it throws rather than returning null when none is
		// a MiddleFragment.
		for (Fragment page : player.getSupportFragmentManager().getFragments()) {
			if (page instanceof MiddleFragment) {
				return (MiddleFragment) page;
			}
		}
		throw new AssertionError("no middle page");
	}

	/** The player of the home page's first work, 夏日晚风. */
	static NowPlayingActivity playFromHomePage(Activity main) {
		AppDriver.click(main, "夏日晚风");
		NowPlayingActivity player = player(main);
		playing("夏日晚风", true);
		return player;
	}

	@Test
	public void workTappedOnHomePagePlaysWithItsLyricAndAuthor() {
		NowPlayingActivity player = playFromHomePage(AppDriver.main());

		// "00:20" is the 20-second length that GatewayTest gives the works files.
		AppDriver.waitForText(player, "00:20");
		AppDriver.waitForText(player, "你在路灯下微笑"); // the second line, highlighted once its time has come
		AppDriver.waitForText(player, "林小乐");
		AppDriver.waitForText(player, "独立音乐人，写歌也唱歌。");
		AppDriver.waitForText(player, "十秒钟的心跳");

		// The inspiration button fills the player's songInfoContent with the work's description
		// text.
		middlePage(player).getView().findViewById(R.id.inspiration).performClick();
		assertEquals("一首写给夏天傍晚的歌", player.songInfoContent.getText().toString());
		AppDriver.waitUntil(() -> player.songBg.getBackground() instanceof BitmapDrawable, "the cover is not blurred behind the player");
	}

	@Test
	public void songOfTheListeningChannelQueuesTheChannelsSongs() {
		Activity main = AppDriver.main();
		AppDriver.click(main, "爱听歌");
		Activity channel = AppDriver.next(main);
		AppDriver.click(channel, "旧城");
		NowPlayingActivity player = player(channel);
		playing("旧城", true);
		// Counts the rows of the channel list the song was picked from; the queue has to hold
		// exactly as many songs, so the whole channel is queued.
		int shown = ((RecyclerView) AppDriver.row(channel, "旧城").getParent()).getAdapter().getItemCount();
		assertEquals(shown, service().getQueue().getSize());

		// The next title is read before the click, from the entry after the current position.
		String next = service().getQueue().getSong(service().getPosition() + 1).title;
		player.playCtlView.nextButton.performClick();
		playing(next, true);
	}

	@Test
	public void shortClipOfTheTenSecondsListPlaysWithItsLikeAndPlayAll() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000002", "654321");
		AppDriver.openTab(main, R.id.original);
		AppDriver.click(main, "爱听歌");
		Activity channel = AppDriver.next(main);
		channel.findViewById(R.id.llTenSeconds).performClick();
		Activity ten = AppDriver.next(channel);
		AppDriver.click(ten, "十秒钟的心跳");
		NowPlayingActivity player = player(ten);
		playing("十秒钟的心跳", true);
		assertEquals("ShortWorks", service().getCurrentSong().category);
		// A short clip's pager holds only the middle page.
		assertEquals(1, player.viewPager.getCustomViewPager().getAdapter().getCount()); // no lyric or author page

		// On a short clip, playerIcon likes the song: a dotGood of 3 has to turn into "4" on
		// screen.
		int likes = Integer.parseInt(service().getCurrentSongInfo().dotGood);
		player.playCtlView.playerIcon.performClick();
		AppDriver.waitForText(player, String.valueOf(likes + 1));

		// Afterwards the queue holds only the full work, its category changed from ShortWorks to
		// Works.
		middlePage(player).playTypeView.performClick(); // play the whole of the work
		playing("十秒钟的心跳", true);
		assertEquals("Works", service().getCurrentSong().category);
		assertEquals(1, service().getQueue().getSize());
	}

	@Test
	public void playOfMyFavouritesStartsOneOfThemAtRandomAndShuffles() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000002", "654321");
		AppDriver.visible(main, R.id.ilvFav).performClick();
		Activity favourites = AppDriver.next(main);
		AppDriver.waitForText(favourites, "夏日晚风");
		favourites.findViewById(R.id.txtPlay).performClick();
		player(favourites);
		AppDriver.waitUntil(() -> service().isPlaying(), "nothing plays");

		assertTrue(AppDriver.texts(favourites).contains(service().getCurrentSong().title));
		// Mode 0 is the shuffle mode that the repeat test below steps through.
		assertEquals(0, service().getRepeatMode());
	}

	@Test
	public void playPauseAndSeek() {
		NowPlayingActivity player = playFromHomePage(AppDriver.main());

		player.playCtlView.playPauseButton.performClick();
		playing("夏日晚风", false);
		player.playCtlView.playPauseButton.performClick();
		playing("夏日晚风", true);

		service().bufferingListener.onBufferingUpdate(service().getMediaPlayer(), 100); // as the device reports it
		idle(50);
		SeekBar bar = player.playCtlView.nowPlayingSeekBar;
		// The start, setProgress and stop calls drive the listener as a drag would. Progress 15
		// has to land at 15000 ms or later, so the bar counts seconds of the 20-second song.
		shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
		bar.setProgress(15);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		idle(50);
		assertTrue(service().getCurrentPosition() >= 15000);
		AppDriver.waitForText(player, "00:15");
	}

	@Test
	public void playAfterAStopStartsTheSongAgain() {
		NowPlayingActivity player = playFromHomePage(AppDriver.main());
		service().stop(); // as the STOP message of a new queue does
		playing("夏日晚风", false);

		player.playCtlView.playPauseButton.performClick();
		playing("夏日晚风", true);
	}

	/** Tapping one of the author's works on the player's author page queues all of them. */
	static NowPlayingActivity authorsQueue() {
		NowPlayingActivity player = playFromHomePage(AppDriver.main());
		AppDriver.click(player, "十秒钟的心跳");
		playing("十秒钟的心跳", true);
		assertEquals(3, service().getQueue().getSize());
		return player;
	}

	@Test
	public void authorsWorkQueuesTheirSongsForNextPreviousAndTheQueueDialog() {
		NowPlayingActivity player = authorsQueue();

		player.playCtlView.nextButton.performClick();
		playing("旧城", true);
		player.playCtlView.previousButton.performClick();
		playing("十秒钟的心跳", true);

		player.playCtlView.songslist.performClick();
		Dialog queue = ShadowDialog.getLatestDialog();
		// The title names the repeat mode and the queue's length.
		assertEquals("列表循环(3首)", ((TextView) queue.findViewById(R.id.dialogtitle)).getText().toString());
		ListView rows = (ListView) queue.findViewById(R.id.contentlist);
		// Row 2 is the third queue entry, 夏日晚风; the row view comes from the adapter and its lay is
		// tapped the way a user would tap it.
		rows.getAdapter().getView(2, null, rows).findViewById(R.id.lay).performClick();
		playing("夏日晚风", true);

		// The left button moves the mode on, from list repeat to single-song repeat.
		queue.findViewById(R.id.dialogleftbtn).performClick();
		assertEquals("单曲循环", ((TextView) queue.findViewById(R.id.dialogtitle)).getText().toString());

		// The right text asks for confirmation before emptying the queue; once it is empty the
		// player finishes.
		queue.findViewById(R.id.dialogrighttext).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		assertEquals(0, QueryBuilderHelper.getInstance().getSize());
		assertTrue(player.isFinishing());
	}

	/** Lets the song play to its end. */
	static void end() {
		// Seeks to 100 ms before the end, then 10 rounds of 50 ms give 500 ms of looper time,
		// which is enough for the completion to arrive.
		service().getMediaPlayer().seekTo(service().getDuration() - 100);
		for (int i = 0; i < 10; i++) idle(50);
	}

	@Test
	public void repeatModeDecidesWhatFollowsTheEndOfASong() {
		NowPlayingActivity player = authorsQueue();
		assertEquals(1, service().getRepeatMode());
		// The clip is the first queue entry, so previous wraps to the last one, 夏日晚风, and its end
		// brings back the first.
		player.playCtlView.previousButton.performClick();
		playing("夏日晚风", true);
		end(); // list repeat: after the last of the queue comes the first
		playing("十秒钟的心跳", true);

		player.playCtlView.repeatButton.performClick();
		assertEquals(2, service().getRepeatMode()); // song repeat: the same song again
		end();
		playing("十秒钟的心跳", true);
		// Below 5000 ms shows the same song started over and did not just keep running past its
		// end.
		assertTrue(service().getCurrentPosition() < 5000);

		player.playCtlView.repeatButton.performClick();
		assertEquals(0, service().getRepeatMode()); // shuffle: any other song of the queue
		end();
		// The shuffle pick can take a while, so the title is polled for up to 40 rounds.
		for (int i = 0; i < 40 && "十秒钟的心跳".equals(service().getCurrentSong().title); i++) idle(50);
		assertNotEquals("十秒钟的心跳", service().getCurrentSong().title);
	}

	@Test
	public void songTheGatewayDoesNotKnowIsNotPlayed() {
		Activity main = AppDriver.main();
		((WinsharemusicApplication) main.getApplication()).getPlaybackKickstarter().playOnlineSong(main, "999", "不存在的歌", true);
		player(main);
		for (int i = 0; i < 100 && !ShadowToast.showedToast("抱歉获取播放地址出错"); i++) idle(50);

		assertTrue(ShadowToast.showedToast("抱歉获取播放地址出错"));
		assertEquals(false, service().isPlaying());
	}

	@Test
	public void playerButtonsOpenAuthorRewardShareAndDownload() {
		NowPlayingActivity player = playFromHomePage(AppDriver.main());
		AppDriver.waitForText(player, "林小乐");

		player.playCtlView.usericon.performClick();
		assertTrue(AppDriver.next(player) instanceof OtherUserInfoActivity);
		player.playCtlView.playerRewardIcon.performClick();
		assertTrue(AppDriver.next(player) instanceof LoginActivity); // a reward asks for login first
		player.playCtlView.playerIcon.performClick();
		assertTrue(AppDriver.next(player) instanceof LoginActivity); // 夏日晚风's download has a price
		player.playCtlView.playerShare.performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void miniPlayerReopensThePlayerOrSaysThereIsNoSong() {
		Activity main = AppDriver.main();
		// With nothing played yet, the mini player opens the no-song screen.
		main.findViewById(R.id.music).performClick();
		assertTrue(AppDriver.next(main) instanceof NoSongActivity);

		playFromHomePage(main).finish();
		main.findViewById(R.id.music).performClick();
		Activity again = AppDriver.next(main);
		assertTrue(again instanceof NowPlayingActivity);
		AppDriver.waitForText(again, "夏日晚风");
	}

	@Test
	public void serviceShowsANotificationThatOpensThePlayer() throws Exception {
		NowPlayingActivity player = playFromHomePage(AppDriver.main());

		assertEquals(AudioPlaybackService.NOTIFICATION_ID, shadowOf(service()).getLastForegroundNotificationId());
		Notification notification = shadowOf(service()).getLastForegroundNotification();
		// Sending the notification's content intent starts an activity, which the application
		// shadow records.
		notification.contentIntent.send();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NowPlayingActivity.class.getName(), opened.getComponent().getClassName());

		// Calling onDestroy directly stands for the system stopping the service; the open player
		// has to finish along with it.
		service().onDestroy();
		idle(50);
		assertTrue(player.isFinishing());
	}
}
