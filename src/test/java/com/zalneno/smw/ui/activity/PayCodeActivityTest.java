/*
 * Opens the payment code page for a user signed in through the stub server and follows the order
 * it issues. The code shown must be the server's latest order number. Once the server marks that
 * order paid, the page toasts 支付成功 and finishes.
 */
package com.zalneno.smw.ui.activity;

import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.settle;
import static com.zalneno.smw.AppDriver.signIn;
import static com.zalneno.smw.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zalneno.stubserver.CityServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The payment code: shown as the server issued it, and closed once a till has been paid with it. */
@RunWith(RobolectricTestRunner.class)
public class PayCodeActivityTest {

	private CityServer server;

	@Before
	public void signInFirst() {
		server = CityServer.start();
		launch();
		signIn(server, "13900000035", "secret35");
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void codeIsShownUntilItIsPaid() {
		// Builds the page straight from an intent carrying the FLAG_STR and TITLE extras, without
		// navigating to it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayCodeActivity.class)
				.putExtra("FLAG_STR", "80").putExtra("TITLE", "付款");
		Activity code = Robolectric.buildActivity(PayCodeActivity.class, intent).setup().get();
		settle();
		// Read only after settle, so it is the order this page's request created.
		String issued = server.lastOrderNo();
		assertTrue(texts(code).toString(), texts(code).contains(issued));
		assertFalse(code.isFinishing());

		server.markPaid(issued);
		// The second settle gives the page time to learn of the payment before the toast and
		// finishing are checked.
		settle();

		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(code.isFinishing());
	}
}
