/*
 * Puts 农历 before today's Lunar string, but passes an empty result on as empty rather than a bare
 * prefix.
 */
package com.zalneno.smw.utils;

import java.util.Calendar;

/**
 * 日历工具
 */
public class CalendarUtil {

	/**
	 * 今天的农历日期，如 "农历四月初四"；超出农历表范围时为空串
	 */
	public static String solarToLunar() {
		String lunar = new Lunar(Calendar.getInstance()).toString();
		if (lunar.length() == 0) {
			return "";
		}
		return "农历" + lunar;
	}
}
