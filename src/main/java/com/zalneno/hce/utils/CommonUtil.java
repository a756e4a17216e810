/*
 * Small static helpers for the HCE module: zero-padding a string on the left and checking the
 * format of an amount.
 */
package com.zalneno.hce.utils;

import java.util.regex.Pattern;

/**
 * HCE模块的通用方法
 */
public class CommonUtil {

	/** 金额：整数部分为数字，最多两位小数 */
	private static final Pattern NUMBER = Pattern.compile("^[0-9]+(\\.[0-9]{1,2})?$");

	/**
	 * 左侧补0到指定长度，已达到或超过该长度的原样返回
	 * 如 addZeroForNum("15", 4) 为 "0015"
	 */
	public static String addZeroForNum(String str, int strLength) {
		// Null is treated as "", so addZeroForNum(null, 3) gives "000"; a zero or negative length
		// returns the input unchanged.
		StringBuilder sb = new StringBuilder(str == null ? "" : str);
		while (sb.length() < strLength) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}

	/**
	 * 是否为金额数字（如 "10"、"10.5"、"10.05"），null或空串为false
	 */
	public static boolean isNumber(String str) {
		if (str == null) return false;
		// The pattern requires the whole string to match, so "", ".5", "10." and "-1" are all
		// false.
		return NUMBER.matcher(str).matches();
	}
}
