/*
 * Parses a response listing received red packets into a map with the keys head, page and list, and
 * passes the map to onSuccess. head holds the totals and the count of best packets, page holds the
 * paging position, and list holds one RedPacketInfo per received packet.
 */
package com.easemob.redpacketsdk.helper;

import com.easemob.redpacketsdk.bean.PageInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.helper.base.ResponseHandler;
import com.easemob.redpacketsdk.utils.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class ReceivedRecordHelper extends ResponseHandler<Map<String, Object>> {

	@Override
	protected void parseResponse(JSONObject resp) {
		LogUtils.log("ReceivedRecordHelper", resp.toString());
		
		PageInfo page = new PageInfo();
		RedPacketInfo head = new RedPacketInfo();
		ArrayList<RedPacketInfo> itemList = new ArrayList<RedPacketInfo>();
		Map<String, Object> receivedRecord = new HashMap<String, Object>();
		JSONObject data = resp.optJSONObject("data");
		// A data object with no keys gets explicit zeros and a "0.00" total amount, and its list
		// stays empty.
		if(data.length() > 0) {
			page.offset = data.optInt("Offset");
			page.length = data.optInt("Length");
			// RedpacketCount feeds both page.total and head.totalCount, so those two always match
			// in this branch.
			page.total = data.optInt("RedpacketCount");
			head.totalMoney = data.optString("TotalAmount");
			head.totalCount = data.optInt("RedpacketCount");
			head.bestCount = data.optInt("MaxRedpacketCount");
			// itemType 0 marks the summary object, while list rows get 1.
			head.itemType = 0;
			JSONArray jsonArray = data.optJSONArray("List");
			if(jsonArray != null) {
				for(int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					RedPacketInfo item = new RedPacketInfo();
					item.fromAvatarUrl = jsonObject.optString("Avatar");
					item.fromNickName = jsonObject.optString("Nickname");
					item.redPacketAmount = jsonObject.optString("Money");
					item.date = jsonObject.optString("DateTime");
					item.moneyMessage = jsonObject.optString("ProductName");
					item.redPacketType = jsonObject.optString("Type");
					// Type is read twice: as a string into redPacketType, and through optInt into
					// status, where a non-numeric Type gives 0.
					item.status = jsonObject.optInt("Type");
					item.itemType = 1;
					itemList.add(item);
				}
			}
		} else {
			// These zeros match what the opt getters would give, except totalMoney, which gets a
			// formatted amount instead of an empty string.
			head.totalMoney = "0.00";
			head.totalCount = 0 ;
			head.bestCount = 0;
			head.itemType = 0;
			page.offset = 0;
			page.length = 0;
			page.total  = 0;
		}
		receivedRecord.put("head", head);
		receivedRecord.put("page", page);
		receivedRecord.put("list", itemList);
		onSuccess(receivedRecord);
	}

}
