/*
 * Tests the 我的 page of a signed-in user: the points from a finished task and their log, nickname
 * and gender, collected services, feedback, the update check and download, and changing the bound
 * phone. Each test starts a server, resets AppDriver, signs in PHONE and then launches the main
 * screen on 我的. Results are read from the stub server, toasts, dialogs, started services and
 * notifications.
 */
package com.zalneno.smw.ui.fragment;

import static com.zalneno.smw.AppDriver.follow;
import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.rebuild;
import static com.zalneno.smw.AppDriver.reset;
import static com.zalneno.smw.AppDriver.settle;
import static com.zalneno.smw.AppDriver.signIn;
import static com.zalneno.smw.AppDriver.tap;
import static com.zalneno.smw.AppDriver.tapId;
import static com.zalneno.smw.AppDriver.tapShown;
import static com.zalneno.smw.AppDriver.texts;
import static com.zalneno.smw.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.update.UpdateService;
import com.zalneno.smw.utils.FileUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.stubserver.CityServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The my page of a signed-in user: points, profile, collections, feedback and settings. */
@RunWith(RobolectricTestRunner.class)
public class MyHomePageFragmentTest {

	/**
	 * The phone signed in before each test; the server's points, user data and feedback are looked
	 * up by it.
	 */
	private static final String PHONE = "13800007777";

	private CityServer server;
	private MainActivity main;

