/*
 * Exercises the SMS-code flows from the login screen, reading each code from
 * GATEWAY.outbox(phone), the list of messages sent to that number. requestCode enters a phone,
 * taps the code button and extracts the six-digit code from the newest message. enterCode and fill
 * then move through the verify and password screens. newPhone gives each use a fresh number, so
 * registration is not refused as already used. register is package-visible for other tests to
 * reuse.
 */
package com.telmerex.winsharemusic.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The SMS-code flows: register, reset a forgotten password, bind a phone; and changing the password. */
public class VerifyCodeActivityTest extends GatewayTest {
	/**
	 * Pre-incremented by newPhone, which makes numbers unique within one run.
	 */
	private static int phones = 0;

	@Test
	public void registerWithSmsCodeLogsInAndOpensMyProfile() {
		String phone = newPhone();
		Activity profile = register(AppDriver.main(), phone, "pass1234");

		assertTrue(profile instanceof UserInfoActivity);
		assertTrue(UserManager.isLoggedIn());
		assertEquals(phone, UserManager.getPhone());
	}

	@Test
	public void wrongOrStaleCodeIsRefused() throws InterruptedException {
		String phone = newPhone();
		Activity verify = openFromLogin(AppDriver.main(), R.id.txtRegister);
		String stale = requestCode(verify, phone);
		Thread.sleep(600); // the app sends an identical request only once in 500 ms
		// Re-enabling the code button by hand lets a second request go out without waiting out the
		// button's own state.
		verify.findViewById(R.id.txtVerifyCode).setClickable(true);
		String code = requestCode(verify, phone);

		// When both codes are equal, the wrong code is code + 1 wrapped at a million, e.g. 999999
		// gives "0". Either way it differs from the current code.
		enterCode(verify, stale.equals(code) ? String.valueOf((Integer.parseInt(code) + 1) % 1000000) : stale);
		LoginActivityTest.waitForToast("验证码错误");

		enterCode(verify, code);
		assertTrue(AppDriver.next(verify) instanceof SetPasswordActivity);
	}

	/**
	 * 13800000001 is already registered. An empty outbox shows the refusal comes before any SMS is
	 * sent.
	 */
	@Test
	public void registerRefusesAPhoneAlreadyUsed() {
		Activity verify = openFromLogin(AppDriver.main(), R.id.txtRegister);
		((TextView) verify.findViewById(R.id.edtPhoneNum)).setText("13800000001");
		verify.findViewById(R.id.txtVerifyCode).performClick();

		LoginActivityTest.waitForToast("该手机号已被使用");
		assertTrue(GATEWAY.outbox("13800000001").isEmpty());
	}

	@Test
	public void resetForgottenPasswordThenLogInWithIt() {
		String phone = newPhone();
		Activity main = AppDriver.main();
		register(main, phone, "first111");
		AppDriver.settle(main);
		// Logging out first makes the forgotten-password entry and the later logIn act on a
		// signed-out app.
		UserManager.logout();

		Activity verify = openFromLogin(main, R.id.txtFindPW);
		enterCode(verify, requestCode(verify, phone));
		setPassword(AppDriver.next(verify), "second22");
		LoginActivityTest.waitForToast("密码已重置，请重新登录");

		AppDriver.logIn(main, phone, "second22");
		assertEquals(phone, UserManager.getPhone());
	}

	@Test
	public void bindPhoneToThirdPartyAccount() {
		Activity main = AppDriver.main();
		// newPhone is used here only to make the QQ openid unique; the bound number is a separate
		// newPhone.
		UMSocialService.signInAs(SHARE_MEDIA.QQ, "qq-openid-" + newPhone(), "QQ小李");
		openFromLogin(main, R.id.imgQQ);
		String phone = newPhone();
		Activity security = openSecurity(main);
		// A QQ-only account has no phone yet, so security shows 未验证.
		AppDriver.waitForText(security, "未验证");

		security.findViewById(R.id.ilvVerifyPhone).performClick();
		Activity verify = AppDriver.next(security);
		enterCode(verify, requestCode(verify, phone));
		setPassword(AppDriver.next(verify), "bound123");
		LoginActivityTest.waitForToast("手机号绑定成功");

		assertEquals(phone, UserManager.getPhone());
		assertTrue(security.isFinishing());
	}

