/*
 * onStartCommand turns each start intent into a DownloadTask, claims its type in mRunningTypes and
 * runs the task on a new thread. The task drives FileDownloader with one thread, so progress
 * arrives on that same thread and goes straight to notifyProgress. When the download ends or
 * fails, the task posts onDownloadFinished to the main looper. That method replaces the progress
 * notification, releases the type and stops the service once no type is left. Every read or change
 * of mRunningTypes holds its own lock.
 */
package com.zalneno.smw.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.zalneno.smw.utils.FileUtil;
import com.zalneno.smw.utils.UpdateUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * 后台下载服务
 * Downloads an APK (the app's update, or another app such as QQ or WeChat) with FileDownloader
 * into FileUtil.getSavedFileDir, shows the progress in a notification, and when done opens the
 * installer and leaves a notification that opens it again.
 * <p/>
 * Extras: DOWNLOAD_URL (required), DOWNLOAD_FILE_NAME (default smw.apk), DOWNLOAD_APP_NAME
 * (notification title, default the app's name), "download_icon" (drawable id of the small icon)
 * and "download_type": one download of each type runs at a time, each with its own
 * notification; type 0, the app's own update, clears UpdateUtil's updating state when it ends.
 */
public class UpdateService extends Service {

	public static final String TAG = "UpdateService";

	public static final String DOWNLOAD_URL = "download_url";
	public static final String DOWNLOAD_FILE_NAME = "download_file_name";
	public static final String DOWNLOAD_APP_NAME = "download_app_name";

	private static final String EXTRA_ICON = "download_icon";
	private static final String EXTRA_TYPE = "download_type";
	private static final int TYPE_APP_UPDATE = 0;

	private static final String CHANNEL_ID = "download";
	/**
	 * Each type gets notification id NOTIFICATION_ID_BASE + type, so type 0 posts 0x5d00 and type
	 * 2 posts 0x5d02; a new download of a type replaces that type's old notification.
	 */
	private static final int NOTIFICATION_ID_BASE = 0x5d00;

	private NotificationManager mNotificationManager;
	private Handler mMainHandler;
	private UpdateUtil mUpdateUtil;
	/**
	 * Types with a download in progress; an add that returns false is how a second start of the
	 * same type is refused.
	 */
	private final Set<Integer> mRunningTypes = new HashSet<Integer>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mMainHandler = new Handler(Looper.getMainLooper());
		mUpdateUtil = new UpdateUtil();
		// Channels exist from Android O on, and notifications posted with CHANNEL_ID need this
		// channel there. Low importance keeps the frequent progress updates silent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "下载",
					NotificationManager.IMPORTANCE_LOW);
			mNotificationManager.createNotificationChannel(channel);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = intent == null ? null : intent.getStringExtra(DOWNLOAD_URL);
		// A start without a url still calls stopIfIdle, so a service with nothing running does not
		// stay alive after a bad start.
		if (TextUtils.isEmpty(url)) {
			Log.w(TAG, "No download url.");
			stopIfIdle();
			return START_NOT_STICKY;
		}

		DownloadTask task = new DownloadTask();
		task.url = url;
		// A start with no type extra counts as the app's own update, so its end clears
		// UpdateUtil's updating state.
		task.type = intent.getIntExtra(EXTRA_TYPE, TYPE_APP_UPDATE);
		task.fileName = intent.getStringExtra(DOWNLOAD_FILE_NAME);
		if (TextUtils.isEmpty(task.fileName)) {
			task.fileName = FileDownloader.DEFAULT_FILE_NAME;
		}
		task.appName = intent.getStringExtra(DOWNLOAD_APP_NAME);
		if (TextUtils.isEmpty(task.appName)) {
			task.appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
		}
		task.icon = intent.getIntExtra(EXTRA_ICON, 0);
		if (task.icon == 0) {
			task.icon = android.R.drawable.stat_sys_download;
		}

		synchronized (mRunningTypes) {
			// A second start of a running type returns here before any notification or thread,
			// leaving the running download and its notification untouched.
			if (!mRunningTypes.add(task.type)) {
				Log.i(TAG, "Download of type " + task.type + " is already running.");
				return START_NOT_STICKY;
			}
		}
		Log.i(TAG, "Start download " + url);
		// Posts the 0% notification at once; DownloadTask.lastPercent starts at 0, so progress
		// callbacks will not post 0 again.
		notifyProgress(task, 0);
		new Thread(task, "UpdateService-" + task.type).start();
		return START_NOT_STICKY;
	}

	private int notificationId(DownloadTask task) {
		return NOTIFICATION_ID_BASE + task.type;
	}

	private NotificationCompat.Builder newBuilder(DownloadTask task) {
		return new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(task.icon)
				.setContentTitle(task.appName)
				.setWhen(System.currentTimeMillis());
	}

	private void notifyProgress(DownloadTask task, int percent) {
		NotificationCompat.Builder builder = newBuilder(task)
				.setContentText("正在下载 " + percent + "%")
				.setProgress(100, percent, false)
				.setOngoing(true)
				.setOnlyAlertOnce(true);
		mNotificationManager.notify(notificationId(task), builder.build());
	}

	/**
	 * Runs on the main thread.
	 */
	private void onDownloadFinished(DownloadTask task, File file) {
		NotificationCompat.Builder builder = newBuilder(task).setAutoCancel(true);
		if (file != null) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			builder.setContentText("下载完成，点击安装");
			try {
				// FLAG_IMMUTABLE exists from API 23. The request code is the notification id, so
				// each type keeps its own pending intent, and FLAG_UPDATE_CURRENT refreshes it for
				// the newest file.
				int flags = PendingIntent.FLAG_UPDATE_CURRENT;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					flags |= PendingIntent.FLAG_IMMUTABLE;
				}
				builder.setContentIntent(PendingIntent.getActivity(this, notificationId(task), install, flags));
				startActivity(install);
			} catch (RuntimeException e) {
				// no installer, or the platform refuses file uris
				Log.w(TAG, "Can not open the installer: " + e);
			}
		} else {
			builder.setContentText("下载失败");
		}
		mNotificationManager.notify(notificationId(task), builder.build());

		if (task.type == TYPE_APP_UPDATE) {
			mUpdateUtil.setUpdateState(this, false);
		}
		// The type is removed before stopIfIdle runs; otherwise the set would never empty and the
		// service would not stop.
		synchronized (mRunningTypes) {
			mRunningTypes.remove(task.type);
		}
		stopIfIdle();
	}

	private void stopIfIdle() {
		synchronized (mRunningTypes) {
			if (mRunningTypes.isEmpty()) {
				stopSelf();
			}
		}
	}

	/**
	 * One download on its own thread; progress and the end go back to the main thread.
	 */
	private class DownloadTask implements Runnable, DownloadProgressListener {
		String url;
		String fileName;
		String appName;
		int icon;
		int type;
		/**
		 * Set from FileDownloader before download() starts, so onDownloadSize has the size to
		 * divide by.
		 */
		private int fileSize;
		private int lastPercent;

		@Override
		public void run() {
			File file = null;
			try {
				File saveDir = new File(FileUtil.getSavedFileDir(UpdateService.this));
				FileDownloader loader = new FileDownloader(UpdateService.this, url, saveDir, fileName, 1);
				fileSize = loader.getFileSize();
				// With a thread count of 1, FileDownloader fetches in one stream on this thread. A
				// failure throws after the partial file is deleted, leaving file null.
				loader.download(this);
				file = loader.getSaveFile();
				Log.i(TAG, "Downloaded " + file);
			} catch (Exception e) {
				Log.e(TAG, "Download failed: " + url, e);
			}
			final File result = file;
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					onDownloadFinished(DownloadTask.this, result);
				}
			});
		}

		@Override
		public void onDownloadSize(int size) {
			if (fileSize <= 0) {
				return;
			}
			// The long product keeps large files from overflowing, since 30,000,000 times 100
			// exceeds the int range; 5,242,880 of 10,485,760 bytes gives 50.
			int percent = (int) ((long) size * 100 / fileSize);
			// Repeats are skipped, and 100 is never posted because onDownloadFinished replaces the
			// progress notification at the end.
			if (percent != lastPercent && percent < 100) {
				lastPercent = percent;
				notifyProgress(this, percent);
			}
		}
	}
}
