/* Stand-in for Apache Cordova's Android framework (not served): the web view client of a
   CordovaWebView. Links stay in the web view, except those config.xml lets launch outside
   (<access launch-external>) and does not allow inside, which open in another app. */
package org.apache.cordova;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CordovaWebViewClient extends WebViewClient {

	private static final String TAG = "CordovaWebViewClient";

	protected final CordovaInterface cordova;
	protected final CordovaWebView appView;

	public CordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
		this.cordova = cordova;
		this.appView = view;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (appView.launchesExternally(url)) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				cordova.getActivity().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				LOG.e(TAG, "Error loading url " + url + ": " + e);
			}
			return true;
		}
		return false;
	}
}
