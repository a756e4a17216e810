/*
 * Shows a web page in an embedded WebView under a title bar with a back button. A constructor
 * supplies the title and URL, and may also supply one of three carousel adapter types. findView
 * reads the title and URL to set the title, turn on JavaScript and UTF-8, keep link navigation
 * inside the WebView and load the page. Pressing back resets the supplied carousel adapter where
 * the handler covers its type, then pops the fragment back stack.
 */
package com.zalneno.smw.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.ui.adapter.CircleCarouselPagerAdapter;
import com.zalneno.smw.ui.adapter.CircleCarouselPagerAdapter2;
import com.zalneno.smw.ui.adapter.ServiceCarouselPagerAdapter;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
@SuppressLint("ValidFragment")
public class AdDetailFragment extends BaseFragment implements View.OnClickListener{
	
	private LinearLayout ll;
	private LayoutInflater mInflater;
	private WebView wvCityService;

	public TextView tvTitle;
	public NumButton btn_topleft;
	public NumButton btn_topright;
	
	private String url;//地址
	private String title;//标题
	private ServiceCarouselPagerAdapter adapter;
	private CircleCarouselPagerAdapter adapter2;
	private CircleCarouselPagerAdapter2 adapter3;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mInflater = inflater;
		
		ll = (LinearLayout) mInflater.inflate(
				ResUtil.getResofR(mContext).getLayout("ad_webview_fragment"),
				container, false);
		
		return ll;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	protected void findView() {
		tvTitle = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		tvTitle.setText(title);
		btn_topleft = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		btn_topleft.setOnClickListener(this);
		wvCityService = (WebView) ll
				.findViewById(ResUtil.getResofR(mContext).getId("city_service_webview"));
		
		wvCityService.getSettings().setJavaScriptEnabled(true);
		wvCityService.getSettings().setDefaultTextEncodingName("UTF-8");
		// 链接在当前WebView中打开
		wvCityService.setWebViewClient(new WebViewClient() {
			// Loading the requested URL in this same view and returning true keeps link clicks
			// inside the WebView instead of handing them to the system.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// 加载需要显示的网页
		wvCityService.loadUrl(url);
		wvCityService.requestFocus();
	}
	
	/**
	 * Title and URL arrive through constructors rather than a Bundle, which is what the
	 * ValidFragment suppression on the class covers.
	 */
	public AdDetailFragment(String title, String url, ServiceCarouselPagerAdapter adapter) {
		super();
		this.title = title;
		this.url = url;
		this.adapter = adapter;
	}
	
	public AdDetailFragment(String title, String url, CircleCarouselPagerAdapter adapter) {
		super();
		this.title = title;
		this.url = url;
		this.adapter2 = adapter;
	}
	
	public AdDetailFragment(String title, String url, CircleCarouselPagerAdapter2 adapter) {
		super();
		this.title = title;
		this.url = url;
		this.adapter3 = adapter;
	}
	
	public AdDetailFragment(String title, String url) {
		super();
		this.title = title;
		this.url = url;
	}
	
	
	
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// findView attaches this listener only to btn_topleft, and the id check confirms the
		// source.
		if(v.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")){
			// Whichever of adapter or adapter2 was supplied is reset before the page is popped.
			if (adapter != null) {
				adapter.reset();
			}
			if (adapter2 != null) {
				adapter2.reset();
			}
			getActivity().getSupportFragmentManager().popBackStack();
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	private boolean javascriptInterfaceBroken = false;
	
	/**
	 * Left empty because findView already attaches the back button's click listener.
	 */
	protected void setListener() {

	}
	
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	public String getUmsAgentPageName() {
		return null;
	}
	
}
