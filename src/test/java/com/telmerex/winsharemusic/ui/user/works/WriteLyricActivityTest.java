/*
 * Covers writing a lyric as the seeded lyricist. One test sets cover, tag and inspiration through
 * their child screens, publishes, and reloads the lyric by worksID to read back what the server
 * saved. The other checks that a draft is refused without a name and then without a lyric.
 * newLyric is package-visible so PublishActivityTest starts from the same form.
 */
package com.telmerex.winsharemusic.ui.user.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.CoverSelectActivity;

import org.junit.Test;

public class WriteLyricActivityTest extends GatewayTest {

	@Test
	public void lyricWithCoverTagsAndInspirationIsSavedThenPublished() {
		WriteLyricActivity write = newLyric("晚霞", "晚霞落在山后");
		write.findViewById(R.id.imgLogo).performClick();
		Activity covers = AppDriver.next(write);
		assertTrue(covers instanceof CoverSelectActivity);
		RecyclerView grid = ((PullToRefreshRecyclerView) covers.findViewById(R.id.rvCover)).getRefreshableView();
		// The cover grid is expected to hold exactly two covers.
		AppDriver.waitUntil(() -> grid.getChildCount() == 2, "covers not shown");
		// a cover takes taps once its picture has loaded
		AppDriver.waitUntil(() -> grid.getChildAt(1).findViewById(R.id.imgView).performClick() && covers.isFinishing(), "cover not chosen");
		AppDriver.returnResult(write, covers);
		write.findViewById(R.id.imgInspiration).performClick();
		Activity tags = AppDriver.next(write);
		AppDriver.click(tags, "抒情");
		AppDriver.click(tags, "保存");
		AppDriver.returnResult(write, tags);
		write.findViewById(R.id.txtInspiration).performClick();
		Activity inspiration = AppDriver.next(write);
		((TextView) inspiration.findViewById(R.id.edtText)).setText("看日落时写的");
		AppDriver.click(inspiration, "保存");
		AppDriver.returnResult(write, inspiration);

		AppDriver.click(write, "发布");

		Activity publish = AppDriver.next(write);
		assertTrue(publish instanceof PublishActivity);
		// read back as the lyric's own screen loads it
		Activity view = AppDriver.open(write.getIntent().setData(write.getIntent().getData().buildUpon()
				.clearQuery().appendQueryParameter("worksID", write.worksId).build()));
		AppDriver.waitForText(view, "晚霞落在山后");
		WriteLyricActivity saved = (WriteLyricActivity) view;
		assertEquals("抒情", saved.tags);
		assertEquals("看日落时写的", saved.describe);
		assertTrue(saved.logo, saved.logo.endsWith("/files/cover2.png"));
	}

	@Test
	public void draftNeedsANameAndALyric() {
		WriteLyricActivity write = newLyric("", "");
		AppDriver.click(write, "存草稿");
		AppDriver.waitForToast("请输入歌词名");
		((TextView) write.findViewById(R.id.edtLyricName)).setText("无词");
		AppDriver.click(write, "存草稿");
		AppDriver.waitForToast("请输入歌词");
		((TextView) write.findViewById(R.id.edtLyric)).setText("一句");
		AppDriver.click(write, "存草稿");
		AppDriver.waitUntil(() -> AppDriver.dialogTexts().toString().contains("保存草稿成功"), "draft not saved: " + AppDriver.dialogTexts());
	}

	/** "mine" as the lyricist 陈词, upload, write a lyric: the form filled with name and lyric. */
	static WriteLyricActivity newLyric(String name, String lyric) {
		Activity main = AppDriver.main();
		// 13800000003 is the seeded lyricist account this form publishes under.
		AppDriver.logIn(main, "13800000003", "abcdef");
		AppDriver.click(main, "上传作品");
		Activity upload = AppDriver.next(main);
		upload.findViewById(R.id.llLyric).performClick();
		WriteLyricActivity write = (WriteLyricActivity) AppDriver.next(upload);
		((TextView) write.findViewById(R.id.edtLyricName)).setText(name);
		((TextView) write.findViewById(R.id.edtLyric)).setText(lyric);
		return write;
	}
}
