/*
 * Exercises the home page the main activity builds from the stub server. The tests cover its
 * modules and tabs, switching to the 我的 tab, a carousel tap, image loading through the configured
 * image server, and the settings button. Each test starts a fresh server and launches the app in
 * the Before method, and the server is stopped afterwards. Starts recorded by Robolectric are
 * cleared before a tap, so only the start that tap caused is checked.
 */
package com.zalneno.smw.ui.activity;

import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.near;
import static com.zalneno.smw.AppDriver.settle;
import static com.zalneno.smw.AppDriver.tap;
import static com.zalneno.smw.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.stubserver.CityServer;

import java.util.List;
import java.util.Map;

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
		// The home module heading must be gone, proving the page changed along with the tab.
		assertFalse(texts.contains("热门服务"));
		assertTrue(texts.toString(), texts.contains("我的服务"));
	}

	@Test
	public void carouselTapOpensItsPage() {
		// Maps each carousel title to the page its tap should open; the title on screen picks the
		// expected entry, so the test holds whichever picture the carousel shows.
		Map<String, String> pages = Map.of("北京通办事指南", "http://portal.example/app/beijing/guide.html",
				"社保卡申领", "http://portal.example/app/beijing/card.html", "垃圾分类", "http://portal.example/app/beijing/garbage.html");
		ResUtil res = ResUtil.getResofR(main);
		String title = ((TextView) main.findViewById(res.getId("carousle_title_tv"))).getText().toString();
		ViewPager pager = main.findViewById(res.getId("circle_carousle_info_vp"));
		shadowOf(main).clearNextStartedActivities();
		// the user taps the picture the carousel shows, the one its title names
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (title.equals(((GroupResponse) page.getTag()).contentName)) {
				page.performClick();
				break;
			}
		}
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(PluginActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(pages.get(title), opened.getStringExtra("url"));
	}

	@Test
	public void imagesComeThroughTheServerSetting() {
		// as a module shows a service's icon, past the caches that earlier tests in this JVM filled
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		// loadImageSync blocks until the image arrives; because the URL is built from
		// PRODUCTION_HTTP_IMG_SERVER, the stub server's request log must then hold the GET for
		// that path.
		assertNotNull(ImageLoader.getInstance().loadImageSync(ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get/system/service/bus.png"));
		assertTrue(server.requests().contains("GET /image/get/system/service/bus.png"));
	}

	@Test
	public void myPageSettingsButtonOpensSettings() {
		tap(main, "我的");
		// The settings button is the btn_topright view found near the 登录/注册 text; 检查更新 appearing
		// after settle shows the settings page opened.
		near(main, "登录/注册", "btn_topright").performClick();
		settle();
		assertTrue(texts(main).toString(), texts(main).contains("检查更新"));
	}
}
