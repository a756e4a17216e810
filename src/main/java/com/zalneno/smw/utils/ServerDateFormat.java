package com.zalneno.smw.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 服务器时间格式
 * <p>
 * The server writes times in UTC, e.g. "2016-05-20T08:30:00.000Z" for the pattern
 * "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'". This format reads and writes its pattern in UTC with English
 * digits whatever the device's zone and language, so a parsed Date is the real instant and shows
 * in local time when formatted by a local format.
 * </p>
 */
public class ServerDateFormat extends SimpleDateFormat {

	private static final long serialVersionUID = 1L;

	public ServerDateFormat(String pattern) {
		super(pattern, Locale.US);
		setTimeZone(TimeZone.getTimeZone("UTC"));
		// With leniency off, out-of-range fields such as month 13 make parse throw instead of
		// rolling over into the next year.
		setLenient(false);
	}
}
