/*
 * Returns the ID string found in the response's data object through onSuccess; an absent ID is
 * reported as an empty string instead of failing.
 */
package com.easemob.redpacketsdk.helper;

import com.easemob.redpacketsdk.helper.base.ResponseHandler;
import com.easemob.redpacketsdk.utils.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.json.JSONObject;

@NBSInstrumented
public class SendPacketHelper extends ResponseHandler<String> {

	@Override
	protected void parseResponse(JSONObject resp) {
		LogUtils.log("SendPacketHelper", resp.toString());
		
		JSONObject data = resp.optJSONObject("data");
		String id = data.optString("ID");
		onSuccess(id);
	}

}
