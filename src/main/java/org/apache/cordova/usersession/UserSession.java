/*
 * A Cordova plugin that gives the web page the logged-in user's details and refreshes their
 * session. "getUserInfo" reads the stored user name and, if it is present, returns it as JSON with
 * the device IMEI, the IMSI and the current session id. "setCardNo" stores a card number under a
 * name mapped from an account type code. "refalshSession" sends a fast-login request for the
 * stored user and keeps the script's callback. The HTTP layer then calls reportBackContent on this
 * plugin. On return code "000000", that method saves the new session id, queues it and answers the
 * callback.
 */
package org.apache.cordova.usersession;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zalneno.hce.http.protocol.IContentReportor;
import com.zalneno.hce.http.protocol.ResponseContentTamplate;
import com.zalneno.hce.utils.Contants;
import com.zalneno.hce.utils.HttpMessageUtils;
import com.zalneno.hce.utils.PreferencesUtils;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.json.JSONArray;
import org.json.JSONException;

@NBSInstrumented
public class UserSession extends CordovaPlugin implements IContentReportor{
	/**
	 * 标签登录
	 */
	private String TAG_LOGIN = "tag_login";
	
	/**
	 * 支持的预装电子金融账户的ADF代码与VW区种类对应的Map
	 */
	public static final Map<String,String> ADFMap = new HashMap<String,String>();
	
	/**
	 * An unbounded queue that receives the session id from each successful refresh.
	 */
	BlockingQueue<String> queue = new LinkedBlockingDeque<String>();

	/**
	 * The script's session refresh call, answered when the login reply arrives.
	 */
	private CallbackContext refreshCallback;

	//初始化目前支持的Adf代码与VW种类的对应关系Map
	static{
		// Only account type "1" is mapped. setCardNo passes the looked-up value in the slot where
		// takeString takes TAG_SP, so any other type passes null there.
		ADFMap.put("1",Contants.ADF_SMK_CODE);
	}
	Gson gson = new Gson();
	
	
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		LOG.v("Test-initialize--onload","执行execute之前调用");
	}
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean ret = false;
		Map<String,Object> map=new HashMap<String, Object>();
		if ("getUserInfo".equals(action)) {
			String usn = PreferencesUtils.getInstance().takeString(cordova.getActivity().getApplicationContext(),
					Contants.TAG_SP, Contants.PREFERENCES_KEY.usn.name());
			// A null or empty user name means no one is logged in, so the device ids are not read.
			if(!(null == usn || "".equals(usn))){
				
				// getSubscriberId and getDeviceId need the READ_PHONE_STATE permission.
				TelephonyManager telephonyManager = (TelephonyManager) this.cordova.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
				//取出imsi号码
				String imsi = telephonyManager.getSubscriberId();
				//取出imei号码
				String imei = telephonyManager.getDeviceId();
				
				
				map.put("usn", usn);
				map.put("imei", imei);
				map.put("imsi", imsi);
				// The session id comes from the app-wide UserSession singleton, which shares this
				// class's simple name. That is why the full class name is used here.
				map.put("sessionId",com.zalneno.hce.common.UserSession.getInstance().getSessionId());
				
				callbackContext.success(NBSGsonInstrumentation.toJson(gson, map));
			}else{
				callbackContext.error("no user logged in");
			}
			ret = true;
		 }else if("setCardNo".equals(action)){
			PreferencesUtils.getInstance().saveString(this.cordova.getActivity().getApplicationContext(), 
			ADFMap.get(args.get(0).toString()), Contants.DF_CODE, args.get(1).toString());
			callbackContext.success();
			ret = true;
		}else if("refalshSession".equals(action)){
			Map<String, Object> reqMain = new HashMap<String, Object>();
			reqMain.put(Contants.PROTOCOL_REQ_BODY_DATA.loginName.name(), 
				PreferencesUtils.getInstance().takeString(cordova.getActivity().getApplicationContext(),
						Contants.TAG_SP, Contants.PREFERENCES_KEY.usn.name()));
			// The callback is held until the login reply arrives. A second refresh before then
			// replaces it, so only the latest caller is answered.
			refreshCallback = callbackContext;
			// This plugin is passed as the reporter, so the reply comes back through
			// reportBackContent, tagged with TAG_LOGIN.
			HttpMessageUtils.httpFastLogin(
					this.cordova.getActivity().getApplicationContext(),
					TAG_LOGIN, this, reqMain);
			ret = true;
		}
		return ret;
	}

	@Override
	public void reportBackContent(ResponseContentTamplate responseContent) {
		String rtnCode = (String) responseContent.getInMapHead(Contants.PROTOCOL_RESP_HEAD.rtnCode.name());
		// The callback is taken and cleared first, so each path below answers the pending call at
		// most once.
		CallbackContext callback = refreshCallback;
		refreshCallback = null;
		if(null == rtnCode || "".equals(rtnCode)){
			Log.e("hce_smff","UserSession-refalshSession-rtnCode="+rtnCode);
			if (callback != null) {
				callback.error("session refresh failed");
			}
			return;
		}
		if(!"000000".equals(rtnCode)){
			Log.e("hce_smff","UserSession-refalshSession-rtnCode="+rtnCode);
			if (callback != null) {
				callback.error("session refresh failed");
			}
		}else{
			// Only a reply tagged TAG_LOGIN stores its data as the new session id, both in the
			// shared singleton and in the queue.
			if(responseContent.getResponseCode().equals(TAG_LOGIN)){
				com.zalneno.hce.common.UserSession.getInstance().setSessionId((String)responseContent.getData());
				Log.v("hce_smff", "queue.offer");
				queue.offer((String)responseContent.getData());
				if (callback != null) {
					callback.success();
				}
			}
		}
	}
}
