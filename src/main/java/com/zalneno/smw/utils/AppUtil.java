package com.zalneno.smw.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * 第三方应用工具
 */
public class AppUtil {

	private static final String TAG = "AppUtil";

	/**
	 * 打开已安装的应用；未安装时用浏览器打开其下载页
	 * @param context 上下文
	 * @param packageName 应用包名，如 "com.zcbl.bjjj_driving"
	 * @param downloadUrl 下载页地址
	 * @return true 表示应用或下载页已打开
	 */
	public static boolean openApp(Context context, String packageName, String downloadUrl) {
		if (context == null) {
			return false;
		}
		Intent intent = null;
		// An empty package name goes straight to the download page.
		if (!TextUtils.isEmpty(packageName)) {
			PackageManager pm = context.getPackageManager();
			// null when the package is not installed or has no launcher activity; then the
			// download page is tried.
			intent = pm.getLaunchIntentForPackage(packageName);
		}
		if (intent == null) {
			if (TextUtils.isEmpty(downloadUrl)) {
				Log.w(TAG, packageName + " is not installed and has no download page.");
				return false;
			}
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
		}
		// Started from a non-activity context, the new screen needs a task of its own.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "Nothing can open " + intent + ": " + e.toString());
			return false;
		}
	}
}
