/*
 * Hosts a single content-customization fragment chosen from intent flags. NEWS_CHANNEL true picks
 * NewsContentCustomizedFragment, otherwise ContentCustomizedFragment; either one receives the
 * __NEWS_ flag. The back key is offered to currentFragment first.
 */
package com.zalneno.smw.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zalneno.smw.ui.fragment.ContentCustomizedFragment;
import com.zalneno.smw.ui.fragment.NewsContentCustomizedFragment;
import com.zalneno.smw.utils.ResUtil;

/**
 * 内容定制（栏目排序与增减）页面。intent 参数 __NEWS_：true 资讯栏目，false 问答栏目；
 * NEWS_CHANNEL 为 true 时定制首页新闻频道（NewsContentCustomizedFragment）。
 * 定制完成时片段设置 RESULT_OK 并关闭本页，调用方在 onActivityResult 里刷新栏目。
 */
public class ContentCustomizedActivty extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getResofR(this).getLayout("single_fragment_host"));
		// Only on first creation. After the activity is recreated, the fragment manager restores
		// the fragment, and adding another one here would stack a second copy.
		if (savedInstanceState == null) {
			boolean isNews = getIntent().getBooleanExtra("__NEWS_", false);
			Fragment fragment = getIntent().getBooleanExtra("NEWS_CHANNEL", false)
					? new NewsContentCustomizedFragment(isNews)
					: new ContentCustomizedFragment(isNews);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(ResUtil.getResofR(this).getId("fragment_container"), fragment);
			// Allows the commit even when state has already been saved, at the cost of possibly
			// losing this transaction.
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A fragment that handles back keeps this page open.
		if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment != null && currentFragment.onkeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
