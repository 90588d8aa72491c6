package com.telmerex.winsharemusic.ui.micropost;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;

import org.junit.Test;

public class MyMicropostTest extends GatewayTest {

	@Test
	public void myPostIsListedAndDeletedFromTheSquareToo() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000003", "abcdef");
		AppDriver.openTab(main, R.id.square);
		AppDriver.click(main, "发布");
		Activity post = AppDriver.next(main);
		String text = "马上删掉 " + System.nanoTime();
		((TextView) post.findViewById(R.id.edtText)).setText(text);
		AppDriver.click(post, "发布");
		AppDriver.waitForText(main, text);

		AppDriver.openTab(main, R.id.info);
		AppDriver.click(main, "我的广场消息");
		Activity mine = AppDriver.next(main);
		AppDriver.row(mine, text).findViewById(R.id.more).performClick();
		AppDriver.clickInDialog("删除");

		assertFalse(AppDriver.settle(mine).contains(text));
		AppDriver.openTab(main, R.id.square);
		assertFalse(AppDriver.settle(main).contains(text));
	}
}
