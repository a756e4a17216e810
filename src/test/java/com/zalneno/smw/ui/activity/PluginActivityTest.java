/*
 * Taps 违章查询 on the launched home page and follows the started activity. It checks that the
 * activity is the plugin page, that its web view last loaded the service's address, and that the
 * page shows the service name.
 */
package com.zalneno.smw.ui.activity;

import static com.zalneno.smw.AppDriver.follow;
import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.tap;
import static com.zalneno.smw.AppDriver.texts;
import static com.zalneno.smw.AppDriver.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.zalneno.stubserver.CityServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A service page: a home module tap opens it in the Cordova container. */
@RunWith(RobolectricTestRunner.class)
public class PluginActivityTest {

	private final CityServer server = CityServer.start();

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void homeTapLoadsTheServicePage() {
		MainActivity main = launch();
		tap(main, "违章查询");
		Activity page = follow(main);
		assertEquals(PluginActivity.class, page.getClass());
		assertEquals("http://portal.example/app/beijing/traffic/violation.html",
				shadowOf(webView(page)).getLastLoadedUrl());
		assertTrue(texts(page).toString(), texts(page).contains("违章查询"));
	}
}
