/*
 * Hosts one service catalog fragment, chosen by the from extra, and closes itself once the back
 * stack is empty.
 */
package com.zalneno.smw.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zalneno.smw.ui.fragment.MoreServieFragment;
import com.zalneno.smw.utils.ResUtil;

/**
 * 网上办事：北京版首页"更多服务"打开的页面，显示服务目录（MoreServieFragment）。
 * intent 参数 from 选目录："2" 政务服务（默认），"3" 生活服务。
 * 目录页的返回键弹出回退栈，栈空时关闭本页。
 */
public class WebServiceActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getResofR(this).getLayout("single_fragment_host"));
		String from = getIntent().getStringExtra("from");
		if (from == null || from.isEmpty()) {
			from = "2";
		}
		FragmentManager fm = getSupportFragmentManager();
		fm.addOnBackStackChangedListener(this);
		// After recreation the fragment manager restores the catalog itself, so it is added only
		// on a fresh start.
		if (savedInstanceState == null) {
			FragmentTransaction ft = fm.beginTransaction();
			// The catalog is itself on the back stack, so popping it leaves zero entries and
			// onBackStackChanged finishes the activity.
			ft.addToBackStack("MoreServieFragment");
			ft.replace(ResUtil.getResofR(this).getId("fragment_container"), new MoreServieFragment(from));
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void onBackStackChanged() {
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is offered to the current fragment first; only if the fragment does not consume it
		// does the default handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment != null && currentFragment.onkeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
