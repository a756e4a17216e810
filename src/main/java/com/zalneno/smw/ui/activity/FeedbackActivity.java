/*
 * Hosts one feedback fragment and ties the activity's life to the fragment back stack. The
 * fragment is pushed on a fresh start, and the listener finishes the activity once the stack is
 * empty. The listener is removed in onDestroy, so the manager keeps no reference to a destroyed
 * activity.
 */
package com.zalneno.smw.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zalneno.smw.ui.fragment.FeedbackFragment;
import com.zalneno.smw.utils.ResUtil;

/**
 * 意见反馈：在 fragment_container 中放一个 FeedbackFragment。
 * FeedbackFragment 的返回和提交成功都是弹出回退栈，所以它进栈，栈空时关闭本页面。
 */
public class FeedbackActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getResofR(this).getLayout("linearlayout"));
		getSupportFragmentManager().addOnBackStackChangedListener(this);
		// After recreation the manager restores the fragment and its back stack entry itself, so
		// adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			FeedbackFragment fbf = new FeedbackFragment();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// Only because the fragment sits on the back stack can a pop from inside it bring the
			// count to zero and close this page.
			ft.addToBackStack("FeedbackFragment");
			ft.replace(ResUtil.getResofR(this).getId("fragment_container"), fbf);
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
	protected void onDestroy() {
		getSupportFragmentManager().removeOnBackStackChangedListener(this);
		super.onDestroy();
	}
}
