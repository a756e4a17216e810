/*
 * Starts the stub server with its channel list emptied, so the main activity shows the category
 * tabs, then taps each tab and checks the texts it shows. tabText reads a tab's label from the
 * activity's tabViews list through the id ResUtil resolves for tvTab. The test compares that
 * label's colour with the activity's selected and unselected colours.
 */
package com.zalneno.smw.ui.activity;

import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.startServer;
import static com.zalneno.smw.AppDriver.tap;
import static com.zalneno.smw.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonArray;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.stubserver.CityServer;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With no channel list from the server, the tabs are the five categories, each its page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityCategoryTabsTest {

	/**
	 * startServer hands the server's data to this lambda; replacing channels with an empty array
	 * is what leaves the app without a channel list.
	 */
	private final CityServer server = startServer(data -> data.add("channels", new JsonArray()));

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * position indexes tabViews from 0; the checks below rely on 首页 being at 0 and 生活服务 at 2.
	 */
	private static TextView tabText(MainActivity main, int position) {
		return (TextView) main.tabViews.get(position).getRoot().findViewById(ResUtil.getResofR(main).getId("tvTab"));
	}

	@Test
	public void eachCategoryTabListsItsServices() {
		MainActivity main = launch();
		List<String> home = texts(main);
		assertTrue(home.toString(), home.containsAll(Arrays.asList("首页", "政府办事", "生活服务", "账单支付", "我", "热门服务")));

		tap(main, "生活服务");
		List<String> life = texts(main);
		assertTrue(life.toString(), life.containsAll(Arrays.asList("便民生活", "实时公交", "药品查询")));
		// 热门服务 belongs to the home page, so its absence shows the page itself changed and not just
		// the tab highlight.
		assertFalse(life.contains("热门服务"));
		assertEquals(main.getSelectedColor(), tabText(main, 2).getCurrentTextColor());
		assertEquals(main.getUnselectedColor(), tabText(main, 0).getCurrentTextColor());

		tap(main, "政府办事");
		assertTrue(texts(main).toString(), texts(main).containsAll(Arrays.asList("社保公积金", "社保查询", "交通出行", "违章查询")));
		tap(main, "账单支付");
		assertTrue(texts(main).toString(), texts(main).containsAll(Arrays.asList("生活缴费", "水费缴纳", "电费缴纳")));
		tap(main, "我");
		assertTrue(texts(main).toString(), texts(main).contains("我的服务"));
	}
}
