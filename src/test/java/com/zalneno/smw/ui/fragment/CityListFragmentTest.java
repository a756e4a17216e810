package com.zalneno.smw.ui.fragment;

import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.tap;
import static com.zalneno.smw.AppDriver.tapItem;
import static com.zalneno.smw.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.stubserver.CityServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Choosing a city from the home page's city banner: the list holds the server's cities. */
@RunWith(RobolectricTestRunner.class)
public class CityListFragmentTest {

	private CityServer server;
	private MainActivity main;

	@Before
	public void launchApp() {
		server = CityServer.start();
		main = launch();
		// Every test starts on the city list, opened by tapping the current city on the home
		// banner.
		tap(main, "北京");
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void choosingACityShowsItsHomePage() {
		List<String> list = texts(main);
		assertTrue(list.toString(), list.contains("选择城市") && list.contains("天津") && list.contains("上海"));
		// Choosing no city yet, the server's cities are already stored in the local table, service
		// telephone included.
		assertEquals("12345", CityListDbAdapter.getInstance(main).searchSingleCityByCode("110000").getServiceTel());

		// After the tap, the list closes and the home page is rebuilt for 天津: name, code and
		// weather all change.
		tapItem(main, "天津");

		List<String> home = texts(main);
		assertFalse(home.toString(), home.contains("选择城市"));
		assertEquals("天津", SpUtils.getStringToSp(main, "selected_city_name"));
		assertTrue(home.toString(), home.contains("天津") && !home.contains("北京"));
		// 天津's own weather on its home page (the server has a weather entry for 120000)
		assertTrue(home.toString(), home.contains("18°") && home.contains("多云 21°/10°  "));
	}

	@Test
	public void aRowOfTheLetterListIsTheCityChosen() {
		// rows below the location and recommended headers: the tapped row, not one shifted by them
		tapItem(main, "广州");

		// The stored code must belong to the tapped row. An offset by the header rows would store
		// a neighbouring city's code.
		assertEquals("440100", SpUtils.getStringToSp(main, "selected_city_code"));
		assertTrue(texts(main).contains("广州"));
	}
}
