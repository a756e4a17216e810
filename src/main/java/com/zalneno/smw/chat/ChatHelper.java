/*
 * Process-wide holder for group-chat setup. init stores the application context and, only when the
 * chat client is connected, loads every local group and conversation into memory. When the client
 * is not connected it only logs.
 */
package com.zalneno.smw.chat;

import android.content.Context;
import android.util.Log;

import com.hyphenate.chat.EMClient;

/**
 * 群聊（环信）的应用侧封装。
 * <p>
 * AppContext.onCreate 在初始化环信 SDK（EMClient.init，只在 BEIJINGNET 版本）之后调用 init：记下应用的
 * Context；聊天服务已连上（用户已登录环信）时把本地的群组和会话载入内存，聊天页面（ChatActivity）和群聊列表
 * 才能直接用。没有登录时什么也不载入，登录成功后由登录处（GroupChatItemAdapter.loginHx）自己载入。
 * </p>
 */
public class ChatHelper {

	private static final String TAG = "ChatHelper";

	private static ChatHelper instance;

	private Context appContext;

	private ChatHelper() {
	}

	public static synchronized ChatHelper getInstance() {
		if (instance == null) {
			instance = new ChatHelper();
		}
		return instance;
	}

	/**
	 * 在 Application 中初始化；重复调用只更新 Context。
	 */
	public synchronized void init(Context context) {
		// Prefers the application context so the singleton does not keep an Activity alive; a null
		// context throws here.
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		EMClient client = EMClient.getInstance();
		// Loading is skipped while the client is disconnected; calling init again later, after
		// connecting, loads them then.
		if (client.isConnected()) {
			client.groupManager().loadAllGroups();
			client.chatManager().loadAllConversations();
			Log.d(TAG, "chat ready for " + client.getCurrentUser());
		} else {
			Log.d(TAG, "chat not signed in");
		}
	}
}
