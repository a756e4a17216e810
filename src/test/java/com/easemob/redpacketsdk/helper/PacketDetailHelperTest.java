/*
 * Feeds the detail helper a success reply and an error reply and checks what its listener
 * receives: a map holding the head under head and the recipient rows under list, or the error's
 * code and message.
 */
package com.easemob.redpacketsdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.helper.base.ResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The detail of a red packet as the helper reads the red-packet server's reply. */
@RunWith(RobolectricTestRunner.class)
public class PacketDetailHelperTest {

	/**
	 * Both outcomes land here in call order, so the error, joined as code, space, message, is the
	 * second entry.
	 */
	private final List<Object> answers = new ArrayList<>();

	private final ResponseHandler.ResultListener<HashMap<String, Object>> listener = new ResponseHandler.ResultListener<HashMap<String, Object>>() {
		@Override
		public void onSuccess(HashMap<String, Object> result) {
			answers.add(result);
		}

		@Override
		public void onError(String code, String message) {
			answers.add(code + " " + message);
		}
	};

	@Test
	@SuppressWarnings("unchecked")
	public void replyGivesTheHeadAndItsRowsAndAnErrorCodeGivesTheError() {
		new PacketDetailHelper().setListener(listener).handleResponse("{\"code\":\"0000\",\"data\":{\"Status\":2,"
				+ "\"Info\":{\"ID\":\"RP1\",\"Message\":\"恭喜发财\",\"SenderNickname\":\"张三\",\"Type\":\"group\","
				+ "\"Statistics\":{\"Taken\":1,\"Total\":3,\"Amount\":\"6.00\"}},"
				+ "\"RecipientsGroup\":{\"Offset\":0,\"Length\":10,\"List\":[{\"Nickname\":\"李四\",\"Money\":\"2.50\",\"IsMaxAmount\":true}]}}}");
		new PacketDetailHelper().setListener(listener).handleResponse("{\"code\":\"3014\",\"message\":\"红包不存在\"}");

		assertEquals(2, answers.size());
		HashMap<String, Object> detail = (HashMap<String, Object>) answers.get(0);
		RedPacketInfo head = (RedPacketInfo) detail.get("head");
		// The head takes ID, Message and SenderNickname from Info, Status from data, and Taken,
		// Total and Amount from Statistics, giving RP1, 恭喜发财, 张三, 2, 1/3, 6.00.
		assertEquals("RP1 恭喜发财 张三 2 1/3 6.00", head.redPacketId + " " + head.redPacketGreeting + " " + head.fromNickName
				+ " " + head.status + " " + head.takenCount + "/" + head.totalCount + " " + head.redPacketAmount);
		RedPacketInfo row = ((List<RedPacketInfo>) detail.get("list")).get(0);
		// A row takes Nickname and Money from its list entry but its type, group, from the head's
		// Info.Type, with itemType 1, and its IsMaxAmount of true becomes isBest.
		assertEquals("李四 2.50 group 1", row.toNickName + " " + row.redPacketAmount + " " + row.redPacketType + " " + row.itemType);
		assertTrue(row.isBest);
		assertEquals("3014 红包不存在", answers.get(1));
	}
}
