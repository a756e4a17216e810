/*
 * Checks that the build's current city is BEIJINGNET, and that ServerConfig returns that city's
 * point and weather base URLs.
 */
package com.zalneno.smw.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ServerConfigTest {

	@Test
	public void beijingNetProductionRowIsPicked() {
		assertEquals(AppConfig.CITYLIST.BEIJINGNET, AppConfig.CURRENT_CITY);
		assertEquals("http://www.citygov-d.example/bj_points-", ServerConfig.getPointUrl());
		assertEquals("http://www.citygov-d.example/bj_cspservice/service/", ServerConfig.getWeatherUrl());
	}
}
