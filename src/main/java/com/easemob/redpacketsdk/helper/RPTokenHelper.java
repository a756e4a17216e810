/*
 * Reads a token and its lifetime from the response's data object, saves the lifetime through
 * RPPreferenceManager, and only then passes the token to onSuccess.
 */
package com.easemob.redpacketsdk.helper;

import com.easemob.redpacketsdk.helper.base.ResponseHandler;
import com.easemob.redpacketsdk.utils.LogUtils;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.json.JSONObject;

@NBSInstrumented
public class RPTokenHelper extends ResponseHandler<String> {

	@Override
	protected void parseResponse(JSONObject resp) {
		// the response carries the token, so its body is not logged
		LogUtils.log("RPTokenHelper", "token response received");
		
		JSONObject data = resp.optJSONObject("data");
		String token = data.optString("token");
		//服务器返回过期所用的时间 单位秒
		long tokenExpiresIn = data.optLong("expiresIn");
		//根据服务器返回得到的时间 计算token过期时间
		long tokenExpiresTime = tokenExpiresIn * 1000 - 30 * 60 * 1000;
		// The saved value is a duration 30 minutes shorter than the server's. For example, 3600 s
		// gives 3,600,000 - 1,800,000 = 1,800,000 ms, and anything below 1800 s turns negative.
		RPPreferenceManager.getInstance().setTokenExpiresTime(tokenExpiresTime);
		onSuccess(token);
	}
}
