package org.apache.cordova.usersession;

import static com.zalneno.smw.AppDriver.exec;
import static com.zalneno.smw.AppDriver.follow;
import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalneno.hce.utils.Contants;
import com.zalneno.hce.utils.PreferencesUtils;
import com.zalneno.stubserver.CityServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** UserSession as a service page calls it through the Cordova bridge. */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

	private final CityServer server = CityServer.start();

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void pageSetsTheCardNumberOfTheCitizenCard() {
		Activity main = launch();
		tap(main, "违章查询");
		Activity page = follow(main);
		// The card number is the second argument.
		String answer = exec(page, "UserSession", "setCardNo", "[\"1\",\"3100123456789012\"]");
		assertTrue(answer, answer.startsWith("cordova.callbackFromNative(\"UserSession.setCardNo\",true,1,"));
		// The number must land in PreferencesUtils under ADF_SMK_CODE, where DF_CODE is the
		// default when nothing is stored.
		assertEquals("3100123456789012",
				PreferencesUtils.getInstance().takeString(page, Contants.ADF_SMK_CODE, Contants.DF_CODE));
	}
}
