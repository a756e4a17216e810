/*
 * Drives the app from launch through choosing a city for the first time, which brings up the
 * interest-tag screen, then picks two tags and confirms. It checks that exactly the tapped tags
 * were kept and that the server was told. A fresh CityServer is started before each test and
 * stopped after it, and it records every request the app sends.
 */
package com.zalneno.smw.ui.fragment;

import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.tap;
import static com.zalneno.smw.AppDriver.tapItem;
import static com.zalneno.smw.AppDriver.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.stubserver.CityServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The interest tags asked for when a city is chosen for the first time. */
@RunWith(RobolectricTestRunner.class)
public class SetLikeTagFragmentTest {

	private CityServer server;

	@Before
	public void startServer() {
		server = CityServer.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void chosenTagsAreKept() {
		MainActivity main = launch();
		tap(main, "北京");
		tapItem(main, "天津");
		// The tag screen must be showing before any tag is tapped, and the failure message lists
		// every text on screen.
		assertTrue(texts(main).toString(), texts(main).contains("选择您感兴趣的服务"));

		tapItem(main, "医疗");
		tapItem(main, "生活");
		tap(main, "开始体验");

		assertFalse(texts(main).contains("选择您感兴趣的服务"));
		// The kept value is checked with contains, so neither the order of the tags nor their
		// separator matters; 交通 was never tapped and must be absent.
		String kept = SetLikeTagFragment.getSelectedCachedList(main);
		assertTrue(kept, kept.contains("医疗") && kept.contains("生活") && !kept.contains("交通"));
		assertTrue(server.requests().toString(), server.requests().contains("POST /bj_cspservice/service/CW0135"));
	}
}
