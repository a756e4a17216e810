/*
 * Parses a red packet's detail response into a map with three entries. The head entry is a
 * RedPacketInfo that summarises the packet from data.Info and its Statistics object. The page
 * entry holds the offset and length of the recipient list, and the list entry holds one
 * RedPacketInfo per recipient. The map is the only value given to onSuccess, so callers must read
 * it by these three keys and cast each value.
 */
package com.easemob.redpacketsdk.helper;

import com.easemob.redpacketsdk.bean.PageInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.helper.base.ResponseHandler;
import com.easemob.redpacketsdk.utils.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class PacketDetailHelper extends ResponseHandler<HashMap<String, Object>> {

	@Override
	protected void parseResponse(JSONObject resp) {
		LogUtils.log("PacketDetailHelper", resp.toString());
		
		RedPacketInfo head = new RedPacketInfo();
		PageInfo page = new PageInfo();
		HashMap<String, Object> detailsMap = new HashMap<String, Object>();
		ArrayList<RedPacketInfo> itemList = new ArrayList<RedPacketInfo>();

		JSONObject data = resp.optJSONObject("data");
		//状态
		head.status = data.optInt("Status");
		JSONObject info = data.optJSONObject("Info");
		head.redPacketId = info.optString("ID");
		head.redPacketGreeting = info.optString("Message");
		head.fromUserId = info.optString("SenderDuid");
		head.fromNickName = info.optString("SenderNickname");
		head.fromAvatarUrl = info.optString("SenderAvatar");
		head.toUserId = info.optString("ReceiverDuid");
		head.toNickName = info.optString("ReceiverNickname");
		head.toAvatarUrl = info.optString("ReceiverAvatar");
		head.redPacketType = info.optString("Type");
		JSONObject statistics = info.optJSONObject("Statistics");
		head.takenCount = statistics.optInt("Taken");
		head.totalCount = statistics.optInt("Total");
		head.redPacketAmount = statistics.optString("Amount");
		head.takenMoney = statistics.optString("TakenAmount");
		head.myAmount = statistics.optString("MyAmount");
		head.timeLength = statistics.optString("TimeLength");
		// itemType 0 marks the summary object and each recipient row below gets 1, so the two
		// kinds of RedPacketInfo can be told apart.
		head.itemType = 0;
		
		JSONObject recipientsGroup = data.optJSONObject("RecipientsGroup");
		page.offset = recipientsGroup.optInt("Offset");
		page.length = recipientsGroup.optInt("Length");
		JSONArray recipientsList = recipientsGroup.optJSONArray("List");
		// A missing List leaves itemList empty, but head and page are still delivered under their
		// keys.
		if(recipientsList != null) {
			for(int i = 0; i < recipientsList.length(); i++) {
				JSONObject jsonObject = recipientsList.optJSONObject(i);
				RedPacketInfo item = new RedPacketInfo();
				item.toUserId = jsonObject.optString("UserId");
				item.toNickName = jsonObject.optString("Nickname");
				item.redPacketAmount = jsonObject.optString("Money");
				item.date = jsonObject.optString("DateTime");
				item.toAvatarUrl = jsonObject.optString("Avatar");
				item.isBest = jsonObject.optBoolean("IsMaxAmount");
				// No Type field is read from the recipient JSON, so each row copies the packet
				// type already parsed into head.
				item.redPacketType = head.redPacketType;
				item.itemType = 1;
				itemList.add(item);
			}
		} 
		detailsMap.put("head", head);
		detailsMap.put("page", page);
		detailsMap.put("list", itemList);
		onSuccess(detailsMap);
	}	
}
