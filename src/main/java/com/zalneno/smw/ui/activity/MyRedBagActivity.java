/*
 * Shows the wallet account and lets the user top up, withdraw, view the account details or reset
 * the pay password. Each onResume queries the account through UserAgent. The reply is parsed into
 * model on the callback thread and passed to MyRedBagHandler, as message 1 or as message 5 with an
 * error text. Deposit needs flag, and withdrawal also needs a positive balance. The withdraw
 * dialog validates input with checkWithdraw, hashes the password with SHA1 and submits it with
 * sendWithdraw, which opens a success or failure page and closes this one. customerid and
 * string_mobilenum start empty and are refreshed from each account reply.
 */
package com.zalneno.smw.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneno.smw.model.UserAccountModel;
import com.zalneno.smw.serveragent.newAgen.UserAgent;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SHA1;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 我的钱包：余额、充值、提现、收支明细。账户信息每次回到页面时重新查询，
 * 没有支付密码的账户先去设置支付密码（MyRedBagHandler）。
 */
public class MyRedBagActivity extends BaseActivity implements View.OnClickListener {

	/** 查询到的账户，查询失败时为 null */
	UserAccountModel model;
	/** 账户可用（已查询到且已设置支付密码）时才能充值、提现 */
	boolean flag = false;
	TextView tv_amount;
	TextView tv_withdrew;
	TextView tv_deposite;
	/**
	 * Sent with every query and withdrawal. It is empty until an account reply supplies one, so
	 * the first query from onResume goes out with an empty id.
	 */
	String customerid = "";
	String string_mobilenum = "";

