/*
 * Turns a wallet HTTP status and response text into one immutable result via parse, and builds the
 * single-entry request header from the stored access value via ticketHeader.
 */
package com.zalneno.smw.ui.activity;

import android.content.ContentValues;
import android.content.Context;

import com.zalneno.smw.utils.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包（dcpay）接口应答：{"head":{"rtnCode","rtnMsg"},"body":...}。
 * 请求头带当前的 accessTicket（newAgen.CTHttpClient 以 accessTicket 头发出）。
 */
final class WalletReply {

	static final String RTN_OK = "000000";

	/** HTTP 200 且 rtnCode 为 000000 */
	final boolean ok;
	final String code;
	final String msg;
	/** body 的 JSON 文本，没有 body 时为空串 */
	final String body;

	private WalletReply(boolean ok, String code, String msg, String body) {
		this.ok = ok;
		this.code = code;
		this.msg = msg;
		this.body = body;
	}

	static WalletReply parse(int status, String response) {
		// A non-200 status or missing text is a network error with the status as its code, e.g.
		// 500 gives code "500".
		if (status != 200 || response == null) {
			return new WalletReply(false, String.valueOf(status), "网络异常，请稍后再试", "");
		}
		try {
			JSONObject json = new JSONObject(response);
			JSONObject head = json.optJSONObject("head");
			// A missing head, like invalid JSON, gives an empty code and 数据异常.
			if (head == null) {
				return new WalletReply(false, "", "数据异常", "");
			}
			String code = head.optString("rtnCode");
			String msg = head.optString("rtnMsg");
			Object body = json.opt("body");
			// An absent or JSON-null body becomes an empty string, never null.
			String bodyStr = body == null || body == JSONObject.NULL ? "" : body.toString();
			// ok needs rtnCode to equal 000000 exactly; a missing rtnCode reads as empty and
			// fails.
			return new WalletReply(RTN_OK.equals(code), code, msg, bodyStr);
		} catch (JSONException e) {
			return new WalletReply(false, "", "数据异常", "");
		}
	}

	/** 当前登录用户的 accessTicket 请求头 */
	static ContentValues ticketHeader(Context context) {
		ContentValues headparams = new ContentValues(1);
		headparams.put("current_access_ticket", SpUtils.getStringToSp(context, "current_access_ticket"));
		return headparams;
	}
}
