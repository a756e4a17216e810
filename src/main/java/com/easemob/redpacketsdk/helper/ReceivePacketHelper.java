/*
 * Copies the ID, MyAmount and LandingPage strings from the response's data object into a map under
 * the same key names, and passes the map to onSuccess. Each key is always present, and absent
 * fields map to empty strings.
 */
package com.easemob.redpacketsdk.helper;

import com.easemob.redpacketsdk.helper.base.ResponseHandler;
import com.easemob.redpacketsdk.utils.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@NBSInstrumented
public class ReceivePacketHelper extends ResponseHandler<Map<String, String>> {

	@Override
	protected void parseResponse(JSONObject resp) {
		LogUtils.log("ReceivePacketHelper", resp.toString());
		
		Map<String, String> map = new HashMap<String, String>();
		JSONObject data = resp.optJSONObject("data");
	    map.put("ID", data.optString("ID"));
	    map.put("MyAmount", data.optString("MyAmount"));
	    map.put("LandingPage", data.optString("LandingPage"));
		onSuccess(map);
	}
}
