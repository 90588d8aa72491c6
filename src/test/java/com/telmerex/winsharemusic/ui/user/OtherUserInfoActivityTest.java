/*
 * Checks a musician's home page, reached two ways. A name on the square opens
 * OtherUserInfoActivity, and the discover catalog's link opens OtherInfoActivity. Both must show
 * the uploaded-works count, a link to the works list and a posts tab. The first test also
 * unfollows and follows again, reading the fans label before and after each step.
 */
package com.telmerex.winsharemusic.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;

import org.junit.Test;

public class OtherUserInfoActivityTest extends GatewayTest {

	@Test
	public void musiciansHomeShowsWorksFavouritesPostsAndFollow() throws InterruptedException {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000002", "654321");
		AppDriver.openTab(main, R.id.square);
		AppDriver.click(main, "林小乐");
		Activity home = AppDriver.next(main);
		assertTrue(home instanceof OtherUserInfoActivity);
		AppDriver.waitForText(home, "上传的作品(3首)");
		AppDriver.waitForText(home, "夏日晚风");
		AppDriver.click(home, "上传的作品(3首)");
		assertEquals(WorksListActivity.class.getName(), WorksListActivityTest.startedScreen(home));
		// The fans label is remembered so that the unfollow shows as a change and the follow again
		// shows as a return to the same text.
		String fans = fans(home);
		Thread.sleep(600); // BaseCmd answers a request repeated within 500 ms with the first answer
		home.findViewById(R.id.imgFollow).performClick(); // 阿木 follows 林小乐 already
		AppDriver.clickInDialog("确定");
		AppDriver.waitUntil(() -> !fans(home).equals(fans), "fans unchanged: " + fans);
		AppDriver.settle(home);
		// Another pause past the repeat window, so the follow request does not get the unfollow's
		// answer.
		Thread.sleep(600);
		home.findViewById(R.id.imgFollow).performClick();
		// No confirmation dialog is answered for following; the fans label must return to its
		// first text.
		AppDriver.waitUntil(() -> fans(home).equals(fans), "not followed again");

		AppDriver.scrollTo(home, "雨后"); // a favourite
		home.findViewById(R.id.tabBBS).performClick();
		AppDriver.waitForText(home, "新歌《十秒钟的心跳》上线啦");
	}

	@Test
	public void musicianLinkOpensHomeWithWorksAndPostsTabs() {
		Activity main = AppDriver.main();
		Activity catalog = discoverCatalog(main);
		AppDriver.click(catalog, "白露的主页");
		Activity home = AppDriver.next(catalog);
		assertTrue(home instanceof OtherInfoActivity);
		AppDriver.waitForText(home, "白露");
		AppDriver.waitForText(home, "上传的作品(11首)");
		AppDriver.waitForText(home, "山间小调");
		AppDriver.click(home, "上传的作品(11首)");
		assertEquals(WorksListActivity.class.getName(), WorksListActivityTest.startedScreen(home));

		home.findViewById(R.id.tabBBS).performClick();
		// Only the presence of the list view is checked on the posts tab, not any post.
		AppDriver.waitUntil(() -> home.findViewById(R.id.list) != null, "posts tab not shown");
	}

	/** From the home page's "发现音乐" section, the musician 苏木's home. */
	static Activity openSumu(Activity main) {
		Activity catalog = discoverCatalog(main);
		AppDriver.click(catalog, "苏木");
		return AppDriver.next(catalog);
	}

	private static Activity discoverCatalog(Activity main) {
		AppDriver.openTab(main, R.id.original);
		AppDriver.scrollTo(main, "发现音乐");
		// The more icon is taken from the row that holds the heading, so it belongs to that
		// section.
		AppDriver.row(main, "发现音乐").findViewById(R.id.titlemoreimage).performClick();
		Activity catalog = AppDriver.next(main);
		AppDriver.waitForText(catalog, "苏木");
		return catalog;
	}

	private static String fans(Activity home) {
		for (String text : AppDriver.texts(home))
			if (text.startsWith("  粉丝 ")) return text;
		return "";
	}
}
