/*
 * Static helpers used across the app: they read device and package facts from Android system
 * services, convert between dp and pixels, check and reshape strings, format the current time,
 * pick child views by tag, and turn picker Uris into file paths. Only getDeviceID keeps anything
 * between calls: a fallback id saved in the private preferences file named by DEVICE_SP.
 * getChildren builds the array that findViewByTag then consumes, clearing each slot it hands out.
 */
package com.zalneno.smw.utils;

import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 通用工具：网络、版本、设备、屏幕换算、字符串检查与格式化。
 */
public class CommonUtil {

	/** 大陆手机号：1 开头，第二位 3-9，共 11 位。 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 空白：空格、制表、回车、换行。 */
	private static final Pattern BLANK = Pattern.compile("\\s*|\t|\r|\n");

	/** 图片（轮播、通知详情等）加载中/失败时显示的默认图。 */
	private static final String COURSE_DEFAULT_DRAWABLE = "default_course";

	/**
	 * Preferences file and key that hold the generated fallback device id; changing either makes
	 * existing installs generate and store a new id.
	 */
	private static final String DEVICE_SP = "smw_device";
	private static final String DEVICE_KEY = "device_uuid";

	/** 两个对象是否相等，null 与 null 相等。 */
	public static boolean equals(Object a, Object b) {
		// With a null argument the result is true only when both are null; otherwise a's equals
		// decides, so equals("x", null) is false.
		return a == null ? b == null : a.equals(b);
	}

	/** 当前是否有可用的网络连接。 */
	@SuppressWarnings("deprecation")
	public static boolean isNetworkAvailable(Context context) {
		// A missing context or a missing connectivity service both report no network instead of
		// throwing.
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active; isConnected then separates a
		// usable link from one that is still connecting.
		return info != null && info.isConnected();
	}

	/** 应用的版本名（versionName），取不到时为 ""。 */
	public static String getVersion(Context context) {
		try {
			// Flag 0 asks for no extra package data; any failure in the lookup is turned into the
			// empty string by the catch below.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** 应用清单 application 下 meta-data 的值，没有时为 ""。 */
	public static String getManifestKey(Context context, String name) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data at all; values of any type
			// come back through toString, so an integer value 123 gives "123".
			Bundle meta = ai.metaData;
			if (meta != null && meta.containsKey(name)) {
				Object v = meta.get(name);
				return v == null ? "" : v.toString();
			}
		} catch (Exception e) {
			// 取不到按没有处理
		}
		return "";
	}

	/** 渠道标识：清单 meta-data 中的 TD_CHANNEL_ID，没有时为 ""。 */
	public static String getAppKey(Context context) {
		// Goes through getManifestKey, so a missing or unreadable entry also yields "".
		return getManifestKey(context, "TD_CHANNEL_ID");
	}

	/**
	 * 设备标识：系统的 ANDROID_ID；取不到时用本机首次生成并保存下来的 UUID，之后一直用它。
	 */
	public static String getDeviceID(Context context) {
		String id = null;
		try {
			// Any failure reading ANDROID_ID is treated like an empty id, so the fallback below is
			// used.
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			id = null;
		}
		if (id != null && id.length() > 0) {
			return id;
		}
		// On the first call the fallback stores a random UUID without dashes (32 hex characters);
		// later calls read back the same value until the app's data is cleared.
		SharedPreferences sp = context.getSharedPreferences(DEVICE_SP, Context.MODE_PRIVATE);
		id = sp.getString(DEVICE_KEY, "");
		if (id.length() == 0) {
			id = UUID.randomUUID().toString().replace("-", "");
			// apply writes asynchronously, and the id is returned at once from the local variable,
			// so the caller does not wait for the write.
			sp.edit().putString(DEVICE_KEY, id).apply();
		}
		return id;
	}

