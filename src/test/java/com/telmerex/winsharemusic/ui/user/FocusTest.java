/*
 * Checks following. One user follows a post author from the post detail menu on the square, then
 * unfollows from the follow list on the mine tab; another user's fans list must show who follows
 * them. The mine tab's follow and fans entries carry their counts in the label, so openList finds
 * them by prefix and taps the whole text.
 */
package com.telmerex.winsharemusic.ui.user;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;

import org.junit.Test;

public class FocusTest extends GatewayTest {

	@Test
	public void followFromAPostThenUnfollowFromMyFollowingList() throws InterruptedException {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000002", "654321");
		AppDriver.openTab(main, R.id.square);
		AppDriver.row(main, "今天写了一首新词《雨后》。").findViewById(R.id.communitylay).performClick();
		Activity detail = AppDriver.next(main);
		AppDriver.settle(detail);

		detail.findViewById(R.id.more).performClick();
		AppDriver.clickInDialog("关注");
		AppDriver.settle(detail);
		detail.findViewById(R.id.more).performClick();
		AppDriver.clickInDialog("取消关注");
		// The menu now offers unfollow, but cancelling its confirmation keeps the follow, which
		// the list below relies on.
		AppDriver.clickInDialog("取消");

		Activity following = openList(main, "关注 ");
		AppDriver.waitForText(following, "全部关注");
		AppDriver.settle(following);
		// BaseCmd answers a request repeated within 500 ms with the first answer, and the list
		// reloads with the request it opened with: tap later, as a user does.
		Thread.sleep(600);
		AppDriver.row(following, "陈词").findViewById(R.id.imgState).performClick();
		AppDriver.clickInDialog("确定");
		// settle returns the texts on screen, and the unfollowed name must be gone from them after
		// confirming.
		assertFalse(AppDriver.settle(following).contains("陈词"));
	}

	@Test
	public void fansListShowsWhoFollowsMe() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000001", "123456");

		Activity fans = openList(main, "  粉丝 ");

		AppDriver.waitForText(fans, "全部粉丝");
		AppDriver.waitForText(fans, "阿木");
		AppDriver.waitForText(fans, "陈词");
	}

	/** Taps the count on the "mine" tab whose label starts with the prefix. */
	private static Activity openList(Activity main, String prefix) {
		AppDriver.openTab(main, R.id.info);
		for (String text : AppDriver.settle(main)) {
			if (text.startsWith(prefix)) {
				AppDriver.click(main, text);
				return AppDriver.next(main);
			}
		}
		// The failure message lists every text on screen, which shows which labels were present
		// instead.
		throw new AssertionError("no \"" + prefix + "\" on " + AppDriver.texts(main));
	}
}
