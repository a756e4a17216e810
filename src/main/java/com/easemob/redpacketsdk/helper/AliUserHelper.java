/*
 * Extracts the Username field from the response's data object and hands it to onSuccess as the
 * result; when the field is absent, the result is an empty string and not null.
 */
package com.easemob.redpacketsdk.helper;

import com.easemob.redpacketsdk.helper.base.ResponseHandler;
import com.easemob.redpacketsdk.utils.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.json.JSONObject;

@NBSInstrumented
public class AliUserHelper extends ResponseHandler<String> {
	@Override
	protected void parseResponse(JSONObject resp) {
		LogUtils.log("AliUserHelper", resp.toString());
		
		JSONObject data = resp.optJSONObject("data");
		String aliUser = data.optString("Username");
		
		onSuccess(aliUser);
	}
}
