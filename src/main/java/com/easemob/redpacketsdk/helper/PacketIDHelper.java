package com.easemob.redpacketsdk.helper;

import com.easemob.redpacketsdk.helper.base.ResponseHandler;
import com.easemob.redpacketsdk.utils.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.json.JSONObject;

@NBSInstrumented
public class PacketIDHelper extends ResponseHandler<String> {

	@Override
	protected void parseResponse(JSONObject resp) {
		LogUtils.log("PacketIDHelper", resp.toString());
		
		JSONObject data = resp.optJSONObject("data");
		String id = data.optString("ID");
		onSuccess(id);
	}

}
