/*
 * Only logs the response, or a fixed message when it is null, and never calls onSuccess with any
 * value.
 */
package com.easemob.redpacketsdk.helper;

import com.easemob.redpacketsdk.helper.base.ResponseHandler;
import com.easemob.redpacketsdk.utils.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.json.JSONObject;

@NBSInstrumented
public class StatisticsHelper extends ResponseHandler<String> {
	@Override
	protected void parseResponse(JSONObject resp) {
		LogUtils.log("StatisticsHelper", resp != null? resp.toString() : "Response is Empty!");
	}
}
