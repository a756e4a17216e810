/*
 * Checks where a tap on a home-module service sends the user by reading, from Robolectric's
 * shadow, the next activity the main activity started. Each test gets a fresh stub server and main
 * activity. The recorded starts are cleared before each tap, so getNextStartedActivity returns the
 * start caused by that tap and not an earlier one.
 */
package com.zalneno.smw.service.module;

import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.signIn;
import static com.zalneno.smw.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalneno.hce.ui.load.LoadActivity;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.stubserver.CityServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Where a tap on a home module's service goes: the service's sign-in rule and the top-up by name. */
@RunWith(RobolectricTestRunner.class)
public class ServiceOnClickLinstenerTest {

	private CityServer server;
	private MainActivity main;

	@Before
	public void launchApp() {
		server = CityServer.start();
		main = launch();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void serviceAskingSignInSendsASignedOutUserToLogin() {
		shadowOf(main).clearNextStartedActivities();
		tap(main, "公积金查询");
		// Signed out, the same service is sent to the login page instead of being opened.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// After signing in through the stub server, the same tap opens the plugin page, with the
		// service's address passed as the url extra.
		signIn(server, "13800000011", "secret11");
		shadowOf(main).clearNextStartedActivities();
		tap(main, "公积金查询");
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(PluginActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://portal.example/app/beijing/social/fund.html", opened.getStringExtra("url"));
	}

	@Test
	public void topUpServiceOpensTheCardTopUp() {
		// Switches to the 服务 tab first, since the 充值 tile is tapped there.
		tap(main, "服务");
		shadowOf(main).clearNextStartedActivities();
		tap(main, "充值");
		assertEquals(LoadActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
