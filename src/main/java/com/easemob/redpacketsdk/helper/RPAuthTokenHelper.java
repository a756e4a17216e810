/*
 * Takes a token and its lifetime from the response's data object, stores the shortened lifetime
 * through RPPreferenceManager, and then passes the token to onSuccess.
 */
package com.easemob.redpacketsdk.helper;

import com.easemob.redpacketsdk.helper.base.ResponseHandler;
import com.easemob.redpacketsdk.utils.LogUtils;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.json.JSONObject;

@NBSInstrumented
public class RPAuthTokenHelper extends ResponseHandler<String> {

	@Override
	protected void parseResponse(JSONObject resp) {
		// the response carries the token, so its body is not logged
		LogUtils.log("RPAuthTokenHelper", "token response received");
		
		JSONObject data = resp.optJSONObject("data");
		String token = data.optString("token");
		long tokenExpiresIn = data.optLong("expiresIn");
		// expiresIn is in seconds and the result is in milliseconds, minus a 30-minute margin. For
		// example, 7200 s gives 7,200,000 - 1,800,000 = 5,400,000 ms.
		long tokenExpiresTime = tokenExpiresIn * 1000 - 30 * 60 * 1000;
		RPPreferenceManager.getInstance().setTokenExpiresTime(tokenExpiresTime);
		onSuccess(token);
	}
}
