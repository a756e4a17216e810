package com.zalneno.smw.utils;

import android.text.TextUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期工具
 * <p>
 * Local times are written as "yyyy-MM-dd HH:mm:ss" (getCurrentDateStr, ymd_hms); that text is what
 * the app stores in preferences and compares with isSameDay. Times from the server are read by
 * parseDate, which accepts that form, the UTC form "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", shorter
 * local forms and epoch numbers (10 digits for seconds, 13 for milliseconds).
 * </p>
 */
public class DateUtil {

	/** 年-月-日 时:分:秒，非线程安全，只在调用线程格式化当前时间 */
	public static final SimpleDateFormat ymd_hms = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	private static final String PATTERN_YMD_HMS = "yyyy-MM-dd HH:mm:ss";

	private static final String PATTERN_YMD = "yyyy-MM-dd";

	private static final long MINUTE = 60 * 1000L;

	private static final long HOUR = 60 * MINUTE;

	private static final long DAY = 24 * HOUR;

	/**
	 * 北京尾号限行轮换基准日：2014-04-14（周一），该轮换期周一限行尾号1和6，之后每91天（13周）轮换一次。
	 * TrafficeUtil counts the 91-day periods from this Monday.
	 */
	private static final int BASE_YEAR = 2014;

	private static final int BASE_MONTH = Calendar.APRIL;

	private static final int BASE_DAY = 14;

	/** Server forms tried in order; the UTC ones first because the others would stop at the 'T'. */
	private static final String[] UTC_PATTERNS = {
			"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'" };

	private static final String[] LOCAL_PATTERNS = { "yyyy-MM-dd'T'HH:mm:ss",
			"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss",
			"yyyy/MM/dd HH:mm", "yyyyMMddHHmmss", "yyyy-MM-dd", "yyyy/MM/dd",
			"yyyyMMdd" };

	/**
	 * 当前时间字符串，如 "2016-05-20 08:30:00"
	 */
	public static String getCurrentDateStr() {
		// A new formatter is made per call because SimpleDateFormat is not thread-safe; the shared
		// ymd_hms is not used here.
		return new SimpleDateFormat(PATTERN_YMD_HMS, Locale.CHINA).format(new Date());
	}

	/**
	 * 判断给定时间是否为今天；空串或无法解析时返回false
	 */
	public static boolean isSameDay(String dateStr) {
		// Both calendars use the device time zone, so today means the device's local date.
		Date date = parseDate(dateStr);
		if (date == null) {
			return false;
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		return isSameDay(then, Calendar.getInstance());
	}

	/**
	 * 今天是星期几，Calendar.DAY_OF_WEEK：1为周日，2为周一……7为周六
	 */
	public static int getWeekDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * 今天距离限行基准日（2014-04-14）的天数，按日历日计算
	 */
	public static int getGapDay() {
		Calendar base = Calendar.getInstance();
		// clear() zeroes the time fields, so the base is midnight rather than the current time of
		// day.
		base.clear();
		base.set(BASE_YEAR, BASE_MONTH, BASE_DAY);
		Calendar today = Calendar.getInstance();
		// This counts calendar days: a week after the base Monday gives 7.
		return (int) daysBetween(base, today);
	}

	/**
	 * 今天的月日，如 "05月20日"
	 */
	public static String new_now_MM_dd() {
		return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date());
	}

	/**
	 * 列表中显示的时间：一分钟内"刚刚"，一小时内"N分钟前"，今天"HH:mm"，昨天"昨天 HH:mm"，
	 * 今年"MM-dd"，更早"yyyy-MM-dd"。空值返回空串，无法解析时原样返回。
	 */
	public static String formatDateInList(String dateStr) {
		if (TextUtils.isEmpty(dateStr)) {
			return "";
		}
		Date date = parseDate(dateStr);
		if (date == null) {
			return dateStr;
		}
		long now = System.currentTimeMillis();
		long diff = now - date.getTime();
		if (diff < MINUTE) {
			// A time a little ahead of the device clock also counts as just now.
			return "刚刚";
		}
		if (diff < HOUR) {
			return (diff / MINUTE) + "分钟前";
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar today = Calendar.getInstance();
		// Days are compared by calendar date, so a time late yesterday shows as 昨天 even if it is
		// under 24 hours ago; anything within the last hour has already returned.
		long days = daysBetween(then, today);
		if (days == 0) {
			return format("HH:mm", date);
		}
		if (days == 1) {
			return "昨天 " + format("HH:mm", date);
		}
		// A time more than an hour ahead gives negative days and lands here.
		if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			return format("MM-dd", date);
		}
		return format(PATTERN_YMD, date);
	}

