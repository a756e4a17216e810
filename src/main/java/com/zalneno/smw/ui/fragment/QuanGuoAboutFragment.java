/*
 * Builds the "About" screen. It shows a title bar with a back button, a QR code image named in
 * AppConfig, the app version and a service phone number for the selected city. The TitleView is
 * created in onCreateView and filled in findView, so those two calls must happen in that order.
 * Tapping the number starts a phone call, and any other registered click pops the screen.
 */
package com.zalneno.smw.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.model.CityListModel;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.widget.TitleView;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.analytics.MobclickAgent;

import gov.syderia.BeiJingServU.R;

@NBSInstrumented
public class QuanGuoAboutFragment extends BaseFragment implements
		View.OnClickListener {

	View root;
	TitleView titleView;
	ImageView qcImg;
	private TextView tvTel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.quanguo_about_fragment, container,
				false);
		// TitleView wraps the inflated root, so it exists before findView and setListener use it.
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
		qcImg = (ImageView) root.findViewById(ResUtil.getResofR(mContext)
				.getId("qc_code_img"));
		qcImg.setImageResource(ResUtil.getResofR(mContext).getDrawable(
				AppConfig.localQccode));
		TextView qccode_tint = (TextView) root.findViewById(ResUtil
				.getResofR(mContext).getId("qccode_tint"));
		TextView tvVersion = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tv_version"));
		tvVersion.setText("v"+ CommonUtil.getVersion(mContext));
		// The QR hint text is hidden when the current city is the default one.
		if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.DEFAULT) {
			qccode_tint.setVisibility(View.GONE);
		}
		tvTel = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId(
				"tv_tel"));

		// The city is looked up using the city code stored in shared preferences under
		// "selected_city_code".
		CityListModel selectedCityModel = CityListDbAdapter.getInstance(getActivity()).searchSingleCityByCode(SpUtils.getStringToSp(mContext,
				"selected_city_code"));
		String serviceTelNum = selectedCityModel.getServiceTel();
		// A null value, an empty string or the literal text "null" counts as missing, so a stored
		// "null" shows AppConfig.localCallNumber instead.
		if(serviceTelNum!=null && !serviceTelNum.equals("") && !serviceTelNum.equals("null"))
			tvTel.setText(serviceTelNum) ;
		else
			tvTel.setText(AppConfig.localCallNumber);
	}

	@Override
	protected void setListener() {
		titleView.setLeftOnClicklistener(this);
		tvTel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Only the phone text is checked by identity, so every other click, including the title's
		// left button, goes back.
		if (v == tvTel) {
			Uri callUri = Uri.parse("tel:" + tvTel.getText());
			// ACTION_CALL dials immediately without showing the dialer, which on Android requires
			// the CALL_PHONE permission.
			Intent callIntent = new Intent(Intent.ACTION_CALL, callUri);
			startActivity(callIntent);
		} else {
			popBack();
		}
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

	//================================底下为统计方法==========================
	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), "APP_关于详情页面");
		MobclickAgent.onPageStart("APP_关于详情页面");
		String userId = "";
		UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
		if(userModel != null){
			userId = userModel.getmUserid();
		}
		String cityId = SpUtils.getStringToSp(getActivity(),"selected_city_code");
		Long entryTime = System.currentTimeMillis();
		// The page view is only recorded if the statistics proxy instance exists.
		if(StatisticProxy.getInstance()!=null){
			StatisticProxy.getInstance().onPageViews(getActivity(), "m", cityId, CommonUtil.getVersion(getActivity()), "", userId, "关于详情页面", "AboutFragment", entryTime);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page names here must match those in onResume so the analytics start and end events
		// pair up.
		StatService.onPageEnd(getActivity(), "APP_关于详情页面");
		MobclickAgent.onPageEnd("APP_关于详情页面");
	}
}
