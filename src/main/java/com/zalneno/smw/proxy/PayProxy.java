/*
 * Sends payment requests through a single PayAgent and turns each reply into callback results.
 * Every request builds a parameter map plus a one-entry header that carries the given access
 * ticket under current_access_ticket. For a reply with status 200 and a JSON body, head.rtnCode
 * decides the outcome: 000000 calls onSuccess with part of the body, and any other code calls
 * onFail(rtnCode, rtnMsg). Other replies call onFail with the status as a string and a null
 * message. The interfaces at the end declare further callback shapes.
 */
package com.zalneno.smw.proxy;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.zalneno.smw.model.AppModel;
import com.zalneno.smw.model.PayDetailListResponse;
import com.zalneno.smw.proxy.newProxy.BaseProxy;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.PayAgent;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PayProxy extends BaseProxy {

	private final static String TAG = "PayProxy";

	private static PayProxy sInstance;

	private PayAgent mPayAgent;

	private final Gson gson = new Gson();

	private PayProxy(Context context) {
		super(context);
		if (mPayAgent == null)
			mPayAgent = new PayAgent();
	}

	@Override
	protected void initialize() {
	}

	/**
	 * Lazily creates the singleton under the class lock; later Context arguments are ignored.
	 */
	public static synchronized PayProxy getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PayProxy(context);
		}
		return sInstance;
	}

	/**
	 * 获取支付方式列表
	 */
	public void getPaymentTypeList(String mer_no, String in_source, String accessTicket, final DefaultRequestCallback cb) {
		// Without a callback there is nobody to report to, so no request is sent.
		if (cb == null) {
			Log.d(TAG, "getPaymentTypeList::cb is null!");
			return;
		}

		if (mPayAgent == null) {
			Log.d(TAG, "ProfileAgent is null");
			// 702 with a message reports that no agent is available.
			cb.onFail(Integer.toString(702), "ProfileAgent is null");
			return;
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mer_no", mer_no);
		params.put("in_source", in_source);
		ContentValues headparams = new ContentValues(1);
		// The ticket travels as a header under this key, not among the body parameters.
		headparams.put("current_access_ticket", accessTicket);
		mPayAgent.getPaymentTypeList(params, headparams, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int status, JSONObject jsonObj) {
				if(status == 200 && jsonObj != null) {
					String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
					String rtnMsg = jsonObj.optJSONObject("head").optString("rtnMsg");
					if (rtnCode.equalsIgnoreCase("000000")) {
						// The whole body is passed back as a JSON string for the caller to parse.
						String phoneNumExist = jsonObj.optString("body");
						cb.onSuccess(phoneNumExist);
					} else {
						cb.onFail(rtnCode, rtnMsg);
					}
				} else {
					if (cb != null) {
						cb.onFail(Integer.toString(status), null);
					}
				}
			}
		});
	}

	/**
	 * 发送支付请求
	 */
	public void getPaymentRequest(
			String mer_no, String in_source,
			String order_no, String subject_name,
			String order_amt, String order_ccy,
			String order_time, String order_content,
			String notify_url, String return_url,
			String sign_type, String signature,
			String bank_no, String user_id, String spbill_create_ip,
			String accessTicket, final DefaultRequestCallback cb)
	{
		if (cb == null) {
			Log.d(TAG, "getPaymentRequest::cb is null!");
			return;
		}

		if (mPayAgent == null) {
			Log.d(TAG, "ProfileAgent is null");
			if (cb != null) {
				cb.onFail(Integer.toString(702), "ProfileAgent is null");
			}
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>(16);
		params.put("mer_no", mer_no);
		params.put("in_source", in_source);
		params.put("order_no", order_no);
		params.put("subject_name", subject_name);
		params.put("order_amt", order_amt);
		params.put("order_ccy", order_ccy);
		params.put("order_time", order_time);
		params.put("order_content", order_content);
		params.put("notify_url", notify_url);
		params.put("return_url", return_url);
		params.put("sign_type", sign_type);
		params.put("signature", signature);
		params.put("bank_no", bank_no);
		params.put("user_id", user_id);
		// spbill_create_ip is sent only when it is given. Every other field is put into the map
		// even when null.
		if (spbill_create_ip != null) {
			params.put("spbill_create_ip", spbill_create_ip);
		}
		ContentValues headparams = new ContentValues(1);
		headparams.put("current_access_ticket", accessTicket);
		mPayAgent.getPaymentRequest(params, headparams, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int status, JSONObject jsonObj) {
				if (status == 200 && jsonObj != null) {
					String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
					String rtnMsg = jsonObj.optJSONObject("head").optString("rtnMsg");
					if (rtnCode.equalsIgnoreCase("000000")) {
						// Only body.param is returned; optString gives an empty string if that key
						// is absent.
						cb.onSuccess(jsonObj.optJSONObject("body").optString("param"));
					} else {
						cb.onFail(rtnCode, rtnMsg);
					}
				} else {
					cb.onFail(Integer.toString(status), null);
				}
			}
		});
	}

	/**
	 * 解析支付结果
	 * @param result_str
	 * @param accessTicket
	 * @param cb
	 */
	public void parsePaymentResponse(
			String result_str, String accessTicket,
			final DefaultRequestCallback cb)
	{
		if (mPayAgent == null) {
			Log.d(TAG, "ProfileAgent is null");
			if (cb != null) {
				cb.onFail(Integer.toString(702), "ProfileAgent is null");
			}
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>(1);
		// The raw result string is sent to the server to interpret. On success, the reply's
		// body.return_str is handed back.
		params.put("result_str", result_str);
		ContentValues headparams = new ContentValues(1);
		headparams.put("current_access_ticket", accessTicket);
		mPayAgent.parsePaymentResponse(params, headparams, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int status, JSONObject jsonObj) {
				if (status == 200 && jsonObj != null) {
					String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
					String rtnMsg = jsonObj.optJSONObject("head").optString("rtnMsg");
					if (rtnCode.equalsIgnoreCase("000000")) {
						cb.onSuccess(jsonObj.optJSONObject("body").optString("return_str"));
					} else {
						cb.onFail(rtnCode, rtnMsg);
					}
				} else {
					cb.onFail(Integer.toString(status), null);
				}
			}
		});
	}

	/**
	 * 获取项目收费详情
	 * @param serviceids
	 * @param citycode
	 * @param accessTicket
	 * @param cb
	 */
	public void getPayServiceDetailList(String serviceids, String citycode, String accessTicket, final DefaultGenericRequestCallback<PayDetailListResponse> cb) {
		HashMap<String, Object> params = new HashMap<String, Object>(2);
		// Sent under the keys serviceds and cityId. This method has no agent or callback check
		// before the call.
		params.put("serviceds", serviceids);
		params.put("cityId", citycode);
		ContentValues headparams = new ContentValues(1);
		headparams.put("current_access_ticket", accessTicket);
		mPayAgent.getPayServiceDetailList(params, headparams, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int status, JSONObject jsonObj) {
				if (status == 200 && jsonObj != null) {
					JSONObject head = jsonObj.optJSONObject("head");
					String rtnCode = head.optString("rtnCode");
					String rtnMsg = head.optString("rtnMsg");
					// This comparison is case-sensitive, unlike the other methods here.
					if (rtnCode.equals("000000")) {
						// The body is mapped by Gson into PayDetailListResponse and passed back as
						// a typed result.
						PayDetailListResponse result = gson.fromJson(jsonObj.optString("body"), PayDetailListResponse.class);
						cb.onSuccess(result);
					} else {
						cb.onFail(rtnCode, rtnMsg);
					}
				}else {
					cb.onFail(Integer.toString(status), null);
				}
			}
		});
	}

	/**
	 * Success carries no data, and failure carries only a message.
	 */
	public interface RequestCallbackNoParams {
		void onSuccess();
		void onFail(String msg);
	}

	/**
	 * Success carries a Base64 string, and failure an int status.
	 */
	public interface HomeAdCallback {
		void onSuccess(String base64String);
		void onFailed(int status);
	}

	public interface GetApplistCallback {
		void onSuccess(List<AppModel> response);

		void onFailed(int status);
	}

	public interface getCaptchaCallback {
		void onSuccess();

		void onFailed(int status);
	}
	public interface vertifyCaptchaCallback {
		void onSuccess(boolean isSuccess);

		void onFailed(int status);
	}

}
