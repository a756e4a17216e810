/*
 * Reads the AuthStr string from the response's data object and passes it to onSuccess; a missing
 * AuthStr reaches onSuccess as an empty string, since optString does not return null.
 */
package com.easemob.redpacketsdk.helper;

import com.easemob.redpacketsdk.helper.base.ResponseHandler;
import com.easemob.redpacketsdk.utils.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.json.JSONObject;

@NBSInstrumented
public class AliAuthHelper extends ResponseHandler<String> {
	@Override
	protected void parseResponse(JSONObject resp) {
		LogUtils.log("AliAuthHelper", resp.toString());
		
		JSONObject data = resp.optJSONObject("data");
		String authStr = data.optString("AuthStr");
		
		onSuccess(authStr);
	}
}