	private TextView tv_detail;
	private TextView tv_forget;
	private Dialog progress;
	/**
	 * Receives the outcome posted from the query callback; the message codes are described on
	 * queryAccount.
	 */
	private final MyRedBagHandler handler = new MyRedBagHandler(this);
	private final UserAgent walletAgent = new UserAgent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResUtil res = ResUtil.getResofR(this);
		setContentView(res.getLayout("my_red_bag_activity"));
		((TextView) findViewById(res.getId("top_title_tx"))).setText("我的钱包");
		findViewById(res.getId("btn_back")).setOnClickListener(this);
		tv_amount = (TextView) findViewById(res.getId("tv_amount"));
		tv_withdrew = (TextView) findViewById(res.getId("tv_withdrew"));
		tv_deposite = (TextView) findViewById(res.getId("tv_deposite"));
		tv_detail = (TextView) findViewById(res.getId("tv_detail"));
		tv_forget = (TextView) findViewById(res.getId("tv_forget_pay_password"));
		tv_withdrew.setOnClickListener(this);
		tv_deposite.setOnClickListener(this);
		tv_detail.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 充值、提现回来后余额可能已变，重新查询
		queryAccount();
	}

	/**
	 * 查询账户信息，结果交给 MyRedBagHandler：1 查询完成（model 为 null 表示没有账户），5 出错
	 */
	void queryAccount() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("customerid", customerid);
		// The callback parses the reply itself and only passes the outcome to the handler, so
		// model is already assigned when message 1 is handled.
		walletAgent.cherckAcountInfo(params, (status, response) -> {
			WalletReply reply = WalletReply.parse(status, response);
			if (reply.ok) {
				model = parseAccount(reply.body);
				handler.sendEmptyMessage(1);
			} else {
				handler.obtainMessage(5, TextUtils.isEmpty(reply.msg) ? "查询账户失败" : reply.msg).sendToTarget();
			}
		}, WalletReply.ticketHeader(this));
	}

	/**
	 * 账户应答：customerid、mobilenum、balance（元）、haspaypwd（"1" 已设置支付密码），
	 * 可带 status、freezeAmount。账号状态缺省为正常（"1"）。
	 */
	private UserAccountModel parseAccount(String body) {
		// An empty body or the literal "null" means the customer has no account; queryAccount
		// still posts message 1, with model null.
		if (TextUtils.isEmpty(body) || "null".equals(body)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(body);
			UserAccountModel account = new UserAccountModel();
			// Falling back to the current values keeps the id and mobile number when the reply
			// omits them. Both fields are updated here as a side effect, before the handler sees
			// the result.
			customerid = json.optString("customerid", customerid);
			string_mobilenum = json.optString("mobilenum", string_mobilenum);
			account.setString_acnno(customerid);
			account.setString_balance(json.optString("balance", "0.00"));
			account.setString_freezeAmount(json.optString("freezeAmount", "0.00"));
			account.setString_status(json.optString("status", "1"));
			// Only the exact string "1" counts as having a pay password; any other value, or a
			// missing key, stores an empty string.
			account.setString_password("1".equals(json.optString("haspaypwd")) ? "1" : "");
			return account;
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		ResUtil res = ResUtil.getResofR(this);
		int id = v.getId();
		if (id == res.getId("btn_back")) {
			finish();
		} else if (id == res.getId("tv_deposite")) {
			// Taps are ignored silently until flag allows them.
			if (flag) {
				startActivity(new Intent(this, DepositeActivity.class));
			}
		} else if (id == res.getId("tv_withdrew")) {
			// hasBalance also guarantees that model is non-null, which showWithdrawDialog and
			// checkWithdraw rely on.
			if (flag && hasBalance()) {
				showWithdrawDialog();
			}
		} else if (id == res.getId("tv_detail")) {
			startActivity(new Intent(this, AccountDetialActivity.class));
		} else if (id == res.getId("tv_forget_pay_password")) {
			Intent intent = new Intent(this, ForgetPayPasswordActivity.class);
			intent.putExtra("customerid", customerid);
			intent.putExtra("mobilenum", string_mobilenum);
			startActivity(intent);
		}
	}

	private boolean hasBalance() {
		try {
			// "0.00" gives signum 0, so a zero balance blocks withdrawal the same way an
			// unparsable balance does.
			return model != null && new BigDecimal(model.getString_balance()).signum() > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 提现：输入金额和6位支付密码
	 */
	private void showWithdrawDialog() {
		LinearLayout panel = new LinearLayout(this);
		panel.setOrientation(LinearLayout.VERTICAL);
		int pad = CommonUtil.dip2px(this, 16);
		panel.setPadding(pad, pad, pad, 0);
		final EditText et_amount = new EditText(this);
		et_amount.setHint("提现金额（可提现 ¥" + model.getString_balance() + "）");
		et_amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		final EditText et_password = new EditText(this);
		et_password.setHint("支付密码");
		et_password.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		panel.addView(et_amount);
		panel.addView(et_password);
		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提现到微信钱包")
				.setView(panel)
				.setNegativeButton("取消", null)
				.setPositiveButton("提现", null)
				.create();
		dialog.show();
		// The listener is attached after show() because a listener passed to the builder always
		// dismisses the dialog. Attached here, an invalid entry only shows a toast and the dialog
		// stays open for correction.
		Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		ok.setOnClickListener(view -> {
			String amount = et_amount.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			String error = checkWithdraw(amount, password);
			if (error != null) {
				Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
				return;
			}
			dialog.dismiss();
			// Only the SHA1 digest of the six-digit password is sent, never the digits themselves.
			sendWithdraw(amount, SHA1.getDigestOfString(password.getBytes()));
		});
	}

	/** 金额须大于0且不超过余额，密码为6位数字；返回错误提示，无误时为 null */
	String checkWithdraw(String amount, String password) {
		BigDecimal value;
		try {
			// Checks run in the order format, sign, balance, password, and only the first problem
			// is reported. With balance "50.00", "50" passes because compareTo gives 0. "50.01"
			// gives 余额不足, while "0" or "abc" gives 金额输入有误. A password of "12345" fails the
			// six-digit pattern.
			value = new BigDecimal(amount);
		} catch (NumberFormatException e) {
			return "金额输入有误！";
		}
		if (value.signum() <= 0) {
			return "金额输入有误！";
		}
		if (value.compareTo(new BigDecimal(model.getString_balance())) > 0) {
			return "余额不足！";
		}
		if (!password.matches("\\d{6}")) {
			return "请输入6位支付密码";
		}
		return null;
	}

	private void sendWithdraw(final String amount, String password) {
		// Kept in a field so the reply callback can dismiss it.
		progress = DialogUtil.showProgress(this, "提交中");
		progress.show();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("customerid", customerid);
		params.put("amount", amount);
		params.put("paypwd", password);
		params.put("termid", CommonUtil.getDeviceID(this));
		walletAgent.sendWithDrawAmount(params, (status, response) -> {
			final WalletReply reply = WalletReply.parse(status, response);
			// Dialog and navigation work is posted with runOnUiThread so it runs on the main
			// thread, whichever thread delivers the reply.
			runOnUiThread(() -> {
				if (progress != null) {
					progress.dismiss();
				}
				Intent intent;
				if (reply.ok) {
					intent = new Intent(this, WithDrawSuccessActivity.class);
					intent.putExtra("amount", amount);
				} else {
					intent = new Intent(this, WithDrawFailActivity.class);
					intent.putExtra("reason", reply.msg);
				}
				startActivity(intent);
				// The wallet page closes in both cases; the balance is queried again only when it
				// is reopened.
				finish();
			});
		}, WalletReply.ticketHeader(this));
	}
}
