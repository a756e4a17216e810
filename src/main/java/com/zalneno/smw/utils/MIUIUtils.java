package com.zalneno.smw.utils;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * MIUI系统判断
 * <p>
 * Push goes through Xiaomi's MiPush on MIUI and through the other push service elsewhere. A
 * device runs MIUI when one of MIUI's system properties (version code, version name, internal
 * storage flag) is set; where system properties cannot be read, a Xiaomi manufacturer counts.
 * </p>
 */
public class MIUIUtils {

	private static final String[] MIUI_PROPERTIES = { "ro.miui.ui.version.code",
			"ro.miui.ui.version.name", "ro.miui.internal.storage" };

	private static Boolean sIsMIUI;

	public static synchronized boolean isMIUI(Context context) {
		// Detected once per process and cached; later calls return the stored result.
		if (sIsMIUI == null) {
			sIsMIUI = detect();
		}
		return sIsMIUI;
	}

	private static boolean detect() {
		try {
			// android.os.SystemProperties is hidden from the SDK, so it is reached by reflection.
			Class<?> systemProperties = Class.forName("android.os.SystemProperties");
			Method get = systemProperties.getMethod("get", String.class);
			for (String key : MIUI_PROPERTIES) {
				Object value = get.invoke(null, key);
				// Only a non-empty value counts as set.
				if (value instanceof String && ((String) value).length() > 0) {
					return true;
				}
			}
			return false;
		} catch (Throwable e) {
			return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
		}
	}
}
