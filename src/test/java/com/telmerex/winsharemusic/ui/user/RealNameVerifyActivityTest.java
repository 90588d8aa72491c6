/*
 * Walks through becoming a musician with a new QQ-signed-in account each time. First come
 * real-name details and an ID photo, then the musician form with two photos, after which the mine
 * tab reports the review as pending. The other test checks the refusals in order: missing name,
 * missing photo, and finally a photo that can no longer be read, which fails to upload. Photos are
 * added through Gallery and picked on the album screen.
 */
package com.telmerex.winsharemusic.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.Gallery;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.view.PictureChoiceView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Becoming a musician: real-name, then musician verification, their pictures uploaded through PictureChoiceView. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealNameVerifyActivityTest extends GatewayTest {
	/**
	 * A static counter, so it keeps growing across the tests in one run; it is mixed into each
	 * sign-in id and nickname.
	 */
	private static int users = 0;

	@Test
	public void realNameThenMusicianVerificationAwaitsReview() {
		Gallery.install();
		Activity main = AppDriver.main();
		Activity realName = openRealName(main);
		fill(realName, "王小明", "110101199001011234");
		pickPhoto(realName);
		AppDriver.click(realName, "提交认证");
		LoginActivityTest.waitForToast("实名信息已提交");

		Activity musician = AppDriver.next(realName);
		assertTrue(musician instanceof MusicPersonVerifyActivity);
		pickPhoto(musician);
		pickPhoto(musician);
		AppDriver.click(musician, "提交认证");
		LoginActivityTest.waitForToast("认证资料已提交，请等待审核");
		assertTrue(musician.isFinishing());

		// The tab is switched away and back before settling, so the mine tab shows its state after
		// the submission.
		AppDriver.openTab(main, R.id.square);
		AppDriver.openTab(main, R.id.info);
		AppDriver.settle(main);
		AppDriver.click(main, "成为音乐人");
		assertTrue(String.join("", AppDriver.dialogTexts()).contains("音乐人身份正在审核中"));
	}

	@Test
	public void refusalsAndAFailedPictureUploadAreShown() {
		Gallery.install();
		Activity realName = openRealName(AppDriver.main());
		AppDriver.click(realName, "提交认证");
		assertEquals("请输入真实姓名", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		fill(realName, "王小明", "110101199001011234");
		AppDriver.click(realName, "提交认证");
		LoginActivityTest.waitForToast("请上传身份证照片");

		File unreadable = pickPhoto(realName); // a picture that can no longer be read fails to upload
		// The photo file is swapped for a directory of the same name, so its path stays chosen but
		// cannot be read as a file.
		assertTrue(unreadable.delete() && unreadable.mkdir());
		AppDriver.click(realName, "提交认证");
		LoginActivityTest.waitForToast(realName.getString(R.string.realnameverify_doc_fail));
		// The submit button stays enabled after the failure, so the form can be sent again.
		assertTrue(realName.findViewById(R.id.txtOK).isEnabled());
	}

	/** A new account (a QQ sign-in), then "成为音乐人" on the "mine" tab. */
	private static Activity openRealName(Activity main) {
		// nanoTime together with the counter keeps the open id unique even across repeated runs
		// against the same data.
		UMSocialService.signInAs(SHARE_MEDIA.QQ, "qq-verify-" + System.nanoTime() + "-" + ++users, "新人" + users);
		LoginActivityTest.openLogin(main).findViewById(R.id.imgQQ).performClick();
		AppDriver.waitUntil(UserManager::isLoggedIn, "not signed in");
		AppDriver.openTab(main, R.id.info);
		AppDriver.click(main, "成为音乐人");
		return AppDriver.next(main);
	}

	private static void fill(Activity realName, String name, String idCard) {
		((TextView) realName.findViewById(R.id.edtRealName)).setText(name);
		((TextView) realName.findViewById(R.id.edtIdCard)).setText(idCard);
	}

	/** Taps the add tile, chooses "从相册选择" and picks a new photo from the album. */
	static File pickPhoto(Activity activity) {
		PictureChoiceView pictures = (PictureChoiceView) activity.findViewById(R.id.pcvPicture);
		// The count taken before the pick locates the new path, which must be appended at index
		// before.
		int before = pictures.getAllPicturePaths().length;
		File photo = Gallery.add("photo" + System.nanoTime());
		// The add tile is the last child of the picture view, after any pictures already chosen.
		ViewGroup addTile = (ViewGroup) pictures.getChildAt(pictures.getChildCount() - 1);
		addTile.findViewById(R.id.imgPicture).performClick();
		AppDriver.clickInDialog("从相册选择");
		Activity album = AppDriver.next(activity);
		AppDriver.settle(album);
		RecyclerView grid = (RecyclerView) album.findViewById(R.id.rvPicture);
		// The first grid cell must be the photo just added, as the path check below confirms.
		grid.getChildAt(0).performClick();
		AppDriver.pause();
		album.findViewById(R.id.txtOK).performClick();
		// Robolectric does not deliver activity results by itself, so AppDriver hands the album's
		// result back to the calling screen.
		AppDriver.returnResult(activity, album);

		assertEquals(before + 1, pictures.getAllPicturePaths().length);
		assertEquals(photo.getAbsolutePath(), pictures.getAllPicturePaths()[before]);
		return photo;
	}
}
