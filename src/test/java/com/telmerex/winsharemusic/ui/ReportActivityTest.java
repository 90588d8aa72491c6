/*
 * Exercises the report screen from three starting points: a work's menu, a square post and one of
 * its comments, and a playlist's menu. It also checks that a report needs at least one category
 * before it is accepted. The shared report helper picks one category and submits without any text.
 */
package com.telmerex.winsharemusic.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.PlayListView.PlayListViewActivityTest;
import com.telmerex.winsharemusic.view.WorksMenu;

import org.junit.Test;

public class ReportActivityTest extends GatewayTest {

	@Test
	public void workIsReportedWithItsCategoriesAndAnEmptyReportIsRefused() {
		Activity main = AppDriver.main();
		// No login is made in this test, and the work's menu is opened from the list under
		// likemusiclay.
		Activity list = WorksMenu.open(main, R.id.likemusiclay, "夏日晚风");
		WorksMenu.clickInDialog("举报");
		Activity report = AppDriver.next(list);
		assertTrue(report instanceof ReportActivity);

		// Submitting with no category chosen must only warn, and the screen stays open.
		report.findViewById(R.id.txtReport).performClick();
		AppDriver.waitForToast("请选择举报分类");
		assertFalse(report.isFinishing());

		// Two categories plus free text make up the accepted report, after which the screen
		// finishes.
		AppDriver.click(report, "侵犯版权");
		AppDriver.click(report, "其他");
		((TextView) report.findViewById(R.id.edtContent)).setText("抄袭了我的旋律");
		report.findViewById(R.id.txtReport).performClick();
		AppDriver.waitForToast("举报成功，我们会尽快处理");
		assertTrue(report.isFinishing());
	}

	@Test
	public void postAndItsCommentAreReported() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000003", "abcdef");
		AppDriver.openTab(main, R.id.square);
		AppDriver.scrollTo(main, "循环《夏日晚风》一整天。");
		AppDriver.row(main, "循环《夏日晚风》一整天。").findViewById(R.id.communitylay).performClick();
		Activity post = AppDriver.next(main);
		AppDriver.scrollTo(post, "回复 阿木:谢谢喜欢！"); // below comments that earlier tests wrote

		post.findViewById(R.id.more).performClick();
		WorksMenu.clickInDialog("举报");
		report(AppDriver.next(post));

		AppDriver.row(post, "回复 阿木:谢谢喜欢！").findViewById(R.id.root).performClick();
		WorksMenu.clickInDialog("举报");
		report(AppDriver.next(post));
	}

	@Test
	public void playlistIsReportedFromItsMenu() {
		Activity view = PlayListViewActivityTest.openDailyPlaylist(AppDriver.main());
		PlayListViewActivityTest.menu(view, "举报");
		report(AppDriver.next(view));
	}

	/**
	 * Expects the report screen, picks a single category, submits with no content and waits for
	 * the success toast; it does not check that the screen finishes.
	 */
	private static void report(Activity report) {
		assertTrue(report instanceof ReportActivity);
		AppDriver.click(report, "广告骚扰");
		report.findViewById(R.id.txtReport).performClick();
		AppDriver.waitForToast("举报成功，我们会尽快处理");
	}
}
