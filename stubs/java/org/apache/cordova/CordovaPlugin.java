/* Stand-in for Apache Cordova's Android framework (not served): the base of a plugin that the
   page calls through the web view's PluginManager (exec: service, action, arguments). */
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {

	public CordovaWebView webView;
	public CordovaInterface cordova;

	/** Called once, when the PluginManager first makes the plugin. */
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		this.cordova = cordova;
		this.webView = webView;
	}

	/**
	 * Runs action; the answer goes to callbackContext, now or later. Returns false for an action
	 * the plugin does not know (the caller then gets INVALID_ACTION).
	 */
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		return false;
	}

	/** The result of an activity started through cordova.startActivityForResult. */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	/** The web view's host goes to the background. */
	public void onPause(boolean multitasking) {
	}

	/** The web view's host comes back. */
	public void onResume(boolean multitasking) {
	}
}
