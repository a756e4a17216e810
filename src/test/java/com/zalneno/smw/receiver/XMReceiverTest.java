/*
 * Launches the app, signs a user in, and broadcasts a MiPushMessage with a message JSON as the
 * push service would. It checks that the message is stored under its id and that MainActivity was
 * started. That MainActivity, built from the started intent, shows "我的消息" and "欢迎使用北京通".
 */
package com.zalneno.smw.receiver;

import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.settle;
import static com.zalneno.smw.AppDriver.signIn;
import static com.zalneno.smw.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.stubserver.CityServer;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A Xiaomi push as the push service broadcasts it to the manifest's XMReceiver. */
@RunWith(RobolectricTestRunner.class)
public class XMReceiverTest {

	private final CityServer server = CityServer.start();

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void clickedPushIsStoredAndOpensTheMessageCentre() {
		launch();
		// Runs only after launch, so the push arrives for a signed-in user.
		signIn(server, "13800000017", "secret17");
		Application app = RuntimeEnvironment.getApplication();
		MiPushMessage push = new MiPushMessage();
		push.setContent("{\"id\":\"P9001\",\"msgType\":\"1\",\"title\":\"系统通知\"}");
		app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).putExtra(PushMessageReceiver.EXTRA_MESSAGE, push));
		// settle runs the receiver's background work before the database check.
		settle();
		assertNotNull(AccountsDbAdapter.getInstance(app).checkMessageExist("P9001"));
		// The intent the receiver started from the application context, which must name
		// MainActivity.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		// The activity is built from that very intent, so any extras it carries reach
		// MainActivity.
		Activity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
		settle();
		List<String> texts = texts(main);
		assertTrue(texts.toString(), texts.contains("我的消息") && texts.contains("欢迎使用北京通"));
	}
}
