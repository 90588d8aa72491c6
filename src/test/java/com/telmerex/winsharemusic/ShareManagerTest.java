package com.telmerex.winsharemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmerex.winsharemusic.view.WorksMenu;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.junit.Test;

public class ShareManagerTest extends GatewayTest {

	private static final UMSocialService SHARE = UMServiceFactory.a("com.umeng.share");

	@Test
	public void workIsHandedToThePlatformsAndAnUnreachablePlatformFails() {
		Activity main = AppDriver.main();
		WorksMenu.open(main, R.id.likemusiclay, "夏日晚风");

		WorksMenu.clickInDialog("分享");
		WorksMenu.waitForToast("分享失败");

		WeiXinShareContent shared = (WeiXinShareContent) SHARE.getContent(WeiXinShareContent.class);
		assertEquals("夏日晚风", shared.getTitle());
		assertEquals("林小乐：一首写给夏天傍晚的歌", shared.getText());
		assertTrue(shared.getTargetUrl(), shared.getTargetUrl().startsWith(GATEWAY.url().replace("/gateway", "/files/")));
	}

	@Test
	public void postIsSharedWhenThePlatformAnswers() {
		Activity main = AppDriver.main();
		AppDriver.openTab(main, R.id.square);
		AppDriver.waitForText(main, "欢迎来到音乐广场！");
		UMSocialService.answerNextShare(200);
		around(main, "欢迎来到音乐广场！", R.id.sharelay).performClick();
		WorksMenu.waitForToast("分享成功");
		assertEquals("林小乐的动态", SHARE.getContent(WeiXinShareContent.class).getTitle());
	}

	/** The view with the id in the nearest parent of the view showing the text. */
	private static View around(Activity activity, String text, int id) {
		View view = find(activity.getWindow().getDecorView(), text);
		while (view.findViewById(id) == null) {
			view = (View) view.getParent();
		}
		return view.findViewById(id);
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
