/*
 * Sends payment requests. Three methods append a service code to ServerConfig.getPayUrl(), and
 * getPayServiceDetailList uses one fixed absolute URL. Each method hands the body map, the
 * caller's header values and the callback to the inherited sendPostRequest, together with an
 * integer type tag. The instance initializer installs PayRestCreator, whose parser ignores that
 * tag and delegates to parseDefault, so every request here is parsed the same way.
 */
package com.zalneno.smw.serveragent;

import android.content.ContentValues;
import android.util.Log;

import com.zalneno.smw.config.ServerConfig;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * PayServer agent
 *
 */
public class PayAgent extends BaseAgent {
	/**
	 * Type tags that reach PayRestCreator as parseType; the parser does not branch on them.
	 */
	private static final int GET_PAYMENT_TYPE_LIST = 1;
	private static final int GET_PAYMENT_REQUEST = 2;
	private static final int PARSE_PAYMENT_RESPONSE = 3;

	{
		// An instance initializer, so every constructor of this class installs the pay-specific
		// creator.
		mRestCreator = new PayRestCreator();
	}

	/**
	 * 获取支付方式列表
	 *
	 * @param params
	 * @param cb
	 */
	public void getPaymentTypeList(HashMap<String, Object> params,ContentValues headparams, AgentCallback cb) {
		String url = ServerConfig.getPayUrl() + "ZF0001";
		sendPostRequest(url, params, cb, GET_PAYMENT_TYPE_LIST,headparams);
	}

	/**
	 * 向支付服务发送支付请求
	 *
	 * @param params
	 * @param cb
	 */
	public void getPaymentRequest(HashMap<String, Object> params,ContentValues headparams, AgentCallback cb) {
		String url = ServerConfig.getPayUrl() + "ZF0002";
		sendPostRequest(url, params, cb, GET_PAYMENT_REQUEST,headparams);
	}

	public void parsePaymentResponse(HashMap<String, Object> params,ContentValues headparams, AgentCallback cb) {
		Log.d("BaseAgent", "Send a request to get profile.");
		String url = ServerConfig.getPayUrl() + "ZF0003";
		sendPostRequest(url, params, cb, PARSE_PAYMENT_RESPONSE,headparams);
	}


	public void getPayServiceDetailList(HashMap<String, Object> params,ContentValues headparams, AgentCallback cb) {
		String url = "http://portal.cityservice.example/center_cardSocial2/service/CW0710";
		// Type 0 matches none of the constants above; parsing is unaffected because PayRestCreator
		// ignores the type.
		sendPostRequest(url, params, cb, 0,headparams);
	}

	private class PayRestCreator extends RestCreator {
		@Override
		protected JSONObject parseResponseStr(String responseStr,int parseType) {
			return parseDefault(responseStr);
		}
	}

}
