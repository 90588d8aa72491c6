/*
 * Covers the screen that lists the user's own square posts. Deleting a post there removes it from
 * the square as well. Pull-to-refresh reloads the first page and picks up a post created outside
 * the screen through CmdMicropostNew.
 */
package com.telmerex.winsharemusic.ui.micropost;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.network.cmd.CmdMicropostNew;

import org.junit.Test;

public class MyMicropostTest extends GatewayTest {

	@Test
	public void myPostIsListedAndDeletedFromTheSquareToo() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000003", "abcdef");
		AppDriver.openTab(main, R.id.square);
		AppDriver.click(main, "发布");
		Activity post = AppDriver.next(main);
		// The timestamp makes the post unique, so the checks below cannot match an older post with
		// the same text.
		String text = "马上删掉 " + System.nanoTime();
		((TextView) post.findViewById(R.id.edtText)).setText(text);
		AppDriver.click(post, "发布");
		AppDriver.waitForText(main, text);

		AppDriver.openTab(main, R.id.info);
		AppDriver.click(main, "我的广场消息");
		Activity mine = AppDriver.next(main);
		AppDriver.row(mine, text).findViewById(R.id.more).performClick();
		AppDriver.clickInDialog("删除");

		assertFalse(AppDriver.settle(mine).contains(text));
		AppDriver.openTab(main, R.id.square);
		// Settling the square again after the tab switch shows the deletion reached the server,
		// not only the listing screen.
		assertFalse(AppDriver.settle(main).contains(text));
	}

	@Test
	public void pullToRefreshReloadsTheFirstPageWithAPostMadeMeanwhile() throws Exception {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000002", "654321");
		AppDriver.click(main, "我的广场消息");
		Activity mine = AppDriver.next(main);
		AppDriver.waitForText(mine, "循环《夏日晚风》一整天。");
		CmdMicropostNew post = new CmdMicropostNew();
		post.req.type = "Mood";
		post.req.content = "刚刚发的 " + System.nanoTime();
		// Because the post is sent through the command rather than the UI, only a refresh can
		// bring it into the open list.
		assertTrue(post.send(CmdMicropostNew.Res.class, "test").isSuccess());
		Thread.sleep(600); // BaseCmd answers the same request made within 500 ms with its first answer

		View list = mine.findViewById(R.id.pull_refresh_list);
		// Each pair is an action and a y coordinate: press at y 10, move to 40, 60 and 1000, then
		// release at 1000, all at x 100 with times 0. That is a downward drag of 990 pixels,
		// dispatched straight to the list view.
		int[][] pull = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 1000}, {MotionEvent.ACTION_UP, 1000}};
		for (int[] event : pull) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, event[0], 100, event[1], 0));
		}

		AppDriver.waitForText(mine, post.req.content);
	}
}
