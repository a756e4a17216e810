/*
 * Opens a service page from the main screen and calls the UserSession plugin through the Cordova
 * bridge, as page script would. One test stores a citizen card number. The other refreshes the
 * session, first for a user the stub server knows and then for one it does not. Each test instance
 * starts its own CityServer in the field initializer, and @After stops it.
 */
package org.apache.cordova.usersession;

import static com.zalneno.smw.AppDriver.exec;
import static com.zalneno.smw.AppDriver.follow;
import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
		// The arguments are a JSON array, and the card number is its second element.
		String answer = exec(page, "UserSession", "setCardNo", "[\"1\",\"3100123456789012\"]");
		assertTrue(answer, answer.startsWith("cordova.callbackFromNative(\"UserSession.setCardNo\",true,1,"));
		// The number must land in the app's preferences, where other code reads it back through
		// takeString.
		assertEquals("3100123456789012",
				PreferencesUtils.getInstance().takeString(page, Contants.ADF_SMK_CODE, Contants.DF_CODE));
	}

	@Test
	public void sessionRefreshAnswersWithTheLoginReply() {
		// Registers the phone number, password and nickname on the stub server, so the login
		// behind the refresh can succeed.
		server.addUser("13900000015", "secret15", "用户0015");
		Activity main = launch();
		tap(main, "违章查询");
		Activity page = follow(main);
		// The refresh takes the username from the usn key in preferences, so the test writes it
		// there first.
		PreferencesUtils.getInstance().saveString(page, Contants.TAG_SP, Contants.PREFERENCES_KEY.usn.name(), "13900000015");
		String answer = exec(page, "UserSession", "refalshSession", "[]");
		assertTrue(answer, answer.startsWith("cordova.callbackFromNative(\"UserSession.refalshSession\",true,1,"));
		// A successful login leaves a session id in the UserSession singleton.
		assertNotNull(com.zalneno.hce.common.UserSession.getInstance().getSessionId());

		// This number was never added to the server, so the login fails.
		PreferencesUtils.getInstance().saveString(page, Contants.TAG_SP, Contants.PREFERENCES_KEY.usn.name(), "13999999999");
		answer = exec(page, "UserSession", "refalshSession", "[]");
		// The prefix ends right after false, because a failure reply carries a different status
		// number.
		assertTrue(answer, answer.startsWith("cordova.callbackFromNative(\"UserSession.refalshSession\",false,"));
	}
}
