/*
 * Tests the downloads screen. A helper logs in, opens the still-empty downloads screen and, while
 * that screen stays open, downloads a free work from the main list's menu, so the screen must pick
 * up the new row. One test finishes the download, random-plays it and batch-deletes it together
 * with its file. The other blocks the target path with a directory so that the first fetch fails,
 * then continues, pauses, resumes and deletes the download through the row's menu.
 */
package com.telmerex.winsharemusic.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.player.NowPlayingActivity.NowPlayingActivity;
import com.telmerex.winsharemusic.view.WorksMenu;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

public class MyDownloadActivityTest extends GatewayTest {

	/**
	 * Logs in, opens my downloads (empty) from "mine" and, while it stays open, downloads the free
	 * work from its menu.
	 */
	private static MyDownloadActivity downloadAndOpen(Activity main, boolean waitForFile) {
		AppDriver.logIn(main, "13800000002", "654321");
		AppDriver.openTab(main, R.id.info);
		main.findViewById(R.id.ilvDownload).performClick();
		MyDownloadActivity downloads = (MyDownloadActivity) AppDriver.next(main);
		WorksMenu.open(main, R.id.likemusiclay, "旧城");
		WorksMenu.clickInDialog("下载");
		// The toast to wait for depends on the outcome: completion when the file should arrive,
		// and only the queued toast when the fetch is set up to fail.
		AppDriver.waitForToast(waitForFile ? "下载完成" : "已加入下载列表");
		return downloads;
	}

	/** Whether a row's progress text, once the screen settles, starts with the state. */
	private static boolean shows(Activity downloads, String state) {
		for (String text : AppDriver.settle(downloads)) {
			if (text.startsWith(state)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void listsRandomPlaysAndBatchDeletesDownloads() {
		Activity main = AppDriver.main();
		MyDownloadActivity downloads = downloadAndOpen(main, true);
		AppDriver.waitForText(downloads, "旧城");
		AppDriver.waitForText(downloads, "随机播放（共1首）");
		// The path is read before the delete, so the file on disk can still be checked once the
		// row is gone.
		File file = new File(downloads.downloadList.get(0).getFilePath());

		AppDriver.click(downloads, "随机播放");
		Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NowPlayingActivity.class.getName(), player.getComponent().getClassName());

		AppDriver.click(downloads, "批量管理");
		AppDriver.click(downloads, "全选");
		AppDriver.click(downloads, "删除");
		WorksMenu.clickInDialog("确定");
		List<String> shown = AppDriver.settle(downloads);
		assertFalse(shown.toString(), shown.contains("旧城"));
		assertFalse(file.exists());
	}

	@Test
	public void failedDownloadContinuesPausesResumesAndIsDeletedFromItsMenu() {
		Activity main = AppDriver.main();
		// Something in the way of the file makes the first fetch fail.
		File obstacle = new File(new File(RuntimeEnvironment.getApplication().getExternalFilesDir("download"), "2"), "102.wav");
		assertTrue(obstacle.mkdirs());
		MyDownloadActivity downloads = downloadAndOpen(main, false);
		AppDriver.waitForText(downloads, "旧城");
		assertTrue(shows(downloads, "下载失败"));
		assertTrue(obstacle.delete());

		// Continue, and pause again before the fetch reports back.
		View state = downloads.findViewById(R.id.infoimg);
		// Both taps run before anything settles, so the pause must win over the fetch that is
		// still pending.
		state.performClick();
		state.performClick();
		assertTrue(shows(downloads, "已暂停"));

		downloads.findViewById(R.id.more).performClick();
		// Resuming from the row's menu, rather than from its state icon, must now complete because
		// the obstacle is gone.
		WorksMenu.clickInDialog("继续下载");
		AppDriver.waitForToast("下载完成");
		AppDriver.waitForText(downloads, "随机播放（共1首）");

		downloads.findViewById(R.id.more).performClick();
		WorksMenu.clickInDialog("删除");
		assertFalse(AppDriver.settle(downloads).contains("旧城"));
	}
}
