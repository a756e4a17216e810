/* Stand-in for Apache Cordova's Android framework (not served): Android's WebView with Cordova's
   plugin bridge. The page calls window._cordovaNative.exec(service, action, callbackId, argsJson);
   the PluginManager runs the plugin, and each answer comes back to the page as
   cordova.callbackFromNative(callbackId, isSuccess, status, [message], keepCallback). setHandler
   and displayTopBar are this app's additions: the view keeps them for its host. */
package org.apache.cordova;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.List;

import org.json.JSONObject;

public class CordovaWebView extends WebView {

	/** null until init */
	public PluginManager pluginManager;

	private Whitelist internalWhitelist;
	private Whitelist externalWhitelist;
	private Handler hostHandler;
	private boolean topBarShown;

	public CordovaWebView(Context context) {
		super(context);
	}

	public CordovaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The page's way in to the plugins. */
	public static class ExposedJsApi {
		private final PluginManager pluginManager;

		ExposedJsApi(PluginManager pluginManager) {
			this.pluginManager = pluginManager;
		}

		@JavascriptInterface
		public String exec(String service, String action, String callbackId, String arguments) {
			pluginManager.exec(service, action, callbackId, arguments);
			// Always empty here, so answers reach the page only through sendPluginResult;
			// Cordova's bridge may return queued answers in this string.
			return "";
		}
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	public void init(CordovaInterface cordova, CordovaWebViewClient webViewClient, CordovaChromeClient webChromeClient,
			List<PluginEntry> pluginEntries, Whitelist internalWhitelist, Whitelist externalWhitelist,
			CordovaPreferences preferences) {
		this.internalWhitelist = internalWhitelist;
		this.externalWhitelist = externalWhitelist;
		pluginManager = new PluginManager(this, cordova);
		pluginManager.setPluginEntries(pluginEntries);
		setWebViewClient(webViewClient);
		setWebChromeClient(webChromeClient);
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(new ExposedJsApi(pluginManager), "_cordovaNative");
		pluginManager.init();
	}

	public CordovaWebViewClient makeWebViewClient(CordovaInterface cordova) {
		return new CordovaWebViewClient(cordova, this);
	}

	public CordovaChromeClient makeWebChromeClient(CordovaInterface cordova) {
		return new CordovaChromeClient(cordova, this);
	}

	/** true for a URL config.xml lets open outside and not inside the web view */
	boolean launchesExternally(String url) {
		return externalWhitelist != null && externalWhitelist.isUrlWhiteListed(url)
				&& (internalWhitelist == null || !internalWhitelist.isUrlWhiteListed(url));
	}

	/** Loads url; recreatePlugins: plugins made for the last page are made anew. */
	public void loadUrlIntoView(String url, boolean recreatePlugins) {
		if (recreatePlugins && pluginManager != null) {
			pluginManager.init();
		}
		loadUrl(url);
	}

	/** The host goes to the background; keepRunning false also stops the page's timers. */
	public void handlePause(boolean keepRunning) {
		// Cordova also fires the page's pause event here (and resume in handleResume); this stub
		// does not.
		if (pluginManager != null) {
			pluginManager.onPause(keepRunning);
		}
		if (!keepRunning) {
			pauseTimers();
		}
	}

	public void handleResume(boolean keepRunning, boolean activityResultKeepRunning) {
		resumeTimers();
		if (pluginManager != null) {
			pluginManager.onResume(keepRunning);
		}
	}

	/** The host's handler, kept for the host's page code. */
	public void setHandler(Handler handler) {
		hostHandler = handler;
	}

	/** Whether the host shows its top bar over this page. */
	public void displayTopBar(boolean show) {
		topBarShown = show;
	}

	/** Sends a plugin's answer to the page's callback, on the UI thread. */
	public void sendPluginResult(PluginResult result, String callbackId) {
		boolean success = result.getStatus() == PluginResult.Status.OK.ordinal()
				|| result.getStatus() == PluginResult.Status.NO_RESULT.ordinal();
		final String js = "cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + success + ","
				+ result.getStatus() + ",[" + result.getMessage() + "]," + result.getKeepCallback() + ");";
		if (Looper.myLooper() == Looper.getMainLooper()) {
			evaluateJavascript(js, null);
		} else {
			post(() -> evaluateJavascript(js, null));
		}
	}
}
