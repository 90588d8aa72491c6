/*
 * Checks the sample-works screen. It is started through its static start method with a title and a
 * view type, and it must show that title and the sample works of that type; the lyric case also
 * scrolls to a work that loads with the second page.
 */
package com.telmerex.winsharemusic.ui.sampleworks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;

import org.junit.Test;

public class SampleWorksActivityTest extends GatewayTest {

	@Test
	public void sampleCompositionsAreListed() {
		Activity main = AppDriver.main();
		SampleWorksActivity.start(main, "谱曲范例", SampleWorksActivity.LIKE_COMPOSE_VIEW_TYPE);
		// start uses main as the context, so the launch intent is read back from main's
		// Robolectric shadow and brought up as a separate activity.
		Activity samples = AppDriver.open(shadowOf(main).getNextStartedActivity());
		AppDriver.waitForText(samples, "谱曲范例");
		AppDriver.waitForText(samples, "晚风谱");
		AppDriver.waitForText(samples, "山间小调");
	}

	@Test
	public void sampleLyricsPageOn() {
		Activity main = AppDriver.main();
		SampleWorksActivity.start(main, "歌词范例", SampleWorksActivity.LIKE_LYRIC_VIEW_TYPE);
		Activity samples = AppDriver.open(shadowOf(main).getNextStartedActivity());
		AppDriver.waitForText(samples, "雨落下");
		AppDriver.scrollTo(samples, "雨后"); // page 2
	}
}
