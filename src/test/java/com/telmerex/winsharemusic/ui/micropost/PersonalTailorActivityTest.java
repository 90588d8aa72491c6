/*
 * Checks the intro screen opened from prilay on the main screen. Publishing from it goes through
 * login to the compose screen. After that the intro is skipped, and prilay opens the compose
 * screen directly.
 */
package com.telmerex.winsharemusic.ui.micropost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.user.LoginActivity;

import org.junit.Test;

public class PersonalTailorActivityTest extends GatewayTest {

	@Test
	public void introShowsOnceAndPostingGoesThroughLogin() {
		Activity main = AppDriver.main();
		main.findViewById(R.id.prilay).performClick();
		Activity intro = AppDriver.next(main);
		assertTrue(intro instanceof PersonalTailorActivity);
		// Publishing without a login closes the intro and opens the login screen instead.
		intro.findViewById(R.id.publishbtn).performClick();
		assertTrue(intro.isFinishing());
		Activity login = AppDriver.next(intro);
		assertTrue(login instanceof LoginActivity);
		((TextView) login.findViewById(R.id.edtPhoneNum)).setText("13800000002");
		((TextView) login.findViewById(R.id.edtPWD)).setText("654321");
		login.findViewById(R.id.btnLogin).performClick();
		assertTrue(AppDriver.next(login) instanceof NewMicropostActivity); // the login's task link, opened after it

		main.findViewById(R.id.prilay).performClick(); // "don't show again" was ticked
		assertEquals(NewMicropostActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
