/*
 * Drives the wallet of a user signed in through the stub server. The first visit routes through
 * setting a pay password. Deposits go through a WeChat order that the server marks paid, and
 * withdrawals through a dialog asking for the amount and the pay password. Each helper returns the
 * activity its flow ends on, and the tests chain them, so wallet runs first and the others start
 * from the page it leads to. The server's balanceOf shows the stored balance, letting the test see
 * that a refused withdrawal changes nothing.
 */
package com.zalneno.smw.ui.activity;

import static com.zalneno.smw.AppDriver.comeBack;
import static com.zalneno.smw.AppDriver.follow;
import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.settle;
import static com.zalneno.smw.AppDriver.signIn;
import static com.zalneno.smw.AppDriver.tap;
import static com.zalneno.smw.AppDriver.tapId;
import static com.zalneno.smw.AppDriver.texts;
import static com.zalneno.smw.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalneno.stubserver.CityServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallet of a signed-in user: pay password, a WeChat deposit, withdrawals. */
@RunWith(RobolectricTestRunner.class)
public class MyRedBagActivityTest {

	private static final String PHONE = "13900000025";
	/**
	 * Six digits; wallet sets it and the second withdrawal uses it, while the first withdrawal
	 * sends 246800 as the wrong one.
	 */
	private static final String PAY_PASSWORD = "135790";

	private CityServer server;

	@Before
	public void signInFirst() {
		server = CityServer.start();
		launch();
		signIn(server, PHONE, "secret25");
	}

	@After
	public void stop() {
		server.stop();
	}

	/** The first visit sends the user to set a pay password (captcha and the password twice), then back to the wallet. */
	private Activity wallet() {
		Activity wallet = Robolectric.buildActivity(MyRedBagActivity.class).setup().get();
		settle();
		Activity set = follow(wallet);
		tapId(set, "btn_get_code");
		// The captcha is read from the stub server for this phone, after btn_get_code has asked
		// for one.
		type(set, "et_checkcode", server.lastCaptcha(PHONE));
		type(set, "et_password", PAY_PASSWORD);
		type(set, "et_password_again", PAY_PASSWORD);
		tapId(set, "btn_submit");
		return follow(set);
	}

	/** Deposits amount by WeChat; the page comes back from WeChat before and after the order is paid. */
	private Activity deposit(Activity wallet, String amount) {
		tap(wallet, "充值");
		Activity deposit = follow(wallet);
		type(deposit, "et_deposite_amount", amount);
		tapId(deposit, "btn_deposite");
		// First return from WeChat, while the order is still unpaid, so the page must toast 订单未支付.
		comeBack(deposit);
		assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
		// markPaid must report true for the order this deposit just created.
		assertTrue(server.markPaid(server.lastOrderNo()));
		comeBack(deposit);
		// After the second return, with the order paid, the page moves on to the result page,
		// which is what the helper returns.
		return follow(deposit);
	}

	@Test
	public void depositPaidAfterItWasLeftUnpaidShowsInTheBalance() {
		Activity wallet = wallet();
		// A new user's balance starts at zero, shown with two spaces after the ¥ sign.
		assertTrue(texts(wallet).contains("¥  0.00"));

		Activity done = deposit(wallet, "25");
		assertTrue(texts(done).contains("¥25"));
		tap(done, "完成");

		List<String> texts = texts(follow(done));
		assertTrue(texts.toString(), texts.contains("¥  25.00"));
	}

	private Activity withdraw(Activity wallet, String amount, String password) {
		tap(wallet, "提现");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's custom view holds a panel whose first two children are the amount and
		// password fields, in that order.
		ViewGroup panel = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
		((EditText) panel.getChildAt(0)).setText(amount);
		((EditText) panel.getChildAt(1)).setText(password);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		return follow(wallet);
	}

	@Test
	public void withdrawalNeedsTheRightPayPassword() {
		Activity wallet = wallet();
		Activity paid = deposit(wallet, "30");
		tap(paid, "完成");
		wallet = follow(paid);

		Activity failed = withdraw(wallet, "10", "246800");
		assertTrue(texts(failed).toString(), texts(failed).containsAll(List.of("提现失败", "支付密码错误")));
		// The refused withdrawal leaves the 30.00 deposit untouched; the right password then takes
		// 10 off, leaving 20.00.
		assertEquals("30.00", server.balanceOf(PHONE));
		tap(failed, "完成");

		Activity done = withdraw(follow(failed), "10", PAY_PASSWORD);
		assertTrue(texts(done).toString(), texts(done).containsAll(List.of("提现申请成功", "¥10 将转入您的微信钱包")));
		assertEquals("20.00", server.balanceOf(PHONE));
	}
}
