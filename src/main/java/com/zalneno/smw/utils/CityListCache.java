/*
 * Both getters check the city code, then call getCachedAreas or getCachedQuestionTypes, which fill
 * the static maps lazily from preferences. Only on a miss do they ask QuestionAgent. The reply
 * goes through parse and then putAreas or putQuestionTypes, which write memory and preferences
 * together before answer hands the result on. The maps and stored values are touched only inside
 * static synchronized methods, sharing the class lock with init. init must run first: without
 * sContext nothing is read from or written to preferences and no request is sent.
 */
package com.zalneno.smw.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalneno.smw.model.CityArea;
import com.zalneno.smw.model.QuestionType;
import com.zalneno.smw.serveragent.newAgen.QuestionAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 城市区县、问政类型缓存
 * <p>
 * The district names and the question types of a city, asked from the server through
 * QuestionAgent (CW4032, CW4037: a JSON array of CityArea / QuestionType), are kept in memory and
 * in the preferences file "city_list_cache" under the city code, so the public-voice form can offer
 * them without asking again. A call with a null callback only fills the cache (the city list
 * screen does that after a city is chosen). A failed request
 * answers null and caches nothing, so the next call asks again. Callbacks of a request run on the
 * thread the answer arrives on.
 * </p>
 */
public class CityListCache {

	private static final String TAG = "CityListCache";

	private static final String CACHE_FILE = "city_list_cache";

	private static final String AREA_PREFIX = "areas_";

	private static final String QUESTION_TYPE_PREFIX = "question_types_";

	private static Context sContext;

	/**
	 * Area names per city code; the arrays held here are never handed out directly, callers get
	 * clones.
	 */
	private static final HashMap<String, String[]> sAreas = new HashMap<String, String[]>();

	private static final HashMap<String, List<QuestionType>> sQuestionTypes = new HashMap<String, List<QuestionType>>();

	/**
	 * 城市区县列表回调
	 */
	public interface CityListCallback {
		void onResult(String[] citylist);
	}

	/**
	 * 问政类型回调
	 */
	public interface QuestionTypeCallback {
		void onResult(List<QuestionType> citylist);
	}