	/**
	 * 只保留日期部分，如 "2016-05-20 08:30:00" 得到 "2016-05-20"；无法解析时原样返回，空值返回空串
	 */
	public static String strToShotDate(String dateStr) {
		if (TextUtils.isEmpty(dateStr)) {
			return "";
		}
		Date date = parseDate(dateStr);
		if (date == null) {
			return dateStr;
		}
		return format(PATTERN_YMD, date);
	}

	/**
	 * 发布时间的相对显示：一分钟内"刚刚"，一小时内"N分钟前"，一天内"N小时前"，
	 * 30天内"N天前"，更早"yyyy-MM-dd"。参数为毫秒时间戳，小于10^11时按秒处理。
	 */
	public static String dealDFHTime(long time) {
		// Values below 10^11 are taken as seconds: a 10-digit seconds value is under that bound,
		// while millisecond values for any recent time are above it.
		long millis = time < 100000000000L ? time * 1000L : time;
		long diff = System.currentTimeMillis() - millis;
		// A negative diff, meaning a time ahead of the clock, also shows 刚刚.
		if (diff < MINUTE) {
			return "刚刚";
		}
		if (diff < HOUR) {
			return (diff / MINUTE) + "分钟前";
		}
		if (diff < DAY) {
			return (diff / HOUR) + "小时前";
		}
		if (diff < 30 * DAY) {
			return (diff / DAY) + "天前";
		}
		return format(PATTERN_YMD, new Date(millis));
	}

	/**
	 * 沟通（反馈对话）时间线显示：今天"HH:mm"，昨天"昨天 HH:mm"，今年"MM月dd日 HH:mm"，
	 * 更早"yyyy年MM月dd日 HH:mm"。空值或无法解析时返回空串。
	 */
	public static String doGoutongTime(String dateStr) {
		Date date = parseDate(dateStr);
		if (date == null) {
			return "";
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar today = Calendar.getInstance();
		long days = daysBetween(then, today);
		if (days == 0) {
			return format("HH:mm", date);
		}
		if (days == 1) {
			return "昨天 " + format("HH:mm", date);
		}
		if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			return format("MM月dd日 HH:mm", date);
		}
		return format("yyyy年MM月dd日 HH:mm", date);
	}

	/**
	 * 时间字符串转毫秒；空值或无法解析时返回0
	 */
	public static long getMillisTime(String dateStr) {
		Date date = parseDate(dateStr);
		return date == null ? 0L : date.getTime();
	}

	/**
	 * 解析服务器或本地保存的时间，无法解析返回null
	 */
	private static Date parseDate(String dateStr) {
		if (TextUtils.isEmpty(dateStr)) {
			return null;
		}
		String text = dateStr.trim();
		// 13 digits are checked before 10. Other digit counts fall through to the patterns, where
		// "yyyyMMddHHmmss" or "yyyyMMdd" may match.
		if (text.matches("\\d{13}")) {
			return new Date(Long.parseLong(text));
		}
		if (text.matches("\\d{10}")) {
			return new Date(Long.parseLong(text) * 1000L);
		}
		for (String pattern : UTC_PATTERNS) {
			Date date = parse(new ServerDateFormat(pattern), text);
			if (date != null) {
				return date;
			}
		}
		for (String pattern : LOCAL_PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
			// Non-lenient parsing rejects values like month 13 instead of rolling them into the
			// next year.
			format.setLenient(false);
			Date date = parse(format, text);
			if (date != null) {
				return date;
			}
		}
		return null;
	}

	/**
	 * The pattern must read the text from its start; trailing text such as ".0" after the seconds
	 * is ignored. A pattern that reads only part of a longer form (a date before its time) is
	 * tried after the longer forms, so the time is kept.
	 */
	private static Date parse(SimpleDateFormat format, String text) {
		ParsePosition position = new ParsePosition(0);
		Date date = format.parse(text, position);
		if (date == null || position.getIndex() == 0) {
			return null;
		}
		return date;
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * Both YEAR and DAY_OF_YEAR must match; the two calendars need the same time zone for this to
	 * mean the same local day.
	 */
	private static boolean isSameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 两个时间之间相差的日历日数（to - from），与时分秒无关
	 */
	private static long daysBetween(Calendar from, Calendar to) {
		long fromDay = epochDay(from);
		long toDay = epochDay(to);
		return toDay - fromDay;
	}

	private static long epochDay(Calendar cal) {
		// The calendar date is moved to UTC midnight, so a daylight-saving change cannot make a
		// day 23 or 25 hours long.
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// clear() zeroes hours, minutes and milliseconds, so millis is an exact multiple of DAY.
		utc.clear();
		utc.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));
		long millis = utc.getTimeInMillis();
		long days = millis / DAY;
		// Dates before 1970 give negative millis; rounding down keeps them on their own day.
		return (millis % DAY < 0) ? days - 1 : days;
	}
}
