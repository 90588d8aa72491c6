/*
 * Opens one work's menu in a channel list without logging in and checks the exact items it offers,
 * in order, once WorksMenu.items has dropped the bare numbers shown beside them.
 */
package com.telmerex.winsharemusic.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;

import org.junit.Test;

import java.util.Arrays;

public class CustomWorksBottomDialogTest extends GatewayTest {

	@Test
	public void musicWorkMenuOffersItsItems() {
		Activity main = AppDriver.main();
		WorksMenu.open(main, R.id.likemusiclay, "夏日晚风");

		assertEquals(Arrays.asList("下载", "打赏", "分享", "点赞", "评论", "收藏", "分享到广场", "添加到歌单", "举报", "取消"), WorksMenu.items());
	}
}
