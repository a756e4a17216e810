/*
 * Parses a response listing sent red packets into a map with the keys head, page and list, and
 * passes the map to onSuccess. head holds the total amount and count, page holds the paging
 * position, and list holds one RedPacketInfo per sent packet, including how many of its shares
 * were taken.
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
public class SendRecordHelper extends ResponseHandler<Map<String, Object>> {

	@Override
	protected void parseResponse(JSONObject resp) {
		LogUtils.log("SendRecordHelper", resp.toString());
		
		PageInfo page = new PageInfo();
		RedPacketInfo head = new RedPacketInfo();
		ArrayList<RedPacketInfo> itemList = new ArrayList<RedPacketInfo>();
		Map<String, Object> sendRecord = new HashMap<String, Object>();
		JSONObject data = resp.optJSONObject("data");
		// A data object with no keys gets explicit zeros and a "0.00" total amount instead of the
		// empty string optString would give, and the list stays empty.
		if(data.length() > 0) {
			page.offset = data.optInt("Offset");
			page.length = data.optInt("Length");
			// RedpacketCount feeds both page.total and head.totalCount, so those two always match
			// in this branch.
			page.total = data.optInt("RedpacketCount");
			head.totalMoney = data.optString("TotalAmount");
			head.totalCount = data.optInt("RedpacketCount");
			head.itemType = 0;
			JSONArray jsonArray = data.optJSONArray("List");
			// A missing List still leaves head and page filled; only the list is empty.
			if(jsonArray != null) {
				for(int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					RedPacketInfo item = new RedPacketInfo();
					item.redPacketType = jsonObject.optString("Type");
					item.redPacketAmount = jsonObject.optString("Money");
					item.date = jsonObject.optString("DateTime");
					// Each row keeps its own TotalCount and TakenCount, so a packet of 5 shares
					// with 3 opened yields 5 and 3.
					item.totalCount = jsonObject.optInt("TotalCount");
					item.takenCount = jsonObject.optInt("TakenCount");
					item.moneyMessage = jsonObject.optString("ProductName");
					item.itemType = 1;
					itemList.add(item);
				}
			}
		} else {
			head.totalMoney = "0.00";
			head.totalCount = 0 ;
			head.itemType = 0;
			page.offset = 0;
			page.length = 0;
			page.total  = 0;
		}
		sendRecord.put("head", head);
		sendRecord.put("page", page);
		sendRecord.put("list", itemList);
		onSuccess(sendRecord);
	}

}
