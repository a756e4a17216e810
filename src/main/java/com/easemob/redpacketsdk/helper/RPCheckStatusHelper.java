/*
 * Builds a RedPacketInfo from the response's data object, holding the packet's ID, type, message,
 * group and receiver, and passes it to onSuccess.
 */
package com.easemob.redpacketsdk.helper;

import android.text.TextUtils;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.helper.base.ResponseHandler;
import com.easemob.redpacketsdk.utils.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.json.JSONObject;

@NBSInstrumented
public class RPCheckStatusHelper extends ResponseHandler<RedPacketInfo> {

	@Override
	protected void parseResponse(JSONObject resp) {
		LogUtils.log("RPCheckStatusHelper", resp.toString());
		
		JSONObject data = resp.optJSONObject("data");
		RedPacketInfo redPacketInfo = new RedPacketInfo();
		redPacketInfo.redPacketId = data.optString("ID");
		redPacketInfo.redPacketType = data.optString("Type");
		redPacketInfo.redPacketGreeting = data.optString("Message");
		redPacketInfo.toGroupId = data.optString("GroupId");
		redPacketInfo.toUserId = data.optString("ReceiverDuid");
		// A non-empty GroupId overwrites toUserId, so for a group packet toUserId holds the group
		// id; when GroupId is empty, ReceiverDuid stays.
		if(!TextUtils.isEmpty(redPacketInfo.toGroupId)) {
			redPacketInfo.toUserId = redPacketInfo.toGroupId;
		}
		onSuccess(redPacketInfo);
	}
}
