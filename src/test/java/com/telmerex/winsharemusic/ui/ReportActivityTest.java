package com.telmerex.winsharemusic.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.view.WorksMenu;

import org.junit.Test;

public class ReportActivityTest extends GatewayTest {

	@Test
	public void workIsReportedWithItsCategoriesAndAnEmptyReportIsRefused() {
		Activity main = AppDriver.main();
		Activity list = WorksMenu.open(main, R.id.likemusiclay, "夏日晚风");
		WorksMenu.clickInDialog("举报");
		Activity report = AppDriver.next(list);
		assertTrue(report instanceof ReportActivity);

		report.findViewById(R.id.txtReport).performClick();
		WorksMenu.waitForToast("请选择举报分类");
		assertFalse(report.isFinishing());

		AppDriver.click(report, "侵犯版权");
		AppDriver.click(report, "其他");
		((TextView) report.findViewById(R.id.edtContent)).setText("抄袭了我的旋律");
		report.findViewById(R.id.txtReport).performClick();
		WorksMenu.waitForToast("举报成功，我们会尽快处理");
		assertTrue(report.isFinishing());
	}
}
