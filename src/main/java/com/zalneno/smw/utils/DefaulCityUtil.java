package com.zalneno.smw.utils;

import com.zalneno.smw.config.AppConfig;

/**
 * 默认城市判断
 * <p>
 * The default build (AppConfig.CITYLIST.DEFAULT) is the nationwide one: the user picks a city,
 * and the city, address and tag settings, the nationwide about page and the fixed nationwide
 * code "100000" for feedback belong to it. Every city build answers false.
 * </p>
 */
public class DefaulCityUtil {

	public static boolean isDefaulCity() {
		// This compares with ==, so CURRENT_CITY must hold the DEFAULT constant itself.
		return AppConfig.CURRENT_CITY == AppConfig.CITYLIST.DEFAULT;
	}
}
