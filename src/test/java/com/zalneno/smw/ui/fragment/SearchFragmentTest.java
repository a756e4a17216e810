/*
 * Robolectric tests of the home page's typed search, run against a stub city server that is
 * started before each test and stopped after it. Each test launches the main activity and drives
 * it through the shared driver helpers for tapping, typing and finding views. The tests cover four
 * cases: an empty query, the order of results and the page a result opens, a failed search hiding
 * earlier results, and expanded results surviving a rebuild of the add page.
 */
package com.zalneno.smw.ui.fragment;

import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.near;
import static com.zalneno.smw.AppDriver.rebuild;
import static com.zalneno.smw.AppDriver.settle;
import static com.zalneno.smw.AppDriver.startServer;
import static com.zalneno.smw.AppDriver.tap;
import static com.zalneno.smw.AppDriver.tapId;
import static com.zalneno.smw.AppDriver.tapItem;
import static com.zalneno.smw.AppDriver.texts;
import static com.zalneno.smw.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.ui.activity.HomeServiceAddActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.stubserver.CityServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Typed search from the home page's search box. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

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
	public void typedSearchFindsServicesAndAResultOpensItsPage() {
		tap(main, "搜索服务");
		// Searching with the input still empty must only raise a toast.
		tapId(main, "iv_search");
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

		type(main, "et_search_input", "交通");
		tapId(main, "iv_search");
		// The list is looked up through a view showing one of the expected results, so the search
		// has already returned by then.
		ListView results = (ListView) near(main, "充值", "result_listview");
		List<String> found = new ArrayList<>();
		// Names are read in adapter order, so the assertion checks both which services were found
		// and their order.
		for (int i = 0; i < results.getCount(); i++) {
			found.add(((ServiceInfo) results.getItemAtPosition(i)).serviceName);
		}
		assertEquals(List.of("违章查询", "实时公交", "尾号限行", "充值"), found);

		// Activities started during launch are cleared, so the next started intent is the one the
		// tapped result opens.
		shadowOf(main).clearNextStartedActivities();
		tapItem(main, "result_listview", "违章查询");
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(PluginActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://portal.example/app/beijing/traffic/violation.html", opened.getStringExtra("url"));
	}

	@Test
	public void searchThatFailsShowsNoEarlierResults() {
		tap(main, "搜索服务");
		type(main, "et_search_input", "交通");
		tapId(main, "iv_search");
		View results = near(main, "充值", "result_listview");
		assertTrue(results.isShown());

		// the server goes away, and the next search fails
		String gone = server.url();
		server.stop();
		System.setProperty(CityServer.PROPERTY, gone);
		try {
			type(main, "et_search_input", "医疗");
			tapId(main, "iv_search");
		} finally {
			System.clearProperty(CityServer.PROPERTY);
		}
		// The list view found before the failure must now be hidden, and a no-results text shown
		// instead.
		assertFalse(results.isShown());
		assertTrue(texts(main).contains("没有找到相关结果"));
	}

	@Test
	public void allResultsComeBackWhenAndroidRebuildsTheAddPage() {
		// The default server is stopped so that a server with changed data can take its place.
		server.stop();
		// three more services of traffic, so that the search finds more than the five it shows
		server = startServer(data -> {
			JsonArray services = data.getAsJsonArray("services");
			// The first service is deep-copied three times, with ids S3901 to S3903, so the
			// original entry keeps its values while the traffic search gains three more hits.
			for (int i = 1; i <= 3; i++) {
				JsonObject more = services.get(0).getAsJsonObject().deepCopy();
				more.addProperty("serviceId", "S390" + i);
				more.addProperty("serviceName", "交通服务" + i);
				services.add(more);
			}
		});
		Activity add = Robolectric.buildActivity(HomeServiceAddActivity.class).setup().get();
		settle();
		tapId(add, "right_imageButton");
		type(add, "et_search_input", "交通");
		tapId(add, "iv_search");
		// The more button must expand the list beyond the first five results.
		near(add, "充值", "iv_more_service").performClick();
		settle();
		assertTrue(texts(add).toString(), texts(add).contains("交通服务3"));

		// After the rebuild, the fixed entries and the expanded results must all be shown again.
		Activity again = rebuild(add);
		assertTrue(texts(again).toString(), texts(again).containsAll(List.of("关于服务", "违章查询", "交通服务3")));
	}
}