	@Test
	public void changePasswordChecksTheOldOne() {
		String phone = newPhone();
		Activity main = AppDriver.main();
		register(main, phone, "old12345");
		Activity security = openSecurity(main);
		security.findViewById(R.id.ilvChangePW).performClick();
		Activity modify = AppDriver.next(security);

		fill(modify, "wrong999", "new12345", "new12345");
		LoginActivityTest.waitForToast("原密码错误");
		assertFalse(modify.isFinishing());
		fill(modify, "old12345", "new12345", "new12345");
		AppDriver.waitUntil(modify::isFinishing, "password not changed");

		AppDriver.settle(main);
		UserManager.logout();
		AppDriver.logIn(main, phone, "new12345");
		assertEquals(phone, UserManager.getPhone());
	}

	/**
	 * "139", then the last four digits of the clock, then the counter padded to four, e.g. a clock
	 * ending 1234 on the third call gives 13912340003. Eleven digits only while the counter stays
	 * under 10000.
	 */
	private static String newPhone() {
		return String.format("139%04d%04d", System.currentTimeMillis() % 10000, ++phones);
	}

	/** Registers through login, "注册账号", the SMS code and the password screen; returns the screen opened after. */
	static Activity register(Activity main, String phone, String password) {
		Activity verify = openFromLogin(main, R.id.txtRegister);
		enterCode(verify, requestCode(verify, phone));
		Activity setPassword = AppDriver.next(verify);
		setPassword(setPassword, password);
		return AppDriver.next(setPassword);
	}

	/**
	 * For imgQQ the sign-in opens no screen to return, so this waits for the login and returns
	 * null.
	 */
	private static Activity openFromLogin(Activity main, int id) {
		Activity login = LoginActivityTest.openLogin(main);
		login.findViewById(id).performClick();
		if (id == R.id.imgQQ) {
			AppDriver.waitUntil(UserManager::isLoggedIn, "not signed in");
			return null;
		}
		return AppDriver.next(login);
	}

	private static Activity openSecurity(Activity main) {
		Activity settings = LoginActivityTest.openSettings(main);
		AppDriver.click(settings, "账户安全");
		return AppDriver.next(settings);
	}

	/** Asks for a code, then reads it from the SMS the phone's owner gets. */
	private static String requestCode(Activity verify, String phone) {
		((TextView) verify.findViewById(R.id.edtPhoneNum)).setText(phone);
		// Counting before the click lets the wait see a new message, not an earlier one.
		int sent = GATEWAY.outbox(phone).size();
		verify.findViewById(R.id.txtVerifyCode).performClick();
		AppDriver.waitUntil(() -> GATEWAY.outbox(phone).size() > sent, "no SMS to " + phone + "; " + AppDriver.texts(verify));
		List<String> texts = GATEWAY.outbox(phone);
		// Uses the first run of six digits in the newest message.
		Matcher m = Pattern.compile("\\d{6}").matcher(texts.get(texts.size() - 1));
		assertTrue(m.find());
		return m.group();
	}

	private static void enterCode(Activity verify, String code) {
		((TextView) verify.findViewById(R.id.edtVerifyCode)).setText(code);
		verify.findViewById(R.id.btnNext).performClick();
	}

	private static void setPassword(Activity setPassword, String password) {
		fill(setPassword, password, password);
	}

	/**
	 * Two texts fill password and repeat; any other count fills old, new and repeat, in the order
	 * given. Then it taps txtFinish.
	 */
	private static void fill(Activity activity, String... texts) {
		int[] ids = texts.length == 2 ? new int[]{R.id.edtPassword, R.id.edtRepassword}
				: new int[]{R.id.edtOldPassword, R.id.edtNewPassword, R.id.edtRepassword};
		for (int i = 0; i < ids.length; i++) ((TextView) activity.findViewById(ids[i])).setText(texts[i]);
		activity.findViewById(R.id.txtFinish).performClick();
	}
}
