package com.zalneno.smw.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zalneno.smw.ui.fragment.RegistFragment;
import com.zalneno.smw.utils.ResUtil;

/**
 * 注册页：在 fragment_container 中放一个 RegistFragment，验证码、协议、登录、所在地选择等
 * 后续页面都由 fragment 替换到同一个容器中。
 */
public class RegistActivity extends BaseActivity {

	/**
	 * AreaSelectFragment 选中的所在地名称和编码
	 */
	private String mAreaName;
	private int mAreaCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getResofR(this).getLayout("linearlayout"));
		if (savedInstanceState == null) {
			RegistFragment rf = new RegistFragment();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(ResUtil.getResofR(this).getId("fragment_container"), rf);
			ft.commitAllowingStateLoss();
		}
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (currentFragment != null && currentFragment.onkeyDown(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
