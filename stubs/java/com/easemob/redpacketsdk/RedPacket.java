/* Stand-in for Easemob's red-packet SDK (not served): init keeps the app's callback and opens the
   SDK's settings store (RPPreferenceManager); there is no red-packet server, so nothing is sent. */
package com.easemob.redpacketsdk;

import android.content.Context;
import android.util.Log;

import com.easemob.redpacketsdk.utils.RPPreferenceManager;

public class RedPacket {

	private static final String TAG = "RedPacket";

	private static final RedPacket INSTANCE = new RedPacket();

	private Context context;
	/** how the SDK signs in to its server, e.g. "AUTH_METHOD_EASEMOB" (through the chat token) */
	private String authMethod;
	private RPInitRedPacketCallback initCallback;
	private boolean debugMode;

	private RedPacket() {
	}

	public static RedPacket getInstance() {
		return INSTANCE;
	}

	public void initRedPacket(Context context, String authMethod, RPInitRedPacketCallback callback) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.authMethod = authMethod;
		this.initCallback = callback;
		RPPreferenceManager.init(this.context);
		if (debugMode) {
			Log.d(TAG, "initRedPacket " + authMethod + ": red-packet service not available");
		}
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}
}
