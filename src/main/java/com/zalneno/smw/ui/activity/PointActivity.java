/*
 * Hosts one PointFragment in fragment_container of the linearlayout layout.
 */
package com.zalneno.smw.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zalneno.smw.ui.fragment.PointFragment;
import com.zalneno.smw.utils.ResUtil;

/**
 * 我的积分：在 fragment_container 中放一个 PointFragment。PointFragment 发现宿主是本页面时，
 * 返回直接关闭本页面。
 */
public class PointActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getResofR(this).getLayout("linearlayout"));
		// Adds the fragment only on first creation. After recreation the fragment manager restores
		// the existing PointFragment, and adding it again would duplicate it.
		if (savedInstanceState == null) {
			PointFragment pf = new PointFragment();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(ResUtil.getResofR(this).getId("fragment_container"), pf);
			ft.commitAllowingStateLoss();
		}
	}
}
