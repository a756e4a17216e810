/*
 * Launches the main activity, then builds the discover detail page directly from an intent
 * carrying a DiscoverItem, and checks the header and list it shows. The server is a field
 * initializer, so each test instance starts its own and stops it afterwards. The last two
 * assertions expect one of the stub server's discover items to appear for S3002 and another to be
 * left out.
 */
package com.zalneno.smw.ui.activity;

import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.settle;
import static com.zalneno.smw.AppDriver.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zalneno.smw.model.DiscoverItem;
import com.zalneno.stubserver.CityServer;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A service's discover page: the service on top, then the discover items the server has for it. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverDetailActivityTest {

	private final CityServer server = CityServer.start();

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void listsTheServicesItems() {
		MainActivity main = launch();
		DiscoverItem service = new DiscoverItem();
		service.serviceCode = "S3002";
		service.serviceShowName = "实时公交";
		service.serviceSuperDes = "公交车辆实时位置";
		// setup drives the page through create, start and resume, so it is on screen before settle
		// runs.
		DiscoverDetailActivity page = Robolectric.buildActivity(DiscoverDetailActivity.class,
				new Intent(main, DiscoverDetailActivity.class).putExtra("item", service)).setup().get();
		// Lets the page's request to the stub server answer before its texts are read.
		settle();
		List<String> shown = texts(page);
		assertTrue(shown.toString(), shown.contains("发现") && shown.contains("实时公交") && shown.contains("公交车辆实时位置"));
		assertTrue(shown.contains("城市副中心新开三条公交线路"));
		assertFalse(shown.contains("公积金贷款额度调整"));
	}
}
