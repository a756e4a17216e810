/*
 * Shows a static "About" screen whose title bar has a back button that pops the fragment off the
 * stack. On resume it opens an analytics page session in three services and sends a page-view
 * record carrying the active account's user id, the selected city code, the app version and the
 * entry time; onPause closes the session.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.widget.TitleView;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于
 */
@NBSInstrumented
public class SchoolAboutFragment extends BaseFragment implements
		View.OnClickListener {

	View root;
	TitleView titleView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(ResUtil.getResofR(mContext).getLayout(
				"school_about_fragment"), container, false);
		// The TitleView is built from the whole root view, so findView can configure it right
		// away.
		titleView = new TitleView(root);
		return root;
	}

	@Override
	protected void findView() {
		titleView.setLeftResource(ResUtil.getResofR(mContext).getDrawable(
				"btn_back"));
		titleView.setRightButtonEnabled(false);
		titleView.setTitleText("关于");
		titleView.setDriverVisibility(View.VISIBLE);
	}

	@Override
	protected void setListener() {
		titleView.setLeftOnClicklistener(this);
	}

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		// Only the title's left button registers this listener, so every click pops back without
		// checking the view.
		popBack();
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		setTongJiStart("APP_关于详情页面");

		// 用户id
		String user_id = "";
		// 本地活跃账户对象
		UserModel activeAccountModel = AccountsDbAdapter.getInstance(
				this.getActivity()).getActiveAccount();
		// user_id stays empty when no account is active.
		if (activeAccountModel != null) {
			user_id = activeAccountModel.getmUserid();
		}

		// 城市id
		String city_id = SpUtils
				.getStringToSp(this.getActivity(), "selected_city_code");
		// 进入时间
		Long entry_time = System.currentTimeMillis();

		// The entry time is the current epoch milliseconds, and the empty string fills the field
		// after the version.
		StatisticProxy.getInstance().onPageViews(this.getActivity(), "m0524",
				city_id, CommonUtil.getVersion(this.getActivity()), "",
				user_id, "APP_关于详情页面", "AboutFragment", entry_time);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the session that onResume opened under the same page name.
		setTongJiEnd("APP_关于详情页面");
	}

	/**
	 * Starts the page in all three SDKs; setTongJiEnd ends it in the same ones.
	 */
	private void setTongJiStart(String pageName) {
		// 百度
		StatService.onPageStart(getActivity(), pageName);
		// TalkingData
		TCAgent.onPageStart(getActivity(), pageName);
		// umeng
		MobclickAgent.onPageStart(pageName);
	}

	private void setTongJiEnd(String pageName) {
		// 百度
		StatService.onPageEnd(getActivity(), pageName);
		// TalkingData
		TCAgent.onPageEnd(getActivity(), pageName);
		// umeng
		MobclickAgent.onPageEnd(pageName);
	}
}
