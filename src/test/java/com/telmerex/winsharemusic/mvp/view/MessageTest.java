package com.telmerex.winsharemusic.mvp.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.mvp.model.MessageModel;
import com.telmerex.winsharemusic.network.cmd.CmdGetMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MessageTest extends GatewayTest {

	/** 阿木 comments on 林小乐's post; 林小乐 logs in, sees the badge on "mine", reads and clears the message. */
	@Test
	public void commentOnMyPostReachesMyMessagesWhichICanClear() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000002", "654321");
		AppDriver.openTab(main, R.id.square);
		AppDriver.row(main, "欢迎来到音乐广场！").findViewById(R.id.communitylay).performClick();
		Activity detail = AppDriver.next(main);
		detail.findViewById(R.id.newmicropost).performClick();
		Activity write = AppDriver.next(detail);
		String comment = "给林小乐的留言 " + System.nanoTime();
		((TextView) write.findViewById(R.id.edtText)).setText(comment);
		AppDriver.click(write, "发布");
		AppDriver.waitForText(detail, comment);
		logOut(main);

		AppDriver.logIn(main, "13800000001", "123456");
		ImageView badge = (ImageView) AppDriver.visible(main, R.id.ilvSystemMessage)
				.findViewById(R.id.imgPic);
		long end = System.currentTimeMillis() + 20000;
		while (!shows(badge) && System.currentTimeMillis() < end) {
			AppDriver.settle(main);
		}
		assertTrue(shows(badge));
		AppDriver.click(main, "系统消息");
		Activity messages = AppDriver.next(main);
		AppDriver.waitForText(messages, "阿木 评论了你的动态：" + comment);
		AppDriver.waitForText(messages, "评论消息");
		assertFalse(shows(badge));

		AppDriver.click(messages, "清空");
		AppDriver.clickInDialog("确定");
		assertFalse(AppDriver.settle(messages).contains("阿木 评论了你的动态：" + comment));
	}

	/** Most polls bring no message. Saving each answer must give its io thread back to the pool. */
	@Test
	public void savingPolledAnswersKeepsNoThread() throws InterruptedException {
		MessageModel model = new MessageModel();
		int before = ioThreads();

		for (int poll = 0; poll < 20; poll++) {
			model.saveMessages(RuntimeEnvironment.getApplication(), new CmdGetMessage.Res());
			Thread.sleep(50);
		}

		// The app's own start may take a few io threads meanwhile, but not one for each poll.
		int more = ioThreads() - before;
		assertTrue(more + " more io threads", more < 10);
	}

	private static int ioThreads() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("RxCachedThreadScheduler")) count++;
		}
		return count;
	}

	private static void logOut(Activity main) {
		AppDriver.openTab(main, R.id.info);
		AppDriver.settle(main);
		AppDriver.visible(main, R.id.imgRight).performClick();
		Activity settings = AppDriver.next(main);
		settings.findViewById(R.id.txtLogout).performClick();
		AppDriver.settle(main);
	}

	/** The badge is the new_msg picture; clearing it sets a null bitmap. */
	private static boolean shows(ImageView badge) {
		Drawable d = badge.getDrawable();
		return d != null && !(d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() == null);
	}
}
