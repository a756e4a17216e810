/*
 * Tests the top-up path: LoadActivity's amount field, then PayActivity and the payment mark on the
 * stub server, then LoadNormalCardActivity, where a tag is dispatched and the scripted card
 * answers each APDU. Purse plays the card side of a PBOC load. Load initialisation returns the old
 * balance, a counter, a random and MAC1 under a session key derived from the server's load key for
 * CARD_NO. The credit command raises the balance only when its MAC2 matches one computed from the
 * same session. The tests check the card balance, the result page's texts, the toasts and which
 * requests reached the server.
 */
package com.zalneno.hce.ui.load;

import static com.zalneno.smw.AppDriver.comeBack;
import static com.zalneno.smw.AppDriver.follow;
import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.settle;
import static com.zalneno.smw.AppDriver.signIn;
import static com.zalneno.smw.AppDriver.tapId;
import static com.zalneno.smw.AppDriver.texts;
import static com.zalneno.smw.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.telephony.TelephonyManager;

import com.zalneno.hce.utils.ByteUtils;
import com.zalneno.hce.utils.PbocUtils;
import com.zalneno.smw.ScriptedCard;
import com.zalneno.smw.ui.activity.PayActivity;
import com.zalneno.stubserver.CityServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Topping up a transit card: the amount paid on the pay page, then loaded on the card held to the phone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptedCard.class)
public class LoadActivityTest {

	/**
	 * The card number carried in the read-binary answer, which the result page must show.
	 */
	private static final String CARD_NO = "31040000000000001234";

	/** A PBOC purse: load-init gives its random and MAC1, the credit command loads only with a right MAC2. */
	private static final class Purse {
		final String loadKey;
		int balance;
		/**
		 * Starts at 7 and rises after each accepted credit; it goes into the load-init answer and
		 * into the session key derivation.
		 */
		int counter = 7;
		String amount;
		String terminal;
		String sessionKey;

		Purse(String loadKey) {
			this.loadKey = loadKey;
		}

		String answer(String apdu) {
			// Both application selects succeed; any command not matched below gets 6D00.
			if (apdu.equals("00A4040008A000000632010105") || apdu.equals("00A4040008D156000043302001")) {
				return "9000";
			} else if (apdu.equals("00B0950000")) {
				// Twelve zero bytes, then CARD_NO, then further fields and the 9000 status.
				return "000000000000000000000000" + CARD_NO + "2016010120991231" + "9000";
			} else if (apdu.startsWith("0020000003")) {
				// Only the PIN 123456 passes; any other PIN gets 63C2.
				return apdu.substring(10).equals("123456") ? "9000" : "63C2";
			} else if (apdu.startsWith("805000020B01")) {
				// Hex characters 12 to 19 hold the amount (4 bytes) and 20 to 31 the terminal
				// number (6 bytes); both are kept for the MAC2 check.
				amount = apdu.substring(12, 20);
				terminal = apdu.substring(20, 32);
				String random = ByteUtils.getRandomString(8);
				String online = ByteUtils.intToStr2(counter, 4);
				// The session key comes from the random, the counter and a fixed suffix under the
				// load key, and it is passed twice over as the key for both MACs.
				sessionKey = PbocUtils.TriDes_EN(random + online + "8000", loadKey);
				String old = ByteUtils.intToStr2(balance, 8);
				String mac1 = PbocUtils.PBOC_MAC(old + amount + "02" + terminal, sessionKey + sessionKey, "0000000000000000");
				return old + online + "0100" + random + mac1 + "9000";
			} else if (apdu.startsWith("805200000B") && sessionKey != null) {
				String time = apdu.substring(10, 24);
				String mac2 = PbocUtils.PBOC_MAC(amount + "02" + terminal + time, sessionKey + sessionKey, "0000000000000000");
				sessionKey = null;
				// MAC2 must equal hex characters 24 to 31; a wrong one gets 9302 and leaves the
				// balance as it was.
				if (!mac2.equals(apdu.substring(24, 32))) {
					return "9302";
				}
				// The amount is in fen: a 10 yuan top-up arrives as 000003E8, so the balance
				// becomes 1000.
				balance += Integer.parseInt(amount, 16);
				counter++;
				return "A1B2C3D4" + "9000";
			}
			return "6D00";
		}
	}

	private CityServer server;

