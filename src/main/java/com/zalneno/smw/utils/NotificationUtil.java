/*
 * Posts status-bar notifications that open MainActivity, through one lazily created instance that
 * holds the ID counters and the time of the last alerting notification. showSystemMessage reuses
 * IDs 100 through 200 in a cycle. showSystemNotification uses a counter starting at 1, records
 * each ID in a static set and attaches the message to the launch intent. Both paths go through
 * notifyInStatusBar. It lets a notification alert freely only when more than six seconds have
 * passed since the last one that did.
 */
package com.zalneno.smw.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.NotificationModel;
import com.zalneno.smw.ui.activity.MainActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * 创建notification
 */
public class NotificationUtil {
	final static String TAG = NotificationUtil.class.getSimpleName(); 
	/**
	 * Every ID issued by showSystemNotification is added here, and nothing in this class removes
	 * them.
	 */
	public static Set<Integer> notificationIDset = new HashSet<Integer>();
	/**
	 * The wrap check runs before each use. After ID 200 is posted the counter reads 201, and the
	 * next call resets it to 100, so later system messages replace earlier ones with the same ID.
	 */
	private int mSystemMessageId = 100 ; //系统消息通知ID
	/**
	 * Measured in milliseconds against SystemClock.elapsedRealtime.
	 */
	private static final int TIME_DELAY = 6 * 1000; //间隔 6s
	/**
	 * Starts at 0, so the first notification more than six seconds after boot counts as alerting.
	 */
	private long lastNotificationTime;
	/**
	 * Pre-incremented before use, so the first ID issued is 1.
	 */
	private int   notificationID = 0;

	private static NotificationUtil sInstance;

	//通知消息类型
	public static final int  NEW_SYSTEM_NOTIFICATION 	 = 0;	//系统消息
	public static final int  NEW_SERVICE_NOTIFICATION    = 1;	//工单类消息
	public static final int  NEW_QUESTION_NOTIFICATION	 = 2;	//随手拍、投诉、表扬、咨询、建议等消息
	public static final int  NEW_NEWS_NOTIFICATION 		 = 3;	//资讯消息
	public static final int  NEW_INFORMATION_NOTIFICATION = 4;	//信息消息，如环境、警告、住房公积金、政务等消息
	public static final String MSG_DATA = "msg_data";
	
	private NotificationUtil() {}

	public static NotificationUtil getInstance() {

		if (sInstance == null) {
			sInstance = new NotificationUtil();
		}

		return sInstance;
	}

	public void showSystemMessage(Context context, String title,
			String body){
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// Request code 0 with FLAG_UPDATE_CURRENT means every system message shares one
		// PendingIntent, which each call updates.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		//系统消息通知ID在100~200之间循环使用
		if(mSystemMessageId > 200){ 
			mSystemMessageId = 100;
		}
		
		notifyInStatusBar(context, contentIntent, title,
				 body,mSystemMessageId++);
		
	}
	private void notifyInStatusBar(Context context,
			PendingIntent contentIntent, String title, String bodyMessage,int NotificationID) {
		boolean alert = false;
		long currTime = SystemClock.elapsedRealtime();
		// Only an alerting notification moves the clock. With the last alert at 10 s, one at 14 s
		// is marked only-alert-once, and one at 17 s alerts and sets the clock to 17 s.
		if (currTime - lastNotificationTime > TIME_DELAY) { //连续时间大于 6s 发起震动或提示音
			alert = true;
			lastNotificationTime = currTime;
		}
		
		
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		
		NotificationCompat.Builder mBuilder = 
				new NotificationCompat.Builder(context)
				.setSmallIcon(ResUtil.getResofR(context).getDrawable(AppConfig.localAppIcon))
				.setContentTitle(title)
				.setContentText(bodyMessage)
				.setContentIntent(contentIntent);
		Notification notification = mBuilder.build();
		// The notification disappears when the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

        if (!alert) {
            // FLAG_ONLY_ALERT_ONCE suppresses the sound only when a notification with this ID is
            // already showing.
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        }
		// Plain assignment replaces any defaults set by the builder, leaving sound as the only
		// default, with no vibration or lights.
		notification.defaults = Notification.DEFAULT_SOUND;

		notificationManager.notify(NotificationID, //应该给唯一的ID
				notification);

	}


	
	public void showSystemNotification(Context context, String title, String description, NotificationModel msg) {
		notificationID ++;
		notificationIDset.add(notificationID);
		// The notification ID doubles as the request code, so each notification gets its own
		// PendingIntent and keeps its own MSG_DATA extra. With a shared code, FLAG_UPDATE_CURRENT
		// would overwrite the extras of earlier ones.
		PendingIntent contentIntent = getPendingIntent( context, msg, notificationID );
		notifyInStatusBar(context, contentIntent, title,
				description,notificationID);
	}

	public static Set<Integer> getNotificationIDset() {
		return notificationIDset;
	}

	/**
	 * For each listed type the result is the message content. Any type not listed leaves the
	 * result as "".
	 */
	public String getDescriptor(Context context, String from, NotificationModel jsonMessage) {
		String message = "";
		switch (jsonMessage.getType()) {
			case SYSTEM:
				message = jsonMessage.getMsgContent();
				break;
			case SERVICE:
				message = jsonMessage.getMsgContent();
				break;
			case QUESTION:
				message = jsonMessage.getMsgContent();
				break;
			case NEWS:
				message = jsonMessage.getMsgContent();
				break;
			case INFORMATION:
				message = jsonMessage.getMsgContent();
				break;
			case REWARDTASK:
				message = jsonMessage.getMsgContent();
				break;
			case GETTASK:
				message = jsonMessage.getMsgContent();
				break;
			case WARNING:
				message = jsonMessage.getMsgContent();
				break;
			case BEIJING:
				message = jsonMessage.getMsgContent();
				break;
			case FEEDBACK:
				message = jsonMessage.getMsgContent();
				break;
		}
		return message;
	}
	public void cancelAllNotification(Context context) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

		// Clears every notification this app has posted, but leaves notificationIDset and both ID
		// counters unchanged.
		mNotificationManager.cancelAll();
	}

	private PendingIntent getPendingIntent( Context context, NotificationModel topMsg, int id){
		Intent intent = new Intent(context, MainActivity.class);
		if(topMsg != null){
			// Stored under MSG_DATA, where MainActivity can read the message when the notification
			// is opened.
			intent.putExtra(MSG_DATA,topMsg);
		}
		if(topMsg != null){
			Log.d("bxxx", "message content="+topMsg.getMsgContent()+",type="+topMsg.getType());
		}

		// CLEAR_TOP brings an existing MainActivity forward and closes the activities above it,
		// instead of stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		PendingIntent contentIntent = PendingIntent.getActivity(
				context, id,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return contentIntent;
	}
}
