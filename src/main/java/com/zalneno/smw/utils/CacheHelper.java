package com.zalneno.smw.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存
 * <p>
 * Keeps one string (usually server JSON) under a key, in the preferences file "smw_cache_helper"
 * of the application. The value is read when the helper is made; setValue() changes only the
 * copy in memory until save() writes it; regetValue() reads the stored value again, to see what
 * another helper of the same key has saved since. A key never saved reads as "".
 * </p>
 */
public class CacheHelper {

	private static final String CACHE_FILE = "smw_cache_helper";

	private final SharedPreferences mPreferences;

	private final String mKey;

	private String mValue;

	public CacheHelper(Context context, String key) {
		// The application context is used so the helper never holds on to an activity.
		Context appContext = context.getApplicationContext();
		if (appContext == null) {
			appContext = context;
		}
		mPreferences = appContext.getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE);
		// A null key shares its stored entry with the "" key.
		mKey = key == null ? "" : key;
		mValue = read();
	}

	/**
	 * 内存中的值，未保存过为空串
	 */
	public String getValue() {
		return mValue;
	}

	/**
	 * 重新从存储读取，并替换内存中的值
	 */
	public String regetValue() {
		mValue = read();
		return mValue;
	}

	/**
	 * 设置内存中的值，save()后才写入存储
	 */
	public void setValue(String value) {
		mValue = value == null ? "" : value;
	}

	/**
	 * 写入存储
	 */
	public void save() {
		// apply() writes in the background; helpers made after this call, or regetValue() calls,
		// see the new value.
		mPreferences.edit().putString(mKey, mValue).apply();
	}

	/**
	 * 清除存储和内存中的值
	 */
	public void clear() {
		mValue = "";
		mPreferences.edit().remove(mKey).apply();
	}

	private String read() {
		String value = mPreferences.getString(mKey, "");
		return value == null ? "" : value;
	}
}
