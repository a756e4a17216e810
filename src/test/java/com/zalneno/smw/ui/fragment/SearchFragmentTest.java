package com.zalneno.smw.ui.fragment;

import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.near;
import static com.zalneno.smw.AppDriver.tap;
import static com.zalneno.smw.AppDriver.tapId;
import static com.zalneno.smw.AppDriver.tapItem;
import static com.zalneno.smw.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.stubserver.CityServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Typed search from the home page's search box. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

	private CityServer server;
	private MainActivity main;

	@Before
	public void launchApp() {
		// A new server per test, stopped in stop(), so no test sees another's requests.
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
		tapId(main, "iv_search");
		// An empty query shows this toast, and the search runs only after text is typed.
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

		type(main, "et_search_input", "交通");
		tapId(main, "iv_search");
		ListView results = (ListView) near(main, "充值", "result_listview");
		List<String> found = new ArrayList<>();
		for (int i = 0; i < results.getCount(); i++) {
			found.add(((ServiceInfo) results.getItemAtPosition(i)).serviceName);
		}
		// The order asserted is the order the list holds, so a change in how results are ranked
		// breaks it.
		assertEquals(List.of("违章查询", "实时公交", "尾号限行", "充值"), found);

		// Without clearing, getNextStartedActivity could return an activity started earlier
		// instead of the one this tap opens.
		shadowOf(main).clearNextStartedActivities();
		tapItem(main, "result_listview", "违章查询");
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(PluginActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://portal.example/app/beijing/traffic/violation.html", opened.getStringExtra("url"));
	}
}
