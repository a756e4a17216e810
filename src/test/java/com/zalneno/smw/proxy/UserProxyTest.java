/*
 * Calls UserProxy against the CityServer stub. Every callback pushes a string onto one queue, and
 * next() takes replies off it in order, so each step waits for the one before. The first test gets
 * a captcha, registers with it, and then signs in with a wrong and a right password. The second
 * test seeds a user and ticket, changes the nickname, and fetches the details. It then reads the
 * nickname from the local active account.
 */
package com.zalneno.smw.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.utils.SHA1;
import com.zalneno.stubserver.CityServer;

import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Register, sign in and change the nickname through the app's own proxy against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class UserProxyTest {

	private static final String PHONE = "13800000001";

	private CityServer server;
	private Context context;
	private UserProxy proxy;
	/**
	 * Capacity four: add throws IllegalStateException when the queue is full. Each test takes
	 * every reply before causing the next.
	 */
	private final BlockingQueue<String> results = new ArrayBlockingQueue<>(4);

	@Before
	public void start() {
		server = CityServer.start();
		context = RuntimeEnvironment.getApplication();
		proxy = UserProxy.getInstance(context);
	}

	@After
	public void stop() {
		server.stop();
	}

	private String next() throws InterruptedException {
		// Waits up to twenty seconds for a callback from the proxy's request, and fails the test
		// if none arrives.
		String result = results.poll(20, TimeUnit.SECONDS);
		assertTrue("no reply reached the callback", result != null);
		return result;
	}

	private UserProxy.VertifyLoginCallback login() {
		return new UserProxy.VertifyLoginCallback() {
			public void onSuccess(String result) { results.add("ok:" + result); }
			public void onFailed(String result) { results.add("failed:" + result); }
		};
	}

	@Test
	public void registeredUserSignsInOnlyWithItsPassword() throws Exception {
		proxy.getCaptcha(PHONE, "1", new UserProxy.getCaptchaCallback() {
			public void onSuccess() { results.add("sent"); }
			public void onFailed(int result) { results.add("failed:" + result); }
		});
		assertEquals("sent", next());
		// The password is sent as its SHA1 digest. The same digest is used to sign in later.
		String password = SHA1.getDigestOfString("secret12".getBytes());
		// Registration uses the captcha the stub recorded for PHONE, so getCaptcha must have
		// succeeded first.
		proxy.UserRegist(PHONE, password, "2", PHONE, "100000", server.lastCaptcha(PHONE), "",
				"", "", "", new UserProxy.VertifyRegistCallback() {
					public void onSuccess(Object result) { results.add("ok:" + result); }
					public void onFailed(String result) { results.add("failed:" + result); }
				});
		assertTrue(next().startsWith("ok:"));

		// A digest of a different password must land in onFailed.
		proxy.vertifyUserLoginInfo(PHONE, SHA1.getDigestOfString("wrong999".getBytes()), "", login());
		assertTrue(next().startsWith("failed:"));
		proxy.vertifyUserLoginInfo(PHONE, password, "", login());
		// The correct password yields the ticket after the "ok:" prefix.
		String ticket = next().substring("ok:".length());
		assertFalse(ticket.isEmpty());
	}

	@Test
	public void changedNicknameIsWhatTheServerReportsNext() throws Exception {
		// The user and its ticket are seeded directly in the stub, with no sign-in through the
		// app.
		server.addUser(PHONE, "secret12", "old");
		String ticket = server.ticketFor(PHONE);
		UserProxy.UserOperationCallback done = new UserProxy.UserOperationCallback() {
			public void onSuccess() { results.add("ok"); }
			public void onFailed(int result) { results.add("failed:" + result); }
		};
		HashMap<String, Object> params = new HashMap<>();
		params.put("nickname", "新名字");
		proxy.changeUserInfo(params, done, ticket);
		assertEquals("ok", next());
		proxy.getUserDetailInfo(ticket, done);
		assertEquals("ok", next());
		// Checked only after both replies have arrived: the changed nickname shows in the local
		// active account.
		assertEquals("新名字", AccountsDbAdapter.getInstance(context).getActiveAccount().getmNickname());
	}
}
