/*
 * Cashier page. It shows the order passed as extra "model", loads the merchant's payment channels
 * into PaywayAdapter, and on pay places an order with the payment platform, then launches WeChat
 * with the returned prepay parameters. The app id and payment serial are written to
 * SharedPreferences for WXPayEntryActivity, and instance and key are static so that page can reach
 * this one. For card top-ups (loadtype not 0), each return to this page asks the platform for the
 * result of pendingIndNo. On SUCCESS it broadcasts Contants.TAG_SP with loadtype and the amount,
 * then closes. A missing model closes the page right after the layout is built.
 */
package com.zalneno.smw.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneno.hce.utils.Contants;
import com.zalneno.smw.model.PayModel;
import com.zalneno.smw.model.PaywayModel;
import com.zalneno.smw.proxy.PayProxy;
import com.zalneno.smw.proxy.newProxy.BaseProxy;
import com.zalneno.smw.ui.adapter.PaywayAdapter;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 收银台：显示订单（PayModel，extra "model"），列出商户支持的支付方式，用微信支付下单并调起微信。
 * <ul>
 * <li>extra "key"：网页插件的回调键，支付结果由 WXPayEntryActivity 按它回给网页（{@link #key}）；</li>
 * <li>extra "loadtype"、"amt"：卡充值（1 HCE，2 通卡）。从微信回来且支付成功时，以广播
 * {@link Contants#TAG_SP} 通知充值页继续圈存。</li>
 * </ul>
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

	/** 当前的收银台，支付完成后由 WXPayEntryActivity 关闭 */
	public static PayActivity instance;
	/** 等待支付结果的网页回调键 */
	public static String key;

	private PayModel model;
	private int loadtype;
	private String amt;
	private PaywayAdapter adapter;
	/** 已调起微信、等待结果的支付流水 */
	private String pendingIndNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the model check, so even a page that closes at once becomes the static
		// instance until onDestroy clears it.
		instance = this;
		key = getIntent().getStringExtra("key");
		model = (PayModel) getIntent().getSerializableExtra("model");
		loadtype = getIntent().getIntExtra("loadtype", 0);
		amt = getIntent().getStringExtra("amt");
		ResUtil res = ResUtil.getResofR(this);
		setContentView(res.getLayout("pay_activity"));
		((TextView) findViewById(res.getId("top_title_tx"))).setText("支付");
		findViewById(res.getId("btn_back")).setOnClickListener(this);
		findViewById(res.getId("btn_pay")).setOnClickListener(this);
		TextView subject = (TextView) findViewById(res.getId("tv_pay_subject"));
		TextView amount = (TextView) findViewById(res.getId("tv_pay_amount"));
		ListView payways = (ListView) findViewById(res.getId("lv_payway"));
		adapter = new PaywayAdapter(this);
		// An empty list is set first so the list view has an adapter with data before the channel
		// request returns.
		adapter.setData(new ArrayList<PaywayModel>());
		payways.setAdapter(adapter);
		if (model == null) {
			Toast.makeText(this, "订单信息有误", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		subject.setText(model.subject_name);
		amount.setText("¥" + model.order_amt);
		loadPayways();
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points here, because a newer PayActivity
		// may already have replaced it.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private String ticket() {
		return SpUtils.getStringToSp(this, "current_access_ticket");
	}

	/** 商户支持的支付方式：[{pay_channel, pay_name}] */
	private void loadPayways() {
		PayProxy.getInstance(this).getPaymentTypeList(model.mer_no, model.in_source, ticket(),
				new BaseProxy.DefaultRequestCallback() {
					@Override
					public void onSuccess(String body) {
						final List<PaywayModel> list = parsePayways(body);
						runOnUiThread(() -> {
							adapter.setData(list);
							adapter.notifyDataSetChanged();
						});
					}

					@Override
					public void onFail(String errcode, String errmsg) {
						runOnUiThread(() -> Toast.makeText(PayActivity.this,
								TextUtils.isEmpty(errmsg) ? "获取支付方式失败" : errmsg, Toast.LENGTH_SHORT).show());
					}
				});
	}

	/** 渠道代码统一为 PaywayAdapter 的写法（weixin 即 wechatpay） */
	List<PaywayModel> parsePayways(String body) {
		List<PaywayModel> list = new ArrayList<PaywayModel>();
		try {
			// A body that is not a JSON array yields an empty list; entries that are not objects
			// are skipped.
			JSONArray array = new JSONArray(body);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item == null) {
					continue;
				}
				String channel = item.optString("pay_channel");
				// Example: pay_channel "wxpay" is stored as "wechatpay", so onClick can accept it.
				// Other channels keep their code and are rejected at pay time.
				if ("weixin".equals(channel) || "wxpay".equals(channel)) {
					channel = "wechatpay";
				}
				// Every channel gets the same drawable, whatever its code.
				list.add(new PaywayModel(channel, ResUtil.getResofR(this).getDrawable("weixin_login")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		ResUtil res = ResUtil.getResofR(this);
		if (v.getId() == res.getId("btn_back")) {
			finish();
		} else if (v.getId() == res.getId("btn_pay")) {
			// A missing selection and an empty channel list both produce the same prompt.
			if (!adapter.isCanPay() || adapter.getCount() == 0) {
				Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			} else if (!"wechatpay".equals(adapter.getCurrentItem().getPay_channel())) {
				Toast.makeText(this, "暂不支持该支付方式", Toast.LENGTH_SHORT).show();
			} else {
				requestWeixinPay();
			}
		}
	}

	/** 支付平台下单，得到微信预支付单后调起微信 */
	private void requestWeixinPay() {
		// Every order is placed with channel "wechatpay". The other fields are passed straight
		// from the PayModel, with null in the slot before the ticket.
		PayProxy.getInstance(this).getPaymentRequest(model.mer_no, model.in_source, model.order_no,
				model.subject_name, model.order_amt, model.order_ccy, model.order_time, model.order_content,
				model.notify_url, model.return_url, model.sign_type, model.signature, "wechatpay",
				model.user_id, null, ticket(), new BaseProxy.DefaultRequestCallback() {
					@Override
					public void onSuccess(String param) {
						sendWeixinPay(param);
					}

					@Override
					public void onFail(String errcode, String errmsg) {
						runOnUiThread(() -> Toast.makeText(PayActivity.this,
								TextUtils.isEmpty(errmsg) ? "下单失败" : errmsg, Toast.LENGTH_SHORT).show());
					}
				});
	}

	private void sendWeixinPay(String param) {
		try {
			JSONObject json = new JSONObject(param);
			String appId = json.optString("appid");
			// Falls back to the merchant order number when the reply carries no ind_no; the value
			// is what onResume later asks about.
			pendingIndNo = json.optString("ind_no", model.order_no);
			// WXPayEntryActivity 用这两个值创建接口、查询结果
			SpUtils.putValueToSp(this, "__WX_APP_ID", appId);
			SpUtils.putValueToSp(this, "__ind_no", pendingIndNo);
			// Each PayReq field is copied from the lowercase key of the same meaning in the
			// platform's reply.
			PayReq request = new PayReq();
			request.appId = appId;
			request.partnerId = json.optString("partnerid");
			request.prepayId = json.optString("prepayid");
			request.packageValue = json.optString("package");
			request.nonceStr = json.optString("noncestr");
			request.timeStamp = json.optString("timestamp");
			request.sign = json.optString("sign");
			IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
			api.registerApp(appId);
			// sendReq returns false when WeChat could not be opened. The toast goes through
			// runOnUiThread because this method is called from the request callback.
			if (!api.sendReq(request)) {
				runOnUiThread(() -> Toast.makeText(this, "未能打开微信", Toast.LENGTH_SHORT).show());
			}
		} catch (JSONException e) {
			runOnUiThread(() -> Toast.makeText(this, "支付参数有误", Toast.LENGTH_SHORT).show());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 卡充值：从微信回来后确认支付结果
		if (pendingIndNo != null && loadtype != 0) {
			// pendingIndNo is set only after a WeChat launch, so the onResume that follows
			// onCreate never queries.
			checkPayResult(pendingIndNo);
		}
	}

	private void checkPayResult(String indNo) {
		JSONObject obj = new JSONObject();
		try {
			// The query carries wxcode "0" and the serial. The JSON is Base64-encoded with
			// Base64.DEFAULT, which wraps long output and ends it with a newline.
			obj.put("wxcode", "0");
			obj.put("ind_no", indNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String base64 = Base64.encodeToString(obj.toString().getBytes(), Base64.DEFAULT);
		PayProxy.getInstance(this).parsePaymentResponse(base64, ticket(), new BaseProxy.DefaultRequestCallback() {
			@Override
			public void onSuccess(String returnStr) {
				if ("SUCCESS".equalsIgnoreCase(returnStr)) {
					// Cleared so that later resumes do not broadcast the same payment again. Any
					// other reply, or a failure, keeps the serial, and the next resume asks again.
					pendingIndNo = null;
					runOnUiThread(PayActivity.this::onPaid);
				}
			}

			@Override
			public void onFail(String errcode, String errmsg) {
			}
		});
	}

	/** 通知充值页支付已完成；金额交为两位小数（圈存按分读取，"10" 交为 "10.00"） */
	private void onPaid() {
		Intent intent = new Intent(Contants.TAG_SP);
		intent.putExtra("loadtype", loadtype);
		// Extra digits round half up; for example "12.345" becomes "12.35".
		intent.putExtra("amt", new BigDecimal(amt).setScale(2, RoundingMode.HALF_UP).toPlainString());
		sendBroadcast(intent);
		finish();
	}
}
