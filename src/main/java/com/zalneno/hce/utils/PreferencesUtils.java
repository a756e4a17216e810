/*
 * Thin wrapper over Android SharedPreferences where every call names both the preferences file
 * (TAG_SP, opened in private mode) and the key. Writes go through commit, so they finish before
 * the method returns and report whether they succeeded.
 */
package com.zalneno.hce.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类
 */
public class PreferencesUtils {

	private SharedPreferences preferences;
	public static PreferencesUtils instance;
	
	/**
	 * Created lazily on first call and kept in the public static field afterwards.
	 */
	public static PreferencesUtils getInstance() {
		if(instance == null){
			instance = new PreferencesUtils();
		}
		return instance;
	}
	
	/**
	 * The file is looked up by name on every call, so nothing ties one PreferencesUtils call to a
	 * file chosen earlier.
	 */
	private SharedPreferences getStore(Context context,String TAG_SP) {
		return context.getSharedPreferences(TAG_SP, Context.MODE_PRIVATE);
	}
	
	private SharedPreferences.Editor getEditor(Context context,String TAG_SP) {
			return getStore(context,TAG_SP).edit();		
	}
	
	public boolean saveString(Context context,String TAG_SP,String key, String value) {
		// commit returns true only if the change was written to storage.
		return getEditor(context,TAG_SP).putString(key, value).commit();
	}
	
	public boolean saveInt(Context context,String TAG_SP,String key, int value) {
		return getEditor(context,TAG_SP).putInt(key, value).commit();
	}
	
	public boolean saveFloat(Context context,String TAG_SP,String key, float value) {
		return getEditor(context,TAG_SP).putFloat(key, value).commit();
	}
	
	public boolean saveLong(Context context,String TAG_SP,String key, long value) {
		return getEditor(context,TAG_SP).putLong(key, value).commit();
	}
	
	public boolean saveBoolean(Context context,String TAG_SP,String key, boolean value) {
		return getEditor(context,TAG_SP).putBoolean(key, value).commit();
	}
	
	
	public String takeString(Context context,String TAG_SP,String key) {
		// Absent keys give "", 0 or false, so a stored default value cannot be told apart from a
		// missing key.
		return getStore(context,TAG_SP).getString(key, "");
	}
	
	public int takeInt(Context context,String TAG_SP,String key) {
		return getStore(context,TAG_SP).getInt(key, 0);
	}
	
	public long takeLong(Context context,String TAG_SP,String key) {
		return getStore(context,TAG_SP).getLong(key, 0);
	}
	
	public float takeFloat(Context context,String TAG_SP,String key) {
		return getStore(context,TAG_SP).getFloat(key, 0);
	}
	
	public boolean takeBoolean(Context context,String TAG_SP,String key) {
		return getStore(context,TAG_SP).getBoolean(key, false);
	}
	/**
	 * Removes the key whatever type its value was stored as, not only strings.
	 */
	public boolean delString(Context context,String TAG_SP,String key) {
		return getEditor(context,TAG_SP).remove(key).commit();
	}
}
