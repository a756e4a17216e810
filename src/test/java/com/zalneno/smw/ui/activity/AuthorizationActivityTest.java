/*
 * Runs a web service's user-info request from end to end. The test opens a service page and
 * invokes the plugin action its script would call. It signs in when the app sends it to login,
 * grants consent, and decrypts the callback's result. The 3DES key is written into AppConfig
 * before each test and cleared afterwards, so the app encrypts with a key the test also holds.
 * webView walks the view tree to reach the Cordova web view whose plugin manager receives the
 * call.
 */
package com.zalneno.smw.ui.activity;

import static com.zalneno.smw.AppDriver.follow;
import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.tap;
import static com.zalneno.smw.AppDriver.tapId;
import static com.zalneno.smw.AppDriver.texts;
import static com.zalneno.smw.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.stubserver.CityServer;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A web service asks for the user's info: sign-in, the app key check, the user's consent, the encrypted answer. */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationActivityTest {

	/** the deployment's key, set here as a deployment would set it */
	private static final String KEY = "deployment-key-24-bytes!";

	private CityServer server;

	@Before
	public void start() {
		server = CityServer.start();
		// Must be set before the app encrypts anything, since the answer is decrypted below with
		// this same KEY.
		AppConfig.DES3_KEY = KEY;
	}

	@After
	public void stop() {
		// Cleared so that later tests in the same JVM don't inherit this key through the static
		// field.
		AppConfig.DES3_KEY = "";
		server.stop();
	}

	/**
	 * Depth-first search: returns v if it is a CordovaWebView, otherwise the first match among its
	 * children in child order, or null when no descendant matches.
	 */
	private static CordovaWebView webView(View v) {
		if (v instanceof CordovaWebView) {
			return (CordovaWebView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				CordovaWebView w = webView(((ViewGroup) v).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	@Test
	public void userInfoAfterSignInAndConsent() throws Exception {
		String userid = server.addUser("13500005555", "secret5", "小李");
		Activity main = launch();
		shadowOf(main).clearNextStartedActivities();
		tap(main, "违章查询");
		Activity page = follow(main);
		// the page's script calls cordova.exec(ok, fail, "DFHPlugin", "getExUserInfo", ["demo-app", "2"])
		CallbackContext answer = webView(page.getWindow().getDecorView()).pluginManager.exec("DFHPlugin", "getExUserInfo",
				"DFHPlugin1", "[\"demo-app\",\"2\"]");
		Activity login = follow(page);
		tap(login, "账号密码登录");
		type(login, "et_username", "13500005555");
		type(login, "et_password", "secret5");
		tapId(login, "btn_login");
		Activity consent = follow(login);
		assertEquals(AuthorizationActivity.class, consent.getClass());
		assertTrue(texts(consent).toString(), texts(consent).contains("本服务将由demoapp提供"));
		// Still empty here, because the callback must not be answered before the user consents.
		assertNull(answer.getResult());
		tap(consent, "确认授权");
		// Confirming consent finishes the consent page.
		assertTrue(consent.isFinishing());
		// DESede in ECB mode with PKCS5 padding, keyed with the UTF-8 bytes of KEY, whose 24 ASCII
		// characters give a 24-byte key.
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "DESede"));
		// The callback message is a JSON string literal; JSONTokener unquotes it, Base64 without
		// line wraps yields the ciphertext, and the decrypted bytes are read as UTF-8 JSON.
		String plain = new String(cipher.doFinal(Base64.decode((String) new JSONTokener(answer.getResult().getMessage()).nextValue(), Base64.NO_WRAP)), StandardCharsets.UTF_8);
		JSONObject info = new JSONObject(plain);
		assertEquals(userid, info.getString("userid"));
		assertEquals("13500005555", info.getString("mobilenum"));
		assertEquals("小李", info.getString("nickname"));
	}
}