	/**
	 * Signing in comes before launch, so the main screen opens with the account already signed in.
	 */
	@Before
	public void signedIn() {
		server = CityServer.start();
		reset();
		signIn(server, PHONE, "secret7");
		main = launch();
		tap(main, "我的");
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void pointsOfATaskDone() {
		tap(main, "我的积分");
		List<String> tasks = texts(main);
		assertTrue(tasks.toString(), tasks.containsAll(List.of("注册", "设置头像", "设置性别", "绑定手机", "发布提问")));
		tap(main, "设置性别");
		tapId(main, "female_panel");
		// Setting the gender is worth 5 points, and the log later shows 5 and +5.
		assertEquals(5, server.pointsOf(PHONE));
		main.onBackPressed();
		settle();
		tap(main, "积分明细");
		List<String> log = texts(main);
		assertTrue(log.toString(), log.containsAll(List.of("5", "设置性别", "+5")));
	}

	@Test
	public void nicknameAndGender() {
		tapId(main, "civHeadPhoto");
		tapId(main, "llNickName");
		type(main, "etNickName", "小七");
		tapId(main, "btnSave");
		tapId(main, "llSex");
		tapId(main, "female_panel");
		main.onBackPressed();
		settle();
		List<String> shown = texts(main);
		assertTrue(shown.toString(), shown.containsAll(List.of("个人信息", "小七", "女")));
		// Female is stored as sex "02", next to the new nickname.
		assertTrue(server.userJson(PHONE).contains("\"nickname\":\"小七\",\"sex\":\"02\""));
	}

	@Test
	public void collectedServicesAreListed() {
		// no page of this build collects a service (PluginActivity hides the button when it has a
		// service id), so the app's own proxy collects one
		String ticket = SpUtils.getStringToSp(main, "current_access_ticket");
		UserProxy.getInstance(main).collectionService("S3002", "110000", ticket, new UserProxy.VertifyLoginCallback() {
			@Override
			public void onSuccess(String accessTicket) {
			}

			@Override
			public void onFailed(String errorCode) {
				// Throwing makes a refused collection fail the test instead of being ignored.
				throw new AssertionError(errorCode);
			}
		});
		settle();
		tap(main, "我的收藏");
		List<String> shown = texts(main);
		assertTrue(shown.toString(), shown.contains("实时公交"));
		// Only the service collected, S3002 shown as 实时公交, is listed; 违章查询 is not.
		assertFalse(shown.contains("违章查询"));
	}

	@Test
	public void collectionsSayWhenTheOldTicketCannotBeRenewed() {
		// the ticket was fetched longer ago than it lasts, and then the server goes away
		SpUtils.putValueToSp(main, "ticket_get_time", System.currentTimeMillis() - 4 * 60 * 1000L);
		// The stopped server's address is kept and put in the CityServer.PROPERTY system property,
		// then cleared in finally so later tests do not see it.
		String gone = server.url();
		server.stop();
		System.setProperty(CityServer.PROPERTY, gone);
		try {
			tap(main, "我的收藏");
		} finally {
			System.clearProperty(CityServer.PROPERTY);
		}
		assertEquals("服务器异常，请稍后再试！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackIsStored() {
		// Clears earlier starts, so only activities started from here on are pending when follow
		// opens the feedback page.
		shadowOf(main).clearNextStartedActivities();
		tap(main, "意见反馈");
		Activity page = follow(main);
		type(page, "et_description", "公交站牌太小");
		tapId(page, "btn_publish");
		assertEquals("意见发表成功，感谢您的反馈。", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("公交站牌太小"), server.feedbackOf(PHONE));
		assertTrue(page.isFinishing());
	}

	@Test
	public void updateCheckOffersANewerVersionAndDownloadsIt() throws Exception {
		tapShown(main, "btn_topright");
		PackageInfo installed = shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName());
		// With versionCode 311 the check reports the newest version, and with 310 it offers one,
		// so the server's version is above 310 but not above 311.
		installed.versionCode = 311;
		tap(main, "检查更新");
		assertEquals("当前版本已经是最新版本", ShadowToast.getTextOfLatestToast());

		installed.versionCode = 310;
		tap(main, "检查更新");
		View offer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		ArrayList<View> desc = new ArrayList<>();
		offer.findViewsWithText(desc, "5.2.5：修复已知问题，优化使用体验", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, desc.size());
		ArrayList<View> ok = new ArrayList<>();
		offer.findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
		ok.get(0).performClick();
		settle();
		Intent download = shadowOf(main.getApplication()).getNextStartedService();
		// The intent the offer started is run by hand: create, then startCommand with flags 0 and
		// start id 1.
		Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
		settle();
		File apk = new File(FileUtil.getSavedFileDir(main), "smw.apk");
		// The file smw.apk must hold the text BeiJingServU 311 and a newline.
		assertEquals("BeiJingServU 311\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
		NotificationManager notices = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("下载完成，点击安装", shadowOf(shadowOf(notices).getAllNotifications().get(0)).getContentText());
	}

	@Test
	public void settingsShowTheBoundPhoneAndChangeIt() {
		tapShown(main, "btn_topright");
		// The bound phone is shown with its middle four digits masked: 13800007777 becomes
		// 138****7777.
		assertTrue(texts(main).toString(), texts(main).contains("138****7777"));
		tap(main, "手机绑定");
		assertTrue(texts(main).contains("您当前绑定的手机号码是138****7777"));
		type(main, "etPassword", "wrong77");
		tapShown(main, "btnNext");
		// A wrong sign-in password is refused before the new number can be typed.
		assertEquals("您输入的登录密码不正确", ShadowToast.getTextOfLatestToast());

		type(main, "etPassword", "secret7");
		tapShown(main, "btnNext");
		type(main, "etPhoneNum", "13900008888");
		tapShown(main, "btnNext");
		type(main, "etCaptcha", server.lastCaptcha("13900008888"));
		tapShown(main, "btnNext");
		assertEquals("已成功绑定手机号", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(main).toString(), texts(main).containsAll(List.of("设置", "139****8888")));
		// The server keeps the new number with mobileisbound "01".
		assertTrue(server.userJson("13900008888").contains("\"mobilenum\":\"13900008888\",\"mobileisbound\":\"01\""));
	}

	@Test
	public void codeThatComesAfterLeavingThePhonePageIsLeftUnshown() {
		tapShown(main, "btn_topright");
		tap(main, "手机绑定");
		type(main, "etPassword", "secret7");
		tapShown(main, "btnNext");
		type(main, "etPhoneNum", "13900009999");
		tapShown(main, "btnNext");
		assertTrue(texts(main).toString(), texts(main).contains("验证码已发送至139****9999"));
		// the resend button waits for the code's 100 second countdown; resend, then back before the answer
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(101));
		// Clicked directly with no settle, then back, so the resent code's answer comes after the
		// page is gone.
		main.findViewById(ResUtil.getResofR(main).getId("btnGetCaptcha")).performClick();
		main.onBackPressed();
		settle();
		assertFalse(texts(main).toString(), texts(main).contains("验证码已发送至139****9999"));
		// Two CW0301 requests: the first code and the resend.
		assertEquals(2, server.requests().stream().filter(r -> r.contains("CW0301")).count());
	}

	@Test
	public void settingsRebuiltByAndroidComeBackToTheHomePage() {
		tapShown(main, "btn_topright");
		assertTrue(texts(main).toString(), texts(main).contains("检查更新"));

		// A rebuild with the settings page open comes back to the home page.
		MainActivity again = rebuild(main);
		assertTrue(texts(again).toString(), texts(again).contains("热门服务"));
	}
}
