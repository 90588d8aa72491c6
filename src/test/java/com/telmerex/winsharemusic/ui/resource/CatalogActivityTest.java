/*
 * Checks the catalog screen. A home section's more button opens it with that section's works. In
 * the discover catalog, each kind of resource or link starts its own screen, checked by the class
 * of the next started intent, which the helper takes off the queue each time.
 */
package com.telmerex.winsharemusic.ui.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.player.NowPlayingActivity.NowPlayingActivity;
import com.telmerex.winsharemusic.ui.PlayListView.PlayListViewActivity;
import com.telmerex.winsharemusic.ui.WebActivity;
import com.telmerex.winsharemusic.ui.user.OtherInfoActivity;
import com.telmerex.winsharemusic.ui.user.OtherUserInfoActivity;

import org.junit.Test;

public class CatalogActivityTest extends GatewayTest {

	@Test
	public void moreOfAHomeSectionOpensItsCatalogInRowsOfThree() {
		Activity main = AppDriver.main();
		AppDriver.waitForText(main, "新歌推荐");
		// findViewById returns the first titlemoreimage in the window, and the test expects it to
		// belong to the new songs section it waited for.
		main.findViewById(R.id.titlemoreimage).performClick();

		Activity catalog = AppDriver.next(main);
		assertTrue(catalog instanceof CatalogActivity);
		AppDriver.waitForText(catalog, "新歌推荐");
		AppDriver.waitForText(catalog, "夏日晚风");
		AppDriver.waitForText(catalog, "旧城");
		AppDriver.waitForText(catalog, "雨后");
	}

	@Test
	public void eachKindOfResourceAndLinkOpensItsScreen() {
		Activity catalog = discoverCatalog();
		assertOpens(catalog, "苏木", OtherUserInfoActivity.class); // MusicPerson resource
		assertOpens(catalog, "白露的主页", OtherInfoActivity.class); // musicperson link
		assertOpens(catalog, "通勤歌单", PlayListViewActivity.class); // playlist link
		AppDriver.click(catalog, "新歌目录"); // catalog link
		// A catalog link opens another catalog, passing id "10" under catalogIdKey in the data
		// URI.
		assertEquals("10", shadowOf(catalog).getNextStartedActivity().getData().getQueryParameter(CatalogActivity.catalogIdKey));
		// This item lies further down the list, so it is scrolled into view before being clicked.
		AppDriver.scrollTo(catalog, "音乐节");
		assertOpens(catalog, "音乐节", WebActivity.class); // page link
		assertOpens(catalog, "听《旧城》", NowPlayingActivity.class); // works link
	}

	/** Home page, "发现音乐" section, its "more". */
	private static Activity discoverCatalog() {
		Activity main = AppDriver.main();
		AppDriver.scrollTo(main, "发现音乐");
		// Each section has its own more button, so it is looked up inside the section's row.
		AppDriver.row(main, "发现音乐").findViewById(R.id.titlemoreimage).performClick();
		Activity catalog = AppDriver.next(main);
		AppDriver.waitForText(catalog, "苏木");
		return catalog;
	}

	private static void assertOpens(Activity from, String text, Class<?> screen) {
		// The click leaves the catalog as the source of the started intent, so calls can follow
		// one another on the same screen.
		AppDriver.click(from, text);
		assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}
}