	/**
	 * 在Application中初始化
	 */
	public static synchronized void init(Context context) {
		// Falls back to the given context only when it has no application context.
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * 获取城市的区县名称，先取缓存，没有则请求服务器
	 */
	public static void getCityList(final String cityCode, final CityListCallback cb) {
		if (TextUtils.isEmpty(cityCode)) {
			answer(cb, null);
			return;
		}
		String[] cached = getCachedAreas(cityCode);
		if (cached != null) {
			answer(cb, cached);
			return;
		}
		if (sContext == null) {
			Log.w(TAG, "CityListCache.init() was not called.");
			answer(cb, null);
			return;
		}
		// Two calls for the same uncached city before the first answer both send a request, and
		// the later answer overwrites the earlier in memory and preferences.
		new QuestionAgent().getCityAreasByCityCode(cityParams(cityCode), (result, responseStr) -> {
			List<CityArea> list = parse(result, responseStr, new TypeToken<ArrayList<CityArea>>() {
			}.getType());
			if (list == null) {
				Log.w(TAG, "City areas of " + cityCode + " failed: " + result);
				answer(cb, null);
				return;
			}
			// Areas without a name are dropped. A reply holding only such entries caches an empty
			// array, which later reads as a hit and is not asked for again.
			String[] names = toAreaNames(list);
			putAreas(cityCode, names);
			answer(cb, names);
		});
	}

	/**
	 * 获取城市的问政类型，先取缓存，没有则请求服务器
	 */
	public static void getQuestionList(final String cityCode, final QuestionTypeCallback cb) {
		if (TextUtils.isEmpty(cityCode)) {
			answer(cb, null);
			return;
		}
		List<QuestionType> cached = getCachedQuestionTypes(cityCode);
		if (cached != null) {
			answer(cb, cached);
			return;
		}
		if (sContext == null) {
			Log.w(TAG, "CityListCache.init() was not called.");
			answer(cb, null);
			return;
		}
		new QuestionAgent().getQuestionTypeByCityCode(cityParams(cityCode), (result, responseStr) -> {
			List<QuestionType> types = parse(result, responseStr, new TypeToken<ArrayList<QuestionType>>() {
			}.getType());
			if (types == null) {
				Log.w(TAG, "Question types of " + cityCode + " failed: " + result);
				answer(cb, null);
				return;
			}
			putQuestionTypes(cityCode, types);
			answer(cb, types);
		});
	}

	private static HashMap<String, Object> cityParams(String cityCode) {
		HashMap<String, Object> params = new HashMap<String, Object>(1);
		params.put("CITY_CODE", cityCode);
		return params;
	}

	/** The list a 200 reply holds; null when the request failed or the reply is no such list. */
	private static <T> List<T> parse(int result, String responseStr, Type type) {
		// A status other than 200, or an empty body, is a failure. Gson throws a RuntimeException
		// for text that is not a matching array and turns the text null into null, so these also
		// read as failure.
		if (result != 200 || TextUtils.isEmpty(responseStr)) {
			return null;
		}
		try {
			return new Gson().fromJson(responseStr, type);
		} catch (RuntimeException e) {
			Log.w(TAG, "Unreadable reply: " + e.toString());
			return null;
		}
	}

	/**
	 * A null callback is the fill-only case: the result is still cached but handed to no one.
	 */
	private static void answer(CityListCallback cb, String[] areas) {
		if (cb != null) {
			cb.onResult(areas);
		}
	}

	private static void answer(QuestionTypeCallback cb, List<QuestionType> types) {
		if (cb != null) {
			cb.onResult(types);
		}
	}

	private static String[] toAreaNames(List<CityArea> list) {
		List<String> names = new ArrayList<String>();
		if (list != null) {
			for (CityArea area : list) {
				if (area != null && !TextUtils.isEmpty(area.getAreaname())) {
					names.add(area.getAreaname());
				}
			}
		}
		return names.toArray(new String[names.size()]);
	}

	private static synchronized String[] getCachedAreas(String cityCode) {
		String[] areas = sAreas.get(cityCode);
		// A memory miss reads the stored JSON under areas_ plus the code, e.g. areas_110100, and
		// keeps it in memory for later calls.
		if (areas == null) {
			String json = readStored(AREA_PREFIX + cityCode);
			if (json != null) {
				try {
					areas = new Gson().fromJson(json, String[].class);
				} catch (Exception e) {
					Log.w(TAG, "Stored areas unreadable: " + e.toString());
				}
				if (areas != null) {
					sAreas.put(cityCode, areas);
				}
			}
		}
		// A clone, so a caller changing the array cannot alter the cache.
		return areas == null ? null : areas.clone();
	}

	private static synchronized void putAreas(String cityCode, String[] areas) {
		// Stores a clone as well, so the caller's array stays its own. The JSON written is what
		// getCachedAreas reads back once the in-memory map is empty in a new process.
		sAreas.put(cityCode, areas.clone());
		writeStored(AREA_PREFIX + cityCode, new Gson().toJson(areas));
	}

	private static synchronized List<QuestionType> getCachedQuestionTypes(String cityCode) {
		List<QuestionType> types = sQuestionTypes.get(cityCode);
		if (types == null) {
			String json = readStored(QUESTION_TYPE_PREFIX + cityCode);
			if (json != null) {
				try {
					Type type = new TypeToken<ArrayList<QuestionType>>() {
					}.getType();
					types = new Gson().fromJson(json, type);
				} catch (Exception e) {
					Log.w(TAG, "Stored question types unreadable: " + e.toString());
				}
				if (types != null) {
					sQuestionTypes.put(cityCode, types);
				}
			}
		}
		// A new list with the same QuestionType objects: callers may add or remove items, but
		// changes to an item itself reach the cache.
		return types == null ? null : new ArrayList<QuestionType>(types);
	}

	private static synchronized void putQuestionTypes(String cityCode, List<QuestionType> types) {
		sQuestionTypes.put(cityCode, new ArrayList<QuestionType>(types));
		writeStored(QUESTION_TYPE_PREFIX + cityCode, new Gson().toJson(types));
	}

	private static String readStored(String key) {
		SharedPreferences preferences = getPreferences();
		// The null default separates a key never stored from a stored value; with no sContext
		// everything reads as never stored.
		return preferences == null ? null : preferences.getString(key, null);
	}

	private static void writeStored(String key, String value) {
		SharedPreferences preferences = getPreferences();
		if (preferences != null) {
			// apply writes in the background. The map already holds the value, so reads in this
			// process do not wait for it.
			preferences.edit().putString(key, value).apply();
		}
	}

	private static SharedPreferences getPreferences() {
		Context context = sContext;
		return context == null ? null : context.getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE);
	}
}
