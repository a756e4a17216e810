/*
 * Tops up the wallet through WeChat Pay. The deposit button sends message 0 to PayHandler, which
 * checks the amount and calls sendDeposit. The server reply is read as a prepay order: its order
 * number is kept in pendingOrderNo, and message 1 makes PayHandler build a PayReq and hand it to
 * the WeChat API. When the user returns, onResume sees the pending order and checkDeposit asks the
 * server for its status; a paid order opens DepositeSuccessActivity with the amount.
 * pendingOrderNo and dialog are shared between the handler, the request callbacks and onResume.
 */
package com.zalneno.smw.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.serveragent.newAgen.UserAgent;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * 钱包充值：输入金额，下单后由 PayHandler 调起微信支付（0 校验并下单，1 收到预支付单）。
 * 从微信回来时查询订单，已支付则进入充值成功页。
 */
public class DepositeActivity extends BaseActivity implements View.OnClickListener {

	EditText tv_amount;
	/**
	 * Progress dialog shown while the order is placed; message 1 or onDepositFailed dismisses it.
	 */
	Dialog dialog;

	private final PayHandler handler = new PayHandler(this);
	private final UserAgent walletAgent = new UserAgent();
	/** 已发给微信、尚未确认的充值订单 */
	private String pendingOrderNo;
	/**
	 * The amount typed for the pending order, passed on to the success page.
	 */
	private String pendingAmount;
	/** 由充值成功页“继续充值”进入（is_close 为 1）：返回时回到钱包 */
	private boolean backToWallet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		backToWallet = getIntent().getIntExtra("is_close", 0) == 1;
		ResUtil res = ResUtil.getResofR(this);
		setContentView(res.getLayout("deposite_activity"));
		((TextView) findViewById(res.getId("top_title_tx"))).setText("充值");
		tv_amount = (EditText) findViewById(res.getId("et_deposite_amount"));
		findViewById(res.getId("btn_deposite")).setOnClickListener(this);
		findViewById(res.getId("btn_back")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		ResUtil res = ResUtil.getResofR(this);
		if (v.getId() == res.getId("btn_deposite")) {
			handler.sendEmptyMessage(0);
		} else if (v.getId() == res.getId("btn_back")) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// Opens MyRedBagActivity before closing, but only when this page was reached from "deposit
		// again".
		if (backToWallet) {
			startActivity(new Intent(this, MyRedBagActivity.class));
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume while an order is pending. Only a paid reply clears pendingOrderNo,
		// so returning again before paying queries the order again.
		if (pendingOrderNo != null) {
			checkDeposit(pendingOrderNo, pendingAmount);
		}
	}

	/** 本机的标识，作为终端号上送 */
	String getMyUUID() {
		return CommonUtil.getDeviceID(this);
	}

	/** 本机的 IPv4 地址（微信支付的 spbill_create_ip），取不到时为 127.0.0.1 */
	String getPhoneIp() {
		try {
			Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
			// Interfaces and their addresses are scanned in order, and the first IPv4 address that
			// is not loopback is returned; IPv6 addresses are skipped.
			while (nets != null && nets.hasMoreElements()) {
				Enumeration<InetAddress> addrs = nets.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		// Also returned when no interface has a suitable address.
		return "127.0.0.1";
	}

	/**
	 * 下充值单；成功时把预支付单（appid、partnerid、prepayid、noncestr、timestamp、package、sign）
	 * 交给 handler 的消息 1。
	 */
	void sendDeposit(final String amount, String termid, String termip) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("amount", amount);
		params.put("termid", termid);
		params.put("termip", termip);
		params.put("appid", AppConfig.WeiXin_APP_ID);
		walletAgent.sendDepositeAmount(params, (status, response) -> {
			WalletReply reply = WalletReply.parse(status, response);
			if (reply.ok) {
				try {
					JSONObject prepay = new JSONObject(reply.body);
					// If the reply has no orderNo, pendingOrderNo stays null and onResume never
					// checks this order.
					pendingOrderNo = prepay.optString("orderNo", null);
					pendingAmount = amount;
					// WXPayEntryActivity 用它创建接口
					SpUtils.putValueToSp(this, "__WX_APP_ID", prepay.optString("appid"));
					handler.obtainMessage(1, reply.body).sendToTarget();
					// Skips the failure path below; it is reached only when the body parsed as
					// JSON.
					return;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Reached on a failed reply or a body that is not JSON; an empty message is replaced
			// by a default failure text.
			runOnUiThread(() -> onDepositFailed(TextUtils.isEmpty(reply.msg) ? "充值失败" : reply.msg));
		}, WalletReply.ticketHeader(this));
	}

	private void onDepositFailed(String msg) {
		if (dialog != null) {
			dialog.dismiss();
		}
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** 查询微信支付结果：已支付进入充值成功页 */
	private void checkDeposit(final String orderNo, final String amount) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("orderNo", orderNo);
		walletAgent.weixinNotify(params, (status, response) -> {
			WalletReply reply = WalletReply.parse(status, response);
			if (reply.ok) {
				// Cleared before leaving the page, so a later onResume does not query the order
				// again.
				pendingOrderNo = null;
				runOnUiThread(() -> {
					Intent intent = new Intent(this, DepositeSuccessActivity.class);
					intent.putExtra("amount", amount);
					startActivity(intent);
					finish();
				});
			} else if (status == 200) {
				runOnUiThread(() -> Toast.makeText(this,
						TextUtils.isEmpty(reply.msg) ? "订单未支付" : reply.msg, Toast.LENGTH_SHORT).show());
			}
		}, WalletReply.ticketHeader(this));
	}

	@NBSInstrumented
	static class PayHandler extends Handler {
		final DepositeActivity activity;

		PayHandler(DepositeActivity depositeactivity)
		{
			super();
			activity = depositeactivity;
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					if (activity.tv_amount.getText().toString().isEmpty()) {
						Toast.makeText(activity, "充值金额不能为空！", Toast.LENGTH_SHORT).show();
					} else {
						// Negative and zero amounts each get their own message, and only a
						// positive amount places an order.
						float f_deposite_amount = Float.parseFloat(activity.tv_amount.getText().toString());
						if (f_deposite_amount < 0) {
							Toast.makeText(activity, "充值金额不能为负！", Toast.LENGTH_SHORT).show();
						} else if (f_deposite_amount == 0) {
							Toast.makeText(activity, "金额输入有误！", Toast.LENGTH_SHORT).show();
						} else {
							activity.dialog = DialogUtil.showProgress(activity, "提交中");
							activity.dialog.show();
							// The text is sent exactly as typed, not the parsed float, so "10.50"
							// stays "10.50".
							String amount = activity.tv_amount.getText().toString();
							String termid = activity.getMyUUID();
							String termip = activity.getPhoneIp();
							activity.sendDeposit(amount, termid, termip);
							// The same amount is also stored in AppContext.
							AppContext.setDeposite_amount(amount);
						}
					}

					break;
				case 1:
					String sString = (String) msg.obj;
					// The progress dialog is dismissed before WeChat opens, whether or not the
					// order parses.
					if (activity.dialog != null) {
						activity.dialog.dismiss();
					}
					try {
						JSONObject jsonObject = new JSONObject(sString);
						// getString throws if any of the seven keys is missing; then no pay
						// request is sent, and the dialog is already closed.
						String string_appId = jsonObject.getString("appid");
						String string_partnerId = jsonObject.getString("partnerid");
						String string_prepayId = jsonObject.getString("prepayid");
						String string_nonceStr = jsonObject.getString("noncestr");
						String string_timestamp = jsonObject.getString("timestamp");
						String string_sign = jsonObject.getString("sign");
						String string_package = jsonObject.getString("package");
						// The API is created with the appid from the reply, the same value saved
						// under __WX_APP_ID.
						IWXAPI api = WXAPIFactory.createWXAPI(activity,
								string_appId);
						PayReq request = new PayReq();
						request.appId = string_appId;
						request.partnerId = string_partnerId;
						request.prepayId = string_prepayId;
						request.packageValue = string_package;
						request.nonceStr = string_nonceStr;
						request.timeStamp = string_timestamp;
						request.sign = string_sign;
						api.sendReq(request);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

			}
		}

	}
}
