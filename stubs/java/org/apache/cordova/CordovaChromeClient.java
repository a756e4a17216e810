/* Stand-in for Apache Cordova's Android framework (not served): the chrome client of a
   CordovaWebView; the page's console goes to the log. */
package org.apache.cordova;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

public class CordovaChromeClient extends WebChromeClient {

	protected final CordovaInterface cordova;
	protected final CordovaWebView appView;

	public CordovaChromeClient(CordovaInterface cordova, CordovaWebView view) {
		this.cordova = cordova;
		this.appView = view;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		LOG.d("Web Console", consoleMessage.message() + " at " + consoleMessage.sourceId() + ":"
				+ consoleMessage.lineNumber());
		return true;
	}
}
