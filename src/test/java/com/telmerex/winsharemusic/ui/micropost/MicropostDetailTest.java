/*
 * Covers a square post's detail screen: its comments and likers list, liking and unliking with the
 * count and likers updating, and writing, replying to and deleting a comment. Detail screens are
 * reached from the square tab through a row's comment button. The like count is read from the
 * label that starts with "赞 ".
 */
package com.telmerex.winsharemusic.ui.micropost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;

import org.junit.Test;

public class MicropostDetailTest extends GatewayTest {

	@Test
	public void detailShowsTheCommentsAndTheLikers() {
		Activity detail = openDetail("13800000002", "654321", "新歌《十秒钟的心跳》上线啦");

		AppDriver.waitForText(detail, "新歌《十秒钟的心跳》上线啦");
		// Tapping the like count label brings up the likers, and the test waits for one of them.
		AppDriver.click(detail, likesLabel(detail));
		AppDriver.waitForText(detail, "阿木");
	}

	@Test
	public void likeThenUnlikeChangesTheCountAndTheLikers() throws InterruptedException {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000003", "abcdef");
		AppDriver.openTab(main, R.id.square);
		// The icon is fetched before the tap so its drawable level can be read after settling,
		// where level 1 shows the row as liked.
		ImageView rowIcon = (ImageView) AppDriver.row(main, "循环《夏日晚风》一整天。").findViewById(R.id.dotGoodIcon);
		AppDriver.row(main, "循环《夏日晚风》一整天。").findViewById(R.id.dotGoodlay).performClick();
		AppDriver.settle(main);
		assertEquals(1, rowIcon.getDrawable().getLevel());
		Activity detail = openDetail(main, "循环《夏日晚风》一整天。");
		// likes already includes this account's own like from the square row.
		int likes = count(likesLabel(detail));
		AppDriver.click(detail, likesLabel(detail));
		assertTrue(AppDriver.settle(detail).contains("陈词"));

		tapLater(detail.findViewById(R.id.realdotgoodlay));
		// Unliking lowers the label by one, for example from "赞 3" to "赞 2", and removes this
		// account's name from the likers.
		AppDriver.waitForText(detail, "赞 " + (likes - 1));
		assertFalse(AppDriver.settle(detail).contains("陈词"));

		tapLater(detail.findViewById(R.id.realdotgoodlay));
		AppDriver.waitForText(detail, "赞 " + likes);
		AppDriver.waitForText(detail, "陈词");
	}

	@Test
	public void commentReplyAndDeleteMyComment() {
		Activity detail = openDetail("13800000002", "654321", "循环《夏日晚风》一整天。");
		// The nanoTime suffixes keep both texts unique, since the server keeps comments from
		// earlier tests and runs.
		String comment = "我的评论 " + System.nanoTime();
		String reply = "我的回复 " + System.nanoTime();

		detail.findViewById(R.id.newmicropost).performClick();
		send(detail, comment);
		AppDriver.waitForText(detail, comment);

		AppDriver.row(detail, "回复 阿木:谢谢喜欢！").findViewById(R.id.root).performClick();
		AppDriver.clickInDialog("回复");
		send(detail, reply);
		// A reply is shown with "回复", the replied-to user's name and a colon in front of it, so
		// the whole prefixed text is awaited.
		AppDriver.waitForText(detail, "回复 林小乐:" + reply);

		// Deleting is offered on the row of this account's own comment.
		AppDriver.row(detail, comment).findViewById(R.id.root).performClick();
		AppDriver.clickInDialog("删除");
		assertFalse(AppDriver.settle(detail).contains(comment));
	}

	/**
	 * BaseCmd answers a request repeated within 500 ms with the first answer; the like's reload of
	 * the likers repeats the list's request, so the tap comes later, as a user's does.
	 */
	private static void tapLater(View view) throws InterruptedException {
		Thread.sleep(600);
		view.performClick();
	}

	/**
	 * Takes the compose screen started from the detail, fills it in, publishes, and requires it to
	 * finish, which fails if publishing was refused.
	 */
	private static void send(Activity detail, String text) {
		Activity write = AppDriver.next(detail);
		((TextView) write.findViewById(R.id.edtText)).setText(text);
		AppDriver.click(write, "发布");
		assertTrue(write.isFinishing());
	}

	private static Activity openDetail(String phone, String password, String post) {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, phone, password);
		AppDriver.openTab(main, R.id.square);
		return openDetail(main, post);
	}

	/** The square row's comment button opens the post's detail. */
	private static Activity openDetail(Activity main, String post) {
		AppDriver.row(main, post).findViewById(R.id.communitylay).performClick();
		Activity detail = AppDriver.next(main);
		AppDriver.settle(detail);
		return detail;
	}

	private static String likesLabel(Activity detail) {
		for (String text : AppDriver.texts(detail)) {
			if (text.startsWith("赞 ")) {
				return text;
			}
		}
		throw new AssertionError("no like count in " + AppDriver.texts(detail));
	}

	/**
	 * Drops the two-character prefix and parses the rest, so "赞 12" gives "12" and then 12; a
	 * label without a number throws NumberFormatException.
	 */
	private static int count(String label) {
		return Integer.parseInt(label.substring(2).trim());
	}
}
