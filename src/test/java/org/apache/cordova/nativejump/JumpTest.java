/*
 * Opens a service page by tapping 违章查询 on the main screen. It then calls the Jump plugin's
 * jumptonative action through the Cordova bridge, as page script would, and checks three things:
 * the success callback, that the page finishes, and that the top-up screen is started. JUnit makes
 * a new instance for each test, so the field starts one server per test and @After stops it.
 */
package org.apache.cordova.nativejump;

import static com.zalneno.smw.AppDriver.exec;
import static com.zalneno.smw.AppDriver.follow;
import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.zalneno.hce.ui.load.LoadActivity;
import com.zalneno.stubserver.CityServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jump as a service page calls it through the Cordova bridge. */
@RunWith(RobolectricTestRunner.class)
public class JumpTest {

	private final CityServer server = CityServer.start();

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void loadOpensTheTopUpScreenInsteadOfThePage() {
		Activity main = launch();
		tap(main, "违章查询");
		Activity page = follow(main);
		// Clears the activity starts recorded so far, so the start checked below can only come
		// from the plugin call.
		shadowOf(page).clearNextStartedActivities();
		String answer = exec(page, "Jump", "jumptonative", "[{\"address\":\"load\"}]");
		// The callback id is the plugin and action names joined by a dot; true with status 1 marks
		// a success reply.
		assertTrue(answer, answer.startsWith("cordova.callbackFromNative(\"Jump.jumptonative\",true,1,"));
		assertTrue(page.isFinishing());
		assertEquals(LoadActivity.class, follow(page).getClass());
	}
}
