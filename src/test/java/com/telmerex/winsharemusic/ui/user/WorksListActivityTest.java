/*
 * Checks the works list in two roles. For the owner, a draft lyric created directly with
 * CmdWorksCreate must show as a draft, its menu must start the view and publish screens and delete
 * it, and a composition must start the player. For another user's list, the menu must offer 举报 but
 * not 删除. startedScreen pops the next started activity, so each call sees the screen started after
 * the previous one.
 */
package com.telmerex.winsharemusic.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.network.cmd.CmdWorksCreate;
import com.telmerex.winsharemusic.player.NowPlayingActivity.NowPlayingActivity;
import com.telmerex.winsharemusic.ui.user.works.PublishActivity;
import com.telmerex.winsharemusic.ui.user.works.WriteLyricActivity;
import com.telmerex.winsharemusic.view.WorksMenu;

import org.junit.Test;

public class WorksListActivityTest extends GatewayTest {

	@Test
	public void myUploadsViewPublishDeleteAndPlay() throws Exception {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000003", "abcdef");
		// worksId "0" makes CmdWorksCreate create a new lyric; the test then finds it under the
		// lyric tab as a draft.
		CmdWorksCreate draft = new CmdWorksCreate();
		draft.req.worksId = "0";
		draft.req.type = CmdWorksCreate.TYPE_LYRIC;
		draft.req.name = "待删的词";
		draft.req.lyric = "删了吧";
		assertTrue(draft.send(CmdWorksCreate.Res.class, "").isSuccess());
		AppDriver.click(main, "我的上传");
		Activity uploads = AppDriver.next(main);
		AppDriver.waitForText(uploads, "我的上传");
		uploads.findViewById(R.id.tabLyric).performClick();
		TextView describe = (TextView) AppDriver.row(uploads, "待删的词").findViewById(R.id.txtDescribe);
		// The draft's row description is expected to end in 上传 草稿.
		assertTrue(describe.getText().toString(), describe.getText().toString().endsWith("上传 草稿"));

		menu(uploads, "待删的词", "查看");
		assertEquals(WriteLyricActivity.class.getName(), startedScreen(uploads));
		menu(uploads, "待删的词", "发布");
		assertEquals(PublishActivity.class.getName(), startedScreen(uploads));
		Thread.sleep(600); // BaseCmd answers a request repeated within 500 ms with the first answer
		menu(uploads, "待删的词", "删除");
		AppDriver.waitForToast("删除成功");
		// settle returns the screen's texts after the refresh that follows the delete.
		assertFalse(AppDriver.settle(uploads).contains("待删的词"));

		uploads.findViewById(R.id.tabCompose).performClick();
		AppDriver.click(uploads, "晨光");
		assertEquals(NowPlayingActivity.class.getName(), startedScreen(uploads));
	}

	@Test
	public void anotherMusiciansWorksGetTheListenersMenu() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000002", "654321");
		Activity home = OtherUserInfoActivityTest.openSumu(main);
		AppDriver.click(home, "上传的作品(2首)");
		Activity works = AppDriver.next(home);
		AppDriver.waitForText(works, "上传作品");
		works.findViewById(R.id.tabCompose).performClick();

		AppDriver.row(works, "晚风谱").findViewById(R.id.imgMenu).performClick();

		AppDriver.waitForDialogText("举报");
		assertFalse(AppDriver.dialogTexts().contains("删除"));
	}

	/** Taps a row's menu button and the item of the menu. */
	private static void menu(Activity list, String works, String item) {
		AppDriver.row(list, works).findViewById(R.id.imgMenu).performClick();
		// Idling the main looper shows the menu dialog before its item is clicked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		WorksMenu.clickInDialog(item);
	}

	static String startedScreen(Activity from) {
		// Waits for a recorded start, then pops it with getNextStartedActivity, so the next call
		// sees only later starts. WorksActivityTest uses it too.
		AppDriver.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null, "nothing started");
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}
}
