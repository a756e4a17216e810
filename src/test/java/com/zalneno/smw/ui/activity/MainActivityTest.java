package com.zalneno.smw.ui.activity;

import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.tap;
import static com.zalneno.smw.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalneno.stubserver.CityServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the launcher through the first-run guide to the home page built from the server's modules. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
	public void homeTabShowsTheServersModules() {
		List<String> texts = texts(main);
		assertTrue(texts.toString(), texts.contains("热门服务"));
		assertTrue(texts.contains("违章查询"));
		assertTrue(texts.contains("首页") && texts.contains("我的"));
	}

	@Test
	public void switchingTabsShowsAnotherPage() {
		tap(main, "我的");
		List<String> texts = texts(main);
		assertFalse(texts.contains("热门服务"));
		assertTrue(texts.toString(), texts.contains("我的服务"));
	}

	@Test
	public void moduleTapOpensTheService() {
		shadowOf(main).clearNextStartedActivities();
		tap(main, "违章查询");
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(PluginActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getExtras().toString().contains("violation.html"));
	}
}
