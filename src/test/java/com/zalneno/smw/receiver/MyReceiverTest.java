/*
 * Launches the app, empties the running-process list, and broadcasts a pass-through payload to
 * MyReceiver. It then checks that exactly one notification was posted, titled
 * AppConfig.localnotiftitle, with the payload's title as its text.
 */
package com.zalneno.smw.receiver;

import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.stubserver.CityServer;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A Getui pass-through message as the push SDK hands it to the manifest's MyReceiver. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

	private final CityServer server = CityServer.start();

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void payloadPostsItsNotificationWhileTheAppIsInTheBackground() {
		launch();
		Application app = RuntimeEnvironment.getApplication();
		// the user has left the app: no process of it in the foreground
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
		// Action 10001 carries the payload as UTF-8 bytes of the message JSON.
		app.sendBroadcast(new Intent(app, MyReceiver.class).putExtra("action", 10001)
				.putExtra("payload", "{\"id\":\"P9001\",\"msgType\":\"1\",\"title\":\"系统通知\"}".getBytes(StandardCharsets.UTF_8)));
		// settle lets the receiver's work reach the notification manager before the check.
		settle();
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals(AppConfig.localnotiftitle, shadowOf(posted.get(0)).getContentTitle().toString());
		assertEquals("系统通知", shadowOf(posted.get(0)).getContentText().toString());
	}
}
