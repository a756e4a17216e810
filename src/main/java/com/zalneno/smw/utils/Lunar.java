package com.zalneno.smw.utils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 农历日期
 * <p>
 * Converts a solar date of 1900-01-31 to 2101-01-28 (lunar 1900-01-01 to 2100-12-29) to the Chinese
 * lunar calendar with the usual table of lunar years. Each entry of LUNAR_INFO describes one lunar
 * year from 1900 on:
 * </p>
 * <ul>
 * <li>bits 0-3: the month that is followed by a leap month, 0 for none;</li>
 * <li>bits 4-15: the sizes of months 12 (bit 4) up to 1 (bit 15), 1 for 30 days, 0 for 29;</li>
 * <li>bit 16: the size of the leap month, 1 for 30 days.</li>
 * </ul>
 * Lunar 1900-01-01 is solar 1900-01-31. toString() gives the month and day as shown on the
 * weather card, e.g. "正月初一", "闰四月十五", "腊月廿九"; a date outside the table gives "".
 */
public class Lunar {

	private static final int MIN_YEAR = 1900;

	private static final long[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900-1909
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910-1919
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920-1929
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930-1939
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940-1949
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950-1959
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960-1969
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970-1979
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980-1989
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990-1999
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000-2009
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010-2019
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020-2029
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030-2039
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040-2049
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0, // 2050-2059
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060-2069
			0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070-2079
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080-2089
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090-2099
			0x0d520 // 2100
	};

	private static final String[] MONTH_NAMES = { "正", "二", "三", "四", "五",
			"六", "七", "八", "九", "十", "冬", "腊" };

	private static final String[] DAY_TENS = { "初", "十", "廿" };

	private static final String[] DIGITS = { "一", "二", "三", "四", "五", "六",
			"七", "八", "九" };

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private int month;

	private int day;

	private boolean leap;

	private boolean valid;

	/**
	 * @param cal 公历日期，取其所在时区的年月日
	 */
	public Lunar(Calendar cal) {
		// A date before 1900-01-31 gives -1 and leaves the object invalid, so toString() returns
		// "".
		long offset = solarDaysSinceBase(cal);
		if (offset < 0) {
			return;
		}
		int y = MIN_YEAR;
		int yearDays = 0;
		// Whole lunar years are subtracted until offset falls inside year y; after 2100 the loop
		// ends with y past the table.
		while (y < MIN_YEAR + LUNAR_INFO.length) {
			yearDays = yearDays(y);
			if (offset < yearDays) {
				break;
			}
			offset -= yearDays;
			y++;
		}
		if (y >= MIN_YEAR + LUNAR_INFO.length) {
			return;
		}
		int leapMonth = leapMonth(y);
		int m = 1;
		boolean isLeap = false;
		// offset is below yearDays(y) here, so the loop always stops by month 12 or its leap
		// month.
		while (m <= 12) {
			int days = isLeap ? leapDays(y) : monthDays(y, m);
			if (offset < days) {
				break;
			}
			offset -= days;
			// A leap month follows the regular month of the same number.
			if (!isLeap && leapMonth == m) {
				isLeap = true;
			} else {
				isLeap = false;
				m++;
			}
		}
		month = m;
		// offset counts from 0: solar 1900-01-31 gives offset 0, month 1, day 1, "正月初一".
		day = (int) offset + 1;
		leap = isLeap;
		valid = true;
	}

	/**
	 * 农历月日，如 "正月初一"、"闰四月十五"；超出1900-2100时为空串
	 */
	@Override
	public String toString() {
		if (!valid) {
			return "";
		}
		return (leap ? "闰" : "") + MONTH_NAMES[month - 1] + "月" + dayName(day);
	}

	private static String dayName(int day) {
		if (day == 10) {
			return "初十";
		}
		if (day == 20) {
			return "二十";
		}
		if (day == 30) {
			return "三十";
		}
		// 10, 20 and 30 are handled above because day % 10 - 1 would be -1; 21 gives "廿一", 9 gives
		// "初九".
		return DAY_TENS[day / 10] + DIGITS[day % 10 - 1];
	}

	/**
	 * 距1900-01-31的日数，按日历日计算
	 */
	private static long solarDaysSinceBase(Calendar cal) {
		// Only year, month and day are copied into UTC calendars, so time of day and daylight
		// saving never leave a partial day and the division is exact.
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));
		Calendar base = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		base.clear();
		base.set(1900, Calendar.JANUARY, 31);
		long diff = utc.getTimeInMillis() - base.getTimeInMillis();
		if (diff < 0) {
			return -1;
		}
		return diff / DAY_MILLIS;
	}

	/** 农历y年的总天数 */
	private static int yearDays(int y) {
		int sum = 12 * 29;
		long info = LUNAR_INFO[y - MIN_YEAR];
		// Tests bits 15 down to 4 (the loop stops before 0x8), one per regular month: 348 days
		// plus one for each 30-day month.
		for (long bit = 0x8000; bit > 0x8; bit >>= 1) {
			if ((info & bit) != 0) {
				sum++;
			}
		}
		return sum + leapDays(y);
	}

	/** 农历y年闰月的天数，无闰月为0 */
	private static int leapDays(int y) {
		if (leapMonth(y) == 0) {
			return 0;
		}
		return (LUNAR_INFO[y - MIN_YEAR] & 0x10000) != 0 ? 30 : 29;
	}

	/** 农历y年闰哪个月，无闰月为0 */
	private static int leapMonth(int y) {
		return (int) (LUNAR_INFO[y - MIN_YEAR] & 0xf);
	}

	/** 农历y年m月（非闰月）的天数 */
	private static int monthDays(int y, int m) {
		// 0x10000 >> m selects bit 16 - m: month 1 tests 0x8000, month 12 tests 0x10.
		return (LUNAR_INFO[y - MIN_YEAR] & (0x10000 >> m)) != 0 ? 30 : 29;
	}
}
