/*
 * Pulls the integer Status out of the response's data object and delivers it to onSuccess, boxed
 * as an Integer; optInt yields 0 when Status is missing or not numeric.
 */
package com.easemob.redpacketsdk.helper;

import com.easemob.redpacketsdk.helper.base.ResponseHandler;
import com.easemob.redpacketsdk.utils.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.json.JSONObject;

@NBSInstrumented
public class AliVerifyPayHelper extends ResponseHandler<Integer> {
	@Override
	protected void parseResponse(JSONObject resp) {
		LogUtils.log("AliVerifyPayHelper", resp.toString());
		
		JSONObject data = resp.optJSONObject("data");
		int status = data.optInt("Status");
		
		onSuccess(status);
	}
}
