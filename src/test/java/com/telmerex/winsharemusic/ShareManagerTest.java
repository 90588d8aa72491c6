/*
 * Checks what the app hands to the share service. The shared content is read back from the service
 * instance that UMServiceFactory.a returns for the "com.umeng.share" descriptor. A share with no
 * prepared answer fails, which the first test uses to see the failure toast while the content is
 * still recorded. The second test arms answerNextShare(200) right before each click, so both the
 * post share and the concert page share succeed. Each armed answer serves one share, which is why
 * it is armed twice.
 */
package com.telmerex.winsharemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telmerex.winsharemusic.view.WorksMenu;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.junit.Test;

public class ShareManagerTest extends GatewayTest {

	/**
	 * The same service instance the app shares through, so getContent returns what the app last
	 * set on it.
	 */
	private static final UMSocialService SHARE = UMServiceFactory.a("com.umeng.share");

	@Test
	public void workIsHandedToThePlatformsAndAnUnreachablePlatformFails() {
		Activity main = AppDriver.main();
		WorksMenu.open(main, R.id.likemusiclay, "夏日晚风");

		WorksMenu.clickInDialog("分享");
		AppDriver.waitForToast("分享失败");

		WeiXinShareContent shared = (WeiXinShareContent) SHARE.getContent(WeiXinShareContent.class);
		assertEquals("夏日晚风", shared.getTitle());
		assertEquals("林小乐：一首写给夏天傍晚的歌", shared.getText());
		assertTrue(shared.getTargetUrl(), shared.getTargetUrl().startsWith(GATEWAY.url().replace("/gateway", "/files/")));
	}

	@Test
	public void postAndPageAreSharedWhenThePlatformAnswers() {
		Activity main = AppDriver.main();
		AppDriver.openTab(main, R.id.square);
		AppDriver.waitForText(main, "欢迎来到音乐广场！");
		UMSocialService.answerNextShare(200);
		// The share button is looked up inside the post's own row, so the share applies to that
		// post and not to another row's.
		AppDriver.row(main, "欢迎来到音乐广场！").findViewById(R.id.sharelay).performClick();
		AppDriver.waitForToast("分享成功");
		assertEquals("林小乐的动态", SHARE.getContent(WeiXinShareContent.class).getTitle());

		AppDriver.openTab(main, R.id.concert);
		AppDriver.scrollTo(main, "夏日音乐节");
		AppDriver.click(main, "夏日音乐节");
		Activity page = AppDriver.next(main);
		UMSocialService.answerNextShare(200);
		page.findViewById(R.id.imgRight).performClick();
		AppDriver.waitForToast("分享成功");
		assertEquals("夏日音乐节", SHARE.getContent(WeiXinShareContent.class).getTitle());
	}
}
