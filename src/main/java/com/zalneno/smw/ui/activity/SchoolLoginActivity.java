/*
 * Reuses LoginActivity's screen and overrides initLoginFragment so that fragment_container starts
 * with SchoolLoginFragment; the commit that tolerates state loss lets the replace go through even
 * when it runs after state has been saved.
 */
package com.zalneno.smw.ui.activity;

import android.support.v4.app.FragmentTransaction;

import com.zalneno.smw.ui.fragment.SchoolLoginFragment;
import com.zalneno.smw.utils.ResUtil;

/**
 * 智慧校园版的登录页：一个 LoginActivity（登录成功或返回时 SchoolLoginFragment 关闭它），在
 * fragment_container 中放 SchoolLoginFragment。注册、选择角色、选择城市等后续页面都由该 fragment
 * 替换到同一个容器里。
 */
public class SchoolLoginActivity extends LoginActivity {

	@Override
	protected void initLoginFragment() {
		SchoolLoginFragment lf = new SchoolLoginFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(ResUtil.getResofR(this).getId("fragment_container"), lf);
		ft.commitAllowingStateLoss();
	}
}
