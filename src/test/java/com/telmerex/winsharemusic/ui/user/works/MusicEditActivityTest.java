/*
 * Edits a seeded composition from 我的上传, adds one score picture, saves, and reopens the same screen
 * to check the score came back from the server. The album screen is never run: its start is
 * captured from the shadow activity and answered with receiveResult, carrying a PNG written to the
 * cache dir.
 */
package com.telmerex.winsharemusic.ui.user.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.view.PictureChoiceView;
import com.telmerex.winsharemusic.view.WorksMenu;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicEditActivityTest extends GatewayTest {

	@Test
	public void compositionGetsItsScorePicturesUploaded() throws Exception {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000071", "777771");
		AppDriver.click(main, "我的上传");
		Activity uploads = AppDriver.next(main);
		uploads.findViewById(R.id.tabCompose).performClick();
		AppDriver.row(uploads, "晚风谱").findViewById(R.id.imgMenu).performClick();
		WorksMenu.clickInDialog("编辑");
		Activity edit = AppDriver.next(uploads);
		assertTrue(edit instanceof MusicEditActivity);
		AppDriver.waitForText(edit, "编辑曲");
		AppDriver.waitForText(edit, "保存");

		ViewGroup scores = (ViewGroup) edit.findViewById(R.id.musicScores);
		// The picture of the last child of the score list is the one tapped to add a score.
		scores.getChildAt(scores.getChildCount() - 1).findViewById(R.id.imgPicture).performClick();
		AppDriver.clickInDialog(edit.getString(R.string.show_picture_select_dialog_list));
		// The album screen is not started for real; its intent is only captured so a result can be
		// sent back for it.
		Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
		File score = new File(RuntimeEnvironment.getApplication().getCacheDir(), "score.png");
		// A 64×64 black PNG in the cache dir serves as the picked score.
		Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLACK);
		try (FileOutputStream out = new FileOutputStream(score)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(edit).receiveResult(album, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("result", new ArrayList<>(Collections.singletonList(score.getPath()))));
		AppDriver.click(edit, "保存");
		AppDriver.waitForToast("保存成功");

		Thread.sleep(600); // BaseCmd answers a request repeated within 500 ms with the first answer
		Activity again = AppDriver.open(edit.getIntent());
		PictureChoiceView shown = (PictureChoiceView) again.findViewById(R.id.musicScores);
		// After reloading, the single score is expected as an http URL, so it was uploaded rather
		// than kept as the local file.
		AppDriver.waitUntil(() -> shown.getAllPicturePaths().length == 1, "score not shown again");
		assertTrue(shown.getAllPicturePaths()[0].startsWith("http://"));
		assertEquals(1, shown.getPictureUploadPaths().size());
	}
}
