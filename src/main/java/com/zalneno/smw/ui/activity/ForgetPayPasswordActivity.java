/*
 * Resets the payment password with an SMS code sent to the phone number passed in the intent.
 * Clicks become messages for ResetHandler. What 4 requests a code and starts a 60-second countdown
 * on the button. What 3 hashes the plain password with SHA1 and posts it with the customer id,
 * phone and code. What 5 shows the text in obj as a toast. Input is checked by
 * SetPayCodeActivity.checkInput before submitting. After a successful reply the page opens
 * MyRedBagActivity and closes itself.
 */
package com.zalneno.smw.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.serveragent.newAgen.UserAgent;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SHA1;

import java.util.HashMap;

/**
 * 忘记支付密码：用绑定手机的短信验证码重设6位数字支付密码。消息由 ResetHandler
 * 处理：3 提交（obj 为明文密码），4 获取验证码，5 提示。
 */
public class ForgetPayPasswordActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Both stay empty strings, never null, when the intent lacks the extra.
	 */
	String customerid = "";
	String string_mobilenum = "";
	EditText et_cherckCode;

	private EditText et_password;
	private EditText et_password_again;
	private Button btn_get_code;
	private CaptchaTimer timer;
	private final ResetHandler handler = new ResetHandler(this);
	private final UserAgent walletAgent = new UserAgent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getStringExtra("customerid") != null) {
			customerid = getIntent().getStringExtra("customerid");
		}
		if (getIntent().getStringExtra("mobilenum") != null) {
			string_mobilenum = getIntent().getStringExtra("mobilenum");
		}
		ResUtil res = ResUtil.getResofR(this);
		setContentView(res.getLayout("pay_password_activity"));
		((TextView) findViewById(res.getId("top_title_tx"))).setText("重置支付密码");
		((TextView) findViewById(res.getId("tv_mobile"))).setText(string_mobilenum);
		et_cherckCode = (EditText) findViewById(res.getId("et_checkcode"));
		et_password = (EditText) findViewById(res.getId("et_password"));
		et_password_again = (EditText) findViewById(res.getId("et_password_again"));
		btn_get_code = (Button) findViewById(res.getId("btn_get_code"));
		btn_get_code.setOnClickListener(this);
		findViewById(res.getId("btn_submit")).setOnClickListener(this);
		findViewById(res.getId("btn_back")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		ResUtil res = ResUtil.getResofR(this);
		int id = v.getId();
		if (id == res.getId("btn_back")) {
			finish();
		} else if (id == res.getId("btn_get_code")) {
			handler.sendEmptyMessage(4);
		} else if (id == res.getId("btn_submit")) {
			// checkInput returns null when the code and both passwords pass; otherwise it returns
			// the message to show.
			String error = SetPayCodeActivity.checkInput(et_cherckCode.getText().toString().trim(),
					et_password.getText().toString(), et_password_again.getText().toString());
			if (error != null) {
				handler.obtainMessage(5, error).sendToTarget();
			} else {
				// The unhashed password travels in the message, and case 3 of the handler hashes
				// it.
				handler.obtainMessage(3, et_password.getText().toString()).sendToTarget();
			}
		}
	}

	/** 获取短信验证码，按钮倒计时60秒 */
	void GetCaptcha(String mobile) {
		// Without a bound number no code is requested, and the button stays enabled.
		if (TextUtils.isEmpty(mobile)) {
			handler.obtainMessage(5, "未绑定手机号").sendToTarget();
			return;
		}
		// The button is disabled before the request so repeated taps cannot start more timers;
		// CaptchaTimer.onFinish enables it again.
		btn_get_code.setEnabled(false);
		timer = new CaptchaTimer();
		timer.start();
		UserProxy.getInstance(this).getCaptcha(mobile, SetPayCodeActivity.PAY_PASSWORD_BUSINESS_TYPE, new CaptchaCallback());
	}

	/** 上送新的支付密码（已 SHA1）与验证码 */
	void findPayCode(String psw, String customerid, String mobile, String otp) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("customerid", customerid);
		params.put("paypwd", psw);
		params.put("mobile", mobile);
		params.put("otp", otp);
		// Failure uses the server's message, or "重置失败" when it is empty, and goes through the
		// handler. Success goes through runOnUiThread, so both outcomes touch views on the main
		// thread.
		walletAgent.findPayPWrod(params, (status, response) -> {
			WalletReply reply = WalletReply.parse(status, response);
			if (reply.ok) {
				runOnUiThread(this::onReset);
			} else {
				handler.obtainMessage(5, TextUtils.isEmpty(reply.msg) ? "重置失败" : reply.msg).sendToTarget();
			}
		}, WalletReply.ticketHeader(this));
	}

	private void onReset() {
		Toast.makeText(this, "支付密码已重置", Toast.LENGTH_SHORT).show();
		startActivity(new Intent(this, MyRedBagActivity.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		// Otherwise the timer keeps ticking and writing to the button after the page has closed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private class CaptchaCallback implements UserProxy.getCaptchaCallback {
		@Override
		public void onSuccess() {
			handler.obtainMessage(5, "验证码已发送").sendToTarget();
		}

		@Override
		public void onFailed(int result) {
			// Result 500501 is shown as the daily limit reached; every other code gives the
			// generic failure.
			handler.obtainMessage(5, result == 500501 ? "今日获取验证码次数已达上限" : "获取验证码失败").sendToTarget();
		}
	}

	private class CaptchaTimer extends CountDownTimer {
		CaptchaTimer() {
			// 60 seconds in one-second ticks. Integer division floors the label, e.g. 42 500 ms
			// left shows "42秒后重发".
			super(60000, 1000);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_get_code.setText((millisUntilFinished / 1000) + "秒后重发");
		}

		@Override
		public void onFinish() {
			btn_get_code.setEnabled(true);
			btn_get_code.setText("获取验证码");
		}
	}

	/**
	 * Static, with an explicit activity reference. It is built as a field while the activity is
	 * constructed on the main thread, so its messages run on the main looper.
	 */
	static class ResetHandler extends Handler {
		final ForgetPayPasswordActivity activity;

		ResetHandler(ForgetPayPasswordActivity forgetpaypasswordactivity) {
			super();
			activity = forgetpaypasswordactivity;
		}

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 3:
						// Hashes the password's bytes in the platform default encoding.
						String string_psw = SHA1.getDigestOfString(((String) msg.obj).getBytes());
						String mobile = activity.string_mobilenum;
						// The code is read from the field again at send time.
						String otp = activity.et_cherckCode.getText().toString();
						activity.findPayCode(string_psw, activity.customerid, mobile, otp);
						break;
					case 4:
						activity.GetCaptcha(activity.string_mobilenum);
						break;
					case 5:
						Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
						break;
				}
			}


	}
}