	/** Android 系统版本号，如 “14”。 */
	public static String getSdkVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	/** 前台进程所属的包名（只看得到本应用的进程）；没有前台进程时为 ""。 */
	public static String getPackageName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return "";
		}
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return "";
		}
		for (ActivityManager.RunningAppProcessInfo p : processes) {
			// The first foreground process in the list wins. Its first package name is preferred;
			// otherwise the process name is cut at the first colon, so a process named
			// "com.example:push" gives "com.example".
			if (p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				if (p.pkgList != null && p.pkgList.length > 0) {
					return p.pkgList[0];
				}
				String name = p.processName == null ? "" : p.processName;
				int colon = name.indexOf(':');
				return colon >= 0 ? name.substring(0, colon) : name;
			}
		}
		return "";
	}

	/** 窗口宽度（像素）。 */
	@SuppressWarnings("deprecation")
	public static int getWindowWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm == null) {
			// Without a WindowManager the width comes from the resources' display metrics instead.
			return context.getResources().getDisplayMetrics().widthPixels;
		}
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/** dp 转像素，四舍五入。 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: at density 2.75, 10 dp gives
		// 27.5 + 0.5, truncated to 28 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 像素转 dp，四舍五入。 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// The same rounding in reverse: at density 3, 100 px gives 33.33 + 0.5, truncated to 33
		// dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/** 图片加载中、地址为空和加载失败时显示的默认图的资源 id。 */
	public static int getCourseDrawableID(Context context) {
		// The drawable is resolved by its resource name through ResUtil, not through a compiled R
		// field.
		return ResUtil.getResofR(context).getDrawable(COURSE_DEFAULT_DRAWABLE);
	}

	/** 是否为大陆手机号（11 位，1 开头）。 */
	public static boolean isMobileNO(String mobiles) {
		// matches requires the whole string to fit MOBILE: "13812345678" passes, while
		// "12812345678" (second digit 2) or any 12-digit string fails.
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}

	/** 字符串非 null 且去掉首尾空白后不为空。 */
	public static boolean isNotNull(String str) {
		// trim strips only characters up to U+0020, so this check and isNotBlank differ: a lone
		// ideographic space U+3000 passes here but fails isNotBlank, which uses
		// Character.isWhitespace.
		return str != null && str.trim().length() > 0;
	}

	/** 文字非 null 且含有非空白字符。 */
	public static boolean isNotBlank(CharSequence cs) {
		if (cs == null) {
			return false;
		}
		for (int i = 0; i < cs.length(); i++) {
			if (!Character.isWhitespace(cs.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	/** 去掉所有空格、制表、回车、换行；null 返回 ""。 */
	public static String replaceBlank(String str) {
		if (str == null) {
			return "";
		}
		// Every whitespace character that \s covers is removed, wherever it appears: " a\tb\n"
		// becomes "ab".
		return BLANK.matcher(str).replaceAll("");
	}

	/**
	 * 去掉 emoji 等补充平面字符（代理对）及常见的符号类 emoji（U+2600-U+27BF、变体选择符、零宽连接符），
	 * 其余原样保留；null 返回 ""。
	 */
	public static String filterEmoji(String source) {
		if (source == null || source.length() == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder(source.length());
		int i = 0;
		while (i < source.length()) {
			// codePointAt joins a surrogate pair into one code point and charCount skips both
			// chars, so "a" + U+1F600 + "b" is walked as three code points and yields "ab".
			int cp = source.codePointAt(i);
			i += Character.charCount(cp);
			if (isEmojiCodePoint(cp)) {
				continue;
			}
			sb.appendCodePoint(cp);
		}
		return sb.toString();
	}

	private static boolean isEmojiCodePoint(int cp) {
		// The ranges do not overlap, so the order of the checks does not change the result; a
		// keycap sequence of '1', U+FE0F and U+20E3 keeps only '1'.
		if (cp > 0xFFFF) {
			return true;                       // 补充平面：绝大多数 emoji
		}
		if (cp >= 0x2600 && cp <= 0x27BF) {
			return true;                       // 杂项符号、装饰符号
		}
		if (cp >= 0xFE00 && cp <= 0xFE0F) {
			return true;                       // 变体选择符
		}
		if (cp == 0x200D || cp == 0x20E3) {
			return true;                       // 零宽连接符、组合用按键框
		}
		// codePointAt returns an unpaired surrogate as its own value in this range, so half of a
		// broken pair is dropped as well.
		if (cp >= 0xD800 && cp <= 0xDFFF) {
			return true;                       // 落单的代理项
		}
		return false;
	}

	/**
	 * 密码强度：数字、小写字母、大写字母、其它字符四类里含有几类，最多记 3；空密码为 0。
	 * 例如 “123456” 为 1，“abc123” 为 2，“Abc123!” 为 3。
	 */
	public static int getPwdStrength(String pwd) {
		if (pwd == null || pwd.length() == 0) {
			return 0;
		}
		boolean digit = false, lower = false, upper = false, other = false;
		for (int i = 0; i < pwd.length(); i++) {
			char c = pwd.charAt(i);
			// Only ASCII ranges count as digits and letters; any other character, including
			// non-Latin letters and spaces, counts as other.
			if (c >= '0' && c <= '9') {
				digit = true;
			} else if (c >= 'a' && c <= 'z') {
				lower = true;
			} else if (c >= 'A' && c <= 'Z') {
				upper = true;
			} else {
				other = true;
			}
		}
		int kinds = (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (other ? 1 : 0);
		// Four kinds still score 3: "Abc123!" has digit, lower, upper and other, so 4 is capped to
		// 3.
		return Math.min(kinds, 3);
	}

	/** 在左边补 0 到 length 位，例如 addZero("3", 2) 为 "03"；已够长时原样返回，null 当作 ""。 */
	public static String addZero(String str, int length) {
		String s = str == null ? "" : str;
		StringBuilder sb = new StringBuilder();
		// The loop runs length minus s.length() times; when s is already that long, or length is
		// zero or negative, it runs no times, so addZero("123", 2) stays "123".
		for (int i = s.length(); i < length; i++) {
			sb.append('0');
		}
		return sb.append(s).toString();
	}

	/** 用英文逗号连接，例如 [a, b] 为 "a,b"；null 或空集合为 ""。 */
	public static String listToString(Collection<String> list) {
		if (list == null || list.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String s : list) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(s);
		}
		return sb.toString();
	}

	/** 今天的日期，格式 “yyyy年MM月dd”：最后两位是日，前面是年月，例如 “2024年05月17”。 */
	public static String dataMonthFormat() {
		// A new SimpleDateFormat per call means no formatter is shared between threads; the
		// device's default time zone applies.
		return new SimpleDateFormat("yyyy年MM月dd", Locale.CHINA).format(new Date());
	}

	/** 当前时间，格式 “yyyy-MM-dd HH:mm:ss”。 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** ViewGroup 的全部子 View（按顺序）；null 返回空数组。 */
	public static View[] getChildren(ViewGroup parent) {
		if (parent == null) {
			return new View[0];
		}
		// The array is a snapshot of the children at this moment; views added or removed later are
		// not reflected in it.
		View[] children = new View[parent.getChildCount()];
		for (int i = 0; i < children.length; i++) {
			children[i] = parent.getChildAt(i);
		}
		return children;
	}

	/**
	 * 在 views 中找 tag 与 tag 相等（equals）的 View；找到后把它从数组中取走（该位置置 null），
	 * 这样同一个 View 不会被复用两次。找不到返回 null。
	 */
	public static View findViewByTag(View[] views, Object tag) {
		if (views == null || tag == null) {
			return null;
		}
		for (int i = 0; i < views.length; i++) {
			View v = views[i];
			// equals is called on the search key, so a View whose tag is null is simply skipped.
			if (v != null && tag.equals(v.getTag())) {
				// Clearing the slot means repeated searches over one array from getChildren return
				// each View at most once, even when several views share a tag.
				views[i] = null;
				return v;
			}
		}
		return null;
	}

	/**
	 * 把选图、拍照返回的 Uri 转成文件路径：file 直接取路径；文档 Uri（外部存储、下载、媒体）
	 * 与 content Uri 查询 _data 列。取不到时返回 null。
	 */
	public static String getPath(Context context, Uri uri) {
		if (context == null || uri == null) {
			return null;
		}
		// Document Uris are checked first because they also use the content scheme and would
		// otherwise go straight to the generic _data query below.
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String authority = uri.getAuthority();
			String docId = DocumentsContract.getDocumentId(uri);
			if ("com.android.externalstorage.documents".equals(authority)) {
				// A docId "primary:DCIM/a.jpg" splits into "primary" and "DCIM/a.jpg", giving the
				// external storage directory plus "/DCIM/a.jpg"; any other volume falls through to
				// null.
				String[] split = docId.split(":");
				if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				// A "raw:" prefix carries the path itself, so its four characters are dropped and
				// the rest is returned.
				if (docId.startsWith("raw:")) {
					return docId.substring(4);
				}
				try {
					// Otherwise the id must be numeric; it is appended to the public downloads
					// Uri, and a non-numeric id ends in null through the catch.
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
							Long.parseLong(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				String[] split = docId.split(":");
				if (split.length < 2) {
					return null;
				}
				Uri contentUri = null;
				// A docId such as "image:42" selects the images table and queries the row with _id
				// 42; any type other than image, video or audio gives null.
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				if (contentUri == null) {
					return null;
				}
				return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
			}
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * Queries only the _data column and reads the first row. An empty result, a missing column, a
	 * null cursor or any exception all give null, and the finally block closes the cursor on every
	 * path, the returns included.
	 */
	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String column = "_data";
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(column);
				return index >= 0 ? cursor.getString(index) : null;
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
