/* Stand-in for Easemob's red-packet SDK (not served): the SDK's debug log, written to logcat. */
package com.easemob.redpacketsdk.utils;

import android.util.Log;

public class LogUtils {

	private LogUtils() {
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg != null ? msg : "null");
	}
}
