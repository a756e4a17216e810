/*
 * Builds avatar file names from a trimmed phone number plus a large or small suffix, resolves the
 * database and download paths, saves bitmaps as JPEG files under files/images, and deletes files
 * by path. Saving needs AppContext.appContext to be set first; without it getImageDir finds no
 * directory and the save returns "". Saving and deleting report failure as "" or false and do not
 * throw.
 */
package com.zalneno.smw.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.zalneno.smw.app.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtil {

	private static final String TAG = "FileUtil";

	/** 大图（头像原图） */
	public static final int INDEX_LARGE = 1;

	private static final String LARGE_SUFFIX = "-largeicon";

	private static final String SMALL_SUFFIX = "-smallicon";

	private static final String IMAGE_DIR = "images";

	private static final int JPEG_QUALITY = 90;

	/**
	 * 头像文件名前缀：用户手机号（去掉首尾空白），与服务器头像地址中的名称一致
	 */
	public static String getHeadPhoneName(String phoneNum) {
		// Trimming makes " 13800000000 " and "13800000000" give the same file name.
		return phoneNum == null ? "" : phoneNum.trim();
	}

	/**
	 * 头像图片文件名，如 "13800000000-largeicon.jpg"
	 * @param name 用户手机号
	 * @param index INDEX_LARGE为大图，其它为小图
	 */
	public static String getImageName(String name, int index) {
		// Any index other than INDEX_LARGE, such as 0 or 2, picks the small suffix;
		// ("13800000000", 1) gives "13800000000-largeicon.jpg".
		String suffix = index == INDEX_LARGE ? LARGE_SUFFIX : SMALL_SUFFIX;
		return getHeadPhoneName(name) + suffix + ".jpg";
	}

	/**
	 * 应用数据库文件的绝对路径
	 */
	public static String getDatabasePath(Context context, String databaseName) {
		return context.getDatabasePath(databaseName).getAbsolutePath();
	}

	/**
	 * 下载文件（如升级安装包）的保存目录：外部存储可用时为应用在外部存储的下载目录，
	 * 否则为应用内部的files/download目录。目录不存在时由调用者创建。
	 */
	public static String getSavedFileDir(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		}
		// getExternalFilesDir can return null even when storage is mounted, so the internal
		// directory is the fallback in both cases; neither directory is created here.
		if (dir == null) {
			dir = new File(context.getFilesDir(), "download");
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 把位图保存为JPEG文件
	 * @param filename 文件名，如 "15a3c2e9f.jpg"
	 * @param bitmap 位图
	 * @return 文件的绝对路径；保存失败时为空串
	 */
	public static String saveBitmapAsJpg(String filename, Bitmap bitmap) {
		if (TextUtils.isEmpty(filename) || bitmap == null) {
			return "";
		}
		File dir = getImageDir();
		// The directory is null when AppContext.appContext is unset or the images directory cannot
		// be created.
		if (dir == null) {
			Log.w(TAG, "No directory to save " + filename);
			return "";
		}
		File file = new File(dir, filename);
		FileOutputStream out = null;
		try {
			// FileOutputStream truncates an existing file, so saving under the same name replaces
			// the earlier image.
			out = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
				Log.w(TAG, "Could not encode " + filename);
				return "";
			}
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			Log.w(TAG, "Could not save " + filename + ": " + e.toString());
			return "";
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// nothing left to do
				}
			}
		}
	}

	/**
	 * 删除文件
	 * @return true 表示文件已删除
	 */
	public static boolean deleteFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		// The slash is added back only when the path is relative and missing, e.g.
		// "data/user/0/a.jpg" is retried as "/data/user/0/a.jpg".
		if (!file.exists() && !file.isAbsolute()) {
			// A "file:///" uri with the prefix cut off loses the leading slash of its path.
			file = new File(File.separator + path);
		}
		// isFile() makes a directory path, or a path that does not exist, return false without
		// calling delete().
		return file.isFile() && file.delete();
	}

	/**
	 * 应用files目录下的images目录（草稿图片在下次打开前不会被系统清理），不存在则创建
	 */
	private static File getImageDir() {
		Context context = AppContext.appContext;
		if (context == null) {
			return null;
		}
		File dir = new File(context.getFilesDir(), IMAGE_DIR);
		// When the directory already exists, mkdirs() is not called; it returns null only if it
		// must create the directory and fails.
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return dir;
	}
}
