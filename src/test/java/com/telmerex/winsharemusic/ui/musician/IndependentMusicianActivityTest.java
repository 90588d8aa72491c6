/*
 * Walks the musicians screen's tabs in turn: recommended musicians with their works, the newest
 * tab in its order, and the hot tab with a tag filter. A musician row is then shown to open the
 * user info screen.
 */
package com.telmerex.winsharemusic.ui.musician;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.user.OtherUserInfoActivity;

import org.junit.Test;

import java.util.List;

public class IndependentMusicianActivityTest extends GatewayTest {

	@Test
	public void tabsListMusiciansInTheirOrderAndATagFiltersThem() {
		Activity main = AppDriver.main();
		main.findViewById(R.id.openmusician).performClick();
		Activity musicians = AppDriver.next(main);
		AppDriver.waitForText(musicians, "林小乐"); // recommended, with their works
		AppDriver.waitForText(musicians, "旧城");

		AppDriver.click(musicians, "新入驻");
		List<String> newest = AppDriver.settle(musicians);
		// Order matters here: one newest musician must appear above the other, and the recommended
		// one must not appear at all.
		assertTrue(newest.indexOf("白露") < newest.indexOf("苏木"));
		assertFalse(newest.contains("林小乐"));

		AppDriver.click(musicians, "热度榜");
		AppDriver.waitForText(musicians, "林小乐");
		((FragmentActivity) musicians).getSupportFragmentManager().findFragmentByTag("2").getView()
				.findViewById(R.id.selectall).performClick(); // opens the tag row
		AppDriver.click(musicians, "摇滚");
		List<String> rock = AppDriver.settle(musicians);
		// After the tag filter, only musicians with that tag stay in the list.
		assertTrue(rock.contains("苏木"));
		assertFalse(rock.contains("林小乐"));

		AppDriver.click(musicians, "苏木");
		assertEquals(OtherUserInfoActivity.class.getName(), org.robolectric.Shadows.shadowOf(musicians).getNextStartedActivity().getComponent().getClassName());
	}
}
