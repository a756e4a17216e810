/*
 * Tests the services tab: the catalogue opened from the tab's more button lists the groups, and a
 * service in a group starts PluginActivity with that service's URL. They also check how the screen
 * comes back when Android rebuilds it, with a service page or the catalogue open, or with the tab
 * served as a channel of type 5. Each test gets a fresh server, which one test swaps for a server
 * with changed data.
 */
package com.zalneno.smw.ui.fragment;

import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.near;
import static com.zalneno.smw.AppDriver.rebuild;
import static com.zalneno.smw.AppDriver.settle;
import static com.zalneno.smw.AppDriver.tap;
import static com.zalneno.smw.AppDriver.tapItem;
import static com.zalneno.smw.AppDriver.tapShown;
import static com.zalneno.smw.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zalneno.smw.AppDriver;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.stubserver.CityServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The service directory: "更多" on the services tab lists the catalog, and an entry opens its page;
 * a group's more button opens the page of all its services.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreServieFragmentTest {

	/**
	 * Not final: serviceListTabRebuiltByAndroidComesBack swaps in another server, and stop() then
	 * shuts the one that is current.
	 */
	private CityServer server;

	@Before
	public void start() {
		server = CityServer.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void moreListsTheCatalogAndAnEntryOpensItsPage() {
		MainActivity main = launch();
		tap(main, "服务");
		// The catalogue is opened by clicking the btn_topright2 view that AppDriver.near returns
		// for the 搜索服务 text.
		near(main, "搜索服务", "btn_topright2").performClick();
		settle();
		List<String> texts = texts(main);
		assertTrue(texts.toString(), texts.containsAll(List.of("城市服务", "交通出行", "医疗健康", "社保公积金", "生活缴费")));

		tapItem(main, "service_list", "医疗健康");
		// Clears what was started before, so the next started activity is the one from the grid
		// tap.
		shadowOf(main).clearNextStartedActivities();
		tapItem(main, "moreservice_gridview", "预约挂号");
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(PluginActivity.class.getName(), opened.getComponent().getClassName());
		// 预约挂号 must open PluginActivity with that service's portal page as the url extra.
		assertEquals("http://portal.example/app/beijing/health/register.html", opened.getStringExtra("url"));
	}

	@Test
	public void screenRebuiltWhileAPageOfTheTabIsOpenComesBackToTheHomePage() {
		MainActivity main = launch();
		tap(main, "服务");
		tapShown(main, "iv_more_service");
		// The newest fragment, the last in the manager's list, must be the service detail page
		// titled 出行推荐 with its grid showing.
		List<Fragment> open = main.getSupportFragmentManager().getFragments();
		assertTrue(open.toString(), open.get(open.size() - 1) instanceof ServiceDetailFragment);
		View page = open.get(open.size() - 1).getView();
		assertEquals("出行推荐", ((TextView) page.findViewById(ResUtil.getResofR(main).getId("tv_toptitle"))).getText().toString());
		assertTrue(page.findViewById(ResUtil.getResofR(main).getId("service_detail_list_gridview")).isShown());

		// A rebuild with the detail page open comes back to the home page, where 热门服务 is shown.
		MainActivity again = rebuild(main);
		assertTrue(texts(again).toString(), texts(again).contains("热门服务"));

		// the catalogue, from the tab's more button
		tap(again, "服务");
		near(again, "搜索服务", "btn_topright2").performClick();
		settle();
		open = again.getSupportFragmentManager().getFragments();
		assertTrue(open.toString(), open.get(open.size() - 1) instanceof MoreServieFragment);
		MainActivity third = rebuild(again);
		assertTrue(texts(third).toString(), texts(third).contains("热门服务"));
	}

	@Test
	public void serviceListTabRebuiltByAndroidComesBack() {
		// the 服务 tab as a channel of type 5: the catalogue by group (ServieChannelFragment)
		server.stop();
		// The default server is stopped first, and the new one's data sets the type of channels[1]
		// to 5.
		server = AppDriver.startServer(data -> data.getAsJsonArray("channels").get(1).getAsJsonObject().addProperty("type", 5));
		MainActivity main = launch();
		tap(main, "服务");
		assertTrue(texts(main).toString(), texts(main).containsAll(List.of("交通出行", "医疗健康")));

		MainActivity again = rebuild(main);
		assertTrue(texts(again).toString(), texts(again).contains("热门服务"));
	}

}
