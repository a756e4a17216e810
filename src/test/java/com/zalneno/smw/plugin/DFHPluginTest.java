/*
 * Opens a service page from the main screen, then calls DFHPlugin actions through the Cordova
 * bridge with exec. Each test checks the page's visible texts or the JavaScript callback the
 * plugin sends back. A fresh stub server runs for each test.
 */
package com.zalneno.smw.plugin;

import static com.zalneno.smw.AppDriver.exec;
import static com.zalneno.smw.AppDriver.follow;
import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.tap;
import static com.zalneno.smw.AppDriver.tapId;
import static com.zalneno.smw.AppDriver.texts;
import static com.zalneno.smw.AppDriver.type;
import static com.zalneno.smw.AppDriver.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.stubserver.CityServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DFHPlugin as a service page calls it through the Cordova bridge. */
@RunWith(RobolectricTestRunner.class)
public class DFHPluginTest {

	private CityServer server;
	private Activity page;

	/**
	 * Launches the app, taps the tile with that text, and follows the activity it starts. That
	 * activity is the page under test.
	 */
	@Before
	public void openServicePage() {
		server = CityServer.start();
		Activity main = launch();
		tap(main, "违章查询");
		page = follow(main);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void pageSetsItsTitle() {
		String answer = exec(page, "DFHPlugin", "setTitle", "[\"我的违章\"]");
		assertTrue(texts(page).toString(), texts(page).contains("我的违章"));
		// The callback id is "DFHPlugin.setTitle", with success true and status 1.
		assertTrue(answer, answer.startsWith("cordova.callbackFromNative(\"DFHPlugin.setTitle\",true,1,"));
	}

	@Test
	public void accessTicketComesBackAfterSignIn() {
		server.addUser("13800000016", "secret16", "页面用户");
		// Pending starts are cleared so that follow picks up the login screen getAccessTicket
		// opens, not an earlier start.
		shadowOf(page).clearNextStartedActivities();
		exec(page, "DFHPlugin", "getAccessTicket", "[]");
		Activity login = follow(page);
		assertEquals(LoginActivity.class, login.getClass());
		tap(login, "账号密码登录");
		type(login, "et_username", "13800000016");
		type(login, "et_password", "secret16");
		tapId(login, "btn_login");
		// Signing in stores the ticket in shared preferences under current_access_ticket, and it
		// must be non-empty.
		String ticket = SpUtils.getStringToSp(login, "current_access_ticket");
		assertTrue(ticket.length() > 0);
		// The plugin's reply to the pending call is the last script evaluated in the page's
		// WebView. It carries the same ticket in a one-element JSON array.
		assertEquals("cordova.callbackFromNative(\"DFHPlugin.getAccessTicket\",true,1,[\"" + ticket + "\"],false);",
				shadowOf(webView(page)).getLastEvaluatedJavascript());
	}
}