	@Before
	public void signInFirst() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		server = CityServer.start();
		launch();
		signIn(server, "13900000015", "secret15");
	}

	@After
	public void stop() {
		ScriptedCard.script = null;
		server.stop();
	}

	/** The card load page as the pay page's broadcast opens it, with the device id the load sends. */
	private Activity payAndOpenCardPage(String amount) {
		// Opens the load page, types the amount and follows the load button to the pay page.
		Activity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		settle();
		type(load, "load_normal_card_money_edittxt", amount);
		tapId(load, "load_normal_card_load_btn");
		Activity pay = follow(load);
		assertTrue(pay instanceof PayActivity);
		tapId(pay, "btn_pay");
		// The server records the order as paid before the user returns to the app, so the return
		// finds it paid.
		assertTrue(server.markPaid(server.lastOrderNo()));
		comeBack(pay);
		Activity card = follow(load);
		assertTrue(card instanceof LoadNormalCardActivity);
		// Set after the card page opens and before any tag is delivered, because the load sends
		// this id.
		shadowOf((TelephonyManager) card.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000015123");
		return card;
	}

	@Test
	public void loadWithoutAnAmountAsksForOneAndStaysOnThePage() {
		Activity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		settle();

		tapId(load, "load_normal_card_load_btn");
		// An empty amount is stopped by its own toast on the card tab and again on the phone card
		// tab.
		assertEquals("输入信息非数字", ShadowToast.getTextOfLatestToast());
		tapId(load, "load_phonecard_btn");
		tapId(load, "load_phone_card_load_btn");
		assertEquals("充值金额不能为0", ShadowToast.getTextOfLatestToast());

		assertFalse(load.isFinishing());
	}

	@Test
	public void paymentAfterASecondTryOpensTheCardPageOnce() {
		Activity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		settle();
		type(load, "load_normal_card_money_edittxt", "10");
		tapId(load, "load_normal_card_load_btn");
		// the first pay page is left unpaid
		follow(load);
		tapId(load, "load_normal_card_load_btn");
		Activity pay = follow(load);
		tapId(pay, "btn_pay");
		assertTrue(server.markPaid(server.lastOrderNo()));
		// Drops what was started before the return, so only activities opened after the payment
		// are counted.
		shadowOf(load).clearNextStartedActivities();
		comeBack(pay);

		assertTrue(follow(load) instanceof LoadNormalCardActivity);
		// Nothing further was started after the card page, so the paid order opens it just once.
		assertNull(shadowOf(load).getNextStartedActivity());
	}

	@Test
	public void paidTopUpLoadsTheTypedAmountOnTheCard() {
		Purse purse = new Purse(server.loadKey(CARD_NO));
		ScriptedCard.script = purse::answer;
		Activity card = payAndOpenCardPage("10");

		shadowOf(NfcAdapter.getDefaultAdapter(card)).dispatchTagDiscovered(ScriptedCard.tag("04A1B2C3"));
		settle();

		// 10 typed on the load page became 1000 on the card; the result page shows 10.00 both as
		// the amount and as the new balance.
		assertEquals(1000, purse.balance);
		List<String> texts = texts(follow(card));
		assertTrue(texts.toString(), texts.containsAll(List.of("充值卡号", CARD_NO, "充值金额", "10.00", "余额")));
		assertEquals("10.00", texts.get(texts.indexOf("余额") + 1));
	}

	@Test
	public void cardThatRefusesTheCreditIsNotReportedAsLoaded() {
		Purse purse = new Purse(server.loadKey(CARD_NO));
		// Every credit command is refused, while all other commands go to the purse.
		ScriptedCard.script = apdu -> apdu.startsWith("805200000B") ? "6581" : purse.answer(apdu);
		Activity card = payAndOpenCardPage("10");

		shadowOf(NfcAdapter.getDefaultAdapter(card)).dispatchTagDiscovered(ScriptedCard.tag("04A1B2C3"));
		settle();

		assertEquals("圈存失败,请重试", ShadowToast.getTextOfLatestToast());
		assertEquals(0, purse.balance);
		// A refused credit must not be reported to the server as a load.
		assertFalse(server.requests().toString(), server.requests().contains("POST /hcecard/remote/temp/epload"));
	}

	@Test
	public void cardThatRefusesTheMainApplicationIsNotLoaded() {
		Purse purse = new Purse(server.loadKey(CARD_NO));
		// Every application select is refused, so the load stops before its initialisation request
		// to the server.
		ScriptedCard.script = apdu -> apdu.startsWith("00A40400") ? "6A82" : purse.answer(apdu);
		Activity card = payAndOpenCardPage("10");

		shadowOf(NfcAdapter.getDefaultAdapter(card)).dispatchTagDiscovered(ScriptedCard.tag("04A1B2C3"));
		settle();

		assertEquals("选择主应用失败,请重试", ShadowToast.getTextOfLatestToast());
		assertEquals(0, purse.balance);
		assertFalse(server.requests().toString(), server.requests().contains("POST /hcecard/remote/temp/eploadinit"));
	}
}
