/*
 * Opens the composing channel from the main screen and waits for two compositions to appear in its
 * list.
 */
package com.telmerex.winsharemusic.ui.original;

import android.app.Activity;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;

import org.junit.Test;

public class LikeComposeActivityTest extends GatewayTest {

	@Test
	public void composeChannelListsCompositions() {
		Activity main = AppDriver.main();
		AppDriver.click(main, "爱写歌");
		Activity compose = AppDriver.next(main);
		AppDriver.waitForText(compose, "晚风谱");
		AppDriver.waitForText(compose, "山间小调");
	}
}
