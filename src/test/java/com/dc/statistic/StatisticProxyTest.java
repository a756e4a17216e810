/*
 * Drives the app from launch through a tap on a service and back out of the opened plugin page,
 * then checks the two statistics uploads the stub server received. The tap must produce an upload
 * of type event and leaving the page one of type pageview, each found by its JSON type field.
 */
package com.dc.statistic;

import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.settle;
import static com.zalneno.smw.AppDriver.tap;
import static com.zalneno.smw.AppDriver.tapId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.stubserver.CityServer;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The statistics uploads of a service tap and of leaving the service's page, as the server receives them. */
@RunWith(RobolectricTestRunner.class)
public class StatisticProxyTest {

	/**
	 * JUnit makes a new instance for each test, so each test starts its own server, which stop
	 * closes after it.
	 */
	private final CityServer server = CityServer.start();

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void serviceTapAndPageLeaveReachTheStatisticsServer() {
		MainActivity main = launch();
		tap(main, "违章查询");
		// The page is built from the intent the home page started on the tap, as Android would
		// open it.
		ActivityController<PluginActivity> page = Robolectric.buildActivity(PluginActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		settle();
		tapId(page.get(), "cordova_btn_back");
		assertTrue(page.get().isFinishing());
		// Finishing alone does not run the lifecycle under Robolectric, so the controller drives
		// the page to destroyed, and settle then gives the uploads time to arrive.
		page.pause().stop().destroy();
		settle();
		List<String> uploads = server.statistics();
		JsonObject tap = find(uploads, "event");
		assertEquals("clk_ser", tap.get("eventcode").getAsString());
		assertEquals("违章查询", tap.get("eventname").getAsString());
		assertEquals("110000", tap.get("districtid").getAsString());
		JsonObject view = find(uploads, "pageview");
		assertEquals("APP_服务_违章查询", view.get("menuname").getAsString());
		assertEquals("S3001", view.get("rescode").getAsString());
		assertEquals("PluginActivity", view.get("pagename").getAsString());
	}

	/**
	 * Gives the first upload whose type field equals type, or fails with the full list of uploads
	 * when none does.
	 */
	private static JsonObject find(List<String> uploads, String type) {
		for (String upload : uploads) {
			JsonObject body = JsonParser.parseString(upload).getAsJsonObject();
			if (type.equals(body.get("type").getAsString())) {
				return body;
			}
		}
		throw new AssertionError("no " + type + " in " + uploads);
	}
}
