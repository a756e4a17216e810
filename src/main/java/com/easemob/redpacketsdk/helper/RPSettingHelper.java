/*
 * Saves a settings response into RPPreferenceManager and then signals completion. Greeting lists
 * are stored as JSON array text, and the two image URLs are taken from the 1x entry of their
 * objects. Limits, amounts and flags are copied one by one, and the moment of parsing is saved as
 * the setting time. onSuccess receives an empty array, so every result lives in the preferences.
 */
package com.easemob.redpacketsdk.helper;

import com.easemob.redpacketsdk.helper.base.ResponseHandler;
import com.easemob.redpacketsdk.utils.LogUtils;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class RPSettingHelper extends ResponseHandler<String[]> {
	@Override
	protected void parseResponse(JSONObject resp) {
		LogUtils.log("RPSettingHelper", resp.toString());
		
		JSONObject data = resp.optJSONObject("data");
		//红包祝福语
		JSONArray greetingArray = data.optJSONArray("Greetings");
		// Greetings is stored as raw JSON array text and is not split into separate items here.
		RPPreferenceManager.getInstance().setGreetings(greetingArray.toString());
		JSONArray passwordArray = data.optJSONArray("ConstGreetings");
		// ConstGreetings is optional; when it is absent, the stored random greeting is left
		// untouched by this call.
		if(passwordArray != null) {
			RPPreferenceManager.getInstance().setRandomGreeting(passwordArray.toString());
		}
		//拆开红包bg;
		String openUrl = data.optJSONObject("HbImageOpen").optString("1x");
		//红包样式bg
		String bgUrl = data.optJSONObject("HbImageView").optString("1x");
		String singleLimit = data.optString("SingleHbQuota");
		String minLimit = data.optString("MinMoney");
		String ownerName = data.optString("OwnerName");
		// Only the integer 1 sets the flag; 0, any other number or a missing key gives false.
		boolean isSHA256 = data.optInt("IsSetPasswordSha256") == 1;
		String minWithdrawMoney = data.optString("WithdrawMinMoney");
		String maxWithdrawMoney = data.optString("WithdrawMaxMoney");
		String minTransMoney = data.optString("TransMinMoney");
		String maxTransMoney = data.optString("TransMaxMoney");
		String maxJdChargeMoney = data.optString("JdSingleRechargeMax");
		String insuranceDes = data.optString("InsuranceDes");
        int maxPacketCount = data.optInt("MaxCountForGroup");

        RPPreferenceManager.getInstance().setOpenUrl(openUrl);
		RPPreferenceManager.getInstance().setBgUrl(bgUrl);
		RPPreferenceManager.getInstance().setLimit(singleLimit);
		RPPreferenceManager.getInstance().setSHA256(isSHA256);
		RPPreferenceManager.getInstance().setOwnerName(ownerName);
		RPPreferenceManager.getInstance().setMinLimit(minLimit);
		// The current wall-clock time is saved, which marks when these settings were fetched.
		RPPreferenceManager.getInstance().setSettingExpiresTime(System.currentTimeMillis());
		RPPreferenceManager.getInstance().setMinWithdrawMoney(minWithdrawMoney);
		RPPreferenceManager.getInstance().setMaxWithdrawMoney(maxWithdrawMoney);
		RPPreferenceManager.getInstance().setJDMaxChargeMoney(maxJdChargeMoney);
		RPPreferenceManager.getInstance().setMaxPacketCount(maxPacketCount);
		RPPreferenceManager.getInstance().setMinTransferMoney(minTransMoney);
		RPPreferenceManager.getInstance().setMaxTransferMoney(maxTransMoney);
		RPPreferenceManager.getInstance().setInsuranceDes(insuranceDes);
		onSuccess(new String[]{});
	}
}
