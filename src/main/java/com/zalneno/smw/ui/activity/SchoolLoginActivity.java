package com.zalneno.smw.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.listener.CallbackContext;
import com.zalneno.smw.listener.CallbackManager;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.fragment.SchoolLoginFragment;
import com.zalneno.smw.ui.fragment.VoicePublicFragment;
import com.zalneno.smw.utils.ResUtil;

/**
 * 智慧校园版的登录页：在 fragment_container 中放一个 SchoolLoginFragment。
 * 注册、选择角色、选择城市等后续页面都由该 fragment 替换到同一个容器里。
 */
public class SchoolLoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 和 LoginActivity 一样：除非调用方带了 not_clear_data，否则清掉未发布的问政内容
		if (!getIntent().getBooleanExtra("not_clear_data", false)) {
			VoicePublicFragment.clearData(this);
		}

		setContentView(ResUtil.getResofR(this).getLayout("linearlayout"));

		// 重建时 FragmentManager 会恢复原来的页面，不再重复添加
		if (savedInstanceState == null) {
			initLoginFragment();
		}
	}

	private void initLoginFragment() {
		SchoolLoginFragment lf = new SchoolLoginFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(ResUtil.getResofR(this).getId("fragment_container"), lf);
		ft.commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 当前页面处理了返回键时，不关闭登录页
			if (currentFragment != null && currentFragment.onkeyDown(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// 只有登录成功（存在活动账号）后才回调 LOGIN_CALLBACK_KEY 对应的操作
		UserModel userModel = AccountsDbAdapter.getInstance(SchoolLoginActivity.this).getActiveAccount();
		if (userModel != null) {
			String callbackKey = getIntent().getStringExtra("LOGIN_CALLBACK_KEY");
			CallbackContext callback = CallbackManager.getInstance().retriveCallback(callbackKey);
			if (callback != null) {
				callback.handleClickedListener();
			}
		}
		super.onDestroy();
	}
}
