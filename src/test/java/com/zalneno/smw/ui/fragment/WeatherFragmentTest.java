/*
 * Robolectric tests of the five-day weather page and its static helpers; each test starts its own
 * stub server and stops it in finally. One test checks that today's title and the four following
 * weekdays are shown in order, and another checks that a failing forecast is asked for again.
 */
package com.zalneno.smw.ui.fragment;

import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.settle;
import static com.zalneno.smw.AppDriver.startServer;
import static com.zalneno.smw.AppDriver.tap;
import static com.zalneno.smw.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.stubserver.CityServer;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The five-day weather page, opened from the home page's weather module. */
@RunWith(RobolectricTestRunner.class)
public class WeatherFragmentTest {

	/**
	 * Monday comes first, so DayOfWeek.getValue() minus one indexes this array.
	 */
	private static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	@Test
	public void weatherModuleOpensTodayAndTheNextDays() {
		CityServer server = CityServer.start();
		try {
			MainActivity main = launch();
			tap(main, "22°");

			List<String> all = texts(main);
			LocalDate today = LocalDate.now();
			String title = today.format(DateTimeFormatter.ofPattern("MM/dd")) + "  今天";
			assertTrue(all.toString(), all.contains(title));
			// the weather page's texts, after the home page's behind it
			List<String> shown = all.subList(all.indexOf(title), all.size());
			assertTrue(shown.toString(), shown.contains("晴 26°/14°") && shown.contains("北风 3级") && shown.contains("空气质量 45 优"));
			// The index is taken of tomorrow's name; from a Sunday, getValue is 7, so index 6 is
			// checked, and the next day wraps to Monday at index 0.
			int at = shown.indexOf(WEEK[today.plusDays(1).getDayOfWeek().getValue() - 1]);
			for (int i = 1; i <= 4; i++) {
				assertEquals(shown.toString(), WEEK[today.plusDays(i).getDayOfWeek().getValue() - 1], shown.get(at + i - 1));
			}
			assertTrue(shown.contains("25°/13°\n多云") && shown.contains("24°/12°\n晴"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void failedWeatherIsAskedAgainAfterAPause() {
		// the server fails the five-day weather (CW3001) of the home page's weather module
		CityServer server = startServer(data -> data.getAsJsonArray("weather").forEach(w -> w.getAsJsonObject().addProperty("nextFewDays", "")));
		try {
			launch();
			settle();
			// about 18 seconds of the clock: the first request, then one 3.5 seconds after each failure
			long asked = server.requests().stream().filter(r -> r.contains("CW3001")).count();
			// At about 3.5 seconds per retry, 18 seconds allows at most six requests; the bounds
			// require at least one retry and leave room for timing.
			assertTrue(asked + " requests", asked >= 2 && asked <= 7);
		} finally {
			server.stop();
		}
	}

	@Test
	public void airClassAndTemperatureRange() {
		// Air quality 49 and 50 fall on either side of a class boundary, and an empty value gives
		// an empty class.
		assertEquals("优", WeatherFragment.getAirClass("49"));
		assertEquals("良", WeatherFragment.getAirClass("50"));
		assertEquals("严重污染", WeatherFragment.getAirClass("300"));
		assertEquals("", WeatherFragment.getAirClass(""));
		// Both temperatures give low/high, a missing low gives only the high, and two empty values
		// give an empty string.
		assertEquals("3°/12°", WeatherFragment.getRangeTemperature("3", "12"));
		assertEquals("12°", WeatherFragment.getRangeTemperature("", "12"));
		assertEquals("", WeatherFragment.getRangeTemperature("", ""));
	}
}
