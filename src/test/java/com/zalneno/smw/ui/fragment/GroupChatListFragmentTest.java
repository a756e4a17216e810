package com.zalneno.smw.ui.fragment;

import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.signIn;
import static com.zalneno.smw.AppDriver.startServer;
import static com.zalneno.smw.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.stubserver.CityServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The discussion page of a news-type channel lists the group chats; a signed-in user joins one. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatListFragmentTest {

	// the platform configures 发现 as a news channel (type 4: 解读, 讨论区, Q&A)
	private final CityServer server = startServer(
			data -> data.getAsJsonArray("channels").get(2).getAsJsonObject().addProperty("type", 4));

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void joiningAGroup() {
		MainActivity main = launch();
		String user = signIn(server, "13800000041", "pass1234");
		tap(main, "发现");
		tap(main, "讨论区");
		// Not a member before the tap, so the join is what the tap did.
		assertFalse(server.inGroup(user, "GC001"));
		// ShadowLog keeps earlier entries of this test, so the refusals are counted before the tap
		// and compared with one more after it.
		int chatSignIns = chatSignInsRefused();
		tap(main, "进入群聊");
		assertTrue(server.inGroup(user, "GC001"));
		// joined, the app goes on into the group's chat: it signs in to the chat service, which
		// its stand-in refuses
		assertEquals(chatSignIns + 1, chatSignInsRefused());
	}

	private static int chatSignInsRefused() {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("main")) {
			// Only this exact message counts, so other logs under the tag "main" are ignored.
			n += "登录聊天服务器失败！".equals(item.msg) ? 1 : 0;
		}
		return n;
	}
}
