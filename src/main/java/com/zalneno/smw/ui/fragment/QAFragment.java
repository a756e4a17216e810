/*
 * Shows one fixed web page in an embedded WebView, with JavaScript, DOM storage and web database
 * support switched on. The WebView is set up in findView, and its client keeps every link the page
 * follows inside the same view.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalneno.smw.utils.ResUtil;

/**
 * 问政界面，加载一个网页
 */
public class QAFragment extends BaseFragment{

	View root;
	WebView whole_webview = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("qa_fragment"), container,
				false);
		return root;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	@Override
	protected void findView() {
		whole_webview = (WebView) root
				.findViewById(ResUtil.getResofR(mContext).getId("qa_webview"));
		whole_webview.setHorizontalScrollBarEnabled(false);//水平不显示
		whole_webview.setVerticalScrollBarEnabled(false); //垂直不显示
		WebSettings webSettings = whole_webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		String dir = getActivity().getApplicationContext().getCacheDir()
				.getAbsolutePath();
		// The web database is stored in the app's cache directory.
		webSettings.setDatabasePath(dir);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		whole_webview.loadUrl("http://portal.example/app/beijing/app50service/ownhourse1/test.html");
		// The client is set right after loadUrl, before any link in the page can be followed.
		whole_webview.setWebViewClient(new webViewClient());


	}

	@Override
	protected void setListener() {

	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	private class webViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL in this same view and returning true keeps navigation inside the app
			// instead of handing the link to another app.
			view.loadUrl(url);
			return true;
		}
	}
}
