/*
 * Reads and writes one private SharedPreferences file for the app. Every accessor gets its
 * preferences through getSp, which uses the caller's context and falls back to the one stored by
 * init, so a null context works only after init has run. Writes go through apply. The typed reads
 * do not throw when a key holds a value of another type; they fall back to a value instead.
 */
package com.zalneno.smw.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * 应用的 SharedPreferences（文件 SP_NAME）读写。
 * 取不到的键：字符串返回 ""，int/long 返回 0（或调用方给的默认值），boolean 返回调用方给的默认值。
 */
public class SpUtils {
	private static final String SP_NAME = "smw_config";

	/**
	 * Set only by init: it holds getApplicationContext() when that is non-null, otherwise the
	 * context that was passed in.
	 */
	private static Context sContext;

	/** 记下应用的 Context（AppContext.onCreate 调用），之后调用方传入 null 时用它。 */
	public static void init(Context context) {
		if (context != null) {
			Context app = context.getApplicationContext();
			sContext = app != null ? app : context;
		}
	}

	private static SharedPreferences getSp(Context context) {
		Context c = context != null ? context : sContext;
		if (c == null) {
			// Thrown when a null context is passed before init has stored one.
			throw new IllegalStateException("SpUtils: no context");
		}
		return c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 按值的类型保存：String、Integer、Boolean、Long、Float、字符串集合；null 保存为 ""，
	 * 其它类型保存其 toString()。
	 */
	@SuppressWarnings("unchecked")
	public static void putValueToSp(Context context, String key, Object value) {
		SharedPreferences.Editor editor = getSp(context).edit();
		if (value == null) {
			editor.putString(key, "");
		} else if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Set) {
			// The generic cast is not checked at run time, so any Set reaches putStringSet.
			editor.putStringSet(key, (Set<String>) value);
		} else {
			editor.putString(key, value.toString());
		}
		// apply returns before the disk write, but a read made afterwards already sees the new
		// value.
		editor.apply();
	}

	public static String getStringToSp(Context context, String key) {
		try {
			// getString throws ClassCastException when the stored value is not a String, which
			// sends control to the catch below.
			return getSp(context).getString(key, "");
		} catch (ClassCastException e) {
			// 该键存的不是字符串（例如 int），按其值的文字返回
			Object v = getSp(context).getAll().get(key);
			// For example, an int 5 stored under the key comes back as "5".
			return v == null ? "" : v.toString();
		}
	}

	public static int getIntToSp(Context context, String key) {
		return getIntToSp(context, key, 0);
	}

	public static int getIntToSp(Context context, String key, int defValue) {
		try {
			return getSp(context).getInt(key, defValue);
		} catch (ClassCastException e) {
			// defValue is returned both when the key is missing and when it holds another type,
			// such as the String "5".
			return defValue;
		}
	}

	public static long getLongToSp(Context context, String key) {
		try {
			return getSp(context).getLong(key, 0L);
		} catch (ClassCastException e) {
			return 0L;
		}
	}

	public static boolean getBooleanToSp(Context context, String key, boolean defValue) {
		try {
			return getSp(context).getBoolean(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public static void remove(Context context, String key) {
		getSp(context).edit().remove(key).apply();
	}
}
