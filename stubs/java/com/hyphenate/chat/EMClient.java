/* Stand-in for Hyphenate's chat SDK (not served): the chat service is not available, nobody is
   signed in, login reports an error to its callback and nothing is sent anywhere. */
package com.hyphenate.chat;

import android.content.Context;
import android.util.Log;

import com.hyphenate.EMCallBack;

public class EMClient {

	private static final String TAG = "EMClient";

	/** Hyphenate's error number for "server not reachable" */
	private static final int SERVER_NOT_REACHABLE = 300;

	private static final EMClient INSTANCE = new EMClient();

	private final EMGroupManager groupManager = new EMGroupManager();
	private final EMChatManager chatManager = new EMChatManager();
	private Context context;
	private EMOptions options;
	private boolean debugMode;

	private EMClient() {
	}

	public static EMClient getInstance() {
		return INSTANCE;
	}

	public void init(Context context, EMOptions options) {
		this.context = context;
		this.options = options;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	/** Always reports SERVER_NOT_REACHABLE: there is no chat server to sign in to. */
	public void login(String username, String password, EMCallBack callback) {
		if (debugMode) {
			Log.d(TAG, "login " + username + ": chat service not available");
		}
		if (callback != null) {
			callback.onError(SERVER_NOT_REACHABLE, "chat service not available");
		}
	}

	/** Nobody is signed in, so signing out succeeds at once. */
	public void logout(boolean unbindToken, EMCallBack callback) {
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public boolean isConnected() {
		return false;
	}

	/** The signed-in user's name: empty, nobody is signed in. */
	public String getCurrentUser() {
		return "";
	}

	/** The signed-in user's token: empty, nobody is signed in. */
	public String getAccessToken() {
		return "";
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}
}
