/*
 * Logs the response and then calls onSuccess with an empty string; no field of the response is
 * read, so the result holds no data.
 */
package com.easemob.redpacketsdk.helper;

import com.easemob.redpacketsdk.helper.base.ResponseHandler;
import com.easemob.redpacketsdk.utils.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.json.JSONObject;

@NBSInstrumented
public class UploadAliAuthHelper extends ResponseHandler<String> {

	@Override
	protected void parseResponse(JSONObject resp) {
		LogUtils.log("UploadAliAuthHelper", resp.toString());
		
		onSuccess("");
	}
}
