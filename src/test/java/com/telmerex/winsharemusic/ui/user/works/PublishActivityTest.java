/*
 * Publishes a new lyric with chosen visibility and a paid licence, then reopens the publish screen
 * to read the settings back. A second test checks that a price of just "." is still accepted.
 */
package com.telmerex.winsharemusic.ui.user.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;

import org.junit.Test;

public class PublishActivityTest extends GatewayTest {

	@Test
	public void publishingSetsPrivilegesAndAPaidLicence() throws InterruptedException {
		WriteLyricActivity write = WriteLyricActivityTest.newLyric("山居", "空山新雨后");
		AppDriver.click(write, "发布");
		Activity publish = AppDriver.next(write);
		AppDriver.click(publish, "仅好友可见");
		AppDriver.click(publish, "需付费使用");
		AppDriver.click(publish, "发布");
		// Paid use without an amount is refused with a toast, and the screen stays open for the
		// amount.
		AppDriver.waitForToast("请输入授权使用金额");
		((TextView) row(publish, 1).findViewById(R.id.edtMoney)).setText("3");
		AppDriver.click(publish, "发布");
		AppDriver.clickInDialog("确定");
		AppDriver.waitForToast("设置成功！");
		assertTrue(publish.isFinishing());

		// BaseCmd answers a request repeated within 500 ms with the first answer: come back later
		Thread.sleep(600);
		Activity settings = AppDriver.open(publish.getIntent());
		AppDriver.waitForText(settings, "授权使用设置");
		// Row 0 holds the visibility radio group; its child 1 is expected checked after choosing
		// 仅好友可见.
		assertTrue(((RadioButton) ((ViewGroup) row(settings, 0).findViewById(R.id.radioGroup)).getChildAt(1)).isChecked());
		// The entered "3" comes back formatted as 3.00.
		assertEquals("3.00", ((TextView) row(settings, 1).findViewById(R.id.edtMoney)).getText().toString());
	}

	@Test
	public void aLoneDotInThePriceStillPublishes() {
		WriteLyricActivity write = WriteLyricActivityTest.newLyric("江雪", "千山鸟飞绝");
		AppDriver.click(write, "发布");
		Activity publish = AppDriver.next(write);
		AppDriver.click(publish, "需付费使用");
		((TextView) row(publish, 1).findViewById(R.id.edtMoney)).setText(".");
		AppDriver.click(publish, "发布");
		AppDriver.clickInDialog("确定");
		AppDriver.waitForToast("设置成功！");
		assertTrue(publish.isFinishing());
	}

	/**
	 * Child 0 of llPublish is the visibility row and child 1 the licence row with edtMoney.
	 */
	private static ViewGroup row(Activity publish, int index) {
		return (ViewGroup) ((ViewGroup) publish.findViewById(R.id.llPublish)).getChildAt(index);
	}
}
