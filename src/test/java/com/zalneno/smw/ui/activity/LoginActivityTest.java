/*
 * Tests of sign-in, school sign-in, registration with a captcha, the captcha's daily limit and
 * resends, and the forgotten-password flow, each against a fresh CityServer after an AppDriver
 * reset. Pages are built straight with Robolectric and settled. Users are seeded with addUser, and
 * results are read both from the local active account and from the server's user data, captchas
 * and request log.
 */
package com.zalneno.smw.ui.activity;

import static com.zalneno.smw.AppDriver.rebuild;
import static com.zalneno.smw.AppDriver.reset;
import static com.zalneno.smw.AppDriver.settle;
import static com.zalneno.smw.AppDriver.tap;
import static com.zalneno.smw.AppDriver.tapId;
import static com.zalneno.smw.AppDriver.texts;
import static com.zalneno.smw.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.stubserver.CityServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, registration and the forgotten password on the app's login pages, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private CityServer server;

	@Before
	public void startServer() {
		server = CityServer.start();
		reset();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * The account AccountsDbAdapter marks as active; null means no one is signed in, as after a
	 * wrong password.
	 */
	private static UserModel active(Activity a) {
		return AccountsDbAdapter.getInstance(a).getActiveAccount();
	}

	/** The register page, its phone number and password typed and sent: the code page is shown. */
	private static Activity codePage(String phone) {
		Activity page = open(RegistActivity.class);
		type(page, "etUsername", phone);
		type(page, "etPassword", "pass123");
		tapId(page, "btnRegist");
		return page;
	}

	/**
	 * Settles after setup, so answers to requests made at start-up are already shown when the
	 * caller reads the page.
	 */
	private static <T extends Activity> T open(Class<T> type) {
		T page = Robolectric.buildActivity(type).setup().get();
		settle();
		return page;
	}

	@Test
	public void signInTakesOnlyTheRightPassword() {
		server.addUser("13800001111", "secret1", "小王");
		Activity login = open(LoginActivity.class);
		tap(login, "账号密码登录");
		type(login, "et_username", "13800001111");
		type(login, "et_password", "secret2");
		tapId(login, "btn_login");
		// A wrong password leaves no active account and keeps the page open; the right one then
		// closes it.
		assertEquals("手机号或密码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		assertNull(active(login));
		assertFalse(login.isFinishing());

		type(login, "et_password", "secret1");
		tapId(login, "btn_login");
		assertEquals("小王", active(login).getmNickname());
		assertTrue(login.isFinishing());
	}

	@Test
	public void schoolLoginClosesAfterSignIn() {
		server.addUser("13600004444", "school1", "学生");
		Activity login = open(SchoolLoginActivity.class);
		type(login, "et_username", "13600004444");
		type(login, "et_password", "school1");
		tapId(login, "btn_login");
		assertEquals("学生", active(login).getmNickname());
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerWithTheCaptcha() {
		Activity page = codePage("13900002222");
		assertTrue(texts(page).toString(), texts(page).contains("验证码已发送至139****2222"));
		String sent = server.lastCaptcha("13900002222");

		// Picks a code that cannot match: 111111 if the server sent 000000, else 000000.
		type(page, "etCaptcha", sent.equals("000000") ? "111111" : "000000");
		tapId(page, "btnNext");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(page).contains("填写验证码"));

		type(page, "etCaptcha", sent);
		tapId(page, "btnNext");
		assertTrue(texts(page).toString(), texts(page).contains("完善信息"));
		type(page, "etNickName", "新用户");
		tapId(page, "btnSave");
		assertEquals("新用户", active(page).getmNickname());
		assertTrue(server.userJson("13900002222").contains("\"nickname\":\"新用户\""));
		assertTrue(page.isFinishing());
	}

	@Test
	public void eleventhCodeOfTheDayIsRefusedAndThePageStaysUsable() {
		Activity page = codePage("13900006666");
		// The first code came from codePage; ten resends make eleven codes in all. Each wait is
		// 101 seconds, one past the 100-second countdown, so the button can be tapped again.
		for (int sent = 1; sent <= 10; sent++) {
			// the resend button waits for the code's 100 second countdown
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(101));
			tapId(page, "btnGetCaptcha");
		}
		assertEquals("您已超出尝试次数，请明天再试", ShadowToast.getTextOfLatestToast());
		// The refusal must not leave a waiting dialog open, and the code page must stay in place.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(texts(page).contains("填写验证码"));
	}

	@Test
	public void codeThatComesAfterLeavingItsPageIsLeftUnshown() {
		Activity page = codePage("13900007777");
		// the resend button waits for the code's 100 second countdown
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(101));
		// The click is made directly, with no settle, so the answer arrives only after the back
		// press below.
		page.findViewById(ResUtil.getResofR(page).getId("btnGetCaptcha")).performClick();
		page.onBackPressed();
		settle();
		assertFalse(texts(page).toString(), texts(page).contains("填写验证码"));
		// the second code was sent, and its answer came to the page left
		assertEquals(2, server.requests().stream().filter(r -> r.contains("CW0301")).count());
	}

	@Test
	public void forgottenPasswordThenSignInWithTheNewOne() {
		String userid = server.addUser("13700003333", "oldpass", "老用户");
		Activity login = open(LoginActivity.class);
		tap(login, "账号密码登录");
		tap(login, "忘记密码");
		type(login, "etPhoneNum", "13700003333");
		tapId(login, "btnNext");
		assertTrue(texts(login).toString(), texts(login).contains("设置新密码"));
		type(login, "etCaptcha", server.lastCaptcha("13700003333"));
		type(login, "etNewPassword", "newpass1");
		tapId(login, "btnNext");
		assertEquals("设置新密码成功", ShadowToast.getTextOfLatestToast());
		// the page then signs in with the new password, which the server now holds
		assertEquals(userid, active(login).getmUserid());
	}

	@Test
	public void leavingTheNewPasswordPageWhileTheCodeCountsDown() {
		server.addUser("13700005555", "oldpass", "老用户");
		Activity login = open(LoginActivity.class);
		tap(login, "账号密码登录");
		tap(login, "忘记密码");
		type(login, "etPhoneNum", "13700005555");
		tapId(login, "btnNext");
		assertTrue(texts(login).toString(), texts(login).contains("设置新密码"));
		login.onBackPressed();
		// the code's countdown runs 100 seconds
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(101));
		assertFalse(texts(login).toString(), texts(login).contains("设置新密码"));
		assertTrue(texts(login).toString(), texts(login).contains("13700005555"));
	}

	@Test
	public void agreementRebuiltByAndroidIsStillTheRegisterOne() {
		Activity page = open(RegistActivity.class);
		tapId(page, "tvLink");
		assertTrue(texts(page).toString(), texts(page).toString().contains("注册及隐私协议"));

		// The agreement must still be the registration one after rebuild.
		Activity again = rebuild(page);
		assertTrue(texts(again).toString(), texts(again).toString().contains("注册及隐私协议"));
	}
}
