/*
 * Drives the card-reading flow under Robolectric. Setup starts the stub city server, launches the
 * app, opens a PluginActivity on a card page and has that page call DFHPlugin's readCard, which is
 * expected to start this package's MainActivity as the reader. Each test builds that reader from
 * the started intent, scripts the card's APDU answers through the static ScriptedCard.script and
 * delivers a tag. It then checks the last script the app evaluated in the page and whether the
 * reader finished. Only a complete read should call back the page with success and close the
 * reader.
 */
package com.jaltania.nfc_test;

import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zalneno.smw.ScriptedCard;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.stubserver.CityServer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.cordova.CordovaWebView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** A web service page asks DFHPlugin to read a transit card; the card's number and balance come back to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptedCard.class)
public class MainActivityTest {

	private CityServer server;
	private ShadowWebView page;

	@Before
	public void openCardPage() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		// the reader's hint animation repeats without end: frames are drawn as the clock moves, as on a device
		ShadowChoreographer.setPaused(true);
		server = CityServer.start();
		launch();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginActivity.class)
				.putExtra("url", "http://portal.example/app/beijing/card.html");
		PluginActivity plugin = Robolectric.buildActivity(PluginActivity.class, intent).setup().get();
		settle();
		// The shadow of the page's web view is where the tests read evaluated scripts; the
		// callback id DFHPlugin1 sent below is what they match in callbackFromNative.
		page = shadowOf(webView(plugin.getWindow().getDecorView()));
		// the page's script: cordova.exec(success, error, "DFHPlugin", "readCard", [])
		((CordovaWebView.ExposedJsApi) page.getJavascriptInterface("_cordovaNative")).exec("DFHPlugin", "readCard", "DFHPlugin1", "[]");
		settle();
	}

	@After
	public void stop() {
		// The script is static, so it is cleared here to keep one test's card from answering in
		// the next.
		ScriptedCard.script = null;
		server.stop();
	}

	/**
	 * Depth-first search of the view tree; returns the first CordovaWebView found, or null when
	 * there is none.
	 */
	private static CordovaWebView webView(View view) {
		if (view instanceof CordovaWebView) {
			return (CordovaWebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			CordovaWebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private ActivityController<MainActivity> reader() {
		// Fails unless the page started the reader activity; the reader is then built from the
		// very intent the page sent.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, opened).setup();
	}

	/** the card's answers to the reader's commands in turn: application, card number, purse, balance,
	 * ten purse records, load initialisation, credit */
	private static List<String> cardAnswers() {
		// 5 answers, then 10 records, then 3 more make 18 in all, so a full read sends exactly 18
		// commands. Each record starts with its index as four hex digits, 0001 to 000A.
		List<String> answers = new ArrayList<String>(List.of("9000", "031040001000123456789000", "9000", "000004D29000", "9000"));
		for (int i = 1; i <= 10; i++) {
			answers.add(String.format("%04X", i) + "0000006400000002" + "0000860000000000202405011200009000");
		}
		answers.addAll(List.of("9000", "000004D2000701001A2B3C4D5E6F70819000", "A1B2C3D49000"));
		return answers;
	}

	@Test
	public void cardHeldToThePhoneHandsItsBalanceToThePage() {
		shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
		ActivityController<MainActivity> reader = reader();
		List<String> answers = cardAnswers();
		Iterator<String> card = answers.iterator();
		List<String> commands = new ArrayList<String>();
		// Records every command in order and answers from the list; a command past its end would
		// make next() throw.
		ScriptedCard.script = apdu -> {
			commands.add(apdu);
			return card.next();
		};

		reader.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, ScriptedCard.tag("04A1B2C3")));

		assertEquals(answers.size(), commands.size());
		// Index 16 is the command answered by the load-initialisation reply, so this checks the
		// parameters the reader sends with it.
		assertEquals("010000006410", commands.get(answers.size() - 2));
		String js = page.getLastEvaluatedJavascript();
		// The success callback must carry the tag id, the card number and, from the balance answer
		// 000004D2, the balance 1234.
		assertTrue(js, js.startsWith("cordova.callbackFromNative(\"DFHPlugin1\",true,"));
		assertTrue(js, js.contains("04A1B2C3\\n3104000100012345678\\n电子钱包余额:1234"));
		assertTrue(reader.get().isFinishing());
	}

	/** A card held to the reader the page opened, answering its commands in turn (null: no card answers). */
	private ActivityController<MainActivity> holdCard(Iterator<String> card) {
		shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
		ActivityController<MainActivity> reader = reader();
		ScriptedCard.script = card == null ? null : apdu -> card.next();
		// Delivered after the script is set; a null script stands for no card answering at all.
		reader.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, ScriptedCard.tag("04A1B2C3")));
		return reader;
	}

	private boolean pageToldRead() {
		String js = page.getLastEvaluatedJavascript();
		// Counts only a success callback to this page's readCard call; no script yet, or an error
		// callback, gives false.
		return js != null && js.contains("\"DFHPlugin1\",true,");
	}

	@Test
	public void cardTakenAwayBeforeTheCreditIsNotReportedAsRead() {
		List<String> answers = cardAnswers();
		// The credit command gets no answer, as when the card leaves the field at the last step.
		answers.set(answers.size() - 1, null);
		Iterator<String> card = answers.iterator();

		ActivityController<MainActivity> reader = holdCard(card);

		// All 18 answers were consumed, so the reader went as far as the credit before giving up.
		assertFalse(card.hasNext());
		assertFalse(page.getLastEvaluatedJavascript(), pageToldRead());
		assertFalse(reader.get().isFinishing());
	}

	@Test
	public void cardAnsweringOnlyAnErrorIsNotReadAsItsBalance() {
		List<String> answers = cardAnswers();
		// the balance command is refused: file not found
		answers.set(3, "6A82");

		ActivityController<MainActivity> reader = holdCard(answers.iterator());

		assertFalse(page.getLastEvaluatedJavascript(), pageToldRead());
		assertFalse(reader.get().isFinishing());
	}

	@Test
	public void cardThatCannotBeConnectedIsNotRead() {
		ActivityController<MainActivity> reader = holdCard(null);

		// With no card answering, the reader shows this toast and stays open for another try.
		assertEquals("nfca connect error", ShadowToast.getTextOfLatestToast());
		assertFalse(reader.get().isFinishing());
	}

	@Test
	public void readerWithNfcTurnedOffTellsThePage() {
		shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(false);
		ActivityController<MainActivity> reader = reader();

		assertTrue(reader.get().isFinishing());
		// With NFC off, the reader closes at once and the page gets the error callback carrying
		// nfc_disabled.
		assertTrue(page.getLastEvaluatedJavascript(), page.getLastEvaluatedJavascript().contains("false,9,[\"nfc_disabled\"]"));
	}
}
