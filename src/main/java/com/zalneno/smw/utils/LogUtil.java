package com.zalneno.smw.utils;

import android.util.Log;

/**
 * 日志输出：log 为 info 级，logD 为 debug 级，logE 为 error 级；null 消息记为 "null"。
 */
public class LogUtil {

	public static void log(String tag, String msg) {
		// String.valueOf turns a null message into "null", since android.util.Log rejects null
		// text.
		Log.i(tag, String.valueOf(msg));
	}

	public static void logD(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void logE(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
