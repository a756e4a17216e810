/*
 * Shows the about screen: the title, a back button, a QR image named in AppConfig, the app version
 * and a service phone number that can be tapped to call. findView finds the views by name through
 * ResUtil and fills them. setListener then attaches click handling to views that findView set, so
 * findView must run first. onResume and onPause report the start and end of the page to three
 * analytics services under one page name, and onResume also sends a page-view record.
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
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

@NBSInstrumented
public class AboutFragment extends BaseFragment implements View.OnClickListener  {

	
	ImageView qcImg;
	private TextView tvTel;
	
	/**
	 * onCreateView sets root and findView reads it, so findView depends on the view already being
	 * created.
	 */
	View root;

	public TextView tvTitle;
	public ImageView btn_topleft;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(
				ResUtil.getResofR(mContext).getLayout("about_fragment"),
				container, false);
		return root;
	}

	@Override
	protected void findView() {
		tvTitle = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		btn_topleft = (ImageView)root.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
		btn_topleft.setImageResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		tvTitle.setText("关于");
		qcImg = (ImageView) root.findViewById(ResUtil.getResofR(mContext).getId("qc_code_img"));
		qcImg.setImageResource(ResUtil.getResofR(mContext).getDrawable(AppConfig.localQccode));
		TextView tvVersion = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tv_version"));
	    tvVersion.setText("V" + CommonUtil.getVersion(mContext));
	    
	    tvTel = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tv_tel"));
	    
	    CityListModel selectedCityModel = CityListDbAdapter.getInstance(getActivity()).searchSingleCityByCode(SpUtils.getStringToSp(mContext, "selected_city_code"));
	    String serviceTelNum = selectedCityModel.getServiceTel();
	    // A null, an empty string or the literal text "null" counts as no number, and the
	    // AppConfig default is shown instead.
	    if (serviceTelNum != null && !serviceTelNum.equals("") && !serviceTelNum.equals("null")) {
	    	tvTel.setText(serviceTelNum);
	    } else {
	    	tvTel.setText(AppConfig.localCallNumber);
	    }
	    
	}

	@Override
	protected void setListener() {
		btn_topleft.setOnClickListener(this);
		tvTel.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		// Any click other than on tvTel is treated as the back button. The tel: URI is built from
		// the displayed text, so ACTION_CALL dials whichever number is shown, from the city record
		// or the fallback.
		if(view == tvTel) {
			Uri callUri = Uri.parse("tel:" + tvTel.getText());
			Intent callIntent = new Intent(Intent.ACTION_CALL, callUri);
			startActivity(callIntent);
		}else{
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
	

	@Override
	public void onResume() {
		super.onResume();
		String pageName = "APP_关于详情页面";
		setTongJiStart(pageName);
		
		// termid stays empty when no account is active; otherwise it is the active account's user
		// id.
		String termid = "";
		UserModel usermodel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
		if (usermodel != null) {
			termid = usermodel.getmUserid();
		}
		String districtid = SpUtils.getStringToSp(getActivity(), "selected_city_code");
		String appversion = CommonUtil.getVersion(getActivity());
		String menucode = "m0524";					//菜单code
		String menuname = pageName;					//菜单名称
		Long entrytime = System.currentTimeMillis();
		StatisticProxy.getInstance().onPageViews(getActivity(), menucode, districtid, appversion, "", termid, menuname, "AboutFragment", entrytime);
	
	}

	@Override
	public void onPause() {
		super.onPause();
		// The name must match the one passed to setTongJiStart so that each service pairs the page
		// start with its end.
		setTongJiEnd("APP_关于详情页面");
	}
	
	private void setTongJiStart(String name) {
		StatService.onPageStart(getActivity(), name);
		TCAgent.onPageStart(getActivity(), name);
		MobclickAgent.onPageStart(name);
	}
	
	private void setTongJiEnd(String name) {
		StatService.onPageEnd(getActivity(), name);
		TCAgent.onPageEnd(getActivity(), name);
		MobclickAgent.onPageEnd(name);
	}
}
