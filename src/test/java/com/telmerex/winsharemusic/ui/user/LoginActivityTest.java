/*
 * Logs in through the mine tab's login screen against the gateway and then checks the user kept by
 * UserManager. Cases cover empty or wrong input, the screen a login was asked for, third-party
 * sign-in and log out. Others cover a refused token that brings up the login-again dialog, a late
 * temporary-token answer and the session kept over a restart. The helpers open the login and
 * settings screens from the mine tab.
 */
package com.telmerex.winsharemusic.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.app.Dialog;
import android.widget.TextView;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.network.cmd.CmdGetTmpToken;
import com.telmerex.winsharemusic.ui.TabMainActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.io.IOException;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, third-party sign-in, log out, the expired login and the session kept across a restart. */
public class LoginActivityTest extends GatewayTest {

	@Test
	public void logInWithPhoneAndPasswordShowsMeOnMineTab() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000002", "654321");

		AppDriver.waitForText(main, "阿木");
		// Account 13800000002 is user "2", shown as 阿木.
		assertEquals("2", UserManager.getUserId());
	}

	@Test
	public void logInRefusesEmptyFieldsAndWrongPassword() {
		Activity login = openLogin(AppDriver.main());
		((TextView) login.findViewById(R.id.edtPhoneNum)).setText("");
		login.findViewById(R.id.btnLogin).performClick();
		// Each empty field is refused by a toast before any request, and the phone is checked
		// before the password.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		AppDriver.pause();

		((TextView) login.findViewById(R.id.edtPhoneNum)).setText("13800000002");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		AppDriver.pause();

		((TextView) login.findViewById(R.id.edtPWD)).setText("000000");
		login.findViewById(R.id.btnLogin).performClick();
		// The server refuses the wrong password, so its toast arrives later and is waited for.
		waitForToast("用户名或密码错误");
		assertFalse(UserManager.isLoggedIn());
		assertFalse(login.isFinishing());
	}

	@Test
	public void logInOpensTheScreenItWasAskedFor() {
		Activity settings = openSettings(AppDriver.main());
		// Account security needs a login, so tapping it while logged out opens the login screen.
		AppDriver.click(settings, "账户安全");
		Activity login = AppDriver.next(settings);
		((TextView) login.findViewById(R.id.edtPhoneNum)).setText("13800000003");
		((TextView) login.findViewById(R.id.edtPWD)).setText("abcdef");
		login.findViewById(R.id.btnLogin).performClick();

		// Once logged in, the login screen closes and opens the screen the login was asked for.
		Activity security = AppDriver.next(login);
		assertTrue(security instanceof SecutityActivity);
		assertTrue(login.isFinishing());
		// The phone number is shown with its middle four digits masked.
		AppDriver.waitForText(security, "138****0003");
	}

	@Test
	public void weChatSignInLogsInThroughGateway() {
		Activity login = openLogin(AppDriver.main());
		login.findViewById(R.id.imgWX).performClick();
		// With no third-party account signed in, the tap is refused with the login_threa_auth_err
		// toast.
		assertEquals(login.getString(R.string.login_threa_auth_err), ShadowToast.getTextOfLatestToast());
		AppDriver.pause();

		// The third-party account now signed in gives the gateway an id and a nickname, and the
		// nickname becomes the user's.
		UMSocialService.signInAs(SHARE_MEDIA.WEIXIN, "wx-openid-1", "微信小王");
		login.findViewById(R.id.imgWX).performClick();
		// Signing in goes over the network, so the test waits until the login screen finishes.
		AppDriver.waitUntil(login::isFinishing, "not signed in");

		assertTrue(UserManager.isLoggedIn());
		assertEquals("微信小王", UserManager.getUser().nickName);
	}

	@Test
	public void logOutFromSettings() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000002", "654321");
		Activity settings = openSettings(main);

		AppDriver.click(settings, "退出登录");

		assertFalse(UserManager.isLoggedIn());
		assertTrue(settings.isFinishing());
		AppDriver.waitForText(main, "登录/注册");
	}

	@Test
	public void refusedTokenLogsOutAndOffersLoginAgain() {
		Activity main = AppDriver.main();
		AppDriver.logIn(main, "13800000002", "654321");
		// Keeps the user but swaps in a token the gateway rejects.
		UserManager.login(UserManager.getUser(), "a-token-the-gateway-never-issued", 3600);
		// Makes the activity manager report main as the top activity of the only running task.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = main.getComponentName();
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));

		Activity settings = openSettings(main);
		AppDriver.click(settings, "个人资料");
		AppDriver.next(settings);
		// Opening the profile sends a request with that token; the refusal logs the user out and
		// shows the dialog.
		AppDriver.waitForDialogText("登录无效，请重新登录！");
		Dialog dialog = ShadowDialog.getLatestDialog();

		assertFalse(UserManager.isLoggedIn());
		assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("登录无效，请重新登录！"));
		// The dialog's OK button starts the login screen, which is read from the application's
		// started screens.
		dialog.getWindow().getDecorView().findViewById(R.id.btnOK).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void temporaryTokenAnsweredAfterALoginKeepsTheUser() throws IOException {
		AppDriver.logIn(AppDriver.main(), "13800000002", "654321");
		// A temporary-token request answered after the login must not replace the logged-in user.
		new CmdGetTmpToken().send(CmdGetTmpToken.Response.class, "late"); // asked for while logged out, answered now

		assertEquals("2", UserManager.getUserId());
	}

	@Test
	public void sessionIsKeptAcrossARestart() {
		AppDriver.logIn(AppDriver.main(), "13800000003", "abcdef");

		// Reading the stored session again, as on a new start, must bring back user "3".
		UserManager.init(RuntimeEnvironment.getApplication());
		Activity main = AppDriver.main();

		// The restarted app opens straight on the tab screen.
		assertTrue(main instanceof TabMainActivity);
		assertEquals("3", UserManager.getUserId());
		AppDriver.openTab(main, R.id.info);
		AppDriver.waitForText(main, "陈词");
	}

	static Activity openLogin(Activity main) {
		AppDriver.openTab(main, R.id.info);
		// Waiting for the logged-out text ensures the login link shows before it is tapped.
		AppDriver.waitForText(main, "登录/注册");
		main.findViewById(R.id.txtLogin).performClick();
		return AppDriver.next(main);
	}

	/** The settings icon of the "mine" tab's title bar. */
	static Activity openSettings(Activity main) {
		AppDriver.openTab(main, R.id.info);
		// Settles the tab so the settings icon is laid out before it is looked up.
		AppDriver.settle(main);
		AppDriver.visible(main, R.id.imgRight).performClick();
		return AppDriver.next(main);
	}

	static void waitForToast(String text) {
		// The failure message names the awaited text and the last toast shown.
		AppDriver.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), "no toast " + text + ", last: " + ShadowToast.getTextOfLatestToast());
	}
}
