/*
 * Hosts the login-password reset flow in one fragment container and gives the fragment on show the
 * first chance to handle the back key.
 */
package com.zalneno.smw.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zalneno.smw.ui.fragment.ResetPasswordFragment;
import com.zalneno.smw.utils.ResUtil;

/**
 * 修改登录密码：在 fragment_container 中放一个 ResetPasswordFragment，
 * “忘记密码”等后续页面也替换到同一个容器中。
 */
public class ResetPwdActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getResofR(this).getLayout("linearlayout"));
		// Only a fresh start adds the fragment, because after a recreate the fragment manager
		// restores the one it had and a second replace would start the flow over.
		if (savedInstanceState == null) {
			ResetPasswordFragment rf = new ResetPasswordFragment();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(ResUtil.getResofR(this).getId("fragment_container"), rf);
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When currentFragment's onkeyDown returns true, back stays inside the fragment flow;
			// otherwise the default handling closes the activity.
			if (currentFragment != null && currentFragment.onkeyDown(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
