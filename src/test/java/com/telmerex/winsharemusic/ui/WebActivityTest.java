/*
 * Checks which page the in-app web screen loads from each entry point and whether that screen
 * shows the share button. It also covers the home banner's two kinds of link. Expected URLs are
 * built from FILES, and the first test fetches the served page as well, to prove it exists.
 */
package com.telmerex.winsharemusic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.user.LoginActivity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class WebActivityTest extends GatewayTest {
	/**
	 * Swaps the gateway path for the files path, so a URL ending in /gateway gives one ending in
	 * /files/, and page names such as faq.html are appended to that; String.replace replaces every
	 * occurrence.
	 */
	private static final String FILES = GATEWAY.url().replace("/gateway", "/files/");

	@Test
	public void interviewOnHomePageOpensServedPageWithShareButton() throws Exception {
		Activity main = AppDriver.main();
		AppDriver.scrollTo(main, "音乐人专访");
		AppDriver.row(main, "音乐人专访").findViewById(R.id.logo).performClick();

		Activity web = AppDriver.next(main);
		assertTrue(web instanceof WebActivity);
		AppDriver.waitForText(web, "音乐人专访");
		// The share button is visible from this entry point, unlike the point centre below, where
		// it is GONE.
		assertEquals(View.VISIBLE, web.findViewById(R.id.imgRight).getVisibility());
		String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(FILES + "faq.html", url);
		// Reads the page over the network from the test server and decodes it as UTF-8 to confirm
		// real content is served at that URL.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("常见问题"));
		}
	}

	@Test
	public void showOpensItsPageWhoseShareButtonShares() {
		Activity main = AppDriver.main();
		AppDriver.openTab(main, R.id.concert);
		AppDriver.scrollTo(main, "夏日音乐节");
		AppDriver.click(main, "夏日音乐节");

		Activity web = AppDriver.next(main);
		AppDriver.waitForText(web, "夏日音乐节");
		assertEquals(View.VISIBLE, web.findViewById(R.id.imgRight).getVisibility());
		assertEquals(FILES + "show404.html", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

		// Primes the share stub to answer the next share with 200 before the button is tapped, so
		// the success toast can follow.
		UMSocialService.answerNextShare(200);
		web.findViewById(R.id.imgRight).performClick();
		AppDriver.waitForToast("分享成功");
		// The title of the shared WeiXin content is taken from the show's title.
		assertEquals("夏日音乐节", UMServiceFactory.a("com.umeng.share").getContent(WeiXinShareContent.class).getTitle());
	}

	@Test
	public void pointCenterOpensPageWithoutShareButton() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000002", "654321");
		// ilvIntegrate is clicked on the logged-in main screen, which is why the test logs in
		// first.
		main.findViewById(R.id.ilvIntegrate).performClick();

		Activity web = AppDriver.next(main);
		AppDriver.waitForText(web, "积分中心");
		assertEquals(View.GONE, web.findViewById(R.id.imgRight).getVisibility());
		assertEquals(FILES + "point.html", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void bannerLinksOpenOutsideOrAskForLoginFirst() {
		Activity main = AppDriver.main();
		AppDriver.waitForText(main, "新歌推荐");
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.pager_banner);
		pager.getChildAt(0).performClick(); // 夏日原创音乐季: a plain web link
		// A plain link leaves the app as an ACTION_VIEW intent carrying the page URL, instead of
		// opening WebActivity.
		Intent outside = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals(FILES + "point.html", outside.getDataString());

		pager.getChildAt(1).performClick(); // 新人音乐人招募 needs a login
		// No login was made in this test, so the second banner starts LoginActivity;
		// getNextStartedActivity takes intents in order, so it sees the one started by this click.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
