/*
 * Checks comments on a work and on a playlist, each reached from the curated playlist 每日歌单. After
 * each write, reply or delete, the check is repeated on a freshly opened comments screen, which
 * reads from the server rather than the list on hand. write opens the writing screen from 写评论, and
 * send types and posts on whichever writing screen the list opened last, so a reply uses send
 * after choosing 回复.
 */
package com.telmerex.winsharemusic.ui.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.PlayListView.PlayListViewActivityTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WorksCommentActivityTest extends GatewayTest {

	@Test
	public void commentOnAWorkReachesTheServerAndItsAuthorDeletesIt() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000002", "654321");
		Activity comments = openWorksComments(main, "夏日晚风");

		write(comments, "好听！循环中");
		AppDriver.waitForText(comments, "好听！循环中");
		// A fresh comments screen shows the comment reached the server, not just the local list.
		AppDriver.waitForText(openWorksComments(main, "夏日晚风"), "好听！循环中");
		AppDriver.click(comments, "好听！循环中");
		// Tapping one's own comment offers 删除 in its dialog.
		AppDriver.clickInDialog("删除");

		AppDriver.settle(comments);
		assertFalse(AppDriver.texts(comments).contains("好听！循环中"));
		Activity again = openWorksComments(main, "夏日晚风");
		AppDriver.settle(again);
		assertFalse(AppDriver.texts(again).contains("好听！循环中"));
	}

	@Test
	public void replyToAnotherUsersCommentOnAWork() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000002", "654321");
		Activity comments = openWorksComments(main, "旧城");

		AppDriver.click(comments, "旋律很美");
		AppDriver.clickInDialog("回复");
		send(comments, "同感");

		// A reply is listed as 回复, the replied-to user's name, a colon, then the text.
		AppDriver.waitForText(comments, "回复 陈词:同感");
		AppDriver.waitForText(openWorksComments(main, "旧城"), "回复 陈词:同感");
	}

	@Test
	public void commentAndReplyOnAPlaylist() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000003", "abcdef");
		Activity comments = openPlaylistComments(main);
		AppDriver.waitForText(comments, "每天都在听");

		write(comments, "歌单很棒");
		AppDriver.waitForText(comments, "歌单很棒");
		AppDriver.click(comments, "每天都在听");
		AppDriver.clickInDialog("回复");
		send(comments, "我也是");

		AppDriver.waitForText(comments, "回复 阿木:我也是");
		Activity again = openPlaylistComments(main);
		AppDriver.waitForText(again, "歌单很棒");
		AppDriver.waitForText(again, "回复 阿木:我也是");
	}

	@Test
	public void emptyCommentIsNotSent() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000002", "654321");
		Activity comments = openWorksComments(main, "夏日晚风");
		AppDriver.click(comments, "写评论");
		Activity add = AppDriver.next(comments);

		AppDriver.click(add, "发布");

		// The toast is read right after the tap, and the writing screen must stay open.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}

	/** Opens a work's comments from its menu on the curated playlist 每日歌单. */
	private static Activity openWorksComments(Activity main, String song) {
		Activity daily = PlayListViewActivityTest.openDailyPlaylist(main);
		PlayListViewActivityTest.songMore(daily, song).performClick();
		AppDriver.clickInDialog("评论");
		Activity comments = AppDriver.next(daily);
		AppDriver.waitForText(comments, "作品评论");
		AppDriver.settle(comments); // the first page has come
		return comments;
	}

	/** Opens the comments of the curated playlist 每日歌单 from its menu. */
	private static Activity openPlaylistComments(Activity main) {
		Activity daily = PlayListViewActivityTest.openDailyPlaylist(main);
		PlayListViewActivityTest.menu(daily, "评论");
		Activity comments = AppDriver.next(daily);
		AppDriver.waitForText(comments, "歌单评论");
		AppDriver.settle(comments); // the first page has come
		return comments;
	}

	/** Writes a comment from the list's "写评论" button and sends it. */
	private static void write(Activity comments, String text) {
		AppDriver.click(comments, "写评论");
		send(comments, text);
	}

	/** Types the text on the writing screen the list opened, and sends it. */
	private static void send(Activity comments, String text) {
		Activity add = AppDriver.next(comments);
		((TextView) add.findViewById(R.id.edtText)).setText(text);
		AppDriver.click(add, "发布");
		// Returns only once the writing screen is finishing, so the caller's next wait sees the
		// posted comment.
		PlayListViewActivityTest.waitUntilFinishing(add);
	}
}
