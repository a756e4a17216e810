/*
 * Looks up resource ids by name and type in the app's own package, caching each found id under
 * "type/name". getResofR shares one instance, built from the given context or the one stored by
 * init. It replaces that instance, and with it the cache, when the package name or the Resources
 * object changes. Misses return 0, are logged and are not cached, so a name that is asked for
 * again is looked up again.
 */
package com.zalneno.smw.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 按名字查资源 id：在应用自己的包（context.getPackageName()）里用 Resources.getIdentifier 查找，
 * 查到的 id 按“类型/名字”缓存。查不到时返回 0 并记一条日志。
 */
public class ResUtil {
	private static final String TAG = "ResUtil";

	/**
	 * Used only when getResofR is passed null.
	 */
	private static Context sContext;
	private static ResUtil sInstance;

	private final Resources mResources;
	private final String mPackageName;
	private final ConcurrentHashMap<String, Integer> mCache = new ConcurrentHashMap<String, Integer>();

	private ResUtil(Context context) {
		mResources = context.getResources();
		mPackageName = context.getPackageName();
	}

	/** 记下应用的 Context（AppContext.onCreate 调用），之后 getResofR 传入 null 时用它。 */
	public static void init(Context context) {
		if (context != null) {
			Context app = context.getApplicationContext();
			// Stores the application context when there is one, so the static field does not hold
			// on to the context that was passed in.
			sContext = app != null ? app : context;
		}
	}

	/**
	 * 返回查找应用资源的实例。同一个包只建一个实例；包名不同（或 Resources 换了）时重建。
	 */
	public static synchronized ResUtil getResofR(Context context) {
		// Throws when both the argument and the stored context are null, meaning init has not run.
		Context c = context != null ? context : sContext;
		if (c == null) {
			throw new IllegalStateException("ResUtil: no context");
		}
		Context app = c.getApplicationContext();
		if (app != null) {
			c = app;
		}
		// The Resources object is compared by identity, so a new Resources for the same package
		// also rebuilds the instance.
		if (sInstance == null || !sInstance.mPackageName.equals(c.getPackageName())
				|| sInstance.mResources != c.getResources()) {
			sInstance = new ResUtil(c);
		}
		return sInstance;
	}

	private int getIdentifier(String name, String type) {
		// A null or empty name gives 0 with no lookup and no log.
		if (name == null || name.length() == 0) {
			return 0;
		}
		// The key includes the type, so "icon" as a drawable and "icon" as an id are cached apart.
		String key = type + "/" + name;
		Integer cached = mCache.get(key);
		if (cached != null) {
			return cached;
		}
		int id = mResources.getIdentifier(name, type, mPackageName);
		// Only non-zero ids are cached; a 0 result is logged on every call.
		if (id == 0) {
			Log.w(TAG, "resource not found: " + mPackageName + ":" + key);
		} else {
			mCache.put(key, id);
		}
		return id;
	}

	public int getLayout(String name) {
		return getIdentifier(name, "layout");
	}

	public int getId(String name) {
		return getIdentifier(name, "id");
	}

	public int getDrawable(String name) {
		return getIdentifier(name, "drawable");
	}

	public int getColor(String name) {
		return getIdentifier(name, "color");
	}

	public int getString(String name) {
		return getIdentifier(name, "string");
	}

	public int getStyle(String name) {
		return getIdentifier(name, "style");
	}

	public int getDimen(String name) {
		return getIdentifier(name, "dimen");
	}

	public int getRaw(String name) {
		return getIdentifier(name, "raw");
	}
}
