/*
 * Parses the pay-code server reply from its "map" string into a QRCodeResponse. It copies the
 * result onto PayCodeActivity's fields and posts a runnable to refresh the screen.
 */
package com.zalneno.smw.ui.activity;

import android.text.TextUtils;

import com.zalneno.smw.model.QRCodeResponse;
import com.zalneno.smw.serveragent.BaseAgent;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.json.JSONObject;

@NBSInstrumented
class PayCodeAgentCallback implements BaseAgent.AgentCallback {

	final PayCodeActivity activity;
	
	PayCodeAgentCallback(PayCodeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onObjectReceived(int responseId, JSONObject jsonObj) {
		String mapString = jsonObj.optString("map");
		// An empty or absent "map", or a null parse result, ends the call with no UI change.
		if (!TextUtils.isEmpty(mapString)) {
			
			QRCodeResponse response = NBSGsonInstrumentation.fromJson(activity.gson, mapString, QRCodeResponse.class);
			if (response != null) {
				if (!TextUtils.isEmpty(response.RTN_CODE)&&"000000".equals(response.RTN_CODE)) {
					activity.qrcode = response.QRcode;
					activity.barcode = response.barCode;
					// The fields are set before posting because the runnable reads them back from
					// the activity on the main thread.
					activity.runOnUiThread(new PayCodeUpdateRunnable(this));
					
				}else {
					activity.errorMsg = response.RTN_MSG;
					activity.runOnUiThread(new PayCodeErrorRunnable(this));
				}
			}
		}

	}

}
