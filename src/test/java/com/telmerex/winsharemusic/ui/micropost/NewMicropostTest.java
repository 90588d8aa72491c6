/*
 * Drives the square tab's new-post screen against the gateway. Text is typed in, a post type is
 * picked, and pickPictures hands back pictures as an album result; the post is checked by waiting
 * for its text in the square. Further tests cover sharing one of my works, a queued post of
 * another account, refusals for empty text or no network, and the nine-picture cap on the album
 * choice.
 */
package com.telmerex.winsharemusic.ui.micropost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.msg.MsgInfo;
import com.telmerex.winsharemusic.msg.MsgService;
import com.telmerex.winsharemusic.ui.TabMainActivity;
import com.telmerex.winsharemusic.view.WorksMenu;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** Native graphics, so that the upload's image compression reads the picture files as Android does. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewMicropostTest extends GatewayTest {

	@Test
	public void postWithTextTypeAndPicturesShowsInTheSquare() throws Exception {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000002", "654321");
		Activity post = openNewPost(main);
		// The nanoTime suffix keeps the text unique, so the wait cannot be met by a post an
		// earlier test left on the gateway.
		String text = "新帖子 " + System.nanoTime();
		((TextView) post.findViewById(R.id.edtText)).setText(text);
		AppDriver.click(post, "求曲");
		pickPictures(post, picture("a"), picture("b"));

		AppDriver.click(post, "发布");

		// The screen closes on publishing, before the post reaches the square.
		assertTrue(post.isFinishing());
		AppDriver.waitForText(main, text);
		AppDriver.waitForText(main, "求曲");
		// The first notification must open the tab screen when tapped; the saved intent of its
		// pending intent names the target.
		Intent tap = shadowOf(shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(TabMainActivity.class.getName(), tap.getComponent().getClassName());
	}

	/** The works list and the player's menu open this screen with the work (NewMicropostActivity.startWithWordId). */
	@Test
	public void shareMyWorkShowsInTheSquareWithTheWork() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000001", "123456");
		AppDriver.click(main, "我的上传");
		Activity uploads = AppDriver.next(main);
		AppDriver.row(uploads, "旧城").findViewById(R.id.imgMenu).performClick();
		// The works menu is a dialog, and choosing share opens the new-post screen with the work.
		WorksMenu.clickInDialog("分享到广场");
		Activity share = AppDriver.next(uploads);
		// A work share has no picture row.
		assertEquals(View.GONE, share.findViewById(R.id.pcvPicture).getVisibility());
		String text = "听听我的旧城 " + System.nanoTime();
		((TextView) share.findViewById(R.id.edtText)).setText(text);

		AppDriver.click(share, "发布");

		// The upload list was opened from main, so the square tab is opened on main to look for
		// the post.
		AppDriver.openTab(main, R.id.square);
		AppDriver.waitForText(main, text);
		AppDriver.waitForText(main, "作品分享");
		AppDriver.waitForText(main, "旧城");
	}

	/** A post of another account waits in the send queue, as only the signed-in user's are sent. */
	@Test
	public void anotherAccountsQueuedPostDoesNotHoldUpMine() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000002", "654321");
		// The post has no pictures and is marked as written by user "1", while user "2" is logged
		// in.
		MsgInfo others = MsgInfo.createWithImages("林小乐的帖子", "", null);
		others.author = "1";
		// Queued in the message service before my own post, which must still reach the square.
		MsgService.getInstance(RuntimeEnvironment.getApplication()).send(others);
		Activity post = openNewPost(main);
		String text = "我的帖子 " + System.nanoTime();
		((TextView) post.findViewById(R.id.edtText)).setText(text);

		AppDriver.click(post, "发布");

		AppDriver.waitForText(main, text);
	}

	@Test
	public void emptyPostOrNoNetworkSendsNothing() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000002", "654321");
		Activity post = openNewPost(main);

		AppDriver.click(post, "发布");
		// Empty text is refused with the edit_empty toast.
		assertEquals(post.getString(R.string.edit_empty), ShadowToast.getTextOfLatestToast());

		((TextView) post.findViewById(R.id.edtText)).setText("没网的时候");
		// With no active network, the next publish is refused with the connection error toast and
		// the screen stays open.
		shadowOf((ConnectivityManager) post.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AppDriver.click(post, "发布");
		assertEquals(post.getString(R.string.msg_network_connection_error), ShadowToast.getTextOfLatestToast());
		assertTrue(!post.isFinishing());
	}

	@Test
	public void albumChoiceBeyondNinePicturesKeepsNine() throws Exception {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000002", "654321");
		Activity post = openNewPost(main);
		// Ten paths, one more than the view keeps.
		String[] ten = new String[10];
		for (int i = 0; i < ten.length; i++) {
			ten[i] = picture("p" + i);
		}

		pickPictures(post, ten);

		ViewGroup pictures = (ViewGroup) post.findViewById(R.id.pcvPicture);
		// Nine children and nine paths: the tenth pick is dropped, and no add tile remains once
		// the view is full.
		assertEquals(9, pictures.getChildCount());
		assertEquals(9, ((com.telmerex.winsharemusic.view.PictureChoiceView) pictures).getAllPicturePaths().length);
	}

	private static Activity openNewPost(Activity main) {
		AppDriver.openTab(main, R.id.square);
		AppDriver.click(main, "发布");
		return AppDriver.next(main);
	}

	/** Taps the add tile, chooses the album, and hands back the album's choice. */
	private static void pickPictures(Activity post, String... paths) {
		ViewGroup pictures = (ViewGroup) post.findViewById(R.id.pcvPicture);
		// The last child is the add tile; tapping its picture opens the choice dialog.
		pictures.getChildAt(pictures.getChildCount() - 1).findViewById(R.id.imgPicture).performClick();
		AppDriver.clickInDialog(post.getString(R.string.show_picture_select_dialog_list));
		// The album is the last screen started for a result; its answer lists the chosen paths
		// under "result".
		Intent album = shadowOf(post).getNextStartedActivityForResult().intent;
		ArrayList<String> chosen = new ArrayList<>(java.util.Arrays.asList(paths));
		shadowOf(post).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", chosen));
	}

	private static String picture(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
		// Each file is only four bytes long.
		Files.write(file.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		return file.getAbsolutePath();
	}
}
