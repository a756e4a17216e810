/*
 * Walks the home page's custom-service grid through adding a service. Each test starts a fresh
 * stub server and launches the main activity. The test then taps the grid's last tile, follows to
 * the add page, selects 充值 there and goes back, expecting the home page to list 充值 afterwards. The
 * trip to the add page is wrapped in hand-made pause and resume calls, because the test drives the
 * main activity's lifecycle itself.
 */
package com.zalneno.smw.service.module;

import static com.zalneno.smw.AppDriver.follow;
import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.near;
import static com.zalneno.smw.AppDriver.settle;
import static com.zalneno.smw.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.widget.GridView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zalneno.smw.ui.activity.HomeServiceAddActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.stubserver.CityServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home page's own services (module 37): a service added on the add page shows there. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCustomGridViewTest {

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
	public void addedServiceShowsInTheHomeModule() {
		// Precondition: 充值 must be absent before the add, or the final assertion would pass
		// without proving the add did anything.
		assertFalse(texts(main).contains("充值"));
		GridView grid = (GridView) near(main, "常用服务", "service_list_gridview");
		grid.getChildAt(grid.getChildCount() - 1).performClick();   // the add tile after the services
		Instrumentation android = InstrumentationRegistry.getInstrumentation();
		// Pauses the main activity by hand before leaving it; it pairs with the resume call after
		// the add page is closed.
		android.callActivityOnPause(main);
		Activity add = follow(main);
		assertEquals(HomeServiceAddActivity.class, add.getClass());

		near(add, "充值", "btn_select").performClick();
		add.onBackPressed();
		// The final check expects 充值 only after this resume and the settle below, so both must
		// come before the texts are read again.
		android.callActivityOnResume(main);
		settle();
		assertTrue(texts(main).toString(), texts(main).contains("充值"));
	}
}
