/*
 * Drives the create-playlist screen, opened from the mine tab's playlist list. The name,
 * description and cover are entered through screens the form starts for results, and each result
 * is fed back by hand through the activity shadow. The saved playlist is then checked on its own
 * screen, in the list and in PlayListManager. Other tests check that saving without a name is
 * refused and that two quick taps on save create one playlist.
 */
package com.telmerex.winsharemusic.ui.PlayListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.network.dataType.PlaylistInfo;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** Native graphics, so that the cover is decoded and compressed as Android does before its upload. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreatPlaylistActivityTest extends GatewayTest {

	@Test
	public void newPlaylistWithNameDescriptionAndUploadedCoverOpensAndJoinsMyList() throws IOException {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000003", "abcdef");
		Activity lists = openMyPlaylists(main);
		AppDriver.click(lists, "新建");
		Activity create = AppDriver.next(lists);
		enter(create, R.id.ilvName, "雨天歌单");
		enter(create, R.id.ilvdecs, "下雨天听的歌");
		// Returns only once the cover upload has set the screen's logoUrl, so saving sends that
		// url.
		takeCover((CreatPlaylistActivity) create);

		AppDriver.click(create, "保存");
		Activity view = AppDriver.next(create);

		assertTrue(view instanceof PlayListViewActivity);
		AppDriver.waitForText(view, "雨天歌单");
		AppDriver.waitForText(view, "下雨天听的歌");
		// The list screen opened earlier shows the new name too.
		AppDriver.waitForText(lists, "雨天歌单");
		PlaylistInfo made = null;
		// Playlists are kept by user id, and "3" is the account logged in with 13800000003.
		for (PlaylistInfo p : PlayListManager.getInstance().getPlaylists("3")) {
			if ("雨天歌单".equals(p.name)) made = p;
		}
		// The uploaded cover's url is stored as the logo; the assertion message prints it when it
		// does not match.
		assertTrue(made.logo, made.logo.matches(".*/files/upload\\d+.*"));
	}

	@Test
	public void newPlaylistWithoutNameIsRefused() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000003", "abcdef");
		Activity lists = openMyPlaylists(main);
		AppDriver.click(lists, "新建");
		Activity create = AppDriver.next(lists);

		AppDriver.click(create, "保存");

		assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());
		// No screen is opened when the title is empty.
		assertNull(shadowOf(create).getNextStartedActivity());
	}

	/** The second tap comes a frame after the first, before the server has answered. */
	@Test
	public void doubleTapOnSaveMakesOnePlaylist() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000003", "abcdef");
		Activity lists = openMyPlaylists(main);
		AppDriver.click(lists, "新建");
		Activity create = AppDriver.next(lists);
		enter(create, R.id.ilvName, "双击歌单");
		View save = create.findViewById(R.id.txtOK);
		// Idling first means the single task run between the taps comes from the first tap, not
		// from opening the screen.
		shadowOf(Looper.getMainLooper()).idle();

		save.performClick();
		shadowOf(Looper.getMainLooper()).runOneTask();
		save.performClick();

		// Takes off the playlist screen that the first save opened, then settles the list screen
		// before counting.
		AppDriver.next(create);
		AppDriver.settle(lists);
		int made = 0;
		for (PlaylistInfo p : PlayListManager.getInstance().getPlaylists("3")) {
			if ("双击歌单".equals(p.name)) made++;
		}
		assertEquals(1, made);
	}

	static Activity openMyPlaylists(Activity main) {
		AppDriver.openTab(main, R.id.info);
		AppDriver.click(main, "我的歌单");
		return AppDriver.next(main);
	}

	/** Taps a line of the form, types the text on the edit screen it opens, and saves it. */
	static void enter(Activity form, int line, String text) {
		form.findViewById(line).performClick();
		Intent started = startedForResult(form);
		Activity edit = AppDriver.open(started);
		((TextView) edit.findViewById(R.id.edtText)).setText(text);
		AppDriver.click(edit, "保存");
		// The edit screen's result code and intent are handed back to the form, as its result
		// callback would receive them.
		shadowOf(form).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	/** The screen the activity started last for a result (taken off both lists of started screens). */
	static Intent startedForResult(Activity activity) {
		// Starting for a result also records the intent among the plain started screens, so it is
		// popped there too; otherwise a later look at started screens would find it again.
		shadowOf(activity).getNextStartedActivity();
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	/** Picks "从相册选择": the album hands back a picture on the device, and the crop screen its crop. */
	private static void takeCover(CreatPlaylistActivity create) throws IOException {
		create.findViewById(R.id.ilvUserPicture).performClick();
		AppDriver.clickInDialog("从相册选择");
		// A 64 by 64 blue PNG written to the cache is the picture the album hands back.
		File photo = new File(create.getCacheDir(), "cover.png");
		Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ArrayList<String> picked = new ArrayList<>(Collections.singletonList(photo.getPath()));
		// The first screen started for a result is the album; its answer lists the picked path
		// under "result".
		shadowOf(create).receiveResult(startedForResult(create), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("result", picked));
		// The crop screen starts only after the album's result, so it is looked up afterwards; it
		// answers with the same file's path.
		Intent crop = startedForResult(create);
		shadowOf(create).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("result", photo.getPath()));
		// Polls for up to 20 s, idling the main looper 50 ms at a time, and fails with "cover not
		// uploaded" when time runs out.
		for (long end = System.currentTimeMillis() + 20000; create.logoUrl == null; ) {
			assertTrue("cover not uploaded", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}
}
