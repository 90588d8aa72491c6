package com.telmerex.winsharemusic.ui.PlayListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;

import org.junit.Test;

public class SongPlayListsActivityTest extends GatewayTest {

	@Test
	public void myPlaylistsListFromMineAndTakeALike() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000002", "654321");
		AppDriver.click(main, "我的歌单");
		Activity lists = AppDriver.next(main);
		assertTrue(lists instanceof SongPlayListsActivity);

		AppDriver.waitForText(lists, "通勤路上");
		AppDriver.waitForText(lists, "1首");
		lists.findViewById(R.id.more).performClick();
		AppDriver.clickInDialog("点赞");
		AppDriver.settle(lists);
		lists.findViewById(R.id.more).performClick();
		assertTrue(AppDriver.dialogTexts().toString(), AppDriver.dialogTexts().contains("1"));
	}
}
