package com.zalneno.smw.ui.activity;

import android.support.v4.app.FragmentTransaction;

import com.zalneno.smw.ui.fragment.RegistFragment;
import com.zalneno.smw.utils.ResUtil;

/**
 * 注册页：一个 LoginActivity（NicknameFragment 经它传递注册头像），在 fragment_container 中放
 * RegistFragment 而不是登录页；验证码、协议、登录、所在地选择等后续页面都由 fragment 替换到同一个容器中。
 */
public class RegistActivity extends LoginActivity {

	/**
	 * AreaSelectFragment 选中的所在地名称和编码
	 */
	private String mAreaName;
	private int mAreaCode;

	@Override
	protected void initLoginFragment() {
		RegistFragment rf = new RegistFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(ResUtil.getResofR(this).getId("fragment_container"), rf);
		// The base LoginActivity calls this to fill fragment_container, so overriding it is the
		// only change from the login page. commitAllowingStateLoss lets the commit go through even
		// after state has been saved.
		ft.commitAllowingStateLoss();
	}

	/**
	 * 记录用户在所在地列表中选中的最末一级地区
	 *
	 * @param areaName 地区名称
	 * @param areaCode 地区编码
	 */
	public void setArea(String areaName, int areaCode) {
		this.mAreaName = areaName;
		this.mAreaCode = areaCode;
	}
}
