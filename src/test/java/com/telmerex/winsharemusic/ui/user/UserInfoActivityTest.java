/*
 * Drives the profile editor and the home-page background picker through AppDriver, then checks
 * what the server stored by sending the network commands directly. Every test starts from
 * signedInMain, which signs in a brand-new QQ account, so no test sees another's nickname, tags,
 * avatar or background. openProfile builds on signedInMain, and cropFirstAlbumPicture builds on
 * the opened profile. A child screen is opened by clicking a row and taking AppDriver.next, and
 * its result is handed back with returnResult before the next row is used. NATIVE graphics mode
 * lets the crop view draw and crop real pixels.
 */
package com.telmerex.winsharemusic.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.telmerex.library.view.CropImageView;
import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.Gallery;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.network.cmd.CmdGetUserData;
import com.telmerex.winsharemusic.network.cmd.CmdUserGetTags;
import com.telmerex.winsharemusic.network.cmd.CmdUserProfile;
import com.telmerex.winsharemusic.network.dataType.User;
import com.telmerex.winsharemusic.ui.EditTextActivity;
import com.telmerex.winsharemusic.ui.PictureCropActivity;
import com.telmerex.winsharemusic.ui.PictureListActivity;
import com.telmerex.winsharemusic.ui.SingleChoiceActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashSet;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Editing my profile (text, choice, tag and picture pickers) and my home-page background. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoActivityTest extends GatewayTest {
	/**
	 * Pre-incremented in signedInMain, so the first account is named 资料1; the same number ends the
	 * QQ id, which also carries System.nanoTime().
	 */
	private static int users = 0;

	/**
	 * Nothing reaches the server until the profile's own 保存, so each child screen's result must be
	 * returned to the profile first. The final checks read back through CmdUserProfile and
	 * CmdUserGetTags, which tests what was stored rather than what the form shows.
	 */
	@Test
	public void editNicknameSexAndAvatarFromMyAvatar() throws Exception {
		Gallery.install();
		// One album picture gives cropFirstAlbumPicture a first item to pick.
		Gallery.add("me");
		Activity profile = openProfile();

		Activity edit = open(profile, R.id.ilvNickName);
		assertTrue(edit instanceof EditTextActivity);
		((TextView) edit.findViewById(R.id.edtText)).setText("改过的名字");
		AppDriver.click(edit, "保存");
		AppDriver.returnResult(profile, edit);

		Activity sex = open(profile, R.id.ilvSex);
		assertTrue(sex instanceof SingleChoiceActivity);
		AppDriver.click(sex, "男");
		AppDriver.returnResult(profile, sex);

		Activity tags = open(profile, R.id.ilvMusicTag);
		assertTrue(tags instanceof TagsSelectActivity);
		AppDriver.click(tags, "民谣");
		AppDriver.click(tags, "作词");
		AppDriver.click(tags, "保存");
		AppDriver.returnResult(profile, tags);

		Activity crop = cropFirstAlbumPicture(profile);
		AppDriver.click(crop, "确定");
		// The crop screen must finish before its result is returned, or the profile would get no
		// picture.
		AppDriver.waitUntil(crop::isFinishing, "not cropped");
		AppDriver.returnResult(profile, crop);
		// Saving waits for uploadedFileName because the last assertion builds the expected
		// headImage suffix from it.
		AppDriver.waitUntil(() -> ((UserInfoActivity) profile).uploadedFileName != null, "avatar not uploaded");

		AppDriver.click(profile, "保存");
		LoginActivityTest.waitForToast("资料已保存");
		assertTrue(profile.isFinishing());
		User me = new CmdUserProfile().send(CmdUserProfile.Res.class, "test").result.user;
		assertEquals("改过的名字", me.nickName);
		// Choosing 男 is expected to be stored as the code "M".
		assertEquals("M", me.gender);
		// Both sides become sets, so the order in which the server returns the tags does not
		// matter.
		assertEquals(new HashSet<>(Arrays.asList("民谣", "作词")), new HashSet<>(Arrays.asList(new CmdUserGetTags("PERSONLIKE").send(CmdUserGetTags.Res.class, "test").result.tags)));
		assertTrue(me.headImage.endsWith("/files/" + ((UserInfoActivity) profile).uploadedFileName));
	}

	/**
	 * A TYPE_INT_RGB image starts all zero, which is black; the left half is painted white. Any
	 * sideways shift of the crop therefore changes the cropped pixels.
	 */
	@Test
	public void avatarCropStaysPutWhenADragStartsOutsideIt() throws Exception {
		Gallery.install();
		BufferedImage wide = new BufferedImage(960, 640, BufferedImage.TYPE_INT_RGB);
		Graphics2D half = wide.createGraphics();
		half.setColor(Color.WHITE);
		half.fillRect(0, 0, 480, 640);
		ImageIO.write(wide, "png", Gallery.add("wide"));
		Activity profile = openProfile();
		Activity crop = cropFirstAlbumPicture(profile);
		CropImageView view = (CropImageView) crop.findViewById(R.id.imgCropView);
		// Drawing once makes the view place its crop window before the first getCroppedImage is
		// taken.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888))); // as shown on screen
		Bitmap before = view.getCroppedImage();

		int middle = view.getHeight() / 2;
		// The press is at x = 1, the view's left edge at mid-height, and it then drags to the
		// horizontal centre.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, middle, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, view.getWidth() / 2, middle, 0));

		assertTrue("the crop moved", before.sameAs(view.getCroppedImage()));
	}

	@Test
	public void charTypedMidwayInNicknameAtItsLimitIsDropped() {
		Activity profile = openProfile();
		EditText name = (EditText) open(profile, R.id.ilvNickName).findViewById(R.id.edtText);
		name.setText("一二三四五六七八九十"); // 20, the limit: a Chinese char counts 2

		// Inserting at index 5 rather than appending checks that the limit holds with the caret
		// mid-text: 10 chars × 2 = 20, and one more would make 22, so the text must stay
		// unchanged.
		name.setSelection(5);
		name.getText().insert(5, "好");

		assertEquals("一二三四五六七八九十", name.getText().toString());
	}

	@Test
	public void changeHomePageBackground() {
		Activity main = signedInMain();
		AppDriver.visible(main, R.id.rlUserInfo).performClick();
		AppDriver.clickInDialog("更换背景");
		Activity select = AppDriver.next(main);
		assertTrue(select instanceof UserBackgroundSelectActivity);
		AppDriver.settle(select);

		RecyclerView grid = (RecyclerView) select.findViewById(R.id.rvBackground);
		// Child 1 is the second background in the grid, which the final check expects as bg2.png.
		grid.getChildAt(1).findViewById(R.id.imgView).performClick();
		AppDriver.click(select, "确定");
		AppDriver.returnResult(main, select);

		AppDriver.waitUntil(() -> backImage().endsWith("/files/bg2.png"), "background not changed");
	}

	/** The main screen on the "mine" tab of a new account (a QQ sign-in). */
	private static Activity signedInMain() {
		Activity main = AppDriver.main();
		// This sets the account the next QQ sign-in returns, and so the display name waited for
		// below.
		UMSocialService.signInAs(SHARE_MEDIA.QQ, "qq-profile-" + System.nanoTime() + "-" + ++users, "资料" + users);
		LoginActivityTest.openLogin(main).findViewById(R.id.imgQQ).performClick();
		AppDriver.waitUntil(UserManager::isLoggedIn, "not signed in");
		AppDriver.openTab(main, R.id.info);
		// Waiting for the new name shows the mine tab has loaded this account, not an earlier one.
		AppDriver.waitForText(main, "资料" + users);
		return main;
	}

	/**
	 * IOException is rethrown unchecked so the call can sit inside a waitUntil lambda.
	 */
	private static String backImage() {
		try {
			return new CmdGetUserData(UserManager.getUserId()).send(CmdGetUserData.Res.class, "test").result.backImage;
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** My profile, opened from my avatar on the "mine" tab of a new account. */
	private static Activity openProfile() {
		Activity main = signedInMain();
		AppDriver.visible(main, R.id.imgUserHeadPicture).performClick();
		Activity profile = AppDriver.next(main);
		assertTrue(profile instanceof UserInfoActivity);
		AppDriver.settle(profile);
		return profile;
	}

	/** Picks the album's first picture as my avatar and returns the crop screen it opens. */
	private static Activity cropFirstAlbumPicture(Activity profile) {
		profile.findViewById(R.id.ilvUserPicture).performClick();
		AppDriver.clickInDialog("从相册选择");
		Activity album = AppDriver.next(profile);
		assertTrue(album instanceof PictureListActivity);
		AppDriver.settle(album);
		((RecyclerView) album.findViewById(R.id.rvPicture)).getChildAt(0).performClick();
		AppDriver.pause();
		album.findViewById(R.id.txtOK).performClick();
		// The album's result is handed to the profile, which then starts the crop screen taken
		// just below.
		AppDriver.returnResult(profile, album);
		Activity crop = AppDriver.next(profile);
		assertTrue(crop instanceof PictureCropActivity);
		AppDriver.settle(crop);
		return crop;
	}

	/**
	 * Clicks a profile row and returns whatever screen it started; callers assert its type.
	 */
	private static Activity open(Activity profile, int row) {
		profile.findViewById(row).performClick();
		return AppDriver.next(profile);
	}
}
