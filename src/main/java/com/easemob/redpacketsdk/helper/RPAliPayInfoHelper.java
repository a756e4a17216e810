/*
 * Copies two strings from the response's data object into a new map and passes the map to
 * onSuccess: BillRef goes under the key tradeNo and OrderInfo under orderInfo. Missing fields
 * become empty strings, so both keys are always present.
 */
package com.easemob.redpacketsdk.helper;

import com.easemob.redpacketsdk.helper.base.ResponseHandler;
import com.easemob.redpacketsdk.utils.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;

import org.json.JSONObject;

@NBSInstrumented
public class RPAliPayInfoHelper extends ResponseHandler<HashMap<String, String>> {
	@Override
	protected void parseResponse(JSONObject resp) {
		LogUtils.log("RPAliPayInfoHelper", resp.toString());
		
		JSONObject data = resp.optJSONObject("data");
		HashMap<String, String> aliPayInfo = new HashMap<String, String>();
		aliPayInfo.put("tradeNo", data.optString("BillRef"));
		aliPayInfo.put("orderInfo", data.optString("OrderInfo"));
		onSuccess(aliPayInfo);
	}
}
