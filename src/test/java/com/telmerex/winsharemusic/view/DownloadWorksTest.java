/*
 * Drives the download item of a work's menu through the UI as a logged-in user, then checks that
 * user's DownloadService records. A free work downloads at once. A paid one asks for confirmation
 * and then a pay method, and only an Alipay status of 9000, set through the PayTask stub, lets the
 * file through. Left unset, the stub reports the payment as unpaid.
 */
package com.telmerex.winsharemusic.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.download.DownloadInfo;
import com.telmerex.winsharemusic.download.DownloadService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class DownloadWorksTest extends GatewayTest {

	/**
	 * Records are looked up per user id, so each test passes the id its logged-in account is
	 * expected to have.
	 */
	private static DownloadService downloads(String userId) {
		return DownloadService.getInstance(RuntimeEnvironment.getApplication(), userId);
	}

	@Test
	public void freeWorkDownloadsItsFile() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000002", "654321");
		WorksMenu.open(main, R.id.likemusiclay, "旧城");

		WorksMenu.clickInDialog("下载");
		AppDriver.waitForToast("下载完成");

		DownloadInfo info = downloads("2").getDownloadedWorks("102");
		assertTrue(new File(info.getFilePath()).length() > 0);
		// The file must match the recorded length, so a download that stopped early fails too, not
		// just an empty one.
		assertEquals(info.getFileLength(), new File(info.getFilePath()).length());
	}

	@Test
	public void paidWorkDownloadsAfterAlipayAnswersPaid() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000002", "654321");
		Activity list = WorksMenu.open(main, R.id.likemusiclay, "夏日晚风");

		WorksMenu.clickInDialog("下载");
		AppDriver.waitForDialogText("下载该作品需支付2.0元，是否购买？");
		WorksMenu.clickInDialog("确定");
		AppDriver.settle(list); // a user takes a moment: BaseCmd answers a repeat within 500 ms from the first request
		// Set right before the Alipay tap, so this status answers the payment that tap starts.
		PayTask.answerNextPayment("9000");
		WorksMenu.clickInDialog("支付宝");
		AppDriver.waitForToast("下载完成");

		assertTrue(new File(downloads("2").getDownloadedWorks("101").getFilePath()).exists());
	}

	@Test
	public void unpaidOrderDownloadsNothing() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000003", "abcdef");
		WorksMenu.open(main, R.id.likemusiclay, "夏日晚风");

		WorksMenu.clickInDialog("下载");
		WorksMenu.clickInDialog("确定");
		// No status was set, so the PayTask stub answers unpaid.
		WorksMenu.clickInDialog("支付宝");
		AppDriver.waitForToast("支付失败");

		assertNull(downloads("3").getDownloadInfo("101"));
	}
}
