package com.telmerex.winsharemusic.ui.micropost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.user.LoginActivity;

import org.junit.Test;

public class PersonalTailorActivityTest extends GatewayTest {

	@Test
	public void introShowsOnceThenPostingAsksForLogin() {
		Activity main = AppDriver.main();
		main.findViewById(R.id.prilay).performClick();
		Activity intro = AppDriver.next(main);
		assertTrue(intro instanceof PersonalTailorActivity);
		intro.findViewById(R.id.publishbtn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		assertTrue(intro.isFinishing());

		main.findViewById(R.id.prilay).performClick(); // "don't show again" was ticked
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
