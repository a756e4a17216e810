/* Stand-in for Apache Cordova's Android framework (not served): where a plugin sends the answer
   of one call. The answer is kept (getResult) and, when the call came from a web view, sent to
   the page's callback. One answer per call unless it asks to keep the callback. disable() and
   enable() are this app's additions: a disabled context drops answers; enable() lets it answer
   again, once more. */
package org.apache.cordova;

import org.json.JSONObject;

public class CallbackContext {

	private static final String LOG_TAG = "CordovaPlugin";

	private final String callbackId;
	private final CordovaWebView webView;
	private boolean finished;
	private boolean disabled;
	private PluginResult result;

	public CallbackContext(String callbackId, CordovaWebView webView) {
		this.callbackId = callbackId;
		this.webView = webView;
	}

	public String getCallbackId() {
		return callbackId;
	}

	public synchronized boolean isFinished() {
		return finished;
	}

	/** the last answer sent, or null */
	public synchronized PluginResult getResult() {
		return result;
	}

	public void sendPluginResult(PluginResult pluginResult) {
		synchronized (this) {
			if (disabled) {
				LOG.w(LOG_TAG, "Disabled callback, dropped: " + callbackId + "\nResult was: " + pluginResult.getMessage());
				return;
			}
			if (finished) {
				LOG.w(LOG_TAG, "Attempted to send a second callback for ID: " + callbackId + "\nResult was: " + pluginResult.getMessage());
				return;
			}
			finished = !pluginResult.getKeepCallback();
			result = pluginResult;
		}
		// A null web view or callback id here just keeps the answer; Cordova itself always sends
		// it to the web view, with no such check.
		if (webView != null && callbackId != null) {
			webView.sendPluginResult(pluginResult, callbackId);
		}
	}

	/** Drops every answer until enable(). */
	public synchronized void disable() {
		disabled = true;
	}

	/** Takes answers again, including one more after an earlier final answer. */
	public synchronized void enable() {
		disabled = false;
		finished = false;
	}

	public void success() {
		sendPluginResult(new PluginResult(PluginResult.Status.OK));
	}

	public void success(String message) {
		sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
	}

	public void success(JSONObject message) {
		sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
	}

	public void error(String message) {
		sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
	}

	public void error(int message) {
		sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
	}

	public void error(JSONObject message) {
		sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
	}
}
